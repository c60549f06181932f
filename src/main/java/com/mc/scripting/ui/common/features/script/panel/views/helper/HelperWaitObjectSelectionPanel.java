/*
 * Edits a wait-for-object script command. Two radio buttons choose whether the command matches an
 * on-screen object by its text or by its ID, and the matching sub-panel is swapped into a shared
 * slot; two combo boxes set an optional scroll direction and size. When a device is found, a
 * DeviceLayoutView shows its screen, and clicking a frame there fills in the active sub-panel.
 * Every edit reaches the HelperWaitObjectBase through save and saveScreen. save returns early
 * while the script model reports this panel as initializing, so programmatic UI updates are
 * wrapped in initializationStarted and initializationDone.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitObject;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitTextObject;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.service.OnDeviceScroll.ScrollDirection;
import com.mc.device.commands.service.OnDeviceScroll.ScrollSize;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.device.commands.views.DeviceLayoutView.DeviceLayoutViewCallbacks;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener.ChangeType;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.panels.ObjectScriptParent;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class HelperWaitObjectSelectionPanel extends HelperPanelBase<HelperWaitObjectBase> implements ComponentSupportsReadOnly  {
	private static final long		serialVersionUID	= 1L;
	/**
	 * Entry positions double as stored values: save stores dir.intVal, and initData restores the
	 * choice with setSelectedIndex(getScrollDirection()). The order here must therefore match each
	 * direction's intVal, with NONE at the index equal to NONE.intVal.
	 */
	private final Object[] m_scrollStringList = new Object[]{
			ScrollDirection.NONE,
			ScrollDirection.DOWN,
			ScrollDirection.UP,
			ScrollDirection.LEFT,
			ScrollDirection.RIGHT };
	/**
	 * Entries are restored by object rather than by position: initData maps the stored int back to
	 * an entry through ScrollSize.fromIntDisplayCompatible.
	 */
	private final Object[] m_bigSmallStringList = ScrollSize.getDisplaySizes();

	/**
	 * Holds only the currently chosen sub-panel; handleRadioChange empties it and adds either the
	 * text panel or the ID panel.
	 */
	private final JPanel							m_activePanel			= new JPanel();
	private final HelperWaitTextObjectPanel					m_waitTextObjectPanel;
	private final HelperWaitObjectPanel					m_waitObjectPanel;
	/**
	 * The command being edited. Scroll settings, the active helper name, both helpers and the
	 * captured screen XML are read from and written to it.
	 */
	private final HelperWaitObjectBase	m_helperWaitObjectBase;

	/**
	 * Text mode is preselected, but initRadioSelection replaces this with the mode named by the
	 * command's active helper.
	 */
	private final JRadioButton				m_rdoTextObject	= new JRadioButton( "Object Text", true );
	private final JRadioButton				m_rdoIdObject	= new JRadioButton( "Object ID" );
    private final JCheckBox 				m_checkBoxUseDescription = new JCheckBox("Use Object Description");

	/**
	 * Stays null until createDeviceView runs, which happens only when a DeviceIF is found, so
	 * several methods check it for null first.
	 */
	private DeviceLayoutView						m_viewDeviceLayout		= null;

	private final JComboBox					m_comboBoxScrollDirection	= new JComboBox(m_scrollStringList);

	protected final JComboBox				m_comboBoxScrollSize		= new JComboBox(m_bigSmallStringList);

	private final JButton					m_updateScreen			        = new JButton();

	private final JLabel					m_labelErrorMessage	            = new JLabel();

	protected DialogBase                    domDialog;
	protected DeviceIF deviceIF = null;
	protected JButton                       buttonObjectTree           = new JButton("Object Tree");
	protected ObjectScriptParent            objectScriptParent;
	/**
	 * Passed to each new DeviceLayoutView and set busy with a "Loading" label while the view is
	 * built.
	 */
	BusyPanel                               busyPanel = new BusyPanel(true);

	public HelperWaitObjectSelectionPanel( HelperWaitObjectBase command, ElementVisual parentElement, ScriptViewModel scriptModel )
	{
		super( command, parentElement, scriptModel );
		m_helperWaitObjectBase = command;

		// Both sub-panels must exist before initUI, because initRadioSelection adds one of them to
		// m_activePanel.
		m_waitTextObjectPanel = new HelperWaitTextObjectPanel( command.getAlwaysHelperWaitTextObject(), parentElement, scriptModel, m_viewDeviceLayout, this );
		m_waitObjectPanel = new HelperWaitObjectPanel( command.getAlwaysHelperWaitObject(), parentElement, scriptModel, m_viewDeviceLayout, this );
		initUI();
		// Listeners are attached after initUI, so the radio and combo state set during setup does
		// not reach the listeners or trigger saves.
		initListeners();
	}


	@Override
	public void setReadOnly( final boolean isReadOnly )
	{
		m_rdoTextObject.setEnabled( !isReadOnly );
		buttonObjectTree.setEnabled( !isReadOnly );
		m_rdoIdObject.setEnabled( !isReadOnly );
		m_waitTextObjectPanel.setReadOnly(isReadOnly);
		m_waitObjectPanel.setReadOnly(isReadOnly);
		m_checkBoxUseDescription.setEnabled( !isReadOnly );
		m_comboBoxScrollDirection.setEnabled(!isReadOnly);
		// The size combo is enabled only when the panel is editable and a scroll direction other
		// than NONE is chosen. When it is editable with NONE, the combo's current state is left as
		// it is.
		if(!isReadOnly && !m_comboBoxScrollDirection.getSelectedItem ( ).equals ( ScrollDirection.NONE ) ){
			m_comboBoxScrollSize.setEnabled ( true );
		}else if(isReadOnly){
			m_comboBoxScrollSize.setEnabled ( false );
		}
		
		m_updateScreen.setEnabled ( !isReadOnly );
		// No layout view exists when no device was found.
		if ( m_viewDeviceLayout != null )
		{
			m_viewDeviceLayout.setEnabled( !isReadOnly );
		}

	}
	
	/**
	 * Updates the view and the checkbox, then fires a NAME change for the parent element. The use
	 * argument is not read.
	 */
	public void setUseDescription(boolean isShown, JComponent use){
		m_viewDeviceLayout.showDescription ( isShown );
		m_checkBoxUseDescription.setSelected ( isShown );
		m_scriptModel.fireElementChanged( m_parentElement, ChangeType.NAME, this );
	}
	
	public boolean getUseDescription(){
		return m_model.getUseDescription ( );
	}

	private void initUI()
	{

	    // create radio buttons
        m_rdoTextObject.setActionCommand( HelperWaitTextObject.class.getSimpleName() );
        m_rdoIdObject.setActionCommand( HelperWaitObject.class.getSimpleName() );

        // set icons for button(s)
        m_updateScreen.setIcon ( CommonUIDefines.s_takeSnapshotBlack16 );
        m_updateScreen.setToolTipText("Update object view");

		// set up button group
        ButtonGroup group = new ButtonGroup();
        group.add( m_rdoTextObject );
        group.add( m_rdoIdObject );

        // add items to sub-panel
        m_activePanel.setLayout( new MigLayout( "", "1[]1", "1[]1" ) );

        // create device layout combo box panel
        JPanel deviceLayoutPanel = new JPanel( new BorderLayout( 0, 0 ) );
        deviceLayoutPanel.setBorder( BorderFactory.createTitledBorder( "" ) );
        deviceLayoutPanel.add( m_activePanel, BorderLayout.CENTER );

	    JPanel anotherPanel = new JPanel(new MigLayout("", "0[]0", "1[]1"));
	    anotherPanel.add(buttonObjectTree);
        anotherPanel.add( m_updateScreen, "align center, split, shrink" );
        anotherPanel.add( m_comboBoxScrollDirection, "split, align center, width 160!" );
		anotherPanel.add( m_comboBoxScrollSize, "wrap" );
		deviceLayoutPanel.add(anotherPanel, BorderLayout.SOUTH);
        // Runs after the slot panel is built so the chosen sub-panel has somewhere to go.
        initRadioSelection();

        // initialize panel UI
		deviceIF = super.getSelectedDeviceIF();
		// With a device there is one extra row for the layout view that createDeviceView adds:
		// five rows instead of four.
		setLayout( new MigLayout( "", "[]", deviceIF != null ? "[][][][][]" : "[][][][]") );
		add( m_rdoTextObject, "split, align center" );
		add( m_rdoIdObject, "wrap, gapleft 15" );
        add(m_checkBoxUseDescription, "wrap, align left");
		add( deviceLayoutPanel, "align center, height 105!, wrap" );
		if ( deviceIF != null )
		createDeviceView();
		else
		m_labelErrorMessage.setText( "Couldn't find device for this command in HelperWaitObjectPanel.java" );

		// Sets the initial enabled state of the size combo; after this the direction listener
		// keeps it in step.
		if ( m_comboBoxScrollDirection.getSelectedItem ( ).equals ( ScrollDirection.NONE ) ){
			m_comboBoxScrollSize.setEnabled ( false );
		}else{
			m_comboBoxScrollSize.setEnabled ( true );
		}
		
		m_labelErrorMessage.setForeground( Color.red );
		add( m_labelErrorMessage, "center" );
		setPreferredSize( new Dimension( 400, 600 ) );
		// Called after all children, including any layout view, have been added, so they are all
		// recoloured.
		ComponentUtils.makeWhiteRecurse(this);

        // Writes the flag to the model and fires a metadata change directly, without going through
        // save.
        m_checkBoxUseDescription.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // no layout view exists when no device was found
                if (m_viewDeviceLayout != null) {
                    m_viewDeviceLayout.showDescription(m_checkBoxUseDescription.isSelected());
                }
                m_model.setUseDescription(m_checkBoxUseDescription.isSelected());
                fireElementMetadataChanged();
            }
        });

		// Leaves a newly created layout view paused.
		if ( m_viewDeviceLayout != null ) {
			if ( m_viewDeviceLayout.getPauseState() == false ) {
				m_viewDeviceLayout.setPauseState ( true );
			}
		}
	}


	private void createDeviceView() {
		busyPanel.setBusyLabel ( "Loading" );
		busyPanel.setBusy ( true );

		// On a second call, coming from handleDeviceChanged, the old view is removed before a new
		// one takes its place.
		if ( m_viewDeviceLayout != null ) {
			remove(m_viewDeviceLayout);
		}
		m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busyPanel );
		// Routes the Object Tree dialog's opening and its chosen values back to this panel, and
		// reports the checkbox as the description setting. Its own view update is a no-op.
		objectScriptParent = new ObjectScriptParent(buttonObjectTree, m_parentElement, m_scriptModel, m_viewDeviceLayout, deviceIF) {
					@Override
					protected void domDialogInit() {
						HelperWaitObjectSelectionPanel.this.domDialogInit();
					}

					@Override
					protected void setChildData(String fieldText, int index, String frameText) {
						HelperWaitObjectSelectionPanel.this.setChildData(fieldText, index, frameText);
					}
					@Override
					protected void doUpdateViewFromObject(Object source, ChangeType type) {}
			
             @Override
             protected boolean isUsesDescription() {
                 return m_checkBoxUseDescription.isSelected();
             }            };
		// The error label is removed and added again so it stays below the layout view in
		// MigLayout's order.
		remove(m_labelErrorMessage);
		add( m_viewDeviceLayout, "gap top 10, growx, growy, align center, center, height 500:500:600, wrap" );
		add( m_labelErrorMessage, "center" );

		// With no stored screen, this opens an initialization and requests a capture. Saves are
		// then skipped until xmlReceived calls initializationDone.
		if(m_helperWaitObjectBase.getDeviceXMLString() == null || m_helperWaitObjectBase.getDeviceXMLString().isEmpty()) {
			m_scriptModel.initializationStarted( this );
			updateDeviceScreenUI();
		}
	}

	protected void domDialogInit() {

			try {
				String xml = m_helperWaitObjectBase.getDeviceXMLString();
				// Falls back to the live view's XML when the command has not stored a screen.
				if(xml == null || xml.isEmpty()){
					xml = m_viewDeviceLayout.getXml ( );
				}
				String fieldText = "";
				int index = 0;
				// In ID mode the index passed to the dialog stays 0 and only the object ID is
				// preselected.
				if ( this.m_rdoTextObject.isSelected()){
					fieldText = this.m_waitTextObjectPanel.getFieldTextToClick();
                    index = this.m_waitTextObjectPanel.getTextIndex();
                }else{
                    fieldText = this.m_waitObjectPanel.getObjectID ( );
			}
				objectScriptParent.createDOMDialog ( xml, fieldText, index );
			} catch (Exception e) {
				// On any failure the error is logged and no dialog is created.
				Log.error( e );
			}
	}


	private void updateDeviceScreenUI()
	{

		m_labelErrorMessage.setText( "" );
		// Stays disabled until xmlReceived enables it again.
		m_updateScreen.setEnabled( false );
		m_viewDeviceLayout.updateDeviceScreenUI();
	}



	private void initListeners()
	{

		// add event listeners to radio buttons
		m_rdoTextObject.addActionListener( new ActionListener()
		{
			@Override
            public void actionPerformed( ActionEvent e )
			{
				handleRadioChange( e.getActionCommand() );
			}
		});

		// add event listeners to radio buttons
		m_rdoIdObject.addActionListener( new ActionListener()
		{
			@Override
            public void actionPerformed( ActionEvent e )
			{
				handleRadioChange( e.getActionCommand() );
			}
		});

		m_updateScreen.addActionListener(new ActionListener(){
			@Override
		    	public void actionPerformed(ActionEvent e){
				updateDeviceScreenUI();
				// Stores the XML the view holds right now; xmlReceived calls saveScreen again when
				// the requested capture arrives.
				saveScreen();
				if(m_viewDeviceLayout.getXml ( ) != null && !m_viewDeviceLayout.getXml ( ).isEmpty ( )){
					// Object Tree is enabled once the view holds non-empty XML.
					buttonObjectTree.setEnabled ( true );
				}
				fireElementMetadataChanged();
			}
		});


			m_comboBoxScrollDirection.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					// Compares the position with NONE.intVal, which relies on the order of
					// m_scrollStringList.
					if(m_comboBoxScrollDirection.getSelectedIndex ( ) == ScrollDirection.NONE.intVal){
						m_comboBoxScrollSize.setEnabled ( false );
					}else{
						m_comboBoxScrollSize.setEnabled ( true );
					}
					// A null helper means only the scroll settings and the description flag are
					// written.
					save( null, false );
				}
			});
			m_comboBoxScrollSize.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					save(null, false);
				}
			});
	}



	private void handleRadioChange( String objectType )
	{

		if ( m_activePanel.getComponentCount() > 0 )
		{
			m_activePanel.removeAll();
		}
		// An action command that matches neither helper name leaves the slot empty.
		if ( objectType.equals( HelperWaitTextObject.class.getSimpleName() ) )
		{
			m_activePanel.add( m_waitTextObjectPanel, "left");
			// The text panel gets 80 pixels of height and the ID panel 50.
			m_activePanel.setPreferredSize( new Dimension( 400, 80 ) );
			// Marks this helper as the command's active one, unless the panel is initializing.
			save(m_waitTextObjectPanel.getElementHelper(), false);


		}
		else if ( objectType.equals( HelperWaitObject.class.getSimpleName() ) )
		{
			m_activePanel.add( m_waitObjectPanel, "left" );
			m_activePanel.setPreferredSize( new Dimension( 400, 50 ) );
			save(m_waitObjectPanel.getElementHelper(), false);
		}


		m_activePanel.revalidate();
		m_activePanel.repaint();
	}

	private void save(ElementHelper es, boolean shouldSaveScreen)
	{
		// Programmatic updates during initialization must not write back into the command.
		if ( m_scriptModel.isInitializing ( this ) )
		{
			return;
		}

		if (es != null)
		{
			if (es instanceof HelperWaitObject)
			{
				HelperWaitObject helperWaitObject = (HelperWaitObject)es;
				// The active helper is recorded by simple class name, the same string the radio
				// action commands use.
				m_helperWaitObjectBase.setActiveVariableHelper( helperWaitObject.getClass().getSimpleName() );
				m_helperWaitObjectBase.setHelperWaitObject(helperWaitObject);
			}
			else if (es instanceof HelperWaitTextObject)
			{
				HelperWaitTextObject helperWaitTextObject = (HelperWaitTextObject)es;
				m_helperWaitObjectBase.setActiveVariableHelper( helperWaitTextObject.getClass().getSimpleName() );
				m_helperWaitObjectBase.setHelperWaitTextObject(helperWaitTextObject);
			}
			fireElementMetadataChanged();
		}


		ScrollDirection dir = ( ScrollDirection )m_comboBoxScrollDirection.getSelectedItem();
		// Each setting is written and announced only when it differs from the stored value, so one
		// call can fire zero to three metadata events.
		if ( dir.intVal != m_helperWaitObjectBase.getScrollDirection() )
		{
			m_helperWaitObjectBase.setScrollDirection( dir.intVal );
			fireElementMetadataChanged();
		}

		ScrollSize size = ( ScrollSize )m_comboBoxScrollSize.getSelectedItem();
		if ( size.intVal != m_helperWaitObjectBase.getScrollSize() )
		{
			m_helperWaitObjectBase.setScrollSize( size.intVal );
			fireElementMetadataChanged();
		}
		// The description flag is copied on every call, whether or not it changed.
		m_model.setUseDescription(m_checkBoxUseDescription.isSelected());
		if (shouldSaveScreen) {
			saveScreen();
		}
	}


	protected void  saveScreen() {
			String screen = m_viewDeviceLayout.getXml ( );
			// Writes and fires events only when the captured XML differs from the stored one.
			if ( !screen.contentEquals( m_helperWaitObjectBase.getDeviceXMLString() ) )
			{
				m_helperWaitObjectBase.setDeviceXMLString(screen);
				// NAME once all initialization is done, SAVE while data is still being loaded
				if ( m_scriptModel.isAllInitializationDone() )
				{
					m_scriptModel.fireElementChanged( m_parentElement, ChangeType.NAME, this );
				}else
				{
					m_scriptModel.fireElementChanged( m_parentElement, ChangeType.SAVE, this );
				}
			}
	}

	@Override
	protected void handleDeviceChanged( DeviceModel deviceModel )
	{
		super.handleDeviceChanged( deviceModel );
		// Nothing to do when the device is unchanged and a DeviceIF is already held.
		if ( getSelectedDevice() == deviceModel  && deviceIF != null)
		{
			return;
		}
		deviceIF = super.getSelectedDeviceIF();
		// When the new device yields no DeviceIF, the existing view, if any, is left in place.
		if ( deviceIF != null )
		{
			createDeviceView ();
			revalidate();
		}
	}

	@Override
	protected void doUpdateViewFromObject( Object source )
	{
		// Command data is loaded first; the sub-panels refresh next; then the text highlight is
		// applied from the text panel's values.
		initData ( );
		m_waitTextObjectPanel.doUpdateViewFromObject( source );
		m_waitObjectPanel.doUpdateViewFromObject( source );
		boolean m_useDescription = m_model.getUseDescription ( );
		m_checkBoxUseDescription.setSelected(m_useDescription);
		updateDeviceLayoutView();
	}

	@Override
	public void initialize()
	{
		super.initialize();
	}

	private void initData ( )
	{
		initRadioSelection ( );
		// Opens an initialization, so any action events fired by the combo selections below reach
		// save and return early.
		m_scriptModel.initializationStarted( this );
		boolean m_useDescription = m_model.getUseDescription ( );
		// Restores the direction by position; for example, a stored value equal to NONE.intVal
		// selects NONE and disables the size combo.
		m_comboBoxScrollDirection.setSelectedIndex ( m_helperWaitObjectBase.getScrollDirection ( ) );
		if ( m_helperWaitObjectBase.getScrollDirection ( ) == ScrollDirection.NONE.intVal ){
			m_comboBoxScrollSize.setEnabled ( false );
		}
		m_comboBoxScrollSize.setSelectedItem ( ScrollSize.fromIntDisplayCompatible ( m_helperWaitObjectBase.getScrollSize ( ) ));
		if (m_viewDeviceLayout != null){
			try {
				m_viewDeviceLayout.showDescription(m_useDescription);
				// The view's XML is replaced only when the command has a stored screen. Errors
				// from showing or parsing it are logged.
				if (!m_helperWaitObjectBase.getDeviceXMLString ( ).isEmpty ( )){
					m_viewDeviceLayout.setXml ( m_helperWaitObjectBase.getDeviceXMLString ( ) );
				}
			} catch (Exception ex) {
				Log.error(ex);
			}
			// Object Tree becomes usable once the view holds non-empty XML.
			if((m_viewDeviceLayout.getXml ( ) != null && !m_viewDeviceLayout.getXml ( ).isEmpty ( ))){
		buttonObjectTree.setEnabled (true);
			}
		}
        m_checkBoxUseDescription.setSelected(m_useDescription);
		m_scriptModel.initializationDone( this );
	}

	private void initRadioSelection() {
		m_scriptModel.initializationStarted( this );
		// setSelected on a radio button fires no ActionEvent, so handleRadioChange is called
		// explicitly. An unrecognized helper name leaves both the radios and the slot unchanged.
		if (m_helperWaitObjectBase.getActiveVariableHelper().equals(HelperWaitObject.class.getSimpleName())){
			handleRadioChange(m_rdoIdObject.getActionCommand());
			m_rdoIdObject.setSelected(true);
		}else if (m_helperWaitObjectBase.getActiveVariableHelper().equals(HelperWaitTextObject.class.getSimpleName())){
			handleRadioChange( m_rdoTextObject.getActionCommand() );
			m_rdoTextObject.setSelected(true);
		}
		m_scriptModel.initializationDone(this);
	}

	/**
	 * In text mode idSelected is ignored and the index is written as a decimal string, so 2
	 * becomes "2". In ID mode only idSelected is used.
	 */
	protected void setChildData(String tr, int textIndex, String idSelected) {
		if(m_rdoTextObject.isSelected()) {
			m_waitTextObjectPanel.setFieldTextToClick(tr);
			m_waitTextObjectPanel.setTextIndex(Integer.toString(textIndex, 10));
		}else{
			m_waitObjectPanel.setObjectId(idSelected);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.cleanup();
		}
	}

	protected void updateDeviceLayoutView()
	{
        if (m_viewDeviceLayout != null){
            // Pauses the live view and, in text mode only, highlights the stored text and its
            // occurrence index.
            if ( m_viewDeviceLayout.getPauseState() == false ) {
		        m_viewDeviceLayout.setPauseState ( true );
		      }

		String activeObjectAction = m_helperWaitObjectBase.getActiveVariableHelper();
		if ( activeObjectAction.equals ( HelperWaitTextObject.class.getSimpleName() ) )
		{
			m_viewDeviceLayout.setSelectedText( m_waitTextObjectPanel.getFieldTextToClick(), m_waitTextObjectPanel.getTextIndex() );
		}
	}
	}

        /**
	 * Container class for handling results of DeviceLayoutView interface.
	 */
        private class DeviceLayoutCallbacks implements DeviceLayoutViewCallbacks
        {
		    public void calledOnErrorStateChange(String message) {
				// Shows the message in red under the view and pauses it.
				m_labelErrorMessage.setText( message );
				m_viewDeviceLayout.setPauseState(true);
		   }

           public void frameWasClicked( String lFrameString, LFrame frame, Vector<LFrame> frameList) {
        	   
        		// The match text and its index among frames with the same text both depend on the
        		// description checkbox, so toggling it can change what a click records.
        		String txtToClick = frame.getTextForFrameMatching(m_checkBoxUseDescription.isSelected());
        		int index = OnDeviceLayoutService.indexOfFrameMatchingText(frameList, frame, txtToClick, m_checkBoxUseDescription.isSelected());
        		if (!m_viewDeviceLayout.getPauseState()) {
        			m_viewDeviceLayout.setPauseState ( true );
        		}
        		String activeObjectAction = m_helperWaitObjectBase.getActiveVariableHelper();
        		if ( activeObjectAction.equals ( HelperWaitObject.class.getSimpleName() ) ) {
        			// In ID mode the clicked frame's string becomes the object ID, the text
        			// highlight is cleared with ("", 1), and the current screen is stored with the
        			// selection.
        			m_waitObjectPanel.setObjectId(lFrameString);
        			m_waitObjectPanel.save();
        			m_viewDeviceLayout.setSelectedLFrame ( lFrameString );
        			m_viewDeviceLayout.setSelectedText ( "", 1 );
        			saveScreen();
		   	} else if (activeObjectAction.equals(HelperWaitTextObject.class.getSimpleName())) {
			    	  // In text mode the text and occurrence index are saved and the frame is
			    	  // highlighted, but the screen is not stored here.
			    	  m_waitTextObjectPanel.setFieldTextToClick(txtToClick);
			    	  m_waitTextObjectPanel.setTextIndex(index + "");
	            		  m_waitTextObjectPanel.save();

	            		  m_viewDeviceLayout.setSelectedLFrame (lFrameString);
	              }
			// Reapplies the text highlight, which only has an effect in text mode.
			updateDeviceLayoutView();
             }
			
		    public void xmlReceived () {
				// Re-enables Update, stores the new screen, and ends the initialization that
				// createDeviceView opened when no screen was stored.
				m_updateScreen.setEnabled ( true );
				saveScreen();
				if(m_scriptModel.isInitializing( HelperWaitObjectSelectionPanel.this )){
					m_scriptModel.initializationDone( HelperWaitObjectSelectionPanel.this);
				}
			}
    }

}
