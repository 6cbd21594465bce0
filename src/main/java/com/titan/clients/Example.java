/*
 * Runs a short session against an embedded container. It fetches five local homes and creates a
 * ship, two cabins, a customer with a name and an address, a cruise and one reservation. It then
 * prints the results of several finders and relation traversals. Last, it reaches the customer
 * home over IIOP through an ORB and renames the customer remotely. The finally block stops the
 * ORB, if one was started, and the container, even when a step throws.
 */
package com.titan.clients;

import com.titan.cabin.CabinHomeLocal;
import com.titan.cabin.CabinLocal;
import com.titan.cruise.CruiseHomeLocal;
import com.titan.cruise.CruiseLocal;
import com.titan.customer.CustomerHomeLocal;
import com.titan.customer.CustomerHomeRemote;
import com.titan.customer.CustomerLocal;
import com.titan.customer.CustomerRemote;
import com.titan.customer.Name;
import com.titan.reservation.ReservationHomeLocal;
import com.titan.reservation.ReservationLocal;
import com.titan.ship.ShipHomeLocal;
import com.titan.ship.ShipLocal;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.rmi.PortableRemoteObject;

import org.objectweb.jonas_ejb.container.JContainer;
import org.omg.CORBA.ORB;

/**
 * Deploys the beans in the container on an in-memory database, uses them as a client would and
 * prints what comes back. The JDBC URL may be given as the first argument.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The container is built on the URL given as the first argument or, failing that, on the
        // H2 default.
        JContainer container = new JContainer(args.length > 0 ? args[0] : "jdbc:h2:mem:titan");
        // Declared outside the try so the finally block can reach it; it stays null if a failure
        // comes before the ORB is made.
        ORB client = null;
        try {
            // Homes are fetched by bean name, and each cast assumes that name is deployed with the
            // matching local home type.
            ShipHomeLocal ships = (ShipHomeLocal) container.getBeanFactory("ShipEJB").getLocalHome();
            CabinHomeLocal cabins = (CabinHomeLocal) container.getBeanFactory("CabinEJB").getLocalHome();
            CustomerHomeLocal customers = (CustomerHomeLocal) container.getBeanFactory("CustomerEJB").getLocalHome();
            CruiseHomeLocal cruises = (CruiseHomeLocal) container.getBeanFactory("CruiseEJB").getLocalHome();
            ReservationHomeLocal reservations = (ReservationHomeLocal) container.getBeanFactory("ReservationEJB").getLocalHome();

            // Ship 1 is made first because both cabins and the cruise are given it.
            ShipLocal ship = ships.create(new Integer(1), "Titan Queen");
            // Only the suite is kept, since it is later added to the reservation; cabin 2 is on
            // deck 2, so it differs from the suite in the deck the finder below asks for.
            CabinLocal suite = cabin(cabins, 1, "Master Suite", 1, 3, ship);
            cabin(cabins, 2, "Single Cabin", 2, 1, ship);
            CustomerLocal customer = customers.create(new Integer(1));
            customer.setName(new Name("Ann", "Smith"));
            // The customer has no address yet, so this call creates a new address entity rather
            // than updating one.
            customer.setAddress("1 Main St", "Miami", "FL", "33101");
            CruiseLocal cruise = cruises.create("Caribbean Star", ship);
            // The customers are passed at creation and added one by one in the bean's post-create
            // step.
            ReservationLocal reservation = reservations.create(cruise, Collections.singleton(customer));
            // Adding to the returned relation set links the suite to the reservation, which is the
            // path getAllForCustomer follows later.
            reservation.getCabins().add(suite);
            reservation.setAmountPaid(1200.0);

            System.out.println("Cabins on deck 1: " + cabinNames(cabins.findAllOnDeckLevel(new Integer(1))));
            System.out.println("Ship of the Master Suite: " + suite.getShip().getName());
            System.out.println("Customers in FL: " + customerNames(customers.findByState("FL")));
            System.out.println("Cruise found by name: " + cruises.findByName("Caribbean Star").getName());
            // On a fresh database this prints one line, "Reservation on Caribbean Star: paid
            // 1200.0", since the double is concatenated with its decimal point.
            for (Iterator it = reservations.findAllReservations().iterator(); it.hasNext();) {
                ReservationLocal r = (ReservationLocal) it.next();
                System.out.println("Reservation on " + r.getCruise().getName() + ": paid " + r.getAmountPaid());
            }
            System.out.println("Cabins held by " + customer.getName().getFirstName() + ": "
                + cabinNames(cabins.getAllForCustomer(customer)));

            // A client ORB with no arguments or properties; the remote call below goes through it
            // over IIOP instead of through the local view.
            client = ORB.init(new String[0], null);
            // The container gives the home as a stringified reference. string_to_object turns it
            // back into an object, and narrow checks and casts it to the remote home type, which a
            // plain cast cannot do for an IIOP stub.
            CustomerHomeRemote home = (CustomerHomeRemote) PortableRemoteObject.narrow(
                client.string_to_object(container.getHomeReference("CustomerEJB")), CustomerHomeRemote.class);
            // Key 1 is the customer created above, so the remote view reaches the same entity.
            CustomerRemote remote = home.findByPrimaryKey(new Integer(1));
            // Name is Serializable, so it is copied to the server, and getName returns a new copy,
            // here "Ann Jones".
            remote.setName(new Name("Ann", "Jones"));
            Name name = remote.getName();
            System.out.println("Over IIOP, the customer is now " + name.getFirstName() + " " + name.getLastName());
        } finally {
            if (client != null) {
                client.destroy();
            }
            // The container is stopped last, after the ORB that used it has been destroyed.
            container.stop();
        }
    }

    /**
     * Creates the cabin by key, then sets each field with a separate call on the local view.
     */
    private static CabinLocal cabin(CabinHomeLocal cabins, int id, String name, int deck, int beds, ShipLocal ship)
        throws Exception {
        CabinLocal cabin = cabins.create(new Integer(id));
        cabin.setName(name);
        cabin.setDeckLevel(deck);
        cabin.setBedCount(beds);
        cabin.setShip(ship);
        return cabin;
    }

    private static String cabinNames(Collection found) {
        StringBuffer names = new StringBuffer();
        for (Iterator it = found.iterator(); it.hasNext();) {
            // A separator goes in only once the buffer holds text, so two names give "A, B" and an
            // empty collection gives "".
            names.append(names.length() == 0 ? "" : ", ").append(((CabinLocal) it.next()).getName());
        }
        return names.toString();
    }

    private static String customerNames(Collection found) {
        StringBuffer names = new StringBuffer();
        for (Iterator it = found.iterator(); it.hasNext();) {
            // Each element must be a CustomerLocal, or the cast throws ClassCastException.
            Name name = ((CustomerLocal) it.next()).getName();
            names.append(names.length() == 0 ? "" : ", ").append(name.getFirstName() + " " + name.getLastName());
        }
        return names.toString();
    }
}
