/*
 * Keeps a folder of XML implementation files in step with a map from attribute values to
 * implementation file names, so that each device of the project can be matched to the file that
 * implements its attribute values. The map is filled wholesale through setAttributeMapping or
 * changed one entry at a time by mapAttributeValue, implementModel and clearImplementation, and
 * each change is written back with generateToDisk. syncronizeChildModels loads a model for every
 * XML child of the folder that has no tracked model yet, and trackImplementedModel records models
 * in m_trackedModels. Project device changes, folder file events and descriptor events feed back
 * into these paths through listeners. The subclass must call attachDescriptorListener and
 * attachFileChangeListener, and unloadModel detaches the project and folder listeners again.
 */
package com.mc.scripting.ui.common.models;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSUtilities;
import com.mc.api.device.DeviceAttributeManager;
import com.mc.api.project.ProjectAttributeManager;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.callback.FileSystemEventListener;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.defines.Defines;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.listeners.ImplementableFileCollectionListener;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.utils.ImplementableFileCollectionListenerAdapter;
import com.mc.scripting.ui.common.utils.ProjectListenerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** <p> Abstract class which implements implementation tracking and
 * relation between {@link ImplementableFileModel implementable files} and
 * the {@link DeviceModel devices} in a project.
 */
public abstract class ImplementableFileCollectionModel<T extends ImplementableFileModel>
    extends FileCollectionModel
{
    private static final String TAG = "ImplementableFileCollectionModel";

    /**
     * Folder whose XML children are the implementation files; its paths drive tracksFile, the file
     * system listener registration and the model lookups by relative path.
     */
    protected final FolderObject m_modelFolder;

    /** The client models tracked in this model. */
    protected final Set<T> m_trackedModels = new HashSet<T>();

    /** Maps the device attribute values IDs(keys) to the client model
     * file names(values), which IDs should implement. */
    protected Map<String, String> m_attributeValuesMap = new HashMap<String, String>();

    /**
     * Separate from super.m_listeners; the add and remove methods register each listener in both,
     * so one listener receives the base collection events and the implementation events fired
     * here.
     */
    protected final ListenerSupport<ImplementableFileCollectionListener<T>> m_listeners =
            new ListenerSupport<ImplementableFileCollectionListener<T>>("implementable collection model");

    /**
     * Held in a field so that unloadModel can remove the same instance that the constructor
     * registered.
     */
    protected final ProjectListener m_projectListener;

    /**
     * Registered only by attachFileChangeListener and removed in unloadModel, both keyed by the
     * model folder's relative path.
     */
    protected final FileSystemEventListener m_fsEventListener;

    /** Builds a new collection model.
     *
     * @param actionFolder the folder containing the client models.
     */
    protected ImplementableFileCollectionModel(FolderObject actionFolder,
                                               ProjectModel project)
    {
        super(project);

        if (actionFolder == null)
        {
            throw new IllegalArgumentException("No action folder specified");
        }

        m_modelFolder = actionFolder;

        // A change in the project's devices changes which attribute values count as implemented,
        // so it is reported as a descriptor change.
        m_projectListener =
            new ProjectListenerAdapter()
            {
                @Override
                public void devicesChanged()
                {
                    ImplementableFileCollectionModel.this.fireDescriptorChanged();
                }
            };
        project.addListener(m_projectListener);

        m_fsEventListener =
            new FileSystemEventListener() {
                @Override
                public void eventFileRemoved(AFSFile file)
                {
                    // Untracks and reports the model at the removed file's relative path before
                    // resynchronizing; the attribute map entry stays, but getAttributeValuesMap
                    // skips names with no matching child file.
                    removedImplementationReference(new FileObject(file));
                    ImplementableFileCollectionModel.this.handleFolderUpdate();
                }

                // Directory events are ignored; only files in the model folder matter.
                @Override
                public void eventDirectoryRemoved(AFSDirectory file) {
                }

                @Override
                public void eventFileCreated(AFSFile file) {
                    // Creation and content change both resynchronize, which loads any XML child
                    // not yet tracked; IOExceptions are only logged by handleFolderUpdate.
                    ImplementableFileCollectionModel.this.handleFolderUpdate();

                }

                @Override
                public void eventDirectoryCreated(AFSDirectory file) {
                }

                @Override
                public void eventFileChanged(AFSFile file) {
                    ImplementableFileCollectionModel.this.handleFolderUpdate();

                }

                public void eventDirectoryChanged(AFSDirectory file) {
                }
            };
    }

    private void removedImplementationReference(FileObject file)
    {
        T implementableModel = findImplementationModel(file);
        if ( implementableModel != null)
        {
            untrackModel(implementableModel);
            fireModelCleared(implementableModel);
        }
    }

    /** Gets relative path to this collection model. */
    @Override
    public String getRelativePath()
    {
        return m_modelFolder.getRelativePath();
    }

    /** {@inheritDoc} */
    @Override
    public String getName()
    {
        FileModel descriptorFile = getDescriptorFile();
        // The collection's name comes from the descriptor file's name with its extension stripped,
        // not from the model folder.
        return NameUtils.stripExtension(descriptorFile.getName());
    }

    /** Adds a listener interested in the only in changes in the collection model. */
    public void addListener(ImplementableFileCollectionListener<T> listener)
    {
        // Registered in both listener lists so the listener gets collection events from the base
        // class and implementation events from this class.
        super.m_listeners.addListener(listener);
        m_listeners.addListener(listener);
    }

    /** Adds a listener interested in the changes of this collection and the content of it. */
    public void addImplementationListener(ImplementableFileCollectionListener<?> listener)
    {
        super.m_listeners.addListener(listener);
        m_listeners.addListener(listener);
    }

    /** Removes an implementation listener. */
    public void removeImplementationListener(ImplementableFileCollectionListenerAdapter<ImplementableFileModel> listener)
    {
        // Must be removed from both lists, mirroring the two registrations in the add methods.
        super.m_listeners.removeListener(listener);
        m_listeners.removeListener(listener);
    }

    public void removeListener(ImplementableFileCollectionListener<T> listener)
    {
        super.m_listeners.removeListener(listener);
        m_listeners.removeListener(listener);
    }

    /** Gets the attribute type implemented by the client models in
     * this collection.
     *
     * @return the attribute type.
     */
    public abstract String getAttributeType();

    /** Gets all client models implementing device configurations in this configuration collection. */
    public Collection<T> getImplementedModels()
    {
        // Returns CollectionUtils.copySyncronous of the set rather than the field itself, the same
        // form used wherever this class iterates tracked models.
        return CollectionUtils.copySyncronous(m_trackedModels);
    }

    /** Marks a client model as an implementation for the specified attribute value.
     * Action scripts are unimplemented by specifying <code>null</code> in
     * the <code>newModel</code> parameter.
     *
     * @param attributeValue implementation model for this attribute value
     * @param newModel      the implementation of the value
     */
    public void mapAttributeValue(String attributeValue, ImplementableFileModel newModel) throws IOException
    {
        if (attributeValue == null)
        {
            throw new IllegalArgumentException("No new attribute value specified");
        }

        // Each attribute value maps to exactly one file name, while one file may implement several
        // values; a null model drops the value's mapping.
        synchronized (m_attributeValuesMap)
        {
            if (newModel != null)
            {
                m_attributeValuesMap.put(attributeValue, newModel.getFile().getFileName());
            }
            else
            {
                m_attributeValuesMap.remove(attributeValue);
            }
        }

        // Writes the descriptor, reparses it, loads untracked XML children and only then notifies,
        // so listeners see state that matches the disk.
        generateToDisk();

        parseDescriptor();

        syncronizeChildModels();

        fireDescriptorChanged();
    }

    /** Gets all unimplemented attribute values. */
    public Collection<String> getUnimplementedAttributeValues()
    {
        Collection<String> result = new HashSet<String>();
        // With the "Unpartitioned" type a single implementation covers everything, so the value
        // counts as unimplemented only while the filtered attribute map is empty.
        if ("Unpartitioned".equals(getAttributeType()))
        {
            if (getAttributeValuesMap().isEmpty())
            {
                result.add("Unpartitioned");
            }
        }
        else
        {
            DeviceModelManager deviceModelManager = m_project.getContext().getDeviceManager();
            Collection<DeviceModel> devices = deviceModelManager.resolveDevices(m_project.getDeviceMCDs());
            for(DeviceModel device : devices)
            {
                // A device's values come from the project's implementation table; when that is
                // null or empty, the device's current device-type attribute value is used instead.
                Collection<String> attributeValues = getProject().getDeviceImplementation(device.getMCD(),
                                                                                          getAttributeType());
                if(attributeValues == null ||  attributeValues.isEmpty())
                {
                    if(attributeValues == null)
                    {
                        attributeValues = new ArrayList<String>();
                    }
                    attributeValues.add(DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(device.getDevice(), false));
                }
                for(String attributeValue : attributeValues)
                {
                    // isImplemented does not depend on the loop value, so for an unimplemented
                    // device only its first value is added; e.g. values [A, B] with no
                    // implementing model add just A.
                    if (!isImplemented(device))
                    {
                        result.add(attributeValue);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** Implements configuration for an attribute value.
     *
     * @param attributeValue the attribute to implement
     *
     * @return the model created model.
     */
    public ImplementableFileModel implementModel(String attributeValue) throws IOException,
                                                                               AFSException
    {
        if (attributeValue == null)
        {
            throw new IllegalArgumentException("No attribute value specified");
        }

        Log.debug3(TAG, "Implementing attribute \"" + attributeValue + " on " + this);

        // The file name is built from type and value, e.g. type "Role" and value "Server" give
        // "Role_Server.xml" in the model folder.
        String filename = getAttributeType() + '_' + attributeValue + ".xml";

        T newModel = null;
        try
        {
            // get existing implementation model
            newModel = retrieveModelForFilePath(AFSUtilities.ensureEndsWithSlash(m_modelFolder.getRelativePath()) + filename);

            // A tracked model at that path is reused; otherwise a file is created or reset to
            // "<root></root>", checked out to the user if needed, and loaded.
            if (newModel == null)
            {
                FileObject implementationFile = createNewImplementation(filename);
                if(implementationFile != null && !implementationFile.getFile().getIsCheckedOutToUser())
                {
                        implementationFile.getFile().checkoutFile();
                }
                newModel = loadImplementableFileModel(implementationFile);
                // When the collection is not versioned a cascading checkout is attempted; its
                // failure is only logged and does not stop the implementation.
                if(!getVersioning().isVersioned())
                {
                    try {
                        getVersioning().checkOutCascade();
                        } catch (VersionControlException e) {
                            Log.error(e);
                        }
                }
            }
            else
            {
                Log.error("Implementation file already exits will use exising one. File:"+newModel.getFile().getFileName());
            }



            // An existing mapping for the value is replaced by the new file name; the conflict is
            // only logged.
            synchronized (m_attributeValuesMap)
            {
                if(m_attributeValuesMap.containsKey(attributeValue))
                {
                    Log.error("Attibute mapping already exists for :" +attributeValue+ " oldValue:"+ m_attributeValuesMap.get(attributeValue)+" newValue:"+newModel.getFile().getFileName());
                }
                m_attributeValuesMap.put(attributeValue, newModel.getFile().getFileName());
            }

            // Unlike mapAttributeValue, the descriptor is written without being reparsed before
            // listeners hear of the new model.
            generateToDisk();

            fireModelImplemented(newModel);

            return newModel;
        }
        catch (IOException e)
        {
            // On failure the folder is resynchronized so a file created before the error is still
            // loaded, then the exception is passed on.
            syncronizeChildModels();
            throw e;
        }
    }

    /** Clears the implementation for the specified model.
     *
     * @param modelToClear the model to remove from the configuration collection
     * @throws IOException
     */
    public void clearImplementation(ImplementableFileModel modelToClear) throws IOException
    {
        if (modelToClear == null)
        {
            throw new IllegalArgumentException("No model to clear specified");
        }

        // Every attribute value mapped to the model's name is dropped under the map lock, so none
        // points at the file after it is removed.
        synchronized (m_attributeValuesMap)
        {
            Collection<String> implementedValues = getImplementedValues(modelToClear);
            for (String implementedValue : implementedValues)
            {
                m_attributeValuesMap.remove(implementedValue);
            }
        }

        // The file is removed and checked in before any untracking; a VersionControlException is
        // rethrown as IOException, leaving the model tracked and the descriptor not rewritten.
        modelToClear.remove();

        VersioningSupport versioning = modelToClear.getVersioning();
        try
        {
            versioning.checkIn("Implementation cleared");
        }
        catch(VersionControlException e)
        {
            throw new IOException(e);
        }

        //untrack model
        untrackModel(modelToClear);
        super.untrackFile(modelToClear);

        // The descriptor is regenerated without the dropped values before listeners are told the
        // implementation was cleared.
        generateToDisk();

        fireModelCleared(modelToClear);
    }



    /** Checks whether the collection implements for a device. */
    public boolean isImplemented(DeviceModel device)
    {
        if (device == null)
        {
            throw new IllegalArgumentException("No device specified");
        }

        return getImplementation(device) != null;
    }

    /** Gets an implementation for a device. */
    public ImplementableFileModel getImplementation(DeviceModel device)
    {
        if (device == null)
        {
            throw new IllegalArgumentException("No device specified");
        }
        Collection<String> attributeValues = getProject().getDeviceImplementation(device.getMCD(), getAttributeType());

        // With the "Unpartitioned" type any tracked model implements every device, so the first
        // one in the copy's iteration order is returned, or null when none is tracked.
        if ("Unpartitioned".equals(getAttributeType()))
        {
            for(ImplementableFileModel model : CollectionUtils.copySyncronous(m_trackedModels))
            {
                return model;
            }
        }
        else
        {
            // Otherwise the first model sharing a value with the device wins; e.g. device values
            // [A] and a model implementing [A, B] return that model, and null device values return
            // null.
            for (ImplementableFileModel model : CollectionUtils.copySyncronous(m_trackedModels))
            {
                if (attributeValues != null)
                {
                    Collection<String> imlpementedValues = model.getImplementedValues();
                    for (String attributeValue : attributeValues)
                    {
                        if (imlpementedValues.contains(attributeValue))
                        {
                            return model;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean tracksFile(String fullPath)
    {
        // A plain string prefix check against the model folder's absolute path.
        return fullPath.startsWith(m_modelFolder.getAbsolutePath());
    }

    @Override
    public void remove() throws IOException
    {
        // The base removal runs first, then each tracked model removes its own file, and a
        // versioned collection finally checks the whole removal in.
        super.remove();

        for(T trackedModel :  CollectionUtils.copySyncronous(m_trackedModels))
        {
            trackedModel.remove();
        }


        VersioningSupport versioning = getVersioning();
        if (versioning.isVersioned())
        {
            try
            {
                versioning.checkInCascade("Removing " + this);
            }
            catch (VersionControlException e)
            {
                throw new IOException(e);
            }
        }
    }

    /** Finds all values which implement the specified client model. */
    Collection<String> getImplementedValues(ImplementableFileModel model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException("No model specified");
        }

        // Looks values up by the model's name against the file names in the filtered attribute
        // map.
        return retrieveImplementedValues(model.getName());
    }

    /** Checks whether a model implements a device.
     *
     * @param implementableFileModel
     *
     * @return <code>true</code> if the action is not implemented.
     */
    boolean isOrphan(ImplementableFileModel implementableFileModel)
    {
        // A model is an orphan when it implements no value or when no tracked project device has
        // any of its values; e.g. values [A] with no device carrying A is an orphan.
        Collection<String> attributeValues = getImplementedValues(implementableFileModel);

        boolean implementsValue = !attributeValues.isEmpty();

        Collection<DeviceModel> supportedDevices = findDevices(attributeValues);

        boolean hasDevice = !supportedDevices.isEmpty();

        return !(implementsValue && hasDevice);
    }

    /** @see FileCollectionModel::getFolder(). */
    protected FolderObject getFolder()
    {
        return m_modelFolder;
    }

    /** Gets the client model associated with a specific path.
     *
     * @param relativePath the path to the model.
     *
     * @return the model or <code>null</code>.
     */
    protected T retrieveModelForFilePath(String relativePath)
    {
        // Linear scan of the live set comparing relative paths exactly; returns null when nothing
        // matches.
        for (T implementedModel : m_trackedModels)
        {
            if (relativePath.equals(implementedModel.getRelativePath()))
            {
                return implementedModel;
            }
        }
        return null;
    }

    /** Gets the attributes implemented by the file.
     *
     * @param filename
     *
     * @return implemented attributes or an empty collection.
     */
    Collection<String> retrieveImplementedValues(String filename)
    {
        // Reverse lookup over the filtered map, so values mapped to files that no longer exist in
        // the folder are not returned.
        Set<String> result = new HashSet<String>();
        for (Map.Entry<String, String> entry : getAttributeValuesMap().entrySet())
        {
            String implementaionFile = entry.getValue();
            if (implementaionFile.equals(filename))
            {
                result.add(entry.getKey());
            }
        }

        return result;
    }

    protected Map<String, String> getAttributeValuesMap()
    {
        // Builds a new map containing only entries whose file is still a child of the model
        // folder, leaving the stored mapping itself unchanged.
        Map<String, String> result = new HashMap<String, String>();
        synchronized (m_attributeValuesMap)
        {
            for (Map.Entry<String, String> fileEntry : m_attributeValuesMap.entrySet())
            {
                //do check for child. Do not remove from implemtantion table.
                FileObject fileObject = m_modelFolder.getFirstChildByName(fileEntry.getValue());

                if (fileObject != null)
                {
                    // The value is replaced by the child file's own file name as found in the
                    // folder.
                    result.put(fileEntry.getKey(), fileObject.getFile().getFileName());
                }
            }
        }

        return result;
    }

    /** Finds all devices which are told to implement this collection and have the specified
     * attribute values.
     *
     * @param attributeValues the possible attribute values
     *
     * @return the devices matching the attribute values.
     */
    protected Collection<DeviceModel> findDevices(Collection<String>  attributeValues)
    {
        // A HashSet keeps each device once even when it matches several of the given values; an
        // empty input gives an empty result.
        Collection<DeviceModel> result = new HashSet<DeviceModel>();

        DeviceModelManager deviceModelManager = m_project.getContext().getDeviceManager();
        ProjectAttributeManager attributeManager = m_project.getDeviceAttributeManager();
        Collection<DeviceModel> devices = deviceModelManager.resolveDevices(m_project.getDeviceMCDs());

        for (DeviceModel device : devices)
        {
            // Devices not tracked by the project's attribute manager are skipped even if their
            // implementation table holds a matching value.
            if (attributeManager.tracksDevice(device.getDevice()))
            {
                for (String value : attributeValues)
                {
                    Collection<String> deviceValues = getProject().getDeviceImplementation(device.getMCD(),
                                                                                           getAttributeType());
                    if (deviceValues != null)
                    {
                        for (String deviceValue : deviceValues)
                        {
                            if (value.equals(deviceValue))
                            {
                                result.add(device);
                                // Stops scanning this device's values once the current value
                                // matched; the outer loop still checks the remaining given values.
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /** Parses implementation file and updates the attribute mapping.
     *
     * @param attributeValuesMap attribute to script file name map.
     *
     * @throws IOException if update fails.
     */
    protected void setAttributeMapping(Map<String, String> attributeValuesMap) throws IOException
    {
        Log.debug3(TAG, "Updating " + this + "'s attribute mappings. New attribues count: " + attributeValuesMap.size());

        // The stored mapping is replaced as a whole under its lock, then the folder is
        // resynchronized so every mapped file has a chance to be loaded.
        synchronized (m_attributeValuesMap)
        {
            m_attributeValuesMap.clear();
            m_attributeValuesMap.putAll(attributeValuesMap);
        }

        syncronizeChildModels();
    }

    /** Syncronizes child models with file system.
     *
     * @throws IOException if loading file fails.
     */
    protected void syncronizeChildModels() throws IOException
    {
        // Only XML children are considered implementation files.
        Collection<FileObject> xmlChildren = m_modelFolder.getChildren("xml");

        Log.debug3(TAG, "Syncronizing " + this + " - " + hashCode() +
                   " with file system. Child XML files found: " + xmlChildren.size());

        for (FileObject file : xmlChildren)
        {
            T implementableModel = findImplementationModel(file);

            //Create new model if not found
            if (implementableModel == null)
            {
                // The loaded model is kept only in this local variable; this method itself adds
                // nothing to m_trackedModels.
                implementableModel = loadImplementableFileModel(file);
            }
        }
    }

    private T findImplementationModel(FileObject file)
    {
        T implementableModel;

        implementableModel = retrieveModelForFilePath(file.getRelativePath());

        return implementableModel;
    }

    /** Records a client model in this collection.
     *
     * @param model the model to track
     */
    public void trackImplementedModel(T model)
    {
        Log.trace(getClass(), "Model", "New model: " + model + " tracked in parent: " + this + " - " + hashCode() + " path: " +
                  model.getAbsolutePath());

        // The tracked event fires only if the set contains the model afterwards; trackModel skips
        // a model whose file path is already tracked, and contains then depends on the model's
        // equality.
        trackModel(model);
        if (m_trackedModels.contains(model))
        {
            fireImplementedModelTracked(model);
        }
    }

    /** @see FileCollectionModel#trackFile(FileModel). */
    protected void trackModel(T model)
    {
        // Deduplicates by the file's absolute path rather than by object identity, so two models
        // for one file are not both kept.
        boolean isNewModel = true;
        for (T trackedModel : m_trackedModels)
        {
            if (trackedModel.getFile().getAbsolutePath().equals(model.getFile().getAbsolutePath()))
            {
                isNewModel = false;
            }
        }
        if (isNewModel)
        {
            m_trackedModels.add(model);
        }

        // Calls the base class tracksFile, not this class's folder prefix check, and registers the
        // file with the base collection when it is not already known there.
        if (!super.tracksFile(model.getFile().getFullPath()))
        {
            trackFile(model);
        }
    }

    /** @see FileCollectionModel#untrackFile(FileModel). */
    protected void untrackModel(ImplementableFileModel model)
    {
        // Only removes the model from this collection's set; base file tracking is left for the
        // caller, as clearImplementation does.
        m_trackedModels.remove(model);
    }

    /** Notifies listeners that a model was implemented.
     *
     * @param implementation the new implementation.
     */
    protected void fireModelImplemented(final T implementation)
    {
        // Fired to this class's listener list, which holds the listeners added through addListener
        // and addImplementationListener.
        m_listeners.fire(new ListenerSupport.FireOp<ImplementableFileCollectionListener<T>>()
        {
            public void fire(ImplementableFileCollectionListener<T> l)
            {
                l.modelImplemented(implementation);
            }
        });
    }

    /** Notifies listeners that a model was cleared up.
     *
     * @param model the client model which implementation was cleared.
     */
    protected void fireModelCleared(final ImplementableFileModel model)
    {
        m_listeners.fire(new ListenerSupport.FireOp<ImplementableFileCollectionListener<T>>()
        {
            public void fire(ImplementableFileCollectionListener<T> l)
            {
                l.implementationCleared(model);
            }
        });
    }

    /** Notifies listeners that an implementation model was tracked.
     *
     * @param implementationModel the implementation model that was tracked.
     */
    protected void fireImplementedModelTracked(final T implementationModel)
    {
        m_listeners.fire(new ListenerSupport.FireOp<ImplementableFileCollectionListener<T>>()
        {
            public void fire(ImplementableFileCollectionListener<T> l)
            {
                l.implementedModelAdded(implementationModel);
            }
        });
    }

    /** Reparses the descriptor and resynchronizes the child models. */
    protected void handleDescriptorChanged() {
        // Reparses, resynchronizes and then notifies; an IOException is logged and listeners are
        // not notified.
        try
        {
            parseDescriptor();
            syncronizeChildModels();

            fireDescriptorChanged();
        }
        catch (IOException e)
        {
            Log.error("Unable to update descriptor " + getDescriptorFile(), e);
        }
    }

    /** Parses configuration file and rebuilds device list.
     *
     * @throws IOException if parsing fails.
     */
    protected abstract void parseDescriptor() throws IOException;

    /** Attaches a listener reacting to removal and content changes of the descriptor. */
    protected void attachDescriptorListener(FileModel descriptorModel)
    {
        // Removal of the descriptor removes the whole collection, and a content change reparses it
        // through handleDescriptorChanged.
        descriptorModel.addListener(new FileListener()
        {
            public void fileRemoved()
            {
                ImplementableFileCollectionModel.this.handleCollectionRemoved();
            }

            public void contentChanged()
            {
                ImplementableFileCollectionModel.this.handleDescriptorChanged();
            }

            public void modelUnloaded()
            {
            }
        });
    }

    /** Attaches listener for file system changes for the dir which contains
     * the implementations.*/
    protected void attachFileChangeListener()
    {
        // Registered under the model folder's relative path, the same key unloadModel uses to
        // remove it.
        m_project.getFileSystem().addFileSystemListener(m_modelFolder.getRelativePath(),
                                                        m_fsEventListener);
    }

    @Override
    protected void handleCollectionRemoved()
    {
        // Listeners hear of the removal before the base handling runs; each tracked model is then
        // unloaded, and unloading untracks the model, which is why a copy is iterated.
        super.fireCollectionRemoved();
        super.handleCollectionRemoved();

        for (T actionScript : CollectionUtils.copySyncronous(m_trackedModels))
        {
            actionScript.unloadModel();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void unloadModel()
    {
        // Detaches both listeners registered for this collection before the base model unloads.
        m_project.removeListener(m_projectListener);

        m_project.getFileSystem().removeFileSystemListener(m_modelFolder.getRelativePath(),
                                                             m_fsEventListener);
        super.unloadModel();
    }

    protected abstract T loadImplementableFileModel(FileObject file) throws IOException;

    /** Handles folder update and syncronizes the contained models with the file
     * system state. */
    protected void handleFolderUpdate()
    {
        try
        {
            syncronizeChildModels();
        }
        catch (IOException e)
        {
            Log.error("Unable to process folder update: " + m_modelFolder, e);
        }
    }

    /**
     * A child with the same name is reset to "<root></root>"; otherwise a new file with that
     * content is created with the initial check-in comment.
     */
    protected FileObject createNewImplementation(String filename) throws IOException,
                                                                         AFSException
    {
        FileObject file = m_modelFolder.getFirstChildByName(filename);
        if (file != null)
        {
            Log.info("The file:" + file + " alredy creadted and will be overewritten.");
            file.writeContent("<root></root>");
        }
        else
        {
            file = m_modelFolder.newFile(filename, Defines.CHECKIN_INITIAL_COMMENTS,
                                         "<root></root>");
        }
        return file;
    }


    /**
     * Like retrieveModelForFilePath, matches by relative path, but over the copy from
     * getImplementedModels.
     */
    public T findModel(FileObject model)
    {
        Collection<T> currentLoadedModel = getImplementedModels();
        for(T currentModel : currentLoadedModel)
        {
            if (currentModel.getRelativePath().equals(model.getRelativePath()))
            {
                return currentModel;
            }
        }
        return null;
    }

}
