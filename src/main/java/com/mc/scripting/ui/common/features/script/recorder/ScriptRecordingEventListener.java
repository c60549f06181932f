package com.mc.scripting.ui.common.features.script.recorder;

import com.mc.device.access.models.DeviceModel;
import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.EnterText;
import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;

import java.awt.Point;
import java.util.Collections;
import java.util.List;

/**
 * A listener interface used for notification of events that occur during
 * script recording operations
 */
public interface ScriptRecordingEventListener {

  /**
   * This notification signals that an event has occurred during the script recording
   * process that the recorder should be made aware of
   * 
   * @param recordingEvent    the recording event that was emitted
   * @see ScriptRecordingEventListener.RecordingEvent
   */
  public void recordingEventOccured(RecordingEvent recordingEvent);
  
  
  /**
   * This notification signals that the recording operation has begun
   */
  public void recordingStarted();
	
  /**
   * This notification signals that the recording operation has been stopped
   */
  public void recordingStopped();
  
  /**
   * These are the base type objects for all events that can be created during
   * script recording events
   */
  public static abstract class RecordingEvent {
    /**
     * Frame index, device and timestamp are fixed at construction, so an event stays unchanged
     * while it is handed to listeners on another thread.
     */
    private final int m_frameId;
    private final DeviceModel m_device;
    private final long m_timestamp;
    
    protected RecordingEvent(int frameId, DeviceModel device, long timestamp) {
      m_frameId = frameId;
      m_timestamp = timestamp;
      m_device = device;
    }
    
    /**
     * @return  the index of the video frame that this recording event corresponds to
     */
    public int getFrameId() {
      return m_frameId;
    }
    
    /**
     * @return  the timestamp at which the recording event occurred
     */
    public long getTimestamp() {
      return m_timestamp;
    }
    
    /**
     * @return  the device upon which the recording event occurred
     */
    public DeviceModel getDevice() {
      return m_device;
    }
    
    @Override
    public String toString() {
      // Reports only the concrete event type, not its frame, device or timestamp, so log lines
      // stay short.
      return "[Recording event: " + getClass().getSimpleName() +"]";
    }
    
  }
  
  
  /**
   * The object representing a text string that has been sent to the device while
   * recording a script
   */
  public static class TextSentEvent extends ScriptRecordingEventListener.RecordingEvent {
    /**
     * Text and mode are stored as passed in; null is not rejected here.
     */
    private final String m_text;
    private final String m_mode;
    
    public TextSentEvent(int frameId, DeviceModel device, long timestamp, String text, String mode) {
      super(frameId, device, timestamp);
      m_text = text;
      m_mode = mode;
    }
    
    /**
     * @return  the text that was sent to the device
     */
    public String getText() {
      return m_text;
    }
    
    /**
     * @return the mode that was active on the device while the text was sent
     */
    public String getMode() {
    	return m_mode;
    }
    
  }
  
  
  /**
   * The object representing a key that has been sent to the device while
   * recording a script
   */
  public static class KeySentEvent extends ScriptRecordingEventListener.RecordingEvent {
    /**
     * The key is kept as the string given by the sender; no check is made on its form.
     */
    private final String m_vkey;
    
    public KeySentEvent(int frameId, DeviceModel device, long timestamp, String vkey) {
      super(frameId, device, timestamp);
      m_vkey = vkey;
    }
    
    /**
     * @return  the key that was sent to the device
     */
    public String getKey() {
      return m_vkey;
    }
    
  }
  

  /**
   * The object representing a sequence of key presses that have been sent to the device while
   * recording a script
   */
  public static class KeySequenceSentEvent extends ScriptRecordingEventListener.RecordingEvent {
    /**
     * The list reference is kept as passed in, so later changes by the caller still show through
     * getKeys().
     */
    private final List<String> m_vkeys;
    private final String m_mode;
    /**
     * Records whether shift was held for the whole sequence, not per key.
     */
    private final boolean isShiftDown;
    
    public KeySequenceSentEvent(int frameId, DeviceModel device, long timestamp, List<String> vkeys, String mode, boolean isShiftDown) {
      super(frameId, device, timestamp);
      m_vkeys = vkeys;
      m_mode = mode;
      this.isShiftDown = isShiftDown;
    }
    
    /**
     * @return  the list of keys sent to the device
     */
    public List<String> getKeys() {
      // Callers get a read-only view, so they cannot change the recorded keys, but the view still
      // follows the backing list.
      return Collections.unmodifiableList( m_vkeys );
    }

    public boolean isShiftDown() {
      return isShiftDown;
    }

