/*
 * Reads and writes field-level permission details, sending each call either to the form view
 * relation config service or to FieldPermissionDetailDao. The choice is made per form: a
 * permission id is resolved to its form, the form's module selects a module-specific
 * FormBaseSettingService, and that service's getPermissionOrViewConfig answer routes the call. A
 * permission or form that cannot be found falls back to the DAO. Default details are built from a
 * form's fields in display order and saved on request, and listDetailByParam lays stored details
 * over those defaults per permission or layout id. Migration helpers reset deletion state, clear
 * form caches and set a Redis marker, and batchCopy clones details onto new permissions.
 */
package com.zalmevel.common.form.fieldpermission;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionSearchParam;
import com.zalmevel.common.form.param.layout.relate.FormViewRelateConfigQueryParam;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * FieldPermissionDeatilServiceImpl
 * <p>
 * 字段权限明细信息
 *
 */
@Service
public class FieldPermissionDeatilServiceImpl implements FieldPermissionDetailService, BaseDefaultInterface {
    protected static final Logger logger = LoggerFactory.getLogger(FieldPermissionDeatilServiceImpl.class);
    /**
     * Used as the first part of the Redis hash field name in countByFormId, so the key does not
     * depend on the runtime class name.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FieldPermissionDeatilServiceImpl";
    @Resource
    private FieldPermissionDetailDao fieldPermissionDetailDao;
    @Resource
    private FieldPermissionService fieldPermissionService;
    @Resource
    private FormService formService;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormFieldService formFieldService;
    /**
     * Holds the per-form count read and written by countByFormId and the convert-done marker set
     * by updateAfterConvert.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Override
    @Transactional
    public void batchInsert(List<FieldPermissionDetail> permissionDetails, SimpleEmployee employee) {
        // A null form id makes the private overload route on the first detail's permission id, so
        // all details in one call are expected to belong to permissions of the same kind of form.
        batchInsert(null, permissionDetails, employee);
    }

    /**
     * The form id, when given, decides the routing directly; otherwise it comes from the first
     * detail's permission. An empty or null list does nothing.
     */
    private void batchInsert(Long formId, List<FieldPermissionDetail> permissionDetails, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(permissionDetails)) {
            boolean permissionOrViewConfig;
            if (formId != null) {
                permissionOrViewConfig = this.getPermissionOrViewConfigByFormId(formId, employee);
            } else {
                permissionOrViewConfig = this.getPermissionOrViewConfig(permissionDetails.get(0).getPermissionId(), employee);
            }

            if (permissionOrViewConfig) {
                // In view config mode the whole list is converted and handed over in one call; the
                // DAO chunking below does not apply.
                formViewRelateConfigService.batchInsert(FieldPermissionDetail.convertPermissionToViewConfigList(permissionDetails), employee);
            } else {
                // A list shorter than the batch size goes to the DAO in one insert.
                if (permissionDetails.size() < CommonUtils.getBatchSize()) {
                    fieldPermissionDetailDao.batchInsert(permissionDetails);
                } else {
                    List<FieldPermissionDetail> entities = new ArrayList<>();
                    for (FieldPermissionDetail entity : permissionDetails) {
                        entities.add(entity);
                        // With a batch size of 500, for example, 1203 details are written as 500,
                        // 500 and then the remaining 203 after the loop. The size check runs just
                        // after an add, so the cleared buffer never triggers an empty insert.
                        if (entities.size() % CommonUtils.getBatchSize() == 0) {
                            fieldPermissionDetailDao.batchInsert(entities);
                            entities.clear();
                        }
                    }
                    if (!entities.isEmpty()) {
                        //插入小于batchSize的剩余部分
                        fieldPermissionDetailDao.batchInsert(entities);
                        entities.clear();
                    }
                }
            }
        }
    }

    @Override
    @Transactional
    public void deleteByPermissionId(Long permissionId, SimpleEmployee employee) {
        // In view config mode rows are physically removed by reference id. Otherwise the DAO
        // removes them by permission id.
        if (getPermissionOrViewConfig(permissionId, employee)) {
            formViewRelateConfigService.physicalDeleteByRefId(permissionId, employee);
        } else {
            fieldPermissionDetailDao.deleteByPermissionId(permissionId);
        }
    }

    @Override
    public List<FieldPermissionDetail> listByPermissionId(Long permissionId, SimpleEmployee employee) {
        // Builds a search param with only the permission id set, so the view config path below
        // queries with no config id filter.
        return listByPermissionSearchParam(new FieldPermissionSearchParam.Builder().permissionId(permissionId).build(), employee);
    }

    @Override
    public Map<Long, FieldPermissionDetail> getMapByPermissionId(Long permissionId, SimpleEmployee employee) {
        // A LinkedHashMap keeps the order the details were listed in. Details without a field id
        // are skipped, and if two share a field id the later one wins.
        Map<Long, FieldPermissionDetail> detailMap = new LinkedHashMap<>();
        List<FieldPermissionDetail> details = listByPermissionId(permissionId, employee);
        if (CollectionUtils.isNotEmpty(details)) {
            for (FieldPermissionDetail detail : details) {
                if (detail.getFieldId() != null) {
                    detailMap.put(detail.getFieldId(), detail);
                }
            }
        }
        return detailMap;
    }

    @Override
    public List<FieldPermissionDetail> listByPermissionSearchParam(FieldPermissionSearchParam param, SimpleEmployee employee) {
        Long permissionId = param.getPermissionId();
        // The routing check already looked up this permission and returned true only when it had a
        // form id, so the getById on the next line is expected to give a permission with a form.
        if (getPermissionOrViewConfig(permissionId, employee)) {
            FieldPermission fieldPermission = fieldPermissionService.getById(permissionId, employee);
            // In view config storage the permission id acts as the version id, and only rows with
            // isDelete 0 are returned. The permission detail ids, when given, narrow the result to
            // those config ids.
            FormViewRelateConfigQueryParam queryParam = new FormViewRelateConfigQueryParam.Builder().formId(fieldPermission.getFormId())
                    .versionId(permissionId).configIds(param.getPermissionDetailIds()).isDelete(0).build();
            return FieldPermissionDetail.convertViewConfigToPermissionList(formViewRelateConfigService.listByParam(queryParam, employee));
        }
        return fieldPermissionDetailDao.listByPermissionId(permissionId);
    }

    @Override
    public List<FieldPermissionDetail> listBusinessFieldByPermissionId(Long permissionId, SimpleEmployee employee) {
        // Business fields come from the view config service by reference id, or from the DAO,
        // depending on the permission's form.
        if (getPermissionOrViewConfig(permissionId, employee)) {
            return FieldPermissionDetail.convertViewConfigToPermissionList(formViewRelateConfigService.listBusinessFieldByRefId(permissionId, employee));
        }
        return fieldPermissionDetailDao.listBusinessFieldByPermissionId(permissionId);
    }

    @Override
    public List<FieldPermissionDetail> listByPermissionIds(List<Long> permissionIds, SimpleEmployee employee) {
        List<FieldPermissionDetail> permissionDetails = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            // Unlike listDetailByPermissionIds, each id is routed on its own, so one list may mix
            // view config and DAO results. Results follow the order of the ids given.
            for (Long permissionId : permissionIds) {
                List<FieldPermissionDetail> details;
                FieldPermission fieldPermission = fieldPermissionService.getById(permissionId, employee);
                // A missing permission or one with no form id always reads the original table.
                if (fieldPermission == null || fieldPermission.getFormId() == null) {
                    details = fieldPermissionDetailDao.listByPermissionId(permissionId);
                } else {
                    if (this.getPermissionOrViewConfigByFormId(fieldPermission.getFormId(), employee)) {
                        // The view config lookup uses the form id plus the permission id as
                        // version id, with null for the third filter.
                        details = FieldPermissionDetail.convertViewConfigToPermissionList(formViewRelateConfigService.listByVersionId(fieldPermission.getFormId(), permissionId, null, employee));
                    } else {
                        details = fieldPermissionDetailDao.listByPermissionId(permissionId);
                    }
                }
                if (CollectionUtils.isNotEmpty(details)) {
                    permissionDetails.addAll(details);
                }
            }
        }
        return permissionDetails;
    }

    @Override
    public FieldPermissionDetail queryFieldPermissionDetail(FieldPermissionDetail permissionDetail, SimpleEmployee employee) {
        // Returns null unless the detail, its permission id and its field id are all present.
        if (permissionDetail != null && permissionDetail.getPermissionId() != null && permissionDetail.getFieldId() != null) {
            if (getPermissionOrViewConfig(permissionDetail.getPermissionId(), employee)) {
                return FieldPermissionDetail.convertViewConfigToPermission(formViewRelateConfigService.getByRefIdAndFieldId(permissionDetail.getPermissionId(), permissionDetail.getFieldId(), employee));
            }
            return fieldPermissionDetailDao.queryFieldPermissionDetail(permissionDetail);
        }
        return null;
    }

    @Override
    public List<FieldPermissionDetail> listDetailByPermissionIds(List<Long> permissionIds, SimpleEmployee employee) {
        List<FieldPermissionDetail> permissionDetails = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            //根据id获取权限是查关系配置还是原表，只判断第一条便可
            if (getPermissionOrViewConfig(permissionIds.get(0), employee)) {
                // All ids are read from the view config service in one list call, keyed by version
                // id.
                permissionDetails = FieldPermissionDetail.convertViewConfigToPermissionList(formViewRelateConfigService.listByVersionIdList(permissionIds, employee));
            } else {
                permissionDetails = fieldPermissionDetailDao.listDetailByPermissionIds(permissionIds, employee);
            }
        }
        return permissionDetails;
    }

    @Override
    public List<FieldPermissionDetail> listOldDetailByPermissionIds(List<Long> permissionIds, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            // Always reads the original table through the DAO, whatever the form's setting. The
            // ids are copied into a new list before being passed with the per-group query to
            // listPartitions.
            return listPartitions(new ArrayList<>(permissionIds), (permissionIdList) -> fieldPermissionDetailDao.listDetailByPermissionIds(permissionIdList, employee));
        }
        return new ArrayList<>();
    }

    @Override
    public Map<Long, List<FieldPermissionDetailMergeDto>> listDetailByParam(FieldPermissionSearchParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        if (formId == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(16090L, "参数错误"));
        }
        Map<Long, List<FieldPermissionDetailMergeDto>> dtoMap = new HashMap<>(8);
        // Permission ids and layout ids share one id list and one group map, so the two kinds of
        // id are expected not to collide.
        List<Long> idList = new ArrayList<>();
        List<FieldPermissionDetail> permissionDetails = new ArrayList<>();
        List<Long> permissionIds = param.getPermissionIds();
        List<Long> layoutIds = param.getLayoutIds();
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            idList.addAll(permissionIds);
            permissionDetails.addAll(listDetailByPermissionIds(permissionIds, employee));
        }
        if (CollectionUtils.isNotEmpty(layoutIds)) {
            idList.addAll(layoutIds);
            //布局对象查询
            List<FormLayoutMultiple> layoutMultipleList = formLayoutMultipleService.listSimpleByIdList(param.getFormId(), layoutIds, employee);
            if (CollectionUtils.isNotEmpty(layoutMultipleList)) {
                //布局转视图
                List<Long> versionIdList = new ArrayList<>();
                Map<Long, Long> versionIdMap = new HashMap<>(8);
                layoutMultipleList.forEach(layout -> {
                    // The layout's version id is a string and must parse as a long, or
                    // Long.parseLong throws NumberFormatException and the whole call fails.
                    Long versionId = Long.parseLong(layout.getVersionId());
                    versionIdList.add(versionId);
                    versionIdMap.put(versionId, layout.getId());
                });
                List<FieldPermissionDetail> configList = FieldPermissionDetail.convertViewConfigToPermissionList(formViewRelateConfigService.listByVersionIdList(versionIdList, employee));
                if (CollectionUtils.isNotEmpty(configList)) {
                    //还原权限ID
                    configList.forEach(config -> config.setPermissionId(versionIdMap.get(config.getPermissionId())));
                    permissionDetails.addAll(configList);
                }
            }
        }
        //权限id和明细进行分组
        Map<Long, Map<Long, FieldPermissionDetail>> detailGroupMap = new HashMap<>(8);
        if (CollectionUtils.isNotEmpty(permissionDetails)) {
            permissionDetails.forEach(item -> {
                if (item.getFieldId() != null) {
                    Long permissionId = item.getPermissionId();
                    // Groups by owner id, then by field id. A later detail for the same owner and
                    // field replaces an earlier one, and details with no field id are dropped.
                    Map<Long, FieldPermissionDetail> detailMap = detailGroupMap.containsKey(permissionId) ? detailGroupMap.get(permissionId) : new HashMap<>(1);
                    detailMap.put(item.getFieldId(), item);
                    detailGroupMap.put(permissionId, detailMap);
                }
            });
        }
        if (CollectionUtils.isNotEmpty(idList)) {
            //获取当前表单所有权限明细
            FieldPermissionInitParam initParam = new FieldPermissionInitParam();
            initParam.setFormId(formId);
            List<FieldPermissionDetail> initDetails = initDetailByParam(initParam, employee);
            //根据id取明细，并且以fieldId为key进行封装
            idList.forEach(id -> {
                List<FieldPermissionDetailMergeDto> mergeDtoList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(initDetails)) {
                    Map<Long, FieldPermissionDetail> detailMap = detailGroupMap.containsKey(id) ? detailGroupMap.get(id) : new HashMap<>(1);
                    //权限初始化明细覆盖
                    initDetails.forEach(item -> {
                        Long fieldId = item.getFieldId();
                        // Example: form fields A, B, C and permission 7 has a stored detail only
                        // for B, so 7 maps to [default A, stored B, default C]. Stored details for
                        // fields not among the defaults are left out.
                        mergeDtoList.add(FieldPermissionDetailMergeDto.convertEntityToMergeDto(detailMap.getOrDefault(fieldId, item)));
                    });
                }
                // An id with no defaults, because the form has no eligible fields, still gets an
                // entry, mapped to an empty list.
                dtoMap.put(id, mergeDtoList);
            });
        }
        return dtoMap;
    }

    @Override
    public List<FieldPermissionDetail> initDetailByParam(FieldPermissionInitParam param, SimpleEmployee employee) {
        List<FieldPermissionDetail> permissionDetails = new ArrayList<>();
        Long formId = param.getFormId();
        if (formId == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(16090L, "参数错误"));
        }
        Integer showDelete = param.getShowDelete();
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(formId);
        // showDelete is passed straight through as the isDelete filter of the field search.
        entity.setIsDelete(showDelete);
        entity.setNeedOtherProperties(false);
        entity.setContainsComplex(true);
        entity.setContainsPanel(true);
        List<FormField> fieldList = formFieldService.listBySearchEntityWithOutI18n(entity, employee);
        if (CollectionUtils.isNotEmpty(fieldList)) {
            //按显示顺序排序
            fieldList.sort(Comparator.comparingDouble(FormField::getShowOrder));
            List<Long> finishSubFormIds = new ArrayList<>();
            int index = 0;
            for (FormField field : fieldList) {
                String componentKey = field.getComponentKey();
                if (componentKey == null || StringUtils.isEmpty(componentKey)
                        || componentKey.equals(ComponentType.TableLayout.toString())
                        || componentKey.equals(ComponentType.Button.toString())
                        || componentKey.equals(ComponentType.ColumnPanel.toString())
                        || componentKey.equals(ComponentType.DataTable.toString())
                        || componentKey.equals(ComponentType.Frame.toString())) {
                    // Fields with no component key and layout-only components are skipped and take
                    // no index.
                    continue;
                }
                boolean readOnly = param.getReadOnly();
                // The first field seen from each sub form adds a DataTable detail for the sub form
                // itself just before that field. Example: a plain field, then fields x and y of
                // sub form 9, give indexes 0, DataTable 9 at 1, x at 2 and y at 3.
                if (field.getSubForm() != null && field.getSubForm().getId() != null && !finishSubFormIds.contains(field.getSubForm().getId())) {
                    finishSubFormIds.add(field.getSubForm().getId());
                    permissionDetails.add(buildFieldPermissionDetail(field.getSubForm().getId(), ComponentType.DataTable.toString(), index, param, readOnly, employee));
                    index++;
                }
                if (ComponentType.Paragraph.name().equals(componentKey)
                        || ComponentType.DividingLine.name().equals(componentKey)
                        || ComponentType.SliderComponent.name().equals(componentKey)
                        || ComponentType.SubTableControl.name().equals(componentKey)
                        || ComponentType.SubLayout.name().equals(componentKey)) {
                    // These component keys are display-only, so their detail is always made not
                    // writable whatever the param says.
                    readOnly = true;
                }
                permissionDetails.add(buildFieldPermissionDetail(field.getId(), componentKey, index, param, readOnly, employee));
                index++;
            }
            if (param.getSave() && CollectionUtils.isNotEmpty(permissionDetails)) {
                // insertOldDetail writes straight to the DAO and skips the view config routing.
                // Otherwise the public batchInsert routes on the first detail's permission id.
                if (Boolean.TRUE.equals(param.getInsertOldDetail())) {
                    fieldPermissionDetailDao.batchInsert(permissionDetails);
                } else {
                    batchInsert(permissionDetails, employee);
                }
            }
        }
        return permissionDetails;
    }

    private FieldPermissionDetail buildFieldPermissionDetail(Long fieldId, String componentKey, int index, FieldPermissionInitParam param,
                                                             boolean readOnly, SimpleEmployee employee) {
        FieldPermissionDetail permissionDetail = new FieldPermissionDetail();
        // Id, permission id, tenant, creator, show order and sub form config are set only when
        // saving. Details built for preview or merge carry only the field and flag values.
        if (param.getSave()) {
            permissionDetail.setId(IdGenerator.generate());
            permissionDetail.setPermissionId(param.getPermissionId());
            permissionDetail.setTenantKey(employee.getTenantKey());
            permissionDetail.setCreator(employee);
            // The index becomes a double show order, so index 3 is stored as 3.0.
            permissionDetail.setShowOrder(Double.valueOf(index + ""));
            // A sub form detail gets a JSON config that allows display, add, copy, delete and
            // edit, is neither read-only nor required, and asks for one required row.
            if (ComponentType.DataTable.name().equals(componentKey)) {
                JSONObject subFormConfig = new JSONObject();
                subFormConfig.put("display", Boolean.TRUE);
                subFormConfig.put("readOnly", Boolean.FALSE);
                subFormConfig.put("required", Boolean.FALSE);
                subFormConfig.put("allowAdd", Boolean.TRUE);
                subFormConfig.put("allowCopy", Boolean.TRUE);
                subFormConfig.put("allowDelete", Boolean.TRUE);
                subFormConfig.put("allowEdit", Boolean.TRUE);
                subFormConfig.put("requiredRows", 1);

                subFormConfig.put("componentKey", componentKey);

                permissionDetail.setConfig(subFormConfig.toJSONString());
            }
        }
        permissionDetail.setFieldId(fieldId);
        permissionDetail.setFieldRead(param.getDisplay());
        // Write access is the reverse of the read-only flag worked out by the caller.
        permissionDetail.setFieldWrite(!readOnly);
        permissionDetail.setRequired(param.getRequired());
        permissionDetail.setDisableEdit(param.getDisableEdit());
        return permissionDetail;
    }

    /**
     * 根据权限id所属表单判断是否使用视图关系配置
     */
    private boolean getPermissionOrViewConfig(Long permissionId, SimpleEmployee employee) {
        // Stays null when the permission is missing or has no form, which makes the form check
        // below answer false, the original-table path.
        Long formId = null;
        FieldPermission fieldPermission = fieldPermissionService.getById(permissionId, employee);
        if (fieldPermission != null && fieldPermission.getFormId() != null) {
            formId = fieldPermission.getFormId();
        }
        return getPermissionOrViewConfigByFormId(formId, employee);
    }

    /**
     * 根据表单ID判断配置参数
     */
    @Override
    public boolean getPermissionOrViewConfigByFormId(Long formId, SimpleEmployee employee) {
        //表单不存在，默认查原表即可
        if (formId == null) {
            return false;
        }
        // A form missing from the cache lookup, or one without a module, also answers false.
        FormLocalDto form = formService.getByIdCache(formId, employee);
        if(form == null || form.getModule() == null){
            return false;
        }
        String module = form.getModule().name();
        // The module name picks the FormBaseSettingService to ask, so each module's own setting
        // decides where that form's details are stored.
        FormBaseSettingService formBaseSettingService = SpringContext.getRealService(module, "FormBaseSettingService", FormBaseSettingService.class);
        return formBaseSettingService.getPermissionOrViewConfig(new FormBaseSettingSearchParam.Builder()
                .formId(formId).module(module).build(), FormUser.createFormUser(employee));
    }

    @Override
    public List<Long> listDeletePermissionId(List<Long> formIds, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(formIds)) {
            // An empty or null form id list returns an empty list without querying.
            return fieldPermissionDetailDao.listDeletePermissionId(formIds, employee);
        }
        return new ArrayList<>();
    }

    @Override
    public Long countByFormId(Long formId, SimpleEmployee employee) {
        // The hash field is built from this class name and method name, and the hash is keyed per
        // form id.
        RedisCacheKey redisCacheKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "countByFormId", null);
        String key = redisCacheKey.toString();
        String countStr = (String) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (countStr != null) {
            // A cached count is returned as is, including a cached zero, without touching the DAO.
            return new Long(countStr);
        } else {
            Long count = 0L;
            List<FieldPermissionDetail> details = fieldPermissionDetailDao.countByFormId(formId, employee);
            if (CollectionUtils.isNotEmpty(details)) {
                // The count is the number of detail rows the DAO returns for the form.
                count = Long.parseLong(details.size() + "");
            }
            // The count is stored as a string, with the seven-day expiry constant, so the next
            // call parses it back with new Long.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, count.toString(), RedisConstant.KEY_EXPIRE_TIME_SEVEN);
            return count;
        }
    }

    @Override
    public boolean updateAfterConvert(List<Long> errorPermissionIds, SimpleEmployee employee) {
        // A null module takes the tenant-wide update branch and sets no convert-done marker.
        return updateAfterConvert(null, errorPermissionIds, employee);
    }

    @Override
    public boolean updateAfterConvert(String module, List<Long> errorPermissionIds, SimpleEmployee employee) {
        // Without an employee or a non-empty tenant key nothing runs and the result is false;
        // every step after this works on that one tenant.
        if (employee != null && StringUtils.isNotEmpty(employee.getTenantKey())) {
            long startTime = System.currentTimeMillis();
            //权限刷新部分--start
            //刷新数据更新状态
            long beginTime = System.currentTimeMillis();
            String tenantKey = employee.getTenantKey();
            // Only these two module names get a module-scoped rewrite; any other value, null
            // included, updates the whole tenant.
            if("workflow".equals(module) || "ebuildercard".equals(module)){
                //流程、卡片模块按模块刷新
                fieldPermissionDetailDao.updateAfterConvertRewrite(tenantKey, module);
            }else{
                fieldPermissionDetailDao.updateAfterConvert(tenantKey);
            }
            logger.info("全量迁移后刷新租户下数据删除状态：完成，租户key：{}", tenantKey);
            logger.info("全量迁移后刷新租户下数据删除状态，执行时长：{} ms，租户key：{}", (System.currentTimeMillis() - beginTime), tenantKey);
            //分批还原异常数据状态
            this.updateErrorAfterConvert(errorPermissionIds, employee.getTenantKey());
            //更新表单缓存
            beginTime = System.currentTimeMillis();
            List<Long> formIds = formService.listAllFormId(employee);
            if (CollectionUtils.isNotEmpty(formIds)) {
                // The cache of every form of the tenant is cleared, so later reads reload details
                // written by the convert.
                formIds.forEach(formId -> formService.deleteFormCache(formId, employee));
                logger.info("清除租户下表单缓存：完成，租户key：{}", tenantKey);
            } else {
                logger.info("清除租户下表单缓存：未查询到表单，租户key：{}", tenantKey);
            }
            logger.info("清除租户下表单缓存，执行时长：{} ms，租户key：{}", (System.currentTimeMillis() - beginTime), tenantKey);
            //写入转换完成缓存标记
            beginTime = System.currentTimeMillis();
            if(StringUtils.isNotEmpty(module)){
                // The marker key combines the module and the lower-cased tenant key and is set
                // only when a module is given.
                formCacheManager.setGeneric("form:convert:permission:" + module + ":" + tenantKey.toLowerCase(), Boolean.TRUE, RedisConstant.KEY_EXPIRE_TIME_ONE);
            }
            logger.info("数据写入缓存，执行时长：{} ms，租户key：{}", (System.currentTimeMillis() - beginTime), tenantKey);
            //权限刷新部分--end
            logger.info("历史数据重刷，执行总时长：{} ms，租户key：{}", (System.currentTimeMillis() - startTime), tenantKey);
            return true;
        }
        return false;
    }

    @Override
    public void updateErrorAfterConvert(List<Long> errorPermissionIds, String tenantKey) {
        long beginTime = System.currentTimeMillis();
        if (CollectionUtils.isNotEmpty(errorPermissionIds)) {
            // The ids are handed to listPartitionsVoid with a DAO update per group; the function
            // returns null because no result is gathered.
            this.listPartitionsVoid(errorPermissionIds, (permissionIds) -> {
                fieldPermissionDetailDao.updateErrorAfterConvert(permissionIds, tenantKey);
                return null;
            });
            logger.info("分批还原数据删除状态：完成，租户key：{}", tenantKey);
        } else {
            logger.info("分批还原数据删除状态：无异常数据，租户key：{}", tenantKey);
        }
        logger.info("分批还原数据删除状态，执行时长：{} ms，租户key：{}", (System.currentTimeMillis() - beginTime), tenantKey);
    }

    @Override
    public void batchCopy(FieldPermissionCopyEntity entity, SimpleEmployee employee) {
        // Copies stored details of the source permissions onto target permissions, remapping field
        // ids or value keys as it goes. Details whose source permission has no target are dropped.
        Set<Long> formIds = entity.getFormIds();
        List<Long> sourcePermissionIds = entity.getPermissionIds();
        Map<String, String> fieldIdMap = entity.getFieldIdMap();
        Map<Long, Long> targerPermissionIdMap = entity.getTargerPermissionIdMap();
        if (CollectionUtils.isNotEmpty(sourcePermissionIds)) {
            //源有id，查询并还原数据
            List<FieldPermissionDetail> sourceDetailList = this.listPartitions(sourcePermissionIds, (permissionIds) -> listDetailByPermissionIds(permissionIds, employee));
            if (CollectionUtils.isNotEmpty(sourceDetailList)) {
                //源有明细，还原数据
                sourceDetailList = sourceDetailList.stream().filter(detail -> targerPermissionIdMap.containsKey(detail.getPermissionId())).collect(Collectors.toList());
                sourceDetailList.forEach(detail -> {
                    Long permissionId = detail.getPermissionId();
                    // Every detail left has a target, and gets a new id, owner, tenant and the
                    // target permission id.
                    //数据还原
                    detail.setId(IdGenerator.generate());
                    detail.setPermissionId(targerPermissionIdMap.get(permissionId));
                    detail.setCreator(employee);
                    detail.setTenantKey(employee.getTenantKey());
                    //fieldId/valueKey置换
                    if(MapUtils.isNotEmpty(fieldIdMap)){
                        //置换fieldId
                        if(detail.getFieldId() != null && StringUtils.isNotEmpty(fieldIdMap.get(detail.getFieldId().toString()))){
                            detail.setFieldId(Long.parseLong(fieldIdMap.get(detail.getFieldId().toString())));
                            detail.setValueKey(null);
                        }else if(detail.getValueKey() != null && StringUtils.isNotEmpty(fieldIdMap.get(detail.getValueKey()))){
                            //置换valueKey
                            detail.setValueKey(fieldIdMap.get(detail.getValueKey()));
                            detail.setFieldId(null);
                        }
                    }
                });
                if (CollectionUtils.isNotEmpty(sourceDetailList)){
                    // formIds is a Set, so the first form is whichever its iteration gives first,
                    // and that form alone decides view config or DAO storage for all copied
                    // details.
                    Long firstFormId = CollectionUtils.isNotEmpty(formIds) ? new ArrayList<>(formIds).get(0) : null;
                    batchInsert(firstFormId, sourceDetailList, employee);
                }

                //清除表单缓存
                if (CollectionUtils.isNotEmpty(formIds)) {
                    // Form caches are cleared only when source details were found, even if none of
                    // them had a target.
                    formIds.forEach(formId -> formService.deleteFormCache(formId, employee));
                }
            }
        }
    }
}
