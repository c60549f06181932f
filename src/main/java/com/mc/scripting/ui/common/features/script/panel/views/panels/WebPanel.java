/*
 * Lets a web command's editor pick elements of a captured page and choose an action for them. The
 * page text is parsed as XML on a single daemon thread, and the result is handed to the Swing
 * event thread, which refills the selector, attribute and action lists. setSelectedElements then
 * evaluates the chosen selector, applies the attribute, contained-text and index filters, and
 * stores the first match in the data model. The m_adjusting flag keeps combo listeners quiet while
 * lists are refilled from code, and initializationStarted/initializationDone bracket the first
 * fill so those changes are not counted as edits. showPanel has to run before the panel is used.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.api.webtest.enums.ElementSelectors;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.util.IDGenerator;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageHeader;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.webtest.query.filter.NodeFilter;
import com.mc.webtest.query.selector.NodeSelector;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.miginfocom.swing.MigLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Base of the web command panels. It holds the page's DOM (read on a parser thread), lets the user
 * pick page elements by a selector (id, name, XPath, CSS, text) and its value, narrow them by an
 * attribute, a contained text or an index, and choose the command's action. Subclasses move the
 * choices between their command and the controls (initPanelFromCommand, saveData).
 */
public abstract class WebPanel extends DefaultElementInstancePanel<ElementVisual> implements FocusListener {
    private static final long serialVersionUID = 1L;

    /** Keeps a page's DOM apart from images in the image store. */
    private static final String s_DOM_FORMAT = "DOM";

