package com.mc.classic.script.panel.scriptmodel.script;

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

/**
 * A control for the Script Window.
 */
public class ScriptControl extends MetaControl {

	/**
	 * Offset of the record image from an element's center; only the width is used, so the image
	 * starts 10 pixels right of center.
	 */
	protected static final Dimension m_sendKeysRecordOval = new Dimension(10, 10);

	protected ScriptModel m_scriptModel;

	protected ScriptExecutionModel m_scriptExecutionModel;
	protected ScriptExecutionControl m_scriptExecutionControl;
	/**
	 * One polygon is reused for every triangle painted, so painting is not thread-safe and each
	 * element rewrites all six coordinates before filling.
	 */
	protected Polygon m_triangle;

	private BufferedImage m_deviceRecordImage;
	private Font m_italicFont;

	/**
	 * Creates a new ScriptControl.
	 *
	 * @param scriptModel the ScriptModel.
	 */
	public ScriptControl(ScriptModel scriptModel) {
		super(scriptModel);
		m_scriptModel = scriptModel;

		m_deviceRecordImage = UIDefines.IMG_RECORD_ENABLED_10;
		// The three points are placeholders; paintDocumentObjects sets real coordinates before
		// each fill.
		m_triangle = new Polygon(new int[] {0,0,0}, new int[] {0,0,0}, 3);
		m_italicFont = new Font("Arial", Font.BOLD, 12 );
	}

	/**
	 * Initializes this Script control once the appropriate components are created.
	 */
	protected void initialize() {
		super.initialize();
		// These are read here rather than in the constructor because ScriptModel.init creates the
		// execution model and control only after this control is constructed.
		m_scriptExecutionControl = m_scriptModel.getScriptExecutionControl();
		m_scriptExecutionModel = m_scriptModel.getScriptExecutionModel();
	}

	/**
	 * Stops all recording and listeners of their behavior.
	 * @param legacyDeviceModel the LegacyDeviceModel to disassociate.
	 */
	public synchronized void disassociateDevice(LegacyDeviceModel legacyDeviceModel) {
		// The device is looked up again by ID so the identity comparison below is made against the
		// tracker's instance, not the caller's object.
		LegacyDeviceModel removeDeviceModel = m_metaScriptModel.getDeviceTracker().getDeviceByID(legacyDeviceModel.getDeviceID());
		if (removeDeviceModel == m_scriptExecutionModel.m_recordingDeviceModel) {
			// Recording is cancelled before the superclass disassociates, so the recording device
			// is never left detached while still recording.
			m_scriptExecutionControl.cancelRecording();
		}
		super.disassociateDevice(legacyDeviceModel);
	}

	/**
	 * Stops all recording and listeners of their behavior.
	 */
	public synchronized void disassociateAllDevices() {
		// Only cancels recording; unlike disassociateDevice, the superclass method is not called
		// here.
		if (m_scriptExecutionModel.m_recordingDeviceModel != null) {
			m_scriptExecutionControl.cancelRecording();
		}
	}

	/**
	 * Method to draw the elements in the specified region.
	 * @param g2 the Graphics2D in which to draw.
	 * @param clipRect the Rectangle that defines the drawing area.
	 */
	public void paintDocumentObjects(Graphics2D g2, Rectangle clipRect) {

		JGoObject obj;
		JGoListPosition pos;
		JGoLayer layer;
		Rectangle objRect, b;

		// One rectangle is reused for every object so the loop makes no allocation per object.
		objRect = new Rectangle(0, 0, 0, 0);

		for (layer = m_scriptDisplay.getFirstLayer(); layer != null; layer = m_scriptDisplay.getNextLayer(layer)) {
			if (layer.isVisible()) {
				pos = layer.getFirstObjectPos();
				while (pos != null) {
					obj = layer.getObjectAtPos(pos);
					// The next position is fetched before the current object is handled.
					pos = layer.getNextObjectPosAtTop(pos);
					if (obj.isVisible()) {
						b = obj.getBoundingRect();
						objRect.x = b.x; objRect.y = b.y; objRect.width = b.width; objRect.height = b.height;
						if (objRect.intersects(clipRect)) {

							if(obj instanceof ElementVisual) {
								ElementVisual element = (ElementVisual)obj;
								int slotIndex = element.getSlotIndex();
								// A negative slot index means the element has no slot and is drawn
								// in black.
								if(slotIndex > -1) {
									g2.setColor(m_globalSlotPropertiesModel.getSlotColor(slotIndex));
								} else {
									g2.setColor(Color.BLACK);
								}
								// Example: an element at x 100 with width 70 gives a center x of
								// 100 + 35 = 135.
								int objCenterX = objRect.x + (int)Math.floor(objRect.width*0.5f);
								int objCenterY = objRect.y + (int)Math.floor(objRect.height*0.5f);

								// linked elements get a circle, all others a triangle
								if(m_scriptExecutionControl.getScriptLink().getLinkedNodes().contains((IElementLink)obj)) {
									// A 47 by 47 circle from center minus 23 spans 23 pixels on
									// each side of the center.
									g2.fillOval(objCenterX-23, objCenterY-23, 47, 47);
								} else {
									// Triangle pointing down: top edge 10 pixels above center, 46
									// pixels wide, apex 23 pixels below center.
									m_triangle.xpoints[0] = objCenterX-23;
									m_triangle.xpoints[1] = objCenterX;
									m_triangle.xpoints[2] = objCenterX+23;
									m_triangle.ypoints[0] = objCenterY-10;
									m_triangle.ypoints[1] = objCenterY+23;
									m_triangle.ypoints[2] = objCenterY-10;
									g2.fill(m_triangle);
								}

								// The record image is drawn only for the element currently
								// recording keys.
								if(obj == m_scriptExecutionModel.m_keyRecording) {
									g2.setColor(Color.RED);
									g2.drawImage(m_deviceRecordImage, objCenterX+m_sendKeysRecordOval.width, objCenterY, null);
								}

								if(!element.getResourceImplemented()) {
									g2.setColor(Color.BLUE);
									g2.setFont(m_italicFont);
									// The marker sits 18 pixels left of center on the baseline at
									// center height.
									g2.drawString("!", objCenterX-18, objCenterY);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Selects a LegacyDeviceModel and registers the script execution control for recording its keys.
	 * @param selectedDeviceModel the selected DeviceModel that may be wrapping a LegacyDevice Model.
	 */
	public void selectDeviceModel(LegacyDeviceModel selectedDeviceModel) {
		// Registers the execution control from the model so key events go to the same control this
		// class cancels recording on.
		selectedDeviceModel.getDeviceIF().getKeyManager().addRecordingInterface(m_scriptModel.getScriptExecutionControl());
	}

	/** Updates the position of selected objects after moving from one location to another
	 *
	 * @param validateScript whether the script is validated in the background afterwards while the display is showing.
	 */
	public void updateElementPosition(boolean validateScript){
		super.updateElementPosition(validateScript, false);

		if (validateScript) {
			// Background validation runs only while the display is on screen, even when validation
			// is requested.
			if (m_scriptDisplay.isShowing()) {
				m_scriptExecutionControl.getMetaValidateScript().validateBackground();
			}
		}
	}
}
