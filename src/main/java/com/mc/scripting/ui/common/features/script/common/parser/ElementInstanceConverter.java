/*
 * Converts legacy script elements into their advanced counterparts for one script model, one
 * element at a time. retrieveConvertedElement checks the element's runtime type and hands it to a
 * private builder. Each builder creates a new element bound to the shared scriptModel and copies
 * the common placement and identity fields through copyDefaultFields. It then moves the
 * type-specific settings into helper objects and marks the matching helper active by its simple
 * class name. Some types come back as the same instance. convertBranchElements and convertElement
 * walk a chain of elements linked by next links, convert each one and relink the results in order.
 * The SendSMS builder blocks until the default device context has loaded its application list.
 */
package com.mc.scripting.ui.common.features.script.common.parser;

import com.mc.api.device.helper.UploadApplicationHelper;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.api.util.TextUtils;
import com.mc.classic.script.panel.commands.branch.BranchLoop;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchTimeout;
import com.mc.classic.script.panel.commands.branch.BranchWaitAudio;
import com.mc.classic.script.panel.commands.branch.BranchWaitEvent;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitState;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.AdvancedLoop;
import com.mc.classic.script.panel.commands.element.AdvancedSetVariable;
import com.mc.classic.script.panel.commands.element.AdvancedUploadApp;
import com.mc.classic.script.panel.commands.element.AdvancedWaitEvent;
import com.mc.classic.script.panel.commands.element.CaptureFromDevice;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.FindAndTouch;
import com.mc.classic.script.panel.commands.element.FindStateAndTouch;
import com.mc.classic.script.panel.commands.element.FindTextAndTouch;
import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.classic.script.panel.commands.element.HelperExtractImage;
import com.mc.classic.script.panel.commands.element.HelperExtractText;
import com.mc.classic.script.panel.commands.element.HelperExtractVideo;
import com.mc.classic.script.panel.commands.element.HelperHardcodedValue;
import com.mc.classic.script.panel.commands.element.HelperLoopConditional;
import com.mc.classic.script.panel.commands.element.HelperLoopDataset;
import com.mc.classic.script.panel.commands.element.HelperLoopFixed;
import com.mc.classic.script.panel.commands.element.HelperRegularTouch;
import com.mc.classic.script.panel.commands.element.HelperUploadMyApp;
import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.Loop;
import com.mc.classic.script.panel.commands.element.LoopDataset;
import com.mc.classic.script.panel.commands.element.PlayAudio;
import com.mc.classic.script.panel.commands.element.SendSMS;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.commands.element.StartRecording;
import com.mc.classic.script.panel.commands.element.StopRecording;
import com.mc.classic.script.panel.commands.element.TakeSnapshot;
import com.mc.classic.script.panel.commands.element.ToggleRecording;
import com.mc.classic.script.panel.commands.element.ToggleTransaction;
import com.mc.classic.script.panel.commands.element.UploadApplication;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.commands.element.WaitEvent;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.common.Log;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.script.IBranchLink;
import com.mc.test.common.CaptureTarget;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no state besides the script model, so one instance can convert any number of elements for
 * that model.
 */
public class ElementInstanceConverter {
	/**
	 * Passed to the constructor of every element this class creates, including Fail elements, so
	 * all converted output is built against this one model.
	 */
	final ScriptModel scriptModel;
	
	public ElementInstanceConverter(ScriptModel scriptModel) {
		this.scriptModel = scriptModel;
	}

