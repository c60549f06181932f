// Stand-in for the maker's project API: makes a project in the data store (a shared one with a share code), refusing a name the customer already uses.
package com.mc.api.project;

import com.mc.api.project.helper.ProjectHelper;
import com.mc.api.project.helper.ProjectResult;
import com.mc.common.util.ShareCodeUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.Customer;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class ProjectCreate {

    private final ProjectHelper m_parameters;

    public ProjectCreate(ProjectHelper parameters) {
        m_parameters = parameters;
    }

    /**
     * Stores the new project in its own transaction. The progress listener may be null.
     */
    public ProjectResult createProject(DataAccess dataAccess, ProgressListener progressListener) {
        Collection<String> conflicts = findConflicts(dataAccess, m_parameters.getName());
        if (!conflicts.isEmpty()) {
            return new ProjectResult(null, "A project named " + m_parameters.getName() + " already exists", conflicts,
                    new ArrayList<File>());
        }
        com.mc.obmodel.Project project;
        dataAccess.beginTransaction("Create project " + m_parameters.getName());
        try {
            project = new com.mc.obmodel.Project(dataAccess, true);
            project.setName(m_parameters.getName());
            project.setCustomer(dataAccess.getCustomer());
            project.setCreatedByMuser(dataAccess.getMuser());
            project.setIsShared(m_parameters.isShared());
            if (m_parameters.isShared()) {
                project.setShareCode(ShareCodeUtils.generateRandomCode(project.getCustomerID()));
            }
            project.setIsCertificationProgram(m_parameters.isCertificationProgram());
            project.setIsManagedExternally(!m_parameters.isManagedByDA());
            project.setIsInitialized(false);
            project.setIs50Compatible(true);
            if (m_parameters.isViewByUserOnly()) {
                project.setOwningMuser(dataAccess.getMuser());
            } else if (m_parameters.getViewByUserGroupID() > 0) {
                project.setOwningUserGroupID(m_parameters.getViewByUserGroupID());
            }
            dataAccess.commit();
        } catch (RuntimeException e) {
            dataAccess.rollback();
            return new ProjectResult("Unable to create the project: " + e.getMessage());
        }
        if (progressListener != null) {
            progressListener.notifyProgress(100);
        }
        return new ProjectResult(project, "Project " + m_parameters.getName() + " created", new ArrayList<String>(),
                new ArrayList<File>());
    }

    /** The customer's undeleted projects with the name, ignoring case. */
    static Collection<String> findConflicts(DataAccess dataAccess, String name) {
        Collection<String> result = new ArrayList<String>();
        Customer customer = dataAccess.getCustomer();
        for (DataObject object : dataAccess.getTrackingObjects(com.mc.obmodel.Project.class)) {
            com.mc.obmodel.Project project = (com.mc.obmodel.Project) object;
            boolean sameCustomer = customer == null || project.getCustomerID() == customer.getID();
            if (sameCustomer && !project.getIsDeleted() && project.getName() != null
                    && project.getName().equalsIgnoreCase(name)) {
                result.add(project.getName());
            }
        }
        return result;
    }
}
