package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.script.IBranchLink;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel presented to the user to handle adding, deleting and moving text and
 * image event branches around
 */
@SuppressWarnings("unchecked")
public class JavaCommandWaitEventPanel extends javax.swing.JPanel implements ListSelectionListener, IPropertyPage
{
	XYLayout xYLayout1 = new XYLayout();
	protected JavaCommand		m_waitEvent;

	protected PropertyDialog2	m_parentDialog;
	protected BranchObject		m_selectedObject	= null;

	JButton						m_btnAddText		= new JButton();
	JButton						m_btnRemove			= new JButton();
	JButton						m_btnMoveUp			= new JButton();
	JTextField					m_editNameText		= new JTextField();
	JLabel						m_moveDownLabel		= new JLabel();
	JLabel						m_moveUpLabel		= new JLabel();
	JLabel						m_eventsLabel		= new JLabel();
	JLabel						m_textImageLabel	= new JLabel();
	JLabel						m_borderLabel		= new JLabel();
	JLabel						m_addWaitTextLabel	= new JLabel();
	JButton						m_btnMoveDown		= new JButton();
	JLabel						m_deleteSelectedLabel	= new JLabel();
	JList						m_listEvents		= new JList();
	JScrollPane					m_listScroll		= new JScrollPane();
	JButton						m_btnAddImage		= new JButton();
	JTextField					m_editNameImage		= new JTextField();
	JLabel						m_addWaitImageLabel	= new JLabel();

	JavaPanel					m_javaPanel;

	IBranchLink[]				m_existingBranchList;

	private static final ImageIcon IMG_WAITTEXT_NEW		= new ImageIcon(UIDefines.IMG_WAITTEXT_NEW);
	private static final ImageIcon IMG_WAITIMAGE_NEW	= new ImageIcon(UIDefines.IMG_WAITIMAGE_NEW);
	private static final ImageIcon IMG_WAITEVENT_DELETE	= new ImageIcon(UIDefines.IMG_WAITEVENT_DELETE);
	private static final ImageIcon IMG_ARROW_UP			= new ImageIcon(UIDefines.IMG_ARROW_UP);
	private static final ImageIcon IMG_ARROW_DOWN		= new ImageIcon(UIDefines.IMG_ARROW_DOWN);
	
