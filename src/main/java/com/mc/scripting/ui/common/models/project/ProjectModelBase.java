/*
 * Models one scripting project by tying together an AFS project, its file system, the object-model
 * Project record and the scripting context, and serves as the common base for concrete project
 * types. Loading goes through loadContent, which reads the storage, parses the project descriptor,
 * loads the project's devices and then subscribes to the descriptor file before marking the
 * content as loaded. Model lookups, visits and file checks are handed to a shared object tracker,
 * which also receives every tracked file. Removal marks the object-model project deleted, unloads
 * it from the test-center initializer and stops this project's running scripts, while
 * generateToDisk rebuilds the descriptor XML from subclass-supplied attributes.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.project.ProjectAttributeManager;
import com.mc.api.project.codegen.ProjectGenerator;
import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ModelVisitor;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FileSystem;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;

import java.io.IOException;
import java.util.Collection;

/**
 * Base class for all project types.
 */
abstract class ProjectModelBase extends FileCollectionModel implements ProjectConstants
{
    protected final Project                     m_obProject;
    protected final FileSystem                  m_fileSystem;
    protected final AFSProject                  m_project;
    protected final ScriptingContext            m_context;
    /**
     * Registry of the models owned by this project; the retrieve, visit and tracksFile methods all
     * delegate to it, and trackFile feeds it.
     */
    final ProjectModelObjectTracker             m_objectTracker;
    final ListenerSupport<ProjectListener>      m_projectListeners;
    final ProjectFolderScanner                  m_projectFolderScanner;
    final ProjectOBModelScanner                 m_projectOBScanner;
    /**
     * Listener on the object-model project, added and removed only through attachOBListener and
     * detachOBListener.
     */
    final ProjectOBListener                     m_projectOBListener;

    /**
     * Stays null until loadDescriptor runs; the getters that need it call ensureDescriptorLoaded
     * first and fail with IllegalStateException otherwise.
     */
    protected ProjectDescriptorModel            m_projectDescriptor;
    /**
     * Set by trackFile when a tracked file name contains "build.xml"; m_projectJavaFile is set the
     * same way for "Project.java".
     */
    protected FileModel                         m_projectBuildFile;
    protected FileModel                         m_projectJavaFile;
    /**
     * Volatile so that a flag written on one thread, for example by setLoading during a background
     * load, is seen by readers on other threads.
     */
    protected volatile boolean                  m_isDirty         = false;
    protected volatile boolean                  m_isLoading       = false;


    /**
     * Both scanners receive this cast to ProjectModel, so every concrete subclass must be a
     * ProjectModel or construction fails with ClassCastException.
     */
    protected ProjectModelBase(AFSProject project, FileSystem fileSystem, Project oBProject, ScriptingContext context)
    {
        m_obProject = oBProject;
        m_context = context;
        m_project = project;
        m_fileSystem = fileSystem;
        m_objectTracker = new ProjectModelObjectTracker(this);
        m_projectFolderScanner = new ProjectFolderScanner((ProjectModel) this);
        m_projectOBScanner = new ProjectOBModelScanner((ProjectModel) this);
        m_projectListeners = new ListenerSupport<ProjectListener>("project events");
        m_projectOBListener = new ProjectOBListener(this);
    }

    @Override
    public String getName()
    {
        return getObProject().getName();
    }

    @Override
    public String getRelativePath()
    {
        return m_project.getRootDirectory().getFullPath();
    }

    public Integer getOBProjectID()
    {
        return m_obProject.getID();
    }

    public Project getObProject()
    {
        return m_obProject;
    }

    public String getCustomerName()
    {
        return m_projectDescriptor.getCustomerName();
    }

    /**
     * Unlike retrieveModels(filter), this lookup never scans dependent projects.
     */
    public Collection<? extends ContainerModel> getManagedModels(final ModelFilter filter)
    {
        return m_objectTracker.retrieveModels(false, filter);
    }

    public String getAbsolutePath()
    {
        return m_project.getRootDirectory().getFileHandle().getAbsolutePath();
    }

