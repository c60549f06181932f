/*
 * Shows two Java text editors, a collapsible imports editor above a main code editor, and reports
 * any edit to either as a new JavaCodeParts built from both editors' current text. setCodeParts
 * loads the two sections. A link below the imports editor shows or hides it and relabels itself to
 * match. The imports editor starts hidden, and the edit menu is built from the main code editor
 * only.
 */
package com.mc.scripting.ui.automation.views.components.editors;

import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.common.views.components.text.TextEditor;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.menus.EditMenuModel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

import net.miginfocom.swing.MigLayout;

/**
 * Displays Advanced state in a Java Editor
 *
 */
public class AdvancedJavaEditor extends EditorBase<JavaCodeParts> {
	private static final long serialVersionUID = 1L;
	
	private final TextEditor m_importsEditor;
	private final TextEditor m_mainCode;
	private final LinkLabel m_toggleImportsLink;
	
	

	/**
	 * Constructor
	 */
	public AdvancedJavaEditor() {
		// One listener serves both editors, so a change in either fires the full pair; it reads
		// the editor fields only when it runs, which is why it can be created before they are
		// assigned.
		ContentChangeListener<String> contentChangeListener = new ContentChangeListener<String>() {
			@Override
			public void contentChanged(String newContent) {
				fireContentChanged(new JavaCodeParts(m_importsEditor.getText(), m_mainCode.getText()));
			}
		};

		// Imports Editor
		m_importsEditor = new TextEditor(TextEditor.ContentType.JAVA);
		m_importsEditor.addContentChangeListener(contentChangeListener);
		m_importsEditor.setVisible(false);
		
		// Main Code Editor
		m_mainCode = new TextEditor(TextEditor.ContentType.JAVA);
		m_mainCode.addContentChangeListener(contentChangeListener);
		
		// Link to show/hide top imports editor panel
		m_toggleImportsLink = new LinkLabel();
		m_toggleImportsLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggleImportsPanel();
			}
		});
		updateLinkLabel();

		// Compose 
		setLayout(new MigLayout("fill", "0[]0", "0[]2[]4[]0"));
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
		// The imports editor has a fixed height of 120 pixels, and hidemode 2 lets it take no
		// space while hidden so the main editor can grow into that room; the row constraints leave
		// 2 pixels below the imports row and 4 below the link.
		add(m_importsEditor, "growx, h 120!, hidemode 2, wrap");
		add(m_toggleImportsLink, "align right, gapright 2, wrap");
		add(m_mainCode, "grow");
	}

	/**
	 * Fill editors
	 * @param codeParts
	 */
	public void setCodeParts(JavaCodeParts codeParts) {
		// Null is rejected rather than treated as a request to clear both editors.
		if (codeParts == null) {
			throw new IllegalArgumentException("No code parts specified");
		}

		m_importsEditor.setText(codeParts.getImports());
		m_mainCode.setText(codeParts.getMainCode());
	}
	
	/**
	 * Show/hide top editor panel
	 */
	private void toggleImportsPanel() {
		m_importsEditor.setVisible(!m_importsEditor.isVisible());
		updateLinkLabel();
	}
	
	/** Update Show/hide top editor panel link label */
	private void updateLinkLabel() {
		m_toggleImportsLink.setText(m_importsEditor.isVisible() ? "Hide imports" : "Show imports");
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// The link is enabled whatever readOnly is, so imports can still be shown or hidden while
		// the code is only being viewed.
		m_toggleImportsLink.setEnabled(true);
	}

	public void buildEditMenu(EditMenuModel editMenuModel) {
		m_mainCode.buildEditMenu(editMenuModel);
	}	
}
