/*
 * Property page for an EnterText command, where the user edits the text to enter, a scroll
 * direction and size, and a device object ID chosen by clicking a frame in a live device layout
 * view. The constructor finds the device interface through the command's meta script model and
 * slot. initUI then builds the components, adding the layout view only when a device was found,
 * and initData loads the command's stored values. Stored values also decide whether the view
 * follows the screen or shows the saved layout paused. saveData copies the edited fields back into
 * the command, rebuilds its script element and saves the script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.EnterText;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The Class EnterTextPanel.
 */
public class EnterTextPanel extends JPanel implements IPropertyPage {
/**
 * The direction combo's selected index is compared with NONE.intVal and saved as the command's
 * scroll direction, so each entry's position in this array is the value it stands for.
 */
private final String	m_scrollStringList[] = {
		OnDeviceScroll.ScrollDirection.NONE.toString(),
		OnDeviceScroll.ScrollDirection.DOWN.toString(),
		OnDeviceScroll.ScrollDirection.UP.toString(),
		OnDeviceScroll.ScrollDirection.LEFT.toString(),
		OnDeviceScroll.ScrollDirection.RIGHT.toString()};
	/**
	 * initData turns the stored size into one of these display items with
	 * fromIntDisplayCompatible, but saveData stores the selected index in this list.
	 */
	private final Object[] m_bigSmallStringList = OnDeviceScroll.ScrollSize.getDisplaySizes();
	
	
	private static final long serialVersionUID = 1L;
	
	// override with component's read only state.
    boolean m_readOnly = false;
    
    private final EnterText m_enterText;
    private final JPanel m_panelBordered = new JPanel();
    private final JPanel m_panelScroll = new JPanel();
    private final JLabel m_labelTextToEnter = new JLabel("Text to Enter");
    private final JTextField m_textFieldTextToEnter = new JTextField();
    /**
     * Stays null when no device was resolved; every use below checks for null first.
     */
    private DeviceLayoutView m_viewDeviceLayout = null;
    private DeviceIF deviceIF = null;
    private final JLabel m_labelErrorMessage = new JLabel();
    private final JLabel m_labelFollowScreen = new JLabel("Auto-Update Layout");
    private final JCheckBox m_checkBoxFollowScreen = new JCheckBox();
    private final JLabel m_labelObjectId = new JLabel("Object ID:");
    private final JTextArea m_idDescription = new JTextArea("--", 1, 100);
    private final JComboBox m_comboBoxScrollDirection = new JComboBox(m_scrollStringList); 
	protected final JComboBox m_comboBoxScrollSize = new JComboBox(m_bigSmallStringList);	
    /**
     * Creates the property page for an enter text command.
     *
     * @param txt the enter text command to edit
     */
    public EnterTextPanel(EnterText txt) {
        // model / data associated with this property sheet
        m_enterText = txt;
        	
        // When there is no meta script model, deviceIF stays null and the panel shows an error
        // message instead of a layout view.
        MetaScriptModel metaScriptModel = m_enterText.getMetaScriptModel();
        if (null != metaScriptModel) {
            // The slot model is looked up by the command's slot index; only a non-null slot device
            // model yields a device interface.
            LegacyDeviceModel slotDeviceModel = metaScriptModel.getSlotConfigModel().getSlotModel(m_enterText.getSlotIndex()).getSlotDeviceModel();
            if (null != slotDeviceModel) {
                deviceIF = slotDeviceModel.getDeviceIF();
            }
        }
        // initialize panel and data
        initUI();
        // Must run after initUI, because it fills components and the layout view created there.
        initData();
    }
    
