package com.mc.scripting.ui.common.controllers;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.api.project.TransactionErrorCode;
import com.mc.api.script.ScriptParameter;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.CommonUtils;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.BuildProject;
import com.mc.scripting.ui.common.actions.CheckinFolder;
import com.mc.scripting.ui.common.actions.CleanProject;
import com.mc.scripting.ui.common.actions.CloseProject;
import com.mc.scripting.ui.common.actions.EditProjectProperties;
import com.mc.scripting.ui.common.actions.ExportProject;
import com.mc.scripting.ui.common.actions.FixProject;
import com.mc.scripting.ui.common.actions.OpenProject;
import com.mc.scripting.ui.common.actions.RemoveProject;
import com.mc.scripting.ui.common.actions.RenameProject;
import com.mc.scripting.ui.common.features.publish.actions.PublishProject;
import com.mc.scripting.ui.common.features.search.actions.RunScriptingSearch;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.features.validation.actions.ValidateFolder;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.labels.ProjectIcon;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.CustomFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.QOSFolderNode;
import com.mc.scripting.ui.common.views.project.nodes.ProjectNode;
import com.mc.studio.features.PanelFrame;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.DialogUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JMenu;

/**
 * Controller providing access to a project, its components and its devices
 * through the GUI.
 */
public class ProjectController implements ProjectListener, Controller
{
	// leading folders that must exist under every project
	static final String[] s_mandatoryFolders = { "manual_test_cases",  
												 "step_groups",
												 "actions", "states", 
												 "test_cases", "test_cycles", "schedules" };

	// new monitor folders should be added here
	static final String[] s_monitorFolders = getMonitorFolders();
	
	/**
	 * Picks the monitor folder set once, when the class is initialised, so a later change to the
	 * MAM mode setting does not alter s_monitorFolders for this run.
	 */
	static String[] getMonitorFolders()
	{
		if (CommonUtils.isMAMMode())
		{
			// In MAM mode there is no "monitors" folder and the transaction folder name comes from
			// NameUtils instead of the fixed "transactions".
			return new String[] { "alerts", NameUtils.getTransactionFolderName() };
		}
		else
		{
			return new String[] { "monitors", "alerts", "transactions" };
		}
	}
    // QOS Policy related Folders
	static final String[] s_qosFoldersPaths = { "monitor policies", "transaction policies" };
	
	/**
	 * The project that this controller is providing access to.
	 */
	protected final ProjectModel m_project;

	/**
	 * The scripting context, providing selection management and UI access.
	 */
	protected final ScriptingContext m_context;

	/**
	 * Tracks all components in the project, creating controllers as required
	 * and linking them into the hierarchy.
	 */
	protected final ProjectControllerObjectTracker m_objectTracker;

	/**
	 * Manages all automatically created folders.
	 */
	protected final ProjectControllerFolderSupport m_folderSupport;

	/**
	 * The tree nodes of this project in the GUI.
	 */
	protected final Collection<ProjectNode> m_projectNodes = new HashSet<ProjectNode>();

	/**
	 * Contains the icons shown in the GUI for the project.
	 */
	protected final ProjectIcon m_icon16 = new ProjectIcon();
	
	

	/**
	 * Constructor, note to create a permanent instance it must be
	 * registered with the project model using
	 * {@link ProjectModel#addListener(ProjectListener)}.
	 */
	protected ProjectController(ProjectModel project,
                                ScriptingContext context)
	{
		if (project == null)
		{
			throw new IllegalArgumentException("No project model specified");
		}

		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}

		m_project = project;
		m_context = context;

		// The tracker and folder support receive a partly constructed "this", so both must be
		// created after m_project and m_context are assigned.
		m_objectTracker = new ProjectControllerObjectTracker(this, m_context);
		m_folderSupport = new ProjectControllerFolderSupport(this);

