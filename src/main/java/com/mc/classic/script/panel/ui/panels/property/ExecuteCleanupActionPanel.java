/*
 * Swing property page for choosing a cleanup action and showing that action's parameters as
 * editable widgets. The constructor builds the layout, shows the stored path, and switches to
 * read-only when the meta script model is display-only. Clicking the choose button prompts for an
 * action controller other than the script's own, remembers it, and rebuilds the parameter scroll
 * pane inside the shared vertical box. saveData writes the chosen controller's script class back
 * as the action path, then calls toScriptElement and saves the script XML. Each parameter's
 * widgets are kept in m_components, and each row has a variable button handled by
 * VariableButtonAction.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.ExecuteCleanupAction;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.controllers.JavaActionController;
import com.mc.scripting.ui.automation.utils.AutomationSelectorUtils;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as its own ActionListener, so clicks on the choose button reach actionPerformed.
 */
public class ExecuteCleanupActionPanel extends JPanel implements IPropertyPage, ActionListener
{

	protected ExecuteCleanupAction m_executeCleanupAction = null;
    protected MetaScriptModel m_metaScriptModel;
	protected DataAccess m_dataAccess = null;

	protected JTextField m_executeActionPath = new JTextField();
	protected JButton m_selectCleanupActionButton = new JButton("Choose Cleanup Action...");

	/**
	 * Null until an action is first chosen; it is kept so the old pane can be removed from
	 * verticalBox before a new one is added.
	 */
	protected JScrollPane m_parameterPanel;
	/**
	 * Set only in actionPerformed; while it stays null, saveData leaves the stored path unchanged.
	 */
	protected ScriptingController m_controller;
	/**
	 * Keyed by parameter in insertion order. It holds one text field for text-like types,
	 * otherwise [True, False, hidden button, text field]. It is cleared on each rebuild.
	 */
	protected LinkedHashMap<ScriptParameter, ArrayList<JComponent>> m_components = new LinkedHashMap<ScriptParameter, ArrayList<JComponent>>();
	protected Box verticalBox = Box.createVerticalBox();

	private boolean m_isReadOnly;

	public ExecuteCleanupActionPanel(ExecuteCleanupAction executeActionCmdElement)
	{
		m_executeCleanupAction = executeActionCmdElement;
        m_metaScriptModel = m_executeCleanupAction.getMetaScriptModel();
		m_dataAccess = m_executeCleanupAction.getScriptElement().getDataAccess();

		// Failures while building or loading are logged rather than thrown, so the panel still
		// exists, possibly only partly built.
		try
		{
			jbInit();
			initData();
            // Read-only is applied after jbInit so that setEnabled reaches components that already
            // exist.
            if (m_executeCleanupAction.getMetaScriptModel() != null){
                if (m_executeCleanupAction.getMetaScriptModel().isDisplayOnly()){
                    setReadOnly(true);
                }
            }
		}
		catch (Exception ex)
		{
			Log.error("ExecuteActionPanel, Error", ex);
		}
	}

    @Override
    public void actionPerformed(ActionEvent event)
    {
    	// The script's own controller is passed as the exclusion for the prompt.
    	ScriptingController<?> exclude = m_metaScriptModel.getScriptingController();
		ScriptingController selectedController = AutomationSelectorUtils.promptActionController(m_metaScriptModel.getProjectController(), exclude);
		if (selectedController != null)
		{
			m_executeActionPath.setText(selectedController.getName());
			m_controller = selectedController;
	    	// Only interpreted and Java controllers supply parameters. For any other type
	    	// scriptParams stays null and the old pane remains, although the name and m_controller
	    	// are already updated.
	    	Collection<ScriptParameter<?>> scriptParams = null;
            if(m_controller instanceof InterpretedActionController)
			{
				InterpretedActionController controller = (InterpretedActionController) m_controller;
				scriptParams = controller.getParameters();

			}
            else if(m_controller instanceof JavaActionController)
            {
            	JavaActionController controller = (JavaActionController) m_controller;
				scriptParams = controller.getParameters();
            }
            if(scriptParams != null)
            {
            	if (m_parameterPanel != null)
            	{
            		verticalBox.remove(m_parameterPanel);
            	}

                m_parameterPanel = createParametersPanel(scriptParams);
                verticalBox.add(m_parameterPanel);
                // Revalidates so the newly added pane is laid out.
                validate();
            }
		}
    }

