package org.objectweb.jonas_gen.com.titan.reservation;

import org.objectweb.jonas_gen.com.titan.cabin.JOnASCabinEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.cruise.JOnASCruiseEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.customer.JOnASCustomerEJBCoherenceHelper;

/**
 * Implemented by the local objects of ReservationEJB: what the other side of each relation calls
 * to change the reservation's side without calling back.
 */
public interface JOnASReservationEJBCoherenceHelper {
    /**
     * Getter and setter for the single cruise; customers and cabins are many-valued, so each gets
     * add and remove instead.
     */
    JOnASCruiseEJBCoherenceHelper jonasGetCruise();

    void jonasSetCruise(JOnASCruiseEJBCoherenceHelper cruise);

    void jonasAddCustomers(JOnASCustomerEJBCoherenceHelper customer);

    void jonasRemoveCustomers(JOnASCustomerEJBCoherenceHelper customer);

    void jonasAddCabins(JOnASCabinEJBCoherenceHelper cabin);

    void jonasRemoveCabins(JOnASCabinEJBCoherenceHelper cabin);
}
