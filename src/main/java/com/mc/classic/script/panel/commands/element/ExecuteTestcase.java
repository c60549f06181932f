/*
 * ExecuteTestcase is a script element with a path, a comment, a checkpoint flag, a growable list
 * of HelperScriptParam children and an ordered array of child branches. Those branches are of type
 * BranchDefault or BranchFailure. The constructors build the branch array from the source's
 * branches and put each one at the index given by its own position. The constructor that takes no
 * source instead makes sure one default branch and one failure branch exist. growBranches,
 * removeBranch, moveBranchUp and moveBranchDown keep array index and branch position equal, and
 * the last three then call setupElements. setupElements relinks the heads of the nested element
 * chains so their sibling order follows branch position. The DataNode methods write the fields and
 * the helper params, and in recursive mode they also write the branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.commands.branch.BranchDefault;
import com.mc.classic.script.panel.commands.branch.BranchFailure;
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

public class ExecuteTestcase  extends ElementVisual
{

    /**
     * Only Comment and CheckPoint are exposed as visible fields, although Path is also written and
     * read in DataNode.
     */
    public static String[] s_visibleFields =
    {
        "Comment",
        "CheckPoint"
    };
//--------------------------------------------------------------------------------------------------------------
//)DATA(
    String m_path = null;
    /**
     * Starts as an empty string, not null like m_path, until fromDataNode or setComment replaces
     * it.
     */
    String m_comment = "";
    boolean m_isCheckPoint = false;
    
//)DATA)
    HelperScriptParam[] m_helperScriptParam = new HelperScriptParam[0];
    /**
     * Indexed by branch position, so slot i holds the branch whose getPosition() is i. Slots can
     * stay null when a branch's position is out of range or its type is not recognised.
     */
    IBranchLink[] m_childBranches = new IBranchLink[0];

//--------------------------------------------------------------------------------------------------------------

    public ExecuteTestcase(MetaScriptModel metaScriptModel, ScriptComponent component, boolean parseXMLData)
    {
        super(metaScriptModel, component);
//)BRANCHES(

        ScriptBranchComponent[] branches = component.getScriptBranchs();
        // Each branch goes into the slot named by its own position, not by loop order, and a
        // branch whose position is not below the length is dropped. Example: components [Failure
        // at position 1, Default at position 0] give [Default, Failure]. Types other than
        // BranchDefault and BranchFailure are skipped and leave their slot null.
        m_childBranches = new IBranchLink[branches.length];
        for (int iBranch = 0; iBranch < branches.length; iBranch++)
        {
            
            if (branches[iBranch].getType().equals("BranchDefault"))
            {
                BranchDefault newBranch = new BranchDefault(this, branches[iBranch], parseXMLData);
                if (newBranch.getPosition() < m_childBranches.length)
                {
                    m_childBranches[newBranch.getPosition()] = newBranch;
                }
            }
            
            if (branches[iBranch].getType().equals("BranchFailure"))
            {
                BranchFailure newBranch = new BranchFailure(this, branches[iBranch], parseXMLData);
                if (newBranch.getPosition() < m_childBranches.length)
                {
                    m_childBranches[newBranch.getPosition()] = newBranch;
                }
            }
        }
//)BRANCHES)
        if (parseXMLData)
        {
            // Element fields are loaded only after the branch array has been built.
            fromScriptElement();
        }
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }

//--------------------------------------------------------------------------------------------------------------

    public ExecuteTestcase(MetaScriptModel metaScriptModel, ScriptElement component, boolean parseXMLData)
    {
        super(metaScriptModel, component);
//)NOBRANCHES((

        ScriptBranch[] scriptBranches = component.getScriptBranchs();
        // Wraps each persisted ScriptBranch in a ScriptBranchComponent, so the placement loop
        // below can work the same way as in the ScriptComponent constructor.
        ScriptBranchComponent[] branches = new ScriptBranchComponent[scriptBranches.length];
        for (int i = 0; i < branches.length; i++)
        {
            branches[i] = new ScriptBranchComponent(scriptBranches[i]);
        }
        // Same position-based placement and dropping rules as in the ScriptComponent constructor.
        m_childBranches = new IBranchLink[branches.length];
        for (int iBranch = 0; iBranch < branches.length; iBranch++)
        {
            
            if (branches[iBranch].getType().equals("BranchDefault"))
            {
                BranchDefault newBranch = new BranchDefault(this, branches[iBranch], parseXMLData);
                if (newBranch.getPosition() < m_childBranches.length)
                {
                    m_childBranches[newBranch.getPosition()] = newBranch;
                }
            }
            
            if (branches[iBranch].getType().equals("BranchFailure"))
            {
                BranchFailure newBranch = new BranchFailure(this, branches[iBranch], parseXMLData);
                if (newBranch.getPosition() < m_childBranches.length)
                {
                    m_childBranches[newBranch.getPosition()] = newBranch;
                }
            }
        }
//)NOBRANCHES)
        if (parseXMLData)
        {
            fromScriptElement();
        }
        if (m_scriptDisplay != null)
        {
            initDisplayInfo(true);
        }
    }

