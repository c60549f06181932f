package com.mc.scripting.ui.common.utils;

import com.mc.afsclient.AFSUtilities;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.scripting.ui.common.views.project.tabs.ProjectExplorerPanel;
import com.mc.ui.framework.components.trees.TreeObject;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.tree.TreePath;

public class TreeUtils
{

	/**
	 * Adds a folder to the tree, unless a folder with the same path already exists.
	 *
	 * @param rawFolderPath The rawFolderPath indicates the path segment to use for this node.
	 * @param root The node to add the folder under
	 * @param pathElementsIndex indicates the start index for the path elements
	 * @param project The project for an active folder node, or null
	 * @param context The scripting context for an active folder node, or null
	 * @return The existing or newly added folder node
	 */
	public static FolderNode addFolder(
		final String rawFolderPath
		, ScriptingTreeNode root
		, int pathElementsIndex
		, ProjectController project
		, ScriptingContext context)
	{
		// Paths are normalized before lookup, and findFolder compares normalized paths, so
		// differently written forms of one path still match.
		String folderPath = NameUtils.getNormalizedPath(rawFolderPath);
		FolderNode existingFolder = findFolder(root, folderPath);

		if(existingFolder == null) {
			// Splits off the last segment. For "a/b/c" the name is "c" and the node path is "a/b".
			// With no "/", index is -1, so the name is the whole path and the node path is empty.
			int index = folderPath.lastIndexOf("/");
			String folderNodeName = folderPath.substring(index + 1);
			String folderNodePath = folderPath.substring(0, Math.max(index, 0));
			FolderNode folderNode;

			// An ActiveFolderNode is created only when both project and context are given;
			// otherwise a plain FolderNode is used.
			if(project != null && context != null) {
				folderNode = new ActiveFolderNode(folderNodeName, folderNodePath, project, context);
			} else {
				folderNode = new FolderNode(folderNodeName, folderNodePath);
			}

			String[] pathElements = explode(folderPath);

			addToTreeFolder(root, folderNode, pathElements, pathElementsIndex, project, context);
			return folderNode;
		}
		return existingFolder;
	}

	/**
	 * Tries to find a FolderNode in the tree starting with parentNode that has a path matching
	 * the given path.
	 */
	public static FolderNode findFolder(final ScriptingTreeNode parentNode, final String folderPath) {

		// Depth-first search where the parent is checked before its children, so the first match
		// in pre-order wins.
		if(parentNode instanceof FolderNode) {
			FolderNode folderNode = (FolderNode) parentNode;
			String possibleMatch = NameUtils.getNormalizedPath(folderNode.getRelativePath());

			if (folderPath.equals(possibleMatch)) {
				return folderNode;
			}
		}

		for(ScriptingTreeNode childNode : parentNode.getChildNodes()) {
			FolderNode foundNode = findFolder(childNode, folderPath);
			if (foundNode != null) {
				return foundNode;
			}
		}

		return null;
	}

	public static void addToTreeFolder(
		final ScriptingTreeNode parentObject
		, final ScriptingTreeNode endNode
		, final String[] pathElements
		, int currentElement)
	{
		addToTreeFolder(parentObject, endNode, pathElements, currentElement, null, null);
	}

	public static void addToTreeFolder(
		final ScriptingTreeNode parentObject
		, final ScriptingTreeNode endNode
		, final String[] pathElements
		, int currentElement
		, final ProjectController project
		, final ScriptingContext context)
	{
		// At the last element the end node itself is attached, replacing any sibling folder whose
		// name equals endNode.toString().
		if(currentElement == pathElements.length -1)
		{
			if(endNode != null)
			{
				// Siblings are removed while iterating getChildNodes(), which relies on that call
				// returning a collection safe to change during the loop.
				for(ScriptingTreeNode node : parentObject.getChildNodes())
				{
					if(node instanceof FolderNode)
					{
						FolderNode folderNode = (FolderNode)node;
						if(folderNode.getFolderName().equals(endNode.toString()))
						{
							node.removeFromTree();
						}
					}
				}
				parentObject.addChildNode(endNode);
			}
		}
		else if(currentElement < pathElements.length-1)
		{
			String targetFolderName = pathElements[currentElement];
			// The folder path covers the elements before the current one. For ["a","b","c"] at
			// index 1 the result is "a".
			String targetFolderPath = implode(pathElements, 0, currentElement);
			FolderNode folderNode = null;
			for(TreeObject treeObject : parentObject.getChildNodes())
			{
				if(!(treeObject instanceof FolderNode))
				{
					continue;
				}
				FolderNode checkFolder = (FolderNode)treeObject;
				if(targetFolderName.equals(checkFolder.getFolderName()))
				{
					folderNode = checkFolder;
					break;
				}
			}
			if(folderNode == null)
			{
				if(project != null && context != null) {
					folderNode = new ActiveFolderNode(targetFolderName, targetFolderPath,
							project, context);
				}
				else {
					folderNode = new FolderNode(targetFolderName, targetFolderPath);
				}
				parentObject.addChildNode(folderNode);
			}

			addToTreeFolder(folderNode, endNode, pathElements, currentElement+1, project, context);
		}
		else
		{
			// Reached when currentElement is already past the last element; nothing is added and
			// the path is only traced.
			Log.trace(
				TreeUtils.class
				, "Tree"
				, "Skip display path:" + Arrays.asList(pathElements));
		}
	}

	public static String[] explode(String path)
	{
		String string = AFSUtilities.normalizePath(path);
		// Splits on "/" after normalizing. Trailing empty segments are dropped by String.split.
		return string.split("\\/");
	}

	public static String implode(
		final String[] elements
		, final int start
		, final int end)
	{
		StringBuffer result = new StringBuffer();
		// Joins elements from start up to but not including end, with "/" between them. If start
		// >= end the result is an empty string.
		for(int i= start; i < end; i++)
		{
			if (i != start)
			{
				result.append('/');
			}
			result.append(elements[i]);
		}
		return result.toString();
	}


	/**
	 * Retrieves the parent tab which is the {@link ProjectExplorerPanel}.
	 *
	 * @param treeNode the node whose parent tab is to be found
	 * @return the {@link ProjectExplorerPanel}, or null if the node is not in a {@link ProjectExplorerTree}
	 */
	public static ProjectExplorerPanel retrieveParentTab(ScriptingTreeNode treeNode)
	{
		if (treeNode.getTree() instanceof ProjectExplorerTree)
		{
			Container container = treeNode.getTree();

			// Walks up the AWT parent chain. Returns null if no ProjectExplorerPanel is found
			// above the tree.
			while (container != null && !(container instanceof ProjectExplorerPanel))
			{
				container = container.getParent();
			}

			return (ProjectExplorerPanel) container;
		}
		else
		{
			return null;
		}
	}

	public static TreePath removeLastElement(TreePath path)
	{
		if(path == null)
		{
			return null;
		}
		Object[] pathElements = path.getPath();
		// A path with one element has no elements left, so no path is returned.
		if(pathElements != null && pathElements.length > 0)
		{
			Object[] newPathElements = new Object[pathElements.length-1];
			System.arraycopy(pathElements, 0, newPathElements, 0, newPathElements.length);
			return newPathElements.length > 0 ? new TreePath(newPathElements) : null;
		}
		return path;
	}
}
