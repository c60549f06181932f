/*
 * Runs a standalone navigator window for one project named on the command line. main turns
 * key=value arguments into properties, builds the frame and shows it with a busy panel. It then
 * starts a background thread that creates a hidden main frame and scripting context, loads the
 * named project, and swaps the navigator panel into the busy panel on the UI thread. Closing the
 * window shows a quitting label and starts a shutdown thread that stops the navigator model,
 * unlocks devices, shuts the main frame down and exits the JVM. m_context and m_navigatorModel are
 * set by the initializing thread and read by the shutdown thread.
 */
package com.mc.scripting.ui.automation.features.navigator;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.OpenProject;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.studio.MainFrame;
import com.mc.studio.MainFrameRegular;
import com.mc.studio.utils.CommandLinePropertiesReader;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.DialogUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class NavigatorFrame extends JFrame {

    private static final long serialVersionUID = -1750226780871119920L;
    
    private final static ImageIcon s_icon = new ImageIcon(UIDefines.APP_SMALL_ICON);
    
    private final String m_projectName;
    
    private final BusyPanel m_mainPanel;
    
    /**
     * Null until the initializing thread has created it. The shutdown thread checks for null, so
     * closing early still exits.
     */
    private ScriptingContext m_context;
    
    /**
     * Set inside createNavigatorPanel. It stays null if initialization fails or the project is not
     * found, and shutdown then skips stopping it.
     */
    private NavigatorModel m_navigatorModel;
    
    /**
     * A missing projectName property stops construction with IllegalArgumentException before any
     * UI is built.
     */
    NavigatorFrame(Properties properties) {
        m_projectName = properties.getProperty("projectName");
        if (m_projectName == null) {
            throw new IllegalArgumentException("No project name specified");
        }
        
        m_mainPanel = new BusyPanel();
        m_mainPanel.setBusy(true);
        m_mainPanel.setBusyLabel(Messages.MSG_COMPONENT_INITIALIZING_5);
        
        setIconImage(s_icon.getImage());
        setTitle(Messages.MSG_COMPONENT_DEVICEANYWHERE_NAVIGATOR);
        // The default close is disabled so that a window close request goes through
        // handleWindowClosing and its shutdown thread instead of closing the frame directly.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(
                new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        handleWindowClosing();
                    }
                }
        );
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_mainPanel, BorderLayout.CENTER);
    }
    
    /**
     * Shows the frame
     */
    public void showFrame() {
        pack();
        // pack sizes the frame first, then the fixed size of 1024 by 760 replaces that size.
        // centerInScreen reads the bounds after this, so it centers the fixed size.
        setSize(1024, 760);
        centerInScreen();
        setVisible(true);
    }
    
    /**
     * Initializes the navigator
     */
    public void initializeNavigator() {
        // Loading runs off the UI thread so the busy panel keeps painting, and the thread posts
        // its UI changes back through UIThreadUtils.
        InitializorThread initializorThread = new InitializorThread();
        initializorThread.start();
    }
    
    private ScriptingContext createContext() {
        Properties mainFrameProperties = new Properties();
        mainFrameProperties.put("autoLogin", "true");
        mainFrameProperties.put("hideFrame", "true");
        mainFrameProperties.put("autoRelease", "true");
        // The main frame is created and kept hidden. The initializer builds the scripting context
        // from it, and shutdown later reaches it through that context.
        MainFrame mainFrame = new MainFrameRegular(mainFrameProperties, null);
        mainFrame.setVisible(false);

        TestCenterInitializer initializer = TestCenterInitializer.getInstance();
        initializer.initialize(mainFrame, null);
        ScriptingContext context = initializer.getContext();
        // The context's property tracker is turned off before the context is handed back.
        context.getPropertyTracker().setEnabled(false);
        return context;
    }

    private ProjectModel loadProject(ScriptingContext context) throws Exception {
        TestCenterInitializer  initializer = TestCenterInitializer.getInstance();
        // The project list is refreshed before it is searched, and the first project whose name
        // equals m_projectName exactly, with case counting, is opened. With no match, null is
        // returned and nothing is loaded.
        initializer.refreshProjectList();
        ProjectModel project = null;
        for (ProjectModel possibleMatch : initializer.listProjects()) {
            if (m_projectName.equals(possibleMatch.getName())) {
                project = possibleMatch;
                break;
            }
        }
        if (project != null) {
            new OpenProject(project, context).loadProject(project);
        }
        return project;
    }
    
    private NavigatorPanel createNavigatorPanel(
            ProjectModel project, 
            ScriptingContext context) throws IOException {
        m_navigatorModel = new NavigatorModel(project, context);
        return new NavigatorPanel(m_navigatorModel);
    }

    private void handleWindowClosing() {
        // The label change is posted to the UI thread, while the shutdown work runs on its own
        // thread so the window can show the quitting state in the meantime.
        UIThreadUtils.runInUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        m_mainPanel.setBusyLabel(Messages.MSG_COMPONENT_QUITTING);
                        m_mainPanel.setBusy(true);
                    }
                }
        );
        ShutdownThread shutdownThread = new ShutdownThread();
        shutdownThread.start();
    }
    
    private void centerInScreen() {
        Dimension dim = getToolkit().getScreenSize();
        Rectangle bounds = getBounds();
        // For a 1920 by 1080 screen and a 1024 by 760 frame, x is (1920 - 1024) / 2 = 448 and y is
        // (1080 - 760) / 2 = 160.
        int x = (dim.width - bounds.width) / 2;
        int y = (dim.height - bounds.height) / 2;
        setLocation(x, y);
    }

    public static void main(String[] args) {
        Properties props = new Properties();
        try {
            for (String s : args) {
                // Only arguments that split into exactly two parts with a known key are kept.
                // projectName=Demo sets projectName to Demo, while a=b=c, with three parts, and
                // plain words are dropped.
                String[] valueSplit = s.split("=");
                if ((valueSplit.length == 2)
                        && (CommandLinePropertiesReader.COMMAND_ARGS.contains(valueSplit[0]))) {
                    props.setProperty(valueSplit[0], valueSplit[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a projectName argument this constructor throws and no window appears.
        NavigatorFrame navigatorFrame = new NavigatorFrame(props);
        navigatorFrame.showFrame();
        navigatorFrame.initializeNavigator();
    }
    
    private class InitializorThread extends Thread {
        
        private InitializorThread() {
            super("navigator_initializor");
        }
        
        @Override
        public void run() {
            try {
                setBusyLabel(Messages.MSG_COMPONENT_LOADING_DEVICEANYWHERE_STUDIO);
                m_context = createContext();

                setBusyLabel(Messages.MSG_COMPONENT_LOADING_PROJECT);
                ProjectModel project = loadProject(m_context);
                // A null project means no name matched, so the busy panel stays busy and only an
                // error dialog is shown.
                if (project != null) {
                    setBusyLabel(Messages.MSG_COMPONENT_LOADING_NAVIGATOR);
                    final NavigatorPanel navigatorPanel = createNavigatorPanel(project, m_context);
                
                    // The finished panel is added on the UI thread, and setBusy(false) clears the
                    // busy state only after the panel is in place.
                    UIThreadUtils.runInUIThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    m_mainPanel.setLayout(new BorderLayout());
                                    m_mainPanel.add(navigatorPanel, BorderLayout.CENTER);
                                    m_mainPanel.setBusy(false);
                                }
                            }
                    );
                } else {
                    DialogUtils.showError(Messages.MSG_COMPONENT_UNABLE_TO_LOAD_PROJECT + ":" + m_projectName, m_mainPanel);
                }
            } catch (Exception e) {
                // A failure at any step is logged and reported in a dialog, and the frame stays in
                // its busy state.
                Log.error("Unable to initalize navigator frame", e);
                DialogUtils.showError(Messages.MSG_COMPONENT_UNABLE_TO_INITIALIZE_NAVIGATOR_PANEL, NavigatorFrame.this);
            }
        }
        
        private void setBusyLabel(final String text) {
            UIThreadUtils.runInUIThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            m_mainPanel.setBusyLabel(text);
                        }
                    }
            );
        }
    }
    
    private class ShutdownThread extends Thread {
        
        private ShutdownThread() {
            super("navigator_shutdown");
        }
        
        @Override
        public void run() {
            // Each step checks for null, so a close before initialization has finished still
            // reaches System.exit.
            if (m_navigatorModel != null) {
                m_navigatorModel.stop();
            }
            if (m_context != null) {
                // Every primary locked device is unlocked before the main frame is shut down.
                for (DeviceIF acquiredDevice : m_context.getMainFrame().getEnsembleManager().getPrimaryLockedDevices()) {
                    acquiredDevice.unlockDevice(true, true, true, false, true);
                }
                MainFrame mainFrame = m_context.getMainFrame();
                mainFrame.shutdown();
                // shutdownJoin follows shutdown, so the exit below happens only after it returns.
                mainFrame.shutdownJoin();
            }
            System.exit(0);
        }
    }
}
