/*
 * Regenerates metadata for interpreted test cases by walking the project's test-case special
 * directory depth-first and asking the test-case model that matches each directory to generate its
 * metadata. The constructor fixes the project. populateMetaDataFiles returns false when the
 * project is not loaded, has no AFS project or lacks that directory, and also when the walk
 * throws, in which case the exception is logged.
 */
package com.mc.scripting.ui.monitoring;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSDirectory.AFS_DIRECTORY_TYPE;
import com.mc.common.Log;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class MetaDataPopulator {

    private ProjectModel m_project = null;

    public MetaDataPopulator(ProjectModel project) throws Exception {
        if (project == null) {
            throw new Exception("Project cannot be NULL");
        }
        m_project = project;
    }

    public boolean populateMetaDataFiles() {

        // Both checks run before findDirectory, so an unloaded project or one without an AFS
        // project never reaches the directory lookup.
        if (!m_project.isLoaded() || m_project.getAFSProject() == null) {
            return false;
        }

        AFSDirectory manualDir = m_project.getAFSProject().findDirectory(
                AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE);
        if (manualDir == null) {
            return false;
        }

        try {
            generateMetaFileRecurssive(m_project, manualDir);
            return true;
        } catch (Exception e) {
            Log.error(e);
            return false;
        }

    }

    private void generateMetaFileRecurssive(final ProjectModel project,
            final AFSDirectory dir) {
        // Subdirectories are handled before the directory itself, so the deepest test cases get
        // their metadata first.
        AFSDirectory[] subDirectories = dir.getSubDirectories();
        for (AFSDirectory afsDirectory : subDirectories) {
            generateMetaFileRecurssive(project, afsDirectory);
        }

        // Matches only a model that is both a file collection and an interpreted test case and
        // whose relative path equals this directory's full path, ignoring case.
        ModelFilter filter = new ModelFilter() {
            @Override
            public boolean include(final ContainerModel model) {
                return (model instanceof FileCollectionModel)
                        && (model instanceof InterpretedTestcaseModel)
                        && model.getRelativePath().equalsIgnoreCase(
                                dir.getFullPath());
            }
        };

        ContainerModel model = project.retrieveModel(filter);
        if (model != null) {
            InterpretedTestcaseModel interpretedTestCaseModel = (InterpretedTestcaseModel) model;
            interpretedTestCaseModel.generateMetaData();
        }
    }
}
