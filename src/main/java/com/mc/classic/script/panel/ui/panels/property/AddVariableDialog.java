/*
 * Shows a dialog that lists a script's SetVariable commands and lets the user add new ones or edit
 * existing ones through a nested EditVariableDialog. The list model is filled once from the
 * caller's list when the dialog is built. New variables are collected in one list and edited ones
 * in another, and the caller reads both, together with the OK flag, after the dialog closes. Edits
 * change the SetVariable objects in place, so those objects are the same ones the caller's list
 * holds.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.common.DataNode;
import com.mc.common.resource.Messages;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.SetVariable;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class AddVariableDialog extends DialogBase 
{
	static final Font BUTTON_FONT = new Font("SansSerif",Font.PLAIN, 12);
	
	private JButton addVariable;
	private JButton editVariable;
	private JButton removeVariable;
	private JButton okBtn, cancelBtn;
	
	/**
	 * Holds only the variables created in this dialog; they are shown on screen but never appended
	 * to the caller's list in variables.
	 */
	private ArrayList<SetVariable> newVariablesList = new ArrayList<SetVariable>(); 
	private JList variablesList;
	
	/**
	 * The caller's list, read once in initPanel to fill the list model; this class never adds to
	 * it or removes from it.
	 */
	private ArrayList<SetVariable> variables;
	/**
	 * Each edited variable appears here at most once, because handleEditVariable checks contains
	 * before adding; a variable added in this session and then edited lands in both lists.
	 */
	private ArrayList<SetVariable> changedVariables = new ArrayList<SetVariable>();
	
	/**
	 * Set only by the OK button; closing through Cancel or the window leaves it false.
	 */
	private boolean m_okPressed = false;
	
	/**
	 * initPanel ends with pack, so setSize afterwards replaces the packed size with 350x350, and
	 * centerInParent then centres using that final size.
	 */
	public AddVariableDialog(String title, JFrame ownerFrame,ArrayList<SetVariable> scriptVariableList, boolean isModal)
	{
		super(ownerFrame, title, isModal);
		variables = scriptVariableList;
		initPanel();
		setSize(350,350);
		centerInParent();
	}
	
	private void initPanel()
	{		
		addVariable = new JButton(Messages.MSG_COMPONENT_ADD_7);
		editVariable = new JButton(Messages.MSG_COMPONENT_EDIT_7);
		removeVariable = new JButton(Messages.MSG_COMPONENT_REMOVE_7);
		
		okBtn = new JButton(Messages.MSG_COMPONENT_OK);
		cancelBtn = new JButton(Messages.MSG_COMPONENT_CANCEL);
		
		addVariable.setFont(BUTTON_FONT);
		editVariable.setFont(BUTTON_FONT);
		removeVariable.setFont(BUTTON_FONT);
		okBtn.setFont(BUTTON_FONT);
		cancelBtn.setFont(BUTTON_FONT);
		
		JPanel buttonPanel = new JPanel();
		Box box = Box.createVerticalBox();
		box.add(addVariable);
		box.add(editVariable);
		box.add(removeVariable);
		
        JPanel okbuttonPanel = new JPanel();
        Box box2 = Box.createHorizontalBox();
        box2.add(okBtn);
        box2.add(cancelBtn);
        okbuttonPanel.setLayout(new BorderLayout());
        okbuttonPanel.add(box2, BorderLayout.CENTER); 
        
        editVariable.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleEditVariable();
				}
			});
		
		addVariable.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleAddVariable();
			}
		});
		
		
		okBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_okPressed = true;
				dispose();
			}
		});
		
		cancelBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			});
				
		variablesList = new JList();
		JScrollPane scrollPane = new JScrollPane(variablesList);
		// Fixed preferred size on the scroll pane, so the scroll pane scrolls once the list
		// content exceeds 200x200.
		scrollPane.setPreferredSize( new Dimension(200,200));

		// The model holds the same references as the caller's list, so changes made through the
		// list also show up in that list.
		DefaultListModel listModel = new DefaultListModel();	
		
		for (SetVariable var: variables)
		{
			listModel.addElement(var);
		}
		variablesList.setModel(listModel);
		variablesList.setCellRenderer(new VariableListRenderer());
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(box,BorderLayout.CENTER);
		// Two columns: the scroll pane spans both rows of column one, the vertical button box sits
		// at the top of column two, and the OK/Cancel box goes in the next row with column one
		// skipped.
		setLayout(new MigLayout("", "[][]", "[][]"));	
		add(scrollPane,"newline, aligny top, wmin 200, wmax 250, hmin 250,  spany 2");
		add(buttonPanel,"aligny top, wrap");
		add(okbuttonPanel,"newline, skip 1, aligny top");
		pack();
		
		
	}

	/**
	 * Builds a SetVariable only when the nested dialog returns OK; on cancel neither list changes.
	 */
	private void handleAddVariable()
	{
		EditVariableDialog dialog = new EditVariableDialog("Add new variable", this,true);
		dialog.showDialog();
		
		if (dialog.isOKPressed())
		{
			String name = dialog.getVariableName();
			String type = dialog.getVariableType();
			String val = dialog.getStartValue();
						
			DataNode dataNode = new DataNode("command","SetVariable");
			SetVariable setVariable = (SetVariable)(Object)ElementInstance.elementFactory(dataNode, false);
			setVariable.getAlwaysHelperVariable();
			setVariable.getHelperVariable().setVariableName(name);
			// All three type flags are cleared first, so only the matching flag is set below; a
			// type that matches none of the three messages leaves no flag, and the renderer then
			// shows a blank row.
			setVariable.getHelperVariable().setBooleanTrue(false);
			setVariable.getHelperVariable().setTextValue(false);
			setVariable.getHelperVariable().setNumericValue(false);
			setVariable.setVariableName(name);
			
			// The type is compared with the exact message strings; a Boolean variable gets start
			// value true, and val is ignored for it.
			if(type.equals(Messages.MSG_COMPONENT_BOOLEAN))
			{
				setVariable.getHelperVariable().setBooleanValue(true);
				setVariable.getHelperVariable().setBooleanTrue(true);
			}
			if(type.equals(Messages.MSG_COMPONENT_TEXT))
			{
				setVariable.getHelperVariable().setTextValue(true);
				setVariable.getHelperVariable().setTextText(val);
			}
			if(type.equals(Messages.MSG_COMPONENT_NUMERIC))
			{
				setVariable.getHelperVariable().setNumericValue(true);
				setVariable.getHelperVariable().setNumericText(val);
			}
			
			// Both the returned list and the list model must get the new object, because the
			// caller reads one and the screen shows the other.
			newVariablesList.add(setVariable);
			//This is the ArrayList
			((DefaultListModel)variablesList.getModel()).addElement(setVariable); //This is whats going on the screen.
		}
	}
	
	/**
	 * Does nothing when no row is selected, since getSelectedIndex returns -1.
	 */
	private void handleEditVariable()
	{
		int index = variablesList.getSelectedIndex();
		if (index <0)
			return;
		
		SetVariable setVariable = (SetVariable) variablesList.getSelectedValue();
		EditVariableDialog dialog = new EditVariableDialog("Add new variable", this,true, setVariable);
		dialog.showDialog();
		
		if (dialog.isOKPressed())
		{
			String name = dialog.getVariableName();
			String type = dialog.getVariableType();
			String val = dialog.getStartValue();
			setVariable.getAlwaysHelperVariable();
			setVariable.getHelperVariable().setVariableName(name);
			setVariable.setVariableName(name);
			// Uses the same clear-then-set steps as handleAddVariable, so switching from Text to
			// Numeric clears the text flag; the old text string is not touched by this method.
			setVariable.getHelperVariable().setBooleanTrue(false);
			setVariable.getHelperVariable().setTextValue(false);
			setVariable.getHelperVariable().setNumericValue(false);
			
			if(type.equals(Messages.MSG_COMPONENT_BOOLEAN))
			{
				setVariable.getHelperVariable().setBooleanValue(true);
				setVariable.getHelperVariable().setBooleanTrue(true);
			}
			if(type.equals(Messages.MSG_COMPONENT_TEXT))
			{
				setVariable.getHelperVariable().setTextValue(true);
				setVariable.getHelperVariable().setTextText(val);
			}
			if(type.equals(Messages.MSG_COMPONENT_NUMERIC))
			{
				setVariable.getHelperVariable().setNumericValue(true);
				setVariable.getHelperVariable().setNumericText(val);
			}
			
			if (!changedVariables.contains(setVariable))
				changedVariables.add(setVariable);
			
			((DefaultListModel)variablesList.getModel()).set(index,setVariable);
			
		}
	}

	/**
	 * Draws each variable as "[ type ]name". The three checks are separate ifs in the order
	 * boolean, numeric, text, so if several flags were set, the text label would win.
	 */
	class VariableListRenderer extends JLabel implements ListCellRenderer 
	{
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) 
		{

			SetVariable variable = (SetVariable)value;
			// One JLabel draws every row, so its text must be reset; otherwise a variable with no
			// type flag would show the previous row's label.
			setText(null);
			
			if (variable.getHelperVariable().getBooleanTrue())
			{
				String label = "[ "+Messages.MSG_COMPONENT_BOOLEAN+ " ]";
				label = label + variable.getVariableName(); 
				setText(label);
			}
			if (variable.getHelperVariable().getNumericValue())
			{
				String label = "[ "+Messages.MSG_COMPONENT_NUMERIC+" ]";
				label = label + variable.getVariableName(); 
				setText(label);
			}
			
			if (variable.getHelperVariable().getTextValue())
			{
				String label = "[ "+Messages.MSG_COMPONENT_TEXT+" ]";
				label = label + variable.getVariableName();
				setText(label);
			}
			
			if (isSelected) 
			{
			    setForeground(list.getSelectionForeground());
			    setBackground(list.getSelectionBackground());
			} 
			else 
			{
			    setBackground(list.getBackground());
			    setForeground(list.getForeground());
			}

			setEnabled(list.isEnabled());
			setFont(BUTTON_FONT);
			// A JLabel is transparent by default, so without this the background colours set above
			// would not be painted.
			setOpaque(true);
			return this;
		}

	}
	
	public ArrayList<SetVariable> getNewVariableList()
	{
		return newVariablesList;
	}
	
	public ArrayList<SetVariable> getChangedVariableList()
	{
		return changedVariables;
	}
	
	public boolean isOKPressed()
	{
		return m_okPressed;
	}
}
