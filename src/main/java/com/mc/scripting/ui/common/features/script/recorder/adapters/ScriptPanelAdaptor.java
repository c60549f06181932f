package com.mc.scripting.ui.common.features.script.recorder.adapters;

import com.mc.api.device.helper.KeyMode;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.ImageHeaderUtils;
import com.mc.netobjects.ImageHeaderObject;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperSwipe;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitObjectBase;
import com.mc.script.commands.element.HelperWebWait;
import com.mc.script.commands.element.SendKeys;
import com.mc.script.commands.element.SimpleWaitEvent;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 *  Adapter used by the script panel to record events/verification.
 * 
 */
public abstract class ScriptPanelAdaptor implements ScriptRecordingEventListener {
	/** Tag for logging */
	private static final String TAG = "ScriptPanelAdaptor";

	/** Default mode for send keys elements */
	private final static String DEFAULT_KEY_MODE = KeyMode.ALPHA.toString(); 

	/** Default side length of the area matched around a touch, in pixels */
	private static final int DEFAULT_TOUCH_RADIUS = 80;

	/** Project used for converting recording elements */
	private final ProjectController m_project;

	/** Context used for converting recording elements */
	private final ScriptingContext m_context;

	/** Position where the first element should be inserted, defaults to 0,0 */
	private Point m_startPosition = new Point();

	/** Position where the last element was inserted */
	private Point m_currentPosition = new Point();

	/**
	 * Creates this adapter. The start position defaults to 0,0
	 * 
	 * @param project Project used for converting recording elements
	 * @param context Context used for converting recording elements
	 */
	public ScriptPanelAdaptor(ProjectController project, ScriptingContext context) {
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		m_project = project;
		m_context = context;
	}

	/**
	 * Sets the location in the script panel at which the first element should be added
	 */
	public void setStartPosition(Point position) {
		m_startPosition = position;
	}

	@Override
	public void recordingEventOccured(RecordingEvent event) {
		// Each element is inserted at the position returned for the previous one, so recorded
		// steps follow one another. An event whose snapshot failed gives no element and is skipped.
		ElementInstance newElement = createElementForEvent(event);
		if (newElement != null) {
			m_currentPosition = insertElementInstance(newElement, m_currentPosition);
		}
	}

	@Override
	public void recordingStarted() {
		// Every recording restarts at the start position, not where the last recording ended.
		m_currentPosition = m_startPosition;
	}

	@Override
	public void recordingStopped() {
		// do nothing
	}

	/**
	 * Inserts an element into the script panel
	 * 
	 * @param element Element to insert
	 * @param start Position at which the element should be inserted
	 * @return The new position the element is inserted to
	 */
	protected abstract Point insertElementInstance(ElementInstance element, Point start);

	/**
	 * Creates the verification element that corresponds to the verification event
	 * 
	 * @param verificationEvent Verification event
	 * @return Verification element
	 */
	protected ElementInstance createElementForVerification(VerificationEvent verificationEvent) {
		// With neither web mode nor object support the wait event has no active helper set.
		SimpleWaitEvent waitEvent = new SimpleWaitEvent(null, false);

		waitEvent.setDesc("WaitEvent");

		if(verificationEvent.isWebMode()) {
			HelperWebWait webWait = new HelperWebWait();

			waitEvent.setActiveHelperClassName(HelperWebWait.class.getSimpleName());
			waitEvent.setHelperWebWait(webWait);
			// Web waits get a timeout of 30.0; the object wait keeps its default.
			waitEvent.setTimeout(30.0);
		} else if(verificationEvent.isSupportsObject()) {
			HelperWaitObjectBase waitObject = new HelperWaitObjectBase();

			waitEvent.setActiveHelperClassName(HelperWaitObjectBase.class.getSimpleName());
			waitEvent.setHelperWaitObjectBase(waitObject);
		}

		return waitEvent;
	}

