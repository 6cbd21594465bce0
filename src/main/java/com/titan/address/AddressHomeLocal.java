/*
 * Local home for address entities: create one from street, city, state and zip, or find one by its
 * integer key.
 */
package com.titan.address;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AddressHomeLocal extends EJBLocalHome {
    AddressLocal create(String street, String city, String state, String zip)
        throws CreateException;

    AddressLocal findByPrimaryKey(Integer key) throws FinderException;
}
