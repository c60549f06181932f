/*
 * Builds the resource editor's side panel: a stacked box holding a card pane that switches between
 * the library instance table and the device table, placed beside a phone selection panel, with an
 * optional scripting box added below the tables. All three panels share one PhoneSelectModel, so
 * devices flashed through its device tracker reach the phone panel. Device selection and
 * unselection arrive as property-change events. Resizing of the main frame or this panel keeps the
 * card pane's height matched to the parent while the scripting box is absent. panelVisible and
 * panelInvisible forward visibility to the phone and script selection panels.
 */
package com.mc.classic.script.editor.dos.component.resource.panel;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.resource.table.device.ResDeviceTablePanel;
import com.mc.classic.script.editor.dos.component.resource.table.instance.ResInstanceTablePanel;
import com.mc.classic.script.panel.ui.panels.general.PhoneScriptSelectPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptSelectPanel;
import com.mc.classic.script.panel.ui.panels.general.embedded.EmbeddedScriptContainer;
import com.mc.classic.script.panel.ui.panels.general.embedded.EmbeddedScriptSelectPanel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.components.phone.select.PhoneSelectPanel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;
import com.mc.studio.components.swingx.pane.StackedBox;
import com.mc.studio.views.frame.panes.DCCardPane;
import com.mc.studio.views.sidebar.panels.PanelChild;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class ResourceCenterPanel extends PanelChild implements ComponentListener, PropertyChangeListener {

    /**
     * Tag passed to the phone select model and to each device's outer scroll panel create and
     * remove calls, so panels created under it can be removed again by the same key.
     */
    private static final String s_DEVICE_TAG = "DEVICE_RESOURCE_EDITOR";
    /**
     * Preferred card pane size used while the scripting box is shown, so the tables keep a fixed
     * height instead of the parent-based one.
     */
    private static final Dimension s_DIM_MIN_CARD = new Dimension(200, 212);
    /**
     * Subtracted from the parent height when sizing the card pane; for example, a 500-pixel parent
     * gives a 475-pixel card pane.
     */
    private static final int s_borderHeight = 25;

    PhoneSelectPanel m_phoneSelectPanel;
    ResDeviceTablePanel m_deviceTable;
    ResInstanceTablePanel m_instanceTable;
    /**
     * Field initializers run after the superclass constructor, so m_mainFrame here holds whatever
     * the PanelChild constructor set during super(...).
     */
    PhoneSelectModel m_phoneSelectModel = new PhoneSelectModel(m_mainFrame, false, s_DEVICE_TAG);
    DCCardPane m_cardPane;
    StackedBox m_box;
    EmbeddedScriptSelectPanel m_scriptSelectPanel;
    EmbeddedScriptContainer m_embeddedScriptContainer;
    
    /**
     * Both tables receive this panel and the shared model, and they must exist before initGUI
     * because it adds them to the card pane. Listening to the main frame as well as to this panel
     * lets window resizes refresh the card pane height.
     */
    public ResourceCenterPanel(ResourceEditor resourceEditor) {
        super(resourceEditor);
        m_phoneSelectPanel = new PhoneScriptSelectPanel(resourceEditor, m_phoneSelectModel);
        m_deviceTable = new ResDeviceTablePanel(resourceEditor, this, m_phoneSelectModel);
        m_instanceTable = new ResInstanceTablePanel(resourceEditor, this, m_phoneSelectModel);
        initGUI(resourceEditor);
        m_mainFrame.addComponentListener(this);
        addComponentListener(this);
    }

    private void initGUI(ResourceEditor resourceEditor) {
        m_cardPane = new DCCardPane(true);
        m_cardPane.setFocusable(false);
        m_cardPane.setBackground(Color.WHITE);
        m_cardPane.addLayoutComponent(m_instanceTable, ResourceEditor.ViewType.LIBRARY.title);
        m_cardPane.addLayoutComponent(m_deviceTable, ResourceEditor.ViewType.DEVICE.title);
        // The library view stays shown until setSelectedView switches cards.
        m_cardPane.select(ResourceEditor.ViewType.LIBRARY.title);
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        m_scriptSelectPanel = new EmbeddedScriptSelectPanel(resourceEditor, m_phoneSelectPanel, this);
        m_scriptSelectPanel.selectPanel("");
        m_embeddedScriptContainer = new EmbeddedScriptContainer(resourceEditor, m_scriptSelectPanel);
        m_box = new StackedBox();
        m_box.setBackgroundColor(UIDefines.COLOR_PANEL_BACKGROUND);
        m_box.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        m_box.setSeparatorColor(Color.BLACK);
        // The code treats each box as two child components of m_box, so a count of 2 below means
        // only this resource box is present and 4 means the scripting box was added too.
        m_box.addBox(Messages.MSG_COMPONENT_RESOURCE_SELECTION, m_cardPane, true);
        this.add(m_box);
        this.add(m_phoneSelectPanel);
    }
    
    public ResDeviceTablePanel getDeviceTablePanel() {
        return m_deviceTable;
    }
    
    public ResInstanceTablePanel getInstanceTablePanel() {
        return m_instanceTable;
    }

    public PhoneSelectModel getPhoneSelectModel() {
        return m_phoneSelectModel;
    }
    
    public PhoneSelectPanel getPhoneSelectPanel() {
        return m_phoneSelectPanel;
    }
    
    public ScriptSelectPanel getScriptSelectPanel() {
        return m_scriptSelectPanel;
    }
    
    /**
     * A device whose customer package instance id is below 1 takes the id of the first customer
     * package instance of its first package instance device; both arrays must be non-empty or the
     * lookup throws. The tracker then flashes the whole list exclusively once each device has its
     * outer scroll panel.
     */
    private void handleDevicesSelected(List<LegacyDeviceModel> deviceModelList) {
        for(LegacyDeviceModel legacyDeviceModel : deviceModelList) {
            if(legacyDeviceModel.getCustomerPackageInstanceId() < 1) {
                int customerPacakgeInstanceId = legacyDeviceModel.getDevice().getPackageInstanceDevices()[0].getPackageInstance().getCustomerPackageInstances()[0].getID();
                legacyDeviceModel.setCustomerPackageInstanceId(customerPacakgeInstanceId);
            }
            legacyDeviceModel.createPhoneOuterScrollPanel(s_DEVICE_TAG, true, false);
        }
        m_phoneSelectModel.getDeviceTracker().flashExclusive(deviceModelList, false);    
    }
    
    /**
     * Clears every device from the shared tracker, not just the listed ones, then removes the
     * panels created under the same tag.
     */
    private void handleDevicesUnselected(List<LegacyDeviceModel> deviceModelList) {
        m_phoneSelectModel.getDeviceTracker().removeAllDevices();
        for(LegacyDeviceModel legacyDeviceModel : deviceModelList) {
            legacyDeviceModel.removePhoneOuterScrollPanel(s_DEVICE_TAG);
        }
    }
    
    /**
     * The script select panel is registered as current before the panels are told they are
     * visible. The trailing call passes a null event, which works because componentResized never
     * reads its argument.
     */
    public void panelVisible() {
        ScriptModelTracker.setCurrentScriptSelectPanel(m_scriptSelectPanel);
        m_phoneSelectPanel.panelVisible();
        m_scriptSelectPanel.panelVisible();
        componentResized(null);
    }

    public void panelInvisible() {
        m_phoneSelectPanel.panelInvisible();
        m_scriptSelectPanel.panelInvisible();
    }

    public void setSelectedView(ResourceEditor.ViewType type) {
        m_cardPane.select(type.title);
    }

    /**
     * Adding only when one box is present and removing only when two are present keeps repeated
     * calls from duplicating or over-removing the scripting box.
     */
    public void setScriptingVisible(boolean visible) {
        if (visible) {
            if (m_box.getComponentCount() == 2) {
                m_box.addBox(Messages.MSG_COMPONENT_SCRIPTING, m_embeddedScriptContainer);
                
                // setting a minimum height to resource table panels
                m_cardPane.setPreferredSize(s_DIM_MIN_CARD);
                
                m_instanceTable.scrollToVisible();
                m_deviceTable.scrollToVisible();
                
                m_box.invalidate();
                m_cardPane.invalidate();
                repaint(0);
            }   
        }
        else {
            if (m_box.getComponentCount() == 4) {
                // Index 3 is removed before index 2, so the second removal still targets the
                // scripting box's first child after the list shrinks.
                m_box.remove(3);
                m_box.remove(2);
                m_box.resetScrollableAdded();
                
                // we need to reset the component size as well as repaint
                m_instanceTable.scrollToVisible();
                m_deviceTable.scrollToVisible();
                m_box.invalidate();
                // With the scripting box gone, the card pane returns to the parent-based height.
                componentResized(null);
                repaint(0);
            }
            // Expanding the first box is deferred to the event queue and runs on every hide
            // request, even when nothing was removed.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    m_box.expand(0);
                    repaint(0);
                }
            });
        }
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // This runs only while the scripting box is absent; when it is present, the fixed
        // s_DIM_MIN_CARD size stays. The height comes from the inherited parent panel, so a
        // 400-pixel parent yields a 10 by 375 preferred size.
        if (m_box.getComponentCount() == 2) {
            m_cardPane.setPreferredSize(new Dimension(10, m_parentPanel.getHeight() - s_borderHeight));
            m_cardPane.invalidate();
        }
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        // Uses the same sizing as componentResized, so moving the frame also refreshes the height.
        if (m_box.getComponentCount() == 2) {
            m_cardPane.setPreferredSize(new Dimension(10, m_parentPanel.getHeight() - s_borderHeight));
            m_cardPane.invalidate();
        }
    }

    @Override
    public void componentShown(ComponentEvent e) { }

    @Override
    public void componentHidden(ComponentEvent e) { }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();

        // The new value must be a List of LegacyDeviceModel, and a wrong element type fails when
        // the handler loop reads it. Other property names are ignored.
        if ("RESOURCEEDITOR_DEVICES_SELECTED".equals(propertyName)) {
            handleDevicesSelected((List<LegacyDeviceModel>) event.getNewValue());
        }
        else if ("RESOURCEEDITOR_DEVICES_UNSELECTED".equals(propertyName)) {
            handleDevicesUnselected((List<LegacyDeviceModel>) event.getNewValue());
        }
    }
}
