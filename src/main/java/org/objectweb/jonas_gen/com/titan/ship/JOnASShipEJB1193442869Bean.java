/*
 * Gives ShipBean's persistent state, its name and integer key, a home in fields that a JORM
 * binding reads and writes, and keeps two lazily loaded relation sets of cabins and cruises.
 * setEntityContext fetches the factory and builds both sets once per instance. _ejbCreate clears
 * them, runs the bean's ejbCreate with key setting allowed, and exports the binding under the key;
 * ejbPostCreate then writes the row. ejbLoad reads the row and marks both sets unloaded, ejbStore
 * writes the row when dirty and each modified set under its PName, and ejbRemove empties both sets
 * before unexporting the ship and the sets. Each step that touches storage takes a connection from
 * the factory and releases it in a finally block.
 */
package org.objectweb.jonas_gen.com.titan.ship;

import com.titan.ship.ShipBean;

import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.transaction.SystemException;

import jorm.JE2_ShipAccessor;

import org.objectweb.jonas_ejb.container.JEntityContext;
import org.objectweb.jonas_ejb.container.JEntityFactory;
import org.objectweb.jonas_ejb.container.JEntitySwitch;
import org.objectweb.jonas_ejb.container.TraceEjb;
import org.objectweb.jonas_ejb.container.jorm.Coder;
import org.objectweb.jonas_ejb.container.jorm.MedorFactory;
import org.objectweb.jonas_ejb.container.jorm.PObjectHome;
import org.objectweb.jonas_ejb.container.jorm.Set;
import org.objectweb.jonas_ejb.lib.JavaType;
import org.objectweb.jonas_gen.com.titan.cabin.JOnASCabinEJBCoherenceHelper;
import org.objectweb.jonas_gen.com.titan.cruise.JOnASCruiseEJBCoherenceHelper;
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
import org.objectweb.util.monolog.api.BasicLevel;

/**
 * Persistent subclass of ShipBean. Besides its name it holds two hidden sets, the cabins and the
 * cruises whose ship field names this ship, so those references stay coherent from both ends.
 */
