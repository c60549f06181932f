package com.mc.scripting.ui.common.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableInstanceController;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.scripting.ui.common.views.components.dialogs.SelectImplementationDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Implement model command
 */
public class ImplementModelFromExisting extends VersionedScriptingActionBase
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1676297236288413654L;

    // The parent script structure
    private final ImplementableFileCollectionModel<?> m_parentModel;

    // The attribute to implement
    private final String m_attributeValue;

    /**
     * Constructor
     * 
     * @param attributeValue The attribute to implement
     * @param parentModel The parent model
     * @param context ScriptingContext
     */
    public ImplementModelFromExisting(String attributeValue, ImplementableFileCollectionModel<?> parentModel,
        ScriptingContext context)
    {
        super(context, "Clone Existing Implementation...");

        if (attributeValue == null)
            throw new IllegalArgumentException("No attribute value specified");

        if (parentModel == null)
            throw new IllegalArgumentException("No parent model specified");

        m_parentModel = parentModel;
        m_attributeValue = attributeValue;
        // Disabled when no implementation exists yet, because there would be nothing to clone
        // from.
        setEnabled(canModify(m_parentModel, true) && !retrieveImplementedAttributeValues().isEmpty());
    }

    /**
     * @see com.mc.scripting.ui.common.actions.ScriptingActionBase#execute(java.awt.event.ActionEvent)
     */
    @Override
    protected void execute(ActionEvent e) throws Exception
    {
        // Display the dialog
        Collection<String> implementedAttributes = retrieveImplementedAttributeValues();
        SelectImplementationDialog selectImplementationDialog =
            new SelectImplementationDialog(implementedAttributes, m_context.getMainFrame());
        selectImplementationDialog.showDialog();

        // Blocks until the dialog is closed; the return value is true only when OK was pressed.
        boolean okClicked = selectImplementationDialog.waitUntilDisposeRequested();
        if (okClicked)
        {
            // Get the selected implementation
            String selectedAttributeValue = selectImplementationDialog.getSelectedAttributeValue();

            // Get the initial content
            String initialContent = retrieveContent(selectedAttributeValue);

            // Implement the model
            ImplementableFileModel newModel = implementFormExisting(initialContent);

            if (newModel != null)
            {
                // Retrieve the controller
                ImplementableInstanceController parentController =
                    (ImplementableInstanceController) ControllerUtils.resolveController(m_parentModel);

                if (parentController != null)
                {
                    // Open the editor for the new model
                    parentController.openEditor(newModel);
                }
            }
            else
                DialogUtils.showError("Unable to implement a model", m_context.getMainFrame());
        }
    }

    /**
     * Implements the new model from an existing script
     * 
     * @param initialContent The initial content
     * 
     * @return The Implementable script model
     */
    private ImplementableFileModel implementFormExisting(final String initialContent) throws Exception
    {
        // Reuses ImplementModel, so its global lock and its checkout and checkin also apply when
        // cloning.
        ImplementModel implementModel = new ImplementModel(m_attributeValue, m_parentModel, m_context);
        final ImplementableFileModel newModel = implementModel.implementModel();

        if (newModel != null)
        {
            // Set the initial content
            FileOperation setInitialContent =
                createFileOperation("set initial content", m_parentModel.getProject());

            setInitialContent.addFileUpdate(new Runnable()
            {
                public void run()
                {
                    newModel.setContent(initialContent);
                }
            });

            // The content is written through a file operation after the model already exists, so
            // it is a second, separate change.
            setInitialContent.commit();

            // Waiting for the commit before firing the update means listeners read the cloned
            // content and not the empty new model.
            setInitialContent.waitUntilCommitted();
            newModel.fireFileContentUpdate();
        }

        return newModel;
    }

    /**
     * Retrieves the initial content for a new implementation
     * 
     * @param attributeValue The attriburte value to clone from
     * 
     * @return The initial content
     */
    private String retrieveContent(String attributeValue)
    {
        // The first implemented model that lists the value supplies the content, in the order the
        // collection iterates.
        for (Iterator iterator = m_parentModel.getImplementedModels().iterator(); iterator.hasNext();)
        {
            ImplementableFileModel model = (ImplementableFileModel) iterator.next();
            if (model.getImplementedValues().contains(attributeValue))
                return model.getContent();
        }

        throw new RuntimeException("Implementation of attribute value " + attributeValue + " not found in "
            + m_parentModel);
    }

    /**
     * Retrieves a list of all implemented attributes for the supplied tag
     * 
     * @return A list of all implemented attributes for the supplied tag
     */
    @SuppressWarnings("rawtypes")
    private Collection<String> retrieveImplementedAttributeValues()
    {
        // A set removes duplicates when several models implement the same attribute value.
        Collection<String> result = new HashSet<String>();
        for (Iterator iterator = m_parentModel.getImplementedModels().iterator(); iterator.hasNext();)
        {
            ImplementableFileModel model = (ImplementableFileModel) iterator.next();
            result.addAll(model.getImplementedValues());
        }

        return result;
    }
}
