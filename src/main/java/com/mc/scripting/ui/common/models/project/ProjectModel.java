/*
 * Ties one scripting project together: its AFS storage, its OB model and its scripting context.
 * Most settings (devices, dependencies, error codes, sharing, cleanup, options and others) are
 * handled by support objects, each built with a back-reference to this model. Instances come only
 * from the static load method, which checks its arguments, builds a local file system that tracks
 * the project's key paths, constructs the model and then attaches the OB listener. Loading content
 * first tells listeners on the Swing event thread that loading has started. A descriptor update
 * makes every support object resync from the parsed descriptor.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSReadWriteProject;
import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.api.project.TransactionErrorCode;
import com.mc.api.project.cleanup.CleanupTestCase;
import com.mc.api.script.ScriptParameter;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.DeviceFilter;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FileSystem;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.filesystem.local.LocalFileSystem;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.utils.file_access.GeneratorUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Project-level model that forwards almost every getter and setter to one of the support fields
 * below, so behaviour such as saving or validation lives in those helpers, not here.
 */
public class ProjectModel extends ProjectModelBase {
    private final ProjectModelRecordPlaybackSupport m_recordPlaybackSupport;
    private final ProjectModelCertificationSupport m_certificationSupport;
    private final ProjectModelDeviceSupport m_deviceSupport;
    private final ProjectModelDependencySupport m_dependencySupport;
    private final ProjectModelSharingSupport m_sharingSupport;
    private final ProjectModelVariableSupport m_variableSupport;
    private final ProjectModelErrorCodeSupport m_errorCodeSupport;
    private final ProjectModelVersioningSupport m_versioningSupport;
    private final ProjectModelAlertSuppressionSupport m_projectModelAlertSuppressionSupport;
    private final ProjectModelCleanupSupport m_cleanupSupport;
    private final ProjectModelOptionsSupport m_optionsSupport;

    /**
     * Kept with its declared AFSProject type so that isProjectWritable can test its runtime class
     * and getUserJars can look up directories directly.
     */
    private final AFSProject m_afsProject;

    /**
     * Private so that every instance passes through load, which validates arguments, sets the
     * tracked paths and attaches the OB listener after construction.
     */
    private ProjectModel(AFSProject afsProject,
        FileSystem fileSystem,
        Project obProject,
        ScriptingContext context)      
    {
        super(afsProject, fileSystem, obProject, context);
        	
    	m_afsProject = afsProject;
        // Each helper receives this model before the constructor has finished, so helper
        // constructors run while later helper fields are still unassigned.
        m_versioningSupport = new ProjectModelVersioningSupport(this);
        m_certificationSupport = new ProjectModelCertificationSupport(this);
        m_deviceSupport = new ProjectModelDeviceSupport(this);
        m_dependencySupport = new ProjectModelDependencySupport(this);
        m_variableSupport = new ProjectModelVariableSupport(this);
        m_errorCodeSupport = new ProjectModelErrorCodeSupport(this);
        m_sharingSupport = new ProjectModelSharingSupport(this);
        m_cleanupSupport = new ProjectModelCleanupSupport(this);        
        m_optionsSupport = new ProjectModelOptionsSupport(this);
        m_recordPlaybackSupport = new ProjectModelRecordPlaybackSupport(this);
        m_projectModelAlertSuppressionSupport = new ProjectModelAlertSuppressionSupport(this);
        
        // Runs only after every helper field is assigned, so the sharing state is pushed into the
        // OB model once the model is fully built; handleDescriptorUpdated repeats the same sync.
        m_sharingSupport.syncObModel();
    }

    /**
     * Retrieve the AFS based project for the project model
     * @return the project the project attached to the model
     */
    public AFSProject getAFSProject()
    {   	
        return m_afsProject;
    }
    
    /**
     * Retrieve the dependencies of the project in question.
     * @return the collection of dependent projects.
     */
    public Collection<ProjectModel> getDependencies()
    {        
    	return m_dependencySupport.getDependecies();        
    }

    /**
     * Get the project model alert suppression support
     * @return the project model alert suppression support
     */
    public ProjectModelAlertSuppressionSupport getProjectModelAlertSuppressionSupport() {
	return m_projectModelAlertSuppressionSupport;
    }

