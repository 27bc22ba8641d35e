/*
 * Keeps per-language text values for form fields, where rows sharing one label id are the
 * translations of a single value and each row records the target field id and a language id. Reads
 * add placeholder rows for any active tenant language a label lacks, giving them an id built from
 * the target id with its trailing digits replaced by the language id. Saves treat such derived ids
 * as unsaved rows. Form data ties in through detail content: saving moves multi-language component
 * values into rows and label ids, the fill methods turn stored label ids back into
 * current-language text, and deletes remove rows by label id either directly or through an async
 * queue message.
 */
package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataMultiLangSetDao;
import com.zalmevel.common.form.dto.data.FormDataMultiLangSetDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean; the entity DAO for the inherited base behaviour comes from getEntityDao,
 * and the label-id partition lookups use the inherited listPartitions helper.
 */
@Service
public class FormDataMultiLangSetServiceImpl extends BaseOpenEntityService<FormDataMultiLangSet> implements FormDataMultiLangSetService {

    protected static final Logger logger = LoggerFactory.getLogger(FormDataMultiLangSetServiceImpl.class);

    @Autowired
    private FormDataMultiLangSetDao formDataMultiLangSetDao;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormFieldService formFieldService;

    @Resource
    private AsyncClient asyncClient;

    /**
     * Application name, used only as the prefix of the async delete queue name, so each
     * application gets its own queue.
     */
    @Value("${spring.application.name}")
    private String applicationName;

    @Override
    public List<FormDataMultiLangSet> getFormDataMultiLangSetByLableId(Long labelId, SimpleEmployee employee) {
        // Wraps the single id in a mutable list before handing it to the DAO, which takes a list
        // of label ids.
        return formDataMultiLangSetDao.listFormDataMultiLangSetByLableIds(new ArrayList<>(Collections.singletonList(labelId)), employee);
    }

    @Override
    public List<FormDataMultiLangSet> listFormDataMultiLangSetByLableIds(List<Long> labelIds, boolean needCurrLang, SimpleEmployee employee) {
        // Looks the label ids up in partitions through the inherited helper and collects the DAO
        // results into a single list, which later steps extend and filter in place.
        List<FormDataMultiLangSet> multiLangSets = listPartitions(labelIds, labelIdPartition ->
                formDataMultiLangSetDao.listFormDataMultiLangSetByLableIds(labelIdPartition, employee));
        // With no stored rows there is no label to clone from, so no placeholders are created for
        // labels that have no rows at all.
        if (CollectionUtils.isEmpty(multiLangSets)) {
            return new ArrayList<>();
        }

        // Grouping by label lets each label be checked for missing languages on its own; a label
        // id asked for but never stored gets no group.
        Map<Long, List<FormDataMultiLangSet>> multiLangDataLabelIdMap = multiLangSets.stream().collect(Collectors.groupingBy(FormDataMultiLangSet::getLabelId));
        // Active languages are looked up per tenant under the "activeLangs" key; this list decides
        // which languages every label should end up having.
        Map<String, List<Language>> activeLangsInfo = I18nLanguageUtil.getActiveLangsInfo(employee.getTenantKey());
        List<Language> languageList = activeLangsInfo.get("activeLangs");
        multiLangDataLabelIdMap.forEach((laeblId, multiLangDatas) ->{
            Map<Integer, List<FormDataMultiLangSet>> multiLangDataLangIdMap = multiLangDatas.stream().collect(Collectors.groupingBy(FormDataMultiLangSet::getLangId));
            // Any active language already present under this label is skipped, so only missing
            // languages get a placeholder row.
            for (Language language : languageList) {
                if(multiLangDataLangIdMap.containsKey(language.getLangid())) {
                    continue;
                }
                // The first stored row of the label serves as the template, since every row in the
                // group has the same label id and, in normal data, the same target id.
                FormDataMultiLangSet existData = multiLangDatas.get(0);
                FormDataMultiLangSet newMultiLangSet = new FormDataMultiLangSet();
                newMultiLangSet.setLangId(language.getLangid());
                newMultiLangSet.setLangType(language.getLangtype());
                newMultiLangSet.setLangName(language.getLangdesc());
                newMultiLangSet.setLabelId(existData.getLabelId());
                newMultiLangSet.setTargetId(existData.getTargetId());
                // Example: target id 123456 and language id 7 give id 123457;
                // saveFormDataMultiLangSet later recognises exactly this derived id and inserts
                // the row instead of updating it.
                newMultiLangSet.setId(Long.parseLong(generateNewId(existData.getTargetId().toString(), language.getLangid() + "")));
                // 补齐缺失的启用语言，值为空
                newMultiLangSet.setValue("");
                multiLangSets.add(newMultiLangSet);
            }
        });

        // Filtering comes after filling, so when needCurrLang is true a label missing the current
        // language still returns one row for it, holding the empty placeholder value.
        if (needCurrLang) {
            Integer currLang = I18nLanguageUtil.getLangId(employee.getId());
            multiLangSets.removeIf(dataMultiLangSet -> !dataMultiLangSet.getLangId().equals(currLang));
        }
        return multiLangSets;
    }

