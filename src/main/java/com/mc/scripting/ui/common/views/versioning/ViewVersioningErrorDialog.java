/*
 * Modal dialog that shows a version-system error. The error's message is the caption beside an
 * error icon, and its details fill a read-only, scrollable text pane under a bold "Details:"
 * heading. A null error message throws IllegalArgumentException.
 */
package com.mc.scripting.ui.common.views.versioning;

import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

/**
 * <p>
 * <b>Title:</b> ViewVersioningErrorDialog.java
 * </p>
 *
 * <p>
 * <b>Description:</b> This is a system error dialog with details
 * </p>
 */
public class ViewVersioningErrorDialog extends ViewMessageDialog {

    private static final long serialVersionUID = 1L;

    public ViewVersioningErrorDialog(ErrorMessage errorMessage, Frame frame) {
        super("Version System Error", frame);
        if (errorMessage == null) {
            throw new IllegalArgumentException("No error message specified");
        }

        setModal(true);
        setCaptionIcon(CommonUIDefines.s_errorIcon32);

        setCaptionMessage(errorMessage.getMessage());

        JTextPane detailsPane = new JTextPane();
        detailsPane.setEditable(false);
        detailsPane.setText(errorMessage.getDetails());
        JScrollPane detailsPaneWrapper = new JScrollPane(detailsPane);

        JLabel detailsTitle = new JLabel("Details:");
        ComponentUtils.makeBold(detailsTitle);
        
        // Two rows with a gap of 5 between them: the heading, then the details pane. The pane asks
        // for 550 by 250 and grows to take any extra space.
        m_content.setLayout(new MigLayout("fill", "0[left]0", "0[]5[]0"));
        m_content.add(detailsTitle, "wrap");
        m_content.add(detailsPaneWrapper, "gap 5, width 550, height 250, grow, wrap");
    }

}
