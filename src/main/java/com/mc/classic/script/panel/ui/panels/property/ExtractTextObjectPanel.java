/*
 * Property page for ExtractTextObject that holds no state and builds no controls. The constructor
 * ignores its argument; getJPanel, getIconPath and getTabName return null, validateData returns
 * false, isReadOnly returns false, and the other methods do nothing.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.ExtractTextObject;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.studio.MainFrame;

import java.net.URL;

import javax.swing.JPanel;

public class ExtractTextObjectPanel extends JPanel implements IPropertyPage {

	private static final long serialVersionUID = 1L;

	public ExtractTextObjectPanel(ExtractTextObject extractTextObject) {
	}

	public void setReadOnly(boolean readOnly) {
		
	}

	public boolean isReadOnly() {
		return false;
	}

	public void cleanup() {
		
	}

	public void setPropertyPeer(IPropertyPeer dialog) {
		
	}

	public JPanel getJPanel() {
		return null;
	}

	public URL getIconPath() {
		return null;
	}

	public String getTabName() {
		return null;
	}

	public boolean validateData(MainFrame mainFrame) {
		return false;
	}

	public void saveData() {
		
	}

}