    @Override
    @Transactional
    public List<FormDataMultiLangSet> saveFormDataMultiLangSet(List<FormDataMultiLangSet> formDataMultiLangSets, SimpleEmployee employee) {
        // Null or empty input is returned unchanged, without any DAO call.
        if (CollectionUtils.isEmpty(formDataMultiLangSets)) {
            return formDataMultiLangSets;
        }
        List<FormDataMultiLangSet> result = new ArrayList<>(formDataMultiLangSets.size());
        try {
            List<FormDataMultiLangSet> updateList = new ArrayList<>();
            List<FormDataMultiLangSet> insertList = new ArrayList<>();
            Long newLabelId = null;
            // Each row is defaulted and sorted into insert or update; new rows get their ids
            // before any DAO call, so the returned list holds the final ids.
            for (FormDataMultiLangSet multiLangSet: formDataMultiLangSets) {
                if (multiLangSet.getTenantKey() == null) {
                    multiLangSet.setTenantKey(employee.getTenantKey());
                }
                if (multiLangSet.getCreator() == null) {
                    multiLangSet.setCreator(employee.getId());
                }

                // Rows with no language are taken to be in the current user's language; this has
                // to happen before the id derivation below, which needs the language id.
                if (multiLangSet.getLangId() == null) {
                    multiLangSet.setLangId(I18nLanguageUtil.getLangId(employee.getId()));
                }

                // Requires a non-null target id; the derived id is the placeholder id the read
                // methods would have produced for this target and language.
                String newId = generateNewId(multiLangSet.getTargetId().toString(), multiLangSet.getLangId().toString());

                // A row counts as new when it has no id or still carries its derived placeholder
                // id; any other id, including 0, goes to batchUpdate unless it happens to equal
                // the derived id.
                boolean isNew = multiLangSet.getId() == null || multiLangSet.getId().toString().equals(newId);

                if (isNew) {
                    multiLangSet.setId(IdGenerator.generate());
                    // A label of null or -1 means the value has no label yet; a label given by the
                    // caller, including a preset one, is kept as it is.
                    if (multiLangSet.getLabelId() == null || multiLangSet.getLabelId().equals(-1L)) {
                        // One label id is generated lazily and shared by all unlabelled new rows
                        // in this call. Example: three new rows for the languages of one value all
                        // get the same new label id and so become one translation set.
                        if (newLabelId == null) {
                            newLabelId = IdGenerator.generate();
                        }
                        multiLangSet.setLabelId(newLabelId);
                    }
                    insertList.add(multiLangSet);
                } else {
                    updateList.add(multiLangSet);
                }
            }

            // Inserted rows come first in the result, followed by updated rows;
            // saveFormDataMultiLangSet(FormDataMultiLangSetDto) relies on this when it reads the
            // first element.
            if (CollectionUtils.isNotEmpty(insertList)) {
                result.addAll(insertList);
                formDataMultiLangSetDao.batchInsert(insertList, employee);
            }

            if (CollectionUtils.isNotEmpty(updateList)) {
                result.addAll(updateList);
                formDataMultiLangSetDao.batchUpdate(updateList, employee);
            }
        } catch (Exception e) {
            logger.error("保存多语言数据异常 {}", e.getMessage(), e);
            throw new FormException(SystemEnv.getHtmlLabelName(293281L, "保存多语言数据失败"));
        }
        return result;
    }

