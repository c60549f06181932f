/*
 * Shows and edits a test suite's ordered list of called scripts and macros through a table, a
 * return-code panel, an execution panel and a script selection panel, stacked in collapsible
 * boxes. The m_scriptEntities list is handed by reference to the table and the return-code panel,
 * so each mutation here is followed by resequencing, a table model event and revalidation of the
 * execution control. The constructor must run initModels before initComponents, because
 * initComponents ends in updateButtonStates, which looks up the actions. setTestsuitScripts loads
 * the entries, and listeners on the slot configuration, device tracker, scriptset and each
 * entity's tracking object keep the view in step with model changes.
 */
package com.mc.classic.script.panel.ui.testsuite.panels;

import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.testsuitemodel.TestSuiteModel;
import com.mc.classic.script.panel.ui.testsuite.actions.AbstractTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.AddMacroTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.AddScriptTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.DeleteButtonTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.DownButtonTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.MoveTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.actions.UpButtonTestSuiteAction;
import com.mc.classic.script.panel.ui.testsuite.comparator.TestSuiteScriptComparator;
import com.mc.classic.script.panel.ui.testsuite.model.ReturnErrorCode;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptControlLink;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.script.panel.ui.testsuite.table.scriptentities.ScriptEntitiesTable;
import com.mc.classic.ui.components.spinner.NumericSpinner;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestsuiteScript;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.studio.components.swingx.pane.StackedBox;
import com.mc.studio.views.sidebar.panels.PanelChild;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.eclipse.osgi.util.NLS;

/**
 * Listens for property changes from the slot configuration model and the device tracker so that
 * the shown script panel and table follow device assignments.
 */
public class TestSuitePanel extends PanelChild implements PropertyChangeListener
{
	/**
	 * Identifier for the 'Add Script' action
	 */
	public static final int s_TESTSUITE_ACTION_ADD_SCRIPT = 0;
	/**
	 * Identifier for the 'Add Macro' action
	 */
	public static final int s_TESTSUITE_ACTION_ADD_MACRO = 1;
	/**
	 * Identifier for the 'Delete' action
	 */
	public static final int s_TESTSUITE_ACTION_DELETE = 2;
	/**
	 * Identifier for the 'Up' action
	 */
	public static final int s_TESTSUITE_ACTION_UP = 3;
	/**
	 * Identifier for the 'Down' action
	 */
	public static final int s_TESTSUITE_ACTION_DOWN = 4;
	/**
	 * Identifier for the 'Move To' action
	 */
	public static final int s_TESTSUITE_ACTION_MOVE = 5;
	
	protected ScriptEntitiesTable						m_scriptEntitiesTable;
	protected ReturnCodePanel							m_returnCodePanel;
	protected ScriptExecutionPanel						m_scriptExecutionPanel;
	/**
	 * Execution order of the suite; after sequenceScriptEntities each entity's sequence equals its
	 * index, and table row n is entity n.
	 */
	protected ArrayList<ScriptEntity>					m_scriptEntities = new ArrayList<ScriptEntity>();

	protected TestSuiteModel                            m_testSuiteModel;
	
	protected BareScriptSelectPanel						m_scriptEntitySelectPanel;
	protected CallScriptTablePanel						m_callscriptTablePanel;
	
	/**
	 * The list index of each action equals its s_TESTSUITE_ACTION_ constant, because initModels
	 * adds them in identifier order 0 to 5; adding them in a different order would break
	 * getTestSuiteAction.
	 */
	protected ArrayList<AbstractTestSuiteAction>	m_testSuiteActions = new ArrayList<AbstractTestSuiteAction>();
	
	protected TestSuiteScriptComparator                 m_testSuiteComparator = new TestSuiteScriptComparator();
	protected TestSuiteScriptsetListener				m_testSuiteScriptListener = new TestSuiteScriptsetListener();
	protected ScriptEntityTrackingObjectListener        m_scriptEntityTrackingObjectListener = new ScriptEntityTrackingObjectListener();
	/**
	 * Kept apart from the table selection so propertyChange can redraw the same entity after
	 * device or slot changes.
	 */
	protected ScriptEntity                              m_selectedScriptEntity = null;
	
