/*
 * Holds the full set of export settings as one serializable bean: nested config objects, lists and
 * string flags, each read and written through plain getters and setters. Instances come either
 * from the no-arg constructor plus setters, or from the nested builder, whose build() passes every
 * collected value unchanged to the all-args constructor. Five getters fill in a default on first
 * read and store it, so later callers share and can change that same object. The cusIdmConfig
 * getter creates a default without storing it. All other getters return the field as it stands,
 * which may be null.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 导出的配置信息
 */
public class ExportConfigDetail implements Serializable {

    /**
     * Fixed serialization id: Java serialization rejects a stream whose stored id differs, so
     * changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 7861437978100471805L;

    /**
     * Nested config objects start null and stay null unless set, except where their getter
     * supplies a default on first read.
     */
    private RollbackConfig    rollbackConfig;
    private EiMapConfig       eiMapConfig;
    private DataQueryConfig   dataQueryConfig;
    private BackupConfig      backupConfig;
    private CusIdmConfig      cusIdmConfig;
    private PkChangeConfig    pkChangeConfig;
    private UpdateCompareConfig          updateCompareConfig;
    private CompareConfig     compareConfig;
    private TriggerConfig     triggerConfig;
    /**
     * Starts null; getSubModuleConfigList replaces null with an empty ArrayList on first read, so
     * callers can add to it directly.
     */
    private List<EiSubModuleConfig> subModuleConfigList;
    private List<String> ieTypeIgnoreNotExistAnySub;
    private List<String>                 useModuleList;
    private List<CustomMappingConfig> customMappingConfigList;
    /**
     * Held apart from RollbackConfig's field of the same name; nothing in this class copies one
     * into the other.
     */
    private String deleteTypeValue;
    private PaidAppConfig paidAppConfig;
    private List<WhereContextFieldHandlerConfig> whereContextFieldHandlerConfigList;
    private String publishGroupType;
    // 主键非自增相关配置
    private NotPriGenColumnConfig notPriGenColumnConfig;
    // 1. 针对特殊配置添加对应的配置属性，参考SpecialConfig
    private SpecialConfig specialConfig;
    // 首次出现执行将忽略后续的重复项
    private String firstOriginIgnore;
    // 替换where条件
    private String replaceWhereCondition;

    /**
     * Returns the stored list itself, possibly null; unlike the sub-module list, there is no
     * empty-list default here.
     */
    public List<WhereContextFieldHandlerConfig> getWhereContextFieldHandlerConfigList() {
        return whereContextFieldHandlerConfigList;
    }

    public void setWhereContextFieldHandlerConfigList(List<WhereContextFieldHandlerConfig> whereContextFieldHandlerConfigList) {
        this.whereContextFieldHandlerConfigList = whereContextFieldHandlerConfigList;
    }

    /**
     * Returned as stored, possibly null; the rollback field map itself is built by
     * RollbackConfig.insertRollFieldValue.
     */
    public RollbackConfig getRollbackConfig() {
        return rollbackConfig;
    }

    public void setRollbackConfig(RollbackConfig rollbackConfig) {
        this.rollbackConfig = rollbackConfig;
    }

    public EiMapConfig getEiMapConfig() {
        return eiMapConfig;
    }

    public void setEiMapConfig(EiMapConfig eiMapConfig) {
        this.eiMapConfig = eiMapConfig;
    }

    public DataQueryConfig getDataQueryConfig() {
        return dataQueryConfig;
    }

    public void setDataQueryConfig(DataQueryConfig dataQueryConfig) {
        this.dataQueryConfig = dataQueryConfig;
    }

    public BackupConfig getBackupConfig() {
        return backupConfig;
    }

    public void setBackupConfig(BackupConfig backupConfig) {
        this.backupConfig = backupConfig;
    }

    /**
     * Falls back to a fresh CusIdmConfig when unset but does not store it, so while the field is
     * null each call returns a new object and changes made to it are not kept on this instance.
     */
    public CusIdmConfig getCusIdmConfig() {
        return this.cusIdmConfig == null ? new CusIdmConfig() : this.cusIdmConfig;
    }

    /**
     * Passing null brings back the getter's fallback of a new unstored instance on each read.
     */
    public void setCusIdmConfig(CusIdmConfig cusIdmConfig) {
        this.cusIdmConfig = cusIdmConfig;
    }

    public PkChangeConfig getPkChangeConfig() {
        return pkChangeConfig;
    }

    public void setPkChangeConfig(PkChangeConfig pkChangeConfig) {
        this.pkChangeConfig = pkChangeConfig;
    }

    public List<CustomMappingConfig> getCustomMappingConfigList() {
        return customMappingConfigList;
    }

