/*
 * Property page for an upload-application script command: the user picks an application from a
 * list filled by the device application manager, or types a name, which may include variables,
 * into a text field. The constructor builds the layout, subscribes to the manager, and then loads
 * the command's stored name into the controls, so the listener may already have filled and
 * selected the list before initData runs. A busy indicator covers the list until the first full
 * set of applications arrives. saveData writes the name, type and version back to the command, and
 * cleanup must be called to unsubscribe from the manager.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.UploadApplication;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationListener;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.features.applications.utils.ApplicationPresentationUtils;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.lists.ListItemLabelBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * Panel for selecting application to be uploaded.
 */
public class UploadApplicationPanel extends JPanel implements IPropertyPage, IResourceEnabled, PropertyChangeListener {

	XYLayout xYLayout1 = new XYLayout();
	JLabel jLabelApplicationTitle = new JLabel();
	JLabel jLabelApplicationBorder = new JLabel();
	JLabel m_unusedBorderLabel = new JLabel();
	
	protected ElementVisual m_elementVisual;

	protected UploadApplication m_uploadApplication;
	private boolean  m_isReadOnly;
	
	private final JList                    m_applicationList;
	/**
	 * Busy indicator shown over the list area while applications load; setApplications stops it
	 * and removes it from the panel.
	 */
	private JXBusyLabel                    m_applicationListPanel;
	private ReadOnlyHTMLLabel              m_descriptionLabel;
	private JScrollPane                    m_descriptionWrapper;
	private final MainFrame                m_mainFrame; // main frame
	/**
	 * Kept so cleanup can unregister the same instance that attachToApplicationMananger
	 * registered.
	 */
	private ApplicationListener            m_applicationListener;
	
    private final DefaultListModel m_applicationListModel;
    /**
     * Shared by every panel instance; this works because the renderer holds no state and builds a
     * fresh label for each cell.
     */
    private static final ListCellRenderer s_applicationRenderer = new ApplicationRenderer();//$NON-NLS-1$

	JTextField variableTextField = new JTextField();
	
