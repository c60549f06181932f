/*
 * Starts creation of a new transaction QOS policy file inside a given folder, as a
 * CreateFileInstance action. Its overrides give the base class three things: the naming dialog,
 * the controller class for the new file, and the generator that writes it. The generator reads the
 * name picked in the dialog built here.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.scheduler.PolicyDetail;
import com.mc.api.scheduler.codegen.PolicyGenerator;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.controllers.QOSTransactionPolicyController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class CreateTransactionQOSPolicy extends CreateFileInstance {

	protected ProjectModel m_projectModel;
	protected ScriptingContext context;

	/**
	 * Folder the policy is created in, used both for the known-names list and as the generator's
	 * target.
	 */
	protected final AFSDirectory m_folder;

	public CreateTransactionQOSPolicy(AFSDirectory name, TabManager tabManager, ProjectModel project, ScriptingContext context) {
		super("transaction policy", tabManager, project, context);
		m_projectModel = project;
		this.context = context;
		m_folder = name;
	}	
	
	/**
	 * Same as the other constructor with project and tab manager in swapped order; it only
	 * delegates.
	 */
	public CreateTransactionQOSPolicy(AFSDirectory folderPath, ProjectModel project, TabManager tabManager, ScriptingContext context) {
		this(folderPath, tabManager, project, context);
	}

	@Override
	protected EditInstanceDialog createNewInstanceDialog() {
		NewNamedInstanceDialog newDialog =  new NewNamedInstanceDialog(m_name, m_context);
		newDialog.setIcon(new ImageIcon(UIDefines.SIMG_MONITORING));
		newDialog.setCaption(Messages.MSG_COMPONENT_TRANSACTION_POLICY);
		// Passes the file names already present in the target folder to the dialog as known names.
		newDialog.setKnownNames(listFilenames(m_folder));
		return newDialog;
	}	

	@Override
	protected Class<? extends ScriptingController<?>> getNewControllerType() {
		return QOSTransactionPolicyController.class;
	}

	@Override
	protected void addGenerators(Collection<Generator> generator, EditInstanceDialog dialog) {
		// The cast holds only for the NewNamedInstanceDialog built in createNewInstanceDialog; any
		// other dialog type throws ClassCastException.
		String policyName = ((NewNamedInstanceDialog)dialog).getSelectedName();
		ArrayList<PolicyDetail> detail = new ArrayList<PolicyDetail>();
		// Builds a transaction-type policy for the chosen name in the current project, with an
		// empty detail list and empty lists and map, so the new file starts as an empty policy.
		PolicyGenerator generators = new PolicyGenerator(m_folder, policyName, "", 0, 0, m_projectModel.getOBProjectID(), "Transaction", detail, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new HashMap<>(), true);
		generator.add(generators);
	}
}
