/*
 * Relays changes to a cabin's hidden reservation set to each reservation. An added reservation
 * adds this cabin to its cabins, and a removed one drops it, through the reservation's coherence
 * helper, which does not call back. The cabin's local object is fetched from the bean's context on
 * every event.
 */
package org.objectweb.jonas_gen.com.titan.cabin;

import org.objectweb.jonas_ejb.container.jorm.SetListener;
import org.objectweb.jonas_gen.com.titan.reservation.JOnASReservationEJBCoherenceHelper;

/**
 * Keeps ReservationEJB.cabins in step when a reservation joins or leaves a cabin's hidden set.
 */
public class jonasCMRCabin_ReservationOfCabinEJBListener implements SetListener {

    private JOnASCabinEJB33428339Bean bean;

    public jonasCMRCabin_ReservationOfCabinEJBListener(JOnASCabinEJB33428339Bean bean) {
        this.bean = bean;
    }

    private JOnASCabinEJBCoherenceHelper owner() {
        return (JOnASCabinEJBCoherenceHelper) bean.ejbContext.get2EJBLocalObject();
    }

    public void elementAdded(Object element) {
        ((JOnASReservationEJBCoherenceHelper) element).jonasAddCabins(owner());
    }

    public void elementRemoved(Object element) {
        ((JOnASReservationEJBCoherenceHelper) element).jonasRemoveCabins(owner());
    }
}
