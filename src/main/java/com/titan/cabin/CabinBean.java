/*
 * Container-managed cabin entity: the container supplies the persistent id, name, deck level, bed
 * count and ship relation behind the abstract accessors. Creation sets only the key, and the other
 * fields are set afterwards through the local view. A home method forwards to an abstract select
 * method, so callers can fetch a customer's cabins without holding a cabin.
 */
package com.titan.cabin;

import com.titan.customer.CustomerLocal;
import com.titan.ship.ShipLocal;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * A cabin on a ship, booked through reservations.
 */
public abstract class CabinBean implements EntityBean {

    public abstract Integer getId();

    public abstract void setId(Integer id);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract int getDeckLevel();

    public abstract void setDeckLevel(int level);

    public abstract int getBedCount();

    public abstract void setBedCount(int count);

    public abstract ShipLocal getShip();

    public abstract void setShip(ShipLocal ship);

    public abstract java.util.Set ejbSelectAllForCustomer(CustomerLocal customer)
        throws FinderException;

    /**
     * Under container-managed persistence the create method returns null, and the container takes
     * the key from the id set here.
     */
    public Integer ejbCreate(Integer id) {
        setId(id);
        return null;
    }

    public void ejbPostCreate(Integer id) {
    }

    /**
     * The cabins booked in any reservation of the customer, each once.
     */
    public java.util.Set ejbHomeGetAllForCustomer(CustomerLocal customer) throws FinderException {
        // Select methods are not visible on the home or local interfaces, so this home method is
        // the only route to the query from outside the bean.
        return ejbSelectAllForCustomer(customer);
    }

    public void setEntityContext(EntityContext ctx) { }

    public void unsetEntityContext() { }

    public void ejbActivate() { }

    public void ejbPassivate() { }

    public void ejbLoad() { }

    public void ejbStore() { }

    public void ejbRemove() throws RemoveException { }
}
