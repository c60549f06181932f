/*
 * Wraps an AdvancedJavaEditor as an EditorBase over the Java code parts of a multi-device
 * testcase. Each change reported by the inner pane is re-fired as this editor's own content
 * change. The editor's name comes from the controller. Its edit menu combines undo and redo for
 * the model's descriptor file with the inner pane's own edit items.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.device.access.MultiDeviceProvider;
import com.mc.scripting.ui.automation.controllers.JavaMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.automation.views.components.editors.AdvancedJavaEditor;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;

import java.awt.BorderLayout;

public class JavaMultiDeviceTestcaseEditor extends EditorBase<JavaCodeParts>
{
	private static final long serialVersionUID = 1L;


	private final JavaMultiDeviceTestcaseController m_testcaseController;
	private final ScriptingContext m_context;

	private final AdvancedJavaEditor m_javaEditorPane;


	/**
	 * Controller and context are required and rejected with IllegalArgumentException when null;
	 * the device provider argument is neither stored nor used here.
	 */
	public JavaMultiDeviceTestcaseEditor(final JavaMultiDeviceTestcaseController testcaseController, final MultiDeviceProvider deviceProvider, final ScriptingContext context)
	{
		if (testcaseController == null)
		{
			throw new IllegalArgumentException("No controller specified");
		}

		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}

		m_testcaseController = testcaseController;
		m_context = context;

		m_javaEditorPane = new AdvancedJavaEditor();
		// Forwarding the inner pane's changes is what lets a listener registered on this editor,
		// such as the owning panel, see the user's edits.
		m_javaEditorPane.addContentChangeListener(new ContentChangeListener<JavaCodeParts>()
		{
			@Override
			public void contentChanged(JavaCodeParts newContent)
			{
				fireContentChanged(newContent);
			}
		});

		setLayout(new BorderLayout());
		add(m_javaEditorPane, BorderLayout.CENTER);
	}


	@Override
	public String getName()
	{
		return m_testcaseController.getName();
	}

	public void setContent(JavaCodeParts content)
	{
		// Code parts go straight to the inner pane; this class keeps no copy of them.
		m_javaEditorPane.setCodeParts(content);
	}


	public void buildEditMenu(final EditMenuModel editMenuModel)
	{
		// Undo and redo act on the testcase model's descriptor file, and they are set before the
		// inner pane adds its own items to the same menu model.
		editMenuModel.setUndoItem(new UndoLastFileModelAction(m_testcaseController.getModel().getDescriptorFile(), m_context));
		editMenuModel.setRedoItem(new RedoLastFileModelAction(m_testcaseController.getModel().getDescriptorFile(), m_context));

		m_javaEditorPane.buildEditMenu(editMenuModel);
	}
}
