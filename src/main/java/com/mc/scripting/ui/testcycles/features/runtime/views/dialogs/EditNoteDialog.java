/*
 * Dialog with a labelled, wrapping text area and Save and Cancel buttons for entering a short
 * note. m_noteSaved is set only by Save, so getNote returns null after Cancel and the entered text
 * after Save, which lets callers tell a cancel from an empty note. Callers prefill the text with
 * setNote, call showDialog, and then read getNote.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.dialogs;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class EditNoteDialog extends DialogBase {

	private static final long serialVersionUID = 1L;
	
	protected boolean m_noteSaved = false;
	protected final JLabel m_noteLabel = new JLabel(Messages.MSG_COMPONENT_NOTE_2 + ":");
	protected final JButton m_saveButton;
	protected final JTextArea m_textArea;
	
	public EditNoteDialog(Frame pParent) {
		super(pParent, Messages.MSG_COMPONENT_NOTE, true);
		ComponentUtils.makeBold(m_noteLabel);
		
		m_textArea = new LimitedTextArea(250);
		m_textArea.setEditable(true);
		m_textArea.setBackground(Color.white);
		m_textArea.setLineWrap(true);
		// The scroll pane lets long notes scroll instead of growing the dialog.
		JScrollPane textAreaWrapper = new JScrollPane(m_textArea);
		ComponentUtils.makeWhite(textAreaWrapper);
		
		m_saveButton = new JButton(Messages.MSG_COMPONENT_SAVE_NOTE_2);
		m_saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
                handleSave();
			}
		});
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposes without setting m_noteSaved, so getNote will return null.
				dispose();
			}
		});

		JPanel buttonPanel = new JPanel(new MigLayout("fillx", "push[]0", "0[]0"));
		// The MigLayout tags mark the buttons as OK and Cancel so the layout can order them by
		// platform convention.
		buttonPanel.add(m_saveButton, "split, tag ok");
		buttonPanel.add(cancelButton, "tag cancel");
		
		setLayout(new MigLayout("fill", "10[]15", "10[]5[]8[]8"));
		setMinimumSize(new Dimension(350, 200));
		add(m_noteLabel, "wrap");
		add(textAreaWrapper, "gap 10, wrap, grow");
		add(buttonPanel, "wrap, growx");
		
	}
	
	@Override
	public void showDialog() {

		// Queued on the event thread so that, once the dialog is up, Save becomes the default
		// button triggered by Enter and takes focus.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				getRootPane().setDefaultButton(m_saveButton);
				m_saveButton.requestFocusInWindow();
			}
		});

		
		this.pack();
		centerInParent();
		this.setVisible(true);
	}
	
	public void setNote(String currentNote) {
		// A null note is shown as an empty box.
		m_textArea.setText(currentNote != null ? currentNote : "");
	}

	public String getNote() {
		if (m_noteSaved) {
			String enteredText = m_textArea.getText();
			return enteredText != null ? enteredText : "";
		}
		return null;
	}

	protected void handleSave() {
		m_noteSaved = true;
		dispose();
	}
	
}
