package jorm;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PName;

/**
 * Persistent fields of ShipEJB: column name, the key id and the hidden sets jonasCMRCabin_Ship
 * and jonasCMRCruise_Ship.
 */
public interface JE2_ShipAccessor extends PAccessor {

    String paGetName();

    void paSetName(String param);

    Integer paGetId();

    void paSetId(Integer param);

    /**
     * Hidden sets with no accessor in ShipLocal or ShipBean. Each is one PName read through the
     * owner argument.
     */
    PName paGetJonasCMRCabin_Ship(Object fieldOwner) throws PExceptionIO;

    void paSetJonasCMRCabin_Ship(PName pName, Object fieldOwner) throws PExceptionIO;

    PName paGetJonasCMRCruise_Ship(Object fieldOwner) throws PExceptionIO;

    void paSetJonasCMRCruise_Ship(PName pName, Object fieldOwner) throws PExceptionIO;
}
