/*
 * Property page for a launch-app script element: it shows a combo box of apps and stores the
 * chosen one back into the element. The constructor looks up the device in the element's slot,
 * preselects the element's current app name and loads the app list for that device. saveData
 * writes the selection to the element and rebuilds its script element.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.LaunchApp;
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

public class LaunchAppPanel extends JPanel implements IPropertyPage
{
	 private static final long serialVersionUID = 1L;

	 boolean m_readOnly  = false;

	 private JPanel m_borderedPanel = new JPanel();
	 private final LaunchApp m_launchApp;
	 private JLabel m_labelApp  = new JLabel("Enter the identifier to launch the app, or choose one from the list below:");
	 private ComboBoxAppList m_comboBoxAppList = new ComboBoxAppList();
	 /**
	  * Stays null when the element has no script model or its slot has no device model; the combo
	  * box is then loaded with null.
	  */
	 private DeviceIF deviceIF = null;

	 /**
	 * LaunchAppPanel
	 */
	public LaunchAppPanel(LaunchApp la)
	 {
      m_launchApp = la;

       // get connected device.
       MetaScriptModel m = m_launchApp.getMetaScriptModel();
       if (m!=null){
       	// Walks script model, slot configuration and the slot at the element's slot index to reach
       	// that slot's device model.
       	LegacyDeviceModel l = m.getSlotConfigModel().getSlotModel(m_launchApp.getSlotIndex()).getSlotDeviceModel();
       	 if (l!=null)
           deviceIF = l.getDeviceIF();
       }

       initUI();
       initData();
	 }


	 private void initUI()
	 {
	  m_borderedPanel.setLayout(new MigLayout("","[]","[]"));
	  m_borderedPanel.setBorder(BorderFactory.createTitledBorder("Choose App"));

	  m_borderedPanel.add(m_labelApp, "wrap");
	  // Fixes the combo box at 375 pixels wide and 20 to 25 high, inside a bordered panel pinned
	  // at 400 by 100.
	  m_borderedPanel.add(m_comboBoxAppList,"wmin 375, wmax 375, hmin 20, hmax 25");

	  setLayout(new MigLayout("",""));

	  add(m_borderedPanel,"newline, gap left 25, hmin 100, hmax 100, wmin 400, wmax 400");

	 }

	 private void initData()
	 {
		 // The stored app name is handed to the combo box before the device's list is loaded into
		 // it.
		 m_comboBoxAppList.setSelectedApp(m_launchApp.getAppName());
		 m_comboBoxAppList.loadApplicationListForDevice(deviceIF);
	 }

     public void setReadOnly(boolean readOnly)
     {
         // Only records the flag; isReadOnly is the only shown code that reads it.
         m_readOnly  = readOnly;
     }

     public boolean isReadOnly()
     {
         return m_readOnly;
     }

	 public void cleanup()
	 {



	 }

	 /**
	  * The peer is ignored; this page keeps no reference to its dialog.
	  */
	 public void setPropertyPeer(IPropertyPeer dialog)
	 {


	 }

	 public JPanel getJPanel()
	 {
		 return this;
	 }

	 public URL getIconPath()
	 {
		 return UIDefines.IMG_LAUNCH_APP;
	 }

	 public String getTabName()
	 {
		 return "Launch Application";
	 }

     /**
     * @return true if the data is valid, false otherwise
     */
    public boolean validateData(MainFrame mainFrame)
    {



        // No check is made; any selection is accepted.
        return true;
    }

    public void saveData()
    {
        // The selected app replaces the stored name, the script element is rebuilt from it, and
        // the script XML is written out at once on every save that has a script model.
        String s = m_comboBoxAppList.getSelectedApp();
        // Whatever getSelectedApp returns is stored as is.
        m_launchApp.setAppName(s);
        m_launchApp.toScriptElement();
        MetaScriptModel m = m_launchApp.getMetaScriptModel();
        if (m != null)
            m.getMetaControl().saveScriptXML();
    }



}
