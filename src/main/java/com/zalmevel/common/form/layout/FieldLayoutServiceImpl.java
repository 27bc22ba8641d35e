/*
 * Supplies per-field layout detail strings for forms from two sources: for forms flagged
 * multi-layout the details are built on demand by FormLayoutVersionService from the form's layout
 * configuration, otherwise they are read through FieldLayoutDao. A field id may belong to a plain
 * field, complex field, panel or subform, so the form behind it is found by probing those four
 * services in that order. Single-field lookups all call buildNewFormFieldLayout first and query
 * the DAO only when it returns null. Three read methods consult a Redis hash per form, keyed by
 * class name, method name and arguments; two of them also write their result back.
 */
package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 表单分段设计信息表 服务实现类
 * </p>
 *
 */
@Service
public class FieldLayoutServiceImpl extends BaseOpenEntityService<FieldLayout> implements FieldLayoutService {

    /**
     * Prefix passed to RedisCacheKey so that cache fields from this class are told apart by class
     * and method name plus arguments.
     */
    private final static String CURRENT_CLASS_SIMPLE_NAME = FieldLayoutServiceImpl.class.getSimpleName();

    @Resource
    private FieldLayoutDao fieldLayoutDao;

    @Resource
    private FormLayoutVersionService formLayoutService;

    @Resource
    private FormService formService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private ComplexFieldService complexFieldService;

    @Resource
    private PanelFieldService panelFieldService;

    @Resource
    private SubFormService subFormService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Hands the layout DAO to the inherited base service.
     */
    @Override
    public EntityDao<FieldLayout> getEntityDao() {
        return fieldLayoutDao;
    }


    /**
     * Multi-layout forms win even when a layoutId is given, so layoutId only matters for ordinary
     * forms. With a null layoutId the call goes to getNewByFieldId, which runs
     * buildNewFormFieldLayout a second time before querying the DAO.
     */
    @Override
    public FieldLayout getByFieldIdAndLayoutId(Long fieldId, Long layoutId) {

        //多布局表单时构造一个FieldLayout返回
        FieldLayout fieldLayout = buildNewFormFieldLayout(fieldId);

        if (fieldLayout != null) {
            return fieldLayout;
        }

        if (layoutId != null) {

            fieldLayout = fieldLayoutDao.getByFieldAndLayout(fieldId, layoutId);

            return fieldLayout;
        }

        fieldLayout = getNewByFieldId(fieldId);

        return fieldLayout;
    }

    /**
     * Same resolution order as getByFieldIdAndLayoutId: multi-layout build, then the DAO by field
     * and layout, then the newest layout for the field.
     */
    @Override
    public FieldLayout getByFieldAndLayout(Long fieldId, Long layoutId) {
        FieldLayout fieldLayout = buildNewFormFieldLayout(fieldId);
        if (fieldLayout != null) {
            return fieldLayout;
        }

        if (layoutId != null) {
            fieldLayout = fieldLayoutDao.getByFieldAndLayout(fieldId, layoutId);
        } else {
            fieldLayout = getNewByFieldId(fieldId);
        }
        return fieldLayout;
    }

    /**
     * Returns field id (as a string) to layout detail for one layout id; the map is empty when
     * nothing is found on the legacy path.
     */
    @Override
    public Map<String, String> getDetailsByLayoutId(Long layoutId) {
        Map<String, String> map = new HashMap<>();
        boolean isNewForm = formLayoutService.checkNewForm(layoutId, null);
        if (isNewForm) {
            // No caller user is passed in, so the employee for the build is made from the
            // version's operator id and tenant key.
            FormLayoutVersion version = (FormLayoutVersion)formLayoutService.getById(layoutId, null);
            SimpleEmployee user = new SimpleEmployee();
            user.setId(version.getOperator().getId());
            user.setTenantKey(version.getTenantKey());
            map = formLayoutService.buildFieldConfigMapString(version.getForm().getId(), version.getId(), true, user);
            return map;
        }
        // Legacy path: one map entry per row; if two rows share a field id, the later row's detail
        // wins.
        List<FieldLayout> list = fieldLayoutDao.getDetailsByLayoutId(layoutId);
        if (list != null && list.size() > 0) {
            for (FieldLayout fieldLayout : list) {
                map.put(fieldLayout.getFieldId() + "", fieldLayout.getLayoutDetail());
            }
        }
        return map;
    }


