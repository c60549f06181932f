/*
 * Models a wait-event command whose nested elements hang off branches: BranchWaitEvent branches
 * plus a timeout branch that getAlwaysBranchTimeout finds or creates. m_childBranches holds the
 * branches indexed by position, and growBranches, removeBranch and the two move methods keep each
 * branch's position equal to its array index. The nested elements form a chain of sibling lists
 * starting at m_nestedElement, one list per branch, and setupElements relinks that chain in
 * branch-position order after each reorder or removal. removeBranch gathers every element under
 * the removed branch through deleteBranchElements and deleteElement, deletes them, then deletes
 * the branch's script branch. Serialization writes timeout, checkpoint and comment, and with
 * recursion one child node per branch.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitEvent;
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

/**
*  The AdvancedWaitEvent class is the script editor element for the AdvancedWaitEvent 
*  command, with event branches and a timeout branch.
*/
public class AdvancedWaitEvent extends ElementVisual {
	
	/**
	 * Static and shared by every instance, so changing the array returned by getVisisbleFields
	 * affects all AdvancedWaitEvent elements.
	 */
	public static String[] s_visibleFields = { "Timeout", "CheckPoint", "Comment" } ;


	//Data Members of the class
	double m_timeout = 30;
	boolean m_isCheckPoint = true;
	String m_comment = "";
	
	/**
	 * Slot i holds the branch whose position is i; a slot may stay null when loading skips a
	 * branch.
	 */
	IBranchLink[] m_childBranches = new IBranchLink[0];	
	
	
	public AdvancedWaitEvent( MetaScriptModel msModel, ScriptComponent tnComponent, boolean parseXMLData ) {
		super(msModel, tnComponent );		
	
		//Create all nodes for this componentNode
		ScriptBranchComponent[] branches = tnComponent.getScriptBranchs();
		// Each branch goes into the slot named by its own position, not by loop order: components
		// with positions 2, 0, 1 fill the array as [pos0, pos1, pos2]. A component of any other
		// type, or with a position at or beyond the length, leaves its slot null.
		m_childBranches = new IBranchLink[branches.length];
		for(int iBranch = 0; iBranch < branches.length; iBranch++) {
			if( branches[iBranch].getType().equals("BranchWaitEvent") ) {
				BranchWaitEvent newBranch = new BranchWaitEvent( this, branches[iBranch], parseXMLData );
				if(newBranch.getPosition() < m_childBranches.length) { m_childBranches[newBranch.getPosition()] = newBranch; }				
			} 
			
			if( branches[iBranch].getType().equals("BranchTimeout") ) {
				BranchTimeout newBranch = new BranchTimeout( this, branches[iBranch], parseXMLData );
				if(newBranch.getPosition() < m_childBranches.length) { m_childBranches[newBranch.getPosition()] = newBranch; }				
			}
		}
		
		if( parseXMLData ) { fromScriptElement(); }
		if( m_scriptDisplay != null ) { initDisplayInfo(true); }
	}
	
	public AdvancedWaitEvent( MetaScriptModel msModel, ScriptElement tnComponent, boolean parseXMLData ) {
		super(msModel, tnComponent );
		
		//Create all nodes for this componentNode
		ScriptBranch[] scriptBranches = tnComponent.getScriptBranchs();
		// Each ScriptBranch is wrapped in a ScriptBranchComponent so the same placement loop as
		// the other constructor can run.
		ScriptBranchComponent[] branches = new ScriptBranchComponent[scriptBranches.length];
		for( int i = 0; i < branches.length; i++ ) {
			branches[i] = new ScriptBranchComponent(scriptBranches[i]);
		}

		m_childBranches = new IBranchLink[branches.length];
		for(int iBranch = 0; iBranch < branches.length; iBranch++) {
			if( branches[iBranch].getType().equals("BranchWaitEvent") ) {
				BranchWaitEvent newBranch = new BranchWaitEvent( this, branches[iBranch], parseXMLData );
				if(newBranch.getPosition() < m_childBranches.length) { m_childBranches[newBranch.getPosition()] = newBranch; }				
			} 
			
			if( branches[iBranch].getType().equals("BranchTimeout") ) {
				BranchTimeout newBranch = new BranchTimeout( this, branches[iBranch], parseXMLData );
				if(newBranch.getPosition() < m_childBranches.length) { m_childBranches[newBranch.getPosition()] = newBranch; }				
			}
		}		
		
		if( parseXMLData ) { fromScriptElement(); }
		if( m_scriptDisplay != null ) { initDisplayInfo(true); }
	}	
	
