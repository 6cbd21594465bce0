package org.objectweb.jonas_gen.com.titan.ship;

import org.objectweb.jonas_ejb.container.jorm.SetListener;
import org.objectweb.jonas_gen.com.titan.cabin.JOnASCabinEJBCoherenceHelper;

/**
 * Keeps CabinEJB.ship in step when a cabin joins or leaves a ship's hidden set.
 */
public class jonasCMRCabin_ShipOfShipEJBListener implements SetListener {

    private JOnASShipEJB1193442869Bean bean;

    public jonasCMRCabin_ShipOfShipEJBListener(JOnASShipEJB1193442869Bean bean) {
        this.bean = bean;
    }

    public void elementAdded(Object element) {
        // The ship that owns this set, as the local object the cabin will point to.
        JOnASShipEJBCoherenceHelper ship = (JOnASShipEJBCoherenceHelper) bean.ejbContext.get2EJBLocalObject();
        JOnASCabinEJBCoherenceHelper cabin = (JOnASCabinEJBCoherenceHelper) element;
        // A cabin is on one ship only, so the ship it leaves drops it from its own set.
        JOnASShipEJBCoherenceHelper old = cabin.jonasGetShip();
        // Without the equals test, adding a cabin already on this ship would drop it from the very
        // set it was just added to.
        if (old != null && !old.equals(ship)) {
            old.jonasRemoveJonasCMRCabin_Ship(cabin);
        }
        cabin.jonasSetShip(ship);
    }

    /**
     * Only the cabin side is cleared; the ship's set has already let the cabin go.
     */
    public void elementRemoved(Object element) {
        ((JOnASCabinEJBCoherenceHelper) element).jonasSetShip(null);
    }
}
