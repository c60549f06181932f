// Stand-in for the maker's classic script command model: links a script's commands into their flow from grid positions.
package com.mc.script;

import com.mc.common.DataNode;
import com.mc.common.slotconfig.SlotConfig;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.script.comparator.IElementLinkYComparator;
import com.mc.test.script.ScriptComponent;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands sit on grid cells. A command's next command is the one right below it (below the
 * commands nested in it, for a command with branches); the head of its first branch sits one row
 * down and one column right, the head of each further branch to the right of the previous branch's
 * commands. The start node is the command flagged as start, else the top most one. Commands not
 * reached from the start node are linked among themselves the same way ("out of script").
 */
public class ScriptLink {
    protected IElementLinkFactory m_elementFactory;
    protected Script m_script;
    protected ArrayList<IElementLink> m_allNodes = new ArrayList<IElementLink>();
    protected int m_allNodesSize;
    protected IElementLink m_startNode;
    protected boolean m_scriptLinkSuccess;
    protected IElementLinkYComparator m_elementLinkYComparator = new IElementLinkYComparator();

    public ScriptLink(IElementLinkFactory elementFactory) {
        m_elementFactory = elementFactory;
    }

    // ----------------------------------------------------------------------------------------
    // building

    /** Links the commands of a persisted script. */
    public boolean linkScript(Script script) {
        if (script == null)
            return false;
        m_script = script;
        freeResources();
        buildSortedScriptElements();
        linkElementsFromXY();
        return m_scriptLinkSuccess;
    }

    /** Links the commands of a file based script, one standalone component per command node. */
    public boolean linkScript(DataNode[] commandNodes, DataAccess dataAccess) {
        freeResources();
        m_script = null;
        DataAccess access = dataAccess != null ? dataAccess : ScriptLinkDefaults.getDefaultDataAccess();
        if (commandNodes != null) {
            for (DataNode node : commandNodes) {
                IElementLink link = m_elementFactory.newIElementLink(new ScriptComponent(access, node));
                if (link != null)
                    m_allNodes.add(link);
            }
        }
        m_allNodesSize = m_allNodes.size();
        linkElementsFromXY();
        return m_scriptLinkSuccess;
    }

    /** Makes one element link per script element, in Y order. */
    protected void buildSortedScriptElements() {
        ScriptElement[] elements = m_script.getScriptElements();
        if (elements != null) {
            for (ScriptElement element : elements) {
                IElementLink link = m_elementFactory.newIElementLink(new ScriptComponent(element));
                if (link != null && !m_allNodes.contains(link))
                    m_allNodes.add(link);
            }
        }
        m_allNodesSize = m_allNodes.size();
        sortElementsByY();
    }

    /** Drops all nodes and their links. */
    public void freeResources() {
        for (IElementLink node : m_allNodes)
            clearLinks(node);
        m_allNodes.clear();
        m_allNodesSize = 0;
        m_startNode = null;
        m_scriptLinkSuccess = false;
    }

    public void sortElementsByY() {
        Collections.sort(m_allNodes, m_elementLinkYComparator);
        for (int i = 0; i < m_allNodes.size(); i++)
            m_allNodes.get(i).setSortIndex(i);
    }

    /** The flagged start node, else the top most node; only the start node keeps the flag. */
    public void updateStartNode() {
        m_allNodesSize = m_allNodes.size();
        m_startNode = null;
        if (m_allNodesSize == 0)
            return;
        sortElementsByY();
        for (IElementLink node : m_allNodes) {
            if (node.getScriptElement() != null && node.getScriptElement().getIsStartNode()) {
                m_startNode = node;
                break;
            }
        }
        if (m_startNode == null)
            m_startNode = m_allNodes.get(0);
        for (IElementLink node : m_allNodes) {
            if (node.getScriptElement() != null)
                node.getScriptElement().setIsStartNode(node == m_startNode);
        }
    }

    /** Rebuilds every link from the grid positions. */
    public void linkElementsFromXY() {
        m_allNodesSize = m_allNodes.size();
        m_scriptLinkSuccess = true;
        updateStartNode();
        linkPrevNext();
        updateNodeExtents();
    }

