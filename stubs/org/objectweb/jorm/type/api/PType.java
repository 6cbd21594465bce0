// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.type.api;

/**
 * The type of a persistent value.
 */
public class PType {
    private final String name;

    public PType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
