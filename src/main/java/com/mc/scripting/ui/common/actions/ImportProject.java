package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSUtilities;
import com.mc.api.project.ProjectImport;
import com.mc.api.project.codegen.ProjectParser;
import com.mc.api.project.helper.ProjectHelper;
import com.mc.api.project.helper.ProjectResult;
import com.mc.api.scheduler.codegen.TransactionParser;
import com.mc.api.testcase.codegen.MetadataParser;
import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;
import com.mc.common.FileUtil;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.ObjectModelUtils;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataTransaction;
import com.mc.obmodel.Muser;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.refactoring.ContentUpdator;
import com.mc.scripting.ui.common.views.impex.ImportProjectDialog;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.eclipse.osgi.util.NLS;

/**
 * Action that imports a project archive: the dialog calls readProjectParameters first, then
 * importProject, and may call cancel at any time in between.
 */
public class ImportProject extends VersionedScriptingActionBase {

    private static final long serialVersionUID = -8414672006567310643L;

    /**
     * Sleep for 2 seconds
     */
    private static final long SPIN_SLEEP_TIME = 2000;

    /**
     * Wait up for 1 hour until all transactions are processed by the server.
     */
    private static final int MAX_SPIN_COUNT = 1800;

    /**
     * True if this project utilize fixed timers
     * (Set in updateSpecial)
     */
    public boolean fixedTimers = false;

    /**
     * The importer
     */
    private ProjectImport m_importer = null;

    /**
     * The archived file
     */
    private File m_archivedProjectPath = null;

    /**
     * True if the import was cancelled
     */
    private boolean m_cancelled = false;

    /**
     * Constructor
     * @param context the context
     */
    public ImportProject(ScriptingContext context) {
        super(context, "Import Project...");
        boolean isScriptRunning = ScriptRunManager.getInstance().hasActiveScript();
        setEnabled(!isScriptRunning);
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        ImportProjectDialog importProjectDialog = new ImportProjectDialog(this, m_context);
        importProjectDialog.showDialog();
    }

    /**
     * Reads the entry "project.xml" from that archived file
     * @param selectedFile - the selected archived file
     * @return The project helper
     * @throws Exception in case of parse or I/O error
     */
    public ProjectHelper readProjectParameters(File selectedFile) throws Exception {
        m_cancelled = false;
        m_importer = new ProjectImport(selectedFile);
        m_archivedProjectPath = selectedFile;
        return m_importer.parseProjectXML();
    }

    /**
     * Import the selected file
     * @param archivedProjectPath the selected file chosen by the user
     * @param projectParameters the parameters are the project.xml parsed and changed as needed by the user
     * @param progressListener the listener to report progress to
     * @throws Exception in case of error
     */
    public void importProject(File archivedProjectPath, ProjectHelper projectParameters, ProgressListener progressListener)
                throws Exception {

        // Progress is split into four fractions. The importer itself reports to the raw listener,
        // while folder updates and opening the project report through this fractioned one.
        FractionedProgressListener listener = new FractionedProgressListener(progressListener, 4);
        String projectName = projectParameters.getName();
        // The importer built in readProjectParameters is reused unless the user picked a different
        // archive. This assumes readProjectParameters ran first, because m_archivedProjectPath
        // would otherwise be null. The path comparison ignores case.
        if (!m_archivedProjectPath.getAbsolutePath().equalsIgnoreCase(archivedProjectPath.getAbsolutePath())) {
            m_importer = new ProjectImport(archivedProjectPath);
        }
        ProjectResult result = m_importer.importProject(m_context.getDataAccess(), projectParameters, progressListener);
        Collection<String> conflicts = result.getConflictingProjectNames();

        // A failed result after cancel() is returned silently, with no error and no exception.
        if (result.isSuccess()) {
            // The project was imported successfully
            //  Now ensure that the project has been initialized before proceeding
            ProjectModel importedProject = retrieveImportedProject(projectName);
            // The server reported success, so a missing project means the refreshed list and the
            // import disagree. This is treated as a bug, not as a user error.
            if (importedProject == null) {
                throw new RuntimeException("Programming error: imported project \"" + projectName + "\" not found");
            }
            // Files must be relocated to the new content path before the project is initiated and
            // opened. Otherwise the initializer would read the old package layout.
            updateProjectFolders(importedProject, projectName, listener, result.getProjectFiles());

            TestCenterInitializer initializer = TestCenterInitializer.getInstance();
            initializer.initiateProject(importedProject);
            initializer.initializeProject(importedProject);
            openProject(importedProject, listener);
        } else if (!m_cancelled) {
            String message = NLS.bind("Unable to import the project: {0}", projectName);
            message += ": " + result.getMessage();
            // Only the first conflicting name is reported, even when there are several.
            if (!conflicts.isEmpty()) {
                message += ". The project cannot be created because there is a name conflict with the project ["
                            + conflicts.iterator().next()
                            + "] in your customer account.  You must remove the conflicting project or choose a different name.";
            }

            // Report the error
            listener.notifyError(message);
            throw new Exception(message);
        }
    }

