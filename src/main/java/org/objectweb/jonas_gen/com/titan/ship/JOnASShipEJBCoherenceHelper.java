package org.objectweb.jonas_gen.com.titan.ship;

import org.objectweb.jonas_gen.com.titan.cabin.JOnASCabinEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.cruise.JOnASCruiseEJBCoherenceHelper;

/**
 * Implemented by the local objects of ShipEJB: the hidden sets of the cabins and cruises that
 * reference the ship, changed by those beans without calling back.
 */
public interface JOnASShipEJBCoherenceHelper {
    /**
     * Changes only the ship's own set; keeping the cabin's ship field in step is left to the
     * caller.
     */
    void jonasAddJonasCMRCabin_Ship(JOnASCabinEJBCoherenceHelper cabin);

    void jonasRemoveJonasCMRCabin_Ship(JOnASCabinEJBCoherenceHelper cabin);

    void jonasSetJonasCMRCabin_Ship(java.util.Set cabins);

    void jonasAddJonasCMRCruise_Ship(JOnASCruiseEJBCoherenceHelper cruise);

    void jonasRemoveJonasCMRCruise_Ship(JOnASCruiseEJBCoherenceHelper cruise);

    void jonasSetJonasCMRCruise_Ship(java.util.Set cruises);
}
