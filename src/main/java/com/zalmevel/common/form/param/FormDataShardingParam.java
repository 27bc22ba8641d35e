/*
 * Carries the values used to pick a sharding database for form data: form id, one or many data
 * ids, rows of FormData, a sharding setting, a sharding value, a module name and a flag. Its four
 * convenience constructors each fill one subset of these fields and leave the rest null, and
 * setters fill the others. Module is a String here, not a ModuleSource.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.physical.entity.FormDataShardingSetting;

import java.io.Serializable;
import java.util.List;

/**
 * 分库相关的参数对象
 *
 */
public class FormDataShardingParam implements Serializable {
    /**
     * Changing this value breaks deserialization of earlier instances.
     */
    private static final long serialVersionUID = -5461543127430022469L;

    /**
     * Leaves every field null.
     */
    public FormDataShardingParam() {

    }

    /**
     * Sets only shardingValue; formId and the ids stay null.
     */
    public FormDataShardingParam(String shardingValue) {
        this.shardingValue = shardingValue;
    }

    /**
     * Overloads on the second parameter's type; a call such as new FormDataShardingParam(1L, null)
     * matches the Long, List and Boolean forms equally and does not compile without a cast.
     */
    public FormDataShardingParam(Long formId, Long dataId) {
        this.formId = formId;
        this.dataId = dataId;
    }

    /**
     * Keeps the caller's list by reference; later changes to it show through getDataIds().
     */
    public FormDataShardingParam(Long formId, List<Long> dataIds) {
        this.formId = formId;
        this.dataIds = dataIds;
    }

    /**
     * The name needUesShardingDB is used as it stands by both constructor and accessors.
     */
    public FormDataShardingParam(Long formId, Boolean needUesShardingDB) {
        this.formId = formId;
        this.needUesShardingDB = needUesShardingDB;
    }

    private Long formId;

    private Long dataId;

    private List<Long> dataIds;


    private List<FormData> formDataList;

    private FormDataShardingSetting shardingSetting;

    /**
     * 分区字段的值
     */
    private String shardingValue;

    /**
     * 模块
     */
    private String module;

    /**
     * Boxed, so null is possible when built by any constructor other than this pair.
     */
    private Boolean needUesShardingDB;


    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public List<FormData> getFormDataList() {
        return formDataList;
    }

    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }

    public FormDataShardingSetting getShardingSetting() {
        return shardingSetting;
    }

    public void setShardingSetting(FormDataShardingSetting shardingSetting) {
        this.shardingSetting = shardingSetting;
    }

    public String getShardingValue() {
        return shardingValue;
    }

    public void setShardingValue(String shardingValue) {
        this.shardingValue = shardingValue;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getNeedUesShardingDB() {
        return needUesShardingDB;
    }

    public void setNeedUesShardingDB(Boolean needUesShardingDB) {
        this.needUesShardingDB = needUesShardingDB;
    }

    public List<Long> getDataIds() {
        return dataIds;
    }

    public void setDataIds(List<Long> dataIds) {
        this.dataIds = dataIds;
    }
}
