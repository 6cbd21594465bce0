// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.naming.api;

/**
 * The name of a persistent object. A null name designates no object.
 */
public interface PName {
    boolean isNull();

    /**
     * The binder or naming context that made this name.
     */
    Object getPNameManager();
}
