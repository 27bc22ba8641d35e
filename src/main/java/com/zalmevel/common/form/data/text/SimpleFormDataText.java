/*
 * A small serializable value holding only a text field's content and extension object. It is
 * filled through the nested Builder, and convertToSimple maps a FormDataText into it by copying
 * those two values.
 */
package com.zalmevel.common.form.data.text;

import java.io.Serializable;

/**
 * <p>
 * 构件字段值 文本简单实体
 **/
public class SimpleFormDataText implements Serializable {

    private static final long serialVersionUID = 656022340892127728L;

    private String content;

    /**
     * 构件字段二开扩展对象值
     */
    private Object contentObj;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getContentObj() {
        return contentObj;
    }

    public void setContentObj(Object contentObj) {
        this.contentObj = contentObj;
    }


    public static final class Builder {
        private String content;
        private Object contentObj;

        /**
         * The private constructor means only code inside SimpleFormDataText, such as
         * convertToSimple, can create a Builder.
         */
        private Builder() {
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder contentObj(Object contentObj) {
            this.contentObj = contentObj;
            return this;
        }

        /**
         * Each call makes a new instance, so one Builder can produce several separate objects that
         * hold the same values.
         */
        public SimpleFormDataText build() {
            SimpleFormDataText simpleFormDataText = new SimpleFormDataText();
            simpleFormDataText.setContent(content);
            simpleFormDataText.setContentObj(contentObj);
            return simpleFormDataText;
        }
    }

    /**
     * 对象转化
     */
    public static SimpleFormDataText convertToSimple(FormDataText dataText) {
        // A null source gives null back rather than an empty object. Otherwise the result shares
        // the same contentObj reference as the source.
        if (dataText != null) {
            return new Builder().content(dataText.getContent())
                    .contentObj(dataText.getContentObj())
                    .build();
        }
        return null;
    }

}
