/*
 * Turns device input callbacks received while a script is being recorded into recording events
 * fired on the ScriptRecordingOperation. Single keys, and touches in touch-sequence mode, are
 * buffered under one lock. They are flushed as one sequence event when the delay has passed, when
 * a timer tick finds them idle, or when another event must be recorded first, so the script keeps
 * input order. In object and default modes a touch is first offered to the ObjectCommandRecorder,
 * with a coordinate touch as the fallback. The web and object recorders report their commands back
 * through the record* methods. setDevice must run before key events, because they read
 * m_deviceModel; initialize starts the flush timer, and uninitialize flushes the buffers and stops
 * it.
 */
package com.mc.scripting.ui.common.features.script.recorder;

import static com.mc.ui.framework.scripting_support.UIScriptRecordingOptions.TouchRecordingMode.DEFAULT;
import static com.mc.ui.framework.scripting_support.UIScriptRecordingOptions.TouchRecordingMode.RECORD_EVERY_TOUCH_AUTOMATIC;
import static com.mc.ui.framework.scripting_support.UIScriptRecordingOptions.TouchRecordingMode.RECORD_OBJECT_MODE;
import static com.mc.ui.framework.scripting_support.UIScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE_AUTOMATIC;
import static com.mc.ui.framework.scripting_support.UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_AUTOMATIC;
import static com.mc.ui.framework.scripting_support.UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_EXPERT;

import com.mc.api.device.helper.KeyMode;
import com.mc.api.webtest.ClientConfigFactory;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.objectRecording.ObjectCommandOperations;
import com.mc.device.access.objectRecording.ObjectCommandRecorder;
import com.mc.device.access.web_framework.WebCommandOperations;
import com.mc.device.access.web_framework.WebCommandRecorder;
import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.EnterText;
import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.KeySentEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.KeySequenceSentEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.RecordClickTextEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.RecordEnterTextEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.RecordingEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.SwipeSentEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.TextSentEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.TouchSentEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.TouchSequenceSentEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.VerificationEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.WebClickEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.WebElementEvent;
import com.mc.ui.framework.scripting_support.UIScriptRecordingModeEvent;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions.TouchRecordingMode;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * One instance receives device key and touch callbacks, recording-mode changes, and command
 * callbacks from both the web and object recorders, so all of them share the buffers and flags
 * below.
 */
class ScriptRecordingDeviceEventImpl implements IDeviceRecordEvent, UIScriptRecordingModeEvent, WebCommandOperations, ObjectCommandOperations{
    /**
     * Key mode that m_lastKeyMode starts with and goes back to each time the key buffer is reset.
     */
    private static final String DEFAULT_MODE = KeyMode.ALPHA.getName();
    
    private final ScriptRecordingOperation m_recordingOperation;
    private final UIScriptRecordingOptions m_recordingOptions;
    
    /**
     * Guards the key and touch buffers together with their first-frame ids and timestamps; the
     * fire methods copy and reset them under it, so a flush never sees a half-updated buffer.
     */
    private final Object m_bufferLock = new Object();
    private final List<String> m_recordedKeys = new LinkedList<String>();
    /**
     * Time the latest key was buffered, or 0 after a reset; with 0 the elapsed-time test in
     * maybeFireKeySequence always passes, and the flush then does nothing on an empty buffer.
     */
    private long m_lastKeyTimestamp = 0;
    /**
     * 0 means no key is buffered yet; the first buffered key stores the current frame index here,
     * and the sequence event is stamped with that frame.
     */
    private int m_firstKeyFrameId = 0;
    private String m_lastKeyMode = DEFAULT_MODE;
    /**
     * Set from the hasShift flag of the latest eventDeviceKeyDown and read when a key sequence is
     * built, so the value at flush time applies to the whole sequence.
     */
    private boolean m_isShiftDown = false;
    
