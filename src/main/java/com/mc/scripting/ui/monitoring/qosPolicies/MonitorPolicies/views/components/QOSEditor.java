/*
 * Provides a Swing form for editing one quality-of-service policy: escalation thresholds for three
 * levels, a resolution rule, an alert action for each level, an optional post-escalation run
 * frequency and, depending on the policy type, error-code selection or the transactions the policy
 * covers. The constructor builds the widgets in jbInit and then loads them from the shared
 * QOSPolicyData in initData. Edits reach saveData through focus, action and content-change
 * listeners. saveData writes every field back into that same QOSPolicyData object and fires a
 * content-changed event. refreshPanel reloads the form and raises isBeingRefreshed so the events
 * caused by reloading do not write back.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components;

import com.mc.api.scheduler.PolicyDetail;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.defines.Defines;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.controllers.MonitorController;
import com.mc.scripting.ui.monitoring.qosActions.controllers.QOSActionController;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSPolicyData;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.scripting.ui.monitoring.transactions.controllers.TransactionController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Listens to its own widgets: it is the FocusListener for the text fields and the default
 * ActionListener for the action combo boxes and the show-only checkbox, and both handlers route
 * into saveData.
 */
public class QOSEditor extends EditorBase<QOSPolicyData> implements EditMenuProvider,
		ActionListener, FocusListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Messages returned by validateData when the total-runs field of an escalation level holds
     * text that Integer.parseInt rejects.
     */
    private static final String TOTAL_NUMBER_OF_RUN_LEVEL1_IS_NOT_A_VALID_NUMERIC_VALUE = "Total Number of Runs to evaluate for Level 1 is not a valid number.";
	private static final String TOTAL_NUMBER_OF_RUN_LEVEL2_IS_NOT_A_VALID_NUMERIC_VALUE = "Total Number of Runs to evaluate for Level 2 is not a valid number.";
	private static final String TOTAL_NUMBER_OF_RUN_LEVEL3_IS_NOT_A_VALID_NUMERIC_VALUE = "Total Number of Runs to evaluate for Level 3 is not a valid number.";

	/**
	 * True only while refreshPanel is reloading the form; listeners check it so that clearing and
	 * refilling widgets does not trigger saveData.
	 */
	private boolean isBeingRefreshed = false;
	
	/**
	 * Either Defines.POLICY_TYPE_MONITOR or Defines.POLICY_TYPE_TRANSACTION, fixed in the
	 * constructor; it picks labels, the sections that are laid out and the branches taken in
	 * initData and saveData.
	 */
	protected int m_policyType;

	/**
	 * Set at the end of jbInit; setReadOnly does nothing until it is true.
	 */
	protected boolean m_hasUIInitialized;

	private Font m_sansarifBold12 = new Font("SansSerif", Font.BOLD, 12);

	private JLabel m_qosNameLabel = new JLabel();

	private JTextField m_qosName = new JTextField();

	private JLabel m_qosDescriptionLabel = new JLabel();

	private JTextField m_qosDescription = new JTextField();

	private JLabel m_escalationBehaviorLabel = new JLabel();

	private JLabel m_escalationBehaviorMessage1 = new JLabel();

	private JLabel m_escalationBehaviorMessage2 = new JLabel();

	private JCheckBox m_behaviorCheckbox = new JCheckBox();

	/**
	 * Holds minutes, while the policy stores the execution frequency in milliseconds; initData and
	 * saveData convert between the two.
	 */
	private IntegerTextField m_frequencyMinutes = new IntegerTextField();

	private JLabel m_numberOfRunLabel = new JLabel();

	private IntegerTextField m_numberOfRunInput = new IntegerTextField();

	private JLabel m_lowActionLabel = new JLabel();

	private JComboBox m_lowActionComboBox = new JComboBox();

	private JLabel m_mediumActionLabel = new JLabel();

	private JComboBox m_mediumActionComboBox = new JComboBox();

	private JLabel m_highActionLabel = new JLabel();

	private JComboBox m_highActionComboBox = new JComboBox();

	private JLabel m_resolutionBehaviorLabel = new JLabel();

	private JLabel m_resolutionBehaviorMessage1 = new JLabel();

	private JLabel m_resolutionBehaviorMessage2 = new JLabel();

	private JLabel m_resolutionBehaviorMessage3 = new JLabel();

	/**
	 * Resolution count: the number of consecutive successful runs; saved as both the condition and
	 * the total runs of the level-0 detail.
	 */
	private IntegerTextField m_occurredCount = new IntegerTextField();

	/**
	 * Loaded with the same level-0 value as m_occurredCount; saveData does not read it.
	 */
	private IntegerTextField m_totalResCount = new IntegerTextField();

	private JComboBox m_resolutionActionComboBox = new JComboBox();

	private JPanel m_usePolicyPanel = new JPanel();

	private JLabel m_usePolicyFor = new JLabel();

	private JLabel m_availaleListLabel = new JLabel();

	private JLabel m_associatedListLabel = new JLabel();

	private JLabel m_escalateLabel1 = new JLabel("Escalate to Level 1 when");

	private JLabel m_escalateLabel2 = new JLabel("Escalate to Level 2 when");

	private JLabel m_escalateLabel3 = new JLabel("Escalate to Level 3 when");

	private JLabel m_escalateLabel11 = new JLabel("out of");

	private JLabel m_escalateLabel21 = new JLabel("out of");

	private JLabel m_escalateLabel31 = new JLabel("out of");

	private JLabel m_escalateLabel12 = new JLabel("runs fail.");

	private JLabel m_escalateLabel22 = new JLabel("runs fail.");

	private JLabel m_escalateLabel32 = new JLabel("runs fail.");

	private JRadioButton m_selectErrorCode = new JRadioButton(
			"Select Individual Error Codes");

	private JRadioButton m_selectErrorCategory = new JRadioButton(
			"Select Error Categories");

	/**
	 * Each escalation level has a pair of fields: the failing-run count (m_runField...) and the
	 * total runs examined (m_totalRunField...), saved as conditionRuns and totalRuns.
	 */
	private IntegerTextField m_runFieldLowAction = new IntegerTextField();

	private IntegerTextField m_totalRunFieldLowAction = new IntegerTextField();

	private IntegerTextField m_runFieldMediumAction = new IntegerTextField();

	private IntegerTextField m_totalRunFieldMediumAction = new IntegerTextField();

	private IntegerTextField m_runFieldHighAction = new IntegerTextField();

	private IntegerTextField m_totalRunFieldHighAction = new IntegerTextField();

	private JLabel m_showOnlyLabel = new JLabel();

	private JCheckBox m_showOnlyNotAssociated = new JCheckBox();

	private JScrollPane m_availableListPane = new JScrollPane();

	private JList m_availableList = new JList();

	/**
	 * Holds controller objects, not strings, so the shared cell renderer formats the names and
	 * saveData can derive paths from them.
	 */
	private DefaultListModel m_availableListmodel = new DefaultListModel();

	private JScrollPane m_associatedListPane = new JScrollPane();

	private JList m_associatedList = new JList();

	/**
	 * Entries associated with the policy; saveData rebuilds the stored association lists from this
	 * model.
	 */
	private DefaultListModel m_associatedListmodel = new DefaultListModel();

	public JButton m_addButton = new JButton();

	public JButton m_removeButton = new JButton();

	protected Image titleImage;

	/**
	 * Guards addActionListeners so that a second call does not register duplicate listeners, which
	 * would make each edit save more than once.
	 */
	protected boolean isAdded = false;

	private final ScriptingContext m_context;

	/**
	 * Shared with selectErrorCodePanel and handed to content-change listeners; saveData mutates it
	 * in place rather than replacing it.
	 */
	private QOSPolicyData m_policyData;

	private final ProjectController m_projectController;
	
	private final ProjectModel m_projectModel;

	/**
	 * Searched by getMonitorController, which matches on each controller's short path.
	 */
	private ArrayList<MonitorController> allMonitors = new ArrayList<MonitorController>();

	private ArrayList<TransactionGroupController> allTransactionGroups = new ArrayList<TransactionGroupController>();

	private ArrayList<TransactionController> allTransactions = new ArrayList<TransactionController>();
	
	/**
	 * Every QOS action controller of the project, in retrieval order; initData refills it and
	 * setupQosAction lists it in each action combo after "None".
	 */
	private QOSActionController[] allQosActions = new QOSActionController[0];
	
	/**
	 * Error-code editor; it is laid out only for monitor policies but is created, loaded and saved
	 * for both types.
	 */
	private QOSErrorCategoryPanel selectErrorCodePanel;

	private final VersionedScriptingController<? extends FileModel> monitorPolicyController;
	
	/**
	 * Common size for the four action combo boxes, starting at 130 by 20; the resize handler only
	 * ever grows it to the largest combo width and height seen.
	 */
	private final Dimension m_sharedComboDimension = new Dimension(130, 20);

	/**
	 * When true, handleContentChanged suppresses content-changed events; set only through
	 * setReadOnly once the UI exists.
	 */
	boolean m_isReadOnly;

	/**
	 * Builds the UI and loads the data in that order, because initData fills widgets that jbInit
	 * creates and configures.
	 */
	public QOSEditor(VersionedScriptingController<? extends FileModel> monitorPolicyController, ProjectModel projectModel,
			ProjectController projectController,
			QOSPolicyData policyData, ScriptingContext context)
	{
		super();
		
		setOpaque(false);
		m_projectModel = projectModel;
		m_projectController = projectController;
		m_policyData = policyData;
		m_context = context;
		this.monitorPolicyController = monitorPolicyController;
		titleImage = (new ImageIcon(UIDefines.IMG_VARIABLE)).getImage();

		// Only the exact string "Monitoring" selects a monitor policy; a null or any other type
		// string yields a transaction policy.
		if (policyData.getQosPolicyType() != null
				&& policyData.getQosPolicyType().equals("Monitoring"))
		{
			m_policyType = Defines.POLICY_TYPE_MONITOR;
		}
		else
		{
			m_policyType = Defines.POLICY_TYPE_TRANSACTION;
		}

		// A failure in jbInit or initData is logged and printed, and the partly built editor is
		// still returned to the caller.
		try
		{
			jbInit();
			initData();

		}
		catch (Exception ex)
		{
			Log.error("QosPolicyProperty, Error: " + ex);
			ex.printStackTrace();
		}
	}


	@Override
	public void focusGained(FocusEvent arg0)
	{
	}

	@Override
	public void focusLost(FocusEvent arg0)
	{
		// Focus loss is how the text fields commit: leaving the name, description or any count
		// field saves the whole form.
		if (isBeingRefreshed == true)
		{
			return;
		}
		saveData();
	}
	
	/**
	 * Called at the end of jbInit; registers this editor on the text fields and on the show-only
	 * checkbox, and wires the frequency checkbox.
	 */
	protected void addActionListeners()
	{
		if (isAdded == true)
		{
			return;
		}
		isAdded = true;
		m_qosName.addFocusListener(this);
		m_qosDescription.addFocusListener(this);

		m_behaviorCheckbox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The minutes field is editable only while the frequency change is turned on.
				if (m_behaviorCheckbox.isSelected())
					m_frequencyMinutes.setEnabled(true);
				else
					m_frequencyMinutes.setEnabled(false);

				// The checkbox is changed programmatically during refresh, so saving is skipped
				// then.
				if (!isBeingRefreshed)
				{
					saveData();
				}
			}
		});

		m_frequencyMinutes.addFocusListener(this);
		m_numberOfRunInput.addFocusListener(this);
		m_occurredCount.addFocusListener(this);
		m_totalResCount.addFocusListener(this);
		m_runFieldLowAction.addFocusListener(this);
		m_totalRunFieldLowAction.addFocusListener(this);
		m_runFieldMediumAction.addFocusListener(this);
		m_totalRunFieldMediumAction.addFocusListener(this);
		m_runFieldHighAction.addFocusListener(this);
		m_totalRunFieldHighAction.addFocusListener(this);
		m_showOnlyNotAssociated.addActionListener(this);

	}

	/**
	 * Reloads the error-code panel and empties the four action combos and both list models;
	 * refreshPanel calls it before initData so the lists are rebuilt rather than appended to.
	 */
	public void initItems()
	{
		selectErrorCodePanel.initData(m_policyData);
		m_lowActionComboBox.removeAllItems();
		m_mediumActionComboBox.removeAllItems();
		m_highActionComboBox.removeAllItems();
		m_resolutionActionComboBox.removeAllItems();

		m_availableListmodel.removeAllElements();
		m_associatedListmodel.removeAllElements();
	
	}

	/**
	 * Creates the widgets, sets labels by policy type, lays out the form with MigLayout, and
	 * registers listeners last; it reads m_policyType, so the constructor must set that first.
	 */
	void jbInit() throws Exception
	{
		selectErrorCodePanel = new QOSErrorCategoryPanel(m_projectModel, m_projectController, m_policyData, m_context);
		// The error-code panel reports its edits here; the codes are copied into the shared policy
		// data and the whole form is saved so the change propagates.
		selectErrorCodePanel.addContentChangeListener(new ContentChangeListener<QOSPolicyData>() {
			@Override
			public void contentChanged(QOSPolicyData newContent)
			{
				m_policyData.setErrorCodes(newContent.getErrorCodes());
				saveData();
			}
		});

		m_qosNameLabel.setText("Name");

		m_qosName.setText("");
		// The name is shown from the controller and is never editable here; setReadOnly also keeps
		// it disabled.
		m_qosName.setEnabled(false);
		m_qosDescriptionLabel.setText("Description");

		m_qosDescription.setText("");
		m_escalationBehaviorLabel.setText("Escalation Behavior");
		m_escalationBehaviorMessage1
				.setText("After first escalation, change monitor execution frequency to");
		m_escalationBehaviorMessage2.setText("minutes until resolved.");
		m_behaviorCheckbox.setSelected(false);

		m_frequencyMinutes.setText("");
		m_numberOfRunLabel.setText("Total number of runs to examine");
		m_numberOfRunInput.setText("");
		m_lowActionLabel.setText("React:");
		m_mediumActionLabel.setText("React:");
		m_highActionLabel.setText("React:");

		m_resolutionBehaviorLabel.setText("Resolution Behavior");
		m_resolutionBehaviorMessage1.setText("If");
		m_resolutionBehaviorMessage3
				.setText("consecutive runs succeed then resolve this incident and send resolution alert");

		m_occurredCount.setText("");
		m_totalResCount.setText("");
		m_runFieldLowAction.setText("");
		m_totalRunFieldLowAction.setText("");
		m_runFieldMediumAction.setText("");
		m_totalRunFieldMediumAction.setText("");
		m_runFieldHighAction.setText("");
		m_totalRunFieldHighAction.setText("");
		
		m_usePolicyFor.setFont(m_sansarifBold12);
		// Labels of the association section depend on the policy type, although that section is
		// added to the form only for transaction policies.
		if (m_policyType == Defines.POLICY_TYPE_TRANSACTION)
		{
			m_usePolicyFor.setText("Use Policy For Transaction");
			m_availaleListLabel.setText("Select Transaction to Associate With Policy");
			m_associatedListLabel.setText("Transactions Associated With Policy");
			m_showOnlyLabel.setText("Only show transactions not associated with a policy");
		}
		else if (m_policyType == Defines.POLICY_TYPE_MONITOR)
		{
			m_usePolicyFor.setText("Use Policy For Monitor");
			m_availaleListLabel.setText("Select Monitor to Associate With Policy");
			m_associatedListLabel.setText("Monitors Associated With Policy");
			m_showOnlyLabel.setText("Only show monitors not associated with a policy");	
		}

		m_showOnlyNotAssociated.setSelected(false);
		m_addButton.setText(">");
		m_removeButton.setText("<");
		// Moving entries between the lists changes the association, so each button click saves
		// immediately after the move.
		m_addButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addButton_actionPerformed(e);
				saveData();
			}
		});
		m_removeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeButton_actionPerformed(e);
				saveData();
			}
		});
		
		m_qosNameLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		m_qosDescriptionLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		// Rows are built with MigLayout constraints: "split n" packs the next n components into
		// one cell and "wrap" ends the row.
		setLayout(new MigLayout("", ""));

		add(m_qosNameLabel, "newline, alignx left, split 2");
		add(m_qosName, "gapx 30, alignx left, wmin 200, wmax 200, pushx, wrap");
		add(m_qosDescriptionLabel, "alignx left, newline, split 2");
		add(m_qosDescription, "alignx left, wmin 300, wmax 300, wrap");
		
		m_escalationBehaviorLabel.setFont(m_sansarifBold12);

		// Only monitor policies get the category-or-code radio pair and the error-code panel;
		// transaction policies get a spacer in their place.
		if (m_policyType == Defines.POLICY_TYPE_MONITOR)
		{
			ButtonGroup errorGroup = new ButtonGroup();
			errorGroup.add(m_selectErrorCode);
			errorGroup.add(m_selectErrorCategory);

			// Choosing a radio button saves so that saveData records isSelectCategories from the
			// category button.
			m_selectErrorCode.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					if (isBeingRefreshed == true)
					{
						return;
					}
					saveData();
				}
			});

			m_selectErrorCategory.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					if (isBeingRefreshed == true)
					{
						return;
					}
					saveData();
				}
			});
			
			Box errorButtonBox = Box.createHorizontalBox();
			errorButtonBox.add(m_selectErrorCategory);
			errorButtonBox.add(Box.createHorizontalStrut(20));
			errorButtonBox.add(m_selectErrorCode);
			
			add(errorButtonBox, "gaptop 20, newline, wrap");
			add(selectErrorCodePanel, "wrap, align left");
		}
		else
		{
			add(Box.createVerticalStrut(20), "newline, wrap");
		}
		
		//Make these combo boxes to be the same size. So workaround by setting their
		// size to be the same as one another.
		m_lowActionComboBox.setSize(m_sharedComboDimension);
		m_mediumActionComboBox.setSize(m_sharedComboDimension);
		m_highActionComboBox.setSize(m_sharedComboDimension);
		m_resolutionActionComboBox.setSize(m_sharedComboDimension);

		//Keeps the action combo boxes resized to the largest of their sizes
		ComponentAdapter resizeHandler = new ComponentAdapter()
		{
			// Fires when one of the listened combo boxes changes size, then sets all four to the
			// common dimension.
			@Override
			public void componentResized(ComponentEvent componentEvent)
			{
				// Setting sizes inside this handler fires new resize events; detaching first and
				// reattaching at the end stops the handler from calling itself.
				removeListeners();
				// Example: widths 130, 160, 140 and 150 with a shared width of 130 give a shared
				// width of 160; heights are handled the same way, so the shared size never
				// shrinks.
				m_sharedComboDimension.setSize(
						max(
								m_lowActionComboBox.getWidth(), 
								m_mediumActionComboBox.getWidth(),
								m_highActionComboBox.getWidth(),
								m_resolutionActionComboBox.getWidth(),
								m_sharedComboDimension.getWidth()),
						max(
								m_lowActionComboBox.getHeight(), 
								m_mediumActionComboBox.getHeight(),
								m_highActionComboBox.getHeight(),
								m_resolutionActionComboBox.getHeight(),
								m_sharedComboDimension.getHeight()));
				
				m_lowActionComboBox.setSize(m_sharedComboDimension);
				m_mediumActionComboBox.setSize(m_sharedComboDimension);
				m_highActionComboBox.setSize(m_sharedComboDimension);
				m_resolutionActionComboBox.setSize(m_sharedComboDimension);
				addListeners();
			}
			
			// Largest of five values; the fifth argument is the current shared size, which keeps
			// the result from dropping below it.
			private double max(double v, double w, double x, double y, double z) {
				return Math.max(Math.max(Math.max(v,w),Math.max(x, y)),z);
			}

			public void addListeners() {
				m_lowActionComboBox.addComponentListener(this);
				m_mediumActionComboBox.addComponentListener(this);
				m_highActionComboBox.addComponentListener(this);
				m_resolutionActionComboBox.addComponentListener(this);
			}
			
			public void removeListeners() {
				m_lowActionComboBox.removeComponentListener(this);
				m_mediumActionComboBox.removeComponentListener(this);
				m_highActionComboBox.removeComponentListener(this);
				m_resolutionActionComboBox.removeComponentListener(this);
			}
		};
		
		// Only the three escalation combos trigger resizing; the resolution combo is resized
		// whenever one of them changes.
		m_lowActionComboBox.addComponentListener(resizeHandler);
		m_mediumActionComboBox.addComponentListener(resizeHandler);
		m_highActionComboBox.addComponentListener(resizeHandler);
		
		add(m_escalationBehaviorLabel, "newline");
		add(m_behaviorCheckbox, "newline, split 4");
		add(m_escalationBehaviorMessage1, "");
		add(m_frequencyMinutes, "wmin 50, wmax 50");
		add(m_escalationBehaviorMessage2, "wrap");
		
		// An empty label with only a one-pixel gray bottom border serves as a horizontal separator
		// line.
		Border commonBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY);
		JLabel lineLabel = new JLabel();
		lineLabel.setBorder(commonBorder);
		lineLabel.setHorizontalTextPosition(JLabel.CENTER);
		lineLabel.setHorizontalAlignment(JLabel.CENTER);
		lineLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		add(lineLabel, "newline, wrap");
		// Each escalation row reads "Escalate to Level n when [fail] out of [total] runs fail.
		// React: [action]", which is why every row splits into seven components.
		add(m_escalateLabel1, "newline, split 7");
		add(m_runFieldLowAction, "wmin 50, wmax 50");
		add(m_escalateLabel11, "");
		add(m_totalRunFieldLowAction, "wmin 50, wmax 50");
		add(m_escalateLabel12, "");
		add(m_lowActionLabel, "");
		add(m_lowActionComboBox, "wrap, wmin 130");
		add(m_escalateLabel2, "newline, split 7");
		add(m_runFieldMediumAction, "wmin 50, wmax 50");
		add(m_escalateLabel21, "");
		add(m_totalRunFieldMediumAction, "wmin 50, wmax 50");
		add(m_escalateLabel22, "");
		add(m_mediumActionLabel, "");
		add(m_mediumActionComboBox, "wrap, wmin 130");
		add(m_escalateLabel3, "newline, split 7");
		add(m_runFieldHighAction, "wmin 50, wmax 50");
		add(m_escalateLabel31, "");
		add(m_totalRunFieldHighAction, "wmin 50, wmax 50");
		add(m_escalateLabel32, "");
		add(m_highActionLabel, "");
		add(m_highActionComboBox, "wrap, wmin 130");

		m_resolutionBehaviorLabel.setFont(m_sansarifBold12);
		
		add(Box.createVerticalStrut(20), "newline, wrap");
		add(m_resolutionBehaviorLabel, "newline, wrap");
		add(m_resolutionBehaviorMessage1, "newline, split 6");
		add(m_occurredCount, "wmin 50, wmax 50");
		add(m_resolutionBehaviorMessage3, "");
		add(m_resolutionActionComboBox, "wrap, wmin 130");

		m_usePolicyPanel.setOpaque(false);
		// Three columns: the available list, a 50-pixel column for the add and remove buttons, and
		// the associated list.
		m_usePolicyPanel.setLayout(new MigLayout("", "[][50][]", "[][][]"));
		m_usePolicyPanel.add(m_usePolicyFor, "newline, wrap");

		m_availableListPane = new JScrollPane(m_availableList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		m_availableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_availableList.setModel(m_availableListmodel);
		
		// Shared by both lists: transaction groups show as "Transaction Group -> name",
		// transactions as "parentGroup.name" or only "name" when there is no parent group, and any
		// other value is cast to String.
		ListCellRenderer listCellRenderer = new ListCellRenderer() {
			
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int rowNo, boolean isSelected, boolean hasFocus) {
				String val = "";
				if (value instanceof ScriptingController<?>) {
					ScriptingController<?> data = (ScriptingController<?>)value;
					if (data instanceof TransactionGroupController) {
						val = "Transaction Group -> " + data.getName();
					} else {
						TransactionController controller = (TransactionController)data;
						if (controller.getParentGroupName() != null) {
							val = controller.getParentGroupName() + "." + controller.getName();
						} else {
							val = controller.getName();
						}
					}
				} else {
					val = (String)value;
				}
				DefaultListCellRenderer renderer = new DefaultListCellRenderer();
				return renderer.getListCellRendererComponent(list, val, rowNo, isSelected, hasFocus);
			}
		};
		m_availableList.setCellRenderer(listCellRenderer);

		m_associatedListPane = new JScrollPane(m_associatedList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		m_associatedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_associatedList.setModel(m_associatedListmodel);
		m_associatedList.setCellRenderer(listCellRenderer);

		m_usePolicyPanel.add(m_availaleListLabel, "newline");
		m_usePolicyPanel.add(m_associatedListLabel, "skip 1, wrap");

		// The list panes span two rows so the add and remove buttons can stack in the middle
		// column between them.
		m_usePolicyPanel
				.add(m_availableListPane,
						"newline, span 1 2,wmin 250, hmin 100, wmax 200, hmax 200");
		m_usePolicyPanel.add(m_addButton, "gaptop 30, gapleft 2, aligny bottom");
		m_usePolicyPanel
				.add(m_associatedListPane,
						"alignx left, aligny top, growy, span 1 2, wmin 200, hmin 100, wmax 200, hmax 200, wrap, ");
		m_usePolicyPanel.add(m_removeButton, "gaptop 2, gapleft 2, skip 1, aligny top");
		
		// The association panel is added only for transaction policies; for monitor policies it is
		// built but not shown.
		if (m_policyType == Defines.POLICY_TYPE_TRANSACTION)
		{
			add(m_usePolicyPanel, "newline, wrap");
		}

		// Listeners go on after all widgets have their initial text, so the setup steps above
		// cause no saves.
		addActionListeners();
		m_hasUIInitialized = true;
	}

	@Override
	public void cleanup()
	{
	}

	public URL getIconPath()
	{
		return UIDefines.IMG_VARIABLE;
	}

	/**
	 * Rebuilds the transaction and group caches from the project, then copies the policy into the
	 * widgets: name, description, frequency, action combos, level counts and associations. When it
	 * is called outside refreshPanel, any events it triggers can reach saveData.
	 */
	public void initData()
	{
		allTransactions.clear();
		allTransactionGroups.clear();
		// The lists are cleared first so a reload replaces the cached controllers instead of
		// adding duplicates.
		Collection<? extends ScriptingController<?>> tcontrollers = m_projectController.retrieveControllers(new TransactionControllerFilter());
		for (ScriptingController<?> cnt: tcontrollers) {
			allTransactions.add((TransactionController)cnt);
		}
		Collection<? extends ScriptingController<?>> tgcontrollers = m_projectController.retrieveControllers(new TransactionGroupControllerFilter());
		for (ScriptingController<?> cnt: tgcontrollers) {
			allTransactionGroups.add((TransactionGroupController)cnt);
		}
		m_qosName.setText(monitorPolicyController.getName());
		m_qosName.setEnabled(false);
		m_qosDescription.setText(m_policyData.getQosDescription());

		int frequency = m_policyData.getExecutionFrequency();
		// A stored frequency of 0 or less means the frequency change is off. In that case the
		// checkbox and the minutes field are cleared, and the minutes field is disabled.
		if (frequency > 0)
		{
			m_behaviorCheckbox.setSelected(true);
			// Milliseconds to minutes by integer division: a stored 300000 shows as 5, and 90000
			// shows as 1.
			m_frequencyMinutes.setIntegerValue((frequency) / (60 * 1000));
		}
		else
		{
			m_behaviorCheckbox.setSelected(false);
			m_frequencyMinutes.setText("");
			m_frequencyMinutes.setEnabled(false);
		}
		
		// The controllers are copied into an array that setupQosAction uses both to fill the
		// combos and to find the current selection.
		Collection<? extends ScriptingController<?>> allQosActionControllers = m_projectController.retrieveControllers((new QOSActionControllerFilter()));
		allQosActions = new QOSActionController[allQosActionControllers.size()];
		int i =0;
		for (ScriptingController<?> controller : allQosActionControllers) {
			allQosActions[i++] = (QOSActionController)controller;
		}
		// The last argument is the escalation level whose alert path is preselected: 0 is
		// resolution, 1 to 3 are levels 1 to 3.
		setupQosAction(m_resolutionActionComboBox, allQosActions, 0);
		setupQosAction(m_lowActionComboBox, allQosActions, 1);
		setupQosAction(m_mediumActionComboBox, allQosActions, 2);
		setupQosAction(m_highActionComboBox, allQosActions, 3);
		List<PolicyDetail> details = m_policyData.getPolicyDetails();	
		// All counts are blanked first, so a level with no stored detail shows empty fields.
		m_occurredCount.setText("");
		m_totalResCount.setText("");
		m_runFieldLowAction.setText("");
		m_totalRunFieldLowAction.setText("");
		m_runFieldMediumAction.setText("");
		m_totalRunFieldMediumAction.setText("");
		m_runFieldHighAction.setText("");
		m_totalRunFieldHighAction.setText("");
		for (PolicyDetail detail : details)
		{
			int level = detail.getEscalationLevel();
			int count1 = detail.getConditionRuns();
			int count2 = detail.getTotalRuns();

			// Level 0 is the resolution rule; its condition-run count fills the resolution field,
			// matching how createQosPolicyDetailRecord saves it.
			if (level == 0)
			{
				m_occurredCount.setIntegerValue(count1);
				m_totalResCount.setIntegerValue(count1);
			}
			else if (level == 1)
			{
				m_totalRunFieldLowAction.setIntegerValue(count2);
				m_runFieldLowAction.setIntegerValue(count1);
			}
			else if (level == 2)
			{
				m_totalRunFieldMediumAction.setIntegerValue(count2);
				m_runFieldMediumAction.setIntegerValue(count1);
			}
			else if (level == 3)
			{
				m_totalRunFieldHighAction.setIntegerValue(count2);
				m_runFieldHighAction.setIntegerValue(count1);
			}
		}

		if (m_policyType == Defines.POLICY_TYPE_TRANSACTION)
		{
			// Groups are listed before transactions; entries already associated are then moved out
			// of the available list.
			m_availableListmodel.clear();
			for (TransactionGroupController element : allTransactionGroups) {
				m_availableListmodel.addElement(element);
			}
			for (TransactionController element : allTransactions) {
				m_availableListmodel.addElement(element);
			}

			// Stored associations are normalized package-plus-short paths; a path with no matching
			// controller is skipped and does not appear in either list.
			for (String link : m_policyData.getTransactions())
			{
				TransactionController txn = getTransactionController(link);
				if (txn != null)
				{
					m_associatedListmodel.addElement(txn);
					if (m_availableListmodel.contains(txn))
					{
						m_availableListmodel.removeElement(txn);
					}
				}
			}
			for (String link : m_policyData.getTransactionGroups())
			{
				TransactionGroupController txn = getTransactionGroupController(link);
				if (txn != null)
				{
					m_associatedListmodel.addElement(txn);
					if (m_availableListmodel.contains(txn))
					{
						m_availableListmodel.removeElement(txn);
					}
				}
			}	
			
		}
		else if (m_policyType == Defines.POLICY_TYPE_MONITOR)
		{
			// The two radios mirror one stored flag, so exactly one of them starts selected.
			m_selectErrorCategory.setSelected(m_policyData.isSelectCategories());
			m_selectErrorCode.setSelected(!m_policyData.isSelectCategories());

			ArrayList<String> associations = m_policyData.getMonitors();		
			for (String link : associations) {
				MonitorController monitor = getMonitorController(link);
				if (monitor != null) {
					m_associatedListmodel.addElement(monitor);
					if (m_availableListmodel.contains(monitor)) {
						m_availableListmodel.removeElement(monitor);
					}
				}
			}
		}
	}

	/**
	 * Returns the first cached monitor whose short path equals the given string, or null when none
	 * matches.
	 */
	private MonitorController getMonitorController(String monitorName) {
		if (allMonitors != null) {
			for (MonitorController txn : allMonitors) {
				if (txn.getShortPath().equals(monitorName)) {
					return txn;
				}				
			}
		}
		return null;
	}

	/**
	 * Compares against the path built as NameUtils.getNormalizedPath(packagePath + shortPath), the
	 * same form saveData writes, so stored links round-trip; returns null when nothing matches.
	 */
	private TransactionController getTransactionController(String transactionName) {
		if (allTransactions != null) {
			for (TransactionController txn : allTransactions) {
				String path = NameUtils.getNormalizedPath(txn.getProject().getModel().getPackagePath() + txn.getShortPath());
				if (path.equals(transactionName)) {
					return txn;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as getTransactionController but over the cached transaction groups.
	 */
	private TransactionGroupController getTransactionGroupController(String transactionGroupName) {
		if (allTransactionGroups != null) {
			for (TransactionGroupController txn : allTransactionGroups) {
				String path = NameUtils.getNormalizedPath(txn.getProject().getModel().getPackagePath() + txn.getShortPath());
				if (path.equals(transactionGroupName)) {
					return txn;
				}				
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds one combo as "None" followed by every action, and preselects the action whose
	 * normalized path equals the alert path of the policy detail at policyIndex.
	 */
	private void setupQosAction(final JComboBox comboBox, final QOSActionController[] actions, final int policyIndex) {
		
		QOSActionController selection = null;
		
		// The inner loop stops at the first matching action, but the outer loop visits every
		// detail, so with several details at the same level the last match found wins.
		for (PolicyDetail policyDetail : m_policyData.getPolicyDetails()) {
			if (policyDetail.getEscalationLevel() == policyIndex) {
				String actionPath	= policyDetail.getAlertPath();
				if (actionPath != null && actionPath.length() > 0) {
					for (QOSActionController controller : allQosActions){
						String controllerPath = NameUtils.getNormalizedPath(controller
								.getProject().getModel().getPackagePath()
								+ controller.getShortPath());
						if (controllerPath.equals(actionPath)) {
							selection = controller;
							break;
						}
					}
				}
			}
		}

		// The first action listener is detached while items are replaced, so removeAllItems,
		// addItem and setSelectedIndex do not trigger saveData halfway through the rebuild.
		ActionListener[] listeners = comboBox.getActionListeners(); 
		ActionListener listener = null;
		if (listeners != null && listeners.length > 0) {
			listener = listeners[0];
		}
		if (listener != null) {
			comboBox.removeActionListener(listener);
		}
		comboBox.removeAllItems();
		// "None" is a plain String at index 0; createQosPolicyDetailRecord treats any
		// non-controller selection as no action.
		comboBox.addItem("None");
		comboBox.setRenderer(new ListCellRenderer() {
			
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int rowNo, boolean isSelected, boolean hasFocus) {
				String val = "";
				if (value instanceof QOSActionController) {
					QOSActionController data = (QOSActionController)value;
					val = NameUtils.getUserFriendlyNameFromPath(data.getShortPath());
				} else {
					val = (String)value;
				}
				DefaultListCellRenderer renderer = new DefaultListCellRenderer();
				return renderer.getListCellRendererComponent(list, val, rowNo, isSelected, hasFocus);
			}
		});
		for (QOSActionController action : actions) {
			comboBox.addItem(action);
		}
		
		// With no matching action, selection stays null, getIndexOf returns -1 and "None" is
		// selected.
		int index = ((DefaultComboBoxModel)comboBox.getModel()).getIndexOf(selection);
		if (index >=0) {
			comboBox.setSelectedIndex(index);
		} else {
			comboBox.setSelectedIndex(0);
		}
		// The detached listener is restored; on the first build none existed, so this editor is
		// attached instead.
		if (listener != null) {
			comboBox.addActionListener(listener);
		} else {
			comboBox.addActionListener(this);
		}
	}
	

	/**
	 * Returns an empty string when the form is valid, otherwise the first problem found as a
	 * message. Checks run in order: resolution count, frequency, the three totals, the three
	 * failure counts, level ordering, then totals against failure counts.
	 */
	public String validateData()
	{
		// Trimming writes the trimmed text back into each field as a side effect before parsing.
		String resolutionRunCount = trimWhiteSpaces(m_occurredCount).getText();
        String totalRunLowCount = trimWhiteSpaces(m_totalRunFieldLowAction).getText();
        String totalRunMediumCount = trimWhiteSpaces(m_totalRunFieldMediumAction).getText();
        String totalRunHighCount = trimWhiteSpaces(m_totalRunFieldHighAction).getText();
		String lowCount = trimWhiteSpaces(m_runFieldLowAction).getText();
		String mediumCount = trimWhiteSpaces(m_runFieldMediumAction).getText();
		String highCount = trimWhiteSpaces(m_runFieldHighAction).getText();

        int iResolutionRunCount = 0;
        
        // The resolution count is required: blank, non-numeric, zero or negative all return the
        // same message.
        try
		{
            iResolutionRunCount = Integer.parseInt(resolutionRunCount);
            if(iResolutionRunCount <= 0)
                return "Number of runs to look for resolution should be greater than 0.";
		}
		catch (NumberFormatException e)
		{
			return "Number of runs to look for resolution should be greater than 0.";
		}
        
        // With the frequency change on, a blank, non-numeric or zero minutes value is rejected.
        if (m_behaviorCheckbox.isSelected())
                {
                    String minutes = m_frequencyMinutes.getText();
                    int frequency = 0;
                    try
                    {
                        frequency = Integer.parseInt(minutes);
                    }
                    catch (NumberFormatException e)
                    {
                        frequency = 0;
                    }
                    if (frequency == 0)
                    {
                        return "New execution frequency after failure should be greater than 0";
                    }
                }
        int iTotalRunLowCount = 0, iTotalRunMediumCount = 0, iTotalRunHighCount = 0;
        // Totals are optional; a blank total stays 0, while text that fails to parse or a value of
        // 0 or less is rejected.
        if(StringUtils.isNotBlank(totalRunLowCount))
        {
            try
		{
			iTotalRunLowCount = Integer.parseInt(totalRunLowCount);
            	if(iTotalRunLowCount <= 0)
                	return "Total number of runs to look for escalation criterion 1 should be greater than 0.";
            }
            catch (NumberFormatException e)
		{
			return TOTAL_NUMBER_OF_RUN_LEVEL1_IS_NOT_A_VALID_NUMERIC_VALUE;
            }
        }
        if(StringUtils.isNotBlank(totalRunMediumCount))
        {
            try
		{
			iTotalRunMediumCount = Integer.parseInt(totalRunMediumCount);
            	if(iTotalRunMediumCount <= 0)
                	return "Total number of runs to look for escalation criterion 2 should be greater than 0.";
            }
            catch (NumberFormatException e)
		{
			return TOTAL_NUMBER_OF_RUN_LEVEL2_IS_NOT_A_VALID_NUMERIC_VALUE;
            }
        }
        if(StringUtils.isNotBlank(totalRunHighCount))
        {
            try
		{
			iTotalRunHighCount = Integer.parseInt(totalRunHighCount);
            	if(iTotalRunHighCount <= 0)
                	return "Total number of runs to look for escalation criterion 3 should be greater than 0.";
            }
            catch (NumberFormatException e)
		{
			return TOTAL_NUMBER_OF_RUN_LEVEL3_IS_NOT_A_VALID_NUMERIC_VALUE;
            }
        }

        // Failure counts follow the same rule: blank stays 0, and anything else must parse to a
        // positive number.
        int iLowCount = 0;
        if (StringUtils.isNotBlank(lowCount))
		{
			try
			{
                iLowCount = Integer.parseInt(lowCount);
				if (iLowCount <= 0)
				{
					return "Number of runs which need to fail for Escalation Level 1 should be > 0";
				}
			}
			catch (NumberFormatException e)
			{
				return Messages.MSG_COMPONENT_VALUE_IN_FIRST_THRESHOLD_BOX_IS_NOT_NUMERIC;
			}
        }
        
        int iMediumCount = 0;
        if (StringUtils.isNotBlank(mediumCount))
		{
			try
			{
                iMediumCount = Integer.parseInt(mediumCount);
				if (iMediumCount <= 0)
				{
					return "Number of runs which need to fail for Escalation Level 2 should be > 0";
				}
			}
			catch (NumberFormatException e)
			{
				return Messages.MSG_COMPONENT_VALUE_IN_SECOND_THRESHOLD_BOX_IS_NOT_NUMERIC;
			}
        }
        
        int iHighCount = 0;
        if (StringUtils.isNotBlank(highCount))
		{
			try
			{
                iHighCount = Integer.parseInt(highCount);
				if (iHighCount <= 0)
				{
					return "Number of runs which need to fail for Escalation Level 3 should be > 0";
				}
			}
			catch (NumberFormatException e)
			{
				return Messages.MSG_COMPONENT_VALUE_IN_THIRD_THRESHOLD_BOX_IS_NOT_NUMERIC;
			}
		}

        // Ordering is checked only between neighbouring levels that both have a count, and equal
        // counts pass; for example low 3 with medium 2 fails, while low 3, medium blank and high 2
        // passes.
        if (iLowCount > 0 && iMediumCount > 0)
        {
            if(iMediumCount < iLowCount)
            {
                return "Second level failure count shall be larger than first level failure count";
            }
        }

        if (iHighCount > 0 && iMediumCount > 0)
        {
            if(iHighCount < iMediumCount)
            {
                return "Third level failure count shall be larger than second level failure count";
            }
        }
        
        // Each level's total must be at least its failure count; for example a low count of 2 with
        // a blank total gives a total of 0 less than 2 and returns this message.
        if((iTotalRunHighCount < iHighCount) ||
           (iTotalRunMediumCount < iMediumCount) ||
           (iTotalRunLowCount < iLowCount))
        {
           return "Total Number of Runs should be larger than run count to look for failure.";
        }
        
		return "";
	}
    
    /**
     * Returns the same field, so a call can be chained straight into getText.
     */
    private IntegerTextField trimWhiteSpaces(IntegerTextField field)
    {
        field.setText(StringUtils.trim(field.getText()));
        return field;
    }

	/**
	 * Copies every widget back into m_policyData, replacing the policy details and association
	 * lists, then reloads the error-code panel and fires a content change. It does not call
	 * validateData, so invalid counts are saved as they parse.
	 */
	public void saveData()
	{
		m_policyData.setQosDescription(m_qosDescription.getText());
		// The type string written here is the one the constructor tests to choose the policy type
		// when the editor is opened again.
		if (m_policyType == Defines.POLICY_TYPE_TRANSACTION)
		{
			m_policyData.setQosPolicyType("Transaction");
		}
		else if (m_policyType == Defines.POLICY_TYPE_MONITOR)
		{
			m_policyData.setQosPolicyType("Monitoring");
			m_policyData.setSelectCategories(m_selectErrorCategory.isSelected());

		}
		
		String minutes = m_frequencyMinutes.getText();
		int frequency = 0;
		// Unparseable minutes are ignored and leave the frequency at 0.
		if ((minutes != null ) && (!"".equalsIgnoreCase(minutes)))
		{
			try
			{
				frequency = Integer.parseInt(minutes);
			}
			catch (Exception e)
			{
				// ignore exception
			}
		}

		// A frequency of 0 marks the escalation frequency change as turned off.
		if (m_behaviorCheckbox.isSelected())
		{
			// Minutes to milliseconds: 5 minutes is stored as 300000; with the checkbox off, 0 is
			// stored whatever the field holds.
			m_policyData.setExecutionFrequency(frequency * 60 * 1000);
		}
		else
		{
			m_policyData.setExecutionFrequency(0);
		}
		
		ArrayList<PolicyDetail> newPolicyDetailList = new ArrayList<PolicyDetail>();
		// Ok lets grab the stuff from the four levels of the form.
		for (int i = 0; i < 4; i++)
		{
			PolicyDetail detail = createQosPolicyDetailRecord(i);
			if (detail != null)
			{
				newPolicyDetailList.add(detail);
			}
		}
		m_policyData.setPolicyDetails(newPolicyDetailList);

		if (m_policyType == Defines.POLICY_TYPE_TRANSACTION)
		{
			// Both association lists are rebuilt from the associated model each time, so entries
			// moved back to the available list are dropped from the policy.
			ArrayList<String> transactionAssociations = new ArrayList<String>();
			ArrayList<String> transactionGroupAssociations = new ArrayList<String>();
			for (int i = 0; i < m_associatedListmodel.size(); i++)
			{
				if (m_associatedListmodel.get(i) instanceof TransactionController) {
					TransactionController transaction = (TransactionController) m_associatedListmodel.get(i);
					// Saved as the same normalized package-plus-short path that
					// getTransactionController matches on when the policy is loaded.
					String path = NameUtils.getNormalizedPath(transaction.getProject().getModel().getPackagePath() + transaction.getShortPath());
					transactionAssociations.add(path);
				}
				
				if (m_associatedListmodel.get(i) instanceof TransactionGroupController) {
					TransactionGroupController transaction = (TransactionGroupController) m_associatedListmodel.get(i);
					String path = NameUtils.getNormalizedPath(transaction.getProject().getModel().getPackagePath() + transaction.getShortPath());
					transactionGroupAssociations.add(path);
				}
			}
			m_policyData.setTransactionGroups(transactionGroupAssociations);
			m_policyData.setTransactions(transactionAssociations);
		}
		else if (m_policyType == Defines.POLICY_TYPE_MONITOR)
		{
			// Starts from a copy of the stored monitor paths and appends the relative path of each
			// associated entry that equals none of them, so stored entries are kept.
			ArrayList<String> newAssociation = new ArrayList<String>(m_policyData.getMonitors());
			
			ArrayList<String> associations = m_policyData.getMonitors();
			for (Object obj : m_associatedListmodel.toArray()) {
				boolean found = false;
				for (int i = 0; i< associations.size(); i++) {
					if (associations.get(i) != null) {
						String monitor = associations.get(i); 
						if (monitor != null && ((String)obj).equals(monitor)) {
							found = true;
							break;
						}
					}
				}
				if (found == false) {
					newAssociation.add(((MonitorController)obj).getRelativePath());
				}
			}
			m_policyData.setMonitors(newAssociation);
		}
		// The error-code panel is reloaded from the updated policy so it reflects the saved state.
		selectErrorCodePanel.initData(m_policyData);
		handleContentChanged();
	}

	//Creates a policy detail record for the given escalation level,
	//or null when the level has no counts set
	private PolicyDetail createQosPolicyDetailRecord(int level)
	{
		// Reads the counts and the selected action for one level. The total starts from
		// m_numberOfRunInput, but every level from 0 to 3 overwrites it, so that value is used
		// only for other level numbers.
		int totalRun = m_numberOfRunInput.intValue();
		int failCount = 0;
		QOSActionController action = null;
		Object selected = null;
		// The resolution rule has no separate total, so the consecutive-success count is stored as
		// both the condition and the total runs.
		if (level == 0)
		{
			failCount = m_occurredCount.intValue();
			totalRun = failCount;
			selected = m_resolutionActionComboBox.getSelectedItem();
		}
		else if (level == 1)
		{
			failCount = m_runFieldLowAction.intValue();
			totalRun = m_totalRunFieldLowAction.intValue();
			selected = m_lowActionComboBox.getSelectedItem();
		}
		else if (level == 2)
		{
			failCount = m_runFieldMediumAction.intValue();
			totalRun = m_totalRunFieldMediumAction.intValue();
			selected = m_mediumActionComboBox.getSelectedItem();
		}
		else if (level == 3)
		{
			failCount = m_runFieldHighAction.intValue();
			totalRun = m_totalRunFieldHighAction.intValue();
			selected = m_highActionComboBox.getSelectedItem();
		}
		
		// A String selection such as "None" leaves action null.
		if (selected != null && (selected instanceof QOSActionController)) {
			action = (QOSActionController)selected;	
		}
		
		// A level whose failure count or total is 0 yields null, and saveData then leaves that
		// level out of the policy.
		if (failCount != 0 && totalRun != 0)
		{
			PolicyDetail detail2 = new PolicyDetail();
			detail2.setConditionRuns(failCount);
			detail2.setTotalRuns(totalRun);
			if (action != null) {
				String path = NameUtils.getNormalizedPath(action.getProject().getModel().getPackagePath() + action.getShortPath());
				detail2.setAlertPath(path);
			} else {
				// Without an action the literal "None" is stored as the alert path, which
				// setupQosAction then matches to no controller.
				detail2.setAlertPath("None");
			}
			detail2.setEscalationLevel(level);
			return detail2;
		}
		return null;
	}

	/**
	 * Copies the selected available entries to the associated list, skipping any already there,
	 * then removes them from the available list.
	 */
	private void addButton_actionPerformed(ActionEvent e) {
		ArrayList<Object> associatedIndices = new ArrayList<Object>();
		for (int i : m_availableList.getSelectedIndices()) {
			Object element = m_availableListmodel.getElementAt(i);
			associatedIndices.add(element);
			if (!m_associatedListmodel.contains(element)) {
				m_associatedListmodel.addElement(element);
			}
		}
		
		// Removal happens after the loop because removing inside it would shift the model so the
		// remaining selected indices point at the wrong elements.
		for (int p = 0; p < associatedIndices.size(); p++)
		{
			m_availableListmodel.removeElement(associatedIndices.get(p));
		}
	}

	private void removeButton_actionPerformed(ActionEvent e)
	{
		int[] listIndex = m_associatedList.getSelectedIndices();
		// Walking the selected indices from last to first keeps the lower indices valid while
		// elements are removed.
		for (int i = listIndex.length - 1; i >= 0; i--)
		{
			Object obj = m_associatedListmodel.getElementAt(listIndex[i]);
			m_associatedListmodel.removeElementAt(listIndex[i]);
			m_availableListmodel.addElement(obj);
		}
	}

	/**
	 * Notifies listeners with the shared policy data, unless the editor is read-only.
	 */
	public void handleContentChanged()
	{
		if (m_isReadOnly)
		{
			return;
		}
		
		fireContentChanged(getQOSPolicyData());
	}
	
	public QOSPolicyData getQOSPolicyData()
	{
		return m_policyData;
	}
	
	
	@Override
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}


	@Override
	public void setReadOnly(boolean readOnly)
	{
		// Before jbInit finishes the call is ignored entirely, including m_isReadOnly, so
		// read-only must be set after construction.
		if (m_hasUIInitialized)
		{
			m_isReadOnly = readOnly;
			selectErrorCodePanel.setReadOnly(readOnly);
			m_selectErrorCategory.setEnabled(!readOnly);
			m_selectErrorCode.setEnabled(!readOnly);
			m_qosName.setEnabled(false);
			m_qosDescription.setEnabled(!readOnly);
			m_behaviorCheckbox.setEnabled(!readOnly);
			// The minutes field is enabled only when the editor is editable and the frequency
			// checkbox is selected; read-only always disables it.
			if (!m_behaviorCheckbox.isSelected() && !readOnly )
			{
				m_frequencyMinutes.setEnabled(false);
			}
			else
			{
				m_frequencyMinutes.setEnabled(!readOnly);
			}
			m_numberOfRunInput.setEnabled(!readOnly);
			m_lowActionComboBox.setEnabled(!readOnly);
			m_mediumActionComboBox.setEnabled(!readOnly);
			m_highActionComboBox.setEnabled(!readOnly);
			m_occurredCount.setEnabled(!readOnly);
			m_totalResCount.setEnabled(!readOnly);
			m_resolutionActionComboBox.setEnabled(!readOnly);
			m_runFieldLowAction.setEnabled(!readOnly);
			m_totalRunFieldLowAction.setEnabled(!readOnly);
			m_runFieldMediumAction.setEnabled(!readOnly);
			m_totalRunFieldMediumAction.setEnabled(!readOnly);
			m_runFieldHighAction.setEnabled(!readOnly);
			m_totalRunFieldHighAction.setEnabled(!readOnly);
			m_showOnlyNotAssociated.setEnabled(!readOnly);
			m_availableListPane.setEnabled(!readOnly);
			m_availableList.setEnabled(!readOnly);
			m_associatedListPane.setEnabled(!readOnly);
			m_associatedList.setEnabled(!readOnly);
			m_addButton.setEnabled(!readOnly);
			m_removeButton.setEnabled(!readOnly);
		}
	}

	
	/**
	 * Handles the show-only checkbox and the action combos; a change saves the form unless a
	 * refresh is in progress.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (isBeingRefreshed == true)
		{
			return;
		}
		saveData();
	}


	@Override
	public void buildEditMenu(EditMenuModel editMenuModel)
	{
	}
	
	/**
	 * Reloads the form from m_policyData without writing back: the flag is raised before initItems
	 * clears the widgets and lowered after initData refills them.
	 */
	public void refreshPanel()
	{
		isBeingRefreshed = true;
		initItems();
		initData();
		isBeingRefreshed = false;
	}
}
