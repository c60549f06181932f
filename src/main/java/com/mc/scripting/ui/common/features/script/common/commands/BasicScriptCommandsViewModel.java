/*
 * Builds the standard grouped palette of script commands (Send, Verify, Flow, Object level,
 * Utilities, Capture, and optionally Web and Measure) plus a Favorites group. Each group's list
 * comes from a protected build method. Most build methods end by appending a getExtra hook that
 * returns an empty collection here, so a subclass can either add to a group through the hook or
 * replace the whole list by overriding the build method. Feature flags and MAM mode are read each
 * time the groups are built, so the result follows the current product configuration and is not
 * cached.
 */
package com.mc.scripting.ui.common.features.script.common.commands;

import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.AdvancedLoop;
import com.mc.script.commands.element.AdvancedSetVariable;
import com.mc.script.commands.element.AdvancedUploadApp;
import com.mc.script.commands.element.Branch;
import com.mc.script.commands.element.BrowserClose;
import com.mc.script.commands.element.BrowserOpen;
import com.mc.script.commands.element.CaptureFromDevice;
import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.CloseApp;
import com.mc.script.commands.element.Continue;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.EnterText;
import com.mc.script.commands.element.ExtractText;
import com.mc.script.commands.element.ExtractTextObject;
import com.mc.script.commands.element.Fail;
import com.mc.script.commands.element.GetQID;
import com.mc.script.commands.element.Hardware;
import com.mc.script.commands.element.LaunchApp;
import com.mc.script.commands.element.PickData;
import com.mc.script.commands.element.PlayAudio;
import com.mc.script.commands.element.Reset;
import com.mc.script.commands.element.SendKeys;
import com.mc.script.commands.element.SendSMS;
import com.mc.script.commands.element.SetQID;
import com.mc.script.commands.element.SimpleWaitEvent;
import com.mc.script.commands.element.Success;
import com.mc.script.commands.element.ToggleRecording;
import com.mc.script.commands.element.ToggleTransaction;
import com.mc.script.commands.element.Trace;
import com.mc.script.commands.element.Wait;
import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;
import com.mc.script.commands.element.WebForm;
import com.mc.script.commands.element.WebWait;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BasicScriptCommandsViewModel extends
                                          ScriptCommandsViewModel
{
  protected BasicScriptCommandsViewModel( ScriptViewModel scriptViewModel )
  {
    // Favorites are always enabled for this family of view models, and the base constructor
    // rejects a null script model.
    super( true, scriptViewModel );
  }

  @Override
  public List<ScriptCommandGroup> getDefaultCommandGroups()
  {

    // All eight lists are built up front, including the web list, which is used only when the
    // WEB_TEST feature is available.
    List<Class<? extends ElementInstance>> sendCommands = buildSendCommands();
    List<Class<? extends ElementInstance>> utilityCommands = buildUtilityCommands();
    List<Class<? extends ElementInstance>> flowCommands = buildFlowCommands();
    List<Class<? extends ElementInstance>> verifyCommands = buildVerifyCommands();
    List<Class<? extends ElementInstance>> captureCommands = buildCaptureCommands();
    List<Class<? extends ElementInstance>> webCommands = buildWebCommands();
    List<Class<? extends ElementInstance>> objectLevelCommands = buildObjectLevelCommands();
    List<Class<? extends ElementInstance>> measureCommands = buildMeasureCommands();

    List<ScriptCommandGroup> commandList = new ArrayList<>();

    commandList.addAll( Arrays.asList(
        new ScriptCommandGroup( Messages.MSG_COMPONENT_SEND, sendCommands ),
        new ScriptCommandGroup( "Verify", verifyCommands ) ) );

    // In MAM mode a non-empty Measure group goes third, right after Verify. The mirror check
    // further down places it last otherwise, so for a given mode it appears at most once. An empty
    // Measure list adds no group.
    if ( CommonUtils.isMAMMode() && measureCommands.size() > 0 ) {
      commandList.add( new ScriptCommandGroup( Messages.MSG_COMPONENT_MEASURE, measureCommands ) );
    }

    commandList.addAll( Arrays.asList(
        new ScriptCommandGroup( "Flow", flowCommands ),
        new ScriptCommandGroup( Messages.MSG_COMPONENT_OBJECT_LEVEL, objectLevelCommands ),
        new ScriptCommandGroup( Messages.MSG_COMPONENT_UTILITIES, utilityCommands ),
        new ScriptCommandGroup( "Capture", captureCommands ) ) );

    // The Web group is included only when the customer model enables the WEB_TEST feature.
    if ( StaticCustomerModel.isFeatureAvailable( DAFeature.WEB_TEST ) ) {
      commandList.add( new ScriptCommandGroup( Messages.MSG_COMPONENT_WEB, webCommands ) );
    }

    if ( !CommonUtils.isMAMMode() && measureCommands.size() > 0 ) {
      commandList.add( new ScriptCommandGroup( Messages.MSG_COMPONENT_MEASURE, measureCommands ) );
    }
    return commandList;
  }


  @Override
  public ScriptCommandGroup getDefaultFavorites()
  {
    // Subclasses supply the content; the base hook returns an empty list, which gives an empty
    // Favorites group.
    List<Class<? extends ElementInstance>> defaultFavoriteCommands = buildDefaultFavoriteCommands();
    return new ScriptCommandGroup( "Favorites", defaultFavoriteCommands );
  }

  protected List<Class<? extends ElementInstance>> buildCaptureCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( ToggleRecording.class );
    result.add( CaptureFromDevice.class );
    // Extras are appended after ToggleRecording and CaptureFromDevice, so the base capture
    // commands always come first.
    result.addAll( getExtraCaptureCommands() );
    return result;
  }

  /**
   * GetQID and SetQID are only reached through buildMeasureCommands, and only for
   * ActionScriptCommands in MAM mode.
   */
  protected List<Class<? extends ElementInstance>> buildMOMTCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( GetQID.class );
    result.add( SetQID.class );
    return result;
  }

  protected List<Class<? extends ElementInstance>> buildTraceCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( Trace.class );
    return result;
  }

  /**
   * This list is used only when WEB_TEST is enabled. The testcase and test cycle palettes build
   * their own groups and never include it.
   */
  protected List<Class<? extends ElementInstance>> buildWebCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( WebElement.class );
    result.add( WebWait.class );
    result.add( WebForm.class );
    result.add( WebClick.class );
    return result;

  }


  protected List<Class<? extends ElementInstance>> buildObjectLevelCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( ClickText.class );
    result.add( EnterText.class );
    result.add( ExtractTextObject.class );
    result.add( PickData.class );
    return result;
  }

  protected List<Class<? extends ElementInstance>> buildMeasureCommands()
  {
    // Example: in MAM mode with MONITORING available, an ActionScriptCommands gets
    // ToggleTransaction, Trace, GetQID and SetQID, while a TestcaseScriptCommands gets only
    // ToggleTransaction and Trace. Outside MAM mode without MONITORING the list is empty, so no
    // Measure group is added.
    List<Class<? extends ElementInstance>> result = new ArrayList<>( 1 );
    if ( StaticCustomerModel.isFeatureAvailable( DAFeature.MONITORING ) ) {
      result.add( ToggleTransaction.class );
    }
    if ( CommonUtils.isMAMMode() ) {
      result.addAll( buildTraceCommands() );
      // This type check ties the MOMT commands to action scripts without an overridable hook, so
      // any subclass of ActionScriptCommands also receives them.
      if ( this instanceof ActionScriptCommands ) {
        result.addAll( buildMOMTCommands() );
      }
    }
    return result;
  }

  protected List<Class<? extends ElementInstance>> buildDefaultFavoriteCommands()
  {
    return Collections.emptyList();
  }

  protected Collection<? extends Class<? extends ElementInstance>> getExtraCaptureCommands()
  {
    return Collections.emptyList();
  }


  protected List<Class<? extends ElementInstance>> buildVerifyCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    result.add( SimpleWaitEvent.class );
    result.add( ExtractText.class );
    return result;
  }

  protected List<Class<? extends ElementInstance>> buildFlowCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();

    result.add( Branch.class );
    result.add( AdvancedSetVariable.class );
    result.add( AdvancedLoop.class );
    result.add( Wait.class );
    result.add( Success.class );
    result.add( Fail.class );
    result.add( Continue.class );
    // Subclass flow extras come after Continue; for example, TestcaseScriptCommands ends its Flow
    // group with ExecuteAction and then ExecuteTestcase.
    result.addAll( getExtraFlowCommands() );
    return result;
  }

  protected Collection<? extends Class<? extends ElementInstance>> getExtraFlowCommands()
  {
    return Collections.emptyList();
  }

  protected List<Class<? extends ElementInstance>> buildUtilityCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();
    // BrowserOpen and BrowserClose belong to the base Utilities group of every palette that shows
    // that group.
    result.add( Reset.class );
    result.add( SendSMS.class );
    result.add( AdvancedUploadApp.class );
    result.add( LaunchApp.class );
    result.add( CloseApp.class );
    result.add( BrowserOpen.class );
    result.add( BrowserClose.class );
    // Extras are appended with addAll, without checking whether a command is already in the list.
    result.addAll( getExtraUtilityCommands() );
    return result;
  }

  protected Collection<? extends Class<? extends ElementInstance>> getExtraUtilityCommands()
  {
    return Collections.emptyList();
  }


  protected List<Class<? extends ElementInstance>> buildSendCommands()
  {
    List<Class<? extends ElementInstance>> result = new ArrayList<>();

    result.add( AdvancedFindAndTouch.class );
    result.add( SendKeys.class );
    result.add( PlayAudio.class );
    result.add( Hardware.class );
    result.addAll( getExtraSendCommands() );

    return result;
  }

  protected List<? extends Class<? extends ElementInstance>> getExtraSendCommands()
  {
    return Collections.emptyList();
  }

}
