/*
 * Shows a dialog from which the user picks a test environment variable, a script variable, a
 * script or macro parameter, a project variable or a dataset column, and then hands the choice
 * back to the caller as a %-wrapped name plus type flags. There are two ways the dialog gets
 * built. When the meta script model holds a classic Script, jbInit lays the widgets out at fixed
 * positions and initDataClassicScripting fills them. Otherwise initUIElements, the panel setup
 * methods and initData build a MigLayout and load the combos from the project model and the
 * controller's collections. Combo listeners refresh the shared name, type and value info panel;
 * insert buttons store the chosen name and flags, while Cancel or the close box set
 * m_cancelPressed, and each of these then disposes the dialog. A caller shows the dialog, checks
 * isCancelPressed, then calls getInsertVariable before reading getSelectedParameter,
 * getIsProjectVariable, getSelectedProjectModel or the type flags.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Project;
import com.mc.obmodel.ResourceBundleParameter;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptVariable;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.obmodel.TestEnvironmentVarValue;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.models.ActionScriptModel;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Supports - Main Studio Global variables, Interpreted Test Case(ITC), Action Testcase & Test Cycle
 *
 */
public class VariableDialog extends DialogBase implements WindowListener {
	
	/**
	 * Label placed in front of a dataset column combo in both the local and the project layouts;
	 * handleDataSetVariableCombo shows and hides it together with the dataset combos and buttons.
	 */
	private final JLabel jLabelGlocalDataSet = new JLabel(Messages.VariableDialog_20);
	
    private MainFrame m_mainFrame;
    private ScriptDisplay m_scriptDisplay;
    private MetaScriptModel m_metaScriptModel;
    /**
     * Environment value given by the first constructor and null in the others; the environment
     * handlers start from it as the default before looking for a value that belongs to the script
     * set's test environment.
     */
    private TestEnvironmentVarValue m_varValue;
    private Project m_project;
    /**
     * Name stored by an insert action. Null means nothing was chosen, and getInsertVariable then
     * returns an empty string. The dataset insert buttons store a single space only so that this
     * stays non-null; the real dataset name and column are read from the combos.
     */
    private String m_insertVariable = null;
    /**
     * Type flags of the inserted item. They start false, are set by the insert actions and are
     * read by the caller through the getIsBoolean, getIsNumeric, getIsText and getIsColor getters.
     */
    private boolean m_insertBoolean = false;
    private boolean m_insertNumeric = false;
    private boolean m_insertText = false;
    private boolean m_insertColor = false;
    private boolean m_insertDataset = false;
    /**
     * These two flags pick getInsertVariable's output format: project prefix, project dataset
     * path, local dataset path, or the plain name between percent signs.
     */
    private boolean m_isProjectVariable = false;
    private boolean m_isDatasetVariable = false;
    
    /**
     * Holds the local project at first; the project insert actions replace it with the project
     * selected in the project combo, and getInsertVariable builds its prefix from that project's
     * id.
     */
    private ProjectModel m_projectModel = null;
    private ProjectModel m_selectedProjectModel = null;
    /**
     * Set only inside getInsertVariable's dataset branches, so getSelectedParameter returns null
     * until that call has run for a dataset insert.
     */
    private ScriptParameter<?> m_scriptParameter = null;
    
    JPanel m_mainPanel = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JButton m_btnCancel = new JButton();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JLabel m_environmentVariablesLabel = new JLabel();
    JButton m_btnInsertEnv = new JButton();
    public JComboBox m_comboEnv = new JComboBox();
    JLabel m_availableVariablesLabel = new JLabel();
    JLabel m_availableVariablesBorderLabel = new JLabel();
    JComboBox m_comboScript = new JComboBox();
    JLabel m_scriptVariablesLabel = new JLabel();
    JLabel m_labelMacro = new JLabel();
    JButton m_btnInsertScript = new JButton();
    JButton m_btnInsertMacro = new JButton();
    JComboBox m_comboMacro = new JComboBox();
    JLabel m_variableInfoLabel = new JLabel();
    JLabel m_variableInfoBorderLabel = new JLabel();
    JLabel m_labelDesc = new JLabel();
    JLabel m_labelType = new JLabel();
    JLabel m_labelValue = new JLabel();
    JLabel m_labelDesc2 = new JLabel();
    JLabel m_labelDesc1 = new JLabel();
    JLabel m_labelName = new JLabel();
    /**
     * Entries for the script variable combo; for the project constructor these are the project's
     * own variables, and for an unrecognised controller the list stays empty.
     */
    Collection<ScriptParameter<?>> m_scriptVariables = new ArrayList<ScriptParameter<?>>();
    /**
     * Entries for the parameter combo; null for the project constructor, which makes initData skip
     * that combo.
     */
    Collection<ScriptParameter<?>> m_scriptParameters = new ArrayList<ScriptParameter<?>>();
    
    /**
     * Lists the local project first and then its dependencies; its selection decides which
     * variables fill m_variableComboBox and m_comboGlobalDatasetVariables.
     */
    final JComboBox m_projectComboBox = new JComboBox();;
    JLabel m_globalVariable = new JLabel(Messages.VariableDialog_0);
    JLabel m_projectLabel = new JLabel(Messages.VariableDialog_1);
    JLabel m_variableLabel = new JLabel(Messages.VariableDialog_2);
    final JComboBox m_variableComboBox = new JComboBox();
    JButton insertBtn = new JButton(Messages.VariableDialog_3);
    /**
     * True only after Cancel or the window close box; the project insert actions set it back to
     * false explicitly.
     */
    boolean m_cancelPressed = false;
    /**
     * Name to preselect when initData fills the script and parameter combos; it is compared with
     * each entry's getName().
     */
    private String m_selectedVariable;
    /**
     * Given by the constructor, then overwritten by initData with the class of each entry it walks
     * over.
     */
    private Class m_variableType;
    
    /** local dataset */
    JComboBox m_comboLocalDatasetVariable = new JComboBox();
    /**
     * Filled by comboLocalDatasetVariableSelected with the column names of the chosen local
     * dataset variable.
     */
    JComboBox m_comboLocalDatasetColumns = new JComboBox();
    JButton m_btnInsertLocalDataset = new JButton(Messages.VariableDialog_4);	// Button to Insert locally selected dataset variable
    
    /** Global dataset */
    JComboBox m_comboGlobalDatasetVariables = new JComboBox();
    /**
     * Filled by setGlobalDatasetComboColumns with the column names of the chosen project dataset
     * variable.
     */
    JComboBox m_comboGlobalDatasetColumns = new JComboBox();
    JButton m_btnInsertGlobalDataset = new JButton(Messages.VariableDialog_5); 	// Button to Insert globally selected dataset variable
    
    private JLabel jLabelLocalDataSet = new JLabel(Messages.VariableDialog_17);

