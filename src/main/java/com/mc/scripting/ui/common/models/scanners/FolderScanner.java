/*
 * Contract for folder scanners: one method tests whether a folder is recognized, the other builds
 * or reuses a file collection model for it in a project.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

public interface FolderScanner extends Scanner {
    boolean isRecognizedFolder(FolderObject folder);

    FileCollectionModel createModel(final FolderObject folder, final ProjectModel project) throws IOException;
}
