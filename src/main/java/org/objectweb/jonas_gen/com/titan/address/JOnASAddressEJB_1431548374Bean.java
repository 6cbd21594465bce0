/*
 * Persists an address entity through a JORM binding whose key is generated by the factory, and
 * keeps a one-to-one link to the customer whose home address it is. The container calls
 * _ejbCreate, ejbPostCreate, ejbLoad, ejbStore and ejbRemove. Each of these that touches the store
 * takes a connection from the MedorFactory, binds the entity switch to the key, reads or writes
 * this instance, and releases the connection in a finally block. Bean code uses the get/set pairs,
 * while the binding uses the pa* pairs, and ejbStore writes only while the context is dirty. The
 * customer is held both as a local object, resolved lazily from its PName, and as that PName,
 * rebuilt from the object when the binding asks for it.
 */
package org.objectweb.jonas_gen.com.titan.address;

import com.titan.address.AddressBean;
import com.titan.customer.CustomerLocal;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.transaction.SystemException;

import jorm.JE2_AddressAccessor;

import org.objectweb.jonas_ejb.container.JEntityContext;
import org.objectweb.jonas_ejb.container.JEntityFactory;
import org.objectweb.jonas_ejb.container.JEntitySwitch;
import org.objectweb.jonas_ejb.container.TraceEjb;
import org.objectweb.jonas_ejb.container.jorm.Coder;
import org.objectweb.jonas_ejb.container.jorm.MedorFactory;
import org.objectweb.jonas_ejb.container.jorm.PObject;
import org.objectweb.jonas_ejb.container.jorm.PObjectHome;
import org.objectweb.jonas_ejb.lib.JavaType;
import org.objectweb.jonas_gen.com.titan.customer.JOnASCustomerEJBCoherenceHelper;
import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PBinding;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.api.PExceptionExistingDSI;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.naming.api.PBinder;
import org.objectweb.jorm.naming.api.PExceptionExistingName;
import org.objectweb.jorm.naming.api.PExceptionNaming;
import org.objectweb.jorm.naming.api.PName;
import org.objectweb.medor.api.MedorException;
import org.objectweb.util.monolog.api.BasicLevel;

/**
 * Persistent subclass of AddressBean. Besides the four CMP fields it holds the hidden reference
 * to the customer whose home address this is, the inverse of CustomerEJB.homeAddress.
 */
