package com.mc.classic.script.panel.ui.jgoviews.scriptdisplay;

import com.nwoods.jgo.DomDoc;
import com.nwoods.jgo.DomElement;
import com.nwoods.jgo.DomNode;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoEllipse;
import com.nwoods.jgo.JGoHandle;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoView;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A class representing the handle used for resizing DraggingTab instances
 */
public class DCHandle extends JGoHandle
{
	/**
	 * Diameter in doc units; with integer division the half diameter is 23, so a centred handle
	 * sits one unit right and down of true centre.
	 */
	public static final int s_DIAMETER = 47;
	public static final int s_HALF_DIAMETER = s_DIAMETER / 2;
	public static final int s_TOP_TRIANGLE = 10;
	/*
	 * Constructors
	 */
	/**
	 * Creates a handle with a zero-size rectangle, at position 0,0.
	 * You should use the setSize and setSpotLocation methods to fill in the proper values.
	 */
	public DCHandle() 
	{
		// Every constructor creates m_ellipse, so the delegating methods below can rely on it
		// being present.
		super();
		m_ellipse = new JGoEllipse();
		setDefaultHandleWidth(s_DIAMETER);
		setDefaultHandleHeight(s_DIAMETER);
	}

	/**
	 * Creates a handle to use instead of a resize handle
	 */
	public DCHandle(Rectangle r,int nCursor) 
	{
		// Unlike the no-argument form, the ellipse takes the handle's rectangle so it paints where
		// the handle sits.
		super(r,nCursor);
		m_ellipse = new JGoEllipse(r);
		setDefaultHandleWidth(s_DIAMETER);
		setDefaultHandleHeight(s_DIAMETER);
	}

	/**
	 * Creates a handle for an object with given rectangle, cursor and type
	 */
	public DCHandle(Rectangle r,int nCursor, int nType) 
	{
		// This form keeps the library's default handle width and height instead of the diameter.
		super(r,nCursor, nType);
		m_ellipse = new JGoEllipse(r);
	}

	/**
	 * Methods
	 */
	/**
	 *	Sets the brush to use for drawing - note that null is meaningful here.
	 */
	public void setBrush(JGoBrush brush) 
	{
		// Passing null is forwarded to the ellipse, which then draws no fill; the null check only
		// guards the ellipse.
		if (m_ellipse != null) 
		{
			m_ellipse.setBrush(brush);
		}
	}

	public JGoBrush getBrush() 
	{
		return (m_ellipse != null) ? m_ellipse.getBrush() : null;
	}

	public void setPen(JGoPen pen) 
	{
		if (m_ellipse != null) 
		{
			m_ellipse.setPen(pen);
		}
	}

	public JGoPen getPen() 
	{
		return (m_ellipse != null) ? m_ellipse.getPen() : null;
	}

	/**
	 * Copy the object, including any mutable properties.
	 * Immutable properties (figure types, basic numeric and
	 * string data) may be copied by reference.
	 * Do not copy other JGoObjects--use env instead.
	 */
	public JGoObject copyObject(JGoCopyEnvironment env) 
	{
		// Returns a copy of the ellipse, not of this handle, so the copy is a JGoEllipse.
		return m_ellipse.copyObject(env);
	}

	/**
	 * Write out the JGo version into the SVG element.
	 */
	public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) 
	{
		m_ellipse.SVGWriteObject(svgDoc, jGoElementGroup);
	}
	 
	/**
	 * Create a JGo object from an SVG element.
	 */
	public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) 
	{
		return m_ellipse.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
	}

	/**
	 * Writes Attributes of an object for saving to XML
	 */
	public void SVGWriteAttributes(DomElement e) 
	{
		m_ellipse.SVGWriteAttributes(e);
	}

	/**
	 * Reads Attributes for an object thats being read from XML
	 */
	public void SVGReadAttributes(DomElement e) 
	{
		m_ellipse.SVGReadAttributes(e);
	}

	/**
	 * Draw the handle as an ellipse
	 */
	public void paint(Graphics2D g, JGoView view) 
	{
		// All drawing, SVG reading and writing go to the ellipse, so it defines what the handle
		// looks like.
		m_ellipse.paint(g, view);
	}

	/**
	 * Members
	 */
	protected JGoEllipse m_ellipse;
}
