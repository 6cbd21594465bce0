// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container;

import java.security.Identity;
import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.EntityContext;
import javax.ejb.TimerService;
import javax.transaction.UserTransaction;

import org.objectweb.jonas_ejb.container.jorm.KeyPName;
import org.objectweb.jorm.naming.api.PName;

/**
 * The context of one bean instance: its factory, the switch of the identity it serves, and the
 * dirty flag that tells ejbStore to write. Security, transactions and timers are not part of this
 * container.
 */
public class JEntityContext implements EntityContext {
    private final JEntityFactory factory;
    private final JEntitySwitch entitySwitch;
    private boolean dirty = false;

    public JEntityContext(JEntityFactory factory, JEntitySwitch entitySwitch) {
        this.factory = factory;
        this.entitySwitch = entitySwitch;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public JEntitySwitch getEntitySwitch() {
        return entitySwitch;
    }

    public JEntityFactory getEntityFactory() {
        return factory;
    }

    public EJBLocalObject get2EJBLocalObject() {
        return entitySwitch.getLocalObject();
    }

    public EJBLocalObject getEJBLocalObject() {
        return entitySwitch.getLocalObject();
    }

    public EJBObject getEJBObject() {
        return entitySwitch.getEJBObject();
    }

    public Object getPrimaryKey() {
        return KeyPName.keyOf((PName) entitySwitch.getPrimaryKey());
    }

    public EJBHome getEJBHome() {
        return factory.getHome();
    }

    public EJBLocalHome getEJBLocalHome() {
        return factory.getLocalHome();
    }

    public Properties getEnvironment() {
        throw new IllegalStateException("No environment properties in this container");
    }

    public Identity getCallerIdentity() {
        throw new IllegalStateException("No security in this container");
    }

    /**
     * Always throws in this stub, whereas JOnAS returns the principal of the caller.
     */
    public Principal getCallerPrincipal() {
        throw new IllegalStateException("No security in this container");
    }

    public boolean isCallerInRole(Identity role) {
        throw new IllegalStateException("No security in this container");
    }

    public boolean isCallerInRole(String role) {
        throw new IllegalStateException("No security in this container");
    }

    public UserTransaction getUserTransaction() {
        throw new IllegalStateException("No transactions in this container");
    }

    /**
     * Always throws in this stub, whereas JOnAS marks the current transaction for rollback.
     */
    public void setRollbackOnly() {
        throw new IllegalStateException("No transactions in this container");
    }

    public boolean getRollbackOnly() {
        throw new IllegalStateException("No transactions in this container");
    }

    public TimerService getTimerService() {
        throw new IllegalStateException("No timers in this container");
    }
}
