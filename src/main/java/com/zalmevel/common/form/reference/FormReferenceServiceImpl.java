/*
 * Keeps a table of field reference records for a form and serves them as pages. A refresh runs
 * through processCacheAndSync. It sets a per-form, per-field throttle entry in a Redis hash, marks
 * the existing rows of the reference type with delete_type 3, and then has every
 * FormReferenceBusinessService bean rebuild and save fresh rows in parallel. Reads return stored
 * rows not marked 3, plus records built on the fly from the form's layouts, and page them in
 * memory. After a refresh succeeds, the whole hash for the form is deleted, which lifts the
 * throttle.
 */
package com.zalmevel.common.form.reference;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.reference.service.FormReferenceBusinessService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.FormThreadPoolUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormReferenceServiceImpl extends ServiceImpl<FormReferenceMapper, FormReference> implements FormReferenceService {

    protected static final Logger logger = LoggerFactory.getLogger(FormReferenceServiceImpl.class);

    /**
     * 引用关系-字段浏览按钮
     */
    private static final Integer FIELD_REFERENCE_TYPE_BROWSER = 1;
    /**
     * 线程POOL
     */
    private static final String FORM_REFERENCE_SERVICE_POOL_NAME = "FORM_REFERENCE_SERVICE";

    /**
     * 当前类名简写
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormReferenceServiceImpl";

    @Autowired
    private FormReferenceMapper formReferenceMapper;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    @Resource
    private FormFieldService formFieldService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Override
    public WeaResult<IPage<FormReferenceDto>> synchronize(FormReferenceSearchEntity formReferenceSearchEntity, SimpleEmployee employee) {
        try {
            processCacheAndSync(formReferenceSearchEntity, employee);
            // 刷新缓存值
            IPage<FormReferenceDto> formReferenceDtoList = getFormReferenceDtoList(formReferenceSearchEntity, employee);
            // Deleting the hash clears the throttle entries of every field of this form, not just
            // the one refreshed, so the next refresh may start at once.
            formCacheManager.del("form:hash:field:reference:key:" + formReferenceSearchEntity.getFormId());
            return WeaResult.success(formReferenceDtoList,
                    SystemEnv.getHtmlLabelName(290229L,"更新引用关系操作成功"));
        } catch (RuntimeException e) {
            return WeaResult.fail(e.getMessage(), true);
        }
    }

    /**
     * 假删除
     */
    private void updateFormReferenceDeleteType(FormReferenceSearchEntity formReferenceSearchEntity, Long formId, Long fieldId) {
        // Soft delete, which getFormReferenceList skips through its ne on delete_type 3. With a
        // null fieldId, every row of the form and reference type is marked. The reference type
        // must already be set; processCacheAndSync defaults it before calling here.
        UpdateWrapper<FormReference> updateWrapper = new UpdateWrapper<>();
        updateWrapper.eq("form_id", formId)
                .eq("reference_type",formReferenceSearchEntity.getReferenceType())
                .set("delete_type", 3);
        if (fieldId != null) {
            updateWrapper.eq("field_id", fieldId);
        }
        // Passing a null entity means only the set clause of the wrapper is written.
        formReferenceMapper.update(null, updateWrapper);
    }

    @Override
    public IPage<FormReferenceDto> getFormReferenceDtoList(FormReferenceSearchEntity formReferenceSearchEntity, SimpleEmployee employee) {
        int pageSize = formReferenceSearchEntity.getPageSize();
        int pageNo = formReferenceSearchEntity.getPageNo();
        Long fieldId = formReferenceSearchEntity.getFieldId();
        // Without a field there is nothing to list, so an empty page is returned rather than all
        // references of the form.
        if(fieldId == null){
            return new Page<>();
        }
        List<FormReference> formReferenceList = getFormReferenceList(formReferenceSearchEntity, fieldId, employee);
        // 计算当前页的起始索引和结束索引
        int totalRecords = formReferenceList.size();
        // Example with pageSize 10 and 25 records: pageNo 2 gives indexes 10 to 20, and pageNo 3
        // gives 20 to 25. For pageNo 4, fromIndex 30 is at least 25, so both indexes clamp to 25
        // and the page is empty.
        int fromIndex = (pageNo - 1) * pageSize;
        int toIndex = Math.min(fromIndex + pageSize, totalRecords);
        // 确保起始索引有效（防止超出范围）
        if (fromIndex >= totalRecords) {
            fromIndex = totalRecords;
            toIndex = totalRecords;
        }
        // 获取当前页数据
        List<FormReference> currentPageRecords = formReferenceList.subList(fromIndex, toIndex);

        List<FormReferenceDto> formReferenceDtoList = FormReferenceDto.toFormReferenceDto(currentPageRecords, employee);
        //创建新的分页响应对象
        IPage<FormReferenceDto> newFormReferenceIPage = new Page<>(pageNo, pageSize, totalRecords);
        newFormReferenceIPage.setRecords(formReferenceDtoList);
        return  newFormReferenceIPage;
    }

    /**
     * Layout-derived records are appended whatever reference type was requested; they always carry
     * type 1.
     */
    private List<FormReference> getFormReferenceList(FormReferenceSearchEntity formReferenceSearchEntity, Long fieldId, SimpleEmployee employee) {
        Integer referenceType = formReferenceSearchEntity.getReferenceType();
        QueryWrapper<FormReference> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("field_id", fieldId);
        queryWrapper.eq("reference_type",referenceType);
        queryWrapper.ne("delete_type", 3);
        List<FormReference> formReferenceList = formReferenceMapper.selectList(queryWrapper);
        //表单版式引入表单字段的引用关系数据补充
        List<FormReference> formReferences = getFormReferenceListForFormLayout(formReferenceSearchEntity.getFormId(), fieldId, employee);
        if (!CollectionUtils.isEmpty(formReferences)) {
            formReferenceList.addAll(formReferences);
        }
        return formReferenceList;
    }

    @Override
    public void synchronizeFormReference(FormReferenceSearchEntity formReferenceSearchEntity, SimpleEmployee employee) {
        // Has every business module rebuild references for one field, or for all fields of the
        // form, and saves what they return. It inserts rows only and does not hide old ones, so
        // callers go through processCacheAndSync, which soft-deletes first.
        Long fieldId = formReferenceSearchEntity.getFieldId();
        if (formReferenceSearchEntity.getReferenceType() == null) {
            formReferenceSearchEntity.setReferenceType(FIELD_REFERENCE_TYPE_BROWSER);
        }
        // 未指定字段时需要遍历出所有字段
        List<Long> fieldIds = new ArrayList<Long>();
        if (fieldId != null) {
            fieldIds.add(fieldId);
        } else {
            Long formId = formReferenceSearchEntity.getFormId();
            // For fields with a complex id, the first field of a complex adds that complex id. A
            // later field of the same complex, or a field without one, adds its own id. So fields
            // A and B of complex 5, plus field C, give [5, B, C].
            List<SimpleFormField> simpleFieldByStatus = formFieldService.getSimpleFieldByStatus(formId, 0, employee);
            for (SimpleFormField simpleFormField : simpleFieldByStatus) {
                if(simpleFormField.getComplexId() != null && !fieldIds.contains(simpleFormField.getComplexId())){
                    fieldIds.add(simpleFormField.getComplexId());
                }else{
                    fieldIds.add(simpleFormField.getId());
                }
            }
        }
        // An empty list ends the run with no modules called. When reached through
        // processCacheAndSync, the old rows are already soft-deleted, so the field is left with no
        // active stored rows.
        if (CollectionUtils.isEmpty(fieldIds)) {
            return;
        }
        formReferenceSearchEntity.setFieldIds(fieldIds);
        Map<String, FormReferenceBusinessService> beans = SpringContext.getBeans(FormReferenceBusinessService.class);
        if (!MapUtils.isEmpty(beans)) {
            // Each bean gets one handler. A handler returns null on success, or a one-entry map
            // from bean name to error message.
            HandlerObject[] handlerObjectList = new HandlerObject[beans.size()];
            int i = 0;
            for (Map.Entry<String, FormReferenceBusinessService> entry : beans.entrySet()) {
                // Each module runs and saves independently. Its exception is logged and does not
                // stop the others; the run then fails with the failed modules' messages.
                handlerObjectList[i] = (s) -> {
                    try {
                        List<FormReference> references = entry.getValue().synchronize(formReferenceSearchEntity, employee);
                        this.saveBatch(references, employee);
                    } catch (Exception e) {
                        logger.error("同步字段引用关系异常{}", e.getMessage(),e);
                        // Objects.toString falls back to e.toString() when the message is null, so
                        // every failure carries some text.
                        return Collections.singletonMap(entry.getKey(), Objects.toString(e.getMessage(), e.toString()));
                    }
                    return null;
                };
                i++;
            }
            // The returned map is read as bean name to message. Modules that succeeded have
            // already saved their rows before this exception is thrown.
            Map<String, String> failures = FormThreadPoolUtils.commonExecutorHandlerMap(null, FORM_REFERENCE_SERVICE_POOL_NAME,
                    handlerObjectList);
            if (!failures.isEmpty()) {
                throw new RuntimeException(String.join(";", failures.values()));
            }
        }
    }

    /**
     * Prepares module output for insert. Every record gets a fresh generated id, replacing any id
     * the module set, and is stamped with the employee's id, tenant and the current time.
     */
    private void saveBatch(List<FormReference> references, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(references)) {
            for (FormReference formReference : references) {
                List<String> fieldInterceptList = formReference.getFieldInterceptList();
                if(!CollectionUtils.isEmpty(fieldInterceptList)){
                    // A list such as [fieldDelete, fieldEdit] is stored as
                    // "fieldDelete,fieldEdit", the string that formReferenceIsContainsFormField
                    // later searches.
                    String fieldIntercept = String.join(",",fieldInterceptList);
                    formReference.setFieldIntercept(fieldIntercept);
                }
                formReference.setId(IdGenerator.generate());
                formReference.setCreator(employee.getId());
                formReference.setCreateTime(new Date());
                formReference.setTenantKey(employee.getTenantKey());
            }
            // This calls the inherited one-argument ServiceImpl.saveBatch, not this two-argument
            // method.
            saveBatch(references);
        }
    }

    /**
     * 表单字段是否被引用
     */
    @Override
    public Boolean formReferenceIsContainsFormField(FormReferenceSearchEntity formReferenceSearchEntity, SimpleEmployee employee) {
        // Returns true when some reference to the field has an intercept string containing the
        // requested intercept. A full throttled refresh runs first. Only FormException is caught
        // here, so the too-frequent RuntimeException and module failures reach the caller instead
        // of yielding false.
        try {
            Long fieldId = formReferenceSearchEntity.getFieldId();
            if (fieldId == null) {
                throw new FormException(SystemEnv.getHtmlLabelName(262536L
                        ,"字段ID不能为空"));
            }
            processCacheAndSync(formReferenceSearchEntity, employee);
            List<FormReference> formReferenceList = getFormReferenceList(formReferenceSearchEntity, fieldId, employee);
            // 刷新缓存值
            formCacheManager.del("form:hash:field:reference:key:" + formReferenceSearchEntity.getFormId());
            // Grouping by field id and then taking the requested id keeps only the records of that
            // field.
            Map<Long, List<FormReference>> longFormReferenceMap = FormUtils.listObjToMapGroup(formReferenceList, Long.class,
                    (fr) -> fr.getFieldId());
            List<FormReference> formReferences = longFormReferenceMap.get(fieldId);
            if (!CollectionUtils.isEmpty(formReferences)) {
                for (FormReference formReference : formReferences) {
                    String fieldIntercept = formReference.getFieldIntercept();
                    // This is a substring match on the comma-joined string, so "fieldDelete"
                    // matches "fieldDelete,fieldEdit".
                    if (fieldIntercept != null && fieldIntercept.contains(formReferenceSearchEntity.getFieldIntercept())) {
                        return true;
                    }
                }
            }
        } catch (FormException e) {
            logger.error("表单字段校验引用关系异常{}", e.getMessage(), e);
            return false;
        }
        return false;
    }

    private void processCacheAndSync(FormReferenceSearchEntity formReferenceSearchEntity, SimpleEmployee employee) {
        // The order matters: check the throttle, set it, soft-delete, then rebuild. Old rows are
        // hidden before new ones are inserted, so a read after the refresh does not see both
        // generations.
        Long formId = formReferenceSearchEntity.getFormId();
        Long fieldId = formReferenceSearchEntity.getFieldId();
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "synchronize", formId, fieldId).toString();
        String record = (String) formCacheManager.hgetGeneric("form:hash:field:reference:key:" + formId, key);
        // A non-empty value means a refresh for this form and field was set within the expiry and
        // has not yet been cleared.
        if (!StringUtils.isEmpty(record)) {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(290175L,"操作过于频繁，请稍后再试"));
        }

        formCacheManager.hsetGeneric("form:hash:field:reference:key:" + formId, key, "synchronize",
                RedisConstant.KEY_EXPIRE_TIME_THREE_MINUTE.longValue());

        if (formReferenceSearchEntity.getReferenceType() == null) {
            formReferenceSearchEntity.setReferenceType(FIELD_REFERENCE_TYPE_BROWSER);
        }
        // 假删除引用关系
        updateFormReferenceDeleteType(formReferenceSearchEntity, formId, fieldId);
        // 同步引用关系
        synchronizeFormReference(formReferenceSearchEntity, employee);
    }
    
    //获取表单字段在表单版式中的使用情况
    private List<FormReference> getFormReferenceListForFormLayout(Long formId, Long fieldId, SimpleEmployee employee) {
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setFieldIds(Collections.singletonList(fieldId));
        entity.setIsDelete(0);
        Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(entity, employee);
        return mapByEntity.entrySet().stream().flatMap(map -> {
            return map.getValue().stream().map(e -> {
                FormReference formReference = new FormReference();
                formReference.setFieldId(map.getKey());
                formReference.setSourceModule("form");
                formReference.setFunctionName("formLayout");
                formReference.setFunctionNameLabelId(StringUtils.isNotEmpty(e.getRefType()) && "print".equals(e.getRefType()) ? 295021L : 146842L);
                formReference.setFieldIntercept("fieldDelete");
                formReference.setReferenceType(1);
                formReference.setCreateTime(new Date());
                formReference.setRefId(e.getId());
                formReference.setRefType(e.getRefType());
                formReference.setSettingName(e.getName());
                return formReference;
            });
        }).collect(Collectors.toList());
    }

    /**
     * Builds an active record with deleteType 0, stamped with the employee's id and tenant and the
     * current time. The caller supplies the id; if the record is later saved through
     * synchronizeFormReference, saveBatch replaces that id with a generated one.
     */
    public static FormReference createFormReference(Long id, Long formId, String module, String functionName,
                                                    Long functionNameLabelId, Integer type, Long refId, Long fieldId, String settingName, SimpleEmployee employee) {
        FormReference formReference = new FormReference();
        formReference.setId(id);
        formReference.setFieldId(fieldId);
        formReference.setFormId(formId);
        formReference.setFunctionName(functionName);
        formReference.setFunctionNameLabelId(functionNameLabelId);
        formReference.setReferenceType(type);
        formReference.setCreator(employee.getId());
        formReference.setSourceModule(module);
        formReference.setDeleteType(0);
        formReference.setTenantKey(employee.getTenantKey());
        formReference.setCreateTime(new Date());
        formReference.setSettingName(settingName);
        formReference.setRefId(refId);
        return formReference;
    }

}
