/*
 * Holds the object-model IDs of the projects this project depends on. The IDs are loaded from the
 * parsed descriptor by syncWithParser, replaced by setDependencies followed by generateToDisk, and
 * resolved on demand to loaded project models.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;

import java.util.Collection;
import java.util.HashSet;

/**
 * Class supporting implementation project dependencies.
 */
public class ProjectModelDependencySupport
{
    private final ProjectModel m_project;
    /**
     * Replaced wholesale and never changed in place; setDependencies stores the caller's
     * collection itself.
     */
    Collection<Integer> m_dependentProjectsIDs = new HashSet<Integer>();

    ProjectModelDependencySupport(ProjectModel project)
    {
        if (project == null)
        {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }

    /**
     * @return dependent project models.
     */
    Collection<ProjectModel> getDependecies()
    {
        m_project.ensureDescriptorLoaded();

        Collection<ProjectModel> result = new HashSet<ProjectModel>();
        
        for (Integer projectID : m_dependentProjectsIDs)
        {
            ProjectModel model = resolveProject(projectID);

            if (model != null)
            {
                result.add(model);
            }
        }
        
        return result;
    }

    /**
     * Stores project dependencies.
     */
    public void setDependencies(Collection<Integer> dependentProjects)
    {
        m_project.ensureDescriptorLoaded();

        if (dependentProjects == null)
        {
            throw new IllegalArgumentException("No dependent projects IDs specified");
        }

        m_dependentProjectsIDs = dependentProjects;
        m_project.generateToDisk();
    }

    void syncWithParser()
    {
        m_dependentProjectsIDs = m_project.getDescriptor().getProjectParser().getDependentProjectIDs();
    }

    private ProjectModel resolveProject(Integer projectID)
    {
        // Linear search over the initializer's current list, without refreshing it first, unlike
        // findProjectModel.
        for (ProjectModel project : TestCenterInitializer.getInstance().listProjects())
        {
            if (project.getOBProjectID().intValue() == projectID.intValue())
            {
                return project;
            }
        }

        return null;
    }
}
