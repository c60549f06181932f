package com.mc.classic.script.panel.ui.jgoviews.scriptdisplay;

import com.nwoods.jgo.JGoLabeledLink;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;

/**
 * Represents a link between two ports, models graphically using 3 lines, and has two labels on the mid-sections
 * These indicate the name and status of the link
 */
public class DCLabeledLink extends JGoLabeledLink
{
	/**
	 *  Constructs a link with no ports.
	 */
	public DCLabeledLink() 
	{
		super();
	}

	/**
	 * Construct a new link to connect two ports
	 */
	public DCLabeledLink(JGoPort fromPort, JGoPort toPort) 
	{
		super(fromPort,toPort);
	}

	/**
	 * Computes the center point of the two given points and
	 * puts the middle label at that point.
	 */
	@Override
	protected void positionMidLabel(JGoObject ml,int ax,int ay,int bx,int by)
	{
		// Both points move right by half the label width and up by the padding, so with a 40-wide
		// label the centre moves 20 right and 8 up.
		super.positionMidLabel(ml, ax + ml.getWidth()/2, ay - s_BOTTOM_PADDING, bx + ml.getWidth()/2, by - s_BOTTOM_PADDING);
	}

	/**
	 * Position the end label at c, using a and b as the other two points
	 * of the middle part of this 3-part link.
	 */
	@Override
	protected void positionEndLabel(JGoObject el,int ax,int ay,int bx,int by,int cx,int cy)
	{
		// The same right and upward offset is applied to all three points, so end labels line up
		// with the mid label.
		super.positionEndLabel(el, ax + el.getWidth()/2, ay - s_BOTTOM_PADDING, bx + el.getWidth()/2, by - s_BOTTOM_PADDING,
			cx + el.getWidth()/2, cy - s_BOTTOM_PADDING);
	}

	/**
	 * Upward shift in doc units applied to every label point; it is static, so a change affects
	 * every link.
	 */
	protected static int s_BOTTOM_PADDING = 8;
}
