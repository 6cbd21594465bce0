// Stand-in for MEDOR (ObjectWeb query framework), which no registry serves whole.
package org.objectweb.medor.api;

public interface TupleStructure {
    /**
     * The number of columns.
     */
    int getSize();
}
