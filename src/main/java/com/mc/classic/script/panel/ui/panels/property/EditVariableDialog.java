package com.mc.classic.script.panel.ui.panels.property;

import com.mc.common.resource.Messages;
import com.mc.obmodel.Project;
import com.mc.script.commands.element.SetVariable;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Creates a dialog which enables the user to create or edit a variable
 */
public class EditVariableDialog extends DialogBase
{
	protected JLabel m_nameLabel;
	protected JTextField m_nameField;
	protected JLabel m_typeLabel;
	protected JComboBox m_typeField;
	protected JLabel m_startValueLabel;
	protected JTextField m_startValueField;
	protected JButton m_okBtn, m_cancelBtn;
	protected boolean m_okPressed = false;
	protected SetVariable m_newScriptVariable;
	protected Project m_project;
	
	protected String nameValue;
	protected String nameType;
	protected String startValue;
	
	/**
	 * Instantiates a new edits the variable.
	 *
	 * @param title The dialog's title
	 * @param parent The parent dialog
	 * @param isModal Should the dialog be modal?
	 */
	public EditVariableDialog(String title, JDialog parent, boolean isModal) 
	{
		super(parent, title, isModal);
		setSize(300, 300);
		initPanel();
		centerInParent();
		
	}
	
	/**
	 * Instantiates a new edits the variable.
	 *
	 * @param title The dialog's title
	 * @param parent The parent dialog
	 * @param isModal Should the dialog be modal?
	 * @param scriptVariable The <code>SetVariable</code> object to be edited
	 */
	public EditVariableDialog(String title, JDialog parent, boolean isModal, SetVariable scriptVariable)
	{
		super(parent, title, isModal);
		setSize(300, 300);
		initPanel();
		centerInParent();		
		// The variable must be assigned before initData, which reads it; initPanel must run first
		// so the fields initData fills exist.
		m_newScriptVariable = scriptVariable;
		initData();
	}
	
	/**
	 * Initializes data based on the selected <code>SetVariable</code>
	 */
	private void initData() {
			
		// Boolean is checked before numeric, so a helper variable with both flags set shows as
		// boolean; anything else falls back to text.
		if (m_newScriptVariable.getHelperVariable().getBooleanTrue())
			m_typeField.setSelectedItem(Messages.MSG_COMPONENT_BOOLEAN);
		else if (m_newScriptVariable.getHelperVariable().getNumericValue())
			m_typeField.setSelectedItem(Messages.MSG_COMPONENT_NUMERIC);
		else 
			m_typeField.setSelectedItem(Messages.MSG_COMPONENT_TEXT);
		
		m_nameField.setText(m_newScriptVariable.getVariableName());
	}

	/**
	 * Initializes the dialog panel and it's components
	 */
	private void initPanel() {
		
		m_nameLabel = new JLabel(Messages.MSG_COMPONENT_NAME_9);
		m_nameField = new JTextField(16);
		m_typeLabel = new JLabel(Messages.MSG_COMPONENT_TYPE_3);
		// The start value field is created but never added to the layout, so getStartValue returns
		// whatever it holds, normally an empty string.
		m_startValueLabel = new JLabel("Value");
		m_startValueField = new JTextField(16);
		m_typeField = new JComboBox<String>();
		m_typeField.addItem(Messages.MSG_COMPONENT_BOOLEAN);
		m_typeField.addItem(Messages.MSG_COMPONENT_TEXT);
		m_typeField.addItem(Messages.MSG_COMPONENT_NUMERIC);
		m_okBtn = new JButton(Messages.MSG_COMPONENT_OK);
		m_cancelBtn = new JButton(Messages.MSG_COMPONENT_CANCEL);		
		
		// button event handlers
		m_okBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent event) { handleOK(); } } );
		m_cancelBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent event) { handleCancel(); } } );
		
		// Add components to panel
		setLayout(new MigLayout("", "[][][]", "[][]"));
		
		add(m_nameLabel, "alignx left");
		add(m_nameField, "alignx left, growx, wrap");
		add(m_typeLabel, "alignx left");
		add(m_typeField, "alignx left, growx, wrap");
		// Both buttons share a "split 2" cell after skipping the first column, so they sit side by
		// side on the last row.
		add(m_okBtn, "alignx right, skip 1, split 2");
		add(m_cancelBtn, "alignx right, skip 1, split 2");
	}
	
	/**
	 * Validate data and close the dialog
	 */
	private void handleOK() 
	{
		if (validateData())
		{
			// Set only after validation passes, so callers that see isOKPressed true can rely on a
			// non-empty trimmed name.
			m_okPressed = true;
			dispose();
		}
	}
	
	/**
	 * Close the dialog
	 */
	private void handleCancel() 
	{
		// Cancel leaves m_okPressed false and the name, type and value fields as they were from
		// any earlier failed validation.
		dispose();
	}

	/**
	 * Makes sure data entered is valid
	 * @return True if data is valid
	 */
	private boolean validateData() {
		
		// Trimming means a name of only spaces counts as empty and is rejected.
		nameValue = m_nameField.getText().trim();
		nameType = (String)m_typeField.getSelectedItem();
		startValue = m_startValueField.getText().trim();
		
		if (nameValue == null || nameValue.length() == 0) 
		{
			m_nameField.transferFocus();
			JOptionPane.showMessageDialog(this, "Please enter name of the variable", Messages.MSG_COMPONENT_WARNING, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * @return String representing the name of the <code>SetVariable</code>
	 */
	public String getVariableName() 
	{
		// Stays null until OK or validation has run at least once.
		return this.nameValue;
	}
	
	/**
	 * @return String representing the type of the <code>SetVariable</code>
	 */
	public String getVariableType() 
	{
		return this.nameType;
	}
	
	/**
	 * @return String representing the start value of the <code>SetVariable</code>
	 */
	public String getStartValue()
	{
		return this.startValue;
	}
	
	/**
	 * @return true if OK was pressed
	 */
	public boolean isOKPressed()
	{
		return m_okPressed;
	}
}
