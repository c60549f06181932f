// Stand-in for the on-device application list service: the applications installed on a virtual device.
package com.mc.device.commands.service;

import com.mc.common.ensemble.DeviceIF;

import java.util.List;

public class AppListService {

    public static class App {

        public final String computerReadableName;
        public final String humanReadableName;

        public App(String computerReadableName, String humanReadableName) {
            this.computerReadableName = computerReadableName;
            this.humanReadableName = humanReadableName;
        }

        @Override
        public String toString() {
            return humanReadableName;
        }
    }

    public interface ApplicationListCallback {

        void onAppListRecievedFromDevice(App[] appList, boolean result, String errMsg);
    }

    /** Asks the device for its installed applications in the background and hands them to the callback. */
    public static void getInstrumentableApplicationListCallback(final DeviceIF device,
            final ApplicationListCallback callback) {
        Thread thread = new Thread("application list of " + device) {
            @Override
            public void run() {
                List<String> installed = device.getInstalledApplications();
                App[] apps = new App[installed.size()];
                for (int i = 0; i < apps.length; i++) {
                    apps[i] = new App(installed.get(i), installed.get(i));
                }
                callback.onAppListRecievedFromDevice(apps, true, null);
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
