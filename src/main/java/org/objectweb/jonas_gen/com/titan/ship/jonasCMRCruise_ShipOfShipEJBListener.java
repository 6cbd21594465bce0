package org.objectweb.jonas_gen.com.titan.ship;

import org.objectweb.jonas_ejb.container.jorm.SetListener;
import org.objectweb.jonas_gen.com.titan.cruise.JOnASCruiseEJBCoherenceHelper;

/**
 * Keeps CruiseEJB.ship in step when a cruise joins or leaves a ship's hidden set.
 */
public class jonasCMRCruise_ShipOfShipEJBListener implements SetListener {

    private JOnASShipEJB1193442869Bean bean;

    public jonasCMRCruise_ShipOfShipEJBListener(JOnASShipEJB1193442869Bean bean) {
        this.bean = bean;
    }

    public void elementAdded(Object element) {
        // The ship that owns this set, as the local object the cruise will point to.
        JOnASShipEJBCoherenceHelper ship = (JOnASShipEJBCoherenceHelper) bean.ejbContext.get2EJBLocalObject();
        JOnASCruiseEJBCoherenceHelper cruise = (JOnASCruiseEJBCoherenceHelper) element;
        // A cruise sails on one ship only, so the ship it leaves drops it from its own set.
        JOnASShipEJBCoherenceHelper old = cruise.jonasGetShip();
        // Without the equals test, adding a cruise already on this ship would drop it from the
        // very set it was just added to.
        if (old != null && !old.equals(ship)) {
            old.jonasRemoveJonasCMRCruise_Ship(cruise);
        }
        cruise.jonasSetShip(ship);
    }

    /**
     * Only the cruise side is cleared; the ship's set has already let the cruise go.
     */
    public void elementRemoved(Object element) {
        ((JOnASCruiseEJBCoherenceHelper) element).jonasSetShip(null);
    }
}
