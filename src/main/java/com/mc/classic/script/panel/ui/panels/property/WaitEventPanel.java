/*
 * Edits the list of branches of a wait event as a property page. A one-column table shows the
 * branches. Buttons add text, image, audio, state or web waits under the name typed beside each,
 * and other buttons move, remove or rename the selected branch. Each edit changes the WaitEvent
 * model, rebuilds the table through initList, and keeps the parent peer's pages and tabs in step,
 * since each branch brings its own property page. When the nested script element exists, edits run
 * inside a DataAccess transaction; otherwise saveData later copies the branches back and saves the
 * script XML. The table's selection handler sets m_selectedObject, which the move, remove and
 * rename handlers read.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitAudio;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitWeb;
import com.mc.classic.script.panel.commands.element.WaitEvent;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.script.IBranchLink;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * The add, move and remove handlers call m_parentPeer without a null check, so setPropertyPeer
 * must run before any of those buttons is used.
 */
public class WaitEventPanel extends JPanel implements IPropertyPage
{
	private static final long serialVersionUID = 1L;
	XYLayout xYLayout1 = new XYLayout();
	protected WaitEvent           m_waitEvent;
	protected IPropertyPeer       m_parentPeer;
	/**
	 * Branch last picked in the table; valueChanged only overwrites it with a non-null
	 * BranchObject and never resets it to null, so it can outlive a cleared selection.
	 */
	protected BranchObject  	  m_selectedObject = null;
	JButton m_btnAddText = new JButton();
	JButton m_btnAddWebWait = new JButton();
	JButton m_btnRemove = new JButton();
	JButton m_btnRename = new JButton();
	JButton m_btnMoveUp = new JButton();
	JTextField m_editNameText = new JTextField();
	JLabel m_moveDownLabel = new JLabel();
	JLabel m_moveUpLabel = new JLabel();
	JLabel jLabelEvents = new JLabel();
	JLabel m_waitEventsLabel = new JLabel();
	JLabel m_borderLabel = new JLabel();
	JLabel jLabelWaitForText = new JLabel();
	JButton m_btnMoveDown = new JButton();
	JLabel m_deleteSelectedLabel = new JLabel();
	/**
	 * Table with one row per branch of the wait event, in the model's branch order; tableChanged
	 * maps row index to branch index on that basis.
	 */
	EditableList m_listEvents = new EditableList();
	JScrollPane m_listScroll = new JScrollPane();
	JButton m_btnAddImage = new JButton();
	JTextField m_editNameImage = new JTextField();
	JLabel jLabelWaitImage = new JLabel();
	JTextField  m_editNameWeb= new JTextField();
	JLabel jLabelWebWait = new JLabel("Add Wait Web");
	
	JLabel jLabelWaitAudio = new JLabel();
	JButton m_btnAddAudio = new JButton();
	JTextField m_editNameAudio = new JTextField();
	JButton m_btnAddState = new JButton();
	JTextField m_editNameState = new JTextField();
	JLabel     jLabelWaitState = new JLabel();

	private static final ImageIcon IMG_WAITSTATE_NEW    = new ImageIcon(UIDefines.IMG_WAITSTATE_NEW);
	private static final ImageIcon IMG_WAITTEXT_NEW    = new ImageIcon(UIDefines.IMG_WAITTEXT_NEW);
	private static final ImageIcon IMG_WAITIMAGE_NEW   = new ImageIcon(UIDefines.IMG_WAITIMAGE_NEW);
	private static final ImageIcon IMG_WAITAUDIO_NEW   = new ImageIcon(UIDefines.IMG_WAITAUDIO_NEW);
	
	private static final ImageIcon IMG_WAITEVENT_DELETE   = new ImageIcon(UIDefines.IMG_WAITEVENT_DELETE);
	private static final ImageIcon IMG_WAITEVENT_RENAME   = new ImageIcon(UIDefines.IMG_WAITEVENT_EDIT);
	private static final ImageIcon IMG_ARROW_UP  		  = new ImageIcon(UIDefines.IMG_ARROW_UP);
	private static final ImageIcon IMG_ARROW_DOWN  = new ImageIcon(UIDefines.IMG_ARROW_DOWN);
	
	/**
	 * Read once in the constructor before jbInit, which uses it to choose which add rows are laid
	 * out.
	 */
	boolean m_isTestCaseEditor = false;
    
