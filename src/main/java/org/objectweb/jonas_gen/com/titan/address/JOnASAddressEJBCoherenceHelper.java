package org.objectweb.jonas_gen.com.titan.address;

import org.objectweb.jonas_gen.com.titan.customer.JOnASCustomerEJBCoherenceHelper;

/**
 * Implemented by the local objects of AddressEJB: the hidden reference to the customer whose home
 * address this is.
 */
public interface JOnASAddressEJBCoherenceHelper {
    JOnASCustomerEJBCoherenceHelper jonasGetJonasCMRCustomer_Address();

    /**
     * Lets the customer's side change this reference without calling back into the customer.
     */
    void jonasSetJonasCMRCustomer_Address(JOnASCustomerEJBCoherenceHelper customer);
}