    /**
     * Returns the built multi-layout entry if there is one, else the DAO's newest layout row for
     * the field, which may be null.
     */
    @Override
    public FieldLayout getNewByFieldId(Long fieldId) {

        //多布局表单时构造一个FieldLayout返回
        FieldLayout fieldLayout = buildNewFormFieldLayout(fieldId);
        if (fieldLayout != null) {
            return fieldLayout;
        }

        return fieldLayoutDao.getNewByFieldId(fieldId);
    }

    /**
     * The form is resolved from the first field id only, and every id in the list is then matched
     * against that form's layouts. An empty or null list, or a first id that none of the four
     * services knows, gives an empty map.
     */
    @Override
    public Map<Long, String> getFieldLayoutMap(List<Long> fieldIds, SimpleEmployee simpleEmployee) {

        Map<Long, String> fieldLayoutMap = new HashMap<>(8);

        if (CollectionUtils.isNotEmpty(fieldIds)) {

            Long formId = null;

            //获取表单ID
            FormField formField = formFieldService.getById(fieldIds.get(0), simpleEmployee);
            if (formField != null) {

                formId = formField.getForm().getId();

            } else {

                ComplexField complexField = complexFieldService.getById(fieldIds.get(0), simpleEmployee);
                if (complexField != null) {
                    formId = complexField.getForm().getId();
                } else {
                    PanelField panelField = panelFieldService.getById(fieldIds.get(0), simpleEmployee);
                    if (panelField != null) {
                        formId = panelField.getForm().getId();
                    } else {
                        SubForm subForm = subFormService.getById(fieldIds.get(0), simpleEmployee);
                        if (subForm != null) {
                            formId = subForm.getForm().getId();
                        }
                    }

                }

            }

            if (formId != null) {

                //获取表单
                FormLocalDto form = formService.getByIdCache(formId, simpleEmployee);
                // For a multi-layout form the whole form's config map is built and only requested
                // ids present in it are copied, so ids without a config are simply absent.
                if (form != null && form.isMulti()) {

                    Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigStringMap(form.getId(), null, true, simpleEmployee);
                    if (!fieldConfigMap.isEmpty()) {

                        for (Long fieldId : fieldIds) {
                            if (fieldConfigMap.containsKey(fieldId)) {
                                fieldLayoutMap.put(fieldId, fieldConfigMap.get(fieldId));
                            }
                        }

                    }

                } else {

                    // The stored layouts are used only if every requested id got one: with 5 ids
                    // and 4 layouts found, the fallback below runs instead.
                    Map<Long, String> layoutMap = getNewByFieldIds(formId, fieldIds, simpleEmployee);

                    if (MapUtils.isNotEmpty(layoutMap) && layoutMap.size() == fieldIds.size()) {
                        fieldLayoutMap.putAll(layoutMap);
                    } else {
                        //布局不完整时从表单字段配置中获取
                        Map<Long, JSONObject> detailMap = formLayoutService.buildFormFieldConfigMap(formId, null, simpleEmployee);
                        if (MapUtils.isNotEmpty(detailMap)) {
                            for (Map.Entry<Long, JSONObject> map : detailMap.entrySet()) {
                                fieldLayoutMap.put(map.getKey(), map.getValue().toJSONString());
                            }
                        }

                    }


                }

            }

        }

        return fieldLayoutMap;
    }

    /**
     * Delegates with an employee whose tenant key is null, so the DAO query runs with a null
     * tenant key.
     */
    @Override
    @Deprecated
    public Map<Long, String> getNewByFieldIds(List<Long> fieldIds) {
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setTenantKey(null);
        return getNewByFieldIds(fieldIds, simpleEmployee);
    }

    /**
     * Passes a null form id, which sends the three-argument overload down its uncached branch.
     */
    @Override
    @Deprecated
    public Map<Long, String> getNewByFieldIds(List<Long> fieldIds, SimpleEmployee employee) {

        return getNewByFieldIds(null, fieldIds, employee);
    }

