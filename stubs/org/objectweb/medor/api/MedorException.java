// Stand-in for MEDOR (ObjectWeb query framework), which no registry serves whole.
package org.objectweb.medor.api;

public class MedorException extends Exception {
    private Exception nestedException;

    public MedorException(String msg) {
        super(msg);
    }

    public MedorException(Exception nested) {
        super(nested.getMessage(), nested);
        nestedException = nested;
    }

    public Exception getNestedException() {
        return nestedException;
    }
}
