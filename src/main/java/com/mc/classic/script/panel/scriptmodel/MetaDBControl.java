/*
 * Keeps a script editor's model in step with data-layer events by acting as a data listener on the
 * script's devices. Add, change and delete events are filtered to the current script and then
 * update the device list, the tracked device models, the slot configuration and the graph visuals.
 * The constructor takes the main frame and data access, and initialize must run before any event
 * so that the controls and display used by the handlers are set. Handlers that add or delete
 * devices or elements end by asking the execution control to revalidate the background. Element
 * deletion runs inside a data transaction, which is committed when it succeeds and rolled back
 * when an exception is caught.
 */
package com.mc.classic.script.panel.scriptmodel;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.JumpTerminal;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.ui.deviceaccess.devicemodel.globalsupport.GlobalDeviceModelSupport;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.CustomerPackageInstance;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptVariable;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesListenerSupport;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptComponent;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoSelection;

import java.util.Iterator;

public class MetaDBControl implements IDataAdded, IDataInterest{

    protected MetaScriptModel m_metaScriptModel;
    protected ScriptDisplay m_scriptDisplay;
    protected MetaControl m_metaControl;
    protected MetaExecutionModel m_metaExecutionModel;
    protected MetaExecutionControl m_metaExecutionControl;
    protected JGoDocument m_scriptDisplayDocument;
    protected MainFrame m_mainFrame;
    protected DataAccess m_dataAccess;


    protected int m_lastAutoX = -1;
    protected int m_lastAutoY = -1;

    /**
     * Only the main frame and data access are taken here; the controls, display and document stay
     * null until initialize runs.
     */
    public MetaDBControl(MetaScriptModel metaScriptModel) {
        m_metaScriptModel = metaScriptModel;
        m_mainFrame = m_metaScriptModel.getMainFrame();
        m_dataAccess = m_metaScriptModel.getDataAccess();
    }
    /**
     * The display and its document are set only when the script model has a display, yet
     * addScriptElement and deleteTransactionComplete use them, so those paths need a display.
     */
    protected void initialize() {
        m_metaControl = m_metaScriptModel.getMetaControl();
        m_metaExecutionControl = m_metaScriptModel.getMetaExecutionControl();
        m_metaExecutionModel = m_metaScriptModel.getMetaExecutionModel();
        if (m_metaScriptModel.getScriptDisplay() != null) {
            m_scriptDisplay = m_metaScriptModel.getScriptDisplay();
            m_scriptDisplayDocument = m_scriptDisplay.getDocument();
        }
    }

    /**
     * Registers this object on every device in the script model's current list so their data
     * events reach the handlers below; the add and delete handlers call it again after rebuilding
     * that list.
     */
    public void addScriptDeviceDataListeners() {
        for(Iterator<ScriptDevice> sdItr=m_metaScriptModel.m_scriptDevices.iterator();sdItr.hasNext();) {
            ScriptDevice scriptDevice = sdItr.next();
            scriptDevice.addListener(this);
        }

    }

    /**
     * Unregisters from the same device list that addScriptDeviceDataListeners walks.
     */
    public void removeScriptDeviceDataListeners() {
        for(Iterator<ScriptDevice> sdItr=m_metaScriptModel.m_scriptDevices.iterator();sdItr.hasNext();) {
            ScriptDevice scriptDevice = sdItr.next();
            scriptDevice.removeListener(this);
        }

    }

    /**
     * Dispatches by runtime type; objects that are neither a script device nor a script element
     * are ignored.
     */
    @Override
    public void eventObjectAdded(DataObject eventObject) {
        if (eventObject instanceof ScriptDevice) {
            addScriptDevice((ScriptDevice) eventObject);
        } else if (eventObject instanceof ScriptElement) {
            addScriptElement((ScriptElement) eventObject);
        }
    }

    /**
     * Only changes whose new object is a script device are forwarded; other data changes are
     * ignored.
     */
    @Override
    public void eventObjectDataChange(DataObject oldObject, DataObject newObject) {
        if (newObject instanceof ScriptDevice) {
            updateScriptDevice((ScriptDevice) oldObject, (ScriptDevice) newObject);
        }
    }