	public AdvancedWaitEvent( MetaScriptModel msModel ) {
		super(msModel, "AdvancedWaitEvent");
		// A new element always starts with one timeout branch at position 0, and toScriptBranch
		// runs on it before toScriptElement.
		getAlwaysBranchTimeout().toScriptBranch();
		toScriptElement();
	}	

	
	public boolean supportsChildren() { return true; }
	public boolean supportsReturn() { return false; }		
	
	public double getTimeout() {
		return m_timeout;
	}
	
	public void setTimeout( double newValue ) {
		m_timeout = newValue;
	}
	
	public boolean getCheckPoint() {
		return this.m_isCheckPoint;
	}
	
	public void setCheckPoint( boolean newValue ) {
		this.m_isCheckPoint = newValue;
	}
	
	public String getComment() {
		return m_comment;
	}
	
	public void setComment( String newValue ) {
		m_comment = newValue;
	}	
	
		
	
	public BranchWaitEvent growBranchWaitEvent( String branchName ) {
		// toScriptBranch is called before the branch is appended, and the branch takes the next
		// free position.
		BranchWaitEvent newBranch = new BranchWaitEvent( this, "BranchWaitEvent", branchName );
		newBranch.toScriptBranch();
		growBranches( newBranch );
		return newBranch;
	}
	
