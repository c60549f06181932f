/*
 * Tests HelperCondition by building one with newCondition and then saving, reloading or editing
 * it. Each test checks the flags, the variable name, the advanced expression and the ordered
 * HelperExpression entries. Before any test runs, the studio.data.dir system property is pointed
 * at a JUnit temporary folder, which is deleted after the class.
 */
package com.mc.classic.script.panel.commands.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.common.DataNode;

public class HelperConditionTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * Every condition gets the same flags, variable name and advanced expression, plus one
     * HelperExpression per argument, named v0, v1 and so on in argument order. For example,
     * ("yes", "%reply%") gives v0=yes and v1=%reply%. Each growHelperExpression call returns the
     * new entry, which is then filled in.
     */
    private static HelperCondition newCondition(String... values) {
        HelperCondition condition = new HelperCondition();
        condition.setSingleValue(false);
        condition.setMultipleValue(true);
        condition.setVariableName("answer");
        condition.setAdvancedExpression("%count% > 2");
        for (int i = 0; i < values.length; i++) {
            HelperExpression expression = condition.growHelperExpression();
            expression.setVariableName("v" + i);
            expression.setVariableValue(values[i]);
        }
        return condition;
    }

    /** The condition of a classic Branch command is saved as XML and read back unchanged. */
    @Test
    public void conditionSurvivesSavingAsXml() throws Exception {
        HelperCondition condition = newCondition("yes", "%reply%");

        // The condition goes through XML text and a freshly parsed DataNode, not just a DataNode,
        // so both the writer and the reader of the XML form are exercised.
        String xml = condition.toDataNode().toXML();
        HelperCondition loaded = new HelperCondition();
        loaded.fromDataNode(DataNode.fromXML(xml));

        assertFalse(loaded.getSingleValue());
        assertTrue(loaded.getMultipleValue());
        assertEquals("answer", loaded.getVariableName());
        assertEquals("%count% > 2", loaded.getAdvancedExpression());
        assertEquals(2, loaded.getHelperExpression().length);
        assertEquals("v0", loaded.getHelperExpression()[0].getVariableName());
        assertEquals("%reply%", loaded.getHelperExpression()[1].getVariableValue());
        // containsVariable finds %name% markers in the expression values ("reply" from v1) and in
        // the advanced expression ("count" from "%count% > 2"). The condition's own variable name
        // "answer" is expected not to count.
        assertTrue(loaded.containsVariable("reply"));
        assertTrue(loaded.containsVariable("count"));
        assertFalse(loaded.containsVariable("answer"));
    }

    @Test
    public void reloadingReplacesTheExpressions() {
        // The node comes from toDataNode(true). It is loaded twice into a condition that already
        // holds one expression, "old". Two entries afterwards means a load replaces the
        // expressions rather than appending, and a second load adds no duplicates.
        DataNode node = newCondition("a", "b").toDataNode(true);
        HelperCondition loaded = newCondition("old");

        loaded.fromDataNode(node, true);
        loaded.fromDataNode(node);

        assertEquals(2, loaded.getHelperExpression().length);
        assertEquals("a", loaded.getHelperExpression()[0].getVariableValue());
    }

    @Test
    public void removingAnExpressionKeepsTheOrderOfTheOthers() {
        HelperCondition condition = newCondition("a", "b", "c");
        // The entry is removed by the object taken from the array, not by an index.
        HelperExpression middle = condition.getHelperExpression()[1];

        condition.removeHelperExpression(middle);

        HelperExpression[] left = condition.getHelperExpression();
        assertEquals(2, left.length);
        assertEquals("a", left[0].getVariableValue());
        assertEquals("c", left[1].getVariableValue());
        // The saved helper children keep the order left after the removal, so index 1 is "c", not
        // "b".
        DataNode[] saved = condition.toDataNode().findChildren("helper", "HelperExpression");
        assertEquals(2, saved.length);
        assertEquals("c", saved[1].getString("VariableValue"));
    }
}
