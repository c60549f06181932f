/*
 * Swing editor for a conditional loop helper: a max-loop-count text field with a variable picker,
 * over a table of condition expressions. doUpdateViewFromObject loads both from the
 * HelperLoopConditional model, wrapped in initializationStarted and initializationDone calls on
 * the script model. Edits flow back through the field's document listener and the table's add and
 * remove handlers, which change the model and then raise change events.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.AdvancedLoop;
import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.classic.script.panel.commands.element.HelperLoopConditional;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.expressions.MultipleExpressionsPanel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class HelperLoopConditionalPanel extends HelperPanelBase<HelperLoopConditional>
{
	private static final long serialVersionUID = 1L;

	private final ConditionsTablePanel m_tablePanel;
	private final JTextField m_loopNumberField;

	private final JButton m_buttonAddVariableForText = new RoundRectButton("Choose Variable...");

	public HelperLoopConditionalPanel(HelperLoopConditional model, AdvancedLoop elementInstance, ScriptViewModel scriptModel)
	{
		super(model, elementInstance, scriptModel);

		m_tablePanel = new ConditionsTablePanel(scriptModel);
		// The listener is attached after this initial "5" is set, so that text never reaches the
		// model by itself.
		m_loopNumberField = new JTextField("5");

		m_loopNumberField.getDocument().addDocumentListener(new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(@SuppressWarnings("unused") DocumentEvent e)
			{
				if (m_isValueAdjusting)
				{
					return;
				}

				// Blank text is not stored, so clearing the field leaves the model's previous
				// string in place.
				if (!StringUtil.isBlank(m_loopNumberField.getText()))
				{
					// The string form wins: any positive numeric count is zeroed once text is
					// stored.
					m_model.setMaxLoopCountString(m_loopNumberField.getText());
					if (m_model.getMaxLoopCount() > 0)
					{
						m_model.setMaxLoopCount(0);
					}

					fireContentChanged(m_model, m_loopNumberField);
				}
			}
		});

		// Setup buttons
		configureInsertVariable(m_buttonAddVariableForText, m_loopNumberField, Integer.class);

		// Do layout
		setLayout(new MigLayout("fill", "0[]0[]3[]0", "0[]0[]push"));
		ComponentUtils.makeWhite(this);

		add(l("Max Loop Count"), "split");
		add(m_loopNumberField, "w 120!");
		add(m_buttonAddVariableForText, "wrap");

		add(m_tablePanel, "gaptop 10, growx, h 50%");
	}

	/**
	 * One tooltip per button is built here and reused on every click; each click refreshes it,
	 * filters it to the given types, shows it and then disposes it.
	 */
	private void configureInsertVariable(final JButton controlButton, final JTextComponent destinationField, final Class<?>... variableTypes)
	{
		final InsertVariableTooltip insertVariableController = new InsertVariableTooltip(m_scriptModel);
		insertVariableController.setDestination(destinationField, true, true);

		controlButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
			{
				if (m_isValueAdjusting)
				{
					return;
				}

				insertVariableController.refreshView();
				insertVariableController.showType(variableTypes);
				insertVariableController.showDialog(controlButton);

				insertVariableController.dispose();
			}
		});
	}

	@Override
	protected void doUpdateViewFromObject(@SuppressWarnings("unused") Object source)
	{
		m_scriptModel.initializationStarted(m_loopNumberField);

		// Move a numeric max loop count over into the string form.
		String maxLoopCount = m_model.getMaxLoopCountString();
		// Moves a positive numeric count into the string form and zeroes the number. A count of 10
		// becomes "10" with a count of 0; a count of 0 or less keeps the existing string.
		if (m_model.getMaxLoopCount() > 0)
		{
			maxLoopCount = String.valueOf(m_model.getMaxLoopCount());

			m_model.setMaxLoopCountString(maxLoopCount);
			m_model.setMaxLoopCount(0);
		}

		m_loopNumberField.setText(maxLoopCount);

		m_tablePanel.setExpressions(m_model.getHelperExpression());

		m_scriptModel.initializationDone(m_loopNumberField);
	}

	private class ConditionsTablePanel extends MultipleExpressionsPanel
	{
		private static final long serialVersionUID = 1L;

		ConditionsTablePanel(ScriptViewModel scriptViewModel)
		{
			super(scriptViewModel);
		}

		@Override
		public void fireElementChanged()
		{
			fireElementMetadataChanged();
		}

		@Override
		protected void handleAddExpression()
		{
			// The grown list is reloaded into the table before looking up the new expression's
			// row, so the selection lands on a row that exists.
			HelperExpression newExpression = m_model.growHelperExpression();
			m_tablePanel.setExpressions(m_model.getHelperExpression());

			fireElementMetadataChanged();

			int row = m_tableModel.retrieveExpressionRow(newExpression);
			m_table.getSelectionModel().setSelectionInterval(row, row);
		}

		@Override
		protected void handleRemoveExpression(HelperExpression expressionObject)
		{
			// Selection is cleared after reloading because the removed row's index may now point
			// at a different expression or past the end.
			m_model.removeHelperExpression(expressionObject);
			m_tablePanel.setExpressions(m_model.getHelperExpression());

			fireElementMetadataChanged();
			m_table.getSelectionModel().clearSelection();
		}
	}
}