    /** Fills in next, nested and sibling links from the grid positions. */
    protected void linkPrevNext() {
        Map<Point, IElementLink> grid = new HashMap<Point, IElementLink>();
        for (IElementLink node : m_allNodes) {
            clearLinks(node);
            node.setTraversed(false);
            IElementLink other = grid.put(new Point(node.getXPos(), node.getYPos()), node);
            // two commands on one cell cannot be linked unambiguously
            if (other != null)
                m_scriptLinkSuccess = false;
        }
        if (m_startNode != null)
            linkChain(grid, m_startNode, null);
        // the commands reached from the start node are the ones in the script
        for (IElementLink node : m_allNodes) {
            if (node.getScriptElement() != null)
                node.getScriptElement().setIsActive(node.getTraversed());
        }
        for (IElementLink node : m_allNodes) {
            if (!node.getTraversed() && node.getPreviousLink() == null && node.getParentLink() == null)
                linkChain(grid, node, null);
        }
        for (IElementLink node : m_allNodes)
            node.setTraversed(false);
    }

    /** Links the chain starting at head, whose head alone links to the parent; returns the lowest row the chain uses. */
    private int[] linkChain(Map<Point, IElementLink> grid, IElementLink head, IElementLink parent) {
        int maxX = head.getXPos();
        int maxY = head.getYPos();
        IElementLink current = head;
        while (current != null && !current.getTraversed()) {
            current.setTraversed(true);
            current.setParentLink(current == head ? parent : null);
            int x = current.getXPos();
            int y = current.getYPos();
            int bottom = y;
            int right = x;
            if (current.supportsChildren()) {
                IBranchLink[] branches = branchesOf(current);
                int column = x + 1;
                IElementLink previousHead = null;
                int position = 0;
                IElementLink childHead = grid.get(new Point(column, y + 1));
                while (childHead != null && !childHead.getTraversed()) {
                    if (previousHead == null)
                        current.setNestedLink(childHead);
                    else {
                        previousHead.setNextSiblingLink(childHead);
                        childHead.setPreviousSiblingLink(previousHead);
                    }
                    IBranchLink branch = branchAt(branches, position);
                    if (branch != null) {
                        childHead.setBranchName(branch.getName());
                        childHead.setBranch(branch.getScriptBranch());
                    }
                    int[] extent = linkChain(grid, childHead, current);
                    right = Math.max(right, extent[0]);
                    bottom = Math.max(bottom, extent[1]);
                    previousHead = childHead;
                    position++;
                    column = extent[0] + 1;
                    childHead = grid.get(new Point(column, y + 1));
                }
            }
            current.setMaxXExtent(right);
            current.setMaxYExtent(bottom);
            maxX = Math.max(maxX, right);
            maxY = Math.max(maxY, bottom);
            if (current.supportsReturn()) {
                if (parent != null)
                    current.setReturnLink(parent);
                break;
            }
            IElementLink next = grid.get(new Point(x, bottom + 1));
            if (next == null || next.getTraversed() || next == m_startNode) {
                if (parent != null)
                    current.setReturnLink(parent);
                break;
            }
            current.setNextLink(next);
            next.setPreviousLink(current);
            current = next;
        }
        return new int[] { maxX, maxY };
    }

    private static IBranchLink[] branchesOf(IElementLink node) {
        IBranchLink[] branches = ScriptLinkDefaults.getJavaCommandBranchProvider().provideBranches(node);
        return branches != null ? branches : new IBranchLink[0];
    }

    /** The branch declared at the position, else the one at that index. */
    private static IBranchLink branchAt(IBranchLink[] branches, int position) {
        for (IBranchLink branch : branches) {
            if (branch != null && branch.getPosition() == position)
                return branch;
        }
        return position < branches.length ? branches[position] : null;
    }

    private static void clearLinks(IElementLink node) {
        node.setNextLink(null);
        node.setPreviousLink(null);
        node.setParentLink(null);
        node.setNestedLink(null);
        node.setNextSiblingLink(null);
        node.setPreviousSiblingLink(null);
        node.setReturnLink(null);
    }

    // ----------------------------------------------------------------------------------------
    // positions and extents

    /** Lays the linked commands out on the grid again, starting from each chain head's cell. */
    public void updateXYPositions() {
        for (IElementLink node : m_allNodes)
            node.setTraversed(false);
        for (IElementLink head : chainHeads())
            updateXYRecurse(null, head);
        for (IElementLink node : m_allNodes)
            node.setTraversed(false);
        updateNodeExtents();
    }

    /** Places the chain starting at topNode below it and its branches to its right. */
    public void updateXYRecurse(IElementLink parentNode, IElementLink topNode) {
        IElementLink current = topNode;
        while (current != null && !current.getTraversed()) {
            current.setTraversed(true);
            int x = current.getXPos();
            int y = current.getYPos();
            int right = x;
            int bottom = y;
            IElementLink childHead = current.getNestedLink();
            int column = x + 1;
            while (childHead != null) {
                childHead.setXPos(column);
                childHead.setYPos(y + 1);
                updateXYRecurse(current, childHead);
                int[] extent = chainExtent(childHead);
                right = Math.max(right, extent[0]);
                bottom = Math.max(bottom, extent[1]);
                column = extent[0] + 1;
                childHead = childHead.getNextSiblingLink();
            }
            current.setMaxXExtent(right);
            current.setMaxYExtent(bottom);
            IElementLink next = current.getNextLink();
            if (next != null) {
                next.setXPos(x);
                next.setYPos(bottom + 1);
            }
            current = next;
        }
    }

