/*
 * Presents a send-keys command as a script element with an image by extending SendKeys and passing
 * image, text-edit, timestamp and toolbar calls to one ElementVisualWithImage helper.
 * initDisplayInfo must run before the forwarding methods when the one-argument constructor was
 * used, since only the three-argument constructor and initDisplayInfo create the helper.
 * getPropertyPages supplies a send-keys page and a comment page, and setupImageHelper chooses
 * which phone image to hand to the helper.
 */
package com.mc.classic.script.editor.shared.recordplayback.commands.element;

import com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.property.RecordPlaybackSendKeysPanel;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.panels.property.CommentPanel;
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

public class RecordPlaybackSendKeys extends SendKeys implements IElementWithImage {
	/**
	 * Helper behind every forwarding method; null until a constructor or initDisplayInfo creates
	 * it.
	 */
	ElementVisualWithImage m_elementVisualWithImage;

	public RecordPlaybackSendKeys(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean arePrefsOverriden) {
		super(metaScriptModel, scriptElement, arePrefsOverriden);
		
		// Keeps a helper that initDisplayInfo may already have created instead of replacing it.
		if (m_elementVisualWithImage == null)
			m_elementVisualWithImage = new ElementVisualWithImage(this);
	}
	
	public void initDisplayInfo(boolean bCheckedOut) {
		m_checkedOut = bCheckedOut;
		if (m_elementVisualWithImage == null)
			m_elementVisualWithImage=  new ElementVisualWithImage(this);
		
		// Thumbnails seed the helper's image when present; otherwise the helper initializes
		// without them.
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
	 * No helper is created here, so forwarding methods fail until initDisplayInfo has been called.
	 */
	public RecordPlaybackSendKeys(MetaScriptModel metaScriptModel) {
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
	 * The cast throws ClassCastException for anything that is not a JGoTextEdit.
	 */
	public void setTimeEdit(Object jEdit) {
		m_elementVisualWithImage.setTimeEdit((JGoTextEdit)jEdit);
	}

	public void setTextEdit(Object jEdit) {
		m_elementVisualWithImage.setTextEdit((JGoTextEdit)jEdit);
	}

	public JGoTextEdit getTimeEdit() {
		return m_elementVisualWithImage.getTimeEdit();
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
	 * Empty, so initPort's call to it has no effect in this class.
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
	
	/**
	 * Pages are returned in insertion order: the send-keys panel at index 0, the comment panel at
	 * index 1.
	 */
	public IPropertyPage[] getPropertyPages() {
		RecordPlaybackSendKeysPanel recordPlaybackSendKeysPanel = new RecordPlaybackSendKeysPanel(this);
		Vector vecPages = new Vector();
		vecPages.addElement(recordPlaybackSendKeysPanel);
		vecPages.addElement(new CommentPanel(this));
		IPropertyPage[] pages = new IPropertyPage[vecPages.size()];
		for (int iVec = 0; iVec < vecPages.size(); iVec++) {
			pages[iVec] = (IPropertyPage)vecPages.elementAt(iVec);
		}
		return pages;
	}
	
	public void updateToolbar(boolean active) {
		m_elementVisualWithImage.updateToolbar(active);
	}
	
	/**
	 * Only forwards the selection state to the helper's toolbar.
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
	 * Reads the live timestamp from the script element, while the original one is kept in the
	 * helper by saveOriginalTimeStamp.
	 */
	public int getCurrentTimeStamp() {
		return m_scriptElement.getScriptElementTimestamp();
	}
	
	public void setupImageHelper() {
		// Acts only while no helper wait image exists; with a next element its phone image is
		// used, which requires that element to implement IElementWithImage or the cast throws.
		if (getNextLink() != null && getHelperWaitImage() == null){
			m_elementVisualWithImage.setupImageHelper(this, ((IElementWithImage)getNextLink()).getPhoneImage());
		}
		else if (getHelperWaitImage() == null){
			// With no next element the helper falls back to this element's own phone image.
			m_elementVisualWithImage.setupImageHelper(this, getPhoneImage());
		}

	}
	
	public boolean isEditable() {
		return true;
	}
}
