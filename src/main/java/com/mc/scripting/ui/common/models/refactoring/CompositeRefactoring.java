/*
 * Runs a list of child refactorings as one. Each step of the refactoring protocol is passed to the
 * children in the order they were added through addRefactoring, and their results are combined.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Refactoring that runs a list of child refactorings
 */
public class CompositeRefactoring extends AbstractRefactoring {
    /**
     * Built from the project alone, so there is no primary model, and the base constructor records
     * it as not checked in.
     */
    public CompositeRefactoring(ProjectModel project) {
        super(project);
    }

    protected List<AbstractRefactoring> m_childRefactorings = new ArrayList<AbstractRefactoring>();

    public void addRefactoring(AbstractRefactoring refactoring) {
        m_childRefactorings.add(refactoring);
    }

    public Map<ContainerModel, String> runMainRefactoring() throws IOException {
        Map<ContainerModel, String> result = new HashMap<ContainerModel, String>();

        // If two children report the same model, the path from the later child replaces the
        // earlier one in the merged map.
        for (AbstractRefactoring childRefactoring : m_childRefactorings) {
            Map<ContainerModel, String> childResult = childRefactoring.runMainRefactoring();
            result.putAll(childResult);
        }

        return result;
    }

    public boolean shouldChangeFile(FileObject file) {
        for (AbstractRefactoring childRefactoring : m_childRefactorings) {
            if (childRefactoring.shouldChangeFile(file)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each child is asked shouldChangeFile again, so a child only receives files it accepts, even
     * when another child made the composite accept the file.
     */
    public void updateFile(FileObject file) throws IOException {
        for (AbstractRefactoring childRefactoring : m_childRefactorings) {
            if (childRefactoring.shouldChangeFile(file)) {
                childRefactoring.updateFile(file);
            }
        }
    }

    public void allUpdatesComplete() throws IOException {
        for (AbstractRefactoring childRefactoring : m_childRefactorings) {
            childRefactoring.allUpdatesComplete();
        }
    }

    protected String getDebugName() {
        return "composite refactoring";
    }
}
