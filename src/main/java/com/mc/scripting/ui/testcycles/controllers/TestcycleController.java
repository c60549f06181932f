/*
 * Owns the per-device testcase controllers of one testcycle and rolls their states up into
 * testcycle progress and status. loadTestcycle builds the controllers once from the data object's
 * device testcases and indexes them by model and by device, with each device's list sorted by
 * sequence number. Both maps are guarded together by locking m_testcasesByModel. Each child
 * reports status changes to handleChildStatusUpdated, which recomputes progress as the mean child
 * percentage, forwards the change to TestcycleListeners, fires a completion event on reaching 100
 * and writes the testcycle status to the model.
 */
package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.TestcycleDeviceTestcase;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcycle.TestcycleTestcasesListPanel;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;
import com.mc.ui.framework.components.tabs.Tab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;

/**
 * Controller for an individual testcycle that is currently loaded in a project
 * tree.
 */

public class TestcycleController extends ScriptingController<TestcycleModel> 
{
	/**
	 * Orders testcases by ascending sequence number, e.g. 3 against 5 gives -2 so 3 sorts first.
	 */
	private static final Comparator<? super TestcycleDeviceTestcaseController> s_testcaseComparator = new Comparator<TestcycleDeviceTestcaseController>()
	{
		@Override public int compare( final TestcycleDeviceTestcaseController o1, final TestcycleDeviceTestcaseController o2 )
		{
			return o1.getSequenceNumber() - o2.getSequenceNumber();
		} 
	};
	
	protected final ProjectController m_project;
	protected final ScriptingContext m_context;	
	
	/**
	 * Holds the same controllers as m_testcasesByDevice, keyed by their data object; compound
	 * operations on either map synchronize on this map as the single shared lock.
	 */
	protected final Map<TestcycleDeviceTestcase, TestcycleDeviceTestcaseController> m_testcasesByModel = 
		Collections.synchronizedMap( new HashMap<TestcycleDeviceTestcase, TestcycleDeviceTestcaseController>() );
	
	/**
	 * Lists per device are plain ArrayLists, so they are only touched while holding the
	 * m_testcasesByModel lock, and callers receive copies.
	 */
	protected final Map<DeviceModel, List<TestcycleDeviceTestcaseController>> m_testcasesByDevice = 
		Collections.synchronizedMap( new HashMap<DeviceModel, List<TestcycleDeviceTestcaseController>>() );
	
	protected final ListenerSupport<TestcycleListener> m_listeners = new ListenerSupport<TestcycleListener>( "testcycle listeners" );

	/**
	 * m_isLoading lets only the first loadTestcycle call load, while m_isLoaded is set only after
	 * loading has finished.
	 */
	private AtomicBoolean m_isLoaded = new AtomicBoolean( false );
	private AtomicBoolean m_isLoading = new AtomicBoolean( false );
	
	/**
	 * Cached 0-100 mean of child progress, recalculated after loading and after every child status
	 * change.
	 */
	private int m_currentProgress = 0;
	/**
	 * Prevents repeating testcycleCompleted while progress stays at 100; it is reset whenever
	 * progress drops below 100.
	 */
	private boolean m_completeBroadcasted = false;
	
	
	protected TestcycleController( final TestcycleModel model, final ProjectController project, final ScriptingContext context )
	{
		super( model, project, context );
		
		m_project = project;
		m_context = context;

	}
	
	
	public Collection<DeviceModel> getDevices()
	{
		synchronized( m_testcasesByModel )
		{
			// A copy is returned so callers can iterate without holding the lock while children
			// are loaded.
			return CollectionUtils.copySyncronous( m_testcasesByDevice.keySet() );
		}
	}
	
	public JPanel createTestcyclePanel( final DeviceModel device, final TestcycleRuntimeModel runtimeModel )
	{
		if ( device == null )
			throw new IllegalArgumentException( "No device specified" );
		if ( runtimeModel == null )
			throw new IllegalArgumentException( "No runtime model specified" );
		
		final List<TestcycleDeviceTestcaseController> testcases = getTestcases( device );		
		// The panel receives a copy of the device's sorted testcase list, so later loading does
		// not change what it shows.
		final TestcycleTestcasesListPanel result = new TestcycleTestcasesListPanel( getName(), testcases );
		result.setModel( runtimeModel );
		
		return result;
	}
	
	
	/**
	 * @return a 0-100 value defining how complete the overall testing of this cycle is.
	 */
	public int getProgress()
	{
		return m_currentProgress;
	}
	
