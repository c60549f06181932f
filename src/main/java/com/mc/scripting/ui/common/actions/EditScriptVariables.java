/*
 * Menu action that opens a variables dialog for a parametrized script and writes the edited
 * variables back through a file operation once the user confirms. The base class calls
 * createEditDialog to build the dialog and handleDialogDisposed when the dialog closes. Only an OK
 * close leads to saveNewVariables, which registers the setter as a file update and commits it.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.views.components.dialogs.EditVariablesDialog;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * Command for editing script parameters
 */
public class EditScriptVariables extends EditInstanceProperties
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    // Script to edit
    protected final ParametrizedInstanceContainer m_script;

    /**
     * Constructor
     * 
     * @param script the script
     * @param controller the controller
     */
    public EditScriptVariables(ParametrizedInstanceContainer script, VersionedScriptingController<?> controller,
        ScriptingContext context)
    {
        super("Edit Variables...", controller, context);
        if (script == null)
            throw new IllegalArgumentException("No script specified");

        m_script = script;
        // The enabled state is computed once, at construction, from canModify on the controller.
        setEnabled(canModify(controller));
    }

    /**
     * @see com.mc.scripting.ui.common.actions.EditInstanceProperties#createEditDialog(ActionEvent)
     */
    @Override
    protected EditInstanceDialog createEditDialog(ActionEvent e)
    {
        Collection<ScriptParameter<?>> variables = m_script.getScriptVariables();

        // Scripts whose runtime class simple name contains "Testcycle" get the four-argument
        // dialog with both flags false, and every other container gets the two-argument form. The
        // check uses the concrete class, so a subclass named MyTestcycleScript also matches.
        EditInstanceDialog dialog =
            m_script.getClass().getSimpleName().contains("Testcycle") ? new EditVariablesDialog(variables, m_context,
                                                                                    false, false) :
                                                                        new EditVariablesDialog(variables, m_context);
        return dialog;
    }

    /**
     * @see com.mc.scripting.ui.common.actions.EditInstanceProperties#handleDialogDisposed(com.mc.ui.framework.components.dialogs.EditInstanceDialog)
     */
    @Override
    protected void handleDialogDisposed(EditInstanceDialog dialog)
    {
        if (dialog.isOkClicked())
        {
            // The cast holds because createEditDialog only returns EditVariablesDialog instances.
            saveNewVariables(((EditVariablesDialog) dialog).getNewVariables());
        }
    }

    /**
     * Saves the new variables
     * 
     * @param newVariables new variables
     */
    private void saveNewVariables(final Collection<ScriptParameter<?>> newVariables)
    {
        // Start the file change session
        FileOperation fileOperation = m_script.getProject().getFileSystem().createFileOperation("save variables");
        fileOperation.addFileUpdate(new Runnable()
        {
            public void run()
            {
                // The setter runs inside a queued file update rather than directly, so the change
                // is registered with the "save variables" session before commit is called.
                m_script.setScriptVariables(newVariables);
            }
        });
        fileOperation.commit();
    }
}
