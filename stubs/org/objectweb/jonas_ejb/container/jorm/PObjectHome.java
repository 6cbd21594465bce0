// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.naming.api.PName;

/**
 * Implemented by the homes: the object of the entity a PName designates.
 */
public interface PObjectHome {
    Object getPObject(PName pn) throws PException;
}
