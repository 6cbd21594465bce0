// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.EntityBean;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.RemoveException;

import org.objectweb.jonas_ejb.container.jorm.KeyPName;
import org.objectweb.jonas_ejb.container.jorm.MedorFactory;
import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PBinding;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.naming.api.PExceptionExistingName;
import org.objectweb.jorm.naming.api.PExceptionNaming;
import org.objectweb.jorm.naming.api.PName;

/**
 * One entity identity: the bean instance that serves it (loaded once, when the identity is first
 * called) and the PBinding of its row in the bean's table. The fields are found from the factory:
 * a column per CMP field and per reference, and for a set no column but its PName, handed to the
 * bean on read.
 */
public class JEntitySwitch implements PBinding {
    private static final int EXISTING = 0;
    private static final int NEW = 1;
    private static final int DELETED = 2;

    private final MedorFactory factory;
    private PName pname;
    private int state = EXISTING;
    private EntityBean instance = null;
    private int calls = 0;
    private boolean removed = false;
    private JEntityRemote remote = null;

    public JEntitySwitch(JEntityFactory factory, PName pname) {
        this.factory = (MedorFactory) factory;
        this.pname = pname;
    }

    public Object getPrimaryKey() {
        return pname;
    }

    public MedorFactory getFactory() {
        return factory;
    }

    public EJBLocalObject getLocalObject() {
        return factory.getLocalObject(pname);
    }

    /**
     * The remote object of this identity, served through its Tie from the first time it is
     * asked for; null for a bean without a remote view.
     */
    public synchronized EJBObject getEJBObject() {
        if (remote == null) {
            try {
                remote = factory.newRemote(this);
                if (remote != null) {
                    factory.getContainer().exportRemote(remote);
                }
            } catch (Exception e) {
                throw new EJBException(e);
            }
        }
        return remote;
    }

    // ------------------------------------------------------------------------
    // Calls on the identity
    // ------------------------------------------------------------------------

    /**
     * The instance for a call, activated and loaded if it has none yet.
     */
    public synchronized EntityBean preInvoke() {
        if (removed) {
            throw new NoSuchObjectLocalException("Removed: " + factory + " " + pname);
        }
        if (instance == null) {
            try {
                if (!exist(null)) {
                    throw new NoSuchObjectLocalException("No such entity: " + factory + " " + pname);
                }
                EntityBean bean = factory.newInstance(this);
                bean.ejbActivate();
                bean.ejbLoad();
                // The instance is kept until the entity is removed. The stub never calls
                // ejbPassivate, though an EJB container may passivate an idle instance.
                instance = bean;
            } catch (EJBException e) {
                throw e;
            } catch (Exception e) {
                throw new EJBException(e);
            }
        }
        calls++;
        return instance;
    }

    /**
     * Ends a call; the outermost call on the identity stores it.
     */
    public synchronized void postInvoke() {
        // ejbStore runs each time the outermost call ends, where an EJB container stores at the
        // end of the transaction.
        calls--;
        if (calls == 0 && !removed) {
            try {
                instance.ejbStore();
            } catch (RemoteException e) {
                throw new EJBException(e);
            }
        }
    }

    /**
     * Stores the entity if it is loaded and no call on it is running.
     */
    public void storeIfIdle() {
        if (calls == 0 && instance != null && !removed) {
            preInvoke();
            postInvoke();
        }
    }

    /**
     * Creates the entity with the create arguments, and registers this switch as its identity.
     */
    public PName create(Object[] args) throws Exception {
        instance = factory.newInstance(this);
        calls++;
        try {
            JEntityFactory.call(instance, "_ejbCreate", args);
            factory.register(pname, this);
            JEntityFactory.call(instance, "ejbPostCreate", args);
        } catch (Exception e) {
            calls--;
            throw e;
        }
        postInvoke();
        return pname;
    }

    public void remove() throws RemoveException {
        EntityBean bean = preInvoke();
        try {
            bean.ejbRemove();
            removed = true;
            factory.forget(pname);
        } catch (RemoteException e) {
            throw new EJBException(e);
        } finally {
            synchronized (this) {
                calls--;
            }
        }
    }

    // ------------------------------------------------------------------------
    // PBinding: the row of this identity
    // ------------------------------------------------------------------------

    public void bind(PName pn) {
        pname = pn;
    }

    public void unbind() {
        pname = null;
    }

