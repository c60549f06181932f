/*
 * Provides the editor page for a Success element: a wrapped text area for the result message, an
 * Insert Variable button and a Stop Script checkbox. User edits go straight into the Success model
 * and fire a metadata change. doUpdateViewFromObject copies the model back into the controls. The
 * checkbox is left out of the layout in the test case and test cycle editors, but its listener and
 * model sync still run.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.Success;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class SuccessPage
  extends ElementInstancePageBase<Success>
{
  private static final long serialVersionUID = 1L;

  private final JTextArea m_messageArea;
  private final JCheckBox m_stopScriptBox;
  public SuccessPage(final Success success, ScriptViewModel scriptModel)
  {
    super(success, scriptModel);
    final JLabel messageLabel = new JLabel("Successful result details:");
    m_stopScriptBox = new JCheckBox("Stop Script");
    m_stopScriptBox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        // Writes the checkbox state into the model before notifying, so listeners of the change
        // read the new terminate flag.
        success.setTerminateScript(m_stopScriptBox.isSelected());
        fireElementMetadataChanged();
      }
    });
    m_messageArea = new JTextArea();
    m_messageArea.setLineWrap(true);
    m_messageArea.setWrapStyleWord(true);
    m_messageArea.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    m_messageArea.getDocument().addDocumentListener(new DocumentListenerAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent e)
      {
        success.setResultMessage(m_messageArea.getText());
        // Unlike the checkbox handler, this passes the text area as the change source. It runs on
        // every document edit, including the setText in doUpdateViewFromObject.
        fireElementMetadataChanged(m_messageArea);
      }
    });
    final JButton addVariable = new RoundRectButton("Insert Variable...");
    addVariable.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // A new tooltip is built on each click against the current script model, and it inserts
        // the chosen variable into the message area.
        InsertVariableTooltip insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
        insertVariableTooltip.setDestination(m_messageArea);
        insertVariableTooltip.refreshView();
        insertVariableTooltip.showDialog(addVariable);
      }
    });
    ComponentUtils.makeWhite(this);
    // Clears the light gray line border set a few steps earlier, so the area inside the scroll
    // pane ends up with no border of its own.
    m_messageArea.setBorder(null);

    final JScrollPane scrollPane = new JScrollPane(m_messageArea);
    scrollPane.setPreferredSize(new Dimension(300, 100));
    // There are four row slots and the last pushes, so the label, scroll pane, button and optional
    // checkbox stay at the top.
    setLayout(new MigLayout("fill", "9[]9", "9[]5[]5[]5[]push"));
    add(messageLabel, "wrap");
	add(scrollPane, "gap 18, growx, h 100!, wrap");
	add(addVariable, "align right");
	// Hide the stop script checkbox when editing in the test case or test cycle editor.
	boolean hideStopScriptBox = false;
	try {
		hideStopScriptBox = m_model.getMetaScriptModel().getIsTestCaseEditor() || 
				m_model.getMetaScriptModel().getIsTestcycleEditor();
	} catch (Exception e) {
		// Keep the checkbox visible if the editor state cannot be determined
	}
	if (!hideStopScriptBox) {
		add(m_stopScriptBox, "newline, wrap");
	}
    
    setPreferredSize(new Dimension(300, 400));
  }
  @Override
  public void cleanup()
  {
    super.cleanup();
  }
  @Override
  protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType)
  {
    // setText below fires the document listener, which writes the same text back into the model
    // and fires a change. The started/done pair brackets this programmatic update for the script
    // model.
    m_scriptModel.initializationStarted(this);
    m_messageArea.setText(m_model.getResultMessage());
    m_stopScriptBox.setSelected(m_model.getTerminateScript());
    
    m_scriptModel.initializationDone(this);
  }
}
