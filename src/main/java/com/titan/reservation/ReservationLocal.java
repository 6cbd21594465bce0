/*
 * Local view of a reservation: the amount paid, the creation date, the cruise, and the customer
 * and cabin sets.
 */
package com.titan.reservation;

import com.titan.cruise.CruiseLocal;

import java.util.Date;
import java.util.Set;

import javax.ejb.EJBLocalObject;

public interface ReservationLocal extends EJBLocalObject {
    double getAmountPaid();

    void setAmountPaid(double amountPaid);

    /**
     * There is no setter here; the bean sets the date itself when the reservation is created.
     */
    Date getDate();

    CruiseLocal getCruise();

    void setCruise(CruiseLocal cruise);

    Set getCustomers();

    void setCustomers(Set customers);

    Set getCabins();

    void setCabins(Set cabins);
}
