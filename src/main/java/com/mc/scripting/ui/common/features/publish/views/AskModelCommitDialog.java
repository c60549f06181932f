/*
 * Shows a confirmation dialog telling the user how many files are checked out and offering three
 * choices: check in all, skip or cancel. Each button's listener records a UserResponse in
 * m_userResponse. A caller blocks in waitUntilUserResponse until the dialog is disposed, then
 * reads that value.
 */
package com.mc.scripting.ui.common.features.publish.views;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class AskModelCommitDialog extends AskConfirmationDialog {

	public enum UserResponse {
		CHECK_IN_ALL,
		SKIP,
		CANCEL;
	}
	
	/**
	 * Stays null until one of the three button listeners sets it, so waitUntilUserResponse returns
	 * null if the dialog ends some other way.
	 */
	private UserResponse m_userResponse;
	
	private static final long serialVersionUID = 1L;

	public AskModelCommitDialog(int checkoutedCount, Frame frame) {
		super("Check in objects", frame);
		setCaptionMessage("Would you like to check in files?");
		setMessage(NLS.bind("{0} files are checked out. They will be automatically checked in", Integer.valueOf(checkoutedCount)));
		JButton skipButton = new JButton(Messages.MSG_COMPONENT_SKIP);
		skipButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				m_userResponse = UserResponse.SKIP;
				// Skip disposes the dialog itself, which lets a caller blocked in
				// waitUntilUserResponse return.
				dispose();
				
			}
		});
		m_closeButton.setText(Messages.MSG_COMPONENT_CANCEL);
		m_closeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				m_userResponse = UserResponse.CANCEL;
				
			}
		});
		m_okButton.setText("Check in all");
		m_okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				m_userResponse = UserResponse.CHECK_IN_ALL;
				
			}
		});
		
		// Replaces the inherited button layout. The close button sits alone on the left, then a
		// pushing gap, then skip and OK share one split cell on the right, with 11-pixel side and
		// bottom insets.
		m_bottomPanel.removeAll();
		m_bottomPanel.setLayout(new MigLayout("fillx", "11[]push[]11", "0[]11"));
		m_bottomPanel.add(m_closeButton, "wmin button");
		
		
		m_bottomPanel.add(skipButton, "split, tag cancel");
		m_bottomPanel.add(m_okButton, "tag ok");
		
	}
	
	public UserResponse waitUntilUserResponse() throws InterruptedException {
		waitUntilDisposeRequested();
		return m_userResponse;
	}

}
