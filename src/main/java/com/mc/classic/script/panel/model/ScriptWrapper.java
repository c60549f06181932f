/*
 * Wraps a Scriptset as a tree node and tracks one Script version of it in m_script: the version
 * the current user has checked out, otherwise the latest. Constructors either adopt an existing
 * scriptset, create a new untitled one (auto-checked-out) under a project, script folder or
 * testsuite folder, or build copies for copy and paste. Copy and paste run in stages.
 * cloneWrapperForCopy gathers clones into m_clonedObjects, and cloneWrapperForPaste builds a
 * wrapper from the paste vector. pasteIntoTarget then moves the scriptset and settles element,
 * variable, dependency and name conflicts; it returns -1 on success, -2 on cancel and -3 on
 * failure. pastePostProcess then repairs version pointers, device slots and macro settings.
 * Wrappers that register as listeners on their scriptset refresh their node and re-pick the
 * version on data changes, and leave the tree when it is deleted.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptModel;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.script.panel.ui.panels.property.DataTablePanel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.script.panel.utils.ScriptUtils;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Objectvector;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Project;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptDepend;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.ScriptHistory;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.obmodel.TestsuiteFolder;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.eclipse.osgi.util.NLS;

/***
 * Wrapper for a script (scriptset).
 */
public class ScriptWrapper extends ObjectWrapper implements IDataInterest
{

    /**
     * Icons are static, so each image is loaded once and shared by every wrapper; getIcon16 picks
     * the cut, checked-out, checked-out-by-other, monitor, testsuite or plain variant.
     */
    protected static ImageIcon s_scriptIcon = new ImageIcon(
            UIDefines.IMG_SCRIPT);
    protected static ImageIcon s_scriptCutIcon = new ImageIcon(
            UIDefines.IMG_SCRIPT_CUT);

    protected static ImageIcon s_macroScriptIcon = new ImageIcon(
            UIDefines.IMG_MACRO_SCRIPT);

    protected static ImageIcon s_monitorScriptIcon = new ImageIcon(
            UIDefines.IMG_MONITOR_SCRIPT);

    protected static ImageIcon s_scriptCheckedOutIcon = new ImageIcon(
            UIDefines.IMG_SCRIPT_CHK_OUT);

    protected static ImageIcon s_scriptCheckedOutOtherIcon = new ImageIcon(
            UIDefines.IMG_SCRIPT_CHK_OTHER);

    protected static ImageIcon s_testsuiteIcon = new ImageIcon(
            UIDefines.IMG_TESTSUITE);

    protected static ImageIcon s_testsuiteCutIcon = new ImageIcon(
            UIDefines.IMG_TESTSUITE_CUT);

    protected static ImageIcon s_testsuiteCheckedOutIcon = new ImageIcon(
            UIDefines.IMG_TESTSUITE_CHK_OUT);

    protected static ImageIcon s_testsuiteCheckedOutOtherIcon = new ImageIcon(
            UIDefines.IMG_TESTSUITE_CHK_OTHER);

    protected static ImageIcon s_scriptApprovedIcon = new ImageIcon(
            UIDefines.IMG_SCRIPT_APPROVED);
    protected static ImageIcon s_scriptNotApprovedIcon = new ImageIcon(
            UIDefines.IMG_SCRIPT_NOTAPPROVED);

    /**
     * The wrapped scriptset; initScriptset also makes it the base wrapper's data object, so
     * deletion and renaming act on it.
     */
    protected Scriptset m_scriptset = null;

    /**
     * The scriptset version this wrapper shows and edits; updateLatestScript chooses it, and the
     * check-in, check-out and undo-check-out calls replace it with whatever version ScriptUtils
     * returns.
     */
    protected Script m_script = null;

    /**
     * Panel currently editing this script, or null when none is open; updateLatestScript and
     * displayScriptInPanel push version changes to it.
     */
    protected ScriptPanel m_activePanel = null;

    // Maximum length of a variable name referenced as %name% in element data.
    private static final int MAX_VAR_NAME_LENGTH = 25;

    // Testsuite flag of the scriptset as it was before pasteIntoTarget reset it.
    private boolean m_pasteWasTestsuite = false;

    /**
     * For subclasses that assign the scriptset and script themselves; nothing beyond the base
     * wrapper is set up here.
     */
    protected ScriptWrapper(ObjectWrapperManager manager, boolean allowsRename)
    {
        super(manager, allowsRename);
    }

    /**
     * Adopts an existing scriptset; m_scriptset must be assigned before updateLatestScript, which
     * reads its checkout state to pick the shown version.
     */
    public ScriptWrapper(ObjectWrapperManager manager, Scriptset scriptset)
    {
        super(manager, true);
        m_scriptset = scriptset;
        // m_activePanel is still null here, so only m_script is set and no panel is updated.
        updateLatestScript();
        // Registering as listener lets eventObjectDataChange and eventObjectDeleted keep this node
        // in step with the scriptset.
        m_scriptset.addListener(this);
        initScriptset(scriptset);
    }

    /**
     * updates the latest script in our scriptset. If we're the checkedout user
     * we use the checked out script.
     */
    public void updateLatestScript()
    {
        // The current user comes from the scriptset's own data access and is compared below by
        // object identity, not by ID as isCheckedOutUser does.
        Muser currUser = m_scriptset.getDataAccess().getMuser();

        // The checked-out version is shown only when the scriptset is checked out, the checkout
        // belongs to this very user object and that version exists; in every other case, including
        // a checkout by someone else, the latest version is shown.
        if (m_scriptset.getIsCheckedOut()
                && m_scriptset.getCheckedOutMuser() == currUser
                && m_scriptset.getCheckedOutScript() != null)
        {
            m_script = m_scriptset.getCheckedOutScript();
        } else
        {
            m_script = m_scriptset.getLatestScript();
        }

        // With an open panel, the newly chosen version is handed to its control so the editor does
        // not keep showing a replaced version.
        if (m_activePanel != null)
        {
            m_activePanel.getCommonModel().getCommonControl().updateScript(
                    m_script, 0);

            HashMap elements = m_activePanel.getCommonModel().getElementMap();
            for (Object element : elements.values())
            {
                ElementVisual elementVisual = (ElementVisual) element;
            }
        }
    }

    /**
     * Creates a new untitled scriptset at the root of the given project and checks it out for the
     * current user.
     */
    public ScriptWrapper(ObjectWrapperManager manager,
            ProjectWrapper parentProject)
    {
        super(manager, true);
        Project project = parentProject.getProject();
        m_scriptset = new Scriptset(project.getDataAccess(), project, true);
        m_scriptset.setProject(project);

        // getNextAvailableName searches the project of getScriptset(), so m_scriptset and its
        // project must already be set; e.g. if "Untitled" is taken in that scope, the next free
        // candidate such as "Untitled2" is used.
        String name = getNextAvailableName(Messages.MSG_COMPONENT_UNTITLED);
        m_scriptset.setName(name);
        m_scriptset.setDescription("");
        m_script = ScriptUtils.createInitialScript(m_scriptset);

        // auto-check out the new scriptset
        Script newScript = ScriptUtils.checkoutScript(m_scriptset, m_script,
                m_activePanel, "SCRIPTSET_");
        // Checkout yields null when it does not succeed; the wrapper then keeps the freshly
        // created initial script. m_activePanel is still null, so no panel was passed to the
        // checkout.
        if (newScript != null)
        {
            m_script = newScript;
        }

        // initScriptset runs after the scriptset is fully named and checked out, and the listener
        // is added last.
        initScriptset(m_scriptset);
        m_scriptset.addListener(this);
    }

