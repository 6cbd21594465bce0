// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

/**
 * Told by a relation Set of each element added or removed with notification, so that the other
 * side of the relation follows.
 */
public interface SetListener {
    void elementAdded(Object element);

    void elementRemoved(Object element);
}
