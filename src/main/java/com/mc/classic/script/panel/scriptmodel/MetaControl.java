/*
 * Drives editing of a script shown on a grid-based diagram: it loads a script's elements into the
 * display, keeps model lists, display objects and stored positions in step, and wraps each edit in
 * a data-access transaction. A load runs updateScript, which clears the old elements, links the
 * new script, then lays it out through layoutLoadedScript and updateElementPosition. Every
 * position change ends in updateElementPosition, which turns grid cells into document points,
 * relinks elements and rebuilds drop targets. Mouse, key and drag events feed moves, deletes and
 * drops into the same path, and saveScriptXML tells listeners the content changed. The fields set
 * in initialize must be in place before any of this runs.
 */
package com.mc.classic.script.panel.scriptmodel;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.commonmodel.ICommonControl;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DropTargetIcon;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.netobjects.UploadScheduleResult;
import com.mc.netobjects.UploadScheduleResultResponse;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataTransaction;
import com.mc.script.IElementLink;
import com.mc.script.commands.element.ElementInstance;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.studio.components.jgoviews.scriptcommands.CommandObject;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoObjectSimpleCollection;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoView;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Editing controller of a script display: it loads a script into the display, adds, inserts,
 * moves and deletes elements, keeps the selection, runs copy, cut and paste through the script
 * manager, lays the elements out on the grid and commits the changes. Subclasses add the
 * painting and device handling of their kind of script.
 */
public abstract class MetaControl implements ICommonControl, IDataTransaction {

    /** Fired (to the control's listeners) when the script's content changed and should be saved. */
    public static final String s_SCRIPT_UPDATED = "ScriptUpdated";

    /** Fired with the deleted element as new value. */
    public static final String s_DELETE_COMMAND = "METACONTROL_DELETE_COMMAND";

