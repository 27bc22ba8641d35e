/*
 * Defines a switch form field whose content starts as "0" and is checked against the names of its
 * options. Both validation paths call the parent check first, the instance form through super and
 * the context form through EditableComponent. Only if that check passes is the content compared
 * with option names by the static checkValue(String, List). Options, isDefault and content live in
 * this class's own fields and override the parent's accessors.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.util.FormUtils;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class SwitchComponent extends OptionComponent {

    private static final long serialVersionUID = -3112906502889091898L;
    private String switchType = "switch";

    @ApiModelProperty(value = "字段-选项集合")
    private List<Option> options;
    @ApiModelProperty(value = "字段-别名")
    private Boolean alias = false;

    @ElogTransform(name = "字段-上一次的配置", ignore = true)
    private String configData;
    private Boolean isDefault = true;
    /**
     * Starts as the string "0"; setContent accepts any object, and checking later reads it through
     * toString.
     */
    private Object content = "0";

    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            // The content is turned into text with toString, so an Integer 1 is checked as "1"
            // against the option names.
            return checkValue(this.getContent() == null ? null : this.getContent().toString(), this.options);
        }
        return msg;

    }

    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            // This form checks the option list carried by the context, not any instance field.
            return checkValue(context.getContent(), context.getOptionList());
        }
        return msg;
    }

    /**
     * The check fails when there are no options, even if the content is empty. With options
     * present, null or empty content passes. Non-empty content goes through getNewContent and must
     * equal an option name exactly, case included. For example, options named "0" and "1" accept
     * "1" but reject "yes" with the format error message.
     */
    public static CheckMessage checkValue(String content, List<Option> options) {
        CheckMessage msg = new CheckMessage(false);
        if (options == null || options.size() <= 0) {
            return msg;
        } else {
            msg.setSuccess(true);
        }
        if (content == null || content.length() <= 0) {
            return msg;
        }
        content = getNewContent(content);
        List<String> list = FormUtils.listObjToList(options, String.class, Option::getName);
        if (!list.contains(content)) {
            msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
            msg.setSuccess(false);
        }
        return msg;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Switch;
    }


    public String getSwitchType() {
        return switchType;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    @Override
    public List<Option> getOptions() {
        return options;
    }

    @Override
    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public Boolean getAlias() {
        return alias;
    }

    public void setAlias(Boolean alias) {
        this.alias = alias;
    }

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    @Override
    public boolean getIsDefault() {
        return isDefault;
    }

    @Override
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public Object getContent() {
        return content;
    }

    @Override
    public void setContent(Object content) {
        this.content = content;
    }
}
