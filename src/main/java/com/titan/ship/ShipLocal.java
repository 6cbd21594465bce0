/*
 * Local view of a ship, giving read and write access to its name only.
 */
package com.titan.ship;

import javax.ejb.EJBLocalObject;

public interface ShipLocal extends EJBLocalObject {

    String getName();

    void setName(String name);
}