    /**
     * Class Constructor supporting Global Variables (Main Studio)
     */
    public VariableDialog(MainFrame mainFrame, TestEnvironmentVarValue varValue) {
        // The meta script model comes from the tracker's current selection rather than from an
        // argument, so initDataClassicScripting reads whatever script is selected there at
        // construction time.
        super(mainFrame, Messages.MSG_COMPONENT_INSERT_VARIABLE_8, true);

        m_mainFrame = mainFrame;
        m_metaScriptModel = ScriptModelTracker.getSelectedMetaScriptModel();
        m_varValue = varValue;
        // A null varValue throws here, before the try block, so no UI is built.
        m_project = m_varValue.getTestEnvironment().getProject();

        try {
            // jbInit must run before initDataClassicScripting: it places the widgets and registers
            // the combo listeners that the data step relies on when it fills and enables them.
            jbInit();

            initDataClassicScripting();
        } 
        catch (Exception ex) {
            // Any failure while building or filling is only logged; construction goes on and the
            // dialog is centered and returned, possibly only partly built.
            Log.error(
                      "VariableDialog, Error: " +
                      ex);
            ex.printStackTrace();
        }

        centerInParent();

        this.addWindowListener(this);
        // With DO_NOTHING_ON_CLOSE the close box only reaches windowClosing below, which marks the
        // dialog cancelled before disposing it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * Class Constructor supporting Global Variables (Main Studio)
     * 
     * @param mainFrame {@link MainFrame}
     * @param model {@link ProjectModel} 
     */
    public VariableDialog(MainFrame mainFrame, final ProjectModel model) {
    	super(mainFrame, Messages.MSG_COMPONENT_INSERT_VARIABLE_9, true);
    	
    	// m_projectModel must be set before initUIElements runs, because that method reads its
    	// dependencies to fill the project combo.
    	this.m_projectModel = model;
    	this.m_project = model.getObProject();
    	// The project's variables go into m_scriptVariables, which initData later loads into the
    	// script combo.
    	this.m_scriptVariables = model.getProjectVariables();
    	
    	// With no parameters, initData leaves the parameter combo empty and its insert button
    	// disabled.
    	this.m_scriptParameters = null;
    	this.m_metaScriptModel = ScriptModelTracker.getSelectedMetaScriptModel();
    	
    	try {
    		this.setSize(450, 330);
    		this.initUIElements();
    		// The row and column slots are all declared empty; each component places itself with
    		// newline, wrap, span and skip constraints when added.
    		this.m_mainPanel.setLayout(new MigLayout("", //$NON-NLS-1$
					"[][][][][][][][][][][][][][][][][][][][][][][][][][][]", //$NON-NLS-1$
					"[][][][][][][][][]")); //$NON-NLS-1$
    		// Only the project section and the bottom info panel are added to this dialog, not the
    		// script and parameter rows of initLocalVariableUI.
    		this.initGlobalVariableUI();
    		this.setupBottomPanel();
    		this.getContentPane().add(this.m_mainPanel, BorderLayout.CENTER);
    		this.getContentPane().setPreferredSize(new Dimension(450, 300));
    		this.initData();
    	}
    	catch(Exception e) {
    		Log.error("VariableDialog, Error: " + e); //$NON-NLS-1$
    		e.printStackTrace();
    	}
    	centerInParent();
    	
    	this.addWindowListener(this);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Class Constructor supporting Interpreted Test Case scripts, Action Test case Scripts &
     * Test cycles
     * @param metaScriptModel {@link MetaScriptModel}
     */
    public VariableDialog(MetaScriptModel metaScriptModel) {
    	// Delegates with no name to preselect and no type.
    	this(metaScriptModel, null, null);
    }
    
    /**
     * 
     * Class Constructor supporting Interpreted Test Case Variables, Interpreted Test case Parameters, 
     * Action Test Case Variables, Action Test Case Parameters, Test Cycle Variables
     * @param metaScriptModel {@link MetaScriptModel} 
     * @param selectedvariable {@link String} 
     * @param variableType {@link Class}
     */
    public VariableDialog(MetaScriptModel metaScriptModel, String selectedvariable, Class variableType) {
        // The owner frame comes from the model, so metaScriptModel must not be null.
        super(metaScriptModel.getMainFrame(), Messages.MSG_COMPONENT_INSERT_VARIABLE_9, true);
        
        this.m_metaScriptModel = metaScriptModel;
        
        // The controller kind decides where variables and parameters come from; for any other
        // controller both collections stay the empty lists the fields start with.
        if (m_metaScriptModel.getScriptingController() instanceof InterpretedTestcaseController) {
        	InterpretedTestcaseController controller = (InterpretedTestcaseController) m_metaScriptModel.getScriptingController();
        	InterpretedTestcaseModel model = controller.getModel();
        	
        	m_scriptVariables = model.getScriptVariables();
        	
        	m_scriptParameters = controller.getParameters(); 
        }
        else if (m_metaScriptModel.getScriptingController() instanceof TestcycleDescriptorController) {
        	TestcycleDescriptorController controller = (TestcycleDescriptorController) m_metaScriptModel.getScriptingController();
        	TestcycleDescriptorModel model = controller.getModel();
        	
        	m_scriptVariables = model.getScriptVariables();
        	
        	m_scriptParameters = controller.getParameters();
        }
        else if (m_metaScriptModel.getScriptingController() instanceof ActionScriptController) {
        	ActionScriptController controller = (ActionScriptController) m_metaScriptModel.getScriptingController();
        	ActionScriptModel model = controller.getModel();
        	
        	m_scriptVariables = model.getScriptVariables();
        	
        	// Action scripts give their parameters through getScriptParameters instead of
        	// getParameters.
        	m_scriptParameters = controller.getScriptParameters();
        }
        
        m_mainFrame = m_metaScriptModel.getMainFrame();
        m_scriptDisplay = m_metaScriptModel.getScriptDisplay();
        m_project = m_metaScriptModel.getProject();
        
        m_selectedVariable = selectedvariable;
        m_variableType = variableType;
        
        
        try {
        	// A model holding a classic Script gets the fixed-position UI with environment and
        	// macro rows; otherwise the MigLayout UI built around the project model is used.
        	if (m_metaScriptModel.getScript() != null) {
        		jbInit();
            
        		initDataClassicScripting();
        	}
        	else { 
        		jbInitForNewScripting();
                	
        		initData();        		
        	}
        } catch (Exception ex) {
            Log.error(
                      "VariableDialog, Error: " +
                      ex);
            ex.printStackTrace();
        }

        centerInParent();

        this.addWindowListener(this);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * Setup the UI for Test Cycle, Test Case, Action Test Case 
     */
    void jbInitForInterprtedScripts() {
    	
    	// Same layout as the project constructor, but taller, and with the script and parameter
    	// rows placed above the project rows.
    	this.setSize(450, 450);
		
		// initUIElements needs m_projectModel, which jbInitForNewScripting sets just before
		// calling this method.
		this.initUIElements();
		this.m_mainPanel.setLayout(new MigLayout("", //$NON-NLS-1$
				"[][][][][][][][][][][][][][][][][][][][][][][][][][][]", //$NON-NLS-1$
				"[][][][][][][][][]")); //$NON-NLS-1$
		
		this.setupMainPanel();
		this.setupBottomPanel();
		this.getContentPane().add(this.m_mainPanel, BorderLayout.CENTER);
		this.getContentPane().setPreferredSize(new Dimension(450, 300));
	}
    
    
    /**
     * Initialize the UI Elements used by the Panel. 
     * This will also support the UI elements for only variable selection
     */
    protected void initUIElements() {
    	//Dependencies of the local project
    	final Collection<ProjectModel> allProjectModel = this.m_projectModel.getDependencies();
    	//Add the local project as a new item in the list of all the project as a first item
    	this.m_projectComboBox.addItem(this.m_projectModel);
    	this.m_projectComboBox.setRenderer(new ProjectComboBoxRenderer());
    	
    	//Add the dependent project models to the project combo list
    	for (final ProjectModel model : allProjectModel) {
    		this.m_projectComboBox.addItem(model);
    	}
    	
    	// No listener is attached to the project combo yet, so this selection fires nothing;
    	// setProjectVariables is called directly below instead.
    	this.m_projectComboBox.setSelectedIndex(0);
    	// Registered before setProjectVariables so that filling the dataset combo also fills its
    	// column combo: adding the first item to an empty combo selects it and fires this
    	// listener.
    	m_comboGlobalDatasetVariables.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
					setGlobalDatasetComboColumns();
			}
		});
    	
    	this.setProjectVariables();
    	//Add an action listener to the project combo box
    	this.m_projectComboBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(final ActionEvent event) {
				setProjectVariables();
			}
		});
    	
    	//Add an action listener to the insert button
    	this.insertBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(final ActionEvent event) {
				insertScriptParameter();
			}
		});
    	
    	// Fills the info panel with the type and value of the chosen project variable.
    	this.m_variableComboBox.addActionListener(new VariableComboBoxActionListener());
    	this.m_variableComboBox.setRenderer(new VariableComboBoxRenderer());
    	
    	//Action scripts label their parameters differently
		if (this.m_metaScriptModel != null && this.m_metaScriptModel.getScriptingController() instanceof ActionScriptController) 
		{
			m_labelMacro.setText(Messages.MSG_COMPONENT_ACTION_PARAMETERS);
		} else {
			m_labelMacro.setText(Messages.MSG_COMPONENT_PARAMETERS);
		}
		
		/**
		 * Listner for the Global Dataset set
		 */
		m_btnInsertGlobalDataset.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// A single space keeps m_insertVariable non-null so getInsertVariable goes on; the
				// dataset name and column are read from the combos at that point.
				m_insertVariable = " ";
				m_isDatasetVariable = true;
				// Project dataset inserts count as project variables, so getInsertVariable takes
				// its project dataset branch and needs the project stored on the next line.
				m_isProjectVariable = true;
				m_projectModel = (ProjectModel) m_projectComboBox.getSelectedItem();
				m_cancelPressed = false;
				dispose();
			}
		});
		
		/**
		 * Listner for Local Dataset set
		 */
		m_btnInsertLocalDataset.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				// With m_isProjectVariable false, getInsertVariable takes its local dataset branch
				// and reads the local combos.
				m_insertVariable = " ";
				m_isDatasetVariable = true;
				m_isProjectVariable = false;
				dispose();
			}
		});
		//disabled until a local dataset with columns is selected
		this.m_btnInsertLocalDataset.setEnabled(false);
		
		// Each change of local dataset variable reloads its column list and decides whether the
		// local insert button is enabled.
		m_comboLocalDatasetVariable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				comboLocalDatasetVariableSelected();
			}
		});
		   	// These listeners match the ones jbInit registers; the MigLayout path never calls
		   	// jbInit, so here they are the only registration.
		   	m_comboEnv.addActionListener (new ActionListener () {
	    		public void actionPerformed(ActionEvent e) {
	    			m_comboEnv_actionPerformed(e);
	    		}
	    	});
	    	m_comboScript.addActionListener (new ActionListener () {
	    		public void actionPerformed(ActionEvent e) {
	    			m_comboScript_actionPerformed(e);
	    		}
	    	});
	    	m_comboMacro.addActionListener (new ActionListener () {
	    		public void actionPerformed(ActionEvent e) {
	    			m_comboMacro_actionPerformed(e);
	    		}
	    	});
	    	
	    	// The info panel labels get the same text, borders and alignment as in jbInit, because
	    	// setupBottomPanel reuses these same label objects.
	    	m_variableInfoLabel.setOpaque(true);
	    	m_variableInfoLabel.setText(Messages.MSG_COMPONENT_VARIABLE_INFO);
	    	m_variableInfoBorderLabel.setBorder(BorderFactory.createEtchedBorder());
	    	m_labelDesc.setHorizontalAlignment(SwingConstants.RIGHT);
	    	m_labelDesc.setText(Messages.MSG_COMPONENT_TYPE_2);
	    	m_labelType.setBorder(BorderFactory.createLoweredBevelBorder());
	    	m_labelValue.setBorder(BorderFactory.createLoweredBevelBorder());
	    	m_labelDesc2.setHorizontalAlignment(SwingConstants.RIGHT);
	    	m_labelDesc2.setText(Messages.MSG_COMPONENT_EX_VALUE);
	    	m_labelDesc1.setText(Messages.MSG_COMPONENT_NAME_12);
	    	m_labelDesc1.setHorizontalAlignment(SwingConstants.RIGHT);
	    	m_labelName.setBorder(BorderFactory.createLoweredBevelBorder());
	    	titledBorder1 = new TitledBorder("");
	    	titledBorder2 = new TitledBorder("");
	    	m_btnCancel.setText(Messages.MSG_COMPONENT_CANCEL_63);
	    	m_btnCancel.addActionListener(new ActionListener () {
	    		public void actionPerformed(ActionEvent e) {
	    			m_btnCancel_actionPerformed(e);
	    		}
	    	});
	    	
	    	
	    	// Replaces the title that was passed to the constructor.
	    	setTitle(Messages.MSG_COMPONENT_INSERT_VARIABLE_10);
	    	m_availableVariablesLabel.setText(Messages.MSG_COMPONENT_AVAILABLE_VARIABLES);
	    	m_availableVariablesLabel.setOpaque(true);
	    	m_availableVariablesBorderLabel.setBorder(BorderFactory.createEtchedBorder());
	    	m_scriptVariablesLabel.setText(Messages.MSG_COMPONENT_SCRIPT_VARIABLES);
	    	m_scriptVariablesLabel.setHorizontalAlignment(SwingConstants.RIGHT);

	    	m_labelMacro.setHorizontalAlignment(SwingConstants.RIGHT);

	    	m_btnInsertScript.setText(Messages.MSG_COMPONENT_INSERT_2);
	    	m_btnInsertScript.addActionListener(new ActionListener () {
	    		public void actionPerformed(ActionEvent e) {
	    			m_btnInsertScript_actionPerformed(e);
	    		}
	    	});
	    	m_btnInsertMacro.setText(Messages.MSG_COMPONENT_INSERT_3);
	    	m_btnInsertMacro.addActionListener(new ActionListener () {
	    		public void actionPerformed(ActionEvent e) {
	    			m_btnInsertMacro_actionPerformed(e);
	    		}
	    	});
    }
    
    /**
     * Setup the Bottom Panel
     */
    protected void setupBottomPanel() {
    	// The info panel keeps fixed positions inside a 400 by 80 XYLayout, nested within the
    	// MigLayout main panel.
    	JPanel panel2 = new JPanel();
    	panel2.setLayout(new XYLayout(400, 80));
    	panel2.add(m_labelDesc2, new XYConstraints(240, 40, 61, -1));
	    panel2.add(m_labelDesc1, new XYConstraints(0, 40, 40, -1));
	    panel2.add(m_labelName, new XYConstraints(43, 38, 100, 22));
	    panel2.add(m_labelDesc, new XYConstraints(144, 40, 34, -1));
	    panel2.add(m_labelType, new XYConstraints(182, 38, 60, 22));
	    panel2.add(m_labelValue, new XYConstraints(304, 38, 80, 22));
	    panel2.add(m_variableInfoLabel, new XYConstraints(10, 14, -1, -1));
	    // m_variableInfoBorderLabel is added last and overlaps the name, type and value labels, framing them with
	    // its etched border.
	    panel2.add(m_variableInfoBorderLabel, new XYConstraints(0, 20, 400, 51));
	    
	    // The info panel starts a new row spanning four columns; the Cancel button goes on the
	    // next row after skipping two cells.
	    m_mainPanel.add(panel2, "alignx left, spanx 4, newline, pushx"); //$NON-NLS-1$
	    m_mainPanel.add(m_btnCancel, "skip 2, newline"); //$NON-NLS-1$
    }
    
    protected void setupMainPanel() {
    	// Local rows come first and project rows second, so the script's own variables appear
    	// above the project's.
    	this.initLocalVariableUI();
    	// Both methods add jLabelLocalDataSet and jLabelGlocalDataSet; a Swing component has one
    	// parent, so the second add moves these labels into the project rows.
    	this.initGlobalVariableUI();
    	
    }
    
    protected void initGlobalVariableUI() {
	    // gaptop 20 separates the project section from any rows added above it.
	    m_mainPanel.add(m_globalVariable, "gaptop 20, newline, wrap, spanx 2"); //$NON-NLS-1$
	    m_mainPanel.add(m_projectLabel, "newline"); //$NON-NLS-1$
	    m_mainPanel.add(m_projectComboBox, "wmin 200, wmax 200"); //$NON-NLS-1$
	    m_mainPanel.add(m_variableLabel, "newline"); //$NON-NLS-1$
	    m_mainPanel.add(m_variableComboBox, "wmin 200, wmax 200"); //$NON-NLS-1$
	    // wrap ends the variable row so the dataset rows below start on fresh lines.
	    m_mainPanel.add(insertBtn, "wmin 75, wmax 75, wrap"); //$NON-NLS-1$
	    m_mainPanel.add(jLabelLocalDataSet, "hidemode 3"); 
	    m_mainPanel.add(m_comboGlobalDatasetVariables, "hidemode 3, wmin 200, wmax 200, wrap"); 
	    m_mainPanel.add(jLabelGlocalDataSet, "hidemode 3");
	    m_mainPanel.add(m_comboGlobalDatasetColumns, "hidemode 3,wmin 200, wmax 200"); 
	    m_mainPanel.add(m_btnInsertGlobalDataset, "hidemode 3, wmin 75, wmax 75, wrap"); 
    }
    
    protected void initLocalVariableUI() {
	    	// Parameter row, then script variable row, then the two local dataset rows, each
	    	// ending with wrap.
	    	m_mainPanel.add(m_labelMacro, ""); //$NON-NLS-1$
	    	m_mainPanel.add(m_comboMacro, "wmin 200, wmax 200"); //$NON-NLS-1$
	    	m_mainPanel.add(m_btnInsertMacro, "wmin 75, wmax 75, wrap"); //$NON-NLS-1$
    		 
    	m_mainPanel.add(m_scriptVariablesLabel, "newline"); //$NON-NLS-1$
    	m_mainPanel.add(m_comboScript, "wmin 200, wmax 200"); //$NON-NLS-1$
    	m_mainPanel.add(m_btnInsertScript, "wmin 75, wmax 75, wrap"); //$NON-NLS-1$
    	
    	// dataset components take no space while hidden
    	m_mainPanel.add(jLabelLocalDataSet, "hidemode 3");
    	// hidemode 3 makes these components take no space while hidden, so
    	// handleDataSetVariableCombo can collapse the dataset rows.
    	m_mainPanel.add(m_comboLocalDatasetVariable, "hidemode 3,wmin 200, wmax 200, wrap");
    	m_mainPanel.add(jLabelGlocalDataSet, "hidemode 3");
    	m_mainPanel.add(m_comboLocalDatasetColumns, "hidemode 3, wmin 200, wmax 200");
    	m_mainPanel.add(m_btnInsertLocalDataset, "hidemode 3, wmin 75, wmax 75, wrap"); 
    }
    
    private void setGlobalDatasetComboColumns() {
    	// Clearing first keeps columns of the previous variable from lingering when the selection
    	// changes.
    	m_comboGlobalDatasetColumns.removeAllItems();
    	ScriptParameter<?> parameter = (ScriptParameter<?>) m_comboGlobalDatasetVariables.getSelectedItem();
		// The selection is null right after setProjectVariables empties the combo, because its
		// removeAllItems fires this listener; the method then returns with the columns cleared.
		if (parameter==null) 
			return;
		
		// The column list is parsed from the parameter's string value.
		DatasetVariable variable = DatasetVariable.createDatasetVariable(parameter.getValueAsString());
		for (String s : variable.getColumnNames()) {
			m_comboGlobalDatasetColumns.addItem(s);
		}
		
		// Insert is enabled only when the chosen dataset has at least one column; a dataset with
		// columns id and qty gives two items and enables it.
		m_btnInsertGlobalDataset.setEnabled(m_comboGlobalDatasetColumns.getItemCount() > 0);
    }
    
    private void comboLocalDatasetVariableSelected() {
    	// Starts disabled and is turned back on only if the chosen local dataset yields at least
    	// one column name.
    	m_btnInsertLocalDataset.setEnabled(false);
    	m_comboLocalDatasetColumns.removeAllItems();
    	ScriptParameter<?> parameter = (ScriptParameter<?>) m_comboLocalDatasetVariable.getSelectedItem();
    	// The selected item is read without a null check; the local combo is only ever filled by
    	// initData, where adding the first item selects it.
    	DatasetVariable variable = DatasetVariable.createDatasetVariable(parameter.getValueAsString());
        for (String s : variable.getColumnNames()) {
         	m_comboLocalDatasetColumns.addItem(s);
    	}
        
        if(m_comboLocalDatasetColumns.getItemCount() > 0)
        	m_btnInsertLocalDataset.setEnabled(true);
        
    }
    
    /**
     * Stores the selected project variable and closes the dialog
     */
    private void insertScriptParameter() {
		// Takes the selection from the project variable combo, which setProjectVariables fills for
		// the project chosen above it.
		final ScriptParameter<?> param = (ScriptParameter<?>) this.m_variableComboBox.getSelectedItem(); 
		
    	//Only record a selection if one is made
    	if (param != null) {
    		this.m_insertVariable = param.getName();
    		
			// isAssignableFrom is true for the class itself and any supertype, so the order of
			// these tests breaks ties: a parameter typed Object would match Boolean first.
			if (param.getType().isAssignableFrom(Boolean.class)) {
				this.m_insertBoolean =true;
			} 
			else if (param.getType().isAssignableFrom(String.class)) {
				this.m_insertText =true;
			} 
			else if (param.getType().isAssignableFrom(Integer.class)) {
				this.m_insertNumeric =true;
			}
			else if(param.getType().isAssignableFrom(DatasetVariable.class)){
				this.m_insertDataset = true;
			}
			// Every selection here is a project variable; the project is taken from the combo so
			// getInsertVariable builds that project's prefix.
			this.m_isProjectVariable = true;    		
			this.m_projectModel = (ProjectModel) this.m_projectComboBox.getSelectedItem();
    	}
    	
    	// Closes even with no selection; m_insertVariable then stays null and getInsertVariable
    	// returns an empty string.
    	this.m_cancelPressed = false;
        dispose();
	}
    
	void jbInitForNewScripting() {
    	// Only these three controller kinds get a layout; for any other kind nothing is added to
    	// the dialog's content pane here.
    	if (m_metaScriptModel.getScriptingController() instanceof ActionScriptController  || 
    			m_metaScriptModel.getScriptingController() instanceof InterpretedTestcaseController || 
    			m_metaScriptModel.getScriptingController() instanceof TestcycleDescriptorController) {
    		
    		// The project model comes from the project controller and must be in place before
    		// jbInitForInterprtedScripts, whose initUIElements reads it.
    		this.m_projectModel = m_metaScriptModel.getProjectController().getModel();
    		
    		jbInitForInterprtedScripts();
    	}
    }
    
    public boolean isCancelPressed() {
        // True only after Cancel or the close box; callers check it before reading the insert
        // getters.
        return m_cancelPressed;
    }

    /**
     * Method to Setup the UI for Classic Scripts
     * @throws Exception
     */
    void jbInit() throws Exception {
        // Fixed positions inside a 400 by 300 area; each constraint gives x, y, width and height,
        // and -1 means preferred size.
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(300);
        m_mainPanel.setLayout(xYLayout1);

    	// Environment and macro widgets are placed only when there is no meta script model or it
    	// holds a classic Script; the same test guards their labels and listeners below.
    	if (m_metaScriptModel == null || m_metaScriptModel.getScript() != null) {
			m_mainPanel.add(m_comboMacro, new XYConstraints(174, 109, 125, -1));
	    	m_mainPanel.add(m_btnInsertMacro, new XYConstraints(307, 107, 60, 24));
		}
    	m_mainPanel.add(m_btnInsertScript, new XYConstraints(307, 75, 60, 24));

    	if (m_metaScriptModel == null || m_metaScriptModel.getScript() != null) {
    		m_mainPanel.add(m_btnInsertEnv, new XYConstraints(307, 43, 60, 24));
    		m_mainPanel.add(m_comboEnv, new XYConstraints(174, 45, 125, -1));	
		}
    	m_mainPanel.add(m_comboScript, new XYConstraints(174, 77, 125, -1));
    	m_mainPanel.add(m_environmentVariablesLabel, new XYConstraints(29, 47, 138, -1));
    	m_mainPanel.add(m_availableVariablesLabel, new XYConstraints(30, 19, -1, -1));
    	if (m_metaScriptModel == null || m_metaScriptModel.getScript() != null) {
			m_mainPanel.add(m_labelMacro, new XYConstraints(29, 111, 138, -1));	
		}
    	// The etched border label is added after the rows it frames; Swing paints later-added
    	// children under earlier ones, so it draws behind them.
    	m_mainPanel.add(m_availableVariablesBorderLabel, new XYConstraints(20, 26, 360, 117));
    	m_mainPanel.add(m_variableInfoLabel, new XYConstraints(30, 152, -1, -1));
    	m_mainPanel.add(m_scriptVariablesLabel, new XYConstraints(29, 79, 138, -1));
    	m_mainPanel.add(m_btnCancel, new XYConstraints(306, 217, -1, 24));
    	m_mainPanel.add(m_labelDesc2, new XYConstraints(230, 178, 61, -1));
    	m_mainPanel.add(m_labelDesc1, new XYConstraints(29, 178, 40, -1));
    	m_mainPanel.add(m_labelName, new XYConstraints(73, 175, 60, 22));
    	m_mainPanel.add(m_labelDesc, new XYConstraints(134, 178, 34, -1));
    	m_mainPanel.add(m_labelType, new XYConstraints(172, 175, 60, 22));
    	m_mainPanel.add(m_labelValue, new XYConstraints(294, 175, 80, 22));
    	m_mainPanel.add(m_variableInfoBorderLabel, new XYConstraints(20, 159, 360, 51));
    	m_comboEnv.addActionListener (new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    			m_comboEnv_actionPerformed(e);
    		}
    	});
    	m_comboScript.addActionListener (new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    			m_comboScript_actionPerformed(e);
    		}
    	});
    	m_comboMacro.addActionListener (new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    			m_comboMacro_actionPerformed(e);
    		}
    	});
    	
    	m_variableInfoLabel.setOpaque(true);
    	m_variableInfoLabel.setText(Messages.MSG_COMPONENT_VARIABLE_INFO);
    	m_variableInfoBorderLabel.setBorder(BorderFactory.createEtchedBorder());
    	m_labelDesc.setHorizontalAlignment(SwingConstants.RIGHT);
    	m_labelDesc.setText(Messages.MSG_COMPONENT_TYPE_2);
    	m_labelType.setBorder(BorderFactory.createLoweredBevelBorder());
    	m_labelValue.setBorder(BorderFactory.createLoweredBevelBorder());
    	m_labelDesc2.setHorizontalAlignment(SwingConstants.RIGHT);
    	m_labelDesc2.setText(Messages.MSG_COMPONENT_EX_VALUE);
    	m_labelDesc1.setText(Messages.MSG_COMPONENT_NAME_12);
    	m_labelDesc1.setHorizontalAlignment(SwingConstants.RIGHT);
    	m_labelName.setBorder(BorderFactory.createLoweredBevelBorder());
    	titledBorder1 = new TitledBorder("");
    	titledBorder2 = new TitledBorder("");
    	m_btnCancel.setText(Messages.MSG_COMPONENT_CANCEL_63);
    	m_btnCancel.addActionListener(new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    			m_btnCancel_actionPerformed(e);
    		}
    	});
    	// Fixes the panel at 400 by 250 for the dialog's packing and sizing.
    	m_mainPanel.setMinimumSize(new Dimension(400, 250));
    	m_mainPanel.setPreferredSize(new Dimension(400, 250));
    	setTitle(Messages.MSG_COMPONENT_INSERT_VARIABLE_10);
		// The environment row label and insert button are set up under the same condition that
		// placed them.
		if (m_metaScriptModel == null || m_metaScriptModel.getScript() != null) {
			m_environmentVariablesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	    	m_environmentVariablesLabel.setText(Messages.MSG_COMPONENT_ENVIRONMENT_VARIABLES);
	    	m_btnInsertEnv.addActionListener(new ActionListener () {
	    		public void actionPerformed(ActionEvent e) {
	    			m_btnInsertEnv_actionPerformed(e);
	    		}
	    	});
	    	m_btnInsertEnv.setText(Messages.MSG_COMPONENT_INSERT);
		}
    	
    	m_availableVariablesLabel.setText(Messages.MSG_COMPONENT_AVAILABLE_VARIABLES);
    	m_availableVariablesLabel.setOpaque(true);
    	m_availableVariablesBorderLabel.setBorder(BorderFactory.createEtchedBorder());
    	m_scriptVariablesLabel.setText(Messages.MSG_COMPONENT_SCRIPT_VARIABLES);
    	m_scriptVariablesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	// Classic scripts always use the macro parameter wording, unlike initUIElements, which
    	// picks it by controller kind.
    	m_labelMacro.setText(Messages.MSG_COMPONENT_MACRO_PARAMETERS_2);
    	m_labelMacro.setHorizontalAlignment(SwingConstants.RIGHT);
    	m_btnInsertScript.setText(Messages.MSG_COMPONENT_INSERT_2);
    	m_btnInsertScript.addActionListener(new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    			m_btnInsertScript_actionPerformed(e);
    		}
    	});
    	m_btnInsertMacro.setText(Messages.MSG_COMPONENT_INSERT_3);
    	m_btnInsertMacro.addActionListener(new ActionListener () {
    		public void actionPerformed(ActionEvent e) {
    			m_btnInsertMacro_actionPerformed(e);
    		}
    	});
    	
    	//Add the main panel to the Dialog
    	this.getContentPane().add(m_mainPanel, BorderLayout.CENTER);
    }
    
    public boolean getIsProjectVariable() {
    	// True after a project variable or project dataset insert; tells the caller that
    	// getSelectedProjectModel names the project the variable belongs to.
    	return this.m_isProjectVariable;
    }
    
    public ScriptParameter<?> getSelectedParameter() {
    	// Set only by getInsertVariable's dataset branches, so call getInsertVariable first;
    	// otherwise this stays null.
    	return this.m_scriptParameter;
    }
    
    public ProjectModel getSelectedProjectModel() {
    	// After a project insert this is the project chosen in the combo, which may be a
    	// dependency rather than the local project.
    	return this.m_projectModel;
    }

    /**
     * Returns the selected variable formatted for insertion, or an empty
     * string if nothing was chosen
     * @return {@link String} 
     */
    public String getInsertVariable() {
		// Null means no insert action stored a name, giving the empty string at the end.
		if(m_insertVariable!=null){
    		if (m_isProjectVariable) {
    			
    			// Project dataset path: project prefix and id, dataset word, variable name with
    			// any Project. text removed, then column. With prefix text P, id 7, dataset word
    			// D, variable Project.orders and column qty it yields %P7.D.orders.qty%.
    			if (m_isDatasetVariable) {
    				// Stores the chosen dataset parameter so getSelectedParameter can return it
    				// after this call.
    				this.m_scriptParameter = (ScriptParameter<?>) m_comboGlobalDatasetVariables.getSelectedItem();
    				String name = (String) m_comboGlobalDatasetColumns.getSelectedItem();
    				String varName = m_scriptParameter.getName().replace("Project.", "");
    				return "%" + Messages.MSG_COMPONENT_PROJECT + this.m_projectModel.getOBProjectID() 
    						+"." + Messages.MSG_COMPONENT_DATASET
    						+ "." + varName + "." + name + "%"; 
    			}
    			else if (m_insertVariable.contains(Messages.MSG_COMPONENT_PROJECT + this.m_projectModel.getOBProjectID()) ) {
    				return "%" + m_insertVariable + "%";
    			}
    			else {
    				// Otherwise the prefix and id are added and any Project. text removed:
    				// Project.count in project 7 with prefix text P gives %P7.count%.
    				return "%" + Messages.MSG_COMPONENT_PROJECT + this.m_projectModel.getOBProjectID() 
    						+ "." + m_insertVariable.replace("Project.", "") + "%";
	    		}
			}
			else if (m_isDatasetVariable) {
				// Local dataset path has no project part: with dataset word D, variable orders and
				// column qty it gives %D.orders.qty%.
				this.m_scriptParameter = (ScriptParameter<?>) m_comboLocalDatasetVariable.getSelectedItem();
				String name = (String) m_comboLocalDatasetColumns.getSelectedItem();
				return "%" + Messages.MSG_COMPONENT_DATASET + "." + this.m_scriptParameter.getName()
						+ "." + name + "%";
			}
			else {
				// Every other insert is the bare name between percent signs: counter gives
				// %counter%.
				return "%" + this.m_insertVariable + "%";
			}
    	}
    	return "";
    }
    
    public boolean getIsBoolean() {
    	// Set by the insert actions; the caller reads these flags together with getInsertVariable
    	// to treat the inserted value by type.
    	return m_insertBoolean;
    }

    public boolean getIsNumeric() {
    	return m_insertNumeric;
    }

    public boolean getIsText() {
    	return m_insertText;
    }

    public boolean getIsColor() {
    	// Only the environment, classic script variable and resource bundle parameter inserts set
    	// the color flag; the others leave it false.
    	return m_insertColor;
    }
    
    void initDataClassicScripting() {
     	TestEnvironmentVar[] envVars;
    	Script script;
    	ScriptVariable[] scriptVars;
    	List paramList;
        Iterator iter;
        ResourceBundleParameter param;
    	
		int selectedScriptVarPos = -1;
		int selectedMacroParamPos = -1;
		
    	// Disables the insert buttons and info labels first; each fill loop below enables its
    	// button only once it adds an item, so an empty list leaves it disabled.
    	setInitialState();
    	// Environment variables are listed only when there is a project and the model holds a
    	// Script.
    	if (m_project != null && m_metaScriptModel.getScript() != null) {
    		envVars = m_project.getTestEnvironmentVars();
	    	for (int iEnv = 0; iEnv < envVars.length; iEnv++) {
	    		m_btnInsertEnv.setEnabled(true);
	    		m_comboEnv.addItem(envVars[iEnv]);
	    	}
    	}
    	// The model's Script is non-null when the script constructor calls this, but may be null
    	// when m_metaScriptModel is set from the tracker.
    	script = m_metaScriptModel.getScript();
    	scriptVars = script != null ? script.getScriptVariables() : new ScriptVariable[0];
    	for (int iVar = 0; iVar < scriptVars.length; iVar++) {
    		m_btnInsertScript.setEnabled(true);
    		m_comboScript.addItem(scriptVars[iVar]);
    	}
    	// Macro parameters come from the script set's resource bundle only when that set is a
    	// macro; otherwise the macro label and combo are greyed out.
    	if (script != null && ResourceUtil.isMacro(script.getScriptset())) {
    		paramList = ResourceUtil.getResourceBundleParameters(script.getScriptset());
    		iter = paramList.iterator();
    		while (iter.hasNext()) {
    			param = (ResourceBundleParameter) iter.next();
   	    		m_btnInsertMacro.setEnabled(true);
    			m_comboMacro.addItem(param);
    		}
    	}
    	else {
    		m_labelMacro.setEnabled(false);
    		m_comboMacro.setEnabled(false);
    	}
    }


    void initData() {
		int selectedScriptVarPos = -1;
		int selectedMacroParamPos = -1;
		
    	// Resets buttons, labels and fonts before loading; the insert buttons are then enabled per
    	// non-empty collection.
    	setInitialState();
        		
        if (m_scriptParameters != null && !m_scriptParameters.isEmpty()) {
        	// Enabled as soon as the collection is non-empty, before any entry passes the type
        	// filter below.
        	m_btnInsertMacro.setEnabled(true);
    		
    		// Index the next added entry will take in the parameter combo, so a matching name is
    		// mapped to its combo position.
    		int countMacro = 0;
    		for (ScriptParameter variable : m_scriptParameters) {
    			m_variableType = variable.getClass();
    			// getClass() is never null, so only entries typed Integer, String or Boolean, or a
    			// supertype of one of them, are added to this combo.
    			if (m_variableType != null && (variable.getType().isAssignableFrom(Integer.class) || variable.getType().isAssignableFrom(String.class) || variable.getType().isAssignableFrom(Boolean.class))) {
    				this.m_comboMacro.addItem(variable);
    				
    				if (variable.getName().equals(m_selectedVariable))  {
    					selectedMacroParamPos = countMacro;
    				}
    				
    				++countMacro;
    			}
    			else if (m_variableType == null) {
    				this.m_comboMacro.addItem(variable);
    				++countMacro;
    			}
    		}
        }

    	if (m_scriptVariables != null && !m_scriptVariables.isEmpty()) {
	    	m_btnInsertScript.setEnabled(true);
	    	
	    	// counts only the entries added to the script combo
	    	int count = 0;
	    	// Example: variables a (Integer), d (DatasetVariable) and b (String) with b
	    	// preselected: a takes index 0, d goes to the local dataset combo without counting, b
	    	// takes index 1, so selectedScriptVarPos becomes 1.
	    	for (ScriptParameter variable : m_scriptVariables) {
	    		m_variableType = variable.getClass();
	    		if (m_variableType != null && (variable.getType().isAssignableFrom(Integer.class) || variable.getType().isAssignableFrom(String.class) || variable.getType().isAssignableFrom(Boolean.class))) {
	    			this.m_comboScript.addItem(variable);
	    			if (variable.getName().equals(m_selectedVariable))  {
	    				selectedScriptVarPos = count;
	    			}
	    			++count;
	    		}
	    		// if it is an instance of DatasetVariable, add to local component 
	    		else if(m_variableType != null && variable.getType().isAssignableFrom(DatasetVariable.class)) {
    				m_comboLocalDatasetVariable.addItem(variable);
    			}
    			else {
    				this.m_comboScript.addItem(variable);
    				++count;
    			}
	    	}
    	}
    	// Preselection happens after both combos are filled; the info handlers are then called
    	// directly so the panel shows the current selection.
    	if (selectedMacroParamPos >= 0) {
    		m_comboMacro.setSelectedIndex(selectedMacroParamPos);
    	}
    	m_comboMacro_actionPerformed(null);
    	if (m_selectedVariable != null && selectedScriptVarPos >= 0) {
    		m_comboScript.setSelectedIndex(selectedScriptVarPos);
    	}
    	m_comboScript_actionPerformed(null);
    	
		// The environment handler reads the model's Script, so it runs only when there is no model
		// or the model holds a Script.
		if (m_metaScriptModel == null || m_metaScriptModel.getScript() != null) {
    		m_comboEnv_actionPerformed(null);
		}
    }
    
    protected void setInitialState() {
    	m_labelDesc.setEnabled(false);
    	m_labelDesc1.setEnabled(false);
    	m_labelDesc2.setEnabled(false);
    	m_labelType.setEnabled(false);
    	m_labelValue.setEnabled(false);
    	m_btnInsertScript.setEnabled(false);
    	m_btnInsertEnv.setEnabled(false);
    	m_btnInsertMacro.setEnabled(false);
    	// Every combo gets the same plain 12-point SansSerif font.
    	m_comboScript.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_comboEnv.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_comboGlobalDatasetColumns.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_comboGlobalDatasetVariables.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_comboLocalDatasetColumns.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_comboLocalDatasetVariable.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_comboMacro.setFont(new Font("SansSerif", Font.PLAIN, 12));

    }
    
    void m_btnCancel_actionPerformed(ActionEvent e) {
        // Marks the dialog cancelled so the caller ignores any name stored earlier.
        m_cancelPressed = true;
        dispose();
    }


    void m_btnInsertEnv_actionPerformed(ActionEvent e) {
    	TestEnvironmentVar envVar;
    	TestEnvironmentVarValue foundDefault;
    	Script script;
    	TestEnvironmentVarValue[] values;

        envVar = (TestEnvironmentVar) m_comboEnv.getSelectedItem();
    	if (envVar != null) {
	        m_insertVariable = envVar.getName();
	        
	        // Default value search: start from the constructor's value, take any value whose
	        // environment is the same object as the script set's environment (the last match
	        // wins), and fall back to the first value if none was found.
	        foundDefault = m_varValue;
	        
	        if (m_metaScriptModel != null || m_metaScriptModel != null) {
	            script = m_metaScriptModel.getScript();
	            values = envVar.getTestEnvironmentVarValues();
	            for (int iVal = 0; iVal < values.length; iVal++) {
	            	if (values[iVal].getTestEnvironment() == script.getScriptset().getTestEnvironment()) {
	            		foundDefault = values[iVal];
	            	}
	            }
	            if (foundDefault == null && values.length > 0) {
	            	foundDefault = values[0];
	            }
	        }
            if (foundDefault != null) {
                m_insertBoolean = foundDefault.getIsBoolean();
                m_insertNumeric = foundDefault.getIsNumeric();
                m_insertText = foundDefault.getIsText();
                m_insertColor = foundDefault.getIsColor();
	        }
            else {
                // With no value at all the variable is treated as Boolean.
                m_insertBoolean = true;
                m_insertNumeric = false;
                m_insertText = false;
                m_insertColor = false;            	
            }
    	}
        // Closes even with nothing selected, leaving m_insertVariable as it was.
        dispose();
    }


    void m_btnInsertScript_actionPerformed(ActionEvent e) {
    	ScriptVariable variable;
    	ScriptParameter parameter;
		
    	// Classic scripts list ScriptVariable objects that carry their own flags; other scripts
    	// list ScriptParameter objects whose type is mapped below.
    	if (m_comboScript.getSelectedItem() instanceof ScriptVariable) {
    		variable = (ScriptVariable) m_comboScript.getSelectedItem();
    		if (variable != null) {
    			m_insertVariable = variable.getName();
    			m_insertBoolean = variable.getIsBoolean();
    			m_insertNumeric = variable.getIsNumeric();
    			m_insertText = variable.getIsText();
    			m_insertColor = variable.getIsColor();
    		}
    	}
    	else {
			// A null selection fails the instanceof test above and lands here, where the null
			// check skips it.
			parameter  = (ScriptParameter)m_comboScript.getSelectedItem();
			if (parameter != null) {
				m_insertVariable = parameter.getName();
				// An else-if chain with text as the fallback: a Double-typed parameter sets only
				// the text flag.
				if (parameter.getType().isAssignableFrom(Boolean.class)) {
	    			m_insertBoolean =true;
	    		} else if (parameter.getType().isAssignableFrom(Integer.class)) {
	    			m_insertNumeric =true;
	    		} else if (parameter.getType().isAssignableFrom(DatasetVariable.class)){
	    			m_insertDataset =true;
	    		}else {
	    			m_insertText =true;
	    		}
			}
    	}
        dispose();
    }


    void m_btnInsertMacro_actionPerformed(ActionEvent e) {
    	ResourceBundleParameter param;
    	ScriptParameter parameter;
		
    	// Classic macros list ResourceBundleParameter objects with their own flags; other scripts
    	// list ScriptParameter objects.
    	if (m_comboMacro.getSelectedItem() instanceof ResourceBundleParameter) {
	        param = (ResourceBundleParameter) m_comboMacro.getSelectedItem();
	        if (param != null) {
		        m_insertVariable = param.getName();
                m_insertBoolean = param.getIsBoolean();
                m_insertNumeric = param.getIsNumeric();
                m_insertText = param.getIsText();
                m_insertColor = param.getIsColor();
	        }
    	}
    	else {
    		parameter = (ScriptParameter)m_comboMacro.getSelectedItem();
    		if (parameter != null) {
    			m_insertVariable = parameter.getName();
    			// Independent tests, unlike the script insert: a parameter typed Object sets all
    			// three flags.
    			if (parameter.getType().isAssignableFrom(Boolean.class)) {
    				m_insertBoolean =true;
    			}
    			if (parameter.getType().isAssignableFrom(String.class)) {
    				m_insertText =true;
    			}
    			if (parameter.getType().isAssignableFrom(Integer.class)) {
    				m_insertNumeric =true;
    			}

    		}
    	}
        dispose();
    }


    void m_comboEnv_actionPerformed(ActionEvent e) {
    	TestEnvironmentVar envVar;
    	Script script;
	    TestEnvironmentVarValue[] values;
    	TestEnvironmentVarValue foundDefault;

    	envVar = (TestEnvironmentVar) m_comboEnv.getSelectedItem();
    	// With a selection the info labels are enabled and filled; without one the type and value
    	// labels are cleared.
    	if (envVar != null) {
    		m_labelDesc.setEnabled(true);
    		m_labelDesc1.setEnabled(true);
    		m_labelDesc2.setEnabled(true);
    		m_labelType.setEnabled(true);
    		m_labelValue.setEnabled(true);
    		m_labelName.setText(envVar.getName());

    		
    		// Same value search as the environment insert; without a meta script model the value
    		// label is left as it was.
    		foundDefault = m_varValue;  	    		
        	if (m_metaScriptModel != null) {
        		script = m_metaScriptModel.getScript();
        		values = envVar.getTestEnvironmentVarValues();
	            for (int iVal = 0; iVal < values.length; iVal++) {
	            	if (values[iVal].getTestEnvironment() == script.getScriptset().getTestEnvironment()) {
	            		foundDefault = values[iVal];
	            	}
	            }
	            // When no matching or default value was found the value label is blanked, even if
	            // the first value is then used for the type.
	            if (foundDefault == null) {
	            	if (values.length > 0) {
	            		foundDefault = values[0];
	            	}
            		m_labelValue.setText("");
	            }
            	else {
            		m_labelValue.setText(foundDefault.getVarValue());
            	}
        	}
            // A value flagged as none of the three leaves the type label unchanged.
            if (foundDefault != null) {
                if (foundDefault.getIsBoolean()) {
                    m_labelType.setText("Boolean");
                }
                else if (foundDefault.getIsNumeric()) {
                    m_labelType.setText("Numeric");
                }
                else if (foundDefault.getIsText()) {
                    m_labelType.setText("Text");
                }
        	}
            else {
                m_labelType.setText("");
            }
    	}
    	else {
    		m_labelType.setText("");
    		m_labelValue.setText("");
    	}
    }


    void m_comboScript_actionPerformed(ActionEvent e) {
    	ScriptParameter parameter;
    	ScriptVariable variable;
    	boolean isBoolean = false;
    	boolean isText = false;
    	boolean isInteger = false;
    	boolean isDataset = false;
    	String value = "";
    	String name = "";
		   
    	// ScriptParameter entries come from initData; anything else is treated as a classic
    	// ScriptVariable, and a null selection also goes there and returns.
    	if (m_comboScript.getSelectedItem() instanceof ScriptParameter) {

    		parameter = (ScriptParameter) m_comboScript.getSelectedItem();
    		if(parameter.getType().isAssignableFrom(Boolean.class))
    			isBoolean = true;
    		else if(parameter.getType().isAssignableFrom(String.class))
    			isText = true;
    		else if(parameter.getType().isAssignableFrom(Integer.class))
    			isInteger = true;
    		
    		// Dataset values are shown through DatasetVariable.valueOf rather than as the raw
    		// stored string.
    		if(parameter.getType().isAssignableFrom(DatasetVariable.class)) {
    			isDataset = true;
    			value = DatasetVariable.valueOf(parameter.getValueAsString());
    		}  
    		if (!isDataset) {
    			value = parameter.getValueAsString();
    		}
    		name = parameter.getName();
    	}
    	else {
            variable = (ScriptVariable) m_comboScript.getSelectedItem();
    		if (variable ==null) 
    			return;
    		
	        if (variable.getIsBoolean()) {
	            isBoolean = true;
	        }
	        else if (variable.getIsNumeric()) {
	            isInteger = true;
	        }
	        else if (variable.getIsText()) {
	            isText = true;
	        }
	        name = variable.getName();
    	}
    	// An entry with no recognised type clears the type and value but leaves the name label as
    	// it was.
    	if (!isBoolean && !isText && !isInteger && !isDataset) {
    		m_labelType.setText("");
    		m_labelValue.setText("");
    	}
    	else {
    		m_labelDesc.setEnabled(true);
    		m_labelDesc1.setEnabled(true);
    		m_labelDesc2.setEnabled(true);
    		m_labelType.setEnabled(true);
    		m_labelValue.setEnabled(true);
    		m_labelName.setText(name);

    		// Boolean wins over Numeric, then Dataset, with Text as the fallback for the remaining
    		// recognised case.
    		if (isBoolean) {
    			m_labelType.setText(null);
    			m_labelType.setText("Boolean");
    		}
    		else if (isInteger) {
    			m_labelType.setText("Numeric");
    		}
    		else if (isDataset) {
    			m_labelType.setText("Dataset");
    		}
    		else {
    			m_labelType.setText("Text");
    		}


    		// With a script display and a classic Script, the value shown is the variable's
    		// initial value from the tracker's selected model, not the entry's own value.
    		if (m_scriptDisplay != null && !(m_metaScriptModel == null) && m_metaScriptModel.getScript() != null) {
   	    		String initValue = ScriptModelTracker.getSelectedMetaScriptModel().getMetaControl().getVariableInitValue(name);
        		if (initValue != null) {
        			m_labelValue.setText(initValue);
        		}
        		else {
        			m_labelValue.setText("");
        		}
    		}
    		else {
    			m_labelValue.setText(value);
    		}
    	}
    }


    void m_comboMacro_actionPerformed(ActionEvent e) {
    	ScriptParameter parameter;
    	ResourceBundleParameter param;
    	boolean isBoolean = false;
    	boolean isText = false;
    	boolean isInteger = false;
    	String value = "";
    	String name = "";

    	// With a classic Script the combo holds ResourceBundleParameter objects; the name stays
    	// empty on that path, so the name label is cleared when a type is recognised.
    	if(m_metaScriptModel != null && !(m_metaScriptModel.getScript() == null)) {
    		param = (ResourceBundleParameter) m_comboMacro.getSelectedItem();
    		if (param == null)
    			return;
    		
            if (param.getIsBoolean()) {
                isBoolean = true;
            }
            else if (param.getIsNumeric()) {
            	isInteger = true;
            }
            else if (param.getIsText()) {
                isText = true;
            }
            // The bundle parameter's default value is what the info panel shows.
            value = param.getDefaultValue();
    	} else if (m_comboMacro.getSelectedItem() != null && m_comboMacro.getSelectedItem() instanceof ScriptParameter) {
    		parameter  = (ScriptParameter)m_comboMacro.getSelectedItem();
			// Independent tests, so an Object-typed parameter sets all three flags; the label
			// below then shows Boolean, which is checked first.
			if (parameter.getType().isAssignableFrom(Boolean.class)) {
				isBoolean =true;
			} 
			if (parameter.getType().isAssignableFrom(String.class)) {
				isText =true;
			} 
			if (parameter.getType().isAssignableFrom(Integer.class)) {
				isInteger =true;
			}
			value = parameter.getValueAsString();
			name = parameter.getName();
    	}
    	// No recognised type clears the type and value labels and leaves the rest of the panel as
    	// it was.
    	if (!isBoolean && !isText && !isInteger) {
    		m_labelType.setText("");
    		m_labelValue.setText("");
    	}
    	else {
    		m_labelDesc.setEnabled(true);
    		m_labelDesc1.setEnabled(true);
    		m_labelDesc2.setEnabled(true);
    		m_labelType.setEnabled(true);
    		m_labelValue.setEnabled(true);

    		if (isBoolean) {
	    		m_labelType.setText("Boolean");
    		}
    		else if (isInteger) {
	    		m_labelType.setText("Numeric");
    		}
    		else if (isText) {
	    		m_labelType.setText("Text");
    		}
    		m_labelValue.setText(value);
    		m_labelName.setText(name);
    	}
    }

    public JComboBox getM_comboEnv() {
		// Gives callers direct access to the environment combo.
		return m_comboEnv;
	}
    /**
     * this is for handling visibility of dataset variable componets for
     * project variables & test case/cycle level variables
     * @param show
     */
    public void handleDataSetVariableCombo(boolean show){
    	// Hidden components with hidemode 3 take no space in the MigLayout, so the dataset rows
    	// collapse; the local and project sets are toggled together.
    	m_comboLocalDatasetVariable.setVisible(show);
    	m_comboLocalDatasetColumns.setVisible(show);
    	m_btnInsertLocalDataset.setVisible(show);
    	
    	m_comboGlobalDatasetVariables.setVisible(show);
    	m_comboGlobalDatasetColumns.setVisible(show);
    	m_btnInsertGlobalDataset.setVisible(show);
    	jLabelLocalDataSet.setVisible(show);
    	jLabelGlocalDataSet.setVisible(show);
    }

	public void setM_comboEnv(JComboBox env) {
		// Only the field changes; the combo already placed in the panel keeps its place, while
		// later reads of the field, such as in the environment handlers, use the new combo.
		m_comboEnv = env;
	}
	
	/**
	 * Set the variables available in the current project
	 */
	private void setProjectVariables() {
		// Runs once from initUIElements and again on every project combo change.
		final ProjectModel model = (ProjectModel) this.m_projectComboBox.getSelectedItem();
		final Collection<ScriptParameter<?>> variables = model.getProjectVariables();

		// Clears both lists first; removeAllItems on the dataset combo fires its listener with no
		// selection, which only clears the column combo.
		this.m_variableComboBox.removeAllItems();
		this.m_comboGlobalDatasetVariables.removeAllItems();
		
		for (final ScriptParameter<?> parameter : variables) {
			
			// Dataset-typed variables go to the dataset combo and all others to the variable
			// combo.
			if(parameter.getType().isAssignableFrom(DatasetVariable.class)){
				this.m_comboGlobalDatasetVariables.addItem(parameter);
			}else{
				this.m_variableComboBox.addItem(parameter);
			}
		}
		this.insertBtn.setEnabled((this.m_variableComboBox.getItemCount() > 0));
		// Enabling here follows only whether any dataset variable exists, replacing the
		// column-based state that the dataset listener set while items were added.
		this.m_btnInsertGlobalDataset.setEnabled(this.m_comboGlobalDatasetVariables.getItemCount() > 0);
	}
	
	/**
	 * Builds one panel and label on first use and reuses them for every cell; each call only
	 * changes the text and colours.
	 */
	private static final class ProjectComboBoxRenderer implements ListCellRenderer {

		JPanel   textPanel = new JPanel();  
		JLabel textLabel = new JLabel();
		
		@Override
		public Component getListCellRendererComponent(final JList list, final Object value,
				final int index, final boolean isSelected, final boolean hasFocus) {
			
			 if (this.textPanel.getComponentCount() <=0) {
				this.textPanel.setLayout(new BorderLayout());
				final Box box = Box.createHorizontalBox();
				this.textLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
				box.add(this.textLabel);

				this.textPanel.add(box, BorderLayout.CENTER);
			}
			
			// Each entry is a ProjectModel shown by its name.
			final ProjectModel model = (ProjectModel) value;
			 
			this.textLabel.setText(model.getName());
			 
			// Selection colours come from the list so the selected project is highlighted like a
			// default cell.
			this.textPanel.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			this.textPanel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			 
			
			 return this.textPanel ;
		}
		
	}
	
	/**
	 * Shows each project variable by its name, reusing one panel for every cell.
	 */
	private static final class VariableComboBoxRenderer implements ListCellRenderer {

		JPanel   textPanel = new JPanel();  
		JLabel textLabel = new JLabel();
		
		@Override
		public Component getListCellRendererComponent(final JList list, final Object value,
				final int index, final boolean isSelected, final boolean hasFocus) {
			 
			
			 if (this.textPanel.getComponentCount() <=0) {
				this.textPanel.setLayout(new BorderLayout());
				final Box box = Box.createHorizontalBox();
				this.textLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
				box.add(this.textLabel);

				this.textPanel.add(box, BorderLayout.CENTER);
			}
			
			final ScriptParameter<?> parameter = (ScriptParameter<?>) value;
			 
			// A null value, which a combo can pass when nothing is selected, is shown as blank
			// text.
			if(parameter != null) {
				this.textLabel.setText(parameter.getName());
				 
				this.textPanel.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
				this.textPanel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			}
			else {
				this.textLabel.setText("");
			}
			
			
			 return this.textPanel ;
		}
		
	}

	/**
	 * On Project Variable selection value is loaded 
	 *
	 */
	private final class VariableComboBoxActionListener implements ActionListener {
		/**
		 * Refreshes the info panel for the chosen project variable; unlike the script combo
		 * handler it always shows the parameter's own string value, datasets included.
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {
			final ScriptParameter<?> parameter = (ScriptParameter<?>) VariableDialog.this.m_variableComboBox.getSelectedItem();
			
			if (parameter ==null) 
				return;
			
			boolean isBoolean = false;
	    	boolean isText = false;
	    	boolean isInteger = false;
	    	boolean isDataset = false;
	    	String value = "";
	    	String name = "";

			if(parameter.getType().isAssignableFrom(Boolean.class))
				isBoolean = true;
			else if(parameter.getType().isAssignableFrom(String.class))
				isText = true;
			else if(parameter.getType().isAssignableFrom(Integer.class))
				isInteger = true;
			else if(parameter.getType().isAssignableFrom(DatasetVariable.class)) {
				isDataset = true;
			}  
	    	value = parameter.getValueAsString();
	    	name = parameter.getName();
	    	
	    	

			// A variable of no recognised type leaves the info panel unchanged.
			if(isBoolean || isText || isInteger || isDataset){
				
				VariableDialog.this.m_labelDesc.setEnabled(true);
				VariableDialog.this.m_labelDesc1.setEnabled(true);
				VariableDialog.this.m_labelDesc2.setEnabled(true);
				VariableDialog.this.m_labelType.setEnabled(true);
				VariableDialog.this.m_labelValue.setEnabled(true);
				VariableDialog.this.m_labelName.setText(name);

					if (isBoolean) {
						VariableDialog.this.m_labelType.setText(null);
						VariableDialog.this.m_labelType.setText("Boolean");
					}
					else if (isInteger) {
						VariableDialog.this.m_labelType.setText("Numeric");
					}
					else if (isDataset) {
						VariableDialog.this.m_labelType.setText("Dataset");
					}
					else {
						VariableDialog.this.m_labelType.setText("Text");
					}


					VariableDialog.this.m_labelValue.setText(value);
			}
		}

	}

	@Override
	public void windowActivated(final WindowEvent e) {
		// Default implementation
	}

	@Override
	public void windowClosed(final WindowEvent e) {
		// Default implementation
	}

	@Override
	public void windowClosing(final WindowEvent e) {
        // Closing through the window frame counts as cancel, the same as the Cancel button.
        m_cancelPressed = true;
        dispose();
	}

	@Override
	public void windowDeactivated(final WindowEvent e) {
		// Default implementation
	}

	@Override
	public void windowDeiconified(final WindowEvent e) {
		// Default implementation
	}

	@Override
	public void windowIconified(final WindowEvent e) {
		// Default implementation
	}

	@Override
	public void windowOpened(final WindowEvent e) {
		// Default implementation
	}

}