    /**
     * Filled only in RECORD_TOUCH_SEQUENCE_AUTOMATIC mode; the other modes record each touch at
     * once or drop it.
     */
    private final List<Point> m_recordedTouches = new LinkedList<Point>();
    private int m_firstTouchFrameId = 0;
    private long m_lastTouchTimestamp = 0;
    private WebCommandRecorder m_webCommandRecorder;
    private ObjectCommandRecorder m_objectCommandRecorder;
    private DeviceModel m_deviceModel;
	/**
	 * Whether touches are recorded as object clicks. It is set by the support checks run on the
	 * executor, cleared when an object click is not recorded or the mode is neither object nor
	 * default, and passed into VerificationEvent.
	 */
	private boolean m_supportObject = true;
    /**
     * One static single-thread executor for all instances, so the object-support checks run one at
     * a time in the order they were submitted.
     */
    private static ExecutorService s_executorService = Executors.newSingleThreadExecutor();
    
    private volatile java.util.Timer m_autoCompleteTimer = null;

    /**
     * Future of the latest support check started by eventDeviceKeySent; key handling waits on it
     * for at most one second.
     */
    private Future objectRecordStatus  = null;
    
    /**
     * Registering as a mode-change listener makes modeChanged start or stop the web recorder
     * whenever the mode changes.
     */
    ScriptRecordingDeviceEventImpl(ScriptRecordingOperation recordingOperation) {
        m_recordingOperation = recordingOperation;
        m_recordingOptions = m_recordingOperation.getScriptRecordingOptions();
        m_webCommandRecorder = new WebCommandRecorder(DeviceAccessContext.getDefaultContext(), ClientConfigFactory.getClientConfig());
        m_objectCommandRecorder = new ObjectCommandRecorder();
        m_recordingOptions.addRecordingModeChangeListener(this);
    }
    
