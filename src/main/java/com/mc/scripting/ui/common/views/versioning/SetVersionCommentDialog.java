/*
 * Dialog for entering a version comment for a named instance. A length-limited, line-wrapping text
 * area in a scroll pane replaces the base content, and the OK button is relabelled Save. Callers
 * prefill the text with setSelectedComment and read it back with getSelectedComment.
 */
package com.mc.scripting.ui.common.views.versioning;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.eclipse.osgi.util.NLS;

public class SetVersionCommentDialog extends AskConfirmationDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Upper limit on comment length, passed to LimitedTextArea.
     */
    private static final int MAX_COMMENT_SIZE = 1000;

    private final JTextArea m_commentField;

    public SetVersionCommentDialog(String dialogTitle, String instnaceName, JFrame parent) {
        super(dialogTitle, parent);

        m_commentField = new LimitedTextArea(MAX_COMMENT_SIZE);
        m_commentField.setEditable(true);
        m_commentField.setBackground(Color.white);
        m_commentField.setLineWrap(true);

        JScrollPane textAreaWrapper = new JScrollPane(m_commentField);
        textAreaWrapper.setPreferredSize(new Dimension(160, 100));
        ComponentUtils.makeWhite(textAreaWrapper);

        setCaptionIcon(ScriptingUIDefines.s_commentIcon32);
        // NLS.bind substitutes the instance name for {0}, so the caption reads as that name
        // followed by "'s comment:".
        setCaptionMessage(NLS.bind("{0}'s comment:", instnaceName));

        // Modality is switched off here and back on at the end of the constructor, so the dialog
        // ends up modal.
        setModal(false);

        m_okButton.setText(Messages.MSG_COMPONENT_SAVE);
        m_okButton.setToolTipText("Save comment");

        // Discards whatever the base dialog placed in the content panel before the text area is
        // added.
        m_content.removeAll();
        m_content.setLayout(new BorderLayout());
        m_content.add(textAreaWrapper, BorderLayout.CENTER);

        setModal(true);
    }
    
    @Override
    public void requestFocus() {
        super.requestFocus();
        
        // After the base focus request, focus moves into the text area so typing goes straight
        // into the comment.
        m_commentField.requestFocusInWindow();
    }
    
    public void setSelectedComment(String comment) {
        m_commentField.setText(comment);
    }
    
    public String getSelectedComment() {
        return m_commentField.getText();
    }

}
