package org.objectweb.jonas_gen.com.titan.reservation;

import org.objectweb.jonas_ejb.container.jorm.SetListener;
import org.objectweb.jonas_gen.com.titan.cabin.JOnASCabinEJBCoherenceHelper;

/**
 * Keeps each cabin's hidden set of reservations in step with the reservation's cabins set.
 */
public class cabinsOfReservationEJBListener implements SetListener {

    /**
     * Kept so the owner is looked up when each notification arrives rather than fixed at
     * construction.
     */
    private JOnASReservationEJB_632073491Bean bean;

    public cabinsOfReservationEJBListener(JOnASReservationEJB_632073491Bean bean) {
        this.bean = bean;
    }

    // Asked on each call: a pooled instance serves a different identity after each load.
    private JOnASReservationEJBCoherenceHelper owner() {
        return (JOnASReservationEJBCoherenceHelper) bean.ejbContext.get2EJBLocalObject();
    }

    /**
     * The element must implement the cabin helper; any other object fails here with a
     * ClassCastException.
     */
    public void elementAdded(Object element) {
        ((JOnASCabinEJBCoherenceHelper) element).jonasAddJonasCMRCabin_Reservation(owner());
    }

    public void elementRemoved(Object element) {
        ((JOnASCabinEJBCoherenceHelper) element).jonasRemoveJonasCMRCabin_Reservation(owner());
    }
}