    protected void createScriptResultCapturePanel()
	{
    	JPanel scriptResultCapturePanel = new JPanel();
    	scriptResultCapturePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        scriptResultCapturePanel.setLayout(new MigLayout("", "align left", "[][][]1px[]1px[]"));
	}

	/**
	 * Puts a label with the read-only path field in one row and the button, indented 150 px, in
	 * the next row. The vertical box sits at NORTH so it stays at the top of the page.
	 */
	protected void jbInit() throws Exception
	{
        verticalBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    Box horizBox = Box.createHorizontalBox();
	    horizBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    JLabel label = new JLabel("Selected Action", SwingConstants.LEFT);
	    horizBox.add(Box.createHorizontalStrut(15));
	    horizBox.add(label);
	    horizBox.add(Box.createHorizontalStrut(15));
	    horizBox.add(m_executeActionPath);
	    label.setAlignmentX(Component.LEFT_ALIGNMENT);
	    label.setAlignmentY(0.5f);
	    m_executeActionPath.setAlignmentX(Component.LEFT_ALIGNMENT);
	    m_executeActionPath.setAlignmentY(0.5f);
	    m_executeActionPath.setPreferredSize(new Dimension(150, 25));
	    m_executeActionPath.setMaximumSize(new Dimension(175, 25));
	    // The path field is not user-editable; only initData and actionPerformed set its text.
	    m_executeActionPath.setEditable(false);
	    verticalBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    verticalBox.add(Box.createVerticalStrut(20));
	    verticalBox.add(horizBox);
	    verticalBox.add(Box.createVerticalStrut(10));
	    Box horizBox1 = Box.createHorizontalBox();
	    horizBox1.setAlignmentX(Component.LEFT_ALIGNMENT);
	    horizBox1.add(Box.createHorizontalStrut(150));
	    m_selectCleanupActionButton.setAlignmentX(Component.LEFT_ALIGNMENT);
	    horizBox1.add(m_selectCleanupActionButton);
	    verticalBox.add(horizBox1);
	    verticalBox.add(Box.createVerticalStrut(5));

	    this.setLayout(new BorderLayout());
	    add(verticalBox, BorderLayout.NORTH);

	    m_selectCleanupActionButton.addActionListener(this);
	}

	public void cleanup()
	{

	}

	/**
	 * Assumes the peer is a PropertyInternalFrame2; any other peer type fails the cast.
	 */
	public void setPropertyPeer(IPropertyPeer peer)
	{
		((PropertyInternalFrame2) peer).setDialogHeight(500);

	}

	public javax.swing.JPanel getJPanel()
	{
		return this;
	}

	@Override
	public String getTabName()
	{
		return "Execute cleanup action";
	}

	public java.net.URL getIconPath()
	{
		return UIDefines.IMG_SEND_KEYS16;
	}

	/**
	 * No checks are made, so saving is never blocked.
	 */
	public boolean validateData(com.mc.studio.MainFrame mainFrame)
	{
		return true;
	}

	public void initData()
	{
		// Only the last segment of the dotted path is shown
        String path = m_executeCleanupAction.getPath();

        // For example, "a.b.Cleanup" shows "Cleanup". A null or blank path leaves the field empty,
        // and a path of only dots splits into an empty array, which the length check skips.
        if(path != null && path.trim().length() > 0)
        {
        	String[] paths = path.split("\\.");
	        if(paths != null && paths.length >= 1)
	        {
	        	m_executeActionPath.setText(paths[paths.length-1]);
	        }
        }
	}

	public void saveData()
	{
		// The path is rewritten only when a new controller was chosen in this session.
		if(m_executeCleanupAction != null && m_controller != null)
		{
			String classpath;

			if (m_controller instanceof JavaActionController)
			{
				classpath = ((JavaActionController)m_controller).getScriptClass();
			}
			else if (m_controller instanceof InterpretedActionController)
			{
				classpath = ((InterpretedActionController)m_controller).getScriptClass();
			}
			else
			{
				// Controller types that actionPerformed can accept but that have no script class
				// here stop the save with an exception.
				throw new IllegalStateException("Programming error: undefined action controller: " + m_controller);
			}
			m_executeCleanupAction.setPath(classpath);
		}
		if(m_executeCleanupAction != null)
		{
			// Runs even when no controller was chosen, so the element is still written back and
			// the XML saved.
			m_executeCleanupAction.toScriptElement();
		}
        m_metaScriptModel.getMetaControl().saveScriptXML();

	}


