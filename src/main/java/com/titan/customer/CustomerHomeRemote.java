/*
 * Remote home for customers; each method also declares RemoteException for failures of the remote
 * call.
 */
package com.titan.customer;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface CustomerHomeRemote extends EJBHome {
    CustomerRemote create(Integer id) throws CreateException, RemoteException;

    CustomerRemote findByPrimaryKey(Integer id) throws FinderException, RemoteException;
}
