/*
 * Presents a wait-for-image command as a script element with an image by extending WaitImage and
 * passing image, text-edit, timestamp and toolbar calls to one ElementVisualWithImage helper. The
 * helper is made in the three-argument constructor or on demand in initDisplayInfo, which loads
 * thumbnails and makes the element selectable. getPropertyPages offers one wait-image page, and
 * setupImageHelper does nothing.
 */
package com.mc.classic.script.editor.shared.recordplayback.commands.element;

import com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.property.RecordPlaybackWaitImagePanel;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IElementWithImage;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoTextEdit;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class RecordPlaybackWaitImage extends
		WaitImage implements IElementWithImage {
	
	/**
	 * Helper used by all forwarding methods; stays null after the one-argument constructor until
	 * initDisplayInfo runs.
	 */
	ElementVisualWithImage m_elementVisualWithImage;

	public RecordPlaybackWaitImage(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean arePrefsOverriden) {
		super(metaScriptModel, scriptElement, arePrefsOverriden);
		
		// Keeps a helper that initDisplayInfo may already have created instead of building a
		// second one.
		if (m_elementVisualWithImage == null)
			m_elementVisualWithImage = new ElementVisualWithImage(this);
	}
	
	public void initDisplayInfo(boolean bCheckedOut) {
		m_checkedOut = bCheckedOut;
		if (m_elementVisualWithImage == null)
			m_elementVisualWithImage=  new ElementVisualWithImage(this);
		
		// Stored thumbnails seed the helper's image; without them the no-argument initialization
		// is used.
		if (m_scriptElement.getScriptElementThumbnails() !=  null)
			m_elementVisualWithImage.initializeImage(m_scriptElement.getScriptElementThumbnails());
		else
			m_elementVisualWithImage.initializeImage();
		
		
		// Runs after the image is loaded, so the element is selectable only once its helper is
		// ready.
		initPort();
	}

	protected void initPort()
	{
		setSelectable(true);
		updateDisplayInfo();
	}
	
	/**
	 * Creates no helper, so initDisplayInfo must precede any forwarding call.
	 */
	public RecordPlaybackWaitImage(MetaScriptModel metaScriptModel) {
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
	 * A non-JGoTextEdit argument makes the cast throw ClassCastException.
	 */
	public void setTimeEdit(Object jEdit) {
		m_elementVisualWithImage.setTimeEdit((JGoTextEdit)jEdit);
	}

	public JGoTextEdit getTimeEdit() {
		return m_elementVisualWithImage.getTimeEdit();
	}

	public void setTextEdit(Object jEdit) {
		m_elementVisualWithImage.setTextEdit((JGoTextEdit)jEdit);
	}

	public JGoTextEdit getTextEdit() {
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
	 * Empty, so initPort's call does nothing here.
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
	
	/**
	 * Forwards the selection state to the helper's toolbar and does nothing else.
	 */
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

	public void saveOriginalTimeStamp() {
		m_elementVisualWithImage.saveOriginalTimeStamp();
	}
	
	public void restoreOriginalTimeStamp() {
		m_elementVisualWithImage.restoreOriginalTimeStamp();
	}

	/**
	 * The live timestamp comes from the script element; the saved original lives in the helper.
	 */
	public int getCurrentTimeStamp() {
		return m_scriptElement.getScriptElementTimestamp();
	}
	
	/**
	 * Empty, so calling it leaves the helper's image as it is.
	 */
	public void setupImageHelper() {
		
	}
	
	public boolean isEditable() {
		return true;
	}
	
	/**
	 * Yields a one-element array holding only the wait-image panel.
	 */
	public IPropertyPage[] getPropertyPages() {
		RecordPlaybackWaitImagePanel recordPlaybackWaitImagePanel = new RecordPlaybackWaitImagePanel(this);
		Vector vecPages = new Vector();
		vecPages.addElement(recordPlaybackWaitImagePanel);
		IPropertyPage[] pages = new IPropertyPage[vecPages.size()];
		for (int iVec = 0; iVec < vecPages.size(); iVec++) {
			pages[iVec] = (IPropertyPage)vecPages.elementAt(iVec);
		}
		return pages;
	}

}
