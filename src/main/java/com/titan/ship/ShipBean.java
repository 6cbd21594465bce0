package com.titan.ship;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * A ship of the fleet. Cabins and cruises point to it; the ship itself only has a name.
 */
public abstract class ShipBean implements EntityBean {

    public abstract Integer getId();

    public abstract void setId(Integer id);

    public abstract String getName();

    public abstract void setName(String name);

    /**
     * Returns null as CMP requires; the id and name both come from create.
     */
    public Integer ejbCreate(Integer id, String name) {
        setId(id);
        setName(name);
        return null;
    }

    /**
     * Nothing to link: cabins and cruises point to the ship from their side.
     */
    public void ejbPostCreate(Integer id, String name) {
    }

    public void setEntityContext(EntityContext ctx) { }

    public void unsetEntityContext() { }

    public void ejbActivate() { }

    public void ejbPassivate() { }

    public void ejbLoad() { }

    public void ejbStore() { }

    public void ejbRemove() throws RemoveException { }
}
