// Stand-in for the maker's classic script command model: one command of a linked script.
package com.mc.script;

import com.mc.common.DataNode;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;

/** Commands are ordered by their place in the grid, top to bottom, then left to right. */
@SuppressWarnings("rawtypes")
public interface IElementLink extends Comparable {
    ScriptComponent getScriptElement();

    IBranchLink[] getElementBranches();

    boolean supportsChildren();

    boolean supportsReturn();

    DataNode toDataNode();

    int getXPos();

    void setXPos(int xPos);

    int getYPos();

    void setYPos(int yPos);

    int getSortIndex();

    void setSortIndex(int sortIndex);

    boolean getTraversed();

    void setTraversed(boolean value);

    IElementLink getPreviousLink();

    void setPreviousLink(IElementLink prevNode);

    IElementLink getNextLink();

    void setNextLink(IElementLink nextNode);

    IElementLink getReturnLink();

    void setReturnLink(IElementLink returnNode);

    IElementLink getNestedLink();

    void setNestedLink(IElementLink nestedNode);

    IElementLink getParentLink();

    void setParentLink(IElementLink parentNode);

    IElementLink getPreviousSiblingLink();

    void setPreviousSiblingLink(IElementLink siblingNode);

    IElementLink getNextSiblingLink();

    void setNextSiblingLink(IElementLink siblingNode);

    String getBranchName();

    void setBranchName(String branchName);

    ScriptBranchComponent getBranch();

    void setBranch(ScriptBranchComponent branch);

    int getMaxXExtent();

    void setMaxXExtent(int maxXExtent);

    int getMaxYExtent();

    void setMaxYExtent(int maxYExtent);
}
