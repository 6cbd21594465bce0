/*
 * Maps a PhoneEJB entity onto JORM persistence. JORM reads and writes the id, the number and the
 * customer reference through the paGet and paSet accessors, while bean code uses get and set,
 * which mark the context dirty. _ejbCreate exports a name for the key and ejbPostCreate writes the
 * first state. ejbLoad reads, ejbStore writes only when dirty, and ejbRemove unexports and then
 * writes. The customer reference is held either as a loaded CustomerLocal or as a PName that is
 * resolved on first use. Each store access takes a connection from the MedorFactory and releases
 * it in a finally block.
 */
package org.objectweb.jonas_gen.com.titan.phone;

import com.titan.customer.CustomerLocal;
import com.titan.phone.PhoneBean;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.transaction.SystemException;

import jorm.JE2_PhoneAccessor;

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
 * Persistent subclass of PhoneBean. Besides its key and number it holds the hidden reference to
 * the customer that owns the phone, the inverse of the customer's phoneNumbers set.
 */
public class JOnASPhoneEJB_385764829Bean
    extends PhoneBean
    implements PAccessor, JE2_PhoneAccessor
{
    // Fields corresponding to the container managed fields
   private Integer id ;
   private String number ;

    // Fields corresponding to the CMR fields
   private CustomerLocal jonasCMRCustomer_Phone = null ;

    /**
     * Name form of the customer reference. paSetJonasCMRCustomer_Phone fills it and clears the
     * object field. The set methods clear it and fill the object field, and
     * paGetJonasCMRCustomer_Phone derives it again when it is needed.
     */
    private PName jonasCMRCustomer_PhonePName = null ;
    // JOnAS specific fields for beans instances management

    protected JEntityContext ejbContext = null ;

    // The Factory that persists this Bean.
    private MedorFactory factory = null ;

    // Container managed fields management

   public Integer getId() {
      return id;
   }
   public void setId(Integer param) {
     // True only inside _ejbCreate around super.ejbCreate, so the key is set once, at creation.
     if(!setPkAllowed){
       throw new IllegalStateException("Must not reset a primary key value(id field)");
     }
     ejbContext.setDirty(true);
     this.id = param;
   }
   /**
    * The pa accessors touch the raw field without setting the dirty flag, because JORM uses them
    * while it loads and stores.
    */
   public Integer paGetId() {
      return id;
   }
   public void paSetId(Integer param) {
      this.id = param;
   }
   public String getNumber() {
      return number;
   }
   public void setNumber(String param) {
     // Marks the instance dirty so ejbStore writes it; the paSet* setters leave the flag alone.
     ejbContext.setDirty(true);
     this.number = param;
   }
   public String paGetNumber() {
      return number;
   }
   public void paSetNumber(String param) {
      this.number = param;
   }

   private void loadCMRJonasCMRCustomer_Phone() {
      // A null customer is resolved again from its PName on every call.
      if (jonasCMRCustomer_Phone == null) {
          try {
             // The true flag asks for the local bean object through the local home of the name's
             // binder. A null name, or a null-valued one, leaves the field null.
             jonasCMRCustomer_Phone = (CustomerLocal) getPObject(jonasCMRCustomer_PhonePName, true);
          } catch (PException e) {
              TraceEjb.logger.log(BasicLevel.ERROR,"impossible to load the reference", e);
              // The JORM failure is wrapped in the unchecked EJBException, so the getters and
              // setters need no throws clause.
              throw new EJBException("Impossible to load the reference", e);
          }
      }
   }

   // Reference management methods

   public CustomerLocal getJonasCMRCustomer_Phone()
   {
      // Loading first means a reference that JORM filled in only as a PName reaches the caller as
      // a CustomerLocal.
      loadCMRJonasCMRCustomer_Phone();
      return this.jonasCMRCustomer_Phone;
   }

   public void setJonasCMRCustomer_Phone(CustomerLocal helper)
   {
      // The reference is loaded first so that the current customer is known and can be asked to
      // drop this phone.
      loadCMRJonasCMRCustomer_Phone();
      // A null helper always takes the branch, even when there is already no customer. Passing the
      // same customer again changes nothing and does not set the dirty flag.
      if(helper == null || !helper.equals(this.jonasCMRCustomer_Phone))
      {
         try
         {
            // The phone leaves the old customer's phoneNumbers. A new customer takes the phone in
            // through its own set, whose listener sets this reference with jonasSet.
            JOnASPhoneEJBCoherenceHelper phoneLoc = (JOnASPhoneEJBCoherenceHelper)ejbContext.get2EJBLocalObject();
            if(this.jonasCMRCustomer_Phone != null)
               ((JOnASCustomerEJBCoherenceHelper)this.jonasCMRCustomer_Phone).jonasRemovePhoneNumbers(phoneLoc);
         }
         catch(NoSuchObjectLocalException soc)
         {
            // A local object that no longer exists reaches the caller as an
            // IllegalArgumentException carrying the same message.
            throw new IllegalArgumentException(soc.getMessage());
         }
         ejbContext.setDirty(true);
         // Cleared so paGetJonasCMRCustomer_Phone recomputes the PName from the new customer.
         this.jonasCMRCustomer_PhonePName = null;
         this.jonasCMRCustomer_Phone = helper;
      }
   }

    /**
     * JORM asks for this when writing. It returns the cached name, or takes it from the loaded
     * customer, or uses the coder's null name when there is no customer, so JORM never receives a
     * Java null.
     */
    public PName paGetJonasCMRCustomer_Phone(Object fieldOwner)
    throws PExceptionIO
   {
      if(this.jonasCMRCustomer_PhonePName == null)
      {
         if(this.jonasCMRCustomer_Phone != null)
            jonasCMRCustomer_PhonePName = ((PObject)this.jonasCMRCustomer_Phone).getPName();
         else
            jonasCMRCustomer_PhonePName = factory.getPNameCoder("jonasCMRCustomer_Phone").getNull();
      }
      return jonasCMRCustomer_PhonePName;
   }

   /**
    * Called by JORM during a read. The context is not marked dirty, because the value comes from
    * the store.
    */
   public void paSetJonasCMRCustomer_Phone(PName ref, Object fieldOwner)
    throws PExceptionIO
   {
      // Postpone the migration.
      this.jonasCMRCustomer_Phone = null;
      this.jonasCMRCustomer_PhonePName = ref;
   }

   /**
    * The same lazy load as getJonasCMRCustomer_Phone, typed for the coherence calls between the
    * two beans.
    */
   public JOnASCustomerEJBCoherenceHelper jonasGetJonasCMRCustomer_Phone()
   {
      loadCMRJonasCMRCustomer_Phone();
      return (JOnASCustomerEJBCoherenceHelper)this.jonasCMRCustomer_Phone;
   }

   public void jonasSetJonasCMRCustomer_Phone(JOnASCustomerEJBCoherenceHelper helper)
   {
      // Called by the customer's phoneNumbers listener, which keeps the set side itself.
      if(helper == null || !helper.equals(this.jonasCMRCustomer_Phone))
      {
         // Unlike setJonasCMRCustomer_Phone, the old customer is not told, because the
         // phoneNumbers listener has already removed the phone from it. No load happens before the
         // comparison, so when only a name is held the branch is taken anyway.
         ejbContext.setDirty(true);
         this.jonasCMRCustomer_PhonePName = null;
         this.jonasCMRCustomer_Phone = (CustomerLocal)helper;
      }
   }

    /**
     * Runs after _ejbCreate has exported the name. It writes the whole state, including any
     * customer set by the bean's ejbPostCreate, and then clears the dirty flag so ejbStore does
     * not write the same state again.
     */
    public void ejbPostCreate(Integer id, String number)
    {
        super.ejbPostCreate(id, number);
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
 * Returns the PName exported for the new key, or throws DuplicateKeyException or CreateException.
 */
public PName _ejbCreate(Integer id, String number) throws CreateException {
   // A pooled instance may still hold an earlier phone, so every field is reset first.
   this.id = null;
   this.number = null;
   // With null, jonasSet always takes its branch. It clears both the object and the name and sets
   // the dirty flag, without calling into any customer.
   jonasSetJonasCMRCustomer_Phone((JOnASCustomerEJBCoherenceHelper)null);
    setPkAllowed = true;
    super.ejbCreate(id, number);
    setPkAllowed = false;
    PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            // The key becomes a JORM name. An existing name or existing data store entry for it is
            // reported below as DuplicateKeyException.
            pBinding.export(connection, JavaType.toObject(getId()));

           return pBinding.getPName();

        } catch (PExceptionExistingDSI e) {
              throw new DuplicateKeyException(e.getMessage());
        } catch( PExceptionExistingName e) {
              throw new DuplicateKeyException(e.getMessage());

        } catch(PExceptionNaming ep) {
             // Any other naming error is read as a key that the bean's ejbCreate left unset.
             throw new CreateException("The pk fields has not been initialized the ejbCreate method of the bean PhoneEJB");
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
     * The coder of the local home turns the Integer key into a PName, with the remote home used
     * when there is no local home. The name overload then checks that the entity exists.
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
     * When the object is missing, the switch is unbound again so it does not stay tied to an
     * absent identity. ObjectNotFoundException is rethrown as it is rather than wrapped in a
     * FinderException.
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
     * Lets setId work only while the bean's ejbCreate runs. setEntityContext and ejbActivate clear
     * it, so a pooled instance starts without it.
     */
    private boolean setPkAllowed=false;
    public void setEntityContext(EntityContext ctx)
    {
        setPkAllowed=false;
        ejbContext = (JEntityContext) ctx;
        // No relation set to build here: the only relation is a single reference.
        if(factory == null){
          // The factory comes from the first context this instance gets and is kept after that.
          factory = (MedorFactory) ejbContext.getEntityFactory();
        }
        super.setEntityContext(ctx);
    }

    public void ejbActivate() {
        setPkAllowed=false;
        super.ejbActivate();
    }

    /**
     * Binds to the primary key held by the switch and reads every field through the paSet
     * accessors. It then clears the dirty flag, because the instance now matches the store. The
     * bean's own ejbLoad runs last, so it sees the loaded state.
     */
    public void ejbLoad() {
        Object connection = null;
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        try {
            connection = factory.getConnection(null);
            pBinding.bind((PName)((JEntitySwitch)pBinding).getPrimaryKey());
            // If the transaction lookup fails, the read goes ahead with a null transaction.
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
     * The bean's ejbStore runs first, so changes it makes through the setters are included.
     * Nothing is written when no setter has marked the instance dirty.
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

    private boolean ejbRemoveCalled = false;
    public void ejbRemove() throws RemoveException {
       // The customer's cascade delete reaches this method while the customer is itself being
       // removed; the flag stops a nested call on this instance.
       if(ejbRemoveCalled) return;
       ejbRemoveCalled = true;
       try
       {
          super.ejbRemove();
          // The phone leaves its customer's phoneNumbers before the row goes away.
          setJonasCMRCustomer_Phone(null);
       }
       finally
       { ejbRemoveCalled = false; }

        // By this point the customer link has been cleared. The name is unexported and the final
        // state is written in a single connection.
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
      // Covers both a Java null and the coder's null name, which paGetJonasCMRCustomer_Phone
      // produces when there is no customer.
      if(pn == null || pn.isNull()){
        return null;
      }
      // The binder's class mapping gives the JEntityFactory of the target bean, whose homes are
      // used as PObjectHome.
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
        return this;
    }


    /**
     * Follows nested causes through JORM, MEDOR and EJB exceptions until it reaches one with no
     * further cause. For example, an EJBException caused by a PException that wraps an IOException
     * yields the IOException. Any other type ends the loop at once.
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
          // Returns null when the transaction manager throws SystemException. The read in ejbLoad
          // then goes ahead with that null.
          try{
             return factory.getTransactionManager().getTransaction();
          }catch(SystemException se){
             TraceEjb.logger.log(BasicLevel.ERROR,"Cannot get the current transaction to do the read:",se);
             return null;
                  }
                }

}
