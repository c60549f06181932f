// Stand-in for the device server's application store: the application files kept in the data folder's "applications" folder.
package com.mc.device.access.features.applications;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.common.ApplicationType;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.device.access.DeviceAccessContext;
import com.mc.netobjects.ApplicationDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationManager {

    /** An application of the store: a file (or an iPhone application folder) named after it. */
    static class StoredApplication extends ApplicationDescriptor {

        private static final long serialVersionUID = 1L;

        private final File m_file;

        StoredApplication(File file) {
            m_file = file;
        }

        File getFile() {
            return m_file;
        }

        @Override
        public int getApplicationID() {
            return m_file.getName().hashCode() & 0x7fffffff;
        }

        @Override
        public String getApplicationName() {
            String name = m_file.getName();
            int dot = name.lastIndexOf('.');
            return dot > 0 ? name.substring(0, dot) : name;
        }

        @Override
        public String getApplicationType() {
            return m_file.getName().toLowerCase().endsWith(".apk") ? ApplicationType.ANDROID_APK.name()
                    : ApplicationType.IPHONE.name();
        }

        @Override
        public String getApplicationVersion() {
            return new java.text.SimpleDateFormat("yyyy.MM.dd.HHmm").format(new java.util.Date(m_file.lastModified()));
        }

        @Override
        public String toString() {
            return getApplicationName();
        }
    }

    private final DeviceAccessContext m_context;
    private final DeviceApplicationDeliveryManager m_deliveryManager = new DeviceApplicationDeliveryManager();
    private final List<ApplicationListener> m_listeners = new CopyOnWriteArrayList<>();
    private List<ApplicationDescriptor> m_applications;
    private Thread m_loader;

    public ApplicationManager(DeviceAccessContext context) {
        m_context = context;
    }

    public static File getApplicationFolder() {
        String dataDir = System.getProperty("studio.data.dir",
                new File(System.getProperty("user.home"), ".mc-studio").getPath());
        return new File(dataDir, "applications");
    }

    public void addApplicationListener(ApplicationListener listener) {
        m_listeners.add(listener);
    }

    public void removeApplicationListener(ApplicationListener listener) {
        m_listeners.remove(listener);
    }

    public DeviceApplicationDeliveryManager getDeliveryManager() {
        return m_deliveryManager;
    }

    public synchronized boolean isApplicationsLoaded() {
        return m_applications != null;
    }

    public synchronized Collection<ApplicationDescriptor> getApplications() {
        return m_applications == null ? new ArrayList<ApplicationDescriptor>() : new ArrayList<>(m_applications);
    }

    /** The files of the application: its file, or the files of its folder. */
    public Collection<File> getApplicationsFiles(ApplicationDescriptor application) {
        Collection<File> result = new ArrayList<>();
        if (application instanceof StoredApplication) {
            File file = ((StoredApplication) application).getFile();
            File[] children = file.listFiles();
            result.addAll(children != null ? Arrays.asList(children) : Arrays.asList(file));
        }
        return result;
    }

    /** Reads the application folder in the background and tells the listeners. */
    public synchronized void startLoadingApplications() {
        if (m_loader != null && m_loader.isAlive()) {
            return;
        }
        m_loader = new Thread("load applications") {
            @Override
            public void run() {
                loadApplications();
            }
        };
        m_loader.setDaemon(true);
        m_loader.start();
    }

    public void waitUntilApplicationsLoaded() throws InterruptedException {
        synchronized (this) {
            if (m_applications == null && (m_loader == null || !m_loader.isAlive())) {
                startLoadingApplications();
            }
        }
        Thread loader;
        synchronized (this) {
            loader = m_loader;
        }
        if (loader != null) {
            loader.join();
        }
    }

    private void loadApplications() {
        File folder = getApplicationFolder();
        File[] files = folder.exists() ? folder.listFiles() : new File[0];
        if (files == null) {
            BridgeErrorMessage error = new BridgeErrorMessage("Cannot read the application folder " + folder);
            for (ApplicationListener listener : m_listeners) {
                listener.applicationsCantBeLoaded(error);
            }
            return;
        }
        Arrays.sort(files);
        List<ApplicationDescriptor> applications = new ArrayList<>();
        for (File file : files) {
            if (!file.isHidden()) {
                applications.add(new StoredApplication(file));
            }
        }
        synchronized (this) {
            m_applications = applications;
        }
        for (ApplicationListener listener : m_listeners) {
            listener.applicationsLoaded(new ArrayList<>(applications));
        }
    }
}
