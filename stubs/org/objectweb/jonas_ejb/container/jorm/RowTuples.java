// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

import java.util.List;

import org.objectweb.medor.api.TupleStructure;
import org.objectweb.medor.tuple.api.Tuple;
import org.objectweb.medor.tuple.api.TupleCollection;

/**
 * The rows of one query (each an Object[]), read through a cursor that starts on the first row.
 */
public class RowTuples implements TupleCollection, Tuple, TupleStructure {
    private final List rows;
    private final int size;
    private int current = 0;

    public RowTuples(List rows, int size) {
        this.rows = rows;
        this.size = size;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public Tuple getTuple() {
        return this;
    }

    public Object getObject(int i) {
        return ((Object[]) rows.get(current))[i - 1];
    }

    public TupleStructure getMetaData() {
        return this;
    }

    public int getSize() {
        return size;
    }

    public boolean next() {
        if (current < rows.size()) {
            current++;
        }
        return current < rows.size();
    }

    public boolean isLast() {
        return current == rows.size() - 1;
    }

    public void close() {
    }
}
