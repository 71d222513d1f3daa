/*
 * Converts a Java map into the repeated MapFieldEntry form that the protobuf messages carry.
 */
package com.ctrip.ubt.mobile.util;

import com.ctrip.ubt.protobuf.MapFieldEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TypeConvertUtil {

    /**
     * One MapFieldEntry for each entry, values as strings; a null map gives an empty list.
     */
    public static List<MapFieldEntry> mapToMapFieldEntry(Map<?, ?> map) {
        List<MapFieldEntry> entries = new ArrayList<MapFieldEntry>();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys pass through String.valueOf too, so {1=true} gives key "1" and value
                // "true"; order follows the map's iteration.
                entries.add(new MapFieldEntry.Builder().key(String.valueOf(entry.getKey()))
                        .value(String.valueOf(entry.getValue())).build());
            }
        }
        return entries;
    }
}
