package com.mc.classic.script.panel.ui.jgoviews.scriptdisplay;

import com.mc.classic.script.panel.commands.element.Branch;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Loop;
import com.mc.classic.script.panel.commands.element.WaitEvent;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.script.IElementLink;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoHandle;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The purpose of this class is to provide a different image to be used for the bounding handles
 */
public class DCSelection extends JGoSelection
{
	/*
	*   Constructors
	*/
	public DCSelection() 
	{
		super();
	}
	public DCSelection(JGoView view) 
	{
		super(view);
	}

	/**
	* Methods
	*/
	/**
	* Creates the bounding handle that shows when an object is selected  
	*/
	@Override
	public JGoHandle createBoundingHandle(JGoObject obj) 
	{
		Color c;
		JGoView view = getView();
		Rectangle r = obj.getBoundingRect();

		// Centres the circle on the object: a 100 by 60 object at (0,0) gives a handle at (27, 7).
		m_rect.x = r.x + (int) Math.floor(r.width * 0.5f) - DCHandle.s_HALF_DIAMETER;
		m_rect.y = r.y + (int) Math.floor(r.height * 0.5f) - DCHandle.s_HALF_DIAMETER;

		JGoHandle h = new DCHandle(m_rect,0);
		// A type of -1 makes the handle a non-resize handle.
		h.setHandleType(-1); // make it a non-resize handle
		h.setSelectable(false); // handle is not selectable; effectively invisible

		if ( view != null ) 
		{
			// The primary selection gets a different colour from other selected objects; with no
			// view it falls back to black.
			c = (getPrimarySelection() == obj) ? view.getPrimarySelectionColor() : view.getSecondarySelectionColor();
		} 
		else 
		{
			c = JGoBrush.ColorBlack;
		}

		// selection border color is maybe different than link default pen
		if (myBoundingHandlePen == null || !myBoundingHandlePen.getColor().equals(c)) 
		{
			myBoundingHandlePen = JGoPen.make(65535, s_SELECTION_WIDTH, c);
		}
		h.setPen( myBoundingHandlePen );
		h.setBrush( null ); // handle has no fill color; just a border around the object
		addHandle(obj,h);
		return h;
	}

	/**
	* A factory method for resize handles.
	* Subclasses should override to use a different allocated type.
	*/
	public JGoHandle allocateResizeHandle(JGoObject obj,int spotX,int spotY,int spot) 
	{
		JGoView view = getView();
		// must re-calculate internal rectangle each time; otherwise this
		// utility method forces all handles to use the same data structure
		m_rect.width = DCHandle.getDefaultHandleWidth(); // in doc coords by default
		m_rect.height = DCHandle.getDefaultHandleHeight(); // in doc coords by default
		// In view-coordinate mode the size is converted back to doc units and clamped to at least
		// 2 so a scaled-down view keeps a usable handle.
		if (isResizeHandleSizeInViewCoords() && view != null && view.getScale() != 1.0) 
		{
			// the handle size should not be in doc coordinates, but instead in view coordinates
			// (possibly very convenient when the view is scaled down but the handle size
			// is supposed to be large enough to grab easily with a mouse)
			m_dim.width = m_rect.width;
			m_dim.height = m_rect.height;
			view.convertViewToDoc(m_dim);
			m_rect.width = m_dim.width;
			if (m_rect.width < 2) m_rect.width = 2;
			m_rect.height = m_dim.height;
			if (m_rect.height < 2) m_rect.height = 2;
		}

		// Centres the handle on the spot; with a 47 unit size it starts 23 units left and above.
		m_rect.x = spotX - m_rect.width / 2;
		m_rect.y = spotY - m_rect.height / 2;

		JGoHandle h = new DCHandle(m_rect,0);
		return h;
	}

	@Override
	protected void addToSelection(JGoObject obj) 
	{
		if (obj instanceof ElementVisual)
		{
			ElementVisual element = (ElementVisual)obj;
			// This assumes the view is a ScriptDisplay; any other view makes the cast throw.
			ScriptDisplay sd = (ScriptDisplay) getView();
			MouseEvent me = sd.getTheMouseEvent();
			// Without Ctrl the selection spreads to the nested elements; with Ctrl, or with no
			// mouse event, only this element is added.
			if (me != null && !me.isControlDown())
				recursiveSelect(element, element.getNestedLink()); //will include the top most element
			
			if (!(element instanceof WaitEvent) && !(element instanceof WaitText) && !(element instanceof Branch) && element instanceof Loop)
			{
			}
			// The element's own flag prevents it being added twice to the selection.
			if (!element.isSelected()) //makes sure i dont double select and does super select all below
			{
				super.addToSelection(obj);
				element.setSelected(true);;
			}
		}
	}
		
	/**
	 * Selects every element reachable through nested, sibling and next links whose X position
	 * differs from sel's; a matching X ends that branch.
	 */
	private void recursiveSelect(IElementLink sel, IElementLink nxt)
	{
		if (nxt != null)
		{
			if ((nxt.getXPos() != sel.getXPos()))
			{
				if (!((ElementVisual)nxt).isSelected())
				{
					((ElementVisual)nxt).setSelected(true);
					super.addToSelection((ElementVisual)nxt);
				}
				recursiveSelect(sel, nxt.getNestedLink());
				recursiveSelect(sel, nxt.getNextSiblingLink());
				recursiveSelect(sel, nxt.getNextLink());
			}
		}
	}
	
	/**
	 * Walks the top-level chain through next links, adding each element and those nested under it.
	 */
	public void selectAll(IElementLink root)
	{
		IElementLink nxt = root;
		while (nxt != null) 
		{
			if (nxt != null)
			{
				if (!((ElementVisual)nxt).isSelected())
					super.addToSelection((ElementVisual)nxt);
				if (nxt.getNestedLink() != null)
					recursiveSelect(nxt, nxt.getNestedLink());
			}
			nxt = nxt.getNextLink();
		}
	}
	
	@Override
	public JGoObject extendSelection(JGoObject obj) 
	{
		// Objects that are not ElementVisual are returned without extending the selection.
		if (obj instanceof ElementVisual )
		{
			JGoObject temp = super.extendSelection(obj);
			return temp;
		}
		return obj;
	}
	
	@Override
	public void clearSelection() 
	{
		//Loop through all selected objects, if object is an ElementVisual, set its selected boolean Value to false
		for (JGoListPosition posObject = getFirstObjectPos(); posObject != null; posObject = getNextObjectPos(posObject)) 
		{
			// The flags are cleared first, while the objects are still in the selection, because
			// super.clearSelection empties it.
			JGoObject jobj = getObjectAtPos(posObject);
			if (jobj != null)
			{
				if (jobj instanceof ElementVisual)
				{	
					((ElementVisual)jobj).setSelected(false);
				}
			}
		}
		super.clearSelection();
	}
	/**
	* Members
	*/

	// Class specific Constants
	protected static final int s_SELECTION_WIDTH = 3;
	
	// Instance members.
	protected Rectangle m_rect = new Rectangle(DCHandle.s_DIAMETER,DCHandle.s_DIAMETER);
	protected Dimension m_dim = new Dimension();
}
