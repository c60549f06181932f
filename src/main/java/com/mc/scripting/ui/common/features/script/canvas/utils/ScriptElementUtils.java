/*
 * Walks a script element tree and collects elements into new lists. Elements chain through next
 * links, and elements that support children hold branches whose root children start sub-chains.
 * One walk gathers every element in pre-order; the other gathers the elements that end a chain.
 * For an element with children, both walks descend into its branches instead of following its next
 * link.
 */
package com.mc.scripting.ui.common.features.script.canvas.utils;

import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.script.commands.branch.BranchObject;
import com.mc.script.commands.element.ElementInstance;

import java.util.ArrayList;
import java.util.List;

public class ScriptElementUtils
{
	/**
	 * A branching element whose branches are all empty adds nothing; e.g. a chain A to B, with B
	 * plain, returns only B.
	 */
	public static List<IElementLink> retrieveBranchEnds(IElementLink rootElement)
	{
		if (rootElement == null)
		{
			throw new IllegalArgumentException("No root element specified");
		}

		List<IElementLink> result = new ArrayList<IElementLink>();
		populateListWithEndElements(result, rootElement);
		return result;
	}

	public static List<IElementLink> retrieveAllElements(IElementLink rootElement)
	{
		if (rootElement == null)
		{
			throw new IllegalArgumentException("No root element specified");
		}

		List<IElementLink> result = new ArrayList<IElementLink>();
		populateListWithAllElements(result, rootElement);
		return result;
	}

	private static void populateListWithEndElements(List<IElementLink> list, IElementLink rootElement)
	{
		// Recursive calls only pass non-null children, so these checks apply in effect to the
		// public entry points.
		if (list == null)
		{
			throw new IllegalArgumentException("No list specified");
		}
		if (rootElement == null)
		{
			throw new IllegalArgumentException("No root element specified");
		}

		if (rootElement.supportsChildren())
		{
			//Search into each branch, if present, otherwise in the next element
			IBranchLink[] branches = rootElement.getElementBranches();
			for (IBranchLink branch : branches)
			{
				// Empty branches are skipped, so they add no end element.
				IElementLink rootChild = branch.getRootChild();
				if (rootChild != null)
				{
					populateListWithEndElements(list, rootChild);
				}
			}
		}
		else
		{
			if (rootElement.getNextLink() != null)
			{
				populateListWithEndElements(list, rootElement.getNextLink());
			}
			else
			{
				//The next element is null: add the current one to the list
				list.add(rootElement);
			}
		}
	}

	private static void populateListWithAllElements(List<IElementLink> list, IElementLink rootElement)
	{
		if (list == null)
		{
			throw new IllegalArgumentException("No list specified");
		}
		if (rootElement == null)
		{
			throw new IllegalArgumentException("No root element specified");
		}

		// Added before its branches are searched, so a parent always precedes its branch contents
		// in the list.
		list.add(rootElement);

		if (rootElement.supportsChildren())
		{
			//Search into each branch, if present, otherwise in the next element
			IBranchLink[] branches = rootElement.getElementBranches();
			for (IBranchLink branch : branches)
			{
				ElementInstance rootChild = ((BranchObject) branch).getRootChild();
				if (rootChild != null)
				{
					populateListWithAllElements(list, rootChild);
				}
			}
		}
		else
		{
			if (rootElement.getNextLink() != null)
			{
				populateListWithAllElements(list, rootElement.getNextLink());
			}
		}
	}

	//Support class

	public static class ElementInstanceSubtree
	{
		/**
		 * Pairs a subtree root with its maximum Y; the private constructor lets only code in
		 * ScriptElementUtils create one.
		 */
		public final ElementInstance m_rootElement;
		public final int m_maximumY;

		private ElementInstanceSubtree(ElementInstance rootElement, int maximumY)
		{
			m_rootElement = rootElement;
			m_maximumY = maximumY;
		}
	}
}
