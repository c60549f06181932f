package com.mc.scripting.ui.common.models.project;

import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.callback.IDataInterest;

/**
 * Listener that notifies a project model when its project object is removed.
 */
class ProjectOBListener implements IDataInterest {
    private final ProjectModelBase m_projectModel;

    /**
     * Creates a project listener for a specific project model
     *
     * @param projectModel
     *            The project model that should react to removal of the project
     *            object
     */
    ProjectOBListener(ProjectModelBase projectModel) {
        m_projectModel = projectModel;
    }

    public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
        // A change only counts as a removal when the new state is a Project with the same id and
        // carries the deleted flag.
        if (dataNewObject instanceof Project) {
            //checks whether the project has been flagged as deleted
            Project project = (Project) dataNewObject;

            // getOBProjectID() is unboxed here, so a project model with no id throws a
            // NullPointerException.
            if (project.getID() == m_projectModel.getOBProjectID().intValue() && project.getIsDeleted()) {
                m_projectModel.handleProjectRemoved();
            }
        }
    }

    public void eventObjectDeleted(DataObject dataObject) {
        if (dataObject instanceof Project) {
            Project project = (Project) dataObject;

            // An outright delete needs no flag check: a matching id is enough.
            if (project.getID() == m_projectModel.getOBProjectID().intValue()) {
                m_projectModel.handleProjectRemoved();
            }
        }
    }
}
