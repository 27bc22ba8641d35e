/*
 * Checks which selected export entries involve shared tables, and starts converting them to
 * physical tables in the background; it is the Spring bean behind the packing pre-check RPC.
 * sharedTableExist asks a FormInstallPackingExtendService for shared form ids, loads those forms,
 * and attaches each one to its entry's transFormList; SpringContext picks that service by ieType.
 * transSharedToPhysicalTable reads the form ids in each entry's transFormList, runs the conversion
 * on a pool thread, and writes a WeaResult into BaseCache. The immediate response tells the caller
 * which cache entry to poll.
 */
package com.zalmevel.common.form.install.extend;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.util.FormThreadPoolUtils;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.CheckTableRpcDto;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableCheckResultRpcDto;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableCheckRpcDto;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableRpcDto;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableTransResultRpcDto;
import com.zalmevel.ebuilder.common.packing.interaction.rpc.DefaultPackingModulePreCheckService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formInstallPackingModulePreCheckService")
public class FormInstallPackingModulePreCheckServiceImpl extends DefaultPackingModulePreCheckService {

    private static final Logger logger = LoggerFactory.getLogger(FormInstallPackingModulePreCheckServiceImpl.class);

    /**
     * Prefix of the cache key: the full key is this plus "_" plus the task id, and the same string
     * goes back as cycleCacheKey so the poller reads the entry the worker writes.
     */
    private static final String FORM_INSTALL_TRANS_PHYSICAL = "form_install_trans_physical";

    @Autowired
    private FormService formService;

    @Resource
    private BaseCache baseCache;

