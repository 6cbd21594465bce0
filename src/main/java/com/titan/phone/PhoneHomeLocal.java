/*
 * Local home for phone numbers: create one from an integer key and a number, or find it by key.
 */
package com.titan.phone;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface PhoneHomeLocal extends EJBLocalHome {
    PhoneLocal create(Integer id, String number) throws CreateException;

    PhoneLocal findByPrimaryKey(Integer id) throws FinderException;
}