    /**
     * Creates a new untitled testsuite scriptset at the root of the project held by parentProject,
     * checked out for the current user.
     */
    public ScriptWrapper(ObjectWrapperManager manager,
            ProjectWrapper parentProject, TestsuitesFolderWrapper folderWrapper)
    {
        super(manager, true);
        Project project = parentProject.getProject();
        m_scriptset = new Scriptset(project.getDataAccess(), project, true);
        m_scriptset.setProject(project);
        // The testsuite flag must be set before naming, since getNextAvailableName switches to the
        // testsuite name check on it.
        m_scriptset.setIsTestsuite(true);

        String name = getNextAvailableName(Messages.MSG_COMPONENT_UNTITLED);
        m_scriptset.setName(name);
        m_scriptset.setDescription("");
        m_script = ScriptUtils.createInitialScript(m_scriptset);

        // auto-check out the new scriptset
        Script newScript = ScriptUtils.checkoutScript(m_scriptset, m_script,
                m_activePanel, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }
        initScriptset(m_scriptset);
        m_scriptset.addListener(this);
    }

    /**
     * Same as the ProjectWrapper variant but takes the Project directly, creating a plain untitled
     * script at the project root.
     */
    public ScriptWrapper(ObjectWrapperManager manager, Project parentProject)
    {
        super(manager, true);
        Project project = parentProject;
        m_scriptset = new Scriptset(project.getDataAccess(), project, true);
        m_scriptset.setProject(project);

        String name = getNextAvailableName(Messages.MSG_COMPONENT_UNTITLED);
        m_scriptset.setName(name);
        m_scriptset.setDescription("");
        m_script = ScriptUtils.createInitialScript(m_scriptset);

        // auto-check out the new scriptset
        Script newScript = ScriptUtils.checkoutScript(m_scriptset, m_script,
                m_activePanel, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }

        initScriptset(m_scriptset);
        m_scriptset.addListener(this);
    }

    /**
     * Creates an untitled scriptset under the given project and marks it as a testsuite, checked
     * out for the current user.
     */
    public ScriptWrapper(ObjectWrapperManager manager, Project parentProject,
            boolean isTestSuite)
    {
        super(manager, true);
        Project project = parentProject;
        m_scriptset = new Scriptset(project.getDataAccess(), project, true);
        m_scriptset.setProject(project);
        // Set before naming so the testsuite name check is the one applied.
        m_scriptset.setIsTestsuite(true);

        String name = getNextAvailableName(Messages.MSG_COMPONENT_UNTITLED);
        m_scriptset.setName(name);
        m_scriptset.setDescription("");
        m_script = ScriptUtils.createInitialScript(m_scriptset);

        // auto-check out the new scriptset
        Script newScript = ScriptUtils.checkoutScript(m_scriptset, m_script,
                m_activePanel, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }
        initScriptset(m_scriptset);
        m_scriptset.addListener(this);
    }

    /**
     * Creates a new untitled script inside the given script folder of its project, checked out for
     * the current user.
     */
    public ScriptWrapper(ObjectWrapperManager manager,
            ScriptFolderWrapper folderWrapper)
    {
        super(manager, true);
        ScriptFolder scriptFolder = folderWrapper.getScriptFolder();

        Project project = scriptFolder.getProject();
        m_scriptset = new Scriptset(project.getDataAccess(), project, true);
        m_scriptset.setProject(project);
        // Project and folder are placed before a name is picked, because the name search looks
        // through the project's scriptsets and compares folder placement.
        m_scriptset.setScriptFolder(scriptFolder);

        String name = getNextAvailableName(Messages.MSG_COMPONENT_UNTITLED);
        m_scriptset.setName(name);
        m_scriptset.setDescription("");
        m_script = ScriptUtils.createInitialScript(m_scriptset);

        // auto-check out the new scriptset
        Script newScript = ScriptUtils.checkoutScript(m_scriptset, m_script,
                m_activePanel, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }

        initScriptset(m_scriptset);
        m_scriptset.addListener(this);
    }

    /**
     * Creates a new untitled testsuite inside the given testsuite folder, checked out for the
     * current user.
     */
    public ScriptWrapper(ObjectWrapperManager manager,
            TestsuiteFolderWrapper folderWrapper)
    {
        super(manager, true);
        TestsuiteFolder testsuiteFolder = folderWrapper.getTestsuiteFolder();

        Project project = testsuiteFolder.getProject();
        m_scriptset = new Scriptset(project.getDataAccess(), project, true);
        m_scriptset.setProject(project);
        // Folder and testsuite flag are set before naming so the search runs as a testsuite name
        // check within this folder's project.
        m_scriptset.setTestsuiteFolder(testsuiteFolder);
        m_scriptset.setIsTestsuite(true);

        String name = getNextAvailableName(Messages.MSG_COMPONENT_UNTITLED);
        m_scriptset.setName(name);
        m_scriptset.setDescription("");
        m_script = ScriptUtils.createInitialScript(m_scriptset);

        // auto-check out the new scriptset
        Script newScript = ScriptUtils.checkoutScript(m_scriptset, m_script,
                m_activePanel, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }

        initScriptset(m_scriptset);
        m_scriptset.addListener(this);
    }

    /**
     * Copy Script Constructor
     */
    protected ScriptWrapper(ScriptWrapper srcWrapper)
    {
        // The base wrapper state is copied from the source, then the script and scriptset are
        // replaced by clones of their primary objects.
        super(srcWrapper);
        m_script = (Script) srcWrapper.getScript().getPrimaryObject()
                .cloneDataObject();
        m_scriptset = (Scriptset) srcWrapper.getScriptset()
                .getPrimaryObject()
                .cloneDataObject();

        // clone the other objects within the scriptset
        cloneObjectsRecurse(m_clonedObjects);

        // The copy becomes the data object of this wrapper; unlike the other constructors, no data
        // listener is registered here.
        initScriptset(m_scriptset);
    }

    /**
     * create a ScriptWrapper for a paste operation
     * 
     * @param srcWrapper
     *            ScriptWrapper for script being pasted
     * @param pasteObjects
     *            Vector of pasted objects
     * @param pasteTarget
     *            Wrapper for the destination of the paste
     */
    protected ScriptWrapper(ScriptWrapper srcWrapper, Vector pasteObjects,
            ObjectWrapper pasteTarget)
    {
        // Uses the source's manager and allows renaming; base state is not copied from the source
        // wrapper as the copy constructor does.
        super(srcWrapper.getManager(), true);

        // find the cloned scriptset and script in the sourceWrapper, then
        // find the clones of them in the cloned hashvector
        cloneVector(srcWrapper.m_clonedObjects, pasteObjects);

        // The source's script and scriptset are looked up among the paste objects so this wrapper
        // points at the pasted copies rather than the source's own objects.
        m_script = (Script) findPrimaryObject(srcWrapper.getScript(),
                pasteObjects);
        m_scriptset = (Scriptset) findPrimaryObject(srcWrapper.getScriptset(),
                pasteObjects);
        initScriptset(m_scriptset);

        // From here the paste vector is this wrapper's cloned-object list; pasteIntoTarget and
        // cancelPaste set it back to null when the paste ends.
        m_clonedObjects = pasteObjects;

        m_scriptset.addListener(this);
    }

    /**
     * Shared by all constructors; setDataObject makes the scriptset the object the base wrapper
     * operates on.
     */
    protected void initScriptset(Scriptset scriptset)
    {
        m_scriptset = scriptset;
        setDataObject(m_scriptset);
    }

    /**
     * Method setScriptPanel.
     */
    public void setScriptPanel(ScriptPanel activePanel)
    {
        setScriptPanel(activePanel, true);
    }

    /**
     * Passing null only clears the panel; with setActiveWrapper false the panel is stored but its
     * active script and the desktop group are left alone.
     */
    public void setScriptPanel(ScriptPanel activePanel, boolean setActiveWrapper)
    {
        // remove old reference to panel if it is not the same one
        if ((m_activePanel != null) && (m_activePanel != activePanel))
        {
            m_activePanel = null;
        }

        m_activePanel = activePanel;

        if ((m_activePanel != null) && setActiveWrapper)
        {
            // The script's collection is loaded before the control is given the script, so the
            // control receives it with its contents loaded.
            m_script.loadCollection();
            m_activePanel.getCommonModel().getCommonControl()
                    .setActiveScript(m_script);

            /* Create a new virtual group if this scriptset is checked out */
            if ((m_script != null) && isCheckedOutUser())
            {
                // The group id is "SCRIPTSET_" plus the temporary ID while it is negative, else
                // the stored ID; e.g. temp ID -5 gives "SCRIPTSET_-5" and stored ID 42 gives
                // "SCRIPTSET_42". The same prefix is passed to every ScriptUtils checkout and
                // check-in call here.
                int tempID = m_scriptset.getObjectTempID();
                String id = "SCRIPTSET_";
                id += (tempID < 0) ? tempID : m_scriptset.getID();
                getManager().getMainFrame().getDesktopPane().createVirtualGroup(
                        id);
                getManager().getMainFrame().getDesktopPane()
                        .switchVirtualGroup(id, true);
            }
        }
    }