    /**
     * Returns field id to layout detail; an empty or null id list gives an empty map. The employee
     * must be non-null because its tenant key is read on both branches.
     */
    @Override
    public Map<Long, String> getNewByFieldIds(Long formId, List<Long> fieldIds , SimpleEmployee employee) {

        Map<Long, String> map = new HashMap<>(8);

        if (CollectionUtils.isNotEmpty(fieldIds)) {

            // Without a form id there is no per-form cache hash to use, so the DAO is queried
            // directly.
            if (formId == null) {
                //表单ID为空时加上租户key查询,避免全表扫描
                Map<Long, FieldLayout> layoutMap = fieldLayoutDao.getNewByFieldIdsAndTenantkey(fieldIds, employee.getTenantKey());
                for (Map.Entry<Long, FieldLayout> entry : layoutMap.entrySet()) {
                    map.put(entry.getKey(), entry.getValue().getLayoutDetail());
                }
            } else {


                // The cache field is derived from the id list, so each distinct list gets its own
                // entry in the form's hash.
                Object[] paramList = new Object[]{fieldIds};
                String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getNewByFieldIds", paramList).toString();

                Map<String, String> layoutDetailMap = (Map<String, String>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);

                // A miss or an empty cached map falls back to the DAO; the result is not written
                // back to the cache here.
                if (MapUtils.isEmpty(layoutDetailMap)) {

                    layoutDetailMap = new HashMap<>(8);

                    Map<Long, FieldLayout> layoutMap = fieldLayoutDao.getNewByFieldIdsAndTenantkey(fieldIds, employee.getTenantKey());

                    for (Map.Entry<Long, FieldLayout> entry : layoutMap.entrySet()) {
                        layoutDetailMap.put(entry.getKey().toString(), entry.getValue().getLayoutDetail());
                    }

                }

                if (MapUtils.isNotEmpty(layoutDetailMap)) {

                    for (Map.Entry<String, String> entry : layoutDetailMap.entrySet()) {
                        // Cache and fallback both use string keys, converted back to Long here; a
                        // non-numeric key would throw NumberFormatException.
                        map.put(new Long(entry.getKey()), entry.getValue());
                    }

                }

            }

        }

        return map;
    }


    @Override
    public List<FieldLayout> getByTypeAndLayout(String fieldType, Long layoutId) {
        return fieldLayoutDao.getByTypeAndLayout(fieldType, layoutId);
    }

