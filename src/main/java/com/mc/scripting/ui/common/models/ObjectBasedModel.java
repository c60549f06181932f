package com.mc.scripting.ui.common.models;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.obmodel.DataObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.DummyVersioningSupport;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/** Base class for models constructed from an object based model.*/
public abstract class ObjectBasedModel<T extends DataObject> implements ContainerModel
{
    protected final T m_dataObject;
    protected final ProjectModel m_project;
    protected final AtomicBoolean m_isRemoved = new AtomicBoolean(false);

    /**
     * Both the data object and the project are required.
     */
    protected ObjectBasedModel(T dataObject, ProjectModel project)
    {
        if (dataObject == null)
        {
            throw new IllegalArgumentException("No data oject specified");
        }

        if (project == null)
        {
            throw new IllegalArgumentException("No project specified");
        }

        m_dataObject = dataObject;
        m_project = project;
    }

    /** Object based models have nothing to write to disk; always succeeds. */
    public boolean generateToDisk()
    {
        return true;
    }
    /** Gets the underlying data object. */
    public T getDataObject()
    {
        return m_dataObject;
    }

    /** Gets the data object ID
     *
     * @return a negative value if model was not yet written to server
     */
    public int getDataObjectID()
    {
        return m_dataObject.getObjectID();
    }

    /** Waits for the data object to become available and checks that it got a valid ID. */
    public void waitUntilCreated()
    {
        try
        {
            // Waits up to 15 in the data object's time unit; a failure is logged, and only the ID
            // check below decides success.
            m_dataObject.waitAvailable(15);
        }
        catch (Exception e)
        {
            Log.error(e);
        }
        // A negative ID means the object was never written to the server.
        if(m_dataObject.getObjectID() < 0)
        {
            throw new IllegalStateException("Testcycle has negative ID");
        }
    }
    /** {@inheritDoc} */
    public ProjectModel getProject()
    {
        return m_project;
    }

    /** @return "{@link DataObject#getClass()}:{@link DataObject#getObjectID()}". */
    public String getRelativePath()
    {
        // Example: a data object of class x.Y with ID 7 gives "x.Y:7"; the path changes once a
        // real ID is assigned.
        return m_dataObject.getClass().getName() + ':'+ m_dataObject.getObjectID();
    }

    /** {@inheritDoc} */
    public boolean isRemoved()
    {
        return m_isRemoved.get();
    }

    /** {@inheritDoc} */
    public void remove() throws IOException
    {
        // The compare-and-set means delete runs at most once, even with concurrent calls.
        if (m_isRemoved.compareAndSet(false, true))
        {
            m_dataObject.delete();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void unloadModel()
    {
    }

    /** {@inheritDoc} */
    public VersioningSupport getVersioning()
    {
        // A new dummy versioning object is returned on every call.
        return new DummyVersioningSupport(m_project);
    }

    @Override
    public String toString()
    {
        return "[OB model: " + m_dataObject + "]";
    }

    @Override
    public boolean isCheckedOutCascade() throws VersionControlException
    {
        // Always reports checked out, since these models are not version controlled.
        return true;
    }
}
