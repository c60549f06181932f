/*
 * Assembles the editing panel for a single-device Java testcase. The main toolbar holds a run
 * button, an advanced button and a checkout widget; the active toolbar holds pause and stop. The
 * JavaTestcaseEditor gets the inherited device selector and the controller's content. Each edit it
 * fires is sent back to the controller with the editor as its source.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.automation.controllers.JavaTestcaseController;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.AdvancedButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.PauseButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.RunButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.StopButton;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class JavaTestcaseEditorPanel extends SingleItemEditorPanel<JavaTestcaseEditor>
{
	private static final long serialVersionUID = 1L;
	
	protected final JavaTestcaseController m_controller;
	
	
	public JavaTestcaseEditorPanel(final JavaTestcaseController controller, final ScriptingContext context)
	{
		// The panel id is "java_tc_" followed by the package-style form of the relative path.
		super("java_tc_" + NameUtils.toPackageName(controller.getRelativePath()), controller.getProject(), context);

		m_controller = controller;

		final JButton runButton = new RunButton(m_controller, this, context);
		final AdvancedButton button = new AdvancedButton(m_controller, this, context);

		final CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);

		// Two fixed columns for the run and advanced buttons, then a push gap that right-aligns
		// the checkout widget.
		m_toolbar.setToolbarLayout(new MigLayout("", "0[]0[]push[]0", "0[]0"));
		m_toolbar.addToolbarComponent(runButton, "wmin 40");
		m_toolbar.addToolbarComponent(button, "wmin 40");
		m_toolbar.addToolbarComponent(checkoutWidget, "align right");

		m_toolbar.setActiveToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
		m_toolbar.addActiveComponent(new PauseButton(m_controller, this, context), "wmin 40");
		m_toolbar.addActiveComponent(new StopButton(m_controller, this, context), "wmin 40");

		// The inherited device selector is passed to the editor as its device provider.
		m_editor = new JavaTestcaseEditor(m_controller, m_deviceSelector, context);
		// Content is set before the listener below is added, so loading it is not reported back to
		// the controller.
		m_editor.setContent(m_controller.getContent());
		m_editor.addContentChangeListener(new ContentChangeListener<JavaCodeParts>()
		{
			@Override
			public void contentChanged(JavaCodeParts newContent)
			{
				// Each reported edit goes to the controller together with this panel's editor.
				m_controller.setNewContent(newContent, m_editor);
			}
		});

		setEditor(m_editor);
	}
}