    protected final ElementVisual m_elementVisual;
    protected final WebPanelDataModel m_webPanelDataModel;
    /**
     * One thread, so tasks run in the order they are queued: handleUIInit relies on a parse queued
     * earlier finishing first. Being a daemon, it does not keep the JVM alive; cleanupPanel shuts
     * it down.
     */
    protected final ExecutorService m_htmlParserThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WebPanel DOM parser");
        thread.setDaemon(true);
        return thread;
    });
    protected final InspectController m_webPanelInspectController = new InspectController();

    /**
     * Not final: subclasses can narrow these arrays in initializeWebElementActions, which
     * showPanel calls before any list is filled from them.
     */
    protected ActionSelectors[] ELEMENT_ACTIONS = ActionSelectors.values();
    protected ElementSelectors[] ELEMENT_PROPERTIES = ElementSelectors.getAllSelectors();

    /** Id of the stored DOM, or null while the DOM is kept inline in the command. */
    protected String domHeaderID;
    /**
     * Not read or written anywhere in this class; subclasses may use it.
     */
    protected boolean saveDataPhase;
    protected boolean isReadOnly;
    /**
     * Set by enableSaveButton once the user edits something after initialization; this class never
     * resets it.
     */
    protected boolean isDirty;
    /**
     * Both fields are volatile because the event thread writes them and the parser thread reads
     * them. m_document stays null until a parse succeeds.
     */
    private volatile String m_domString;
    private volatile Document m_document;
    /** Set while lists are refilled from code, so their listeners do not react. */
    private boolean m_adjusting;

    protected final JComboBox m_comboElementSelector = new JComboBox();
    protected final JComboBox m_comboSelectorValue = new JComboBox();
    protected final JTextField m_textFieldElementSelectorValue = new JTextField();
    protected final JLabel m_labelAction = new JLabel("Action:");
    protected final JComboBox m_comboAction = new JComboBox();
    protected final JLabel m_labelElementValue = new JLabel("Value:");
    protected final JTextField m_textFieldElementValue = new JTextField();
    protected final JButton m_buttonElementValueThroughVariable = new JButton("...");
    protected final JCheckBox m_checkBoxNoFilter = new JCheckBox("Filter");
    protected final JRadioButton m_radioButtonNone = new JRadioButton("None");
    protected final JRadioButton m_radioButtonAttr = new JRadioButton("Attribute");
    protected final JLabel m_labelAttributeValue = new JLabel("Value:");
    protected final JComboBox m_comboAttr = new JComboBox();
    protected final JComboBox m_comboAttrValue = new JComboBox();
    protected final JTextField m_textFieldAttr = new JTextField();
    protected final JTextField m_textFieldSearchAttr = new JTextField();
    protected final JButton m_buttonAttrValueThroughVariable = new JButton("...");
    protected final JRadioButton m_radioButtonContains = new JRadioButton("Contains");
    protected final JTextField m_textFieldSearch = new JTextField();
    protected final JButton m_buttonContainsThroughVariable = new JButton("...");
    protected final JCheckBox m_checkBoxIndex = new JCheckBox("Index");
    protected final JTextField m_textFieldIndex = new JTextField("1");
    protected final JButton m_buttonIndexThroughVariable = new JButton("...");
    protected final JList m_listElement = new JList(new DefaultListModel());
    protected final JScrollPane m_listScroll = new JScrollPane(m_listElement);
    protected final JCheckBox m_checkBoxSelectPage = new JCheckBox("Page:");
    protected final JTextField m_textFieldSelectPage = new JTextField();
    protected final JButton m_buttonRefresh = new JButton("Refresh");
    protected final JButton m_buttonDomTree = new JButton("DOM");
    protected final JButton m_buttonInspectOn = new JButton("Inspect");
    protected final JButton m_buttonInspectOff = new JButton("Stop Inspect");
    protected final JRadioButtonMenuItem useSelectedMenuItem = new JRadioButtonMenuItem("Use selected value", true);
    protected final JRadioButtonMenuItem overrideMenuItem = new JRadioButtonMenuItem("Enter value");
    protected final JRadioButtonMenuItem useSelectedMenuAttrItem = new JRadioButtonMenuItem("Use selected value", true);
    protected final JRadioButtonMenuItem overrideMenuAttrItem = new JRadioButtonMenuItem("Enter value");
    protected final ButtonGroup filterRadioButtonGroup = new ButtonGroup();

    protected JPanel rootPanel = new JPanel();
    protected JPanel tagPanel = new JPanel();
    protected JPanel resultPanel = new JPanel();
    protected JPanel m_filterPanel = new JPanel();
    protected JPanel panelSelectPage;
    protected JPanel errorPanel;

    /**
     * createWebPanelModel and wireControls run during this constructor, so a subclass's
     * createWebPanelModel runs before that subclass's own field initializers and must not depend
     * on them.
     */
    public WebPanel(ElementVisual element, ScriptViewModel scriptModel) {
        super(element, scriptModel);
        m_elementVisual = element;
        m_webPanelDataModel = createWebPanelModel();
        // Only one of None, Attribute and Contains can be selected; Attribute and Contains filter
        // only while the Filter box is also checked.
        filterRadioButtonGroup.add(m_radioButtonNone);
        filterRadioButtonGroup.add(m_radioButtonAttr);
        filterRadioButtonGroup.add(m_radioButtonContains);
        // Each pair of popup items is exclusive, so selectorValue and applyFilters can read either
        // the combo or the typed text by checking the override item alone.
        ButtonGroup valueGroup = new ButtonGroup();
        valueGroup.add(useSelectedMenuItem);
        valueGroup.add(overrideMenuItem);
        ButtonGroup attrGroup = new ButtonGroup();
        attrGroup.add(useSelectedMenuAttrItem);
        attrGroup.add(overrideMenuAttrItem);
        wireControls();
    }

    // ---- what each command says ----

    /** The data model of the command kind. */
    public abstract WebPanelDataModel createWebPanelModel();

    /** Stores the page the command works on (null for any page). */
    protected abstract void saveSelectedPage(String page);

    protected abstract String getSelectedPage();

    /** True when the command already holds a chosen element. */
    protected abstract boolean isDomExists();

    /** Loads the DOM the command keeps (inline or through its header). */
    protected abstract void setDomString(ElementVisual element);

    // ---- building the panel ----

    private void wireControls() {
        // Code that refills the combo models sets m_adjusting first, so only user changes reach
        // these handlers and mark the panel edited.
        m_comboElementSelector.addActionListener(e -> {
            if (!m_adjusting) {
                selectorDataAction();
                enableSaveButton();
            }
        });
        m_comboSelectorValue.addActionListener(e -> {
            if (!m_adjusting) {
                setSelectedElements();
                enableSaveButton();
            }
        });
        // Pressing Enter stores the typed text as the model's expression and lists its matches
        // right away.
        m_textFieldElementSelectorValue.addActionListener(e -> actionXPathEntry(m_textFieldElementSelectorValue.getText()));
        useSelectedMenuItem.addActionListener(e -> actionUseSelectedMenuItem());
        overrideMenuItem.addActionListener(e -> actionOverrideMenuItem());
        useSelectedMenuAttrItem.addActionListener(e -> handleUseSelectedAttrMenuItem());
        overrideMenuAttrItem.addActionListener(e -> handleOverrideAttrMenuItem());
        m_comboAttr.addActionListener(e -> {
            if (!m_adjusting) {
                selectAttributeComboAction();
            }
        });
        m_checkBoxNoFilter.addActionListener(e -> actionNoFilterSelected());
        m_radioButtonNone.addActionListener(e -> actionNoFilterSelected());
        m_radioButtonAttr.addActionListener(e -> actionNoFilterSelected());
        m_radioButtonContains.addActionListener(e -> actionNoFilterSelected());
        // The index, search and index fields react only to the checkbox or to Enter, not to each
        // keystroke.
        m_checkBoxIndex.addActionListener(e -> setSelectedElements());
        m_comboAttrValue.addActionListener(e -> {
            if (!m_adjusting) {
                setSelectedElements();
            }
        });
        m_textFieldSearch.addActionListener(e -> setSelectedElements());
        m_textFieldIndex.addActionListener(e -> setSelectedElements());
        // Intermediate events during a drag are skipped, so the data model's selection changes
        // only once per final choice.
        m_listElement.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                listSelectionChanged(e);
            }
        });
        m_checkBoxSelectPage.addActionListener(e -> m_textFieldSelectPage.setEnabled(!isReadOnly() && m_checkBoxSelectPage.isSelected()));
        m_buttonRefresh.addActionListener(e -> domRefresh());
        m_buttonInspectOn.addActionListener(e -> {
            try {
                // Inspection starts with no selector and an empty filter list; the controller
                // copies the list.
                m_webPanelInspectController.sendInspectOn(null, new ArrayList<NodeFilter>());
            } catch (Exception ex) {
                Log.error(ex);
            }
        });
        m_buttonInspectOff.addActionListener(e -> sendInspectOff());
        // Each popup menu is shared by a combo and its text field, so right-clicking either
        // switches between picking a value and typing one.
        JPopupMenu valueMenu = new JPopupMenu();
        valueMenu.add(useSelectedMenuItem);
        valueMenu.add(overrideMenuItem);
        m_comboSelectorValue.setComponentPopupMenu(valueMenu);
        m_textFieldElementSelectorValue.setComponentPopupMenu(valueMenu);
        JPopupMenu attrMenu = new JPopupMenu();
        attrMenu.add(useSelectedMenuAttrItem);
        attrMenu.add(overrideMenuAttrItem);
        m_comboAttrValue.setComponentPopupMenu(attrMenu);
        m_textFieldSearchAttr.setComponentPopupMenu(attrMenu);
    }

    /** Builds the panel, loads the command's DOM and fills the controls from the command. */
    public void showPanel() {
        // Paired with initializationDone in handleUIInit; until that runs, enableSaveButton
        // ignores changes, so filling the controls does not count as an edit.
        m_scriptModel.initializationStarted(this);
        // Lists are built from ELEMENT_ACTIONS, and layout reads them, so the narrowing has to
        // happen first.
        initializeWebElementActions();
        layoutComponents();
        initSelectPage();
        // Runs after layout because domRefresh adds its loading note to rootPanel.
        setDomString(m_elementVisual);
        handleUIInit();
    }

    /** The actions offered; subclasses narrow ELEMENT_ACTIONS. */
    protected void initializeWebElementActions() {
    }

    /** Lays out the page row, the element rows and the filters, and shows them as the main tab. */
    protected void layoutComponents() {
        // Re-running layout clears tagPanel, rootPanel and the filter panel first, so controls are
        // not added twice.
        panelSelectPage = createSelectPage();
        tagPanel.removeAll();
        tagPanel.setLayout(new MigLayout("fillx", "[][grow]", "[]"));
        addCommonElements();
        rootPanel.removeAll();
        rootPanel.setLayout(new MigLayout("fillx", "[grow]", "[][]"));
        rootPanel.add(panelSelectPage, "growx, wrap");
        rootPanel.add(tagPanel, "growx");
        if (m_contentPanel.indexOfComponent(rootPanel) < 0) {
            m_contentPanel.insertTab("Element", null, new JScrollPane(rootPanel), null, 0);
        }
        initWebPanel();
        initWebClickPanel();
        // Applied to the whole panel after every row has been added, so the new controls are
        // covered too.
        makeWhite(this);
    }

    /** The selector rows, the result list, the action and value rows and the filter panel. */
    protected void addCommonElements() {
        tagPanel.add(new JLabel("Select by:"));
        tagPanel.add(m_comboElementSelector, "growx, wrap");
        tagPanel.add(new JLabel("Selector value:"));
        tagPanel.add(m_comboSelectorValue, "growx, split 2");
        tagPanel.add(m_textFieldElementSelectorValue, "growx, wrap");
        resultPanel.setLayout(new MigLayout("fillx", "[grow]", "[]"));
        resultPanel.removeAll();
        resultPanel.add(m_listScroll, "growx, hmin 50, hmax 120");
        tagPanel.add(resultPanel, "spanx 2, growx, wrap");
        m_filterPanel.removeAll();
        m_filterPanel.setLayout(new MigLayout("fillx", "[][grow][]", "[]"));
        m_filterPanel.add(m_checkBoxNoFilter, "wrap");
        m_filterPanel.add(m_radioButtonNone, "wrap");
        m_filterPanel.add(m_radioButtonAttr);
        m_filterPanel.add(m_comboAttr, "growx, wrap");
        m_filterPanel.add(m_labelAttributeValue);
        m_filterPanel.add(m_comboAttrValue, "growx, split 2");
        m_filterPanel.add(m_textFieldSearchAttr, "growx");
        m_filterPanel.add(m_buttonAttrValueThroughVariable, "wrap");
        m_filterPanel.add(m_radioButtonContains);
        m_filterPanel.add(m_textFieldSearch, "growx");
        m_filterPanel.add(m_buttonContainsThroughVariable, "wrap");
        m_filterPanel.add(m_checkBoxIndex);
        m_filterPanel.add(m_textFieldIndex, "growx");
        m_filterPanel.add(m_buttonIndexThroughVariable, "wrap");
        tagPanel.add(m_filterPanel, "spanx 2, growx, wrap");
        tagPanel.add(m_labelAction);
        tagPanel.add(m_comboAction, "growx, wrap");
        tagPanel.add(m_labelElementValue);
        tagPanel.add(m_textFieldElementValue, "growx, split 2");
        tagPanel.add(m_buttonElementValueThroughVariable, "wrap");
        // Sets the enabled state of the filter controls to match the Filter box. It also calls
        // setSelectedElements, which at this point usually finds no document and leaves the list
        // empty.
        actionNoFilterSelected();
    }

    /** The row choosing the page, with its buttons. */
    protected JPanel createSelectPage() {
        // The six columns hold the checkbox, the growing page field and the four buttons added by
        // addButtonsAndLabelsToPanel.
        JPanel panel = new JPanel(new MigLayout("fillx", "[][grow][][][][]", "[]"));
        panel.add(m_checkBoxSelectPage);
        panel.add(m_textFieldSelectPage, "growx");
        addButtonsAndLabelsToPanel(panel);
        return panel;
    }

    /** Adds the buttons refreshing, showing and inspecting the page's DOM. */
    protected void addButtonsAndLabelsToPanel(JPanel panel) {
        panel.add(m_buttonRefresh);
        panel.add(m_buttonDomTree);
        panel.add(m_buttonInspectOn);
        panel.add(m_buttonInspectOff);
    }

    /** Shows the command's choices again (the DOM already read is kept). */
    public void update() {
        // Unlike showPanel, this neither rebuilds the layout nor re-reads the DOM; it only
        // re-applies the command's choices to the current document.
        initSelectPage();
        if (isDomExists()) {
            initPanelFromCommand();
        }
    }

    /** Shows the command's page choice. */
    protected void initSelectPage() {
        String page = getSelectedPage();
        // A null or empty page leaves the box unchecked and the field blank, so a later saveData
        // stores null, meaning any page.
        m_checkBoxSelectPage.setSelected(page != null && !page.isEmpty());
        m_textFieldSelectPage.setText(page != null ? page : "");
        m_textFieldSelectPage.setEnabled(!isReadOnly() && m_checkBoxSelectPage.isSelected());
    }

    /** Fills the selector and action lists and the attribute names of the page. */
    protected void initWebPanel() {
        handleElementProperties();
    }

    /** Hook for commands that show fewer rows (a click has no value). */
    protected void initWebClickPanel() {
    }

    /** Fills the controls from the command once the DOM is read. */
    protected void handleUIInit() {
        // Queued behind any parse that setDomString queued earlier. That parse posts its list
        // refill with invokeLater before this task posts with invokeAndWait, and the event queue
        // is first in, first out, so initPanelFromCommand sees the parsed document and the
        // refilled lists.
        m_htmlParserThread.execute(() -> {
            try {
                // invokeAndWait holds the parser thread until the controls are filled, so no later
                // parse can start in between.
                SwingUtilities.invokeAndWait(() -> {
                    if (isDomExists()) {
                        initPanelFromCommand();
                    }
                    // Runs even when the command has no element yet, so initialization always ends
                    // and later edits are counted.
                    m_scriptModel.initializationDone(WebPanel.this);
                });
            } catch (Exception e) {
                // Also catches an interrupt while waiting, for example when cleanupPanel shuts the
                // executor down.
                Log.error(e);
            }
        });
    }

    /** Brings the element list in line with the restored selector and filters. */
    protected void initPanelFromCommand() {
        setSelectedElements();
    }

    protected void makeWhite(Component component) {
        ComponentUtils.makeWhite(component);
    }

    // ---- the DOM ----

    protected String getDomString() {
        return m_domString;
    }

    /** Takes the page's DOM and reads it on the parser thread. */
    protected void setDomString(String dom) {
        m_domString = dom;
        // Clearing the cached document forces domRefresh to parse the new text instead of reusing
        // the old tree.
        m_document = null;
        domRefresh();
    }

    /** Reads the DOM (XHTML) on the parser thread, then refills the lists on the event thread. */
    protected void domRefresh() {
        // The text is captured on the calling thread, so a later setDomString does not change what
        // this task parses; it queues its own parse.
        final String dom = m_domString;
        final JPanel loading = new JPanel();
        loading.add(new JLabel("Loading page..."));
        showLoadingPanel(loading);
        m_htmlParserThread.execute(() -> {
            Document document = m_document;
            // With a document already parsed, the parse is skipped and only the lists are
            // refilled. Null or blank text leaves the document null, which gives empty lists
            // without an error note.
            if (document == null && dom != null && !dom.trim().isEmpty()) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // With this Xerces feature a document that contains a DOCTYPE declaration is
                    // rejected. The parse then fails, and panelAfterDOMRefresh shows the error
                    // note.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(dom.getBytes(StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    Log.error("WebPanel, unreadable DOM: " + e);
                }
            }
            // The tree is published on the event thread, so the Swing code never sees a partly
            // built field.
            final Document parsed = document;
            SwingUtilities.invokeLater(() -> {
                m_document = parsed;
                // Order matters: the loading note and error state are settled first, then the
                // attribute names are read from the new tree, and finally selectorDataAction
                // rebuilds the value list and the matching elements.
                panelAfterDOMRefresh(loading);
                handleElementProperties();
                selectorDataAction();
            });
        });
    }

    /** Shows the loading note while the DOM is read. */
    protected void showLoadingPanel(Container loadingPanelContainer) {
        // The button stays off until panelAfterDOMRefresh turns it back on, and it stays off for a
        // read-only panel.
        m_buttonRefresh.setEnabled(false);
        rootPanel.add(loadingPanelContainer, "newline");
        rootPanel.revalidate();
    }

    /** Takes the loading note away; a DOM that could not be read is reported in the panel. */
    protected void panelAfterDOMRefresh(Container loadingPanelContainer) {
        rootPanel.remove(loadingPanelContainer);
        m_buttonRefresh.setEnabled(!isReadOnly());
        // Any earlier error note is removed, so at most one is shown and a successful re-read
        // clears it.
        if (errorPanel != null) {
            rootPanel.remove(errorPanel);
        }
        // Shown only when there was text to read and no tree came out of it. A missing DOM shows
        // no error.
        if (m_domString != null && !m_domString.trim().isEmpty() && m_document == null) {
            errorPanel = new JPanel();
            errorPanel.add(new JLabel("Unable to read the page's DOM"));
            rootPanel.add(errorPanel, "newline, growx");
        }
        rootPanel.revalidate();
        rootPanel.repaint();
    }

    /** Reads the DOM stored under domHeaderID. */
    protected void loadDOMThroughHeader() {
        DataAccess dataAccess = ObjectMother.getInstance().getDataAccess();
        // A missing data store, an unknown id or an object of another type all lead to
        // setDomString(null), which empties the lists without showing an error.
        Object header = dataAccess != null ? dataAccess.findObject(ImageHeader.class, domHeaderID) : null;
        byte[] bytes = header instanceof ImageHeader ? ImageCache.loadImage((ImageHeader) header, false, true) : null;
        setDomString(bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null);
    }

    /** Stores the DOM in the image store and returns its id (the previous id without a DOM). */
    protected String saveDOMAsHeader() {
        DataAccess dataAccess = ObjectMother.getInstance().getDataAccess();
        // Without DOM text or a data store nothing is written, and the old id is returned
        // unchanged (null if none was set).
        if (m_domString == null || dataAccess == null) {
            return domHeaderID;
        }
        ImageHeader header = new ImageHeader(dataAccess, true);
        // Each call creates a new header with a new id, so saving twice stores two copies, and
        // domHeaderID points to the latest.
        header.setID(IDGenerator.generateID());
        header.setImageFormat(s_DOM_FORMAT);
        // The DOM is stored as UTF-8 bytes, and loadDOMThroughHeader decodes it the same way.
        ImageCache.saveImage(header, m_domString.getBytes(StandardCharsets.UTF_8), true);
        domHeaderID = header.getID();
        return domHeaderID;
    }

    /**
     * Every element of the page in document order, found with the "*" wildcard; an unparsed page
     * gives an empty list.
     */
    private List<Element> allElements() {
        List<Element> elements = new ArrayList<Element>();
        if (m_document != null) {
            NodeList nodes = m_document.getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                elements.add((Element) nodes.item(i));
            }
        }
        return elements;
    }

    // ---- choosing elements ----

    /** Fills the selector and action lists and the attribute names found in the page. */
    protected void handleElementProperties() {
        // The previous flag value is restored afterwards rather than cleared, so a caller that had
        // already set m_adjusting keeps it set.
        boolean adjusting = m_adjusting;
        m_adjusting = true;
        try {
            Object selector = m_comboElementSelector.getSelectedItem();
            // Replacing the model resets the selection, so the previous choice is put back when
            // the new list still has it.
            m_comboElementSelector.setModel(new DefaultComboBoxModel(ELEMENT_PROPERTIES));
            if (selector != null) {
                m_comboElementSelector.setSelectedItem(selector);
            }
        } finally {
            m_adjusting = adjusting;
        }
        updateActionList();
        // LinkedHashSet removes repeated names and keeps the order of first appearance. For
        // example, <a id="x" href="h"/><b id="y"/> gives id, href.
        Set<String> attributes = new LinkedHashSet<String>();
        for (Element element : allElements()) {
            NamedNodeMap map = element.getAttributes();
            for (int i = 0; i < map.getLength(); i++) {
                attributes.add(map.item(i).getNodeName());
            }
        }
        // Both blocks restore the value saved at the start of the method, so the first block's
        // restore does not affect this one.
        m_adjusting = true;
        try {
            Object attribute = m_comboAttr.getSelectedItem();
            m_comboAttr.setModel(new DefaultComboBoxModel(attributes.toArray()));
            if (attribute != null) {
                m_comboAttr.setSelectedItem(attribute);
            }
        } finally {
            m_adjusting = adjusting;
        }
    }

    /** Offers the actions of ELEMENT_ACTIONS. */
    protected void updateActionList() {
        // The current action is kept across the refill; an action missing from the new array
        // leaves the first entry selected.
        Object action = m_comboAction.getSelectedItem();
        m_comboAction.setModel(new DefaultComboBoxModel(ELEMENT_ACTIONS));
        if (action != null) {
            m_comboAction.setSelectedItem(action);
        }
    }

    /** The values of the chosen selector found in the page (ids, names or texts). */
    protected void selectorDataAction() {
        ElementSelectors selector = (ElementSelectors) m_comboElementSelector.getSelectedItem();
        Object current = m_comboSelectorValue.getSelectedItem();
        Set<String> values = new LinkedHashSet<String>();
        // The blank first entry becomes the default selection of the new model, so a fresh list
        // matches no element until a value is picked.
        values.add("");
        for (Element element : allElements()) {
            // XPATH and CSS add nothing here, because their value is an expression rather than a
            // page value.
            if (selector == ElementSelectors.ID && element.hasAttribute("id")) {
                values.add(element.getAttribute("id"));
            } else if (selector == ElementSelectors.NAME && element.hasAttribute("name")) {
                values.add(element.getAttribute("name"));
            } else if (selector == ElementSelectors.TEXT && element.getChildNodes().getLength() == 1
                    && !element.getTextContent().trim().isEmpty()) {
                values.add(element.getTextContent().trim());
            }
        }
        boolean adjusting = m_adjusting;
        m_adjusting = true;
        try {
            m_comboSelectorValue.setModel(new DefaultComboBoxModel(values.toArray()));
            // The previous value is kept only if the new page still has it; otherwise the blank
            // entry stays selected.
            if (current != null && values.contains(current)) {
                m_comboSelectorValue.setSelectedItem(current);
            }
        } finally {
            m_adjusting = adjusting;
        }
        setSelectedElements();
    }

    /** The elements matching an XPath (or, for CSS, the expression as received) . */
    protected void actionXPathEntry(String expression) {
        // The data model keeps the expression, and setSelectedElements falls back to it when no
        // XPath value is chosen. The CSS branch always reads it.
        m_webPanelDataModel.setCSSXPath(expression);
        setSelectedElements();
    }

    private String selectorValue() {
        // The checked popup item decides the source: the typed text when "Enter value" is chosen,
        // otherwise the combo's selected value, which may be null.
        return overrideMenuItem.isSelected() ? m_textFieldElementSelectorValue.getText()
                : (String) m_comboSelectorValue.getSelectedItem();
    }

    /** Lists the page elements the selector and filters pick, and selects the first. */
    protected void setSelectedElements() {
        ElementSelectors selector = (ElementSelectors) m_comboElementSelector.getSelectedItem();
        String value = selectorValue();
        List<Element> found = new ArrayList<Element>();
        if (selector == ElementSelectors.XPATH || selector == ElementSelectors.CSS) {
            // Both selectors are run through the javax XPath engine. For XPATH a non-empty
            // selector value wins, otherwise the model's expression is used. For example, a value
            // of //input[@type='text'] lists every text input.
            String expression = selector == ElementSelectors.XPATH && value != null && !value.isEmpty() ? value : m_webPanelDataModel.getCSSXPath();
            if (expression != null && !expression.isEmpty() && m_document != null) {
                try {
                    // Only element nodes are kept, so an expression that selects text or attribute
                    // nodes lists nothing.
                    NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(expression, m_document, XPathConstants.NODESET);
                    for (int i = 0; i < nodes.getLength(); i++) {
                        if (nodes.item(i) instanceof Element) {
                            found.add((Element) nodes.item(i));
                        }
                    }
                } catch (Exception e) {
                    // an expression that is not XPath selects nothing
                }
            }
        } else if (value != null && !value.isEmpty()) {
            for (Element element : allElements()) {
                // getAttribute returns "" for a missing attribute, and the empty value was already
                // ruled out, so only elements that carry the attribute can match.
                if ((selector == ElementSelectors.ID && value.equals(element.getAttribute("id")))
                        || (selector == ElementSelectors.NAME && value.equals(element.getAttribute("name")))
                        || (selector == ElementSelectors.TEXT && value.equals(element.getTextContent().trim()))) {
                    found.add(element);
                }
            }
        }
        found = applyFilters(found);
        DefaultListModel model = new DefaultListModel();
        for (Element element : found) {
            model.addElement(element);
        }
        // A new model clears the list selection, which fires listSelectionChanged with no element.
        // Selecting index 0 then fires it again with the first match.
        m_listElement.setModel(model);
        if (!found.isEmpty()) {
            m_listElement.setSelectedIndex(0);
        }
        // Set directly as well, so the model is right even when the listener is skipped or nothing
        // matched.
        m_webPanelDataModel.setSelectedElement(found.isEmpty() ? null : found.get(0));
    }

    /**
     * Returns the elements that pass the active filters, in their original order, then applies the
     * 1-based index.
     */
    private List<Element> applyFilters(List<Element> elements) {
        List<Element> result = new ArrayList<Element>();
        String attribute = (String) m_comboAttr.getSelectedItem();
        // Like selectorValue, the popup item decides whether the typed or the picked attribute
        // value is compared.
        String attributeValue = overrideMenuAttrItem.isSelected() ? m_textFieldSearchAttr.getText()
                : (String) m_comboAttrValue.getSelectedItem();
        for (Element element : elements) {
            // With Filter and Attribute on, an element is kept only when its attribute equals the
            // value. A null value drops every element, and a value of "" keeps elements that lack
            // the attribute, since getAttribute returns "" for them.
            if (m_checkBoxNoFilter.isSelected() && m_radioButtonAttr.isSelected() && attribute != null
                    && (attributeValue == null || !attributeValue.equals(element.getAttribute(attribute)))) {
                continue;
            }
            // The test runs on all descendant text, and an empty search string keeps every
            // element.
            if (m_checkBoxNoFilter.isSelected() && m_radioButtonContains.isSelected()
                    && !element.getTextContent().contains(m_textFieldSearch.getText())) {
                continue;
            }
            result.add(element);
        }
        // The index applies whether or not the Filter box is checked. It is 1-based: with three
        // matches, 2 keeps the second only, 0 or 4 gives an empty list, and text that is not a
        // number leaves the list unfiltered.
        if (m_checkBoxIndex.isSelected()) {
            try {
                // The text may be a %variable% reference, which extractValueOfVariable resolves
                // before parsing.
                int index = Integer.parseInt(extractValueOfVariable(m_textFieldIndex.getText()).trim());
                return index >= 1 && index <= result.size() ? result.subList(index - 1, index) : new ArrayList<Element>();
            } catch (NumberFormatException e) {
                return result;
            }
        }
        return result;
    }

    /** The values the chosen attribute has in the page. */
    protected void selectAttributeComboAction() {
        String attribute = (String) m_comboAttr.getSelectedItem();
        Set<String> values = new LinkedHashSet<String>();
        for (Element element : allElements()) {
            // A null attribute, for example on a page without attributes, gives an empty value
            // list.
            if (attribute != null && element.hasAttribute(attribute)) {
                values.add(element.getAttribute(attribute));
            }
        }
        boolean adjusting = m_adjusting;
        m_adjusting = true;
        try {
            // The new model selects its first value by default. The refresh below uses that value,
            // since the flag keeps the value combo's own listener quiet.
            m_comboAttrValue.setModel(new DefaultComboBoxModel(values.toArray()));
        } finally {
            m_adjusting = adjusting;
        }
        setSelectedElements();
    }

    /** Enables the filter controls that apply. */
    protected void actionNoFilterSelected() {
        // Read-only disables every filter control whatever the checkbox says, and the attribute
        // and contains controls also need their radio button.
        boolean filter = m_checkBoxNoFilter.isSelected() && !isReadOnly();
        m_radioButtonNone.setEnabled(filter);
        m_radioButtonAttr.setEnabled(filter);
        m_radioButtonContains.setEnabled(filter);
        boolean attr = filter && m_radioButtonAttr.isSelected();
        m_comboAttr.setEnabled(attr);
        m_comboAttrValue.setEnabled(attr);
        m_textFieldSearchAttr.setEnabled(attr);
        m_buttonAttrValueThroughVariable.setEnabled(attr);
        boolean contains = filter && m_radioButtonContains.isSelected();
        m_textFieldSearch.setEnabled(contains);
        m_buttonContainsThroughVariable.setEnabled(contains);
        // A changed filter setting takes effect at once in the element list.
        setSelectedElements();
    }

    /** The selector value is typed in. */
    protected void actionOverrideMenuItem() {
        m_textFieldElementSelectorValue.setEditable(!isReadOnly());
        // The text field is shown and made editable unless read-only, and the combo is turned off,
        // so selectorValue reads the typed text.
        m_textFieldElementSelectorValue.setVisible(true);
        m_comboSelectorValue.setEnabled(false);
        setSelectedElements();
    }

    /** The selector value is picked from the page's values. */
    protected void actionUseSelectedMenuItem() {
        m_textFieldElementSelectorValue.setEditable(false);
        // The text field is no longer editable, and the combo is enabled again unless the panel is
        // read-only.
        m_comboSelectorValue.setEnabled(!isReadOnly());
        setSelectedElements();
    }

    /**
     * Same as actionOverrideMenuItem but for the attribute value: applyFilters then compares
     * against the typed text.
     */
    protected void handleOverrideAttrMenuItem() {
        m_textFieldSearchAttr.setEditable(!isReadOnly());
        m_comboAttrValue.setEnabled(false);
        setSelectedElements();
    }

    protected void handleUseSelectedAttrMenuItem() {
        m_textFieldSearchAttr.setEditable(false);
        // The attribute value combo comes back only when the Attribute filter is selected and the
        // panel is editable.
        m_comboAttrValue.setEnabled(!isReadOnly() && m_radioButtonAttr.isSelected());
        setSelectedElements();
    }

    /** The chosen page element becomes the data model's selection. */
    protected void listSelectionChanged(ListSelectionEvent e) {
        Object selected = m_listElement.getSelectedValue();
        // Anything that is not a DOM element, including no selection, clears the model's element.
        m_webPanelDataModel.setSelectedElement(selected instanceof Element ? (Element) selected : null);
        // Picking another element counts as an edit, except while initializing.
        enableSaveButton();
    }

    /** The text of the chosen page element, or "". */
    protected String getSelectedData() {
        Element element = m_webPanelDataModel.getSelectedElement();
        // Trimmed text of the element and all its descendants; with nothing selected this is "".
        return element != null ? element.getTextContent().trim() : "";
    }

    /** A %variable% reference is replaced by the variable's value; other text is returned as is. */
    protected String extractValueOfVariable(String value) {
        // Text without a '%' is returned as is without a lookup. For example "3" stays "3", while
        // "%row%" is looked up.
        if (value == null || value.indexOf('%') < 0) {
            return value;
        }
        try {
            String resolved = new VariableSupport(m_scriptModel).getVariableValue(value);
            // An unknown variable or a lookup that throws gives back the original text, so callers
            // such as the index parser then see it unchanged.
            return resolved != null ? resolved : value;
        } catch (RuntimeException e) {
            return value;
        }
    }

    // ---- inspecting ----

    public void sendInspectOff() {
        m_webPanelInspectController.sendInspectOff();
    }

    /**
     * The page element being inspected (shown as selected on the device's page while it is on).
     */
    protected static class InspectController {
        /**
         * Accessed only through synchronized methods, so the event thread and any other caller see
         * a consistent selector and filter pair.
         */
        private NodeSelector m_selector;
        private List<NodeFilter> m_filters = new ArrayList<NodeFilter>();

        public synchronized void sendInspectOn(NodeSelector selector, List<NodeFilter> filters) throws Exception {
            m_selector = selector;
            // The caller's list is copied, so later changes to it do not alter what is being
            // inspected.
            m_filters = new ArrayList<NodeFilter>(filters);
        }

        public synchronized void sendInspectOff() {
            m_selector = null;
            m_filters.clear();
        }

        public synchronized NodeSelector getInspectedSelector() {
            return m_selector;
        }

        public synchronized List<NodeFilter> getInspectedFilters() {
            // A copy is returned, so callers cannot change the stored filters.
            return new ArrayList<NodeFilter>(m_filters);
        }
    }

    // ---- editing state ----

    /** An edit marks the panel changed and enables its save button; filling it in does not count. */
    public void enableSaveButton() {
        // Changes made while the script model still counts this panel as initializing are not
        // recorded as edits.
        if (m_scriptModel.isInitializing(this)) {
            return;
        }
        isDirty = true;
        enableButtons();
    }

    public void focusGained(FocusEvent e) {
    }

    /** Leaving an edited control counts as an edit. */
    public void focusLost(FocusEvent e) {
        // Temporary focus losses, such as switching windows or opening a popup, do not count; a
        // read-only panel never marks itself dirty.
        if (!isReadOnly && !e.isTemporary()) {
            enableSaveButton();
        }
    }

    /** Enables or disables every control below the container. */
    protected void componentReadOnly(Container container, boolean readOnly) {
        for (Component component : container.getComponents()) {
            // Labels stay enabled so they remain readable. Every Swing component is a Container,
            // so the recursion reaches nested panels and the children of composite controls.
            if (!(component instanceof JLabel)) {
                component.setEnabled(!readOnly);
            }
            if (component instanceof Container) {
                componentReadOnly((Container) component, readOnly);
            }
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        isReadOnly = readOnly;
        componentReadOnly(rootPanel, readOnly);
        if (!readOnly) {
            // componentReadOnly has just enabled every control. Re-running the filter logic
            // disables again the filter controls whose checkbox or radio button is off.
            actionNoFilterSelected();
        }
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /** A selector and a value (or an expression) must be chosen. */
    public boolean validateData(MainFrame mainFrame) {
        ElementSelectors selector = (ElementSelectors) m_comboElementSelector.getSelectedItem();
        // For CSS the model's stored expression is checked; for every other selector the picked or
        // typed value is checked. A blank or whitespace-only value fails, for example ID with the
        // blank first entry.
        String value = selector == ElementSelectors.CSS ? m_webPanelDataModel.getCSSXPath() : selectorValue();
        return selector != null && value != null && !value.trim().isEmpty();
    }

    /** Stores the page choice. */
    public void saveData() {
        // An unchecked box stores null, meaning any page, even if the field still holds text.
        saveSelectedPage(m_checkBoxSelectPage.isSelected() ? m_textFieldSelectPage.getText() : null);
    }

    /** Stops inspecting and the parser thread. */
    protected void cleanupPanel() {
        sendInspectOff();
        // shutdownNow interrupts a running parse and drops queued tasks. After this the executor
        // rejects new work, so the panel should not refresh again.
        m_htmlParserThread.shutdownNow();
    }

    @Override
    public void cleanup() {
        // This panel's own resources are released before the parent's cleanup runs.
        cleanupPanel();
        super.cleanup();
    }
}
