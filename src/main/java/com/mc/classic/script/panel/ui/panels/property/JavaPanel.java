/*
 * Edits the Java source of a JavaCommand in a text area, filling it from the command in initData
 * and writing it back in saveData. When the peer is a PropertyInternalFrame2, setPropertyPeer adds
 * toolbar items: an insert combo box, an images button and a replacement help listener. Each combo
 * choice either inserts a fixed snippet at the caret or opens a modal PropertyDialog2 whose pages
 * build code for insertCode. The wait image and wait text dialogs create a utility branch in its
 * own transaction before they show. Their dispose removes that branch again unless m_saveImage was
 * set by an accepted insert. Every dialog is centered on m_parDialog, so a PropertyInternalFrame2
 * peer must be set before any of them opens.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.ui.components.dialog.SimpleHTMLHelp;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.script.IBranchLink;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.UndoableTextArea;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * Property sheet to edit the java code of a java extension command.
 */
public class JavaPanel extends JPanel implements IPropertyPage, ActionListener 
{
	XYLayout xYLayout1 = new XYLayout();
	/**
	 * Command whose code, utility branches and data access the panel works on; set once by the
	 * constructor.
	 */
	protected JavaCommand m_javaCommand;
	/**
	 * The caret of this editor marks where insertCode places snippets.
	 */
	JTextArea m_textCode = new UndoableTextArea();
	/**
	 * Set only by setPropertyPeer for a PropertyInternalFrame2 peer; the dialogs cast it to center
	 * themselves and read its label text for the generated exitScript call.
	 */
	IPropertyPeer m_parDialog;
	/**
	 * Branch created by displayWaitImage; its dispose deletes it again unless m_saveImage is true.
	 */
	BranchWaitImage m_newImage;
	/**
	 * Shared by both wait dialogs; set true inside the rename transaction so that dispose keeps
	 * the new branch.
	 */
	boolean m_saveImage = false;
	/**
	 * Fixed snippets that actionPerformed inserts unchanged at the caret.
	 */
	static String s_codeFailure = "testManager.exitScript(false,\"Failure\",\"Script failed\");";
	static String s_codeSuccess = "testManager.exitScript(true,\"Success\",\"Script Succeeded\");";
	static String s_codeSendKeys = " deviceInterface.sendKeys(\" \", \"Alpha\", 200,500, true);\r\n";
	static String s_codeWait = " deviceInterface.serverWaitTime(30*1000);\r\ndeviceInterface.waitTime(30);";
	/**
	 * Same role as m_newImage, for the branch created by displayWaitText.
	 */
	BranchWaitText m_newText;
	/**
	 * Kept in step with the enabled state by setReadOnly.
	 */
	private boolean m_isReadOnly;
	/**
	 * Create a new property page for java extension.
	 * @param javaCommand
	 */
	public JavaPanel( JavaCommand javaCommand )
	{
		// Must be assigned before jbInit, which reads the command's meta script model.
		m_javaCommand = javaCommand;
		try
		{
			jbInit();
			initData();
		}
		catch(Exception ex)
		{
			// A failure in either step is only logged, so the panel can still be shown partly
			// built or without its code.
			Log.error( "JavaPanel, Error: " + ex );
			ex.printStackTrace();
		}
	}
	
