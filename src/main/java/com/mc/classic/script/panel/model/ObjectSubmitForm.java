/*
 * A Swing property page for submitting the latest script of a Scriptset for approval, editing that
 * submission, or showing it read-only. Each constructor sets the details and edit flags to pick a
 * mode, then calls a matching layout method and a loader that looks for the ScriptsetApproval
 * whose script ID equals the Scriptset's latest script ID. The two device combo boxes hold a
 * placeholder string at index 0, followed by Wrapper items. Their listeners keep the picked
 * devices in d and d2 and copy each device's association into the m_deviceAssociation fields.
 * saveData reads those fields and either creates an approval, commits it and sends an approval
 * email request, or updates the latest script's first approval.
 */
package com.mc.classic.script.panel.model;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.netobjects.MonitorScriptApprovalEmailRequest;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceAssociation;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.ScriptsetApproval;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Implements IPropertyPage through getJPanel, getTabName, getIconPath, validateData and saveData;
 * cleanup and setPropertyPeer do nothing.
 */
public class ObjectSubmitForm extends JPanel implements IPropertyPage{
    protected DataObject m_dataObject;
	protected MainFrame	m_mainFrame = null;
	public Boolean multi = false;
	public Boolean self = false;
	/**
	 * details is set by the detail and edit constructors; saveData creates a new approval only
	 * while it is false and updates an existing one only when it and edit are both true.
	 */
	public Boolean details = false;
	public Boolean edit =false;

	/**
	 * Associations of the devices picked in m_device1 and m_device2, set by the combo listeners
	 * and read by saveData, which uses the second one only when the multi-device button is
	 * selected.
	 */
	public DeviceAssociation m_deviceAssociation =null;
	public DeviceAssociation m_deviceAssociation2 =null;
	
	/**
	 * d and d2 hold the devices last picked in the two boxes and are compared by ID so the same
	 * device cannot be chosen in both.
	 */
	public Device d = null;
	public Device d2 = null;
	/**
	 * devFirst and devSecond are filled only by initDataDetail, from the device lists of the
	 * stored approval's two associations.
	 */
	public Device devFirst = null;
	public Device devSecond = null;
	public Device [] firstDev = null;
	public Device [] secondDev = null;

	
	 XYLayout xYLayout1 = new XYLayout();
	 JLabel m_labelCreateDate = new JLabel();
	 JLabel m_labelModifiedDate = new JLabel();
	 JTextArea m_textPurpose = new JTextArea();
	 JTextArea m_textExpected = new JTextArea();
	 JLabel m_labelDeviceCount = new JLabel();
	 JLabel m_labelSchedule = new JLabel();
	 JLabel m_labelDescription = new JLabel();
	 JLabel m_labelExpected = new JLabel();
	 JLabel m_labelDevices = new JLabel();
	 JLabel m_labelUnused = new JLabel();
	 JComboBox m_device1 = new JComboBox();
	 JComboBox m_device2 = new JComboBox();
	 /**
	  * Both buttons join grp1 so only one is selected; single is selected at start, and their
	  * listeners disable or enable m_device2.
	  */
	 JRadioButton m_singleDevice = new JRadioButton(Messages.MSG_COMPONENT_SINGLE_DEVICE_SCRIPT, true);
	 JRadioButton m_multiDevice = new JRadioButton(Messages.MSG_COMPONENT_MULTIDEVICE_SCRIPT, false);
	 ButtonGroup grp1 = new ButtonGroup();