    /**
     * @return the mode that was active on the device while the key sequence was sent
     */
    public String getMode() {
    	return m_mode;
    }
    
  }
  
  
  /**
   * The object representing a touch that has been sent to the device while
   * recording a script
   */
  public static class TouchSentEvent extends ScriptRecordingEventListener.RecordingEvent {
    /**
     * The Point is mutable and is returned as stored, so a caller that moves it changes this event
     * too.
     */
    private final Point m_location;
    
    public TouchSentEvent(int frameId, DeviceModel device, long timestamp, Point location) {
      super(frameId, device, timestamp);
      m_location = location;
    }
    
    /**
     * @return  the location of the touch upon the device screen
     */
    public Point getLocation() {
      return m_location;
    }
    
  }
  

  /**
   * The object representing a series of touch events sent to the device while
   * recording a script
   */
  public static class TouchSequenceSentEvent extends ScriptRecordingEventListener.RecordingEvent {
    /**
     * Kept as passed in, in the order the touches were sent.
     */
    private final List<Point> m_locations;
    
    public TouchSequenceSentEvent(int frameId, DeviceModel device, long timestamp, List<Point> locations) {
      super(frameId, device, timestamp);
      m_locations = locations;
    }
    
    /**
     * @return  the list of device locations sent to the device
     */
    public List<Point> getLocations() {
      // Read-only view over the stored list; changes to the caller's list still show through it.
      return Collections.unmodifiableList( m_locations );
    }
    
  }
    
  /**
   * The object representing a swipe that has been sent to the device while
   * recording a script
   */
  public static class SwipeSentEvent extends ScriptRecordingEventListener.RecordingEvent {
    private final Point m_startLocation;
    private final Point m_endLocation;
    /**
     * Duration is stored as given; no unit conversion or range check is applied.
     */
    private final long m_duration;
    
    public SwipeSentEvent(int frameId, DeviceModel device, long timestamp, Point startLocation, Point endLocation, long duration) {
      super(frameId, device, timestamp);
      m_startLocation = startLocation;
      m_endLocation = endLocation;
      m_duration = duration;
    }
    
    /**
     * @return  the starting location of the swipe
     */
    public Point getStartLocation() {
      return m_startLocation;
    }
    
    /**
     * @return  the end location of the swipe
     */
    public Point getEndLocation() {
      return m_endLocation;
    }
    
    /**
     * @return  the duration of the swipe
     */
    public long getDuration() {
      return m_duration;
    }
    
  }
  
  
  /**
   * The event signalling that a verification was requested while recording a script
   */
	public static class VerificationEvent extends ScriptRecordingEventListener.RecordingEvent {
		/**
		 * These fields are not final, unlike the other events, but nothing in this class changes
		 * them after construction.
		 */
		private boolean isWebMode;
		private boolean supportsObject = false;
		public VerificationEvent(int frameId, DeviceModel device, long timestamp,
				boolean isWebMode, boolean supportsObject) {
			super(frameId, device, timestamp);
			this.isWebMode = isWebMode;
			this.supportsObject  = supportsObject;
		}
		
		public boolean isWebMode() {
			return isWebMode;
		}

		public boolean isSupportsObject() {
			return supportsObject;
		}
		
	}

	/**
	 * The event carrying a web click recorded on the device
	 */
	public static class WebClickEvent extends ScriptRecordingEventListener.RecordingEvent {
		WebClick webClick;
		public WebClick getWebClickElement() {
			return webClick;
		}
		public WebClickEvent(WebClick webClick, DeviceModel deviceModel) {
			// Frame id and timestamp are always zero for this event, so consumers cannot order it
			// by frame or time against the other events.
			super(0, deviceModel, 0L);
			this.webClick = webClick;
		}
	}

	public static class RecordClickTextEvent extends RecordingEvent {
		ClickText clickText;

		public RecordClickTextEvent(ClickText clickText, DeviceModel deviceModel) {
			// Same as WebClickEvent: only the device and the payload carry meaning, while frame
			// and timestamp are zero.
			super(0, deviceModel, 0L);
			this.clickText = clickText;
		}
		public ClickText getClickText() {
			return clickText;
		}
	}

	public static class RecordEnterTextEvent extends RecordingEvent {
		EnterText enterText;
		public RecordEnterTextEvent(EnterText enterText, DeviceModel deviceModel) {
			// Frame and timestamp are zero here as well; only the EnterText payload and the device
			// are set.
			super(0, deviceModel, 0);
			this.enterText = enterText;
		}

		public EnterText getEnterText() {
			return enterText;
		}
	}

	public static class WebElementEvent extends RecordingEvent {
		WebElement webElement;

		public WebElement getWebElement() {
			return webElement;
		}

		public WebElementEvent(WebElement webElement, DeviceModel deviceModel) {
			// Frame and timestamp are zero; the WebElement payload is what consumers read.
			super(0, deviceModel, 0);
			this.webElement = webElement;
		}
	}
}