    private void closeProject(ProjectModel project) throws Exception {
        CloseProject closeProject = new CloseProject(project, m_context);
        closeProject.execute(new ActionEvent(this, 0, ""));
    }

    public void cancel() {
        m_cancelled = true;
        if (m_importer != null) {
            m_importer.cancel();
        }
    }

    /**
     * Ensures a trailing slash. The check runs on the normalized path, but the original string is
     * returned. For example "a\\b" becomes "a\\b/".
     */
    protected String appendLastSlash(String path) {
        String normalizedPath = NameUtils.getNormalizedPath(path);
        if (!normalizedPath.endsWith("/")) {
            return path + "/";
        } else {
            return path;
        }
    }

    /**
     * Correct the project path to the new created project's content path.
     * @param project the project
     * @param newProjectName the new project's name
     * @param progressListener the progress listener
     * @param projectFiles the new project's file
     * @throws ParserException
     */
    private void updateProjectFolders(ProjectModel project, String newProjectName, ProgressListener progressListener,
                Collection<File> projectFiles) throws ParserException, IOException, AFSException {

        // Reads the content path still recorded in the imported project.xml, before any file is
        // moved.
        String oldContentPath = getProjectContentPath(project);

        // Correct also all occurrences to the new project content path
        String oldFullContentPath = "/src/" + oldContentPath;
        // The new content path is "com/<customer>/<project>", built from lowercase package names.
        // For example, customer "Acme" and project "My Proj" give a path under "com/acme/...".
        String newName = NameUtils.toPackageName(newProjectName.toLowerCase());
        String newCustomerName = NameUtils.toPackageName(m_context.getDataAccess().getCustomer().getName().toLowerCase());
        String newContentPath = "com/" + newCustomerName + "/" + newName;
        String newFullContentPath = "/src/" + newContentPath.toLowerCase();
        // Stays false when there are no project files. In that case the old directory is deleted
        // even if it equals the new one.
        boolean doNotRemove = false;

        // Files are moved and rewritten only when the package path actually changes. Otherwise
        // they are rewritten in place, and the old directory must be kept.
        if (!oldFullContentPath.equalsIgnoreCase(newFullContentPath)) {
            for (File file : projectFiles) {
                copyFile(project.getAFSProject(), file, project, oldContentPath, newContentPath);
            }
        } else {
            for (File file : projectFiles) {
                updateAndCreateExistingFile(project.getAFSProject(), file, project, newContentPath);
                doNotRemove = true;
            }
        }
        // Make sure to delete the old and not used project clone
        if (!doNotRemove) {
            File oldProjectDir = new File(project.getAFSProject().getRootDirectory().getFileHandle(), oldFullContentPath);
            if (!removeDir(oldProjectDir)) {
                Log.error("Can't delete old project dir:" + oldProjectDir);
            }
        }
    }

