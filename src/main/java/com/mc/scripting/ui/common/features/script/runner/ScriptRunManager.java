/*
 * Runs scripts on worker threads and tracks each active run by its script class name, so callers
 * can stop, pause or resume a run and listeners hear how it ended. Each run first registers a
 * fresh ScriptRunState in m_runningScripts, which also stops any earlier run under the same name.
 * The callback that run adds to the descriptor then attaches the live IScriptContext when the
 * script starts and removes the entry when it finishes. Reads and writes of the map lock on the
 * map itself, apart from the key listing delegated to CollectionUtils. One shared instance is
 * reached through getInstance.
 */
package com.mc.scripting.ui.common.features.script.runner;

import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.result.ScriptResult;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.executor.ExecutorScript;
import com.mc.scripting.ui.common.features.script.runner.utils.ApiRunClassThread;
import com.mc.scripting.ui.common.features.script.runner.utils.ExecutorScriptThread;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScriptRunManager {

    private static final ScriptRunManager s_instance = new ScriptRunManager();

    private final ListenerSupport<ScriptRunListener> m_runListeners = new ListenerSupport<ScriptRunListener>("script run listeners");
    /**
     * Keyed by script class name, or by the ExecutorScript class name for executor runs; an entry
     * lasts from registration until the callback's scriptFinished removes it.
     */
    private final Map<String, ScriptRunState> m_runningScripts = new HashMap<String, ScriptRunState>();
    /**
     * Holds the last ExecutorScript returned by runExecutorScript; this class never clears it, so
     * stopExecutorScript targets the most recent one.
     */
    private Object m_runningExecutorScript;
    
    /**
     * Runs a script by executing in a separate thread and waits until it has completed.
     * @return the result of the script run
     */
    public ScriptResult run(ScriptContainer script, ScriptRunDescriptor runDescriptor, ScriptingContext context) throws Exception {
    	
        if (script == null) {
            throw new IllegalArgumentException("No script specified");
        }
        
        if (runDescriptor == null) {
            throw new IllegalArgumentException("No run descriptor specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No script context specified");
        }
        // Adds the tracking callback so the script reports its start and finish back to
        // m_runningScripts; each call adds a new callback instance, so running the same descriptor
        // twice leaves two callbacks in it.
        runDescriptor.addCallback(createScriptCallback());
        
        // start the script run in a separate thread
        ApiRunClassThread runThread = new ApiRunClassThread(script, runDescriptor, context);
        // Registered before the thread starts so that the callback's scriptStarted finds a state;
        // without an entry it returns early and no start event fires.
        createScriptRunState(script.getScriptClass());
        runThread.start();
        // Blocks the caller for the whole run; an exception captured by the thread is rethrown
        // here instead of returning a result.
        runThread.waitUntilComplete();
        if (runThread.getException() == null) {
        	return runThread.getResult();
        } else {
        	throw runThread.getException();
        }
    }

    public void stopExecutorScript() {
    	// Reads the field once into a local so the null check and the cast use the same object.
    	Object executorScript = m_runningExecutorScript;
    	if (executorScript != null) {
    		((ExecutorScript)executorScript).stopScript();
    	}
    }
   
    public ExecutorScript runExecutorScript(DeviceModel device, ProjectModel project, ScriptingContext context) throws Exception {
    	if (project == null) {
    		throw new IllegalArgumentException("No  project specified");
    	}
    	if (device == null) {
    		throw new IllegalArgumentException("No device specified");
    	}
    	if (context == null) {
            throw new IllegalArgumentException("No context specified");
    	}
        ExecutorScriptThread executorScriptThread = new ExecutorScriptThread(project, device, context);
        createScriptRunState(ExecutorScript.class.getName());
        executorScriptThread.start();
        // Waits only until the executor script is initialized, not until it finishes, so this
        // method returns while that thread keeps running; unlike run, no tracking callback is
        // added here.
        executorScriptThread.waitUntilExecutorScriptInitialized();
        ExecutorScript newScript = executorScriptThread.getExecutorScript();
        m_runningExecutorScript = newScript;
        return newScript;
    }
    
    
    public void addScriptListner(ScriptRunListener listener) {
        m_runListeners.addListener(listener);
    }
    
    public void removeScriptListner(ScriptRunListener listener) {
        m_runListeners.removeListener(listener);
    }


    
    /**
     * Returns the names of all actively running scripts.
     * 
     * @return the active script names, where each name is the full class name
     */
    public Collection<String> getRunningScripts() {
        return CollectionUtils.copyKeysSyncronous(m_runningScripts);
    }
    
    public boolean hasActiveScript() {
        return !getRunningScripts().isEmpty();
    }
    
    public boolean hasActiveProjectScript(String projectName) {
        Collection<String> list = getRunningScripts();
		Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Treats the third dot-separated segment of each class name as the project name, e.g.
            // "a.b.demo.Main" gives parts[2] = "demo"; a key with fewer than three segments throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = key.split("\\.");
            String project = parts[2];
            
            if (project.equals(projectName)) {
            	return true;
            }
        }
		return false;
    }
    


    public IScriptContext getActiveContext(String scriptClassPath) {
        synchronized(m_runningScripts) {
            ScriptRunState runState = m_runningScripts.get(scriptClassPath);
            return (runState != null ? runState.getContext() : null);
        }
    }
    
    /**
     * Sets the stopped flag and clears pause before stopping the context; if the script has not
     * started yet its context is null, so only the flag is set and scriptStarted applies it later.
     * Unknown names are ignored.
     */
    public void stopScript(String scriptClassPath) {
        ScriptRunState runState = null;
        synchronized(m_runningScripts) {
            runState = m_runningScripts.get(scriptClassPath);
        }
        if (runState != null) {
            runState.setStopped(true);
            runState.setPaused(false);
            IScriptContext scriptContext = runState.getContext();
            if (scriptContext != null) {
                scriptContext.stop();
            }
        } 
    }

    /**
     * Same pattern as stopScript: a pause requested before the script starts is recorded and then
     * replayed by scriptStarted.
     */
    public void pauseScript(String scriptClassPath) {
        ScriptRunState runState = null;
        synchronized(m_runningScripts) {
            runState = m_runningScripts.get(scriptClassPath);
        }
        if (runState != null) {
            runState.setStopped(false);
            runState.setPaused(true);
            IScriptContext scriptContext = runState.getContext();
            if (scriptContext != null) {
                scriptContext.pause();
            }
        } 
    }

    /**
     * Clears both flags, so a stop or pause requested before the script started is cancelled as
     * well.
     */
    public void resumeScript(String scriptClassPath) {
        ScriptRunState runState = null;
        synchronized(m_runningScripts) {
            runState = m_runningScripts.get(scriptClassPath);
        }

        if (runState != null) {
            runState.setStopped(false);
            runState.setPaused(false);
            IScriptContext scriptContext = runState.getContext();
            if (scriptContext != null) {
                scriptContext.resume();
            }
        } 
    }

	/**
	 * Builds the callback that links a running script back to its ScriptRunState; run calls it
	 * once per run.
	 */
	protected ScriptCallback createScriptCallback() {
		return new ScriptCallback() {
		                					    	
		    public void scriptStarted(IScriptContext context) {
		    	
		        boolean scriptStopped = false;
		        boolean scriptPaused = false;
		
		        synchronized(m_runningScripts) {
		            // Looks up the state by the context's class name, which must equal the key
		            // used when the state was registered.
		            ScriptRunState runState = m_runningScripts.get(context.getScriptClassName());
		            if (runState == null) {
		                return;
		            }
		            
		            // Only the first context reported for a state is kept.
		            if (runState.getContext() == null) {
		                runState.setContext(context);
		            }
		            scriptStopped = runState.isStopped();
		            scriptPaused = runState.isPaused();
		        }
		
		        // Applies any stop or pause requested before the context existed; the started
		        // event fires only when neither was requested.
		        if (scriptStopped) {
		            context.stop();
		        } else if (scriptPaused) {
		            context.pause();
		        } else {
		            fireScriptStarted(context.getScriptClassName());
		        }
			}
			
			public void scriptFinished(IScriptContext context) {
		        
		        synchronized(m_runningScripts) {
		            // Removes the entry before notifying, so listeners already see the script as
		            // not running.
		            m_runningScripts.remove(context.getScriptClassName());
		        }
		        
		        // Stop takes precedence over the result: a stopped run reports scriptStopped even
		        // when its return was unsuccessful; otherwise a non-success return reports failed
		        // and any other reports completed.
		        if (context.isStopped()) {
		            fireScriptStopped(context.getScriptClassName(), context.getScriptResult());
		        } else if (!context.getScriptResult().getReturn().isSuccess()) {
		        	fireScriptFailed(context.getScriptClassName(), context.getScriptResult());	
		        } else {
		        	fireScriptCompleted(context.getScriptClassName(), context.getScriptResult());
		        }
			}
	
			public void stepStarted(IScriptContext context, ScriptStepDescriptor step) {
			    // ignore
			}
			
			public void stepFinished(IScriptContext context, ScriptStepDescriptor step, ScriptReturn.ScriptReturnCode status) {
			    // ignore
			}
		};
	}

    /**
     * Each fire helper passes its captured final arguments to the matching ScriptRunListener
     * method through ListenerSupport.
     */
    private void fireScriptStarted(final String scriptName) {
    	m_runListeners.fire(new ListenerSupport.FireOp<ScriptRunListener>() {

			public void fire(ScriptRunListener listener) {
				listener.scriptStarted(scriptName);
			}});
    }

    private void fireScriptFailed(final String scriptName, final ScriptResult scriptResult) {
    	m_runListeners.fire(new ListenerSupport.FireOp<ScriptRunListener>() {

			public void fire(ScriptRunListener listener) {
				listener.scriptFailed(scriptName, scriptResult);
			}});
    }
    
    private void fireScriptStopped(final String scriptName, final ScriptResult scriptResult) {
    	m_runListeners.fire(new ListenerSupport.FireOp<ScriptRunListener>() {

			public void fire(ScriptRunListener listener) {
				listener.scriptStopped(scriptName, scriptResult);
			}});
    }
    
    private void fireScriptCompleted(final String scriptName, final ScriptResult scriptResult) {
    	m_runListeners.fire(new ListenerSupport.FireOp<ScriptRunListener>() {

			public void fire(ScriptRunListener listener) {
				listener.scriptCompleted(scriptName, scriptResult);
			}});
    }

    /**
     * Stops any run already registered under this name, then replaces its state; stopScript locks
     * the same monitor again, which Java allows because intrinsic locks are reentrant.
     */
    private void createScriptRunState(String scriptClassPath) {
        ScriptRunState scriptRunState = new ScriptRunState();
        synchronized(m_runningScripts) {
            stopScript(scriptClassPath);
            m_runningScripts.put(scriptClassPath, scriptRunState);
        }
    }
    
    public static ScriptRunManager getInstance() {
    	return s_instance;
    }

}
