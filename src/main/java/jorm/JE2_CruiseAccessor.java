/*
 * Accessor contract for cruise state: plain getters and setters for JONASAUTOPKFIELD and name, and
 * PName-valued ones for the reservations and ship relations, which take an extra Object argument
 * and may throw PExceptionIO.
 */
package jorm;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PName;

/**
 * The persistent fields of CruiseEJB as the binding reads and writes them.
 */
public interface JE2_CruiseAccessor extends PAccessor {
    Integer paGetJONASAUTOPKFIELD();

    void paSetJONASAUTOPKFIELD(Integer JONASAUTOPKFIELD);

    String paGetName();

    void paSetName(String name);

    PName paGetReservations(Object conn) throws PExceptionIO;

    void paSetReservations(PName pname, Object conn) throws PExceptionIO;

    PName paGetShip(Object conn) throws PExceptionIO;

    void paSetShip(PName pname, Object conn) throws PExceptionIO;
}
