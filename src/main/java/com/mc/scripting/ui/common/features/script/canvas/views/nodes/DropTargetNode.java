/*
 * Node marking a drop position, with the drop-target icon, a text label and its own grid position
 * instead of a controller. The position takes effect only when updateLocation runs, and the label
 * only when the label is refreshed; updateLocation adds the node to the document once.
 */
package com.mc.scripting.ui.common.features.script.canvas.views.nodes;

import com.mc.scripting.ui.common.features.script.canvas.ScriptCanvasUIDefines;
import com.mc.scripting.ui.common.features.script.canvas.views.ScriptCanvas;
import com.nwoods.jgo.JGoDocument;

import java.awt.Image;
import java.awt.Point;

public class DropTargetNode extends CommandNodeBase {
	private static final long serialVersionUID = 1L;
	
	private int m_posX;
	private int m_posY;
	private String m_label = "";
	
	public void setPosX(int posX) {
		m_posX = posX;
	}
	
	public void setPosY(int posY) {
		m_posY = posY;
	}
	
	public void setLabel(String label) {
		// Null becomes empty text, so getNodeLabel never returns null.
		m_label = (label != null) ? label : "";
	}
	
	public void updateLocation(ScriptCanvas canvas) {
		Point location = canvas.createLocation(m_posX, m_posY);
		setSpotLocation(0, location);
		
		JGoDocument document = canvas.getDocument();
		if (document.findObject(this) == null) {
			document.addObjectAtHead(this);
		}
	}
	
	@Override
	protected Image getNodeIcon() {
		return ScriptCanvasUIDefines.s_dropTarget24.getImage();
	}

	@Override
	protected String getNodeLabel() {
		return m_label;
	}
}
