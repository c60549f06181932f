/*
 * Swing property page for an ExecuteTestcase element: it shows the chosen testcase name, a button
 * to pick another testcase, and a scrollable grid with one row per testcase parameter. initData
 * finds the stored testcase, adds any of its parameters that are not yet stored, turns the stored
 * helper params into typed ScriptParameters and builds the rows. saveData writes the rows back as
 * helper params and saves the script XML. m_components links each parameter to its row widgets and
 * is shared by createParametersPanel, initData and saveData. The constructor runs jbInit before
 * initData, because initData adds the parameter panel to the box that jbInit lays out.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.ExecuteTestcase;
import com.mc.classic.script.panel.commands.element.HelperScriptParam;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.controllers.JavaTestcaseController;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.automation.utils.AutomationSelectorUtils;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ExecuteTestcasePanel extends JPanel implements IPropertyPage,
		ActionListener {
	

	protected ExecuteTestcase m_executeTestcase = null;
	protected MetaScriptModel m_metaScriptModel;
	protected DataAccess m_dataAccess = null;
	protected JTextField m_executeTestcasePath = new JTextField();
	protected JButton m_selectTestcaseButton = new JButton("Choose Testcase...");
	protected JScrollPane m_parameterPanel;
	/**
	 * Insertion order matters: initData and saveData both walk the keys in row order. Text rows
	 * hold one field; boolean rows hold True, False, the hidden button and the variable field,
	 * always at indexes 0 to 3.
	 */
	protected LinkedHashMap<ScriptParameter, ArrayList<JComponent>> m_components = new LinkedHashMap<ScriptParameter, ArrayList<JComponent>>();
	/**
	 * Set only when the user picks a testcase; while it stays null, saveData keeps the stored
	 * path.
	 */
	protected ScriptingController m_controller;
	protected Box verticalBox = Box.createVerticalBox();
	private boolean m_isReadOnly;


	/**
	 * Any exception from building or loading is logged, which can leave the page without its
	 * parameter rows.
	 */
	public ExecuteTestcasePanel(ExecuteTestcase executeTestcase) {
		m_executeTestcase = executeTestcase;
		m_metaScriptModel = m_executeTestcase.getMetaScriptModel();
		m_dataAccess = m_executeTestcase.getScriptElement().getDataAccess();
		try {
			jbInit();

			initData();
			if (m_executeTestcase.getMetaScriptModel() != null) {
				if (m_executeTestcase.getMetaScriptModel().isDisplayOnly())
					setReadOnly(true);
			}
		} catch (Exception ex) {
			Log.error("ExecuteActionPanel, Error", ex);
		}
	}

	/**
	 * Lets the user pick another testcase, excluding the current script's own controller.
	 * Interpreted and Java testcases rebuild the parameter rows; for any other kind the old rows
	 * stay in place.
	 */
	public void actionPerformed(ActionEvent event) {
		// Excluding the current script's own controller keeps a testcase from being chosen to run
		// itself.
		ScriptingController<?> exclude = m_metaScriptModel
				.getScriptingController();
		ScriptingController selectedController = AutomationSelectorUtils
				.promptTestcaseController(m_metaScriptModel
						.getProjectController(), exclude);
		if (selectedController != null) {
			m_executeTestcasePath.setText(selectedController.getName());
			m_controller = selectedController;
			
			Collection<ScriptParameter<?>> scriptParams  = null;
			
			if (m_controller instanceof InterpretedTestcaseController) {
				InterpretedTestcaseController controller = (InterpretedTestcaseController) m_controller; 
				scriptParams = controller.getParameters();
				
			}
			if (m_controller instanceof JavaTestcaseController)
				scriptParams = ((JavaTestcaseController) m_controller).getParameters();
			if (scriptParams != null) {
				// The old scroll pane is removed first so the box never holds two parameter
				// panels; validate then lays out the new one.
				if (m_parameterPanel != null)
					verticalBox.remove(m_parameterPanel);
				m_parameterPanel = createParametersPanel(scriptParams);
				verticalBox.add(m_parameterPanel);
				validate();
				
			}
		}
	}

	protected void createScriptResultCapturePanel() {
		JPanel scriptResultCapturePanel = new JPanel(); 
		scriptResultCapturePanel.setAlignmentX(0.0f);
		scriptResultCapturePanel.setLayout(new MigLayout("","align left","[][][]1px[]1px[]"));
		
	}
	
	/**
	 * Builds a row with the label and the read-only testcase name, then a button row indented by a
	 * 150-pixel strut; all of it sits at the top of a BorderLayout.
	 */
	protected void jbInit() throws Exception {
		// vertical box
		verticalBox.setAlignmentX(0.0f);
		Box horizBox = Box.createHorizontalBox();
		horizBox.setAlignmentX(0.0f);

		JLabel label = new JLabel("Selected Action", JLabel.LEFT);
		horizBox.add(Box.createHorizontalStrut(15));
		horizBox.add(label);
		horizBox.add(Box.createHorizontalStrut(15));
		horizBox.add(m_executeTestcasePath);
		label.setAlignmentX(0.0f);
		label.setAlignmentY(0.5f);
		m_executeTestcasePath.setAlignmentX(0.0f);
		m_executeTestcasePath.setAlignmentY(0.5f);
		m_executeTestcasePath.setPreferredSize(new Dimension(150, 25));
		m_executeTestcasePath.setMaximumSize(new Dimension(175, 25));
		// The name changes only through the chooser or initData, never by typing.
		m_executeTestcasePath.setEditable(false);

		verticalBox.setAlignmentX(0.0f);
		verticalBox.add(Box.createVerticalStrut(20));
		verticalBox.add(horizBox);
		verticalBox.add(Box.createVerticalStrut(10));

		Box horizBox1 = Box.createHorizontalBox();
		horizBox1.setAlignmentX(0.0f);
		horizBox1.add(Box.createHorizontalStrut(150));
		m_selectTestcaseButton.setAlignmentX(0.0f);
		horizBox1.add(m_selectTestcaseButton);
		verticalBox.add(horizBox1);
		verticalBox.add(Box.createVerticalStrut(5));

		setLayout(new BorderLayout());
		add(verticalBox, BorderLayout.NORTH);

		m_selectTestcaseButton.addActionListener(this);

	}

	/**
	 * Clearing the map first means it describes only the rows of the panel returned here, which is
	 * what saveData reads.
	 */
	protected JScrollPane createParametersPanel(
			Collection<ScriptParameter<?>> scriptParams) {
		m_components.clear();

		final JPanel panel = new JPanel();
		panel.setAlignmentX(0.0f);
		panel.setLayout(new MigLayout("", "[50][110:130:150][90:90:90][30]", ""));
  
		for (ScriptParameter parameter : scriptParams) {
			String labeltext = parameter.getName();
			int length = SwingUtilities.computeStringWidth(
					getFontMetrics(getFont()), labeltext);
			// Names wider than 70 pixels are split into chunks: once the text collected so far is
			// 70 pixels wide, the current character and a hyphen close the chunk. For example, if
			// 12 characters already reach 70 pixels, the 13th character plus "-" ends the line.
			// The last character never gets a hyphen, and the chunks are joined with HTML
			// paragraph breaks.
			if (length > 70) {
				StringBuffer sb = new StringBuffer();
				Vector<String> stringPart = new Vector<String>();
				for (int i = 0; i < labeltext.length(); i++) {
					char c1 = labeltext.charAt(i);
					int l = SwingUtilities.computeStringWidth(
							getFontMetrics(getFont()), sb.toString());
					if (l >= 70 && i < labeltext.length() - 1) {
						sb.append(c1);
						sb.append("-");
						stringPart.add(sb.toString());
						sb = new StringBuffer();
					} else
						sb.append(c1);
				}

				stringPart.add(sb.toString());
				sb = new StringBuffer();
				for (int i = 0; i < stringPart.size(); i++) {
					String s1 = stringPart.elementAt(i);
					sb.append(s1);
					if (i != stringPart.size() - 1)
						sb.append("<p/>");
				}
				labeltext = sb.toString();
			}
			StringBuffer labelString = new StringBuffer("<html><body>");
			labelString.append(labeltext);
			labelString.append(":");
			labelString.append("</body></html>");
			JLabel label = new JLabel(labelString.toString(), JLabel.LEFT);

			String gapTop = "gaptop 2";
			panel.add(label, "width 75:80:85, growy, gapleft 15");

			// Integer and String parameters get a free text field plus a variable button; every
			// other type is shown as a True/False choice.
			if (parameter.getType().isAssignableFrom(Integer.class)
					|| parameter.getType().isAssignableFrom(String.class)) {
				JTextField field = new JTextField(32);
				field.setText(parameter.getValueAsString());

				ArrayList<JComponent> cmps = new ArrayList<JComponent>();
				cmps.add(field);
				m_components.put(parameter, cmps);

				panel.add(field, "span 2," + gapTop);

				JButton variableBtn = new JButton();
				variableBtn.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
				variableBtn.setToolTipText("Use Variable");
				variableBtn.addActionListener(new VariableButtonAction(field,
						parameter.getType()));

				panel.add(variableBtn, "wrap," + gapTop);

			} else {
				final JRadioButton btn1 = new JRadioButton("True");
				
				final JRadioButton btn2 = new JRadioButton("False");
				// The third button is grouped but never shown. Selecting it clears both visible
				// buttons, which is how a row shows that it holds a variable rather than a fixed
				// value.
				final JRadioButton btn3 = new JRadioButton("False");// dummy
																	// button
				final JTextField field = new JTextField(32);
				field.setEditable(false);
				 
				// Choosing True or False locks the variable field again, so saveData stores the
				// radio choice instead of the field text.
				btn1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						field.setEditable(false);
					}

				});
				btn2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						field.setEditable(false);

					}

				});

				// initData and saveData read this list by index, so the order True, False, hidden,
				// field must stay fixed.
				ArrayList<JComponent> cmps = new ArrayList<JComponent>();
				cmps.add(btn1);
				cmps.add(btn2);
				cmps.add(btn3);
				cmps.add(field);
				m_components.put(parameter, cmps);

				final ButtonGroup grp = new ButtonGroup();
				grp.add(btn1);
				grp.add(btn2);
				grp.add(btn3);

				// False is placed before True on screen.
				JPanel panel1 = new JPanel();
				panel1.add(btn2);
				panel1.add(btn1);
				panel1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

				panel.add(panel1, "align left");

				panel.add(field, "growx, align left");

				JButton variableBtn = new JButton();
				variableBtn.addActionListener(new VariableButtonAction(field,
						btn3));
				variableBtn.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
				variableBtn.setToolTipText("Use Variable");
				
				panel.add(variableBtn, "wrap," + gapTop);

				// Only the text "true", in any letter case, selects True; anything else, including
				// null, selects False.
				Boolean b1 = Boolean.valueOf(parameter.getValueAsString());
				if (b1) {
					btn1.setSelected(true);
				} else {
					btn2.setSelected(true);

				}

			}

		}
		
		if (scriptParams != null && scriptParams.size() > 0) {
			panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createLineBorder(Color.gray),
					"Parameters for Execute Testcase ", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
		}
		
		// Heights are capped at 160 pixels above four rows, or else set to (rows + 1) × 40; for
		// example, 2 rows give 120 and 0 rows give 40.
		int nRows = scriptParams.size();
		m_parameterPanel = new JScrollPane(panel);
		if (nRows > 4)
			m_parameterPanel.setPreferredSize(new Dimension(getWidth() - 20,
					160));
		else
			m_parameterPanel.setPreferredSize(new Dimension(getWidth() - 20,
					(nRows + 1) * 40));
		m_parameterPanel.setBorder(null);
		return m_parameterPanel;
	}

	
	public void cleanup() {
		
	}

	public void setPropertyPeer(IPropertyPeer peer) {
		((PropertyInternalFrame2) peer).setDialogHeight(500);
	}

	public JPanel getJPanel() {
		return this;
	}

	public String getTabName() {
		return Messages.MSG_COMPONENT_EXECUTE_TEST_CASE;
	}

	public URL getIconPath() {
		return UIDefines.IMG_SEND_KEYS16;
	}

	public boolean validateData(MainFrame mainFrame) {
		return true;
	}
	
	/**
	 * Shows the last segment of the dotted stored path as the name. For example,
	 * "tests.login.LoginCase" shows "LoginCase".
	 */
	public void initData() {
		TestcaseController<?> testcaseController = null;

		String path = m_executeTestcase.getPath();
		if (path != null && path.trim().length() > 0) {
			String[] paths = path.split("\\.");
			if (paths != null && paths.length >= 1)
				m_executeTestcasePath.setText(paths[paths.length - 1]);
			if (m_metaScriptModel.getProjectController() != null) {
				Collection<ScriptingController<?>> controllers = m_metaScriptModel
						.getProjectController().retrieveControllers(true, null);
				if (controllers != null) {
					for (ScriptingController<?> controller : controllers) {
						String classpath = null;
						if (controller instanceof InterpretedTestcaseController) 
							classpath = ((InterpretedTestcaseController) controller)
									.getScriptClass();
						else if (controller instanceof JavaTestcaseController)
							classpath = ((JavaTestcaseController) controller)
									.getScriptClass();

						if (classpath != null) {
							// Script classes use file separators, so they are turned into dots
							// before the case-insensitive match with the stored path; the first
							// matching controller is used.
							String newPath = classpath.replace(File.separatorChar, '.');
							if (newPath != null && path != null
									&& path.equalsIgnoreCase(newPath)) {
								testcaseController = (TestcaseController<?>) controller;
								break;
							}
						}
					}
				}
			}
		}

		HelperScriptParam[] scriptParams = m_executeTestcase.getHelperScriptParam();
		if (testcaseController != null) {
			Collection<ScriptParameter<?>> paramList  = null;
			
			if (testcaseController instanceof InterpretedTestcaseController) 
				paramList = ((InterpretedTestcaseController) testcaseController).getParameters();
			else if (testcaseController instanceof JavaTestcaseController) 
				paramList = ((JavaTestcaseController) testcaseController).getParameters();
		
			if (paramList != null) {
			
				
				for (ScriptParameter<?> scriptParam : paramList) {
					boolean foundParam = false;
					for (HelperScriptParam helperParam : scriptParams) {
						if (helperParam.getName().equals(scriptParam.getName())) {
							foundParam = true;
							break;
						}
						
					}
					// A parameter of the testcase with no stored helper of the same name is added
					// with the testcase's own value, so parameters added to the testcase later
					// still get a row.
					if (!foundParam) {
						HelperScriptParam helperParam = m_executeTestcase.growHelperScriptParam();
						helperParam.setName(scriptParam.getName());
						if (scriptParam.getType().isAssignableFrom(Boolean.class))
							helperParam.setIsBoolean(true);
						if (scriptParam.getType().isAssignableFrom(String.class))
							helperParam.setIsText(true);
						// Checked against Integer, as saveData does, so an Integer-typed parameter
						// gets the numeric flag.
						if (scriptParam.getType().isAssignableFrom(Integer.class))
							helperParam.setIsNumeric(true);
						helperParam.setValue(scriptParam.getValueAsString());
					}
				}
				
			}
		}
		
		

		Collection<ScriptParameter<?>> scriptParamList = new ArrayList<ScriptParameter<?>>();
		
		for (HelperScriptParam scriptParam : m_executeTestcase.getHelperScriptParam()) {
			// Variable references and blank values become 0 so the Integer can be built. Any other
			// non-numeric text also becomes 0 here; the row still shows the stored text.
			if (scriptParam.getIsNumeric()) {
				String val = scriptParam.getValue();
				if (checkForVariable(val) || val == null || val.trim().length() == 0 )
					val = "0";
				Integer num;
				try {
					num = new Integer(val);
				} catch (NumberFormatException e) {
					num = new Integer(0);
				}
				ScriptParameter<Integer> scriptParameter = ScriptParameter.create(scriptParam.getName(),num);
				scriptParamList.add(scriptParameter);
			}
			// A Boolean holding a variable becomes true here only so that a radio row can be
			// built; the variable text is put back in the loop below.
			if (scriptParam.getIsBoolean()) {
				String val = scriptParam.getValue();
				if (checkForVariable(val))
					val = "true";
				ScriptParameter<Boolean> scriptParameter = ScriptParameter.create(scriptParam.getName(),Boolean.valueOf(Boolean.parseBoolean(val)));
				scriptParamList.add(scriptParameter);
			}
			if (scriptParam.getIsText()) { 
				ScriptParameter<String> scriptParameter = ScriptParameter.create(scriptParam.getName(),scriptParam.getValue());
				scriptParamList.add(scriptParameter);
			}
		}
	
		
		
		m_parameterPanel = createParametersPanel(scriptParamList);
		
		// Rows are paired with stored helper params by position: p counts rows, and the map keeps
		// the order of the helper params the rows were built from.
		int p = 0;
		for (ScriptParameter param : m_components.keySet()) {
			if ( m_executeTestcase.getHelperScriptParam() != null ) {
				if (m_executeTestcase.getHelperScriptParam().length > p) {
					HelperScriptParam helperParam = m_executeTestcase.getHelperScriptParam()[p];
					ArrayList<JComponent> cmps = m_components.get(param);

					// Text rows get back the stored text exactly, including variable references
					// that were turned into 0 above.
					if (cmps.get(0) instanceof JTextField) {
						JTextField field = (JTextField) cmps.get(0);
						field.setText(helperParam.getValue());
					}
					if (cmps.get(0) instanceof JRadioButton) {
						JRadioButton truebtn = (JRadioButton) cmps.get(0);
						JRadioButton falsebtn = (JRadioButton) cmps.get(1);
						JRadioButton dummybtn = (JRadioButton) cmps.get(2);
						// A variable value fills the field, makes it editable and selects the
						// hidden button, so neither True nor False shows as selected.
						if (checkForVariable(helperParam.getValue())) {
							JTextField field = (JTextField) cmps.get(3);
							field.setText(helperParam.getValue());
							field.setEditable(true);
							dummybtn.setSelected(true);
						} 
						else {
							try {
								Boolean b = Boolean.parseBoolean(helperParam.getValue());
								truebtn.setSelected(b);
								falsebtn.setSelected(!b);
							}catch(Exception e) {
								
							}
						}

					}
					p++;
				} 
			}
			
		}
	
	
	// Added below the name and button rows that jbInit placed in the box.
	verticalBox.add(m_parameterPanel);

}

