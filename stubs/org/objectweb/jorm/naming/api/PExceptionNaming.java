// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.naming.api;

import org.objectweb.jorm.api.PException;

public class PExceptionNaming extends PException {
    public PExceptionNaming(String msg) {
        super(msg);
    }
}
