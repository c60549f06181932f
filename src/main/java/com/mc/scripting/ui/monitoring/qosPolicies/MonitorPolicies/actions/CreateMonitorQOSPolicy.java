package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.scheduler.PolicyDetail;
import com.mc.api.scheduler.codegen.PolicyGenerator;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.controllers.QOSMonitorPolicyController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Action that creates a new monitor policy file in a given folder and opens it with a
 * QOSMonitorPolicyController.
 */
public class CreateMonitorQOSPolicy extends CreateFileInstance {

    protected ProjectModel m_projectModel;
    protected ScriptingContext context;
    protected final AFSDirectory m_folder;

    public CreateMonitorQOSPolicy(AFSDirectory folderPath, TabManager tabManager, ProjectModel project, ScriptingContext context) {
        super("monitor policy", tabManager, project,context);
        m_projectModel = project;
        m_folder = folderPath;
    }

    /**
     * Same as the main constructor with the project and tab manager arguments swapped; both orders
     * build an identical action.
     */
    public CreateMonitorQOSPolicy(AFSDirectory folderPath, ProjectModel project, TabManager tabManager,
                                  ScriptingContext context) {
        this(folderPath, tabManager, project,context);
    }

    protected EditInstanceDialog createNewInstanceDialog() {
        // The dialog is given the names already in the folder, so a name that is already taken can
        // be rejected before any file is generated.
        NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
        newDialog.setIcon(new ImageIcon(UIDefines.SIMG_MONITORING));
        newDialog.setCaption(Messages.MSG_COMPONENT_MONITOR_POLICY);
        newDialog.setKnownNames(listFilenames(m_folder));
        return newDialog;
    }


    /**
     * Queues one PolicyGenerator for a new, empty policy under the name chosen in the dialog. The
     * cast assumes the dialog came from createNewInstanceDialog.
     */
    protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog) {

        String policyName = ((NewNamedInstanceDialog)dialog).getSelectedName();

        ArrayList<PolicyDetail> detail = new ArrayList<>();
        // The policy starts out blank: an empty string, two zero numbers, empty detail lists and
        // an empty map, tagged "Monitoring", under the project's OB project ID.
        PolicyGenerator generator = new PolicyGenerator(m_folder,
                                 policyName,
                                 "",
                                 0,
                                 0,
                                 m_projectModel.getOBProjectID(),
                                 "Monitoring",
                                 detail,
                                 new ArrayList<>(),
                                 new ArrayList<String>(),
                                 new ArrayList<String>(),
                                 new HashMap<String, String>(),
                                 true);
        generators.add(generator);
    }

    protected Class<? extends ScriptingController<?>> getNewControllerType() {
        return QOSMonitorPolicyController.class;
    }


}