    @Override
    @Transactional
    public void deleteFormDataMutiLangSet(List<FormDataMultiLangSet> formDataMultiLangSets, SimpleEmployee employee) {
        try {
            // The empty check sits inside the try; an empty or null list returns without touching
            // the DAO.
            if (CollectionUtils.isEmpty(formDataMultiLangSets)) {
                return;
            }
            formDataMultiLangSetDao.batchDelete(formDataMultiLangSets, employee);
        } catch (Exception e) {
            logger.error("删除多语言数据异常 {}", e.getMessage(), e);
            throw new FormException(SystemEnv.getHtmlLabelName(293280L, "删除多语言数据失败"));
        }
    }

    @Override
    public FormDataMultiLangSetDto getFormDataMultiLangSet(FormDataMultiLangSet formDataMultiLangSet, SimpleEmployee employee) {
        // Builds one row per active language for editing, filled from stored rows where present
        // and with an empty value and derived id otherwise.
        Long targetId = formDataMultiLangSet.getTargetId();
        FormDataMultiLangSetDto dto = new FormDataMultiLangSetDto();
        if (targetId == null) {
            return dto;
        }
        dto.setTargetId(formDataMultiLangSet.getTargetId());
        Map<String, List<Language>> activeLangsInfo = I18nLanguageUtil.getActiveLangsInfo(employee.getTenantKey());
        List<Language> languageList = activeLangsInfo.get("activeLangs");

        List<FormDataMultiLangSet> multiLangSets = new ArrayList<>();
        // Without a label id there is nothing stored to read, and every language comes back as an
        // empty placeholder.
        if(formDataMultiLangSet.getLabelId() != null) {
            multiLangSets = getFormDataMultiLangSetByLableId(formDataMultiLangSet.getLabelId(), employee);
        }

        List<FormDataMultiLangSet> formDataMultiLangSetList = new ArrayList<>();

        for(Language language: languageList) {
            FormDataMultiLangSet newMultiLangSet = new FormDataMultiLangSet();
            newMultiLangSet.setLangId(language.getLangid());
            newMultiLangSet.setLangType(language.getLangtype());
            newMultiLangSet.setLangName(language.getLangdesc());
            // When several stored rows share a language, the last one read wins, because the loop
            // keeps overwriting the row.
            if(CollectionUtils.isNotEmpty(multiLangSets)) {
                for (FormDataMultiLangSet multiLangSet: multiLangSets) {
                    if(multiLangSet.getLangId().equals(language.getLangid())) {
                        dto.setLabelId(multiLangSet.getLabelId());
                        newMultiLangSet.setId(multiLangSet.getId());
                        newMultiLangSet.setValue(multiLangSet.getValue());
                        newMultiLangSet.setCreateTime(multiLangSet.getCreateTime());
                        newMultiLangSet.setUpdateTime(multiLangSet.getUpdateTime());
                        newMultiLangSet.setCreator(multiLangSet.getCreator());

                    }
                }
            }
            // An empty string, not null, marks an untranslated language for the caller.
            if(newMultiLangSet.getValue() == null) {
                newMultiLangSet.setValue("");
            }
            // Only languages with no stored row get the derived id, which marks them as new if
            // they are saved back.
            if(newMultiLangSet.getId() == null) {
                String newId = generateNewId(targetId.toString(), language.getLangid() + "");
                newMultiLangSet.setId(Long.parseLong(newId));
            }
            formDataMultiLangSetList.add(newMultiLangSet);
        }

        // Label and target ids are taken from the stored rows, the last row winning; with no
        // stored rows the dto keeps the target id from the input and no label id.
        for (FormDataMultiLangSet multiLangSet: multiLangSets) {
            dto.setLabelId(multiLangSet.getLabelId());
            dto.setTargetId(multiLangSet.getTargetId());
        }

        dto.setFormDataMultiLangSet(formDataMultiLangSetList);
        return dto;
    }

