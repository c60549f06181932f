/*
 * Lets the user pick a device screen object from a modal "Object Tree" dialog built from layout
 * XML, and hands the pick to a subclass. createDOMDialog parses the same XML two ways: into layout
 * frames (lFrames) through OnDeviceLayoutService, and into a DOM shown in a DOMTreePanel. A node
 * is tied to its frame by rebuilding a frame from the node's attributes and comparing it with
 * equals, or by address in the display helper. Selecting a node updates the device layout view and
 * the dialog fields, then calls setChildData. setSelectedText uses domTreePanel, lFrames and
 * deviceIF, so it needs createDOMDialog to have run first.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLFrameStringConverter;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeEventListener;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeHoverEvent;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeSelectEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStartEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStopEvent;
import com.mc.ui.framework.components.dom.html.IDisplayHelper;
import com.mc.ui.framework.components.dom.models.DOMTreeNodeAdapter;
import com.mc.ui.framework.components.dom.models.HelperDisplayObjectNodeAttributes;
import com.mc.ui.framework.components.dom.ui.DOMTreePanel;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * This is a base class for entering Object substitutions.
 * Contains embedded DOMTreeDialog.
 * Also utility to parse a DOM to find a Layout Frame.
 *
 * @param <T>
 */
public abstract class ObjectScriptParent<T extends ElementVisual> extends ElementInstancePageBase<T> {

	/** the view the device layout is shown in */
	protected DeviceLayoutView m_viewDeviceLayout = null;

	/**
	 * Replaced on each createDOMDialog call, and the previous dialog is disposed before the new
	 * one is built.
	 */
	protected DialogBase domDialog;

	/**
	 * Set only by the five-argument constructor and null otherwise; it is passed to parseXML and
	 * to every getlFrame call.
	 */
	protected DeviceIF deviceIF = null;

	/**
	 * The five-argument constructor swaps in the caller's button before any listener is attached,
	 * so this default is used only by the two-argument constructor.
	 */
	protected JButton buttonObjectTree = new JButton("Object Tree");

	/**
	 * Null until createDOMDialog runs; setSelectedText and the dialog listeners dereference it.
	 */
	protected DOMTreePanel domTreePanel;

	/**
	 * Frames parsed from the current XML, shared by the display helper, the select listener and
	 * setSelectedText. It is reassigned on each createDOMDialog call, so listeners from an earlier
	 * dialog read the newest list.
	 */
	Vector<LFrame> lFrames;

	/**
	 * Create the Panel.
	 * Use the specified Button, View and Device.
	 * @param buttonObjectTree
	 * @param element
	 * @param scriptModel
	 * @param viewDeviceLayout
	 * @param deviceIF
	 */
	public ObjectScriptParent(final JButton buttonObjectTree, final T element, final ScriptViewModel scriptModel, final DeviceLayoutView viewDeviceLayout, final DeviceIF deviceIF) {
		super(element, scriptModel);

		this.m_viewDeviceLayout = viewDeviceLayout;
		this.deviceIF = deviceIF;
		// Assigned before initButtonObjectTree so the field and the listener refer to the same
		// button.
		this.buttonObjectTree = buttonObjectTree;

		// click button to open the Object Tree
		initButtonObjectTree(buttonObjectTree);

	}

	/**
	 * Create the panel.
	 */
	public ObjectScriptParent(final T element, final ScriptViewModel scriptModel) {
		// With this constructor m_viewDeviceLayout and deviceIF stay null, and the listener goes
		// on the field's default button.
		super(element, scriptModel);
		initButtonObjectTree(buttonObjectTree);
	}

