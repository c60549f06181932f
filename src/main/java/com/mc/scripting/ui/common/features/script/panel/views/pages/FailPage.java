/*
 * Edits the failure message of a Fail command in a word-wrapping text area. Each document edit
 * copies the whole text to the command and fires a metadata change. doUpdateViewFromObject loads
 * the stored message between initializationStarted and initializationDone calls on the script
 * model. The Insert Variable button opens a tooltip that inserts into the text area.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class FailPage extends ElementInstancePageBase <Fail>{
	private static final long serialVersionUID = 1L;

	private final JTextArea m_messageArea;
	private InsertVariableTooltip m_insertVariableTooltip;

	public FailPage(final Fail command, ScriptViewModel scriptModel) {
		super(command, scriptModel);

		JLabel messageLabel = new JLabel("Failure details:");

		m_messageArea = new JTextArea();
		m_messageArea.setLineWrap(true);
		m_messageArea.setWrapStyleWord(true);

		// setText in doUpdateViewFromObject also triggers this listener, so loading a message
		// writes it straight back to the command.
		m_messageArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				command.setResultMessage(m_messageArea.getText());
				fireElementMetadataChanged(m_messageArea);
			}
		});

		final JButton addVariable = new RoundRectButton("Insert Variable...");
		addVariable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new tooltip is created on every click, and the field keeps only the most
				// recent one, which is the one cleanup releases.
				m_insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
				m_insertVariableTooltip.setDestination(m_messageArea);
				m_insertVariableTooltip.refreshView();
				m_insertVariableTooltip.showDialog(addVariable);
			}
		});

		JScrollPane messageAreaWrapper = new JScrollPane(m_messageArea);
		ComponentUtils.removeBorder(messageAreaWrapper);
		messageAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));


		setLayout(new MigLayout("fill", "9[]9", "9[]5[]5[]push"));
		ComponentUtils.makeWhite(this);
		add(messageLabel, "wrap");
		add(messageAreaWrapper, "gap 18, growx, h 100!, wrap");
		add(addVariable, "align right");
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Only the most recent tooltip is cleaned up, and the field is still null if the button
		// was never clicked.
		ComponentUtils.cleanup(m_insertVariableTooltip);
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		m_scriptModel.initializationStarted(this);
		m_messageArea.setText(m_model.getResultMessage());
		m_scriptModel.initializationDone(this);
	}
}
