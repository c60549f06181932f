/*
 * Models a script element that waits for one of several events, keeping an ordered array of typed
 * branches (image, text, audio, state, web and timeout) plus six settings. Each constructor builds
 * its branches from stored branch records and puts each one at the index its own position reports.
 * The grow, remove and move methods keep that array in step with each branch's position. After a
 * remove or move, setupElements relinks the top-level nested elements, starting from
 * m_nestedElement, in branch order. The settings go to and from a DataNode under the keys listed
 * in s_visibleFields.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitAudio;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitState;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
import com.mc.classic.script.panel.commands.branch.BranchWaitWeb;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Script element that waits for one of several events, with a timeout branch
 *
 */
public class WaitEvent extends ElementVisual
{
	/**
	 * The names of the editable settings; they match the six keys read in fromDataNode and written
	 * in toDataNode.
	 */
	public static String[] s_visibleFields =
	{ "IncludeTimeoutBranch", "Timeout", "TimeoutBranchName", "FailMessage",
			"CheckPoint", "Comment" };
	/**
	 * Starting values for a new element; fromDataNode replaces all six, and the ScriptComponent
	 * and ScriptElement constructors may replace them through fromScriptElement when parseXMLData
	 * is true.
	 */
	boolean m_includeTimeout = true;
	double m_timeout = 30.0;
	String m_timeoutBranchName = "Timeout";
	String m_failMessage = "Timed out waiting for text or images.";
	boolean m_isCheckPoint = true;
	String m_comment = "";

	/**
	 * Array of Wait Event Branches
	 */
	IBranchLink[] m_childBranches = new IBranchLink[0];

