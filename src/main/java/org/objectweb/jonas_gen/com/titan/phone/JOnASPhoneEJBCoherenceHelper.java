package org.objectweb.jonas_gen.com.titan.phone;

import org.objectweb.jonas_gen.com.titan.customer.JOnASCustomerEJBCoherenceHelper;

/**
 * Implemented by the local objects of PhoneEJB: the hidden reference to the customer whose phone
 * number this is.
 */
public interface JOnASPhoneEJBCoherenceHelper {
    JOnASCustomerEJBCoherenceHelper jonasGetJonasCMRCustomer_Phone();

    /**
     * Changes only the phone's reference; the caller updates the customer's phoneNumbers set
     * itself.
     */
    void jonasSetJonasCMRCustomer_Phone(JOnASCustomerEJBCoherenceHelper customer);
}
