package com.mc.scripting.ui.common.models;

import com.mc.afsclient.AFSFile;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.Collection;

/** Base class for models, which represents script files which implement functionality
 * for a device in a project (ex. configuration, action).
 */
public abstract class ImplementableFileModel extends FileModel
{
    /** The folder level implementable model this model belongs to. */
    protected final ImplementableFileCollectionModel<? extends ImplementableFileModel> m_parentModel;

    /**
     * Detaches from the parent and notifies its listeners before the base unload runs.
     */
    @Override
    public void unloadModel()
    {
        if(m_parentModel != null)
        {
            m_parentModel.untrackModel(this);
            m_parentModel.fireModelCleared(this);
        }
        super.unloadModel();
    }

    /**
     * The parent must be non-null; every other method dereferences it without a check.
     */
    protected ImplementableFileModel(AFSFile file, ImplementableFileCollectionModel<? extends ImplementableFileModel> parent, ProjectModel project) throws IOException
    {
        super(file, project);

        if (parent == null)
        {
            throw new IllegalArgumentException("No parent model specified");
        }

        m_parentModel = parent;
    }

    /** Gets the folder level implementable, this model belongs to.
     *
     * @return
     */
    public ImplementableFileCollectionModel<? extends ImplementableFileModel> getParentModel()
    {
        return m_parentModel;
    }

    /** Checks whether this implementation model is orphan, which means that it
     * does not belong to a {@link DeviceModel device}.
     *
     * @return <code>true</code> if this is an orphan.
     */
    public boolean isOrphan()
    {
        return m_parentModel.isOrphan(this);
    }
    /** Gets the implementable attribute type for this file, as defined
     * by the parent collection.
     */
    public String getAttributeType()
    {
        return m_parentModel.getAttributeType();
    }

    /** Checks whether this model implements a device.
     *
     * @param device the device the be checked.
     *
     * @return <code>true</code> if the file implements the device.
     */
    public boolean isImplementationFor(DeviceModel device)
    {
        String attributeType = getAttributeType();
        // For "Unpartitioned" every device counts as implemented.
        if("Unpartitioned".equals(attributeType))
        {
            return true;
        }
        else
        {
            Collection<String> imlpementedValues = getImplementedValues();
            Collection<String> attributeValues = getProject().getDeviceImplementation(device.getMCD(),
                                                                                      attributeType);
            // A device with no recorded values matches nothing.
            if(attributeValues == null)
            {
                return false;
            }
            for(String attributeValue :  attributeValues)
            {
                if(imlpementedValues.contains(attributeValue))
                {
                    return true;
                }
            }
            return false;
        }
    }
    /** Gets the implemented by the client model attribute values.
     *
     * @return the values the model implements.
     */
    public Collection<String> getImplementedValues()
    {
        // The values come from the parent's map, matched by this model's name against the stored
        // file names.
        return m_parentModel.getImplementedValues(this);
    }
}
