/*
 * Checks that a composite refactoring passes its completion step on to each child it holds, in the
 * order the children were added.
 */
package com.mc.scripting.ui.common.models.refactoring;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class CompositeRefactoringTest {

    /** Once all files are updated, each child of a composite runs its own completion step. */
    @Test
    public void childrenCompleteAfterAllUpdates() throws Exception {
        // Collects child names in the order their completion steps run, so the final string shows
        // both which children ran and in what sequence.
        final List<String> completed = new ArrayList<String>();
        CompositeRefactoring composite = new CompositeRefactoring(null);
        for (final String name : new String[] { "first", "second" }) {
            // Each child does nothing in its main step and file updates, so adding its name on
            // completion is its only visible effect.
            composite.addRefactoring(new AbstractRefactoring((ProjectModel) null) {
                public Map<ContainerModel, String> runMainRefactoring() {
                    return Collections.emptyMap();
                }

                public boolean shouldChangeFile(FileObject file) {
                    return false;
                }

                public void updateFile(FileObject file) {
                }

                public void allUpdatesComplete() {
                    completed.add(name);
                }

                protected String getDebugName() {
                    return name;
                }
            });
        }

        // Called directly, with no main refactoring or file updates run first.
        composite.allUpdatesComplete();

        // The expected text is the list's toString with "first" before "second", so reversed or
        // repeated calls fail.
        assertEquals("[first, second]", completed.toString());
    }
}
