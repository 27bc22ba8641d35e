/*
 * Builds template configuration beans for browser display. The factory methods each wrap one piece
 * of content under a key in a new WeaTemplateBean: a default theme with data keys, a string
 * template, or a list of data beans. Data-bean lists form a tree, where each WeaTemplateDataBean
 * holds a key, an optional style map and child configs. createList parses such a tree from JSON or
 * builds a fixed two-level shape, and addKey grows a tree from dotted paths. The class keeps no
 * state between calls.
 */
package com.zalmevel.common.component.browser.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.browser.entity.WeaTemplateBean;
import com.zalmevel.common.component.browser.entity.WeaTemplateDataBean;
import com.zalmevel.common.component.browser.entity.WeaTemplateDefaultBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateUtil {
    /**
     * The list passed to setDataKeys is a fixed-size view backed by the varargs array, so trying
     * to add or remove keys through it throws UnsupportedOperationException.
     */
    public static WeaTemplateDefaultBean createDefaultBean(String theme, String... dataKeys) {
        WeaTemplateDefaultBean bean = new WeaTemplateDefaultBean();
        bean.setTheme(theme);
        bean.setDataKeys(Arrays.asList(dataKeys));

        return bean;
    }

    public static WeaTemplateBean createTemplateBean() {
        WeaTemplateBean bean = new WeaTemplateBean();

        return bean;
    }

    /**
     * Registers the default bean under the literal key "default"; createThemeTemplateBean below
     * does the same but lets the caller choose the key.
     */
    public static WeaTemplateBean createTemplateBean(String theme, String... dataKeys) {
        WeaTemplateBean bean = createTemplateBean();
        bean.addDefaultTemplate("default", createDefaultBean(theme, dataKeys));

        return bean;
    }

    public static WeaTemplateBean createThemeTemplateBean(String key, String theme, String... dataKeys) {
        WeaTemplateBean bean = createTemplateBean();
        bean.addDefaultTemplate(key, createDefaultBean(theme, dataKeys));

        return bean;
    }

    public static WeaTemplateBean createStringTemplateBean(String key, String template) {
        WeaTemplateBean bean = createTemplateBean();
        bean.addStringTemplate(key, template);

        return bean;
    }

    public static WeaTemplateBean createJsonTemplateBean(String key, List<WeaTemplateDataBean> list) {
        WeaTemplateBean bean = createTemplateBean();
        bean.addJsonTemplate(key, list);

        return bean;
    }

    /**
     * fastjson's parseArray maps each element of the JSON array onto a WeaTemplateDataBean.
     */
    public static List<WeaTemplateDataBean> createList(String jsonString) {
        List<WeaTemplateDataBean> list = JSON.parseArray(jsonString, WeaTemplateDataBean.class);
        return list;
    }

    /**
     * Builds one head bean whose configs hold two child beans, key1 and key2, each with two leaf
     * beans. For example, ("h","a","a1","a2","b","b1","b2") gives [h -> [a -> [a1, a2], b -> [b1,
     * b2]]]. Every leaf gets an empty style map except b2, whose style sets float to right.
     */
    public static List<WeaTemplateDataBean> createList(String key, String key1, String key1detail1, String key1detail2, String key2, String key2detail1, String key2detail2)
    {
        List<WeaTemplateDataBean> list = new ArrayList<WeaTemplateDataBean>();
        WeaTemplateDataBean head = new WeaTemplateDataBean();
        head.setKey(key);
        list.add(head);

        List<WeaTemplateDataBean> detailList = new ArrayList<WeaTemplateDataBean>();
        WeaTemplateDataBean detail1 = new WeaTemplateDataBean();
        detail1.setKey(key1);
        detailList.add(detail1);
        List<WeaTemplateDataBean> mapList = new ArrayList<WeaTemplateDataBean>();
        Map<String, String> style = new HashMap<>();
        WeaTemplateDataBean map = new WeaTemplateDataBean();
        map.setKey(key1detail1);
        map.setStyle(style);
        mapList.add(map);
        // A fresh map is made for each leaf so that no two leaves share one mutable style object.
        style = new HashMap<>();
        map = new WeaTemplateDataBean();
        map.setKey(key1detail2);
        map.setStyle(style);
        mapList.add(map);
        detail1.setConfigs(mapList);

        WeaTemplateDataBean detail2 = new WeaTemplateDataBean();
        detail2.setKey(key2);
        mapList = new ArrayList<WeaTemplateDataBean>();
        style = new HashMap<>();
        map = new WeaTemplateDataBean();
        map.setKey(key2detail1);
        map.setStyle(style);
        mapList.add(map);
        style = new HashMap<>();
        style.put("float", "right");
        map = new WeaTemplateDataBean();
        map.setKey(key2detail2);
        map.setStyle(style);
        mapList.add(map);
        detail2.setConfigs(mapList);
        detailList.add(detail2);

        head.setConfigs(detailList);
        return list;
    }

    /**
     * Builds the same tree shape as createList, but each of the four leaves takes the style map
     * the caller passes for it. The same map object passed for two leaves ends up shared by both.
     */
    public static List<WeaTemplateDataBean> createListStyle(String key, String key1, String key1detail1,HashMap<String,String> key1style1, String key1detail2,HashMap<String,String> key1style2, String key2, String key2detail1,HashMap<String,String> key2style1, String key2detail2,HashMap<String,String> key2style)
    {
        List<WeaTemplateDataBean> list = new ArrayList<WeaTemplateDataBean>();
        WeaTemplateDataBean head = new WeaTemplateDataBean();
        head.setKey(key);
        list.add(head);

        List<WeaTemplateDataBean> detailList = new ArrayList<WeaTemplateDataBean>();
        WeaTemplateDataBean detail1 = new WeaTemplateDataBean();
        detail1.setKey(key1);
        detailList.add(detail1);
        List<WeaTemplateDataBean> mapList = new ArrayList<WeaTemplateDataBean>();
        Map<String, String> style = new HashMap<>();
        WeaTemplateDataBean map = new WeaTemplateDataBean();
        map.setKey(key1detail1);
        map.setStyle(key1style1);
        mapList.add(map);
        style = new HashMap<>();
        map = new WeaTemplateDataBean();
        map.setKey(key1detail2);
        map.setStyle(key1style2);
        mapList.add(map);
        detail1.setConfigs(mapList);

        WeaTemplateDataBean detail2 = new WeaTemplateDataBean();
        detail2.setKey(key2);
        mapList = new ArrayList<WeaTemplateDataBean>();
        style = new HashMap<>();
        map = new WeaTemplateDataBean();
        map.setKey(key2detail1);
        map.setStyle(key2style1);
        mapList.add(map);
        style = new HashMap<>();
        style.put("float", "right");
        map = new WeaTemplateDataBean();
        map.setKey(key2detail2);
        map.setStyle(key2style);
        mapList.add(map);
        detail2.setConfigs(mapList);
        detailList.add(detail2);

        head.setConfigs(detailList);
        return list;
    }

    /**
     * Passes a null style, so the new leaf's style is left unset because createMobileDataBean
     * skips setStyle on null.
     */
    public static List<WeaTemplateDataBean> addKey(List<WeaTemplateDataBean> list, String key) {
        return addKey(list, key, null);
    }

    /**
     * Inserts a dotted path into the tree. The segment before the first dot names a node at this
     * level, matched case-insensitively, and the rest recurses into that node's configs. For
     * example, "a.b.c" on an empty list creates a -> b -> c. A later "A.b.d" reuses a and b and
     * appends d beside c.
     */
    public static List<WeaTemplateDataBean> addKey(List<WeaTemplateDataBean> list, String key, Map style) {
        // A null list, such as a node with no configs yet, becomes a new list; this is what lets
        // recursion create children, so callers must use the returned list. A null key throws
        // NullPointerException at indexOf.
        if (list == null) {
            list = new ArrayList<>();
        }

        WeaTemplateDataBean splitMobileDataBean = null;

        if (key.indexOf(".") > -1) {
            int index = key.indexOf(".");

            int listSize = list.size();

            String startKey = key.substring(0, index);
            String leaveKey = key.substring(index + 1);

            // The loop keeps scanning after a match, so when several nodes share the segment name
            // the last one is used.
            for (int i = 0; i < listSize; i++) {
                if (startKey.equalsIgnoreCase(list.get(i).getKey())) {
                    splitMobileDataBean = list.get(i);
                }
            }

            // A new intermediate node gets only a key; the style is applied only to the final
            // leaf.
            if (splitMobileDataBean == null) {
                splitMobileDataBean = new WeaTemplateDataBean();
                splitMobileDataBean.setKey(startKey);

                list.add(splitMobileDataBean);
            }

            // The recursive result is stored back because the child list may have been created
            // during the call.
            splitMobileDataBean.setConfigs(addKey(splitMobileDataBean.getConfigs(), leaveKey, style));

            return list;
        } else {
            // An empty final segment adds nothing, so "a." only creates or reuses node a. Leaves
            // are appended without checking existing keys, so adding the same full key twice
            // yields two leaves.
            if (!"".equalsIgnoreCase(key)) {
                list.add(createMobileDataBean(key, style));
            }

            return list;
        }
    }

    /**
     * Builds a leaf bean and sets its style only when one is given.
     */
    private static WeaTemplateDataBean createMobileDataBean(String key, Map style) {
        WeaTemplateDataBean splitMobileDataBean = new WeaTemplateDataBean();
        splitMobileDataBean.setKey(key);
        if (style != null) {
            splitMobileDataBean.setStyle(style);
        }

        return splitMobileDataBean;
    }
}
