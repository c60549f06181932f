package com.mc.scripting.ui.common.models.project;

import com.mc.api.script.ScriptParameter;
import com.mc.common.util.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Keeps the project variables of a {@link ProjectModel}.
 */
public class ProjectModelVariableSupport {
    private final ProjectModel m_project;
    private static final String PROJECT_PREFIX = "Project";

    /**
     * Replaced wholesale by setProjectVariables and syncWithParser, so callers must not keep a
     * reference to this collection and expect it to stay current.
     */
    Collection<ScriptParameter<?>> m_variables = new HashSet<ScriptParameter<?>>();

    /**
     * Creates the variable support for a project.
     *
     * @param project
     *            The non-null project model the variables belong to.
     *
     * @throws IllegalArgumentException
     *             If the given project is null
     */
    ProjectModelVariableSupport(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }

    /**
     * Returns a copy of the project variables. For record/playback projects the
     * variable names are first prefixed with the project id.
     *
     * @return A copy of the project variables
     */
    public Collection<ScriptParameter<?>> getProjectVariables() {
        //for Record Playback projects
        //the variable names must include the project id
        for(ScriptParameter<?> variable: m_variables) {
            // The renaming changes the stored variables themselves, not the returned copy, so each
            // call sees names that were already prefixed earlier.
            if (m_project.isRecordPlaybackSupport()) {
                if (!variable.getName().startsWith(PROJECT_PREFIX)) {
                    variable.setName(PROJECT_PREFIX + m_project.getOBProjectID() + "." + variable.getName());
                }
                // Covers a name that already starts with the prefix but carries another project
                // id. For example, with id 7, "Project3.x" splits to "", "3.x" and becomes
                // "Project73.x", so the old id digits stay in the name.
                if (!variable.getName().startsWith(PROJECT_PREFIX + m_project.getOBProjectID())) {
                    String[] projectName = variable.getName().split(PROJECT_PREFIX);
                    variable.setName(PROJECT_PREFIX + m_project.getOBProjectID() + projectName[1]);
                }

            }
        }
        return CollectionUtils.copySyncronous(m_variables);
    }

    public void setProjectVariables(Collection<ScriptParameter<?>> variables) {
        // The descriptor is loaded before the variables are replaced, so a later descriptor load
        // cannot overwrite the new set.
        m_project.ensureDescriptorLoaded();

        if (variables == null) {
            throw new IllegalArgumentException("No device variables specified");
        }

        m_variables = variables;

        // Every change is written to disk at once; there is no separate save step.
        m_project.generateToDisk();
    }

    void syncWithParser() {
        // A null result from the parser becomes an immutable empty set, so getProjectVariables
        // never works on null.
        m_variables = m_project.getDescriptor().getProjectParser().getProjectVariables();
        if (m_variables == null) {
            m_variables = Collections.emptySet();
        }
    }
}
