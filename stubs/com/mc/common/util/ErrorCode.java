// Stand-in for the maker's common library: the error types and categories of the customer and the internal ones, from the data server's object model.
package com.mc.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerErrorCategory;
import com.mc.obmodel.CustomerErrorType;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ErrorType;
import com.mc.obmodel.Severity;

public class ErrorCode {

    private final DataAccess m_dataAccess;

    public ErrorCode(DataAccess dataAccess) {
        m_dataAccess = dataAccess;
    }

    public CustomerErrorType[] getCustomerErrorTypes() {
        return m_dataAccess.getTrackingObjects(CustomerErrorType.class);
    }

    public CustomerErrorCategory[] getCustomerErrorCategories() {
        return m_dataAccess.getTrackingObjects(CustomerErrorCategory.class);
    }

    /** The categories that have no parent category. */
    public CustomerErrorCategory[] getRootErrorCategories() {
        List<CustomerErrorCategory> roots = new ArrayList<CustomerErrorCategory>();
        for (CustomerErrorCategory category : getCustomerErrorCategories()) {
            if (category.getCustomerErrorCategoryID() == 0) {
                roots.add(category);
            }
        }
        return roots.toArray(new CustomerErrorCategory[0]);
    }

    public CustomerErrorType[] getCustomerErrorTypesUnderCategory(int categoryID) {
        List<CustomerErrorType> types = new ArrayList<CustomerErrorType>();
        for (CustomerErrorType type : getCustomerErrorTypes()) {
            if (type.getCustomerErrorCategoryID() == categoryID) {
                types.add(type);
            }
        }
        return types.toArray(new CustomerErrorType[0]);
    }

    /** The error types of the product itself. */
    public ErrorType[] getMCInternalErrorTypes() {
        return m_dataAccess.getTrackingObjects(ErrorType.class);
    }

    /**
     * The details of the first error type of that name, internal types first: ERROR_TYPE or
     * CUSTOMER_ERROR_TYPE (the object), ERROR_ID, SEVERITY (as text) and DESCRIPTION. Null when no
     * type has the name. Internal types have severity 0 and no description.
     */
    public HashMap<String, Object> lookupErrorType(String name) {
        if (name == null) {
            return null;
        }
        for (ErrorType type : getMCInternalErrorTypes()) {
            if (name.equals(type.getName())) {
                HashMap<String, Object> details = new HashMap<String, Object>();
                details.put("ERROR_TYPE", type);
                details.put("ERROR_ID", Integer.valueOf(type.getID()));
                details.put("SEVERITY", "0");
                details.put("DESCRIPTION", "");
                return details;
            }
        }
        for (CustomerErrorType type : getCustomerErrorTypes()) {
            if (name.equals(type.getName())) {
                HashMap<String, Object> details = new HashMap<String, Object>();
                details.put("CUSTOMER_ERROR_TYPE", type);
                details.put("ERROR_ID", Integer.valueOf(type.getCode()));
                details.put("SEVERITY", Integer.toString(type.getSeverity()));
                details.put("DESCRIPTION", type.getDescription());
                return details;
            }
        }
        return null;
    }

    /** The name of the severity, or an empty string for an unknown one. */
    public String getSeverityName(int severity) {
        for (Severity known : m_dataAccess.getGlobalData().allSeverity()) {
            if (known.getID() == severity) {
                return known.getName();
            }
        }
        return "";
    }

    /** Makes a new error type of the customer; the caller's transaction stores it. */
    public CustomerErrorType createCustomerErrorType(int code, String name, String description,
            CustomerErrorCategory category, int severity) {
        Customer customer = m_dataAccess.getCustomer();
        CustomerErrorType type = new CustomerErrorType(m_dataAccess, customer, true);
        type.setCode(code);
        type.setName(name);
        type.setDescription(description);
        type.setCustomerErrorCategory(category);
        type.setSeverity(severity);
        return type;
    }

    /**
     * Checks a changed error type before the caller's transaction stores it: a code other than 0
     * may belong to one customer error type only.
     */
    public void modifyCustomerErrorType(CustomerErrorType changed) {
        if (changed.getCode() == 0) {
            return;
        }
        for (CustomerErrorType type : getCustomerErrorTypes()) {
            if (type != changed && type.getCode() == changed.getCode()) {
                throw new IllegalStateException("Error code " + changed.getCode() + " is already used by " + type.getName());
            }
        }
    }
}