	public UploadApplicationPanel( UploadApplication uploadApplication ) {
		m_mainFrame = ObjectMother.getInstance().getMainFrame();
		m_applicationListModel = new DefaultListModel();
		m_descriptionLabel = new ReadOnlyHTMLLabel();
        ComponentUtils.makeWhite( m_descriptionLabel );
        m_descriptionWrapper = new JScrollPane( m_descriptionLabel );
        ComponentUtils.makeWhite( m_descriptionWrapper );
        ComponentUtils.removeBorder( m_descriptionWrapper );
        m_descriptionWrapper.setBorder( BorderFactory.createLineBorder( Color.lightGray ) );
        m_applicationList = new JList( m_applicationListModel );
		m_applicationList.setCellRenderer( s_applicationRenderer );
        // Every selection change, including programmatic ones from setSelectedValue and
        // clearSelection, refreshes the description pane.
        m_applicationList.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            @Override
            public void valueChanged( ListSelectionEvent e ) {
                handleDescriptorSelected( ( ApplicationDescriptor )m_applicationList.getSelectedValue() );
            }
        } );
		m_uploadApplication = uploadApplication;
		// Order matters: jbInit creates the busy label that setApplications removes, and the
		// listener must fill the model before initData can look up the stored name.
		try {
			jbInit();
			attachToApplicationMananger();
			initData();
		}
		catch(Exception ex) {
			Log.error("SendKeysPanel, Error: " + ex);//$NON-NLS-1$
			ex.printStackTrace();
		}
	}
	
	protected void jbInit() throws Exception {
		applicationPanel();
	}
	
	public void cleanup() {
		if (m_applicationListener != null) {
			DeviceAccessContext.getDefaultContext().getApplicationManager().removeApplicationListener(m_applicationListener);
		}
	}
	
	public JPanel getJPanel() {
		return this;
	}

	public String getTabName() {
		return Messages.MSG_COMPONENT_UPLOAD_APPLICATION;
	}

	public URL getIconPath() {
		return UIDefines.IMG_UPLOAD_APPLICATION_24;
	}
	
	public boolean isReadOnly()                   {  return m_isReadOnly; }
    /**
     * Disabling the whole panel is how read-only mode is shown.
     */
    public void setReadOnly( boolean readOnly )    {  m_isReadOnly = readOnly; setEnabled( ! readOnly ); }
    public void setPropertyPeer( IPropertyPeer dialog ) {}
	
	public void saveData() {
		// A non-blank text field wins over the list selection for the name, so a variable
		// expression such as one containing "%" is saved as typed.
		if( variableTextField.getText() != null && variableTextField.getText().trim().length() > 0 ) {
			m_uploadApplication.setapplicationName(variableTextField.getText());
		} else if( m_applicationList.getSelectedValue() != null ) {
			m_uploadApplication.setapplicationName(((ApplicationDescriptor) m_applicationList.getSelectedValue()).getApplicationName());
		}
		// Type and version always come from the list selection, even when the name came from the
		// text field; with no selection they keep their previous values.
		if (m_applicationList.getSelectedValue() != null) {
			m_uploadApplication.setapplicationType(((ApplicationDescriptor) m_applicationList.getSelectedValue()).getApplicationType());
			m_uploadApplication.setapplicationVersion(((ApplicationDescriptor) m_applicationList.getSelectedValue()).getApplicationVersion());
		}

		m_uploadApplication.toScriptElement();
		
		// Save it if it is the command under select script
		if (m_uploadApplication != null && m_uploadApplication.getScriptElement().getScriptElement() == null) {
			m_uploadApplication.getMetaScriptModel().getMetaControl().saveScriptXML();
		}
	}
	
	public boolean validateData(MainFrame mainFrame) {
	    // Without a list selection the page refuses to save, even if the text field holds a name.
	    boolean isApplicationSelected = 
	            m_applicationList.getSelectedValue() != null; 
	    if ( !isApplicationSelected 
	            && m_applicationList.getSelectedValue() == null ) 
	    {
	        JOptionPane.showMessageDialog(this, "Please select an application.", Messages.MSG_COMPONENT_ERROR_14, JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
		return true;
	}
	
	@Override
	public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance) {
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	
	private void attachToApplicationMananger() {
        final ApplicationManager applicationManager = 
                DeviceAccessContext.getDefaultContext().getApplicationManager(); 
        // The callbacks update the model directly: additions append to the end, and removals drop
        // the matching descriptor.
        m_applicationListener = new ApplicationListener() {
            
            @Override
            public void applicationsLoaded( Collection<ApplicationDescriptor> applications ) {
                setApplications( applications );
            }
            
            @Override
            public void applicationRemoved( ApplicationDescriptor application ) {
                m_applicationListModel.removeElement( application ); 
            }
            
            @Override
            public void applicationsCantBeLoaded( BridgeErrorMessage errorMessage ) {}
            
            @Override
            public void applicationAdded( ApplicationDescriptor application ) {
                m_applicationListModel.addElement( application ); 
            }
        };
        // Registered before the loaded check so that an add or remove arriving between the two is
        // not missed.
        applicationManager.addApplicationListener( m_applicationListener );
        
        // We could already have appropriate list of applications;
        // in this case we mustn't wait. 
        if ( applicationManager.isApplicationsLoaded() ) {
            setApplications( applicationManager.getApplications() );
        } else {
            applicationManager.startLoadingApplications();
        }
    }
    
    /**
     * A null argument clears the selection instead of selecting nothing.
     */
    private void selectApplication( ApplicationDescriptor selectedApplication ) {
        if ( selectedApplication != null ) {
            m_applicationList.setSelectedValue( selectedApplication, true ); 
            handleDescriptorSelected( selectedApplication ); // onesided select event
        } else {
            m_applicationList.clearSelection(); 
        }
    }
    
    /**
     * Replaces the whole model, so a repeated load event never leaves duplicates from an earlier
     * load.
     */
    private void setApplications( Collection<ApplicationDescriptor> applications ) {
        m_applicationListModel.removeAllElements(); 
        for (ApplicationDescriptor application : applications) {
            // A failure on one descriptor is logged and skipped, so the rest of the list still
            // fills.
            try {
                m_applicationListModel.addElement( application );
            } catch( Exception e ) {
                Log.error( "Unable to process application " + application, e );
            }
        }
        // The stored application is selected when it is present, otherwise the first one, so an
        // empty collection leaves the list unselected and the description unchanged.
        if ( !applications.isEmpty() ) {
            ApplicationDescriptor selected = applications.iterator().next();
            for ( ApplicationDescriptor application : applications ) {
                if ( application.getApplicationName().equals( m_uploadApplication.getapplicationName() ) ) {
                    selected = application;
                    break;
                }
            }
            selectApplication( selected );
        }
        // Stopped and removed whenever a full load arrives, even an empty one, so the busy state
        // never outlives the first load.
        m_applicationListPanel.setBusy( false );
        this.remove( m_applicationListPanel );
    }
    
    private void handleDescriptorSelected( ApplicationDescriptor application ) {
        // Converts the descriptor into an HTML description using the default device context and
        // shows it in the read-only label.
        final String descriptor = ApplicationPresentationUtils.createApplicationDescription( 
                application, DeviceAccessContext.getDefaultContext() );
        m_descriptionLabel.setHTML( descriptor ); 
    }

	/**
	 * A name containing "%" is treated as a variable expression and goes to the text field; any
	 * other name is matched against the loaded applications. If the manager has not loaded yet,
	 * the lookup gives null and nothing is selected here, and setApplications picks the match
	 * later.
	 */
	public void initData() {
		if (m_uploadApplication.getapplicationName() != null && m_uploadApplication.getapplicationName().contains("%")) {
			variableTextField.setText(m_uploadApplication.getapplicationName());
		} else if (m_uploadApplication.getapplicationName() != null) {
			m_applicationList.setEnabled(true);
			m_applicationList.setSelectedValue(getApplicationDescriptorByName(m_uploadApplication.getapplicationName()), true);
		} else {
			m_applicationList.setSelectedValue(null, true);
		}
	}

	/**
	 * Uses absolute XY positions within a 400 by 255 layout; the busy label is placed over the
	 * list's area so it covers the list while loading.
	 */
	public void applicationPanel() {
		jLabelApplicationTitle.setOpaque(true);
		jLabelApplicationTitle.setText("Applications");
		jLabelApplicationBorder.setOpaque(true);
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);
		this.setLayout(xYLayout1);
		m_unusedBorderLabel.setBorder(BorderFactory.createEtchedBorder());
	
		JLabel selectApplication = new JLabel(Messages.MSG_COMPONENT_SELECT_APPLICATION + ":");
		m_applicationList.setBorder(BorderFactory.createLoweredBevelBorder());
		JScrollPane listWrapper = new JScrollPane( m_applicationList, 
		        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		
        m_applicationListPanel = new JXBusyLabel();
        m_applicationListPanel.setLabelFor( m_applicationListPanel);
        m_applicationListPanel.setBusy( true );
		
		JButton variableButton = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
		variableButton.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_4);
		variableButton.setPreferredSize(new Dimension(30, 20));
		variableButton.setMaximumSize(new Dimension(30, 20));
		variableButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MetaScriptModel metaScriptModel = m_uploadApplication.getMetaScriptModel();
				VariableDialog dialog = new VariableDialog(metaScriptModel);
			    // Opens the variable chooser modally; the chosen text is then merged into the
			    // field at the selection or the caret.
			    if( metaScriptModel.getScript() != null && metaScriptModel.getScript() != null 
			            && ResourceUtil.isMacro( metaScriptModel.getScript().getScriptset() ) ) {
			        // the environment can't be changed for macro scripts
	                dialog.getM_comboEnv().setEnabled( false );
                }
			    dialog.setVisible(true);
				String result = dialog.getInsertVariable();
				int caretPosition = variableTextField.getCaretPosition();
				int selectionStart = variableTextField.getSelectionStart();
				String text = variableTextField.getText();
				String selectedText = variableTextField.getSelectedText();
				// Replaces only the selected range.
				if (selectedText != null && selectedText.length() > 0) {
					// Example: text "abcdef" with "cd" selected (start 2, end 4) and result "%v%"
					// gives "ab%v%ef".
					text = text.substring(0, selectionStart) + result + text.substring(variableTextField.getSelectionEnd());
				} else {
					StringBuffer builder = new StringBuffer();
					// Only a caret strictly inside the text inserts there: "abc" with caret 1
					// gives "a%v%bc". A caret at 0 or at the end appends, so "abc" with caret 0
					// gives "abc%v%".
					if (caretPosition > 0 && caretPosition < text.length()) {
						builder.append(text.substring(0, caretPosition));
						builder.append(result);
						builder.append(text.substring(caretPosition, text.length()));
					} else {
						builder.append(text);
						builder.append(result);
					}
					
					text = builder.toString();
				}
    			
    			variableTextField.setText(text);
			}
		});
		this.add( selectApplication, new XYConstraints( 70,20,100,20 ) );
		this.add(variableTextField, new XYConstraints(170,20,180,20));
		this.add(variableButton, new XYConstraints(350,20,30,20));
		this.add(listWrapper, new XYConstraints(70, 74, 312, 150));
		this.add(m_applicationListPanel, new XYConstraints(190, 65, 612,150));
		this.add(m_descriptionWrapper, new XYConstraints(70, 260, 312, 150));
	}
	
	/**
	 * Returns the first loaded application whose name equals the argument. It returns null when
	 * the manager has not finished loading or when no name matches.
	 */
	private ApplicationDescriptor getApplicationDescriptorByName( String applicationName ) {
	    if (DeviceAccessContext.getDefaultContext().getApplicationManager().isApplicationsLoaded()) {
	        for (ApplicationDescriptor application : DeviceAccessContext.getDefaultContext().getApplicationManager().getApplications()) {
	            if (application.getApplicationName().equals(applicationName)) {
	                return application;
	            }
	        }
	    }
	    return null;
	}
	
    /**
     * Shows only the application name. Selection styling is passed together with the list's
     * enabled state, so a disabled list can render its selection differently.
     */
    private static class ApplicationRenderer implements ListCellRenderer {
        @Override
        public Component getListCellRendererComponent( JList list, 
                Object value,
                int index, 
                boolean isSelected, 
                boolean cellHasFocus ) 
        {
            ListItemLabelBase result = new ListItemLabelBase();
            // Values that are not descriptors leave the label text empty instead of failing.
            if ( value instanceof ApplicationDescriptor ) {
                ApplicationDescriptor application = ( ApplicationDescriptor )value;
                result.setText( application.getApplicationName() );
            }
            result.setSelected( isSelected, list.isEnabled() );
            return result;
        }
    }

}