	/**
	 * Returns the first timeout branch in array order. When none exists, it creates one named
	 * "Timeout" and appends it without calling toScriptBranch; the no-argument constructor calls
	 * it on the result.
	 */
	public BranchTimeout getAlwaysBranchTimeout() {
		BranchTimeout returnBranch = null;
		for( int iBranch = 0; iBranch < m_childBranches.length; iBranch++) {
			if( m_childBranches[iBranch] instanceof BranchTimeout ) {
				returnBranch = (BranchTimeout) m_childBranches[iBranch];
				break;
			}
		}
		
		if(returnBranch == null) {
			returnBranch = new BranchTimeout( this, "BranchTimeout", "Timeout" );
			growBranches( returnBranch );
		}		
		
		return returnBranch;
	}
	
	
	/**
	 * Copies the array one slot larger and sets the new branch's position to its index: with two
	 * branches, the new one lands at index 2 with position 2.
	 */
	private void growBranches( BranchObject newBranch ) {
		IBranchLink[] oldArray = m_childBranches;
		m_childBranches = new IBranchLink[oldArray.length + 1];
		for(int i = 0; i < oldArray.length; i++) {
			m_childBranches[i] = oldArray[i];
		}
		m_childBranches[oldArray.length] = newBranch;
		newBranch.setPosition(oldArray.length);
	}
	
	
	/**
	 * Expects oldBranch to be present. Branches after it shift down one slot and take the new
	 * index as their position: removing B from [A, B, C] leaves [A, C] with C at position 1.
	 */
	public void removeBranch( BranchObject oldBranch ) {
		IBranchLink[] oldArray = m_childBranches;
		m_childBranches = new IBranchLink[oldArray.length - 1];
		
		boolean foundBranch = false;
		for(int i = 0; i < oldArray.length; i++) {
			if(oldArray[i] == oldBranch) { 
				foundBranch = true; 
			} else if( foundBranch ) {
				m_childBranches[i - 1] = oldArray[i];
				((BranchObject)m_childBranches[i - 1]).setPosition((i - 1));
			} else if(i < m_childBranches.length) {
				m_childBranches[i] = oldArray[i];
			}	
		}
		
		
		//Get Deleted Branch Link from script model and set within nested link
		IElementLink nextSibling = null;
		boolean deleteNestedElement = false;
		// If the first nested element belongs to the removed branch, its next sibling is saved
		// first so the chain head can move there after deletion.
		if( m_nestedElement != null && m_nestedElement.getBranchName().equals(oldBranch.getScriptBranch().getName()) ) {
			nextSibling = m_nestedElement.getNextSiblingLink();
			deleteNestedElement = true;
		} 
		// Elements are gathered and deleted before the script branch itself is deleted.
		deleteBranchElements( oldBranch );
		
		
		//Delete model element and make sure script has a hook to next element
		oldBranch.getScriptBranch().delete();
		if( deleteNestedElement ) {
			m_nestedElement = (ElementVisual)nextSibling;
		}
		// Relinks the remaining branch chains by their updated positions.
		setupElements();
	}
	
	
	private void deleteBranchElements( BranchObject oldBranch ) {
		// Walks each branch's list through getNextLink, then jumps to the next sibling list. Only
		// elements whose branch name matches the removed branch are deleted.
		IElementLink elementLink = m_nestedElement;

		IElementLink nextSibling = null;
		if(m_nestedElement != null) {
			nextSibling = m_nestedElement.getNextSiblingLink();
		}
		
		//Traverse nested nodes and remove
		IElementLink tmpLink;
		while( elementLink != null) {
			if( elementLink.getBranchName().equals(oldBranch.getScriptBranch().getName()) ) {
				//Move pointer forward
				tmpLink = elementLink.getNextLink();

				//Delete the branch element
				ArrayList<IElementLink> allChildren = new ArrayList<IElementLink>();
				deleteElement( elementLink, allChildren );
				// The matching element is added after its descendants, so it is deleted last.
				allChildren.add(elementLink);
				for( IElementLink child : allChildren ) {
					// Elements with an underlying script element delete it directly; the rest are
					// removed through the model's MetaDBControl.
					if( child.getScriptElement() != null && child.getScriptElement().getScriptElement() != null  ) {
						child.getScriptElement().getScriptElement().delete();
					} else {
						m_metaScriptModel.getMetaDBControl().deleteElement((ElementVisual)child);						
					}
				}

				//Continue from the saved next link
				elementLink = tmpLink;	
			} else {
				//Move pointer forward
				if( elementLink != null ) { elementLink = elementLink.getNextLink(); }
			}
			
			//Bump pointer to next nested list if at end of current list
			if( elementLink == null ) { 
				elementLink = nextSibling; 
				if( elementLink != null) {
					nextSibling = elementLink.getNextSiblingLink();
				}
			}
		}		 
	}	
	
	/**
	 * Only collects, it does not delete: every element below elementLink is added to allChildren,
	 * descendants before their parent. Already-collected elements and lists larger than 1000 end
	 * the recursion early.
	 */
	private void deleteElement( IElementLink elementLink, ArrayList<IElementLink> allChildren ) {
		//Safety to ensure recursion does not over run stack
		if( allChildren.contains(elementLink) || allChildren.size() > 1000 ) { 
			return; 
		}
		
		
		//Get the nested and sibling nodes of the current element
		IElementLink tmpLink = elementLink.getNestedLink();
		IElementLink siblingLink = null;
		// An element with no nested link contributes nothing.
		if(tmpLink == null) { return; }
		siblingLink = tmpLink.getNextSiblingLink();		
		
		
		//Iterate through all sub-elements deleting each
		while( tmpLink != null) {
			//Delete Sub-Children 
			if( tmpLink.getNestedLink() != null) { deleteElement( tmpLink, allChildren ); }
			allChildren.add(tmpLink);
			
			//Iterate next node
			tmpLink = tmpLink.getNextLink();
			
			//Bump pointer to next sibling if no other nodes in node
			if( tmpLink == null ) { 
				tmpLink = siblingLink; 
				if(siblingLink != null) { siblingLink = siblingLink.getNextSiblingLink(); }
			}
		}
	}
	
	
	
