/*
 * Local home for credit cards: create one from an integer key and a number, or find it by key.
 */
package com.titan.customer;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface CreditCardHomeLocal extends EJBLocalHome {
    CreditCardLocal create(Integer id, String number) throws CreateException;

    CreditCardLocal findByPrimaryKey(Integer id) throws FinderException;
}