	public TestSuitePanel(
		PanelParent panelParent,
		TestSuiteModel testSuiteModel
	)
	{
		super(panelParent);
		
		m_testSuiteModel = testSuiteModel;
		
		initModels(panelParent);
		initComponents();
	}
	/**
	 * Registers this panel on the slot and device models (undone in cleanup) and creates the
	 * actions that the button panel and updateButtonStates look up by identifier.
	 */
	protected void initModels(PanelParent panelParent)
	{
		m_scriptEntitySelectPanel = new BareScriptSelectPanel(panelParent, this);

		m_testSuiteModel.getSlotConfigModel().addPropertyChangeListener(this);
		m_testSuiteModel.getDeviceTracker().addPropertyChangeListener(this);

		m_testSuiteActions.add(new AddScriptTestSuiteAction(m_testSuiteModel, this));
		m_testSuiteActions.add(new AddMacroTestSuiteAction(m_testSuiteModel, this));
		
		m_testSuiteActions.add(new DeleteButtonTestSuiteAction(m_testSuiteModel, this));
		m_testSuiteActions.add(new UpButtonTestSuiteAction(m_testSuiteModel, this));
		m_testSuiteActions.add(new DownButtonTestSuiteAction(m_testSuiteModel, this));
		m_testSuiteActions.add(new MoveTestSuiteAction(m_testSuiteModel, this));
		
		// compile status component that does not check slot model numbers
		m_testSuiteModel.getTestSuiteExecutionControl().setCompileStatusNoSlotCheckComponent((ICompileStatus)m_testSuiteModel.getTestSuiteExecutionModel().getAction(0));
	}
	
	/**
	 * The selection is cleared first, and the table is enabled before updateButtonStates, because
	 * that method decides from the table's enabled flag and its selected row; a freshly enabled
	 * panel therefore leaves only the two add actions on.
	 */
	public void setEnabled(boolean enabled)
	{
		selectScriptEntity(null);
		super.setEnabled(enabled);
		m_scriptEntitiesTable.setEnabled(enabled);
		m_returnCodePanel.setEnabled(enabled);
		updateButtonStates();
	}
	/**
	 * Null or invalid entities are dropped silently. In lookup mode (bulk load) the sequence, row
	 * event, scrolling and spinner update are skipped, because setTestsuitScripts fires one full
	 * data change afterwards.
	 */
	private void addScriptEntity(ScriptEntity scriptEntity, boolean isLookupMode)
	{
		if (scriptEntity != null && scriptEntity.isValid())
		{
			m_scriptEntities.add(scriptEntity);
			
			if(scriptEntity.getComment() == null)
				scriptEntity.setComment(scriptEntity.getDerivedScriptEntityComment(m_testSuiteModel));
			
			scriptEntity.getTrackingObject().addListener(m_scriptEntityTrackingObjectListener);

			if(!isLookupMode)
			{
				// The new entity is the last element, so with three existing entries it gets
				// sequence 3 and table row 3 is reported as inserted.
				int insertPosition = m_scriptEntities.size() - 1;
				scriptEntity.setSequence(insertPosition);
				((DefaultTableModel) m_scriptEntitiesTable.getModel()).fireTableRowsInserted(insertPosition, insertPosition);
				scrollToRow(insertPosition);
				configureSpinner();
			}
		}
	}

	/**
	 * A selection whose entity could not be created is skipped. An entity that is not valid is not
	 * added to the list; its return code links are still created.
	 */
	public void addScriptEntitySelections(Object[] selections)
	{
		// Each selection is unwrapped to its script or resource bundle before an entity is built.
		for (Object selection : selections)
		{
			ScriptEntity scriptEntity = ScriptEntity.createScriptEntity(
				m_testSuiteModel,
				getScriptEntitySelection(selection)
			);
			if (scriptEntity == null)
				continue;
			addScriptEntity(scriptEntity, false);

			// populate return code links
			ArrayList<ReturnErrorCode> returnErrorCodes = scriptEntity.getApplicableReturnErrorCodes();
			for (ReturnErrorCode returnErrorCode : returnErrorCodes)
			{
				ScriptControlLink link = ScriptControlLink.createScriptControlLink(returnErrorCode, scriptEntity.getTestsuiteScript());
				scriptEntity.addScriptControlLink(link);
			}
		}
		// Called once more after the loop so the spinner range is right even when no selection
		// produced an entity.
		configureSpinner();
		m_testSuiteModel.getTestSuiteExecutionControl().validateBackground();
	}
	