    /**
     * Cached per form; an empty cached list counts as a miss, so forms without layouts are rebuilt
     * on every call.
     */
    @Override
    public List<FieldLayout> getFieldLayoutListByFormId(Long formId) {

        Object[] paramList = new Object[]{formId};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFieldLayoutListByFormId", paramList).toString();

        List<FieldLayout> fieldLayoutList = (List<FieldLayout>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);

        if (CollectionUtils.isEmpty(fieldLayoutList)) {

            fieldLayoutList = new ArrayList<>();

            // The form is loaded without a user and must exist, since isMulti is called on it
            // directly.
            FormLocalDto form = formService.getByIdCache(formId, null);

            //多布局
            if (form.isMulti()) {

                //构建员工参数
                SimpleEmployee employee = new SimpleEmployee();
                employee.setId(form.getOperator());
                employee.setTenantKey(form.getTenantKey());

                //获取默认布局
                FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);

                // Multi-layout: the config of the form's default layout version is turned into
                // FieldLayout objects carrying only fieldId and layoutDetail.
                Map<String, String> fieldConfigMap = formLayoutService.buildNewFieldConfigMapByPageLayouts(new Long(formLayoutMultiple.getVersionId()), false, employee);

                if (fieldConfigMap != null && !fieldConfigMap.isEmpty()) {

                    for (Map.Entry<String, String> entry : fieldConfigMap.entrySet()) {

                        FieldLayout fieldLayout = new FieldLayout();
                        fieldLayout.setFieldId(new Long(entry.getKey()));
                        fieldLayout.setLayoutDetail(entry.getValue());
                        fieldLayoutList.add(fieldLayout);
                    }

                }


            } else {

                // Legacy path: rows are sorted into groups, then walked once more to build an
                // ordered list in which nested fields are placed after their parent container.
                List<FieldLayout> fieldLayoutListTemp = fieldLayoutDao.getFieldLayoutListByFormId(formId);
                if (fieldLayoutListTemp != null && fieldLayoutListTemp.size() > 0) {

                    //查询出表单下所有面板
                    Map<Long, PanelField> panelFieldMap = panelFieldService.getPanelFieldMapByFormId(formId, null, getCurrentUser());


                    // Maps are keyed by the layout row id, not the field id, and LinkedHashMap
                    // keeps the DAO's row order.
                    LinkedHashMap<Long, FieldLayout> subformFieldLayoutMap = new LinkedHashMap<>();
                    LinkedHashMap<Long, FieldLayout> complexFieldLayoutMap = new LinkedHashMap<>();
                    LinkedHashMap<Long, FieldLayout> fieldFieldLayoutMap = new LinkedHashMap<>();
                    for (FieldLayout fieldLayout : fieldLayoutListTemp) {

                        //根据字段类型把布局信息进行分类
                        String fieldType = fieldLayout.getFieldType();
                        switch (fieldType) {
                            // Subform rows go into both maps: the subform map lets children find
                            // their parent, and the field map makes a subform with no children
                            // still appear.
                            case "subform":

                                subformFieldLayoutMap.put(fieldLayout.getId(), fieldLayout);
                                fieldFieldLayoutMap.put(fieldLayout.getId(), fieldLayout);

                                break;
                            // Complex rows are kept only in their own map, so a complex layout is
                            // output only when a child row points to it.
                            case "complex":
                                complexFieldLayoutMap.put(fieldLayout.getId(), fieldLayout);
                                break;

                            case "field":
                            case "panel":
                                fieldFieldLayoutMap.put(fieldLayout.getId(), fieldLayout);
                                break;

                            // Rows of any other type are dropped from the result.
                            default:
                                break;
                        }

                    }


                    for (Map.Entry<Long, FieldLayout> entry : fieldFieldLayoutMap.entrySet()) {

                        FieldLayout fieldLayout = entry.getValue();

                        //父字段Id
                        Long parentId = fieldLayout.getParentId();

                        //字段Id
                        Long fieldId = fieldLayout.getFieldId();

                        //字段类型
                        String fieldType = fieldLayout.getFieldType();

                        // parentId is matched against the row-id keys above. Example: rows S
                        // (subform, id 10), C (parentId 10), F (field) give the list [S, C, F]; S
                        // comes from its own turn and C adds nothing twice.
                        if (subformFieldLayoutMap.get(parentId) != null) {

                            FieldLayout subformFieldLayout = subformFieldLayoutMap.get(parentId);
                            if (!fieldLayoutList.contains(subformFieldLayout)) {
                                //添加子表布局信息
                                fieldLayoutList.add(subformFieldLayout);
                            }

                            //添加字段布局信息
                            fieldLayoutList.add(fieldLayout);


                        } else if (complexFieldLayoutMap.get(parentId) != null) {

                            // Children of a complex field are not added themselves; only the
                            // complex layout is added, once.
                            FieldLayout complexFieldLayout = complexFieldLayoutMap.get(parentId);
                            if (!fieldLayoutList.contains(complexFieldLayout)) {
                                //添加复合的字段布局
                                fieldLayoutList.add(complexFieldLayout);
                            }

                        } else {
                            //判断非子字段的组件类型

                            if ("panel".equals(fieldType) && panelFieldMap.get(fieldId) != null) {


                                // Panels are kept only for the component kinds listed below; a
                                // panel row with no entry in panelFieldMap skips this branch and
                                // is added by the final else.
                                PanelField panelField = panelFieldMap.get(fieldId);

                                //组件类型Key
                                String componentKey = panelField.getComponentKey();

                                //需要增加的面板ID
                                if (componentKey.equals(ComponentType.DividingLine.toString()) ||
                                        componentKey.equals(ComponentType.Paragraph.toString()) ||
                                        componentKey.equals(ComponentType.SubLayout.toString()) ||
                                        componentKey.equals(ComponentType.Button.toString()) ||
                                        componentKey.equals(ComponentType.SubTableControl.toString()) ||
                                        componentKey.equals(ComponentType.SliderComponent.toString())) {


                                    fieldLayoutList.add(fieldLayout);
                                }

                            } else if ("subform".equalsIgnoreCase(fieldType)) {

                                //防止子表布局重复添加
                                if (!fieldLayoutList.contains(fieldLayout)) {
                                    //添加字段布局信息
                                    fieldLayoutList.add(fieldLayout);
                                }

                            } else {

                                fieldLayoutList.add(fieldLayout);
                            }

                        }

                    }

                }

            }

            // The list is written even when empty, with expiry RedisConstant.KEY_EXPIRE_TIME_ONE.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, fieldLayoutList, RedisConstant.KEY_EXPIRE_TIME_ONE);

        }