    /**
     * Builds the panel's components and layout.
     */
    private void initUI() {

        m_panelBordered.setLayout(new MigLayout("", "[]", "[]"));
        m_panelBordered.setBorder(BorderFactory.createTitledBorder("Choose"));
        m_panelBordered.add(m_labelTextToEnter);
        m_panelBordered.add(m_textFieldTextToEnter, "wmin 200, wmax 200, hmin 20, hmax 25, wrap");
        m_panelScroll.setBorder(BorderFactory.createTitledBorder(""));
        m_panelScroll.setLayout(new MigLayout("", "[]", "[]"));
        m_panelScroll.add(m_comboBoxScrollDirection, "wmin 135, wmax 135, hmin 20, hmax 25");
        m_panelScroll.add(m_comboBoxScrollSize, "  hmin 20, hmax 25");
        m_panelBordered.add(m_panelScroll, "span 2, center, wrap");
        // Choosing NONE disables the size combo, since a size has no meaning without a scroll; any
        // other direction enables it again.
        m_comboBoxScrollDirection.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		if(m_comboBoxScrollDirection.getSelectedIndex() == OnDeviceScroll.ScrollDirection.NONE.intVal)
        			m_comboBoxScrollSize.setEnabled(false);
        		else
        			m_comboBoxScrollSize.setEnabled(true);
        	}
        });
        m_idDescription.setLineWrap(false);
        m_idDescription.setEditable(false);
        m_idDescription.setEnabled(false);
        m_panelBordered.add(m_labelObjectId, "");
        m_panelBordered.add(m_idDescription, "wrap");
        setLayout(new MigLayout("", "[]", "[]"));   
        add(m_panelBordered, "newline, gap left 50, hmin 155, hmax 155, wmin 300, wmax 350, span 3, wrap");
        add(m_checkBoxFollowScreen, "align left, shrink");
        add(m_labelFollowScreen, "shrink, align left, wrap");
        
        // Unticking pauses the layout view on its current screen; ticking it lets the view follow
        // the device again.
        m_checkBoxFollowScreen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (m_viewDeviceLayout != null) {
					m_viewDeviceLayout.setPauseState(!m_checkBoxFollowScreen.isSelected());
				}
			}
		});
		        
        if (null != deviceIF) {
            BusyPanel busyPanel = new BusyPanel();
            // The callbacks send layout errors to the red error label and handle frame clicks.
            m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(m_labelErrorMessage), busyPanel);
            add(m_viewDeviceLayout, "span 3, wrap");
        } else {
            // Without a device the panel still works, but no object can be picked by clicking.
            m_labelErrorMessage.setText("Couldn't find device for this command in EnterTextPanel.java");
        }

        m_labelErrorMessage.setForeground(Color.red);
        add(m_labelErrorMessage, "center, span 3");
        
    }
	
    /** 
     * Initialize the data
     */
    private void initData() {
    		m_idDescription.setText(m_enterText.getDeviceObjectId());
    		m_textFieldTextToEnter.setText(m_enterText.getTextToEnter());
    		// no object selected yet: follow the live device screen; otherwise show the saved layout paused
    		if("".equals(m_enterText.getDeviceObjectId())){
    			m_checkBoxFollowScreen.setSelected(true);
    			if (m_viewDeviceLayout != null) {
    				m_viewDeviceLayout.setPauseState(false);
    			}
    		}else{
    			m_checkBoxFollowScreen.setSelected(false);
    			if (m_viewDeviceLayout != null) {
    				m_viewDeviceLayout.setPauseState(true);
    				try {
						// A failure to load the saved XML is only logged, and the stored object ID
						// is still marked as selected.
						m_viewDeviceLayout.setXml(m_enterText.getDeviceXMLString());
					} catch (Exception e) {
						Log.error(e);
					}
    				m_viewDeviceLayout.setSelectedLFrame(m_enterText.getDeviceObjectId());
    			}
    		}
    		// The stored direction is used directly as an index, so a value outside 0 to 4 makes
    		// JComboBox throw IllegalArgumentException.
    		m_comboBoxScrollDirection.setSelectedIndex(m_enterText.getScrollDirection());
    		// Only disables; the size combo starts enabled, so other directions need no call here.
    		if((m_enterText.getScrollDirection() == OnDeviceScroll.ScrollDirection.NONE.intVal))
    			m_comboBoxScrollSize.setEnabled(false);
    		m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(m_enterText.getScrollSize()));
		}


    /**
     * The Class DeviceLayoutCallbacks.
     */
    private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks {
			private final JLabel errorLabel;

			public DeviceLayoutCallbacks(JLabel errorLabel) {
				this.errorLabel = errorLabel;
			}

    	    public void calledOnErrorStateChange(String errorMessage) {
    	    	errorLabel.setText(errorMessage);
    	    }
    	    
    	    @SuppressWarnings("rawtypes")
			@Override
			public void frameWasClicked(String id, LFrame frame, Vector<LFrame> recentSelections) {
    	    	m_viewDeviceLayout.setPauseState(true);
    	    	m_checkBoxFollowScreen.setSelected(false);
    	    	m_idDescription.setText(id);
    	    	m_viewDeviceLayout.setSelectedLFrame(id);
    	    }

           @Override
		public void xmlReceived() {
		}
       }
    
    @Override
    public void setReadOnly(boolean readOnly){
    	// Stored and returned by isReadOnly; none of the editing components read it here.
    	this.m_readOnly = readOnly;
    }
    
    public boolean isReadOnly(){
    	return this.m_readOnly;
    }
    
    /**
     * Lets the layout view release its resources when the page goes away.
     */
    public void cleanup() {
    	if (m_viewDeviceLayout != null) {
    		m_viewDeviceLayout.cleanup();
    	}
    }
    
	public void setPropertyPeer(IPropertyPeer dialog) {}
	
	/* (non-Javadoc)
	 * @see com.mc.classic.ui.components.property.IPropertyPage#getJPanel()
	 */
	public JPanel getJPanel() {
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.mc.classic.ui.components.property.IPropertyPage#getIconPath()
	 */
	public URL getIconPath()
	{
		return UIDefines.IMG_ENTER_TEXT;
	}
	
	/* (non-Javadoc)
	 * @see com.mc.classic.ui.components.property.IPropertyPage#getTabName()
	 */
	@Override
	public String getTabName(){
		return "Enter Text";
	}

	@Override
	public boolean validateData(MainFrame mainFrame) {
		
		// Any input is accepted, including empty text and no selected object.
		return true;
	}

	@Override
	public void saveData() {
		m_enterText.setTextToEnter(m_textFieldTextToEnter.getText());
		// The object ID comes from the read-only description field, which only initData and frame
		// clicks fill in.
		m_enterText.setDeviceObjectId(m_idDescription.getText());
		if (m_viewDeviceLayout != null) {
			m_enterText.setDeviceXMLString(m_viewDeviceLayout.getXml());
		}
		// Both combos are saved by selected index, which matches the position-based values
		// described at the list fields.
		int index = m_comboBoxScrollDirection.getSelectedIndex();
		m_enterText.setScrollDirection(index);
        index = m_comboBoxScrollSize.getSelectedIndex();
		m_enterText.setScrollSize(index);
		// The layout XML is taken from the view only when one exists; with no device the command
		// keeps its earlier XML.
		if(!m_textFieldTextToEnter.getText().isEmpty() && m_viewDeviceLayout != null){
			m_enterText.setDeviceXMLString(m_viewDeviceLayout.getXml());
		}
		// The element is rebuilt from the updated fields before the whole script XML is written
		// out, when the command has a meta script model.
		m_enterText.toScriptElement();
		// The whole script is written out only when the command belongs to a meta script model.
		if (null != m_enterText.getMetaScriptModel()) {
			m_enterText.getMetaScriptModel().getMetaControl().saveScriptXML();
		}

	}

}
