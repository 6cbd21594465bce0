// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.naming.api.PName;

/**
 * Turns a primary key into the PName of the entity; implemented by the homes.
 */
public interface Coder {
    PName decode(Object key) throws PException;
}
