// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container;

import org.objectweb.util.monolog.Monolog;
import org.objectweb.util.monolog.api.Logger;

/**
 * The container's loggers, through monolog.
 */
public class TraceEjb {
    public static final Logger logger = Monolog.initialize().getLogger("org.objectweb.jonas_ejb.container");

    public static final Logger interp = Monolog.initialize().getLogger("org.objectweb.jonas_ejb.interp");
}