    public void setCustomMappingConfigList(List<CustomMappingConfig> customMappingConfigList) {
        this.customMappingConfigList = customMappingConfigList;
    }

    /**
     * May return null; callers must check before iterating.
     */
    public List<String> getUseModuleList() {
        return useModuleList;
    }

    public void setUseModuleList(List<String> useModuleList) {
        this.useModuleList = useModuleList;
    }

    /**
     * Lazily creates and stores a default UpdateCompareConfig, so a caller can change it in place
     * and the change stays with this object; with no condition set, its meetCondition accepts
     * every record.
     */
    public UpdateCompareConfig getUpdateCompareConfig() {
        if(this.updateCompareConfig == null){
            this.updateCompareConfig = new UpdateCompareConfig();
        }
        return this.updateCompareConfig;
    }

    /**
     * Null is accepted; the next get then creates and stores a fresh default again.
     */
    public void setUpdateCompareConfig(UpdateCompareConfig updateCompareConfig) {
        this.updateCompareConfig = updateCompareConfig;
    }

    /**
     * Same lazy default as getUpdateCompareConfig: created once, stored, then shared by every
     * later caller.
     */
    public CompareConfig getCompareConfig() {
        if(this.compareConfig == null){
            this.compareConfig = new CompareConfig();
        }
        return this.compareConfig;
    }

    public void setCompareConfig(CompareConfig compareConfig) {
        this.compareConfig = compareConfig;
    }

    /**
     * Never returns null: a null field becomes a new empty ArrayList that is stored, so adds
     * through the returned list persist. A list given through the setter or builder is returned as
     * it is, so an unmodifiable one rejects adds.
     */
    public List<EiSubModuleConfig> getSubModuleConfigList() {
        if(Objects.isNull(this.subModuleConfigList)) {
            this.subModuleConfigList = new ArrayList<>();
        }
        return subModuleConfigList;
    }

    public void setSubModuleConfigList(List<EiSubModuleConfig> subModuleConfigList) {
        this.subModuleConfigList = subModuleConfigList;
    }

    public TriggerConfig getTriggerConfig() {
        return triggerConfig;
    }

    public void setTriggerConfig(TriggerConfig triggerConfig) {
        this.triggerConfig = triggerConfig;
    }

    public String getDeleteTypeValue() {
        return deleteTypeValue;
    }

    public void setDeleteTypeValue(String deleteTypeValue) {
        this.deleteTypeValue = deleteTypeValue;
    }

    /**
     * Returned as stored, possibly null.
     */
    public List<String> getIeTypeIgnoreNotExistAnySub() {
        return ieTypeIgnoreNotExistAnySub;
    }

    public void setIeTypeIgnoreNotExistAnySub(List<String> ieTypeIgnoreNotExistAnySub) {
        this.ieTypeIgnoreNotExistAnySub = ieTypeIgnoreNotExistAnySub;
    }

    /**
     * Returned as stored, possibly null, unlike the lazily defaulted configs.
     */
    public PaidAppConfig getPaidAppConfig() {
        return paidAppConfig;
    }

    public void setPaidAppConfig(PaidAppConfig paidAppConfig) {
        this.paidAppConfig = paidAppConfig;
    }

    public String getPublishGroupType() {
        return publishGroupType;
    }

    public void setPublishGroupType(String publishGroupType) {
        this.publishGroupType = publishGroupType;
    }

    public String getFirstOriginIgnore() {
        return firstOriginIgnore;
    }

    public void setFirstOriginIgnore(String firstOriginIgnore) {
        this.firstOriginIgnore = firstOriginIgnore;
    }

    /**
     * Creates and stores an empty NotPriGenColumnConfig when unset, so callers always get an
     * object, though the list inside it may still be null.
     */
    public NotPriGenColumnConfig getNotPriGenColumnConfig() {
        if(this.notPriGenColumnConfig == null){
            this.notPriGenColumnConfig = new NotPriGenColumnConfig();
        }
        return notPriGenColumnConfig;
    }

    public void setNotPriGenColumnConfig(NotPriGenColumnConfig notPriGenColumnConfig) {
        this.notPriGenColumnConfig = notPriGenColumnConfig;
    }

    /**
     * Creates and stores an empty SpecialConfig when unset, so callers can read its fields without
     * a null check on the holder.
     */
    public SpecialConfig getSpecialConfig() {
        if(this.specialConfig == null){
            this.specialConfig = new SpecialConfig();
        }
        return this.specialConfig;
    }

    public void setSpecialConfig(SpecialConfig specialConfig) {
        this.specialConfig = specialConfig;
    }

    public String getReplaceWhereCondition() {
        return replaceWhereCondition;
    }

