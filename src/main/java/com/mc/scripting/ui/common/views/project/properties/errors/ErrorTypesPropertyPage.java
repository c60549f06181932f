/*
 * Shows a project's error types in one of two cards: an empty card with an "Add Error Type"
 * button, or an editor panel, chosen by whether any codes were loaded. When
 * CommonUtils.isMAMMode() is true, codes come from the DapErrorCodesCollections singleton,
 * filtered by customer, and are kept in m_olErrorMap as a baseline. In that mode saving asks a
 * server for IDs for new entries and pushes edited entries to the DAP table; otherwise codes come
 * from the project model plus internal codes and are written back through the ProjectController.
 * In MAM mode the page also registers as a DapErrorChangeListener so changes made elsewhere are
 * mirrored into the editor, and cancelChanges or saveChanges unregister it. validateData runs
 * saveChanges' checks without writing anything.
 */
package com.mc.scripting.ui.common.views.project.properties.errors;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.Log;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.StringUtil;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.netobjects.ErrorCodeIDRequest;
import com.mc.netobjects.ErrorCodeIDResponse;
import com.mc.obmodel.DapErrorCode;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorChangeEvent;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorChangeListener;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodeModel;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesCollections;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesListenerSupport;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.utils.ErrorCodeUtils;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * This property page is responsible for managing api error types assigned to the project.
 */
public class ErrorTypesPropertyPage extends PropertyPage implements DapErrorChangeListener {
    private static final long serialVersionUID = 1L;
    /**
     * Card names for the CardLayout in m_contentPanel; the strings passed to add and to show must
     * match for a card switch to work.
     */
    private static final String EMPTY_ERROR_TYPE_PANEL = "NO_ERROR_TYPES_PANEL";
    private static final String ERROR_TYPE_EDITOR_PANEL = "ERROR_TYPES_EDITOR_PANEL";

    private final ProjectController m_projectController;
    private final ErrorTypesEditorPanel m_errorTypesEditorPanel;
    private final JPanel m_contentPanel;

    /**
     * Baseline of codes keyed by code number, filled when the page loads and by add events;
     * saveChanges treats a code missing from it as new and a code present in it as possibly
     * edited. It is only created in MAM mode.
     */
    private HashMap<Integer, ErrorCode> m_olErrorMap;
    /**
     * Collects the new codes accepted during saveChanges, keyed by code; the map is only reported
     * by its size in the log.
     */
    private HashMap<Integer, ErrorCode> m_newErrorMap;
    private ArrayList<Integer> m_internalErrorCodes;
    /**
     * Static, so every page instance shares one set, and each MAM-mode construction replaces it;
     * it holds every ID read from the collection plus IDs assigned in saveChanges.
     */
    private static HashSet<Integer> m_errorCodes;
    ElementVisual dumpyVisual[];
    /**
     * Read once at construction; used to pick which codes count as user errors and to stamp new
     * codes.
     */
    private int m_customerId;
    

    /**
     * Returns null until a page has been constructed in MAM mode.
     */
    public static HashSet<Integer> getErrorCodes() {
		return m_errorCodes;
	}

