/*
 * Container-managed phone entity with an integer key and a number, both set at creation; the
 * callbacks are empty because the container manages the abstract fields.
 */
package com.titan.phone;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * One phone number of a customer.
 */
public abstract class PhoneBean implements EntityBean {

    /**
     * Returning null leaves the container to take the key from the id just set.
     */
    public Integer ejbCreate(Integer id, String number) {
        setId(id);
        setNumber(number);
        return null;
    }

    public void ejbPostCreate(Integer id, String number) {
    }

    public abstract Integer getId();

    public abstract void setId(Integer id);

    public abstract String getNumber();

    public abstract void setNumber(String number);

    public void setEntityContext(EntityContext ctx) {}

    public void unsetEntityContext() {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbLoad() {}

    public void ejbStore() {}

    public void ejbRemove() throws javax.ejb.RemoveException {}
}