/**
 * The path is written only when a testcase was picked in this session; a picked controller that is
 * not a TestcaseController throws an IllegalStateException.
 */
public void saveData() {
	if (m_executeTestcase != null && m_controller != null) {
		String classpath = null;
		if (m_controller instanceof TestcaseController) 
			classpath = ((TestcaseController) m_controller).getScriptClass();
		else
			throw new IllegalStateException("Programming error: undefined testcycle controller: " + m_controller);
		m_executeTestcase.setPath(classpath);
	}

	// Stored params are cleared and rebuilt, one per row, in m_components order.
	m_executeTestcase.resetHelperScriptParam();
	for (ScriptParameter param : m_components.keySet()) {
		ArrayList<JComponent> cmps = m_components.get(param);
		HelperScriptParam helperScriptParam = m_executeTestcase.growHelperScriptParam();
		if (param.getType().isAssignableFrom(Boolean.class)) {
			JRadioButton btn1 = (JRadioButton) cmps.get(0);
			JRadioButton dummyButton = (JRadioButton) cmps.get(2);
			JTextField field = (JTextField) cmps.get(3);

			helperScriptParam.setIsBoolean(true);
			helperScriptParam.setName(param.getName());
			// The field text is kept only while the field is editable and looks like %name%;
			// otherwise "true" or "false" is taken from the True button.
			if (field.isEditable() && checkForVariable(field.getText())) {
				helperScriptParam.setValue(field.getText());
				dummyButton.setSelected(true);
			} else {
				helperScriptParam.setValue(Boolean.toString(btn1.isSelected()));
			}

		}
		if (param.getType().isAssignableFrom(String.class)) {
			JTextField field = (JTextField) cmps.get(0);
			
			helperScriptParam.setIsText(true);
			helperScriptParam.setName(param.getName());
			helperScriptParam.setValue(field.getText());
		}
		
		if (param.getType().isAssignableFrom(Integer.class)) {
			JTextField field = (JTextField) cmps.get(0);
		
			helperScriptParam.setIsNumeric(true);
			helperScriptParam.setName(param.getName());
			// Numeric text is stored as typed, with no parsing, so a variable reference survives.
			helperScriptParam.setValue(field.getText());

		}

	}

	// The element is written back before the script XML is saved, so the saved XML holds the new
	// values.
	if (m_executeTestcase != null)
		m_executeTestcase.toScriptElement();

	m_metaScriptModel.getMetaControl().saveScriptXML();
}

	/**
	 * Swing's setEnabled on a panel does not reach its children, so ComponentUtils is called with
	 * the same flag for the contained controls.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}

	/**
	 * True when the text begins and ends with a percent sign: "%count%" and a single "%" pass,
	 * while "count" and null fail.
	 */
	public static boolean checkForVariable(String val) {
		if (val != null && val.startsWith("%") && val.endsWith("%"))
			return true;
		return false;
	}
	

	/**
	 * Text rows pass the parameter type. Boolean rows pass the hidden button instead and leave the
	 * type null, so the dialog is then asked for Boolean variables.
	 */
	class VariableButtonAction implements ActionListener {

		JTextField m_parameter;
		JRadioButton m_dummyBtn;
		Class m_selectedVarClass;

		VariableButtonAction(JTextField field, Class selectedVarClass) {
			m_parameter = field;
			m_selectedVarClass = selectedVarClass;
		}

		VariableButtonAction(JTextField field, JRadioButton dummyBtn) {
			m_parameter = field;
			m_dummyBtn = dummyBtn;

		}
		public void actionPerformed(ActionEvent event) {
			String selectedVar = null;
			Class selectedVarClass = m_selectedVarClass;
			// A current variable reference is stripped of its percent signs and passed to the
			// dialog as the preselected variable.
			if (ExecuteActionPanel.checkForVariable(m_parameter.getText()))
				selectedVar = getVariable(m_parameter.getText());

			/*
			 * A Boolean parameter can hold a variable, so the dialog is asked for Boolean variables.
			 */

			if (m_dummyBtn != null)
				selectedVarClass = Boolean.class;

			VariableDialog varDialog = new VariableDialog(
					m_metaScriptModel, selectedVar, selectedVarClass);
			varDialog.showDialog();
			// On confirm, the field takes the chosen variable and becomes editable; on boolean
			// rows the hidden button is also selected, which saveData treats as storing the field
			// text.
			if (!varDialog.isCancelPressed()) {
				m_parameter.setText(varDialog.getInsertVariable());
				m_parameter.setEditable(true);
				if (m_dummyBtn != null)
					m_dummyBtn.setSelected(true);
			}
		}

		/**
		 * Drops the first and last character: "%count%" gives "count", "%%" gives an empty string,
		 * and text shorter than two characters gives null.
		 */
		private String getVariable(String val) {
			if (val != null && val.length() >= 2)
				return val.substring(1, val.length() - 1);
			else
				return null;
		}

	}
	
}
