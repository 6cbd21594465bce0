/*
 * Persists a credit card entity whose key is the Integer id given to create, and keeps its
 * one-to-one customer link consistent on both sides. The container's calls drive a JORM binding.
 * _ejbCreate exports the id and returns the PName, ejbPostCreate does the first write, ejbLoad
 * reads, ejbStore writes while the context is dirty, and ejbRemove unexports. Each of these that
 * touches the store takes a connection from the MedorFactory and releases it in finally. The
 * customer is held as a local object, resolved lazily from its PName, and the PName is rebuilt
 * from the object when the binding asks for it.
 */
package org.objectweb.jonas_gen.com.titan.customer;

import com.titan.customer.CreditCardBean;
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

import jorm.JE2_CreditCardAccessor;

import org.objectweb.jonas_ejb.container.JEntityContext;
import org.objectweb.jonas_ejb.container.JEntityFactory;
import org.objectweb.jonas_ejb.container.JEntitySwitch;
import org.objectweb.jonas_ejb.container.TraceEjb;
import org.objectweb.jonas_ejb.container.jorm.Coder;
import org.objectweb.jonas_ejb.container.jorm.MedorFactory;
import org.objectweb.jonas_ejb.container.jorm.PObject;
import org.objectweb.jonas_ejb.container.jorm.PObjectHome;
import org.objectweb.jonas_ejb.lib.JavaType;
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
 * Persistent subclass of CreditCardBean that stores the CMP and CMR fields itself. The get/set
 * pairs serve bean code and mark the context dirty. The pa* pairs are called by the persistence
 * binding and leave the dirty flag alone.
 */