	/**
	 * Converts an Original element into Advanced Elements, or retains the Original Element if no conversion is necessary
	 */
	public List<ElementVisual> retrieveConvertedElement(ElementVisual element) {
		//If Monkey2 "FindAndTouch" Element
		if (element instanceof FindAndTouch) {
			// The instanceof checks run top to bottom and the first match wins, so if one legacy
			// type extends another, reordering the checks changes which builder handles it. Every
			// path through this method returns a list holding exactly one element.
			return toList(createAdvancedFindAndTouch((FindAndTouch) element));
		}
		
		//If Monkey2 "FindTextAndTouch" Element
		if (element instanceof FindTextAndTouch) {
			return toList(createAdvancedFindAndTouch((FindTextAndTouch) element));
		}

		//If Monkey2 "FindStateAndTouch" Element
		if (element instanceof FindStateAndTouch) {
			return toList(createAdvancedFindAndTouch((FindStateAndTouch) element));
		}
		
		//If a Monkey2 "WaitEvent" Element
		if (element instanceof WaitEvent) {
			return toList(createAdvancedWaitEvent((WaitEvent) element));
		}
		
		//If Monkey2 "WaitImage" Element
		if (element instanceof WaitImage) {
			// The same instance is returned, not rebuilt, so the returned list shares the object
			// with the caller's input.
			return toList(element);
		}
		
		//If Monkey2 "WaitText" Element
		if (element instanceof WaitText) {
			return toList(element);
		}

		//If Monkey2 "WaitAudio" Element
		if (element instanceof WaitAudio) {
			return toList(element);
		}

		//If Monkey2 "WaitState" Element
		if (element instanceof WaitState) {
			return toList(element);
		}

		// This if starts a separate chain from the ones above. A SendSMS whose application flag is
		// false therefore skips every else-if below and reaches the final return, keeping the
		// original element.
		if (element instanceof SendSMS) {
			SendSMS sendSms = (SendSMS) element;

			//If Monkey2 "SendSMS" Element and it is using the 'application' flag
			if (sendSms.getapplication()) {
				return toList(createUploadApplication(sendSms));
			}
		}

		//If Monkey2 "UploadApplication" Element
		else if (element instanceof UploadApplication) {
			return toList(createUploadApplication((UploadApplication) element));
		}
		
		//If Monkey2 "PlayAudio" Element
		else if (element instanceof PlayAudio) {
			return toList((PlayAudio) element);
		}
		
		//If Monkey2 "Loop" element
		else if (element instanceof Loop) {
			return toList(createLoop((Loop) element));
		}
		
		//If Monkey2 "LoopDataset" element
		else if (element instanceof LoopDataset) {
			return toList(createLoop((LoopDataset) element));
		}
		
		//If Monkey2 "SetVariable" element
		else if (element instanceof SetVariable) {
			return toList(createSetVariable((SetVariable) element));
		}
		
		else if (element instanceof StartRecording) {
			return toList(createToggleRecording((StartRecording) element));
		}
		
		else if (element instanceof StopRecording) {
			return toList(createToggleRecording((StopRecording) element));
		}
		
		else if (element instanceof TakeSnapshot) {
			// The TakeSnapshot builder already wraps its result in a list, so that list is
			// returned directly.
			return createCapture((TakeSnapshot) element);
		}
		
		//If Monkey2 "ExtractText" element
		else if (element instanceof ExtractText) {
			ExtractText extractText = (ExtractText) element;
			// An ExtractText that already has a text extraction helper is kept as it is. Only one
			// without that helper is rebuilt through createCapture(ExtractText).
			if (extractText.getHelperExtractText() != null ) {
				return toList(extractText);
			}
				return toList(createCapture((ExtractText) element));
		}
		
		//If Monkey2 "ToggleTransaction" element
		else if (element instanceof ToggleTransaction) {
			return toList(createToggleTransaction((ToggleTransaction) element));
		}
		
		//If this is an element we do not have to convert, it does not require a conversion, simply add the element instance to the new list as is
		return toList(element);
	}

	/**
	 * Lets ToggleTransaction go through the same builder dispatch as the other types. It returns
	 * the same instance and copies nothing.
	 */
	private ElementVisual createToggleTransaction(ToggleTransaction source) {
		//The ToggleTransaction element is kept unchanged
		return source;
	}
	
	/**
	 * Both recording builders produce a ToggleRecording, and the start/stop difference becomes the
	 * isRecordingStart flag. Only this start variant carries capture type, frame rate, audio and
	 * video type, which it writes into the video helper.
	 */
	private ElementVisual createToggleRecording(StartRecording source) {
		ToggleRecording result = new ToggleRecording(scriptModel);
		copyDefaultFields(source, result);
		
		result.setIsRecordingStart(true);
		
		HelperExtractVideo extractVideo = result.getAlwaysHelperExtractVideo();
		extractVideo.setCaptureType(source.getCaptureType());
		extractVideo.setFrameRate(source.getFrameRate());
		extractVideo.setIncludeAudio(source.getIncludeAudio());
		extractVideo.setVideoType(source.getVideoType());
		
		return result;
	}
	
	/**
	 * A stop carries no video settings, so only the default fields and a false start flag are set.
	 */
	private ElementVisual createToggleRecording(StopRecording source) {
		ToggleRecording result = new ToggleRecording(scriptModel);
		copyDefaultFields(source, result);
		
		result.setIsRecordingStart(false);
		
		return result;
	}
	
