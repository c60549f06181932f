/*
 * Edits the outgoing branches of a Branch element: a toolbar and a single-column table list the
 * branches, and selecting a row shows that branch's condition panel below it. Condition panels are
 * built on first selection and cached per BranchObject in m_panels, so a later selection of the
 * same branch reuses its panel until the branch is removed here. Add, remove, rename and reorder
 * actions change the element model first, then reload the table from m_model.getElementBranches()
 * and fire change and save notifications. Changes from elsewhere arrive through
 * doUpdateViewFromObject, which reloads the table on structural changes and forwards the update to
 * every cached panel.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchCondition;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.Branch;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.script.IBranchLink;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.ScriptPanelUIDefines;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.branch.BranchConditionPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.branch.BranchTableModel;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.scripting.ui.common.views.components.tables.selector_table.SelectorTableCellRenderer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * Implements AdvancedPageBuilder so the advanced page can show options for the selected branch,
 * delegating to its panel when that panel is itself an AdvancedPageBuilder.
 */
public class BranchPage extends ElementInstancePageBase<Branch> implements AdvancedPageBuilder {
    private static final long serialVersionUID = 1L;

    private final JTable m_branchTable;

    private final BranchTableModel m_branchTableModel;

    /**
     * Holds a single CENTER child, either the selected branch's condition panel or
     * m_noBranchSelectedPanel, swapped by handleBranchSelected and handleSelectedCleared.
     */
    private final JPanel m_activeBranchPanel;

    private final JPanel m_noBranchSelectedPanel;

    /**
     * Entries are removed and cleaned up only in cleanBranchPanels, called when a branch is
     * removed through this page; a DISCARD reload leaves them in place.
     */
    private final Map<BranchObject, BranchConditionPanel> m_panels = new HashMap<>();

    /**
     * Kept as a field because the selection listener enables it and handleRemoveButtonVisibility
     * shows or hides it.
     */
    private final ToolbarButton m_removeButton;

    /**
     * Row of the branch whose panel was last shown, or -1; the selection listener and
     * stopAllEditing use it to end editing in that panel, and it is reset when rows shift so an
     * index that now points at another branch is not used.
     */
    private int prevSelectedPanel = -1;

