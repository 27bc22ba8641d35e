/*
 * Holds a map of custom result values as a serializable transfer object. It can be filled through
 * its setter or through the nested builder, whose build call puts the same map reference into a
 * new instance.
 */
package com.zalmevel.common.form.dto.form.convert;

import java.io.Serializable;
import java.util.Map;

/**
 * @description: 公式自定义返回值
 */

public class FormConvertDto implements Serializable {

    private static final long serialVersionUID = -6427364832899514054L;
    /**
     * 自定义结果数据集合
     */
    private Map<String, Object> customResult;


    public Map<String, Object> getCustomResult() {
        return customResult;
    }

    public void setCustomResult(Map<String, Object> customResult) {
        this.customResult = customResult;
    }

    public static final class Builder {
        private Map<String, Object> customResult;


        /**
         * The constructor is private, so a builder can only be obtained through the static factory
         * below.
         */
        private Builder() {
        }

        public static Builder aFormConvertDto() {
            return new Builder();
        }

        public Builder customResult(Map<String, Object> customResult) {
            this.customResult = customResult;
            return this;
        }


        public FormConvertDto build() {
            FormConvertDto formConvertDto = new FormConvertDto();
            formConvertDto.setCustomResult(customResult);
            return formConvertDto;
        }
    }
}
