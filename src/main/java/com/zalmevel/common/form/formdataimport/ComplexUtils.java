/*
 * Helpers for cascading (combo) select fields. isComboSelect tells whether a component belongs to
 * a cascade. buildComplexValParents reads the chosen text of each cascade level from a row map.
 * getOptionByTreeOption walks an option tree with those texts, one level per entry.
 */
package com.zalmevel.common.form.formdataimport;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ComplexUtils {

    /**
     * True only for a Select that has a non-blank complexId and a non-null comboIndex; null and
     * other component types give false.
     */
    public static boolean isComboSelect(EditableComponent component) {
        if (component == null) {
            return false;
        }
        if (component instanceof Select) {
            Select select = (Select) component;
            if (StringUtils.isNotBlank(select.getComplexId()) && select.getComboIndex() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads keys complexId_1 up to complexId_comboIndex in ascending order. For example, id "c"
     * with comboIndex 3 reads c_1, c_2 and c_3. Returns null if any value is an empty string; a
     * key that is absent adds a null entry instead.
     */
    public static List<String> buildComplexValParents(Map<String, String> complexKVMap, String complexId, int comboIndex) {
        List<String> contexts = new ArrayList<>();
        buildComplexValParents(complexKVMap, complexId, comboIndex, contexts);
        if (contexts.contains("")) {
            return null;
        }
        return contexts;
    }

    private static List<String> buildComplexValParents(Map<String, String> complexKVMap, String complexId, int comboIndex, List<String> contexts) {
        // The recursion runs before the add, so the lower levels are appended first and the list
        // ends up ordered from level 1 upward.
        if (comboIndex > 1) {
            buildComplexValParents(complexKVMap, complexId, comboIndex - 1, contexts);
        }

        // 上一级联选择项内容
        contexts.add(complexKVMap.get(complexId + "_" + comboIndex));
        return contexts;
    }

    public static Option getOptionByTreeOption(List<String> complexOptCons, List<Option> treeOptions) {
        return getOptionByTreeOption(complexOptCons, treeOptions, 0);
    }

    /**
     * At each level, it takes the first non-"other" option whose name matches the text at this
     * index. If that is the last text, it returns the option; otherwise, when the option has
     * children, it descends into them. A match without children keeps scanning the level. If
     * nothing resolves, it returns the level's first "other" option, or null. An empty text list
     * throws on get(0).
     */
    private static Option getOptionByTreeOption(List<String> complexOptCons, List<Option> treeOptions, int index) {
        String content = complexOptCons.get(index);
        for (Option option : treeOptions) {
            if (content.equals(option.getName()) && !option.getOther()) {
                if (complexOptCons.size() == index + 1) {
                    return option;
                } else {
                    if (CollectionUtils.isNotEmpty(option.getChildren())) {
                        // The result of the deeper level is returned as is, even when it is null
                        // or an "other" option there.
                        return getOptionByTreeOption(complexOptCons, option.getChildren(), ++index);
                    }
                }
            }
        }
        for (Option option : treeOptions) {
            if (option.getOther()) {
                return option;
            }
        }
        return null;
    }
}
