/*
 * Wraps the project import wizard in a dialog. The constructor checks its arguments, builds an
 * ImportProjectWizardModel and an MCWizard around it, and makes the wizard the whole content while
 * hiding the dialog's own bottom panel. Wizard close and cancel events map to handleOK and
 * handleCancel. handleCancel also tells the ImportProject action to cancel.
 */
package com.mc.scripting.ui.common.views.impex;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.ImportProject;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.wizard.MCWizard;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.pietschy.wizard.WizardEvent;
import org.pietschy.wizard.WizardListener;

public class ImportProjectDialog extends EditInstanceDialog {

	private static final long serialVersionUID = 1L;
	
	private final ImportProject m_importProject;

	public ImportProjectDialog(ImportProject importProject, ScriptingContext context) {
		super("Import Project", true);
		
		// Null arguments are rejected before the wizard model is built.
		if (importProject == null) {
			throw new IllegalArgumentException("No import project specified");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		
		ImportProjectWizardModel importWizardModel = new ImportProjectWizardModel(importProject, context);
	    MCWizard wizard = new MCWizard(importWizardModel);
		
		wizard.setTitleComponentVisible(false);
		wizard.setOverviewVisible(false);
		wizard.setPreferredSize(new Dimension(450, 200));
		wizard.setDefaultExitMode(2);
		
		
		// A close from the wizard confirms the dialog. A cancel reaches the overridden
		// handleCancel below, so the import action is cancelled too.
		wizard.addWizardListener(new WizardListener() {
			
			@Override
			public void wizardClosed(WizardEvent e) {
				handleOK();
			}
			
			@Override
			public void wizardCancelled(WizardEvent e) {
				handleCancel();
			}
		});
		
		setCaption("Import Project");
		setHelp(""); 
		setIcon(ScriptingUIDefines.s_projectIcon24);
		
		m_bottomPanel.setVisible(false);

		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(wizard, BorderLayout.CENTER);
		
		m_importProject = importProject;
	}
	
	public void showDialog() {
		super.showDialog();
		
		// Posted to run after the dialog is shown, so the root pane ends up with no default button
		// for Enter to activate.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				getRootPane().setDefaultButton(null);
			}
		});
	}
	
	@Override
	protected void handleCancel() {
		// The import action is cancelled before the dialog's own cancel handling runs.
		m_importProject.cancel();
		
		super.handleCancel();
	}
}
