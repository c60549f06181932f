// Stand-in for the maker's common library: the lookup tables of monitor transaction settings.
package com.mc.common.util;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MonitorTransactionHelper {

    /** Threshold condition ids and their operators. */
    public static HashMap<Integer, String> getThresholdConditionMap() {
        HashMap<Integer, String> conditions = new LinkedHashMap<Integer, String>();
        conditions.put(1, "==");
        conditions.put(2, "!=");
        conditions.put(3, "<");
        conditions.put(4, "<=");
        conditions.put(5, ">");
        conditions.put(6, ">=");
        return conditions;
    }

    /**
     * Transaction timer type ids and their display names, the same texts as the transaction
     * editor's timer type choices (MSG_COMPONENT_ONE_TIME, _AVERAGE, _SUMMATION, _SCRIPT_PAGE).
     */
    public static HashMap<String, String> getMonitorTransactionParamTypeLookup() {
        HashMap<String, String> types = new LinkedHashMap<String, String>();
        types.put("1", "One time");
        types.put("2", "Average");
        types.put("3", "Summation");
        types.put("4", "Script page");
        return types;
    }
}
