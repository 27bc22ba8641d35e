package com.zalmevel.common.form.browser.util;

import com.zalmevel.common.form.browser.config.list.BrowserConfigEnum;
import com.zalmevel.common.form.browser.config.list.BrowserDataDefine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The browsers whose data (advanced search, data range, tree table) can be configured, as
 * BrowserConfigEnum lists them: by component, or by the module and type of a relate browser.
 */
public class BrowserConfigUtil {

    private BrowserConfigUtil() {
    }

    /** Each configurable browser by its key (component key, or module_type of a relate browser). */
    public static Map<String, BrowserDataDefine> getBrowserEnumMap() {
        Map<String, BrowserDataDefine> map = new LinkedHashMap<>();
        for (BrowserConfigEnum value : BrowserConfigEnum.values()) {
            BrowserDataDefine define = new BrowserDataDefine();
            define.setComponentKey(value.getComponentKey());
            define.setAdvanceSearch(value.isAdvanceSearch());
            define.setDataRange(value.isDataRange());
            define.setShowTable(value.isShowTable());
            define.setRelateModule(value.getRelateModule());
            define.setRelateType(value.getRelateType());
            map.put(value.getComponentKey(), define);
        }
        return map;
    }

    /** The components that are configurable by themselves (no relate module). */
    public static List<String> getComponentKeyList() {
        List<String> keys = new ArrayList<>();
        for (BrowserConfigEnum value : BrowserConfigEnum.values()) {
            if (StringUtils.isEmpty(value.getRelateModule())) {
                keys.add(value.getComponentKey());
            }
        }
        return keys;
    }

    /** The modules of the configurable relate browsers. */
    public static List<String> getSupportRelateModuleList() {
        Set<String> modules = new LinkedHashSet<>();
        for (BrowserConfigEnum value : BrowserConfigEnum.values()) {
            if (StringUtils.isNotEmpty(value.getRelateModule())) {
                modules.add(value.getRelateModule());
            }
        }
        return new ArrayList<>(modules);
    }

    /** The browser types of the configurable relate browsers. */
    public static List<String> getSupportRelateTypeList() {
        Set<String> types = new LinkedHashSet<>();
        for (BrowserConfigEnum value : BrowserConfigEnum.values()) {
            if (StringUtils.isNotEmpty(value.getRelateType())) {
                types.add(value.getRelateType());
            }
        }
        return new ArrayList<>(types);
    }
}
