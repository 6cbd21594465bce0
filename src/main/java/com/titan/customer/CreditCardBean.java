/*
 * Container-managed credit card entity whose id and number are set at creation, while the owning
 * customer is a relation set later through setCustomer. The lifecycle callbacks are empty because
 * the container loads and stores the abstract fields itself.
 */
package com.titan.customer;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * A customer's credit card: its number and the customer who holds it.
 */
public abstract class CreditCardBean implements EntityBean {

    /**
     * Both fields are set before returning null, so the container has the key and the number when
     * it stores the new entity.
     */
    public Integer ejbCreate(Integer id, String number) {
        setId(id);
        setNumber(number);
        return null;
    }

    public void ejbPostCreate(Integer id, String number) {}

    public abstract Integer getId();

    public abstract void setId(Integer id);

    public abstract String getNumber();

    public abstract void setNumber(String number);

    public abstract CustomerLocal getCustomer();

    public abstract void setCustomer(CustomerLocal customer);

    public void setEntityContext(EntityContext ctx) {}

    public void unsetEntityContext() {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbLoad() {}

    public void ejbStore() {}

    public void ejbRemove() throws RemoveException {}
}
