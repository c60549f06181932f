/*
 * Asks which attribute value to split off from an implementable source and whether to copy its
 * implementation, and lets a non-UI caller wait for the answer. waitUntilAttributeValueSelected
 * shows the dialog and then parks on a one-count latch. The split and cancel buttons record the
 * chosen value or null and call dispose, which releases the latch before closing.
 * isCopyImplementation is read once the wait returns.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class SplitImplementableInstnaceDialog extends DialogBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Draws each raw value through its display-text lookup, and null as the unknown-value message;
	 * the model keeps the raw strings.
	 */
	private static final ListCellRenderer s_attributeValueRenderer = new DefaultListCellRenderer() {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String attributeType = value != null ? DeviceAttributeManager.getDisplayValue(String.valueOf(value)) : Messages.MSG_COMPONENT_UNKNOWN_8;
			return super.getListCellRendererComponent(list, attributeType, index, isSelected, cellHasFocus);
		}
	};
	
	private final JCheckBox m_copyImplementationBox;
	private final JButton m_okButton;
	
	/**
	 * Stays null until the split button is pressed, and cancel sets it back to null, so callers
	 * treat null as no choice.
	 */
	private String m_selectedAttributeValue = null;
	/**
	 * Created only by waitUntilAttributeValueSelected. When the dialog is shown any other way it
	 * stays null, and dispose has nothing to release.
	 */
	private CountDownLatch m_waitLatch = null;
	
	//
	// Constructors
	//
	
	public SplitImplementableInstnaceDialog(final ImplementableFileController source, Collection<String> attributeValues, JFrame parent) {
		super(parent, Messages.MSG_COMPONENT_SPLIT_ATTRIBUTE, true);
		
		if (source == null) {
			throw new IllegalArgumentException("No source specified");
		}
		
		// The source's table name appears both in this prompt and in the split button's tooltip.
		String message = Messages.MSG_COMPONENT_SPLIT_ + source.getNameInTable() + Messages.MSG_COMPONENT__3 + ":";
		
		//
		// create components
		//
		JLabel messageLabel = new JLabel();
		// The message is wrapped to a width of 500, the same value as the dialog's minimum width
		// set below.
		String wrappedText = TextUtils.wrapLabelText(messageLabel, message, 500);
		messageLabel.setText(wrappedText);
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (String attributeValue : attributeValues) {
			model.addElement(attributeValue);
		}
		final JComboBox splitItemSelector = new JComboBox(model);
		splitItemSelector.setRenderer(s_attributeValueRenderer);
		// The tooltip follows the selection, naming the chosen value and the source. It is left
		// unchanged if the selection becomes null.
		splitItemSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedItem = (String) splitItemSelector.getSelectedItem();
				if (selectedItem != null) {
					String tooltip = Messages.MSG_COMPONENT_SPLIT_ + selectedItem + Messages.MSG_COMPONENT__FROM_ + source.getNameInTable() + Messages.MSG_COMPONENT__5;
					m_okButton.setToolTipText(tooltip);
				}
			}
		});

		m_copyImplementationBox = new JCheckBox(Messages.MSG_COMPONENT_COPY_IMPLEMENTATION);
		m_copyImplementationBox.setSelected(false);
		
		//
		// create buttons
		//
		m_okButton = new JButton(Messages.MSG_COMPONENT_SPLIT_2);
		m_okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads the selection at click time, which is null if the list is empty.
				m_selectedAttributeValue = (String) splitItemSelector.getSelectedItem();
				
				// close dialog
				dispose();
			}
		});
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_selectedAttributeValue = null;
				
				// close dialog
				dispose();
			}
		});

		JPanel buttonPanel = new JPanel(new MigLayout("fill", "push[]0", "0[]0"));
		buttonPanel.add(m_okButton,		"split, gap 10, tag ok");
		buttonPanel.add(cancelButton,	"gap 10, tag cancel");
		
		//
		// setup dialog
		//
		setMinimumSize(new Dimension(500, 80));
		// Four rows hold the message, the selector, the checkbox and the buttons, with 11-pixel
		// outer margins.
		setLayout(new MigLayout("fill", "11[left]11", "11[]5[]7[]11[]11"));
		
		// add components to dialog
		add(messageLabel,				"wrap");
		add(splitItemSelector,			"gap 5, growx, wrap");
		add(m_copyImplementationBox,	"gap 5, growx, wrap");
		add(buttonPanel,				"growx");
	}
	
	//
	// Public methods
	//
	
	/*
	 * @see com.mc.ui.framework.components.dialogs.DialogBase#dispose()
	 */
	@Override
	public void dispose() {
		// Releases a thread blocked in waitUntilAttributeValueSelected. The button handlers have
		// already stored the result before calling this.
		if (m_waitLatch != null) {
			m_waitLatch.countDown();
		}
		super.dispose();
	}
	
	/*
	 * @see com.mc.ui.framework.components.dialogs.DialogBase#showDialog()
	 */
	@Override
	public void showDialog() {
		super.showDialog();
		
		// Deferred to a later event so it runs after the base dialog is shown, making Enter
		// trigger the split button.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				getRootPane().setDefaultButton(m_okButton);
				SplitImplementableInstnaceDialog.this.requestFocus();
			}
		});
	}

	public String waitUntilAttributeValueSelected() throws InterruptedException {
		// The latch is never cleared, so a second call on the same dialog throws.
		if (m_waitLatch != null) {
			throw new IllegalStateException("Already open");
		}
		
		showDialog();
		
		// The latch is created after showDialog returns, and the caller then blocks until dispose
		// counts it down. This call must not be made on the Swing event thread, or the button
		// handlers that call dispose could never run.
		m_waitLatch = new CountDownLatch(1);
		m_waitLatch.await();
		
		return m_selectedAttributeValue;
	}
	
	/**
	 * The box starts unchecked; read it once the dialog has closed.
	 */
	public boolean isCopyImplementation() {
		return m_copyImplementationBox.isSelected();
	}
}