	/**
	 * Turns a snapshot into a CaptureFromDevice aimed at the PROOF target. The source capture type
	 * string picks the helper. A value equal to VIDEO or INTERVAL_IMAGE goes to the video helper,
	 * along with the audio flag and the duration. Anything else, including null (equals on the
	 * constant then returns false), goes to the image helper with only the capture type. For
	 * example, a type equal to INTERVAL_IMAGE.toString() ends with HelperExtractVideo active.
	 */
	private List<ElementVisual> createCapture(TakeSnapshot source) {
		CaptureFromDevice result = new CaptureFromDevice(scriptModel);

		copyDefaultFields(source, result);
		
		result.setCaptureTarget(CaptureTarget.PROOF.toString());
		if (ScriptResultCaptureDescriptor.ScriptResultCaptureType.VIDEO.toString().equals(source.getCaptureType())) {
			HelperExtractVideo extractVideoHelper = result.getAlwaysHelperExtractVideo();
			extractVideoHelper.setCaptureType(source.getCaptureType());
			extractVideoHelper.setIncludeAudio(source.getIncludeAudio());
			extractVideoHelper.setCaptureDuration(source.getDuration());
			// The active helper is recorded by simple class name, so renaming a helper class
			// changes the value stored here.
			result.setActiveCaptureHelper(HelperExtractVideo.class.getSimpleName());
		} else if (ScriptResultCaptureDescriptor.ScriptResultCaptureType.INTERVAL_IMAGE.toString().equals(source.getCaptureType())) {
			HelperExtractVideo extractVideoHelper = result.getAlwaysHelperExtractVideo();
			extractVideoHelper.setCaptureType(source.getCaptureType());
			extractVideoHelper.setIncludeAudio(source.getIncludeAudio());
			extractVideoHelper.setCaptureDuration(source.getDuration());
			result.setActiveCaptureHelper(HelperExtractVideo.class.getSimpleName());
		} else {
			HelperExtractImage extractImageHelper = result.getAlwaysHelperExtractImage();
			extractImageHelper.setCaptureType(source.getCaptureType());
			result.setActiveCaptureHelper(HelperExtractImage.class.getSimpleName());
		}
		
		return toList(result);
	}

	/**
	 * Rebuilds an ExtractText that has no extraction helper by moving its flat fields into a
	 * HelperExtractText on a fresh ExtractText. The wait-text helper is carried over by turning
	 * the source helper into a data node and loading that node into the new helper.
	 */
	private ElementVisual createCapture(ExtractText source) {
		ExtractText result = new ExtractText(scriptModel);
		copyDefaultFields(source, result);
		
		HelperExtractText extractTextHelper = result.getAlwaysHelperExtractText();
		result.getAlwaysHelperWaitText().fromDataNode(source.getAlwaysHelperWaitText().toDataNode(true));

		extractTextHelper.setVariable(source.getVariable());
		extractTextHelper.setVariable(source.getVariable());
		// The mode is chosen in priority order. A numeric extraction type equal to TEXT_REGEXP's
		// id wins, and the start word is then used as the expression. Otherwise a non-blank
		// character count selects TEXT_AFTER. Otherwise TEXT_BETWEEN is used. For example, a
		// non-regexp type with nChars "5" gives TEXT_AFTER with a count of "5".
		if (source.getTextExtractionType() == TextUtils.TextExtractionType.TEXT_REGEXP.id) {
			extractTextHelper.setTextExtractionType(TextUtils.TextExtractionType.TEXT_REGEXP.toString());
			extractTextHelper.setExtractionRegExp(source.getStartWord());
		} else if (!StringUtil.isBlank(source.getnChars())) {
			extractTextHelper.setTextExtractionType(TextUtils.TextExtractionType.TEXT_AFTER.toString());
			extractTextHelper.setIncludeAfterCharactersCount(source.getnChars());
			// A blank literal start word falls back to the start word parameter. The end word
			// below follows the same rule.
			extractTextHelper.setIncludeAfterWord(StringUtil.isBlank(source.getStartWord()) ? source.getStartWordParameter() : source.getStartWord());
			extractTextHelper.setIncludeAfterWordRegularExp(source.getStartWordRegularExp());
			extractTextHelper.setIncludeAfterSkipWordOccurances(source.getSkipStartWordOccurances());
		} else {
			extractTextHelper.setTextExtractionType(TextUtils.TextExtractionType.TEXT_BETWEEN.toString());
			extractTextHelper.setStartWord(StringUtil.isBlank(source.getStartWord()) ? source.getStartWordParameter() : source.getStartWord());
			extractTextHelper.setIncludeAfterWord(StringUtil.isBlank(source.getStartWord()) ? source.getStartWordParameter() : source.getStartWord());
			extractTextHelper.setStartWordRegularExp(source.getStartWordRegularExp());
			extractTextHelper.setStartSkipWordOccurances(source.getSkipStartWordOccurances());
			
			extractTextHelper.setEndWord(StringUtil.isBlank(source.getEndWord()) ? source.getEndWordParameter() : source.getEndWord());
			extractTextHelper.setEndWordRegularExp(source.getEndWordRegularExp());
			extractTextHelper.setEndSkipWordOccurances(source.getSkipEndWordOccurances());
		}
		
		return result;
	}
	
