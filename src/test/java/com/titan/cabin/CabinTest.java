/*
 * Each test gets a database of its own, because JUnit makes a new instance per test method and
 * every Containers picks a fresh in-memory URL. The tests write through the first container, then
 * deploy a second one and read back through it. Since home() always asks the most recently
 * deployed container, a value seen there was read from the database.
 */
package com.titan.cabin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.ejb.DuplicateKeyException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.ObjectNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.titan.Containers;

/**
 * A cabin's create, find, update and remove through the generated CabinEJB class in the
 * container; a second container deployed on the same database sees what the first stored.
 */
class CabinTest {
    private final Containers containers = new Containers();

    @AfterEach
    void stop() throws Exception {
        containers.stop();
    }

    private CabinHomeLocal cabins() throws Exception {
        return containers.home("CabinEJB");
    }

    @Test
    void createdCabinIsLoadedByASecondContainer() throws Exception {
        CabinLocal cabin = cabins().create(1);
        cabin.setName("Master Suite");
        cabin.setDeckLevel(1);
        cabin.setBedCount(3);

        // From here on, cabins() returns the home of this new container, not of the one that
        // stored the cabin.
        containers.deploy();
        CabinLocal found = cabins().findByPrimaryKey(1);
        assertEquals("Master Suite", found.getName());
        assertEquals(1, found.getDeckLevel());
        assertEquals(3, found.getBedCount());
        assertEquals(1, found.getPrimaryKey());
    }

    @Test
    void changedNameIsStored() throws Exception {
        CabinHomeLocal home = cabins();
        home.create(1).setName("Master Suite");
        home.findByPrimaryKey(1).setName("Royal Suite");

        containers.deploy();
        assertEquals("Royal Suite", cabins().findByPrimaryKey(1).getName());
    }

    @Test
    void duplicateAndMissingKeysAreRefused() throws Exception {
        CabinHomeLocal home = cabins();
        home.create(1);
        // Key 1 already exists, so the create is refused.
        assertThrows(DuplicateKeyException.class, () -> home.create(1));
        // Key 99 was never created, so the finder fails.
        assertThrows(ObjectNotFoundException.class, () -> home.findByPrimaryKey(99));
    }

    @Test
    void removeDeletesTheRow() throws Exception {
        CabinHomeLocal home = cabins();
        CabinLocal cabin = home.create(1);
        cabin.remove();
        // The reference survives the remove, but any business call on it fails.
        assertThrows(NoSuchObjectLocalException.class, () -> cabin.getName());
        assertThrows(ObjectNotFoundException.class, () -> home.findByPrimaryKey(1));
        containers.deploy();
        // The row is also gone for a container that never saw the cabin.
        assertThrows(ObjectNotFoundException.class, () -> cabins().findByPrimaryKey(1));
    }
}
