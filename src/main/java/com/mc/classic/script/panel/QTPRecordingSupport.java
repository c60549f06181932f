/*
 * Bridges record-and-playback events to a native library through JNI. initLibrary loads the
 * library only when the QTP record-playback feature is available, and each public wrapper forwards
 * its arguments unchanged to a native counterpart only while the static isQTPRecordingOn flag is
 * true. Callers can therefore invoke the wrappers at any time, and nothing reaches native code
 * until setRecording(true) is called. If recording is on but the library was never loaded or
 * failed to load, the native call throws UnsatisfiedLinkError, as JNI does for any unlinked native
 * method.
 */
package com.mc.classic.script.panel;

import com.mc.common.Log;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;

/**
 * This is the JNI class , which communicated to the native code to perform the action of Record and playback
 */
public class QTPRecordingSupport
{
    /**
     * Public and mutable, so it can be changed directly as well as through setRecording; sendToQTP
     * reads it on every wrapper call, and it is a plain static field shared by all callers.
     */
    public static boolean isQTPRecordingOn = false;
    
    //This method sets the static variable QTP Recording on/off
    public static void setRecording(boolean b)
    {
        isQTPRecordingOn = b;
    }
    
    public static boolean isRecording()
    {
        return isQTPRecordingOn;
    }
    
    /**
     * Must run before any native method is called; when the feature is unavailable nothing is
     * loaded and every native method stays unlinked.
     */
    public static void initLibrary()
    {
        if(StaticCustomerModel.isFeatureAvailable(DAFeature.QTP_RECORD_PLAYBACK)){
            try {
                // System.loadLibrary maps this base name to the platform file name, for example
                // QTPRecordingSupport.dll on Windows or libQTPRecordingSupport.so on Linux, and
                // searches java.library.path for it.
                System.loadLibrary("QTPRecordingSupport");
            }
            catch(Throwable e) {
                Log.error("Library load failure ("  + e.getMessage() + ").");
                Log.error("QTPRecordingSupport cannot be loaded");
            }
        }
    }
    
    // Below are the wrapper methods exposed for calling the native methods.
    public static void setQTPHWnd(String title)
    {
        // Every wrapper follows this pattern: check the recording flag, then pass all arguments
        // straight to the native method.
        if(sendToQTP())
        	setHWnd(title);
    }
    
    public static void recordQTPSendKeyCommand(int mcdid, String command,
            String mode, int holdTime, int waitTime)
    {
        if(sendToQTP())
            recordSendKeyCommand(mcdid, command, mode, holdTime, waitTime);
    }
    
    public static void recordQTPSendTouchCommand(int mcdid, int x, int y, int holdTime)
    {
        if(sendToQTP())
            recordSendTouchCommand(mcdid, x, y, holdTime);
    }

    public static void recordBatteryConnect(int mcdid, boolean connect)
    {
        if(sendToQTP())
            sendBatteryConnect(mcdid, connect);
    }

    public static void recordCableConnect(int mcdid, boolean connect)
    {
        if(sendToQTP())
            sendCableConnect(mcdid, connect);
    }

    public static void recordRestartDevice(int mcdid)
    {
        if(sendToQTP())
            sendRestartDevice(mcdid);
    }

    public static void recordOrientation(int mcdid, String orientation)
    {
        if(sendToQTP())
            sendOrientation(mcdid, orientation);
    }

    public static void recordZoom(int mcdid, boolean inout)
    {
        if(sendToQTP())
            sendZoom(mcdid, inout);
    }

    /**
     * Unlike recordQTPSendTouchCommand, this also passes delayTime and calls sendTouch instead of
     * recordSendTouchCommand.
     */
    public static void recordTouch(int mcdid, int x, int y, int holdTime, int delayTime)
    {
        if(sendToQTP())
            sendTouch(mcdid, x, y, holdTime, delayTime);
    }

    /**
     * The gesture method name comes first, ahead of the device id, matching the order in the
     * native signature.
     */
    public static void recordGesture(String method, int mcdid, int x1, int y1, int x2, int y2, int duration)
    {
        if(sendToQTP())
            sendGesture(method, mcdid, x1, y1, x2, y2, duration);
    }

    public static void recordFindAndTouch(int mcdid, String imageFilePath, int imageID, boolean includeSelection,
            int imageWidth, int imageHeight, int selectX, int selectY, int selectW, int selectH, boolean fixedImage,
            boolean isSecondaryDisplay, int pixelThreshold, int colorThreshold, int areaThreshold, 
            int timeOut, int holdTime, int x, int y) 
    {
        // Arguments keep exactly the order of the native signature; several neighbouring
        // parameters are ints, so a swapped pair would still compile but send wrong values.
        if (sendToQTP())
            sendFindAndTouch(mcdid, imageFilePath, imageID, includeSelection, imageWidth, imageHeight, 
                selectX, selectY, selectW, selectH, fixedImage, 
                isSecondaryDisplay, pixelThreshold, colorThreshold, areaThreshold, timeOut, holdTime, x, y);
    }

