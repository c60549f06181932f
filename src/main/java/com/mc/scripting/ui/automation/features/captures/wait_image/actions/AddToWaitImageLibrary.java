/*
 * Adds a captured image to the image library of one WaitImage command inside a script, as a menu
 * action that says whether the image should or should not match. WaitImageDestination names the
 * script controller and the X and Y position of the command. The action is enabled only when that
 * controller can be modified and is one of four supported controller types. On execution the
 * script's XML is read and parsed, and the WaitImage command at that exact position is found. The
 * image is then saved to the project's data access, a library item referring to it is added under
 * the command's helper node, and the XML is written back.
 */
package com.mc.scripting.ui.automation.features.captures.wait_image.actions;

import com.mc.common.DataNode;
import com.mc.common.util.xml.DataNodeUtils;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController.MatchType;
import com.mc.device.access.utils.ImageHeaderUtils;
import com.mc.netobjects.ImageHeaderObject;
import com.mc.obmodel.Project;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.VersionedScriptingActionBase;
import com.mc.scripting.ui.common.controllers.FileController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

/**
 * An action to add an image to the wait image library.
 */
public class AddToWaitImageLibrary extends VersionedScriptingActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Describes a destination of a wait image library item. 
     */
    public static class WaitImageDestination {
        
        /**
         * The controller is required, and the constructor rejects null. The X and Y values must
         * equal the target command's X and Y attributes exactly for execute to find it.
         */
        private final VersionedScriptingController<?> m_controller;
        private final String m_commandType;
        private final int m_x;
        private final int m_y;
        
        /**
         * Constructs a new instance.
         * 
         * @param controller the script controller
         * 
         * @param commandType the commandType
         * 
         * @param point the x and y location of the command
         */
        public WaitImageDestination(VersionedScriptingController<?> controller, String commandType, Point point) {
            // The point must not be null. Its x is read before the controller check runs, so a
            // null point fails with a NullPointerException.
            this(controller, commandType, point.x, point.y);
        }
        
        /**
         * Constructs a new instance.
         * 
         * @param controller the script controller
         * 
         * @param commandType the commandType
         * 
         * @param x the x location of the command
         * @param y the y location of the command
         */
        public WaitImageDestination(
                VersionedScriptingController<?> controller, 
                String commandType,
                int x,
                int y) {
            if (controller == null) {
                throw new IllegalArgumentException("No script specified");
            }
            m_controller = controller;
            m_commandType = commandType;
            m_x = x;
            m_y = y;
        }

        /**
         * Returns the controller.
         * @return the controller
         */
        public VersionedScriptingController<?> getController() {
            return m_controller;
        }

        /**
         * Returns the commandType.
         * @return the commandType
         */
        public String getCommandType() {
            return m_commandType;
        }

        /**
         * Returns the x
         * @return the x
         */
        public int getX() {
            return m_x;
        }

        public int getY() {
            return m_y;
        }
    }
    
    /**
     * All three fields are checked for null in the constructor and stay fixed for the life of the
     * action.
     */
    private final BufferedImage m_image;
    private final WaitImageDestination m_destination;
    private final MatchType m_matchType;
    
    /**
     * Constructs a new instance.
     * 
     * @param image the image
     * @param destination the destination to add the image to
     * @param matchType whether the image should or should not match
     * @param context the scripting context
     */
    public AddToWaitImageLibrary(
            BufferedImage image,
            WaitImageDestination destination,
            MatchType matchType,
            ScriptingContext context) {
        // The title is built before the null checks because the super call must come first. A null
        // matchType yields the should-not-match title and is then rejected below.
        super(context, createTitle(matchType));
        if (image == null) {
            throw new IllegalArgumentException("No image specified");
        }
        if (destination == null) {
            throw new IllegalArgumentException("No destination specified");
        }
        if (matchType == null) {
            throw new IllegalArgumentException("No match type specified");
        }
        m_image = image;
        m_destination = destination;
        m_matchType = matchType;

        // Enablement is worked out once here, from whether the destination controller can be
        // modified and whether its type is supported.
        setEnabled(canModify(destination.getController()) && isSupported(destination.getController()));
    }
    
    /**
     * {@inheritDoc}
     */
    protected void execute(ActionEvent e) throws Exception {
        ScriptingController<?> controller = m_destination.getController();
        // Unsupported controllers are skipped silently here, which also keeps readContent and
        // writeContent from reaching their throwing branch.
        if (isSupported(controller)) {
            String scriptContent = readContent(controller);
            DataNode scriptDataNode = DataNode.fromXML(scriptContent);
            // If no WaitImage command sits at the destination position, waitImageNode is null and
            // nothing is saved or written back.
            DataNode waitImageNode = findHelperWaitImageNode(m_destination.getX(), 
                    m_destination.getY(), scriptDataNode);
            if (waitImageNode != null) {
                Project project = controller.getProject().getObProject();
                // The image is stored through the project's data access first. The ID of the
                // returned header is what links the library item to the stored image.
                ImageHeaderObject imageHeader = ImageHeaderUtils.saveImage(m_image, project.getDataAccess());
                WaitImageLibraryItem libraryItem = new WaitImageLibraryItem();
                libraryItem.setImageHeaderId(imageHeader.getID());
                // Any match type other than SHOULD_MATCH records shouldMatch as false.
                libraryItem.setShouldMatch(m_matchType == AdvancedWaitImageSettingsController.MatchType.SHOULD_MATCH);
                waitImageNode.addChild(libraryItem.toDataNode());

                // The whole parsed tree, now holding the new child, is serialized and written back
                // in place of the controller's content.
                String newContent = scriptDataNode.toXML();
                writeContent(newContent, controller);
            }
        }
    }

    /**
     * Returns the child keyed helper under the matching command, creating it when absent, and sets
     * its name to HelperWaitImage before returning it. Returns null when no command matches.
     */
    private DataNode findHelperWaitImageNode(int x, int y, DataNode scriptNode) {
        DataNode waitImageNode = findWaitImageNode(x, y, scriptNode);
        if (waitImageNode != null) {
            DataNode helperNode = DataNodeUtils.findCreateChild(waitImageNode, "helper");
            helperNode.setName("HelperWaitImage");
            return helperNode;
        }
        return null;
    }

    private DataNode findWaitImageNode(int x, int y, DataNode scriptNode) {
        // Only direct children named command are examined at each level. The recursion below walks
        // into each one, so nested commands are reached too.
        DataNode[] topLevelCommands = scriptNode.findChildren("command");
        for (DataNode command : topLevelCommands) {
            String commandType = command.get("name");
            // A command matches only when its name is WaitImage and both its X and Y equal the
            // requested values. For a target of (120, 40), a WaitImage at (120, 41) is passed over
            // and its own children are searched next.
            if ("WaitImage".equals(commandType)) {
                int commandX = command.getInt("X");
                int commandY = command.getInt("Y");
                if (commandX == x 
                        && commandY == y) {
                    return command;
                }
            }
            // The search is depth-first in document order: a command's subtree is searched before
            // its next sibling, and the first hit ends the search.
            DataNode result = findWaitImageNode(x, y, command);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private void writeContent(String newContent, ScriptingController<?> controller) {
        // The type checks follow the same order as isSupported, so every controller that passes
        // isSupported is handled by one of these branches.
        if (controller instanceof ActionScriptController) {
            ((ActionScriptController)controller).setNewContent(newContent, null);
        } else if (controller instanceof StateDetectorController) {
            ((StateDetectorController)controller).setNewContent(newContent, null);
        } else if (controller instanceof InterpretedTestcaseController) {
            ((InterpretedTestcaseController)controller).setNewContent(newContent, null);
        } else if (controller instanceof FileController) {
            ((FileController)controller).setNewContent(newContent, null);
        } else {
            throw new IllegalArgumentException("Programming error: unsupported controller type: " + controller);
        }
    }

    private String readContent(ScriptingController<?> controller) {
        // Each supported type is cast to reach its own getContent, and any other type throws
        // IllegalArgumentException.
        if (controller instanceof ActionScriptController) {
            return ((ActionScriptController)controller).getContent();
        } else if (controller instanceof StateDetectorController) {
            return ((StateDetectorController)controller).getContent();
        } else if (controller instanceof InterpretedTestcaseController) {
            return ((InterpretedTestcaseController)controller).getContent();
        } else if (controller instanceof FileController) {
            return ((FileController)controller).getContent();
        } else {
            throw new IllegalArgumentException("Programming error: unsupported controller type: " + controller);
        }
    }

    private boolean isSupported(ScriptingController<?> cpontroller) {
        return cpontroller instanceof ActionScriptController 
                || cpontroller instanceof StateDetectorController
                || cpontroller instanceof InterpretedTestcaseController
                || cpontroller instanceof FileController;
    }

    private static String createTitle(MatchType matchType) {
        // Any value other than SHOULD_MATCH, null included, gives the should-not-match title.
        return matchType == MatchType.SHOULD_MATCH ? "Image Should Match" : "Image Should Not Match";
    }
}