	/**
	 * The legacy element stores a literal value, so it maps to the hardcoded-value helper, which
	 * is marked active. The variable name stays on the element itself.
	 */
	private ElementVisual createSetVariable(SetVariable source) {
		AdvancedSetVariable result = new AdvancedSetVariable(scriptModel);
		copyDefaultFields(source, result);
		
		result.setVariableName(source.getVariableName());
		result.setActiveVariableHelper(HelperHardcodedValue.class.getSimpleName());
		
		HelperHardcodedValue hardcodedValue = result.getAlwaysHelperHardcodedValue();
		hardcodedValue.setValue(source.getVariableValue());
		
		return result;
	}

	/**
	 * Copies the dataset variable name, the all-records flag and the start and end indexes, then
	 * activates the dataset helper. The loop body is kept by handing the old loop branch's root
	 * child to the new loop branch. The body elements themselves are not converted in this method.
	 */
	private ElementVisual createLoop(LoopDataset source) {
		AdvancedLoop result = new AdvancedLoop(scriptModel);
		copyDefaultFields(source, result);
		
		HelperLoopDataset loopDataset = result.getAlwaysHelperLoopDataset();
		loopDataset.setDatasetVariableName(source.getDatasetVariableName());
		loopDataset.setLoopAllRecords(source.getLoopAllRecords());

		loopDataset.setLoopStartIndex(source.getLoopStartIndex());
		loopDataset.setLoopEndIndex(source.getLoopEndIndex());
		result.setActiveLoopHelper(HelperLoopDataset.class.getSimpleName());
		
		BranchLoop oldLoopBranch = source.getAlwaysBranchLoop();
		BranchLoop newLoopBranch = result.getAlwaysBranchLoop();
		newLoopBranch.setRootChild(oldLoopBranch.getRootChild());
		
		return result;
	}

	/**
	 * The loop body's root child is moved over first, and then getLoopExpression picks the mode.
	 * True selects the conditional helper, with the max loop count and one expression per original
	 * expression. False selects the fixed helper, with the loop count as its iteration count. An
	 * original with no expressions yields a conditional helper with none.
	 */
	private ElementVisual createLoop(Loop source) {
		AdvancedLoop result = new AdvancedLoop(scriptModel);
		copyDefaultFields(source, result);
		
		BranchObject branch = result.getAlwaysBranchLoop();
		branch.setRootChild(source.getAlwaysBranchLoop().getRootChild());
		
		if (source.getLoopExpression()) {
			HelperLoopConditional loopConditional = result.getAlwaysHelperLoopConditional();
			loopConditional.setMaxLoopCount(source.getMaxLoopCount());
			
			// Each pass asks the conditional helper to grow one new expression and copies the
			// original's name and value into it. The new helper ends up with as many expressions
			// as the source, filled in source order.
			for (HelperExpression originalExpression : source.getHelperExpression()) {
				HelperExpression newExpression = loopConditional.growHelperExpression();
				newExpression.setVariableName(originalExpression.getVariableName());
				newExpression.setVariableValue(originalExpression.getVariableValue());
			}
			result.setActiveLoopHelper(HelperLoopConditional.class.getSimpleName());
		} else {
			HelperLoopFixed loopFixedHelper = result.getAlwaysHelperLoopFixed();
			loopFixedHelper.setIterationCount(source.getLoopCount());
			result.setActiveLoopHelper(HelperLoopFixed.class.getSimpleName());
		}
		return result;
	}

	/**
	 * Copies name, type and version straight from the legacy element and fixes the upload type to
	 * DATA_CABLE.
	 */
	private ElementVisual createUploadApplication(UploadApplication source) {
		AdvancedUploadApp uploadApplication = new AdvancedUploadApp(scriptModel);
		copyDefaultFields(source, uploadApplication);
		HelperUploadMyApp helper = uploadApplication.getAlwaysHelperUploadMyApp();
		helper.setApplicationName(source.getapplicationName());
		helper.setApplicationType(source.getapplicationType());
		helper.setApplicationVersion(source.getapplicationVersion());
		
		uploadApplication.setUploadType(UploadApplicationHelper.UploadType.DATA_CABLE.toString());
		uploadApplication.setActiveUploadHelper(HelperUploadMyApp.class.getSimpleName());
		
		return uploadApplication;
	}
	
