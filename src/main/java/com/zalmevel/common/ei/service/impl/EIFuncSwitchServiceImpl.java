/*
 * Manages function switch records, each found by function name and target module and persisted
 * through FuncSwitchMapper. checkFunctionSwitch loads a record and leaves the decision to the
 * FunctionEnum constant's judge method. saveOrUpdateFuncSwitchInfo keeps a record's whitelist as a
 * comma-joined set of tenant keys, adding or removing the caller's tenant from the RPC context.
 * getOrGenerateEntryPatchkey reads the ENTRY_SWITCH_PATCH record and, when the record, its config
 * JSON or the key inside is absent, generates a key, writes it back and returns it.
 */
package com.zalmevel.common.ei.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.bean.EIFuncSwitchInfo;
import com.zalmevel.common.ei.bean.EntrySwitchPatchConfig;
import com.zalmevel.common.ei.dao.FuncSwitchMapper;
import com.zalmevel.common.ei.enums.FunctionEnum;
import com.zalmevel.common.ei.service.EIFuncSwitchService;
import com.zalmevel.common.ei.utils.EiAesEncryptionUtil;
import com.zalmevel.common.ei.utils.Util;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description: EI功能开关实现类
 **/
@Service
public class EIFuncSwitchServiceImpl implements EIFuncSwitchService {


    private final static Logger logger = LoggerFactory.getLogger(EIFuncSwitchServiceImpl.class);


    /**
     * Every read and write of switch records in this class goes through this mapper.
     */
    @Resource
    FuncSwitchMapper funcSwitchMapper;
    @Autowired
    private AuthorityCacheService authorityCacheService;
    @Resource
    private BaseCache baseCache;

    /**
     * The ietype argument is the target module, used with the function's name to find the record;
     * the record is null when none is stored, and judge receives it as found.
     */
    @Override
    public boolean checkFunctionSwitch(FunctionEnum functionEnum, String ietype, String tenantKey, Map<String, Object> otherParams) {
        String funcName = functionEnum.getName();
        EIFuncSwitchInfo eiFuncSwitchInfo = funcSwitchMapper.queryFuncInfo(funcName, ietype);

        boolean flag = functionEnum.judge(eiFuncSwitchInfo, tenantKey, otherParams);
        logger.info("校验配置是否已开启,functionName:{} flag:{}", funcName, flag);
        return flag;
    }

    /**
     * Returns the stored record as is; tenantKey and otherParams take no part in the lookup, so
     * callers may pass null for them.
     */
    @Override
    public EIFuncSwitchInfo queryFunctionSwitch(FunctionEnum functionEnum, String targetModule, String tenantKey, Map<String, Object> otherParams) {

        String funcName = functionEnum.getName();
        EIFuncSwitchInfo eiFuncSwitchInfo = funcSwitchMapper.queryFuncInfo(funcName, targetModule);
        return eiFuncSwitchInfo;

    }

    /**
     * Builds a record with a fresh generated id, equal create and update times, tenant key fixed
     * to all_teams and no custom config, then inserts it and returns the same object.
     */
    @Override
    public EIFuncSwitchInfo saveFuncSwitchInfo(String functionName, String functionStatus, String targetModule, String whiteList) {
        EIFuncSwitchInfo eiFuncSwitchInfo = new EIFuncSwitchInfo();
        eiFuncSwitchInfo.setId(IdGenerator.generate());
        eiFuncSwitchInfo.setCreateTime(new Date());
        eiFuncSwitchInfo.setUpdateTime(new Date());
        eiFuncSwitchInfo.setTenantKey("all_teams");
        eiFuncSwitchInfo.setFunctionName(functionName);
        eiFuncSwitchInfo.setFunctionStatus(functionStatus);
        eiFuncSwitchInfo.setTargetModule(targetModule);
        eiFuncSwitchInfo.setWhiteLists(whiteList);
        funcSwitchMapper.saveFuncSwitchInfo(eiFuncSwitchInfo);
        return eiFuncSwitchInfo;
    }

