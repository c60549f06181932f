/*
 * Runs one automated testcase script against one device and tracks its latest outcome. execute
 * registers a ScriptRunListener with the shared ScriptRunManager and then starts the script
 * through RunScript. The listener acts only on events for this testcase's script class and device,
 * reports them to the calling panel and passes the outcome to saveResult. The most recent
 * ScriptResult is held in m_result, which starts as the result manager's root result and drives
 * both getPercentComplete and the initial state of new panels.
 */
package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.script.ScriptReturn;
import com.mc.api.script.result.ScriptResult;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Device;
import com.mc.obmodel.TestcycleDevice;
import com.mc.obmodel.TestcycleDeviceTestcase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunListener;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.script.runner.actions.StopScript;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.TestcycleAutomatedTestcasePanel;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Controller class for an individual testcase that's performed on an individual
 * device.
 */

public class TestcycleAutomatedDeviceTestcaseController extends TestcycleDeviceTestcaseController 
{
	/**
	 * Latest result for this testcase, or null when none is stored or the last run was stopped or
	 * failed; it is written by script listener callbacks and read by UI methods.
	 */
	@SuppressWarnings( "unchecked" )
	protected final AtomicReference<ScriptResult> m_result = new AtomicReference<ScriptResult>( null );

	
	
	protected TestcycleAutomatedDeviceTestcaseController( final TestcaseContainer testcaseContainer, final TestcycleDeviceTestcase deviceTestcase, 
	                                                      final TestcycleController testcycle, final ScriptingContext context )
	{
		super( testcaseContainer, deviceTestcase, testcycle, context );
		// Restores any previously saved root result, so a reopened testcase shows its earlier
		// outcome and progress; this relies on m_resultManager already being set by the superclass
		// constructor.
		loadResult();
	}
	
	
	public void execute( final TestcycleAutomatedTestcasePanel sender )
	{
		final ScriptRunListener listener = new ScriptRunListener()
		{
			@Override @SuppressWarnings( "synthetic-access" ) public void scriptStarted( final String scriptClasspath )
			{
			}
			
			@Override @SuppressWarnings( "synthetic-access" ) public void scriptCompleted( final String scriptClasspath, final ScriptResult result )
			{
				// The manager reports every script run, so events for another script class or
				// another device are ignored and the listener stays registered for the matching
				// event.
				if ( isCurrentScript( scriptClasspath, result.getPrimaryDeviceMCD() ) )
				{					
					// Removing the listener on the first matching terminal event ensures each call
					// to execute handles exactly one outcome.
					ScriptRunManager.getInstance().removeScriptListner( this );
					if ( sender != null )
						sender.executionCompleted( result );
					
					// A completed run keeps its result, which sets the testcase status from that
					// result and persists it.
					saveResult( result );
				}
			}
			
			@Override @SuppressWarnings( "synthetic-access" ) public void scriptStopped( final String scriptClasspath, final ScriptResult result )
			{
				if ( isCurrentScript( scriptClasspath, result.getPrimaryDeviceMCD() ) )
				{					
					ScriptRunManager.getInstance().removeScriptListner( this );
					if ( sender != null )
						sender.executionCanceled( result );
					
					// A stopped run clears the stored result, so progress reads 0 and the status
					// falls back to IN_PROGRESS rather than a pass or fail.
					saveResult( null );
				}
			}
			
			@Override @SuppressWarnings( "synthetic-access" ) public void scriptFailed( final String scriptClasspath, final ScriptResult result )
			{
				if ( isCurrentScript( scriptClasspath, result.getPrimaryDeviceMCD() ) )
				{					
					ScriptRunManager.getInstance().removeScriptListner( this );
					if ( sender != null )
						sender.executionFailed( result.getReturn().getScriptException() );
					
					saveResult( null );
				}
			}
		};
		
		// The listener is registered before the run starts so that no completion event can be
		// missed, and removes itself once this run has completed, stopped or failed.
		ScriptRunManager.getInstance().addScriptListner( listener );
		
		// Actually start the script
		{
			// A fresh RunScript is built for each run; populateRunScript is the hook where this
			// testcase's device, and any subclass settings, are applied before it starts.
			final RunScript runScript = new RunScript( m_testcaseContainer, m_context );
			populateRunScript( runScript );
			runScript.actionPerformed( new ActionEvent( listener, 0, "run" ) );
		}
	}
	
