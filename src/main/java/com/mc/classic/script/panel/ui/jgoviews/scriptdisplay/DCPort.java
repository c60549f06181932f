package com.mc.classic.script.panel.ui.jgoviews.scriptdisplay;

import java.awt.Point;
import java.awt.Rectangle;

import com.nwoods.jgo.JGoPort;

/**
 * Represents a JGoPort that visually looks the way its parent nodes expects it to
 */
public class DCPort extends JGoPort
{
public DCPort() {}
	/**
	 * Offsets shift the top, bottom and right link points outside the port's bounds, and the right
	 * one also below centre.
	 */
	private static final int s_TOPCENTERY = -18;
	private static final int s_BOTTOMCENTERY = 30;
	private static final int s_RIGHTCENTERX = 36;
	private static final int s_RIGHTCENTERY = 20;
	
	/**
	 * This function is what supports the actual links from an element to other elements its connected to
	 * @param spot Specifies the spot location making the request
	 * @param result Returns RESULT, or if RESULT is null, allocates a new Point
	 */
	public Point getLinkPoint(int spot,Point result) 
	{
		// Spots 1 to 8 run clockwise from top-left; 2, 4 and 6 use the offsets, and any other
		// value gives the centre.
		Rectangle r = getBoundingRect();
		// A caller-supplied point is reused and overwritten; a new one is created only when none
		// is given.
		if (result==null) { // must not have used smart re-use
		result = new Point(0,0);
		}
		int left = r.x;
		int centerX = r.x + r.width/2;
		int right = r.x + r.width;
		int top = r.y;
		int centerY = r.y + r.height/2;
		int bottom = r.y + r.height;

		switch(spot){
			case 1:
				result.x = left;
				result.y = top;
				break;

			case 2:
				result.x = centerX; 
				// With top at 100 the link attaches at y 82, 18 above the port.
				result.y = top + (s_TOPCENTERY);
				break;

			case 3:
				result.x = right;
				result.y = top;
			break;

			case 4:
				// With right at 200 and centreY at 50, the link point is (236, 70).
				result.x = right + (s_RIGHTCENTERX); 
				result.y = centerY + (s_RIGHTCENTERY);
				break;

			case 5:
				result.x = right; 
				result.y = bottom;
				break;

			case 6:
				result.x = centerX; 
				result.y = bottom + (s_BOTTOMCENTERY);
				break;

			case 7:
				result.x = left; 
				result.y = bottom;
				break;

			case 8:
				result.x = left; 
				result.y = centerY;
				break;

			default: //center is the default spot
				result.x = centerX; 
				result.y = centerY;
				break;
		}
		
		return result;
	}

	/**
	 * Returns the given point unchanged, or a new point at 0,0 if it is null;
	 * links do not attach along the perimeter of this port.
	 */
	public Point getLinkPointFromPoint(int px,int py,Point result)  
	{
		// The px and py arguments are ignored; a supplied point is returned with its old contents.
		if (result==null) { // must not have used smart re-use
			result = new Point(0,0);
		}
		return result;
	}
}