    public PName getPName() {
        return pname;
    }

    private Object key() {
        return KeyPName.keyOf(pname);
    }

    private String where() {
        return " FROM " + factory.getEjbName() + " WHERE " + factory.getKeyField() + " = ?";
    }

    public boolean exist(Object conn) throws PException {
        return exist(conn, key());
    }

    private boolean exist(Object conn, Object key) throws PException {
        return key != null && !factory.query(conn, "SELECT " + factory.getKeyField() + where(), new Object[] {key}).isEmpty();
    }

    /**
     * Names a new entity after its key; its row is inserted by the next write.
     */
    public PName export(Object conn, Object key) throws PException {
        if (key == null) {
            throw new PExceptionNaming("No primary key for a new " + factory);
        }
        if (exist(conn, key)) {
            throw new PExceptionExistingName("A " + factory + " with the key " + key + " exists already");
        }
        pname = factory.getPName(key);
        state = NEW;
        return pname;
    }

    public void unexport(Object conn) {
        state = DELETED;
    }

    public void read(Object conn, PAccessor pa, Object tx) throws PException {
        List columns = new ArrayList();
        StringBuffer sql = new StringBuffer("SELECT ");
        for (Iterator it = factory.getFields().iterator(); it.hasNext();) {
            MedorFactory.Field f = (MedorFactory.Field) it.next();
            if (f.kind != MedorFactory.SET) {
                sql.append(columns.isEmpty() ? "" : ", ").append(f.name);
                columns.add(f);
            }
        }
        List rows = factory.query(conn, sql + where(), new Object[] {key()});
        if (rows.isEmpty()) {
            throw new PException("No row for " + factory + " " + pname);
        }
        Object[] row = (Object[]) rows.get(0);
        try {
            for (int i = 0; i < columns.size(); i++) {
                MedorFactory.Field f = (MedorFactory.Field) columns.get(i);
                if (f.kind == MedorFactory.COLUMN) {
                    f.setter.invoke(pa, new Object[] {row[i]});
                } else {
                    MedorFactory target = (MedorFactory) factory.getContainer().getBeanFactory(f.target);
                    f.setter.invoke(pa, new Object[] {target.getPName(row[i]), conn});
                }
            }
            for (Iterator it = factory.getFields().iterator(); it.hasNext();) {
                MedorFactory.Field f = (MedorFactory.Field) it.next();
                if (f.kind == MedorFactory.SET) {
                    f.setter.invoke(pa, new Object[] {new KeyPName(factory.getPNameCoder(f.name), key()), conn});
                }
            }
        } catch (Exception e) {
            throw new PException(e, "Cannot read " + factory + " " + pname);
        }
    }

    /**
     * Inserts the row of a new entity, deletes that of an unexported one, or updates it.
     */
    public void write(Object conn, PAccessor pa) throws PException {
        if (state == DELETED) {
            factory.update(conn, "DELETE" + where(), new Object[] {key()});
            return;
        }
        List names = new ArrayList();
        List values = new ArrayList();
        try {
            for (Iterator it = factory.getFields().iterator(); it.hasNext();) {
                MedorFactory.Field f = (MedorFactory.Field) it.next();
                if (f.kind == MedorFactory.COLUMN) {
                    names.add(f.name);
                    values.add(f.getter.invoke(pa, null));
                } else {
                    // A set only needs its PName here; its link table is written by the Set.
                    Object pn = f.getter.invoke(pa, new Object[] {conn});
                    if (f.kind == MedorFactory.REFERENCE) {
                        names.add(f.name);
                        values.add(KeyPName.keyOf((PName) pn));
                    }
                }
            }
        } catch (Exception e) {
            throw new PException(e, "Cannot write " + factory + " " + pname);
        }
        StringBuffer sql = new StringBuffer();
        if (state == NEW) {
            StringBuffer marks = new StringBuffer();
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(names.get(i));
                marks.append(i == 0 ? "?" : ", ?");
            }
            factory.update(conn, "INSERT INTO " + factory.getEjbName() + " (" + sql + ") VALUES (" + marks + ")", values.toArray());
            state = EXISTING;
        } else {
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(names.get(i)).append(" = ?");
            }
            values.add(key());
            factory.update(conn, "UPDATE " + factory.getEjbName() + " SET " + sql + " WHERE " + factory.getKeyField() + " = ?", values.toArray());
        }
    }
}
