/*
 * A lighter form of a form option, limited to id, option id, target, content, type and custom
 * payload, with conversions in both directions. toFormDataOption rebuilds a full option and
 * attaches it to a detail given only by id, together with score and file data supplied by the
 * caller. convertToSimple goes through the Builder, which has no id setter, so its result carries
 * no primary key, unlike FormDataOption.toSimpleFormDataOption. convertToSimpleList maps a list
 * element by element with convertToSimple.
 */
package com.zalmevel.common.form.data.option;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.eteams.file.client.file.ImageFile;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SimpleFormDataOption extends BaseEntity implements Cloneable {

    private static final long serialVersionUID = -167562725090705124L;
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

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ModuleSource getType() {
        return type;
    }

    public void setType(ModuleSource type) {
        this.type = type;
    }

    public Object getOptionObj() {
        return optionObj;
    }

    public void setOptionObj(Object optionObj) {
        this.optionObj = optionObj;
    }

    @Override
    public SimpleFormDataOption clone() {
        try {
            SimpleFormDataOption clone = (SimpleFormDataOption) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Unlike FormDataOption.clone, a failed clone raises an Error here instead of
            // returning null.
            throw new AssertionError();
        }
    }

    /**
     * Returns null for null input. Fields not passed in, such as createTime, uploadParam and
     * optionObjContent, stay unset on the result.
     */
    public static FormDataOption toFormDataOption(SimpleFormDataOption option, Long detailsId, String score, String fileUrl, ImageFile imageFile, String url,byte[] fileByte) {
        if (option == null)
            return null;
        FormDataOption dataOption = new FormDataOption();
        dataOption.setId(option.getId());
        dataOption.setOptionId(option.getOptionId());
        dataOption.setOptionObj(option.getOptionObj());
        // Copies the raw content field; reading it back through FormDataOption.getContent may
        // still give a value resolved from optionObj.
        dataOption.setContent(option.getContent());
        dataOption.setTargetId(option.getTargetId());
        dataOption.setType(option.getType());
        // The detail is a new object built from detailsId alone, so any other detail data is
        // absent and equals on the result ignores the form field id.
        dataOption.setDataDetails(new FormDataDetail(detailsId));
        dataOption.setScore(score);
        dataOption.setImageFile(imageFile);
        dataOption.setFileUrl(fileUrl);
        dataOption.setUrl(url);
        dataOption.setFileByte(fileByte);
        return dataOption;
    }

    /**
     * Collects the five copied fields and sets them on a new instance only in build; each build
     * returns a separate object.
     */
    public static final class Builder {
        private String optionId;
        private Long targetId;
        private String content;
        private ModuleSource type;
        private Object optionObj;

        public Builder optionId(String optionId) {
            this.optionId = optionId;
            return this;
        }

        public Builder targetId(Long targetId) {
            this.targetId = targetId;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder type(ModuleSource type) {
            this.type = type;
            return this;
        }

        public Builder optionObj(Object optionObj) {
            this.optionObj = optionObj;
            return this;
        }

        public SimpleFormDataOption build() {
            SimpleFormDataOption simpleFormDataOption = new SimpleFormDataOption();
            simpleFormDataOption.setOptionId(optionId);
            simpleFormDataOption.setTargetId(targetId);
            simpleFormDataOption.setContent(content);
            simpleFormDataOption.setType(type);
            simpleFormDataOption.setOptionObj(optionObj);
            return simpleFormDataOption;
        }
    }

    /**
     * Content is read through FormDataOption.getContent, so the value resolved from optionObj is
     * copied, and the id stays null.
     */
    public static SimpleFormDataOption convertToSimple(FormDataOption dataOption){
        if(dataOption != null){
            return new Builder()
                    .optionId(dataOption.getOptionId())
                    .targetId(dataOption.getTargetId())
                    .content(dataOption.getContent())
                    .type(dataOption.getType())
                    .optionObj(dataOption.getOptionObj())
                    .build();
        }
        return null;
    }

    public static List<SimpleFormDataOption> convertToSimpleList(List<FormDataOption> dataOptions){
        // Both null and empty input give null rather than an empty list, so callers must check for
        // null.
        if(CollectionUtils.isEmpty(dataOptions)){
            return null;
        }
        List<SimpleFormDataOption> simpleOptions = new ArrayList<>();
        // Order is kept, and a null element becomes a null entry because convertToSimple returns
        // null for it.
        dataOptions.forEach(dataOption -> simpleOptions.add(convertToSimple(dataOption)));
        return simpleOptions;
    }
}