	public boolean isInProgress( final DeviceModel device )
	{
		if ( device == null )
			throw new IllegalArgumentException( "No device specified" );
		
		boolean hasInProgress = false;
		
		synchronized( m_testcasesByModel )
		{
			final List<TestcycleDeviceTestcaseController> testcases = m_testcasesByDevice.get( device );
			
			if ( testcases != null )
			{
				for ( final TestcycleDeviceTestcaseController testcase : testcases )
				{
					// True as soon as any testcase for the device is IN_PROGRESS; an unknown
					// device yields false.
					hasInProgress = hasInProgress || testcase.getStatus() == TestcycleTestcaseStatus.IN_PROGRESS;
				}
			}
		}
		
		return hasInProgress;
	}
	
	/**
	 * Gets testcycle status across all test cases for a given target device.
	 * 
	 * @param device Device whose testcases are considered in this computation.
	 * @return Overall status.
	 */
	public TestcycleTestcaseStatus getStatus( final DeviceModel device )
	{
		if ( device == null )
			throw new IllegalArgumentException( "No device specified" );

		// Trace: SUCCESS and FAIL give FAIL; SUCCESS and NOT_STARTED give IN_PROGRESS; only
		// NOT_STARTED gives NOT_STARTED; NA counts as completed but not failed; an unknown device
		// or an empty list leaves allTestcasesCompleted true and so gives SUCCESS.
		boolean someTestcasesInProgress = false;
		boolean someTestcasesCompleted = false;
		boolean allTestcasesCompleted = true;
		boolean someTestcasesFailed = false;
		
		synchronized( m_testcasesByModel )
		{
			final List<TestcycleDeviceTestcaseController> testcases = m_testcasesByDevice.get( device );
			
			if ( testcases != null )
			{
				for ( final TestcycleDeviceTestcaseController testcase : testcases )
				{
					final TestcycleTestcaseStatus testcaseStatus = testcase.getStatus();
					
					if ( testcaseStatus == TestcycleTestcaseStatus.IN_PROGRESS )
					{
						someTestcasesInProgress = true;
						allTestcasesCompleted = false;
					}
					else if ( testcaseStatus == TestcycleTestcaseStatus.FAIL || testcaseStatus == TestcycleTestcaseStatus.SUCCESS || testcaseStatus == TestcycleTestcaseStatus.NA )
					{
						someTestcasesCompleted = true;
						someTestcasesFailed = someTestcasesFailed || testcaseStatus == TestcycleTestcaseStatus.FAIL;
					}
					else
					{
						allTestcasesCompleted = false;
					}
				}
			}
		}
		
		// Determine overall status
		
		if ( allTestcasesCompleted )
		{
			return someTestcasesFailed ? TestcycleTestcaseStatus.FAIL : TestcycleTestcaseStatus.SUCCESS;				// All testcases completed (or none found)
		}
		else 
		{
			if ( someTestcasesInProgress || someTestcasesCompleted )
			{
				return TestcycleTestcaseStatus.IN_PROGRESS;		// Some testcases underway, but not all have completed
			}
			else
			{
				return TestcycleTestcaseStatus.NOT_STARTED;		// No testcase has been started yet
			}
		}
	}
	
	public boolean isFinished( final DeviceModel device )
	{
		final TestcycleTestcaseStatus status = getStatus( device );
		
		// Since getStatus returns SUCCESS for a device with no testcases, such a device also
		// counts as finished.
		return status == TestcycleTestcaseStatus.SUCCESS || status == TestcycleTestcaseStatus.FAIL;
	}

	public void addListener( final TestcycleListener listener )
	{
		m_listeners.addListener( listener );
	}
	
