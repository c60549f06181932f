/*
 * Models a loop command in the script panel. It holds the loop's settings, up to three optional
 * loop helpers, and an array of child branches indexed by branch position. It also keeps the
 * element tree under those branches consistent. Constructors build BranchLoop objects from a
 * stored component or element, or create a fresh loop with a single branch. Branch edits (remove,
 * move up, move down, rename) change m_childBranches and then relink, through setupElements, the
 * sibling chain that starts at m_nestedElement. fromDataNode and toDataNode read and write the
 * same three keys plus helper child nodes.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.commands.branch.BranchLoop;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvancedLoop extends ElementVisual {

	/**
	 * Property names returned by getVisisbleFields; the array is static, so changing it affects
	 * every loop instance.
	 */
	public static String[] s_visibleFields = new String[] {
			"CheckPoint",
			"Comment",
		};


	/**
	 * Name of the helper that drives the loop, defaulting to the fixed helper's name; here it is
	 * only stored and serialized, and the three helper fields below are independent of it, so more
	 * than one of them may be non-null at once.
	 */
	String m_activeLoopHelper = "HelperLoopFixed";
	boolean m_isCheckPoint = false;

	String m_comment = "";


	/**
	 * Each helper stays null until a getAlways call or fromDataNode creates it; null helpers are
	 * skipped by variable lookups and by serialization.
	 */
	HelperLoopFixed m_helperLoopFixed = null;
	HelperLoopConditional m_helperLoopConditional = null;
	HelperLoopDataset m_helperLoopDataset = null;


	/**
	 * Slot i holds the branch whose position is i; a slot stays null when a stored branch is not a
	 * BranchLoop or its position is past the end.
	 */
	IBranchLink[] m_childBranches = new IBranchLink[0];


    public AdvancedLoop(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {

        super(metaScriptModel, scriptComponent);

        int iBranch;
        ScriptBranchComponent[] branches;
        BranchLoop newBranch;

        // The array is sized to the stored branch count and filled by position, not by iteration
        // order; e.g. three stored branches with positions 2, 0, 1 land in slots 2, 0, 1.
        branches = scriptComponent.getScriptBranchs();
        m_childBranches = new IBranchLink[branches.length];
        for (iBranch = 0; iBranch < branches.length; iBranch++ ) {
            if (branches[iBranch].getType().equals("BranchLoop")) {
                newBranch = new BranchLoop(this, branches[iBranch], parseXMLData);
                // A position at or beyond the branch count is dropped rather than growing the
                // array.
                if (newBranch.getPosition() < m_childBranches.length) {
                    m_childBranches[newBranch.getPosition()] = newBranch;
                }
            }
        }

        // Own fields are loaded from stored data only when asked; display info is set up only when
        // a display is present.
        if (parseXMLData) {
            fromScriptElement();
        }

        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }

    }

    public AdvancedLoop(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
                
        super(metaScriptModel, scriptElement);

        int iBranch;
        ScriptBranchComponent[] branches;
        BranchLoop newBranch;

        ScriptBranch[] scriptBranches;
        // Stored ScriptBranch objects are wrapped as ScriptBranchComponent so the same
        // position-indexed fill as the other constructor applies.
        scriptBranches = scriptElement.getScriptBranchs();
        branches = new ScriptBranchComponent[scriptBranches.length];
        for (int i = 0; i < branches.length; i++) {
            branches[i] = new ScriptBranchComponent(scriptBranches[i]);
        }
        
        m_childBranches = new IBranchLink[branches.length];
        for (iBranch = 0; iBranch < branches.length; iBranch++ ) {
            if (branches[iBranch].getType().equals("BranchLoop")) {
                newBranch = new BranchLoop(this, branches[iBranch], parseXMLData);
                if (newBranch.getPosition() < m_childBranches.length) {
                    m_childBranches[newBranch.getPosition()] = newBranch;
                }
            }
        }
        
        if (parseXMLData) {
            fromScriptElement();
        }

        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }
                
    }

	public AdvancedLoop(MetaScriptModel metaScriptModel) {

		super(metaScriptModel, "AdvancedLoop");

		// A new loop starts with one branch named Loop, which is written out before the element
		// itself.
		BranchLoop newBranch = getAlwaysBranchLoop();
		newBranch.toScriptBranch();

		toScriptElement();

	}

	public boolean supportsChildren() {
		return true;
	}

	public boolean supportsReturn() {
		return false;
	}

	public String getActiveLoopHelper() {
		return m_activeLoopHelper;
	}

	public void setActiveLoopHelper(String newValue) {
		m_activeLoopHelper = newValue;
	}


	public boolean getCheckPoint() {
		return m_isCheckPoint;
	}

	public void setCheckPoint(boolean newValue) {
		m_isCheckPoint = newValue;
	}


	public String getComment() {
		return m_comment;
	}

	public void setComment(String newValue) {
		m_comment = newValue;
	}


	public HelperLoopFixed getHelperLoopFixed() {
		return m_helperLoopFixed;
	}

	/**
	 * Lazily creates the helper so callers and fromDataNode can fill it without a null check; the
	 * other two getAlways methods work the same way.
	 */
	public HelperLoopFixed getAlwaysHelperLoopFixed() {
		if (m_helperLoopFixed == null) {
			m_helperLoopFixed = new HelperLoopFixed();
		}
		return m_helperLoopFixed;
	}

	public void setHelperLoopFixed(HelperLoopFixed helper) {
		m_helperLoopFixed = helper;
	}


	public HelperLoopConditional getHelperLoopConditional() {
		return m_helperLoopConditional;
	}

	public HelperLoopConditional getAlwaysHelperLoopConditional() {
		if (m_helperLoopConditional == null) {
			m_helperLoopConditional = new HelperLoopConditional();
		}
		return m_helperLoopConditional;
	}

	public void setHelperLoopConditional(HelperLoopConditional helper) {
		m_helperLoopConditional = helper;
	}


	public HelperLoopDataset getHelperLoopDataset() {
		return m_helperLoopDataset;
	}

	public HelperLoopDataset getAlwaysHelperLoopDataset() {
		if (m_helperLoopDataset == null) {
			m_helperLoopDataset = new HelperLoopDataset();
		}
		return m_helperLoopDataset;
	}

	public void setHelperLoopDataset(HelperLoopDataset helper) {
		m_helperLoopDataset = helper;
	}


    /**
     * Returns the first BranchLoop in slot order; when there is none, a new branch named Loop is
     * appended, so repeated calls return the same branch.
     */
    public BranchLoop getAlwaysBranchLoop() {

        BranchLoop returnBranch = null;

        for (int iBranch = 0; iBranch < m_childBranches.length; iBranch++) {
            if (m_childBranches[iBranch] instanceof BranchLoop) {
                returnBranch = (BranchLoop)m_childBranches[iBranch];
                break;
            }
        }

        if (returnBranch == null) {
            returnBranch = new BranchLoop(this, "BranchLoop", "Loop");
            growBranches(returnBranch);
        }

        return returnBranch;

    }


	/**
	 * Copies into an array one longer and puts the new branch last with its position set to that
	 * index; e.g. with 2 branches the new one goes to slot 2 with position 2.
	 */
	private void growBranches(BranchObject newBranch) {

		IBranchLink[] oldArray = m_childBranches;

		m_childBranches = new IBranchLink[oldArray.length + 1];

		for (int i = 0; i < oldArray.length; i++) {
			m_childBranches[i] = oldArray[i];
		}

		m_childBranches[oldArray.length] = newBranch;
		newBranch.setPosition(oldArray.length);

	}


	/**
	 * Expects oldBranch to be in m_childBranches, since the new array is made one shorter before
	 * the search. Branches after it shift down one slot and have their positions renumbered; e.g.
	 * removing B from [A,B,C] gives [A,C], with C at position 1. The branch's elements are then
	 * deleted and the sibling chain is rebuilt.
	 */
	public void removeBranch(BranchObject oldBranch) {

		IBranchLink[] oldArray = m_childBranches;
		m_childBranches = new IBranchLink[oldArray.length - 1];

		boolean foundBranch = false;
		for (int i = 0; i < oldArray.length; i++) {
			if (oldArray[i] == oldBranch) {
				foundBranch = true;
			} else if (foundBranch) {
				m_childBranches[i-1] = oldArray[i];
				((BranchObject)m_childBranches[i-1]).setPosition(i - 1);
			} else if (i < m_childBranches.length) {
				m_childBranches[i] = oldArray[i];
			}

		}

        // If the head of the sibling chain belongs to the removed branch, its next sibling is
        // saved before deletion so it can become the new head afterwards.
        IElementLink nextSibling = null;
        boolean deleteNestedElement = false;
        if (m_nestedElement != null && m_nestedElement.getBranchName().equals(oldBranch.getScriptBranch().getName())) {
            nextSibling = m_nestedElement.getNextSiblingLink();
            deleteNestedElement = true;
        }

		// Elements are deleted while the branch's script branch still exists, because they are
		// matched by its name.
		deleteBranchElements(oldBranch);

		oldBranch.getScriptBranch().delete();

        if (deleteNestedElement) {
            m_nestedElement = (ElementVisual)nextSibling;
        }

        // Relinks the remaining branch heads in branch-position order.
        setupElements();

	}


	/**
	 * Walks each branch chain from m_nestedElement, following next links and jumping to the next
	 * sibling head when a chain ends. Every element whose branch name matches the removed branch
	 * is deleted together with all its nested descendants.
	 */
	private void deleteBranchElements(BranchObject oldBranch) {

        IElementLink elementLink = m_nestedElement;
        IElementLink nextSibling = null;
        if (m_nestedElement != null) {
            nextSibling = m_nestedElement.getNextSiblingLink();
        }

        IElementLink tmpLink;

        while (elementLink != null) {
            if (elementLink.getBranchName().equals(oldBranch.getScriptBranch().getName())) {
                // The next link is taken before deletion so the walk can continue past the deleted
                // element.
                tmpLink = elementLink.getNextLink();

                ArrayList<IElementLink> allChildren = new ArrayList<IElementLink>();
                deleteElement(elementLink, allChildren);
                // The element is added after its descendants, so children are deleted before their
                // parent.
                allChildren.add(elementLink);
                
                for (IElementLink elementLink1 : allChildren) {
                    // An element with an underlying stored script element deletes that; any other
                    // element is removed through the model's DB control.
                    if (elementLink1.getScriptElement() != null && elementLink1.getScriptElement().getScriptElement() != null) {
                        elementLink1.getScriptElement().getScriptElement().delete();                        
                    } else {
                        m_metaScriptModel.getMetaDBControl().deleteElement((ElementVisual)elementLink1);
                    }
                }
                elementLink = tmpLink;
            } else {
                if (elementLink != null) {
                    elementLink = elementLink.getNextLink();
                }
            }

            // End of a chain: continue with the next branch's head.
            if (elementLink == null) {
                elementLink = nextSibling;
                if (elementLink != null) {
                    nextSibling = elementLink.getNextSiblingLink();
                }
            }
                    
        }
        
        
	}

    // Collects all nested descendants of the element; stops on repeats or after 1000 entries.
    private void deleteElement(IElementLink elementLink, ArrayList<IElementLink> allChildren) {

        if (allChildren.contains(elementLink) || allChildren.size() > 1000) {
            return;
        }

        // Children are walked like deleteBranchElements walks branches, first by next links and
        // then by sibling heads. An element with its own nested children is expanded before it is
        // added, so descendants come before their ancestors in allChildren.
        IElementLink tmpLink = elementLink.getNestedLink();
        IElementLink siblingLink = null;
        if (tmpLink == null) {
            return;
        }
        siblingLink = tmpLink.getNextSiblingLink();
        while (tmpLink != null) {
            if (tmpLink.getNestedLink() != null) {
                deleteElement(tmpLink, allChildren);
            }
            allChildren.add(tmpLink);
            tmpLink = tmpLink.getNextLink();
            if (tmpLink == null) {
                tmpLink = siblingLink;
                if (siblingLink != null) {
                    siblingLink = siblingLink.getNextSiblingLink();
                }
            }            
        }
        
    }

    
	/**
	 * Swaps the branch with the one in the next higher slot and exchanges their positions; e.g.
	 * moving A in [A,B,C] gives [B,A,C], with A at position 1. The last branch, or one not found,
	 * stays in place, but the sibling chain is still rebuilt.
	 */
	public void moveBranchUp(BranchObject upBranch) {

		for (int i = 0; i < m_childBranches.length - 1; i++) {
			if (m_childBranches[i] == upBranch) {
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
     * Rebuilds the sibling chain of branch heads under this loop in branch-position order. Each
     * current head is keyed by its branch position, so a later head with the same position
     * replaces an earlier one; positions are searched only up to 100.
     */
    private void setupElements() {
  
        HashMap<Integer, IElementLink> elementMap = new HashMap<Integer, IElementLink>();
        IElementLink elementLink;

        if (m_nestedElement != null) {
            elementLink = m_nestedElement;
            while (elementLink != null) {
                elementMap.put(elementLink.getBranch().getBranchPosition(), elementLink);
                elementLink = elementLink.getNextSiblingLink();
            }
        }

        int index;
        // The lowest used position becomes the new head, with its sibling links cleared and this
        // loop set as its parent.
        elementLink = elementMap.get(0);
        for (index = 0; elementLink == null && index < 100; index++, elementLink = elementMap.get(index)) {
        }
        
        if (elementLink != null) {

            IElementLink siblingPrev;
            
            m_nestedElement = (ElementVisual)elementLink;
            m_nestedElement.setNextSiblingLink(null);
            m_nestedElement.setParentLink(this);

            siblingPrev = m_nestedElement;            
            if (siblingPrev != null) {
                siblingPrev.setPreviousSiblingLink(null);
            }

            // For each later slot, the head at that position, or else the next higher one, is
            // linked after the previous head. E.g. heads at positions 0 and 2 with three branches:
            // slot 1 finds position 2 and links 0 to 2, then slot 2 finds the same head and adds
            // no link. Once no head is found, siblingPrev becomes null and no further links are
            // made.
            for (int i = 1; i < m_childBranches.length; i++) {
                
                elementLink = elementMap.get(i);
                for (index = i; elementLink == null && index < 100; index++, elementLink = elementMap.get(index)) {
                }

                if (elementLink != null && siblingPrev != null && elementLink != siblingPrev) {
                    siblingPrev.setNextSiblingLink(elementLink);
                    elementLink.setPreviousSiblingLink(siblingPrev);
                }

                siblingPrev = elementLink;
                if (siblingPrev != null) {
                    // Clearing the next sibling ends the chain at the last head placed.
                    siblingPrev.setNextSiblingLink(null);
                }

            }

        }
        
    }
	
	/**
	 * Mirror of moveBranchUp: swaps with the branch in the next lower slot; the first slot, or a
	 * branch not found, stays put.
	 */
	public void moveBranchDown(BranchObject downBranch) {

		for (int i = 1; i < m_childBranches.length; i++) {
			if (m_childBranches[i] == downBranch) {
				BranchObject swapBranch = (BranchObject)m_childBranches[i - 1];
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
	 * Moves the elements of branch oldName onto the branch that already carries newName. Only the
	 * chains reached by next and sibling links are scanned, not nested children. If no branch is
	 * named newName, nothing changes.
	 */
	public void renameBranch(String newName, String oldName) {

		ArrayList<IElementLink> elements = new ArrayList<IElementLink>();
        IElementLink elementLink = getNestedLink();
        IElementLink siblingLink = null;
        if (elementLink != null) {
            siblingLink = elementLink.getNextSiblingLink();
        }

        while (elementLink != null) {
			if (elementLink.getBranchName().equals(oldName)) {
				elements.add(elementLink);
			}
			if (elementLink.getNextLink() != null) {
                elementLink = elementLink.getNextLink();
            } else {
                elementLink = siblingLink;
                if (siblingLink != null) {
                    siblingLink = siblingLink.getNextSiblingLink();
                }
            }
        }
        
        
		IBranchLink[] branchComponents = getElementBranches();

		// Null slots and branches without a stored name are skipped.
		for (IBranchLink branchComponent : branchComponents) {
			if (branchComponent != null && branchComponent.getScriptBranch() != null &&
					branchComponent.getScriptBranch().getName() != null &&
					branchComponent.getScriptBranch().getName().equals(newName)) {

				for (IElementLink element : elements) {

					element.setBranch(branchComponent.getScriptBranch());
					element.setBranchName(newName);

				}
			}
		}
	}

	/**
	 * Checks the helpers in the order fixed, conditional, dataset and returns true on the first
	 * match; it returns false if none matches or all are null.
	 */
	public boolean containsVariable(String variable) {

		boolean found = false;

        if (m_helperLoopFixed != null) {
            found = m_helperLoopFixed.containsVariable(variable);
            if (found) {
                return found;
            }            
        }

        if (m_helperLoopConditional != null) {
            found = m_helperLoopConditional.containsVariable(variable);
            if (found) {
                return found;
            }
        }

        if (m_helperLoopDataset != null) {
            found = m_helperLoopDataset.containsVariable(variable);
            if (found) {
                return found;
            }
        }

        return found;

	}


	/**
	 * Renames in every present helper, not only the active one.
	 */
	public void renameVariable(String variable, String replace) {

        if (m_helperLoopFixed != null) {
            m_helperLoopFixed.renameVariable(variable, replace);
        }

        if (m_helperLoopConditional != null) {
            m_helperLoopConditional.renameVariable(variable, replace);
        }

        if (m_helperLoopDataset != null) {
            m_helperLoopDataset.renameVariable(variable, replace);
        }

	}


	/**
	 * Returns the internal array itself: moves swap its entries in place, while adding or removing
	 * a branch replaces the array.
	 */
	public IBranchLink[] getElementBranches() {
		return m_childBranches;
	}


	/**
	 * A helper whose child node is missing is set to null, so loading replaces the helper set
	 * rather than merging into it.
	 */
	public void fromDataNode(DataNode dataNode) {

		m_activeLoopHelper = dataNode.getString("ActiveLoopHelper");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");

		DataNode helpHelperLoopFixed = dataNode.findChild("helper", "HelperLoopFixed");
		if (helpHelperLoopFixed != null) {
			getAlwaysHelperLoopFixed();
			m_helperLoopFixed.fromDataNode(helpHelperLoopFixed);
		} else {
			m_helperLoopFixed = null;
		}
		DataNode helpHelperLoopConditional = dataNode.findChild("helper", "HelperLoopConditional");
		if (helpHelperLoopConditional != null) {
			getAlwaysHelperLoopConditional();
			m_helperLoopConditional.fromDataNode(helpHelperLoopConditional);
		} else {
			m_helperLoopConditional = null;
		}
		DataNode helpHelperLoopDataset = dataNode.findChild("helper", "HelperLoopDataset");
		if (helpHelperLoopDataset != null) {
			getAlwaysHelperLoopDataset();
			m_helperLoopDataset.fromDataNode(helpHelperLoopDataset);
		} else {
			m_helperLoopDataset = null;
		}

	}


    /**
     * Own fields and the backing script element are loaded first, because the branches are read
     * from that element; with recurse, the branch array is rebuilt and each branch parses its own
     * data.
     */
    public void fromDataNode(DataNode dataNode, boolean recurse) {

    	int iBranch;
        ScriptBranchComponent[] branches;
        BranchLoop newBranch;
        
    	fromDataNode(dataNode);
    	m_scriptElement.fromDataNode(dataNode);

    	if (recurse) {
            branches = m_scriptElement.getScriptBranchs();
            m_childBranches = new IBranchLink[branches.length];
            for (iBranch = 0; iBranch < branches.length; iBranch++ ) {
                if (branches[iBranch].getType().equals("BranchLoop")) {
                    newBranch = new BranchLoop(this, branches[iBranch], true);
                    if (newBranch.getPosition() < m_childBranches.length) {
                        m_childBranches[newBranch.getPosition()] = newBranch;
                    }
                }
            }
    	}

    }
    
    
	/**
	 * Builds a command node named AdvancedLoop; branches are not included.
	 */
	public DataNode toDataNode() {

		DataNode dataNode = new DataNode("command");
		dataNode.setName("AdvancedLoop");

		return toDataNode(dataNode);

	}

	public DataNode toDataNode(DataNode dataNode) {

        // The wrapper's data is copied in only when there is no underlying stored script element.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null) {
            getScriptElement().toDataNode(dataNode);            
        }

		dataNode.putString("ActiveLoopHelper", m_activeLoopHelper);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

		if (m_helperLoopFixed != null) {
			dataNode.addChild(m_helperLoopFixed.toDataNode());
		}
		if (m_helperLoopConditional != null) {
			dataNode.addChild(m_helperLoopConditional.toDataNode());
		}
		if (m_helperLoopDataset != null) {
			dataNode.addChild(m_helperLoopDataset.toDataNode());
		}

		return dataNode;

	}
	
	/**
	 * Passes recursive to the helpers and, when it is true, also adds one child node per branch.
	 */
	public DataNode toDataNode(boolean recursive) {

		DataNode dataNode = new DataNode("command");
		dataNode.setName("AdvancedLoop");

		return toDataNode(dataNode, recursive);

	}

	public DataNode toDataNode(DataNode dataNode, boolean recursive) {

        if (getScriptElement() != null && getScriptElement().getScriptElement() == null) {
            getScriptElement().toDataNode(dataNode);            
        }		

		dataNode.putString("ActiveLoopHelper", m_activeLoopHelper);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

		if (m_helperLoopFixed != null) {
			dataNode.addChild(m_helperLoopFixed.toDataNode(recursive));
		}
		if (m_helperLoopConditional != null) {
			dataNode.addChild(m_helperLoopConditional.toDataNode(recursive));
		}
		if (m_helperLoopDataset != null) {
			dataNode.addChild(m_helperLoopDataset.toDataNode(recursive));
		}

		// Branch nodes follow the helper nodes, in slot order.
		if (recursive) {
			for(IBranchLink branch : m_childBranches) {
				dataNode.addChild(((BranchObject)branch).toDataNode(recursive));
			}
		}

		return dataNode;

	}
	
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
	

}
