/*
 * Carries the parameters for copying linkage settings from a source form to a target form. These
 * are the ids, modules and names of both forms, a source employee, a map from source field name to
 * target field name, and a batch of FdLinkage records. Instances come from the no-arg constructor
 * plus setters, from the nested Builder, or from two deprecated constructors that set only the
 * names, the map and optionally the employee. All state lives in plain mutable fields, with no
 * validation or copying.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 描述： 子表联动复制参数
 */
public class FdLinkageCopyDto extends FormBaseRefParam {

    /**
     * Java serialization compares this value when reading a stream, so changing it makes
     * previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -8088941360852851516L;

    /**
     * 旧实体name
     */
    @Deprecated
    private String oldEntityName;
    /**
     * 新实体name
     */
    @Deprecated
    private String newEntityName;

    /**
     * 源流程id
     */
    private Long sourceFormId;

    /**
     * 源表单模块
     */
    private String sourceModule;

    /**
     * 源流程名称
     */
    private String sourceFormName;

    /**
     * 目标流程id
     */
    private Long targetFormId;

    /**
     * 目标表单模块
     */
    private String targetModule;

    /**
     * 目标流程名称
     */
    private String targetFormName;

    /**
     * 复制联动员工
     */
    private SimpleEmployee sourceEmployee;

    /**
     * 字段关联关系
     * key=源表单fieldName
     * value=目标表单fieldName
     */
    private Map<String, String> relateMap;

    /**
     * 批量复制数据
     */
    private List<FdLinkage> linkageList;

    /**
     * Starting point for Builder.build, which fills fields through setters; any field never set
     * stays null.
     */
    public FdLinkageCopyDto() {
    }

    /**
     * Sets only the two names and the field map; ids, modules, employee and linkageList stay null,
     * and the map is stored by reference.
     */
    @Deprecated
    public FdLinkageCopyDto(Map<String, String> relateMap,
                            String sourceFormName,
                            String targetFormName) {
        this.sourceFormName = sourceFormName;
        this.targetFormName = targetFormName;
        this.relateMap = relateMap;
    }

    /**
     * Same as the three-argument form but also records the source employee.
     */
    @Deprecated
    public FdLinkageCopyDto(Map<String, String> relateMap,
                            String sourceFormName,
                            String targetFormName,
                            SimpleEmployee sourceEmployee) {
        this.sourceFormName = sourceFormName;
        this.targetFormName = targetFormName;
        this.sourceEmployee = sourceEmployee;
        this.relateMap = relateMap;
    }

    /**
     * The entity names are set only through these setters: neither the Builder nor any constructor
     * touches them.
     */
    public String getOldEntityName() {
        return oldEntityName;
    }

    public void setOldEntityName(String oldEntityName) {
        this.oldEntityName = oldEntityName;
    }

    public String getNewEntityName() {
        return newEntityName;
    }

    public void setNewEntityName(String newEntityName) {
        this.newEntityName = newEntityName;
    }

    /**
     * Returns the stored map itself, keyed by source field name with target field names as values,
     * so changes made by the caller show up in this object.
     */
    public Map<String, String> getRelateMap() {
        return relateMap;
    }

    public void setRelateMap(Map<String, String> relateMap) {
        this.relateMap = relateMap;
    }

    public SimpleEmployee getSourceEmployee() {
        return sourceEmployee;
    }

    public void setSourceEmployee(SimpleEmployee sourceEmployee) {
        this.sourceEmployee = sourceEmployee;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public Long getSourceFormId() {
        return sourceFormId;
    }

    public void setSourceFormId(Long sourceFormId) {
        this.sourceFormId = sourceFormId;
    }

    public Long getTargetFormId() {
        return targetFormId;
    }

    public void setTargetFormId(Long targetFormId) {
        this.targetFormId = targetFormId;
    }

    public String getSourceFormName() {
        return sourceFormName;
    }

    public void setSourceFormName(String sourceFormName) {
        this.sourceFormName = sourceFormName;
    }

    public String getTargetFormName() {
        return targetFormName;
    }

    public void setTargetFormName(String targetFormName) {
        this.targetFormName = targetFormName;
    }

    /**
     * Returns the stored list without copying; a list passed to several Builders or DTOs is shared
     * between them.
     */
    public List<FdLinkage> getLinkageList() {
        return linkageList;
    }

    public void setLinkageList(List<FdLinkage> linkageList) {
        this.linkageList = linkageList;
    }

    /**
     * Gathers values and copies them into a new FdLinkageCopyDto on build; each setter call
     * overwrites the earlier value and returns the same Builder for chaining.
     */
    public static final class Builder {
        private String sourceModule;
        private String targetModule;
        private Long sourceFormId;
        private Long targetFormId;
        private String sourceFormName;
        private String targetFormName;
        private SimpleEmployee sourceEmployee;
        private Map<String, String> relateMap;
        private List<FdLinkage> linkageList;

        /**
         * Same as calling the constructor; gives a fresh Builder with all fields null.
         */
        public static Builder aFdLinkageCopyDto() {
            return new Builder();
        }

        public Builder sourceModule(String sourceModule) {
            this.sourceModule = sourceModule;
            return this;
        }

        public Builder targetModule(String targetModule) {
            this.targetModule = targetModule;
            return this;
        }

        public Builder sourceFormId(Long sourceFormId) {
            this.sourceFormId = sourceFormId;
            return this;
        }

        public Builder targetFormId(Long targetFormId) {
            this.targetFormId = targetFormId;
            return this;
        }

        public Builder sourceFormName(String sourceFormName) {
            this.sourceFormName = sourceFormName;
            return this;
        }

        public Builder targetFormName(String targetFormName) {
            this.targetFormName = targetFormName;
            return this;
        }

        public Builder sourceEmployee(SimpleEmployee sourceEmployee) {
            this.sourceEmployee = sourceEmployee;
            return this;
        }

        public Builder relateMap(Map<String, String> relateMap) {
            this.relateMap = relateMap;
            return this;
        }

        public Builder linkageList(List<FdLinkage> linkageList) {
            this.linkageList = linkageList;
            return this;
        }

        /**
         * No validation is done: unset fields become null, and neither the deprecated entity names
         * nor the inherited FormBaseRefParam fields are set. Repeated calls return separate DTOs
         * that share the same map and list.
         */
        public FdLinkageCopyDto build() {
            FdLinkageCopyDto fdLinkageCopyDto = new FdLinkageCopyDto();
            fdLinkageCopyDto.setSourceModule(sourceModule);
            fdLinkageCopyDto.setTargetModule(targetModule);
            fdLinkageCopyDto.setSourceFormId(sourceFormId);
            fdLinkageCopyDto.setTargetFormId(targetFormId);
            fdLinkageCopyDto.setSourceFormName(sourceFormName);
            fdLinkageCopyDto.setTargetFormName(targetFormName);
            fdLinkageCopyDto.setSourceEmployee(sourceEmployee);
            fdLinkageCopyDto.setRelateMap(relateMap);
            fdLinkageCopyDto.setLinkageList(linkageList);
            return fdLinkageCopyDto;
        }
    }
}
