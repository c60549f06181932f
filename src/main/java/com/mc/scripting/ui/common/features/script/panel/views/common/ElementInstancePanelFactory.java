/*
 * Builds the editing panel for one script element. createPanel tests the element's runtime type
 * against a fixed chain of instanceof checks, and for each matched type it either constructs a
 * dedicated panel class or wraps a type-specific page in a DefaultElementInstancePanel. Types that
 * match no check fall through to a reflective lookup. That lookup derives a page class name from
 * the element's simple class name within the pages package, and when no usable class exists it
 * builds a plain DefaultElementInstancePanel without a page. Lookup outcomes, including failures
 * recorded as Void.class, are kept in a static map shared by every factory instance, and
 * createPanel calls initialize on each panel before returning it.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.AdvancedLoop;
import com.mc.classic.script.panel.commands.element.AdvancedSetVariable;
import com.mc.classic.script.panel.commands.element.AdvancedUploadApp;
import com.mc.classic.script.panel.commands.element.AdvancedWaitEvent;
import com.mc.classic.script.panel.commands.element.Branch;
import com.mc.classic.script.panel.commands.element.BrowserClose;
import com.mc.classic.script.panel.commands.element.BrowserOpen;
import com.mc.classic.script.panel.commands.element.CaptureFromDevice;
import com.mc.classic.script.panel.commands.element.ClickText;
import com.mc.classic.script.panel.commands.element.CloseApp;
import com.mc.classic.script.panel.commands.element.Continue;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.EnterText;
import com.mc.classic.script.panel.commands.element.ExecuteAction;
import com.mc.classic.script.panel.commands.element.ExecuteTestcase;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.commands.element.ExtractTextObject;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.GetQID;
import com.mc.classic.script.panel.commands.element.Hardware;
import com.mc.classic.script.panel.commands.element.LaunchApp;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.PickData;
import com.mc.classic.script.panel.commands.element.PlayAudio;
import com.mc.classic.script.panel.commands.element.Reset;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.SendSMS;
import com.mc.classic.script.panel.commands.element.SetQID;
import com.mc.classic.script.panel.commands.element.SimpleWaitEvent;
import com.mc.classic.script.panel.commands.element.Success;
import com.mc.classic.script.panel.commands.element.ToggleExtractLog;
import com.mc.classic.script.panel.commands.element.ToggleRecording;
import com.mc.classic.script.panel.commands.element.ToggleTransaction;
import com.mc.classic.script.panel.commands.element.Trace;
import com.mc.classic.script.panel.commands.element.Wait;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.commands.element.WebClick;
import com.mc.classic.script.panel.commands.element.WebElement;
import com.mc.classic.script.panel.commands.element.WebForm;
import com.mc.classic.script.panel.commands.element.WebWait;
import com.mc.common.Log;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.AdvancedLoopPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.AdvancedSetVariablePage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.AdvancedUploadAppPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.AdvancedWaitEventPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.BranchPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.CaptureFromDevicePage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.CloseAppPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ExecuteActionPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ExecuteTestcasePage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.GetQIDPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.HardwarePage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.PlayAudioPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.SendKeysPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.SendSmsPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.SetQIDPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.SimpleWaitEventPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.SuccessPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ToggleExtractLogPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ToggleRecordingPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.ToggleTransactionPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.TracePage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.WaitAudioPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.WaitImagePanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.WaitPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.WaitStatePanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.WaitTextPage;
import com.mc.scripting.ui.common.features.script.panel.views.panels.AdvancedExtractTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.AdvancedFindAndTouchPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.BrowserClosePage;
import com.mc.scripting.ui.common.features.script.panel.views.panels.BrowserOpenPage;
import com.mc.scripting.ui.common.features.script.panel.views.panels.ClickTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.DefaultElementInstancePanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.EnterTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.ExtractTextObjectPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.FailPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.LaunchAppPage;
import com.mc.scripting.ui.common.features.script.panel.views.panels.NavToPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.PickerPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.SimpleWaitEventPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.WebClickPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.WebElementPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.WebFormPanel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.WebWaitPanel;

import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one script model and passes it to every panel and page it constructs; different factory
 * instances differ only in that model and share the page class cache.
 */
public class ElementInstancePanelFactory {

