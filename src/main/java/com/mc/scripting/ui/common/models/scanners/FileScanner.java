/*
 * Contract for scanners that both recognize single files and build a file model for such a file
 * within a project.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

public interface FileScanner extends Scanner, Recognizer {
    FileModel createModel(final FileObject file, final ProjectModel project) throws IOException;
}
