/*
 * Provides a left-aligned toolbar button that asks the state controller to detect state on the
 * device currently selected in the parent editor panel's device provider. The constructor rejects
 * a null controller or parent. It then subscribes to the provider's selection events so the button
 * is enabled only while a device is reported, and reads the current selection for the initial
 * enabled state. A click re-reads the provider at that moment, so the device used is the one
 * selected when pressed.
 */
package com.mc.scripting.ui.automation.views.components.buttons;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar button to detect the state on the selected device.
 *
 */
public class DetectButton extends ToolbarButton {
	private static final long serialVersionUID = 1L;
	
	private final StateController<?> m_controller;
	
	/** Parent editor panel */
	private final SingleItemEditorPanel<?> m_parent;
	

	/**
	 * Constructor
	 */
	public DetectButton(StateController<?> controller, SingleItemEditorPanel<?> parent) {
		super(ButtonAlign.LEFT, Messages.MSG_COMPONENT_DETECT);
		if (parent == null) {
			throw new IllegalArgumentException("No parent specified");
		}
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		m_controller = controller;
		m_parent = parent;
		
	    // Both a selection event and an action request update the enabled state.
	    m_parent.getDeviceProvider().addSelectionListener(new DeviceProvider.DeviceSelectionListener() {
            @Override public void deviceSelected(DeviceModel device) {
                setEnabled(device != null);
            }

            @Override public void deviceActionRequested(DeviceModel device) {
                setEnabled(device != null);
            }
        });
        // The listener only reacts to later events, so without this line a device selected before
        // construction would not enable the button.
        setEnabled(m_parent.getDeviceProvider().isDeviceSelected());
        
		setIcon(ScriptingUIDefines.s_detectBlack16);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleRunRequested();
			}
		});
	}

	/**
	 * Perform action - tell Controller to detect the state on the selected device
	 */
	private void handleRunRequested() {
		DeviceProvider deviceProvider = m_parent.getDeviceProvider();
		// Guards against a click after the selection was cleared, for example one queued before
		// the enabled state caught up; with nothing selected the click does nothing.
		if (deviceProvider.isDeviceSelected()) {
			m_controller.detectState(deviceProvider.getSelectedDevice(), m_parent, null);
		}
	}
}
