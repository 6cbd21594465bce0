// Stand-in for MEDOR (ObjectWeb query framework), which no registry serves whole.
package org.objectweb.medor.tuple.api;

import org.objectweb.medor.api.MedorException;
import org.objectweb.medor.api.TupleStructure;

/**
 * The rows a query gave, read through a cursor that starts on the first row.
 */
public interface TupleCollection {
    boolean isEmpty() throws MedorException;

    Tuple getTuple() throws MedorException;

    TupleStructure getMetaData() throws MedorException;

    /**
     * Moves to the next row; false when there is none.
     */
    boolean next() throws MedorException;

    boolean isLast() throws MedorException;

    void close() throws MedorException;
}