public class JOnASShipEJB1193442869Bean
    extends ShipBean
    implements PAccessor, JE2_ShipAccessor
{
    // Fields corresponding to the container managed fields
   private String name ;
   /**
    * Primary key; setId accepts a value only inside the setPkAllowed window that _ejbCreate opens.
    */
   private Integer id ;

    // Fields corresponding to the CMR fields
      private Set jonasCMRCabin_Ship = null ;
      /**
       * False means the set's contents may be stale; loadGCJonasCMRCabin_Ship reads it on the next
       * access, and ejbLoad sets this back to false.
       */
      private boolean jonasCMRCabin_Shiploaded = false ;
    /**
     * Name under which the cabin set is stored; null until paGetJonasCMRCabin_Ship or ejbStore
     * exports one, or until the mapping hands one over through paSetJonasCMRCabin_Ship.
     */
    private PName jonasCMRCabin_ShipPName = null ;
      private Set jonasCMRCruise_Ship = null ;
      private boolean jonasCMRCruise_Shiploaded = false ;
    private PName jonasCMRCruise_ShipPName = null ;
    // JOnAS specific fields for beans instances management

    protected JEntityContext ejbContext = null ;


    // The Factory that persists this Bean.
    private MedorFactory factory = null ;

    // Container managed fields management

   public String getName() {
      return name;
   }
   public void setName(String param) {
     // Marks the instance dirty so ejbStore writes it; the paSet* setters used by ejbLoad do not.
     ejbContext.setDirty(true);
     this.name = param;
   }
   /**
    * The pa* pair is reached through the accessor interfaces, since this instance is passed to
    * pBinding.read and pBinding.write.
    */
   public String paGetName() {
      return name;
   }
   public void paSetName(String param) {
      this.name = param;
   }
   public Integer getId() {
      return id;
   }
   public void setId(Integer param) {
     // The key can be set only while _ejbCreate runs the bean's ejbCreate.
     if(!setPkAllowed){
       // Thrown for any call outside the window, even one that passes the key the field already
       // holds.
       throw new IllegalStateException("Must not reset a primary key value(id field)");
     }
     ejbContext.setDirty(true);
     this.id = param;
   }
   public Integer paGetId() {
      return id;
   }
   public void paSetId(Integer param) {
      this.id = param;
   }
   // Accessors for the field jonasCMRCabin_Ship
   private void loadGCJonasCMRCabin_Ship()
   {
      // Lazy load, reset by each ejbLoad.
      if(!jonasCMRCabin_Shiploaded)
        {
            try {
                // Reads the set's members for the stored PName within the current transaction; if
                // it throws, the flag stays false and the next access tries again.
                jonasCMRCabin_Ship.read(jonasCMRCabin_ShipPName,null,jonasGetCurrentTransaction());
                jonasCMRCabin_Shiploaded = true;
            }
            catch(PException pe) {
                // The inner cause is logged and wrapped, so callers see the underlying storage
                // error rather than the JORM wrapper.
                Exception ie = getInnerException(pe);
                TraceEjb.logger.log(BasicLevel.ERROR,"impossible to load the CMR field",ie);
                throw new EJBException("Impossible to load the CMR field",ie);
                }
        }
    }


   /**
    * Returns the bean's own Set object, not a copy, so changes made through it change the
    * relation.
    */
   public java.util.Set getJonasCMRCabin_Ship()
   {
      loadGCJonasCMRCabin_Ship();
      return this.jonasCMRCabin_Ship;
   }

   /**
    * Null is rejected, while an empty set clears the relation; for example, assigning {c1, c2}
    * over {c3} clears c3 and then adds c1 and c2.
    */
   public void setJonasCMRCabin_Ship(java.util.Set set)
   {
      if(set == null)
      {
         throw new IllegalArgumentException("Assign a null value to a multivalued relationship");
      }
      loadGCJonasCMRCabin_Ship();
      // Copying the field's own set into itself would empty it first.
      if(set != this.jonasCMRCabin_Ship)
      {
         ejbContext.setDirty(true);
         this.jonasCMRCabin_Ship.clear();
         Iterator it = set.iterator();
         while(it.hasNext())
         {
            // The one-argument add is used here, whereas the jonas* variants pass false.
            this.jonasCMRCabin_Ship.add(it.next());
         }
      }
   }

    /**
     * Called by the mapping; the name is exported once, with fieldOwner in the slot where ejbStore
     * passes a connection, and cached for later calls.
     */
    public PName paGetJonasCMRCabin_Ship(Object fieldOwner)
    throws PExceptionIO
    {
       // Exported on demand under the ship's PName, even when the set was never loaded.
       if(this.jonasCMRCabin_ShipPName == null)
       {
          try{
             PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCabin_Ship");
                this.jonasCMRCabin_ShipPName = pNameCoder.export(
                      fieldOwner,
                      jonasCMRCabin_Ship.gcGetPBinding(),
                      ((PBinding)ejbContext.getEntitySwitch()).getPName());
          }catch(PExceptionIO pe)
          {
             // PExceptionIO is the only checked type this method declares, so it passes through
             // unchanged while any other PException is wrapped in one.
             throw pe;
          }catch(PException pe)
          {
             throw new PExceptionIO(pe,"Impossible to fetch a PName of the \'jonasCMRCabin_Ship\' field");
          }
       }
       return this.jonasCMRCabin_ShipPName;
    }

   /**
    * The set's contents are read from this name later, by loadGCJonasCMRCabin_Ship, whenever the
    * loaded flag is false.
    */
   public void paSetJonasCMRCabin_Ship(PName pName, Object fieldOwner)
    throws PExceptionIO
   {
      // Postpone the migration.
      this.jonasCMRCabin_ShipPName = pName;
   }

   /**
    * Same lazy load and live Set as getJonasCMRCabin_Ship, under the name the coherence callers
    * use.
    */
   public java.util.Set jonasGetJonasCMRCabin_Ship()
   {
      loadGCJonasCMRCabin_Ship();
      return this.jonasCMRCabin_Ship;
   }

   /**
    * Same replace-all logic as setJonasCMRCabin_Ship, except that every element is added with
    * false.
    */
   public void jonasSetJonasCMRCabin_Ship(java.util.Set set)
   {
      if(set == null)
      {
         throw new IllegalArgumentException("Assign a null value to a relationship");
      }
      loadGCJonasCMRCabin_Ship();
      if(set != this.jonasCMRCabin_Ship)
      {
         ejbContext.setDirty(true);
         this.jonasCMRCabin_Ship.clear();
         Iterator it = set.iterator();
         while(it.hasNext())
         {
            // The cabins' side is left to the caller.
            this.jonasCMRCabin_Ship.add(it.next(), false);
         }
      }
   }

   /**
    * Called from the cabin's side of the relation, which has already updated its own reference, so
    * the element is added with false.
    */
   public void jonasAddJonasCMRCabin_Ship(JOnASCabinEJBCoherenceHelper pOneToManyCollectionElement)
   {
      loadGCJonasCMRCabin_Ship();
      this.jonasCMRCabin_Ship.add(pOneToManyCollectionElement, false);
   }

   public void jonasRemoveJonasCMRCabin_Ship(JOnASCabinEJBCoherenceHelper pOneToManyCollectionElement)
   {
      loadGCJonasCMRCabin_Ship();
      // Removal also passes false; the set is loaded first so that it reflects the stored members
      // before it changes.
      this.jonasCMRCabin_Ship.remove(pOneToManyCollectionElement, false);
   }

   // Accessors for the field jonasCMRCruise_Ship
   private void loadGCJonasCMRCruise_Ship()
   {
      // Same lazy load as the cabin set, using the cruise set's own flag and PName.
      if(!jonasCMRCruise_Shiploaded)
        {
            try {
                jonasCMRCruise_Ship.read(jonasCMRCruise_ShipPName,null,jonasGetCurrentTransaction());
                jonasCMRCruise_Shiploaded = true;
            }
            catch(PException pe) {
                Exception ie = getInnerException(pe);
                TraceEjb.logger.log(BasicLevel.ERROR,"impossible to load the CMR field",ie);
                throw new EJBException("Impossible to load the CMR field",ie);
                }
        }
    }


   public java.util.Set getJonasCMRCruise_Ship()
   {
      loadGCJonasCMRCruise_Ship();
      return this.jonasCMRCruise_Ship;
   }

   /**
    * Same rules as setJonasCMRCabin_Ship: null rejected, self-assignment skipped, members replaced
    * with the one-argument add.
    */
   public void setJonasCMRCruise_Ship(java.util.Set set)
   {
      if(set == null)
      {
         throw new IllegalArgumentException("Assign a null value to a multivalued relationship");
      }
      loadGCJonasCMRCruise_Ship();
      if(set != this.jonasCMRCruise_Ship)
      {
         ejbContext.setDirty(true);
         this.jonasCMRCruise_Ship.clear();
         Iterator it = set.iterator();
         while(it.hasNext())
         {
            this.jonasCMRCruise_Ship.add(it.next());
         }
      }
   }

    /**
     * Same on-demand export and caching as paGetJonasCMRCabin_Ship, under the cruise field's name
     * coder.
     */
    public PName paGetJonasCMRCruise_Ship(Object fieldOwner)
    throws PExceptionIO
    {
       if(this.jonasCMRCruise_ShipPName == null)
       {
          try{
             PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCruise_Ship");
                this.jonasCMRCruise_ShipPName = pNameCoder.export(
                      fieldOwner,
                      jonasCMRCruise_Ship.gcGetPBinding(),
                      ((PBinding)ejbContext.getEntitySwitch()).getPName());
          }catch(PExceptionIO pe)
          {
             throw pe;
          }catch(PException pe)
          {
             throw new PExceptionIO(pe,"Impossible to fetch a PName of the \'jonasCMRCruise_Ship\' field");
          }
       }
       return this.jonasCMRCruise_ShipPName;
    }

   public void paSetJonasCMRCruise_Ship(PName pName, Object fieldOwner)
    throws PExceptionIO
   {
      // Postpone the migration.
      this.jonasCMRCruise_ShipPName = pName;
   }

   public java.util.Set jonasGetJonasCMRCruise_Ship()
   {
      loadGCJonasCMRCruise_Ship();
      return this.jonasCMRCruise_Ship;
   }

   /**
    * Like setJonasCMRCruise_Ship, but adds with false, leaving the cruises' side to the caller.
    */
   public void jonasSetJonasCMRCruise_Ship(java.util.Set set)
   {
      if(set == null)
      {
         throw new IllegalArgumentException("Assign a null value to a relationship");
      }
      loadGCJonasCMRCruise_Ship();
      if(set != this.jonasCMRCruise_Ship)
      {
         ejbContext.setDirty(true);
         this.jonasCMRCruise_Ship.clear();
         Iterator it = set.iterator();
         while(it.hasNext())
         {
            this.jonasCMRCruise_Ship.add(it.next(), false);
         }
      }
   }

   /**
    * Called from the cruise's side; the false argument keeps this change one-sided.
    */
   public void jonasAddJonasCMRCruise_Ship(JOnASCruiseEJBCoherenceHelper pOneToManyCollectionElement)
   {
      loadGCJonasCMRCruise_Ship();
      this.jonasCMRCruise_Ship.add(pOneToManyCollectionElement, false);
   }

   public void jonasRemoveJonasCMRCruise_Ship(JOnASCruiseEJBCoherenceHelper pOneToManyCollectionElement)
   {
      loadGCJonasCMRCruise_Ship();
      this.jonasCMRCruise_Ship.remove(pOneToManyCollectionElement, false);
   }

    /**
     * Runs the bean's ejbPostCreate first, then writes the complete state to storage and clears
     * the dirty flag, so setter calls made during create do not cause a second write in ejbStore.
     */
    public void ejbPostCreate(Integer id, String name)
    {
        super.ejbPostCreate(id, name);
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            // The binding was exported under the key in _ejbCreate, so this write goes to the new
            // identity.
            pBinding.write(connection,this);
            ejbContext.setDirty(false);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR, "Failed to create bean: ",
                                getInnerException(e));
            throw new EJBException("Failed to create bean: " +
                                   getInnerException(e).getMessage());
        } finally {
            try {
                if (connection != null) {
                    factory.releaseConnection(connection);
                }
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                                    "Impossible to release connection", e);
            }
        }
    }

