package com.mc.classic.script.editor.shared.recordplayback.script;

import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.IElementWithImage;
import com.mc.script.ScriptLink;
import com.mc.script.comparator.IElementLinkYComparator;
import com.mc.test.script.ScriptComponent;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Script link for record/playback scripts, where element order comes from recording order
 * (timestamp and add index) rather than from layout position.
 */
public class RecordPlaybackScriptLink extends ScriptLink {
	   /**
	   *  class constructor
	   */
	   public RecordPlaybackScriptLink(IElementLinkFactory elementFactory) {
	      super(elementFactory);
	      // The Y comparator orders links by add index, so "sorting by Y" here keeps recording
	      // order; every link must implement IElementWithImage or the cast fails.
	      m_elementLinkYComparator = new IElementLinkYComparator() { 

			public int compare(Object o1, Object o2) {
				IElementLink element1 = (IElementLink) o1;
				IElementLink element2 = (IElementLink) o2;
				// Subtraction gives the sign of the order; it assumes add indexes are small enough
				// that the difference cannot overflow an int.
				return ((IElementWithImage)element1).getAddIndex() - ((IElementWithImage)element2).getAddIndex();
			}
	    	};	      
	   }
	   /**
	   *  sort the script elements by timestamp and build the node list.
	   */
	   protected void buildSortedScriptElements() {

	      // sort the incoming elements by timestamp
	      ScriptElement [] elements = m_script.getScriptElements();

	      // Sorts the array returned by the script in place, so the caller's array order changes
	      // too; equal timestamps keep their relative order because Arrays.sort on objects is
	      // stable.
	      Arrays.sort(elements, new Comparator() {
	          public int compare(Object o1, Object o2) {
	              // Timestamps are ints, so two values far apart in sign can overflow and give the
	              // wrong order.
	              return ((ScriptElement)o1).getScriptElementTimestamp()
	                       - ((ScriptElement)o2).getScriptElementTimestamp();
	          }
		  });	      

	      for(int nIndex = 0, nSize = elements.length; nIndex < nSize; ++nIndex) {
	    	  m_allNodes.add(m_elementFactory.newIElementLink(new ScriptComponent(elements[nIndex])));
	      }

	      // The cached size must be set before updateNodeExtents and updateStartNode, which read
	      // m_allNodesSize rather than the list.
	      m_allNodesSize = m_allNodes.size();
	      updateNodeExtents();

	      m_startNode = null;
	      if(m_allNodes != null && m_allNodes.size() > 0) {

	         // Clear every flag first so exactly one element ends up marked as start node.
	         for (IElementLink currElement : m_allNodes) {
	            currElement.getScriptElement().setIsStartNode(false);
	         }

	         // get the top node in the sorted list as the starting node
	         m_startNode = m_allNodes.get(0);
	         m_startNode.getScriptElement().setIsStartNode(true);
	      }
		  else {
	         m_startNode = null;
	      }
	   }
	   /**
	   *  Reset the start node after a move. The start node for a script
	   *  is the first node in the sorted list.
	   */
	   @Override
	   public void updateStartNode() {

	      // With no nodes there is no start node; sortElementsByY is skipped so an empty list is
	      // never indexed.
	      if(m_allNodesSize <= 0)     
	         m_startNode = null;
	      else {
	         // sort the elements
	    	 sortElementsByY();

	         m_startNode = null;
	         // The size check above already ensures the list is non-empty here, so get(0) cannot
	         // fail when the list exists.
	         if(m_allNodes != null) {

				for (IElementLink currElement : m_allNodes) {
	                currElement.getScriptElement().setIsStartNode(false);
	             }

	              // get the top node in the sorted list as the starting node
	      		  m_startNode = m_allNodes.get(0);
	      		  m_startNode.getScriptElement().setIsStartNode(true);
	         }
			 else {
	           m_startNode = null;
	         }
	      }
	   }

	    /**
	    *  for the specified script, fill-in the order of the script as well as the children elements
	    *
	    *@param  script  script to sort and link
	    *@return         true if successful, otherwise false
	    */
	    public boolean sortlinkScript(Script script) {

	      if(script == null)
	          return false;

	      m_script = script;

	      sortlinkScriptHelper();

	      // Success is whatever the link steps leave in m_scriptLinkSuccess; this method never
	      // sets it itself.
	      return m_scriptLinkSuccess;
	    }

	    /**
	    *  helper method used by all the "sortlink" methods.
	    */
	    protected void sortlinkScriptHelper() {

	       // Order matters: old links are released before the node list is rebuilt, and linking
	       // needs the sorted list and start node built first.
	       freeResources();
	       buildSortedScriptElements();
	       linkElementsFromXY();
	    }
	    
	      /**
	      *  Fill-in all the previous and next pointers for a script.
	      */
		  protected void linkPrevNext() {

	         // Holds nodes in visit order; currX is the index of the last stored node, -1 before
	         // the first.
	         IElementLink [] xNodes = new IElementLink[m_allNodes.size()];
	         int currX = -1;

			for (IElementLink currNode : m_allNodes) {
	            // null-out the elements before we start
	            currNode.setNextLink(null);
	            currNode.setPreviousLink(null);
	            currNode.setParentLink(null);
	            currNode.setNestedLink(null);
	            currNode.setNextSiblingLink(null);
	            currNode.setPreviousSiblingLink(null);

	            currNode.getScriptElement().getScriptElementTimestamp();

	            IElementLink prevNode = null;
	            if(currX >= 0)
	               prevNode = xNodes[currX];

	            if(prevNode != null) {
	               int prevAddIndex = ((IElementWithImage)prevNode).getAddIndex();
	               int currentAddIndex = ((IElementWithImage)currNode).getAddIndex();
	               // A node is chained after the previous one only when its add index is strictly
	               // larger, so equal or falling indexes break the chain at that node.
	               if(currentAddIndex > prevAddIndex) { 
	               
	                  if(prevNode != null) {
	                     prevNode.setNextLink(currNode);
	                     currNode.setPreviousLink(prevNode);
	                  }
					  else {
	                     currNode.setPreviousLink(null);
	                  }
	               }
	            }

	            ++currX;
	            xNodes[currX] = currNode;
	         }
	      }
	    
	   @Override
	   public void updateXYRecurse(IElementLink parentNode, IElementLink topNode) {

	      IElementLink currNode = topNode;

	      while(currNode != null) {
	         currNode.setTraversed(true);

	         currNode.setMaxXExtent(currNode.getXPos());
	         currNode.setMaxYExtent(currNode.getYPos());

	         IElementLink nextNode = currNode.getNextLink();
	         if(nextNode != null) {
	            nextNode.setXPos(nextNode.getXPos());
				nextNode.setYPos(nextNode.getYPos());
	         }

	         currNode = nextNode;
	      }
	   }
	   /**
	    * Replaces the ordering used by sortElementsByY and the linking that depends on it.
	    */
	   public void setElementComparator(IElementLinkYComparator comparator) {
		   m_elementLinkYComparator = comparator;
	   }
	   

}
