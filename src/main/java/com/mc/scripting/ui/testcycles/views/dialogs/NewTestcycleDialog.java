package com.mc.scripting.ui.testcycles.views.dialogs;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.testcycles.views.wizard.NewTestcycleWizardModel;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.wizard.MCWizard;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardEvent;
import org.pietschy.wizard.WizardListener;

/**
 * Modal dialog that hosts the new test cycle wizard in place of the dialog's own buttons.
 */
public class NewTestcycleDialog extends EditInstanceDialog
{
	private static final long serialVersionUID = 1L;

	public NewTestcycleDialog(NewTestcycleWizardModel wizardModel, ScriptingContext context)
	{
		super(Messages.MSG_COMPONENT_TESTCYCLE, true);
		
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		
		if (wizardModel == null)
		{
			throw new IllegalArgumentException("No wizard model specified");
		}
		
		final Wizard wizard = new MCWizard(wizardModel);
		
		// Hide the default page list
		wizard.setOverviewVisible(false);
		wizard.setPreferredSize(new Dimension(650, 500));
		
		wizard.setDefaultExitMode(2);
		// Closing the wizard maps to the dialog's OK handling, and cancelling maps to cancel
		// handling.
		wizard.addWizardListener(new WizardListener()
		{
			@Override
			public void wizardClosed(WizardEvent e)
			{
				handleOK();
			}
			
			@Override
			public void wizardCancelled(WizardEvent e)
			{
				handleCancel();
			}
		});
		
		// The wizard provides its own buttons, so hide the dialog's panels
		this.m_topPanel.setVisible(false);
		// Both panels are hidden, so the wizard's own buttons are the only way to finish or
		// cancel.
		this.m_bottomPanel.setVisible(false);
		
		// Set up the layout and add the wizard.
		this.m_contentPanel.setLayout(new BorderLayout());
		this.m_contentPanel.add(wizard, BorderLayout.CENTER);
	}

	@Override
	public void showDialog()
	{
		// The default button is cleared after super.showDialog() has run, so the dialog's
		// default-button setup cannot be reapplied over the cleared value.
		super.showDialog();


		// Clear the default button so no button is triggered by default.
		// Queued with invokeLater so it runs after pending events that could reset it.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				getRootPane().setDefaultButton(null);
			}
		});
	}
}
