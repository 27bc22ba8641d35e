/*
 * Reads and writes translated labels through LabelDao. It merges rows from the base, _mod and _cus
 * queries into single Label objects or indexid-to-text maps, where a later put replaces an earlier
 * one for the same id. Most methods pass the caller's String map straight to the mapper, so its
 * keys must match what the statements read; updateLabel first adds camel-case copies of two keys.
 * setCache writes per-tenant, per-label flags into BaseCache, and the remaining methods delegate
 * to single mapper calls.
 */
package com.zalmevel.common.i18n.label.service;

import cn.hutool.core.collection.CollUtil;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.dao.LabelDao;
import com.zalmevel.common.i18n.label.entity.Label;
import com.zalmevel.common.i18n.label.entity.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description label模块
 */
@Service
public class LabelService {
    private final static Logger logger = LoggerFactory.getLogger(LabelService.class);
    @Autowired
    LabelDao labelDao;
    @Autowired
    private BaseCache baseCache;

    /**
     * Expiry passed to both baseCache.set calls in setCache.
     */
    private static int activeTime = 2592000;

    //获取label：tenant_key + indexid + languageid,1.内置（优先）2.二开mod3.单租户cus
    public Label selectByIndexId(Map<String, String> params) {
        String tenant_key = params.get("tenant_key");
        // A missing or non-numeric indexId makes Long.parseLong throw NumberFormatException before
        // any query runs.
        long indexId = Long.parseLong(params.get("indexId"));

        // Example: indexId "-5" returns the _cus row alone, while "12" or "0" reads the base row
        // and then may overlay it from the _mod row.
        if (indexId < 0) {//Customize Label
            return labelDao.selectByIndexId_cus(params);
        } else {//Label
            Label label = labelDao.selectByIndexId(params);
            //LabelMod
            if (tenant_key != null && !"".equals(tenant_key)) {
                // The same params map is used for the _mod lookup. Only labelnameCus is taken from
                // the _mod row, and only when it is non-null, so every other field keeps the base
                // row's value.
                Label label2 = labelDao.selectByIndexId_mod(params);
                if (label2 != null && label2.getLabelnameCus() != null) {
                    label.setLabelnameCus(label2.getLabelnameCus());
                }
                return label;
            } else {
                return label;
            }
        }
    }

    //获取indexId对应的label
    public List<Map<String, Object>> selectLabelsByIndexId(Long indexId) {
        return labelDao.selectLabelsByIndexId(indexId);
    }
    public List<Map<String, Object>> selectLabelsByIndexIds(String indexIds) {
        return labelDao.selectLabelsByIndexIds(indexIds);
    }

    //Only for tenant_key + indexid
    public Label selectByIndexId_onlys(Map<String, String> params) {
        Label label = null;
        List<Label> labelList = labelDao.selectListByIndexId(params);
        if (CollUtil.isNotEmpty(labelList)) {
            if (labelList.size() > 1) {
                logger.info("#####Unexpected query label result:{}", labelList);
            }
            label = labelList.get(0);
        }
        return label;
    }

    //获取module下的label，{indexid=labelname}，labelnameExp非空时优先
    public Map<String, String> selectByModule(Map<String, String> params) {
        Map<String, String> rstMap = new HashMap<>();
        List<Label> labels = labelDao.selectByModule(params);
        if (labels != null && labels.size() > 0) {
            // If two rows share an indexid, the later row's text replaces the earlier one.
            // Example: indexid 7 with labelname "A" and labelnameExp "" gives "7" -> "A".
            for (Label l : labels) {
                if (l.getLabelnameExp() != null && !"".equals(l.getLabelnameExp())) {
                    rstMap.put(l.getIndexid() + "", l.getLabelnameExp());
                } else {
                    rstMap.put(l.getIndexid() + "", l.getLabelname());
                }
            }
        }
        return rstMap;
    }

    //获取module下二开(mod)及自定义(cus)的label
    public Map<String, String> selectByModule_cus(Map<String, String> params) {
        Map<String, String> rstMap = new HashMap<>();

        // The _mod entries are put first so that a _cus row with the same indexid replaces them.
        // The _mod values are labelnameCus and the _cus values are labelname.
        List<Label> labels_mod = labelDao.selectByModule_mod(params);
        if (labels_mod != null && labels_mod.size() > 0) {
            for (Label l : labels_mod) {
                rstMap.put(l.getIndexid() + "", l.getLabelnameCus());
            }
        }
        List<Label> labels_cus = labelDao.selectByModule_cus(params);
        if (labels_cus != null && labels_cus.size() > 0) {
            for (Label l : labels_cus) {
                rstMap.put(l.getIndexid() + "", l.getLabelname());
            }
        }
        return rstMap;
    }

    //获取frontModule下的label，{indexid=labelname}
    public Map<String, String> selectByFModule(Map<String, String> params) {
        Map<String, String> rstMap = new HashMap<>();
        // Unlike selectByModule, this ignores labelnameExp and always uses labelname.
        List<Label> labels = labelDao.selectByModule1(params);
        if (labels != null && labels.size() > 0) {
            for (Label l : labels) {
                rstMap.put(l.getIndexid() + "", l.getLabelname());
            }
        }
        return rstMap;
    }

    //获取frontModule下二开(mod)及自定义(cus)的label
    public Map<String, String> selectByFModule_cus(Map<String, String> params) {
        Map<String, String> rstMap = new HashMap<>();
        List<Label> labels_mod = labelDao.selectByModule1_mod(params);
        if (labels_mod != null && labels_mod.size() > 0) {
            for (Label l : labels_mod) {
                rstMap.put(l.getIndexid() + "", l.getLabelnameCus());
            }
        }
        List<Label> labels_cus = labelDao.selectByModule1_cus(params);
        if (labels_cus != null && labels_cus.size() > 0) {
            for (Label l : labels_cus) {
                rstMap.put(l.getIndexid() + "", l.getLabelname());
            }
        }
        return rstMap;
    }