	public void cleanup()
	{
		m_testSuiteModel.getSlotConfigModel().removePropertyChangeListener(this);
		m_testSuiteModel.getDeviceTracker().removePropertyChangeListener(this);
		
		for (ScriptEntity scriptEntity : m_scriptEntities)
			scriptEntity.getTrackingObject().removeListener(m_scriptEntityTrackingObjectListener);
	}

	/**
	 * The move spinner is one-based: four entities give the range 1 to 4, while an empty list
	 * gives 0 to 0.
	 */
	private void configureSpinner()
	{
		NumericSpinner spinner = (NumericSpinner) getTestSuiteAction(TestSuitePanel.s_TESTSUITE_ACTION_MOVE).getValue("NumericSpinner");
		int numRows = m_scriptEntities.size();
		spinner.setMinimum(numRows > 0 ? 1 : 0);
		spinner.setMaximum(numRows);
	}

	public ReturnCodePanel getReturnCodePanel()
	{
		return m_returnCodePanel;
	}

	/**
	 * Matches by identity, and several entities can share one tracking object, so a list is
	 * returned.
	 */
	private List<ScriptEntity> findScriptEntitiesFromTrackingObject(DataObject dataObject)
	{
		ArrayList<ScriptEntity> scriptEntityList = new ArrayList<ScriptEntity>();
		for (ScriptEntity scriptEntity : m_scriptEntities)
		{
			if(scriptEntity.getTrackingObject() == dataObject)
				scriptEntityList.add(scriptEntity);
		}
		return scriptEntityList;
	}
	
