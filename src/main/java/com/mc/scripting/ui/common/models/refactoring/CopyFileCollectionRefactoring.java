package com.mc.scripting.ui.common.models.refactoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ExcludeFromCopyContainer;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Copy file collection refactoring. Copies the descriptor and the included
 * files of a file collection into a destination folder and checks in the new
 * descriptor.
 */
public class CopyFileCollectionRefactoring extends AbstractRefactoring {
    protected final AFSDirectory m_newPath;
    protected final FileCollectionModel m_model;
    protected final ProjectModel m_destinationProject;
    protected final AbstractRefactoring m_updateDescriptor;
    protected final String m_newDescriptorName;

    /**
     * Create a copy file collection refactoring for a specific file collection.
     *
     * @param model
     *            The not-null model
     * @param destinationFolder
     *            The non-null destination folder
     * @param destinationProject
     *            The non-null destination project file system
     */
    public CopyFileCollectionRefactoring(
        FileCollectionModel model,
        AFSDirectory destinationFolder,
        ProjectModel destinationProject) {
        super(model);

        if (destinationFolder == null) {
            throw new IllegalArgumentException("No new path specified");
        }
        if (destinationProject == null) {
            throw new IllegalArgumentException("No destination file system specified");
        }

        m_newPath = destinationFolder;
        m_model = model;
        m_destinationProject = destinationProject;

        FileModel descriptorFile = model.getDescriptorFile();

        // Derived in the constructor, so the name is fixed before any copying starts; both the
        // descriptor copy and the later check-in use it.
        m_newDescriptorName =
            retrieveNewDescriptorName(m_newPath.getFullPath(), new FileObject(descriptorFile.getFile()));
        m_updateDescriptor = createUpdateDescriptorRefactoring(descriptorFile, m_newPath,
            m_newDescriptorName, m_destinationProject);
    }

    public Map<ContainerModel, String> runMainRefactoring() throws IOException {

        Map<ContainerModel, String> clonedModels = new HashMap<ContainerModel, String>();

        // The descriptor is copied first, because each child copy below looks up the new
        // descriptor path in clonedModels.
        clonedModels.putAll(m_updateDescriptor.runMainRefactoring());

        //Metadata.xml files are copied first
        ArrayList<FileModel> chFiles = new ArrayList<FileModel>();
        for (FileModel cFile : getIncludedFiles()) {
            // Putting each Metadata.xml at the front makes them copied before the other files;
            // among several such files the order is reversed.
            if (cFile.getAbsolutePath().endsWith("/Metadata.xml")) {
                chFiles.add(0, cFile);
            } else {
                chFiles.add(cFile);
            }
        }

        for (FileModel childFile : chFiles) {
            // Skipped here because the descriptor was already copied under its new name by
            // m_updateDescriptor.
            if (childFile != m_model.getDescriptorFile()) {
                CopyFileRefactoringHelper copyRefactoring = new CopyFileRefactoringHelper();
                copyRefactoring.setSourceProject(m_project);
                copyRefactoring.setSourceFile(new FileObject(childFile.getFile()));
                copyRefactoring.setDestinationProject(m_destinationProject);
                copyRefactoring.setDestinationFile(new FolderObject(m_newPath), childFile.getName());

                FileObject newFile = copyRefactoring.runRefactoring();
                clonedModels.put(childFile, newFile.getRelativePath());

                //point references to the old descriptor at the copied descriptor
                String oldPath = m_model.getDescriptorFile().getRelativePath();
                ContentUpdator contentUpdator = new ContentUpdator(newFile.readAsString());
                // Depends on the descriptor's entry from the descriptor refactoring; a missing
                // entry would pass null as the new path.
                contentUpdator.updateReferences(oldPath, clonedModels.get(m_model.getDescriptorFile()));
                newFile.writeContent(contentUpdator.getContent());
            }
        }

        //check in the new descriptor file
        AFSFile newDescriptorFile = m_newPath.getFile(m_newDescriptorName);

        // A null file, for example when the descriptor is missing from the new folder, is skipped
        // without raising an error.
        checkInFile(newDescriptorFile);

        clonedModels.put(m_model, m_newPath.getFullPath());

        return clonedModels;
    }

    private void checkInFile(AFSFile afsFile) throws IOException {
        try {
            if (afsFile != null) {
                afsFile.checkinFile("Copy file from :" + m_model);
            }
        } catch (AFSException e) {
            throw new IOException("Can't create check-in newly created file" + m_newDescriptorName + "in the directory:" + m_newPath, e);
        }
    }

    /**
     * Get a collection of files to copy: the tracked files without any copy
     * exclusions.
     *
     * @return A non-null collection of files
     */
    protected Collection<FileModel> getIncludedFiles() {
        Collection<FileModel> childFiles = m_model.getTrackedFiles();

        if (m_model instanceof ExcludeFromCopyContainer) {
            // removeAll acts on the collection returned by getTrackedFiles(); whether that changes
            // the model's own list depends on whether it returns a copy.
            childFiles.removeAll(((ExcludeFromCopyContainer) m_model).getCopyExclusions());
        }

        return childFiles;
    }

    public boolean shouldChangeFile(FileObject file) {
        return false;
    }

    public void updateFile(FileObject file) throws IOException {
        //do nothing, nothing needs to change
    }

    protected String getDebugName() {
        return "copy folder";
    }

    @Override
    protected boolean changesMainModel() {
        return false;
    }

    /**
     * Returns the new descriptor name. The default behavior is to use the class
     * name derived from the last folder of the new path, with the extension of
     * the old descriptor.
     *
     * @param newPath
     *            The new path of the new model
     * @param oldFile
     *            The old descriptor file
     *
     * @return The name for the new descriptor
     */
    protected String retrieveNewDescriptorName(String newPath, FileObject oldFile) {
        int index = newPath.lastIndexOf("/");
        // The substring keeps the leading "/". For "/a/b/MyFolder" it is "/MyFolder", which is
        // then given to toClassName.
        String folderName = newPath.substring(index);
        return NameUtils.toClassName(folderName) + "." + oldFile.getExtention();
    }

    /**
     * Creates a refactoring for the new descriptor
     *
     * @param desc
     *            The non-null descriptor model
     * @param newDescriptorPath
     *            The non-null new descriptor path
     * @param newName
     *            The non-null new file name
     * @param destinationProject
     *            The non-null destination project
     *
     * @return The non-null update descriptor
     */
    protected AbstractRefactoring createUpdateDescriptorRefactoring(
        FileModel desc,
        AFSDirectory newDescriptorPath,
        String newName,
        ProjectModel destinationProject) {
        return new CopyFileRefactoring(desc, newDescriptorPath, newName, destinationProject);
    }
}
