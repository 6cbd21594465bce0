// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PBinding;
import org.objectweb.jorm.api.PClassMapping;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.naming.api.PName;

/**
 * A CMR set of local objects. It is read from and written to its link table through its
 * PBinding, records whether it changed since, and tells its listener of each element added or
 * removed with notification so that the other side of the relation follows.
 */
public class Set extends AbstractSet implements PAccessor {
    private java.util.Set elements = new LinkedHashSet();
    private boolean modified = false;
    private SetListener listener;
    private PClassMapping classMapping;
    private PBinding binding;

    public void setPClassMapping(PClassMapping pcm) {
        classMapping = pcm;
    }

    public void setListener(SetListener l) {
        listener = l;
    }

    public void setPBinding(PBinding pb) {
        binding = pb;
    }

    public PBinding gcGetPBinding() {
        return binding;
    }

    public Object getMemoryInstance() {
        return this;
    }

    /**
     * Replaces the elements by those stored under pn.
     */
    public void read(PName pn, Object conn, Object tx) throws PException {
        binding.bind(pn);
        binding.read(conn, this, tx);
    }

    /**
     * Stores the elements under pn; the set is then unmodified.
     */
    public void write(PName pn, Object conn) throws PException {
        binding.bind(pn);
        binding.write(conn, this);
        modified = false;
    }

    void gcLoad(Collection loaded) {
        elements = new LinkedHashSet(loaded);
        modified = false;
    }

    Collection gcElements() {
        return elements;
    }

    public boolean gcIsModified() {
        return modified;
    }

    /**
     * Empties the set for a new owner, telling no one.
     */
    public void reset() {
        elements.clear();
        modified = false;
    }

    public boolean add(Object o) {
        return add(o, true);
    }

    public boolean add(Object o, boolean notify) {
        if (!elements.add(o)) {
            return false;
        }
        modified = true;
        if (notify && listener != null) {
            listener.elementAdded(o);
        }
        changed(notify);
        return true;
    }

    public boolean remove(Object o) {
        return remove(o, true);
    }

    public boolean remove(Object o, boolean notify) {
        if (!elements.remove(o)) {
            return false;
        }
        modified = true;
        if (notify && listener != null) {
            listener.elementRemoved(o);
        }
        changed(notify);
        return true;
    }

    /**
     * A change made by a client through the set, out of any call on its owner, is stored as a
     * call on the owner would be.
     */
    private void changed(boolean notify) {
        if (notify && binding.getPName() != null) {
            ((GenClassMapping) classMapping).ownerChanged(binding.getPName());
        }
    }

    public void clear() {
        gcClear(true);
    }

    public void gcClear(boolean notify) {
        for (Iterator it = new ArrayList(elements).iterator(); it.hasNext();) {
            remove(it.next(), notify);
        }
    }

    public boolean contains(Object o) {
        return elements.contains(o);
    }

    public int size() {
        return elements.size();
    }

    /**
     * Walks a copy, so that the loop may remove related beans; remove() removes the last element
     * returned, with notification.
     */
    public Iterator iterator() {
        final Iterator copy = new ArrayList(elements).iterator();
        return new Iterator() {
            private Object last;

            public boolean hasNext() {
                return copy.hasNext();
            }

            public Object next() {
                last = copy.next();
                return last;
            }

            public void remove() {
                Set.this.remove(last, true);
            }
        };
    }
}
