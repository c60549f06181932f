/*
 * Swing property page that edits a dataset loop element: which dataset variable to loop over, and
 * whether to cover all records or a start-to-end record range. The constructor builds the widgets,
 * then initData resolves the stored variable name to a script parameter so the record combos can
 * be filled from that dataset's record count, then locks the controls for display-only scripts.
 * The variable button refills the combos from a newly chosen parameter. validateData checks the
 * text and range choices, and saveData writes them back to the loop element before saving the
 * script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.LoopDataset;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.models.ActionScriptModel;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class LoopDatasetPanel extends JPanel implements IPropertyPage
{
    /**
     * Loop element edited by this page; read by initData and written by saveData.
     */
    private final LoopDataset m_loop;
    /**
     * Supplies the controllers used for variable lookup and the controller that saves the script
     * XML.
     */
    private MetaScriptModel m_metaScriptModel;
    private JLabel  m_LoopThroughDataSet;
    private JButton m_btnvariableBtn;
    private JTextField  m_textFieldDataSetVariables;
    private JRadioButton m_btnAllRecords;
    private JRadioButton m_btnFromRecord;
    private JComboBox   m_comboStartRecord;
    private JComboBox   m_comboEndRecord;
    /**
     * Set by initData to the active script's variables only when the stored name has no project
     * prefix; otherwise it stays null.
     */
    private Collection<ScriptParameter<?>> m_scriptVariables;

    /**
     * Any exception while building or filling the page is logged and swallowed, so the panel can
     * come back only partly initialised.
     */
    public LoopDatasetPanel(LoopDataset loop)
    {
        m_loop = loop;
        m_metaScriptModel = loop.getMetaScriptModel();

        try
        {
            jbInit();
            initData();

            // for display-only scripts all the components are set to read only, so editing is disabled
            // up front rather than rejected afterwards with a message box
            if (m_loop.getMetaScriptModel() != null && m_loop.getMetaScriptModel().isDisplayOnly())
                this.setReadOnly(true);
        }
        catch (Exception ex)
        {
            Log.error("LoopPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Builds the widgets and layout only; no loop values are read here, so initData has to run
     * afterwards.
     */
    private void jbInit()
    {
        m_LoopThroughDataSet = new JLabel(Messages.LoopDatasetPanel_0);
        m_textFieldDataSetVariables = new JTextField();

        m_btnAllRecords = new JRadioButton(Messages.LoopDatasetPanel_1);
        m_btnFromRecord = new JRadioButton(Messages.LoopDatasetPanel_2);

        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(m_btnAllRecords);
        btnGroup.add(m_btnFromRecord);

        // Both radio listeners apply one rule: the start and end combos are enabled only while the
        // range button is selected. They use combos that are created further down, which works
        // because they fire only after jbInit has finished.
        m_btnFromRecord.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                if (m_btnFromRecord.isSelected())
                {
                    m_comboEndRecord.setEnabled(true);
                    m_comboStartRecord.setEnabled(true);
                }
                else
                {
                    m_comboEndRecord.setEnabled(false);
                    m_comboStartRecord.setEnabled(false);
                }
            }
        });
        m_btnAllRecords.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                if (m_btnFromRecord.isSelected())
                {
                    m_comboEndRecord.setEnabled(true);
                    m_comboStartRecord.setEnabled(true);
                }
                else
                {
                    m_comboEndRecord.setEnabled(false);
                    m_comboStartRecord.setEnabled(false);
                }
            }
        });

        m_btnvariableBtn = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
        m_btnvariableBtn.setPreferredSize(new Dimension(30, 20));
        m_btnvariableBtn.setMaximumSize(new Dimension(30, 20));
        m_btnvariableBtn.setToolTipText("Select Variable:");
        // Opens the variable dialog and reads its result once setVisible returns; a null or empty
        // result leaves the text field and combos unchanged.
        m_btnvariableBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                DatasetVariableDialog dialog = new DatasetVariableDialog(m_metaScriptModel);
                dialog.setVisible(true);

                String result = dialog.getInsertVariable();

                if (result != null && result.length() > 0)
                {
                    ScriptParameter<?> parameter = dialog.getSelectedParameter();
                    m_textFieldDataSetVariables.setText(result);

                    // The record count comes from the chosen parameter's string value, not from
                    // the inserted text.
                    DatasetVariable var = DatasetVariable.createDatasetVariable(parameter.getValueAsString());
                    try
                    {
                        // The combos are emptied first because setupComboBoxes only appends; any
                        // exception while clearing is ignored.
                        m_comboStartRecord.removeAllItems();
                        m_comboEndRecord.removeAllItems();
                    }
                    catch (Exception ex) {}
                    setupComboBoxes(var);
                }
            }
        });

        m_comboStartRecord = new JComboBox();
        m_comboEndRecord = new JComboBox();
        
        JPanel panel = new JPanel();
        // The first row holds the label, text field and button in one split cell; the range row
        // splits four ways into radio button, start combo, separator label and end combo.
        panel.setLayout( new MigLayout("", "[]", "[][][][][]"));
        panel.add(m_LoopThroughDataSet, "split 3, align left");
        panel.add(m_textFieldDataSetVariables, "wmin 200");
        panel.add(m_btnvariableBtn, "wrap");
        panel.add(new JLabel(Messages.LoopDatasetPanel_11), "wrap");
        panel.add(m_btnAllRecords, "gapx 10px, align left, wrap");
        panel.add(m_btnFromRecord, "gapx 10px, align left, split 4");
        panel.add(m_comboStartRecord, "wmin 100");
        panel.add(new JLabel(Messages.LoopDatasetPanel_16), "");
        panel.add(m_comboEndRecord, "wmin 100, wrap");
        
        panel.setBorder(BorderFactory.createTitledBorder(Messages.LoopDatasetPanel_19));
        
        this.add(panel,"Center");
        
    }

    /**
     * Names of two characters or fewer after trimming skip the lookup, so param stays null and the
     * combos stay empty.
     */
    private void initData()
    {
        ScriptParameter<?> param = null;
        if(m_loop.getDatasetVariableName() != null && m_loop.getDatasetVariableName().trim().length() > 2){
        	String variableUsed = "";
        	// The outer first and last characters are dropped, and only the last dot-separated
        	// part is used as the lookup name; a middle of A.B.rows gives variableUsed rows.
        	String varName = m_loop.getDatasetVariableName().substring(1,m_loop.getDatasetVariableName().length() - 1);
        	String[] variableParts = varName.split("\\.");
        	if(variableParts != null && variableParts.length > 0){
        		variableUsed = variableParts[variableParts.length-1];
        	}
	        // The project prefix is matched at the start of the name and case-insensitively, followed
	        // by optional digits. The number is cut out of the first dot-separated part.
	        Pattern pattern = Pattern.compile( Messages.MSG_COMPONENT_PROJECT + "\\d*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE );
	        Matcher matcher = pattern.matcher( varName );
	        if(matcher.lookingAt()){
	        	int end = matcher.end();
	        	// A match cannot cross a dot, so it lies inside the first part: with the prefix
	        	// followed by 12, end is the prefix length plus 2 and projectID is 12. With no
	        	// digits projectID is empty, parseInt throws, the error is logged and p stays 0.
	        	String projectID = variableParts[0].substring(Messages.MSG_COMPONENT_PROJECT.length(),end);
	        	int p= 0;
	        	try{
	        		p = Integer.parseInt(projectID);
	        	}catch(Exception e){
	        		Log.error(e);
	        	}
	        	// The current project's variables are searched by the last name part. Dependency
	        	// projects are searched by the same name, and only those whose project ID
	        	// equals p.
	        	param = getScriptParameter(m_metaScriptModel.getProjectController().getModel().getProjectVariables(), variableUsed );
	        	if(param == null){
	        		Collection<ProjectModel> allProjectModel = m_metaScriptModel.getProjectController().getModel().getDependencies();
	        		for(ProjectModel model: allProjectModel){
	        			if(model.getProject().getOBProjectID().intValue() == p){
	        				param = getScriptParameter(model.getProjectVariables(), variableUsed);
	        				if(param != null){
	        					break;
	        				}
	        			}
	        		}
	        	}	        	
	        }else if(m_metaScriptModel.getScriptingController() instanceof InterpretedTestcaseController){
	        	@SuppressWarnings("unchecked")
				InterpretedTestcaseController controller = (InterpretedTestcaseController)m_metaScriptModel.getScriptingController();
	        	InterpretedTestcaseModel model = controller.getModel();
	        	m_scriptVariables = model.getScriptVariables();
	        	param = getScriptParameter(m_scriptVariables, variableUsed );
	        	if(param == null){
	        		param = getScriptParameter(model.getParameters(),variableUsed);
	        	}    			
	        }else if(m_metaScriptModel.getScriptingController() instanceof TestcycleDescriptorController){
	        	@SuppressWarnings("unchecked")
				TestcycleDescriptorController controller = (TestcycleDescriptorController)m_metaScriptModel.getScriptingController();
	        	TestcycleDescriptorModel model = controller.getModel();
	        	m_scriptVariables = model.getScriptVariables();
	        	param = getScriptParameter(m_scriptVariables, variableUsed );
	        }else if(m_metaScriptModel.getScriptingController() instanceof ActionScriptController){
	        	@SuppressWarnings("unchecked")
				ActionScriptController controller = (ActionScriptController)m_metaScriptModel.getScriptingController();
	        	ActionScriptModel model = controller.getModel();
	        	m_scriptVariables = model.getScriptVariables();
	        	param = getScriptParameter(m_scriptVariables, variableUsed );
	        	if(param == null){
	        		param = getScriptParameter(model.getParameters(),variableUsed);
	        	}  	        
        	}
        }
        // The text field shows the full stored name, including the characters stripped for the
        // lookup.
        m_textFieldDataSetVariables.setText(m_loop.getDatasetVariableName());
        m_btnAllRecords.setSelected(m_loop.getLoopAllRecords());
        // setSelected does not fire the radio ActionListeners, so the combo enabled state is set
        // here by hand; the combos start enabled, so the range branch needs no change.
        if (m_btnAllRecords.isSelected())
        {
            m_comboStartRecord.setEnabled(false);
            m_comboEndRecord.setEnabled(false);
        }
        else
            m_btnFromRecord.setSelected(true);

        if (param != null)
        {
            DatasetVariable var = DatasetVariable.createDatasetVariable(param.getValueAsString());
            setupComboBoxes(var);
        }

        // A stored index that is not among the combo items leaves the selection unchanged, since
        // these combos are not editable; this includes the case where no parameter was found and
        // the combos are empty.
        if (m_loop.getLoopStartIndex() != null && m_loop.getLoopStartIndex().length() > 0)
            m_comboStartRecord.setSelectedItem(m_loop.getLoopStartIndex());

        if (m_loop.getLoopEndIndex() != null && m_loop.getLoopEndIndex().length() > 0)
            m_comboEndRecord.setSelectedItem(m_loop.getLoopEndIndex());
    }

	/**
	 * Linear search that returns the first parameter whose name equals varName exactly and
	 * case-sensitively, or null when none matches.
	 */
	@SuppressWarnings("unchecked")
	private ScriptParameter<?> getScriptParameter(Collection<ScriptParameter<?>> parameters, String varName) {
		for(ScriptParameter param: parameters){
			if (param.getName().equals(varName)){
				return param;
			}
		}
		return null;
	}
    
	/**
	* Set the componments in this panel to read only
	* @param readOnly true to make the components read only
	*/
	public void setReadOnly(boolean readOnly)
	{
        // Only the variable button and text field follow the argument; the radio buttons and
        // combos are disabled for either value, so setReadOnly(false) does not re-enable them.
        m_btnvariableBtn.setEnabled(!readOnly);
        m_textFieldDataSetVariables.setEnabled(!readOnly);
        m_btnAllRecords.setEnabled(false);
        m_btnFromRecord.setEnabled(false);
        m_comboStartRecord.setEnabled(false);
        m_comboEndRecord.setEnabled(false);

	}
	
	/**
	 * Returns false whatever setReadOnly was given.
	 */
	public boolean isReadOnly()
	{
		return false;
	}

    public void cleanup()
	{
	}
	
    public void setPropertyPeer(IPropertyPeer dialog)
	{
		//Do nothing here
	}

	public JPanel getJPanel(){return this;}
	public URL getIconPath() {return UIDefines.IMG_LOOP_DATASET16;}
	@Override
	public String getTabName(){return Messages.LoopDatasetPanel_32;}

    /**
     *    validate the data for this panel
     * @param mainFrame reference to main frame
     * @return false if invalid data else true
     */
	public boolean validateData(MainFrame mainFrame)
	{
        // The variable text must be non-empty; the record range is checked only when the range
        // option is selected.
        if (m_textFieldDataSetVariables.getText() == null || m_textFieldDataSetVariables.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, Messages.LoopDatasetPanel_23, Messages.LoopDatasetPanel_24, JOptionPane.WARNING_MESSAGE);
            m_textFieldDataSetVariables.requestFocus();
            return false;
        }
        else
        {
            if (!m_btnAllRecords.isSelected())
            {
                // Both combos must have a selected String item here. An empty combo yields null
                // and is rejected before any comparison.
                String pEnd = (String)m_comboEndRecord.getSelectedItem();
                String pStart = (String)m_comboStartRecord.getSelectedItem();
                if (pEnd == null || pStart == null)
                {
                    JOptionPane.showMessageDialog(this, Messages.LoopDatasetPanel_23, Messages.LoopDatasetPanel_24, JOptionPane.WARNING_MESSAGE);
                    m_textFieldDataSetVariables.requestFocus();
                    return false;
                }
                // This pairing of end and start values is accepted without any numeric check.
                if (pEnd.equals(Messages.LoopDatasetPanel_25) && pStart.equals(Messages.LoopDatasetPanel_26))
                    return true;
                // Rejects a start record that is not before the end record, compared as numbers;
                // a start of First or an end of Last always passes.
                if (!pEnd.equals(Messages.LoopDatasetPanel_27) && !pStart.equals(Messages.LoopDatasetPanel_26) && Integer.parseInt(pStart) >= Integer.parseInt(pEnd))
                {
                    // Reached for cases such as start 5 with end 3, or 4 with 4; start 2 with end
                    // 3 passes.
                    JOptionPane.showMessageDialog(this, Messages.LoopDatasetPanel_28, Messages.LoopDatasetPanel_29, JOptionPane.WARNING_MESSAGE);
                    m_comboEndRecord.requestFocus();
                    return false;
                }
            }
        }

        return true;
	}

	/**
	 *    Save the data out from the screen
	 */
	public void saveData()
	{
        m_loop.getAlwaysBranchLoop();
        // The text field becomes the variable name and the radio choice sets the all-records flag;
        // in all-records mode both indexes are fixed message values rather than the combo
        // selections.
        m_loop.setDatasetVariableName(m_textFieldDataSetVariables.getText());
        m_loop.setLoopAllRecords(m_btnAllRecords.isSelected());
        if (m_btnAllRecords.isSelected())
        {
            m_loop.setLoopEndIndex(Messages.LoopDatasetPanel_30);
            m_loop.setLoopStartIndex(Messages.LoopDatasetPanel_31);
        }
        else
        {
            m_loop.setLoopAllRecords(false);
            // The combo selections are stored as shown, or null when a combo has no selection;
            // validateData rejects that case when it runs first.
            m_loop.setLoopEndIndex((String)m_comboEndRecord.getSelectedItem());
            m_loop.setLoopStartIndex((String)m_comboStartRecord.getSelectedItem());
        }
        m_loop.toScriptElement();   // make sure we keep the loop element in synch with our script Element
        // Runs after toScriptElement so the saved XML carries the values just set.
        m_metaScriptModel.getMetaControl().saveScriptXML();
    }

    /**
     * Appends to both combos without clearing them. Each gets one message item, then the numbers 2
     * through N-1, where N is the dataset's record count; for N = 5 both lists end with 2, 3, 4,
     * and for N of 2 or less only the message items are added.
     */
    private void setupComboBoxes(DatasetVariable var)
    {
        m_comboStartRecord.addItem(Messages.LoopDatasetPanel_3);
        m_comboEndRecord.addItem(Messages.LoopDatasetPanel_4);
        for (int i = 1; i < var.getNumberOfRecords() - 1; i++)
            m_comboStartRecord.addItem(Integer.toString(i+1));
        for (int i = 2; i < var.getNumberOfRecords(); i++)
            m_comboEndRecord.addItem(Integer.toString(i));
    }
}
