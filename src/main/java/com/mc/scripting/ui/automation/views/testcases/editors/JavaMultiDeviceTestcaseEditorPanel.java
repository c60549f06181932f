/*
 * Assembles the editing panel for a multi-device Java testcase. The inherited multi-device panel
 * is given the project's device filter and the controller's slot names, and it then serves both
 * the run button and the editor. The main toolbar holds a multi-device run button and a checkout
 * widget; the active toolbar holds pause and stop. The editor is filled from the controller, and
 * each edit it reports goes back through the controller's setNewContent.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.automation.controllers.JavaMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.MultiDeviceRunButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.PauseButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.StopButton;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.editors.SingleItemMultiDeviceEditorPanel;
import com.mc.ui.framework.changes.ContentChangeListener;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class JavaMultiDeviceTestcaseEditorPanel extends SingleItemMultiDeviceEditorPanel<JavaMultiDeviceTestcaseEditor>
{
	private static final long serialVersionUID = 1L;

	protected final JavaMultiDeviceTestcaseController m_controller;

	public JavaMultiDeviceTestcaseEditorPanel(final JavaMultiDeviceTestcaseController controller, final ScriptingContext context)
	{
		// The panel id is "java_md_tc_" followed by the package-style form of the testcase's
		// relative path.
		super("java_md_tc_" + NameUtils.toPackageName(controller.getRelativePath()), controller.getProject(), context);

		m_controller = controller;

		// The filter and slots are set before the run button and the editor are created, since
		// both receive m_multiDevicePanel.
		m_multiDevicePanel.setFilter(m_controller.getProject().getDeviceFilter());
		m_multiDevicePanel.setSlots(m_controller.getAllSlotNames());

		// The run button takes the multi-device panel as well as the controller, unlike the
		// single-device RunButton.
		final JButton runButton = new MultiDeviceRunButton(m_controller, m_multiDevicePanel, this, context);

		final CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);

		// Only two main toolbar items: the run button at the left, then a push gap so the checkout
		// widget sits at the right.
		m_toolbar.setToolbarLayout(new MigLayout("", "0[]push[]0", "0[]0"));
		m_toolbar.addToolbarComponent(runButton, "wmin 40");
		m_toolbar.addToolbarComponent(checkoutWidget, "align right");

		m_toolbar.setActiveToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
		m_toolbar.addActiveComponent(new PauseButton(m_controller, this, context), "wmin 40");
		m_toolbar.addActiveComponent(new StopButton(m_controller, this, context), "wmin 40");

		// The multi-device panel is passed as the editor's MultiDeviceProvider.
		m_editor = new JavaMultiDeviceTestcaseEditor(m_controller, m_multiDevicePanel, context);
		// Content is loaded before the listener is attached, so only later edits are sent back to
		// the controller.
		m_editor.setContent(m_controller.getContent());
		m_editor.addContentChangeListener(new ContentChangeListener<JavaCodeParts>()
		{
			@Override
			public void contentChanged(JavaCodeParts newContent)
			{
				m_controller.setNewContent(newContent, m_editor);
			}
		});

		setEditor(m_editor);
	}
}
