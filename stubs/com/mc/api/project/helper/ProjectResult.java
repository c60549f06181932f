// Stand-in for the maker's project API: the outcome of creating or importing a project.
package com.mc.api.project.helper;

import com.mc.obmodel.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class ProjectResult {

    private final Project            m_project;
    private final String             m_message;
    private final Collection<String> m_conflictingProjectNames;
    private final Collection<File>   m_projectFiles;

    /** A failure with its message. */
    public ProjectResult(String message) {
        this(null, message, new ArrayList<String>(), new ArrayList<File>());
    }

    public ProjectResult(Project project, String message, Collection<String> conflictingProjectNames,
            Collection<File> projectFiles) {
        m_project = project;
        m_message = message;
        m_conflictingProjectNames = new ArrayList<String>(conflictingProjectNames);
        m_projectFiles = new ArrayList<File>(projectFiles);
    }

    public boolean isSuccess() {
        return m_project != null;
    }

    /** The project made, or null on failure. */
    public Project getProject() {
        return m_project;
    }

    public String getMessage() {
        return m_message;
    }

    /** Projects of the customer whose names the new one would take. */
    public Collection<String> getConflictingProjectNames() {
        return new ArrayList<String>(m_conflictingProjectNames);
    }

    /** The files an import wrote into the project folder. */
    public Collection<File> getProjectFiles() {
        return new ArrayList<File>(m_projectFiles);
    }
}
