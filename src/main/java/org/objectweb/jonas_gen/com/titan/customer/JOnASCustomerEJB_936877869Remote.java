/*
 * Each CustomerRemote call is forwarded to the persistent customer bean, and postInvoke sits in a
 * finally block so it runs even when the bean method throws. The getters return the bean's own
 * results. The checked exceptions of the two setAddress overloads pass through to the client
 * unchanged.
 */
package org.objectweb.jonas_gen.com.titan.customer;

import com.titan.customer.AddressDO;
import com.titan.customer.CustomerRemote;
import com.titan.customer.Name;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.objectweb.jonas_ejb.container.JEntityRemote;
import org.objectweb.jonas_ejb.container.JEntitySwitch;

/**
 * Remote object of a CustomerEJB entity, the target of its Tie. Each business method reaches the
 * bean instance of this identity through preInvoke, which loads it when needed, and postInvoke,
 * which stores it after the outermost call. The EJBObject operations come from JEntityRemote.
 */
public class JOnASCustomerEJB_936877869Remote extends JEntityRemote implements CustomerRemote {

    /**
     * Each remote object is tied to the one JEntitySwitch given here, which is passed straight to
     * the JEntityRemote constructor.
     */
    public JOnASCustomerEJB_936877869Remote(JEntitySwitch es) {
        super(es);
    }

    public Name getName() throws RemoteException {
        // preInvoke and the cast run before the try block, so if either fails, postInvoke is not
        // reached for that call.
        JOnASCustomerEJB_936877869Bean bean = (JOnASCustomerEJB_936877869Bean) preInvoke();
        try {
            return bean.getName();
        } finally {
            postInvoke();
        }
    }

    public void setName(Name name) throws RemoteException {
        JOnASCustomerEJB_936877869Bean bean = (JOnASCustomerEJB_936877869Bean) preInvoke();
        try {
            bean.setName(name);
        } finally {
            postInvoke();
        }
    }

    public AddressDO getAddress() throws RemoteException {
        JOnASCustomerEJB_936877869Bean bean = (JOnASCustomerEJB_936877869Bean) preInvoke();
        try {
            return bean.getAddress();
        } finally {
            postInvoke();
        }
    }

    /**
     * Both setAddress overloads declare CreateException and NamingException, which are rethrown as
     * they are. Only RemoteException comes from the remote interface itself.
     */
    public void setAddress(String street, String city, String state, String zip)
        throws RemoteException, CreateException, NamingException {
        JOnASCustomerEJB_936877869Bean bean = (JOnASCustomerEJB_936877869Bean) preInvoke();
        try {
            bean.setAddress(street, city, state, zip);
        } finally {
            postInvoke();
        }
    }

    public void setAddress(AddressDO address) throws RemoteException, CreateException, NamingException {
        JOnASCustomerEJB_936877869Bean bean = (JOnASCustomerEJB_936877869Bean) preInvoke();
        try {
            bean.setAddress(address);
        } finally {
            postInvoke();
        }
    }

    public boolean getHasGoodCredit() throws RemoteException {
        JOnASCustomerEJB_936877869Bean bean = (JOnASCustomerEJB_936877869Bean) preInvoke();
        try {
            return bean.getHasGoodCredit();
        } finally {
            postInvoke();
        }
    }

    public void setHasGoodCredit(boolean hasGoodCredit) throws RemoteException {
        JOnASCustomerEJB_936877869Bean bean = (JOnASCustomerEJB_936877869Bean) preInvoke();
        try {
            bean.setHasGoodCredit(hasGoodCredit);
        } finally {
            postInvoke();
        }
    }
}
