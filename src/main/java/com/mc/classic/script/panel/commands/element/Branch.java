/*
 * Models a script Branch command that holds an ordered array of child branches (conditions plus
 * one default) and a chain of nested elements, one sibling chain head per branch. The constructors
 * and fromDataNode(recurse) rebuild the array from branch components, placing each at its own
 * stored position. Adding, removing or moving a branch changes both the array and each branch's
 * position, and removeBranch, moveBranchUp and moveBranchDown finish with setupElements, which
 * relinks the chain heads in position order. The fail message, default branch name, checkpoint
 * flag and comment round-trip through DataNode under matching keys.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.commands.branch.BranchCondition;
import com.mc.classic.script.panel.commands.branch.BranchDefault;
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

public class Branch extends ElementVisual {
	/**
	 * Names of the fields exposed for display; DefaultBranchName and FailMessage are not among
	 * them.
	 */
	static public String[] s_visibleFields = new String[] { "CheckPoint", "Comment" };
	
	String 		m_defaultBranchName = "Timeout";
	String 		m_failMessage = "Variables do not match any branch condition.";
	boolean		m_isCheckPoint = false;
	String 		m_comment = "";
	
	/**
	 * Indexed by branch position, so slot i should hold the branch whose getPosition() is i.
	 */
	IBranchLink [] m_childBranches = new IBranchLink[0];
	
	/**
	 * Sizes the array to the component count and drops each branch into its own position slot; a
	 * position at or past the count is skipped, leaving that slot null.
	 */
	public Branch(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
		super(metaScriptModel, scriptComponent);

		ScriptBranchComponent [] branches = scriptComponent.getScriptBranchs();
		m_childBranches = new IBranchLink[branches.length];
		for(int iBranch = 0; iBranch < branches.length; iBranch++) {
			// Types other than BranchCondition and BranchDefault are ignored, so their slots stay
			// null.
			if(branches[iBranch].getType().equals("BranchCondition")) {
				BranchCondition newBranch = new BranchCondition(this, branches[iBranch], parseXMLData);
				if(newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if(branches[iBranch].getType().equals("BranchDefault")) {
				BranchDefault newBranch = new BranchDefault(this, branches[iBranch], parseXMLData);
				if(newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
		} // end for(iBranch...)
		
		// Runs after the branches exist, so field parsing and display setup see the full branch
		// array.
		if(parseXMLData)
			fromScriptElement();
		
		if(m_scriptDisplay != null)
			initDisplayInfo(true);
	} // end Branch(3-arg)
	
	/**
	 * Wraps each model ScriptBranch in a ScriptBranchComponent, then builds the array the same way
	 * as the component-based constructor.
	 */
	public Branch(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
		super(metaScriptModel, scriptElement);

		ScriptBranch [] scriptBranches = scriptElement.getScriptBranchs();
		ScriptBranchComponent [] branches = new ScriptBranchComponent[scriptBranches.length];
		for(int i = 0; i < branches.length; i++)
			branches[i] = new ScriptBranchComponent(scriptBranches[i]);

		m_childBranches = new IBranchLink[branches.length];
		for(int iBranch = 0; iBranch < branches.length; iBranch++) {
			if(branches[iBranch].getType().equals("BranchCondition")) {
				BranchCondition newBranch = new BranchCondition(this, branches[iBranch], parseXMLData);
				if(newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if(branches[iBranch].getType().equals("BranchDefault")) {
				BranchDefault newBranch = new BranchDefault(this, branches[iBranch], parseXMLData);
				if(newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
		} // end for(iBranch...)
		
		if(parseXMLData)
			fromScriptElement();
		
		if(m_scriptDisplay != null)
			initDisplayInfo(true);
	} // end Branch(3-arg)
	
	public Branch(MetaScriptModel metaScriptModel) {
		super(metaScriptModel, "Branch");
		// With an empty array, getAlwaysBranchDefault creates and appends a "Default" branch at
		// position 0; toScriptBranch is then called on it here because getAlwaysBranchDefault does
		// not do so.
		getAlwaysBranchDefault().toScriptBranch();
		toScriptElement();
	} // end Branch(1-arg)
	
	@Override
	public boolean supportsChildren() { return(true); }
	@Override
	public boolean supportsReturn() { return(false); }
	
	public String getDefaultBranchName() {
		return(m_defaultBranchName);
	}

	public void setDefaultBranchName(String newValue) {
		m_defaultBranchName = newValue;
	}

	public String getFailMessage() {
		return(m_failMessage);
	}

	public void setFailMessage(String newValue) {
		m_failMessage = newValue;
	}

	@Override
	public boolean getCheckPoint() {
		return(m_isCheckPoint);
	}

	@Override
	public void setCheckPoint(boolean newValue) {
		m_isCheckPoint = newValue;
	}

	@Override
	public String getComment() {
		return(m_comment);
	}

	@Override
	public void setComment(String newValue) {
		m_comment = newValue;
	}

	/**
	 * Converts the new condition with toScriptBranch, then appends it after every existing branch,
	 * so it takes the highest position.
	 */
	public BranchCondition growBranchCondition(String branchName) {
		BranchCondition newBranch = new BranchCondition(this, "BranchCondition", branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return(newBranch);
	} // end growBranchCondition(1-arg)
	
	// Branch default will return the existing branch default
	// If a branch default does not currently exist, then create a new branch default, add it to the children listing
	//		and then return it
	public BranchDefault getAlwaysBranchDefault() {
		BranchDefault returnBranch = null;
		
		for(int iBranch = 0; iBranch < m_childBranches.length; iBranch++) {
			if(m_childBranches[iBranch] instanceof BranchDefault) {
				returnBranch = (BranchDefault)m_childBranches[iBranch];
				break;
			}
		} // end for(iBranch...)
		
		// Couldn't find a branch default
		// Create a new default branch and add the branch defaults to the children branches
		if(returnBranch == null) {
			returnBranch = new BranchDefault(this, "BranchDefault", "Default");
			// The new default is appended but not given a script branch here; callers such as the
			// one-arg constructor call toScriptBranch on it.
			growBranches(returnBranch);
		}
		
		return(returnBranch);
	} // end getAlwaysBranchDefault(0-arg)
	
	/**
	 * Copies into an array one slot longer and stores the new branch's position as its index; with
	 * three branches the new one gets position 3.
	 */
	private void growBranches(BranchObject newBranch) {
		IBranchLink [] oldArray = m_childBranches;
		m_childBranches = new IBranchLink[oldArray.length + 1];
		for(int i = 0; i < oldArray.length; i++) {
			m_childBranches[i] = oldArray[i];
		}
		m_childBranches[oldArray.length] = newBranch;
		newBranch.setPosition(oldArray.length);
	} // end growBranches(1-arg)

	/**
	 * Removes the branch from the array, deletes every element on it and its script branch, cuts
	 * its elements out of the sibling chain, then relinks the remaining heads.
	 */
	public void removeBranch(BranchObject oldBranch) {
		IBranchLink [] oldArray = m_childBranches;
		// Branches after the removed one shift down and take their new index as position; removing
		// B from [A, B, C] gives [A, C] with C at position 1.
		m_childBranches = new IBranchLink[oldArray.length - 1];
		boolean foundBranch = false;
		for(int i = 0; i < oldArray.length; i++) {
			if(oldArray[i] == oldBranch) {
				// Once found, prevent from adding to array
				foundBranch = true;
			} else {
				if(foundBranch) {
					// Now that we found the one to delete, need to shift all old array elements up one
					m_childBranches[i-1] = oldArray[i];
					((BranchObject)m_childBranches[i-1]).setPosition(i-1);
				} else {
					// Guards the last slot, since the new array is one shorter than the old one.
					if(i < m_childBranches.length)
						m_childBranches[i] = oldArray[i];
				}
			}
		} // end for(i...)

		IElementLink nextSibling = null;
		boolean deleteNestedElement = false;
		// If the chain head sits on the removed branch, its next sibling becomes the new head once
		// the deletions finish.
		if(m_nestedElement != null && m_nestedElement.getBranchName().equals(oldBranch.getScriptBranch().getName())) {
			// Already on the correct branch
			nextSibling = m_nestedElement.getNextSiblingLink();
			deleteNestedElement = true;
		}
		
		// The name is saved before the script branch is deleted, because the sibling cleanup below
		// matches on it.
		String oldBranchName = oldBranch.getScriptBranch().getName();
		deleteBranchElements(oldBranch);

		oldBranch.getScriptBranch().delete();
		
		if(deleteNestedElement)
			m_nestedElement = (ElementVisual)nextSibling;

		// For each remaining sibling, repeatedly skips over following siblings on the removed
		// branch and fixes their back links.
		for(IElementLink prevLink = m_nestedElement; prevLink != null; prevLink = prevLink.getNextSiblingLink()) {
			while(prevLink.getNextSiblingLink() != null && prevLink.getNextSiblingLink().getBranchName().equals(oldBranchName)) {
				prevLink.setNextSiblingLink(prevLink.getNextSiblingLink().getNextSiblingLink());
				if(prevLink.getNextSiblingLink() != null)
					prevLink.getNextSiblingLink().setPreviousSiblingLink(prevLink);
			}
		}

		// Rebuilds sibling order from the branch positions renumbered above.
		setupElements();
	} // end removeBranch(1-arg)

	/**
	 * Walks each sibling chain through its next links; each element on the removed branch is
	 * deleted together with all of its nested descendants.
	 */
	private void deleteBranchElements(BranchObject oldBranch) {
		IElementLink elementLink = m_nestedElement;
		IElementLink nextSibling = null;
		if(m_nestedElement != null)
			nextSibling = m_nestedElement.getNextSiblingLink();
				
		for(; elementLink != null; ) {
			if(elementLink.getBranchName().equals(oldBranch.getScriptBranch().getName())) {
				// Already on the correct branch
				IElementLink tmpLink = elementLink.getNextLink();
				ArrayList<IElementLink> allChildren = new ArrayList<IElementLink>();
				// Descendants are collected before the element itself is added, so children are
				// deleted before their parent.
				deleteElement(elementLink, allChildren);
				allChildren.add(elementLink);
				for(IElementLink child : allChildren) {
					// Elements without a backing model element are removed through the DB control;
					// the rest delete their model element directly.
					if(child.getScriptElement() == null || child.getScriptElement().getScriptElement() == null) {
						m_metaScriptModel.getMetaDBControl().deleteElement((ElementVisual)child);
					} else {
						child.getScriptElement().getScriptElement().delete();
					}
				}
				elementLink = tmpLink;
			} else {
				if(elementLink != null)
					elementLink = elementLink.getNextLink();
			} 
			// At the end of one chain, moves on to the next top-level sibling.
			if(elementLink == null) {
				elementLink = nextSibling;
				if(elementLink != null)
					nextSibling = elementLink.getNextSiblingLink();
			}
		} // end for(elementLink...)
	} // end deleteBranchElements(1-arg)

	/**
	 * Recursively collects every nested descendant of the element into allChildren, visiting each
	 * nested chain through next links and then its siblings.
	 */
	private void deleteElement(IElementLink elementLink, ArrayList<IElementLink> allChildren) {
		// If this is already a reccurrent call, then just do nothing.
		if(allChildren.contains(elementLink) || allChildren.size() > 1000)
			return;

		IElementLink tmpLink = elementLink.getNestedLink();
		IElementLink siblingLink = null;
		if(tmpLink == null)
			return;
		
		siblingLink = tmpLink.getNextSiblingLink();
		
		for(; tmpLink != null; ) {
			if(tmpLink.getNestedLink() != null) {
				deleteElement(tmpLink, allChildren);
			}
			allChildren.add(tmpLink);
			tmpLink = tmpLink.getNextLink();
			if(tmpLink == null) {
				tmpLink = siblingLink;
				if(siblingLink != null)
					siblingLink = siblingLink.getNextSiblingLink();
			}
		} // end for(...)
	} // end deleteElement(2-arg)
	
	/**
	 * Swaps the branch with the one at the next higher index and exchanges their positions; the
	 * last branch has nothing to swap with, so it stays.
	 */
	public void moveBranchUp(BranchObject upBranch) {
		for(int i = 0; i < m_childBranches.length - 1; i++) {
			if(m_childBranches[i] == upBranch) {
				BranchObject swapBranch = (BranchObject)m_childBranches[i+1];
				int oldPosition = upBranch.getPosition();
				upBranch.setPosition(swapBranch.getPosition());
				swapBranch.setPosition(oldPosition);
				m_childBranches[i] = swapBranch;
				m_childBranches[i+1] = upBranch;
				break;
			}
		} // end for(i...)
		
		setupElements();
	} // end moveBranchUp(1-arg)
	
	/**
	 * Maps each sibling chain head by its branch position, then links the heads in ascending
	 * position order starting from the lowest.
	 */
	private void setupElements() {
		HashMap<Integer, IElementLink> elementMap = new HashMap<Integer, IElementLink>();
		if(m_nestedElement != null) {
			for(IElementLink elementLink = m_nestedElement; elementLink != null; elementLink = elementLink.getNextSiblingLink()) {
				// A later head with the same position replaces an earlier one in the map.
				elementMap.put(elementLink.getBranch().getBranchPosition(), elementLink);
			}
		}
		IElementLink elementLink = null;
		elementLink = elementMap.get(0);
		int index = 0;
		// Scans positions 0 to 99 for the first head present.
		for(; elementLink == null && index < 100; index++, elementLink = elementMap.get(index)) {
			// Find the first one
		}
		if(elementLink != null) {
			m_nestedElement = (ElementVisual) elementLink;
			m_nestedElement.setNextSiblingLink(null);
			m_nestedElement.setParentLink(this);
			IElementLink siblingPrev = m_nestedElement;
			if(siblingPrev != null)
				siblingPrev.setPreviousSiblingLink(null);
			// For each later position i, takes the first head at position i or above; heads at 0
			// and 2 with three branches link 0 to 2 at i=1, and at i=2 finds the same head, so it
			// is not linked twice.
			for(int i = 1; i < m_childBranches.length; i++) {
				elementLink = elementMap.get(i);
				index = i;
				for(; elementLink == null && index < 100; index++, elementLink = elementMap.get(index)) {
					// Find the first one
				}
				if(elementLink != null && siblingPrev != null && elementLink != siblingPrev) {
					siblingPrev.setNextSiblingLink(elementLink);
					elementLink.setPreviousSiblingLink(siblingPrev);
				}
				siblingPrev = elementLink;
				if(siblingPrev != null)
					siblingPrev.setNextSiblingLink(null);
			} // end for(i...)
		} // end if(elementLink != null)
	} // end setupElements(0-arg)

	/**
	 * Swaps the branch with the one at the next lower index and exchanges their positions; the
	 * branch at index 0 stays put.
	 */
	public void moveBranchDown(BranchObject downBranch) {
		for(int i = 1; i < m_childBranches.length; i++) {
			if(m_childBranches[i] == downBranch) {
				BranchObject swapBranch = (BranchObject)m_childBranches[i-1];
				int oldPosition = downBranch.getPosition();
				downBranch.setPosition(swapBranch.getPosition());
				swapBranch.setPosition(oldPosition);
				m_childBranches[i] = swapBranch;
				m_childBranches[i-1] = downBranch;
				break;
			}
		} // end for(i...)
		
		setupElements();
	} // end moveBranchDown(1-arg)
	
	/**
	 * Only retargets elements; the branch must already carry newName, otherwise no match is found
	 * and nothing changes.
	 */
	public void renameBranch(String newName, String oldName) {
		ArrayList<IElementLink> elements = new ArrayList<IElementLink>();
		IElementLink elementLink = getNestedLink();
		IElementLink siblingLink = null;
		if(elementLink != null)
			siblingLink = elementLink.getNextSiblingLink();
		for(; elementLink != null; ) {
			// Only top-level chains reached by next and sibling links are checked, not nested
			// descendants.
			if(elementLink.getBranchName().equals(oldName)) {
				elements.add(elementLink);
			}

			if(elementLink.getNextLink() != null) {
				elementLink = elementLink.getNextLink();
			} else {
				elementLink = siblingLink;
				if(siblingLink != null)
					siblingLink = siblingLink.getNextSiblingLink();
			}
		} // end for(elementLink...)
		
		// Find the correct branch element
		IBranchLink [] allBranches = getElementBranches();
		for(IBranchLink branch : allBranches) {
			if (branch != null && branch.getScriptBranch() != null && branch.getScriptBranch().getName() != null
					&& branch.getScriptBranch().getName().equals(newName)) {
				// Found the correct branch
				for(IElementLink element : elements) {
					element.setBranch(branch.getScriptBranch());
					element.setBranchName(newName);
				}
			}
		}
	} // end renameBranch(2-arg)
	
	@Override
	public boolean containsVariable(String variable) {
		// Only the fail message can reference variables.
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		if(varUtil.contains(variable))
			return(true);
		return(false);
	}
	
	@Override
	public void renameVariable(String variable, String replace) {
		VariableUtil varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable, replace);
	}
	
	@Override
	public IBranchLink[] getElementBranches() {
		return(m_childBranches);
	}
	
	@Override
	public void fromDataNode(DataNode dataNode) {
		// Reads the same keys that toDataNode writes.
		m_defaultBranchName = dataNode.getString("DefaultBranchName");
		m_failMessage = dataNode.getString("FailMessage");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
	}
	
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse) {
		fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
		
		// Rebuilds the branch array from the refreshed script element, always parsing the branch
		// data.
		if(recurse) {
			ScriptBranchComponent [] branches = m_scriptElement.getScriptBranchs();
			m_childBranches = new IBranchLink[branches.length];
			for(int iBranch = 0; iBranch < branches.length; iBranch++) {
				if(branches[iBranch].getType().equals("BranchCondition")) {
					BranchCondition newBranch = new BranchCondition(this, branches[iBranch], true);
					if(newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if(branches[iBranch].getType().equals("BranchDefault")) {
					BranchDefault newBranch = new BranchDefault(this, branches[iBranch], true);
					if(newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
			} // end for(iBranch...)
		}
	} // end fromDataNode(2-arg)
	
	@Override
	public DataNode toDataNode() {
		DataNode dataNode = new DataNode("command");
		dataNode.setName("Branch");
		return(toDataNode(dataNode));
	}
	
	public DataNode toDataNode(DataNode dataNode) {
		// The script element's own data is written only when it has no backing model element.
		if(getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		
		dataNode.putString("DefaultBranchName", m_defaultBranchName);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

		return(dataNode);
	} // end toDataNode(1-arg)


	@Override
	public DataNode toDataNode(boolean recursive) {
		DataNode dataNode = new DataNode("command");
		dataNode.setName("Branch");
		
		return(toDataNode(dataNode, recursive));
	}
	
	public DataNode toDataNode(DataNode dataNode, boolean recursive) {
		if(getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);
		
		dataNode.putString("DefaultBranchName", m_defaultBranchName);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

		// Appends each branch's node as a child, in array order.
		if(recursive) {
			for(IBranchLink branch : m_childBranches) {
				dataNode.addChild(((BranchObject)branch).toDataNode(recursive));
			}
		}

		return(dataNode);
	} // end toDataNode(2-arg)

	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
} // end Branch{}
