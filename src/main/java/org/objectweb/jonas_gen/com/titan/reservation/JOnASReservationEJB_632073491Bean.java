/*
 * Keeps a Reservation entity bean's persistent state in step with storage through JORM. It holds
 * the CMP fields amountPaid, JONASAUTOPKFIELD and date, the multivalued relations customers and
 * cabins, and the single-valued relation cruise, and it wraps the create, find, load, store and
 * remove callbacks around the ReservationBean logic it extends. Business setters mark the shared
 * JEntityContext dirty. The pa* methods read and write the same fields without touching that flag,
 * so values moved through the PBinding, which receives this bean as its accessor, don't count as
 * changes. setEntityContext must run before the other callbacks and relation accessors, because it
 * fills in factory, customers and cabins.
 */
package org.objectweb.jonas_gen.com.titan.reservation;

import com.titan.cruise.CruiseLocal;
import com.titan.reservation.ReservationBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.transaction.SystemException;

import jorm.JE2_ReservationAccessor;

import org.objectweb.jonas_ejb.container.JEntityContext;
import org.objectweb.jonas_ejb.container.JEntityFactory;
import org.objectweb.jonas_ejb.container.JEntitySwitch;
import org.objectweb.jonas_ejb.container.TraceEjb;
import org.objectweb.jonas_ejb.container.jorm.Coder;
import org.objectweb.jonas_ejb.container.jorm.MedorFactory;
import org.objectweb.jonas_ejb.container.jorm.PObject;
import org.objectweb.jonas_ejb.container.jorm.PObjectHome;
import org.objectweb.jonas_ejb.container.jorm.Set;
import org.objectweb.jonas_ejb.lib.JavaType;
import org.objectweb.jonas_gen.com.titan.cabin.JOnASCabinEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.cruise.JOnASCruiseEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.customer.JOnASCustomerEJBCoherenceHelper;
import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PBinding;
import org.objectweb.jorm.api.PClassMapping;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.api.PExceptionExistingDSI;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PBinder;
import org.objectweb.jorm.naming.api.PExceptionExistingName;
import org.objectweb.jorm.naming.api.PExceptionNaming;
import org.objectweb.jorm.naming.api.PName;
import org.objectweb.jorm.naming.api.PNamingContext;
import org.objectweb.medor.api.MedorException;
import org.objectweb.medor.expression.lib.BasicParameterOperand;
import org.objectweb.medor.tuple.api.TupleCollection;
import org.objectweb.util.monolog.api.BasicLevel;

