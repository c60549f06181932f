package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *	Check in dialog to ask user for the check in comment
 */
public class CheckinCommentDialog extends AskConfirmationDialog
{
	private static final long serialVersionUID = 1L;

	/** Maximum length of the check in comment */
	private static final int CHECKIN_COMMENT_LENGTH = 300;

	// --------------------------------------------------------------------------------------
	// PRIVATE MEMBERS
	// --------------------------------------------------------------------------------------

	/** Text area for entering comment */
	private final JTextArea m_checkinComment;

	// --------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------

	public CheckinCommentDialog(JFrame parent)
	{
		super("Check In Comment", parent);

		// The text area stops input at 300 characters.
		m_checkinComment = new LimitedTextArea(CHECKIN_COMMENT_LENGTH);

		m_checkinComment.setWrapStyleWord(true);
		m_checkinComment.setLineWrap(true);

		JScrollPane commentWrapper = new JScrollPane(m_checkinComment);
		commentWrapper.setMinimumSize(new Dimension(300, 100));

		setCaptionMessage("Enter comment for this check in:");
		setOKCaption(Messages.MSG_COMPONENT_CHECK_IN);

		setMinimumSize(new Dimension(350, 120));
		setResizable(false);

		// replace the dialog content with the comment text area
		m_content.removeAll();
		m_content.setLayout(new BorderLayout());
		m_content.add(commentWrapper, BorderLayout.CENTER);
	}

	// --------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// --------------------------------------------------------------------------------------

	/**
	 * Set the focus to the text field, so the user can start typing immediately
	 */
	@Override
	public void requestFocus()
	{
		super.requestFocus();
		// The focus request is made after the dialog's own, so typing starts in the comment area.
		m_checkinComment.requestFocusInWindow();
	}

	/**
	 * @return get the check in comment entered by the user
	 */
	public String getCheckinComment()
	{
		return m_checkinComment.getText();
	}

}
