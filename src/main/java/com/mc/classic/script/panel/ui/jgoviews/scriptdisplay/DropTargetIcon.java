package com.mc.classic.script.panel.ui.jgoviews.scriptdisplay;

import com.mc.ui.framework.UIDefines;
import com.nwoods.jgo.JGoIconicNode;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoText;

import java.awt.Color;

/**
 * This class represents a labeled drop target icon
 */
public class DropTargetIcon extends JGoIconicNode
{
	/**
	 * Constructor, picks the drop target image for the given type and sets up the label
	 */
	public DropTargetIcon(int nX, int nY, String strLabel, int nType)
	{
		super(strLabel);
		switch (nType)
		{
			// Type 1 uses the blue image and type 2 the green one; every other value, including 0
			// or negative, uses red.
			case 1:
				setIcon(new DropTarget(nX, nY, UIDefines.IMG_DROP_BLUE24));
				break;
			case 2:
				setIcon(new DropTarget(nX, nY, UIDefines.IMG_DROP_GREEN24));
				break;
			default:
				setIcon(new DropTarget(nX, nY, UIDefines.IMG_DROP_RED24));
				break;
		}

		m_nType = nType;
		setSelectable(false);
		setResizable(false);
		setDraggable(false);
		m_nX = nX;
		m_nY = nY;
		m_strLabel = strLabel;
		setSpotLocation(0, nX, nY);
		updateDisplayInfo();
	}

	/**
	 * Copies only the label and type from the original; position comes from the arguments and the
	 * traversed flag starts again.
	 */
	public DropTargetIcon(int nX, int nY, DropTargetIcon dtiOriginal)
	{
		this(nX, nY, dtiOriginal.m_strLabel, dtiOriginal.m_nType);
	}

	/**
	 * Getter for whether or not this is still traversed
	 */
	public boolean getTraversed()
	{
		return m_bTraversed;
	}

	/**
	 * Method cleans up this flag so even if this object gets used again, its still valid
	 */
	public void clearTraversed()
	{
		m_bTraversed = false;
	}

	/**
	 * Used to indicate that some command has passed over this drop target,
	 * this is designed to be used by movement only, not resize since
	 * a resize could change size but have the XY positions be the same
	 */
	public boolean checkPosition(int nX, int nY)
	{
		// Matches only the exact native position given to the constructor.
		if (((nX == m_nX) &&
			(nY == m_nY)))
		{
			m_bTraversed = true;
			return true;
		}
		return false;
	}

	/**
	 * Resets the bounds to the native position with a constant size,
	 * in the case of objects getting scaled
	 */
	public void setBoundingRect2(int left,int top,int width,int height)
	{
		// The arguments are ignored so scaling cannot change the 24 by 24 size or move it from the
		// native spot.
		super.setBoundingRect(m_nX, m_nY, 24, 24);
	}

	/**
	 * Creates no port, so no links can be made to this icon
	 */
	public JGoPort createPort() 
	{
		// With no port no link can attach to this icon.
		return null;
	}

	/**
	 * Sets up the font and layout of the label
	 */
	public void updateDisplayInfo()
	{
		// If the node has no label the styling is skipped.
		JGoText t = getLabel();
		if (t != null)
		{
			t.setEditable(false);
			t.setEditOnSingleClick(false);
			t.setFaceName("verdana");
			t.setTextColor(new Color(0, 0, 153));
			t.setFontSize(11);
			t.setMultiline(true);
			t.setWrapping(true);
			// A fixed 70 unit width with wrapping makes long labels break into more lines instead
			// of widening the node.
			t.setWidth(70);
			setLabel(t);
		}
	}

	public int getNativeX()
	{
		return m_nX;
	}

	public int getNativeY()
	{
		return m_nY;
	}

	public int getType()
	{
		return m_nType;
	}

	protected int m_nType;

	/**
	 * Flag used to signify if this was found
	 */
	protected boolean m_bTraversed = true;
	protected int m_nX, m_nY;
	protected String m_strLabel;
}
