/*
 * Value copy of an address: the four strings are set once in the constructor and only read
 * afterwards, so a holder sees a snapshot, not the live entity.
 */
package com.titan.customer;

import java.io.Serializable;

/**
 * A copy of a customer's home address, passed by value to remote clients.
 */
public class AddressDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String street;

    private String city;

    private String state;

    private String zip;

    public AddressDO(String street, String city, String state, String zip) {
        this.street = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Joins the fields as "street, city, state zip", for example "1 Main St, Miami, FL 33101"; a
     * null field prints as "null".
     */
    public String toString() {
        return street + ", " + city + ", " + state + " " + zip;
    }
}
