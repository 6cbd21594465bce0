package org.objectweb.jonas_gen.com.titan.customer;

import org.objectweb.jonas_ejb.container.jorm.SetListener;
import org.objectweb.jonas_gen.com.titan.phone.JOnASPhoneEJBCoherenceHelper;

/**
 * Keeps each phone's hidden customer reference in step with the customer's phoneNumbers set.
 */
public class phoneNumbersOfCustomerEJBListener implements SetListener {

    private JOnASCustomerEJB_936877869Bean bean;

    public phoneNumbersOfCustomerEJBListener(JOnASCustomerEJB_936877869Bean bean) {
        this.bean = bean;
    }

    // Asked on each call: a pooled instance serves a different identity after each load.
    private JOnASCustomerEJBCoherenceHelper owner() {
        return (JOnASCustomerEJBCoherenceHelper) bean.ejbContext.get2EJBLocalObject();
    }

    /**
     * A phone number belongs to one customer only, so the customer it had before must drop it.
     */
    public void elementAdded(Object element) {
        JOnASPhoneEJBCoherenceHelper p = (JOnASPhoneEJBCoherenceHelper) element;
        JOnASCustomerEJBCoherenceHelper customer = owner();
        // Read before the reference is overwritten below, since after that it would return the new
        // owner.
        JOnASCustomerEJBCoherenceHelper old = p.jonasGetJonasCMRCustomer_Phone();
        // Skipped when the phone already belongs to this customer, so adding it again does not
        // remove it from the set it was just added to.
        if (old != null && !old.equals(customer))
            old.jonasRemovePhoneNumbers(p);
        p.jonasSetJonasCMRCustomer_Phone(customer);
    }

    /**
     * The set side is kept by the caller; only the phone's reference is cleared.
     */
    public void elementRemoved(Object element) {
        ((JOnASPhoneEJBCoherenceHelper) element).jonasSetJonasCMRCustomer_Phone(null);
    }
}
