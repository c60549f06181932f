/*
 * Shows a DOM document as a Swing tree and keeps the tree's selection in step with
 * DOMNodeSelectEvents carried by the panel's own dispatcher. Picking a row fires an event for its
 * element. An incoming event selects, expands and scrolls to that node with the selection listener
 * detached, so valueChanged does not run for it. A text field with Search, Next and Previous
 * buttons walks the nodes below the root and selects those whose text contains the entered string.
 * xpathAvailable selects the nodes an XPath expression returns, and setDocument reloads the model
 * and then expands every row.
 */
package com.mc.classic.script.panel.commands.element.dom.ui;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.dom.WebTestDefines;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeEventDispatcher;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeEventListener;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeHoverEvent;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeSelectEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStartEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStopEvent;
import com.mc.ui.framework.components.dom.html.HtmlDisplayHelper;
import com.mc.ui.framework.components.dom.html.IDisplayHelper;
import com.mc.ui.framework.components.dom.models.DOMTreeModelAdapter;
import com.mc.ui.framework.components.dom.models.DOMTreeNodeAdapter;
import com.mc.ui.framework.components.dom.ui.DOMDisplayPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import net.miginfocom.swing.MigLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMTreePanel extends JPanel implements TreeSelectionListener, DOMDisplayPanel, DOMNodeEventListener {
	private DOMTreeModelAdapter m_domTreeModelAdapter;
	private DOMNodeEventDispatcher m_domNodeEventDispatcher = new DOMNodeEventDispatcher();
	private JTextField m_fieldSearch = new JTextField();
	private JButton m_searchBtn = new JButton(Messages.MSG_COMPONENT_SEARCH_2);
	private JButton m_searchNextBtn = new JButton(Messages.MSG_COMPONENT_NEXT);
	private JButton m_searchPrevBtn = new JButton(Messages.MSG_COMPONENT_PREVIOUS_2);
	private JLabel m_searchResults = new JLabel();
	private JTree m_tree;
	/**
	 * Rebuilt only by a search that finds matches, holding the node of each selected path.
	 * Selection changes made by clicking or by events do not update it.
	 */
	private ArrayList<DOMTreeNodeAdapter> m_selectedNodes = new ArrayList<DOMTreeNodeAdapter>();
	/**
	 * First match of the last successful search, set at the same time as m_selectedNodes.
	 */
	private DOMTreeNodeAdapter m_selectedNode;
	private JScrollPane treePanel;
	/**
	 * Matches collected by checkNode during one button press. The action listener turns them into
	 * the selection and then empties the list, so every search starts from an empty list.
	 */
	private  ArrayList<TreePath> pathList = new ArrayList<TreePath>();
	/**
	 * Shared by the tree model adapter and the cell renderer, which uses it to build each row's
	 * XPath tooltip.
	 */
	private final IDisplayHelper displayHelper;
	/**
	 * Created on the first XPath evaluation and reused for later ones, together with xPath.
	 */
	private XPathFactory factory;
	private XPath xPath;

	public DOMTreePanel() {

		
		displayHelper = new HtmlDisplayHelper();
		m_domTreeModelAdapter = new DOMTreeModelAdapter(displayHelper);
		m_tree = new JTree(m_domTreeModelAdapter);

		// A JTree shows the tooltips set by its renderer only once it is registered with the
		// tooltip manager.
		ToolTipManager.sharedInstance().registerComponent(m_tree);
		
		m_tree.addTreeSelectionListener(this);
		m_tree.putClientProperty("JTree.lineStyle", "None");
		m_tree.setCellRenderer(new DOMTreeCellRenderer());
		m_tree.setExpandsSelectedPaths( true );
		m_tree.setScrollsOnExpand(true);
		m_tree.setShowsRootHandles(true);
		m_tree.setRootVisible(true);
		// Discontiguous selection lets a search select several matches that are not next to each
		// other.
		m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// The panel listens on its own dispatcher, so DOMNodeSelectEvents sent through
		// getDOMNodeEventDispatcher can move the tree's selection.
		getDOMNodeEventDispatcher().addListener(this);
		super.setBackground(Color.WHITE);
		super.setLayout(new MigLayout("fill", "10[]10", "10[][][]10"));
		// Next and Previous stay disabled until some node is selected and the search field has
		// non-blank text.
		m_searchNextBtn.setEnabled(false);
		m_searchPrevBtn.setEnabled(false);
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("fill", "2[]2[]", "2[][]2"));
		panel.add(m_fieldSearch, "newline, wmin 200, wmax 250, split 4");
		panel.add(m_searchBtn, "");
		panel.add(m_searchNextBtn, "");
		panel.add(m_searchPrevBtn, "wrap");
		panel.add(m_searchResults, "wrap");
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(Color.gray));
		super.add(panel, "wmin 350, wmax 400, wrap");
		
		treePanel = new JScrollPane((JComponent) m_tree);
		m_tree.setMinimumSize(new Dimension(300,300));
		m_tree.setVisibleRowCount( 50 );
		treePanel.setMinimumSize(new Dimension(400, 400));
		super.setMinimumSize(new Dimension(400,400));
		super.add(treePanel, "wrap, grow" );
		
		// All three document callbacks apply the same rule: Next and Previous are enabled only
		// when the text has content after trimming and some node is selected. A field holding only
		// whitespace is cleared once the notification is over, as a document cannot be changed
		// from its own listener.
		m_fieldSearch.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				SwingUtilities.invokeLater(() -> {
					if(m_fieldSearch.getText().trim().isEmpty()){
						m_fieldSearch.setText("");
					}
				});
				if(!m_fieldSearch.getText().trim().isEmpty()){
					if(m_tree.getSelectionCount()>0)
					{
						m_searchPrevBtn.setEnabled(true);
						m_searchNextBtn.setEnabled(true);
					}


				}
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				SwingUtilities.invokeLater(() -> {
					if(m_fieldSearch.getText().trim().isEmpty()){
						m_fieldSearch.setText("");
					}
				});
				if(!m_fieldSearch.getText().trim().isEmpty()){
					if(m_tree.getSelectionCount()>0)
					{
						m_searchPrevBtn.setEnabled(true);
						m_searchNextBtn.setEnabled(true);
					}
				}
			}


			@Override
			public void removeUpdate(DocumentEvent arg0) {
				
				SwingUtilities.invokeLater(() -> {
					if(m_fieldSearch.getText().trim().isEmpty()){
						m_fieldSearch.setText("");
					}
				});
				if(!m_fieldSearch.getText().trim().isEmpty()){
					if(m_tree.getSelectionCount()>0)
					{
						m_searchPrevBtn.setEnabled(true);
						m_searchNextBtn.setEnabled(true);
					}
				}

			}
		});
		
		ActionListener actionListener = new ActionListener() {

			// Row of the best Previous candidate so far. Starting at -1 lets the first match at
			// row 0 or below the start win, and it is reset on every press.
			int prevMin=-1;
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				
				// The search starts from the first selected path. With nothing selected it starts
				// from the root path, which is row 0 because the root is visible.
				TreePath startPath = m_tree.getSelectionPath();
				prevMin = -1;
				m_searchResults.setText("");
				m_tree.getSelectionModel().clearSelection();
				// The panel stops listening while the search rewrites the selection, so clearing
				// and selecting paths fires no DOMNodeSelectEvent for each change. It is added
				// back once the search has set the selection, whether or not anything matched.
				m_tree.removeTreeSelectionListener(DOMTreePanel.this);
				DOMTreeNodeAdapter adapter = (DOMTreeNodeAdapter) m_domTreeModelAdapter.getRoot();
				TreePath treePath=null;
				if(adapter!=null)
				{
					treePath = new TreePath(adapter);
					if(startPath ==null)
					{
						startPath = treePath;
					}
					
				}
				if(adapter!=null)
				{
					// Only the root's descendants are searched; the root itself is never compared.
					for(int i=0; i<adapter.childCount();i++)
					{
						DOMTreeNodeAdapter adapterNode = adapter.child(i);
				
						checkNode(actionEvent,adapterNode, startPath);
						
					}
				}

				if(pathList.size()>0)
				{
					TreePath[] paths = null;


					paths = new TreePath[pathList.size()];
					pathList.toArray(paths);
					m_tree.setSelectionPaths(paths);

					if(pathList.size()==0)
					{
						m_searchNextBtn.setEnabled(false);
						m_searchPrevBtn.setEnabled(false);
					}else{
						m_searchNextBtn.setEnabled(true);
						m_searchPrevBtn.setEnabled(true);
						// The first path in the collected list is in the tree's pre-order, so it
						// is the topmost match for Search.
						m_selectedNode = (DOMTreeNodeAdapter) (paths[0].getLastPathComponent());
					}
					
					if(pathList.size()==1)
					{
						m_searchResults.setText("1 match");
					}else{
						m_searchResults.setText(pathList.size()+" matches");
					}
					m_selectedNodes.clear();
					for (TreePath path : paths)
					{
						m_selectedNodes.add((DOMTreeNodeAdapter) path.getLastPathComponent());
						// A single match is selected again and scrolled into view. With several
						// matches the view is not scrolled.
						if(paths.length==1)
						{
							m_tree.setSelectionPath(path);
							m_tree.scrollPathToVisible(path);
						}
					}
					pathList.clear();
					repaint();
					m_tree.addTreeSelectionListener(DOMTreePanel.this);
				}else{
					// The selection was already cleared before the walk, so this just keeps it
					// empty. The buttons are left in whatever state they had.
					m_searchResults.setText("No matches found");
					m_tree.clearSelection();
					m_tree.addTreeSelectionListener(DOMTreePanel.this);

				}
			}


			// Visits nodeAdapter and then its subtree depth first, so nodes are seen in the same
			// order as their rows when every row is expanded. Rows come from the tree's current
			// expansion, and getRowForPath gives -1 for a path under a collapsed node.
			private void checkNode(ActionEvent event, DOMTreeNodeAdapter nodeAdapter, TreePath startPath) {
				boolean startSearch=false;

				TreePath path = getTreePath(nodeAdapter.getNode());

				// Previous looks at rows at or above the start. Search and Next look at rows at or
				// below it.
				if(event.getSource().equals(m_searchPrevBtn) && startPath!=null && m_tree.getRowForPath(path)<=m_tree.getRowForPath(startPath))
				{
					startSearch=true;
				}
				else if(!event.getSource().equals(m_searchPrevBtn) && startPath!=null && m_tree.getRowForPath(path)>=m_tree.getRowForPath(startPath))
				{
					// Next accepts only the first match it meets, giving the nearest one after the
					// start, while Search takes every one. For example, with the start at row 5
					// and matches at rows 3, 7 and 9, Next selects row 7, Search selects rows 7
					// and 9, and Previous selects row 3.
					if(event.getSource()==m_searchNextBtn && pathList.size()==0){
						startSearch=true;
					}else if(event.getSource()!=m_searchNextBtn){
						startSearch=true;
					}else{
						startSearch = false;
					}
				}else{
					startSearch=false;
				}
					
						


				// The match is a case-sensitive substring test of the node's displayed text
				// against the untrimmed field text. The start node is excluded, so Next and
				// Previous always move off the current selection.
				if((startPath ==null || startSearch)  && nodeAdapter!=null && nodeAdapter.toString().contains(m_fieldSearch.getText()) && (startPath ==null || (((DOMTreeNodeAdapter) startPath.getLastPathComponent()).getNode()!=((DOMTreeNodeAdapter) path.getLastPathComponent()).getNode()))){

					if(event.getSource().equals(m_searchPrevBtn))
					{
						if(startPath==null && pathList.size()==0)
						{
							pathList.add(path);
						}else{
							// keep only the closest match above the start row
							int row = m_tree.getRowForPath(path);
							// The strict comparison keeps the match with the highest row seen. For
							// example, with matches at rows 1 and 3 above a start at row 5, row 3
							// replaces row 1.
							if(row>(prevMin))
							{
								prevMin=row;
								pathList.clear();
								pathList.add(path);
							}
							}
					}else{
						pathList.add(path);
					}
				}
				if(nodeAdapter!=null)
				{
					for(int i=0; i<nodeAdapter.childCount();i++)
					{
						DOMTreeNodeAdapter adapterNode = nodeAdapter.child(i);
						checkNode(event,adapterNode, startPath);
					}

				}
			}

		};
		m_searchBtn.addActionListener(actionListener);
		m_searchNextBtn.addActionListener(actionListener);
		m_searchPrevBtn.addActionListener(actionListener);
	}

	@Override
	public void valueChanged(TreeSelectionEvent event)
	{
		// getPath returns the first path in the event. Its node names are joined into a
		// "/html/body/..." style tooltip, skipping entries whose node is null.
		TreePath treePath = event.getPath();
		Object[] objPath = treePath.getPath();
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<objPath.length; i++)
		{
			DOMTreeNodeAdapter adapter = (DOMTreeNodeAdapter)objPath[i];
			Node node = adapter.getNode();
			if (node != null)
			{
				buffer.append("/");
				buffer.append(node.getNodeName());
			}
		}
		setToolTipText(buffer.toString());

		int lastIndex = objPath.length-1;
		// Only an added path fires a selection event, so deselecting a row sends nothing.
		if(lastIndex>=0 && event.isAddedPath())
		{

			Element element = (Element)((DOMTreeNodeAdapter) objPath[lastIndex]).getNode();
			getDOMNodeEventDispatcher().fireEvent(new DOMNodeSelectEvent(this, element));
		}
		// Next and Previous are disabled when nothing is selected. They are enabled only when the
		// field also has non-blank text, and otherwise keep their state.
		if(m_tree.getSelectionCount()<=0)
		{
			m_searchPrevBtn.setEnabled(false);
			m_searchNextBtn.setEnabled(false);
		}else{
			if(!m_fieldSearch.getText().trim().isEmpty()){

				m_searchPrevBtn.setEnabled(true);
				m_searchNextBtn.setEnabled(true);

			}
		}
	}

	public DOMNodeEventDispatcher getDOMNodeEventDispatcher() {
		return m_domNodeEventDispatcher;
	}

	/**
	 * Recurses to the root before expanding, so every ancestor is expanded from the top down and
	 * then the path itself.
	 */
	private void expandParent(TreePath treePath) {
		if (treePath != null) {
			expandParent(treePath.getParentPath());
			m_tree.expandPath(treePath);
		}
	}

	@Override
	public void onEvent(DOMNodeHoverEvent event) {
	}

	@Override
	public void onEvent(DOMNodeSelectEvent event) {
		TreePath treePath = getTreePath(event.getNode());
		// A node that is not in the current model leaves the tree and the search label untouched.
		if(treePath==null)
		{
			return;
		}
		m_searchResults.setText("");
		// Detaching the listener keeps these selection changes out of valueChanged, so no
		// DOMNodeSelectEvent is fired back for the node just received.
		m_tree.removeTreeSelectionListener(this);
		m_tree.getSelectionModel().clearSelection();
		expandParent(treePath);
		if(treePath!=null)
		{
			m_tree.getSelectionModel().setSelectionPath(treePath);
			m_tree.scrollPathToVisible(treePath);
		}
		repaint();
		m_tree.addTreeSelectionListener(this);
	}

	@Override
	public void onEvent(InspectStartEvent event) {
	}

	@Override
	public void onEvent(InspectStopEvent event) {
	}

	public void setDocument(Document document) {
		m_domTreeModelAdapter.clearDocument();
		m_domTreeModelAdapter.setDocument(document);
		// The whole tree is expanded so every node has a row, which the row comparisons used by
		// Next and Previous depend on.
		expandAll();
		super.repaint();
	}

	public void clearDocument() {
		m_domTreeModelAdapter.clearDocument();
	}

	/**
	 * Returns null when the node has no adapter in the model. Otherwise it climbs parent links and
	 * inserts each adapter at the front, giving a root-first path.
	 */
	public TreePath getTreePath(Node node) {
		DOMTreeNodeAdapter domTreeNodeAdapter = m_domTreeModelAdapter.findDOMTreeNodeAdapter(node);
		if (domTreeNodeAdapter == null)
		{
			return null;
		}

		ArrayList<DOMTreeNodeAdapter> list = new ArrayList<DOMTreeNodeAdapter>();
		while (domTreeNodeAdapter != null)
		{
			list.add(0, domTreeNodeAdapter);
			domTreeNodeAdapter = domTreeNodeAdapter.parent();
		}
		return new TreePath(list.toArray());
	}

	private void expandAll()
	{
		final JTree tree = m_tree;
		while (true)
		{
			int rc = tree.getRowCount();
			// Going from the last row upward means expanding row x only adds rows after x, so rows
			// not yet visited keep their indices. Passes repeat until one adds no rows; for
			// example 1 row grows to 4 after the first pass, and the loop stops on the first pass
			// that leaves the count unchanged.
			for (int x = rc; x >= 0; x--)
			{
				tree.expandRow(x);
			}
			if (rc == tree.getRowCount())
			{
				// no more expansion
				break;
			}
		}
	}
	private class DOMTreeCellRenderer extends DefaultTreeCellRenderer
	{
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			Component retValue = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			DOMTreeNodeAdapter adapter = (DOMTreeNodeAdapter) value;
			Node node = adapter.getNode();

			// getLocalName is null for nodes built without namespace support, so the node name is
			// used then. Tags with no entry below keep the default icon chosen by the parent class.
			String path = displayHelper.toXPath(node); 

			// Tag names are lowercased, so "IMG" and "img" get the same icon.
			String tagName = (node.getLocalName() != null ? node.getLocalName() : node.getNodeName()).toLowerCase();
			if ("a".equals(tagName))
			{
				// A new ImageIcon is built on each call, which happens every time the row is
				// painted.
				super.setIcon(new ImageIcon(WebTestDefines.IMAGE_HTML_A));
			} 
			else if ("b".equals(tagName))
			{
				super.setIcon(new ImageIcon(WebTestDefines.IMAGE_HTML_B));
			}
			else if ("font".equals(tagName))
			{
				super.setIcon(new ImageIcon(WebTestDefines.IMAGE_HTML_FONT));
			}
			else if ("i".equals(tagName))
			{
				super.setIcon(new ImageIcon(WebTestDefines.IMAGE_HTML_I));
			}
			else if ("img".equals(tagName))
			{
				super.setIcon(new ImageIcon(WebTestDefines.IMAGE_HTML_IMG));
			}
			else if ("ol".equals(tagName))
			{
				super.setIcon(new ImageIcon(WebTestDefines.IMAGE_HTML_OL));
			}
			else if ("p".equals(tagName))
			{
				super.setIcon(new ImageIcon(WebTestDefines.IMAGE_HTML_P));
			}
			else if ("ul".equals(tagName))
			{
				super.setIcon(new ImageIcon(WebTestDefines.IMAGE_HTML_UL));
			} 
			((JComponent)retValue).setToolTipText("XPath = " + path);

			return retValue;
		}
	}

	@Override
	public void xpathAvailable(String xpath) {
		// A null expression is ignored and leaves the current selection as it is.
		if(xpath!=null)
		{
			
			evaluateXPathExpression(xpath);
		}
		
	}
	protected void evaluateXPathExpression(String selectorValue) {
		if(factory==null)
		{
			factory = XPathFactory.newInstance();
			xPath =  factory.newXPath();
		}
		// The selection listener stays attached here, so clearing and each added path reach
		// valueChanged. With no document loaded, this clear is all that happens.
		m_tree.clearSelection();
		if(m_domTreeModelAdapter.getDocument()!=null)
		{
		try {
			XPathExpression expr 
			= xPath.compile(selectorValue);
			// The expression must yield a node set. Any exception, such as an expression that
			// fails to compile, is swallowed and keeps whatever was selected before it.
			Object result = expr.evaluate(m_domTreeModelAdapter.getDocument(), XPathConstants.NODESET);
			NodeList nodes = (NodeList) result;
			for (int i = 0; i < nodes.getLength(); i++) {
				if(nodes.item(i)!=null)
				{
					// Result nodes that have no adapter in the tree model are skipped.
					DOMTreeNodeAdapter adapter = m_domTreeModelAdapter.findDOMTreeNodeAdapter(nodes.item(i));
					if(adapter!=null)
					{
						TreePath path =getTreePath(adapter.getNode());
						m_tree.addSelectionPath(path);
						m_tree.scrollPathToVisible(path);	
					}

				}
			}
		} catch (Exception e) {
		}
		}
		
	}
	@Override
	public void onSearch(DOMNodeSelectEvent event) {
		
	}
		
		
}
