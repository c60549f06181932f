package com.mc.scripting.ui.common.views.components.pages;

import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.components.text_inputs.LimitedTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * External secondary device slots property page panel.
 *
 */
public class DeviceSlotPage extends PropertyPage implements ComponentSupportsReadOnly {

	//============================================  VARIABLES   ==============================================//

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the primary slot
	 */
    private final JTextField m_primarySlotName;

	/**
	 * Copy of the device slots
	 */
    private final Map<Integer, String> m_slots;

	//===========================================  CONSTRUCTORS  =============================================//

	/**
	 * Creates new device slots page implementation.
	 *
	 * @param deviceSlots secondary device slots, maps device slot order (key) to
	 *                     name of the device slot (value). Primary slot is excluded
	 *                     from the specified slots since it has a pre-set name.
	 * @param context active scripting UI context.
	 */
	public DeviceSlotPage(Map<Integer, String> deviceSlots, ScriptingContext context) {
		// An empty map is accepted and shows only the primary row.
		if (deviceSlots == null){
			throw new IllegalArgumentException("No secondary slots specified");
		}

		// Edits go into this copy, so the caller's map stays unchanged until it reads
		// getDeviceSlots.
		m_slots = CollectionUtils.copySyncronous(deviceSlots);

		setLayout(new MigLayout("fillx", "5[]5[]5", "0[]0[]0"));

		//  primary device slot
		JLabel primarySlotLabel = new JLabel("Primary device:");
		m_primarySlotName = new JTextField("Primary");
		m_primarySlotName.setEditable(false);

		add(primarySlotLabel, "gaptop 5, align right");
		add(m_primarySlotName, "gaptop 5, growx, wrap");

		//  secondary device slots
		for (int i = 2; i < (deviceSlots.size()+2); i++) {
			JLabel scondarySlotLabel = new JLabel("Secondary device " + (i-1) + ":");
			JTextField scondarySlotName = createSecondarySlotEditor(i, m_slots.get(i));

			add(scondarySlotLabel, "gaptop 5, align right");
			add(scondarySlotName, "gaptop 5, growx, wrap");
		}
	}

	//=========================================  ACCESSIBLE METHODS  =========================================//

	/**
	 * Returns true if device slot page is set in read only mode.
	 *
	 * @return true if page is set in the read only mode.
	 */
	public boolean isReadOnly() {
		return !isEnabled();
	}

	/**
	 * Set this device slot page in read only mode.
	 * When page is read only, user won't be able
	 * to modify device slots.
	 *
	 * @param readOnly flag indicating if page is
	 *                  editable or read only.
	 */
	public void setReadOnly(boolean readOnly) {
		setEnabled(!readOnly);

		for(Component child : getComponents()){
			ComponentUtils.setReadOnly(child, readOnly);
		}

		// The loop above would make the primary field editable again when leaving read only mode;
		// it must always stay read only.
		m_primarySlotName.setEditable(false);
	}

	/**
	 * Returns device slots modified by user.
	 * Collection maps device slot order (key) to
	 * name of the device slot (value). Primary
	 * slot is excluded from the returned slots
	 * since it has a pre-set name.
	 *
	 * @return collection of device slot data.
	 */
	public Map<Integer, String> getDeviceSlots(){
		// Returns the live map, not a copy; it keeps changing as the user types.
		return m_slots;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPageName() {
		return "Devices";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPageTooltip() {
		return null;
	}

	//==========================================  SECONDARY SLOTS  ===========================================//

	/**
	 * This method simply builds device slot editor
	 * based on provided number and default slot name.
	 *
	 * @param number device slot number [2..N].
	 * @param defaultName device slot default name.
	 * @return device slot name text field.
	 */
    private JTextField createSecondarySlotEditor(final int number, final String defaultName) {
		//  Create slot name sub-component
	    final JTextField result = new LimitedTextField(defaultName, 15);
		result.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void documentChanged(DocumentEvent e) {
				// Called on every document change, so the map always holds the current text,
				// including an empty string.
				m_slots.put(number, result.getText());
			}
		});

		return result;
	}

} // End of DeviceSlotPage
