// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.lib;

public class JavaType {
    /**
     * The key value as an object; keys here are already objects.
     */
    public static Object toObject(Object value) {
        return value;
    }
}
