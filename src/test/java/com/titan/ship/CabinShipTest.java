/*
 * Checks the cabin finders by deck level and the cabin-to-ship relation from both sides. Setting a
 * cabin's ship, moving it to another ship, and removing ships or cabins must leave the cabin's
 * reference and the stored row coherent, as a second container reads them.
 */
package com.titan.ship;

import static com.titan.Containers.keys;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.titan.Containers;
import com.titan.cabin.CabinHomeLocal;
import com.titan.cabin.CabinLocal;

/**
 * CabinEJB's finders, and the ship a cabin belongs to, kept on both sides of the relation.
 */
class CabinShipTest {
    private final Containers containers = new Containers();

    @AfterEach
    void stop() throws Exception {
        containers.stop();
    }

    @Test
    void findersSelectByDeckLevel() throws Exception {
        CabinHomeLocal cabins = containers.home("CabinEJB");
        cabins.create(1).setDeckLevel(1);
        cabins.create(2).setDeckLevel(1);
        cabins.create(3).setDeckLevel(2);

        assertEquals(Set.of(1, 2), keys(cabins.findAllOnDeckLevel(1)));
        // A deck level with no cabins gives an empty collection, not an exception.
        assertEquals(Set.of(), keys(cabins.findAllOnDeckLevel(7)));
        assertEquals(Set.of(1, 2, 3), keys(cabins.findAllCabins()));
    }

    @Test
    void shipOfACabinIsStored() throws Exception {
        ShipLocal shipA = ((ShipHomeLocal) containers.home("ShipEJB")).create(10, "A");
        ((CabinHomeLocal) containers.home("CabinEJB")).create(1).setShip(shipA);

        containers.deploy();
        CabinLocal cabin = ((CabinHomeLocal) containers.home("CabinEJB")).findByPrimaryKey(1);
        // The ship is reloaded by a fresh container through the stored reference.
        assertEquals(10, cabin.getShip().getPrimaryKey());
        assertEquals("A", cabin.getShip().getName());
    }

    @Test
    void shipSideFollowsTheCabin() throws Exception {
        ShipHomeLocal ships = containers.home("ShipEJB");
        CabinLocal cabin = ((CabinHomeLocal) containers.home("CabinEJB")).create(1);
        ShipLocal shipA = ships.create(10, "A");
        ShipLocal shipB = ships.create(20, "B");
        cabin.setShip(shipA);
        // The move to B must drop the cabin from A's side: removing A afterwards must leave the
        // cabin on B.
        cabin.setShip(shipB);

        shipA.remove();
        assertEquals(shipB, cabin.getShip());
        // Removing the cabin's current ship clears its reference, in memory and in the stored row.
        shipB.remove();
        assertNull(cabin.getShip());
        containers.deploy();
        assertNull(((CabinHomeLocal) containers.home("CabinEJB")).findByPrimaryKey(1).getShip());
    }

    @Test
    void shipOfARemovedCabinCanBeRemoved() throws Exception {
        ShipLocal ship = ((ShipHomeLocal) containers.home("ShipEJB")).create(10, "A");
        CabinLocal cabin = ((CabinHomeLocal) containers.home("CabinEJB")).create(1);
        cabin.setShip(ship);
        // The cabin is removed while still on the ship; the ship's remove afterwards must finish
        // without an exception, which is all this test asserts.
        cabin.remove();
        ship.remove();
    }
}