    @Override
    public FormDataMultiLangSetDto saveFormDataMultiLangSet(FormDataMultiLangSetDto formDataMultiLangSetDto, SimpleEmployee employee) {
        // The dto carries label, target and module once; they are copied onto each row because the
        // list save works on rows alone.
        List<FormDataMultiLangSet> formDataMultiLangSetList = formDataMultiLangSetDto.getFormDataMultiLangSet();
        for (FormDataMultiLangSet multiLangSet : formDataMultiLangSetList) {
            multiLangSet.setTargetId(formDataMultiLangSetDto.getTargetId());
            multiLangSet.setLabelId(formDataMultiLangSetDto.getLabelId());
            multiLangSet.setModule(formDataMultiLangSetDto.getModule());
        }

        // Runs the list save, which defaults, sorts and persists the rows and may create a new
        // label id.
        List<FormDataMultiLangSet> saveData = saveFormDataMultiLangSet(formDataMultiLangSetList, employee);
        // When the dto had no label, it takes the label from the first saved row, which is the
        // freshly generated one if that row was inserted; this path expects the row list to hold
        // at least one row.
        if (formDataMultiLangSetDto.getLabelId() == null || formDataMultiLangSetDto.getLabelId().equals(-1L)) {
            formDataMultiLangSetDto.setLabelId(saveData.get(0).getLabelId());
        }
        // The per-row label, target and module are cleared again after saving, so the response
        // carries them only at dto level.
        for (FormDataMultiLangSet formDataMultiLangSet : saveData) {
            formDataMultiLangSet.setLabelId(null);
            formDataMultiLangSet.setTargetId(null);
            formDataMultiLangSet.setModule(null);
        }
        formDataMultiLangSetDto.setFormDataMultiLangSet(saveData);
        return formDataMultiLangSetDto;
    }

    @Override
    public void saveFormDataMultiLang(Long formId, FormData formData, SimpleEmployee employee) {
        // Nothing is done for form data with no details.
        if (CollectionUtils.isEmpty(formData.getDataDetails())) {
            return;
        }

        List<FormDataDetail> dataDetails = formData.getDataDetails();
        List<FormDataMultiLangSet> formDataMultiLangSets = new ArrayList<>();
        // Every value typed into the main content is stored under the current user's language.
        int currLangId = I18nLanguageUtil.getLangId(employee.getId());

        // 组装保存数据
        for (FormDataDetail detail : dataDetails) {
            // Only multi-language component details that carry a content object are handled; their
            // content holds the label id as a string.
            if (!ComponentType.MultiLanguage.toString().equals(detail.getFormField().getComponentKey()) || detail.getContentObj() == null) {
                continue;
            }
            FormDataMultiLangSet formDataMultiLangSet = new FormDataMultiLangSet();
            Map<String, String> contentObj = (Map<String, String>) detail.getContentObj();

            // Details with empty content add no rows, since the label id is parsed from the
            // content.
            if (StringUtils.isNotEmpty(detail.getContent())) {
                formDataMultiLangSet.setLabelId(Long.parseLong(detail.getContent()));
                // The marker is removed from the content object so it does not stay on the detail;
                // a null id makes the save insert the row while keeping the preset label id.
                if (contentObj.containsKey("isPreSetLabelId")) {
                    // 预设的labelId按新增处理
                    contentObj.remove("isPreSetLabelId");
                    formDataMultiLangSet.setId(null);
                } else {
                    // A non-null id that is not the derived placeholder id sends the row to
                    // batchUpdate, which updates the existing current-language row for this label.
                    formDataMultiLangSet.setId(0L);
                }

                // The "content" entry holds the text in the current language; it becomes this
                // row's value.
                String fieldValue = contentObj.get("content");
                formDataMultiLangSet.setTargetId(detail.getFormField().getId());
                formDataMultiLangSet.setValue(fieldValue);
                formDataMultiLangSet.setModule(formData.getModule().name());
                formDataMultiLangSet.setLangId(currLangId);

                formDataMultiLangSets.add(formDataMultiLangSet);

                // Other languages' values come back as a list under "formDataMultiLangSet"; the
                // JSON round trip converts whatever object is stored there into typed rows.
                if (contentObj.containsKey("formDataMultiLangSet")) {
                    // 如果包含全量语言信息，加入到附加组装中
                    List<FormDataMultiLangSet> multiLangSetDto = JSON.parseArray(JSON.toJSONString(contentObj.get("formDataMultiLangSet")), FormDataMultiLangSet.class);
                    if (CollectionUtils.isNotEmpty(multiLangSetDto)) {
                        multiLangSetDto.forEach(multiLangData -> {
                            // Empty values are dropped, and the current language is skipped
                            // because the row built above already carries it, so no language is
                            // saved twice for the label.
                            if (StringUtils.isNotEmpty(multiLangData.getValue()) && !multiLangData.getLangId().equals(currLangId)) {
                                multiLangData.setTargetId(detail.getFormField().getId());
                                multiLangData.setLabelId(formDataMultiLangSet.getLabelId());
                                multiLangData.setModule(formDataMultiLangSet.getModule());
                                formDataMultiLangSets.add(multiLangData);
                            }
                        });
                    }
                }

            }
        }

        // Nothing to save when no detail qualified.
        if (CollectionUtils.isEmpty(formDataMultiLangSets)) {
            return;
        }

        // Saves all collected rows together; rows still holding a derived placeholder id from the
        // read methods are inserted and the others updated.
        List<FormDataMultiLangSet> saveDatas = saveFormDataMultiLangSet(formDataMultiLangSets, employee);

        // Writes a saved label id back into a multi-language detail only when that detail's
        // content is empty and its "content" text equals the saved row's value; other details are
        // left as they are.
        for (FormDataMultiLangSet multiLangSet : saveDatas) {
            for (FormDataDetail detail: dataDetails) {
                if (!ComponentType.MultiLanguage.toString().equals(detail.getFormField().getComponentKey()) || detail.getContentObj() == null) {
                    continue;
                }
                Map<String, String> contentObj = (Map<String, String>) detail.getContentObj();
                String fieldValue = contentObj.get("content");
                if(StringUtils.isEmpty(fieldValue) || (!StringUtils.isEmpty(detail.getContent()) || !fieldValue.equals(multiLangSet.getValue()))) {
                    continue;
                }
                detail.setContent(String.valueOf(multiLangSet.getLabelId()));
            }
        }
    }

