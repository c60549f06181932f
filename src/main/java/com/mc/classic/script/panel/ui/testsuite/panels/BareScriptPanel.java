/*
 * Builds a view of one script set. The constructor looks the set up from the numeric part of the
 * state ID and picks a macro or plain script model. It stacks a title strip above that model's
 * script display and shows the set's latest script. While registered as a listener on the set, it
 * swaps in a newer latest script when the set changes. During a test run it highlights the step
 * being executed, rewrites loop labels with their iteration, and clears the highlight when the
 * test completes.
 */
package com.mc.classic.script.panel.ui.testsuite.panels;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Loop;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.test.script.TestResult;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.GradientPanel;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.MatteBorder;

import org.eclipse.osgi.util.NLS;

/**
 * An editor for the bare script.
 * 
 */
public class BareScriptPanel extends PanelParent implements IDataInterest
{
	/**
	 * Created by createMetaScriptModel before any UI is built; supplies the script display and the
	 * element list searched during test runs.
	 */
	protected MetaScriptModel m_metaScriptModel;
	JLabel m_editorLabel;
	protected Scriptset m_scriptset;

	public BareScriptPanel(PanelParent parent, BareScriptSelectPanel scriptSelectionPanel, String stateID)
	{
		super(parent, scriptSelectionPanel, stateID);

		// The state ID is a one-character prefix followed by the set's ID, so "S42" looks up set
		// 42. A non-numeric tail throws NumberFormatException, and the lookup must succeed because
		// m_scriptset is dereferenced below without a null check.
		m_scriptset = scriptSelectionPanel.getMainFrame().getDataAccess()
				.findObject(Scriptset.class, Integer.parseInt(stateID.substring(1)));

		// Must run after m_scriptset is assigned, since the model choice depends on it, and before
		// the script display is fetched below.
		createMetaScriptModel();

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		setBackground(new Color(232, 237, 233));

		Box box = Box.createVerticalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Script Name
		GradientPanel editorPanel;
		// A set with a resource bundle is titled with the bundle's name through the macro message;
		// otherwise the set's own name fills the test suite script message.
		if (m_scriptset.getResourceInstance() != null &&
				m_scriptset.getResourceInstance().getResourceBundle() != null)
		{
			editorPanel = buildEditorPanel(NLS.bind(Messages.MSG_COMPONENT_MACRO_0,
					m_scriptset.getResourceInstance().getResourceBundle().getName()));
		}
		else
		{
			editorPanel = buildEditorPanel(NLS.bind(Messages.MSG_COMPONENT_TEST_SUITE_SCRIPT_0, m_scriptset.getName()));
		}
		editorPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(editorPanel);

		// Add the script display
		ScriptDisplay scriptDisplay = m_metaScriptModel.getScriptDisplay();
		// 400 by 200 is only the preferred size; the enclosing layout can give the display more or
		// less room.
		scriptDisplay.setPreferredSize(new Dimension(400, 200));
		scriptDisplay.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(scriptDisplay);

		// Replaces the horizontal BoxLayout set above; the vertical box goes in the center region
		// so it takes all of the panel's space.
		setLayout(new BorderLayout());

		add(box, BorderLayout.CENTER);

		// Shows the newest script of the set; eventObjectDataChange repeats this whenever the set
		// changes.
		m_metaScriptModel.setActiveScript(m_scriptset.getLatestScript());

		// Registered last, after the model and display exist, since change events use both;
		// cleanup removes it.
		m_scriptset.addListener(this);
	}

	protected void createMetaScriptModel()
	{
		// ResourceUtil.isMacro decides between a MacroScriptModel and a ScriptModel; both are
		// given the script manager held by ScriptPanelCommons.
		m_metaScriptModel = 
			ResourceUtil.isMacro(m_scriptset) ? 
					new MacroScriptModel(getMainFrame(), ScriptPanelCommons.getInstance().getScriptManager(), true, null) :
					new ScriptModel(getMainFrame(), ScriptPanelCommons.getInstance().getScriptManager(), true);
	}