	/**
	 * Creates the element that corresponds to the event
	 * 
	 * @param event Event that was received
	 * @return Element generated from event
	 */
	protected ElementInstance createElementForEvent(RecordingEvent event) {
		// The instanceof checks run in order, so a subclass of an earlier event type would be
		// caught by that earlier branch.
		if (event instanceof TextSentEvent) {
			return createSendKeysCommand((TextSentEvent)event);
		}
		if (event instanceof KeySentEvent) {
			return createSendKeysCommand((KeySentEvent)event);
		}
		if (event instanceof KeySequenceSentEvent) {
			return createSendKeysCommand((KeySequenceSentEvent)event);
		}
		if (event instanceof TouchSentEvent) {
			return createFindAndTouchCommand((TouchSentEvent)event);
		}
		if (event instanceof TouchSequenceSentEvent) {
			// Touch sequences become send-keys commands built from touch strings, not
			// find-and-touch commands.
			return createSendKeysCommand((TouchSequenceSentEvent)event);
		}
		if (event instanceof SwipeSentEvent) {
			// A swipe may come back null when its snapshot fails; see the three-argument overload.
			return createFindAndTouchCommand((SwipeSentEvent)event);
		}
		if (event instanceof VerificationEvent) {
			return createElementForVerification((VerificationEvent)event);
		}
		if (event instanceof WebClickEvent) {
			WebClickEvent webClickEvent = (WebClickEvent) event;
			return webClickEvent.getWebClickElement();
		}	
		if (event instanceof WebElementEvent) {
			WebElementEvent webElementEvent = (WebElementEvent) event;
			return webElementEvent.getWebElement();
		}
		if (event instanceof RecordClickTextEvent) {
			RecordClickTextEvent clickTextEvent = (RecordClickTextEvent) event;
			return clickTextEvent.getClickText();
		}
		if (event instanceof RecordEnterTextEvent) {
			RecordEnterTextEvent enterTextEvent = (RecordEnterTextEvent) event;
			return enterTextEvent.getEnterText();
		}

		// Reaching this means a new event type was added without a mapping here.
		throw new RuntimeException("Programming error: unknown recording event " + event);
	}

	/**
	 * Creates the helper that matches the content of an existing area in an image
	 * 
	 * @param image Source image
	 * @param device Device from which the source image was taken
	 * @param area Area in the image which should be matched
	 * @return New helper; <code>null</code> if <code>image</code> was <code>null</code>
	 */
	protected HelperWaitImage createHelperWaitImage(BufferedImage image, DeviceModel device, Rectangle area) {
		if (image != null) {
			// Copied so the caller's rectangle is not changed by the clipping below.
			Rectangle adjustedArea = new Rectangle(area);

			// Only the right and bottom edges are clipped, to one pixel inside the image: area
			// x=700, width=80 on an 720 wide image gives width 720-700-1=19. Negative x or y is
			// kept as is.
			if((adjustedArea.x + adjustedArea.width) > image.getWidth()) {
				adjustedArea.width = image.getWidth() - adjustedArea.x - 1;
			}

			if((adjustedArea.y + adjustedArea.height) > image.getHeight()) {
				adjustedArea.height = image.getHeight() - adjustedArea.y -1;
			}

			HelperWaitImage result = new HelperWaitImage();

			result.setSelectX(adjustedArea.x);
			result.setSelectY(adjustedArea.y);
			result.setSelectW(adjustedArea.width);
			result.setSelectH(adjustedArea.height);

			result.setImageWidth(image.getWidth());
			result.setImageHeight(image.getHeight());

			result.setFixedImage(false);
			result.setIncludeSelection(true);
			return result;
		} else {
			Log.error( TAG, "No snapshot with was provided for " + device );
			return null;
		}
	}

	/**
	 * Creates the helper that matches the content of an image
	 * 
	 * @param image Source image which should be matched
	 * @param device Device from which the source image was taken
	 * @return New helper; <code>null</code> if <code>image</code> was <code>null</code>
	 */
	protected HelperWaitImage createHelperWaitImage(BufferedImage image, DeviceModel device) {

		if (image != null) {
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();

			// The square root of width*height is never smaller than the shorter side, so the box
			// side always comes out as that side: 640x480 gives 480, centred at x=80, y=0.
			int imageArea = imageWidth * imageHeight;
			int boxSide = Math.min((int)Math.round(Math.sqrt(imageArea)) ,  Math.min(imageWidth, imageHeight));

			HelperWaitImage result = new HelperWaitImage();

			result.setSelectX(imageWidth / 2 - boxSide / 2);
			result.setSelectY(imageHeight / 2 - boxSide / 2);
			result.setSelectW(boxSide);
			result.setSelectH(boxSide);

			result.setImageWidth(imageWidth);
			result.setImageHeight(imageHeight);

			result.setFixedImage(false);
			// Unlike the area overload, the selection is not included in the match.
			result.setIncludeSelection(false);
			return result;
		} else {
			Log.error( TAG, "No snapshot with was provided for " + device );
			return null;
		}
	}

