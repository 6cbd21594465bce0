package org.objectweb.jonas_gen.com.titan.customer;

/**
 * Implemented by the local objects of CreditCardEJB: the card's side of its one-to-one relation
 * with a customer.
 */
public interface JOnASCreditCardEJBCoherenceHelper {
    JOnASCustomerEJBCoherenceHelper jonasGetCustomer();

    /**
     * Sets only the card's side of its one-to-one relation with a customer.
     */
    void jonasSetCustomer(JOnASCustomerEJBCoherenceHelper customer);
}