	/**
	 * Builds a panel at the top of the script editor that shows the type of
	 * script being edited
	 * 
	 * @param scriptName
	 * @return a {@link GradientPanel} with the correct label for the script
	 * 
	 */
	private GradientPanel buildEditorPanel(String scriptName)
	{
		m_editorLabel = new JLabel(scriptName);
		m_editorLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		m_editorLabel.setBorder(UIDefines.INSET_EMPTY_LEFT_BORDER2);
		m_editorLabel.setFont(m_editorLabel.getFont().deriveFont(11.0f).deriveFont(Font.BOLD));
		m_editorLabel.setOpaque(false);
		// The label has not been laid out yet, so getWidth and getHeight are normally 0, giving a
		// preferred size of 0 by 24 that sets the strip's height.
		m_editorLabel.setPreferredSize(new Dimension(
				m_editorLabel.getWidth(), m_editorLabel.getHeight() + 24));
		m_editorLabel.setVerticalAlignment(JLabel.CENTER);
		m_editorLabel.setForeground(Color.BLACK);

		// Editor Panel
		GradientPanel panel = new GradientPanel(0,
				5, SystemColor.control,
				500, 5, SystemColor.controlShadow);

		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(m_editorLabel);
		panel.setBorder(new MatteBorder(0, 0, 1, 0, SystemColor.controlDkShadow));

		return panel;
	}

	/**
	 * Must be called when the panel is discarded, or the set keeps it registered as a listener.
	 */
	public void cleanup()
	{
		m_scriptset.removeListener(this);
	}

	public MetaScriptModel getMetaScriptModel()
	{
		return m_metaScriptModel;
	}

	@Override
	public void panelInvisible()
	{
	}

	@Override
	public void panelVisible()
	{
		// Only the script display reacts to becoming visible; panelInvisible does nothing.
		m_metaScriptModel.getScriptDisplay().panelVisible();
	}

	public void eventTestCompleted(int scriptID, String macroName, TestResult result)
	{
		JGoSelection selection = m_metaScriptModel.getScriptDisplay().getSelection();
		// Drops the step highlight left by eventTestStatusAtStepStart once the whole test
		// finishes.
		selection.clearSelection();
	}

	public void eventTestStatusAtStepStart(DeviceIF device, int scriptID, int stepID, String stepName, Map<String, String> labels)
	{
		// The status bar shows the running step's name and its ID.
		m_mainFrame.setStatusMessage(NLS.bind(Messages.MSG_COMPONENT_SCRIPT_STATUS_0_ID1_2, stepName,
				String.valueOf(stepID)));

		// display label
		JGoSelection selection = m_metaScriptModel.getScriptDisplay().getSelection();
		List<ElementVisual> allElementsList = m_metaScriptModel.getAllElements();
		// Walks the elements from last to first and stops at the first whose script element ID
		// equals stepID, so if two elements carried the same ID the later one in the list wins.
		for (int iElement = allElementsList.size(); --iElement >= 0;)
		{
			ElementVisual elementVisual = allElementsList.get(iElement);
			ScriptElement scriptElement = elementVisual.getScriptElement().getScriptElement();
			if (stepID == scriptElement.getID())
			{
				// loops show their current iteration in the label
				if (elementVisual.getClass() == Loop.class)
				{
					// Only elements whose class is exactly Loop get a new label. The run reports a
					// zero-based iteration under "iteration" plus the step ID, so stepID 7,
					// stepName "Repeat" and "iteration7" mapped to "2" give "Repeat_3". Without
					// that key the plain step name is restored, and a non-numeric value throws
					// NumberFormatException.
					String iterationNumStr = labels.get("iteration" + stepID);
					String uiDisplay = stepName;
					if (iterationNumStr != null)
					{
						int iterationNum = Integer.parseInt(iterationNumStr);
						uiDisplay = stepName + "_" + (iterationNum + 1);
					}

					JGoText jText = elementVisual.getLabel();
					jText.setText(uiDisplay);
					elementVisual.setLabel(jText);
				}

				// Selecting the matching element is what highlights the running step in the
				// display.
				selection.selectObject(elementVisual);

				break;
			}
		}
	}

	public void eventObjectDataChange(DataObject oldObject, DataObject newData)
	{
		// Changes to any other kind of data object are ignored.
		if (newData instanceof Scriptset)
		{
			Scriptset scriptset = (Scriptset) newData;
			Script newActiveScript = scriptset.getLatestScript();
			// Reference comparison: the model is only reset when the latest script is a different
			// object, so updates that keep the same script leave the display untouched.
			if (m_metaScriptModel.getScript() != newActiveScript)
			{
				m_metaScriptModel.setActiveScript(newActiveScript);
			}
		}
	}

	public void eventObjectDeleted(DataObject oldObject)
	{
	}
}