    /** The right most column and lowest row used by the chain starting at head. */
    private static int[] chainExtent(IElementLink head) {
        int maxX = head.getXPos();
        int maxY = head.getYPos();
        int guard = 0;
        for (IElementLink node = head; node != null && guard < 100000; node = node.getNextLink(), guard++) {
            maxX = Math.max(maxX, Math.max(node.getXPos(), node.getMaxXExtent()));
            maxY = Math.max(maxY, Math.max(node.getYPos(), node.getMaxYExtent()));
        }
        return new int[] { maxX, maxY };
    }

    /** Sets each command's extent to the cells it and the commands nested in it use. */
    public void updateNodeExtents() {
        m_allNodesSize = m_allNodes.size();
        for (IElementLink node : m_allNodes)
            node.setTraversed(false);
        for (IElementLink head : chainHeads())
            extentRecurse(head);
        for (IElementLink node : m_allNodes)
            node.setTraversed(false);
    }

    private int[] extentRecurse(IElementLink head) {
        int maxX = head.getXPos();
        int maxY = head.getYPos();
        for (IElementLink node = head; node != null && !node.getTraversed(); node = node.getNextLink()) {
            node.setTraversed(true);
            int right = node.getXPos();
            int bottom = node.getYPos();
            for (IElementLink child = node.getNestedLink(); child != null; child = child.getNextSiblingLink()) {
                int[] extent = extentRecurse(child);
                right = Math.max(right, extent[0]);
                bottom = Math.max(bottom, extent[1]);
            }
            node.setMaxXExtent(right);
            node.setMaxYExtent(bottom);
            maxX = Math.max(maxX, right);
            maxY = Math.max(maxY, bottom);
        }
        return new int[] { maxX, maxY };
    }

    /** The start node, then every other node no link leads to. */
    private List<IElementLink> chainHeads() {
        List<IElementLink> heads = new ArrayList<IElementLink>();
        if (m_startNode != null && m_allNodes.contains(m_startNode))
            heads.add(m_startNode);
        for (IElementLink node : m_allNodes) {
            if (node != m_startNode && node.getPreviousLink() == null && node.getParentLink() == null)
                heads.add(node);
        }
        return heads;
    }

    // ----------------------------------------------------------------------------------------
    // editing

    /** Makes the node the start node at the given column of the top row; the old start follows it. */
    public void addStartNode(IElementLink node, int xPos, boolean updatePositions) {
        if (!m_allNodes.contains(node))
            m_allNodes.add(node);
        m_allNodesSize = m_allNodes.size();
        IElementLink oldStart = m_startNode;
        node.setXPos(xPos);
        node.setYPos(0);
        node.setPreviousLink(null);
        node.setParentLink(null);
        if (oldStart != null && oldStart != node) {
            node.setNextLink(oldStart);
            oldStart.setPreviousLink(node);
            if (oldStart.getScriptElement() != null)
                oldStart.getScriptElement().setIsStartNode(false);
        }
        m_startNode = node;
        if (node.getScriptElement() != null)
            node.getScriptElement().setIsStartNode(true);
        if (updatePositions)
            updateXYPositions();
    }

    /** Inserts the node right after prevNode in prevNode's chain. */
    public void addNextNode(IElementLink prevNode, IElementLink node, boolean updatePositions) {
        if (!m_allNodes.contains(node))
            m_allNodes.add(node);
        m_allNodesSize = m_allNodes.size();
        IElementLink oldNext = prevNode.getNextLink();
        prevNode.setNextLink(node);
        node.setPreviousLink(prevNode);
        node.setParentLink(null);
        node.setNextLink(oldNext);
        if (oldNext != null)
            oldNext.setPreviousLink(node);
        node.setXPos(prevNode.getXPos());
        node.setYPos(Math.max(prevNode.getYPos(), prevNode.getMaxYExtent()) + 1);
        if (updatePositions)
            updateXYPositions();
    }

    /**
     * Adds a node where it stands (or at the given cell) without linking it to any other node;
     * relink links all nodes from their positions again.
     */
    public void addInSpaceNode(IElementLink node, boolean relink, Point location) {
        if (location != null) {
            node.setXPos(location.x);
            node.setYPos(location.y);
        }
        if (!m_allNodes.contains(node))
            m_allNodes.add(node);
        m_allNodesSize = m_allNodes.size();
        if (relink)
            linkElementsFromXY();
    }