    /**
     * Only script-device deletions are handled here; elements are removed through deleteElement
     * instead.
     */
    @Override
    public void eventObjectDeleted(DataObject eventObject) {
        if (eventObject instanceof ScriptDevice) {
            deleteScriptDevice((ScriptDevice) eventObject);
        }
    }

    /**
     * Linear search of the customer's package instances that returns the first whose package
     * instance ID matches, or null when none does, which addScriptDevice logs as an error.
     */
    public CustomerPackageInstance getCPIbyPackageInstanceId(int packageIntanceId) {
        for (CustomerPackageInstance cpi : m_dataAccess.getCustomer().getCustomerPackageInstances()) {
            if(cpi.getPackageInstanceID()==packageIntanceId){
                return cpi;
            }
        }
        return null;
    }

    protected synchronized void addScriptDevice(ScriptDevice scriptDevice) {
        // Events for devices of other scripts are dropped; the scripts are compared by reference.
        if (scriptDevice.getScript() != m_metaScriptModel.getScript()) {
            return;
        }
        // The list is rebuilt from the script's own devices rather than by appending the event
        // object, so it holds exactly the script's current devices.
        m_metaScriptModel.m_scriptDevices.clear();
        for (java.util.Iterator<ScriptDevice> sDevs=java.util.Arrays.asList(m_metaScriptModel.m_script.getScriptDevices()).iterator(); sDevs.hasNext();) {
            m_metaScriptModel.m_scriptDevices.add(sDevs.next());
        }
        addScriptDeviceDataListeners();

        DeviceIF deviceIF = m_metaScriptModel.m_ensembleManager.getDeviceInterface(scriptDevice.getDevice());
        LegacyDeviceModel addedDeviceModel;
        // A device model is built only when the ensemble manager returns an interface and the meta
        // control reports the device as associated; otherwise only the list and background are
        // refreshed.
        if (deviceIF != null && m_metaControl.checkAssociated(deviceIF.getDevice())) {
            DeviceModel deviceModel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(deviceIF.getDevice());
            LegacyDeviceModel newDeviceModel = new LegacyDeviceModel(m_mainFrame, deviceModel, scriptDevice);
            CustomerPackageInstance cpi=getCPIbyPackageInstanceId(scriptDevice.getPackageInstanceID());
            if(cpi!=null){
                newDeviceModel.setCustomerPackageInstanceId(cpi.getID());
            }else{
                Log.error("No CPI for PackageInstance "+scriptDevice.getPackageInstanceID());
            }
            newDeviceModel.createPhoneOuterScrollPanel("SCRIPTING", true, false);
            // for super users, prefix the device name with its jumper position
            if(StaticCustomerModel.isRoleMCSuperUser()){
                Device addedDevice=deviceIF.getDevice();
                // For example, a jumper position of 3 and a device named Phone A give the sort
                // name "(3) Phone A".
                String displayName = "(" + GlobalDeviceModelSupport.intValue(addedDevice.getJumperPosition()) + ") " + addedDevice.getName();
                newDeviceModel.setSortName(displayName);
            }

            // The tracker returns null when it does not take the model, and the new model is then
            // cleaned up; a slot index of -1 means the accepted model is not placed in a slot.
            addedDeviceModel = m_metaScriptModel.m_scriptDeviceTracker.addDevice(newDeviceModel);
            if (addedDeviceModel != null) {
                if (addedDeviceModel.getSlotIndex() > -1) {
                    m_metaScriptModel.m_slotConfigModel.getSlotConfigControl().setSlotDeviceModel(addedDeviceModel.getSlotIndex(), addedDeviceModel);
                }
            } else {
                newDeviceModel.cleanup();
            }
        }
        m_metaScriptModel.getMetaExecutionControl().validateBackground();
    }

