/*
 * Wraps one save or validation request for form data: the target form and layout version, the list
 * of FormDataDetail entries to write, and switches that tell the processing code how lenient to be
 * and which side effects to run. It also defines shared separator and key constants. The switches
 * mix primitive and boxed types with different defaults: newLayout, optionNoFindIgnore and
 * needUpdateDataIndex start true and the other flags start false. The boxed ones can still be set
 * to null, so readers must guard them before unboxing.
 */
package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.SimpleFormDataLog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description 表单数据和明细数据的复合对象dto
 */
public class CommonFormDataDto implements Serializable {
    private static final long serialVersionUID = 4808502954877170993L;

    /**
     * The comma and semicolon separators are distinct characters, so splitting text on one never
     * cuts it at the other.
     */
    public static final String CONTENT_SPLIT = ",";
    public static final String MULTI_CONTENT_SPLIT = ";";

    /**
     * These key strings match the field names moneyType, latitude and longitude in CellDataDto, so
     * they line up with that class's bean property names.
     */
    public static final String MONTY_TYPE = "moneyType";
    public static final String OPTION_OTHER = "optionOther";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    /**
     * 当前操作的表单的formid
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 当前的数据版本id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutMultiId;

    /**
     * 是否启用新的数据版本，默认启用
     */
    private boolean newLayout = true;

    /**
     * 表单数据明细
     */
    private List<FormDataDetail> formDataDetails;

    /**
     * 选项不存在是否忽略，保存校验用
     */
    private boolean optionNoFindIgnore = true;

    /**
     * 是否忽略没有的dataKey
     */
    private Boolean dataKeyNoFindIgnore = false;

    /**
     * 是否忽略执行其他参数，只执行监控与联动
     */
    private boolean execIgnoreParam = false;

    /**
     * 是否执行监控
     */
    private boolean execMonitor;

    /**
     * 是否执行联动
     */
    private boolean execRelate;

    /**
     * 是否是用户或开发者触发的校验
     */
    private boolean validate;

    /**
     * 客户端，数据接口
     */
    private String client;

    /**
     * 日志类型（结构化）
     */
    private SimpleFormDataLog simpleFormDataLog;

    /**
     * 导入数据对应名称字段
     */
    private String name;

    /**
     * 金额字段的币种替换来源，是否系统货币
     */
    private boolean moneyTypeUseDefault = false;
    /**
     * 金额字段是无币种
     */
    private Boolean moneyTypeIgnore = false;

    /**
     * 返回数据是否需要得到选项字段的新名字
     */
    private boolean getOptionNewName = false;

    /**
     * 是否在这个方法内更新数据索引
     */
    @Deprecated
    private Boolean needUpdateDataIndex = true;

    /**
     * 是否同步修改表单的最后修改时间字段
     */
    private Boolean needUpdateDataUpdateTime = false;

    /**
     * 自定义参数
     */
    private Map<String, Object> customParams;

    /**
     * 当前模块
     */
    private String module;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Returns the stored list itself; it is null until set, and changes made through it show up in
     * this object.
     */
    public List<FormDataDetail> getFormDataDetails() {
        return formDataDetails;
    }

    public void setFormDataDetails(List<FormDataDetail> formDataDetails) {
        this.formDataDetails = formDataDetails;
    }

    /**
     * Defaults to true, so a missing option is ignored unless a caller turns this off.
     */
    public boolean getOptionNoFindIgnore() {
        return optionNoFindIgnore;
    }

    public void setOptionNoFindIgnore(boolean optionNoFindIgnore) {
        this.optionNoFindIgnore = optionNoFindIgnore;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * No default here, unlike customParams in FormPreviewDto, so this returns null until set.
     */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getLayoutMultiId() {
        return layoutMultiId;
    }

    public void setLayoutMultiId(Long layoutMultiId) {
        this.layoutMultiId = layoutMultiId;
    }

    /**
     * Defaults to true here, whereas the newLayout flag in FormDataCopyDto defaults to false.
     */
    public boolean isNewLayout() {
        return newLayout;
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }

    /**
     * Defaults to false; execMonitor and execRelate are separate flags, and both also start false.
     */
    public boolean getExecIgnoreParam() {
        return execIgnoreParam;
    }

    public void setExecIgnoreParam(boolean execIgnoreParam) {
        this.execIgnoreParam = execIgnoreParam;
    }

    public boolean getExecMonitor() {
        return execMonitor;
    }

    public void setExecMonitor(boolean execMonitor) {
        this.execMonitor = execMonitor;
    }

    public boolean getExecRelate() {
        return execRelate;
    }

    public void setExecRelate(boolean execRelate) {
        this.execRelate = execRelate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getMoneyTypeUseDefault() {
        return moneyTypeUseDefault;
    }

    public void setMoneyTypeUseDefault(boolean moneyTypeUseDefault) {
        this.moneyTypeUseDefault = moneyTypeUseDefault;
    }

    /**
     * The getGet prefix makes bean-based serializers name the property getOptionNewName, which
     * matches the field.
     */
    public boolean getGetOptionNewName() {
        return getOptionNewName;
    }

    public void setGetOptionNewName(boolean getOptionNewName) {
        this.getOptionNewName = getOptionNewName;
    }

    public SimpleFormDataLog getSimpleFormDataLog() {
        return simpleFormDataLog;
    }

    public void setSimpleFormDataLog(SimpleFormDataLog simpleFormDataLog) {
        this.simpleFormDataLog = simpleFormDataLog;
    }

    /**
     * Boxed, while moneyTypeUseDefault is primitive, so this one can hold null after
     * setMoneyTypeIgnore(null), and unboxing that null throws NullPointerException.
     */
    public Boolean getMoneyTypeIgnore() {
        return moneyTypeIgnore;
    }

    public void setMoneyTypeIgnore(Boolean moneyTypeIgnore) {
        this.moneyTypeIgnore = moneyTypeIgnore;
    }

    public Boolean getDataKeyNoFindIgnore() {
        return dataKeyNoFindIgnore;
    }

    public void setDataKeyNoFindIgnore(Boolean dataKeyNoFindIgnore) {
        this.dataKeyNoFindIgnore = dataKeyNoFindIgnore;
    }

    public Boolean getNeedUpdateDataIndex() {
        return needUpdateDataIndex;
    }

    public void setNeedUpdateDataIndex(Boolean needUpdateDataIndex) {
        this.needUpdateDataIndex = needUpdateDataIndex;
    }

    /**
     * Defaults to false, the opposite of needUpdateDataIndex.
     */
    public Boolean getNeedUpdateDataUpdateTime() {
        return needUpdateDataUpdateTime;
    }

    public void setNeedUpdateDataUpdateTime(Boolean needUpdateDataUpdateTime) {
        this.needUpdateDataUpdateTime = needUpdateDataUpdateTime;
    }

    /**
     * Defaults to false, like execMonitor and execRelate, because these primitives have no
     * initializer.
     */
    public boolean getValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }
}
