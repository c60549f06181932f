// Stand-in for the framework's common icons: blank placeholder icons of the asked sizes.
package com.mc.ui.framework;

import javax.swing.ImageIcon;

import com.mc.ui.framework.components.images.PlaceholderImages;

public class CommonUIDefines {

    public static final ImageIcon s_checkBlack16 = newIcon("s_checkBlack16");
    public static final ImageIcon s_circleEmpty14 = newIcon("s_circleEmpty14");
    public static final ImageIcon s_circleEmpty16 = newIcon("s_circleEmpty16");
    public static final ImageIcon s_circleGray10 = newIcon("s_circleGray10");
    public static final ImageIcon s_circleGray14 = newIcon("s_circleGray14");
    public static final ImageIcon s_circleGray16 = newIcon("s_circleGray16");
    public static final ImageIcon s_circleGreen14 = newIcon("s_circleGreen14");
    public static final ImageIcon s_circleGreen16 = newIcon("s_circleGreen16");
    public static final ImageIcon s_circleOrange14 = newIcon("s_circleOrange14");
    public static final ImageIcon s_circleOrange16 = newIcon("s_circleOrange16");
    public static final ImageIcon s_circleRed10 = newIcon("s_circleRed10");
    public static final ImageIcon s_circleRed14 = newIcon("s_circleRed14");
    public static final ImageIcon s_circleYellow14 = newIcon("s_circleYellow14");
    public static final ImageIcon s_circleYellow16 = newIcon("s_circleYellow16");
    public static final ImageIcon s_clearSelection16 = newIcon("s_clearSelection16");
    public static final ImageIcon s_clock24 = newIcon("s_clock24");
    public static final ImageIcon s_errorIcon16 = newIcon("s_errorIcon16");
    public static final ImageIcon s_errorIcon32 = newIcon("s_errorIcon32");
    public static final ImageIcon s_failureIcon14 = newIcon("s_failureIcon14");
    public static final ImageIcon s_failureIcon16_noshadow = newIcon("s_failureIcon16_noshadow");
    public static final ImageIcon s_failureIcon24 = newIcon("s_failureIcon24");
    public static final ImageIcon s_failureIcon24_noshadow = newIcon("s_failureIcon24_noshadow");
    public static final ImageIcon s_importImageBlack16 = newIcon("s_importImageBlack16");
    public static final ImageIcon s_lockClosed24 = newIcon("s_lockClosed24");
    public static final ImageIcon s_lockClosedGray24 = newIcon("s_lockClosedGray24");
    public static final ImageIcon s_lockOpen24 = newIcon("s_lockOpen24");
    public static final ImageIcon s_minusBlack16 = newIcon("s_minusBlack16");
    public static final ImageIcon s_plusBlack16 = newIcon("s_plusBlack16");
    public static final ImageIcon s_projectIcon16 = newIcon("s_projectIcon16");
    public static final ImageIcon s_questionIcon32 = newIcon("s_questionIcon32");
    public static final ImageIcon s_successIcon14 = newIcon("s_successIcon14");
    public static final ImageIcon s_successIcon16 = newIcon("s_successIcon16");
    public static final ImageIcon s_successIcon16_noShadow = newIcon("s_successIcon16_noShadow");
    public static final ImageIcon s_successIcon24 = newIcon("s_successIcon24");
    public static final ImageIcon s_successIcon24_noShadow = newIcon("s_successIcon24_noShadow");
    public static final ImageIcon s_takeSnapshotBlack16 = newIcon("s_takeSnapshotBlack16");
    public static final ImageIcon s_warningIcon24 = newIcon("s_warningIcon24");
    public static final ImageIcon s_warningIcon32 = newIcon("s_warningIcon32");

    // Script element command icons, shown at 24 by 24.
    public static final ImageIcon s_circleBlue16 = newIcon("s_circleBlue16");
    public static final ImageIcon s_touchIcon24 = newIcon("s_touchIcon24");
    public static final ImageIcon s_commandBranch = newIcon("s_commandBranch24");
    public static final ImageIcon s_commandFail = newIcon("s_commandFail24");
    public static final ImageIcon s_commandFindandTouch = newIcon("s_commandFindandTouch24");
    public static final ImageIcon s_commandHardwareExtension = newIcon("s_commandHardwareExtension24");
    public static final ImageIcon s_commandLoop = newIcon("s_commandLoop24");
    public static final ImageIcon s_commandNavigateTo = newIcon("s_commandNavigateTo24");
    public static final ImageIcon s_commandPlayAudio = newIcon("s_commandPlayAudio24");
    public static final ImageIcon s_commandSendKeys = newIcon("s_commandSendKeys24");
    public static final ImageIcon s_commandSendSMS = newIcon("s_commandSendSMS24");
    public static final ImageIcon s_commandStartRecording = newIcon("s_commandStartRecording24");
    public static final ImageIcon s_commandStopRecording = newIcon("s_commandStopRecording24");
    public static final ImageIcon s_commandSuccess = newIcon("s_commandSuccess24");
    public static final ImageIcon s_commandTakeSnapshot = newIcon("s_commandTakeSnapshot24");
    public static final ImageIcon s_commandUploadApplication = newIcon("s_commandUploadApplication24");
    public static final ImageIcon s_commandWait = newIcon("s_commandWait24");
    public static final ImageIcon s_commandWaitEvent = newIcon("s_commandWaitEvent24");

    /** A blank icon standing for the image at the given path, of the size its name asks for. */
    protected static ImageIcon newIcon(String path) {
        return PlaceholderImages.icon(path);
    }
}