    /**
     * 判断选择的表单是否是共享表
     * @param packingPreTableCheckRpcDto
     * @return
     */
    @Override
    public WeaResult<PackingPreTableCheckResultRpcDto> sharedTableExist(PackingPreTableCheckRpcDto packingPreTableCheckRpcDto) {
        PackingPreTableCheckResultRpcDto packingPreTableCheckResultRpcDto = new PackingPreTableCheckResultRpcDto();
        // With no selected entries the method skips to the end and reports exitShared false.
        if (CollectionUtils.isNotEmpty(packingPreTableCheckRpcDto.getTableSelcList())) {
            List<PackingPreTableRpcDto> packingPreTableRpcDtoList = packingPreTableCheckRpcDto.getTableSelcList();
            // Overwritten on each iteration, so the last entry's ieType chooses which extension
            // implementation is looked up below.
            String ieType = "";
            List<Long> exportIds = new ArrayList<>();
            List<Long> formIds = new ArrayList<>();
            String tenantKey = packingPreTableCheckRpcDto.getTenantKey();
            Map<Long, PackingPreTableRpcDto> exportIdAndRpcDtoMap = new HashMap<>();
            for (PackingPreTableRpcDto packingPreTableRpcDto : packingPreTableRpcDtoList) {
                ieType = packingPreTableRpcDto.getIeType();
                // Segment exports contribute their explicit form ids; every other export type
                // contributes its export id for the extension service to resolve.
                if ("segment".equalsIgnoreCase(packingPreTableRpcDto.getExportType())) {
                    if (CollectionUtils.isNotEmpty(packingPreTableRpcDto.getFormIdList())) {
                        formIds.addAll(packingPreTableRpcDto.getFormIdList());
                    }
                } else {
                    exportIds.add(packingPreTableRpcDto.getExportId());
                }
                // Every entry is indexed by export id whatever its type; if an export id repeats,
                // only the later entry is kept.
                exportIdAndRpcDtoMap.put(packingPreTableRpcDto.getExportId(), packingPreTableRpcDto);
            }
            if (CollectionUtils.isNotEmpty(exportIds) || CollectionUtils.isNotEmpty(formIds)) {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", packingPreTableCheckRpcDto.getOperatorId());
                // Keys are shared form ids and values are the export id that brought each one in;
                // the lookup below uses this to map forms back to request entries.
                Map<Long, Long> shareFormIdsMap =
                    SpringContext.getRealService(ieType, "FormInstallPackingExtendService", FormInstallPackingExtendService.class).listShareFormId(exportIds, formIds, packingPreTableCheckRpcDto.getTenantKey(), params);
                //共享表名称
                if (shareFormIdsMap != null && shareFormIdsMap.size() > 0) {
                    List<Long> shareFormIds = new ArrayList<>();
                    for (Long shareFormId : shareFormIdsMap.keySet()) {
                        shareFormIds.add(shareFormId);
                    }
                    if (logger.isInfoEnabled()) {
                        logger.info("sharedTableExist:shareFormIds:" + JSON.toJSONString(shareFormIds));
                    }
                    // Only ids that still resolve to a Form for this tenant are reported; if none
                    // resolve, the method falls through to exitShared false.
                    List<Form> formList = formService.listFormByFormIds(shareFormIds, tenantKey);
                    if (CollectionUtils.isNotEmpty(formList)) {
                        packingPreTableCheckResultRpcDto.setExitShared(true);
                        for (Form form : formList) {
                            Long formId = form.getId();
                            if (shareFormIdsMap.containsKey(formId)) {
                                Long exportId = shareFormIdsMap.get(formId);
                                PackingPreTableRpcDto packingPreTableRpcDto = exportIdAndRpcDtoMap.get(exportId);
                                // Appends to an existing transFormList so earlier items are kept,
                                // otherwise starts a new one. Example: export 7 already listing
                                // form 11 and mapped to shared form 12 ends with forms 11 and 12.
                                if (CollectionUtils.isNotEmpty(packingPreTableRpcDto.getTransFormList())) {
                                    List<CheckTableRpcDto> checkTableRpcDtoList = packingPreTableRpcDto.getTransFormList();
                                    CheckTableRpcDto checkTableRpcDto = new CheckTableRpcDto();
                                    checkTableRpcDto.setFormId(form.getId());
                                    checkTableRpcDto.setFormName(form.getName());
                                    checkTableRpcDtoList.add(checkTableRpcDto);
                                    packingPreTableRpcDto.setTransFormList(checkTableRpcDtoList);
                                } else {
                                    List<CheckTableRpcDto> checkTableRpcDtoList = new ArrayList<>();
                                    CheckTableRpcDto checkTableRpcDto = new CheckTableRpcDto();
                                    checkTableRpcDto.setFormId(form.getId());
                                    checkTableRpcDto.setFormName(form.getName());
                                    checkTableRpcDtoList.add(checkTableRpcDto);
                                    packingPreTableRpcDto.setTransFormList(checkTableRpcDtoList);
                                }
                                exportIdAndRpcDtoMap.put(exportId, packingPreTableRpcDto);
                            }
                        }
                        // The returned list holds every selected entry, shared or not, in HashMap
                        // iteration order rather than request order.
                        List<PackingPreTableRpcDto> packingPreTableRpcDtoListResult = new ArrayList<>();
                        for (Long exportId : exportIdAndRpcDtoMap.keySet()) {
                            PackingPreTableRpcDto packingPreTableRpcDtoResult = exportIdAndRpcDtoMap.get(exportId);
                            packingPreTableRpcDtoListResult.add(packingPreTableRpcDtoResult);
                        }
                        packingPreTableCheckResultRpcDto.setSharedTableList(packingPreTableRpcDtoListResult);
                        return WeaResult.success(packingPreTableCheckResultRpcDto);
                    }
                }
            }
        }
        packingPreTableCheckResultRpcDto.setExitShared(false);
        return WeaResult.success(packingPreTableCheckResultRpcDto);
    }

