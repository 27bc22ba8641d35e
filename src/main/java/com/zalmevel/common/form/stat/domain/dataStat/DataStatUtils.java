/*
 * Finds the first chart component in a form layout's JSON and returns that component's JSON text.
 * getChartLayout calls the recursive buildLayoutDetail, which walks arrays and objects
 * depth-first. It looks for an object whose componentKey equals ChartComponent, ignoring case. A
 * shared StringBuffer holds the match and also serves as the stop signal: once it is non-empty,
 * each loop breaks.
 */
package com.zalmevel.common.form.stat.domain.dataStat;

import com.zalmevel.common.form.layout.FormLayoutVersion;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStatUtils implements Serializable{

    private static final long serialVersionUID = 4427854195513202729L;

    /**
     * 功能描述: 从布局中取出图表组件的布局
     *
     * @param layout
     * @Return: java.lang.String
     */
    public static String getChartLayout(FormLayoutVersion layout) {
        if (layout != null && layout.getLayoutDetail() != null) {
            StringBuffer buffer = new StringBuffer();
            DataStatUtils.buildLayoutDetail(layout.getLayoutDetail(), buffer, "ChartComponent", "componentKey");
            return buffer.toString();
        }
        // An empty string is returned both here and when the layout holds no chart, so callers
        // cannot tell the two cases apart.
        return "";
    }

    /**
     * 功能描述: 获取图表布局
     *
     * @param json
     * @param buffer
     * @param id
     * @param keyName
     * @Return: void
     */
    public static void buildLayoutDetail(String json, StringBuffer buffer, String id, String keyName) {
        try {
            if (json != null) {
                // Each text is tried first as a JSON array. A JSONException sends it to the object
                // branch, and text that is neither, such as a plain string or number value, is
                // silently ignored.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    DataStatUtils.buildLayoutDetail(obj.toString(), buffer, id, keyName);
                    if (buffer != null && buffer.toString().length() > 0) {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // not an array, try it as an object
            try {
                JSONObject jsonObject = new JSONObject(json);
                try {
                    // get throws JSONException when keyName is absent, which leads to the fallback
                    // below that searches every value instead.
                    String fieldId = (String) jsonObject.get(keyName);
                    String componentKey = (String) jsonObject.get("componentKey");

                    // A match appends the object's text as it was passed in; for nested objects
                    // that text is the org.json toString output of the parsed value.
                    if (fieldId.equalsIgnoreCase(id) && componentKey != null) {
                        buffer.append(json);
                    } else {
                        Iterator keyIter = jsonObject.keys();
                        while (keyIter.hasNext()) {
                            String key = (String) keyIter.next();
                            Object value = jsonObject.get(key);
                            // Skips values whose text is "null", such as JSONObject.NULL, and
                            // otherwise recurses into the value's text.
                            if (value != null && !"null".equalsIgnoreCase(value.toString())) {
                                DataStatUtils.buildLayoutDetail(value.toString(), buffer, id, keyName);
                            }
                            if (buffer != null && buffer.toString().length() > 0) {
                                break;
                            }
                        }
                    }
                } catch (JSONException e2) {
                    Iterator keyIter = jsonObject.keys();
                    while (keyIter.hasNext()) {
                        String key = (String) keyIter.next();
                        Object value = jsonObject.get(key);
                        if (value != null && !"null".equalsIgnoreCase(value.toString())) {
                            DataStatUtils.buildLayoutDetail(value.toString(), buffer, id, keyName);
                        }
                        if (buffer != null && buffer.toString().length() > 0) {
                            break;
                        }
                    }

                }
            } catch (JSONException e1) {
            }
        }
    }
}
