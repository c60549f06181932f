/*
 * Wraps an AdvancedJavaEditor for one Java state and uses the state's name as the editor name.
 * Content goes in through setContent. Every change the inner pane reports is passed back out
 * through this editor's fireContentChanged. The edit menu combines undo and redo actions tied to
 * the state's descriptor file with the items the inner pane adds itself.
 */
package com.mc.scripting.ui.automation.views.states.editors;

import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.controllers.JavaStateController;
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
 * This is the top level Editor for Java Element
 */
public class JavaStateEditor extends EditorBase<JavaCodeParts>
{
    private static final long serialVersionUID = 1L;
    private final JavaStateController m_state;
    private final ScriptingContext m_context;
    private final AdvancedJavaEditor m_javaEditorPane;

    /**
     * Constructor
     * @param state is the Java state being edited
     * @param provider is the current active device provider
     * @param context for the panel
     */
    public JavaStateEditor(JavaStateController state, DeviceProvider provider, ScriptingContext context)
    {
        // The controller and the context are both needed later, by getName and by the undo and
        // redo actions in buildEditMenu. A null value fails here at construction instead of at
        // first use.
        if (state == null)
            throw new IllegalArgumentException("No controller specified");
        if (context == null)
            throw new IllegalArgumentException("No context specified");

        m_state = state;

        m_context = context;

        m_javaEditorPane = new AdvancedJavaEditor();

        // Anyone registered on this editor receives each change the inner pane reports, with the
        // same JavaCodeParts object, so outside listeners never attach to the pane directly.
        m_javaEditorPane.addContentChangeListener(
                new ContentChangeListener<JavaCodeParts>()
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
        return m_state.getName();
    }

    /**
     * Specify which edit parts to show
     * @param content is the parts
     */
    public void setContent(JavaCodeParts content)
    {
        m_javaEditorPane.setCodeParts(content);
    }

    public void buildEditMenu(EditMenuModel editMenuModel)
    {
        // Undo and redo are bound to the state model's descriptor file and the scripting context.
        // The inner pane then adds its own items to the same menu model.
        editMenuModel.setUndoItem(new UndoLastFileModelAction(m_state.getModel().getDescriptorFile(), m_context));
        editMenuModel.setRedoItem(new RedoLastFileModelAction(m_state.getModel().getDescriptorFile(), m_context));

        m_javaEditorPane.buildEditMenu(editMenuModel);
    }
}
