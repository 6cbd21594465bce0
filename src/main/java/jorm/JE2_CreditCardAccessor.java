package jorm;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PName;

/**
 * The persistent fields of CreditCardEJB as the binding reads and writes them.
 */
public interface JE2_CreditCardAccessor extends PAccessor {
    Integer paGetId();

    void paSetId(Integer id);

    String paGetNumber();

    void paSetNumber(String number);

    /**
     * The customer link is held as a PName, not a bean reference.
     */
    PName paGetCustomer(Object conn) throws PExceptionIO;

    void paSetCustomer(PName pname, Object conn) throws PExceptionIO;
}
