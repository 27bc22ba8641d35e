/*
 * Carries the input for copying form layout components: the source component ids, per-id maps for
 * target names and target layouts, two Long-to-Long id maps, the module and free-form custom
 * parameters. The nested Builder collects the same eight values, and build() hands them to a fresh
 * instance through its setters, so callers can use either the builder or the no-arg constructor
 * with setters. No field is checked or given a default, so every value left unset reads as null.
 */
package com.zalmevel.common.form.param.layout.multiple;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 复制表单布局组件实体入参实体
 *
 * @see #formId 			表单ID
 * @see #sourceIds 			待复制的表单布局组件ID集合
 * @see #targetMultipleNames 目标表单布局组件名称集合 【Map<Long: 待复制行集合ID，String: 目标名称>】
 * @see #customParam 		自定义参数
 * @see #refIdMap 			模块与外联数据之间的映射
 * @see #module 			模块
 * @see #replaceIdMap 		替换ID集【ecodeId、compId】
 * @see #targetLayoutMap 	目标复制行集合布局【Map<Long: 待复制行集合ID, FormLayout>】
 */
public class FormLayoutMultipleCopyParam implements Serializable{

    /**
     * Fixes the version of the serialized form; changing it makes instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3914727323342116821L;
    /** formId */
    private Long formId;
    /** 待复制的表单布局组件id */
    private List<Long> sourceIds;
    /** 目标表单布局组件名称集合 【Map<待复制行集合id，目标名称>】 */
    private Map<Long,String> targetMultipleNames;
    /** 自定义参数 */
    private Map<String,Object> customParam;
    /** 模块与外联数据之间的映射 */
    private Map<Long,Long> refIdMap;
    /** 模块 */
    private ModuleSource module;
    /** 替换ID集【ecodeId、compId】 */
    private Map<Long,Long> replaceIdMap;
    /** 目标复制行集合布局【Map<待复制行集合id，FormLayout>】 */
    private Map<Long,FormLayoutMultiple> targetLayoutMap;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getSourceIds() {
        return sourceIds;
    }

    public void setSourceIds(List<Long> sourceIds) {
        this.sourceIds = sourceIds;
    }

    public Map<Long, String> getTargetMultipleNames() {
        return targetMultipleNames;
    }

    public void setTargetMultipleNames(Map<Long, String> targetMultipleNames) {
        this.targetMultipleNames = targetMultipleNames;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Map<Long, Long> getRefIdMap() {
        return refIdMap;
    }

    public void setRefIdMap(Map<Long, Long> refIdMap) {
        this.refIdMap = refIdMap;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Map<Long, Long> getReplaceIdMap() {
        return replaceIdMap;
    }

    public void setReplaceIdMap(Map<Long, Long> replaceIdMap) {
        this.replaceIdMap = replaceIdMap;
    }

    /**
     * Like every accessor here, this returns the stored reference itself, so changes made through
     * the returned map are seen by anyone else holding this parameter.
     */
    public Map<Long, FormLayoutMultiple> getTargetLayoutMap() {
        return targetLayoutMap;
    }

    public void setTargetLayoutMap(Map<Long, FormLayoutMultiple> targetLayoutMap) {
        this.targetLayoutMap = targetLayoutMap;
    }

    /**
     * Mutable collector of the same eight values; a Builder can be reused, and each build() call
     * yields a new param that holds the builder's current references.
     */
    public static final class Builder{

        private Long formId;
        private List<Long> sourceIds;
        private Map<Long,String> targetMultipleNames;
        private Map<String,Object> customParam;
        private Map<Long,Long> refIdMap;
        private ModuleSource module;
        private Map<Long,Long> replaceIdMap;
        private Map<Long,FormLayoutMultiple> targetLayoutMap;


        /**
         * Each builder method stores its argument as given, null included, and returns this so
         * calls can be chained in any order before build(); calling one twice keeps the last
         * value.
         */
        public Builder formId(Long formId){
            this.formId = formId;
            return this;
        }

        public Builder sourceIds(List<Long> sourceIds){
            this.sourceIds = sourceIds;
            return this;
        }

        public Builder targetMultipleNames(Map<Long,String> targetMultipleNames){
            this.targetMultipleNames = targetMultipleNames;
            return this;
        }

        public Builder customParam(Map<String,Object> customParam){
            this.customParam = customParam;
            return this;
        }

        public Builder refIdMap(Map<Long,Long> refIdMap){
            this.refIdMap = refIdMap;
            return this;
        }

        public Builder module(ModuleSource module){
            this.module = module;
            return this;
        }

        public Builder replaceIdMap(Map<Long,Long> replaceIdMap){
            this.replaceIdMap = replaceIdMap;
            return this;
        }

        public Builder targetLayoutMap(Map<Long,FormLayoutMultiple> targetLayoutMap){
            this.targetLayoutMap = targetLayoutMap;
            return this;
        }

        /**
         * Passes every builder field through the matching setter of a new instance, so a value
         * never set stays null. The lists and maps are handed over by reference and not copied, so
         * later edits to a caller's collection show up in the built param.
         */
        public FormLayoutMultipleCopyParam build(){
            FormLayoutMultipleCopyParam formLayoutMultipleCopyParam = new FormLayoutMultipleCopyParam();
            formLayoutMultipleCopyParam.setFormId(formId);
            formLayoutMultipleCopyParam.setSourceIds(sourceIds);
            formLayoutMultipleCopyParam.setTargetMultipleNames(targetMultipleNames);
            formLayoutMultipleCopyParam.setCustomParam(customParam);
            formLayoutMultipleCopyParam.setRefIdMap(refIdMap);
            formLayoutMultipleCopyParam.setModule(module);
            formLayoutMultipleCopyParam.setReplaceIdMap(replaceIdMap);
            formLayoutMultipleCopyParam.setTargetLayoutMap(targetLayoutMap);
            return formLayoutMultipleCopyParam;
        }
    }
}
