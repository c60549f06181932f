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
     * Transaction timer type keys (as the transactions store them: One, Ave, Sum, Pag) and their
     * display names, the same texts as the transaction editor's timer type choices.
     */
    public static HashMap<String, String> getMonitorTransactionParamTypeLookup() {
        HashMap<String, String> types = new LinkedHashMap<String, String>();
        types.put("One", "One time");
        types.put("Ave", "Average");
        types.put("Sum", "Summation");
        types.put("Pag", "Script page");
        return types;
    }
}
