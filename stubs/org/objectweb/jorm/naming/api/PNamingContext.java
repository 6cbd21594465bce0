// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.naming.api;

import org.objectweb.jorm.api.PException;

/**
 * Makes the names of objects that are named after another one, such as the relation set owned by
 * an entity.
 */
public interface PNamingContext extends PNameCoder {
    /**
     * Names the object bound by en after the name given as hints.
     */
    PName export(Object conn, Object en, Object hints) throws PException;
}
