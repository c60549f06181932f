package com.mc.scripting.ui.common.features.script.canvas.utils;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;

import java.awt.Point;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds the script tree and the free-standing out-of-script elements, and moves elements between
 * them by grid position.
 */
public class ScriptElementManager
{
	private IElementLink m_scriptRoot = null;
	private List<IElementLink> m_outOfScriptElements = Collections.emptyList();

	//Constructor
	public ScriptElementManager()
	{
	}

	/**
	 * Returns true only when a move was carried out; an empty selection, a target inside the
	 * selection's own bounds, or a zero offset all leave everything unchanged.
	 */
	public boolean moveElementsTo(Collection<IElementLink> elements, final int x, final double y)
	{
		if (elements == null || elements.isEmpty())
		{
			return false;
		}

		//Check that the target position isn't on the bounding box of the elements being moved. If it is, we cancel the move
		if (!isMoveAccepted(elements, x, y))
		{
			return false;
		}

		// The offset is measured from the selection's top-left corner, so elements keep their
		// relative layout.
		Point offset = calculateMoveOffset(elements, x, y);
		if (offset.x == 0 && offset.y == 0)
		{
			return false;
		}

		for (IElementLink element : elements)
		{
			moveElementByOffset(element, offset);
		}

		return true;
	}

	private void moveElementByOffset(IElementLink element, Point offset)
	{
		moveElementAndRelink(element, element.getXPos() + offset.x, element.getYPos() + offset.y);

		//Once the move is done, apply the same drop change to the rest of the branch (for contained subtrees)
		if (element.supportsChildren())
		{
			for (IBranchLink branch : element.getElementBranches())
			{
				for (ElementVisual currentElement = ((BranchObject) branch).getRootChild(); currentElement != null; currentElement = (ElementVisual) currentElement.getNextLink())
				{
					moveElementByOffset(currentElement, offset);
				}
			}
		}
	}

	private void moveElementAndRelink(IElementLink element, int newX, int newY)
	{
		//If we're currently moving a script element, we check that we don't already have an out-of-script element in the target position
		if (isScriptElement(element))
		{
			IElementLink conflictingElement = findElementAt(newX, newY, m_outOfScriptElements);
			if (conflictingElement == null)
			{
				//OK, we're good. Relink the script and add the element to the out-of-script list
				removeFromScript(element);
				element.setXPos(newX);
				element.setYPos(newY);

				// The cast and add assume the out-of-script list is mutable; the default empty
				// list rejects adds until setScriptElements supplies one.
				m_outOfScriptElements.add((ElementVisual) element);
			}
			else
			{
				if (isScriptElement(conflictingElement))
				{
				}
			}
		}
		else
		{
			IElementLink conflictingScriptElement = findElementAt(newX, newY, Arrays.asList(m_scriptRoot));
			//Out-of-script element conflicting with script element
			if (conflictingScriptElement != null)
			{
				ElementVisual nextElement = (ElementVisual) conflictingScriptElement.getNextLink();
				//Link to the found script element
				element.setNextLink(nextElement);
				//Link the found script element to the out-of-script element
				conflictingScriptElement.setNextLink(element);
				m_outOfScriptElements.remove(element);

				updateElementPositions(conflictingScriptElement, conflictingScriptElement.getXPos(), conflictingScriptElement.getYPos());
			}
			else
			{
				IElementLink conflictingOutOfScriptElement = findElementAt(newX, newY, m_outOfScriptElements);
				//Out-of-script element conflicting with out-of-script element, move overlapping element below
				if (conflictingOutOfScriptElement != null)
				{
					// The occupant is pushed one row down first, which may cascade further down
					// before this element takes the cell.
					moveElementByOffset(conflictingOutOfScriptElement, new Point(0, 1));
				}

				element.setXPos(newX);
				element.setYPos(newY);
			}
		}
	}

	/**
	 * Unlinks an element from the script tree, then renumbers the whole tree from (0,0) so no Y
	 * gaps remain.
	 */
	private void removeFromScript(IElementLink element)
	{
		//We have three cases: the element is in the middle, at the end or at the end of a branch of the script tree.
		//Get the previous and next elements, if present, and link them

		IElementLink nextElement = element.getNextLink();
		IElementLink previousElement = findPreviousElement(element, m_scriptRoot);

		//Previous element found
		if (previousElement != null)
		{
			//If we have a previous element, we link it to the element following the current one
			previousElement.setNextLink(nextElement);
		}
		else
		{
			//Root element being removed
			if (element == m_scriptRoot)
			{
				//The next element becomes the new root, so the rest of the script is kept; a root
				//with nothing after it stays the root, as the canvas needs one
				if (nextElement != null)
				{
					m_scriptRoot = nextElement;
				}
			}
			else
			{
				IElementLink parentElement = findDirectParentElement(element, m_scriptRoot);
				if (parentElement != null)
				{
					IBranchLink parentBranch = findElementBranch(element, parentElement);
					((BranchObject) parentBranch).setRootChild((ElementVisual) nextElement);
				}
			}
		}

		//Set the removed element's link to null: it's been removed
		element.setNextLink(null);

		//Update all positions, to ensure we don't have gaps in Y coordinates
		updateElementPositions(m_scriptRoot, 0, 0);
	}

