/*
 * Reacts to file-system events for one project by creating and tracking models for new files and
 * keeping the project tree and dirty flag current. Folder and file scanners live in static
 * synchronized lists shared by every instance; a static initializer fills them and registers
 * controller factories once, when the class is loaded. On file creation a folder scanner matching
 * the parent directory is tried first, then a file scanner matching the file, then a plain file
 * model for anything that is not a directory. Creation, change and removal of files all mark the
 * project dirty; user sub-folder events add or remove tree nodes through the project controller.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.factory.ControllerFactory;
import com.mc.scripting.ui.common.controllers.factory.ProjectControllersFactory;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FileSystemEventListenerAdapter;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.scanners.FileScanner;
import com.mc.scripting.ui.common.models.scanners.FolderScanner;
import com.mc.scripting.ui.common.models.scanners.Scanner;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Project folder scanner scans project and tracks models belonging to the project.
 *
 */
class ProjectFolderScanner
    extends FileSystemEventListenerAdapter
{
    private static final String[] s_trackedFolders = {"src"};

    /**
     * Loops run over copySyncronous results instead of iterating the synchronized list directly,
     * which would otherwise need an explicit lock on the list.
     */
    private static final List<FolderScanner> s_folderScanners = Collections.synchronizedList(
            new ArrayList<FolderScanner>());
    private static final List<FileScanner> s_fileScanners = Collections.synchronizedList(
            new ArrayList<FileScanner>());

    private final ProjectModel m_project;

    static {
        // Scanners are sorted into the two lists by type, and a scanner that is neither kind is
        // dropped; list order is the order eventFileCreated tries them, and the first match wins.
        for  (Scanner scanner:  ModelRetrievalUtils.retrieveScanners()) {
            if (scanner instanceof FolderScanner) {
                addScanner((FolderScanner)scanner);
            } else if (scanner instanceof FileScanner){
                addScanner((FileScanner)scanner);
            }
        }
        // Runs once per class load, so controller factories are registered before any scanner
        // instance exists rather than once per project.
        for (ControllerFactory controllerFactory :  ControllerRetrievalUtils.retrieveControllerFactories()) {
            ProjectControllersFactory.addControllerFactory(controllerFactory);
        }
    }

    ProjectFolderScanner(ProjectModel projectModel) {
        if (projectModel == null) {
            throw new IllegalArgumentException("No project model specified");
        }

        m_project = projectModel;
    }


    /**
     * @inheritDoc
     */
    @Override
    public void eventFileCreated(AFSFile file) {
        // Both wrappers are built up front because the parent folder drives folder-scanner
        // matching and the file drives file-scanner matching and the log messages.
        FolderObject parentFolder = new FolderObject(file.getParentDirectory());
        FileObject fileObject = new FileObject(file);

        // Files the project already tracks are skipped, but the project is still marked dirty
        // below.
        if (shouldTrackFile(file)){
            try{
                ContainerModel createdModel = null;

                FolderScanner recognizedFolderScanner = null;
                for (FolderScanner folderScanner : CollectionUtils.copySyncronous(s_folderScanners)) {
                    // Only the first folder scanner that recognizes the parent folder is used;
                    // once one matches, the file scanners are never consulted.
                    if (folderScanner.isRecognizedFolder(parentFolder)) {
                        recognizedFolderScanner = folderScanner;
                        break;
                    }
                }
                if (recognizedFolderScanner == null) {
                    Log.error("No recognized folder:" + fileObject);
                    FileScanner recognizedFileScanner = null;
                    for (FileScanner fileScanner : CollectionUtils.copySyncronous(s_fileScanners)) {
                        if (fileScanner.isRecognizedFile(fileObject)) {
                            recognizedFileScanner = fileScanner;
                            break;
                        }
                    }
                    // Only the plain-file branch below calls trackModel itself; a matched file
                    // scanner builds the model from the file object and the project.
                    if (recognizedFileScanner != null) {
                        createdModel = recognizedFileScanner.createModel(fileObject, m_project);
                        Log.trace(getClass(), "Scanner", "Recognized file:" + fileObject + " model:" + createdModel);
                    } else if (!fileObject.isDirectory()) {
                        // no folder nor file scanner recognized this file - create a regular file
                        createdModel = m_project.createFileModel(fileObject);
                        m_project.trackModel(createdModel);
                        Log.trace(getClass(), "Scanner", "Regular file:" + fileObject + " model:" + createdModel);
                    }
                } else {
                    try {
                        // The folder scanner builds its model from the parent folder, not the new
                        // file; an exception here is logged and leaves createdModel null.
                        createdModel = recognizedFolderScanner.createModel(parentFolder, m_project);
                        Log.trace(getClass(), "Scanner", "Recognized folder:" + parentFolder + " model:" + createdModel);
                    } catch (Exception e) {
                        Log.error(e);
                    }
                }
                // A null model for a directory is expected and goes unlogged; for a regular file
                // it is only traced.
                if (createdModel == null && !fileObject.isDirectory()) {
                    Log.trace(getClass(), "Scanner", "Unable to recognize file: \"" + fileObject.getAbsolutePath() + "\"");
                }
            }catch(Throwable e){
                // Any Throwable from matching, creating or tracking is caught and logged so one
                // bad file does not stop event handling.
                Log.error("Unable to track \"" + fileObject.getAbsolutePath() + "\"", e);
            }
        }
        // Runs whether or not the file was tracked or recognized.
        markDirty();
    }

    @Override
    public void eventDirectoryCreated(AFSDirectory folder) {
        try{

            // Only directories of type USER_SUB_FOLDER touch the tree; other directory types are
            // ignored, and neither directory event marks the project dirty.
            if(folder.getDirectoryType().equals(AFSDirectory.AFS_DIRECTORY_TYPE.USER_SUB_FOLDER)) {
                Log.trace(getClass(), "Tree", "New user folder:" + folder);

                // The controller is resolved from the project's context on each event rather than
                // stored in the scanner.
                ProjectController controller = m_project.getContext().resolveProject(m_project);
                controller.addFolderToTree(folder.getFullPath(), 5);
            }

        }catch(Throwable e){
            Log.error("Unable to track \"" + folder+ "\"", e);
            e.printStackTrace();
        }
    }

    @Override
    public void eventDirectoryRemoved(AFSDirectory folder) {
        try{

            // Mirrors eventDirectoryCreated: only user sub-folders are removed from the tree, by
            // their full path.
            if(folder.getDirectoryType().equals(AFSDirectory.AFS_DIRECTORY_TYPE.USER_SUB_FOLDER)) {
                Log.trace(getClass(), "Tree", "Delete user folder:" + folder);
                ProjectController controller = m_project.getContext().resolveProject(m_project);
                controller.removeFolderFromTree(folder.getFullPath());
            }

        }catch(Throwable e){
            Log.error("Unable to track \"" + folder + "\"", e);
            e.printStackTrace();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void eventFileChanged(AFSFile file) {
        markDirty();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void eventFileRemoved(AFSFile file) {
        markDirty();
    }


    private boolean shouldTrackFile(AFSFile file)
    {
        // The in-folder test is fixed to true, so the result is just the negation of tracksFile
        // for the file's full path.
        boolean alreadyTracked = m_project.tracksFile(file.getFullPath());
        // the entire project is tracked
        boolean inTrackedFolder = true;

        return inTrackedFolder && !alreadyTracked;
    }

    /**
     * Null is rejected so the scanner loops never meet a null element; duplicates are accepted.
     */
    public static void addScanner(FolderScanner folderScanner)
    {
        if (folderScanner == null) {
            throw new IllegalArgumentException("No folder scanner specified");
        }
        s_folderScanners.add(folderScanner);
    }

    public static void addScanner(FileScanner fileScanner)
    {
        if (fileScanner == null) {
            throw new IllegalArgumentException("No file scanner specified");
        }
        s_fileScanners.add(fileScanner);
    }

    /**
     * Every handled file event, tracked or not, ends here and flags the project as dirty.
     */
    private void markDirty() {
        m_project.setDirty(true);
    }

}
