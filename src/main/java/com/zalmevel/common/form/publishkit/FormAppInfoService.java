/*
 * Backfills an appId into the otherProperties JSON of form fields that belong to an app, and
 * separately inspects which fields still lack it. Both freshAppId and checkFreshAppId follow the
 * same steps: validate the record, ask the remote app service for the app's object ids, confirm
 * that the form table exists for the tenant, then walk the fields listed for each object id under
 * the "Ebuilder" source. freshAppId writes the missing key and clears the cache of each affected
 * form. checkFreshAppId changes nothing and records one check detail per such field. Every run
 * ends by saving either an error message or a timing map through FreshAppInfoService.
 */
package com.zalmevel.common.form.publishkit;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.ebuilder.form.client.service.app.RemoteEBAppInfoService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.publishkit.entity.AppFreshCheckDetail;
import com.zalmevel.publishkit.entity.AppFreshRecord;
import com.zalmevel.publishkit.histroy.service.AppInfoAbstractService;
import com.zalmevel.publishkit.histroy.service.FreshAppInfoService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

@Component("form_AppInfoService")
public class FormAppInfoService extends AppInfoAbstractService {
    private static final Logger log = LoggerFactory.getLogger(FormAppInfoService.class);

    @RpcReference(group = "ebuilderform")
    private RemoteEBAppInfoService remoteEbAppInfoService;

    @Resource
    private FreshAppInfoService freshAppInfoService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private FormService formService;

    /**
     * 租户是否需要刷新appId
     */
    public boolean isExeDoFreshAppId(AppFreshRecord dto) {
        // The record is ignored; the answer depends only on whether the form table exists, checked
        // with id 1 and a null employee.
        return formService.checkFormTableExistsInDatabase(1L, null);
    }