	public List<TestcycleDeviceTestcaseController> getTestcases( final DeviceModel device )
	{
		if ( device == null )
			throw new IllegalArgumentException( "No device specified" );
		
		synchronized( m_testcasesByModel )
		{
			final List<TestcycleDeviceTestcaseController> testcases = m_testcasesByDevice.get( device );
			
			if ( testcases != null )
				return CollectionUtils.copySyncronous( testcases );
			else
				return Collections.emptyList();
		}
	}
	
	public boolean isLoaded()
	{
		return m_isLoaded.get();
	}
	
	public void loadTestcycle()
	{
		// compareAndSet makes the first caller do the load; a concurrent caller returns at once
		// while isLoaded is still false, and because m_isLoading is never cleared, later calls do
		// nothing.
		if ( m_isLoading.compareAndSet( false, true ) )
		{
			loadTestcases();
			m_isLoaded.set( true );
		}
	}
	
	/**
	 * Returns all testcases associated with this controller, regardless of device
	 * association.
	 * 
	 * @return Testcases
	 */
	@SuppressWarnings("synthetic access")
	public List<ScriptingController<? extends TestcaseContainer>> getTestcases()
	{
		synchronized( m_testcasesByModel )
		{
			final Set<Map.Entry<DeviceModel, List<TestcycleDeviceTestcaseController>>> entries = m_testcasesByDevice.entrySet(); 
			
			if ( !entries.isEmpty() )
			{
				// The testcase list of the first device is used for all devices.
				final List<TestcycleDeviceTestcaseController> testcaseDeviceList =  entries.iterator().next().getValue();
				final List<ScriptingController<? extends TestcaseContainer>> result = new ArrayList<ScriptingController<? extends TestcaseContainer>>();
				
				for ( final TestcycleDeviceTestcaseController testcaseDeviceController: testcaseDeviceList )
				{
					// Each device testcase is mapped to the project-level controller of its
					// testcase; those that cannot be resolved are left out.
					final ScriptingController<? extends TestcaseContainer>	controller = ControllerUtils.resolveController( testcaseDeviceController.getTestcase(), m_project );
					
					if ( controller != null )
						result.add( controller );
				}
				
				return result;
			}			
			else
			{
				return Collections.emptyList();
			}
		}
	}
	
	
	public Collection<TestcycleDeviceTestcaseController> getTestcycleDeviceTestcaseControllers()
	{
		// Returns a snapshot of the controllers for all devices.
		return CollectionUtils.copyValuesSyncronous( m_testcasesByModel );
	}
	

	protected void loadTestcases()
	{
		// Testcases that already have a controller are skipped, so a repeated load adds only new
		// entries.
		final TestcycleDeviceTestcase[] testcases = m_model.getDataObject().getTestcycleDeviceTestcases();
		
		synchronized( m_testcasesByModel )
		{
			for ( final TestcycleDeviceTestcase testcase : testcases )
			{
				TestcycleDeviceTestcaseController testcaseController = m_testcasesByModel.get( testcase );
				
				if ( testcaseController == null )
				{
					try
					{
						// Creating the controller also announces it through the scripting context
						// before it is added to the maps.
						testcaseController = newDeviceTestcaseController( testcase );
						
						final DeviceModel device = testcaseController.getDevice();
						
						// Add to overall map of testcasesByModels
						
						m_testcasesByModel.put( testcase, testcaseController );
	
						// Add to device-specific map of testcases
						
						List<TestcycleDeviceTestcaseController> deviceTestcases = m_testcasesByDevice.get( device );
						
						if ( deviceTestcases == null )
						{
							deviceTestcases = new ArrayList<TestcycleDeviceTestcaseController>();							
							m_testcasesByDevice.put( device, deviceTestcases );
						}
						
						// Listen for this testcase's status updates.
						
						@SuppressWarnings("hiding") final TestcycleDeviceTestcaseController child = testcaseController;
						// Each child's status changes are routed back with the child itself, so
						// listeners know which testcase changed.
						testcaseController.addListener( new TestcycleDeviceTestcaseController.TestcycleDeviceTestcaseListener()
						{
							@SuppressWarnings( "synthetic-access" ) 
							@Override public void testcaseStatusUpdated( final TestcycleTestcaseStatus newStatus, final int percentComplete )
							{
								handleChildStatusUpdated( child, newStatus );
							}
						} );

						// Add to parent's list of testcases.
						
						deviceTestcases.add( testcaseController );
						
					}
					catch ( ModelNotFoundException e )
					{
						// A testcase whose model cannot be found is left out of both maps, so it
						// counts neither in progress nor in any device status.
						Log.error( "Unable to find model for " + testcase, e );
					}
				}
			}
			
			// Sort each device's testcases by sequence number
			
			for ( final List<TestcycleDeviceTestcaseController> deviceTestcases : m_testcasesByDevice.values() )
			{
				// Sorting happens after all additions so that newly added testcases take their
				// place by sequence number.
				Collections.sort( deviceTestcases, s_testcaseComparator );
			}
		}
		
		// Progress is computed after the lock is released; calculateProgress takes the same lock
		// itself.
		m_currentProgress = calculateProgress();
	}

