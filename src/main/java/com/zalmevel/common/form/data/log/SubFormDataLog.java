/*
 * Describes one change to a row: the SubOperationType applied, the row id, and a list of nested
 * FormData entries, each naming a field and its content along with flags. Both classes are
 * Serializable and expose plain accessors only. The one exception is FormData.toString, which
 * renders selected fields as compact JSON-like text.
 */
package com.zalmevel.common.form.data.log;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubFormDataLog implements Serializable {

    private static final long serialVersionUID = -5404268221410921647L;

    private SubOperationType operationType;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long rowId;

    private List<FormData> formDataList;

    /**
     * Static nested class, so it can be built without an enclosing SubFormDataLog instance.
     */
    public static class FormData implements Serializable{

        private static final long serialVersionUID = 5209008152746018483L;

        private String fieldName;

        private String content;
        @JsonSerialize(using = ToStringSerializer.class)
        private Long fieldId;

        /**
         * The getters are named getDesensitized and getEncrypted, so Jackson calls these
         * properties desensitized and encrypted, not after the private field names.
         */
        private Boolean isDesensitized;


        private Boolean isEncrypted;

        /**
         * A primitive int, so it reads 0 when never set and always appears in toString.
         */
        private int updateFlag;

        private String componentKey;

        private String logFlag;

        public Boolean getDesensitized() {
            return isDesensitized;
        }

        public void setDesensitized(Boolean desensitized) {
            isDesensitized = desensitized;
        }

        public Boolean getEncrypted() {
            return isEncrypted;
        }

        public void setEncrypted(Boolean encrypted) {
            isEncrypted = encrypted;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getFieldId() {
            return fieldId;
        }

        public void setFieldId(Long fieldId) {
            this.fieldId = fieldId;
        }

        public int getUpdateFlag() {
            return updateFlag;
        }

        public void setUpdateFlag(int updateFlag) {
            this.updateFlag = updateFlag;
        }

        public String getComponentKey() {
            return componentKey;
        }

        public void setComponentKey(String componentKey) {
            this.componentKey = componentKey;
        }

        public String getLogFlag() {
            return logFlag;
        }

        public void setLogFlag(String logFlag) {
            this.logFlag = logFlag;
        }

        /**
         * Omits isDesensitized, isEncrypted and logFlag, and writes fieldName and componentKey
         * only when they are non-empty. A null content becomes the quoted text "null", and a null
         * fieldId becomes a bare null. For fieldName "A", content "x", fieldId 5, updateFlag 1 and
         * an empty componentKey, the result is
         * {"fieldName":"A","content":"x","fieldId":5,"updateFlag":1}.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            if(StringUtils.isNotEmpty(fieldName)){
                // The trailing comma here is why content is written next without a leading comma.
                sb.append("\"fieldName\":\"").append(fieldName).append('"').append(",");
            }
            sb.append("\"content\":\"").append(content).append('"');
            // fieldId is unquoted here, although Jackson writes the same field as a string.
            sb.append(",\"fieldId\":").append(fieldId);
            sb.append(",\"updateFlag\":").append(updateFlag);
            if(StringUtils.isNotEmpty(componentKey)){
                sb.append(",\"componentKey\":\"").append(componentKey).append('"');
            }
            sb.append('}');
            return sb.toString();
        }

    }

    public SubOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(SubOperationType operationType) {
        this.operationType = operationType;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public List<FormData> getFormDataList() {
        return formDataList;
    }

    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }
}
