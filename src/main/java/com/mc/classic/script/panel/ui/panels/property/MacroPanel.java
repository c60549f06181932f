/*
 * Provides a property page that picks a macro resource bundle for a Macro script element and gives
 * each macro parameter an optional override. An override is either a manual value or a reference
 * written as "%name%" to a script variable, a test environment variable, or, inside macro scripts,
 * another macro parameter. Edits are staged per parameter name in m_paramValues:
 * extractParamValues captures what the controls show for the current parameter,
 * m_comboParamName_actionPerformed redraws the controls from the staged value, and saveData writes
 * the staged entries into the Macro. Programmatic control changes are wrapped in
 * toggleListeners(false)/toggleListeners(true) so they do not re-enter the handlers. A shared
 * ParameterListener is registered on the scriptset and on the macro, script variables and
 * environment variables, and it refreshes the page when they change; cleanup unregisters it.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.resource.dialog.ResourceSelectDialog;
import com.mc.classic.script.editor.dos.component.resource.editors.ResourceBundleParamProperty;
import com.mc.classic.script.panel.commands.element.HelperScriptParam;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.model.ObjectInfoProperty;
import com.mc.classic.script.panel.model.VariableProperty;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.egrsoftware.button.EGRHighlightButton;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceBundleParameter;
import com.mc.obmodel.ScriptVariable;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.obmodel.TestEnvironmentVarValue;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class MacroPanel extends JPanel implements IPropertyPage {
	private static final String s_STR_TOOLTIP_MACRO_RESOURCE_ADD = Messages.MSG_COMPONENT_SELECT_16;
	private static final String s_STR_TOOLTIP_VIEW = Messages.MSG_COMPONENT_VIEW_2;
	private static final String s_STR_NONE_AVAILABLE = Messages.MSG_COMPONENT_NONE_AVAILABLE;
	private static final String s_STR_NONE_SELECTED = Messages.MSG_COMPONENT_NONE_SELECTED_2;
	private static final String s_STR_PERCENT = "%";
	private static final String s_STR_TRUE = "true";
	private static final String s_STR_FALSE = "false";
	
	private final ImageIcon s_IMG_MACRO_RESOURCE_ADD = new ImageIcon(UIDefines.IMG_MACRO_RESOURCE_ADD);
	private final ImageIcon s_IMG_MACRO_RESOURCE_VIEW = new ImageIcon(UIDefines.IMG_MACRO_RESOURCE_VIEW);
	private final ImageIcon s_IMG_MACRO_PARAMETER_VIEW = new ImageIcon(UIDefines.IMG_VARIABLE_VIEW24);
	private final ImageIcon s_IMG_ENVIRONMENT_VARIABLE_VIEW = new ImageIcon(UIDefines.IMG_VARIABLE_VIEW24);

	private final Dimension s_DIM_BUTTON32 = new Dimension(32, 32);
	private final Dimension s_DIM_BUTTON24 = new Dimension(24, 24);
	
	/**
	 * Macro bundle currently chosen on the page; null means no macro is selected. It is written to
	 * the script element only by saveData.
	 */
	ResourceBundle m_selectedMacro;
	/**
	 * Macro parameter whose override the controls currently show; extractParamValues stores under
	 * this parameter's name.
	 */
	ResourceBundleParameter m_selectedParameter;
	/**
	 * Set only while the override is active on the environment tab with a real variable chosen; it
	 * also enables the environment view button.
	 */
	TestEnvironmentVar m_selectedEnvOverrideParam;
	ScriptVariable m_selectedScriptOverrideParam;
	ResourceBundleParameter m_selectedMacroOverrideParam;
	
	/**
	 * Staged overrides keyed by macro parameter name. A key that maps to null means "no override",
	 * as does a missing key; saveData skips both.
	 */
	HashMap<String, HelperScriptParam> m_paramValues = new HashMap<String, HelperScriptParam>();

	Macro m_macro;

	JComboBox m_comboParamName = new JComboBox();
	EGRHighlightButton m_btnSelectMacro;
	EGRHighlightButton m_btnViewMacro;
	EGRHighlightButton m_btnViewMacroParam;
	EGRHighlightButton m_btnViewEnvVariable;
	JTextField m_macroSelection = new JTextField();
	JLabel m_defaultType = new JLabel();
	JTextField m_defaultValue = new JTextField();
	JCheckBox m_overrideCheckBox = new JCheckBox(Messages.MSG_COMPONENT_OVERRIDE_VALUE);
	JTextField m_textManualOverrideParam = new JTextField();
	JComboBox m_comboEnvOverrideParam = new JComboBox();
	JComboBox m_comboScriptOverrideParam = new JComboBox();
	JComboBox m_comboMacroOverrideParam = new JComboBox();
	JLabel m_overrideWarning = new JLabel();

	JPanel m_manualEntryBooleanPanel;
	JRadioButton m_radioManualTrue = new JRadioButton(s_STR_TRUE);
	JRadioButton m_radioManualFalse = new JRadioButton(s_STR_FALSE);
	ButtonGroup m_radioManualButtonGroup = new ButtonGroup();
	
	JPanel m_manualEntryTextPanel;
	/**
	 * True when the manual tab shows the text field (numeric or text parameters) and false when it
	 * shows the true/false radio buttons (boolean parameters).
	 */
	boolean m_manualEntryTextSelected;
	
	JPanel m_defaultValuePanel;
	JPanel m_macroParametersPanel;
	JPanel m_overridePanel;
	
	JTabbedPane m_overrideTabPane = new JTabbedPane();
	/**
	 * Struts and glue inside the parameters panel, hidden together with the default and override
	 * panels when the macro has no parameters.
	 */
	ArrayList<Component> m_spacingComponents = new ArrayList<Component>(); 
	
	ActionListener m_overrideActionListener;
	ActionListener m_comboParamActionListener;
	ChangeListener m_overrideTabPaneChangeListener;
	KeyListener m_overrideTextKeyListener;
	
	/**
	 * Makes the next getOverrideType call return MANUAL even when the value names a variable;
	 * m_comboParamName_actionPerformed clears it after one pass.
	 */
	boolean m_forceManual;

	//region Constructors

	public MacroPanel(Macro macro) {
		m_macro = macro;
		
		// The script element may not exist yet, in which case the page starts with no macro
		// selected.
		if (m_macro.getScriptElement() != null) {
			m_selectedMacro = m_macro.getScriptElement().getResourceBundle();
		}
		// Must be set before initGUI, which reads isMacroScript to decide which override tabs to
		// add; m_parameterListener is already non-null here because field initializers run before
		// the constructor body.
		m_metaScriptModel = m_macro.getMetaScriptModel();
		m_mainFrame = m_metaScriptModel.getMainFrame();
		
		// listen to script variable changes
		if (m_metaScriptModel.getScript() != null) {
			m_metaScriptModel.getScript().getScriptset().addListener(m_parameterListener);
		}
		
		// listen to macro parameter changes
		if (m_selectedMacro != null) {
			m_selectedMacro.addListener((IDataAdded) m_parameterListener);
			m_selectedMacro.addListener((IDataInterest) m_parameterListener);
		}

		// A failure while building the page is logged and the partly built panel is still
		// returned.
		try {
			initGUI();
			initData();

			// select the override tab for the initial parameter
			Object newParam = m_comboParamName.getSelectedItem();
			// With listeners off, the checkbox and tab changes below do not fire the override
			// handlers, which would otherwise overwrite the staged value with blank controls.
			if (newParam != null && newParam instanceof ResourceBundleParameter) {
				toggleListeners(false);
				m_selectedParameter = (ResourceBundleParameter) newParam;
				String paramValue = getParameterValue(m_selectedParameter.getName());
				
				if (paramValue != null) {
					// getOverrideType returns NONE while the checkbox is clear, so it is ticked
					// first. Example: a stored "%count%" with a script variable named count
					// selects tab SCRIPT.index, which is 1.
					m_overrideCheckBox.setSelected(true);

					String variableName = paramValue;
					if (paramValue.startsWith(s_STR_PERCENT) && paramValue.endsWith(s_STR_PERCENT)) {
						variableName = paramValue.substring(1, paramValue.length() - 1);
					}
					
					OverrideType type = getOverrideType(variableName);
					if (type != OverrideType.NONE) {
						m_overrideTabPane.setSelectedIndex(type.index);
					}
				}
				
				toggleListeners(true);
			}
			
			// Passes false so the staged value is not replaced by what the freshly built controls
			// hold.
			m_comboParamName_actionPerformed(false);
			
		} catch (Exception ex) {
			Log.error("MacroPanel, Error: " + ex);
			ex.printStackTrace();
		}
		
		// Display-only scripts disable every child component through setReadOnly.
		if ((macro.getMetaScriptModel() != null) && (macro.getMetaScriptModel().isDisplayOnly())) {
			this.setReadOnly(true);
		}
	}

	//endregion Constructors

	//region Initialization methods

	void initGUI() throws Exception {
		m_macroSelection.setEditable(false);
		m_defaultValue.setEditable(false);
		
		m_macroSelection.setMaximumSize(new Dimension(340, 25));
		m_defaultValue.setMaximumSize(new Dimension(340, 25));
		m_comboParamName.setMaximumSize(new Dimension(340, 25));
		m_textManualOverrideParam.setMaximumSize(new Dimension(340, 25));
		m_comboEnvOverrideParam.setMaximumSize(new Dimension(340, 25));
		m_comboScriptOverrideParam.setMaximumSize(new Dimension(340, 25));
		m_comboMacroOverrideParam.setMaximumSize(new Dimension(340, 25));
		// Every editor row is capped at 340 pixels wide so the BoxLayout columns line up.
		m_overrideTabPane.setMaximumSize(new Dimension(340, 65));
		m_overrideTabPane.setFocusable(false);
		m_overrideWarning.setForeground(Color.RED);
		m_overrideWarning.setMaximumSize(new Dimension(340, 20));

		m_btnSelectMacro = new EGRHighlightButton(new MacroResourceAddAction());
		m_btnSelectMacro.setOpaque(false);
		m_btnSelectMacro.setNoText(true);
		m_btnSelectMacro.setBorderPainted(false);
		m_btnSelectMacro.setContentAreaFilled(false);
		m_btnSelectMacro.setFocusPainted(false);
		m_btnSelectMacro.setPreferredSize(s_DIM_BUTTON32);
		m_btnSelectMacro.setMaximumSize(s_DIM_BUTTON32);
		
		m_btnViewMacro = new EGRHighlightButton(new MacroResourceViewAction());
		m_btnViewMacro.setOpaque(false);
		m_btnViewMacro.setNoText(true);
		m_btnViewMacro.setBorderPainted(false);
		m_btnViewMacro.setContentAreaFilled(false);
		m_btnViewMacro.setFocusPainted(false);
		m_btnViewMacro.setPreferredSize(s_DIM_BUTTON32);
		m_btnViewMacro.setMaximumSize(s_DIM_BUTTON32);
		
		m_btnViewMacroParam = new EGRHighlightButton(new MacroParamViewAction());
		m_btnViewMacroParam.setOpaque(false);
		m_btnViewMacroParam.setNoText(true);
		m_btnViewMacroParam.setBorderPainted(false);
		m_btnViewMacroParam.setContentAreaFilled(false);
		m_btnViewMacroParam.setFocusPainted(false);
		m_btnViewMacroParam.setPreferredSize(s_DIM_BUTTON24);
		m_btnViewMacroParam.setMaximumSize(s_DIM_BUTTON24);
		
		m_btnViewEnvVariable = new EGRHighlightButton(new EnvironmentVariableViewAction());
		m_btnViewEnvVariable.setOpaque(false);
		m_btnViewEnvVariable.setNoText(true);
		m_btnViewEnvVariable.setBorderPainted(false);
		m_btnViewEnvVariable.setContentAreaFilled(false);
		m_btnViewEnvVariable.setFocusPainted(false);
		m_btnViewEnvVariable.setPreferredSize(s_DIM_BUTTON24);
		m_btnViewEnvVariable.setMaximumSize(s_DIM_BUTTON24);
		
		m_defaultType.setPreferredSize(new Dimension(60, 20));

		// Switching parameters only redraws; the value of the parameter being left is extracted
		// elsewhere, by the override handlers as it was edited.
		m_comboParamActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_comboParamName_actionPerformed(false);
			}
		};
		
		m_overrideActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_comboOverrideParameter_actionPerformed(true);
			}
		};
		
		// Clearing the checkbox wipes the override controls and stores null for the current
		// parameter. The follow-up call then receives false and therefore does not extract, so the
		// null entry stays.
		m_overrideCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean selected = m_overrideCheckBox.isSelected();
				if (m_selectedParameter != null && !selected) {
					toggleListeners(false);
					resetGUI(true);
					toggleListeners(true);
					m_paramValues.put(m_selectedParameter.getName(), null);
				}
				m_comboOverrideParameter_actionPerformed(m_overrideCheckBox.isSelected());
			}
		});
		
		// Each key release clears the unmatched-variable warning and re-extracts, so the staged
		// value follows the typed text on every keystroke.
		m_overrideTextKeyListener = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				m_overrideWarning.setText("");
				m_textManualOverrideParam.setForeground(Color.BLACK);
				m_comboOverrideParameter_actionPerformed(true);
			}
		};
		
		// Choosing any tab turns the override on. Choosing the manual tab sets m_forceManual, so
		// the next redraw keeps the manual tab even if the typed text equals a variable name.
		m_overrideTabPaneChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				m_overrideCheckBox.setSelected(true);
				if (m_overrideTabPane.getSelectedIndex() == OverrideType.MANUAL.index) {
					m_forceManual = true;
				}
				repaint();
				m_comboOverrideParameter_actionPerformed(m_overrideCheckBox.isSelected());
			}
		};

		m_radioManualTrue.setFocusPainted(false);
		m_radioManualFalse.setFocusPainted(false);
		m_radioManualButtonGroup.add(m_radioManualTrue);
		m_radioManualButtonGroup.add(m_radioManualFalse);
		m_radioManualTrue.addActionListener(m_overrideActionListener);
		m_radioManualFalse.addActionListener(m_overrideActionListener);

		// Panel layouts in the property page
		m_manualEntryBooleanPanel = new JPanel();
		m_manualEntryBooleanPanel.setBorder(new EmptyBorder(5,5,5,5));
		m_manualEntryBooleanPanel.setLayout(new BoxLayout(m_manualEntryBooleanPanel, BoxLayout.X_AXIS));
		m_manualEntryBooleanPanel.add(m_radioManualTrue);
		m_manualEntryBooleanPanel.add(Box.createHorizontalStrut(10));
		m_manualEntryBooleanPanel.add(m_radioManualFalse);
		
		m_manualEntryTextPanel = new JPanel();
		m_manualEntryTextPanel.setBorder(new EmptyBorder(5,5,5,5));
		m_manualEntryTextPanel.setLayout(new BoxLayout(m_manualEntryTextPanel, BoxLayout.X_AXIS));
		m_manualEntryTextPanel.add(m_textManualOverrideParam);
		
		JPanel environmentPanel = new JPanel();
		environmentPanel.setBorder(new EmptyBorder(5,5,5,5));
		environmentPanel.setLayout(new BoxLayout(environmentPanel, BoxLayout.X_AXIS));
		environmentPanel.add(m_comboEnvOverrideParam);
		environmentPanel.add(Box.createHorizontalStrut(10));
		environmentPanel.add(m_btnViewEnvVariable);
	
		JPanel scriptPanel = new JPanel();
		scriptPanel.setBorder(new EmptyBorder(5,5,5,5));
		scriptPanel.setLayout(new BoxLayout(scriptPanel, BoxLayout.X_AXIS));
		scriptPanel.add(m_comboScriptOverrideParam);
		
		JPanel macroPanel = new JPanel();
		macroPanel.setBorder(new EmptyBorder(5,5,5,5));
		macroPanel.setLayout(new BoxLayout(macroPanel, BoxLayout.X_AXIS));
		macroPanel.add(m_comboMacroOverrideParam);
		
		// The third tab sits at index 2 in both branches: environment variables for ordinary
		// scripts, macro parameters for macro scripts. ENVIRONMENT and MACRO therefore share index
		// 2.
		if (!m_metaScriptModel.isMacroScript()) {
			m_overrideTabPane.add(OverrideType.MANUAL.title, m_manualEntryTextPanel);
			m_overrideTabPane.add(OverrideType.SCRIPT.title, scriptPanel);
			m_overrideTabPane.add(OverrideType.ENVIRONMENT.title, environmentPanel);
		} else {
			m_overrideTabPane.add(OverrideType.MANUAL.title, m_manualEntryTextPanel);
			m_overrideTabPane.add(OverrideType.SCRIPT.title, scriptPanel);
			m_overrideTabPane.add(OverrideType.MACRO.title, macroPanel);
		}
		
		m_overrideTabPane.addChangeListener(m_overrideTabPaneChangeListener);

		this.setBorder(new EmptyBorder(15,15,15,15));

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel macroSelection = new JPanel();
		macroSelection.setLayout(new BoxLayout(macroSelection, BoxLayout.X_AXIS));
		// When there are no parameters, the parameters panel is shrunk to this same 390×30 size
		// (see initData).
		macroSelection.setMaximumSize(new Dimension(390, 30));
		TitledBorder border = new TitledBorder(Messages.MSG_COMPONENT_MACRO_SELECTION);
		border.setTitleColor(Color.BLACK);
		macroSelection.setBorder(border);
		macroSelection.add(m_macroSelection);
		macroSelection.add(Box.createHorizontalStrut(10));
		macroSelection.add(m_btnSelectMacro);
		if (StaticCustomerModel.isMacroAvailable()) {
			macroSelection.add(Box.createHorizontalStrut(10));
			macroSelection.add(m_btnViewMacro);
		}
		this.add(macroSelection);
		this.add(Box.createVerticalStrut(15));
		
		m_macroParametersPanel = new JPanel();
		m_macroParametersPanel.setLayout(new BoxLayout(m_macroParametersPanel, BoxLayout.Y_AXIS));
		border = new TitledBorder(Messages.MSG_COMPONENT_MACRO_PARAMETERS);
		border.setTitleColor(Color.BLACK);
		m_macroParametersPanel.setBorder(border);
		
		JPanel macroParam = new JPanel();
		macroParam.setLayout(new BoxLayout(macroParam, BoxLayout.X_AXIS));
		macroParam.add(new JLabel(Messages.MSG_COMPONENT_NAME_11));
		macroParam.add(Box.createHorizontalStrut(10));
		macroParam.add(m_comboParamName);
		macroParam.add(Box.createHorizontalStrut(10));
		macroParam.add(m_btnViewMacroParam);
		
		m_defaultValuePanel = new JPanel();
		m_defaultValuePanel.setLayout(new BoxLayout(m_defaultValuePanel, BoxLayout.X_AXIS));
		border = new TitledBorder(Messages.MSG_COMPONENT_DEFAULT_VALUE_2);
		border.setTitleColor(Color.BLACK);
		m_defaultValuePanel.setBorder(border);
		m_defaultValuePanel.add(new JLabel(Messages.MSG_COMPONENT_TYPE));
		m_defaultValuePanel.add(Box.createHorizontalStrut(10));
		m_defaultValuePanel.add(m_defaultType);
		m_defaultValuePanel.add(Box.createHorizontalStrut(10));
		m_defaultValuePanel.add(new JLabel(Messages.MSG_COMPONENT_VALUE_3));
		m_defaultValuePanel.add(Box.createHorizontalStrut(10));
		m_defaultValuePanel.add(m_defaultValue);
		
		m_overridePanel = new JPanel();
		m_overridePanel.setMaximumSize(new Dimension(360, 60));
		m_overridePanel.setLayout(new BoxLayout(m_overridePanel, BoxLayout.Y_AXIS));
		// The border draws the override checkbox in the title position of the override panel,
		// reusing the line border taken from the default-value titled border.
		m_overridePanel.setBorder(new com.mc.ui.framework.components.borders.ComponentTitledBorder(m_overrideCheckBox,
						m_overridePanel, border.getBorder()));
		m_overridePanel.add(Box.createVerticalGlue());
		m_overridePanel.add(m_overrideTabPane);
		JPanel overrideWarningPanel = new JPanel();
		overrideWarningPanel.setMaximumSize(new Dimension(350, 20));
		overrideWarningPanel.setLayout(new BoxLayout(overrideWarningPanel, BoxLayout.X_AXIS));
		overrideWarningPanel.add(m_overrideWarning);
		overrideWarningPanel.add(Box.createHorizontalGlue());
		m_overridePanel.add(overrideWarningPanel);
		m_overridePanel.add(Box.createVerticalGlue());
		
		m_macroParametersPanel.add(macroParam);
		Component spacingComponent = null;
		// Each spacer is kept in m_spacingComponents so initData can hide or show it together with
		// the panels it separates.
		m_macroParametersPanel.add(spacingComponent = Box.createVerticalStrut(10));
		m_spacingComponents.add(spacingComponent);
		m_macroParametersPanel.add(m_defaultValuePanel);
		m_macroParametersPanel.add(spacingComponent = Box.createVerticalStrut(10));
		m_spacingComponents.add(spacingComponent);
		m_macroParametersPanel.add(m_overridePanel);
		m_macroParametersPanel.add(spacingComponent = Box.createVerticalGlue());
		m_spacingComponents.add(spacingComponent);
		
		this.add(m_macroParametersPanel);
		this.add(Box.createVerticalGlue());
		this.invalidate();
	}

	/**
	 * Undoes the listener registrations made in the constructor, initData and
	 * m_selectMacro_actionPerformed. Environment variables and their values are only visited for
	 * non-macro scripts, which matches where initData registered them.
	 */
	public void cleanup() {
		if (m_selectedMacro != null) {
			for (ResourceBundleParameter param : m_selectedMacro.getResourceBundleParameters()) {
				param.removeListener(m_parameterListener);
			}
			m_selectedMacro.removeListener((IDataAdded) m_parameterListener);
			m_selectedMacro.removeListener((IDataInterest) m_parameterListener);
		}
		m_metaScriptModel.getScript().getScriptset().removeListener(m_parameterListener);
		for (ScriptVariable var : m_metaScriptModel.getScript().getScriptVariables()) {
			var.removeListener(m_parameterListener);
		}
		
		if (!m_metaScriptModel.isMacroScript()) {
			TestEnvironmentVar[] testEnvVars = m_metaScriptModel.getProject().getTestEnvironmentVars();
			for (TestEnvironmentVar var : testEnvVars) {
				for (TestEnvironmentVarValue varValue : var.getTestEnvironmentVarValues()) {
					varValue.removeListener(m_parameterListener);
				}
				var.removeListener(m_parameterListener);
			}
		}
	}
	
	public JPanel getJPanel() {
		return this;
	}
	
	/**
	 * Classifies a bare variable name, with the percent signs already stripped, against the model.
	 * In ordinary scripts environment variable names are checked before script variables, so a
	 * name present in both yields ENVIRONMENT. In macro scripts the macro's parameters are checked
	 * first and yield MACRO. Any other name, or a forced manual pass, gives MANUAL; a cleared
	 * checkbox gives NONE.
	 */
	public OverrideType getOverrideType(String value) {
		if (m_overrideCheckBox.isSelected()) {
			if (!m_forceManual) {
				if (!m_metaScriptModel.isMacroScript()) {
					for (TestEnvironmentVar var : m_metaScriptModel.getProject().getTestEnvironmentVars()) {
						if (value.equals(var.getName())) {
							return OverrideType.ENVIRONMENT;
						}
					}
				} else if (m_selectedMacro != null) {
					for (ResourceBundleParameter var : m_selectedMacro.getResourceBundleParameters()) {
						if (value.equals(var.getName())) {
							return OverrideType.MACRO;
						}
					}
				}
				for (ScriptVariable var : m_metaScriptModel.getScript().getScriptVariables()) {
					if (value.equals(var.getName())) {
						return OverrideType.SCRIPT;
					}
				}
			}
			return OverrideType.MANUAL;
		} else {
			return OverrideType.NONE;
		}
	}
	
	/**
	 * Returns null both when the name was never staged and when it was staged as null, so callers
	 * treat the two the same.
	 */
	private String getParameterValue(String name) {
		HelperScriptParam param = m_paramValues.get(name);
		return (param != null) ? param.getValue() : null;
	}

	public String getTabName(){
		return Messages.MSG_COMPONENT_MACRO_4;
	}

	public URL getIconPath(){
		return UIDefines.IMG_MACRO;
	}

	/**
	 * The index is the position of the tab in m_overrideTabPane. NONE uses -1 because it has no
	 * tab. ENVIRONMENT and MACRO both use 2 since only one of those tabs is ever added.
	 */
	private enum OverrideType {
		NONE("None", -1),
		MANUAL("Manual", 0),
		SCRIPT("Script Variable", 1),
		ENVIRONMENT("Environment Variable", 2),
		MACRO("Macro Parameter", 2);
		
		final String title;
		final int index;
		
		private OverrideType(String title, int index) {
			this.title = title;
			this.index = index;
		}
	}
	
	/**
	 * Rebuilds every combo from the model and reloads m_paramValues from the helper parameters
	 * saved on m_macro, discarding staged edits. Listeners stay off throughout so that clearing
	 * and refilling the combos fires no handlers.
	 */
	private void initData() {
		//set the macro name
		m_macroSelection.setText((m_selectedMacro != null) ? m_selectedMacro.getName() : s_STR_NONE_SELECTED);
		
		toggleListeners(false);
		m_comboParamName.removeAllItems();
		m_comboEnvOverrideParam.removeAllItems();
		m_comboScriptOverrideParam.removeAllItems();
		m_comboMacroOverrideParam.removeAllItems();
		m_paramValues.clear();
		
		for (HelperScriptParam param : m_macro.getHelperScriptParam()) {
			m_paramValues.put(param.getName(), param);
		}
		
		if (m_metaScriptModel.isMacroScript() == false) {
			for (TestEnvironmentVar var : m_metaScriptModel.getProject().getTestEnvironmentVars()) {
				for (TestEnvironmentVarValue varValue : var.getTestEnvironmentVarValues()) {
					varValue.addListener(m_parameterListener);
				}
				var.addListener(m_parameterListener);
				m_comboEnvOverrideParam.addItem(var);
			}
			// A "none available" text placeholder keeps index 0 valid for setSelectedIndex. It
			// fails the instanceof checks elsewhere, so it is never taken as a variable.
			if (m_comboEnvOverrideParam.getItemCount() <= 0) {
				m_comboEnvOverrideParam.addItem(s_STR_NONE_AVAILABLE);
			}
			m_comboEnvOverrideParam.setSelectedIndex(0);
		} else if (m_selectedMacro != null) {
			for (ResourceBundleParameter var : m_selectedMacro.getResourceBundleParameters()) {
				var.addListener(m_parameterListener);
				m_comboMacroOverrideParam.addItem(var);
			}
			if (m_comboMacroOverrideParam.getItemCount() <= 0) {
				m_comboMacroOverrideParam.addItem(s_STR_NONE_AVAILABLE);
			}
			m_comboMacroOverrideParam.setSelectedIndex(0);
		}
		for (ScriptVariable var : m_metaScriptModel.getScript().getScriptVariables()) {
			var.addListener(m_parameterListener);
			m_comboScriptOverrideParam.addItem(var);
		}
		if (m_comboScriptOverrideParam.getItemCount() <= 0) {
			m_comboScriptOverrideParam.addItem(s_STR_NONE_AVAILABLE);
		}
		m_comboScriptOverrideParam.setSelectedIndex(0);
		
		m_btnViewMacro.setEnabled(m_selectedMacro != null);
		if (m_selectedMacro != null) {
			m_macroSelection.setText(m_selectedMacro.getName());
			ResourceBundleParameter[] params = m_selectedMacro.getResourceBundleParameters();
			// Adds parameters in ascending getParamOrder. Example: orders {1, 0} put the order-0
			// parameter first. A parameter appears only if its order lies in 0..length-1.
			for (int iParam = 0; iParam < params.length; iParam++) {
				params[iParam].addListener(m_parameterListener);
				for (int iFind = 0; iFind < params.length; iFind++) {
					if (params[iFind].getParamOrder() == iParam) {
						m_comboParamName.addItem(params[iFind]);
					}
				}
			}
			m_btnViewMacroParam.setEnabled(params.length > 0);
		}
		// Without real parameters the combo shows the placeholder, and the default and override
		// sections with their spacers are hidden.
		if (m_comboParamName.getItemCount() > 0) {
			m_btnViewMacroParam.setEnabled(true);
			m_comboParamName.setSelectedIndex(0);
			m_macroParametersPanel.setMaximumSize(null);
			m_overridePanel.setVisible(true);
			m_defaultValuePanel.setVisible(true);
			for (Component comp : m_spacingComponents) { comp.setVisible(true); }
		} else {
			m_btnViewMacroParam.setEnabled(false);
			m_comboParamName.addItem(s_STR_NONE_AVAILABLE);
			m_macroParametersPanel.setMaximumSize(new Dimension(390, 30));
			m_overridePanel.setVisible(false);
			m_defaultValuePanel.setVisible(false);
			for (Component comp : m_spacingComponents) { comp.setVisible(false); }
		}
		toggleListeners(true);
	}

	/**
	 * First captures the controls into m_paramValues so the parameter on screen is included.
	 * Helper parameters are then rebuilt in the macro's own parameter order, one for each
	 * parameter with a non-null staged entry. Type flags come from the macro parameter, not from
	 * the staged entry. Finally the bundle, possibly null, is stored on the script element and
	 * validation runs.
	 */
	public void saveData(){
		extractParamValues();
		if (m_selectedMacro != null) {
			m_macro.setMacroName(m_selectedMacro.getName());
			m_macro.resetHelperScriptParam();
			ResourceBundleParameter[] params = m_selectedMacro.getResourceBundleParameters();
			for (int iParam = 0; iParam < params.length; iParam++) {
				ResourceBundleParameter param = params[iParam];
				HelperScriptParam helperParam = m_paramValues.get(param.getName());
				if (helperParam != null) {
					HelperScriptParam newHelperParam = m_macro.growHelperScriptParam();
					newHelperParam.setName(param.getName());
					newHelperParam.setValue(helperParam.getValue());
					newHelperParam.setIsBoolean(param.getIsBoolean());
					newHelperParam.setIsNumeric(param.getIsNumeric());
					newHelperParam.setIsText(param.getIsText());
				}
			}
		}
		m_macro.getScriptElement().setResourceBundle(m_selectedMacro);
		m_macro.toScriptElement();
		m_metaScriptModel.getMetaExecutionControl().validateImmediate(false);
	}
	
	/**
	 * With the DOS feature the hosting frame is given a fixed height of 390; the peer must then be
	 * a PropertyInternalFrame2 or the cast fails.
	 */
	public void setPropertyPeer(IPropertyPeer peer) {
		if (StaticCustomerModel.isFeatureAvailable(DAFeature.DOS) == true) {
			((PropertyInternalFrame2) peer).setDialogHeight(390);
		}
	}
	
	/**
	 * Every programmatic change to the combos, text field, radio buttons or tabs inside this class
	 * is bracketed by false then true. Without this, setSelectedIndex or setSelected would
	 * re-enter the handlers and extract half-updated controls.
	 */
	private void toggleListeners(boolean enabled) {
		if (enabled) {
			m_comboParamName.addActionListener(m_comboParamActionListener);
			
			m_comboEnvOverrideParam.addActionListener(m_overrideActionListener);
			m_comboScriptOverrideParam.addActionListener(m_overrideActionListener);
			m_comboMacroOverrideParam.addActionListener(m_overrideActionListener);
			m_textManualOverrideParam.addKeyListener(m_overrideTextKeyListener);
			m_radioManualFalse.addActionListener(m_overrideActionListener);
			m_radioManualTrue.addActionListener(m_overrideActionListener);
			m_overrideTabPane.addChangeListener(m_overrideTabPaneChangeListener);
			
		} else {
			m_comboParamName.removeActionListener(m_comboParamActionListener);
			
			m_comboEnvOverrideParam.removeActionListener(m_overrideActionListener);
			m_comboScriptOverrideParam.removeActionListener(m_overrideActionListener);
			m_comboMacroOverrideParam.removeActionListener(m_overrideActionListener);
			m_textManualOverrideParam.removeKeyListener(m_overrideTextKeyListener);
			m_radioManualFalse.removeActionListener(m_overrideActionListener);
			m_radioManualTrue.removeActionListener(m_overrideActionListener);
			m_overrideTabPane.removeChangeListener(m_overrideTabPaneChangeListener);
		}
	}

	/**
	 * An empty selection is allowed only if the user confirms the continue prompt; otherwise the
	 * apply or accept is refused.
	 */
	public boolean validateData(MainFrame mainFrame) {
		boolean allowApplyOrAccept = true;
		if(m_selectedMacro == null){
			//Prompt the user if they want to apply an empty macro
			allowApplyOrAccept = mainFrame.getDialogCommon().continueMessage(UIMessages.MSG_MACRO_EMPTY);
		}
		return allowApplyOrAccept;
	}

	//endregion Initialization methods

	//region MacroSelect actionPerformed method

	void m_selectMacro_actionPerformed(ActionEvent e) {
		// Detaches from the old macro before the dialog so that a newly chosen bundle does not
		// keep the listener on the old one.
		if (m_selectedMacro != null) {
			m_selectedMacro.removeListener((IDataAdded) m_parameterListener);
			m_selectedMacro.removeListener((IDataInterest) m_parameterListener);
			for (ResourceBundleParameter param : m_selectedMacro.getResourceBundleParameters() ) {
				param.removeListener(m_parameterListener);
			}
		}
	    List<ResourceBundle> ignoreBundlesList = new ArrayList<ResourceBundle>();
	    // In a macro script, the macro being edited is passed to the dialog's ignore list so it
	    // cannot be chosen as its own helper.
	    if (m_metaScriptModel.isMacroScript()) {
	    	ignoreBundlesList.add(m_metaScriptModel.getScript().getScriptset().getResourceInstance().getResourceBundle());
	    }
		ResourceSelectDialog selectDialog = new ResourceSelectDialog(ObjectMother.getInstance().getMainFrame(), Messages.MSG_COMPONENT_SELECT_MACRO_RESOURCE, Messages.MSG_COMPONENT_SELECT_17, ResourceID.MACRO, 1, ignoreBundlesList, m_metaScriptModel.getCurrentDeviceContext(m_macro.getSlotIndex()),true);
		selectDialog.getResourceManager().setCurrentDeviceModel(m_metaScriptModel.getCurrentDeviceContext(m_macro.getSlotIndex()));
        selectDialog.centerInScreen();
        selectDialog.setVisible(true);
		if (!selectDialog.isCancelled()) {
			// Only the first selection is used; it is unwrapped to its bundle and subscribed for
			// added and changed events.
			m_selectedMacro = ((ResourceBundleWrapper) selectDialog.getSelections()[0]).getResourceBundle();
			m_selectedMacro.addListener((IDataAdded) m_parameterListener);
			m_selectedMacro.addListener((IDataInterest) m_parameterListener);
		}
		HashMap<String, HelperScriptParam> unsavedValues = null;
		// On cancel the current edits are copied before initData clears m_paramValues, then merged
		// back over the saved values. On a new selection the saved values stay, matched by name,
		// so parameters shared by both macros keep their overrides.
		if (selectDialog.isCancelled()) {
			extractParamValues();
			unsavedValues = new HashMap<String, HelperScriptParam>(m_paramValues);
		}
		initData();
		if (unsavedValues != null) {
			m_paramValues.putAll(unsavedValues);
		}
		m_comboParamName_actionPerformed(false);
	}

	/**
	 * Recomputes which override variable is active from the selected tab and combo, then passes
	 * isSelected on as the extract flag. The override is therefore captured only while it is on.
	 */
	void m_comboOverrideParameter_actionPerformed(boolean isSelected) {
		m_selectedEnvOverrideParam = null;
		m_selectedScriptOverrideParam = null;
		m_selectedMacroOverrideParam = null;
		if (isSelected) {
			int tabIndex = m_overrideTabPane.getSelectedIndex();
			// The manual tab turns the override on only once something has been entered: non-empty
			// text for text entry, or either radio button for boolean entry.
			if (tabIndex == OverrideType.MANUAL.index) {
				if (m_manualEntryTextSelected && m_textManualOverrideParam.getText() != null &&
							m_textManualOverrideParam.getText().length() > 0) {
					m_overrideCheckBox.setSelected(true);
				}
				if (!m_manualEntryTextSelected && (m_radioManualFalse.isSelected() ||
							m_radioManualTrue.isSelected())) {
					m_overrideCheckBox.setSelected(true);
				}
			} else if (tabIndex == OverrideType.ENVIRONMENT.index) {
				if (m_comboEnvOverrideParam.getSelectedItem() instanceof TestEnvironmentVar) {
					m_selectedEnvOverrideParam = ((TestEnvironmentVar) m_comboEnvOverrideParam.getSelectedItem());
					m_overrideCheckBox.setSelected(true);
				}
			} else if (tabIndex == OverrideType.SCRIPT.index) {
				if (m_comboScriptOverrideParam.getSelectedItem() instanceof ScriptVariable) {
					m_selectedScriptOverrideParam = ((ScriptVariable) m_comboScriptOverrideParam.getSelectedItem());
					m_overrideCheckBox.setSelected(true);
				}
			}
			// Tested separately from the chain above because it shares index 2 with ENVIRONMENT.
			// In an ordinary script the macro combo is empty, and in a macro script the
			// environment combo is empty, so only one branch can match.
			if (tabIndex == OverrideType.MACRO.index) {
				if (m_comboMacroOverrideParam.getSelectedItem() instanceof ResourceBundleParameter) {
					m_selectedMacroOverrideParam = ((ResourceBundleParameter) m_comboMacroOverrideParam.getSelectedItem());
					m_overrideCheckBox.setSelected(true);
				}
			}
		}
		m_btnViewEnvVariable.setEnabled(m_selectedEnvOverrideParam != null);
		m_comboParamName_actionPerformed(isSelected);
		repaint();
	}
	
	/**
	 * Redraws the controls from the staged value of the parameter picked in the combo, optionally
	 * extracting the previous controls first. The type label and manual editor follow the
	 * parameter type. The stored value is unwrapped from %…% and classified to choose the tab and
	 * combo item.
	 */
	void m_comboParamName_actionPerformed(boolean extractParamValues) {
		if (extractParamValues) {
			extractParamValues();
		}

		toggleListeners(false);
		m_overrideWarning.setText(""); // This may get set below
		if (m_comboParamName.getSelectedItem() instanceof ResourceBundleParameter) {
			ResourceBundleParameter newParam = (ResourceBundleParameter) m_comboParamName.getSelectedItem();

			// refresh if parameter has changed
			if (m_selectedParameter != newParam) {
				resetGUI(true);
			}
			m_selectedParameter = newParam;
			
			String value = getParameterValue(m_selectedParameter.getName());
			if (m_selectedParameter.getIsNumeric()) {
				m_defaultType.setText("Numeric");
				m_defaultValue.setText(m_selectedParameter.getDefaultValue());
				m_overrideTabPane.setComponentAt(OverrideType.MANUAL.index, m_manualEntryTextPanel);
				m_manualEntryTextSelected = true;
			} else if (m_selectedParameter.getIsText()) {
				m_defaultType.setText("Text");
				m_defaultValue.setText(m_selectedParameter.getDefaultValue());
				m_overrideTabPane.setComponentAt(OverrideType.MANUAL.index, m_manualEntryTextPanel);
				m_manualEntryTextSelected = true;
			} else {
				m_defaultType.setText("Boolean");
				m_defaultValue.setText(m_selectedParameter.getDefaultValue());
				m_overrideTabPane.setComponentAt(OverrideType.MANUAL.index, m_manualEntryBooleanPanel);
				m_manualEntryTextSelected = false;
				// For a boolean parameter whose override is on, any stored value other than "true"
				// selects the false radio button.
				if (m_overrideCheckBox.isSelected()) {
					if (s_STR_TRUE.equals(value)) {
						m_radioManualTrue.setSelected(true);
					} else {
						m_radioManualFalse.setSelected(true);
					}
				}
			}
			// The checkbox follows whether a value is staged, overriding anything set above.
			m_overrideCheckBox.setSelected(value != null);
			
			if (value != null) {
				String variableName = value;
				// Strips one pair of percent signs. Example: "%speed%" becomes "speed", while a
				// plain "5" or a lone "%" stays unchanged.
				if (value.length() >= 2 && value.startsWith(s_STR_PERCENT) && value.endsWith(s_STR_PERCENT)) {
					variableName = value.substring(1, value.length() -1);
				}
					
				switch (getOverrideType(variableName)) {
					case ENVIRONMENT: {
						m_overrideTabPane.setSelectedIndex(OverrideType.ENVIRONMENT.index);
						int length = m_comboEnvOverrideParam.getItemCount();
						// Guards the casts below. A single item may be the "none available"
						// string, which must not be cast to a variable.
						if (length > 1 || m_comboEnvOverrideParam.getItemAt(0) instanceof TestEnvironmentVar) {
							for (int cntr = 0; cntr < length; cntr++) {
								TestEnvironmentVar var = ((TestEnvironmentVar) m_comboEnvOverrideParam.getItemAt(cntr));
								// Matches the full stored form, so the manual value "speed" does
								// not select the variable speed; only "%speed%" does.
								if (value.equals(s_STR_PERCENT + var.getName() + s_STR_PERCENT)) {
									m_comboEnvOverrideParam.setSelectedItem(var);

									// keep the selected override in sync for the
									// test environment view button
									m_selectedEnvOverrideParam = m_overrideCheckBox.isSelected() &&
												(m_comboEnvOverrideParam.getSelectedItem() instanceof TestEnvironmentVar) ?
												((TestEnvironmentVar) m_comboEnvOverrideParam.getSelectedItem()) : null;

									m_btnViewEnvVariable.setEnabled(m_selectedEnvOverrideParam != null);
									break;
								}
							}
						}
						break;
					}
					case SCRIPT: {
						m_overrideTabPane.setSelectedIndex(OverrideType.SCRIPT.index);
						int length = m_comboScriptOverrideParam.getItemCount();
						if (length > 1 || m_comboScriptOverrideParam.getItemAt(0) instanceof ScriptVariable) {
							for (int cntr = 0; cntr < length; cntr++) {
								ScriptVariable var = ((ScriptVariable) m_comboScriptOverrideParam.getItemAt(cntr));
								if (value.equals(s_STR_PERCENT + var.getName() + s_STR_PERCENT)) {
									m_comboScriptOverrideParam.setSelectedItem(var);
									
									m_selectedScriptOverrideParam = m_overrideCheckBox.isSelected() &&
												(m_comboScriptOverrideParam.getSelectedItem() instanceof ScriptVariable) ?
												((ScriptVariable) m_comboScriptOverrideParam.getSelectedItem()) : null;

									break;
								}
							}
						}
						break;
					}
					case MANUAL: {
						m_overrideTabPane.setSelectedIndex(OverrideType.MANUAL.index);
						// A value falls here when it names no known variable or when manual entry
						// was forced.
						if (m_manualEntryTextSelected) {
							if (!value.equals(m_textManualOverrideParam.getText())) {
								m_textManualOverrideParam.setText(value);
							}
							
							// if a non-manual type was checked but no values existed for it,
							// the manual tab is selected and will have a different text value
							// so let the user know by changing the text color
							// unless they forced the manual tab, then everything is cool
							if (!m_forceManual && !value.equals(variableName)) {
								m_overrideWarning.setText(Messages.MSG_COMPONENT_WARNING_UNMATCHED_VARIABLE_SETTING_TO_MANUAL_OVERRIDE);
								m_textManualOverrideParam.setForeground(Color.RED);
							} else {
								m_textManualOverrideParam.setForeground(Color.BLACK);
							}
						} else {
							// Values other than "true" and "false" leave both radio buttons as
							// they were.
							if (s_STR_TRUE.equals(value)) {
								m_radioManualTrue.setSelected(true);
							} else if (s_STR_FALSE.equals(value)) {
								m_radioManualFalse.setSelected(true);
							}
						}
						break;
					}
					case MACRO: {
						m_overrideTabPane.setSelectedIndex(OverrideType.MACRO.index);
						int length = m_comboMacroOverrideParam.getItemCount();
						if (length > 1 || m_comboMacroOverrideParam.getItemAt(0) instanceof ResourceBundleParameter) {
							for (int cntr = 0; cntr < length; cntr++) {
								ResourceBundleParameter var = ((ResourceBundleParameter) m_comboMacroOverrideParam.getItemAt(cntr));
								if (value.equals(s_STR_PERCENT + var.getName() + s_STR_PERCENT)) {
									m_comboMacroOverrideParam.setSelectedItem(var);
									
									m_selectedMacroOverrideParam = m_overrideCheckBox.isSelected() &&
												(m_comboMacroOverrideParam.getSelectedItem() instanceof ResourceBundleParameter) ?
												((ResourceBundleParameter) m_comboMacroOverrideParam.getSelectedItem()) : null;

									break;
								}
							}
						}
						break;
					}
				}
			}
		} else {
			// The selection is the placeholder string, so only the default labels and the active
			// variables are cleared; the override controls are kept.
			resetGUI(false);
		}
		
		// force manual tab should only be enabled for a single cycle through this method
		m_forceManual = false;
		
		toggleListeners(true);
		repaint();
	}
	
	/**
	 * Sets the default labels to "Undefined" and drops the active override variables. With
	 * resetOverride it also returns to the manual tab (NONE.index + 1 = 0), clears the checkbox,
	 * text and both radio buttons, and moves each combo back to index 0.
	 */
	void resetGUI(boolean resetOverride) {
		m_defaultType.setText("Undefined");
		m_defaultValue.setText("Undefined");
		m_selectedEnvOverrideParam = null;
		m_selectedScriptOverrideParam = null;
		m_selectedMacroOverrideParam = null;
		
		if (resetOverride) {
			m_overrideTabPane.setSelectedIndex(OverrideType.NONE.index + 1);
			m_overrideCheckBox.setSelected(false);
			m_textManualOverrideParam.setText("");
			// Clearing through the ButtonGroup leaves neither radio button selected, which a radio
			// button alone cannot do.
			m_radioManualButtonGroup.setSelected(m_radioManualTrue.getModel(), false);
			m_radioManualButtonGroup.setSelected(m_radioManualFalse.getModel(), false);
			m_comboScriptOverrideParam.setSelectedIndex(0);

			if (!m_metaScriptModel.isMacroScript()) {
				m_comboEnvOverrideParam.setSelectedIndex(0);
			} else {
				m_comboMacroOverrideParam.setSelectedIndex(0);
			}
		}
		repaint();
	}
	
	/**
	 * Builds the staged HelperScriptParam for the current parameter from the checkbox, the tab and
	 * the active variable. A variable reference is stored as "%name%". The entry becomes null when
	 * the override is off or when a variable tab has no real variable chosen, which clears the
	 * override for that name.
	 */
	void extractParamValues() {
		
		if (m_selectedParameter != null) {
			int selectedIndex = m_overrideTabPane.getSelectedIndex();
			HelperScriptParam newHelperParam = null;
			if (m_overrideCheckBox.isSelected()) {
				if (selectedIndex == OverrideType.MANUAL.index) {
					String value;
					if (m_manualEntryTextSelected) {
						value = m_textManualOverrideParam.getText();
					} else {
						// Boolean manual entry with no radio button chosen is stored as "false".
						value = m_radioManualTrue.isSelected() ? s_STR_TRUE : s_STR_FALSE;
					}
					newHelperParam = new HelperScriptParam();
					newHelperParam.setName(m_selectedParameter.getName());
					newHelperParam.setValue(value);
					newHelperParam.setIsBoolean(m_selectedParameter.getIsBoolean());
					newHelperParam.setIsNumeric(m_selectedParameter.getIsNumeric());
					newHelperParam.setIsText(m_selectedParameter.getIsText());
				} else if (selectedIndex == OverrideType.SCRIPT.index && m_selectedScriptOverrideParam != null) {
					newHelperParam = new HelperScriptParam();
					newHelperParam.setName(m_selectedParameter.getName());
					newHelperParam.setValue(s_STR_PERCENT + m_selectedScriptOverrideParam.getName() + s_STR_PERCENT);
					newHelperParam.setIsBoolean(m_selectedScriptOverrideParam.getIsBoolean());
					newHelperParam.setIsNumeric(m_selectedScriptOverrideParam.getIsNumeric());
					newHelperParam.setIsText(m_selectedScriptOverrideParam.getIsText());
				} else if (selectedIndex == OverrideType.ENVIRONMENT.index && m_selectedEnvOverrideParam != null) {
					newHelperParam = new HelperScriptParam();
					newHelperParam.setName(m_selectedParameter.getName());
					TestEnvironment testEnv = m_metaScriptModel.getScript().getScriptset().getTestEnvironment();
					TestEnvironmentVarValue testEnvVarValue = null;
					// The type flags are taken from the variable's value for the scriptset's
					// current test environment. If no value matches, all three flags are false; if
					// several match, the last one wins.
					for (TestEnvironmentVarValue varValue : m_selectedEnvOverrideParam.getTestEnvironmentVarValues()) {
						if (varValue.getTestEnvironment() == testEnv) {
							testEnvVarValue = varValue;
						}
					}
					newHelperParam.setValue(s_STR_PERCENT + m_selectedEnvOverrideParam.getName() + s_STR_PERCENT);
					newHelperParam.setIsBoolean((testEnvVarValue != null) ? testEnvVarValue.getIsBoolean() : false);
					newHelperParam.setIsNumeric((testEnvVarValue != null) ? testEnvVarValue.getIsNumeric() : false);
					newHelperParam.setIsText((testEnvVarValue != null) ? testEnvVarValue.getIsText() : false);
				} else if (selectedIndex == OverrideType.MACRO.index && m_selectedMacroOverrideParam != null) {
					newHelperParam = new HelperScriptParam();
					newHelperParam.setName(m_selectedParameter.getName());
					newHelperParam.setValue(s_STR_PERCENT + m_selectedMacroOverrideParam.getName() + s_STR_PERCENT);
					newHelperParam.setIsBoolean(m_selectedMacroOverrideParam.getIsBoolean());
					newHelperParam.setIsNumeric(m_selectedMacroOverrideParam.getIsNumeric());
					newHelperParam.setIsText(m_selectedMacroOverrideParam.getIsText());
				}
			}
			m_paramValues.put(m_selectedParameter.getName(), newHelperParam);
		}
	}
	
	//endregion MacroSelect actionPerformed method

	//region MacroResourceView action class

	class MacroResourceAddAction extends AbstractAction {
	    /**
	     * Icon-only action, since the name is null; the tooltip is the only visible text.
	     */
	    public MacroResourceAddAction(){
            super(null, s_IMG_MACRO_RESOURCE_ADD);
            putValue(SHORT_DESCRIPTION, s_STR_TOOLTIP_MACRO_RESOURCE_ADD);
       }

       public void actionPerformed(ActionEvent event){
        	m_selectMacro_actionPerformed(event);
        }
    }

	class MacroResourceViewAction extends AbstractAction {
	    public MacroResourceViewAction(){
	        super(null, s_IMG_MACRO_RESOURCE_VIEW);
	        putValue(SHORT_DESCRIPTION, s_STR_TOOLTIP_VIEW);
	    }

	    /**
	     * The device type is looked up for the editor: the selected device in a macro script,
	     * otherwise the slot's configured device. Any failure in that lookup leaves it at 0
	     * instead of aborting the view.
	     */
	    public void actionPerformed(ActionEvent ae) {
	    	int deviceTypeID = 0;
	   	 	try
	        {
	   	 		deviceTypeID = ((m_metaScriptModel.isMacroScript())? m_metaScriptModel.getSelectedDeviceIF().getDevice().getDeviceTypeID() : 
	        		 m_metaScriptModel.getSlotConfigModel().getDeviceArray()[m_macro.getScriptElement().getSlotNum()].getDeviceTypeID());
	        } catch(Exception e) {
	        }
	        m_metaScriptModel.getMainFrame().retrieveEditor(ResourceEditor.class).showResourceBundle(m_selectedMacro, deviceTypeID);
	    }
	}
	
	class MacroParamViewAction extends AbstractAction {
	    public MacroParamViewAction(){
	        super(null, s_IMG_MACRO_PARAMETER_VIEW);
	        putValue(SHORT_DESCRIPTION, s_STR_TOOLTIP_VIEW);
	    }

	    /**
	     * Opens the macro in the resource bundle editor and then selects the tab of the parameter
	     * whose ID equals that of the parameter chosen here, if the editor returned a frame.
	     */
	    public void actionPerformed(ActionEvent ae) {
	    	int deviceTypeID = 0;
	   	 	try
	        {
	   	 		deviceTypeID = ((m_metaScriptModel.isMacroScript())? m_metaScriptModel.getSelectedDeviceIF().getDevice().getDeviceTypeID() : 
	        		 m_metaScriptModel.getSlotConfigModel().getDeviceArray()[m_macro.getScriptElement().getSlotNum()].getDeviceTypeID());
	        } catch(Exception e) {
	        }
	        ResourceEditor resourceEditor = m_metaScriptModel.getMainFrame().retrieveEditor(ResourceEditor.class);
	        PropertyInternalFrame2 propFrame = resourceEditor.showResourceBundleEditor(m_selectedMacro, deviceTypeID);
	        if (propFrame != null && m_selectedParameter != null) {
	        	JTabbedPane tabbedPane = propFrame.getTabbedPane();
	        	int length = tabbedPane.getTabCount();
	        	for (int cntr = 0; cntr < length; cntr++) {
	        		Component component = tabbedPane.getComponentAt(cntr);
	        		if (component instanceof ResourceBundleParamProperty) {
	        			ResourceBundleParamProperty resBundleParamProperty =
	        						((ResourceBundleParamProperty) component);
	        			if (resBundleParamProperty.getResourceBundleParameter().getID() ==
	        						m_selectedParameter.getID()) {
	        				tabbedPane.setSelectedComponent(resBundleParamProperty);
	        			}
	        		}
	        	}
	        }
	    }
	}
	
	class EnvironmentVariableViewAction extends AbstractAction {
	    public EnvironmentVariableViewAction(){
	        super(null, s_IMG_ENVIRONMENT_VARIABLE_VIEW);
	        putValue(SHORT_DESCRIPTION, s_STR_TOOLTIP_VIEW);
	    }

	    /**
	     * Does nothing unless an environment variable is the active override. The dialog opens on
	     * the tab named after the scriptset's current test environment when that environment
	     * exists.
	     */
	    public void actionPerformed(ActionEvent ae) {
	        if (m_selectedEnvOverrideParam != null) {
				PropertyDialog2 propFrame = new PropertyDialog2(m_mainFrame,
							m_selectedEnvOverrideParam,
							Messages.MSG_COMPONENT_VARIABLE_PROPERTIES_2, null,
							getPropertyPages(m_selectedEnvOverrideParam));
				JTabbedPane tabbedPane = propFrame.getTabbedPane();
				TestEnvironment testEnv = m_metaScriptModel.getScript().getScriptset().getTestEnvironment();
				String testEnvName = (testEnv != null) ? testEnv.getName() : null;
				if (testEnvName != null) {
					int length = tabbedPane.getTabCount();
					for (int cntr = 0; cntr < length; cntr++) {
						Component component = tabbedPane.getComponentAt(cntr);
						if (component instanceof VariableProperty) {
							VariableProperty variableProperty = ((VariableProperty) component);
							if (variableProperty.getTabName().equals(testEnvName)) {
								tabbedPane.setSelectedComponent(variableProperty);
							}
						}
					}
				}
				propFrame.centerInParent();
				propFrame.setVisible(true);
			}
	    }
	    
	    /**
	     * Builds one VariableProperty page per environment value, titled with that value's
	     * environment name, and adds an ObjectInfoProperty page last. Example: two values give an
	     * array of three pages.
	     */
	    IPropertyPage[] getPropertyPages(TestEnvironmentVar testEnvironmentVar) {
			TestEnvironmentVarValue[] variables = testEnvironmentVar.getTestEnvironmentVarValues();
			IPropertyPage[] pages = new IPropertyPage[variables.length + 1];
			for (int iVar = 0; iVar < variables.length; iVar++) {
				pages[iVar] = new VariableProperty(m_mainFrame, variables[iVar], variables[iVar].getTestEnvironment().getName());
			}
			pages[variables.length] = new ObjectInfoProperty(testEnvironmentVar);
			return pages;	
		}
	}

	//endregion MacroResourceView action class

	//region Inner Classes and Data

	MetaScriptModel m_metaScriptModel;
		
	MainFrame m_mainFrame;
	
	/**
	 * One instance is shared by all subscriptions, which is why every add and remove passes
	 * m_parameterListener. Additions and deletions rebuild the combos before redrawing; a data
	 * change only redraws, extracting the current controls first.
	 */
	class ParameterListener implements IDataAdded, IDataInterest {
		public void eventObjectAdded(DataObject dataObject) {
			initData();
			m_comboParamName_actionPerformed(true);
		}
		
		public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
			m_comboParamName_actionPerformed(true);
		}
		
		public void eventObjectDeleted(DataObject dataObject) {
			// The deleted object is unsubscribed first so that it holds no listener after it
			// leaves the model.
			dataObject.removeListener(m_parameterListener);
			initData();
			m_comboParamName_actionPerformed(true);
		}
	}
	
	class EnvironmentVariableListener implements IDataInterest {
		public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
			m_comboParamName_actionPerformed(true);
		}
		
		public void eventObjectDeleted(DataObject dataObject) {
			dataObject.removeListener(m_parameterListener);
			initData();
			m_comboParamName_actionPerformed(true);
		}
	}
	ParameterListener m_parameterListener = new ParameterListener();

	//endregion Inner Classes and Data

	/*
	 * Also enables or disables each child component
	 */
	
	public void setEnabled(boolean enabled){
		// The superclass call affects only this panel, so the child controls are switched
		// separately.
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}

	/** Is readonly field */
	private boolean m_isReadOnly;

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Read-only is carried out simply by disabling every child control; the flag itself is only
	 * reported by isReadOnly.
	 */
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}	
}
