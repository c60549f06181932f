package com.mc.scripting.ui.common.utils;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSUtilities;
import com.mc.api.common.codegen.Generator;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.project.codegen.ProjectGenerator;
import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.utils.file_access.GeneratorUtils;

import java.io.File;
import java.io.IOException;

/**
 * Provides utilities for creating projects resources.
 */
public class ProjectCreationUtils {

	/**
	 * Create the project files.
	 * 
	 * @param afsProject
	 *            AFS project into which to write the project
	 * @param project
	 *            Object model project
	 * @param userID
	 *            The user ID
	 * @throws IOException
	 *             Thrown if generation or population fails
	 * @throws GeneratorException
	 *             Thrown if generation or population fails
	 * @throws AFSException
	 *             Thrown if the generation of files or folders failed
	 */
	public static void createProjectFiles(AFSProject afsProject, Project project, int userID) throws IOException,
			GeneratorException, AFSException {
		// The local folder handle is used only to look for existing package folders on disk.
		File projectFolder = afsProject.getRootDirectory().getFileHandle();

		String contentPath = findContentPath(project, projectFolder);

		// Delegates to the private overload, which does nothing if afsProject is null.
		createProjectFiles(project, contentPath, userID, afsProject);
	}

	/**
	 * Load the project files. Only makes sure the project structure exists.
	 * 
	 * @param afsProject
	 *            AFS project from which to load
	 * @param project
	 *            Object model project
	 * @param userID
	 *            The user ID
	 * @throws IOException
	 *             Thrown if generation or population fails
	 * @throws GeneratorException
	 *             Thrown if generation or population fails
	 * @throws ParserException
	 *             Thrown if parsing fails
	 * @throws AFSException 
	 *             Thrown if creating the project structure fails
	 */
	public static void loadProjectFiles(AFSProject afsProject, Project project, int userID) throws IOException,
			GeneratorException, ParserException, AFSException {
		// Only makes sure lib, lib/da and src exist; no files are generated or parsed.
		createProjectStructure(afsProject);
	}

	/**
	 * Generate the project files.
	 * 
	 * @param project
	 *            Object model project
	 * @param contentPath
	 *            AFS path to where to write files
	 * @param userID
	 *            The user ID
	 * @param afsProject
	 *            AFS project into which to write the project
	 * @throws IOException
	 *             Thrown if generation or population fails
	 * @throws GeneratorException
	 *             Thrown if generation or population fails
	 * @throws AFSException
	 *             Thrown if the generation of files or folders failed
	 */
	private static void createProjectFiles(Project project, String contentPath, int userID, AFSProject afsProject)
			throws IOException, GeneratorException, AFSException {
		
	    // A null AFS project skips all work silently.
	    if (afsProject != null) {
			AFSDirectory srcDirectory = createProjectStructure(afsProject);
	
			// Each path segment is walked below src and created if missing; e.g. "com/acme/demo"
			// gives src/com/acme/demo.
			String[] s = AFSUtilities.normalizePath(contentPath).split("\\/");
			for (int i = 0; i < s.length; i++) {
	            String dirName = s[i];
	            if (srcDirectory != null) {
					// Empty segments from leading, trailing or doubled slashes are skipped.
					if (dirName.length() > 0) {
						AFSDirectory dir = srcDirectory.findSubDirectory(dirName);
						// An existing folder is reused, so repeated calls do not duplicate
						// directories.
						if (dir == null) {
							dir = srcDirectory.createRootDirectories(dirName);
						}
						srcDirectory = dir;
					}
				}
			}
	
			DataNode projectData = GeneratorUtils.populateProjectAttributes(project);
	        ProjectGenerator generator = new ProjectGenerator(afsProject, contentPath, projectData);
	        
			
	        // Every sub-generator runs in the order the project generator returns them.
	        for (Generator g : generator.getGenerators()) {
	            g.create();
	        }
		}
	}

	/**
	 * Create the project structure if it does not exist. Only inspect a limited tree
	 * 
	 * @param newProject
	 *            AFS project where to create the structure
	 * @return The src directory
	 * @throws AFSException
	 *             Thrown if generating folders or file fails
	 */
	private static AFSDirectory createProjectStructure(AFSProject newProject) throws AFSException {

		AFSDirectory root = newProject.getRootDirectory();
		// Make sure the correct directory structure exists
		AFSDirectory libDir = root.findSubDirectory("lib");
		// Each folder is looked up first and created only if missing, so the call can be repeated.
		if (libDir == null) {
			libDir = root.createRootDirectories("lib");		
		}
		// The creation call may yield null; da is then skipped rather than failing.
		if (libDir != null) {
			AFSDirectory libDa = libDir.findSubDirectory("da");
			if (libDa == null) {
				libDir.createRootDirectories("da");
			}
		}
		
		
		// Get or add src directory
		AFSDirectory srcDir = root.findSubDirectory("src");
		if (srcDir == null) {
			srcDir = root.createRootDirectories("src");
		}
		return srcDir;
	}

	/**
	 * Find the package path.
	 * 
	 * @param project
	 *            The object model project
	 * @param projectFolder
	 *            The project folder to search in
	 * @return The package path starting from src
	 */
	private static String findContentPath(Project project, File projectFolder) {
		// Names are turned into lower-case package names, so the on-disk folder match is
		// case-sensitive against these.
		String customerPackage = NameUtils.toPackageName(project.getCustomer().getName()).toLowerCase();
		String projectPackage = NameUtils.toPackageName(project.getName()).toLowerCase();
		// Check for already existing source files
		File srcFolder = new File(projectFolder, "src");
		File comFolder = new File(srcFolder, "com");
		// When the customer package folder is absent, the first folder under com is taken, so an
		// existing package layout wins over the name-derived path.
		File customerFolder = findFirstFolder(comFolder, customerPackage);
		File contentFolder = findFirstFolder(customerFolder, projectPackage);

		if ((contentFolder != null) && contentFolder.exists()) {
			String relativePath = NameUtils.findRelativePath(srcFolder, contentFolder);
			// substring(1) drops the leading separator of the relative path; findRelativePath is
			// assumed to return it with one.
			return relativePath.substring(1);
		}
		// Fallback when no folder exists yet, e.g. customer "Acme", project "Demo" gives
		// "com/acme/demo".
		String packagePath = "com/" + customerPackage + "/" + projectPackage;
		return packagePath;
	}

	/**
	 * Find the first folder in a folder, prefer a folder with a preferred name over the first one.
	 * 
	 * @param folder
	 *            File parent folder to search in
	 * @param preferredName
	 *            The preferred name to prefer, not used if <code>null</code>
	 * @return The first folder found in the folder or <code>null</code> if none was found
	 */
	private static File findFirstFolder(File folder, String preferredName) {
		File childFolder = null;
		if ((folder != null) && folder.exists()) {
			// The order of listFiles is not defined, so "first" folder depends on the file system
			// when the preferred name is absent.
			for (File child : folder.listFiles()) {
				if ((child != null) && child.exists() && child.isDirectory()) {
					// The preferred name replaces any earlier pick; otherwise only the first
					// directory found is kept.
					if ((childFolder == null) || child.getName().equals(preferredName)) {
						childFolder = child;
					}
				}
			}
		}
		return childFolder;
	}
}
