/*
 * Modal dialog that asks a version-system question. The question becomes the caption beside a
 * question icon, and the details appear as a wrapped label below it. Both strings are required:
 * null for either throws IllegalArgumentException, after the base dialog has already been
 * constructed.
 */
package com.mc.scripting.ui.common.views.versioning;

import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Frame;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * <p> 
 * <b>Title:</b> AskVersioningConfirmationDialog.java
 * </p>
 *
 * <p>
 * <b>Description:</b>
 * This is a version system question dialog with details
 * </p>
 */
public class AskVersioningConfirmationDialog extends AskConfirmationDialog {

    private static final long serialVersionUID = 1L;

    public AskVersioningConfirmationDialog(String question, String details, Frame frame) {
        super("Version System Question", frame);
        if (question == null) {
            throw new IllegalArgumentException("No question message caption specified");
        }
        if (details == null) {
            throw new IllegalArgumentException("No details body specified");
        }

        setModal(true);
        setCaptionIcon(CommonUIDefines.s_questionIcon32);
        setCaptionMessage(question);

        JLabel warningBodyLabel = new JLabel();
        // The details are wrapped for this label with 300 as the width argument, so long text
        // becomes several lines rather than one wide label.
        warningBodyLabel.setText(TextUtils.wrapLabelText(warningBodyLabel, details, 300));

        m_content.setLayout(new MigLayout("fill", "10[left]10", "0[]0"));
        m_content.add(warningBodyLabel, "");
    }

}