    /**
     * 异步将共享表转为物理表，结果写入缓存供轮询
     * @param packingPreTableCheckRpcDto
     * @return
     */
    @Override
    public WeaResult<PackingPreTableTransResultRpcDto> transSharedToPhysicalTable(PackingPreTableCheckRpcDto packingPreTableCheckRpcDto) {
        PackingPreTableTransResultRpcDto packingPreTableTransResultRpcDto = new PackingPreTableTransResultRpcDto();
        if (CollectionUtils.isNotEmpty(packingPreTableCheckRpcDto.getTableSelcList())) {
            // The task id is generated before the async hand-off so the response can name the
            // cache key before the worker finishes.
            Long taskIdTemp = IdGenerator.generate();
            // Only the first entry's ieType is used, both to pick the extension service and as the
            // cache module.
            String ieType = packingPreTableCheckRpcDto.getTableSelcList().get(0).getIeType();
            logger.info("transSharedToPhysicalTable:taskIdTemp:" + taskIdTemp + ":" + ieType + ":ieType");
            // The lambda runs on a pool thread and receives the request DTO as checkDto; this
            // method returns without waiting for it.
            FormThreadPoolUtils.executorAsynchronousTask(packingPreTableCheckRpcDto, checkDto -> {
                try {
                    List<PackingPreTableRpcDto> packingPreTableRpcDtoList = checkDto.getTableSelcList();
                    List<Long> formIds = new ArrayList<>();
                    for (PackingPreTableRpcDto packingPreTableRpcDto : packingPreTableRpcDtoList) {
                        // Form ids come only from transFormList; entries without one add nothing,
                        // and ids repeated across entries are kept.
                        if (CollectionUtils.isNotEmpty(packingPreTableRpcDto.getTransFormList())) {
                            List<CheckTableRpcDto> checkTableRpcDtos = packingPreTableRpcDto.getTransFormList();
                            for (CheckTableRpcDto checkTableRpcDto : checkTableRpcDtos) {
                                Long formId = checkTableRpcDto.getFormId();
                                formIds.add(formId);
                            }
                        }
                    }
                    String tenantKey = checkDto.getTenantKey();
                    Long operatorId = checkDto.getOperatorId();
                    String taskId = taskIdTemp.toString();
                    logger.info("transSharedToPhysicalTable:taskId:" + taskId);
                    Map<String, Object> resultMap =
                        SpringContext.getRealService(ieType, "FormInstallPackingExtendService", FormInstallPackingExtendService.class).transFormToPhysicalTable(formIds, tenantKey, operatorId, taskId, checkDto);
                    // Defaults to failure: a result map without "code" is cached as 500.
                    Integer codeInfo = 500;
                    if (resultMap.containsKey("code")) {
                        codeInfo = (Integer)resultMap.get("code");
                    }
                    String msg = "";
                    if (resultMap.containsKey("msg")) {
                        msg = (String)resultMap.get("msg");
                    }
                    // A non-empty msgDetail forces 500 even when code was 200, and each detail
                    // value is appended in brackets. Example: msg "done" with detail {k:"x"}
                    // becomes "done   [x]  " with code 500.
                    if (resultMap.containsKey("msgDetail")) {
                        List<Map<String, String>> mapList = (List<Map<String, String>>)resultMap.getOrDefault("msgDetail", new ArrayList<>());
                        if (mapList.size() > 0) {
                            codeInfo = 500;
                            for (Map<String, String> msgMap : mapList) {
                                for (String msgKey : msgMap.keySet()) {
                                    msg = msg + "   [" + msgMap.get(msgKey) + "]  ";
                                }
                            }
                        }
                    }
                    WeaResult<String> weaResult = new WeaResult();
                    weaResult.setCode(codeInfo);
                    weaResult.setMsg(msg);
                    // Status is true only for code 200; every other code, including the 500
                    // default, is stored as a failure.
                    if (codeInfo == 200) {
                        weaResult.setStatus(true);
                    } else {
                        weaResult.setStatus(false);
                    }
                    // Module, key and index match the cycleCache fields set on the response below,
                    // so the poller finds this entry.
                    baseCache.set(ieType, FORM_INSTALL_TRANS_PHYSICAL + "_" + taskId, taskId, weaResult);
                    logger.info("transSharedToPhysicalTable:执行结束");
                } catch (Exception e) {
                    logger.error("transSharedToPhysicalTable ERROR:{}", e.getMessage(), e);
                    WeaResult<String> failResult = new WeaResult();
                    failResult.setCode(500);
                    failResult.setMsg(e.getMessage() == null ? "" : e.getMessage());
                    failResult.setStatus(false);
                    baseCache.set(ieType, FORM_INSTALL_TRANS_PHYSICAL + "_" + taskIdTemp, taskIdTemp.toString(), failResult);
                }
            });
            // needCycle and the cycleCache fields tell the caller to poll BaseCache and read the
            // entry as a WeaResult; transStatus is false because no outcome is known when this
            // returns.
            packingPreTableTransResultRpcDto.setNeedCycle(true);
            packingPreTableTransResultRpcDto.setCycleCacheModule(ieType);
            packingPreTableTransResultRpcDto.setCycleCacheKey(FORM_INSTALL_TRANS_PHYSICAL + "_" + taskIdTemp);
            packingPreTableTransResultRpcDto.setCycleCacheIndex(taskIdTemp.toString());
            packingPreTableTransResultRpcDto.setMsg("");
            packingPreTableTransResultRpcDto.setCycleCacheClass(WeaResult.class);
            packingPreTableTransResultRpcDto.setTransStatus(false);
            logger.info("transSharedToPhysicalTable:taskIdTemp:" + taskIdTemp + ":" + ieType + ":ieType:执行结束");
        }
        // An empty selection still yields success, with a DTO that has none of the polling fields
        // set.
        return WeaResult.success(packingPreTableTransResultRpcDto);
    }
}
