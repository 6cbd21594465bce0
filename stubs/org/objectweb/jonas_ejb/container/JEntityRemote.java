// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container;

import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.EntityBean;
import javax.ejb.Handle;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.RemoveException;
import javax.rmi.PortableRemoteObject;

import org.objectweb.jonas_ejb.container.jorm.KeyPName;

/**
 * Base of the remote object of an entity: the EJBObject operations, and preInvoke/postInvoke
 * around each business method, which reach the bean instance of the identity as the local objects
 * do.
 */
public class JEntityRemote implements EJBObject {
    protected final JEntitySwitch entitySwitch;

    public JEntityRemote(JEntitySwitch entitySwitch) {
        this.entitySwitch = entitySwitch;
    }

    protected EntityBean preInvoke() throws RemoteException {
        try {
            return entitySwitch.preInvoke();
        } catch (NoSuchObjectLocalException e) {
            throw new NoSuchObjectException(e.getMessage());
        }
    }

    protected void postInvoke() {
        entitySwitch.postInvoke();
    }

    public EJBHome getEJBHome() {
        return entitySwitch.getFactory().getHome();
    }

    public Object getPrimaryKey() {
        return KeyPName.keyOf(entitySwitch.getPName());
    }

    public void remove() throws RemoveException, RemoteException {
        try {
            entitySwitch.remove();
        } catch (NoSuchObjectLocalException e) {
            throw new NoSuchObjectException(e.getMessage());
        }
    }

    public Handle getHandle() throws RemoteException {
        return new RemoteHandle((EJBObject) PortableRemoteObject.toStub(this));
    }

    /**
     * Only the primary keys are compared, so objects of two beans with equal keys count as
     * identical. The EJB contract also requires the same home.
     */
    public boolean isIdentical(EJBObject other) throws RemoteException {
        return other != null && getPrimaryKey().equals(other.getPrimaryKey());
    }

    /**
     * A handle that travels by value and holds the stub of the remote object.
     */
    public static class RemoteHandle implements Handle, Serializable {
        private static final long serialVersionUID = 1L;
        private final EJBObject object;

        RemoteHandle(EJBObject object) {
            this.object = object;
        }

        public EJBObject getEJBObject() {
            return object;
        }
    }
}
