/*
 * Canvas node for one script command, placed and labelled from its element node controller. It
 * paints a coloured slot shape behind the icon, a circle when in script and a triangle when out,
 * and owns the outgoing link to its next node plus an extra right-hand port. Callers set the next
 * node and the out-of-script state, then call updateLinks, which replaces the old link in the
 * canvas document and refreshes the label; updateLocation places the node and adds it to the
 * document once.
 */
package com.mc.scripting.ui.common.features.script.canvas.views.nodes;

import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DCLabeledLink;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DCPort;
import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;
import com.mc.scripting.ui.common.features.script.canvas.views.ScriptCanvas;
import com.mc.ui.framework.UIDefines;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class CommandNode extends CommandNodeBase {
	private static final long serialVersionUID = 1L;

	private static final JGoPen s_inScriptPen = JGoPen.make(65535, 2, new Color(0, 0, 153));
	private static final JGoPen s_outOfScriptPen = JGoPen.make(1, 2, new Color(153, 153, 153));
	private static final JGoBrush s_inScriptBrush = new JGoBrush(65534, new Color(0, 0, 153));
	private static final JGoBrush s_outOfScriptBrush = new JGoBrush(65534, new Color(153, 153, 153));
	
	/**
	 * Never null, since the constructor rejects a missing controller; position, name and icon are
	 * all read through it.
	 */
	protected final ElementNodeController m_commandController;
	
	/**
	 * Third port, beside the inherited top and bottom ports, used as the target of links from
	 * nodes in another column and as the source of branch child links.
	 */
	protected final JGoPort m_rightPort;
	
	protected JGoLink m_nextLink;
	protected CommandNode m_nextNode;
	
	/**
	 * Starts true, so a new node paints the triangle and grey links until setIsOutOfScript(false)
	 * is called.
	 */
	protected boolean m_isOutOfScript = true;
	
	
	/**
	 * Constructor
	 * @param commandController The command controller, that controls this model node
	 */
	public CommandNode(ElementNodeController commandController) {
		if (commandController == null) {
			throw new IllegalArgumentException("No command controller specified");
		}
		
		m_commandController = commandController;
		m_rightPort = new DCPort();
	}
	
	public ElementNodeController getController() {
		return m_commandController;
	}
	
	@Override
	public void paint(Graphics2D g2, JGoView parent) {
		paintBackground(g2);
		super.paint(g2, parent);
	}
	
	protected void paintBackground(Graphics2D g2) {
		if (isVisible()) {
			Color slotColor = retrieveSlotColor();
			g2.setColor(slotColor);
			
			Rectangle bounds = getBoundingRect();
			// Half the width is floored, so a bounding rectangle at x 100 with width 47 gives
			// centerX 123.
			int centerX = bounds.x + (int) Math.floor(bounds.width * 0.5f);
			int centerY = bounds.y + (int) Math.floor(bounds.height * 0.5f);
			
			if (m_isOutOfScript) {
				paintBackgroundTriangle(g2, centerX, centerY);
			} else {
				paintBackgroundCircle(g2, centerX, centerY);
			}
		}
	}

	@Override
	public void initialize() {
		super.initialize();
		
		m_rightPort.setStyle(0);
		m_rightPort.setFromSpot(4);
		m_rightPort.setToSpot(4);
		m_rightPort.setTop(5);
		m_rightPort.setLeft(10);
		addObjectAtHead(m_rightPort);
	}

	/**
	 * Only records the successor; no link appears until updateLinks is called.
	 */
	public void setNextNode(CommandNode nextNode) {
		m_nextNode = nextNode;
	}
	
	public JGoLink getNextLink() {
		return m_nextLink;
	}
	
	JGoPort getRightPort() {
		return m_rightPort;
	}
	
	public void updateLinks(ScriptCanvas canvas) {
		if (canvas == null) {
			throw new IllegalArgumentException("No canvas specified");
		}
		
		// The old link is removed first, so the node does not keep two next links in the document.
		if (m_nextNode != null) {
			clearNextLink(canvas);
			// Same column: the link runs from this node's bottom port to the next node's top port,
			// so controller X 2 to X 2 gives a vertical link, while X 2 to X 3 links this node's
			// top port to the next node's right port.
			if (m_nextNode.getElementXPosition() == getElementXPosition()) {
				m_nextLink = createLink(getFromPort(), m_nextNode.getToPort(), canvas);
			} else {
				m_nextLink = createLink(getToPort(), m_nextNode.getRightPort(), canvas);
			}
			
			updateLinkState(m_nextLink);
		} else {
			clearNextLink(canvas);
		}
		
		// Runs after the link is made, because the label layout depends on whether the bottom port
		// has links.
		updateLabel();
	}
	
	public void updateLocation(ScriptCanvas canvas) {
		Point location = canvas.createLocation(m_commandController.getXPos(), m_commandController.getYPos());
		setSpotLocation(0, location);
		
		JGoDocument document = canvas.getDocument();
		// Adds the node only if it is not already in the document, so repeated calls just move it.
		if (document.findObject(this) == null) {
			document.addObjectAtHead(this);
			
			document.update();
		}
	}
	
	public void setIsOutOfScript(boolean isOutOfScript) {
		m_isOutOfScript = isOutOfScript;
		// Only the label is refreshed here; existing links keep their old pen until updateLinks
		// runs.
		refreshView();
	}
	
	public int getElementXPosition() {
		return m_commandController.getXPos();
	}
	
	@Override
	protected void gainedSelection(JGoSelection selection) {
		super.gainedSelection(selection);		
	}

	@Override
	protected void lostSelection(JGoSelection selection) {
		super.lostSelection(selection);		
	}
	
	/**
	 * Applies the grey or blue pen and brush that matches this node's out-of-script state.
	 */
	protected void updateLinkState(JGoLink link) {
		link.setPen(m_isOutOfScript ? s_outOfScriptPen : s_inScriptPen);
		link.setBrush(m_isOutOfScript ? s_outOfScriptBrush : s_inScriptBrush);
		link.setSelectable(false); // Prevent selecting the link
	}
	
	protected void clearNextLink(ScriptCanvas canvas) {
		if (m_nextLink != null) {
			canvas.getDocument().removeObject(m_nextLink);
		}
		m_nextLink = null;
	}
	
	
	@Override
	protected Image getNodeIcon() {
		return m_commandController.getIcon();
	}

	@Override
	protected String getNodeLabel() {
		return m_commandController.getName();
	}

	protected JGoLink createLink(JGoPort source, JGoPort destination, ScriptCanvas canvas) {	
		// The link label uses the redirecting text, so selecting it selects this node instead.
		JGoText linkText = new JGoTextRedirect(this,  "");
		linkText.setTextColor(new Color( 160, 160, 160 ));
		linkText.setFaceName("verdana");
		linkText.setTransparent(true);
		linkText.setFontSize(9);
		
		DCLabeledLink result = new DCLabeledLink(source, destination);
		
		result.setResizable(false);
		result.setSelectable(false);
		result.set4ResizeHandles(false);
		result.setOrthogonal(true);
		result.setArrowHeads(false, true);
		result.setToLabel(linkText);
		result.setSelectable(false); // Prevent selecting the link
		
		JGoDocument document = canvas.getDocument();
		document.addObjectAtHead(result);
		// The link is added and the document updated before calculateStroke computes the link's
		// route.
		document.update();	result.calculateStroke();
		
		return result;
	}
	
	protected void paintBackgroundTriangle(Graphics2D g2, int centerX, int centerY) {
		// Downward-pointing triangle: two top corners 23 pixels left and right of the center and
		// 10 above it, with a tip 23 below.
		Polygon triangle = new Polygon(new int[] {0, 0, 0}, new int[] {0, 0, 0}, 3);
		triangle.xpoints[0] = (centerX - 23); triangle.xpoints[1] = (centerX); triangle.xpoints[2] = (centerX + 23);
		triangle.ypoints[0] = (centerY - 10); triangle.ypoints[1] = (centerY + 23); triangle.ypoints[2] = (centerY - 10);
		g2.fill(triangle);
	}
	
	protected void paintBackgroundCircle(Graphics2D g2, int centerX, int centerY) {
		// Circle 47 pixels across, centered on the node, matching the 47-pixel icon rectangle.
		g2.fillOval(centerX - 23, centerY - 23, 47, 47);
	}
	
	protected Color retrieveSlotColor() {
		return UIDefines.COLOR_COMMAND_BACKGROUND;
	}

}
