/*
 * Writes one row per language from I18nLanguageUtil.getAllLangs() for a label, through
 * multilangsetService in the first method and multilangsetMultilineService in the second. Both
 * methods build the same parameter map. All rows of one call share a target id, either the
 * caller's or a freshly generated one, and that id is returned so the caller can link its own
 * record to the set. Each row's fieldvalue comes from SystemEnv.getHtmlLabelName with the label
 * id, that row's language id and desc.
 */
package com.zalmevel.common.i18n.tool.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetMultilineService;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 国际化模板数据库操作工具
 */
@Component
public class I18nTemplateUtil {

    @Autowired
    private MultilangsetService multilangsetService;

    @Autowired
    private MultilangsetMultilineService multilangsetMultilineService;

    /**
     * 批量初始化模板到多语言表
     *
     * @param indexId     标签id
     * @param desc        默认描述
     * @param module      模块名称
     * @param tableField  表字段
     * @param tenantKey   租户
     * @param targetId    目标主键
     */
    public Long initI18nTemplateData(long indexId, String desc, String module, String tableField, String tenantKey, Long targetId){
        // Read once per call. An empty list writes nothing but still returns a target id, because
        // the id is settled before the loop.
        List<Language> langs = I18nLanguageUtil.getAllLangs();
        // A non-null targetId is reused as is; null gets a new id from IdGenerator. Either way the
        // same value is stored on every row and returned.
        if (targetId == null) {
            //存储单条多语言记录对应target_id
            targetId = IdGenerator.generate();
        }

        //创建人
        String creator = TenantRpcContext.getEmployeeId();
        //创建时间
        String createTime = I18nUtil.getDateTime();

        //根据标签id和语言id获取多语言内容写入multilangset表的fieldvalue字段
        for (Language language : langs) {
            int langid = language.getLangid();
            Map<String, String> params = new HashMap<>();
            // Each row gets its own generated primary key, separate from the shared target_id.
            params.put("id", String.valueOf(IdGenerator.generate()));
            params.put("module", module);
            params.put("langid", String.valueOf(langid));
            params.put("tablefield", tableField);
            // tenantKey is lower-cased before null2String sees it, so a null tenant key throws
            // NullPointerException instead of becoming an empty string.
            params.put("tenant_key", I18nUtil.null2String(tenantKey.toLowerCase()));
            params.put("target_id", I18nUtil.null2String(targetId));
            // creator and modifier hold the same employee id, and create_time equals update_time.
            // All are read once before the loop, so every row of one call carries identical
            // values.
            params.put("creator", creator);
            params.put("modifier", creator);
            //根据标签id和语言ID，获取多语言内容
            params.put("fieldvalue", SystemEnv.getHtmlLabelName(indexId, langid, desc));
            params.put("create_time", createTime);
            params.put("update_time", createTime);
            // One updateMultilangset call per language, so N languages mean N separate service
            // calls.
            multilangsetService.updateMultilangset(params);
        }
        return targetId;
    }

    /**
     * 批量初始化模板到多行多语言表
     *
     * @param indexId     标签id
     * @param desc        默认描述
     * @param module      模块名称
     * @param tableField  表字段
     * @param tenantKey   租户
     * @param targetId    目标主键
     */
    public Long initI18nTemplateLineData(long indexId, String desc, String module, String tableField, String tenantKey, Long targetId){
        // Same steps as initI18nTemplateData; only the service that receives each row differs.
        List<Language> langs = I18nLanguageUtil.getAllLangs();
        if (targetId == null) {
            //存储单条多语言记录对应target_id
            targetId = IdGenerator.generate();
        }

        //创建人
        String creator = TenantRpcContext.getEmployeeId();
        //创建时间
        String createTime = I18nUtil.getDateTime();

        //根据标签id和语言id获取多语言内容写入fieldvalue字段
        for (Language language : langs) {
            int langid = language.getLangid();
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(IdGenerator.generate()));
            params.put("module", module);
            params.put("langid", String.valueOf(langid));
            params.put("tablefield", tableField);
            params.put("tenant_key", I18nUtil.null2String(tenantKey.toLowerCase()));
            params.put("target_id", I18nUtil.null2String(targetId));
            params.put("creator", creator);
            params.put("modifier", creator);
            //根据标签id和语言ID，获取多语言内容
            params.put("fieldvalue", SystemEnv.getHtmlLabelName(indexId, langid, desc));
            params.put("create_time", createTime);
            params.put("update_time", createTime);
            // Rows go to multilangsetMultilineService instead of multilangsetService.
            multilangsetMultilineService.updateMultilangset(params);
        }
        return targetId;
    }
}
