/*
 * Represents one copy-data setting with its per-field details and converts stored FormDataCopy
 * entities, together with their FormDataCopyDetail rows, into that shape. The list converter
 * matches details to each setting by the detail's main id and hands each match to the single
 * converter. That converter turns the entity's integer flags into Booleans through the nested
 * builder and converts every detail with FormDataCopyDetailDto.convertToDtoBuilder, passing the
 * same title map along. Settings that end up with no details are left out of the list result.
 */
package com.zalmevel.common.form.dto.setting;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.metadata.setting.FormDataCopy;
import com.zalmevel.common.form.metadata.setting.FormDataCopyDetail;
import com.zalmevel.common.form.util.FormUtils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

@ApiModel(value = "复制表单数据设置")
@ElogTransform(tablename = "form_data_copy", name = "复制表单数据设置", labelId = 234356)
public class FormDataCopyDto implements Serializable {

    private static final long serialVersionUID = 5002898468627156313L;

    /**
     * Written as a JSON string, like the other Long ids here; the converter fills it from the
     * entity's id, which is the value details point at through their main id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @ApiModelProperty(value = "所属模块")
    private String sourceModule;

    @ApiModelProperty(value = "表单id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    @ApiModelProperty(value = "外部id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long refId;

    /**
     * The three flags are Booleans here but integers on the entity; the converter sets each to
     * true only when the stored value equals 1, so 0, 2 or any other number gives false.
     */
    @ElogTransform(name = "是否生成新的文件", labelId = 236167, valuesKVPairs = "{\"true\":\"67131\",\"false\":\"67134\"}")
    @ApiModelProperty(value = "是否生成新的文件")
    private Boolean copyFile;
    @ElogTransform(name = "是否进行数据钻取", labelId = 236169, valuesKVPairs = "{\"true\":\"67131\",\"false\":\"67134\"}")
    @ApiModelProperty(value = "是否进行数据钻取")
    private Boolean execRelate;
    @ElogTransform(name = "是否进行数据运算", labelId = 236171, valuesKVPairs = "{\"true\":\"67131\",\"false\":\"67134\"}")
    @ApiModelProperty(value = "是否进行数据运算")
    private Boolean execMonitor;

    /**
     * Left null, not empty, when a setting is converted with no details; the list converter never
     * produces that case because it skips such settings.
     */
    @ApiModelProperty(value = "复制数据字段设置详情")
    @ElogTransform(analyticList = true, analyticListClass = FormDataCopyDetailDto.class, tablename = "form_data_copy_detail", name = "复制表单数据设置", labelId = 237672)
    private List<FormDataCopyDetailDto> detailDtoList;

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public void setCopyFile(Boolean copyFile) {
        this.copyFile = copyFile;
    }

    public void setExecRelate(Boolean execRelate) {
        this.execRelate = execRelate;
    }

    public void setExecMonitor(Boolean execMonitor) {
        this.execMonitor = execMonitor;
    }

    public Boolean getCopyFile() {
        return copyFile;
    }

    public Boolean getExecRelate() {
        return execRelate;
    }

    public Boolean getExecMonitor() {
        return execMonitor;
    }

    public List<FormDataCopyDetailDto> getDetailDtoList() {
        return detailDtoList;
    }

