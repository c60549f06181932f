/*
 * Lets a user set, per device, whether one test case has been implemented, either as automated or
 * as manually defined. When the action runs, it gathers the project's implementation records for
 * the test case's GUID, pairs each record with a matching project device, and shows them in a
 * dialog sorted by device name. If the dialog ends with a save request, it rewrites the changed
 * records inside one data operation and waits for the commit. It then sends a push message
 * carrying the project ID. The forAutomation flag chosen in execute decides which record fields
 * are read and written at every step.
 */
package com.mc.scripting.ui.common.features.testplan.actions;

import com.mc.common.Log;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.PushProjectImplementations;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ProjectTestcaseDeviceImplementation;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.automation.models.JavaTestcaseModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.testplan.views.TestcaseImplementationDialog;
import com.mc.scripting.ui.common.features.testplan.views.TestcaseImplementationDialog.TestcaseImplementationTableItem;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *         Pop up a dialog where users can affect the ProjectTestcaseDeviceImplementation status.
 *         
 *         Sets the "Implemented" flag on the ProjectTestcaseDeviceImplementation for the specified test case container.
 *         The 'implemented' flag indicates if a test case has been implemented (manually or automated) for the
 *         specified devices of the input project.
 * 
 */
public class MarkTestcaseImplemented extends ScriptingActionBase
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Test case whose implementation records are edited; the constructor rejects null, so later
     * methods use it without checks.
     */
    private final TestcaseContainer m_testcase;

    /**
     * Marks the ProjectTestcaseDeviceImplementation for the specified testcase model
     * as implemented or not.
     * 
     * @param testcase test case of the interest.
     * @param context context of the feature.
     */
    public MarkTestcaseImplemented( TestcaseContainer testcase, ScriptingContext context )
    {
        super( context, "Mark Implemented..." );
        if ( testcase == null )
        {
            throw new IllegalArgumentException( "No testcase specified" );
        }

        m_testcase = testcase;
        // Records are matched by GUID in retrieveTableItems, so a test case with a blank GUID
        // leaves the action disabled.
        setEnabled( !StringUtil.isBlank(m_testcase.getGuid() ));
    }

    @Override
    protected void execute( ActionEvent e ) throws Exception
    {
        String testcaseName = m_testcase.getName();
        // Interpreted and Java models count as automated; any other container is handled as
        // manual, which switches every later read and write from the automate fields to the
        // manual-define fields.
        final boolean forAutomation = m_testcase instanceof InterpretedTestcaseModel
                                      || m_testcase instanceof JavaTestcaseModel;
        // saveChanges later reads isImplemented from these same item objects that were handed to
        // the dialog, so the list must not be rebuilt between showing the dialog and saving.
        final List<TestcaseImplementationTableItem> tableItems = retrieveTableItems( m_testcase, forAutomation );

        TestcaseImplementationDialog implementationDialog =
                new TestcaseImplementationDialog( testcaseName, tableItems, forAutomation, m_context );
        implementationDialog.showDialog();
        // Blocks until the dialog closes; when it returns false, no record is touched and the
        // server is not notified.
        boolean saveChanges = implementationDialog.waitUntilDisposeRequested();
        if ( saveChanges )
        {
            saveChanges( tableItems, forAutomation );
        }
    }

    @Override
    protected boolean isShowBusy()
    {
        return false;
    }

    private void saveChanges( final List<TestcaseImplementationTableItem> tableItems, final boolean forAutomation )
    {
        // All record writes are queued as one Runnable in a single data operation, so they are
        // committed together.
        DataOperation dataOperation = m_context.getDataManager().createDataOperation( "save implementation status" );
        dataOperation.addDataUpdate( new Runnable()
        {
            @Override
            public void run()
            {
                for ( TestcaseImplementationTableItem item : tableItems )
                {
                    // Only update items that were changed.
                    boolean shouldUpdate = ( item.wasImplemented != item.isImplemented ) || item.wasUnchecked;
                    // An item is rewritten when its flag differs from its starting value, or when
                    // wasUnchecked is set even if the flag is unchanged; for example, with
                    // wasImplemented true, isImplemented true and wasUnchecked false, the item is
                    // skipped.
                    if ( shouldUpdate )
                    {
                        boolean isImplemented = item.isImplemented;
                        ProjectTestcaseDeviceImplementation implementation = item.implementation;
                        if ( forAutomation )
                        {
                            implementation.setIsAutomated( isImplemented );
                        }
                        else
                        {
                            implementation.setIsManualDefined( isImplemented );
                        }

                        // Only setting the flag records the author; clearing it leaves any earlier
                        // By and At values in place.
                        if ( isImplemented )
                        {
                            Muser user = m_context.getDataAccess().getMuser();
                            // The author is stored as first name, one space, last name, such as
                            // "Ann Lee".
                            String userName = user.getFirstName() + " " + user.getLastName();

                            if ( forAutomation )
                            {
                                implementation.setAutomatedBy( userName );
                                implementation.setAutomatedAt();
                            }
                            else
                            {
                                implementation.setManualDefinedBy( userName );
                                implementation.setManualDefinedAt();
                            }
                        }
                    }
                }
            }
        } );
        dataOperation.commit();
        // Waiting here makes the push in notifyAccessServer go out only after the updated records
        // have been committed.
        dataOperation.waitUntilCommitted();

        notifyAccessServer();
    }
    
    private void notifyAccessServer()
    {
        // Only the project ID is sent, not the individual changed records.
        ProjectModel project = m_testcase.getProject();
        PushProjectImplementations pushProjectImplementations = new PushProjectImplementations();
        pushProjectImplementations.setProjectId( project.getOBProjectID() );
        pushProjectImplementations.send( m_context.getDataAccess().getDataNetwork() );
    }

    private List<TestcaseImplementationTableItem> retrieveTableItems( TestcaseContainer testcase, boolean forAutomation )
    {
        String guid = testcase.getGuid();
        Collection<ProjectTestcaseDeviceImplementation> implementations =
                new ArrayList<>();
        for ( ProjectTestcaseDeviceImplementation implementation : testcase.getProject().getObProject()
                .getProjectTestcaseDeviceImplementations() )
        {
            // A record is kept only if it belongs to this GUID and is flagged for the current
            // mode: shouldAutomate for automation, shouldDefineManual for manual.
            if ( guid.equals( implementation.getTestcaseGuid() )
                 && ( ( forAutomation && implementation.getShouldAutomate() ) || ( !forAutomation && implementation
                         .getShouldDefineManual() ) ) )
            {
                implementations.add( implementation );
            }
        }

        // Project devices are resolved once here and then scanned again for each record in
        // resolveDevice.
        Collection<DeviceModel> projectDevices = retrieveProjectDevices( testcase.getProject() );

        List<TestcaseImplementationTableItem> result = new ArrayList<TestcaseImplementationTableItem>();
        for ( ProjectTestcaseDeviceImplementation implementation : implementations )
        {
            // The stored flag becomes the item's starting value, which saveChanges compares
            // against to detect edits.
            boolean isImplemented =
                    forAutomation ? implementation.getIsAutomated() : implementation.getIsManualDefined();
            DeviceModel device =
                    resolveDevice( implementation.getGlobalID(), implementation.getMajorOsVersion(),
                            implementation.getMinorOsVersion(), projectDevices );
            // A record whose device cannot be matched is left out of the table, so the dialog can
            // never change it; it is only logged.
            if ( device != null )
            {
                TestcaseImplementationTableItem tableItem =
                        new TestcaseImplementationTableItem( isImplemented, device, implementation );
                result.add( tableItem );
            }
            else
            {
                Log.debug1( "MarkTestcaseImplemented", "Unable to resolve device model for "
                                                       + implementation.getGlobalID() + " "
                                                       + implementation.getMajorOsVersion() + "."
                                                       + implementation.getMinorOsVersion() );
            }
        }

        // Sorts ascending by device name, with null items ordered first.
        Collections.sort( result, new Comparator<TestcaseImplementationTableItem>() {

            @Override
            public int compare( TestcaseImplementationTableItem o1, TestcaseImplementationTableItem o2 )
            {
                if ( o1 == null && o2 == null )
                {
                    return 0;
                }
                else if ( o1 == null )
                {
                    return -1;
                }
                else if ( o2 == null )
                {
                    return 1;
                }
                else
                {
                    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                    return o1.device.getDeviceName().compareTo( o2.device.getDeviceName() );
                }
            }
        } );

        return result;
    }

    private Collection<DeviceModel> retrieveProjectDevices( ProjectModel project )
    {
        Collection<DeviceModel> result = new ArrayList<DeviceModel>();
        DeviceModelManager deviceModelManager = m_context.getDeviceManager();
        // IDs that the device manager cannot resolve are logged as errors and skipped, so the
        // result may be shorter than the project's ID list.
        for ( Integer deviceMCD : project.getDeviceMCDs() )
        {
            DeviceModel deviceModel = deviceModelManager.getDevice( deviceMCD.intValue() );
            if ( deviceModel != null )
            {
                result.add( deviceModel );
            }
            else
            {
                Log.error( "Unable to resolve device \"" + deviceMCD + "\" that belongs to " + project );
            }
        }
        return result;
    }

    private DeviceModel resolveDevice( String globalID, int majorOsVersion, int minorOsVersion,
                                       Collection<DeviceModel> projectDevices )
    {
        for ( DeviceModel device : projectDevices )
        {
            // A match needs a loaded descriptor, the same global ID and exactly equal major and
            // minor OS versions; a record for 10.2 does not match a device on 10.3. The first
            // match wins, and null is returned when none is found.
            if ( device.isDescriptorLoaded() && globalID.equals( device.getGlobalId() )
                 && ( majorOsVersion == device.getMajorOsVersion() )
                 && ( minorOsVersion == device.getMinorOsVersion() ) )
            {
                return device;
            }
        }
        return null;
    }
}