	public void stop()
	{
		// The stop request names only the script class, not the device this testcase targets.
		final StopScript stopScript =  new StopScript( m_testcaseContainer.getScriptClass(), m_context );
		stopScript.actionPerformed( new ActionEvent( this, 0, "run" ) );
	}
	
	public boolean isRunning()
	{
		// This asks whether the manager has any active script, not specifically this testcase's
		// script.
		final boolean result = ScriptRunManager.getInstance().hasActiveScript();
		
		return result;
	}
	
	@Override public JComponent createDetailsComponent()
	{
		final StringBuffer details = new StringBuffer( "<html>" );
		details.append( "<h3>" ).append( getName() ).append( "</h3>" );
		details.append( "<b>" ).append( Messages.MSG_COMPONENT_THIS_TEST_CASE_IS_FULLY_AUTOMATED ).append( "</b>" );

		return new ControllerDetailsPanel( details.toString() );  
	}
	
	@Override @SuppressWarnings( "synthetic-access" ) public int getPercentComplete()
	{
		// NOT_STARTED always reads 0 and NA always reads 100, whatever result is stored; otherwise
		// 100 means a stored result whose return code is not NOT_COMPLETED, e.g. status FAIL with
		// a failed result gives 100, while a null result gives 0.
		if ( m_currentStatus == TestcycleTestcaseStatus.NOT_STARTED )
		{
			return 0;
		}
		else if ( m_currentStatus == TestcycleTestcaseStatus.NA )
		{
			return 100;
		}
		
		if ( m_result.get() != null )
		{
			return m_result.get().getReturn().getReturnCode() == ScriptReturn.ScriptReturnCode.NOT_COMPLETED ? 0 : 100;
		}
		else
		{
			return 0;
		}
	}
	
	
	@Override protected JPanel doCreateTestcasePanel( final TestcycleRuntimeModel model ) 
	{
		final TestcycleAutomatedTestcasePanel result = createTestcycleAutomatedTestcasePanel( model );
		
		// A newly created panel replays the stored result so it opens showing the last completed
		// run.
		final ScriptResult scriptResult = m_result.get();
		if ( scriptResult != null )
			result.executionCompleted( scriptResult );
		
		return result;
	}
	
	@SuppressWarnings( "synthetic-access" ) protected void saveResult( final ScriptResult result )
	{
		// m_result is set synchronously, before the background task runs, so the progress
		// notification at the end already sees the new result while the status update may land
		// later.
		m_result.set( result );
		
		m_context.getBackgroundTaskManager().executeTask( "save step note", new Runnable()
		{
			@Override public void run() 
			{
				if ( result != null )
				{
					// The testcase status is derived from the result itself, and only non-null
					// results are saved through the result manager.
					setNewStatus( TestcycleTestcaseStatus.getStatus( result ) );
					
					m_resultManager.saveScriptResult( result );
				}
				else
				{
					setNewStatus( TestcycleTestcaseStatus.IN_PROGRESS );
				}
			}
		} );

		fireProgressUpdated();
	}
	
	@SuppressWarnings( "unchecked" ) protected void loadResult()
	{
		// A null root result leaves m_result null, so progress reads 0 until a run completes.
		final ScriptResult result = m_resultManager.getRootResult();
		m_result.set( result );
	}
	
	protected void populateRunScript( final RunScript runScript )
	{
		runScript.setDevice( getDevice() );
	}
	
	protected TestcycleAutomatedTestcasePanel createTestcycleAutomatedTestcasePanel( final TestcycleRuntimeModel runtimeModel )
	{
		return new TestcycleAutomatedTestcasePanel( this, runtimeModel );
	}
	
	/**
	 * True only when both the script class and the device match, e.g. matching class but jumper
	 * position 2 against an event device value of 3 gives false; without a testcycle device it is
	 * always false.
	 */
	private boolean isCurrentScript( final String scriptClasspath, final int deviceMCD )
	{
		final TestcycleDevice td = m_testcaseModel.getTestcycleDevice();
		final Device device = td != null ? td.getDevice() : null;

		final boolean isCurrentScript = m_testcaseContainer.getScriptClass().equals( scriptClasspath );
		final boolean isCurrentDevice = td != null ? device.getJumperPosition() == deviceMCD : false;
		
		return isCurrentScript && isCurrentDevice;
	}

}