    /**
     * Returns content/ directory path
     *
     * @return content/ directory path or "" if the descriptor is not loaded.
     */
    public String getPackagePath()
    {
        if (m_projectDescriptor != null)
        {
            return m_projectDescriptor.getContentPath();
        }
        else
        {
            return "";
        }
    }

    public boolean isDirty()
    {
        return m_isDirty;
    }

    public void setDirty(boolean isDirty)
    {
        m_isDirty = isDirty;
    }

    /**
     * Order matters: the project is flagged deleted first, then unloaded through the initializer,
     * then its tracked models are removed and its scripts stopped.
     */
    @Override
    public void remove()
    {
        m_obProject.setIsDeleted(true);
        TestCenterInitializer.getInstance().unloadProject((ProjectModel) this);
        handleProjectRemoved();
    }

    @Override
    public void unloadModel()
    {
        m_contentLoaded = false;
        m_project.shutdown();
        m_fileSystem.stopFileSystem();
        m_projectOBScanner.detachListener();
        m_objectTracker.unloadAll();
        super.unloadModel();
    }

    /**
     * Registers the listener in both the general collection listeners and the project-specific
     * set, so it gets collection events as well as project events such as certificationChanged.
     */
    public void addListener(ProjectListener listener)
    {
        m_listeners.addListener(listener);
        m_projectListeners.addListener(listener);
    }

    public void removeListener(ProjectListener listener)
    {
        m_listeners.removeListener(listener);
        m_projectListeners.removeListener(listener);
    }

    public ContainerModel retrieveModel(ModelFilter filter)
    {
        return retrieveModel(false, filter);
    }

    public ContainerModel retrieveModel(boolean scanDependencies, ModelFilter filter)
    {
        return m_objectTracker.retrieveModel(scanDependencies, filter);
    }

    public Collection<? extends ContainerModel> retrieveModels(ModelFilter filter)
    {
        // The single-argument retrieveModels includes dependencies, whereas the single-argument
        // retrieveModel passes false.
        return retrieveModels(true, filter); // returning models from dependencies
    }

    public Collection<? extends ContainerModel> retrieveModels(boolean scanDependencies, ModelFilter filter)
    {
        return m_objectTracker.retrieveModels(scanDependencies, filter);
    }

    public void visitModels(boolean scanDependencies, ModelVisitor modelVisitor)
    {
        if (modelVisitor == null)
        {
            throw new IllegalArgumentException("No model visitor specified");
        }

        m_objectTracker.visitModels(scanDependencies, modelVisitor);
    }

    public ScriptingContext getContext()
    {
        return m_context;
    }


    public ProjectAttributeManager getDeviceAttributeManager()
    {
        ensureDescriptorLoaded();

        return m_projectDescriptor.getDeviceAttributeManager();
    }

    public ProjectDescriptorModel getDescriptor()
    {
        ensureDescriptorLoaded();
        return m_projectDescriptor;
    }

    /**
     * Re-load descriptor contents from the storage.
     */
    public void reloadDescriptor() throws ParserException, IOException
    {
        loadDescriptor();

        if (isLoaded())
        {
            m_projectDescriptor.initializeModelVersioning();
        }
    }

    /**
     * The descriptor model is created only once, from the first root file whose type is project
     * XML; it is then tracked and given a listener that re-parses it on content changes. Every
     * call, including repeat calls, ends by re-parsing the current content.
     */
    public void loadDescriptor() throws ParserException, IOException
    {
        if (m_projectDescriptor == null)
        {
            /*
             * Create project descriptor model
             */
            AFSFile[] files = m_fileSystem.getRoot().getSubFiles();
            AFSFile projectFile = null;

            for (AFSFile file : files)
            {
                if (file.getFileType() == AFSFile.AFS_FILE_TYPE.FILE_TYPE_PROJECT_XML)
                {
                    projectFile = file;
                    break;
                }
            }

            m_projectDescriptor = ProjectDescriptorModel.load(projectFile, (ProjectModel) this);
            trackFile(m_projectDescriptor);
            m_projectDescriptor.addListener(new FileListener()
                {
                    @Override
                    public void contentChanged()
                    {
                        handleDescriptorUpdated();
                    }

                    @Override
                    public void fileRemoved()
                    {
                        // TODO: currently does nothing. what should we do in this case?
                    }

                    @Override
                    public void modelUnloaded()
                    {
                        // do nothing.
                    }
                });
        }

        handleDescriptorUpdated();
    }


