package com.mc.classic.script.panel.utils;

import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.ObjectModelUtils;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptHistory;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.ScriptsetApproval;
import com.mc.obmodel.TestsuiteScript;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Contains all the logic to check out/in a script
 */
public class ScriptUtils {
    /**
     * Checks in a script and posts a message to the user if there was
     * some kind of problem.
     * @param scriptset The scriptset to check in
     * @param script The script to check in
     * @param virtualGroupPrefix The key prefix used for virtual group navigation
     * @return Script The new version of the script or NULL if it was not checked in.
     * @see #checkoutScript
     * @see #uncheckoutScript
     */
    public static Script checkinScript(Scriptset scriptset, Script script, String virtualGroupPrefix) {
        return checkinScript(scriptset, script, null, virtualGroupPrefix);
    }

    /**
     * Checks in a script and posts a message to the user if there was
     * some kind of problem.
     * @param scriptset The scriptset to check in
     * @param script The script to check in
     * @param activePanel The panel to call, can be null
     * @param virtualGroupPrefix The key prefix used for virtual group navigation
     * @return Script The new version of the script or NULL if it was not checked in.
     * @see #checkoutScript
     * @see #uncheckoutScript
     */
    public static Script checkinScript(Scriptset scriptset, Script script, ScriptPanel activePanel, String virtualGroupPrefix) {

        // A testsuite is not checked in while any script it calls is checked out by the current
        // user at a version other than the one the suite records. The error dialog has already
        // been shown when this returns false, and a null script also blocks the check-in.
        if (scriptset.getIsTestsuite() && !showTestsuiteDependencyError(scriptset, script))
            return null;

        DialogCommon dialogs = ObjectMother.getInstance().getMainFrame().getDialogCommon();
        DataAccess dataAccess = scriptset.getDataAccess();
        Muser user = dataAccess.getMuser();

        // only ask when the script is checked out by a known, different user
        if (scriptset.getIsCheckedOut() && scriptset.getCheckedOutMuserWID() != 0 && scriptset.getCheckedOutMuserWID() != user.getID()) {
            Muser checkOutUser = scriptset.getCheckedOutMuser();
            String checkOutName = Messages.MSG_COMPONENT_UNKNOWN_USER_4;
            if (checkOutUser != null)
                checkOutName = checkOutUser.getFirstName() + " " + checkOutUser.getLastName();
            // Non-admins are refused outright. Admins get an override prompt, and only option 0
            // goes ahead.
            if (!dataAccess.getMuserIsAdmin()) {
                String message = UIMessages.fmt(UIMessages.MSG_CHECKOUT_INUSE, checkOutName);
                dialogs.errorMessage(message);
                return null;
            } else {
                String message = UIMessages.fmt(UIMessages.MSG_CHECKIN_INUSE_OVR, checkOutName);
                int selection = dialogs.multiSelect(UIMessages.TITLE_CHECKIN_INUSE_OVR, message, UIMessages.OPTION_CHECKIN_INUSE_OVR, null, null);
                if (selection != 0)
                    return null;
            }
        }

        // everything is set up
        dataAccess.checkinScript(scriptset);

        // The checked-out script becomes the latest only when there is one. Otherwise the previous
        // latest script stays in place, and it is the one returned.
        if (scriptset.getCheckedOutScript() != null) {
            scriptset.getCheckedOutScript().setCheckinDesc(scriptset.getDescription());
            scriptset.setLatestScript(scriptset.getCheckedOutScript());
        }

        // clear out the check out data

        scriptset.setIsCheckedOut(false);
        // The checkout state is cleared after the data-access check-in, so a failure inside that
        // call leaves these fields untouched.
        scriptset.setCheckedOutMuser(null);
        scriptset.setCheckedOutScript(null);

        if( ResourceUtil.isMacro( scriptset ) ) {
        	syncResourceDevices( scriptset.getResourceInstance(), scriptset.getLatestScript() );
        }

        // clear the virtual group of this scriptset
        int tempID = scriptset.getObjectTempID();
        // The key uses the temporary ID while the object is unsaved (negative) and the stored ID
        // otherwise. For example, prefix "vg" with temp ID -3 gives "vg-3", and temp ID 0 with ID
        // 42 gives "vg42". Checkout builds the key the same way, so both must stay in step.
        String key = virtualGroupPrefix + (tempID < 0 ? tempID : scriptset.getID());
        ObjectMother.getInstance().getMainFrame().getDesktopPane().clearVirtualGroup(key, true);

        // create a history element
        Script newScript = scriptset.getLatestScript();
        // The latest script is assumed to be non-null here, because its version goes into the
        // history text.
        makeHistoryEntry(scriptset, "Checked in script version " + newScript.getVersion() + ".", "CheckedIn");

        if (scriptset.getIsTestsuite())
            showTestsuiteDependencyWarning();

        // Monitor scripts never get the "used by test suites" warning.
        if (!scriptset.getIsTestsuite())
            if (scriptset.getScriptMonitor() == null )
                showScriptDependencyWarning(scriptset, true);

        //for checking in, we should carry on with the new script, not the one that is still checked out
        if (activePanel != null && newScript != null)
            activePanel.getCommonModel().getCommonControl().updateScript(newScript, 0);

        return newScript;

    }