    public void setReplaceWhereCondition(String replaceWhereCondition) {
        this.replaceWhereCondition = replaceWhereCondition;
    }

    /**
     * Entry point for the builder; its constructor is package-private, so code outside this
     * package reaches it only through this method.
     */
    public static ExportConfigDetailBuilder builder() {
        return new ExportConfigDetailBuilder();
    }

    /**
     * Leaves every field null; the lazy getters supply defaults on first read.
     */
    public ExportConfigDetail() {
    }

    /**
     * Stores each argument by reference, with no copying and no null checks; build() depends on
     * the parameter order matching its own argument order exactly.
     */
    public ExportConfigDetail(final RollbackConfig rollbackConfig, final EiMapConfig eiMapConfig, final DataQueryConfig dataQueryConfig, final BackupConfig backupConfig, final CusIdmConfig cusIdmConfig, final PkChangeConfig pkChangeConfig, final UpdateCompareConfig updateCompareConfig, final CompareConfig compareConfig, final TriggerConfig triggerConfig, final List<EiSubModuleConfig> subModuleConfigList, final List<String> ieTypeIgnoreNotExistAnySub, final List<String> useModuleList, final List<CustomMappingConfig> customMappingConfigList, final String deleteTypeValue, final PaidAppConfig paidAppConfig, final List<WhereContextFieldHandlerConfig> whereContextFieldHandlerConfigList, final String publishGroupType, final NotPriGenColumnConfig notPriGenColumnConfig, final SpecialConfig specialConfig, final String firstOriginIgnore, final String replaceWhereCondition) {
        this.rollbackConfig = rollbackConfig;
        this.eiMapConfig = eiMapConfig;
        this.dataQueryConfig = dataQueryConfig;
        this.backupConfig = backupConfig;
        this.cusIdmConfig = cusIdmConfig;
        this.pkChangeConfig = pkChangeConfig;
        this.updateCompareConfig = updateCompareConfig;
        this.compareConfig = compareConfig;
        this.triggerConfig = triggerConfig;
        this.subModuleConfigList = subModuleConfigList;
        this.ieTypeIgnoreNotExistAnySub = ieTypeIgnoreNotExistAnySub;
        this.useModuleList = useModuleList;
        this.customMappingConfigList = customMappingConfigList;
        this.deleteTypeValue = deleteTypeValue;
        this.paidAppConfig = paidAppConfig;
        this.whereContextFieldHandlerConfigList = whereContextFieldHandlerConfigList;
        this.publishGroupType = publishGroupType;
        this.notPriGenColumnConfig = notPriGenColumnConfig;
        this.specialConfig = specialConfig;
        this.firstOriginIgnore = firstOriginIgnore;
        this.replaceWhereCondition = replaceWhereCondition;
    }

    /**
     * Collects values through chained calls and hands them to the all-args constructor; any value
     * never set stays null in the built object.
     */
    public static class ExportConfigDetailBuilder {
        private RollbackConfig rollbackConfig;
        private EiMapConfig eiMapConfig;
        private DataQueryConfig dataQueryConfig;
        private BackupConfig backupConfig;
        private CusIdmConfig cusIdmConfig;
        private PkChangeConfig pkChangeConfig;
        private UpdateCompareConfig updateCompareConfig;
        private CompareConfig compareConfig;
        private TriggerConfig triggerConfig;
        private List<EiSubModuleConfig> subModuleConfigList;
        private List<String> ieTypeIgnoreNotExistAnySub;
        private List<String> useModuleList;
        private List<CustomMappingConfig> customMappingConfigList;
        private String deleteTypeValue;
        private PaidAppConfig paidAppConfig;
        private List<WhereContextFieldHandlerConfig> whereContextFieldHandlerConfigList;
        private String publishGroupType;
        private NotPriGenColumnConfig notPriGenColumnConfig;
        private SpecialConfig specialConfig;
        private String firstOriginIgnore;
        private String replaceWhereCondition;

        /**
         * Package-private, so outside code starts from ExportConfigDetail.builder().
         */
        ExportConfigDetailBuilder() {
        }

