/*
 * Exercises the customer bean through local homes: plain and composite fields, the address bean
 * behind setAddress, pattern and single-object finders, relations that move between customers,
 * concurrent calls and cascade delete. Most tests write through the first container and check
 * through a second one on the same database, so the asserted values come from stored rows.
 */
package com.titan.customer;

import static com.titan.Containers.keys;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Set;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.titan.Containers;
import com.titan.address.AddressHomeLocal;
import com.titan.address.AddressLocal;
import com.titan.phone.PhoneHomeLocal;
import com.titan.phone.PhoneLocal;

/**
 * The customer's fields, name and address, credit card and phones, finders and cascade delete.
 */
class CustomerTest {
    private final Containers containers = new Containers();

    @AfterEach
    void stop() throws Exception {
        containers.stop();
    }

    private CustomerHomeLocal customers() throws Exception {
        return containers.home("CustomerEJB");
    }

    /**
     * A null city skips setAddress, leaving the customer with no address at all. The street comes
     * from the id and the zip is fixed: id 3 gives "3 Main St", zip "00000".
     */
    private CustomerLocal customer(int id, String first, String last, String city, String state) throws Exception {
        CustomerLocal customer = customers().create(id);
        customer.setName(new Name(first, last));
        if (city != null) {
            customer.setAddress(id + " Main St", city, state, "00000");
        }
        return customer;
    }

    @Test
    void createdCustomerIsLoadedByASecondContainer() throws Exception {
        CustomerLocal customer = customers().create(1);
        customer.setFirstName("Ann");
        customer.setLastName("Smith");
        customer.setHasGoodCredit(true);
        // customers() still reaches the first container here, where key 1 was just created.
        assertThrows(DuplicateKeyException.class, () -> customers().create(1));

        containers.deploy();
        CustomerLocal found = customers().findByPrimaryKey(1);
        assertEquals("Ann", found.getName().getFirstName());
        assertEquals("Smith", found.getName().getLastName());
        assertTrue(found.getHasGoodCredit());
    }

    @Test
    void setAddressCreatesThenChangesOneAddress() throws Exception {
        CustomerLocal customer = customers().create(1);
        // A new customer has no address until setAddress is called.
        assertNull(customer.getAddress());
        customer.setAddress("1 Main St", "Miami", "FL", "33101");
        // Keeps the key of the address bean made by the first setAddress, to check later that the
        // second call changed this same row.
        Object key = customer.getHomeAddress().getPrimaryKey();
        customer.setAddress(new AddressDO("2 Ocean Dr", "Tampa", "FL", "33601"));

        containers.deploy();
        AddressDO address = customers().findByPrimaryKey(1).getAddress();
        assertEquals("2 Ocean Dr Tampa FL 33601",
            address.getStreet() + " " + address.getCity() + " " + address.getState() + " " + address.getZip());
        // The old key now holds the new city, so the AddressDO call updated the existing address
        // bean.
        AddressLocal stored = ((AddressHomeLocal) containers.home("AddressEJB")).findByPrimaryKey((Integer) key);
        assertEquals("Tampa", stored.getCity());
        // Counts rows directly over JDBC on the same URL; a count of 1 shows the second call added
        // no row.
        try (Connection c = DriverManager.getConnection(containers.url());
             ResultSet rows = c.createStatement().executeQuery("SELECT COUNT(*) FROM AddressEJB")) {
            rows.next();
            assertEquals(1, rows.getInt(1));
        }
    }

    @Test
    void findersSelectTheRightCustomers() throws Exception {
        CustomerHomeLocal home = customers();
        customer(1, "Ann", "Smith", "Miami", "FL").setHasGoodCredit(true);
        customer(2, "Bob", "Smith", "Dallas", "TX");
        customer(3, "Carl", "Jones", "Boston", "MA").setHasGoodCredit(true);
        // "Smith90" also matches "Smith%", and customer 5 has no address, so every state or city
        // finder leaves it out. Customers 3 and 5 share the name Carl Jones on purpose.
        customer(4, "Dana", "Smith90", "Austin", "TX");
        customer(5, "Carl", "Jones", null, null);

        assertEquals(Set.of(1, 2, 3, 4, 5), keys(home.findAllCustomers()));
        // "%" matches any first name and "Smith%" matches both Smith and Smith90, giving keys 1, 2
        // and 4.
        assertEquals(Set.of(1, 2, 4), keys(home.findByName("%", "Smith%")));
        assertEquals(Set.of(2, 4), keys(home.findByNameAndState("%", "Smith%", "TX")));
        assertEquals(Set.of(2, 4), keys(home.findByState("TX")));
        assertEquals(Set.of(2), keys(home.findByCity("Dallas", "TX")));
        // The result holds the FL and TX customers; the MA one and the one with no address are not
        // included.
        assertEquals(Set.of(1, 2, 4), keys(home.findInHotStates()));
        assertEquals(Set.of(1, 3), keys(home.findByGoodCredit()));
        assertEquals(1, home.findByExactName("Ann", "Smith").getPrimaryKey());
        // No matching row gives ObjectNotFoundException.
        assertThrows(ObjectNotFoundException.class, () -> home.findByExactName("Ann", "Jones"));
        // Two rows (3 and 5) match a single-object finder, which fails with a FinderException.
        assertThrows(FinderException.class, () -> home.findByExactName("Carl", "Jones"));
        assertEquals(4, home.findSmith90().getPrimaryKey());
        // This removes the only Smith90 row, so the finder then has no match; after 6 and 7 are
        // added it has two, which is refused.
        home.findSmith90().remove();
        assertThrows(ObjectNotFoundException.class, () -> home.findSmith90());
        customer(6, "Eve", "Smith90", null, null);
        customer(7, "Fay", "Smith90", null, null);
        assertThrows(FinderException.class, () -> home.findSmith90());
    }

