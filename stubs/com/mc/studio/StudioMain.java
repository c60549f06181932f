// Plain stand-in for the maker's studio host program: the program's start. Opens the main frame, creates the feature
// providers by class name as a plug-in host does, initializes each and shows the editor it creates, one tab a feature.
package com.mc.studio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.SwingUtilities;

import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.features.manager.FeatureProvider;
import com.mc.studio.utils.CommandLinePropertiesReader;
import com.mc.studio.views.sidebar.panels.PanelEditor;

public final class StudioMain {

    /** The feature providers, in the order their tabs are shown. */
    private static final String[] s_PROVIDERS = {
        "com.mc.classic.script.editor.ClassicScriptingFeatureProvider",
        "com.mc.classic.script.editor.DosFeatureProvider",
        "com.mc.classic.script.editor.RecordPlaybackFeatureProvider",
        "com.mc.scripting.ui.automation.AutomationFeatureProvider",
        "com.mc.scripting.ui.monitoring.MonitorFeatureProvider",
        "com.mc.scripting.ui.scheduling.SchedulingFeatureProvider",
        "com.mc.scripting.ui.proofcenter.ProofcenterFeatureProvider",
        "com.mc.scripting.ui.manual.MTCMFeatureProvider",
    };

    private StudioMain() {
    }

    public static void main(final String[] args) throws InterruptedException, InvocationTargetException {
        final Properties properties = CommandLinePropertiesReader.read(args);
        final MainFrameRegular[] frame = new MainFrameRegular[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                frame[0] = new MainFrameRegular(properties, args);
                frame[0].addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        exit(frame[0]);
                    }
                });
                frame[0].setVisible(!frame[0].isHidden());
            }
        });
        for (final String className : s_PROVIDERS) {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    loadFeature(frame[0], className);
                }
            });
        }
        frame[0].setStatusMessage("Ready");
    }

    /**
     * Creates the provider, initializes it and shows its editor. A provider that is not in the build, or that
     * fails, is reported on the status bar and skipped.
     */
    static void loadFeature(MainFrame mainFrame, String className) {
        String name = className.substring(className.lastIndexOf('.') + 1);
        try {
            Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
            if (!(instance instanceof FeatureProvider)) {
                mainFrame.setStatusMessage(name + " is not a feature provider; skipped");
                return;
            }
            FeatureProvider provider = (FeatureProvider) instance;
            provider.initialize(mainFrame);
            PanelEditor editor = provider.createEditor(mainFrame.getRootPanel(), mainFrame.getRootSelection());
            if (editor != null) {
                mainFrame.addEditor(editor);
            }
            mainFrame.setStatusMessage(name + " loaded");
        } catch (ClassNotFoundException e) {
            mainFrame.setStatusMessage(name + " is not in this build; skipped");
        } catch (FeatureException | ReflectiveOperationException | RuntimeException | LinkageError e) {
            e.printStackTrace();
            mainFrame.setStatusMessage(name + " could not be loaded: " + e);
        }
    }

    private static void exit(final MainFrame mainFrame) {
        mainFrame.shutdown();
        Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                mainFrame.shutdownJoin();
                System.exit(0);
            }
        }, "Studio exit");
        waiter.start();
    }
}
