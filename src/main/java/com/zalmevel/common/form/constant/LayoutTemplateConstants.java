package com.zalmevel.common.form.constant;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Texts of the layout templates and the labels that translate them.
 */
public class LayoutTemplateConstants {

    /**
     * Component texts (titles, names, option names) written in the built-in preview templates, each
     * with the label id of its translation. A text not listed keeps its stored value.
     */
    private static final Map<String, Long> COMPS_LABEL_ID_MAP = new LinkedHashMap<>();

    static {
        COMPS_LABEL_ID_MAP.put("明细表", 32420L);
        COMPS_LABEL_ID_MAP.put("请选择", 119614L);
    }

    private LayoutTemplateConstants() {
    }

    public static Map<String, Long> getCompsLabelIdMap() {
        return Collections.unmodifiableMap(COMPS_LABEL_ID_MAP);
    }
}