    /**
     * Removes a node; its chain closes over the gap. With deleteComponent its script element is
     * deleted too when the factory allows it.
     */
    public void deleteNode(IElementLink node, boolean relink, boolean deleteComponent) {
        if (!m_allNodes.remove(node))
            return;
        m_allNodesSize = m_allNodes.size();
        IElementLink prev = node.getPreviousLink();
        IElementLink next = node.getNextLink();
        IElementLink parent = node.getParentLink();
        if (prev != null)
            prev.setNextLink(next);
        if (next != null) {
            next.setPreviousLink(prev);
            if (prev == null) {
                // the next node takes the removed node's place as chain head
                next.setParentLink(parent);
                next.setXPos(node.getXPos());
                next.setYPos(node.getYPos());
                next.setPreviousSiblingLink(node.getPreviousSiblingLink());
                next.setNextSiblingLink(node.getNextSiblingLink());
                next.setBranchName(node.getBranchName());
                next.setBranch(node.getBranch());
            }
        }
        if (parent != null && parent.getNestedLink() == node)
            parent.setNestedLink(prev == null ? next : parent.getNestedLink());
        if (prev == null && next == null) {
            if (node.getPreviousSiblingLink() != null)
                node.getPreviousSiblingLink().setNextSiblingLink(node.getNextSiblingLink());
            if (node.getNextSiblingLink() != null)
                node.getNextSiblingLink().setPreviousSiblingLink(node.getPreviousSiblingLink());
            if (parent != null && parent.getNestedLink() == null)
                parent.setNestedLink(node.getNextSiblingLink());
        }
        if (m_startNode == node) {
            m_startNode = next;
            if (next != null && next.getScriptElement() != null)
                next.getScriptElement().setIsStartNode(true);
        }
        clearLinks(node);
        if (deleteComponent && node.getScriptElement() != null
                && m_elementFactory.safeDelete(node.getScriptElement()))
            node.getScriptElement().delete();
        if (relink)
            linkElementsFromXY();
    }

    // ----------------------------------------------------------------------------------------
    // queries

    public Script getScript() {
        return m_script;
    }

    public IElementLink getStartNode() {
        return m_startNode;
    }

    public boolean getScriptLinkSuccess() {
        return m_scriptLinkSuccess;
    }

    public boolean isStartNodeMissing() {
        return m_startNode == null;
    }

    public ArrayList<IElementLink> getAllNodes() {
        return m_allNodes;
    }

    /** The nodes reached from the start node, in flow order. */
    public ArrayList<IElementLink> getLinkedNodes() {
        ArrayList<IElementLink> result = new ArrayList<IElementLink>();
        if (m_startNode != null)
            collectLinked(m_startNode, result);
        return result;
    }

    private static void collectLinked(IElementLink head, List<IElementLink> result) {
        for (IElementLink node = head; node != null && !result.contains(node); node = node.getNextLink()) {
            result.add(node);
            for (IElementLink child = node.getNestedLink(); child != null; child = child.getNextSiblingLink())
                collectLinked(child, result);
        }
    }

    public ArrayList<IElementLink> getLinkedMacroNodes() {
        return linkedNodesOfCommand("Macro");
    }

    public ArrayList<IElementLink> getLinkedScriptToggleTransactionNodes() {
        return linkedNodesOfCommand("ToggleTransaction");
    }

    private ArrayList<IElementLink> linkedNodesOfCommand(String commandID) {
        ArrayList<IElementLink> result = new ArrayList<IElementLink>();
        for (IElementLink node : getLinkedNodes()) {
            if (node.getScriptElement() != null && commandID.equals(node.getScriptElement().getScriptCommandID()))
                result.add(node);
        }
        return result;
    }

    /** One bit per device slot the linked commands use (bit n for slot n). */
    public int getLinkedNodesSlotBitset() {
        int bitset = 0;
        for (IElementLink node : getLinkedNodes()) {
            if (node.getScriptElement() != null) {
                int slot = node.getScriptElement().getSlotNum();
                if (slot >= 0 && slot < SlotConfig.s_MAX_SLOTS)
                    bitset |= 1 << slot;
            }
        }
        return bitset;
    }

    /** The right most column used by the linked commands. */
    public int getMaxValidXExtent() {
        int max = 0;
        for (IElementLink node : getLinkedNodes())
            max = Math.max(max, Math.max(node.getXPos(), node.getMaxXExtent()));
        return max;
    }
}
