/*
 * Pastes the clipboard's controllers (models) and raw directory paths into a destination folder of
 * a project, as copies or moves depending on the clipboard operation. The constructor enables the
 * action only if canPaste accepts every item and the project is writable; canPaste requires items
 * to come from a content folder matching the destination's and requires cuts to stay within one
 * project. execute flushes pending data, builds one refactoring per item with the
 * createRefactoring overloads and runs each through a RefactoringManager under a shared progress
 * dialog. Files created from pasted models are then checked out, and a cut empties the clipboard.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.refactoring.AbstractRefactoring;
import com.mc.scripting.ui.common.models.refactoring.CopyFileCollectionRefactoring;
import com.mc.scripting.ui.common.models.refactoring.CopyFileRefactoring;
import com.mc.scripting.ui.common.models.refactoring.CopyFolderRecurseRefactoring;
import com.mc.scripting.ui.common.models.refactoring.RefactoringManager;
import com.mc.scripting.ui.common.models.refactoring.RenameFileCollectionRefactoring;
import com.mc.scripting.ui.common.models.refactoring.RenameFileRefactoring;
import com.mc.scripting.ui.common.models.refactoring.RenameFolderRecurseRefactoring;
import com.mc.scripting.ui.common.utils.CopyPasteUtils;
import com.mc.ui.framework.components.dialogs.ProgressDialog;

import java.awt.event.ActionEvent;
import java.util.Collection;

@SuppressWarnings("serial")
public class PasteInstance extends ScriptingActionBase {

    private static final long                               serialVersionUID = 1L;
    /**
     * This snapshot is captured at construction. execute pastes from it rather than re-reading the
     * context's clipboard, which it only touches to clear it after a cut.
     */
    protected final ScriptingClipboard.ClipboardState       m_clipboard;
    protected final AFSDirectory                            m_destinationFolder;
    protected final ProjectModel                            m_destinationProject;

    

    
    public PasteInstance(final ScriptingClipboard.ClipboardState clipboard, final AFSDirectory destinationFolder, ProjectModel destinationProject, final ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_PASTE_5);
        m_clipboard = clipboard;
        m_destinationProject = destinationProject;
        m_destinationFolder = destinationFolder;
        
        boolean canPasteInstance = canPaste(m_clipboard, destinationFolder, destinationProject);
        // canPaste is evaluated only once, here, against the clipboard and destination given to
        // the constructor.
        setEnabled(canPasteInstance && destinationProject.getVersioning().isProjectWritable());
    }
    
    
    
    @Override
    protected void execute(final ActionEvent e) throws Exception {
        Collection<ScriptingController<?>> controllers = m_clipboard.getControllers();
        Collection<String> paths = m_clipboard.getPaths();
        
        // An empty clipboard does nothing and shows no dialog.
        if (!controllers.isEmpty() || !paths.isEmpty()) {
            ProgressDialog progressDialog = new ProgressDialog("Pasting...",
                    "Pasting from clipboard",  true, m_context.getMainFrame());

            // There is one fraction per item: for example, two models plus three paths give five
            // shares of the dialog's progress, and every refactoring reports into this same
            // listener.
            FractionedProgressListener progressListener = new FractionedProgressListener(progressDialog.getProgressListener(), controllers.size() + paths.size());
            progressDialog.showDialog();

            try {
                // write pending data changes before pasting
                m_context.getDataManager().flush();
                
                for (ScriptingController<?> controller : controllers) {
                    progressDialog.setHint("Pasting \"" + controller.getName() + "\"");
                    // Models are pasted first, each through its own manager; paths follow.
                    AbstractRefactoring refactoring = createRefactoring(controller.getModel(), m_clipboard.getOperation());
                    RefactoringManager manager = new RefactoringManager(refactoring,  m_context);
                    manager.runRefactoring(progressListener);
                    // Only model pastes check out their results; folder pastes from paths do not.
                    checkoutNewEditableFiles(controller, manager);
                }
                for (String path : paths) {
                    progressDialog.setHint("Pasting \"" + path + "\"");
                    // Paths are resolved in the project they were taken from, which can differ
                    // from the destination project when copying.
                    AFSDirectory srcDir = m_clipboard.getPathsProject().getAFSProject().findDirectory(path);
                    AbstractRefactoring refactoring = createRefactoring(srcDir, m_clipboard.getOperation(), m_clipboard.getPathsProject());
                    RefactoringManager manager = new RefactoringManager(refactoring,  m_context);
                    manager.runRefactoring(progressListener);
                }
                
                // After a cut the sources have moved, so the context clipboard is cleared, while a
                // copy leaves it available for further pastes. The enum is compared by its name
                // string.
                if (m_clipboard.getOperation().name().equals("CUT")) {
                    m_context.getClipboard().setClipboardControllers(null, null);
                }
            } finally {
                // The dialog is closed even when a refactoring throws; the exception still
                // propagates to the caller.
                progressDialog.dispose();
            }
        }
    }
    
    private void checkoutNewEditableFiles(ScriptingController<?> controller, final RefactoringManager manager)
            throws VersionControlException {
        // The values of getNewModels are relative paths of the created models. Paths that don't
        // resolve in the destination project, and models without versioning, are skipped.
        for (String newModelPath : manager.getNewModels().values()) {
            ContainerModel model = m_destinationProject.findModelByRelativePath(newModelPath);
            if (model != null && model.getVersioning() != null) {
                // pasting into target - checkout all editable files.
                model.getVersioning().checkOutCascadeUserEditableFiles();
            }
        }
    }

    /**
     * Copying a file picks a name that is free in the destination through CopyPasteUtils, while a
     * cut keeps the file's name. A collection copy derives its target directory from the folder
     * holding its descriptor, while a cut creates a file-group directory named after the
     * collection. AFS failures are logged and rethrown unchecked, and any other model type or
     * operation throws RuntimeException.
     */
    protected AbstractRefactoring createRefactoring(final ContainerModel model, final ScriptingClipboard.ClipboardOperation operation) {
        if (operation == ScriptingClipboard.ClipboardOperation.COPY) {
            if (model instanceof FileModel) {
                final String fileName = createPastedFilePath(m_destinationFolder, (FileModel) model);
                return new CopyFileRefactoring((FileModel) model, m_destinationFolder, fileName, m_destinationProject);
            } else if (model instanceof FileCollectionModel) {
                try {
                    AFSDirectory groupDestinationFolder = createPastedFolderPath(m_destinationFolder, (FileCollectionModel)model);
                    return new CopyFileCollectionRefactoring((FileCollectionModel) model, groupDestinationFolder, m_destinationProject);
                } catch (AFSException e) {
                    Log.error(this.getClass(), "Past", "Error in creating past refactoring" + e);
                    throw new RuntimeException("Error refactoring paste: " + model);
                }
            } else {
                throw new RuntimeException("Unsupported model for paste: " + model);
            }
        } else if (operation == ScriptingClipboard.ClipboardOperation.CUT) {
            if (model instanceof FileModel) {
                return new RenameFileRefactoring((FileModel) model, m_destinationFolder, ((FileModel) model).getName(), m_destinationProject);
            } else if (model instanceof FileCollectionModel) {
                try {
                    AFSDirectory groupDestinationFolder = m_destinationFolder.createFileGroupDirectory(((FileCollectionModel)model).getName());
                    return new RenameFileCollectionRefactoring((FileCollectionModel) model, groupDestinationFolder, m_destinationProject);
                } catch (AFSException e) {
                    Log.error(this.getClass(), "Past", "Error in creating past refactoring" + e);
                    throw new RuntimeException("Error refactoring paste: " + model);
                }
            } else {
                throw new RuntimeException("Unsupported model for paste: " + model);
            }
        } else {
            throw new RuntimeException("Unknown clipboard operation: " + operation);
        }
    }
    
    /**
     * The target directory is picked from the source directory's name and type. The source project
     * is passed along so the refactoring reads from it while writing into the destination project.
     */
    protected AbstractRefactoring createRefactoring(final AFSDirectory path, final ScriptingClipboard.ClipboardOperation operation, 
            final ProjectModel sourceProject) throws AFSException {
        
        if (operation == ScriptingClipboard.ClipboardOperation.COPY) {
            return new CopyFolderRecurseRefactoring(path, 
                    retrieveFolderDestinationPath(m_destinationFolder, path.getDirectoryName(), path.getDirectoryType()), sourceProject, m_destinationProject);
        } else if (operation == ScriptingClipboard.ClipboardOperation.CUT) {
            return new RenameFolderRecurseRefactoring(path, 
                    retrieveFolderDestinationPath(m_destinationFolder, path.getDirectoryName(), path.getDirectoryType()), sourceProject, m_destinationProject);
        } else {
            throw new RuntimeException("Unknown clipboard operation: " + operation);
        }
    }
    
    protected String createPastedFilePath(final AFSDirectory destinationFolder, final FileModel file) {
        return CopyPasteUtils.pickDestinationName(destinationFolder, file.getName());
    }

    
    /**
     * Uses the name and type of the directory holding the collection's descriptor file to pick a
     * matching directory in the destination.
     */
    protected AFSDirectory createPastedFolderPath(AFSDirectory destinationFolder, FileCollectionModel folder) throws AFSException {
        AFSDirectory parent = folder.getDescriptorFile().getParentFolder();
        return CopyPasteUtils.pickDestinationDir(destinationFolder, parent.getDirectoryName(), parent.getDirectoryType());
    }

    protected AFSDirectory retrieveFolderDestinationPath(AFSDirectory destinationFolder, String destinationPath, AFSDirectory.AFS_DIRECTORY_TYPE targetDirectoryType) throws AFSException {
        return CopyPasteUtils.pickDestinationDir(destinationFolder, destinationPath, targetDirectoryType);
    }
    
    /**
     * Models are checked first, and if any are on the clipboard the paths are not examined. For
     * both kinds, each item's top folder under its project's content root must start with the
     * destination's top folder, and a cut must stay in its own project. Models must also support
     * the operation, and a path cut is refused when the destination lies inside the cut path. An
     * empty clipboard returns false.
     */
    private boolean canPaste(ScriptingClipboard.ClipboardState clipboard, AFSDirectory destinationFolder, ProjectModel destinationProject) {
        if (!clipboard.getControllers().isEmpty()) {
            String normalizedDestination = NameUtils.getNormalizedPath(destinationFolder.getFullPath());
            // The content root is /src/ followed by the project's package path. Items outside it
            // yield a null prefix and are refused.
            String destinationContentPath = NameUtils.getNormalizedPath("/src/" + destinationProject.getPackagePath());
            String destinationPrefix = getPrefixFolder(normalizedDestination, destinationContentPath);

            for (ScriptingController<?> controller : clipboard.getControllers()) {
                String sourceContentPath = NameUtils.getNormalizedPath("/src/" + controller.getProject().getModel().getPackagePath());
                String normalizedRelativePath = NameUtils.getNormalizedPath(controller.getRelativePath());
                String folderPrefix = getPrefixFolder(normalizedRelativePath, sourceContentPath);
                // The top folder names are compared with startsWith. With root /src/p, destination
                // /src/p/tests/x gives tests and source /src/p/tests/a gives tests, so it is
                // allowed, while source /src/p/data/b gives data and is refused. A destination
                // equal to the root gives an empty prefix, which every source prefix starts with.
                if (folderPrefix == null || destinationPrefix == null || !folderPrefix.startsWith(destinationPrefix)) {
                    return false;
                }

                if (clipboard.getOperation() == ScriptingClipboard.ClipboardOperation.CUT && controller.getModel().getProject() != destinationProject) {
                    return false;
                }
                if (!controller.operationSupported(clipboard.getOperation())) {
                    return false;
                }
            }
            return true;
        }

        if (!clipboard.getPaths().isEmpty()) {
            // Can not paste cut paths to different test center
            if ((clipboard.getOperation() == ScriptingClipboard.ClipboardOperation.CUT) && (clipboard.getPathsProject() != destinationProject)) {
                return false;
            }
            String normalizedDestination = NameUtils.getNormalizedPath(destinationFolder.getFullPath());
            String destinationContentPath = NameUtils.getNormalizedPath("/src/" + destinationProject.getPackagePath());
            String destinationPrefix = getPrefixFolder(normalizedDestination, destinationContentPath);

            for (String path : clipboard.getPaths()) {
                String sourceContentPath = NameUtils.getNormalizedPath("/src/" + clipboard.getPathsProject().getPackagePath());
                String normalizedRelativePath = NameUtils.getNormalizedPath(path);
                String folderPrefix = getPrefixFolder(normalizedRelativePath, sourceContentPath);

                if ((folderPrefix == null) || (destinationPrefix == null) || (!folderPrefix.startsWith(destinationPrefix)) ||
                    ((clipboard.getOperation() == ScriptingClipboard.ClipboardOperation.CUT) && normalizedDestination.contains(normalizedRelativePath))) {
                    return false;
                }
            }
            return true;
        }
        
        return false;
    }

    /**
     * Returns the first path segment after contentPath, or null when relativePath does not start
     * with contentPath.
     */
    private String getPrefixFolder(String relativePath, String contentPath) {
        if (relativePath.startsWith(contentPath)) {
            String pathPrefix;
            int index = relativePath.indexOf("/", relativePath.length());
            if (index > 0) {
                pathPrefix = relativePath.substring(contentPath.length(), index);
            } else {
                // Skips the separator after the content root; a path equal to contentPath gives
                // an empty prefix.
                pathPrefix = relativePath.substring(Math.min(contentPath.length() + 1, relativePath.length()));
            }
            if (pathPrefix != null) {
                // For example, contentPath /src/p and relativePath /src/p/tests/a/b leave
                // tests/a/b, whose first segment, tests, is returned. A prefix with no further
                // separator is returned whole.
                int separatorIndex = pathPrefix.indexOf("/");
                return separatorIndex > 0 ? pathPrefix.substring(0, separatorIndex) : pathPrefix;
            }
        }

        return null;
    }
}
