package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.CloseApp;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ensemble.DeviceIF;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A property panel that provides the UI for the close app element.
 */
public class CloseAppPanel extends JPanel implements IPropertyPage {
	
	private static final long serialVersionUID = 1L; 
	boolean m_readOnly = false;
	private JPanel m_borderedPanel = new JPanel();
	final CloseApp m_closeApp; 
	
	private JLabel m_labelApp = new JLabel(
			"Enter the identifier to close the app, or choose one from the list below:");
	private ComboBoxAppList m_launchAppComboBox = new ComboBoxAppList();

	//This is internally used to get the list of app names available on 
	//a device that the app to be closed is to be picked from.
	//This is the DeviceIF on the DeviceModel that corresponds to the slot
	//in which this test execution occurs
	private DeviceIF deviceIF = null;
	
	/**
	 * Looks up the device of the element's slot once, at construction; if the script model or the
	 * slot's device model is null, deviceIF stays null and the combo box shows an error entry
	 * instead of the app list.
	 */
	public CloseAppPanel(CloseApp ca) {
		m_closeApp = ca;
		MetaScriptModel scriptModel = m_closeApp.getMetaScriptModel();
		if (scriptModel != null) {
			LegacyDeviceModel dm = scriptModel.getSlotConfigModel().
				getSlotModel(m_closeApp.getSlotIndex()).getSlotDeviceModel(); 
			if (dm != null)
				deviceIF = dm.getDeviceIF();
		}
		
		// Layout must exist before initData, which writes into the combo box editor.
		initUI();
		initData();
	}
	
	private void initUI() {
        m_borderedPanel.setLayout(new MigLayout("", "[]", "[]"));
        m_borderedPanel.setBorder(BorderFactory
                .createTitledBorder("Choose App"));
	    
        m_borderedPanel.add(m_labelApp, "wrap");

        
        m_borderedPanel.add(m_launchAppComboBox, "wmin 375, wmax 375, hmin 20, hmax 25");
        
		//outer layout
        setLayout(new MigLayout("", ""));
		add(m_borderedPanel, 
            "newline, gap left 25, " +
            "hmin 100, hmax 100, " + 
            "wmin 400, wmax 400"
           );
	}
	
	private void initData() {
		// The stored name goes into the editor first, so the asynchronous list load later keeps it
		// as the first item and as the edited text.
		m_launchAppComboBox.setSelectedApp(m_closeApp.getAppName());
		m_launchAppComboBox.loadApplicationListForDevice(deviceIF);
	}
	
	//Only stores the flag; the UI does not change with it
	@Override
	public void setReadOnly(boolean readOnly) {
		m_readOnly = readOnly;
	}
	
	@Override
	public boolean isReadOnly() {
		return m_readOnly;
	}
	
	//No clean-up to be done. Ignore the following methods
	@Override
	public void cleanup() {
		
	}
	@Override
	public void setPropertyPeer(IPropertyPeer dialog) {
		
	}
	@Override
	public JPanel getJPanel() {
		return this;
	}
	@Override
	public URL getIconPath() {
		return UIDefines.IMG_CLOSE_APP;
	}
	@Override
	public String getTabName() {
		return "Close Application";
	}
	//We assume here that the user has to enter a valid app name
	//or pick one from dropdown. Hence, the following method
	//always returns true. 
	@Override
	public boolean validateData(MainFrame mainFrame) {
		return true;
	}
	
	/**
	 * Pushes the UI values back to the corresponding script element and saves the script. 
	 */
	@Override
	public void saveData() {
		// Takes whatever is in the editor: typed text as is, or the computer readable name when a
		// listed app was picked.
		String appName = m_launchAppComboBox.getSelectedApp();
		
	    m_closeApp.setAppName(appName);		
		m_closeApp.toScriptElement();
		// The script XML is written only when the element has a script model.
		if (m_closeApp.getMetaScriptModel() != null)
			m_closeApp.getMetaScriptModel().getMetaControl().saveScriptXML();
	}
}
