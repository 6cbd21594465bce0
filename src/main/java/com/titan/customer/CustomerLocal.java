/*
 * Local view of a customer. It offers the name both as two strings and as one Name value, and the
 * address both as a copy and as the related entity.
 */
package com.titan.customer;

import com.titan.address.AddressLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalObject;
import javax.naming.NamingException;

public interface CustomerLocal extends EJBLocalObject {
    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    boolean getHasGoodCredit();

    void setHasGoodCredit(boolean hasGoodCredit);

    Name getName();

    void setName(Name name);

    /**
     * Returns a detached copy, or null when no address is linked.
     */
    AddressDO getAddress();

    void setAddress(String street, String city, String state, String zip)
            throws CreateException, NamingException;

    void setAddress(AddressDO address) throws CreateException, NamingException;

    Collection getReservations();

    Collection getPhoneNumbers();

    CreditCardLocal getCreditCard();

    void setCreditCard(CreditCardLocal creditCard);

    /**
     * Direct access to the related address entity, in contrast to the copy above.
     */
    AddressLocal getHomeAddress();

    void setHomeAddress(AddressLocal homeAddress);
}
