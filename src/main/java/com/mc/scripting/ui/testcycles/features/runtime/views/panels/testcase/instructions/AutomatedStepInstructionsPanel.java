/*
 * Shows a run/stop button and a result panel for one step's automated script, and feeds each
 * script outcome back into the step. Pressing the button while idle starts a RunScript for the
 * step's script on the selected device, with a capture setting taken from the step's proof type.
 * Pressing it while a script runs sends a StopScript and shows a busy state. Outcomes arrive
 * through a listener on the shared ScriptRunManager, filtered to this panel's class path and
 * device: completion saves the result to the step, a stop resets the step status, and a failure
 * posts an exception message. A separate loader uses setIsLoading and updateResult to show a
 * result stored earlier.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.instructions;

import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.TestcycleStepStatus;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunListener;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.script.runner.actions.StopScript;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.ScriptResultPanel;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Run an automated step.
 */
public class AutomatedStepInstructionsPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private final TestcycleStepController m_step;
	private final TestcycleRuntimeModel m_model;
	/**
	 * Compared without regard to case against the class path of each run event in isCurrentScript.
	 */
	private final String m_scriptClassPath;
	private int m_scriptDeviceMCD;
	
	private final JButton m_runButton;
	private final ScriptResultPanel m_resultPanel;
	
	/**
	 * Chooses the button's branch: false starts a run and true requests a stop. Each outcome
	 * handler clears it.
	 */
	private boolean m_isScriptRunning = false;

	/**
	 * Rejects a null step, model or class path with IllegalArgumentException; the step must also
	 * have a device, because its MCD is read here.
	 */
	public AutomatedStepInstructionsPanel(TestcycleStepController step, String scriptClassPath, TestcycleRuntimeModel model) {
		if (step == null) {
			throw new IllegalArgumentException("No step specified");
		}
		if (model == null) {
			throw new IllegalArgumentException("No model specified");
		}
		if (scriptClassPath == null) {
			throw new IllegalArgumentException("No script class path specified");
		}
		
		m_model = model;
		m_step = step;
		m_scriptClassPath = scriptClassPath;
		// The device MCD starts as the step's device and is refreshed with the selected device on
		// each run, so later run events are matched against the device actually used.
		m_scriptDeviceMCD = step.getDevice().getMCD();
		
		m_runButton = new JButton(Messages.MSG_COMPONENT_EXECUTE_2);
		m_runButton.setToolTipText(Messages.MSG_COMPONENT_EXECUTE_THIS_STEP_AUTOMATICALLY);
		m_runButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleRunButtonPressed();
			}
		});
		
		// The result panel's view-results control is hidden, and the panel stays invisible until a
		// run starts or a completed result is loaded.
		m_resultPanel = new ScriptResultPanel(m_model.getSelectedProject().getModel(), m_model.getContext());
		m_resultPanel.setViewResultsVisible(false);
		
		JLabel automatedLabel = new JLabel("This step is automated");
		
		// One centred column with rows for the label, the button and the result panel; with
		// hidemode 2 the hidden result panel takes no space.
		setLayout(new MigLayout("fill", "5[center]5", "15[]5[]15[]push"));
		ComponentUtils.makeWhite(this);
		add(automatedLabel, "wrap");
		add(m_runButton, "wrap, wmin button");
		add(m_resultPanel, "wrap, grow, hidemode 2");
		
		// The manager reports every script run to every listener, so each callback checks class
		// path and device before acting; start events are ignored because the button has already
		// switched to its stop state.
		ScriptRunManager.getInstance().addScriptListner(new ScriptRunListener() {
			@Override
			public void scriptStarted(String scriptClasspath) {
				
			}
			
			@Override
			public void scriptStopped(String scriptClasspath, final ScriptResult result) {
				if (isCurrentScript(scriptClasspath, result.getPrimaryDeviceMCD())) {
					executionCanceled(result);
				}
			}
			
			@Override
			public void scriptFailed(String scriptClasspath, ScriptResult result) {
				if (isCurrentScript(scriptClasspath, result.getPrimaryDeviceMCD())) {
					executionFailed(result.getReturn().getScriptException());
				}
			}
			
			@Override
			public void scriptCompleted(String scriptClasspath, ScriptResult result) {
				if (isCurrentScript(scriptClasspath, result.getPrimaryDeviceMCD())) {
					executionCompleted(result);
				}
			}
		});
	}
	
	/**
	 * Loading shows a busy "Loading..." overlay; ending the load clears it and puts the button
	 * back into its run state.
	 */
	public void setIsLoading(boolean isLoading) {
		if (isLoading) {
			m_resultPanel.setBusy(true, "Loading...");
		} else {
			m_resultPanel.setBusy(false, null);
			resetState();
		}
	}
	
	/**
	 * Moves the work onto the UI thread. The panel is shown only for a non-null result whose
	 * return is completed, so a null or unfinished result hides it, and the button goes back to
	 * its idle state.
	 */
	public void updateResult(final ScriptResult result) {
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				m_resultPanel.setVisible(result != null && !result.getReturn().isNotCompleted());
				m_resultPanel.setResult(result);
				resetState();
			}
		});
	}
	
	/**
	 * Saves the result to the step before showing it, so the stored result and the displayed one
	 * match.
	 */
	private void executionCompleted(ScriptResult result) {
		m_isScriptRunning = false; 
		m_step.saveResult(result);
		updateResult(result);
	}
	
	/**
	 * Reached from the run listener, from RunScript's own failure callback and from the catch
	 * blocks; the exception goes to the panel, and a UI-thread task restores the button and adds
	 * an ExceptionMessage to the model's message container.
	 */
	private void executionFailed(final Throwable th) {
		m_isScriptRunning = false; 
		m_resultPanel.setException(th);
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				resetState();
				m_model.getMessageContainer().addMessage(new ExceptionMessage(th, m_model.getContext()));
			}
		});
	}
	
	/**
	 * A stopped run resets the step status to NONE, but its partial result is still handed to the
	 * panel.
	 */
	private void executionCanceled(ScriptResult result) {
		m_step.setNewStatus(TestcycleStepStatus.NONE);
		m_isScriptRunning = false;
		m_resultPanel.setResult(result);
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				resetState();
			}
		});
	}
	
	/**
	 * Restores the idle look; it also re-enables the button that a stop request disabled.
	 */
	private void resetState() {
		m_resultPanel.setIsExecuting(false);
		m_runButton.setEnabled(true);
		m_runButton.setText(Messages.MSG_COMPONENT_EXECUTE_2);
		m_runButton.setToolTipText(Messages.MSG_COMPONENT_EXECUTE_THIS_STEP_AUTOMATICALLY);
	}
	
	private void handleRunButtonPressed() {
		if (!m_isScriptRunning) {
			// The UI switches to its running state before the script is built, so any failure
			// while building goes through executionFailed, which restores it.
			m_resultPanel.setVisible(true);
			m_resultPanel.setIsExecuting(true);
			m_runButton.setText(Messages.MSG_COMPONENT_STOP_6);
			m_runButton.setToolTipText("Stop execution of the automated script");
			
			try {
				ScriptContainer script = m_step.getStep().getScript();
				ScriptResultCaptureDescriptor captureDescriptor = retrieveCaptureDescriptor();
				
				RunScript runScript = new RunScript(script, m_model.getContext());
				// The selected device may be null; the MCD used for matching changes only when a
				// device is selected, and otherwise keeps its previous value.
				runScript.setDevice(m_model.getSelectedDevice());
				if (m_model.getSelectedDevice() != null) {
					m_scriptDeviceMCD = m_model.getSelectedDevice().getMCD();
				}
				runScript.setCaptureDescriptor(captureDescriptor);
				// Only failure is forwarded from here; completion and stop arrive through the
				// ScriptRunManager listener.
				runScript.addActionExecutionListener(new ActionExecutionListener() {
					@Override
					public void executionCompleted() {
					}
					
					@Override
					public void executionFailed(final Throwable th) {
						AutomatedStepInstructionsPanel.this.executionFailed(th);
					}
					
					@Override
					public void executionStarted() {
					}
				});
				runScript.actionPerformed(new ActionEvent(this, 0, "run"));
				m_isScriptRunning = true;
			} catch (ModelNotFoundException e) {
				executionFailed(e);
			} catch (Exception e) {
				executionFailed(e);
			}
		} else {
			try {
				// The button stays disabled, with the busy text "Stopping...", until an outcome
				// handler calls resetState.
				m_runButton.setEnabled(false);
				m_resultPanel.setBusy(true, Messages.MSG_COMPONENT_STOPPING + "...");
				// The stop request names only the script class, not the device.
				StopScript stopScript = new StopScript(m_step.getStep().getScript().getScriptClass(), 
						m_model.getContext());
				stopScript.actionPerformed(new ActionEvent(this, 0, "run"));
			} catch (ModelNotFoundException e) {
				executionFailed(e);
			}
		}
	}
	
	/**
	 * Maps the proof type to a capture setting: IMAGE gives the last image, IMAGE_SEQUENCE an
	 * interval image, SCROLLING_IMAGE_SEQUENCE a scrolling image, and VIDEO a new video descriptor
	 * with fixed arguments and the default video type; any other value, null included, gives
	 * NO_CAPTURE.
	 */
	private ScriptResultCaptureDescriptor retrieveCaptureDescriptor() {
		ScriptResultProof.ProofType proofType = m_step.getProofType();
		if (proofType == ScriptResultProof.ProofType.IMAGE) {
			return ScriptResultCaptureDescriptor.CAPTURE_LAST_IMAGE;
		} else if (proofType == ScriptResultProof.ProofType.IMAGE_SEQUENCE) {
			return ScriptResultCaptureDescriptor.CAPTURE_INTERVAL_IMAGE;
		} else if (proofType == ScriptResultProof.ProofType.SCROLLING_IMAGE_SEQUENCE) {
			return ScriptResultCaptureDescriptor.CAPTURE_SCROLLING_IMAGE;
		} else if (proofType == ScriptResultProof.ProofType.VIDEO) {
			ScriptResultCaptureDescriptor videoDescriptor = 
				new ScriptResultCaptureDescriptor(ScriptResultCaptureDescriptor.ScriptResultCaptureType.VIDEO, 20000L, 2, ScriptResultCaptureDescriptor.DEFAULT_VIDEO_TYPE);
			return videoDescriptor;
		}
		
		return ScriptResultCaptureDescriptor.NO_CAPTURE;
	}
	
	private boolean isCurrentScript(String scriptClasspath, int deviceMCD) {
		// Must be the current script running on the current device
		boolean isCurrentScript = m_scriptClassPath.equalsIgnoreCase(scriptClasspath);
		// Example: a panel for "a.Test" on MCD 5 accepts an event for "A.TEST" on MCD 5, but not
		// one for "a.Test" on MCD 6.
		boolean isCurrentDevice = m_scriptDeviceMCD == deviceMCD;
		return isCurrentScript && isCurrentDevice;
	}

}
