/*
 * Shows a modal dialog in which the user picks one or more resource categories from a tree of
 * resource folders. It builds its own ResourceManager limited to folders and a select-only
 * navigation tree whose selection model uses the requested mode, and it registers itself as the
 * manager's selection listener. Each selection change goes through onSelection, which enables the
 * select button only when every selected object is a category wrapper. The select button clears
 * the cancelled flag before closing; callers read isCancelled and getSelections once the dialog is
 * gone.
 */
package com.mc.classic.script.editor.dos.component.resource.dialog;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.NavigationResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperSelectionListener;
import com.mc.common.Objectvector;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class ResourceCategorySelectDialog extends DialogBase implements ObjectWrapperSelectionListener {
    /**
     * True only when the latest selection holds nothing but category wrappers; getSelections
     * returns no objects while it is false.
     */
    boolean m_validSelections;
    /**
     * Starts true and is cleared only by the select button, so closing the dialog any other way
     * reads as cancelled.
     */
    boolean m_cancelled;
    Object[] m_selectedObjects;
    ResourceManager m_resourceManagerForCategory;
    NavigationResourceTree m_navigationTree;
    JButton m_selectButton;
    JButton m_cancelButton;

    public ResourceCategorySelectDialog(MainFrame mainFrame, String title, String addButtonText, int treeSelectionModel) {
        super(mainFrame, title, true);

        m_validSelections = false;
        m_cancelled = true;
        m_selectButton = new JButton(Messages.MSG_COMPONENT_SELECT_2);
        // The caller's text replaces the default select label on the button.
        m_selectButton.setText(addButtonText);
        m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_27);
        initialize(mainFrame, treeSelectionModel);
    }

    private void initialize(MainFrame mainFrame, int treeSelectionModel) {
        setPreferredSize(new Dimension(300, 250));
        setMinimumSize(new Dimension(200, 100));

        // The dialog gets its own manager instance, so its tree is filled and listened to
        // separately from any other resource tree.
        m_resourceManagerForCategory = new ResourceManager(mainFrame, mainFrame.getDataAccess());
        //-- show all resource folders
        m_resourceManagerForCategory.setResourceType(ResourceID.FOLDER);

        // The last argument is true for the contiguous and discontiguous modes, so only the
        // single-selection mode builds the tree without multi-selection.
        m_navigationTree = new NavigationResourceTree(mainFrame, m_resourceManagerForCategory, this, NavigationResourceTree.Type.SELECT_ONLY,
                (treeSelectionModel == TreeSelectionModel.CONTIGUOUS_TREE_SELECTION ||
	          	 treeSelectionModel == TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION)
        );
        m_navigationTree.setBackground(UIDefines.COLOR_TREE_BACKGROUND);
        
        // The requested mode is applied through a new selection model that replaces the tree's
        // own.
        TreeSelectionModel model = new DefaultTreeSelectionModel(); 
        model.setSelectionMode(treeSelectionModel);
        m_navigationTree.setSelectionModel(model);
        
        //-- clear the renderer backgrounds so the tree background shows through
        ((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackground(null);
        ((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackgroundNonSelectionColor(null);
        
        m_resourceManagerForCategory.initializeTree();
        m_resourceManagerForCategory.addSelectionListener(this);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // setup scrollpanes
        JScrollPane treeScrollPane = new JScrollPane(m_navigationTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        treeScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0) );

        // setup buttons
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 10));
        // The select button starts disabled and is enabled only when onSelection sees a valid
        // selection.
        m_selectButton.setEnabled(false);
        buttonsPanel.add(m_selectButton);
        buttonsPanel.add(m_cancelButton);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
        bottomPanel.add(new JSeparator(JSeparator.HORIZONTAL) );
        bottomPanel.add(buttonsPanel);

        contentPane.add(treeScrollPane, BorderLayout.CENTER);
        contentPane.add(bottomPanel, BorderLayout.SOUTH);

        // Pressing select marks the dialog as not cancelled before disposing it, so the selection
        // is kept for getSelections.
        m_selectButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_cancelled = false;
                    dispose();
                }
            } );

        m_cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            } );

        pack();
        centerInParent();
    }

    public void setVisible(boolean isVisible) {
        // Centring again before each showing places the dialog over its parent's current position,
        // not the one it had at construction.
        if (isVisible) centerInParent();
        super.setVisible(isVisible);
    }

    public void onSelection(Objectvector objectvector) {
        m_validSelections = true;
        // For example, selecting two category wrappers keeps the flag true, while adding any other
        // node clears it and disables the button; an empty selection runs no checks and leaves the
        // flag true.
        m_selectedObjects = objectvector.values();
        for (int i = 0; i < m_selectedObjects.length; i++) {
            if (!isValidSelection(m_selectedObjects[i])) {
                m_validSelections = false;
                break;
            }
        }
        m_selectButton.setEnabled(m_validSelections);
    }

    public Object[] getSelections() {
        // An invalid selection gives an empty array rather than null, so callers can loop over the
        // result without a null check.
        return m_validSelections ? m_selectedObjects : new Object[0];
    }

    public boolean isCancelled() {
        return m_cancelled;
    }

    private boolean isValidSelection(Object object) {
        // Only ResourceCategoryWrapper instances count as valid; any other node type is rejected.
        if (object instanceof ResourceCategoryWrapper)
            return true;

        return false;
    }
}
