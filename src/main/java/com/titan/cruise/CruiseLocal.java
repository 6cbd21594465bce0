/*
 * Local view of a cruise: its name, its ship and its reservations, each with a getter and setter;
 * the key stays hidden.
 */
package com.titan.cruise;

import com.titan.ship.ShipLocal;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

public interface CruiseLocal extends EJBLocalObject {
    String getName();

    void setName(String name);

    ShipLocal getShip();

    void setShip(ShipLocal ship);

    Collection getReservations();

    void setReservations(Collection reservations);
}
