// Stand-in for the JOnAS EJB container, an application server that no registry serves.
package org.objectweb.jonas_ejb.container.jorm;

import java.beans.Introspector;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

import org.objectweb.jonas_ejb.container.JContainer;
import org.objectweb.jonas_ejb.container.JEntityFactory;
import org.objectweb.jonas_ejb.container.JEntitySwitch;
import org.objectweb.jorm.api.PBinding;
import org.objectweb.jorm.api.PClassMapping;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.naming.api.PBinder;
import org.objectweb.jorm.naming.api.PName;
import org.objectweb.jorm.naming.api.PNameCoder;
import org.objectweb.medor.api.MedorException;
import org.objectweb.medor.expression.api.ParameterOperand;
import org.objectweb.medor.tuple.api.TupleCollection;
import org.objectweb.medor.type.lib.PTypeSpaceMedor;

/**
 * The factory of one CMP bean: its class mapping and binder over a JDBC table named after the
 * bean, the naming of its relation sets, and the queries of the deployment descriptor.
 */
public class MedorFactory extends JEntityFactory implements PClassMapping, PBinder {
    public static final int COLUMN = 0;
    public static final int REFERENCE = 1;
    public static final int SET = 2;

    /**
     * One persistent field, as the bean's JE2_*Accessor interface declares it.
     */
    public static class Field {
        public String name;
        public int kind;
        public Class type;
        public Method getter;
        public Method setter;
        public String target;
    }