public class JOnASCreditCardEJB1709123344Bean
    extends CreditCardBean
    implements PAccessor, JE2_CreditCardAccessor
{
    // Fields corresponding to the container managed fields
   private Integer id ;
   private String number ;

    // Fields corresponding to the CMR fields
   private CustomerLocal customer = null ;

    /**
     * Cached customer name; null means recompute it from the customer object, and a null-valued
     * PName means no customer.
     */
    private PName customerPName = null ;
    // JOnAS specific fields for beans instances management

    protected JEntityContext ejbContext = null ;


    // The Factory that persists this Bean.
    private MedorFactory factory = null ;

    // Container managed fields management

   public Integer getId() {
      return id;
   }
   public void setId(Integer param) {
     // Only _ejbCreate opens this setter, around the bean's ejbCreate, which is where the id must
     // be assigned before it is exported as the key.
     if(!setPkAllowed){
       throw new IllegalStateException("Must not reset a primary key value(id field)");
     }
     ejbContext.setDirty(true);
     this.id = param;
   }
   public Integer paGetId() {
      return id;
   }
   /**
    * The binding restores the key through this one, which skips the check.
    */
   public void paSetId(Integer param) {
      this.id = param;
   }
   public String getNumber() {
      return number;
   }
   public void setNumber(String param) {
     ejbContext.setDirty(true);
     this.number = param;
   }
   public String paGetNumber() {
      return number;
   }
   public void paSetNumber(String param) {
      this.number = param;
   }

   /**
    * Looks the customer up through its local home; a lookup failure is logged and thrown as
    * EJBException.
    */
   private void loadCMRCustomer() {
      // A null customer is resolved again on every call. A null or null-valued PName leaves it
      // null, since getPObject returns null for both.
      if (customer == null) {
          try {
             customer   = (CustomerLocal) getPObject(customerPName, true);
          } catch (PException e) {
              TraceEjb.logger.log(BasicLevel.ERROR,"impossible to load the reference", e);
              throw new EJBException("Impossible to load the reference", e);
          }
      }
   }

   // Reference management methods

   public CustomerLocal getCustomer()
   {
      loadCMRCustomer();
      return this.customer;
   }

   public void setCustomer(CustomerLocal helper)
   {
      // Resolves the current customer first, so the old customer can be unlinked even right after
      // a load, when only the PName is held.
      loadCMRCustomer();
      // Passing null always goes through, even when no customer is set; the instance is then
      // still marked dirty.
      if(helper == null || !helper.equals(this.customer))
      {
         try
         {
            // One-to-one: the old customer loses this card, and the new customer drops the card
            // it held before and takes this one, all before this field changes.
            JOnASCreditCardEJBCoherenceHelper cardLoc = (JOnASCreditCardEJBCoherenceHelper)ejbContext.get2EJBLocalObject();
            if(this.customer != null)
               ((JOnASCustomerEJBCoherenceHelper)this.customer).jonasSetCreditCard(null);
            if(helper != null)
            {
               // The new customer's current card: if this is card A and the customer holds card B,
               // B's reference is cleared on B's side only, and the customer then points at A.
               JOnASCreditCardEJBCoherenceHelper oldCard = ((JOnASCustomerEJBCoherenceHelper)helper).jonasGetCreditCard();
               if(oldCard != null && !oldCard.equals(cardLoc))
                  oldCard.jonasSetCustomer(null);
               ((JOnASCustomerEJBCoherenceHelper)helper).jonasSetCreditCard(cardLoc);
            }
         }
         catch(NoSuchObjectLocalException soc)
         {
            // A removed local object reaches the caller as IllegalArgumentException carrying the
            // container's message.
            throw new IllegalArgumentException(soc.getMessage());
         }
         ejbContext.setDirty(true);
         // Cleared so paGetCustomer recomputes the PName from the new customer.
         this.customerPName = null;
         this.customer = helper;
      }
   }

    /**
     * Gives the binding the customer's name when writing; it is cached until a setter clears it.
     * With no customer it is the coder's null PName, so an empty reference is stored.
     */
    public PName paGetCustomer(Object fieldOwner)
    throws PExceptionIO
   {
      if(this.customerPName == null)
      {
         if(this.customer != null)
            customerPName  = ((PObject)this.customer).getPName();
         else
            customerPName = factory.getPNameCoder("customer").getNull();
      }
      return customerPName;
   }

   /**
    * Called by the binding when reading; only the name is kept, and the object is looked up on the
    * next access.
    */
   public void paSetCustomer(PName ref, Object fieldOwner)
    throws PExceptionIO
   {
      // Postpone the migration.
      this.customer = null;
      this.customerPName = ref;
   }

   /**
    * Reads the reference for the other side's coherence code, resolving it lazily like
    * getCustomer.
    */
   public JOnASCustomerEJBCoherenceHelper jonasGetCustomer()
   {
      loadCMRCustomer();
      return (JOnASCustomerEJBCoherenceHelper)this.customer;
   }

   public void jonasSetCustomer(JOnASCustomerEJBCoherenceHelper helper)
   {
      // Only this side is changed; the customer's reference is left to the caller. _ejbCreate
      // uses it to clear the reference without touching any customer.
      if(helper == null || !helper.equals(this.customer))
      {
         ejbContext.setDirty(true);
         this.customerPName = null;
         this.customer = (CustomerLocal)helper;
      }
   }

    /**
     * Runs after the bean's ejbPostCreate, so a customer set there is part of the first write; the
     * dirty flag is cleared because the store now matches memory. Failures become EJBException
     * with the innermost cause's message.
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
 * Resets state, then runs the bean's ejbCreate with the key setter open, so the id set there is
 * the one exported. The PName from the binding is the method's result.
 */
public PName _ejbCreate(Integer id, String number) throws CreateException {
   // Instances are reused across identities, so every field is reset before the bean's
   // ejbCreate runs.
   this.id = null;
   this.number = null;
   // Clears the customer on this side only and marks the context dirty.
   jonasSetCustomer(null);
    setPkAllowed = true;
    super.ejbCreate(id, number);
    // Closed before export, so later calls to setId throw IllegalStateException.
    setPkAllowed = false;
    PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        Object connection = null;
        try {
            connection = factory.getConnection(null);
            // An existing name or data-store identifier becomes DuplicateKeyException. Any other
            // naming failure is treated as an uninitialised key.
            pBinding.export(connection, JavaType.toObject(getId()));

           return pBinding.getPName();

        } catch (PExceptionExistingDSI e) {
              throw new DuplicateKeyException(e.getMessage());
        } catch( PExceptionExistingName e) {
              throw new DuplicateKeyException(e.getMessage());

        } catch(PExceptionNaming ep) {
             throw new CreateException("The pk fields has not been initialized the ejbCreate method of the bean CreditCardEJB");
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
     * Decodes the Integer id into a PName, using the local home as coder or the remote home when
     * there is no local home, then checks existence through the PName finder. A decode failure
     * becomes FinderException.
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
     * Binds the switch to pk and checks the store. On a miss it unbinds before throwing
     * ObjectNotFoundException, so the switch is not left on an absent entity, and on success it
     * returns pk unchanged.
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
            // Kept apart so the general handler below does not turn it into a plain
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
     * Open only inside _ejbCreate; reset on context set and activation, so a reused instance
     * starts closed.
     */
    private boolean setPkAllowed=false;
    /**
     * Takes the factory from the context once per instance and hands the context to the bean's own
     * setEntityContext last.
     */
    public void setEntityContext(EntityContext ctx)
    {
        setPkAllowed=false;
        ejbContext = (JEntityContext) ctx;
        // No relation set to build here: the customer is a plain reference.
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
     * Reads all fields for the current key within the current transaction, clears the dirty flag
     * so the read values are not written back, and only then runs the bean's ejbLoad.
     */
    public void ejbLoad() {
        Object connection = null;
        PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
        try {
            connection = factory.getConnection(null);
            pBinding.bind((PName)((JEntitySwitch)pBinding).getPrimaryKey());
            // Gets null as the transaction if the transaction manager fails.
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
     * Runs the bean's ejbStore before checking the flag, so its set* calls are included; a clean
     * instance is not written.
     */
    public void ejbStore() {
        super.ejbStore();
        if (ejbContext.isDirty()) {
            Object connection = null;
            try {
                connection = factory.getConnection(null);
                PBinding pBinding = (PBinding)ejbContext.getEntitySwitch();
                pBinding.bind((PName)((JEntitySwitch)pBinding).getPrimaryKey());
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
     * Reset in finally, so a failed unlink does not block a later removal of this reused instance.
     */
    private boolean ejbRemoveCalled = false;
    public void ejbRemove() throws RemoveException {
       // Guards against re-entry: the customer's cascade delete calls back into this card while
       // it is being removed.
       if(ejbRemoveCalled) return;
       // A nested call returns before the unexport, so only the outermost call removes the entity.
       ejbRemoveCalled = true;
       try
       {
          super.ejbRemove();
          // The customer drops its reference to this card before the row goes away.
          setCustomer(null);
       }
       finally
       { ejbRemoveCalled = false; }

        // Unexporting the name and then writing lets the binding apply the removal to the store;
        // failures become RemoveException.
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
      // No name or a null-valued name means no reference, so null is returned without reaching a
      // home.
      if(pn == null || pn.isNull()){
        return null;
      }
      // The binder owning the name maps to the target bean's entity factory, whose home turns the
      // name into a bean object.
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
        // The bean is its own memory instance for the binding's reads and writes.
        return this;
    }


    /**
     * Stops at the first exception with no nested cause of these kinds. For example, an
     * EJBException caused by a PException nesting an IOException returns the IOException.
     */
    private static Exception getInnerException(Exception e) {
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
             return factory.getTransactionManager().getTransaction();
          }catch(SystemException se){
             // Logged, and null is returned so ejbLoad reads without a transaction.
             TraceEjb.logger.log(BasicLevel.ERROR,"Cannot get the current transaction to do the read:",se);
             return null;
          }
        }
}
