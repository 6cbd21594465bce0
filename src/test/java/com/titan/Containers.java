package com.titan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBLocalObject;

import org.objectweb.jonas_ejb.container.JContainer;

/**
 * The containers a test deploys, all on one in-memory database of its own: home() asks the last
 * one deployed (deploying the first when needed), deploy() adds another; stop() stops them.
 */
public class Containers {
    /**
     * Counted across all instances, so each Containers gets its own database name (test1, test2,
     * ...) and tests never share rows.
     */
    private static int databases = 0;
    private final String url = "jdbc:h2:mem:test" + (++databases);
    private final List<JContainer> deployed = new ArrayList<>();

    public String url() {
        return url;
    }

    public JContainer deploy() throws Exception {
        JContainer container = new JContainer(url);
        deployed.add(container);
        return container;
    }

    @SuppressWarnings("unchecked")
    public <T> T home(String ejbName) throws Exception {
        // The newest container answers, so after deploy() calls go through the new container
        // rather than the one that wrote the data.
        JContainer container = deployed.isEmpty() ? deploy() : deployed.get(deployed.size() - 1);
        return (T) container.getBeanFactory(ejbName).getLocalHome();
    }

    /** The primary keys of local objects. */
    public static Set<Object> keys(Collection<?> objects) {
        Set<Object> keys = new HashSet<>();
        for (Object o : objects) {
            // Anything that is not an EJBLocalObject throws ClassCastException; equal keys
            // collapse into one.
            keys.add(((EJBLocalObject) o).getPrimaryKey());
        }
        return keys;
    }

    public void stop() throws Exception {
        for (JContainer container : deployed) {
            container.stop();
        }
    }
}