    /**
     * Retrieve the user jars category.
     * @return the collection of files contained in the user jar folder.
     */
    public Collection<FileObject> getUserJars() {
    	
        // Wraps the project's user library directory in a FolderObject so its contents can be
        // listed through the common file-object API.
        FolderObject userJarsFolder = new FolderObject(m_afsProject.findDirectory(com.mc.api.project.Project.USER_LIB_FOLDER));
        
        return userJarsFolder.getChildren("jar");
    }
    
    public boolean isCleanupProject() {
    	return m_cleanupSupport.isCleanupProject();
    }
    
    public void setIsCleanupProject(boolean isCleanupProject) {    	 
    	m_cleanupSupport.setIsCleanupProject(isCleanupProject);
    }
    
    public List<CleanupTestCase> getCleanupTestCases() {
    	return m_cleanupSupport.getCleanupTestCases();
    }

    public void setCleanupTestCase(List<CleanupTestCase> cleanup) {        
    	m_cleanupSupport.setCleanupTestCases(cleanup);
    }
    
    /**
     * Retrieve the devices used by the project.
     * @return the collection of device MCDs
     */
    public Collection<Integer> getDeviceMCDs()
    {
    	return m_deviceSupport.getDeviceMCDs();
    }
    
    public Map<Integer, Integer> getDevices() {
        return m_deviceSupport.getDevices();
    }
    
    public Collection<String> getDeviceImplementation(Integer mcd, String attributeType) {
    	Collection<String> deviceImplementations;
    	
    	// The "Unpartitioned" attribute type bypasses device lookup and ignores mcd. For example,
    	// getDeviceImplementation(5, "Unpartitioned") yields a new single-element list
    	// ["Unpartitioned"], while any other type asks the device support for mcd 5.
    	if("Unpartitioned".equals(attributeType)) {
    		deviceImplementations = new ArrayList<String>();
    		deviceImplementations.add("Unpartitioned");
    	} else {
    		deviceImplementations = m_deviceSupport.getDeviceImplementation(mcd);
    	}
    	
    	return deviceImplementations ;
    }
    
    public Map<String, Collection<String>> getDeviceImplementation() {
        return m_deviceSupport.getDevicesImplemations();
    }
    
    public Map<Integer, String> getDevicesGUID() {
        return m_deviceSupport.getDevicesGUID();
    }
    
    /**
     * Passes every argument, doSave included, straight to the device support, which decides
     * whether the change is persisted right away.
     */
    public void addDeviceImplementation(Integer mcd, String deviceGUID, String attributeName, boolean doSave) {
        m_deviceSupport.addDeviceImplementation(mcd, deviceGUID, attributeName, doSave);
    }
    
    public void removeDeviceImplementation(String deviceGUID) {
        m_deviceSupport.removeDeviceImplementation(deviceGUID);
    }
    
    public void setDeviceImplementation(Map<String, Collection<String>> deviceImplemenation) {
        m_deviceSupport.setDevicesImplementations(deviceImplemenation);            
    }
    
    public void setDevices(Map<Integer, Integer> deviceMCDs) throws ParserException {
        m_deviceSupport.setDevices(deviceMCDs);
    }

    public DeviceFilter getDeviceFilter() {
        return m_deviceSupport.getDeviceFilter();
    }

    /**
     * Update the project dependencies.
     * @param projectIDs the project IDs.
     */
	public void setDependencies(Collection<Integer> projectIDs) {		
		m_dependencySupport.setDependencies(projectIDs);		
	}
	
    /**
     * Retrieve the timeout to acquire a device.
     * @return the device acquisition timeout.
     */
    public Integer getTimeoutToAquireDevice() {
    	return m_optionsSupport.getTimeOutToAquireDevice();
    }
    
    /**
     * Update the timeout to acquire a device.
     * @param timeout the device acquisition timeout.
     */
    public void setTimeOutToAquireDevice(Integer timeout) {
    	m_optionsSupport.setTimeOutToAquireDevice(timeout);
    }
    
    public boolean isCertificationProgram() {
    	return m_certificationSupport.isCertificationProgram();
    }
    
    public boolean isRecordPlaybackSupport() {
    	return m_recordPlaybackSupport.isRecordPlaybackSupported(); 
    }
    
    public String getUploadAppTestcase() {
    	return m_certificationSupport.getUploadAppTestcase();
    }
    
    public void setUploadAppTestcase(String uploadAppTestcase) {
    	m_certificationSupport.setUploadAppTestcase(uploadAppTestcase);
    }
    
    public void setIsCertificationProgram(boolean isCertificationProgram) {
    	m_certificationSupport.setIsCertificationProgram(isCertificationProgram);
    }
    
