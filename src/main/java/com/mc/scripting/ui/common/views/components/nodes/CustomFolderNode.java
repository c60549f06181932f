/*
 * An active folder node for named project folders, which swaps in dedicated icons for known folder
 * names and builds its own context menu. Create-instance actions flagged addAtBottom are moved
 * below a separator at the end of the menu. The transaction folder gets no create-folder or
 * validate entries. Special folders get paste and versioning check-in, but no undo of checkouts.
 */
package com.mc.scripting.ui.common.views.components.nodes;

import com.mc.api.util.NameUtils;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CheckinFolder;
import com.mc.scripting.ui.common.actions.CopyFolder;
import com.mc.scripting.ui.common.actions.CreateFolder;
import com.mc.scripting.ui.common.actions.CutFolder;
import com.mc.scripting.ui.common.actions.PasteInstance;
import com.mc.scripting.ui.common.actions.PasteInstanceWithDependencies;
import com.mc.scripting.ui.common.actions.RemoveFolder;
import com.mc.scripting.ui.common.actions.RenameFolder;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.actions.UndoFolderCheckouts;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.validation.actions.ValidateFolder;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.project.tabs.ProjectExplorerPanel;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class CustomFolderNode extends ActiveFolderNode {

    public CustomFolderNode(String folderName, String folderPath, ProjectController project, ScriptingContext context) {
        super(folderName, folderPath, project, context);

        // The names are matched exactly and case-sensitively. These assignments overwrite the
        // icons the parent constructor chose from the same name, and an unmatched name keeps them.
        if (folderName.equals("monitor policies")) {
            m_openIcon = ScriptingUIDefines.s_monitorPolicyOpen;
            m_closedIcon = ScriptingUIDefines.s_monitorPolicyClosed;
        } else if (folderName.equals("transaction policies")) {
            m_openIcon = ScriptingUIDefines.s_transPoliciesOpen;
            m_closedIcon = ScriptingUIDefines.s_transPoliciesClosed;
        } else if (folderName.equals("monitors")) {
            m_openIcon = ScriptingUIDefines.s_monitorOpen;
            m_closedIcon = ScriptingUIDefines.s_monitorClosed;
        } else if (folderName.equals("alerts")) {
            m_openIcon = ScriptingUIDefines.s_alertsOpen;
            m_closedIcon = ScriptingUIDefines.s_alertsClosed;
        } else if (CommonUtils.isMAMMode()) {
            if (folderName.equals(NameUtils.getTransactionFolderName())) {
                m_openIcon = ScriptingUIDefines.s_transactionOpen;
                m_closedIcon = ScriptingUIDefines.s_transactionClosed;
            }
        } else if (folderName.equals("transactions")) {
            m_openIcon = ScriptingUIDefines.s_transactionOpen;
            m_closedIcon = ScriptingUIDefines.s_transactionClosed;
        }
    }

    @Override
    public JPopupMenu getContextMenu() {
        if (m_project == null || m_context == null) {
            return super.getContextMenu();
        }
        ProjectExplorerPanel parentTab = TreeUtils.retrieveParentTab(this);
        ScriptingClipboard.ClipboardState clipboardState = m_context.getClipboard().getClipboardState();
        JPopupMenu menu = new JPopupMenu();
        Collection<Action> actionsAtBottom = new ArrayList<>();
        // The split here is the reverse of the one inside getNewOptions: actions whose
        // addAtBottom() is true are held back. For example, if getNewOptions returns A (true), B
        // (not ScriptingActionBase) and C (false), the menu shows B and C at the top and A after
        // the final separator.
        for (Action action : getNewOptions()) {
            if (action instanceof ScriptingActionBase && ((ScriptingActionBase) action).addAtBottom()) {
                actionsAtBottom.add(action);
            } else {
                menu.add(action);
            }
        }
        // The transaction folder gets no create-folder, validate or separator. Its menu therefore
        // runs straight from the new-instance actions into check-in or paste.
        if (!NameUtils.getTransactionFolderName().equals(m_folderName)) {
            menu.add(new CreateFolder(this, m_project, m_context));
            menu.add(new ValidateFolder(getRelativePath(), m_project.getModel(), parentTab, m_context));
            menu.addSeparator();
        }

        if (m_project.getModel().getVersioning().isVersioned()) {
            menu.add(new CheckinFolder(getRelativePath(), m_project.getModel(), m_context));
        }

        if (isRegularFolder(m_folderName)) {
            menu.add(new CutFolder(getRelativePath(), m_folderName, m_project.getModel(), m_context));
            menu.add(new CopyFolder(getRelativePath(), m_folderName, m_project.getModel(), m_context));
        }
        menu.add(new PasteInstance(clipboardState, getDirectory(), m_project.getModel(), m_context));

        if (isCrossProjectPaste(clipboardState, m_project.getModel())) {
            menu.add(new PasteInstanceWithDependencies(clipboardState, getDirectory(), m_project.getModel(), m_context));
        }

        // Unlike the parent menu, there is no else branch here, so special folders are not offered
        // undo of checkouts.
        if (isRegularFolder(m_folderName)) {
            menu.add(new RenameFolder(this, m_project.getModel(), m_context));
            if (m_project.getModel().getVersioning().isVersioned()) {
                menu.add(new UndoFolderCheckouts(getRelativePath(), m_project.getModel(), m_context));
            }
            menu.add(new RemoveFolder(this, m_project.getModel(), m_context));
        }
        // The separator is added only when there is at least one bottom action, so a menu without
        // them does not end in a stray separator.
        if (actionsAtBottom != null && !actionsAtBottom.isEmpty()) {
            menu.add(new JSeparator());
            for (Action action : actionsAtBottom) {
                menu.add(action);
            }
        }
        return menu;
    }
}