	/**
	 * Schedules the image to be saved as image header in a consistent way
	 * 
	 * @param image Image to save
	 * @param helper Helper whose image meta information should be updated once the image was written
	 */
	protected void scheduleSaveImage(BufferedImage image, HelperWaitImage helper) {
		DataOperation saveImageOperation = createSaveImageOperation(image, helper);
		// Only committed, not awaited; the helper's size and header ID are filled in later when
		// the update runs.
		saveImageOperation.commit();
	}

	/**
	 * Creates a data operation that saves the image to the project and updates the helper accordingly
	 * 
	 * @param image Image to save
	 * @param helper Helper whose image meta information should be updated once the image was written
	 * @return New data operation; never <code>null</code>
	 */
	protected DataOperation createSaveImageOperation( final BufferedImage image, final HelperWaitImage helper) {
		DataOperation dataOperation = m_context.getDataManager().createDataOperation("save image header");
		// The update runs outside an open transaction.
		dataOperation.setOpenTransaction(false);

		dataOperation.addDataUpdate(new Runnable() {

			@Override
			public void run() {
				// Image and helper are captured by the runnable, so they must not change before
				// the operation runs.
				ImageHeaderObject header = ImageHeaderUtils.saveImage(image, m_project.getObProject().getDataAccess());

				String headerID = header.getID();
				helper.setImageWidth(image.getWidth());
				helper.setImageHeight(image.getHeight());
				helper.setImageHeaderId(headerID);
			}

		});

		return dataOperation;
	}

	/**
	 * Creates a command that should perform a swipe
	 * 
	 * @param event Event that describes the swipe
	 * @return New command
	 */
	private ElementInstance createFindAndTouchCommand(SwipeSentEvent event) {
		AdvancedFindAndTouch findAndTouch = createFindAndTouchCommand(event.getStartLocation(), event.getFrameId(), event.getDevice());
		if (findAndTouch == null) {
			return null;
		}
		findAndTouch.setDesc("Find And Swipe");
		// Taken again from the event so the swipe end is stored relative to the touch start: start
		// (100,200), end (160,150) gives end offset (60,-50).
		Point start = event.getStartLocation();
		Point end = event.getEndLocation();
		// The touch command is not null here; a failed snapshot has already returned above.
		HelperSwipe helperSwipe = findAndTouch.getAlwaysHelperSwipe();
		// The duration is cast to int, so any fractional part is dropped.
		helperSwipe.setDuration((int)event.getDuration());
		helperSwipe.setEndX(end.x - start.x);
		helperSwipe.setEndY(end.y - start.y);
		findAndTouch.setActiveTouchHelper(HelperSwipe.class.getSimpleName());
		return findAndTouch;
	}

	/**
	 * Creates the command corresponding to a multi touch sequence event
	 * 
	 * @param event Event that happen
	 * @return Command that should recreate the sequence
	 */
	private ElementInstance createSendKeysCommand(TouchSequenceSentEvent event) {
		StringBuffer vKeys = new StringBuffer();

		// One touch string per point, in the order the points were recorded.
		for (Point point : event.getLocations()) {
			vKeys.append(SwipeCommandParser.createTouchString(new Point2D.Double(point.getX(), point.getY())));
		}

		SendKeys result = new SendKeys(null, false);
		result.setVkeyString(vKeys.toString());
		result.setUseRecorded(false);

		result.setDesc("Send " + event.getLocations().size() + " Touches");
		return result;
	}

	/**
	 * Creates a command that should perform a touch event
	 * 
	 * @param event Event that describes the touch
	 * @return New command
	 */
	private ElementInstance createFindAndTouchCommand(TouchSentEvent event) {
		AdvancedFindAndTouch findAndTouch = createFindAndTouchCommand(event.getLocation(), event.getFrameId(), event.getDevice());
		if (findAndTouch == null) {
			return null;
		}
		findAndTouch.setDesc("Find And Touch");
		return findAndTouch;
	}

	/**
	 * Creates the rectangle that should be matched when touching a location
	 * 
	 * @param location Location that was touched
	 * @return Rectangle to use for matching
	 */
	private Rectangle createTouchRectangle(Point location) {
		// An 80 pixel square centred on the touch: (100,100) gives x=60, y=60, 80x80. Near an edge
		// x or y can go negative.
		return new Rectangle(location.x - DEFAULT_TOUCH_RADIUS / 2, location.y - DEFAULT_TOUCH_RADIUS / 2, DEFAULT_TOUCH_RADIUS, DEFAULT_TOUCH_RADIUS); 
	}

