/*
 * Edits a variable reference through a read-only name field that changes only via the Select
 * Variable button, which opens an InsertVariableTooltip aimed at that field. Every text change is
 * written to the model and reported with fireElementMetadataChanged, and doUpdateViewFromObject
 * copies the model's name back into the field.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperVariableReference;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class HelperVariableReferencePanel extends HelperPanelBase<HelperVariableReference> {

	private static final long serialVersionUID = 1L;

	private final JTextField m_variableName = new JTextField();

	public HelperVariableReferencePanel(HelperVariableReference model, ElementVisual parentElement, ScriptViewModel scriptModel) {
		super(model, parentElement, scriptModel);

		// Not editable, so the text changes only through the tooltip or doUpdateViewFromObject.
		// The white background keeps it from looking disabled.
		m_variableName.setEditable(false);
		m_variableName.setBackground(Color.white);
		
		m_variableName.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent aE) {
				// No guard flag is checked, so this also runs when doUpdateViewFromObject sets the
				// text.
				m_model.setVariableName(m_variableName.getText());
				fireElementMetadataChanged();
			}
		});

		final JButton selectVariable = new RoundRectButton("Select Variable...");
		selectVariable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new tooltip is built on each click and shown anchored to the button.
				InsertVariableTooltip insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
				insertVariableTooltip.setDestination(m_variableName, true, false);
				insertVariableTooltip.refreshView();
				insertVariableTooltip.showDialog(selectVariable);
			}
		});
		
		setLayout(new MigLayout("fillx", "0[]5[]0", "0[]5[]0"));

		ComponentUtils.makeWhite(this);
		
		add(l("Variable name:"));
		add(m_variableName, "growx, wrap");
		
		// "skip" leaves the label column empty, so the button sits under the name field.
		add(selectVariable, "skip, align right");
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
	}
	
	@Override
	protected void doUpdateViewFromObject(Object aSource) {
		m_variableName.setText(m_model.getVariableName());
	}
}