/**
 * Returns the PName of the new identity; the key exported is whatever the bean's ejbCreate passed
 * to setId.
 */
public PName _ejbCreate(Integer id, String name) throws CreateException {
   // The instance may have served another identity: every field and both sets start empty.
   this.name = null;
   this.id = null;
   jonasCMRCabin_Ship.reset();
   this.jonasCMRCabin_ShipPName = null;
   jonasCMRCruise_Ship.reset();
   this.jonasCMRCruise_ShipPName = null;
    // Only between these two lines may setId change the key; for example, ejbCreate(7, "Atlantic")
    // can call setId(7) here, but a later setId call throws.
    setPkAllowed = true;
    super.ejbCreate(id, name);
    setPkAllowed = false;
    PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            // Registers the name for the key, so a second create with a key already in use fails
            // here.
            pBinding.export(connection, JavaType.toObject(getId()));

           return pBinding.getPName();

        } catch (PExceptionExistingDSI e) {
              // Both existing-data and existing-name errors are reported as DuplicateKeyException,
              // which extends CreateException.
              throw new DuplicateKeyException(e.getMessage());
        } catch( PExceptionExistingName e) {
              throw new DuplicateKeyException(e.getMessage());

        } catch(PExceptionNaming ep) {
             // A naming error at this point is taken to mean that the bean's ejbCreate left the
             // key unset.
             throw new CreateException("The pk fields has not been initialized the ejbCreate method of the bean ShipEJB");
        }
        catch (Exception ep) {
        TraceEjb.logger.log(BasicLevel.ERROR,
                                "Failed to create bean: ", getInnerException(ep));
         throw new CreateException("Failed to create bean: " +
                                   getInnerException(ep).getMessage());
        } finally {
            try {
                if (connection != null) {
                    factory.releaseConnection(connection);
                }
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                                    "Impossible to release connection", e);
            }
        }
   }

    /**
     * Decodes the Integer key into a PName through the local home's Coder, falling back to the
     * remote home when there is no local home.
     */
    public PName ejbFindByPrimaryKey(Integer id) throws FinderException
    {
        Coder coder =
            (Coder)ejbContext.getEntityFactory().getLocalHome();
        if(coder == null){
          coder =
            (Coder)ejbContext.getEntityFactory().getHome();
        }
        PName pk = null;
        try
        {
            pk = coder.decode(id);
        }
        catch(Exception exc)
        {
            TraceEjb.logger.log(BasicLevel.ERROR,
                                "Failed to decode the primary key:" + id, exc);
            throw new FinderException("Failed to decode the primary key:" + id);
        }
        // Delegates so that both finder forms share one existence check.
        return ejbFindByPrimaryKey(pk);
    }

    /**
     * Binds the instance's binding to the name and asks storage whether the row exists; on success
     * the same PName is returned.
     */
    public PName ejbFindByPrimaryKey(PName pk) throws FinderException {
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            pBinding.bind(pk);
            if (pBinding.exist(connection) == false) {
                // Unbinding before throwing keeps the switch from staying bound to a name with no
                // row.
                pBinding.unbind();
            throw new ObjectNotFoundException("Object not found in database" +
                                              " (ejbFindByPrimaryKey(" + pk + "))");
            }
        } catch (ObjectNotFoundException objNFExc) {
            // Rethrown as it is, so the general catch below does not turn it into a plain
            // FinderException.
            throw objNFExc;
        } catch (Exception otherExc) {
            TraceEjb.logger.log(BasicLevel.ERROR,
                                "Failed to find bean from database in ejbFindByPrimaryKey" + pk,
                                getInnerException(otherExc));
            throw new FinderException("Failed to find bean from database in ejbFindByPrimaryKey");
        } finally {
            try {
                if (connection != null) {
                    factory.releaseConnection(connection);
                }
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                                    "Impossible to release connection", e);
            }
        }
        return pk;
    }

    /**
     * Gate read by setId; it is cleared here, in setEntityContext and in ejbActivate.
     */
    private boolean setPkAllowed=false;
    public void setEntityContext(EntityContext ctx)
    {
        setPkAllowed=false;
        ejbContext = (JEntityContext) ctx;
        // Both relation sets are built once per instance and reset by _ejbCreate for each identity.
        if(factory == null){
          factory = (MedorFactory) ejbContext.getEntityFactory();
          // create a set for a CMR field
            this.jonasCMRCabin_Ship = new Set();
            // Each set gets its class mapping, a listener built with this bean, and a binding of
            // its own.
            PClassMapping pcmCMRField = factory.getGenClassMapping("jonasCMRCabin_Ship");
            this.jonasCMRCabin_Ship.setPClassMapping(pcmCMRField);
            this.jonasCMRCabin_Ship.setListener(new jonasCMRCabin_ShipOfShipEJBListener(this));

          try {
            this.jonasCMRCabin_Ship.setPBinding(pcmCMRField.createPBinding());
          } catch (PException e) {
              TraceEjb.interp.log(BasicLevel.ERROR,"Impossible to create a PBinding for the relation jonasCMRCabin_Ship",e);
              // Without a binding the set can neither read nor write, so the context setup fails
              // at once.
              throw new EJBException("Impossible to create a PBinding for the relation jonasCMRCabin_Ship",e);
          }
          // create a set for a CMR field
            this.jonasCMRCruise_Ship = new Set();
            pcmCMRField = factory.getGenClassMapping("jonasCMRCruise_Ship");
            this.jonasCMRCruise_Ship.setPClassMapping(pcmCMRField);
            this.jonasCMRCruise_Ship.setListener(new jonasCMRCruise_ShipOfShipEJBListener(this));

          try {
            this.jonasCMRCruise_Ship.setPBinding(pcmCMRField.createPBinding());
          } catch (PException e) {
              TraceEjb.interp.log(BasicLevel.ERROR,"Impossible to create a PBinding for the relation jonasCMRCruise_Ship",e);
              throw new EJBException("Impossible to create a PBinding for the relation jonasCMRCruise_Ship",e);
          }

        }
        // Called last, so the bean's own setEntityContext runs with the factory and both sets
        // already in place.
        super.setEntityContext(ctx);
    }

    public void ejbActivate() {
        // An activated instance must not accept a key change.
        setPkAllowed=false;
        super.ejbActivate();
    }

    public void ejbLoad() {
        Object connection = null;
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        try {
            connection = factory.getConnection(null);
            // The binding is rebound to the switch's key before reading, because a pooled instance
            // may have been bound to another identity.
            pBinding.bind((PName)((JEntitySwitch)pBinding).getPrimaryKey());
            // Field values arrive through the paSet* setters, so reading leaves the instance
            // clean.
            pBinding.read(connection,this,jonasGetCurrentTransaction());
                // The relations are reloaded lazily on first access.
                this.jonasCMRCabin_Shiploaded = false;
                this.jonasCMRCruise_Shiploaded = false;
            ejbContext.setDirty(false);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR,"Jorm could not load bean instance");
            throw new EJBException(getInnerException(e));
        } finally {
            try {
                if (connection != null) {
                    factory.releaseConnection(connection);
                }
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                                    "Impossible to release connection", e);
            }
        }
        // Called last, so the bean's ejbLoad sees the values just read.
        super.ejbLoad();
    }
    public void ejbStore() {
        // The bean's ejbStore runs first, so any field it changes is included in this write.
        super.ejbStore();
        // When nothing is dirty or modified, no connection is taken at all.
        if (ejbContext.isDirty() ||
            (this.jonasCMRCabin_Ship.gcIsModified()) ||
            (this.jonasCMRCruise_Ship.gcIsModified())) {
            Object connection = null;
            try {
                PName key = null;
                // The row is written only when a field changed; the key found here is reused for
                // any set whose PName must still be exported.
                if (ejbContext.isDirty()) {
                    connection = factory.getConnection(null);
                    PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
                    key = (PName)((JEntitySwitch)pBinding).getPrimaryKey();
                    pBinding.bind(key);
                    pBinding.write(connection,this);
                    ejbContext.setDirty(false);
                }
                // Each set is written on its own flag, and a connection is opened only when
                // needed; for example, when only the cabin set changed, no row is written and the
                // connection is first taken here.
                if(this.jonasCMRCabin_Ship.gcIsModified()){
                    if(connection == null)
                    {
                       connection = factory.getConnection(null);
                    }
                    // A set filled without its PName ever being exported gets one from the key.
                    if(this.jonasCMRCabin_ShipPName == null){
                       if(key == null){
                          key = (PName)(ejbContext.getEntitySwitch()).getPrimaryKey();
                       }
                       try{
                          PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCabin_Ship");
                          this.jonasCMRCabin_ShipPName = pNameCoder.export(
                            connection,
                            jonasCMRCabin_Ship.gcGetPBinding(),key);
                       }catch(PExceptionIO pe)
                       {
                          throw pe;
                       }catch(PException pe)
                       {
                          throw new PExceptionIO(pe,"Impossible to fetch a PName of the \'jonasCMRCabin_Ship\' field");
                       }
                    }
                    this.jonasCMRCabin_Ship.write(jonasCMRCabin_ShipPName,connection);
                }
                if(this.jonasCMRCruise_Ship.gcIsModified()){
                    if(connection == null)
                    {
                       connection = factory.getConnection(null);
                    }
                    if(this.jonasCMRCruise_ShipPName == null){
                       if(key == null){
                          key = (PName)(ejbContext.getEntitySwitch()).getPrimaryKey();
                       }
                       try{
                          PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCruise_Ship");
                          this.jonasCMRCruise_ShipPName = pNameCoder.export(
                            connection,
                            jonasCMRCruise_Ship.gcGetPBinding(),key);
                       }catch(PExceptionIO pe)
                       {
                          throw pe;
                       }catch(PException pe)
                       {
                          throw new PExceptionIO(pe,"Impossible to fetch a PName of the \'jonasCMRCruise_Ship\' field");
                       }
                    }
                    this.jonasCMRCruise_Ship.write(jonasCMRCruise_ShipPName,connection);
                }
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,"Impossible to store", getInnerException(e));
                // Any failure, including a PExceptionIO from exporting a set's name, is logged by
                // its inner cause and rethrown as EJBException.
                throw new EJBException(e);
            } finally {
                try {
                    if (connection != null) {
                        factory.releaseConnection(connection);
                    }
                } catch (Exception e) {
                    TraceEjb.logger.log(BasicLevel.ERROR,
                                        "Impossible to release connection", e);
                }
            }
        }
    }

    /**
     * Guards against a nested call to ejbRemove on this instance while the first is still clearing
     * the relations; the nested call returns at once, and the finally block below reopens the
     * guard.
     */
    private boolean ejbRemoveCalled = false;
    public void ejbRemove() throws RemoveException {
       if(ejbRemoveCalled) return;
       ejbRemoveCalled = true;
       try
       {
          // The bean's ejbRemove runs before anything is cleared, so it can still read both
          // relations.
          super.ejbRemove();
          // Emptied with notification, so each cabin and cruise drops its reference to this ship
          // before the ship is unexported.
          loadGCJonasCMRCabin_Ship();
          jonasCMRCabin_Ship.clear();
          loadGCJonasCMRCruise_Ship();
          jonasCMRCruise_Ship.clear();
       }
       finally
       { ejbRemoveCalled = false; }

        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            PName key = (PName)((JEntitySwitch)pBinding).getPrimaryKey();
            pBinding.bind(key);
            // The ship's name is unexported and its row written with the state left after the sets
            // were emptied.
            pBinding.unexport(connection);
            pBinding.write(connection,this);
          // A set that was never exported gets a name from the key, so its binding has something
          // to bind to and unexport.
          if(this.jonasCMRCabin_ShipPName == null){
             PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCabin_Ship");
             this.jonasCMRCabin_ShipPName = pNameCoder.export(
                connection,
                jonasCMRCabin_Ship.gcGetPBinding(),key);
          }
          PBinding pBindingjonasCMRCabin_Ship = jonasCMRCabin_Ship.gcGetPBinding();
          pBindingjonasCMRCabin_Ship.bind(this.jonasCMRCabin_ShipPName);
          pBindingjonasCMRCabin_Ship.unexport(connection);
          // Writes the set, which the steps above left empty, under its name after that name is
          // unexported.
          this.jonasCMRCabin_Ship.write(jonasCMRCabin_ShipPName,connection);
          if(this.jonasCMRCruise_ShipPName == null){
             PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCruise_Ship");
             this.jonasCMRCruise_ShipPName = pNameCoder.export(
                connection,
                jonasCMRCruise_Ship.gcGetPBinding(),key);
          }
          PBinding pBindingjonasCMRCruise_Ship = jonasCMRCruise_Ship.gcGetPBinding();
          pBindingjonasCMRCruise_Ship.bind(this.jonasCMRCruise_ShipPName);
          pBindingjonasCMRCruise_Ship.unexport(connection);
          this.jonasCMRCruise_Ship.write(jonasCMRCruise_ShipPName,connection);
            ejbContext.setDirty(false);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR,"Impossible to remove", getInnerException(e));
            // Any failure from here on surfaces as RemoveException, carrying only the message
            // text.
            throw new RemoveException(e.getMessage());
        } finally {
            try {
                if (connection != null) {
                    factory.releaseConnection(connection);
                }
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,
                                    "Impossible to release connection", e);
            }
        }
    }

    // Resolves a PName to its local or remote bean object through the home of its binder.
    private Object getPObject(PName pn, boolean isLocal) throws PException{
      // A null reference and a null-valued name both resolve to null.
      if(pn == null || pn.isNull()){
        return null;
      }
      PBinder pb = (PBinder)pn.getPNameManager();
      // The binder of the name supplies the entity factory, whose local or remote home builds the
      // bean object.
      JEntityFactory implFactory = (JEntityFactory)pb.getBinderClassMapping();
      if (isLocal) {
        PObjectHome pObjectHomeLoc =
          (PObjectHome)implFactory.getLocalHome();
        return pObjectHomeLoc.getPObject(pn);
      } else {
        PObjectHome pObjectHome =
          (PObjectHome)implFactory.getHome();
        return pObjectHome.getPObject(pn);
      }
    }

    /****************************************/
    /** Methods required by the mapping     */
    /****************************************/
    public Object getMemoryInstance() {
        // The instance is its own memory instance for the mapping.
        return this;
    }


    private static Exception getInnerException(Exception e) {
        // For example, an EJBException caused by a PException that nests an SQLException yields
        // the SQLException; the loop stops at the first exception that is none of the three kinds
        // or that has no cause.
        Exception ex = e; boolean goOn = false;
        // Follows nested PException, MedorException and EJBException causes to the innermost one.
        do {
            if (ex instanceof PException && ((PException)ex).getNestedException() != null) {
                ex = ((PException)ex).getNestedException(); goOn = true;
            } else if (ex instanceof MedorException && ((MedorException)ex).getNestedException() != null) {
                ex = ((MedorException)ex).getNestedException(); goOn = true;
            } else if (ex instanceof EJBException && ((EJBException)ex).getCausedByException() != null) {
                ex = ((EJBException)ex).getCausedByException(); goOn = true;
            } else goOn = false;
        } while(goOn);

        return ex;
    }


        /**
         * Get the current transaction.
         * @return The current transaction.
         */
        private Object jonasGetCurrentTransaction(){
          try{
             // The transaction manager is taken from the factory; the result is passed to the
             // reads in ejbLoad and in both loadGC methods.
             return factory.getTransactionManager().getTransaction();
          }catch(SystemException se){
             TraceEjb.logger.log(BasicLevel.ERROR,"Cannot get the current transaction to do the read:",se);
             // Only logged: the read then goes on with a null transaction.
             return null;
                  }
                }

}