    // Every read answers "no transaction": this container begins none.
    private static final TransactionManager NO_TRANSACTIONS = (TransactionManager) Proxy.newProxyInstance(
        TransactionManager.class.getClassLoader(), new Class[] {TransactionManager.class},
        new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getName().equals("getTransaction")) {
                    return null;
                }
                throw new SystemException("No transactions in this container: " + m.getName());
            }
        });

    private final Properties descriptor;
    private final String keyField;
    private final List fields = new ArrayList();
    private final Map genClassMappings = new HashMap();

    public MedorFactory(JContainer container, String ejbName, Properties descriptor) throws Exception {
        super(container, ejbName, descriptor);
        this.descriptor = descriptor;
        keyField = descriptor.getProperty(ejbName + ".key");
        Method[] methods = accessorInterface().getMethods();
        // Sorted so that the columns keep one order from one run to the next.
        Arrays.sort(methods, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Method) a).getName().compareTo(((Method) b).getName());
            }
        });
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!m.getName().startsWith("paGet")) {
                continue;
            }
            Field f = new Field();
            String suffix = m.getName().substring(5);
            f.name = Introspector.decapitalize(suffix);
            f.getter = m;
            f.type = m.getReturnType();
            if (m.getParameterTypes().length == 0) {
                f.kind = COLUMN;
                f.setter = m.getDeclaringClass().getMethod("paSet" + suffix, new Class[] {f.type});
            } else {
                f.setter = m.getDeclaringClass().getMethod("paSet" + suffix, new Class[] {PName.class, Object.class});
                f.target = descriptor.getProperty(ejbName + ".ref." + f.name);
                f.kind = REFERENCE;
                if (f.target == null) {
                    f.target = descriptor.getProperty(ejbName + ".set." + f.name);
                    f.kind = SET;
                    genClassMappings.put(f.name, new GenClassMapping(this, f.name, f.target));
                }
                if (f.target == null) {
                    throw new IllegalStateException("No target bean for the CMR field " + ejbName + "." + f.name);
                }
            }
            fields.add(f);
        }
    }

    private Class accessorInterface() {
        Class[] interfaces = getBeanClass().getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i].getSimpleName().startsWith("JE2_")) {
                return interfaces[i];
            }
        }
        throw new IllegalStateException(getBeanClass() + " implements no JE2_ accessor");
    }

    public List getFields() {
        return fields;
    }

    public String getKeyField() {
        return keyField;
    }

    /**
     * Creates the bean's table, the link table of each relation set and the sequence of its
     * automatic keys, unless they exist (another container may have deployed on the database).
     */
    public void createTables(Object conn) throws PException {
        StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS " + getEjbName() + " (");
        String sep = "";
        for (Iterator it = fields.iterator(); it.hasNext();) {
            Field f = (Field) it.next();
            if (f.kind == SET) {
                update(conn, "CREATE TABLE IF NOT EXISTS " + getEjbName() + "_" + f.name
                    + " (owner INT NOT NULL, element INT NOT NULL)", null);
                continue;
            }
            sql.append(sep).append(f.name).append(' ').append(f.kind == REFERENCE ? "INT" : sqlType(f.type));
            if (f.name.equals(keyField)) {
                sql.append(" PRIMARY KEY");
            }
            sep = ", ";
        }
        update(conn, sql.append(')').toString(), null);
        update(conn, "CREATE SEQUENCE IF NOT EXISTS " + getEjbName() + "_seq", null);
    }

    private static String sqlType(Class type) {
        if (type == int.class || type == Integer.class) {
            return "INT";
        } else if (type == boolean.class) {
            return "BOOLEAN";
        } else if (type == double.class) {
            return "DOUBLE";
        } else if (type == Date.class) {
            return "TIMESTAMP";
        } else if (type == String.class) {
            return "VARCHAR(255)";
        }
        throw new IllegalArgumentException("No column type for " + type);
    }

    // ------------------------------------------------------------------------
    // Names
    // ------------------------------------------------------------------------

    public PName getPName(Object key) {
        return new KeyPName(this, key);
    }

    public PName getNull() {
        return new KeyPName(this, null);
    }

    public PClassMapping getBinderClassMapping() {
        return this;
    }

    public PBinder getPBinder() {
        return this;
    }

    public PBinding createPBinding() {
        return new JEntitySwitch(this, null);
    }

    /**
     * The coder of a CMR field: the target bean's binder for a reference, the naming context of
     * the relation set for a set.
     */
    public PNameCoder getPNameCoder(String field) {
        if (genClassMappings.containsKey(field)) {
            return (PNameCoder) genClassMappings.get(field);
        }
        String target = descriptor.getProperty(getEjbName() + ".ref." + field);
        return target == null ? null : (PNameCoder) getContainer().getBeanFactory(target);
    }

    public PClassMapping getGenClassMapping(String field) {
        return (PClassMapping) genClassMappings.get(field);
    }

    // ------------------------------------------------------------------------
    // Connections and queries
    // ------------------------------------------------------------------------

    public Object getConnection(Object hints) throws PException {
        try {
            return getContainer().openConnection();
        } catch (SQLException e) {
            throw new PException(e, "Cannot open a connection");
        }
    }

    public void releaseConnection(Object conn) throws PException {
        try {
            ((Connection) conn).close();
        } catch (SQLException e) {
            throw new PException(e, "Cannot close a connection");
        }
    }

    /**
     * Runs SQL that changes rows; a null conn opens a connection for this statement.
     */
    public int update(Object conn, String sql, Object[] params) throws PException {
        Connection c = null;
        try {
            c = conn == null ? getContainer().openConnection() : (Connection) conn;
            PreparedStatement ps = prepare(c, sql, params);
            try {
                return ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new PException(e, "Failed: " + sql);
        } finally {
            close(conn, c);
        }
    }

    /**
     * Runs a query and returns its rows, each an Object[]; a null conn opens a connection for it.
     */
    public List query(Object conn, String sql, Object[] params) throws PException {
        Connection c = null;
        try {
            c = conn == null ? getContainer().openConnection() : (Connection) conn;
            PreparedStatement ps = prepare(c, sql, params);
            try {
                ResultSet rs = ps.executeQuery();
                int size = rs.getMetaData().getColumnCount();
                List rows = new ArrayList();
                while (rs.next()) {
                    Object[] row = new Object[size];
                    for (int i = 0; i < size; i++) {
                        row[i] = rs.getObject(i + 1);
                        if (row[i] instanceof Timestamp) {
                            row[i] = new Date(((Timestamp) row[i]).getTime());
                        }
                    }
                    rows.add(row);
                }
                return rows;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new PException(e, "Failed: " + sql);
        } finally {
            close(conn, c);
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object p = params[i];
            if (p instanceof Date && !(p instanceof Timestamp)) {
                p = new Timestamp(((Date) p).getTime());
            }
            ps.setObject(i + 1, p);
        }
        return ps;
    }

    private static void close(Object given, Connection opened) throws PException {
        if (given == null && opened != null) {
            try {
                opened.close();
            } catch (SQLException e) {
                throw new PException(e, "Cannot close a connection");
            }
        }
    }

    /**
     * Runs query number n of the descriptor for this bean. A PName parameter stands for its key.
     * The last column of each row is the key of a bean of this factory, and is returned as its
     * PName.
     */
    public TupleCollection evaluate(Object conn, int n, ParameterOperand[] params) throws MedorException {
        String sql = descriptor.getProperty(getEjbName() + ".query." + n);
        if (sql == null) {
            throw new MedorException("No query " + n + " for " + getEjbName());
        }
        Object[] values = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            values[i] = params[i].getObject();
            if (params[i].getType() == PTypeSpaceMedor.PNAME) {
                values[i] = KeyPName.keyOf((PName) values[i]);
            }
        }
        try {
            List rows = query(conn, sql, values);
            int size = 0;
            for (Iterator it = rows.iterator(); it.hasNext();) {
                Object[] row = (Object[]) it.next();
                size = row.length;
                row[size - 1] = getPName(row[size - 1]);
            }
            return new RowTuples(rows, size);
        } catch (PException e) {
            throw new MedorException(e);
        }
    }

    /**
     * The next value of the bean's key sequence, shared by every container on the database.
     */
    public int calculateAutomaticPk() {
        try {
            Object[] row = (Object[]) query(null, "SELECT NEXT VALUE FOR " + getEjbName() + "_seq", null).get(0);
            return ((Number) row[0]).intValue();
        } catch (PException e) {
            throw new IllegalStateException("Cannot compute an automatic key for " + getEjbName(), e);
        }
    }

    public TransactionManager getTransactionManager() {
        // In this stub every factory returns the same fixed manager: getTransaction always gives
        // null, and any other call, such as begin, commit or rollback, throws SystemException.
        // JOnAS instead gives the server's JTA transaction manager, so work here never runs inside
        // a transaction.
        return NO_TRANSACTIONS;
    }
}
