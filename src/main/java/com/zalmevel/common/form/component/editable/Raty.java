/*
 * Validates and normalizes star-rating values. Every check accepts empty content; otherwise it
 * needs a number the Validator accepts and a value on a whole or half step. The upper bound comes
 * from the maxStar and maxstar settings. getMaxStart picks one of them, defaulting to 5 and
 * capping at 10, and both the instance check and the static CheckContext check go through it.
 * formatValue repeats the same choice inline and blanks any value that fails.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.FreeFormUtil;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

/**
 * 评分组件的校验与数据设置实现
 */
@Getter
@Setter
public class Raty extends EditableComponent {

    private static final long serialVersionUID = -4659477326143800712L;

    public static CheckMessage checkValue(CheckContext checkContext) {
        CheckMessage result = EditableComponent.checkValue(checkContext);
        if (result.isSuccess()) {
            SimpleFormField simpleFormField = checkContext.getSimpleFormField();
            // Only maxStar is passed, with null in place of maxstar, so here the bound is 5
            // whenever maxStar is empty or '5'.
            Float maxStart = getMaxStart(FreeFormUtil.parseString(simpleFormField.getMaxStar()), null);
            return checkValue(checkContext.getContent(), maxStart);
        }
        return result;
    }

    public static CheckMessage checkValue(String content, Float maxStar) {
        CheckMessage result = new CheckMessage();
        if (content == null || content.length() == 0) {
            result.setSuccess(true);
        } else {
            //初始化新内容
            content = getNewContent(content);
            if (Validator.isFloat(content, maxStar)) {
                // The remainder by 0.5 must be exactly zero: 3.5 passes, while 3.3 fails and,
                // unlike the format failure below, gets no message.
                float con = Float.parseFloat(content);
                // 判断是否为整半星
                result.setSuccess(con % 0.5 == 0);
            } else {
                result.setSuccess(false);
                result.setMessage(ExcelI18nUtil.getMsgErrorFormat());
            }
        }
        return result;
    }

    /**
     * Same test as the two-argument form, but with no upper bound and no getNewContent step, so
     * the content is checked exactly as given.
     */
    public static CheckMessage checkValue(String content) {
        CheckMessage result = new CheckMessage();
        if (content == null || content.length() == 0) {
            result.setSuccess(true);
        } else {
            if (Validator.isFloat(content)) {
                float con = Float.parseFloat(content);
                // 判断是否为整半星
                result.setSuccess(con % 0.5 == 0);
            } else {
                result.setSuccess(false);
                result.setMessage(ExcelI18nUtil.getMsgErrorFormat());
            }
        }
        return result;
    }

    @Override
    public CheckMessage checkValue() {
        CheckMessage result = super.checkValue();
        if (result.isSuccess()) {
            // Both settings are passed, so the instance check makes the same maxStar-then-maxstar
            // choice as formatValue.
            return Raty.checkValue(this.getContent() != null ? this.getContent().toString() : null, getMaxStart(maxStar, maxstar));
        } else {
            return result;
        }
    }

    /**
     * maxStar wins unless it is empty or exactly '5'; then maxstar is used, and with both empty
     * the bound stays 5. A parsed value above 10 is cut to 10. Example: maxStar '12' gives 10;
     * maxStar '5' with maxstar '7' gives 7. Non-numeric text makes Float.parseFloat throw
     * NumberFormatException.
     */
    private static Float getMaxStart(String maxStar, String maxstar) {
        Float maxStart = 5.0f;
        if (StringUtils.isNotEmpty(maxStar) && !maxStar.equals("5")) {
            maxStart = Float.parseFloat(maxStar);
            if (maxStart > 10) {
                maxStart = 10.0f;
            }
        } else {
            if (StringUtils.isNotEmpty(maxstar)) {
                maxStart = Float.parseFloat(maxstar);
                if (maxStart > 10) {
                    maxStart = 10.0f;
                }
            }
        }
        return maxStart;
    }

    @Override
    public String formatValue(String value) {
        // Mirrors getMaxStart step for step, so a change to one needs the same change in the
        // other, or formatting and checking will use different bounds.
        Float maxStart = 5.0f;
        if (StringUtils.isNotEmpty(maxStar) && !maxStar.equals("5")) {
            maxStart = Float.parseFloat(maxStar);
            if (maxStart > 10) {
                maxStart = 10.0f;
            }
        } else {
            if (StringUtils.isNotEmpty(maxstar)) {
                maxStart = Float.parseFloat(maxstar);
                if (maxStart > 10) {
                    maxStart = 10.0f;
                }
            }
        }
        // The star check uses value itself. value is blanked if
        // either test fails.
        if (!Validator.isFloat(value) || !checkValue(value, maxStart).isSuccess()) {
            value = "";
        }
        return value;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Raty;
    }

    private String half = "no";
    @Deprecated
    private String defaultstar;
    /**
     * With both maximum settings left at their '5' defaults, the bound is 5.
     */
    private String maxstar = "5";
    private String ratyPic = "star";
    private String maxStar = "5";
    private String defaultStar = "0";

    @ApiModelProperty(value = "字段-图片大小")
    private String iconSize = "lg";

    // 以下字段名仅大小写不同，需显式声明访问方法
    public String getDefaultstar() {
        return defaultstar;
    }

    public void setDefaultstar(String defaultstar) {
        this.defaultstar = defaultstar;
    }

    public String getMaxstar() {
        return maxstar;
    }

    public void setMaxstar(String maxstar) {
        this.maxstar = maxstar;
    }

    public String getMaxStar() {
        return maxStar;
    }

    public void setMaxStar(String maxStar) {
        this.maxStar = maxStar;
    }

    public String getDefaultStar() {
        return defaultStar;
    }

    public void setDefaultStar(String defaultStar) {
        this.defaultStar = defaultStar;
    }
}
