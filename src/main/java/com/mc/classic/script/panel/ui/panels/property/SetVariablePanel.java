/*
 * Property page that edits one set-variable script element: the user picks a name and a boolean,
 * numeric or text value, optionally tied to a resource bundle through an embedded ResourcePanel.
 * The constructor builds the widgets with jbInit, loads the element's stored HelperVariable with
 * initData and then applies any resource state. The three type radios share one handler that
 * enables only the controls of the chosen type. validateData checks the input before saveData
 * writes it back, either as a ScriptVariable of an obmodel Script or as a ScriptParameter
 * registered with the active scripting controller, and finally serialises the script XML.
 * saveResource writes the same choices into a VariableResource instead of the element.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.model.resources.VariableResource;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.HelperVariable;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.Project;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceBundleParameter;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptVariable;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Implements IResourceEnabled so the ResourcePanel can call saveResource back, and
 * PropertyChangeListener so bundle selections in that panel reach propertyChange.
 */
public class SetVariablePanel extends JPanel implements IPropertyPage, IResourceEnabled, PropertyChangeListener {

    /**
     * Absolute-position layout; every child is added with fixed XYConstraints of x, y, width and
     * height, where -1 keeps the preferred size.
     */
    XYLayout xYLayout1 = new XYLayout();
    /**
     * Must be assigned before jbInit runs, because isByResourceFeatureAvailable reads it to decide
     * whether the resource section is added.
     */
    private MetaScriptModel m_metaScriptModel;
    /**
     * The element being edited; saveData, getHelperVariableParam and the dialogs read and write
     * its name, value and helper objects.
     */
    protected SetVariable m_setVariable;
    protected Script m_script;

    JLabel m_nameBorderLabel = new JLabel();
    JLabel m_variableNameLabel = new JLabel();
    JTextField m_editName = new JTextField();
    JRadioButton m_radioText = new JRadioButton();
    JTextField m_editText = new JTextField();
    JRadioButton m_radioBoolean = new JRadioButton();
    JLabel m_valueBorderLabel = new JLabel();
    JLabel m_variableValueLabel = new JLabel();
    JRadioButton m_radioTrue = new JRadioButton();
    JRadioButton m_radioFalse = new JRadioButton();
    JButton m_btnAddVariable = new JButton();
    JRadioButton m_radioNumeric = new JRadioButton();
    JButton m_btnAddNumericVariable = new JButton();
    JTextField m_editNumeric = new JTextField();
    JButton m_btnNameVariable = new JButton();
    /**
     * Created in jbInit even when the resource section is not added, so handlers that read its
     * checkbox can rely on it being non-null once jbInit has run.
     */
    ResourcePanel m_resPanel;
    /**
     * Fetched from the element in the constructor before jbInit, since the ResourcePanel is built
     * with it.
     */
    protected HelperResource m_helperResource;