	public BareScriptSelectPanel getBareScriptSelectPanel()
	{
		return m_scriptEntitySelectPanel;
	}
	public List<ScriptEntity> getScriptEntities()
	{
		return m_scriptEntities;
	}
	public ScriptEntitiesTable getScriptEntitiesTable()
	{
		return m_scriptEntitiesTable;
	}
	/**
	 * Linear search by the suite script's ID; returns null when no entity matches.
	 */
	public ScriptEntity getScriptEntity(int testsuiteScriptID)
	{
		for (ScriptEntity scriptEntity : m_scriptEntities)
			if (scriptEntity.getTestsuiteScript().getID() == testsuiteScriptID)
				return scriptEntity;
		return null;
	}
	/**
	 * Only script and resource bundle wrappers are recognised; any other object yields null.
	 */
	private DataObject getScriptEntitySelection(Object objectWrapper)
	{
		if(objectWrapper instanceof ScriptWrapper)
			return ((ScriptWrapper)objectWrapper).getScript();
		else if(objectWrapper instanceof ResourceBundleWrapper)
			return ((ResourceBundleWrapper)objectWrapper).getResourceBundle();
		else
			return null;
	}
	public ScriptExecutionPanel getScriptExecutionPanel()
	{
		return m_scriptExecutionPanel;
	}
	/**
	 * Requires a selected row; the row index is used directly as the list index.
	 */
	public ScriptEntity getSelectedScriptEntity()
	{
		return m_scriptEntities.get(m_scriptEntitiesTable.getSelectedRow());
	}
	/**
	 * Returns table row indices, which equal list indices, not entities.
	 */
	public int[] getSelectedScriptEntities()
	{
		return m_scriptEntitiesTable.getSelectedRows();
	}
	public TestSuiteModel getTestSuiteModel()
	{
		return m_testSuiteModel;
	}
	/**
	 * Any lookup failure, such as an identifier outside 0 to 5, gives null instead of an
	 * exception.
	 */
	public AbstractTestSuiteAction getTestSuiteAction(int id)
	{
		try
		{
			return m_testSuiteActions.get(id);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	/**
	 * Builds the table, return-code, call-script and execution panels over the shared entity list,
	 * then stacks them in a StackedBox inside a scroll pane.
	 */
	protected void initComponents()
	{
		// create components
		m_scriptEntitiesTable = new ScriptEntitiesTable(m_testSuiteModel, m_scriptEntities, this);
		m_callscriptTablePanel = new CallScriptTablePanel(this);
		m_returnCodePanel = new ReturnCodePanel(m_testSuiteModel, m_scriptEntities, this);
		m_scriptExecutionPanel = new ScriptExecutionPanel();

		// In TableLayout -1 fills the remaining space and -2 uses the preferred size, so both
		// panels sit at preferred height in the middle column, with 10-pixel side margins and
		// 5-pixel gaps.
		double sizeTop[][] =	{
									{10, -1, 10},					// Columns
									{5, -2, 5, -2, 5},				// Rows 0 -> 4
								};

		JPanel topPanel = new JPanel();
		topPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		topPanel.setLayout(new TableLayout(sizeTop));
		topPanel.add(m_callscriptTablePanel, "1, 1");
		topPanel.add(m_returnCodePanel, "1, 3");


		StackedBox box = new StackedBox();
		
		box.setBackgroundColor(UIDefines.COLOR_PANEL_BACKGROUND);
		box.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);

		box.setSeparatorColor(Color.BLACK);
		JScrollPane boxScrollPane = new JScrollPane(box);
		
		JScrollPane scrollPane = new JScrollPane(m_scriptEntitySelectPanel);
		scrollPane.setBorder(null);
		scrollPane.setWheelScrollingEnabled(true);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		box.addBox(Messages.MSG_COMPONENT_TESTSUITE_CONFIGURATION_2, topPanel, true);
		box.addBox(Messages.MSG_COMPONENT_SCRIPT_EXECUTION_2, m_scriptExecutionPanel);
		box.addBox(Messages.MSG_COMPONENT_CURRENT_SCRIPTMACRO_2, scrollPane);

		
		
		add(boxScrollPane);
		
		// Actions already exist from initModels and the table now exists, so the initial button
		// states can be set here.
		updateButtonStates();
	}

	public void scrollToRow(int row)
	{
		m_callscriptTablePanel.scrollToRow(row);
	}

	/**
	 * The inner set stores the source element at target and returns the old target element, which
	 * the outer set puts at source; swap(0, 1) turns [A, B, C] into [B, A, C]. The selection
	 * follows the moved entity to target.
	 */
	public void swapScriptEntity(int source, int target)
	{
		m_scriptEntities.set(source, m_scriptEntities.set(target, m_scriptEntities.get(source)));
		sequenceScriptEntities();
		((DefaultTableModel) m_scriptEntitiesTable.getModel()).fireTableDataChanged();
		m_scriptEntitiesTable.setRowSelectionInterval(target, target);
		scrollToRow(target);
		m_testSuiteModel.getTestSuiteExecutionControl().validateBackground();
	}
	/**
	 * Target is taken after removal: move(0, 2) on [A, B, C, D] removes A to give [B, C, D], then
	 * inserts it at index 2, giving [B, C, A, D].
	 */
	public void moveScriptEntity(int source, int target)
	{
		m_scriptEntities.add(target, m_scriptEntities.remove(source));
		sequenceScriptEntities();
		((DefaultTableModel) m_scriptEntitiesTable.getModel()).fireTableDataChanged();
		m_scriptEntitiesTable.setRowSelectionInterval(target, target);
		scrollToRow(target);
		m_testSuiteModel.getTestSuiteExecutionControl().validateBackground();
	}
	/**
	 * Detaches the tracking listener, deletes the entity, reports the row as removed, clears the
	 * return-code panel if it showed this entity, then resequences to close the gap; removing B
	 * from [A0, B1, C2] leaves C with sequence 1.
	 */
	public void removeScriptEntity(int index)
	{
		ScriptEntity scriptEntity = m_scriptEntities.remove(index);
		
		scriptEntity.getTrackingObject().removeListener(m_scriptEntityTrackingObjectListener);
		
		scriptEntity.getTestsuiteScript().getID();
		for (ScriptEntity se : m_scriptEntities)
		{
		}
		scriptEntity.delete();
		((DefaultTableModel) m_scriptEntitiesTable.getModel()).fireTableRowsDeleted(index, index);
		if (scriptEntity == m_returnCodePanel.getScriptEntity())
			m_returnCodePanel.setScriptEntity(null);
		sequenceScriptEntities();
		configureSpinner();
		m_testSuiteModel.getTestSuiteExecutionControl().validateBackground();
	}
	/**
	 * Converts the zero-based table row into the one-based spinner value, so row 2 shows 3;
	 * nothing changes when no row is selected.
	 */
	public void setSpinnerValue()
	{
		int selectedRow = getScriptEntitiesTable().getSelectedRow();
		if (selectedRow != -1)
		{
			MoveTestSuiteAction moveAction = (MoveTestSuiteAction) getTestSuiteAction(s_TESTSUITE_ACTION_MOVE);
			moveAction.getSpinner().setValue(selectedRow + 1);
		}
	}
	/**
	 * Null clears the table selection and the return-code panel and shows an empty select panel.
	 * Otherwise a script shows the panel keyed "S" plus its scriptset ID; a macro shows its
	 * applicable scriptset's panel, or, when none applies, the panel keyed "M" plus its resource
	 * bundle ID with a message explaining why.
	 */
	public void selectScriptEntity(ScriptEntity scriptEntity)
	{
		m_selectedScriptEntity = scriptEntity;
		
		if (scriptEntity == null)
		{
			m_scriptEntitiesTable.clearSelection();
			m_returnCodePanel.setScriptEntity(null);
			m_scriptEntitySelectPanel.setSizeToVisibleComponent(true);
			m_scriptEntitySelectPanel.selectPanel("");
		}
		else
		{
			setSpinnerValue();
			
			m_scriptEntitySelectPanel.setSizeToVisibleComponent(false);
			m_returnCodePanel.setScriptEntity(scriptEntity);
			// is the thing we are interested in displaying as called a script (as opposed to a macro)?
			if (scriptEntity.isScript())
				m_scriptEntitySelectPanel.selectPanel("S" + scriptEntity.getScript().getScriptset().getID());
			else if (scriptEntity.isScriptMacro())
			{
				Scriptset scriptset = ScriptEntity.getApplicableScriptsetForScriptEntity(m_testSuiteModel, scriptEntity);
				if (scriptset != null)
				{
					m_scriptEntitySelectPanel.selectPanel("S" + scriptset.getID());
				}
				else
				{
					m_scriptEntitySelectPanel.setSizeToVisibleComponent(true);
					StringBuffer reason = new StringBuffer(
						NLS.bind(
							Messages.MSG_COMPONENT_NNNNNCAN_NOT_DISPLAY_SCRIPT_FOR_MACRO_0N,
							scriptEntity.getName()
						));
					// A negative slot index means the macro names no slot; otherwise the slot
					// either has no device or has one with no matching script.
					int slotIndex = scriptEntity.getSlotIndex();
					if(slotIndex < 0)
						reason.append(Messages.MSG_COMPONENT_NNNREASON_NO_SLOT_DEFINED_FOR_MACRONNNNN);
					else
					{
						LegacyDeviceModel legacyDeviceModel = m_testSuiteModel.getSlotConfigModel().getSlotModel(slotIndex).getSlotDeviceModel();
						if (legacyDeviceModel == null)
							reason.append(
								NLS.bind(
									Messages.MSG_COMPONENT_NNNREASON_NO_DEVICE_IS_ASSIGNED_TO_SLOT_0NNNNN,
									String.valueOf(slotIndex)
								));
						else
						{
							reason.append(
								NLS.bind(
									Messages.MSG_COMPONENT_NNNREASON_NO_SCRIPT_FOR_SPECIFIED_DEVICE_EXISTSNSLOT_0NDEVICE__1NNNN,
									String.valueOf(slotIndex), legacyDeviceModel.getDeviceName()
								));
						}
					}
					// Relies on "M" keys always yielding a MissingMacroPanel; the validate call
					// relays out the panel after its text changes.
					BareScriptSelectPanel.MissingMacroPanel panel = (BareScriptSelectPanel.MissingMacroPanel) m_scriptEntitySelectPanel.selectPanel("M" + scriptEntity.getResourceBundleID());
					panel.setText(reason.toString());
					m_scriptEntitySelectPanel.validate();
				}
			}
		}
	}
	/**
	 * Renumbers every entity from 0 so sequences match list positions after a move, swap or
	 * removal.
	 */
	private void sequenceScriptEntities()
	{
		for (int seq = 0; seq < m_scriptEntities.size(); seq++)
		{
			ScriptEntity scriptEntity = m_scriptEntities.get(seq);
			scriptEntity.setSequence(seq);
		}
	}
	/**
	 * Replaces the list with entities built from the stored suite scripts, sorted by
	 * m_testSuiteComparator, and adds them in lookup mode so no per-row events fire. It also
	 * attaches the scriptset listener, resets the spinner range and clears the selection.
	 */
	public void setTestsuitScripts(TestsuiteScript[] testsuiteScripts)
	{
		m_scriptEntities.clear();

		if (testsuiteScripts != null && testsuiteScripts.length > 0)
		{


			// sort array
			Arrays.sort(testsuiteScripts, m_testSuiteComparator);

			// create an entity for each of those testsuite scripts
			for (TestsuiteScript testSuiteScript : testsuiteScripts)
			{
			
				ScriptEntity scriptEntity = ScriptEntity.createScriptEntity(m_testSuiteModel, testSuiteScript);
				addScriptEntity(scriptEntity, true);
			}
		}

		((DefaultTableModel) m_scriptEntitiesTable.getModel()).fireTableDataChanged();

		m_testSuiteModel.getScript().getScriptset().addListener(m_testSuiteScriptListener);
		configureSpinner();
		selectScriptEntity(null);
		m_testSuiteModel.getTestSuiteExecutionControl().validateBackground();
	}
	/**
	 * With the table enabled, the add actions start on; the other actions depend on the selection.
	 * With no row, they are all off. With one row, Up is off on the first row and Down on the
	 * last, and Move needs at least two entities; with three entities and row 2 selected, Delete,
	 * Up and Move are on and Down is off. A one-entry list hits the last-row branch, so Up and
	 * Down are both off. With several rows, only Delete and Add Macro stay on.
	 */
	public void updateButtonStates()
	{
		if (m_scriptEntitiesTable.isEnabled())
		{
			getTestSuiteAction(s_TESTSUITE_ACTION_ADD_SCRIPT).setEnabled(true);
			getTestSuiteAction(s_TESTSUITE_ACTION_ADD_MACRO).setEnabled(true);
			
			int selectedRow = m_scriptEntitiesTable.getSelectedRow();
			if (selectedRow == -1)
			{
				getTestSuiteAction(s_TESTSUITE_ACTION_DELETE).setEnabled(false);
				getTestSuiteAction(s_TESTSUITE_ACTION_UP).setEnabled(false);
				getTestSuiteAction(s_TESTSUITE_ACTION_DOWN).setEnabled(false);
				getTestSuiteAction(s_TESTSUITE_ACTION_MOVE).setEnabled(false);
			}
			else if (m_scriptEntitiesTable.getSelectedRows().length == 1)
			{
				getTestSuiteAction(s_TESTSUITE_ACTION_MOVE).setEnabled(m_scriptEntities.size() > 1);
				if (selectedRow == m_scriptEntities.size() - 1)
				{
					getTestSuiteAction(s_TESTSUITE_ACTION_DELETE).setEnabled(true);
					getTestSuiteAction(s_TESTSUITE_ACTION_UP).setEnabled(m_scriptEntities.size() > 1);
					getTestSuiteAction(s_TESTSUITE_ACTION_DOWN).setEnabled(false);
				}
				else if (selectedRow == 0)
				{
					getTestSuiteAction(s_TESTSUITE_ACTION_DELETE).setEnabled(true);
					getTestSuiteAction(s_TESTSUITE_ACTION_UP).setEnabled(false);
					getTestSuiteAction(s_TESTSUITE_ACTION_DOWN).setEnabled(m_scriptEntities.size() > 1);
				}
				else
				{
					getTestSuiteAction(s_TESTSUITE_ACTION_DELETE).setEnabled(true);
					getTestSuiteAction(s_TESTSUITE_ACTION_UP).setEnabled(true);
					getTestSuiteAction(s_TESTSUITE_ACTION_DOWN).setEnabled(true);
				}
			}
			else
			{
				getTestSuiteAction(s_TESTSUITE_ACTION_ADD_SCRIPT).setEnabled(false);
				getTestSuiteAction(s_TESTSUITE_ACTION_DELETE).setEnabled(true);
				getTestSuiteAction(s_TESTSUITE_ACTION_UP).setEnabled(false);
				getTestSuiteAction(s_TESTSUITE_ACTION_DOWN).setEnabled(false);
				getTestSuiteAction(s_TESTSUITE_ACTION_MOVE).setEnabled(false);
			}
		}
		else
		{
			getTestSuiteAction(s_TESTSUITE_ACTION_ADD_SCRIPT).setEnabled(false);
			getTestSuiteAction(s_TESTSUITE_ACTION_ADD_MACRO).setEnabled(false);
			getTestSuiteAction(s_TESTSUITE_ACTION_DELETE).setEnabled(false);
			getTestSuiteAction(s_TESTSUITE_ACTION_UP).setEnabled(false);
			getTestSuiteAction(s_TESTSUITE_ACTION_DOWN).setEnabled(false);
			getTestSuiteAction(s_TESTSUITE_ACTION_MOVE).setEnabled(false);
		}
	}
	/**
	 * Device additions, device removals and slot model changes can change which scriptset applies
	 * to a macro, so the remembered entity is selected again to rebuild its panel or reason text,
	 * and both views repaint.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		String propertyName = e.getPropertyName();
		if(		propertyName.equals("ADD_DEVICE") 
			|| 	propertyName.equals("ADD_DEVICES") 
			|| 	propertyName.equals("REMOVE_DEVICE") 
			|| 	propertyName.equals("REMOVE_DEVICES")
		)
		{
			selectScriptEntity(m_selectedScriptEntity);
			m_scriptEntitiesTable.repaint();
			m_returnCodePanel.repaint();
		}
		else if(propertyName.equals("SLOTCONFIG_MODELS_CHANGED"))
		{
			selectScriptEntity(m_selectedScriptEntity);
			m_scriptEntitiesTable.repaint();
			m_returnCodePanel.repaint();
		}
	}

	/**
	 * Ignores data changes; when a tracking object is deleted, it removes every entity bound to it
	 * and clears the return-code view if one of them was selected.
	 */
	class ScriptEntityTrackingObjectListener implements IDataInterest
	{
		public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject)
		{
		}
		public void eventObjectDeleted(DataObject dataObject)
		{
			List<ScriptEntity> scriptEntityList = findScriptEntitiesFromTrackingObject(dataObject);
			for (ScriptEntity scriptEntity : scriptEntityList)
			{
				// The index is looked up each time because every removal shifts the positions of
				// later entities.
				removeScriptEntity(m_scriptEntities.indexOf(scriptEntity));
				if(m_selectedScriptEntity == scriptEntity)
				{
					m_selectedScriptEntity = null;
					m_returnCodePanel.setScriptEntity(null);
					((AbstractTableModel)m_returnCodePanel.getConditionTable().getModel()).fireTableDataChanged();
					m_returnCodePanel.repaint();
				}
			}
			
			if(scriptEntityList.size() > 0)
			{
				((DefaultTableModel) m_scriptEntitiesTable.getModel()).fireTableDataChanged();
				m_scriptEntitiesTable.repaint();
			}
		}
	}

	/**
	 * Enables the panel only while the suite's scriptset is checked out; setEnabled also clears
	 * the selection.
	 */
	class TestSuiteScriptsetListener implements IDataInterest
	{
		public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject)
		{
			Scriptset scriptset = (Scriptset)dataNewObject;
			boolean enabled = scriptset.getIsCheckedOut();
			setEnabled(enabled);
		}
		public void eventObjectDeleted(DataObject dataObject)
		{
		}
	}
}