    /**
     * Same as the four-argument save but also stores customConfig, which callers here pass as a
     * JSON string or null.
     */
    @Override
    public EIFuncSwitchInfo saveFuncSwitchInfo(String functionName, String functionStatus, String targetModule, String whiteList, String customConfig) {
        EIFuncSwitchInfo eiFuncSwitchInfo = new EIFuncSwitchInfo();
        eiFuncSwitchInfo.setId(IdGenerator.generate());
        eiFuncSwitchInfo.setCreateTime(new Date());
        eiFuncSwitchInfo.setUpdateTime(new Date());
        eiFuncSwitchInfo.setTenantKey("all_teams");
        eiFuncSwitchInfo.setFunctionName(functionName);
        eiFuncSwitchInfo.setFunctionStatus(functionStatus);
        eiFuncSwitchInfo.setTargetModule(targetModule);
        eiFuncSwitchInfo.setWhiteLists(whiteList);
        eiFuncSwitchInfo.setCustomConfig(customConfig);
        funcSwitchMapper.saveFuncSwitchInfo(eiFuncSwitchInfo);
        return eiFuncSwitchInfo;
    }

    /**
     * Passes the three values straight to the mapper with no checks or defaults.
     */
    @Override
    public void functionSwitch(String functionName, String functionStatus, String targetModule) {
        funcSwitchMapper.functionSwitch(functionName, functionStatus, targetModule);
    }

    @Override
    public void updateWhiteList(String functionName, String targetModule, String whiteList) {

        funcSwitchMapper.updateWhiteList(functionName, targetModule, whiteList);
    }

    /**
     * Writes back a whole record; saveOrUpdateFuncSwitchInfo and getOrGenerateEntryPatchkey call
     * it after changing a loaded record.
     */
    @Override
    public void updateFunctionSwitch(EIFuncSwitchInfo funcSwitchInfo) {
        funcSwitchMapper.updateFunctionSwitch(funcSwitchInfo);
    }

    @Override
    public List<EIFuncSwitchInfo> queryFuncAndModuleInfoList(String functionName) {
        return funcSwitchMapper.queryFuncAndModuleInfoList(functionName);
    }

    /**
     * 保存or更新功能开关
     * @param funcSwitchInfo map的信息，包含功能名称（functionName）和功能编号(targetModule)和操作的名称(operate)
     */
    @Override
    public void saveOrUpdateFuncSwitchInfo(Map<String, Object> funcSwitchInfo) {
        // functionName, targetModule and operate are read from the map through Util.null2String;
        // operate is expected to be add or remove.
        String functionName = Util.null2String(funcSwitchInfo.get("functionName"));
        String targetModule = Util.null2String(funcSwitchInfo.get("targetModule"));
        String operate = Util.null2String(funcSwitchInfo.get("operate"));
        // The tenant being added or removed comes from the RPC context, not from the map.
        String tenantKey = TenantRpcContext.getTenantKey();
        //获取用户配置信息
        Map<String, Object> customConfigMap = (Map<String, Object>) funcSwitchInfo.get("customConfig");
        // A missing or empty customConfig map becomes null, so a new record gets no config and an
        // existing one keeps its own.
        String customConfigStr = MapUtils.isNotEmpty(customConfigMap) ? JSON.toJSONString(customConfigMap) : null;
        // The null tenant key and params are fine here because queryFunctionSwitch ignores both.
        EIFuncSwitchInfo existEiFuncSwitchInfo = queryFunctionSwitch(FunctionEnum.getFunctionEnum(functionName), targetModule, null, null);
        // With no stored record only add creates one, opened at once with the caller's tenant as
        // the whole whitelist; remove or any other operate changes nothing.
        if (Objects.isNull(existEiFuncSwitchInfo)) {
            //不存在开关配置信息：
            if (StringUtils.equals(operate, "add")) {
                //添加配置
                saveFuncSwitchInfo(functionName, "open", targetModule, tenantKey, customConfigStr);
            }
        } else {
            //存在开关的配置信息：根据返回结果进行添加 租户key
            Set<String> tenantKeySet = new HashSet<>();
            // For example a whitelist of t1,t2 with operate add and tenant t3 becomes the set
            // t1,t2,t3; the joined order follows the HashSet, not the stored order.
            String whiteLists = Util.null2String(existEiFuncSwitchInfo.getWhiteLists());
            String[] tenantKeyArray = whiteLists.split(",");
            //获取原白名单列表
            Collections.addAll(tenantKeySet, tenantKeyArray);
            // Drops the empty token that splitting an empty whitelist or one with doubled commas
            // produces, so it never reaches the joined string.
            tenantKeySet.remove("");
            // Any operate other than add or remove leaves the set as loaded, though the record is
            // still rewritten below.
            if (StringUtils.equals(operate, "add")) {
                //添加操作
                tenantKeySet.add(tenantKey);
            } else if (StringUtils.equals(operate, "remove")) {
                //移除操作
                tenantKeySet.remove(tenantKey);
            }

            //判断集合是否是空的，是空的话就更新whiteLists为empty
            if (CollectionUtils.isEmpty(tenantKeySet)) {
                // An emptied set is stored as the literal text empty, not as a blank value.
                existEiFuncSwitchInfo.setWhiteLists("empty");
            } else {
                //转成字符串，以逗号连接
                String tenantKeys = StringUtils.join(tenantKeySet, ",");
                //更新白名单
                existEiFuncSwitchInfo.setWhiteLists(tenantKeys);
            }
            // Custom config is replaced only when the request carried a non-empty map.
            if(MapUtils.isNotEmpty(customConfigMap)){
                existEiFuncSwitchInfo.setCustomConfig(customConfigStr);
            }
            //如果是devops的话，满足条件直接开启和关闭
            if(FunctionEnum.DEVOPS.getName().equals(functionName)){
                // For the DEVOPS function the status follows the operate: remove closes it and
                // anything else opens it, whatever the whitelist now holds.
                existEiFuncSwitchInfo.setFunctionStatus("remove".equals(operate) ? "close" : "open");
            }
            //更新白名单配置
            updateFunctionSwitch(existEiFuncSwitchInfo);
        }
    }