	/**
	 * Stores the wait event and builds the UI
	 * 
	 * @param waitEvent
	 *            The wait event attached to this script
	 */
	public JavaCommandWaitEventPanel(JavaCommand waitEvent)
	{
		// Stored before jbInit and initData because initData reads branches from it.
		m_waitEvent = waitEvent;
		try
		{
			jbInit();
			initData();
		}
		catch (Exception ex)
		{
			Log.error("JavaCommandPanel, Error: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Standard constructor - stores the wait event and Java panel
	 * references
	 * 
	 * @param waitEvent
	 *            The wait event attached to this script
	 * @param javaPanel
	 *            Java panel receiving the generated code
	 */
	public JavaCommandWaitEventPanel(JavaCommand waitEvent, JavaPanel javaPanel)
	{
		// initData runs inside this call, before m_javaPanel is assigned, so nothing reached from
		// initData may use m_javaPanel.
		this(waitEvent);
		m_javaPanel = javaPanel;
	}

	/**
	 * Initializes the UI
	 * 
	 * @throws Exception
	 */
	void jbInit() throws Exception
	{
		m_listEvents.setBorder(BorderFactory.createLoweredBevelBorder());
		m_deleteSelectedLabel.setText(Messages.MSG_COMPONENT_DELETE_SELECTED_3);
		m_btnMoveDown.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnMoveDown_actionPerformed(e);
			}
		});
		m_addWaitTextLabel.setText(Messages.MSG_COMPONENT_ADD_NEW_WAIT_FOR_TEXT);
		m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
		m_textImageLabel.setOpaque(true);
		m_textImageLabel.setText(Messages.MSG_COMPONENT_TEXTIMAGE);
		m_eventsLabel.setText(Messages.MSG_COMPONENT_EVENTS);
		m_moveUpLabel.setText(Messages.MSG_COMPONENT_MOVE_UP_IN_LIST_2);
		m_moveDownLabel.setText(Messages.MSG_COMPONENT_MOVE_DOWN_IN_LIST_2);
		m_editNameText.setText(Messages.MSG_COMPONENT_TEXT1);
		m_btnMoveUp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnMoveUp_actionPerformed(e);
			}
		});
		m_btnRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnRemove_actionPerformed(e);
			}
		});
		m_btnAddText.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnAddText_actionPerformed(e);
			}
		});
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);
		this.setLayout(xYLayout1);
		m_btnAddImage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnAddImage_actionPerformed(e);
			}
		});
		m_editNameImage.setText(Messages.MSG_COMPONENT_IMAGE1);
		m_listEvents.addListSelectionListener(this);
		m_listScroll.getViewport().setView(m_listEvents);
		m_addWaitImageLabel.setText(Messages.MSG_COMPONENT_ADD_NEW_WAIT_FOR_IMAGE);
		this.add(m_textImageLabel, new XYConstraints(46, 28, -1, -1));
		this.add(m_listScroll, new XYConstraints(58, 68, 120, 144));
		this.add(m_eventsLabel, new XYConstraints(63, 49, -1, -1));
		this.add(m_moveUpLabel, new XYConstraints(228, 141, -1, -1));
		this.add(m_btnRemove, new XYConstraints(193, 190, 22, 22));
		this.add(m_btnMoveUp, new XYConstraints(193, 138, 22, 22));
		this.add(m_moveDownLabel, new XYConstraints(228, 167, -1, -1));
		this.add(m_btnMoveDown, new XYConstraints(193, 164, 22, 22));
		this.add(m_deleteSelectedLabel, new XYConstraints(228, 193, -1, -1));
		this.add(m_addWaitTextLabel, new XYConstraints(228, 56, -1, -1));
		this.add(m_btnAddText, new XYConstraints(193, 53, 22, 22));
		this.add(m_editNameText, new XYConstraints(248, 76, 86, -1));
		this.add(m_editNameImage, new XYConstraints(248, 119, 86, -1));
		this.add(m_addWaitImageLabel, new XYConstraints(228, 99, -1, -1));
		this.add(m_btnAddImage, new XYConstraints(193, 96, 22, 22));
		this.add(m_borderLabel, new XYConstraints(39, 37, 323, 187));
	}

	public void cleanup()
	{

	}
	
    public void setPropertyDialog( PropertyDialog2 dialog ){
        m_parentDialog = dialog;
    }
    
    public void setPropertyPeer( IPropertyPeer peer ){
        // Any peer that is not a PropertyDialog2 fails here with a ClassCastException.
        m_parentDialog = (PropertyDialog2) peer;
    }
    
    public JPanel getJPanel(){
        return this;
    }

    public String getTabName(){
        return Messages.MSG_COMPONENT_WAIT_TEXTIMAGE;
    }

    public URL getIconPath(){
        return UIDefines.IMG_WAIT_EVENT16;
    }

    public boolean validateData( MainFrame mainFrame ){
        return true;
    }
	public void initData()
	{
		m_btnAddText.setIcon(IMG_WAITTEXT_NEW);
		m_btnAddText.setToolTipText(Messages.MSG_COMPONENT_ADD_WAIT_FOR_TEXT);
		m_btnAddImage.setIcon(IMG_WAITIMAGE_NEW);
		m_btnAddImage.setToolTipText(Messages.MSG_COMPONENT_ADD_WAIT_FOR_IMAGE);
		m_btnRemove.setIcon(IMG_WAITEVENT_DELETE);
		m_btnRemove.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_EVENT);
		m_btnMoveUp.setIcon(IMG_ARROW_UP);
		m_btnMoveDown.setIcon(IMG_ARROW_DOWN);
		// Snapshot of the branches present when the panel opens. initList compares against it by
		// name, so the list only shows branches added after this point.
		m_existingBranchList = m_waitEvent.getUtilBranches();
		// Passing null leaves nothing selected, so valueChanged starts with every move and remove
		// button disabled.
		initList(null);
	}

	/**
	 * Initializes the list of events to display, selecting the passed in object
	 * 
	 * @param selectedObject
	 *            Object to select
	 */
	public void initList(BranchObject selectedObject)
	{
		// A branch is listed only if no branch in the opening snapshot shares its name, ignoring
		// case. If the snapshot held "Text1", a new "TEXT1" would be hidden too.
		IBranchLink[] branches = m_waitEvent.getUtilBranches();
		Vector vecList = new Vector();
		for (int iBranch = 0; iBranch < branches.length; iBranch++)
		{
			BranchObject branch = (BranchObject) branches[iBranch];
			int existBranch = 0;
			for (existBranch = 0; existBranch < m_existingBranchList.length; existBranch++)
			{
				if (((BranchObject) m_existingBranchList[existBranch]).getName().equalsIgnoreCase(branch.getName()))
					break;
			}
			// The inner loop only runs to the end when no name matched.
			if (existBranch >= m_existingBranchList.length)
			{
				vecList.addElement(branch);
			}
		}
		m_listEvents.setListData(vecList);
		if (selectedObject != null)
		{
			m_listEvents.setSelectedValue(selectedObject, true);
		}
		// Called with null because the listener ignores its argument. This resyncs
		// m_selectedObject and the buttons after the list data is replaced.
		valueChanged(null);
	}

	public void saveData()
	{
		// POPULATE ARRAY FROM CURRENT LIST ENTRIES
		Object[] brArr = new Object[m_listEvents.getModel().getSize()];
		for (int i = 0; i < m_listEvents.getModel().getSize(); i++)
			brArr[i] = m_listEvents.getModel().getElementAt(i);

		String code = Messages.MSG_COMPONENT_RNWAITEVENT__RETURNS_THE_SUCCEEDED_IMAGE_IDTEXTRN;
		int imageId = 0;

		// LOOP ALL THE BRANCHES
		for (Object brn : brArr)
		{
			if (null != brn && (brn instanceof BranchWaitImage || brn instanceof BranchWaitText))
			{
				imageId = ((BranchObject) brn).getScriptBranch().getID();
				code += "// " + ((BranchObject)brn).getName() + "(" + imageId + ")\r\n" ;
				code += "deviceInterface.watchEnable(" + imageId + ");" + "\r\n";
			}
		}
		// The suffix is the ID of the last text or image branch in the list, or 0 if there is
		// none. With IDs 5 and 7, the variable is named eventReturncode7.
		int uniql = imageId;

		// Both the wait call and the timeout check are emitted only for a non-empty list, so an
		// empty list yields just the leading message text.
		if (null != brArr && brArr.length > 0 )
			code += "int eventReturncode" + uniql + " = " + "deviceInterface.waitEvent(30);\r\n";
		// WRITE CODE FOR ALL THE ENABLED BRANCHES
		for (Object brn : brArr)
		{
			if (brn != null)
			{
				// Reset for each entry so branches other than text or image emit nothing.
				imageId = 0;
				if (brn instanceof BranchWaitImage || brn instanceof BranchWaitText)
				{
					imageId = ((BranchObject) brn).getScriptBranch().getID();
					code += "if (eventReturncode" + uniql + " == " + imageId + ")" + "{\r\n";
					code += "// Insert your code here " + ((BranchObject)brn).getName() + "\r\n" + "\r\n}\r\n";
				}
			}
		}
		//CODE FOR TIMEOUT
		if (null != brArr && brArr.length > 0 )
		{
			code += "if (eventReturncode" + uniql + " == 0 )" + "{\r\n";
			code += "// Insert your code here - WaitEvent Timed out\r\n" + "\r\n}\r\n";
		}
		// m_javaPanel is set only by the two-argument constructor. With the one-argument
		// constructor it stays null when this runs.
		m_javaPanel.insertCode(code);
	}

	/**
	 * ActionListener for the move down button - Requests the event branch
	 * script object to move the selected event in the branch array and
	 * refreshes the branchlink list.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void m_btnMoveDown_actionPerformed(ActionEvent e)
	{
		if (m_selectedObject != null)
		{
			DataAccess dataAccess = m_waitEvent.getDataAccess();
			try
			{
				// Dialog page order, branch order and the list refresh all happen inside one
				// transaction. An exception skips the commit and is only logged.
				dataAccess.beginTransaction(Messages.MSG_COMPONENT_MOVE_EVENT);
				m_parentDialog.movePageUp(m_selectedObject.getPropertyPage());
				m_waitEvent.moveBranchUp(m_selectedObject);
				// Rebuilding the list drops the selection, so the moved object is passed back in
				// to reselect it.
				this.initList(m_selectedObject);
				dataAccess.commit();
			}
			catch (Exception ex)
			{
				Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * ActionListener for the move up button - Requests the event branch script
	 * object to move the selected event in the branch array and refreshes
	 * the branchlink list.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void m_btnMoveUp_actionPerformed(ActionEvent e)
	{
		if (m_selectedObject != null)
		{
			DataAccess dataAccess = m_waitEvent.getDataAccess();
			try
			{
				dataAccess.beginTransaction("Move Event");
				m_parentDialog.movePageDown(m_selectedObject.getPropertyPage());
				m_waitEvent.moveBranchDown(m_selectedObject);
				this.initList(m_selectedObject);
				dataAccess.commit();
			}
			catch (Exception ex)
			{
				Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * ActionListener for the add text event button - Creates a new text event
	 * associated with the wait event and refreshes the branchlink list.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void m_btnAddText_actionPerformed(ActionEvent e)
	{
		// A blank or already-used name shows an error dialog and adds nothing.
		if (!checkNameConflict(m_editNameText.getText()))
		{
			DataAccess dataAccess = m_waitEvent.getDataAccess();
			try
			{
				dataAccess.beginTransaction("Add Event Text");
				// The new branch is created inside the open transaction, before it is positioned
				// and given a dialog page.
				BranchObject newWaitText = m_waitEvent.growBranchWaitText(m_editNameText.getText());
				addBranch(newWaitText);
				dataAccess.commit();
			}
			catch (Exception ex)
			{
				Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * ActionListener for the add image event button - Creates a new image event
	 * associated with the wait event and refreshes the branchlink list.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void m_btnAddImage_actionPerformed(ActionEvent e)
	{
		if (!checkNameConflict(m_editNameImage.getText()))
		{
			DataAccess dataAccess = m_waitEvent.getDataAccess();
			try
			{
				dataAccess.beginTransaction("Add Event Image");
				BranchWaitImage newImage = m_waitEvent.growBranchWaitImage(m_editNameImage.getText());
				addBranch(newImage);
				dataAccess.commit();
			}
			catch (Exception ex)
			{
				Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Inserts wait event code for the selected text and image branches into
	 * the Java panel
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void m_btnInsertCode_actionPerformed(ActionEvent e)
	{
		// Only the selected entries are used here, while saveData uses every entry in the list.
		Object[] brArr = m_listEvents.getSelectedValues();
		m_javaPanel.insertCode(Messages.MSG_COMPONENT_RNWAITEVENT__RETURNS_THE_SUCCEEDED_IMAGE_IDTEXTRN_2);
		// WRITE CODE FOR ALL THE ENABLED BRANCHES
		for (Object brn : brArr)
		{
			if (brn != null)
			{
				int imageId = 0;
				if (brn instanceof BranchWaitImage || brn instanceof BranchWaitText)
				{
					imageId = ((BranchObject) brn).getScriptBranch().getID();
					m_javaPanel.insertCode("// " + ((BranchObject)brn).getName() + "(" + imageId + ")\r\n") ;
					m_javaPanel.insertCode("deviceInterface.watchEnable(" + imageId + ");" + "\r\n");
				}
			}
		}
	    // Unlike saveData, the variable name here has no suffix and no timeout check is emitted.
	    m_javaPanel.insertCode( "int eventReturncode = deviceInterface.waitEvent(30);\r\n");
		for (Object brn : brArr)
		{
			if (brn != null)
			{
				int imageId = 0;
				if (brn instanceof BranchWaitImage || brn instanceof BranchWaitText)
				{
					imageId = ((BranchObject) brn).getScriptBranch().getID();
					m_javaPanel.insertCode("if (eventReturncode == " + imageId + ")" + "{\r\n");
					m_javaPanel.insertCode("// Insert your code here " + ((BranchObject)brn).getName() + "\r\n" + "\r\n}\r\n");
				}
			}
		}
	}

	/**
	 * ActionListener for the remove event button - Removes the selected event
	 * and refreshes the branchlink list.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	void m_btnRemove_actionPerformed(ActionEvent e)
	{
		if (m_selectedObject != null)
		{
			DataAccess dataAccess = m_waitEvent.getDataAccess();
			try
			{
				dataAccess.beginTransaction("Remove Branch");
				removeBranch(m_selectedObject);
				dataAccess.commit();
			}
			catch (Exception ex)
			{
				Log.error("WaitEventPanel, Error: " + ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Cycles through the existing event items in the wait event, checking for
	 * conflicts with the name passed in
	 * 
	 * @param newName
	 *            Name to check
	 * 
	 * @return True if the new name conflicts with some existing branch object
	 */
	private boolean checkNameConflict(String newName)
	{
		// Names that are empty or only whitespace are rejected before any duplicate check.
		if (newName.trim().equals(""))
		{
			DialogCommon dialogCommon = m_waitEvent.getMetaScriptModel().getMainFrame().getDialogCommon();
			dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
			return true;
		}
		IBranchLink[] branches = m_waitEvent.getUtilBranches();
		for (int iBranch = 0; iBranch < branches.length; iBranch++)
		{
			BranchObject branch = (BranchObject) branches[iBranch];
			// This match is exact and case-sensitive on toString(), unlike the case-insensitive
			// name filter in initList. "Text1" and "text1" can therefore both be added.
			if (branch.toString().equals(newName))
			{
				DialogCommon dialogCommon = m_waitEvent.getMetaScriptModel().getMainFrame().getDialogCommon();
				dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a new event branch to the event and refreshes the branchlink list
	 * 
	 * @param newBranch
	 *            New event branch to add
	 */
	private void addBranch(BranchObject newBranch)
	{
		// The new branch is moved down before its page is added. The list is then rebuilt with the
		// new branch selected.
		m_waitEvent.moveBranchDown(newBranch);
		m_parentDialog.addPage(newBranch.getPropertyPage());
		initList(newBranch);
	}

	/**
	 * Removes the event branch from the event and refreshes the branchlink list
	 * 
	 * @param oldBranch
	 *            Old event branch to remove
	 */
	private void removeBranch(BranchObject oldBranch)
	{
		IBranchLink[] branches = m_waitEvent.getUtilBranches();
		BranchObject selectBranch = null;

		boolean foundBranch = false;
		// Finds the branch right after the one being removed so it can be selected afterwards. If
		// the removed branch is last, selectBranch stays null and nothing is selected.
		for (int iBranch = 0; iBranch < branches.length; iBranch++)
		{
			BranchObject branch = (BranchObject) branches[iBranch];
			if (foundBranch)
			{
				selectBranch = branch;
				break;
			}
			else if (branch == oldBranch)
				foundBranch = true;
		}
		// The next branch is found before removal, because removal changes the array returned by
		// getUtilBranches.
		m_waitEvent.removeBranch(oldBranch);
		m_parentDialog.removePage(oldBranch.getPropertyPage());
		initList(selectBranch);
	}

	/**
	 * Listener method for changes in the selection list. Raises/lowers and
	 * enables/disables buttons as necessary.
	 * 
	 * @param e
	 *            Not used
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		m_selectedObject = (BranchObject) m_listEvents.getSelectedValue();
		if (m_selectedObject != null)
		{
			// A timeout branch can be selected, but it can never be moved or removed.
			if (m_selectedObject instanceof BranchTimeout)
			{
				m_btnMoveUp.setEnabled(false);
				m_btnMoveDown.setEnabled(false);
				m_btnRemove.setEnabled(false);
			}
			else
			{
				int numElements = m_listEvents.getModel().getSize();
				int selectedItem = m_listEvents.getSelectedIndex();
				// Move up needs an entry above the selected one.
				if (selectedItem > 0)
					m_btnMoveUp.setEnabled(true);
				else
					m_btnMoveUp.setEnabled(false);
				// Move down is enabled only while at least two entries lie below the selection.
				// With 4 entries, index 1 enables it and index 2 does not.
				if (selectedItem < numElements - 2)
					m_btnMoveDown.setEnabled(true);
				else
					m_btnMoveDown.setEnabled(false);
				m_btnRemove.setEnabled(true);
			}
		}
		else
		{
			m_btnMoveUp.setEnabled(false);
			m_btnMoveDown.setEnabled(false);
			m_btnRemove.setEnabled(false);
		}
	}

    public boolean isReadOnly() {
        return false;
    }

    public void setReadOnly(boolean readOnly) {
        // Every call throws, so callers must not switch this page to read-only.
        throw new UnsupportedOperationException("Operation not supported at this moment!");
        
    }
}
