/*
 * Gives a cruise entity bean its JORM persistence: it extends the bean class with fields for the
 * automatic key, the name, the reservations collection and the ship reference, and implements the
 * accessor interfaces whose pa* methods copy that state to and from the persistence binding.
 * Container callbacks drive the flow: setEntityContext builds the reservations Set once,
 * _ejbCreate assigns a key and exports a name, and ejbLoad reads the state and marks the
 * reservations unread. ejbStore writes only what is dirty or modified, and ejbRemove detaches the
 * relations before unexporting. Public setters mark the context dirty, and the finders run MEDOR
 * queries that return PNames. Each persistence step takes a connection from the factory and
 * releases it in a finally block.
 */
package org.objectweb.jonas_gen.com.titan.cruise;

import com.titan.cruise.CruiseBean;
import com.titan.ship.ShipLocal;

import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.RemoveException;

import jorm.JE2_CruiseAccessor;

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
import org.objectweb.jonas_gen.com.titan.reservation.JOnASReservationEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.ship.JOnASShipEJBCoherenceHelper;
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
import org.objectweb.jorm.type.api.PTypeSpace;
import org.objectweb.medor.expression.api.ParameterOperand;
import org.objectweb.medor.expression.lib.BasicParameterOperand;
import org.objectweb.medor.tuple.api.TupleCollection;
import org.objectweb.util.monolog.api.BasicLevel;

/**
 * The instance is its own memory instance for the binding, so the binding reads and writes this
 * object's fields through the pa* accessors below.
 */
public class JOnASCruiseEJB_940348627Bean extends CruiseBean implements PAccessor, JE2_CruiseAccessor {

    // ------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------

    private Integer JONASAUTOPKFIELD;
    private java.lang.String name;

    // CMR

    private Set reservations = null;

    /**
     * Stays false until loadGCReservations has read the collection for the current state. ejbLoad
     * sets it back to false, so the next access reads the set again instead of reusing stale
     * contents.
     */
    private boolean reservationsloaded = false;

    /**
     * This is the persistent name of the reservations collection. It is computed lazily from the
     * bean's own PName by paGetReservations, ejbStore or ejbRemove, whichever needs it first.
     */
    private PName reservationsPName = null;

    /**
     * This is a cached local reference. Null means either there is no ship or it has not been
     * resolved yet, and loadCMRShip resolves it from shipPName in that case.
     */
    private com.titan.ship.ShipLocal ship = null;

    /**
     * Null means the name must be derived again from ship by paGetShip. Every path that changes
     * ship sets this back to null.
     */
    private PName shipPName = null;

    // ------------------------------------------------------------------------
    // Special Attributes
    // ------------------------------------------------------------------------

    protected JEntityContext ejbContext = null;
    /**
     * Set once in setEntityContext and kept for the life of the instance. It supplies connections,
     * query evaluation, name coders, automatic keys and the transaction manager.
     */
    private MedorFactory factory = null;
    /**
     * This is true only around super.ejbCreate inside _ejbCreate, so the bean class may set the
     * key there. Any other call to setJONASAUTOPKFIELD throws.
     */
    private boolean setPkAllowed = false;

    // ------------------------------------------------------------------------
    // Getters/Setters
    // ------------------------------------------------------------------------

    public Integer getJONASAUTOPKFIELD() {
        return JONASAUTOPKFIELD;
    }

    public void setJONASAUTOPKFIELD(Integer newJONASAUTOPKFIELD) {
        if (!setPkAllowed)
            throw new IllegalStateException(
                "Must not reset a primary key value(JONASAUTOPKFIELD field)");
        // The dirty flag makes ejbStore write the entity. The pa* setters skip it because the
        // binding calls them while loading, and a load must not count as a change.
        ejbContext.setDirty(true);
        JONASAUTOPKFIELD = newJONASAUTOPKFIELD;
    }

    /**
     * The pa* accessors are what the binding calls when this object is passed to read or write.
     * They touch only the field, with no dirty flag and no checks.
     */
    public Integer paGetJONASAUTOPKFIELD() {
        return JONASAUTOPKFIELD;
    }

    public void paSetJONASAUTOPKFIELD(Integer JONASAUTOPKFIELD) {
        this.JONASAUTOPKFIELD = JONASAUTOPKFIELD;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String newName) {
        ejbContext.setDirty(true);
        name = newName;
    }

