// Stand-in for JORM (ObjectWeb persistence framework), which no registry serves whole.
package org.objectweb.jorm.type.api;

public interface PTypeSpace {
    PType OBJINT = new PType("java.lang.Integer");

    PType STRING = new PType("java.lang.String");
}
