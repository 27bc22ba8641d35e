/*
 * Supplies the fixed style sheet and script text embedded in a form page exported as HTML. The
 * selectors match the class names that the export handlers write, such as the paragraph and
 * dividing-line classes from PanelHtmlUtil. Both texts are constants returned unchanged, so every
 * export gets the same text.
 */
package com.zalmevel.common.form.ebuilder.html.util;

/**
 * Style sheet and script that go with a form page exported as HTML (the classes the component
 * handlers write).
 */
public class StyleUtil {

    /**
     * The whole sheet is one minified CSS string. The dividing-line rule here gives only a
     * default, because the inline border-top that PanelHtmlUtil writes replaces its type and
     * color. The table rules collapse borders, so neighbouring cells share a single 1px #e5e5e5
     * line instead of doubling it.
     */
    private static final String HTML_STYLE = ".ebpage{position:relative;width:100%;font-size:12px;color:#111;}"
            + ".ebdpage-top,.ebdpage-bottom{width:100%;}"
            + ".ebdpage-content{position:relative;width:100%;}"
            + ".ebdpage-abs{position:absolute;}"
            + ".weapp-form-widget-title{display:inline-block;padding:4px 8px;color:#666;vertical-align:top;}"
            + ".weapp-form-widget-content{display:inline-block;padding:4px 8px;word-break:break-all;}"
            + ".weapp-form-input-wrapper{min-height:20px;}"
            + ".weapp-form-paragraph{padding:4px 8px;}"
            + ".weapp-form-dividing-line{border-top:1px solid #e5e5e5;margin:8px 0;}"
            + ".weapp-form-option-item{display:inline-block;margin-right:8px;}"
            + ".weapp-form-option-score{color:#999;margin-left:4px;}"
            + ".weapp-form-file-item,.weapp-form-image-item{display:inline-block;margin:2px 8px 2px 0;}"
            + ".weapp-form-image-item img{max-width:100%;}"
            + ".multi-content{white-space:pre-wrap;}"
            + ".internal-title{display:inline-block;}"
            + ".detail-title{font-weight:bold;padding:4px 0;}"
            + ".detail-desc{color:#999;}"
            + ".financial-head{display:inline-flex;}"
            + ".financial-head-item{display:inline-block;width:14px;text-align:center;border-left:1px solid #e5e5e5;}"
            + "table{border-collapse:collapse;}"
            + "td,th{border:1px solid #e5e5e5;padding:4px;}";

    /**
     * With an empty string, exported pages carry no script.
     */
    private static final String HTML_JS = "";

    private StyleUtil() {
    }

    public static String findHtmlStyle() {
        return HTML_STYLE;
    }

    public static String findHtmlJs() {
        return HTML_JS;
    }
}
