package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSException;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableInstanceController;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implement model command
 */
public class ImplementModel extends VersionedScriptingActionBase
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1676297236288413654L;

    // Used to prevent multiple code implementation at once
    private static final ReentrantLock s_modelImplementationLock = new ReentrantLock();

    // The parent script structure
    private final ImplementableFileCollectionModel<?> m_parentModel;

    // The attribute to implement
    private final String m_attributeValue;

    /**
     * Constructor
     * 
     * @param attributeValue The attribute to implement
     * @param parentModel The parent model
     * @param context The context
     */
    public ImplementModel(String attributeValue, ImplementableFileCollectionModel<?> parentModel,
        ScriptingContext context)
    {
        super(context, Messages.MSG_COMPONENT_IMPLEMENT);

        if (attributeValue == null)
            throw new IllegalArgumentException("No attribute value specified");

        if (parentModel == null)
            throw new IllegalArgumentException("No parent model specified");

        m_parentModel = parentModel;
        m_attributeValue = attributeValue;
        // The second argument to canModify is passed as true here, the same as in
        // ImplementModelFromExisting.
        setEnabled(canModify(m_parentModel, true));
    }

    /**
     * Implement the model
     * 
     * @return The implemented model
     * @throws Exception Thrown if handling has failed
     */
    public ImplementableFileModel implementModel() throws Exception
    {
        // Make sure that that the code is not implemented in multiple places
        // at once
        try
        {
            // lock() sits inside the try, so if it throws, the finally block calls unlock() on a
            // lock this thread does not hold.
            s_modelImplementationLock.lock();
            VersioningSupport versioning = m_parentModel.getVersioning();

            // Implement the model
            ImplementableFileModel newModel = null;

            if (versioning.isVersioned())
            {
                versioning.checkOut();
                // Checking out can fail without throwing. That is reported, and null is returned,
                // which execute() shows as an error.
                if (versioning.isCheckedOut())
                {
                    newModel = implementModel(newModel);
                    // Checks in with an empty message. If implementation fails, the checkin still
                    // runs.
                    versioning.checkIn("");
                }
                else
                    m_context.reportException("Unable to implement a model",
                                     new Throwable("Unable to checkout " + versioning));
            }
            else
            {

                newModel = implementModel(newModel);
            }

            return newModel;
        }
        finally
        {
            s_modelImplementationLock.unlock();
        }
    }

    /**
     * Handles the implementation
     * 
     * @param newModel The model
     * 
     * @return The implementable model
     */
    private ImplementableFileModel implementModel(ImplementableFileModel newModel) throws AFSException
    {
        // An IOException is reported here and then returns the null passed in. AFSException
        // propagates to the caller.
        try
        {
            newModel = m_parentModel.implementModel(m_attributeValue);
        }
        catch (IOException e)
        {
            m_context.reportException("Unable to implement a model", e);
        }

        return newModel;
    }

    /**
     * @see com.mc.scripting.ui.common.actions.ScriptingActionBase#execute(java.awt.event.ActionEvent)
     */
    @Override
    protected void execute(ActionEvent e) throws Exception
    {
        // Implement the model
        ImplementableFileModel newModel = implementModel();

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
