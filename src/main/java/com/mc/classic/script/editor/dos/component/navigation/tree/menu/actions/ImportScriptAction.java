/*
 * Menu action that asks the user for an XML script file and hands it to ImportScript, which
 * imports it into the macro resource bundle the action was built for. The main frame is the parent
 * of both the chooser and the importer.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.menu.actions;

import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.panel.model.ImportScript;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.ui.util.FileChooserFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Imports an exported script file into the macro resource, as a new implementation of it.
 */
public class ImportScriptAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final ResourceBundleWrapper m_resourceBundleWrapper;
    private final ScriptManager m_scriptManager;

    public ImportScriptAction(ResourceBundleWrapper resourceBundleWrapper, ScriptManager scriptManager) {
        super("Import Macro Script");
        m_resourceBundleWrapper = resourceBundleWrapper;
        m_scriptManager = scriptManager;
    }

    public ScriptManager getScriptManager() {
        return m_scriptManager;
    }

    public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileChooserFileFilter("Script Files", new String[] {"xml"}));
        // If the user cancels or closes the chooser, or it reports an error, the action returns
        // without importing; only an approved selection goes on.
        if (chooser.showOpenDialog(m_resourceBundleWrapper.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The bundle wrapper is passed both when the importer is created and again when it runs.
        ImportScript importer = new ImportScript(file, m_resourceBundleWrapper, m_resourceBundleWrapper.getMainFrame());
        importer.importScript(m_resourceBundleWrapper);
    }
}
