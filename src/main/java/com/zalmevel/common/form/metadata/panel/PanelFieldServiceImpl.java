/*
 * Implements PanelFieldService as a Spring bean backed by PanelFieldDao. getEntityDao hands that
 * DAO to the inherited BaseOpenEntityService, whose getById, create, save and update the two save
 * methods call. Those save methods choose between create and update from an id in the incoming
 * JSON and an isCopy flag. The list and delete methods split id lists before querying. Deletes by
 * id take getDelFieldNamePrefix and getDelFieldNameSuffix from FormTableFieldService, and the
 * DataKey methods pass a fixed set of seven component keys to the DAO.
 */
package com.zalmevel.common.form.metadata.panel;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PanelFieldServiceImpl extends BaseOpenEntityService<PanelField>
    implements PanelFieldService {

    protected final static Logger logger = LoggerFactory
        .getLogger(PanelFieldServiceImpl.class);

    @Autowired
    private PanelFieldDao panelFieldDao;

    /**
     * Supplies the name prefix and suffix passed to each partitioned batchCompletelyDelete call.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;

    /**
     * Seven componentKey values shared by listHasDataKeyField and generateDataKey, each of which
     * copies them into a new ArrayList before calling the DAO.
     */
    private static String[] FIELD_MANAGE_PANEL_COMPONENT_KEY = new String[]{"DividingLine",
        "Paragraph", "SliderComponent", "MobileInteraction", "SubLayout", "TabControl", "Fold"};

    @Override
    public EntityDao<PanelField> getEntityDao() {
        return panelFieldDao;
    }

    @Override
    @Transactional
    public void updateIsDeleteByFormId(Long formId) {
        panelFieldDao.updateIsDeleteByFormId(formId);
    }

    @Override
    @Transactional
    public PanelField savePanelFieldByJson(JSONObject jsonObject, boolean isCopy, Long formId,
                                           SimpleEmployee user) {
        // Fresh entity; on the update path only its title and describe are copied onto the stored
        // control, so the JSON componentKey is used only when creating.
        PanelField panelField = new PanelField();
        panelField.setTenantKey(user.getTenantKey());
        // A Form carrying just the id and tenant key links the control to its form.
        Form form = new Form();
        form.setTenantKey(user.getTenantKey());
        form.setId(formId);
        panelField.setForm(form);
        try {
            // org.json get throws JSONException for a missing key, so title and describe are
            // guarded by has, while componentKey and fieldId are required and a missing one ends
            // in the RuntimeException below.
            if (jsonObject.has("title")) {
                panelField.setTitle((String) jsonObject.get("title"));
            }
            if (jsonObject.has("describe")) {
                panelField.setDescribe((String) jsonObject.get("describe"));
            }
            panelField.setComponentKey((String) jsonObject.get("componentKey"));
            String fieldId = (String) jsonObject.get("fieldId");
            // Zero means no tempId; it stays zero when the key is absent or its string form is
            // empty, and a non-numeric value throws NumberFormatException, which the handler below
            // does not catch.
            Long tempId = new Long(0);
            if (jsonObject.has("tempId")) {
                String tempIdStr = jsonObject.get("tempId").toString();
                if (tempIdStr != null && tempIdStr.length() > 0) {
                    tempId = Long.parseLong(tempIdStr);
                    // If a control with tempId already exists, its id replaces fieldId so the
                    // update branch is taken; for example, tempId "42" with control 42 present
                    // updates control 42.
                    if (this.getById(tempId, user) != null) {
                        fieldId = tempId.toString();
                    }
                }
            }

            // Copying discards fieldId, forcing the create-or-save branch even when the id exists.
            if (isCopy) {
                fieldId = null;
            }
            if (fieldId == null || "".equals(fieldId)) {
                // With a tempId, the entity keeps that id and is created when no control has it,
                // or saved when one does, which only happens when isCopy cleared fieldId; without
                // a tempId, save runs with no id set.
                if (!tempId.equals(new Long(0))) {
                    panelField.setId(tempId);
                    if (this.getById(tempId, user) == null) {
                        this.create(panelField);
                    } else {
                        this.save(panelField);
                    }
                } else {
                    this.save(panelField);
                }
                return panelField;
            } else {
                // A non-numeric fieldId makes new Long throw NumberFormatException, which is not a
                // JSONException.
                PanelField oldPanelField = this.getById(new Long(fieldId), user);
                // An unknown id is only logged, and null is returned to the caller.
                if (oldPanelField == null) {
                    logger.info("不存在的布局控件ID：" + fieldId + ", 所属表单：" + formId);
                } else {
                    oldPanelField.setTitle(panelField.getTitle());
                    oldPanelField.setDescribe(panelField.getDescribe());
                    // Clears the delete flag, so saving a logically deleted control again restores
                    // it.
                    oldPanelField.setDelete(false);
                    this.update(oldPanelField);
                }
                return oldPanelField;
            }
        } catch (JSONException e) {
            logger.error("error", e);
            throw new RuntimeException(
                SystemEnv.getHtmlLabelName(300012L, "保存布局，json获取字段错误！"));
        }
    }


    @Override
    public List<PanelField> queryListByFormId(Long formId, Integer isDel, SimpleEmployee user) {
        return panelFieldDao.queryListByFormId(formId, isDel, user);
    }

    @Override
    public List<PanelField> queryListByFormIds(List<Long> formIds, Integer isDel,
                                               SimpleEmployee user) {

        // Runs the DAO query through the inherited listPartitions helper, one call per formIdList,
        // with isDel and user shared by all calls.
        return listPartitions(formIds,
            formIdList -> panelFieldDao.queryListByFormIds(formIdList, isDel, user)
        );
    }

    @Override
    public Map<Long, PanelField> getPanelFieldMapByFormId(Long formId, Integer isDel,
                                                          SimpleEmployee user) {
        List<PanelField> panelFields = this.queryListByFormId(formId, isDel, user);
        Map<Long, PanelField> fieldMap = new HashMap<Long, PanelField>();
        // An empty result gives an empty map, and a repeated id keeps the last entity read.
        for (PanelField field : panelFields) {
            fieldMap.put(field.getId(), field);
        }
        return fieldMap;
    }

    @Override
    public List<PanelField> listByFormFieldSearchEntity(FormFieldSearchEntity searchEntity,
                                                        SimpleEmployee user) {

        // A null search entity returns an empty list without querying.
        if (searchEntity == null) {
            return new ArrayList<>();
        }

        List<PanelField> panelFields = new ArrayList<>();
        List<Long> fieldIdList = searchEntity.getFieldIdList();
        // More than 1000 ids are queried in chunks of 1000; for example, 2500 ids give three
        // queries of 1000, 1000 and 500, while exactly 1000 stays a single query.
        if (!CollectionUtils.isEmpty(fieldIdList) && fieldIdList.size() > 1000) {
            // BeanUtils makes a shallow copy, so setting each chunk on it leaves the caller's
            // entity and its fieldIdList untouched.
            FormFieldSearchEntity usedSearchEntity = new FormFieldSearchEntity();
            BeanUtils.copyProperties(searchEntity, usedSearchEntity);

            List<List<Long>> lists = Lists.partition(fieldIdList, 1000);
            for (List<Long> list : lists) {
                usedSearchEntity.setFieldIdList(list);
                // Chunk results are appended in order, with no de-duplication.
                panelFields.addAll(panelFieldDao.listByFormFieldSearchEntity(usedSearchEntity, user));
            }
        } else {
            panelFields.addAll(panelFieldDao.listByFormFieldSearchEntity(searchEntity, user));
        }

        return panelFields;
    }

    @Override
    @Transactional
    public void batchUpdateIsDelete(Long formId, List<Long> ids) {
        // Null or empty ids do nothing; otherwise the delete value 1 is forwarded.
        if (ids != null && ids.size() > 0) {
            int isDelete = 1;
            this.batchUpdateIsDelete(formId, isDelete, ids);
        }
    }

    @Override
    @Transactional
    public void batchUpdateIsDelete(Long formId, int isDelete, List<Long> ids) {
        if (ids != null && ids.size() > 0) {
            // Each id sub-list becomes one batchCompletelyDelete call, with the prefix and suffix
            // fetched again for each call.
            this.listPartitionsVoid(ids,
                idList -> {
                    panelFieldDao.batchCompletelyDelete(
                        formId,
                        isDelete,
                        idList,
                        formTableFieldService.getDelFieldNamePrefix(),
                        formTableFieldService.getDelFieldNameSuffix()
                    );
                    // listPartitionsVoid takes a value-returning lambda, so null is returned.
                    return null;
                }
            );
        }
    }

    @Override
    public List<PanelField> listByFormFieldExist(Long formId, String fieldName, SimpleEmployee user) {
        // The interface names this argument title; it is passed through unchanged as fieldName.
        return panelFieldDao.listByFormFieldExist(formId, fieldName, user);
    }

    /**
     * 根据表单类型保存布局控件
     */
    @Override
    @Transactional
    public PanelField savePanelFieldByLayoutConfig(com.alibaba.fastjson.JSONObject configObject,
                                                   String layoutComponentId,
                                                   Form form,
                                                   boolean isCopy,
                                                   SimpleEmployee user) {

        boolean isCreate = false;
        String componentKey = configObject.getString("componentKey");
        // fastjson getString gives null for a missing key, and new Long then throws
        // NumberFormatException, so fieldId must be numeric even when copying.
        String fieldId = configObject.getString("fieldId");

        PanelField panelField = this.getById(new Long(fieldId), user);
        // A copy always creates under a fresh IdGenerator id, discarding any loaded entity;
        // otherwise a missing id creates with that same id, so fieldId "7" not found creates
        // control 7.
        if (isCopy || panelField == null) {
            panelField = new PanelField();
            isCreate = true;
            if (isCopy) {
                fieldId = IdGenerator.generate() + "";
            }
        }

        String title = "";
        // Title and describe default to empty strings when checkValueIsNotEmpty rejects them, so
        // an update can blank them.
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "title")) {
            title = configObject.getString("title");
        }

        String describe = "";
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "describe")) {
            describe = configObject.getString("describe");
        }

        panelField.setId(new Long(fieldId));
        panelField.setTitle(title);
        panelField.setDescribe(describe);
        panelField.setDelete(false);
        panelField.setLayoutComponentId(layoutComponentId);

        // Tenant, form and componentKey are set only on create; an update changes just the id,
        // title, describe, delete flag and layoutComponentId.
        if (isCreate) {
            panelField.setTenantKey(user.getTenantKey());
            panelField.setForm(form);
            panelField.setComponentKey(componentKey);
            this.create(panelField);
        } else {
            this.update(panelField);
        }

        return panelField;
    }

    @Override
    @Transactional
    public void updateDuringConvertForm(List<PanelField> entitys, SimpleEmployee user) {
        // A null or empty list skips the DAO call.
        if (CollectionUtils.isNotEmpty(entitys)) {
            panelFieldDao.updateDuringConvertForm(entitys, user);
        }
    }

    @Override
    @Transactional
    public void updateIsDeleteDuringConvertForm(Long formId, SimpleEmployee user) {
        // A null formId skips the DAO call.
        if (formId != null) {
            panelFieldDao.updateIsDeleteDuringConvertForm(formId, user);
        }
    }

    @Override
    public List<PanelField> listByIds(List<Long> ids, SimpleEmployee user) {
        // Null or empty ids return a new empty list; otherwise the query runs once per partition.
        if (CollectionUtils.isNotEmpty(ids)) {
            return listPartitions(ids, idList -> panelFieldDao.listByIds(idList, user));
        }
        return new ArrayList<>();
    }

    @Override
    public void deleteByFormId(Long formId, String tenantKey) {
        // Unlike the updates above, this and updateDeleteTypeByFormId carry no @Transactional of
        // their own.
        panelFieldDao.deleteByFormId(formId, tenantKey);
    }

    @Override
    public void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee user) {
        panelFieldDao.updateDeleteTypeByFormId(formId, deleteType, user);
    }

    @Override
    public List<PanelField> listHasDataKeyField(Long formId, SimpleEmployee user) {
        // A fresh mutable copy of the seven keys is made on each call.
        List<String> componentKeys = new ArrayList<>(Arrays.asList(FIELD_MANAGE_PANEL_COMPONENT_KEY));

        return panelFieldDao.listByCompoentKey(formId, componentKeys, user);
    }

    @Override
    @Transactional
    public void generateDataKey(Long formId, SimpleEmployee user) {
        List<String> componentKeys = new ArrayList<>(Arrays.asList(FIELD_MANAGE_PANEL_COMPONENT_KEY));

        panelFieldDao.generateDataKey(formId, componentKeys, user);
    }

}