	/**
	 * Depth-first search through branches and next links; the first match in that order is
	 * returned.
	 */
	private IElementLink findElementAt(int x, int y, Collection<IElementLink> elements)
	{
		for (IElementLink element : elements)
		{
			if (element.getXPos() == x && element.getYPos() == y)
			{
				return element;
			}

			//Search in branches
			if (element.supportsReturn())
			{
				for (IBranchLink branch : element.getElementBranches())
				{
					IElementLink foundElement = findElementAt(x, y, Arrays.asList(((BranchObject) branch).getChildElements()));
					if (foundElement != null)
					{
						return foundElement;
					}
				}
			}

			//Search the next element as a single element collection: this operation, in theory, requires a search of the entire script...
			if (element.getNextLink() != null)
			{
				IElementLink foundElement = findElementAt(x, y, Arrays.asList(element.getNextLink()));
				if (foundElement != null)
				{
					return foundElement;
				}
			}
		}

		return null;
	}

	private boolean isScriptElement(IElementLink element)
	{
		// Throws if the script has no root, because retrieveAllElements rejects null.
		return ScriptElementUtils.retrieveAllElements(m_scriptRoot).contains(element);
	}

	private Point calculateMoveOffset(Collection<IElementLink> elements, final int x, final double y)
	{
		//Compute top-left point of collection
		Point topLeft = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
		for (IElementLink element : elements)
		{
			if (topLeft.x > element.getXPos())
			{
				topLeft.x = element.getXPos();
			}
			if (topLeft.y > element.getYPos())
			{
				topLeft.y = element.getYPos();
			}
		}

		// Y is rounded to the nearest row: with the top-left at (2,5) and a target of (4,6.6), the
		// offset is (2,2).
		return new Point(x - topLeft.x, (int) (Math.round(y) - topLeft.y));
	}

	public IElementLink getScriptRoot()
	{
		return m_scriptRoot;
	}

	public List<IElementLink> getOutOfScriptElements()
	{
		return m_outOfScriptElements;
	}

	public void setScriptElements(IElementLink scriptRoot, List<IElementLink> outOfScriptElements)
	{
		m_scriptRoot = scriptRoot;
		m_outOfScriptElements = outOfScriptElements;
	}

	/**
	 * Accepts a move only when the target lies outside the selection's bounding box. Max bounds
	 * start at 0, so negative positions are not counted toward them.
	 */
	private boolean isMoveAccepted(Collection<IElementLink> elements, int x, double y)
	{
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = 0;
		int maxY = 0;

		//Compute the bounding box AABB for the elements being moved
		for (IElementLink element : elements)
		{
			if (element.getXPos() < minX)
			{
				minX = element.getXPos();
			}
			if (element.getYPos() < minY)
			{
				minY = element.getYPos();
			}
			if (element.getXPos() > maxX)
			{
				maxX = element.getXPos();
			}
			if (element.getYPos() > maxY)
			{
				maxY = element.getYPos();
			}
		}

		//Flag the move as illegal if we are trying to move any of the elements on other elements
		//belonging to the group of elements being moved
		return x > maxX || Math.round(y) > maxY || x < minX || Math.round(y) < minY;
	}

	/**
	 * Returns the element whose next link is the given element, searching branches before the rest
	 * of the chain; a branch's first element has no predecessor and yields null.
	 */
	private IElementLink findPreviousElement(IElementLink element, IElementLink root)
	{
		if (root == null)
		{
			return null;
		}
		//Find the element or its parent
		else if (root.getNextLink() == element)
		{
			return root;
		}
		else if (root.supportsChildren())
		{
			for (IBranchLink branch : root.getElementBranches())
			{
				IElementLink foundElement = findPreviousElement(element, ((BranchObject) branch).getRootChild());
				if (foundElement != null)
				{
					return foundElement;
				}
			}
		}

		return findPreviousElement(element, root.getNextLink());
	}

	/**
	 * Returns the element that owns a branch whose first element is the given one.
	 */
	private IElementLink findDirectParentElement(IElementLink element, IElementLink scriptRoot)
	{
		//Empty branches have no root child
		if (scriptRoot == null)
		{
			return null;
		}

		if (scriptRoot.supportsChildren())
		{
			for (IBranchLink branch : scriptRoot.getElementBranches())
			{
				if (((BranchObject) branch).getRootChild() == element)
				{
					return scriptRoot;
				}

				IElementLink foundElement = findDirectParentElement(element, ((BranchObject) branch).getRootChild());
				if (foundElement != null)
				{
					return foundElement;
				}
			}
		}

		if (scriptRoot.getNextLink() != null)
		{
			return findDirectParentElement(element, scriptRoot.getNextLink());
		}

		return null;
	}

	private IBranchLink findElementBranch(IElementLink element, IElementLink parentElement)
	{
		for (IBranchLink branch : parentElement.getElementBranches())
		{
			for (IElementLink currentElement = ((BranchObject) branch).getRootChild(); currentElement != null; currentElement = currentElement.getNextLink())
			{
				if (currentElement == element)
				{
					return branch;
				}
			}
		}

		return null;
	}

	/**
	 * Renumbers a subtree and returns the row just below everything placed. A branch with two rows
	 * starting at Y=3 gives 6, so the next element goes to Y=6.
	 */
	private int updateElementPositions(IElementLink root, int startX, int startY)
	{
		if (root == null)
		{
			return startY;
		}

		root.setXPos(startX);
		root.setYPos(startY);

		//Next elements will be below all branches, so Y value must be static. Account for longest branch: get maximum Y value
		int yIncrement = 1;
		if (root.supportsChildren())
		{
			int childOffset = 1;
			for (IBranchLink branch : root.getElementBranches())
			{
				IElementLink rootChild = ((BranchObject) branch).getRootChild();
				int childYIncrement = updateElementPositions(rootChild, startX + childOffset, startY + 1);
				childOffset++;
				// The next element goes below the tallest branch, and at least one row below this
				// element.
				yIncrement = Math.max(yIncrement, childYIncrement - startY);
			}
		}

		return updateElementPositions(root.getNextLink(), startX, startY + yIncrement);
	}
}
