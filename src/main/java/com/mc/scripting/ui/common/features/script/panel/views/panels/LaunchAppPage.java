/*
 * Edits the app name of a LaunchApp element through an editable app list combo, plus a button for
 * inserting a script variable. The constructor builds the layout and wires the listeners. The
 * combo's selection and the device's app list are loaded only when the base class asks for a view
 * update. Typing, selection changes and variable picks all end in save, which writes the name back
 * and fires a metadata change only when the name differs.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.LaunchApp;
import com.mc.classic.script.panel.ui.panels.property.ComboBoxAppList;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class LaunchAppPage extends ElementInstancePageBase<LaunchApp>
{
	private static final long serialVersionUID = 1L;

	private LaunchApp m_launchApp;
	private ScriptViewModel m_scriptModel;

	private JLabel m_labelApp = new JLabel("Enter the identifier to launch the app, or choose one from the list below:");
	private ComboBoxAppList m_comboBoxAppList = new ComboBoxAppList();

	private final JButton m_buttonAddVariable = new JButton("Choose Variable...");
	private InsertVariableTooltip m_insertVariablePopup;

	public LaunchAppPage(LaunchApp elementInstance, ScriptViewModel scriptModel)
	{
		super(elementInstance, scriptModel);

		m_scriptModel = scriptModel;
		m_launchApp = elementInstance;

		initUI();
		initListeners();
	}

	private void initUI()
	{
		setLayout(new MigLayout("", "[]", "[]"));

		add(m_labelApp, "wrap");
		// Width is pinned at 375 pixels and height kept between 20 and 25.
		add(m_comboBoxAppList, "wmin 375, wmax 375, hmin 20, hmax 25");

		// Create the insert variable popup.
		m_insertVariablePopup = new InsertVariableTooltip(m_scriptModel);
		
		// Add button to show the variable tooltip.
		add(m_buttonAddVariable);
	}

	/**
	 * Sets the stored name as the selection first, then starts loading the device's app list from
	 * the script model.
	 */
	private void initData()
	{
		// Initialize selected app.
		m_comboBoxAppList.setSelectedApp(m_launchApp.getAppName());

		// Load the application list for the device.
		m_comboBoxAppList.continuallyLoadApplicationListForDevice(m_scriptModel);
	}

	private void initListeners()
	{
		// The key listener sits on the editor component, so typed text is saved on each key
		// release and not only when the combo selection changes.
		if (m_comboBoxAppList.getEditor() != null && m_comboBoxAppList.getEditor().getEditorComponent() != null)
		{
			m_comboBoxAppList.getEditor().getEditorComponent().addKeyListener(new KeyListener()
			{
				@Override
				public void keyTyped(KeyEvent keyEvent)
				{
					// Intentionally unused.
				}

				@Override
				public void keyPressed(KeyEvent keyEvent)
				{
					// Intentionally unused.
				}

				@Override
				public void keyReleased(KeyEvent keyEvent)
				{
					save();
				}

			});
		}

		m_comboBoxAppList.addItemListener(new ItemListener()
		{

			@Override
			public void itemStateChanged(ItemEvent e)
			{
				save();
			}

		});

		m_insertVariablePopup.setVariableSelectedCallback(new InsertVariableTooltip.VariableSelectedCallback()
		{
			@Override
			public void variableSelected(String variableName) throws Exception
			{
				// Wraps the name in percent signs, so picking "user" puts "%user%" in the combo as
				// the app name.
				final String appName = "%" + variableName + "%";
				m_comboBoxAppList.setSelectedItem(appName);
			}
		});

		m_buttonAddVariable.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Refresh the variable tooltip popup and show it.
				m_insertVariablePopup.refreshView();
				m_insertVariablePopup.showDialog(m_buttonAddVariable);
			}
		});
	}

	/**
	 * Runs on every key release and item event, so the comparison keeps repeated calls with
	 * unchanged text from setting the name again or firing extra metadata changes.
	 */
	private void save()
	{
		final String newAppName = m_comboBoxAppList.getSelectedApp();
		final String oldAppName = m_launchApp.getAppName();

		if (!oldAppName.contentEquals(newAppName))
		{
			m_launchApp.setAppName(newAppName);
			fireElementMetadataChanged();
		}
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType)
	{
		initData();
	}

	@Override
	public String getPageName()
	{
		return "Choose App";
	}
	
	@Override
	public void cleanup()
	{
		// The popup needs its own cleanup after the base class has cleaned up.
		super.cleanup();

		if (m_insertVariablePopup != null)
		{
			m_insertVariablePopup.cleanup();
		}
	}
}