	/**
	 * The SendSMS element only stores an application ID, so the name, type and version are looked
	 * up in the default device access context's application list. Loading is started and then
	 * waited on, which blocks the calling thread until the list is loaded.
	 */
	private ElementVisual createUploadApplication(SendSMS source) {
		AdvancedUploadApp uploadApplication = new AdvancedUploadApp(scriptModel);
		copyDefaultFields(source, uploadApplication);

		//Retrieve ID from old element, then find the name/version/type
		DeviceAccessContext deviceAccessContext = DeviceAccessContext.getDefaultContext();
		ApplicationManager applicationManager = deviceAccessContext.getApplicationManager();
		try {
			applicationManager.startLoadingApplications();
			applicationManager.waitUntilApplicationsLoaded();
			
			//Find the application with a matching ID
			ApplicationDescriptor application = null;
			// This is a linear search in list order, and break keeps the first application whose
			// ID is equal.
			for (ApplicationDescriptor possibleMatch : applicationManager.getApplications()) {
				if (source.getapplicationId() == possibleMatch.getApplicationID()) {
					application = possibleMatch;
					break;
				}
			}
			
			// With no match, the helper is left without name, type or version, but the upload type
			// and active helper below are still set.
			if (application != null) {
				HelperUploadMyApp myAppHelper = uploadApplication.getAlwaysHelperUploadMyApp();
				
				myAppHelper.setApplicationName(application.getApplicationName());
				myAppHelper.setApplicationType(application.getApplicationType());
				myAppHelper.setApplicationVersion(application.getApplicationVersion());
			}

			uploadApplication.setUploadType(UploadApplicationHelper.UploadType.SMS.toString());
			uploadApplication.setActiveUploadHelper(HelperUploadMyApp.class.getSimpleName());
			return uploadApplication;
		} catch (InterruptedException e) {
			Log.error("Interrupted waiting application", e);
		}
		
		return uploadApplication;
	}
	
	/**
	 * The three find-and-touch builders share one shape. Each copies the defaults, error type and
	 * main category, attaches the source's find helper and marks it active. Each then builds a new
	 * HelperRegularTouch from the touch offsets and hold time. This variant carries over the
	 * wait-image helper.
	 */
	private AdvancedFindAndTouch createAdvancedFindAndTouch(FindAndTouch source) {
		AdvancedFindAndTouch result = new AdvancedFindAndTouch(scriptModel);
		copyDefaultFields(source, result);

		HelperWaitImage helperWaitImage = source.getAlwaysHelperWaitImage();
		// The helper object obtained from the source is set on the result directly, without the
		// data-node round trip used by the wait-event builders.
		result.setHelperWaitImage(helperWaitImage);
		result.setActiveFindHelper(HelperWaitImage.class.getSimpleName());
		
		result.setErrorType(source.getErrorType());
		result.setMainCategory(source.getMainCategory());
		
		//Point offset
		HelperRegularTouch touchHelper = new HelperRegularTouch();
		touchHelper.setLocationX(source.getTouchXOffset());
		touchHelper.setLocationY(source.getTouchYOffset());
		touchHelper.setHoldTime(source.getHoldTime());
		
		result.setHelperRegularTouch(touchHelper);
		result.setActiveTouchHelper(HelperRegularTouch.class.getSimpleName());

		return result;
	}

	/**
	 * Text variant of the find-and-touch conversion: the source's wait-text helper becomes the
	 * active find helper.
	 */
	private ElementVisual createAdvancedFindAndTouch(FindTextAndTouch source) {
		AdvancedFindAndTouch result = new AdvancedFindAndTouch(scriptModel);
		copyDefaultFields(source, result);
		
		result.setErrorType(source.getErrorType());
		result.setMainCategory(source.getMainCategory());
		
		HelperWaitText helperWaitText = source.getAlwaysHelperWaitText();
		result.setHelperWaitText(helperWaitText);
		result.setActiveFindHelper(HelperWaitText.class.getSimpleName());
		
		//Point offset
		HelperRegularTouch touchHelper = new HelperRegularTouch();
		touchHelper.setLocationX(source.getTouchXOffset());
		touchHelper.setLocationY(source.getTouchYOffset());
		touchHelper.setHoldTime(source.getHoldTime());
		
		result.setHelperRegularTouch(touchHelper);
		result.setActiveTouchHelper(HelperRegularTouch.class.getSimpleName());

		return result;
	}

