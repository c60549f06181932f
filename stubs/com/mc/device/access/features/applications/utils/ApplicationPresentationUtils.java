// Stand-in for the device access library's application presentation: an HTML description of an application.
package com.mc.device.access.features.applications.utils;

import com.mc.device.access.DeviceAccessContext;
import com.mc.netobjects.ApplicationDescriptor;

public class ApplicationPresentationUtils {

    public static String createApplicationDescription(ApplicationDescriptor application, DeviceAccessContext context) {
        if (application == null) {
            return "<html></html>";
        }
        StringBuilder result = new StringBuilder("<html><b>");
        result.append(escape(application.getApplicationName())).append("</b><br>");
        result.append("Type: ").append(escape(application.getApplicationType())).append("<br>");
        if (application.getApplicationVersion() != null) {
            result.append("Version: ").append(escape(application.getApplicationVersion())).append("<br>");
        }
        int files = context.getApplicationManager().getApplicationsFiles(application).size();
        result.append("Files: ").append(files).append("</html>");
        return result.toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