    /**
     * Depth-first delete. It returns only whether this entry itself was deleted, and failures of
     * children are just logged.
     */
    private boolean removeDir(File dir) {
        if (dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (!removeDir(f)) {
                    Log.error("Can't delete :" + f);
                }
            }
        }
        return dir.delete();
    }

    /**
     * Reads the content path from the project descriptor.
     * @param project the project
     * @return the project's content path
     * @throws ParserException
     */
    private String getProjectContentPath(ProjectModel project) throws ParserException {
        AFSDirectory rootFolder = project.getAFSProject().getRootDirectory();
        File descriptor = new File(rootFolder.getFileHandle(), "project.xml");
        ProjectParser parser = new ProjectParser(descriptor);
        parser.parse();
        String oldContentPath = parser.getContentPath();
        return oldContentPath;
    }

    /**
     * Removes the directory recursively.
     * @param directory the directory to be removed (recursively).
     */
    public boolean removeDirectory(File directory) {
        if (directory == null) {
            return false;
        }
        if (!directory.exists()) {
            return true;
        }
        if (!directory.isDirectory()) {
            return false;
        }

        String[] list = directory.list();

        // File.list() returns null on an I/O error
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(directory, list[i]);

                if (entry.isDirectory()) {
                    removeDirectory(entry);
                } else {
                    entry.delete();
                }
            }
        }

        return directory.delete();
    }

    /**
     * Update the given file
     *
     * @param project the project
     * @param file the source file (unchanged)
     * @param contents the contents to update
     * @param fileRelativePath - the relative path & file for the file
     * @return the updated contents
     */
    protected String updateSpecial(ProjectModel project, File file, String contents, String fileRelativePath) {
        String newContents = contents;
        if (CommonUtils.isMAMMode()) {
            // The match uses a backslash separator, so it only hits Windows-style absolute paths.
            if (file.getAbsolutePath().toLowerCase().endsWith("\\metadata.xml")) {
                MetadataParser parser = new MetadataParser();
                try {
                    parser.parse(newContents);
                    // set the new project name & ID
                    parser.setProjectName(project.getName());
                    parser.setProjectID(project.getOBProjectID());
                    // The script path is taken from the project-name segment onward, with spaces
                    // as underscores. The file name is then dropped, and the last remaining
                    // segment becomes the script name. For example,
                    // "src/x/My_Proj/s1/metadata.xml" gives path "My_Proj/s1" and name "s1". If
                    // the name is absent, indexOf gives -1 and substring throws, which the catch
                    // absorbs.
                    int indexOfProjectName = fileRelativePath.toUpperCase().indexOf(project.getName().replace(' ', '_').toUpperCase());
                    fileRelativePath = fileRelativePath.substring(indexOfProjectName);
                    int index = fileRelativePath.lastIndexOf('/');
                    fileRelativePath = fileRelativePath.substring(0, index);
                    int nameIndex = fileRelativePath.lastIndexOf('/');
                    parser.setScriptName(fileRelativePath.substring(nameIndex + 1));
                    // Setting by full name
                    parser.setScriptPath(fileRelativePath + "/" + parser.getScriptName());
                    String nc = parser.toXML();
                    if (nc != null) {
                        newContents = parser.toXML();
                    }
                } catch (Exception e) {
                    // do not modify
                }
            }

            if ("xml".equalsIgnoreCase(FilenameUtils.getExtension(file.getName()))) {
                TransactionParser tParser = new TransactionParser();
                try {
                    tParser.parse(newContents);
                    String paramType = tParser.getTransactionParameterTypeID();
                    if (!paramType.equals("Pag")) {
                        // we need to reset the timers
                        tParser.setTransactionParameterTypeID("Pag");
                        // An empty error description is replaced with "N/A", presumably so the
                        // regenerated node never carries an empty description.
                        if (tParser.getTransactionErrorCodeDesc().equals("")) {
                            tParser.setTransactionErrorCodeDesc("N/A");
                        }
                        DataNode rootNode = new DataNode("root");
                        DataNode transactionNode = new DataNode("transaction");
                        transactionNode.putInt("TransactionThreshold", tParser.getThresholdValue());
                        transactionNode.putString("TransactionParameterTypeID", tParser.getTransactionParameterTypeID());
                        transactionNode.putInt("TransactionThresholdConditionID", tParser.getThresholdConditionID());
                        transactionNode.putString("type", tParser.getTransactionType());
                        transactionNode.putInt("TransactionErrorCode", tParser.getTransactionErrorCode());
                        transactionNode.putString("TRansactionErrorCodeDescription", tParser.getTransactionErrorCodeDesc());
                        rootNode.addChild(transactionNode);
                        newContents = rootNode.toXML();
                        fixedTimers = true;
                    }
                } catch (Exception e) {
                    // ignore - do not modify
                }
            }
        }
        return newContents;
    }

    /**
     * Update existing file content and metadata (original file is not modified)
     *
     * @param afsProject the afs project for import
     * @param file the source file (unchanged)
     * @param project the project
     * @param projectPackage the project package
     */
    protected AFSFile updateAndCreateExistingFile(AFSProject afsProject, File file, ProjectModel project, String projectPackage)
                throws IOException, AFSException {
        File projectRoot = project.getFileSystem().getRoot().getFileHandle();

        String originalPath = NameUtils.getNormalizedPath(FileUtil.getRelativePath(projectRoot, file));
        String dirPath = NameUtils.getNormalizedPath(FileUtil.getRelativePath(projectRoot, file.getParentFile()));
        String path = "/src/" + projectPackage;

        //Old file location (dirPath) or new file location (fileRelativePath)?
        String fileRelativePath;
        AFSDirectory dir;
        int pathIndex = originalPath.indexOf(path);
        if (pathIndex == 0) {
            //Project is located in the src folder
            dir = afsProject.findDirectory(dirPath);
            fileRelativePath = AFSUtilities.ensureEndsWithSlash(dir.getFullPath()) + file.getName();
        } else if (dirPath.equals("/")) {
            //Project is located outside the src folder
            dir = afsProject.getRootDirectory();
            fileRelativePath = originalPath;
        } else {
            Log.error(getClass(), "Import Project Refactoring", "Wrong file detected " + file + " removing the file");
            return null; // Wrong file
        }

        String oldContent = FileUtils.readFileToString(file);

        // Update the content if needed
        String newContent = updateSpecial(project, file, oldContent, fileRelativePath);

        // The file is written with the platform default charset, matching the default used by
        // readFileToString.
        return dir.createNewFile(file.getName(), "Import from " + projectPackage, newContent.getBytes());
    }

    /**
     * Copy the file at the new project content path
     * @param afsProject the afs project for import
     * @param file the file (will be deleted if it was moved)
     * @param project the project
     * @param oldProjectPackage the old project package
     * @param newProjectPackage the new project package
     */
    protected AFSFile copyFile(AFSProject afsProject, File file, ProjectModel project,
                String oldProjectPackage, String newProjectPackage) throws IOException,
                AFSException {

        File projectRoot = project.getFileSystem().getRoot().getFileHandle();

        // Retrieve the path of the file in relation to the project content path
        String originalPath = NameUtils.getNormalizedPath(FileUtil.getRelativePath(projectRoot, file));
        String oldDirPath = NameUtils.getNormalizedPath(FileUtil.getRelativePath(projectRoot, file.getParentFile()));
        String newPath = "/src/" + newProjectPackage.toLowerCase();
        String oldPath = "/src/" + oldProjectPackage;

        AFSDirectory newDir;
        String newFileRelativePath;
        boolean move;

        //Old file location (dirPath) or new file location (fileRelativePath)?
        int oldPathIndex = originalPath.indexOf(oldPath);
        if (oldPathIndex == 0) {
            //Project is located in src folder
            String newDirPath = newPath + oldDirPath.substring(oldPath.length(), oldDirPath.length());
            newDir = afsProject.findDirectory(newDirPath);
            newFileRelativePath = AFSUtilities.ensureEndsWithSlash(newDir.getFullPath()) + file.getName();
            move = true; //Remove the old file.
        } else if (oldDirPath.equals("/")) {
            //Project is located outside the src folder
            newDir = afsProject.getRootDirectory();
            newFileRelativePath = originalPath;
            move = false;
        } else {
            if (!file.delete()) {
                // If deletion fails, for example because the file is locked, it is retried when
                // the JVM exits.
                file.deleteOnExit();
            }
            Log.error(getClass(), "Import Project Refactoring", "Wrong file detected " + file + " removing the file");
            return null; // Wrong file
        }

        String oldContent = FileUtils.readFileToString(file);

        String newContent = updateFileContent(oldContent, originalPath, newFileRelativePath, oldProjectPackage, newProjectPackage,
                    "java".equalsIgnoreCase(FilenameUtils.getExtension(file.getName())));

        // Update the content if needed
        newContent = updateSpecial(project, file, newContent, newFileRelativePath);

        ContentUpdator contentUpdator = new ContentUpdator(newContent);
        // Runs after updateSpecial, so that path references created or kept there are also
        // retargeted to the new package.
        if (contentUpdator.updateReferences(oldPath, newPath) > 0) {
            newContent = contentUpdator.getContent();
        }

        // The old package name is recorded in the creation comment.
        AFSFile newFile = newDir.createNewFile(file.getName(), "Import from " + oldProjectPackage, newContent.getBytes());

        if (move) {
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
        return newFile;
    }

    /**
     * substitute instances of the old content and project path with the new ones.
     * @param oldContent the content of file to update.
     * @param oldContentPath the old content path of the project
     * @param newContentPath the new content path of the project
     * @param oldPackagePath the old project path.
     * @param newPackagePath the new project path.
     * @param isJavaFile is the file a java file
     * @return the new content of the file
     */
    protected String updateFileContent(String oldContent, String oldContentPath, String newContentPath,
                String oldPackagePath, String newPackagePath, boolean isJavaFile) {
        String oldClasspath = NameUtils.retrieveClasspath("/src", oldContentPath);
        String newClasspath = NameUtils.retrieveClasspath("/src", newContentPath);
        String oldName = NameUtils.retrieveExtension(oldClasspath);
        String newName = NameUtils.retrieveExtension(newClasspath);

        ContentUpdator contentUpdator = new ContentUpdator(oldContent);

        replaceClasspath(oldClasspath, newClasspath, contentUpdator, isJavaFile);

        contentUpdator.updateNames(oldName, newName);

        // The trailing dot limits matches to qualified references, so a package that is only a
        // prefix of another name is not rewritten.
        String oldContentClasspath = NameUtils.toPackagePath(oldPackagePath) + ".";
        String newContentClasspath = NameUtils.toPackagePath(newPackagePath) + ".";
        contentUpdator.update(oldContentClasspath, newContentClasspath);

        contentUpdator.update(oldContentPath, newContentPath);

        return contentUpdator.getContent();
    }

    protected void replaceClasspath(String oldClasspath, String newClasspath, ContentUpdator updator, boolean isJavaFile) {
        updator.update(oldClasspath, newClasspath);
        if (isJavaFile) {
            // Rewriting the package line only for Java sources avoids touching the word "package"
            // in other file types.
            String oldPackageName = 
                        "package " + NameUtils.stripExtension(oldClasspath);
            String newPackageName = 
                        "package " + NameUtils.stripExtension(newClasspath);
            updator.update(oldPackageName, newPackageName);
        }
    }

    private void openProject(ProjectModel project, ProgressListener listener) throws Exception {
        OpenProject openProject = new OpenProject(project, m_context);
        openProject.setProgressListener(listener);
        openProject.execute(new ActionEvent(this, 0, ""));
    }

    /**
     * Waits until all transactions are processed by the server.
     * @throws InterruptedException 
     */
    private void waitUntilDataAccessIsDone(final ProgressListener listener) throws InterruptedException {
        final AtomicBoolean allTransactionsCommitted = new AtomicBoolean(false);
        // do a dummy operation that has to wait until
        // all previous updates have been processed
        DataOperation dataOperation = m_context.getDataManager().createDataOperation("Dummy Transaction");
        dataOperation.setOpenTransaction(false);
        dataOperation.addDataUpdate(new Runnable() {
            @Override
            public void run() {
                DataAccess dataAccess = m_context.getDataAccess();
                dataAccess.beginTransaction("Dummy Transcation");
                // Don't remove this - modify something on the session
                Muser muser = dataAccess.getMuser();
                int tmp = muser.getNumOnPage();
                muser.setNumOnPage(Integer.MAX_VALUE);
                muser.setNumOnPage(tmp);
                DataTransaction transactions[] = dataAccess.commit();
                ObjectModelUtils.runWhenCommittedOnServer(transactions, new Runnable() {
                    @Override
                    public void run() {
                        allTransactionsCommitted.set(true);
                    }
                });
            }
        });
        dataOperation.commit();
        int count = 0;
        while ((!allTransactionsCommitted.get()) && (count < MAX_SPIN_COUNT)) {
            Thread.sleep(SPIN_SLEEP_TIME);
            ++count;
            // Progress is based on elapsed spins, not on actual work. For example, 900 spins shows
            // 50%.
            int progress = Math.round(((float) count / MAX_SPIN_COUNT) * 100);
            if (listener != null) {
                listener.notifyProgress(progress);
            }
        }
        if (listener != null) {
            listener.notifyProgress(100);
            listener.notifyCompleted();
        }
    }

    /**
     * Finds the imported project in the refreshed project list.
     * @param projectName the name of the imported project
     * @return the project, or null if not found
     */
    private ProjectModel retrieveImportedProject(String projectName) {
        TestCenterInitializer testCenterInitializer = TestCenterInitializer.getInstance();
        if (testCenterInitializer != null && testCenterInitializer.isInitialized()) {
            Collection<ProjectModel> newProjects = testCenterInitializer.refreshProjectList();
            // Selects the other implementations of the same parent that are checked out, along
            // with their attribute values, and merges them into this one.
            for (ProjectModel project : newProjects) {
                if (project.getName().equals(projectName)) {
                    return project;
                }
            }
        }
        return null;
    }
}