	/**
	 * State variant of the find-and-touch conversion: the source's wait-state helper becomes the
	 * active find helper.
	 */
	private ElementVisual createAdvancedFindAndTouch(FindStateAndTouch source) {
		AdvancedFindAndTouch result = new AdvancedFindAndTouch(scriptModel);
		copyDefaultFields(source, result);
		
		result.setErrorType(source.getErrorType());
		result.setMainCategory(source.getMainCategory());
		
		HelperWaitState helperWaitState = source.getAlwaysHelperWaitState();
		result.setHelperWaitState(helperWaitState);
		result.setActiveFindHelper(HelperWaitState.class.getSimpleName());
		
		//Point offset
		HelperRegularTouch touchHelper = new HelperRegularTouch();
		touchHelper.setLocationX(source.getTouchXOffset());
		touchHelper.setLocationY(source.getTouchYOffset());
		touchHelper.setHoldTime(source.getHoldTime());
		
		result.setHelperRegularTouch(touchHelper);
		result.setActiveTouchHelper(HelperRegularTouch.class.getSimpleName());
		
		return result;
	}

	/**
	 * Copies the timeout and the nested, next and return links, then rebuilds the branches. Every
	 * branch link is cast to BranchObject, so a link of any other type throws ClassCastException.
	 * A timeout branch only passes its type to the new element's timeout branch; nothing else from
	 * it is copied.
	 */
	private ElementVisual createAdvancedWaitEvent(WaitEvent element) {
		AdvancedWaitEvent advancedWaitEvent = new AdvancedWaitEvent(scriptModel);
		copyDefaultFields(element, advancedWaitEvent);
		advancedWaitEvent.setTimeout(element.getTimeout());
		advancedWaitEvent.setNestedLink(element.getNestedLink());
		advancedWaitEvent.setNextLink(element.getNextLink());
		advancedWaitEvent.setReturnLink(element.getReturnLink());
		
		for (IBranchLink branchLink : element.getElementBranches()) {
			BranchObject oldBranch = (BranchObject) branchLink;
			
			//Timeout reference copy directly
			if (oldBranch instanceof BranchTimeout) {
				BranchTimeout oldTimeoutBranch = (BranchTimeout) oldBranch;
				BranchTimeout newTimeoutBranch = advancedWaitEvent.getAlwaysBranchTimeout();
				newTimeoutBranch.setType(oldTimeoutBranch.getType());
			}
			
			//Other branches, need to be copied into de WaitEvent's branches by creating a new one
			else {
				// Each non-timeout branch is grown under its old name, given the old root child
				// and named again. moveBranchDown is then called on it, once per branch, in the
				// order the old branches are listed.
				BranchWaitEvent newBranch = advancedWaitEvent.growBranchWaitEvent(oldBranch.getName());
				newBranch.setRootChild(oldBranch.getRootChild());
				newBranch.setName(oldBranch.getName());
				advancedWaitEvent.moveBranchDown(newBranch);
				
				// The helper matching the old branch type is fetched from the new branch, filled
				// from the old helper's data node and made active. A branch of any other type
				// leaves the new branch without an active helper being set here.
				if (oldBranch instanceof BranchWaitImage) {
					BranchWaitImage branchWaitImage = (BranchWaitImage) oldBranch;
					HelperWaitImage helperWaitImage = newBranch.retrieveHelper(HelperWaitImage.class);
					helperWaitImage.fromDataNode(branchWaitImage.getHelperWaitImage().toDataNode());
					newBranch.setActiveHelper(helperWaitImage);
				} else if (oldBranch instanceof BranchWaitText) {
					BranchWaitText branchWaitText = (BranchWaitText) oldBranch;
					HelperWaitText helperWaitText = newBranch.retrieveHelper(HelperWaitText.class);
					helperWaitText.fromDataNode(branchWaitText.getHelperWaitText().toDataNode());
					newBranch.setActiveHelper(helperWaitText);
				} else if (oldBranch instanceof BranchWaitState) {
					BranchWaitState branchWaitState = (BranchWaitState) oldBranch;
					HelperWaitState helperWaitState = newBranch.retrieveHelper(HelperWaitState.class);
					helperWaitState.fromDataNode(branchWaitState.getHelperWaitState().toDataNode());
					newBranch.setActiveHelper(helperWaitState);
				} else if (oldBranch instanceof BranchWaitAudio) {
					BranchWaitAudio branchWaitAudio = (BranchWaitAudio) oldBranch;
					HelperWaitAudio helperWaitAudio = newBranch.retrieveHelper(HelperWaitAudio.class);
					helperWaitAudio.fromDataNode(branchWaitAudio.getHelperWaitAudio().toDataNode());
					newBranch.setActiveHelper(helperWaitAudio);
				}
			}
		}
		
		return advancedWaitEvent;
	}

