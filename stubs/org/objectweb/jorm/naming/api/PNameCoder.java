// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.naming.api;

public interface PNameCoder {
    /**
     * The null name of this coder: it designates no object.
     */
    PName getNull();
}
