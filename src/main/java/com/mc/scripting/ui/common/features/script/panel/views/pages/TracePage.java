/*
 * Edits a Trace element: an application name chosen from a combo box of non-dataset project,
 * script and parameter variables, and a start or stop action chosen with radio buttons.
 * m_knownVariables maps each listed name to its variable and is kept in step with the combo items.
 * LoadVariables builds it on initialize, and refreshVariableList adds and drops entries each time
 * the drop-down opens. The element stores the chosen name in project-prefixed form, and the view
 * update maps it back to the listed name. Radio clicks write the action at once, and m_savedAction
 * lets a discard restore the earlier action until the trace is saved.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Trace;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.common.views.components.dialogs.EditVariablesDialog;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.models.SortedComboBoxModel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;

public class TracePage extends ElementInstancePageBase<Trace>{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Raw combo box whose items are the listed variable names as strings.
	 */
	private final JComboBox m_variableSelector;
	/**
	 * Keys are the names as listed in the combo box, which for project variables are not the
	 * prefixed names stored on the element.
	 */
	private final Map<String, ScriptParameter<?>> m_knownVariables = new HashMap<String, ScriptParameter<?>>();
	private final ScriptingContext m_scriptContext;
	/**
	 * Holds the same element that is passed to the base constructor. The action is read and
	 * written through this field.
	 */
	protected Trace m_trace;

	private JRadioButton m_radioStart, m_radioStop;
	/**
	 * Only these two action values count as valid. The constructor replaces any other stored value
	 * with ACTION_START.
	 */
	private static final int ACTION_START 		= 2;
	private static final int ACTION_STOP 		= 3;
	/**
	 * True from the first radio click until the trace is saved or discarded.
	 */
	private boolean m_radioChange;
	/** Action stored before the first unsaved start/stop radio change. */
	private int m_savedAction;
	
	public TracePage(Trace elementInstance, ScriptViewModel scriptModel) {
		super(elementInstance, scriptModel);
		
		m_trace = elementInstance;
		m_scriptContext = elementInstance.getMetaScriptModel().getScriptContext();
		m_variableSelector = new JComboBox();
		
		m_radioStart = new JRadioButton("Start");
		m_radioStop = new JRadioButton("Stop");
		
		m_radioChange = false;
		
		// Any other stored action, such as the 0 that saveData writes when no button is selected,
		// is set to start and shown as Start.
		if ((m_trace.getAction() != ACTION_START) && (m_trace.getAction() != ACTION_STOP) ) {
			m_radioStart.setSelected(true);
			m_trace.setAction(ACTION_START);
		}
				
		// When the user clicks on the
		// drop down, refresh the variable
		// list to ensure a fresh list.
		
		m_variableSelector.addPopupMenuListener(new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				refreshVariableList();
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent arg0) {
				
			}
		});
		
		// when the user makes a selection
		// handle the variable selected action
		
		m_variableSelector.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selection is stored on the element first, and then metadata listeners are
				// notified.
				handleVariableSelected((String)m_variableSelector.getSelectedItem());
				fireElementMetadataChanged();
			}
		});
		
		JButton editVariablesButton = new RoundRectButton("Add/ Remove...");
		editVariablesButton.addActionListener(new ActionListener() 
		{
			// When add/remove is clicked, create the dialog
			
			public void actionPerformed(ActionEvent e) 
			{
				// A new dialog is built on every click, over the script variables as they are at
				// that moment.
				final EditInstanceDialog editVariableDialog = createEditDialog(e);
				
				editVariableDialog.addOkListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						
						// save the variables,
						// dispose the dialog and
						// refresh the variable list
						
						saveNewVariables(editVariableDialog);
						editVariableDialog.dispose();
						refreshVariableList();
					}
				});
				
				editVariableDialog.showDialog();
			}

		});
			
		JPanel setVariablePanel = new JPanel();

		// Clears any components already on the page before this layout is built.
		removeAll();
		// The row gaps are 12 px before the first row, 20 px between the first and second rows,
		// and 10 px between the second and third.
		setVariablePanel.setLayout(new MigLayout("", "", "12[]20[]10[]"));

		setVariablePanel.add(l("Application name to Trace:"), "wrap");
		setVariablePanel.add(m_variableSelector, "growx");		
		setVariablePanel.add(editVariablesButton, "align right, wrap");
		
		setVariablePanel.setPreferredSize(new Dimension(400, 400));

		JScrollPane jScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setViewportView(setVariablePanel);
		jScrollPane.setBorder(BorderFactory.createEmptyBorder());

		setLayout(new BorderLayout());
		
		ComponentUtils.makeWhite(setVariablePanel);

		// add radio buttons here
		ButtonGroup grp = new ButtonGroup();
		grp.add(m_radioStart);
		grp.add(m_radioStop);
		
		ActionListener radioActionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only the first click since the last save or discard records the previous action.
				// For example, with action 2, clicking Stop saves 2 and sets 3, and clicking Start
				// next still keeps 2 saved.
				if (!m_radioChange) {
					m_savedAction = m_trace.getAction();
				}
				m_radioChange = true;
				// The action is written to the element right away, not held until the trace is
				// saved.
				saveData();
				fireElementMetadataChanged();
			}
		};
		
		m_radioStart.addActionListener(radioActionListener);
		m_radioStop.addActionListener(radioActionListener);
		
		// "newline, split 2" puts both radio buttons together in one centred cell on their own
		// row.
		setVariablePanel.add(m_radioStart, "align center, newline, split 2");
		setVariablePanel.add(m_radioStop);
		
		// This runs after the radio buttons are added, so they get the white background as well.
		ComponentUtils.makeWhiteRecurse(setVariablePanel);
		add(jScrollPane);
		
	}
	
	@Override
	public String getPageName() {
		return Messages.MSG_COMPONENT_TRACE;
	}	

	@Override
	public void initialize() {
		super.initialize();
		// Rebuilds the variable list and the radio selection each time the page is initialized.
		LoadVariables();
		
	}
	
	// when the trace is discarded, revert an unsaved start/stop change
	@Override
	public void handleDiscardTrace() {
		// The selection is set back to the action that was in place before the unsaved change.
		if (m_radioChange) {
			// Any saved value other than ACTION_STOP restores Start.
			if (m_savedAction == ACTION_STOP) {
				m_radioStart.setSelected(false);
				m_radioStop.setSelected(true);
			} else {
				m_radioStart.setSelected(true);
				m_radioStop.setSelected(false);
			}
			m_radioChange = false;
			// Writes the restored selection back to the element. The flag is cleared first, so
			// this does not count as a new change.
			saveData();	
		}
	}
	
	// once the trace is saved, the start/stop change is no longer pending
	@Override
	public void handleSaveTrace() {
		 m_radioChange =  false;
	}
	
	 public void populateAdvancedPage(ElementInstanceAdvancedPage page) 
	 {
	     // Only the element's general visual fields go on the advanced page.
	     page.addFields((ElementVisual)m_model);
	 }

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		m_scriptModel.initializationStarted(this);
		
		String selectedName = m_model.getVariableName();
		// The model holds the project-prefixed name, so map it back to the listed name.
		if (selectedName != null && !m_knownVariables.containsKey(selectedName)) {
			for (String knownName : m_knownVariables.keySet()) {
				if (selectedName.equals(getPrefixedProjectVariableName(knownName))) {
					selectedName = knownName;
					break;
				}
			}
		}
		// A name that is still unknown is added with an empty value, so the combo box can show it
		// as selected.
		if (selectedName != null && !m_knownVariables.containsKey(selectedName)) {
			createAndAddVariable(selectedName, "");
		}
		
		m_variableSelector.setSelectedItem(selectedName);
		m_scriptModel.initializationDone(this);		
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		ComponentUtils.cleanupChildren(this);
	}
	
	/*
	 * Project variables are stored with the project-prefixed name,
	 * so here we create the appropriate name
	 */
	private String getPrefixedProjectVariableName(String variableName) {
		// Worked example, with project message P and project ID 7: "P7.x" is returned as is, "P.x"
		// becomes "P7.x", and "x" is returned as is. The checks use contains, so the prefix can
		// match anywhere in the name.
		String prefix = Messages.MSG_COMPONENT_PROJECT + m_scriptModel.getOptions().getProjectProvider().getProjectController().getObProject().getID() + ".";
		String prefix2 = Messages.MSG_COMPONENT_PROJECT + ".";
		if(variableName.contains(prefix)){
			return variableName;
		} else if(variableName.contains(prefix2)){
			return prefix + variableName.replace(prefix2, "");
		} else {
			return variableName; //for script or parameter variables, return the entire name
		}
	}
	
	/*
	 * Because variables can be added and removed while this page
	 * is still open, this ensures the variable list is maintained
	 */
	private void refreshVariableList() {
		ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
		// With no variable provider, the list is left as it is.
		if (variableProvider != null) {
			Collection<ScriptParameter<?>> tempCollection;
			// Collects every name the provider returns, including dataset and blank ones. Names in
			// this list survive the removal pass below.
			List<String> variablesFromFile = new ArrayList<String>();
			final Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = variableProvider.getVariables();
			
			tempCollection = variables.get(ScriptVariableProvider.VariableType.PROJECT);
			if (tempCollection != null && !tempCollection.isEmpty()) {
				
				for(ScriptParameter<?> variable : tempCollection) {
					variablesFromFile.add(variable.getName());
					// Only included, non-blank names that are not yet known get added, so the
					// combo box is not given the same name twice here.
					if (isIncluded(variable) && !StringUtil.isBlank(variable.getName()) && !m_knownVariables.keySet().contains(variable.getName())) {
						createAndAddVariable(variable);
					}
				}
			}
			
			tempCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
			// Parameter variables are added to the script collection so both are handled in one
			// loop.
			tempCollection.addAll(variables.get(ScriptVariableProvider.VariableType.PARAMETER));
			if (tempCollection != null && !tempCollection.isEmpty()) {
				
				for(ScriptParameter<?> variable : tempCollection) {
					variablesFromFile.add(variable.getName());
					if (isIncluded(variable) && !StringUtil.isBlank(variable.getName()) && !m_knownVariables.keySet().contains(variable.getName())) 
					{
						createAndAddVariable(variable);					
					}
				}
			}
			tempCollection.clear();
			
			Iterator<String> iter = m_knownVariables.keySet().iterator();
			while(iter.hasNext())
			{
				String variableKey = iter.next();
				// A known name that the provider no longer returns is dropped, except the empty
				// string, which is always kept.
				if (variableKey != null && variablesFromFile != null && (!variablesFromFile.contains(variableKey) && !variableKey.equals("")))
				{
					// Removing through the iterator keeps the key-set loop valid while entries are
					// taken out of the map.
					iter.remove();
					removeDeletedVariable(variableKey);
				}
			}
		}
	}
	
	private void LoadVariables() {
		// The map is rebuilt from scratch, and the combo box model is replaced further down to
		// match it.
		m_knownVariables.clear();
		
		ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
		final Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = variableProvider.getVariables();
		Collection<ScriptParameter<?>> tempCollection;

		tempCollection = variables.get(ScriptVariableProvider.VariableType.PROJECT);
		if (tempCollection != null && !tempCollection.isEmpty()) {
			for (ScriptParameter<?> variable : tempCollection) {
				if (isIncluded(variable) && !StringUtil.isBlank(variable.getName())) {
					m_knownVariables.put(variable.getName(), variable);
				}
			}
		}

		tempCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
		tempCollection.addAll(variables.get(ScriptVariableProvider.VariableType.PARAMETER));
		if (tempCollection != null && !tempCollection.isEmpty()) {
			for (ScriptParameter<?> variable : tempCollection) {
				if (isIncluded(variable) && !StringUtil.isBlank(variable.getName())) {
					m_knownVariables.put(variable.getName(), variable);
				}
			}
		}
		
		// Any other stored action leaves both radio buttons as they are.
		if (m_trace.getAction() == ACTION_START) {
			m_radioStart.setSelected(true);
		} else if (m_trace.getAction() == ACTION_STOP) {
			m_radioStop.setSelected(true);
		}
			
		tempCollection.clear();

		List<String> allVariableNames = new ArrayList<String>(m_knownVariables.keySet());
		Collections.sort(allVariableNames);
		// The names are sorted before the new model is set, so the initial list is in alphabetical
		// order.
		m_variableSelector.setModel(new SortedComboBoxModel(allVariableNames.toArray()));
		// Selects the element's stored variable now that the combo box holds the names.
		updateViewFromObject(null);
	}
	
	private boolean isIncluded(ScriptParameter<?> variable) {
		// Only variables whose type is exactly DatasetVariable are excluded.
		boolean isDataset = variable.getType() == DatasetVariable.class;
		return !isDataset;
	}
	
	private void handleVariableSelected(String variableName)
	{
		// Null or blank selections are ignored and leave the element unchanged.
		if (!StringUtil.isBlank(variableName)) {
			ScriptParameter<?> variable = m_knownVariables.get(variableName);
			if (variable == null) {
				variable = createAndAddVariable(variableName, "");
			}
			handleVariableSelected(variable);
		}		
	}
	
	private ScriptParameter<?> createAndAddVariable(String name, String value) {
		// The new variable is given the empty string as its value and is registered through the
		// other overload.
		ScriptParameter<?> result = ScriptParameter.create(name, value);
		createAndAddVariable(result);
		return result;
	}

	private ScriptParameter<?> createAndAddVariable(ScriptParameter<?> variable) {
		// Adds the variable to the map and to the combo box in one place, so the two stay in step.
		m_knownVariables.put(variable.getName(), variable);
		m_variableSelector.addItem(variable.getName());
		return variable;
	}
	
	private void handleVariableSelected(ScriptParameter<?> variable) 
	{
		// The name is stored in project-prefixed form, and the type is stored as the string form
		// of its class.
		m_model.setVariableName(getPrefixedProjectVariableName(variable.getName()));
		m_model.setVariableType(variable.getType().toString());
	}
	
	private void removeDeletedVariable(String name)
	{
		// Item and action listeners are detached during removal, so dropping the item does not fire
		// them, and they are put back afterwards.
		ItemListener[] itemListeners = m_variableSelector.getItemListeners();
		for(ItemListener itemListener : itemListeners)
		{
			m_variableSelector.removeItemListener(itemListener);
		}
		ActionListener[] actionListeners = m_variableSelector.getActionListeners();
		for(ActionListener actionListener : actionListeners)
		{
			m_variableSelector.removeActionListener(actionListener);
		}
		// Removing the item can change the selection. That change reaches no listener, because all
		// of them are detached at this point.
		m_variableSelector.removeItem(name);
		for(ItemListener itemListener : itemListeners)
		{
			m_variableSelector.addItemListener(itemListener);
		}
		for(ActionListener actionListener : actionListeners)
		{
			m_variableSelector.addActionListener(actionListener);
		}
	}
	
	private void saveNewVariables(final EditInstanceDialog editVariableDialog) {
		final ParametrizedInstanceContainer parametrizedModel = (ParametrizedInstanceContainer) (ScriptContainer) m_scriptModel.getOptions().getContainer();

		ScriptingController<?> controller = ControllerRetrievalUtils.retrieveController(parametrizedModel);
		// New variables are written only when the controller is a VersionedScriptingController.
		// With any other controller, this method stores nothing.
		boolean isTestMode = controller instanceof VersionedScriptingController;
		
		if (isTestMode) {
			// The update runs as part of a file operation that is committed straight away.
			FileOperation fileOperation = parametrizedModel.getProject().getFileSystem().createFileOperation("save variables");
			
			fileOperation.addFileUpdate(new Runnable() {
				
				@Override
				public void run() {
					// This cast matches createEditDialog, which always builds an
					// EditVariablesDialog.
					parametrizedModel.setScriptVariables(((EditVariablesDialog) editVariableDialog).getNewVariables());
				}
			});
			
			fileOperation.commit();
		}
	}
	
	private EditInstanceDialog createEditDialog(ActionEvent e) {
		Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = m_scriptModel.getOptions().getVariableProvider().getVariables();
		// The dialog is given only script variables to add or remove.
		Collection<ScriptParameter<?>> variableCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
		EditInstanceDialog editVariableDialog = new EditVariablesDialog(variableCollection, m_scriptContext);
		return editVariableDialog;
	}

	private void saveData() {
			
		// Stays 0 when neither button is selected. The constructor resets such a value to start
		// the next time the page is built.
		int result = 0;
		
		if (m_radioStart.isSelected()) 
			result = ACTION_START;
		else if (m_radioStop.isSelected()) 
			result = ACTION_STOP;
		
		m_trace.setAction(result);
	}
}
