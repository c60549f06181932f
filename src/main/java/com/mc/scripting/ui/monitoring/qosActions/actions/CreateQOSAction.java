/*
 * Creates a new alert file in a given folder. It asks for a name in a dialog that knows the
 * folder's existing file names, then queues one AlertGenerator built from that name and fixed
 * defaults. QOSActionController is given as the controller type for the result.
 */
package com.mc.scripting.ui.monitoring.qosActions.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.scheduler.codegen.AlertGenerator;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.qosActions.controllers.QOSActionController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;

import javax.swing.ImageIcon;

public class CreateQOSAction extends CreateFileInstance {
    /**
     * Message templates passed to the generated alert.
     */
    public static final String ERROR_CAT_SUBCAT_SEV = "Error: %sev";
    public static final String ERROR_CAT_SUBCAT_SEV_DESC = "Error: %sev %desc";
    ProjectModel m_projectModel;
    ScriptingContext context;
    /**
     * Folder where the alert is generated; the dialog treats its existing file names as taken.
     */
    protected final AFSDirectory m_folder;
    /**
     * Ctor.
     *
     * @param folder     - author file path
     * @param tabManager - tab manager (to open editor)
     * @param project    - project
     * @param context    - scripting context
     */
    public CreateQOSAction(AFSDirectory folder, TabManager tabManager, ProjectModel project, ScriptingContext context) {
        // The base action is labelled Alert. The folder and project are kept for the dialog and
        // the generator.
        super("Alert", tabManager, project, context);
        m_projectModel = project;
        m_folder = folder;
    }

    /**
     * Takes the same arguments as the main constructor with project and tab manager swapped, and
     * only reorders and delegates.
     */
    public CreateQOSAction(AFSDirectory folderPath, ProjectModel project, TabManager tabManager, ScriptingContext context) {
        this(folderPath, tabManager, project, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
        NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
        final ImageIcon icon = new ImageIcon(UIDefines.SIMG_MONITORING);
        newDialog.setIcon(icon);
        newDialog.setCaption("Alert");
        // Complain if files with the same name exist
        newDialog.setKnownNames(listFilenames(m_folder));
        return newDialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog) {
        // The dialog comes from createNewInstanceDialog, which builds a NewNamedInstanceDialog, so
        // the cast holds for it. The name chosen there becomes the alert name.
        String actionName = ((NewNamedInstanceDialog) dialog).getSelectedName();
        // Apart from the folder, the name and the two message templates, every argument is a fixed
        // literal.
        AlertGenerator generator = new AlertGenerator(m_folder, actionName, "", ERROR_CAT_SUBCAT_SEV_DESC, 0, ERROR_CAT_SUBCAT_SEV, 0, false, false, true, false, "", 0);
        generators.add(generator);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType() {
        // Names QOSActionController as the controller class for instances this action creates.
        return QOSActionController.class;
    }

}
