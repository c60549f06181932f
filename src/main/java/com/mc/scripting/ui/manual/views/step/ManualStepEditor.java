/*
 * Swing form that edits one manual test step held in a ManualStepWrapper: name, instructions,
 * proof type, expected result, an optional-when constraint and, when enabled, a linked automation
 * action. Each field's listener forwards user edits to a handle method that writes into m_step and
 * reports the change through fireContentChanged. refreshFields copies the step back into every
 * field with m_isAdjusting set, so those programmatic updates do not echo back into the step. The
 * constructor builds and lays out the fields, then ends by calling refreshFields.
 */
package com.mc.scripting.ui.manual.views.step;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.common.views.components.ControllerSelector;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.studio.features.PanelFrame;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.components.text_inputs.LimitedTextField;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.NameValidationUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class ManualStepEditor extends EditorBase<ManualStepWrapper>
{
    private static final long serialVersionUID = 1L;

    /**
     * Character limit for the instructions and expected-result areas; initial text is cut to one
     * less, so a 2000-character stored value starts out as 1023 characters.
     */
    private final static int MAX_INSTRUCTIONS_SIZE = 1024;

    /**
     * Shared renderer that shows each proof type as a message label instead of its enum name; both
     * image sequence kinds get the multiple-pictures label, and any other value, including null,
     * gets the unknown label.
     */
    private final static ListCellRenderer s_proofTypeRenderer  = new DefaultListCellRenderer()
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            String name;
            if (value == ScriptResultProof.ProofType.IMAGE)
                name = Messages.MSG_COMPONENT_SINGLE_PICTURE;
            else if (value == ScriptResultProof.ProofType.IMAGE_SEQUENCE  ||
                     value == ScriptResultProof .ProofType.SCROLLING_IMAGE_SEQUENCE)
                name = Messages.MSG_COMPONENT_MULTIPLE_PICTURES;
            else if (value == ScriptResultProof.ProofType.VIDEO)
                name = Messages.MSG_COMPONENT_VIDEO_3;
            else if (value == ScriptResultProof.ProofType.NONE)
                name = Messages.MSG_COMPONENT_NONE_REQUIRED;
            else
                name = Messages.MSG_COMPONENT_UNKNOWN_8;

            return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
        }

    };

    private final ManualStepWrapper m_step;

    private final ProjectController m_project;
    private final JLabel m_captionLabel;
    private final JTextField m_nameFiled;
    private final JTextArea m_instructionsArea;
    private final JComboBox m_proofTypeBox;
    private final JTextField m_optionalText;
    private final JCheckBox m_optionalBox;
    private final JTextArea m_expectedText;
    private final ControllerSelector m_controllerSelector;
    private final JLabel m_errorLabel;

    /**
     * True while refreshFields pushes model values into the fields; every handle method checks it,
     * so listener callbacks caused by those updates are neither written back nor reported as
     * edits.
     */
    private boolean m_isAdjusting = false;

    public ManualStepEditor(final ManualStepWrapper step, final ProjectController project, ScriptingContext context)
    {
        // All three arguments are required, so a missing one fails at construction rather than
        // later inside a listener.
        if(step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }

        if(project == null)
        {
            throw new IllegalArgumentException("No project specified");
        }

        if(context == null)
        {
            throw new IllegalArgumentException("No context specified");
        }

        m_step = step;
        m_project = project;

        m_captionLabel = new JLabel("Reference to " + ' ' + step.getName());
        ComponentUtils.makeBig(m_captionLabel);
        ComponentUtils.makeBold(m_captionLabel);
        m_errorLabel = new JLabel();
        m_errorLabel.setVisible(false);

        final JLabel nameLabel = new JLabel(Messages.MSG_COMPONENT_NAME_13 + ':');
        // The field limit is 50 while the initial name is cut to 49, the same one-below-the-limit
        // pattern used for the text areas.
        m_nameFiled = new LimitedTextField(50);
        m_nameFiled.setText(StringUtil.truncate(step.getName(), 49));
        m_nameFiled.requestFocus();
        // The listener is attached after the initial text is set, so that setText does not reach
        // handleNameChanged; the instructions and expected areas keep the same order.
        m_nameFiled.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            public void documentChanged(DocumentEvent e)
            {
                handleNameChanged(m_nameFiled.getText());
            }
        });

        final JLabel instructionsLabel = new JLabel("Instructions:");
        m_instructionsArea = new LimitedTextArea(MAX_INSTRUCTIONS_SIZE);
        m_instructionsArea.setText(StringUtil.truncate(step.getInstructions(), MAX_INSTRUCTIONS_SIZE - 1));
        m_instructionsArea.setLineWrap(true);
        m_instructionsArea.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            public void documentChanged(DocumentEvent e)
            {
                handleInstructionsChanged(m_instructionsArea.getText());
            }
        });

        final JLabel proofTypeLabel = new JLabel("Proof type:");
        // The box offers only the four types from retrieveProofTypes, and its listener is added
        // after construction so the initial selection is not reported as an edit.
        m_proofTypeBox = new JComboBox(retrieveProofTypes());
        m_proofTypeBox.setRenderer(s_proofTypeRenderer);
        m_proofTypeBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleProofTypeChanged((ScriptResultProof.ProofType) m_proofTypeBox.getSelectedItem());
            }
        });

        final JLabel optionalLabel = new JLabel("Constraints:");
        m_optionalText = new JTextField();
        // The constraint text starts read-only and becomes editable only while the optional
        // checkbox is ticked.
        m_optionalText.setEditable(false);
        m_optionalText.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            public void documentChanged(DocumentEvent e)
            {
                handleOptionalTextChanged(m_optionalText.getText());
            }
        });

        m_optionalBox = new JCheckBox("This step is optional when:");
        m_optionalBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Records the new flag on the step first, then toggles whether the constraint text
                // can be typed into.
                final boolean isOptional = m_optionalBox.isSelected();
                handleIsOptionalChanged(isOptional);
                m_optionalText.setEditable(isOptional);
            }
        });

        final JPanel optinalPanel = new JPanel(new MigLayout("fill", "0[left]0", "0[]5[]0"));
        optinalPanel.add(m_optionalBox, "wrap");
        optinalPanel.add(m_optionalText, "gap 18, growx");

        final JLabel expectedLabel = new JLabel("Expected:");
        m_expectedText = new LimitedTextArea(MAX_INSTRUCTIONS_SIZE);
        m_expectedText.setText(StringUtil.truncate(step.getExpectedText(), MAX_INSTRUCTIONS_SIZE - 1));
        m_expectedText.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            public void documentChanged(DocumentEvent e)
            {
                handleExpectedTextChanged(m_expectedText.getText());
            }
        });

        final JLabel automationLabel = new JLabel("Automation:");
        // Only scripting controllers whose model is an ActionContainer can be linked as a step's
        // automation; every other controller is left out of the selector.
        final ControllerFilter controllerFilter = new ControllerFilter()
        {
            @Override
            public boolean include(Controller controller)
            {
                if(controller instanceof ScriptingController)
                {
                    final ContainerModel model = ((ScriptingController<?>) controller).getModel();
                    return model instanceof ActionContainer;
                }
                return false;
            }
        };
        m_controllerSelector = new ControllerSelector(controllerFilter, Messages.MSG_COMPONENT_SELECT_AN_ACTION, project, context);
        m_controllerSelector.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleAutomationChanged();
            }
        });

        final JScrollPane instructionsWrapper = new JScrollPane(m_instructionsArea);
        final JScrollPane expactedTextWrapper = new JScrollPane(m_expectedText);

        // Two columns, with labels right-aligned and inputs left-aligned; the push before the last
        // row keeps the rows at the top when the panel is taller than needed.
        setLayout(new MigLayout("fill", "0[right]5[left]0", "0[]11[]11[]11[]11[]11[]11push[]0"));
        add(m_captionLabel, "span 2, align left, hmin 20, wrap");
        add(m_errorLabel, "span 2, align left, gapleft 30, hmin 20, wrap");
        add(nameLabel, "");
        add(m_nameFiled, "growx, wrap");
        add(instructionsLabel, "");
        add(instructionsWrapper, "growx, hmin 200, hmax 320, wrap");
        add(proofTypeLabel, "");
        add(m_proofTypeBox, "growx, wrap");
        add(expectedLabel, "aligny top");
        add(expactedTextWrapper, "growx, hmin 200, hmax 320, wrap");
        add(optionalLabel, "aligny top");
        add(optinalPanel, "growx, wrap");
        // The automation row is laid out only when PanelFrame allows testcase automation, although
        // the selector is still built and refreshed either way.
        if (PanelFrame.showTestcaseAutomation())
        {
            add(automationLabel, "");
            add(m_controllerSelector, "growx, wrap");
        }

        // Loads the step into every field, replacing the caption and field texts set above.
        refreshFields();
    }

    public void refreshFields()
    {
        m_isAdjusting = true;
        m_captionLabel.setText(m_step.getName());
        m_nameFiled.setText(m_step.getName());
        m_instructionsArea.setText(m_step.getInstructions());
        m_proofTypeBox.setSelectedItem(m_step.getProofType());
        m_optionalBox.setSelected(m_step.isOptional());
        m_optionalText.setText(m_step.getOptionalText());
        m_optionalText.setEditable(m_step.isOptional());
        m_expectedText.setText(m_step.getExpectedText());
        // A script with no matching model only logs the error; the other fields are already
        // filled, and m_isAdjusting is still reset afterwards.
        try
        {
            m_controllerSelector.setSelected(ControllerRetrievalUtils.retrieveController(m_step.getScript(), m_project));
        }
        catch (ModelNotFoundException e)
        {
            Log.error("Unable to find model for " + m_step, e);
        }
        m_isAdjusting = false;
    }

    @Override
    public boolean requestFocusInWindow()
    {
        // Keeps the result of the base request but then moves focus to the name field, so the
        // editor opens ready for renaming.
        final boolean result = super.requestFocusInWindow();
        m_nameFiled.requestFocusInWindow();
        return result;
    }

    @Override
    public void setReadOnly(boolean readOnly)
    {
        super.setReadOnly(readOnly);
        // The constraint text stays editable only for an optional step in an editor that is not
        // read-only.
        m_optionalText.setEditable(m_step.isOptional() && !readOnly);
    }

    /**
     * Adds no entries, so this editor contributes nothing to the edit menu.
     */
    public void buildEditMenu(EditMenuModel editMenuModel)
    {
        //Do Nothing
    }

    /**
     * An invalid name is never written to the step: the error label shows the reason in red and
     * the step keeps its last valid name; a valid name is stored, hides the label and updates the
     * caption.
     */
    private void handleNameChanged(String name)
    {
        if(!m_isAdjusting)
        {
            final String validationError = validateName(name);
            if(validationError == null)
            {
                m_step.setName(name);
                fireContentChanged(m_step);
                m_errorLabel.setVisible(false);
                m_captionLabel.setText(name);
            }
            else
            {
                m_errorLabel.setText(validationError);
                m_errorLabel.setForeground(Color.RED);
                m_errorLabel.setVisible(true);
            }
        }
    }

    /**
     * Unlike the name, the instructions and the remaining fields below are stored without
     * validation on every change.
     */
    private void handleInstructionsChanged(String instructions)
    {
        if(!m_isAdjusting)
        {
            m_step.setInstructions(instructions);
            fireContentChanged(m_step);
        }
    }

    private void handleProofTypeChanged(ScriptResultProof.ProofType proofType)
    {
        if(!m_isAdjusting)
        {
            m_step.setProofType(proofType);
            fireContentChanged(m_step);
        }
    }

    private void handleIsOptionalChanged(boolean isOptional)
    {
        if(!m_isAdjusting)
        {
            m_step.setIsOptional(isOptional);
            fireContentChanged(m_step);
        }
    }

    private void handleOptionalTextChanged(String text)
    {
        if(!m_isAdjusting)
        {
            m_step.setOptionalText(text);
            fireContentChanged(m_step);
        }
    }

    private void handleExpectedTextChanged(String text)
    {
        if(!m_isAdjusting)
        {
            m_step.setExpectedText(text);
            fireContentChanged(m_step);
        }
    }

    private void handleAutomationChanged()
    {
        if(!m_isAdjusting)
        {
            // The selected controller's model becomes the step's script, and an empty selection
            // stores null; either way the change is reported.
            final ScriptingController<? extends ScriptContainer> actionController =
                (ScriptingController<? extends ScriptContainer>) m_controllerSelector.getSelected();
            if(actionController != null)
            {
                m_step.setScript(actionController.getModel());
            }
            else
            {
                m_step.setScript(null);
            }
            fireContentChanged(m_step);
        }
    }

    /**
     * Offers four proof types; the renderer also labels SCROLLING_IMAGE_SEQUENCE, which is not in
     * this list.
     */
    private static ScriptResultProof.ProofType [] retrieveProofTypes()
    {
        return new ScriptResultProof.ProofType[] {ScriptResultProof.ProofType.NONE,
                                                  ScriptResultProof.ProofType.IMAGE,
                                                  ScriptResultProof.ProofType.IMAGE_SEQUENCE,
                                                  ScriptResultProof.ProofType.VIDEO};
    }

    /**
     * Returns null for an acceptable name and a message otherwise: the general NameValidationUtils
     * rules are checked first, then any name found among NameUtils.SPECIAL_FOLDER_NAMES is refused
     * with the restricted-name message.
     */
    protected String validateName(String name)
    {
        final String validationError = NameValidationUtils.validateName(name);
        if(validationError != null)
        {
            return validationError;
        }
        else if(NameValidationUtils.isKnownName(name, Arrays.asList(NameUtils.SPECIAL_FOLDER_NAMES)))
        {
            return "Specified name is restricted";
        }
        return null;
    }
}
