/*
 * Modal dialog that shows a version-system warning, with the caption beside a warning icon and the
 * body passed to the base dialog's setMessage. Both strings are required, and null for either
 * throws IllegalArgumentException.
 */
package com.mc.scripting.ui.common.views.versioning;

import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;

import java.awt.Frame;

public class ViewVersioningWarningDialog extends ViewMessageDialog {

    private static final long serialVersionUID = 1L;

    public ViewVersioningWarningDialog(String warningCaption, String warningBody, Frame frame) {
        super("Version System Warning", frame);
        if (warningCaption == null) {
            throw new IllegalArgumentException("No warning message caption specified");
        }
        if (warningBody == null) {
            throw new IllegalArgumentException("No warning message body specified");
        }

        setModal(true);
        setCaptionIcon(CommonUIDefines.s_warningIcon32);
        setCaptionMessage(warningCaption);

        setMessage(warningBody);
    }

}
