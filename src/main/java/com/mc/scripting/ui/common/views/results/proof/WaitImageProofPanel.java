/*
 * Shows the images of a local image-sequence proof one at a time, chosen from a combo box. When
 * the step behind the proof can be traced to a VersionedScriptingController, each image also gets
 * a button that adds it to the wait-image library. doLoadProofs builds one card per image and asks
 * createAddToLibraryPanel for that optional button panel. createAddToLibraryPanel combines
 * findScriptController, findPosition and findCommandType, and all three read the step descriptor
 * of the parent result. The parent result, proof and context are kept from construction, while the
 * dimension and content panel come from ProofPanelBase.
 */
package com.mc.scripting.ui.common.views.results.proof;

import com.mc.api.script.ScriptReturn;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.api.util.NameUtils;
import com.mc.api.util.Position;
import com.mc.api.util.XYPosition;
import com.mc.common.ImageUtil;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.models.DeviceModel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.FindAndTouch;
import com.mc.script.commands.element.FindStateAndTouch;
import com.mc.script.commands.element.FindTextAndTouch;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitState;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.automation.features.captures.wait_image.actions.AddToWaitImageLibrary;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.views.results.ScriptResultWrapper;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.images.ResizableImage;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WaitImageProofPanel extends ProofPanelBase {

    private static final long serialVersionUID = 1L;

    /**
     * Used for the device manager when resolving the controller and handed to each add-to-library
     * action; unlike the other two arguments it is not checked for null here.
     */
    private final ScriptingContext m_context;
    /**
     * The step of this result, and of its chain of parents, decides whether an add-to-library
     * button is offered and where the image goes.
     */
    private final ScriptResultWrapper m_parentResult;
    /**
     * The order of getImages defines both the card names and the picture numbers in the selector.
     */
    private final ScriptResultProof.LocalImageSequenceProof m_imageSequenceProof;

    /**
     * The base class is built with the dimension and context first; a null parent result or proof
     * then fails with IllegalArgumentException.
     */
    public WaitImageProofPanel(final ScriptResultWrapper parentResult,
                               final ScriptResultProof.LocalImageSequenceProof proof,
                               final Dimension dimension,
                               final ScriptingContext context) {

        super(dimension, context);

        if (parentResult == null) {
            throw new IllegalArgumentException("No parent result specified");
        }

        if (proof == null) {
            throw new IllegalArgumentException("No image sequence proof specified");
        }

        m_imageSequenceProof = proof;
        m_parentResult = parentResult;
        m_context = context;
    }

    /**
     * Builds one card per proof image, named by its zero-based index, plus a combo entry numbered
     * from one, so the selected combo index names the card to show. For three images the cards are
     * "0", "1" and "2", and the entries run from "Picture 1" to "Picture 3".
     */
    @Override
    protected void doLoadProofs() {

        final DefaultComboBoxModel comboboxModel = new DefaultComboBoxModel();
        final JPanel imagesPanel = new JPanel(new CardLayout());

        final List<RenderedImage> images = m_imageSequenceProof.getImages();
        for (int imageNumber = 0; imageNumber < images.size(); ++imageNumber) {

            final BufferedImage image = ImageUtil.toBufferedImage(images.get(imageNumber));

            final ResizableImage imageBasePanel = new ResizableImage();
            imageBasePanel.setImage(image);
            // Sizes the image view with the dimension given to the constructor.
            imageBasePanel.collapse(m_dimension);

            // Resolved again for every image; null means no button, and the bare image view
            // becomes the card.
            final JPanel addToLibraryPanel = createAddToLibraryPanel(image);

            if (addToLibraryPanel != null) {

                // Image above and button panel below, with no side insets and 7 pixels between the
                // two rows.
                final JPanel imagePanel = new JPanel(new MigLayout("fill", "0[]0", "0[]7[]5"));
                ComponentUtils.makeWhite(imagePanel);

                imagePanel.add(imageBasePanel, "grow, wrap");
                imagePanel.add(addToLibraryPanel, "growx");

                imagesPanel.add(imagePanel, String.valueOf(imageNumber));
            }
            else {
                imagesPanel.add(imageBasePanel, String.valueOf(imageNumber));
            }

            comboboxModel.addElement("Picture " + (imageNumber + 1));
        }

        final JComboBox imageSelectorBox = new JComboBox(comboboxModel);
        imageSelectorBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // With nothing selected getSelectedIndex gives -1, and CardLayout ignores the
                // unknown name "-1".
                showImage(imageSelectorBox.getSelectedIndex(), imagesPanel);
            }
        });

        final JPanel headerPanel = new JPanel(new MigLayout("fillx", "3[]3", "3[]3"));
        // A one-pixel grey line along the bottom only separates the selector from the images.
        headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        headerPanel.add(imageSelectorBox, "growx");

        // The inherited content panel is switched to BorderLayout so the selector sits above the
        // card area.
        m_content.setLayout(new BorderLayout());
        m_content.add(headerPanel, BorderLayout.NORTH);
        m_content.add(imagesPanel, BorderLayout.CENTER);

        // Shows the first card explicitly; with no images both the card panel and the combo box
        // stay empty.
        if (!images.isEmpty()) {
            showImage(0, imagesPanel);
        }
    }

    /**
     * Relies on imagesPanel using CardLayout and on cards named with String.valueOf of their
     * index, as doLoadProofs adds them.
     */
    private void showImage(final int imageNumber, final JPanel imagesPanel) {

        final CardLayout cardLayout = (CardLayout)imagesPanel.getLayout();
        cardLayout.show(imagesPanel, String.valueOf(imageNumber));
    }

    /**
     * Returns a panel only when the step yields a controller, a command type and an XYPosition,
     * and the controller is a VersionedScriptingController; otherwise it returns null. The
     * destination records the controller, the command type and the step's point.
     */
    private JPanel createAddToLibraryPanel(final BufferedImage image) {

        final ScriptResultStep resultStep = m_parentResult.getScriptResultStep();

        final ScriptingController<?> controller = findScriptController(m_parentResult, m_context);

        final Position position = findPosition(resultStep);

        final String commandType = findCommandType(resultStep);

        if (controller != null && commandType != null && position instanceof XYPosition) {

            final XYPosition xyPosition = (XYPosition)position;

            if (controller instanceof VersionedScriptingController) {

                final AddToWaitImageLibrary.WaitImageDestination destination = new AddToWaitImageLibrary.WaitImageDestination((VersionedScriptingController)controller, commandType, xyPosition.getPoint());

                // A successful step means the image is added as one that should not match
                final AdvancedWaitImageSettingsController.MatchType matchType = (resultStep.getScriptReturnCode() == ScriptReturn.ScriptReturnCode.SUCCESS)
                        ? AdvancedWaitImageSettingsController.MatchType.SHOULD_NOT_MATCH
                        : AdvancedWaitImageSettingsController.MatchType.SHOULD_MATCH;

                // The label starts hidden and takes the button's place once the action starts,
                // fails or completes; after that the button is not shown again on this card.
                final TinyBusyLabel progressLabel = new TinyBusyLabel();
                progressLabel.setVisible(false);

                final JButton addToLibraryButton = new RoundRectButton();

                // Each card gets its own action, bound to that card's image and to the match type
                // worked out from the step's return code.
                final AddToWaitImageLibrary addToLibraryAction = new AddToWaitImageLibrary(image, destination, matchType, m_context);
                addToLibraryAction.addActionExecutionListener(new ActionExecutionListener() {

                    @Override
                    public void executionStarted() {
                        progressLabel.setText("Adding to library...");
                        progressLabel.setBusy(true);
                        progressLabel.setVisible(true);
                        addToLibraryButton.setVisible(false);
                    }

                    @Override
                    public void executionFailed(final Throwable th) {
                        progressLabel.setText("Unable to add to library");
                        progressLabel.setBusy(true);
                        progressLabel.setVisible(true);
                        progressLabel.setIcon(CommonUIDefines.s_circleOrange14);
                        addToLibraryButton.setVisible(false);
                    }

                    @Override
                    public void executionCompleted() {
                        progressLabel.setText("Added to library");
                        progressLabel.setBusy(false);
                        progressLabel.setVisible(true);
                        progressLabel.setIcon(CommonUIDefines.s_circleGreen14);
                        addToLibraryButton.setVisible(false);
                    }
                });

                addToLibraryButton.setAction(addToLibraryAction);

                final JPanel result = new JPanel(new MigLayout("fillx", "0[center]0", "0[]0[]0"));
                ComponentUtils.makeWhite(result);

                // hidemode 2 gives the hidden button or label no space, so whichever is visible
                // sits centred in the same spot.
                result.add(addToLibraryButton, "hidemode 2, wmin button, wrap");
                result.add(progressLabel, "hidemode 2 ");

                return result;
            }
        }

        return null;
    }

    /**
     * Only interpreted step descriptors yield a position. The image-search commands use the step's
     * recorded position, and any other interpreted element gets XYPosition(0, 0), so it still
     * passes the XYPosition check in createAddToLibraryPanel. Other descriptors give null, which
     * hides the button.
     */
    private Position findPosition(final ScriptResultStep resultStep) {

        final ScriptCallback.ScriptStepDescriptor descriptor = resultStep.getScriptStepDescriptor();

        if (descriptor instanceof ScriptCallback.InterpretedScriptStepDescriptor) {

            final ScriptCallback.InterpretedScriptStepDescriptor interpretedDescriptor = (ScriptCallback.InterpretedScriptStepDescriptor)descriptor;
            final ElementInstance elementInstance = interpretedDescriptor.getElementInstance();

            if (elementInstance instanceof WaitImage || elementInstance instanceof FindAndTouch || elementInstance instanceof FindTextAndTouch || elementInstance instanceof FindStateAndTouch) {
                return resultStep.getPosition();
            }
            else {
                return new XYPosition(0, 0);
            }
        }

        return null;
    }

    /**
     * Maps the interpreted element to the simple class name used as the destination's command
     * type. WaitState steps map to the same name as WaitImage. Elements not listed, and
     * non-interpreted descriptors, return null, which suppresses the button.
     */
    private String findCommandType(final ScriptResultStep resultStep) {

        final ScriptCallback.ScriptStepDescriptor descriptor = resultStep.getScriptStepDescriptor();

        if (descriptor instanceof ScriptCallback.InterpretedScriptStepDescriptor) {

            final ScriptCallback.InterpretedScriptStepDescriptor interpretedDescriptor = (ScriptCallback.InterpretedScriptStepDescriptor)descriptor;
            final ElementInstance elementInstance = interpretedDescriptor.getElementInstance();

            if (elementInstance instanceof WaitImage) {
                return WaitImage.class.getSimpleName();
            }
            else if (elementInstance instanceof WaitState) {
                return WaitImage.class.getSimpleName();
            }
            else if (elementInstance instanceof FindAndTouch) {
                return FindAndTouch.class.getSimpleName();
            }
            else if (elementInstance instanceof FindStateAndTouch) {
                return FindStateAndTouch.class.getSimpleName();
            }
        }

        return null;
    }

    /**
     * Walks from the given result up through its parents until one level resolves to a controller.
     * At each level the step's class path comes from the step's script path or, for WaitState,
     * from its helper wait state's path. Any other element, or a non-interpreted descriptor, stops
     * the search with null.
     */
    private ScriptingController<?> findScriptController(final ScriptResultWrapper result, final ScriptingContext context) {

        // Passing the top of the result chain ends the recursion.
        if (result == null) {
            return null;
        }

        final ScriptResultStep resultStep = result.getScriptResultStep();

        final ScriptCallback.ScriptStepDescriptor descriptor = resultStep.getScriptStepDescriptor();

        if (descriptor instanceof ScriptCallback.InterpretedScriptStepDescriptor) {

            final ScriptCallback.InterpretedScriptStepDescriptor interpretedDescriptor = (ScriptCallback.InterpretedScriptStepDescriptor)descriptor;
            final ElementInstance elementInstance = interpretedDescriptor.getElementInstance();

            final String stepClasspath;

            if (elementInstance instanceof WaitImage || elementInstance instanceof FindAndTouch || elementInstance instanceof FindTextAndTouch || elementInstance instanceof FindStateAndTouch) {
                stepClasspath = result.getScriptResultStep().getScriptPath();
            }
            else if (elementInstance instanceof WaitState) {
                final WaitState waitState = (WaitState)elementInstance;
                stepClasspath = waitState.getHelperWaitState().getPath();
            }
            else {
                return null;
            }

            final DeviceModelManager deviceModelManager = m_context.getDeviceManager();

            // The result's device is looked up so that interpreted actions and states can return
            // their implementation for that device.
            final DeviceModel device = deviceModelManager.getDevice(result.getDeviceMCD());

            for (final ProjectController project : context.getProjects()) {

                // The class path prefix of each project is built from its package path under
                // "src".
                final String projectClasspath = NameUtils.retrieveClasspath("src", project.getModel().getPackagePath());

                // The first loaded project whose prefix matches the step path settles the outcome.
                // If none of its controllers matches exactly, null is returned and the parent
                // result is not tried.
                if (project.isLoaded() && stepClasspath.startsWith(projectClasspath)) {
                    for (final ScriptingController<?> controller : project.retrieveControllers()) {

                        // Interpreted actions and states match on their script or state class and
                        // return their device-specific implementation, while plain script
                        // controllers match on their class path and return themselves.
                        if (controller instanceof InterpretedActionController) {

                            final InterpretedActionController action = (InterpretedActionController)controller;

                            if (stepClasspath.equals(action.getScriptClass())) {
                                return action.getImplementation(device);
                            }
                        }
                        else if (controller instanceof InterpretedStateController) {

                            final InterpretedStateController state = (InterpretedStateController)controller;

                            if (stepClasspath.equals(state.getStateClass())) {
                                return state.getImplementation(device);
                            }
                        }
                        else if (controller instanceof ScriptController) {

                            final ScriptController<?> scriptController = (ScriptController<?>)controller;

                            if (stepClasspath.equals(scriptController.getScriptClassPath())) {
                                return scriptController;
                            }
                        }
                    }

                    return null;
                }
            }

            // no project owns this step, so try the parent result
            return findScriptController(result.getParent(), context);
        }

        return null;
    }
}
