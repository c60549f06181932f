/*
 * Sets up the command palette for action scripts by overriding hooks of
 * BasicScriptCommandsViewModel, which assembles the groups. It supplies six default favorites and
 * appends NavTo and ExecuteAction to the Flow group. It adds ToggleExtractLog to the Capture group
 * only when the script model has a selected device that supports device logging. The base class
 * also checks for this type when it decides whether to put GetQID and SetQID in the Measure group.
 */
package com.mc.scripting.ui.common.features.script.common.commands;

import com.mc.common.util.tunnel.deviceLog.DeviceLogSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.BrowserOpen;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ExecuteAction;
import com.mc.script.commands.element.Fail;
import com.mc.script.commands.element.LaunchApp;
import com.mc.script.commands.element.NavTo;
import com.mc.script.commands.element.SendKeys;
import com.mc.script.commands.element.SimpleWaitEvent;
import com.mc.script.commands.element.Success;
import com.mc.script.commands.element.ToggleExtractLog;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ActionScriptCommands extends
                                   BasicScriptCommandsViewModel
{
  public ActionScriptCommands( ScriptViewModel scriptViewModel )
  {
    super( scriptViewModel );
  }

  @Override
  protected List<Class<? extends ElementInstance>> buildDefaultFavoriteCommands()
  {
    // The order of the additions is the order of the returned Favorites group, with SendKeys first
    // and LaunchApp last.
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( SendKeys.class );
    result.add( AdvancedFindAndTouch.class );
    result.add( SimpleWaitEvent.class );
    result.add( Success.class );
    result.add( Fail.class );
    result.add( LaunchApp.class );
    return result;
  }

  @Override
  protected Collection<? extends Class<? extends ElementInstance>> getExtraUtilityCommands()
  {
    // When hasWebCommands reports true, BrowserOpen is returned as the utility extras; otherwise
    // the base hook's empty list is used.
    if ( hasWebCommands() ) {
      return Arrays.asList( BrowserOpen.class );
    } else {
      return super.getExtraUtilityCommands();
    }
  }

  @Override
  protected Collection<? extends Class<? extends ElementInstance>> getExtraCaptureCommands()
  {
    // The selected device is read on every call, so the Capture group matches whichever device is
    // selected when the groups are built. A null device skips the logging check and falls back to
    // the base's empty list.
    DeviceModel selectedDevice = m_scriptModel.getDeviceProvider().getSelectedDevice();
    if ( selectedDevice != null && extractLogSupported( selectedDevice ) ) {
      return Arrays.asList( ToggleExtractLog.class );
    } else {
      return super.getExtraCaptureCommands();
    }
  }

  @Override
  protected Collection<? extends Class<? extends ElementInstance>> getExtraFlowCommands()
  {
    return Arrays.asList( NavTo.class, ExecuteAction.class );
  }


  private boolean hasWebCommands()
  {
    return false;
  }


  private boolean extractLogSupported( DeviceModel selectedDevice )
  {
    return DeviceLogSupport.isDeviceLoggingAvailable( selectedDevice.getDeviceIF() );
  }

}