    /**
     * Shared model whose element list, element map, selection, drop target and tie lists this
     * control fills and clears; it also holds the current script.
     */
    protected final MetaScriptModel m_metaScriptModel;
    protected final MainFrame m_mainFrame;
    protected final DataAccess m_dataAccess;
    /**
     * Source of the s_SCRIPT_UPDATED and s_DELETE_COMMAND events, with this control as the event
     * source.
     */
    protected final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);
    /**
     * Display and its document come from the model in initialize and stay null until then; only
     * needsRedisplay and xactCompleteEvent check for null, so every other display-facing method
     * needs initialize to have run.
     */
    protected ScriptDisplay m_scriptDisplay;
    protected JGoDocument m_scriptDisplayDocument;
    protected MetaExecutionControl m_metaExecutionControl;
    protected MetaDBControl m_metaDBControl;
    protected GlobalSlotPropertiesModel m_globalSlotPropertiesModel;
    /** True while the layout runs after a transaction completed (positions are already stored). */
    protected boolean m_postXact;
    /**
     * Volatile, so a read on another thread sees the latest value; updateScript sets it for the
     * whole reload, and updateSlotNumbers does nothing while it is set.
     */
    protected volatile boolean m_threadBusy;
    /** The element a press on the display started to move, and its cell then. */
    private ElementVisual m_pressedElement;
    /**
     * Grid cell of the pressed element when the press happened; onMouseReleased compares it with
     * the element's cell to tell a real move from a plain click.
     */
    private Point m_pressedCell;

    /**
     * Takes only the parts the model already has when the control is built; display, document,
     * execution and database controls are filled in by initialize.
     */
    public MetaControl(MetaScriptModel metaScriptModel) {
        m_metaScriptModel = metaScriptModel;
        m_mainFrame = metaScriptModel.getMainFrame();
        m_dataAccess = metaScriptModel.getDataAccess();
        m_globalSlotPropertiesModel = metaScriptModel.getGlobalSlotPropertiesModel();
    }

    /** Picks up the parts the model makes after this control. */
    protected void initialize() {
        m_scriptDisplay = m_metaScriptModel.getScriptDisplay();
        // The document is null when the model has no display.
        m_scriptDisplayDocument = m_scriptDisplay != null ? m_scriptDisplay.getDocument() : null;
        m_metaExecutionControl = m_metaScriptModel.getMetaExecutionControl();
        m_metaDBControl = m_metaScriptModel.getMetaDBControl();
        // Each change of the slot models runs updateSlotNumbers again; a second call to initialize
        // would register a second listener.
        m_metaScriptModel.getSlotConfigModel().addPropertyChangeListener(e -> updateSlotNumbers(), SlotConfigModel.s_SLOT_MODELS_CHANGED);
    }

    /** Gives the script devices (kept with the script) and their tracked models the slots the user set. */
    private void updateSlotNumbers() {
        Script script = m_metaScriptModel.getScript();
        if (script == null || m_threadBusy) {
            return;
        }
        for (ScriptDevice scriptDevice : script.getScriptDevices()) {
            // -1 stands for no slot. All ten slots are scanned and the last match wins, so a
            // device found in slots 2 and 5 gets slot 5.
            int slot = -1;
            for (int i = 0; i < 10; i++) {
                LegacyDeviceModel slotDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(i).getSlotDeviceModel();
                if (slotDeviceModel != null && slotDeviceModel.getDeviceID() == scriptDevice.getDeviceID()) {
                    slot = i;
                }
            }
            // Stored only when the slot differs, each in its own transaction, so an unchanged slot
            // configuration writes nothing.
            if (scriptDevice.getSlotNum() != slot) {
                m_dataAccess.beginTransaction("Set Device Slot");
                scriptDevice.setSlotNum(slot);
                m_dataAccess.commit();
            }
            // The tracker's model of the same device gets the same slot, so tracker and script
            // devices agree.
            LegacyDeviceModel trackedModel = m_metaScriptModel.getDeviceTracker().getDeviceByID(scriptDevice.getDeviceID());
            if (trackedModel != null && trackedModel.getSlotIndex() != slot) {
                trackedModel.setSlotIndex(slot);
            }
        }
    }

    // ---- listeners ----

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.removePropertyChangeListener(listener);
    }

    // ---- loading a script ----

    protected void setScript(Script script) {
        // Sets the model's script field directly, with no listener or validation changes; callers
        // handle those.
        m_metaScriptModel.m_script = script;
    }

    public void setActiveScript(Script script) {
        setActiveScript(script, 0);
    }

    public void setActiveScript(Script script, int validationType) {
        // The old script stops feeding the database control, and validation restarts only when a
        // different script comes in.
        Script oldScript = m_metaScriptModel.getScript();
        if (oldScript != null) {
            oldScript.removeListener((IDataAdded) m_metaDBControl);
            if (oldScript != script) {
                m_metaExecutionControl.getMetaValidateScript().reset();
            }
        }
        // With the script cleared, updateScript finds no old script and does not repeat the
        // listener removal or the validation reset.
        m_metaScriptModel.m_script = null;
        updateScript(script, validationType);
    }

    public boolean getThreadBusy() {
        return m_threadBusy;
    }

    /**
     * Clears the display, loads the script's elements into it (through the script link), lays
     * them out and validates the script in the background.
     */
    public synchronized void updateScript(Script newScript, int validationType) {
        // A null script leaves the display and the current script as they are.
        if (newScript == null) {
            return;
        }
        // The finally block clears the busy flag even when loading throws.
        m_threadBusy = true;
        try {
            // Painting stays off and validation stays blocked while elements are rebuilt;
            // layoutLoadedScript turns painting back on, and the validation block is lifted just
            // before background validation starts.
            m_scriptDisplay.setPaintDocumentObjects(false);
            m_metaExecutionControl.getMetaValidateScript().setBlockValidation(true);
            // Element cleanup runs before the document is emptied, so each element can release
            // what it holds while still in the document.
            clearElements();
            m_scriptDisplayDocument.deleteContents();
            // Covers a direct call that skipped setActiveScript: the old script is detached here
            // before the new one is set.
            if (m_metaScriptModel.getScript() != null) {
                m_metaScriptModel.getScript().removeListener((IDataAdded) m_metaDBControl);
                if (m_metaScriptModel.getScript() != newScript) {
                    m_metaExecutionControl.getMetaValidateScript().reset();
                }
            }
            setScript(newScript);
            // The script's collection is loaded only the first time, so later reloads reuse it.
            if (!newScript.getIsLoaded()) {
                newScript.loadCollection();
            }
            newScript.addListener((IDataAdded) m_metaDBControl);
            // After linking, layoutLoadedScript works on whatever elements the model holds.
            m_metaExecutionControl.getScriptLink().linkScript(newScript);
            layoutLoadedScript();
            m_metaExecutionControl.getMetaValidateScript().setBlockValidation(false);
            m_metaExecutionControl.getMetaValidateScript().validateBackground(validationType);
        } finally {
            m_threadBusy = false;
        }
    }

    /** Loads a script given as command nodes (a script that is not stored as script elements). */
    public synchronized void updateScript(DataNode[] commandNodes, Project project, int validationType) {
        // No null check here; the project is set before linking and the script is taken from the
        // link afterwards, since the nodes carry no script object.
        m_threadBusy = true;
        try {
            m_scriptDisplay.setPaintDocumentObjects(false);
            m_metaExecutionControl.getMetaValidateScript().setBlockValidation(true);
            clearElements();
            m_scriptDisplayDocument.deleteContents();
            m_metaScriptModel.setProject(project);
            m_metaExecutionControl.getScriptLink().linkScript(commandNodes, m_dataAccess);
            setScript(m_metaExecutionControl.getScriptLink().getScript());
            layoutLoadedScript();
            m_metaExecutionControl.getMetaValidateScript().setBlockValidation(false);
            m_metaExecutionControl.getMetaValidateScript().validateBackground(validationType);
        } finally {
            m_threadBusy = false;
        }
    }

    /** Empties the element collections for the next script; the slot configuration lives as long as the model. */
    private void clearElements() {
        // Drop targets and ties are only dropped from the model lists here; the document objects
        // go with deleteContents, which updateScript calls right after this.
        for (ElementVisual elementVisual : m_metaScriptModel.m_allElements) {
            elementVisual.cleanup();
        }
        m_metaScriptModel.m_allElements.clear();
        m_metaScriptModel.m_elementMap.clear();
        m_metaScriptModel.m_selectedObjects.clear();
        m_metaScriptModel.m_dropTargets.clear();
        m_metaScriptModel.m_autoTie.clear();
    }

    /**
     * Order matters: display info needs the editable flag before layout, layout runs without
     * validation and snaps every element to its cell, and text is built only once positions and
     * links exist. Painting comes back on after device list and actions are updated.
     */
    private void layoutLoadedScript() {
        boolean checkedOut = isEditable();
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            element.initDisplayInfo(checkedOut);
        }
        updateElementPosition(false, false);
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            element.initText(this);
        }
        updateActiveScriptDisplayState();
        updateDeviceList();
        m_metaExecutionControl.updateActions();
        m_scriptDisplay.setPaintDocumentObjects(true);
        needsRedisplay();
        // This control is registered with the data access as its transaction listener on every
        // load.
        m_dataAccess.addListenerExclusive(this);
    }

    /**
     * Whether the script may be edited here: never on a display-only model; a file based script (no object model
     * script, its read-only state comes as display-only) always; an object model script only by the user who
     * checked it out.
     */
    private boolean isEditable() {
        if (m_metaScriptModel.isDisplayOnly()) {
            return false;
        }
        return m_metaScriptModel.getScript() == null || m_metaScriptModel.isCheckedOutUser();
    }

    /** Only the checked-out user may edit: others get a read-only display. */
    protected void updateActiveScriptDisplayState() {
        boolean editable = isEditable();
        // A non-modifiable default layer makes the display refuse direct edits, and mouse handling
        // in the model is switched off to match; the background colour marks a read-only display.
        m_scriptDisplayDocument.getDefaultLayer().setModifiable(editable);
        m_scriptDisplay.setBackground(editable ? java.awt.Color.WHITE : new java.awt.Color(0xF0F0F0));
        m_metaScriptModel.setMouseEnabled(editable);
    }

    /** Makes the model's device list the devices of its script. */
    protected void updateDeviceList() {
        Script script = m_metaScriptModel.getScript();
        if (script == null) {
            return;
        }
        // Data listeners are removed before the device list is replaced and added again after, so
        // they always follow the current list.
        m_metaDBControl.removeScriptDeviceDataListeners();
        List<ScriptDevice> devices = new ArrayList<ScriptDevice>();
        for (ScriptDevice scriptDevice : script.getScriptDevices()) {
            devices.add(scriptDevice);
        }
        m_metaScriptModel.setScriptDevices(devices);
        m_metaDBControl.addScriptDeviceDataListeners();

        // The tracker holds a device model for each script device, in its slot, as the test suite control does.
        List<LegacyDeviceModel> deviceModels = new ArrayList<LegacyDeviceModel>();
        for (ScriptDevice scriptDevice : devices) {
            // A script device with no ensemble interface gets no model and is never tracked.
            com.mc.common.ensemble.DeviceIF deviceIF = m_metaScriptModel.getEnsembleManager().getDeviceInterface(scriptDevice.getDevice());
            if (deviceIF == null) {
                continue;
            }
            LegacyDeviceModel deviceModel = new LegacyDeviceModel(m_mainFrame,
                    com.mc.device.access.DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(deviceIF.getDevice()),
                    scriptDevice);
            deviceModel.createPhoneOuterScrollPanel("SCRIPTING", true, false);
            com.mc.obmodel.CustomerPackageInstance customerPackage = m_metaDBControl.getCPIbyPackageInstanceId(scriptDevice.getPackageInstanceID());
            if (customerPackage != null) {
                deviceModel.setCustomerPackageInstanceId(customerPackage.getID());
            }
            deviceModels.add(deviceModel);
        }
        // flashExclusive returns the models it actually added; for a device it already tracked, it
        // keeps its earlier model.
        List<LegacyDeviceModel> added = m_metaScriptModel.getDeviceTracker().flashExclusive(deviceModels, true);
        // A device tracked before keeps its model (left without a slot when a load clears the slot configuration): it takes its script device's slot too.
        for (LegacyDeviceModel deviceModel : deviceModels) {
            // Looks up the tracker's model by device ID, so the slot gets the model the tracker
            // really holds, which may be the earlier one and not the one just built.
            if (deviceModel.getSlotIndex() > -1) {
                m_metaScriptModel.getSlotConfigModel().getSlotConfigControl().setSlotDeviceModel(deviceModel.getSlotIndex(),
                        m_metaScriptModel.getDeviceTracker().getDeviceByID(deviceModel.getDeviceID()));
            }
        }
        // Every model built here that the tracker did not take is cleaned up; when nothing is
        // returned, all are. With three models built and one added, the other two are cleaned up.
        if (added != null) {
            deviceModels.removeAll(added);
        }
        for (LegacyDeviceModel deviceModel : deviceModels) {
            deviceModel.cleanup();
        }
    }

    // ---- devices ----

    /**
     * Adds the device to the script as a new script device, the first one in slot 0 and later ones without a
     * slot; the data control puts it in the tracker when the script device is added.
     */
    public synchronized void associateDevice(LegacyDeviceModel legacyModel) {
        Script script = m_metaScriptModel.getScript();
        // A device the script already has is not added a second time.
        if (script == null || checkAssociated(legacyModel.getDevice())) {
            return;
        }
        try {
            m_dataAccess.beginTransaction("Add Device");
            ScriptDevice scriptDevice = script.newScriptDevice();
            scriptDevice.setScript(script);
            scriptDevice.setDevice(legacyModel.getDevice());
            com.mc.obmodel.CustomerPackageInstance customerPackage = m_dataAccess.findObject(
                    com.mc.obmodel.CustomerPackageInstance.class, legacyModel.getCustomerPackageInstanceId());
            if (customerPackage != null) {
                scriptDevice.setPackageInstanceID(customerPackage.getPackageInstanceID());
            }
            // An empty tracker gives slot 0, so the first device of a script is placed; a second
            // device gets -1 and must be placed by the user.
            scriptDevice.setSlotNum(m_metaScriptModel.getDeviceTracker().getDeviceListSize() == 0 ? 0 : -1);
            m_dataAccess.commit();
        } catch (RuntimeException e) {
            m_dataAccess.rollback();
            Log.error(e);
        }
    }

    /** True when the device is one of the script's devices. */
    public boolean checkAssociated(Device device) {
        Script script = m_metaScriptModel.getScript();
        if (script == null || device == null) {
            return false;
        }
        for (ScriptDevice scriptDevice : script.getScriptDevices()) {
            // Identity comparison: the same device loaded as a separate object would not count as
            // associated.
            if (scriptDevice.getDevice() == device) {
                return true;
            }
        }
        return false;
    }

    /** Removes the device's script device from the script, undoing associateDevice; the device leaves the tracker. */
    public synchronized void disassociateDevice(LegacyDeviceModel legacyModel) {
        Script script = m_metaScriptModel.getScript();
        if (legacyModel != null && script != null) {
            try {
                m_dataAccess.beginTransaction("Remove Device");
                for (ScriptDevice scriptDevice : script.getScriptDevices()) {
                    // Matches by device ID, so every script device of that device is deleted in
                    // the one transaction.
                    if (scriptDevice.getDeviceID() == legacyModel.getDeviceID()) {
                        scriptDevice.delete();
                    }
                }
                m_dataAccess.commit();
            } catch (RuntimeException e) {
                m_dataAccess.rollback();
                Log.error(e);
            }
        }
        if (legacyModel != null) {
            // The tracker drops the device even when there is no script or the transaction failed.
            m_metaScriptModel.getDeviceTracker().removeDeviceByID(legacyModel.getDeviceID());
        }
    }

    public synchronized void disassociateAllDevices() {
        // Only the tracker is emptied; the script's devices stay stored.
        m_metaScriptModel.getDeviceTracker().removeAllDevices();
    }

    public void selectDeviceModel(LegacyDeviceModel selectedDeviceModel) {
        m_metaScriptModel.getDeviceTracker().setSelectedDevice(selectedDeviceModel);
    }

    public void hideSlotConfigDialog() {
        m_metaScriptModel.getSlotConfigModel().getSlotConfigControl().hideSlotConfigDialog();
    }

    /**
     * Uploads the results of the script's last run under the name, as the test suite control
     * does for a suite; nothing is sent before a run.
     */
    public void uploadTestResultsToDB(String testResultName) {
        Script script = m_metaScriptModel.getScript();
        ScriptResultRecorder recorder = m_metaScriptModel.getMetaExecutionModel().getResultRecorder();
        // The recorder is null until the script has run, so nothing is sent before a run.
        if (script == null || recorder == null) {
            return;
        }
        try {
            UploadScheduleResult upload = new UploadScheduleResult();
            upload.setCustomerID(m_dataAccess.getCustomer().getID());
            upload.setProjectID(script.getScriptset().getProjectID());
            upload.setScheduleID(-1);
            upload.setName(testResultName);
            // The uploader is the current user's first and last name joined by a space.
            upload.setRunBy(m_dataAccess.getMuser().getFirstName() + " " + m_dataAccess.getMuser().getLastName());
            upload.setStartTime(recorder.getStartTime());
            upload.setTotalRunTimeInMilliseconds(recorder.getTotalRunTime());
            upload.setScriptReturnCode(recorder.getResultCode());
            upload.setDescription(recorder.getResultDescription());
            upload.setIsTestsuiteCallscript(false);
            recorder.exportResults(upload);
            // The reply is only parsed; any failure, including a network or timeout error, is
            // logged and the upload is dropped.
            UploadScheduleResultResponse.factory(upload.sendSync(m_dataAccess.getDataNetwork(), 300));
        } catch (Exception e) {
            Log.error("MetaControl, upload of test results failed: " + e);
        }
    }

    // ---- elements ----

    /** Puts the element in the model and on the display. */
    public synchronized void addElement(ElementVisual elementVisual) {
        // Null and an element already in the list are ignored, so a second add neither duplicates
        // nor moves it.
        if (elementVisual == null || m_metaScriptModel.getAllElements().contains(elementVisual)) {
            return;
        }
        m_metaScriptModel.getAllElements().add(elementVisual);
        // The map, keyed by script element, lets data events find the display element of a stored
        // element.
        m_metaScriptModel.getElementMap().put(elementVisual.getScriptElement(), elementVisual);
        // Added at the tail, so it is drawn above the objects before it.
        m_scriptDisplayDocument.addObjectAtTail(elementVisual);
    }

    /** A new element of the palette command's type. */
    protected ElementVisual createElement(CommandObject scriptCommand) {
        // Returns null for a command type the factory does not know.
        return ElementVisual.elementFactory(m_metaScriptModel, scriptCommand.getCommandType());
    }

    /** A new element of the palette command, dropped at the document point. */
    protected ElementVisual elementFactory(CommandObject scriptCommand, int docX, int docY) {
        // Order matters: the name is settled before the element is linked, the element is added
        // before being placed, placing happens before the relayout that stores its cell, and text
        // is built last.
        ElementVisual element = createElement(scriptCommand);
        if (element != null) {
            resolveNameConflict(element);
            m_metaExecutionControl.getScriptLink().addInSpaceNode(element, false, null);
            addElement(element);
            moveElementTo(element, docX, docY);
            updateElementPosition(true, false);
            element.initText(this);
        }
        return element;
    }

    /** A new element holding the instance's settings, placed at the document point. */
    public ElementVisual createElement(ElementInstance elementInstance, Point location, boolean relink) {
        // The data node's name picks the element type, and fromDataNode copies the instance's
        // settings into the new element.
        DataNode data = elementInstance.toDataNode();
        ElementVisual element = ElementVisual.elementFactory(m_metaScriptModel, data.getName());
        if (element == null) {
            return null;
        }
        element.fromDataNode(data, true);
        resolveNameConflict(element);
        m_metaExecutionControl.getScriptLink().addInSpaceNode(element, relink, location);
        addElement(element);
        // Without a point the element keeps the place the link gave it.
        if (location != null) {
            moveElementTo(element, location.x, location.y);
        }
        updateElementPosition(true, false);
        element.initText(this);
        return element;
    }

    /**
     * Adds the instance as a new element below the lowest element (or at the given point) and
     * returns the point below it, where the next one goes.
     */
    public Point insertElement(ElementInstance elementInstance, Point start) {
        // Without a start point the element goes one cell in and half a cell below the lowest
        // element. With offset 10 and grid 40, maxY starts at 50; an element at y 200 with height
        // 40 raises it to 260, giving (50, 260), and the returned point is (50, 300).
        Point location = start;
        if (location == null) {
            int maxY = m_scriptDisplay.getGridOffset() + m_scriptDisplay.getGridSize();
            for (ElementVisual element : m_metaScriptModel.getAllElements()) {
                Rectangle bounds = element.getBoundingRect();
                maxY = Math.max(maxY, bounds.y + bounds.height + m_scriptDisplay.getGridSize() / 2);
            }
            location = new Point(m_scriptDisplay.getGridOffset() + m_scriptDisplay.getGridSize(), maxY);
        }
        // The returned point moves down one cell even when creation failed and was rolled back.
        m_dataAccess.beginTransaction("Insert Element");
        try {
            createElement(elementInstance, location, true);
            m_dataAccess.commit();
        } catch (RuntimeException e) {
            m_dataAccess.rollback();
            Log.error(e);
        }
        return new Point(location.x, location.y + m_scriptDisplay.getGridSize());
    }

    /** Gives the element a name no other element of the script has ("Name", "Name 2", ...; an unnamed one its command's). */
    public void resolveNameConflict(ElementVisual elementVisual) {
        // Names are compared ignoring case: with "Wait" and "WAIT 2" taken, a new "Wait" becomes
        // "Wait 3". The element itself is left out of the set, so keeping its own name is no
        // conflict.
        String base = elementVisual.getScriptElement().getName();
        if (base == null || base.isEmpty()) {
            base = elementVisual.getScriptElement().getScriptCommandID();
        }
        // When neither a name nor a command ID exists, the element stays unnamed.
        if (base == null || base.isEmpty()) {
            return;
        }
        Set<String> names = new HashSet<String>();
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            if (element != elementVisual && element.getScriptElement().getName() != null) {
                names.add(element.getScriptElement().getName().toLowerCase());
            }
        }
        String name = base;
        for (int i = 2; names.contains(name.toLowerCase()); i++) {
            name = base + " " + i;
        }
        elementVisual.getScriptElement().setName(name);
    }

    /** Deletes the element from the script in its own transaction. */
    public synchronized void deleteElement(ElementVisual elementVisual) {
        // Listeners get the deleted element as new value, then the save event follows.
        m_metaDBControl.deleteElement(elementVisual);
        m_changeSupport.firePropertyChange(s_DELETE_COMMAND, null, elementVisual);
        saveScriptXML();
    }

    /** Deletes every selected element. */
    public synchronized void deleteSelectedCommands() {
        // Iterates over a copy, since deleting an element can change the selection list during the
        // loop.
        for (Object object : new ArrayList(m_metaScriptModel.getSelectedObjects())) {
            if (object instanceof ElementVisual) {
                deleteElement((ElementVisual) object);
            }
        }
        needsRedisplay();
    }

    /** The element whose grid cell is the point, if there is one. */
    public boolean findElementAt(int gridX, int gridY) {
        // Compares grid cells, not document points, and stops at the first element on that cell.
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            if (element.getXPos() == gridX && element.getYPos() == gridY) {
                return true;
            }
        }
        return false;
    }

    /** Puts the element's icon centre on the document point and moves the element to the grid cell nearest to it. */
    private void moveElementTo(ElementVisual element, int docX, int docY) {
        // The bounds after placing are used as the target corner, so the element ends on the cell
        // nearest its icon centre.
        element.setLocationSafe(docX, docY);
        Rectangle bounds = element.getBoundingRect();
        handleElementMove(element, bounds.x, bounds.y);
    }

    /**
     * The element's bounds move to the document point (their new top-left corner): the element takes the grid cell
     * nearest to where its icon's centre then is.
     */
    public void handleElementMove(ElementVisual element, int docX, int docY) {
        int gridSize = m_scriptDisplay.getGridSize();
        int offset = m_scriptDisplay.getGridOffset();
        Rectangle bounds = element.getBoundingRect();
        Point center = element.getSpotLocation(JGoObject.Center);
        // Shifts the corner by the centre's offset inside the bounds, rounds to the nearest cell
        // and removes the one-cell margin. With grid 40, offset 10, bounds.x 100, centre.x 120 and
        // docX 100: (100 + 20 - 10 + 20) / 40 - 1 = 2; cells below 0 clamp to 0.
        int gridX = Math.max(0, (docX + center.x - bounds.x - offset + gridSize / 2) / gridSize - 1);
        int gridY = Math.max(0, (docY + center.y - bounds.y - offset + gridSize / 2) / gridSize - 1);
        // Positions are written only when the cell changed, so an unchanged element stores
        // nothing.
        if (element.getXPos() != gridX || element.getYPos() != gridY) {
            element.setXPos(gridX);
            element.setYPos(gridY);
        }
        needsRedisplay();
    }

    public void updateElementPosition() {
        updateElementPosition(true, false);
    }

    public void updateElementPosition(boolean validateScript) {
        updateElementPosition(validateScript, false);
    }

    /**
     * Relinks the elements from their grid positions and places each on its grid cell; a drop
     * target marks where an element without a next command can continue.
     */
    public synchronized void updateElementPosition(boolean validateScript, boolean isBeingMoved) {
        // Drop targets and ties are rebuilt from scratch on every run.
        try {
            clearDropTargets();
            clearAutoTies();
            m_metaExecutionControl.getScriptLink().updateStartNode();
            // After a completed transaction the stored positions are already current, so they are
            // not recomputed from the display.
            if (!m_postXact) {
                m_metaExecutionControl.getScriptLink().updateXYPositions();
            }
            // Links follow the grid positions, so moving an element can change which element runs
            // next.
            m_metaExecutionControl.getScriptLink().linkElementsFromXY();
            int gridSize = m_scriptDisplay.getGridSize();
            int offset = m_scriptDisplay.getGridOffset();
            java.awt.Dimension docSize = m_scriptDisplayDocument.getDocumentSize();
            for (ElementVisual element : m_metaScriptModel.getAllElements()) {
                // Inverse of handleElementMove, with a one-cell margin: cell (2, 0) with grid 40
                // and offset 10 is document point (130, 50).
                int x = (element.getXPos() + 1) * gridSize + offset;
                int y = (element.getYPos() + 1) * gridSize + offset;
                // During a drag the display owns element locations, so they are not snapped; links
                // still update.
                if (!isBeingMoved) {
                    element.setLocationSafe(x, y);
                }
                element.updatePortLinks();
                // The document grows to keep two cells free past every element and never shrinks.
                // A width of 400 with x at 380 becomes 460.
                if (x + 2 * gridSize > docSize.width || y + 2 * gridSize > docSize.height) {
                    docSize.width = Math.max(docSize.width, x + 2 * gridSize);
                    docSize.height = Math.max(docSize.height, y + 2 * gridSize);
                    m_scriptDisplayDocument.setDocumentSize(docSize);
                }
                // An active element with no next or return link, and no return support, gets a
                // target on the first cell below its extent.
                if (element.getScriptElement().getIsActive() && element.getNextLink() == null
                        && element.getReturnLink() == null && !element.supportsReturn()) {
                    addDropTarget(element.getXPos(), element.getMaxYExtent() + 1, "", 2);
                }
            }
            // A script without a start node gets a target at cell (1, 0).
            if (m_metaExecutionControl.getScriptLink().isStartNodeMissing()) {
                addDropTarget(1, 0, "", 0);
            }
            // Validation runs only for a visible display.
            if (validateScript && m_scriptDisplay.isShowing()) {
                m_metaExecutionControl.getMetaValidateScript().validateBackground();
            }
            needsRedisplay();
        } catch (RuntimeException e) {
            Log.error("MetaControl, script display error: " + e);
        }
    }

    // ---- drop targets and automatic ties ----

    public ArrayList getDroptargets() {
        return m_metaScriptModel.getDropTargets();
    }

    /** Shows a drop target on the grid cell. */
    public DropTargetIcon addDropTarget(int gridX, int gridY, String label, int type) {
        int gridSize = m_scriptDisplay.getGridSize();
        int offset = m_scriptDisplay.getGridOffset();
        // Placed with the same cell formula as elements, so it sits exactly on its grid cell; it
        // can't be selected, so clicks and rubber-band selection skip it.
        DropTargetIcon target = new DropTargetIcon((gridX + 1) * gridSize + offset, (gridY + 1) * gridSize + offset, label, type);
        target.setSelectable(false);
        m_scriptDisplayDocument.addObjectAtTail(target);
        getDroptargets().add(target);
        return target;
    }

    public void removeDropTarget(DropTargetIcon target) {
        if (target != null) {
            m_scriptDisplayDocument.removeObject(target);
            getDroptargets().remove(target);
        }
    }

    /** Takes every drop target off the display. */
    public void removeDropTargets() {
        // Iterates over a copy because removeDropTarget shrinks the list.
        for (Object target : new ArrayList(getDroptargets())) {
            removeDropTarget((DropTargetIcon) target);
        }
    }

    /**
     * Same as removeDropTargets.
     */
    public void clearDropTargets() {
        removeDropTargets();
    }

    /** Takes the automatic tie elements off the display. */
    public void removeAutoTies() {
        // Only entries that are display objects are taken off the document, but the whole list is
        // cleared.
        for (Object tie : new ArrayList(m_metaScriptModel.getAutoTie())) {
            if (tie instanceof JGoObject) {
                m_scriptDisplayDocument.removeObject((JGoObject) tie);
            }
        }
        m_metaScriptModel.getAutoTie().clear();
    }

    /**
     * Same as removeAutoTies.
     */
    public void clearAutoTies() {
        removeAutoTies();
    }

    // ---- selection ----

    public void gainedSelection(ElementVisual element) {
        // An element already in the list is not added twice; the primary selection then follows
        // the view.
        List<ElementVisual> selected = m_metaScriptModel.m_selectedObjects;
        if (!selected.contains(element)) {
            selected.add(element);
        }
        updatePrimarySelection();
    }

    public void lostSelection(ElementVisual element) {
        m_metaScriptModel.m_selectedObjects.remove(element);
        updatePrimarySelection();
    }

    /** The primary selection is the view's primary selected element; the model's listeners hear when it changes. */
    public void updatePrimarySelection() {
        // A primary selection that is not an element counts as none, and listeners hear only when
        // the primary element actually changed.
        JGoObject primary = m_scriptDisplay.getSelection().getPrimarySelection();
        ElementVisual oldSelected = m_metaScriptModel.getPrimarySelected();
        ElementVisual newSelected = primary instanceof ElementVisual ? (ElementVisual) primary : null;
        m_metaScriptModel.setPrimarySelected(newSelected);
        if (newSelected != oldSelected) {
            m_metaScriptModel.fireSelectionChanged(oldSelected, newSelected);
        }
    }

    /** Selects the element and every element linked after it. */
    public void selectAllNodes(IElementLink start) {
        // The selection is always cleared first, so a null start leaves nothing selected.
        JGoSelection selection = m_scriptDisplay.getSelection();
        selection.clearSelection();
        List<IElementLink> pending = new ArrayList<IElementLink>();
        Set<IElementLink> seen = new HashSet<IElementLink>();
        pending.add(start);
        while (!pending.isEmpty()) {
            // Walks the next links first in, first out; the seen set stops the walk on a looped
            // chain, and null ends a branch.
            IElementLink node = pending.remove(0);
            if (node == null || !seen.add(node)) {
                continue;
            }
            if (node instanceof JGoObject) {
                selection.extendSelection((JGoObject) node);
            }
            pending.add(node.getNextLink());
        }
    }

    // ---- copy, cut and paste ----

    private ObjectWrapperManager selectElementWrappers() {
        // Mirrors the display selection in the wrapper manager: everything is deselected first and
        // elements without a wrapper are skipped. A null return makes copy, cut and paste do
        // nothing.
        ObjectWrapperManager manager = m_metaScriptModel.getManager();
        if (manager == null) {
            return null;
        }
        manager.deselectAll();
        for (Object object : m_metaScriptModel.getSelectedObjects()) {
            if (object instanceof ElementVisual) {
                ObjectWrapper wrapper = manager.findWrapper(((ElementVisual) object).getScriptElement().getScriptElement());
                if (wrapper != null) {
                    manager.addToSelection(wrapper);
                }
            }
        }
        ElementVisual primary = m_metaScriptModel.getPrimarySelected();
        if (primary != null) {
            manager.setPrimarySelected(manager.findWrapper(primary.getScriptElement().getScriptElement()));
        }
        return manager;
    }

    /** Only elements of a stored script can be copied. */
    public boolean canCopyBeAllowed() {
        // Both a wrapper manager and a stored script are needed, as wrappers belong to stored
        // script elements.
        return m_metaScriptModel.getManager() != null && m_metaScriptModel.getScript() != null;
    }

    public void copySelectedObjects() {
        ObjectWrapperManager manager = selectElementWrappers();
        if (manager != null) {
            manager.copySelectedObjects();
        }
    }

    public void cutSelectedObjects() {
        ObjectWrapperManager manager = selectElementWrappers();
        if (manager != null) {
            manager.cutSelectedObjects();
        }
    }

    /** True when copied elements can be pasted into this script. */
    public boolean canPasteBeEnabledForNewScripting() {
        ObjectWrapperManager manager = m_metaScriptModel.getManager();
        // Paste needs a manager, an editable script and something already copied.
        return manager != null && isEditable() && manager.getPrimaryCopied() != null;
    }

    /** Pastes the copied elements after the primary selected element and reloads the script. */
    public void pasteObjects() {
        ObjectWrapperManager manager = selectElementWrappers();
        if (manager == null) {
            return;
        }
        // Paste mode is cleared in the finally block even if pasting throws.
        m_metaScriptModel.setInPasteMode(true);
        try {
            manager.pasteObjects();
        } finally {
            m_metaScriptModel.setInPasteMode(false);
        }
        Script script = m_metaScriptModel.getScript();
        if (script != null) {
            // The listener is detached and the script cleared so updateScript reloads it in full
            // without resetting validation; validation type 0 is used.
            script.removeListener((IDataAdded) m_metaDBControl);
            m_metaScriptModel.m_script = null;
            updateScript(script, 0);
        }
        saveScriptXML();
    }

    // ---- variables ----

    /** The name of an element that uses the variable, or null when none does. */
    public String checkVariableInUse(String variable) {
        // Returns the first match in element list order.
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            if (element.containsVariable(variable)) {
                return element.getScriptElement().getName();
            }
        }
        return null;
    }

    /** The value the script's first SetVariable command gives the variable, or null. */
    public String getVariableInitValue(String variable) {
        // The variable must not be null, since equals is called on it; nodes are checked in link
        // order, so the earliest linked SetVariable wins.
        for (IElementLink node : m_metaExecutionControl.getScriptLink().getLinkedNodes()) {
            if (node instanceof SetVariable && variable.equals(((SetVariable) node).getVariableName())) {
                return ((SetVariable) node).getVariableValue();
            }
        }
        return null;
    }

    // ---- transactions ----

    /** Commits the open transaction, if any. */
    public void commit() {
        // Does nothing when no transaction is open.
        if (m_dataAccess.hasTransactionLock()) {
            m_dataAccess.commit();
        }
    }

    /** Commits the open transaction and lays the script out again. */
    public void handleTransactionComplete() {
        commit();
        // The flag keeps updateElementPosition from recomputing stored positions; it is cleared in
        // finally even if layout throws.
        m_postXact = true;
        try {
            updateElementPosition(true, false);
        } finally {
            m_postXact = false;
        }
        saveScriptXML();
    }

    public void xactCompleteEvent() {
        // Redraws only a visible display after a transaction.
        if (m_scriptDisplay != null && m_scriptDisplay.isShowing()) {
            needsRedisplay();
        }
    }

    /** Tells the control's listeners that the script's content changed and should be saved. */
    public void saveScriptXML() {
        // The old value is null, so the event always fires, even if the model object is unchanged.
        m_changeSupport.firePropertyChange(s_SCRIPT_UPDATED, null, m_metaScriptModel);
    }

    /** Repaints the display. */
    public void needsRedisplay() {
        if (m_scriptDisplay != null) {
            m_scriptDisplay.updateView();
        }
    }

    // ---- display events ----

    public void paintDocumentObjects(Graphics2D g2, Rectangle clipRect) {
    }

    /** A click on the background clears the selection. */
    public void doBackgroundClick(int modifiers, Point dc, Point vc) {
        // Clears the view selection, the model list and the primary element directly, without
        // firing a selection change.
        m_scriptDisplay.getSelection().clearSelection();
        m_metaScriptModel.m_selectedObjects.clear();
        m_metaScriptModel.setPrimarySelected(null);
    }

    /** A click on an element makes it the only selected element and is handed to it (a right click shows its menu); true when one was hit. */
    public boolean doMouseClick(int modifiers, Point dc, Point vc) {
        // The first element in list order whose bounds hold the point wins; selectObject replaces
        // the whole selection.
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            Rectangle bounds = element.getBoundingRect();
            if (bounds != null && bounds.contains(dc)) {
                m_scriptDisplay.getSelection().selectObject(element);
                element.doMouseClick(modifiers, dc, vc, m_scriptDisplay);
                return true;
            }
        }
        return false;
    }

    /** A double click on the primary selected element is handled by that element. */
    public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
        ElementVisual primary = m_metaScriptModel.getPrimarySelected();
        // Short-circuits: nothing happens unless the point lies inside the primary element's
        // bounds.
        return primary != null && primary.getBoundingRect().contains(dc) && primary.doMouseDblClick(modifiers, dc, vc, view);
    }

    /**
     * A press on an element of an editable script starts a move: every element keeps its cell, and the selected
     * ones (with the pressed one) their offset to the pressed one, which the display moves.
     */
    public void onMousePressed(MouseEvent event) {
        // Reset first, so a press on a read-only script or on empty space leaves no element from
        // an earlier press.
        m_pressedElement = null;
        if (!isEditable()) {
            return;
        }
        Point dc = m_scriptDisplay.viewToDocCoords(event.getPoint());
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            // When elements overlap, the last one in the list that holds the point becomes the
            // pressed element.
            if (element.isPointInObj(dc)) {
                m_pressedElement = element;
            }
        }
        if (m_pressedElement == null) {
            return;
        }
        m_pressedCell = new Point(m_pressedElement.getXPos(), m_pressedElement.getYPos());
        JGoSelection selection = m_scriptDisplay.getSelection();
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            // Each element stores its start cell; selected ones, and the pressed one, also store
            // their offset to the pressed element.
            element.saveStartXY(element == m_pressedElement || selection.isSelected(element), m_pressedElement);
        }
    }

    /**
     * A move of elements ends: the selected elements take their cells beside the moved one, and the script is
     * relinked from the cells as they are now, stored and saved.
     */
    public void onMouseReleased(MouseEvent event) {
        // Cleared before any check, so a release with no element pressed does nothing.
        ElementVisual moved = m_pressedElement;
        m_pressedElement = null;
        // A release on the same cell stores nothing and opens no transaction.
        if (moved == null || (moved.getXPos() == m_pressedCell.x && moved.getYPos() == m_pressedCell.y)) {
            return;
        }
        // The transaction opened here is committed by handleTransactionComplete, which then relays
        // out with the stored positions and saves.
        m_dataAccess.beginTransaction("Move Elements");
        for (ElementVisual element : m_metaScriptModel.getAllElements()) {
            if (m_scriptDisplay.getSelection().isSelected(element)) {
                element.restoreOffsetXY();
            }
        }
        handleTransactionComplete();
    }

    public void onMouseMoved(MouseEvent event) {
    }

    /** The delete key deletes the selected elements of an editable script. */
    public void onKeyEvent(KeyEvent event) {
        // Acts only on key press of Delete and only for an editable script; consuming the event
        // keeps others from handling it again.
        if (event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_DELETE
                && isEditable()) {
            deleteSelectedCommands();
            event.consume();
        }
    }

    public void dragEnter(DragSourceDragEvent event) {
    }

    public void dragEnter(DropTargetDragEvent event) {
        // A read-only script refuses the drag from the start.
        if (!isEditable()) {
            event.rejectDrag();
        }
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragExit(DropTargetEvent event) {
    }

    /** A move of elements ends: their new cells are stored and the script is laid out again. */
    public void dragDropEnd(DragSourceDropEvent event) {
        // Each selected element takes the cell nearest its current bounds before the relayout
        // stores it; any runtime error rolls the whole move back.
        m_dataAccess.beginTransaction("Move Elements");
        try {
            for (Object object : m_metaScriptModel.getSelectedObjects()) {
                if (object instanceof ElementVisual) {
                    ElementVisual element = (ElementVisual) object;
                    Rectangle bounds = element.getBoundingRect();
                    handleElementMove(element, bounds.x, bounds.y);
                }
            }
            updateElementPosition(true, false);
            m_dataAccess.commit();
        } catch (RuntimeException e) {
            m_dataAccess.rollback();
            Log.error(e);
        }
    }

    /** A palette command dropped on the display of a script that may be edited becomes a new element at the drop point. */
    public boolean doDrop(DropTargetDropEvent dropEvt, JGoCopyEnvironment copyenv) {
        try {
            // Only copy or move drops on an editable script are handled.
            if (!isEditable() || (dropEvt.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0) {
                return false;
            }
            // Only the first object of the JGo collection is used, and it must be a palette
            // command.
            Object data = dropEvt.getTransferable().getTransferData(JGoDocument.getStandardDataFlavor());
            if (!(data instanceof JGoObjectSimpleCollection)) {
                return false;
            }
            JGoObjectSimpleCollection collection = (JGoObjectSimpleCollection) data;
            JGoListPosition pos = collection.getFirstObjectPos();
            if (pos == null || !(collection.getObjectAtPos(pos) instanceof CommandObject)) {
                return false;
            }
            CommandObject command = (CommandObject) collection.getObjectAtPos(pos);
            m_dataAccess.beginTransaction("Add Element");
            try {
                // The drop is accepted before the element is built, and the view point is turned
                // into document coordinates for the factory.
                dropEvt.acceptDrop(dropEvt.getDropAction());
                Point docCoord = m_scriptDisplay.viewToDocCoords(dropEvt.getLocation());
                ElementVisual newElement = elementFactory(command, docCoord.x, docCoord.y);
                JGoSelection selection = m_scriptDisplay.getSelection();
                // The new element becomes the only selected one; when the factory returns null,
                // the selection is left empty.
                selection.clearSelection();
                if (newElement != null) {
                    selection.extendSelection(newElement);
                }
                m_scriptDisplay.completeDrop(dropEvt, true);
                m_dataAccess.commit();
            } catch (RuntimeException e) {
                m_dataAccess.rollback();
                Log.error("MetaControl, Error: " + e);
            }
            // The save event fires even when the inner transaction was rolled back.
            saveScriptXML();
            return true;
        } catch (Exception e) {
            // Failures reading the transferred data are logged and the drop is refused.
            Log.error("MetaControl, Error: " + e);
            return false;
        }
    }
}