    /**
     * Checks in a script and posts a message to the user if there was
     * some kind of problem.
     * @param scriptset The scriptset to check in
     * @param script The script to check in
     * @param scriptPanel The panel to call, can be null
     * @param isSupportUser The check for the support user role
     * @param virtualGroupPrefix The key prefix used for virtual group navigation
     * @return Script The new version of the script or NULL if it was not checked in.
     * @see #checkoutScript
     * @see #uncheckoutScript
     */
    public static Script checkinScriptDA(Scriptset scriptset, Script script, ScriptPanel scriptPanel,
                                         boolean isSupportUser, String virtualGroupPrefix) {

        // This flag is set only by the support-user branch, when an approval for the new latest
        // script already exists.
        boolean found = false;
        ScriptsetApproval ssaTemp = null;

        // The approvals are read before check-in, while the latest script ID still refers to the
        // previous version. The last matching approval is kept as the template for a new one.
        ScriptsetApproval[] ssa = scriptset.getProject().allScriptsetApproval();

        for (ScriptsetApproval sseta : ssa)
            if (sseta.getScriptID() == scriptset.getLatestScriptWID())
                ssaTemp = sseta;

        // The same guards as checkinScript apply. Keep both methods in step when either changes.
        if (scriptset.getIsTestsuite() && !showTestsuiteDependencyError(scriptset, script))
            return null;

        DialogCommon dialogs = ObjectMother.getInstance().getMainFrame().getDialogCommon();
        DataAccess dataAccess = scriptset.getDataAccess();
        Muser user = dataAccess.getMuser();

        // only ask when the script is checked out by a known, different user
        if (scriptset.getIsCheckedOut() && scriptset.getCheckedOutMuserWID() != 0 && scriptset.getCheckedOutMuserWID() != user.getID()) {
            Muser checkOutUser = scriptset.getCheckedOutMuser();
            String checkOutName = Messages.MSG_COMPONENT_UNKNOWN_USER_4;
            if (checkOutUser != null)
                checkOutName = checkOutUser.getFirstName() + " " + checkOutUser.getLastName();
            if (!dataAccess.getMuserIsAdmin()) {
                String message = UIMessages.fmt(UIMessages.MSG_CHECKOUT_INUSE, checkOutName);
                dialogs.errorMessage(message);
                return null;
            } else {
                String message = UIMessages.fmt(UIMessages.MSG_CHECKIN_INUSE_OVR, checkOutName);
                int selection = dialogs.multiSelect(UIMessages.TITLE_CHECKIN_INUSE_OVR, message, UIMessages.OPTION_CHECKIN_INUSE_OVR, null, null);
                if (selection != 0)
                    return null;
            }
        }

        // everything is set up
        dataAccess.checkinScript(scriptset);

        if (scriptset.getCheckedOutScript() != null) {
            scriptset.getCheckedOutScript().setCheckinDesc(scriptset.getDescription());
            scriptset.setLatestScript(scriptset.getCheckedOutScript());
        }

        // clear out the check out data

        scriptset.setIsCheckedOut(false);
        scriptset.setCheckedOutMuser(null);
        scriptset.setCheckedOutScript(null);

        if( ResourceUtil.isMacro( scriptset ) ) {
        	syncResourceDevices( scriptset.getResourceInstance(), scriptset.getLatestScript() );
        }

        // After check-in, the latest script ID refers to the new version. Any approval already
        // tied to it is reset to unapproved. If there is none, one is created from the previous
        // version's approval.
        if (isSupportUser) {

            ScriptsetApproval[] ssad = scriptset.getProject().allScriptsetApproval();

            for (ScriptsetApproval sseta : ssad) {

                if (sseta.getScriptID() == scriptset.getLatestScriptWID()) {

                    found = true;
                    sseta.setIsApproved(false);
                }
            }

            if (!found) {

                // The new approval copies purpose, device associations and scriptset ID from the
                // previous version's approval. When none existed, it falls back to this
                // scriptset's ID. Only this branch commits.
                ScriptsetApproval newss = new ScriptsetApproval(dataAccess, scriptset.getProject(), true);

                newss.setIsApproved(false);
                newss.setVersion(scriptset.getLatestScript().getVersion());
                newss.setScriptID(scriptset.getLatestScript().getID());

                if (ssaTemp != null) {

                    if (ssaTemp.getPurpose() != null)
                        newss.setPurpose(ssaTemp.getPurpose());

                    newss.setIsSingleDevice(ssaTemp.getIsSingleDevice());
                    newss.setFirstDeviceAssociationID(ssaTemp.getFirstDeviceAssociationID());
                    newss.setSecondDeviceAssociationID(ssaTemp.getSecondDeviceAssociationID());

                    newss.setScriptsetID(ssaTemp.getScriptsetID());
                } else
                    newss.setScriptsetID(scriptset.getID());

                dataAccess.commit();
            }

        }

        // clear the virtual group of this scriptset
        String key = virtualGroupPrefix;
        int tempID = scriptset.getObjectTempID();
        key += (tempID < 0 ? tempID : scriptset.getID());
        ObjectMother.getInstance().getMainFrame().getDesktopPane().clearVirtualGroup(key, true);


        // create a history element
        Script newScript = scriptset.getLatestScript();
        makeHistoryEntry(scriptset, "Checked in script version " + newScript.getVersion() + ".", "CheckedIn");

        if (scriptset.getIsTestsuite())
            showTestsuiteDependencyWarning();

        if (!scriptset.getIsTestsuite())
            if (scriptset.getScriptMonitor() == null )
                showScriptDependencyWarning(scriptset, true);

        //for checking in, we should carry on with the new script, not the one that is still checked out
        if (scriptPanel != null)
            scriptPanel.getCommonModel().getCommonControl().updateScript(newScript, 0);

        return newScript;

    }

