/*
 * Remote view of a customer that exposes only name, address and credit standing, passed as
 * Serializable values or primitives instead of local references.
 */
package com.titan.customer;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.naming.NamingException;

public interface CustomerRemote extends EJBObject {
    Name getName() throws RemoteException;

    void setName(Name name) throws RemoteException;

    AddressDO getAddress() throws RemoteException;

    /**
     * Can also fail with a naming or create error, because the first address write creates a new
     * entity.
     */
    void setAddress(String street, String city, String state, String zip)
            throws RemoteException, CreateException, NamingException;

    void setAddress(AddressDO address) throws RemoteException, CreateException, NamingException;

    boolean getHasGoodCredit() throws RemoteException;

    void setHasGoodCredit(boolean hasGoodCredit) throws RemoteException;
}