    public ScriptPanel getScriptPanel()
    {
        return m_activePanel;
    }

    /**
     * Shows another version in the open panel without adopting it; m_script is restored
     * afterwards, so checkout tests, cloning and pasting keep using the tracked version.
     */
    public void displayScriptInPanel(Script script)
    {
        Script saveScript = m_script;
        m_script = script;

        // change the panels reference to this script
        if (m_activePanel != null)
        {
            m_activePanel.getCommonModel().getCommonControl().updateScript(
                    m_script, 0);
        }

        // swap back
        m_script = saveScript;
    }

    /**
     * Method getScriptset.
     * 
     * @return Scriptset
     */
    public Scriptset getScriptset()
    {
        return m_scriptset;
    }

    public Script getScript()
    {
        return m_script;
    }

    /**
     * A macro belongs to the resource bundle of its resource instance; any other scriptset belongs
     * to its project, which may be null.
     */
    public DataCollection getParentCollection()
    {
        if (com.mc.common.dos.ResourceUtil.isMacro(m_scriptset))
        {
            return m_scriptset.getResourceInstance().getResourceBundle();
        }

        return m_scriptset.getProject();
    }

    /**
     * Only script wrappers, including subclasses such as MonitorScriptWrapper, can share a
     * multi-selection with this one.
     */
    public boolean checkSelectionCompatibility(ObjectWrapper checkObject)
    {
        if (checkObject instanceof ScriptWrapper)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True only when the shown version is the checked-out version and the checkout user's ID
     * equals the current user's ID; an unchecked-out scriptset or null script gives false.
     */
    public boolean isCheckedOutUser()
    {
        if ((m_scriptset != null) && m_scriptset.getIsCheckedOut()
                && (m_script != null)
                && (m_script.getID() == m_scriptset.getCheckedOutScriptWID())
                && (m_scriptset.getCheckedOutMuserWID() == m_script
                        .getDataAccess().getMuser().getID()))
        {
            return true;
        }
        return false;
    }

    /**
     * For a checked-out scriptset with a non-null script, exactly one of this and isCheckedOutUser
     * is true: this holds when the shown version differs from the checked-out one, or when it
     * matches but the checkout user's ID is someone else's.
     */
    public boolean isCheckedOutOther()
    {
        // checked out as another script version
        if (((m_scriptset != null) && m_scriptset.getIsCheckedOut()
                && (m_script != null) && (m_script.getID() != m_scriptset
                .getCheckedOutScriptWID()))
                ||
                // this script version checked out to someone else
                ((m_scriptset != null) && m_scriptset.getIsCheckedOut()
                        && (m_script != null) && (m_script.getID() == m_scriptset
                        .getCheckedOutScriptWID()) && (m_scriptset
                        .getCheckedOutMuserWID() != m_script.getDataAccess()
                        .getMuser().getID())))
        {
            return true;
        }
        return false;
    }

    public boolean userIsAdmin()
    {
        return (getManager()).getDataAccess().getMuserIsAdmin();
    }

    /**
     * Checks the shown version back in only if the current user holds it; otherwise nothing
     * happens.
     */
    protected void unlock()
    {
        if (isCheckedOutUser())
        {
            ScriptUtils.checkinScript(m_scriptset, m_script, "SCRIPTSET_");
        }
    }

    /**
     * Creates a Clone of this wrapper tree for a Copy operation.
     * 
     * @return   ObjectWrapper
     */
    public ObjectWrapper cloneWrapperForCopy()
    {
        return new ScriptWrapper(this);
    }

    /**
     * Creates a Clone of this wrapper tree for a Paste operation.
     * 
     * @param pasteObjects
     *                   Vector
     * @param pasteTarget
     *                   ObjectWrapper
     * 
     * @return           ObjectWrapper
     */
    public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects,
            ObjectWrapper pasteTarget)
    {

        Vector removeObjects = new Vector();

        ScriptWrapper scriptWrapper;
        if (pasteTarget instanceof MonitorScriptFolderWrapper
                || ((pasteTarget instanceof ScriptFolderWrapper) && ((ScriptFolderWrapper) pasteTarget)
                        .getIsMonitorScript()))
        {
            scriptWrapper = new MonitorScriptWrapper(this, pasteObjects,
                    pasteTarget);
            /* Prevent the user from pasting non-monitor specific
             elements into the monitor script */
            for (Object o : pasteObjects)
            {
                if (o instanceof ScriptElement)
                {
                    if (!((ScriptElement) o).getScriptCommand()
                            .getIsMonitorSpecific()
                            && !((ScriptElement) o).getScriptCommand()
                                    .getID()
                                    .equals("TieTogether"))
                    {
                        removeObjects.add(o);
                    }
                }
            }

            // The vector is filtered after the wrapper was built from it, so the removal shows in
            // every holder of this same vector.
            pasteObjects.removeAll(removeObjects);
        } else
        {
            scriptWrapper = new ScriptWrapper(this, pasteObjects, pasteTarget);
        }

        return scriptWrapper;
    }

    /**
     * Method cloneObjectsRecurse.
     * 
     * @param cloneObjects
     *                   Vector
     */
    public void cloneObjectsRecurse(Vector cloneObjects)
    {
        // Only the objects related to the checked out or latest script are
        // cloned.

        Scriptset newScriptset = (Scriptset) m_scriptset.cloneDataObject();

        // Point the cloned history records back to the original scriptset.
        ScriptHistory[] histories = newScriptset.getScriptHistorys();
        for (ScriptHistory history : histories)
        {
            history.setScriptset(m_scriptset);
        }

        // The scriptset clone goes in ahead of the script objects.
        cloneObjects.addElement(newScriptset);

        // When the shown version is the checked-out one, that version is cloned with the checkout
        // state intact. Otherwise the clone is marked not checked out and the latest version is
        // cloned, so the copy never claims a checkout for a version it does not carry.
        Script checkedOutScript = m_scriptset.getCheckedOutScript();
        if (checkedOutScript != null)
        {
            if (m_script.getID() == checkedOutScript.getID())
            {
                cloneScript(checkedOutScript, cloneObjects);
            } else
            {
                newScriptset.setCheckedOutScript(null);
                newScriptset.setIsCheckedOut(false);
                Script latestScript = m_scriptset.getLatestScript();
                cloneScript(latestScript, cloneObjects);
            }
        } else
        {
            // Not checked out: the latest version is cloned; cloneScript returns at once if it is
            // null.
            Script latestScript = m_scriptset.getLatestScript();
            cloneScript(latestScript, cloneObjects);
        }
    }