   /**
    * Creates a form for a Scriptset_Approval Data Object.
    * This form is used when you create a new ScriptApproval
    * @param dataObject
    */
   public ObjectSubmitForm(DataObject dataObject, MainFrame mFrame )
   {
       super();
       m_dataObject = dataObject;
       m_mainFrame = mFrame;
       try
       {
           // Layout runs before loading because initData selects items that jbInit has already put
           // into the combo boxes.
           jbInit();
           initData();
       }
       catch (Exception ex) {
       	// A failure during setup is logged and printed rather than thrown, so the caller still
       	// gets a panel, possibly only partly built.
       	Log.error( "ObjectSubmitForm, Error: " + ex);
               ex.printStackTrace();
       }
   }
   /**
    * Creates a form for a Scriptset_Approval Data Object.
    * This form is used when you see the Details of a ScriptApproval
    * @param dataObject
    */
   public ObjectSubmitForm(DataObject dataObject, MainFrame mFrame, boolean detail )
   {
       super();
       m_dataObject = dataObject;
       m_mainFrame = mFrame;
       // The detail argument is not read; this overload sets details alone, so saveData neither
       // creates nor updates an approval for this panel.
       details = true;
       try
       {
           jbInitDetail();
           initDataDetail();
       }
       catch (Exception ex) {
       	Log.error( "ObjectSubmitDetailForm, Error: " + ex);
               ex.printStackTrace();
       }
   }
   /**
    * Creates a form for a Scriptset_Approval Data Object.
    * This form is used when you edit an existing ScriptApproval
    * @param dataObject
    */
   public ObjectSubmitForm(DataObject dataObject, MainFrame mFrame, boolean detailflag, boolean editflag )
   {
       super();
       m_dataObject = dataObject;
       m_mainFrame = mFrame;
       // Both flags are set whatever the arguments hold, and the editable layout and loader are
       // reused so the stored values can be changed before saveData takes its update path.
       edit = true;
       details = true;
       try
       {
           jbInit();  //initialize as you were adding a new one...
           initData();
       }
       catch (Exception ex) {
       	Log.error( "ObjectSubmitForm, Error: " + ex);
               ex.printStackTrace();
       }
   }


