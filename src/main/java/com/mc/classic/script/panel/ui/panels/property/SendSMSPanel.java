/*
 * Edits a SendSMS script command as a property page, where the user picks either a typed text
 * message or an application from a list. The constructor builds the layout and registers an
 * ApplicationListener with the default device access context, so the list model follows loads,
 * additions and removals. It then copies the command's stored state into the controls. Two grouped
 * radio buttons switch which of the text field and the list is enabled. validateData checks the
 * selection before saveData writes the choice back to the command, and cleanup detaches the
 * listener.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.SendSMS;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationListener;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.lists.ListItemLabelBase;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.JXBusyLabel;

public class SendSMSPanel extends JPanel implements IPropertyPage, IResourceEnabled, PropertyChangeListener
{

	XYLayout xYLayout1 = new XYLayout();
	JLabel jLabelApplicationTitle = new JLabel();
	JLabel jLabelApplicationBorder = new JLabel();
	JLabel m_unusedBorderLabel = new JLabel();
	protected ElementVisual m_elementVisual;
	/**
	 * A single stateless renderer serves every instance, since it builds a fresh label for each
	 * cell.
	 */
	private static final ListCellRenderer s_applicationRenderer = new ApplicationRenderer();

	private final DefaultListModel m_applicationListModel;

	protected SendSMS m_sendSMS;
	private boolean m_isReadOnly;

	private final JList m_applicationList;
	/**
	 * Busy indicator over the list area; it spins until the first full load reaches
	 * setApplications, which stops and removes it.
	 */
	private JXBusyLabel m_applicationListPanel;
	private ApplicationListener m_applicationListener;
	
	JRadioButton selectionApplication = new JRadioButton("Application SMS");
	JRadioButton selectionText = new JRadioButton("Text SMS");
	
	RadioListener myListener = null;

	ButtonGroup group = new ButtonGroup();
	 
	JTextField sms = new JTextField();
	
	MainFrame m_mainFrame = ObjectMother.getInstance().getMainFrame();
	
	public SendSMSPanel(SendSMS sms)
	{
		m_applicationListModel = new DefaultListModel();
		m_applicationList = new JList(m_applicationListModel);
		m_applicationList.setCellRenderer(s_applicationRenderer);
		m_sendSMS = sms;
		// Order matters: jbInit must create the busy label before attachToApplicationMananger,
		// because a manager that has already loaded calls setApplications at once, and that
		// removes the label. Any exception is logged and leaves the panel partly set up.
		try
		{
			jbInit();
			attachToApplicationMananger();
			initData();
		}
		catch (Exception ex)
		{
			Log.error("SendKeysPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

	protected void jbInit() throws Exception
	{

		applicationPanel();

	}

	/**
	 * The manager keeps the anonymous listener, which refers back to this panel and its list
	 * model, so this must run when the page is discarded.
	 */
	public void cleanup()
	{
		if (m_applicationListener != null)
		{
			DeviceAccessContext.getDefaultContext().getApplicationManager().removeApplicationListener(m_applicationListener);
		}
	}

	
	public JPanel getJPanel()
	{
		return this;
	}

	
	public String getTabName()
	{
		return "Send SMS";
	}

	
	public URL getIconPath()
	{
		return UIDefines.IMG_SEND_SMS16;
	}

	
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	
	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
		setEnabled(!readOnly);
	}

	
	public void setPropertyPeer(IPropertyPeer dialog)
	{

	}

	
	/**
	 * In application mode the selected value is cast without a null check, so a selection must
	 * exist; validateData checks this. The text field's content is stored in both modes. The
	 * script XML is saved only when the nested script element is still null after toScriptElement.
	 */
	public void saveData()
	{
	
		if(selectionApplication.isSelected())
		{
			m_sendSMS.setapplication(true);
			m_sendSMS.setapplicationId(((ApplicationDescriptor) m_applicationList.getSelectedValue()).getApplicationID());
		}
		else if(selectionText.isSelected())
		{
			m_sendSMS.setapplication(false);
		}
			
		m_sendSMS.settextSMS(sms.getText());
			
		m_sendSMS.toScriptElement();

		if (m_sendSMS != null)
		{
			if(m_sendSMS.getScriptElement().getScriptElement() == null)
				m_sendSMS.getMetaScriptModel().getMetaControl().saveScriptXML();
		}
	}

	
	public boolean validateData(MainFrame mainFrame)
	{
		
		// Only the list selection is tested, and it counts only in application mode; in text mode
		// this returns true even with nothing selected.
		boolean isValid = m_applicationList.getSelectedValue() != null;

		if(!isValid && selectionApplication.isSelected())
		{
			JOptionPane.showMessageDialog(this ,"Please select an application." ,
					Messages.MSG_COMPONENT_ERROR_14 , JOptionPane.ERROR_MESSAGE);
			return false;
		}
	
		return true;
	}

	@Override
	public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance)
	{

		return null;
	}

	
	public void propertyChange(PropertyChangeEvent evt)
	{

	}

	/**
	 * The listener is registered before the load state is checked, so an add or remove that
	 * arrives afterwards is still seen. Already loaded applications are shown at once; otherwise
	 * loading starts and applicationsLoaded fills the list later.
	 */
	private void attachToApplicationMananger()
	{
		ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
		m_applicationListener = new ApplicationListener()
		{
			
			public void applicationsLoaded(Collection<ApplicationDescriptor> applications)
			{
				setApplications(applications);
			}

			
			public void applicationRemoved(ApplicationDescriptor application)
			{
				m_applicationListModel.removeElement(application);
			}

			
			public void applicationAdded(ApplicationDescriptor application)
			{
				m_applicationListModel.addElement(application);
			}

			
			// A load failure does nothing here, so setApplications is not reached and the busy
			// label is not removed.
			public void applicationsCantBeLoaded(BridgeErrorMessage errorMessage)
			{
			}
		};
		applicationManager.addApplicationListener(m_applicationListener);

		if (applicationManager.isApplicationsLoaded())
		{
			setApplications(applicationManager.getApplications());
		}
		else
		{
			applicationManager.startLoadingApplications();
		}
	}

	/**
	 * A null argument clears the selection; otherwise the matching model entry is selected and
	 * scrolled into view.
	 */
	private void handleApplicationSelected(ApplicationDescriptor selectedApplication)
	{

		if (selectedApplication != null)
		{
			m_applicationList.setSelectedValue(selectedApplication, true);
	
		}
		else
		{
			m_applicationList.clearSelection();
		
		}
	}

	/**
	 * Replaces the whole model with the given collection and selects the stored application in
	 * application mode, otherwise its first entry. It also
	 * removes the busy indicator, even when the collection is empty.
	 */
	private void setApplications(Collection<ApplicationDescriptor> applications)
	{
		m_applicationListModel.removeAllElements();
		for (ApplicationDescriptor application : applications)
		{
			// A failure on one descriptor is logged, and the remaining ones are still added.
			try
			{
				m_applicationListModel.addElement(application);
			}
			catch (Exception e)
			{
				Log.error("Unable to process application " + application, e);
			}
		}

		if (applications.isEmpty() == false)
		{
			// A fresh load selects the stored application in application mode when it is present,
			// otherwise the first application.
			ApplicationDescriptor selected = applications.iterator().next();
			if (m_sendSMS != null && m_sendSMS.getapplication())
			{
				for (ApplicationDescriptor application : applications)
				{
					// Example: with stored id 7 and loaded ids 3, 7, 9, the second entry is
					// selected. If no id matches, or text mode is stored, the first entry (id 3)
					// stays selected.
					if (application.getApplicationID() == m_sendSMS.getapplicationId())
					{
						selected = application;
						break;
					}
				}
			}
			handleApplicationSelected(selected);
		}

		m_applicationListPanel.setBusy(false);
		remove(m_applicationListPanel);

	}

	
	private static class ApplicationRenderer implements ListCellRenderer
	{

		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			ListItemLabelBase result = new ListItemLabelBase();

			if (value instanceof ApplicationDescriptor)
			{
				ApplicationDescriptor application = (ApplicationDescriptor) value;
				result.setText(application.getApplicationName());
			}
			// Values that are not an ApplicationDescriptor render as an empty label but still show
			// the selection. The list's enabled flag is passed on so that a disabled list renders
			// accordingly.
			result.setSelected(isSelected, list.isEnabled());
			return result;
		}
	}

	/**
	 * Setting radio buttons from code fires no action events, so this sets the enabled state of
	 * the list and the text field itself, as RadioListener would. In application mode the stored
	 * id is looked up among the loaded applications. If they are not loaded, or the id is absent,
	 * a new descriptor is passed instead, and setApplications selects by id again on each full
	 * load.
	 */
	public void initData()
	{
		if(m_sendSMS.getapplication())
		{
			m_applicationList.setEnabled(true);
			sms.setEnabled(false);
			
			m_applicationList.setSelectedValue(getApplicationDescriptorByID(m_sendSMS.getapplicationId()), true);
			selectionApplication.setSelected(true);
			selectionText.setSelected(false);
		}
		else
		{
			m_applicationList.setEnabled(false);
			sms.setEnabled(true);
			
			sms.setText(m_sendSMS.gettextSMS());
			selectionApplication.setSelected(false);
			selectionText.setSelected(true);
		}
	}
	
	/**
	 * The radio buttons share one listener and one ButtonGroup, so at most one mode is selected at
	 * a time. The layout is absolute in a 400 by 255 area: the text field sits below the text
	 * button and the scrollable list below the application button.
	 */
	public void applicationPanel()
	{

		  myListener = new RadioListener();
		  selectionApplication.addActionListener(myListener);
		  selectionText.addActionListener(myListener);
		  group.add(selectionApplication);
		  group.add(selectionText);
		  
		
		jLabelApplicationTitle.setOpaque(true);
		jLabelApplicationTitle.setText("Applications");
		jLabelApplicationBorder.setOpaque(true);

		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);
		setLayout(xYLayout1);
		m_unusedBorderLabel.setBorder(BorderFactory.createEtchedBorder());

		m_applicationList.setBorder(BorderFactory.createLoweredBevelBorder());
		
		// Wrap the application list in a scrollpane so that the list can be
		// scrolled through if it contains a lot of items.
				
		JScrollPane listWrapper = new JScrollPane(m_applicationList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		m_applicationListPanel = new JXBusyLabel();
		m_applicationListPanel.setLabelFor(m_applicationListPanel);
		m_applicationListPanel.setBusy(true);

		add(selectionText, new XYConstraints(36, 30, -1, -1));
		add(sms, new XYConstraints(70, 50, 312, 25)); 
		add(selectionApplication, new XYConstraints(36, 75, -1, -1));
		add(listWrapper, new XYConstraints(70, 94, 312, 150)); 
		add(m_applicationListPanel, new XYConstraints(190, 85, 612, 150));
	
	
	}
	
	/**
	 * The result is never null: a newly constructed descriptor is returned when the applications
	 * are not loaded or none has the given id.
	 */
	private ApplicationDescriptor getApplicationDescriptorByID(int applicationId)
	{
		if (DeviceAccessContext.getDefaultContext().getApplicationManager().isApplicationsLoaded())
		{
			for (ApplicationDescriptor application : DeviceAccessContext.getDefaultContext().getApplicationManager()
					.getApplications())
			{
				if (application.getApplicationID() == applicationId)
				{
					return application;
				}
			}
		}

		return new ApplicationDescriptor();
	}
	
	class RadioListener implements ActionListener 
	{
	    public void actionPerformed(ActionEvent e) 
	    {
	    	// A radio button's action command defaults to its text, so "Text SMS" comes from
	    	// selectionText. Any other command, here "Application SMS", enables the list and
	    	// disables the text field.
	    	if(e.getActionCommand().equals("Text SMS"))
	    	{
	    		m_applicationList.setEnabled(false);
	    		sms.setEnabled(true);
	    	}
	    	else
	    	{
	    		m_applicationList.setEnabled(true);
	    		sms.setEnabled(false);
	    	}
	    
	    }
	}

}