    /* Elements can only be pasted into a script checked out by the current user.
     */
    public boolean checkPasteCompatibility(ObjectWrapper checkObject)
    {
        // Any wrapper type other than ElementWrapper is refused, even for a checkout held by the
        // current user.
        if (((checkObject instanceof ElementWrapper) && isCheckedOutUser()))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * clone the script.
     */
    private Script cloneScript(Script script, Vector copiedObjects)
    {
        if (script == null)
        {
            return script;
        }

        Script newScript = (Script) script.cloneDataObject();
        copiedObjects.addElement(newScript);

        // Data table and override are single objects; depends, devices, variables, elements,
        // element overrides, branches and return codes are whole arrays cloned in the same pass.
        cloneObject(script.getDataTable(), copiedObjects);
        cloneObject(script.getScriptOverride(), copiedObjects);
        cloneArray(script.getScriptDepends(), copiedObjects);
        cloneArray(script.getScriptDevices(), copiedObjects);
        cloneArray(script.getScriptVariables(), copiedObjects);
        cloneArray(script.getScriptElements(), copiedObjects);
        cloneArray(script.getScriptElementOverrides(), copiedObjects);
        cloneArray(script.getScriptBranchs(), copiedObjects);
        cloneArray(script.getScriptScriptReturnCodes(), copiedObjects);

        ScriptElement[] elements = script.getScriptElements();
        for (int i = 0; i < elements.length; i++)
        {
            // cloneObject hands back the clone, or null as the check below allows, so the image
            // header version is set only when a clone was made.
            DataObject clone = cloneObject(elements[i].getImageHeader(),
                    copiedObjects);
            // Set the ImageHeader version to 1 on the clone.
            if (clone != null)
            {
                ((ImageHeader) clone).setVersion(1);
            }

            // Element data tables and thumbnails are optional, so they are cloned only when
            // present.
            if (elements[i].getDataTable() != null)
            {
                cloneObject(elements[i].getDataTable(), copiedObjects);
            }

            if (elements[i].getScriptElementThumbnails() != null)
            {
                cloneObject(elements[i].getScriptElementThumbnails(),
                        copiedObjects);
            }
        }

        // Branch image headers are cloned as is, without the version reset applied to element
        // headers.
        ScriptBranch[] branches = script.getScriptBranchs();
        for (int i = 0; i < branches.length; i++)
        {
            cloneObject(branches[i].getImageHeader(), copiedObjects);
        }

        return newScript;
    }

    /**
     * getPasteCollection only returns the start of DataCollection to load.
     */
    public DataCollection getPasteCollection()
    {
        // The paste loads from the script version rather than the scriptset.
        return m_script;
    }

    /**
     * Runs after the pasted objects are in place: makes the pasted version the latest, and the
     * checked-out one too if the scriptset is checked out, then re-picks m_script.
     */
    public void pastePostProcess(ObjectWrapper pasteTarget)
    {
        m_scriptset.setLatestScript(m_script);
        if (m_scriptset.getIsCheckedOut()
                && (m_scriptset.getCheckedOutScriptWID() != m_script
                        .getObjectID()))
        {
            m_scriptset.setCheckedOutScript(m_script);
        }

        updateLatestScript();

        // Reassign slot numbers that are out of range or already taken by
        // another script device to the first free slot.
        ScriptDevice[] availableSlots = new ScriptDevice[10];
        // First pass records each device at its slot index 0 to 9; if two share a slot the later
        // one overwrites the earlier entry. Negative slots are never recorded or moved.
        for (ScriptDevice scriptDevice : m_script.getScriptDevices())
        {
            if (scriptDevice.getSlotNum() >= 0
                    && scriptDevice.getSlotNum() < availableSlots.length)
            {
                availableSlots[scriptDevice.getSlotNum()] = scriptDevice;
            }
        }
        // Second pass moves a device whose slot is 10 or more, or whose table entry holds a
        // different device, to the lowest free slot; currentSlot only grows, so the search never
        // revisits slots. Example: A slot 0, B slot 0, C slot 12: the table holds B at 0, so A
        // moves to 1 and C to 2.
        int currentSlot = 0;
        for (ScriptDevice scriptDevice : m_script.getScriptDevices())
        {
            if (scriptDevice.getSlotNum() >= 0
                    && (scriptDevice.getSlotNum() >= availableSlots.length
                            || availableSlots[scriptDevice.getSlotNum()] != null && availableSlots[scriptDevice
                            .getSlotNum()] != scriptDevice))
            {
                for (; currentSlot < availableSlots.length
                        && availableSlots[currentSlot] != null; currentSlot++)
                {
                    // search for an unoccupied slot
                }
                scriptDevice.setSlotNum(currentSlot);
                availableSlots[currentSlot] = scriptDevice;
            }
        }

        /* Update references when pasting into a resource bundle */
        if (pasteTarget instanceof ResourceBundleWrapper)
        {
            // Pasting into a bundle turns the script into a macro: a new resource instance of that
            // bundle is created, marked implemented and linked to the scriptset.
            ResourceBundle resourceBundle = ((ResourceBundleWrapper) pasteTarget)
                    .getResourceBundle();

            // create a new Instance in the ResourceBundle
            ResourceInstance instance = resourceBundle.newResourceInstance();
            instance.setResourceBundle(resourceBundle);
            instance.setIsImplemented(true);
            m_scriptset.setResourceInstance(instance);

            /* Determine if the paste operation will remove any devices from
             * the script, so the user can be notified */
            List<Device> removedDevices = new ArrayList<Device>();
            // Each script device is checked against the device types of the bundle's existing
            // instances. On the first match it is deleted and its device recorded, and both loops
            // stop for that device.
            for (ScriptDevice scriptDevice : m_script.getScriptDevices())
            {
                // find the scriptDevice in the ResourceBundle's pre-existing ResourceInstances
                boolean foundDevice = false;
                for (ResourceInstance testInstance : resourceBundle
                        .getResourceInstances())
                {
                    for (ResourceInstanceDeviceType resourceDevice : testInstance
                            .getResourceInstanceDeviceTypes())
                    {
                        if (scriptDevice.getDevice() != null
                                && scriptDevice.getDevice().getDeviceType() == resourceDevice
                                        .getDeviceType())
                        {
                            // duplicate device type found, remove it from the script
                            foundDevice = true;
                            scriptDevice.delete();
                            removedDevices.add(scriptDevice.getDevice());
                            break;
                        }
                    }
                    if (foundDevice)
                    {
                        break;
                    }
                }
            }

            // display message if needed
            if (removedDevices.size() > 0)
            {
                // The warning is the header text followed by each removed device's name on an
                // indented new line.
                final StringBuffer warningMessage = new StringBuffer();

                warningMessage
                        .append(UIMessages.MSG_PASTE_MACRO_DEVICES_REMOVED);
                for (Device device : removedDevices)
                {
                    warningMessage.append("\n    ");
                    if (device != null)
                    {
                        warningMessage.append(device.getName());
                    }
                }

                // we don't want to pause the tree here awaiting the user to dismiss the dialog
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        getManager().getMainFrame().getDialogCommon()
                                .warningMessage(warningMessage.toString());
                    }
                });
            }

            // add a ResourceInstanceDeviceType to the ResourceInstance for each remaining script device
            for (ScriptDevice scriptDevice : m_script.getScriptDevices())
            {
                // A script device without a device has no device type to record, so it adds
                // nothing to the instance.
                if (scriptDevice.getDevice() == null)
                {
                    continue;
                }
                ResourceInstanceDeviceType resourceDevice = resourceBundle
                        .newResourceInstanceDeviceType();
                resourceDevice.setResourceInstance(instance);
                resourceDevice.setDeviceType(scriptDevice.getDevice()
                        .getDeviceType());
            }

            // retrieve the correct MetaScriptModel for this object
            MetaScriptModel metaScriptModel = ScriptModelTracker
                    .getSelectedMetaScriptModel();
            if (metaScriptModel == null)
            {
                ObjectWrapperManager manager = getManager();
                if (manager instanceof ScriptManager)
                {
                    metaScriptModel = new MacroScriptModel(getMainFrame(),
                            (ScriptManager) manager);
                } else if (manager instanceof ResourceManager)
                {
                    metaScriptModel = new MacroScriptModel(getMainFrame(),
                            getMainFrame().retrieveEditor(
                                    ResourceEditor.class).getScriptManager());
                }
                metaScriptModel.setActiveScript(getScript());
            }

