/*
 * Creates a new Java test case as a single file in a folder. It uses the same test case dialog as
 * the interpreted variant, so the user also chooses multi-device mode and a slot count.
 * addGenerators passes those values, with the derived class name, to one JavaTestCaseGenerator.
 * JavaTestcaseController is reported as the controller type.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.testcase.codegen.JavaTestCaseGenerator;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.JavaTestcaseController;
import com.mc.scripting.ui.automation.views.testcases.dialogs.NewTestcaseInstanceDialog;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.SlotNameUtils;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class CreateJavaTestCase extends CreateFileInstance{

    private static final long serialVersionUID = -7634763143704840764L;

    protected final AFSDirectory m_folder;


    public CreateJavaTestCase(AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context){
        super(Messages.MSG_COMPONENT_JAVA_TEST_CASE_2, tabManager, project, context);
        // m_folder serves both as the source of known names for the dialog and as the generator's
        // target.
        m_folder = folder;
    }

    @Override
    protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog){
        NewTestcaseInstanceDialog testcaseDialog = (NewTestcaseInstanceDialog)dialog;
        boolean isMultiDevice = testcaseDialog.isMultiDevice();
        int slotCount = testcaseDialog.getSlotCount();
        String testcaseName = testcaseDialog.getSelectedName();
        String className = NameUtils.toClassName(testcaseName);

        // Slot names are generated only for a slot count above 1; otherwise an empty map is
        // passed. For example, 2 slots give createDefaultSlots(2), while 1 slot gives no names.
        Map<Integer,String> slotNames = (slotCount>1)?SlotNameUtils.createDefaultSlots(slotCount):Collections.<Integer,String>emptyMap();
        // Alongside the multi-device setting and slot names, the generator receives an empty set
        // and a final false flag.
        generators.add(new JavaTestCaseGenerator(m_folder, className, Collections.<String>emptySet(), isMultiDevice, slotNames, false));
    }


    @Override
    protected EditInstanceDialog createNewInstanceDialog(){
        NewTestcaseInstanceDialog newDialog = new NewTestcaseInstanceDialog(m_name, m_context);
        newDialog.setIcon(ScriptingUIDefines.s_testCaseIcon24);
        newDialog.setCaption(Messages.MSG_COMPONENT_NEW_JAVA_TEST_CASE);
        newDialog.setKnownNames(listFilenames(m_folder));
        newDialog.setRestrictedNames(Arrays.asList(NameUtils.SPECIAL_FOLDER_NAMES));
        return newDialog;
    }

    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType(){
        return JavaTestcaseController.class;
    }

}
