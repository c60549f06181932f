/*
 * Script-panel control for monitor scripts. It paints each visible script element with a
 * slot-coloured marker and cancels an active key recording when its device is removed. After
 * initialize it holds the execution control and execution model supplied by the monitor script
 * model, and the paint and device methods read from them: the recording device, the key being
 * recorded and the linked nodes. Painting walks every visible layer and draws only objects whose
 * bounds meet the repaint rectangle. It draws a filled circle for elements in the execution
 * control's script link and a triangle otherwise, then adds a record image and a blue "!" where
 * they apply.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaControl;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.script.IElementLink;
import com.mc.ui.framework.UIDefines;
import com.nwoods.jgo.JGoLayer;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class MonitorScriptControl extends MetaControl {

	/**
	 * Only the width is used, as the horizontal offset of the record image from the element
	 * centre.
	 */
	protected static final Dimension m_sendKeysRecordOval = new Dimension(10,10);	

	protected MonitorScriptModel m_monitorScriptModel;
	protected MonitorScriptExecutionModel m_monitorScriptExecutionModel;
	protected MonitorScriptExecutionControl m_monitorScriptExecutionControl;

	protected Polygon m_triangle;
	private BufferedImage m_deviceRecordImage;

	private Font m_italicFont;			// font for ! when resources are not implemented

	public MonitorScriptControl(MonitorScriptModel scriptModel) {
		super(scriptModel);
		m_monitorScriptModel=scriptModel;
		m_deviceRecordImage=UIDefines.IMG_RECORD_ENABLED_10;
		// A single three-point polygon whose points are overwritten for each triangle, so painting
		// allocates no shape per element.
		m_triangle = new Polygon(new int[]{0,0,0},new int[]{0,0,0},3);
		m_italicFont = new Font("Arial",Font.BOLD,12);
	}

	protected void initialize() {
		super.initialize();
		// The device and paint methods read these fields, so initialize must have run before they
		// are called.
		m_monitorScriptExecutionControl=m_monitorScriptModel.getMonitorScriptExecutionControl();
		m_monitorScriptExecutionModel=m_monitorScriptModel.getMonitorScriptExecutionModel();
	}

	public synchronized void disassociateDevice(LegacyDeviceModel legacyDeviceModel) {
		// Looks the device up by ID in the tracker, so the tracked model rather than the passed
		// instance is compared with the recording device.
		LegacyDeviceModel removeDeviceModel = m_metaScriptModel.getDeviceTracker().getDeviceByID(legacyDeviceModel.getDeviceID());
		if (removeDeviceModel == m_monitorScriptExecutionModel.m_recordingDeviceModel) {
			// Recording is cancelled before the superclass detaches the device.
			m_monitorScriptExecutionControl.cancelRecording();
		}
		super.disassociateDevice(legacyDeviceModel);
	}

	public synchronized void disassociateAllDevices() {
		// Only cancels a running recording; unlike disassociateDevice, this method does not call
		// the superclass.
		if (m_monitorScriptExecutionModel.m_recordingDeviceModel != null) {
			m_monitorScriptExecutionControl.cancelRecording();
		}
	}

	public void paintDocumentObjects( Graphics2D g2, Rectangle r ) {
		// One rectangle, reused for each object's bounds while painting.
		Rectangle objRect=new Rectangle(0,0,0,0);
		for(JGoLayer l=m_scriptDisplay.getFirstLayer(); l!=null; l=m_scriptDisplay.getNextLayer(l)) {
			if (!l.isVisible())
				continue;
			for (JGoListPosition pos=l.getFirstObjectPos(); pos!=null; ) {
				JGoObject obj=l.getObjectAtPos(pos);
				// get next object position now
				pos = l.getNextObjectPosAtTop(pos);
				if (obj.isVisible()) {
					Rectangle b = obj.getBoundingRect();
					objRect.x=b.x;
					objRect.y=b.y;
					objRect.width=b.width;
					objRect.height=b.height;
					if (objRect.intersects(r)) {
						if (obj instanceof ElementVisual) {
							// draw slot color
							ElementVisual element = (ElementVisual)obj;
							// Resets the visual's text to its script element's name on every
							// paint.
							element.setText(element.getScriptElement().getName());
							int slotIndex = element.getSlotIndex();
							// A negative slot index means no slot, and the marker is drawn in
							// black.
							if (slotIndex>-1) {
								g2.setColor(m_globalSlotPropertiesModel.getSlotColor(slotIndex));
							} else {
								g2.setColor(Color.BLACK);
							}

							// The centre rounds down: for x=100 and width=75, 75*0.5 is 37.5,
							// which floors to 37, giving a centre of 137.
							int objCenterX=objRect.x+(int)Math.floor(objRect.width*(float)0.5);
							int objCenterY=objRect.y+(int)Math.floor(objRect.height*(float)0.5);
							if (m_monitorScriptExecutionControl.getScriptLink().getLinkedNodes().contains((IElementLink)obj)) {
								// The circle is 47 pixels across, spanning from centre-23 to
								// centre+24 on each axis.
								g2.fillOval(objCenterX-23, objCenterY-23, 47, 47);
							}else{
								// The triangle points are set relative to the centre: left
								// (-23,-10), bottom (0,+23) and right (+23,-10), which draws a
								// downward point 46 pixels wide.
								m_triangle.xpoints[0]=objCenterX-23;
								m_triangle.xpoints[1]=objCenterX;
								m_triangle.xpoints[2]=objCenterX+23;
								m_triangle.ypoints[0]=objCenterY-10;
								m_triangle.ypoints[1]=objCenterY+23;
								m_triangle.ypoints[2]=objCenterY-10;
								g2.fill(m_triangle);

							}
							if (obj==m_monitorScriptExecutionModel.m_keyRecording) {
								g2.setColor(Color.RED);
								// Marks the element whose keys are being recorded, with the record
								// image placed 10 pixels right of centre.
								g2.drawImage(m_deviceRecordImage, objCenterX+m_sendKeysRecordOval.width, objCenterY, null);
							}
							if (!element.getResourceImplemented()) {
								g2.setColor(Color.BLUE);
								g2.setFont(m_italicFont);
								g2.drawString("!", objCenterX-18, objCenterY);
							}
						}
					}
				}
			}
		}
	}

	public void selectDeviceModel(LegacyDeviceModel selectedDeviceModel)	{
		// Registers the execution control as a recording interface with the selected device's key
		// manager.
		selectedDeviceModel.getDeviceIF().getKeyManager().addRecordingInterface(m_monitorScriptModel.getMonitorScriptExecutionControl());
	}

	// Re-validate the script in the background when requested and shown
	public void updateElementPosition(boolean validateScript) {
		super.updateElementPosition(validateScript,false);
		if (validateScript && m_scriptDisplay.isShowing()) {
			m_monitorScriptExecutionControl.getMetaValidateScript().validateBackground();
		}
	}
	
}
