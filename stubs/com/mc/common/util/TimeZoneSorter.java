// Stand-in for the maker's common library: puts time zones in order of their GMT offset, then name.
package com.mc.common.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mc.obmodel.TimeZone;

public class TimeZoneSorter {

    private static final Pattern s_offset = Pattern.compile("(?:GMT|UTC)\\s*([+-])\\s*(\\d{1,2})(?::?(\\d{2}))?");

    /** Sorts the array in place; a zone whose name or short description shows no offset counts as GMT. */
    public void sortTimeZone(TimeZone[] timeZones) {
        Arrays.sort(timeZones, new Comparator<TimeZone>() {
            public int compare(TimeZone a, TimeZone b) {
                int byOffset = Integer.compare(offsetMinutes(a), offsetMinutes(b));
                return byOffset != 0 ? byOffset : String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
            }
        });
    }

    private static int offsetMinutes(TimeZone zone) {
        for (String text : new String[] { zone.getName(), zone.getShortDesc() }) {
            if (text != null) {
                Matcher m = s_offset.matcher(text);
                if (m.find()) {
                    int minutes = Integer.parseInt(m.group(2)) * 60 + (m.group(3) != null ? Integer.parseInt(m.group(3)) : 0);
                    return "-".equals(m.group(1)) ? -minutes : minutes;
                }
            }
        }
        return 0;
    }
}
