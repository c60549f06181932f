/*
 * Action that creates a new schedule file in a given folder, optionally for a target test cycle.
 * createNewInstanceDialog builds a naming dialog and gives it the folder's existing file names as
 * known names. addGenerators casts that dialog to NewNamedInstanceDialog to read the chosen name,
 * has a ScheduleCreator build the schedule data object, and contributes the creator's file
 * generator. getNewControllerType names ScheduleController as the controller type for the new
 * instance.
 */
package com.mc.scripting.ui.scheduling.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.scheduling.controllers.ScheduleController;
import com.mc.scripting.ui.scheduling.utils.ScheduleCreator;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;

public class CreateSchedule extends CreateFileInstance {

  private static final long serialVersionUID = 1L;
  protected final AFSDirectory  m_folder;
  /**
   * Never null: a missing test cycle is stored as an empty string and then passed on to
   * ScheduleCreator.
   */
  protected final String        m_targetTestcycle;


  public CreateSchedule(final AFSDirectory folder, final String targetTestcycle, final ProjectModel project, final TabManager tabManager, final ScriptingContext context) {
    super("Schedule", tabManager, project, context);
    // The folder is required because both the known-name list and the new schedule's location come
    // from it.
    if (folder == null) throw new IllegalArgumentException("No folder specified");
    m_folder = folder;
    m_targetTestcycle = targetTestcycle != null ? targetTestcycle : "";
  }


  /**
   * Use this constructor for a schedule with no target test cycle; the test cycle becomes an empty
   * string.
   */
  public CreateSchedule(final AFSDirectory folder, final ProjectModel project, final TabManager tabManager, final ScriptingContext context) {
    this(folder, null, project, tabManager, context);
  }


  @Override
  protected void addGenerators(final Collection<Generator> generators, final EditInstanceDialog dialog) {
    // The cast only holds for dialogs built by createNewInstanceDialog.
    String scheduleName = ((NewNamedInstanceDialog)dialog).getSelectedName();
    ScheduleCreator creator = new ScheduleCreator(m_context, m_project, m_folder, scheduleName, m_targetTestcycle);
    TestSchedule obSchedule = creator.createDataObject();
    // A null data object throws here, so no file generator is added for that schedule.
    if (obSchedule == null) {
      throw new IllegalStateException("Programming error: no OB schedule created");
    }

    Generator generator = creator.getFileGenerator();
    generators.add(generator);
  }


  @Override
  protected EditInstanceDialog createNewInstanceDialog() {
    NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
    newDialog.setIcon(ScheduleUIDefines.s_scheduleIcon24);
    newDialog.setCaption("New Schedule");
    // The file names already in the target folder go to the dialog so it can compare the chosen
    // name against them.
    newDialog.setKnownNames(listFilenames(m_folder));
    return newDialog;
  }


  @Override
  protected Class<? extends ScriptingController<?>> getNewControllerType() {
    return ScheduleController.class;
  }

}