    /**
     * Set through setReadOnly, which also enables or disables every child component.
     */
    private boolean				 m_isReadOnly;

	/** 
     * Constructor 
	 */
	public WaitEventPanel(WaitEvent waitEvent)
	{
		m_waitEvent = waitEvent;
		// Must be read before jbInit runs, since the layout of the add controls depends on it.
		m_isTestCaseEditor = waitEvent.getMetaScriptModel().getIsTestCaseEditor();

		try
		{
			// The layout must be built before initData sets icons and fills the table from the
			// wait event's branches.
			jbInit();
			initData();
			
            // Display-only models disable every component once setup is done, through setReadOnly
            // and setEnabled.
            if ((null != m_waitEvent.getMetaScriptModel()) && m_waitEvent.getMetaScriptModel().isDisplayOnly())
            {
                setReadOnly(true);
            }
		}
		catch (Exception ex)
		{
			// Setup failures are logged and swallowed, so the panel can still be shown with part
			// of its setup missing.
			Log.error("WaitEventPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a grid: column 0 holds the move, remove and rename buttons, column 1 the scrolling
	 * branch table, and from column 2 on each add kind takes a button and label row followed by a
	 * row for its name field, prefilled with a default name.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(new MigLayout("fillx", "[]", "[]"));
		
		jLabelWaitState.setText("Add new Wait for State");
		
		m_editNameState.setText("WaitState1");
		
		m_deleteSelectedLabel.setText(Messages.MSG_COMPONENT_DELETE_SELECTED_EVENT_3);
		jLabelWaitImage.setText(Messages.MSG_COMPONENT_ADD_NEW_WAIT_FOR_IMAGE_3);
		m_btnMoveDown.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnMoveDown_actionPerformed(e);
			}
		});

		jLabelWaitForText.setText(Messages.MSG_COMPONENT_ADD_NEW_WAIT_FOR_TEXT_2);
		m_editNameText.setText("WaitText1");

		m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
		m_waitEventsLabel.setOpaque(true);
		m_waitEventsLabel.setText(Messages.MSG_COMPONENT_TEXTIMAGE_WAIT_EVENTS_2);
		jLabelEvents.setText(Messages.MSG_COMPONENT_EVENTS_3);
		m_moveUpLabel.setText(Messages.MSG_COMPONENT_MOVE_UP_IN_LIST_4);
		m_moveDownLabel.setText(Messages.MSG_COMPONENT_MOVE_DOWN_IN_LIST_4);

