/*
 * Property page for a video monitor command. It offers a Start/Stop choice, a KPI group picker and
 * optional save-video settings: audio, filename, frame rate and format. The constructor builds the
 * fixed layout in jbInit and then fills the controls from the command in initData. validateData
 * checks the choices and caches the frame rate and filename in fields. saveData then writes the
 * radio state, checkboxes, selected group and those cached values back to the command. Listeners
 * on Start, Stop and Save Video switch the save options on and off, and read-only mode disables
 * the whole panel through setEnabled.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.VQMCommand;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ProjectUtils;
import com.mc.obmodel.KpiGroup;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Class to configure Video Monitor Commands
 */
public class VQMCommandPanel extends JPanel implements IPropertyPage
{
	/**
	 * Command being edited; initData reads every shown value from it and saveData writes them
	 * back.
	 */
	protected VQMCommand m_vqmCommand;
    
	/**
	 * In initData this is the group whose ID matches the command's; in saveData it is recomputed
	 * from the combo box.
	 */
	private KpiGroup 	m_selectedKpiGroup;
    /**
     * Cached filename; saveData writes this rather than the field text, so typed changes reach the
     * command only after validateData has run with Save Video checked.
     */
    private String 		m_enteredFilename;

    /**
     * Frame rate that saveData writes; taken from the command in initData, reparsed in
     * validateData, and reset to 0 when parsing fails.
     */
    int frameRate = 0; 
    boolean is_audio = false;
    String file_path = "";
    
    // Layout Manager
    XYLayout xYLayout1 = new XYLayout();
    
