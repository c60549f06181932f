/*
 * Links a Java-coded state model to its open editor tabs, exposing the model's imports and main
 * code as one JavaCodeParts value. An edit from an editor enters through setNewContent, which
 * writes both parts to the model inside a file operation and then pushes the value to the other
 * open tabs. A change reported by the model arrives through contentChanged and reaches every tab.
 * The static create method registers the controller as the model's listener and announces it to
 * the context. File monitoring of the model is switched on and off through the context's file
 * monitor manager.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.common.resource.Messages;
import com.mc.common.util.ControllerSupportFileMonitoring;
import com.mc.scripting.ui.automation.models.JavaStateModel;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.automation.views.states.editors.JavaStateEditorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.JComponent;

public class JavaStateController
		extends StateController<JavaStateModel>
		implements FileListener, ControllerSupportFileMonitoring
{
	protected JavaStateController(final JavaStateModel model, final ProjectController project, final ScriptingContext context)
	{
		super(model, project, context);
	}

	/**
	 * Builds a new value from the model's current imports and main code on each call.
	 */
	public JavaCodeParts getContent()
	{
		return new JavaCodeParts(m_model.getImports(), m_model.getMainCode());
	}

	/**
	 * The sender is passed on as the excluded editor, so the editor that made the edit is not
	 * overwritten with its own text; the tabs are refreshed after runFileOperation returns.
	 */
	public void setNewContent(final JavaCodeParts newContent, Object sender)
	{
		runFileOperation(new Runnable()
		{
			@Override
			public void run()
			{
				m_model.setContent(newContent.getImports(), newContent.getMainCode());
			}
		});
		fireContentUpdated(newContent, sender);
	}

	@Override
	public JComponent getDetailsComponent()
	{
		StringBuffer details = new StringBuffer("<html>");
		details.append("<h3>").append(Messages.MSG_COMPONENT_STATE_2 + ": ").append(getName()).append("</h3>");
		details.append("<b>").append("This is a java state").append("</b>");
		return new ControllerDetailsPanel(details.toString());
	}

	/**
	 * Listener callback from the model registered in create; null as the excluded editor means
	 * every open tab receives the content read back from the model, including any tab that made
	 * the change.
	 */
	@Override
	public void contentChanged()
	{
		final JavaCodeParts content = new JavaCodeParts(m_model.getImports(), m_model.getMainCode());
		fireContentUpdated(content, null);
	}

	@Override
	public void fileRemoved()
	{
		fireControllerRemoved();
	}

	@Override
	protected Tab createTab()
	{
		// Versioning is enabled on the panel before it is wrapped, so the tab starts out with it.
		JavaStateEditorPanel panel = new JavaStateEditorPanel(this, m_context);
		enableVersioning(panel);
		return new EditorTab(this, panel, m_context);
	}

	/**
	 * Runs on the UI thread because it touches Swing editors. Each open tab is cast to EditorTab
	 * and its panel to JavaStateEditorPanel, and a different kind throws ClassCastException. The
	 * check is by identity against the editor, so exclude must be the editor object itself, not
	 * its panel or tab.
	 */
	protected void fireContentUpdated(final JavaCodeParts newContent, final Object exclude)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				for(Tab openTab: m_openTabs.listAll())
				{
					EditorTab stateTab = (EditorTab)openTab;
					JavaStateEditorPanel panel = (JavaStateEditorPanel)stateTab.getEditorPanel();
					if (exclude != panel.getEditor())
					{
						panel.getEditor().setContent(newContent);
					}
				}
			}
		});
	}

	/**
	 * A null model, project or context is rejected with IllegalArgumentException. The listener is
	 * added before fireControllerLoaded, so the controller already receives model changes when
	 * others are told about it.
	 */
	public static JavaStateController create(
			final JavaStateModel model,
			final ProjectController project,
			final ScriptingContext context)
	{
		if(model == null)
		{
			throw new IllegalArgumentException("No state specified");
		}
		if(project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		if(context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		JavaStateController newController = new JavaStateController(model, project, context);
		model.addListener(newController);
		context.fireControllerLoaded(newController);

		return newController;
	}

	/**
	 * The model itself is the object the file monitor manager tracks; stopMonitoring removes that
	 * same object.
	 */
	@Override
	public void startMonitoring()
	{
		m_context.getFileMonitorManager().addFileMonitoring(m_model);
	}

	@Override
	public void stopMonitoring()
	{
		m_context.getFileMonitorManager().removeFileMonitoring(m_model);
	}

	@Override
	protected ControllerIcon getIconBase()
	{
		return new ControllerIcon(
				ScriptingUIDefines.s_javaStateIcon16,
				ScriptingUIDefines.s_javaStateIcon24);
	}

}
