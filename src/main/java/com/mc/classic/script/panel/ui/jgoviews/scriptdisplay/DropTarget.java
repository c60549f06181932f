package com.mc.classic.script.panel.ui.jgoviews.scriptdisplay;

import com.nwoods.jgo.JGoImage;

import java.awt.Rectangle;
import java.net.URL;

/**
 * This class represents a fixed-size drop target image
 */
public class DropTarget extends JGoImage
{
	/**
	 * Constructor, loads the given image and places it at the given position
	 * @param nX X position of the image
	 * @param nY Y position of the image
	 * @param name URL of the image to load
	 */
	public DropTarget(int nX, int nY, URL name)
	{
		// The size is fixed at 24 by 24 doc units; the position is set later by setSpotLocation.
		super( new Rectangle(0, 0, 24, 24));  //sets coordinates in doc coordinates, this will always be a fixed size

		loadImage(name, true);
		setSelectable(false);
		setResizable(false);
		setDraggable(false);
		m_nX = nX;
		m_nY = nY;
		// The native X and Y are kept so checkPosition and setBoundingRect2 can restore or compare
		// with them.
		setSpotLocation(0, nX, nY);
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
		// Only an exact match to the native position counts, so any offset, even one unit, is not
		// traversed.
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
		// The arguments are ignored; the bounds always go back to the native position at 24 by 24.
		super.setBoundingRect(m_nX, m_nY, 24, 24);
	}

	/**
	 * Flag used to signify if this was found
	 */
	protected boolean m_bTraversed = true;
	protected int m_nX, m_nY;
}