	public void moveBranchUp( BranchObject upBranch ) {
		// Swaps the branch with the one at the next index (i + 1) and exchanges their positions:
		// with [A, B], moving A gives [B, A] with B at 0. The last branch is never matched, so
		// calling this on it changes nothing.
		for(int i = 0; i < m_childBranches.length - 1; i++) {
			if(m_childBranches[i] == upBranch) { 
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
	 * Rebuilds the sibling chain from a map of branch position to the first element of that
	 * branch; if two chains report the same position, the later one wins.
	 */
	private void setupElements() {
		//Create a map of branch positions and associated nested link
		IElementLink elementLink;
		HashMap<Integer, IElementLink> elementMap = new HashMap<Integer, IElementLink>();
		if(m_nestedElement != null) {			
			elementLink = m_nestedElement;
			while( elementLink != null ) {
				elementMap.put(elementLink.getBranch().getBranchPosition(), elementLink);	
				elementLink = elementLink.getNextSiblingLink();
			}
		}
		
		
		//Loop through all branches and get element from map
		int index;
		
		//Create the top nested and sibling siblings
		elementLink = elementMap.get(0);
		// The head is the chain with the lowest position from 0 up to 100, and only the head gets
		// this element as parent link.
		for(index = 0; elementLink == null && index < 100; index++) { elementLink = elementMap.get(index + 1); }
		if(elementLink != null) {
			m_nestedElement = (ElementVisual)elementLink;
			m_nestedElement.setNextSiblingLink(null);
			m_nestedElement.setParentLink(this);
			IElementLink siblingPrev = m_nestedElement;
			
			// The head never keeps a previous sibling.
			if(siblingPrev != null) { siblingPrev.setPreviousSiblingLink(null); }	
			
			
			//Create the linked list of siblings
			for(int i = 1; i < m_childBranches.length; i++) {
				// For each later position it takes that chain or the next higher one present. With
				// three branches and chains only at positions 0 and 2, position 1 finds chain 2
				// and links it after chain 0, and position 2 finds chain 2 again, which is not
				// relinked to itself.
				elementLink = elementMap.get(i);
				for(index = i; elementLink == null && index < 100; index++) { elementLink = elementMap.get(index + 1); }
				
				
				if(elementLink != null && siblingPrev != null && elementLink != siblingPrev) {
					siblingPrev.setNextSiblingLink(elementLink);
					elementLink.setPreviousSiblingLink(siblingPrev);
				} 
				siblingPrev = elementLink;
				
				if( siblingPrev != null ) {
					// Clears the next link of the newest tail so the chain ends there unless a
					// later iteration extends it.
					siblingPrev.setNextSiblingLink(null);
				}
			}
			
		}		
	}
	
	
	public void moveBranchDown( BranchObject downBranch ) {
		// Swaps the branch with the one at the previous index and exchanges their positions; the
		// branch at index 0 is never matched.
		for(int i = 1; i < m_childBranches.length; i++) {
			if(m_childBranches[i] == downBranch) { 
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
	
	
	public void renameBranch(String newName, String oldName) {
		//Get all children that match branch and reset it.
		ArrayList<IElementLink> elements = new ArrayList<IElementLink>();
		IElementLink elementLink = getNestedLink();

		IElementLink siblingLink = null;
		if( elementLink != null ) {
			siblingLink = elementLink.getNextSiblingLink();
		}
		
		while( elementLink != null) {
			// Collects elements across every branch list, moving to the next sibling list when a
			// list ends.
			if( elementLink.getBranchName().equals(oldName) ) { elements.add(elementLink); }
			if( elementLink.getNextLink() != null ) {
				elementLink = elementLink.getNextLink();
			} else {
				elementLink = siblingLink;
				if( elementLink != null ) {
					siblingLink = elementLink.getNextSiblingLink();
				}
			}			
		}
		
		IBranchLink[] allBranches = getElementBranches();
		// If several branches carry newName, the last one wins; if none does, the collected
		// elements are left unchanged.
		for( IBranchLink branch : allBranches ) {
			if( branch != null && branch.getScriptBranch() != null && branch.getScriptBranch().getName() != null && branch.getScriptBranch().getName().equals(newName) ) {
				for( IElementLink element : elements ) {
					element.setBranch( branch.getScriptBranch() );	
					element.setBranchName(newName);
				}
			}
		}
	}

	/**
	 * Always false and renameVariable does nothing, so variable passes never change this element's
	 * fields.
	 */
	public boolean containsVariable( String variable ) {
		return false;
	}
	
	public void renameVariable( String variable, String replace ) {
	}

	
	public IBranchLink[] getElementBranches() { return m_childBranches; }	

	
	
	public void fromDataNode( DataNode dataNode ) {
		m_timeout = dataNode.getDouble( "Timeout" );
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
	}
	
	public void fromDataNode( DataNode dataNode, boolean recurse ) {
		fromDataNode( dataNode );
		// m_scriptElement is refreshed first so its branches can be read below.
		m_scriptElement.fromDataNode(dataNode);
		
		// Only with recurse are the branches rebuilt, using the constructors' placement rules and
		// always parsing branch data; otherwise m_childBranches stays as it was.
		if(recurse) {		
			//Create all nodes for this componentNode
			ScriptBranchComponent[] branches = m_scriptElement.getScriptBranchs();
			m_childBranches = new IBranchLink[branches.length];
			for(int iBranch = 0; iBranch < branches.length; iBranch++) {
				if( branches[iBranch].getType().equals("BranchWaitEvent") ) {
					BranchWaitEvent newBranch = new BranchWaitEvent( this, branches[iBranch], true );
					if(newBranch.getPosition() < m_childBranches.length) { m_childBranches[newBranch.getPosition()] = newBranch; }				
				} 
				
				if( branches[iBranch].getType().equals("BranchTimeout") ) {
					BranchTimeout newBranch = new BranchTimeout( this, branches[iBranch], true );
					if(newBranch.getPosition() < m_childBranches.length) { m_childBranches[newBranch.getPosition()] = newBranch; }				
				}
			}
			
			
		}
	}
	
	public DataNode toDataNode() {
		DataNode dataNode = new DataNode( "command" );
		dataNode.setName("AdvancedWaitEvent");		
		return toDataNode(dataNode);
	}
	
	/**
	 * This variant never writes branch nodes, whatever the branches hold.
	 */
	public DataNode toDataNode( DataNode dataNode ) {
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null) {
			getScriptElement().toDataNode( dataNode );
		}			
		
		dataNode.putDouble("Timeout", this.m_timeout);
		dataNode.putBool("CheckPoint", this.m_isCheckPoint);
		dataNode.putString("Comment", this.m_comment);
		
		return dataNode;
	}	
	
	public DataNode toDataNode( boolean recursive ) {
		DataNode dataNode = new DataNode( "command" );
		dataNode.setName("AdvancedWaitEvent");		
		return toDataNode(dataNode, recursive);
	}
	
	public DataNode toDataNode( DataNode dataNode, boolean recursive ) {
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null) {
			getScriptElement().toDataNode( dataNode );
		}			
		
		dataNode.putDouble("Timeout", this.m_timeout);
		dataNode.putBool("CheckPoint", this.m_isCheckPoint);
		dataNode.putString("Comment", this.m_comment);
		
		// Branch nodes are written in array order, which is position order; each slot is cast to
		// BranchObject.
		if(recursive) {
			for(IBranchLink branch : m_childBranches) {	
				dataNode.addChild(((BranchObject)branch).toDataNode(recursive));
			}
		}
		
		return dataNode;
	}	
	
	
	public String[] getVisisbleFields() { return s_visibleFields; }		

}
