/*
 * Swing editor for a Java action's code parts, wrapping an AdvancedJavaEditor. Code goes in
 * through setContent, and each edit in the inner pane comes back out as a change event fired by
 * this editor, so outside listeners attach here and not to the pane. Undo and redo in the edit
 * menu work on the action model's descriptor file.
 */
package com.mc.scripting.ui.automation.views.actions.editors;

import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.controllers.JavaActionController;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.automation.views.components.editors.AdvancedJavaEditor;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;

import java.awt.BorderLayout;

/**
 * Editing panel for Java action editing.  
 *
 */
public class JavaActionEditor extends EditorBase<JavaCodeParts> {
	
	private static final long serialVersionUID = 1L;

	private final JavaActionController m_action;
	private final ScriptingContext m_context;
	private final AdvancedJavaEditor m_javaEditorPane;
	

	/**
	 * Constructs a new <code>JavaActionEditor</code> instance.
	 * 
	 * @param action - The action to edit. 
	 * @param context - The scripting context. 
	 */
	public JavaActionEditor(JavaActionController action, DeviceProvider deviceProvider, ScriptingContext context) {
		
		// The controller is required because the name and the undo and redo targets come from it;
		// a null context is rejected as well.
		if (action == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		
		m_action = action;
		m_context = context;
		m_javaEditorPane = new AdvancedJavaEditor();
		
		m_javaEditorPane.addContentChangeListener(new ContentChangeListener<JavaCodeParts>() {
			@Override
			public void contentChanged(JavaCodeParts newContent) {
				// Edits in the inner pane are re-fired as this editor's own content changes.
				fireContentChanged(newContent);
			}
		});
		
		// Editor panel set up
		setLayout(new BorderLayout());
		add(m_javaEditorPane, BorderLayout.CENTER);
	}

	
	/* (non-Javadoc)
	 * @see com.mc.ui.framework.components.editors.EditorBase#getName()
	 */
	@Override
	public String getName()
	{
		// The editor takes its name from the action controller.
		return m_action.getName();
	}

	
	/**
	 * Sets the code to be edited.
	 * 
	 * @param content - The code parts to be edited.
	 */
	public void setContent(JavaCodeParts content) {
		m_javaEditorPane.setCodeParts(content);
	}


	public void buildEditMenu(EditMenuModel editMenuModel) {
		
		// Undo and redo act on the model's descriptor file, not on the text in the pane.
		editMenuModel.setUndoItem(new UndoLastFileModelAction(m_action.getModel().getDescriptorFile(), m_context));
		editMenuModel.setRedoItem(new RedoLastFileModelAction(m_action.getModel().getDescriptorFile(), m_context));
		
		// The Java pane then adds its own menu entries after undo and redo.
		m_javaEditorPane.buildEditMenu(editMenuModel);
	}
	

}