    @Override
    public void asyncDeleteFormDataMutiLangSet(FormDataMultiLangSetMessage message, SimpleEmployee employee) {
        try {
            // The message gets the calling employee as its user only when it has none, so an
            // explicitly set user is kept.
            if (message.getUser() == null) {
                message.setUser(employee);
            }
            AsyncBean<FormDataMultiLangSetMessage> asyncBean = new AsyncBean<>();
            // Queue name is the application name directly followed by a fixed suffix, with no
            // separator.
            asyncBean.setQueue(applicationName + "deleteFormDataMultiLangQueue");
            asyncBean.setMessage(message);
            asyncClient.send(asyncBean);
        } catch (Exception e) {
            // Send failures are only logged; the caller is not told and the rows stay in place.
            logger.error("异步删除多语言数据，消息发送异常", e);
        }
    }

    @Override
    public void deleteFormDataMutiLangSetByDataIds(Long formId, List<Long> dataIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(dataIds)) {
            return;
        }
        List<FormDataMultiLangSet> deleteFormDataMultiLangSets = new ArrayList<>();

        // Loads the given records with their details but without option content, since only the
        // label ids stored in the detail content are needed.
        FormDataSearchEntity entity = new FormDataSearchEntity();
        entity.setFormId(formId);
        entity.setDataIds(dataIds);
        entity.setContainsDataDetails(true);
        entity.setContainsOptionContent(false);
        List<FormData> formDataList = formDataService.listBySearchEntity(entity, employee);

