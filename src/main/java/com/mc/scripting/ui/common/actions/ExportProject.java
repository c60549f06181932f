/*
 * UI action that opens an export dialog for a project and, through exportProject, zips the
 * project's file-backed models and user JARs. Those files are first collected into a map of
 * relative path to local file, which is then handed to ProjectExport to write a zip named after
 * the project. Another thread can call cancel: the collection loops poll m_isCancelled, and both
 * the creation of the exporter and cancel synchronize on that field, so a cancel either prevents
 * the exporter from being created or reaches it. Progress, completion and errors go to an optional
 * ProgressListener.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSFile;
import com.mc.api.project.ProjectExport;
import com.mc.common.Log;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.impex.ExportProjectDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Action responsible for exporting a project
 */
public class ExportProject extends ScriptingActionBase
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4832959310690896195L;
    
    // The project
    private final ProjectModel m_project;

    // The state
    private Boolean m_isCancelled = false;

    // The exporter
    private ProjectExport m_exporter = null;

    /**
     * Constructor
     * 
     * @param project The project
     */
    public ExportProject(ProjectModel project, ScriptingContext context)
    {
        super(context, "Export Project...");
        if (project == null)
            throw new IllegalArgumentException("No project specified");

        m_project = project;
    }

    /**
     * @return the project name
     */
    public String getProjectName()
    {
        return m_project.getName();
    }

    /**
     * Exports the project
     * 
     * @param destinationFolder Destination folder
     * @param progressListener Progress listener
     */
    public void exportProject(File destinationFolder, ProgressListener progressListener) throws Exception
    {
        if (destinationFolder == null)
            throw new IllegalArgumentException("No destination folder specified");

        if (!destinationFolder.isDirectory())
            throw new IllegalArgumentException("Destination folder is not a directory: "
                + destinationFolder.getAbsolutePath());

        // Resetting the flag lets the same action instance run another export after an earlier one
        // was cancelled.
        m_isCancelled = false;

        try
        {
            // Relative path to file
            Map<String, File> files = new HashMap<String, File>();

            // Model filter for file based models
            ModelFilter filter = new ModelFilter()
            {
                @Override
                public boolean include(ContainerModel model)
                {
                    Class<? extends ContainerModel> clazz = model.getClass();
                    // Only FileModel and FileCollectionModel instances, including subclasses, pass
                    // this filter, matching the two branches addModel handles.
                    return FileModel.class.isAssignableFrom(clazz) || FileCollectionModel.class.isAssignableFrom(clazz);
                }
            };

            // Get the models
            Collection<? extends ContainerModel> models = m_project.getManagedModels(filter);

            // Add the models
            if (!m_isCancelled)
            {
                for (ContainerModel model : models)
                {
                    if (m_isCancelled)
                        break;

                    // Cancellation is checked before each model, so a cancel stops collection at
                    // the next model and leaves the map partial; the later guard then skips
                    // creating the exporter.
                    addModel(model, files);
                }
            }

            // Add the user JARs
            if (!m_isCancelled)
            {
                for (FileObject file : m_project.getUserJars())
                {
                    if (m_isCancelled)
                        break;

                    // User JARs go into the same map, so a JAR whose relative path equals a model
                    // file's path replaces that entry.
                    addFile(file.getFile(), files);
                }
            }

            String projectName = getProjectName();
            // Only spaces are replaced: "My Project" becomes My_Project.zip, and any other
            // characters pass into the file name unchanged.
            String cleanName = projectName.replace(' ', '_');
            // zipFile stays null when a cancel arrived before the exporter was created, which
            // skips the export step; completion is still reported to the listener in that case.
            File zipFile = null;

            // Ensure that the cancel still has effect
            synchronized (m_isCancelled)
            {
                // If cancel already ran, no exporter is made and no target file is chosen, so
                // nothing is written.
                if (!m_isCancelled)
                {
                    // Create the exporter
                    m_exporter = new ProjectExport(files);
                    zipFile = new File(destinationFolder, cleanName + ".zip");
                }
            }

            // Export the project
            if (zipFile != null)
                m_exporter.exportProject(zipFile, m_context.getDataAccess(), progressListener);

            // The export has finished
            if (progressListener != null)
                progressListener.notifyCompleted();
        }
        catch (Exception ex)
        {
            Log.error("Uable to export the project", ex);

            if (progressListener != null)
                progressListener.notifyError(ex.getMessage());

            // The exception is rethrown after logging and notifying the listener, so callers still
            // see the failure.
            throw ex;
        }
    }

    /**
     * @see com.mc.scripting.ui.common.actions.ScriptingActionBase#execute(java.awt.event.ActionEvent)
     */
    @Override
    protected void execute(ActionEvent e) throws Exception
    {
        // Executing the action only shows the dialog; no export happens directly here.
        ExportProjectDialog exportProjectDialog = new ExportProjectDialog(this, m_context);
        exportProjectDialog.showDialog();
    }

    /**
     * Adds the model to the map
     * 
     * @param model The model
     * @param files The relative path to file map
     */
    private static void addModel(ContainerModel model, Map<String, File> files)
    {
        if (model == null)
            throw new IllegalArgumentException("Model is null");

        if (files == null)
            throw new IllegalArgumentException("Files is null");

        if (model instanceof FileModel)
        {
            FileModel fileModel = (FileModel) model;
            addFile(fileModel.getFile(), files);
        }
        else if (model instanceof FileCollectionModel)
        {
            FileCollectionModel collectionModel = (FileCollectionModel) model;
            // A collection contributes its descriptor file and then each tracked file, each passed
            // back through addModel, so nested collections are flattened recursively.
            addModel(collectionModel.getDescriptorFile(), files);

            for (ContainerModel childModel : collectionModel.getTrackedFiles())
                addModel(childModel, files);
        }
        else
        {
            // Other model types are logged and skipped rather than failing the export.
            Log.error("Unrecognized model: " + model);
        }
    }

    /**
     * Adds the file to the map
     * 
     * @param fileObject The file
     * @param files The relative path to file map
     */
    private static void addFile(AFSFile fileObject, Map<String, File> files)
    {
        String relativePath = fileObject.getFullPath();
        File file = fileObject.getFileHandle();

        // Strip leading separators so the path is relative
        while (relativePath.startsWith(File.separator) || relativePath.startsWith("/"))
            relativePath = relativePath.substring(1);

        // Files missing on disk are logged and left out, so the zip can lack them without the
        // export failing.
        if (file.exists())
            files.put(relativePath, file);
        else
            Log.error("Invalid file: " + file.getAbsolutePath());
    }

    /**
     * Cancels the export
     */
    public void cancel()
    {
        synchronized (m_isCancelled)
        {
            // Setting the flag stops the collection loops at their next check, and an exporter
            // that already exists is told to stop as well.
            m_isCancelled = true;

            // Cancel the exporter too
            if (m_exporter != null)
                m_exporter.cancel();
        }
    }
}