    public BranchPage(Branch element, ScriptViewModel model) {
        super(element, model);
        m_branchTableModel = new BranchTableModel(this);
        m_branchTable = new JTable(m_branchTableModel);
        m_branchTable.setRowHeight(25);
        m_branchTable.setTableHeader(null);
        m_branchTable.setShowVerticalLines(false);
        m_branchTable.setDefaultRenderer(Object.class, new SelectorTableCellRenderer());
        m_branchTable.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                // The typed character is compared with the Delete key code; removal by key needs
                // an editable page and at least two rows, so the last branch cannot be deleted
                // this way.
                if ((e.getKeyChar() == KeyEvent.VK_DELETE) && !isReadOnly() && (m_branchTableModel.getRowCount() > 1)) {
                    final int selectedRow = m_branchTable.getSelectedRow();
                    if (selectedRow >= 0) {
                        final BranchObject branch = m_branchTableModel.retrieveBranch(selectedRow);
                        handleRemoveBranch(branch);
                    }
                    // Consumed whenever the delete rule matched, even with no selected row.
                    e.consume();
                }
            }
        });

        final ToolbarButton addButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Add Branch");
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleAddBranch();
            }
        });

        m_removeButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Remove");
        // Starts disabled; the selection listener enables it once a row is selected on an editable
        // page.
        m_removeButton.setEnabled(false);
        m_removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                final int selectedRow = m_branchTable.getSelectedRow();
                if (selectedRow >= 0) {
                    final BranchObject branch = m_branchTableModel.retrieveBranch(selectedRow);
                    handleRemoveBranch(branch);
                }
                // Cleared so the next selection event does not stop editing on the panel at the
                // old row, which after removal may hold another branch or be out of range.
                prevSelectedPanel = -1;
            }
        });

        final ToolbarButton moveUpButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, ScriptPanelUIDefines.s_collapseUpIcon16);
        moveUpButton.setEnabled(false);
        moveUpButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                final int selectedRow = m_branchTable.getSelectedRow();
                // Row 0 has nothing above it, so the move is skipped there.
                if (selectedRow > 0) {
                    handleMoveUp(selectedRow);
                }
            }
        });

        final ToolbarButton moveDownButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, ScriptPanelUIDefines.s_collapseDownIcon16);
        moveDownButton.setEnabled(false);
        moveDownButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                final int selectedRow = m_branchTable.getSelectedRow();
                // No row check here; the button is enabled only when a row other than the last is
                // selected.
                handleMoveDown(selectedRow);
            }
        });

        // Edit cell on double click instead of single click
        final BranchNameEditor cellEditor = new BranchNameEditor(new JButton(), m_branchTable, 0, m_model);
        cellEditor.setClickCountToStart(2);
        // On commit the model renames the branch from the editor's old name to its new one, then
        // fires RENAME_BRANCH with this page as source; doUpdateViewFromObject returns early for
        // changes whose source is this page.
        cellEditor.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent changeEvent) {
                // rename
                m_model.renameBranch(cellEditor.newBranch.getName(), cellEditor.oldBranch.getName());
                m_scriptModel.fireElementBranchChanged(m_model, ElementInstanceChangeListener.ChangeType.RENAME_BRANCH, BranchPage.this, cellEditor.oldBranch, cellEditor.newBranch);
            }

            @Override
            public void editingCanceled(ChangeEvent changeEvent) {
                // Do nothing
            }
        });
        m_branchTable.getColumnModel().getColumn(0).setCellEditor(cellEditor);

        m_branchTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @SuppressWarnings("synthetic-access")
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Button states follow the selection, e.g. with three branches and row 2 selected,
                // remove and move up are enabled but move down is not, since 2 < 3 - 1 is false.
                final int selectedRow = m_branchTable.getSelectedRow();
                final boolean isRowSelected = selectedRow != -1;
                m_removeButton.setEnabled(isRowSelected && !m_isReadOnly);
                moveUpButton.setEnabled(isRowSelected && !m_isReadOnly && (selectedRow > 0));
                moveDownButton.setEnabled(isRowSelected && !m_isReadOnly && (selectedRow < m_model.getElementBranches().length - 1));
                if (isRowSelected) {
                    // The bound check guards against a stored index left from a longer table
                    // before the old panel's editing is stopped and the new panel replaces it.
                    if ((prevSelectedPanel >= 0) && (prevSelectedPanel < m_branchTable.getRowCount())) {
                        BranchObject oldBranch = m_branchTableModel.retrieveBranch(prevSelectedPanel);
                        if (oldBranch != null) {
                            BranchConditionPanel panel = m_panels.get(oldBranch);
                            if (panel != null) {
                                panel.stopEditing();
                            }
                        }
                    }

                    if (m_branchTable.getSelectedRow() >= 0) {
                        handleBranchSelected(m_branchTableModel.retrieveBranch(m_branchTable.getSelectedRow()));
                    }
                    // Remembered so the next selection change can stop editing in this branch's
                    // panel.
                    prevSelectedPanel = m_branchTable.getSelectedRow();
                } else {
                    handleSelectedCleared();
                }
            }
        });

        m_branchTable.getModel().addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                // Any table change, including a full reload, re-evaluates whether the remove
                // button may be shown.
                handleRemoveButtonVisibility();
            }
        });

        final JScrollPane tableWrapper = new JScrollPane(m_branchTable);
        ComponentUtils.removeBorder(tableWrapper);
        ComponentUtils.makeWhite(tableWrapper);
        ComponentUtils.makeWhite(tableWrapper.getViewport());
        // No top edge, so the table joins the toolbar's own bottom border without a double line.
        tableWrapper.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Color.lightGray));

        // Column constraints put add and remove at the left and push move up and move down to the
        // right edge.
        final ToolbarPanel toolbarPanel = new ToolbarPanel(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
        toolbarPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        toolbarPanel.add(addButton);
        toolbarPanel.add(m_removeButton);
        toolbarPanel.add(moveUpButton);
        toolbarPanel.add(moveDownButton);

        m_noBranchSelectedPanel = new JPanel(new MigLayout("fill", "0[center]0", "0[]0"));
        ComponentUtils.makeWhite(m_noBranchSelectedPanel);
        m_noBranchSelectedPanel.add(l("<html>Click on a branch name to view its details."));

        m_activeBranchPanel = new JPanel(new BorderLayout());

        // Rows are the toolbar at a fixed 25 pixels, the table at 20% and the detail panel at 69%
        // of the height.
        setLayout(new MigLayout("fill", "9[]9", "9[]0[]11[]9"));
        add(toolbarPanel, "growx, h 25!, wrap");
        add(tableWrapper, "growx, h 20%, wrap");
        add(m_activeBranchPanel, "grow, h 69%");

        setPreferredSize(new Dimension(400, 400));
    }

    /**
     * Hidden with one row or none, matching the rule in handleRemoveBranch that at least two
     * branches must exist to remove one.
     */
    protected void handleRemoveButtonVisibility() {
        int rowCount = m_branchTable.getModel().getRowCount();
        m_removeButton.setVisible(rowCount > 1 ? true : false);
    }

    @Override
    public void initialize() {
        // The whole reload is bracketed by initializationStarted and initializationDone on the
        // script model.
        m_scriptModel.initializationStarted(this);
        super.initialize();
        // The detail area is cleared before the reload so it never shows a panel for a branch that
        // is gone.
        handleSelectedCleared();
        m_branchTableModel.setBranches(m_model.getElementBranches());
        final int rowCount = m_branchTable.getRowCount();
        // rowCount was read before this call, so an empty element gets a default branch, and
        // handleAddBranch selects that new row itself.
        if (rowCount == 0) {
            handleAddBranch();
        }
        handleRemoveButtonVisibility();
        // Only reached for elements that already had branches; the first one is selected, which
        // shows its panel through the selection listener.
        if (rowCount > 0) {
            m_branchTable.getSelectionModel().setSelectionInterval(0, 0);
        }
        m_scriptModel.initializationDone(this);
    }

    @Override
    public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
        page.addFields(m_model);
        final int selectedRow = m_branchTable.getSelectedRow();
        if (selectedRow >= 0) {
            final BranchObject branch = m_branchTableModel.retrieveBranch(selectedRow);
            final BranchConditionPanel panel = m_panels.get(branch);
            // A missing panel gives null, which fails instanceof, so nothing is added for it.
            if (panel instanceof AdvancedPageBuilder) {
                ((AdvancedPageBuilder) panel).populateAdvancedPage(page);
            }
        } else {
            page.setCaption("Select a branch to view its advanced options");
        }
    }

    @Override
    public void stopAllEditing() {
        if (m_branchTable.getColumnModel().getColumn(0).getCellEditor() != null) {
            m_branchTable.getColumnModel().getColumn(0).getCellEditor().stopCellEditing();
        }
        if ((prevSelectedPanel < m_branchTableModel.getRowCount()) && (prevSelectedPanel >= 0)) {
            BranchObject oldBranch = m_branchTableModel.retrieveBranch(prevSelectedPanel);
            if (oldBranch != null) {
                BranchConditionPanel panel = m_panels.get(oldBranch);
                if (panel != null) {
                    panel.stopEditing();
                }
            }
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        // Only cached panels are updated here; a panel built later gets the flag in
        // handleBranchSelected.
        for (final BranchConditionPanel branchPanel : m_panels.values()) {
            ComponentUtils.setReadOnly(branchPanel, readOnly);
        }
    }

    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        // DISCARD always rebuilds through initialize, even when this page is the source.
        if (changeType == ElementInstanceChangeListener.ChangeType.DISCARD) {
            initialize();
            return;
        }
        if (source == BranchPage.this) {
            return;
        }
        // Any rename in progress is cancelled rather than committed, since the branches may have
        // changed under it.
        if (m_branchTable.getColumnModel().getColumn(0).getCellEditor() != null) {
            m_branchTable.getColumnModel().getColumn(0).getCellEditor().cancelCellEditing();
        }
        // The table is reloaded and the same row index reselected when it still exists, e.g. with
        // row 2 selected and only two rows left, 2 is not less than 2 and no row is reselected.
        if (changeType == ElementInstanceChangeListener.ChangeType.STRUCTURE) {
            final int selectedRow = m_branchTable.getSelectedRow();
            m_branchTableModel.setBranches(m_model.getElementBranches());
            if (m_branchTable.getRowCount() > selectedRow) {
                prevSelectedPanel = -1;
                m_branchTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
            }
        }
        // Every cached panel is updated, including those not currently shown.
        for (final Component branchPanel : m_panels.values()) {
            if (branchPanel instanceof BranchConditionPanel) {
                ((BranchConditionPanel) branchPanel).updateViewFromObject(source);
            } else {
                throw new IllegalArgumentException("Unknown branch panel: " + branchPanel);
            }
        }
    }

    /**
     * Adds a branch with a unique default name, reloads the table, selects and scrolls to the new
     * row, which shows its panel, then saves.
     */
    protected void handleAddBranch() {
        final BranchCondition newBranch = m_model.growBranchCondition(pickNewBranchName());
        newBranch.setSingleValue(false);
        m_branchTableModel.setBranches(m_model.getElementBranches());
        fireElementMetadataChanged();
        // The row is looked up after the reload because the model decides where the new branch
        // goes.
        final int row = m_branchTableModel.retrieveBranchRow(newBranch);
        m_branchTable.getSelectionModel().setSelectionInterval(row, row);
        final Rectangle rect = m_branchTable.getCellRect(row, 0, true);
        if (rect != null) {
            m_branchTable.scrollRectToVisible(rect);
        }
        fireElementSave();
    }

    private void handleRemoveBranch(BranchObject branch) {
        // Repeats the two-branch minimum for every caller, since the remove button only checks
        // that a row is selected.
        if (m_branchTableModel.getRowCount() > 1) {
            m_model.removeBranch(branch);
            // The cached panel is cleaned up before the reload so the map holds no panel for a
            // removed branch.
            cleanBranchPanels(branch);
            m_branchTableModel.setBranches(m_model.getElementBranches());
            fireElementMetadataChanged();
            fireElementSave();
        }
    }

    private void cleanBranchPanels(BranchObject branch) {
        final Component panel = m_panels.remove(branch);
        ComponentUtils.cleanup(panel);
    }

    /**
     * Reorders the branch in the model, reloads the table and fires STRUCTURE, then reselects the
     * branch at whatever row it now occupies before saving.
     */
    private void handleMoveUp(int selectedRow) {
        final BranchObject branch = m_branchTableModel.retrieveBranch(selectedRow);
        m_model.moveBranchDown(branch);
        m_branchTableModel.setBranches(m_model.getElementBranches());
        fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.STRUCTURE);
        final int row = m_branchTableModel.retrieveBranchRow(branch);
        m_branchTable.getSelectionModel().setSelectionInterval(row, row);
        fireElementSave();
    }

    /**
     * Same steps as handleMoveUp with the opposite model call; the selection follows the branch to
     * its new row.
     */
    private void handleMoveDown(int selectedRow) {
        final BranchObject branch = m_branchTableModel.retrieveBranch(selectedRow);
        m_model.moveBranchUp(branch);
        m_branchTableModel.setBranches(m_model.getElementBranches());
        fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.STRUCTURE);
        final int row = m_branchTableModel.retrieveBranchRow(branch);
        m_branchTable.getSelectionModel().setSelectionInterval(row, row);
        fireElementSave();
    }

    private void handleSelectedCleared() {
        m_activeBranchPanel.removeAll();
        m_activeBranchPanel.add(m_noBranchSelectedPanel, BorderLayout.CENTER);
        // The refresh is queued so the swapped child is laid out and repainted.
        UIThreadUtils.refreshLater(BranchPage.this);
    }

    private void handleBranchSelected(BranchObject branch) {
        // Copied to a final local so the anonymous Runnable can capture it.
        final BranchObject branch2 = branch;
        UIThreadUtils.runInUIThread(new Runnable() {

            @Override
            @SuppressWarnings("synthetic-access")
            public void run() {
                // Panels are created on first selection, with the page's current read-only flag
                // applied before caching.
                BranchConditionPanel branchPanel = m_panels.get(branch2);
                if (branchPanel == null) {
                    branchPanel = createBranchPanel(branch2);
                    ComponentUtils.setReadOnly(branchPanel, m_isReadOnly);
                    m_panels.put(branch2, branchPanel);
                }

                m_activeBranchPanel.removeAll();
                m_activeBranchPanel.add(branchPanel, BorderLayout.CENTER);
                // Rebuilds the advanced page so populateAdvancedPage reflects the newly selected
                // branch.
                reinitializeAdvancedPage();

                UIThreadUtils.refreshLater(BranchPage.this);
            }
        });
    }

    private BranchConditionPanel createBranchPanel(BranchObject branch) {
        // Only BranchCondition branches get a panel; any other type throws.
        if (branch instanceof BranchCondition) {
            final BranchCondition branchCondition = (BranchCondition) branch;
            final BranchConditionPanel panel = new BranchConditionPanel(branchCondition, m_model, m_scriptModel);
            panel.initialize();
            // A null source fills the panel from the model right after initialize.
            panel.updateViewFromObject(null);
            return panel;
        }
        throw new IllegalArgumentException("Unknown branch type: " + branch);
    }

    /**
     * Tries the plain default name, then numbered ones from 2 upward, e.g. if the plain name and
     * number 2 exist it returns "If condition 3 is true".
     */
    private String pickNewBranchName() {
        int number = 1;
        String proposedName = "If condition is true";
        while (branchExists(proposedName)) {
            number += 1;
            proposedName = NLS.bind("If condition {0} is true", Integer.valueOf(number));
        }
        return proposedName;
    }

    private boolean branchExists(String proposedName) {
        // Linear scan with exact, case-sensitive name comparison, casting each link to
        // BranchObject.
        for (final IBranchLink branch : m_model.getElementBranches()) {
            if (proposedName.equals(((BranchObject) branch).getName())) {
                return true;
            }
        }
        return false;
    }

}
