// Stand-in for the framework's DOM tree panel: a searchable tree of a DOM document that follows DOM events.
package com.mc.ui.framework.components.dom.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.mc.ui.framework.components.dom.events.dom.DOMNodeEventDispatcher;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeHoverEvent;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeSelectEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStartEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStopEvent;
import com.mc.ui.framework.components.dom.html.IDisplayHelper;
import com.mc.ui.framework.components.dom.models.DOMTreeModelAdapter;
import com.mc.ui.framework.components.dom.models.DOMTreeNodeAdapter;

/**
 * Shows a document as a tree. Selecting a node fires a DOMNodeSelectEvent; select events from
 * others select the node here. With search shown, Search selects the next node whose text holds
 * the search text and tells listeners through onSearch.
 */
public class DOMTreePanel extends JPanel implements DOMDisplayPanel {

    private final DOMNodeEventDispatcher m_dispatcher = new DOMNodeEventDispatcher();
    private final DOMTreeModelAdapter m_model;
    private final IDisplayHelper m_displayHelper;
    private final JTree m_tree;
    private final JTextField m_searchField = new JTextField(20);
    private boolean m_updatingSelection;

    public DOMTreePanel(boolean showSearch, IDisplayHelper displayHelper) {
        super(new BorderLayout(0, 5));
        m_displayHelper = displayHelper;
        m_model = new DOMTreeModelAdapter(displayHelper);
        m_tree = new JTree(m_model) {
            @Override
            public String getToolTipText(java.awt.event.MouseEvent event) {
                TreePath path = getPathForLocation(event.getX(), event.getY());
                return path == null ? null
                    : m_displayHelper.toXPath(((DOMTreeNodeAdapter) path.getLastPathComponent()).getNode());
            }
        };
        ToolTipManager.sharedInstance().registerComponent(m_tree);
        m_tree.setRootVisible(true);
        m_tree.setShowsRootHandles(true);
        m_tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = m_tree.getSelectionPath();
                if (!m_updatingSelection && path != null) {
                    m_dispatcher.fireEvent(new DOMNodeSelectEvent(DOMTreePanel.this,
                        ((DOMTreeNodeAdapter) path.getLastPathComponent()).getNode()));
                }
            }
        });
        setBackground(Color.WHITE);
        if (showSearch) {
            JPanel searchPanel = new JPanel(new BorderLayout(5, 0));
            searchPanel.setOpaque(false);
            JButton searchButton = new JButton("Search");
            ActionListener search = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    searchNext();
                }
            };
            searchButton.addActionListener(search);
            m_searchField.addActionListener(search);
            searchPanel.add(m_searchField, BorderLayout.CENTER);
            searchPanel.add(searchButton, BorderLayout.EAST);
            add(searchPanel, BorderLayout.NORTH);
        }
        add(new JScrollPane(m_tree), BorderLayout.CENTER);
        m_dispatcher.addListener(this);
    }

    public DOMNodeEventDispatcher getDOMNodeEventDispatcher() {
        return m_dispatcher;
    }

    public void setDocument(Document document) {
        m_model.setDocument(document);
        for (int row = 0; row < m_tree.getRowCount(); row++) {
            m_tree.expandRow(row);
        }
    }

    /**
     * The paths of the nodes whose text holds the search text (every node when it is null), in
     * document order, after startPath (from the root when null) and up to endPath (to the end when
     * null).
     */
    public ArrayList<TreePath> getSearchResults(String searchText, TreePath startPath, TreePath endPath) {
        ArrayList<TreePath> all = new ArrayList<TreePath>();
        DOMTreeNodeAdapter root = (DOMTreeNodeAdapter) m_model.getRoot();
        if (root != null) {
            collect(new TreePath(root), all);
        }
        ArrayList<TreePath> result = new ArrayList<TreePath>();
        boolean started = startPath == null;
        for (TreePath path : all) {
            if (started && (searchText == null || path.getLastPathComponent().toString().contains(searchText))) {
                result.add(path);
            }
            if (path.equals(startPath)) {
                started = true;
            }
            if (path.equals(endPath)) {
                break;
            }
        }
        return result;
    }

    private void collect(TreePath path, ArrayList<TreePath> paths) {
        paths.add(path);
        DOMTreeNodeAdapter adapter = (DOMTreeNodeAdapter) path.getLastPathComponent();
        for (int i = 0; i < adapter.childCount(); i++) {
            collect(path.pathByAddingChild(adapter.child(i)), paths);
        }
    }

    private void searchNext() {
        String text = m_searchField.getText().trim();
        if (text.isEmpty()) {
            return;
        }
        ArrayList<TreePath> found = getSearchResults(text, m_tree.getSelectionPath(), null);
        if (found.isEmpty()) {
            found = getSearchResults(text, null, null);
        }
        if (!found.isEmpty()) {
            TreePath path = found.get(0);
            select(path);
            m_dispatcher.fireSearch(new DOMNodeSelectEvent(this, ((DOMTreeNodeAdapter) path.getLastPathComponent()).getNode()));
        }
    }

    private void select(TreePath path) {
        m_updatingSelection = true;
        try {
            m_tree.setSelectionPath(path);
            m_tree.scrollPathToVisible(path);
        } finally {
            m_updatingSelection = false;
        }
    }

    private TreePath getTreePath(Node node) {
        DOMTreeNodeAdapter adapter = m_model.findDOMTreeNodeAdapter(node);
        if (adapter == null) {
            return null;
        }
        ArrayList<Object> nodes = new ArrayList<Object>();
        for (DOMTreeNodeAdapter current = adapter; current != null; current = current.parent()) {
            nodes.add(0, current);
        }
        return new TreePath(nodes.toArray());
    }

    @Override
    public void onEvent(DOMNodeSelectEvent event) {
        TreePath path = getTreePath(event.getNode());
        if (path != null) {
            select(path);
        }
    }

    @Override
    public void onEvent(DOMNodeHoverEvent event) {
        // Hovering shows nothing in the tree.
    }

    @Override
    public void onEvent(InspectStartEvent event) {
        // The tree stays usable while inspecting.
    }

    @Override
    public void onEvent(InspectStopEvent event) {
        // The tree stays usable while inspecting.
    }

    @Override
    public void onSearch(DOMNodeSelectEvent event) {
        onEvent(event);
    }

    @Override
    public void xpathAvailable(String xpath) {
        Document document = m_model.getDocument();
        if (xpath == null || document == null) {
            return;
        }
        try {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
            m_tree.clearSelection();
            for (int i = 0; i < nodes.getLength(); i++) {
                TreePath path = getTreePath(nodes.item(i));
                if (path != null) {
                    m_tree.addSelectionPath(path);
                    m_tree.scrollPathToVisible(path);
                }
            }
        } catch (XPathExpressionException e) {
            m_tree.clearSelection();
        }
    }
}
