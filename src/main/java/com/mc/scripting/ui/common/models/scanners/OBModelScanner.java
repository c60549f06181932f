/*
 * Scanner contract over data objects: it tests whether an object is recognized within a project
 * and builds an object-based model for it.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.mc.obmodel.DataObject;
import com.mc.scripting.ui.common.models.ObjectBasedModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public interface OBModelScanner extends Scanner {
    boolean isRecognizedObject(DataObject object, ProjectModel project);

    ObjectBasedModel<?> createModel(final DataObject object, final ProjectModel project);
}
