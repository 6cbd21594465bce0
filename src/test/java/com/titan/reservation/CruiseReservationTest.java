/*
 * Checks the relations among reservations, cruises, customers and cabins from both ends, before
 * and after a second container rereads the database. Each test starts with the cruise and
 * reservation homes and three customers with keys 1 to 3. Of these, c never gets a reservation, so
 * it shows what the finders leave out.
 */
package com.titan.reservation;

import static com.titan.Containers.keys;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.titan.Containers;
import com.titan.cabin.CabinHomeLocal;
import com.titan.cabin.CabinLocal;
import com.titan.cruise.CruiseHomeLocal;
import com.titan.cruise.CruiseLocal;
import com.titan.customer.CustomerHomeLocal;
import com.titan.customer.CustomerLocal;

/**
 * Cruises and reservations, and what crosses them: the cabins a customer holds, the customers on
 * a cruise, and both sides of each relation kept coherent.
 */
class CruiseReservationTest {
    private final Containers containers = new Containers();
    private CruiseHomeLocal cruises;
    private ReservationHomeLocal reservations;
    private CustomerLocal a;
    private CustomerLocal b;
    private CustomerLocal c;

    @BeforeEach
    void deploy() throws Exception {
        // The first home() call deploys the container; later calls reuse it until a test deploys
        // another.
        cruises = containers.home("CruiseEJB");
        reservations = containers.home("ReservationEJB");
        CustomerHomeLocal customers = containers.home("CustomerEJB");
        a = customers.create(1);
        b = customers.create(2);
        c = customers.create(3);
    }

    @AfterEach
    void stop() throws Exception {
        containers.stop();
    }

    @Test
    void cruisesGetAutomaticKeysAndAreFoundByName() throws Exception {
        // The key comes from the container, not the caller, so two creates must give different
        // keys.
        Object first = cruises.create("Alaska", null).getPrimaryKey();
        Object second = cruises.create("Bahamas", null).getPrimaryKey();
        assertNotEquals(first, second);

        containers.deploy();
        CruiseHomeLocal home = containers.home("CruiseEJB");
        assertEquals("Alaska", home.findByPrimaryKey((Integer) first).getName());
        assertEquals(Set.of(first, second), keys(home.findAllCruises()));
        assertEquals(second, home.findByName("Bahamas").getPrimaryKey());
        // Zero matches give ObjectNotFoundException.
        assertThrows(ObjectNotFoundException.class, () -> home.findByName("Nowhere"));
        home.create("Alaska", null);
        // A second "Alaska" gives two matches, and the single-object finder refuses them with a
        // FinderException.
        assertThrows(FinderException.class, () -> home.findByName("Alaska"));
    }

    @Test
    void reservationJoinsItsCruiseAndCustomers() throws Exception {
        CruiseLocal cruise = cruises.create("Alaska", null);
        // Creating the reservation with a cruise and customers sets both relations; the asserts
        // below check that the inverse sides, the cruise's and each customer's reservation sets,
        // were filled in too.
        ReservationLocal reservation = reservations.create(cruise, List.of(a, b));
        reservation.setAmountPaid(250.0);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Only the day is compared, formatting both the current date and the stored one as
        // yyyy-MM-dd.
        assertEquals(day.format(new Date()), day.format(reservation.getDate()));
        assertTrue(cruise.getReservations().contains(reservation));
        assertTrue(a.getReservations().contains(reservation));
        assertTrue(b.getReservations().contains(reservation));
        assertEquals(Set.of(a, b), reservation.getCustomers());
        assertEquals(Set.of(1, 2), keys(((CustomerHomeLocal) containers.home("CustomerEJB")).findOnCruise(cruise)));
        // c is the only customer without a reservation.
        assertEquals(Set.of(3), keys(((CustomerHomeLocal) containers.home("CustomerEJB")).findWithNoReservations()));

        containers.deploy();
        ReservationLocal stored = ((ReservationHomeLocal) containers.home("ReservationEJB"))
            .findByPrimaryKey((Integer) reservation.getPrimaryKey());
        assertEquals(250.0, stored.getAmountPaid());
        assertEquals(cruise.getPrimaryKey(), stored.getCruise().getPrimaryKey());
        assertEquals(Set.of(1, 2), keys(stored.getCustomers()));
        // Read back through the stored reservation, the cruise's set holds exactly this one
        // reservation.
        assertEquals(Set.of(reservation.getPrimaryKey()), keys(stored.getCruise().getReservations()));
    }

    @Test
    void cabinsOfACustomerAreThoseOfItsReservations() throws Exception {
        CabinHomeLocal cabins = containers.home("CabinEJB");
        CabinLocal suite = cabins.create(1);
        CabinLocal single = cabins.create(2);
        cabins.create(3);
        CruiseLocal cruise = cruises.create("Alaska", null);
        // The first reservation holds suite for a alone; the second holds suite and single for a
        // and b.
        reservations.create(cruise, List.of(a)).getCabins().add(suite);
        ReservationLocal second = reservations.create(cruise, List.of(a, b));
        second.getCabins().add(suite);
        second.getCabins().add(single);

        // Cabins come from all of a customer's reservations, counted once. a gets suite from both,
        // and single from the second. b gets suite and single from the second. c gets nothing, and
        // cabin 3 is on no reservation.
        assertEquals(Set.of(suite, single), cabins.getAllForCustomer(a));
        assertEquals(Set.of(suite, single), cabins.getAllForCustomer(b));
        assertEquals(Set.of(), cabins.getAllForCustomer(c));
    }

    @Test
    void reservationMovesToAnotherCruise() throws Exception {
        CruiseLocal from = cruises.create("Alaska", null);
        CruiseLocal to = cruises.create("Bahamas", null);
        ReservationLocal reservation = reservations.create(from, List.of(a));

        // Only the target cruise's set is changed; the reservation's cruise and the old cruise's
        // set must follow.
        to.getReservations().add(reservation);
        assertFalse(from.getReservations().contains(reservation));
        assertEquals(to, reservation.getCruise());
        containers.deploy();
        CruiseHomeLocal home = containers.home("CruiseEJB");
        assertEquals(Set.of(), keys(home.findByPrimaryKey((Integer) from.getPrimaryKey()).getReservations()));
        assertEquals(Set.of(reservation.getPrimaryKey()), keys(home.findByPrimaryKey((Integer) to.getPrimaryKey()).getReservations()));
    }

    @Test
    void removalsLeaveTheOtherSidesCoherent() throws Exception {
        CruiseLocal cruise = cruises.create("Alaska", null);
        ReservationLocal removed = reservations.create(cruise, List.of(a, b));
        ReservationLocal kept = reservations.create(cruise, List.of(a));

        // Removing a reservation drops it from the cruise and from each customer. b had only that
        // one, so its set is empty; Set.copyOf compares the results as plain sets.
        removed.remove();
        assertEquals(Set.of(kept), cruise.getReservations());
        assertEquals(Set.of(kept), Set.copyOf(a.getReservations()));
        assertEquals(Set.of(), Set.copyOf(b.getReservations()));
        // Removing the cruise keeps the reservation but clears its cruise, both in memory and in
        // the stored row.
        cruise.remove();
        assertNull(kept.getCruise());
        containers.deploy();
        assertNull(((ReservationHomeLocal) containers.home("ReservationEJB")).findByPrimaryKey((Integer) kept.getPrimaryKey()).getCruise());
    }
}
