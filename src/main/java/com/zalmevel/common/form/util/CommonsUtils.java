/*
 * Static helpers for form code. buildPinyin makes a short sort key from mixed Chinese, Latin,
 * digit and underscore text. getRealMoneyValue passes plain unsigned numeric strings to
 * PhysicalTableDataUtils.cleanTailZero and returns anything else unchanged. checkIsSingle maps a
 * field's component class to a three-way single-selection answer. The methods share no state apart
 * from the logger.
 */
package com.zalmevel.common.form.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.editable.ImageRadioBox;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.dto.field.MatrixFieldDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonsUtils {
    private static final Logger logger = LoggerFactory.getLogger(CommonsUtils.class);

    /**
     * 构建排序的拼音
     * @param keyWord
     * @return
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    public static String buildPinyin(String keyWord) throws BadHanyuPinyinOutputFormatCombination {
        // Uses a Latin run length of 3, so "abcdef" inside mixed text contributes "abc".
        return buildPinyin(keyWord, 3);
    }

    /**
     * 构建排序的拼音
     * @param keyWord
     * @param len
     * @return
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    public static String buildPinyin(String keyWord, int len) throws BadHanyuPinyinOutputFormatCombination {
        // Blank input and input made only of digits both give an empty key.
        if (org.apache.commons.lang3.StringUtils.isBlank(keyWord) || keyWord.matches("[0-9]+")) {
            return "";
        }
        // An all-Latin word is returned whole and in its original case, so len does not truncate
        // it. For example, "Alphabet" stays "Alphabet".
        if (keyWord.matches("[a-zA-Z]+")) {
            return keyWord;
        }
        // A len of 0 is raised to 1 so that every Latin run keeps at least its first letter.
        if (len == 0) {
            len = 1;
        }
        char[] charArray = keyWord.toCharArray();
        StringBuilder pinyin = new StringBuilder();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        StringBuilder eng = new StringBuilder();
        for (int i=0; i<charArray.length; i++) {
            char c = charArray[i];
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                String[] hanyuPinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(charArray[i], defaultFormat);
                if (hanyuPinyinStringArray != null) {
                    pinyin.append(hanyuPinyinStringArray[0].charAt(0));
                }
            } else if (Character.toString(c).matches("[a-zA-Z]+")) {
                eng.append(Character.toString(charArray[i]).trim());
                // A Latin run is flushed either when the next character is not a letter or when
                // the run ends the string. Tracing "张三abc12_x" with len 3 gives "z", "s", then
                // "abc" flushed before '1', then "1", "2", "_" and finally "x", for a result of
                // "zsabc12_x".
                boolean flag = (i < charArray.length - 1 && !Character.toString(charArray[i+1]).matches("[a-zA-Z]+")) || i == charArray.length - 1;
                if (flag) {
                    if (eng.length() > len) {
                        pinyin.append(eng.substring(0, len));
                    } else {
                        pinyin.append(eng);
                    }
                    eng.setLength(0);
                }
            } else if (Character.toString(c).matches("[0-9]+")) {
                // Digits, and underscores in the next branch, are kept only after something has
                // been appended, so leading ones are dropped. For example, "12ab" gives "ab".
                if (pinyin.length() > 0) {
                    pinyin.append(charArray[i]);
                }
            } else if (Character.toString(c).matches("_")) {
                if (pinyin.length() > 0) {
                    pinyin.append(charArray[i]);
                }
            } else {
                // Every other character, such as spaces or punctuation, adds nothing itself and
                // only flushes any pending Latin run, truncated to len.
                if (eng.length() > len) {
                    pinyin.append(eng.substring(0, len));
                } else {
                    pinyin.append(eng);
                }
                eng.setLength(0);
            }
        }
        return pinyin.toString();
    }

    public static String getRealMoneyValue(String content) {
        if (org.apache.commons.lang3.StringUtils.isBlank(content)) {
            return content;
        }
        // The dot is escaped because split takes a regex. For "5." split drops the trailing empty
        // piece and returns ["5"], so that input takes the single-part branch.
        String[] split = content.split("\\.");
        // Both parts must be non-empty digit strings, because isNumeric rejects "" and signs. So
        // "12.50" is passed on, while "-1.50" and ".5" are returned unchanged.
        if (split.length > 1 && org.apache.commons.lang3.StringUtils.isNumeric(split[0]) && org.apache.commons.lang3.StringUtils.isNumeric(split[1])) {
            content = PhysicalTableDataUtils.cleanTailZero(content, null);
        } else if (split.length == 1 &&  org.apache.commons.lang3.StringUtils.isNumeric(split[0])) {
            content = PhysicalTableDataUtils.cleanTailZero(content, null);
        }
        return content;
    }


    /**
     * 验证当前字段是否是单模式
     * @param formField
     * @return
     */
    public static Boolean checkIsSingle(FormField formField) {
        // StringUtils here is the project class in this package, not the commons-lang3 one used
        // above.
        if (StringUtils.isNotBlank(formField.getComponentKey())) {
            String componentKey = formField.getComponentKey();
            Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);
            // An unknown component key is logged and treated as not single.
            if (componentClass == null) {
                logger.info("当前控件不存在。{}", componentKey);
                return false;
            }
            if (OptionComponent.class.isAssignableFrom(componentClass)) {
                // Radio, image-radio and select components are always single. Other option
                // components are single only when the field's single flag is explicitly true, and
                // a null flag counts as false.
                return RadioBox.class.isAssignableFrom(componentClass) ||
                        ImageRadioBox.class.isAssignableFrom(componentClass) ||
                        Select.class.isAssignableFrom(componentClass) ||
                        (formField.getSingle() != null && formField.getSingle());
            } else if (ComboSelect.class.isAssignableFrom(componentClass)) {
                return true;
            } else if (MatrixComponent.class.isAssignableFrom(componentClass)) {
                if (StringUtils.isNotBlank(formField.getOtherProperties())) {
                    MatrixFieldDto matrixFieldDto = JSONObject.parseObject(formField.getOtherProperties(), MatrixFieldDto.class);
                    // The matrix is single only when its matrixType equals "RadioBox", ignoring
                    // case. A missing matrixType gives false.
                    return matrixFieldDto.getMatrixType() != null && matrixFieldDto.getMatrixType().equalsIgnoreCase(ComponentType.RadioBox.name());
                }
                // A matrix field without otherProperties is treated as single.
                return true;
            }
        }
        // A blank component key, or a component outside the three families checked above, yields
        // null rather than false. Callers that unbox the result into a primitive boolean would get
        // a NullPointerException.
        return null;
    }
}
