/*
 * Wraps a Scriptset that owns a ScriptMonitor as a script tree node, adding the monitor to what
 * ScriptWrapper already manages. Loading an existing scriptset looks its monitor up by ID, while
 * the two creation constructors build a new ScriptMonitor and Scriptset in the project, name them,
 * create the first script, check it out, initialise the wrapper and register as a data listener.
 * The copy and paste constructors carry the monitor along with the cloned objects.
 * cloneWrapperForPaste decides whether a pasted copy stays a monitor script or becomes a plain
 * ScriptWrapper without monitor-specific objects, and deleteScript removes the monitor only for
 * wrappers that are not paste clones.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.panel.utils.ScriptUtils;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.ScriptTimer;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.callback.IDataInterest;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MonitorScriptWrapper extends ScriptWrapper 
	implements IDataInterest
{

	/**
	 * The ScriptMonitor belonging to this script
	 */
	private ScriptMonitor m_scriptMonitor = null;
	
	/** Creates a new instance of MonitorScriptWrapper from a Scriptset */
	public MonitorScriptWrapper (ObjectWrapperManager manager, Scriptset scriptset)
	{
		super (manager, scriptset);
		
		Project project = scriptset.getProject();
			
		// The monitor is found through the ID stored on the scriptset; if none is found the
		// wrapper keeps a null monitor and only logs it, which is why deleteScript,
		// subclassTestPasted and getIcon16 test for null.
		m_scriptMonitor = getDataAccess().findObject(
				ScriptMonitor.class, scriptset.getScriptMonitorID());
		if (m_scriptMonitor != null)
		{
			// Update project reference.
			m_scriptMonitor.setProject(project);
			// Linking the monitor onto the scriptset makes getScriptMonitor on the scriptset
			// non-null, which getIcon16 uses to pick the monitor icon.
			m_scriptset.setScriptMonitor(m_scriptMonitor);
		}
		else
			Log.info("ScriptMonitor with ID: " + scriptset.getScriptMonitorID() + " not found.");
	}
	
	/** Creates a new instance of MonitorScriptWrapper from a MonitorScriptFolderWrapper */
	public MonitorScriptWrapper (ObjectWrapperManager manager, MonitorScriptFolderWrapper monitorScriptFolderWrapper)
	{
		super (manager, true);
		
		// The folder wrapper's parent collection is its project, so this cast holds for that
		// wrapper.
		Project project = (Project) monitorScriptFolderWrapper.getParentCollection();

		// The monitor is created first so it can be attached to the new scriptset before the name
		// and the initial script are set.
		m_scriptMonitor = new ScriptMonitor(project.getDataAccess(), project, true);
		m_scriptMonitor.setProject(project);
		
		m_scriptset = new Scriptset(project.getDataAccess(), project, true);
		m_scriptset.setProject(project);
		m_scriptset.setScriptMonitor(m_scriptMonitor);
		String name = getNextAvailableName(Messages.MSG_COMPONENT_MONITORSCRIPT);
		m_scriptset.setName(name);
		m_scriptset.setDescription("");
		m_script = ScriptUtils.createInitialScript (m_scriptset);
		
		// The initial script must already exist here, since the checkout and initScriptset both
		// work on the scriptset and script just built; the listener is registered once the wrapper
		// is fully set up.
		checkoutScript ();
		initScriptset (m_scriptset);
		m_scriptset.addListener(this);
	}

	/** Creates a new instance of MonitorScriptWrapper from a ScriptFolderWrapper */
	public MonitorScriptWrapper (ObjectWrapperManager manager, ScriptFolderWrapper scriptFolderWrapper)
	{
		super (manager, true);
		
		ScriptFolder scriptFolder = scriptFolderWrapper.getScriptFolder();
		Project project = scriptFolder.getProject();

		m_scriptMonitor = new ScriptMonitor(project.getDataAccess(), project, true);
		m_scriptMonitor.setProject(project);
		
		m_scriptset = new Scriptset(project.getDataAccess(), project, true);
		m_scriptset.setProject(project);
		// The only step that differs from the monitor-folder constructor: the new scriptset is
		// placed in the given script folder.
		m_scriptset.setScriptFolder(scriptFolder);
		m_scriptset.setScriptMonitor(m_scriptMonitor);
		String name = getNextAvailableName(Messages.MSG_COMPONENT_MONITORSCRIPT);
		m_scriptset.setName(name);
		m_scriptset.setDescription("");
		m_script = ScriptUtils.createInitialScript (m_scriptset);
		
		checkoutScript ();
		initScriptset (m_scriptset);
		m_scriptset.addListener(this);
	}
	
	// Support clone constructor
	protected MonitorScriptWrapper (MonitorScriptWrapper srcWrapper)
	{
		super(srcWrapper);
		
		// A source whose monitor lookup failed is copied without a monitor, and m_scriptMonitor
		// stays null.
		if (srcWrapper.getScriptMonitor() != null)
		{
			m_scriptMonitor = (ScriptMonitor) srcWrapper.getScriptMonitor().getPrimaryObject();
			// The monitor and all its timers go into m_clonedObjects together with the script
			// children added by cloneChildren, so a copy carries its monitor and timers.
			cloneObject(m_scriptMonitor, m_clonedObjects);
			cloneArray(m_scriptMonitor.getScriptTimers(), m_clonedObjects);
		}

		cloneChildren(m_clonedObjects);
		
		initMonitorScript(m_scriptMonitor);
	}
	
	// Support paste clone constructor
	public MonitorScriptWrapper (ScriptWrapper srcWrapper, Vector pasteObjects, ObjectWrapper pasteTarget)
	{
		super(srcWrapper, pasteObjects, pasteTarget);
		
		// Only a paste from another monitor wrapper takes a ScriptMonitor from the pasted objects;
		// if several are present the last one wins, and if none is present the field keeps its
		// earlier value.
		if (srcWrapper instanceof MonitorScriptWrapper)
		{
			Object o;
			for (Iterator i = pasteObjects.iterator(); i.hasNext(); )
			{
				o = i.next();
				if (o instanceof ScriptMonitor)
				{
					m_scriptMonitor = (ScriptMonitor)o;
					m_scriptset.setScriptMonitor((ScriptMonitor)o);
				}
			}
		}

		initMonitorScript(m_scriptMonitor);
		
		// Keeping the paste list makes m_clonedObjects non-null, and deleteScript reads that as a
		// paste clone whose monitor must not be deleted.
		m_clonedObjects = pasteObjects;
	}
	
	public void initMonitorScript (ScriptMonitor scriptMonitor)
	{
		m_scriptMonitor = scriptMonitor;
	}
	
	public void setScriptset (Scriptset scriptset)
	{
		// Only the first call takes effect; once a scriptset is held, later calls are ignored.
		if (m_scriptset == null)
		{
			//set the inital script that was created in the constructor
			// then force an update to ensure m_script is set correctly.
			m_scriptset = scriptset;
			updateLatestScript();
			m_scriptset.addListener(this);
			super.initScriptset (scriptset);
		}
	}

	public ScriptMonitor getScriptMonitor()
	{
		return m_scriptMonitor;
	}

	public boolean checkSelectionCompatibility (ObjectWrapper checkObject)
	{
		return (checkObject instanceof MonitorScriptWrapper) ? true : false;
	}

	public ObjectWrapper cloneWrapperForCopy ()
	{
		return new MonitorScriptWrapper(this);
	}

	public ObjectWrapper cloneWrapperForPaste (Vector pasteObjects, ObjectWrapper pasteTarget)
	{
		ScriptWrapper scriptWrapper;

		// Pasting into a resource bundle, a scripts folder, a project or a non-monitor script
		// folder turns the copy into a plain ScriptWrapper; any other target keeps it a
		// MonitorScriptWrapper.
		if (pasteTarget instanceof ResourceBundleWrapper ||
		    pasteTarget instanceof ScriptsFolderWrapper ||
		    (pasteTarget instanceof ScriptFolderWrapper && !((ScriptFolderWrapper)pasteTarget).getIsMonitorScript()) ||
		    pasteTarget instanceof ProjectWrapper)
		{
			scriptWrapper = new ScriptWrapper(this, pasteObjects, pasteTarget);
			
			// collect the objects that a plain script must not receive
			Vector removeObjects = new Vector();
			Object o;
			for(Iterator i = pasteObjects.iterator(); i.hasNext(); )
			{
				o=i.next();
				// non script specific elements (except TieTogether) and the ScriptMonitor are dropped
				if((o instanceof ScriptElement && !((ScriptElement)o).getScriptCommand().getIsScriptSpecific() && ! ((ScriptElement)o).getScriptCommand().getID().equals("TieTogether"))
						|| o instanceof ScriptMonitor)
					removeObjects.add(o);
				// timers are dropped as well
				else if (o instanceof ScriptTimer )
					removeObjects.add(o);
			}
			// Example: from a list holding a script-specific element, a non-specific "TieTogether"
			// element, a ScriptMonitor and a ScriptTimer, both elements are kept and the monitor
			// and timer are removed.
			pasteObjects.removeAll(removeObjects);
	    	}
		else
			scriptWrapper = new MonitorScriptWrapper(this, pasteObjects, pasteTarget);

		return scriptWrapper;
	}

	public boolean checkPasteCompatibility (ObjectWrapper checkObject)
	{
		// Only element wrappers may be pasted into this script, and only while the current user
		// has it checked out.
		if (checkObject instanceof ElementWrapper && isCheckedOutUser())
			return true;
		else
			return false;
	}

	protected void unlock()
	{
		// The script is checked in only when this user holds the checkout; a checkout by someone
		// else is left untouched.
		if (isCheckedOutUser() )
			checkinScript();
	}

	public void deleteScript()
	{
		// if we have a normal wrapper
		//  then also delete the ScriptMonitor
		// if we have a clone
		//  the parent is a script wrapper
		if (m_clonedObjects == null && m_scriptMonitor != null)
			m_scriptMonitor.delete();
		super.deleteScript();
	}

	protected boolean subclassTestPasted (DataObject oldObject, DataObject newObject)
	{
		// A paste counts as crossing projects when the old scriptset's project differs from the
		// monitor's project; without a monitor this always returns false.
		if (m_scriptMonitor != null && ((Scriptset) oldObject).getProject() != m_scriptMonitor.getProject() )
		    	return true;
		else
		    	return false;
	}
	
	public Icon getIcon16 (boolean selected, boolean expanded)
	{

		ImageIcon temp = null;

		// Icon precedence: cut, then checked out by this user, then by another user, then macro,
		// then monitor, then test suite, and finally a plain script.
		if (m_isCut)
		{
			if (m_scriptset.getIsTestsuite())
				temp = s_testsuiteCutIcon;
			else
				temp = s_scriptCutIcon;

		}
		else if (isCheckedOutUser())
		{
			if (m_scriptset.getIsTestsuite())
				temp = s_testsuiteCheckedOutIcon;
			else
				temp = s_scriptCheckedOutIcon;

		}
		else if (isCheckedOutOther())
		{
			if (m_scriptset.getIsTestsuite())
				temp = s_testsuiteCheckedOutOtherIcon;
			else
				temp = s_scriptCheckedOutOtherIcon;

		}
		else if (m_scriptset != null && ResourceUtil.isMacro(m_scriptset))
		{
			temp = s_macroScriptIcon;
		}
		else if (m_scriptset != null && m_scriptset.getScriptMonitor() != null)
		{
			temp = s_monitorScriptIcon;
		} else if (m_scriptset.getIsTestsuite())
		{
		temp = s_testsuiteIcon;
		} else
		{
		    temp = s_scriptIcon;
		}


		return temp;
	}
}
