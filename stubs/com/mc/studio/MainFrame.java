// Plain stand-in for the maker's studio host program: the main window. One tab per feature editor, a status bar,
// the desktop of floating frames, an overlay pane and a modal pane; the active editor's menus and toolbar items are
// shown in the menu bar and tool bar.
package com.mc.studio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.mc.common.Config;
import com.mc.common.Stringtable;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.Customer;
import com.mc.obmodel.DataAccess;
import com.mc.studio.listeners.DAStudioEditorChangeListener;
import com.mc.studio.views.frame.StatusBar;
import com.mc.studio.views.frame.panes.DCDesktopPane;
import com.mc.studio.views.menubar.TopMenuSection;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIStateTracker;

public class MainFrame extends JFrame implements DAStudioEditorChangeListener {
    private static final long serialVersionUID = 1L;

    private final DataAccess      m_dataAccess;
    private final Stringtable     m_config = new Stringtable();
    private final DialogCommon    m_dialogCommon = new DialogCommon(this);
    private final CursorManager   m_cursorManager = new CursorManager(this);
    private final UIStateTracker  m_uiStateTracker = new UIStateTracker();
    private final StatusBar       m_statusBar = new StatusBar();
    private final DCDesktopPane   m_desktopPane = new DCDesktopPane();
    private final JPanel          m_overlayPane = new JPanel();
    private final JTabbedPane     m_tabs = new JTabbedPane();
    private final JToolBar        m_toolBar = new JToolBar();
    private final JPanel          m_utilityArea = new JPanel(new BorderLayout());
    private final JMenuBar        m_menuBar = new JMenuBar();
    private final List<PanelEditor> m_editors = new ArrayList<PanelEditor>();
    private final PanelParent     m_rootPanel;
    private final PanelSelect     m_rootSelection;
    private JPanel                m_modalBlocker;
    private PanelEditor           m_activeEditor;
    private Thread                m_shutdownThread;

