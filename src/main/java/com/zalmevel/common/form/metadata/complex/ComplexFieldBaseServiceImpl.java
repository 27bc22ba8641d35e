/*
 * Spring service that stores and queries a form's complex fields (multi-part fields such as date
 * intervals and cascading selects) through ComplexFieldDao. The two save methods read one field's
 * JSON and fill in sub-titles inside that JSON. They then create, save or update a ComplexField,
 * keyed by fieldId, tempId or a generated key. The query methods pass ids through the inherited
 * partition helpers. Several of them drop repeated ids with filterComplexFieldList before
 * returning. Deletion runs only as DAO calls scoped by form id, by form id plus a list of ids, or
 * by a delete type.
 */
package com.zalmevel.common.form.metadata.complex;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.complex.ComplexFieldDao;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单复合字段
 *
 */
@Service
public class ComplexFieldBaseServiceImpl extends BaseOpenEntityService<ComplexField>
        implements ComplexFieldBaseService {

    protected static final Logger logger = LoggerFactory.getLogger(ComplexFieldBaseServiceImpl.class);

    @Autowired
    private I18nService i18n;

    /**
     * Data access for ComplexField rows; every query and delete method here forwards to it.
     */
    @Autowired
    private ComplexFieldDao complexFieldDao;

    /**
     * Returns the injected complexFieldDao as the entity DAO behind the inherited getById, create,
     * save and update calls used by the save methods.
     */
    @Override
    public EntityDao<ComplexField> getEntityDao() {
        return complexFieldDao;
    }

    /**
     * 将0-9数字转换为中文数字
     *
     * @param num 0-9
     * @return
     */
    protected String numToCn(int num) {
        String cn = "零一二三四五六七八九";
        // Input outside 0–9 gives an empty string, so a tenth or later cascade level gets a label
        // key of just "级".
        if (num >= 0 && num < 10) {
            return cn.charAt(num) + "";
        }
        return "";
    }

    /**
     * 保存表单复合字段
     *
     * @param jsonObject
     * @param isCopy     是否是复制
     * @param formId     表单id
     * @param user       用户
     * @return
     */
    @Override
    @Transactional
    public ComplexField saveComplexFieldByJson(JSONObject jsonObject, boolean isCopy, Long formId,
            SimpleEmployee user) {
        // The new entity and a Form reference carrying only formId and the tenant key are built
        // before parsing; the reference is attached to every field this method creates.
        ComplexField complexField = new ComplexField();
        complexField.setTenantKey(user.getTenantKey());
        Form form = new Form();
        form.setTenantKey(user.getTenantKey());
        form.setId(formId);
        complexField.setForm(form);
        // Only JSONException is turned into a FormException. A non-numeric order, tempId or
        // fieldId, or a value of the wrong type for a cast, escapes as a runtime exception.
        try {
            // org.json's get throws JSONException when a key is absent, so title, describe and
            // componentKey are required here; the casts also need string values.
            String title = (String) jsonObject.get("title");
            String describe = (String) jsonObject.get("describe");
            String componentKey = (String) jsonObject.get("componentKey");
            // The sort order comes from the "order" key here, while saveNewComplexFieldByJson
            // reads "showOrder".
            Double order = 0.0d;
            if (jsonObject.has("order") && jsonObject.get("order") != null) {
                order = Double.parseDouble(jsonObject.get("order").toString());
            }
            complexField.setShowOrder(order);
            // For a date interval, titles are written into the caller's start and end sub-objects.
            // They are not written into the entity, so the caller sees the changed JSON.
            if ("DateInterval".equals(componentKey)) {
                JSONObject start = (JSONObject) jsonObject.get("start");
                JSONObject end = (JSONObject) jsonObject.get("end");

                //设置时间区间开始时间标题
                String startTitle = title;
                if (start.has("title")) {
                    startTitle = start.get("title").toString();
                }
                // A start title is added only when the translated title carries neither the
                // Chinese nor the English start marker. For example, a translation of "Period"
                // with neither marker sets start.title to the translation of "Period(开始时间)".
                if (!i18n.getByUid(startTitle, user.getId()).contains("(开始时间)") && !i18n.getByUid(startTitle, user.getId()).contains("( Start Time )")) {
                    start.put("title", i18n.getByUid(startTitle + "(开始时间)", user.getId()));
                }
                //设置时间区间结束时间标题
                String endTitle = title;
                if (end.has("title")) {
                    endTitle = end.get("title").toString();
                }
                if (!i18n.getByUid(endTitle, user.getId()).contains("(结束时间)") && !i18n.getByUid(endTitle, user.getId()).contains("( End Time )")) {
                    end.put("title", i18n.getByUid(endTitle + "(结束时间)", user.getId()));
                }
            }
            // Each cascade level gets the field title plus its translated level label. The entry
            // at index 0 uses numToCn(1), the key "一级", and becomes "Title(<translation of 一级>)".
            if ("ComboSelect".equals(componentKey)) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("selects");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    String num = numToCn(i + 1);
                    String lev = i18n.getByUid(num + "级", user.getId());
                    obj.put("title", title + "(" + lev + ")");
                }
            }

            String fieldId = null;
            // isNull is true both for a missing key and for a JSON null, so either leaves fieldId
            // null and leads to the new-field branch.
            if (!jsonObject.isNull("fieldId")) {
                fieldId = jsonObject.get("fieldId").toString();
            }
            //获取tempId
            Long tempId = new Long(0);
            // A present but empty tempId stays 0, the same as no tempId.
            if (jsonObject.has("tempId")) {
                String tempIdStr = jsonObject.get("tempId").toString();
                if (tempIdStr != null && tempIdStr.length() > 0) {
                    tempId = Long.parseLong(tempIdStr);
                }
            }

            // A copy always drops fieldId, so it is stored as a new row, keyed by tempId when one
            // was given.
            if (isCopy) {
                fieldId = null;
            }
            boolean required = false;
            if (jsonObject.has("required") && jsonObject.get("required") != null) {
                required = Boolean.parseBoolean(jsonObject.get("required").toString());
            }
            String layoutComponentId = null;
            // getString throws JSONException for a non-string value, which ends in the
            // FormException below.
            if (jsonObject.has("layoutComponentId")) {
                layoutComponentId = jsonObject.getString("layoutComponentId");
                complexField.setLayoutComponentId(layoutComponentId);
            }
            // An empty or absent fieldId means a new field.
            if (fieldId == null || "".equals(fieldId)) {
                complexField.setComponentKey(componentKey);
                complexField.setRequired(required);
                complexField.setTitle(title);
                complexField.setDescribe(describe);
                complexField.setOperator(user);
                complexField.setTenantKey(user.getTenantKey());
                complexField.setCreateTime(new Date());
                complexField.setDelete(false);
                // tempId不为0时以tempId为主键
                if (!tempId.equals(new Long(0))) {
                    complexField.setId(tempId);
                    // The tempId key is checked against the user's rows first: an unknown key is
                    // inserted with create, and a known key goes through save with the same id.
                    if (this.getById(tempId, user) == null) {
                        complexField.setId(tempId);
                        this.create(complexField);
                    } else {
                        this.save(complexField);
                    }
                } else {
                    this.save(complexField);
                }
            } else {
                // fieldId must parse as a long. The lookup goes through getById with the user, and
                // a miss leads to creating a row with exactly that id.
                complexField = this.getById(new Long(fieldId), user);
                if (complexField == null) {
                    complexField = new ComplexField();
                    complexField.setId(new Long(fieldId));
                    complexField.setComponentKey(componentKey);
                    complexField.setRequired(required);
                    complexField.setTitle(title);
                    complexField.setDescribe(describe);
                    complexField.setOperator(user);
                    complexField.setCreateTime(new Date());
                    complexField.setDelete(false);
                    complexField.setForm(form);
                    complexField.setTenantKey(user.getTenantKey());
                    complexField.setShowOrder(order);
                    complexField.setLayoutComponentId(layoutComponentId);
                    this.create(complexField);
                } else {
                    // Only these attributes are replaced on the stored row; its form, operator and
                    // creation time are kept. An absent layoutComponentId here sets the stored
                    // value to null.
                    complexField.setComponentKey(componentKey);
                    complexField.setTitle(title);
                    complexField.setDescribe(describe);
                    complexField.setRequired(required);
                    complexField.setDelete(false);
                    complexField.setShowOrder(order);
                    complexField.setTenantKey(user.getTenantKey());
                    complexField.setLayoutComponentId(layoutComponentId);
                    this.update(complexField);
                }
            }
            return complexField;
        } catch (JSONException e) {
            logger.error("保存表单复合字段，json获取字段异常：{}", e.getMessage(), e);
            throw new FormException(SystemEnv.getHtmlLabelName(299810L, "保存表单复合字段，json获取字段错误！"));
        }
    }


    /**
     * 保存表单复合字段，并保存字段其他属性
     *
     * @param jsonObject
     * @param isCopy     是否是复制
     * @param formId     表单id
     * @param user       用户
     * @return
     */
    public ComplexField saveNewComplexFieldByJson(JSONObject jsonObject, boolean isCopy, Long formId,
            SimpleEmployee user) {
        // Same flow as saveComplexFieldByJson, plus two differences: the cleaned JSON is stored as
        // otherProperties, and an existing row is found through the DAO with a tenant check. This
        // method has no @Transactional of its own.
        ComplexField complexField = new ComplexField();
        complexField.setTenantKey(user.getTenantKey());
        Form form = new Form();
        form.setTenantKey(user.getTenantKey());
        form.setId(formId);
        complexField.setForm(form);
        try {
            String title = (String) jsonObject.get("title");
            // Unlike the other save method, describe is optional here and defaults to an empty
            // string.
            String describe = jsonObject.has("describe") ? jsonObject.get("describe").toString() : "";
            String componentKey = (String) jsonObject.get("componentKey");
            Double order = 0.0d;
            if (jsonObject.has("showOrder") && jsonObject.get("showOrder") != null) {
                order = Double.parseDouble(jsonObject.get("showOrder").toString());
            }
            complexField.setShowOrder(order);
            if ("DateInterval".equals(componentKey)) {
                JSONObject start = (JSONObject) jsonObject.get("start");
                JSONObject end = (JSONObject) jsonObject.get("end");

                //设置时间区间开始时间标题
                String startTitle = title;
                // Both sub-titles come from the field title alone; any title already inside start
                // or end is replaced unless the translated field title has a marker.
                if (!i18n.getByUid(startTitle, user.getId()).contains("(开始时间)") && !i18n.getByUid(startTitle, user.getId()).contains("( Start Time )")) {
                    start.put("title", i18n.getByUid(startTitle + "(开始时间)", user.getId()));
                }
                //设置时间区间结束时间标题
                String endTitle = title;
                if (!i18n.getByUid(endTitle, user.getId()).contains("(结束时间)") && !i18n.getByUid(endTitle, user.getId()).contains("( End Time )")) {
                    end.put("title", i18n.getByUid(endTitle + "(结束时间)", user.getId()));
                }
            }
            if ("ComboSelect".equals(componentKey)) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("selects");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    String num = numToCn(i + 1);
                    String lev = i18n.getByUid(num + "级", user.getId());
                    obj.put("title", title + "(" + lev + ")");
                }
            }

            String fieldId = null;
            if (!jsonObject.isNull("fieldId")) {
                fieldId = jsonObject.get("fieldId").toString();
            }
            //获取tempId
            Long tempId = new Long(0);
            if (jsonObject.has("tempId")) {
                String tempIdStr = jsonObject.get("tempId").toString();
                if (tempIdStr != null && tempIdStr.length() > 0) {
                    tempId = Long.parseLong(tempIdStr);
                }
            }

            if (isCopy) {
                fieldId = null;
            }
            boolean required = false;
            if (jsonObject.has("required") && jsonObject.get("required") != null) {
                required = Boolean.parseBoolean(jsonObject.get("required").toString());
            }
            String layoutComponentId = null;
            if (jsonObject.has("layoutComponentId")) {
                layoutComponentId = jsonObject.getString("layoutComponentId");
                complexField.setLayoutComponentId(layoutComponentId);
            }
            //设置json
            String jsonString = jsonObject.toString();
            // A copy of the incoming JSON is parsed so that removing the option lists and the
            // interval parts does not touch the caller's object. Everything left, including title
            // and componentKey, is stored as otherProperties.
            JSONObject newJson = new JSONObject(jsonString);
            newJson.remove("checkBoxIds");
            newJson.remove("checkBoxs");
            newJson.remove("checkboxIds");
            newJson.remove("checkboxs");
            newJson.remove("options");
            newJson.remove("selects");
            newJson.remove("end");
            newJson.remove("start");

            if (fieldId == null || "".equals(fieldId)) {
                complexField.setComponentKey(componentKey);
                complexField.setRequired(required);
                complexField.setTitle(title);
                complexField.setDescribe(describe);
                complexField.setOperator(user);
                complexField.setTenantKey(user.getTenantKey());
                complexField.setCreateTime(new Date());
                complexField.setDelete(false);
                complexField.setOtherProperties(newJson.toString());
                // tempId不为0时以tempId为主键
                if (!tempId.equals(new Long(0))) {
                    complexField.setId(tempId);
                    if (this.getById(tempId, user) == null) {
                        complexField.setId(tempId);
                        this.create(complexField);
                    } else {
                        this.save(complexField);
                    }
                } else {
                    this.save(complexField);
                }
            } else {
                // The row is looked up by id with delete type 5, then the first result whose
                // tenant key equals the user's is used. Objects.equals lets null tenant keys match
                // each other.
                List<ComplexField> complexFields = complexFieldDao.queryByIdsByDeleteType(FormUtils.newArrayList(new Long(fieldId)), 5);
                complexField = null;
                if(CollectionUtils.isNotEmpty(complexFields)){
                    for (ComplexField existing : complexFields) {
                        if (existing != null && Objects.equals(existing.getTenantKey(), user.getTenantKey())) {
                            complexField = existing;
                            break;
                        }
                    }
                }
                // When no row of this tenant exists, one is created with the given fieldId and the
                // full set of attributes, including otherProperties.
                if (complexField == null) {
                    complexField = new ComplexField();
                    complexField.setId(new Long(fieldId));
                    complexField.setComponentKey(componentKey);
                    complexField.setRequired(required);
                    complexField.setTitle(title);
                    complexField.setDescribe(describe);
                    complexField.setOperator(user);
                    complexField.setCreateTime(new Date());
                    complexField.setDelete(false);
                    complexField.setForm(form);
                    complexField.setTenantKey(user.getTenantKey());
                    complexField.setShowOrder(order);
                    complexField.setOtherProperties(newJson.toString());
                    complexField.setLayoutComponentId(layoutComponentId);
                    this.create(complexField);
                } else {
                    // An existing row keeps its form, operator and creation time; otherProperties
                    // is fully replaced by the new cleaned JSON.
                    complexField.setComponentKey(componentKey);
                    complexField.setTitle(title);
                    complexField.setDescribe(describe);
                    complexField.setRequired(required);
                    complexField.setDelete(false);
                    complexField.setShowOrder(order);
                    //复合字段设置json
                    complexField.setOtherProperties(newJson.toString());
                    complexField.setTenantKey(user.getTenantKey());
                    complexField.setLayoutComponentId(layoutComponentId);
                    this.update(complexField);
                }
            }
            return complexField;
        } catch (JSONException e) {
            logger.error("保存表单复合字段，json获取字段异常：{}", e.getMessage(), e);
            throw new FormException(SystemEnv.getHtmlLabelName(299810L, "保存表单复合字段，json获取字段错误！"));
        }
    }

    /**
     * 根据表单id获取表单所有复合字段
     *
     * @param formId
     * @param isDel  是否删除
     * @return
     */
    @Override
    public List<ComplexField> getByFormId(Long formId, Integer isDel) {
        return complexFieldDao.getByFormId(formId, isDel);
    }

    /**
     * 根据表单id批量获取复合字段
     *
     * @param formIds
     * @param isDel
     * @return
     */
    @Override
    public List<ComplexField> getByFormIds(List<Long> formIds, Integer isDel) {
        // formIds are handed to listPartitions, which calls the DAO with each partition it forms.
        return listPartitions(formIds, partition -> complexFieldDao.getByFormIds(partition, isDel));
    }


    @Override
    public List<ComplexField> listByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDeleteType) {
        // Detail-table fields come back with repeated ids removed.
        return filterComplexFieldList(complexFieldDao.listByFormIdAndSubFormId(formId, subFormId, isDeleteType));
    }

    //对复合字段去重
    protected List<ComplexField> filterComplexFieldList(List<ComplexField> complexFields) {
        // Keeps the first entity for each id in input order. For example, ids [7, 3, 7, 5] give
        // [7, 3, 5]. A null or empty input gives a new empty list. The contains check scans the id
        // list, so the cost grows with the square of the input size.
        List<ComplexField> filterList = new ArrayList<>(); //去重集合
        if (CollectionUtils.isNotEmpty(complexFields)) {
            //过滤重复数据
            List<Long> ids = new ArrayList<>();
            complexFields.forEach(complexField -> {
                if (!ids.contains(complexField.getId())) {
                    filterList.add(complexField);
                    ids.add(complexField.getId());
                }
            });
        }
        return filterList;
    }


    @Transactional
    @Override
    public void updateIsDeleteByFormId(Long formId) {
        complexFieldDao.updateIsDeleteByFormId(formId);
    }

    /**
     * 根据表单id获取主表字段
     *
     * @param formId
     * @param isDel  是否删除
     * @return
     */
    @Override
    public List<ComplexField> getComplexFieldOutSubForm(Long formId, Integer isDel) {
        // Main-table fields come back with repeated ids removed, like listByFormIdAndSubFormId.
        List<ComplexField> complexFields = complexFieldDao.getComplexFieldOutSubForm(formId, isDel);
        return filterComplexFieldList(complexFields);
    }

    /**
     * 根据表单id删除复合字段
     *
     * @param formId
     */
    @Transactional
    @Override
    public void deleteByFormId(Long formId) {
        complexFieldDao.deleteByFormId(formId);
    }

    /**
     * 通过主键批量查询复合字段
     *
     * @param ids
     * @return
     */
    @Override
    public List<ComplexField> queryByIds(List<Long> ids) {
        // No tenant filter is applied; queryByIdsAndTenantKey restricts by tenant.
        return listPartitions(ids, partition -> complexFieldDao.queryByIds(partition));
    }

    /**
     * 通过主键、TenantKey批量查询复合字段
     *
     * @param ids
     * @param employee 当前登录人
     * @return
     */
    @Override
    public List<ComplexField> queryByIdsAndTenantKey(List<Long> ids, SimpleEmployee employee) {
        // A null employee passes a null tenant key to the DAO.
        return listPartitions(ids, partition -> complexFieldDao.queryByIdsAndTenantKey(partition,
                employee != null ? employee.getTenantKey() : null));
    }

    /**
     * 根据表单字段参数对象查询复合字段
     *
     * @param formFieldSearchEntity
     * @param employee
     * @return
     */
    @Override
    public List<ComplexField> listByFormFieldSearchEntity(FormFieldSearchEntity formFieldSearchEntity,
            SimpleEmployee employee) {
        // The search entity's fieldIdList is split by the inherited helper, and each piece goes to
        // the DAO with the same employee. The merged result is then stripped of repeated ids.
        List<ComplexField> complexFields = listPartitionsEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", formFieldSearchEntity, partition -> complexFieldDao.listByFormFieldSearchEntity(partition, employee));
        //数据去重
        return filterComplexFieldList(complexFields);
    }

    @Transactional
    @Override
    public void batchUpdateIsDelete(Long formId, List<Long> ids) {
        // A null or empty id list skips the DAO call entirely.
        if (ids != null && ids.size() > 0) {
            // The DAO call returns nothing, so the lambda returns null to fit the function that
            // listPartitionsVoid takes.
            listPartitionsVoid(ids, partition -> {
                complexFieldDao.batchUpdateIsDelete(formId, partition);
                return null;
            });
        }
    }

    @Transactional
    @Override
    public void batchUpdateDelete(Long formId, List<Long> ids, int isDelType) {
        // As in batchUpdateIsDelete, no ids means no call, and isDelType is passed unchanged to
        // every partition.
        if (ids != null && ids.size() > 0) {
            listPartitionsVoid(ids, partition -> {
                complexFieldDao.batchUpdateDelete(formId, partition, isDelType);
                return null;
            });
        }
    }

}
