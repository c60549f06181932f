/*
 * Tests DOMTreePanel through its child components, which the generic find helper locates by type
 * and, for buttons, by label. One test loads a small HTML document, runs a search that matches
 * nothing, then selects a tree row and checks the search buttons. Another types a space into the
 * empty search field. A third counts the select events a listener receives when a row is selected
 * and then deselected.
 */
package com.mc.classic.script.panel.commands.element.dom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeSelectEvent;

public class DOMTreePanelTest {

    /**
     * Depth-first search that returns the first component of the type, checking each child before
     * its descendants. A non-null text is compared against the button label, so it may only be
     * given for button types.
     */
    private static <T extends Component> T find(Container parent, Class<T> type, String text) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** After a search that finds nothing, picking a node in the tree still updates the search buttons. */
    @Test
    public void pickingANodeAfterAFruitlessSearchUpdatesTheButtons() throws Exception {
        DOMTreePanel panel = new DOMTreePanel();
        // The document holds only an html element with an empty body.
        panel.setDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<html><body/></html>"))));
        // A search term that appears nowhere in the document.
        find(panel, JTextField.class, null).setText("nowhere");
        find(panel, AbstractButton.class, Messages.MSG_COMPONENT_SEARCH_2).doClick();

        // Selecting a row after the empty search must turn the Next button back on.
        find(panel, JTree.class, null).setSelectionRow(1);

        assertTrue(find(panel, AbstractButton.class, Messages.MSG_COMPONENT_NEXT).isEnabled());
    }

    /** A space typed into the empty search field is cleared from it. */
    @Test
    public void aSpaceTypedIntoTheSearchFieldIsCleared() throws Exception {
        JTextField field = find(new DOMTreePanel(), JTextField.class, null);
        // The space is typed on the event thread; the empty invokeAndWait that follows lets any
        // event the field queued in response run before the text is read.
        SwingUtilities.invokeAndWait(() -> field.replaceSelection(" "));
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("", field.getText());
    }

    /** Deselecting the selected node, as a ctrl-click does, tells no listener that it was selected. */
    @Test
    public void deselectingANodeFiresNoSelectEvent() throws Exception {
        DOMTreePanel panel = new DOMTreePanel();
        panel.setDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<html><body/></html>"))));
        List<Node> selected = new ArrayList<Node>();
        // The listener is an anonymous DOMTreePanel whose onEvent records each node it is told was
        // selected.
        panel.getDOMNodeEventDispatcher().addListener(new DOMTreePanel() {
            @Override
            public void onEvent(DOMNodeSelectEvent event) {
                selected.add(event.getNode());
            }
        });
        JTree tree = find(panel, JTree.class, null);
        tree.setSelectionRow(1);
        // One selection followed by its removal must produce exactly one select event.
        tree.removeSelectionRow(1);

        assertEquals(1, selected.size());
    }
}
