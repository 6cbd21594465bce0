/*
 * Local view of an address entity, with a getter and setter for each of its four string fields.
 */
package com.titan.address;

import javax.ejb.EJBLocalObject;

public interface AddressLocal extends EJBLocalObject {
    String getStreet();

    void setStreet(String street);

    String getCity();

    void setCity(String city);

    String getState();

    void setState(String state);

    String getZip();

    void setZip(String zip);
}
