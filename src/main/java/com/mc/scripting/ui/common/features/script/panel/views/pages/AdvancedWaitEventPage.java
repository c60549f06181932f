/*
 * Edits the branches of an advanced wait-event element. A one-column-of-names table lists the
 * branches, a toolbar adds, removes and reorders them, and the area below shows a detail panel for
 * the selected row. Every selection change goes through selectRow, which commits open cell edits,
 * sets the toolbar buttons, points the options combo at the branch's active helper, and has
 * handleBranchSelected show a cached or newly built panel from m_panels. Each structural edit
 * changes the element model first, reloads the table model from m_model.getElementBranches(), and
 * then fires STRUCTURE, METADATA or SAVE changes. The page joins the script model's listeners in
 * the constructor and leaves them in cleanup; a SAVE change makes every cached wait-event panel
 * save.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitEvent;
import com.mc.classic.script.panel.commands.element.AdvancedWaitEvent;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.common.DataNode;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.script.IBranchLink;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.ScriptPanelUIDefines;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.event.WaitEventBranchPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.event.WaitEventBranchTableModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.event.WaitEventBranchUtils;
import com.mc.scripting.ui.common.features.script.panel.views.pages.event.WaitEventTimeoutBranchPanel;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.scripting.ui.common.views.components.tables.selector_table.SelectorTableCellRenderer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * As an AdvancedPageBuilder the page passes the selected branch panel's options to the advanced
 * page. As an ElementInstanceChangeListener it answers only SAVE changes from the script model.
 */
public class AdvancedWaitEventPage extends ElementInstancePageBase<AdvancedWaitEvent> implements AdvancedPageBuilder, ElementInstanceChangeListener
{
	private static final long serialVersionUID = 1L;

	private JTable m_branchSelectorTable;
	private WaitEventBranchTableModel m_branchSelectorTableModel;
	private JPanel m_activeBranchPanel;
	private JPanel m_noBranchSelectedPanel;
	private JComboBox m_optionsSelector;
	private ActionListener m_optionsSelectorActionListener;
	/**
	 * Detail panels keyed by branch, built lazily in handleBranchSelected and reused on later
	 * selections; cleanBranchPanels removes an entry when its branch is deleted. Every value is a
	 * WaitEventBranchPanel or a WaitEventTimeoutBranchPanel, which doUpdateViewFromObject depends
	 * on.
	 */
	private final Map<BranchObject, Component> m_panels = new HashMap<BranchObject, Component>();

