/*
 * Accessor contract for reservation state: amount paid, JONASAUTOPKFIELD and date as plain values,
 * and customers, cabins and cruise as PName-valued relations.
 */
package jorm;

import java.util.Date;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PName;

/**
 * The persistent fields of ReservationEJB as the binding reads and writes them.
 */
public interface JE2_ReservationAccessor extends PAccessor {
    double paGetAmountPaid();

    void paSetAmountPaid(double amountPaid);

    Integer paGetJONASAUTOPKFIELD();

    void paSetJONASAUTOPKFIELD(Integer JONASAUTOPKFIELD);

    /**
     * A java.util.Date, the same type the bean sets when a reservation is created.
     */
    Date paGetDate();

    void paSetDate(Date date);

    PName paGetCustomers(Object conn) throws PExceptionIO;

    void paSetCustomers(PName pname, Object conn) throws PExceptionIO;

    PName paGetCabins(Object conn) throws PExceptionIO;

    void paSetCabins(PName pname, Object conn) throws PExceptionIO;

    PName paGetCruise(Object conn) throws PExceptionIO;

    void paSetCruise(PName pname, Object conn) throws PExceptionIO;
}
