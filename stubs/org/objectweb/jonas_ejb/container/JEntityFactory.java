// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EntityBean;

import org.objectweb.jonas_ejb.container.jorm.Coder;
import org.objectweb.jonas_ejb.container.jorm.KeyPName;
import org.objectweb.jonas_ejb.container.jorm.PObject;
import org.objectweb.jonas_ejb.container.jorm.PObjectHome;
import org.objectweb.jorm.naming.api.PName;

/**
 * The container's part for one entity bean: its homes, the local objects of its entities and the
 * entity switch of each identity. Homes and local objects are proxies whose calls run the bean's
 * methods (ejbCreate, ejbFind*, ejbHome*, business methods) on the generated bean class.
 */
public abstract class JEntityFactory {
    private final JContainer container;
    private final String ejbName;
    private final Class beanClass;
    private final Class[] localInterfaces;
    private final EJBLocalHome localHome;
    private EJBHome home = null;
    private Class remoteClass = null;
    private final Map switches = new HashMap();
    private EntityBean finder = null;

    protected JEntityFactory(JContainer container, String ejbName, Properties descriptor) throws ClassNotFoundException {
        this.container = container;
        this.ejbName = ejbName;
        beanClass = Class.forName(descriptor.getProperty(ejbName + ".class"));
        localInterfaces = new Class[] {Class.forName(descriptor.getProperty(ejbName + ".local")),
            Class.forName(beanClass.getPackage().getName() + ".JOnAS" + ejbName + "CoherenceHelper"), PObject.class};
        // The homes here are dynamic proxies that pick the bean method by name at each call,
        // whereas JOnAS runs classes generated for the bean at deployment.
        localHome = (EJBLocalHome) Proxy.newProxyInstance(beanClass.getClassLoader(),
            new Class[] {Class.forName(descriptor.getProperty(ejbName + ".localHome")), PObjectHome.class, Coder.class},
            new HomeHandler(false));
        String homeName = descriptor.getProperty(ejbName + ".home");
        if (homeName != null) {
            remoteClass = Class.forName(descriptor.getProperty(ejbName + ".remote"));
            home = (EJBHome) Proxy.newProxyInstance(beanClass.getClassLoader(),
                new Class[] {Class.forName(homeName)}, new HomeHandler(true));
        }
    }

    public abstract PName getPName(Object key);

    public JContainer getContainer() {
        return container;
    }

    public String getEjbName() {
        return ejbName;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    public EJBLocalHome getLocalHome() {
        return localHome;
    }

    /**
     * The remote home, null for a bean without a remote view.
     */
    public EJBHome getHome() {
        return home;
    }

    public String toString() {
        return ejbName;
    }

    /**
     * The switch of an identity, made when the identity is first asked for.
     */
    public synchronized JEntitySwitch getSwitch(PName pn) {
        JEntitySwitch sw = (JEntitySwitch) switches.get(pn);
        if (sw == null) {
            sw = new JEntitySwitch(this, pn);
            switches.put(pn, sw);
        }
        return sw;
    }

    public synchronized void register(PName pn, JEntitySwitch sw) {
        switches.put(pn, sw);
    }

    public synchronized void forget(PName pn) {
        switches.remove(pn);
    }

    public EJBLocalObject getLocalObject(PName pn) {
        // Each call makes a new proxy for the identity, so two local objects of one entity compare
        // equal only through the PName test in LocalHandler, not by reference.
        return (EJBLocalObject) Proxy.newProxyInstance(beanClass.getClassLoader(), localInterfaces, new LocalHandler(pn));
    }

    public JEntityRemote newRemote(JEntitySwitch sw) throws Exception {
        return remoteClass == null ? null
            : (JEntityRemote) remoteClass.getConstructor(new Class[] {JEntitySwitch.class}).newInstance(new Object[] {sw});
    }

    /**
     * A new instance of the bean class with its context on the given switch.
     */
    public EntityBean newInstance(JEntitySwitch sw) throws Exception {
        EntityBean bean = (EntityBean) beanClass.newInstance();
        bean.setEntityContext(new JEntityContext(this, sw));
        return bean;
    }

    /**
     * Runs the public method of that name whose parameters accept the arguments.
     */
    static Object call(Object target, String name, Object[] args) throws Exception {
        int n = args == null ? 0 : args.length;
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (!methods[i].getName().equals(name) || types.length != n) {
                continue;
            }
            boolean accepts = true;
            for (int j = 0; j < n; j++) {
                accepts &= args[j] == null || types[j].isPrimitive() || types[j].isInstance(args[j]);
            }
            if (accepts) {
                return methods[i].invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    /**
     * Runs the calls of a local or remote home.
     */
    private class HomeHandler implements InvocationHandler {
        private final boolean remote;

        HomeHandler(boolean remote) {
            this.remote = remote;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (m.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? Boolean.valueOf(proxy == args[0])
                    : name.equals("hashCode") ? (Object) new Integer(System.identityHashCode(proxy)) : ejbName + " home";
            }
            if (name.equals("decode")) {
                return getPName(args[0]);
            }
            if (name.equals("getPObject")) {
                return view((PName) args[0]);
            }
            try {
                if (name.equals("create")) {
                    return view(new JEntitySwitch(JEntityFactory.this, null).create(args));
                }
                synchronized (JEntityFactory.this) {
                    if (finder == null) {
                        // All finder and home methods share this one instance under its lock,
                        // where JOnAS takes instances from a pool.
                        finder = newInstance(new JEntitySwitch(JEntityFactory.this, null));
                    }
                }
                // One finder instance serves every thread, and its switch holds the key it checks.
                synchronized (finder) {
                    if (name.startsWith("find")) {
                        return views(call(finder, "ejbF" + name.substring(1), args));
                    }
                    return call(finder, "ejbHome" + Character.toUpperCase(name.charAt(0)) + name.substring(1), args);
                }
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }

        private Object view(PName pn) throws Exception {
            return remote ? (Object) getSwitch(pn).getEJBObject() : getLocalObject(pn);
        }

        private Object views(Object found) throws Exception {
            if (found instanceof PName) {
                return view((PName) found);
            }
            Collection objects = new ArrayList();
            for (Iterator it = ((Collection) found).iterator(); it.hasNext();) {
                objects.add(view((PName) it.next()));
            }
            return objects;
        }
    }

    /**
     * Runs the calls of the local objects of one identity.
     */
    private class LocalHandler implements InvocationHandler {
        private final PName pn;

        LocalHandler(PName pn) {
            this.pn = pn;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("equals") && m.getDeclaringClass() == Object.class) {
                return Boolean.valueOf(args[0] instanceof PObject && pn.equals(((PObject) args[0]).getPName()));
            } else if (name.equals("hashCode")) {
                return new Integer(pn.hashCode());
            } else if (name.equals("toString")) {
                return ejbName + "[" + pn + "]";
            } else if (name.equals("getPName")) {
                return pn;
            } else if (name.equals("getPrimaryKey")) {
                return KeyPName.keyOf(pn);
            } else if (name.equals("getEJBLocalHome")) {
                return localHome;
            } else if (name.equals("isIdentical")) {
                return Boolean.valueOf(proxy.equals(args[0]));
            } else if (name.equals("remove")) {
                getSwitch(pn).remove();
                return null;
            }
            JEntitySwitch sw = getSwitch(pn);
            EntityBean bean = sw.preInvoke();
            try {
                return beanClass.getMethod(name, m.getParameterTypes()).invoke(bean, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            } finally {
                sw.postInvoke();
            }
        }
    }
}
