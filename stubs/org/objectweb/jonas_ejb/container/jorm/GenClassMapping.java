// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PBinding;
import org.objectweb.jorm.api.PClassMapping;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.naming.api.PBinder;
import org.objectweb.jorm.naming.api.PExceptionNaming;
import org.objectweb.jorm.naming.api.PName;
import org.objectweb.jorm.naming.api.PNamingContext;

/**
 * The mapping of one relation set of a bean to its link table (owner, element): the set of an
 * owner is named after the owner's key, and its elements are the local objects of the target bean.
 */
public class GenClassMapping implements PClassMapping, PNamingContext {
    private final MedorFactory owner;
    private final String table;
    private final String target;

    public GenClassMapping(MedorFactory owner, String field, String target) {
        this.owner = owner;
        this.table = owner.getEjbName() + "_" + field;
        this.target = target;
    }

    private MedorFactory getTarget() {
        return (MedorFactory) owner.getContainer().getBeanFactory(target);
    }

    public PBinder getPBinder() {
        return getTarget();
    }

    public PBinding createPBinding() {
        return new LinkBinding();
    }

    public PName getNull() {
        return new KeyPName(this, null);
    }

    /**
     * Names the set of the owner whose PName is given as hints.
     */
    public PName export(Object conn, Object en, Object hints) throws PException {
        if (hints == null || ((PName) hints).isNull()) {
            throw new PExceptionNaming("A relation set of " + table + " needs the PName of its owner");
        }
        PName pn = new KeyPName(this, KeyPName.keyOf((PName) hints));
        ((PBinding) en).bind(pn);
        return pn;
    }

    /**
     * Stores the owner of the set named pn, unless a call on it is running and will store it.
     */
    void ownerChanged(PName pn) {
        owner.getSwitch(owner.getPName(KeyPName.keyOf(pn))).storeIfIdle();
    }

    public String toString() {
        return table;
    }

    /**
     * The rows of one owner's set in the link table.
     */
    private class LinkBinding implements PBinding {
        private PName pname;
        private boolean removed = false;

        public void bind(PName pn) {
            pname = pn;
        }

        public void unbind() {
            pname = null;
        }

        public boolean exist(Object conn) throws PException {
            return !owner.query(conn, "SELECT owner FROM " + table + " WHERE owner = ?", new Object[] {key()}).isEmpty();
        }

        public PName export(Object conn, Object ownerKey) {
            removed = false;
            pname = new KeyPName(GenClassMapping.this, ownerKey);
            return pname;
        }

        public PName getPName() {
            return pname;
        }

        public void unexport(Object conn) {
            removed = true;
        }

        private Object key() {
            return KeyPName.keyOf(pname);
        }

        /**
         * Loads the elements of the bound set, none for an unnamed set (an owner being created).
         */
        public void read(Object conn, PAccessor pa, Object tx) throws PException {
            List elements = new ArrayList();
            if (pname != null && !pname.isNull()) {
                MedorFactory t = getTarget();
                List rows = owner.query(conn, "SELECT element FROM " + table + " WHERE owner = ?", new Object[] {key()});
                for (Iterator it = rows.iterator(); it.hasNext();) {
                    elements.add(t.getLocalObject(t.getPName(((Object[]) it.next())[0])));
                }
            }
            ((Set) pa).gcLoad(elements);
        }

        /**
         * Replaces the stored elements of the bound set by those of the Set, or by none once the
         * set is unexported.
         */
        public void write(Object conn, PAccessor pa) throws PException {
            owner.update(conn, "DELETE FROM " + table + " WHERE owner = ?", new Object[] {key()});
            if (removed) {
                return;
            }
            for (Iterator it = ((Set) pa).gcElements().iterator(); it.hasNext();) {
                Object element = KeyPName.keyOf(((PObject) it.next()).getPName());
                owner.update(conn, "INSERT INTO " + table + " (owner, element) VALUES (?, ?)", new Object[] {key(), element});
            }
        }
    }
}
