/*
 * Hosts the project export wizard inside a dialog. The constructor checks both arguments, builds
 * an ExportProjectWizardModel and an MCWizard around it, makes the wizard the whole content area
 * and hides the dialog's own bottom panel. Wizard close and cancel events are routed to the
 * dialog's handleOK and handleCancel. The overridden handleCancel also calls cancel on the
 * ExportProject before the normal dialog cancel runs.
 */
package com.mc.scripting.ui.common.views.impex;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.ExportProject;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.wizard.MCWizard;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.pietschy.wizard.WizardEvent;
import org.pietschy.wizard.WizardListener;

public class ExportProjectDialog extends EditInstanceDialog {

	private static final long serialVersionUID = 1L;
	
	private final ExportProject m_exportProject;

	public ExportProjectDialog(ExportProject exportProject, ScriptingContext context) {
		super("Export Project", true);
		
		// Both arguments are checked before the wizard model is built, so a null argument throws
		// IllegalArgumentException and no wizard pages are created.
		if (exportProject == null) {
			throw new IllegalArgumentException("No export project specified");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		
		ExportProjectWizardModel importWizardModel = new ExportProjectWizardModel(exportProject, context);
	    MCWizard wizard = new MCWizard(importWizardModel);
		
		wizard.setTitleComponentVisible(false);
		wizard.setOverviewVisible(false);
		wizard.setPreferredSize(new Dimension(450, 200));
		wizard.setDefaultExitMode(2);
		
		
		// A close from the wizard confirms the dialog. A cancel goes through the overridden
		// handleCancel below, so the export action is told to cancel as well.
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
		
		setCaption("Export Project");
		setHelp(""); 
		setIcon(ScriptingUIDefines.s_projectIcon24);
		
		// The dialog's own bottom panel is hidden, leaving the wizard's buttons as the only
		// navigation.
		m_bottomPanel.setVisible(false);

		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(wizard, BorderLayout.CENTER);
		
		m_exportProject = exportProject;
	}
	
	public void showDialog() {
		super.showDialog();
		
		// Clearing the default button is posted to run after the dialog is shown, so the root pane
		// ends up with no default button that Enter could activate.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				getRootPane().setDefaultButton(null);
			}
		});
	}
	
	@Override
	protected void handleCancel() {
		// The export action is cancelled first, then the dialog's normal cancel handling runs.
		if (m_exportProject != null) {
			m_exportProject.cancel();
		}
		
		super.handleCancel();
	}
}
