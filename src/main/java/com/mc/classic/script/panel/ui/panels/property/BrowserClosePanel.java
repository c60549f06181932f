/*
 * Shows a property page for a close-browser script command with one checkbox for clearing the
 * browser cache. The constructor builds the layout, then copies the command's flag into the
 * checkbox. saveData writes the checkbox back to the command, rebuilds its script element and
 * saves the script XML through the model's control, in that order. Read-only state is only stored
 * and does not disable the checkbox.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.BrowserClose;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BrowserClosePanel extends JPanel implements IPropertyPage
{
	/**
	 * Command being edited; the checkbox is loaded from it once at construction and written back
	 * only in saveData.
	 */
	private BrowserClose m_browserClose;
	private boolean isReadOnly;

	private JPanel browserOpenPanel = new JPanel();

	private JCheckBox m_checkBoxClearCache = new JCheckBox("Clear browser cache");

	public BrowserClosePanel(BrowserClose browserClose)
	{
		m_browserClose = browserClose;

		initUI();
		initData();
	}

	protected void initUI()
	{
		//////////////////
		// Close Panel
		//////////////////
		browserOpenPanel.setLayout(new MigLayout("", "[]", "[]"));

		browserOpenPanel.add(m_checkBoxClearCache, "align left, width pref:75, wmax 70%, growx, pushx, wrap");

		browserOpenPanel.setBorder(BorderFactory.createTitledBorder("Close Browser"));

		this.setLayout(new MigLayout("", ""));
		this.add(browserOpenPanel, "newline, gap left 50, hmin 200, hmax 200, wmin 300, wmax 350");

	}

	public MetaScriptModel getMetaScriptModel()
	{
		return m_browserClose.getMetaScriptModel();
	}

	protected void initData()
	{
		m_checkBoxClearCache.setSelected(m_browserClose.getClearCache());
	}

	public void setReadOnly(boolean flag)
	{
		isReadOnly = flag;
	}

	public boolean isReadOnly()
	{
		return isReadOnly;
	}

	public void cleanup()
	{

	}

	public void setPropertyPeer(IPropertyPeer dialog)
	{

	}

	public JPanel getJPanel()
	{
		return this;
	}

	public URL getIconPath()
	{
		return UIDefines.IMG_BROWSER_OPEN;
	}

	@Override
	public String getTabName()
	{
		return "Browser Close";
	}

	/**
	 * Always accepts, since a checkbox has no invalid state.
	 */
	public boolean validateData(MainFrame mainFrame)
	{

		return true;
	}

	public void saveData()
	{
		m_browserClose.setClearCache(m_checkBoxClearCache.isSelected());

		// The element is rebuilt from the updated flag before the XML is saved; saving first would
		// write the old value.
		m_browserClose.toScriptElement();
		m_browserClose.getMetaScriptModel().getMetaControl().saveScriptXML();
	}

}