        return fieldLayoutList;
    }

    /**
     * Returns the DAO rows for the form as they are, with no multi-layout handling or grouping,
     * cached under its own field in the same per-form hash.
     */
    @Override
    public List<FieldLayout> listByFormIdDuringConvertForm(Long formId, SimpleEmployee simpleEmployee) {

        Object[] paramList = new Object[]{formId};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listByFormIdDuringConvertForm", paramList).toString();

        List<FieldLayout> fieldLayoutList = (List<FieldLayout>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (CollectionUtils.isEmpty(fieldLayoutList)) {
            fieldLayoutList = fieldLayoutDao.getFieldLayoutListByFormId(formId);

            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, fieldLayoutList, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }

        return fieldLayoutList;
    }


    /**
     * Flattens getFieldLayoutListByFormId into field id to detail, keeping list order; a repeated
     * field id keeps its first position but takes the last detail.
     */
    @Override
    public Map<String, String> getFieldLayoutMapByFormId(Long formId) {

        //Key:字段Id Value:字段配置信息
        Map<String, String> fieldLayoutDetailMap = new LinkedHashMap<>();

        //当前表单下的字段布局信息
        List<FieldLayout> fieldLayoutList = getFieldLayoutListByFormId(formId);
        if (fieldLayoutList != null && fieldLayoutList.size() > 0) {

            for (FieldLayout fieldLayout : fieldLayoutList) {
                fieldLayoutDetailMap.put(fieldLayout.getFieldId() + "", fieldLayout.getLayoutDetail());
            }

        }

        return fieldLayoutDetailMap;
    }


    @Transactional
    @Override
    public void updateStatusByFieldId(Long id) {
        // Runs inside a transaction.
        this.fieldLayoutDao.updateStatusByFieldId(id);
    }


    /**
     * 构建布局字段
     * @param fieldId
     * @return
     */
    private FieldLayout buildNewFormFieldLayout(Long fieldId) {


        // Returns a FieldLayout only when the field's form is multi-layout and its config contains
        // the field; null tells callers to use stored layouts.
        Long formId = null;


        //构造一个员工参数
        SimpleEmployee employee = new SimpleEmployee();

        // The plain-field lookup gets a null employee, while the other three get the empty
        // employee built above.
        FormField formField = formFieldService.getById(fieldId, null);
        if (formField != null) {

            formId = formField.getForm().getId();

        } else {

            ComplexField complexField = complexFieldService.getById(fieldId, employee);

            if (complexField != null) {
                formId = complexField.getForm().getId();
            } else {

                PanelField panelField = panelFieldService.getById(fieldId, employee);
                if (panelField != null) {
                    formId = panelField.getForm().getId();
                } else {
                    SubForm subForm = subFormService.getById(fieldId, employee);
                    if (subForm != null) {
                        formId = subForm.getForm().getId();
                    }
                }

            }

        }

        if (formId != null) {

            FormLocalDto form = formService.getByIdCache(formId, null);
            if (form != null && form.isMulti()) {

                // The employee is filled only once the form is known, so the earlier lookups ran
                // with no id or tenant key.
                employee.setId(form.getOperator());
                employee.setTenantKey(form.getTenantKey());

                //获取表单中所有字段的分段布局
                Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigStringMap(form.getId(), null, true, employee);
                // The config of the whole form is built here even though only one field's entry is
                // used.
                if (!fieldConfigMap.isEmpty() && fieldConfigMap.containsKey(fieldId)) {

                    FieldLayout fieldLayout = new FieldLayout();
                    fieldLayout.setFieldId(fieldId);
                    fieldLayout.setLayoutDetail(fieldConfigMap.get(fieldId));

                    return fieldLayout;

                }

            }


        }

        return null;
    }


    /**
     * An empty or null id list returns an empty list without a query; otherwise the inherited
     * listPartitions runs the DAO query on the id lists it produces.
     */
    @Override
    public List<FieldLayout> listByVersionIdList(List<Long> layoutIdList, SimpleEmployee employee) {

        List<FieldLayout> fieldLayoutList = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(layoutIdList)) {
            fieldLayoutList = this.listPartitions(layoutIdList, (idList) -> this.fieldLayoutDao.listByVersionIdList(idList, employee));
        }

        return fieldLayoutList;
    }

}