	void jbInit() throws Exception
	{
		// A single cell with full weights and BOTH fill lets the scroll pane take all the space of
		// the panel.
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 100.0;
		gbc.weighty = 100.0;
		gbc.gridheight = 1;
		gbc.gridwidth =1;
		gbc.fill = GridBagConstraints.BOTH;

		JScrollPane p1 = new JScrollPane( m_textCode, 
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		add( p1, gbc );
		
		// If the script is display only then turn off all the options.
		if (m_javaCommand.getMetaScriptModel() != null && m_javaCommand.getMetaScriptModel().isDisplayOnly()) {
			m_textCode.setEditable(false);
			// Goes through setEnabled, which disables every child component as well.
			setReadOnly(true);
		}
	}
	/**
	 @See IPropertyPage.cleanup
	 */
	public void cleanup() 
	{
	}
	
	
	/**
	 * Any peer other than PropertyInternalFrame2 is ignored, so no toolbar is added and
	 * m_parDialog stays unset.
	 */
	public void setPropertyPeer(IPropertyPeer peer) {
		if (peer instanceof PropertyInternalFrame2) {
			// The frame is made 53 pixels (35 + 18) shorter than the script display and at least
			// 600 wide: a 400 x 500 display gives 600 x 447, an 800 x 500 display gives 800 x 447.
			m_parDialog = peer;
			((PropertyInternalFrame2)m_parDialog).setDialogHeight(m_javaCommand.getScriptDisplay().getHeight() - 35 - 18);
			((PropertyInternalFrame2)m_parDialog).setDialogWidth( Math.max( m_javaCommand.getScriptDisplay().getWidth(), 600 ) );
			// Insert Toolbar
			((PropertyInternalFrame2)m_parDialog).addToolbarComponent( new JToolBar.Separator() );
			((PropertyInternalFrame2)m_parDialog).addToolbarComponent( new JLabel(Messages.MSG_COMPONENT___INSERT) );
			// The first entry is the prompt. actionPerformed compares the selected text, ignoring
			// case, with fixed names such as SendKeys or WaitImage, and an entry that matches none
			// of them does nothing.
			String[] strA =	{	Messages.MSG_COMPONENT_SELECT_COMMAND,
				Messages.MSG_COMPONENT_SENDKEYS_2, Messages.MSG_COMPONENT_WAIT,
				Messages.MSG_COMPONENT_SUCCESS_10, Messages.MSG_COMPONENT_FAIL_6, Messages.MSG_COMPONENT_WAITIMAGE_2, Messages.MSG_COMPONENT_WAITTEXT,Messages.MSG_COMPONENT_WAITEVENT };
			JComboBox jmp = new JComboBox( strA );
			// The toggle timer choice is offered only when the script's scriptset has a script
			// monitor.
			if (m_javaCommand.getScriptElement().getScript().getScriptset().getScriptMonitor() != null) {
				jmp.addItem( Messages.MSG_COMPONENT_TOGGLETIMER );
			}

			jmp.addActionListener( this );
			((PropertyInternalFrame2)m_parDialog).addToolbarComponent( jmp  );
			((PropertyInternalFrame2)m_parDialog).addToolbarComponent( new JToolBar.Separator() );
			
			// Manage images
			JButton imgMgmt = new JButton( Messages.MSG_COMPONENT_IMAGES );
			// The images button opens displayImageMgmt, not an insert dialog.
			imgMgmt.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					displayImageMgmt();
				}
			} );
			((PropertyInternalFrame2)m_parDialog).addToolbarComponent( imgMgmt );
			((PropertyInternalFrame2)m_parDialog).addToolbarComponent( new JToolBar.Separator() );	
			

			
			// Help
			JButton help = ((PropertyInternalFrame2)m_parDialog).getHelpButton();
			// Drops the frame's first help listener so the button opens the Java command help
			// page, owned by the main frame, in its place.
			help.removeActionListener( help.getActionListeners()[ 0 ] );
			help.addActionListener( new java.awt.event.ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent eve )
				{
					SimpleHTMLHelp.ShowHelp( Messages.MSG_COMPONENT____JAVA_COMMANDS__HELP,
											  Config.getFullUrl( Messages.MSG_COMPONENT_IMAGESJAVACOMMANDHTML ), m_javaCommand.getMetaScriptModel().getMainFrame() );
				}
			} );			
			((PropertyInternalFrame2)m_parDialog).setResizable(true);	
		}
		
	}
	
	public JPanel getJPanel() {
		return this;
	}

	
	/**
	 @see IPropertyPage.getTabName
	 **/
	@Override
	public String getTabName() 
	{
		return Messages.MSG_COMPONENT_EXTENSION;
	}
	
	/**
	 @see IPropertyPage.getIconPath
	 */
	public URL getIconPath() 
	{
		return UIDefines.IMG_JAVA16;
	}
	
	/**
	 @see IPropertyPage.validateData
	 */
	public boolean validateData( MainFrame mainFrame )
	{
		// Any text is accepted; the code is not checked here.
		return true;
	}
	
	/**
	 * Setup the initial data for the text area.
	 */
	public void initData()
	{
		// Null or empty code is replaced by a template method signature with a $command.ID
		// placeholder and an empty body.
		String code = m_javaCommand.getCode();

		if( code == null || code.length() == 0  )
			code = 
"protected void extension_$command.ID (\r\n" +
"        TestManager     testManager,\r\n" +
"        DeviceInterface deviceInterface,\r\n" +
"        Stringtable     scriptVariables)\r\n" +
"{\r\n\t// Todo - add your code here.\r\n\r\n\r\n\r\n\r\n}\r\n";

		m_textCode.setText( code );
	}
	
	/**
	 @See IPropertyPage.saveData
	 */
	public void saveData() 
	{
		// Stores the text, marks the command valid, and then toScriptElement carries it over to
		// the script element.
		m_javaCommand.setCode( m_textCode.getText() );
		m_javaCommand.setValid( true );
		m_javaCommand.toScriptElement();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only the insert combo box registers this panel as listener, so the cast holds.
		JComboBox cb = (JComboBox)e.getSource();
		String cmmandName = (String)cb.getSelectedItem();
		if( cmmandName.equalsIgnoreCase( "SendKeys" ) )
			insertCode( s_codeSendKeys );
		else if( cmmandName.equalsIgnoreCase( "Wait" ) )
			insertCode( s_codeWait );
		else if( cmmandName.equalsIgnoreCase( "Success" ) )
			insertCode( s_codeSuccess );
		else if( cmmandName.equalsIgnoreCase( "Fail" ) )
			insertCode( s_codeFailure );
		else if( cmmandName.equalsIgnoreCase( "WaitImage" ) )
			displayWaitImage();
		else if (cmmandName.equalsIgnoreCase("WaitEvent"))
			displayWaitEvent();
		else if( cmmandName.equalsIgnoreCase( "WaitText" ) )
			displayWaitText();
		else if (cmmandName.equalsIgnoreCase("ToggleTimer"))
			diplayToggleTimer();
		// Returns the box to the prompt so the same choice can be picked again for the next
		// insert.
		cb.setSelectedIndex( 0 );
	}

	/**
	 * Inserts the incoming code at the current cursor position.
	 * @param code
	 */
	public void insertCode(String code)
	{
		// Inserts at the caret, then selects from caret minus snippet length to caret, which
		// assumes the caret moved past the inserted text: caret 10 and a 5-character snippet give
		// caret 15 and selection 10 to 15.
		int pos = m_textCode.getCaretPosition();
		m_textCode.insert(code, pos);
		// Focus is needed for the selection of the new snippet to show.
		m_textCode.requestFocusInWindow();
		m_textCode.select( m_textCode.getCaretPosition() - code.length(),
			m_textCode.getCaretPosition() );
			
	}

	
	/**
	 * Offers the single wait event page for this command, copied from the vector into an array.
	 */
	public IPropertyPage[] getPropertyPages() {
		Vector vecPages = new Vector();

		vecPages.addElement( new JavaCommandWaitEventPanel( m_javaCommand, this ) );
		
		IPropertyPage[] pages = new IPropertyPage[ vecPages.size() ];
		for ( int iVec = 0; iVec < vecPages.size(); iVec++ )
		{
			pages[ iVec ] = (IPropertyPage)vecPages.elementAt( iVec );
		}
		return pages;
	}

	/**
	 * Collect interface data from the user to insert wait image code.
	 */
	public void displayWaitImage()
	{
		// Cleared so that dispose treats the new branch as unsaved until an insert is accepted.
		m_saveImage = false;
		Vector vecPages = new Vector();
		IPropertyPage[] pages;
		String status = null;

		DataAccess dataAccess = m_javaCommand.getDataAccess();
		try
		{
			// The branch is committed before the dialog opens so its page can edit it;
			// getUniqueName supplies a free name such as Image1.
			dataAccess.beginTransaction( "Add Event Image" );
			m_newImage = m_javaCommand.growBranchWaitImage( getUniqueName("Image") );
     	    dataAccess.commit();
		}
		catch(Exception ex)
		{
			Log.error( "WaitEventPanel, Error: " + ex );
			ex.printStackTrace();
		}

		// Page order matters: eventSaveAndClose reads the TimeoutPanel at index 1 by position.
		JavaWaitImagePanel imgPan = new JavaWaitImagePanel(m_newImage);
		imgPan.setCodeGenPanel(this);
		vecPages.addElement( imgPan );
		vecPages.addElement(new TimeoutPanel(m_javaCommand));
				
		pages = new IPropertyPage[ vecPages.size() ];
		for ( int iVec = 0; iVec < vecPages.size(); iVec++ )
		{
			pages[ iVec ] = (IPropertyPage)vecPages.elementAt( iVec );
		}		

		PropertyDialog2 dialog = new PropertyDialog2(
			m_javaCommand.getMetaScriptModel().getMainFrame(), 
			m_javaCommand.getScriptElement().getScriptElement(), 
			"Java Extension",
			status, pages )
		{

			@Override
			public void eventSaveAndClose()
			{
				// A blank name or one held by another utility branch shows an error and leaves
				// the dialog open with m_saveImage false, so no code is inserted.
				if(checkNameConflict(getLabelTextField().getText(),m_newImage))
					return;
				try
				{
					// m_saveImage is set inside the rename transaction, before the dialog closes,
					// so dispose keeps the branch.
					dataAccess.beginTransaction( "insert java code" );
					m_saveImage = true;
					m_newImage.setName(getLabelTextField().getText());
			    	getLabelTextField().setText(m_javaCommand.getScriptElement().toString());
					dataAccess.commit();
				}
				catch (Exception e)
				{
					dataAccess.rollback();
					Log.error(e);
				}

				// Code is built after the dialog closes. With name Image1, branch ID 42 and
				// timeout 30000 it reads "// Image1(42)", "deviceInterface.watchEnable(42);", "int
				// eventReturncode42 = deviceInterface.waitEvent(30000);".
				super.eventSaveAndClose();
				int imageId = m_newImage.getScriptBranch().getID();
				String strCode = "// "+ m_newImage.getName() +"(" + imageId + ")\r\n";
				strCode += "deviceInterface.watchEnable(" + imageId + ");" + "\r\n";

				TimeoutPanel pan = (TimeoutPanel)getPanels().get(1);
				String timoutTxt =  pan.m_editWait.getText();
				// The branch ID in the variable name keeps each inserted wait's variable distinct
				// in the same method.
				strCode += "int eventReturncode" + imageId +" = " +"deviceInterface.waitEvent(" + timoutTxt+ ");\r\n\r\n";

				// With the fail option, a return code of 0 exits the script, passing the property
				// frame's label text and the user's failure message.
				if(((TimeoutPanel)getPanels().get(1)).m_radioFail.isSelected())
				{
					strCode += "if(eventReturncode"+imageId+"==0){\r\n testManager.exitScript(\"";
					strCode += ((PropertyInternalFrame2)JavaPanel.this.m_parDialog).getLabelTextField().getText();
					strCode += "\", false, \"Timeout\", \"" + ((TimeoutPanel)getPanels().get(1)).m_textFail.getText() +"\");\r\n}";
				}

				JavaPanel.this.insertCode(strCode);
			}

			@Override
			public void dispose()
			{
				// Runs on cancel or close without an accepted insert; the branch is removed in its
				// own transaction and the field cleared, so a second dispose does nothing.
				if( !m_saveImage && m_newImage != null )
				{
					DataAccess dataAccess = m_javaCommand.getDataAccess();
					try
					{
						dataAccess.beginTransaction( "Add Event Image" );

						// This removes the image if the user hits cancel in the dialog.
						m_javaCommand.removeBranch( m_newImage );

						dataAccess.commit();
						m_newImage = null;
					}
					catch (Exception ex)
					{
						Log.error( "WaitImagePanel, Error: " + ex );
						ex.printStackTrace();
					}
				}
				super.dispose();
			}
		};
		// Cleared again after the branch exists so only eventSaveAndClose can mark it kept.
		m_saveImage = false;
		dialog.getSaveCloseButton().setText(Messages.MSG_COMPONENT_INSERT_CODE_2);
		// The generated unique name is the default label the user can edit.
		dialog.getLabelTextField().setText(m_newImage.getName());
		dialog.setModal(true);
		// Help
		setJavaHelp(dialog);
		// Centers on the property frame: a frame at x 100 and 800 wide with a 400-wide dialog puts
		// the dialog at x 100 + (800 - 400) / 2 = 300.
		dialog.setLocation( 
			( ((PropertyInternalFrame2)m_parDialog).getLocation().x + ( ((PropertyInternalFrame2)m_parDialog).getWidth() - dialog.getWidth() ) / 2 ),
			( ((PropertyInternalFrame2)m_parDialog).getLocation().y + ( ((PropertyInternalFrame2)m_parDialog).getHeight() - dialog.getHeight() ) / 2 )  );
		
		// Modal, so this call blocks until the dialog is closed or disposed.
		dialog.setVisible( true );
	}

	/**
	 * Returns true, after showing an error, when the name is rejected: blank after trimming, or
	 * equal (case-sensitively, by toString) to another non-null utility branch. The branch being
	 * renamed is skipped by identity.
	 */
	private boolean checkNameConflict(String newName,BranchObject newBranch)
	{
		if(newName.trim().equals(""))
		{
			DialogCommon dialogCommon = m_javaCommand.getMetaScriptModel().getMainFrame().getDialogCommon();
			dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
			return true;
		}
		IBranchLink[] branches = m_javaCommand.getUtilBranches();
		for(int iBranch = 0; iBranch < branches.length; iBranch++)
		{
			BranchObject branch = (BranchObject)branches[iBranch];
			if(branch != null && 
			   newBranch != branch &&
			   branch.toString().equals(newName))
			{
				DialogCommon dialogCommon = m_javaCommand.getMetaScriptModel().getMainFrame().getDialogCommon();
				dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
				return true;
			}
		}
		return false;
	}
	/**
	 * Gets a unique name for the branch using name as a base.
	 * @param name
	 * @return
	 */
	private String getUniqueName(String name)
	{
		// Tries name1, name2 and so on, returning the first whose text matches no branch's getName
		// ignoring case; with Image1 and image2 present it returns Image3, and the bare base name
		// is never returned.
		String retVal = name;
		IBranchLink[] branches = m_javaCommand.getUtilBranches();
		for(int iCheck = 1; iCheck < Integer.MAX_VALUE; iCheck++)
		{
			retVal = name+iCheck;
			boolean found = true;
			for(int iBranch = 0; iBranch < branches.length; iBranch++)
			{
				BranchObject branch = (BranchObject)branches[iBranch];
				if(branch != null && retVal.equalsIgnoreCase(branch.getName()))
				{
					found = false;
					break;
				}
			}
			if(found)
				break;
		}
		return retVal;
	}
	/**
	 * Collect interface data from the user to insert wait text code.
	 */
	public void displayWaitText()
	{
		// Same flow as displayWaitImage, with a WaitTextPanel as page 0 and a wait text branch.
		m_saveImage = false;
		Vector vecPages = new Vector();
		IPropertyPage[] pages;
		String status = null;

		DataAccess dataAccess = m_javaCommand.getDataAccess();
		try
		{
			dataAccess.beginTransaction( "Add Event Text" );
			// Names follow the pattern Text1, Text2 and so on, as in getUniqueName.
			m_newText = m_javaCommand.growBranchWaitText( getUniqueName("Text") );
     	    dataAccess.commit();
		}
		catch(Exception ex)
		{
			Log.error( "WaitTextPanel, Error: " + ex );
			ex.printStackTrace();
		}

		WaitTextPanel txtPan = new WaitTextPanel( m_javaCommand.getMetaScriptModel(), m_newText);
		vecPages.addElement( txtPan );
		vecPages.addElement(new TimeoutPanel(m_javaCommand));
				
		pages = new IPropertyPage[ vecPages.size() ];
		for ( int iVec = 0; iVec < vecPages.size(); iVec++ )
		{
			pages[ iVec ] = (IPropertyPage)vecPages.elementAt( iVec );
		}		

		PropertyDialog2 dialog = new PropertyDialog2(
			m_javaCommand.getMetaScriptModel().getMainFrame(), 
			m_javaCommand.getScriptElement(), 
			"Java Extension",
			status, pages )
		{

			@Override
			public void eventSaveAndClose()
			{
				// As in the image dialog, the wait text dialog inserts code and closes only when
				// the name is accepted. A rejected name leaves the dialog open.
				if(!checkNameConflict(getLabelTextField().getText(),m_newText))
				{
					DataAccess dataAccess = m_javaCommand.getDataAccess();
					try
					{
						dataAccess.beginTransaction( "insert java code" );
						m_saveImage = true;
						m_newText.setName(getLabelTextField().getText());
				    	getLabelTextField().setText(m_javaCommand.getScriptElement().toString());
						dataAccess.commit();
					}
					catch (Exception e)
					{
						dataAccess.rollback();
						Log.error(e);
					}
					super.eventSaveAndClose();
					int imageId = m_newText.getScriptBranch().getID();
					String code = "// "+ m_newText.getName() +"(" + imageId + ")\r\n";
	
					// Page 0 supplies the text, colors and language for the watch call.
					WaitTextPanel waitTextPanel = (WaitTextPanel)getPanels().get(0);
	
					// The watch uses the negated branch ID (42*-1 for ID 42), the page's
					// foreground and background RGB ints, its selected color, and the trimmed text
					// and chosen language each wrapped in testManager.replace with
					// scriptVariables.
					code +="deviceInterface.watchEnableString(" + imageId + "*-1, "
						+ waitTextPanel.getForeground().getRGB() + ", "
						+ waitTextPanel.getBackground().getRGB() + ", "
						+ waitTextPanel.m_selectedColor + ", "
						+ "testManager.replace(\"" + waitTextPanel.m_textWaitText.getText().trim() + "\", scriptVariables)"
						+ ",false,"
						+ "testManager.replace(\"" +waitTextPanel.m_languages.getSelectedItem()+ "\", scriptVariables));"
						+ "\r\n";
	
					TimeoutPanel pan = (TimeoutPanel)getPanels().get(1);
					String timoutTxt =  pan.m_editWait.getText();
					// waitEvent and the return code variable use the positive ID, as in the image
					// dialog.
					code += "int eventReturncode" + imageId +" = " +"deviceInterface.waitEvent(" + timoutTxt+ ");\r\n\r\n";
	
					if(((TimeoutPanel)getPanels().get(1)).m_radioFail.isSelected())
					{
						code += "if(eventReturncode"+imageId+"==0){\r\n testManager.exitScript(\"";
						code += ((PropertyInternalFrame2)JavaPanel.this.m_parDialog).getLabelTextField().getText();
						code += "\", false, \"Timeout\", \"" + ((TimeoutPanel)getPanels().get(1)).m_textFail.getText() +"\");\r\n}";
					}
	
					JavaPanel.this.insertCode(code);
				}
			}

			@Override
			public void dispose()
			{
				// Same cleanup as the image dialog: an unaccepted text branch is removed and the
				// field cleared.
				if( !m_saveImage && m_newText != null )
				{
					DataAccess dataAccess = m_javaCommand.getDataAccess();
					try
					{
						dataAccess.beginTransaction( "Add Event Text" );

						// This removes the text branch if the user hits cancel in the dialog.
						m_javaCommand.removeBranch( m_newText );

						dataAccess.commit();
						m_newText = null;
					}
					catch (Exception ex)
					{
						Log.error( "WaitEventPanel, Error: " + ex );
						ex.printStackTrace();
					}
				}
				super.dispose();
			}
		};
		m_saveImage = false;
		// Relabels the save button so it reads as an insert action.
		dialog.getSaveCloseButton().setText(Messages.MSG_COMPONENT_INSERT_CODE_3);
		dialog.getLabelTextField().setText(m_newText.getName());
		dialog.setModal(true);
		// Help
		setJavaHelp(dialog);
	
		// Centered on the property frame with the same arithmetic as the image dialog.
		dialog.setLocation( 
			( ((PropertyInternalFrame2)m_parDialog).getLocation().x + ( ((PropertyInternalFrame2)m_parDialog).getWidth() - dialog.getWidth() ) / 2 ),
			( ((PropertyInternalFrame2)m_parDialog).getLocation().y + ( ((PropertyInternalFrame2)m_parDialog).getHeight() - dialog.getHeight() ) / 2 )  );
		
		dialog.setVisible( true );
	}

	/**
	 * Display image management dialog.
	 */
	public void displayImageMgmt()
	{
		// Page 0 manages the command's images; each non-null utility branch that has a property
		// page adds it after that.
		Vector vecPages = new Vector();

		vecPages.addElement( new JavaCommandWaitImagePanel( m_javaCommand, this ) );
			
		// Add the property page of each branch that has one.
		IBranchLink[] childBranches = m_javaCommand.getUtilBranches();
		for ( int iBranch = 0; iBranch < childBranches.length; iBranch++ )
		{
			BranchObject branch = ((BranchObject)childBranches[iBranch]);
			if( branch != null )
			{
				if( branch.getPropertyPage() != null )
					vecPages.addElement( branch.getPropertyPage() );
			}
		}

		IPropertyPage[] pages = new IPropertyPage[ vecPages.size() ];
		for ( int iVec = 0; iVec < vecPages.size(); iVec++ )
		{
			pages[ iVec ] = (IPropertyPage)vecPages.elementAt( iVec );
		}
		String status = null;
		// A plain dialog with no overrides: it edits branches but inserts no code.
		PropertyDialog2 dialog = new PropertyDialog2(
			m_javaCommand.getMetaScriptModel().getMainFrame(), 
			m_javaCommand.getScriptElement(), Messages.MSG_COMPONENT_JAVA_EXTENSION,
			status, pages );
		dialog.setModal(true );
		// Help
		setJavaHelp(dialog);
		dialog.setLocation( 
			( ((PropertyInternalFrame2)m_parDialog).getLocation().x + ( ((PropertyInternalFrame2)m_parDialog).getWidth() - dialog.getWidth() ) / 2 ),
			( ((PropertyInternalFrame2)m_parDialog).getLocation().y + ( ((PropertyInternalFrame2)m_parDialog).getHeight() - dialog.getHeight() ) / 2 )  );
		
		dialog.setVisible( true );
	}

	
	/**
	 * Unlike the image and text dialogs, no branch is created here and the dialog is not
	 * subclassed.
	 */
	public void displayWaitEvent() {
		Vector vecPages = new Vector();
		
		vecPages.addElement( new JavaCommandWaitEventPanel( m_javaCommand, this ) );		
		IPropertyPage[] pages = new IPropertyPage[ vecPages.size()];
		for ( int iVec = 0; iVec < vecPages.size(); iVec++ )
		{
			pages[ iVec ] = (IPropertyPage)vecPages.elementAt( iVec );
		}

		String status = null;
		PropertyDialog2 dialog = new PropertyDialog2(
			m_javaCommand.getMetaScriptModel().getMainFrame(),
			m_javaCommand.getScriptElement(),
			Messages.MSG_COMPONENT_JAVA_EXTENSION_2, status, pages);
		dialog.setModal(true);
		dialog.setLocation(
			(((PropertyInternalFrame2)m_parDialog).getLocation().x + (((PropertyInternalFrame2)m_parDialog).getWidth() - dialog.getWidth()) / 2),
			(((PropertyInternalFrame2)m_parDialog).getLocation().y + (((PropertyInternalFrame2)m_parDialog).getHeight() - dialog.getHeight()) / 2));
		dialog.getSaveCloseButton().setText(Messages.MSG_COMPONENT_INSERT_CODE_4);
		setJavaHelp(dialog);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
	
	/**
	 * Display the dialog to insert the toggle timer code.
	 */
	public void diplayToggleTimer() {
		Vector vecPages = new Vector();

		// The toggle timer page comes first, followed by a page listing timers.
		vecPages.addElement( new JavaCommandToggleTimerPanel( m_javaCommand, this ) );
		vecPages.addElement( new TimersPanel(m_javaCommand) );

		IPropertyPage[] pages = new IPropertyPage[ vecPages.size()];
		for ( int iVec = 0; iVec < vecPages.size(); iVec++ )
		{
			pages[ iVec ] = (IPropertyPage)vecPages.elementAt( iVec );
		}
		String status = null;
		PropertyDialog2 dialog = new PropertyDialog2(
			m_javaCommand.getMetaScriptModel().getMainFrame(), 
			m_javaCommand.getScriptElement(), Messages.MSG_COMPONENT_JAVA_EXTENSION_3,
			status, pages );
		dialog.setModal(true);
		dialog.setLocation( 
			( ((PropertyInternalFrame2)m_parDialog).getLocation().x + ( ((PropertyInternalFrame2)m_parDialog).getWidth() - dialog.getWidth() ) / 2 ),
			( ((PropertyInternalFrame2)m_parDialog).getLocation().y + ( ((PropertyInternalFrame2)m_parDialog).getHeight() - dialog.getHeight() ) / 2 ) );
		dialog.getSaveCloseButton().setText(Messages.MSG_COMPONENT_INSERT_CODE_5);
		setJavaHelp(dialog);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
	
	/**
	 * Add a help listener to the help button
	 * @param dialog
	 */
	public void setJavaHelp(PropertyDialog2 dialog) {
		//Help
		final PropertyDialog2 parentDialog = dialog;
		// Replaces the dialog's first help listener so help opens the Java command page owned by
		// that dialog.
		JButton help = dialog.getHelpButton();
		help.removeActionListener( help.getActionListeners()[ 0 ] );
		help.addActionListener( new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent eve )
			{
				SimpleHTMLHelp.ShowHelp(Messages.MSG_COMPONENT__JAVA_COMMANDS__HELP,
										Config.getFullUrl( Messages.MSG_COMPONENT_IMAGESJAVACOMMANDHTML ),
										parentDialog);
			}
		});
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Also enables or disables every child component, so read-only mode locks the text area
		// and all controls.
		super.setEnabled(enabled);
		// Recursively enable or disable all the components on this panel.
		ComponentUtils.setEnabled(this, enabled);
	}
	
	public boolean isReadOnly(){
		return m_isReadOnly;
	}
	
	/**
	 * Stores the flag and disables the whole panel when read-only is true.
	 */
	public void setReadOnly(boolean readOnly){
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}
}