    public void setSupportRecordPlayback(boolean isRecordPlaybackSupported) {
    	m_recordPlaybackSupport.setIsRecordPlaybackSupported(isRecordPlaybackSupported);
    }
    
    @Override
    public void loadContent(ProgressListener progressListener) throws IOException {

    	// This loader is used only to announce the start of loading; the real load in
    	// doLoadContent builds its own loader instance.
    	final ProjectModelLoader loader = new ProjectModelLoader(this);
    	try {
    	    // invokeAndWait blocks the calling thread until the start notification has run on the
    	    // event dispatch thread, so listeners see it before any content loads. The Swing API
    	    // throws an Error if it is called from the event dispatch thread itself, so this
    	    // method must run on another thread.
    	    SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    loader.fireProjectLoadStarted();
                }
    	    });    	    
    	} catch (Exception e) {
            // An interruption or a failure in a listener is only logged, and loading still goes on
            // to the base class.
            Log.error(e);
        }
    	super.loadContent(progressListener);
    }
    
    
    @Override
	protected void doLoadContent(ProgressListener progressListener) throws IOException 
    {
    	
    	// Guards against a second concurrent load: if the OB project reports a load in progress,
    	// this call logs and returns with no content loaded, and no exception reaches the caller.
    	if (m_project.isProjectBeingLoaded()) {
    		Log.error("Trying to download project in multiple threads.");
    		return;
    	}
    	
        final ProjectModelLoader projectLoader = new ProjectModelLoader(this);
        projectLoader.loadProject(progressListener);
	}

	/**
     * Retrieve the project shared status.
     * @return the projects share status.
     */
    public boolean isShared() {
    	return m_sharingSupport.isShared();       
    }
    
    /**
     * Retrieve the project variables.
     * @return the project variables.
     */
    public Collection<ScriptParameter<?>> getProjectVariables() {
    	return m_variableSupport.getProjectVariables();        
    }
    
    /**
     * Update the project variables.
     * @param variables the project variables.
     */
	public void setProjectVariables(Collection<ScriptParameter<?>> variables) {
		m_variableSupport.setProjectVariables(variables);
	}
	
    /**
     * Retrieve the error categories.
     * @return the project categories.
     */
    public Collection<ErrorCategory> getErrorCategories() {
    	return m_errorCodeSupport.getErrorCategories();        
    }
    
    /**
     * Update the error categories.
     * @param the error categories.
     */
	public void setErrorCategories(Collection<ErrorCategory> categories) {
		m_errorCodeSupport.setErrorCategories(categories);
	}
    
    /**
     * Retrieve the error codes.
     * @return the error codes.
     */
    public Collection<ErrorCode> getErrorCodes() {
    	return m_errorCodeSupport.getErrorCodes();
    }
    
    /**
     * Update the error codes.
     * @param the error codes.
     */
	public void setErrorCodes(Collection<ErrorCode> codes) {
		m_errorCodeSupport.setErrorCodes(codes);
	}
	
    /**
     * Retrieve the transaction error codes.
     * @return the transaction error codes.
     */
    public Collection<TransactionErrorCode> getTransactionErrorCodes() {
    	return m_errorCodeSupport.getTransactionErrorCodes();
    }
    
    /**
     * Update the transaction error codes.
     * @param the transaction error codes.
     */
	public void setTransactionErrorCodes(Collection<TransactionErrorCode> codes) {
		m_errorCodeSupport.setTransactionErrorCodes(codes);
	}
	
    /**
     * Retrieve the sharing share code.
     * @return the share code.
     */
    public String getShareCode() {
    	return m_sharingSupport.getShareCode();
    }
    
    /**
     * Update the project sharing properties.
     * 
     * @param isShared the project shared status.
     * @param shareCode the project shared code.
     */
    public void setSharingProperties(boolean isShared, String shareCode) {
    	m_sharingSupport.setSharingParameters(isShared, shareCode);
	}

    /**
     * Retrieve the version control system the project is working under.
     * 
     * @return the projects version control system.
     */
    public VersioningSupport getVersionControlSystem() {        
    	return m_versioningSupport;
    }
	
	/**
	 * Writability depends only on the runtime type of the AFS project: a read-write project
	 * instance gives true, and any other AFSProject gives false.
	 */
	public boolean isProjectWritable() {
	    return m_afsProject instanceof AFSReadWriteProject;
	}
	
    @Override
    public ProjectModel getProject() {
        return this;
    }
    
    public long getProjectVersion() {    	
    	// The "version" is the last-modified value of the project's root directory handle, so it
    	// changes only when that directory's timestamp changes, not on every file edit inside it.
    	return m_project.getRootDirectory().getFileHandle().lastModified();        
    }

	@Override
	public ProjectModelVersioningSupport getVersioning() {
		return m_versioningSupport;
	}
	
	/**
	 * Left empty on purpose, so the base class sets up no versioning for the project itself;
	 * project versioning is started separately through initializeVersionControl.
	 */
	@Override
	protected void initializeVersioning() {
		// Projects are currently unversioned.
	}
    
	@Override
	protected DataNode populateAttributes() {    	
    	// Builds the project's attribute node from this model's current state through the shared
    	// generator utility.
    	return  GeneratorUtils.populateProjectAttributes(this);
}

    @Override
    protected FileModel createFileModel(FileObject file) throws IOException {
        return FileModel.load(file.getFile(), this);
    }
    @Override
    protected void handleDescriptorUpdated() {
    	
    	// The base class handles the update first, so its descriptor state is current before each
    	// helper rereads its part. The cleanup helper syncs with data and the sharing helper with
    	// the OB model, while the rest sync with the parser.
    	super.handleDescriptorUpdated();
    	m_deviceSupport.handleDescriptorUpdated();
    	m_errorCodeSupport.syncWithParser();
    	m_certificationSupport.syncWithParser();
    	m_recordPlaybackSupport.syncWithParser();
    	m_dependencySupport.syncWithParser();
    	m_sharingSupport.syncObModel();
    	m_variableSupport.syncWithParser();
    	m_cleanupSupport.syncWithData();
    	m_optionsSupport.syncWithParser();
    	m_projectModelAlertSuppressionSupport.syncWithParser();
    }
    
    /**
     * Package-private. Starts the versioning helper before the descriptor's model versioning, so
     * the descriptor can rely on an initialized version control.
     */
    void initializeVersionControl() {
		m_versioningSupport.initializeVersionControl();
		m_projectDescriptor.initializeModelVersioning();
	}
	
    public static ProjectModel load(AFSProject projectRoot, Project obProject, ScriptingContext context) throws ParserException,
            IOException {
        // The arguments are checked in the order OB model, root, context, and each null gives an
        // IllegalArgumentException naming the missing piece.
        if (obProject == null) {
            throw new IllegalArgumentException("No project OB model specified");
        }

        if (projectRoot == null) {
            throw new IllegalArgumentException("No project root specified");
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        
        // Only the source folder, the user library folder, project.xml and build.xml are
        // registered as tracked paths on the project's file system.
        FileSystem projectFileSystem = new LocalFileSystem(projectRoot);
        projectFileSystem.addTrackedPath("/src");
        projectFileSystem.addTrackedPath(com.mc.api.project.Project.USER_LIB_FOLDER);
        projectFileSystem.addTrackedPath("/project.xml");
        projectFileSystem.addTrackedPath("/build.xml");
        
        ProjectModel projectModel = new ProjectModel(projectRoot, projectFileSystem, obProject, context);
        // The OB listener is attached only once the constructor, and its initial sharing sync, has
        // completed.
        projectModel.attachOBListener();
        return projectModel;
    }
    
    public ContainerModel findModelByRelativePath(String relativePath) {
        // Only file-based models take part in the search; other container models are filtered out
        // before the loop.
        Collection<? extends ContainerModel> trackedModels = retrieveModels(new ModelFilter() {
            public boolean include(ContainerModel model) {
                return model instanceof FileBasedModel;
            }
        });

        for (ContainerModel containerModel : trackedModels) {
            FileModel fileModel = null;
            // A file collection is matched through its descriptor file, and that descriptor
            // FileModel is returned, not the collection. Every other file-based model is cast
            // directly, so it has to be a FileModel.
            if (containerModel instanceof FileCollectionModel) {
                fileModel = ((FileCollectionModel)containerModel).getDescriptorFile();
            } else {
                fileModel = (FileModel)containerModel;
            }

            // The path match ignores case, so "/SRC/Main.xml" finds "/src/main.xml". The first
            // match in retrieval order wins, and null means no tracked file has that path.
            if (fileModel.getRelativePath().equalsIgnoreCase(relativePath)) {
                return fileModel;
            }
        }
        return null;
    }
    
}
