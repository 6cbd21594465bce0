// Stand-in for MEDOR (ObjectWeb query framework), which no registry serves whole.
package org.objectweb.medor.type.lib;

import org.objectweb.jorm.type.api.PType;
import org.objectweb.jorm.type.api.PTypeSpace;

public interface PTypeSpaceMedor extends PTypeSpace {
    /**
     * A parameter that is the PName of a persistent object.
     */
    PType PNAME = new PType("org.objectweb.jorm.naming.api.PName");
}