    JLabel m_runOptionsLabel = new JLabel();
    JLabel m_kpiGroupLabel = new JLabel();
    JLabel savevideo_Label = new JLabel();
    JLabel svLabel_border = new JLabel();
    JComboBox  SelectFormat = new JComboBox();
    JTextField m_filename = new JTextField();
    JLabel m_filenameLabel = new JLabel();
    /**
     * Save Video checkbox; its checked state switches the audio, filename, frame rate and format
     * controls on or off.
     */
    JCheckBox m_save = new JCheckBox(Messages.MSG_COMPONENT_SAVE_VIDEO,false); 
    JRadioButton m_generate_movie = new JRadioButton();
    /**
     * Labelled as the include-audio option; saveData maps its checked state to the command's audio
     * flag.
     */
    JCheckBox m_savevideo = new JCheckBox(Messages.MSG_COMPONENT_INCLUDE_AUDIO_2,false);
    JLabel Format = new JLabel();
    JRadioButton m_radioStart = new JRadioButton();
    JRadioButton m_radioStop = new JRadioButton();
    JLabel m_groupNameLabel = new JLabel();
    JTextField m_kpiGroupName = new JTextField();
    JLabel m_frameRateLabel = new JLabel();
    IntegerTextField m_frameRate=new IntegerTextField(false);
    JLabel m_unusedLabel = new JLabel();
    JTextField m_secondsToStore = new JTextField();
    /**
     * Index 0 always holds the none-selected text added by initData, and validateData and saveData
     * both treat index 0 as no group.
     */
    JComboBox m_comboKpiGroup = new JComboBox();
    JLabel m_runOptionsBorderLabel = new JLabel();
    JLabel m_kpiGroupBorderLabel = new JLabel();
    /**
     * CommandPanel Constuctor, initalises the underlying UI Elements
     *
     * @param vqmCommand Video Monitor Command element
     */
    public VQMCommandPanel(VQMCommand vqmCommand)
    {
        // Link Command to Panel
        m_vqmCommand = vqmCommand;
                
        // Any exception from jbInit or initData is only logged, so the panel can be shown partly
        // built or partly filled.
        try
        {
            // Initialize the UI elements
            jbInit();
            
            // Populate the UI Elements
            initData();
            
        } catch (Exception ex)
        {
            Log.error("CommandPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }
    
    /**
     * Initalise the UI Elements
     */
    void jbInit() throws Exception
    {
        
        // Components are placed at absolute x/y positions in this layout, so moving one means
        // editing its XYConstraints by hand.
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        setLayout(xYLayout1);
        savevideo_Label.setOpaque(true);
        savevideo_Label.setText(Messages.MSG_COMPONENT_SAVE_VIDEO_2);
        svLabel_border.setBorder(BorderFactory.createEtchedBorder());
        // Toggles the save options whenever Save Video is clicked.
        m_save.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                m_save_actionPerformed(e);
            }
        });
        
        m_savevideo.addActionListener(new java.awt.event.ActionListener() 
        {
            
            public void actionPerformed(ActionEvent e) 
            {
                m_savevideo_actionPerformed(e);
                
            }
        });
       
        m_generate_movie.setText(Messages.MSG_COMPONENT_GENERATE_VIDEO);
        m_generate_movie.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                m_generate_movie_actionPerformed(e);
                
            }
        });
        m_radioStart.setText(Messages.MSG_COMPONENT_START_VIDEO_MONITOR);
        m_radioStart.addActionListener(new VQMCommandPanel_m_radioStart_actionAdapter(this));
        m_radioStop.setText(Messages.MSG_COMPONENT_STOP_VIDEO_MONITOR);
        m_radioStop.addActionListener(new VQMCommandPanel_m_radioStop_actionAdapter(this));
        add(m_save, new XYConstraints(250, 29, -1, -1));
        // Puts Start and Stop in one group so they exclude each other; neither is selected until
        // initData or the user picks one.
        ButtonGroup grp1 = new javax.swing.ButtonGroup(); 
        grp1.add(m_radioStart);
        grp1.add(m_radioStop); 
        m_runOptionsLabel.setOpaque(true);
        m_runOptionsLabel.setText(Messages.MSG_COMPONENT_RUN_OPTIONS_2);
        m_kpiGroupLabel.setOpaque(true);
        m_kpiGroupLabel.setText(Messages.MSG_COMPONENT_KPI_GROUP);
        m_groupNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        m_groupNameLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        m_groupNameLabel.setText(Messages.MSG_COMPONENT_GROUP_NAME);
        m_filenameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        m_filenameLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        m_filenameLabel.setText(Messages.MSG_COMPONENT_FILENAME);
        m_frameRateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        m_frameRateLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        m_frameRateLabel.setText(Messages.MSG_COMPONENT_FRAME_RATE_5);
        m_runOptionsBorderLabel.setBorder(BorderFactory.createEtchedBorder());
        m_kpiGroupBorderLabel.setBorder(BorderFactory.createEtchedBorder());
        Format.setHorizontalAlignment(SwingConstants.RIGHT);
        Format.setHorizontalTextPosition(SwingConstants.LEADING);
        Format.setText(Messages.MSG_COMPONENT_FORMAT_2);
        add(m_runOptionsLabel, new XYConstraints(36, 6, -1, -1));
        add(m_kpiGroupLabel, new XYConstraints(36, 106, -1, -1));
        add(savevideo_Label, new XYConstraints(36, 206, -1, -1));
        add(Format, new XYConstraints(180, 292, -1, -1));
        add(SelectFormat, new XYConstraints(250, 290, 60, -1));
        // Format choices; initData selects the command's file value and saveData stores the
        // selected string.
        SelectFormat.addItem("AVI");
        SelectFormat.addItem("MOV");
        // The save options start disabled; initData enables them only for a Stop action with Save
        // Video set.
        SelectFormat.setEnabled(false);
        add(m_groupNameLabel, new XYConstraints(39, 128, 76, -1));
        add(m_comboKpiGroup, new XYConstraints(124, 126, 198, -1));
        add(m_radioStart, new XYConstraints(45, 29, -1, -1));
        add(m_radioStop, new XYConstraints(45, 60, -1, -1));
        // The etched border labels are added after the controls they frame, so Swing paints them
        // beneath those controls.
        add(m_runOptionsBorderLabel, new XYConstraints(23, 13, 356, 81));
        add(m_kpiGroupBorderLabel, new XYConstraints(23,113, 356, 86));
        add(m_savevideo, new XYConstraints(45, 229, -1, -1));
        m_savevideo.setEnabled(false);
        add(m_filenameLabel, new XYConstraints(180, 232, -1, -1));
        add(m_filename, new XYConstraints(250, 229, 120, -1));
        m_filename.setEnabled(false);
        add(m_frameRateLabel, new XYConstraints(180, 262, -1, -1));
        add(m_frameRate, new XYConstraints(250, 259, 60, -1));
        m_frameRate.setEnabled(false);
        add(svLabel_border, new XYConstraints(23, 213, 356, 106));
        
        // Display-only scripts disable the panel; this runs last so every control has already been
        // added.
        if ((m_vqmCommand.getMetaScriptModel() != null) && m_vqmCommand.getMetaScriptModel().isDisplayOnly())
        {
        	setReadOnly(true);
        }
    }
    
    public void cleanup()
    {
    }
    
    /**
     * Set PropertyPeer, NOT USED
     *
     * @param peer property peer
     */
    public void setPropertyPeer(IPropertyPeer peer)
    {
    }
    
    /**
     * Provide Access to underlysing Panel
     *
     * @return Underlying JPanel
     */
    public JPanel getJPanel()
    {
        return this;
    }
    
    /**
     * Return the Command element name for the tab
     *
     * @return Tab name for the Video Monitor command
     */
    public String getTabName()
    {
        return Messages.MSG_COMPONENT_VIDEO_MONITOR_4;
    }
    
    /**
     * Return the Icon path for the elements Icon
     *
     * @return Icon URL for this element
     */
    public java.net.URL getIconPath()
    {
        return Config.getFullUrl(Messages.MSG_COMPONENT_IMAGESVMONITOR16PNG);
    }
    
    /**
     * Validate the UI Elements before loading them back onto the elements
     *
     * @return true if valid
     */
    public boolean validateData(MainFrame mainFrame)
    {
        // Checks run in order (run option, KPI group for Start, then the save fields); the first
        // failure shows an error and returns false.
        Log.debug3("VQM Panel","Validate data");
        // Ensure Type of Call Action is selected
        if ((m_radioStart.getSelectedObjects() == null)
        && (m_radioStop.getSelectedObjects() == null))
        {
            mainFrame.getDialogCommon().errorMessage(Messages.MSG_COMPONENT_CAN_NOT_SAVE_18, Messages.MSG_COMPONENT_PLEASE_CHECK_EITHER_START_OR_STOP_VIDEO_MONITOR_OPTION);
            return false;
        }
        Log.debug3("",""+m_comboKpiGroup.getSelectedItem());
        
        // Start needs a real group, e.g. Start with the placeholder at index 0 is rejected while
        // Stop with index 0 passes.
        if (m_radioStart.getSelectedObjects() != null && m_comboKpiGroup.getSelectedIndex() == 0){
        	mainFrame.getDialogCommon().errorMessage(Messages.MSG_COMPONENT_CAN_NOT_SAVE_19, Messages.MSG_COMPONENT_TO_START_VIDEO_MONITOR_PLEASE_SELECT_KPI_GROUP_TOO);
		    return false;
        }
        
        // The remaining checks run only while Save Video is checked; with it unchecked, they are
        // skipped and validation passes.
        if(m_save.isSelected()){
        // m_save keeps its check when Start disables it, so these checks can also run with Start
        // selected.
        try {
        // frameRate is only refreshed here; saveData writes whatever this left behind, which is
        // the stored rate if validation never ran with Save Video checked.
        frameRate = Integer.parseInt(m_frameRate.getText());
        }
        catch(NumberFormatException num){
        	// Text such as "" or "12a" lands here; frameRate becomes 0, which a later saveData
        	// would write.
        	mainFrame.getDialogCommon().errorMessage(Messages.MSG_COMPONENT_CAN_NOT_SAVE_20, Messages.MSG_COMPONENT_FRAME_RATE_IS_INVALID);
        	frameRate = 0;
		    return false;
        }
        
        // Cached before checking so saveData later writes exactly the validated text.
        m_enteredFilename = m_filename.getText();
    	
    	if(!isValidFilename(m_enteredFilename))
    	{
    	    mainFrame.getDialogCommon().errorMessage(Messages.MSG_COMPONENT_CANNOT_SAVE_3, Messages.MSG_COMPONENT_PLEASE_SPECIFY_A_FILENAME_CONSISTING_OF_ALPHANUMERIC_CHARACTERS);
    	    // Clearing both the field and the cache means a saveData without revalidation writes
    	    // an empty filename.
    	    m_enteredFilename = "";
    	    m_filename.setText(m_enteredFilename);
    	    return false;
    	}
    	// With Stop and Save Video, a warning is shown but validation still succeeds.
    	if(m_radioStop.getSelectedObjects() != null){
    		if(m_save.isSelected()){
    		    mainFrame.getDialogCommon().warningMessage(Messages.MSG_COMPONENT_THE_VIDEO_FILE_WILL_BE_SAVED_BY_THE_LIVEMONITOR_SERVER_AT_THE_END_OF_SCRIPT_EXECUTION);
    		}
    	}
        return true;
        }
        else return true;
    }
    
    /**
     * A filename is valid when it is non-empty and consists of letters and digits only
     */
    private boolean isValidFilename(String filename)
	{
		// Starting from false makes an empty string invalid; the loop stops at the first
		// non-letter, non-digit, e.g. "clip01" passes and "clip 01" fails at the space.
		boolean isValid = false;
		for(int i=0;i<filename.length();i++)
		{
			if(!Character.isLetterOrDigit(filename.charAt(i)))
			{
			    isValid = false;
			    break;
			}else{
			    isValid = true;
			}
		}
		return isValid;
	}
    
    /**
     * Populate the UI Elements with initial data
     */
    @SuppressWarnings("unchecked")
    public void initData()
    {
        // Action 1 = start, 0 = stop
        if(m_vqmCommand.getAction() == 1)
        {
           // Saving video is offered only with Stop, so Start disables the Save Video checkbox.
           m_radioStart.setSelected(true);
           m_save.setEnabled(false);           
        }
        else if(m_vqmCommand.getAction() == 0)
        {
           // Stop enables Save Video, and its options too when the command already saves video.
           m_radioStop.setSelected(true);
           m_save.setEnabled(true);
           if(m_vqmCommand.getSaveVideo())
           {
              m_savevideo.setEnabled(true);
              m_frameRate.setEnabled(true);
              m_filename.setEnabled(true);
              SelectFormat.setEnabled(true);
           }
        }
        else
        {
           // Any other action value leaves both radios clear, so validateData refuses to save
           // until one is chosen.
           m_radioStart.setSelected(false);
           m_radioStop.setSelected(false);
        }
        KpiGroup[] groups = null;
		// Groups belong to the customer owning the script's project; a null anywhere in this chain
		// throws, and the constructor catches it.
		groups = ProjectUtils.getOwningCustomer(m_vqmCommand.getMetaScriptModel().getScript().getScriptset().getProject()).getKpiGroups();
		Log.debug3("","Getting KpiGroup for this customer");
		m_selectedKpiGroup = null;
		// Added first so that combo index 0 is the no-group entry.
		m_comboKpiGroup.addItem(Messages.MSG_COMPONENT_NONE_SELECTED_4);
		for(int i=0; i<groups.length; i++)
		{            
			// Null entries are skipped, so array index i and combo index can differ.
			if(groups[i]!=null)
				m_comboKpiGroup.addItem(groups[i]);
			// If several groups share the command's ID, the last one found is selected.
			if(groups[i]!=null && groups[i].getID() == m_vqmCommand.getKpiGroupID())
			{	
				m_selectedKpiGroup = groups[i];
			}
		}
		// Falls back to the placeholder when the stored group ID matches none of the groups.
		if(m_selectedKpiGroup!=null)
			m_comboKpiGroup.setSelectedItem(m_selectedKpiGroup);
		else
			m_comboKpiGroup.setSelectedIndex(0);
		m_savevideo.setSelected(m_vqmCommand.getAudioFlag());
		m_save.setSelected(m_vqmCommand.getSaveVideo());
		m_enteredFilename = String.valueOf(m_vqmCommand.getFilename());
		m_filename.setText(m_enteredFilename);
        m_frameRate.setText(String.valueOf(m_vqmCommand.getFrameRate()));
        // Primes the cache so saveData keeps the stored rate when validateData never reparses it.
        frameRate = m_vqmCommand.getFrameRate();
        // A non-editable JComboBox ignores a value not in its list, so an unknown format leaves
        // the current selection.
        SelectFormat.setSelectedItem(m_vqmCommand.getFile());
    }
    
    /**
     * Save the UI Element Data back into the Script Model that this Command
     * represents
     */
    public void saveData()
    {
        Log.debug3("VQM Panel","Save data");
        // The action is written only when a radio is selected; otherwise the command keeps its
        // previous action and a message is logged.
        if(m_radioStart.getSelectedObjects() != null)
            m_vqmCommand.setAction(1);
        else if(m_radioStop.getSelectedObjects() != null)
        {
            m_vqmCommand.setAction(0);
        }
        else
        {
        	Log.debug3("","Please select either START or STOP video monitor.");
        }
        if (m_savevideo.isSelected()) { 
             m_vqmCommand.setAudioFlag(true); 
            } 
            else { 
             m_vqmCommand.setAudioFlag(false); 
            }
        if(m_save.isSelected())
        {
            m_vqmCommand.setSaveVideo(true);
        }
        else
        {
            m_vqmCommand.setSaveVideo(false);
        }
        // Index 0 is the placeholder and maps to no group.
        if(m_comboKpiGroup.getSelectedIndex()> 0)
        	m_selectedKpiGroup = (KpiGroup)m_comboKpiGroup.getSelectedItem();
        else
        	m_selectedKpiGroup = null;
        
        // With no group selected, the command's existing group ID and name are left unchanged.
        if(m_comboKpiGroup.getSelectedIndex()>0 && m_selectedKpiGroup!=null)
        {
        	m_vqmCommand.setKpiGroupID(m_selectedKpiGroup.getID());
        	m_vqmCommand.setKpiGroupName(m_selectedKpiGroup.getName());
        }
        // Frame rate and filename come from the cached fields, not from the text fields.
        m_vqmCommand.setFrameRate(frameRate);
        m_vqmCommand.setFile((String)SelectFormat.getSelectedItem());
        m_vqmCommand.setFilename(m_enteredFilename);
        // Called after every setter so it sees all the updated values.
        m_vqmCommand.toScriptElement();
    }
    
    void m_btnAddVariable_actionPerformed(ActionEvent e)
    {
    }
    
    void m_btnSearch_actionPerformed(ActionEvent e)
    {
        //NOT USED
    }
    
    /**
     * Start selected: saving the video is not available
     */
    void m_radioStart_actionPerformed(ActionEvent e){
    	// Disables the save controls without unchecking them, so their checked states are still
    	// saved.
    	m_save.setEnabled(false);
    	m_savevideo.setEnabled(false);
    	m_frameRate.setEnabled(false);
    	m_filename.setEnabled(false);
    	SelectFormat.setEnabled(false);
    }
    /**
     * Stop selected: saving the video is available
     */
    void m_radioStop_actionPerformed(ActionEvent e){
        // Re-enables Save Video and, if it is still checked, its options, which restores the state
        // left before Start was chosen.
        m_save.setEnabled(true);
        if(m_save.isSelected()){
	        m_savevideo.setEnabled(true);
	        m_frameRate.setEnabled(true);
	        m_filename.setEnabled(true);
	        SelectFormat.setEnabled(true);
        }
    }
    
    public void m_savevideo_actionPerformed(ActionEvent e){
    	
    }
    /**
     * Enables the save options while Save Video is checked
     */
    public void m_save_actionPerformed(ActionEvent e)
    {
        // Options follow the checkbox, e.g. unchecking disables audio, filename, frame rate and
        // format together.
        if(m_save.isSelected()){
            m_savevideo.setEnabled(true);
            m_frameRate.setEnabled(true);
            m_filename.setEnabled(true);
            SelectFormat.setEnabled(true);
        }else{
            m_savevideo.setEnabled(false);
            m_frameRate.setEnabled(false);
            m_filename.setEnabled(false);
            SelectFormat.setEnabled(false);
        }
    }
    
    public void m_generate_movie_actionPerformed(ActionEvent e)
    {
    }
    
    void m_outputfile_actionPerformed(ActionEvent e)
    {
    }
    
    /**
     * Besides the panel itself, passes the flag to ComponentUtils with this panel; setReadOnly
     * relies on this.
     */
    public void setEnabled(boolean enabled)
    {
    	super.setEnabled(enabled);
    	ComponentUtils.setEnabled(this, enabled);
    }	
	
	public boolean isReadOnly() 
    {
		return m_isReadOnly;
	}

	public void setReadOnly(boolean readOnly) 
    {
	    m_isReadOnly = readOnly;
	    // Read-only maps to disabled and editable maps to enabled.
	    setEnabled(m_isReadOnly == false);
	    
    }
/**
 * Defaults to false; jbInit sets it for display-only scripts.
 */
private boolean m_isReadOnly;
}

/**
 * Forwards Start radio clicks to the panel's package-private handler.
 */
class VQMCommandPanel_m_radioStart_actionAdapter implements java.awt.event.ActionListener 
{
    
    VQMCommandPanel adaptee;
    
    VQMCommandPanel_m_radioStart_actionAdapter(VQMCommandPanel adaptee) 
    {
        
        this.adaptee = adaptee;
    }
	
   public void actionPerformed(ActionEvent e) 
   {
        adaptee.m_radioStart_actionPerformed(e);
    }
}

/**
 * Forwards Stop radio clicks to the panel's package-private handler.
 */
class VQMCommandPanel_m_radioStop_actionAdapter implements java.awt.event.ActionListener 
{
	
	VQMCommandPanel adaptee;
	
	VQMCommandPanel_m_radioStop_actionAdapter(VQMCommandPanel adaptee) 
	{
		
		this.adaptee = adaptee;
	}
	
	   public void actionPerformed(ActionEvent e) 
	   {
		   adaptee.m_radioStop_actionPerformed(e);
	    }
}
