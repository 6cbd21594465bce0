// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.api;

/**
 * The data store already holds an object with that identifier.
 */
public class PExceptionExistingDSI extends PException {
    public PExceptionExistingDSI(String msg) {
        super(msg);
    }
}
