/*
 * Checks that a click-text page selects, in its object tree, the node whose text equals the text
 * to click, even when that node has no description. The page's frame list and DOM tree panel are
 * set directly, and the tree is loaded from a small layout of two buttons. setSelectedText is then
 * called with the text of the second button.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Vector;

import javax.swing.JTree;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.mc.classic.script.panel.commands.element.ClickText;
import com.mc.obmodel.ScriptElement;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.ui.framework.components.dom.models.HelperDisplayObjectNodeAttributes;
import com.mc.ui.framework.components.dom.ui.DOMTreePanel;

public class ObjectScriptParentTest {

    /** The object tree opens on the node whose text is the text to click, though the node has no description. */
    @Test
    public void textToClickSelectsTheNodeWithThatTextAndNoDescription() throws Exception {
        ClickTextPage page = new ClickTextPage(new ClickText(null, new ScriptElement(StudioFixture.mainFrame().getDataAccess(), false), false),
                StudioFixture.newActionScript("Object Tree Project", "Sign In"));
        // Both frames have text but no description attribute, and only the one whose text is Login
        // must be chosen.
        String xml = "<layout width='360' height='780'><frame address='1' class='Button' text='Cancel'/>"
                + "<frame address='2' class='Button' text='Login'/></layout>";
        page.lFrames = new Vector<>();
        // Every node maps to an empty XPath, so the match can come only from the node's text.
        page.domTreePanel = new DOMTreePanel(false, new HelperDisplayObjectNodeAttributes() {
            public String toXPath(Node node) {
                return "";
            }
        });
        page.domTreePanel.setDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))));

        page.setSelectedText("Login", 1);

        JTree tree = (JTree) InstanceCreation.find(page.domTreePanel, JTree.class).get(0);
        // Checked through the string form of the selection path, which must mention the Login
        // frame's text attribute.
        assertTrue(String.valueOf(tree.getSelectionPath()).contains("text='Login'"));
    }
}