	/**
	 * Builds a wait event for a single-condition wait: one branch is made from the element's wait
	 * helper. When failOnTimeout is set, a Fail built from the element's message, error type, main
	 * category and global-return-code flag becomes the root child of the timeout branch. Without
	 * the flag, the timeout branch is fetched and left as it is.
	 */
	private ElementVisual createAdvancedWaitEvent(WaitAudio element) {
		AdvancedWaitEvent advancedWaitEvent = new AdvancedWaitEvent(scriptModel);

		copyDefaultFields(element, advancedWaitEvent);
		copyBranchHelper(element, element.getAlwaysHelperWaitAudio(), advancedWaitEvent);
		
		//Copy timeout
		BranchTimeout timeout = advancedWaitEvent.getAlwaysBranchTimeout();
		if (element.getFailOnTimeout()) {
			Fail failElement = createFail(element.getFailMessage(), element.getErrorType(), element.getMainCategory(), element.getIsReturnCodeGlobal());
			timeout.setRootChild(failElement);
		}
		return advancedWaitEvent;
	}

	/**
	 * Same as the audio variant but built from the wait-state helper. The Fail, when created, is
	 * also positioned relative to the element.
	 */
	private ElementVisual createAdvancedWaitEvent(WaitState element) {
		AdvancedWaitEvent advancedWaitEvent = new AdvancedWaitEvent(scriptModel);
		copyDefaultFields(element, advancedWaitEvent);
		copyBranchHelper(element, element.getAlwaysHelperWaitState(), advancedWaitEvent);
		
		//Copy timeout
		BranchTimeout timeout = advancedWaitEvent.getAlwaysBranchTimeout();
		if (element.getFailOnTimeout()) {
			Fail failElement = createFail(element.getFailMessage(), element.getErrorType(), element.getMainCategory(), element.getIsReturnCodeGlobal());
			timeout.setRootChild(failElement);
			
			// Places the Fail one unit right of and below the wait element, so an element at (10,
			// 20) puts it at (11, 21).
			failElement.setXPos(element.getXPos() + 1);
			failElement.setYPos(element.getYPos() + 1);
		}
		
		return advancedWaitEvent;
	}
	
	/**
	 * Text variant of the single-condition conversion, with the same Fail creation and offset as
	 * the state variant.
	 */
	private ElementVisual createAdvancedWaitEvent(WaitText element) {
		AdvancedWaitEvent advancedWaitEvent = new AdvancedWaitEvent(scriptModel);
		copyDefaultFields(element, advancedWaitEvent);
		copyBranchHelper(element, element.getAlwaysHelperWaitText(), advancedWaitEvent);
		
		//Copy timeout
		BranchTimeout timeout = advancedWaitEvent.getAlwaysBranchTimeout();
		if (element.getFailOnTimeout()) {
			Fail failElement = createFail(element.getFailMessage(), element.getErrorType(), element.getMainCategory(), element.getIsReturnCodeGlobal());
			timeout.setRootChild(failElement);
			
			failElement.setXPos(element.getXPos() + 1);
			failElement.setYPos(element.getYPos() + 1);
		}
		
		return advancedWaitEvent;
	}
	
	/**
	 * Image variant of the single-condition conversion, with the same Fail creation and offset as
	 * the state variant.
	 */
	private ElementVisual createAdvancedWaitEvent(WaitImage element) {
		AdvancedWaitEvent advancedWaitEvent = new AdvancedWaitEvent(scriptModel);
		copyDefaultFields(element, advancedWaitEvent);
		copyBranchHelper(element, element.getAlwaysHelperWaitImage(), advancedWaitEvent);

		//Copy timeout
		BranchTimeout timeout = advancedWaitEvent.getAlwaysBranchTimeout();
		if (element.getFailOnTimeout()) {
			Fail failElement = createFail(element.getFailMessage(), element.getErrorType(), element.getMainCategory(), element.getIsReturnCodeGlobal());
			timeout.setRootChild(failElement);
			
			failElement.setXPos(element.getXPos() + 1);
			failElement.setYPos(element.getYPos() + 1);
		}
		
		return advancedWaitEvent;
	}
	
