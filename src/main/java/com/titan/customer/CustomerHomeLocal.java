/*
 * Local home for customers: create by integer key, find by key, and query finders by name, state,
 * city, credit, cruise and reservations.
 */
package com.titan.customer;

import com.titan.cruise.CruiseLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface CustomerHomeLocal extends EJBLocalHome {
    CustomerLocal create(Integer id) throws CreateException;

    CustomerLocal findByPrimaryKey(Integer id) throws FinderException;

    Collection findAllCustomers() throws FinderException;

    Collection findByName(String firstName, String lastName) throws FinderException;

    /**
     * Single-result finders, this one and findSmith90, return one customer instead of a
     * collection.
     */
    CustomerLocal findByExactName(String firstName, String lastName) throws FinderException;

    Collection findByNameAndState(String firstName, String lastName, String state)
            throws FinderException;

    CustomerLocal findSmith90() throws FinderException;

    Collection findByGoodCredit() throws FinderException;

    Collection findByCity(String city, String state) throws FinderException;

    Collection findInHotStates() throws FinderException;

    Collection findWithNoReservations() throws FinderException;

    /**
     * Takes the cruise as a local reference, so only callers in the same container can pass one.
     */
    Collection findOnCruise(CruiseLocal cruise) throws FinderException;

    Collection findByState(String state) throws FinderException;
}
