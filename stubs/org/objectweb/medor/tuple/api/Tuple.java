// Stand-in for MEDOR (ObjectWeb query framework), which no registry serves whole.
package org.objectweb.medor.tuple.api;

import org.objectweb.medor.api.MedorException;

public interface Tuple {
    /**
     * The value of column i, counted from 1.
     */
    Object getObject(int i) throws MedorException;
}