	/**
	 * Script Constructor
	 *
	 * @param scriptComponent
	 */
	public WaitEvent(MetaScriptModel metaScriptModel,
			ScriptComponent scriptComponent, boolean parseXMLData)
	{
		super(metaScriptModel, scriptComponent);

		// Convert the ScriptBranches into Branch objects
		ScriptBranchComponent[] branches = scriptComponent.getScriptBranchs();
		// Slots are filled by each branch's getPosition, not by loop order. For example, records
		// with positions 2, 0, 1 give the array [pos0, pos1, pos2]. A position at or past the
		// length is dropped, and a record of an unknown type is skipped, so its slot stays null.
		// When two branches share a position, the later one wins.
		m_childBranches = new IBranchLink[branches.length];
		for (int iBranch = 0; iBranch < branches.length; iBranch++)
		{
			// The six type tests are separate ifs, but the type strings are all different, so at
			// most one of them matches each record.
			if (branches[iBranch].getType().equals("BranchWaitImage"))
			{
				BranchWaitImage newBranch = new BranchWaitImage(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitText"))
			{
				BranchWaitText newBranch = new BranchWaitText(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitAudio"))
			{
				BranchWaitAudio newBranch = new BranchWaitAudio(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitState"))
			{
				BranchWaitState newBranch = new BranchWaitState(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitWeb"))
			{
				BranchWaitWeb newBranch = new BranchWaitWeb(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchTimeout"))
			{
				BranchTimeout newBranch = new BranchTimeout(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
		}
		// Settings are read from the script element only when parseXMLData is set, after the
		// branch array is filled. Display setup runs only when a display is attached.
		if (parseXMLData)
			fromScriptElement();
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}

	/**
	 * ScriptModel Constructor
	 *
	 * @param scriptElement
	 */
	public WaitEvent(MetaScriptModel metaScriptModel,
			ScriptElement scriptElement, boolean parseXMLData)
	{
		super(metaScriptModel, scriptElement);
		// Each model ScriptBranch is wrapped in a ScriptBranchComponent so the branch classes can
		// be built with the same component-based constructors as in the other constructor.
		ScriptBranch[] scriptBranches = scriptElement.getScriptBranchs();
		ScriptBranchComponent[] branches = new ScriptBranchComponent[scriptBranches.length];

		for (int i = 0; i < branches.length; i++)
		{
			branches[i] = new ScriptBranchComponent(scriptBranches[i]);
		}

		// Convert the ScriptBranches into Branch objects
		m_childBranches = new IBranchLink[branches.length];
		for (int iBranch = 0; iBranch < branches.length; iBranch++)
		{
			if (branches[iBranch].getType().equals("BranchWaitImage"))

			{
				BranchWaitImage newBranch = new BranchWaitImage(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitText"))
			{
				BranchWaitText newBranch = new BranchWaitText(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitAudio"))

			{
				BranchWaitAudio newBranch = new BranchWaitAudio(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitState"))

			{
				BranchWaitState newBranch = new BranchWaitState(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitWeb"))

			{
				BranchWaitWeb newBranch = new BranchWaitWeb(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchTimeout"))

			{
				BranchTimeout newBranch = new BranchTimeout(this,
						branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[(newBranch).getPosition()] = newBranch;
			}
		}
		if (parseXMLData)
			fromScriptElement();
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}

	/**
	 * Creates a new WaitEvent with its timeout branch
	 *
	 * @param metaScriptModel
	 */
	public WaitEvent(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "WaitEvent");

		// The branch array is still empty here, so this appends a new branch named "Timeout" at
		// position 0. toScriptBranch is then called on it before the element itself is stored by
		// toScriptElement.
		getAlwaysBranchTimeout().toScriptBranch();

		toScriptElement();
	}

	@Override
	public boolean supportsChildren()
	{
		// The element holds nested elements under its branches.
		return true;
	}

	@Override
	public boolean supportsReturn()
	{
		return false;
	}

	/**
	 * Returns the flag that indicates if there is a Timeout branch
	 *
	 * @return
	 */
	public boolean getIncludeTimeoutBranch()

	{
		return m_includeTimeout;
	}

	/**
	 * Sets the inludeTimeout Branch flag
	 *
	 * @param boolean newValue
	 */
	public void setIncludeTimeoutBranch(boolean newValue)
	{
		m_includeTimeout = newValue;
	}

	/**
	 * Returns the timeout value
	 *
	 * @return
	 */
	public double getTimeout()

	{
		return m_timeout;
	}

	/**
	 * Sets the timeout value
	 *
	 * @param double newValue
	 */
	public void setTimeout(double newValue)

	{
		m_timeout = newValue;
	}

	/**
	 * Returns the name of the timeout branch
	 *
	 * @return
	 */
	public String getTimeoutBranchName()

	{
		return m_timeoutBranchName;
	}

	/**
	 * Sets the name of the timeout branch
	 *
	 * @param String newValue
	 */
	public void setTimeoutBranchName(String newValue)

	{
		m_timeoutBranchName = newValue;
	}

	/**
	 * Returns the fail message
	 *
	 * @return
	 */
	public String getFailMessage()

	{
		return m_failMessage;
	}

	/**
	 * Sets the fail message
	 *
	 * @param String newValue
	 */
	public void setFailMessage(String newValue)

	{
		m_failMessage = newValue;
	}

	/**
	 * Returns true if is CheckPoint, false otherwise
	 *
	 * @return
	 */
	@Override
	public boolean getCheckPoint()

	{
		return m_isCheckPoint;
	}

	@Override
	public void setCheckPoint(boolean newValue)
	{
		m_isCheckPoint = newValue;
	}

	/**
	 * Returns Comment
	 *
	 * @return
	 */
	@Override
	public String getComment()

	{
		return m_comment;
	}

	@Override
	public void setComment(String newValue)
	{
		m_comment = newValue;
	}

	/**
	 * Adds a BranchWaitImage object to the Event
	 *
	 * @param branchName
	 */
	public BranchWaitImage growBranchWaitImage(String branchName)
	{
		// The branch is built with its type string and name, toScriptBranch is called on it, and
		// then it is appended. With only the timeout branch present, the new branch gets position
		// 1, after the timeout branch.
		BranchWaitImage newBranch = new BranchWaitImage(this, "BranchWaitImage",
				branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}

	/**
	 * Adds a BranchWaitText object to the Event
	 *
	 * @param branchName
	 */
	public BranchWaitText growBranchWaitText(String branchName)
	{
		// Same steps as growBranchWaitImage, using the text branch type.
		BranchWaitText newBranch = new BranchWaitText(this, "BranchWaitText",
				branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}

	/**
	 * Adds a BranchWaitAudio object to the Event
	 *
	 * @param branchName
	 */
	public BranchWaitAudio growBranchWaitAudio(String branchName)
	{
		// Same steps as growBranchWaitImage, using the audio branch type.
		BranchWaitAudio newBranch = new BranchWaitAudio(this, "BranchWaitAudio",
				branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}

	/**
	 * Adds a BranchWaitState object to the Event
	 *
	 * @param branchName
	 */
	public BranchWaitState growBranchWaitState(String branchName)
	{
		// Same steps as growBranchWaitImage, using the state branch type.
		BranchWaitState newBranch = new BranchWaitState(this, "BranchWaitState",
				branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}

	/**
	 * Adds a BranchWaitWeb object to the Event
	 *
	 * @param branchName
	 */
	public BranchWaitWeb growBranchWaitWeb(String branchName)
	{
		// Same steps as growBranchWaitImage, using the web branch type.
		BranchWaitWeb newBranch = new BranchWaitWeb(this, "BranchWaitWeb",
				branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}

	/**
	 * Gets a reference to the BranchTimeout, if there is not an existing
	 * BranchTimout object a new Branch is created.
	 */
	public BranchTimeout getAlwaysBranchTimeout()
	{
		BranchTimeout returnBranch = null;
		// A linear scan returns the first BranchTimeout found. If there is none, a new one named
		// "Timeout" is appended; it uses that literal name, not m_timeoutBranchName. Unlike the
		// grow methods, this does not call toScriptBranch, so a caller that needs the stored
		// branch calls it on the result, as the third constructor does.
		for (int iBranch = 0; iBranch < m_childBranches.length; iBranch++)
		{
			if (m_childBranches[iBranch] instanceof BranchTimeout)
			{
				returnBranch = (BranchTimeout) m_childBranches[iBranch];
				break;
			}
		}
		if (returnBranch == null)
		{
			returnBranch = new BranchTimeout(this, "BranchTimeout", "Timeout");
			growBranches(returnBranch);
		}
		return returnBranch;
	}

	/**
	 * Grows the Branch array by 1 and sets the position to new value
	 *
	 * @param newBranch
	 */
	private void growBranches(BranchObject newBranch)
	{
		// The array is copied into one that is one slot longer, and the new branch's position is
		// set to the old length, so position stays equal to its index. For example, with two
		// branches the new one lands at index 2 with position 2.
		IBranchLink[] oldArray = m_childBranches;
		m_childBranches = new IBranchLink[oldArray.length + 1];
		for (int i = 0; i < oldArray.length; i++)
			m_childBranches[i] = oldArray[i];
		m_childBranches[oldArray.length] = newBranch;
		newBranch.setPosition(oldArray.length);
	}

	/**
	 * Removes a Branch and it's Elements from the Event. If the nested element
	 * belongs to the removed branch, its next sibling becomes the nested
	 * element.
	 *
	 * @param Branch
	 *            oldBranch
	 */
	public void removeBranch(BranchObject oldBranch)
	{
		// oldBranch is expected to be in the array, since the new array is one shorter. Branches
		// before it keep their slot and position; later ones shift down by one and have their
		// position reset. For example, removing A from [T, A, B] gives [T, B] with B at position
		// 1.
		IBranchLink[] oldArray = m_childBranches;
		m_childBranches = new IBranchLink[oldArray.length - 1];
		boolean foundBranch = false;
		for (int i = 0; i < oldArray.length; i++)
		{

			if (oldArray[i] == oldBranch)
				foundBranch = true;
			else if (foundBranch == true)
			{
				m_childBranches[i - 1] = oldArray[i];
				((BranchObject) m_childBranches[i - 1]).setPosition(i - 1);
			} else if (i < m_childBranches.length)
			{
				m_childBranches[i] = oldArray[i];
			}
		}
		IElementLink nextSibling = null;
		boolean deleteNestedElement = false;
		// When the head nested element belongs to the removed branch, its next sibling is saved
		// before the elements are deleted, so that sibling can become the new head.
		if (m_nestedElement != null && m_nestedElement.getBranchName().equals(
				oldBranch.getScriptBranch().getName()))
		{
			nextSibling = m_nestedElement.getNextSiblingLink();
			deleteNestedElement = true;
		}

		// The branch's elements are deleted first, then its script branch. After the head is
		// replaced, setupElements relinks the siblings using the shifted positions.
		deleteBranchElements(oldBranch);
		oldBranch.getScriptBranch().delete();

		if (deleteNestedElement)
		{
			m_nestedElement = (ElementVisual) nextSibling;
		}
		setupElements();
	}

	/**
	 * Removes the Elements associated with oldBranch
	 *
	 * @param oldBranch
	 *            the Branch being removed
	 */
	private void deleteBranchElements(BranchObject oldBranch)
	{

		// The walk starts at the head nested element and follows getNextLink down each chain. When
		// a chain ends, it jumps to the next top-level sibling, so every chain is visited.
		IElementLink elementLink = m_nestedElement;
		IElementLink nextSibling = null;

		if (m_nestedElement != null)
		{
			nextSibling = m_nestedElement.getNextSiblingLink();
		}
		while (elementLink != null)
		{
			if (elementLink.getBranchName().equals(
					oldBranch.getScriptBranch().getName()))
			{
				// The next link is taken before the element is deleted, so the walk can go on past
				// it.
				final IElementLink tmpLink = elementLink.getNextLink();
				// Descendants are collected first and the element itself is added last, so the
				// deletes run from the innermost elements outward.
				final ArrayList<IElementLink> allChildren = new ArrayList<IElementLink>();
				deleteElement(elementLink, allChildren);
				allChildren.add(elementLink);
				for (final IElementLink childLink : allChildren)
				{
					// An element backed by a model script element is deleted through that element.
					// Any other element is deleted through the meta database control.
					if (childLink.getScriptElement() != null
							&& childLink.getScriptElement()
									.getScriptElement() != null)
					{
						childLink.getScriptElement().getScriptElement()
								.delete();
					} else
					{
						m_metaScriptModel.getMetaDBControl().deleteElement(
								(ElementVisual) childLink);
					}
				}
				elementLink = tmpLink;
			} else
			{
				if (elementLink != null)
					elementLink = elementLink.getNextLink();
			}
			// When the current chain is used up, the walk moves to the next top-level sibling, and
			// the sibling after that is read ahead.
			if (elementLink == null)
			{
				elementLink = nextSibling;
				if (elementLink != null)
					nextSibling = elementLink.getNextSiblingLink();
			}
		}
	}

	/**
	 * Collects all elements nested below elementLink into allChildren
	 */
	private void deleteElement(IElementLink elementLink,
			ArrayList<IElementLink> allChildren)
	{
		IElementLink tmpLink;
		IElementLink siblingLink = null;
		// Nothing is added to allChildren here; this only collects. An element already in the list
		// is not searched again, and once the list holds more than 1000 entries no further search
		// is done.
		if (allChildren.contains(elementLink) == false
				&& allChildren.size() <= 1000)
		{
			tmpLink = elementLink.getNestedLink();

			if (tmpLink == null)
			{
				return;
			}

			// The walk goes down each nested chain through getNextLink and then jumps to the first
			// nested element's siblings. Each element with its own nested elements is searched
			// first and added after them, so children come before their parents in the list.
			siblingLink = tmpLink.getNextSiblingLink();
			while (tmpLink != null)
			{

				if (tmpLink.getNestedLink() != null)
					deleteElement(tmpLink, allChildren);
				allChildren.add(tmpLink);
				tmpLink = tmpLink.getNextLink();
				if (tmpLink == null)
				{
					tmpLink = siblingLink;
					if (siblingLink != null)
						siblingLink = siblingLink.getNextSiblingLink();
				}
			}
		}
	}

	/**
	 * Swaps upBranch position with the Branch that follows it
	 *
	 * @param Branch
	 *            upBranch
	 */
	public void moveBranchUp(BranchObject upBranch)
	{
		int i;
		// The branch is swapped with the one after it, which moves it later in the array. For
		// example, moveBranchUp(A) on [T, A, B] gives [T, B, A], with A at position 2 and B at
		// position 1. The loop never matches the last branch, so moving it changes nothing, but
		// setupElements still runs.
		for (i = 0; i < m_childBranches.length - 1; i++)
		{
			if (m_childBranches[i] == upBranch)
			{
				BranchObject swapBranch = (BranchObject) m_childBranches[i + 1];
				int oldPosition = upBranch.getPosition();
				upBranch.setPosition(swapBranch.getPosition());
				swapBranch.setPosition(oldPosition);
				m_childBranches[i] = swapBranch;
				m_childBranches[i + 1] = upBranch;
				break;
			}
		}
		setupElements();

	}

	/**
	 * Sets up all the sibling relationships for the container elements
	 */
	private void setupElements()
	{
		int i;
		// Get the initial container element
		HashMap<Integer, IElementLink> elementMap = new HashMap<Integer, IElementLink>();
		if (m_nestedElement != null)
		{
			for (IElementLink elementLink = m_nestedElement; elementLink != null; elementLink = elementLink
					.getNextSiblingLink())
			{
				elementMap.put(elementLink.getBranch().getBranchPosition(),
						elementLink);
			}
		}
		// The head becomes the element with the lowest position from 0 up to 100; positions above
		// 100 are never looked up. If there is no nested element, nothing is relinked.
		IElementLink elementLink = elementMap.get(0);
		int index = 0;
		while (elementLink == null && index < 100)
		{
			index++;
			elementLink = elementMap.get(index);
		}

		if (elementLink != null)
		{
			m_nestedElement = (ElementVisual) elementLink;
			m_nestedElement.setNextSiblingLink(null);
			m_nestedElement.setParentLink(this);
			IElementLink siblingPrev = m_nestedElement;
			if (siblingPrev != null)
				siblingPrev.setPreviousSiblingLink(null);
			// For each later branch index, the element at that position is used, or at the next
			// higher position up to 100. For example, with elements at positions 0 and 2 and three
			// branches: index 1 finds the element at 2 and links it after 0, and index 2 finds the
			// same element again, so the check against siblingPrev skips relinking it.
			for (i = 1; i < m_childBranches.length; i++)
			{
				elementLink = elementMap.get(i);
				index = i;
				while (elementLink == null && index < 100)
				{
					index++;
					elementLink = elementMap.get(index);
				}
				if (elementLink != null)
				{
					if (siblingPrev != null && elementLink != siblingPrev)
					{
						siblingPrev.setNextSiblingLink(elementLink);
						elementLink.setPreviousSiblingLink(siblingPrev);
					}
				}
				// Each newly linked element has its next-sibling link cleared, so the chain ends
				// at the last element found.
				siblingPrev = elementLink;
				if (siblingPrev != null)
					siblingPrev.setNextSiblingLink(null);
			}
		}
	}

	/**
	 * Swaps downBranch position with the Branch before it
	 *
	 * @param Branch
	 *            downBranch
	 */
	public void moveBranchDown(BranchObject downBranch)
	{
		int i;
		// The branch is swapped with the one before it. The loop starts at index 1, so the first
		// branch is never moved.
		for (i = 1; i < m_childBranches.length; i++)
		{
			if (m_childBranches[i] == downBranch)
			{
				BranchObject swapBranch = (BranchObject) m_childBranches[i - 1];
				int oldPosition = downBranch.getPosition();
				downBranch.setPosition(swapBranch.getPosition());
				swapBranch.setPosition(oldPosition);
				m_childBranches[i] = swapBranch;
				m_childBranches[i - 1] = downBranch;
				break;
			}
		}
		setupElements();
	}

	/**
	 * A branch's name has changed, update all model component that need the
	 * change.
	 *
	 * @param String
	 *            newName
	 * @param String
	 *            oldName
	 */
	public void renameBranch(String newName, String oldName)
	{
		// The branch must already carry newName when this is called. Elements still marked with
		// oldName are moved to the branch whose script branch now has newName.
		ArrayList<IElementLink> elements = new ArrayList<IElementLink>();
		IElementLink elementLink = getNestedLink();
		IElementLink siblingLink = null;
		if (elementLink != null)
			siblingLink = elementLink.getNextSiblingLink();
		// Only the top-level sibling chains are walked through getNextLink; elements nested deeper
		// under these are not gathered.
		while (elementLink != null)
		{
			if (elementLink.getBranchName().equals(oldName))
				elements.add(elementLink);
			if (elementLink.getNextLink() != null)
			{
				elementLink = elementLink.getNextLink();
			} else
			{
				elementLink = siblingLink;
				if (siblingLink != null)
					siblingLink = siblingLink.getNextSiblingLink();
			}
		}
		IBranchLink[] allBranches = getElementBranches();
		// If no branch has newName, no element changes. If several do, each element ends up
		// pointing at the last match.
		for (final IBranchLink branch : allBranches)
			if (branch != null
					&& branch.getScriptBranch() != null
					&& branch.getScriptBranch().getName() != null
					&& branch.getScriptBranch().getName().equals(newName))
				for (final IElementLink element : elements)
				{
					element.setBranch(branch.getScriptBranch());
					element.setBranchName(newName);
				}
	}

	/**
	 * Returns true if the fail message contains the variable
	 */
	@Override
	public boolean containsVariable(String variable)
	{
		// Only the fail message is searched; the comment and the branch names are not.
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		if (varUtil.contains(variable))
			return true;
		return false;
	}

	/**
	 * Renames the variable in the fail message
	 */
	@Override
	public void renameVariable(String variable, String replace)
	{
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		// The fail message is replaced by the renamed text that VariableUtil returns.
		m_failMessage = varUtil.rename(variable, replace);
	}

	@Override
	public IBranchLink[] getElementBranches()
	{
		return m_childBranches;
	}

	/**
	 * Builds the WaitEvent Object from a DataNode message
	 *
	 * @param dataNode
	 */
	@Override
	public void fromDataNode(DataNode dataNode)
	{
		// Reads the same six keys that toDataNode writes; branches are left unchanged.
		m_includeTimeout = dataNode.getBool("IncludeTimeoutBranch");
		m_timeout = dataNode.getDouble("Timeout");
		m_timeoutBranchName = dataNode.getString("TimeoutBranchName");
		m_failMessage = dataNode.getString("FailMessage");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
	}

	/**
	 * Recursively builds the container element and enclosed elements model
	 * from a DataNode message
	 *
	 * @param DataNode
	 *            dataNode
	 */
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
		// The element's own settings are read first, then the underlying script element's data.
		m_scriptElement.fromDataNode(dataNode);
		if (recurse)
		{
			ScriptBranchComponent[] branches = m_scriptElement
					.getScriptBranchs();
			// With recurse set, the branch array is rebuilt from the script element's branch
			// records, using the same position-based placement as the constructors, with parsing
			// always on. Nested element sibling links are not rebuilt here.
			m_childBranches = new IBranchLink[branches.length];
			for (int iBranch = 0; iBranch < branches.length; iBranch++)
			{
				if (branches[iBranch].getType().equals("BranchWaitImage"))
				{
					BranchWaitImage newBranch = new BranchWaitImage(this,
							branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchWaitText"))
				{
					BranchWaitText newBranch = new BranchWaitText(this,
							branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchWaitAudio"))
				{
					BranchWaitAudio newBranch = new BranchWaitAudio(this,
							branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchWaitState"))
				{
					BranchWaitState newBranch = new BranchWaitState(this,
							branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchWaitWeb"))
				{
					BranchWaitWeb newBranch = new BranchWaitWeb(this,
							branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchTimeout"))
				{
					BranchTimeout newBranch = new BranchTimeout(this,
							branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
			}
		}
	}

	@Override
	public DataNode toDataNode()
	{
		// The node is a "command" named "WaitEvent". Its content is filled by
		// toDataNode(DataNode).
		final DataNode dataNode = new DataNode("command");
		dataNode.setName("WaitEvent");
		return toDataNode(dataNode);
	}

	public DataNode toDataNode(DataNode dataNode)
	{
		// Script element data is added only when a script element exists and has no model element
		// behind it. The six settings are written after it.
		if (getScriptElement() != null
				&& getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

		dataNode.putBool("IncludeTimeoutBranch", m_includeTimeout);
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putString("TimeoutBranchName", m_timeoutBranchName);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		return dataNode;
	}

	/**
	 * Recursively builds the model DataNode data from the IElementLink object
	 * model
	 *
	 * @param recursive
	 */
	@Override
	public DataNode toDataNode(boolean recursive)
	{
		final DataNode dataNode = new DataNode("command");
		dataNode.setName("WaitEvent");
		return toDataNode(dataNode, recursive);
	}

	/**
	 * Same content as toDataNode(DataNode), plus one child node per branch when recursive is set.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if (getScriptElement() != null
				&& getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

		dataNode.putBool("IncludeTimeoutBranch", m_includeTimeout);
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putString("TimeoutBranchName", m_timeoutBranchName);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		if (recursive)
		{
			// Children are added in array order, which is branch position order.
			for (final IBranchLink branch : m_childBranches)
				dataNode.addChild(((BranchObject) branch)
						.toDataNode(recursive));
		}
		return dataNode;
	}

	@Override
	public String[] getVisisbleFields()
	{
		// Returns the shared static array itself.
		return s_visibleFields;
	}
}
