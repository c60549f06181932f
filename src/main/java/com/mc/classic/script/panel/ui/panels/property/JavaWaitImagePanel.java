/*
 * Extends the wait-image property page with an image-name field and a generate-code button, and
 * finds the Java command that owns the branch so names can be checked against that command's
 * branches. jbInit builds the extra controls after the base ones, and setPropertyDialog relabels
 * the dialog's save button and label field for code generation. The button's handler validates the
 * entered name, showing an error dialog when it is blank or already taken.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.ui.components.property.PropertyDialog;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.common.resource.Messages;
import com.mc.script.IBranchLink;
import com.mc.studio.DialogCommon;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * JavaWaitImagePanel - wait-image panel of a Java command with a code generation button
 */
public class JavaWaitImagePanel extends WaitImagePanel {


	JLabel m_imageName;
	JTextField m_editNameText;
	JButton m_btnGenCode;
	JavaPanel m_javaPanel;
	JavaCommand m_javaCommand;
	PropertyDialog m_propDiag;

	public JavaWaitImagePanel(BranchWaitImage waitBranch){
		super(waitBranch);

		// The branch's visual element is cast to JavaCommand, so this page needs a branch that
		// belongs to a Java command.
		m_javaCommand =  (JavaCommand) waitBranch.getElementVisual();


	}


	protected void jbInit() throws Exception {
		// The base components are built first and the extra name field, label and button
		// afterwards.
		super.jbInit();
		m_imageName = new JLabel();
		m_editNameText = new JTextField();
		m_editNameText.setText(Messages.MSG_COMPONENT_IMAGE1_3);
		m_btnGenCode   = new JButton();

        m_imageName.setText(Messages.MSG_COMPONENT_IMAGE_NAME_);
        m_btnGenCode.setText(Messages.MSG_COMPONENT_GET_CODE);
        m_btnGenCode.setToolTipText(Messages.MSG_COMPONENT_GENERATE_CODE_IN_THE_CURSOR_POSITION);

        m_btnGenCode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_codegen_actionPerformed(e);
            }
        });
	}

	public void m_codegen_actionPerformed(ActionEvent e) {

		// Returns after the error dialog when the name is blank or already used.
		if(checkNameConflict(m_editNameText.getText())) return;

	}
	@Override
	public void cleanup() {

	}


	private boolean checkNameConflict(String newName) {
        // make sure name is not blank & unique
        if (newName.trim().equals("")) {
            DialogCommon dialogCommon = m_javaCommand.getMetaScriptModel().getMainFrame().getDialogCommon();
            dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
            return true;
        }
        IBranchLink[]   branches    = m_javaCommand.getUtilBranches();
        for(int iBranch=0; iBranch<branches.length; iBranch++) {
            BranchObject branch = (BranchObject)branches[iBranch];
            // Exact, case-sensitive match against each branch's toString.
            if (branch.toString().equals(newName))  {
                DialogCommon dialogCommon= m_javaCommand.getMetaScriptModel().getMainFrame().getDialogCommon();
                dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
                return true;
            }
        }
        return false;
    }

	public void setCodeGenPanel(JavaPanel javPane){
		m_javaPanel = javPane;
	}

	public void setPropertyDialog(PropertyDialog2 dialog){
        // PropertyDialog2 is accepted and stored as a PropertyDialog, so it must extend that type;
        // the dialog's buttons are relabelled before it is stored.
        dialog.getSaveCloseButton().setText(Messages.MSG_COMPONENT_GENERATE_CODE_3);
        dialog.getLabelTextField().setText(Messages.MSG_COMPONENT_IMAGE1_4);
        m_propDiag = dialog;
    }

}
