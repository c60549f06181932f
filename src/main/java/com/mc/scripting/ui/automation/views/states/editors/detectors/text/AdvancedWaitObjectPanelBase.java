/*
 * Provides a panel for editing a wait-for-object step in one of two modes, by the object's text or
 * by its ID. Two radio buttons choose which of two editors sits in the active panel. A shared "Use
 * Object Description" checkbox pushes its flag into both editors. Setup, the change listener and
 * reads of the current properties are forwarded to the editors; m_command records which editor is
 * active, so reads go to the one the user sees.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceProvider;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WaitObject;
import com.mc.script.commands.element.WaitTextObject;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.automation.views.states.editors.detectors.StateDetectorPanel;
import com.mc.scripting.ui.common.ScriptingContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class AdvancedWaitObjectPanelBase extends JPanel implements StateDetectorPanel, ComponentSupportsCleanup {

    private final DeviceProvider m_deviceProvider;
    private final ScriptingContext m_context;
    private final StateDetectorController m_controller;
    private final StateWaitObjectEditor m_waitObjectEditor;
    private final StateWaitTextObjectEditor m_waitTextObjectEditor;
    /**
     * Holds at most one editor at a time; it stays empty until handleRadioSelection runs for the
     * first time.
     */
    private final JPanel m_activePanel = new JPanel();
    private DeviceLayoutView m_viewDeviceLayout = null;
    /**
     * Set to "text" or "id" by handleRadioSelection. While it is null no editor has been placed
     * yet, and getCurrentProperties then falls back to text mode.
     */
    private String m_command = null;
    private WaitObject m_waitObject = null;
    private WaitTextObject m_waitTextObject = null;
    private static final long serialVersionUID = 1L;
    JRadioButton m_rdoTextObject;
    JRadioButton m_rdoIdObject;
    private JCheckBox m_useDescriptionCheckBox = new JCheckBox("Use Object Description");

    public AdvancedWaitObjectPanelBase(StateDetectorController controller, DeviceProvider deviceProvider, ScriptingContext context) {
        if (deviceProvider == null) {
            throw new IllegalArgumentException("No device provider specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        if (controller == null) {
            throw new IllegalArgumentException("No colntoller specified");
        }

        m_deviceProvider = deviceProvider;
        m_context = context;
        m_controller = controller;
        // m_viewDeviceLayout is still null here, so StateWaitObjectEditor gets no view and builds
        // its own when the selected device has a DeviceIF.
        this.m_waitTextObjectEditor = new StateWaitTextObjectEditor(m_deviceProvider, m_viewDeviceLayout, this.m_controller, m_context);
        this.m_waitObjectEditor = new StateWaitObjectEditor(m_deviceProvider, m_viewDeviceLayout);

        // Text mode starts selected, but only the radio state is set; the active panel stays empty
        // until a selection is handled.
        m_rdoTextObject = new JRadioButton("Object Text", true);
        m_rdoIdObject = new JRadioButton("Object ID");

        // These action commands are the keys that handleRadioSelection and getCurrentProperties
        // compare against. Any value other than "text" selects the ID editor.
        m_rdoTextObject.setActionCommand("text");
        m_rdoIdObject.setActionCommand("id");

        // check box listener for the entire main panel

        m_useDescriptionCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Both editors get the flag, including the hidden one, so switching modes keeps
                // them in step. StateWaitObjectEditor.setDescription also saves, which can notify
                // the listener.
                m_waitObjectEditor.setDescription(m_useDescriptionCheckBox.isSelected());
                m_waitTextObjectEditor.setDescription(m_useDescriptionCheckBox.isSelected());
            }
        });

        m_rdoTextObject.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleRadioSelection(e.getActionCommand());
            }
        });
        m_rdoIdObject.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleRadioSelection(e.getActionCommand());

            }
        });

        ButtonGroup group = new ButtonGroup();

        group.add(m_rdoTextObject);
        group.add(m_rdoIdObject);

        // Rows from top to bottom: both radios on one line, then the checkbox, then the active
        // editor.
        setLayout(new MigLayout("", "[]", "[][]"));

        add(m_rdoTextObject, "split, alignx center");
        add(m_rdoIdObject, "wrap, gapleft 20");
        add(m_useDescriptionCheckBox, "align left, wrap");
        add(m_activePanel, "");
    }

    private void handleRadioSelection(String command) {
        m_command = command;
        // Removing first keeps the panel to a single editor, because the chosen one is added back
        // below.
        if (m_activePanel.getComponentCount() > 0) {
            m_activePanel.removeAll();
        }

        if (command.equals("text")) {
            m_activePanel.add(m_waitTextObjectEditor);
            // activate reloads the editor from its own wait object; for StateWaitObjectEditor it
            // also fires one change notification. The description flag is applied afterwards so
            // the reload cannot leave a stale value.
            m_waitTextObjectEditor.activate();
            m_waitTextObjectEditor.setDescription(m_useDescriptionCheckBox.isSelected());
        } else {
            m_activePanel.add(m_waitObjectEditor);
            m_waitObjectEditor.activate();
            m_waitObjectEditor.setDescription(m_useDescriptionCheckBox.isSelected());
        }
        
        // The children change after the panel is already shown, so the layout must be redone and
        // the area repainted for the swapped editor to appear.
        m_activePanel.revalidate();
        m_activePanel.repaint();

    }

    @Override
    public void cleanup() {
        if (m_viewDeviceLayout != null) {
            m_viewDeviceLayout.cleanup();
        }
    }

    @Override
    public ElementInstance getCurrentProperties() {
        // On the first read with no selection handled yet, the text editor is placed and
        // activated, so a result always comes from a visible editor.
        if (m_command == null) {
            handleRadioSelection(m_rdoTextObject.getActionCommand());
        }
        if (m_command.equals("text")) {
            return m_waitTextObjectEditor.getCurrentProperties();
        } else {
            return m_waitObjectEditor.getCurrentProperties();
        }

    }

    @Override
    public void setupPanel() {
        // Both editors are set up whatever the current mode, so either one is ready when the user
        // switches.
        m_waitTextObjectEditor.setupPanel();
        m_waitObjectEditor.setupPanel();

    }

    public void setElementInstance(ElementInstance elementInstance) {
        boolean useDescription = false;
        // The text type is tested first. A type that matches neither branch leaves the panel as it
        // was.
        if (elementInstance instanceof WaitTextObject) {
            m_waitTextObject = (WaitTextObject) elementInstance;
            useDescription = m_waitTextObject.getAlwaysHelperWaitTextObject().getUseDescription();
            // A programmatic setSelected does not fire ActionListeners, so the checkbox listener
            // does not run; the editor receives the flag directly on the next lines.
            m_useDescriptionCheckBox.setSelected(useDescription);
            m_waitTextObjectEditor.setElementInstance(m_waitTextObject);
            m_waitTextObjectEditor.setDescription(useDescription);
            m_rdoTextObject.setSelected(true);
            m_rdoIdObject.setSelected(false);

            // The radio setSelected calls above fire no action either, so the editor swap is
            // triggered explicitly. It then re-applies the flag read from the checkbox.
            handleRadioSelection(m_rdoTextObject.getActionCommand());
        } else if (elementInstance instanceof WaitObject) {
            m_waitObject = (WaitObject) elementInstance;
            useDescription = m_waitObject.getAlwaysHelperWaitObject().getUseDescription();
            m_waitObjectEditor.setElementInstance(m_waitObject);
            m_waitObjectEditor.setDescription(useDescription);
            m_rdoTextObject.setSelected(false);
            m_rdoIdObject.setSelected(true);
            m_useDescriptionCheckBox.setSelected(useDescription);
            handleRadioSelection(m_rdoIdObject.getActionCommand());

        }
    }

    /**
     * The same listener goes to both editors, so changes are reported whichever one is active.
     */
    public void setListener(ChangeListener listener) {
        m_waitTextObjectEditor.setListener(listener);
        m_waitObjectEditor.setListener(listener);
    }
}
