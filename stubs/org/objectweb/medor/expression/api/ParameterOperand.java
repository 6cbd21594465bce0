// Stand-in for MEDOR (ObjectWeb query framework), which no registry serves whole.
package org.objectweb.medor.expression.api;

import org.objectweb.jorm.type.api.PType;

/**
 * A value given to a query parameter.
 */
public interface ParameterOperand {
    PType getType();

    Object getObject();
}
