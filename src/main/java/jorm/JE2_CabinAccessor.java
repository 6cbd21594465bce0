package jorm;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PName;

/**
 * Persistent fields of CabinEJB: columns bedCount, deckLevel, name and the key id, the reference
 * ship and the hidden set jonasCMRCabin_Reservation.
 */
public interface JE2_CabinAccessor extends PAccessor {

    /**
     * Primitive columns, unlike the Integer key below.
     */
    int paGetBedCount();

    void paSetBedCount(int param);

    int paGetDeckLevel();

    void paSetDeckLevel(int param);

    String paGetName();

    void paSetName(String param);

    Integer paGetId();

    void paSetId(Integer param);

    /**
     * References are held as PName values, not bean objects. The Object argument passes through to
     * the binding.
     */
    PName paGetJonasCMRCabin_Reservation(Object fieldOwner) throws PExceptionIO;

    void paSetJonasCMRCabin_Reservation(PName pName, Object fieldOwner) throws PExceptionIO;

    /**
     * The cabin's ship is one PName naming the ship entity.
     */
    PName paGetShip(Object fieldOwner) throws PExceptionIO;

    void paSetShip(PName ref, Object fieldOwner) throws PExceptionIO;
}
