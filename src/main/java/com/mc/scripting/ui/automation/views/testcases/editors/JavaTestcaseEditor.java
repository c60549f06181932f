/*
 * Wraps an AdvancedJavaEditor as an EditorBase over the code parts of a single-device Java
 * testcase. Changes from the inner pane are re-fired as this editor's content changes, so an
 * owning panel can listen on this editor alone. Its name comes from the controller. The edit menu
 * pairs descriptor-file undo and redo with the inner pane's own items.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.controllers.JavaTestcaseController;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.automation.views.components.editors.AdvancedJavaEditor;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;

import java.awt.BorderLayout;

public class JavaTestcaseEditor extends EditorBase<JavaCodeParts>
{
	private static final long serialVersionUID = 1L;


	private final JavaTestcaseController m_testcaseController;
	private final ScriptingContext m_context;

	private final AdvancedJavaEditor m_javaEditorPane;


	/**
	 * A null controller or context throws IllegalArgumentException; the device provider is
	 * accepted but not kept or used.
	 */
	public JavaTestcaseEditor(final JavaTestcaseController testcaseController, final DeviceProvider deviceProvider, final ScriptingContext context)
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
		// Without this forwarding listener, edits made in the pane would never reach listeners
		// registered on this editor.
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
		// Hands the code parts directly to the inner pane, which alone holds them.
		m_javaEditorPane.setCodeParts(content);
	}


	public void buildEditMenu(final EditMenuModel editMenuModel)
	{
		// Undo and redo are bound to the model's descriptor file each time the menu is built,
		// rather than to the text pane's own history.
		editMenuModel.setUndoItem(new UndoLastFileModelAction(m_testcaseController.getModel().getDescriptorFile(), m_context));
		editMenuModel.setRedoItem(new RedoLastFileModelAction(m_testcaseController.getModel().getDescriptorFile(), m_context));

		m_javaEditorPane.buildEditMenu(editMenuModel);
	}
}
