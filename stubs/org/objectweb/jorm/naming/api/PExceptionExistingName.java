// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.naming.api;

/**
 * The name is already given to another object.
 */
public class PExceptionExistingName extends PExceptionNaming {
    public PExceptionExistingName(String msg) {
        super(msg);
    }
}
