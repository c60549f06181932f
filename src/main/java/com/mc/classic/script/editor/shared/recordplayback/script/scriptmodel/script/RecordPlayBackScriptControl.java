/*
 * Lays out and edits a record/playback script on a JGo display, placing each element in one column
 * with its vertical position derived from its timestamp, and turning positions back into
 * timestamps after drags. addElement attaches hidden inline text editors to each element, and
 * mouse clicks open or close them. updateElementPosition relinks elements through the script link,
 * stacks them below their predecessors by time gap, grows the document and adds prompt drop
 * targets. A drag runs dragEnter, then canElementMove, then dragDropEnd, sharing the recorded
 * timestamps and m_maxMoveUp. Deletes, drops and the final drag relayout run inside data-access
 * transactions that roll back on exceptions.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script;

import com.mc.classic.script.editor.shared.recordplayback.commands.element.ElementVisualWithImage;
import com.mc.classic.script.editor.shared.recordplayback.script.RecordPlaybackScriptLink;
import com.mc.classic.script.editor.shared.recordplayback.script.ui.jgoviews.scriptdisplay.RecordPlaybackScriptDisplay;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.JumpTerminal;
import com.mc.classic.script.panel.commands.element.TieTogether;
import com.mc.classic.script.panel.scriptmodel.script.ScriptControl;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DropTargetIcon;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Script;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.script.IElementWithImage;
import com.mc.studio.components.jgoviews.scriptcommands.CommandObject;
import com.mc.test.script.ScriptComponent;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLayer;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoObjectSimpleCollection;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoTextEdit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

import org.eclipse.osgi.util.NLS;

public class RecordPlayBackScriptControl extends ScriptControl
{
	/**
	 * Vertical gap in pixels that addDropTarget leaves below the lowest element's Y position when
	 * it places a drop target.
	 */
	public final static int OFFSET_BETWEEN_ELEMENTS = 117;
	
	boolean m_startEditing;
	/**
	 * Timestamps of the selected elements as they were before the drag, filled by dragEnter in
	 * timestamp order and read by dragDropEnd, which treats the first key as the earliest moved
	 * element.
	 */
	LinkedHashMap<ElementVisual, Integer> m_elementTimeStampMap;
	/**
	 * Lowest allowed timestamp change for the current selection, set by prepareElementMove as the
	 * previous element's timestamp minus the first selected element's; for example 40 - 55 = -15,
	 * so canElementMove refuses any upward move giving a change below -15.
	 */
	int m_maxMoveUp;

    public RecordPlayBackScriptControl(ScriptModel scriptModel)
    {
        super(scriptModel);
    }

    @Override
	protected ElementVisual createElement(CommandObject scriptCommand)
    {
    	// Builds elements through the ElementVisualWithImage factory, keyed by command type, so
    	// that the later casts to IElementWithImage in this class have an object that supports
    	// them.
    	ElementVisual newElement = ElementVisualWithImage.elementFactory(m_metaScriptModel, scriptCommand.getCommandType());
		return newElement;
    }
	
	@Override
	public void updateElementPosition(boolean validateScript)
	{
		// Lays out first without the move flag; background validation then runs only if requested
		// and the display is actually showing.
		updateElementPosition(validateScript, false);

		if (validateScript)
		{
			if (m_scriptDisplay.isShowing())
				m_scriptExecutionControl.getMetaValidateScript().validateBackground();
		}

	}
	
	@Override
    public synchronized void updateScript(Script newScript, int validationType)
    {
        // A null script leaves the current display and model untouched.
        if (newScript == null)
			return;

		// Painting and validation are suspended while the model and document are emptied and
		// rebuilt, so neither sees a half-built script; both are switched back on at the end, and
		// validation then runs with the caller's validation type.
		m_scriptDisplay.setPaintDocumentObjects(false);
		m_metaExecutionControl.getMetaValidateScript().setBlockValidation(true);
    	// clean up the script model
		m_metaScriptModel.clearCollections();
		// Elements of the previous script are cleared from both the model and the document before
		// setScript, so none of them remain beside the new ones.
		m_scriptDisplayDocument.deleteContents();

		// remove listener to old script
		if (m_metaScriptModel.getScript() != null)
			m_metaScriptModel.getScript().removeListener((IDataAdded) m_metaDBControl);
		// reset these, if this is a new script
		if ((m_metaScriptModel.getScript() != null) && (m_metaScriptModel.getScript().getID() != newScript.getID()))
			m_metaExecutionControl.getMetaValidateScript().reset();

		// load this script, if need be
		setScript(newScript);
		// An unloaded script is loaded through the dialog-driven overload when the display is
		// visible, and through the plain loadCollection otherwise.
		if (!newScript.getIsLoaded())
		{
			if (m_metaScriptModel.getScriptDisplay().isShowing())
			{
		        if (!newScript.loadCollection("Loading Script " + newScript.getScriptset().getName(), m_mainFrame.getDialogCommon(), false, false, false, 0L))
					m_mainFrame.getDialogCommon();
		        m_mainFrame.setEnabled(true);
			}
			else
				newScript.loadCollection();
		}
		// The listener is added to the new script after loading, matching its removal from the old
		// script above, so m_metaDBControl listens to one script at a time.
		m_metaScriptModel.getScript().addListener((IDataAdded) m_metaDBControl);
		((RecordPlaybackScriptLink)m_metaExecutionControl.getScriptLink()).sortlinkScript(newScript);

		// now update the display elements
        boolean checkedOutUser = m_metaScriptModel.isCheckedOutUser();
		// Display info is set up only for a visible display, walking the element list backwards,
		// with the checked-out flag deciding what the user may edit.
		if (m_scriptDisplay.isShowing())
		{
			for( int iElement = m_metaScriptModel.getAllElements().size(); --iElement >= 0; )
				(m_metaScriptModel.getAllElements().get(iElement)).initDisplayInfo(checkedOutUser);
		}

		// Layout runs without validation here because validation is still blocked and is started
		// explicitly at the end.
		updateElementPosition(false, false);
		updateActiveScriptDisplayState();

		// Only the checked-out user gets a modifiable layer, a white background, dropping and
		// mouse input; everyone else gets a read-only grey view.
		if (m_metaScriptModel.isCheckedOutUser())
		{
			m_scriptDisplayDocument.getDefaultLayer().setModifiable(true);
    		m_scriptDisplay.setBackground(Color.WHITE);
			m_scriptDisplay.setDropEnabled(true);
			m_metaScriptModel.setMouseEnabled(true);
		}
		else
		{
			m_scriptDisplayDocument.getDefaultLayer().setModifiable(false);
    		m_scriptDisplay.setBackground(new Color(0xF0F0F0));
			m_scriptDisplay.setDropEnabled(false);
			m_metaScriptModel.setMouseEnabled(false);
		}

		m_metaScriptModel.getActionPanel().setScriptName(NLS.bind(Messages.MSG_COMPONENT_SCRIPT__1, newScript.getScriptset().getName()));

		updateDeviceList();
		m_metaExecutionControl.updateActions();

		m_scriptDisplay.setPaintDocumentObjects(true);
		needsRedisplay();
		// Registers this control with the data-access layer through addListenerExclusive once the
		// display is rebuilt.
		m_dataAccess.addListenerExclusive(this);

		m_metaExecutionControl.getMetaValidateScript().setBlockValidation(false);
		m_metaExecutionControl.getMetaValidateScript().validateBackground(validationType);
    }
	
    @Override
	public synchronized void addElement(final ElementVisual elementVisual)
	{
		if (elementVisual != null) 
		{
			// The size taken before the add is both the new element's add index and the index of
			// its predecessor, size - 1; prepareElementMove uses the add index to order elements
			// that share a timestamp.
			int size = m_metaScriptModel.getAllElements().size();
			((IElementWithImage)elementVisual).setAddIndex(size);
			m_metaScriptModel.getAllElements().add(elementVisual);
			m_metaScriptModel.getElementMap().put(elementVisual.getScriptElement(), elementVisual);
			m_scriptDisplayDocument.addObjectAtTail(elementVisual);
			int yPos=0;
			if (size > 0)
				yPos=calculateYPos(elementVisual, m_metaScriptModel.getAllElements().get(size - 1));
			else
				yPos=calculateYPos(elementVisual, null);
			// Editable elements get a hidden, wrapping data editor 200 pixels to the right of the
			// element, filled from the element's data.
			if (((IElementWithImage)elementVisual).isEditable())
			{
				Point pnt1=new Point( elementVisual.getXPos()+200,yPos);
				JGoText text=new JGoText(((IElementWithImage)elementVisual).getData());
				text.setWrapping(true);
				text.setWrappingWidth(200);
				JGoTextEditExtended textEdit = new JGoTextEditExtended(pnt1,new Dimension(200,60),((IElementWithImage)elementVisual).getData(),true,text);
				textEdit.setResizable(true);
				textEdit.setAutoRescale(true);
				((IElementWithImage)elementVisual).setTextEdit(textEdit);
				textEdit.setParentElement(elementVisual);
				textEdit.setVisible(false);

				m_scriptDisplayDocument.addObjectAtTail(textEdit);
				((IElementWithImage)elementVisual).setTimeEdit(textEdit);
			}
			// Every element gets a hidden time editor whose text is the time difference formatted
			// by Float.toString, for example 1.5 becomes "1.5".
			String timeString = Float.toString(((IElementWithImage)elementVisual).getTimeDifference());
			JGoText timeDiff = new JGoText(timeString);
			Point pnt=new Point( elementVisual.getXPos()+200,yPos);
			// create a text field
			JGoTextEditExtended timeEdit = new JGoTextEditExtended(pnt,new Dimension(200,60), timeString, true,timeDiff);
			timeEdit.setResizable(true);
			timeEdit.setAutoRescale(true);
			timeEdit.setParentElement(elementVisual);
			timeEdit.setVisible(false);
			m_scriptDisplayDocument.addObjectAtTail(timeEdit);
			// remember on the element so we can remove it if necessary
			((IElementWithImage)elementVisual).setTimeEdit(timeEdit);
		
		}
		// Scrolling is posted with invokeLater, so it runs on the event thread after this method
		// has added the element and its editors, and it is skipped when the bounding rectangle is
		// null.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				Rectangle rect=elementVisual.getBoundingRect();
				if (rect!=null)
					m_scriptDisplay.scrollRectToVisible(rect);
				
			}
		});
	}

	/**
	 * Public entry point that closes every open inline editor and writes its text back to its
	 * element.
	 */
	public void stopEditing()
	{
			stopInlineEditing();
	}
	
	/**
	 * Order matters: drop targets and auto ties are cleared, the start node is updated, XY
	 * positions are pushed into the link unless m_postXact is set, and links are rebuilt from XY
	 * before anything is placed. Elements are then positioned, temporary targets are added and
	 * removed, and links are rebuilt again. Any exception is logged and shown in an error dialog
	 * instead of being thrown to the caller.
	 */
	@Override
	public synchronized void updateElementPosition(boolean validateScript, boolean isBeingMoved)
    {
		try
		{
	    	clearDropTargets();
	    	clearAutoTies();
	    	m_metaExecutionControl.getScriptLink().updateStartNode();
    		if (!m_postXact)
	    		m_metaExecutionControl.getScriptLink().updateXYPositions();
	    	m_metaExecutionControl.getScriptLink().linkElementsFromXY();
	    	
	    	// set the x,y position of all visible elements
			int gridSize = m_scriptDisplay.getGridSize();
			Dimension docSize = m_scriptDisplayDocument.getDocumentSize();
			int length = m_metaScriptModel.getAllElements().size();
			int xPos, yPos;
			for (int iElement = 0; iElement < length; iElement++)
			{
				boolean bAllTerminate = true;
				DropTargetIcon tieDrop = null;
				ElementVisual element = m_metaScriptModel.getAllElements().get(iElement);

				//Set the xPos
				xPos = 0;
				// Every element gets the same x, one grid step plus the grid offset; with a grid
				// of 20 and an offset of 10 that is 30, so the script forms a single column.
				xPos = (((xPos)+ 1)*gridSize)+m_scriptDisplay.getGridOffset();	
				yPos =0;
				// Each Y is computed from the Y of the previous element, which was set earlier in
				// this loop, so the list must be walked in order.
				if (iElement > 0)
					yPos = calculateYPos(element, m_metaScriptModel.getAllElements().get(iElement - 1));
				else
					yPos = calculateYPos(element, null);
				// The computed Y is written to the element's location, its stored Y and its
				// maximum Y extent; the drop target below uses that extent.
				element.setLocationSafe(xPos, yPos);
				element.setYPos(yPos);
				element.setMaxYExtent(yPos);
				// The document widens when an element comes within 200 pixels of its right edge,
				// and grows taller so that 200 pixels remain below each element; for example yPos
				// 900 with height 1000 gives height 1100.
				if (xPos + 200 > docSize.width)
				{
					docSize.width = xPos + 50;
					m_scriptDisplayDocument.setDocumentSize(docSize);
				}
				if (yPos + 200 > docSize.height)
				{
					docSize.height = yPos + 200;
					m_scriptDisplayDocument.setDocumentSize(docSize);
				}
				//set location for editable text field as well

				if (((IElementWithImage) element).getTextEdit()!=null)
					((JGoTextEdit)((IElementWithImage) element).getTextEdit()).setLocation(((int) ((JGoTextEdit)((IElementWithImage) element).getTextEdit()).getLocation().getX()),yPos);
				// The time editor moves to the element's time-difference coordinates when it has
				// them; the data editor keeps its own x and takes the element's new y.
				if (((IElementWithImage) element).getTimeEdit()!=null&&((IElementWithImage) element).getTimeDiffCordinates()!=null)
					((JGoTextEdit)((IElementWithImage) element).getTimeEdit()).setLocation(((int) ( ((IElementWithImage) element).getTimeDiffCordinates().getX())),(int)( ((IElementWithImage) element).getTimeDiffCordinates().getY()));
				element.updatePortLinks();
				
				//Check if there is a mandatory outgoing link.
				//All elements can have a return link, therefore we have to ensure that the next link is not being set.
		    	//Ensure that the element does not support a return link.
		    	//Ensure that the element is active.
				if (element.getScriptElement().getIsActive() && 
					(element.getNextLink() == null) && 
					(element.getReturnLink() == null) &&
					!element.supportsReturn())
					addDropTarget(1, element.getMaxYExtent() + 1, "", 2);

				if (bAllTerminate)
					removeDropTarget(tieDrop);
			}
	
			// Add arrow and text at the end of the script if there is no start node
			if (m_metaExecutionControl.getScriptLink().isStartNodeMissing())
				if ((m_metaExecutionControl.getScriptLink().getScript().getScriptDevices()== null)||m_metaExecutionControl.getScriptLink().getScript().getScriptDevices().length==0)
					addDropTarget(1, 0, Messages.MSG_COMPONENT_ACQUIRE_A_PHONE_ADD_IT_TO_THE_SCRIPT_AND_CLICK_RECORD_ICON_TO_BEGIN, 0);
				else if (((m_metaExecutionControl.getScriptLink().getMaxValidXExtent() == 0)&& (m_metaExecutionControl.getScriptLink().getScript().getScriptDevices()!= null))||m_metaExecutionControl.getScriptLink().getScript().getScriptDevices().length!=0)
				{	
					// The prompt depends on the selected device: an unlocked device gives a
					// message naming it, a locked primary device gives the plain record prompt,
					// and otherwise the label is empty.
					String s="";
					if(m_scriptModel !=null&&m_scriptModel.getSelectedDeviceIF()!=null&& m_scriptModel.getSelectedDeviceIF().getDevice()!=null&&!m_scriptModel.getSelectedDeviceIF().getIsLockedPrimary())
					{
						 s = NLS.bind(Messages.MSG_COMPONENT_ACQUIRE_1_AND_CLICK_RECORD_ICON_TO_BEGIN, m_scriptModel.getSelectedDeviceIF().getDevice().getName());
						 addDropTarget(1, 0, s, 0);
					} else if (m_scriptModel !=null&&m_scriptModel.getSelectedDeviceIF()!=null&& m_scriptModel.getSelectedDeviceIF().getDevice()!=null&&m_scriptModel.getSelectedDeviceIF().getIsLockedPrimary())
					{
						s = Messages.MSG_COMPONENT_CLICK_RECORD_ICON_TO_BEGIN;
						addDropTarget(1, 0, s, 0);
					} else
						addDropTarget(1, 0, s, 0);
				}

				needsRedisplay();

	    		// remove all the drop targets
			removeDropTargets();
			// Drop targets and auto ties are temporary layout aids, so they are removed again and
			// links are rebuilt from XY without them.
			removeAutoTies();
			m_metaExecutionControl.getScriptLink().linkElementsFromXY();
		}
		catch (Exception e)
		{
			// Failures are shown to the user as an unrecoverable error in a dialog naming the
			// script type, as well as being logged.
			Log.error("MetaControl, script display error: " + e);
			m_mainFrame.getDialogCommon().errorMessage("Error", "Unrecoverable error in " + m_metaScriptModel.getScriptTypeName() + ". Please contact Acme Software to resolve this issue.");
			e.printStackTrace();
		}
    }
	
	@Override
	public void doBackgroundClick(int modifiers, Point dc, Point vc)
	{
		// A click on empty background first tries to open an editor under the point; if none is
		// hit, all open editors are closed before the base handling runs.
		if (!startInlineEditing(dc, modifiers, vc))
			stopInlineEditing();
	      
		super.doBackgroundClick(modifiers, dc, vc);
	}
	
	
	/**
	 * Switches the toolbar of every element on or off and then redraws; a null element list skips
	 * the loop.
	 */
	protected void selectElements(boolean active)
	{
		ArrayList elementsNew=m_metaScriptModel.getAllElements();
		if (elementsNew != null)
		  {
			for (int i = 0; i < elementsNew.size(); i++)
			{
				ElementVisual scriptElement = (ElementVisual) elementsNew.get(i);
				 ((IElementWithImage)scriptElement).updateToolbar(active);
			}
		  
		  }
		needsRedisplay();
	}
	
	/**
	 * Walks every object of every visible layer; each visible text editor ends its edit, becomes
	 * editable again and hands its text to its parent element, and every text editor is hidden
	 * afterwards.
	 */
	protected void stopInlineEditing()
	  {
	    for ( JGoLayer layer = m_scriptDisplay.getFirstLayer(); layer != null; layer = m_scriptDisplay.getNextLayer(layer))
	    {
	      if (layer.isVisible())
	      {
	        JGoListPosition pos = layer.getFirstObjectPos();
	        while (pos != null)
	        {
	          JGoObject obj = layer.getObjectAtPos(pos);
	          // The position is advanced before the object is handled, so the walk goes on even if
	          // handling changes the layer.
	          pos=layer.getNextObjectPosAtTop(pos);
	          if( obj instanceof JGoTextEdit)
	          {
	        	if (obj.isVisible()){
	        		JGoTextEditExtended edit=(JGoTextEditExtended)obj;
	  	    		edit.doEndEdit();
	  	    		edit.getTextObject().setEditable(true);
	        		ElementVisual elementVisual=edit.getParentElement();
	  	    		((IElementWithImage)elementVisual).updateText(edit);
		        }
	        	obj.setVisible(false);
	          }
	        }
	      }
	    }
	  }

    /**
     * Processes a mouse-click, here for inline editing.
     */
    @Override
    public boolean doMouseClick( int modifiers, Point dc, Point vc)
    {
    	// When an inline editor opens, the click is consumed and the base handling is skipped.
    	boolean setVisible=startInlineEditing(dc, modifiers, vc);
    	if (!setVisible)
    	{
    		return super.doMouseClick(modifiers, dc, vc);
    	}
    	else 
    		return true;
    }

	/**
	 * Hit-tests text editors against a small box at the click point. The first editor hit is
	 * refreshed from its element and shown; an editor whose parent is null or no longer in the
	 * document is removed instead. Every other visible editor ends its edit, writes its text back
	 * and is hidden. Returns whether an editor was opened.
	 */
	protected boolean startInlineEditing(Point dc, int modifiers, Point vc)
	  {
		boolean setVisible=false;
        Rectangle objRect = new Rectangle( 0, 0, 0, 0 );
      	// The box reaches 20 pixels right and 25 down from the click point; it is not centred on
      	// it.
      	Rectangle clipRect = new Rectangle( (int) dc.getX(), (int) dc.getY(), 20, 25 );//limit the click rect to 20x25
	    for ( JGoLayer layer = m_scriptDisplay.getFirstLayer(); layer != null; layer = m_scriptDisplay.getNextLayer(layer))
	    {
	      if (layer.isVisible())
	      {
	        JGoListPosition pos = layer.getFirstObjectPos();
	        while (pos != null)
	        {
	          JGoObject obj = layer.getObjectAtPos(pos);
	          // Advancing before the object is handled lets the walk go on after removeObject
	          // deletes an orphaned editor below.
	          pos=layer.getNextObjectPosAtTop(pos);
	          if( obj instanceof JGoTextEdit)
	          {
	        	Rectangle b=obj.getBoundingRect();
	            objRect.x = b.x;
	          	objRect.y = b.y;
	          	objRect.width = b.width;
	          	objRect.height = b.height;
	        	// The !setVisible test lets only the first editor hit open; later hits fall
	        	// through to the close branch if they are visible.
	        	if (objRect.intersects(clipRect) && !setVisible)
	            {
	            	JGoTextEditExtended element=(JGoTextEditExtended)obj;
	            	// An editor whose element is gone is removed, and the continue skips it
	            	// without counting it as opened.
	            	if ((element.getParentElement()==null)||(m_scriptDisplayDocument.findObject(element.getParentElement())==null)){
	            	m_scriptDisplayDocument.removeObject(element);
	            	continue;
	            	}
	           		setVisible = true;
		        	if(((IElementWithImage) element.getParentElement()).getTextEdit()==obj)
		        	{
	            		
	            		element.setText(((IElementWithImage) element.getParentElement()).getData());
	            		((RecordPlaybackScriptDisplay)m_scriptDisplay).selectScriptElementWithoutScroll(element.getParentElement());
		        	}
	            	else	
	            		if(((IElementWithImage) element.getParentElement()).getTimeEdit()==obj)		
	            		element.setText( Float.toString(((IElementWithImage) element.getParentElement()).getTimeDifference()));
	        		// After the editor is shown, the script panel gets its event listener added.
	        		element.setVisible( true );
                    ((RecordPlayBackScriptModel)m_scriptModel).getScriptPanel().addEventListener();
	            }
	            else if (obj.isVisible())
	            {
	        	    JGoTextEditExtended edit=(JGoTextEditExtended)obj;
	        	    edit.doEndEdit();
	        	    ElementVisual elementVisual=edit.getParentElement();
		    		((IElementWithImage)elementVisual).updateText(edit);

	        	    obj.setVisible(false);
	            }
	          }
	        }
	      }
	    }
	    return setVisible;
	  }
	
	/**
	 * Stacks an element below its predecessor by time gap plus the predecessor's height, or places
	 * the first element by its absolute timestamp plus the grid offset. pixelsPerSeconds is an
	 * integer quotient, so a seconds-per-line value larger than the grid size gives 0 and elements
	 * then stack by height alone.
	 */
	protected int calculateYPos(ElementVisual element, ElementVisual prevElement)
	{
		int pixelsPerSeconds = m_scriptDisplay.getGridSize() / m_scriptModel.getSecondsPerGridLine();
		int prevElementTimeStamp = 0;
		int currentTimeStamp = element.getScriptElement().getScriptElementTimestamp();
		int yPos;
		if (prevElement != null) {
			prevElementTimeStamp = prevElement.getScriptElement().getScriptElementTimestamp();
			yPos = prevElement.getYPos();
			// Example: grid 50 and 1 second per line give 50; previous Y 200, height 40,
			// timestamps 30 then 50 give 200 + 20*50/10 + 40 = 340. The time part is integer
			// arithmetic, so 3*5/10 gives 1.
			yPos = (int)(yPos + ((currentTimeStamp-prevElementTimeStamp) * pixelsPerSeconds / 10 + 1.0 * prevElement.getHeight())); 
		} else
			yPos = (element.getScriptElement().getScriptElementTimestamp() * pixelsPerSeconds / 10) + m_scriptDisplay.getGridOffset();
		
		
		return yPos;
	}
	
	/**
	 * With no elements, placement is left to the base class; otherwise gridX and gridY are not
	 * used, and the target goes near the middle of the view, below the lowest element.
	 */
	@Override
	public DropTargetIcon addDropTarget(int gridX, int gridY, String strLabel, int type)
	{
		// create the drop target
		int xPos = ((int)m_scriptDisplay.getSize().getWidth() - m_scriptDisplay.getGridOffset()) / 2 + 10;
		
		ArrayList<ElementVisual> allElements=m_metaScriptModel.getAllElements();
		if ((allElements==null)||allElements.size() ==0)
			return super.addDropTarget(gridX, gridY, strLabel, type);
		int maxYPos = 0;
		int yPos = 0;
		for (ElementVisual currentElement : allElements)
		{
			if (currentElement.getYPos() > maxYPos)
				maxYPos = currentElement.getYPos();
		}
		yPos = yPos + maxYPos + OFFSET_BETWEEN_ELEMENTS;
		DropTargetIcon target = new DropTargetIcon(xPos, yPos, strLabel, type);
		target.setSelectable(false);
		m_scriptDisplayDocument.addObjectAtTail(target);
		// Targets are also kept in the drop-target list, which removeDropTargets uses to take them
		// away again.
		getDroptargets().add(target);
		return target;
	}
	
	/**
	 * Jump terminals and TieTogether elements named "Auto" (any case) are never deleted. All other
	 * deletes run in one transaction that is committed at the end or rolled back and logged if
	 * anything throws.
	 */
	@Override
	public synchronized void deleteElement(ElementVisual elementVisual)
	{
		// skip Jump terminals and Auto ties
		// todo: move to ElementVisual.java?
		if (elementVisual instanceof JumpTerminal)
			return;
		else if (elementVisual instanceof TieTogether &&
				elementVisual.getScriptElement().getName().equalsIgnoreCase("Auto"))
			return;
			
		try
		{
			// try to do the transaction
			m_dataAccess.beginTransaction("Delete Element");
			// Both inline editors are removed from the document together with the element, so no
			// editor is left without a parent.
			m_scriptDisplayDocument.removeObject((JGoTextEdit)((IElementWithImage) elementVisual).getTextEdit());
        	m_scriptDisplayDocument.removeObject((JGoTextEdit)((IElementWithImage) elementVisual).getTimeEdit());
    		// delete the node
			m_metaExecutionControl.getScriptLink().deleteNode(elementVisual, true, false);
			// The layout is rebuilt with validation before the script element itself is deleted,
			// still inside the transaction.
			updateElementPosition(true, false);
			// delete the ScriptElement
			elementVisual.getScriptElement().delete();
			m_metaExecutionControl.getScriptLink().deleteNode(elementVisual, true, false);

			m_dataAccess.commit();
		}
		catch ( Exception ex )
		{
			m_dataAccess.rollback();				
			Log.error("MetaControl, Error: " + ex);
  			ex.printStackTrace();
		}		
		
	}
	
	@Override
	public synchronized void deleteSelectedCommands()
    {
		// An empty selection returns without starting a transaction.
		final ArrayList vecSelected = m_metaScriptModel.getSelectedObjects();
		if (vecSelected.size() == 0)
			return;
		// try to do the whole thing as one atomic transaction
		try {
			// The whole selection is deleted in one transaction, so a failure on any element rolls
			// back the entire batch.
			m_dataAccess.beginTransaction("Delete Commands");
			
			for (int iElement = 0, length = vecSelected.size(); iElement < length; iElement++)
			{
				ElementVisual elementVisual = (ElementVisual) vecSelected.get(iElement);
				
				// skip Jump terminals and Auto ties
				// todo: move to ElementVisual.java?
				if (elementVisual instanceof JumpTerminal)
					continue;
				else if (elementVisual instanceof TieTogether &&
						elementVisual.getScriptElement().getName().equalsIgnoreCase("Auto"))
					continue;
			
	        	m_scriptDisplayDocument.removeObject((JGoTextEdit)((IElementWithImage) elementVisual).getTextEdit());
	        	m_scriptDisplayDocument.removeObject((JGoTextEdit)((IElementWithImage) elementVisual).getTimeEdit());

				// delete the node
				m_metaExecutionControl.getScriptLink().deleteNode(elementVisual, true, false);
				// remove from the database
				elementVisual.getScriptElement().delete();
			}
			m_dataAccess.commit();

		}catch ( Exception ex )
		{
			m_dataAccess.rollback();				
			Log.error("MetaControl, Error: " + ex);
  			ex.printStackTrace();
		}	
		// Layout and redisplay run after the transaction, whether it committed or rolled back.
		updateElementPosition(true, false);		
		needsRedisplay();			
	}

	@Override
	public boolean doDrop(DropTargetDropEvent dropEvt, JGoCopyEnvironment copyenv)
    {
    	
    	try
    	{
	    	// Only copy or move drops are accepted; any other action is refused before the payload
	    	// is read.
	    	if ((dropEvt.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0)
	    		return false;
	    	Transferable tr = dropEvt.getTransferable();
	    	DataFlavor jgoflavor = JGoDocument.getStandardDataFlavor();
	        // getTransferData throws for a payload without the JGo flavor, and the outer catch
	        // then returns false.
	        Object data = tr.getTransferData(jgoflavor);
    		JGoObjectSimpleCollection sel = (JGoObjectSimpleCollection)data;
    		JGoListPosition pos = sel.getFirstObjectPos();
    		if (pos == null)
    			return false; // nothing real was dropped
    		JGoObject srcObject = sel.getObjectAtPos(pos);
            // Only a CommandObject at the first position of the dropped selection is turned into
            // an element; anything else is refused.
            if (!((Object) srcObject instanceof CommandObject))
            	return false;
            
            try 
            {
	            // try to do the transaction
	   			m_dataAccess.beginTransaction("Add Element");
	   			
		    	dropEvt.acceptDrop( dropEvt.getDropAction() );
				Point viewCoord = dropEvt.getLocation();
				Point docCoord = m_scriptDisplay.viewToDocCoords( viewCoord );
				// The new element is built at the drop point converted to document coordinates and
				// then becomes the only selected object.
				ElementVisual newElement = elementFactory( (CommandObject) (Object) srcObject, docCoord.x, docCoord.y);

				// need to add to selection
	    		JGoSelection viewsel = m_scriptDisplay.getSelection();
	    		viewsel.clearSelection();
	    		viewsel.extendSelection(newElement);

				m_scriptDisplay.completeDrop(dropEvt, true);

				// attempt to commit the transaction
                m_dataAccess.commit();
        	
            }	
	        catch ( Exception ex )
	        {
	        	m_dataAccess.rollback();
	        		
				Log.error("MetaControl, Error: " + ex);
	  			ex.printStackTrace();
	  			
	        }
   			
		    // true is returned once the drop is accepted, even if the inner transaction rolled
		    // back.
		    return true;
	    }
    	catch ( Exception ex )
	        {
				Log.error("MetaControl, Error: " + ex);
	  			ex.printStackTrace();
	  			
	        }
		return false;
	}
	
    /**
     * Inverse of calculateYPos: stores on the element the timestamp that matches Y position gridY,
     * relative to previousElement, or, when there is none, measured from the grid offset by way of
     * the -1 values.
     */
    public void setTimeOffset(ElementVisual element, ElementVisual previousElement,
             double gridY )
    {
		final ScriptComponent scriptElement = element.getScriptElement();

		int timeStamp;
		if (previousElement != null)
			timeStamp = getTimeStamp(gridY, previousElement.getYPos(), previousElement.getScriptElement().getScriptElementTimestamp(), previousElement.getHeight());
		else
			timeStamp = getTimeStamp(gridY, -1, -1, element.getHeight());
		scriptElement.setScriptElementTimestamp(timeStamp);
    }
    
    /**
     * A previous timestamp of 0 or more selects the relative formula; only a negative value, as
     * the -1 from callers, measures from the grid offset. Example: gridY 340, previous Y 200,
     * height 40, 50 pixels per grid unit, previous timestamp 30 give (340-200-40)*10/50 + 30 = 50.
     */
    protected int getTimeStamp(double gridY, int prevYPos, int prevElementTimeStamp, int elementHeight)
    {
    	int pixelsPerSeconds = m_scriptDisplay.getGridSize() / m_scriptModel.getSecondsPerGridLine();
		double currentTimeStamp;
		if (prevElementTimeStamp >= 0)
			currentTimeStamp = (gridY - prevYPos - 1.0*elementHeight) * 10 / (1.0 * pixelsPerSeconds) + prevElementTimeStamp;
		else
			currentTimeStamp = ((gridY - m_scriptDisplay.getGridOffset()) * 10 / (1.0 * pixelsPerSeconds));
		
		// Negative results are clamped to 0 before rounding, so the timestamp is never negative.
		if (currentTimeStamp < 0)
			currentTimeStamp = 0;
			
		//round to the nearest value
		currentTimeStamp += 0.5;
		
		// Adding 0.5 and casting rounds half up, since the value is at least 0; 49.6 becomes 50.1
		// and then 50.
		return (int)currentTimeStamp;
    }

    protected void updateTimeOffsets(ElementVisual element, int diff)
    {
    	// The walk starts after the element in the link's node order; if the element is not in it,
    	// indexOf gives -1 and every node is visited.
    	int elementPos = m_metaExecutionControl.getScriptLink().getAllNodes().indexOf(element);
    	for (int i = elementPos + 1; i < m_metaExecutionControl.getScriptLink().getAllNodes().size(); i++)
    	{
        	ElementVisual tmpElement = (ElementVisual)m_metaExecutionControl.getScriptLink().getAllNodes().get(i);
        	
        	//only update the time stamp for non selected elements, as they have already been updated
        	if (!m_metaScriptModel.getSelectedObjects().contains(tmpElement))
        	{
        		// Each unselected successor is shifted by the same diff after its original
        		// timestamp is saved, so the time gaps between them are kept; for example diff 20
        		// moves 80 to 100.
        		int newTimeStamp = tmpElement.getScriptElement().getScriptElementTimestamp() + diff;

    			((IElementWithImage)tmpElement).saveOriginalTimeStamp();
        		tmpElement.getScriptElement().setScriptElementTimestamp(newTimeStamp);
        	}
    	}
    }

	@Override
	public synchronized void dragEnter(final DragSourceDragEvent event)
	{
		// A fresh map for each drag; filling it from the sorted selection makes its first key the
		// earliest selected element.
		m_elementTimeStampMap = new LinkedHashMap<ElementVisual, Integer>();
		final ArrayList selectedElements = prepareElementMove();
		for (int i = 0; i < selectedElements.size(); i++)
		{
			ElementVisual element = (ElementVisual)selectedElements.get(i);
			m_elementTimeStampMap.put(element, element.getScriptElement().getScriptElementTimestamp());
			
		}
	}

	private ArrayList prepareElementMove()
	{
		// Collections.sort reorders the list returned by getSelectedObjects; an empty selection
		// returns early and leaves m_maxMoveUp as it was.
		final ArrayList selectedElements = m_metaScriptModel.getSelectedObjects();
		if (selectedElements.size() == 0)
			return selectedElements;

		// Sort by timestamp; elements with the same timestamp are ordered by their add index.
		Collections.sort(selectedElements, new Comparator() {
		    @Override
			public int compare(Object o1, Object o2) {
		    	ElementVisual elem1 = (ElementVisual) o1;
		    	ElementVisual elem2 = (ElementVisual) o2;
		        // Equal timestamps fall back to add order, so elements recorded at the same moment
		        // keep the order in which they were added.
		        if (elem1.getScriptElement().getScriptElementTimestamp() == elem2.getScriptElement().getScriptElementTimestamp())
		              return ((IElementWithImage)elem1).getAddIndex()-((IElementWithImage)elem2).getAddIndex();
		        else
		        	  return elem1.getScriptElement().getScriptElementTimestamp() - elem2.getScriptElement().getScriptElementTimestamp();
		    }
		});
		// get the prev element for the first item
		ElementVisual firstElement = (ElementVisual)selectedElements.get(0);
		ElementVisual prevElement = (ElementVisual)firstElement.getPreviousLink();
		if (prevElement != null)
			m_maxMoveUp = prevElement.getScriptElement().getScriptElementTimestamp() - firstElement.getScriptElement().getScriptElementTimestamp(); 
		else
			m_maxMoveUp = 0 - firstElement.getScriptElement().getScriptElementTimestamp();
		return selectedElements;
	}

	@Override
	public synchronized void dragDropEnd(final DragSourceDropEvent event)
	{
		try
		{
			// update the time of all the selected elements first, so we don't have movement issues as we make the move
			for (ElementVisual element : m_elementTimeStampMap.keySet())
			{
				// Every dragged element's new Y is first turned into a timestamp relative to its
				// previous link, before any successor is shifted.
				setTimeOffset(element, (ElementVisual)element.getPreviousLink(), element.getYPos());				
			}
	
			Iterator iterator = m_elementTimeStampMap.keySet().iterator();
			if (iterator.hasNext())
			{
				// get the first move element
				ElementVisual element = (ElementVisual)iterator.next();
				int oldTimeStamp = m_elementTimeStampMap.get(element);
				int newTimeStamp = element.getScriptElement().getScriptElementTimestamp();
				// The earliest element's change is applied to all unselected later nodes; for
				// example 50 becoming 70 gives 20, which is added to each of them.
				int timeDiff = newTimeStamp - oldTimeStamp;
				// update all the successors
				updateTimeOffsets(element, timeDiff);
			}

			// ensure that the times are valid: not negative and not below the previous element
			for (int i = 0; i < m_metaScriptModel.getAllElements().size(); i++)
			{
				ElementVisual element = m_metaScriptModel.getAllElements().get(i);
				ElementVisual prevElement = null;
				ElementVisual nextElement = null;
				if (i > 0)
					prevElement = m_metaScriptModel.getAllElements().get(i - 1);
				if (i > m_metaScriptModel.getAllElements().size() - 1)
					nextElement = m_metaScriptModel.getAllElements().get(i + 1);
				
				// The clamp pass walks the model list forward, so raising one element to its
				// predecessor's timestamp carries on to the elements after it; for example a
				// previous 60 and a current 55 make the current 60.
				if (element.getScriptElement().getScriptElementTimestamp() < 0)
		    		  element.getScriptElement().setScriptElementTimestamp(0);
				
				if (prevElement != null && 
						prevElement.getScriptElement().getScriptElementTimestamp() > element.getScriptElement().getScriptElementTimestamp())
			    		  element.getScriptElement().setScriptElementTimestamp( prevElement.getScriptElement().getScriptElementTimestamp());

				if (nextElement != null && 
						nextElement.getScriptElement().getScriptElementTimestamp() < element.getScriptElement().getScriptElementTimestamp())
				    		  element.getScriptElement().setScriptElementTimestamp(nextElement.getScriptElement().getScriptElementTimestamp());				
			}
	
	            // Only the relayout is wrapped in a transaction; the timestamp changes above are
	            // made before it starts.
	            m_dataAccess.beginTransaction("Update Element Positions");
				updateElementPosition();
				m_dataAccess.commit();
	            needsRedisplay();
	            m_scriptDisplay.updateView();
        }
		catch (Exception ex)
		{
			m_dataAccess.rollback();
			Log.error("MetaControl, Error: " + ex);
			ex.printStackTrace();
		}
	}

	@Override
	public void handleElementMove(ElementVisual scriptElement, int dropX, int dropY)
    {
    	// Moving an element first stops any recording in progress.
    	if (m_scriptExecutionModel.getScriptRecordControl()!=null)
    		m_scriptExecutionModel.getScriptRecordControl().stopRecording();

    	int gridSize = m_scriptDisplay.getGridSize();

    	try {
			if (!m_metaScriptModel.getInPasteMode())
				dropX = dropX + scriptElement.getWidth() / 2;
		} catch (java.lang.NullPointerException ex)
		{
			Log.error("MetaControl, Error: " + ex);
  			ex.printStackTrace();
		}

    	// Rounds the horizontal drop point to a grid column, counting from zero; with a grid of
    	// 20, dropX 55 gives (55-1+10)/20-1 = 2.
    	int gridX = (dropX - 1 + gridSize / 2) / gridSize - 1;
        if (gridX < 0)
        {
        	gridX = 0;
            m_metaScriptModel.needsRedisplay();
        }

        // Only Y is stored: the drop point plus half the element's height, with the half taken by
        // integer division, and never above the grid offset; dropY 100 and height 40 give 120.
        float gridY = dropY+ scriptElement.getHeight() / 2;
        
        if (gridY < 0)
        {
        	gridY = 0;
            m_metaScriptModel.needsRedisplay();
        }
        if ((gridY - m_scriptDisplay.getGridOffset()) <= 0)
        	gridY = m_scriptDisplay.getGridOffset();
		
		// move location only if the current location is different than the gridX & gridY
        if ((scriptElement.getXPos() == gridX) && (scriptElement.getYPos() == gridY) && !m_metaScriptModel.getInPasteMode()) {
            needsRedisplay();
        } else {
        	// Now set the new Y position
        	scriptElement.setYPos((int)gridY);
        }
    }

	/**
	 * Empty override: this control paints no document objects of its own.
	 */
	@Override
	public void paintDocumentObjects(final Graphics2D g2,final Rectangle clipRect)
	{

	}
	
	/**
	 * Within one transaction, the element's Y is recomputed from its previous link, the given
	 * timeDiff is added to its unselected successors, and the layout is rebuilt with validation;
	 * exceptions are only logged.
	 */
	public void updateElement(ElementVisual scriptElement, int timeDiff)
	{
    	try {
    		m_dataAccess.beginTransaction("Move Element");
    		ElementVisual prevElement = (ElementVisual)scriptElement.getPreviousLink();
    		int gridY = calculateYPos(scriptElement, prevElement);
    		scriptElement.setYPos(gridY);
    		updateTimeOffsets(scriptElement, timeDiff);
            updateElementPosition();
    		m_dataAccess.commit();
	      } catch (Exception e)
	      {
	       	Log.error(e);
	      }		
	}
	
	/**
	 * Downward moves are always allowed; otherwise the earliest selected element's new Y is turned
	 * into a timestamp, and the move is refused if the change falls below m_maxMoveUp. Example:
	 * bound -15 and a new timestamp of 35 from 55 give -20, so it returns false. The selection
	 * comes from the model, not from sel.
	 */
	public boolean canElementMove(final JGoSelection sel, final int offsetY)
	{
		// don't check when we are moving down the script
		if (offsetY > 0)
			return true;
		final ArrayList selectedElements = prepareElementMove();
		
		if (selectedElements.size() > 0)
		{
			int newTimeStamp;
			ElementVisual element = (ElementVisual)selectedElements.get(0);
			if (element.getPreviousLink() != null) {
				newTimeStamp = getTimeStamp(element.getYPos() + offsetY, element.getPreviousLink().getYPos(), element.getPreviousLink().getScriptElement().getScriptElementTimestamp(), element.getHeight());
			} 
			else
					newTimeStamp = getTimeStamp(element.getYPos() + offsetY, -1, -1, element.getHeight());
		
			int timeDiff = newTimeStamp - element.getScriptElement().getScriptElementTimestamp();
			if (timeDiff < m_maxMoveUp)
				return false;		
			
		}
		return true;
	}
	
	@Override
	public void selectDeviceModel(LegacyDeviceModel selectedDeviceModel)
    {
        //register the script execution control as recording interface of the device's key manager
        selectedDeviceModel.getDeviceIF().getKeyManager().addRecordingInterface(m_scriptModel.getScriptExecutionControl());
        // Relayout with validation lets the start prompt reflect the newly selected device, whose
        // name and lock state choose the message.
        updateElementPosition(true);
    }
	
	@Override
	public synchronized void updateElementPosition()
	{
		// Lays out with validation and without the move flag.
		updateElementPosition(true, false);
	}
}
