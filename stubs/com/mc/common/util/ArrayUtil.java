// Stand-in for the maker's common library: array and list helpers.
package com.mc.common.util;

import java.util.List;

import com.mc.common.RegExpMatcher;

public class ArrayUtil {

    /**
     * The index in the list where the region's patterns match that many consecutive elements, one
     * pattern an element in order; -1 when there is no such run or the region is empty.
     */
    public static int listRegionMatchIndex(List<String> list, List<String> region, RegExpMatcher matcher) {
        if (region.isEmpty()) {
            return -1;
        }
        for (int start = 0; start + region.size() <= list.size(); start++) {
            boolean match = true;
            for (int i = 0; i < region.size() && match; i++) {
                match = matcher.matches(list.get(start + i), region.get(i));
            }
            if (match) {
                return start;
            }
        }
        return -1;
    }
}
