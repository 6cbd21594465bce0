/*
 * Receives CORBA requests for a customer remote object and turns each one into a Java call on a
 * target object, then writes the result or a declared exception into the reply. The ORB calls
 * _invoke with an operation name, and _invoke picks a private handler for that name. Each handler
 * reads its arguments from the CORBA_2_3 input stream in parameter order, calls the target, and
 * writes the return value. setTarget must supply the target before any request arrives, and
 * orb(ORB) ties this servant to an ORB. Checked bean exceptions become user-exception replies;
 * other failures reach the client as CORBA system exceptions.
 */
package org.objectweb.jonas_gen.com.titan.customer;

import com.titan.customer.AddressDO;
import com.titan.customer.Name;

import java.rmi.Remote;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;

import org.objectweb.jonas_ejb.container.JEntityRemote;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.UnknownException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.Servant;

/**
 * Extends Servant so the POA can activate it, and implements Tie so the RMI-IIOP runtime can
 * attach the target and the ORB.
 */
public class _JOnASCustomerEJB_936877869Remote_Tie extends Servant implements Tie {
    /**
     * Every handler calls this object. It stays null until setTarget runs, so a request that
     * arrives earlier throws a NullPointerException, which _invoke wraps in UnknownException.
     */
    private JOnASCustomerEJB_936877869Remote target = null;
    /**
     * These are the repository ids reported as supported interfaces, with the customer interface
     * first and EJBObject second.
     */
    private static final String[] _type_ids = new String[] { "RMI:com.titan.customer.CustomerRemote:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000" };

    /**
     * Both arguments are ignored: every object id reports the same two interfaces, and the shared
     * static array itself is returned.
     */
    public String[] _all_interfaces(POA poa, byte[] objectId) {
        return _type_ids;
    }

    public void deactivate() {
        try {
            // Looks up this servant's object id in its POA and deactivates it. The POA exceptions
            // for a wrong policy or an inactive servant or object are caught and dropped, so
            // calling this on a servant that is not active returns quietly.
            this._poa().deactivate_object(this._poa().servant_to_id(this));
        } catch (WrongPolicy e) {
        } catch (ObjectNotActive e) {
        } catch (ServantNotActive e) {
        }

    }

    public Remote getTarget() {
        return this.target;
    }

    public ORB orb() {
        return this._orb();
    }

    /**
     * Registers this servant with the given ORB through set_delegate. Only a CORBA_2_3 ORB offers
     * that call, so any other ORB type raises a ClassCastException, which is reported as
     * BAD_PARAM.
     */
    public void orb(ORB orb) {
        try {
            ((org.omg.CORBA_2_3.ORB)orb).set_delegate(this);
        } catch (ClassCastException e) {
            throw new BAD_PARAM("POA Servant needs an org.omg.CORBA_2_3.ORB");
        }
    }

    public void setTarget(Remote remote) {
        // The cast accepts only the customer remote type, so any other Remote fails here rather
        // than at the first request.
        this.target = (JOnASCustomerEJB_936877869Remote)remote;
    }

    public org.omg.CORBA.Object thisObject() {
        return this._this_object();
    }