	@Override public void refreshViews()
	{
	}
	
	@Override protected Tab createTab()
	{
		throw new RuntimeException( "Programming error: method not implemented" );
	}
	
	@Override public ControllerIcon getIcon()
	{
		return new ControllerIcon( ScriptingUIDefines.s_testcycleIcon16, ScriptingUIDefines.s_testcycleIcon24 );
	}
	
	protected TestcycleDeviceTestcaseController newDeviceTestcaseController( final TestcycleDeviceTestcase testcase ) throws ModelNotFoundException 
	{
		// The testcase path is resolved against the project's model tree, and a miss throws
		// ModelNotFoundException.
		final TestcaseContainer model = loadTestcaseModel( testcase.getTestcasePath(), m_project.getModel() );
		
		final TestcycleDeviceTestcaseController controller = createDeviceTestcaseController( model, testcase );
		
		m_context.fireControllerLoaded( controller );
		
		return controller;
	}
	
	protected TestcycleDeviceTestcaseController createDeviceTestcaseController( final TestcaseContainer container, final TestcycleDeviceTestcase testcase ) 
	{
		// Manual testcase models get a manual controller; every other container gets an automated
		// one.
		if ( container instanceof ManualTestcaseModel )
			return new TestcycleManualTestcaseController( (ManualTestcaseModel) container, testcase, this, m_context );
		else 
			return new TestcycleAutomatedDeviceTestcaseController( container, testcase, this, m_context );
	}
	
	protected int calculateProgress()
	{
		synchronized( m_testcasesByModel )
		{
			// Rounded mean of child percentages, e.g. children at 100, 0 and 100 give 200 / 3 =
			// 66.67, rounded to 67; with no children progress is 0.
			final int totalTestcycles = m_testcasesByModel.size();
			int commonProgress = 0;
			
			for ( final TestcycleDeviceTestcaseController testcase : m_testcasesByModel.values() )
			{
				commonProgress += testcase.getPercentComplete();
			}
			
			return totalTestcycles > 0 ? Math.round( ( ( commonProgress * 1.0f ) / totalTestcycles ) ) : 0;
		}
	}
	
	/**
	 * Loads the TestcaseContainer matching a testcase's path.
	 *   
	 * @param path Script class or file path of this testcase to load.
	 * @param project Project used to retrieve model.
	 * @return TestcaseContainer for the given testcase.
	 * @throws ModelNotFoundException if no matching model is found
	 */
	protected static TestcaseContainer loadTestcaseModel( final String path, final ProjectModel project ) throws ModelNotFoundException 
	{
		// Resolve path
		final String normalizedTestcasePath = NameUtils.getNormalizedPath( path );
		
		// Accepts a testcase whose script class, or its relative path when there is no class,
		// equals the requested path either exactly or after normalizing both sides.
		@SuppressWarnings( "hiding" ) final ModelFilter filter = new ModelFilter()
		{
			public boolean include( final ContainerModel model )
			{
				if ( model instanceof TestcaseContainer )
				{	
					final TestcaseContainer testcase = (TestcaseContainer)model;
					
					// Compare against the script class if present, otherwise the relative path.

					final String testcaseInQuestionClass = 
						testcase.getScriptClass() != null ? testcase.getScriptClass() : testcase.getRelativePath();
					
					// Resolve path
					final String normalizedInQuestiInQuestiononTestcaseClass = NameUtils.getNormalizedPath( testcaseInQuestionClass );
					
					if ( path.equals( testcaseInQuestionClass ) || 
					     normalizedTestcasePath.equals( normalizedInQuestiInQuestiononTestcaseClass ) )
						return true;
				}
				
				return false;
			} 
		};
		
		@SuppressWarnings("unchecked")
		final TestcaseContainer model = (TestcaseContainer)project.retrieveModel( filter );
		
		// A null from the project lookup becomes ModelNotFoundException, which loadTestcases logs
		// before skipping that testcase.
		if ( model == null )
			throw new ModelNotFoundException( "No model found for testcase \"" + path + "\"" );
		
		return model;
	}
	
