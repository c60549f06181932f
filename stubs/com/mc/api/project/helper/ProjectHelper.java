// Stand-in for the maker's project API: the settings of a project to create or import.
package com.mc.api.project.helper;

import java.util.ArrayList;
import java.util.Collection;

public class ProjectHelper {

    private final String              m_name;
    private final boolean             m_managedByDA;
    private final boolean             m_shared;
    private final boolean             m_certificationProgram;
    private final boolean             m_editByUserOnly;
    private final boolean             m_viewByUserOnly;
    private final int                 m_viewByUserGroupID;
    private final int                 m_oldProjectID;
    private final Collection<Integer> m_projectDependentProjectIDs;

    /**
     * @param managedByDA                whether version control manages the files (else they are managed outside it)
     * @param oldProjectID               the ID the project had where it was exported, 0 for a new project
     * @param projectDependentProjectIDs the projects an imported project depends on, or null
     */
    public ProjectHelper(String name, boolean managedByDA, boolean shared, boolean certificationProgram,
            boolean editByUserOnly, int editByUserGroupID, boolean viewByUserOnly, int viewByUserGroupID,
            int oldProjectID, Collection<Integer> projectDependentProjectIDs) {
        m_name = name;
        m_managedByDA = managedByDA;
        m_shared = shared;
        m_certificationProgram = certificationProgram;
        m_editByUserOnly = editByUserOnly;
        m_viewByUserOnly = viewByUserOnly;
        m_viewByUserGroupID = viewByUserGroupID;
        m_oldProjectID = oldProjectID;
        m_projectDependentProjectIDs = projectDependentProjectIDs != null
                ? new ArrayList<Integer>(projectDependentProjectIDs) : new ArrayList<Integer>();
    }

    public String getName() {
        return m_name;
    }

    public boolean isManagedByDA() {
        return m_managedByDA;
    }

    public boolean isShared() {
        return m_shared;
    }

    public boolean isCertificationProgram() {
        return m_certificationProgram;
    }

    public boolean isEditByUserOnly() {
        return m_editByUserOnly;
    }

    public boolean isViewByUserOnly() {
        return m_viewByUserOnly;
    }

    public int getViewByUserGroupID() {
        return m_viewByUserGroupID;
    }

    public int getOldProjectID() {
        return m_oldProjectID;
    }

    public Collection<Integer> getProjectDependentProjectIDs() {
        return new ArrayList<Integer>(m_projectDependentProjectIDs);
    }
}
