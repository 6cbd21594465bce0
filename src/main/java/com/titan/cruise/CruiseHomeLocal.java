/*
 * Local home for cruises: create one from a name and a ship, or find cruises by key, all at once,
 * or by name.
 */
package com.titan.cruise;

import com.titan.ship.ShipLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface CruiseHomeLocal extends EJBLocalHome {
    CruiseLocal create(String name, ShipLocal ship) throws CreateException;

    CruiseLocal findByPrimaryKey(Integer key) throws FinderException;

    Collection findAllCruises() throws FinderException;

    /**
     * A single-object finder: it returns one cruise, not a collection.
     */
    CruiseLocal findByName(String name) throws FinderException;
}