    /**
     * Creates empty Error Types property page
     *
     * @param projectController Project controller
     */
    public ErrorTypesPropertyPage(final ProjectController projectController) {
        if (projectController == null) {
            throw new IllegalArgumentException("No project controller specified");
        }

        m_projectController = projectController;

        final JLabel noErrorTypesLabel = new JLabel("No error types defined.");
        final JButton addErrorType = new JButton("Add Error Type");
        addErrorType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleAddErrorType();
            }
        });

        // Constraints give 9-pixel insets, then rows for the label and the button, and a final
        // push row that takes up the remaining height.
        final JPanel emptyErrorTypesPanel = new JPanel(new MigLayout("fill",
                "9[left]9",
                "9[]11[]push"));
        emptyErrorTypesPanel.add(noErrorTypesLabel, "align center, wrap");
        emptyErrorTypesPanel.add(addErrorType, "wmin button, align center");

        m_errorTypesEditorPanel = new ErrorTypesEditorPanel(m_projectController);

        // Both cards are added here, and the initialize methods choose which one is visible.
        m_contentPanel = new JPanel(new CardLayout());
        m_contentPanel.add(emptyErrorTypesPanel, EMPTY_ERROR_TYPE_PANEL);
        m_contentPanel.add(m_errorTypesEditorPanel, ERROR_TYPE_EDITOR_PANEL);

        setLayout(new BorderLayout());
        add(m_contentPanel, BorderLayout.CENTER);

        // Checking for MAM Mode- Adding DAP Error code listener
        if (CommonUtils.isMAMMode()) {
        	// The listener is registered under the first element of this one-slot array, and
        	// cancelChanges and saveChanges pass that same element to remove it.
        	dumpyVisual = new ElementVisual[1];
        	DapErrorCodesListenerSupport.getInstance().addDapErrorCodeListener(dumpyVisual[0], this);
        	
        	m_olErrorMap = new HashMap<>();
        	m_newErrorMap = new HashMap<>();
            // Assigning a new set here resets the shared static set for every page, not just this
            // one.
            m_errorCodes  = new HashSet<Integer>();
        	m_internalErrorCodes = new ArrayList<Integer>();
	        m_customerId = StaticCustomerModel.getCustomerID();
            keynoteInitialize();
        } else {
            initialize();
        }
    }

    /**
     * Builds the editor content from the DAP collection. Every code's ID goes into m_errorCodes,
     * but only two kinds are shown: codes whose customer ID equals m_customerId, as "MAM User
     * Errors", and codes with customer 0 and type "Global", as "MAM Global Errors". Example: with
     * m_customerId 7 and codes for customer 7, customer 0 Global and customer 3, the editor gets
     * two entries while the set gets three IDs. Shown entries also go into m_olErrorMap.
     */
    public void keynoteInitialize() {
        final Collection<ErrorCode> errorCodes = new HashSet<>();
        final Collection<ErrorCategory> errorCategories = new HashSet<> ();
        
        // The category list is fixed to the two MAM categories, whatever codes are found.
        errorCategories.add(ErrorCode.MamGlobalErrorCategory);
        errorCategories.add(ErrorCode.MamUserErrorCategory);

        final CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout();
        
        // Fetching all the error from DAP Error Code collection table
        DapErrorCode [] dapErrorCodes = DapErrorCodesCollections.getInstance().getAllErrorCode();

        for (DapErrorCode dapErrorCode : dapErrorCodes) {
        	ErrorCode errorCode = null;
        	
        	m_errorCodes.add(dapErrorCode.getID());
        	
        	if(dapErrorCode.getCustomerID()==m_customerId){
	    		errorCode = new ErrorCode(dapErrorCode.getErrorLabel(), dapErrorCode.getID(), 0, "MAM User Errors", dapErrorCode.getErrorDescription(), m_customerId);
	    		errorCodes.add(errorCode);
	    		m_olErrorMap.put(dapErrorCode.getID(), errorCode);	    	
        	} else if(dapErrorCode.getCustomerID()==0 && dapErrorCode.getErrorType().equals("Global")) {

	    		errorCode = new ErrorCode(dapErrorCode.getErrorLabel(), dapErrorCode.getID(), 0, "MAM Global Errors", dapErrorCode.getErrorDescription(), 0);
	    		errorCodes.add(errorCode);
        		m_olErrorMap.put(dapErrorCode.getID(), errorCode);	    	
        	}
        }
        
        // Codes and categories are handed to the editor before its card is shown; if no code
        // passed the filter, the empty card is shown instead.
        if (errorCodes != null && !errorCodes.isEmpty()) {
            m_errorTypesEditorPanel.setErrorCodes(errorCodes);
            m_errorTypesEditorPanel.setErrorCategories(errorCategories);
            cardLayout.show(m_contentPanel, ERROR_TYPE_EDITOR_PANEL);

        } else {
            cardLayout.show(m_contentPanel, EMPTY_ERROR_TYPE_PANEL);
        }
    }
    
    /**
     * Initialises property page with project data and internal error codes.
     */
    public void initialize() {
        final Collection<ErrorCode> errorCodes = m_projectController.getModel().getErrorCodes();
        final Collection<ErrorCategory> errorCategories = m_projectController.getModel().getErrorCategories();
        
        final CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout();
        
        // Load internal error code
        ErrorCodeUtils errorCodeUtils = new ErrorCodeUtils();
        final Collection<ErrorCode> allErrorCodes = errorCodeUtils.getInternalErrorCodes();
        
        // The internal codes are added into the collection the model returned, so the editor
        // receives project codes and internal codes together.
        errorCodes.addAll(allErrorCodes);
        
        if (errorCodes != null && !errorCodes.isEmpty()) {
            m_errorTypesEditorPanel.setErrorCodes(errorCodes);
            m_errorTypesEditorPanel.setErrorCategories(errorCategories);

            cardLayout.show(m_contentPanel, ERROR_TYPE_EDITOR_PANEL);

        } else {
            cardLayout.show(m_contentPanel, EMPTY_ERROR_TYPE_PANEL);
        }
    }
    
    /**
     * Only unregisters the DAP listener, and only in MAM mode; nothing entered in the editor is
     * written back.
     */
    public void cancelChanges() {
    	if (CommonUtils.isMAMMode()) {
    		DapErrorCodesListenerSupport.getInstance().deleteDapErrorCodeListener(dumpyVisual[0]);
        }
    }


    /**
     * Saves actual project data from page.
     */
    public void saveChanges(FileOperation fileOperation, DataOperation dataOperation) {
	if (CommonUtils.isMAMMode()) {
	    DAStudioContext context = (DAStudioContext) DAStudioContext.getDefaultContext();
	    
	    DapErrorCodesCollections dapErrorCodesCollections = DapErrorCodesCollections.getInstance();
	    List<DapErrorCodeModel> newErrorCodesList = new ArrayList<>();
	    List<ErrorCode> newErrorCodesRequest = new ArrayList<>();
	    
	    // Each editor code takes one of three paths: new (not in the baseline), existing and
	    // edited, or existing and unchanged, which does nothing.
	    Collection<ErrorCode> errorCodesFrmEditors = m_errorTypesEditorPanel.getErrorCodes();
	    
	    boolean hasErrors = false;
	    
	    for(ErrorCode errorCode : errorCodesFrmEditors) {
	    	if(!m_olErrorMap.containsKey(errorCode.getCode())) {
	    		// A new code needs both a name and a description, and also the "MAM User Errors"
	    		// category, to be queued; otherwise it is reported, logged and skipped, and
	    		// hasErrors is set.
	    		if(!StringUtil.isBlank(errorCode.getDescription()) && !StringUtil.isBlank(errorCode.getName())) {
			    	// Adding the New error to final map
			    	m_newErrorMap.put(new Integer(errorCode.getCode()), errorCode);
			    	int errorCodeValue = 0;
			    	// Example: a new code left in "MAM Global Errors" is rejected with the "range
			    	// exceeded" message, while one in "MAM User Errors" waits in
			    	// newErrorCodesRequest for an ID.
			    	if(errorCode.getCategory().getName().equals("MAM User Errors")) { // If the new error code category is MAM then assigning the new error code to user
			    		newErrorCodesRequest.add(errorCode);
			    		Log.info("Save changes: MAM User Errors" + errorCodeValue);
			    	} else { // If the new error code is not MAM User then Exception & Log.
			    		hasErrors = true;
			    		String errorMessage = "Unable to save error " + 
			    				errorCode.getName() +
			    				" ( " +
			    				errorCode.getDescription() + ") due to range exceeded. Skipping save.";
			    		context.reportException(errorMessage, null);
			    		Log.error(errorMessage);
			    	}
	    		} else {
	    			 hasErrors = true;
					 // If both fields are blank, the description message is the one used.
					 String errorMessage = StringUtil.isBlank(errorCode.getDescription()) ? "Description missing for " + 
					 											errorCode.getName() + 
																". Skipping save."
										: "Name missing for " + errorCode.getDescription() + ". Skipping save.";
						 context.reportException(errorMessage, null);
						 Log.error(errorMessage);				    			
	    		}
	    	} else {
	    		// Edits are detected with equals against the baseline, and an update is written
	    		// straight to the DAP table unless the category is "MAM Global Errors" or a field
	    		// is blank.
	    		ErrorCode oldErrorCode = m_olErrorMap.get(errorCode.getCode());
	    		// If name or description changes then update the new details to DAP database
        			if(!oldErrorCode.getName().equals(errorCode.getName()) || 
        					!oldErrorCode.getDescription().equals(errorCode.getDescription())) {
        				if ((!errorCode.getCategory().getName().toString().equals("MAM Global Errors")) &&
        						(!StringUtil.isBlank(errorCode.getDescription()) && !StringUtil.isBlank(errorCode.getName()))) {
        					
        					dapErrorCodesCollections.updateToDapErrorCodesTable(errorCode.getCode(), errorCode.getName(), errorCode.getDescription());
        				} else {
        					 hasErrors = true;
        					 String errorMessage = StringUtil.isBlank(errorCode.getDescription()) ? "Description missing for " + 
        							 									errorCode.getName() + 
        							 									". Skipping save."
        							 						: "Name missing for " + errorCode.getDescription() + ". Skipping save.";
        					 context.reportException(errorMessage, null);
        					 Log.error(errorMessage);
        				}
        			}
	    	}
	    }
	    
	    if(newErrorCodesRequest.size() > 0) {
		    // Generate new ID for new Error Codes
	    	ArrayList<Integer> generateIDList = getNewErrorCodeIDList(newErrorCodesRequest.size());
		    for(ErrorCode errorCode : newErrorCodesRequest) {
		    	if(!generateIDList.isEmpty()) {
			    	int errorCodeValue = generateIDList.get(0);
			    	// The model records the code with type "User" and this page's customer ID.
			    	DapErrorCodeModel errorCodeModel = new DapErrorCodeModel(errorCodeValue, errorCode.getDescription(), "User", errorCode.getName(), m_customerId);
			    	// Adding to DAP Error Code collection so that it will be shared across
			    	m_errorCodes.add(errorCodeValue);
			    	newErrorCodesList.add(errorCodeModel);
			    	generateIDList.remove(0);
		    	} else {
		    		Log.error("Unable to get enough ID from access server");
		    		hasErrors = true;
		    	}
		    }
		    
		    // Saving the new error code collection to DAP table
		    dapErrorCodesCollections.addToDapErrorCodesTable(newErrorCodesList);
	    } 
	    
	    // One dialog covers all failures, shown after any successful writes have already been
	    // made.
	    if (hasErrors == true) {
	    	DialogUtils.showError("Unable to update some error types due to missing information.", this);
	    }

	    Log.info("m_newErrorMap: " + m_newErrorMap.size());
	    Log.info("m_olErrorMap: " + m_olErrorMap.size());
	    Log.info("newErrorCodesList: " + newErrorCodesList.size());
		// In MAM mode a save ends the listener registration, just as cancelChanges does.
		DapErrorCodesListenerSupport.getInstance().deleteDapErrorCodeListener(dumpyVisual[0]);
	} else {
	    // Outside MAM mode, the editor's codes and its empty categories go to the controller with
	    // the caller's FileOperation.
	    m_projectController.setErrorCodes(m_errorTypesEditorPanel.getErrorCodes(), fileOperation);
	    m_projectController.setErrorCategories(m_errorTypesEditorPanel.getEmptyErrorCategories(), fileOperation);
	}
    }

    @Override
    public boolean validateData() {

	boolean hasErrors = false;
	String errorMessage = "";
    String errorMessageTot = "";

	if (CommonUtils.isMAMMode()) {
	    DAStudioContext context = (DAStudioContext) DAStudioContext.getDefaultContext();
	    
	    DapErrorCodesCollections dapErrorCodesCollections = DapErrorCodesCollections.getInstance();
	    List<DapErrorCodeModel> newErrorCodesList = new ArrayList<>();
	    List<ErrorCode> newErrorCodesRequest = new ArrayList<>();
	    
	    Collection<ErrorCode> errorCodesFrmEditors = m_errorTypesEditorPanel.getErrorCodes();
	    
	    for(ErrorCode errorCode : errorCodesFrmEditors) {
	    	if(!m_olErrorMap.containsKey(errorCode.getCode())) {
	    		if(!StringUtil.isBlank(errorCode.getDescription()) && !StringUtil.isBlank(errorCode.getName())) {
			    	int errorCodeValue = 0;
			    	if(errorCode.getCategory().getName().equals("MAM User Errors")) {
			    	}
			    	else {
			    		// If the new error code is not MAM User then Exception & Log.
			    		hasErrors = true;
			    		errorMessage = "Unable to save error " + 
			    				errorCode.getName() +
			    				" ( " +
			    				errorCode.getDescription() + ") due to range exceeded. Skipping save.";
			    		context.reportException(errorMessage, null);
			    		Log.error(errorMessage);
			    		// The separator is added only when text is already present, so the
			    		// combined message never starts with "<p>".
			    		if(!StringUtil.isBlank(errorMessageTot)) {
			    			errorMessageTot+= "<p>";
			    		}
			    		errorMessageTot+=errorMessage;
			    	}
	    		} else {
	    			 hasErrors = true;
					 errorMessage = StringUtil.isBlank(errorCode.getDescription()) ? 
							 										"Error '" + errorCode.getName() + "' is missing description."
							 						: "Name is missing for '" + errorCode.getDescription() +"'";
						 context.reportException(errorMessage, null);
						 Log.error(errorMessage);				    			
						 if(!StringUtil.isBlank(errorMessageTot)) {
						    	errorMessageTot+= "<p>";
						    }
						 errorMessageTot+=errorMessage;
	    		}
	    	} else {
	    		// For an existing code whose name or description differs from the baseline, the
	    		// check fails when the category is "MAM Global Errors" or either field is blank.
	    		ErrorCode tempErrorcode = m_olErrorMap.get(errorCode.getCode());
	    		// If name or description changes then validate the new details
        			if(tempErrorcode.getName() != errorCode.getName() || 
        					tempErrorcode.getDescription() != errorCode.getDescription()) {
        				if (((Object)errorCode.getCategory()).toString().equals("MAM Global Errors") ||
        						(StringUtil.isBlank(errorCode.getDescription()) || StringUtil.isBlank(errorCode.getName()))) {
        					 hasErrors = true;
        					 errorMessage = StringUtil.isBlank(errorCode.getDescription()) ? "Description missing for " + 
        							 									errorCode.getName() + 
        							 									". Skipping save."
        							 						: "Name missing for " + errorCode.getDescription() + ". Skipping save.";
        					 context.reportException(errorMessage, null);
        					 Log.error(errorMessage);
   					 		
	    					 if(!StringUtil.isBlank(errorMessageTot)) {
	    					    	errorMessageTot+= "<p>";
	    					 }
	    					 errorMessageTot+=errorMessage;

        				}
        			}
	    	}
	    }
	    
	    if(newErrorCodesRequest.size() > 0) {
		    // Generate new ID for new Error Codes
	    	ArrayList<Integer> generateIDList = getNewErrorCodeIDList(newErrorCodesRequest.size());
		    for(ErrorCode errorCode : newErrorCodesRequest) {
		    	if(generateIDList.isEmpty()) {
		    		Log.error("Unable to get enough ID from access server");;
		    		errorMessage="Unable to get enough ID from access server.";
			    	if(!StringUtil.isBlank(errorMessageTot)) {
				    	errorMessageTot+= "\r\n";
				    }
				    errorMessageTot+=errorMessage;
		    		hasErrors = true;
		    	}
		    }
	    } 
	    
	    if (hasErrors == true) {
	    	DialogUtils.showError(errorMessageTot, this);
	    }
	}
	return !hasErrors;
    }
    
	/**
	 * Method to get new error code ID list from DAP
	 * @param requireNoOfIDs number of IDs to request
	 * @return the generated IDs, empty if none were received
	 */
	private ArrayList<Integer> getNewErrorCodeIDList(int requireNoOfIDs) {
		ArrayList<Integer> intGeneratedIDList  = new ArrayList<Integer>();
		String[] generatedIDS=null;
		ErrorCodeIDResponse response = null;
		
		// A count of zero or less sends no request and returns an empty list.
		if (requireNoOfIDs > 0) {
			final ErrorCodeIDRequest request = new ErrorCodeIDRequest();
			request.setNoOfIDRequired(requireNoOfIDs);
			
			// The request is sent synchronously over the project's data network with the value
			// 120, and the reply is converted with ErrorCodeIDResponse.factory.
			response = ErrorCodeIDResponse.factory(request.sendSync(m_projectController.getObProject().getDataAccess().getDataNetwork(), 120)); 

			if (response!= null) {
				// The reply is a comma-separated list of IDs, and the result may hold fewer IDs
				// than were asked for. Example: "41,,x,42" yields [41, 42], with the empty piece
				// skipped and "x" logged as badly formatted.
				generatedIDS = response.getGeneratedIDs().split(",");
		
				for (String generatedID : generatedIDS) {
					if (!StringUtil.isBlank(generatedID)) {
						try {
							intGeneratedIDList.add(Integer.valueOf(generatedID));
				    	}
				    	catch(NumberFormatException e) {
				     		Log.error("Wrong formated error code id found :" + generatedID);
				    	}
					}	
				} 
			}

		} 
			return intGeneratedIDList;
	}

    @Override
    public String getPageName() {
        return "Error Types";
    }

    @Override
    public String getPageTooltip() {
        return "Manage error types used in the project";
    }

    /**
     * Adds a new error type to the editor panel
     */
    private void handleAddErrorType() {
        final ErrorCode defaultErrorCode;
        if (CommonUtils.isMAMMode()) {
            // The placeholder uses code 0 in both modes; the MAM version also carries the customer
            // ID and the "MAM User Errors" category, so it passes saveChanges' category check once
            // it has a name and description.
            defaultErrorCode = new ErrorCode("New error type", 0, 0, "MAM User Errors", "", m_customerId);
        }
        else {
            defaultErrorCode = new ErrorCode("New error type", 0, 0, "Default Category", "");
        }

        // The one-element list goes to the editor, and the editor card is then shown in place of
        // the empty card.
        m_errorTypesEditorPanel.setErrorCodes(Arrays.asList(defaultErrorCode));

        final CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout();
        cardLayout.show(m_contentPanel, ERROR_TYPE_EDITOR_PANEL);
    }
    
    /**
     * Method will receive the response from DAP Error Code Actions when the user makes the change.
     * Adds, updates or removes the affected error code in the editor panel.
     */
    @Override
    public void dapErrorChanged(DapErrorChangeEvent event, DapErrorCode errorCode) {
    	Log.info("ErrorTypePropertyPage[[[[[[[[[[[[[]]]]]]]]]]]");
    	if (event.getEventType().equals(DapErrorChangeEvent.ERROR_ADDED)) {
    		// An added code is always categorized as "MAM User Errors" with the event's customer
    		// ID, and it enters the baseline so saveChanges treats it as existing rather than new.
    		ErrorCode newErrorCode = new ErrorCode(errorCode.getErrorLabel(), 
    				errorCode.getID(), 0, "MAM User Errors", errorCode.getErrorDescription(), errorCode.getCustomerID());
    		m_olErrorMap.put(errorCode.getID(), newErrorCode);
    		
    		Collection<ErrorCode> errorCodesFrmEditors = m_errorTypesEditorPanel.getErrorCodes();
    		// The new entry is added to the collection the editor returned, and the result is
    		// passed back through setErrorCodes so the editor picks it up.
    		errorCodesFrmEditors.add(newErrorCode);

    		m_errorTypesEditorPanel.setErrorCodes(errorCodesFrmEditors);
    		
    	}else if (event.getEventType().equals(DapErrorChangeEvent.ERROR_UPDATED)) {
    		
    		Collection<ErrorCode> errorCodesFrmEditors = m_errorTypesEditorPanel.getErrorCodes();
    		Collection<ErrorCode> newErrorCodeEditors = new HashSet<ErrorCode>();
    		
    		// Rebuilds the editor's codes in a new set, putting a fresh ErrorCode with the event's
    		// label and description in place of any entry with the same code; m_olErrorMap is left
    		// as it was.
    		for (ErrorCode eachErrorCode: errorCodesFrmEditors) {
    			if (eachErrorCode.getCode() !=  errorCode.getID()) {
    				newErrorCodeEditors.add(eachErrorCode);
    			} else {
    				ErrorCode updatedErrorCode = new ErrorCode(errorCode.getErrorLabel(), 
    						errorCode.getID(), 0, "MAM User Errors", errorCode.getErrorDescription(), errorCode.getCustomerID());
    				newErrorCodeEditors.add(updatedErrorCode);
    			}
    		}

    		m_errorTypesEditorPanel.setErrorCodes(newErrorCodeEditors);
    		
    		Log.info(errorCode.getID() + "Error updated");
    		
    	}else if (event.getEventType().equals(DapErrorChangeEvent.ERROR_DELETED)) {
    		
    		Log.info(errorCode.getID() + "Error deleted");
    		Collection<ErrorCode> errorCodesFrmEditors = m_errorTypesEditorPanel.getErrorCodes();
    		Collection<ErrorCode> newErrorCodeEditors = new HashSet<ErrorCode>();
    		
    		// Keeps every entry except the one with the deleted code, which is also removed from
    		// the baseline so it is no longer treated as an existing code.
    		for (ErrorCode eachErrorCode: errorCodesFrmEditors) {
    			if (eachErrorCode.getCode() !=  errorCode.getID()) {
    				newErrorCodeEditors.add(eachErrorCode);
    			} else {
    				m_olErrorMap.remove(Integer.valueOf(errorCode.getID()));
    			}
    		}

    		m_errorTypesEditorPanel.setErrorCodes(newErrorCodeEditors);
    		
    	}
    	
    }
}
