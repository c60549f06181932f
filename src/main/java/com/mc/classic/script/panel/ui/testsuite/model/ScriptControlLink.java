/*
 * Wraps a persisted TestsuiteScriptLink, which holds a return code, a target script ID, a fail
 * flag, a retry count and an optional cleanup macro with its slot. Each setter opens a named
 * transaction on the link's DataAccess, writes one field and commits. On any exception it rolls
 * back, logs and prints the stack trace, so failures are not thrown to callers. While the cleanup
 * macro ID is positive, the instance listens to that ResourceBundle. When that bundle is deleted
 * and is a macro, the link resets its macro to (0, -1) and fires s_REPAINT to its property
 * listeners. cleanup detaches the bundle listener.
 */
package com.mc.classic.script.panel.ui.testsuite.model;

import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ScriptScriptReturnCode;
import com.mc.obmodel.TestsuiteScript;
import com.mc.obmodel.TestsuiteScriptLink;
import com.mc.obmodel.callback.IDataInterest;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ScriptControlLink {
    public static final String s_REPAINT = "SCRIPT_CONTROL_LINK_REPAINT";
    public static final int NEXT_STEP_POLICY_CONTINUE = 0;
    public static final int NEXT_STEP_POLICY_ABORT = 1;
    public static final int NEXT_STEP_POLICY_RETRY_AND_CONTINUE = 2;
    public static final int NEXT_STEP_POLICY_RETRY_AND_ABORT = 3;

	private TestsuiteScriptLink m_link;
    /**
     * Each link uses a single listener object, so the instance added to a bundle can later be
     * removed by identity.
     */
    ResourceBundleMacroListener m_resourceBundleMacroListener = new ResourceBundleMacroListener();
	/**
	 * Property events use this link as their source; the only event fired here is s_REPAINT.
	 */
	protected PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport(this);

    public static ScriptControlLink createScriptControlLink(ReturnErrorCode returnErrorCode, TestsuiteScript testsuiteScript) {
        return new ScriptControlLink(returnErrorCode, testsuiteScript);
    }
    
    protected ScriptControlLink(TestsuiteScriptLink link) {
        m_link = link;
        addResourceBundleMacroListener(m_link.getDataAccess());
    }

    /**
     * Creates and stores a new link row in one transaction. The defaults are: no target (0), not
     * failed, 0 tries, and no cleanup macro (0, -1), the same markers MacroAndSlot treats as
     * dummy. Since the macro ID starts at 0, the listener registration that follows the commit
     * finds no bundle and adds nothing.
     */
    protected ScriptControlLink(ReturnErrorCode returnErrorCode, TestsuiteScript testsuiteScript) {
        try {
            testsuiteScript.getDataAccess().beginTransaction("Create ScriptLink");

            m_link = testsuiteScript.newTestsuiteScriptLink();
            m_link.setTargetTestsuiteScriptWID(0);
            m_link.setScriptReturnCode(returnErrorCode.getName());
            m_link.setIsFail(false);
            m_link.setTimesToTry(0);
            m_link.setResourceBundleWID(0);
            m_link.setResourceBundleSlotnum(-1);
            // Both the code's name, kept as the global return code, and its script return code ID
            // are recorded.
            m_link.setScriptScriptReturnCodeID(returnErrorCode.getScriptReturnCodeID());

            testsuiteScript.getDataAccess().commit();
            addResourceBundleMacroListener(testsuiteScript.getDataAccess());
        } catch (Exception ex) {
            testsuiteScript.getDataAccess().rollback();

            Log.error("Create ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }
    
    /**
     * Variant keyed by a local return code ID. It stores no global return code name and sets the
     * slot to 1 rather than -1. With a macro ID of 0 the link is still dummy by isDummy.
     */
    protected ScriptControlLink(int localReturnErrorCodeID, TestsuiteScript testsuiteScript) {
        try {
            testsuiteScript.getDataAccess().beginTransaction("Create ScriptLink");

            m_link = testsuiteScript.newTestsuiteScriptLink();
            m_link.setTargetTestsuiteScriptWID(0);
            m_link.setScriptScriptReturnCodeID(localReturnErrorCodeID);
            m_link.setIsFail(false);
            m_link.setTimesToTry(0);
            m_link.setResourceBundleWID(0);
            m_link.setResourceBundleSlotnum(1);

            testsuiteScript.getDataAccess().commit();
            addResourceBundleMacroListener(testsuiteScript.getDataAccess());
        } catch (Exception ex) {
            testsuiteScript.getDataAccess().rollback();

            Log.error("Create ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }
    
    /**
     * Looks the bundle up only when the link's current macro ID is positive, and attaches the
     * listener only if the lookup returns a bundle.
     */
    protected void addResourceBundleMacroListener(DataAccess dataAccess) {
        ResourceBundle resourceBundleMacro = null;
        int resourceBundleMacroID = getCleanupMacroID();

        if (resourceBundleMacroID > 0) {
            resourceBundleMacro = dataAccess.findObject(ResourceBundle.class, resourceBundleMacroID);
        }

        if (resourceBundleMacro != null) {
            resourceBundleMacro.addListener(m_resourceBundleMacroListener);
        }
        
    }
    
    /**
     * Only detaches the bundle listener; removing the link row is done by delete.
     */
    public void cleanup() {
        removeResourceBundleMacroListener();
    }

    public static ScriptControlLink createScriptControlLink(TestsuiteScriptLink link) {
        return new ScriptControlLink(link);
    }
    
    /**
     * Counts only the target and the macro ID; the slot and return code do not matter. Target 0
     * with macro 7 is not dummy.
     */
    public boolean isDummy() {
        return (m_link.getTargetTestsuiteScriptWID() == 0 
                && getCleanupMacroID() == 0);
    }

    /**
     * Finds the bundle by the current macro ID, so it must run before that ID changes.
     * setCleanupMacroAndSlot calls it first for this reason.
     */
    public void removeResourceBundleMacroListener() {
        ResourceBundle resourceBundleMacro = null;
        int resourceBundleMacroID = getCleanupMacroID();

        if (resourceBundleMacroID > 0) {
            resourceBundleMacro = m_link.getDataAccess().findObject(ResourceBundle.class, resourceBundleMacroID);
        }

        if (resourceBundleMacro != null) {
            resourceBundleMacro.removeListener(m_resourceBundleMacroListener);
        }
    }

    /**
     * Gets the return error code.
     * Returns local return error code if not null; otherwise, returns global return error code.
     * @return The return error code.
     */
    public String getReturnErrorCode() {
        // A local return code, when the link resolves one, takes priority over the stored global
        // name.
        ScriptScriptReturnCode returnErrorCode = getLocalReturnErrorCode();
        if (returnErrorCode == null) {
            return getGlobalReturnErrorCode();
        }

        return returnErrorCode.getName();
    }
    
    /**
     * Gets the global return error code.
     * @return The global return error code.
     */
    public String getGlobalReturnErrorCode() {
        return m_link.getScriptReturnCode();
    }

    /**
     * @param returnErrorCode  String
     * Sets the global return error code.
     */
    public void setGlobalReturnErrorCode(String returnErrorCode) {
        try {
            m_link.getDataAccess().beginTransaction("Save ScriptLink");

            m_link.setScriptReturnCode(returnErrorCode);

            m_link.getDataAccess().commit();
        } catch (Exception ex) {
            m_link.getDataAccess().rollback();

            Log.error("Save ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }
    
    /**
     * Gets the local return error code.
     * @return The local return error code.
     */
    public ScriptScriptReturnCode getLocalReturnErrorCode() {
        return m_link.getScriptScriptReturnCode();
    }

    /**
     * @param returnErrorCode  ScriptScriptReturnCode
     * Sets the local return error code.
     */
    public void setLocalReturnErrorCode(ScriptScriptReturnCode returnErrorCode) {
        try {
            m_link.getDataAccess().beginTransaction("Save ScriptLink");

            m_link.setScriptScriptReturnCode(returnErrorCode);

            m_link.getDataAccess().commit();
        } catch (Exception ex) {
            m_link.getDataAccess().rollback();

            Log.error("Save ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * @param  timesToTry int
     * Sets the times to try.
     */
    public void setTimesToTry(int timesToTry) {
        try {
            m_link.getDataAccess().beginTransaction("Save ScriptLink");

            m_link.setTimesToTry(timesToTry);

            m_link.getDataAccess().commit();
        } catch (Exception ex) {
            m_link.getDataAccess().rollback();

            Log.error("Save ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }
    
    /**
     * Gets the times to try.
     * @return The times to try.
     */
    public int getTimesToTry() {
        return m_link.getTimesToTry();
    }

    public boolean getIsFail() {
        return m_link.getIsFail();
    }

    public void setIsFail(boolean isFail) {
        try {
            m_link.getDataAccess().beginTransaction("Save ScriptLink");

            m_link.setIsFail(isFail);

            m_link.getDataAccess().commit();
        } catch (Exception ex) {
            m_link.getDataAccess().rollback();

            Log.error("Save ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * @param id  int
     * Sets the target id. 
     */
    public void setTargetTestsuiteScriptID(int id) {
        try {
            m_link.getDataAccess().beginTransaction("Save ScriptLink");

            m_link.setTargetTestsuiteScriptWID(id);

            m_link.getDataAccess().commit();
        } catch (Exception ex) {
            m_link.getDataAccess().rollback();

            Log.error("Save ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * @return int
     * Gets the target id. 
     */
    public int getTargetTestsuiteScriptID() {
        return m_link.getTargetTestsuiteScriptWID();
    }
    
    /**
     * Gets the clean up macro id.
     * @return The clean up macro id.
     */
    public int getCleanupMacroID() {
        return m_link.getResourceBundleWID();
    }
    
    /**
     * Sets the clean up macro id.
     * @param resourceBundleMacroID          The new clean up macro ID.
     */
    public void setCleanupMacroID(int resourceBundleMacroID) {
        try {
            m_link.getDataAccess().beginTransaction("Save ScriptLink");

            m_link.setResourceBundleWID(resourceBundleMacroID);

            m_link.getDataAccess().commit();
        } catch (Exception ex) {
            m_link.getDataAccess().rollback();

            Log.error("Save ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }

	/**
	 * Gets the clean up macro slot number.
	 * @return The clean up macro slot number.
	 */
	public int getCleanupResourceBundleNumber() {
		return m_link.getResourceBundleSlotnum();
	}
    
    /**
     * Sets the clean up macro slot number.
     * @param macroSlotNumber	The new clean up macro slot number.
     */
    public void setCleanupMacroSlotNumber(int macroSlotNumber) {
        try {
            m_link.getDataAccess().beginTransaction("Save ScriptLink");

            m_link.setResourceBundleSlotnum(macroSlotNumber);

            m_link.getDataAccess().commit();
        } catch (Exception ex) {
            m_link.getDataAccess().rollback();

            Log.error("Save ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }
    
    public MacroAndSlot getCleanupMacroAndSlot() {
        // A new object built from the current values. Calling its setters does not write back to
        // the link.
        MacroAndSlot macroAndSlot = new MacroAndSlot(getCleanupMacroID(), getCleanupResourceBundleNumber());
        return macroAndSlot;
    }
    
    public void setCleanupMacroAndSlot(MacroAndSlot macroAndSlot) {
        // Detaches from the old bundle while the old ID is still stored, then attaches to the new
        // bundle after the commit.
        removeResourceBundleMacroListener();
        
        try {
            m_link.getDataAccess().beginTransaction("Save ScriptLink");

            // The ID and slot are written in one transaction here, unlike the two separate
            // setters, which commit one at a time.
            m_link.setResourceBundleWID(macroAndSlot.getResourceBundleID());
            m_link.setResourceBundleSlotnum(macroAndSlot.getSlotNum());

            m_link.getDataAccess().commit();
            
            addResourceBundleMacroListener(m_link.getDataAccess());
        } catch (Exception ex) {
            m_link.getDataAccess().rollback();

            Log.error("Save ScriptLink, Error: " + ex);
            ex.printStackTrace();
        }
    }

    public void delete() {
        // Removes the link row in its own transaction, and does nothing when no link is held.
        if(m_link != null) {
            try {
                m_link.getDataAccess().beginTransaction("Delete ScriptLink");

                m_link.delete();

                m_link.getDataAccess().commit();
            } catch (Exception ex) {
                m_link.getDataAccess().rollback();

                Log.error("Delete ScriptLink, Error: " + ex);
                ex.printStackTrace();
            }
        }
    }

	/**
	 * Adds a new property change listener.
	 * @param listener	The new property change listener.
	 * @see java.beans.PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Adds a listener for a specific property.
	 * @param listener	The new property change listener to add.
	 * @param property	The property for the listener.
	 * @see java.beans.PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener, String property) {
		m_propertyChangeSupport.addPropertyChangeListener(property, listener);
	}

	/**
	 * Adds a listener for several properties.
	 * @param listener		The new property change listener to add.
	 * @param properties	The properties for the listener.
	 * @see java.beans.PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener, String[] properties) {
		// Registers the listener once per name, from the last name to the first. A listener added
		// twice for the same name is notified twice.
		int cntr = properties.length;

		while (--cntr >= 0) {
			m_propertyChangeSupport.addPropertyChangeListener(properties[cntr], listener);
		}
	}

	/**
	 * Removes a listener.
	 * @param listener	The listener to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * @param listener  PropertyChangeListener
	 * @param property  String
	 * Removes a listener for a specific property.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener, String property) {
		m_propertyChangeSupport.removePropertyChangeListener(property, listener);
	}

	/**
	 * @param listener  PropertyChangeListener
	 * @param properties  String[]
	 * Removes a listener for several properties.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener, String[] properties) {
		// Removes one registration per name, walking the array from the end.
		int cntr = properties.length;

		while (--cntr >= 0) {
			m_propertyChangeSupport.removePropertyChangeListener(properties[cntr], listener);
		}
	}

    /**
     * An inner (non-static) class, so it can call the enclosing link's setters and fire its
     * property events.
     */
    class ResourceBundleMacroListener implements IDataInterest {
        /**
         * Changes to the bundle's data are ignored; only its deletion matters here.
         */
        public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
            // Do nothing
        }
        
        public void eventObjectDeleted(DataObject dataObject) {
            if (dataObject instanceof ResourceBundle) {
                ResourceBundle resourceBundle = (ResourceBundle)dataObject;
                // Deleted bundles that are not macros leave the link unchanged.
                if (ResourceUtil.isMacro(resourceBundle)) {
                    // Each setter commits its own transaction, so the reset to (0, -1) takes two
                    // commits.
                    setCleanupMacroID(0);
                    setCleanupMacroSlotNumber(-1);
                    // Detaches directly from the deleted bundle. removeResourceBundleMacroListener
                    // would look the bundle up by the macro ID, which is now 0, and so would find
                    // nothing to detach from.
                    resourceBundle.removeListener(m_resourceBundleMacroListener);
                    // The old and new values differ (false, then true), so PropertyChangeSupport
                    // does deliver the event; equal old and new values would not be fired.
                    m_propertyChangeSupport.firePropertyChange(s_REPAINT, false, true);
                }
            }
        }
    }
}