  		m_btnMoveUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnMoveUp_actionPerformed(e);
			}
		});

		m_btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnRemove_actionPerformed(e);
			}
		});
		
		m_btnRename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnRename_actionPerformed(e);
			}
		});

		m_btnAddText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnAddText_actionPerformed(e);
			}
		});
		m_btnAddState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnAddState_actionPerformed(e);
			}
		});
		
		JPanel panelAllItems = new JPanel();
		// Eleven columns separated by 15px gaps and three starting rows; the cell constraints
		// below add further rows with newline and wrap.
		panelAllItems.setLayout(new MigLayout("fillx", "[]15px[]15px[]15px[]15px[]15px[]15px[]15px[]15px[]15px[]15px[]",
				"[][][]"));
		m_btnAddImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnAddImage_actionPerformed(e);
			}
		});
		m_editNameImage.setText("WaitImage1");	
		// The web wait button borrows the state icon here, and initData sets no other icon or
		// tooltip for it.
		m_btnAddWebWait.setIcon(IMG_WAITSTATE_NEW);
		m_btnAddWebWait.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnAddWeb_actionPerformed(e);
			}
		});
		m_editNameWeb.setText("WaitWeb1");

		//Add new wait for audio
		jLabelWaitAudio.setText(Messages.MSG_COMPONENT_ADD_NEW_WAIT_FOR_AUDIO);
		m_btnAddAudio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_btnAddAudio_actionPerformed(e);
			}
		});
		m_editNameAudio.setText("WaitAudio1");	
		
		//List
		m_listScroll.setColumnHeader(null);
			m_listScroll.getViewport().setView(m_listEvents);
			
			// Spanning 17 rows lets the table stretch down beside every add row placed in columns
			// 2 and 3.
			panelAllItems.add(m_listScroll, "cell 1 1, spanx 1, growy, growx, spany 17, wmin 150, hmin 200");
				
			JPanel panel = new JPanel();
			panel.setLayout(new MigLayout("", "[][][]", "[]"));
			panel.add(m_btnMoveUp, "wmax 20, hmax 20, alignx left");
			panel.add(m_btnMoveDown, "newline, wmax 20, hmax 20, alignx left");
			panel.add(m_btnRemove, "newline,wmax 20, hmax 20, alignx right");
			panel.add(m_btnRename, "newline,wmax 20, hmax 20, alignx right");
			// The button column sits left of the table in cell 0 1 and spans the same 17 rows.
			panelAllItems.add(panel, "cell 0 1, spanx 1, growy, spany 17, aligny center, alignx right");
		// The script editor offers text, image and audio waits, and state waits only when the
		// model has no script; the test case editor offers only state waits.
		if(!m_isTestCaseEditor)
		{
			panelAllItems.add(m_btnAddText, "cell 2 1, wmax 20, hmax 20, alignx left");
			panelAllItems.add(jLabelWaitForText, "alignx left, gapx 2, wrap");
			panelAllItems.add(m_editNameText, "gaptop 10px, aligny top, newline, skip 2,spanx 2, wrap, wmin 150");
			panelAllItems.add(m_btnAddImage, "gaptop 10px, newline, skip 1, wmax 20, hmax 20, alignx left");
			panelAllItems.add(jLabelWaitImage, "gaptop 10px, alignx left, gapx 2, wrap");
			panelAllItems.add(m_editNameImage, "gaptop 10px, aligny top, newline, skip 2,spanx 2, wrap, wmin 150");
			panelAllItems.add(m_btnAddAudio, "gaptop 10px, newline, skip 1, wmax 20, hmax 20, alignx left");
			panelAllItems.add(jLabelWaitAudio, "gaptop 10px, alignx left, gapx 2, wrap");
			panelAllItems.add(m_editNameAudio, "gaptop 10px, aligny top, newline, skip 2,spanx 2, wrap, wmin 150");
			// State waits join the script editor layout only when the model holds no script.
			if(m_waitEvent!=null && m_waitEvent.getMetaScriptModel().getScript()==null) {
				panelAllItems.add(m_btnAddState, "gaptop 10px, newline, skip 1, wmax 20, hmax 20, alignx left");
				panelAllItems.add(jLabelWaitState, "gaptop 10px, alignx left, gapx 2, wrap" );
				panelAllItems.add(m_editNameState, "gaptop 10px, aligny top, newline, skip 2,spanx 2, wrap, wmin 150");
			}
		}
		else {
			panelAllItems.add(m_btnAddState, "gaptop 10px, newline, skip 1, wmax 20, hmax 20, alignx right");
			panelAllItems.add(jLabelWaitState, "gaptop 10px, wrap" );
			panelAllItems.add(m_editNameState, "gaptop 10px, aligny top, newline, skip 2,spanx 2, wrap, wmin 150");
			
		}
			// Web waits are offered in both editor modes.
			panelAllItems.add(m_btnAddWebWait, "gaptop 10px, newline, skip 1, wmax 20, hmax 20, alignx right");
			panelAllItems.add(jLabelWebWait, "gaptop 10px, wrap" );
			panelAllItems.add(m_editNameWeb, "gaptop 10px, aligny top, newline, skip 2,spanx 2, wrap, wmin 150");
			
			
			//Panel
			panelAllItems.setBorder( BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_EVENTS_3) );
			this.add(panelAllItems, "cell 0 0, alignx left");

	}

	/**
	 * Passes the flag to every child through ComponentUtils, so read-only mode also greys out the
	 * table, buttons and name fields.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
        ComponentUtils.setEnabled(this, enabled);
	}
	
	/**
	 * @see com.mc.classic.ui.components.property.IPropertyPage#cleanup()
	 */
	public void cleanup()
	{
	}
	
	/**
	 * @see com.mc.classic.ui.components.property.IPropertyPage#setPropertyPeer()
	 */
	public void setPropertyPeer(IPropertyPeer peer)
	{
		m_parentPeer = peer;
	}
	
	/**
	 * @see com.mc.classic.ui.components.property.IPropertyPage#getJPanel()
	 */
	public JPanel getJPanel()
	{
		return this;
	}
	
	/**
	 * @see com.mc.classic.ui.components.property.IPropertyPage#getTabName()
	 */
	public String getTabName()
	{
		return Messages.MSG_COMPONENT_WAIT_EVENT_3;
	}
	
	/**
	 * @see com.mc.classic.ui.components.property.IPropertyPage#getIconPath()
	 */
	public URL getIconPath()
	{
		return UIDefines.IMG_WAIT_EVENT16;
	}

	/**
	 * @see com.mc.classic.ui.components.property.IPropertyPage#validateData()
	 */
	public boolean validateData(MainFrame mainFrame)
	{
		return true;
	}
	
	/**
	 * @see com.mc.classic.ui.components.property.IPropertyPage#initData()
	 */
	public void initData()
	{
		m_btnAddState.setToolTipText("Add new Wait For State");
		m_btnAddState.setIcon(IMG_WAITSTATE_NEW);
		
     	m_btnAddText.setIcon(IMG_WAITTEXT_NEW);
		m_btnAddText.setToolTipText(Messages.MSG_COMPONENT_ADD_WAIT_FOR_TEXT_3);

		m_btnAddImage.setIcon(IMG_WAITIMAGE_NEW);
		m_btnAddImage.setToolTipText(Messages.MSG_COMPONENT_ADD_WAIT_FOR_IMAGE_3);
		
		m_btnAddAudio.setIcon(IMG_WAITAUDIO_NEW);
		m_btnAddAudio.setToolTipText(Messages.MSG_COMPONENT_ADD_AUDIO_FOR_IMAGE);
		
		m_btnRemove.setIcon(IMG_WAITEVENT_DELETE);
    	m_btnRemove.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_EVENT_4);
    	
   		m_btnRename.setIcon(IMG_WAITEVENT_RENAME);
    	m_btnRename.setToolTipText(Messages.MSG_COMPONENT_RENAME_SELECTED_EVENT);

    	m_btnMoveUp.setIcon(IMG_ARROW_UP);
    	m_btnMoveUp.setToolTipText(Messages.MSG_COMPONENT_MOVE_UP_IN_LIST_4);
    	
    	m_btnMoveDown.setToolTipText(Messages.MSG_COMPONENT_MOVE_DOWN_IN_LIST_4);
    	m_btnMoveDown.setIcon(IMG_ARROW_DOWN);
    	
		m_listEvents.initList(null);
	}
	
	/** 
	 * Save properties to object model 
	 */
	public void saveData()
	{
		if(m_waitEvent != null && m_waitEvent.getScriptElement().getScriptElement() == null)
		{
			IBranchLink [] branches = m_waitEvent.getElementBranches();
			if(branches.length > 0)
			{
				ScriptBranchComponent [] cmps = new ScriptBranchComponent[branches.length];
				for(int i=0; i<branches.length; i++)
				{
					cmps[i] = branches[i].getScriptBranch();
				}
				m_waitEvent.getScriptElement().setScriptBranches(cmps);
			}
			m_waitEvent.toScriptElement();
			m_waitEvent.getMetaScriptModel().getMetaControl().saveScriptXML();
		}
	}
	
	  /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    void m_btnMoveDown_actionPerformed(ActionEvent e)
    {
    	if(m_selectedObject != null)
    	{
    		DataAccess dataAccess = null;
    		if(m_waitEvent.getScriptElement().getScriptElement() != null)
    		{
    		    dataAccess = m_waitEvent.getDataAccess();
    		}
	    	try
    		{
	    		if( dataAccess != null )
	    			dataAccess.beginTransaction( "Move Event" );
		        // Page and branch are moved by matching calls so tab order keeps following branch
		        // order.
		        m_parentPeer.movePageUp(m_selectedObject.getPropertyPage());    		
    	    	m_waitEvent.moveBranchUp(m_selectedObject);
    	    	// Recomputes stored positions on the script link after the reorder.
    	    	m_waitEvent.getMetaScriptModel().getMetaExecutionControl().getScriptLink().updateXYPositions();
    	    	
    	    	// Rebuilds rows from the new order and reselects the moved branch, which also
    	    	// refreshes the button states.
    	    	m_listEvents.initList(m_selectedObject);
    	    	if( dataAccess != null )
    	    		m_waitEvent.getMetaScriptModel().getMetaControl().commit();
    		}
    		catch(Exception ex)
    		{
                Log.error("WaitEventPanel, Error: " + ex);
    			ex.printStackTrace();
    		}
    	}
    	// Runs whether or not anything was selected and whether or not the move threw.
    	m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    void m_btnMoveUp_actionPerformed(ActionEvent e)
    {
    	if(m_selectedObject != null)
    	{
    		DataAccess dataAccess = null;
    		if(m_waitEvent.getScriptElement().getScriptElement() != null)
    		{
    		    dataAccess = m_waitEvent.getDataAccess();
    		}
	    	try
    		{
	    		if( dataAccess != null )
	    			dataAccess.beginTransaction( "Move Event" );
		        // Page and branch are moved by matching calls so tab order keeps following branch
		        // order.
		        m_parentPeer.movePageDown(m_selectedObject.getPropertyPage());    		
    	    	m_waitEvent.moveBranchDown(m_selectedObject);
    	    	m_waitEvent.getMetaScriptModel().getMetaExecutionControl().getScriptLink().updateXYPositions();
    	    	
    	    	m_listEvents.initList(m_selectedObject);
    	    	
    	    	if( dataAccess != null )
    	    		m_waitEvent.getMetaScriptModel().getMetaControl().commit();
    		}
    		catch(Exception ex)
    		{
                Log.error("WaitEventPanel, Error: " + ex);
    			ex.printStackTrace();
    		}
    	}
    	m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
    }
    
	/**
	 * A blank or already used name shows an error and adds nothing. Otherwise the model grows a
	 * text wait branch and addBranch places it in the table and the peer. If growing throws, the
	 * error is logged, the open transaction is not committed, and handleTransactionComplete still
	 * runs.
	 */
	void m_btnAddText_actionPerformed(ActionEvent e)
	{
		if(!checkNameConflict(m_editNameText.getText()))
		{
			DataAccess dataAccess = null;
    		if(m_waitEvent.getScriptElement().getScriptElement() != null)
    		{
    		    dataAccess = m_waitEvent.getDataAccess();
    		}
			try
			{
				if( dataAccess != null )
					dataAccess.beginTransaction( "Add Event Text" );
				BranchObject newWaitText = m_waitEvent.growBranchWaitText(m_editNameText.getText());
				addBranch(newWaitText);
				if( dataAccess != null )
		    		dataAccess.commit();
			}
			catch(Exception ex)
			{
                Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
			m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
		}
	}
	/**
	 * Same flow as adding a text wait, growing a state wait branch from the state name field.
	 */
	private void m_btnAddState_actionPerformed(ActionEvent e)
	{
		if(!checkNameConflict(m_editNameState.getText()))
		{
			DataAccess dataAccess = null;
    		if(m_waitEvent.getScriptElement().getScriptElement() != null)
    		{
    		    dataAccess = m_waitEvent.getDataAccess();
    		}
			try
			{
				if( dataAccess != null )
					dataAccess.beginTransaction( "Add Event State" );
				BranchObject newWaitState = m_waitEvent.growBranchWaitState(m_editNameState.getText());
				addBranch(newWaitState);
				if( dataAccess != null )
		    		dataAccess.commit();
			}
			catch(Exception ex)
			{
                Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
			m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
		}
	}
	/**
	 * Same flow as adding a text wait, growing a web wait branch from the web name field.
	 */
	private void m_btnAddWeb_actionPerformed(ActionEvent e)
	{
		if(!checkNameConflict(m_editNameWeb.getText()))
		{
			DataAccess dataAccess = null;
    		if(m_waitEvent.getScriptElement().getScriptElement() != null)
    		{
    		    dataAccess = m_waitEvent.getDataAccess();
    		}
			try
			{
				if( dataAccess != null )
					dataAccess.beginTransaction( "Add Event Web" );
				BranchWaitWeb newImage= m_waitEvent.growBranchWaitWeb(m_editNameWeb.getText());
				addBranch(newImage);
				if( dataAccess != null )
		    		dataAccess.commit();
			}
			catch(Exception ex)
			{
                Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
			m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
		}
	}
	/**
	 * Same flow as adding a text wait, growing an image wait branch from the image name field.
	 */
	private void m_btnAddImage_actionPerformed(ActionEvent e)
	{
		if(!checkNameConflict(m_editNameImage.getText()))
		{
			DataAccess dataAccess = null;
    		if(m_waitEvent.getScriptElement().getScriptElement() != null)
    		{
    		    dataAccess = m_waitEvent.getDataAccess();
    		}
			try
			{
				if( dataAccess != null )
					dataAccess.beginTransaction( "Add Event Image" );
				BranchWaitImage newImage= m_waitEvent.growBranchWaitImage(m_editNameImage.getText());
				addBranch(newImage);
				if( dataAccess != null )
		    		dataAccess.commit();
			}
			catch(Exception ex)
			{
                Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
			m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
		}
	}
    
	/**
	 * Same flow as the other add handlers, but with no handleTransactionComplete after the try, so
	 * on success that call comes only from addBranch.
	 */
	private void m_btnAddAudio_actionPerformed(ActionEvent e)
	{
		if(!checkNameConflict(m_editNameAudio.getText()))
		{
			DataAccess dataAccess = null;
    		if(m_waitEvent.getScriptElement().getScriptElement() != null)
    		{
    		    dataAccess = m_waitEvent.getDataAccess();
    		}
			try
			{
				if( dataAccess != null )
					dataAccess.beginTransaction( "Add Event Audio" );
				BranchWaitAudio newAudio = m_waitEvent.growBranchWaitAudio(m_editNameAudio.getText());
				addBranch(newAudio);
				if( dataAccess != null )
		    		dataAccess.commit();
			}
			catch(Exception ex)
			{
                Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
		}
	}
    
	/**
	 * Nothing happens without a selection. When no transaction was opened,
	 * handleTransactionComplete is called again after removeBranch has made its own call.
	 */
	private void m_btnRemove_actionPerformed(ActionEvent e)
    {
    	if(m_selectedObject != null)
    	{
    		DataAccess dataAccess = null;
    		if(m_waitEvent.getScriptElement().getScriptElement() != null)
    		{
    		    dataAccess = m_waitEvent.getDataAccess();
    		}
    		
	    	try
    		{
	    		if( dataAccess != null )
	    			dataAccess.beginTransaction( "Remove Branch" );
	    		
    			removeBranch(m_selectedObject);
	    		
    			if( dataAccess != null )
    				dataAccess.commit();
    			else
    				m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
    		
    		}
    		catch(Exception ex)
    		{
                Log.error("WaitEventPanel, Error: " + ex);
    			ex.printStackTrace();
    		}
    	}
    }
	
	//   Invoked when action event occurs.
	private void m_btnRename_actionPerformed(ActionEvent e)
	{
		if (m_selectedObject != null) {
			m_listEvents.editCellAt(m_listEvents.getSelectedRow(),
					m_listEvents.getSelectedColumn());
		}

	}
    
	//Check the name
    private boolean checkNameConflict(String newName)
    {
    	boolean retval = false;
    	if(newName.trim().equals(""))
    	{
			DialogCommon dialogCommon = m_waitEvent.getMetaScriptModel().getMainFrame().getDialogCommon();
			dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
			retval = true;
    	}
    	else //not empty
		{
	 		IBranchLink [] branches = m_waitEvent.getElementBranches();
			for (int iBranch = 0; iBranch < branches.length; iBranch++) 
			{
				// The cast assumes every branch link is a BranchObject and throws
				// ClassCastException otherwise.
				BranchObject branch = (BranchObject) branches[iBranch];
				if(branch.toString().equals(newName))
				{
					DialogCommon dialogCommon = m_waitEvent.getMetaScriptModel().getMainFrame().getDialogCommon();
					dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
					retval = true;
					break;
				}
			}
		}
    	return retval;
    }
    
    //Add the branch to the event control
    private void addBranch(BranchObject newBranch)
    {
    	m_waitEvent.moveBranchDown(newBranch);
    	m_parentPeer.addPageAtIndex(newBranch.getPropertyPage(), newBranch.getPosition()+1);
    	m_listEvents.initList(newBranch);
    	m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
    }
    
    //Remove the branch from the events
    private void removeBranch(BranchObject oldBranch)
    {
 		IBranchLink [] branches = m_waitEvent.getElementBranches();
 		BranchObject selectBranch = null;
 		boolean foundBranch = false;
 		//Get next branch after.
		for (int iBranch = 0; iBranch < branches.length; iBranch++) 
		{
			BranchObject branch = (BranchObject) branches[iBranch];
			// The match test comes after this check, so the branch taken is the one on the
			// iteration after the match.
			if(foundBranch==true)
			{
				selectBranch = branch;
				break;
			}
			if(branch == oldBranch)
				foundBranch = true;
		}

    	m_waitEvent.removeBranch(oldBranch);
		// Reads the position after the model removal and uses the same position+1 tab offset as
		// addBranch.
		m_parentPeer.getTabbedPane().removeTabAt(oldBranch.getPosition()+1);
    	m_parentPeer.removePage(oldBranch.getPropertyPage());
    	// Passing null when no branch follows leaves the table with no selected row.
    	m_listEvents.initList(selectBranch);

    	m_waitEvent.getMetaScriptModel().getMetaControl().handleTransactionComplete();
    	m_waitEvent.getMetaScriptModel().needsRedisplay();
    }
    
    /**
	 * @return Returns the isReadOnly.
	 */
	public boolean isReadOnly()
	{
		return this.m_isReadOnly;
	}
	
	/**
	 * @param isReadOnly
	 *            The isReadOnly to set.
	 */
	public void setReadOnly(boolean isReadOnly)
	{
		this.m_isReadOnly = isReadOnly;
		setEnabled(!isReadOnly);
	}
	/**
	 * The editable list of the wait event branches
	 *
	 */
	private final class EditableList extends JTable implements ListSelectionListener, TableModelListener
	{
		private static final long serialVersionUID = 1L;

		public EditableList()
		{
			super();
			
            setBorder( BorderFactory.createLoweredBevelBorder() );
	        setShowGrid( false );
	        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	        // Fixed preferred size of 148 by 256; the scroll viewport is given the same size.
	        Dimension eventListDimension = new Dimension( 148, 256 );
	        setPreferredSize( eventListDimension );
	        setPreferredScrollableViewportSize( eventListDimension );
	        getSelectionModel().addListSelectionListener(this);
	        // setDataVector in initList keeps this same model, so this listener stays attached
	        // across rebuilds.
	        getModel().addTableModelListener(this);
		}
		/**
		 * Fills the list with the branches of the wait event
		 */
		
		public void initList(BranchObject selectedObject)
        {
			int selectedObjectIndex = 0;
	 		IBranchLink [] branches = m_waitEvent.getElementBranches();
	 		Vector<Vector<BranchObject>> vecList = new Vector<Vector<BranchObject>>();
			for (int iBranch = 0; iBranch < branches.length; iBranch++) 
			{
				BranchObject branch = (BranchObject) branches[iBranch];
				if(branch.equals(selectedObject))
					selectedObjectIndex = iBranch;
				
				Vector<BranchObject> elementVector = new Vector<BranchObject>();
				elementVector.add(branch);

				vecList.addElement(elementVector);
			}
			DefaultTableModel tableModel = (DefaultTableModel)getModel();
			// The single column has an empty header. The structure change this fires has first row
			// -1, which the range check in tableChanged skips, so no rename is attempted.
			tableModel.setDataVector(vecList, new Vector(Arrays.asList(new String []{""})));
			//Pick item either selected or by index if removing..
			if(selectedObject != null)
				setRowSelectionInterval(selectedObjectIndex, selectedObjectIndex);

			// Passing null skips JTable's own selection handling and only refreshes the button
			// states.
			valueChanged(null);		//Force update.
        }
		
		/**
		 * Makes the editor inert for the timeout row: when the edited value is a BranchTimeout or
		 * prints as Timeout, the text field is made unfocusable, non-editable and disabled.
		 * Otherwise those are switched back on, since the same editor component can serve other
		 * rows.
		 */
		public Component getEditorComponent()
		{
			boolean shouldEdit = true;
			Component editorComponent = super.getEditorComponent();
			if ( getEditingRow()>=0 && getEditingColumn()>=0) {
				Object element = this.getValueAt(getEditingRow(),getEditingColumn());
				if ( element instanceof BranchTimeout ||
				        "Timeout".equals(String.valueOf(element)))
				{
					shouldEdit = false;
				}
				if (editorComponent instanceof JTextField) 
				{
						JTextField editor = (JTextField)editorComponent;
						editor.setFocusable(shouldEdit);
						editor.setEditable(shouldEdit);
						editor.setEnabled(shouldEdit);
				}
			}
			return editorComponent;
		}
		
		/**
		 * Applies in-place renames. For each updated row within the branch count, it reads the
		 * cell value; when that differs from the branch's name, it renames the branch, the model
		 * entry and any matching tab. After an edit the cell can hold a String instead of the
		 * BranchObject, which the three-way name extraction allows for.
		 */
		public void tableChanged(TableModelEvent e)
		{
			super.tableChanged(e);
			if(e.getType()==TableModelEvent.UPDATE) {
				int changedColumnIndex = e.getColumn();
				int startRowIndex = e.getFirstRow();
				int endRowIndex = e.getLastRow();
				if(changedColumnIndex>=0 && startRowIndex>=0 && endRowIndex>=0) {
					BranchObject branch;
			 		IBranchLink [] branches = m_waitEvent.getElementBranches();
			 		for(int i=startRowIndex;i<=endRowIndex;i++) {
						int changedRowIndex = i;
						Object valueAt = this.getModel().getValueAt(changedRowIndex,changedColumnIndex);
						// Keeps the index inside the branches array; with 3 branches, rows 0 to 2
						// pass and row 3 is skipped.
						if(null!=valueAt && (changedRowIndex+1)<=branches.length) {
							branch = (BranchObject) branches[changedRowIndex];	
							branch.closePage();
							String branchName = branch.getName();
							if(branch!=null && branchName!=null && !branchName.equals(valueAt)) {
								String newBranchName = branchName;
								if(valueAt instanceof BranchObject) {
									newBranchName = ((BranchObject)valueAt).getName();
								}
								else if(valueAt instanceof String) {
									newBranchName = (String) valueAt;
								}
								else{
									newBranchName = String.valueOf(valueAt);
								}
								branch.setName(newBranchName);
								// Takes the new name first and the old name second.
								m_waitEvent.renameBranch(newBranchName, branchName);
								int pageIndex = -1;
							    if(m_parentPeer!=null) {
							    	// Retitles the tab at the index of the first peer page whose
							    	// tab name already equals the new name; when none matches, no
							    	// tab title changes.
							    	for (int ithPageIndex = 0; ithPageIndex < m_parentPeer
										.getPanels().size(); ithPageIndex++) {
									IPropertyPage page = m_parentPeer
											.getPanels().get(ithPageIndex);
									if (page.getTabName().equals(newBranchName)) {
										pageIndex = ithPageIndex;
										break;
									}
								}
							    }
							    if(pageIndex>=0)
								m_parentPeer.getTabbedPane().setTitleAt(pageIndex, newBranchName);
							}
						}
					}
				}
			}
		}

		// *************************************
		// ListSelectionListener implementation
		// *************************************
		/* (non-Javadoc)
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			// Null comes from the forced refresh in initList; only real events go through JTable's
			// own handler.
			if(e!=null) {
				super.valueChanged(e);
			}
			DefaultTableModel tableModel = (DefaultTableModel)getModel();
			int selectedColumn = getSelectedColumn();
			int selectedRow = getSelectedRow();
			if(-1 < selectedRow && -1 < selectedColumn){
				Object objectAtCell = this.getValueAt(selectedRow, selectedColumn);
				if(objectAtCell instanceof BranchObject) {
					m_selectedObject = (BranchObject) objectAtCell;
				}
			}
            if(m_selectedObject != null)
            {
            	if(m_selectedObject instanceof BranchTimeout)
				{
            		m_btnMoveUp.setEnabled(false);
		    		m_btnMoveDown.setEnabled(false);
		    		m_btnRemove.setEnabled(false);
			    	m_btnRename.setEnabled(false);
				}
            	else
				{
            		int numElements = tableModel.getRowCount();
		    		int selectedItem = selectedRow;
		
		    		if(selectedItem > 0)  
		    			m_btnMoveUp.setEnabled(true);
		    		else
		    			m_btnMoveUp.setEnabled(false);
		
		    		if(selectedItem < numElements - 2)		//Last element is timeout handler
		    			m_btnMoveDown.setEnabled(true);
		    		else
		    			m_btnMoveDown.setEnabled(false);
		    		
		    		m_btnRemove.setEnabled(true);
		    		m_btnRename.setEnabled(true);
            	}
            }
            else		//null object
	    	{
            	m_btnMoveUp.setEnabled(false);
            	m_btnMoveDown.setEnabled(false);
            	m_btnRemove.setEnabled(false);
    	    	m_btnRename.setEnabled(false);
	    	}
    		// Every selection change, including the forced refreshes, asks the script model for a
    		// redisplay.
    		m_waitEvent.getMetaScriptModel().needsRedisplay();
	    }
	}
}