        for (FormData formData : formDataList) {
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails)) {
                continue;
            }
            for (FormDataDetail detail: dataDetails) {
                // Only multi-language details with non-empty content qualify; the content must
                // parse as a long, or the parse throws.
                if (!ComponentType.MultiLanguage.toString().equals(detail.getFormField().getComponentKey()) || !StringUtils.isNotEmpty(detail.getContent())) {
                    continue;
                }
                FormDataMultiLangSet deleteData = new FormDataMultiLangSet();
                deleteData.setLabelId(Long.parseLong(detail.getContent()));
                // Each delete stub carries only a label id and deleteType 3, the same form
                // deleteFormDataMutiLangSetByLabelIds builds; the DAO decides how the type is
                // applied.
                deleteData.setDeleteType(3);
                deleteFormDataMultiLangSets.add(deleteData);
            }
        }

        // The delete method returns without a DAO call when no record held a label, so an empty
        // list is fine here.
        this.deleteFormDataMutiLangSet(deleteFormDataMultiLangSets, employee);
    }

    @Override
    public void deleteFormDataMutiLangSetByLabelIds(List<Long> labelIds, SimpleEmployee employee) {
        // Builds one delete stub per label id, with no deduplication, and hands them to the shared
        // delete.
        if(CollectionUtils.isEmpty(labelIds)) {
            return;
        }
        List<FormDataMultiLangSet> deleteFormDataMultiLangSets = new ArrayList<>();
        for (Long labelId: labelIds) {
            FormDataMultiLangSet deleteData = new FormDataMultiLangSet();
            deleteData.setLabelId(labelId);
            deleteData.setDeleteType(3);
            deleteFormDataMultiLangSets.add(deleteData);
        }

        this.deleteFormDataMutiLangSet(deleteFormDataMultiLangSets, employee);
    }

    @Override
    public void fillMutiLangData(Long formId, FormData formData, SimpleEmployee employee) {
        try {
            // Fills the current-language text into each multi-language detail's content object
            // while leaving the label id in the content; missing input is a no-op.
            if (formId == null || formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
                return;
            }

            // Field ids are used as string keys so they can be compared with detail field ids; two
            // fields with the same id would make toMap throw, which the catch below logs.
            Map<String, SimpleFormField> fieldMap = formFieldService.listMultiLangFieldsByFormId(formId, employee)
                    .stream().collect(Collectors.toMap(field -> field.getId().toString(), Function.identity()));
            // if 此表单没有多语言字段
            if (MapUtils.isEmpty(fieldMap)) {
                return;
            }
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails)) {
                return;
            }
            List<Long> labelIds = new ArrayList<>();
            List<FormDataDetail> multiDataDetails = new ArrayList();
            for (FormDataDetail detail : dataDetails) {
                // A detail qualifies only if its field is one of the form's multi-language fields
                // and its content, the label id, is non-empty.
                SimpleFormField field = fieldMap.get(detail.getFormField().getId().toString());
                if (field == null || !StringUtils.isNotEmpty(detail.getContent())) {
                    continue;
                }
                labelIds.add(Long.parseLong(detail.getContent()));
                multiDataDetails.add(detail);
            }
            if (labelIds.isEmpty()) {
                // if 此表单数据存在多语言字段但是字段值为空
                return;
            }
            // One partitioned DAO lookup covers all labels of the record, instead of one query per
            // field.
            List<FormDataMultiLangSet> formDataMultiLangSetList = listPartitions(labelIds, labelIdPartition ->
                    formDataMultiLangSetDao.listFormDataMultiLangSetByLableIds(labelIdPartition, employee));

            if (CollectionUtils.isEmpty(formDataMultiLangSetList)) {
                // if labelId 对应的多语言数据不存在
                return;
            }
            // Maps label id, as a string matching the detail content, to the current-language
            // value; labels with no current-language row are left out and their details untouched.
            Map<String, String> labelContent = new HashMap<>();
            Integer currLang = I18nLanguageUtil.getLangId(employee.getId());
            for (FormDataMultiLangSet formDataMultiLangSet : formDataMultiLangSetList) {
                if (!currLang.equals(formDataMultiLangSet.getLangId())) {
                    continue;
                }
                labelContent.put(formDataMultiLangSet.getLabelId() + "", formDataMultiLangSet.getValue());
            }
            // Only the details picked earlier are visited; a detail without a content object gets
            // a new map so the value has somewhere to go.
            for (FormDataDetail detail : multiDataDetails) {
                SimpleFormField field = fieldMap.get(detail.getFormField().getId().toString());
                if (field == null || !StringUtils.isNotEmpty(detail.getContent()) || !labelContent.containsKey(detail.getContent())) {
                    continue;
                }
                Map<String, String> contentObj;
                if (detail.getContentObj() == null) {
                    contentObj = new HashMap<>();
                } else {
                    contentObj = (Map<String, String>) detail.getContentObj();
                }
                // The text goes into the "content" entry, the layout saveFormDataMultiLang reads
                // on save, so a filled record can be saved back unchanged.
                contentObj.put("content", labelContent.get(detail.getContent()));
                detail.setContentObj(contentObj);
            }

        } catch (Exception e) {
            // Any failure, such as a content that does not parse as a number, is logged and
            // swallowed, leaving the record filled only up to that point.
            logger.error("组装多语言数据异常:{}", e.getMessage(), e);
        }
    }

    @Override
    public void fillMutiLangDataToContent(Long formId, FormData formData, SimpleEmployee employee) {
        try {
            if (formId == null || formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
                return;
            }

            // Does the same lookup as fillMutiLangData but swaps the layout: the text moves into
            // the content and the label id moves into the content object.
            Map<String, SimpleFormField> fieldMap = formFieldService.listMultiLangFieldsByFormId(formId, employee)
                    .stream().collect(Collectors.toMap(field -> field.getId().toString(), Function.identity()));
            // if 此表单没有多语言字段
            if (MapUtils.isEmpty(fieldMap)) {
                return;
            }
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            List<Long> labelIds = new ArrayList<>();
            List<FormDataDetail> multiDataDetails = new ArrayList();
            for (FormDataDetail detail : dataDetails) {
                SimpleFormField field = fieldMap.get(detail.getFormField().getId().toString());
                if (field == null || !StringUtils.isNotEmpty(detail.getContent())) {
                    continue;
                }
                labelIds.add(Long.parseLong(detail.getContent()));
                multiDataDetails.add(detail);
            }
            if (labelIds.isEmpty()) {
                // if 此表单数据存在多语言字段但是字段值为空
                return;
            }
            // Label rows are fetched in partitions, as in fillMutiLangData.
            List<FormDataMultiLangSet> formDataMultiLangSetList = listPartitions(labelIds, labelIdPartition ->
                    formDataMultiLangSetDao.listFormDataMultiLangSetByLableIds(labelIdPartition, employee));
            if (CollectionUtils.isEmpty(formDataMultiLangSetList)) {
                // if labelId 对应的多语言数据不存在
                return;
            }
            Map<String, String> labelContent = new HashMap<>();
            Integer currLang = I18nLanguageUtil.getLangId(employee.getId());
            for (FormDataMultiLangSet formDataMultiLangSet : formDataMultiLangSetList) {
                if (!currLang.equals(formDataMultiLangSet.getLangId())) {
                    continue;
                }
                labelContent.put(formDataMultiLangSet.getLabelId() + "", formDataMultiLangSet.getValue());
            }
            // Each matched detail is rewritten in place; details whose label has no
            // current-language value keep their label id as content.
            for (FormDataDetail detail : multiDataDetails) {
                SimpleFormField field = fieldMap.get(detail.getFormField().getId().toString());
                if (field == null || !StringUtils.isNotEmpty(detail.getContent()) || !labelContent.containsKey(detail.getContent())) {
                    continue;
                }
                Map<String, String> contentObj;
                if (detail.getContentObj() == null) {
                    contentObj = new HashMap<>();
                } else {
                    contentObj = (Map<String, String>) detail.getContentObj();
                }
                // The old "content" entry is removed so the content object holds only the label id
                // under "labelId", not stale text.
                contentObj.remove("content");
                contentObj.put("labelId", detail.getContent());
                detail.setContentObj(contentObj);
                // This step must come last: the label id is read from the content one final time
                // here, as the lookup key, before the text replaces it.
                detail.setContent(labelContent.get(detail.getContent()));
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, as in fillMutiLangData.
            logger.error("组装多语言数据异常:{}", e.getMessage(), e);
        }
    }

    @Override
    public Map<String, Map<String, String>> listLabelContentGroupByField(List<Long> labelIds, SimpleEmployee employee) {
        // needCurrLang is false so that the placeholders for missing languages are kept; the
        // current-language filter is applied below instead.
        List<FormDataMultiLangSet> dataMultiLangSets = this.listFormDataMultiLangSetByLableIds(labelIds, false, employee);
        Integer currLang = I18nLanguageUtil.getLangId(employee.getId());
        Map<String, Map<String, String>> dataMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dataMultiLangSets)) {
            // Only current-language rows are kept; a label missing that language still appears,
            // through its placeholder, with an empty value.
            for (FormDataMultiLangSet multiLangSet : dataMultiLangSets) {
                if (!multiLangSet.getLangId().equals(currLang)) {
                    continue;
                }
               // Groups by target field id, then by label id. Example: field 10 with labels 1 and
               // 2 gives {"10": {"1": text, "2": ""}}; the inner map is put back so a map made by
               // getOrDefault is kept.
               Map<String, String> contentMap = dataMap.getOrDefault(multiLangSet.getTargetId().toString(), new HashMap<>());
                contentMap.put(multiLangSet.getLabelId().toString(), multiLangSet.getValue());
                dataMap.put(multiLangSet.getTargetId().toString(), contentMap);
            }
        }
        return dataMap;
    }


    /**
     * Supplies the DAO used by the inherited entity service methods.
     */
    public EntityDao<FormDataMultiLangSet> getEntityDao() {
        return formDataMultiLangSetDao;
    }

    /**
     * Replaces the last langId.length() characters of targetId with langId. Example: "123456" and
     * "89" give "1234" + "89" = "123489"; a langId longer than targetId makes substring throw.
     */
    private String generateNewId(String targetId, String langId) {
        return targetId.substring(0, targetId.length() - langId.length()) + langId;
    }


}
