/*
 * Serializes a string-keyed map as one line of JSON text. Keys and String values are escaped and
 * quoted, while other values use their own toString, so a nested JSONObject is written as nested
 * JSON. Entry order follows HashMap iteration, not insertion order.
 */
package com.dravotix.hvideofastdownloader.ms;

import java.util.HashMap;
import java.util.Map;

public class JSONObject extends HashMap<String, Object> {
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        int i = 0;
        for (Map.Entry<String, Object> entry : entrySet()) {
            String key = entry.getKey();
            Object o = entry.getValue();
            String value = o instanceof String ? wrap(escape(o.toString())) : o.toString();
            if (i++ > 0) {
                builder.append(",");
            }
            builder.append(wrap(escape(key))).append(":").append(value);
        }
        return builder.append("}").toString();
    }

    private String escape(String s) {
        // Backslashes must be doubled first, or the backslashes added by the later replacements
        // would be doubled too.
        s = s.replace("\\", "\\\\");
        s = s.replace("\"", "\\\"");
        s = s.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        return s;
    }
    private String wrap(String s) {
        return "\""+s+"\"";
    }

    /**
     * Returns this so that calls can be chained.
     */
    public JSONObject set(String s, Object v) {
        put(s, v);
        return this;
    }

}
