// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.api;

import org.objectweb.jorm.naming.api.PBinder;

/**
 * The mapping of one persistent class (a bean or a relation set) to the store.
 */
public interface PClassMapping {
    PBinder getPBinder();

    PBinding createPBinding() throws PException;
}
