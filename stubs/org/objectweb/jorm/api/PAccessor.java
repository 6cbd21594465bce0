// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.api;

/**
 * An object whose persistent fields a PBinding reads and writes through its paGet and paSet
 * methods.
 */
public interface PAccessor {
    Object getMemoryInstance();
}
