package com.titan.cabin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.DuplicateKeyException;
import javax.ejb.ObjectNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.objectweb.jonas_ejb.container.JContainer;

/**
 * A cabin's create, find, update and remove through the generated CabinEJB class in the
 * container; a second container deployed on the same database sees what the first stored.
 */
class CabinTest {
    private static int databases = 0;
    private final List<JContainer> containers = new ArrayList<>();
    private final String url = "jdbc:h2:mem:cabins" + (++databases);

    private CabinHomeLocal deploy() throws Exception {
        JContainer container = new JContainer(url);
        containers.add(container);
        return (CabinHomeLocal) container.getBeanFactory("CabinEJB").getLocalHome();
    }

    @AfterEach
    void stop() throws Exception {
        for (JContainer container : containers) {
            container.stop();
        }
    }

    @Test
    void createdCabinIsLoadedByASecondContainer() throws Exception {
        CabinLocal cabin = deploy().create(1);
        cabin.setName("Master Suite");
        cabin.setDeckLevel(1);
        cabin.setBedCount(3);

        CabinLocal found = deploy().findByPrimaryKey(1);
        assertEquals("Master Suite", found.getName());
        assertEquals(1, found.getDeckLevel());
        assertEquals(3, found.getBedCount());
        assertEquals(Integer.valueOf(1), found.getPrimaryKey());
    }

    @Test
    void changedNameIsStored() throws Exception {
        CabinHomeLocal home = deploy();
        home.create(1).setName("Master Suite");
        home.findByPrimaryKey(1).setName("Royal Suite");

        assertEquals("Royal Suite", deploy().findByPrimaryKey(1).getName());
    }

    @Test
    void duplicateAndMissingKeysAreRefused() throws Exception {
        CabinHomeLocal home = deploy();
        home.create(1);
        assertThrows(DuplicateKeyException.class, () -> home.create(1));
        assertThrows(ObjectNotFoundException.class, () -> home.findByPrimaryKey(99));
    }

    @Test
    void removeDeletesTheRow() throws Exception {
        CabinHomeLocal home = deploy();
        home.create(1).remove();
        assertThrows(ObjectNotFoundException.class, () -> home.findByPrimaryKey(1));
        assertThrows(ObjectNotFoundException.class, () -> deploy().findByPrimaryKey(1));
    }
}