    @Override
    public String getOrGenerateEntryPatchkey() {
        // Looks up the ENTRY_SWITCH_PATCH record with a null module; each branch below returns the
        // key that ends up stored.
        EIFuncSwitchInfo eiFuncSwitchInfo = queryFunctionSwitch(FunctionEnum.ENTRY_SWITCH_PATCH, null, null, null);
        // No record yet: generate a key and insert a new open record with empty module and
        // whitelist, carrying the key in its JSON config.
        if(Objects.isNull(eiFuncSwitchInfo)){
            String key = null;
            try {
                key = EiAesEncryptionUtil.generateKey();
            }catch (Exception e){
                logger.error("EIFuncSwitchServiceImpl generate key error", e);
                // A key generation failure is logged and rethrown unchecked, so nothing is saved
                // in that case.
                throw new RuntimeException(e);
            }
            EntrySwitchPatchConfig entrySwitchPatchConfig = new EntrySwitchPatchConfig(key);
            String configJsonStr = JSONObject.toJSONString(entrySwitchPatchConfig);
            saveFuncSwitchInfo(FunctionEnum.ENTRY_SWITCH_PATCH.getName(), "open", "", "", configJsonStr);
            return key;
        }
        // A record without config gets a fresh key written into new config JSON and saved over the
        // record.
        String customConfig = eiFuncSwitchInfo.getCustomConfig();
        if(StringUtils.isEmpty(customConfig)){
            String key = null;
            try {
                key = EiAesEncryptionUtil.generateKey();
            }catch (Exception e){
                logger.error("EIFuncSwitchServiceImpl generate key error", e);
                throw new RuntimeException(e);
            }
            EntrySwitchPatchConfig entrySwitchPatchConfig = new EntrySwitchPatchConfig(key);
            String configJsonStr = JSONObject.toJSONString(entrySwitchPatchConfig);
            eiFuncSwitchInfo.setCustomConfig(configJsonStr);
            updateFunctionSwitch(eiFuncSwitchInfo);
            return key;
        }
        // Config exists: its key is used when present; an empty key is replaced by a new one and
        // the re-serialized config saved, keeping the other parsed fields.
        EntrySwitchPatchConfig entrySwitchPatchConfig = JSONObject.parseObject(customConfig, new TypeReference<EntrySwitchPatchConfig>(){});
        String key = entrySwitchPatchConfig.getKey();
        if(StringUtils.isEmpty(key)){
            try {
                key = EiAesEncryptionUtil.generateKey();
                entrySwitchPatchConfig.setKey(key);
                String configJsonStr = JSONObject.toJSONString(entrySwitchPatchConfig);
                eiFuncSwitchInfo.setCustomConfig(configJsonStr);
                updateFunctionSwitch(eiFuncSwitchInfo);
            }catch (Exception e){
                logger.error("EIFuncSwitchServiceImpl generate key error", e);
                throw new RuntimeException(e);
            }
        }
        return key;

    }
}