    public void setDetailDtoList(List<FormDataCopyDetailDto> detailDtoList) {
        this.detailDtoList = detailDtoList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Plain builder with one with method per field and no checks; build hands every held value,
     * including the detail list reference itself, to a new dto.
     */
    public static final class FormDataCopyDtoBuilder {
        private Long formId;
        private Long refId;
        private String sourceModule;
        private Boolean copyFile;
        private Boolean execRelate;
        private Boolean execMonitor;
        private List<FormDataCopyDetailDto> detailDtoList;
        private Long id;

        private FormDataCopyDtoBuilder() {
        }

        /**
         * Static entry point, since the constructor is private.
         */
        public static FormDataCopyDtoBuilder aCopyDataInstallDto() {
            return new FormDataCopyDtoBuilder();
        }

        public FormDataCopyDtoBuilder withFormId(Long formId) {
            this.formId = formId;
            return this;
        }

        public FormDataCopyDtoBuilder withSourceModule(String sourceModule) {
            this.sourceModule = sourceModule;
            return this;
        }

        public FormDataCopyDtoBuilder withRefId(Long refId) {
            this.refId = refId;
            return this;
        }

        public FormDataCopyDtoBuilder withCopyFile(Boolean copyFile) {
            this.copyFile = copyFile;
            return this;
        }

        public FormDataCopyDtoBuilder withExecRelate(Boolean execRelate) {
            this.execRelate = execRelate;
            return this;
        }

        public FormDataCopyDtoBuilder withExecMonitor(Boolean execMonitor) {
            this.execMonitor = execMonitor;
            return this;
        }

        public FormDataCopyDtoBuilder withDetailDtoList(List<FormDataCopyDetailDto> detailDtoList) {
            this.detailDtoList = detailDtoList;
            return this;
        }

        public FormDataCopyDtoBuilder withId(Long id) {
            this.id = id;
            return this;
        }

        public FormDataCopyDto build() {
            FormDataCopyDto formDataCopyDto = new FormDataCopyDto();
            formDataCopyDto.setFormId(formId);
            formDataCopyDto.setRefId(refId);
            formDataCopyDto.setCopyFile(copyFile);
            formDataCopyDto.setSourceModule(sourceModule);
            formDataCopyDto.setExecRelate(execRelate);
            formDataCopyDto.setExecMonitor(execMonitor);
            formDataCopyDto.setDetailDtoList(detailDtoList);
            formDataCopyDto.setId(id);
            return formDataCopyDto;
        }
    }

    /**
     * Returns a new list, empty rather than null when installs is null or fieldDetails is empty.
     * For example, settings with ids 1 and 2 and two details whose main id is 1 give one dto for
     * setting 1 holding two detail dtos, and setting 2 is dropped.
     */
    public static List<FormDataCopyDto> convertToDtoBuilder(List<FormDataCopy> installs, List<FormDataCopyDetail> fieldDetails, Map<String, String> longFormFieldMap) {
        final List<FormDataCopyDto> installDtoList = new ArrayList<>();
        if (installs != null) {
            for (FormDataCopy install : installs) {
                if (CollectionUtils.isNotEmpty(fieldDetails)) {
                    // The grouping by main id is rebuilt on each pass of the loop, so the work
                    // grows with the number of settings times the number of details.
                    final Map<Long, List<FormDataCopyDetail>> longListMap = FormUtils.listObjToMapGroup(fieldDetails, Long.class, FormDataCopyDetail::getMainId);
                    // Map.get gives null for an id with no details, and CollectionUtils.isNotEmpty
                    // treats that null as empty.
                    final List<FormDataCopyDetail> formDataCopyDetails = longListMap.get(install.getId());

                    if (CollectionUtils.isNotEmpty(formDataCopyDetails)) {
                        installDtoList.add(convertToDtoBuilder(install, formDataCopyDetails, longFormFieldMap));
                    }
                }
            }
        }
        return installDtoList;
    }

    /**
     * Returns null for a null setting. Details are converted in their given order, and a null
     * element in fieldDetails becomes a null entry in the list, because the detail converter
     * returns null for it.
     */
    public static FormDataCopyDto convertToDtoBuilder(FormDataCopy install, List<FormDataCopyDetail> fieldDetails, Map<String, String> longFormFieldMap) {
        if (install != null) {
            FormDataCopyDto build = new FormDataCopyDtoBuilder().withFormId(install.getFormId())
                    .withRefId(install.getRefId())
                    .withId(install.getId())
                    .withSourceModule(install.getSourceModule())
                    .withCopyFile(install.getCopyFile() == 1)
                    .withExecRelate(install.getExecRelate() == 1)
                    .withExecMonitor(install.getExecMonitor() == 1)
                    .build();
            if (CollectionUtils.isNotEmpty(fieldDetails)) {
                final List<FormDataCopyDetailDto> fieldDetailDtoList = new ArrayList<>();
                // Every detail receives the same title map, so a null map leaves each detail name
                // null.
                fieldDetails.forEach(fieldDetail -> fieldDetailDtoList.add(FormDataCopyDetailDto.convertToDtoBuilder(fieldDetail, longFormFieldMap)));
                build.setDetailDtoList(fieldDetailDtoList);
            }
            return build;
        }
        return null;
    }

    /**
     * Converts without titles, leaving detail names null.
     */
    public static FormDataCopyDto convertToDtoBuilder(FormDataCopy install, List<FormDataCopyDetail> fieldDetails) {
        return convertToDtoBuilder(install, fieldDetails, null);
    }
}
