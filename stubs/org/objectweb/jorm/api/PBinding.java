// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.api;

import org.objectweb.jorm.naming.api.PName;

/**
 * Binds one persistent object, known by its PName, to its data in the store.
 */
public interface PBinding {
    void bind(PName pn) throws PException;

    void unbind() throws PException;

    boolean exist(Object conn) throws PException;

    /**
     * Gives the binding a new name for the object identified by infoItem.
     */
    PName export(Object conn, Object infoItem) throws PException;

    PName getPName();

    /**
     * Marks the bound object as deleted; the next write removes its data.
     */
    void unexport(Object conn) throws PException;

    void read(Object conn, PAccessor pa, Object tx) throws PException;

    void write(Object conn, PAccessor pa) throws PException;
}
