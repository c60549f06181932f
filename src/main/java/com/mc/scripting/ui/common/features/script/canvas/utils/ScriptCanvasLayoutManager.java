/*
 * Lays out script nodes on the canvas by rebuilding the next-node links between command views from
 * their grid positions. Controllers are sorted by row and then column. Each node is linked to the
 * node last seen in its column when it sits exactly one row below that node. Otherwise, if that
 * earlier node is a branch, each of the branch's end nodes is linked to it instead. Branch nodes
 * receive their branch roots as children, or a labelled drop target for an empty branch, and their
 * contents are laid out recursively with the same rules.
 */
package com.mc.scripting.ui.common.features.script.canvas.utils;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.scripting.ui.common.features.script.canvas.controllers.BranchNodeController;
import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;
import com.mc.scripting.ui.common.features.script.canvas.views.ScriptCanvas;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.BranchNode;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.CommandNode;
import com.mc.scripting.ui.common.features.script.canvas.views.nodes.DropTargetNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptCanvasLayoutManager
{
	/**
	 * One shared comparator gives row-major order for every sort; it holds no state.
	 */
	private static final Comparator<ElementNodeController> s_commandNodeComparator = new CommandNodeComparator();
	private final ScriptCanvas m_canvas;


	//Constructor
	public ScriptCanvasLayoutManager(ScriptCanvas canvas)
	{
		if (canvas == null)
		{
			throw new IllegalArgumentException("No canvas specified");
		}

		m_canvas = canvas;
	}

	//Layout management
	public void layoutScriptNodes(ElementNodeController rootNode)
	{
		if (rootNode == null)
		{
			throw new IllegalArgumentException("No root node specified");
		}

		// Follows next-command links from the root to build the top-level chain; branch contents
		// are reached through the recursion in layoutNodes instead.
		List<ElementNodeController> commandList = new ArrayList<ElementNodeController>();
		ElementNodeController currentCommand = rootNode;
		while (currentCommand != null)
		{
			commandList.add(currentCommand);
			currentCommand = currentCommand.getNextCommand();
		}

		layoutNodes(commandList, false);
	}

	public void layoutOutOfScriptNodes(List<ElementNodeController> outOfScriptCommands)
	{
		layoutNodes(outOfScriptCommands, true);
	}

	private void layoutNodes(List<ElementNodeController> scriptCommands, boolean isOutOfScript)
	{
		// Sorts the caller's list in place, so the node above in a column is always handled before
		// the nodes below it.
		Collections.sort(scriptCommands, s_commandNodeComparator);

		// Maps each column X to the last controller placed there, so a lookup returns the nearest
		// node above the current one.
		Map<Integer, ElementNodeController> xNodes = new HashMap<Integer, ElementNodeController>();

		for (ElementNodeController nodeController : scriptCommands)
		{
			CommandNode currentNode = nodeController.getView();
			// Old branch children and next links are cleared first, so the links rebuilt below
			// depend only on the current positions.
			if (currentNode instanceof BranchNode)
			{
				((BranchNode) currentNode).removeChildNodes();
			}

			currentNode.setNextNode(null);

			int currX = nodeController.getXPos();
			int currY = nodeController.getYPos();

			ElementNodeController previousNodeController = xNodes.get(currX);
			if (previousNodeController != null)
			{
				int prevY = previousNodeController.getYPos();
				// Example: a previous node at (2,4) and the current one at (2,5) link directly; at
				// (2,7) they link only if the previous node is a branch, through its branch ends.
				if (currY == prevY + 1)
				{
					//Link to previous CommandNode
					CommandNode previousNode = previousNodeController.getView();

					previousNode.setNextNode(currentNode);
					updateNode(previousNode, isOutOfScript);
				}
				else if (previousNodeController instanceof BranchNodeController)
				{
					//Link to previous BranchNode's branch ends
					BranchNodeController branchNodeController = (BranchNodeController) previousNodeController;
					for (ElementNodeController branchEndController : branchNodeController.getBranchEnds())
					{
						CommandNode branchNode = branchEndController.getView();

						branchNode.setNextNode(currentNode);
						updateNode(branchNode, isOutOfScript);
					}
				}
			}

			if (nodeController instanceof BranchNodeController)
			{
				//Layout the commands on the branches
				BranchNodeController branchNodeController = (BranchNodeController) nodeController;

				BranchNode branchNode = branchNodeController.getView();

				// Branch k, counting from 1, sits in column currX + k one row below the branch,
				// e.g. a branch at (2,3) puts its second empty branch's drop target at (4,4).
				int branchOffset = 1;
				for (BranchNodeController.BranchRootWrapper rootWrapper : branchNodeController.getBranchRoots())
				{
					if (rootWrapper.branchRoot != null)
					{
						branchNode.addChildNode(rootWrapper.branchRoot.getView());
					}
					else
					{
						//Add a drop target instead of an empty space
						DropTargetNode dropTargetNode = new DropTargetNode();
						dropTargetNode.initialize();

						dropTargetNode.setPosX(currX + branchOffset);
						dropTargetNode.setPosY(currY + 1);
						dropTargetNode.setLabel(((BranchObject) rootWrapper.branchObject).getName());

						branchNode.addChildNode(dropTargetNode);
						updateNode(dropTargetNode, isOutOfScript);
					}

					branchOffset++;
				}

				// Branch contents get their own column map in the recursive call, so they link
				// only among themselves.
				layoutNodes(branchNodeController.getAllBranchNodes(), isOutOfScript);
			}

			updateNode(currentNode, isOutOfScript);
			// Recorded after the branch handling, so later nodes in this column compare against
			// this node.
			xNodes.put(currX, nodeController);
		}
	}

	//Node updating
	private void updateNode(DropTargetNode node, boolean isOutOfScript)
	{
		node.refreshView();
		node.updateLocation(m_canvas);
	}

	/**
	 * Runs the refresh, the script flag, the location and then the links, with links updated only
	 * after the location is set.
	 */
	private void updateNode(CommandNode node, boolean isOutOfScript)
	{
		node.refreshView();
		node.setIsOutOfScript(isOutOfScript);
		node.updateLocation(m_canvas);
		node.updateLinks(m_canvas);
	}
}