	/**
	 * Creates a command that should perform a touch event
	 * 
	 * @param location Location that was touched
	 * @param frameId ID of the frame
	 * @param device Device that was touched
	 * @return New command; <code>null</code> if the snapshot could not be captured
	 */
	private AdvancedFindAndTouch createFindAndTouchCommand(Point location, int frameId, DeviceModel device) {
		Rectangle touchArea = createTouchRectangle(location); 
		try {
			StringBuffer imageID = new StringBuffer();

			// The snapshot call fills imageID with the ID of the captured image.
			ImageWrapper wrapper = device.getDeviceIF().getTivoControlManager().captureSnapshotForScripting(frameId, imageID);
			BufferedImage image = wrapper.getBufferedImage();
			HelperWaitImage helper = createHelperWaitImage(image, device, touchArea );
			// Would throw if the image was null, since the helper is then null; the catch below
			// then returns null.
			helper.setImageHeaderId(imageID.toString());

			// An empty ID means nothing is cached, but the helper still gets the empty header ID.
			if(imageID.toString().length() > 0) {
				int width = image.getWidth();
				int height = image.getHeight();

				int[][] imageData = ImageWrapper.getImageData(image, width, height);

				String rawData = ImageUtil.image2dToRawString(imageData, width, height);
				// The raw image data is cached under the same ID that was put on the helper.
				ImageCache.saveImage(imageID.toString(), rawData, 1, "DAT", false);
			}

			return createFindAndTouchCommand(helper);
		} catch (Exception e) {

			// Any failure while capturing or caching is logged and turns into a null command.
			Log.error(e);
		}

		return null;


	}

	/**
	 * Creates a command that finds an image and touches its center
	 * 
	 * @param waitImageHelper Helper that contains the data used for finding
	 * @return New command; never <code>null</code>
	 */
	private AdvancedFindAndTouch createFindAndTouchCommand(HelperWaitImage waitImageHelper) {
		AdvancedFindAndTouch findAndTouch = new AdvancedFindAndTouch(null, false);
		findAndTouch.setHelperWaitImage(waitImageHelper);
		findAndTouch.setActiveFindHelper(HelperWaitImage.class.getSimpleName());
		return findAndTouch;
	}

	/**
	 * Creates a command that pushes a sequence of keys
	 * 
	 * @param event Event that contains the keys
	 * @return New command; never <code>null</code>
	 */
	private ElementInstance createSendKeysCommand(KeySequenceSentEvent event) {
		StringBuffer vkeyString = new StringBuffer();
		// Keys are joined with no separator.
		for (String vkey : event.getKeys()) {
			vkeyString.append(vkey);
		}

		SendKeys result = new SendKeys(null, false);
		result.setUseRecorded(false);
		result.setKeyMode(event.getMode());
		result.setVkeyString(vkeyString.toString());
		result.setDesc("Send " + event.getKeys().size() + " Keys ");
		
		// With shift down, keys are sent as touch down only, with hold time 10 and delay 200.
		if ( event.isShiftDown() ) {
			result.setHoldTime( 10 );
			result.setDelayTime( 200 );
			result.setSendOnlyTouchDown( true );
		}

		return result;
	}

	/**
	 * Creates a command that pushes key
	 * 
	 * @param event Event that contains the key
	 * @return New command; never <code>null</code>
	 */
	private ElementInstance createSendKeysCommand(KeySentEvent event) {
		SendKeys result = new SendKeys(null, false);
		result.setUseRecorded(false);
		// Single keys always use the alpha key mode, unlike text and key sequences, which take
		// their mode from the event.
		result.setKeyMode(DEFAULT_KEY_MODE);
		result.setVkeyString(event.getKey());
		result.setDesc("Send " + event.getKey());

		return result;
	}

	/**
	 * Creates a command that pushes text
	 * 
	 * @param event Event that contains the text event
	 * @return New command; never <code>null</code>
	 */
	private ElementInstance createSendKeysCommand(TextSentEvent event) {
		SendKeys result = new SendKeys(null, false);
		result.setUseRecorded(false);
		result.setKeyMode(event.getMode());
		result.setVkeyString(event.getText());
		result.setDesc("Send Text");

		return result;
	}
}
