/*
 * Accessor contract for customer state: plain getters and setters for the credit flag, first and
 * last name and the id key, and PName-valued ones for four relations: reservations, phone numbers,
 * credit card and home address.
 */
package jorm;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PName;

/**
 * The persistent fields of CustomerEJB as the binding reads and writes them.
 */
public interface JE2_CustomerAccessor extends PAccessor {
    boolean paGetHasGoodCredit();

    void paSetHasGoodCredit(boolean hasGoodCredit);

    String paGetFirstName();

    void paSetFirstName(String firstName);

    Integer paGetId();

    void paSetId(Integer id);

    String paGetLastName();

    void paSetLastName(String lastName);

    /**
     * Unlike the plain field accessors above, the relation getters and setters take an extra
     * Object argument and declare PExceptionIO.
     */
    PName paGetReservations(Object conn) throws PExceptionIO;

    void paSetReservations(PName pname, Object conn) throws PExceptionIO;

    PName paGetPhoneNumbers(Object conn) throws PExceptionIO;

    void paSetPhoneNumbers(PName pname, Object conn) throws PExceptionIO;

    PName paGetCreditCard(Object conn) throws PExceptionIO;

    void paSetCreditCard(PName pname, Object conn) throws PExceptionIO;

    PName paGetHomeAddress(Object conn) throws PExceptionIO;

    void paSetHomeAddress(PName pname, Object conn) throws PExceptionIO;
}
