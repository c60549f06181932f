package com.mc.scripting.ui.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.tree.TreePath;

import org.junit.Test;

public class TreeUtilsTest {

    /** Taking the last element off a path leaves its parent's path, and no path when only the root was left. */
    @Test
    public void removingTheLastElementLeavesTheParentPath() {
        assertEquals(new TreePath("Projects"), TreeUtils.removeLastElement(new TreePath(new Object[] { "Projects", "Alpha" })));
        assertNull(TreeUtils.removeLastElement(new TreePath("Projects")));
    }
}
