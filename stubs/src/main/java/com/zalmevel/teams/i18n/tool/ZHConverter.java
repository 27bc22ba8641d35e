// Stands in for the suite's traditional/simplified Chinese converter, over the opencc4j library.
package com.zalmevel.teams.i18n.tool;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ZHConverter {

    /** Converts to traditional characters. */
    public static final int TRADITIONAL = 0;

    /** Converts to simplified characters. */
    public static final int SIMPLIFIED = 1;

    private static final ZHConverter[] CONVERTERS = {new ZHConverter(TRADITIONAL), new ZHConverter(SIMPLIFIED)};

    private final int type;

    private ZHConverter(int type) {
        this.type = type;
    }

    /** The converter to TRADITIONAL (0) or SIMPLIFIED (1) characters. */
    public static ZHConverter getInstance(int type) {
        return CONVERTERS[type];
    }

    public String convert(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return type == SIMPLIFIED ? ZhConverterUtil.toSimple(text) : ZhConverterUtil.toTraditional(text);
    }
}