//--------------------------------------------------------------------------------------------------------------

    public ExecuteTestcase(MetaScriptModel metaScriptModel)
    {
        super(metaScriptModel, "ExecuteTestcase");
//)FREEBRANCHES((
        getAlwaysBranchDefault().toScriptBranch();
        getAlwaysBranchFailure().toScriptBranch();

//)FREEBRANCHES))
        toScriptElement();
    }

//--------------------------------------------------------------------------------------------------------------

    public boolean supportsChildren()
    {
        // Children are allowed, and they hang under this element's branches.
        return true;
    }

//--------------------------------------------------------------------------------------------------------------

    public boolean supportsReturn()
    {
        return false;
    }

    
//--------------------------------------------------------------------------------------------------------------

    public String getPath()
    {
        return m_path;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void setPath(String newValue)
    {
        m_path = newValue;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public String getComment()
    {
        return m_comment;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void setComment(String newValue)
    {
        m_comment = newValue;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public boolean getCheckPoint()
    {
        return m_isCheckPoint;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void setCheckPoint(boolean newValue)
    {
        m_isCheckPoint = newValue;
    }

    
//--------------------------------------------------------------------------------------------------------------

    public HelperScriptParam growHelperScriptParam()
    {
        // Copies the params into an array one longer and appends a new empty param. The new param
        // is returned so the caller can fill it, as fromDataNode does.
        HelperScriptParam newObj = new HelperScriptParam();
        HelperScriptParam[] oldArray = m_helperScriptParam;
        m_helperScriptParam = new HelperScriptParam[m_helperScriptParam.length +1];
        for (int i=0; i < oldArray.length; i++)
        {
            m_helperScriptParam[i] = oldArray[i];
        }
        m_helperScriptParam[oldArray.length] = newObj;
        return newObj;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void removeHelperScriptParam(HelperScriptParam oldVar)
    {
        // Builds an array one shorter. Entries before the match are copied unchanged and later
        // ones shift down by one. Example: [a, b, c] minus b gives [a, c]. The match is by
        // reference (==), and oldVar is expected to be in the array exactly once.
        HelperScriptParam[] oldArray = m_helperScriptParam;
        m_helperScriptParam = new HelperScriptParam[oldArray.length -1];

        boolean foundVar = false;
        for (int i=0; i < oldArray.length; i++)
        {
            if (oldArray[i] == oldVar)
            {
                foundVar = true;
            }
            else if (foundVar)
            {
                m_helperScriptParam[i-1] = oldArray[i];
            }
            else
            {
                m_helperScriptParam[i] = oldArray[i];
            }
        }
    }

//--------------------------------------------------------------------------------------------------------------

    public HelperScriptParam[] getHelperScriptParam()
    {
        // Returns the live array, which is replaced on every grow, remove or reset.
        return m_helperScriptParam;
    }

//--------------------------------------------------------------------------------------------------------------

    public void resetHelperScriptParam()
    {
        // fromDataNode calls this before reloading, so params are not added twice.
        m_helperScriptParam = new HelperScriptParam[0];
    }
//)HELPERMETHODS(
    //--------------------------------------------------------------------------------------------------------------

    public BranchDefault getAlwaysBranchDefault()
    {
        // Returns the first BranchDefault in array order. If there is none, it creates one with
        // the strings "BranchDefault" and "Success" and appends it, so repeated calls return the
        // same branch.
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
            growBranches(returnBranch);
        }
        return returnBranch;
    }

    //--------------------------------------------------------------------------------------------------------------

        public BranchFailure getAlwaysBranchFailure()
        {
            // Same lookup as getAlwaysBranchDefault, but for BranchFailure, and a new one is
            // created with "BranchFailure" and "Failure".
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
            
    //--------------------------------------------------------------------------------------------------------------

    private void growBranches(BranchObject newBranch)
    {
        // Appends at the end and sets the branch's position to the old length, which keeps
        // position equal to index. Example: with two branches present, the new one gets position
        // 2.
        IBranchLink[] oldArray = m_childBranches;
        m_childBranches = new IBranchLink[oldArray.length +1];
        for (int i=0; i < oldArray.length; i++)
        {
            m_childBranches[i] = oldArray[i];
        }
        m_childBranches[oldArray.length] = newBranch;
        newBranch.setPosition(oldArray.length);
    }

    //--------------------------------------------------------------------------------------------------------------

    public void removeBranch(BranchObject oldBranch)
    {
        // Shrinks the array by one. Branches after the removed one shift down and get their
        // positions renumbered, so index still equals position. The length guard keeps the copy of
        // earlier entries inside the shorter array.
        IBranchLink[] oldArray = m_childBranches;
        m_childBranches = new IBranchLink[oldArray.length -1];

        boolean foundBranch = false;
        for (int i=0; i < oldArray.length; i++)
        {
            if (oldArray[i] == oldBranch)
            {
                foundBranch = true;
            }
            else if (foundBranch)
            {
                m_childBranches[i-1] = oldArray[i];
                ((BranchObject)m_childBranches[i-1]).setPosition(i-1);
            }
            else
            {
                if (i < m_childBranches.length)
                    m_childBranches[i] = oldArray[i];
            }
        }
        // If the head of the nested chain belongs to the removed branch, its next sibling is saved
        // first so it can become the new head once the branch's elements are gone.
        IElementLink nextSibling = null;
        boolean deleteNestedElement = false;
        if (m_nestedElement != null && m_nestedElement.getBranchName().equals(oldBranch.getScriptBranch().getName()))
        {
            nextSibling = m_nestedElement.getNextSiblingLink();
            deleteNestedElement = true;
        }
        // The branch's elements are deleted before the branch record itself.
        deleteBranchElements(oldBranch);
        
        oldBranch.getScriptBranch().delete();
        if (deleteNestedElement)
        {
            // nextSibling can be null, which leaves the element with no nested element.
            m_nestedElement = (ElementVisual)nextSibling;
        }
        // Relinks the remaining branch heads by their updated positions.
        setupElements();
    }
    //--------------------------------------------------------------------------------------------------------------

    private void deleteBranchElements(BranchObject oldBranch)
    {
        // The walk treats m_nestedElement and its next siblings as branch heads and follows
        // getNextLink along each chain. Every element in the removed branch is deleted together
        // with everything nested under it. Each one goes through its underlying element when it
        // has one, and otherwise through MetaDBControl.
        IElementLink elementLink = m_nestedElement;
        IElementLink nextSibling = null;
        if (m_nestedElement != null)
        {
            nextSibling = m_nestedElement.getNextSiblingLink();
        }
        while (elementLink != null)
        {
            if (elementLink.getBranchName().equals(oldBranch.getScriptBranch().getName()))
            {
                // Saved before deletion so the walk can continue along this chain.
                IElementLink tmpLink = elementLink.getNextLink();
                ArrayList<IElementLink> allChildren = new ArrayList<IElementLink>();
                deleteElement(elementLink, allChildren);
                allChildren.add(elementLink);
                for (IElementLink elementLink1 : allChildren)
                {
                    if (elementLink1.getScriptElement() != null && 
                        elementLink1.getScriptElement().getScriptElement() != null)
                    {
                        elementLink1.getScriptElement().getScriptElement().delete();
                    }
                    else
                    {
                        m_metaScriptModel.getMetaDBControl().deleteElement((ElementVisual)elementLink1);
                    }
                }
                elementLink = tmpLink;
            }
            else if (elementLink != null)
            {
                elementLink = elementLink.getNextLink();
            }
            // When a chain ends, the walk moves on to the next branch head.
            if (elementLink == null)            
            {
                elementLink = nextSibling;
                if (elementLink != null)
                {
                    nextSibling = elementLink.getNextSiblingLink();
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------------------------

    private void deleteElement(IElementLink elementLink, ArrayList<IElementLink> allChildren)
    {
        // Collects every element nested under elementLink, depth first, into allChildren; the
        // caller adds elementLink itself afterwards. The walk stops when a link is already
        // collected or the list has grown past 1000 entries.
        if (allChildren.contains(elementLink) || allChildren.size() > 1000)
        {
            return;
        }
        IElementLink tmpLink = elementLink.getNestedLink();
        IElementLink siblingLink = null;
        if (tmpLink == null)
        {
            return;
        }
        // Nested content also has sibling heads, so when one chain ends the walk moves to the next
        // sibling.
        siblingLink = tmpLink.getNextSiblingLink();
        while (tmpLink != null)
        {
            if (tmpLink.getNestedLink() != null)
            {
                deleteElement(tmpLink, allChildren);
            }
            allChildren.add(tmpLink);
            tmpLink = tmpLink.getNextLink();
            if (tmpLink == null)
            {
                tmpLink = siblingLink;
                if (siblingLink != null)
                {
                    siblingLink = siblingLink.getNextSiblingLink();
                }

            }
        }
        
    }

    //--------------------------------------------------------------------------------------------------------------

    public void moveBranchUp(BranchObject upBranch)
    {
        // Swaps upBranch with the branch at the next higher index and swaps their positions too.
        // Example: [A, B, C] with moveBranchUp(A) gives [B, A, C]. Nothing is swapped if upBranch
        // is last or not found, but the elements are still relinked.
        for (int i = 0; i < m_childBranches.length-1; i++)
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
        setupElements();
    }
    //--------------------------------------------------------------------------------------------------------------

    private void setupElements()
    {
        // Maps each branch head (m_nestedElement and its next siblings) by its branch's position.
        // If two heads share a position, the later one wins.
        HashMap<Integer, IElementLink> elementMap = new HashMap<Integer, IElementLink>();
        if (m_nestedElement != null)
        {
            IElementLink elementLink = m_nestedElement;
            while (elementLink != null)
            {
                elementMap.put(elementLink.getBranch().getBranchPosition(), elementLink);
                elementLink = elementLink.getNextSiblingLink();
            }
        }
        int index = 0;
        IElementLink elementLink = elementMap.get(index);
        // Finds the head with the lowest position, scanning keys 0 to 100. That head becomes
        // m_nestedElement with no parent-side siblings.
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
            {
                siblingPrev.setPreviousSiblingLink(null);
            }
            // For each i from 1, takes the first head at a position of at least i. A scan can find
            // the same head as the step before, so the check against siblingPrev stops an element
            // from being linked to itself. Example: heads at positions 0 and 2 with three
            // branches: at i=1 position 2 is linked after 0, and at i=2 it is found again and
            // skipped.
            for (int i = 1; i < m_childBranches.length; i++)
            {
                elementLink = elementMap.get(i);
                index = i;
                while (elementLink == null && index < 100)
                {
                    index++;
                    elementLink = elementMap.get(index);
                }

                if (elementLink != null && siblingPrev != null && elementLink != siblingPrev)
                {

                    siblingPrev.setNextSiblingLink(elementLink);
                    elementLink.setPreviousSiblingLink(siblingPrev);
                }
                siblingPrev = elementLink;
                if (siblingPrev != null)
                {
                    // Clears the forward link of each appended head so the chain ends at the last
                    // one.
                    siblingPrev.setNextSiblingLink(null);
                }
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------

    public void moveBranchDown(BranchObject downBranch)
    {
        // The mirror of moveBranchUp: swaps downBranch with the branch at the next lower index.
        // Nothing is swapped when downBranch is first or not found.
        for (int i = 1; i < m_childBranches.length; i++)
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
        setupElements();
    }
//)HELPERMETHODS)
    //--------------------------------------------------------------------------------------------------------------

    public void renameBranch(String newName, String oldName)
    {
        // Collects every element whose branch name equals oldName, following each chain by
        // getNextLink and then the next sibling head. Elements nested deeper inside those elements
        // are not visited.
        ArrayList<IElementLink> elements = new ArrayList<IElementLink>();
        IElementLink elementLink = getNestedLink();
        IElementLink siblingLink = null;
        if (elementLink != null)
        {
            siblingLink = elementLink.getNextSiblingLink();
        }
        while (elementLink != null)
        {
            if (elementLink.getBranchName().equals(oldName))
            {
                elements.add(elementLink);
            }
            if (elementLink.getNextLink() != null)
            {
                elementLink = elementLink.getNextLink();
            }
            else
            {
                elementLink = siblingLink;
                if (siblingLink != null)
                {
                    siblingLink = siblingLink.getNextSiblingLink();
                }
            }
        }
        // Points the collected elements at a branch that already has the name newName. If no
        // branch has that name, nothing is changed; if several do, the last one in array order
        // wins.
        IBranchLink[] allBranches = getElementBranches();
        for (IBranchLink branch : allBranches)
        {
            if (branch != null && branch.getScriptBranch() != null && 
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

//--------------------------------------------------------------------------------------------------------------

    public boolean containsVariable(String variable)
    {
        // True as soon as any helper param reports the variable. Elements under the branches are
        // not checked here.
        for (int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++)
        {
            if (m_helperScriptParam[iHelperScriptParam].containsVariable(variable))
            {
                return true;
            }
        }
        return false;
    }

//--------------------------------------------------------------------------------------------------------------

    public void renameVariable(String variable, String replace)
    {
        // Passes the rename to every helper param.
        for (int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++)
        {
            m_helperScriptParam[iHelperScriptParam].renameVariable(variable, replace);
        }
    }

//--------------------------------------------------------------------------------------------------------------

    public IBranchLink[] getElementBranches()
    {
        // Returns the live array, which may have null slots left by constructor placement.
        return m_childBranches;
    }

//--------------------------------------------------------------------------------------------------------------

    public void fromDataNode(DataNode dataNode)
    {
        // Loads the fields, then replaces the helper params with the node's "helper" /
        // "HelperScriptParam" children, loading each into a newly appended param.
        m_path = dataNode.getString("Path");
        m_comment = dataNode.getString("Comment");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        
        resetHelperScriptParam();
        DataNode[] helpHelperScriptParam = dataNode.findChildren("helper", "HelperScriptParam");
        for (int iHelperScriptParam = 0; iHelperScriptParam < helpHelperScriptParam.length; iHelperScriptParam++)
        {
            HelperScriptParam newObj = growHelperScriptParam();
            newObj.fromDataNode(helpHelperScriptParam[iHelperScriptParam]);
        }
    }
    
//--------------------------------------------------------------------------------------------------------------

    public void fromDataNode(DataNode dataNode, boolean recurse)
    {
        fromDataNode(dataNode);
        // The script element then reads the same node. When recurse is set, its branch components
        // rebuild the branch array with the constructors' placement rules.
        m_scriptElement.fromDataNode(dataNode);
        if (recurse)
        {
            //Create child branches
            ScriptBranchComponent[] branches = m_scriptElement.getScriptBranchs();
            // The previous branch objects are discarded, not merged.
            m_childBranches = new IBranchLink[branches.length];
            for (int iBranch = 0; iBranch < branches.length; iBranch++)
            {
                
                if (branches[iBranch].getType().equals("BranchDefault"))
                {
                    BranchDefault newBranch = new BranchDefault(this, branches[iBranch], true);
                    if (newBranch.getPosition() < m_childBranches.length)
                    {
                        m_childBranches[newBranch.getPosition()] = newBranch;
                    }
                }
                
                if (branches[iBranch].getType().equals("BranchFailure"))
                {
                    BranchFailure newBranch = new BranchFailure(this, branches[iBranch], true);
                    if (newBranch.getPosition() < m_childBranches.length)
                    {
                        m_childBranches[newBranch.getPosition()] = newBranch;
                    }
                }
            }
        }
    }

//--------------------------------------------------------------------------------------------------------------

    public DataNode toDataNode()
    {
        // Wraps the output in a "command" node named after this element type.
        DataNode dataNode = new DataNode("command");
        dataNode.setName("ExecuteTestcase");
        return toDataNode(dataNode);
    }

//--------------------------------------------------------------------------------------------------------------

    public DataNode toDataNode(DataNode dataNode)
    {
        // Base data is written only when there is no underlying element. Then the fields are
        // written, followed by one child node per helper param in list order.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
        {
            getScriptElement().toDataNode(dataNode);
        }
        dataNode.putString("Path", m_path);
        dataNode.putString("Comment", m_comment);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        for (int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++)
        {
            dataNode.addChild(m_helperScriptParam[iHelperScriptParam].toDataNode());
        }
        return dataNode;
    }
    
//--------------------------------------------------------------------------------------------------------------

    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("ExecuteTestcase");
        return toDataNode(dataNode, recursive);
    }

//--------------------------------------------------------------------------------------------------------------

    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        // Same as toDataNode(DataNode), except that recursive is passed on to each helper param.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
        {
            getScriptElement().toDataNode(dataNode);
        }
        dataNode.putString("Path", m_path);
        dataNode.putString("Comment", m_comment);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        for (int iHelperScriptParam = 0; iHelperScriptParam < m_helperScriptParam.length; iHelperScriptParam++)
        {
            dataNode.addChild(m_helperScriptParam[iHelperScriptParam].toDataNode(recursive));
        }
    
        // Branch children are added after the helper children, in array (position) order, and only
        // when recursive is true.
        if (recursive)
        {
            for (IBranchLink branch : m_childBranches)
            {
                dataNode.addChild(((BranchObject)branch).toDataNode(recursive));
            }
        }
        return dataNode;
    }
	/**
	 * Returns the shared static array itself, so a caller that changes it affects every instance.
	 */
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
}
