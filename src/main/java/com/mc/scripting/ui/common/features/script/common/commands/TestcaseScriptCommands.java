/*
 * Narrows the standard palette for testcase scripts to Flow, Utilities, Capture and Verify, plus a
 * Measure group when that group has commands. Send, Object level and Web groups are not offered.
 * Flow gains ExecuteAction and ExecuteTestcase through the extra-flow hook, and Verify is reduced
 * to SimpleWaitEvent. The Favorites group holds five commands, led by ExecuteAction.
 */
package com.mc.scripting.ui.common.features.script.common.commands;

import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ExecuteAction;
import com.mc.script.commands.element.ExecuteTestcase;
import com.mc.script.commands.element.Fail;
import com.mc.script.commands.element.LaunchApp;
import com.mc.script.commands.element.SimpleWaitEvent;
import com.mc.script.commands.element.Success;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TestcaseScriptCommands extends
                                    BasicScriptCommandsViewModel
{

  public TestcaseScriptCommands( ScriptViewModel scriptViewModel )
  {
    super( scriptViewModel );
  }

  @Override
  protected List<Class<? extends ElementInstance>> buildDefaultFavoriteCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( ExecuteAction.class );
    result.add( ExecuteTestcase.class );
    result.add( Success.class );
    result.add( Fail.class );
    result.add( LaunchApp.class );
    return result;
  }

  @Override
  protected List<Class<? extends ElementInstance>> buildVerifyCommands()
  {
    // Replaces the base Verify list and drops ExtractText.
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( SimpleWaitEvent.class );
    return result;
  }

  @Override
  public List<ScriptCommandGroup> getDefaultCommandGroups()
  {
    // Only the lists used below are built; the send, web and object-level builders are never
    // called here.
    List<Class<? extends ElementInstance>> utilityCommands = buildUtilityCommands();
    List<Class<? extends ElementInstance>> flowCommands = buildFlowCommands();
    List<Class<? extends ElementInstance>> captureCommands = buildCaptureCommands();
    List<Class<? extends ElementInstance>> measureCommands = buildMeasureCommands();
    List<Class<? extends ElementInstance>> verifyCommands = buildVerifyCommands();

    List<ScriptCommandGroup> commandList = new ArrayList<>();

    // Measure comes first in MAM mode and last otherwise, and an empty list adds no group. Because
    // the two checks are complementary, the group appears at most once for a given mode.
    if ( CommonUtils.isMAMMode() && measureCommands.size() > 0 ) {
      commandList.add( new ScriptCommandGroup( Messages.MSG_COMPONENT_MEASURE, measureCommands ) );
    }

    // Verify goes last here, whereas the base class places it second, directly after Send.
    commandList.addAll( Arrays.asList(
        new ScriptCommandGroup( "Flow", flowCommands ),
        new ScriptCommandGroup( Messages.MSG_COMPONENT_UTILITIES, utilityCommands ),
        new ScriptCommandGroup( "Capture", captureCommands ),
        new ScriptCommandGroup( "Verify", verifyCommands ) ) );

    if ( !CommonUtils.isMAMMode() && measureCommands.size() > 0 ) {
      commandList.add( new ScriptCommandGroup( Messages.MSG_COMPONENT_MEASURE, measureCommands ) );
    }
    return commandList;
  }

  @Override
  protected Collection<? extends Class<? extends ElementInstance>> getExtraFlowCommands()
  {
    // These are appended after the base Flow commands, so the Flow group ends with Continue,
    // ExecuteAction, ExecuteTestcase.
    return Arrays.asList( ExecuteAction.class, ExecuteTestcase.class );
  }

}