    protected synchronized void addScriptElement(ScriptElement element) {
        if (element.getScript() != m_metaScriptModel.getScript()) {
            return;
        }

        // An existing visual is matched by reference to the element among the map's keys, and a
        // new one is created only when no key matches.
        boolean elementFound = false;
        ElementVisual visual=null;
        for (ScriptComponent scriptComponent : m_metaScriptModel.m_elementMap.keySet()) {
            if (scriptComponent.getScriptElement() == element) {
                elementFound = true;
                visual = m_metaScriptModel.m_elementMap.get(scriptComponent);
            }
        }
        if (elementFound == false) {
            visual = (ElementVisual) m_metaExecutionControl.newIElementLink(new ScriptComponent(element));

            // Only elements the script is not already tracking are added to the script link as an
            // in-space node.
            if (!m_metaScriptModel.m_script.isTrackingAnObject(element)) {
                m_metaExecutionControl.m_scriptLink.addInSpaceNode(visual,true, null);
            }
            // Grid coordinates become pixels with a one-cell offset: with grid size 10, an element
            // at grid (2, 0) moves to pixel (30, 10).
            int xPos = (element.getXPos() + 1) * m_scriptDisplay.getGridSize();
            int yPos = (element.getYPos() + 1) * m_scriptDisplay.getGridSize();


            m_metaScriptModel.needsRedisplay();
            // The new visual is selected and the primary selection is updated before it is moved
            // to its computed position.
            JGoSelection sel = m_scriptDisplay.getSelection();
            sel.selectObject(visual);
            m_metaControl.updatePrimarySelection();
            m_metaControl.handleElementMove(visual, xPos, yPos);
        }
        m_metaScriptModel.getMetaExecutionControl().validateBackground();
    }

    /**
     * Passes this controller's own data access, so the data element is deleted and the change
     * committed within a transaction.
     */
    public synchronized void deleteElement(ElementVisual visual) {
        deleteTransactionComplete(visual, m_dataAccess);
    }

    public void deleteTransactionComplete(ElementVisual visual, DataAccess dataAccess) {

        // A visual missing from the element list skips all deletion steps and only triggers
        // revalidation, so a second call for the same visual does nothing more.
        if (m_metaScriptModel.m_allElements.contains(visual)) {
            try {
                // A jump terminal returns before any transaction is begun, so neither its data
                // element nor its visual is deleted here; the background revalidation below is
                // skipped as well.
                if (visual instanceof JumpTerminal) {
                    return;
                }
                // With a null data access no transaction is begun, the data element is kept and
                // the commit below is skipped; only the in-memory model and display are updated.
                if (dataAccess != null) {
                    dataAccess.beginTransaction("delete script element");
                    visual.getScriptElement().delete();
                }

                // The visual leaves the element list before the SetVariable check below, so that
                // check sees only the elements that remain.
                m_metaScriptModel.m_allElements.remove(visual);
                // The map is keyed by the ScriptComponent that getScriptElement returns.
                m_metaScriptModel.m_elementMap.remove(visual.getScriptElement());
                // The node is removed from the script link and the display document before its
                // visual links are cleared and the visual is cleaned up.
                m_metaExecutionControl.m_scriptLink.deleteNode(visual,true,false);
                m_scriptDisplayDocument.removeObject(visual);
                visual.clearVisualLinks();
                // in MAM mode, remove the visual's error code listener
                if (CommonUtils.isMAMMode()) {
                    DapErrorCodesListenerSupport.getInstance().deleteDapErrorCodeListener(visual);
                }
                visual.cleanup();
                // if deleted element is SetVariable, see if its variable can be deleted
                if (visual instanceof SetVariable) {
                    String varName=((SetVariable) visual).getVariableName();
                    deleteScriptVariable(varName);
                }
                // Positions are refreshed after all removals, then the transaction is committed
                // when one was begun.
                m_metaControl.updateElementPosition();

                if (dataAccess != null) {
                    m_metaControl.commit();
                }
            } catch (Exception e) {
                // Any exception during the steps above is logged and the transaction on this
                // controller's data access is rolled back.
                Log.error(e);
                m_dataAccess.rollback();
            }
        }
        m_metaScriptModel.getMetaExecutionControl().validateBackground();
    }

