/*
 * Holds one selected option of a form data record: its option id, display content, an optional
 * custom payload, and image, attachment, upload and score data. getContent prefers a value stored
 * under the option id inside the payload over the plain content field, and toSimpleFormDataOption
 * copies that resolved value into the lighter SimpleFormDataOption. clone clears the primary key
 * on the copy. equals compares option id and content, and also the form field id when both sides
 * have a detail with a field; hashCode uses only the parent hash, option id and content.
 */
package com.zalmevel.common.form.data.option;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseEntity;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.eteams.file.client.file.ImageFile;
import com.zalmevel.file.ud.dto.UploadParam;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表单选择数据实例
 *
 */

public class FormDataOption extends FormBaseEntity implements Cloneable {

    private static final long serialVersionUID = -167562725090705124L;
    private static final Logger logger = LoggerFactory.getLogger(FormDataOption.class);
    /**
     * Owning data detail; its form field id is part of equals when both compared options have one.
     */
    private FormDataDetail dataDetails;

    @JsonSerialize(using = ToStringSerializer.class)
    private String optionId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetId;

    /**
     * 选项的显示内容
     */
    private String content;

    private ModuleSource type;

    /**
     * 用于存放自定义类型的数据内容
     */
    private Object optionObj;
    private Date createTime;

    private String url;

    /**
     * 图片
     */
    private ImageFile imageFile;

    /**
     * 附件地址
     */
    private String fileUrl;

    /**
     * 附件流
     */
    private byte[] fileByte;

    private UploadParam uploadParam;

    private String score;

    private String optionObjContent;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public byte[] getFileByte() {
        return fileByte;
    }

    public void setFileByte(byte[] fileByte) {
        this.fileByte = fileByte;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getContent() {
        try {
            // The string check is a cheap filter before any JSON parsing: for optionId "a1" the
            // payload's text must contain "a1" in quotes followed by a colon. A payload whose
            // toString is not JSON-like never reaches the branches below.
            if (this.optionObj != null && this.optionId != null && this.optionObj.toString().contains("\"" + this.optionId + "\":")) {
                if (this.optionObj instanceof JSONObject) {
                    // getString gives null when the key is absent, so a missing or empty value
                    // falls through to the stored content field.
                    String jsonContent = ((JSONObject) this.optionObj).getString(this.optionId);
                    if (StringUtils.isNotEmpty(jsonContent)) {
                        return jsonContent;
                    }
                } else if (this.optionObj instanceof String) {
                    // A string payload is parsed as JSON; a parse failure is caught below and the
                    // stored content is returned instead.
                    JSONObject json = JSONObject.parseObject(this.optionObj.toString());
                    String jsonContent = json.getString(this.optionId);
                    if (StringUtils.isNotEmpty(jsonContent)) {
                        return jsonContent;
                    }
                } else {
                    // Any other payload is serialized to JSON and parsed back, so its properties
                    // can be read by name like map keys.
                    JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(this.optionObj));
                    String jsonContent = json.getString(this.optionId);
                    if (StringUtils.isNotEmpty(jsonContent)) {
                        return jsonContent;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged only, never rethrown, so callers always get a value, possibly
            // null.
            logger.error("  formDataOption content 其他取值 异常 ={} ", e.getMessage(), e);
        }
        // Fallback whenever there is no payload, no option id, no key match, an empty match or an
        // exception.
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FormDataDetail getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(FormDataDetail dataDetails) {
        this.dataDetails = dataDetails;
    }

    public ModuleSource getType() {
        return type;
    }

    public void setType(ModuleSource type) {
        this.type = type;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Object getOptionObj() {
        return optionObj;
    }

    public void setOptionObj(Object optionObj) {
        this.optionObj = optionObj;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public FormDataOption clone() {
        FormDataOption opt = null;
        try {
            // The copy comes from super.clone, so non-primitive fields such as dataDetails and
            // fileByte are the same objects as in the source unless the parent clones them.
            opt = (FormDataOption) super.clone();
            // 克隆后 主键ID设置为null
            opt.setId(null);
        } catch (CloneNotSupportedException e) {
            // On this path opt stays null, so callers receive null rather than an exception.
            logger.error("error", e);
        }
        return opt;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ImageFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(ImageFile imageFile) {
        this.imageFile = imageFile;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getOptionObjContent() {
        return optionObjContent;
    }

    public void setOptionObjContent(String optionObjContent) {
        this.optionObjContent = optionObjContent;
    }

    /**
     * 判断两个对象是否相同
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        FormDataOption option = (FormDataOption) o;

        // When either side lacks a detail or form field, the field id is ignored: two options with
        // optionId "x" and content "Yes" are equal even if only one belongs to a field.
        if (this.dataDetails == null || option.dataDetails == null || this.dataDetails.getFormField() == null
                || option.getDataDetails().getFormField() == null)
            return Objects.equals(optionId, option.optionId) && Objects.equals(content, option.content);
        return Objects.equals(optionId, option.optionId)
                && Objects.equals(content, option.content) && Objects.equals(this.dataDetails.getFormField().getId(),
                option.getDataDetails().getFormField().getId());
    }

    @Override
    public int hashCode() {
        // Both branches hash the same values, which keeps equal objects on equal hashes since
        // equality always requires matching optionId and content.
        if (this.dataDetails == null || this.dataDetails.getFormField() == null) {
            return Objects.hash(super.hashCode(), optionId, content);
        }
        return Objects.hash(super.hashCode(), optionId, content);
    }

    /**
     * Returns null for null input. Content is copied through getContent, so the simple object gets
     * the value resolved from optionObj, not the raw field.
     */
    public static SimpleFormDataOption toSimpleFormDataOption(FormDataOption option) {
        if (option == null)
            return null;
        SimpleFormDataOption simpleFormDataOption = new SimpleFormDataOption();
        simpleFormDataOption.setId(option.getId());
        simpleFormDataOption.setOptionId(option.getOptionId());
        simpleFormDataOption.setOptionObj(option.getOptionObj());
        simpleFormDataOption.setContent(option.getContent());
        simpleFormDataOption.setTargetId(option.getTargetId());
        simpleFormDataOption.setType(option.getType());
        return simpleFormDataOption;
    }

    public UploadParam getUploadParam() {
        return uploadParam;
    }

    public void setUploadParam(UploadParam uploadParam) {
        this.uploadParam = uploadParam;
    }

}
