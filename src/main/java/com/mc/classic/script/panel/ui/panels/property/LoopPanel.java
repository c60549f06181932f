/*
 * Swing property page that edits a loop element as either a fixed iteration count or a table of
 * variable = value conditions with an optional maximum count. The constructor lays out the widgets
 * in jbInit, then initData copies the settings from the element's BranchLoop into the widgets and
 * into m_multiValues, the table that the list, the add and remove buttons and updateList all
 * share. The radio handler switches which controls are enabled. validateData checks the chosen
 * mode, and saveData writes the widget state into both the Loop and its BranchLoop, rebuilds their
 * script forms and saves the script XML. initData must run before updateList, validateData or
 * saveData, because m_multiValues is null until then.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.branch.BranchLoop;
import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.classic.script.panel.commands.element.Loop;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.Stringtable;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentSizeFilter;
import com.mc.common.util.NumberUtils;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public class LoopPanel
	extends JPanel
	implements IPropertyPage
{
	XYLayout xYLayout1 = new XYLayout();
	/**
	 * Element being edited; saveData writes its settings and helper expressions from the widgets.
	 */
	protected Loop   m_loop;
	/**
	 * Branch object taken from the element once in the constructor; initData reads from it and
	 * saveData writes back to it.
	 */
	protected BranchLoop m_branchLoop;
	/**
	 * Condition table of variable names to values; the list shows it, the add and remove buttons
	 * edit it, and saveData copies each entry out.
	 */
	protected Stringtable m_multiValues;
	/**
	 * Last entry picked in the condition list, or null when nothing is selected.
	 */
	protected VarValue    m_selectedVariable = null;
	JLabel m_borderLabel = new JLabel();
	JLabel m_loopConditionLabel = new JLabel();
	JList m_listCondition = new JList();
	JScrollPane m_listScroll = new JScrollPane();
	JRadioButton m_radioExpression = new JRadioButton();
	JRadioButton m_radioAdvanced = new JRadioButton();
	JCheckBox m_checkLoopMax = new JCheckBox(Messages.MSG_COMPONENT_LOOP_FOR_A_MAXIMUM_NUMBER_OF_TIMES);
	JButton m_btnAdd = new JButton();
	JButton m_btnRemove = new JButton();
	JLabel m_isEqualToLabel = new JLabel();
	JLabel m_expressionBorderLabel = new JLabel();
	JTextField m_editAdvanced = new JTextField();
	JButton m_btnAdvHelp = new JButton();
	JButton m_btnVariable = new JButton();
	JRadioButton m_radioCount = new JRadioButton();
	JTextField m_editLoopCount = new JTextField();
	JTextField m_editMaxLoopCount = new JTextField();
	JTextField m_editValue = new JTextField();
	JTextField m_editVariable = new JTextField();
	JButton m_btnAddVariable = new JButton();
	
	private boolean m_isReadOnly;
	
	
	/**
	 * Icons
	 */
	private static final ImageIcon IMG_BRANCH_NEW    = new ImageIcon(UIDefines.IMG_BRANCH_NEW);
	private static final ImageIcon IMG_BRANCH_DELETE = new ImageIcon(UIDefines.IMG_BRANCH_DELETE);
	private static final ImageIcon IMG_VARIABLE      = new ImageIcon(UIDefines.IMG_VARIABLE);

	
	/**
	 * jbInit runs first so the widgets exist and are placed before initData fills them. Any
	 * exception is logged and swallowed, which can leave the panel partly initialised. A
	 * display-only script model makes the whole page read-only.
	 */
	public 
	LoopPanel(Loop loop) 
	{
		m_loop = loop;
		m_branchLoop = loop.getAlwaysBranchLoop();
		try {
			jbInit();
			initData();
			if (m_loop.getMetaScriptModel() != null &&
				m_loop.getMetaScriptModel().isDisplayOnly())
			{
				setReadOnly(true);
			}
		}
		catch (Exception ex) {
			Log.error("LoopPanel, Error: "+ex);
			ex.printStackTrace();
		}
	}

	
	/**
	 * Places every control at absolute pixel positions on a 400 by 255 XYLayout and routes each
	 * control's events to the matching handler method below.
	 */
	void 
	jbInit() 
		throws Exception
	{
		m_loopConditionLabel.setText(Messages.MSG_COMPONENT_LOOP_CONDITION);
  		m_loopConditionLabel.setOpaque(true);
  		m_borderLabel.setBorder(BorderFactory.createEtchedBorder());
  		xYLayout1.setWidth(400);
  		xYLayout1.setHeight(255);
  		setLayout(xYLayout1);
  		m_listCondition.setBorder(BorderFactory.createLoweredBevelBorder());
  		m_listScroll.getViewport().setView(m_listCondition);
  		m_listCondition.addListSelectionListener(
  		new ListSelectionListener() {
   			public void valueChanged(ListSelectionEvent e) {
   				m_listCondition_valueChanged(e);
   			}
  		});
  		m_radioExpression.setText(Messages.MSG_COMPONENT_LOOP_WHILE_ALL_EXPRESSIONS_ARE_TRUE);
  		m_radioExpression.addActionListener(
  		new ActionListener() {
   			public void actionPerformed(ActionEvent e) {
   				m_radioExpression_actionPerformed(e);
   			}
  		});
  		m_radioAdvanced.setText(Messages.MSG_COMPONENT_ADVANCED_EXPRESSION_2);
  		m_radioAdvanced.addActionListener(
  		new ActionListener() {
   			public void actionPerformed(ActionEvent e) {
   				m_radioAdvanced_actionPerformed(e);
   			}
  		});
  		m_btnAdd.addActionListener(
  		new ActionListener() {
   			public void actionPerformed(ActionEvent e) {
   				m_btnAdd_actionPerformed(e);
   			}
  		});
  		m_btnRemove.addActionListener(
  		new ActionListener() {
   			public void actionPerformed(ActionEvent e) {
   				m_btnRemove_actionPerformed(e);
   			}
  		});
  		m_isEqualToLabel.setText(Messages.MSG_COMPONENT_IS_EQUAL_TO_3);
  		m_expressionBorderLabel.setBorder(BorderFactory.createEtchedBorder());
  		m_btnAdvHelp.addActionListener(
  		new ActionListener() {
   			public void actionPerformed(ActionEvent e) {
   				m_btnAdvHelp_actionPerformed(e);
   			}
  		});
  		m_btnVariable.addActionListener(
  		new ActionListener() {
   			public void actionPerformed(ActionEvent e) {
   				m_btnVariable_actionPerformed(e);
   			}
  		});
  		m_radioCount.addActionListener(
  		new ActionListener() {
   			public void actionPerformed(ActionEvent e) {
   				m_radioCount_actionPerformed(e);
   			}
  		});
  		m_radioCount.setText(Messages.MSG_COMPONENT_LOOP_A_FIXED_NUMBER_OF_TIMES);
  		// Placeholder only; initData replaces it with the branch's stored loop count.
  		m_editLoopCount.setText("30");
  		m_btnAddVariable.addActionListener(
  		new ActionListener() {
   			public void actionPerformed(ActionEvent e) {
   				m_btnAddVariable_actionPerformed(e);
   			}
  		});
		// Groups the count and expression radios so that selecting one clears the other.
		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioCount);
		grp1.add(m_radioExpression);
  		add(m_listScroll, new XYConstraints(69,84,143,72));
  		add(m_editLoopCount, new XYConstraints(320,28,40,22));
  		add(m_radioExpression, new XYConstraints(40,56,-1,-1));
  		add(m_btnAdd, new XYConstraints(223,91,22,22));
  		add(m_btnRemove, new XYConstraints(223,126,22,22));
  		add(m_checkLoopMax, new XYConstraints(40,168,-1,-1));
  		add(m_editMaxLoopCount, new XYConstraints(320,168,40,22));
  		add(m_isEqualToLabel, new XYConstraints(279,110,-1,-1));
  		add(m_radioCount, new XYConstraints(40,28,-1,-1));
  		add(m_editValue, new XYConstraints(260,128,94,-1));
  		add(m_editVariable, new XYConstraints(260,89,68,-1));
  		add(m_btnAddVariable, new XYConstraints(334,88,22,22));
  		add(m_expressionBorderLabel, new XYConstraints(254,84,107,72));
  		add(m_loopConditionLabel, new XYConstraints(37,11,-1,-1));
  		add(m_borderLabel, new XYConstraints(26,21,349,182));
   		m_listCondition.setFont(new Font("SansSerif", Font.PLAIN, 12));
	}

	
	// Implementation of IPropertyPage

	public void
	cleanup()
	{
	}


	public void
	setPropertyPeer(IPropertyPeer peer)
	{
	}
	
	
	public JPanel
	getJPanel()
	{
		return this;	
	}


	public String
	getTabName()
	{
		return Messages.MSG_COMPONENT_LOOP_CONDITION_2;	
	}
		

	public URL 
	getIconPath()
	{
		return UIDefines.IMG_LOOP16;	
	}
	
	
	/**
	 * In expression mode an empty condition table does not fail outright; the user's answer to the
	 * continue prompt decides the result. In count mode the text must parse as a base-10 integer
	 * above zero: "5" passes, while "0", "-3", "" and "ab" focus the field, show a warning and
	 * return false. The maximum count field is not checked here.
	 */
	public boolean
	validateData(MainFrame mainFrame)
	{
		if (m_radioExpression.isSelected() && (m_multiValues.size() == 0))
			return mainFrame.getDialogCommon().continueMessage(UIMessages.MSG_EXPRESSION_EMPTY);
		if (m_radioCount.isSelected())
		{
			boolean invalid = false;
	  		try
	  		{
	  			int p = Integer.parseInt(m_editLoopCount.getText(), 10);
	  			if (p <= 0)
	  				invalid = true;
	  		}
	  		catch(Exception e)
	  		{
	  			invalid = true;
	  		}
			if (invalid)
			{
				m_editLoopCount.requestFocus();
		  		JOptionPane.showMessageDialog(this,
		  			"Invalid loop count",
		  			"Warning",
		  			JOptionPane.WARNING_MESSAGE);
		  		return false;
			}

		}
		return true;		
	}
	
	
	public void
	initData()
	{
	    // Size passed to DocumentSizeFilter for both count fields.
	    int p_maxCharacters = 2;

		// The stored value is set before the filter is installed, so this initial text does not go
		// through the filter.
		m_editLoopCount.setText(Integer.toString(m_branchLoop.getLoopCount()));
		AbstractDocument p_editLoopCountDocument = null;
		Document p_styledDoc = m_editLoopCount.getDocument();
		
	    // The filter can only be attached when the field's document is an AbstractDocument;
	    // otherwise the field is left unfiltered.
	    if (p_styledDoc instanceof AbstractDocument) 
		{
	        p_editLoopCountDocument = (AbstractDocument)p_styledDoc;
	        p_editLoopCountDocument.setDocumentFilter(new DocumentSizeFilter(p_maxCharacters));
	    } 

	    m_editMaxLoopCount.setText(Integer.toString(m_branchLoop.getMaxLoopCount()));
		AbstractDocument p_editMaxLoopCountDocumnet = null;
		Document p_styleDocumentMaxLoopCount = m_editMaxLoopCount.getDocument();
		
	    if (p_styleDocumentMaxLoopCount instanceof AbstractDocument) 
		{
	        p_editMaxLoopCountDocumnet = (AbstractDocument)p_styleDocumentMaxLoopCount;
	        p_editMaxLoopCountDocumnet.setDocumentFilter(new DocumentSizeFilter(p_maxCharacters));
	    } 

		m_radioCount.setSelected(m_branchLoop.getFixedLoop());
		m_radioExpression.setSelected(!m_branchLoop.getFixedLoop());
		m_checkLoopMax.setSelected(m_branchLoop.getMaxLoopEnabled());
		// Shares the branch's table, so add and remove act on it directly.
		m_multiValues = m_branchLoop.getMultiValues();
		updateList();
		m_btnAdd.setIcon(IMG_BRANCH_NEW);
		m_btnAdd.setToolTipText(Messages.MSG_COMPONENT_ADD_EXPRESSION_2);
		m_btnRemove.setIcon(IMG_BRANCH_DELETE);
		m_btnRemove.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_EXPRESSION_2);
		m_btnAddVariable.setIcon(IMG_VARIABLE);
		m_btnAddVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_3);
		// Passing null is enough, because the handler reads only the radio state. This brings the
		// enabled controls into line with the mode just loaded.
		m_radioCount_actionPerformed(null);
	}
	
	
	/**
	 * Rebuilds the list model from scratch, pairing keys()[i] with values()[i] by index. This
	 * relies on both arrays having the same order and length.
	 */
	public void
	updateList()
	{
		Vector vecList = new Vector();
		for(int iVar = 0; iVar < m_multiValues.size(); iVar++)
		{
			vecList.addElement(new VarValue(m_multiValues.keys()[iVar], m_multiValues.values()[iVar]));
		}
		m_listCondition.setListData(vecList);
	}


	/**
	 * List entry for one condition; its toString gives the displayed text, for example "count = 5"
	 * for name count and value 5.
	 */
	public class		
	VarValue
	{
		String m_name;
		String m_value;
		
		public
		VarValue(String name, String value)
		{
			m_name = name;
			m_value = value;
		}
		public String
		getName()
		{
			return m_name;
		}
		public String
		getValue()
		{
			return m_value;
		}
		
		public String
		toString()
		{
			return m_name + " = " + m_value;			
		}
	}	
		
	
	/**
	 * Converts both count fields with NumberUtils.intValue and writes the same state to two
	 * objects, first the Loop and then the BranchLoop. The expression flag is the inverse of the
	 * count radio. The helper expressions are reset and then regrown, one per table key. Each
	 * object then rebuilds its script form before the model's control saves the script XML, so the
	 * saved XML reflects these values.
	 */
	public void
	saveData()
	{
		m_loop.setLoopFixedCount(m_radioCount.isSelected());
		m_loop.setLoopCount(NumberUtils.intValue(m_editLoopCount.getText()));
		m_loop.setMaxLoopEnabled(m_checkLoopMax.isSelected());

		m_loop.setMaxLoopCount(NumberUtils.intValue(m_editMaxLoopCount.getText()));
		m_loop.setLoopExpression(!m_radioCount.isSelected());
		// Clearing first keeps entries removed from the table from surviving as stale helper
		// expressions.
		m_loop.resetHelperExpression();
		for(String key : m_multiValues.keys())
		{
			HelperExpression expression = m_loop.growHelperExpression();
			expression.setVariableName(key);
			expression.setVariableValue(m_multiValues.get(key));
		}
		m_branchLoop.setFixedLoop(m_radioCount.isSelected());
		m_branchLoop.setLoopCount(NumberUtils.intValue(m_editLoopCount.getText()));
		m_branchLoop.setMaxLoopEnabled(m_checkLoopMax.isSelected());
		m_branchLoop.setMaxLoopCount(NumberUtils.intValue(m_editMaxLoopCount.getText()));
		m_branchLoop.setMultiValues(m_multiValues);
		m_branchLoop.toScriptBranch();
		m_loop.toScriptElement();
		m_loop.getMetaScriptModel().getMetaControl().saveScriptXML();
	}
	
	

	void 
	m_radioAdvanced_actionPerformed(ActionEvent e) 
	{
		
	}


	void 
	m_radioExpression_actionPerformed(ActionEvent e) 
	{
		// Both radios share one handler, which reads the radio state rather than the event source.
		m_radioCount_actionPerformed(e);
	}


	/**
	 * Adds a condition only when both the trimmed name and the trimmed value are non-empty;
	 * otherwise the click does nothing. The list is then refreshed from the table.
	 */
	void 
	m_btnAdd_actionPerformed(ActionEvent e) 
	{
		String varName = m_editVariable.getText().trim();
		String varValue = m_editValue.getText().trim();
		if (varName.length() > 0 && varValue.length() > 0)
		{
			m_multiValues.put(varName, varValue);
			updateList();
		}
	}

 
	/**
	 * Removes by the name typed in the variable field, not by the list selection, and ignores the
	 * value field. Selecting a list entry fills that field, so select-then-remove works.
	 */
	void 
	m_btnRemove_actionPerformed(ActionEvent e) 
	{
		String varName = m_editVariable.getText().trim();
		if (varName.length() > 0)
		{
			m_multiValues.remove(varName);
			updateList();
		}
	}


	/**
	 * Copies the picked entry into the edit fields so it can be changed with add or deleted with
	 * remove. A null selection leaves the fields untouched.
	 */
	void 
	m_listCondition_valueChanged(ListSelectionEvent e) 
	{
		m_selectedVariable = (VarValue)m_listCondition.getSelectedValue();
		if (m_selectedVariable != null)
		{
			m_editVariable.setText(m_selectedVariable.getName());
			m_editValue.setText(m_selectedVariable.getValue());
		}
	}


	void 
	m_btnAdvHelp_actionPerformed(ActionEvent e) 
	{
		
	}


	void 
	m_btnVariable_actionPerformed(ActionEvent e) 
	{
		
	}


	/**
	 * getSelectedObjects is non-null only while the count radio is selected. Count mode enables
	 * only the count field. Expression mode enables the condition editing controls and the
	 * maximum-count controls, since the maximum applies only to expression loops.
	 */
	void 
	m_radioCount_actionPerformed(ActionEvent e) 
	{
		if (m_radioCount.getSelectedObjects() != null)
		{
			m_editLoopCount.setEnabled(true);
			m_listCondition.setEnabled(false);
			m_btnAdd.setEnabled(false);
			m_btnRemove.setEnabled(false);
			m_btnAddVariable.setEnabled(false);
			m_editValue.setEnabled(false);
			m_editVariable.setEnabled(false);
			m_checkLoopMax.setEnabled(false);
			m_editMaxLoopCount.setEnabled(false);
		}
		else
		{
			m_editLoopCount.setEnabled(false);
			m_listCondition.setEnabled(true);
			m_btnAdd.setEnabled(true);
			m_btnRemove.setEnabled(true);
			m_btnAddVariable.setEnabled(true);
			m_editValue.setEnabled(true);
			m_editVariable.setEnabled(true);
			m_checkLoopMax.setEnabled(true);
			m_editMaxLoopCount.setEnabled(true);
		}
	}
	
	
	/**
	 * The chosen variable is read from the dialog after setVisible returns, and it replaces the
	 * variable field text. The environment combo is disabled when the element's script belongs to
	 * a scriptset that ResourceUtil.isMacro accepts.
	 */
	void 
	m_btnAddVariable_actionPerformed(ActionEvent e) 
	{
		VariableDialog dialog = new VariableDialog(m_loop.getMetaScriptModel());
		if (m_loop.getScriptElement().getScript() != null && 
			ResourceUtil.isMacro(m_loop.getScriptElement().getScript().getScriptset()))
		{
			dialog.getM_comboEnv().setEnabled(false);
		}
		dialog.setVisible(true);
		String result =  dialog.getInsertVariable();
		m_editVariable.setText(result);
	}

	/**
	 * JPanel.setEnabled alone does not change child controls, so the flag is also passed to
	 * ComponentUtils for the panel's contents.
	 */
	public void
	setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this,enabled);
	}
	
	
	public boolean isReadOnly() {
		return m_isReadOnly;
	}


	/**
	 * Read-only is applied by disabling the whole page. Clearing the flag re-enables every
	 * control, regardless of the current radio mode.
	 */
	public void setReadOnly(boolean readOnly) {
		this.m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}

}
