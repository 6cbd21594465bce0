package org.objectweb.jonas_gen.com.titan.cruise;

import org.objectweb.jonas_ejb.container.jorm.SetListener;
import org.objectweb.jonas_gen.com.titan.reservation.JOnASReservationEJBCoherenceHelper;

/**
 * Keeps each reservation's cruise reference in step with the cruise's reservations set.
 */
public class reservationsOfCruiseEJBListener implements SetListener {

    /**
     * The cruise bean whose reservations set this listener watches.
     */
    private JOnASCruiseEJB_940348627Bean bean;

    public reservationsOfCruiseEJBListener(JOnASCruiseEJB_940348627Bean bean) {
        this.bean = bean;
    }

    // Asked on each call: a pooled instance serves a different identity after each load.
    private JOnASCruiseEJBCoherenceHelper owner() {
        return (JOnASCruiseEJBCoherenceHelper) bean.ejbContext.get2EJBLocalObject();
    }

    /**
     * A reservation belongs to one cruise only, so the cruise it had before must drop it.
     */
    public void elementAdded(Object element) {
        JOnASReservationEJBCoherenceHelper r = (JOnASReservationEJBCoherenceHelper) element;
        JOnASCruiseEJBCoherenceHelper cruise = owner();
        JOnASCruiseEJBCoherenceHelper old = r.jonasGetCruise();
        // The equals check skips removal when the reservation is added again to the cruise it
        // already belongs to.
        if (old != null && !old.equals(cruise))
            old.jonasRemoveReservations(r);
        // Set last, after the old cruise has dropped it, so the reservation points only at this
        // cruise.
        r.jonasSetCruise(cruise);
    }

    /**
     * Leaving the set leaves the reservation with no cruise at all.
     */
    public void elementRemoved(Object element) {
        ((JOnASReservationEJBCoherenceHelper) element).jonasSetCruise(null);
    }
}