	protected void handleChildStatusUpdated( final TestcycleDeviceTestcaseController testcaseController, final TestcycleTestcaseStatus newStatus )
	{
		// Progress is recomputed before listeners are notified, so getProgress already reflects
		// the change they are told about.
		m_currentProgress = calculateProgress();
		
		m_listeners.fire(  new ListenerSupport.FireOp<TestcycleListener>()
		{
			@Override public void fire( final TestcycleListener listener )
			{
				listener.childStatusUpdated( testcaseController, newStatus );
			}
		});
		
		// Completion fires once per arrival at 100: progress 100 fires and sets the flag, a
		// further 100 stays silent, a drop to 67 clears the flag, and a return to 100 fires again.
		if ( m_currentProgress == 100 && !m_completeBroadcasted )
		{
			m_listeners.fire(  new ListenerSupport.FireOp<TestcycleListener>()
			{
				@Override public void fire( final TestcycleListener listener )
				{
					listener.testcycleCompleted( TestcycleController.this );
				}
			});
			
			m_completeBroadcasted = true;
		}
		else if ( m_currentProgress != 100 )
		{
			m_completeBroadcasted = false;
		}
		
		// Update testcycle model
		
		final TestcycleTestcaseStatus newTestcycleStatus = 
			m_currentProgress == 100 ? ( hasFailedTestcase() ? TestcycleTestcaseStatus.FAIL : TestcycleTestcaseStatus.SUCCESS ) : TestcycleTestcaseStatus.IN_PROGRESS;
		
		// The stored testcycle status is FAIL or SUCCESS only at 100 percent, based on any failed
		// child across all devices; below 100 it is IN_PROGRESS even if no testcase has started.
		runDataOperation( "update testcycle status", 
		new Runnable()
		{
			@Override public void run()
			{
				m_model.setStatus( newTestcycleStatus );					
			}
		} );
	}
	
	
	
	/**
	 * Checks children on every device, unlike getStatus, which looks at a single device.
	 */
	private boolean hasFailedTestcase()
	{
		synchronized( m_testcasesByModel )
		{
			for ( final TestcycleDeviceTestcaseController testcase : m_testcasesByModel.values() )
			{
				if ( testcase.getStatus() == TestcycleTestcaseStatus.FAIL )
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Callers are expected to use this factory, since the constructor is protected; it validates
	 * the arguments and announces the new controller through the context.
	 */
	public static TestcycleController create( final TestcycleModel testcycle, final ProjectController project, final ScriptingContext context )
	{
		if ( testcycle == null )
			throw new IllegalArgumentException( "No testcycle specified" );
		if ( project == null )
			throw new IllegalArgumentException( "No project specified" );
		if ( context == null )
			throw new IllegalArgumentException( "No contetx specified" );
		
		final TestcycleController newController = new TestcycleController( testcycle, project, context );
		context.fireControllerLoaded( newController );
		
		return newController;
	}
	
	/**
	 * Receives childStatusUpdated for every child status change and testcycleCompleted each time
	 * overall progress reaches 100.
	 */
	public interface TestcycleListener
	{
		public void testcycleCompleted( TestcycleController testcycle );
		public void childStatusUpdated( TestcycleDeviceTestcaseController testcase, TestcycleTestcaseStatus newStatus );
	}
}
