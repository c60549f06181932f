/*
 * Shows a dialog that lets the user pick one attribute value as the destination for merging the
 * source controller into. The combo box lists the given values by their DeviceAttributeManager
 * display names, and every selection change goes through handleItemSelected, which turns the OK
 * button on or off and shows a warning when the chosen value already has an implementation in the
 * parent collection model. OK stores the current selection and Cancel stores null, and both then
 * dispose. waitUntilDestinationSelected shows the dialog and blocks on a latch until dispose
 * releases it, then returns the stored value.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class MergeImplementableInstnacesDialog extends DialogBase {

	private static final long serialVersionUID = 1L;

	private final ImplementableFileController m_source;

	private final JButton m_okButton;
	private final JLabel m_tipLabel;

	/**
	 * Holds the value chosen with OK, or null after Cancel. The button handlers set it before
	 * dispose, so it is final by the time the waiting thread is released.
	 */
	private String m_selectedDestination = null;

	/**
	 * Only waitUntilDestinationSelected creates this latch. Once it is non-null a wait has been
	 * started, and a second call on the same instance is rejected.
	 */
	private CountDownLatch m_waitLatch;

	//-----------------------------------------------------------------------------------------------------------------
	public MergeImplementableInstnacesDialog(ImplementableFileController source, Collection<String> availableAttributeValues, JFrame parent) {
		super(parent, Messages.MSG_COMPONENT_MERGE_INTO_2, true);
		
		if (source == null) {
			throw new IllegalArgumentException("No source specified");
		}
		
		if (availableAttributeValues == null) {
			throw new IllegalArgumentException("No available attribute values specified");
		}
		
		m_source = source;

		// The prompt is wrapped to a width of 400 so that a long source name does not stretch the
		// dialog sideways.
		String message = NLS.bind("Merge {0} with", source.getNameInTable()) + ":";
		JLabel messageLabel = new JLabel();
		String wrappedText = TextUtils.wrapLabelText(messageLabel, message, 400);
		messageLabel.setText(wrappedText);
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// Values are added in iteration order, and DefaultComboBoxModel selects the first element
		// added. That first value is therefore the initial destination; with an empty collection
		// nothing is selected.
		for (String attrivuteValue : availableAttributeValues) {
			model.addElement(attrivuteValue);
		}

		final JComboBox destinationSelector = new JComboBox(model);
		destinationSelector.setRenderer(new ImplementableFileControllerRenderer());
		destinationSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleItemSelected((String) destinationSelector.getSelectedItem());
			}
		});

		m_tipLabel = new JLabel();
		m_tipLabel.setVisible(true);

		m_okButton = new JButton(Messages.MSG_COMPONENT_MERGE_2);
		m_okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selection is read when the button is clicked, not cached from the last
				// selection event.
				m_selectedDestination = (String) destinationSelector.getSelectedItem();
				dispose();
			};
		});

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_selectedDestination = null;
				dispose();
			};
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("fillx", "push[]0", "0[]0"));
		buttonPanel.add(cancelButton, "split, tag cancel");
		buttonPanel.add(m_okButton, "tag ok");

		setLayout(new MigLayout("fill", "11[left]11", "11[]5[]11[]11[]11"));
		add(messageLabel, "wrap");
		add(destinationSelector, "gap 18, growx, wrap");
		add(m_tipLabel, "gap 18, grow, hidemode 2, wrap");
		add(buttonPanel, "growx");

		setMinimumSize(new Dimension(500, 80));
		setPreferredSize(new Dimension(500, 180));

		// Runs the selection handler once for the initial selection so the OK state, tooltip and
		// warning match it from the start. With no values the selection is null, OK is disabled
		// and the tip is hidden.
		handleItemSelected((String) destinationSelector.getSelectedItem());
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void dispose() {
		// The latch is null when the dialog was opened with showDialog alone. Otherwise countDown
		// releases the thread blocked in waitUntilDestinationSelected, whichever button closed the
		// dialog.
		if (m_waitLatch != null) {
			m_waitLatch.countDown();
		}
		super.dispose();
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void showDialog() {
		super.showDialog();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Deferred to a later event so that Enter triggers OK and focus is requested only
				// after the dialog is showing.
				getRootPane().setDefaultButton(m_okButton);
				requestFocus();
			}
		});
	}

	//-----------------------------------------------------------------------------------------------------------------
	public String waitUntilDestinationSelected() throws InterruptedException {
		if (m_waitLatch != null) {
			throw new IllegalStateException("Already open");
		}

		m_waitLatch = new CountDownLatch(1);

		showDialog();

		// Blocks the calling thread until dispose counts the latch down.
		m_waitLatch.await();
		return m_selectedDestination;
	}

	//-----------------------------------------------------------------------------------------------------------------
	private void handleItemSelected(String selectedItem) {
		if (selectedItem != null) {
			// The raw attribute value is converted to its display name only for the tooltip and
			// warning text; the stored selection stays the raw value.
			String selectedDeviceName = DeviceAttributeManager.getDisplayValue(selectedItem);
			String okTooltip = NLS.bind("Merge {0} with {1}", m_source.getNameInTable(), selectedDeviceName);

			m_okButton.setEnabled(true);
			m_okButton.setToolTipText(okTooltip);

			// The warning is shown only when the target already has an implementation; choosing an
			// unimplemented value hides it.
			if (isImplemented(selectedItem)) {
				String tipMessage = NLS.bind("<html>Implementation of {0} will be used for {1}. Existing implementation of {1} will be removed.", m_source.getNameInTable(), selectedDeviceName);
				m_tipLabel.setVisible(true);
				m_tipLabel.setIcon(new ImageIcon(UIDefines.IMG_DEC_WARNING_24));
				m_tipLabel.setText(tipMessage);
			} else {
				m_tipLabel.setVisible(false);
			}
		} else {
			m_tipLabel.setVisible(false);

			m_okButton.setEnabled(false);
			m_okButton.setToolTipText(null);
		}

		// Re-packs because showing or hiding the warning label changes the height the dialog
		// needs.
		pack();
	}

	//-----------------------------------------------------------------------------------------------------------------
	private boolean isImplemented(String attributeValue) {
		// A value counts as implemented when it is absent from the parent collection model's list
		// of unimplemented attribute values.
		ImplementableFileCollectionModel<?> parentModel = m_source.getModel().getParentModel();

		Collection<String> unimplementedAttributes = parentModel.getUnimplementedAttributeValues();
		return !unimplementedAttributes.contains(attributeValue);
	}

	//=================================================================================================================
	private static class ImplementableFileControllerRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		//------------------------------------------------------------------------------------------------------------
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// A null entry is shown as the unknown-component message; every other entry is shown
			// by its display value rather than its raw string.
			String itemName = (value != null) ? DeviceAttributeManager.getDisplayValue((String) value) : Messages.MSG_COMPONENT_UNKNOWN;
			return super.getListCellRendererComponent(list, itemName, index, isSelected, cellHasFocus);
		}
	}
}