        /**
         * Each setter returns the builder itself so calls chain, e.g.
         * builder().rollbackConfig(r).specialConfig(s).build().
         */
        public ExportConfigDetail.ExportConfigDetailBuilder rollbackConfig(final RollbackConfig rollbackConfig) {
            this.rollbackConfig = rollbackConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder eiMapConfig(final EiMapConfig eiMapConfig) {
            this.eiMapConfig = eiMapConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder dataQueryConfig(final DataQueryConfig dataQueryConfig) {
            this.dataQueryConfig = dataQueryConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder backupConfig(final BackupConfig backupConfig) {
            this.backupConfig = backupConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder cusIdmConfig(final CusIdmConfig cusIdmConfig) {
            this.cusIdmConfig = cusIdmConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder pkChangeConfig(final PkChangeConfig pkChangeConfig) {
            this.pkChangeConfig = pkChangeConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder updateCompareConfig(final UpdateCompareConfig updateCompareConfig) {
            this.updateCompareConfig = updateCompareConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder compareConfig(final CompareConfig compareConfig) {
            this.compareConfig = compareConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder triggerConfig(final TriggerConfig triggerConfig) {
            this.triggerConfig = triggerConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder subModuleConfigList(final List<EiSubModuleConfig> subModuleConfigList) {
            this.subModuleConfigList = subModuleConfigList;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder ieTypeIgnoreNotExistAnySub(final List<String> ieTypeIgnoreNotExistAnySub) {
            this.ieTypeIgnoreNotExistAnySub = ieTypeIgnoreNotExistAnySub;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder useModuleList(final List<String> useModuleList) {
            this.useModuleList = useModuleList;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder customMappingConfigList(final List<CustomMappingConfig> customMappingConfigList) {
            this.customMappingConfigList = customMappingConfigList;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder deleteTypeValue(final String deleteTypeValue) {
            this.deleteTypeValue = deleteTypeValue;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder paidAppConfig(final PaidAppConfig paidAppConfig) {
            this.paidAppConfig = paidAppConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder whereContextFieldHandlerConfigList(final List<WhereContextFieldHandlerConfig> whereContextFieldHandlerConfigList) {
            this.whereContextFieldHandlerConfigList = whereContextFieldHandlerConfigList;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder publishGroupType(final String publishGroupType) {
            this.publishGroupType = publishGroupType;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder notPriGenColumnConfig(final NotPriGenColumnConfig notPriGenColumnConfig) {
            this.notPriGenColumnConfig = notPriGenColumnConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder specialConfig(final SpecialConfig specialConfig) {
            this.specialConfig = specialConfig;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder firstOriginIgnore(final String firstOriginIgnore) {
            this.firstOriginIgnore = firstOriginIgnore;
            return this;
        }

        public ExportConfigDetail.ExportConfigDetailBuilder replaceWhereCondition(final String replaceWhereCondition) {
            this.replaceWhereCondition = replaceWhereCondition;
            return this;
        }

        /**
         * Each call creates a new instance from the current values; nested objects and lists are
         * passed by reference, so instances built from the same builder share them and changes
         * through one show in the others.
         */
        public ExportConfigDetail build() {
            return new ExportConfigDetail(rollbackConfig, eiMapConfig, dataQueryConfig, backupConfig, cusIdmConfig, pkChangeConfig, updateCompareConfig, compareConfig, triggerConfig, subModuleConfigList, ieTypeIgnoreNotExistAnySub, useModuleList, customMappingConfigList, deleteTypeValue, paidAppConfig, whereContextFieldHandlerConfigList, publishGroupType, notPriGenColumnConfig, specialConfig, firstOriginIgnore, replaceWhereCondition);
        }

        @Override
        public String toString() {
            // String concatenation calls each nested object's toString and prints null for unset
            // fields, so the output is only as detailed as those types make it.
            return "ExportConfigDetail.ExportConfigDetailBuilder(rollbackConfig=" + this.rollbackConfig + ", eiMapConfig=" + this.eiMapConfig + ", dataQueryConfig=" + this.dataQueryConfig + ", backupConfig=" + this.backupConfig + ", cusIdmConfig=" + this.cusIdmConfig + ", pkChangeConfig=" + this.pkChangeConfig + ", updateCompareConfig=" + this.updateCompareConfig + ", compareConfig=" + this.compareConfig + ", triggerConfig=" + this.triggerConfig + ", subModuleConfigList=" + this.subModuleConfigList + ", ieTypeIgnoreNotExistAnySub=" + this.ieTypeIgnoreNotExistAnySub + ", useModuleList=" + this.useModuleList + ", customMappingConfigList=" + this.customMappingConfigList + ", deleteTypeValue=" + this.deleteTypeValue + ", paidAppConfig=" + this.paidAppConfig + ", whereContextFieldHandlerConfigList=" + this.whereContextFieldHandlerConfigList + ", publishGroupType=" + this.publishGroupType + ", notPriGenColumnConfig=" + this.notPriGenColumnConfig + ", specialConfig=" + this.specialConfig + ", firstOriginIgnore=" + this.firstOriginIgnore + ", replaceWhereCondition=" + this.replaceWhereCondition + ")";
        }
    }

    
}
