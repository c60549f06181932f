/*
 * Creates a new interpreted test case through the file-collection creation flow, using a test case
 * dialog that also asks for multi-device mode and a slot count. addGenerators queues a test case
 * generator plus two empty XML file generators under the derived class name. updateVersioning also
 * checks the new controller's model out of version control after the base versioning step.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.EmptyFileXMLGenerator;
import com.mc.api.common.codegen.Generator;
import com.mc.api.testcase.codegen.InterpretedTestCaseGenerator;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.views.testcases.dialogs.NewTestcaseInstanceDialog;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateFileCollectionInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.SlotNameUtils;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class CreateInterpretedTestCase extends CreateFileCollectionInstance {

    private static final long serialVersionUID = 6225296694317107016L;

    public CreateInterpretedTestCase(AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context) {
        super(Messages.MSG_COMPONENT_TEST_CASE_3, folder, project, tabManager, context);
    }

    @Override
    protected void updateVersioning(ScriptingController<?> controller) throws VersionControlException {
        super.updateVersioning(controller);
        // The base versioning runs first and the checkout second, so an exception from the base
        // step means the checkout never happens.
        checkoutFromVersionControl(controller.getModel());
    }

    @Override
    protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog) {
        NewTestcaseInstanceDialog testcaseDialog = (NewTestcaseInstanceDialog) dialog;
        boolean isMultiDevice = testcaseDialog.isMultiDevice();
        int slotCount = testcaseDialog.getSlotCount();
        String packageName = NameUtils.toPackageName(testcaseDialog.getSelectedName());
        String className = NameUtils.toClassName(packageName);

        // Default slot names are created only when slotCount is above 1; with 1 or 0 slots the
        // generator gets an empty map instead.
        Map<Integer, String> slotNames = (slotCount > 1) ? SlotNameUtils.createDefaultSlots(slotCount) : Collections.<Integer, String> emptyMap();
        // Besides the multi-device flag and slot names, the test case generator is given the file
        // name TestCase.xml and an empty set.
        generators.add(new InterpretedTestCaseGenerator(m_folder, className, "TestCase.xml", Collections.<String> emptySet(), isMultiDevice, slotNames));
        // Two EmptyFileXMLGenerator entries follow the test case generator in the collection, for
        // Metadata.xml and TestCase.xml under the same class name.
        generators.add(new EmptyFileXMLGenerator(m_folder, className, "Metadata.xml"));
        generators.add(new EmptyFileXMLGenerator(m_folder, className, "TestCase.xml"));
    }

    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
        NewTestcaseInstanceDialog newDialog = new NewTestcaseInstanceDialog(m_name, m_context);
        newDialog.setIcon(ScriptingUIDefines.s_testCaseIcon24);
        newDialog.setCaption(Messages.MSG_COMPONENT_NEW_TEST_CASE);
        applyRestrictions(newDialog);
        return newDialog;
    }

    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType() {
        return InterpretedTestcaseController.class;
    }
}
