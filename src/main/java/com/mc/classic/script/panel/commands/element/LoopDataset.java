/*
 * Models a script command that loops over a data set. It holds the data set variable name, whether
 * to loop over all records or over a start/end index range, a checkpoint flag, a comment, and an
 * array of child branches indexed by branch position. The constructors build a BranchLoop for each
 * matching script branch and place it at its stored position, then optionally load field values
 * and set up display info. Removing, moving and renaming branches keeps m_childBranches, each
 * branch's position and the sibling chain of nested elements in step. Fields are written to and
 * read from DataNode properties under fixed keys.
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

public class LoopDataset extends ElementVisual
{
    /**
     * Returned by getVisisbleFields; it lists only the checkpoint and comment, not the loop
     * settings or data set name.
     */
    public static String[] s_visibleFields = new String[] {
        "CheckPoint", "Comment"
    };

    String m_dataSet = "";
    boolean m_loopAllRecords = true;
    String m_loopStartIndex =  "";
    String m_loopEndIndex =  "";
    boolean m_isCheckPoint = false;
    String m_comment =  "";
    /**
     * Index equals branch position. A slot can stay null when a script branch is not of type
     * "BranchLoop" or its position falls outside the array.
     */
    IBranchLink[] m_childBranches = new IBranchLink[0];

    public LoopDataset(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {
        super(metaScriptModel, scriptComponent);

        ScriptBranchComponent[] branches = scriptComponent.getScriptBranchs();
        // The array is sized to every script branch, but only "BranchLoop" branches are placed, so
        // other slots remain null.
        m_childBranches = new IBranchLink[ branches.length];

        for (int iBranch = 0; iBranch < branches.length; iBranch++ ) {
            if (branches[iBranch].getType().equals("BranchLoop")) {
                BranchLoop newBranch = new BranchLoop(this, branches[iBranch], parseXMLData);

                // A branch whose position is at or past the array length is dropped instead of
                // being stored; with 2 script branches, a branch at position 2 is skipped.
                if (newBranch.getPosition() < m_childBranches.length) {
                    m_childBranches[newBranch.getPosition()] = newBranch;
                }

            }
        }

        // Without parseXMLData the fields keep their defaults (empty strings, loop all records
        // true, checkpoint false).
        if (parseXMLData) {
            fromScriptElement();
        }

        // Display info is set up only when the superclass has a display object.
        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }
    }

    /**
     * Wraps each ScriptBranch in a ScriptBranchComponent so that the same placement logic as the
     * component constructor can run on them.
     */
    public LoopDataset(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
        super(metaScriptModel, scriptElement);

        ScriptBranch[] scriptBranches = scriptElement.getScriptBranchs();
        ScriptBranchComponent[] branches = new ScriptBranchComponent[scriptBranches.length];

        for (int i = 0 ; i < branches.length ; i++) {
            branches[i] = new ScriptBranchComponent(scriptBranches[i]);
        }

        m_childBranches = new IBranchLink[ branches.length];

        for (int iBranch = 0; iBranch < branches.length; iBranch++ ) {
            if (branches[iBranch].getType().equals("BranchLoop")) {
                BranchLoop newBranch = new BranchLoop(this, branches[iBranch], parseXMLData);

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

    /**
     * For a new element the branch array starts empty, so getAlwaysBranchLoop creates and appends
     * the default loop branch. That branch is written to its script branch before toScriptElement
     * writes the element.
     */
    public LoopDataset(MetaScriptModel metaScriptModel) {
        super(metaScriptModel, "LoopDataset");

        getAlwaysBranchLoop().toScriptBranch();
        toScriptElement();
    }

    @Override
    public boolean supportsChildren() {
        return true;
    }

    @Override
    public boolean supportsReturn() {
        return false;
    }

    public String getDatasetVariableName() {
        return m_dataSet;
    }
    public void setDatasetVariableName(String newValue) {
        m_dataSet = newValue;
    }

    public boolean getLoopAllRecords() {
        return m_loopAllRecords;
    }
    public void setLoopAllRecords(boolean newValue) {
        m_loopAllRecords = newValue;
    }

    public String getLoopStartIndex() {
        return m_loopStartIndex;
    }
    public void setLoopStartIndex(String newValue) {
        m_loopStartIndex = newValue;
    }

    public String getLoopEndIndex() {
        return m_loopEndIndex;
    }
    public void setLoopEndIndex(String newValue) {
        m_loopEndIndex = newValue;
    }

    @Override
    public boolean getCheckPoint() {
        return m_isCheckPoint;
    }
    @Override
    public void setCheckPoint(boolean newValue) {
        m_isCheckPoint = newValue;
    }

    @Override
    public String getComment() {
        return m_comment;
    }
    @Override
    public void setComment(String newValue) {
        m_comment = newValue;
    }

    /**
     * Returns the lowest-indexed BranchLoop; null slots fail the instanceof test and are passed
     * over. When none exists, it creates one named "BranchLoop" with the label "Loop over Data
     * Set" and appends it, so callers always receive a branch.
     */
    public BranchLoop getAlwaysBranchLoop() {

        BranchLoop returnBranch = null;

        for (int iBranch = 0; iBranch < m_childBranches.length; iBranch++ ) {
            if (m_childBranches[iBranch] instanceof BranchLoop) {
                returnBranch = (BranchLoop) m_childBranches[iBranch];
                break;
            }
        }

        if (returnBranch == null) {
            returnBranch = new BranchLoop(this, "BranchLoop", "Loop over Data Set");
            growBranches(returnBranch);
        }

        return returnBranch;
    }

    /**
     * Copies the array into one a slot longer and stores the new branch last, with its position
     * set to match its index; with one existing branch the new one lands at index 1 with position
     * 1.
     */
    private void growBranches(BranchObject newBranch) {

        IBranchLink[] oldArray = m_childBranches;
        m_childBranches = new IBranchLink[oldArray.length + 1];

        for (int i = 0 ; i < oldArray.length ; i++) {
            m_childBranches[i] = oldArray[i];
        }

        m_childBranches[oldArray.length] = newBranch;
        newBranch.setPosition(oldArray.length);

    }

    /**
     * Builds an array one shorter than before. Entries before the removed branch keep their index,
     * and later entries shift down one and have their position renumbered; removing B from [A,B,C]
     * gives [A,C] with C at position 1. The method then deletes the branch's elements and its
     * script branch, and relinks the remaining nested elements.
     */
    public void removeBranch(BranchObject oldBranch) {

        IBranchLink[] oldArray = m_childBranches;
        m_childBranches = new IBranchLink[oldArray.length-1];
        boolean foundBranch = false;
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] == oldBranch) {
                foundBranch = true;
            } else  if (foundBranch) {
                m_childBranches[i - 1] = oldArray[i];
                ((BranchObject)m_childBranches[i-1]).setPosition(i-1);
            } else if (i < m_childBranches.length) {
                m_childBranches[i] = oldArray[i];
            }
        }

        IElementLink nextSibling = null;
        boolean deleteNestedElement = false;
        // If the head nested element belongs to the removed branch, its next sibling is saved now
        // so the head can move to it once the branch's elements are deleted.
        if (m_nestedElement != null &&
            m_nestedElement.getBranchName().equals(oldBranch.getScriptBranch().getName())) {
            nextSibling = m_nestedElement.getNextSiblingLink();
            deleteNestedElement = true;
        }

        // Elements are matched by the branch's script branch name, so they are deleted before that
        // script branch is.
        deleteBranchElements(oldBranch);
        oldBranch.getScriptBranch().delete();

        if (deleteNestedElement) {
            m_nestedElement = (ElementVisual) nextSibling;
        }

        // Relinks the surviving nested elements in their new branch order.
        setupElements();
    }

    /**
     * Walks each element chain through next links and moves to the following sibling's chain when
     * one ends. For each element in the named branch, it collects the element and all its nested
     * descendants, then deletes each one through its underlying script element, or through the
     * meta DB control when it has none.
     */
    private void deleteBranchElements(BranchObject oldBranch) {

        IElementLink elementLink = m_nestedElement;
        IElementLink nextSibling = null;

        if (m_nestedElement != null) {
            nextSibling = m_nestedElement.getNextSiblingLink();
        }

        while (elementLink != null) {
            if (elementLink.getBranchName().equals(oldBranch.getScriptBranch().getName())) {
                // The next link is taken before deletion so that the walk can continue past the
                // removed element.
                IElementLink tmpLink = elementLink.getNextLink();
                ArrayList<IElementLink> allChildren = new ArrayList<>();
                deleteElement(elementLink,allChildren);
                allChildren.add(elementLink);

                for (IElementLink child : allChildren) {
                    if ((child.getScriptElement()) != null && child.getScriptElement().getScriptElement() != null) {
                        child.getScriptElement().getScriptElement().delete();
                    } else {
                        m_metaScriptModel.getMetaDBControl().deleteElement((ElementVisual) child);
                    }
                }
                elementLink = tmpLink;
            } else if (elementLink != null) {
                elementLink = elementLink.getNextLink();
            }

            // When a chain runs out, the walk continues with the next sibling chain, then advances
            // the saved sibling.
            if (elementLink == null) {
                elementLink = nextSibling;
                if (elementLink != null) {
                    nextSibling = elementLink.getNextSiblingLink();
                }
            }
        }

    }

    /**
     * Recursively adds every nested descendant of elementLink to allChildren; the caller adds
     * elementLink itself. It stops early when the element is already collected or when more than
     * 1000 entries have been gathered, which bounds the walk if links form a loop.
     */
    private void deleteElement(IElementLink elementLink, ArrayList<IElementLink> allChildren) {
        if (allChildren.contains(elementLink) || allChildren.size() > 1000) {
            return;
        } else {
            IElementLink tmpLink = elementLink.getNestedLink();
            IElementLink siblingLink = null;
            if (tmpLink == null) {
                return;
            } else {
                // The nested element's sibling chain is saved so that each sibling's chain is
                // visited after the current one ends.
                siblingLink = tmpLink.getNextSiblingLink();
            }

            while (tmpLink != null) {

                if (tmpLink.getNestedLink() != null) {
                    deleteElement(tmpLink, allChildren);
                }
                allChildren.add(tmpLink);

                // When a nested chain ends, the walk moves on to the next saved sibling and
                // advances the saved sibling.
                tmpLink = tmpLink.getNextLink();
                if (tmpLink == null) {
                    tmpLink = siblingLink;
                    if (siblingLink != null) {
                        siblingLink = siblingLink.getNextSiblingLink();
                    }
                }
            }
        }
    }

    /**
     * Swaps the branch with its neighbour at the next higher index and exchanges their positions;
     * upBranch A in [A,B,C] gives [B,A,C], with A at position 1. A branch that is last or absent
     * leaves the array unchanged, but the chain is still rebuilt.
     */
    public void moveBranchUp(BranchObject upBranch) {

        for (int i = 0; i < m_childBranches.length - 1; i++) {

            if (m_childBranches[i] == upBranch) {

                BranchObject swapBranch = (BranchObject) m_childBranches[i+1];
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

    // Rebuilds the sibling chain of nested elements in branch position order.
    private void setupElements() {
        // Keyed by branch position; if two siblings share a position, the later one replaces the
        // earlier one in the map.
        HashMap<Integer,IElementLink> elementMap = new HashMap<>();

        if (m_nestedElement != null) {

            IElementLink elementLink = m_nestedElement;
            while ( elementLink != null) {
                elementMap.put(elementLink.getBranch().getBranchPosition(),elementLink);
                elementLink = elementLink.getNextSiblingLink();
            }
        }

        int index;
        // The head becomes the sibling with the lowest position found, searching positions 0
        // through 100.
        IElementLink elementLink = elementMap.get(0);

        for (index = 1; elementLink == null && index <= 100; index++) {
            elementLink = elementMap.get(index);
        }

        if (elementLink != null) {
            m_nestedElement = (ElementVisual) elementLink;
            // The head's next link is cleared first; each later step links one element after the
            // previous one and clears the new tail's next link.
            m_nestedElement.setNextSiblingLink(null);
            m_nestedElement.setParentLink(this);

            IElementLink siblingPrev = m_nestedElement;
            if (siblingPrev != null) {
                siblingPrev.setPreviousSiblingLink(null);
            }

            // For each index it takes the element at that position or the next filled position up
            // to 100. With elements only at positions 0 and 3, i=1 finds position 3 and links it
            // after the head, and i=2 finds position 3 again, which the identity check stops from
            // being linked to itself.
            for (int i = 1; i < m_childBranches.length; i++) {

                elementLink = elementMap.get(i);
                for (index = i + 1; elementLink == null && index <= 100; index++) {
                    elementLink = elementMap.get(index);
                }

                if (elementLink != null && siblingPrev != null) {
                    if (elementLink != siblingPrev) {
                        siblingPrev.setNextSiblingLink(elementLink);
                        elementLink.setPreviousSiblingLink(siblingPrev);
                    }
                }

                siblingPrev = elementLink;
                if (siblingPrev != null) {
                    siblingPrev.setNextSiblingLink(null);
                }
            }
        }
    }

    /**
     * Mirror of moveBranchUp: swaps the branch with its neighbour at the next lower index and
     * exchanges their positions, then rebuilds the chain; a branch at index 0 stays where it is.
     */
    public void moveBranchDown(BranchObject downBranch) {

        for (int i = 1; i < m_childBranches.length; i++) {

            if (m_childBranches[i] == downBranch) {

                BranchObject swapBranch = (BranchObject) m_childBranches[i-1];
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
     * Collects every nested element whose branch name equals oldName, walking each chain and then
     * each sibling chain. It then points those elements at the branch whose script branch already
     * carries newName. If no branch has that name nothing changes, and if several do, the last one
     * in the array wins.
     */
    public void renameBranch(String newName, String oldName) {

        ArrayList<IElementLink> elements = new ArrayList<>();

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

        IBranchLink[] allBranches = getElementBranches();

        for (IBranchLink branch : allBranches) {
            if (branch != null &&
                branch.getScriptBranch() != null &&
                branch.getScriptBranch().getName() != null &&
                branch.getScriptBranch().getName().equals(newName)) {
                for (IElementLink element : elements) {
                    element.setBranch(branch.getScriptBranch());
                    element.setBranchName(newName);
                }
            }
        }
    }

    /**
     * This element reports no variable references, and renameVariable does nothing.
     */
    @Override
    public boolean containsVariable(String variable) {
        return false;
    }

    @Override
    public void renameVariable(String variable, String replace) {
    }

    @Override
    public IBranchLink[] getElementBranches() {
        return m_childBranches;
    }

    /**
     * Reads each field by its fixed key; this is the counterpart of the property writes in
     * toDataNode.
     */
    @Override
    public void fromDataNode(DataNode dataNode) {

        m_dataSet = dataNode.getString("DatasetVariableName");
        m_loopAllRecords = dataNode.getBool("LoopAllRecords");
        m_loopStartIndex = dataNode.getString("LoopStartIndex");
        m_loopEndIndex = dataNode.getString("LoopEndIndex");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_comment = dataNode.getString("Comment");

    }

    /**
     * Also loads the underlying script element. With recurse set, it rebuilds the branch array
     * from the script element's branches using the same placement rule as the constructors, always
     * parsing branch data.
     */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);

        if (recurse) {
            ScriptBranchComponent[] branches = m_scriptElement.getScriptBranchs();
            m_childBranches =  new IBranchLink[branches.length];

            for (int iBranch = 0; iBranch < branches.length; iBranch++ ) {
                if (branches[iBranch].getType().equals("BranchLoop")) {
                    BranchLoop newBranch = new  BranchLoop(this, branches[iBranch], true);

                    if (newBranch.getPosition() < m_childBranches.length) {
                        m_childBranches[newBranch.getPosition()] = newBranch;
                    }
                }
            }
        }

    }

    /**
     * Creates a fresh "command" node named "LoopDataset" and fills it through
     * toDataNode(DataNode).
     */
    @Override
    public DataNode toDataNode() {
        DataNode dataNode = new  DataNode("command");
        dataNode.setName("LoopDataset");

        return toDataNode(dataNode);
    }

    public  DataNode toDataNode( DataNode dataNode) {

        // The script element writes its own data only when it has no underlying script element;
        // the loop fields are added after it.
        if (getScriptElement() != null &&
            getScriptElement().getScriptElement() == null) {

            getScriptElement().toDataNode(dataNode);
        }

        dataNode.putString("DatasetVariableName",m_dataSet);
        dataNode.putBool("LoopAllRecords", m_loopAllRecords);
        dataNode.putString("LoopStartIndex",m_loopStartIndex);
        dataNode.putString("LoopEndIndex",m_loopEndIndex);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment",m_comment);

        return dataNode;
    }

    @Override
    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new  DataNode("command");
        dataNode.setName("LoopDataset");

        return toDataNode( dataNode, recursive);
    }

    public DataNode toDataNode(DataNode dataNode, boolean recursive) {

        if (getScriptElement() != null &&
            getScriptElement().getScriptElement() == null) {

            getScriptElement().toDataNode(dataNode);
        }

        dataNode.putString("DatasetVariableName",m_dataSet);
        dataNode.putBool("LoopAllRecords", m_loopAllRecords);
        dataNode.putString("LoopStartIndex",m_loopStartIndex);
        dataNode.putString("LoopEndIndex",m_loopEndIndex);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment",m_comment);

        // Each branch's node is added as a child in array order; every slot is cast to
        // BranchObject.
        if (recursive) {
            for (IBranchLink branch : m_childBranches) {
                dataNode.addChild(((BranchObject)branch).toDataNode(recursive));
            }
        }

        return dataNode;
    }

    @Override
    public String[] getVisisbleFields() {
        // Returns the shared static array, not a copy.
        return s_visibleFields;
    }
}
