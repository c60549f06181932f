/*
 * An action that creates a new transaction file. It shows a name dialog that rejects names already
 * in the target folder. It then gives one TransactionGenerator to the CreateFileInstance base and
 * names TransactionController as the controller type for the new instance. The target folder is
 * the owning group's directory when a group controller was given; otherwise it is the folder
 * passed in. In MAM mode the action name, the dialog caption and two generator arguments switch to
 * the timer variant.
 */
package com.mc.scripting.ui.monitoring.transactions.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.scheduler.codegen.TransactionGenerator;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.scripting.ui.monitoring.transactions.controllers.TransactionController;
import com.mc.scripting.ui.monitoring.transactions.components.editors.TransactionPanel;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;

import javax.swing.ImageIcon;

public class CreateTransaction extends CreateFileInstance {
    private static final long serialVersionUID = 1L;
    protected static final int SCHEDULE_WAIT_TIMEOUT = 30;
    protected final AFSDirectory m_folder;
    /**
     * Null when the four-argument constructor is used. When it is set, its model's directory
     * replaces m_folder both for the duplicate-name check and as the folder the generator writes
     * to.
     */
    protected TransactionGroupController m_transactionGroupController;

    public CreateTransaction(final AFSDirectory folderPath, final TabManager tabManager, final ProjectModel project,
                             final ScriptingContext context) {
        // The first argument to the base is "Timer" in MAM mode and "Transaction" otherwise.
        super(CommonUtils.isMAMMode() ? "Timer" : "Transaction", tabManager, project, context);
        m_folder = folderPath;
    }

    public CreateTransaction(final AFSDirectory folderPath, final ProjectModel project,
                             final TabManager tabManager, final ScriptingContext context,
                             final TransactionGroupController transactionGroupController) {
        this(folderPath, tabManager, project, context);
        this.m_transactionGroupController = transactionGroupController;
    }

    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
        final NewNamedInstanceDialog ret = new NewNamedInstanceDialog(m_name, m_context);
        ret.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
        if (CommonUtils.isMAMMode()) {
            ret.setCaption(Messages.MSG_COMPONENT_NEW_TIMER);
        }	else{
            ret.setCaption(Messages.MSG_COMPONENT_NEW_TRANSACTION);
        }

        // The folder is chosen the same way as in addGenerators, so duplicate names are checked
        // against the folder that will receive the file.
        AFSDirectory immediateFolder = null;
        if (m_transactionGroupController != null) {
            immediateFolder = m_transactionGroupController.getModel().getDirectory();
        } else {
            immediateFolder = m_folder;
        }
        ret.setKnownNames(listFilenames(immediateFolder));
        return ret;
    }

    @Override
    protected void addGenerators(final Collection<Generator> generators, final EditInstanceDialog dialog) {
        // The cast relies on the dialog being the NewNamedInstanceDialog that
        // createNewInstanceDialog built.
        final String transactionName = ((NewNamedInstanceDialog) dialog).getSelectedName();
        final AFSDirectory dir = m_transactionGroupController == null ? m_folder : m_transactionGroupController.getModel().getDirectory();
        final TransactionGenerator generator;
        // The two variants differ only in two string arguments: "Pag" with "N/A" in MAM mode, and
        // "One" with an empty string otherwise. The numeric arguments and the measure type are the
        // same in both.
        if (CommonUtils.isMAMMode()) {
            generator = new TransactionGenerator(dir, transactionName, 0,
                    TransactionPanel.MEASURE_TYPE_TRANSACTION, 0,
                    "Pag", 3,
                    0, "N/A");
        }	else{
            generator = new TransactionGenerator(dir, transactionName, 0,
                    TransactionPanel.MEASURE_TYPE_TRANSACTION, 0,
                    "One", 3,
                    0, "");
        }
        // Only one generator is added for the new transaction.
        generators.add(generator);
    }

    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType() {
        return TransactionController.class;
    }
}
