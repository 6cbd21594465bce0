/*
 * Each test deploys a container, starts a client ORB and narrows the IOR of the customer's remote
 * home into a typed stub. The server ORB starts lazily inside getHomeReference. Calls then travel
 * over IIOP. Results are checked on the remote stub and through the local view of the same
 * container, which is the only one deployed. After each test the client ORB is destroyed first,
 * then the container, which shuts its own ORB down.
 */
package com.titan.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.RemoteException;

import javax.ejb.ObjectNotFoundException;
import javax.rmi.PortableRemoteObject;
import javax.rmi.CORBA.Util;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.objectweb.jonas_ejb.container.JContainer;
import org.objectweb.jonas_ejb.container.JEntityFactory;
import org.objectweb.jonas_gen.com.titan.customer._JOnASCustomerEJB_936877869Remote_Tie;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;

import com.sun.corba.ee.spi.presentation.rmi.StubAdapter;
import com.titan.Containers;

/**
 * The customer's remote view, called over IIOP from a client ORB through the project's Tie.
 */
class CustomerRemoteTest {
    private final Containers containers = new Containers();
    private JContainer container;
    private ORB client;
    private CustomerHomeRemote home;

    @BeforeEach
    void connect() throws Exception {
        container = containers.deploy();
        // This ORB is made after deploy() has loaded JContainer, so the property and the proxy
        // stub factory set in that class's static block apply to it too.
        client = ORB.init(new String[0], null);
        home = (CustomerHomeRemote) PortableRemoteObject.narrow(
            client.string_to_object(container.getHomeReference("CustomerEJB")), CustomerHomeRemote.class);
    }

    @AfterEach
    void stop() throws Exception {
        client.destroy();
        containers.stop();
    }

    private CustomerLocal local(int id) throws Exception {
        return ((CustomerHomeLocal) containers.home("CustomerEJB")).findByPrimaryKey(id);
    }

    @Test
    void businessMethodsReachTheBean() throws Exception {
        CustomerRemote customer = home.create(7);
        customer.setName(new Name("Ann", "Smith"));
        customer.setHasGoodCredit(true);
        customer.setAddress("1 Main St", "Miami", "FL", "33101");
        // Reads back the address given as four strings before the AddressDO overload replaces it.
        assertEquals("Miami", customer.getAddress().getCity());
        customer.setAddress(new AddressDO("2 Ocean Dr", "Tampa", "FL", "33601"));

        assertEquals("Smith", customer.getName().getLastName());
        assertTrue(customer.getHasGoodCredit());
        assertEquals("2 Ocean Dr", customer.getAddress().getStreet());
        // The local view must see the changes made by the remote calls.
        CustomerLocal local = local(7);
        assertEquals("Ann", local.getFirstName());
        assertTrue(local.getHasGoodCredit());
        assertEquals("Tampa", local.getHomeAddress().getCity());
    }

    @Test
    void ejbObjectOperations() throws Exception {
        CustomerRemote customer = home.create(7);
        CustomerRemote other = home.create(8);

        assertEquals(7, customer.getPrimaryKey());
        assertTrue(customer.isIdentical(home.findByPrimaryKey(7)));
        assertFalse(customer.isIdentical(other));
        // The handle gives an untyped CORBA reference, so it must be narrowed before it can be
        // used as CustomerRemote; the same goes for getEJBHome below.
        CustomerRemote fromHandle = (CustomerRemote) PortableRemoteObject.narrow(
            customer.getHandle().getEJBObject(), CustomerRemote.class);
        assertEquals(7, fromHandle.getPrimaryKey());
        CustomerHomeRemote itsHome = (CustomerHomeRemote) PortableRemoteObject.narrow(
            customer.getEJBHome(), CustomerHomeRemote.class);
        assertEquals(8, itsHome.findByPrimaryKey(8).getPrimaryKey());
    }

    @Test
    void removeDeletesTheCustomer() throws Exception {
        CustomerRemote customer = home.create(7);
        customer.remove();

        assertThrows(ObjectNotFoundException.class, () -> local(7));
        // The stub still exists after remove, but calling through it fails remotely.
        assertThrows(RemoteException.class, () -> customer.getName());
    }

    @Test
    void callsReachTheProjectsTie() throws Exception {
        CustomerRemote customer = home.create(7);
        JEntityFactory factory = container.getBeanFactory("CustomerEJB");
        // Looks up the server-side remote object for key 7 and checks that its registered Tie is
        // the project's class, which exportRemote loads by the _<Class>_Tie name.
        assertInstanceOf(_JOnASCustomerEJB_936877869Remote_Tie.class,
            Util.getTie(factory.getSwitch(factory.getPName(7)).getEJBObject()));

        // An ObjectImpl with no repository ids, sharing the stub's delegate, can send a request by
        // any operation name, bypassing the typed interface. This lets the Tie's dispatch receive
        // an operation it does not know.
        ObjectImpl raw = new ObjectImpl() {
            public String[] _ids() {
                return new String[0];
            }
        };
        raw._set_delegate(StubAdapter.getDelegate(customer));
        // The true flag asks for a reply, so the Tie's BAD_OPERATION comes back to the caller as
        // an exception.
        assertThrows(BAD_OPERATION.class, () -> raw._invoke(raw._request("noSuchOperation", true)));
    }
}
