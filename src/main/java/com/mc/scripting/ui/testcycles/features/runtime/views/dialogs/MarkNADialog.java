/*
 * Reuses the note dialog for a not-applicable reason, changing only the prompt label and the save
 * button's text; getNote works unchanged.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.dialogs;

import com.mc.common.resource.Messages;

import java.awt.Frame;

public class MarkNADialog extends EditNoteDialog {

    private static final long serialVersionUID = 1L;

    public MarkNADialog(Frame parent) {
        super(parent);
        m_noteLabel.setText(Messages.MSG_COMPONENT_NOT_APPLICABLE_REASON + ":");
        m_saveButton.setText(Messages.MSG_COMPONENT_MARK_NA_2);
    }

}