    /**
     * Checks out a script and posts a message to the user if there was
     * some kind of problem.
     * @param scriptset The collection to check out
     * @param script The script to check out
     * @return Script The new version of the script or NULL if it was not checked out.
     * @see #checkinScript
     * @see #uncheckoutScript
     */
    public static Script checkoutScript(Scriptset scriptset, Script script, ScriptPanel activePanel, String virtualGroupPrefix) {

        DialogCommon dialogs = ObjectMother.getInstance().getMainFrame().getDialogCommon();
        DataAccess dataAccess = scriptset.getDataAccess();
        Muser user = dataAccess.getMuser();

        // an existing checkout is undone first
        if (scriptset.getIsCheckedOut()) {
            // A checkout with no owner, or one owned by the current user, ends here. The script
            // passed in is returned unchanged.
            if (scriptset.getCheckedOutMuserWID() == 0 || scriptset.getCheckedOutMuserWID() == user.getID()) {
                dialogs.simpleMessage(Messages.MSG_COMPONENT_CHECKOUT_UNNEEDED, Messages.MSG_COMPONENT_THE_SELECTED_SCRIPT_IS_ALREADY_CHECKED_OUT);
                return script;
            }

            Muser checkOutUser = scriptset.getCheckedOutMuser();
            String checkOutName = Messages.MSG_COMPONENT_UNKNOWN_USER_4;
            if (checkOutUser != null)
                checkOutName = checkOutUser.getFirstName() + " " + checkOutUser.getLastName();
            if (!dataAccess.getMuserIsAdmin()) {
                String message = UIMessages.fmt(UIMessages.MSG_CHECKOUT_INUSE, checkOutName);
                dialogs.errorMessage(message);
                return null;
            }

            String message = UIMessages.fmt(UIMessages.MSG_CHECKOUT_INUSE_OVR, checkOutName);
            int selection = dialogs.multiSelect(UIMessages.TITLE_CHECKOUT_INUSE_OVR, message, UIMessages.OPTION_CHECKOUT_INUSE_OVR, null, null);
            if (selection != 0)
                return null;

            // The admin override releases the other user's checkout in the data layer before the
            // new checkout is taken.
            String failureReason = dataAccess.uncheckoutScript(scriptset);
            if (failureReason != null) {
                dialogs.errorMessage(failureReason);
                return null;
            }
        }

        // everything is set up for the checkout
        String failureReason = dataAccess.checkoutScript(scriptset);

        if (failureReason != null) {
            dialogs.errorMessage(failureReason);
            return null;
        }

        // clear the virtual group of the original script
        if (script != null) {
            String key = virtualGroupPrefix;
            int tempID = script.getScriptset().getObjectTempID();
            key += (tempID < 0 ? tempID : script.getScriptset().getID());
            ObjectMother.getInstance().getMainFrame().getDesktopPane().clearVirtualGroup(key, true);
        }

        // The copy is taken from the script passed in, so script must be non-null here even though
        // the block above allows null.
        Script newScript = copyScript(script);
        // The scriptset's version counter is bumped before the copy is stamped. For example,
        // latest version 4 gives the new copy version 5.
        scriptset.setLatestVersion(scriptset.getLatestVersion() + 1);
        newScript.setVersion(scriptset.getLatestVersion());
        newScript.setScriptset(scriptset);

        if( ResourceUtil.isMacro( scriptset ) ) {
        	syncResourceDevices( scriptset.getResourceInstance(), newScript );
        }

        //create the virtual groups
        if (newScript != null) {
            String key = virtualGroupPrefix;
            int tempID = newScript.getScriptset().getObjectTempID();
            key += (tempID < 0 ? tempID : newScript.getScriptset().getID());
            ObjectMother.getInstance().getMainFrame().getDesktopPane().createVirtualGroup(key);
            ObjectMother.getInstance().getMainFrame().getDesktopPane().switchVirtualGroup(key, true);
        }

        // The checkout fields are set only after the data-layer checkout and the virtual group
        // have both succeeded.
        scriptset.setIsCheckedOut(true);
        scriptset.setCheckedOutMuser(user);
        scriptset.setCheckedOutScript(newScript);
        System.err.println("ScriptUtils - checkoutScript - scriptset.getCheckedOutScript: " + scriptset.getCheckedOutScript());
        // create a history element
        makeHistoryEntry(scriptset, "Checking out script version " + newScript.getVersion() + ".", "Unchecked");

        if (scriptset.getIsTestsuite())
            showTestsuiteDependencyWarning();

        if (!scriptset.getIsTestsuite())
            if (scriptset.getScriptMonitor() == null )
        	showScriptDependencyWarning(scriptset, true);

        if (activePanel != null && newScript != null)
            activePanel.getCommonModel().getCommonControl().updateScript(newScript, 0);


        return newScript;

    }

