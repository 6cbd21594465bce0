// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

import org.objectweb.jorm.naming.api.PName;

/**
 * A PName made of the manager that named it (a bean's factory, or the naming context of a
 * relation set) and a key: the entity's primary key, or the key of the set's owner. A null key is
 * the null name.
 */
public class KeyPName implements PName {
    private final Object manager;
    private final Object key;

    public KeyPName(Object manager, Object key) {
        this.manager = manager;
        this.key = key;
    }

    public boolean isNull() {
        return key == null;
    }

    public Object getPNameManager() {
        return manager;
    }

    /**
     * The key a name stands for: null for a null name.
     */
    public static Object keyOf(PName pn) {
        return pn == null ? null : ((KeyPName) pn).key;
    }

    public boolean equals(Object o) {
        if (!(o instanceof KeyPName)) {
            return false;
        }
        KeyPName other = (KeyPName) o;
        return manager == other.manager && (key == null ? other.key == null : key.equals(other.key));
    }

    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    public String toString() {
        return manager + ":" + key;
    }
}
