package org.objectweb.jonas_gen.com.titan.customer;

import org.objectweb.jonas_gen.com.titan.address.JOnASAddressEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.phone.JOnASPhoneEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.reservation.JOnASReservationEJBCoherenceHelper;

/**
 * Implemented by the local objects of CustomerEJB: what the other side of each relation calls to
 * change the customer's side without calling back.
 */
public interface JOnASCustomerEJBCoherenceHelper {
    JOnASCreditCardEJBCoherenceHelper jonasGetCreditCard();

    void jonasSetCreditCard(JOnASCreditCardEJBCoherenceHelper creditCard);

    void jonasSetHomeAddress(JOnASAddressEJBCoherenceHelper homeAddress);

    void jonasAddReservations(JOnASReservationEJBCoherenceHelper reservation);

    void jonasRemoveReservations(JOnASReservationEJBCoherenceHelper reservation);

    /**
     * Called by a phone leaving this customer, and by another customer's phoneNumbers listener
     * when that customer takes the phone. It must not call back into the phone.
     */
    void jonasRemovePhoneNumbers(JOnASPhoneEJBCoherenceHelper phone);
}