	/**
	 * The toolbar buttons are final and made once per page, but initializeUI runs again from
	 * handleDiscardData, so their listeners are added only when a button has none.
	 */
	final ToolbarButton removeButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Remove");
	final ToolbarButton addButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Add Event");
	final ToolbarButton moveUpButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, ScriptPanelUIDefines.s_collapseUpIcon16);
	final ToolbarButton moveDownButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, ScriptPanelUIDefines.s_collapseDownIcon16);
	/**
	 * Shared text editor that column 1 uses for timeout rows in place of the options combo.
	 */
	final DefaultCellEditor m_defaultCellEditor = new DefaultCellEditor(new JTextField());

	/**
	 * Fixed in the constructor. It chooses both the wait options offered and the helper a new
	 * branch starts with.
	 */
	boolean isTestCaseEditor = false;

	public AdvancedWaitEventPage(AdvancedWaitEvent elementInstance, ScriptViewModel scriptModel)
	{
		super(elementInstance, scriptModel);
		// Registered before the UI exists; cleanup removes this listener again.
		scriptModel.addChangeListener(this);

		/* Without a meta script model the page is not treated as a test case editor. */
		if (m_model.getMetaScriptModel() != null)
		{
			isTestCaseEditor = m_model.getMetaScriptModel().getIsTestCaseEditor();
		}

		// Only builds the components. The table stays empty until initialize() loads the branches.
		initializeUI();
	}

	@Override
	public void recordingStarted()
	{
	}

	@Override
	public void recordingStopped()
	{
	}

	@Override
	public void elementChanged(ElementVisual elementInstance, ElementInstanceChangeListener.ChangeType changeType, Object source)
	{
		// Other change types are ignored here. On SAVE every wait-event panel created so far
		// writes its state back.
		if (changeType.equals(ElementInstanceChangeListener.ChangeType.SAVE))
		{
			fireElementSave();
		}
	}

	@Override
	public void branchChanged(final ElementVisual elementInstance, final ChangeType changeType, final Object source, final BranchObject oldBranch, final BranchObject newBranch)
	{
	}

	@Override
	public void slotChanged(ElementVisual elementInstance)
	{
	}

	@Override
	public ElementVisual getElementVisual()
	{
		return m_model;
	}

	/**
	 * Unhooks the script model and the combo first. The branch panels are then cleaned on a later
	 * UI event, and only those that implement ComponentSupportsCleanup.
	 */
	@Override
	public void cleanup()
	{
		super.cleanup();
		m_scriptModel.removeChangeListener(this);
		if (m_optionsSelector != null)
		{
			m_optionsSelector.setRenderer(null);
			m_optionsSelector.removeActionListener(m_optionsSelectorActionListener);
		}

		Runnable run = new Runnable() {

			@Override
            public void run()
			{
				for (BranchObject branch : m_panels.keySet())
				{
					if (!(m_panels.get(branch) instanceof ComponentSupportsCleanup))
					{
						continue;
					}
					((ComponentSupportsCleanup) m_panels.get(branch)).cleanup();
				}
			}
		};

		SwingUtilities.invokeLater(run);
	}

	/**
	 * Three cases: outside the test case editor with a project, all six helpers; outside it
	 * without a project, image, text and audio only; inside the test case editor, state, web and
	 * object waits whatever the project. The order matters: selectRow maps a helper to a combo
	 * index by position, and the first entry of each list is the helper handleAddBranch gives a
	 * new branch.
	 */
	private Class<?>[] retrieveAllOptions()
	{
		/* Project available outside the test case editor: offer every wait option. */
		if (m_scriptModel.getOptions().isProjectAvailable() && !isTestCaseEditor)
		{
			return new Class<?>[] {
				HelperWaitImage.class,
				HelperWaitText.class,
				HelperWaitState.class,
				HelperWaitAudio.class,
				HelperWebWait.class,
				HelperWaitObjectBase.class};
		}

		/* No project available: offer only image, text and audio waits. */
		if (!isTestCaseEditor)
		{
			return new Class<?>[] {
				HelperWaitImage.class,
				HelperWaitText.class,
				HelperWaitAudio.class};
		}

		return new Class<?>[] {
			HelperWaitState.class,
			HelperWebWait.class,
			HelperWaitObjectBase.class};
	}

	private void initializeUI()
	{
		m_branchSelectorTableModel = new WaitEventBranchTableModel(this);
		// DefaultCellEditor passes the cell value to setSelectedItem when editing starts. A String
		// value is dropped here, so the combo keeps the Class that selectRow chose.
		m_optionsSelector = new JComboBox(retrieveAllOptions()) {
			@Override
            public void setSelectedItem(Object object)
			{
				if (object instanceof String)
				{
					return;
				}
				super.setSelectedItem(object);
			}

			@Override
			public void setSelectedIndex(int index)
			{
				super.setSelectedIndex(index);
			}
		};
		// Applies the chosen helper class to the selected row's panel and then reapplies
		// read-only, since switching helpers can change the panel's contents. It does nothing when
		// no row is selected or when that row's panel has not been built yet.
		m_optionsSelectorActionListener = new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e)
			{
				int row = m_branchSelectorTable.getSelectedRow();
				if (row < 0)
				{
					return;
				}
				BranchObject branchObject = m_branchSelectorTableModel.retrieveBranch(row);
				/* Empty val or missing panels */
				if (branchObject == null || m_panels.get(branchObject) == null)
				{
					return;
				}
				((WaitEventBranchPanel) m_panels.get(branchObject)).handleOptionSelected((Class<?>) m_optionsSelector.getSelectedItem());
				((WaitEventBranchPanel) m_panels.get(branchObject)).setReadOnly(m_isReadOnly);
			}
		};
		m_optionsSelector.addActionListener(m_optionsSelectorActionListener);
		m_optionsSelector.setRenderer(new WaitOptionsRenderer());

		m_branchSelectorTable = new JTable(m_branchSelectorTableModel) {

			// Timeout rows use a plain text editor instead of the options combo box
			@Override
			public TableCellEditor getCellEditor(int row, int column)
			{
				// The view column is converted to a model index so that column 0 still means the
				// name column if the view order changes.
				int columnIndex = convertColumnIndexToModel(column);
				if (columnIndex == 0)
				{
					return super.getCellEditor(row, column);
				}
				// Example: for a BranchTimeout row in column 1 this returns m_defaultCellEditor;
				// for a wait-event row it returns the combo editor set on column 1.
				if (m_branchSelectorTableModel.retrieveBranch(row) instanceof BranchTimeout)
				{
					return m_defaultCellEditor;
				}
				return super.getCellEditor(row, column);
			}
		};
		m_branchSelectorTable.setFont(new Font("Helvetica", Font.PLAIN, 11));
		m_branchSelectorTable.setRowHeight(20);
		m_branchSelectorTable.setTableHeader(null);
		m_branchSelectorTable.setShowVerticalLines(false);

		SelectorTableCellRenderer renderer = new SelectorTableCellRenderer();
		renderer.setToolTipText("Double click to edit");
		m_branchSelectorTable.setDefaultRenderer(Object.class, renderer);
		// Delete removes the selected branch unless the page is read-only. The event is consumed
		// even when no row is selected, and a timeout row is refused inside handleRemoveBranch.
		m_branchSelectorTable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e)
			{
				if (e.getKeyChar() == KeyEvent.VK_DELETE && !isReadOnly())
				{
					int selectedRow = m_branchSelectorTable.getSelectedRow();
					if (selectedRow >= 0)
					{
						BranchObject branchObject = m_branchSelectorTableModel.retrieveBranch(selectedRow);
						handleRemoveBranch(branchObject);
					}
					e.consume();
				}
			}
		});

		m_branchSelectorTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(m_optionsSelector));

		/* Set a "clicks to edit" on the branch header */
		final ButtonEditor cellEditor = new ButtonEditor(new JButton(), m_branchSelectorTable, 0, m_model);
		cellEditor.setClickCountToStart(2);
		cellEditor.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent changeEvent)
			{
				// The rename is applied to the model before the event is fired, so listeners see
				// the new name. The new name goes first and the old one second. A cancelled edit
				// changes nothing.
				m_model.renameBranch(cellEditor.newBranch.getName(), cellEditor.oldBranch.getName());

				m_scriptModel.fireElementBranchChanged(m_model, ChangeType.RENAME_BRANCH, AdvancedWaitEventPage.this, cellEditor.oldBranch, cellEditor.newBranch);
			};

			@Override
			public void editingCanceled(ChangeEvent changeEvent)
			{
			};
		});
		// Column 0 uses the double-click rename editor configured above. Column 1 got the combo
		// editor earlier.
		m_branchSelectorTable.getColumnModel().getColumn(0).setCellEditor(cellEditor);

		TableColumn column = m_branchSelectorTable.getColumnModel().getColumn(1);
		column.setMinWidth(60);

		// Without this guard a rebuilt UI would give the same button a second listener, and one
		// click would add two branches.
		if (addButton.getActionListeners() == null || addButton.getActionListeners().length <= 0)
		{
			addButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// handleAddBranch already selects the new row, so selectRow has run by the
					// time the queued index-0 selection executes.
					handleAddBranch();
					if (isTestCaseEditor)
					{
						// queue up an update to allow it to receive the change first
						Runnable run = new Runnable() {

							@Override
							public void run()
							{
								m_optionsSelector.setSelectedIndex(0);
							}
						};
						// Index 0 of the test case list is HelperWaitState, the same helper
						// handleAddBranch set on the branch.
						SwingUtilities.invokeLater(run);
					}
				}
			});
		}

		// Remove, up and down start disabled. Only selectRow turns them on, once a row is
		// selected.
		removeButton.setEnabled(false);
		if (removeButton.getActionListeners() == null || removeButton.getActionListeners().length <= 0)
		{
			removeButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e)
				{
					int selectedRow = m_branchSelectorTable.getSelectedRow();
					if (selectedRow >= 0)
					{
						BranchObject branchObject = m_branchSelectorTableModel.retrieveBranch(selectedRow);
						handleRemoveBranch(branchObject);
					}
				}
			});
		}

		moveUpButton.setEnabled(false);
		if (moveUpButton.getActionListeners() == null || moveUpButton.getActionListeners().length <= 0)
		{
			moveUpButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e)
				{
					int selectedRow = m_branchSelectorTable.getSelectedRow();
					handleMoveUp(selectedRow);
				}
			});
		}

		moveDownButton.setEnabled(false);
		if (moveDownButton.getActionListeners() == null || moveDownButton.getActionListeners().length <= 0)
		{
			moveDownButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e)
				{
					int selectedRow = m_branchSelectorTable.getSelectedRow();
					handleMoveDown(selectedRow);
				}
			});
		}

		// Programmatic setSelectionInterval calls in add, move and initialize also reach selectRow
		// through this listener.
		m_branchSelectorTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				selectRow();

			}
		});

		// Column 1 gets its own renderer instance, so its tooltip can differ from the default
		// renderer's double-click hint.
		m_branchSelectorTable.getColumnModel().getColumn(1).setCellRenderer(new SelectorTableCellRenderer());
		((JComponent) m_branchSelectorTable.getColumnModel().getColumn(1).getCellRenderer()).setToolTipText("Click to edit");
		/* wrap the table in a scroller */
		JScrollPane tableWrapper = new JScrollPane(m_branchSelectorTable);
		ComponentUtils.removeBorder(tableWrapper);
		ComponentUtils.makeWhite(tableWrapper);
		ComponentUtils.makeWhite(tableWrapper.getViewport());
		// The top edge is left open because the toolbar's line border sits directly above the
		// table.
		tableWrapper.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Color.lightGray));
		/* Toolbar panel */
		final ToolbarPanel toolbarPanel = new ToolbarPanel(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
		toolbarPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		toolbarPanel.add(addButton);
		toolbarPanel.add(removeButton);
		toolbarPanel.add(moveUpButton);
		toolbarPanel.add(moveDownButton);

		/* Panel showing default state when no row is selected */
		m_noBranchSelectedPanel = new JPanel(new MigLayout("fill", "0[center]0", "0[]0"));
		ComponentUtils.makeWhite(m_noBranchSelectedPanel);
		m_noBranchSelectedPanel.add(l("<html>Click on a branch name to view its details."));
		/* Panel holding the details of the selected branch */
		m_activeBranchPanel = new JPanel(new BorderLayout());

		/* Panel mapped to full region */
		setLayout(new MigLayout("fill", "[fill]", "[][][]"));
		// The rows are a fixed 25-pixel toolbar, a table held at 7% of the height, and a branch
		// area at least 900 pixels high.
		add(toolbarPanel, "growx, h 25!, wrap");
		add(tableWrapper, "growx, hmin 7%, hmax 7%, wrap");

		add(m_activeBranchPanel, "growx, growy, wrap, hmin 900");
		m_activeBranchPanel.setLayout(new MigLayout("fill", "[]", "[]"));
		setPreferredSize(new Dimension(450, 1000));
		m_activeBranchPanel.setPreferredSize(new Dimension(450, 950));
		/* Make the background of the panel white */
		ComponentUtils.makeWhite(m_activeBranchPanel);
	}

	private void selectRow()
	{
		// Open edits in both columns are stopped first, so a pending rename or option change is
		// committed to the old row before the selection moves on.
		if (m_branchSelectorTable.getColumnModel().getColumn(0).getCellEditor() != null)
		{
			m_branchSelectorTable.getColumnModel().getColumn(0).getCellEditor().stopCellEditing();
			m_branchSelectorTable.getColumnModel().getColumn(1).getCellEditor().stopCellEditing();
		}
		int selectedRow = m_branchSelectorTable.getSelectedRow();
		boolean isRowSelected = selectedRow != -1;
		boolean isMoveUpButtonEnabled = false;
		boolean isMoveDownButtonEnabled = false;
		if (isRowSelected)
		{
			BranchObject branchObject = m_branchSelectorTableModel.retrieveBranch(selectedRow);
			// Read-only disables all three buttons. A timeout branch can never be removed or
			// moved.
			boolean isRemoveButtonEnabled = !(branchObject instanceof BranchTimeout) && !m_isReadOnly;

			removeButton.setEnabled(isRemoveButtonEnabled);
			isMoveUpButtonEnabled = !m_isReadOnly && selectedRow > 0 && !(branchObject instanceof BranchTimeout);
			// Example with three branches and no read-only: row 0 enables only down, row 1 enables
			// both, row 2 enables only up, unless that row is a timeout.
			isMoveDownButtonEnabled = !m_isReadOnly && selectedRow < m_model.getElementBranches().length - 1 && !(branchObject instanceof BranchTimeout);

			if (branchObject instanceof BranchWaitEvent)
			{
				Class<?>[] allOptions = retrieveAllOptions();
				for (int i = 0; i < allOptions.length; i++)
				{
					// The classes must match exactly, so a subclass of an option is not matched.
					// If nothing matches, the combo keeps its previous index. On a first selection
					// the panel does not exist yet, so the combo listener returns early.
					if (((BranchWaitEvent) branchObject).getActiveHelper().getClass() == allOptions[i])
					{
						m_optionsSelector.setSelectedIndex(i);
						break;
					}
				}
			}
		}

		moveUpButton.setEnabled(isMoveUpButtonEnabled);
		moveDownButton.setEnabled(isMoveDownButtonEnabled);
		if (isRowSelected)
		{
			// Builds or reuses the detail panel. For wait-event rows the combo editor is then
			// opened, so the options show without another click.
			handleBranchSelected(m_branchSelectorTableModel.retrieveBranch(m_branchSelectorTable.getSelectedRow()));

			if (m_branchSelectorTableModel.retrieveBranch(m_branchSelectorTable.getSelectedRow()) instanceof BranchWaitEvent)
			{
				m_branchSelectorTable.editCellAt(selectedRow, 1);
			}
		}
		else
		{
			// With no selection the placeholder panel replaces whatever detail panel was shown.
			handleSelectedCleared();
		}
	}

	/**
	 * Called to fill in the UI with all of the data.
	 */
	@Override
	public void initialize()
	{
		// The detail area is reset before the branches load, so an empty element leaves the
		// placeholder showing and no row selected.
		m_scriptModel.initializationStarted(this);
		super.initialize();
		handleSelectedCleared();
		m_branchSelectorTableModel.setBranches(m_model.getElementBranches());

		if (m_branchSelectorTable.getRowCount() > 0)
		{
			// The first row is selected whenever any branch exists, so a detail panel is on screen
			// from the start.
			m_branchSelectorTable.getSelectionModel().setSelectionInterval(0, 0);
			selectRow();
			setPreferredSize(new Dimension(450, 900));
		}
	}

	/**
	 * The element's own fields are always added. Branch options are added only when the selected
	 * row's panel exists and is itself an AdvancedPageBuilder.
	 */
	@Override
	public void populateAdvancedPage(final ElementInstanceAdvancedPage page)
	{
		page.addFields(m_model);

		int selectedRow = m_branchSelectorTable.getSelectedRow();
		if (selectedRow >= 0)
		{
			BranchObject selectedBrach = m_branchSelectorTableModel.retrieveBranch(selectedRow);
			Component selectedPanel = m_panels.get(selectedBrach);
			if (selectedPanel instanceof AdvancedPageBuilder)
			{
				((AdvancedPageBuilder) selectedPanel).populateAdvancedPage(page);
			}
		}
		else
		{
			// With no row selected, only the element fields and this caption appear.
			page.setCaption("Select a branch to view its options");
		}
	}

	@Override
	public String getPageName()
	{
		return "Match";
	}

	/**
	 * Gives the lower-case condition name: "timeout" for a timeout branch, the helper's display
	 * name in lower case for a wait-event branch. Any other branch type throws.
	 */
	private Object retrieveConditionTypeName(BranchObject selectedBrach)
	{
		if (selectedBrach instanceof BranchTimeout)
		{
			return "Timeout".toLowerCase();
		}
		if (selectedBrach instanceof BranchWaitEvent)
		{
			BranchWaitEvent branchWaitEvent = ((BranchWaitEvent) selectedBrach);
			return WaitEventBranchUtils.getHelperName(branchWaitEvent.getActiveHelper().getClass()).toLowerCase();
		}
		throw new RuntimeException("Programming error: unknown branch: " + selectedBrach);
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ChangeType changeType)
	{
		// Open cell edits are committed before the rows may be replaced beneath them.
		if (m_branchSelectorTable.getColumnModel().getColumn(0).getCellEditor() != null)
		{
			m_branchSelectorTable.getColumnModel().getColumn(0).getCellEditor().stopCellEditing();
			m_branchSelectorTable.getColumnModel().getColumn(1).getCellEditor().stopCellEditing();
		}
		if (changeType == ChangeType.STRUCTURE)
		{
			int selectedRow = m_branchSelectorTable.getSelectedRow();
			// Only STRUCTURE changes reload the rows; other change types leave the table as it is.
			m_branchSelectorTableModel.setBranches(m_model.getElementBranches());
			if (m_branchSelectorTable.getRowCount() < selectedRow)
			{
				m_branchSelectorTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
			}
		}

		// Every cached panel is refreshed with the change source, shown or not. A panel of any
		// other type throws.
		for (Component branchPanel : m_panels.values())
		{
			if (branchPanel instanceof WaitEventBranchPanel)
			{
				((WaitEventBranchPanel) branchPanel).updateViewFromObject(source);
			}
			else if (branchPanel instanceof WaitEventTimeoutBranchPanel)
			{
				((WaitEventTimeoutBranchPanel) branchPanel).updateViewFromObject(source);
			}
			else
			{
				throw new IllegalArgumentException("Unknown branch panel: " + branchPanel);
			}
		}
		// Paired with the initializationStarted calls made in initialize and handleDiscardData.
		m_scriptModel.initializationDone(this);
	}

	protected void handleAddBranch()
	{
		// The name comes from pickNewBranchName so it is unique among the current branches.
		BranchWaitEvent newBranch = m_model.growBranchWaitEvent(pickNewBranchName());
		m_model.moveBranchDown(newBranch);

		// The starting helper is the first entry of the matching list in retrieveAllOptions, so
		// the combo and the branch agree.
		if (isTestCaseEditor)
		{
			newBranch.setActiveHelper(newBranch.retrieveHelper(HelperWaitState.class));
		}
		else
		{
			newBranch.setActiveHelper(newBranch.retrieveHelper(HelperWaitImage.class));
		}

		/* Update the view */
		fireContentChanged(m_model, ChangeType.STRUCTURE);
		// The table is reloaded before the row lookup, or retrieveBranchRow would not find the new
		// branch.
		m_branchSelectorTableModel.setBranches(m_model.getElementBranches());
		/* Select the new choice */
		int row = m_branchSelectorTableModel.retrieveBranchRow(newBranch);
		// This selection goes through selectRow, which builds and shows the new branch's panel
		// before the closing STRUCTURE and SAVE events.
		m_branchSelectorTable.getSelectionModel().setSelectionInterval(row, row);
		/* Update the view */
		fireContentChanged(m_model, ChangeType.STRUCTURE);
		fireContentChanged(m_model, ChangeType.SAVE);
	}

	/**
	 * A timeout branch is never removed; the user sees a warning instead. For other branches the
	 * model is changed first, then the cached panel is disposed, the table reloaded, and
	 * STRUCTURE, METADATA and SAVE fired in that order.
	 */
	private void handleRemoveBranch(BranchObject branchObject)
	{
		if (branchObject instanceof BranchTimeout)
		{
			ViewMessageDialog dialog = ViewMessageDialog.createMessageDialog(Messages.MSG_COMPONENT_WARNING_7, Context.getDefaultContext().getMainFrame());
			dialog.setCaptionMessage("Cannot delete Timeout branch.");
			dialog.showDialog();
			return;
		}

		m_model.removeBranch(branchObject);
		cleanBranchPanels(branchObject);
		m_branchSelectorTableModel.setBranches(m_model.getElementBranches());

		fireContentChanged(m_model, ChangeType.STRUCTURE);
		fireContentChanged(m_model, ChangeType.METADATA);
		fireContentChanged(m_model, ChangeType.SAVE);
	}

	private void cleanBranchPanels(BranchObject branchObject)
	{
		// Removing the entry keeps the cache free of branches that no longer exist, so later
		// refreshes and saves skip them.
		Component panel = m_panels.remove(branchObject);
		ComponentUtils.cleanup(panel);
	}

	/**
	 * The row is reselected after the reload, so the selection follows the moved branch to its new
	 * position and selectRow updates the buttons for that row.
	 */
	private void handleMoveUp(int selectedRow)
	{
		BranchObject branch = m_branchSelectorTableModel.retrieveBranch(selectedRow);
		m_model.moveBranchDown(branch);
		m_branchSelectorTableModel.setBranches(m_model.getElementBranches());

		fireContentChanged(m_model, ChangeType.STRUCTURE);

		int row = m_branchSelectorTableModel.retrieveBranchRow(branch);
		m_branchSelectorTable.getSelectionModel().setSelectionInterval(row, row);
		fireContentChanged(m_model, ChangeType.SAVE);
	}

	/**
	 * Like handleMoveUp, the moved branch stays selected at its new row after the table is
	 * reloaded.
	 */
	private void handleMoveDown(int selectedRow)
	{
		BranchObject branch = m_branchSelectorTableModel.retrieveBranch(selectedRow);
		m_model.moveBranchUp(branch);
		m_branchSelectorTableModel.setBranches(m_model.getElementBranches());
		fireContentChanged(m_model, ChangeType.STRUCTURE);

		int row = m_branchSelectorTableModel.retrieveBranchRow(branch);
		m_branchSelectorTable.getSelectionModel().setSelectionInterval(row, row);
		fireContentChanged(m_model, ChangeType.SAVE);
	}

	private void handleSelectedCleared()
	{
		m_activeBranchPanel.removeAll();
		m_activeBranchPanel.add(m_noBranchSelectedPanel, "growx, growy");

		/* Refresh the page later on the UI thread */
		UIThreadUtils.refreshLater(this);
	}

	/**
	 * Rebuilds the whole page. It clears the children, drops the branch panels' script listeners,
	 * then builds a new UI and reloads the data. The toolbar button fields survive the rebuild,
	 * and the listener guards in initializeUI stop them from being wired twice.
	 */
	@Override
	protected void handleDiscardData(DataNode originalData)
	{
		super.handleDiscardData(originalData);

		removeAll();

		m_scriptModel.initializationStarted(this);
		/* Unregister branch panels that listen for changes */
		for (Component branchPanel : m_panels.values())
		{
			if (branchPanel instanceof ElementInstanceChangeListener)
			{
				m_scriptModel.removeChangeListener((ElementInstanceChangeListener) branchPanel);
			}
		}

		initializeUI();

		initialize();
		m_scriptModel.initializationDone(this);
	}

	/**
	 * Only the name editor is stopped here; selectRow has already stopped both editors when it is
	 * the caller. The panel swap runs through runInUIThread.
	 */
	private void handleBranchSelected(final BranchObject branch)
	{
		if (m_branchSelectorTable.getColumnModel().getColumn(0).getCellEditor() != null)
		{
			m_branchSelectorTable.getColumnModel().getColumn(0).getCellEditor().stopCellEditing();
		}
		UIThreadUtils.runInUIThread(new Runnable() {

			@Override
            public void run()
			{
				Component panel = m_panels.get(branch);
				if (panel == null)
				{
					panel = createBranchPanel(branch);
					m_panels.put(branch, panel);
				}
				m_activeBranchPanel.removeAll();
				// Read-only is reapplied each time a panel is shown, so a cached panel reflects
				// any change in the page's read-only state since it was built.
				if (panel instanceof ComponentSupportsReadOnly)
				{
					((ComponentSupportsReadOnly) panel).setReadOnly(m_isReadOnly);
				}
				m_activeBranchPanel.add(panel, "growx, growy, wrap");
				/*
				 * A panel has just been selected, so reset the 'advanced' options popup (for widgets)
				 */
				reinitializeAdvancedPage();

				/* re-render the panel in the UI thread */
				UIThreadUtils.refreshLater(AdvancedWaitEventPage.this);
			}
		});
	}

	/**
	 * A wait-event panel gets initialize() before its first updateViewFromObject(null). A timeout
	 * panel gets only the update, and it also receives this page. Any other branch type throws.
	 */
	private Component createBranchPanel(BranchObject branch)
	{
		if (branch instanceof BranchWaitEvent)
		{
			WaitEventBranchPanel panel = new WaitEventBranchPanel((BranchWaitEvent) branch, m_model, m_scriptModel);
			panel.initialize();
			panel.updateViewFromObject(null);
			return panel;
		}
		if (branch instanceof BranchTimeout)
		{
			WaitEventTimeoutBranchPanel panel = new WaitEventTimeoutBranchPanel((BranchTimeout) branch, m_model, this, m_scriptModel);
			panel.updateViewFromObject(null);
			return panel;
		}
		throw new IllegalArgumentException("Unknown branch type: " + branch);
	}

	@Override
	public void fireElementSave()
	{
		// All table rows are walked, but only branches whose wait-event panel exists get saved.
		// Branches never selected, and timeout panels, are skipped.
		for (int i = 0; i < m_branchSelectorTable.getModel().getRowCount(); i++)
		{
			BranchObject selectedBrach = m_branchSelectorTableModel.retrieveBranch(i);
			Component selectedPanel = m_panels.get(selectedBrach);
			if (selectedPanel instanceof WaitEventBranchPanel)
			{
				((WaitEventBranchPanel) selectedPanel).save();
			}
		}
	}

	/**
	 * Example: with "If event matches" and "If event 2 matches" taken, the loop tries the base
	 * name, then number 2, then returns "If event 3 matches". The number 1 never appears in a
	 * name.
	 */
	private String pickNewBranchName()
	{
		int number = 1;
		String proposedName = "If event matches";
		while (branchExists(proposedName))
		{
			number++;
			proposedName = NLS.bind("If event {0} matches", number);
		}
		return proposedName;
	}

	/**
	 * Names are compared with equals, so the check is exact and case-sensitive. Each branch link
	 * is cast to BranchObject to read its name.
	 */
	private boolean branchExists(String proposedName)
	{
		for (IBranchLink branch : m_model.getElementBranches())
		{
			if (proposedName.equals(((BranchObject) branch).getName()))
			{
				return true;
			}
		}
		return false;
	}
}