    /**
     * The web recorder gets the device at once, while the object recorder setup and its support
     * check run on the executor; until that task finishes, m_supportObject keeps its previous
     * value, which starts as true.
     */
    public void setDevice(final DeviceModel device) {
        this.m_deviceModel = device;
        m_webCommandRecorder.setDevice(device, this);
        s_executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				m_objectCommandRecorder.setDevice(device, ScriptRecordingDeviceEventImpl.this);
		        m_supportObject = m_objectCommandRecorder.supportObjectCommands(device);
			}
		});
        
    }

    // IDeviceRecordEvent

    public void eventDeviceKeyDown(KeySource source, final String key, final boolean hasShift) {
    	// The real handling runs as a background task. The device panel is masked right before the
    	// task is submitted, and the task unmasks it when it finishes. Both happen only in non-web
    	// modes, so every mask has a matching unmask.
    	Runnable runnable = new Runnable() {
    		  // In web modes the task does nothing, since web input arrives through the record*
    		  // callbacks instead.
    		  public void run() {
    		    	if (!m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_AUTOMATIC) 
    		                && !m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_EXPERT)) {
    		        	// Waits up to 1000 ms for the pending support check. Any exception, a
    		        	// timeout included, is swallowed, and handling goes on with whatever
    		        	// m_supportObject holds at that moment.
    		        	try {
    		        		// wait briefly for the pending object support check
    		        		if (objectRecordStatus != null && m_recordingOptions.getRecordingMode().equals(RECORD_OBJECT_MODE) || m_recordingOptions.getRecordingMode().equals(DEFAULT) )
    		        			 objectRecordStatus.get(1000, TimeUnit.MILLISECONDS) ;
						} catch (Exception e) {
						}
    	        		// Stored before branching, so a later key sequence flush reports the shift
    	        		// state of this key.
    	        		m_isShiftDown = hasShift;
    	        		if (!hasShift) {
    	        			// Outside object and default modes, support is turned off first, so
    	        			// the object click is skipped and a coordinate touch is recorded.
    	        			if (TouchCommandParser.isTouchCommand(key)) {
    	        				if (!m_recordingOptions.getRecordingMode().equals(RECORD_OBJECT_MODE) && !m_recordingOptions.getRecordingMode().equals(DEFAULT)) { 
    	        					m_supportObject = false;
    	        				}
    	        				// Once an object click is not recorded, object support stays off
    	        				// for the following touches. In object mode the touch is then
    	        				// dropped; in other modes it is recorded by coordinates.
    	        				if (!m_supportObject || !m_objectCommandRecorder.eventRecordClick(key)) {
    	        					m_supportObject = false;
    	        					if ( !m_recordingOptions.getRecordingMode().equals(RECORD_OBJECT_MODE))
  	        							eventDeviceTouch(TouchCommandParser.parseTouchCommandXY(key));
    	        				}
    	        				
    	        			} else {
    	        				
    	        				// Unshifted keys that are not touch commands go to the private
    	        				// overload, which either buffers them or fires a single key event.
    	        				eventDeviceKey(key);
    	        			}
    	        		} else {
    	        			// Shifted keys are buffered like typed keys, but they always set the
    	        			// sequence mode to Numeric.
    	        			synchronized (m_bufferLock) {
    	        				if (m_firstKeyFrameId == 0) {
    	        					m_firstKeyFrameId = m_recordingOperation.getCurrentFrameIndex();
    	        				}
    	        				m_lastKeyTimestamp = System.currentTimeMillis();
    	        				m_recordedKeys.add(key);
    	        				// shifted keys are recorded in numeric mode
    	        				m_lastKeyMode = "Numeric";
    	        			}
    	        			// The timestamp was just set, so this call normally does not flush;
    	        			// the buffer is flushed by a later timer tick or by the next non-key
    	        			// event.
    	        			maybeFireKeySequence();
    	        			
    	        		}
    	        		// Unmasks every panel whose MCD matches this device, matching the mask
    	        		// applied before the task was submitted.
    	        		for (DeviceController deviceController : DeviceAccessContext.getDefaultContext().getDevices()) 
    	        			if (deviceController.getMCD() == m_deviceModel.getMCD()) 
    	        				deviceController.showDevicePanel();
    	        		
    		        	return;
    		        }
    		    	
    		  }
    		};
    		
    	// Masking happens on the calling thread before submission, so the panel is already masked
    	// when the task starts and stays masked until the task's final loop.
    	if (!m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_AUTOMATIC) 
		                && !m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_EXPERT)) {
    		for (DeviceController deviceController : DeviceAccessContext.getDefaultContext().getDevices()) 
    			if (deviceController.getMCD() == m_deviceModel.getMCD()) {
    				deviceController.maskDevicePanel();
    				break;
    			}
    	}
    	// The handling above runs on the background task manager, not on the caller's thread.
    	DeviceAccessContext.getDefaultContext().getBackgroundTaskManager().executeTask(runnable);
    }

    
    /**
     * Called in object and default modes only; each call starts a fresh support check and replaces
     * objectRecordStatus, so key handling waits only on the newest check.
     */
    public void eventDeviceKeySent() {
    	if ( m_recordingOptions.getRecordingMode().equals(DEFAULT) || m_recordingOptions.getRecordingMode().equals(RECORD_OBJECT_MODE)) {
    	  objectRecordStatus = s_executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				  m_supportObject = m_objectCommandRecorder.supportObjectCommands(m_deviceModel);
					
			}
		});
    	}
    }
    
    /**
     * Key-down without a shift flag is ignored in web modes; otherwise it is handled as an
     * unshifted key.
     */
    public void eventDeviceKeyDown(KeySource source, final String key) {
    	if (m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_AUTOMATIC) 
                || m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_EXPERT)) {
    		return;
    	}
    	eventDeviceKeyDown(source, key, false);
    }

    /**
     * Buffers the key under the shared lock. The sequence takes the mode of the last key, so keys
     * "a" in ALPHA mode and then "1" in Numeric mode flush as one Numeric sequence.
     */
    public void eventDeviceKey(KeySource source, final String key, String keyMode) {
    	if (m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_AUTOMATIC) 
                || m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_EXPERT)) {
    		return;
    	}
    	
        synchronized (m_bufferLock) {
        	if (m_firstKeyFrameId == 0) {
        		m_firstKeyFrameId = m_recordingOperation.getCurrentFrameIndex();
        	}
        	m_lastKeyTimestamp = System.currentTimeMillis();
        	m_recordedKeys.add(key);
        	m_lastKeyMode = keyMode;
        }
        maybeFireKeySequence();
    }
    
    public void eventDeviceKeyUp(KeySource source) {
    }

    /**
     * Buffered touches and keys are fired first, so they come before this text in the recorded
     * script.
     */
    public void eventStringSent(KeySource source, final String text, final String mode) {
    	if (m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_AUTOMATIC) 
                || m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_EXPERT)) {
    		return;
    	}
    	
        fireRecordedSequences();

        run(new HandleSimpleEventOperation() {
            protected RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                return new TextSentEvent(frameId, device, timestamp, text, mode);
            }
        });
    }
    
    public void eventDeviceKeyUp(KeySource source, String key) {
    	
    }
    
    /**
     * As with text, pending sequences are flushed first to keep the swipe after the input that
     * came before it.
     */
    public void eventSwipe(KeySource source, final Point from, final Point to, final long duration) {
    	if (m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_AUTOMATIC) 
                || m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_EXPERT)) {
    		return;
    	}
        fireRecordedSequences();

        run(new HandleSimpleEventOperation() {
            protected RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                return new SwipeSentEvent(frameId, device, timestamp, from, to, duration);
            }
        });
    }
    //Try to verify again
    void requestVerification() {
        fireRecordedSequences();
        // Outside object and default modes, the verification reports no object support.
        if (!m_recordingOptions.getRecordingMode().equals(RECORD_OBJECT_MODE) && !m_recordingOptions.getRecordingMode().equals(DEFAULT)) {
        	m_supportObject = false;
        }
        run(new HandleSimpleEventOperation() {
            protected RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                // Uses its own clock reading rather than the timestamp handed in, though both are
                // taken at fire time.
                return new VerificationEvent(frameId, device, System.currentTimeMillis()
                		,m_recordingOptions.getRecordingMode().equals(RECORD_WEB_MODE_AUTOMATIC), m_supportObject);
            }
        });
    }

    /**
     * Flushes before stopping the timer, so input buffered after the last tick is still recorded.
     */
    void uninitialize() {
        fireRecordedSequences();
        stopAutocompleteTimer();
        this.m_webCommandRecorder.stopRecording();
    }

    /**
     * Clears leftovers from an earlier session before the timer can flush them.
     */
    void initialize() {
        resetRecordedKeys();
        resetRecordedTouches();
        startAutocompleteTimer();
    }

    private void stopAutocompleteTimer() {
        if (m_autoCompleteTimer != null) {
            m_autoCompleteTimer.cancel();
        }
    }

    /**
     * Both the first run and the period equal the keyboard delay. With a delay of 500 ms, a key
     * buffered just after a tick is flushed by the second tick after it, 500 to 1000 ms later.
     * Touches are checked against the touch delay but at the same period.
     */
    private void startAutocompleteTimer() {
        m_autoCompleteTimer = new java.util.Timer("AutocompleteKeeys");
        long initialDelay = m_recordingOptions.getKeyboardDelay();
        m_autoCompleteTimer.schedule(new TimerTask() {
        	public void run() {
            	if (!m_recordedKeys.isEmpty()) {
                    maybeFireKeySequence();
            	}
            	if (!m_recordedTouches.isEmpty()) {
                    maybeFireTouchSequence();
            	}
            }
        }, initialDelay, m_recordingOptions.getKeyboardDelay());
    }

    /**
     * Every-touch and default modes fire a touch event at once after flushing the buffers;
     * touch-sequence mode only buffers the point; any other mode reaching here throws.
     */
    private void eventDeviceTouch(final Point location) {
        if (m_recordingOptions.getRecordingMode() == RECORD_EVERY_TOUCH_AUTOMATIC || m_recordingOptions.getRecordingMode() == DEFAULT) {
            fireRecordedSequences();
            run(new HandleSimpleEventOperation() {
                protected RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                    return new TouchSentEvent(frameId, device, timestamp, location);
                }
            });
            return;
        }

        // The frame id is taken only for the first point, so the whole sequence is stamped with
        // the frame where it began.
        if (m_recordingOptions.getRecordingMode() == RECORD_TOUCH_SEQUENCE_AUTOMATIC) {
        	synchronized (m_bufferLock) {
        		m_lastTouchTimestamp = System.currentTimeMillis();
        		m_recordedTouches.add(location);
        		if (m_firstTouchFrameId == 0) {
        			m_firstTouchFrameId = m_recordingOperation.getCurrentFrameIndex();
        		}
        	}
        	return;
        }
        
        String errorMessage = "Programming error: unknown recording mode: "+m_recordingOptions.getRecordingMode();
        throw new RuntimeException(errorMessage);
    }
    
    /**
     * A three-character bracketed key such as "[5]" is unwrapped to "5" and buffered with the
     * operation's current key mode; any other value flushes the buffers and is recorded as a
     * single key event.
     */
    private void eventDeviceKey(String vKey) {
        if (vKey.length() == 3 && vKey.startsWith("[") && vKey.endsWith("]")) {
            String key = String.valueOf(vKey.charAt(1));
            eventDeviceKey(null, key, m_recordingOperation.getCurrentKeyMode());
            
        } else {
            fireRecordedSequences();
            
            final String whichKey = vKey;
            // TODO: need to convert _human_ shifted keys to appropriate API
            // commands and the draw over the top of the device
            run(new HandleSimpleEventOperation() {
                protected RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                    return new KeySentEvent(frameId, device, timestamp, whichKey);
                }
            });
        }
    }

    /**
     * Fires only when more than the keyboard delay has passed since the last buffered key. For
     * example, with a 500 ms delay and the last key 600 ms ago, the buffer is flushed.
     */
    private void maybeFireKeySequence() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - m_lastKeyTimestamp > m_recordingOptions.getKeyboardDelay()) {
        	fireKeySequence();
        }
    }

    /**
     * Same rule as for keys, but measured against the touch delay and the last touch time.
     */
    private void maybeFireTouchSequence() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - m_lastTouchTimestamp > m_recordingOptions.getTouchDelay()) {
        	fireTouchSequence();
        }
    }

    /**
     * Touches are flushed before keys, so when both are pending the touch sequence is recorded
     * first.
     */
    private void fireRecordedSequences() {
        fireTouchSequence();
        fireKeySequence();
    }

    /**
     * Copies and resets under the lock, then fires outside it, so new input can be buffered while
     * listeners handle the event.
     */
    private void fireTouchSequence() {
    	final List<Point> locations;
        final int firstFrameId;
        final DeviceModel device = m_recordingOperation.getDevice();
        synchronized (m_bufferLock) {
            locations = new ArrayList<Point>(m_recordedTouches);
            firstFrameId = m_firstTouchFrameId;
            resetRecordedTouches();
        }
        
        if (!locations.isEmpty()) {
        	run(new HandleSequenceEventOperation() {
        		protected RecordingEvent createRecordingEvent(long timestamp) {
       			return new TouchSequenceSentEvent(firstFrameId, device, timestamp, locations);
                }
            });
        }        
    }

    /**
     * The mode, first frame id and keys come from one snapshot; the shift flag is read only when
     * the event is built.
     */
    private void fireKeySequence() {
    	final List<String> keys;
        final String mode;
        final int firstFrameId;
        final DeviceModel device = m_recordingOperation.getDevice();
        synchronized (m_bufferLock) {
            keys = new ArrayList<String>(m_recordedKeys);
            mode = m_lastKeyMode;
            firstFrameId = m_firstKeyFrameId;
            resetRecordedKeys();
        }
        
        if (!keys.isEmpty()) {
            run(new HandleSequenceEventOperation() {
                protected RecordingEvent createRecordingEvent(long timestamp) {
                    return new KeySequenceSentEvent(firstFrameId, device, timestamp, keys, mode, m_isShiftDown);
                }
            });
        }
    }

    /**
     * Returns the key state to its empty values, which the 0 checks and the elapsed-time test in
     * the buffering and flush code rely on.
     */
    private void resetRecordedKeys() {
        synchronized (m_bufferLock) {
        	m_recordedKeys.clear();
        	m_lastKeyMode = DEFAULT_MODE;
        	m_lastKeyTimestamp = 0;
        	m_firstKeyFrameId = 0;
        }
    }
    
    private void resetRecordedTouches() {
    	synchronized (m_bufferLock) {
    		m_recordedTouches.clear();
    		m_firstTouchFrameId = 0;
    		m_lastTouchTimestamp = 0;
    	}
    }

    /**
     * Runs the operation on the calling thread; nothing here is handed to another thread.
     */
    private static void run(Runnable operation) {
        operation.run();
    }

    /**
     * Sequence events are fired even when the operation is not recording, and they use the frame
     * id stored with the first buffered item instead of the current one.
     */
    private abstract class HandleSequenceEventOperation implements Runnable {
        public void run() {
        	long timestamp = System.currentTimeMillis();
            RecordingEvent event = createRecordingEvent(timestamp);
            m_recordingOperation.fireRecordingEvent(event);
        }

        /**
         * Creates a new sequence event
         * @param timestamp - the current timestamp
         * @return the event to fire
         */
        protected abstract RecordingEvent createRecordingEvent(long timestamp);
    }
    
    /**
     * Simple events are dropped unless the operation is recording; frame id, device and time are
     * all read at fire time.
     */
    private abstract class HandleSimpleEventOperation implements Runnable {
        public void run() {
        	if (m_recordingOperation.isRecording() ) {
        		
        	
	            long timestamp = System.currentTimeMillis();
	            int frameId = m_recordingOperation.getCurrentFrameIndex();
	            DeviceModel device = m_recordingOperation.getDevice();
	            RecordingEvent event = createRecordingEvent(frameId, device, timestamp);
	            m_recordingOperation.fireRecordingEvent(event);            
	            }
        }

        protected abstract RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp);
    }

	/**
	 * Stops both the web and the object recorder.
	 */
	@Override
	public void eventStopRecording() {
		m_webCommandRecorder.stopRecording();
		m_objectCommandRecorder.eventStopRecording();
	}

	/**
	 * A null click is ignored. Otherwise the event is fired directly, without flushing buffered
	 * input and without checking isRecording.
	 */
	@Override
	public void recordWebClickCommand(WebClick webClick) {
	        if (webClick == null) {
	            return; //We got no web element
	        }

		    m_recordingOperation.fireRecordingEvent(new WebClickEvent(webClick,m_recordingOperation.getDevice()));
	}

	/**
	 * Wait commands produce no recording event.
	 */
	@Override
	public void recordWebWaitCommand() {
		
	}

	/**
	 * Null elements are ignored; others are fired directly, as with web clicks.
	 */
	@Override
	public void recordWebSetValueCommand(WebElement webElement) {
	        if (webElement == null) {
	            return; //We got no web element
	        }

		    m_recordingOperation.fireRecordingEvent(new WebElementEvent(webElement,m_recordingOperation.getDevice()));
	}
	
	/**
	 * Object-recorder callback; a null command is ignored, as in the web callbacks.
	 */
	@Override
	public void recordClickTextCommand(ClickText clickText) {
	        if (clickText == null) {
	            return;
	        }
		    m_recordingOperation.fireRecordingEvent(new RecordClickTextEvent(clickText,m_recordingOperation.getDevice()));
	}

	@Override
	public void recordEnterTextCommand(EnterText enterText) {
	        if (enterText == null) {
	            return;
	        }
		    m_recordingOperation.fireRecordingEvent(new RecordEnterTextEvent(enterText,m_recordingOperation.getDevice()));
	}

	/**
	 * The web recorder runs only in RECORD_WEB_MODE_AUTOMATIC; every other mode,
	 * RECORD_WEB_MODE_EXPERT included, stops it.
	 */
	@Override
	public void modeChanged(TouchRecordingMode recordingMode) {
		if (recordingMode.compareTo(RECORD_WEB_MODE_AUTOMATIC) == 0 ) {
			m_webCommandRecorder.startRecording();
		} else {
			m_webCommandRecorder.stopRecording();
		}
	}
	
}
