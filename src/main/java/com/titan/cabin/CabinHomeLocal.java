/*
 * Local home for cabins: create one by integer key, find one by key, list all of them or those on
 * one deck level, or get a customer's booked cabins.
 */
package com.titan.cabin;

import com.titan.customer.CustomerLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface CabinHomeLocal extends EJBLocalHome {

    CabinLocal create(Integer id) throws CreateException;

    CabinLocal findByPrimaryKey(Integer id) throws FinderException;

    Collection findAllCabins() throws FinderException;

    Collection findAllOnDeckLevel(Integer level) throws FinderException;

    /**
     * Served by the bean's home method, which returns the select result.
     */
    java.util.Set getAllForCustomer(CustomerLocal customer) throws FinderException;
}
