/*
 * Accessor contract for address state: plain getters and setters for JONASAUTOPKFIELD and the four
 * string columns, plus a PName-valued customer relation whose getter and setter take an extra
 * Object argument and may throw PExceptionIO.
 */
package jorm;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PName;

/**
 * Persistent fields of AddressEJB as the binding reads and writes them.
 */
public interface JE2_AddressAccessor extends PAccessor {
    Integer paGetJONASAUTOPKFIELD();

    void paSetJONASAUTOPKFIELD(Integer value);

    String paGetStreet();

    void paSetStreet(String value);

    String paGetCity();

    void paSetCity(String value);

    String paGetState();

    void paSetState(String value);

    String paGetZip();

    void paSetZip(String value);

    PName paGetJonasCMRCustomer_Address(Object conn) throws PExceptionIO;

    void paSetJonasCMRCustomer_Address(PName pn, Object conn) throws PExceptionIO;
}
