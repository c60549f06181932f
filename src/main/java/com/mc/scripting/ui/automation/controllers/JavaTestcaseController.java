/*
 * Links a Java-coded automated testcase model to its open script editor tabs, exposing the model's
 * imports and main code as one JavaCodeParts value. An edit from an editor enters through
 * setNewContent, which rejects null, writes both parts to the model inside a file operation and
 * then pushes the value to the other open tabs. A change reported by the model comes back through
 * contentChanged and reaches every tab. The static create method validates its arguments,
 * registers the controller as the model's listener and announces it to the context. Monitoring
 * adds the model to the context's file monitor manager or removes it.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.common.util.ControllerSupportFileMonitoring;
import com.mc.scripting.ui.automation.models.JavaTestcaseModel;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.automation.views.testcases.editors.JavaTestcaseEditorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.ScriptEditorTab;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.JComponent;

public class JavaTestcaseController
		extends TestcaseController<JavaTestcaseModel>
		implements FileListener, ControllerSupportFileMonitoring
{
	/**
	 * The testcase fills both model arguments of the superclass with the same object.
	 */
	protected JavaTestcaseController(final JavaTestcaseModel testcase, final ProjectController project,	final ScriptingContext context)
	{
		super(testcase, testcase, project, context);
	}

	public JavaCodeParts getContent()
	{
		// Builds a new value from the model's current imports and main code on each call.
		return new JavaCodeParts(m_model.getImports(), m_model.getMainCode());
	}

	/**
	 * A null value is rejected before any file operation starts. The sender is then used as the
	 * excluded editor, so the editing tab is not refreshed with its own text.
	 */
	public void setNewContent(final JavaCodeParts javaCodeParts, Object sender)
	{
		if(javaCodeParts == null)
		{
			throw new IllegalArgumentException("No java code parts specified");
		}
		runFileOperation(new Runnable()
		{
			@Override
			public void run()
			{
				m_model.setContent(javaCodeParts.getImports(), javaCodeParts.getMainCode());
			}
		});
		fireContentUpdated(javaCodeParts, sender);
	}

	@Override
	public JComponent getDetailsComponent()
	{
		StringBuffer details = new StringBuffer("<html>");
		details.append("<h3>").append(getName()).append("</h3>");
		details.append("<p><b>").append("This is an automated testcase implemented with java code").append("</b></p>");
		return new ControllerDetailsPanel(details.toString());
	}

	@Override
	public void contentChanged()
	{
		// Listener callback from the model registered in create; null as the excluded editor sends
		// the content read back from the model to every open tab.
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
		// Versioning and test plan messages are both attached to the panel before it is wrapped in
		// a ScriptEditorTab.
		JavaTestcaseEditorPanel testcasePanel = new JavaTestcaseEditorPanel(this, m_context);
		enableVersioning(testcasePanel);
		addTestplanMessages(testcasePanel);
		return new ScriptEditorTab(this, testcasePanel, m_context);
	}

	/**
	 * Runs on the UI thread because it touches Swing editors. Each open tab is cast to EditorTab
	 * and its panel to JavaTestcaseEditorPanel. The check against exclude is by identity with the
	 * editor, so only the editor object itself is skipped.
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
					EditorTab testcaseTab = (EditorTab)openTab;
					JavaTestcaseEditorPanel panel = (JavaTestcaseEditorPanel)testcaseTab.getEditorPanel();
					if (exclude != panel.getEditor())
					{
						panel.getEditor().setContent(newContent);
					}
				}
			}
		});
	}

	/**
	 * A null testcase, project or context is rejected with IllegalArgumentException. The listener
	 * is added before fireControllerLoaded, so the controller already receives model changes when
	 * it is announced.
	 */
	public static JavaTestcaseController create(
			final JavaTestcaseModel testcase,
			final ProjectController project,
			final ScriptingContext context)
	{
		if(testcase == null)
		{
			throw new IllegalArgumentException("No testcase specified");
		}
		if(project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		if(context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		JavaTestcaseController newController = new JavaTestcaseController(testcase, project, context);
		testcase.addListener(newController);
		context.fireControllerLoaded(newController);

		return newController;
	}

	/**
	 * The model is the object tracked; stopMonitoring removes that same object.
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
				ScriptingUIDefines.s_javaTestcaseIcon16,
				ScriptingUIDefines.s_javaTestcaseIcon24);
	}
}
