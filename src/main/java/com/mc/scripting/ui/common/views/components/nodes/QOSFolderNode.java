/*
 * An active folder node whose context menu is always empty, while keeping the project, context and
 * icon set-up of its parent.
 */
package com.mc.scripting.ui.common.views.components.nodes;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;

import javax.swing.JPopupMenu;

public class QOSFolderNode extends ActiveFolderNode {

    public QOSFolderNode(String folderName, String folderPath, ProjectController project, ScriptingContext context) {
        super(folderName, folderPath, project, context);
    }

    @Override
    public JPopupMenu getContextMenu() {
        // A new empty menu is returned on every call, so none of the folder actions appear for
        // this node.
        return new JPopupMenu();
    }
}