    /**
     * 刷新 appId
     * @param dto
     * @return
     */
    @Transactional
    public AppFreshRecord freshAppId(AppFreshRecord dto) {
        log.info("FormAppInfoService AppFreshRecord start");
        // On invalid input the reason is saved and the same record is returned; a null dto is
        // still passed to saveAppFreshDetail.
        if(dto == null || dto.getAppId() == null || StringUtils.isEmpty(dto.getTenantKey())) {
            freshAppInfoService.saveAppFreshDetail(dto, "form_AppInfoService#freshAppId: 参数错误，无法进行数据刷新");
            return dto;
        }
        Map<String, String> costTime = new HashMap<>(8);
        // One StopWatch is reused for every step. Each start must be matched by a stop before the
        // next start, otherwise Spring's StopWatch throws, and getLastTaskTimeMillis reads the
        // step that just stopped.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // 根据 appId 获取对应的 objId
        List<Long> objIds = remoteEbAppInfoService.getObjIdByAppId(dto.getAppId(), dto.getTenantKey());
        log.info("FormAppInfoService AppFreshRecord objIds --> {}", objIds);
        if(CollectionUtils.isEmpty(objIds)) {
            freshAppInfoService.saveAppFreshDetail(dto, "form_AppInfoService#freshAppId: objIds 为空，无法进行数据刷新");
            return dto;
        }
        stopWatch.stop();
        // For example, a lookup taking 42 ms stores the key
        // "[costTime]:form_AppInfoService:getObjIdByAppId:time" with the value "(42)ms".
        costTime.put("[costTime]:form_AppInfoService:getObjIdByAppId:time", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
        String tenantKey = dto.getTenantKey();

        Long appId = dto.getAppId();

        // A bare SimpleEmployee that carries only the tenant key serves as the context for the
        // tenant-scoped calls below.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        // 判断是否存在表单表
        boolean check = formService.checkFormTableExistsInDatabase(1L, employee);
        // When the table is absent, no field is touched, but the timings collected so far are
        // still saved.
        if(check) {
            for(Long objId : objIds) {
                stopWatch.start();
                List<FormField> list = formFieldService.listByFreshAppId("Ebuilder", objId, tenantKey);
                stopWatch.stop();
                // Keys include the objId so that entries for different objects do not overwrite
                // each other; objId 7 gives "...listByFreshAppId:7:time".
                costTime.put("[costTime]:form_AppInfoService:listByFreshAppId:" + objId + ":time", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                // An object with no fields records only its lookup time.
                if(CollectionUtils.isEmpty(list)) {
                    continue;
                }
                costTime.put("[costTime]:form_AppInfoService:listByFreshAppId:" + objId + ":size", (list.size() + ""));
                log.info("FormAppInfoService AppFreshRecord objId --> {},  formField size --> {}", objId, list.size());
                List<FormField> updateList = new ArrayList<>();
                Set<Long> formIdSet = new HashSet<>();
                for(FormField formField : list) {
                    String otherProperties = formField.getOtherProperties();
                    if(StringUtils.isNotEmpty(otherProperties)) {
                        JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                        // Fields with empty properties are skipped, and fields whose JSON already
                        // contains appId, even with a null value, are left alone, so a rerun
                        // updates nothing twice. The id is stored as a string, so 1001 becomes
                        // "1001".
                        if(jsonObject != null && !jsonObject.containsKey("appId")) {
                            jsonObject.put("appId", appId + "");
                            formField.setOtherProperties(jsonObject.toJSONString());
                            updateList.add(formField);
                            // The set removes duplicate form ids, so each form's cache is cleared
                            // once per object.
                            formIdSet.add(formField.getFormId());
                        }
                    }
                }
                if(CollectionUtils.isNotEmpty(updateList)) {
                    costTime.put("[costTime]:form_AppInfoService:listByFreshAppId:" + objId + ":updateList:size", (updateList.size() + ""));
                    stopWatch.start();
                    // Updates are written in one batch, and the caches are cleared only after the
                    // write, once the new values are stored.
                    formFieldService.batchUpdateConfigByList(updateList, employee);
                    stopWatch.stop();
                    costTime.put("[costTime]:form_AppInfoService:listByFreshAppId:" + objId + ":batchUpdateConfigByList:time", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    formIdSet.forEach(formId -> formService.deleteFormCache(formId, employee));
                    stopWatch.stop();
                    costTime.put("[costTime]:form_AppInfoService:listByFreshAppId:" + objId + ":deleteFormCache:time", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                }

            }
        }
        // HashMap's toString gives "{key=value, ...}" in no fixed order, and this string is what
        // gets saved as the run's detail.
        freshAppInfoService.saveAppFreshDetail(dto, costTime.toString());
        return dto;
    }

    /**
     * 数据巡检 appId
     * @param dto
     * @return
     */
    public AppFreshRecord checkFreshAppId(AppFreshRecord dto) {
        // The same validation as freshAppId applies; this method only inspects and never writes
        // fields.
        if(dto == null || dto.getAppId() == null || StringUtils.isEmpty(dto.getTenantKey())) {
            freshAppInfoService.saveAppFreshDetail(dto, "form_AppInfoService#checkFreshAppId: 参数错误，无法进行数据巡检");
            return dto;
        }
        Map<String, String> costTime = new HashMap<>(8);
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // 根据 appId 获取对应的 objId
        List<Long> objIds = remoteEbAppInfoService.getObjIdByAppId(dto.getAppId(), dto.getTenantKey());
        log.info("FormAppInfoService checkFreshAppId objIds --> {}", objIds);
        if(CollectionUtils.isEmpty(objIds)) {
            freshAppInfoService.saveAppFreshDetail(dto, "form_AppInfoService#freshAppId: objIds 为空，无法进行数据巡检");
            return dto;
        }
        stopWatch.stop();
        costTime.put("[costTime]:form_AppInfoService:checkFreshAppId:getObjIdByAppId:time", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
        String tenantKey = dto.getTenantKey();

        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        // 判断是否存在表单表
        boolean check = formService.checkFormTableExistsInDatabase(1L, employee);
        if(check) {
            // The detail list is built only when the form table exists; otherwise the record's
            // existing list is left as it was.
            List<AppFreshCheckDetail> freshCheckDetailList = new ArrayList<>();
            for(Long objId : objIds) {
                stopWatch.start();
                List<FormField> list = formFieldService.listByFreshAppId("Ebuilder", objId, tenantKey);
                stopWatch.stop();
                costTime.put("[costTime]:form_AppInfoService:listByFreshAppId:" + objId + ":time", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                if(CollectionUtils.isEmpty(list)) {
                    continue;
                }
                costTime.put("[costTime]:form_AppInfoService:listByFreshAppId:" + objId + ":size", (list.size() + ""));
                for(FormField formField : list) {
                    String otherProperties = formField.getOtherProperties();
                    if(StringUtils.isNotEmpty(otherProperties)) {
                        JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                        if(jsonObject != null && !jsonObject.containsKey("appId")) {
                            // Each field whose JSON lacks the key yields one detail holding the
                            // table, the field id as text, the column and the message.
                            freshCheckDetailList.add(new AppFreshCheckDetail("form_field", formField.getId() + "", "other_properties", "appId is null"));
                        }
                    }
                }
            }
            // The list is set even when empty, replacing any earlier list on the record.
            dto.setFreshCheckDetailList(freshCheckDetailList);
        }
        freshAppInfoService.saveAppFreshDetail(dto, costTime.toString());
        return dto;
    }
}