    /**
     * Sequence: read storage, parse the descriptor (failures are only logged), load devices, then
     * subscribe. If no descriptor exists by then, a RuntimeException is thrown before
     * m_contentLoaded is set, so the project stays marked unloaded.
     */
    @Override
    public void loadContent(ProgressListener progressListener) throws IOException
    {
        if (m_contentLoaded)
        {
            throw new IllegalStateException("Project already loaded");
        }

        // Load model from the storage
        doLoadContent(progressListener);

        // Get project descriptor data
        try
        {
            reloadDescriptor();
        }
        catch (Exception e)
        {
            Log.error(e);
        }

        // Load project devices
        loadProjectDevices();

        // Subscribe to notifications
        FileModel descriptorFile = getDescriptorFile();
        if (descriptorFile == null)
        {
            throw new RuntimeException("Programming error: no descriptor file for " + this);
        }

        trackModel(descriptorFile);
        // This second listener on the descriptor turns file removal into a collection-removed
        // event and content changes into a descriptor-changed event, while the listener added in
        // loadDescriptor handles re-parsing.
        descriptorFile.addListener(new FileListener()
            {
                @Override
                public void fileRemoved()
                {
                    handleCollectionRemoved();
                    fireCollectionRemoved();
                }

                @Override
                public void contentChanged()
                {
                    fireDescriptorChanged();
                }

                @Override
                public void modelUnloaded()
                {
                    // Do nothing.
                }
            });

        m_contentLoaded = true;

        if (progressListener != null)
        {
            progressListener.notifyCompleted();
        }
    }

    public void trackModel(ContainerModel model)
    {
        m_objectTracker.trackModel(model);
    }

    /**
     * Untracking also unloads the model, so callers must not keep using it afterwards.
     */
    public void untrackModel(ContainerModel model)
    {
        m_objectTracker.untrackModel(model);
        model.unloadModel();
    }

    @Override
    public void trackFile(FileModel fileModel)
    {
        // The base class tracks the file first and the object tracker second. The name checks
        // match substrings, so a name like "MyProject.java" also matches, and a later match
        // replaces an earlier one.
        super.trackFile(fileModel);
        trackModel(fileModel);
        if(fileModel.getName().contains("Project.java"))
        {
            m_projectJavaFile = fileModel;
        }
        if(fileModel.getName().contains("build.xml"))
        {
            m_projectBuildFile = fileModel;
        }
    }

    /**
     * Gets the project data from the subclass, generates the project XML under the current package
     * path, and writes it into the descriptor, returning what setContent returns; generator
     * failures are rethrown unchecked. The descriptor must already be loaded.
     */
    @Override
    public boolean generateToDisk()
    {
        try
        {
            DataNode projectData = populateAttributes();
            ProjectGenerator projectGenerator = new ProjectGenerator(m_project, getPackagePath(), projectData);
            return m_projectDescriptor.setContent(projectGenerator.getProjectXMLGenerator().generate());
        }
        catch (GeneratorException e)
        {
            throw new RuntimeException("Unable to generate project descriptor", e);
        }
    }

    protected abstract DataNode populateAttributes();

    public boolean isLoading()
    {
        return m_isLoading;
    }


    @Override
    public FileModel getDescriptorFile()
    {
        return m_projectDescriptor;
    }

    /**
     * Files known to the object tracker are checked first, before falling back to the base
     * collection's own tracking.
     */
    @Override
    public boolean tracksFile(String absolutePath)
    {
        if (m_objectTracker.tracksFile(absolutePath))
        {
            return true;
        }
        else
        {
            return super.tracksFile(absolutePath);
        }
    }

    public boolean tracksObject(DataObject dataObject)
    {
        return m_objectTracker.tracksObject(dataObject);
    }

    @Override
    public String toString()
    {
        return "[Project: " + getName() + "]";
    }

