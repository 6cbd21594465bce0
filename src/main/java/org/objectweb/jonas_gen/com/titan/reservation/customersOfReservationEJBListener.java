package org.objectweb.jonas_gen.com.titan.reservation;

import org.objectweb.jonas_ejb.container.jorm.SetListener;
import org.objectweb.jonas_gen.com.titan.customer.JOnASCustomerEJBCoherenceHelper;

/**
 * Keeps each customer's reservations set in step with the reservation's customers set.
 */
public class customersOfReservationEJBListener implements SetListener {

    /**
     * Kept so the owner is looked up when each notification arrives rather than fixed at
     * construction.
     */
    private JOnASReservationEJB_632073491Bean bean;

    public customersOfReservationEJBListener(JOnASReservationEJB_632073491Bean bean) {
        this.bean = bean;
    }

    // Asked on each call: a pooled instance serves a different identity after each load.
    private JOnASReservationEJBCoherenceHelper owner() {
        return (JOnASReservationEJBCoherenceHelper) bean.ejbContext.get2EJBLocalObject();
    }

    /**
     * The element must implement the customer helper; any other object fails here with a
     * ClassCastException.
     */
    public void elementAdded(Object element) {
        ((JOnASCustomerEJBCoherenceHelper) element).jonasAddReservations(owner());
    }

    public void elementRemoved(Object element) {
        ((JOnASCustomerEJBCoherenceHelper) element).jonasRemoveReservations(owner());
    }
}