public class JOnASReservationEJB_632073491Bean
        extends ReservationBean implements PAccessor, JE2_ReservationAccessor{

    private double amountPaid;

    /**
     * Primary key value. _ejbCreate sets it from factory.calculateAutomaticPk(), and setPkAllowed
     * blocks later changes through setJONASAUTOPKFIELD.
     */
    private Integer JONASAUTOPKFIELD;

    private Date date;


    /**
     * Persistent set for the customers relation. setEntityContext creates it once with its own
     * class mapping, listener and PBinding, _ejbCreate resets it, and loadGCCustomers fills it
     * lazily.
     */
    private Set customers = null;
 
    /**
     * True once customers has been read for the current state. ejbLoad sets it back to false so
     * the next access reads the set again.
     */
    private boolean customersloaded = false;

    /**
     * Stored name of the customers collection. Null means not yet known, and then paGetCustomers,
     * ejbStore or ejbRemove export a new name from this bean's own key.
     */
    private PName customersPName = null;



    /**
     * Persistent set for the cabins relation, handled the same way as customers.
     */
    private Set cabins = null;
 
    /**
     * True once cabins has been read for the current state. ejbLoad sets it back to false.
     */
    private boolean cabinsloaded = false;

    /**
     * Stored name of the cabins collection. Null means it is exported on demand, as for
     * customersPName.
     */
    private PName cabinsPName = null;




    /**
     * Cached cruise bean. Null means either that there is no cruise or that it is not resolved
     * yet, and loadCMRCruise resolves it from cruisePName.
     */
    private CruiseLocal cruise = null;
 
    /**
     * Stored name of the referenced cruise. paSetCruise sets it and drops the cached bean.
     * setCruise, jonasSetCruise and clearCruise reset it to null, so paGetCruise derives it again
     * on the next write.
     */
    private PName cruisePName = null;




    /**
     * Container context, assigned in setEntityContext. Its dirty flag decides whether ejbStore
     * writes the CMP fields, and its entity switch is cast and used as this bean's PBinding.
     */
    protected JEntityContext ejbContext = null;

    /**
     * Entity factory cast to MedorFactory. It supplies connections, name coders, the automatic
     * key, the transaction manager and finder query evaluation.
     */
    private MedorFactory factory = null;

    /**
     * Opens setJONASAUTOPKFIELD only while super.ejbCreate runs in _ejbCreate. setEntityContext
     * and ejbActivate set it back to false.
     */
    private boolean setPkAllowed = false;


    //==========================================================================
    // Getters and Setters of the fields of the CMP
    //==========================================================================

    public double getAmountPaid() {

        return this.amountPaid;
    }


    public void setAmountPaid(double amountPaid) {

        // Marking the context dirty makes ejbStore write the CMP fields.
        ejbContext.setDirty(true);
        this.amountPaid = amountPaid;
    }


    public double paGetAmountPaid() {

        return this.amountPaid;
    }

    /**
     * Leaves the dirty flag alone, so a value loaded from storage is not taken as a change; the
     * other pa setters follow the same rule.
     */
    public void paSetAmountPaid(double amountPaid) {

        this.amountPaid = amountPaid;
    }

    public Integer getJONASAUTOPKFIELD() {

        return this.JONASAUTOPKFIELD;
    }

    public void setJONASAUTOPKFIELD(Integer JONASAUTOPKFIELD) {

        // Only _ejbCreate opens this window. Even a value set inside super.ejbCreate is then
        // replaced by the automatic key, and any call outside that window throws.
        if (!setPkAllowed)
            throw new IllegalStateException("Must not reset a primary key value" +
                                            "(JONASAUTOPKFIELD field)");

        ejbContext.setDirty(true);
        this.JONASAUTOPKFIELD = JONASAUTOPKFIELD;
    }

    /* PA Methods */

    public Integer paGetJONASAUTOPKFIELD() {

        return this.JONASAUTOPKFIELD;
    }

    public void paSetJONASAUTOPKFIELD(Integer JONASAUTOPKFIELD) {

        this.JONASAUTOPKFIELD = JONASAUTOPKFIELD;
    }

    public Date getDate() {

        return this.date;
    }


    public void setDate(Date date) {

        ejbContext.setDirty(true);
        this.date = date;
    }


    public Date paGetDate() {

        return this.date;
    }

    public void paSetDate(Date date) {

        this.date = date;
    }


    //==========================================================================
    // Getters and Setters of the CMR fields
    //==========================================================================

    //customers getters and setters
    private void loadGCCustomers() {

        // The read runs at most once per loaded state, because customersloaded stays true until
        // ejbLoad clears it.
        if (!customersloaded) {
            try {

                // Fills the set from customersPName inside the current transaction, which is null
                // if the transaction manager fails. getInnerException unwraps the failure so the
                // log and the EJBException carry the root cause.
                customers.read(customersPName, null, jonasGetCurrentTransaction());
                customersloaded = true;

            } catch (PException e) {
                Exception inner = getInnerException(e);
                TraceEjb.logger.log(BasicLevel.ERROR, "impossible to load the CMR field", inner);
                throw new EJBException("Impossible to load the CMR field", inner);
            }
        }
    }
    public java.util.Set getCustomers() {

        loadGCCustomers();
        // Returns the managed set itself rather than a copy, so a caller's edits change the
        // relation directly.
        return customers;
    }

    public void setCustomers(java.util.Set customers) {

        // A multivalued relation can be emptied but never set to null.
        if (customers == null) {
            throw new IllegalArgumentException("Assign a null value to a multivalued relationship");
        }

        loadGCCustomers();

        // The identity check matters: if a caller passes back the set from getCustomers, clearing
        // this.customers first would also empty the source before it is copied.
        if (customers != this.customers) {
            ejbContext.setDirty(true);
            this.customers.clear();
            Iterator it = customers.iterator();
            while (it.hasNext()) {
                this.customers.add(it.next());
            }
        }
    }
    /**
     * With no known name, exports one through the customers naming context from the set's PBinding
     * and this bean's own PName, then returns the cached name on later calls.
     */
    public PName paGetCustomers(Object connection) throws PExceptionIO {
        if (customersPName == null) {
            try {
                customersPName =
                    ((PNamingContext) factory.getPNameCoder(
                            "customers"))
                    .export(
                        connection,
                        customers.gcGetPBinding(),
                        ((PBinding) ejbContext.getEntitySwitch()).getPName());
            } catch (PExceptionIO e) {
                // PExceptionIO passes through unchanged. Other PExceptions are wrapped in
                // PExceptionIO, the only checked type this method declares.
                throw e;
            } catch (PException e) {
                throw new PExceptionIO(e, "Impossible to fetch a PName of the '" + "customers" + "' field");
            }
        }
        return customersPName;
    }

    public void paSetCustomers(PName customersPName, Object connection) throws PExceptionIO {
        // Only records the name. The set's contents are read from it the next time loadGCCustomers
        // runs with customersloaded false.
        this.customersPName = customersPName;
    }

    public java.util.Set jonasGetCustomers() {

        loadGCCustomers();
        return customers;
    }

    public void jonasSetCustomers(java.util.Set customers) {

        if (customers == null) {
            throw new IllegalArgumentException("Assign a null value to a relationship");
        }

        loadGCCustomers();

        // Same identity guard as setCustomers, but elements are added through the two-argument add
        // with false.
        if (customers != this.customers) {
	    
            ejbContext.setDirty(true);
            this.customers.clear();
	    
            Iterator it = customers.iterator();
            while (it.hasNext()) {
                this.customers.add(it.next(), false);
            }
        }
    }
    /**
     * Adds one customer to the loaded set without marking the context dirty. ejbStore instead
     * picks the change up through customers.gcIsModified().
     */
    public void jonasAddCustomers(JOnASCustomerEJBCoherenceHelper obj) {

        loadGCCustomers();
        this.customers.add(obj, false);
    }

    /**
     * Removes one customer from the loaded set. As with jonasAddCustomers, the dirty flag is not
     * touched.
     */
    public void jonasRemoveCustomers(JOnASCustomerEJBCoherenceHelper obj) {

        loadGCCustomers();
        this.customers.remove(obj, false);
    }

    /**
     * Takes no action when a customer element is written.
     */
    public void jonasElemWrittenCustomers(JOnASCustomerEJBCoherenceHelper obj){
    }


    //cabins getters and setters
    private void loadGCCabins() {

        // Same once-per-load read as loadGCCustomers, for cabins. A PException becomes an
        // EJBException carrying the unwrapped cause.
        if (!cabinsloaded) {
            try {

                cabins.read(cabinsPName, null, jonasGetCurrentTransaction());
                cabinsloaded = true;

            } catch (PException e) {
                Exception inner = getInnerException(e);
                TraceEjb.logger.log(BasicLevel.ERROR, "impossible to load the CMR field", inner);
                throw new EJBException("Impossible to load the CMR field", inner);
            }
        }
    }
    public java.util.Set getCabins() {

        loadGCCabins();
        // Returns the managed set itself, so callers edit the relation directly.
        return cabins;
    }

    public void setCabins(java.util.Set cabins) {

        // As for customers, a multivalued relation may be empty but not null.
        if (cabins == null) {
            throw new IllegalArgumentException("Assign a null value to a multivalued relationship");
        }

        loadGCCabins();

        // Guards against clearing the source when a caller passes back the set from getCabins.
        if (cabins != this.cabins) {
            ejbContext.setDirty(true);
            this.cabins.clear();
            Iterator it = cabins.iterator();
            while (it.hasNext()) {
                this.cabins.add(it.next());
            }
        }
    }
    /**
     * Exports and caches a name for the cabins collection from the set's binding and this bean's
     * PName, wrapping non-IO PExceptions in PExceptionIO.
     */
    public PName paGetCabins(Object connection) throws PExceptionIO {
        if (cabinsPName == null) {
            try {
                cabinsPName =
                    ((PNamingContext) factory.getPNameCoder(
                            "cabins"))
                    .export(
                        connection,
                        cabins.gcGetPBinding(),
                        ((PBinding) ejbContext.getEntitySwitch()).getPName());
            } catch (PExceptionIO e) {
                throw e;
            } catch (PException e) {
                throw new PExceptionIO(e, "Impossible to fetch a PName of the '" + "cabins" + "' field");
            }
        }
        return cabinsPName;
    }

    public void paSetCabins(PName cabinsPName, Object connection) throws PExceptionIO {
        // Records the name used by the next lazy read of cabins.
        this.cabinsPName = cabinsPName;
    }

    public java.util.Set jonasGetCabins() {

        loadGCCabins();
        return cabins;
    }

    public void jonasSetCabins(java.util.Set cabins) {

        if (cabins == null) {
            throw new IllegalArgumentException("Assign a null value to a relationship");
        }

        loadGCCabins();

        // Same identity guard as setCabins, with elements added through add(obj, false).
        if (cabins != this.cabins) {
	    
            ejbContext.setDirty(true);
            this.cabins.clear();
	    
            Iterator it = cabins.iterator();
            while (it.hasNext()) {
                this.cabins.add(it.next(), false);
            }
        }
    }
    /**
     * Adds a cabin without marking the context dirty. ejbStore relies on cabins.gcIsModified()
     * instead.
     */
    public void jonasAddCabins(JOnASCabinEJBCoherenceHelper obj) {

        loadGCCabins();
        this.cabins.add(obj, false);
    }

    /**
     * Removes a cabin from the loaded set, leaving the dirty flag alone.
     */
    public void jonasRemoveCabins(JOnASCabinEJBCoherenceHelper obj) {

        loadGCCabins();
        this.cabins.remove(obj, false);
    }

    /**
     * Takes no action when a cabin element is written.
     */
    public void jonasElemWrittenCabins(JOnASCabinEJBCoherenceHelper obj){
    }


    //cruise getters and setters
    private void loadCMRCruise() {

        // While there is no cruise, this runs on every call, but getPObject returns null at once
        // for a null or null-valued name.
        if (cruise == null) {
            try {

                // Passes true, so getPObject resolves the name through the local home and the
                // result can be cast to CruiseLocal.
                cruise = (CruiseLocal) getPObject(cruisePName, true);

            } catch (PException e) {
                TraceEjb.logger.log(BasicLevel.ERROR, "impossible to load the reference", e);
                throw new EJBException("Impossible to load the reference", e);
            }
        }
    }

    private void clearCruise()
            throws RemoveException {

        // Loads the cruise first so the call on it below reaches the current bean. The bean is
        // then marked dirty, and both the cached bean and its name are forgotten.
        loadCMRCruise();

        if (cruise != null)
            ((JOnASCruiseEJBCoherenceHelper) cruise).jonasSetReservations(null);

        ejbContext.setDirty(true);

        cruisePName = null;
        cruise = null;
    }
    public CruiseLocal getCruise() {

        loadCMRCruise();
        return cruise;
    }
    public void setCruise(CruiseLocal cruise) {

        loadCMRCruise();

        // A null argument always takes this branch, and a non-null one does only when it differs
        // by equals from the current cruise. For example, setCruise(null) on a reservation with no
        // cruise calls neither helper but still marks the bean dirty.
        if (cruise == null ||
                !cruise.equals(this.cruise)) {
            try {
                // Keeps the inverse side coherent: this reservation's local object leaves the old
                // cruise's reservations and joins the new one's before the field changes.
                JOnASReservationEJBCoherenceHelper reservationLoc =
                    (JOnASReservationEJBCoherenceHelper) ejbContext.get2EJBLocalObject();
                if (this.cruise != null) {
                    ((JOnASCruiseEJBCoherenceHelper) this.cruise).jonasRemoveReservations(reservationLoc);
                }
                if (cruise != null) {
                    ((JOnASCruiseEJBCoherenceHelper) cruise).jonasAddReservations(reservationLoc);
                }
            } catch (NoSuchObjectLocalException o) {
                // A missing local object is reported as IllegalArgumentException carrying the
                // container's message.
                throw new IllegalArgumentException(o.getMessage());
            }
            ejbContext.setDirty(true);

            // Clearing the name makes paGetCruise derive it again from the new bean at the next
            // write.
            cruisePName = null;
            this.cruise = cruise;
        }
    }
    public PName paGetCruise(Object connection) throws PExceptionIO {
        // Uses the cruise bean's own PName, or the cruise coder's null name when there is none,
        // and caches the result until the relation changes.
        if (cruisePName == null) {
            if (cruise != null) {
                cruisePName = ((PObject) cruise).
                                getPName();
            } else {
                cruisePName = factory.
                                getPNameCoder("cruise").
                                getNull();
            }
        }
        return cruisePName;
    }
    public void paSetCruise(PName cruisePName, Object connection) throws PExceptionIO {
        // Dropping the cached bean makes loadCMRCruise resolve the new name on next access instead
        // of returning a stale bean.
        cruise = null;
        this.cruisePName = cruisePName;
    }
    public JOnASCruiseEJBCoherenceHelper jonasGetCruise() {

        loadCMRCruise();
        return (JOnASCruiseEJBCoherenceHelper) cruise;
    }
    /**
     * Like setCruise but never calls into any cruise bean. _ejbCreate uses it with null to reset
     * the relation.
     */
    public void jonasSetCruise(JOnASCruiseEJBCoherenceHelper obj){

        if (obj == null ||
                !obj.equals(cruise)) {
            ejbContext.setDirty(true);

            cruisePName = null;
            cruise = (CruiseLocal) obj;
        }
    } 


    //==========================================================================
    // EJB callbacks specific modifications
    //==========================================================================

    public  void ejbPostCreate(CruiseLocal cruise, Collection chosenCustomers) {
        // The bean's post-create logic runs first, so whatever it sets is part of the initial
        // write below.
        super.ejbPostCreate(cruise, chosenCustomers);

        PBinding pBinding = (PBinding) ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            // Writes all fields through the PBinding with this bean as accessor, then clears dirty
            // so ejbStore skips the same state unless something changes afterwards.
            pBinding.write(connection, this);
            ejbContext.setDirty(false);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR, "Failed to create bean: ",
                                getInnerException(e));
            // Any failure, including a failed write, becomes an EJBException with the root cause's
            // message.
            throw new EJBException("Failed to create bean: " +
                                   getInnerException(e).getMessage());
        } finally {
            try {
                // A failure to release the connection is only logged, so it never replaces the
                // method's own result or exception.
                if (connection != null) factory.releaseConnection(connection);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR, "Impossible to release connection", e);
            }
        }
    }



    /**
     * Returns the new entity's PName rather than a key object.
     */
    public  PName _ejbCreate(CruiseLocal cruise, Collection chosenCustomers)
            throws CreateException {
        // Resets every persistent field and relation, since this instance may still hold state
        // from an entity it served before.
        amountPaid = 0;

        JONASAUTOPKFIELD = null;

        date = null;


            customers.reset();
            customersPName = null;


            cabins.reset();
            cabinsPName = null;


        // Clears cruise and cruisePName and marks the context dirty, without touching any cruise
        // bean.
        jonasSetCruise(null);


        // The key window is open only around super.ejbCreate. The key from calculateAutomaticPk
        // then overwrites anything set there, so the stored key always comes from the factory.
        setPkAllowed = true;
        super.ejbCreate(cruise, chosenCustomers);
        JONASAUTOPKFIELD = new Integer(factory.calculateAutomaticPk());
        setPkAllowed = false;

        PBinding pBinding = (PBinding) ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            // Exporting registers the key as this entity's name. An existing DSI or name means the
            // key is taken, which gives DuplicateKeyException; any other naming error is reported
            // as an uninitialized key.
            pBinding.export(connection, JavaType.toObject(getJONASAUTOPKFIELD()));
            return pBinding.getPName();
        } catch (PExceptionExistingDSI e) {
            throw new DuplicateKeyException(e.getMessage());
        } catch (PExceptionExistingName e) {
            throw new DuplicateKeyException(e.getMessage());
        } catch (PExceptionNaming ne) {
            throw new CreateException("The pk fields has not been initialized the ejbCreate method of the bean ReservationEJB");
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR, "Failed to create bean: ",
                                getInnerException(e));
            // Remaining failures become CreateException with the root cause's message.
            throw new CreateException("Failed to create bean: " +
                                      getInnerException(e).getMessage());
        } finally {
            try {
                if (connection != null) factory.releaseConnection(connection);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR, "Impossible to release connection", e);
            }
        }
    }




    public  PName ejbFindByPrimaryKey(Integer JONASAUTOPKFIELD)
            throws FinderException {
        // Prefers the local home as the Coder and falls back to the remote home when there is no
        // local one.
        Coder coder = (Coder) ejbContext.getEntityFactory().getLocalHome();
        if (coder == null) {
            coder = (Coder) ejbContext.getEntityFactory().getHome();
        }
        PName pName = null;
        try {
            // Turns the key into a PName. A decode failure is logged and reported as
            // FinderException; otherwise the existence check is left to the PName overload.
            pName = coder.decode(JONASAUTOPKFIELD);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                                "Failed to decode the primary key:"
                                + JONASAUTOPKFIELD, e);
            throw new FinderException(
                    "Failed to decode the primary key:"
                    + JONASAUTOPKFIELD);
        }
        return ejbFindByPrimaryKey(pName);
    }



    public  PName ejbFindByPrimaryKey(PName pName)
            throws FinderException {
        PBinding pBinding = (PBinding) ejbContext.getEntitySwitch();
        Object connection = null;

        try {
            connection = factory.getConnection(null);
            // Binds the entity switch to the name to test existence. On a miss it is unbound
            // again, so the switch keeps no binding to an entity that isn't stored.
            pBinding.bind(pName);
            if (pBinding.exist(connection)) {
                return pName;
            } else {
                pBinding.unbind();
                throw new ObjectNotFoundException("Object not found in database" +
                                                  " (ejbFindByPrimaryKey("
                                                  + pName + "))");
            }
        } catch (ObjectNotFoundException o) {
            // Rethrown as is, since the generic handler below would otherwise turn it into a plain
            // FinderException.
            throw o;
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                                "Failed to find bean from database in ejbFindByPrimaryKey"
                                + pName,
                                getInnerException(e));
            throw new FinderException(
                    "Failed to find bean from database in ejbFindByPrimaryKey");
        } finally {
            try {
                if (connection != null) factory.releaseConnection(connection);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR, "Impossible to release connection", e);
            }
        }

    }


    public Collection ejbFindAllReservations()
            throws FinderException {
        TupleCollection tc = null;
        Object connection = null;

        try {
            // The query takes no parameters, so an empty operand array is passed.
            BasicParameterOperand[] params = new BasicParameterOperand[0];

            connection = factory.getConnection(null);

            tc = factory.evaluate(connection, 1, params);

            Collection ret = new ArrayList();

            // The loop reads the current tuple before advancing with next, so the first row is
            // taken without a preceding next call. An empty result skips the loop and returns an
            // empty list.
            if (!tc.isEmpty()) {
                do {
                    // Each row contributes the object in the column numbered by the metadata size.
                    ret.add(tc.getTuple().getObject(tc.getMetaData().getSize()));
                } while (tc.next());
            }

            return ret;
        } catch (PException e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                                "Problem during the evaluation of FindAllReservations",
                                e);
            throw new FinderException("An error occured during the evaluation of the FindAllReservations request:" +
                                      e.getMessage());
        } catch (MedorException e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                                "Problem during the evaluation of FindAllReservations",
                                e);
            throw new FinderException("An error occured during the evaluation of the FindAllReservations request:" +
                                      e.getMessage());
        } finally {
            // Closes the tuple collection before releasing the connection. Failures in either step
            // are only logged.
            if (tc != null) {
                try {
                    tc.close();
                } catch (Exception e) {
                    TraceEjb.interp.log(BasicLevel.ERROR,
                                        "failed to close the TupleCollection in the finder method FindAllReservations",
                                        e);
                }
            }

            if (connection != null) {
                try {
                    factory.releaseConnection(connection);
                } catch (Exception e) {
                    TraceEjb.logger.log(BasicLevel.ERROR,
                                        "impossible to close a connection", e);
                }
            }
        }
    }



    public  void setEntityContext(EntityContext ec) {
        // Closes the key window whenever a context is assigned.
        setPkAllowed = false;

        ejbContext = (JEntityContext) ec;

        // Factory and relation sets are built only on the first context assignment; later
        // assignments reuse them.
        if (factory == null) {
            this.factory = (MedorFactory) ejbContext.getEntityFactory();

            this.customers = new Set();
            PClassMapping customers_cmap = factory.getGenClassMapping("customers");
            customers.setPClassMapping(customers_cmap);
            // Each set gets its class mapping and a listener built with this bean before its
            // PBinding is created. Failing to create the binding throws EJBException.
            customers.setListener(new customersOfReservationEJBListener(this));

            try {
                customers.setPBinding(customers_cmap.createPBinding());
            } catch (PException pe) {
                TraceEjb.interp.log(BasicLevel.ERROR, "Impossible to create a PBinding for the relation customers", pe);
                throw new EJBException("Impossible to create a PBinding for the relation customers", pe);
            }


            this.cabins = new Set();
            PClassMapping cabins_cmap = factory.getGenClassMapping("cabins");
            cabins.setPClassMapping(cabins_cmap);
            cabins.setListener(new cabinsOfReservationEJBListener(this));

            try {
                cabins.setPBinding(cabins_cmap.createPBinding());
            } catch (PException pe) {
                TraceEjb.interp.log(BasicLevel.ERROR, "Impossible to create a PBinding for the relation cabins", pe);
                throw new EJBException("Impossible to create a PBinding for the relation cabins", pe);
            }
        }
        // The superclass receives the context only after the relation sets exist.
        super.setEntityContext(ec);
    }
    public  void ejbActivate() {
        // Closes the key window again for an instance coming back into use.
        setPkAllowed = false;
        super.ejbActivate();
    }

    public  void ejbLoad() {
        Object connection = null;

        PBinding pBinding = (PBinding) ejbContext.getEntitySwitch();
        try {
            connection = factory.getConnection(null);
            // Binds the entity switch to the key the container holds, then reads all fields into
            // this bean through the pa setters within the current transaction.
            pBinding.bind((PName) ((JEntitySwitch) pBinding).getPrimaryKey());
            pBinding.read(connection, this, jonasGetCurrentTransaction());

            // Marks both sets as not loaded so their next access rereads them. Dirty is cleared
            // because the fields now match storage.
            customersloaded = false;
            cabinsloaded = false;
            ejbContext.setDirty(false);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR, "Jorm could not load bean instance");
            throw new EJBException(getInnerException(e));
        } finally {
            try {
                if (connection != null) factory.releaseConnection(connection);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR, "Impossible to release connection", e);
            }
        }
        // The bean's own ejbLoad runs only after the persistent state is in place.
        super.ejbLoad();
    }



    public  void ejbStore() {
        // The bean's ejbStore runs first, so changes it makes are included in the write.
        super.ejbStore();
        // Nothing is written unless the CMP fields are dirty or a relation set reports a
        // modification.
        if(ejbContext.isDirty() || customers.gcIsModified() || cabins.gcIsModified()){
            Object connection = null;

            try {
                PName pk = null;
                // The connection is opened lazily. When only a relation changed, it is still null
                // when a missing relation name is exported, and it is opened just before that
                // set's write.
                if(ejbContext.isDirty()){

                    connection = factory.getConnection(null);
                    PBinding pBinding = (PBinding) ejbContext.getEntitySwitch();
                    // The key is kept in pk so the relation names below can be exported from it.
                    pk = (PName)((JEntitySwitch) pBinding).getPrimaryKey();
                    pBinding.bind(pk);
                    pBinding.write(connection,this);
                    ejbContext.setDirty(false);
                }


                if(customers.gcIsModified()){
                    // A relation that has no stored name yet gets one exported from pk. pk is
                    // fetched from the entity switch when the fields were not written.
                    if(customersPName == null){
                        if (pk == null) {
                          pk = (PName)
                               ejbContext.
                               getEntitySwitch().
                               getPrimaryKey();
                        }
                        try {
                            customersPName =
                                 ((PNamingContext) factory
                                 .getPNameCoder("customers"))
                                 .export(connection,customers.gcGetPBinding(), pk);
                        } catch (PExceptionIO e) {
                            throw e;
                        } catch (PException e) {
                            throw new PExceptionIO(e, "Impossible to fetch a PName of the '" + "customers" + "' field");
                        }
                    }
                    if (connection == null)
                        connection = factory.
                             getConnection(null);
                    customers.write(customersPName, connection);

                }

                if(cabins.gcIsModified()){
                    if(cabinsPName == null){
                        if (pk == null) {
                          pk = (PName)
                               ejbContext.
                               getEntitySwitch().
                               getPrimaryKey();
                        }
                        try {
                            cabinsPName =
                                 ((PNamingContext) factory
                                 .getPNameCoder("cabins"))
                                 .export(connection,cabins.gcGetPBinding(), pk);
                        } catch (PExceptionIO e) {
                            throw e;
                        } catch (PException e) {
                            throw new PExceptionIO(e, "Impossible to fetch a PName of the '" + "cabins" + "' field");
                        }
                    }
                    if (connection == null)
                        connection = factory.
                             getConnection(null);
                    cabins.write(cabinsPName, connection);

                }

            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR, "Impossible to store", getInnerException(e));
                // Every failure, including a rethrown PExceptionIO, becomes an EJBException.
                throw new EJBException(e);
            } finally {
                try {
                    if (connection != null) factory.releaseConnection(connection);
                } catch (Exception e) {
                    TraceEjb.logger.log(BasicLevel.ERROR, "Impossible to release connection", e);
                }
            }
        }
    }



    /**
     * Re-entry guard: while this instance clears its relations, a nested ejbRemove on it returns
     * at once.
     */
    private boolean ejbRemoveCalled = false;

    public  void ejbRemove()
            throws RemoveException {

        if (ejbRemoveCalled)
            return;

        ejbRemoveCalled = true;
        try {
            // The bean's ejbRemove runs before any relation is cleared.
            super.ejbRemove();

            // removing CMR

            //collection persistent
            this.loadGCCustomers();
            // Each set is loaded before it is cleared, so the clear covers its stored contents.
            customers.clear();

            this.loadGCCabins();
            cabins.clear();

            //reference
            setCruise(null);

        } finally {
            // Reset even when clearing fails, so a later ejbRemove on this instance is not
            // skipped.
            ejbRemoveCalled = false;
        }

        PBinding pBinding = (PBinding) ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            PName pk = (PName) ((JEntitySwitch) pBinding).getPrimaryKey();
            pBinding.bind(pk);
            // The entity's name is unexported, then the remaining state is written.
            pBinding.unexport(connection);
            pBinding.write(connection, this);

            // Exports a name for each relation if it has none, then unexports that name and writes
            // the emptied set under it.
            if (customersPName == null) {
                customersPName =
                    ((PNamingContext) factory
                     .getPNameCoder("customers"))
                    .export(connection, customers.gcGetPBinding(), pk);
            }
            PBinding customersBinding = customers.gcGetPBinding();
            customersBinding.bind(customersPName);
            customersBinding.unexport(connection);
            customers.write(customersPName, connection);



            if (cabinsPName == null) {
                cabinsPName =
                    ((PNamingContext) factory
                     .getPNameCoder("cabins"))
                    .export(connection, cabins.gcGetPBinding(), pk);
            }
            PBinding cabinsBinding = cabins.gcGetPBinding();
            cabinsBinding.bind(cabinsPName);
            cabinsBinding.unexport(connection);
            cabins.write(cabinsPName, connection);



            // Clears dirty after the final write, so ejbStore's dirty check does not write the
            // fields again.
            ejbContext.setDirty(false);

        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR, "Impossible to remove", getInnerException(e));
            // Only the message is kept in the RemoveException; the root cause is logged on the
            // line above.
            throw new RemoveException(e.getMessage());
        } finally {
            try {
                if (connection != null) factory.releaseConnection(connection);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR, "Impossible to release connection", e);
            }
        }
    }



    //==========================================================================
    // Internal methods used by JOnAS
    //==========================================================================
    private Object getPObject(PName pName, boolean isLocal)
            throws PException {
        // A null or null-valued name yields null, meaning no related bean. Otherwise the name's
        // manager supplies the JEntityFactory whose home turns the name into a bean object.
        if (pName != null && !pName.isNull()) {
            JEntityFactory entityFactory = (JEntityFactory)
                                     ((PBinder) pName.getPNameManager()).getBinderClassMapping();
            // The local home is used when isLocal is true, otherwise the remote home.
            Object home = isLocal ? entityFactory.getLocalHome() : entityFactory.getHome();
            return ((PObjectHome) home).getPObject(pName);
        }
        return null;
    }


    public Object getMemoryInstance() {
        return this;
    }


    /**
     * Follows nested causes through PException, MedorException and EJBException and stops at the
     * first exception of another type or without a cause. For example, an EJBException caused by a
     * PException that nests an SQLException yields the SQLException.
     */
    private static Exception getInnerException(Exception e) {
        boolean done = false;
        Exception current = e;
        while (!done) {
            if (current instanceof PException &&
                    ((PException) current).getNestedException() != null) {
                current = ((PException) current).getNestedException();
            } else if (current instanceof MedorException &&
                    ((MedorException) current).getNestedException() != null) {
                current = ((MedorException) current).getNestedException();
            } else if (current instanceof EJBException &&
                    ((EJBException) current).getCausedByException() != null) {
                current = ((EJBException) current).getCausedByException();
            } else {
                done = true;
            }
        }
        return current;
    }

    private Object jonasGetCurrentTransaction() {
        try {
            // Returns the transaction bound to the current thread. A SystemException is logged and
            // gives null, and reads then proceed without a transaction.
            return factory.getTransactionManager().getTransaction();
        } catch (SystemException se) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                    "Cannot get the current transaction to do the read:", se);
            return null;
        }
    }
}
