/*
 * Defines a text input field with a length limit, an optional regular expression check and display
 * options. The static checkValue(String, int, TextRegular) does the core check: it tests the
 * adjusted value against the limit, then matches the whole value against the pattern. The instance
 * and context forms run the parent check first and pass in their own limit and pattern.
 * formatValue cuts over-long input down instead of rejecting it, and returns an empty string when
 * the pattern fails. maxlen and maxLen are two spellings that both setters keep equal.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.dto.field.browser.BrowserTypeDto;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Text extends EditableComponent {
    private static final long serialVersionUID = 8449496986851844393L;
    /**
     * 普通文本输入框字段长度
     */
    private String size = "large";

    /**
     * Starts at 100 and stays equal to maxLen, because setMaxlen and setMaxLen each write both
     * fields.
     */
    private int maxlen = 100;

    private TextRegular regular;
    private int maxLen = 100;

    private Boolean scan = false;
    private Boolean enableVoiceSearch;
    private Boolean readonlyTransLink = false;
    private Boolean quickCopy;
    private Boolean passwordMode;
    private Boolean showCount;
    private Map<String, Object> innerPrefix;
    private Map<String, Object> innerSuffix;
    private Boolean quickSelect;
    private BrowserTypeDto browserType;
    private Boolean expandList;
    private Boolean supportHtml;


    public Text() {
    }

    /**
     * Sets the required flag through the parent, and sets the limit through setMaxlen so that both
     * length fields change together.
     */
    public Text(boolean required, int maxlen) {
        setRequired(required);
        this.setMaxlen(maxlen);
    }

    public Text(boolean required) {
        this.setRequired(required);
    }

    @Override
    public ComponentType getComponentKey() {
        // Returns MultiLanguage when the parent's key is MultiLanguage; otherwise it always
        // returns Text.
        if (ComponentType.MultiLanguage.equals(super.getComponentKey())) {
            return ComponentType.MultiLanguage;
        }
        return ComponentType.Text;
    }

    /**
     * Builds a TextRegular from the stored field's pattern and attaches a localized reminder
     * message. The field's max length is unboxed with intValue, so it must be non-null to reach
     * the check.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            SimpleFormField simpleFormField = context.getSimpleFormField();
            TextRegular textRegular = new TextRegular();
            textRegular.setExpress(simpleFormField.getRegular());
            textRegular.setRemind(SystemEnv.getHtmlLabelName(310768L, "自定义正则校验不通过"));
            return checkValue(context.getContent(), simpleFormField.getMaxLen().intValue(), textRegular);
        }
        return msg;
    }

    /**
     * A value that is null after getNewContent returns the message as the no-argument CheckMessage
     * constructor leaves it. A value longer than maxlen fails with the format error; for example,
     * maxlen 5 and "abcdef" fails. A blank value within the limit passes without the pattern
     * check, and so does any value when the pattern is null.
     */
    public static CheckMessage checkValue(String value, int maxlen, TextRegular regular) {
        CheckMessage msg = new CheckMessage();
        value = getNewContent(value);
        if (value != null) {
            if (value.length() > maxlen) {
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
            } else {
                msg.setSuccess(true);

                if (StringUtils.isNotBlank(value) && regular != null) {
                    String express = regular.getExpress();

                    if (express != null) {
                        // matches() needs the whole string to match the pattern. So the pattern
                        // \d+ accepts "123" but rejects "12a", even though "12" would be found
                        // inside it.
                        Boolean flag = match(express, value);
                        if (!flag) {
                            String remind = regular.getRemind();
                            msg.setSuccess(false);
                            msg.setMessage(remind);
                        }
                    }
                }
            }
        }
        return msg;
    }

    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            // Uses this instance's maxlen and regular; the content is turned into text with
            // toString before the check.
            return checkValue(this.getContent() == null ? null : this.getContent().toString(), this.getMaxlen(), this.getRegular());
        }
        return msg;
    }

    private static Boolean match(String rex, String str) {
        // The pattern is compiled on every call, and a malformed expression throws
        // PatternSyntaxException instead of returning false.
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @Override
    public String formatValue(String content) {
        if (StringUtils.isNotBlank(content)) {
            // For example, maxlen 3 and "abcdef" become "abc" here, so the later length check
            // always passes and only the pattern can reject the value.
            if (content.length() > maxlen) {
                content = content.substring(0, maxlen);
            }
            //Text的最大长度直接截取不抛异常
            if (Text.checkValue(content, maxlen, this.getRegular()).isSuccess()) {
                return content;
            }//正则校验也没通过则设为空
        }
        // Blank input and input that fails the pattern both give an empty string, never null.
        return "";
    }


    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getMaxlen() {
        return maxlen;
    }

    public void setMaxlen(int maxlen) {
        this.maxlen = maxlen;
        this.maxLen = maxlen;
    }

    public TextRegular getRegular() {
        return regular;
    }

    public void setRegular(TextRegular regular) {
        this.regular = regular;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
        this.maxlen = maxLen;
    }

    public Boolean getScan() {
        return scan;
    }

    public void setScan(Boolean scan) {
        this.scan = scan;
    }

    @Override
    public Boolean getEnableVoiceSearch() {
        return enableVoiceSearch;
    }

    @Override
    public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
        this.enableVoiceSearch = enableVoiceSearch;
    }

    public Boolean getReadonlyTransLink() {
        return readonlyTransLink;
    }

    public void setReadonlyTransLink(Boolean readonlyTransLink) {
        this.readonlyTransLink = readonlyTransLink;
    }

    public Boolean getQuickCopy() {
        return quickCopy;
    }

    public void setQuickCopy(Boolean quickCopy) {
        this.quickCopy = quickCopy;
    }

    public Boolean getPasswordMode() {
        return passwordMode;
    }

    public void setPasswordMode(Boolean passwordMode) {
        this.passwordMode = passwordMode;
    }

    public Boolean getShowCount() {
        return showCount;
    }

    public void setShowCount(Boolean showCount) {
        this.showCount = showCount;
    }

    public Map<String, Object> getInnerPrefix() {
        return innerPrefix;
    }

    public void setInnerPrefix(Map<String, Object> innerPrefix) {
        this.innerPrefix = innerPrefix;
    }

    public Map<String, Object> getInnerSuffix() {
        return innerSuffix;
    }

    public void setInnerSuffix(Map<String, Object> innerSuffix) {
        this.innerSuffix = innerSuffix;
    }

    public Boolean getQuickSelect() {
        return quickSelect;
    }

    public void setQuickSelect(Boolean quickSelect) {
        this.quickSelect = quickSelect;
    }

    public BrowserTypeDto getBrowserType() {
        return browserType;
    }

    public void setBrowserType(BrowserTypeDto browserType) {
        this.browserType = browserType;
    }

    public Boolean getExpandList() {
        return expandList;
    }

    public void setExpandList(Boolean expandList) {
        this.expandList = expandList;
    }

    public Boolean getSupportHtml() {
        return supportHtml;
    }

    public void setSupportHtml(Boolean supportHtml) {
        this.supportHtml = supportHtml;
    }
}
