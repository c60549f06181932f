/*
 * Builds a property tab that shows and edits a script's execution options. These options are the
 * scriptset's default test environment and whether, and on how many devices, the script runs at
 * once. The constructor lays out the controls first and then fills them from the ScriptWrapper, so
 * the controls exist before initData reads into them. saveData reads the same controls back,
 * writing the chosen environment to the scriptset and the device count to the script. The device
 * combo's positions encode counts: entry index plus two is the number of devices.
 */
package com.mc.classic.script.panel.model;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Project;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironment;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class ScriptProperty extends JPanel implements IPropertyPage
{
   /**
    * Source of the scriptset and script that initData reads and saveData writes; each is fetched
    * from the wrapper when needed.
    */
   protected ScriptWrapper m_scriptWrapper;

   //Constants
   private static final String NONE_SELECTED =	"<None Selected>";
   /**
    * Device labels for 2 through 9; the order they are added to the combo is what maps a selected
    * index to a device count.
    */
   private static final String DEVICE_2 =	Messages.MSG_COMPONENT_2_DEVICES;
   private static final String DEVICE_3 =	Messages.MSG_COMPONENT_3_DEVICES;
   private static final String DEVICE_4 =	Messages.MSG_COMPONENT_4_DEVICES;
   private static final String DEVICE_5 =	Messages.MSG_COMPONENT_5_DEVICES;
   private static final String DEVICE_6 =	Messages.MSG_COMPONENT_6_DEVICES;
   private static final String DEVICE_7 =	Messages.MSG_COMPONENT_7_DEVICES;
   private static final String DEVICE_8 =	Messages.MSG_COMPONENT_8_DEVICES;
   private static final String DEVICE_9 =	Messages.MSG_COMPONENT_9_DEVICES;
   
   XYLayout xYLayout1 = new XYLayout();
   JComboBox m_comboTestEnv = new JComboBox();
   JLabel m_labelTestEnv = new JLabel();
   JLabel m_labelBorder = new JLabel();   
   JLabel m_labelTitle = new JLabel();
   JComboBox m_comboPhoneNum = new JComboBox();
   /**
    * Only button in its ButtonGroup; its selection means the script runs on more than one device.
    */
   JRadioButton m_radioMultiple = new JRadioButton();

   public ScriptProperty(ScriptWrapper scriptWrapper)
   {
        m_scriptWrapper = scriptWrapper;

        // Any failure during layout or loading is logged and swallowed, so the panel is still
        // built, possibly only partly filled.
        try
        {
            jbInit();
            initData();
        }
        catch (Exception ex)
        {
            Log.error("ScriptProperty, Error: " + ex);
            ex.printStackTrace();
        }
   }

   void jbInit() throws Exception {
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        m_labelTestEnv.setText(Messages.MSG_COMPONENT_DEFAULT_TEST_ENVIRONMENT);
        m_labelTestEnv.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelTitle.setOpaque(true);
        m_labelTitle.setText(Messages.MSG_COMPONENT_EXECUTION_OPTIONS);
        m_radioMultiple.setText(Messages.MSG_COMPONENT_MULTIPLE_DEVICES_AT_SAME_TIME);
        // Selecting multiple devices enables the count combo that initData may have disabled.
        m_radioMultiple.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioMultiple_actionPerformed(e);
            }
        });
        ButtonGroup group = new ButtonGroup();
        group.add(m_radioMultiple);
      // Controls use absolute XY positions on a 400 by 255 layout; m_labelBorder is the etched frame
      // drawn behind the execution options label.
      this.add(m_labelTitle, new XYConstraints(41, 32, -1, -1));
      this.add(m_comboTestEnv, new XYConstraints(209, 62, 154, -1));
      this.add(m_labelTestEnv, new XYConstraints(37, 63, 158, -1));
      this.add(m_radioMultiple, new XYConstraints(41, 105, -1, -1));
      this.add(m_comboPhoneNum, new XYConstraints(209, 140, 154, -1));
      this.add(m_labelBorder, new XYConstraints(26, 40, 349, 146));
   }

   public void cleanup()
   {
   }

   public void setPropertyPeer(IPropertyPeer propertyPeer)
   {
   }

   public JPanel getJPanel()
   {
        return this;
   }

   public String getTabName()
   {
        return Messages.MSG_COMPONENT_SCRIPT_PROPERTIES_5;
   }

   public URL getIconPath()
   {
        return UIDefines.IMG_SCRIPT;
   }

   public void initData()
   {
        Scriptset scriptset = m_scriptWrapper.getScriptset();

        // Added first so it sits at index 0 and is what gets selected when the scriptset has no
        // environment.
        m_comboTestEnv.addItem(NONE_SELECTED);
        Project project = scriptset.getProject();
        // Without a project only the placeholder is listed.
        if (project != null)
        {
            TestEnvironment envList[] = project.getTestEnvironments();
            for (int iEnv = 0; iEnv < envList.length; iEnv++)
            {
                m_comboTestEnv.addItem(envList[iEnv]);
            }
        }

        if (scriptset.getTestEnvironment() != null)
        {
            // Selection matches by equals against the listed environments; for a non-editable
            // JComboBox an environment missing from the project's list leaves the selection
            // unchanged.
            m_comboTestEnv.setSelectedItem(scriptset.getTestEnvironment());
        }
        else
        {
            m_comboTestEnv.setSelectedItem(NONE_SELECTED);
        }

        // The first item added to an empty JComboBox becomes its selection, so DEVICE_2 (index 0)
        // stays selected unless the switch below picks another.
        m_comboPhoneNum.addItem(DEVICE_2);
        m_comboPhoneNum.addItem(DEVICE_3);
        m_comboPhoneNum.addItem(DEVICE_4);
        m_comboPhoneNum.addItem(DEVICE_5);
        m_comboPhoneNum.addItem(DEVICE_6);
        m_comboPhoneNum.addItem(DEVICE_7);
        m_comboPhoneNum.addItem(DEVICE_8);
        m_comboPhoneNum.addItem(DEVICE_9);

        // set UI based on Script properties 
        Script script = m_scriptWrapper.getScript();
        if (script != null)
        {
            // Defaults
            if (script.getNumDevices() <= 1)
            {
                m_radioMultiple.setSelected(false);
                m_comboPhoneNum.setEnabled(false);
            }
            else
            {
                m_radioMultiple.setSelected(true);

                // Number of devices 
                switch(script.getNumDevices())
                {
                    case 2:
                        m_comboPhoneNum.setSelectedItem(DEVICE_2);
                        break;

                    case 3:
                        m_comboPhoneNum.setSelectedItem(DEVICE_3);
                        break;

                    case 4:
                        m_comboPhoneNum.setSelectedItem(DEVICE_4);
                        break;

                    case 5:
                        m_comboPhoneNum.setSelectedItem(DEVICE_5);
                        break;

                    case 6:
                        m_comboPhoneNum.setSelectedItem(DEVICE_6);
                        break;

                    case 7:
                        m_comboPhoneNum.setSelectedItem(DEVICE_7);
                        break;

                    case 8:
                        m_comboPhoneNum.setSelectedItem(DEVICE_8);
                        break;

                    case 9:
                        m_comboPhoneNum.setSelectedItem(DEVICE_9);
                        break;
                }
           }
        }

        // Runs after the device settings so it overrides the enabling above: unless the script is
        // checked out to the user, the device controls are read-only, while the environment combo
        // stays editable.
        if (!m_scriptWrapper.isCheckedOutUser())
        {
            m_radioMultiple.setEnabled(false);
            m_comboPhoneNum.setEnabled(false);
        }
   }

   public boolean validateData(MainFrame mainFrame)
   {
        // Every combo choice maps to a storable value, so there is nothing to reject.
        return true;
   }

   public void saveData()
   {
        Scriptset scriptset = m_scriptWrapper.getScriptset();

        // The placeholder entry is a String, so choosing it falls to the else branch and sets the
        // environment to null.
        if (m_comboTestEnv.getSelectedItem() instanceof TestEnvironment)
        {
            TestEnvironment selEnv = (TestEnvironment)m_comboTestEnv.getSelectedItem();
            scriptset.setTestEnvironment(selEnv);
        }
        else
        {
            scriptset.setTestEnvironment(null);
        }
        
        // One device when the radio is off or nothing is selected; otherwise index plus two, e.g.
        // index 3 (DEVICE_5) gives 5 devices.
        int numDevices = 1;
        if (m_radioMultiple.isSelected() && m_comboPhoneNum.getSelectedIndex() >= 0)
        {
            numDevices = m_comboPhoneNum.getSelectedIndex() + 2;
        }
        Script script = m_scriptWrapper.getScript();
        // Without a script the device count is not stored, while the environment above still is.
        if (script != null)
        {
            script.setNumDevices(numDevices);
        }
   }

   void m_radioSingle_actionPerformed(ActionEvent e)
   {
        m_comboPhoneNum.setEnabled(false);
   }

   void m_radioMultiple_actionPerformed(ActionEvent e)
   {
        m_comboPhoneNum.setEnabled(true);
   }
    
   /**
    * Reports the page as editable; setReadOnly below throws UnsupportedOperationException, so this
    * page cannot be switched to read-only.
    */
   public boolean isReadOnly() {
        return false;
    }

    public void setReadOnly(boolean readOnly) {
        throw new UnsupportedOperationException("Operation not supported at this moment!"); 
    }

}
