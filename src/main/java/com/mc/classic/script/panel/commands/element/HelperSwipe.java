/*
 * Stores a swipe as integer start and end points, a duration and a last-found point, and copies
 * all seven values to and from a DataNode. A new instance starts with duration 200 and every
 * coordinate at 0, but fromDataNode overwrites each of them with what the node holds. Only
 * "Duration" is listed in s_visibleFields. The helper holds no text, so variable lookup returns
 * false and rename does nothing, and it has no children or branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperSwipe extends ElementHelper { 
    /**
     * Lists the fields reported by getVisisbleFields: Duration only, though the node carries seven
     * values.
     */
    public static String[] s_visibleFields = {"Duration"};

	int m_startX = 0;
    int m_startY = 0;
    int m_endX = 0;
    int m_endY = 0;
    /**
     * The 200 applies only to a newly built instance; loading from a node replaces it. This class
     * sets no unit for it.
     */
    int m_duration = 200;

    /**
     * The last-found point is saved and loaded with the other values. Its setters are not tied to
     * the start or end point.
     */
    int m_lastFoundX = 0;
    int m_lastFoundY = 0;

	public HelperSwipe() {
		super();
	}

	public boolean supportsChildren() {
		return false;
	}

	public boolean supportsReturn() {
		return false;
	}

	public int getStartX() {
	    return m_startX;
	}

	public void setStartX(int newValue) {
	    m_startX = newValue;
	}

	public int getStartY() {
	    return m_startY;
    }

    public void setStartY(int newValue) {
        m_startY = newValue;
    }

    public int getEndX() {
        return m_endX;
    }

    public void setEndX(int newValue) {
        m_endX = newValue;
    }

    public int getEndY() {
        return m_endY;
    }

    public void setEndY(int newValue) {
        m_endY = newValue;
    }

    public int getDuration() {
        return m_duration;
    }

    public void setDuration(int newValue) {
        m_duration = newValue;
    }

    public int getLastFoundX() {
        return m_lastFoundX;
    }

    public void setLastFoundX(int newValue) {
        m_lastFoundX = newValue;
    }

    public int getLastFoundY() {
        return m_lastFoundY;
    }

    public void setLastFoundY(int newValue) {
        m_lastFoundY = newValue;
    }

	/**
	 * No field here is text, so there is nothing to match or rename.
	 */
	public boolean containsVariable(String variable) {
	    return false;
	}

	public void renameVariable(String variable, String replace) {
	}

	public IBranchLink[] getElementBranches() {
	    return new IBranchLink[0];
	}

    /**
     * Each key must match the one used in toDataNode; if only one side is renamed, that value is
     * lost on load.
     */
    public void fromDataNode(DataNode dataNode) {
        m_startX = dataNode.getInt("StartX");
        m_startY = dataNode.getInt("StartY");
        m_endX = dataNode.getInt("EndX");
        m_endY = dataNode.getInt("EndY");
        m_duration = dataNode.getInt("Duration");
        m_lastFoundX = dataNode.getInt("LastFoundX");
        m_lastFoundY = dataNode.getInt("LastFoundY");
    }

    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperSwipe");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
        dataNode.putInt("StartX", m_startX);
        dataNode.putInt("StartY", m_startY);
        dataNode.putInt("EndX", m_endX);
        dataNode.putInt("EndY", m_endY);
        dataNode.putInt("Duration", m_duration);
        dataNode.putInt("LastFoundX", m_lastFoundX);
        dataNode.putInt("LastFoundY", m_lastFoundY);
        return dataNode;
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperSwipe");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Writes the same seven keys as the other overload; recursive is not read.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putInt("StartX", m_startX);
        dataNode.putInt("StartY", m_startY);
        dataNode.putInt("EndX", m_endX);
        dataNode.putInt("EndY", m_endY);
        dataNode.putInt("Duration", m_duration);
        dataNode.putInt("LastFoundX", m_lastFoundX);
        dataNode.putInt("LastFoundY", m_lastFoundY);
        return dataNode;
    }

    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
