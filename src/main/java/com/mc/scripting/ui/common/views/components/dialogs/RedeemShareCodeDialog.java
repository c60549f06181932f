/*
 * Prompts for a share code in a dialog whose OK button is relabelled "Enter Code" and starts
 * disabled. Every edit of the digit field passes the whole text to handleShareCodeChanged. That
 * method asks validateSharecode for an error message and uses the answer to enable or disable the
 * button, set its tooltip and show the error. Callers read the code back through
 * getEnteredShareCode.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.text_inputs.LimitedDigitsField;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that prompts for a share code. The code must consist of exactly 10 digits;
 * the OK button is only enabled while the entered code is valid.
 */
public class RedeemShareCodeDialog extends EditInstanceDialog {

	private static final long serialVersionUID = 1L;
	
	protected final JLabel m_shareCodeLabel;
	/**
	 * validateSharecode checks the length and the digits itself, so the button state does not rest
	 * on whatever limits this field applies.
	 */
	protected final JTextField m_shareCodeField = new LimitedDigitsField(10);
	
	/**
	 * The constructor. 
	 * 
	 * @param context
	 *        The scripting context
	 */
	public RedeemShareCodeDialog(ScriptingContext context) {
		super(Messages.MSG_COMPONENT_ENTER_SHARE_CODE, false);
		
		// Initialize the share code input
		m_shareCodeField.setText("");
		// Re-validates the full text on each document change, so the button follows the field
		// while the user types.
		m_shareCodeField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

			@Override
			public void documentChanged(DocumentEvent event) {
				handleShareCodeChanged(m_shareCodeField.getText());
			}
		});
		m_shareCodeLabel = new JLabel(Messages.MSG_COMPONENT_SHARE_CODE + ":");
		
		m_okButton.setText("Enter Code");
		// Disabled at start because the empty text fails validation, and no document event has
		// fired yet to set the state.
		m_okButton.setEnabled(false);
		

		// Layout content panel
		m_contentPanel.setLayout(new MigLayout("fill", "11[right]5[left]11", "11[]11"));
		m_contentPanel.add(m_shareCodeLabel, "");
		m_contentPanel.add(m_shareCodeField, "growx");
		
		// Initialize the title bar
		setError(null);
		setCaption(Messages.MSG_COMPONENT_ENTER_SHARE_CODE);
		setIcon(ScriptingUIDefines.s_projectIcon24);
		setName("New instance dialog. Use getInstanceName() for instance name");
		
		// Layout dialog
		setMinimumSize(new Dimension(100, 150));
		
	}
	
	public String getEnteredShareCode() {
		return m_shareCodeField.getText();
	}	
	
	public void setOkButtonText(String text) {
		m_okButton.setText(text);
	}
	
	@Override
	public void requestFocus() {
		super.requestFocus();
		// Moves focus into the field so typing can start at once.
		m_shareCodeField.requestFocusInWindow();
	}	
	
	protected String validateSharecode(String sharecode) {
		String error = null;
		// Any length other than 10, and a null text, yield the too-short message: "12345" has
		// length 5 and gets that message, while "123456789a" passes the length check and then
		// fails on its last character.
		if (sharecode == null || sharecode.length() != 10) {
			error = Messages.MSG_COMPONENT_SHARE_CODE_TOO_SHORT;
		} else {
			for (int i = 0; i < sharecode.length(); i++) {
				// Character.isDigit also accepts non-ASCII Unicode digits.
				if (!Character.isDigit(sharecode.charAt(i))) {
					error = Messages.MSG_COMPONENT_SHARE_CODE_NOT_VALID;
					break;
				}
			}	
		}
		return error;
	}
	
	protected void handleShareCodeChanged(String newText) {
		
		String error = validateSharecode(newText);
		if (error == null) {
			m_okButton.setEnabled(true);
			// A valid code leaves the tooltip as the button text; an invalid code shows the error
			// as the tooltip.
			m_okButton.setToolTipText(m_okButton.getText());
		} else {
			m_okButton.setEnabled(false);
			m_okButton.setToolTipText(error);
		}
		// Passing null here clears any error shown earlier.
		setError(error);
	}

}
