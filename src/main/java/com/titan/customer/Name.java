package com.titan.customer;

import java.io.Serializable;

/**
 * A customer's first and last name, passed by value to remote clients.
 */
public class Name implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstName;

    private String lastName;

    /**
     * Either part may be null; no check is made.
     */
    public Name(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * For example "Ann Smith"; a null part prints as "null".
     */
    public String toString() {
        return firstName + " " + lastName;
    }
}