    /**
     * Package searched by the reflective fallback: the page for an element class named Foo is
     * expected at this package name plus ".FooPage".
     */
    private static final String PANELS_LOCATION = "com.mc.scripting.ui.common.features.script.panel.views.pages";
    /**
     * Maps fully qualified page class names to the loaded page class, or to Void.class when the
     * name has no usable page. The map is static, so entries are shared across factories and last
     * as long as the class. Entries are never removed, so a name once recorded as Void.class is
     * not looked up again.
     */
    private static final Map<String, Class<?>> s_pageClasses = new HashMap<>();

    /**
     * Model handed to every panel and page constructor; the constructor guarantees it is non-null.
     */
    private final ScriptViewModel m_scriptModel;

    public ElementInstancePanelFactory(ScriptViewModel scriptModel) {
        super();

        // Rejecting null here means no panel or page is ever constructed with a missing model, so
        // later code can pass m_scriptModel without checks.
        if (scriptModel == null) {
            throw new IllegalArgumentException("No script model specified");
        }

        m_scriptModel = scriptModel;
    }

    /**
     * Returns an initialized panel for the element. Branches are tried top to bottom, so if an
     * element type extends another type listed later, the earlier branch decides. A null element
     * matches no instanceof test, reaches the final branch and fails with NullPointerException at
     * getClass in the reflective lookup. The suppressed unchecked warning comes from the generic
     * cast in the SendSMS branch.
     */
    @SuppressWarnings("unchecked")
    public ElementInstancePanelBase<?> createPanel(ElementVisual elementInstance) {
        ElementInstancePanelBase<?> result;

        // Types with a dedicated panel class: the panel builds its own content from the element
        // and model, and this method sets no preferred size or listener for them.
        if (elementInstance instanceof AdvancedFindAndTouch) {
            result = new AdvancedFindAndTouchPanel((AdvancedFindAndTouch) elementInstance, m_scriptModel);
        } else if (elementInstance instanceof NavTo) {
            result = new NavToPanel((NavTo) elementInstance, m_scriptModel);
        } else if (elementInstance instanceof Fail) {
            result = new FailPanel((Fail) elementInstance, m_scriptModel);
        } else if (elementInstance instanceof WebElement) {
            result = new WebElementPanel((WebElement) elementInstance, m_scriptModel);
        } else if (elementInstance instanceof WebForm) {
            result = new WebFormPanel((WebForm) elementInstance, m_scriptModel);
        } else if (elementInstance instanceof WebWait) {
            result = new WebWaitPanel((WebWait) elementInstance, m_scriptModel);
        } else if (elementInstance instanceof WebClick) {
            result = new WebClickPanel((WebClick) elementInstance, m_scriptModel);
        } else if (elementInstance instanceof BrowserOpen) {
            result = new BrowserOpenPage((BrowserOpen) elementInstance, m_scriptModel);
        } else if (elementInstance instanceof BrowserClose) {
            result = new BrowserClosePage((BrowserClose) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof WaitImage) {
            // Page-based types: the page edits the element's fields, and the generic panel wraps
            // it under the page's own name. This branch and the next three leave the preferred
            // size to the panel's layout and register no script model listener.
            ElementInstancePageBase<WaitImage> page = new WaitImagePanel((WaitImage) elementInstance, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, (WaitImage) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof WaitAudio) {
            ElementInstancePageBase<WaitAudio> page = new WaitAudioPage((WaitAudio) elementInstance, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, (WaitAudio) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof WaitText) {
            ElementInstancePageBase<WaitText> page = new WaitTextPage((WaitText) elementInstance, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, (WaitText) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof WaitState) {
            ElementInstancePageBase<WaitState> page = new WaitStatePanel((WaitState) elementInstance, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, (WaitState) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof PlayAudio) {
            PlayAudio playAudioElement = (PlayAudio) elementInstance;
            // From here on, most page-based branches also register the panel as a script model
            // listener and take the panel's preferred size from the page.
            ElementInstancePageBase<PlayAudio> page = new PlayAudioPage(playAudioElement, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, playAudioElement, m_scriptModel);
            // The size is set from the page both before and after the listener is registered, so
            // the second call determines the final size whatever happens during registration.
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof AdvancedWaitEvent) {
            AdvancedWaitEvent advancedWaitEvent = (AdvancedWaitEvent) elementInstance;
            // In this branch the listener is registered first and the size is set once afterwards;
            // that single call gives the panel the page's preferred size.
            ElementInstancePageBase<AdvancedWaitEvent> page = new AdvancedWaitEventPage(advancedWaitEvent, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, advancedWaitEvent, m_scriptModel);
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof SimpleWaitEvent) {
            SimpleWaitEvent simpleWaitEvent = (SimpleWaitEvent) elementInstance;
            // Uses the concrete SimpleWaitEventPage and SimpleWaitEventPanel types. The cast on
            // the next line treats the panel as a DefaultElementInstancePanel, so
            // SimpleWaitEventPanel must stay a subclass of it or a ClassCastException follows.
            SimpleWaitEventPage page = new SimpleWaitEventPage(simpleWaitEvent, m_scriptModel);
            result = new SimpleWaitEventPanel<>(page.getPageName(), page, simpleWaitEvent, m_scriptModel);
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            // Fixed size of 400 by 950 pixels, used instead of the page's preferred size.
            result.setPreferredSize(new Dimension(400, 950));

        } else if (elementInstance instanceof SendKeys) {
            SendKeys sendKeys = (SendKeys) elementInstance;
            // Same sequence as PlayAudio: size from the page, listener registration, then the same
            // size applied again.
            ElementInstancePageBase<SendKeys> page = new SendKeysPage(sendKeys, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, sendKeys, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof GetQID) {
            GetQID getQID = (GetQID) elementInstance;
            ElementInstancePageBase<GetQID> page = new GetQIDPage(getQID, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, getQID, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof SetQID) {
            SetQID setQID = (SetQID) elementInstance;
            ElementInstancePageBase<SetQID> page = new SetQIDPage(setQID, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, setQID, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof Trace) {
            Trace trace = (Trace) elementInstance;
            ElementInstancePageBase<Trace> page = new TracePage(trace, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, trace, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof CloseApp) {
            CloseApp closeApp = (CloseApp) elementInstance;
            // Like AdvancedWaitEvent: listener registered first, then one size call taken from the
            // page.
            ElementInstancePageBase<CloseApp> page = new CloseAppPage(closeApp, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, closeApp, m_scriptModel);
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof LaunchApp) {
            LaunchApp launchApp = (LaunchApp) elementInstance;
            // LaunchAppPage is imported from the panels package rather than the pages package, but
            // it is used exactly like the other page classes here.
            ElementInstancePageBase<LaunchApp> page = new LaunchAppPage(launchApp, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, launchApp, m_scriptModel);
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof EnterText) {
            // Further types with dedicated panels, placed after the page-based branches; as with
            // all branches, only an inheritance link to an earlier-listed type would change which
            // branch is chosen.
            result = new EnterTextPanel((EnterText) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof ClickText) {
            result = new ClickTextPanel((ClickText) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof ExtractTextObject) {
            // ExtractTextObject is tested here, before ExtractText further down; if it were a
            // subtype of ExtractText, it would still get this panel, because this test comes
            // first.
            result = new ExtractTextObjectPanel((ExtractTextObject) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof PickData) {
            result = new PickerPanel((PickData) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof Hardware) {
            Hardware hardware = (Hardware) elementInstance;
            // Same pattern as SendKeys: the page sets the size before and after listener
            // registration.
            ElementInstancePageBase<Hardware> page = new HardwarePage(hardware, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, hardware, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof Branch) {
            Branch branch = (Branch) elementInstance;
            ElementInstancePageBase<Branch> page = new BranchPage(branch, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, branch, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof AdvancedSetVariable) {
            AdvancedSetVariable advancedSetVariable = (AdvancedSetVariable) elementInstance;
            ElementInstancePageBase<AdvancedSetVariable> page = new AdvancedSetVariablePage(advancedSetVariable, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, advancedSetVariable, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof AdvancedLoop) {
            AdvancedLoop advancedLoop = (AdvancedLoop) elementInstance;
            ElementInstancePageBase<AdvancedLoop> page = new AdvancedLoopPage(advancedLoop, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, advancedLoop, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof Wait) {
            Wait wait = (Wait) elementInstance;
            ElementInstancePageBase<Wait> page = new WaitPage(wait, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, wait, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof Success) {
            Success success = (Success) elementInstance;
            ElementInstancePageBase<Success> page = new SuccessPage(success, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, success, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof ExecuteAction) {
            ExecuteAction executeAction = (ExecuteAction) elementInstance;
            ElementInstancePageBase<ExecuteAction> page = new ExecuteActionPage(executeAction, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, executeAction, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof AdvancedUploadApp) {
            AdvancedUploadApp advancedUploadApp = (AdvancedUploadApp) elementInstance;
            ElementInstancePageBase<AdvancedUploadApp> page = new AdvancedUploadAppPage(advancedUploadApp, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, advancedUploadApp, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof ToggleRecording) {
            ToggleRecording toggleRecording = (ToggleRecording) elementInstance;
            ElementInstancePageBase<ToggleRecording> page = new ToggleRecordingPage(toggleRecording, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, toggleRecording, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof CaptureFromDevice) {
            CaptureFromDevice captureFromDevice = (CaptureFromDevice) elementInstance;
            ElementInstancePageBase<CaptureFromDevice> page = new CaptureFromDevicePage(captureFromDevice, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, captureFromDevice, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof ExtractText) {
            // ExtractText gets a dedicated panel with no page, no listener and no size set here.
            result = new AdvancedExtractTextPanel((ExtractText) elementInstance, m_scriptModel);

        } else if (elementInstance instanceof ToggleExtractLog) {
            ToggleExtractLog toggleExtractLog = (ToggleExtractLog) elementInstance;
            ElementInstancePageBase<ToggleExtractLog> page = new ToggleExtractLogPage(toggleExtractLog, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, toggleExtractLog, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof ToggleTransaction) {
            ToggleTransaction toggleTransaction = (ToggleTransaction) elementInstance;
            // Unlike the neighbouring page branches, this one neither registers a script model
            // listener nor sets a preferred size, so the panel keeps the size its layout gives it.
            ElementInstancePageBase<ToggleTransaction> page = new ToggleTransactionPage(toggleTransaction, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, toggleTransaction, m_scriptModel);

        } else if (elementInstance instanceof ExecuteTestcase) {
            ExecuteTestcase executeTestcase = (ExecuteTestcase) elementInstance;
            ElementInstancePageBase<ExecuteTestcase> page = new ExecuteTestcasePage(executeTestcase, m_scriptModel);
            result = new DefaultElementInstancePanel<>(page.getPageName(), page, executeTestcase, m_scriptModel);
            result.setPreferredSize(page.getPreferredSize());
            ((DefaultElementInstancePanel<?>) result).addScriptModelListener();
            result.setPreferredSize(page.getPreferredSize());

        } else if (elementInstance instanceof SendSMS) {

            // SendSMS takes the reflective construction path but with an explicit page class,
            // because the name derived from its class would end in SendSMSPage, not SendSmsPage.
            // asSubclass checks at runtime that SendSmsPage extends ElementInstancePageBase, while
            // the cast to the parameterized type is unchecked. The panel gets the page's preferred
            // size and no listener. SendSmsPage must have a public constructor taking exactly the
            // element's runtime class and ScriptViewModel.
            result = createPanel(elementInstance, (Class<ElementInstancePageBase<ElementVisual>>) SendSmsPage.class.asSubclass(ElementInstancePageBase.class));

        } else {
            // Reset and Continue have no page of their own; mark them so no lookup is attempted
            if (elementInstance instanceof Reset) {
                // Stores Void.class under the exact name the fallback will derive, for example the
                // pages package plus ".ResetPage" for class Reset. retrievePageClass then returns
                // null without calling Class.forName or logging an error, and the default panel
                // below is used.
                s_pageClasses.put(PANELS_LOCATION + "." + elementInstance.getClass().getSimpleName() + "Page", Void.class);
            } else if (elementInstance instanceof Continue) {
                // The runtime class's simple name is used, so a subclass of Continue is recorded
                // under its own derived name rather than ContinuePage.
                s_pageClasses.put(PANELS_LOCATION + "." + elementInstance.getClass().getSimpleName() + "Page", Void.class);
            }

            // Null means no usable page class exists for the derived name. A page class that loads
            // but cannot be constructed throws a RuntimeException instead of returning null.
            result = createPanelViaReflection(elementInstance);
            if (result == null) {
                // Default panel built from the element alone, with no page.
                result = new DefaultElementInstancePanel<>(elementInstance, m_scriptModel);
            }

            // Every element reaching this branch ends up 300 by 600 pixels, overriding the
            // page-based size that the reflective path sets when a page was found.
            result.setPreferredSize(new Dimension(300, 600));
        }

        // Runs once on every panel, after its constructor and any size and listener setup,
        // whichever branch built it.
        result.initialize();

        return result;
    }

    /**
     * Derives a page class name from the runtime simple name; for example, element class WaitFoo
     * gives the pages package plus ".WaitFooPage". When that class loads and extends
     * ElementInstancePageBase, it builds a panel around it; otherwise it returns null so the
     * caller can fall back.
     */
    private DefaultElementInstancePanel<?> createPanelViaReflection(ElementVisual elementVisual) {
        String commandName = elementVisual.getClass().getSimpleName();
        String className = PANELS_LOCATION + "." + commandName + "Page";

        Class<ElementInstancePageBase<ElementVisual>> mainPageClass = retrievePageClass(className);
        if (mainPageClass != null) {
            return createPanel(elementVisual, mainPageClass);
        }

        return null;
    }

    /**
     * Instantiates the page reflectively and wraps it in a DefaultElementInstancePanel sized to
     * the page's preferred size. getConstructor needs a public constructor whose parameter types
     * are exactly the element's runtime class and ScriptViewModel; a constructor declared with a
     * supertype of the element does not match. Every failure, including an exception thrown inside
     * the page constructor, is wrapped in a RuntimeException naming the element, so it ends the
     * call rather than producing a fallback panel.
     */
    @SuppressWarnings("unchecked")
    private DefaultElementInstancePanel<?> createPanel(
        ElementVisual elementInstance,
        Class<ElementInstancePageBase<ElementVisual>> mainPageClass) {

        try {
            Constructor<ElementInstancePageBase<ElementVisual>> constructor = mainPageClass.getConstructor(elementInstance.getClass(), ScriptViewModel.class);
            ElementInstancePageBase<ElementVisual> page = constructor.newInstance(elementInstance, m_scriptModel);
            // The panel is titled with the name the page itself reports.
            String pageName = page.getPageName();
            DefaultElementInstancePanel<ElementVisual> panel = new DefaultElementInstancePanel<>(pageName, page, elementInstance, m_scriptModel);
            // Size comes from the page, not from the panel's own layout; the reflective fallback
            // in createPanel later overrides it with its fixed size.
            panel.setPreferredSize(page.getPreferredSize());
            return panel;

        } catch (Exception e) {
            throw new RuntimeException("Programming error: Unable to create a panel for " + elementInstance, e);
        }
    }

    /**
     * Looks up the page class by name, caching the outcome; Void.class marks a name without a usable page class.
     */
    @SuppressWarnings("unchecked")
    private static Class<ElementInstancePageBase<ElementVisual>> retrievePageClass(String className) {
        // Starts as null so that an absent map entry and a first lookup follow the same path.
        Class<?> result = null;
        // The map's lock covers the lookup, the Class.forName call and the insertion, so
        // concurrent calls through this method load and record each name at most once.
        synchronized (s_pageClasses) {
            result = s_pageClasses.get(className);
            if (result == null) {
                try {
                    // Class.forName with one argument also initializes the class, so a page's
                    // static initializers run here on its first lookup.
                    Class<?> newClass = Class.forName(className);
                    // Only subtypes of ElementInstancePageBase are cached as usable. A class with
                    // the right name but the wrong type is logged once and recorded as Void.class.
                    if (ElementInstancePageBase.class.isAssignableFrom(newClass)) {
                        result = newClass;
                        s_pageClasses.put(className, result);
                    } else {
                        Log.error("Class for " + className + " is loaded, but is not of type ElementInstancePageBase");
                        result = Void.class;
                        s_pageClasses.put(className, Void.class);
                    }
                } catch (Exception e) {
                    // A missing class is the expected outcome for elements without a page, yet it
                    // is logged as an error. Because Void.class is stored, this happens only on
                    // the first lookup of each name.
                    Log.error("Unable to load class for " + className, e);
                    result = Void.class;
                    s_pageClasses.put(className, Void.class);
                }
            }
        }

        // Void.class never extends ElementInstancePageBase, so it is filtered out here and turned
        // into null. asSubclass re-checks the cached class at runtime, while the generic cast that
        // follows is unchecked.
        if (result != Void.class) {
            return (Class<ElementInstancePageBase<ElementVisual>>) result.asSubclass(ElementInstancePageBase.class);
        }
        return null;
    }
}
