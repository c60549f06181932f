/*
 * Action that creates a new transaction group file in a given folder. createNewInstanceDialog
 * builds a name dialog that knows the folder's existing file names. addGenerators turns the chosen
 * name into a TransactionGroupGenerator for that folder. getNewControllerType names
 * TransactionGroupController for the new instance.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.scheduler.codegen.TransactionGroupGenerator;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;

import javax.swing.ImageIcon;

public class CreateTransactionGroup extends CreateFileInstance {

	private static final long serialVersionUID = 1L;

	protected static final int SCHEDULE_WAIT_TIMEOUT = 30;

	/**
	 * Target folder for both the known-name list and the generated file; it is set once in the
	 * constructor.
	 */
	protected final AFSDirectory m_folder;

	public CreateTransactionGroup(AFSDirectory name, TabManager tabManager,
			ProjectModel project, ScriptingContext context) {
		super("Transaction Group", tabManager, project, context);

		m_folder = name;
	}

	/**
	 * Same as the other constructor with project and tab manager swapped in the parameter list; it
	 * forwards so that m_folder is set in one place.
	 */
	public CreateTransactionGroup(AFSDirectory folderPath, ProjectModel project,
			TabManager tabManager, ScriptingContext context) {
		this(folderPath, tabManager, project, context);
	}

	@Override
	protected EditInstanceDialog createNewInstanceDialog() {
		NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name,
				m_context);

		newDialog.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
		newDialog.setCaption(Messages.MSG_COMPONENT_NEW_TRANSACTION_GROUP);

		newDialog.setKnownNames(listFilenames(m_folder));
		return newDialog;
	}

	@Override
	protected void addGenerators(Collection<Generator> generators,
			EditInstanceDialog dialog) {
		// The cast holds when the dialog is the NewNamedInstanceDialog built by
		// createNewInstanceDialog; any other dialog type throws ClassCastException here.
		String transactionGroupName = ((NewNamedInstanceDialog) dialog)
				.getSelectedName();
		// Only the folder and the name vary; the four numeric arguments are always 0.
		TransactionGroupGenerator generator = new TransactionGroupGenerator(
				m_folder, transactionGroupName, 0, 0, 0, 0);
		generators.add(generator);
	}

	@Override
	protected Class<? extends ScriptingController<?>> getNewControllerType() {
		return TransactionGroupController.class;
	}

}
