package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.InitWebTest;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel to set script Init WebTest Element property.
 */

public class InitWebTestPanel extends JPanel implements IPropertyPage {
	/**
	 * These codes are compared with getInitMethod and written back by setInitMethod, so they must
	 * match the values InitWebTest stores.
	 */
	private static final int INIT_METHOD_TYPEONDEVICE = 1;
	private static final int INIT_METHOD_USEBUILTIN = 2;
	private static final int INIT_METHOD_CUSTOMACTION = 3;
	
	XYLayout xYLayout1 = new XYLayout();
	JLabel jLabelTitle = new JLabel();
	JLabel jLabelBorder = new JLabel();
	
	JLabel jLabelURL = new JLabel();
	JTextField m_url = new JTextField();
	
	JRadioButton m_radioOnDevice =  new JRadioButton();
	JRadioButton m_radioUseBuiltin =  new JRadioButton();
	JRadioButton m_radioCustomAction =  new JRadioButton();
	
	protected InitWebTest m_initWebTest;
	private boolean m_isReadOnly;

	public InitWebTestPanel(InitWebTest initWebTest) 
	{
		m_initWebTest = initWebTest;

		// jbInit must run before initData; it may already disable the panel when the script model
		// is display-only.
		try 
		{
			jbInit();
			initData();
		}
		catch (Exception e) 
		{
			// Failures are logged, not rethrown, so the panel can be left partly built.
			Log.error("InitWebTestPanel, Error: " + e);
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception 
	{
		jLabelTitle.setOpaque(true);
		jLabelTitle.setText("Init WebTest");
		xYLayout1.setWidth(600);
		xYLayout1.setHeight(400);
		this.setLayout(xYLayout1);
		jLabelBorder.setBorder(BorderFactory.createEtchedBorder());
		
		jLabelURL.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelURL.setText("URL: ");
		m_radioOnDevice.setText("Type Directly On Device");
		m_radioUseBuiltin.setText("Use Built-in Action");
		m_radioCustomAction.setText("Custom Action");

		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioOnDevice);
		grp1.add(m_radioUseBuiltin);
		grp1.add(m_radioCustomAction);
		
		this.add(m_radioOnDevice, new XYConstraints(70, 100, -1, -1));
		this.add(m_radioUseBuiltin, new XYConstraints(70, 120, -1, -1));
		this.add(m_radioCustomAction, new XYConstraints(70, 140, -1, -1));
		
		this.add(jLabelURL, new XYConstraints(60, 70, 110, -1));
		this.add(m_url, new XYConstraints(90, 68, 240, 22));
		
		// The title is added before the border label, so the opaque title paints over the border
		// line behind it.
		this.add(jLabelTitle, new XYConstraints(50, 24, -1, -1));
		this.add(jLabelBorder, new XYConstraints(40, 30, 320, 200));
		
		/** Check if it is display only, if yes, change the whole panel to disabled**/		
		if (m_initWebTest.getMetaScriptModel() != null && m_initWebTest.getMetaScriptModel().isDisplayOnly())
			setReadOnly(true);
	}

	/**
	 * Clean up panel for reuse.
	 */

	public void cleanup() 
	{
		
	}

	/**
	 * Set the property peer to this object.
	 *
	 * @param peer IPropertyPeer
	 */

	public void setPropertyPeer(IPropertyPeer peer)
	{
		 
	}

	/**
	 * Return the JPanel object for the property view.
	 *
	 * @return JPanel
	 */

	public JPanel getJPanel() {
		return this;
	}

	/**
	 * Return a short string to show on the property tab. If the name is
	 * too long, the tab name will be too wide.
	 *
	 * @return String
	 */

	public String getTabName() {
		return "Init WebTest";
	}

	/**
	 * Return the icon path.
	 *
	 * @return URL
	 */

	public URL getIconPath() {
		return UIDefines.IMG_SCRIPT_TIMER;
	}

	/**
	 * Validate data fields when user clicks OK button.
	 *
	 * @param mainFrame MainFrame
	 *
	 * @return boolean true if data is valid, otherwise return false.
	 */

	public boolean validateData(MainFrame mainFrame) {
		return true;
	}

	public void initData() 
	{
		String url = m_initWebTest.getURL();
		int method = m_initWebTest.getInitMethod();
		
		m_url.setText(url);		
		// A method code other than 1, 2 or 3 leaves no radio button selected.
		if (method == INIT_METHOD_TYPEONDEVICE)
			m_radioOnDevice.setSelected(true);
		else if (method == INIT_METHOD_USEBUILTIN)
			m_radioUseBuiltin.setSelected(true);
		else if (method == INIT_METHOD_CUSTOMACTION)
			m_radioCustomAction.setSelected(true);
	}

	/**
	 * Copy data back to script element.
	 */

	public void saveData() 
	{
		m_initWebTest.setURL(m_url.getText());
		// Stays 0 when no button is selected, and 0 is what gets stored.
		int method = 0;
		
		if (m_radioOnDevice.isSelected())
			method = INIT_METHOD_TYPEONDEVICE;
		else if (m_radioUseBuiltin.isSelected())
			method = INIT_METHOD_USEBUILTIN;
		else if (m_radioCustomAction.isSelected())
			method = INIT_METHOD_CUSTOMACTION;
		
		m_initWebTest.setInitMethod(method);					
		// The element is updated before the execution check below, so that check sees the new URL
		// and method.
		m_initWebTest.toScriptElement();
		
		/* Validate the script execution */
		if (m_initWebTest.getMetaScriptModel() != null && m_initWebTest.getMetaScriptModel().getMetaExecutionControl() != null)
			m_initWebTest.getMetaScriptModel().getMetaExecutionControl().validateBackground();

		// When the element has no underlying script node yet, the whole script XML is saved
		// instead.
		if(m_initWebTest.getScriptElement().getScriptElement()  == null ) {
			m_initWebTest.getMetaScriptModel().getMetaControl().saveScriptXML();
		}
	}

	/**
	 * Override setEnabled method.
	 *
	 * @param enabled boolean
	 */

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// super.setEnabled affects only the panel itself; this call applies the same state to its
		// child components.
		ComponentUtils.setEnabled(this, enabled);
	}
	
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		// Read-only is shown by disabling the whole panel.
		m_isReadOnly = readOnly;
		this.setEnabled(!m_isReadOnly);
	}
}
