/*
 * Presents a hardware command as a script element with an image by extending Hardware and passing
 * nearly all image, text-edit, timestamp and toolbar calls to one ElementVisualWithImage helper.
 * The helper is made in the three-argument constructor, or on demand in initDisplayInfo, which
 * loads the element's thumbnails and then marks it selectable. getHardwareCommandString turns the
 * extension number and connect switch into a message text.
 */
package com.mc.classic.script.editor.shared.recordplayback.commands.element;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Hardware;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IElementWithImage;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoTextEdit;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class RecordPlaybackHardware extends Hardware implements IElementWithImage {

	/**
	 * Helper that every forwarding method relies on; null until one of the creation points has
	 * run.
	 */
	ElementVisualWithImage m_elementVisualWithImage;

	public RecordPlaybackHardware(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean arePrefsOverriden) {
		super(metaScriptModel, scriptElement, arePrefsOverriden);
		
		// The null check keeps a helper that initDisplayInfo may already have created, so an
		// element never holds two.
		if (m_elementVisualWithImage == null)
			m_elementVisualWithImage = new ElementVisualWithImage(this);
	}
	
	public void initDisplayInfo(boolean bCheckedOut) {
		m_checkedOut = bCheckedOut;
		if (m_elementVisualWithImage == null)
			m_elementVisualWithImage=  new ElementVisualWithImage(this);
		
		// With stored thumbnails the helper is seeded from them; otherwise it uses its no-argument
		// initialization.
		if (m_scriptElement.getScriptElementThumbnails() !=  null)
			m_elementVisualWithImage.initializeImage(m_scriptElement.getScriptElementThumbnails());
		else
			m_elementVisualWithImage.initializeImage();
		
		
		initPort();
	}

	protected void initPort()
	{
		setSelectable(true);
		updateDisplayInfo();
	}
	
	/**
	 * Creates no image helper, so initDisplayInfo must run before any forwarding method, which
	 * would otherwise hit a null helper.
	 */
	public RecordPlaybackHardware(MetaScriptModel metaScriptModel) {
		super(metaScriptModel);
		toScriptElement();
	}
	
	public BufferedImage getPhoneImage() {
		return m_elementVisualWithImage.getPhoneImage();
	}
	
	public Image getElementImage() {
		return m_elementVisualWithImage.getElementImage();
	}
	
	/**
	 * An argument that is not a JGoTextEdit makes the cast throw ClassCastException.
	 */
	public void setTimeEdit(Object jEdit) {
		m_elementVisualWithImage.setTimeEdit((JGoTextEdit)jEdit);
	}

	public void setTextEdit(Object jEdit) {
		m_elementVisualWithImage.setTextEdit((JGoTextEdit)jEdit);
	}

	public Object getTimeEdit() {
		return m_elementVisualWithImage.getTimeEdit();
	}

	public Object getTextEdit() {
		return m_elementVisualWithImage.getTextEdit();
	}

	public Rectangle getTextEditCords() {
		return m_elementVisualWithImage.getTextEditCords();
	}
	
	public Rectangle getTimeDiffCordinates() {
		return m_elementVisualWithImage.getTimeDiffCordinates();
	}

	public float getTimeDifference() {
		return m_elementVisualWithImage.getTimeDifference();
	}

	/**
	 * Does nothing, so the call from initPort adds no display update in this class.
	 */
	public void updateDisplayInfo() {
	}

	public void updateText(Object jEdit) {
		m_elementVisualWithImage.updateText((JGoTextEdit)jEdit);
	}
	protected void updateTimeDiff() {
		m_elementVisualWithImage.updateTimeDiff();
	}

	protected void updateScriptText() {
		m_elementVisualWithImage.updateScriptText();
	}

	public String getData() {
		return m_elementVisualWithImage.getData();
	}

	public JGoLink updateNextLink(final ElementVisual destElement, final JGoLink visualLink,  JGoPort destPort) {
		return m_elementVisualWithImage.updateNextLink(destElement, visualLink, destPort);
	}
	
	public void updateToolbar(boolean active) {
		m_elementVisualWithImage.updateToolbar(active);
	}
	
	public void setSelected(boolean selected) {
		if (selected)
			m_elementVisualWithImage.updateToolbar(true);
		else
			m_elementVisualWithImage.updateToolbar(false);
	}
	
	public void setAddIndex(int addIndex) {
		m_elementVisualWithImage.setAddIndex(addIndex);
	}
	
	public int  getAddIndex() {
		return m_elementVisualWithImage.getAddIndex();
	}
	
	public int getOriginalTimeStamp() {
		return m_elementVisualWithImage.getOriginalTimeStamp();
	}

	/**
	 * Save and restore act as a pair on the helper's stored value; getCurrentTimeStamp reads the
	 * live value from the script element instead.
	 */
	public void saveOriginalTimeStamp() {
		m_elementVisualWithImage.saveOriginalTimeStamp();
	}
	
	public void restoreOriginalTimeStamp() {
		m_elementVisualWithImage.restoreOriginalTimeStamp();
	}

	public int getCurrentTimeStamp() {
		return m_scriptElement.getScriptElementTimestamp();
	}

	public String getHardwareCommandString() {
		// Extension numbers 0 to 4 each pick one of two messages by the connect switch, and every
		// case returns in both branches, so none falls through; extension 1 with the switch on
		// yields the battery-connect message. Any other number reaches the null return.
		switch (getExtensionNum()) {
			case 0:
				if (getConnectSwitch()) {
					return Messages.MSG_COMPONENT_CONNECT_POWER;
				} else {
					return Messages.MSG_COMPONENT_DISCONNECT_POWER;
				}
				
			case 1:
				if (getConnectSwitch()) {
					return Messages.MSG_COMPONENT_CONNECT_BATTERY;
				} else {
					return Messages.MSG_COMPONENT_DISCONNECT_BATTERY;
				}
	
			case 2:
				// Unlike the other cases the test is negated: a false switch gives the open
				// message, a true one the close message.
				if (!getConnectSwitch()) {
					return Messages.MSG_COMPONENT_OPENFLIPSLIDE;
				} else {
					return Messages.MSG_COMPONENT_CLOSEFLIPSLIDE;
				}
					
			case 3:
				if (getConnectSwitch()) {
					return Messages.MSG_COMPONENT_CONNECT_DATA_CABLE;
				} else {
					return Messages.MSG_COMPONENT_DISCONNECT_DATA_CABLE;
				}
			
			case 4:
				if (getConnectSwitch()) {
					return Messages.MSG_COMPONENT_TURN_ON_CAMERA_LIGHT;
				} else {
					return Messages.MSG_COMPONENT_TURN_OFF_CAMERA_LIGHT;
				}
	
		}
		return null;
	}
	
	public boolean isEditable() {
		return false;
	}

}
