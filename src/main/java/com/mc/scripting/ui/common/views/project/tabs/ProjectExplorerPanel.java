/*
 * Builds a white panel with three rows: a sliding message area on top, the project explorer tree
 * in a scroll pane in the middle, and a new-project button at the bottom right that runs a
 * CreateProject action. Message calls from the container interface are forwarded to the
 * SliderMessagesHome, and the tab manager is passed straight to the tree. Subclasses can read the
 * folder behind the current tree selection through getSelectedFolder.
 */
package com.mc.scripting.ui.common.views.project.tabs;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.ui_messages.MessageContainerSupportsClose;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("nls")
public class ProjectExplorerPanel extends JPanel implements MessageContainerSupportsClose {

	private static final long serialVersionUID = -1460098534034903032L;

	protected final ProjectExplorerTree m_projectExplorerTree;
	protected final ScriptingContext m_context;
	protected final SliderMessagesHome m_sliderMessagesHome;
	
	/**
	 * Both arguments are required; a null for either throws IllegalArgumentException before any
	 * component is built, so the final fields are never null.
	 */
	public ProjectExplorerPanel(ProjectExplorerTree tree, ScriptingContext context) {
		
		if (tree == null) throw new IllegalArgumentException("No tree specified");
		if (context == null) throw new IllegalArgumentException("No context specified");
		
		m_context = context;
		m_projectExplorerTree = tree;
		m_projectExplorerTree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		m_sliderMessagesHome = new SliderMessagesHome();
		
        RoundRectButton newProjectButton = new RoundRectButton();
        newProjectButton.setName("newprojectbutton_07561997-02f3-426a-9d4e-c9baeaa40962");
        newProjectButton.setAction(new CreateProject(m_context));
        newProjectButton.setText(Messages.MSG_COMPONENT_NEW_PROJECT_3 + "...");
		
        JScrollPane explorerWrapper = new JScrollPane(m_projectExplorerTree);
        ComponentUtils.removeBorder(explorerWrapper);
        // Replaces the scroll pane's own border with a one-pixel light gray line above and below
        // only, which separates the tree from the message row and the button row.
        explorerWrapper.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.lightGray));
        
        // panel 
        setLayout(new MigLayout("fill", "0[]0", "0[]0[]9[]9"));
        ComponentUtils.makeWhite(this);
        
		// build up the view
		add(m_sliderMessagesHome, "wrap, span, growx");
		// "grow" lets the tree take all spare space in both directions, while the message row
		// above only grows horizontally.
		add(explorerWrapper, "wrap, span, grow");
		add(newProjectButton, "align right, gapright 9");
		
	}

	@Override
	public void addMessage(UIMessage message) {
		m_sliderMessagesHome.addMessage(message);
	}
	
	@Override
	public void closeAll() {
		m_sliderMessagesHome.closeAll();
	}
	
	public void setTabManager(TabManager tabManager) {
		m_projectExplorerTree.setTabManager(tabManager);
	}

	/**
	 * Returns the selected folder's relative path, or the parent folder's path when a controller
	 * node is selected; any other node type, a controller whose parent is not a FolderNode, or no
	 * selection (null fails instanceof) gives null.
	 */
	protected String getSelectedFolder() {
		
		ScriptingTreeNode selectedNode = m_projectExplorerTree.getSelectedTreeNode();
		
		if (selectedNode instanceof FolderNode) {
			return ((FolderNode) selectedNode).getRelativePath();
		}
		else if (selectedNode instanceof ControllerTreeNode) {
			TreeObject parent = selectedNode.getParentInTree();
			if (parent instanceof FolderNode) {
				return ((FolderNode) parent).getRelativePath();
			}
		}
		
		return null;

	}
	
}
