package org.objectweb.jonas_gen.com.titan.customer;

import org.objectweb.jonas_ejb.container.jorm.SetListener;
import org.objectweb.jonas_gen.com.titan.reservation.JOnASReservationEJBCoherenceHelper;

/**
 * Keeps each reservation's customers set in step with the customer's reservations set.
 */
public class reservationsOfCustomerEJBListener implements SetListener {

    private JOnASCustomerEJB_936877869Bean bean;

    public reservationsOfCustomerEJBListener(JOnASCustomerEJB_936877869Bean bean) {
        this.bean = bean;
    }

    // Asked on each call: a pooled instance serves a different identity after each load.
    private JOnASCustomerEJBCoherenceHelper owner() {
        return (JOnASCustomerEJBCoherenceHelper) bean.ejbContext.get2EJBLocalObject();
    }

    /**
     * The relation is many-to-many, so each reservation keeps its own customers set, and each add
     * and remove is mirrored there with this customer's local object.
     */
    public void elementAdded(Object element) {
        ((JOnASReservationEJBCoherenceHelper) element).jonasAddCustomers(owner());
    }

    public void elementRemoved(Object element) {
        ((JOnASReservationEJBCoherenceHelper) element).jonasRemoveCustomers(owner());
    }
}
