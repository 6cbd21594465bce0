/*
 * Local home for ships: create one from an integer key and a name, or find it by key.
 */
package com.titan.ship;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ShipHomeLocal extends EJBLocalHome {

    ShipLocal create(Integer id, String name) throws CreateException;

    ShipLocal findByPrimaryKey(Integer id) throws FinderException;
}