public class JOnASAddressEJB_1431548374Bean
    extends AddressBean
    implements PAccessor, JE2_AddressAccessor
{
    // Fields corresponding to the container managed fields
   private Integer JONASAUTOPKFIELD ;
   /**
    * Plain CMP values that the binding fills through the paSet* methods when reading and takes
    * through the paGet* methods when writing.
    */
   private String street ;
   private String city ;
   private String state ;
   private String zip ;

    // Fields corresponding to the CMR fields
   private CustomerLocal jonasCMRCustomer_Address = null ;

    /**
     * Cached persistent name of the customer; null means not yet computed, while a null-valued
     * PName means no customer is linked.
     */
    private PName jonasCMRCustomer_AddressPName = null ;
    // JOnAS specific fields for beans instances management

    protected JEntityContext ejbContext = null ;

    // The Factory that persists this Bean.
    private MedorFactory factory = null ;

    // Container managed fields management

   public Integer getJONASAUTOPKFIELD() {
      return JONASAUTOPKFIELD;
   }
   public void setJONASAUTOPKFIELD(Integer param) {
     // The key is assigned by _ejbCreate from the factory; no other caller may change it.
     if(!setPkAllowed){
       // Reached when anything but the bean's own ejbCreate, run from _ejbCreate, tries to change
       // the key.
       throw new IllegalStateException("Must not reset a primary key value(JONASAUTOPKFIELD field)");
     }
     ejbContext.setDirty(true);
     this.JONASAUTOPKFIELD = param;
   }
   /**
    * The binding reads and restores the key through this pair, which skips the setPkAllowed check.
    */
   public Integer paGetJONASAUTOPKFIELD() {
      return JONASAUTOPKFIELD;
   }
   public void paSetJONASAUTOPKFIELD(Integer param) {
      this.JONASAUTOPKFIELD = param;
   }
   public String getStreet() {
      return street;
   }
   public void setStreet(String param) {
     // Marks the instance dirty so ejbStore writes it; the paSet* setters leave the flag alone.
     ejbContext.setDirty(true);
     this.street = param;
   }
   public String paGetStreet() {
      return street;
   }
   public void paSetStreet(String param) {
      this.street = param;
   }
   public String getCity() {
      return city;
   }
   public void setCity(String param) {
     ejbContext.setDirty(true);
     this.city = param;
   }
   public String paGetCity() {
      return city;
   }
   public void paSetCity(String param) {
      this.city = param;
   }
   public String getState() {
      return state;
   }
   public void setState(String param) {
     ejbContext.setDirty(true);
     this.state = param;
   }
   public String paGetState() {
      return state;
   }
   public void paSetState(String param) {
      this.state = param;
   }
   public String getZip() {
      return zip;
   }
   public void setZip(String param) {
     ejbContext.setDirty(true);
     this.zip = param;
   }
   public String paGetZip() {
      return zip;
   }
   public void paSetZip(String param) {
      this.zip = param;
   }

   /**
    * Turns the stored PName into a local customer object through getPObject with the local home; a
    * lookup failure is logged and rethrown as EJBException.
    */
   private void loadCMRJonasCMRCustomer_Address() {
      // A null customer is resolved again from its PName on every call.
      if (jonasCMRCustomer_Address == null) {
          try {
             jonasCMRCustomer_Address = (CustomerLocal) getPObject(jonasCMRCustomer_AddressPName, true);
          } catch (PException e) {
              TraceEjb.logger.log(BasicLevel.ERROR,"impossible to load the reference", e);
              throw new EJBException("Impossible to load the reference", e);
          }
      }
   }

   // Reference management methods

   public CustomerLocal getJonasCMRCustomer_Address()
   {
      // Lazy resolution, so the first access after a load is what reaches the customer home.
      loadCMRJonasCMRCustomer_Address();
      return this.jonasCMRCustomer_Address;
   }

   public void setJonasCMRCustomer_Address(CustomerLocal helper)
   {
      // Resolves the current customer first, so the comparison and the unlinking below see the
      // real old value and not a null left by paSet.
      loadCMRJonasCMRCustomer_Address();
      // A null argument always passes, even when no customer is linked, and still marks the
      // instance dirty; passing the customer already linked changes nothing.
      if(helper == null || !helper.equals(this.jonasCMRCustomer_Address))
      {
         try
         {
            // One-to-one: the old customer loses its home address and the new one points at
            // this address, before this field changes.
            JOnASAddressEJBCoherenceHelper addressLoc = (JOnASAddressEJBCoherenceHelper)ejbContext.get2EJBLocalObject();
            if(this.jonasCMRCustomer_Address != null)
               ((JOnASCustomerEJBCoherenceHelper)this.jonasCMRCustomer_Address).jonasSetHomeAddress(null);
            if(helper != null)
               ((JOnASCustomerEJBCoherenceHelper)helper).jonasSetHomeAddress(addressLoc);
         }
         catch(NoSuchObjectLocalException soc)
         {
            // A removed local object reaches the caller as IllegalArgumentException carrying the
            // container's message.
            throw new IllegalArgumentException(soc.getMessage());
         }
         ejbContext.setDirty(true);
         // Cleared so paGetJonasCMRCustomer_Address recomputes the PName from the new customer.
         this.jonasCMRCustomer_AddressPName = null;
         this.jonasCMRCustomer_Address = helper;
      }
   }

    /**
     * Gives the binding the customer's name when writing; it is computed once and cached until a
     * setter clears it. With no customer it is the coder's null PName, so an empty reference is
     * stored.
     */
    public PName paGetJonasCMRCustomer_Address(Object fieldOwner)
    throws PExceptionIO
   {
      if(this.jonasCMRCustomer_AddressPName == null)
      {
         if(this.jonasCMRCustomer_Address != null)
            jonasCMRCustomer_AddressPName = ((PObject)this.jonasCMRCustomer_Address).getPName();
         else
            jonasCMRCustomer_AddressPName = factory.getPNameCoder("jonasCMRCustomer_Address").getNull();
      }
      return jonasCMRCustomer_AddressPName;
   }

   /**
    * Called by the binding when reading; it keeps only the name and drops the object, so loadCMR
    * resolves it on the next access.
    */
   public void paSetJonasCMRCustomer_Address(PName ref, Object fieldOwner)
    throws PExceptionIO
   {
      // Postpone the migration.
      this.jonasCMRCustomer_Address = null;
      this.jonasCMRCustomer_AddressPName = ref;
   }

   /**
    * Reads the reference for the other side's coherence code and resolves it lazily, the same way
    * as the public getter.
    */
   public JOnASCustomerEJBCoherenceHelper jonasGetJonasCMRCustomer_Address()
   {
      loadCMRJonasCMRCustomer_Address();
      return (JOnASCustomerEJBCoherenceHelper)this.jonasCMRCustomer_Address;
   }

   public void jonasSetJonasCMRCustomer_Address(JOnASCustomerEJBCoherenceHelper helper)
   {
      // Called from the customer's setHomeAddress, which updates its own side itself.
      if(helper == null || !helper.equals(this.jonasCMRCustomer_Address))
      {
         ejbContext.setDirty(true);
         this.jonasCMRCustomer_AddressPName = null;
         this.jonasCMRCustomer_Address = (CustomerLocal)helper;
      }
   }

    /**
     * Runs after the bean's ejbPostCreate, so anything it set, such as the customer, goes into the
     * first write. The dirty flag is then cleared because the store now matches memory. Any
     * failure becomes EJBException with the innermost cause's message.
     */
    public void ejbPostCreate(String street, String city, String state, String zip)
    {
        super.ejbPostCreate(street, city, state, zip);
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
 * Resets state, runs the bean's ejbCreate, assigns the generated key and exports it to get the
 * PName this method returns; ejbPostCreate then writes the data. An existing name or identifier
 * becomes DuplicateKeyException, and any other failure becomes CreateException.
 */
public PName _ejbCreate(String street, String city, String state, String zip) throws CreateException {
   // A pooled instance may still hold an earlier address, so every field is reset first.
   this.JONASAUTOPKFIELD = null;
   this.street = null;
   this.city = null;
   this.state = null;
   this.zip = null;
   // Uses the one-sided setter, so no customer is touched; the context is also marked dirty.
   jonasSetJonasCMRCustomer_Address((JOnASCustomerEJBCoherenceHelper)null);
    // Opens setJONASAUTOPKFIELD only while the bean's ejbCreate runs.
    setPkAllowed = true;
    super.ejbCreate(street, city, state, zip);
    // The key comes from the factory, whatever the bean's ejbCreate did.
    JONASAUTOPKFIELD = new Integer(factory.calculateAutomaticPk());
    // Closed again before export, so any later call to the key setter throws
    // IllegalStateException.
    setPkAllowed = false;
    PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            // JavaType.toObject gives the binder the key as an object, and export registers a name
            // for it in the store.
            pBinding.export(connection, JavaType.toObject(getJONASAUTOPKFIELD()));

           return pBinding.getPName();

        } catch (PExceptionExistingDSI e) {
              throw new DuplicateKeyException(e.getMessage());
        } catch( PExceptionExistingName e) {
              throw new DuplicateKeyException(e.getMessage());

        } catch(PExceptionNaming ep) {
             // Any naming failure other than the two existing-key cases is reported as a key left
             // uninitialised by ejbCreate.
             throw new CreateException("The pk fields has not been initialized the ejbCreate method of the bean AddressEJB");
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
     * Turns the Integer key into a PName, using the local home as coder or the remote home when no
     * local home exists, then delegates to the PName finder. A decode failure is logged and
     * becomes FinderException.
     */
    public PName ejbFindByPrimaryKey(Integer key) throws FinderException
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
            pk = coder.decode(key);
        }
        catch(Exception exc)
        {
            TraceEjb.logger.log(BasicLevel.ERROR,
                                "Failed to decode the primary key:" + key, exc);
            throw new FinderException("Failed to decode the primary key:" + key);
        }
        return ejbFindByPrimaryKey(pk);
    }

    /**
     * Binds the switch to pk and asks the store whether that entity exists. On a miss the binding
     * is undone before ObjectNotFoundException is thrown, so the switch does not stay bound to an
     * absent entity. On success the same pk is returned.
     */
    public PName ejbFindByPrimaryKey(PName pk) throws FinderException {
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            pBinding.bind(pk);
            if (pBinding.exist(connection) == false) {
                pBinding.unbind();
            throw new ObjectNotFoundException("Object not found in database" +
                                              " (ejbFindByPrimaryKey(" + pk + "))");
            }
        } catch (ObjectNotFoundException objNFExc) {
            // Rethrown unchanged; otherwise the general handler below would turn it into a plain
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
     * True only while _ejbCreate runs the bean's ejbCreate. It is reset on context set and on
     * activation, so a pooled instance never starts with the key setter open.
     */
    private boolean setPkAllowed=false;
    /**
     * Stores the context and takes the factory from it once per instance. The bean's own
     * setEntityContext runs last, on a ready instance.
     */
    public void setEntityContext(EntityContext ctx)
    {
        setPkAllowed=false;
        ejbContext = (JEntityContext) ctx;
        // No relation set to build here: the only relation is a single reference.
        if(factory == null){
          factory = (MedorFactory) ejbContext.getEntityFactory();
        }
        super.setEntityContext(ctx);
    }

    public void ejbActivate() {
        setPkAllowed=false;
        super.ejbActivate();
    }

    /**
     * Binds to the current identity's key and reads every field within the current transaction,
     * then clears the dirty flag so the values just read are not written back. The bean's ejbLoad
     * runs afterwards on the loaded values.
     */
    public void ejbLoad() {
        Object connection = null;
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        try {
            connection = factory.getConnection(null);
            pBinding.bind((PName)((JEntitySwitch)pBinding).getPrimaryKey());
            // If no transaction can be obtained, the read is passed null.
            pBinding.read(connection,this,jonasGetCurrentTransaction());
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
        super.ejbLoad();
    }
    /**
     * The bean's ejbStore runs first, so changes it makes through set* still reach this write;
     * nothing is written while the flag is clear.
     */
    public void ejbStore() {
        super.ejbStore();
        if (ejbContext.isDirty()) {
            Object connection = null;
            try {
                connection = factory.getConnection(null);
                PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
                PName key = (PName)((JEntitySwitch)pBinding).getPrimaryKey();
                pBinding.bind(key);
                pBinding.write(connection,this);
                ejbContext.setDirty(false);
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

    /**
     * Reset in finally, so a pooled instance can be removed again later even when unlinking
     * throws.
     */
    private boolean ejbRemoveCalled = false;
    public void ejbRemove() throws RemoveException {
       // The customer's cascade delete reaches this method while the customer is itself being
       // removed; the flag stops a nested call on this instance.
       if(ejbRemoveCalled) return;
       // A nested call returns at once, so only the outermost call reaches the unexport below.
       ejbRemoveCalled = true;
       try
       {
          super.ejbRemove();
          // The customer stops pointing at this address before the row goes away.
          setJonasCMRCustomer_Address(null);
       }
       finally
       { ejbRemoveCalled = false; }

        // After unlinking, the name is unexported and the state written through the binding, which
        // applies the removal to the store; any failure becomes RemoveException.
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            pBinding.bind((PName)((JEntitySwitch)pBinding).getPrimaryKey());
            pBinding.unexport(connection);
            pBinding.write(connection,this);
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

    // Resolves a PName to its local or remote bean object through the home of its binder.
    private Object getPObject(PName pn, boolean isLocal) throws PException{
      // A null or null-valued PName means no reference, so null is returned without reaching any
      // home.
      if(pn == null || pn.isNull()){
        return null;
      }
      // The name's manager is the binder for the target bean type, and its class mapping is that
      // bean's entity factory, whose homes map names to bean objects.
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
        // The bean itself is the instance the binding reads into and writes from.
        return this;
    }


    /**
     * Unwraps nested PException, MedorException and EJBException causes until none is left, so
     * logs and messages name the real failure. For example, a PException nesting an EJBException
     * caused by an IOException yields the IOException, and an exception with no cause is returned
     * as it is.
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
             return factory.getTransactionManager().getTransaction();
          }catch(SystemException se){
             // The SystemException is logged and null is returned, so ejbLoad still reads, but
             // without a transaction.
             TraceEjb.logger.log(BasicLevel.ERROR,"Cannot get the current transaction to do the read:",se);
             return null;
                  }
                }

}
