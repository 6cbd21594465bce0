// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.api;

/**
 * A failure while reading or writing the store.
 */
public class PExceptionIO extends PException {
    public PExceptionIO(Exception nested, String msg) {
        super(nested, msg);
    }
}
