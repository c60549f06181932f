package com.mc.scripting.ui.common.views.components;

import com.mc.common.resource.Messages;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.views.components.dialogs.SelectFolderDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * UI component which allows us to easily create prompts in which to select a folder.
 */
public class FolderSelector extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextField m_folderName;
    private final JButton m_clear;

    private final ListenerSupport<ActionListener> m_listeners =
            new ListenerSupport<ActionListener>("controller selector");

    private String m_selectedFolder = null;

    /**
     * Constructs a new folder selector.
     *
     * @param title Title used as tool tip of the browse button. Must not be <code>null</code>.
     * @param project Project in which to search for folders - must not be <code>null</code>.
     * @param rootFolderName The root folder name.
     * @param context Context with which to operate - must not be <code>null</code>.
     */
    public FolderSelector(final String title, ProjectController project, String rootFolderName,
            ScriptingContext context) {
        if (title == null) {
            throw new IllegalArgumentException("No title specified"); //$NON-NLS-1$
        }

        if (project == null) {
            throw new IllegalArgumentException("No project specified"); //$NON-NLS-1$
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified"); //$NON-NLS-1$
        }

        // For example a package path "a/b" and root name "scripts" gives "/src/a/b/scripts".
        String rootFolder = "/src/" + project.getModel().getPackagePath() + "/" + rootFolderName; //$NON-NLS-1$ //$NON-NLS-2$

        // Create the select folder dialog.
        final SelectFolderDialog selectDialog = new SelectFolderDialog(context, rootFolder);
        // Initialize the folders.
        selectDialog.initializeFolders(project.getModel(), rootFolder, 5 /*subfolderLevelsToShow*/);
        selectDialog.setTitle(Messages.MSG_COMPONENT_SELECT_FOLDER_2);

        m_folderName = new JTextField();
        m_folderName.setEditable(false); // must be selected from

        JButton browseButton = new JButton();
        browseButton.setText("..."); //$NON-NLS-1$
        browseButton.setToolTipText(title);
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectDialog.setSelectedFolder(m_selectedFolder);
                String selection = selectDialog.promptSelection();
                // A cancelled dialog returns null and keeps the old folder, but listeners are
                // still notified.
                if (selection != null) {
                    setSelectedFolder(selection);
                }
                fireControllerSelected();
            }
        });

        m_clear = new JButton();
        m_clear.setText("X"); //$NON-NLS-1$
        m_clear.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_8);
        m_clear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_folderName.setText(""); //$NON-NLS-1$
                // Clearing resets the folder to null, which is what getSelectedFolder returns when
                // nothing is selected.
                m_selectedFolder = null;
                fireControllerSelected();
            }
        });

        setLayout(new MigLayout("fillx", "0[]4[]2[]0", "0[]0")); //$NON-NLS-1$ //$NON-NLS-2$

        // The minimum width keeps long folder paths readable; hidemode 2 on the clear button lets
        // setAllowEmpty(false) hide it without leaving a gap.
        add(m_folderName, "wmin 250, growx"); //$NON-NLS-1$
        add(browseButton, "wmax 35"); //$NON-NLS-1$
        add(m_clear, "wmax 35, hidemode 2"); //$NON-NLS-1$
    }

    /**
     * Adds a listener to this selector. The listener is notified when a folder is selected. This happens when using
     * the 'browse' button or clearing the folder using the 'X' button.
     *
     * @param listener Listener to notify when a selection occurs - must not be <code>null</code>
     */
    public void addActionListener(ActionListener listener) {
        m_listeners.addListener(listener);
    }

    /**
     * Used to allow deselecting selected folder.
     *
     * @param allow Whether to allow empty selection by showing the clear button.
     */
    public void setAllowEmpty(boolean allow) {
        m_clear.setVisible(allow);
    }

    /**
     * Sets the selected folder.
     *
     * @param folder selection
     */
    public void setSelectedFolder(String folder) {
        m_folderName.setText(folder);
        m_selectedFolder = folder;
    }

    /**
     * Returns the selected folder.
     *
     * @return Folder selected or <code>null</code> if nothing selected.
     */
    public String getSelectedFolder() {
        return m_selectedFolder;
    }

    /**
     * Sets the enabled state of this component.
     *
     * @param enabled Whether enabled or not
     */
    @Override
    public void setEnabled(boolean enabled) {
        ComponentUtils.setEnabled(this, enabled);
    }

    /**
     * Fire selected event.
     */
    protected void fireControllerSelected() {
        m_listeners.fire(new ListenerSupport.FireOp<ActionListener>() {
            @Override
            public void fire(ActionListener listener) {
                listener.actionPerformed(new ActionEvent(FolderSelector.this, 0, "selected")); //$NON-NLS-1$
            }
        });
    }

}