    /**
     * Sets texts, listeners and fixed coordinates for every control; the value area's etched
     * border spans y 57 to 217 and the resource block from y 219 to 325 extends below the layout's
     * 255 pixel height.
     */
    void jbInit() throws Exception {

        m_variableNameLabel.setText(Messages.MSG_COMPONENT_VARIABLE_NAME_2);
        m_variableNameLabel.setOpaque(true);
        m_nameBorderLabel.setBorder(BorderFactory.createEtchedBorder());
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        m_editName.setText(Messages.MSG_COMPONENT_UNNAMED);
        m_radioText.setText(Messages.MSG_COMPONENT_TEXT_VALUE);
        m_radioText.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_radioText_actionPerformed(e);
            }
        });
        m_radioBoolean.setToolTipText("");
        m_radioBoolean.setText(Messages.MSG_COMPONENT_BOOLEAN_VALUE);
        m_radioBoolean.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_radioBoolean_actionPerformed(e);
            }
        });

        m_valueBorderLabel.setBorder(BorderFactory.createEtchedBorder());
        m_variableValueLabel.setOpaque(true);
        m_variableValueLabel.setText(Messages.MSG_COMPONENT_VARIABLE_VALUE);
        m_radioTrue.setText(Messages.MSG_COMPONENT_TRUE_2);
        m_radioFalse.setText(Messages.MSG_COMPONENT_FALSE_2);
        m_btnAddVariable.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_btnAddVariable_actionPerformed(e);
            }
        });
        m_radioNumeric.setText(Messages.MSG_COMPONENT_NUMERIC_VALUE);
        m_radioNumeric.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_radioNumeric_actionPerformed(e);
            }
        });
        m_btnAddNumericVariable.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_btnAddNumericVariable_actionPerformed(e);
            }
        });
        m_btnNameVariable.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                m_btnNameVariable_actionPerformed(e);
            }
        });

        // Boolean, numeric and text are mutually exclusive, so selecting one radio clears the
        // other two.
        ButtonGroup grp1 = new ButtonGroup();
        grp1.add(m_radioBoolean);
        grp1.add(m_radioNumeric);
        grp1.add(m_radioText);
        // A separate group keeps true and false exclusive without affecting the type radios.
        ButtonGroup grp2 = new ButtonGroup();
        grp2.add(m_radioTrue);
        grp2.add(m_radioFalse);

        JLabel labResource = new JLabel(Messages.MSG_COMPONENT_RESOURCE_5);
        labResource.setOpaque(true);
        labResource.setHorizontalAlignment(SwingConstants.LEFT);
        JLabel resBorder = new JLabel();
        resBorder.setBorder(BorderFactory.createEtchedBorder());

        // At this point m_setVariable and m_helperResource are already set by the constructor, so
        // the panel receives the live element and resource helper.
        m_resPanel = new ResourcePanel(m_setVariable, m_helperResource, this);
        // Its RESOURCEPANEL_SELECT_BUNDLE events are handled by propertyChange below.
        m_resPanel.addPropertyChangeListener(this);

        this.add(m_variableNameLabel, new XYConstraints(58, 1, -1, -1));
        this.add(m_radioBoolean, new XYConstraints(71, 71, -1, -1));
        this.add(m_radioTrue, new XYConstraints(118, 90, -1, -1));
        this.add(m_radioFalse, new XYConstraints(180, 90, -1, -1));
        this.add(m_radioNumeric, new XYConstraints(71, 111, -1, -1));
        this.add(m_editNumeric, new XYConstraints(96, 136, 198, -1));
        this.add(m_radioText, new XYConstraints(71, 161, -1, -1));
        this.add(m_editText, new XYConstraints(96, 186, 198, -1));
        this.add(m_btnAddVariable, new XYConstraints(301, 185, 22, 22));
        this.add(m_btnAddNumericVariable, new XYConstraints(301, 135, 22, 22));
        this.add(m_btnNameVariable, new XYConstraints(209, 22, 22, 22));
        this.add(m_editName, new XYConstraints(77, 23, 105, -1));
        this.add(m_nameBorderLabel, new XYConstraints(46, 8, 309, 44));
        this.add(m_variableValueLabel, new XYConstraints(58, 50, -1, -1));
        this.add(m_valueBorderLabel, new XYConstraints(46, 57, 309, 160));

        // When false the resource label, panel and border are never added, yet m_resPanel still
        // exists for the validation and save calls.
        if (isByResourceFeatureAvailable()) {
            this.add(labResource, new XYConstraints(58,219, -1, -1));
            this.add(m_resPanel, new XYConstraints(56, 233, 170, 90));
            this.add(resBorder, new XYConstraints(46, 225, 309, 100));
        }

    }

    /**
     * Copies the element's stored state into the widgets; it is also called again from
     * m_btn_checkResource when the resource lock is lifted.
     */
    public void initData() {
        m_script = m_metaScriptModel.getScript();

        // A null or empty stored name shows the default "NewVariable" so the name field is never
        // blank on open.
        if (m_setVariable.getVariableName() != null && !m_setVariable.getVariableName().equals("")) {
            m_editName.setText(m_setVariable.getVariableName());
        } else {
            m_editName.setText("NewVariable");
        }

        // The helper returned here is the same object that getHelperVariableParam later fills, so
        // the panel reads and writes one shared HelperVariable.
        HelperVariable variableData = m_setVariable.getAlwaysHelperVariable();

        // Chooses the type radio by priority boolean, then numeric, then text; if none of the
        // flags is set, no radio is selected and the enabling step below falls into its text
        // branch.
        if (variableData.getBooleanValue()) {
            m_radioBoolean.setSelected(true);
        } else {
            if (variableData.getNumericValue()) {
                m_radioNumeric.setSelected(true);
            } else {
                if (variableData.getTextValue()) {
                    m_radioText.setSelected(true);
                }
            }
        }

        // Exactly one of true and false is always selected, whichever type is active, so a later
        // switch to boolean has a defined value.
        m_radioTrue.setSelected(variableData.getBooleanTrue());
        m_radioFalse.setSelected(!variableData.getBooleanTrue());

        m_editNumeric.setText(variableData.getNumericText());
        m_editText.setText(variableData.getTextText());

        m_btnNameVariable.setIcon(IMG_VARIABLE);
        m_btnNameVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_5);

        m_btnAddNumericVariable.setIcon(IMG_VARIABLE);
        m_btnAddNumericVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_6);
        
        m_btnAddVariable.setIcon(IMG_VARIABLE);
        m_btnAddVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_7);

        // Runs the shared enabling logic once so the controls match the radio just selected; null
        // is passed because no event occurred.
        m_radioBoolean_actionPerformed(null);

    }
    /**
     * One icon instance is shared by all three insert-variable buttons of every panel.
     */
    private static final ImageIcon IMG_VARIABLE = new ImageIcon(UIDefines.IMG_VARIABLE);

    /**
     * Opens the variable chooser for the element's model; the chosen variable is read from the
     * dialog but not stored in any field.
     */
    void m_btnAddColorVariable_actionPerformed(ActionEvent e) {
        VariableDialog dialog = new VariableDialog(m_setVariable.getMetaScriptModel());
        dialog.setVisible(true);
        dialog.getInsertVariable();
    }

    /**
     * Shared handler for all type radios: enables only the value controls of the selected type,
     * e.g. numeric enables the numeric field and its insert button and disables true, false, the
     * text field and its button.
     */
    void m_radioBoolean_actionPerformed(ActionEvent e) {

        // When the resource checkbox is ticked, m_btn_checkResource owns the enabled state, so
        // this returns early to avoid overwriting it.
        if (m_resPanel.m_checkResource.isSelected()) {
            return;
        }

        // For a Swing toggle button getSelectedObjects is non-null only while it is selected, so
        // this tests selection; text is the fallback when neither boolean nor numeric is selected.
        if (m_radioBoolean.getSelectedObjects() != null) {
            m_radioTrue.setEnabled(true);
            m_radioFalse.setEnabled(true);
            m_editText.setEnabled(false);
            m_btnAddVariable.setEnabled(false);
            m_editNumeric.setEnabled(false);
            m_btnAddNumericVariable.setEnabled(false);
        } else if (m_radioNumeric.getSelectedObjects() != null) {
            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            m_editText.setEnabled(false);
            m_btnAddVariable.setEnabled(false);
            m_editNumeric.setEnabled(true);
            m_btnAddNumericVariable.setEnabled(true);
        } else {
            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            m_editText.setEnabled(true);
            m_btnAddVariable.setEnabled(true);
            m_editNumeric.setEnabled(false);
            m_btnAddNumericVariable.setEnabled(false);
        }
    }

    public void cleanup() {
    }

    /**
     * The order matters: helper resource before jbInit because ResourcePanel needs it, initData
     * before initResourceData so resource state is applied over the element's values.
     */
    public SetVariablePanel(MetaScriptModel meta, SetVariable var) {
        m_metaScriptModel = meta;
        m_setVariable = var;
        m_helperResource = m_setVariable.getAlwaysHelperResource();
        try {
            // Any exception from building or loading is logged and printed, leaving the panel
            // constructed but possibly only partly populated.
            jbInit();
            initData();
            initResourceData();
            // Larger than the layout's own 400 by 255 so the optional resource block fits.
            this.setSize(500, 336);
            // Display-only models open the page with every child disabled through setReadOnly.
            if (m_setVariable.getMetaScriptModel() != null && m_setVariable.getMetaScriptModel().isDisplayOnly()) {
                setReadOnly(true);
            }
        } catch (Exception ex) {
            Log.error("SetVariablePanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /* IPropertyPage implementation */
    public void setPropertyPeer(IPropertyPeer peer) {
        // The peer is cast to PropertyInternalFrame2 only when the resource section is shown; the
        // height of 382 makes room for that block, which ends at y 325.
        if (isByResourceFeatureAvailable()) {
            PropertyInternalFrame2 pip = (PropertyInternalFrame2) peer;
            pip.setDialogHeight(382);
        }
    }

    public JPanel getJPanel() {
        return this;
    }

    @Override
    public String getTabName() {
        return Messages.MSG_COMPONENT_SET_VARIABLE_2;
    }

    public URL getIconPath() {
        return UIDefines.IMG_SET_VARIABLE16;
    }

    /**
     * Returns false to keep the dialog open: on an empty name, when the user declines replacing a
     * variable of another type, or when the resource panel rejects its input.
     */
    public boolean validateData(MainFrame mainFrame) {
        String newName = m_editName.getText();
        String oldClass = "";
        
        // Only the exact empty string is rejected; a name of spaces passes this check.
        if (newName.equals("")) {
            mainFrame.getDialogCommon().simpleMessage(UIMessages.TITLE_VARIABLE_DIALOG, UIMessages.MSG_RENAME_EMPTY);
            return false;
        }
        
        // Maps the selected radio to the Java type a ScriptParameter of that kind would carry:
        // numeric to Integer, boolean to Boolean and anything else to String.
        Class varClass;
        if (m_radioNumeric.isSelected()) {
            varClass = java.lang.Integer.class;
        } else if (m_radioBoolean.isSelected()) {
            varClass = java.lang.Boolean.class;
        } else {
            varClass = java.lang.String.class;
        }
        
        // The type-clash check applies only without an obmodel Script and only when the controller
        // is an InterpretedTestcaseController.
        if (m_metaScriptModel.getScript() == null) {
        	boolean foundVariable = false;
        	String varName = m_editName.getText();
        	if (m_metaScriptModel.getScriptingController() instanceof InterpretedTestcaseController) {
                InterpretedTestcaseController controller = (InterpretedTestcaseController) m_metaScriptModel.getScriptingController();
                Collection<ScriptParameter<? extends Object>> variables = controller.getModel().getScriptVariables();
                for (ScriptParameter param : variables) {
                    // Only a same-named variable of a different type counts, e.g. an existing
                    // Integer "count" while Text is selected gives varClass String, the types
                    // differ and the prompt names Integer.
                    if (param.getName().equals(varName) && !param.getType().equals(varClass)) {
                        foundVariable = true;
                        oldClass = param.getType().getSimpleName();
                        break;                        
                    }
                }                
                if(foundVariable) {
                	// With a clash the user's answer alone decides the result, and the resource
                	// validation below is not reached.
                	if(JOptionPane.showConfirmDialog(this, "Variable with name '" + varName + "' is already defined as " + oldClass + 
                			".Do you want to replace this variable ?", "Variable already defined", JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
                		return true;
                	} else {                		
                		return false;
                	}
                }
        	}
        }
        // Reached when there is no clash or no interpreted controller; the resource panel has the
        // last word.
        if(!m_resPanel.validateResource(mainFrame)) {
        	return false;
        }
        return true;
    }

    
    
    
    /* Save */
    public void saveData() {
        // The previous name is captured before the rename so the old ScriptVariable can be found
        // and possibly deleted below.
        String oldName = m_setVariable.getVariableName();
        String varName = m_editName.getText();
        
        // The name is written first so the resource panel's save and the helper update see the new
        // name.
        m_setVariable.setVariableName(varName);
        
        // Guarded against null, though jbInit always creates the panel when construction succeeds.
        if (m_resPanel != null) {
            m_resPanel.saveData();
        }
        
        // Writes the radio state into the shared helper and sets the element's value string;
        // createParameter reads that value, so this must run before any parameter is built.
        HelperVariable variableData = getHelperVariableParam(varName);
        
        boolean foundVariable = false;
        ScriptVariable scriptVariable = null;
        ScriptVariable oldVariable = null;
        // Two save paths: with an obmodel Script the variable is kept as a ScriptVariable,
        // otherwise it is handed to the scripting controller as a ScriptParameter.
        Script script = m_setVariable.getMetaScriptModel().getScript();
        if (script != null) {
            Project project =  m_setVariable.getScriptElement().getProject();
            if (project != null) {
                // A name matching a project test-environment variable counts as found, so no
                // script variable is created for it.
                TestEnvironmentVar[] envVars = project.getTestEnvironmentVars();
                
                for (int iEnv = 0; iEnv < envVars.length; iEnv++) {
                    if (varName.equals(envVars[iEnv].getName())) {
                        foundVariable = true;
                    }
                }
            }
            if (script != null) {
                ScriptVariable[] scriptVars = script.getScriptVariables();
                for (int iVar = 0; iVar < scriptVars.length; iVar++) {
                    // A match both marks the name found and keeps that ScriptVariable so its type
                    // flags can be updated below.
                    if (varName != null && varName.equals(scriptVars[iVar].getName())) {
                        foundVariable = true;
                        scriptVariable = scriptVars[iVar];
                    }
                    // Finds the variable under the pre-rename name, used only when the name has
                    // changed.
                    if (oldName != null && oldName.equals(scriptVars[iVar].getName())) {
                        oldVariable = scriptVars[iVar];
                    }
                }
                // For macro script sets the resource bundle's parameters are also existing names,
                // so they are not duplicated as script variables.
                if (ResourceUtil.isMacro(script.getScriptset())) {
                    ResourceBundleParameter[] scriptParams = script.getScriptset().getResourceInstance().getResourceBundle().getResourceBundleParameters();
                    for (int iParam = 0; iParam < scriptParams.length; iParam++) {
                        if (varName.equals(scriptParams[iParam].getName())) {
                            foundVariable = true;
                        }
                    }
                }
            }
            // A new ScriptVariable is created only when the name matched no environment variable,
            // script variable or bundle parameter.
            if (!foundVariable && script != null) {
                scriptVariable = new ScriptVariable(m_setVariable.getDataAccess(), script, true);
                scriptVariable.setScript(script);
                scriptVariable.setName(varName);
            }
            // Null when the name matched only an environment variable or bundle parameter, in
            // which case no type flags are written.
            if (scriptVariable != null) {
                scriptVariable.setIsBoolean(variableData.getBooleanValue());
                scriptVariable.setIsNumeric(variableData.getNumericValue());
                scriptVariable.setIsText(variableData.getTextValue());
            }
            if (oldVariable != null) {
                // old variable was renamed so we should
                // delete the variable if it is not used anymore
                if (varName != null && !varName.equals(oldName)) {
                    // The old variable is deleted only when the name changed and
                    // checkVariableInUse returns null; any non-null result keeps it.
                    String inUse = m_metaScriptModel.getMetaControl().checkVariableInUse(oldName);
                    // not used anywhere, so we can delete it
                    if (inUse == null) {
                        oldVariable.delete();
                    }
                }    
            }           
            m_setVariable.toScriptElement();            
        } else if (m_metaScriptModel.getScriptingController() instanceof InterpretedTestcaseController || 
        		m_metaScriptModel.getScriptingController() instanceof TestcycleDescriptorController ||
        		m_metaScriptModel.getScriptingController() instanceof ActionScriptController) {
        	foundVariable = false;
        	ScriptParameter<?> parameter = null;
        	ScriptParameter<?> oldParameter = null;
        	
            // project variables are not added as script variables
            final ProjectModel projectModel = m_metaScriptModel.getProjectController().getModel();
            // Names prefixed with the project label, the project ID and a dot refer to project
            // variables, e.g. prefix plus "12." followed by a name, and are not registered as
            // script variables.
            if (!varName.startsWith(Messages.MSG_COMPONENT_PROJECT+projectModel.getOBProjectID()+".")) {       
            	if(m_metaScriptModel.getScriptingController() instanceof InterpretedTestcaseController) {
            		InterpretedTestcaseController controller = (InterpretedTestcaseController) m_metaScriptModel.getScriptingController();
	            	Collection<ScriptParameter<? extends Object>> variables = controller.getModel().getScriptVariables();
	            	for(ScriptParameter param : variables) {
	            		if(param.getName().equals(varName)) {
	            			foundVariable = true;
	            			oldParameter = param;
	            			break;
	            		}
	            	}
	            	// Built after the search so it carries the helper's type and the value set by
	            	// getHelperVariableParam.
	            	parameter = createParameter(varName, variableData);
	            	
	            	// An existing parameter with the same name is replaced by the new one, which
	            	// carries the chosen type and value.
	            	if(oldParameter == null){
	            		controller.addScriptVariable(parameter);
	            	} else {
	            		controller.replaceScriptVariable(oldParameter, parameter);
	            	}
            	} else if (m_metaScriptModel.getScriptingController() instanceof TestcycleDescriptorController) {
            		TestcycleDescriptorController controller = (TestcycleDescriptorController) m_metaScriptModel.getScriptingController();
	            	Collection<ScriptParameter<? extends Object>> variables = controller.getModel().getScriptVariables();
	            	for(ScriptParameter param : variables) {
	            		if(param.getName().equals(varName)) {
	            			foundVariable = true;
	            			oldParameter = param;
	            			break;
	            		}
	            	}
	            	// For test cycle descriptors the parameter is built every time but only
	            	// registered when the name is new; an existing parameter of that name is left
	            	// as it is.
	            	parameter = createParameter(varName, variableData);
	            	
	            	if(oldParameter == null){
	            		controller.addScriptVariable(parameter);
	            	}
	            }
            	else {
            		ActionScriptController controller = (ActionScriptController) m_metaScriptModel.getScriptingController();
	            	Collection<ScriptParameter<? extends Object>> variables = controller.getModel().getScriptVariables();
	            	for(ScriptParameter param : variables) {
	            		if(param.getName().equals(varName)) {
	            			foundVariable = true;
	            			oldParameter = param;
	            			break;
	            		}
	            	}
	            	parameter = createParameter(varName, variableData);
	            	
	            	// Same rule for action scripts: only a new name is added.
	            	if(oldParameter == null) {
	            		controller.addScriptVariable(parameter);
	            	}
            	}
            } else {
            	// Project variables are treated as already existing.
            	foundVariable = true;
            }
        } 

        // Runs for the Script path, the three controller paths and any other controller alike, so
        // the element is always serialised before saving.
        m_setVariable.toScriptElement();
        // Persists the whole script XML through the meta control; this is the final step of
        // saving.
        m_setVariable.getMetaScriptModel().getMetaControl().saveScriptXML();
    }

    /**
     * Converts the element's value string into a typed ScriptParameter, e.g. boolean "true" gives
     * Boolean true, numeric "42" gives Integer 42 and text keeps the string as is.
     */
    protected ScriptParameter<?> createParameter(String varName, HelperVariable variableData) {
    	ScriptParameter<?> parameter;
    	// Reads the type from the helper and the value from the element, both set by
    	// getHelperVariableParam during saveData.
    	if (variableData.getBooleanValue()) {
            // a value containing a %-variable reference cannot be parsed
            if (!m_setVariable.getVariableValue().contains("%")) {
            	parameter = ScriptParameter.create(varName, Boolean.valueOf(m_setVariable.getVariableValue()));
            } else { // add dummy value
            	parameter = ScriptParameter.create(varName, Boolean.valueOf(false));
            }
        } else if (variableData.getNumericValue()) {
            // a value containing a %-variable reference cannot be parsed
            if (!m_setVariable.getVariableValue().contains("%")) {
            	// Integer.valueOf accepts only decimal integer text such as "-7"; anything else
            	// makes it throw NumberFormatException.
            	parameter = ScriptParameter.create(varName, Integer.valueOf(m_setVariable.getVariableValue()));
            } else { // dummy value will be used
            	parameter = ScriptParameter.create(varName, Integer.valueOf(0));
            }
        } else {
        	// Text values are stored unchanged, including any %-variable references.
        	parameter = ScriptParameter.create(varName, m_setVariable.getVariableValue());
        }
    	return parameter;
    }
    /**
     * Copies the radio and field state into the element's shared helper and sets the element's
     * value string; exactly one of the three type flags ends up true.
     */
    private HelperVariable getHelperVariableParam(String varName) {
        HelperVariable variableData = m_setVariable.getAlwaysHelperVariable();
        
        variableData.setVariableName(varName);
        
        // Boolean stores the localized true or false constant as the value rather than a field's
        // text.
        if (m_radioBoolean.getSelectedObjects() != null) {
            variableData.setBooleanValue(true);
            variableData.setNumericValue(false);
            variableData.setTextValue(false);
            // Whichever of true or false is selected decides the flag and the value; if neither
            // were selected, false would be stored.
            if (m_radioTrue.getSelectedObjects() != null) {
                variableData.setBooleanTrue(true);
                m_setVariable.setVariableValue(Messages.MSG_COMPONENT_TRUE);
            } else {
                variableData.setBooleanTrue(false);
                m_setVariable.setVariableValue(Messages.MSG_COMPONENT_FALSE);
            }
        } else {
            if (m_radioNumeric.getSelectedObjects() != null) {
                variableData.setBooleanValue(false);
                variableData.setNumericValue(true);
                variableData.setTextValue(false);
                // Enabling the numeric field here has no effect on the stored value, which comes
                // from its text either way.
                m_editNumeric.setEnabled(true);
                m_setVariable.setVariableValue(m_editNumeric.getText());
                variableData.setNumericText(m_editNumeric.getText());            
            } else {
                variableData.setBooleanValue(false);
                variableData.setNumericValue(false);
                variableData.setTextValue(true);
                m_setVariable.setVariableValue(m_editText.getText());
                variableData.setTextText(m_editText.getText());
            }
        }
        return variableData;
    }

    /**
     * Fills the name field from a chosen variable and copies that variable's type onto the radios.
     */
    void m_btnNameVariable_actionPerformed(ActionEvent e) {
        VariableDialog dialog = new VariableDialog(m_setVariable.getMetaScriptModel());
        // For macro script sets the dialog's environment combo is disabled, matching saveData,
        // which treats bundle parameters rather than environment variables as a macro's existing
        // names.
        if (m_metaScriptModel.getScript() != null && 
                ResourceUtil.isMacro(m_setVariable.getScriptElement().getScript().getScriptset())) {
            dialog.getM_comboEnv().setEnabled(false);
        }
        dialog.setVisible(true);
        String result = dialog.getInsertVariable();
        // An empty result leaves the name and radios untouched.
        if (!result.equals("")) {
            // Drops the first and last character of the returned reference, e.g. a seven-character
            // result yields its five inner characters.
            m_editName.setText(result.substring(1, result.length() - 1));
            
            // All three radios are set from the dialog; in a ButtonGroup the last true one stays
            // selected.
            m_radioBoolean.setSelected(dialog.getIsBoolean());
            m_radioNumeric.setSelected(dialog.getIsNumeric());
            m_radioText.setSelected(dialog.getIsText());
            
            // Refreshes which value controls are enabled for the type just taken from the dialog.
            m_radioBoolean_actionPerformed(null);
        }
    }

    /**
     * Inserts a variable reference into the text value.
     */
    void m_btnAddVariable_actionPerformed(ActionEvent e) {
        VariableDialog dialog = new VariableDialog(m_setVariable.getMetaScriptModel());
        if (m_metaScriptModel.getScript() != null && 
                ResourceUtil.isMacro(m_setVariable.getScriptElement().getScript().getScriptset())) {
            dialog.getM_comboEnv().setEnabled(false);
        }
        dialog.setVisible(true);
        String result = dialog.getInsertVariable();
        // Without an obmodel Script the reference replaces the text; with one it is appended, e.g.
        // "Hello " plus the reference.
        if (m_metaScriptModel.getScript() == null) {
            m_editText.setText(result);
        } else {
            m_editText.setText(m_editText.getText() + result);
        }
    }

    /**
     * Unlike the text button, this always appends the reference to the numeric field, whether or
     * not a Script exists.
     */
    void m_btnAddNumericVariable_actionPerformed(ActionEvent e) {
        VariableDialog dialog = new VariableDialog(m_setVariable.getMetaScriptModel());
        if (m_metaScriptModel.getScript() != null && 
                ResourceUtil.isMacro(m_setVariable.getScriptElement().getScript().getScriptset())) {
            dialog.getM_comboEnv().setEnabled(false);
        }
        dialog.setVisible(true);
        String result = dialog.getInsertVariable();
        // A numeric value that now contains a % reference is stored by createParameter as integer
        // 0 instead of being parsed.
        m_editNumeric.setText(m_editNumeric.getText() + result);
    }

    /**
     * All radio handlers delegate to the single enabling routine so their behaviour cannot drift
     * apart.
     */
    void m_radioNumeric_actionPerformed(ActionEvent e) {
        m_radioBoolean_actionPerformed(e);
    }

    void m_radioColor_actionPerformed(ActionEvent e) {
        m_radioBoolean_actionPerformed(e);
    }

    void m_radioText_actionPerformed(ActionEvent e) {
        m_radioBoolean_actionPerformed(e);
    }

    /* Populating Resource data and setting panel in (non)editable state*/
    void m_btn_checkResource(boolean resourceChecked, ResourceBundle resourceBundle) {
        // When ticked, the bundle's stored instance XML supplies the type and value; nothing is
        // loaded when the bundle or its XML is null.
        if (resourceChecked) {
            DataNode resData = null;
            if (resourceBundle != null) {
                resData = m_resPanel.getInstanceXML(resourceBundle);
                if (resData != null) {
                    // Takes the first HelperVariable child found under the "helper" name, so the
                    // instance XML is expected to hold at least one.
                    DataNode helperN = resData.findChildren("helper", "HelperVariable")[0];
                    if (helperN.getBool("BooleanValue")) {
                        m_radioBoolean.setSelected(true);
                        m_radioBoolean.setEnabled(true);
                        m_radioTrue.setSelected(helperN.getBool("BooleanTrue"));
                        // Only the stored choice of true or false stays enabled, e.g. stored false
                        // leaves just the false radio clickable.
                        m_radioTrue.setEnabled(helperN.getBool("BooleanTrue"));
                        m_radioFalse.setSelected(!helperN.getBool("BooleanTrue"));
                        m_radioFalse.setEnabled(!helperN.getBool("BooleanTrue"));
                    } else {
                        m_radioBoolean.setEnabled(false);
                        m_radioTrue.setEnabled(false);
                        m_radioFalse.setEnabled(false);
                    }
                    if (helperN.getBool("NumericValue")) {
                        m_radioNumeric.setSelected(true);
                        m_radioNumeric.setEnabled(true);
                        m_editNumeric.setText(helperN.getString("NumericText"));
                        m_editNumeric.setEnabled(true);
                        // The field stays enabled so its loaded text is readable, but it is not
                        // editable.
                        m_editNumeric.setEditable(false);
                    } else {
                        m_radioNumeric.setSelected(false);
                        m_radioNumeric.setEnabled(false);
                        m_editNumeric.setText("");
                        m_editNumeric.setEnabled(false);
                    }
                    if (helperN.getBool("TextValue")) {
                        m_radioText.setSelected(true);
                        m_editText.setText(helperN.getString("TextText"));
                        m_radioText.setEnabled(true);
                        m_editText.setEditable(false);
                        m_editText.setEnabled(true);
                    } else {
                        m_radioText.setSelected(false);
                        m_radioText.setEnabled(false);
                        m_editText.setText("");
                        m_editText.setEnabled(false);
                    }

                }
            }
        }
        // A bundle reported as implemented locks every value and insert control, so the resource
        // alone defines the variable.
        if (resourceChecked && resourceBundle != null && m_resPanel.getIsResourceImplemented(resourceBundle)) {
            m_radioText.setEnabled(false);
            m_editText.setEnabled(false);
            m_radioNumeric.setEnabled(false);
            m_editNumeric.setEnabled(false);
            m_radioBoolean.setEnabled(false);
            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            m_btnAddVariable.setEnabled(false);
            m_btnAddNumericVariable.setEnabled(false);
            m_btnNameVariable.setEnabled(false);
        } else {
            m_btnAddVariable.setEnabled(true);
            m_btnAddNumericVariable.setEnabled(true);
            m_btnNameVariable.setEnabled(true);
            m_radioTrue.setEnabled(true);
            m_radioFalse.setEnabled(true);
            initData();
            m_editNumeric.setEditable(true);
            m_editNumeric.setEnabled(true);
            m_editText.setEditable(true);
            m_editText.setEnabled(true);
            m_editName.setEditable(true);
            m_radioText.setEnabled(true);
            m_radioNumeric.setEnabled(true);
            m_radioText.setEnabled(true);
            m_radioBoolean.setEnabled(true);

        }
    }

    /**
     * Applies resource state at startup only when a Script exists and the helper marks the
     * resource as enabled.
     */
    void initResourceData() {
        if (m_metaScriptModel != null && 
                m_metaScriptModel.getScript() != null && 
                m_helperResource.getIsResourceEnabled()) {
            m_btn_checkResource(m_helperResource.getIsResourceEnabled(), m_resPanel.getResourceBundle());
        }
    }

    /**
     * Builds a VariableResource over the given bundle for a new instance or over the existing
     * instance, fills its helper from the current widgets and returns the resulting
     * ResourceInstance.
     */
    @Override
    public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance) {
        VariableResource variableResource;
        // A null instance means nothing is saved yet for this bundle, so a fresh resource is
        // created from the bundle.
        if (resInstance == null) {
            variableResource = new VariableResource(resBund);
        } else {
            variableResource = new VariableResource(resInstance);
        }

        variableResource.setVariableName(m_editName.getText());
        HelperVariable variableData = variableResource.getHelperVariable();
        variableData.setVariableName(m_editName.getText());
        if (m_radioBoolean.isSelected()) {
            variableData.setBooleanValue(true);
            variableData.setNumericValue(false);
            variableData.setTextValue(false);
            // Unlike getHelperVariableParam, this path also clears the color flag, so only one of
            // the four value flags stays set.
            variableData.setColorValue(false);
            if (m_radioTrue.getSelectedObjects() != null) {
                variableData.setBooleanTrue(true);
                variableResource.setVariableValue(Messages.MSG_COMPONENT_TRUE);
            } else {
                variableData.setBooleanTrue(false);
                variableResource.setVariableValue(Messages.MSG_COMPONENT_FALSE);
            }
        } else {
            if (m_radioNumeric.isSelected()) {
                variableData.setBooleanValue(false);
                variableData.setNumericValue(true);
                variableData.setTextValue(false);
                variableData.setColorValue(false);
                variableResource.setVariableValue(m_editNumeric.getText());
                variableData.setNumericText(m_editNumeric.getText());
            } else {
                variableData.setBooleanValue(false);
                variableData.setNumericValue(false);
                variableData.setTextValue(true);
                variableData.setColorValue(false);
                variableResource.setVariableValue(m_editText.getText());
                variableData.setTextText(m_editText.getText());
            }
        }
        // Writes the resource's fields into its instance before that instance is returned.
        variableResource.toResourceInstance();
        return variableResource.getResourceInstance();

    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only bundle selections from the ResourcePanel are handled; the event's new value must be
        // a ResourceBundle or null.
        if ("RESOURCEPANEL_SELECT_BUNDLE".equals(event.getPropertyName())) {
            m_btn_checkResource(m_resPanel.m_checkResource.isSelected(), (ResourceBundle) event.getNewValue());
        }
    }

    /**
     * Decides whether the resource section is built and the dialog enlarged; it is always false
     * when a model exists without an obmodel Script.
     */
    protected boolean isByResourceFeatureAvailable() {
        boolean featureAvailable = false;
        // Otherwise true if DOS is available, or if automation is available with a pro license or
        // support role, or with DA plus monitoring for a support user; e.g. automation without
        // license or role gives false.
        if(m_metaScriptModel != null && m_metaScriptModel.getScript() == null) {
        	featureAvailable = false;
        } else if (StaticCustomerModel.isFeatureAvailable(DAFeature.DOS) ||
	        	StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION) &&
	        	(StaticCustomerModel.isHavingDAProLicense() || StaticCustomerModel.isRoleSupportUser()) ||
	        	(StaticCustomerModel.isDA() && StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) &&
	        			StaticCustomerModel.isRoleSupportUser())){
	        		featureAvailable = true;
	        	}
        return featureAvailable;
    }
    
    /**
     * Passes the enabled state on to the panel's child components through ComponentUtils as well,
     * since the panel's own flag alone does not disable them.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ComponentUtils.setEnabled(this, enabled);
    }
    
    /**
     * Read-only simply means every child is disabled; no other behaviour checks this flag in the
     * shown code.
     */
    private boolean m_isReadOnly;
    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    /**
     * Storing the flag and disabling go together, so read-only true always leaves the page
     * disabled.
     */
    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;        
        setEnabled(!m_isReadOnly);
    }
}
