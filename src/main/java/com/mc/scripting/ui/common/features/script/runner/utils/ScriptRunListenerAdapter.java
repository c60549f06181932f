/*
 * Gives empty bodies for every ScriptRunListener callback, so a subclass overrides only the events
 * it needs.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunListener;

/**
 * Adapter for {@link ScriptRunListener}.
 */
public class ScriptRunListenerAdapter implements ScriptRunListener {

   @Override
   public void scriptStarted(String scriptClasspath) {

   }

   @Override
   public void scriptFailed(String scriptClasspath, ScriptResult exception) {

   }

   @Override
   public void scriptStopped(String scriptClasspath, ScriptResult result) {

   }

   @Override
   public void scriptCompleted(String scriptClasspath, ScriptResult result) {

   }
}