            // clear macro commands that call this macro and reset slot numbers
            boolean bAlertedMacro = false;
            boolean bAlertedSlot = false;
            for (ScriptElement element : m_script.getScriptElements())
            {
                // check for macro commands
                if ("Macro".equals(element
                        .getScriptCommandID())
                        && m_scriptset.getResourceInstance()
                                .getResourceBundle() == element
                                .getResourceBundle())
                {
                    Macro macro = (Macro) ElementVisual.elementFactory(
                            metaScriptModel, element, true);
                    macro.setMacroName("");
                    macro.toScriptElement();
                    element.setResourceBundleWID(0);
                    if (!bAlertedMacro)
                    {
                        getMainFrame()
                                .getDialogCommon()
                                .warningMessage(
                                        Messages.MSG_COMPONENT_THE_PASTED_MACRO_COMMAND_CANNOT_CALL_THE_CURRENT_MACRO__YOU_MUST_EDIT_THE_MACRO_COMMAND_B);
                        bAlertedMacro = true;
                    }
                }

                // Every element not on slot 0 is moved there, with one warning for the whole
                // script.
                if (element.getSlotNum() != 0)
                {
                    // fix the slot number to 0
                    element.setSlotNum(0);
                    if (!bAlertedSlot)
                    {
                        getMainFrame()
                                .getDialogCommon()
                                .warningMessage(
                                        Messages.MSG_COMPONENT_THE_PASTED_SCRIPT_CONTAINS_COMMANDS_FOR_MULTIPLE_SLOTS__SINCE_A_MACRO_CAN_ONLY_RUN_ON_A_S);
                        bAlertedSlot = true;
                    }
                }
            }
        }
    }

    /**
     * Returns -1 on success, -2 when the user cancels or tries to replace the scriptset with
     * itself, and -3 when there is no script version or a testsuite would lose script calls.
     */
    public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency)
    {
        Script currentScript = null;
        // The version is chosen like updateLatestScript: the checked-out one if this user holds
        // it, else the latest.
        if (m_scriptset.getIsCheckedOut()
                && m_scriptset.getCheckedOutScript() != null
                && (m_scriptset.getCheckedOutMuser() == m_scriptset
                        .getDataAccess().getMuser()))
        {
            currentScript = m_scriptset.getCheckedOutScript();
        } else if (m_scriptset.getLatestScript() != null)
        {
            currentScript = m_scriptset.getLatestScript();
        }

        if (currentScript == null)
        {
            return -3;
        }

        DialogCommon dialog = getManager().getMainFrame().getDialogCommon();

        // remember the old location so the paste can be cancelled
        Project oldProject = m_scriptset.getProject();
        ScriptFolder oldFolder = m_scriptset.getScriptFolder();
        ScriptMonitor oldMonitor = m_scriptset.getScriptMonitor();
        TestsuiteFolder oldTSFolder = m_scriptset.getTestsuiteFolder();
        ResourceInstance oldResourceInstance = m_scriptset
                .getResourceInstance();

        // Kept for the TestsuitesFolderWrapper branch and for cancelPaste, since the flag is
        // cleared next.
        m_pasteWasTestsuite = m_scriptset.getIsTestsuite();
        // reset these, they will be set again below
        m_scriptset.setScriptFolderID(0);
        m_scriptset.setScriptMonitorID(0);
        m_scriptset.setIsTestsuite(false);

        Project newProject = null;
        ScriptFolder newFolder = null;
        TestsuiteFolder newTSFolder = null;
        ScriptMonitor newMonitor = null;
        ResourceBundle newResourceBundle = null;

        if (pasteTarget instanceof ProjectWrapper)
        {
            newProject = ((ProjectWrapper) pasteTarget).getProject();
        } else if (pasteTarget instanceof ScriptFolderWrapper)
        {
            newFolder = ((ScriptFolderWrapper) pasteTarget).getScriptFolder();
            newProject = newFolder.getProject();
            // new for monitor script object
            if (newFolder.getIsMonitorScript())
            {
                if (oldMonitor != null)
                {
                    newMonitor = oldMonitor;
                } else
                {
                    newMonitor = new ScriptMonitor(getDataAccess(),
                            ((ScriptFolderWrapper) pasteTarget)
                                    .getParentCollection(), true);
                }

                newMonitor.setProject(newProject);
            }
        } else if (pasteTarget instanceof ScriptsFolderWrapper)
        {
            newProject = (Project) ((ScriptsFolderWrapper) pasteTarget)
                    .getParentCollection();
        } else if (pasteTarget instanceof MonitorScriptFolderWrapper)
        {
            newProject = ((MonitorScriptFolderWrapper) pasteTarget)
                    .getProject();
            // new for monitor script object
            if (oldMonitor != null)
            {
                newMonitor = oldMonitor;
            } else
            {
                newMonitor = new ScriptMonitor(getDataAccess(),
                        ((MonitorScriptFolderWrapper) pasteTarget)
                                .getParentCollection(), true);
            }
            newMonitor.setProject(newProject);
        } else if (pasteTarget instanceof TestsuiteFolderWrapper)
        {
            newTSFolder = ((TestsuiteFolderWrapper) pasteTarget)
                    .getTestsuiteFolder();
            newProject = newTSFolder.getProject();
            m_scriptset.setIsTestsuite(true);
        } else if (pasteTarget instanceof TestsuitesFolderWrapper
                && m_pasteWasTestsuite)
        {
            newProject = (Project) ((TestsuitesFolderWrapper) pasteTarget)
                    .getParentCollection();
            m_scriptset.setIsTestsuite(true);
        } else if (pasteTarget instanceof ResourceBundleWrapper)
        {
            newResourceBundle = ((ResourceBundleWrapper) pasteTarget)
                    .getResourceBundle();
        }

        // The new placement is applied in one go, and the resource instance is always detached.
        m_scriptset.setProject(newProject);
        m_scriptset.setScriptFolder(newFolder);
        m_scriptset.setTestsuiteFolder(newTSFolder);
        m_scriptset.setScriptMonitor(newMonitor);
        m_scriptset.setResourceInstance(null);

        ScriptElement[] elements = currentScript.getScriptElements();
        boolean bAlerted = false;
        for (int i = 0; i < elements.length; i++)
        {
            // Asks once, at the first element not allowed in the target kind: not TieTogether and
            // not script-specific for script targets or macros, not monitor-specific for monitor
            // folders. Elements are not removed here.
            if (!elements[i].getScriptCommand()
                    .getID()
                    .equals("TieTogether")
                    && (((pasteTarget instanceof ScriptFolderWrapper)
                            || (pasteTarget instanceof ScriptsFolderWrapper) || (pasteTarget instanceof ProjectWrapper))
                            && !elements[i].getScriptCommand()
                                    .getIsScriptSpecific() || (pasteTarget instanceof MonitorScriptFolderWrapper)
                            && !elements[i].getScriptCommand()
                                    .getIsMonitorSpecific() || com.mc.common.dos.ResourceUtil
                            .isMacro(m_scriptset)
                            && !elements[i].getScriptCommand()
                                    .getIsScriptSpecific())
                    && !bAlerted)
            {
                // confirm the truncation of elements...
                if (confirmPasteElementTruncation() != JOptionPane.YES_OPTION)
                {
                    cancelPaste(oldProject, oldFolder, oldTSFolder,
                            oldResourceInstance, oldMonitor);
                    return -2;
                }
                bAlerted = true;
            }

            // When the scriptset changes project, every variable it refers to that is a test
            // environment variable of the old project but not the new one is created by name in
            // the new project. E.g. data "Dial %PHONE%" with PHONE only in the old project adds
            // PHONE to the new one.
            if (newProject != oldProject && oldProject != null
                    && newProject != null)
            {
                Vector<String> referencedVars = new Vector<String>();
                if (elements[i].getScriptCommand().getID().equals(
                        "SetVariable"))
                {
                    // The element is turned into a SetVariable visual with no model only to read
                    // the variable it sets.
                    SetVariable sv = (SetVariable) ElementVisual.elementFactory(
                            null, elements[i], true);
                    referencedVars.add(sv.getVariableName());
                } else
                {
                    referencedVars.addAll(getReferencedVars(elements[i]));
                }
                for (ScriptBranch sb : elements[i].getScriptBranchs())
                {
                    Vector<String> branchReferencedVars = getReferencedVars(sb);
                    referencedVars.addAll(branchReferencedVars);
                }
                for (String varName : referencedVars)
                {
                    // check source project for environment var
                    TestEnvironmentVar[] oldEnvVars = oldProject
                            .getTestEnvironmentVars();
                    boolean foundVar = false;
                    for (TestEnvironmentVar var : oldEnvVars)
                    {
                        if (var.getName().equals(varName))
                        {
                            foundVar = true;
                            break;
                        }
                    }
                    if (foundVar)
                    {
                        // check destination project for same
                        foundVar = false;
                        TestEnvironmentVar[] envVars = newProject
                                .getTestEnvironmentVars();
                        for (TestEnvironmentVar var : envVars)
                        {
                            if (var.getName().equals(varName))
                            {
                                foundVar = true;
                                break;
                            }
                        }
                        if (!foundVar)
                        {
                            // add var to destination project
                            TestEnvironmentVar newVar = newProject
                                    .newTestEnvironmentVar();
                            newVar.setName(varName);
                        }
                    }
                }
            }
        }
        
        // If we are a testsuite, check that the testsuite does not have
        // dependencies on a script that is not in the destination project
        if (pasteTarget instanceof TestsuitesFolderWrapper)
        {
            String scriptCalls = "";
            String xmlData = "";
            int j;
            for (int i = 0; i < currentScript.getScriptElements().length; i++)
            {
                if (currentScript.getScriptElements()[i].getScriptCommand()
                        .getID().equals("ScriptCall"))
                {
                    xmlData = currentScript.getScriptElements()[i].getXmlData();
                    // Takes the text between the tags, 12 being the length of "<ScriptName>"; e.g.
                    // "<ScriptName>Login</ScriptName>" gives "Login". The match below is exact and
                    // case-sensitive.
                    xmlData = xmlData
                            .substring(
                                    xmlData
                                            .indexOf("<ScriptName>") + 12,
                                    xmlData
                                            .indexOf("</ScriptName>"));
                    boolean match = false;
                    for (j = 0; j < newProject.getScriptsets().length; j++)
                    {
                        // If a name match exists but the other is not a 
                        // testsuite then it is ok
                        if (!newProject.getScriptsets()[j].getIsTestsuite()
                                && newProject.getScriptsets()[j]
                                        .getScriptMonitor() == null)
                        {
                            if (xmlData.equals(newProject.getScriptsets()[j]
                                    .getName()))
                            {
                                match = true;
                                break;
                            }
                        }
                    }
                    if (!match)
                    {
                        // Both branches prefix a newline, so two missing calls produce
                        // "\nLogin\nLogout" for the error message.
                        if ("".equals(scriptCalls))
                        {
                            scriptCalls = "\n" + xmlData;
                        } else
                        {
                            scriptCalls += "\n" + xmlData;
                        }
                    }
                }
            }
            if (!"".equals(scriptCalls))
            {

                String message = UIMessages.fmt(
                        UIMessages.MSG_PASTE_TESTSUITE_DEP, scriptCalls);
                dialog.errorMessage(message);
                cancelPaste(oldProject, oldFolder, oldTSFolder,
                        oldResourceInstance, oldMonitor);
                return -3;
            }
        }

        // a macro takes the name of its resource bundle
        if (oldResourceInstance != null
                && oldResourceInstance.getResourceBundle() != null)
        {
            // The name is taken over before the conflict check, so the check sees the bundle's
            // name.
            m_scriptset.setName(oldResourceInstance.getResourceBundle()
                    .getName());
        }
        
        // now check for name conflicts ...
        DataObject collisionScript = findNameConflictHelper(m_scriptset
                .getName(), m_scriptset.getIsTestsuite());
        if (collisionScript != null)
        {
            // display a message and option dialog
            String message = UIMessages.fmt(UIMessages.MSG_PASTE_SCRIPT,
                    m_scriptset.getName());

            int selection = dialog.multiSelect(UIMessages.TITLE_PASTE_DIALOG,
                    message, UIMessages.OPTION_PASTE_REPLACE_SCRIPT,
                    UIMessages.OPTION_PASTE_RENAME_SCRIPT, null);

            // 0 replaces, 1 renames and 2 cancels; any other result falls through and the paste
            // proceeds with its current name.
            if (selection == 0) // replace
            {
                Scriptset scriptSet = (Scriptset) collisionScript;

                // if equal we can't paste ...
                if (scriptSet.getID() == m_scriptset.getID())
                {
                    dialog.errorMessage(UIMessages.MSG_SCRIPT_PASTE_FAILED);
                    return -2;
                }

                // Deletes the existing scriptset of that name; the pasted one keeps its name.
                replaceDestination(collisionScript);
            } else if (selection == 1) // rename
            {
                // E.g. if "Login" is taken and "Login2" is free, the pasted scriptset becomes
                // "Login2".
                m_scriptset.setName(getNextAvailableName(m_scriptset.getName()));
            } else if (selection == 2) // cancel
            {
                cancelPaste(oldProject, oldFolder, oldTSFolder,
                        oldResourceInstance, oldMonitor);
                return -2;
            }
        }

        // The paste is complete, so the clone list is released before reporting success.
        m_clonedObjects = null;
        return -1;
    }

    /**
     * Returns the device of the first script device on slot i, or null if no device uses that
     * slot.
     */
    private Device findDeviceInSlot(ScriptDevice[] scriptDevices, int i)
    {
        Device dev = null;
        for (ScriptDevice d : scriptDevices)
        {
            if (d.getSlotNum() == i)
            {
                dev = d.getDevice();
                break;
            }
        }
        return dev;
    }
    
    private Vector<String> getReferencedVars(ScriptBranch sb)
    {
        return getReferencedVars(sb.getXmlData());
    }
    
    private Vector<String> getReferencedVars(ScriptElement se)
    {
        return getReferencedVars(se.getXmlData());
    }

    /**
     * Collects names written as %name% by a single pass. A '%' opens a name and the next '%'
     * closes it if at least one character lies between; "%%" just moves the opening. A closing '%'
     * is not reused, so "%a%b%" yields only "a".
     */
    private Vector<String> getReferencedVars(String data)
    {
        Vector<String> vars = new Vector<String>();
        if (data != null)
        {
            int currentPos;
            int startPos = -1;
            for (currentPos = 0; currentPos < data.length(); currentPos++)
            {
                char c = data.charAt(currentPos); 
                if (c == '%')
                {
                    if (startPos != -1 && startPos < currentPos - 1)
                    {
                        vars.add(data.substring(startPos + 1, currentPos));
                        startPos = -1;
                    }
                    else
                    {
                        startPos = currentPos;
                    }
                }
                else if (currentPos - startPos > MAX_VAR_NAME_LENGTH + 2)
                {
                    startPos = -1;
                }
            }
        }
        return vars;
    }

    /**
     * For a cut, the scriptset returns to its old project, folders, monitor, resource instance and
     * testsuite flag; for a copy, the pasted scriptset is deleted instead.
     */
    private void cancelPaste(Project oldProject, ScriptFolder oldFolder,
            TestsuiteFolder oldTSFolder, ResourceInstance oldResourceInstance,
            ScriptMonitor oldMonitor)
    {

        if (getIsCut())
        {
            m_scriptset.setProject(oldProject);
            m_scriptset.setScriptFolder(oldFolder);
            m_scriptset.setTestsuiteFolder(oldTSFolder);
            m_scriptset.setScriptMonitor(oldMonitor);
            m_scriptset.setResourceInstance(oldResourceInstance);
            m_scriptset.setIsTestsuite(m_pasteWasTestsuite);
        } else
        {
            deleteScript();
        }

        m_clonedObjects = null;
    }

    /**
     * Method checkoutScript.
     */
    public boolean checkoutScript()
    {
        // Returns true only when ScriptUtils returned a version, which then replaces m_script; on
        // failure the shown version is unchanged.
        Script newScript = ScriptUtils.checkoutScript(m_scriptset, m_script,
                m_activePanel, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }

        return (newScript != null);
    }

    /**
     * Method checkinScript.
     * 
     * @return boolean
     */
    public boolean checkinScript()
    {
        // Same pattern as checkoutScript; the version returned after check-in becomes the shown
        // one.
        Script newScript = ScriptUtils.checkinScript(m_scriptset, m_script,
                m_activePanel, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }

        return (newScript != null);
    }

    /**
     * Method checkinScriptDA.
     * 
     * @return boolean
     */
    public boolean checkinScriptDA(boolean isSupportUser)
    {
        // Like checkinScript, with the support-user flag passed through to
        // ScriptUtils.checkinScriptDA.
        Script newScript = ScriptUtils.checkinScriptDA(m_scriptset, m_script,
                m_activePanel, isSupportUser, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }

        return (newScript != null);
    }

    /**
     * Method uncheckoutScript.
     */
    public boolean uncheckoutScript()
    {
        // Unlike check-in, the current version is not passed; ScriptUtils works from the scriptset
        // and reports the version to show afterwards.
        Script newScript = ScriptUtils.uncheckoutScript(m_scriptset,
                m_activePanel, "SCRIPTSET_");
        if (newScript != null)
        {
            m_script = newScript;
        }

        return (newScript != null);
    }

    /**
     * Asks the user to confirm that unsupported elements are dropped from the paste.
     */
    private int confirmPasteElementTruncation()
    {
        // Returns JOptionPane's choice: OK, Cancel, or CLOSED_OPTION when the dialog is closed.
        return JOptionPane.showConfirmDialog(
                getMainFrame(),
                Messages.MSG_COMPONENT_SELECTION_CONTAINS_ELEMENTS_WHICH_CANNOT_BE_PASTED_INTO_THIS_SCRIPT_TYPE__UNSUPPORTED_ELE,
                Messages.MSG_COMPONENT_PASTE_TRUNCATION,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    protected void replaceDestination(DataObject collisionScript)
    {
        // The colliding scriptset is expected to have a ScriptWrapper in this manager; that
        // wrapper deletes its own data object.
        ScriptWrapper collisionWrapper = (ScriptWrapper) getManager()
                .findWrapper(collisionScript);
        collisionWrapper.deleteScript();
    }

    public void deleteScript()
    {
        // Deletes the wrapper's data object, which initScriptset set to the scriptset.
        deleteDataObject();
    }

    public void deleteScript(Script oldScript)
    {
        // Deletes only the given version, not the scriptset.
        oldScript.delete();
    }

    /**
     * Adds the wrapper of each environment variable the shown version depends on; depends without
     * a variable, variables without a wrapper and wrappers already in the vector are skipped, so
     * no duplicates are added.
     */
    public void addDependencies(Objectvector dependVector)
    {
        ScriptDepend[] scriptDepends = m_script.getScriptDepends();
        int length = scriptDepends.length;

        for (int iDepend = 0; iDepend < length; iDepend++)
        {
            TestEnvironmentVar variable = scriptDepends[iDepend]
                    .getTestEnvironmentVar();

            ObjectWrapper wrapper = null;
            if (variable != null)
            {
                wrapper = getManager().findWrapper(variable);
            }

            if ((wrapper != null) && (dependVector.indexOf(wrapper) == -1))
            {
                dependVector.addElement(wrapper);
            }
        }
    }

    /**
     * Forwards an object's ID change to every depend of the shown version; other versions are not
     * touched.
     */
    public void updateDependentID(Class<? extends DataObject> objectType,
            int oldID, String newID)
    {

        ScriptDepend[] scriptDepends = m_script.getScriptDepends();
        for (int iDepend = scriptDepends.length; --iDepend >= 0;)
        {
            scriptDepends[iDepend].updateObjectID(objectType, oldID, newID);
        }
    }

    /**
     * Creates a history record in the parent collection, linked to this scriptset, with the
     * current user as actor.
     */
    private void makeHistoryEntry(String description, String actionID)
    {
        Muser user = m_scriptset.getDataAccess().getMuser();
        ScriptHistory entry = new ScriptHistory(m_scriptset.getDataAccess(),
                getParentCollection(), true);
        entry.setScriptset(m_scriptset);
        entry.setDescription(description);
        entry.setActorMuser(user);
        entry.setActionID(actionID);
    }

    /**
     * Exports only if the currently selected model from ScriptModelTracker validates: the
     * testsuite model with false for testsuites, the script model with true otherwise. On failure
     * an error is shown and nothing is exported.
     */
    public void exportScript()
    {
        if (getScript().getScriptset().getIsTestsuite())
        {
            if (!ScriptModelTracker.getSelectedTestSuiteModel()
                    .getTestSuiteExecutionControl().validateNoSlotCheckImmediate(
                            false))
            {
                String message = Messages.MSG_COMPONENT_EXPORT_OF_TEST_SUITE_FAILED_BECAUSE_IT_CURRENTLY_CONTAINS_ERRORS_CORRECT_THESE_ERRORS_THE;
                getMainFrame().getDialogCommon().errorMessage(
                        Messages.MSG_COMPONENT_EXPORT_FAILED, message);
                return;
            }
            new ExportTestSuite(this).export();
        } else
        {
            if (!ScriptModelTracker.getSelectedMetaScriptModel()
                    .getMetaExecutionControl().validateNoSlotCheckImmediate(
                            true))
            {
                String message = Messages.MSG_COMPONENT_EXPORT_OF_SCRIPT_FAILED_BECAUSE_IT_CURRENTLY_CONTAINS_ERRORS_CORRECT_THESE_ERRORS_THEN_EX;
                getMainFrame().getDialogCommon().errorMessage(
                        Messages.MSG_COMPONENT_EXPORT_FAILED_2, message);
                return;
            }
            new ExportScript(this).export();
        }
    }

    /**
     * Testsuites are validated before export as in exportScript; plain scripts are exported
     * without validation.
     */
    public void submitScript()
    {
        if (getScript().getScriptset().getIsTestsuite())
        {
            if (!ScriptModelTracker.getSelectedTestSuiteModel()
                    .getTestSuiteExecutionControl().validateNoSlotCheckImmediate(
                            false))
            {
                String message = Messages.MSG_COMPONENT_EXPORT_OF_TEST_SUITE_FAILED_BECAUSE_IT_CURRENTLY_CONTAINS_ERRORS_CORRECT_THESE_ERRORS_THE_2;
                getMainFrame().getDialogCommon().errorMessage(
                        Messages.MSG_COMPONENT_EXPORT_FAILED_3, message);
                return;
            }
            new ExportTestSuite(this).export();
        } else
        {
            new ExportScript(this).export();
        }
    }

    /**
     * Tries the base name, then base plus 2, 3 and so on; e.g. with "Untitled" and "Untitled2"
     * taken it returns "Untitled3". The testsuite flag decides which name check is used.
     */
    public String getNextAvailableName(String baseName)
    {
        String name = null;

        for (int i = 1; i < Integer.MAX_VALUE; i++)
        {
            name = null;
            if (i == 1)
            {
                name = baseName;
            } else
            {
                name = baseName + i;
            }

            if (getScriptset().getIsTestsuite() == false)
            {
                if (findScriptNameConflict(name) == null)
                {
                    return name;
                }
            } else
            {
                if (findTestsuiteNameConflict(name) == null)
                {
                    return name;
                }
            }
        }

        return "";
    }

    protected DataObject findScriptNameConflict(String searchName)
    {
        return findNameConflictHelper(searchName, false);
    }

    protected DataObject findTestsuiteNameConflict(String searchName)
    {
        return findNameConflictHelper(searchName, true);
    }

    /**
     * A conflict is another scriptset of the same project with the same monitor status, the same
     * script-folder and testsuite-folder IDs, the same testsuite flag and exactly the same name.
     * The first such scriptset is returned; without a project there are none.
     */
    protected DataObject findNameConflictHelper(String searchName,
            boolean isTestsuite)
    {
        Scriptset scriptsets[] = new Scriptset[0];
        if (m_scriptset.getProject() != null)
        {
            scriptsets = m_scriptset.getProject().getScriptsets();
        }
        int length = scriptsets.length;
        for (int iScript = 0; iScript < length; iScript++)
        {
            Scriptset checkScriptset = scriptsets[iScript];
            // have to be both monitor scripts or neither.
            if (((m_scriptset.getScriptMonitor() == null) ? ((checkScriptset
                    .getScriptMonitor() == null)) : (checkScriptset
                    .getScriptMonitor() != null))
                    && (checkScriptset != m_scriptset)
                    && (checkScriptset.getScriptFolderID() == m_scriptset
                            .getScriptFolderID())
                    && (checkScriptset.getTestsuiteFolderID() == m_scriptset
                            .getTestsuiteFolderID())
                    && (searchName.equals(checkScriptset.getName()))
                    && isTestsuite == checkScriptset.getIsTestsuite())
            {
                return checkScriptset;
            }
        }

        return null;
    }

    public Vector getChildrenVec()
    {
        // A new empty vector each time: scripts have no child nodes.
        return new Vector();
    }

    public int getSortPriority()
    {
        return 1;
    }

    public JPopupMenu getContextMenu()
    {
        // The wrapper marks itself primary selected before the menu is built.
        getManager().setPrimarySelected(this);
        getParentCollection();

        if (!(getManager() instanceof ObjectWrapperManager))
        {
            return null;
        }

        // Testsuites get a TestsuiteMenu, macros a MacroScriptMenu and all else a ScriptMenu; the
        // last two require the manager to be a ScriptManager.
        if (m_scriptset.getIsTestsuite())
        {
            return new TestsuiteMenu(getManager(), this);
        } else if (com.mc.common.dos.ResourceUtil.isMacro(m_scriptset))
        {
            return new MacroScriptMenu((ScriptManager) getManager(), this);
        } else
        {
            return new ScriptMenu((ScriptManager) getManager(), this);
        }
    }

    public void renameEvent(String newName)
    {

        if (m_scriptset != null)
        {
            // "New" in any letter case is refused with a message and nothing changes. Name
            // conflicts are checked in validateRename, not here.
            if (newName.equalsIgnoreCase("New"))
            {
                JOptionPane
                        .showMessageDialog(
                                ObjectMother.getInstance().getMainFrame(),
                                Messages.MSG_COMPONENT_USING_JAVA_KEYWORDS_AS_SCRIPT_NAME_ISNT_ALLOWED);
                return;
            }

            DataAccess dataAccess = m_dataObject.getDataAccess();

            // The name change is committed in its own transaction.
            dataAccess.beginTransaction("Rename Script");

            m_scriptset.setName(newName);

            dataAccess.commit();

        }
    }

    public boolean validateRename(String newName)
    {
        // do the comparison, see if the newName exists ...
        DataObject sameNameObj = findNameConflictHelper(newName, m_scriptset
                .getIsTestsuite());

        if (sameNameObj != null)
        {
            getMainFrame()
                    .getDialogCommon()
                    .errorMessage(
                            Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_10,
                            Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_10);
            return false;
        }

        return true;
    }

    /**
     * First match wins: cut, then own checkout, then checkout by another, then monitor script,
     * then testsuite, then plain script. So a cut or checked-out monitor script shows the script
     * icon, not the monitor one.
     */
    public Icon getIcon16(boolean selected, boolean expanded)
    {
        ImageIcon temp = null;
        if (m_isCut)
        {
            if (m_scriptset.getIsTestsuite())
            {
                temp = s_testsuiteCutIcon;
            } else
            {
                temp = s_scriptCutIcon;
            }
        } else if (isCheckedOutUser())
        {
            if (m_scriptset.getIsTestsuite())
            {
                temp = s_testsuiteCheckedOutIcon;
            } else
            {
                temp = s_scriptCheckedOutIcon;
            }

        } else if (isCheckedOutOther())
        {
            if (m_scriptset.getIsTestsuite())
            {
                temp = s_testsuiteCheckedOutOtherIcon;
            } else
            {
                temp = s_scriptCheckedOutOtherIcon;
            }

        } else if (m_scriptset != null
                && m_scriptset.getScriptMonitor() != null)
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

    /**
     * Shows "locked by self" or "available" from the checkout state; for a checkout by someone
     * else, NLS.bind fills {0} with "First Last", or "Unknown" when no checkout user is set.
     */
    public String getTooltip()
    {
        // tooltip shows the locked status of the object
        if (isCheckedOutUser())
        {
            return Messages.MSG_COMPONENT_SCRIPT_LOCKED_BY_SELF;
        } else if (isCheckedOutOther())
        {
            Muser checkOutUser = m_scriptset.getCheckedOutMuser();

            String checkOutName = "Unknown";

            if (checkOutUser != null)
            {
                checkOutName = checkOutUser.getFirstName() + " "
                        + checkOutUser.getLastName();
            }

            String message = NLS.bind(
                    Messages.MSG_COMPONENT_SCRIPT_LOCKED_BY_0, checkOutName);

            return message;
        }

        return Messages.MSG_COMPONENT_SCRIPT_AVAILABLE;
    }

    public void eventObjectDataChange(DataObject dataOldObject,
            DataObject dataNewObject)
    {
        // The node is redrawn first, then the version is re-picked, since a check-in or check-out
        // can change which version should be shown and pushed to an open panel.
        updateTreeNode();

        // look for object being checked out/in.
        updateLatestScript();

    }

    public void eventObjectDeleted(DataObject dataObject)
    {
        // Deleting the scriptset takes this node out of the tree.
        removeFromTree();
    }

    public IPropertyPage[] getPropertyPages()
    {
        // The array is always replaced: macros get history and object info, testsuites add a
        // testsuite page in front, and scripts add a script page in front and the data table of
        // the shown version at the end.
        IPropertyPage retPages[] = new IPropertyPage[3];

        if (com.mc.common.dos.ResourceUtil.isMacro(m_scriptset))
        { // macro
          // no BasicPanel property for a macro
            retPages = new IPropertyPage[2];
            retPages[0] = new ScriptHistoryProperty(this);
            retPages[1] = new ObjectInfoProperty(m_scriptset);
        } else if (m_scriptset.getIsTestsuite())
        { // testsuite
          // basicInfo, history & object info
            retPages = new IPropertyPage[3];
            retPages[0] = new TestsuiteProperty(this);
            retPages[1] = new ScriptHistoryProperty(this);
            retPages[2] = new ObjectInfoProperty(m_scriptset);
        } else
        { // script
          // basicInfo, history, object info & dataTable
            retPages = new IPropertyPage[4];
            retPages[0] = new ScriptProperty(this);
            retPages[1] = new ScriptHistoryProperty(this);
            retPages[2] = new ObjectInfoProperty(m_scriptset);
            retPages[3] = new DataTablePanel(m_script);
        }

        return retPages;
    }

    public IPropertyPage[] getSubmitPage()
    {
        // A single ObjectSubmitForm for the scriptset.
        IPropertyPage retPages[] = new IPropertyPage[1];

        MainFrame mainFrame = getManager().getMainFrame();
        retPages = new IPropertyPage[1];
        retPages[0] = new ObjectSubmitForm(m_scriptset, mainFrame);

        return retPages;
    }

    public IPropertyPage[] getDetailPage()
    {
        // The same submit form, built with the extra true argument.
        IPropertyPage retPages[] = new IPropertyPage[1];

        MainFrame mainFrame = getManager().getMainFrame();
        retPages = new IPropertyPage[1];
        retPages[0] = new ObjectSubmitForm(m_scriptset, mainFrame, true);

        return retPages;
    }

    public IPropertyPage[] getEditPage()
    {
        // The same submit form, built with the false, true arguments.
        IPropertyPage retPages[] = new IPropertyPage[1];

        MainFrame mainFrame = getManager().getMainFrame();
        retPages = new IPropertyPage[1];
        retPages[0] = new ObjectSubmitForm(m_scriptset, mainFrame, false, true);

        return retPages;
    }

    /**
     * oldObject must be a Scriptset. Placement is compared by object reference on project, script
     * folder and testsuite folder.
     */
    protected boolean subclassTestPasted(DataObject oldObject,
            DataObject newObject)
    {
        // Only true when pasted into a different project or folder
        if (((Scriptset) oldObject).getProject() == m_scriptset.getProject()
                && ((Scriptset) oldObject).getScriptFolder() == m_scriptset
                        .getScriptFolder()
                && (((Scriptset) oldObject).getTestsuiteFolder() == m_scriptset
                        .getTestsuiteFolder()))
        {
            return false;
        }
        return true;
    }

    public void setClonedObjects(Vector clonedObjects)
    {
        // Replaces the cloned-object list used by copy and paste; the paste code sets it back to
        // null when a paste finishes or is cancelled.
        m_clonedObjects = clonedObjects;
    }
}
