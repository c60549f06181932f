/*
 * Builds the property page for an execute-action script element: a read-only field naming the
 * chosen action, a button to pick another action, a panel with one input row per action parameter,
 * and radio buttons choosing what proof the action captures. The constructor lays out the fixed
 * part in jbInit, then initData reads the element's stored path, helper parameters and proof type,
 * merges them with the matching controller's declared parameters and builds the two lower panels.
 * Picking a new action through actionPerformed rebuilds the parameter panel from that controller.
 * validateData checks the inputs and stores the video frame rate that saveData later writes; both
 * read the proof flags that CaptureProofAction keeps in step with the radio buttons, and
 * m_components links the build, validate and save steps.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.device.helper.VideoHelper;
import com.mc.api.script.ScriptParameter;
import com.mc.api.script.result.ScriptResultCaptureDescriptor.ScriptResultCaptureType;
import com.mc.classic.script.panel.commands.element.ExecuteAction;
import com.mc.classic.script.panel.commands.element.HelperScriptParam;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.controllers.JavaActionController;
import com.mc.scripting.ui.automation.utils.AutomationSelectorUtils;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * This class is responsible for showing the property page for the execute
 * action operation
 */
public class ExecuteActionPanel extends JPanel implements IPropertyPage, ActionListener {

    protected ExecuteAction m_executeAction = null;

    protected MetaScriptModel m_metaScriptModel;

    protected DataAccess m_dataAccess = null;

    /**
     * Shows only the action's short name; it is non-editable and changes only through initData or
     * a selection in actionPerformed.
     */
    protected JTextField m_executeActionPath = new JTextField();

    protected JButton m_selectActionButton = new JButton(Messages.EXECUTE_ACTION_PANEL_MSG1_0);

    /**
     * Set only when the user picks an action in actionPerformed; while it stays null, saveData
     * leaves the element's stored path unchanged.
     */
    protected ScriptingController m_controller;

    protected Box verticalBox  = Box.createVerticalBox();

    /**
     * Maps each displayed parameter to its widgets in a fixed layout: for a boolean-style
     * parameter the list is [true button, false button, hidden variable button, variable field],
     * for a text or integer parameter it is just [text field]. validateData, saveData and initData
     * read the widgets by these indexes, so the order set in createParametersPanel must stay as it
     * is. Insertion order is kept, so saving writes parameters in display order.
     */
    protected LinkedHashMap<ScriptParameter, ArrayList<JComponent>>  m_components = new LinkedHashMap();

    protected LinkedHashMap<JComponent, Boolean>  m_VariablesUsed = new LinkedHashMap();

    /**
     * Current parameter pane inside verticalBox; actionPerformed removes and replaces it when
     * another action is chosen.
     */
    protected JScrollPane  m_parameterPanel;

    /**
     * Built once by createScriptResultCapturePanel; actionPerformed removes and re-adds it so it
     * stays below the parameter pane.
     */
    protected JScrollPane  m_scriptResultCapturePanel;


    /**
     * One flag per proof option, written only by CaptureProofAction when a proof radio button
     * fires; validateData and saveData decide what to check and store from these flags, not from
     * the buttons.
     */
    private boolean m_lastImageProof,m_scrollingImageProof,m_lastAndFirstImageProof,m_imageAtRegularIntervalProof, m_videoProof,
    m_noProof, m_proofText, m_proofkeyValue;

    private JRadioButton m_lastImageBtn, m_scrollingImageBtn, m_lastAndFirstImageProofBtn;

    private JTextField m_imageIntervals;

    private JRadioButton m_imageAtRegularIntervalBtn, m_videoProofBtn, m_noProofBtn, m_audioProofBtn;

    private boolean m_audioProof;

    /**
     * A single listener instance is shared by every proof radio button, so each click recomputes
     * all proof flags together.
     */
    private ActionListener m_captureProofListener = new CaptureProofAction();

    private JTextField m_videoFrameRateField;

    /**
     * Overwritten by validateData with the checked value from the frame rate field, then written
     * to the element by saveData for video proof.
     */
    int m_videoFrameRate = 1;

    /**
     * Read by saveData as the frame rate for audio proof; nothing in this class assigns it after
     * the initial 1.
     */
    int m_audioFrameRate = 1;

    private boolean m_isReadOnly;

    private JComboBox m_comboVideoformatOptions = new JComboBox();

    private JCheckBox m_includeAudio = new JCheckBox();// whether the audio track is included in the video proof

    /**
     * This call initializes the object
     * 
     * @param executeAction
     *            the execute action element
     */
    public ExecuteActionPanel(ExecuteAction executeAction) {
        // Keeps the element, its script model and data access, then builds the layout and loads
        // the stored data in that order, since initData appends its panels after the rows jbInit
        // placed in verticalBox. Any exception during setup is logged rather than thrown, which
        // leaves a partly built page and also skips the read-only switch for display-only models.
        super();
        m_executeAction = executeAction;
        m_metaScriptModel = m_executeAction.getMetaScriptModel();
        m_dataAccess = m_executeAction.getScriptElement().getDataAccess();
        try {

            jbInit();
            initData();
            if (m_executeAction.getMetaScriptModel() != null && m_executeAction.getMetaScriptModel().isDisplayOnly()) {
                setReadOnly(true);
            }
        } catch (Exception ex) {
            Log.error("ExecuteActionPanel, Error", ex);
        }
    }