    /**
     * The three colours travel as long values to sendWaitText, and the selection is given by
     * selectX, selectY and selectW only, with no height.
     */
    public static void recordWaitText(int mcdid, String imageFilePath, int imageID, boolean includeSelection, int selectX, int selectY, int selectW, String textToWait, String lang,
            long colorTextForeground, long colorTextbackGround, long selectedColor, 
            int imageWidth, int imageHeight, boolean isSecondaryDisplay, int failureThreshold,
            int timeOut) 
    {
        if (sendToQTP())
            sendWaitText(mcdid, imageFilePath, imageID, includeSelection, selectX, selectY, selectW, textToWait, lang,
                colorTextForeground, colorTextbackGround, selectedColor, 
                imageWidth, imageHeight, isSecondaryDisplay, failureThreshold,
                timeOut);        
    }
    
    /**
     * The extraction settings, namely the extraction type, the start and end words with their
     * regular-expression flags, and the character and skip counts, are forwarded untouched.
     */
    public static void recordExtractText(int mcdid, String imageFilePath, int imageID, boolean includeSelection,
            int selectX, int selectY, int selectW, String lang,
            long colorTextForeground, long colorTextbackGround, long selectedColor,
            int imageWidth, int imageHeight, boolean isSecondaryDisplay, int failureThreshold, 
            int textExtractionType, String startWord, boolean isStartWordRegularExp, 
            String endWord, boolean isEndWordRegExp,
            int nChars, int skipStartWordOccurances, int skipEndWordOccurances) 
    {
        if (sendToQTP())
            sendExtractText(mcdid, imageFilePath, imageID, includeSelection, selectX, selectY, selectW, lang,
                    colorTextForeground, colorTextbackGround, selectedColor,
                    imageWidth, imageHeight, isSecondaryDisplay, failureThreshold,
                    textExtractionType, startWord, isStartWordRegularExp, 
                    endWord, isEndWordRegExp,
                    nChars, skipStartWordOccurances, skipEndWordOccurances);        
    }

    /**
     * The wrapper and native names differ here: recordQTPWaitImageObject calls the native
     * recordWaitImageObject.
     */
    public static void recordQTPWaitImageObject(int mcdid, String imageFilePath, int imageID, boolean includeSelection,
            int imageWidth, int imageHeight, int selectX, int selectY, int selectW, int selectH, boolean fixedImage,
            boolean isSecondaryDisplay, int pixelThreshold, int colorThreshold, int areaThreshold, int timeOut) 
    {
        if (sendToQTP())
            recordWaitImageObject(mcdid, imageFilePath, imageID, includeSelection, 
                imageWidth, imageHeight, selectX, selectY, selectW, selectH, fixedImage, 
                isSecondaryDisplay, pixelThreshold, colorThreshold, areaThreshold, timeOut);
    }

    /**
     * The single gate used by every wrapper; it checks only the recording flag, not whether the
     * feature is available or the library is loaded.
     */
    private static boolean sendToQTP()
    {
        return isQTPRecordingOn;
    }

    /*
     * All the below methods are native
     */
    public native static void setHWnd(String title);
    
    /**
     * The native methods are public, so calling them directly skips the sendToQTP check. JNI binds
     * each one to a library function by package, class and method name, so renaming or moving one
     * requires a matching change in the native library.
     */
    public native static void recordWaitImageObject(int mcdid, String imageFilePath, int imageID,
                                              boolean includeSelection, 
                                              int imageWidth, int imageHeight, 
                                              int selectX, int selectY, int selectW, int selectH, 
                                              boolean fixedImage, 
                                              boolean isSecondaryDisplay, 
                                              int pixelThreshold, int colorThreshold, int areaThreshold, int timeOut);
    public native static void recordSendKeyCommand(int mcdid, String command, String mode, int holdTime, int waitTime);
    
    public native static void recordSendTouchCommand(int mcdid, int x, int y, int holdTime);

    public native static void sendBatteryConnect(int mcdid, boolean connect);

    public native static void sendCableConnect(int mcdid, boolean connect);

    public native static void sendRestartDevice(int mcdid);

    public native static void sendOrientation(int mcdid, String orientation);

    public native static void sendZoom(int mcdid, boolean inout);

    public native static void sendTouch(int mcdid, int x, int y, int holdTime, int delayTime);

    public native static void sendGesture(String method, int mcdid, int x1, int y1, int x2, int y2, int duration);

    public native static void sendFindAndTouch(int mcdid, String imageFilePath, int imageID,
            boolean includeSelection, int imageWidth,
            int imageHeight, int selectX, int selectY, int selectW, int selectH, boolean fixedImage, boolean isSecondaryDisplay,
            int pixelThreshold, int colorThreshold, int areaThreshold, 
            int timeOut, int holdTime, int x, int y);

    public native static void sendWaitText(int mcdid, String imageFilePath, int imageID, boolean includeSelection, 
            int selectX, int selectY, int selectW, String textToWait, String lang,
            long colorTextForeground, long colorTextbackGround, long selectedColor,
            int imageWidth, int imageHeight, boolean isSecondaryDisplay, int failureThreshold, int timeOut);
    
    public native static void sendExtractText(int mcdid, String imageFilePath, int imageID, boolean includeSelection, 
            int selectX, int selectY, int selectW, String lang,
            long colorTextForeground, long colorTextbackGround, long selectedColor,
            int imageWidth, int imageHeight, boolean isSecondaryDisplay, int failureThreshold, 
            int textExtractionType, String startWord, boolean isStartWordRegularExp, String endWord, boolean isEndWordRegExp,
            int nChars, int skipStartWordOccurances, int skipEndWordOccurances);

}
