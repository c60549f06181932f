/*
 * Finds the models a copied file refers to and copies each into the destination project, rewriting
 * the cloned file so its references point to the copies. findDependencies scans the source text
 * for the source project's dotted and slash prefixes, cuts each match at the nearest delimiter and
 * resolves it to a model by path or class name. copyDependencies maps each dependency's path into
 * the destination project and copies it with a nested refactoring of the matching kind, which
 * itself reaches this helper again for its own references. When the copy lands somewhere other
 * than the computed target, the clone is checked out, edited and checked in. A dependency already
 * in the given map is not copied again; only the clone's reference to it is updated.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.CopyPasteUtils;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionModel;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

class CopyFileWithDependenciesRefactoringHelper {
    /**
     * The model being copied: its project is searched for references, and a reference resolving to
     * it is not treated as a dependency.
     */
    private final ContainerModel m_model;
    private final ProjectModel m_destinationProject;

    CopyFileWithDependenciesRefactoringHelper(ContainerModel model, ProjectModel destinationProject) {
        m_model = model;
        m_destinationProject = destinationProject;
    }

    /**
     * clonedModels must hold the cloned path for file, since every edit opens the clone through
     * that entry; only newly copied dependencies are returned and the caller merges them.
     */
    Map<ContainerModel, String> copyDependencies(FileModel file, Map<ContainerModel, String> clonedModels)
            throws IOException {
        Collection<ContainerModel> dependencies = findDependencies(file);
        Map<ContainerModel, String> clonedDependencies = new HashMap<ContainerModel, String>();
        Log.debug3("CopyFile", "Copying " + dependencies.size() + " dependencies of " + file.getRelativePath());
        for (ContainerModel dependency : dependencies) {
            String sourceProjectPrefix = NameUtils.getNormalizedPath(dependency.getProject().getPackagePath());
            String targetProjectPrefix = NameUtils.getNormalizedPath(m_destinationProject.getPackagePath());
            String currentPath = NameUtils.getNormalizedPath(dependency.getRelativePath());
            // Map the dependency path into the target project
            String targetPath = NameUtils.getNormalizedPath("/src" + targetProjectPrefix
                    + currentPath.substring("/src".length() + sourceProjectPrefix.length()));
            String referencedTargetPath = targetPath;

            if (!clonedModels.containsKey(dependency)) {
                // Target dependency doesn't exist, copy it
                String tmpTargetPath = targetPath.substring(0, targetPath.lastIndexOf("/"));
                AFSDirectory destDir = null;
                if (dependency instanceof FileCollectionModel) {
                    destDir = m_destinationProject.getAFSProject().findDirectory(tmpTargetPath);
                    // For a collection the last segment is repeated, e.g. "/src/c/x/G" becomes
                    // "/src/c/x/G/G", the path used when replacing references in the clone.
                    referencedTargetPath = referencedTargetPath
                            + targetPath.substring(targetPath.lastIndexOf("/"));
                } else {
                    destDir = m_destinationProject.getAFSProject().findDirectory(tmpTargetPath);
                }
                final AFSDirectory destinationPath = destDir;
                AbstractRefactoring copyRefactoring = createCopyRefactoring(dependency, destinationPath);
                // The nested copy may recurse through another helper; its entries join
                // clonedDependencies, which the caller receives.
                clonedDependencies.putAll(copyRefactoring.runMainRefactoring());
                String destinationFullPath;
                AFSDirectory copyDepdencyNewPath;
                String newNameAfterRefactoring;
                // Get the correct path depending on the refactoring type (collection vs single
                // file)
                if (copyRefactoring instanceof CopyFileCollectionWithDependenciesRefactoring) {
                    copyDepdencyNewPath = ((CopyFileCollectionWithDependenciesRefactoring) copyRefactoring).m_newPath;
                    newNameAfterRefactoring = ((CopyFileCollectionWithDependenciesRefactoring) copyRefactoring).m_newDescriptorName;
                } else if (copyRefactoring instanceof CopyFileWithDependenciesRefactoring) {
                    copyDepdencyNewPath = ((CopyFileWithDependenciesRefactoring) copyRefactoring).m_newPath;
                    newNameAfterRefactoring = ((CopyFileWithDependenciesRefactoring) copyRefactoring).m_newName;
                } else {
                    throw new IOException("Unknown refactoring for " + file);
                }
                // Full path of the file the nested copy created, found by name in its destination
                // directory.
                destinationFullPath = copyDepdencyNewPath.findDirectoryFile(newNameAfterRefactoring).getFullPath();

                // Compare found path (so the one obtained by parsing the scripts) with the path
                // returned in the refactoring result
                // If the are not the same than use the path obtained from the refactoring
                if (!copyDepdencyNewPath.getFullPath().equalsIgnoreCase(targetPath)) {
                    // Update content reference when different path
                    String changeFile = clonedModels.get(file);
                    // The clone is opened through the path recorded for file in clonedModels.
                    AFSFile changedModel = m_destinationProject.getAFSProject().findByRelativePath(changeFile);
                    try {
                        // Update content and reference in this script
                        changedModel.checkoutFile();
                        ContentUpdator contentUpdator = new ContentUpdator(changedModel.readAsString());
                        // Transaction references omit the "/src" start and ".xml" end, so both
                        // paths lose them first, e.g. "/src/c/t/T.xml" becomes "/c/t/T".
                        if (dependency instanceof TransactionModel) {
                            if (referencedTargetPath.endsWith(".xml")) {
                                referencedTargetPath = referencedTargetPath.substring(0,
                                        (referencedTargetPath.length() - 4));
                            }
                            if (referencedTargetPath.startsWith("/src")) {
                                referencedTargetPath = referencedTargetPath.substring(4);
                            }

                            if (destinationFullPath.endsWith(".xml")) {
                                destinationFullPath = destinationFullPath.substring(0, (destinationFullPath.length() - 4));
                            }

                            if (destinationFullPath.startsWith("/src")) {
                                destinationFullPath = destinationFullPath.substring(4);
                            }
                        }
                        contentUpdator.updateReferences(referencedTargetPath, destinationFullPath);
                        changedModel.writeFileData(contentUpdator.getContent());
                        // Each edit is its own checkout, write and checkin; an AFS error is logged
                        // and the loop goes on to the next dependency.
                        changedModel.checkinFile("Copy recurssive file refactoring");
                    } catch (AFSException e) {
                        Log.error(getClass(), "CopyRefactoring failed for " + changedModel, e);
                    }
                }
                // Records where the dependency actually landed, not the computed target.
                clonedDependencies.put(dependency, destinationFullPath);
            } else {
                // Target dependency exists, update the reference if needed
                String destinationPath = clonedModels.get(dependency);
                m_destinationProject.findModelByRelativePath(destinationPath);
                // Reuse it in the cloned file
                String changeFile = clonedModels.get(file);
                AFSFile changedModel = m_destinationProject.getAFSProject().findByRelativePath(changeFile);
                try {
                    changedModel.checkoutFile();
                    ContentUpdator contentUpdator = new ContentUpdator(changedModel.readAsString());
                    contentUpdator.updateReferences(currentPath, destinationPath);
                    changedModel.writeFileData(contentUpdator.getContent());
                    changedModel.checkinFile("Copy recurssive file refactoring");
                } catch (AFSException e) {
                    Log.error(getClass(), "CopyRefactoring failed for " + changedModel, e);
                }
            }
        }
        return clonedDependencies;
    }

    /**
     * A file model gets a file copy under a name chosen by CopyPasteUtils in the target directory,
     * a collection gets a new folder for its copy, and any other model type raises
     * RuntimeException; an AFS error while creating the folder is logged and rethrown as
     * RuntimeException.
     */
    protected AbstractRefactoring createCopyRefactoring(ContainerModel model, AFSDirectory targetPath) {
        if (model instanceof FileModel) {
            String targetName = CopyPasteUtils.pickDestinationName(targetPath, model.getName());
            return new CopyFileWithDependenciesRefactoring((FileModel) model, targetPath, targetName,
                    m_destinationProject);
        } else if (model instanceof FileCollectionModel) {
            try {
                final AFSDirectory groupDestinationFolder = createCopyFolderPath(targetPath,
                        (FileCollectionModel) model);
                return new CopyFileCollectionWithDependenciesRefactoring((FileCollectionModel) model,
                        groupDestinationFolder,
                        m_destinationProject);
            } catch (AFSException e) {
                Log.error(getClass(), "Copy", "Error in creating copy refactoring" + e);
                throw new RuntimeException("Error refactoring copy: " + model);
            }
        } else {
            throw new RuntimeException("Unsupported model for copying: " + model);
        }
    }

    protected String createCopyFilePath(AFSDirectory m_destinationFolder2, FileModel file) {
        return CopyPasteUtils.pickDestinationName(m_destinationFolder2, file.getName());
    }

    protected AFSDirectory createCopyFolderPath(AFSDirectory destinationFolder, FileCollectionModel folder)
            throws AFSException {
        // The new folder is chosen from the name and type of the directory holding the
        // collection's descriptor.
        AFSDirectory parent = folder.getDescriptorFile().getParentFolder();
        return CopyPasteUtils.pickDestinationDir(destinationFolder, parent.getDirectoryName(),
                parent.getDirectoryType());
    }

    /**
     * Searches the text twice, once for the dotted class path prefix and once for the slash prefix
     * without "/src", e.g. package path "a/b" gives "/a/b"; the set keeps a model matched by both
     * forms once.
     */
    protected Collection<ContainerModel> findDependencies(FileModel file) {
        Collection<ContainerModel> result = new HashSet<ContainerModel>();
        String content = file.getContent();

        String projectPath = m_model.getProject().getPackagePath();
        String classPathPrefix = NameUtils.retrieveClasspath("/src", projectPath);
        String sourcePathPrefix = NameUtils.getNormalizedPath("/src/" + projectPath);
        if (sourcePathPrefix.startsWith("/src")) { // Always search for relative paths
            sourcePathPrefix = sourcePathPrefix.substring(4);
        }

        result.addAll(findModels(content, classPathPrefix));
        result.addAll(findModels(content, sourcePathPrefix));
        return result;
    }

    private Collection<ContainerModel> findModels(String content, String prefix) {
        Collection<ContainerModel> result = new HashSet<ContainerModel>();
        int referenceStart = content.indexOf(prefix);

        while (referenceStart > 0) {
            // See where the reference ends
            int referenceEnd = findReferenceEnd(content, referenceStart + prefix.length());
            // With no delimiter after the prefix, the end is -1 and the search resumes one
            // character past the current match.
            if (referenceEnd > referenceStart) {
                String referencedPath = content.substring(referenceStart, referenceEnd);

                ContainerModel referencedModel = findModel(referencedPath);
                // References that resolve to nothing, or to the copied model itself, are logged
                // and skipped.
                if ((referencedModel == null) || (referencedModel == m_model)) {
                    Log.error("Possible data corruption: unable to find a model referenced by \""
                            + referencedPath + "\"");
                } else {
                    result.add(referencedModel);
                }
                // See if the reference occurs again
                referenceStart = content.indexOf(prefix, referenceEnd);
            } else {
                // Continue search after current match
                referenceStart = content.indexOf(prefix, referenceStart + 1);
            }
        }
        return result;
    }

    private ContainerModel findModel(final String referencePath) {
        final String targetPath;
        // Text from the first ".instance" onward is cut, e.g. "/a/S.instance" is looked up as
        // "/a/S".
        if (referencePath.endsWith(".instance")) { // Potential State
            targetPath = referencePath.substring(0, referencePath.indexOf(".instance"));
        } else {
            targetPath = referencePath;
        }
        return m_model.getProject().retrieveModel(new ModelFilter() {
            @Override
            public boolean include(ContainerModel model) {
                String modelPath = NameUtils.getNormalizedPath(model.getRelativePath());

                // Transaction models match their path under "/src" with ".xml" added; other models
                // match their path under "/src". If neither applies, the script class, state class
                // or path-derived class path is compared instead.
                if (model instanceof TransactionModel) {
                    if (modelPath.equals("/src" + targetPath + ".xml")) {
                        return true;
                    }
                } else {
                    if (modelPath.equals("/src" + targetPath)) {
                        return true;
                    }
                }
                String modelClassPath;
                if (model instanceof ScriptContainer) {
                    modelClassPath = ((ScriptContainer) model).getScriptClass();
                } else if (model instanceof StateContainer) {
                    modelClassPath = ((StateContainer) model).getStateClass();
                } else {
                    modelClassPath = NameUtils.retrieveClasspath("/src", modelPath);
                }
                if ((modelClassPath != null) && modelClassPath.equals(targetPath)) {
                    // Models are considered the same if their class paths are the same
                    return true;
                }
                return false;
            }
        });
    }

    private int findReferenceEnd(String content, int startIndex) {
        char[] delimiters = { ' ', '<', '"', ';' };
        // Starts at the text length, meaning nothing found; e.g. for ref="/a/b/T"; the quote comes
        // before the ';' and ends the reference, and with no delimiter at all the method returns
        // -1.
        int closestDelimiter = content.length();
        for (char delimiter : delimiters) {
            int possibleEnd = content.indexOf(delimiter, startIndex);
            if (possibleEnd > 0) {
                closestDelimiter = Math.min(closestDelimiter, possibleEnd);
            }
        }
        // Return position of a closest delimter or invalid (negative) index if not
        // found
        return (closestDelimiter < content.length() ? closestDelimiter : -1);
    }
}
