/*
 * Defines a loop command: fixed or maximum iteration counts, expression and data-set flags, a list
 * of helper expressions, and child branches of type BranchLoop stored in an array indexed by each
 * branch's position. Constructors rebuild branches from stored script branches, and a new loop
 * gets one default branch. Nested elements hang off m_nestedElement: within a branch they follow
 * next links, and the head of each branch's chain is joined to the next head by sibling links.
 * Removing or moving a branch changes positions and then calls setupElements, which relinks the
 * chain heads in position order. DataNode methods save and load the settings, and the recursive
 * form also writes out the branches.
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

public class Loop extends ElementVisual {

    ///////////////////////////////////////////////////////////////////////////
    // Field to control display of visible false

    public static String[] s_visibleFields = {
        "LoopFixedCount",
        "LoopCount",
        "MaxLoopEnabled",
        "MaxLoopCount",
        "LoopExpression",
        "isDataSet",
        "CheckPoint",
        "Comment"
    };


    ///////////////////////////////////////////////////////////////////////////
    // ** Fields

    boolean m_loopFixedCount = true;
    /**
     * Defaults for a new loop: a fixed count of 5 with the maximum cap off and set to 1;
     * fromDataNode overwrites all of them.
     */
    int     m_loopCount = 5;
    boolean m_maxLoopEnabled = false;
    int     m_maxLoopCount = 1;
    boolean m_loopExpression = false;
    boolean m_isDataSet = false;
    boolean m_isCheckPoint = false;
    String  m_comment = "";
    /**
     * Grown and shrunk by copying into a new array, so callers holding the old array reference
     * keep a stale copy.
     */
    HelperExpression []  m_helperExpression = new HelperExpression[0];
    /**
     * The slot index is meant to equal the branch's position; slots can stay null when a stored
     * branch is not a BranchLoop or its position is out of range.
     */
    IBranchLink[]  m_childBranches = new IBranchLink[0];

    public Loop(MetaScriptModel metaScriptModel, ScriptComponent scriptElement, boolean parseXMLData) {
        super(metaScriptModel, scriptElement);

        // The array is sized to the stored branch count, and each BranchLoop goes into the slot
        // given by its own position rather than its read order. For example, stored positions 1,0
        // land in slots [1] and [0], while a position of 2 with two branches is dropped.
        ScriptBranchComponent[] branches = scriptElement.getScriptBranchs();
        m_childBranches = new IBranchLink[branches.length];
        for (int iBranch = 0; iBranch < branches.length; iBranch++) {
            if (branches[iBranch].getType().equals("BranchLoop")) {
                BranchLoop newBranch = new BranchLoop(this, branches[iBranch], parseXMLData);
                if (newBranch.getPosition() < m_childBranches.length)
                    m_childBranches[newBranch.getPosition()] = newBranch;
            }
        }

        // Branches are built before the element's own fields are parsed.
        if (parseXMLData)
            fromScriptElement();
        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    public Loop(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
        super(metaScriptModel, scriptElement);
        // Each ScriptBranch is wrapped in a ScriptBranchComponent so the same placement rule as
        // the other constructor applies.
        ScriptBranch[] scriptBranches = scriptElement.getScriptBranchs();
        ScriptBranchComponent[] branches = new ScriptBranchComponent[scriptBranches.length];
        for (int i = 0; i < branches.length; i++) 
            branches[i] = new ScriptBranchComponent(scriptBranches[i]);

        m_childBranches = new IBranchLink[branches.length];
        for (int iBranch = 0; iBranch < branches.length; iBranch++) {
            if (branches[iBranch].getType().equals("BranchLoop")) {
                BranchLoop newBranch = new BranchLoop(this, branches[iBranch], parseXMLData);
                if (newBranch.getPosition() < m_childBranches.length)
                    m_childBranches[newBranch.getPosition()] = newBranch;
            }
        }

        if (parseXMLData)
            fromScriptElement();
        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // *** Constructors

    /*
    * Constructor for new elements
    */
    public Loop(MetaScriptModel metaScriptModel) {
        // With the branch array empty, getAlwaysBranchLoop creates a branch at position 0, which
        // is written out before the element itself.
        super(metaScriptModel, "Loop");

        // Load the script branch model
        getAlwaysBranchLoop().toScriptBranch();

        // Create the database elements
        toScriptElement();

    }

    ///////////////////////////////////////////////////////////////////////////
    // ***Loop Accessors & Mutators

    public boolean supportsChildren() {
        // Loops hold nested elements, unlike LaunchApp.
        return true;
    }
    public boolean supportsReturn() {
        return false;
    }

    public boolean getLoopFixedCount() {return m_loopFixedCount;}
    public void    setLoopFixedCount(boolean newValue) {m_loopFixedCount = newValue;}

    public int     getLoopCount() {return m_loopCount;}
    public void    setLoopCount(int newValue) {m_loopCount = newValue;}

    public boolean getMaxLoopEnabled() {return m_maxLoopEnabled;}
    public void    setMaxLoopEnabled(boolean newValue) {m_maxLoopEnabled = newValue;}

    public int     getMaxLoopCount() {return m_maxLoopCount;}
    public void    setMaxLoopCount(int newValue) {m_maxLoopCount= newValue;}

    public boolean getLoopExpression() {return m_loopExpression;}
    public void    setLoopExpression(boolean newValue) {m_loopExpression= newValue;}

    public boolean getisDataSet() {return m_isDataSet;}
    public void    setisDataSet(boolean newValue) {m_isDataSet = newValue;}

    public boolean getCheckPoint(){ return m_isCheckPoint;}
    public void    setCheckPoint(boolean newValue){m_isCheckPoint = newValue;}

    public String  getComment(){ return m_comment;}
    public void    setComment( String newValue){m_comment = newValue;}



    ///////////////////////////////////////////////////////////////////////////
    // *** HelperExpression Accessors & Mutators

    public HelperExpression  growHelperExpression() {
        // The array is copied into one slot longer and the new expression goes last; for example,
        // length 2 becomes 3 with the new entry at [2]. The caller fills the returned object.
        HelperExpression newObj = new HelperExpression();
        HelperExpression [] oldArray = m_helperExpression;
        m_helperExpression = new HelperExpression[m_helperExpression.length + 1];
        for (int i = 0; i < oldArray.length; i++) {
            m_helperExpression[i] = oldArray[i];
        }
        m_helperExpression[oldArray.length] = newObj;
        return newObj;
    }
    public void removeHelperExpression(HelperExpression oldVar) {
        // Matches by identity (==) and shifts later entries down one; for example, [A,B,C] minus B
        // gives [A,C]. Precondition: oldVar must be present in a non-empty array, since the new
        // array is always one shorter.
        HelperExpression [] oldArray = m_helperExpression;
        m_helperExpression = new HelperExpression[oldArray.length - 1];
        boolean foundVar = false;
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] == oldVar)
                foundVar = true;
            else if (foundVar)
                m_helperExpression[i-1] = oldArray[i];
            else
                m_helperExpression[i] = oldArray[i];
        }
    }
    public HelperExpression[] getHelperExpression() {return m_helperExpression;}

    public void resetHelperExpression() {
        // fromDataNode calls this before loading, so repeated loads do not pile up expressions.
        m_helperExpression= new HelperExpression[0];
    }



    ///////////////////////////////////////////////////////////////////////////
    // *** Branch Accessors & Mutators

    public BranchLoop getAlwaysBranchLoop() {
        // Returns the first BranchLoop in the array. If there is none, it creates a branch named
        // "BranchLoop" for a "Loop" and appends it, so the method never returns null.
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
     * The appended branch gets position equal to its slot, so position and index stay in step.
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

    public void removeBranch(BranchObject oldBranch) {
        // Builds a one-shorter array. Branches after the removed one move down a slot and have
        // their position reset to match, so [A,B,C] minus A leaves B at 0 and C at 1. The bounds
        // check keeps the copy in range when oldBranch is not found before the last slot.
        IBranchLink []oldArray = m_childBranches;
        m_childBranches = new IBranchLink[oldArray.length - 1];
        boolean foundBranch = false;
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] == oldBranch)
                foundBranch = true;
            else if (foundBranch) {
                m_childBranches[i - 1] = oldArray[i];
                ((BranchObject)m_childBranches[i - 1]).setPosition(i - 1);
            }
            else if (i < m_childBranches.length) {
                m_childBranches[i] = oldArray[i];
            }
        }

        // Delete all elements for this branch
        IElementLink nextSibling = null;
        // If the first nested element belongs to the removed branch, its next sibling is saved so
        // the head can move to it after deletion.
        boolean deleteNestedElement = false;
        if (m_nestedElement != null && m_nestedElement.getBranchName().equals(oldBranch.getScriptBranch().getName())) {
            nextSibling = m_nestedElement.getNextSiblingLink();
            deleteNestedElement = true;
        }

        // Delete each element
        deleteBranchElements(oldBranch);
        // The branch's script data is deleted only after its elements are deleted; setupElements
        // then relinks the remaining chain heads by their positions.
        oldBranch.getScriptBranch().delete();
        if (deleteNestedElement)
            m_nestedElement = (ElementVisual)nextSibling;

        setupElements();
    }

    /**
     * Walks every element in the nested chains, following next links within a branch and then the
     * next sibling head. Each element whose branch name matches the removed branch is deleted
     * together with its descendants. Elements that have a ScriptElement delete it directly; the
     * rest go through the meta database control.
     */
    private void deleteBranchElements(BranchObject oldBranch) {

        // Update the elements links
        IElementLink elementLink = m_nestedElement;
        IElementLink nextSibling = null;
        if (m_nestedElement != null)
            nextSibling = m_nestedElement.getNextSiblingLink();
        while (elementLink != null) {
            if (elementLink.getBranchName().equals(oldBranch.getScriptBranch().getName())) {
                // The next link is read before deletion so the walk can continue past the removed
                // element.
                IElementLink tmpLink = elementLink.getNextLink();

                ArrayList<IElementLink> allChildren = new ArrayList<IElementLink>();
                deleteElement(elementLink, allChildren);
                // The element itself is added after its descendants, so children are deleted
                // before their parent.
                allChildren.add(elementLink);

                for (IElementLink elementLink1 : allChildren) {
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
            // At the end of one branch's chain the walk jumps to the next sibling head and saves
            // the sibling after it.
            if (elementLink == null) { 
                elementLink = nextSibling;
                if (elementLink != null)
                    nextSibling = elementLink.getNextSiblingLink();
            }
        }
    }


    /**
     * Recursively collects nested descendants depth first, adding each node after its own nested
     * subtree. It stops when the node was already collected or more than 1000 are collected, which
     * bounds recursion if links form a cycle.
     */
    private void deleteElement(IElementLink elementLink, ArrayList<IElementLink> allChildren) {

        if (allChildren.contains(elementLink) || allChildren.size() > 1000)
            return;

        IElementLink tmpLink = elementLink.getNestedLink();
        IElementLink siblingLink = null;
        if (tmpLink == null)
            return;
        // Sibling heads below this element are visited once the current chain's next links run
        // out.
        siblingLink = tmpLink.getNextSiblingLink();
        while (tmpLink != null ) {
            if (tmpLink.getNestedLink() != null)
                deleteElement(tmpLink, allChildren);
            allChildren.add(tmpLink);

            tmpLink = tmpLink.getNextLink();
            if (tmpLink == null) {
                tmpLink = siblingLink;
                if (tmpLink != null)
                    siblingLink = siblingLink.getNextSiblingLink();
            }
        }
    }


    public void moveBranchUp(BranchObject upBranch) {
        // Swaps the branch with the one at the next higher index and exchanges their positions;
        // for example, [A,B] with A moved becomes [B,A]. For the last branch nothing is swapped,
        // but the elements are still relinked.
        for (int i = 0; i < m_childBranches.length - 1; i++) {
            if (m_childBranches[i] == upBranch) {
                BranchObject swapBranch = (BranchObject)m_childBranches[i + 1];

                // Swap the branch position pointer
                int oldPosition = upBranch.getPosition();
                upBranch.setPosition(swapBranch.getPosition());
                swapBranch.setPosition(oldPosition);

                // Swap branch position
                m_childBranches[i] = swapBranch;
                m_childBranches[i + 1] = upBranch;
                break;
            }
        }
        setupElements();
    }


    /**
     * Maps each sibling chain head by its branch position, then links heads in ascending position.
     * The lowest becomes m_nestedElement, with this loop as parent and no previous sibling. Two
     * heads with the same position keep only the later one in the map.
     */
    private void setupElements() {
        HashMap<Integer, IElementLink> elementMap = new HashMap<Integer, IElementLink>();
        if (m_nestedElement != null) {
            IElementLink elementLink = m_nestedElement;
            while (elementLink != null) {
                elementMap.put(new Integer(elementLink.getBranch().getBranchPosition()), elementLink);
                elementLink = elementLink.getNextSiblingLink();
            }
        }

        IElementLink siblingPrev = null;
        IElementLink elementLink = elementMap.get(0);
     
        int index = 0;
        // Probes positions 1 to 100 upward for the lowest present head when position 0 has none.
        while(elementLink == null && index < 100)
            elementLink = elementMap.get(++index);
        if (elementLink != null) {
            m_nestedElement = (ElementVisual)elementLink;
            m_nestedElement.setNextSiblingLink(null);
            m_nestedElement.setParentLink(this);
            siblingPrev = m_nestedElement;

            if (siblingPrev != null)
                siblingPrev.setPreviousSiblingLink(null);

            // For each later index, probes upward for the next present head, so the same head can
            // be found for consecutive indexes; the self-link check skips it then. For example,
            // heads at 0 and 2 with three branches: i=1 finds head 2 and links it after head 0,
            // and i=2 finds head 2 again and skips it.
            for (int i = 1; i < m_childBranches.length; i++) {
                elementLink = elementMap.get(i);
                index = i;
                while(elementLink == null && index < 100)
                    elementLink = elementMap.get(++index);

                // Before setting the previous sibling, make sure we are not 
                // updating the previous sibling with itself
                if (elementLink != null && siblingPrev != null && elementLink != siblingPrev) {
                    siblingPrev.setNextSiblingLink(elementLink);
                    elementLink.setPreviousSiblingLink(siblingPrev);
                }

                siblingPrev = elementLink;

                // Clearing the newest head's next sibling ensures the chain ends at the last head
                // linked.
                if (siblingPrev != null)
                    siblingPrev.setNextSiblingLink(null);
            }
        }
    }


    public void moveBranchDown(BranchObject downBranch) {
        // Swaps the branch with the one at the next lower index and exchanges their positions; a
        // branch at index 0 is not moved.
        for (int i = 1; i < m_childBranches.length; i++) {
            if (m_childBranches[i] == downBranch) {
                BranchObject swapBranch = (BranchObject)m_childBranches[i - 1];

                // Swap the branch position pointer
                int oldPosition = downBranch.getPosition();
                downBranch.setPosition(swapBranch.getPosition());
                swapBranch.setPosition(oldPosition);

                // Swap branch position
                m_childBranches[i] = swapBranch;
                m_childBranches[i - 1] = downBranch;
                break;
            }
        }

        setupElements();
    }



    /**
     * Collects every element across the nested chains whose branch name equals oldName, then
     * reassigns them to the branch whose script branch already carries newName. If no branch has
     * newName yet, nothing changes.
     */
    public void renameBranch(String newName, String oldName) {
        ArrayList<IElementLink> elements = new ArrayList<IElementLink>();

        IElementLink elementLink = getNestedLink();
        IElementLink siblingLink = null;
        if (elementLink != null)
            siblingLink = elementLink.getNextSiblingLink();
        while (elementLink != null) {
            if (elementLink.getBranchName().equals(oldName)) {
                elements.add(elementLink);
            }
            // Follows next links within a branch, then moves on to the next sibling head.
            if (elementLink.getNextLink() != null) 
                elementLink = elementLink.getNextLink();
            else {
                elementLink = siblingLink;
                if (siblingLink != null)
                    siblingLink = siblingLink.getNextSiblingLink();
            }
        }

        IBranchLink[] allBranches = getElementBranches();
        for (IBranchLink branch : allBranches) {
            if (branch != null && branch.getScriptBranch() != null && 
                branch.getScriptBranch().getName() != null && 
                branch.getScriptBranch().getName().equals(newName)) {
                for (IElementLink element : elements) {
                    element.setBranch(branch.getScriptBranch());
                    element.setBranchName(newName);
                }
            }
        }
    }

    public boolean containsVariable(String variable) {
        // Only helper expressions are searched; the loop's own fields hold no variable names.
        for (int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++) {
            if (m_helperExpression[iHelperExpression].containsVariable(variable))
                return true;
        }

        return false;
    }
    public void renameVariable(String variable, String replace) {
        for (int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++) {
            m_helperExpression[iHelperExpression].renameVariable(variable, replace);
        }
    }


    public IBranchLink[] getElementBranches() {
        // Returns the live internal array, so callers see later changes and null slots.
        return m_childBranches;
    }


    ///////////////////////////////////////////////////////////////////////////
    // *** XML Data methods

    public void fromDataNode(DataNode dataNode) {
        m_loopFixedCount = dataNode.getBool("LoopFixedCount");
        m_loopCount = dataNode.getInt("LoopCount");
        m_maxLoopEnabled = dataNode.getBool("MaxLoopEnabled");
        m_maxLoopCount = dataNode.getInt("MaxLoopCount");
        m_loopExpression = dataNode.getBool("LoopExpression");
        m_isDataSet= dataNode.getBool("isDataSet");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_comment = dataNode.getString("Comment");

        resetHelperExpression();
        // Helper expressions are rebuilt from child nodes found with "helper" and
        // "HelperExpression".
        DataNode[] helpHelperExpression = dataNode.findChildren("helper", "HelperExpression");
        for (int iHelperExpression = 0; iHelperExpression < helpHelperExpression.length; iHelperExpression++) {
            HelperExpression newObj = growHelperExpression();
            newObj.fromDataNode(helpHelperExpression[iHelperExpression]);

        }
    }
    public void fromDataNode(DataNode dataNode, boolean recurse) {


        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
// With recurse, branches are rebuilt from the script element using the constructors' position rule
// and always parse their data; without it, the existing branches are kept.
if (recurse) {
        // Load the child branches
        ScriptBranchComponent[] branches = m_scriptElement.getScriptBranchs();
        m_childBranches = new IBranchLink[branches.length];

        for (int iBranch = 0; iBranch < branches.length; iBranch++) {
            if (branches[iBranch].getType().equals("BranchLoop")) {
                BranchLoop newBranch = new BranchLoop(this, branches[iBranch], true);
                if (newBranch.getPosition() < m_childBranches.length)
                    m_childBranches[newBranch.getPosition()] = newBranch;
            }
        }
    }
	}
    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("Loop");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
       // Script component data is written first only when no underlying ScriptElement exists, as
       // in toDataNode(DataNode, boolean).
       if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);

        dataNode.putBool("LoopFixedCount", m_loopFixedCount);
        dataNode.putInt("LoopCount", m_loopCount);
        dataNode.putBool("MaxLoopEnabled", m_maxLoopEnabled);
        dataNode.putInt("MaxLoopCount", m_maxLoopCount);
        dataNode.putBool("LoopExpression", m_loopExpression);
        dataNode.putBool("isDataSet", m_isDataSet);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);
        // Each helper expression becomes a child node after the loop settings.
        for (int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++) {
            dataNode.addChild(m_helperExpression[iHelperExpression].toDataNode());
        }
        return dataNode;
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("Loop");
        return toDataNode(dataNode, recursive);
    }

    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);

        dataNode.putBool("LoopFixedCount", m_loopFixedCount);
        dataNode.putInt("LoopCount", m_loopCount);
        dataNode.putBool("MaxLoopEnabled", m_maxLoopEnabled);
        dataNode.putInt("MaxLoopCount", m_maxLoopCount);
        dataNode.putBool("LoopExpression", m_loopExpression);
        dataNode.putBool("isDataSet", m_isDataSet);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);
        for (int iHelperExpression = 0; iHelperExpression < m_helperExpression.length; iHelperExpression++) {
            dataNode.addChild(m_helperExpression[iHelperExpression].toDataNode(recursive));
        }
        // Each slot is cast to BranchObject, so recursive output needs every slot filled.
        if (recursive) {
            for (IBranchLink branch : m_childBranches)
                dataNode.addChild(((BranchObject)branch).toDataNode(recursive));
        }
        return dataNode;
    }


    ///////////////////////////////////////////////////////////////////////////
    // *** Misc methods


    public String[] getVisisbleFields() {
        // The returned names match the DataNode keys, except that helper expressions and branches
        // are not listed.
        return s_visibleFields;
    }


}
