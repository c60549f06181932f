/*
 * Keeps a cached copy of a file model's text and keeps the model and every open editor tab in sync
 * with it. Edits flow both ways. A TextEditor change calls setNewContent, which updates the cache
 * and model and pushes the text to the other editors. A model change arrives through
 * contentChanged, which re-reads the text and pushes it to every editor. Editor updates are posted
 * to the UI thread. Instances come from create, which registers the controller as a file listener
 * and announces it through the context.
 */
package com.mc.scripting.ui.common.controllers;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.text.TextEditor;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * This controller is responsible for individual files
 * handling.
 */
public class FileController extends VersionedScriptingController<FileModel> implements FileListener {
	
	/**
	 * Cached text, first read from the model in the constructor and refreshed on every change from
	 * either side.
	 */
	protected String m_content;
	
	protected FileController(FileModel fileModel, ProjectController project, ScriptingContext context) {
		super(fileModel, project, context);
		m_content = fileModel.getContent();
	}
	
	public String getContent() {
		return m_content;
	}

	@Override
	public JMenu buildContextMenu(MessageContainer messageContainer, TabManager tabManager) {
		JMenu menu = new JMenu();
		addFileMenuItems(menu, messageContainer, tabManager);
		return menu;
	}

	@Override
	public void contentChanged() {
		m_content = m_model.getContent();
		// A null exclude means every open editor, including any that caused the model change,
		// receives the text.
		fireContentUpdated(m_content, null);
	}

	@Override
	public void fileRemoved() {
		fireControllerRemoved();
	}

	@Override
	public void modelUnloaded() {
		handleModelUnloaded();
	}

	public void setNewContent(String newContent, Object sender) {
		m_content = newContent;
		m_model.setContent(newContent);
		// The sender is passed as the exclusion so the editor that produced the text is not reset
		// to it.
		fireContentUpdated(newContent, sender);
	}

	@Override
	protected Tab createTab() {
		final TextEditor textEditor = new TextEditor(retrieveContentType());
		textEditor.addContentChangeListener(new ContentChangeListener<String>() {

			@Override
			public void contentChanged(String newContent) {
				FileController.this.setNewContent(newContent, textEditor);
			}
		});
    	return new EditorTab(this, textEditor, m_context);
	}

	@Override
	protected ControllerIcon getIconBase() {
		Icon icon16 = ScriptingUIDefines.s_fileIcon16;
		Icon icon24 = ScriptingUIDefines.s_fileIcon24;
		return new ControllerIcon(icon16, icon24);
	}

	protected void fireContentUpdated( final String newContent, final Object exclude) {
		UIThreadUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {
				// Casts assume every open tab is an EditorTab holding a TextEditor, as createTab
				// builds them; any other tab type would throw ClassCastException.
				for( Tab tab : m_openTabs.listAll()  ) {
					EditorTab fileTab = (EditorTab)tab;
					TextEditor editor = (TextEditor)fileTab.getEditorPanel();
					// Identity comparison: only the exact editor instance passed as sender is
					// skipped.
					if( exclude != editor )
						editor.setText(newContent);
				}	
			}
		});
	}

	/**
	 * The suffix test is case-sensitive, so "Main.java" maps to JAVA but "Main.JAVA" falls through
	 * to PLAIN.
	 */
	protected TextEditor.ContentType retrieveContentType() {
		String name = getName();
		if( name.endsWith(".java") )
			return TextEditor.ContentType.JAVA;
		if( name.endsWith(".xml") )
			return TextEditor.ContentType.XML;
		return TextEditor.ContentType.PLAIN;
	}
	
	public static FileController create(FileModel file, ProjectController project, ScriptingContext context) {
		if( file == null )
			throw new IllegalArgumentException("No file specified");
		if( context == null )
			throw new IllegalArgumentException("No context specified");
		
		FileController newController = new FileController(file, project, context);
		// The listener is attached before fireControllerLoaded, so the controller already receives
		// file events by the time others learn about it.
		file.addListener(newController);
		context.fireControllerLoaded(newController);
		return newController;
	}

}
