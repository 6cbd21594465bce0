/*
 * Local view of a credit card: read its number, and read or set its customer.
 */
package com.titan.customer;

import javax.ejb.EJBLocalObject;

public interface CreditCardLocal extends EJBLocalObject {
    String getNumber();

    CustomerLocal getCustomer();

    void setCustomer(CustomerLocal customer);
}
