// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

import org.objectweb.jorm.naming.api.PName;

/**
 * Implemented by the local objects: the PName of their entity.
 */
public interface PObject {
    PName getPName();
}
