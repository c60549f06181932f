package com.mc.classic.script.panel.scriptmodel.validate;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.commonmodel.validate.ICommonValidate;
import com.mc.common.Log;
import com.mc.common.util.concurrency.PendingExecutor;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.script.IElementLink;
import com.mc.script.ScriptLink;
import com.mc.studio.MainFrame;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for script validators: holds the valid-slot results, the load state, a shared background
 * executor and property change listeners, and leaves the validation itself to subclasses.
 */
public abstract class MetaValidateScript implements ICommonValidate
{
    private final static boolean PRINT_ERR = true;
    private final static boolean PRINT_ERR2 = true;
    private final static boolean PRINT_ERR3 = true;
    private final static boolean PRINT_ERR4 = true;

    /**
     * MetaValidateScript flag for full validation. Includes
     * checking of valid slots bitset with valid slots.
     */
    final public static int s_VALIDATE_FULL            = 0;
    /**
     * MetaValidateScript flag for partial (no slot) validation.
     * Slot checking of valid slots bitset with valid slots is
     * NOT done.
     */
    final public static int s_VALIDATE_NO_SLOT_CHECK   = 1;
    /**
     * MetaValidateScript resource bundle name flag for null String.
     */
    final public static String s_NONE = "None";

    /**
     * MetaValidateScript resource bundle name flag for empty String.
     */
    final public static String s_EMPTYSTRING  = "";

    /**
     * MetaValidateScript resource bundle name flag for empty String.
     */
    protected final static String s_EMPTY_STRING = "";

    protected final static char s_BITSET_1 = '1';

    /**
     * MetaValidateScript: Error type defining error in valid slots disagreement.
     */
    public final static String s_VALID_SLOTS = "METAVALIDATE_VALID_SLOTS";

    /**
     * MetaValidateScript: Error type defining error in loading script.
     */
    public final static String s_LOADING_SCRIPT = "METAVALIDATE_LOADING_SCRIPT";

    protected MainFrame	m_mainFrame;
    protected DataAccess	m_dataAccess;
    protected ScriptLink	m_scriptLink;
    protected Muser     m_currentUser;
    protected int       m_scriptSlotBitset;
    protected boolean   m_blockValidation;
    protected boolean   m_isValidating;

    protected enum ResourceValidation
    {
        IMPLEMENTED, NOT_IMPLEMENTED, NON_EXISTENT
    }