    /**
     * The array must be non-null. Null elements are skipped by cloneObject.
     */
    private static void cloneArray(DataObject[] dataObjects, Vector cloneObjects) {

        for (int iObject = 0; iObject < dataObjects.length; iObject++)
            cloneObject(dataObjects[iObject], cloneObjects);

    }

    /**
     * Every clone is added to cloneObjects so the caller can realize them all together. A null
     * input yields null and adds nothing.
     */
    private static DataObject cloneObject(DataObject dataObject, Vector cloneObjects) {

        DataObject clone = null;

        if (dataObject != null) {
            clone = dataObject.cloneDataObject();
            cloneObjects.addElement(clone);
        }

        return clone;

    }

    /**
     * Clones the script together with its override, dependencies, devices, variables, elements,
     * branches and return codes into copiedObjects. Element image headers restart at version 1,
     * while branch image headers keep their version.
     */
    private static Script cloneScript(Script script, Vector copiedObjects) {

        Script newScript;

        if (script == null)
            return script;

        newScript = (Script) script.cloneDataObject();
        copiedObjects.addElement(newScript);

        cloneObject(script.getScriptOverride(), copiedObjects);

        cloneArray(script.getScriptDepends(), copiedObjects);
        cloneArray(script.getScriptDevices(), copiedObjects);
        cloneArray(script.getScriptVariables(), copiedObjects);
        cloneArray(script.getScriptElements(), copiedObjects);
        cloneArray(script.getScriptElementOverrides(), copiedObjects);
        cloneArray(script.getScriptBranchs(), copiedObjects);
        cloneArray(script.getScriptScriptReturnCodes(), copiedObjects);

        ScriptElement[] elements = script.getScriptElements();
        for (int i = 0; i < elements.length; i++) {
            DataObject clone = cloneObject(elements[i].getImageHeader(), copiedObjects);
            if (clone != null)
                ((ImageHeader) clone).setVersion(1);
        }

        ScriptBranch[] branches = script.getScriptBranchs();
        for (int i = 0; i < branches.length; i++)
            cloneObject(branches[i].getImageHeader(), copiedObjects);

        return newScript;

    }

    /**
     * The clones are realized into the parent collection of the source script's scriptset, not the
     * target scriptset.
     */
    private static Script copyScript(Script script) {

        Script newScript;
        Vector copiedObjects = new Vector();

        newScript = cloneScript(script, copiedObjects);

        ObjectModelUtils.realizeCopiedObjects(script.getScriptset().getParentCollection(), copiedObjects);

        return newScript;

    }

