/*
 * Persists a cabin entity on top of CabinBean. It keeps the bed count, deck level, name and id, a
 * one-to-many reservation relation held in a Set, and a single ship reference, and moves them to
 * and from the store through the entity switch cast to PBinding, using connections from the
 * MedorFactory. setEntityContext must run before anything else, since it sets ejbContext and
 * factory and builds the reservation Set. Bean setters mark the context dirty, while the pa*
 * accessors let the persistence layer fill or read the instance without doing so. Both relations
 * load lazily on first access, and ejbStore writes the fields only when dirty and the reservation
 * set only when it reports a change.
 */
package org.objectweb.jonas_gen.com.titan.cabin;

import com.titan.cabin.CabinBean;
import com.titan.customer.CustomerLocal;
import com.titan.ship.ShipLocal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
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

import jorm.JE2_CabinAccessor;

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
import org.objectweb.medor.api.MedorException;
import org.objectweb.medor.expression.lib.BasicParameterOperand;
import org.objectweb.medor.tuple.api.TupleCollection;
import org.objectweb.medor.type.lib.PTypeSpaceMedor;
import org.objectweb.util.monolog.api.BasicLevel;

public class JOnASCabinEJB33428339Bean
    extends CabinBean
    implements PAccessor, JE2_CabinAccessor
{
    // Fields corresponding to the container managed fields
   private int bedCount ;
   private int deckLevel ;
   private String name ;
   /**
    * Primary key value; setId accepts a new value only while setPkAllowed is true, which
    * _ejbCreate arranges around the call to super.ejbCreate.
    */
   private Integer id ;

    // Fields corresponding to the CMR fields
      private Set jonasCMRCabin_Reservation = null ;
      /**
       * False means the Set content has not yet been read for the current state and must be loaded
       * before use; ejbLoad clears it so every reload rereads the relation lazily.
       */
      private boolean jonasCMRCabin_Reservationloaded = false ;
    /**
     * Persistent name of the stored reservation collection; it is created on demand by
     * paGetJonasCMRCabin_Reservation, ejbStore or ejbRemove, or handed in by
     * paSetJonasCMRCabin_Reservation.
     */
    private PName jonasCMRCabin_ReservationPName = null ;
   /**
    * Cached local object of the related ship; while it is null, loadCMRShip tries to resolve it
    * from shipPName on every access, so a cabin with no ship resolves again each time.
    */
   private ShipLocal ship = null ;

    /**
     * Persistent name of the ship reference; every in-memory assignment of ship clears it so
     * paGetShip derives it again from the current ship object.
     */
    private PName shipPName = null ;
    // JOnAS specific fields for beans instances management
    
    protected JEntityContext ejbContext = null ;

    
    // The Factory that persists this Bean.
    private MedorFactory factory = null ;
    
    // Container managed fields management

   public int getBedCount() {
      return bedCount;
   }
   /**
    * Bean-facing setters flag the context dirty so the next ejbStore writes the instance; without
    * that flag ejbStore skips the field write entirely.
    */
   public void setBedCount(int param) {
     ejbContext.setDirty(true);
     this.bedCount = param;
   }
   /**
    * The pa* accessors read and write the fields without touching the dirty flag, because the
    * persistence layer calls them while filling the instance in ejbLoad or reading it in ejbStore
    * and ejbPostCreate.
    */
   public int paGetBedCount() {
      return bedCount;
   }
   public void paSetBedCount(int param) {
      this.bedCount = param;
   }
   public int getDeckLevel() {
      return deckLevel;
   }
   public void setDeckLevel(int param) {
     ejbContext.setDirty(true);
     this.deckLevel = param;
   }
   public int paGetDeckLevel() {
      return deckLevel;
   }
   public void paSetDeckLevel(int param) {
      this.deckLevel = param;
   }
   public String getName() {
      return name;
   }
   public void setName(String param) {
     ejbContext.setDirty(true);
     this.name = param;
   }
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
     // Outside the creation window the key is immutable, so any later setId call fails here before
     // the dirty flag or the field changes.
     if(!setPkAllowed){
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
   // Accessors for the field jonasCMRCabin_Reservation
   private void loadGCJonasCMRCabin_Reservation()
   {
      // Reads the reservation set at most once per load. The read uses the stored collection name
      // and the current transaction, which is null if the transaction manager failed. A PException
      // is unwrapped to its innermost cause, logged and rethrown as EJBException, and the flag
      // stays false so the next access tries again.
      if(!jonasCMRCabin_Reservationloaded)
        {
            try {
                jonasCMRCabin_Reservation.read(jonasCMRCabin_ReservationPName,null,jonasGetCurrentTransaction());
                jonasCMRCabin_Reservationloaded = true;
            }
            catch(PException pe) {
                Exception ie = getInnerException(pe);
                TraceEjb.logger.log(BasicLevel.ERROR,"impossible to load the CMR field",ie);
                throw new EJBException("Impossible to load the CMR field",ie);
                }
        }
    }


   public java.util.Set getJonasCMRCabin_Reservation()
   {
      // Returns the live Set rather than a copy, so callers change the relation directly through
      // it.
      loadGCJonasCMRCabin_Reservation();
      return this.jonasCMRCabin_Reservation;
   }

   /**
    * Rejects null because a multivalued relation is emptied with an empty set, not null. Otherwise
    * it replaces the content by clearing and copying, using the single-argument add, whereas
    * jonasSetJonasCMRCabin_Reservation passes false as a second argument.
    */
   public void setJonasCMRCabin_Reservation(java.util.Set set)
   {
      if(set == null)
      {
         throw new IllegalArgumentException("Assign a null value to a multivalued relationship");
      }
      loadGCJonasCMRCabin_Reservation();
      // Identity check: passing back the set returned by the getter would otherwise clear it
      // before iterating over it, leaving the relation empty.
      if(set != this.jonasCMRCabin_Reservation)
      {
         // Marks the cabin dirty before changing the content, so ejbStore writes the cabin even if
         // the Set reports no change.
         ejbContext.setDirty(true);
         // We must iterate and add as much as possible in the collection.
         this.jonasCMRCabin_Reservation.clear();
         Iterator it = set.iterator();
         while(it.hasNext())
         {
            this.jonasCMRCabin_Reservation.add(it.next());
         }
      }
   }

    /**
     * Creates the collection name only once and caches it. The export uses the coder registered
     * for this field, the Set's own binding and the cabin's PName from the entity switch as owner,
     * so it works even when the Set was never read. A PExceptionIO passes through unchanged; any
     * other PException is wrapped in PExceptionIO to match the throws clause.
     */
    public PName paGetJonasCMRCabin_Reservation(Object fieldOwner)
    throws PExceptionIO
    {
       if(this.jonasCMRCabin_ReservationPName == null)
       {
          try{
             PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCabin_Reservation");
             // Warning: The jonasCMRCabin_Reservation field has not been loaded as it has
             // not been asked. However we have to export it.
             // We must call the export method on the 'PNameCoder' corresponding to the
             // underlying Collection instance (the 'gcPNameCoder').
                this.jonasCMRCabin_ReservationPName = pNameCoder.export(
                      fieldOwner,
                      jonasCMRCabin_Reservation.gcGetPBinding(),
                      ((PBinding)ejbContext.getEntitySwitch()).getPName());
          }catch(PExceptionIO pe)
          {
             throw pe;
          }catch(PException pe)
          {
             throw new PExceptionIO(pe,"Impossible to fetch a PName of the \'jonasCMRCabin_Reservation\' field");
          }
       }
       return this.jonasCMRCabin_ReservationPName;
    }

   public void paSetJonasCMRCabin_Reservation(PName pName, Object fieldOwner)
    throws PExceptionIO
   {
      // Postpone the migration.
      this.jonasCMRCabin_ReservationPName = pName;
   }

   /**
    * Same result as the public getter; the jonas* forms of the accessors take and return coherence
    * helper types.
    */
   public java.util.Set jonasGetJonasCMRCabin_Reservation()
   {
      loadGCJonasCMRCabin_Reservation();
      return this.jonasCMRCabin_Reservation;
   }

   /**
    * Same replacement logic as setJonasCMRCabin_Reservation, including the null check and the
    * identity check, but each element is added with false as the second argument.
    */
   public void jonasSetJonasCMRCabin_Reservation(java.util.Set set)
   {
      if(set == null)
      {
         throw new IllegalArgumentException("Assign a null value to a relationship");
      }
      loadGCJonasCMRCabin_Reservation();
      if(set != this.jonasCMRCabin_Reservation)
      {
         ejbContext.setDirty(true);
         // We must iterate and add as much as possible in the collection.
         this.jonasCMRCabin_Reservation.clear();
         Iterator it = set.iterator();
         while(it.hasNext())
         {
            this.jonasCMRCabin_Reservation.add(it.next(), false);
         }
      }
   }

   public void jonasAddJonasCMRCabin_Reservation(JOnASReservationEJBCoherenceHelper pOneToManyCollectionElement)
   {
      // Loads the set first so the element is added to the stored content rather than to a set
      // that has not been read yet.
      loadGCJonasCMRCabin_Reservation();
      this.jonasCMRCabin_Reservation.add(pOneToManyCollectionElement, false);
   }

   public void jonasRemoveJonasCMRCabin_Reservation(JOnASReservationEJBCoherenceHelper pOneToManyCollectionElement)
   {
      // Loads first for the same reason as the add, so the removal applies to the stored content.
      loadGCJonasCMRCabin_Reservation();
      this.jonasCMRCabin_Reservation.remove(pOneToManyCollectionElement, false);
   }

   /**
    * Has no body, so a notice that an element was written leaves this side unchanged.
    */
   public void jonasElemWrittenJonasCMRCabin_Reservation(JOnASReservationEJBCoherenceHelper pOneToManyCollectionElement)
   {
   }



   /**
    * Resolves the ship through the local home behind its PName; a null or null-valued name yields
    * null, and a PException becomes an EJBException after logging.
    */
   private void loadCMRShip() {
      if (ship == null) {
          try {
             ship   = (ShipLocal) getPObject(shipPName, true);
          } catch (PException e) {
              TraceEjb.logger.log(BasicLevel.ERROR,"impossible to load the reference", e);
              throw new EJBException("Impossible to load the reference", e);
          }
      }
   }

   // Reference management methods

   private void clearShip() throws RemoveException
   {
      // Loads the current ship so its inverse side can be cleared before both the cached object
      // and its name are dropped.
      loadCMRShip();
      if(ship != null)
        ((JOnASShipEJBCoherenceHelper)ship).jonasSetJonasCMRCabin_Ship(null);
      ejbContext.setDirty(true);
      this.shipPName = null;
      this.ship = null;
   }

   public ShipLocal getShip()
   {
      loadCMRShip();
      return this.ship;
   }

   /**
    * Assigns a ship and keeps both sides of the relation consistent. Example: the cabin is on ship
    * A and B is passed. The cabin is removed from A's collection and added to B's, then the
    * context is marked dirty, shipPName is cleared and ship becomes B. Passing null always takes
    * this path, even when ship is already null.
    */
   public void setShip(ShipLocal helper)
   {
      loadCMRShip();
      // equals against the loaded ship skips a reassignment to the same ship, so that case neither
      // touches the inverse side nor marks the cabin dirty.
      if(helper == null || !helper.equals(this.ship))
      {
         try
         {
            // The cabin's own local object is what the ship side stores; if it is missing,
            // NoSuchObjectLocalException is turned into IllegalArgumentException before any local
            // state changes.
            JOnASCabinEJBCoherenceHelper cabinLoc = (JOnASCabinEJBCoherenceHelper)ejbContext.get2EJBLocalObject();
            // We must update the inverse reference first
            if(this.ship != null)
               ((JOnASShipEJBCoherenceHelper)this.ship).jonasRemoveJonasCMRCabin_Ship(cabinLoc);
            if(helper != null)
               ((JOnASShipEJBCoherenceHelper)helper).jonasAddJonasCMRCabin_Ship(cabinLoc);
         }
         catch(NoSuchObjectLocalException soc)
         {
            throw new IllegalArgumentException(soc.getMessage());
         }
         // Local state changes only after both inverse updates succeed, so a failure there leaves
         // the cabin's ship as it was.
         ejbContext.setDirty(true);
         this.shipPName = null;
         this.ship = helper;
      }
   }

    /**
     * Derives the stored name of the ship reference on demand and caches it. Example: right after
     * setShip(B), shipPName is null, so B's PName is returned and kept. With no ship, the coder's
     * null name is returned instead of Java null, so the store always receives a name value.
     */
    public PName paGetShip(Object fieldOwner)
    throws PExceptionIO
   {
      if(this.shipPName == null)
      {
         if(this.ship != null)
            shipPName  = ((PObject)this.ship).getPName();
         else 
            shipPName = factory.getPNameCoder("ship").getNull();
      }
      return shipPName;
   }

   /**
    * Clearing ship forces the next access to resolve the ship from the new name, instead of
    * returning an object that no longer matches it.
    */
   public void paSetShip(PName ref, Object fieldOwner)
    throws PExceptionIO
   {
      // Postpone the migration.
      this.ship = null;
      this.shipPName = ref;
   }

   public JOnASShipEJBCoherenceHelper jonasGetShip()
   {
      loadCMRShip();
      return (JOnASShipEJBCoherenceHelper)this.ship;
   }

   /**
    * Changes only this side of the relation, without loading the current ship or updating any
    * inverse collection. It is compared with the cached ship, which may still be null because it
    * was not resolved, so a non-null helper then always passes the check.
    */
   public void jonasSetShip(JOnASShipEJBCoherenceHelper helper)
   {
      if(helper == null || !helper.equals(this.ship))
      {
         ejbContext.setDirty(true);
         this.shipPName = null;
         this.ship = (ShipLocal)helper;
      }
   }

    /**
     * Writes the complete instance once the bean's own post-create has run, then clears the dirty
     * flag so the first ejbStore does not write the same state again. Any failure is logged with
     * its innermost cause and raised as EJBException. The connection is released in every case,
     * and an error while releasing is only logged.
     */
    public void ejbPostCreate(Integer pk)
    {
        super.ejbPostCreate(pk);
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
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
 * Resets every field and both relations before the bean's own ejbCreate, so no state from an
 * earlier use of this instance reaches the new entity. It then exports the new id as a PName and
 * returns it.
 */
public PName _ejbCreate(Integer id) throws CreateException {
   bedCount = 0;
   deckLevel = 0;
   name = null;
   this.id = null;
   jonasCMRCabin_Reservation.reset();
   this.jonasCMRCabin_ReservationPName = null;
   // jonasSetShip rather than setShip, so clearing the reference does not reach into the inverse
   // collection of a ship held from earlier use.
   jonasSetShip(null);
    // Opens the only window in which setId succeeds; it is closed again right after the bean's
    // ejbCreate returns.
    setPkAllowed = true;
    super.ejbCreate(id);
    setPkAllowed = false;
    PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            // Registers the id in the store's naming. A name or data item that already exists
            // becomes DuplicateKeyException. Any other naming failure becomes CreateException,
            // which reports that the key fields were not initialized in ejbCreate.
            pBinding.export(connection, JavaType.toObject(getId()));

           return pBinding.getPName();

        } catch (PExceptionExistingDSI e) {
              throw new DuplicateKeyException(e.getMessage());
        } catch( PExceptionExistingName e) {
              throw new DuplicateKeyException(e.getMessage());

        } catch(PExceptionNaming ep) {
             throw new CreateException("The pk fields has not been initialized the ejbCreate method of the bean CabinEJB");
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
     * Turns the Integer key into a PName with the coder from the local home, falling back to the
     * remote home when no local home exists, then delegates to the PName overload.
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
        return ejbFindByPrimaryKey(pk);
    }

    /**
     * Binds the entity switch to pk and checks that the object exists; on success the switch stays
     * bound and pk itself is returned.
     */
    public PName ejbFindByPrimaryKey(PName pk) throws FinderException {
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            pBinding.bind(pk);
            if (pBinding.exist(connection) == false) {
                // Unbinds before failing so the switch is not left bound to an object that does
                // not exist.
                pBinding.unbind();
            throw new ObjectNotFoundException("Object not found in database" + 
                                              " (ejbFindByPrimaryKey(" + pk + "))");
            }
        } catch (ObjectNotFoundException objNFExc) {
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
   * Runs stored query number 3 with the deck level as integer parameter "?1" and returns, for each
   * result row, the value in the column whose index equals the tuple width. Example: with one
   * column per tuple, column 1 of every row is collected.
   */
  public Collection ejbFindAllOnDeckLevel(    Integer deckLevel_1)
      throws FinderException
    {
    TupleCollection Tuples = null;
    Object connection = null;
    try{
            BasicParameterOperand POP[] = new BasicParameterOperand[1];
                                POP[0] = new BasicParameterOperand(PTypeSpace.OBJINT,"?1",deckLevel_1);
            connection = factory.getConnection(null);
            Tuples = factory.evaluate(connection,3,POP);
        Collection col = new ArrayList();
        // The loop reads a tuple before calling next(), so the emptiness check is what keeps an
        // empty result from being read; in that case an empty list is returned.
        if(!Tuples.isEmpty())
        {
           do{
                col.add(Tuples.getTuple().getObject(Tuples.getMetaData().getSize()));
           }while(Tuples.next());
        }
        return col;
    }catch(PException pe){
         TraceEjb.logger.log(BasicLevel.ERROR,"Problem during the evaluation of FindAllOnDeckLevel",
         pe);
         throw new FinderException("An error occured during the evaluation of the " +  "FindAllOnDeckLevel" + " request:" + pe.getMessage());
    }catch(MedorException me){
         TraceEjb.logger.log(BasicLevel.ERROR,"Problem during the evaluation of FindAllOnDeckLevel",
         me);
         throw new FinderException("An error occured during the evaluation of the " +  "FindAllOnDeckLevel" + " request:" + me.getMessage());
    }
    finally {
              // Closes the tuples before releasing the connection; each failure here is only
              // logged, so it never replaces the finder's result or its exception.
              if (Tuples != null) {
                  try {
                      Tuples.close();
                  } catch (Exception e) {
                      TraceEjb.interp.log(BasicLevel.ERROR,"failed to close the TupleCollection in the finder method " +  "FindAllOnDeckLevel", e);
                  }
              }
              if (connection != null) {
                  try {
                      factory.releaseConnection(connection);
                  } catch (Exception e) {
                      TraceEjb.logger.log(BasicLevel.ERROR,
                                          "impossible to close a connection",
                                          e);
                }
              }
          }
  }


  /**
   * Same steps as ejbFindAllOnDeckLevel, but with stored query number 2 and no parameters.
   */
  public Collection ejbFindAllCabins(    )
      throws FinderException
    {
    TupleCollection Tuples = null;
    Object connection = null;
    try{
            BasicParameterOperand POP[] = new BasicParameterOperand[0];
            connection = factory.getConnection(null);
            Tuples = factory.evaluate(connection,2,POP);
        Collection col = new ArrayList();
        if(!Tuples.isEmpty())
        {
           do{
                col.add(Tuples.getTuple().getObject(Tuples.getMetaData().getSize()));
           }while(Tuples.next());
        }
        return col;
    }catch(PException pe){
         TraceEjb.logger.log(BasicLevel.ERROR,"Problem during the evaluation of FindAllCabins",
         pe);
         throw new FinderException("An error occured during the evaluation of the " +  "FindAllCabins" + " request:" + pe.getMessage());
    }catch(MedorException me){
         TraceEjb.logger.log(BasicLevel.ERROR,"Problem during the evaluation of FindAllCabins",
         me);
         throw new FinderException("An error occured during the evaluation of the " +  "FindAllCabins" + " request:" + me.getMessage());
    }
    finally {
              if (Tuples != null) {
                  try {
                      Tuples.close();
                  } catch (Exception e) {
                      TraceEjb.interp.log(BasicLevel.ERROR,"failed to close the TupleCollection in the finder method " +  "FindAllCabins", e);
                  }
              }
              if (connection != null) {
                  try {
                      factory.releaseConnection(connection);
                  } catch (Exception e) {
                      TraceEjb.logger.log(BasicLevel.ERROR,
                                          "impossible to close a connection",
                                          e);
                }
              }
          }
  }

    /**
     * False except while _ejbCreate runs super.ejbCreate; setEntityContext and ejbActivate reset
     * it as well.
     */
    private boolean setPkAllowed=false;
    public void setEntityContext(EntityContext ctx)
    {
        // Stores the context before the factory check because the factory is taken from it.
        setPkAllowed=false;
        ejbContext = (JEntityContext) ctx;
        // The factory null check means the Set, its class mapping, its listener and its binding
        // are created only once per instance, so a later setEntityContext call keeps the existing
        // Set.
        if(factory == null){
          factory = (MedorFactory) ejbContext.getEntityFactory();
          // create a set for a CMR field
            this.jonasCMRCabin_Reservation = new Set();
            PClassMapping pcmCMRField = factory.getGenClassMapping("jonasCMRCabin_Reservation");
            this.jonasCMRCabin_Reservation.setPClassMapping(pcmCMRField);
            this.jonasCMRCabin_Reservation.setListener(new jonasCMRCabin_ReservationOfCabinEJBListener(this));

          try {
            // Without a binding the Set cannot be read or written, so failing to create one stops
            // the context setup with an EJBException.
            this.jonasCMRCabin_Reservation.setPBinding(pcmCMRField.createPBinding());
          } catch (PException e) {
              TraceEjb.interp.log(BasicLevel.ERROR,"Impossible to create a PBinding for the relation jonasCMRCabin_Reservation",e);
              throw new EJBException("Impossible to create a PBinding for the relation jonasCMRCabin_Reservation",e);
          }

        }
        super.setEntityContext(ctx);
    }

    /**
     * Resets the key guard so an activated instance cannot change its id.
     */
    public void ejbActivate() {
        setPkAllowed=false;
        super.ejbActivate();
    }

    /**
     * Binds the switch to the primary key it holds and reads the stored state into this instance
     * through the pa* setters. The reservation flag is then cleared so the relation is read again
     * lazily, and the dirty flag is cleared because memory now matches the store. The bean's own
     * ejbLoad runs last so it sees the loaded values.
     */
    public void ejbLoad() {
        Object connection = null;
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        try {
            connection = factory.getConnection(null);
            pBinding.bind((PName)((JEntitySwitch)pBinding).getPrimaryKey());
            pBinding.read(connection,this,jonasGetCurrentTransaction());
                this.jonasCMRCabin_Reservationloaded = false;
            ejbContext.setDirty(false);
        } catch (Exception e) {
            // The log line omits the exception, but the EJBException carries the innermost cause.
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
        super.ejbLoad();
    }
    /**
     * Calls the bean's ejbStore first so any fields it changes are included in this write. The
     * fields and the reservation set are then written independently.
     */
    public void ejbStore() {
        super.ejbStore();
        if (ejbContext.isDirty() ||
            (this.jonasCMRCabin_Reservation.gcIsModified())) {
            Object connection = null;
            try {
                PName key = null;
                // Example: if only a reservation was added, the context is not dirty, so this
                // block is skipped and both key and connection stay null until the steps below.
                if (ejbContext.isDirty()) {
                    connection = factory.getConnection(null);
                    PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
                    key = (PName)((JEntitySwitch)pBinding).getPrimaryKey();
                    pBinding.bind(key);
                    pBinding.write(connection,this);
                    ejbContext.setDirty(false);
                }
                if(this.jonasCMRCabin_Reservation.gcIsModified()){
                    if(this.jonasCMRCabin_ReservationPName == null){
                       if(key == null){
                          // Without the field write above, the key has not been read yet and is
                          // taken from the entity switch here.
                          key = (PName)(ejbContext.getEntitySwitch()).getPrimaryKey();
                       }
                       try{
                          PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCabin_Reservation");
                          // Exports the collection name only the first time it is needed, with the
                          // cabin's key as owner.
                          this.jonasCMRCabin_ReservationPName = pNameCoder.export(
                            connection,
                            jonasCMRCabin_Reservation.gcGetPBinding(),key);
                       }catch(PExceptionIO pe)
                       {
                          throw
                      pe;
                       }catch(PException pe)
                       {
                          throw new PExceptionIO(pe,"Impossible to fetch a PName of the \'jonasCMRCabin_Reservation\' field");
                       }
                    }
                    // Opens a connection only if the field write did not already open one, so a
                    // single connection serves both writes.
                    if(connection == null)
                    {
                       connection = factory.getConnection(null);
                    }
                    this.jonasCMRCabin_Reservation.write(jonasCMRCabin_ReservationPName,connection);
                }
            } catch (Exception e) {
                TraceEjb.logger.log(BasicLevel.ERROR,"Impossible to store", getInnerException(e));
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

    private boolean ejbRemoveCalled = false;
    /**
     * ejbRemoveCalled makes a nested call during relation cleanup return at once instead of
     * repeating the removal; finally resets it so a later removal is not blocked.
     */
    public void ejbRemove() throws RemoveException {
       if(ejbRemoveCalled) return;
       ejbRemoveCalled = true;
       try
       {
          // Runs the bean's own removal first, then empties the reservation set and detaches the
          // ship through setShip(null), which also drops this cabin from the ship's collection.
          super.ejbRemove();
          loadGCJonasCMRCabin_Reservation();
          jonasCMRCabin_Reservation.clear();
          setShip(null);
       }
       finally
       { ejbRemoveCalled = false; }

        // Unexports the cabin's name and writes the instance, then does the same for the
        // reservation collection: it exports the collection name if needed, binds it, unexports it
        // and writes the now empty set. Any failure is logged and becomes a RemoveException
        // carrying only the message.
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            PName key = (PName)((JEntitySwitch)pBinding).getPrimaryKey();
            pBinding.bind(key);
            pBinding.unexport(connection);
            pBinding.write(connection,this);
                   if(this.jonasCMRCabin_ReservationPName == null){
             PNamingContext pNameCoder = (PNamingContext)factory.getPNameCoder("jonasCMRCabin_Reservation");
             this.jonasCMRCabin_ReservationPName = pNameCoder.export(
                connection,
                jonasCMRCabin_Reservation.gcGetPBinding(),key);
          }
          PBinding pBindingjonasCMRCabin_Reservation = jonasCMRCabin_Reservation.gcGetPBinding();
          pBindingjonasCMRCabin_Reservation.bind(this.jonasCMRCabin_ReservationPName);
          pBindingjonasCMRCabin_Reservation.unexport(connection);
          this.jonasCMRCabin_Reservation.write(jonasCMRCabin_ReservationPName,connection);
            ejbContext.setDirty(false);
        } catch (Exception e) {
            TraceEjb.logger.log(BasicLevel.ERROR,"Impossible to remove", getInnerException(e));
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

    /**
     * Selects cabins linked to a customer through stored query number 0, passing the customer's
     * PName as "?1". Each result name is resolved to a local bean object and added to a HashSet,
     * so duplicate rows collapse into one element.
     */
    public java.util.Set ejbSelectAllForCustomer(    CustomerLocal customer)
      throws FinderException
    {
      TupleCollection Tuples = null;
      Object connection = null;
      try{
        BasicParameterOperand POP[] = new BasicParameterOperand[1];
        // A null customer is passed as the null name from CustomerEJB's binder, so the query still
        // gets a name-typed parameter.
        if(customer == null){
          PClassMapping containedPCMs  = (PClassMapping)factory.getContainer().getBeanFactory(
                "CustomerEJB");
          POP[0] = new BasicParameterOperand(PTypeSpaceMedor.PNAME,"?1",
                   containedPCMs.getPBinder().getNull());
        }
        else{
        POP[0] = new BasicParameterOperand(PTypeSpaceMedor.PNAME,"?1",
                   ((PObject)customer).getPName());
        }
            connection = factory.getConnection(null);
            Tuples = factory.evaluate(connection, 0,POP);
        java.util.Set col = new HashSet();
        if(!Tuples.isEmpty())
        {
           do{
                // A row holding a null name resolves to null through getPObject, so the set may
                // then contain null.
                Object element = getPObject((PName)Tuples.getTuple().getObject(Tuples.getMetaData().getSize()),true);
            if(!col.contains(element)){
                        col.add(element);
            }
           }while(Tuples.next());
        }
        return col;
      }catch(PException pe){
         TraceEjb.logger.log(BasicLevel.ERROR,"Problem during the evaluation of the ejbSelect method " +
         "ejbSelectAllForCustomer",pe);
         throw new FinderException("An error occured during the evaluation of the " +  "ejbSelectAllForCustomer" + " request:" + pe.getMessage());
      }catch(MedorException me){
         TraceEjb.logger.log(BasicLevel.ERROR,"Problem during the evaluation of the ejbSelect method " +
         "ejbSelectAllForCustomer",getInnerException(me));
         throw new FinderException("An error occured during the evaluation of the " +  "ejbSelectAllForCustomer" + " request:" + me.getMessage());
      }
      finally {
                if (Tuples != null) {
                    try {
                        Tuples.close();
                    } catch (Exception e) {
                        TraceEjb.interp.log(BasicLevel.ERROR,"failed to close the TupleCollection in the finder method " +  "ejbSelectAllForCustomer",e);
                    }
                }
                if (connection != null) {
                    try {
                        factory.releaseConnection(connection);
                    } catch (Exception e) {
                       TraceEjb.logger.log(BasicLevel.ERROR,
                                           "impossible to close a connection",
                                           e);
                   }
                 }
            }
  }

    // Resolves a PName to its local or remote bean object through the home of its binder.
    private Object getPObject(PName pn, boolean isLocal) throws PException{
      // A missing or null-valued name means no related object, so callers get Java null instead of
      // an error.
      if(pn == null || pn.isNull()){
        return null;
      }
      // The name's manager is its binder, and the binder's class mapping is the entity factory of
      // the target bean; that factory's local or remote home builds the object for the name.
      PBinder pb = (PBinder)pn.getPNameManager();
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
        // The bean itself serves as the memory instance, since it implements the accessor
        // interfaces the mapping reads and writes.
        return this;
    }


    /**
     * Follows nested causes through PException, MedorException and EJBException and returns the
     * innermost one. Example: an EJBException caused by a PException that nests an SQLException
     * yields the SQLException. It stops at the first exception of another type or without a nested
     * cause, and returns e itself when there is none.
     */
    private static Exception getInnerException(Exception e) {
        Exception ex = e; boolean goOn = false;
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
             // A SystemException is logged and yields null, so reads then run without a
             // transaction object instead of failing.
             return factory.getTransactionManager().getTransaction();
          }catch(SystemException se){
             TraceEjb.logger.log(BasicLevel.ERROR,"Cannot get the current transaction to do the read:",se);
             return null;
                  }
                }




}
