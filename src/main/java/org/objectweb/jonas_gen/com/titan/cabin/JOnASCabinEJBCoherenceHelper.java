package org.objectweb.jonas_gen.com.titan.cabin;

import org.objectweb.jonas_gen.com.titan.reservation.JOnASReservationEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.ship.JOnASShipEJBCoherenceHelper;

/**
 * Implemented by the local objects of CabinEJB: what the other side of each relation calls to
 * change the cabin's side without calling back.
 */
public interface JOnASCabinEJBCoherenceHelper {
    /**
     * Changes only the cabin's hidden reservation set. The reservation's own side is left to the
     * caller.
     */
    void jonasAddJonasCMRCabin_Reservation(JOnASReservationEJBCoherenceHelper reservation);

    void jonasRemoveJonasCMRCabin_Reservation(JOnASReservationEJBCoherenceHelper reservation);

    /**
     * Gives the cabin's ship side to the relation code as its coherence helper.
     */
    JOnASShipEJBCoherenceHelper jonasGetShip();

    void jonasSetShip(JOnASShipEJBCoherenceHelper ship);
}
