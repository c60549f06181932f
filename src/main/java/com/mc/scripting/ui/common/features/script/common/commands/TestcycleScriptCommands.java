/*
 * Limits the palette for test cycles to a single Flow group. Its own Flow list leaves AdvancedLoop
 * and Wait out of the base set, then appends ExecuteCleanupAction and ExecuteTestcase through the
 * extra-flow hook. The Favorites group holds four commands, led by ExecuteTestcase.
 */
package com.mc.scripting.ui.common.features.script.common.commands;

import com.mc.script.commands.element.AdvancedSetVariable;
import com.mc.script.commands.element.Branch;
import com.mc.script.commands.element.Continue;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ExecuteCleanupAction;
import com.mc.script.commands.element.ExecuteTestcase;
import com.mc.script.commands.element.Fail;
import com.mc.script.commands.element.Success;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TestcycleScriptCommands extends
                                     BasicScriptCommandsViewModel
{

  public TestcycleScriptCommands( ScriptViewModel scriptViewModel )
  {
    super( scriptViewModel );
  }

  @Override
  protected List<Class<? extends ElementInstance>> buildDefaultFavoriteCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( ExecuteTestcase.class );
    result.add( ExecuteCleanupAction.class );
    result.add( Success.class );
    result.add( Fail.class );
    return result;
  }

  @Override
  public List<ScriptCommandGroup> getDefaultCommandGroups()
  {
    List<Class<? extends ElementInstance>> flowCommands = buildFlowCommands();
    // Arrays.asList returns a fixed-size list, so callers cannot add groups to it or remove groups
    // from it.
    return Arrays.asList(
        new ScriptCommandGroup( "Flow", flowCommands ) );
  }

  @Override
  protected Collection<? extends Class<? extends ElementInstance>> getExtraFlowCommands()
  {
    return Arrays.asList( ExecuteCleanupAction.class, ExecuteTestcase.class );
  }

  @Override
  protected List<Class<? extends ElementInstance>> buildFlowCommands()
  {
    // The hook call stays last so the cycle-specific commands follow Continue. The resulting order
    // is Branch, AdvancedSetVariable, Success, Fail, Continue, ExecuteCleanupAction,
    // ExecuteTestcase.
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( Branch.class );
    result.add( AdvancedSetVariable.class );
    result.add( Success.class );
    result.add( Fail.class );
    result.add( Continue.class );
    result.addAll( getExtraFlowCommands() );
    return result;
  }
}