    public MainFrame(String title) {
        super(title);
        m_dataAccess = new DataAccess();
        loadSettings();
        m_rootPanel = new PanelParent(this);
        m_rootSelection = new PanelSelect(m_rootPanel);

        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setJMenuBar(m_menuBar);
        m_toolBar.setFloatable(false);
        JPanel content = new JPanel(new BorderLayout());
        content.add(m_toolBar, BorderLayout.NORTH);
        content.add(m_tabs, BorderLayout.CENTER);
        content.add(m_utilityArea, BorderLayout.EAST);
        content.add(m_statusBar, BorderLayout.SOUTH);
        setContentPane(content);

        m_overlayPane.setOpaque(false);
        m_overlayPane.setLayout(null);
        m_overlayPane.setVisible(false);
        getLayeredPane().add(m_desktopPane, JLayeredPane.PALETTE_LAYER);
        getLayeredPane().add(m_overlayPane, JLayeredPane.POPUP_LAYER);
        getLayeredPane().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                fitLayers();
            }
        });

        m_tabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                activateSelectedEditor();
            }
        });
        setSize(new Dimension(1200, 800));
        setLocationByPlatform(true);
    }

    // ------------------------------------------------------------------
    // Services handed to the features
    // ------------------------------------------------------------------

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    public Customer getCustomer() {
        return m_dataAccess.getCustomer();
    }

    /** The studio's settings, kept in studio.properties in the data folder. */
    public Stringtable getConfig() {
        return m_config;
    }

    public EnsembleManager getEnsembleManager() {
        return EnsembleManager.getInstance();
    }

    public DialogCommon getDialogCommon() {
        return m_dialogCommon;
    }

    public CursorManager getCursorManager() {
        return m_cursorManager;
    }

    public UIStateTracker getUIStateTracker() {
        return m_uiStateTracker;
    }

    public StatusBar getStatusBar() {
        return m_statusBar;
    }

    public void setStatusMessage(String message) {
        m_statusBar.setStatusMessage(message);
    }

    /** The status messages shown so far. */
    public String getStatusHistory() {
        return m_statusBar.getHistory();
    }

    public DCDesktopPane getDesktopPane() {
        return m_desktopPane;
    }

    /** A pane over the whole window that sliding panels can use. */
    public JPanel getOverlayPane() {
        return m_overlayPane;
    }

    /** Shows the pane centred over the window, blocking the window below it; null takes the shown pane away. */
    public void setModalPane(JComponent pane) {
        JLayeredPane layers = getLayeredPane();
        if (m_modalBlocker != null) {
            layers.remove(m_modalBlocker);
            m_modalBlocker = null;
        }
        if (pane != null) {
            m_modalBlocker = new JPanel(new GridBagLayout());
            m_modalBlocker.setBackground(new Color(0, 0, 0, 64));
            m_modalBlocker.addMouseListener(new MouseAdapter() {
            });
            m_modalBlocker.add(pane);
            m_modalBlocker.setBounds(0, 0, layers.getWidth(), layers.getHeight());
            layers.add(m_modalBlocker, JLayeredPane.MODAL_LAYER);
        }
        layers.revalidate();
        layers.repaint();
    }

    // ------------------------------------------------------------------
    // Editors
    // ------------------------------------------------------------------

    /** The panel the host hands to the features as the parent of their editors. */
    public PanelParent getRootPanel() {
        return m_rootPanel;
    }

    public PanelSelect getRootSelection() {
        return m_rootSelection;
    }

    /** Shows the editor in a tab of its own. */
    public void addEditor(PanelEditor editor) {
        m_editors.add(editor);
        ImageIcon icon = editor.getIcon16() != null ? new ImageIcon(editor.getIcon16()) : null;
        m_tabs.addTab(editor.getButtonText(), icon, editor, editor.getIconTooltip());
        if (m_tabs.getTabCount() == 1) {
            activateSelectedEditor();
        }
    }

    public List<PanelEditor> retrieveEditors() {
        return new ArrayList<PanelEditor>(m_editors);
    }

    /** The first editor of the class, or null when the host has none. */
    public <T extends PanelEditor> T retrieveEditor(Class<T> editorClass) {
        for (PanelEditor editor : m_editors) {
            if (editorClass.isInstance(editor)) {
                return editorClass.cast(editor);
            }
        }
        return null;
    }

    /** Brings the tab of the editor with the ID to the front. */
    public void showEditor(String editorID) {
        for (PanelEditor editor : m_editors) {
            if (editor.getID().equals(editorID)) {
                m_tabs.setSelectedComponent(editor);
                return;
            }
        }
        setStatusMessage("No editor " + editorID);
    }

    @Override
    public void editorActivated(EditorActivatedEvent event) {
        m_menuBar.removeAll();
        List<TopMenuSection> sections = new ArrayList<TopMenuSection>(event.getMenuSections());
        Collections.sort(sections, new Comparator<TopMenuSection>() {
            @Override
            public int compare(TopMenuSection a, TopMenuSection b) {
                return a.getID().compareTo(b.getID());
            }
        });
        for (TopMenuSection section : sections) {
            m_menuBar.add(createSectionMenu(section));
        }
        m_toolBar.removeAll();
        List<Action> editorActions = addEditorActions();
        for (Object item : event.getToolbarItems()) {
            if (item instanceof Action) {
                if (!editorActions.contains(item)) {
                    m_toolBar.add((Action) item);
                }
            } else if (item instanceof Component) {
                m_toolBar.add((Component) item);
            }
        }
        m_utilityArea.removeAll();
        if (event.getUtilitySection() != null) {
            m_utilityArea.add(event.getUtilitySection(), BorderLayout.CENTER);
        }
        refreshBars();
    }

    @Override
    public void editorDeactivated(EditorDeactivatedEvent event) {
        m_menuBar.removeAll();
        m_toolBar.removeAll();
        addEditorActions();
        m_utilityArea.removeAll();
        refreshBars();
    }

    // ------------------------------------------------------------------
    // Shut down
    // ------------------------------------------------------------------

    /** Lets every editor save its settings and clean up, then closes the window; shutdownJoin waits for it. */
    public synchronized void shutdown() {
        if (m_shutdownThread != null) {
            return;
        }
        m_shutdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            if (m_activeEditor != null) {
                                m_activeEditor.panelInvisible();
                            }
                            for (PanelEditor editor : retrieveEditors()) {
                                editor.unloadConfig();
                                editor.cleanup();
                            }
                            dispose();
                        }
                    });
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                }
                saveSettings();
                Config.save();
            }
        }, "Studio shutdown");
        m_shutdownThread.start();
    }

    public void shutdownJoin() {
        Thread thread;
        synchronized (this) {
            thread = m_shutdownThread;
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private File settingsFile() {
        return new File(Config.getDataDir(), "studio.properties");
    }

    private void loadSettings() {
        File file = settingsFile();
        if (file.isFile()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                setStatusMessage("Unable to read the settings " + file + ": " + e.getMessage());
            }
            for (String key : properties.stringPropertyNames()) {
                m_config.put(key, properties.getProperty(key));
            }
        }
    }

    private void saveSettings() {
        Properties properties = new Properties();
        for (String key : m_config.keys()) {
            properties.setProperty(key, m_config.get(key));
        }
        File file = settingsFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Studio settings");
        } catch (IOException e) {
            setStatusMessage("Unable to save the settings " + file + ": " + e.getMessage());
        }
    }

    private void activateSelectedEditor() {
        Component selected = m_tabs.getSelectedComponent();
        PanelEditor editor = selected instanceof PanelEditor ? (PanelEditor) selected : null;
        if (editor == m_activeEditor) {
            return;
        }
        if (m_activeEditor != null) {
            m_activeEditor.panelInvisible();
        }
        m_activeEditor = editor;
        m_toolBar.removeAll();
        addEditorActions();
        refreshBars();
        if (editor != null) {
            editor.panelVisible();
        }
    }

    /** The tool bar starts with the active editor's own actions (e.g. its modes). */
    private List<Action> addEditorActions() {
        List<Action> added = new ArrayList<Action>();
        Action[] childActions = m_activeEditor != null ? m_activeEditor.getChildActions() : null;
        if (childActions != null) {
            for (Action action : childActions) {
                if (action != null) {
                    m_toolBar.add(action);
                    added.add(action);
                }
            }
        }
        return added;
    }

    /** A menu titled with the section's name whose items the section builds afresh each time it opens. */
    private JMenu createSectionMenu(final TopMenuSection section) {
        final JMenu menu = new JMenu(section.getName());
        if (section.getMnemonic() != 0) {
            menu.setMnemonic(section.getMnemonic());
        }
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                JMenu built = section.buildMenu();
                for (Component item : built.getMenuComponents()) {
                    menu.add(item);
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    private void refreshBars() {
        m_menuBar.revalidate();
        m_menuBar.repaint();
        m_toolBar.revalidate();
        m_toolBar.repaint();
        m_utilityArea.revalidate();
        m_utilityArea.repaint();
    }

    private void fitLayers() {
        JLayeredPane layers = getLayeredPane();
        m_desktopPane.setBounds(0, 0, layers.getWidth(), layers.getHeight());
        m_overlayPane.setBounds(0, 0, layers.getWidth(), layers.getHeight());
        if (m_modalBlocker != null) {
            m_modalBlocker.setBounds(0, 0, layers.getWidth(), layers.getHeight());
            m_modalBlocker.revalidate();
        }
    }
}