    //获取租户所有lang，优先二开（cus之后labelnameCus覆盖）
    public Map<String, String> selectByTenantkey(Map<String, String> params) {
        Map<String, String> rstMap = new HashMap<>();
        // This runs in the reverse order of selectByModule_cus: _cus first, then _mod, so a _mod
        // labelnameCus wins on a shared indexid even when it is null, because HashMap keeps null
        // values.
        List<Label> labels_cus = labelDao.selectByTenantkey_cus(params);
        if (labels_cus != null && labels_cus.size() > 0) {
            for (Label l : labels_cus) {
                rstMap.put(l.getIndexid() + "", l.getLabelname());
            }
        }
        List<Label> labels_mod = labelDao.selectByTenantkey_mod(params);
        if (labels_mod != null && labels_mod.size() > 0) {
            for (Label l : labels_mod) {
                rstMap.put(l.getIndexid() + "", l.getLabelnameCus());
            }
        }
        return rstMap;
    }

    //根据id查询所有多语言
    public List<Label> selectByIndexIdOnly(long indexId){
        return labelDao.selectByIndexIdOnly(indexId);
    }

    //根据模块查询label
    public List<Label> selectByModuleOnly(String module){
        return labelDao.selectByModuleOnly(module);
    }

    //获取frontSecModules
    public List<Module> selectFrontModules(){
        return labelDao.selectFrontModules();
    }

    //Insert
    public void insertCusLabel(Map<String, String> params){
        labelDao.insertCusLabel(params);
    }

    //Update
    public void updateCusLabel(Map<String, String> params){
        labelDao.updateCusLabel(params);
    }

    //Update Label(indexid,module,languageid),judge module_mod,if exist then update else insert
    public void updateLabel(Map<String, String> params){
        // Mutates the caller's map so that it carries both spellings, "indexid"/"indexId" and
        // "languageid"/"languageId"; the mutated map then goes to the lookup and to the write.
        String indexId = params.get("indexid");
        String languageId = params.get("languageid");
        if(indexId!=null&&!"".equals(indexId)){
            params.put("indexId",indexId);
        }
        if(languageId!=null&&!"".equals(languageId)){
            params.put("languageId",languageId);
        }
        Label label = labelDao.selectByIndexId_mod(params);
        boolean modExist = false;
        // A _mod row whose labelnameCus is null counts as absent, so an insert is issued for it.
        if(label!=null&&label.getLabelnameCus()!=null){
            modExist = true;
        }
        if(modExist==true){
            labelDao.updateLabelMod(params);
        }else{
            labelDao.insertLabelMod(params);
        }
    }

    //获取module下所有label ids,内置+自定义,不考虑租户关系
    public List<String> selectIdsByModule(String module){
        List<String> ids = new ArrayList<>();
        List<String> ids_labels = labelDao.selectIdsByModule(module);
        List<String> ids_cuslabels = labelDao.selectIdsByModule_Cus(module);
        // Base ids come first, then _cus ids; duplicates are kept, and no deduplication or sorting
        // is done.
        for(String id:ids_labels){
            ids.add(id);
        }
        for(String id:ids_cuslabels){
            ids.add(id);
        }
        return ids;
    }

    //统计租户下的label数量
    public int getTenantLabelCount(String tenant_key){
        return labelDao.getTenantLabelCount(tenant_key);
    }


    //根据descinfo获取对应indexid
    public Long getIndexId(String descinfo){
        return labelDao.getIndexId(descinfo);
    }

    //根据descinfo和module获取对应indexid
    public String getIndexIdByDescModule(String descinfo,String module){
        return labelDao.getIndexIdByDescModule(descinfo,module);
    }


    //根据tenant_key，indexid，languageid查询自定义label
    public Label selectByIndexId_cus(Map<String, String> params){
        return labelDao.selectByIndexId_cus(params);
    }

    //批量语言查询
    public List<Label> selectByIndexIds(Map<String, String> params){
        return labelDao.selectByIndexIds(params);
    }
    public List<Label> selectByIndexIds_mod(Map<String, String> params){
        return labelDao.selectByIndexIds_mod(params);
    }
    public List<Label> selectByIndexIds_cus(Map<String, String> params){
        return labelDao.selectByIndexIds_cus(params);
    }

    //写入label初始化标记缓存，indexId>0为二开，否则为自定义
    public boolean setCache(String tenantKey,long indexId,int languageId){
        // Example: tenantKey "T1", indexId 12, languageId 7 give key "t1-12-7" under
        // "modlabelinit". Zero and negative ids go under "cuslabelinit". A null tenantKey becomes
        // the text "null" through string concatenation.
        String key_tenant = (tenantKey+"-"+indexId+"-"+languageId).toLowerCase();
        if(indexId>0){
            return baseCache.set("i18n", "modlabelinit", key_tenant, 1, activeTime);
        }else{
            return baseCache.set("i18n", "cuslabelinit", key_tenant, 1, activeTime);
        }
    }

    //判断租户是否存在该label的修改记录
    public Boolean selectLabelModified(long indexId,int langId,String tenantKey){
        int count = labelDao.selectLabelModified(indexId, langId, tenantKey);
        // Boxes the result, so callers get Boolean.TRUE for any positive count.
        return count > 0;
    }
}
