/*
 * Builds the editor tab for one Java action: a toolbar with run, advanced and checkout controls
 * plus an active layout with pause and stop, and a JavaActionEditor filled with the controller's
 * code parts. Edits in the editor are passed back to the controller through a content change
 * listener. Unlike the action script panel, every button here is bound to this controller
 * directly, not to a parent, and this panel has no recording controls.
 */
package com.mc.scripting.ui.automation.views.actions.editors;

import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.automation.controllers.JavaActionController;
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

/**
 * An editor panel for Java actions.  
 *
 */
public class JavaActionEditorPanel extends SingleItemEditorPanel<JavaActionEditor> {

	private static final long serialVersionUID = 1L;
	
	protected final JavaActionController m_controller;
	

	/**
	 * Constructs a new <code>JavaActionEditorPanel</code> instance.
	 *  
	 * @param actionController - The action controller defining this editor panel.
	 * @param context - The scripting context.
	 */
	public JavaActionEditorPanel(JavaActionController actionController, ScriptingContext context) {
		
		// The panel id is a fixed prefix plus the action's relative path converted by
		// NameUtils.toPackageName.
		super("java_action_" + NameUtils.toPackageName(actionController.getRelativePath()), actionController.getProject(), context);
		
		m_controller = actionController;
		
		// Set up toolbar
		JButton runButton = new RunButton(m_controller, this, context);
		AdvancedButton advancedButton = new AdvancedButton(m_controller, this, context);
		CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);
		
		// Run and advanced sit left-aligned with zero gaps; the push gap sends the checkout widget
		// to the right edge.
		m_toolbar.setToolbarLayout(new MigLayout("", "0[]0[]push[]0", "0[]0"));
		m_toolbar.addToolbarComponent(runButton, "wmin 40");
		m_toolbar.addToolbarComponent(advancedButton, "wmin 40");
		m_toolbar.addToolbarComponent(checkoutWidget, "align right");
		m_toolbar.setActiveToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
		// Pause and stop are bound to this Java action's controller.
		m_toolbar.addActiveComponent(new PauseButton(m_controller, this, context), "wmin 40");
		m_toolbar.addActiveComponent(new StopButton(m_controller, this, context), "wmin 40");
		
		// Editor setup
		m_editor = new JavaActionEditor(m_controller, m_deviceSelector, context);
		// The content is set before the listener is added, so any change event this setting raises
		// does not reach the controller.
		m_editor.setContent(m_controller.getContent());
		m_editor.addContentChangeListener(new ContentChangeListener<JavaCodeParts>() {
			@Override
			public void contentChanged(JavaCodeParts newContent) {
				// Each edit passes the new code parts to the controller, with the editor given as
				// its source.
				m_controller.setNewContent(newContent, m_editor);
			}
		});
		
		// Only after the editor is configured is it installed in the tab.
		setEditor(m_editor);
		
	}

}
