// Stand-in for the maker's common library: opens web pages in the desktop browser.
package com.mc.common.util;

import java.awt.Desktop;
import java.net.URI;

import com.mc.common.Log;
import com.mc.obmodel.DataAccess;

public class BrowserControl {

    public static void displayURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                Log.error("No browser to show " + url);
            }
        } catch (Exception e) {
            Log.error("Could not show " + url, e);
        }
    }

    /** The result page of a schedule run on the device server's web site. */
    public static String buildScheduleResultURL(DataAccess dataAccess, int scheduleResultID, int scriptsetID) {
        return CommonUtils.getDAHttpUrl() + "/results/schedule?resultId=" + scheduleResultID + "&scriptsetId="
                + scriptsetID;
    }
}