    protected synchronized void deleteScriptDevice(ScriptDevice scriptDevice) {
        if (scriptDevice.getScript() != m_metaScriptModel.getScript()) {
            return;
        }

        // Same script filter and list rebuild as addScriptDevice; after the rebuild the deleted
        // device is no longer in the list and so gets no listener.
        m_metaScriptModel.m_scriptDevices.clear();
        for (java.util.Iterator<ScriptDevice> sDevs=java.util.Arrays.asList(m_metaScriptModel.m_script.getScriptDevices()).iterator(); sDevs.hasNext();) {
            m_metaScriptModel.m_scriptDevices.add(sDevs.next());
        }
        addScriptDeviceDataListeners();

        // The tracked device model is removed by device ID rather than by object.
        m_metaScriptModel.m_scriptDeviceTracker.removeDeviceByID(scriptDevice.getDeviceID());
        m_metaScriptModel.getMetaExecutionControl().validateBackground();
    }

    /**
     * Swaps the old data object for the new one: the tracked model found by device ID receives the
     * new script device, this listener moves from old to new, and the list replaces one with the
     * other.
     */
    protected synchronized void updateScriptDevice(ScriptDevice oldScriptDevice, ScriptDevice newScriptDevice) {
        if (newScriptDevice.getScript() != m_metaScriptModel.getScript()) {
            return;
        }

        LegacyDeviceModel deviceModel = m_metaScriptModel.m_scriptDeviceTracker.getDeviceByID(newScriptDevice.getDeviceID());
        if (deviceModel != null) {
            LegacyDeviceModel tempDeviceModel = deviceModel;
            ScriptDevice scriptDevice = tempDeviceModel.getScriptDevice();
            // Nothing changes when no tracked model exists, when the IDs differ, or when the
            // model's current script device is not in the list by reference.
            if (newScriptDevice != null && scriptDevice != null) {
                if (newScriptDevice.getDeviceID() == scriptDevice.getDeviceID()) {
                    for (java.util.Iterator<ScriptDevice> sDevs=m_metaScriptModel.m_scriptDevices.iterator(); sDevs.hasNext();) {
                        ScriptDevice thisScriptDevice = sDevs.next();
                        if (scriptDevice == thisScriptDevice) {
                            thisScriptDevice.removeListener(this);
                            newScriptDevice.addListener(this);
                            deviceModel.setScriptDevice(newScriptDevice);
                            // Removal goes through the iterator so the loop can go on safely, and
                            // the break right after the append stops iteration before the iterator
                            // sees the changed list.
                            sDevs.remove();
                            m_metaScriptModel.m_scriptDevices.add(newScriptDevice);
                            break;
                        }
                    }
                }
            }
        }
    }
 // check whether the deleted element's variable can be deleted
    private void deleteScriptVariable(String varName) {
    	// A null name does nothing, and a variable is kept while any remaining SetVariable visual
    	// names it, matched by exact string equality.
    	boolean foundVar=false;
        if (varName != null) {    	             		
        	// has the variable completely left the script?
        	for (ElementVisual elmVis : m_metaScriptModel.m_allElements) {
        		if (elmVis instanceof SetVariable) {
        			if (varName.equals(((SetVariable) elmVis).getVariableName())) {
        				foundVar=true;
        				break;
        			}
        		}
        	}            	
        	// Only when the script exists is the first script variable with that name deleted from
        	// the data layer.
        	if(!foundVar && m_metaScriptModel.m_script != null) {
        		// delete from data base
        		ScriptVariable[] scriptVars = m_metaScriptModel.m_script.getScriptVariables();
        		for (int iVar=0; iVar<scriptVars.length; iVar++) {
        			if (varName.equals(scriptVars[iVar].getName())) {
        				scriptVars[iVar].delete();
        				break;
        			}
        		}
        	}
        }
    }
}
