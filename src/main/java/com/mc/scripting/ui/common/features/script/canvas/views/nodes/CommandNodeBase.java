/*
 * Base for canvas nodes: initialize adds the top and bottom ports, an empty 47-pixel icon frame
 * and a label. It must run before the node is painted, since paint draws the icon image that it
 * stores. Subclasses supply the image and the label text, and the label's alignment depends on
 * whether the bottom port has links.
 */
package com.mc.scripting.ui.common.features.script.canvas.views.nodes;

import com.nwoods.jgo.JGoIconicNode;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class CommandNodeBase extends JGoIconicNode {
	private static final long serialVersionUID = 1L;
	
	/**
	 * updateLabel turns off this label's redirect, so after initialize, selecting the label
	 * selects the label rather than the node.
	 */
	protected final JGoText m_nodeLabelText = new JGoTextRedirect(this, "");
	
	protected final JGoPort m_fromPort = new JGoPort();
	protected final JGoPort m_toPort = new JGoPort();
	
	protected int m_slotIndex;
	
	/**
	 * Set from getNodeIcon in initialize and drawn by paintImage; it is null before initialize.
	 */
	protected Image m_image;
	protected Dimension m_defaultLabelOffset;
	
	
	/**
	 * Initializes the model node
	 */
	public void initialize() {
		setSelectable(true);
		setDraggable(false);
		
		m_fromPort.setStyle(0);
		m_fromPort.setToSpot(2);
		m_fromPort.setFromSpot(6);
		m_fromPort.setTop(47);
		m_fromPort.setLeft(23);
		addObjectAtHead(m_fromPort);
		
		m_toPort.setStyle(0);
		m_toPort.setToSpot(2);
		m_toPort.setFromSpot(6);
		m_toPort.setTop(0);
		m_toPort.setLeft(23);
		addObjectAtHead(m_toPort);
		
		m_image = getNodeIcon();
		// The icon object only fixes a 47-by-47 size; the picture itself is drawn in paintImage.
		JGoImage iconImage = new JGoImage(new Rectangle(0, 0, 47, 47));
		setIcon(iconImage);
		
		m_nodeLabelText.setTransparent(true);
		m_nodeLabelText.setFaceName("verdana");
		m_nodeLabelText.setTextColor(new java.awt.Color(0,0,153));
		
		m_nodeLabelText.setFontSize(11);
		setLabel(m_nodeLabelText);
		m_defaultLabelOffset = getLabelOffset();
		
		updateLabel();
	}
	
	public int getSlotIndex() {
		return m_slotIndex;
	}
	
	/**
	 * Sets the new slot index of this node
	 * @param slotIndex The node index
	 */
	public void setSlotIndex(int slotIndex) {
		m_slotIndex = slotIndex;
	}
	
	public void refreshView() {
		updateLabel();
	}
	
	@Override
	public void paint(Graphics2D g2, JGoView view) {
		paintImage(g2);
		
		super.paint(g2, view);
	}
	
	JGoPort getFromPort() {
		return m_fromPort;
	}
	
	JGoPort getToPort() {
		return m_toPort;
	}
	
	protected void paintImage(Graphics2D g2) {
		Point center = getSpotLocation(0);
		
		// Draw the image centered on the spot location
		int w = m_image.getWidth(null);
		int h = m_image.getHeight(null);
		
		// Centers the image on the node's spot, so a 24-pixel image at spot (123, 123) is drawn
		// from (111, 111).
		g2.drawImage(m_image, center.x - (w/2), center.y - (h/2), null);
	}

	protected void updateLabel() {
		JGoTextRedirect label = (JGoTextRedirect) getLabel();
		if (label != null) {
			label.disableRedirect();
		}
		
		// When the bottom port has links, the label switches to another alignment and is padded
		// with two spaces.
		if (m_fromPort.getNumLinks() > 0) {
			m_nodeLabelText.setAlignment(8);
			m_nodeLabelText.setText("  " + getNodeLabel());
		} else {
			m_nodeLabelText.setAlignment(0);
			m_nodeLabelText.setText(getNodeLabel());
		}
	}
	
	protected abstract Image getNodeIcon();
	protected abstract String getNodeLabel();
}