    /**
     * Unchecks out a script and posts a message to the user if there was
     * some kind of problem.
     * @param scriptset The collection to uncheck out
     * @param activePanel The script panel where the script is loaded
     * @param virtualGroupPrefix The key prefix used for virtual group navigation
     * @return Script The latest version of the script or NULL if the checkout was not undone.
     * @see #checkoutScript
     * @see #checkinScript
     */
    public static Script uncheckoutScript(Scriptset scriptset, ScriptPanel activePanel, String virtualGroupPrefix) {
        DialogCommon dialogs = ObjectMother.getInstance().getMainFrame().getDialogCommon();
        DataAccess dataAccess = scriptset.getDataAccess();
        Muser user = dataAccess.getMuser();
        // When nothing is checked out, only a notice is shown and the current latest script is
        // returned.
        if (scriptset.getIsCheckedOut()) {
            // only ask when the script is checked out by a known, different user
            if (scriptset.getCheckedOutMuserWID() != 0 && scriptset.getCheckedOutMuserWID() != user.getID()) {
                Muser checkOutUser = scriptset.getCheckedOutMuser();
                String checkOutName = Messages.MSG_COMPONENT_UNKNOWN_USER_4;
                if (checkOutUser != null)
                    checkOutName = checkOutUser.getFirstName() + " " + checkOutUser.getLastName();
                if (!dataAccess.getMuserIsAdmin()) {
                    String message = UIMessages.fmt(UIMessages.MSG_CHECKOUT_INUSE, checkOutName);
                    dialogs.errorMessage(message);
                    return null;
                } else {
                    String message = UIMessages.fmt(UIMessages.MSG_UNCHECKOUT_INUSE_OVR, checkOutName);
                    int selection = dialogs.multiSelect(UIMessages.TITLE_UNCHECKOUT_INUSE_OVR, message, UIMessages.OPTION_UNCHECKOUT_INUSE_OVR, null, null);
                    if (selection != 0)
                        return null;
                }
            }

            Script checkoutScript = scriptset.getCheckedOutScript();
            Script latestScript = scriptset.getLatestScript();

            // the main case - we have both a checkoutscript and a latestScript
            if (checkoutScript != null && latestScript != null) {
                // load up both scripts before the checked out one is dropped
                if (!loadActiveScript(latestScript))
                    return null;
                if (!loadActiveScript(checkoutScript))
                    return null;

                String failureReason = dataAccess.uncheckoutScript(scriptset);

                if (failureReason != null) {
                    dialogs.errorMessage(failureReason);
                    return null;
                }

                // clear out the check out data
                scriptset.setIsCheckedOut(false);
                scriptset.setCheckedOutMuser(null);
                scriptset.setCheckedOutScript(null);
                // The description goes back to the one saved with the latest checked-in version.
                scriptset.setDescription(latestScript.getCheckinDesc());

                // create a history element
                makeHistoryEntry(scriptset, Messages.MSG_COMPONENT_UNDOING_SCRIPT_CHECKOUT_DELETING_CHECKED_OUT_SCRIPT_VERSION + checkoutScript.getVersion() + ".", "Unchecked");

            } else {
                // one of the scripts is missing - just clear out the check out data
                scriptset.setIsCheckedOut(false);
                scriptset.setCheckedOutMuser(null);
                scriptset.setCheckedOutScript(null);
            }

            if( ResourceUtil.isMacro( scriptset ) ) {
            	syncResourceDevices( scriptset.getResourceInstance(), latestScript );
            }

            // clear the virtual group of this scriptset
            int tempID = scriptset.getObjectTempID();
            String key = virtualGroupPrefix + (tempID < 0 ? tempID : scriptset.getID());
            ObjectMother.getInstance().getMainFrame().getDesktopPane().clearVirtualGroup(key, true);

            if (activePanel != null)
                activePanel.getCommonModel().getCommonControl().updateScript(latestScript, 0);

            return latestScript;

        } else {
            dialogs.simpleMessage(Messages.MSG_COMPONENT_CHECKIN_UNNEEDED, Messages.MSG_COMPONENT_THE_SELECTED_SCRIPT_IS_ALREADY_CHECKED_IN);
        }

        return scriptset.getLatestScript();

    }

    /**
     * Creates a new script into the model.  This is not a checked out script - these
     * are handled by the checkoutScript and checkinScript methods.  This method should
     * really only be called on a new scriptset.
     * This method sets the created user, adds an entry to the script's history, and sets
     * the new script as the latest script for the collection.
     * @param scriptset The collection which is getting a new script
     * @return Script The new script.
     * @see #checkoutScript
     * @see #checkinScript
     */
    public static Script createInitialScript(Scriptset scriptset) {
        DataAccess dataAccess = scriptset.getDataAccess();
        Muser user = dataAccess.getMuser();
        scriptset.setCreatedByMuser(user);
        makeHistoryEntry(scriptset, Messages.MSG_COMPONENT_SCRIPT_CREATED, "Created");

        // Each new script starts with one device. The created-by user and the history entry are
        // recorded on the scriptset before the script exists.
        Script script = new Script(dataAccess, scriptset.getParentCollection(), true);
        script.setScriptset(scriptset);
        script.setNumDevices(1);
        scriptset.setLatestScript(script);
        return script;
    }

    /**
     * Makes an entry for the scripts history
     * @param scriptset The scriptset object to enter a history for
     * @param description The description of the event for the history
     * @param actionID The action for the Entry
     */
    private static void makeHistoryEntry(Scriptset scriptset, String description, String actionID) {
        Muser user = scriptset.getDataAccess().getMuser();
        ScriptHistory history = new ScriptHistory(scriptset.getDataAccess(), scriptset.getParentCollection(), true);
        history.setScriptset(scriptset);
        history.setDescription(description);
        history.setActorMuser(user);
        history.setActionID(actionID);
    }

    /**
     * Looks for all the scripts, if there are scripts which have the same
     * name in the project AND in id to the search name
     * @param searchName The name to search with
     * @param scriptset The scriptset to check
     * @return the dataobject with the conflicting name.
     * @see #findTestsuiteNameConflict
     */
    protected static DataObject findScriptNameConflict(String searchName, Scriptset scriptset) {
        return findNameConflictHelper(searchName, scriptset, false);
    }

