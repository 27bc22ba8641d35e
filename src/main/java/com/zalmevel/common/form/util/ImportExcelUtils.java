/*
 * Validates column names and option lists from an imported spreadsheet definition. getOptions
 * turns a form component's options into their display names, but only for RadioBox, Switch and
 * Select keys, and gives null otherwise. validateName rejects names that Excel would read as a
 * cell reference. checkDoubleName rejects names that start with a digit or a space, contain
 * punctuation, or collide across lists. Every method is static, and the class keeps no state.
 */
package com.zalmevel.common.form.util;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.util.CellReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportExcelUtils implements Serializable {
    protected static final Logger logger = LoggerFactory.getLogger(ImportExcelUtils.class);

	private static final long serialVersionUID = -7446148443630630780L;

	public static List<String> getOptions(EditableComponent component) {
        // A null component or a null key yields null rather than an empty list, and the key is
        // compared in its string form.
        if (component != null && component.getComponentKey() != null) {
            List<String> options = getOptions(component.getComponentKey().toString(), component.getOptions());
            return options;
        }
        return null;
    }

    public static List<String> getOptions(String componentKey, List<Option> options) {
        // Null, not an empty list, comes back for an empty key, for no options and for any
        // non-option type, so callers must check for null.
        if (StringUtils.isEmpty(componentKey) || CollectionUtils.isEmpty(options)) return null;
        List<String> list = new ArrayList<>();
        //选项组件只有RadioBox，Select，Switch
        if (ComponentType.RadioBox.toString().equalsIgnoreCase(componentKey)
                || ComponentType.Switch.toString().equalsIgnoreCase(componentKey)
                || ComponentType.Select.toString().equalsIgnoreCase(componentKey)) {
            for (Option option : options) {
                list.add(option.getName());
            }
        } else {
            return null;
        }
        return list;
    }

    /**
     * 校验nameList是否正确，如果返回true说明正确，false说明有错误
     *
     * @param nameList 名称列表
     */
    public static boolean validateName(List<String> nameList) {
        // 名称校验
        for (String name : nameList) {
            // Names must be non-null, since nameRule calls matches on them. The first failing name
            // ends the scan with false, and an empty list passes.
            try {
                nameRule(name);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * 名称规则：excel单元格名称 不能为 $A$1-style
     *
     * @throws IllegalArgumentException 如果格式错误
     */
    private static void nameRule(String name) throws IllegalArgumentException {
        // 例如 A1
        String matchStr = "[A-Za-z]+\\d+";
        if (name.matches(matchStr)) {
            // Splitting letters from digits, "AB12" gives column "AB" and row "12", which lies
            // inside the Excel 2007 grid, so the name is rejected. "ABCD1" has a four-letter
            // column past the last column XFD, so it is accepted.
            String col = name.replaceAll("\\d", "");
            String row = name.replaceAll("[A-Za-z]", "");
            try {
                // A row string too long for an int makes this check throw NumberFormatException,
                // which is swallowed, so such a name counts as valid.
                if (CellReference.cellReferenceIsWithinRange(col, row, SpreadsheetVersion.EXCEL2007)) {
                    throw new IllegalArgumentException("Invalid name: '" + name + "': cannot be $A$1-style cell reference");
                }
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }
    }

    /**
     * 校验字段不能重复。
     */
    public static boolean checkDoubleName(List<List<String>> namesLists, List<String> nameList) {
        // The checks in this loop apply to each name, but duplicates inside nameList alone do not
        // fail, because the result of add is ignored here.
        HashSet<String> uniqueNames = new HashSet<>();
        for (String name : nameList) {
            if (isNumeric(name)) {//数字开头,退出
                return false;
            }
            if (hasCrossScriptRisk(name)) {//存在跨站脚本风险的查询条件不导入
                return false;
            }
            uniqueNames.add(name);//set只能添加不同名称
        }
        // Every name in namesLists must be new to the set, so a clash with nameList or with an
        // earlier inner name returns false. For example, nameList [a] with namesLists [[b],[a]]
        // fails on the second a.
        for (List<String> innerNameList : namesLists) {
            for (String innerName : innerNameList) {
                if (!uniqueNames.add(innerName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否数字开头
     *
     * @param str 被判断字符串
     * @return boolean
     */
    private static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            // Null or empty counts as starting with a number, so checkDoubleName rejects it.
            return true;
        }
        String stringStr = str.substring(0, 1);
        if (" ".equals(stringStr)) {//空格为数字
            return true;
        }
        // The pattern is matched against one character only, so [0-9]* reduces to a test for a
        // single ASCII digit.
        String patternStr = "[0-9]*";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(stringStr);
        return matcher.matches();
    }

    /**
     * 检验是否存在跨站脚本风险
     */
    private static boolean hasCrossScriptRisk(String qString) {
        String regx = "[ `~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]";
        if (qString != null) {
            // Trimming first means leading and trailing spaces are allowed, while a space inside
            // the name still matches the class and counts as a risk.
            qString = qString.trim();
            Pattern p = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(qString);
            return m.find();
        }
        return false;
    }

}