    void ensureDescriptorLoaded()
    {
        if (m_projectDescriptor == null)
        {
            throw new IllegalStateException("Project descriptor is not loaded");
        }
    }

    /**
     * Marking the project loaded or unloaded always ends the loading phase as well.
     */
    void setLoaded(boolean isLoaded)
    {
        m_contentLoaded = isLoaded;
        m_isLoading = false;
    }

    void setLoading(boolean isLoading)
    {
        m_isLoading = isLoading;
    }

    void attachOBListener()
    {
        m_obProject.addListener(m_projectOBListener);
    }

    void detachOBListener()
    {
        m_obProject.removeListener(m_projectOBListener);
    }

    /**
     * compareAndSet makes tracker removal and listener detachment run only once, even when remove
     * and an object-model notification both reach this method. Stopping scripts runs on every
     * call.
     */
    void handleProjectRemoved()
    {
        if (m_isRemoved.compareAndSet(false, true))
        {
            m_objectTracker.remove();

            // Make sure we are getting no more object notifications
            detachOBListener();
        }

        // Stop any scripts from this project still running
        String prefix = NameUtils.toPackagePath(getPackagePath());
        ScriptRunManager runner = ScriptRunManager.getInstance();

        for (String scriptID : runner.getRunningScripts())
        {
            // The empty-prefix guard is needed because every script ID starts with "", so without
            // it an empty prefix would stop every running script.
            if (!prefix.isEmpty() && scriptID.startsWith(prefix))
            {
                runner.stopScript(scriptID);
            }
        }
    }

    /**
     * Waits for the device descriptors, then loads each MCD the project lists on its own: a
     * missing device or a failure is logged and the loop moves on. A full stack trace is logged
     * only above debug level 2, and an interrupt during the wait is rethrown as IOException.
     */
    protected void loadProjectDevices() throws IOException
    {
        try
        {
            DeviceModelManager deviceManager = m_context.getDeviceManager();
            deviceManager.waitUntilDescriptorsAreLoaded();

            for (Integer mcd : getProject().getDeviceMCDs())
            {
                try
                {
                    DeviceModel deviceModel = deviceManager.getDevice(mcd.intValue());

                    if (deviceModel != null)
                    {
                        deviceManager.loadDevice(deviceModel);
                    }
                    else
                    {
                        Log.error("Device with MCD " + mcd + " is not found");
                    }
                }
                catch (Throwable t)
                {
                    if (Log.checkDebugLevel() > 2)
                    {
                        Log.error("Unable to load device with MCD " + mcd, t);
                    }
                    else
                    {
                        Log.debug1("ProjectModelBase", "Unable to load device with MCD " + mcd + " for " + this);
                    }
                }
            }
        }
        catch (java.lang.InterruptedException ie)
        {
            throw new IOException("cant_load_devices");
        }
    }

    abstract FileModel createFileModel(FileObject file) throws IOException;

    public FileSystem getFileSystem()
    {
        return m_fileSystem;
    }

    /**
     * Parse failures are logged and not rethrown, so callers such as loadDescriptor go on with
     * whatever content the descriptor holds.
     */
    protected void handleDescriptorUpdated()
    {
        try
        {
            m_projectDescriptor.updateContent();
        }
        catch (IOException e)
        {
            Log.error("Unable to parse project descriptor", e);
        }
    }

/*=============================================================================================*
 * Static part
 *============================================================================================ */

    public static String getDescriptorPath()
    {
        return "/project.xml";
    }

    /**
     * @param project Project
     *
     * @return ProjectModel, associated with the project or null, if no
     *         corresponding model.
     */
    public static ProjectModel findProjectModel(Project project)
    {
        // We may come here from places where model is not yet initialized, so
        // make sure it is
        TestCenterInitializer.getInstance().refreshProjectList();

        // Walk through the known projects
        for (ProjectModel model : TestCenterInitializer.getInstance().listProjects())
        {
            if (model.getOBProjectID().intValue() == project.getID())
            {
                return model;
            }
        }

        // Not found
        return null;
    }

    @Override
    protected FolderObject getFolder()
    {
        // Builds a new FolderObject around the file-system root on each call.
        return new FolderObject(m_fileSystem.getRoot());
    }
}
