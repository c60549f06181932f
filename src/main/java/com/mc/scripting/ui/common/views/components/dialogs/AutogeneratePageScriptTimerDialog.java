/*
 * Dialog that lets the user pick one suggested page list per device implementation and save it as
 * the test case's "DapScriptPageList" parameter. The constructor shows the current value, then
 * adds a radio button, label and read-only text area for each non-blank suggestion. Choosing a
 * radio button marks its text area as the selection, shows an overwrite warning when it differs
 * from the current value, and enables the OK button. OK swaps the old parameter for a new one in
 * the controller's parameter collection and writes that collection to the test case model.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.script.ScriptParameter;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
*	Dialog to select one of the suggested page lists for the test case
*/
public class AutogeneratePageScriptTimerDialog extends EditInstanceDialog
{
	private static final long serialVersionUID = -6329060538889602059L;

	// --------------------------------------------------------------------------------------
	// PRIVATE MEMBERS
	// --------------------------------------------------------------------------------------

	/** Controller of the test case whose page list is edited */
	private final TestcaseController<?> m_testCaseController;

	/**
	 * Null until a radio button is chosen; showDAPPageListParam reads its text.
	 */
	private JTextArea m_selectedTimer = null;
	/**
	 * Read once when the dialog is built, so the overwrite warning compares against the value that
	 * was current when the dialog opened.
	 */
	private final ScriptParameter<?> m_currentDAPScriptParameter;
	private final JLabel m_warningLabel = new JLabel("<html><b>WARNING</b> : Current value will be overwritten by the selected option</html>");
	// --------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------

	/**
	 * @param testcase controller of the test case to update
	 * @param suggestedListMap suggested page lists per device implementation
	 */
	public AutogeneratePageScriptTimerDialog(TestcaseController<?> testcase, Hashtable<String,String> suggestedListMap)
	{
		super(Messages.MSG_TIMER_PAGE_LIST, true);

		m_testCaseController = testcase;
		final ButtonGroup suggessionList = new ButtonGroup();
		JPanel panel = new JPanel(new BorderLayout());
		panel.setLayout(new MigLayout("fill", "[left]5[left]5[left]", "5[top]5"));

		JScrollPane list = new JScrollPane(panel);
		list.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JLabel currentLabel = new JLabel("Current List ");
		JTextArea currentList = new JTextArea();
		final ScriptParameter<?> dapScriptParameter = m_testCaseController.getParameter("DapScriptPageList");
		m_currentDAPScriptParameter = dapScriptParameter;
		if(dapScriptParameter != null){
			currentList.setText(dapScriptParameter.getValueAsString());
		}else{
			currentList.setText("N/A");
		}
		currentList.setEnabled(false);
		currentList.setLineWrap(true);
		currentList.setSize(300, 50);
		panel.add(currentLabel,"span 2");
		panel.add(currentList,"wrap");
		m_contentPanel.add(list);
		m_contentPanel.setMaximumSize(new Dimension(600, 200));
		boolean hasElements = false;
		// Blank suggestions are skipped. Rows appear in the Hashtable's key iteration order, which
		// has no defined order.
		for (String deviceImplementation : suggestedListMap.keySet())
		{
			String suggestedList = suggestedListMap.get(deviceImplementation);
			if(!StringUtil.isBlank(suggestedList)){
				JLabel devices = new JLabel(deviceImplementation);
				final JTextArea timers = new JTextArea(suggestedList);

				timers.setEnabled(false);
				timers.setLineWrap(true);
				JRadioButton radioButton = new JRadioButton();
				radioButton.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// The warning is removed first so that repeated selections never add it
						// twice. It is added back only if a current parameter exists and the
						// chosen text differs from its value.
						m_messagesHome.remove(m_warningLabel);
						if( (m_currentDAPScriptParameter != null) && !timers.getText().equals(m_currentDAPScriptParameter.getValue()))
						{
							m_messagesHome.add(m_warningLabel, "gapleft 10");
						}

						// Disables every text area in the panel, including the current-list area.
						// Only the chosen row is then enabled, which highlights the selection.
						for (Component component : panel.getComponents())
						{
							if(component  instanceof JTextArea){
								component.setEnabled(false);
							}
						}
						timers.setEnabled(true);
						timers.setEditable(false);
						// The OK button is enabled only here, so m_selectedTimer is always set
						// before showDAPPageListParam can run from OK.
						m_selectedTimer = timers;
						if(!m_okButton.isEnabled()){
							m_okButton.setEnabled(true);
						}


					}
				});
				radioButton.setActionCommand(suggestedList);
				panel.add(radioButton);
				panel.add(devices);
				panel.add(timers,"growx, wrap");
				suggessionList.add(radioButton);
				hasElements = true;
			}
		}

		// With no non-blank suggestions, only this label is shown and OK stays disabled, so
		// nothing can be saved.
		if(!hasElements){
			JLabel noTimersFound = new JLabel(Messages.MSG_TIMER_PAGE_LIST_TIMER_NOT_FOUND);
			panel.add(noTimersFound);
		}

		m_okButton.setText(Messages.MSG_COMPONENT_SAVE);
		m_okButton.setToolTipText(Messages.MSG_TIMER_PAGE_LIST_TOOLTIP);
		m_okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showDAPPageListParam();
			}
		});
		// OK starts disabled until a suggestion is selected.
		m_okButton.setEnabled(false);
		setCaption(Messages.MSG_TIMER_PAGE_LIST);
		setIcon(ScriptingUIDefines.s_publishProjectIcon24);
		this.setMinimumSize(new Dimension(500,200));
	}

	/**
	 * Stores the selected page list as the page list parameter of the test case.
	 */
	private void showDAPPageListParam()
	{
		Collection<ScriptParameter<?>> parameters = m_testCaseController.getParameters();
		ScriptParameter<?> dapScriptParameter = m_testCaseController.getParameter("DapScriptPageList");
		if(dapScriptParameter != null){
			// Replaces the parameter by name. For example, a parameter holding "A" is removed and
			// a new "DapScriptPageList" holding the selected text is added in its place.
			parameters.remove(dapScriptParameter);
		}
		dapScriptParameter = ScriptParameter.create("DapScriptPageList",m_selectedTimer.getText());
		parameters.add(dapScriptParameter);
		updateTestCaseParams(parameters);
	}

	private void updateTestCaseParams(Collection<ScriptParameter<?>> parameters)
	{
		// The cast throws ClassCastException if the model is not a TestcaseContainer. A
		// GeneratorException is only logged, so the dialog gives the user no feedback when the
		// update fails.
		try{
			((TestcaseContainer)m_testCaseController.getModel()).setParameters(parameters);
		}
		catch(GeneratorException e1)
		{
			Log.error("Unable to update param list",e1);
		}
	}


}
