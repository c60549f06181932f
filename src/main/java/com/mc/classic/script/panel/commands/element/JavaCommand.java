package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchWaitAudio;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitState;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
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
import java.util.Iterator;

/**
 * Script element for a Java code step that can also own wait branches (image, text, audio, state),
 * kept in m_childBranches in branch-position order.
 */
public class JavaCommand extends ElementVisual
{
	/**
	 * Property names shown for this element; they match the keys read and written by fromDataNode
	 * and toDataNode.
	 */
	static public String[] s_visibleFields = {"Code", "Valid", "CheckPoint", "Comment"};

	String m_code = "";
	boolean m_valid = false;
	
	boolean m_isCheckPoint = false;
	String m_comment = "";

	/**
	 * Wait branches indexed by each branch's position, so slot i always holds the branch whose
	 * getPosition() is i.
	 */
	IBranchLink [] m_childBranches = new IBranchLink[0];
	

	/**
	 * Constructor
	 * @param metaScriptModel
	 * @param scriptComponent
	 * @param parseXMLData
	 */
	public JavaCommand(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
	{
		super(metaScriptModel, scriptComponent);
		ScriptBranchComponent[] branches = scriptComponent.getScriptBranchs();
		// The array is sized from the branch count, but each branch goes into the slot given by
		// its stored position, not its list order.
		m_childBranches = new IBranchLink[branches.length];

		for(int iBranch=0; iBranch<branches.length; iBranch++)
		{
			// Only these four type names create a branch; any other type leaves its slot null.
			if (branches[iBranch].getType().equals("BranchWaitImage"))
			{
				BranchWaitImage newBranch = new BranchWaitImage(this, branches[iBranch], parseXMLData);
				// A stored position at or beyond the branch count is dropped, leaving that branch
				// out of the array.
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitText"))
			{
				BranchWaitText newBranch = new BranchWaitText(this, branches[iBranch], parseXMLData);	
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitAudio"))
			{
				BranchWaitAudio newBranch = new BranchWaitAudio(this, branches[iBranch], parseXMLData);	
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}			
			if (branches[iBranch].getType().equals("BranchWaitState"))
			{
				BranchWaitState newBranch = new BranchWaitState(this, branches[iBranch], parseXMLData);	
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
	
		}

		// Properties are read only after the branches exist, so the element data is applied to a
		// fully built command.
		if (parseXMLData)
		{
			fromScriptElement();
		}
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}

	
	/**
	 * Constructor
	 * @param metaScriptModel
	 * @param scriptElement
	 * @param parseXMLData
	 */
	public JavaCommand(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
	{
		super(metaScriptModel, scriptElement);
		// The raw branches are wrapped as components first, so the same placement logic as the
		// other constructor can be used.
		ScriptBranch [] scriptBranches = scriptElement.getScriptBranchs();
		ScriptBranchComponent [] branches = new ScriptBranchComponent[scriptBranches.length];
		for (int i=0; i<branches.length; i++)
			branches[i] = new ScriptBranchComponent(scriptBranches[i]);
		m_childBranches = new IBranchLink[branches.length];

		for(int iBranch=0; iBranch<branches.length; iBranch++)
		{
			if (branches[iBranch].getType().equals("BranchWaitImage"))
			{
				BranchWaitImage newBranch = new BranchWaitImage(this, branches[iBranch], parseXMLData);
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitText"))
			{
				BranchWaitText newBranch = new BranchWaitText(this, branches[iBranch], parseXMLData);	
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitAudio"))
			{
				BranchWaitAudio newBranch = new BranchWaitAudio(this, branches[iBranch], parseXMLData);	
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}
			if (branches[iBranch].getType().equals("BranchWaitState"))
			{
				BranchWaitState newBranch = new BranchWaitState(this, branches[iBranch], parseXMLData);	
				if (newBranch.getPosition() < m_childBranches.length)
					m_childBranches[newBranch.getPosition()] = newBranch;
			}

		}

		if (parseXMLData)
			fromScriptElement();
		if (m_scriptDisplay != null)
			initDisplayInfo(true);
	}

	
	/**
	 * Constructor
	 * @param metaScriptModel
	 */
	public JavaCommand(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "JavaCommand");
		// A newly created command writes its default values straight into its script element.
		toScriptElement();
	}
	
	
	/**
     * This function returns true if this class supports nesting.
	 * @see com.mc.script.IElementLink#supportsChildren()
	 */
    @Override
    public boolean supportsChildren()
    {
    	// Nested elements hang off the wait branches instead, so the command itself takes no
    	// direct children.
    	return false;
    }

    
    /**
     * This function returns true if this class supports a return.
	 * @see com.mc.script.IElementLink#supportsReturn()
	 */
    @Override
    public boolean supportsReturn()
    {
    	return false;
    }
	
    
    /**
	 * @return Returns the code.
	 */
	public String getCode()
	{
		return m_code;
	}
	
	
	/**
	 * @param newValue The code to set.
	 */
	public void setCode(String newValue)
	{
		m_code = newValue;
	}
	
	
	/**
	 * @return Returns the valid flag.
	 */
	public boolean getValid()
	{
		return m_valid;
	}
	
	
	/**
	 * @param newValue The valid flag to set.
	 */
	public void setValid(boolean newValue)
	{
		m_valid = newValue;
	}
	
	
	/**
	 * @return Returns the checkpoint variable.
	 */
	@Override
	public boolean getCheckPoint()
	{
		return m_isCheckPoint;
	}
	
	
	/**
	 * @param newValue Sets whether this is a checkpoint
	 */
	@Override
	public void setCheckPoint(boolean newValue)
	{
		m_isCheckPoint = newValue;
	}
	
	
	/**
	 * @return Returns the comment variable.
	 */
	@Override
	public String getComment()
	{
		return m_comment;
	}
	
	
	/**
	 * @param newValue Sets the user comment
	 */
	@Override
	public void setComment(String newValue)
	{
		m_comment = newValue;
	}



	/**
	 * This function adds a new branch to this command
	 * @param branchName
	 * @return BranchWaitImage
	 */
	public BranchWaitImage growBranchWaitImage(String branchName) 
	{
		// The branch is written to its script branch before it is appended, so it already has a
		// backing branch when its position is set.
		BranchWaitImage newBranch = new BranchWaitImage(this, "BranchWaitImage", branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}
	

	/**
	 * This function adds a new branch to this command
	 * @param branchName
	 * @return BranchWaitText
	 */
	public BranchWaitText growBranchWaitText(String branchName) 
	{
		BranchWaitText newBranch = new BranchWaitText(this, "BranchWaitText", branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}

	
	/**
	 * This function adds a new branch to this command
	 * @param branchName
	 * @return BranchWaitAudio
	 */
	public BranchWaitAudio growBranchWaitAudio(String branchName) 
	{
		BranchWaitAudio newBranch = new BranchWaitAudio(this, "BranchWaitAudio", branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}
	
	
	/**
	 * This function adds a new branch to this command
	 * @param branchName
	 * @return BranchWaitState
	 */
	public BranchWaitState growBranchWaitState(String branchName)
	{
		BranchWaitState newBranch = new BranchWaitState(this, "BranchWaitState", branchName);
		newBranch.toScriptBranch();
		growBranches(newBranch);
		return newBranch;
	}
	
	
	/**
	 * This function adds this branch to the array of branches
	 * @param newBranch
	 */
	private void growBranches(BranchObject newBranch)
	{
		// Appends the branch at the end and gives it that index as its position, keeping slot i
		// equal to position i. For example, with 2 branches the new one goes to slot 2 and gets
		// position 2.
		IBranchLink[] oldArray = m_childBranches;

		m_childBranches = new IBranchLink[oldArray.length + 1];
		for (int i=0; i<oldArray.length; i++)
			m_childBranches[i] = oldArray[i];

		m_childBranches[oldArray.length] = newBranch;
		newBranch.setPosition(oldArray.length);
	}


	/**
	 * This function removes this branch from the branch array on this command
	 * @param oldBranch
	 */
	public void removeBranch(BranchObject oldBranch)
	{
		// Removes the branch, then deletes every element nested under it and relinks the remaining
		// elements.
		IBranchLink[] oldArray = m_childBranches;

		// The array shrinks by one. Branches before the removed one keep their slot; those after
		// it move down one and are renumbered. For example, removing B from [A,B,C] gives [A,C],
		// and C's position becomes 1.
		m_childBranches = new IBranchLink[oldArray.length - 1];
		boolean foundBranch = false;

		//delete this branch
		for (int i=0; i<oldArray.length; i++)
		{
			if (oldArray[i] == oldBranch)
				foundBranch = true;
			else
				if (foundBranch)
				{
					m_childBranches[i-1] = oldArray[i]; 
					((BranchObject)m_childBranches[i-1]).setPosition(i-1);
				}
				else
					if (i < m_childBranches.length)
						m_childBranches[i] = oldArray[i];
		}
		IElementLink nextSibling = null;
		boolean deleteNestedElement = false;

		//get the element that was saved to display
		if (m_nestedElement != null && m_nestedElement.getBranchName().equals(oldBranch.getScriptBranch().getName()))
		{
			nextSibling = m_nestedElement.getNextSiblingLink();
			deleteNestedElement = true;
		}
		
		//delete the nested elements in this branch
		deleteBranchElements(oldBranch);
		
		//then delete the scriptbranch
	    oldBranch.getScriptBranch().delete();

	    //put back the first nested element
	    if (deleteNestedElement)
		    m_nestedElement = (ElementVisual)nextSibling;
	    
	    //setup the nested elements again
	    setupElements();
	}

	
	/**
	 * This function deletes all nested elements in the given branch
	 * @param oldBranch
	 */
	private void deleteBranchElements(BranchObject oldBranch)
	{
		// walk the nested elements down each sibling path, deleting those in the branch
		IElementLink elementLink = m_nestedElement;
		IElementLink nextSibling = null;
		if (m_nestedElement != null)
			nextSibling = m_nestedElement.getNextSiblingLink();
		
		while (elementLink!=null)
		{
			if (elementLink.getBranchName().equals(oldBranch.getScriptBranch().getName()))
			{
				// The next link is read before deletion, because deleting the element may detach
				// it.
				IElementLink tmpLink = elementLink.getNextLink();
									
				ArrayList<IElementLink> allChildren = new ArrayList<IElementLink>(); 
			    // Collects everything nested below the element first, then adds the element
			    // itself, so children are deleted before their parent.
			    deleteElement(elementLink, allChildren);
			    allChildren.add(elementLink);

				// delete the collected elements
			    Iterator<IElementLink> iterChildren = allChildren.iterator(); 
				while (iterChildren.hasNext())
				{ 
				    IElementLink elementLink1 = iterChildren.next();
					// Elements backed by a stored script element delete that; the rest are removed
					// through the database control.
					if (elementLink1.getScriptElement() != null && 
					    elementLink1.getScriptElement().getScriptElement() != null)
						elementLink1.getScriptElement().getScriptElement().delete();
					else
						m_metaScriptModel.getMetaDBControl().deleteElement((ElementVisual)elementLink1);
				}
				
				elementLink = tmpLink;
			} 
			else if (elementLink != null)
				elementLink = elementLink.getNextLink();
			
			// When one chain ends, the walk continues with the next sibling chain, until no
			// siblings remain.
			if (elementLink == null)
			{
				elementLink = nextSibling;
				if (elementLink != null)
					nextSibling = elementLink.getNextSiblingLink();
			}
		}		
	}
	


	
	/**
	 * Collects all elements nested below the given element into allChildren
	 * @param elementLink 
	 * @param allChildren
	 */
	private void deleteElement(IElementLink elementLink, ArrayList<IElementLink> allChildren)
	{
		// Stops on an element already collected, or once more than 1000 are collected, so a cyclic
		// or very deep link structure cannot recurse forever.
		if (allChildren.contains(elementLink) || allChildren.size() > 1000)
			return;

		IElementLink tmpLink = elementLink.getNestedLink();
		IElementLink siblingLink = null;
		if (tmpLink == null)
			return;
		else
			siblingLink = tmpLink.getNextSiblingLink();
		
		// Walks the nested chain and its sibling chains the same way deleteBranchElements does,
		// recursing into any element that has its own nesting.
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
	
	
	
	/**
	 * This function is used to change the position of the branch
	 * @param upBranch
	 */
	public void moveBranchUp(BranchObject upBranch)
	{
		// Swaps the branch with the one in the next slot and exchanges their positions, so slot
		// order and position stay the same. A branch already in the last slot is left unchanged.
		for (int i=0; i<m_childBranches.length-1; i++)
		{
			if (m_childBranches[i] == upBranch)
			{
				BranchObject swapBranch = (BranchObject)m_childBranches[i+1];		

				int oldPosition = upBranch.getPosition();				
				upBranch.setPosition(swapBranch.getPosition());
				swapBranch.setPosition(oldPosition);
				
				m_childBranches[i] = swapBranch;
				m_childBranches[i+1] = upBranch;
				break;
			}
		}

		//refresh the elements
		setupElements();
    }
	

	/**
	 * This function is used to setup the elements based on their position in the branch
	 */
	private void setupElements()
	{
		// Nested sibling elements are keyed by their branch position. Two elements with the same
		// position keep only the last one.
		HashMap<Integer, IElementLink> elementMap = new HashMap<Integer, IElementLink>();
		//Loop through the nested elements and add them to the list
		if (m_nestedElement != null)
		{		
			for (IElementLink  elementLink = m_nestedElement; elementLink != null; elementLink = elementLink.getNextSiblingLink())
				elementMap.put(elementLink.getBranch().getBranchPosition(), elementLink);
		}
		
		//Loop through the first element to the last
		IElementLink elementLink = elementMap.get(0);
		int index = 0;
		// Finds the lowest occupied position. The scan stops after 100, so elements at higher
		// positions are never chosen as first.
		while (elementLink == null && index < 100)
		{
			index = index+1;
			elementLink = elementMap.get(index);
		}
		if (elementLink != null)
		{
			m_nestedElement = (ElementVisual)elementLink;
			// The first element becomes the head of the chain: it has no previous sibling, its
			// parent is this command, and its old next link is cleared before the chain is
			// rebuilt.
			m_nestedElement.setNextSiblingLink(null);
			m_nestedElement.setParentLink(this);
			IElementLink siblingPrev = m_nestedElement;
			if (siblingPrev != null)
				siblingPrev.setPreviousSiblingLink(null);
			for (int i=1; i<m_childBranches.length; i++)
			{
				elementLink = elementMap.get(i);
				index = i;
				// Each later slot takes the next occupied position at or above i. A repeated hit
				// on the current tail is skipped by the identity check below.
				while (elementLink == null && index < 100)
				{
					index = index+1;
					elementLink = elementMap.get(index);
				}
				//Link the previous with the current as a sibling
				if (elementLink != null)
				{
					if (siblingPrev != null && elementLink != siblingPrev)
					{
						siblingPrev.setNextSiblingLink(elementLink);
						elementLink.setPreviousSiblingLink(siblingPrev);
					}
					siblingPrev = elementLink;
					// The newest tail's next link is cleared so no stale sibling stays attached at
					// the end of the chain.
					if (siblingPrev != null)
						siblingPrev.setNextSiblingLink(null);
				}
			}		
		}
	}

	
	/**
	 * This function is used to change the position of the branch
	 * @param downBranch
	 */
	public void moveBranchDown(BranchObject downBranch)
	{
		// Swaps the branch with the one in the previous slot and exchanges their positions. A
		// branch in slot 0 is left unchanged.
		for (int i=1; i<m_childBranches.length; i++)
		{
			if (m_childBranches[i] == downBranch)
			{
				BranchObject swapBranch = (BranchObject)m_childBranches[i-1];		

				int oldPosition = downBranch.getPosition();				
				downBranch.setPosition(swapBranch.getPosition());
				swapBranch.setPosition(oldPosition);
				
				m_childBranches[i] = swapBranch;
				m_childBranches[i-1] = downBranch;
				break;
			}
		}

		//refresh the elements
		setupElements();
	}

	
	/**
	 * This function must rename all elements on this command that match the old branch name with the new one
	 * @param newName
	 * @param oldName
	 */
	public void renameBranch(String newName, String oldName) 
	{
		//First change the name on all the elements as well
		ArrayList<IElementLink> elements = new ArrayList<IElementLink>();
		// Gathers every element in the old branch by walking each chain through next links, then
		// moving on through sibling links.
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

		//Then rename all in the list
		IBranchLink [] allBranches = getUtilBranches();
		// Elements are reassigned to the branch whose script name already equals the new name, so
		// the branch must be renamed before this is called.
		for (IBranchLink branch: allBranches)
		{
			if (branch != null && branch.getScriptBranch() != null && branch.getScriptBranch().getName() != null) 
			{
				if (branch.getScriptBranch().getName().equals(newName))
				{
					Iterator<IElementLink> iterChildren = elements.iterator(); 
					while (iterChildren.hasNext())
					{ 
					    IElementLink element = iterChildren.next();			
						element.setBranch(branch.getScriptBranch());
						element.setBranchName(newName);
					}
				}
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.commands.element.ElementVisual#containsVariable(java.lang.String)
	 */
	@Override
	public boolean containsVariable(String variable)
	{
		// Code text is not scanned for variables, so the command never reports one.
		return false;
	}


	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.commands.element.ElementVisual#renameVariable(java.lang.String, java.lang.String)
	 */
	@Override
	public void renameVariable(String variable, String replace)
	{
		//do nothing, no variables here
	}
	
	
	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.commands.element.ElementVisual#getElementBranches()
	 */
	@Override
	public IBranchLink[] getElementBranches()
	{
		//return an array of size 0 since this command doesnt have any branches on it
		return new IBranchLink[0];
	}
	
	
	/**
	 * @return Returns the wait branches of this command.
	 */
	public IBranchLink[] getUtilBranches()
	{
		// Returns the live array rather than a copy, so changes made through it affect this
		// command.
		return m_childBranches;
	}
	
	
	/**
	 * Initializes this object using a data node. This should be called immediately after this 
	 * object has been constructed, and the passed in DataNode will be examined for values specific
	 * to this class.
	 * @param dataNode the node to pull values from
	 */
	@Override
	public void fromDataNode(DataNode dataNode)
	{
		// Reads the same four keys that toDataNode writes.
		m_code = dataNode.getString("Code");
		m_valid = dataNode.getBool("Valid");
		
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");

	}


	/**
	 * Initializes this object using a data node. This should be called immediately after
	 * this object has been constructed, and the data node will be examined for values and
	 * branch data.
	 * @param dataNode the node to pull values from
	 * @param recurse if this method should also rebuild the branches
	 */
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
		// The base script element reads its own data from the same node as these properties.
		m_scriptElement.fromDataNode(dataNode);

		if (recurse)
		{
			ScriptBranchComponent [] branches = m_scriptElement.getScriptBranchs();
			// Rebuilds the branches from the script element's stored branches, using the same
			// placement rules as the constructors and always parsing their data.
			m_childBranches = new IBranchLink[branches.length];

			for(int iBranch=0; iBranch<branches.length; iBranch++)
			{
				if (branches[iBranch].getType().equals("BranchWaitImage"))
				{
					BranchWaitImage newBranch = new BranchWaitImage(this, branches[iBranch], true);
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchWaitText"))
				{
					BranchWaitText newBranch = new BranchWaitText(this, branches[iBranch], true);	
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchWaitAudio"))
				{
					BranchWaitAudio newBranch = new BranchWaitAudio(this, branches[iBranch], true);	
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
				if (branches[iBranch].getType().equals("BranchWaitState"))
				{
					BranchWaitState newBranch = new BranchWaitState(this, branches[iBranch], true);	
					if (newBranch.getPosition() < m_childBranches.length)
						m_childBranches[newBranch.getPosition()] = newBranch;
				}
	
			}
		}
	}
	

	/**
	 * Converts and returns this object as a DataNode
	 * @return DataNode
	 */
	@Override
	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("JavaCommand");
		return toDataNode(dataNode);
	}

	
	/**
	 * Used to write this command to the given data node
	 * @param dataNode the node to write to
	 * @return DataNode node containing the elements properties
	 */
	public DataNode toDataNode(DataNode dataNode)
	{				
		// Base element data is written only when the script element has no stored element behind
		// it; otherwise the stored element is left as the source.
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

		dataNode.putString("Code", m_code);
		dataNode.putBool("Valid", m_valid);
		
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		
		return dataNode;
	}


	/**
	 * Converts and returns this object as a DataNode
	 * @return DataNode
	 */
	@Override
	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("command");
		dataNode.setName("JavaCommand");
		return toDataNode(dataNode, recursive);
	}

	
	/**
	 * Writes this command to the given data node and, if recursive, adds its branches as children.
	 * @param dataNode the node to write to
	 * @param recursive if the branches should be written as well
	 * @return DataNode the root node of the data
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
			getScriptElement().toDataNode(dataNode);

		dataNode.putString("Code", m_code);
		dataNode.putBool("Valid", m_valid);
		
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		
		if (recursive)
		{
			// Each branch is written as a child node in slot order. A null slot here would fail
			// the cast's method call.
			for (IBranchLink branch : m_childBranches)
				dataNode.addChild(((BranchObject)branch).toDataNode(recursive));
		}
		
		return dataNode;
	}
	
	
	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.commands.element.ElementVisual#getVisisbleFields()
	 */
	@Override
	public String[] getVisisbleFields() 
	{
		return s_visibleFields;
	}

}
