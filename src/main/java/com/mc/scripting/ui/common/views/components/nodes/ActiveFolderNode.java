/*
 * A folder node tied to a project and a scripting context, which builds the folder's right-click
 * menu from the project's versioning state and the shared clipboard. getContextMenu puts the
 * create-instance actions from getNewOptions first, then folder actions. Special folder names,
 * those listed in NameUtils.SPECIAL_FOLDER_NAMES, get no cut, copy, rename or remove. getDirectory
 * turns the tree path into a directory of the project's AFS project and is used as the paste
 * target. isCrossProjectPaste decides whether the paste-with-dependencies entry is offered.
 */
package com.mc.scripting.ui.common.views.components.nodes;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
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
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.validation.actions.ValidateFolder;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.common.utils.CreateInstanceProvider;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.project.tabs.ProjectExplorerPanel;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class ActiveFolderNode extends FolderNode {

    protected final ProjectController m_project;
    protected final ScriptingContext m_context;

    public ActiveFolderNode(String folderName, String folderPath, ProjectController project, ScriptingContext context) {
        super(folderName, folderPath);

        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_project = project;
        m_context = context;

        // The icons are chosen from the folder name at construction. A later setFolderName does
        // not update them.
        m_openIcon = retrieveIcon(folderName, true);
        m_closedIcon = retrieveIcon(folderName, false);
    }

    @Override
    public JPopupMenu getContextMenu() {
        if (m_project == null || m_context == null) {
            return super.getContextMenu();
        }
        ProjectExplorerPanel parentTab = TreeUtils.retrieveParentTab(this);
        // The clipboard state is read once and given to both paste actions, so they act on the
        // same snapshot.
        ScriptingClipboard.ClipboardState clipboardState = m_context.getClipboard().getClipboardState();

        JPopupMenu menu = new JPopupMenu();

        for (Action action : getNewOptions()) {
            menu.add(action);
        }

        menu.add(new CreateFolder(this, m_project, m_context));
        menu.add(new ValidateFolder(getRelativePath(), m_project.getModel(), parentTab, m_context));
        menu.addSeparator();

        // Check-in, and below it undo of checkouts, are offered only while the project's model
        // reports versioning on.
        if (m_project.getModel().getVersioning().isVersioned()) {
            menu.add(new CheckinFolder(getRelativePath(), m_project.getModel(), m_context));
        }
        // Special folders must keep their name and place, so they are kept out of the cut, copy,
        // rename and remove actions.
        if (isRegularFolder(m_folderName)) {
            menu.add(new CutFolder(getRelativePath(), m_folderName, m_project.getModel(), m_context));
            menu.add(new CopyFolder(getRelativePath(), m_folderName, m_project.getModel(), m_context));
        }
        menu.add(new PasteInstance(clipboardState, getDirectory(), m_project.getModel(), m_context));

        // The dependency-aware paste is added only when some clipboard content comes from another
        // project model. A same-project paste gets just the plain paste.
        if (isCrossProjectPaste(clipboardState, m_project.getModel())) {
            menu.add(new PasteInstanceWithDependencies(clipboardState, getDirectory(), m_project.getModel(), m_context));
        }

        if (isRegularFolder(m_folderName)) {
            menu.add(new RenameFolder(this, m_project.getModel(), m_context));

            if (m_project.getModel().getVersioning().isVersioned()) {
                menu.add(new UndoFolderCheckouts(getRelativePath(), m_project.getModel(), m_context));
            }

            menu.add(new RemoveFolder(this, m_project.getModel(), m_context));
        } else {
            if (m_project.getModel().getVersioning().isVersioned()) {
                menu.add(new UndoFolderCheckouts(getRelativePath(), m_project.getModel(), m_context));
            }
        }
        return menu;
    }

    public ProjectController getProject() {
        return m_project;
    }

    /**
     * Gathers create-instance actions from every provider that accepts this folder's directory and
     * renames them in place. Actions whose addNewPrefix() is true get the new-component message
     * prepended to their name. Actions that are ScriptingActionBase with addAtBottom() false are
     * held back and added after all others. Actions that are not ScriptingActionBase stay in the
     * first group. Provider order is kept within each group.
     */
    public Collection<Action> getNewOptions() {

        TabManager tabManager = getParentTabManager();

        Collection<Action> result = new ArrayList<>();

        Collection<Action> resultsAtBottom = new ArrayList<>();

        for (CreateInstanceProvider provider : ControllerRetrievalUtils.retrieveCreateInstanceProviders()) {
            // getDirectory is computed again for each provider, and again for the action lookup.
            if (provider.canProvideFor(this.getDirectory())) {
                for (Action newAction : provider.retrieveCreateInstanceActions(this.getDirectory(), m_project.getModel(), tabManager, m_context)) {
                    if (newAction instanceof ScriptingActionBase && ((ScriptingActionBase) newAction).addNewPrefix()) {
                        newAction.putValue(Action.NAME, Messages.MSG_COMPONENT_NEW + " " + newAction.getValue(Action.NAME));
                    } else {
                        newAction.putValue(Action.NAME, newAction.getValue(Action.NAME));
                    }

                    if (newAction instanceof ScriptingActionBase && !((ScriptingActionBase) newAction).addAtBottom()) {
                        resultsAtBottom.add(newAction);
                    } else {
                        result.add(newAction);
                    }
                }
            }
        }

        if (!resultsAtBottom.isEmpty()) {
            result.addAll(resultsAtBottom);
        }

        return result;
    }

    /**
     * In MAM mode a path ending in the transaction folder name is rewritten to use "transactions"
     * before the lookup. String.replace changes every occurrence in the path, not only the
     * trailing one. Outside MAM mode the relative path is looked up unchanged.
     */
    public AFSDirectory getDirectory() {
        ProjectModel project = m_project.getModel();
        AFSProject afsProject = project.getAFSProject();
        if (!CommonUtils.isMAMMode()) {
            return afsProject.findDirectory(this.getRelativePath());
        }
        String relativePath = this.getRelativePath();
        if (relativePath.endsWith(NameUtils.getTransactionFolderName())) {
            relativePath = relativePath.replace(NameUtils.getTransactionFolderName(), "transactions");
        }
        return  afsProject.findDirectory(relativePath);
    }

    /**
     * The match is exact and case-sensitive, so a name differing only in case counts as regular.
     */
    public static boolean isRegularFolder(String folderName) {
        for (String specialFolder : NameUtils.SPECIAL_FOLDER_NAMES) {
            if (folderName.equals(specialFolder)) {
                return false;
            }
        }
        return true;
    }

    private Icon retrieveIcon(String folderName, boolean isOpen) {
        return getFolderIcon(folderName, isOpen);
    }

    /**
     * Project models are compared by reference. The result is true if path entries were copied
     * from a different project, or if any clipboard controller's model belongs to one. An empty
     * clipboard gives false.
     */
    protected boolean isCrossProjectPaste(ScriptingClipboard.ClipboardState clipboardState, ProjectModel destinationProject) {
        if (!clipboardState.getPaths().isEmpty() && clipboardState.getPathsProject() != destinationProject) {
            return true;
        }
        if(!clipboardState.getControllers().isEmpty()){
            for (ScriptingController<?> controller : clipboardState.getControllers()) {
                if (controller.getModel().getProject() != destinationProject) {
                    return true;
                }
            }
        }

        return false;
    }
}