    /**
     * Every incoming request enters here, and the returned stream is the reply the ORB sends back.
     */
    public OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream input, ResponseHandler handler) throws SystemException {
        try {
            InputStream in = (InputStream)input;
            // dispatch on the operation name, bucketed by its length
            switch(method.length()) {
            case 6:
                if (method.equals("remove")) {
                    return this.remove(in, handler);
                }
                break;
            // For example, "_get_name" has 9 characters, so it lands here and is then matched with
            // equals. Any other 9-character name reaches break and then BAD_OPERATION.
            case 9:
                if (method.equals("_get_name")) {
                    return this._get_name(in, handler);
                }

                if (method.equals("_set_name")) {
                    return this._set_name(in, handler);
                }
                break;
            case 11:
                if (method.equals("_get_handle")) {
                    return this._get_handle(in, handler);
                }

                if (method.equals("isIdentical")) {
                    return this.isIdentical(in, handler);
                }
                break;
            case 12:
                if (method.equals("_get_address")) {
                    return this._get_address(in, handler);
                }

                if (method.equals("_get_EJBHome")) {
                    return this._get_EJBHome(in, handler);
                }
                break;
            case 15:
                if (method.equals("_get_primaryKey")) {
                    return this._get_primaryKey(in, handler);
                }
                break;
            case 18:
                if (method.equals("_get_hasGoodCredit")) {
                    return this._get_hasGoodCredit(in, handler);
                }

                if (method.equals("_set_hasGoodCredit")) {
                    return this._set_hasGoodCredit(in, handler);
                }
                break;
            // The two setAddress overloads are told apart by mangled names that spell out their
            // parameter types. The AddressDO form is 40 characters long.
            case 40:
                if (method.equals("setAddress__com_titan_customer_AddressDO")) {
                    return this.setAddress__com_titan_customer_AddressDO(in, handler);
                }
                break;
            // The four-string overload is 90 characters long. As the last case it needs no break,
            // and a name that does not match drops out to BAD_OPERATION.
            case 90:
                if (method.equals("setAddress__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue")) {
                    return this.setAddress__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue(in, handler);
                }
            }

            // Reached for any unmatched name, including names of a listed length that differ in
            // content.
            throw new BAD_OPERATION();
        } catch (SystemException e) {
            // CORBA system exceptions, including the BAD_OPERATION above and marshalling errors,
            // pass to the ORB unchanged.
            throw e;
        } catch (Throwable e) {
            // Any other Throwable that a handler does not turn into a reply, such as a
            // RuntimeException from the target, reaches the client as an UnknownException.
            throw new UnknownException(e);
        }
    }

    private OutputStream _get_EJBHome(InputStream in, ResponseHandler handler) throws Throwable {
        // The target's type is also a JEntityRemote, so the generic EJBObject operations are
        // called through that type.
        JEntityRemote remote = this.target;
        EJBHome home = remote.getEJBHome();
        OutputStream out = handler.createReply();
        // The home is written as an object reference, not by value.
        Util.writeRemoteObject(out, home);
        return out;
    }

    private OutputStream _get_address(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        AddressDO address = remote.getAddress();
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createReply();
        // AddressDO is marshalled as a value type, so the client receives a copy of its state
        // rather than a reference.
        out.write_value(address, AddressDO.class);
        return out;
    }

    private OutputStream _get_handle(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        Handle handle = remote.getHandle();
        OutputStream out = handler.createReply();
        // The handle is written as an abstract interface, which the runtime sends as a reference
        // or as a value depending on its runtime type.
        Util.writeAbstractObject(out, handle);
        return out;
    }

    private OutputStream _get_hasGoodCredit(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        boolean hasGoodCredit = remote.getHasGoodCredit();
        OutputStream out = handler.createReply();
        out.write_boolean(hasGoodCredit);
        return out;
    }

    private OutputStream _get_name(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        Name name = remote.getName();
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createReply();
        out.write_value(name, Name.class);
        return out;
    }

    private OutputStream _get_primaryKey(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        Object primaryKey = remote.getPrimaryKey();
        OutputStream out = handler.createReply();
        // The key's declared type is Object, so it is written as a CORBA any that carries its own
        // type code.
        Util.writeAny(out, primaryKey);
        return out;
    }

    private OutputStream _set_hasGoodCredit(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        // Each setter reads its one argument from the request and sends an empty normal reply.
        boolean hasGoodCredit = in.read_boolean();
        remote.setHasGoodCredit(hasGoodCredit);
        return handler.createReply();
    }

    private OutputStream _set_name(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        Name name = (Name)in.read_value(Name.class);
        remote.setName(name);
        return handler.createReply();
    }

    private OutputStream isIdentical(InputStream in, ResponseHandler handler) throws Throwable {
        JEntityRemote remote = this.target;
        // The argument arrives as an object reference and is narrowed to EJBObject before the
        // comparison.
        EJBObject other = (EJBObject)in.read_Object(EJBObject.class);
        boolean identical = remote.isIdentical(other);
        OutputStream out = handler.createReply();
        out.write_boolean(identical);
        return out;
    }

    private OutputStream remove(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        try {
            remote.remove();
            return handler.createReply();
        } catch (RemoveException e) {
            // A RemoveException becomes a user-exception reply. The repository id is written first
            // so the client knows which exception to read, and the exception value follows.
            String repositoryId = "IDL:javax/ejb/RemoveEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream exceptionOut = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
            exceptionOut.write_string(repositoryId);
            exceptionOut.write_value(e, RemoveException.class);
            return exceptionOut;
        }
    }

    private OutputStream setAddress__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        // The four strings are read in order, first to fourth, and must match the order the caller
        // wrote them. These reads sit outside the try, so an unmarshalling failure goes to _invoke
        // instead of becoming a user-exception reply.
        String first = (String)in.read_value(String.class);
        String second = (String)in.read_value(String.class);
        String third = (String)in.read_value(String.class);
        String fourth = (String)in.read_value(String.class);
        try {
            remote.setAddress(first, second, third, fourth);
            return handler.createReply();
        } catch (CreateException e) {
            String repositoryId = "IDL:javax/ejb/CreateEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream exceptionOut = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
            exceptionOut.write_string(repositoryId);
            exceptionOut.write_value(e, CreateException.class);
            return exceptionOut;
        } catch (NamingException e) {
            String repositoryId = "IDL:javax/naming/NamingEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream exceptionOut = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
            exceptionOut.write_string(repositoryId);
            exceptionOut.write_value(e, NamingException.class);
            return exceptionOut;
        }
    }

    private OutputStream setAddress__com_titan_customer_AddressDO(InputStream in, ResponseHandler handler) throws Throwable {
        JOnASCustomerEJB_936877869Remote remote = this.target;
        // This follows the same pattern as the four-string overload, but reads a single AddressDO
        // value type instead of four strings.
        AddressDO address = (AddressDO)in.read_value(AddressDO.class);
        try {
            remote.setAddress(address);
            return handler.createReply();
        } catch (CreateException e) {
            String repositoryId = "IDL:javax/ejb/CreateEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream exceptionOut = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
            exceptionOut.write_string(repositoryId);
            exceptionOut.write_value(e, CreateException.class);
            return exceptionOut;
        } catch (NamingException e) {
            String repositoryId = "IDL:javax/naming/NamingEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream exceptionOut = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
            exceptionOut.write_string(repositoryId);
            exceptionOut.write_value(e, NamingException.class);
            return exceptionOut;
        }
    }

}
