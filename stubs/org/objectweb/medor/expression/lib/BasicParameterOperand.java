// Stand-in for MEDOR (ObjectWeb query framework), which no registry serves whole.
package org.objectweb.medor.expression.lib;

import org.objectweb.jorm.type.api.PType;
import org.objectweb.medor.expression.api.ParameterOperand;

public class BasicParameterOperand implements ParameterOperand {
    private final PType type;
    private final String name;
    /**
     * The value is fixed when the operand is built, whereas MEDOR's parameter operands can also
     * have their value set later.
     */
    private final Object value;

    public BasicParameterOperand(PType type, String name, Object value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public PType getType() {
        return type;
    }

    public Object getObject() {
        return value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
