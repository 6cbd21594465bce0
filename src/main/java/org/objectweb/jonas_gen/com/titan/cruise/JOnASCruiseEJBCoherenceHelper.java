package org.objectweb.jonas_gen.com.titan.cruise;

import org.objectweb.jonas_gen.com.titan.reservation.JOnASReservationEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.ship.JOnASShipEJBCoherenceHelper;

/**
 * Implemented by the local objects of CruiseEJB: what the other side of each relation calls to
 * change the cruise's side without calling back.
 */
public interface JOnASCruiseEJBCoherenceHelper {
    /**
     * Adds to the cruise's side only. The reservation's cruise reference is left to the caller.
     */
    void jonasAddReservations(JOnASReservationEJBCoherenceHelper reservation);

    void jonasRemoveReservations(JOnASReservationEJBCoherenceHelper reservation);

    /**
     * Replaces the cruise's whole reservation set on its side only.
     */
    void jonasSetReservations(java.util.Collection reservations);

    JOnASShipEJBCoherenceHelper jonasGetShip();

    void jonasSetShip(JOnASShipEJBCoherenceHelper ship);
}
