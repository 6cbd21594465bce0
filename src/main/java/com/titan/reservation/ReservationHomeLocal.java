/*
 * Local home for reservations: create one for a cruise and its customers, find one by key, or list
 * all of them.
 */
package com.titan.reservation;

import com.titan.cruise.CruiseLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ReservationHomeLocal extends EJBLocalHome {
    /**
     * The customers collection may be null, in which case the bean adds none.
     */
    ReservationLocal create(CruiseLocal cruise, Collection customers) throws CreateException;

    ReservationLocal findByPrimaryKey(Integer key) throws FinderException;

    Collection findAllReservations() throws FinderException;
}
