/*
 * Edits a HelperLoopFixed iteration count through a text field and a button that opens a
 * variable-insertion tooltip limited to Integer variables. Typing stores the raw text as the
 * model's iteration count string and calls fireContentChanged. doUpdateViewFromObject goes the
 * other way and shows a positive numeric count in preference to that string. Both listeners do
 * nothing while m_isValueAdjusting is set.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.AdvancedLoop;
import com.mc.classic.script.panel.commands.element.HelperLoopFixed;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class HelperLoopFixedPanel extends HelperPanelBase<HelperLoopFixed> 
{
	private static final long serialVersionUID = 1L;

	private final JTextField m_loopNumberField;
	private final JButton m_buttonAddVariableForText = new RoundRectButton("Choose Variable...");	
	
	public HelperLoopFixedPanel(HelperLoopFixed model, AdvancedLoop elementInstance, ScriptViewModel scriptModel)
	{
		super(model, elementInstance, scriptModel);
		
		m_loopNumberField = new JTextField();
		
		m_loopNumberField.getDocument().addDocumentListener(new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent e) {
				if (m_isValueAdjusting)
					return;
				// Both branches store the text, but non-blank text also zeroes a positive numeric
				// count so that the string wins on the next view update: with count 5, typing "10"
				// leaves string "10" and count 0.
				if (!StringUtil.isBlank(m_loopNumberField.getText())) {
					m_model.setIterationCountString(m_loopNumberField.getText());
					if( m_model.getIterationCount() > 0)
					{
						m_model.setIterationCount(0);
					}
					fireContentChanged(m_model, HelperLoopFixedPanel.this);
				}else {
					m_model.setIterationCountString(m_loopNumberField.getText());	
					fireContentChanged(m_model, HelperLoopFixedPanel.this);
				}
			}
		});
		
		JPanel loopPanel = new JPanel(new MigLayout("", "3[]3[]3[]0", "0[]0[]push"));
		
		ComponentUtils.makeWhite(loopPanel);
		
		// Integer.class limits the variables that the tooltip offers.
		configureInsertVariable(m_buttonAddVariableForText, m_loopNumberField, Integer.class);
		loopPanel.add(l("Iterate"), "split");
		loopPanel.add(m_loopNumberField, "w 120!");
		loopPanel.add(m_buttonAddVariableForText, "wrap");		
		loopPanel.add(l("times."));

		setLayout(new MigLayout("fill", "0[]0", "5%[]push"));
		ComponentUtils.makeWhite(this);
		add(loopPanel, "align left");
	}
	
	/**
	 * Creates one tooltip bound to the field. Each click refreshes it, filters it by the given
	 * types, shows it from the button and disposes it, and the next click reuses the same
	 * instance.
	 */
	private void configureInsertVariable(JButton controlButton, final JTextComponent destinationField, final Class<?> ... variableTypes)
	{
		final InsertVariableTooltip insertVariableController = new InsertVariableTooltip(m_scriptModel);
		insertVariableController.setDestination(destinationField, true, true);
		
		controlButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (m_isValueAdjusting)
					return;
				
				insertVariableController.refreshView();
				insertVariableController.showType(variableTypes);
				insertVariableController.showDialog(controlButton);
				insertVariableController.dispose();
			}
		});
	}

	@Override
	protected void doUpdateViewFromObject(Object source) 
	{
		// The model comes from an EditorBase source when it holds a HelperLoopFixed, or an
		// AdvancedLoop's fixed helper; any other source falls back to m_model.
		HelperLoopFixed localModel = m_model;
		
		if(source != null)
		{
			if(source instanceof EditorBase)
			{
				EditorBase src = (EditorBase)source;
				Object mdl = src.getModel();
				if(mdl != null)
				{
					if(mdl instanceof HelperLoopFixed)
					{
						localModel = (HelperLoopFixed)mdl;
					}
					else if(mdl instanceof AdvancedLoop)
					{
						AdvancedLoop al = (AdvancedLoop)mdl;
						localModel = al.getHelperLoopFixed();
					}
				}
			}
		}
		if(localModel != null)
		{
			// A positive count is shown as a number, e.g. 3 shows "3"; otherwise the stored string
			// is shown, and "1" is shown when no model resolves.
			if(localModel.getIterationCount() > 0)
			{
				m_loopNumberField.setText(String.valueOf(localModel.getIterationCount()));
			}
			else
			{
				m_loopNumberField.setText(localModel.getIterationCountString());
			}
		}
		else
			m_loopNumberField.setText("1");
	}
}
