// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.naming.api;

import org.objectweb.jorm.api.PClassMapping;

/**
 * Makes the names of the objects of one class.
 */
public interface PBinder extends PNameCoder {
    PClassMapping getBinderClassMapping();
}