    @Test
    void creditCardAndPhoneMoveBetweenCustomers() throws Exception {
        CustomerLocal a = customers().create(1);
        CustomerLocal b = customers().create(2);
        CreditCardLocal card = ((CreditCardHomeLocal) containers.home("CreditCardEJB")).create(10, "4111");
        PhoneLocal phone = ((PhoneHomeLocal) containers.home("PhoneEJB")).create(20, "555-0100");
        a.setCreditCard(card);
        a.getPhoneNumbers().add(phone);

        // Assigning the card and phone to b takes them away from a, because each has one owner;
        // a's side changes without any call on a.
        b.setCreditCard(card);
        b.getPhoneNumbers().add(phone);
        assertNull(a.getCreditCard());
        assertEquals(b, card.getCustomer());
        assertFalse(a.getPhoneNumbers().contains(phone));

        // A fresh container must read the move from the stored rows.
        containers.deploy();
        assertNull(customers().findByPrimaryKey(1).getCreditCard());
        assertEquals(Set.of(), keys(customers().findByPrimaryKey(1).getPhoneNumbers()));
        assertEquals(Set.of(20), keys(customers().findByPrimaryKey(2).getPhoneNumbers()));
    }

    @Test
    void concurrentCallsLoseNoChangeAndFindTheRightCustomers() throws Exception {
        CustomerHomeLocal home = customers();
        CustomerLocal customer = home.create(1);
        customer.setName(new Name("Ann", "Smith"));
        // A one-element array lets the lambdas record a failure, since a captured local must be
        // effectively final. It is read only after every thread has joined.
        boolean[] wrong = new boolean[1];
        Thread[] clients = new Thread[4];
        for (int i = 0; i < clients.length; i++) {
            clients[i] = new Thread(() -> {
                // Each of the four threads looks up key 1, which must succeed, and key 2, which
                // was never created and must fail only with ObjectNotFoundException. Any other
                // outcome sets the flag; in all, 4 × 5000 = 20000 pairs of lookups.
                for (int n = 0; n < 5000; n++) {
                    try {
                        home.findByPrimaryKey(1);
                    } catch (Exception e) {
                        wrong[0] = true;
                    }
                    try {
                        home.findByPrimaryKey(2);
                        wrong[0] = true;
                    } catch (Exception e) {
                        wrong[0] |= !(e instanceof ObjectNotFoundException);
                    }
                }
                // Then 4 × 50000 = 200000 plain reads of the same bean.
                for (int n = 0; n < 50000; n++) {
                    customer.getHasGoodCredit();
                }
            });
            clients[i].start();
        }
        for (Thread client : clients) {
            client.join();
        }
        // A change made after all threads have joined must still be stored, so a second container
        // reads "Bob".
        customer.setName(new Name("Bob", "Jones"));

        assertFalse(wrong[0]);
        containers.deploy();
        assertEquals("Bob", customers().findByPrimaryKey(1).getFirstName());
    }

    @Test
    void removingACustomerRemovesAddressCardAndPhones() throws Exception {
        CustomerLocal customer = customer(1, "Ann", "Smith", "Miami", "FL");
        // The address key is saved before the customer is removed, because the removed customer
        // cannot be asked for it afterwards.
        Integer address = (Integer) customer.getHomeAddress().getPrimaryKey();
        customer.setCreditCard(((CreditCardHomeLocal) containers.home("CreditCardEJB")).create(10, "4111"));
        PhoneHomeLocal phones = containers.home("PhoneEJB");
        customer.getPhoneNumbers().add(phones.create(20, "555-0100"));
        customer.getPhoneNumbers().add(phones.create(21, "555-0101"));

        // A single remove, and the checks below, done from a fresh container, expect the address,
        // the card and both phones to be gone with the customer.
        customer.remove();
        containers.deploy();
        assertThrows(ObjectNotFoundException.class, () -> customers().findByPrimaryKey(1));
        assertThrows(ObjectNotFoundException.class, () -> ((AddressHomeLocal) containers.home("AddressEJB")).findByPrimaryKey(address));
        assertThrows(ObjectNotFoundException.class, () -> ((CreditCardHomeLocal) containers.home("CreditCardEJB")).findByPrimaryKey(10));
        assertThrows(ObjectNotFoundException.class, () -> ((PhoneHomeLocal) containers.home("PhoneEJB")).findByPrimaryKey(20));
        assertThrows(ObjectNotFoundException.class, () -> ((PhoneHomeLocal) containers.home("PhoneEJB")).findByPrimaryKey(21));
    }
}
