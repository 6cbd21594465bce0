// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.api;

public class PException extends Exception {
    private Exception nestedException;

    public PException(String msg) {
        super(msg);
    }

    public PException(Exception nested, String msg) {
        super(msg, nested);
        nestedException = nested;
    }

    public Exception getNestedException() {
        return nestedException;
    }
}
