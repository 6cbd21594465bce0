package com.titan.reservation;

import com.titan.cruise.CruiseLocal;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * A reservation: the cruise it is for, the customers travelling, the cabins they take, the date
 * it was made and the amount paid. The key is chosen by the container.
 */
public abstract class ReservationBean implements EntityBean {

    /**
     * The date is stamped here rather than passed in. The cruise and customers wait for
     * ejbPostCreate, where relations can be set.
     */
    public Object ejbCreate(CruiseLocal cruise, Collection customers) {
        setDate(new Date());
        return null;
    }

    public void ejbPostCreate(CruiseLocal cruise, Collection customers) {
        setCruise(cruise);
        // With null customers none are linked. A customer given twice is stored once because the
        // set ignores duplicates.
        if (customers != null) {
            // Added one by one to the managed set, so each customer's reservations follow.
            Set set = getCustomers();
            Iterator it = customers.iterator();
            while (it.hasNext()) {
                set.add(it.next());
            }
        }
    }

    public abstract double getAmountPaid();

    public abstract void setAmountPaid(double amountPaid);

    public abstract Date getDate();

    public abstract void setDate(Date date);

    public abstract CruiseLocal getCruise();

    public abstract void setCruise(CruiseLocal cruise);

    public abstract Set getCustomers();

    public abstract void setCustomers(Set customers);

    /**
     * Cabins are never set at create; callers add them to this managed set afterwards.
     */
    public abstract Set getCabins();

    public abstract void setCabins(Set cabins);

    public void setEntityContext(EntityContext ctx) {}

    public void unsetEntityContext() {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbLoad() {}

    public void ejbStore() {}

    public void ejbRemove() throws RemoveException {}
}