    /**
     * Looks for all the scripts, if there are testsuites which have the same
     * name in the project AND in id to the search name
     * @param searchName The name to search with
     * @param scriptset The scriptset to check
     * @return the script or testsuite with the conflicting name.
     * @see #findScriptNameConflict
     */
    protected static DataObject findTestsuiteNameConflict(String searchName, Scriptset scriptset) {
        return findNameConflictHelper(searchName, scriptset, true);
    }

    /**
     * Helper method which looks for all the scripts or testsuites, if there are the same type
     * which have the same name in the project AND in id to the search name
     * @param searchName The name to search with
     * @param scriptset The scriptset to check
     * @param isTestsuite A boolean flag stating whether or not testsuites should be considered or scripts
     * @return the script or testsuite with the conflicting name.
     * @see #findTestsuiteNameConflict
     * @see #findScriptNameConflict
     */
    protected static DataObject findNameConflictHelper(String searchName, Scriptset scriptset, boolean isTestsuite) {
        // Scriptsets outside a project are searched only when they are macros, among the macro
        // scriptsets of their resource bundle. Otherwise there is nothing to search and no
        // conflict is found.
        Scriptset script;
        Scriptset[] scripts = new Scriptset[0];

        if (scriptset.getProject() != null) {
            scripts = scriptset.getProject().getScriptsets();
        } else if( ResourceUtil.isMacro( scriptset ) ) {
        	List<Scriptset> scriptsetList = ResourceUtil.getMacroScriptsets( scriptset.getResourceInstance().getResourceBundle() );
        	scripts = scriptsetList.toArray( new Scriptset[ scriptsetList.size() ] );
        }

        // A conflict needs the same monitor status (both monitor or both not), the same script
        // folder, testsuite folder and resource instance, an exact case-sensitive name match, and
        // the same script/testsuite kind. The scriptset itself is excluded by identity. The first
        // match is returned.
        for (int iScript = 0, length = scripts.length; iScript < length; iScript++) {
            script = scripts[iScript];
            //If these are monitor scripts, make sure to exclude non-monitor scripts (or testsuites).
            if ((scriptset.getScriptMonitor() == null || script.getScriptMonitor() != null) &&
            		(scriptset.getScriptMonitor() != null || script.getScriptMonitor() == null) &&
                    (script != scriptset &&
                    script.getScriptFolderID() == scriptset.getScriptFolderID() &&
                    script.getTestsuiteFolderID() == scriptset.getTestsuiteFolderID() &&
                    script.getResourceInstanceID() == scriptset.getResourceInstanceID() &&
                    searchName.equals( script.getName() ) &&
                    isTestsuite == script.getIsTestsuite() ) ) {

                return script;

            }
        }

        return null;
    }


    /**
     * Returns the next available name to use, appending a number to the base name.  If the
     * base name doesn't conflict it is returned unchanged (1 is not appended); otherwise the
     * first non-conflicting name with a number appended is returned.
     * @param baseName The base name of the script or testsuite to use
     * @param scriptset The scriptset to consider
     * @return String The next safe name, or an empty string if none was found.
     */
    public static String getNextAvailableName(String baseName, Scriptset scriptset) {
        // Candidate names run base, base2, base3, and so on; "base1" is never produced. Each step
        // rescans every scriptset, so a run of taken names costs one full scan per name.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            String name = (i == 1) ? baseName : baseName + i;
            if (!scriptset.getIsTestsuite()) {
                if (findScriptNameConflict(name, scriptset) == null)
                    return name;
            } else {
                if (findTestsuiteNameConflict(name, scriptset) == null)
                    return name;
            }
        }

