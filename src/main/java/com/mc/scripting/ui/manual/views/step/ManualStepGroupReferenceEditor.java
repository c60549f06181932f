/*
 * Builds a Swing editor for one step that refers to another step group: a header, an HTML
 * description, an "optional when" checkbox with its condition text, and a loop checkbox with a
 * loop description area. Each user edit is written straight into the wrapped step through the
 * handle methods, which then fire a content change for that step. Changes reported by the
 * referenced group's controller trigger refreshFields. That method copies the step back into the
 * widgets while m_isAdjusting is set, so those programmatic updates are not written back or
 * reported as edits.
 */
package com.mc.scripting.ui.manual.views.step;

import com.mc.common.Log;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.manual.controllers.ManualStepGroupController;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.manual.utils.ManualRetrievealUtils;
import com.mc.scripting.ui.manual.utils.StepGroupUtils;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class ManualStepGroupReferenceEditor extends EditorBase<ManualStepWrapper> {
	private static final long serialVersionUID = 1L;
	/**
	 * The step reference being edited; every widget reads from and writes to it, and it is the
	 * object passed with every content-change event.
	 */
	private final ManualStepGroupReferenceWrapper m_step;
	private final JLabel m_captionLabel;
    private final JLabel m_descriptionArea;
	private final JCheckBox m_optionalBox;
	private final JPanel m_optinalPanel;
	private final JTextField m_optionalText;
	private final JCheckBox m_loopableBox;
	private final JPanel m_loopablePanel;
	private final JTextArea m_loopDescription;
	/**
	 * True only while refreshFields is pushing step values into the widgets; the handle methods
	 * ignore any event raised during that window.
	 */
	private boolean m_isAdjusting = false;

	public ManualStepGroupReferenceEditor(ManualStepGroupReferenceWrapper step, ProjectController project) {
		if(step == null) { throw new IllegalArgumentException("No step specified"); }
		//store the step
		m_step = step;

        //make the caption label
        m_captionLabel = new JLabel();
        ComponentUtils.makeBig(m_captionLabel);
        ComponentUtils.makeBold(m_captionLabel);
        
        // A label rather than a text area, filled with generated HTML by refreshFields and styled
        // to look like a white text panel.
        m_descriptionArea = new JLabel();
        ComponentUtils.makeWhite(m_descriptionArea);
        m_descriptionArea.setFont(new Font("Serif", Font.PLAIN, 14));
        m_descriptionArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
        //make the field that shows the optional text
		m_optionalText = new JTextField();
		// Starts disabled; the optional checkbox and refreshFields enable it only when the step is
		// optional, and refreshFields also requires the editor not to be read-only.
		m_optionalText.setEnabled(false);
		m_optionalText.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Fires on every insert or removal, so each keystroke stores the whole text on the
				// step and raises a separate content change.
				handleOptionalTextChanged(m_optionalText.getText());
			}});
		
		//make the check box for enabling the optional text
		m_optionalBox = new JCheckBox("This step is optional when:");
		m_optionalBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean isOptional = m_optionalBox.isSelected();
				handleIsOptionalChanged(isOptional);
				// The step is updated before the field is toggled, and only the field's enabled
				// state follows the box; the condition text is left as typed.
				m_optionalText.setEnabled(isOptional);
				}
			});

		//make the description of the loop text area
		JLabel loopDescriptionLabel = new JLabel("Loop description:");
		m_loopDescription = new JTextArea();
		m_loopDescription.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Stores the full loop description through the String overload, which is separate
				// from the boolean overload used by the loop checkbox.
				handleIsLoopableChanged(m_loopDescription.getText());				
			}});
		JScrollPane loopDescriptionWrapper = new JScrollPane(m_loopDescription);
		m_loopablePanel = new JPanel(new MigLayout("fill", "0[]0", "0[]5[]0"));
		m_loopablePanel.add(loopDescriptionLabel, "wrap");
		m_loopablePanel.add(loopDescriptionWrapper, "gap 18, grow, wrap");
		
		//make the check box that says this is a loop
		m_loopableBox = new JCheckBox("This step group is a loop");
		m_loopableBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean isLoopable = m_loopableBox.isSelected();
				handleIsLoopableChanged(isLoopable);
				// Enables or disables every component inside the loop panel together with the
				// checkbox.
				ComponentUtils.setEnabled(m_loopablePanel, isLoopable);				
			}});
		
		
		//put the optional check box and text in a panel
		m_optinalPanel = new JPanel(new MigLayout("fill", "0[left]0", "0[]3[]0"));
		m_optinalPanel.add(m_optionalBox, "wrap");
		m_optinalPanel.add(m_optionalText, "growx, wrap");
		
		//whack it all onto the panel
        JScrollPane descriptionWrapper = new JScrollPane(m_descriptionArea);
        // Rows hold the caption, description, optional panel, loop checkbox and loop panel, with a
        // trailing push gap keeping the content at the top.
        setLayout(new MigLayout("fill", "0[left]0", "0[]7[top]11[top]11[top]5[]push"));
		add(m_captionLabel, "span 2, align left, hmin 20, wrap");
		add(descriptionWrapper, "gap 18, grow, h 100, wrap");
		add(m_optinalPanel, "gap 32, growx, wrap");
		add(m_loopableBox, "gap 18, growx, wrap");
		add(m_loopablePanel, "gap 32, h 150!, growx, wrap");

        // Both the listener registration and the first refresh depend on finding the referenced
        // group's controller; if it is not found the error is logged, the widgets stay blank and
        // they never refresh from that controller.
        try {
        	ManualStepGroupModel stepGroup = m_step.getStepGroup();
			ManualStepGroupController controller = 
					ManualRetrievealUtils.retrieveStateGroupController(stepGroup, project);
			controller.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					refreshFields();
					}
				});
			refreshFields();
        } catch (ModelNotFoundException ex) {
        	Log.error("Unable to find step group model for " + m_step, ex);
        }		
	}

	/**
	 * setSelected on the checkboxes does not fire their action listeners, but setText does fire
	 * document events, which is why m_isAdjusting brackets the whole method; without it a refresh
	 * would write the same values back into the step and fire spurious content changes.
	 */
	public void refreshFields() {
		m_isAdjusting = true;
		m_captionLabel.setText("Step Group: " + m_step.getName());
		m_optionalBox.setSelected(m_step.isOptional());
		m_optionalText.setText(m_step.getOptionalText());
		m_optionalText.setEnabled(m_step.isOptional() && !m_isReadOnly);
		m_loopableBox.setSelected(m_step.isLoopable());
		ComponentUtils.setEnabled(m_loopablePanel, m_step.isLoopable() && !m_isReadOnly);
		m_loopDescription.setText(m_step.getLoopDescription());
		m_descriptionArea.setText(StepGroupUtils.createDescriptionHtml(m_step));
		m_isAdjusting = false;
	}
	

	/**
	 * Reapplies the enabled state of both text inputs from the step's current flags, so an
	 * optional step's condition field is disabled while read-only and editable again once
	 * read-only is lifted.
	 */
	@Override public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
    	m_optionalText.setEnabled(m_step.isOptional() && !readOnly);
    	m_loopDescription.setEnabled(m_step.isLoopable() && !readOnly);
	}
	
	public void buildEditMenu(EditMenuModel editMenuModel) {
	}
	
	/**
	 * Each handler skips refresh-driven events, otherwise mutates one property and fires a change
	 * carrying the step itself; listeners are not told which property changed.
	 */
	private void handleIsOptionalChanged(boolean isOptional) {
		if(!m_isAdjusting) {
			m_step.setIsOptional(isOptional);
			fireContentChanged(m_step);
		}
	}
	
	private void handleOptionalTextChanged(String text) {
		if(!m_isAdjusting) {
			m_step.setOptionalText(text);
			fireContentChanged(m_step);			
		}
	}

	private void handleIsLoopableChanged(String text) {
		if(!m_isAdjusting) {
			m_step.setLoopDescription(text);
			fireContentChanged(m_step);			
		}
	}

	private void handleIsLoopableChanged(boolean isLoopable) {
		if(!m_isAdjusting) {
			m_step.setIsLoopable(isLoopable);
			fireContentChanged(m_step);			
		}
	}
}
