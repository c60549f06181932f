/*
 * Edits the message text of a SendSMS element in a text area limited to a maximum length, with a
 * button that inserts a script variable at the text area. Every change to the text area's document
 * stores the full text in the element and fires a content change. doUpdateViewFromObject loads the
 * element's text into the area, and that setText goes through the same listener. Under the text
 * area, a gray note points the user to another command for sending an application link.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.SendSMS;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class SendSmsPage extends ElementInstancePageBase<SendSMS> {

	private static final long serialVersionUID = 1L;
	/**
	 * This limit is passed to LimitedTextArea.
	 */
	private static final int MAX_SMS_LENGTH = 160;
	private final JTextArea m_smsTextArea;
	
	@SuppressWarnings("serial")
	public SendSmsPage(final SendSMS sendSms, ScriptViewModel scriptModel) {
		super(sendSms, scriptModel);
		
		JLabel sendSmsLabel = new JLabel("SMS text to send:");
		m_smsTextArea = new LimitedTextArea(MAX_SMS_LENGTH);
		m_smsTextArea.setLineWrap(true);
		m_smsTextArea.setWrapStyleWord(true);
		m_smsTextArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// This listener has no initialization check, so the setText in
				// doUpdateViewFromObject also stores the text and fires a content change.
				sendSms.settextSMS(m_smsTextArea.getText());
				fireContentChanged(sendSms);
			}
		});
		
		final JButton addVariableButton = new RoundRectButton("Insert Variable...");
		addVariableButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click creates a fresh tooltip that targets the SMS text area and is
				// anchored to the button.
				InsertVariableTooltip insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
				insertVariableTooltip.setDestination(m_smsTextArea);
				insertVariableTooltip.refreshView();
				insertVariableTooltip.showDialog(addVariableButton);
			}
		});
		
		// The "<html>" prefix makes the JLabel render its text as HTML, which lets the long note
		// wrap within the layout width.
		JComponent uploadAppComment = new JLabel("<html>Note: use Upload Application command to send an SMS with a URL to your application.");
		uploadAppComment.setForeground(Color.gray);
		
		JScrollPane textAreaWrapper = new JScrollPane(m_smsTextArea);
		ComponentUtils.removeBorder(textAreaWrapper);
		textAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		// Four rows: the label, the fixed-height text area, the right-aligned button, and the
		// note, with a push gap after the note.
		setLayout(new MigLayout("fill", "9[]9", "9[]5[]5[]0[]push"));
		ComponentUtils.makeWhite(this);
		add(sendSmsLabel, "wrap");
		add(textAreaWrapper, "gap 18, growx, h 100!, wrap");
		add(addVariableButton, "align right, wrap");
		add(uploadAppComment, "hmin 40");
	}

	@Override
	public String getPageName() {
		return "Send SMS";
	}
	
	@Override
	public void cleanup() {
		// No extra resources are held, so cleanup only delegates to the base class.
		super.cleanup();
	}
	
	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		// This replaces the whole document. The listener therefore sees the change and writes the
		// same text back to the element.
		m_smsTextArea.setText(m_model.gettextSMS());
	}
}