    public java.lang.String paGetName() {
        return name;
    }

    public void paSetName(java.lang.String name) {
        this.name = name;
    }

    /**
     * Reads the collection at most once per load cycle, within the current transaction. On failure
     * it logs the innermost cause and rethrows it wrapped in an EJBException, which callers do not
     * declare.
     */
    private void loadGCReservations() {
        if (!reservationsloaded) {
            try {
                reservations.read(reservationsPName, null,
                    jonasGetCurrentTransaction());
                reservationsloaded = true;
            } catch (PException pe) {
                Exception ie = getInnerException(pe);
                TraceEjb.logger.log(BasicLevel.ERROR,
                    "impossible to load the CMR field", ie);
                throw new EJBException("Impossible to load the CMR field", ie);
            }
        }
    }

    public java.util.Collection getReservations() {
        loadGCReservations();
        return reservations;
    }

    /**
     * Replaces the contents of the existing Set and keeps the Set object itself. The identity
     * check matters: if the caller passes the bean's own collection, clearing it first would leave
     * nothing to copy back.
     */
    public void setReservations(java.util.Collection reservations) {
        if (reservations == null) {
            throw new IllegalArgumentException(
                "Assign a null value to a multivalued relationship");
        }
        // The set is loaded before clearing, so the clear removes the persisted members and not
        // just an empty, unread set.
        loadGCReservations();
        if (reservations != this.reservations) {
            ejbContext.setDirty(true);
            this.reservations.clear();
            Iterator it = reservations.iterator();
            while (it.hasNext()) {
                this.reservations.add(it.next());
            }
        }
    }

    /**
     * Exports a name built from the set's binding and the bean's own PName the first time it is
     * needed. A PExceptionIO passes through, and any other PException is wrapped, so callers only
     * ever see PExceptionIO.
     */
    public PName paGetReservations(Object ctx) throws PExceptionIO {
        if (reservationsPName == null) {
            try {
                PNamingContext nc = (PNamingContext) factory
                    .getPNameCoder("reservations");
                reservationsPName = nc.export(ctx, reservations.gcGetPBinding(),
                    ((PBinding) ejbContext.getEntitySwitch()).getPName());
            } catch (PExceptionIO pe) {
                throw pe;
            } catch (PException pe) {
                throw new PExceptionIO(pe,
                    "Impossible to fetch a PName of the 'reservations' field");
            }
        }
        return reservationsPName;
    }

    /**
     * Only records the name. The set's contents are fetched later by loadGCReservations using this
     * name.
     */
    public void paSetReservations(PName pname, Object ctx) throws PExceptionIO {
        reservationsPName = pname;
    }

    public java.util.Collection jonasGetReservations() {
        loadGCReservations();
        return reservations;
    }

    /**
     * Same copy-into-the-existing-Set logic as setReservations, including the identity check, but
     * each element is added with the two-argument add and a false flag.
     */
    public void jonasSetReservations(java.util.Collection reservations) {
        if (reservations == null) {
            throw new IllegalArgumentException(
                "Assign a null value to a relationship");
        }
        loadGCReservations();
        if (reservations != this.reservations) {
            ejbContext.setDirty(true);
            this.reservations.clear();
            Iterator it = reservations.iterator();
            while (it.hasNext()) {
                this.reservations.add(it.next(), false);
            }
        }
    }

    /**
     * Loads the set first so the single addition is applied to the persisted contents rather than
     * to an unread set.
     */
    public void jonasAddReservations(
        JOnASReservationEJBCoherenceHelper reservations) {
        loadGCReservations();
        this.reservations.add(reservations, false);
    }

    public void jonasRemoveReservations(
        JOnASReservationEJBCoherenceHelper reservations) {
        loadGCReservations();
        this.reservations.remove(reservations, false);
    }

    public void jonasElemWrittenReservations(
        JOnASReservationEJBCoherenceHelper reservations) {
    }

