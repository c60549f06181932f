/*
 * Builds the script panel's part of a device's popup menu: slot association, add, remove, and
 * record or stop recording. initializeActionList must run first, because it creates every action
 * and menu item that fillMenu later reuses; fillMenu called before it would dereference null
 * fields. Each time the menu is filled, fillMenu reads the common model selected in
 * ScriptModelTracker. It then decides which prebuilt components to append and which actions to
 * enable, based on checkout, association, slotting, macro and recordability state.
 */
package com.mc.classic.script.panel;

import com.mc.classic.script.panel.actions.ActionAddDevice;
import com.mc.classic.script.panel.actions.ActionRecordDevice;
import com.mc.classic.script.panel.actions.ActionRemoveDevice;
import com.mc.classic.script.panel.actions.ActionRemoveDeviceModelFromAllSlots;
import com.mc.classic.script.panel.actions.ActionSetDeviceModelSlot;
import com.mc.classic.script.panel.actions.ActionStopRecordingDevice;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.scriptmodel.MetaExecutionModel;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.ScriptRecordable;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.ui.icon.DCSlotModelIcon;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.components.button.colorbutton.DCColorButton;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.LegacyDeviceMenuProvider;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ScriptPanelDeviceModelMenuProvider implements LegacyDeviceMenuProvider {

    /**
     * Handed to every action constructed in initializeActionList.
     */
    private final MainFrame m_mainFrame;
    
    private JMenuItem m_recordDevice;
    private JMenuItem m_stopRecording;
    private JMenu m_menuSlotAssociation;
    private JMenuItem m_addDevice;
    private JMenuItem m_removeDevice;
    private DeviceAction m_actionAddDevice;
    private DeviceAction m_actionRemoveDevice;
    private DeviceAction m_actionRecordDevice;
    private DeviceAction m_actionStopRecording;
    private DCColorButton m_slotColorButton;
    private ActionRemoveDeviceModelFromAllSlots m_actionRemoveDeviceModelFromAllSlots;
    /**
     * Holds one action per slot, indexed 0 to 9 by slot number, so fillMenu can pair each one with
     * the slot icon at the same index.
     */
    private ActionSetDeviceModelSlot[] m_actionSetDeviceModelSlots;
    
    public ScriptPanelDeviceModelMenuProvider(MainFrame mainFrame) {
        super();
        m_mainFrame = mainFrame;
    }
    
    /**
     * Appends 15 actions to deviceActionList in this order: remove from all slots, the ten slot
     * actions for slots 0 to 9, then add, remove, record and stop recording. The menu items are
     * built once here and reused by every fillMenu call.
     */
    public void initializeActionList(final ArrayList<DeviceAction> deviceActionList) {
        
        m_actionSetDeviceModelSlots = new ActionSetDeviceModelSlot[10];
        
        // This 10x10 color button is the slot submenu's icon; fillMenu sets its color model to
        // that of the device being shown.
        m_slotColorButton = new DCColorButton(new Dimension(10, 10));
        m_menuSlotAssociation = new JMenu(Messages.MSG_COMPONENT_SLOT_ASSOCIATION);
        m_menuSlotAssociation.setIcon(m_slotColorButton);
        m_actionRemoveDeviceModelFromAllSlots = new ActionRemoveDeviceModelFromAllSlots(m_mainFrame);
        m_menuSlotAssociation.add(m_actionRemoveDeviceModelFromAllSlots);
        // The separator keeps the remove-from-all-slots entry apart from the ten slot entries
        // added below.
        m_menuSlotAssociation.add(new JSeparator());
        deviceActionList.add(m_actionRemoveDeviceModelFromAllSlots);
        
        JMenuItem slotItem = null;
        DeviceAction slotAction = null;
        // The loop bound matches the array length. fillMenu looks up getSlotModelIcons by these
        // same indices, so that list needs at least ten entries.
        for (int cntr = 0; cntr < 10; ++cntr) {
            slotItem = new JMenuItem(slotAction = new ActionSetDeviceModelSlot(m_mainFrame, cntr));
            deviceActionList.add(slotAction);
            m_menuSlotAssociation.add(slotItem);
            m_actionSetDeviceModelSlots[cntr] = (ActionSetDeviceModelSlot)slotAction;
        }
        
        // Each JMenuItem is built from an Action, so it follows the action's enabled state;
        // fillMenu can therefore toggle the actions instead of the items.
        m_addDevice = new JMenuItem(m_actionAddDevice = new ActionAddDevice(m_mainFrame));
        m_removeDevice = new JMenuItem(m_actionRemoveDevice = new ActionRemoveDevice(m_mainFrame));

        
        m_recordDevice = new JMenuItem(m_actionRecordDevice = new ActionRecordDevice(m_mainFrame));
        
        m_stopRecording = new JMenuItem(m_actionStopRecording = new ActionStopRecordingDevice(m_mainFrame));

        
        deviceActionList.add(m_actionAddDevice);
        deviceActionList.add(m_actionRemoveDevice);
        deviceActionList.add(m_actionRecordDevice);
        deviceActionList.add(m_actionStopRecording);
        
    }
    
    
    /**
     * Adds nothing unless a common model is selected and isCheckedOutUser is true. On that path,
     * legacyDeviceModel must be non-null because its methods are called.
     */
    public void fillMenu(ArrayList<JComponent> menuComponentList, LegacyDeviceModel legacyDeviceModel) {
        ICommonModel commonModel = ScriptModelTracker.getSelectedCommonModel();
        if (commonModel != null && commonModel.isCheckedOutUser()) {
            SlotConfigModel currentSlotConfigModel = commonModel.getSlotConfigModel();
            m_slotColorButton.setDCColorModel(currentSlotConfigModel.getDCColorModel(legacyDeviceModel));
            // Both actions start enabled, then one is narrowed below. Add is disabled for a device
            // that is already associated, and remove is disabled for one that is not.
            m_actionAddDevice.setEnabled(true);
            m_actionRemoveDevice.setEnabled(true);

            
            // Splits the menu into two shapes. An associated device gets slot, remove and record
            // entries; an unassociated device gets only the add entry.
            if (commonModel.getCommonControl().checkAssociated(legacyDeviceModel.getDevice())) {

                // The slot actions are rebound to the current slot configuration on every fill, so
                // they act on the script selected now and not on the one active when they were
                // created.
                m_actionRemoveDeviceModelFromAllSlots.setSlotConfigModel(currentSlotConfigModel);
                ArrayList slotModelIcons = currentSlotConfigModel.getSlotModelIcons();
                // Counts down from index 9 to 0 and gives each slot action the icon at its own
                // index.
                for (int cntr = m_actionSetDeviceModelSlots.length; --cntr >= 0; ) {
                    m_actionSetDeviceModelSlots[cntr].setSlotModelIcon(currentSlotConfigModel,
                        (DCSlotModelIcon)slotModelIcons.get(cntr));
                }
                
                // The slot submenu and its separator appear only when the common model reports the
                // device as slotted.
                if (commonModel.isDeviceSlotted()) {
                    menuComponentList.add(m_menuSlotAssociation);
                    menuComponentList.add(new JSeparator());
                }
                
                // Devices cannot be removed from macro scripts
                if(commonModel.isMacroScript() == false){
                    menuComponentList.add(m_removeDevice);
                    menuComponentList.add(new JSeparator());
                }

                // Disabled because the device is already associated, even though the add item is
                // not appended in this branch.
                m_actionAddDevice.setEnabled(false);
                
                if (commonModel instanceof MetaScriptModel) {
                    MetaScriptModel metaScriptModel = (MetaScriptModel)commonModel;
                    if (metaScriptModel.getMetaExecutionModel().isRecordable()) {
                        // Record controls appear only for a device with a slot index of 0 or more;
                        // a device at -1 gets neither record nor stop.
                        if (legacyDeviceModel.getSlotIndex() > -1) {
                            MetaExecutionModel metaExecutionModel = metaScriptModel.getMetaExecutionModel();
                            // Exactly one of the stop and record items is appended, chosen by
                            // whether recording is running now.
                            if (metaExecutionModel.getRecordingNow()) {
                                menuComponentList.add(m_stopRecording);
                            } else {
                                menuComponentList.add(m_recordDevice);
                            }
                            // When the execution model is not ScriptRecordable, the record item is
                            // always enabled. Otherwise getCanRecord decides. The item's state is
                            // updated even when the stop item is the one shown.
                            if (metaExecutionModel instanceof ScriptRecordable && 
                                !((ScriptRecordable)metaExecutionModel).getCanRecord()) {
                                
                                m_recordDevice.setEnabled(false);
                            } 
                            else {
                                m_recordDevice.setEnabled(true);
                            }
                            
                            menuComponentList.add(new JSeparator());
                        }
                    }
                }
            } else {
                // An unassociated device is offered only the add item, and the remove action is
                // disabled to match.
                menuComponentList.add(m_addDevice);
                m_actionRemoveDevice.setEnabled(false);
                menuComponentList.add(new JSeparator());
            }
        }
    }
    
}
