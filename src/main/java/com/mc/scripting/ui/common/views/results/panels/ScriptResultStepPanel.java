package com.mc.scripting.ui.common.views.results.panels;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.common.views.results.ScriptResultWrapper;
import com.mc.scripting.ui.common.views.results.proof.ProofPanelBase;
import com.mc.scripting.ui.common.views.results.proof.ProofPanelFactory;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.labels.TitleLabel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.Calendar;
import java.util.Collection;
import java.util.SimpleTimeZone;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

/**
 * Displays a step in a ScriptResult
 */
public class ScriptResultStepPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected static final Dimension s_proofImageSize = new Dimension(240, 160);
	protected static final Paint s_backgroundPaint = new GradientPaint(0, 0, UIDefines.COLOR_HEADER_1, 0, 50, UIDefines.COLOR_HEADER_2);

	/**
	 * Constructs a new ScriptResultStepPanel for the specified result step
	 *
	 * @param result
	 * 		The result to display in this panel
	 * @param context
	 * 		The context in which this panel is being displayed
	 */
	public ScriptResultStepPanel(ScriptResultWrapper result, ScriptingContext context) {
		ScriptResultStep scriptResultStep = result.getScriptResultStep();

		// step number
		JLabel stepNumberLabel = new TitleLabel(Messages.MSG_COMPONENT_STEP_8 + " " + (result.getStepNumber() + 1) + ":");
		ComponentUtils.makeBold(stepNumberLabel);
		stepNumberLabel.setIcon(result.isSuccessfulStep() ? CommonUIDefines.s_successIcon16_noShadow : CommonUIDefines.s_failureIcon16_noshadow);
		// The root result has no parent and is not a numbered step, so its label is hidden;
		// "hidemode 2" below keeps it from taking space.
		stepNumberLabel.setVisible(result.getParent() != null);

		// command name
		JLabel commandNameLabel = new TitleLabel(scriptResultStep.getStepPath());
		ComponentUtils.makeBold(commandNameLabel);

		// button to jump to the step's command
		Action focusResult = createFocusCommandAction(result, context);
		JButton focusResultButton = new RoundRectButton();
		focusResultButton.setAction(focusResult);
		focusResultButton.setText("View Command");
		// createFocusCommandAction returns null when no command can be located, in which case the
		// button stays hidden.
		focusResultButton.setVisible(focusResult != null);

		// header panel (Step X: COMMAND NAME)
		JToolBar headerPanel = new ToolbarPanel();
		headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
		// Gaps of 5, 3 and 5 pixels around the columns; "push" moves the button to the right edge.
		headerPanel.setLayout(new MigLayout("fillx", "5[]3[]push[]5", "7[]7"));
		headerPanel.add(stepNumberLabel, "hidemode 2");
		headerPanel.add(commandNameLabel);
		headerPanel.add(focusResultButton);

		// step related info
		String stepDevice = resolveDeviceName(scriptResultStep.getPrimaryDeviceMCD(), context);
		String stepDescription = scriptResultStep.getDescription();
		String stepComments = scriptResultStep.getInstructions();
		// Duration is end minus start in milliseconds, formatted as a time of day in UTC; 83,250
		// ms becomes "1m. 23s. 250ms ".
		String duration = toTimeString(scriptResultStep.getEndTimestamp() - scriptResultStep.getStartTimestamp());
		String offset = toTimeString(result.getStepTimeOffset());

		// content panel (labels + values)
		JLabel deviceLabel = new JLabel("Device:");
		ComponentUtils.makeBold(deviceLabel);

		JLabel commentsCaptionLabel = new JLabel("Comments:");
		ComponentUtils.makeBold(commentsCaptionLabel);
		// Comments come from the step's instructions; both caption and value are hidden when they
		// are null or empty, and hidemode 3 drops their row.
		commentsCaptionLabel.setVisible(notEmpty(stepComments));

		JLabel commentsLabel = new JLabel(stepComments);
		commentsLabel.setVisible(notEmpty(stepComments));

		JLabel descriptionCaptionLabel = new JLabel(Messages.MSG_COMPONENT_DESCRIPTION_12 + ":");
		ComponentUtils.makeBold(descriptionCaptionLabel);
		descriptionCaptionLabel.setVisible(notEmpty(stepDescription));

		JLabel descriptionLabel = new JLabel(stepDescription);
		descriptionLabel.setVisible(notEmpty(stepDescription));

		JLabel timeLabel = new JLabel("Time:");
		ComponentUtils.makeBold(timeLabel);
		JPanel timePanel = new JPanel(new MigLayout("", "0[left]0", "0[]3[]0"));
		ComponentUtils.makeWhite(timePanel);
		timePanel.add(new JLabel("Duration: " + duration), "wrap");
		timePanel.add(new JLabel("Offset from start of script: " + offset), "wrap");

		// proofs panel
		Collection<ScriptResultProof> proofs = scriptResultStep.getProofs();
		JPanel proofsPanel = createProofsPanel(result, proofs, context);

		JPanel contentPanel = new JPanel(new MigLayout("fillx", "10[]8[]5", "0[]8[]8[]8[]0"));
		ComponentUtils.makeWhite(contentPanel);
		contentPanel.add(descriptionCaptionLabel, "align right, hidemode 3");
		contentPanel.add(descriptionLabel, "hidemode 3, growx, wrap");
		contentPanel.add(commentsCaptionLabel, "align right, hidemode 3");
		contentPanel.add(commentsLabel, "hidemode 3, growx, wrap");
		contentPanel.add(deviceLabel, "align right");
		contentPanel.add(new JLabel(stepDevice), "growx, wrap");
		contentPanel.add(timeLabel, "alignx right, aligny top");
		contentPanel.add(timePanel, "growx, wrap");

		// layout the panel
		ComponentUtils.makeWhite(this);
		// Three rows: header, content and, if there are any proofs, the proofs panel.
		setLayout(new MigLayout("fillx", "0[left]0", "0[]7[]7[]0"));
		add(headerPanel, "growx, wrap");
		add(contentPanel, "growx, wrap");
		// The proofs panel is built, and its loading started, even when there are no proofs; it is
		// only left out of the layout.
		if (!proofs.isEmpty()) {
			add(proofsPanel, "gap 15, growx, hidemode 2, wrap");
		}
	}

	private String toTimeString(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		// A zero-offset zone without daylight saving makes the fields read the elapsed time
		// directly; the zone is set after the millis, which keeps the instant and recomputes the
		// fields.
		calendar.setTimeZone(new SimpleTimeZone(0, "Dummy"));	// prevents the calendar from having daylight saving time

		// Durations of 24 hours or more wrap, since only HOUR_OF_DAY is read; 25 hours shows as
		// "1h.".
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int millisecond = calendar.get(Calendar.MILLISECOND);

        // hours and minutes are only shown when non-zero
        StringBuffer result = new StringBuffer();
        if ( hour > 0 ) result.append( hour ).append( "h." ).append( " " );
        if ( minute > 0 ) result.append( minute ).append( "m." ).append( " " );
        // Seconds and milliseconds always appear, even when zero, so a zero duration reads "0s.
        // 0ms ".
        result.append( second ).append( "s." ).append( " " );
        result.append( millisecond ).append( "ms" ).append( " " );
        return result.toString();
    }

	/**
	 * Creates a panel for the specified proofs
	 *
	 * @param parentScriptResult
	 * 		The result being displayed
	 * @param proofs
	 * 		The collection of proofs to retrieve
	 * @param context
	 * 		The context in which the panel is being displayed
	 * @return
	 * 		A panel with the requested proofs
	 */
	private JPanel createProofsPanel(ScriptResultWrapper parentScriptResult, Collection<ScriptResultProof> proofs, ScriptingContext context) {
		JPanel result = new JPanel();
		result.setAlignmentX(0);

		BoxLayout boxLayout = new BoxLayout(result, BoxLayout.Y_AXIS);
		result.setLayout(boxLayout);
		ComponentUtils.makeWhite(result);
		boolean isHTMLProof = false;
		boolean isObjectProof = false;
		// The layout starts vertical and becomes horizontal only for plain proofs, and only while
		// no XML or object proof has been seen; a later XML or object proof sets it back to
		// vertical.
		for (ScriptResultProof proof : proofs) {
			Dimension dimension = s_proofImageSize;
			// XML proofs with a description other than "DOM" (case-insensitive) get 500x200; "DOM"
			// or an absent description gets 500x500.
			if(proof.getProofType().equals(ScriptResultProof.ProofType.XML) && proof.getDescription() != null &&
					!proof.getDescription().equalsIgnoreCase("DOM")){
				dimension = new Dimension(500, 200);
				isHTMLProof = true;
				result.setLayout(boxLayout);
			} else if( proof.getProofType().equals(ScriptResultProof.ProofType.XML)){
				dimension = new Dimension(500, 500);
				isHTMLProof = true;
				result.setLayout(boxLayout);
			} else if(proof.getProofType().equals(ScriptResultProof.ProofType.TEXT) && proof.getDescription() != null &&
					proof.getDescription().contains("Expected Object")){
				dimension = new Dimension(500, 200);
				isObjectProof = true;
				result.setLayout(boxLayout);
			} else if(proof.getProofType().equals(ScriptResultProof.ProofType.TEXT) && proof.getDescription() != null &&
					proof.getDescription().contains("Extracted Objects")){
				dimension = new Dimension(500, 500);
				isObjectProof = true;
				result.setLayout(boxLayout);
			} else if(!isHTMLProof && !isObjectProof){
				result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
			}
			ProofPanelBase proofPanel = ProofPanelFactory.createProofPanel(parentScriptResult, proof, dimension, context);
			ComponentUtils.makeWhite(proofPanel);
			// Each proof panel loads its content on a background task, so building this panel does
			// not wait for proof data.
			proofPanel.startLoadingProofs();
			proofPanel.setAlignmentX(0);
			result.add(proofPanel);
		}

		return result;
	}

	/**
	 * Retrieves the name of the specified device
	 *
	 * @param primaryDeviceMCD
	 * 		The MCD of the device to look up
	 * @param context
	 * 		The context being displayed
	 * @return
	 * 		The device's name
	 */
	private String resolveDeviceName(int primaryDeviceMCD, ScriptingContext context) {
		DeviceModelManager deviceModelManager = context.getDeviceManager();
		DeviceModel device = deviceModelManager.getDevice(primaryDeviceMCD);
		// When no device matches the MCD, the localized "unknown" text is shown.
		String deviceName = (device != null) ? device.getDeviceName() : Messages.MSG_COMPONENT_UNKNOWN_8;
		return deviceName;
	}

	/**
	 * Check if a String is not empty
	 *
	 * @param string
	 * 		The string to check
	 * @return
	 * 		True if string is not null or empty, otherwise false.
	 */
	private boolean notEmpty(String string) {
		return string != null && string.length() > 0;
	}

	/**
	 * Constructs an Action that jumps to the step's originating command
	 *
	 * @param result
	 * 		The result for which to display the originating command
	 * @param context
	 * 		The context in which the result is being displayed.
	 * @return
	 * 		The Action, or <code>null</code> if the root result has no parent
	 */
	private Action createFocusCommandAction(ScriptResultWrapper result, ScriptingContext context) {
		// The root result has no command to open.
		if (result.getParent() == null) return null;

		ScriptContainer scriptScript = findParentScript(result, context);
		if (scriptScript != null) {
			ScriptingController<?> controller = ControllerRetrievalUtils.retrieveController(scriptScript, context);
			TabManager tabManager = result.getTabManager();
			DeviceModel device = context.getDeviceManager().getDevice(result.getDeviceMCD());

			if (controller != null && tabManager != null) {
				OpenInstance openInstance = new OpenInstance(controller, tabManager, context);
				openInstance.setSelectedDevice(device);
				// The opened script is selected on the result's device and at the result's
				// position.
				openInstance.setSelectedPosition(result.getPosition());
				return openInstance;
			}
		}

		return null;
	}

	/**
	 * Retrieves the script that was run to create the specified result
	 *
	 * @param result
	 * 		The ScriptResult to look up
	 * @param context
	 * 		The context providing the projects to search
	 * @return
	 * 		The ScriptContainer of the script
	 */
	private ScriptContainer findParentScript(ScriptResultWrapper result, ScriptingContext context) {
		// Ends the recursion once the walk up past the root reaches a null parent.
		if (result == null) return null;
		String stepClasspath = result.getScriptResultStep().getScriptPath();

		for (ProjectController project : context.getProjects()) {
			String projectClasspath = NameUtils.retrieveClasspath("src", project.getModel().getPackagePath());
			// A project is searched only when it is loaded and its source classpath is a prefix of
			// the step's script path.
			if (project.isLoaded() && stepClasspath.startsWith(projectClasspath)) {
				// Returns the first project's match even when it is null; later projects and the
				// parent results are then not searched.
				return (ScriptContainer) project.getModel().retrieveModel(true, new ModelFilter() {

					@Override
					public boolean include(ContainerModel model) {
						if (model instanceof ScriptContainer) {
							String classpath = ((ScriptContainer) model).getScriptClass();
							return stepClasspath.equals(classpath);
						}
						return false;
					}

				});
			}
		}

		// check parent
		return findParentScript(result.getParent(), context);
	}
}
