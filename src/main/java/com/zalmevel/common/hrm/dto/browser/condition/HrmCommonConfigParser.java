/*
 * Turns a loose parameter map into an HrmCommonConfigCondition, and decides whether the eteams
 * helper entry is offered. parse reads each key on its own and changes a field from its default
 * only when the raw value has the expected type and content. Values of any other type are ignored
 * without error. loadHelper reads showHelper from a condition, so it needs a condition already
 * produced by parse or built by hand.
 */
package com.zalmevel.common.hrm.dto.browser.condition;

import com.zalmevel.common.hrm.util.HrmDbUtils;

import java.util.List;
import java.util.Map;

public class HrmCommonConfigParser {

    public static HrmCommonConfigCondition parse(Map<String, Object> params) {
        Object recentlyFromIm = params.get("recentlyFromIm");
        HrmCommonConfigCondition commonConfigCondition = new HrmCommonConfigCondition();
        // Only a real Boolean TRUE counts. A String "true" or the number 1 leaves the flag false.
        if (recentlyFromIm != null && recentlyFromIm instanceof Boolean) {
            if (Boolean.TRUE.equals(recentlyFromIm)) {
                commonConfigCondition.setRecentlyFromIm(true);
            }
        }
        Object disableTabs = params.get("disableTabs");
        if (disableTabs != null && disableTabs instanceof List) {
            // An empty list is skipped, so the field stays null rather than empty. A non-empty
            // list is stored as the same object, and its element types are not checked.
            List d = (List) disableTabs;
            if (d.size() > 0) {
                commonConfigCondition.setDisableTabs(d);
            }
        }
        Object showHelper = params.get("showHelper");
        if (showHelper != null && showHelper instanceof Boolean) {
            if (Boolean.TRUE.equals(showHelper)) {
                commonConfigCondition.setShowHelper(true);
            }
        }
        Object selectTypes = params.get("selectTypes");
        if (selectTypes != null && selectTypes instanceof List) {
            List d = (List) selectTypes;
            if (d.size() > 0) {
                commonConfigCondition.setSelectTypes(d);
            }
        }
        Object showTargetMember = params.get("showTargetMember");
        if (showTargetMember != null && showTargetMember instanceof Boolean) {
            if (Boolean.TRUE.equals(showTargetMember)) {
                commonConfigCondition.setShowTargetMember(true);
            }
        }
        // This key goes through HrmDbUtils.getBooleanByIntegerField instead of the Boolean check
        // used for the other flags. The values it accepts are decided by that helper.
        if (HrmDbUtils.getBooleanByIntegerField(params.get("hideTargetMember"))) {
            commonConfigCondition.setHideTargetMember(true);
        }
        // The notAll parameter drives the nullAll flag, and only Boolean TRUE sets it.
        if (Boolean.TRUE.equals(params.get("notAll"))) {
            commonConfigCondition.setNullAll(true);
        }
        return commonConfigCondition;
    }

    /**
     * Returns the shared helper only when isQuery is false and showHelper is true. In every other
     * case it returns null, so callers must handle null.
     */
    public static HrmCommonEteamsHelper loadHelper(HrmCommonConfigCondition configCondition,
                                                   boolean isQuery) {
        if (isQuery){
            return null;
        }
        if (!configCondition.isShowHelper()) {
            return null;
        }
        return HrmCommonEteamsHelper.getInstance();
    }
}
