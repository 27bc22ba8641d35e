/*
 * Maps a list through a caller-supplied HandlerString that returns a string per element, producing
 * either the list of those strings in order or a HashMap from each string to its element.
 */
package com.zalmevel.common.form.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormCodeTool {

    public interface HandlerString<T> {
        public String handler(T t);
    }

    public static <T> List<String> listToIdString(List<T> lists,HandlerString<? super T> handler){
        List<String> ids=new ArrayList<>();
        for (T t : lists) {
            ids.add(handler.handler(t));
        }
        return ids;
    }

    public static <T> Map<String, T> listToMapKeyString(List<T> lists,HandlerString<? super T> handler){
        Map<String,T> map=new HashMap<>();
        for (T t : lists) {
            // On a duplicate key, the later element replaces the earlier one.
            map.put(handler.handler(t),t);
        }
        return map;
    }
}