    /**
     * Resolves only when ship is null. A null or null-valued shipPName makes getPObject return
     * null, so a cruise with no ship repeats this lookup on every access.
     */
    private void loadCMRShip() {
        if (ship == null) {
            try {
                ship = (ShipLocal) getPObject(shipPName, true);
            } catch (PException pe) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                    "impossible to load the reference", pe);
                throw new EJBException("Impossible to load the reference", pe);
            }
        }
    }

    /**
     * Tells the current ship, if any, to clear its cruise link, then drops both the reference and
     * its name and marks the entity dirty.
     */
    private void clearShip() throws RemoveException {
        loadCMRShip();
        if (ship != null)
            ((JOnASShipEJBCoherenceHelper) ship).jonasSetJonasCMRCruise_Ship(null);
        ejbContext.setDirty(true);
        shipPName = null;
        ship = null;
    }

    public ShipLocal getShip() {
        loadCMRShip();
        return ship;
    }

    /**
     * Keeps both sides coherent. For example, moving from ship A to ship B calls A's remove helper
     * with this cruise's local object, then B's add helper, then stores B and clears shipPName.
     * Passing a ship equal to the current one does nothing. Passing null always proceeds, even
     * when there is no current ship.
     */
    public void setShip(com.titan.ship.ShipLocal ship) {
        loadCMRShip();
        if (ship == null || !ship.equals(this.ship)) {
            try {
                JOnASCruiseEJBCoherenceHelper _this = (JOnASCruiseEJBCoherenceHelper) ejbContext
                    .get2EJBLocalObject();
                if (this.ship != null)
                    ((JOnASShipEJBCoherenceHelper) this.ship).jonasRemoveJonasCMRCruise_Ship(_this);
                if (ship != null)
                    ((JOnASShipEJBCoherenceHelper) ship).jonasAddJonasCMRCruise_Ship(_this);
            } catch (NoSuchObjectLocalException e) {
                // A NoSuchObjectLocalException from obtaining this bean's local object or from the
                // ship helpers is reported to the caller as a bad argument.
                throw new IllegalArgumentException(e.getMessage());
            }
            ejbContext.setDirty(true);
            shipPName = null;
            this.ship = ship;
        }
    }

    /**
     * When there is no ship, this returns the coder's null PName, never Java null, so the binding
     * always receives a name to write.
     */
    public PName paGetShip(Object ctx) throws PExceptionIO {
        if (shipPName == null) {
            if (ship != null)
                shipPName = ((PObject) ship).getPName();
            else
                shipPName = factory.getPNameCoder("ship").getNull();
        }
        return shipPName;
    }

    /**
     * Clearing ship forces loadCMRShip to resolve the newly given name on the next access instead
     * of returning the old reference.
     */
    public void paSetShip(PName pname, Object ctx) throws PExceptionIO {
        ship = null;
        shipPName = pname;
    }

    public JOnASShipEJBCoherenceHelper jonasGetShip() {
        loadCMRShip();
        return (JOnASShipEJBCoherenceHelper) ship;
    }

    /**
     * Updates only this side of the relation. Unlike setShip, it neither loads the current ship
     * nor calls any ship helper, which is why _ejbCreate can use it to reset the field.
     */
    public void jonasSetShip(JOnASShipEJBCoherenceHelper ship) {
        if (ship == null || !ship.equals(this.ship)) {
            ejbContext.setDirty(true);
            shipPName = null;
            this.ship = (ShipLocal) ship;
        }
    }

    /**
     * Writes the full state once the bean's own post-create logic has run, since that logic may
     * set fields or the ship. The dirty flag is then cleared so ejbStore does not write the same
     * state again.
     */
    public void ejbPostCreate(java.lang.String name,
        com.titan.ship.ShipLocal ship) {
        super.ejbPostCreate(name, ship);
        PBinding psw = (PBinding) ejbContext.getEntitySwitch();
        Object ctx = null;
        try {
            ctx = factory.getConnection(null);
            psw.write(ctx, this);
            ejbContext.setDirty(false);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR, "Failed to create bean: ",
                getInnerException(e));
            throw new javax.ejb.EJBException(
                "Failed to create bean: " +
                    getInnerException(e).getMessage());
        } finally {
            try {
                if (ctx != null)
                    factory.releaseConnection(ctx);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                    "Impossible to release connection", e);
            }
        }
    }

    /**
     * Returns the new entity's PName. The persistent fields and the reservations set are reset
     * first, because a pooled instance may still carry the state of an earlier identity.
     */
    public PName _ejbCreate(java.lang.String name, ShipLocal ship)
        throws CreateException {
        JONASAUTOPKFIELD = null;
        this.name = null;
        reservations.reset();
        reservationsPName = null;
        jonasSetShip(null);
        // The key may be set only while the bean's ejbCreate runs. Even so, the next step
        // overwrites it with an automatic value.
        setPkAllowed = true;
        super.ejbCreate(name, ship);
        JONASAUTOPKFIELD = new Integer(factory.calculateAutomaticPk());
        setPkAllowed = false;
        PBinding psw = (PBinding) ejbContext.getEntitySwitch();
        Object ctx = null;
        try {
            ctx = factory.getConnection(null);
            // Exporting the key gives the entity its PName. An existing data-store entry or name
            // becomes DuplicateKeyException, a naming failure becomes CreateException, and
            // anything else is logged and becomes CreateException.
            psw.export(ctx, JavaType.toObject(getJONASAUTOPKFIELD()));
            return psw.getPName();
        } catch (PExceptionExistingDSI pee) {
            throw new DuplicateKeyException(pee.getMessage());
        } catch (PExceptionExistingName pene) {
            throw new DuplicateKeyException(pene.getMessage());
        } catch (PExceptionNaming pen) {
            throw new CreateException(
                "The pk fields has not been initialized the ejbCreate method of the bean CruiseEJB");
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR, "Failed to create bean: ",
                getInnerException(e));
            throw new CreateException("Failed to create bean: " +
                getInnerException(e).getMessage());
        } finally {
            try {
                if (ctx != null)
                    factory.releaseConnection(ctx);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                    "Impossible to release connection", e);
            }
        }
    }

    /**
     * Decodes the Integer key into a PName with the local home's coder, falling back to the remote
     * home when no local home exists, and then delegates to the PName finder.
     */
    public PName ejbFindByPrimaryKey(Integer JONASAUTOPKFIELD)
        throws FinderException {
        Coder factoryHome = (Coder) ejbContext.getEntityFactory()
            .getLocalHome();
        if (factoryHome == null) {
            factoryHome = (Coder) ejbContext.getEntityFactory().getHome();
        }
        PName pn;
        try {
            pn = factoryHome.decode(JONASAUTOPKFIELD);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Failed to decode the primary key:" + JONASAUTOPKFIELD, e);
            throw new javax.ejb.FinderException(
                "Failed to decode the primary key:" + JONASAUTOPKFIELD);
        }
        return ejbFindByPrimaryKey(pn);
    }

    /**
     * Binds the entity switch to the name and asks the data store whether the object exists. On a
     * miss it unbinds before throwing, so the switch does not stay attached to a missing object.
     */
    public PName ejbFindByPrimaryKey(PName pn) throws FinderException {
        PBinding psw = (PBinding) ejbContext.getEntitySwitch();
        Object ctx = null;
        try {
            ctx = factory.getConnection(null);
            psw.bind(pn);
            if (psw.exist(ctx))
                return pn;
            else {
                psw.unbind();
                throw new javax.ejb.ObjectNotFoundException(
                    "Object not found in database (ejbFindByPrimaryKey(" + pn +
                    "))");
            }
        } catch (javax.ejb.ObjectNotFoundException pnfe) {
            // Rethrown unchanged so that the generic catch below does not turn a plain not-found
            // result into a logged FinderException.
            throw pnfe;
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Failed to find bean from database in ejbFindByPrimaryKey" +
                    pn, getInnerException(e));
            throw new javax.ejb.FinderException(
                "Failed to find bean from database in ejbFindByPrimaryKey");
        } finally {
            try {
                if (ctx != null)
                    factory.releaseConnection(ctx);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                    "Impossible to release connection", e);
            }
        }
    }

    /**
     * Evaluates query number 1 with no parameters and returns a list of the last column of each
     * tuple. An empty result yields an empty list, never null.
     */
    public java.util.Collection ejbFindAllCruises() throws FinderException {
        TupleCollection tuples = null;
        Object ctx = null;
        try {
            ParameterOperand[] pos = new BasicParameterOperand[0];
            // Get a connection from the factory
            ctx = factory.getConnection(null);
            // Evaluates the mapping defined to select returned objects
            tuples = factory.evaluate(ctx, 1, pos);
            // An arrayList to return:
            java.util.ArrayList l = new java.util.ArrayList();
            // for each tuple
            if (!tuples.isEmpty()) {
                // The do-while reads the current tuple before calling next(), so the first row is
                // taken before the cursor advances and the loop ends when next() reports no more
                // rows.
                do {
                    // get the result...
                    Object res = tuples.getTuple().getObject(
                        tuples.getMetaData().getSize());
                    // ...and adds it to the collection
                    l.add(res);
                } while (tuples.next());
            }
            return l;
        } catch (PException e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Problem during the evaluation of FindAllCruises", e);
            throw new FinderException(
                "An error occured during the evaluation of the FindAllCruises request:" +
                    e.getMessage());
        } catch (org.objectweb.medor.api.MedorException e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Problem during the evaluation of FindAllCruises", e);
            throw new FinderException(
                "An error occured during the evaluation of the FindAllCruises request:" +
                    e.getMessage());
        } finally {
            // The tuples and then the connection are closed separately, so a failure to close one
            // does not prevent the release of the other.
            if (tuples != null) {
                try {
                    tuples.close();
                } catch (Exception e) {
                    TraceEjb.interp
                        .log(
                            BasicLevel.ERROR,
                            "failed to close the TupleCollection in the finder method FindAllCruises",
                            e);
                }
            }
            if (ctx != null) {
                try {
                    factory.releaseConnection(ctx);
                } catch (Exception e) {
                    TraceEjb.logger.log(BasicLevel.ERROR,
                        "impossible to close a connection", e);
                }
            }
        }
    }

    /**
     * Runs query number 2 with the name bound to parameter "?1". No rows gives
     * ObjectNotFoundException. If rows remain after the first one, that is a FinderException. The
     * first row's last column is the entity's PName.
     */
    public PName ejbFindByName(java.lang.String name)
        throws FinderException {
        TupleCollection tuples = null;
        Object ctx = null;
        try {
            ParameterOperand[] pos = new BasicParameterOperand[1];
            pos[0] = new BasicParameterOperand(PTypeSpace.STRING, "?1", name);
            // Get a connection from the factory
            ctx = factory.getConnection(null);
            // Evaluates the mapping defined to select returned object
            tuples = factory.evaluate(ctx, 2, pos);
            // This exception and the one below are not caught by the PException or MedorException
            // handlers, so they reach the caller unchanged.
            if (tuples.isEmpty()) {
                throw new javax.ejb.ObjectNotFoundException(
                    "The bean was not found in the support");
            }
            PName res = (PName) tuples.getTuple().getObject(
                tuples.getMetaData().getSize());
            if (!tuples.isLast()) {
                throw new javax.ejb.FinderException(
                    "There is more than one object in response to the FindByName single-object finder");
            }
            return res;
        } catch (PException e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Problem during the evaluation of the finder method FindByName",
                getInnerException(e));
            throw new FinderException(
                "An error occured during the evaluation of the FindByName request:" +
                    e.getMessage());
        } catch (org.objectweb.medor.api.MedorException e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Problem during the evaluation of the finder method FindByName",
                getInnerException(e));
            throw new FinderException(
                "An error occured during the evaluation of the FindByName request:" +
                    e.getMessage());
        } finally {
            if (tuples != null) {
                try {
                    tuples.close();
                } catch (Exception e) {
                    TraceEjb.interp
                        .log(
                            BasicLevel.ERROR,
                            "failed to close the TupleCollection in the finder method FindByName",
                            e);
                }
            }
            if (ctx != null) {
                try {
                    factory.releaseConnection(ctx);
                } catch (Exception e) {
                    TraceEjb.logger.log(BasicLevel.ERROR,
                        "impossible to close a connection", e);
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    // EJB Callback methods
    // ------------------------------------------------------------------------

    public void setEntityContext(javax.ejb.EntityContext ejbContext) {
        // The key must not be settable outside creation, whichever path led to this call.
        this.setPkAllowed = false;
        this.ejbContext = (JEntityContext) ejbContext;
        // Setup runs only when factory is still null, that is once per instance. The reservations
        // Set gets its class mapping, a reservationsOfCruiseEJBListener bound to this bean, and a
        // fresh binding.
        if (factory == null) {
            factory = (MedorFactory) this.ejbContext.getEntityFactory();
            reservations = new Set();
            PClassMapping pcm = factory
                .getGenClassMapping("reservations");
            reservations.setPClassMapping(pcm);
            reservations
                .setListener(new reservationsOfCruiseEJBListener(this));
            try {
                reservations.setPBinding(pcm.createPBinding());
            } catch (PException pe) {
                TraceEjb.interp
                    .log(
                        BasicLevel.ERROR,
                        "Impossible to create a PBinding for the relation reservations",
                        pe);
                // Without a binding the collection can be neither read nor written, so failure
                // here aborts the context assignment.
                throw new EJBException(
                    "Impossible to create a PBinding for the relation reservations",
                    pe);
            }
        }
        super.setEntityContext(ejbContext);
    }

    public void ejbActivate() {
        // Reset on activation so a reused instance cannot change its key.
        this.setPkAllowed = false;
        super.ejbActivate();
    }

    /**
     * Binds the switch to the primary key, reads all fields into this object within the current
     * transaction, marks the reservations as unread, and clears the dirty flag. The bean's own
     * ejbLoad runs last, so it sees the freshly loaded state.
     */
    public void ejbLoad() {
        Object ctx = null;
        PBinding psw = (PBinding) ejbContext.getEntitySwitch();
        try {
            ctx = factory.getConnection(null);
            psw.bind((PName) ((JEntitySwitch) psw).getPrimaryKey());
            psw.read(ctx, this, jonasGetCurrentTransaction());
            reservationsloaded = false;
            ejbContext.setDirty(false);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Jorm could not load bean instance");
            throw new EJBException(getInnerException(e));
        } finally {
            try {
                if (ctx != null)
                    factory.releaseConnection(ctx);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                    "Impossible to release connection", e);
            }
        }
        super.ejbLoad();
    }

    /**
     * The bean's ejbStore runs first, so any changes it makes count toward the dirty check. The
     * entity row and the reservations set are written independently, and a connection is only
     * taken when one of them needs writing.
     */
    public void ejbStore() {
        super.ejbStore();
        if (ejbContext.isDirty() || reservations.gcIsModified()) {
            Object ctx = null;
            try {
                PName pk = null;
                if (ejbContext.isDirty()) {
                    // get a connection
                    ctx = factory.getConnection(null);
                    PBinding engine = (PBinding) ejbContext
                        .getEntitySwitch();
                    // get the PK from the entity context
                    pk = (PName) ((JEntitySwitch) engine).getPrimaryKey();
                    // bind pk to DataSource engine
                    engine.bind(pk);
                    // write the DataSource
                    engine.write(ctx, this);
                    ejbContext.setDirty(false);
                }
                if (reservations.gcIsModified()) {
                    if (reservationsPName == null) {
                        // pk is still null when only the collection changed, because the entity
                        // part was skipped. In that case the key is fetched here to export the
                        // collection's name.
                        if (pk == null) {
                            pk = (PName) ejbContext.getEntitySwitch()
                                .getPrimaryKey();
                        }
                        try {
                            PNamingContext nc = (PNamingContext) factory
                                .getPNameCoder("reservations");
                            reservationsPName = nc.export(ctx,
                                reservations.gcGetPBinding(), pk);
                        } catch (PExceptionIO pe) {
                            throw pe;
                        } catch (PException pe) {
                            throw new PExceptionIO(
                                pe,
                                "Impossible to fetch a PName of the 'reservations' field");
                        }
                    }
                    // A connection exists at this point only if the entity part ran. Otherwise one
                    // is obtained just for the collection write.
                    if (ctx == null) {
                        ctx = factory.getConnection(null);
                    }
                    reservations.write(reservationsPName, ctx);
                }
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                    "Impossible to store", getInnerException(e));
                throw new EJBException(e);
            } finally {
                try {
                    if (ctx != null)
                        factory.releaseConnection(ctx);
                } catch (Exception e) {
                    TraceEjb.logger.log(BasicLevel.ERROR,
                        "Impossible to release connection", e);
                }
            }
        }
    }

    private boolean ejbRemoveCalled = false;

    /**
     * The flag makes a nested call return at once while the first removal is clearing relations.
     * It is reset in finally so that a later removal can run even if clearing threw.
     */
    public void ejbRemove() throws javax.ejb.RemoveException {
        if (ejbRemoveCalled)
            return;
        ejbRemoveCalled = true;
        try {
            super.ejbRemove();
            // Collection reservations
            loadGCReservations();
            // The reservations are emptied first, then setShip(null) detaches this cruise from its
            // ship through the ship helper. Both happen before any data-store work.
            reservations.gcClear(true);
            // Reference ship
            setShip(null);
        } finally {
            ejbRemoveCalled = false;
        }
        // After the relations are cleared, the entity's name is unexported and its state written.
        // Then the same is done for the reservations collection, whose name is exported first if
        // it was never computed.
        PBinding engine = (PBinding) ejbContext.getEntitySwitch();
        Object ctx = null;
        try {
            // Get the connection
            ctx = factory.getConnection(null);
            // Unexport the binding before removing
            PName pname = (PName) ((JEntitySwitch) engine).getPrimaryKey();
            engine.bind(pname);
            engine.unexport(ctx);
            // Write the binder
            engine.write(ctx, this);
            if (reservationsPName == null) {
                // If the MedorCollection was not loaded or is null,
                // PName has to be created
                PNamingContext nc = (PNamingContext) factory
                    .getPNameCoder("reservations");
                reservationsPName = nc.export(ctx,
                    reservations.gcGetPBinding(), pname);
            }
            PBinding reservationsBinding = reservations
                .gcGetPBinding();
            reservationsBinding.bind(reservationsPName);
            reservationsBinding.unexport(ctx);
            // Write the binder
            reservations.write(reservationsPName, ctx);

            // The written state already reflects the removal, so clearing the flag stops a later
            // ejbStore from writing this instance again.
            ejbContext.setDirty(false);
        } catch (Exception ex) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Impossible to remove", getInnerException(ex));
            throw new javax.ejb.RemoveException(ex.getMessage());
        } finally {
            try {
                if (ctx != null)
                    factory.releaseConnection(ctx);
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                    "Impossible to release connection", e);
            }
        }
    }

    /**
     * Returns null for a null or null-valued name. Otherwise it finds the home through the class
     * mapping of the binder that manages the name, and isLocal chooses between the local and the
     * remote home.
     */
    private Object getPObject(PName pname, boolean isLocal) throws PException {
        if (pname == null || pname.isNull())
            return null;
        JEntityFactory bcm = (JEntityFactory) ((PBinder) pname
            .getPNameManager()).getBinderClassMapping();
        if (isLocal)
            return ((PObjectHome) bcm.getLocalHome()).getPObject(pname);
        else
            return ((PObjectHome) bcm.getHome()).getPObject(pname);
    }

    public Object getMemoryInstance() {
        return this;
    }

    /**
     * Follows nested causes through PException, MedorException and EJBException until it reaches
     * one without a nested cause. For example, an EJBException caused by a PException that nests
     * an I/O error returns that I/O error.
     */
    private static Exception getInnerException(Exception e) {
        boolean isFinished = false;
        Exception inner = e;
        while (!isFinished) {
            if (inner instanceof PException &&
                ((PException) inner).getNestedException() != null)
                inner = ((PException) inner).getNestedException();
            else if (inner instanceof org.objectweb.medor.api.MedorException &&
                ((org.objectweb.medor.api.MedorException) inner)
                    .getNestedException() != null)
                inner = ((org.objectweb.medor.api.MedorException) inner)
                    .getNestedException();
            else if (inner instanceof EJBException &&
                ((EJBException) inner).getCausedByException() != null)
                inner = ((EJBException) inner).getCausedByException();
            else
                isFinished = true;
        }
        return inner;
    }

    /**
     * Returns null if the transaction manager throws SystemException, after logging it. The read
     * then proceeds with a null transaction and is not aborted.
     */
    private Object jonasGetCurrentTransaction() {
        Object currentTransaction = null;
        try {
            currentTransaction = factory.getTransactionManager()
                .getTransaction();
        } catch (javax.transaction.SystemException e) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                "Cannot get the current transaction to do the read:", e);
        }
        return currentTransaction;
    }
}