    /**
     * Handles the select-action button. The action owning the current script is excluded from the
     * choice: when the current controller is an ActionScriptController its parent is excluded,
     * otherwise the controller itself. A cancelled prompt changes nothing; for a picked controller
     * that is neither interpreted nor Java, the name and m_controller are still updated but the
     * panels are not rebuilt.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        ScriptingController<?> currentController = m_metaScriptModel.getScriptingController();
        ScriptingController<?> exclude;
        if (currentController instanceof ActionScriptController) {
            exclude = ((ActionScriptController) currentController).getParent();
        }
        else {
            exclude = currentController;
        }

        ScriptingController selectedController = AutomationSelectorUtils.promptActionController(m_metaScriptModel
                .getProjectController(), exclude);

        if (selectedController != null) {
            // Update the input field
            m_executeActionPath.setText(selectedController.getName());
            m_controller = selectedController;

            Collection<ScriptParameter<?>> scriptParams = null;
            if (m_controller instanceof InterpretedActionController) {
                InterpretedActionController controller = (InterpretedActionController) m_controller;
                scriptParams = controller.getParameters();
            }
            else if (m_controller instanceof JavaActionController) {
                JavaActionController controller = (JavaActionController) m_controller;
                scriptParams = controller.getParameters();
            }
            // The proof pane is removed and appended again after the new parameter pane so
            // verticalBox keeps parameters first and proof second.
            if (scriptParams != null) {
                if (m_parameterPanel != null) {
                    verticalBox.remove(m_parameterPanel);
                }
                if (m_scriptResultCapturePanel != null) {
                    verticalBox.remove(m_scriptResultCapturePanel);
                }
                // createParametersPanel clears m_components, so the widgets of the previous
                // action's parameters no longer take part in validation or saving.
                m_parameterPanel = createParametersPanel(scriptParams);
                verticalBox.add(m_parameterPanel);
                verticalBox.add(Box.createVerticalStrut(5));
                verticalBox.add(m_scriptResultCapturePanel);
                validate();
            }
        }

    }


    /**
     * Builds the proof choice panel; it is called from initData. All proof radio buttons share one
     * ButtonGroup and one CaptureProofAction listener, so selecting one clears the others and
     * recomputes every proof flag. The interval field defaults to 5 seconds; the frame rate stays
     * at 25 and the format at MPEG because the field is made non-editable and the combo disabled
     * here.
     */
    protected void createScriptResultCapturePanel() {

        // Lists every VideoHelper.VideoType by its enum name; the later selection of MPEG uses
        // toString, which matches these entries while that enum keeps the default toString.
        VideoHelper.VideoType[] allTypes = VideoHelper.VideoType.values();

        for (int i = 0; i < allTypes.length; i++) {
            m_comboVideoformatOptions.addItem(allTypes[i].name());
        }
        int chkBtnGap = 1;

        JPanel scriptResultCapturePanel = new JPanel();
        scriptResultCapturePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // With chkBtnGap of 1 the row constraints come out as "[][][]1px[]1px[]", putting a
        // 1-pixel gap before the fourth and fifth rows.
        scriptResultCapturePanel.setLayout(new MigLayout("", "align left", "[][][]" + chkBtnGap + "px[]" + chkBtnGap + "px[]"));
        ButtonGroup buttonGroup = new ButtonGroup();

        m_noProofBtn = new JRadioButton(Messages.EXECUTE_ACTION_PANEL_MSG1_4);        
        m_noProofBtn.addActionListener(m_captureProofListener);
        scriptResultCapturePanel.add(m_noProofBtn, "gaptop " + chkBtnGap + ",wrap");


        m_lastImageBtn = new JRadioButton(Messages.EXECUTE_ACTION_PANEL_MSG1_6);

        m_lastImageBtn.addActionListener(m_captureProofListener);
        scriptResultCapturePanel.add(m_lastImageBtn, "gaptop " + chkBtnGap + ",wrap");

        m_lastAndFirstImageProofBtn = new JRadioButton(Messages.EXECUTE_ACTION_PANEL_MSG1_8);

        m_lastAndFirstImageProofBtn.addActionListener(m_captureProofListener);
        scriptResultCapturePanel.add(m_lastAndFirstImageProofBtn, "gaptop " + chkBtnGap + ",wrap");

        // The label and field sit 30 pixels in, on the row under their radio button;
        // CaptureProofAction enables the field only while that button is selected.
        JLabel intervalLabel = new JLabel("Interval in seconds:", JLabel.LEFT);
        m_imageIntervals = new JTextField(12);

        m_imageIntervals.setText(Integer.toString(5, 10));

        m_imageAtRegularIntervalBtn = new JRadioButton("Images at regular interval");
        m_imageAtRegularIntervalBtn.addActionListener(m_captureProofListener);
        scriptResultCapturePanel.add(m_imageAtRegularIntervalBtn, "gaptop " + chkBtnGap + ", wrap");
        scriptResultCapturePanel.add(intervalLabel, "gaptop " + chkBtnGap + ", gapleft 30");
        scriptResultCapturePanel.add(m_imageIntervals, "align left, gaptop " + chkBtnGap + ", wrap");


        JLabel videoFrameRateLabel = new JLabel("Frame Rate (FPS):", JLabel.LEFT);
        m_videoFrameRateField = new JTextField(12);

        m_videoFrameRateField.setText("25");
        m_videoFrameRateField.setEditable(false);

        
        m_videoProofBtn = new JRadioButton(Messages.EXECUTE_ACTION_PANEL_MSG1_13);

        m_videoProofBtn.addActionListener(m_captureProofListener);
        scriptResultCapturePanel.add(m_videoProofBtn, "gaptop " + chkBtnGap + ", wrap");
        scriptResultCapturePanel.add(videoFrameRateLabel, "gapleft 30");
        scriptResultCapturePanel.add(m_videoFrameRateField, "align left, wrap");

        scriptResultCapturePanel.add(new JLabel("Supported Video Formats"), "gapleft 30");
        
        m_comboVideoformatOptions.setSelectedItem(VideoHelper.VideoType.MPEG.toString());
        m_comboVideoformatOptions.setEnabled(false);
        
        scriptResultCapturePanel.add(m_comboVideoformatOptions, "align left, wrap");
        
        scriptResultCapturePanel.add(new JLabel("Include Audio:"), "gapleft 30");
        scriptResultCapturePanel.add(m_includeAudio, "align left, wrap");


        m_audioProofBtn = new JRadioButton(Messages.EXECUTE_ACTION_PANEL_MSG1_19);

        m_audioProofBtn.addActionListener(m_captureProofListener);
        m_scrollingImageBtn = new JRadioButton("Scrolling Image");
        m_scrollingImageBtn.addActionListener(m_captureProofListener);
        scriptResultCapturePanel.add(m_scrollingImageBtn, "gaptop " + chkBtnGap + ",wrap");

        // m_audioProofBtn is grouped here but not added to the panel; initData can still select
        // and click it for a stored AUDIO proof type.
        buttonGroup.add(m_lastImageBtn);
        buttonGroup.add(m_lastAndFirstImageProofBtn);
        buttonGroup.add(m_imageAtRegularIntervalBtn);
        buttonGroup.add(m_scrollingImageBtn);
        buttonGroup.add(m_videoProofBtn);
        buttonGroup.add(m_noProofBtn);
        buttonGroup.add(m_audioProofBtn);

        scriptResultCapturePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray),
                "Make action capture following proof...", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        m_scriptResultCapturePanel = new JScrollPane(scriptResultCapturePanel);
        // The width follows the panel's width at the moment of the call, minus 20; the height is
        // fixed at 280.
        m_scriptResultCapturePanel.setPreferredSize(new Dimension(getWidth() - 20, 280));
        m_scriptResultCapturePanel.setBorder(null);
    }

    /**
     * Builds the scrollable grid of parameter rows and records each row's widgets in m_components,
     * which it clears first. Types that can hold an Integer or a String value get a text field;
     * every other type gets a true/false radio pair plus a hidden third button that is selected
     * when a variable is used. Each row ends with a button opening the variable chooser, and the
     * result is also stored in m_parameterPanel.
     */
    protected JScrollPane createParametersPanel(Collection<ScriptParameter<?>> scriptParams) {

        m_components.clear();

        JPanel panel = new JPanel();
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setLayout(new MigLayout("", "[50][110:130:150][90:90:90][30]", ""));

        for (ScriptParameter parameter : scriptParams) {
            String labeltext = parameter.getName();
            int length = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), labeltext);
            // Names wider than 70 pixels are wrapped: characters are copied while the part built
            // so far is under 70 pixels; once it reaches that width the next character and a
            // hyphen close the part and a new one starts. The parts are joined with "<p/>" inside
            // the HTML label, so a long name shows on several lines, each but the last ending in a
            // hyphen.
            if (length > 70) {
                StringBuffer sb = new StringBuffer();
                Vector<String> stringPart = new Vector<String>();
                for (int i = 0; i < labeltext.length(); i++) {
                    char c1 = labeltext.charAt(i);
                    int l = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), sb.toString());
                    // The width is measured before c1 is appended, so a part can run past 70
                    // pixels by one character and the hyphen; the last character always joins the
                    // current part, so the final part gets no hyphen.
                    if (l < 70 || i == (labeltext.length() - 1)) {
                        sb.append(c1);
                    }
                    else {
                        sb.append(c1);
                        sb.append("-");
                        stringPart.add(sb.toString());
                        sb = new StringBuffer();
                    }
                }
                stringPart.add(sb.toString());

                sb = new StringBuffer();
                for (int i = 0; i < stringPart.size(); i++) {
                    String s1 = stringPart.elementAt(i);
                    sb.append(s1);
                    if (i != (stringPart.size() - 1)) {
                        sb.append("<p/>");
                    }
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
            // isAssignableFrom is tested from the parameter's type, so Integer, String and their
            // supertypes such as Number or Object count as text rows; Boolean falls into this
            // branch.
            if (!parameter.getType().isAssignableFrom(Integer.class) && !parameter.getType().isAssignableFrom(String.class)) {
                final JRadioButton btn1 = new JRadioButton(Messages.EXECUTE_ACTION_PANEL_MSG1_32);
                final JRadioButton btn2 = new JRadioButton(Messages.EXECUTE_ACTION_PANEL_MSG1_33);
                // btn3 is never added to a panel; selecting it through the ButtonGroup clears both
                // visible buttons when a variable is chosen, and it sits at index 2 of the widget
                // list.
                final JRadioButton btn3 = new JRadioButton(Messages.EXECUTE_ACTION_PANEL_MSG1_33);
                final JTextField field = new JTextField(32);
                field.setEditable(false);
                // Clicking true or false makes the variable field non-editable again, which
                // saveData reads as using the button value instead of the variable.
                btn1.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {

                        field.setEditable(false);
                    }
                });
                btn2.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent event) {

                        field.setEditable(false);
                    }
                });

                ArrayList<JComponent> cmps = new ArrayList();
                cmps.add(btn1);
                cmps.add(btn2);
                cmps.add(btn3);
                cmps.add(field);
                m_components.put(parameter, cmps);

                ButtonGroup grp = new ButtonGroup();
                grp.add(btn1);
                grp.add(btn2);
                grp.add(btn3);

                JPanel panel1 = new JPanel();
                // The false button is placed before the true button.
                panel1.add(btn2);
                panel1.add(btn1);
                panel1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

                panel.add(panel1, "align left");
                panel.add(field, "growx, align left");

                JButton variableBtn = new JButton();
                variableBtn.addActionListener(new VariableButtonAction(field, btn3));
                variableBtn.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
                variableBtn.setToolTipText(Messages.EXECUTE_ACTION_PANEL_MSG1_2);
                panel.add(variableBtn, "wrap," + gapTop);
                // Boolean.valueOf is true only for "true" in any letter case; any other value,
                // including null, starts the row on the false button.
                Boolean b1 = Boolean.valueOf(parameter.getValueAsString());
                if (b1) {
                    btn1.setSelected(true);
                }
                else {
                    btn2.setSelected(true);
                }
            }
            else {
                JTextField field = new JTextField(32);
                field.setText(parameter.getValueAsString());
                ArrayList<JComponent> cmps = new ArrayList<JComponent>();
                cmps.add(field);
                m_components.put(parameter, cmps);
                // Spans the two middle columns that a boolean row fills with its button panel and
                // variable field.
                panel.add(field, "span 2," + gapTop);
                JButton variableBtn = new JButton();
                variableBtn.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
                variableBtn.setToolTipText(Messages.EXECUTE_ACTION_PANEL_MSG1_2);
                variableBtn.addActionListener(new VariableButtonAction(field, parameter.getType()));
                panel.add(variableBtn, "wrap," + gapTop);
            }

        }

        if (scriptParams != null && scriptParams.size() > 0) {
            panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), Messages.EXECUTE_ACTION_PANEL_MSG1_39,
                    TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        }

        // Height grows 40 pixels per row plus one spare row: 2 parameters give 120, none give 40;
        // above 4 rows it is capped at 160 and the pane scrolls.
        int nRows = scriptParams.size();
        m_parameterPanel = new JScrollPane(panel);
        if (nRows > 4) {
            m_parameterPanel.setPreferredSize(new Dimension(getWidth() - 20, 160));
        }
        else {
            m_parameterPanel.setPreferredSize(new Dimension(getWidth() - 20, (nRows + 1) * 40));
        }
        m_parameterPanel.setBorder(null);

        return m_parameterPanel;
    }

    /**
     * This method lays out the components of the execute action page
     * 
     * @throws Exception
     */
    protected void jbInit() throws Exception {
        // Layout the panels

        verticalBox.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Create action path panel
        Box horizBox = Box.createHorizontalBox();
        // Places the action name row with 15-pixel gaps and the select button shifted right by 150
        // pixels; verticalBox goes to the top of a BorderLayout so initData and actionPerformed
        // can append panels below these rows.
        horizBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        JLabel label = new JLabel(Messages.EXECUTE_ACTION_PANEL_MSG1_40, JLabel.LEFT);
        horizBox.add(Box.createHorizontalStrut(15));
        horizBox.add(label);
        horizBox.add(Box.createHorizontalStrut(15));
        horizBox.add(m_executeActionPath);

        // Apply layout constraints
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        label.setAlignmentY(Component.CENTER_ALIGNMENT);
        m_executeActionPath.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_executeActionPath.setAlignmentY(Component.CENTER_ALIGNMENT);
        m_executeActionPath.setPreferredSize(new Dimension(150, 25));
        m_executeActionPath.setMaximumSize(new Dimension(175, 25));
        m_executeActionPath.setEditable(false);

        // Add to vertical box
        verticalBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        verticalBox.add(Box.createVerticalStrut(20));
        verticalBox.add(horizBox);
        verticalBox.add(Box.createVerticalStrut(10));

        Box horizBox1 = Box.createHorizontalBox();
        horizBox1.setAlignmentX(Component.LEFT_ALIGNMENT);
        horizBox1.add(Box.createHorizontalStrut(150));
        m_selectActionButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        horizBox1.add(m_selectActionButton);
        verticalBox.add(horizBox1);

        verticalBox.add(Box.createVerticalStrut(5));

        setLayout(new BorderLayout());
        add(verticalBox, BorderLayout.NORTH);

        // Registering the panel itself routes the select button to actionPerformed; no other
        // source is registered with this listener.
        m_selectActionButton.addActionListener(this);
    }

    public void cleanup() {

    }

    /**
     * Returns the element's slot index, or -1 when no element is held.
     */
    private int getSlotIndex() {
        if (m_executeAction != null) {
            return m_executeAction.getSlotIndex();
        }
        return -1;
    }

    /**
     * Casts the peer to PropertyInternalFrame2, so any other peer type throws ClassCastException;
     * the dialog height is fixed at 500.
     */
    public void setPropertyPeer(IPropertyPeer peer) {
        ((PropertyInternalFrame2) peer).setDialogHeight(500);
    }

    public JPanel getJPanel() {

        return this;
    }

    @Override
    public String getTabName() {

        return Messages.MSG_COMPONENT_EXECUTE_ACTION;
    }

    public URL getIconPath() {

        return UIDefines.IMG_SEND_KEYS16;
    }

    /**
     * This method validates the data of the dialog box
     * 
     * @param mainFrame
     *            Is the main frame of the gui
     * @return True if the data is valid
     */
    public boolean validateData(MainFrame mainFrame) {

        // The first three messages serve the video frame rate check and the last three the image
        // interval check, passed in the order checkAudioVideoProof expects: blank, invalid, too
        // high. MessageFormat fills {0} with the proof name and {1} with the limit.
        String msg = "Error, You have selected to capture {0} proof but left the frame rate field blank.";
        String msg1 = "Error, You have selected to capture {0} proof but the value entered for frame rate field is invalid.";
        String msg11 = "Error, You have selected to capture {0} proof but the value entered for frame rate field too high. It should be less than {1}.";

        String msg2 = "Error, You have selected to capture {0} but left the image interval field blank";
        String msg3 = "Error, You have selected to capture {0} but the value entered for image interval field is invalid";
        String msg4 = "Error, You have selected to capture {0} proof but the value entered for frame rate field too high. It should be less than {1}.";

        // Only text and integer rows are checked here. Blank text is rejected for both; non-blank
        // text in the %name% form is accepted as is, and other text for an integer-capable type
        // must parse in base 10. The text is not trimmed, so " 5" is rejected as an integer.
        for (ScriptParameter param : m_components.keySet()) {
            ArrayList<JComponent> cmps = m_components.get(param);

            if (param.getType().isAssignableFrom(Integer.class) || param.getType().isAssignableFrom(String.class)) {
                JTextField field = (JTextField) cmps.get(0);
                if (field.getText() != null && field.getText().trim().length() != 0) {
                    // If the field value is not a variable check for possible exception.
                    if (!checkForVariable(field.getText())) {
                        if (param.getType().isAssignableFrom(Integer.class)) {
                            try {
                                Integer.parseInt(field.getText(), 10);
                            } catch (Exception e) {
                                JOptionPane.showMessageDialog(this, Messages.EXECUTE_ACTION_PANEL_MSG1_43 + param.getName()
                                        + Messages.EXECUTE_ACTION_PANEL_MSG1_45, Messages.EXECUTE_ACTION_PANEL_MSG1_46,
                                        JOptionPane.WARNING_MESSAGE);
                                return false;
                            }
                        }
                    }
                }
                else {
                    JOptionPane.showMessageDialog(this, Messages.EXECUTE_ACTION_PANEL_MSG1_41 + param.getName() + "'.",
                            Messages.EXECUTE_ACTION_PANEL_MSG1_43, JOptionPane.WARNING_MESSAGE);
                    field.requestFocus();
                    return false;
                }
            }
        }

        if (m_imageAtRegularIntervalProof) {
            // maxVal -1 turns off the upper limit, so any positive interval passes; the returned
            // value is only tested, because saveData parses the field again.
            int imageInterval = checkAudioVideoProof(m_imageIntervals, Messages.EXECUTE_ACTION_PANEL_MSG1_47, msg2, msg3, msg4, -1);
            if (imageInterval < 0) {
                return false;
            }
        }

        if (m_videoProof) {
            // The limit is 25 frames per second; the checked value is kept in m_videoFrameRate for
            // saveData.
            m_videoFrameRate = checkAudioVideoProof(m_videoFrameRateField, Messages.EXECUTE_ACTION_PANEL_MSG1_13, msg, msg1, msg11,
                    25);
            if (m_videoFrameRate == -1) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Returns the trimmed field text as a positive int, or -1 after showing a warning and focusing
     * the field. Checks run in order: blank, not an integer, zero or negative, above maxVal unless
     * maxVal is -1. With maxVal 25, " 12 " gives 12, "0" and "abc" show the invalid message, and
     * "30" shows the too-high message with 25 filled in, both returning -1.
     */
    protected int checkAudioVideoProof(JTextField frameRateField, String proofSelected, String msg, String msg1, String msg2, int maxVal) {
        int frameRate = -1;
        if (frameRateField.getText() != null && frameRateField.getText().trim().length() != 0) {
            try {
                frameRate = Integer.parseInt(frameRateField.getText().trim());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, MessageFormat.format(msg1, proofSelected), Messages.EXECUTE_ACTION_PANEL_MSG1_49,
                        JOptionPane.WARNING_MESSAGE);
                frameRateField.selectAll();
                frameRateField.requestFocus();
                return -1;
            }

            if (frameRate <= 0) {
                JOptionPane.showMessageDialog(this, MessageFormat.format(msg1, proofSelected), Messages.EXECUTE_ACTION_PANEL_MSG1_49,
                        JOptionPane.WARNING_MESSAGE);
                frameRateField.selectAll();
                frameRateField.requestFocus();
                return -1;
            }

            if (frameRate > maxVal && maxVal != -1) {
                JOptionPane.showMessageDialog(this, MessageFormat.format(msg2, proofSelected, maxVal), Messages.EXECUTE_ACTION_PANEL_MSG1_49,
                        JOptionPane.WARNING_MESSAGE);
                frameRateField.selectAll();
                frameRateField.requestFocus();
                return -1;
            }
        }
        else {
            JOptionPane.showMessageDialog(this, MessageFormat.format(msg, proofSelected), Messages.EXECUTE_ACTION_PANEL_MSG1_49,
                    JOptionPane.WARNING_MESSAGE);
            frameRateField.requestFocus();
            return -1;
        }
        return frameRate;
    }

    /**
     * A value counts as a variable reference when it starts and ends with "%": "%count%" does,
     * "count%" does not, and a lone "%" also does since both tests see the same character.
     */
    public static boolean checkForVariable(String val) {
        if (val != null && val.startsWith("%") && val.endsWith("%")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first stored helper parameter whose name equals the given one exactly, or null
     * when the name is null, the element has none, or nothing matches.
     */
    private HelperScriptParam findHelperScriptParam(String name) {
        HelperScriptParam[] helperParams = m_executeAction.getHelperScriptParam();
        if (helperParams != null && name != null) {
            for (HelperScriptParam helperParam : helperParams) {
                if (name.equals(helperParam.getName())) {
                    return helperParam;
                }
            }
        }
        return null;
    }

    /**
     * This method initializes the data for the dialog box
     */
    public void initData() {
		
        // Shows the last dot-separated segment of the stored path, so "a.b.Login" shows "Login",
        // then looks for the action controller whose script class, with file separators turned
        // into dots, equals the path ignoring case. The match is used only to read parameters;
        // m_controller stays null, so saving without a new pick keeps the stored path.
        String path = m_executeAction.getPath();
        ScriptingController<?> actionController = null;
        if (path != null && path.trim().length() > 0) {
            String paths[] = path.split("\\.");
            if (paths != null && paths.length >= 1) {
                m_executeActionPath.setText(paths[paths.length - 1]);
            }
            if (m_metaScriptModel.getProjectController() != null) {
                Collection<ScriptingController<?>> controllers = m_metaScriptModel.getProjectController().retrieveControllers(true,
                        null);
                if (controllers != null) {
                    for (ScriptingController<?> controller : controllers) {
                        String classpath = null;
                        if (controller instanceof JavaActionController) {
                            classpath = ((JavaActionController) controller).getScriptClass();
                        }
                        else if (controller instanceof InterpretedActionController) {
                            classpath = ((InterpretedActionController) controller)
                                    .getScriptClass();
                        }
                        if (classpath != null) {
                            String newPath = classpath.replace(File.separatorChar, '.');
                            if (newPath != null && path != null && path.equalsIgnoreCase(newPath)) {
                                actionController = controller;
                                break;
                            }
                        }
                    }

                }
            }
        }

        // For each parameter the matched controller declares, the stored helper parameter of that
        // name is reused or a new one is grown; its type flags are set from the declared type, and
        // an empty stored value is filled with the declared default while a present value is kept.
        HelperScriptParam[] scriptParams = m_executeAction.getHelperScriptParam();
        Collection<ScriptParameter<?>> paramList = null;
        if (actionController != null) {
            if (actionController instanceof InterpretedActionController) {
                paramList = ((InterpretedActionController) actionController).getParameters();
            }
            else if (actionController instanceof JavaActionController) {
                paramList = ((JavaActionController) actionController).getParameters();
            }

            if (paramList != null) {
                for (ScriptParameter<?> scriptParam : paramList) {
                    HelperScriptParam helperParam1 = null;
                    for (HelperScriptParam helperParam : scriptParams) {
                        if (helperParam.getName().equals(scriptParam.getName())) {
                            helperParam1 = helperParam;
                            break;
                        }
                    }
                    if (helperParam1 == null) {
                        // If the helper param is not found
                        helperParam1 = m_executeAction.growHelperScriptParam();
                    }
                    helperParam1.setName(scriptParam.getName());
                    if (scriptParam.getType().isAssignableFrom(Boolean.class)) {
                        helperParam1.setIsBoolean(true);
                    }
                    if (scriptParam.getType().isAssignableFrom(String.class)) {
                        helperParam1.setIsText(true);
                    }
                    // The tests run from the declared type, so a declared type such as Object sets
                    // the boolean, text and numeric flags together.
                    if (scriptParam.getType().isAssignableFrom(Number.class)
                            || scriptParam.getType().isAssignableFrom(Integer.class)) {
                        helperParam1.setIsNumeric(true);
                    }
                    if (helperParam1.getValue() == null || helperParam1.getValue().length() == 0) {
                        helperParam1.setValue(scriptParam.getValueAsString());
                    }
                }
            }
        }

        // Build the parameter list shown in the panel

        Collection<ScriptParameter<?>> scriptParamList = new ArrayList<ScriptParameter<?>>();

        // Only helper parameters whose names the controller declares are shown; with no matched
        // controller paramList is null and the panel gets no rows. saveData later writes back only
        // what is in m_components.
        for (HelperScriptParam scriptParam : m_executeAction.getHelperScriptParam()) {
            boolean foundParam = false;
            if (paramList != null) {
                for (ScriptParameter<?> scriptParamModel : paramList) {
                    if (scriptParamModel.getName().equals(scriptParam.getName())) {
                        foundParam = true;
                    }
                }
            }
            if (foundParam) {
                // The three flag tests are independent, so a helper parameter with several flags
                // adds one entry per flag. A variable value becomes 0 only for the Integer model;
                // the variable text returns through the restore loop below.
                if (scriptParam.getIsNumeric()) {
                    String val = scriptParam.getValue();
                    if (checkForVariable(val)) {
                        val = "0";
                    }
                    // An empty or non-numeric stored value also gives the displayed model 0. The
                    // stored text itself is restored into the field further down.
                    Integer intVal;
                    try {
                        intVal = new Integer(val);
                    } catch (NumberFormatException e) {
                        intVal = 0;
                    }
                    ScriptParameter<Integer> scriptParameter = ScriptParameter.create(scriptParam.getName(), intVal);
                    scriptParamList.add(scriptParameter);
                }
                if (scriptParam.getIsBoolean()) {
                    String val = scriptParam.getValue();
                    // A variable on a boolean becomes true only for the model; the restore loop
                    // below puts the variable into the field and selects the hidden button.
                    if (checkForVariable(val)) {
                        val = "true";
                    }
                    ScriptParameter<Boolean> scriptParameter = ScriptParameter.create(scriptParam.getName(), Boolean.parseBoolean(val));
                    scriptParamList.add(scriptParameter);
                }
                if (scriptParam.getIsText()) {
                    ScriptParameter<String> scriptParameter = ScriptParameter.create(scriptParam.getName(), scriptParam.getValue());
                    scriptParamList.add(scriptParameter);
                }

            }
        }
        // This rebuild clears and refills m_components; the loop below then overwrites the default
        // widget states with the stored values.
        m_parameterPanel = createParametersPanel(scriptParamList);
        int p = 0;
        // Components are matched to helper params by name.
        for (ScriptParameter param : m_components.keySet()) {
            // Components without a helper param of the same name are left with their defaults.
            HelperScriptParam helperParam = findHelperScriptParam(param.getName());
            if (helperParam != null) {
            ArrayList<JComponent> cmps = m_components.get(param);
            // Text rows get the stored text back unchanged, so a variable or non-numeric integer
            // value appears as saved even though its model holds 0.
            if (cmps.get(0) instanceof JTextField) {
                JTextField field = (JTextField) cmps.get(0);
                field.setText(helperParam.getValue());
            }
            // For boolean rows index 0 is the true button, 1 the false button, 2 the hidden
            // variable button and 3 the field, matching the order createParametersPanel stores.
            if (cmps.get(0) instanceof JRadioButton) {
                JRadioButton truebtn = (JRadioButton) cmps.get(0);
                JRadioButton falsebtn = (JRadioButton) cmps.get(1);
                JRadioButton dummybtn = (JRadioButton) cmps.get(2);
                if (checkForVariable(helperParam.getValue())) {
                    JTextField field = (JTextField) cmps.get(3);
                    field.setText(helperParam.getValue());
                    field.setEditable(true);
                    dummybtn.setSelected(true);
                }
                else {
                    // parseBoolean gives false for null or any text other than "true" in any
                    // letter case, so such a value selects the false button.
                    try {
                        Boolean b = Boolean.parseBoolean(helperParam.getValue());
                        truebtn.setSelected(b);
                        falsebtn.setSelected(!b);
                    } catch (Exception e) {
                    }
                }

            }
            p++;
            }
        }

        // The proof panel is created after the parameter panel and must exist before the stored
        // proof type is applied to its buttons.
        createScriptResultCapturePanel();
        String proofType = m_executeAction.getProofType();
        ScriptResultCaptureType captureType = ScriptResultCaptureType.NONE;

        // Names of three characters or fewer, including empty, fall back to NONE; a longer name
        // that is not a ScriptResultCaptureType constant makes valueOf throw, which the
        // constructor logs, and the rest of initData is not run.
        if (proofType != null && proofType.length() > 3) {
            captureType = ScriptResultCaptureType.valueOf(proofType);
        }

        // Each branch selects the button and then clicks it, since doClick fires
        // CaptureProofAction, which sets the proof flag that validateData and saveData read;
        // setSelected alone fires no action event.
        if (captureType == ScriptResultCaptureType.NONE) {

            m_noProofBtn.setSelected(true);
            m_noProofBtn.doClick();
        }
        else if (captureType == ScriptResultCaptureType.FIRST_LAST_IMAGE) {

            m_lastAndFirstImageProofBtn.setSelected(true);
            m_lastAndFirstImageProofBtn.doClick();
        }
        else if (captureType == ScriptResultCaptureType.LAST_IMAGE) {
            m_lastImageBtn.setSelected(true);
            m_lastImageBtn.doClick();
        }
        else if (captureType == ScriptResultCaptureType.SCROLLING_IMAGE) {
            m_scrollingImageBtn.setSelected(true);
            m_scrollingImageBtn.doClick();
        }
        else if (captureType == ScriptResultCaptureType.INTERVAL_IMAGE) {
            m_imageAtRegularIntervalBtn.setSelected(true);
            try {
                // The stored interval replaces the default 5; if reading it throws, the default
                // stays.
                m_imageIntervals.setText(Integer.toString(m_executeAction.getImageInterval(), 10));
            } catch (Exception e) {
               
            }
            m_imageAtRegularIntervalBtn.doClick();
        }
        else if (captureType == ScriptResultCaptureType.VIDEO) {
            m_videoProofBtn.setSelected(true);
            
            try {	
				// Frame rate and format are reset to 25 and MPEG instead of being read from the
				// element; only the include-audio choice is restored.
				m_videoFrameRateField.setText("25");
				m_comboVideoformatOptions.setSelectedItem(VideoHelper.VideoType.MPEG.toString());
				m_includeAudio.setSelected(m_executeAction.getIncludeAudio());
			} catch (Exception e) {
				
			}
            m_videoProofBtn.doClick();
        }
        else if (captureType == ScriptResultCaptureType.AUDIO) {
            m_audioProofBtn.setSelected(true);
            m_audioProofBtn.doClick();
        }

        // Appended after the rows from jbInit, giving the order: name, select button, parameters,
        // proof.
        verticalBox.add(m_parameterPanel);
        verticalBox.add(Box.createVerticalStrut(5));
        verticalBox.add(m_scriptResultCapturePanel);
    }

    /**
     * This method saves the data into the element object
     */
    public void saveData() {

        // Rebuilds the helper parameters from the widgets in m_components, writes the chosen proof
        // settings and, if an action was picked in this session, the new script path, then pushes
        // everything into the script element and saves the script XML. It relies on validateData
        // having passed: the interval is parsed without a guard and the frame rate comes from
        // m_videoFrameRate.
        if (m_executeAction != null) {
        	
            // Helper params are rebuilt from scratch, in m_components order; initData matches
            // them to the components by name.
            m_executeAction.resetHelperScriptParam();
            for (ScriptParameter param : m_components.keySet()) {
                ArrayList<JComponent> cmps = m_components.get(param);
                HelperScriptParam helperScriptParam = m_executeAction.growHelperScriptParam();
                // The type tests are independent, matching how initData sets flags; a parameter of
                // type Boolean was given the four-widget list, so indexes 0, 2 and 3 exist for it.
                if (param.getType().isAssignableFrom(Boolean.class)) {
                    JRadioButton btn1 = (JRadioButton) cmps.get(0);
                    JRadioButton dummyButton = (JRadioButton) cmps.get(2);
                    JTextField field = (JTextField) cmps.get(3);

                    helperScriptParam.setIsBoolean(true);
                    helperScriptParam.setName(param.getName());
                    // The variable is stored only while the field is editable, which follows a
                    // choice in the variable chooser or a restored variable; clicking true or
                    // false turns editing off, and then btn1's state is stored as "true" or
                    // "false".
                    if (field.isEditable() && checkForVariable(field.getText())) {
                        helperScriptParam.setValue(field.getText());
                        dummyButton.setSelected(true);
                    }
                    else {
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
                    helperScriptParam.setValue(field.getText());
                }
            }

            // Tested in this order and only the first set flag is saved; if no flag is set, the
            // stored proof type is left as it was.
            if (m_noProof) {
                m_executeAction.setProofType(ScriptResultCaptureType.NONE.toString());
            }
            else if (m_lastImageProof) {
                m_executeAction.setProofType(ScriptResultCaptureType.LAST_IMAGE.toString());
            }
            else if (m_scrollingImageProof) {
                m_executeAction.setProofType(ScriptResultCaptureType.SCROLLING_IMAGE.toString());
            }
            else if (m_imageAtRegularIntervalProof) {
                m_executeAction.setProofType(ScriptResultCaptureType.INTERVAL_IMAGE.toString());
                // Throws NumberFormatException if the field does not hold a base-10 integer;
                // validateData checks this field beforehand.
                int imageInterval = Integer.parseInt(m_imageIntervals.getText(), 10);
                m_executeAction.setImageInterval(imageInterval);
            }
            else if (m_videoProof) {
                m_executeAction.setProofType(ScriptResultCaptureType.VIDEO.toString());
                // Video proof also stores an image interval of 20 along with the frame rate,
                // format name and include-audio choice.
                m_executeAction.setAudioVideoProofFrameRate(m_videoFrameRate);
                m_executeAction.setImageInterval(20);
                m_executeAction.setVideoFormat((String)m_comboVideoformatOptions.getSelectedItem());
                m_executeAction.setIncludeAudio(m_includeAudio.isSelected());
                
            }
            else if (m_audioProof) {
                m_executeAction.setProofType(ScriptResultCaptureType.AUDIO.toString());
                m_executeAction.setAudioVideoProofFrameRate(m_audioFrameRate);
                m_executeAction.setImageInterval(20);
            }
            else if (m_lastAndFirstImageProof) {
                m_executeAction.setProofType(ScriptResultCaptureType.FIRST_LAST_IMAGE.toString());
            }
        }
        // Only interpreted and Java action controllers carry a script class; any other picked
        // controller throws IllegalStateException naming the controller.
        if (m_executeAction != null && m_controller != null) {
            String classpath;
            if (m_controller instanceof JavaActionController) {
                classpath = ((JavaActionController) m_controller).getScriptClass();
            }
            else if (m_controller instanceof InterpretedActionController) {
                classpath = ((InterpretedActionController) m_controller).getScriptClass();
            }
            else {
                throw new IllegalStateException(Messages.EXECUTE_ACTION_PANEL_MSG1_58 + m_controller);
            }
            m_executeAction.setPath(classpath);
        }
        if (m_executeAction != null) {
            m_executeAction.toScriptElement();
        }
        // Saving the XML and cleaning up the model run even when no element is held.
        m_metaScriptModel.getMetaControl().saveScriptXML();
        m_metaScriptModel.cleanup();
    }


    /**
     * Tracks which proof capture option is selected and enables the related
     * fields.
     */
    class CaptureProofAction implements ActionListener {

        /**
         * Recomputes every flag from the clicked button on each event, so at most one flag is true
         * after a click; the no-proof flag is set whenever that button is the source, without
         * checking isSelected. Selecting video enables only the include-audio box, leaving the
         * frame rate field and format combo fixed, and any other choice disables all three. The
         * interval field is enabled only while interval proof is selected.
         */
        @Override
        public void actionPerformed(ActionEvent event) {

            JRadioButton radioBtn = (JRadioButton) event.getSource();
            if (radioBtn == m_lastImageBtn && radioBtn.isSelected()) {
                m_lastImageProof = true;
            }
            else {
                m_lastImageProof = false;
            }
            if (radioBtn == m_scrollingImageBtn && radioBtn.isSelected()) {
                m_scrollingImageProof = true;
            }
            else {
                m_scrollingImageProof = false;
            }
            if (radioBtn == m_lastAndFirstImageProofBtn && radioBtn.isSelected()) {
                m_lastAndFirstImageProof = true;
            }
            else {
                m_lastAndFirstImageProof = false;
            }
            if (radioBtn == m_imageAtRegularIntervalBtn && radioBtn.isSelected()) {
                m_imageAtRegularIntervalProof = true;
                m_imageIntervals.setEnabled(true);
            }
            else {
                m_imageAtRegularIntervalProof = false;
                m_imageIntervals.setEnabled(false);
            }
            if (radioBtn == m_videoProofBtn && radioBtn.isSelected()) {
                m_videoProof = true;
                m_includeAudio.setEnabled(true);
            }
            else {
                m_videoProof = false;
                m_videoFrameRateField.setEnabled(false);
                m_comboVideoformatOptions.setEnabled(false);
                m_includeAudio.setEnabled(false);
            }
            if (radioBtn == m_audioProofBtn && radioBtn.isSelected()) {
                m_audioProof = true;
            }
            else {
                m_audioProof = false;
            }
            if (radioBtn == m_noProofBtn) {
                m_noProof = true;
            }
            else {
                m_noProof = false;
            }
        }
    }


    /**
     * Opens the variable chooser for one parameter row and writes the chosen variable into that
     * row's field. The class constructor serves text and integer rows and passes the parameter
     * type to the dialog; the button constructor serves boolean rows, where Boolean is sent as the
     * type and the hidden button is selected after a choice.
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

        @Override
        public void actionPerformed(ActionEvent event) {

            String selectedVar = null;
            Class selectedVarClass = m_selectedVarClass;
            // A field already holding "%name%" preselects "name" in the dialog.
            if (checkForVariable(m_parameter.getText())) {
                selectedVar = getVariable(m_parameter.getText());

            }
            // For boolean rows m_selectedVarClass is null, so Boolean is substituted here.
            if (m_dummyBtn != null) {
                selectedVarClass = Boolean.class;

            }
            VariableDialog varDialog = new VariableDialog(m_metaScriptModel, selectedVar, selectedVarClass);

            varDialog.showDialog();
            // On confirm the field becomes editable, which saveData takes as the sign that a
            // boolean row holds a variable; the dialog's result is written as returned.
            if (!varDialog.isCancelPressed()) {
                m_parameter.setText(varDialog.getInsertVariable());
                m_parameter.setEditable(true);
                if (m_dummyBtn != null) {
                    m_dummyBtn.setSelected(true);
                }
            }
        }

        /**
         * Strips the first and last characters: "%count%" gives "count", "%%" gives an empty
         * string, and a lone "%" gives null since it is shorter than two characters.
         */
        private String getVariable(String val) {
            if (val != null && val.length() >= 2) {
                return val.substring(1, val.length() - 1);
            }
            return null;
        }
    }


    @Override
    public void setEnabled(boolean enabled) {

        // JPanel.setEnabled alone does not change child components, so the same flag is also
        // passed to ComponentUtils.setEnabled with this panel.
        super.setEnabled(enabled);
        ComponentUtils.setEnabled(this, enabled);
    }

    public boolean isReadOnly() {

        return m_isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {

        // Read-only disables the page through setEnabled; setReadOnly(false) enables it again the
        // same way.
        m_isReadOnly = readOnly;
        setEnabled(!m_isReadOnly);
    }
}
