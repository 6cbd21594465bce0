/*
 * Local view of a phone entity: read or replace its number.
 */
package com.titan.phone;

import javax.ejb.EJBLocalObject;

public interface PhoneLocal extends EJBLocalObject {
    String getNumber();

    void setNumber(String number);
}
