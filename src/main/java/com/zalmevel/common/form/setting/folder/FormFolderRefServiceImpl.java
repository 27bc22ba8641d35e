/*
 * Persists form references to global folders through FormFolderRefDao and publishes each change as
 * a JSON message on an async queue. saveFormFolderRefList is the write path: it resolves and
 * deletes the removed references, fills ids and audit fields on the added ones and inserts them,
 * then sends one message listing both sets. The two paging methods share one query.
 * pageFormFolderRefByParam forces the user's tenant and adds a readable funType description to
 * each row. pageFormFolderReferenceByParam runs that query on a parallel page and copies the rows
 * into FormFolderReference objects.
 */
package com.zalmevel.common.form.setting.folder;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.setting.folder.enums.FormFolderFunTypeEnum;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.client.doc.domain.FormFolderReference;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormFolderRefServiceImpl implements FormFolderRefService {

    /**
     * Publishes the reference-change message built in sendFormReferenceJsonMessage.
     */
    @Autowired
    private AsyncClient asyncClient;
    /**
     * Supplies the primary key given to each added reference.
     */
    @Autowired
    private IdGenerator<Long> idGenerator;
    @Autowired
    private FormFolderRefDao formFolderRefDao;

    @Transactional
    @Override
    public void batchInsert(List<FormFolderRef> lists, FormUser formUser) {
        formFolderRefDao.batchInsert(lists, formUser);
    }

    @Transactional
    @Override
    public void deleteByIdList(List<Long> idList, FormUser formUser) {
        // listPartitionsVoid calls the lambda with a List<Long> at a time, and the lambda deletes
        // those ids; the null return only fits the function type.
        listPartitionsVoid(idList, (List<Long> ids) -> {
            formFolderRefDao.deleteByIdList(ids, formUser);
            return null;
        });
    }

    @Override
    public List<Long> listEntityIdByList(List<FormFolderRef> lists, String tenantKey, FormUser formUser) {
        // Returns what listPartitions builds from the DAO results for the lists it passes to the
        // lambda.
        return listPartitions(lists, (List<FormFolderRef> list) -> formFolderRefDao.listEntityIdByList(list, tenantKey, formUser));
    }

    @Override
    public Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam param, FormUser formUser, Page<FormFolderRef> page) {
        // The tenant always comes from the user, replacing any tenantKey already on param.
        param.setTenantKey(formUser.getTenantKey());
        // The DAO's returned list is not used; rows are read from page.getResult() below, so this
        // relies on the call filling page.
        formFolderRefDao.pageFormFolderRefByParam(param, formUser, page);
        if (CollectionUtils.isNotEmpty(page.getResult())) {
            for (FormFolderRef folderRef : page.getResult()) {
                // funContent gets the label from funTypeToDescription, or the raw funType when it
                // is not one of the three known types.
                folderRef.setFunContent(funTypeToDescription(folderRef.getFunType(), formUser));
            }
        }
        return page;
    }

    @Override
    public Page<FormFolderReference> pageFormFolderReferenceByParam(FormFolderRefParam param, FormUser formUser, Page<FormFolderReference> page) {
        // A FormFolderRef page with the same page number and size is queried, then its hasNext,
        // totalCount and rows are copied onto the caller's page.
        Page<FormFolderRef> refPage = new Page<>(page.getPageNo(), page.getPageSize());
        this.pageFormFolderRefByParam(param, formUser, refPage);
        page.setHasNext(refPage.isHasNext());
        page.setTotalCount(refPage.getTotalCount());
        // Only module, form name, field name and dataKey carry over to each FormFolderReference.
        page.setResult(FormUtils.listObjToList(refPage.getResult(), FormFolderReference.class, formFolderRef -> {
            FormFolderReference reference = new FormFolderReference();
            reference.setModule(formFolderRef.getSourceModule());
            reference.setFormName(formFolderRef.getFormName());
            reference.setFormFieldName(formFolderRef.getFieldName());
            reference.setFormFieldDatabaseName(formFolderRef.getDataKey());
            return reference;
        }));
        return page;
    }


    @Override
    @Transactional
    public void saveFormFolderRefList(FormFolderRefParam param, FormUser formUser) {
        // 删除
        if (CollectionUtils.isNotEmpty(param.getDelFolderRefList())) {
            // Entries here only describe references; the ids to delete are looked up first, and
            // nothing is deleted when the lookup finds none.
            List<FormFolderRef> folderRefList = param.getDelFolderRefList();
            List<Long> refIds = listEntityIdByList(folderRefList, formUser.getTenantKey(), formUser);
            if (CollectionUtils.isNotEmpty(refIds)) {
                deleteByIdList(refIds, formUser);
            }
        }
        // 新增
        if (CollectionUtils.isNotEmpty(param.getAddFolderRefList())) {
            List<FormFolderRef> folderRefList = param.getAddFolderRefList();
            for (FormFolderRef formFolderRef : folderRefList) {
                // Each added reference gets a new id, the user's tenant and creator id, the
                // current time and deleteType 0; these same objects are read later by
                // sendFormReferenceJsonMessage, so the message sees the values set here.
                formFolderRef.setId(idGenerator.generate());
                formFolderRef.setTenantKey(formUser.getTenantKey());
                formFolderRef.setCreator(formUser.getId());
                formFolderRef.setCreateTime(new Date());
                formFolderRef.setDeleteType(0);
                // A missing sourceModule inherits param's module, and biaoge is then stored as
                // formdatareport; e.g. a null sourceModule with module biaoge ends up as
                // formdatareport.
                if (Objects.isNull(formFolderRef.getSourceModule())) {
                    formFolderRef.setSourceModule(param.getModule());
                }
                // 报表数据处理
                if (EntityType.biaoge.toString().equals(formFolderRef.getSourceModule())) {
                    formFolderRef.setSourceModule(EntityType.formdatareport.toString());
                }
            }
            // Called through this, so the insert and the deletes above run inside this method's
            // transaction.
            this.batchInsert(folderRefList, formUser);
        }
        // 发送消息到mq
        sendFormReferenceJsonMessage(param, formUser);
    }

    /**
     * 根据目录类型转换描述
     *
     * @param funType
     * @return
     */
    @Override
    public String funTypeToDescription(String funType, FormUser formUser) {
        // Blank or unrecognised types fall through and are returned as given, so null stays null.
        if (StringUtils.isNotBlank(funType)) {
            if (FormFolderFunTypeEnum.FILE_FOLDER_CONFIG.toString().equals(funType)) {
                // Each known type maps to a localized label looked up by label id, with the given
                // text as the default.
                return SystemEnv.getHtmlLabelName(150200L, "表单设置-附件设置-附件/图片上传目录");
            } else if (FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.toString().equals(funType)) {
                return SystemEnv.getHtmlLabelName(150201L, "表单设置-字段管理-下拉菜单/单选框-关联目录");
            } else if (FormFolderFunTypeEnum.FIELD_OPTION_COMPANY_CONFIG.toString().equals(funType)) {
                return SystemEnv.getHtmlLabelName(150202L, "表单设置-字段管理-下拉菜单/单选框-关联目录-按分部区分");
            }
        }
        return funType;
    }

    /**
     * 发送表单目录引用数据
     *
     * @param param
     * @param formUser
     */
    public void sendFormReferenceJsonMessage(FormFolderRefParam param, FormUser formUser) {
        // Nothing is sent when both lists are empty; otherwise one message carries every deleted
        // entry followed by every added one.
        if (CollectionUtils.isNotEmpty(param.getAddFolderRefList()) || CollectionUtils.isNotEmpty(param.getDelFolderRefList())) {
            List<Map<String, String>> dataMapList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(param.getDelFolderRefList())) {
                for (FormFolderRef folderRef : param.getDelFolderRefList()) {
                    Map<String, String> dataMap = new HashMap<>(7);
                    // Deleted entries use sourceModule as supplied, with no fallback to param.
                    dataMap.put("module", folderRef.getSourceModule());
                    dataMap.put("businessType", "form");
                    dataMap.put("businessId", String.valueOf(folderRef.getFormId()));
                    dataMap.put("referenceType", folderRef.getFunType());
                    dataMap.put("tenantKey", formUser.getTenantKey());
                    // extra takes the first non-null of layoutId, otherKey, fieldOptionId,
                    // fieldId, then formId; e.g. with layoutId and otherKey null and fieldOptionId
                    // "7", it is "7". If all are null it is the string "null", as businessId is
                    // when formId is null, while the formId key itself stays null.
                    dataMap.put("extra", Objects.nonNull(folderRef.getLayoutId()) ? String.valueOf(folderRef.getLayoutId()) : Objects.nonNull(folderRef.getOtherKey()) ? folderRef.getOtherKey() : Objects.nonNull(folderRef.getFieldOptionId()) ? folderRef.getFieldOptionId() : Objects.nonNull(folderRef.getFieldId()) ? String.valueOf(folderRef.getFieldId()) : String.valueOf(folderRef.getFormId()));
                    // The removed folder is the reference's targetId; added entries carry the same
                    // value under addFolderIds.
                    dataMap.put("removeFolderIds", folderRef.getTargetId());
                    dataMap.put("formId", Objects.nonNull(folderRef.getFormId()) ? String.valueOf(folderRef.getFormId()) : null);
                    dataMap.put("fieldId", Objects.nonNull(folderRef.getFieldId()) ? String.valueOf(folderRef.getFieldId()) : null);
                    dataMap.put("layoutId", Objects.nonNull(folderRef.getLayoutId()) ? String.valueOf(folderRef.getLayoutId()) : null);
                    dataMap.put("fieldOptionId", folderRef.getFieldOptionId());
                    dataMap.put("otherKey", folderRef.getOtherKey());
                    dataMap.put("refId", folderRef.getRefId());
                    dataMapList.add(dataMap);
                }
            }
            if (CollectionUtils.isNotEmpty(param.getAddFolderRefList())) {
                for (FormFolderRef folderRef : param.getAddFolderRefList()) {
                    Map<String, String> dataMap = new HashMap<>(7);
                    // Add entries take the module from each reference's sourceModule, falling
                    // back to param, so the message matches the stored row.
                    dataMap.put("module", Objects.nonNull(folderRef.getSourceModule()) ? folderRef.getSourceModule() : param.getModule());
                    dataMap.put("businessType", "form");
                    dataMap.put("businessId", String.valueOf(folderRef.getFormId()));
                    dataMap.put("referenceType", folderRef.getFunType());
                    dataMap.put("tenantKey", formUser.getTenantKey());
                    dataMap.put("extra", Objects.nonNull(folderRef.getLayoutId()) ? String.valueOf(folderRef.getLayoutId()) : Objects.nonNull(folderRef.getOtherKey()) ? folderRef.getOtherKey() : Objects.nonNull(folderRef.getFieldOptionId()) ? folderRef.getFieldOptionId() : Objects.nonNull(folderRef.getFieldId()) ? String.valueOf(folderRef.getFieldId()) : String.valueOf(folderRef.getFormId()));
                    dataMap.put("addFolderIds", folderRef.getTargetId());
                    dataMap.put("formId", Objects.nonNull(folderRef.getFormId()) ? String.valueOf(folderRef.getFormId()) : null);
                    dataMap.put("fieldId", Objects.nonNull(folderRef.getFieldId()) ? String.valueOf(folderRef.getFieldId()) : null);
                    dataMap.put("layoutId", Objects.nonNull(folderRef.getLayoutId()) ? String.valueOf(folderRef.getLayoutId()) : null);
                    dataMap.put("fieldOptionId", folderRef.getFieldOptionId());
                    dataMap.put("otherKey", folderRef.getOtherKey());
                    dataMap.put("refId", folderRef.getRefId());
                    dataMapList.add(dataMap);
                }
            }
            // With fastjson's default settings, map entries whose value is null are left out of
            // the JSON.
            String referenceJsonData = JSON.toJSONString(dataMapList);
            AsyncBean<String> asyncBean = new AsyncBean<>();
            // All entries of this save travel in a single message on this queue.
            asyncBean.setQueue("doc_folder_module_ref_queue");
            asyncBean.setMessage(referenceJsonData);
            asyncClient.send(asyncBean);
        }
    }
}
