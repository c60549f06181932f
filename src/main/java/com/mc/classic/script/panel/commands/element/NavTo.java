/*
 * Models one script command element that holds key-entry and timing settings, optional wait and
 * resource helper objects, a growable list of key-record helpers, and an ordered array of child
 * branches of the BranchDefault and BranchFailure kinds. Each constructor builds the branch array
 * from stored branch data, placing each branch at its reported position, then optionally parses
 * the element and sets up display info. Branch edits (add, remove, swap) keep each branch's
 * position equal to its array index and then call setupElements, which relinks the nested element
 * chain so its siblings follow branch position order. The settings, helpers and, on request,
 * branches are written to and read from DataNode trees using the same key names in both
 * directions.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.commands.branch.BranchDefault;
import com.mc.classic.script.panel.commands.branch.BranchFailure;
import com.mc.classic.script.panel.commands.branch.BranchObject;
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

public class NavTo extends ElementVisual
{
	/**
	 * Returned as is by getVisisbleFields; the array itself is shared, so changing an entry
	 * changes it for every instance.
	 */
	public static String s_visibleFields[] = {"HoldTime", "DelayTime", "CheckPoint", "Comment"};
	
	/**
	 * These twelve scalar settings keep the defaults shown here only on a newly created element;
	 * fromDataNode overwrites every one of them from the node.
	 */
	boolean m_useRecorded = true;
	int m_useWaitType = 0;
	int m_holdTime = 200;
	int m_delayTime = 500;
	String m_vkeyString = "";
	String m_keyMode = "Alpha";
	double m_timeout = 5.0;
	boolean m_failOnTimeout = true;
	String m_failMessage = "";
	int m_loopCount = 5;
	boolean m_isCheckPoint = true;
	String m_comment = "";
	/**
	 * Each helper stays null until a getAlways method or fromDataNode creates it; a null helper is
	 * left out of serialized output and skipped by the variable search and rename.
	 */
	HelperWaitImage m_helperWaitImage = null;
	HelperWaitState m_helperWaitState = null;
	HelperWaitText m_helperWaitText = null;
	HelperWaitObjectBase m_helperWaitObjectBase = null;
	/**
	 * Never null: grow, remove and reset each swap in a new array, so an array obtained earlier
	 * from getHelperKeyRecordTime does not see later changes.
	 */
	HelperKeyRecordTime [] m_helperKey = new HelperKeyRecordTime[0];
	HelperResource m_helperResource = null;
	/**
	 * Indexed by branch position; the constructors can leave a slot null when no DefaultBranch or
	 * FailureBranch claims that position.
	 */
	IBranchLink [] m_childBranches = new IBranchLink[0];

	/**
	 * Sizes the branch array to the number of branch components and puts each default or failure
	 * branch at the index given by its own position; a component of any other type leaves its slot
	 * null. parseXMLData is passed on to each branch and also decides whether the element itself
	 * is parsed.
	 */
	public NavTo(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
	{
		super(metaScriptModel, scriptComponent);
		
		ScriptBranchComponent []  branches = scriptComponent.getScriptBranchs();
		m_childBranches = new IBranchLink[branches.length];
		for (int iBranch = 0; iBranch < branches.length; iBranch++)
		{
			if (branches[iBranch].getType().equals("BranchDefault"))
			{
				BranchDefault newBranch = new BranchDefault(this, branches[iBranch], parseXMLData);
				// A branch whose position is not below the array length is dropped; for example
				// two components reporting positions 0 and 5 give an array of length 2 with slot 1
				// left null.
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchFailure"))
			{
				BranchFailure newBranch = new BranchFailure(this, branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
		}
		
		if(parseXMLData == true) fromScriptElement();
		// Display info is only set up when a script display is attached.
		if (m_scriptDisplay != null) initDisplayInfo(true);
	}

	/**
	 * Wraps each ScriptBranch in a ScriptBranchComponent first so the same placement loop as the
	 * other constructor can be used.
	 */
	public NavTo(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
	{
		super(metaScriptModel, scriptElement);

		ScriptBranch [] scriptBranches = scriptElement.getScriptBranchs();
		ScriptBranchComponent [] branches = new ScriptBranchComponent [scriptBranches.length];
		for(int i=0; i<branches.length; i++)
			branches[i] = new ScriptBranchComponent(scriptBranches[i]);

		m_childBranches = new IBranchLink[branches.length];
		for(int iBranch=0; iBranch<branches.length; iBranch++)
		{
			if (branches[iBranch].getType().equals("BranchDefault"))
			{
				BranchDefault newBranch = new BranchDefault(this, branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchFailure"))
			{
				BranchFailure newBranch = new BranchFailure(this, branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
		}

		if(parseXMLData == true) fromScriptElement();
		if (m_scriptDisplay != null) initDisplayInfo(true);
	}

	/**
	 * Field initializers run after super, so the branch array is empty here; the two getAlways
	 * calls therefore create a default branch at position 0 and a failure branch at position 1
	 * before the element is written out.
	 */
	public NavTo(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "NavTo");
		getAlwaysBranchDefault().toScriptBranch();
		getAlwaysBranchFailure().toScriptBranch();
		toScriptElement();
	}

	@Override
	public boolean supportsChildren()
	{
		return true;
	}

	@Override
	public boolean supportsReturn()
	{
		return false;
	}

	public boolean getUseRecorded()
	{
		return m_useRecorded;
	}

	public void setUseRecorded(boolean newValue)
	{
		m_useRecorded = newValue;
	}

	public int getWaitType()
	{
		return m_useWaitType;
	}

	public void setWaitType(int newValue)
	{
		m_useWaitType = newValue;
	}

	public int getHoldTime()
	{
		return m_holdTime;
	}

	public void setHoldTime(int newValue)
	{
		m_holdTime = newValue;
	}

	public int getDelayTime()
	{
		return m_delayTime;
	}

	public void setDelayTime(int newValue)
	{
		m_delayTime = newValue;
	}

	public String getVkeyString()
	{
		return m_vkeyString;
	}

	public void setVkeyString(String newValue)
	{
		m_vkeyString = newValue;
	}

	public String getKeyMode()
	{
		return m_keyMode;
	}

	public void setKeyMode(String newValue)
	{
		m_keyMode = newValue;
	}

	public double getTimeout()
	{
		return m_timeout;
	}

	public void setTimeout(double newValue)
	{
		m_timeout = newValue;
	}

	public boolean getFailOnTimeout()
	{
		return m_failOnTimeout;
	}

	public void setFailOnTimeout(boolean newValue)
	{
		m_failOnTimeout = newValue;
	}

	public String getFailMessage()
	{
		return m_failMessage;
	}

	public void setFailMessage(String newValue)
	{
		m_failMessage = newValue;
	}

	public int getLoopCount()
	{
		return m_loopCount;
	}

	public void setLoopCount(int newValue)
	{
		m_loopCount = newValue;
	}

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

	public HelperWaitImage getHelperWaitImage()
	{
		return m_helperWaitImage;
	}

	/**
	 * Creates the helper on first use and otherwise returns the existing one; fromDataNode relies
	 * on this to fill a helper in place rather than replace it.
	 */
	public HelperWaitImage getAlwaysHelperWaitImage()
	{
		if (m_helperWaitImage == null)
		{
			m_helperWaitImage = new HelperWaitImage();
		}
		return m_helperWaitImage;
	}


	public void setHelperWaitImage(HelperWaitImage helper)
	{
		m_helperWaitImage = helper;
	}

	public HelperWaitState getHelperWaitState()
	{
		return m_helperWaitState;
	}

	public HelperWaitState getAlwaysHelperWaitState()
	{
		if (m_helperWaitState == null)
		{
			m_helperWaitState = new HelperWaitState();
		}
		return m_helperWaitState;
	}


	public void setHelperWaitState(HelperWaitState helper)
	{
		m_helperWaitState = helper;
	}

	public HelperWaitText getHelperWaitText()
	{
		return m_helperWaitText;
	}

	public HelperWaitText getAlwaysHelperWaitText()
	{
		if (m_helperWaitText == null)
		{
			m_helperWaitText = new HelperWaitText();
		}
		return m_helperWaitText;
	}


	public void setHelperWaitText(HelperWaitText helper)
	{
		m_helperWaitText = helper;
	}

	public HelperWaitObjectBase getHelperWaitObjectBase()
	{
		return m_helperWaitObjectBase;
	}

	public HelperWaitObjectBase getAlwaysHelperWaitObjectBase()
	{
		if (m_helperWaitObjectBase == null)
		{
			m_helperWaitObjectBase = new HelperWaitObjectBase();
		}
		return m_helperWaitObjectBase;
	}


	public void setHelperWaitObjectBase(HelperWaitObjectBase helper)
	{
		m_helperWaitObjectBase = helper;
	}

	/**
	 * Copies into an array one longer and appends a fresh helper, which is returned so the caller
	 * can fill it; for example a length-2 array becomes length 3 with the new helper at index 2.
	 */
	public HelperKeyRecordTime growHelperKeyRecordTime()
	{
		HelperKeyRecordTime newObj = new HelperKeyRecordTime();
		HelperKeyRecordTime [] oldArray = m_helperKey;
		m_helperKey = new HelperKeyRecordTime[m_helperKey.length + 1];
		for (int i = 0; i < oldArray.length; i++)
		{
			m_helperKey[i] = oldArray[i];
		}
		m_helperKey[oldArray.length] = newObj;
		return newObj;
	}

	/**
	 * Matches by reference, not equals; entries after the match move down one index, so removing b
	 * from [a, b, c] gives [a, c].
	 */
	public void removeHelperKeyRecordTime(HelperKeyRecordTime oldVar)
	{
		HelperKeyRecordTime [] oldArray = m_helperKey;
		m_helperKey = new HelperKeyRecordTime[oldArray.length - 1];
		boolean foundVar = false;
		for (int i = 0; i < oldArray.length; i++)
		{
			if (oldArray[i] == oldVar)
			{
				foundVar = true;
			}
			else if (foundVar)
			{
				m_helperKey[i - 1] = oldArray[i];
			}
			else
			{
				m_helperKey[i] = oldArray[i];
			}
		}
	}

	public HelperKeyRecordTime[] getHelperKeyRecordTime()
	{
		return m_helperKey;
	}

	public void resetHelperKeyRecordTime()
	{
		m_helperKey = new HelperKeyRecordTime[0];
	}

	public HelperResource getHelperResource()
	{
		return m_helperResource;
	}

	public HelperResource getAlwaysHelperResource()
	{
		if (m_helperResource == null)
		{
			m_helperResource = new HelperResource();
		}
		return m_helperResource;
	}


	public void setHelperResource(HelperResource helper)
	{
		m_helperResource = helper;
	}

	/**
	 * Returns the first BranchDefault in array order; only when none exists is one created and
	 * appended, so repeated calls do not add duplicates.
	 */
	public BranchDefault getAlwaysBranchDefault()
	{
		BranchDefault returnBranch = null;
		for (int iBranch = 0; iBranch < m_childBranches.length; iBranch++)
		{
			if (m_childBranches[iBranch] instanceof BranchDefault)
			{
				returnBranch = (BranchDefault)m_childBranches[iBranch];
				break;
			}
		}
		if (returnBranch == null)
		{
			returnBranch = new BranchDefault(this, "BranchDefault", "Success");
			// growBranches assigns the new branch a position equal to its index at the end of the
			// array.
			growBranches(returnBranch);
		}
		return returnBranch;
	}

	/**
	 * Same lookup-or-append rule as getAlwaysBranchDefault, applied to BranchFailure.
	 */
	public BranchFailure getAlwaysBranchFailure()
	{
		BranchFailure returnBranch = null;
		for (int iBranch = 0; iBranch < m_childBranches.length; iBranch++)
		{
			if (m_childBranches[iBranch] instanceof BranchFailure)
			{
				returnBranch = (BranchFailure)m_childBranches[iBranch];
				break;
			}
		}
		if (returnBranch == null)
		{
			returnBranch = new BranchFailure(this, "BranchFailure", "Failure");
			growBranches(returnBranch);
		}
		return returnBranch;
	}

	/**
	 * Keeps the rule that a branch's position equals its index by setting the position to the old
	 * array length, which is the slot it fills.
	 */
	private void growBranches(BranchObject newBranch)
	{
		IBranchLink [] oldArray = m_childBranches;
		m_childBranches = new IBranchLink[oldArray.length + 1];
		for (int i = 0; i < oldArray.length; i++)
		{
			m_childBranches[i] = oldArray[i];
		}
		m_childBranches[oldArray.length] = newBranch;
		newBranch.setPosition(oldArray.length);
	}

	/**
	 * Rebuilds the array one shorter, shifting every branch after the removed one down and
	 * renumbering its position; for example removing index 0 from [A, B] moves B to index 0 with
	 * position 0.
	 */
	public void removeBranch(BranchObject oldBranch)
	{
		IBranchLink [] oldArray = m_childBranches;
		m_childBranches = new IBranchLink[oldArray.length - 1];
		boolean foundBranch = false;
		for (int i = 0; i < oldArray.length; i++)
		{
			if (oldArray[i] == oldBranch)
			{
				foundBranch = true;
			}
			else if (foundBranch)
			{
				m_childBranches[i - 1] = oldArray[i];
				((BranchObject)m_childBranches[i - 1]).setPosition(i - 1);
			}
			else
			{
				if (i < m_childBranches.length)
					m_childBranches[i] = oldArray[i];
			}
		}

		IElementLink nextSibling = null;
		boolean deleteNestedElement = false;
		// When the first nested element belongs to the removed branch, its next sibling is saved
		// now, because the deletes below run before m_nestedElement is reassigned.
		if (m_nestedElement != null && m_nestedElement.getBranchName().equals(oldBranch.getScriptBranch().getName()))
		{
			nextSibling = m_nestedElement.getNextSiblingLink();
			deleteNestedElement = true;
		}

		// Elements are deleted before the script branch itself, and the sibling chain is rebuilt
		// last so it reflects the shorter branch array.
		deleteBranchElements(oldBranch);
		oldBranch.getScriptBranch().delete();
		if (deleteNestedElement)
			m_nestedElement = (ElementVisual) nextSibling;
		setupElements();
	}

	/**
	 * Walks each branch's element chain through getNextLink, moving on to the next sibling chain
	 * when one runs out. Every element on the removed branch is deleted along with all of its
	 * nested descendants; elements without an underlying script element go through the DB control,
	 * the others delete that underlying element.
	 */
	private void deleteBranchElements(BranchObject oldBranch)
	{
		IElementLink elementLink = m_nestedElement;
		IElementLink nextSibling = null;

		if (m_nestedElement != null)
			nextSibling = m_nestedElement.getNextSiblingLink();
		while (elementLink != null)
		{
			if (elementLink.getBranchName().equals(oldBranch.getScriptBranch().getName()))
			{
				// The next link is read before deleting, since the walk must continue from it
				// afterwards.
				IElementLink tmpLink = elementLink.getNextLink();

				ArrayList<IElementLink> allChildren = new ArrayList<IElementLink>();
				deleteElement(elementLink, allChildren);
				// The element itself is added after its descendants, so children are deleted
				// before their parent.
				allChildren.add(elementLink);
	
				for (IElementLink elementLink1 : allChildren)
				{
					if (elementLink1.getScriptElement() == null ||
						elementLink1.getScriptElement().getScriptElement() == null)
						m_metaScriptModel.getMetaDBControl().deleteElement((ElementVisual) elementLink1);
					else
						elementLink1.getScriptElement().getScriptElement().delete();
				}
	
				elementLink = tmpLink;
			}
			else if (elementLink != null)
			{
				elementLink = elementLink.getNextLink();
			}

			if (elementLink == null)
			{
				elementLink = nextSibling;
				if (elementLink != null)
					nextSibling = elementLink.getNextSiblingLink();
			}
		}
	}

	/**
	 * Collects all nested descendants depth-first, adding each child after its own descendants.
	 * The walk stops when an element is already collected or more than 1000 are collected, which
	 * bounds the work if links loop.
	 */
	private void deleteElement(IElementLink elementLink, ArrayList<IElementLink> allChildren) 
	{
		if (allChildren.contains(elementLink) || allChildren.size() > 1000)
			return;

		IElementLink tmpLink = elementLink.getNestedLink(); 
		IElementLink siblingLink = null ;
		if (tmpLink == null)
			return;
		
		// The nested element's sibling chain is saved first so the walk can continue there once a
		// next-link chain ends.
		siblingLink = tmpLink.getNextSiblingLink();
		while (tmpLink != null)
		{
			if(tmpLink.getNestedLink() != null) 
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

	/**
	 * Swaps the given branch with the one at the next higher index and exchanges their positions;
	 * for [A, B, C], passing A gives [B, A, C]. The last branch is never matched, so passing it
	 * changes nothing.
	 */
	public void moveBranchUp(BranchObject upBranch)
	{
		for (int i = 0; i < m_childBranches.length - 1; i++)
		{
			if (m_childBranches[i] == upBranch)
			{
				BranchObject swapBranch = (BranchObject)m_childBranches[i + 1];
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
	 * Maps each nested sibling by its branch position (a later sibling with the same position
	 * replaces an earlier one), makes the lowest-position element the first nested element and
	 * relinks the rest in position order. For siblings at positions 2 and 0, the one at 0 becomes
	 * first and the one at 2 is linked after it.
	 */
	private void setupElements()
	{
		HashMap <Integer, IElementLink> elementMap = new HashMap <Integer, IElementLink> ();
		if (m_nestedElement != null)
		{
			for (IElementLink elementLink = m_nestedElement; elementLink != null; elementLink = elementLink.getNextSiblingLink())
				elementMap.put(elementLink.getBranch().getBranchPosition(), elementLink);
		}

		IElementLink elementLink = elementMap.get(0);
		int index = 0;
		// Scans up to position 100 for the first occupied slot; elements with higher positions are
		// never reached.
		while(elementLink == null && index < 100)
			elementLink = elementMap.get(++index);
		if (elementLink != null)
		{
			m_nestedElement = (ElementVisual) elementLink;
			m_nestedElement.setNextSiblingLink(null);
			m_nestedElement.setParentLink(this);
			
			IElementLink siblingPrev = m_nestedElement;
			if (siblingPrev != null)
				siblingPrev.setPreviousSiblingLink(null);

			// For each later branch index the search moves upward to the next occupied position,
			// so gaps between positions are skipped.
			for (int i = 1; i < m_childBranches.length; i++)
			{
				elementLink = elementMap.get(i);
				index = i;
				while(elementLink == null && index < 100)
					elementLink = elementMap.get(++index);
				// The same element can be found for two consecutive indices, and this check keeps
				// it from being linked to itself.
				if (elementLink != null && siblingPrev != null && elementLink != siblingPrev)
				{
					siblingPrev.setNextSiblingLink(elementLink);
					elementLink.setPreviousSiblingLink(siblingPrev);
				}
				siblingPrev = elementLink;
				// Each newly linked element is cut off from its old next sibling so the chain ends
				// where this pass ends.
				if (siblingPrev != null)
					siblingPrev.setNextSiblingLink(null);
			}
		}
	}
	
	/**
	 * Mirror of moveBranchUp: swaps the given branch with the one at the next lower index; the
	 * first branch is never matched.
	 */
	public void moveBranchDown(BranchObject downBranch)
	{
		for (int i = 1; i < m_childBranches.length; i++)
		{
			if (m_childBranches[i] == downBranch)
			{
				BranchObject swapBranch = (BranchObject)m_childBranches[i - 1];
				int oldPosition = downBranch.getPosition();
				downBranch.setPosition(swapBranch.getPosition());
				swapBranch.setPosition(oldPosition);

				m_childBranches[i] = swapBranch;
				m_childBranches[i-1] = downBranch;
				break;
			}
		}
		setupElements();
	}

	/**
	 * Gathers every element whose branch name equals oldName, then points them at the branch whose
	 * script branch is already named newName. If no branch carries newName yet, the elements are
	 * left unchanged, so the branch must be renamed before this call.
	 */
	public void renameBranch(String newName, String oldName) 
	{
		ArrayList<IElementLink> elements = new ArrayList<IElementLink>();
		IElementLink elementLink = getNestedLink();
		IElementLink siblingLink = null;
		if (elementLink != null) 
			siblingLink = elementLink.getNextSiblingLink();
		while (elementLink != null) 
		{
			if (elementLink.getBranchName().equals(oldName)) 
				elements.add(elementLink);
			if (elementLink.getNextLink() != null) 
			{
				elementLink = elementLink.getNextLink();
			}
			else 
			{
				elementLink = siblingLink;
				if (siblingLink != null) 
					siblingLink = siblingLink.getNextSiblingLink();
			}
		}
		IBranchLink[] allBranches = getElementBranches();
		for (IBranchLink branch : allBranches) 
		{
			if (branch != null && 
				branch.getScriptBranch() != null &&
				branch.getScriptBranch().getName() != null && 
				branch.getScriptBranch().getName().equals(newName)) 
			{
				for (IElementLink element : elements) 
				{
					element.setBranch(branch.getScriptBranch());
					element.setBranchName(newName);
				}
			}
		}
	}

	/**
	 * Searches the key string, the fail message and each helper that is present, returning true on
	 * the first match; the comment and key mode are not searched.
	 */
	@Override
	public boolean containsVariable(String variable)
	{
		VariableUtil varUtil = new VariableUtil(m_vkeyString);
		if (varUtil.contains(variable)) return(true);
		varUtil = new VariableUtil(m_failMessage);
		if (varUtil.contains(variable)) return(true);
		if (m_helperWaitImage != null && m_helperWaitImage.containsVariable(variable)) return(true);
		if (m_helperWaitState != null && m_helperWaitState.containsVariable(variable)) return(true);
		if (m_helperWaitText != null && m_helperWaitText.containsVariable(variable)) return(true);
		if (m_helperWaitObjectBase != null && m_helperWaitObjectBase.containsVariable(variable)) return(true);
		for (int iHelperKeyRecordTime = 0; iHelperKeyRecordTime < m_helperKey.length; iHelperKeyRecordTime++)
		{
			if (m_helperKey[iHelperKeyRecordTime].containsVariable(variable)) return(true);
		}
		if (m_helperResource != null && m_helperResource.containsVariable(variable)) return(true);
		return(false);
	}

	/**
	 * Renames across the same set of fields that containsVariable searches, so a variable that is
	 * found is also the one that gets renamed.
	 */
	@Override
	public void renameVariable(String variable, String replace)
	{
		VariableUtil varUtil = new VariableUtil(m_vkeyString);
		m_vkeyString = varUtil.rename(variable, replace);
		varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable, replace);
		if (m_helperWaitImage != null) m_helperWaitImage.renameVariable(variable, replace);
		if (m_helperWaitState != null) m_helperWaitState.renameVariable(variable, replace);
		if (m_helperWaitText != null) m_helperWaitText.renameVariable(variable, replace);
		if (m_helperWaitObjectBase != null) m_helperWaitObjectBase.renameVariable(variable, replace);
		for (int iHelperKeyRecordTime = 0; iHelperKeyRecordTime < m_helperKey.length; iHelperKeyRecordTime++)
		{
			m_helperKey[iHelperKeyRecordTime].renameVariable(variable, replace);
		}
		if (m_helperResource != null) m_helperResource.renameVariable(variable, replace);
	}

	@Override
	public IBranchLink[] getElementBranches()
	{
		return(m_childBranches);
	}

	/**
	 * Loads state that fully replaces the current one: a helper whose child node is missing is set
	 * to null, not kept.
	 */
	@Override
	public void fromDataNode(DataNode dataNode)
	{
		m_useRecorded = dataNode.getBool("UseRecorded");
		m_useWaitType = dataNode.getInt("WaitType");
		m_holdTime = dataNode.getInt("HoldTime");
		m_delayTime = dataNode.getInt("DelayTime");
		m_vkeyString = dataNode.getString("VkeyString");
		m_keyMode = dataNode.getString("KeyMode");
		m_timeout = dataNode.getDouble("Timeout");
		m_failOnTimeout = dataNode.getBool("FailOnTimeout");
		m_failMessage = dataNode.getString("FailMessage");
		m_loopCount = dataNode.getInt("LoopCount");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
		DataNode helpHelperWaitImage = dataNode.findChild("helper", "HelperWaitImage");
		if (helpHelperWaitImage != null)
		{
			getAlwaysHelperWaitImage();
			m_helperWaitImage.fromDataNode(helpHelperWaitImage);
		}
		else
		{
			m_helperWaitImage = null;
		}
		DataNode helpHelperWaitState = dataNode.findChild("helper", "HelperWaitState");
		if (helpHelperWaitState != null)
		{
			getAlwaysHelperWaitState();
			m_helperWaitState.fromDataNode(helpHelperWaitState);
		}
		else
		{
			m_helperWaitState = null;
		}
		DataNode helpHelperWaitText = dataNode.findChild("helper", "HelperWaitText");
		if (helpHelperWaitText != null)
		{
			getAlwaysHelperWaitText();
			m_helperWaitText.fromDataNode(helpHelperWaitText);
		}
		else
		{
			m_helperWaitText = null;
		}
		DataNode helpHelperWaitObjectBase = dataNode.findChild("helper", "HelperWaitObjectBase");
		if (helpHelperWaitObjectBase != null)
		{
			getAlwaysHelperWaitObjectBase();
			m_helperWaitObjectBase.fromDataNode(helpHelperWaitObjectBase);
		}
		else
		{
			m_helperWaitObjectBase = null;
		}
		// The key-record list is cleared first and then refilled with one helper per matching
		// child, in node order, so loading twice does not double the list.
		resetHelperKeyRecordTime();
		DataNode [] helpHelperKeyRecordTime = dataNode.findChildren("helper", "HelperKeyRecordTime");
		for (int iHelperKeyRecordTime = 0; iHelperKeyRecordTime < helpHelperKeyRecordTime.length; iHelperKeyRecordTime++)
		{
			HelperKeyRecordTime newObj = growHelperKeyRecordTime();
			newObj.fromDataNode(helpHelperKeyRecordTime[iHelperKeyRecordTime]);
		}
		DataNode helpHelperResource = dataNode.findChild("helper", "HelperResource");
		if (helpHelperResource != null)
		{
			getAlwaysHelperResource();
			m_helperResource.fromDataNode(helpHelperResource);
		}
		else
		{
			m_helperResource = null;
		}
	}

	/**
	 * After the fields, the script element is loaded from the same node. With recurse set, the
	 * branch array is rebuilt from the script element's branches with parsing turned on; without
	 * it, the current branches are kept.
	 */
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
		if (recurse)
		{
			ScriptBranchComponent []  branches = m_scriptElement.getScriptBranchs();
			m_childBranches = new IBranchLink[branches.length];
			for (int iBranch = 0; iBranch < branches.length; iBranch++)
			{
				if (branches[iBranch].getType().equals("BranchDefault"))
				{
					BranchDefault newBranch = new BranchDefault(this, branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchFailure"))
				{
					BranchFailure newBranch = new BranchFailure(this, branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
				}
			}
		}
	}

	@Override
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("NavTo");
		return(toDataNode(dataNode));
	}

	/**
	 * Writes the script element's own data only when it has no underlying script element, then the
	 * settings under the same keys fromDataNode reads, so a written node loads back into the same
	 * values. Helpers are added as children in a fixed order, with key records between the
	 * object-base helper and the resource helper.
	 */
	public DataNode toDataNode(DataNode dataNode)
	{
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		dataNode.putBool("UseRecorded", m_useRecorded);
		dataNode.putInt("WaitType", m_useWaitType);
		dataNode.putInt("HoldTime", m_holdTime);
		dataNode.putInt("DelayTime", m_delayTime);
		dataNode.putString("VkeyString", m_vkeyString);
		dataNode.putString("KeyMode", m_keyMode);
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putInt("LoopCount", m_loopCount);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		if (m_helperWaitImage != null)
		dataNode.addChild(m_helperWaitImage.toDataNode());
		if (m_helperWaitState != null)
		dataNode.addChild(m_helperWaitState.toDataNode());
		if (m_helperWaitText != null)
		dataNode.addChild(m_helperWaitText.toDataNode());
		if (m_helperWaitObjectBase != null)
		dataNode.addChild(m_helperWaitObjectBase.toDataNode());
		for (int iHelperKeyRecordTime = 0; iHelperKeyRecordTime < m_helperKey.length; iHelperKeyRecordTime++)
		{
			dataNode.addChild(m_helperKey[iHelperKeyRecordTime].toDataNode());
		}
		if (m_helperResource != null)
		dataNode.addChild(m_helperResource.toDataNode());
		return(dataNode);
	}

	@Override
	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("NavTo");
		return(toDataNode(dataNode, recursive));
	}

	/**
	 * Same output as the non-recursive form, except that each helper is written in its recursive
	 * form and, when recursive is set, every branch is appended as a child after the helpers.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		dataNode.putBool("UseRecorded", m_useRecorded);
		dataNode.putInt("WaitType", m_useWaitType);
		dataNode.putInt("HoldTime", m_holdTime);
		dataNode.putInt("DelayTime", m_delayTime);
		dataNode.putString("VkeyString", m_vkeyString);
		dataNode.putString("KeyMode", m_keyMode);
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putInt("LoopCount", m_loopCount);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		if (m_helperWaitImage != null)
		dataNode.addChild(m_helperWaitImage.toDataNode(recursive));
		if (m_helperWaitState != null)
		dataNode.addChild(m_helperWaitState.toDataNode(recursive));
		if (m_helperWaitText != null)
		dataNode.addChild(m_helperWaitText.toDataNode(recursive));
		if (m_helperWaitObjectBase != null)
		dataNode.addChild(m_helperWaitObjectBase.toDataNode(recursive));
		for (int iHelperKeyRecordTime = 0; iHelperKeyRecordTime < m_helperKey.length; iHelperKeyRecordTime++)
		{
			dataNode.addChild(m_helperKey[iHelperKeyRecordTime].toDataNode(recursive));
		}
		if (m_helperResource != null)
		dataNode.addChild(m_helperResource.toDataNode(recursive));
		if (recursive)
		{
			for (IBranchLink branch : m_childBranches)
			{
				dataNode.addChild(((BranchObject)branch).toDataNode(recursive));
			}
		}
		return(dataNode);
	}

	@Override
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
}
