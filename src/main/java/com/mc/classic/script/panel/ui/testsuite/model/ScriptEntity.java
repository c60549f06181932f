/*
 * Pairs a test-suite entry record (TestsuiteScript) with the item it runs, which is either a
 * Script or a macro ResourceBundle, and exposes both through one object. The two
 * createScriptEntity factories build instances: one creates and persists a new record for a chosen
 * script or macro, and the other wraps a record already stored and reloads its control links. For
 * macros, a slot index stored on the record picks which of the macro's scriptsets applies, by
 * matching the device assigned to that slot. Each setter writes through to the record in its own
 * transaction. On failure, the setter rolls back and logs.
 */
package com.mc.classic.script.panel.ui.testsuite.model;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptReturnCode;
import com.mc.obmodel.ScriptScriptReturnCode;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestsuiteScript;
import com.mc.obmodel.TestsuiteScriptLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScriptEntity
{
    /**
     * Protected so that instances come from the factories or DUMMY_SCRIPT_ENTITY. Both arguments
     * may be null, as in the dummy.
     */
    protected ScriptEntity(DataObject entity, TestsuiteScript testsuiteScript)
    {
        m_entity = entity;
        m_testsuiteScript = testsuiteScript;
    }

    public void addScriptControlLink(ScriptControlLink scriptControlLink)
    {
        m_links.add(scriptControlLink);
    }

    /**
     * Turns each link stored on the record into a ScriptControlLink. Only the factory that loads
     * an existing record calls this. A freshly created record starts with an empty list.
     */
    protected void buildLinks()
    {
        TestsuiteScriptLink[] testsuiteLinks = m_testsuiteScript.getTestsuiteScriptLinks();
        for (TestsuiteScriptLink testSuiteScriptLink : testsuiteLinks)
        {
            addScriptControlLink(ScriptControlLink.createScriptControlLink(testSuiteScriptLink));
        }
    }

    /**
     * Returns null, without opening a transaction, when the object is neither a Script nor a
     * ResourceBundle. Any exception rolls the transaction back and also yields null. In both
     * branches the new record belongs to the suite currently open in commonModel.getScript(), and
     * its project is that suite's project.
     */
    public static ScriptEntity createScriptEntity(ICommonModel commonModel, DataObject script)
    {
        ScriptEntity scriptEntity = null;
        DataAccess dataAccess = commonModel.getDataAccess();
        try
        {
            if (script instanceof Script)
            {
                dataAccess.beginTransaction("Create TestsuiteScript");
                TestsuiteScript testsuiteScript = commonModel.getProject().newTestsuiteScript();
                // The suite being edited is the owner; the script added to it is stored separately
                // on the next lines.
                testsuiteScript.setTestsuiteScriptsetID(commonModel.getScript().getScriptsetID());
                testsuiteScript.setProject(commonModel.getScript().getScriptset().getProject());
                Script template = (Script) script;
                testsuiteScript.setScriptScriptsetID(template.getScriptsetID());
                // Pins the entry to the template's latest version at the time it is added.
                testsuiteScript.setScriptVersionNumber(template.getScriptset().getLatestVersion());
                scriptEntity = new ScriptEntity(script, testsuiteScript);
                dataAccess.commit();
            }
            else if (script instanceof ResourceBundle)
            {
                dataAccess.beginTransaction("Create TestsuiteScript");
                TestsuiteScript testsuiteScript = commonModel.getProject().newTestsuiteScript();
                testsuiteScript.setTestsuiteScriptsetID(commonModel.getScript().getScriptsetID());
                testsuiteScript.setProject(commonModel.getScript().getScriptset().getProject());
                ResourceBundle resourceBundle = (ResourceBundle) script;
                testsuiteScript.setResourceBundleID(resourceBundle.getID());
                // A macro has no scriptset of its own, so the version number is taken from the
                // owning suite's latest version.
                testsuiteScript.setScriptVersionNumber(commonModel.getScript().getScriptset().getLatestVersion());
                scriptEntity = new ScriptEntity(script, testsuiteScript);

                // we have to pick a valid slot index based on the devices in the macro
                List<Scriptset> scriptsets = ResourceUtil.getMacroScriptsets(resourceBundle);
                // Gathers device IDs in macro order: scriptset order first, then device order
                // within each scriptset's latest script. Duplicates are kept.
                ArrayList<Integer> scriptDeviceIDs = new ArrayList<>();
                for (Scriptset scriptset : scriptsets)
                {
                    ScriptDevice[] scriptDevices = scriptset.getLatestScript().getScriptDevices();
                    for (ScriptDevice scriptDevice : scriptDevices)
                    {
                        scriptDeviceIDs.add(Integer.valueOf(scriptDevice.getDeviceID()));
                    }
                }

                // Find any connected device
                Set<Integer> deviceIDSet = commonModel.getDeviceTracker().getDeviceIDSet();
                LegacyDeviceModel selectedDeviceModel = null;
                // Stops at the first macro device ID that is connected. For example, with macro
                // IDs [7, 12] and connected set {12}, ID 7 is skipped and 12 is chosen. If the
                // device list holds several entries with ID 12, the inner loop keeps the last one.
                for (Integer deviceID : scriptDeviceIDs)
                {
                    if (deviceIDSet.contains(deviceID))
                    {
                        // Find the device and get its slot index
                        List<LegacyDeviceModel> legacyDeviceModels = commonModel.getDeviceTracker().getDeviceList();
                        for (LegacyDeviceModel legacyDeviceModel : legacyDeviceModels)
                        {
                            if (legacyDeviceModel.getDeviceID() == deviceID.intValue())
                            {
                                selectedDeviceModel = legacyDeviceModel;
                            }
                        }
                        break;
                    }
                }
                // If no devices found, then just set slot index to -1
                if (selectedDeviceModel != null)
                {
                    // setSlotIndex opens and commits its own transaction while this one is still
                    // open. The outer commit follows.
                    scriptEntity.setSlotIndex(selectedDeviceModel.getSlotIndex());
                }
                else
                {
                    scriptEntity.setSlotIndex(-1);
                }
                dataAccess.commit();
            }
        }
        catch (Exception ex)
        {
            dataAccess.rollback();
            scriptEntity = null;
            Log.error("Create TestsuiteScript, Error: " + ex);
            ex.printStackTrace();
        }

        return scriptEntity;
    }

    /**
     * The record's scriptset ID takes precedence over its resource-bundle ID. It returns null when
     * neither is positive or the scriptset is not found. The entity wraps the scriptset's latest
     * script, whatever version number the record holds.
     */
    public static ScriptEntity createScriptEntity(ICommonModel commonModel, TestsuiteScript testsuiteScript)
    {
        ScriptEntity scriptEntity = null;
        int scriptsetID = testsuiteScript.getScriptScriptsetID();
        if (scriptsetID > 0)
        {
            Scriptset scriptset = commonModel.getDataAccess().findObject(Scriptset.class, scriptsetID);
            if (scriptset != null)
            {
                scriptEntity = new ScriptEntity(scriptset.getLatestScript(), testsuiteScript);
                scriptEntity.buildLinks();
            }
        }
        else if (testsuiteScript.getResourceBundleID() > 0)
        {
            scriptEntity = new ScriptEntity(testsuiteScript.getResourceBundle(), testsuiteScript);
            scriptEntity.buildLinks();
        }

        return scriptEntity;
    }

    /**
     * The dummy entity has no record, so nothing happens for it. A failed delete is rolled back
     * and logged, not rethrown.
     */
    public void delete()
    {
        if (m_testsuiteScript != null)
        {
            try
            {
                m_testsuiteScript.getDataAccess().beginTransaction("Save TestsuiteScript");
                m_testsuiteScript.delete();
                m_testsuiteScript.getDataAccess().commit();
            }
            catch (Exception ex)
            {
                m_testsuiteScript.getDataAccess().rollback();
                Log.error("Delete TestsuiteScript, Error: " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Global codes come first, then this script's failure codes. Adding to the global list is safe
     * for callers because getGlobalReturnErrorCodes builds a new list on each call.
     */
    public ArrayList<ReturnErrorCode> getApplicableReturnErrorCodes()
    {
        ArrayList<ReturnErrorCode> globalErrorCodes = getGlobalReturnErrorCodes(getEntity().getDataAccess());
        ArrayList<ReturnErrorCode> scriptErrorCodes = getScriptReturnErrorCodes();
        globalErrorCodes.addAll(scriptErrorCodes);

        return globalErrorCodes;
    }

    /**
     * Returns null when the entity is neither kind, when the slot index is negative, or when no
     * device is assigned to the slot. It also returns null when no scriptset in the macro lists
     * that device. For example, if slot 2 holds device 12, the first scriptset whose latest script
     * lists device 12 is returned.
     */
    public static Scriptset getApplicableScriptsetForScriptEntity(ICommonModel commonModel, ScriptEntity scriptEntity)
    {
        // If it's a script, return it directly
        if (scriptEntity.isScript())
        {
            return scriptEntity.getScript().getScriptset();
        }
        // If it's a resource bundle, then find the scriptset that matches
        // the deviceID of the LegacyDeviceModel that's assigned to the slot
        // specified in the scriptEntity
        else if (scriptEntity.isScriptMacro())
        {
            int slotIndex = scriptEntity.getSlotIndex();
            // Sanity check; there *must* be a valid slot idx!!
            if (slotIndex < 0)
            {
                return null;
            }
            // Assumes getSlotModel returns a model for any non-negative index. Only the device
            // model on it is null-checked.
            LegacyDeviceModel legacyDeviceModel = commonModel.getSlotConfigModel().getSlotModel(slotIndex).getSlotDeviceModel();
            if (legacyDeviceModel == null)
            {
                // There *must* be a device assigned to the slot idx
                return null;
            }
            // Get the devices in the macro, find one that matches
            int targetDeviceID = legacyDeviceModel.getDeviceID();
            List<Scriptset> scriptsets = ResourceUtil.getMacroScriptsets(scriptEntity.getResourceBundle());
            for (Scriptset scriptset : scriptsets)
            {
                ScriptDevice[] scriptDevices = scriptset.getLatestScript().getScriptDevices();
                for (ScriptDevice scriptDevice : scriptDevices)
                {
                    if (scriptDevice.getDeviceID() == targetDeviceID)
                    {
                        return scriptset;
                    }
                }
            }
        }

        return null;
    }

    public String getComment()
    {
        return m_testsuiteScript.getComment();
    }

    /**
     * For a macro, the description comes from the scriptset resolved through the slot, so it
     * changes with slot assignment. It can be null when no scriptset resolves.
     */
    public String getDerivedScriptEntityComment(ICommonModel metaScriptModel)
    {
        if (isScriptMacro())
        {
            Scriptset scriptset = getApplicableScriptsetForScriptEntity(metaScriptModel, this);
            return scriptset == null ? null : scriptset.getDescription();
        }
        else if (isScript())
        {
            return getScript().getScriptset().getDescription();
        }
        return null;
    }

    public DataObject getEntity()
    {
        return m_entity;
    }

    public static ArrayList<ReturnErrorCode> getGlobalReturnErrorCodes(DataAccess dataAccess)
    {
        ScriptReturnCode[] globalReturnCodes = dataAccess.getGlobalData().allScriptReturnCode();
        ArrayList<ReturnErrorCode> returnErrorCodes = new ArrayList<>();
        for (ScriptReturnCode scriptReturnCode : globalReturnCodes)
        {
            // Global codes carry no short name, so the third argument is null. No ID is passed
            // either, unlike script-level codes.
            ReturnErrorCode returnErrorCode = ReturnErrorCode.CreateGlobalReturnErrorCode(scriptReturnCode.getName(), scriptReturnCode.getDescription(), (String) null);
            returnErrorCodes.add(returnErrorCode);
        }
        return returnErrorCodes;
    }

    /**
     * Casts without checking. The entity must be a ResourceBundle, otherwise a ClassCastException
     * is thrown.
     */
    public int getResourceBundleID()
    {
        return ((ResourceBundle) m_entity).getID();
    }

    public String getName()
    {
        if (isScript())
        {
            return getScript().getScriptset().getName();
        }
        else if (isScriptMacro())
        {
            return getResourceBundle().getName();
        }
        return null;
    }

    public Script getScript()
    {
        return isScript() ? (Script) m_entity : null;
    }

    public ArrayList<ScriptControlLink> getScriptControlLinks()
    {
        return m_links;
    }

    /**
     * Builds a label prefixed with the kind, e.g. (Script) "Name". Entities that are neither kind,
     * including the dummy, get the invalid-entity message.
     */
    public String getScriptEntityName()
    {
        if (isScript())
        {
            return "(Script) \"" + getScript().getScriptset().getName() + "\"";
        }
        else if (isScriptMacro())
        {
            return "(Macro) \"" + getResourceBundle().getName() + "\"";
        }
        else
        {
            return Messages.MSG_COMPONENT_INVALID_SCRIPT_ENTITY;
        }
    }

    public ResourceBundle getResourceBundle()
    {
        return isScriptMacro() ? (ResourceBundle) m_entity : null;
    }

    /**
     * Keeps only codes not flagged as success. The list is always empty for macros and invalid
     * entities.
     */
    public ArrayList<ReturnErrorCode> getScriptReturnErrorCodes()
    {
        ArrayList<ReturnErrorCode> returnErrorCodes = new ArrayList<>();
        if (isScript())
        {
            ScriptScriptReturnCode[] scriptReturnCodes = getScript().getScriptScriptReturnCodes();
            for (ScriptScriptReturnCode scriptReturnCode : scriptReturnCodes)
            {
                if (!scriptReturnCode.getIsSuccess())
                {
                    ReturnErrorCode returnErrorCode = ReturnErrorCode.CreateScriptReturnErrorCode(scriptReturnCode.getName(), scriptReturnCode.getDescription(),
                                    scriptReturnCode.getShortName(), scriptReturnCode.getID());
                    returnErrorCodes.add(returnErrorCode);
                }
            }
        }
        return returnErrorCodes;
    }

    /**
     * Reads through the record, not the wrapped entity. For a macro the record's scriptset ID was
     * never set by the creating factory.
     */
    public Scriptset getScriptset()
    {
        return m_testsuiteScript.getScriptScriptset();
    }

    public int getScriptsetID()
    {
        return m_testsuiteScript.getScriptScriptsetID();
    }

    /**
     * Returns -1 for the dummy entity, which has no record. The neighbouring record getters do not
     * check for null.
     */
    public int getSequence()
    {
        return m_testsuiteScript == null ? -1 : m_testsuiteScript.getScriptSequence();
    }

    public int getSlotIndex()
    {
        return m_testsuiteScript.getSlotNum();
    }

    public TestsuiteScript getTestsuiteScript()
    {
        return m_testsuiteScript;
    }

    /**
     * Scripts are tracked by their scriptset from the record, so the tracked object is the same
     * across versions. Macros are tracked by the bundle itself.
     */
    public DataObject getTrackingObject()
    {
        return isScript() ? m_testsuiteScript.getScriptScriptset() : m_entity;
    }

    public int getVersionNumber()
    {
        return m_testsuiteScript.getScriptVersionNumber();
    }

    public boolean isScript()
    {
        return m_entity != null && m_entity instanceof Script;
    }

    /**
     * A ResourceBundle counts only if ResourceUtil.isMacro accepts it. A non-macro bundle leaves
     * the entity invalid even though getResourceBundleID still works.
     */
    public boolean isScriptMacro()
    {
        return m_entity != null && (m_entity instanceof ResourceBundle) && ResourceUtil.isMacro((ResourceBundle) m_entity);
    }

    public boolean isValid()
    {
        return isScript() || isScriptMacro();
    }

    /**
     * Removes the link from the list even when it is null. Only a non-null link is then deleted.
     */
    public void removeScriptControlLink(ScriptControlLink scriptControlLink)
    {
        m_links.remove(scriptControlLink);
        if (scriptControlLink != null)
        {
            scriptControlLink.delete();
        }
    }

    /**
     * Each setter commits its change at once in a separate transaction. Errors are only logged, so
     * callers cannot tell whether the value was saved.
     */
    public void setComment(String comment)
    {
        try
        {
            m_testsuiteScript.getDataAccess().beginTransaction("Save TestsuiteScript");
            m_testsuiteScript.setComment(comment);
            m_testsuiteScript.getDataAccess().commit();
        }
        catch (Exception ex)
        {
            m_testsuiteScript.getDataAccess().rollback();
            Log.error("Save TestsuiteScript, Error: " + ex);
            ex.printStackTrace();
        }
    }

    public void setScriptsetID(int scriptsetID)
    {
        try
        {
            m_testsuiteScript.getDataAccess().beginTransaction("Save TestsuiteScript");
            m_testsuiteScript.setScriptScriptsetID(scriptsetID);
            m_testsuiteScript.getDataAccess().commit();
        }
        catch (Exception ex)
        {
            m_testsuiteScript.getDataAccess().rollback();
            Log.error("Save TestsuiteScript, Error: " + ex);
            ex.printStackTrace();
        }
    }

    public void setSequence(int sequence)
    {
        try
        {
            m_testsuiteScript.getDataAccess().beginTransaction("Save TestsuiteScript");
            m_testsuiteScript.setScriptSequence(sequence);
            m_testsuiteScript.getDataAccess().commit();
        }
        catch (Exception ex)
        {
            m_testsuiteScript.getDataAccess().rollback();
            Log.error("Save TestsuiteScript, Error: " + ex);
            ex.printStackTrace();
        }
    }

    public void setSlotIndex(int slotIndex)
    {
        try
        {
            m_testsuiteScript.getDataAccess().beginTransaction("Save TestsuiteScript");
            m_testsuiteScript.setSlotNum(slotIndex);
            m_testsuiteScript.getDataAccess().commit();
        }
        catch (Exception ex)
        {
            m_testsuiteScript.getDataAccess().rollback();
            Log.error("Save TestsuiteScript, Error: " + ex);
            ex.printStackTrace();
        }
    }

    public void setVersionNumber(int versionNumber)
    {
        try
        {
            m_testsuiteScript.getDataAccess().beginTransaction("Save TestsuiteScript");
            m_testsuiteScript.setScriptVersionNumber(versionNumber);
            m_testsuiteScript.getDataAccess().commit();
        }
        catch (Exception ex)
        {
            m_testsuiteScript.getDataAccess().rollback();
            Log.error("Save TestsuiteScript, Error: " + ex);
            ex.printStackTrace();
        }
    }

    private DataObject m_entity;
    private ArrayList<ScriptControlLink> m_links = new ArrayList<>();
    private TestsuiteScript m_testsuiteScript;
    /**
     * Shared placeholder with no entity and no record. isValid() is false and getSequence() is -1
     * for it, and delete() does nothing.
     */
    public static final ScriptEntity DUMMY_SCRIPT_ENTITY = new ScriptEntity(null, null);
}
