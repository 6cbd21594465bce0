/*
 * Local view of a cabin: name, deck level, bed count and ship, each readable and writable; the key
 * is not exposed.
 */
package com.titan.cabin;

import com.titan.ship.ShipLocal;

import javax.ejb.EJBLocalObject;

public interface CabinLocal extends EJBLocalObject {

    String getName();

    void setName(String name);

    int getDeckLevel();

    void setDeckLevel(int level);

    int getBedCount();

    void setBedCount(int count);

    ShipLocal getShip();

    void setShip(ShipLocal ship);
}
