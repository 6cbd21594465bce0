// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container;

import java.io.InputStream;
import java.rmi.Remote;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;

import org.objectweb.jonas_ejb.container.jorm.MedorFactory;
import org.objectweb.util.monolog.api.BasicLevel;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import com.sun.corba.ee.impl.presentation.rmi.PresentationManagerImpl;
import com.sun.corba.ee.impl.presentation.rmi.proxy.StubFactoryFactoryProxyImpl;

/**
 * Deploys the beans of the deployment descriptor on a JDBC database: one factory per bean, its
 * tables, its local home bound in JNDI at java:comp/env/ejb/&lt;LocalHomeInterface&gt;, and for a
 * bean with a remote view an ORB on loopback that serves its remote home and remote objects.
 */
public class JContainer {
    public static final String DESCRIPTOR = "META-INF/ejb-jar.properties";

    // For every ORB of the JVM, server or client, made after the container class is loaded: the ORB
    // fails to start on Java 17 without this property, and the default dynamic stubs cannot be
    // defined for javax.ejb interfaces on Java 11+, so proxy-based ones are used.
    static {
        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        ((PresentationManagerImpl) com.sun.corba.ee.spi.orb.ORB.getPresentationManager())
            .setDynamicStubFactoryFactory(new StubFactoryFactoryProxyImpl());
    }

    private final String url;
    private final Map factories = new LinkedHashMap();
    // The remote homes and remote objects served, unexported at stop.
    private final List exported = new ArrayList();
    // Held open while deployed, so that an in-memory database lives as long as the container.
    private final Connection keeper;
    private ORB orb = null;
    private POA poa = null;

    public JContainer(String url) throws Exception {
        this.url = url;
        Properties descriptor = new Properties();
        InputStream in = JContainer.class.getClassLoader().getResourceAsStream(DESCRIPTOR);
        try {
            descriptor.load(in);
        } finally {
            in.close();
        }
        keeper = openConnection();
        Context jndi = new InitialContext();
        StringTokenizer beans = new StringTokenizer(descriptor.getProperty("beans"));
        while (beans.hasMoreTokens()) {
            String name = beans.nextToken();
            MedorFactory factory = new MedorFactory(this, name, descriptor);
            factories.put(name, factory);
            factory.createTables(keeper);
            String localHome = descriptor.getProperty(name + ".localHome");
            jndi.rebind("java:comp/env/ejb/" + localHome.substring(localHome.lastIndexOf('.') + 1), factory.getLocalHome());
        }
    }

    /**
     * Starts the ORB the first time a remote reference is needed.
     */
    private synchronized void startOrb() throws Exception {
        if (orb != null) {
            return;
        }
        Properties props = new Properties();
        props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        orb = ORB.init(new String[0], props);
        poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        for (Iterator it = factories.values().iterator(); it.hasNext();) {
            JEntityFactory factory = (JEntityFactory) it.next();
            if (factory.getHome() != null) {
                PortableRemoteObject.exportObject((Remote) factory.getHome());
                exported.add(factory.getHome());
            }
        }
    }

    public JEntityFactory getBeanFactory(String ejbName) {
        return (JEntityFactory) factories.get(ejbName);
    }

    public Connection openConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /**
     * Serves a remote object through the Tie generated for its class (_&lt;Class&gt;_Tie).
     */
    void exportRemote(JEntityRemote remote) throws Exception {
        startOrb();
        Class c = remote.getClass();
        Tie tie = (Tie) Class.forName(c.getPackage().getName() + "._" + c.getSimpleName() + "_Tie").newInstance();
        Util.registerTarget(tie, remote);
        poa.activate_object((Servant) tie);
        exported.add(remote);
    }

    /**
     * The IOR of a bean's remote home, for a client ORB to call it.
     */
    public String getHomeReference(String ejbName) throws Exception {
        startOrb();
        Tie tie = Util.getTie((Remote) getBeanFactory(ejbName).getHome());
        tie.orb(orb);
        return orb.object_to_string(tie.thisObject());
    }

    public void stop() throws SQLException {
        if (orb != null) {
            for (Iterator it = exported.iterator(); it.hasNext();) {
                try {
                    PortableRemoteObject.unexportObject((Remote) it.next());
                } catch (Exception e) {
                    TraceEjb.logger.log(BasicLevel.WARN, "Cannot unexport a remote object", e);
                }
            }
            orb.shutdown(true);
            orb.destroy();
        }
        keeper.close();
    }
}
