/*
 * Maps data-model objects to tree wrappers for a scripting view and controls copy and paste of
 * script elements. The constructor builds a RootWrapper for this manager. findWrapper returns a
 * cached wrapper or creates one by object type, and returns null for record-playback folders and
 * scripts. pasteObjects checks the commands of the copied elements against the kind of script
 * being pasted into and asks for confirmation before delegating to the inherited paste. The
 * manager also holds its ScriptingType and panel references that are set from outside, and cleanup
 * removes it from the DataAccess listeners.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.panels.general.ScriptSelectPanel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui.VDLPackageNavigation;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptCommand;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.obmodel.TestsuiteFolder;
import com.mc.obmodel.callback.IDataTransaction;
import com.mc.studio.MainFrame;

import javax.swing.JOptionPane;

/**
 * @ingroup ui
 */
public class ScriptManager
    extends ObjectWrapperManager {
	
	/**
	 * Kind of scripting view this manager serves. It is only stored and returned here.
	 */
	public enum ScriptingType {
		OLD,
		SCRIPTS,
		MONITORS,
		RECORDPLAYBACK,
		TESTSUITES,
		MACROS
	};

    /**
     * Create the rootWrapper ...
     */
    public ScriptManager(DataAccess dataAccess, MainFrame mainFrame, ScriptingType scriptingType) {
        super(dataAccess, mainFrame);
        // Set before createRootWrapper, so the type is already in place while RootWrapper is built
        // from this manager.
        m_scriptingType = scriptingType;
        createRootWrapper();
    }

    /**
     * Creates the rootWrapper.
     */
    protected void createRootWrapper() {
    	// Kept in a typed field as well as passed to setRootWrapper, so cleanup can call the
    	// RootWrapper directly.
    	m_rootWrapper = new RootWrapper(this);
        setRootWrapper(m_rootWrapper);
    }
    
    /**
     * If it already exists, return it.
     * If not, create a wrapper for it and return it.
     * @param object The object to lookup/create the wrapper for.
     * @return The newly created or previously existing wrapper, if it exists.
     */
    public ObjectWrapper findWrapper(DataObject object) {
    	
		// A ScriptMonitor is represented by the wrapper of its first scriptset, and this replaces
		// any lookup for the monitor itself.
		ObjectWrapper wrapper = m_objectWrappers.get(object);
		if (object instanceof ScriptMonitor) {
			ScriptMonitor monitorObject = (ScriptMonitor) object;
			wrapper = m_objectWrappers.get(monitorObject.getScriptsets()[0]);
		}
		// A wrapper is created only on a miss. A Project gets one only when getIs50Compatible is
		// false. Types not listed here fall through and return null.
		if (wrapper == null) {
			if (object instanceof Project && !((Project)object).getIs50Compatible()) {
				wrapper = new ProjectWrapper(this, (Project)object);
			} else if (object instanceof ScriptFolder) {
				if (((ScriptFolder)object).getIsRecordplaybackScriptFolder())
					return null;
				wrapper = new ScriptFolderWrapper(this, (ScriptFolder)object);
			} else if (object instanceof TestsuiteFolder) {
				wrapper = new TestsuiteFolderWrapper(this, (TestsuiteFolder)object);
			} else if (object instanceof Scriptset) {
				Scriptset script = (Scriptset)object;
				if (script.getIsRecordplaybackScript())
					return null;
				// A scriptset with a nonzero monitor ID gets a monitor wrapper. Of the new
				// wrappers, only the one for a scriptset with a resource instance is passed to
				// storeWrapper here.
				if (script.getScriptMonitorID() != 0) {
					wrapper = new MonitorScriptWrapper(this, script);
				} else if (script.getResourceInstance() != null) {
					wrapper = new ScriptWrapper(this, script);
	            	storeWrapper(wrapper, script);
				} else {
					wrapper = new ScriptWrapper(this, script);
				}
			} else if (object instanceof TestEnvironment) {
				wrapper = new TestEnvWrapper(this, (TestEnvironment)object);
			} else if (object instanceof TestEnvironmentVar) {
				wrapper = new VariableWrapper(this, (TestEnvironmentVar)object);
			} else if (object instanceof ScriptElement) {
				wrapper = new ElementWrapper(this, (ScriptElement)object);
			}
		}
		return wrapper;
    }
    
    public String toString() {
        return Messages.MSG_COMPONENT_PROJECTS;
    }
    
    /**
     * Pasting is a tricky game for scripting.  In scripting, not all objects can be pasted into all
     * scripts, so we check the copied elements against the target script type and ask the user
     * for confirmation before pasting if some of them are not supported there
     */
    public void pasteObjects() {
    	
		// At most one flag is set. An element target takes its kind from the monitor ID of its
		// script's scriptset, and targets that are not scripts skip the check and paste normally.
		boolean isMonitorScript = false;
		boolean isNormalScript = false;
		ObjectWrapper pasteTarget = getPasteTarget();
		// Determine the kind of script being pasted into
    	if (pasteTarget instanceof ElementWrapper) {
    		Script pasteScript = ((ElementWrapper)pasteTarget).getElement().getScript();
    		isMonitorScript = pasteScript.getScriptset().getScriptMonitorID() != 0;
    		isNormalScript = !isMonitorScript;
    	} else if (pasteTarget instanceof MonitorScriptWrapper) {
    		isMonitorScript = true;
    	} else if (pasteTarget instanceof ScriptWrapper){
    		isNormalScript = true;
    	} else {
    		super.pasteObjects();
    		return;
    	}

		// Scanning stops at the first copied object that is not an element. An element is flagged
		// when its command is neither specific to the target kind nor TieTogether, and elements
		// without a command pass.
		for (int iCopied = 0 ; iCopied < getCopiedObjects().size() ; iCopied++) {
	    	boolean remove = false;
	        if (!(getCopiedObjects().elementAt(iCopied) instanceof ElementWrapper))
	        	break;
	        ElementWrapper copiedWrapper = ((ElementWrapper)getCopiedObjects().elementAt(iCopied));
	    	ScriptCommand command = copiedWrapper.getElement().getScriptCommand();
	        if (command != null) {
		    	if (isNormalScript) {
		    		if (!command.getIsScriptSpecific() && !command.getID().equals("TieTogether"))
		    			remove = true;
		    	} else if (isMonitorScript) {
		    		if (!command.getIsMonitorSpecific() && !command.getID().equals("TieTogether"))
		    			remove = true;
		    	}
	        }
	        // These elements aren't compatible so we ask the user before pasting
	        if (remove) {
	        	// The dialog appears at most once. Cancel aborts the whole paste, while OK stops
	        	// checking and pastes everything through the superclass.
	        	if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(
	        			m_mainFrame, 
	        			Messages.MSG_COMPONENT_SELECTION_CONTAINS_ELEMENTS_WHICH_CANNOT_BE_PASTED_INTO_THIS_SCRIPT_TYPE__UNSUPPORTED_ELE, "Paste Truncation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE))
	    		    return;
	        	break;
	        }
		}
		super.pasteObjects();
    }

    /**
     * True only when a copied element exists and a paste target accepts it.
     */
    public boolean canPaste() {
    	boolean retVal = false;
        ObjectWrapper copied = getPrimaryCopied();
        if (copied instanceof ElementWrapper && getPasteTarget() != null && getPasteTarget().checkPasteCompatibility(copied)){
            retVal = true;
        }
        return retVal;
    }
    
    /**
     * Element count of the currently selected meta script model, or 0 when none is selected.
     */
    private final int getElementSize(){
		int retVal = 0;
		MetaScriptModel metaScriptModel = null;
		if((metaScriptModel = ScriptModelTracker.getSelectedMetaScriptModel()) != null)
			retVal = metaScriptModel.getAllElements().size();
		return retVal;
	}

	public ScriptingType getScriptingType() {
		return m_scriptingType;
	}
	private ScriptingType m_scriptingType;
	
    public void cleanup() {
        // Removes this manager from the DataAccess listeners first, then cleans up the root
        // wrapper.
        m_dataAccess.removeListener((IDataTransaction) this);
        m_rootWrapper.cleanup();
    }
    
	/**
	 * Both panel references are set from outside after construction, and their getters return null
	 * until then.
	 */
	public void setScriptSelectPanel(ScriptSelectPanel selectPanel) {
		m_selectPanel = selectPanel;
	}
	
	public void setVDLPackageNavigation(VDLPackageNavigation packageNavigation) {
		m_packageNavigation = packageNavigation;
	}
    
	public ScriptSelectPanel getScriptSelectPanel() {
		return m_selectPanel;
	}
	
	public VDLPackageNavigation getVDLPackageNavigation() {
		return m_packageNavigation;
	}

	private ScriptSelectPanel m_selectPanel;
	private VDLPackageNavigation m_packageNavigation;
    protected RootWrapper m_rootWrapper;
}
