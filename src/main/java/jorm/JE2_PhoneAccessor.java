package jorm;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PName;

/**
 * Persistent fields of PhoneEJB as the binding reads and writes them.
 */
public interface JE2_PhoneAccessor extends PAccessor {
    Integer paGetId();

    void paSetId(Integer value);

    String paGetNumber();

    void paSetNumber(String value);

    /**
     * A field with no accessor in PhoneLocal; kept as a PName.
     */
    PName paGetJonasCMRCustomer_Phone(Object conn) throws PExceptionIO;

    void paSetJonasCMRCustomer_Phone(PName pn, Object conn) throws PExceptionIO;
}
