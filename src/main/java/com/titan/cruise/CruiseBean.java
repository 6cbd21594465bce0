package com.titan.cruise;

import com.titan.ship.ShipLocal;

import java.util.Collection;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * A cruise: a name, the ship that sails it and the reservations made for it. The key is chosen
 * by the container.
 */
public abstract class CruiseBean implements EntityBean {

    /**
     * Returns null and sets no id because the container picks the key. The ship waits for
     * ejbPostCreate.
     */
    public Object ejbCreate(String name, ShipLocal ship) {
        setName(name);
        return null;
    }

    public void ejbPostCreate(String name, ShipLocal ship) {
        // Relations can only be set once the entity exists.
        setShip(ship);
    }

    public abstract String getName();

    public abstract void setName(String name);

    public abstract ShipLocal getShip();

    public abstract void setShip(ShipLocal ship);

    /**
     * Filled when reservations are created with this cruise, since ReservationBean sets the cruise
     * side.
     */
    public abstract Collection getReservations();

    public abstract void setReservations(Collection reservations);

    public void setEntityContext(EntityContext ctx) {}

    public void unsetEntityContext() {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbLoad() {}

    public void ejbStore() {}

    public void ejbRemove() throws RemoveException {}
}