        //should never get here
        return "";
    }


    /**
     * Finds the device on the given slot of script (the first one if several share the slot). It
     * then returns the latest script of the first macro scriptset that uses that same device on
     * that same slot. A negative slot, an empty slot or no match gives null.
     */
    private static Script getScriptForResourceBundleMacro(Script script, ResourceBundle resourceBundleMacro, int slotNum) {

        if (slotNum < 0)
            return null;

        Device targetDevice = null;

        ScriptDevice[] testsuiteScriptDevices = script.getScriptDevices();
        for (int i = 0; i < testsuiteScriptDevices.length; i++) {
            if (testsuiteScriptDevices[i].getSlotNum() == slotNum) {
                targetDevice = testsuiteScriptDevices[i].getDevice();
                break;
            }
        }

        if (targetDevice == null)
            return null;

        ScriptDevice[] macroScripScriptDevices = null;
        List<Scriptset> macroScriptsets = ResourceUtil.getMacroScriptsets(resourceBundleMacro);
        for (int i = 0; i < macroScriptsets.size(); i++) {

            macroScripScriptDevices = macroScriptsets.get(i).getLatestScript().getScriptDevices();
            for (int j = 0; j < macroScripScriptDevices.length; j++) {
                if (macroScripScriptDevices[j].getDeviceID() == targetDevice.getID() && macroScripScriptDevices[j].getSlotNum() == slotNum)
                    return macroScriptsets.get(i).getLatestScript();
            }
        }

        return null;
    }


    /**
     * Fetches all the testsuites where this script is used
     * @param scriptset The scriptset used for the search
     * @return Collection All the testsuites where this is used.
     */
    public static Collection<Scriptset> getTestsuiteScriptsets(Scriptset scriptset) {
        // The map is keyed by the link object, so repeated links collapse. Two different links to
        // one testsuite still give that testsuite twice, and the order follows the hash map, not
        // the array.
        Map<TestsuiteScript, Scriptset> testsuitesMap = new HashMap<TestsuiteScript, Scriptset>();
        TestsuiteScript[] tScripts = scriptset.getScriptTestsuiteScripts();
        int i = tScripts.length;
        while (--i >= 0) {
            TestsuiteScript testSuiteScript = tScripts[i];
            if( !testsuitesMap.containsKey( testSuiteScript ) ) {
            	testsuitesMap.put( testSuiteScript, testSuiteScript.getTestsuiteScriptset() );
            }
        }
        return testsuitesMap.values();
    }



    //script loading utility
    public static boolean loadActiveScript(Script script) {

        MainFrame mainFrame = ObjectMother.getInstance().getMainFrame();

        // Returns true without loading when the script is already loaded or has no scriptset or
        // name. Only a failed load returns false.
        if (!script.getIsLoaded() && script.getScriptset() != null
                && script.getScriptset().getName() != null
                && !script.loadCollection(Messages.MSG_COMPONENT_LOADING_SCRIPT_2 + script.getScriptset().getName(), mainFrame.getDialogCommon(), true, false, false, 0))
            return false;

        return true;
    }

    public static void showScriptDependencyWarning(Scriptset scriptset, boolean update) {

        Collection<Scriptset> testsuitesList = getTestsuiteScriptsets(scriptset);

        if (testsuitesList.size() > 0) {

            String updateString = (update ? Messages.MSG_COMPONENT_THE_FOLLOWING_TEST_SUITES_USE_THIS_SCRIPT_AND_MAY_NEED_TO_BE_UPDATEDRN
                    : Messages.MSG_COMPONENT_THE_FOLLOWING_TEST_SUITES_USE_THIS_SCRIPT_AND_WILL_BE_AFFECTED_BY_CUTTING_THIS_SCRIPTRN);

            StringBuilder strbufMessage = new StringBuilder(updateString);

            for( Scriptset testSuiteScriptset : testsuitesList ) {
            	// Null testsuites, and ones whose toString is null, are left out of the list.
            	if( testSuiteScriptset != null && testSuiteScriptset.toString() != null ) {
	            	String testSuiteName = testSuiteScriptset.toString();
	            	strbufMessage.append( testSuiteName );
	            	strbufMessage.append( "\r\n" );
            	}
            }

            ObjectMother.getInstance().getMainFrame().getDialogCommon().warningMessage(Messages.MSG_COMPONENT_TEST_SUITE_WARNING, strbufMessage.toString());
        }
    }

    public static boolean showTestsuiteDependencyError(Scriptset scriptset, Script script) {

    	if( script == null ) return false;

        ArrayList updatedScriptsList = new ArrayList();

        DataAccess dataAccess = scriptset.getDataAccess();

        Scriptset callscriptScriptset = null;
        TestsuiteScript[] testsuiteScripts = scriptset.getTestsuiteTestsuiteScripts();
        TestsuiteScript[] tScripts = scriptset.getTestsuiteTestsuiteScripts();

        // For macro callscripts, the actual callscript is the macro script that matches the
        // suite's device on that slot. When none matches, the entry is skipped.
        for (int i = 0; i < testsuiteScripts.length; i++) {
            if( ResourceUtil.isMacro( testsuiteScripts[i].getScriptScriptset() ) ) {
                Script targetScript = getScriptForResourceBundleMacro(script, testsuiteScripts[i].getScriptScriptset().getResourceInstance().getResourceBundle(), testsuiteScripts[i].getSlotNum());
                callscriptScriptset = (targetScript != null ? targetScript.getScriptset() : null);
            } else
                callscriptScriptset = testsuiteScripts[i].getScriptScriptset();

            if (callscriptScriptset != null) {
                // the callscript is now in question...
                for (int j = 0; j < tScripts.length; j++) {
                    // A callscript is reported only when the suite records a different version
                    // than its latest and it is checked out by the current user. The user is
                    // compared by object identity. Each scriptset is listed once.
                    if (tScripts[j].getScriptScriptsetID() == callscriptScriptset.getID() && tScripts[j].getScriptVersionNumber() != callscriptScriptset.getLatestVersion()) {

                        // the version number is different
                        if (tScripts[j].getScriptScriptset().getIsCheckedOut() && tScripts[j].getScriptScriptset().getCheckedOutMuser() == dataAccess.getMuser()) {
                            if (!updatedScriptsList.contains(callscriptScriptset))
                                updatedScriptsList.add(callscriptScriptset);
                        }
                    }
                }
            }
        }

        if (updatedScriptsList.size() > 0) {
            StringBuffer strbufMessage = new StringBuffer(Messages.MSG_COMPONENT_THE_FOLLOWING_SCRIPTS_HAVE_BEEN_CHECKED_OUT_BY_YOU_PLEASE_SAVE_THEM_BEFORE_SAVING_THE_TES);
            // Loop through the updated scripts and present a final message to the user...
            int length = updatedScriptsList.size();
            for (int i = 0; i < length; i++) {
                strbufMessage.append(((Scriptset) updatedScriptsList.get(i)).toString());
                strbufMessage.append("\r\n");
            }

            ObjectMother.getInstance().getMainFrame().getDialogCommon().errorMessage(Messages.MSG_COMPONENT_UNSAVED_SCRIPT_ERROR, strbufMessage.toString());
            return false;
        }

        return true;
    }

    public static void showTestsuiteDependencyWarning() {

        ArrayList updatedScriptsList = new ArrayList();
        ObjectMother.getInstance().getDataAccess();

        if (updatedScriptsList.size() > 0) {
            StringBuffer strbufMessage = new StringBuffer(Messages.MSG_COMPONENT_THE_FOLLOWING_SCRIPTS_HAVE_NEWER_VERSIONS_AVAILABLE_THE_TEST_SUITE_WILL_BE_UPDATED_TO_REF);
            // Loop through the updated scripts and present a final message to the user...
            int length = updatedScriptsList.size();
            for (int i = 0; i < length; i++) {
                strbufMessage.append(((Scriptset) updatedScriptsList.get(i)).toString());
                strbufMessage.append("\r\n");
            }

            ObjectMother.getInstance().getMainFrame().getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_TEST_SUITE_UPDATE, strbufMessage.toString());
        }

    }

    /**
     * Synchronizes the scriptset's resourceInstance's device types with the scriptDevices list.
     */
    private static void syncResourceDevices(ResourceInstance resourceInstance, Script script) {
        // A null instance or script changes nothing. Any exception is logged and swallowed, so
        // earlier deletions or additions stay in place.
        if(resourceInstance == null || script == null) {
            return;
        }
        try {
            // delete records that duplicate a device type already seen
            Set<DeviceType> resourceDevices = new HashSet<DeviceType>();
            // Pass 1 keeps the first record per device type and deletes later duplicates. It also
            // builds the set of types this instance currently has.
            for(ResourceInstanceDeviceType resourceInstanceDeviceType : resourceInstance.getResourceInstanceDeviceTypes()) {
                if(resourceInstanceDeviceType.getDeviceType() != null && !resourceDevices.add(resourceInstanceDeviceType.getDeviceType()) ) {
                    resourceInstanceDeviceType.delete();
                }
            }
            for(ScriptDevice scriptDevice : script.getScriptDevices()) {
                Device device = scriptDevice.getDevice();
                if(device != null && device.getDeviceType() != null) {
                    DeviceType deviceType = scriptDevice.getDevice().getDeviceType();
                    // Pass 2 removes a script device when another instance of the bundle already
                    // implements its type. It adds a record for a type the instance lacks, and
                    // otherwise takes the type out of the set to mark it as still used.
                    if(isImplementedForDeviceType(resourceInstance.getResourceBundle(), deviceType, resourceInstance)) {
                        scriptDevice.delete(); // Remove it - it's already implemented.
                    } else if(!resourceDevices.contains(deviceType)) {
                        ResourceInstanceDeviceType newResourceDevice = resourceInstance.getResourceBundle().newResourceInstanceDeviceType();
                        newResourceDevice.setDeviceType(deviceType);
                        newResourceDevice.setResourceInstance(resourceInstance);
                    } else {
                        resourceDevices.remove(deviceType);
                    }
                }
            }
            // Pass 3: types left in the set no longer have a script device, so this instance's
            // records for them are deleted.
            for(DeviceType resourceDevice : resourceDevices) {
                for(ResourceInstanceDeviceType resourceInstanceDeviceType : resourceDevice.getResourceInstanceDeviceTypes()) {
                    if(resourceInstanceDeviceType.getResourceInstance() == resourceInstance) {
                        resourceInstanceDeviceType.delete();
                    }
                }
            }
        } catch (Exception e) {
			Log.error(e);
		}
    }

    /**
     * Device types are compared by identity. The ignored instance is skipped so a type counts as
     * implemented only when some other instance has it.
     */
    private static boolean isImplementedForDeviceType(ResourceBundle resourceBundle, DeviceType deviceType, ResourceInstance ignoreInstance) {
    	if(resourceBundle == null || deviceType == null) {
    		return false;
    	}
    	for(ResourceInstance resourceInstance : resourceBundle.getResourceInstances()) {
        	if(resourceInstance != ignoreInstance) {
        		for(ResourceInstanceDeviceType ridt : resourceInstance.getResourceInstanceDeviceTypes()) {
            		if(ridt.getDeviceType() == deviceType) {
            			return true;
            		}
            	}
        	}
    	}
    	return false;
    }
}