   /**
    * Builds the same 400 by 255 absolute layout as jbInit but adds no listeners and leaves the
    * combo boxes empty for initDataDetail to fill.
    */
   void jbInitDetail() throws Exception
   {
       m_labelDescription.setHorizontalAlignment(SwingConstants.LEFT);
       m_labelDescription.setText(Messages.MSG_COMPONENT_GENERAL_DESCRIPTION_OF_SCRIPT);
       m_labelExpected.setHorizontalAlignment(SwingConstants.LEFT);
       m_labelExpected.setText(Messages.MSG_COMPONENT_WHAT_IT_DOESEXPECTED_RESULT);
       m_labelDevices.setText(Messages.MSG_COMPONENT_DEVICES_4);
       m_labelSchedule.setText(Messages.MSG_COMPONENT_SCHEDULE_6);
       m_labelSchedule.setHorizontalAlignment(SwingConstants.LEFT);
       m_labelDeviceCount.setOpaque(true);
       m_labelDeviceCount.setText(Messages.MSG_COMPONENT__OF_DEVICES);
       m_textPurpose.setBorder(BorderFactory.createLoweredBevelBorder());
       m_textPurpose.setLineWrap(true);
       m_textExpected.setBorder(BorderFactory.createLoweredBevelBorder());
       m_textExpected.setLineWrap(true);
       JScrollPane p1 = new JScrollPane(m_textPurpose,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

       xYLayout1.setWidth(400);
       xYLayout1.setHeight(255);
       setLayout(xYLayout1);
       this.add(m_labelDescription, new XYConstraints(43, 33, 181, -1));
       this.add(p1, new XYConstraints(43, 50, 300, 145));
       this.add(m_labelDeviceCount, new XYConstraints(43, 13, -1, -1));
       this.add(m_singleDevice, new XYConstraints(120, 10, -1, -1));
       this.add(m_multiDevice, new XYConstraints(250,10,-1,-1));
       this.add(m_labelSchedule, new XYConstraints(43, 125, 81, -1));
       this.add(m_labelDevices, new XYConstraints(43, 210, -1, -1));
       this.add(m_device1, new XYConstraints(43, 230, -1, -1));
       this.add(m_device2, new XYConstraints(220, 230, -1, -1));

       p1.setEnabled(false);
       p1.enableInputMethods(false);
       // setEditable(false) on m_device1 only stops typing a value into the combo; the list itself
       // still opens, though it holds a single item.
       m_textPurpose.setEditable(false);
       m_device1.enableInputMethods(false);
       m_device1.setEditable(false);
       m_device2.setVisible(true);
       grp1.add(m_singleDevice);
       grp1.add(m_multiDevice);

       }
	
	// for selecting devices
	  public static class  Wrapper extends Device
	    {
	        /**
	         * Builds a Device from deva and loads deva's data into it; toString returns getName,
	         * so the combo lists devices by name and selectByName matches against that text.
	         */
	        public Wrapper(Device deva )
	        {
	            super(deva);
	            fromDataObject(deva);
	        }
	        public String toString()
	        {
	            return getName();	    
	        }
	    }

   /**
    * Finds the approval for the latest script, keeping the last match if several share that script
    * ID, then picks from its associations the devices that also appear among that approval's
    * script devices.
    */
   public void initDataDetail(){
          Scriptset scriptset = (Scriptset) m_dataObject;
          ScriptsetApproval ssd = null;
          ScriptsetApproval[] ssetal = scriptset.getProject().allScriptsetApproval();
          for(ScriptsetApproval sseta: ssetal){
          	if(sseta.getScriptID() == scriptset.getLatestScriptWID())
          		ssd = sseta;
          }
          if(ssd!=null) {
              if (ssd.getFirstDeviceAssociation()!=null) {
              	firstDev = ssd.getFirstDeviceAssociation().getDevices();
              }
              if (ssd.getSecondDeviceAssociation()!=null) {
              	secondDev = ssd.getSecondDeviceAssociation().getDevices();
              }
              ScriptDevice[] scriptDev = ssd.getScript().getScriptDevices();
              // The outer loop stops at the first script device that matches any device of the
              // first association, so devFirst is the first hit in script-device order. Example:
              // script devices A, B and association devices B, A give devFirst = A.
              for(ScriptDevice sdev: scriptDev) {
              	if (firstDev != null) {
              		for (Device fdev: firstDev) {
						if (sdev.getDevice().getID() == fdev.getID()) {
							devFirst = fdev;
							break;
						}
              		}
              		// don't search further if found...
              		if (devFirst != null)
              			break;
              	}
              }

              // This loop never stops early, so devSecond ends as the match for the last script
              // device that is in the second association and is not the same object as devFirst.
              for(ScriptDevice sdev: scriptDev) {
              	if (secondDev != null) {
              		for (Device secDev: secondDev) {
						if (sdev.getDevice().getID() == secDev.getID() && secDev != devFirst){
							devSecond = secDev;
							break;
						}
              		}
             	}
              }
          	
			// The radio state mirrors the stored single-device flag, and m_device2 is enabled only
			// for a multi-device approval.
			if(ssd.getIsSingleDevice()){
				m_singleDevice.setSelected(true);
				m_device2.setEnabled(false);
			}else{
				m_multiDevice.setSelected(true);
				m_device2.setEnabled(true);
			}
          	if(ssd.getPurpose()!=null){
          		m_textPurpose.setText(ssd.getPurpose());
          	}
          	
			// Each box gets exactly one item, the wrapped device or a placeholder string, so the
			// stored choice is shown and no other device can be picked.
			if(ssd.getFirstDeviceAssociation()!=null) {
				if (devFirst!=null) {
					m_device1.addItem(new Wrapper(devFirst));
				}else {
					m_device1.addItem("----");
				}
			}else {
				m_device1.addItem("----");
			}
			
			if(ssd.getSecondDeviceAssociation()!=null) {
				if (devSecond!=null) {
					m_device2.addItem(new Wrapper(devSecond));
				}else {
					m_device2.addItem("---");
				}	
			}else {
				m_device2.addItem("---");
			}
          	
          }
          
   	
   }


   /**
    * Lays out the editable form, then fills both boxes with a placeholder string at index 0
    * followed by one Wrapper per device of the latest script; m_device2 starts disabled to match
    * the single-device default.
    */
   void jbInit() throws Exception
   {
       m_labelDescription.setHorizontalAlignment(SwingConstants.LEFT);
       m_labelDescription.setText(Messages.MSG_COMPONENT_GENERAL_DESCRIPTION_OF_SCRIPT_2);
       m_labelExpected.setHorizontalAlignment(SwingConstants.LEFT);
       m_labelExpected.setText(Messages.MSG_COMPONENT_WHAT_IT_DOESEXPECTED_RESULT_2);
       m_labelDevices.setText(Messages.MSG_COMPONENT_DEVICES_5);
       m_labelSchedule.setText(Messages.MSG_COMPONENT_SCHEDULE_7);
       m_labelSchedule.setHorizontalAlignment(SwingConstants.LEFT);
       m_labelDeviceCount.setOpaque(true);
       m_labelDeviceCount.setText(Messages.MSG_COMPONENT__OF_DEVICES_2);
       m_textPurpose.setBorder(BorderFactory.createLoweredBevelBorder());
       m_textPurpose.setLineWrap(true);
       m_textExpected.setBorder(BorderFactory.createLoweredBevelBorder());
       m_textExpected.setLineWrap(true);
       JScrollPane p1 = new JScrollPane(m_textPurpose,
               JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
               JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
       xYLayout1.setWidth(400);
       xYLayout1.setHeight(255);
       setLayout(xYLayout1);
       this.add(m_labelDescription, new XYConstraints(43, 33, 181, -1));
       this.add(p1, new XYConstraints(43, 50, 300, 145));
       this.add(m_labelDeviceCount, new XYConstraints(43, 13, -1, -1));
       this.add(m_singleDevice, new XYConstraints(120, 10, -1, -1));
       this.add(m_multiDevice, new XYConstraints(250, 10, -1, -1));
       this.add(m_labelSchedule, new XYConstraints(43, 125, 81, -1));
       this.add(m_labelDevices, new XYConstraints(43, 210, -1, -1));
       this.add(m_device1, new XYConstraints(43, 230, -1, -1));
       this.add(m_device1, new XYConstraints(43, 230, -1, -1));
       this.add(m_device2, new XYConstraints(220, 230, -1, -1));
       m_device2.setEnabled(false);
       grp1.add(m_singleDevice);
       grp1.add(m_multiDevice);
       // The listener is attached before any item is added, so adding the first item can fire
       // m_device1_actionPerformed; the String check there makes that call do nothing.
       m_device1.addActionListener( new ActionListener()
	   {
		   public void actionPerformed(ActionEvent e)
		   {
			   m_device1_actionPerformed(e);
		   }
	   });
       // Index 0 is the placeholder string; the listeners, saveData and the clash reset all treat
       // a String item as no device chosen.
       m_device1.addItem("----");
       	Scriptset scriptset = (Scriptset) m_dataObject;
       	ScriptDevice[] devList = scriptset.getLatestScript().getScriptDevices();
       	for (ScriptDevice devs: devList){
       		m_device1.addItem(new Wrapper(devs.getDevice()));
       	}
       
       m_device2.addActionListener( new ActionListener()
	   {
		   public void actionPerformed(ActionEvent e)
		   {
			   m_device2_actionPerformed(e);
		   }
	   });
       
	   m_device2.addItem("----");
		for (ScriptDevice devs: devList){
			m_device2.addItem(new Wrapper(devs.getDevice()));
		}
     
     m_singleDevice.addActionListener( new ActionListener()
	   {
		   public void actionPerformed(ActionEvent e)
		   {
			   m_singleDevice_actionPerformed(e);
		   }
	   });
     m_multiDevice.addActionListener( new ActionListener()
	   {
		   public void actionPerformed(ActionEvent e)
		   {
			   m_multiDevice_actionPerformed(e);
		   }
	   });
 	
    }


   public void cleanup() {}
   public void setPropertyPeer(IPropertyPeer peer) {}


   /* Purpose  : used to get the JPanel to validate and save data...
    */
   public JPanel getJPanel()
   {
   	return this;
   }
   
   public String getTabName()
   {
   	return Messages.MSG_COMPONENT_SUBMIT_SCRIPT_2;   // String to display in JTabbedPane
   }
   public URL getIconPath()
   {
   	return UIDefines.IMG_COMMENT16;
   }

   //  Loads an existing approval of the latest script into the fields...
   public void initData()
   {
		  // Uses the same last-match search as initDataDetail, then selects the stored devices by
		  // name in the boxes jbInit filled; without a stored approval the form keeps its
		  // defaults.
		  Scriptset scriptset = (Scriptset) m_dataObject;
	      ScriptsetApproval ssd = null;
	      ScriptsetApproval[] ssetal = scriptset.getProject().allScriptsetApproval();
	      for(ScriptsetApproval sseta: ssetal){
	      	if(sseta.getScriptID() == scriptset.getLatestScriptWID())
	      		ssd = sseta;
	      }
	      if(ssd!=null) {
	      	if(ssd.getIsSingleDevice()){
				m_singleDevice.setSelected(true);
				m_device2.setEnabled(false);
			}else{
				m_multiDevice.setSelected(true);
				m_device2.setEnabled(true);
			}
	      	if(ssd.getPurpose()!=null){
	      		m_textPurpose.setText(ssd.getPurpose());
	      	}
	      	if(ssd.getFirstDeviceAssociation()!=null) {
	      		// Selecting by index fires the combo listener, which records the device and its
	      		// association just as a user pick would.
	      		selectByName(m_device1, ssd.getFirstDeviceAssociation().getDeviceName());
	      	}else{
		      	m_device1.setSelectedItem("---");
	      	}
	      	if(ssd.getSecondDeviceAssociation()!=null)
	      	{
	      		selectByName(m_device2, ssd.getSecondDeviceAssociation().getDeviceName());
	      	}
	      	else{
	      		m_device1.setSelectedItem("---");
	      	}
	      }

   }
   /**
    * Skips String items so a placeholder never matches, then compares each Wrapper's toString, the
    * device name, with name. The first matching entry wins, and a null or unknown name changes
    * nothing.
    */
   private void selectByName(JComboBox box, String name)
   {
	   for (int i = 0; i < box.getItemCount(); i++) {
		   Object item = box.getItemAt(i);
		   if (!(item instanceof String) && String.valueOf(item).equals(name)) {
			   box.setSelectedIndex(i);
			   return;
		   }
	   }
   }
   /**
    * Always passes; the checks that a device was chosen run inside saveData instead.
    */
   public boolean validateData(MainFrame mainFrame)
   {
       boolean pass = true;
       return pass;
   }

   /*
    *  saveData: used to get the data from the fields and store it  in the dataObject
    *  			to save to database.
    */
   public void saveData()
   { 
	   // New-approval path. A String selection means a placeholder is still chosen, so it shows an
	   // error and returns without saving; single mode needs m_device1 picked, multi mode needs
	   // both boxes.
	   if (!details){	   		   
		   if(m_singleDevice.isSelected() && m_device1.getSelectedItem() instanceof java.lang.String){
			   JOptionPane.showMessageDialog(m_mainFrame , Messages.MSG_COMPONENT_PLEASE_SELECT_A_DEVICE_FOR_APPROVAL , Messages.MSG_COMPONENT_SUBMIT_SCRIPT_3, JOptionPane.ERROR_MESSAGE); 
			   return;
		   }
		   else if(m_multiDevice.isSelected() && (m_device1.getSelectedItem() instanceof java.lang.String||
				   			m_device2.getSelectedItem() instanceof java.lang.String)){
			   JOptionPane.showMessageDialog(m_mainFrame , Messages.MSG_COMPONENT_PLEASE_SELECT_MULTIPLE_DEVICES_FOR_APPROVAL , Messages.MSG_COMPONENT_SUBMIT_SCRIPT_4, JOptionPane.ERROR_MESSAGE);   	   
			   return;
		   }
		   else{
		   		int ret = JOptionPane.showConfirmDialog(m_mainFrame, Messages.MSG_COMPONENT_DO_YOU_WANT_TO_SUBMIT_SCRIPT_TO_DA_MONITOR,
		   				 Messages.MSG_COMPONENT_SUBMIT_SCRIPT_5, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		   		// 0 is JOptionPane.YES_OPTION; choosing No or closing the dialog saves and sends
		   		// nothing.
		   		if(ret == 0){
		   			// The purpose is read once here so the email carries the same text that is
		   			// stored in the approval.
		   			String desc_purpose = m_textPurpose.getText();
		   			String bodyparams[] = {};
		   			HashMap param = null;
			   		
				   	Scriptset scriptset = (Scriptset) m_dataObject;
		
					// The approval is filled from the form, stored unapproved with the latest
					// script's version, and committed before the email request is built, so the
					// record is already saved when the send runs.
					ScriptsetApproval ssd = new ScriptsetApproval(m_mainFrame.getDataAccess(), scriptset.getProject(), true);
				 	if(ssd!=null) {

				   		if(m_singleDevice.isSelected()){
				   			ssd.setIsSingleDevice(true);
				   		}else{
				   			ssd.setIsSingleDevice(false);
				   		}
				   		if(m_textPurpose.getText()!=null){
				   			ssd.setPurpose(m_textPurpose.getText());
				   		}
				   		ssd.setScriptsetID(scriptset.getID());
				   		ssd.setScriptID(scriptset.getLatestScriptWID());
						if(m_deviceAssociation!=null)
							ssd.setFirstDeviceAssociationID(m_deviceAssociation.getID());
						// The second association is stored only in multi-device mode, so a second
						// pick made before switching back to single is dropped.
						if(m_deviceAssociation2!=null && m_multiDevice.isSelected())
							ssd.setSecondDeviceAssociationID(m_deviceAssociation2.getID());
				   		ssd.setVersion(scriptset.getLatestScript().getVersion());
				   		ssd.setIsApproved(false);
				   		m_mainFrame.getDataAccess().commit();
				   	}
		   			
		   			MonitorScriptApprovalEmailRequest request;
		   			request = new MonitorScriptApprovalEmailRequest();    			
		   			Muser user = m_mainFrame.getDataAccess().getMuser();
		   			
		   			request.setScriptName(scriptset.getName());
		   			request.setMonitorUserName(user.getFirstName());
		   			request.setCompanyName(user.getCustomer().getCompany());
		   			request.setPurpose(desc_purpose);
		   			// Device1 carries the displayed device names and Device2 the association IDs,
		   			// each joined by a space in multi mode. Example: devices named X and Y with
		   			// association IDs 5 and 9 give Device1 "X Y" and Device2 "5 9". Device2 is
		   			// left unset when no first association was recorded.
		   			if (m_multiDevice.isSelected()) {
						request.setSingleMultiDevice("2");
						request.setDevice1(m_device1.getSelectedItem()+ " " + m_device2.getSelectedItem());
		   			}else if(m_multiDevice.isSelected() != true){
						request.setSingleMultiDevice("1");
						request.setDevice1(String.valueOf(m_device1.getSelectedItem()));
		   			}
					if(m_deviceAssociation!=null) {
						if(m_deviceAssociation2!=null && m_multiDevice.isSelected()) {
							request.setDevice2(m_deviceAssociation.getID() + " " + m_deviceAssociation2.getID());
						}else {
							request.setDevice2(String.valueOf(m_deviceAssociation.getID()));
						}  
					}
		 
		   			request.setEmailAddress( user.getEmail() );
		   			request.send( m_mainFrame.getDataAccess().getDataNetwork() );
		   		       	      			
		   		}    
		   }
	   }
	   // Edit path: writes the form values into the first entry of the latest script's approvals,
	   // keeps it unapproved and commits. It shows no prompts or checks and sends no email
	   // request, and it throws an index exception if that script has no approvals.
	   if (details && edit){
		   Scriptset scriptset = (Scriptset) m_dataObject;
		   Script updateScript = scriptset.getLatestScript();
		   ScriptsetApproval updatessa = updateScript.getScriptsetApprovals()[0];

			if(m_singleDevice.isSelected()){
				updatessa.setIsSingleDevice(true);
			}else{
				updatessa.setIsSingleDevice(false);
			}
			if(m_textPurpose.getText()!=null){
				updatessa.setPurpose(m_textPurpose.getText());
			}
			updatessa.setScriptsetID(scriptset.getID());
			updatessa.setScriptID(scriptset.getLatestScriptWID());
			if(m_deviceAssociation!=null)
				updatessa.setFirstDeviceAssociationID(m_deviceAssociation.getID());
			if(m_deviceAssociation2!=null && m_multiDevice.isSelected())
				updatessa.setSecondDeviceAssociationID(m_deviceAssociation2.getID());
			updatessa.setIsApproved(false);
			m_mainFrame.getDataAccess().commit();
	   }
   }


   public void m_singleDevice_actionPerformed(ActionEvent e)
   {
	   // The second selection and m_deviceAssociation2 are kept; saveData ignores them by checking
	   // the multi-device button.
	   m_device2.setEnabled(false);
   }
   public void m_multiDevice_actionPerformed(ActionEvent e)
   {
	   m_device2.setEnabled(true);
   }
   
   public void m_mcSchedule_actionPerformed(ActionEvent e)
   {
   }
  
  public void m_device1_actionPerformed(ActionEvent e)
   {
	   // A String item is the placeholder and is ignored, so d and m_deviceAssociation keep their
	   // values. Otherwise the device goes into d and is checked against d2 by ID. On a clash an
	   // error is shown and the box resets to the placeholder at index 0, whose own event is then
	   // ignored.
	   if(m_device1.getSelectedItem() instanceof java.lang.String){
		   // Do nothing 
	   }else{
		   d = (Device) m_device1.getSelectedItem();
		   if (d!=null && d2!=null && d.getID() == d2.getID()){
			   JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_SELECT_DIFFERENT_DEVICES_FOR_APPROVAL,
					   Messages.MSG_COMPONENT_SUBMIT_SCRIPT_6,JOptionPane.ERROR_MESSAGE);
			   m_device1.setSelectedIndex(0);
		   }else if(d.getDeviceAssociation()!=null){
			   m_deviceAssociation =  d.getDeviceAssociation();
		   }
			
	   }
   }
  
   public void m_device2_actionPerformed(ActionEvent e)
   {
	   // Mirrors m_device1_actionPerformed for the second box, storing into d2 and
	   // m_deviceAssociation2 and resetting this box on a clash.
	   if(m_device2.getSelectedItem() instanceof java.lang.String){
		   // Do nothing 
	   }else{
		   d2 = (Device) m_device2.getSelectedItem();
		   if (d!=null && d2!=null && d.getID() == d2.getID()){
			   JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_SELECT_DIFFERENT_DEVICES_FOR_APPROVAL_2 ,
					   Messages.MSG_COMPONENT_SUBMIT_SCRIPT_7,JOptionPane.ERROR_MESSAGE);
			   m_device2.setSelectedIndex(0);
		   }else if(d2.getDeviceAssociation()!=null){
			   m_deviceAssociation2 =  d2.getDeviceAssociation();
		   }
	   }
   }	


public boolean isReadOnly() {
	return false;
}

public void setReadOnly(boolean readOnly) {
	// The page reports itself as always editable, and any call to change that is refused with
	// UnsupportedOperationException.
	throw new UnsupportedOperationException("Operation not supported at this moment!");
}


}
