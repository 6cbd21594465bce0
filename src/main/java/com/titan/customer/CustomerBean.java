/*
 * Container-managed customer entity that stores first and last name as two fields but offers them
 * as one Name value. The home address is held as a relation to a separate address entity and
 * offered as an AddressDO copy. Writing an address either updates the related entity in place or,
 * the first time, looks up the address home through JNDI and creates one. Both address setters end
 * in the four-string version.
 */
package com.titan.customer;

import com.titan.address.AddressHomeLocal;
import com.titan.address.AddressLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A customer: name, credit standing, home address, credit card, phone numbers and the
 * reservations made for them.
 */
public abstract class CustomerBean implements EntityBean {

    public Integer ejbCreate(Integer id) {
        setId(id);
        return null;
    }

    public void ejbPostCreate(Integer id) {}

    /**
     * Builds a new Name from the two stored fields on each call.
     */
    public Name getName() {
        return new Name(getFirstName(), getLastName());
    }

    /**
     * Splits the value into the two persistent fields; a null argument throws NullPointerException
     * before anything is written.
     */
    public void setName(Name name) {
        setFirstName(name.getFirstName());
        setLastName(name.getLastName());
    }

    public AddressDO getAddress() {
        AddressLocal address = getHomeAddress();
        // A customer with no linked address gets null rather than an empty copy.
        if (address == null) {
            return null;
        }
        return new AddressDO(address.getStreet(), address.getCity(), address.getState(),
                address.getZip());
    }

    public void setAddress(String street, String city, String state, String zip)
            throws CreateException, NamingException {
        AddressLocal address = getHomeAddress();
        if (address == null) {
            // First address of this customer: a new AddressEJB entity is made for it.
            InitialContext ctx = new InitialContext();
            // The name is resolved in this bean's own component environment, so an ejb-local-ref
            // of that name must be declared for the bean.
            AddressHomeLocal home = (AddressHomeLocal) ctx.lookup("java:comp/env/ejb/AddressHomeLocal");
            address = home.create(street, city, state, zip);
            // Linking the new entity to this customer is what makes later calls take the update
            // branch.
            setHomeAddress(address);
        } else {
            // Updates the existing entity field by field, keeping its key and the relation as they
            // are.
            address.setStreet(street);
            address.setCity(city);
            address.setState(state);
            address.setZip(zip);
        }
    }

    /**
     * Delegates to the four-string setter, so a first call also creates the address entity; a null
     * argument throws NullPointerException.
     */
    public void setAddress(AddressDO address) throws CreateException, NamingException {
        setAddress(address.getStreet(), address.getCity(), address.getState(), address.getZip());
    }

    public abstract Integer getId();

    public abstract void setId(Integer id);

    public abstract String getFirstName();

    public abstract void setFirstName(String firstName);

    public abstract String getLastName();

    public abstract void setLastName(String lastName);

    public abstract boolean getHasGoodCredit();

    public abstract void setHasGoodCredit(boolean hasGoodCredit);

    public abstract Collection getReservations();

    public abstract void setReservations(Collection reservations);

    public abstract Collection getPhoneNumbers();

    public abstract void setPhoneNumbers(Collection phoneNumbers);

    public abstract CreditCardLocal getCreditCard();

    public abstract void setCreditCard(CreditCardLocal creditCard);

    public abstract AddressLocal getHomeAddress();

    public abstract void setHomeAddress(AddressLocal homeAddress);

    public void setEntityContext(EntityContext ctx) {}

    public void unsetEntityContext() {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbLoad() {}

    public void ejbStore() {}

    public void ejbRemove() throws RemoveException {}
}