	@Override
	public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        // In Swing, super.setEnabled does not disable child components, hence the extra call on
        // this panel.
        ComponentUtils.setEnabled(this, enabled);
    }

    /**
     * Returns the readOnly.
     *
     * @return boolean
     */
    public boolean isReadOnly()
    {
        return m_isReadOnly;
    }

    /**
     * Sets the readOnly.
     *
     * @param readOnly The readOnly to set
     */
    public void setReadOnly(boolean readOnly)
    {
        m_isReadOnly = readOnly;
        setEnabled(!m_isReadOnly);
    }


	protected JScrollPane createParametersPanel(Collection<ScriptParameter<?>> scriptParams)
	{
			// Each call replaces the whole set of parameter widgets, so the old mapping is dropped
			// first.
			m_components.clear();
			JPanel panel = new JPanel();
			panel.setAlignmentX(Component.LEFT_ALIGNMENT);
	        // The four columns hold the label, a text field spanning two columns or the radio
	        // group and its field, and the variable button.
	        panel.setLayout(new MigLayout("", "[50][110:130:150][90:90:90][30]", ""));
			JLabel label;

			for(ScriptParameter parameter : scriptParams)
			{

				String labeltext = (parameter.getName());
				// The width is measured in pixels with the panel's current font.
				int length = SwingUtilities.computeStringWidth(this.getFontMetrics(this.getFont()), labeltext);
				// Long labels are broken into hyphenated lines
				if (length > 70)
		        {
		            // Each character is appended, and the width of the text gathered so far is
		            // checked before that character is added. Once that width reaches 70 px, the
		            // current character and a hyphen close the segment, unless it is the last
		            // character. The segments are then joined with <p/>, so the HTML label breaks
		            // onto separate lines.
		            StringBuffer sb = new StringBuffer();
		            Vector<String> stringPart = new Vector<String>();
		            for (int i = 0; i < labeltext.length(); i++)
		            {
		                char c1 = labeltext.charAt(i);
		                int l  = SwingUtilities.computeStringWidth(this.getFontMetrics(this.getFont()), sb.toString());
		                if (l >= 70 && (i < labeltext.length() - 1))
		                {
		                    sb.append(c1);
		                    sb.append("-");
		                    stringPart.add(sb.toString());
		                    sb = new StringBuffer();
		                }
		                else
		                {
		                    sb.append(c1);
		                }
		            }
		            stringPart.add(sb.toString());
		            sb = new StringBuffer();
		            for (int i = 0; i < stringPart.size(); i++)
		            {
		                String s1 = stringPart.elementAt(i);
		                sb.append(s1);
		                if (i != stringPart.size() - 1)
		                {
		                    sb.append("<p/>");
		                }
		            }
		            labeltext = sb.toString();
		        }
				// HTML is needed so the <p/> breaks render as line breaks.
				StringBuffer labelString = new StringBuffer("<html><body>");
				labelString.append(labeltext);
				labelString.append(":");
				labelString.append("</body></html>");
				label = new JLabel(labelString.toString(), SwingConstants.LEFT);

				String gapTop = "gaptop 2";
				panel.add(label, "width 75:80:85, growy, gapleft 15" );

				// isAssignableFrom is also true for supertypes such as Object or Number, so those
				// parameters get a text field too.
				if(parameter.getType().isAssignableFrom(Integer.class) || parameter.getType().isAssignableFrom(String.class))
				{
					JTextField field = new JTextField(32);
					field.setText(parameter.getValueAsString());
					ArrayList<JComponent> cmps = new ArrayList<JComponent>();
					cmps.add(field);
					m_components.put(parameter, cmps );
					panel.add(field, "span 2,"+gapTop);
					JButton variableBtn = new JButton();
					variableBtn.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
					variableBtn.setToolTipText("Use Variable");
					variableBtn.addActionListener(new VariableButtonAction(field, parameter.getType()));
					panel.add(variableBtn, "wrap,"+gapTop);
				}
				else
				{
					final JRadioButton btn1,btn2, btn3;
					btn1 = new JRadioButton("True");
					btn2 = new JRadioButton("False");
					// Hidden button, selected when a variable is used
					btn3 = new JRadioButton("False");
					final JTextField field = new JTextField(32);
					field.setEditable(false);
					// Picking a literal True or False makes the variable field read-only again.
					btn1.addActionListener(new java.awt.event.ActionListener()
					{

                        @Override
                        public void actionPerformed(ActionEvent event)
                        {
							field.setEditable(false);
						}
					});

					btn2.addActionListener(new java.awt.event.ActionListener()
					{

                        @Override
                        public void actionPerformed(ActionEvent event)
                        {
							field.setEditable(false);
						}
					});

					ArrayList<JComponent> cmps = new ArrayList<JComponent>();
					cmps.add(btn1);
					cmps.add(btn2);
					cmps.add(btn3);
					cmps.add(field);
					m_components.put(parameter, cmps );
					ButtonGroup grp = new ButtonGroup();
					grp.add(btn1);
					grp.add(btn2);
					grp.add(btn3);

					JPanel panel1 = new JPanel();
					// False is added before True, so it appears first.
					panel1.add(btn2);
					panel1.add(btn1);
					panel1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

					panel.add(panel1, "align left");
					panel.add(field, "growx, align left");
					JButton variableBtn = new JButton();
					variableBtn.addActionListener(new VariableButtonAction(field, btn3));
					variableBtn.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
					variableBtn.setToolTipText("Use Variable");
					panel.add(variableBtn, "wrap,"+ gapTop);
					// Boolean.valueOf is true only for "true" in any case. Anything else,
					// including null, selects False.
					Boolean b1 = Boolean.valueOf(parameter.getValueAsString());
					if(b1)
					{
						btn1.setSelected(true);
					}
					else
					{
						btn2.setSelected(true);
					}
				}

			}


			// The titled border is added only when there is at least one parameter.
			if(scriptParams != null && scriptParams.size() > 0)
			{
				panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), "Parameters for Execute Action ", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
			}



		int nRows = scriptParams.size();
	   	m_parameterPanel = new JScrollPane(panel);


	   	// The height grows by 40 px per row plus one, for example 3 parameters give 160. More than
	   	// 4 parameters use a fixed 160 and scroll.
	   	if(nRows > 4)
	   	{
	   		m_parameterPanel.setPreferredSize(new Dimension(getWidth() - 20 , 160));
	   	}
	   	else
	   	{
	   		m_parameterPanel.setPreferredSize(new Dimension(getWidth() - 20, (nRows + 1) * 40));
	   	}
	   	m_parameterPanel.setBorder(null);

	   	return m_parameterPanel;
	}


	/**
	 * Built in one of two ways: with a field and its parameter type for text-like parameters, or
	 * with a field and the hidden radio button for boolean ones.
	 */
	class VariableButtonAction implements java.awt.event.ActionListener
	{
		JTextField m_parameter;
		JRadioButton m_dummyBtn;
		Class m_selectedVarClass;

		VariableButtonAction(JTextField field, Class selectedVarClass)
		{
			m_parameter = field;
			m_selectedVarClass = selectedVarClass;
		}

		VariableButtonAction(JTextField field, JRadioButton dummyBtn)
		{
			m_parameter = field;
			m_dummyBtn = dummyBtn;
		}

        @Override
        public void actionPerformed(ActionEvent event)
        {

        	String selectedVar = null;
        	Class selectedVarClass = m_selectedVarClass;
            // When the current text is recognised as a variable reference, its inner name is
            // passed to the dialog as the preselected variable.
            if(ExecuteActionPanel.checkForVariable(m_parameter.getText()))
            {
            	selectedVar = getVariable(m_parameter.getText());

            }

            // Boolean rows are built without a class, so Boolean is supplied here.
            if(m_dummyBtn != null)
            {
              selectedVarClass = Boolean.class;
            }
            VariableDialog varDialog = new VariableDialog(m_metaScriptModel, selectedVar, selectedVarClass);
			varDialog.showDialog();

			// On confirm, the field receives the variable and becomes editable. On boolean rows
			// the hidden button is selected, which clears True and False.
			if(!varDialog.isCancelPressed())
			{
				m_parameter.setText(varDialog.getInsertVariable());
				m_parameter.setEditable(true);
				if(m_dummyBtn != null)
				{
					m_dummyBtn.setSelected(true);
				}
			}
        }

        // Strips the enclosing delimiter characters from a variable reference
        private String getVariable(String val)
        {
        	// Text shorter than two characters gives null, so the dialog opens with nothing
        	// preselected.
        	if (val != null && val.length() >= 2)
			{
				return val.substring(1, val.length() - 1);
			}
			return null;
        }
	}
}