	/**
	 * Any exception from domDialogInit is caught and logged, so a click never propagates a failure
	 * to the event thread.
	 */
	private void initButtonObjectTree(final JButton buttonObjectTree) {
		buttonObjectTree.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				try {
					domDialogInit();
				} catch (Exception e) {
					Log.error(e);
				}
			}
		});
	}

	/**
	 * Run on each Object Tree button click; exceptions it throws are logged by the button
	 * listener.
	 */
	protected abstract void domDialogInit();

	/**
	 * Derived class needs to support.
	 * @return whether frame text matching uses the description
	 */
	protected abstract boolean isUsesDescription();

	/**
	 * Select the DOM node whose description, text or className contains the specified Text
	 * (the matchingFrameIndex-th match), or whose object ID equals the Text.
	 * @param text
	 * @param matchingFrameIndex
	 * @throws Exception
	 */
	public void setSelectedText(String text, int matchingFrameIndex) throws Exception {
		// Blank or null text selects nothing and fires no event.
		if (!StringUtils.isBlank(text)) {
			ArrayList<TreePath> treePathList = new ArrayList<>();
			treePathList = domTreePanel.getSearchResults(null, null, null);
			int count = 0;
			for(int ii=0; ii<treePathList.size(); ii++) {
				TreePath treePath = treePathList.get(ii);
				DOMTreeNodeAdapter domTreeNodeAdapter = (DOMTreeNodeAdapter) treePath.getLastPathComponent();
				NamedNodeMap attributeNamedNodeMap = domTreeNodeAdapter.getNode().getAttributes();
				// A frame rebuilt from the node's attributes, using a fresh Dimension and an empty
				// Vector, so it can be matched by equals against the parsed frames to find the
				// node's object ID.
				LFrame lFrame = OnDeviceLayoutService.getlFrame (new Dimension(),deviceIF, new Vector<>(),null, attributeNamedNodeMap);
				String sourceID = null;
				String findString = "";
				int textIndex = 0, findIndex = 0;
				for(LFrame iFrame: lFrames) {
					if (iFrame.equals(lFrame)) {
						sourceID = OnDeviceLFrameStringConverter.convertToString(iFrame);
						break;	// out of for loop
					}
				}

				// The try sits inside the loop, so a failure on one node is logged and the scan
				// goes on with the next path.
				try {
					boolean foundText = false;
					// Ensure right text found
					textIndex = domTreeNodeAdapter.toString().indexOf("description='");
					// indexOf returns -1 when the attribute is absent, and the guard is "> 0", so
					// a node string that begins with "description='" is treated as having no
					// description.
					if (textIndex > 0) {
						textIndex += "description='".length();
						findIndex = domTreeNodeAdapter.toString().indexOf("'", textIndex);
						// Example: the node string has "description='Login button'" and text is
						// "Login". textIndex lands just past the opening quote, findIndex on the
						// closing quote, the substring "Login button" contains "Login", and count
						// goes up by one.
						if (findIndex > 0 && findIndex > textIndex && domTreeNodeAdapter.toString().substring(textIndex, findIndex).contains(text)) {
							count++;
							foundText = true;
						}
					}
					// The text attribute is checked only when the description missed or the count
					// is not yet at the target. A node can therefore add more than one to count
					// when several of its attributes contain the text.
					if (!foundText || (foundText && count != matchingFrameIndex)) {
						textIndex = domTreeNodeAdapter.toString().indexOf("text='");
						if (textIndex > 0) {
							textIndex += "text='".length();
							findIndex = domTreeNodeAdapter.toString().indexOf("'", textIndex);
							if (findIndex > 0 && findIndex > textIndex && domTreeNodeAdapter.toString().substring(textIndex, findIndex).contains(text)) {
								count++;
								foundText = true;
							}
						}
					}
					if (!foundText || (foundText && count != matchingFrameIndex)) {
						// Ensure right class is selected
						textIndex = domTreeNodeAdapter.toString().indexOf("className");
						if (textIndex > 0) {
							textIndex += "className='".length();
							findIndex = domTreeNodeAdapter.toString().indexOf("'", textIndex);
							Log.error("Error", domTreeNodeAdapter.toString());
							if (findIndex > 0 && findIndex > textIndex && domTreeNodeAdapter.toString().substring(textIndex, findIndex).contains(text)) {
								count++;
								foundText = true;
							}
						}
					}
					// Count is raised before this test, so matchingFrameIndex is 1-based. With 2,
					// the first matching node makes count 1 and is passed over, and the second
					// makes it 2 and is selected. With 0, only the object-ID route below can
					// select.
					if (count == matchingFrameIndex && foundText == true) {
						DOMNodeSelectEvent evt = new DOMNodeSelectEvent(this, domTreeNodeAdapter.getNode());
						domTreePanel.getDOMNodeEventDispatcher().fireEvent(evt);
						return;
					}
					else if (sourceID !=null && sourceID.equals(text)) {
						DOMNodeSelectEvent evt = new DOMNodeSelectEvent(this, domTreeNodeAdapter.getNode());
						domTreePanel.getDOMNodeEventDispatcher().fireEvent(evt);
						return;
					}
				} catch (Exception e) {
					Log.error(e);
				}
			}
		}
	}

	public void createDOMDialog(String xml, String searchText, final int matchingFrameIndex) throws Exception {
		// Null or empty XML builds no dialog and shows an error message instead.
		if (xml != null && !xml.isEmpty()) {
			final Dimension processingDimention = new Dimension();

			// parse XML document into the layout frames
			lFrames = OnDeviceLayoutService.parseXML(deviceIF,xml,processingDimention);

			// Shows the object ID of the frame at the node's address.
			IDisplayHelper helperDOMDISPLAY = new HelperDisplayObjectNodeAttributes() {
				@Override
				public String toXPath(Node aNode) {
					NamedNodeMap attributeNamedNodeMap = aNode.getAttributes();
					try {
						if (attributeNamedNodeMap.getNamedItem("address") != null) {
							int valueAddress = Integer.parseInt(attributeNamedNodeMap.getNamedItem("address").getNodeValue());
							for (LFrame iFrame: lFrames) {
								if (iFrame.address==valueAddress) {
									String objectID = OnDeviceLFrameStringConverter.convertToString(iFrame);
									return objectID;
								}
							}
						}
					} catch (Exception e) {
						Log.error(e);
					}
					return "";
				}
			};

			domTreePanel = new DOMTreePanel(true,helperDOMDISPLAY);
			StringReader reader = new StringReader(xml);
			DOMParser parser = new DOMParser();
			// External general and parameter entities and external DTD loading are turned off, so
			// parsing uses only the given XML string.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(new InputSource(reader));
			Document doc = parser.getDocument();
			// If no document is produced, the panel is left without a document.
			if (doc!=null) {
				domTreePanel.setDocument(doc);
			}

			if (domDialog != null) {
				domDialog.dispose();
			}

			domDialog = new DialogBase(DeviceAccessContext.getDefaultContext().getMainFrame(), "Object Tree", true);
			domDialog.setSize(800, 600);
			domDialog.setMinimumSize(new Dimension(800, 600));
			domDialog.getContentPane().setLayout(new MigLayout("", "[][]", "[][]"));
			domDialog.getContentPane().add(domTreePanel, "newline, wrap, spanx 4");
			JButton domDialogClose = new JButton(Messages.WebPanel_44);
			final JButton domDialogCopyDOM= new JButton("Copy Tree");
			final JButton domDialogCopyXPath = new JButton("Copy Path");
			final JButton domDialogTextCopy = new JButton("Copy Text");

			final JLabel textLabel = new JLabel("Object Path");
			final JLabel infoLabel = new JLabel("Text Info");

			final JTextField textPath = new JTextField();
			textPath.setEditable(false);
			final JTextField XPathField = new JTextField();


			// copy stays disabled until a node is selected; XPath Field is display only
			domDialogCopyXPath.setEnabled(false);
			XPathField.setEnabled(false);
			domDialog.getContentPane().add(textLabel, "align left, newline");
			
			JScrollPane scrollPane = new JScrollPane(XPathField);
	        scrollPane.setBorder(null);
			domDialog.getContentPane().add(scrollPane,"align left, wmin 600, hmin 25, hmax 25");
			domDialog.getContentPane().add(domDialogCopyXPath, "align left, wrap");
			domDialog.getContentPane().add(infoLabel, "align left");
			domDialog.getContentPane().add(textPath, "align left,wmin 400");
			domDialog.getContentPane().add(domDialogTextCopy, "align left, wrap");
			
			domDialog.getContentPane().add(domDialogCopyDOM, "align right, skip 2, split 2");
			domDialog.getContentPane().add(domDialogClose, "align right, wrap");
			// Window-close requests do nothing by default; the windowClosing handler below
			// disposes the dialog instead, the same as the Close button.
			domDialog.setDefaultCloseOperation(DialogBase.DO_NOTHING_ON_CLOSE);
			domDialog.addWindowListener(new WindowListener() {
				@Override
				public void windowOpened(final WindowEvent e) {
				}

				@Override
				public void windowIconified(final WindowEvent e) {
				}

				@Override
				public void windowDeiconified(final WindowEvent e) {
				}

				@Override
				public void windowDeactivated(final WindowEvent e) {
				}

				@Override
				public void windowClosing(final WindowEvent e) {
					domDialog.dispose();
				}

				@Override
				public void windowClosed(final WindowEvent e) {
				}

				@Override
				public void windowActivated(final WindowEvent e) {
				}
			});
			domDialogTextCopy.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ev) {
					StringWriter writer = new StringWriter();
					// Copies the "Text Info" field, which holds the frame text and match index, to
					// the system clipboard.
					writer.write(textPath.getText(), 0, textPath.getText().length());
					copyToClipboard(writer);
				}
			});
			domDialogCopyXPath.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ev) {
					StringWriter writer = new StringWriter();
					// Copies the object ID shown in the path field.
					writer.write(XPathField.getText(), 0, XPathField.getText().length());
					copyToClipboard(writer);
				}
			});
			domDialogCopyXPath.setToolTipText("Select \"Object Path\" to automatically copy generated Object");
			domDialogClose.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ev) {
					domDialog.dispose();
				}
			});
			domDialogCopyDOM.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ev) {
					try {
						StringWriter writer = new StringWriter();
						TransformerFactory tf = TransformerFactory.newInstance();
						Transformer transformer = tf.newTransformer();
						transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
						transformer.setOutputProperty(OutputKeys.INDENT, "yes");
						transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
						// Serializes the whole document from its root element, indented, as UTF-8
						// with an XML declaration. A failure is rethrown as a RuntimeException on
						// the event thread.
						transformer.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(writer));
						copyToClipboard(writer);
					} catch (final Exception e) {
						throw new RuntimeException("Error converting to String", e);
					}
				}
			});
			domTreePanel.getDOMNodeEventDispatcher().addListener(new DOMNodeEventListener() {

					@Override
					public void onEvent(final DOMNodeSelectEvent event) {
						// Only handled while the tree is on screen.
						if (domTreePanel.isShowing() && domTreePanel.isVisible()) {
							if (event.getNode() != null) {
								// Copying stays disabled in read-only mode even after a selection.
								domDialogCopyXPath.setEnabled(isReadOnly() ? false : true);
								NamedNodeMap attributeNamedNodeMap = event.getNode().getAttributes();
								try {
									LFrame lFrame = OnDeviceLayoutService.getlFrame (processingDimention, deviceIF, new Vector<>(), null, attributeNamedNodeMap);
									if (lFrame != null) {
										for (LFrame iFrame: lFrames) {
											if (iFrame.equals(lFrame)) {
												// Put the Frame selection into the Device Layout screen
												m_viewDeviceLayout.clearScreen();
												m_viewDeviceLayout.setXml(xml);
												final String objectID = OnDeviceLFrameStringConverter.convertToString(iFrame);
												m_viewDeviceLayout.setSelectedLFrame(objectID);
												m_viewDeviceLayout.setSelectedText("", 0);

												final String searchText2 = iFrame.getTextForFrameMatching();
												// Computes the text-and-index pair in the form
												// setSelectedText consumes. For example, the second
												// frame matching "OK" shows "OK,2" in the Text Info
												// field.
												final int matchingFrameIndex = OnDeviceLayoutService.indexOfFrameMatchingText(lFrames, iFrame, searchText2, isUsesDescription());
												textPath.setText(searchText2 + "," +matchingFrameIndex);

									            // Put the Data into the UI
												m_viewDeviceLayout.setPauseState(true) ;
									            setChildData(searchText2, matchingFrameIndex, objectID) ;

									            // Fire the Change Notification
												m_scriptModel.fireElementChanged(getModel(), ElementInstanceChangeListener.ChangeType.NAME, this);
												m_viewDeviceLayout.setPauseState(false) ;
									            
												m_viewDeviceLayout.repaint();
												
												// Display the Frame text
												XPathField.setText(objectID);
												break;
											}
										}
									}
								} catch (final Exception e) {
									Log.error(e);
								}
							}
						}
					}

					// Fills the same fields as the select handler but leaves the device layout
					// view and the child data untouched.
					public void onSearch(final DOMNodeSelectEvent event) {
						// Turn on copy button and show the frame's path and text for the node.
						if (event.getNode() != null) {
							domDialogCopyXPath.setEnabled(isReadOnly() ? false : true);

							NamedNodeMap attributeNamedNodeMap = event.getNode().getAttributes();
							try {
								LFrame lFrame = OnDeviceLayoutService.getlFrame (processingDimention, deviceIF, new Vector<>(), null, attributeNamedNodeMap);
								if (lFrame != null) {
									for (LFrame iFrame: lFrames) {
										if (iFrame.equals(lFrame)) {
											final String objectID = OnDeviceLFrameStringConverter.convertToString(iFrame);

											final String searchText2 = iFrame.getTextForFrameMatching();
											final int matchingFrameIndex = OnDeviceLayoutService.indexOfFrameMatchingText(lFrames, iFrame, searchText2, isUsesDescription());
											textPath.setText(searchText2 + "," +matchingFrameIndex);

											// Display the Frame text
											XPathField.setText(objectID);
											break;
										}
									}
								}
							} catch (final Exception e) {
								Log.error(e);
							}
						}
					}

					@Override
					public void onEvent(final DOMNodeHoverEvent event) {
					}

					@Override
					public void onEvent(final InspectStartEvent event) {
					}

					@Override
					public void onEvent(final InspectStopEvent event) {
					}
				}
			);
			// Preselection runs before the dialog is made visible; the select listener's
			// visibility guard skips this event's view and child-data updates.
			setSelectedText(searchText, matchingFrameIndex) ;
			domDialog.setVisible(true);
		} else {
			// The error dialog is parented to the script model's main frame, not the device access
			// context used for the Object Tree dialog.
			DialogUtils.showError("Object information for current screen is not available.", m_scriptModel.getContext().getMainFrame());
		}
	}

	/**
	 * Put the specified Text into the Clipboard
	 */
	private void copyToClipboard(final StringWriter writer) {
		// Puts the text on the system clipboard; the ownership callback is empty, so losing
		// ownership is ignored.
		Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
		cp.setContents(new StringSelection(writer.toString()), new ClipboardOwner() {
			@Override
			public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
			}
		});
	}

	/**
	 * From the Dialog Selection value, set the text within UI.
	 * <p> This is specific to the Derived Class.
	 * @param searchText2
	 * @param matchingFrameIndex
	 * @param objectID
	 */
	protected abstract void setChildData(String searchText2, int matchingFrameIndex, String objectID);

}
