/*
 * Holds the state of one HRM data synchronization run: the rows to sync plus tenant, task,
 * operator, source, language and many feature flags, shared by whatever steps receive the same
 * instance. Rows come in through either initData overload, which turns each incoming record into a
 * two-level map keyed first by scope name and then by field name. Both overloads overwrite data
 * and return this. Almost every setter also returns this, so a caller can build the context in one
 * chain; setIgnoreLog, setUserInfoExtend and setHrSystemDetail return void and end such a chain.
 * Getters hand out the stored references, so changing a returned list or map changes the context.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.hrm.domain.emporglog.HrmOperateFromType;
import com.zalmevel.common.hrm.domain.hrmfield.HrmDataScopeType;
import com.zalmevel.common.hrm.domain.hrmfield.HrmSyncScopeBean;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataMapDto;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HrmDataContext implements Serializable {
    private String taskId;
    private String tenantKey;
    private Long virtualId;

    private Long matrixId;

    private String matrixRowIdKey;

    private Long imCid;
    /**
     * Starts at 7 when setLangId is never called.
     */
    private int langId = 7;

    private Long optId;
    private String optName;

    private HrmOperateFromType from;

    private boolean fromE9;

    private HrmIntegrationDataType dataType;
    private boolean supportSubcompany;
    private boolean employee_user_repeat;
    private String statusChangeMsg;

    private boolean hasFormLayoutLink;
    private boolean prviateDev;

    private boolean allowSubcompanyCreate;

    /**
     * Boxed Boolean, unlike most flags here: it stays null until set, so code that unboxes it must
     * handle null; the same holds for addNeedRandomAccount and randomAccount.
     */
    private Boolean esbActionSwitch;
    private Boolean addNeedRandomAccount;

    private String pwdTransEncryptKey;

    /**
     * One entry per incoming record, each mapping a scope name to that scope's field-name-to-value
     * map as built by initData; it is null until initData or setData runs.
     */
    private List<Map<String, Map<String, Object>>> data;

    /**
     * Starts as an empty HashMap, so lookups need no null check until setSpecialFieldScopeMap
     * replaces it, possibly with null.
     */
    private Map<String, HrmSyncScopeBean> specialFieldScopeMap = new HashMap<>();

    /**
     * A default instance from the builder keeps getHrmDataRule non-null unless a caller sets null;
     * hrmFieldRule below follows the same pattern.
     */
    private HrmDataRule hrmDataRule = HrmDataRule.builder().build();

    private HrmFieldRule hrmFieldRule = HrmFieldRule.builder().build();

    /**
     * Stays null until set, unlike the rule and scope fields, so readers must null-check it.
     */
    private List<String> resultExtKeyLists = null;

    private String sysId;

    private boolean ignoreLog = false;

    private Boolean randomAccount;

    private String suffixEmailOfAccount;

    private boolean synchronizationable;

    private FormDataDtoParam userInfoExtend;

    private boolean empEditLayout = false;

    private List<HrmEsbHrSystemDetailDto> hrSystemDetail;




    /**
     * Splits each flat record's keys into scope and field. A key with a dot uses the text before
     * the first dot as scope and the text after it as field, while a dot-less key goes under
     * type.name(). For example, with a type whose name is T, {name: A, account.loginId: x} becomes
     * {T: {name: A}, account: {loginId: x}}. The type is read only for dot-less keys.
     */
    public HrmDataContext initData(List<Map<String, Object>> dataList,HrmIntegrationDataType type){
        this.data= dataList.stream().map(map->{
            Map<String, Map<String, Object>> formatMap=new HashMap<>();
            map.forEach((k,v)->{
                String left=null;
                String right=null;
                // split takes a regex, so the dot sits in a character class to match a literal
                // dot. A key like a.b.c keeps only a and b. A key with nothing after its dot, like
                // a., yields a single element, and split[1] then throws
                // ArrayIndexOutOfBoundsException.
                if(k.contains(".")){
                    String[] split = k.split("[.]");
                    left=split[0];
                    right=split[1];
                }else{
                    left=type.name();
                    right=k;
                }
                // computeIfAbsent creates the inner map on a scope's first field and reuses it
                // afterwards, so all fields of one scope share one map. When two keys resolve to
                // the same scope and field, such as x and T.x with type T, the one iterated later
                // overwrites the other.
                formatMap.computeIfAbsent(left,s->new HashMap<>()).put(right,v);
            });
            return formatMap;
        }).collect(Collectors.toList());

        return this;
    }
    /**
     * Builds each record from a DTO's employee and account maps, stored under the employee and
     * account scope names. A null or empty map is skipped, so a DTO with neither still adds an
     * empty record and the result keeps the input's length.
     */
    public HrmDataContext initData(List<HrmIntegrationDataMapDto> dataMapDtoList) {

        this.data = dataMapDtoList.stream().map(dataMapDto -> {
            Map<String, Map<String, Object>> formatMap = new HashMap<>();
            if (CollectionUtil.isNotEmpty(dataMapDto.getEmpDataMap())) {
                formatMap.put(HrmDataScopeType.employee.name(), dataMapDto.getEmpDataMap());
            }
            if (CollectionUtil.isNotEmpty(dataMapDto.getAccountDataMap())) {
                formatMap.put(HrmDataScopeType.account.name(), dataMapDto.getAccountDataMap());
            }
            return formatMap;
        }).collect(Collectors.toList());
        return this;
    }

    public HrmDataRule getHrmDataRule() {
        return hrmDataRule;
    }

    public HrmDataContext setHrmDataRule(HrmDataRule hrmDataRule) {
        this.hrmDataRule = hrmDataRule;
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    public HrmDataContext setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmDataContext setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public HrmOperateFromType getFrom() {
        return from;
    }

    public HrmDataContext setFrom(HrmOperateFromType from) {
        this.from = from;
        return this;
    }


    public HrmFieldRule getHrmFieldRule() {
        return hrmFieldRule;
    }

    public HrmDataContext setHrmFieldRule(HrmFieldRule hrmFieldRule) {
        this.hrmFieldRule = hrmFieldRule;
        return this;
    }

    public List<String> getResultExtKeyLists() {
        return resultExtKeyLists;
    }

    public HrmDataContext setResultExtKeyLists(List<String> resultExtKeyLists) {
        this.resultExtKeyLists = resultExtKeyLists;
        return this;
    }

    public HrmIntegrationDataType getDataType() {
        return dataType;
    }

    public HrmDataContext setDataType(HrmIntegrationDataType dataType) {
        this.dataType = dataType;
        return this;
    }

    public List<Map<String, Map<String, Object>>> getData() {
        return data;
    }

    public HrmDataContext setData(List<Map<String, Map<String, Object>>> data) {
        this.data = data;
        return this;
    }

    public Long getOptId() {
        return optId;
    }

    public HrmDataContext setOptId(Long optId) {
        this.optId = optId;
        return this;
    }

    public Long getImCid() {
        return imCid;
    }

    public HrmDataContext setImCid(Long imCid) {
        this.imCid = imCid;
        return this;
    }

    public String getOptName() {
        return optName;
    }

    public HrmDataContext setOptName(String optName) {
        this.optName = optName;
        return this;
    }

    public String getStatusChangeMsg() {
        return statusChangeMsg;
    }

    public HrmDataContext setStatusChangeMsg(String statusChangeMsg) {
        this.statusChangeMsg = statusChangeMsg;
        return this;
    }

    public boolean isSupportSubcompany() {
        return supportSubcompany;
    }

    public HrmDataContext setSupportSubcompany(boolean supportSubcompany) {
        this.supportSubcompany = supportSubcompany;
        return this;
    }

    public boolean isEmployee_user_repeat() {
        return employee_user_repeat;
    }

    public HrmDataContext setEmployee_user_repeat(boolean employee_user_repeat) {
        this.employee_user_repeat = employee_user_repeat;
        return this;
    }

    public boolean isHasFormLayoutLink() {
        return hasFormLayoutLink;
    }

    public HrmDataContext setHasFormLayoutLink(boolean hasFormLayoutLink) {
        this.hasFormLayoutLink = hasFormLayoutLink;
        return this;
    }

    public boolean isPrviateDev() {
        return prviateDev;
    }

    public HrmDataContext setPrviateDev(boolean prviateDev) {
        this.prviateDev = prviateDev;
        return this;
    }

    public boolean isAllowSubcompanyCreate() {
        return allowSubcompanyCreate;
    }

    public HrmDataContext setAllowSubcompanyCreate(boolean allowSubcompanyCreate) {
        this.allowSubcompanyCreate = allowSubcompanyCreate;
        return this;
    }

    public String getSysId() {
        return sysId;
    }

    public HrmDataContext setSysId(String sysId) {
        this.sysId = sysId;
        return this;
    }

    public boolean isIgnoreLog() {
        return ignoreLog;
    }

    public void setIgnoreLog(boolean ignoreLog) {
        this.ignoreLog = ignoreLog;
    }

    public Boolean getEsbActionSwitch() {
        return esbActionSwitch;
    }

    public HrmDataContext setEsbActionSwitch(Boolean esbActionSwitch) {
        this.esbActionSwitch = esbActionSwitch;
        return this;
    }

    public Boolean getAddNeedRandomAccount() {
        return addNeedRandomAccount;
    }

    public HrmDataContext setAddNeedRandomAccount(Boolean addNeedRandomAccount) {
        this.addNeedRandomAccount = addNeedRandomAccount;
        return this;
    }

    public Boolean getRandomAccount() {
        return randomAccount;
    }

    public HrmDataContext setRandomAccount(Boolean randomAccount) {
        this.randomAccount = randomAccount;
        return this;
    }

    public String getSuffixEmailOfAccount() {
        return suffixEmailOfAccount;
    }

    public HrmDataContext setSuffixEmailOfAccount(String suffixEmailOfAccount) {
        this.suffixEmailOfAccount = suffixEmailOfAccount;
        return this;
    }

    public int getLangId() {
        return langId;
    }

    public HrmDataContext setLangId(int langId) {
        this.langId = langId;
        return this;
    }

    public Map<String, HrmSyncScopeBean> getSpecialFieldScopeMap() {
        return specialFieldScopeMap;
    }

    public HrmDataContext setSpecialFieldScopeMap(Map<String, HrmSyncScopeBean> specialFieldScopeMap) {
        this.specialFieldScopeMap = specialFieldScopeMap;
        return this;
    }

    public boolean isSynchronizationable() {
        return synchronizationable;
    }

    public HrmDataContext setSynchronizationable(boolean synchronizationable) {
        this.synchronizationable = synchronizationable;
        return this;
    }

    public String getPwdTransEncryptKey() {
        return pwdTransEncryptKey;
    }

    public HrmDataContext setPwdTransEncryptKey(String pwdTransEncryptKey) {
        this.pwdTransEncryptKey = pwdTransEncryptKey;
        return this;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    public HrmDataContext setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }

    public FormDataDtoParam getUserInfoExtend() {
        return userInfoExtend;
    }

    public void setUserInfoExtend(FormDataDtoParam userInfoExtend) {
        this.userInfoExtend = userInfoExtend;
    }

    public List<HrmEsbHrSystemDetailDto> getHrSystemDetail() {
        return hrSystemDetail;
    }

    public void setHrSystemDetail(List<HrmEsbHrSystemDetailDto> hrSystemDetail) {
        this.hrSystemDetail = hrSystemDetail;
    }

    public Long getMatrixId() {
        return matrixId;
    }

    public HrmDataContext setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
        return this;
    }

    public String getMatrixRowIdKey() {
        return matrixRowIdKey;
    }

    public HrmDataContext setMatrixRowIdKey(String matrixRowIdKey) {
        this.matrixRowIdKey = matrixRowIdKey;
        return this;
    }

    public boolean isFromE9() {
        return fromE9;
    }

    public HrmDataContext setFromE9(boolean fromE9) {
        this.fromE9 = fromE9;
        return this;
    }

    public boolean isEmpEditLayout() {
        return empEditLayout;
    }

    public HrmDataContext setEmpEditLayout(boolean empEditLayout) {
        this.empEditLayout = empEditLayout;
        return this;
    }
}