	private void copyBranchHelper(ElementVisual originalElement, ElementHelper originalHelper, AdvancedWaitEvent advancedWaitEvent) {
		// The branch is first named after the original element's script element name, then renamed
		// to a fixed label from retrieveHelperBranchName. The helper is requested by the original
		// helper's runtime class and made active before its data is loaded from the original's
		// data node.
		BranchWaitEvent branch = advancedWaitEvent.growBranchWaitEvent(originalElement.getScriptElement().getName());
		
		ElementHelper helper = branch.retrieveHelper(originalHelper.getClass());
		branch.setActiveHelper(helper);
		
		branch.setName(retrieveHelperBranchName(helper));
		helper.fromDataNode(originalHelper.toDataNode());
	}
	
	/**
	 * Creates a Fail element with provided parameters
	 */
	private Fail createFail(String failMessage, String errorType, String mainCategory, boolean isReturnCodeGlobal) {
		// Only the four given fields are set. Position keeps the Fail's own defaults unless a
		// caller sets it afterwards.
		Fail fail = new Fail(scriptModel);
		fail.setErrorType(errorType);
		fail.setResultMessage(failMessage);
		fail.setIsReturnCodeGlobal(isReturnCodeGlobal);
		fail.setMainCategory(mainCategory);
		
		return fail;
	}
	
	/**
	 * Convert the branch with supplied branchRoot as its root branch
	 */
	private ElementVisual convertBranchElements(ElementVisual branchRoot) {
		//If the branch is empty, we don't need to do anything
		if (branchRoot == null) {
			return null;
		}

		// The next link is read before conversion because the converted element may be a different
		// object that does not carry the old chain. The method then recurses on the rest of the
		// chain, so stack depth grows with chain length. For a chain A→B the result is converted A
		// → converted B, and the head of the converted chain is returned.
		ElementVisual nextElement = (ElementVisual) branchRoot.getNextLink();
		List<ElementVisual> convertedElements = convertElement(branchRoot);
		
		if (nextElement != null) {
			//Attach the rest of the converted branch after the last converted element
			ElementVisual newBranchRootEnd = convertedElements.get(convertedElements.size() - 1);
			newBranchRootEnd.setNextLink(convertBranchElements(nextElement));
		}
			
		ElementVisual newBranchRootStart = convertedElements.get(0);
		return newBranchRootStart;
	}
	
	/**
	 * Links the elements of one conversion result to each other in list order. With the
	 * single-element lists produced above, the loop sets no links. The last element's next link is
	 * left for convertBranchElements to fill.
	 */
	private List<ElementVisual> convertElement(ElementVisual root) {
		ElementVisual lastElementVisual = null;
		
		//Link the converted elements together in order
		List<ElementVisual> convertedElements = retrieveConvertedElement(root);
		for (ElementVisual convertedElement : convertedElements) {
			
			//Restore wiring to the end
			if (lastElementVisual != null) {
				lastElementVisual.setNextLink(convertedElement);
			}
			
			lastElementVisual = convertedElement;
		}

		return convertedElements;
	}

	
	/**
	 * Maps basic attributes between elements
	 */
	private void copyDefaultFields(ElementVisual source, ElementVisual destination) {
		// Every builder calls this right after constructing its result. It carries over position,
		// script element name, comment, checkpoint flag and slot index.
		destination.setXPos(source.getXPos());
		destination.setYPos(source.getYPos());
		destination.getScriptElement().setName(source.getScriptElement().getName());
		destination.setComment(source.getComment());
		destination.setCheckPoint(source.getCheckPoint());
		destination.setSlotIndex(source.getSlotIndex());
	}
	
	private static String retrieveHelperBranchName(ElementHelper helper) {
		// Any helper other than text, audio or state, including the image helper, gets the "If
		// Image Matches" label.
		if (helper instanceof HelperWaitText) {
			return "If Text Matches";
		} else if (helper instanceof HelperWaitAudio) {
			return "If AudioMatches";
		} else if (helper instanceof HelperWaitState) {
			return "If State Matches";
		} else {
			return "If Image Matches";
		}
	}

	private static List<ElementVisual> toList(ElementVisual element) {
		// Arrays.asList returns a fixed-size list, so callers can replace the entry but cannot add
		// or remove elements.
		return Arrays.asList(element);
	}
}