    protected AtomicBoolean             m_loadedScripts     = new AtomicBoolean(false);
    protected ArrayList<IElementLink>     m_allElements;
    protected TreeSet<Integer>          m_validSlots        = new TreeSet<Integer>();
    /**
     * Starts as the empty string, meaning no bitset string is cached yet.
     */
    protected String                    m_cachedBitsetString = s_EMPTY_STRING;

    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this );

    /**
     * Static, so every validator shares one executor; terminating or querying it affects all
     * instances.
     */
    protected static final PendingExecutor s_pendingExecutor = new PendingExecutor();

    private ICommonModel        m_printErrScriptModel;

    /**
     * Needs the model given to the constructor; a null model throws NullPointerException when
     * printing.
     */
    protected void printErr(String err)
    {
        if (PRINT_ERR)
        System.err.println("## " + m_printErrScriptModel.getName() + ": " + err); //$NON-NLS-1$ //$NON-NLS-2$
    }
    protected void printErr2(String err)
    {
        if (PRINT_ERR2)
            System.err.println("## " + m_printErrScriptModel.getName() + ": " + err); //$NON-NLS-1$ //$NON-NLS-2$
    }
    protected void printErr3(String err)
    {
        if (PRINT_ERR3)
            System.err.println("## " + m_printErrScriptModel.getName() + ": " + err); //$NON-NLS-1$ //$NON-NLS-2$
    }
    protected void printErr4(String err)
    {
        if (PRINT_ERR4)
        System.err.println("## " + m_printErrScriptModel.getName() + ": " + err); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * MetaValidateScript constructor.
     *
     * The ownerScriptModel (i.e. the common model that owns and instantiates)
     * is being passed in to reference for error output.
     *
     * @param commonModel Reference to subclass instance.
     */
    public MetaValidateScript(ICommonModel commonModel)
    {
        m_isValidating = false;
        m_printErrScriptModel = commonModel;
    }

    public void freeResources()
    {
    	if (m_scriptLink != null)
    		m_scriptLink.freeResources();
    }

    public abstract void validateBackground();
    public abstract boolean validateImmediate(boolean interactive);

    public abstract void validateNoSlotCheckBackground();
    public abstract boolean validateNoSlotCheckImmediate(boolean interactive);

    /**
     * Verifies the ScriptModel in the background.
     *
     * @param type The type of validation to perform.
     */
    public void validateBackground(int type)
    {
        // Any type other than s_VALIDATE_NO_SLOT_CHECK, including unknown values, runs full
        // validation.
        switch(type)
        {
        case s_VALIDATE_NO_SLOT_CHECK:
            validateNoSlotCheckBackground();
            break;

        default:
            validateBackground();
            break;
        }
    }

    /**
     * Immediately verifies the ScriptModel.
     *
     * @param type The type of validation to perform.
     */
    public void validateImmediate(boolean interactive, int type)
    {
        // The boolean result of the chosen validation is dropped here.
        switch(type)
        {
        case s_VALIDATE_NO_SLOT_CHECK:
            validateNoSlotCheckImmediate(interactive);
            break;

        default:
            validateImmediate(interactive);
            break;
        }
    }

    /**
     * Called to get the bitset of all versions bitset.
     *
     * @return Integer bitset of all versions.
     */
    @Override
    public int getSlotBitset()
    {
        return m_scriptSlotBitset;
    }

    /**
     * Called to get the set of valid slots.
     *
     * @return TreeSet Set of valid slots.
     */
    @Override
    public TreeSet<Integer> getValidSlots()
    {
        return m_validSlots;
    }

    /**
     * Identifies whether this Script is currently validating.
     * @return TRUE if currently validating, FALSE otherwise.
     */
    public boolean isValidating()
    {
    	return m_isValidating;
    }

    /**
     * Identifies whether the background validation is running.
     * @return TRUE if running, FALSE otherwise.
     */
    public boolean isBackgroundValidationRunning()
    {
    	return s_pendingExecutor.isRunning();
    }

    /**
     * Called to identify whether slot is valid.
     *
     * @return TRUE of slot is valid, FALSE otherwise.
     */
    public boolean isValidSlot(int slotIndex)
    {
        // Autoboxes slotIndex; true only after a validation has filled m_validSlots.
        return m_validSlots.contains(slotIndex);
    }

    /**
     * Called to reset and thus clear valid flag.
     */
    public void reset()
    {
        // Marks the scripts as not loaded; the valid slots and bitset keep their old values.
        m_loadedScripts.set(false);
    }

    // Public Methods
    /**
     * Called to cancel pending "pending validate script executors".
     *
     */
    public void terminateBackgroundValidation(boolean cancelPending)
    {
        // Applies to the shared executor, cancelling work queued by every validator, not just this
        // one.
        s_pendingExecutor.terminate(cancelPending);
    }


    /**
     * Called to get the bitset (as Integer) of all versions
     *
     * @return Integer Bitset of all available (concatenated) versions
     */
    public int getScriptSlotBitset()
    {
        return m_scriptSlotBitset;
    }

    /**
     * Called to determine whether validation is suppressed.
     *
     * @return TRUE if suppressing, FALSE otherwise.
     */
    public synchronized boolean getBlockValidation()
    {
        return m_blockValidation;
    }

    /**
     * Called to determine whether the scripts are loaded.
     *
     * @return TRUE if loaded, FALSE otherwise.
     */
    @Override
    public boolean getLoadedScript()
    {
        return m_loadedScripts.get();
    }

    /**
     * Called by the owning model to set whether validation is suppressed.
     *
     * @param block TRUE to surpress validation, FALSE to even validation.
     */
    public synchronized void setBlockValidation(boolean block)
    {
        m_blockValidation = block;
    }

    /**
     * LoadScript No Slot Check
     *
     * @return true if success, false if otherwise.
     */
    public boolean validateNoSlotCheck()
    {
        return (false);
    }

    /**
     * Adds a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     * @param listener The PropertyChangeListener to be added
     */

    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    /**
     * Adds a PropertyChangeListener for a specific property.
     * @param property The name of the MetaValidateScript property
     * @param listener ScriptModel The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener( PropertyChangeListener listener, String property )
    {
        propertyChangeSupport.addPropertyChangeListener( property, listener );
    }

    /**
     * Adds a PropertyChangeListener for specific properties.
     * @param properties The names of the MetaValidateScript property
     * @param listener ScriptModel The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener( PropertyChangeListener listener, String[] properties)
    {
        // Registers per property name; iterating in reverse has no effect on the result. A null
        // array throws NullPointerException.
        for (int cntr=properties.length; --cntr>=0; )
        {
            propertyChangeSupport.addPropertyChangeListener( properties[cntr], listener );
        }
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     * @param listener ScriptModel The PropertyChangeListener to be remove
     */
    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        propertyChangeSupport.removePropertyChangeListener( listener );
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     * @param property The name of the MetaValidateScript property
     * @param listener ScriptModel The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener( PropertyChangeListener listener, String property )
    {
        propertyChangeSupport.removePropertyChangeListener( property, listener );
    }

    /**
     * Removes a PropertyChangeListener for specific properties.
     * @param properties The names of the MetaValidateScript property
     * @param listener ScriptModel The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener( PropertyChangeListener listener, String[] properties )
    {
        for (int cntr=properties.length; --cntr>=0; )
        {
            propertyChangeSupport.removePropertyChangeListener( properties[cntr], listener );
        }
    }

    /**
     * Clears the resource id and name on a separate thread, inside one transaction; any failure
     * rolls the whole change back. Returns before the work is done.
     */
    protected void clearResourceReference(final ElementVisual elementVisual, final HelperResource helperResource)
    {
        // Eliminate the resource name / id
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Needs m_mainFrame to be set before this is called.
                    m_mainFrame.getDataAccess().beginTransaction("clear resource reference");
                    helperResource.setResourceBundleId(0);
                    helperResource.setResourceBundleName(s_EMPTY_STRING);

                    // Update the script element
                    elementVisual.toScriptElement();

                    // For a macro element, the resource wb id must be cleared as well
                    if (elementVisual instanceof Macro)
                    {
                        ((Macro)elementVisual).getScriptElement().setResourceBundleWID(0);
                    }

                    // Commit script changes
                    m_mainFrame.getDataAccess().commit();
                }
                catch (Exception e)
                {
                    Log.error(e);
                    // Rolls back on the same data access object the transaction began on, so a
                    // partial clear is never committed.
                    m_mainFrame.getDataAccess().rollback();
                }
            }
        };
        thread.start();
    }
}
