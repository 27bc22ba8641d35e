// Stands in for the print service's relevance helper (the print service is another program of the suite).
package com.zalmevel.print.bean.util.relevance;

import com.zalmevel.print.bean.enumeration.RelevanceEnum;

/**
 * Titles of relevance widgets.
 */
public class RelevanceUtil {

    private RelevanceUtil() {
    }

    /**
     * The title of the relevance a field id names (a widget type such as "LinkTask", or its constant
     * name); any other id is its own title.
     */
    public static String findRelevanceInternalLanguage(String fieldId) {
        for (RelevanceEnum relevance : RelevanceEnum.values()) {
            if (relevance.getValue().equalsIgnoreCase(fieldId) || relevance.name().equalsIgnoreCase(fieldId)) {
                return relevance.getTitle();
            }
        }
        return fieldId;
    }
}