		// Externally managed projects get their own open and closed icons. All other projects keep
		// the icons ProjectIcon starts with.
		if (project.getObProject().getIsManagedExternally())
		{
			m_icon16.setLoadedIcon(ScriptingUIDefines.s_externalProjectsOpenIcon16);
			m_icon16.setUnLoadedIcon(ScriptingUIDefines.s_externalProjectsClosedIcon16);
		}
	}

	/**
	 * Gets the model this controller is managing.
	 * 
	 * @return The model this controller is managing.
	 */
	public ProjectModel getModel()
	{
		return m_project;
	}

	/**
	 * @return A collection of all project controllers that this project
	 * depends on. 
	 */
	public Collection<ProjectController> getDependencies()
	{
		return m_objectTracker.getDependencies();
	}

	/**
	 * Provides access to the list of user JAR files.
	 *
	 * @return The list of user JAR files.
	 */
	public Collection<FileObject> getUserJars()
	{		
		return m_project.getUserJars();
	}

	
	public DeviceFilter getDeviceFilter()
	{		
		return m_project.getDeviceFilter();
	}

	
	/**
	 * Gets the name of this project.
	 * 
	 * @return The name of this project.
	 */
	@Override
	public String getName()
	{
		return m_project.getName();
	}

	/**
	 * Gets a map providing access to all devices used by this project and how
	 * many components in this project use the device and any dependency
	 * projects.
	 * 
	 * @return The map providing access to all devices used by this project and
	 * how many components in this project use the device and any dependency
	 * projects.
	 */
	public Map<DeviceModel, Integer> getDevices()
	{
		return m_objectTracker.getDevices();
	}

	/**
	 * Gets a collection providing access to all devices used by this project
	 * and any dependency projects.
	 * 
	 * @return The collection providing access to all devices used by this
	 * project and and dependency projects.
	 */
	public Collection<DeviceModel> getDeviceModels()
	{
		return m_objectTracker.getDeviceModels();
	}

	/**
	 * Retrieves all controllers for this project.
	 * 
	 * @return A collection containing all scripting controllers for the
	 * components in the project.
	 */
	public Collection<ScriptingController<?>> retrieveControllers()
	{
		return m_objectTracker.getAllControllers();
	}

	/**
	 * Retrieves all controllers for the project that match a specific
	 * criteria. 
	 *
	 * @param filter The filter used to determine if a controller is to be
	 * included in the collection or not.
	 * 
	 * @return A collection containing scripting controllers that match
	 * the filter criteria.
	 */
	public Collection<? extends ScriptingController<?>> retrieveControllers(ControllerFilter filter)
	{
		return retrieveControllers(false,
		                           filter);
	}

	/**
	 * Retrieves all controllers for the project that match a specific
	 * criteria and optionally scans all dependencies of the project for
	 * controllers that match.
	 * 
	 * @param scanDependencies Specifies whether to scan dependencies or not.
	 * @param filter The filter used to determine if a controller is to be
	 * included in the collection or not.
	 * 
	 * @return A collection containing scripting controllers matching the filter
	 * criteria.
	 */
	public Collection<ScriptingController<?>> retrieveControllers(boolean scanDependencies,
			ControllerFilter filter)
	{
		return m_objectTracker.retrieveControllers(scanDependencies,
				filter);
	}

	/**
	 * Retrieves the single controller for the project that matches the 
	 * criteria.
	 * 
	 * @param filter The filter used to determine if a controller matches
	 * the required criteria.
	 * 
	 * @return The controller for the project matching the filter criteria.
	 */
	public ScriptingController<?> retrieveController(ControllerFilter filter)
	{
		return retrieveController(false,
		                          filter);
	}

	/**
	 * Retrieves the single controller or one of its dependencies for the project
	 * that matches the criteria.
	 * 
	 * @param scanDependencies Specifies whether to scan dependencies of the
	 * project as well as the project itself.
	 * @param filter The filter used to determine if a controller matches
	 * the required criteria.
	 * 
	 * @return The controller matching the filter criteria.
	 */
	public ScriptingController<?> retrieveController(boolean scanDependencies,
			ControllerFilter filter)
	{
		return m_objectTracker.retrieveController(scanDependencies,
				filter);
	}

	/**
	 * Gets the full absolute path the project.
	 * 
	 * @return The full absolute path the project.
	 */
	public String getAbsolutePath()
	{
		return m_project.getAbsolutePath();
	}

	/**
	 * Determines if the project is loaded or not.
	 * 
	 * @return If the project is loaded or not
	 */
	public boolean isLoaded()
	{
		return m_project.isLoaded();
	}

	/**
	 * Sets the file operation to change the devices used by the project (that
	 * is but not the devices used by the dependencies).
	 * 
	 * @param newDevices The new map for the project, including how many
	 * components in the project using the device (not using devices in
	 * dependency projects).
	 * @param fileOperation The file operation to queue the updates to project
	 * descriptor.
	 */
	public void setNewDevices(Map<DeviceModel, Integer> newDevices,
	                          FileOperation fileOperation,
	                          boolean cleanOldDeviceAttributeMapping,
	                          boolean useDeviceGUID)
	{
		if (newDevices == null)
		{
			throw new IllegalArgumentException("No new devices specified");
		}

		if (fileOperation == null)
		{
			throw new IllegalArgumentException("No data operation specified");
		}

		m_objectTracker.setDevices(newDevices);

		// The devices held by the tracker change at once, but the descriptor is only written when
		// the file operation runs this update.
		fileOperation.addFileUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				// The descriptor stores device usage keyed by MCD number rather than by
				// DeviceModel. Two models with the same MCD collapse into one entry, and the later
				// count wins.
				Map<Integer, Integer> deviceMappings = new HashMap<Integer, Integer>(newDevices.size());

				//
				// Map the device implementations of every device
				//
				for (Map.Entry<DeviceModel, Integer> deviceEntry : newDevices.entrySet())
				{
					DeviceModel device = deviceEntry.getKey();
					//
					// Ensure that the device is loaded
					//					
					if (!device.isLoaded())
					{
						// The device is loaded before getMCD and getDevice are read, because those
						// values are needed for the mapping and the implementation attribute.
						device.loadDevice();
					}
					
					int mcd = device.getMCD();
  					deviceMappings.put(mcd,
                                       deviceEntry.getValue());
					
  					Collection<String> attributeValues = m_project.getDeviceImplementation(mcd, "DeviceType");

  					String deviceGUIDCarrier = CommonUtils.getDeviceGUIDCarrier(device.getDevice());
					
  					// Existing implementations are compared with the current device type attribute
  					// only when the caller asks for cleaning. If no implementations are recorded
  					// (null), no comparison is made.
  					if (cleanOldDeviceAttributeMapping  && attributeValues != null)
  					{  						
  						String newAttributeName = DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(device.getDevice(), useDeviceGUID);
  						
  						if (!attributeValues.contains(newAttributeName))
  						{  							
  							// Builds a comma-separated list of the old display values for the
  							// prompt. For example, "A" and "B" give "A,B".
  							String oldValues = "";
  			  				for (String attributeValue : attributeValues)
  			  				{
  			  					// This compares references, not contents. It works here only
  			  					// because oldValues stays the same literal object until the first
  			  					// append.
  			  					if (oldValues != "")
  			  						oldValues += ",";
  			  					
  			  					oldValues += DeviceAttributeManager.getDisplayValue(attributeValue);
  			  				}
  			  				
  			  				// This runs inside the file update, so the confirmation dialog opens
  			  				// while the file operation is being applied.
  			  				boolean result = DialogUtils.confirmWithUser("Diff Device Implemetaion", "Update " + device.getMCD() + " from " + oldValues + " to " + newAttributeName, m_context.getMainFrame());
  			  				if (result)
  			  				{
  			  					// After the user accepts, the old implementations are removed and
  			  					// the local list is cleared, so the default below adds the new
  			  					// attribute value.
  			  					m_project.removeDeviceImplementation(deviceGUIDCarrier);
  			  					attributeValues.clear();
  			  				}
  						}
  					}
					
					//
					// No implementations - default to the current device type attribute value
					//
  					if (attributeValues == null || attributeValues.isEmpty())
  					{
  						if (attributeValues == null)
  							attributeValues = new ArrayList<String>();
  							
  						String attributeName = DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(device.getDevice(), useDeviceGUID);  							
  						m_project.addDeviceImplementation(mcd, deviceGUIDCarrier, attributeName, false);
  					}
  				}				
				
				
				try
				{
					// A parse failure is reported through the context rather than thrown, so the
					// rest of the file operation still runs.
					m_project.setDevices(deviceMappings);
				}
				catch (ParserException e)
				{
					m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_UPDATE_PROJECT,
					                          e);
				}
			}
		});
	}

	/**
	 * Sets the file operation to change the timeout to acquire a device.
	 * 
	 * @param timeout The new timeout to acquire a device.
	 * @param fileOperation The file operation to queue the updates to project
	 * descriptor.
	 * @param dataOperation The data operation to queue the updates to the
	 * project and xml object structures.
	 */
	public void setTimeoutToAquireDevie(final int timeout,
	                          FileOperation fileOperation,
	                          DataOperation dataOperation)
	{
		if (fileOperation == null)
		{
			throw new IllegalArgumentException("No data operation specified");
		}

		fileOperation.addFileUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				m_project.setTimeOutToAquireDevice(timeout);
			}
		});

		// Unlike fileOperation, dataOperation is not null-checked, so passing null fails here with
		// a NullPointerException. The queued update does nothing.
		dataOperation.addDataUpdate(new Runnable()
		{
			@Override
            public void run()
			{
			}
		});
	}

    public void setRecordPlaybackSupported(final boolean supportRecordPlayback,
                                           FileOperation fileOperation)
    {
        if (fileOperation == null)
        {
            throw new IllegalArgumentException("No data operation specified");
        }

        fileOperation.addFileUpdate(new Runnable()
        {

            @Override
            public void run()
            {
                m_project.setSupportRecordPlayback(supportRecordPlayback);
            }
        });
        
    }

	public void setNewCertificationProgramState(final boolean isCertificationProgram,
                                                final String uploadAppTestcase,
                                                FileOperation fileOperation,
												DataOperation dataOperation)
	{
        if (fileOperation == null)
        {
            throw new IllegalArgumentException("No data operation specified");
        }

		// The certification flag is written both to the descriptor (file update) and to the object
		// model (data update). The upload test case is written only to the descriptor.
		fileOperation.addFileUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				m_project.setIsCertificationProgram(isCertificationProgram);
                m_project.setUploadAppTestcase(uploadAppTestcase);
			}
		});

		// dataOperation is not null-checked before use.
		dataOperation.addDataUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				m_project.getObProject().setIsCertificationProgram(isCertificationProgram);
			}
		});
	}

	/**
	 * Sets the file operation to store project error codes.
	 * @param errorCodes Error codes to store in Xml.
	 * @param fileOperation File to store error codes to.
	 */
	public void setErrorCodes(final Collection<ErrorCode> errorCodes,
	                          FileOperation fileOperation)
	{
		if (errorCodes == null)
		{
			throw new IllegalArgumentException("No error codes specified");
		}
		
		if (fileOperation == null)
		{
			throw new IllegalArgumentException("No file operation specified");
		}

		fileOperation.addFileUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				m_project.setErrorCodes(errorCodes);
			}
		});
	}

	/**
	 * Sets the file operation to store project error categories.
	 * @param errorCategories Error categories to store in Xml.
	 * @param fileOperation File to store error categories to.
	 */
	public void setErrorCategories(final Collection<ErrorCategory> errorCategories,
	                          FileOperation fileOperation)
	{
		if (errorCategories == null)
		{
			throw new IllegalArgumentException("No error codes specified");
		}
		
		if (fileOperation == null)
		{
			throw new IllegalArgumentException("No file operation specified");
		}

		fileOperation.addFileUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				m_project.setErrorCategories(errorCategories);
			}
		});
	}
	
	/**
	 * Sets the file operation to change the dependencies used by this project.
	 * 
	 * @param dependencies The new collection of controllers for the
	 * dependencies.
	 * @param fileOperation The file operation to queue the updates to project
	 * descriptor.
	 */
	public void setNewDependencies(final Collection<ProjectController> dependencies,
                                   FileOperation fileOperation)
	{
		if (dependencies == null)
		{
			throw new IllegalArgumentException("No dependencies specified");
		}

		if (fileOperation == null)
		{
			throw new IllegalArgumentException("No file operation specified");
		}

		// The tracker takes the new dependencies at once, while the descriptor stores only the
		// dependency project IDs when the file operation runs.
		m_objectTracker.setDependencies(dependencies);

		fileOperation.addFileUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				Collection<Integer> models = new ArrayList<Integer>(dependencies.size());

				for (ProjectController controller : dependencies)
				{
					models.add(controller.getObProject().getID());
				}

				m_project.setDependencies(models);
			}
		});
	}

	/**
	 * Sets the file operation to update the variables used by this project.
	 * 
	 * @param variables The new variable values for the project.
	 * @param fileOperation The file operation to queue the updates to project
	 * descriptor.
	 */
	public void setNewVariables(final Collection<ScriptParameter<?>> variables,
                                FileOperation fileOperation)
	{
		if (variables == null)
		{
			throw new IllegalArgumentException("No variables specified");
		}

		if (fileOperation == null)
		{
			throw new IllegalArgumentException("No file operation specified");
		}

		fileOperation.addFileUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				m_project.setProjectVariables(variables);
			}
		});
	}

	/**
	 * Sets the data operation to update the sharing parameters of
	 * this project.
	 *
	 * @param isShared Indicates if the project is to be shared or not.
	 * @param shareCode Specifies the share code of the project.
	 * @param dataOperation The data operation to queue the updates to the
	 * project.
	 */
	public void setNewSharingParameters(final boolean isShared,
                                        final String shareCode,
                                        DataOperation dataOperation)
	{
		// A share code is required only when sharing is being turned on. When isShared is false,
		// shareCode may be null.
		if (isShared && shareCode == null)
		{
			throw new IllegalArgumentException("No share code specified");
		}

		if (dataOperation == null)
		{
			throw new IllegalArgumentException("No data operation specified");
		}

		dataOperation.addDataUpdate(new Runnable()
		{
			@Override
            public void run()
			{
				m_project.setSharingProperties(isShared,
				                                            shareCode);
			}
		});
	}

	/**
	 * Called to add the top level project node for this project into the GUI,
	 * it will be added to the specified parent node.
	 * 
	 * @param parentObject The parent node for the project's tree node.
	 */
	public void addNodeToTree(final TreeObject parentObject)
	{
		final ProjectNode projectNode = new ProjectNode(this,
		                                                m_context);
		
		// Nodes are recorded under the collection's lock before the UI-thread add, so listeners
		// that copy m_projectNodes already see the new node.
		CollectionUtils.addSyncronous(m_projectNodes,
		                              projectNode);
		
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
            public void run()
			{
				parentObject.addChildToTree(projectNode);

				Log.debug3(toString(), "Project node added to " + parentObject);
			}
		});
	}

	/**
	 * Synconizes the folders in the project to any updates that have occurred
	 * in the project descriptor since the project started loading.
	 */
	public void synconizeFolders()
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_folderSupport.synconizeFolders();
			}
		});
	}

	/**
	 * Gets the full path to a spot in the project.
	 * 
	 * @param folderPath The unique path to the item.
	 * @return The full path to the spot in the project.
	 */
	public String getFullLocation(final String folderPath)
	{
		// For example, package path "a/b" and folder "tests" give "/src/a/b/tests". Forward
		// slashes are used whatever the platform separator.
		return "/src/" + m_project.getPackagePath() + "/" + folderPath;
	}

	public Project getObProject()
	{
		return m_project.getObProject();
	}

	/**
	 * Gets the project icon.
	 * 
	 * @return The project icon.
	 */
	public ControllerIcon getIcon()
	{
		return new ControllerIcon(m_icon16,
                                  ScriptingUIDefines.s_projectIcon24);
	}

	/**
	 * Gets the scripting context this controller is running in.
	 * 
	 * @return The scripting context this controller is running in.
	 */
	public ScriptingContext getScriptingContext()
	{
		return m_context;
	}

	/**
	 * Gets the project tooltip.
	 * 
	 * @return The project tooltip (same as absolute path).
	 */
	public String getTooltip()
	{
		return getAbsolutePath();
	}

	/**
	 * Gets a string describing this controller.
	 * 
	 * @return A string describing this controller.
	 */
	@Override
	public String toString()
	{
		return "[Controller: " + m_project + "]";
	}

	public JMenu buildContextMenu()
	{
		return buildContextMenu(null);
	}

	public JMenu buildContextMenu(MessageContainer messageContainer)
	{
		// The menu depends on whether the project is loaded. An unloaded project offers only Open
		// and Remove.
		JMenu menu = new JMenu();

		if (m_project.isLoaded())
		{
			menu.add(new CloseProject(m_project,
                    m_context));
			menu.addSeparator();
			menu.add(new PublishProject(this,
			                            m_context));
			menu.add(new ExportProject(m_project,
                                       m_context));

			// Check-in is only offered for versioned projects
			if(m_project.getVersioning().isVersioned())
			{
				menu.add(new CheckinFolder("", m_project, m_context));
			}
			
			menu.addSeparator();
			// Build, validate and clean entries appear only when the panel frame allows project
			// build properties.
			boolean showProjectBuildProperties = PanelFrame.showProjectBuildProperties();
			if(showProjectBuildProperties)
			{
				menu.add(new BuildProject(m_project,
				                          messageContainer,
                                          m_context));

				menu.add(new ValidateFolder(File.separator,
				                            m_project,
				                            messageContainer,
                                            m_context));

				menu.add(new CleanProject(m_project,
                                          m_context));
			}
			menu.add(new RunScriptingSearch(m_project,
			                                messageContainer,
                                            m_context));

			ScriptingValidationManager validation = m_context.getValidationManager();

			// Fix is offered only while the validation manager reports build errors for this
			// project.
			if (validation.hasBuildErrors(m_project))
			{
				menu.addSeparator();

				menu.add(new FixProject(m_project,
				                        messageContainer,
                                        m_context));
				menu.addSeparator();
			}

			menu.add(new RenameProject(m_project,
                                       m_context));
			menu.add(new RemoveProject(this,
                                       m_context));
			menu.addSeparator();

			menu.add(new EditProjectProperties(this,
                                               m_context));
		}
		else
		{
			menu.add(new OpenProject(m_project,
			                         messageContainer,
                                     m_context));

			menu.add(new RenameProject(m_project,
                                       m_context));
			menu.add(new RemoveProject(this,
                                       m_context));
		}

		return menu;
	}

	@Override
	public void projectLoadStarted()
	{
		// Folder nodes are added at load start so the fixed folders appear while loading.
		// projectLoaded repeats this, and the "IfAbsent" checks stop duplicates.
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
            public void run()
			{
				// Iterates over a copy so that nodes can be added or removed concurrently without
				// a ConcurrentModificationException.
				for (ProjectNode projectNode : CollectionUtils.copySyncronous(m_projectNodes))
				{
					projectNode.updateTreeNode();

					for (String folder : s_mandatoryFolders)
					{
						addFolderIfAbsent(projectNode,
						                  folder);
					}

					for (String folder : s_monitorFolders)
					{					
						addMonitorFolderIfAbsent(projectNode,
						                         folder);
					}
					
	                // Folders for QOS policies (monitor/transaction policies)
					for (String folder : s_qosFoldersPaths)
					{
						addQOSFolderIfAbsent(projectNode,
                                             folder);
						
						
					}
					
				}				
			}
		});
	}

	@Override
	public void projectLoaded()
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
            public void run()
			{
				for (ProjectNode projectNode : CollectionUtils.copySyncronous(m_projectNodes))
				{
					projectNode.updateTreeNode();

					for (String folder : s_mandatoryFolders)
					{
						addFolderIfAbsent(projectNode,
						                  folder);
					}

					for (String folder : s_monitorFolders)
					{					
						addMonitorFolderIfAbsent(projectNode,
						                         folder);
					}
					
    				for (String folder : s_qosFoldersPaths)
					{
						addQOSFolderIfAbsent(projectNode,
                                             folder);
					}
										
				}
				


			}
		});

		// The device and dependency refresh runs on the calling thread, between the two UI-thread
		// tasks. The loaded icon is set only after both.
		devicesChanged();
		dependenciesChanges();

		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
            public void run()
			{
				m_icon16.setLoaded(true);
			}
		});
	}

	@Override
	public void sharingChanged()
	{
		// Method needs to be present, but does not need to insert a behaviour.
	}

	@Override
	public void certificationChanged()
	{
		// Method needs to be present, but does not need to insert a behaviour.
	}

	@Override
	public void devicesChanged()
	{
		// Reloads the tracker from the descriptor. This replaces any device map set earlier
		// through setNewDevices.
		m_objectTracker.setDevicesFromModel(m_project.getDevices());
	}

	public void dependenciesChanges()
	{
		m_objectTracker.setDependenciesFromModel(m_project.getDependencies());
	}
	
	@Override
	public void modelAdded(ContainerModel model)
	{
		final ScriptingController<?> controller = m_objectTracker.addModel(model);

		// A null controller means the tracker produced no controller for this model, so no tree
		// node is added.
		if (controller != null)
		{
			addToProjectTree(controller);
		}
	}

	@Override
	public void descriptorChanged()
	{
		// Method needs to be present, but does not need to insert a behaviour.
	}

	@Override
	public void modelUnloaded()
	{
		handleProjectUnloaded();
	}

	@Override
	public void recordPlaybackChanged()
	{
		// Method needs to be present, but does not need to insert a behaviour.
	}

	@Override
	public void collectionRemoved()
	{
		handleProjectRemoved();
	}

	/**
	 * Removes the folder at the given path from every project tree node.
	 *
	 * @param folderPath The path of the folder to be removed.
	 */
	public void removeFolderFromTree(final String folderPath)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
            public void run()
			{
				// Holds the node set's lock while walking the set, because other threads add nodes
				// through the synchronized helpers.
				synchronized (m_projectNodes)
				{
					for (ProjectNode projectNode : m_projectNodes)
					{
						FolderNode node = TreeUtils.findFolder(projectNode, folderPath);

						if (node != null)
						{
							node.removeFromTree();
						}
					}
				}
			}
		});
	}

	/**
	 * Adds the folder at the given path to every project tree node.
	 *
	 * @param folderPath The path of the folder to be added.
	 * @param pathElementsIndex The index of the path element to start from.
	 */
	public void addFolderToTree(final String folderPath,
	                            final int pathElementsIndex)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
            public void run()
			{
				synchronized (m_projectNodes)
				{
					for (ProjectNode projectNode : m_projectNodes)
					{
						TreeUtils.addFolder(folderPath,
						                    projectNode,
						                    pathElementsIndex,
						                    ProjectController.this,
						                    m_context);
					}
				}
			}
		});
	}

	@Override
	public void fileTracked(FileModel file)
	{
		// Method needs to be present, but does not need to insert a behaviour.
	}

	@Override
	public void fileUntracked(FileModel file)
	{
		// Method needs to be present, but does not need to insert a behaviour.
	}

	@Override
	public void refreshViews()
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
            public void run()
			{
				m_icon16.setLoaded(m_project.isLoaded());

				synchronized (m_projectNodes)
				{
					for (ProjectNode projectNode : m_projectNodes)
					{
						// When the project is unloaded, child nodes are dropped before the node
						// refresh so the tree shows only the closed project.
						if (!m_project.isLoaded())
						{
							projectNode.removeChildNodes();
						}

						projectNode.updateTreeNode();
					}

				}
			}
		});
	}

	/**
	 * Gets the project nodes.
	 *
	 * @return A copy of the project nodes.
	 */
	Collection<ProjectNode> getProjectNodes()
	{
		return CollectionUtils.copySyncronous(m_projectNodes);
	}

	/**
	 * Called when the project has been unloaded from memory, refreshing the
	 * views of the project.
	 */
	protected void handleProjectUnloaded()
	{
		refreshViews();
	}

	/**
	 * Called when the project that this controller represents is removed from
	 * the scripting UI. Unregisters the controller and removes all of its
	 * tree nodes.
	 */
	protected void handleProjectRemoved()
	{
		// The controller is unregistered at once, but its tree nodes are removed later on the UI
		// thread.
		m_context.unregisterProjectController(this);

		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
            public void run()
			{
				synchronized (m_projectNodes)
				{
					for (ProjectNode projectNode : m_projectNodes)
					{
						projectNode.removeFromTree();
					}
					// The set is cleared so later folder and model events find no nodes to update.
					m_projectNodes.clear();
				}
			}
		});
	}

	/**
	 * Called to add a new controller to every tree node of the project.
	 * 
	 * @param controller The controller to be added.
	 */
	protected void addToProjectTree(final ScriptingController<?> controller)
	{
		// Adds a node under every tree node that shows this project, working from a copy so that
		// concurrent changes are tolerated.
		for (ProjectNode projectNode : CollectionUtils.copySyncronous(m_projectNodes))
		{
			controller.addNodeToTree(projectNode);
		}
	}

	/**
	 * Adds the folder as a child of the project node if it is not already
	 * folder.
	 * 
	 * @param projectNode The node to add the folder to.
	 * @param folderName The name of the folder to be added.
	 */
	protected void addFolderIfAbsent(final ProjectNode projectNode,
	                                 final String folderName)
	{
		//
		// Only add folders if we
		// have a package name
		//
		if (m_project.getPackagePath().length() == 0)
		{
			return;
		}

		// For example, with package path "a/b" the folder path is "/src" plus the platform
		// separator plus "a/b".
		final String folderPath = "/src" + File.separator + m_project.getPackagePath();

		// An existing child with the same name is left untouched. It is not replaced.
		if (projectNode.hasChild(folderName))
		{
			// TODO update with project update code
		}
		else
		{
			projectNode.addChildNode(new ActiveFolderNode(folderName,
			                                              folderPath,
			                                              this,
                                                          m_context));
		}
	}

	/**
	 * Adds the folder as a child of the project node if it is not already
	 * folder.
	 * 
	 * @param projectNode The node to add the folder to.
	 * @param folderCode The name of the folder to be added.
	 */
	protected void addMonitorFolderIfAbsent(final ProjectNode projectNode,
	                                        final String folderCode)
	{
		final String folderPath = "/src" + File.separator + m_project.getPackagePath();

		if (projectNode.hasChild(folderCode))
		{
			// TODO update with project update code
		}
		else
		{
			projectNode.addChildNode(new CustomFolderNode(folderCode,
			                                              folderPath,
			                                              this,
                                                          m_context));
		}
	}
	
	/**
	 * Adds the folder as a child of the project node if it is not already
	 * folder.
	 * 
	 * @param projectNode The node to add the folder to.
	 * @param folderName The name of the folder to be added.
	 */
	protected void addQOSFolderIfAbsent(final ProjectNode projectNode,
									   String folderName)
	{		
		final String folderPath = "/src" + File.separator + m_project.getPackagePath();		
				
		// Create parent folders for a nested path    
		if  ( folderName.contains("/") )                      
		{
			String [] names = folderName.split("/");
			
			StringBuffer buffer = new StringBuffer();		
			QOSFolderNode myParentNode = null;				
			
			if (names != null)
			{
				for (int i = 0; i < names.length - 1; i++) 
				{	
					String s1 = names[i];						
					// The parent segments are joined without separators. For "x/y/z" the buffer
					// holds "xy", and that is used as the child's folder path suffix.
					buffer.append(s1);
					
					if (!projectNode.hasChild(s1))						
					{
						myParentNode = new QOSFolderNode(s1, folderPath, this,  m_context);
						projectNode.addChildNode(myParentNode);						
					}
					else
					{
						// An existing child that is not a QOSFolderNode is not used as a parent.
						// In that case the parent from the previous segment stays (or null), and
						// no leaf may be added.
						TreeObject node = projectNode.getChildNode(s1);
						if (node instanceof QOSFolderNode)
						myParentNode =  (QOSFolderNode) node;
					}		
				}
						
				if (names.length > 1 )
					folderName = names[names.length - 1];
										
				if ( myParentNode != null && !myParentNode.hasChild(folderName))		
				{
					myParentNode.addChildNode(new CustomFolderNode(folderName, 
							                                       folderPath + File.separator + buffer.toString(),
							                                       this,
							                                       m_context));
				}
					
				
			}
		}
		else
		{
			if ( !projectNode.hasChild(folderName))		
			{
				projectNode.addChildNode(new CustomFolderNode(folderName,
      			                                              folderPath,
      			                                              this,
                                                              m_context));		
			}
		}
	}
	
	/**
	 * Creates the controller for the specific project.
	 * 
	 * @param project The project to create a controller for.
	 * @param context The context that the controller is running in.
	 */	
	public static ProjectController create(ProjectModel project,
                                           ScriptingContext context)
	{
		if (project == null)
		{
			throw new IllegalArgumentException("No project model specified");
		}

		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}

		// The listener is registered after construction so the controller is fully initialised
		// before any project event reaches it.
		ProjectController projectController = new ProjectController(project,
		                                                             context);
		
		project.addListener(projectController);

		return projectController;
	}

    public boolean isRecordPlaybackSupported()
    {
        return m_project.isRecordPlaybackSupport();
    }

	public void setTransactionErrorCodes(final ArrayList<TransactionErrorCode> transactionErrorCodes,
                                         FileOperation fileOperation)
	{
        // Unlike the other setters, this does not check fileOperation or the codes for null.
        fileOperation.addFileUpdate(new Runnable()
        {
    		@Override
            public void run()
    		{
                m_project.setTransactionErrorCodes(transactionErrorCodes);
    		}
		});
        
		
	}
}
