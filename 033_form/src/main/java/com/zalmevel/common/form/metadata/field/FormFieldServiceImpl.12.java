package com.zalmevel.common.form.metadata.field;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.panel.PanelFieldDao;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.physical.dao.FormTableFieldDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {
    protected static final Logger logger = LoggerFactory.getLogger(FormFieldServiceImpl.class);
    @Autowired
    private FormFieldDao formFieldDao;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private FormTableFieldDao formTableFieldDao;
    @Autowired
    private PanelFieldDao panelFieldDao;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Override
    public List<String> listDefaultFileByFormId(Long formId,SimpleEmployee employee) {
        // The cache field key combines the class name, method name, form id and tenant key, so two
        // tenants reading the same form id get separate entries under the same form hash.
        String key = new RedisCacheKey(FormFieldServiceImpl.class.getSimpleName(), "listDefaultFileByFormId", new Object[] {
                formId,employee.getTenantKey()
        }).toString();
        // A null result means this key has never been cached. An empty cached list is not null, so
        // it is returned as-is without querying again.
        List<String> listFile = (List<String>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId,
                key);
        if (listFile == null){
            listFile = new ArrayList<>();
            String OPTION_ID = "optionId";
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFormId(formId);
            // Only file and image components can carry default attachments, so the query is
            // limited to those two component keys.
            entity.setComponentKeyList(FormUtils.newArrayList(ComponentType.FileComponent.toString(),ComponentType.ImageComponent.toString()));
            // Default attachments are read from otherProperties, so that column must be loaded or
            // every field would be skipped below.
            entity.setNeedOtherProperties(true);
            // Fields inside complex and panel containers are excluded, so only top-level fields
            // contribute defaults.
            entity.setContainsComplex(false);
            entity.setContainsPanel(false);
            List<FormField> formFields = listBySearchEntityWithOutI18n(entity,employee);
            if (CollectionUtils.isEmpty(formFields)){
                return new ArrayList<>();
            }
            for (FormField formField:formFields){
                String otherProperties = formField.getOtherProperties();
                if(otherProperties == null){
                    continue;
                }
                // A field whose JSON cannot be parsed or read is logged and skipped. Ids already
                // collected from earlier fields, or earlier entries of this field, are kept.
                try {
                    com.alibaba.fastjson.JSONObject jsonObject =  com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
                    if (jsonObject == null){
                        continue;
                    }
                    boolean isDefault = jsonObject.getBoolean("isDefault");
                    if(!isDefault){
                        continue;
                    }
                    String componentKey = formField.getComponentKey();
                    // Component keys are matched ignoring case. A file field reads the "files"
                    // array and an image field reads the "images" array. Both arrays use the same
                    // optionId key.
                    if(ComponentType.FileComponent.toString().equalsIgnoreCase(componentKey)){
                        if (jsonObject.containsKey("files")) {
                            JSONArray files = jsonObject.getJSONArray("files");
                            if (files != null && files.size() > 0) {
                                for (Object file : files) {
                                    // Each entry must be a JSON object. Any other entry throws
                                    // ClassCastException, and the catch below then drops the rest
                                    // of this field's entries.
                                    com.alibaba.fastjson.JSONObject contentObj = (com.alibaba.fastjson.JSONObject) file;
                                    String optionId = contentObj.getString(OPTION_ID);
                                    // Entries with a missing or empty optionId are ignored.
                                    // Duplicate optionIds across fields are all kept in their
                                    // original order.
                                    if (StringUtils.isNotEmpty(optionId)) {
                                        listFile.add(optionId);
                                    }
                                }
                            }
                        }
                    } else if (ComponentType.ImageComponent.toString().equalsIgnoreCase(componentKey)) {
                        if (jsonObject.containsKey("images")) {
                            JSONArray images = jsonObject.getJSONArray("images");
                            if (images != null && images.size() > 0) {
                                for (Object image : images) {
                                    com.alibaba.fastjson.JSONObject contentObj = (com.alibaba.fastjson.JSONObject) image;
                                    String optionId = contentObj.getString(OPTION_ID);
                                    if (StringUtils.isNotEmpty(optionId)) {
                                        listFile.add(optionId);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    logger.error("Error parsing JSON object: " + e.getMessage(), e);
                }
            }
            // The result is stored even when it is empty, so forms whose file and image fields
            // have no defaults are not re-parsed on later calls.
            formCacheManager.hsetGeneric(("form:hash:field:common:key:" + formId), key, listFile);
        }


        return listFile;
    }



    @Override
    public List<FormField> listFormFieldBySFormId(FormFieldSearchEntity entity, SimpleEmployee employee) {
        // This returns null rather than an empty list when the sub-form id, component key,
        // employee or tenant key is missing. Callers must check for null.
        if (StringUtils.isEmpty(entity.getSformId())
                || StringUtils.isEmpty(entity.getComponentKey())
                || employee == null
                || StringUtils.isEmpty(employee.getTenantKey())) {
            return null;
        }
        return formFieldDao.listFormFieldBySFormId(entity, employee);
    }

    /**
     * This always returns null. Only the update's side effect matters.
     */
    private List lambdaBatchUpdateConfigByList(final SimpleEmployee employee, List formFieldList) {
        formFieldDao.batchUpdateConfigByList(formFieldList, employee.getTenantKey());
        return null;
    }

    private List lambdaListAllExistsFields(final Long formId, final Integer deleteType, final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.listAllExistsFields(formId, fieldIds, deleteType, employee);
    }

    private void lambdaListFormFieldByBrowserConfig(final SimpleEmployee employee, BrowserConfigParam fieldParam,
                                                    Page page) {
        formFieldDao.getConfigFormFieldList(page, fieldParam, employee);
    }

    private List lambdaListNormalComponents(final SimpleEmployee employee, ArrayList notNullSubFieldIds) {
        return formFieldDao.getByIds(notNullSubFieldIds, employee);
    }

    private List lambdaAppendJsonObjComplex(final Long formId, final SimpleEmployee employee, ArrayList notNullSubFieldIds) {
        return formTableFieldDao.getComplexFieldByIds(formId, notNullSubFieldIds, employee);
    }

    private List lambdaAppendJsonObjChildren(final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.listFormFieldByParentIds(fieldIds, employee);
    }

    private List lambdaListFormFieldAdvanceByEntity(final SimpleEmployee employee, FormFieldSearchEntity entity) {
        return formFieldDao.listBySearchEntityAdvance(entity, employee);
    }

    private List lambdaGetAllFormFieldJsonByFieldIds(final Long formId, final FieldManageParam fieldParam, final SimpleEmployee employee, List fieldIds) {
        return formTableFieldDao.getFieldAllByFormId(formId, fieldIds, fieldParam, employee);
    }

    /**
     * This removes entries from the passed list in place and returns that same list. The list must
     * therefore be modifiable and hold FormField elements.
     */
    private static List lambdaFilterNotFieldIdsSub(final FormFieldSearchEntity entity, List filterFields) {
        List<Long> filterIds = entity.getNotFieldIds();
        if (CollectionUtils.isNotEmpty(filterIds)) {
            // 过滤需要去掉的字段
            filterFields.removeIf(n -> filterIds.contains(((FormField) n).getId()));
        }
        return filterFields;
    }


    private void lambdaPageFieldAndSubFieldByFormId(final Long formId, final String tenantKey, FormFieldSearchEntity pageParam, Page field) {
        formFieldDao.pageFieldAndSubFieldByEntity(formId, pageParam, tenantKey, field);
    }

    private List lambdaChangeGroupIdForFormField(final Long oldGroupId, final Long newGroupId, final Long id, List changeIds) {
        formFieldDao.changeGroupId(oldGroupId, newGroupId, id, changeIds);
        return null;
    }

    private List lambdaChangeGroupIdForPanelField(final Long oldGroupId, final Long newGroupId, final Long id, List changeIds) {
        panelFieldDao.changeGroupId(oldGroupId, newGroupId, id, changeIds);
        return null;
    }

    private List lambdaBatchUpdateIsDelete(final Long formId, List idList) {
        formFieldDao.batchUpdateIsDelete(formId, idList);
        return null;
    }

    private List lambdaQueryBySubFormIdAndFields(final Long subFormId, List fieldIdList) {
        return formFieldDao.queryBySubFormIdAndFields(subFormId, fieldIdList);
    }


    private List lambdaGetFieldByIdsWithNoI18n(final Integer status, final SimpleEmployee employee, List ids) {
        return formFieldDao.getFieldByIds(ids, status, employee);
    }

    private List lambdaGetFieldByIds(final Integer status, final SimpleEmployee employee, List ids) {
        return formFieldDao.getFieldByIds(ids, status, employee);
    }

    private List lambdaGetByIds(final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.getByIds(fieldIds, employee);
    }

    private List lambdaListComplexFieldByFieldIds(final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.listComplexFieldByIds(fieldIds, employee.getTenantKey());
    }

    private List lambdaListComplexFieldByIdsAndDeleteType(final Integer deleteType, final SimpleEmployee employee, List complexFieldIds) {
        return formFieldDao.listComplexFieldByIdsAndDeleteType(complexFieldIds, deleteType, employee.getTenantKey());
    }

    private List lambdaListComplexFieldByIds(final SimpleEmployee employee, List complexFieldIds) {
        return formFieldDao.listComplexFieldByIds(complexFieldIds, employee.getTenantKey());
    }

    /**
     * Each old id gets a freshly generated id, and the whole map goes to the DAO in one call. If
     * an id is listed twice, the later put wins, leaving one new id per distinct old id.
     */
    private List lambdaDeleteByIds(final SimpleEmployee employee, List fieldIds) {
        // 旧ID -> 新生成的ID
        Map<Long, Long> oldNewIdMap = new HashMap<>();
        for (Long id : (List<Long>) fieldIds) {
            oldNewIdMap.put(id, IdGenerator.generate());
        }
        formFieldDao.deleteByIds(oldNewIdMap, employee);
        return null;
    }



    private List lambdaListFormFieldByEncType(final Long formId, final int encType, final SimpleEmployee employee, List nrfields) {
        return formFieldDao.listFormFieldByEncType(formId, nrfields, encType, employee);
    }


    private List lambdaListFormFieldHasEncByFormId(final Long formId, final Boolean noRightView, final SimpleEmployee employee,
                                                   List needCheckEncs) {
        return formFieldDao.listFormFieldHasEncByFormId(formId, needCheckEncs, noRightView, employee);
    }


    /**
     * This removes entries from the passed list in place and returns that same list. The list must
     * therefore be modifiable and hold FormField elements.
     */
    private static List lambdaFilterNotFieldIds(final FormFieldSearchEntity entity, List filterFields) {
        List<Long> filterIds = entity.getNotFieldIds();
        if (CollectionUtils.isNotEmpty(filterIds)) {
            // 过滤需要去掉的字段
            filterFields.removeIf(n -> filterIds.contains(((FormField) n).getId()));
        }
        return filterFields;
    }







    private void lambdaPageFieldAndComplexByEntity(final SimpleEmployee employee, FormFieldSearchEntity pageParam, Page field) {
        formFieldDao.pageFieldAndComplexByEntity(pageParam, employee.getTenantKey(), field);
    }

    /**
     * Only id, form, title, delete flag, show order, component key and other properties are
     * copied. All other FormField properties stay at their defaults.
     */
    private static FormField lambdaComplexToFormField(ComplexField lf) {
        FormField field = new FormField();
        field.setId(lf.getId());
        field.setForm(lf.getForm());
        field.setTitle(lf.getTitle());
        field.setDelete(lf.isDelete());
        field.setShowOrder(lf.getShowOrder());
        field.setComponentKey(lf.getComponentKey());
        field.setOtherProperties(lf.getOtherProperties());
        return field;
    }

    private static FormField lambdaIdentityField(FormField a) {
        return a;
    }


    private void lambdaPageDataTemplateRelateField(final SimpleEmployee employee, FormFieldSearchEntity pageParam, Page field) {
        formFieldDao.pageDataTemplateRelateField(pageParam, field, employee);
    }


    private List lambdaListBySearchEntityFilter(final SimpleEmployee employee, FormFieldSearchEntity pageParam) {
        return formFieldDao.listBySearchEntityFilter(pageParam, employee);
    }

    private void lambdaPageBySearchEntityFilter(FormFieldSearchEntity pageParam, Page field) {
        formFieldDao.pageBySearchEntityFilter(pageParam, field);
    }

    private List lambdaListByIds(final SimpleEmployee employee, List fieldIds) {
        return formFieldDao.listByIds(fieldIds, employee);
    }

    private List lambdaListBySearchEntity(FormFieldSearchEntity entity) {
        return formFieldDao.listBySearchEntity(entity);
    }

    private List lambdaGetFieldByFormIdsAndStatus(final Integer isDel, List formIds) {
        return formFieldDao.getFieldByFormIdsAndStatus(formIds, isDel);
    }

    /**
     * Complex fields are converted only when both the form's fields and its complex fields are
     * non-empty. Otherwise the DAO's field list is returned unchanged.
     */
    private List lambdaGetFieldOnComplexByFormId(final Long formId, final SimpleEmployee employee, String fl, String qicComplexField) {
        List<FormField> ffList = formFieldDao.getFieldByStatusByEmployee(formId, null, employee);
        List<ComplexField> lfList = complexFieldService.getByFormId(formId, null);
        if (CollectionUtils.isNotEmpty(ffList) && CollectionUtils.isNotEmpty(lfList)) {
            // Form fields are indexed by the id of the complex field they reference. A field with
            // no complex field maps to a null key.
            Map<Long, FormField> ffMap = FormListTool.listObjToMapKey(ffList, a -> lambdaGetComplexFieldId(a));
            List<FormField> qicFields = FormListTool.listObjToList(lfList, a -> lambdaMergeComplexField(ffMap, a));
            // Converted complex fields are appended after the plain fields, so the plain fields
            // keep their leading order.
            ffList.addAll(qicFields);
        }
        return ffList;
    }

    /**
     * The complex field's own attributes are copied, but sub-form and form come from the form
     * field that references it. This returns null when no form field references this complex
     * field.
     */
    private static FormField lambdaMergeComplexField(final Map ffMap, ComplexField a) {
        FormField parentField = (FormField) ffMap.get(a.getId());
        if (Objects.nonNull(parentField)) {
            FormField result = new FormField();
            result.setComponentKey(a.getComponentKey());
            result.setDelete(a.isDelete());
            result.setFormId(a.getFormId());
            result.setId(a.getId());
            result.setTitle(a.getTitle());
            result.setOtherProperties(a.getOtherProperties());
            result.setShowOrder(a.getShowOrder());
            result.setSubForm(parentField.getSubForm());
            result.setForm(parentField.getForm());
            return result;
        }
        return null;
    }

    private static Long lambdaGetComplexFieldId(FormField a) {
        return  Optional.ofNullable(a.getComplexField()).map(s -> s.getId()).orElse(null);
    }


    /**
     * Converting to a HashSet drops duplicate sub-form ids and their order before the query.
     */
    private List lambdaGetBySubFormIdsAndFormId(final Long formId, ArrayList subFormIds) {
        return formFieldDao.getBySubFormIdsAndFormId(formId, new HashSet<>(subFormIds));
    }

    /**
     * Converting to a HashSet drops duplicate sub-form ids and their order before the query.
     */
    private List lambdaGetBySubFormIds(ArrayList subFormIds) {
        return formFieldDao.getBySubFormIds(new HashSet<>(subFormIds));
    }



}
