/*
 * Manages the choices of select, radio and checkbox form fields: creating, reviving,
 * soft-deleting, reading, scoring, translating and mapping options to document catalogues. Reads
 * first resolve where a field's options live. A CheckBox or RadioBox field tied to a complex field
 * is redirected to the complex field id. Its options then come from the layout JSON, a data
 * template through FormOptionDataService, or the option table through FieldOptionDao. Saves look
 * up an existing row by field, parent, name and "other" flag so the row is reused instead of
 * duplicated. Deletes first ask FormDataOptionService whether form data still selects the option.
 * Large id or name lists go through the inherited listPartitions helpers.
 */
package com.zalmevel.common.form.metadata.option;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionCatalogueDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionSubCompanyRelateDirDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.exception.FormFieldOptionException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldmanage.utils.FieldOptionValueKeyUtil;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.mappers.FormFieldOptionMapper;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.entity.FieldOptionSearchParam;
import com.zalmevel.common.form.param.FormDataTemplateParam;
import com.zalmevel.common.form.param.OptionResetValueKeyParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.RedisCacheable;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.common.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("fieldOptionService")
public class FieldOptionServiceImpl extends FieldOptionBaseServiceImpl implements FieldOptionService {
    protected static final Logger logger = LoggerFactory.getLogger(FieldOptionServiceImpl.class);
    /**
     * Keys of the option JSON objects read from layout details and request payloads. OTHER flags
     * the catch-all option, and TRUE is the string its value is compared with.
     */
    private final static String FIELD_ID = "fieldId";
    /**
     * Compared case-insensitively so that a JSON fieldId holding the literal text null is treated
     * as absent.
     */
    private final static String NULL = "null";
    private final static String UID = "uid";
    private final static String TRUE = "true";
    private final static String SELECTION_ID = "selectionId";
    private final static String STYLE_CONFIG = "styleConfig";
    private final static String OPTIONS = "options";
    private final static String TEMPLATE_ID = "templateId";
    private final static String TEMPLATE_SCORE = "templateScore";
    private final static String NAME = "name";
    private final static String ORDER = "order";
    private final static String OTHER = "other";

    /**
     * Maximum option name length, 200 characters. saveFieldOption and quickCreateFieldOption
     * reject longer names, while saveSelectionByJson and saveFieldOptionByLayoutConfig cut them
     * down to this length.
     */
    private static final int HUNDRED = 200;

    /**
     * The DAO handed to the base class by getEntityDao. The inherited create, update, getById,
     * batchInsert and batchUpdate all write through it.
     */
    @Autowired
    private FieldOptionDao fieldOptionDao;

    @Autowired
    private FieldLayoutService fieldLayoutService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    @Autowired
    private FormService formService;

    @Autowired
    private FormFieldManageService formFieldManageService;

    @Autowired
    private FormOptionDataService formOptionDataService;
    @Autowired
    private FormDataRedundancyService formDataRedundancyService;

    @Override
    public EntityDao<FieldOption> getEntityDao() {
        // Lets the inherited generic CRUD methods operate on the option table.
        return fieldOptionDao;
    }

    /**
     * <p>@title: getByFormFieldForCopy</p>
     *
     * @param fieldId
     * @param selectId
     * @param user
     * @see FieldOptionService#getByFormFieldForCopy(Long, Long, SimpleEmployee)
     */
    @Override
    public List<FieldOption> getByFormFieldForCopy(Long fieldId, Long selectId, SimpleEmployee user) {
        return fieldOptionDao.getByFormFieldForCopy(fieldId, selectId);
    }

    /**
     * @param formId
     * @see FieldOptionService#updateIsDeleteByFormId(Long)
     * @title: updateIsDeleteByFormId
     */
    @Override
    @Transactional
    public void updateIsDeleteByFormId(Long formId) {
        fieldOptionDao.updateIsDeleteByFormId(formId);
    }

    /**
     *
     * @param formId
     * @see FieldOptionService#updateComplexIsDeleteByFormId(Long)
     * @title: updateComplexIsDeleteByFormId
     */
    @Override
    @Transactional
    public void updateComplexIsDeleteByFormId(Long formId) {
        fieldOptionDao.updateComplexIsDeleteByFormId(formId);
    }

    /**
     *
     * @param optionIds
     * @param fieldIds
     * @param deleteType
     * @param employee
     * @see FieldOptionService#updateIsDeleteByIds(List, List, int, SimpleEmployee)
     * @title: updateIsDeleteByIds
     */
    @Override
    @Transactional
    public void updateIsDeleteByIds(List<Long> optionIds, List<Long> fieldIds, int deleteType, SimpleEmployee employee) {
        // The update is scoped by the employee's tenant key, so employee must not be null.
        fieldOptionDao.updateDeleteByIds(optionIds, fieldIds, deleteType, employee.getTenantKey());

    }

    /**
     * @param fieldIdList
     * @see FieldOptionService#updateIsDeleteByFieldIdList(List)
     * @title: updateIsDeleteByFieldIdList
     */
    @Override
    @Transactional
    public void updateIsDeleteByFieldIdList(List<String> fieldIdList) {
        // The list is handed to the inherited listPartitionsVoid helper, which calls the lambda
        // with each partition. The lambda returns null only to satisfy its functional signature.
        listPartitionsVoid(fieldIdList, partition -> {
            fieldOptionDao.updateIsDeleteByFieldIdList(partition);
            return null;
        });
    }

    /**
     * @param fieldOption
     * @param isPhysical
     * @param user
     * @see FieldOptionService#saveFieldOption(FieldOption,boolean, SimpleEmployee)
     * @title: saveFieldOption
     */
    @Transactional
    @Override
    public FieldOption saveFieldOption(FieldOption fieldOption, boolean isPhysical, SimpleEmployee user) {
        // Preconditions: the option, its name, its field and the field id must be present.
        // Hutool's Assert throws IllegalArgumentException otherwise, before anything is written.
        Assert.notNull(fieldOption);
        Assert.notNull(fieldOption.getName());
        Assert.notNull(fieldOption.getFormField());
        Assert.notNull(fieldOption.getFormField().getId());

        // The tenant defaults to the caller's tenant. Extra defaults to an empty string so that
        // neither the update nor the insert stores a null there.
        if (Objects.isNull(fieldOption.getTenantKey())) {
            fieldOption.setTenantKey(user.getTenantKey());
        }
        if (fieldOption.getExtra() == null) {
            fieldOption.setExtra("");
        }
        // 长度判断
        if (fieldOption.getName().trim().length() > HUNDRED) {
            // Length is tested on the trimmed name, but the untrimmed name is what gets stored.
            // For example, a 200-character name followed by two spaces passes, while 201 non-blank
            // characters throw.
            throw new FormFieldException(
                    "【" + fieldOption.getName() + "】" + SystemEnv.getHtmlLabelName(299933, "字段选项名称长度超限，长度不能超过200"));
        }
        // Set before branching so that the update, revive and insert paths all record the acting
        // user.
        fieldOption.setOperator(user);

        // Looks up rows with the same field, parent, name and other flag. A top-level option has
        // no parent, so an empty FieldOption supplies a null parent id to the query.
        List<FieldOption> options = fieldOptionDao.getOptionByName(fieldOption.getFormField().getId(),
                Optional.ofNullable(fieldOption.getParent()).orElse(new FieldOption()).getId(), fieldOption.getName(),
                fieldOption.isOther());
        FieldOption existOption = null;
        // Picks the first matching row that is not archived, so archiving an option frees its name
        // for reuse. For example, matches [archived A, live B] give existOption = B, and [archived
        // A] alone gives null.
        if (null != options && options.size() > 0) {
            for (FieldOption fieldOptionExist : options) {
                if (fieldOptionExist.getArchive() != null && fieldOptionExist.getArchive()) {
                    continue;
                }
                existOption = fieldOptionExist;
                break;
            }
        }
        // With no id, a same-named row is taken over: it is undeleted and receives the incoming
        // order, flags, uid, style, extra and archive state. Only when no row matches is a new one
        // inserted.
        if (Objects.isNull(fieldOption.getId())) {
            //表明选项id不存在
            if (existOption != null) {
                //根据名称能查询到,覆盖一些属性即可
                if (existOption.isDelete()) {
                    existOption.setDelete(false);
                }
                existOption.setOrder(fieldOption.getOrder());
                existOption.setOther(fieldOption.isOther());
                existOption.setName(fieldOption.getName());
                existOption.setOperator(user);
                existOption.setUid(fieldOption.getUid());
                existOption.setStyleConfig(fieldOption.getStyleConfig());
                existOption.setExtra(fieldOption.getExtra());
                existOption.setArchive(fieldOption.getArchive());
                // An empty incoming valueKey keeps the stored one, so form data already saved
                // against the old key still resolves to this option.
                if (StringUtils.isEmpty(fieldOption.getValueKey())) {
                    existOption.setValueKey(existOption.getValueKey());
                } else {
                    existOption.setValueKey(fieldOption.getValueKey());
                }
                // The caller's object learns the id of the reused row even though the returned
                // object is existOption, not the argument.
                fieldOption.setId(existOption.getId());
                this.update(existOption);
                return existOption;
            }
            //表明选项在数据库中不存在
            fieldOption.setCreateTime(new Date());
            // The generated id doubles as the default valueKey. For example, id 123 with no
            // valueKey gives valueKey "123".
            long fieldOptionId = IdGenerator.generate();
            if (Strings.isEmpty(fieldOption.getValueKey())) {
                fieldOption.setValueKey(String.valueOf(fieldOptionId));
            }
            fieldOption.setId(fieldOptionId);
            this.create(fieldOption);
            return fieldOption;
        } else {
            //表明选项Id不为空
            if (existOption != null && !fieldOption.getId().equals(existOption.getId()) && !existOption.isDelete()) {
                //表明根据选项名称查询到了数据并且选项id与原有的选项ID不一致
                //抛出异常
                throw new FormFieldOptionException(
                        String.format(
                                "%s %s " + SystemEnv.getHtmlLabelName(299916, "已存在"),
                                fieldOption.getFormField().getTitle(), fieldOption.getName()));

            } else if (fieldOption.isDelete()) {
                //表明要删除的对象
                Integer count = formDataOptionService.querySelectedTimesByOptionId(null, fieldOption.getFormField()
                        .getId(), fieldOption.getId(), user);
                // With an id, a name clash with another live row throws before this point. A soft
                // delete is refused while form data still selects the option; a null count counts
                // as unused.
                if (null != count && count > 0) {
                    throw new FormFieldOptionException(
                            String.format("%s " + SystemEnv.getHtmlLabelName(299917, "已被使用，不可删除"),
                                    fieldOption.getName()));
                }
            }
            // updateGetResult returns the affected row count. When nothing was updated and no row
            // exists under this id, the option is inserted with the caller's own id, so callers
            // can pre-assign ids.
            int result = this.updateGetResult(fieldOption, user);
            if (result <= 0) {
                if (getById(fieldOption.getId(), user) == null) {
                    //表明不存在,更新不成功，插入到数据库
                    fieldOption.setCreateTime(new Date());
                    // A missing valueKey defaults to the id's text, the same rule the no-id insert
                    // path uses.
                    if (StringUtils.isEmpty(fieldOption.getValueKey())) {
                        fieldOption.setValueKey(fieldOption.getId().toString());
                    }
                    this.create(fieldOption);
                    return fieldOption;
                }
            }
            // When the update hit a row, or missed but a row exists, the caller's object is
            // returned unchanged.
            return fieldOption;

        }


    }

    /**
     *
     * @param fieldId
     * @param optionIds
     * @param isComplexField
     * @param fieldTitle
     * @param user
     * @see FieldOptionService#batchDeleteByOptionIds(Long, List, boolean, String, SimpleEmployee)
     * @title: batchDeleteByOptionIds
     */
    @Transactional
    @Override
    public void batchDeleteByOptionIds(Long fieldId, List<Long> optionIds, boolean isComplexField, String fieldTitle, SimpleEmployee user) {
        // Public entry point that always runs the usage check before deleting.
        batchDeleteByOptionIds(fieldId, optionIds, isComplexField, fieldTitle, true, user);
    }

    /**
     * Shared delete path. needDataCount false skips the usage check entirely and goes straight to
     * the soft delete.
     */
    private void batchDeleteByOptionIds(Long fieldId, List<Long> optionIds, boolean isComplexField, String fieldTitle, boolean needDataCount, SimpleEmployee user) {
        // Null or empty input is a no-op, so no DAO or usage queries run.
        if (CollectionUtil.isEmpty(optionIds)) {
            return;
        }
        // Ids are taken from the rows actually loaded, so ids with no row are silently dropped
        // from both the usage check and the delete.
        List<FieldOption> fieldOptionList = this.listByIds(optionIds, user);
        List<Long> ids = fieldOptionList.stream().map(IdEntity::getId).collect(Collectors.toList());
        // Both option ids and valueKeys are sent to the usage query, because stored form data may
        // reference an option by either.
        List<String> valueKeys = new ArrayList<>();
        if (fieldOptionList.size() > 0) {
            for (FieldOption fieldOption : fieldOptionList) {
                if (StringUtils.isNotEmpty(fieldOption.getValueKey())) {
                    valueKeys.add(fieldOption.getValueKey());
                }
            }
        }
        // Usage rows are maps with "optionid" and "counts" keys, compared to the option as
        // strings. For example, {optionid: 42, counts: 3} for option 42 throws with the field
        // title and option name, so nothing in the list is deleted.
        if (needDataCount) {
            //根据fieldId,optionId去查询使用情况
            List<Map<String, Object>> optionUsedCount = formDataOptionService.getOptionUsedCount(ids, valueKeys, fieldId, isComplexField, user);
            //然后根据使用的情况看是否能删除
            fieldOptionList.forEach(option -> {
                for (Map<String, Object> map : optionUsedCount) {
                    //判断optionId是否被使用
                    if (map.containsKey("optionid") && map.get("optionid").toString().equals(option.getId().toString())) {
                        Object count = map.get("counts");
                        if (count != null && Integer.parseInt(String.valueOf(count)) > 0) {
                            throw new FormFieldOptionException(
                                    String.format("%s【%s】" + SystemEnv.getHtmlLabelName(299917, "已被使用，不可删除"), fieldTitle, option.getName()));
                        }
                    }
                }
                // Only marks the loaded in-memory objects. The database change is the partitioned
                // updateIsDeleteByIds below.
                option.setDelete(true);
            });
        }

        // Soft delete runs in partitions, each scoped to the caller's tenant.
        listPartitionsVoid(ids, partition -> {
            fieldOptionDao.updateIsDeleteByIds(partition, user.getTenantKey());
            return null;
        });
    }

    /**
     *
     * @param fieldId
     * @param optionIds
     * @param isComplexField
     * @param user
     * @see FieldOptionService#batchDeleteByOptionIds(Long, List, boolean, SimpleEmployee)
     * @title: batchDeleteByOptionIds
     */
    @Transactional
    @Override
    public void batchDeleteByOptionIds(Long fieldId, List<Long> optionIds, boolean isComplexField, SimpleEmployee user) {
        // An empty title means a refusal message shows only the option name in brackets.
        batchDeleteByOptionIds(fieldId, optionIds, isComplexField, "", user);
    }

    @Transactional
    @Override
    public void batchDeleteByOptionIds(Long fieldId, List<Long> optionIds, SimpleEmployee user) {
        // Whether the id belongs to a complex field decides which usage query is run. An id with
        // no complex field row is treated as a plain field.
        ComplexField complexField = complexFieldService.getById(fieldId, user);
        if (complexField == null) {
            batchDeleteByOptionIds(fieldId, optionIds, false, user);
            return;
        }
        batchDeleteByOptionIds(fieldId, optionIds, true, user);
    }

    /**
     *
     * @param fieldOptionList
     * @param isPhysical
     * @param user
     * @see FieldOptionService#batchSaveFieldOption(List<FieldOption>, boolean,SimpleEmployee)
     * @title: batchSaveFieldOption
     */
    @Transactional
    @Override
    public void batchSaveFieldOption(List<FieldOption> fieldOptionList, boolean isPhysical, SimpleEmployee user) {
        // Saves one by one in list order inside one transaction. A later entry with the same name
        // as an earlier one can therefore find and update the row the earlier one just wrote.
        fieldOptionList.forEach(fieldOption -> saveFieldOption(fieldOption, isPhysical, user));
    }

    @Transactional
    @Override
    public FieldOption saveSelectionByJson(JSONObject jsonObject, Long fieldId, Long parentId, boolean isCopy,
                                           SimpleEmployee user, Long complexFieldId) {
        // 保存选择框中的一个选项
        FieldOption selection = new FieldOption();
        // Starts as a blank tenant-scoped option. It is replaced by a matched row or reloaded by
        // id further down.
        selection.setTenantKey(user.getTenantKey());
        try {

            // The JSON fieldId is used only when no fieldId argument was passed. For example,
            // {"fieldId":"null"} with a null argument leaves fieldId null, so the complex field id
            // below is used.
            if (jsonObject.has(FIELD_ID) && fieldId == null) {
                String fieldIdStr = jsonObject.get(FIELD_ID).toString();
                if (fieldIdStr != null && fieldIdStr.length() > 0 && !NULL.equalsIgnoreCase(fieldIdStr)) {
                    fieldId = Long.parseLong(fieldIdStr);
                }
            }
            //字段id为空时使用复合字段id
            if (fieldId == null && complexFieldId != null) {
                fieldId = complexFieldId;
            }
            // The field and parent are attached as id-only references, which is all the insert
            // needs.
            if (null != fieldId) {
                FormField formField = new FormField();
                formField.setTenantKey(user.getTenantKey());
                formField.setId(fieldId);
                selection.setFormField(formField);
            }

            if (parentId != null) {
                FieldOption parent = new FieldOption();
                parent.setTenantKey(user.getTenantKey());
                parent.setId(parentId);
                selection.setParent(parent);
            }

            // name, order and other are read with get, which throws JSONException when the key is
            // missing; the handler below turns that into a FormFieldOptionException. Names over
            // 200 characters are cut, so a 250-character name keeps its first 200.
            String name = jsonObject.get(NAME).toString();
            if (StringUtils.isNotEmpty(name)) {
                if (name.length() > HUNDRED) {
                    name = name.substring(0, HUNDRED);
                }
            }
            String order = jsonObject.get(ORDER).toString();
            String otherStr = jsonObject.get(OTHER).toString();
            String uid = null;
            if (jsonObject.has(UID) && StringUtils.isNotEmpty(jsonObject.getString(UID))) {
                uid = jsonObject.getString(UID);
            }
            // Only the exact lowercase string "true" marks the catch-all option here.
            boolean other = TRUE.equals(otherStr);
            String selectionId = null;
            if (jsonObject.has(SELECTION_ID)) {
                selectionId = jsonObject.get(SELECTION_ID).toString();
            }
            String styleConfig = null;
            if (jsonObject.has(STYLE_CONFIG)) {
                // styleConfig may arrive as an object or a string; FreeFormUtil.object4String
                // turns it into the text that is stored.
                styleConfig = FreeFormUtil.object4String(jsonObject.get(STYLE_CONFIG));
            }
            //根据相同的fieldId，parentId,Name去查询匹配
            List<FieldOption> options = fieldOptionDao.getOptionByName(fieldId, parentId, name, other);
            if (null != options && options.size() > 0) {
                //说明根据属性查询到数据
                selection = options.get(0);
                selectionId = selection.getId() + "";
            }
            // Copy mode throws away any id so that the create branch below always runs.
            if (isCopy) {
                selectionId = null;
            }
            // Create path. The order must parse as a number; a non-numeric order raises
            // NumberFormatException, which the JSONException handler does not catch.
            if (selectionId == null || "".equals(selectionId)) {
                selection.setName(name);
                selection.setOrder(new Long(order));
                selection.setOperator(user);
                selection.setCreateTime(new Date());
                selection.setDelete(false);
                selection.setOther(other);
                selection.setStyleConfig(styleConfig);
                if (null != uid) {
                    selection.setUid(uid);
                }
                // One generated number serves as both the row id and its valueKey.
                long valueKey = IdGenerator.generate();
                selection.setValueKey(String.valueOf(valueKey));
                selection.setId(valueKey);
                this.create(selection);
                return selection;
            }

            // Reloads by id. A soft-deleted row is revived and overwritten with the JSON values,
            // including a parent reference that may carry a null id.
            selection = this.getById(new Long(selectionId), user);
            if (null != selection) {
                if (selection.isDelete()) {
                    selection.setOther(other);
                    selection.setParent(new FieldOption(parentId));
                    selection.setName(name);
                    selection.setOrder(new Long(order));

                    selection.setDelete(false);
                    selection.setStyleConfig(styleConfig);
                    if (null != uid) {
                        selection.setUid(uid);
                    }
                    this.update(selection);
                    return selection;
                }
                // A live row is returned unchanged with isRepeat set, so the caller can tell this
                // option already existed.
                selection.setIsRepeat(true);
                return selection;

            } else {
                // An unknown id is logged and the call is repeated in copy mode. The repeat always
                // ends in the create branch, so it recurses only once.
                logger.info("不存在的字段选项ID：" + selectionId + ", 所属字段：" + fieldId);
                return saveSelectionByJson(jsonObject, fieldId, parentId, true, user, complexFieldId);
            }

        } catch (JSONException e) {
            // Missing or malformed JSON keys surface as a localized FormFieldOptionException after
            // the cause is logged.
            logger.error("error", e);
            throw new FormFieldOptionException(
                    SystemEnv.getHtmlLabelName(299915, "保存表单字段选项，json获取字段错误！"));
        }
    }


    @Transactional
    @Override
    public void deleteByFormId(Long formId) {
        fieldOptionDao.deleteByFormId(formId);
    }

    /**
     *
     * @param fieldId
     * @param user
     * @see FieldOptionService#getByFieldId(Long, SimpleEmployee)
     * @title: getByFieldId
     */
    @Override
    public List<FieldOption> getByFieldId(Long fieldId, SimpleEmployee user) {
        // Passing no layout id sends the lookup to the data-template or option-table branch of the
        // three-argument overload.
        return this.getByFieldId(fieldId, null, user);
    }

    @Override
    public List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee user) {
        // A null isDelete means no filtering by delete flag.
        return this.getByFieldIdAndFormId(fieldId, formId, null, user);
    }


    @SuppressWarnings("deprecation")
    @Override
    public List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, Integer isDelete, SimpleEmployee user) {
        List<FieldOption> fieldOptions = new ArrayList<>();
        // Without both ids no lookup is attempted and an empty list is returned.
        if (formId == null || fieldId == null) {
            //表明缺少参数，则查询选项为空集合
            return fieldOptions;
        }

        //判断是否是新建表单
        boolean newForm = formService.checkNewForm(formId, user);
        // Forms judged new by FormService use listFieldOptionByFieldIdAndParam with translation
        // on. isDelete 1 keeps deleted options, and any other non-null value keeps live ones. For
        // example, isDelete 0 returns only options whose isDelete() is false.
        if (newForm) {
            //表明是新建表单，按新的方式获取数据
            List<FieldOptionSearchParam> searchParams = new ArrayList<>();
            FieldOptionSearchParam fieldOptionSearchParam = new FieldOptionSearchParam();
            fieldOptionSearchParam.setFieldId(fieldId);
            searchParams.add(fieldOptionSearchParam);
            Map<Long, List<FieldOption>> fieldOptionsMap = listFieldOptionByFieldIdAndParam(searchParams, true, user);
            if (fieldOptionsMap.containsKey(fieldId)) {
                fieldOptions = fieldOptionsMap.get(fieldId);
                if (isDelete != null && CollectionUtils.isNotEmpty(fieldOptions)) {
                    List<FieldOption> fieldOptionsResult = new ArrayList<>();
                    //表明要判断是否被删除
                    boolean needDeleteType = isDelete == 1;
                    for (FieldOption fieldOption : fieldOptions) {
                        if (needDeleteType == fieldOption.isDelete()) {
                            fieldOptionsResult.add(fieldOption);
                        }
                    }
                    return fieldOptionsResult;
                } else {
                    return fieldOptions;
                }
            }
        }


        //首先把fieldId替换为父选项的Id
        fieldId = getComplexIdByFieldId(fieldId, user);

        // Older forms: the field id was already swapped for its complex field id. Without a layout
        // version for the form, the method returns an empty list.
        FormLayoutVersion formlayout = formLayoutService.getByFormId(formId);
        if (formlayout != null) {
            // The field's layout JSON may hold an options array, a templateId, both, or neither; a
            // blank detail falls back to the option table.
            String fieldLayoutDetail = formFieldService.getFieldLayoutDetail(formlayout.getId(), fieldId, user);
            if (StringUtils.isNotBlank(fieldLayoutDetail)) {
                try {
                    //表明布局中的数据不为空，解析json
                    JSONObject obj = new JSONObject(fieldLayoutDetail);
                    // Every layout entry must carry selectionId and name; valueKey and score are
                    // optional, and score is parsed as a double.
                    if (obj.has(OPTIONS)) {
                        //表明数据中包含选项
                        FieldOption fieldOption;
                        JSONArray options = obj.getJSONArray(OPTIONS);
                        int length = options.length();
                        for (int i = 0; i < length; i++) {
                            logger.info("options.i(){}", i);
                            JSONObject option = options.getJSONObject(i);
                            fieldOption = new FieldOption();
                            fieldOption.setId(Long.parseLong(option.getString(SELECTION_ID)));
                            fieldOption.setName(option.getString(NAME));
                            if (option.has("valueKey")) {
                                fieldOption.setValueKey(option.getString("valueKey"));
                            }
                            if (option.has("score")) {
                                //表明有分数
                                fieldOption.setScore(Double.parseDouble(FreeFormUtil.object4String(option.get("score"))));
                            }
                            fieldOptions.add(fieldOption);
                        }
                    }
                    // Template details are appended after any layout options. Scores come from the
                    // templateScore object keyed by detail id; a missing entry or a non-number
                    // gives 0.0. For example, {"7":"2.5"} gives detail 7 a score of 2.5 and detail
                    // 8 a score of 0.0.
                    if (obj.has(TEMPLATE_ID)) {
                        JSONObject options = new JSONObject();
                        if (obj.has(TEMPLATE_SCORE)) {
                            options = obj.getJSONObject(TEMPLATE_SCORE);
                        }
                        String templateId = obj.getString(TEMPLATE_ID);
                        if (StringUtils.isNotBlank(templateId)) {
                            FormdataTemplate template = new FormdataTemplate();
                            template.setId(Long.parseLong(templateId));
                            template = formOptionDataService.queryDataSourcesByTemplate(template);
                            if ((template.getDetailsList() != null) && (template.getDetailsList().size() > 0)) {
                                for (FormdataTemplateDetails detail : template.getDetailsList()) {
                                    try {
                                        detail.setScore(Double.parseDouble(options.getString(detail.getId().toString())));
                                    } catch (Exception e) {
                                        detail.setScore(0.0);
                                    }
                                    fieldOptions.add(FieldOption.toFieldOption(detail));
                                }
                            }
                        } else {
                            // A blank templateId reads the option table with the delete filter,
                            // but only when the layout listed no options.
                            if (fieldOptions.size() == 0) {
                                fieldOptions = fieldOptionDao.getByFieldIdAndIsDelete(fieldId, isDelete);
                            }
                        }
                    } else {
                        // No templateId at all: the option table is read with the delete filter,
                        // again only when the layout listed no options.
                        if (fieldOptions.size() == 0) {
                            fieldOptions = fieldOptionDao.getByFieldIdAndIsDelete(fieldId, isDelete);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed layout JSON is logged, and whatever options were collected before
                    // the error are returned.
                    logger.error("error", e);
                }
            } else {
                //表明布局中的数据为空，查询字段选项表
                fieldOptions = fieldOptionDao.getByFieldIdAndIsDelete(fieldId, isDelete);
            }
        }
        // Options from the layout or template branches are not filtered by isDelete; only table
        // reads apply it.
        return fieldOptions;
    }

    @Override
    public List<FieldOption> getByFieldId(Long fieldId, Long layoutId, SimpleEmployee user) {
        List<FieldOption> fieldOptions = new ArrayList<>();
        //获取字段数据
        FormField formField = formFieldService.getById(fieldId, user);
        //符合条件一:不为空
        //符合条件二:字段类型是单选或者多选
        //符合条件三:字段有关联的复合字段数据
        final boolean checkCondition = formField != null
                && (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                && formField.getComplexField() != null && formField.getComplexField().getId() != null;
        // Only a CheckBox or RadioBox field tied to a complex field qualifies. Its options are
        // stored under the complex field id, so the lookups below use that id.
        if (checkCondition) {
            fieldId = formField.getComplexField().getId();
        }
        // Sources in priority order: the layout JSON when a layoutId is given, else the field's
        // data template, else the option table. With a layoutId but no layout detail the result is
        // empty, with no fallback to the table.
        if (layoutId != null) {
            FieldLayout fieldLayout = fieldLayoutService.getByFieldAndLayout(fieldId, layoutId);
            if (fieldLayout != null && StringUtils.isNotBlank(fieldLayout.getLayoutDetail())) {
                try {
                    //表明布局中的数据不为空，解析json
                    JSONObject obj = new JSONObject(fieldLayout.getLayoutDetail());
                    if (obj.has(OPTIONS)) {
                        //表明数据中包含选项
                        FieldOption fieldOption;
                        JSONArray options = obj.getJSONArray(OPTIONS);
                        for (int i = 0; i < options.length(); i++) {
                            JSONObject option = options.getJSONObject(i);
                            fieldOption = new FieldOption();
                            fieldOption.setId(Long.parseLong(option.getString(SELECTION_ID)));
                            fieldOption.setName(option.getString(NAME));
                            // Unlike the form-based reader, this path requires valueKey; a missing
                            // one throws JSONException, which is caught below, leaving the options
                            // read so far.
                            fieldOption.setStyleConfig(option.has(STYLE_CONFIG) ? FreeFormUtil.object4String(option.get(STYLE_CONFIG)) : "");
                            if (option.has("score")) {
                                //表明有分数
                                fieldOption.setScore(Double.parseDouble(FreeFormUtil.object4String(option.get("score"))));
                            }
                            fieldOption.setValueKey(option.getString("valueKey"));
                            fieldOptions.add(fieldOption);
                        }
                    }
                    if (obj.has(TEMPLATE_ID)) {
                        // templateScore is optional. A detail with no score entry gets 0.0.
                        JSONObject options = obj.has(TEMPLATE_SCORE) ? obj.getJSONObject(TEMPLATE_SCORE) : new JSONObject();
                        String templateId = obj.getString(TEMPLATE_ID);
                        if (StringUtils.isNotBlank(templateId)) {
                            FormdataTemplate template = new FormdataTemplate();
                            template.setId(Long.parseLong(templateId));
                            template = formOptionDataService.queryDataSourcesByTemplate(template);
                            if ((template.getDetailsList() != null) && (template.getDetailsList().size() > 0)) {
                                for (FormdataTemplateDetails detail : template.getDetailsList()) {
                                    try {
                                        detail.setScore(Double.parseDouble(options.getString(detail.getId().toString())));
                                    } catch (Exception e) {
                                        logger.error("error", e);
                                        detail.setScore(0.0);
                                    }
                                    fieldOptions.add(FieldOption.toFieldOption(detail));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    logger.error("error", e);
                }
            }
        } else if (formField != null && formField.getDataTemplateId() != null) {
            // Scores come from the templateScore object inside the field's own otherProperties
            // JSON. Invalid otherProperties JSON here is not caught and propagates to the caller.
            String otherProperties = formField.getOtherProperties();
            JSONObject options = new JSONObject();
            if (StringUtils.isNotEmpty(otherProperties)) {
                JSONObject obj = new JSONObject(otherProperties);
                if (obj.has(TEMPLATE_SCORE)) {
                    options = obj.getJSONObject(TEMPLATE_SCORE);
                }
            }
            FormdataTemplate template = new FormdataTemplate();
            template.setId(formField.getDataTemplateId());
            template = formOptionDataService.queryDataSourcesByTemplate(template);
            if ((template.getDetailsList() != null) && (template.getDetailsList().size() > 0)) {
                for (FormdataTemplateDetails detail : template.getDetailsList()) {
                    try {
                        detail.setScore(Double.parseDouble(options.getString(detail.getId().toString())));
                    } catch (Exception e) {
                        logger.info("选型分数设置为null,默认设置为0！");
                        detail.setScore(0.0);
                    }
                    fieldOptions.add(FieldOption.toFieldOption(detail));
                }
            }
        } else {
            // Plain fields read the table under the possibly redirected complex field id, without
            // any delete filter.
            fieldOptions = fieldOptionDao.getByFieldId(fieldId);
        }
        // Translation runs on whichever branch produced the list.
        FormI18NUtils.dealOptionI18n(fieldOptions, user);
        return fieldOptions;
    }

    @Override
    public List<FieldOption> getSameNameOptionByFieldId(Long fieldId, SimpleEmployee user) {
        // Plain pass-through; the user argument is not forwarded.
        return this.fieldOptionDao.getSameNameOptionByFieldId(fieldId);
    }

    @Override
    public FieldOption getFieldOptionAndFieldById(Long id) {
        return this.fieldOptionDao.getFieldOptionAndFieldById(id);
    }

    @Override
    public List<FieldOption> getSameNameOptionByFormId(Long formId, SimpleEmployee user) {
        return this.fieldOptionDao.getSameNameOptionByFormId(formId);
    }

    @SuppressWarnings("deprecation")
    @Override
    public FieldOption getByFieldAndName(FieldOption option, Long layoutId, SimpleEmployee user) {
        // Layout path. An exact, case-sensitive name match returns that entry at once. Otherwise
        // the last entry flagged other, compared without case, is returned carrying the searched
        // name. For example, options [A, B, Other] searched for "C" give Other's id with name "C"
        // and other set to true.
        if (layoutId != null) {
            FieldLayout fieldLayout = this.fieldLayoutService.getByFieldAndLayout(option.getFormField().getId(),
                    layoutId);
            if (fieldLayout != null && StringUtils.isNotBlank(fieldLayout.getLayoutDetail())) {
                try {
                    //表明布局中的数据不为空，解析json
                    JSONObject obj = new JSONObject(fieldLayout.getLayoutDetail());
                    if (obj.has(OPTIONS)) {
                        //表明数据中包含选项
                        FieldOption fieldOption;
                        JSONArray options = obj.getJSONArray(OPTIONS);
                        JSONObject opt;
                        JSONObject other = null;
                        for (int i = 0; i < options.length(); i++) {
                            opt = options.getJSONObject(i);
                            if (option.getName().equals(opt.getString(NAME))) {
                                //说明名称相同，
                                fieldOption = new FieldOption();
                                fieldOption.setId(Long.parseLong(opt.getString(SELECTION_ID)));
                                fieldOption.setName(option.getName());
                                if (opt.has("valueKey")) {
                                    fieldOption.setValueKey(opt.getString("valueKey"));
                                }
                                return fieldOption;
                            } else if (opt.has(OTHER) && TRUE.equalsIgnoreCase(opt.getString(OTHER))) {
                                //表明是其他
                                other = opt;
                            }
                        }
                        //说明没有根据名称查询到，开始尝试查询其他选项
                        if (other != null) {
                            //表明是其他选项
                            fieldOption = new FieldOption();
                            fieldOption.setId(Long.parseLong(other.getString(SELECTION_ID)));
                            fieldOption.setName(option.getName());
                            fieldOption.setOther(true);
                            if (other.has("valueKey")) {
                                fieldOption.setValueKey(other.getString("valueKey"));
                            }
                            return fieldOption;
                        }

                    }
                    // Reached when the layout has no options array or no entry matched; template
                    // details are matched by exact name.
                    if (obj.has(TEMPLATE_ID)) {
                        String templateId = obj.getString(TEMPLATE_ID);
                        if (StringUtils.isNotBlank(templateId)) {
                            FormdataTemplate template = new FormdataTemplate();
                            template.setId(Long.parseLong(templateId));
                            template = this.formOptionDataService.queryDataSourcesByTemplate(template);
                            if ((template.getDetailsList() != null) && (template.getDetailsList().size() > 0)) {
                                for (FormdataTemplateDetails detail : template.getDetailsList()) {
                                    if (option.getName().equals(detail.getName())) {
                                        return FieldOption.toFieldOption(detail);
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    logger.error("error", e);
                }
            }
        } else {
            // The caller's own FormField object gets its id replaced by the complex field id
            // before the DAO lookup, so the change is visible to the caller afterwards.
            if (null != option.getFormField() && option.getFormField().getId() != null) {
                Long fieldId = getComplexIdByFieldId(option.getFormField().getId(), user);
                FormField formField = option.getFormField();
                formField.setId(fieldId);
                option.setFormField(formField);
            }

            List<FieldOption> fieldOptions = this.fieldOptionDao.getByFieldAndName(option);
            if (fieldOptions != null && fieldOptions.size() > 0) {
                return fieldOptions.get(0);
            }
        }
        // Null when no layout entry, template detail or table row matches.
        return null;
    }

    @Override
    public List<FieldOption> getByParentId(Long parentId) {
        return this.fieldOptionDao.getByParentId(parentId);
    }


    @Transactional
    @Override
    public void insertDistinct(Long id) {
        this.fieldOptionDao.insertDistinct(id);
    }

    @Transactional
    @Override
    public void updateParentId(Long before, Long after) {
        // Runs insertDistinctByParentId on the old parent before the children are moved to the new
        // one. Both DAO calls share one transaction.
        this.fieldOptionDao.insertDistinctByParentId(before);
        this.fieldOptionDao.updateParentId(before, after);
    }

    @Override
    public List<FieldOption> getByFieldIdAndNames(Long fieldId, List<String> names, SimpleEmployee user) {
        // The complex field id is resolved once and reused for every partition of names.
        Long finalFieldId = getComplexIdByFieldId(fieldId, user);
        return listPartitions(names, partition -> fieldOptionDao.getByFieldIdAndNames(finalFieldId, partition));
    }

    @Override
    public List<FieldOption> getByFieldIdAndNames(Long fieldId, List<String> names, SimpleEmployee user, Boolean status) {
        Long finalFieldId = getComplexIdByFieldId(fieldId, user);
        return listPartitions(names, partition -> fieldOptionDao.getByFieldIdAndNamesStatus(finalFieldId, partition, status));
    }

    @Override
    public BigDecimal getOptionScore(String fieldId, Long layoutId, FormDataDetail detail, SimpleEmployee user) {
        // Sums the scores of the selected options. Each stored optionId is matched
        // case-insensitively to a layout option's valueKey, and a blank score counts as 0. For
        // example, selected "a" and "b" with scores "1.5" and "" give 1.5.
        BigDecimal value = new BigDecimal(0);
        List<FormDataOption> dataOptions = detail.getDataOptions();
        if (dataOptions != null && dataOptions.size() > 0) {
            Iterator<FormDataOption> it = dataOptions.iterator();
            try {
                // Options are read reflectively through getOptions on the component. Any failure,
                // such as a missing component or a non-numeric score, is logged and the partial
                // sum is returned.
                Map<String, Component> componentsMap = formLayoutService.buildComponentMap(layoutId);
                Component component = componentsMap.get(fieldId);
                Method method = component.getClass().getMethod("getOptions");
                List<Option> options = (List<Option>) method.invoke(component);
                while (it.hasNext()) {
                    FormDataOption dataOption = it.next();
                    String optionId = dataOption.getOptionId();
                    for (Option option : options) {
                        String selectionId = option.getValueKey();
                        // Stops at the first matching layout option, so a valueKey listed twice in
                        // the layout is counted once per selection.
                        if (optionId.equalsIgnoreCase(selectionId)) {
                            String score = StringUtils.isNotEmpty(option.getScore()) ? option.getScore() : "0";
                            value = BigDecimalUtil.add(value, new BigDecimal(score));
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                logger.error("error", e);
            }
        }
        return value;
    }


    /**
     * <p>Title:getComplexIdByFieldId </p>
     * <p>Description:根据field获取到相应的复合字段Id </p>
     *
     * @param fieldId
     * @param employee
     * @return
     */
    private Long getComplexIdByFieldId(Long fieldId, SimpleEmployee employee) {
        //首先把fieldId替换为父选项的Id
        FormField formField = formFieldService.getById(fieldId, employee);
        // Same rule as elsewhere: only CheckBox or RadioBox fields with a complex field id are
        // redirected. Unknown fields and other component types keep the id they came with.
        final boolean checkCondition = formField != null
                && (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                && formField.getComplexField() != null && formField.getComplexField().getId() != null;
        if (checkCondition) {
            fieldId = formField.getComplexField().getId();
        }
        return fieldId;
    }

    /**
     * <p>Title: getByField</p>
     * <p>Description: 获取字段的选项，模板选项按模板id缓存在fieldOptionMap中</p>
     *
     * @param formField
     * @return
     */
    @SuppressWarnings("deprecation")
    private List<FieldOption> getByField(FormField formField, Map<Long, List<FieldOption>> fieldOptionMap, SimpleEmployee employee) {
        // Template options are cached in the caller's map under the template id, so fields sharing
        // a template trigger one details query and share one list instance.
        List<FieldOption> fieldOptions = new ArrayList<FieldOption>();
        if (formField.getDataTemplateId() != null) {
            if (fieldOptionMap.containsKey(formField.getDataTemplateId())) {
                //直接返回已经封装好的fieldOption
                return fieldOptionMap.get(formField.getDataTemplateId());
            }
            FormdataTemplateDetails temp_detail = new FormdataTemplateDetails();
            temp_detail.setTemplateId(formField.getDataTemplateId());
            List<FormdataTemplateDetails> list = formOptionDataService.queryDataDetailsByDetails(temp_detail, null);
            for (FormdataTemplateDetails detail : list) {
                fieldOptions.add(FieldOption.toFieldOption(detail));
            }
            fieldOptionMap.put(formField.getDataTemplateId(), fieldOptions);
        } else {
            //表明绑定的就是普通数据源
            Long fieldId = getComplexIdByFieldId(formField.getId(), employee);
            // Non-template fields read all stored rows, including deleted ones, under the
            // redirected id.
            fieldOptions = fieldOptionDao.getByFieldId(fieldId);
        }
        return fieldOptions;
    }

    /**
     * @param fieldIds
     * @param layoutId
     * @param user
     * @return
     * @see FieldOptionService#getMapByFields(List, Long, SimpleEmployee)
     * @title: getMapByFields
     */
    @Override
    public Map<String, Map<String, FieldOption>> getMapByFields(List<Long> fieldIds, Long layoutId, SimpleEmployee user) {
        // Null or empty input returns null rather than an empty map. The inner maps are keyed by
        // option id as text; for example, field 5 with option 42 gives {"5": {"42": option}}.
        if (null != fieldIds && fieldIds.size() > 0) {
            Map<String, Map<String, FieldOption>> map = new HashMap<>(8);
            Map<Long, List<FieldOption>> fieldOptionMap = new HashMap<>(8);
            for (Long fieldId : fieldIds) {
                FormField formField = formFieldService.getById(fieldId, user);
                List<FieldOption> options = getByField(formField, fieldOptionMap, user);
                Map<String, FieldOption> optionMap = new HashMap<>(8);
                if (null != options && options.size() > 0) {
                    for (FieldOption option : options) {
                        optionMap.put(option.getId().toString(), option);
                    }
                }
                map.put(fieldId.toString(), optionMap);
            }
            return map;
        }
        return null;
    }

    /**
     *
     * @param fieldIds
     * @param layoutId
     * @param needI18n
     * @param user
     * @see FieldOptionService#getMapByFields(List, Long, boolean, SimpleEmployee)
     * @title: getMapByFields
     */
    @Override
    public Map<String, Map<String, FieldOption>> getMapByFields(List<Long> fieldIds, Long layoutId, boolean needI18n, SimpleEmployee user) {
        if (null != fieldIds && fieldIds.size() > 0) {
            Map<String, Map<String, FieldOption>> map = new HashMap<>(8);
            Map<Long, List<FieldOption>> fieldOptionMap = new HashMap<>(8);
            for (Long fieldId : fieldIds) {
                FormField formField = formFieldService.getById(fieldId, user);
                List<FieldOption> options = getByField(formField, fieldOptionMap, user);
                Map<String, FieldOption> optionMap = new HashMap<>(8);
                if (null != options && options.size() > 0) {

                    // Translation runs only when the first option carries extra JSON, so lists
                    // whose first row lacks extra stay untranslated. Entries are keyed by
                    // valueKey, and a later duplicate valueKey overwrites an earlier one.
                    if (needI18n && StringUtils.isNotBlank(options.get(0).getExtra())) {
                        FormI18NUtils.dealOptionI18n(options, user);
                    }

                    for (FieldOption option : options) {
                        optionMap.put(option.getValueKey(), option);
                    }
                }
                map.put(fieldId.toString(), optionMap);
            }
            return map;
        }
        return null;
    }

    /**
     * @param fieldIds
     * @param langId
     * @param user
     * @see FieldOptionService#getMapByFieldsForLangId(List, int, SimpleEmployee)
     * @title: getMapByFieldsForLangId
     */
    @Override
    public Map<String, Map<String, FieldOption>> getMapByFieldsForLangId(List<Long> fieldIds, int langId, SimpleEmployee user) {
        // Unlike the other two mappers, this one returns an empty map for empty input. It
        // translates into the given language and keys by valueKey, falling back to the id text
        // when valueKey is empty.
        Map<String, Map<String, FieldOption>> map = new HashMap<>(8);
        if (null != fieldIds && fieldIds.size() > 0) {
            Map<Long, List<FieldOption>> fieldOptionMap = new HashMap<>(8);
            for (Long fieldId : fieldIds) {
                FormField formField = formFieldService.getById(fieldId, user);
                List<FieldOption> options = getByField(formField, fieldOptionMap, user);
                Map<String, FieldOption> optionMap = new HashMap<>(8);
                if (null != options && options.size() > 0) {
                    //做多语言转换
                    FormI18NUtils.dealOptionI18n(options, langId, user);
                    for (FieldOption option : options) {
                        if (StringUtils.isNotEmpty(option.getValueKey())) {
                            optionMap.put(option.getValueKey(), option);
                        } else {
                            optionMap.put(option.getId().toString(), option);
                        }
                    }
                }
                map.put(fieldId.toString(), optionMap);
            }
        }
        return map;
    }

    /**
     *
     * @param fieldId
     * @param parentId
     * @param name
     * @param other
     * @see FieldOptionService#getOptionByName(Long, Long, String, boolean)
     * @title: getOptionByName
     */
    @Override
    public List<FieldOption> getOptionByName(Long fieldId, Long parentId, String name, boolean other) {
        return this.fieldOptionDao.getOptionByName(fieldId, parentId, name, other);
    }

    /**
     *
     * @param optionObject 选项的相关配置
     * @param fieldId      字段Id
     * @param parentId     父选项ID
     * @param complexId    复合字段Id
     * @param isCopy       是否复制
     * @param employee     登陆用户
     * @return
     * @see FieldOptionService#saveFieldOptionByLayoutConfig(com.alibaba.fastjson.JSONObject, Long, Long, Long, boolean,
     * SimpleEmployee)
     * @title: saveFieldOptionByLayoutConfig
     */
    @Transactional
    @Override
    public FieldOption saveFieldOptionByLayoutConfig(com.alibaba.fastjson.JSONObject optionObject, Long fieldId, Long parentId, Long complexId, boolean isCopy, SimpleEmployee employee) {
        //是否新建
        boolean isCreate = false;
        // A non-empty fieldId inside the JSON overrides the fieldId argument.
        if (FreeFormUtil.checkValueIsNotEmpty(optionObject, "fieldId")) {
            fieldId = optionObject.getLong("fieldId");
        }
        // A missing name is filled with the localized default option label and written back into
        // the caller's JSON object.
        if (!FreeFormUtil.checkValueIsNotEmpty(optionObject, NAME)) {
            optionObject.put(NAME, SystemEnv.getHtmlLabelName(199807, "选项"));
        }
        FieldOption parent = null;
        if (parentId != null) {
            parent = new FieldOption();
            parent.setTenantKey(employee.getTenantKey());
            parent.setId(parentId);
        }
        //选项的名称
        String name = "";
        // Names over 200 characters are cut to their first 200.
        if (FreeFormUtil.checkValueIsNotEmpty(optionObject, NAME)) {
            name = optionObject.getString(NAME);
            if (name.length() > HUNDRED) {
                name = name.substring(0, HUNDRED);
            }
        }
        //选项的排序
        String order = "";
        if (FreeFormUtil.checkValueIsNotEmpty(optionObject, ORDER)) {
            order = optionObject.getString(ORDER);
        }
        //是否为其他
        boolean other = false;
        // Boolean.parseBoolean accepts "true" in any case; anything else, including absence, means
        // a normal option.
        if (FreeFormUtil.checkValueIsNotEmpty(optionObject, OTHER)) {
            other = Boolean.parseBoolean(optionObject.getString(OTHER));
        }
        String uid = null;
        if (FreeFormUtil.checkValueIsNotEmpty(optionObject, UID)) {
            uid = optionObject.getString(UID);
        }
        String styleConfig = null;
        if (FreeFormUtil.checkValueIsNotEmpty(optionObject, STYLE_CONFIG)) {
            styleConfig = optionObject.getString(STYLE_CONFIG);
        }
        FieldOption selection = new FieldOption();
        String selectionId = null;
        if (FreeFormUtil.checkValueIsNotEmpty(optionObject, SELECTION_ID)) {
            selectionId = optionObject.getString(SELECTION_ID);
        }

        // A same-named row for this field, parent and other flag takes precedence over any
        // selectionId in the JSON.
        List<FieldOption> options = getOptionByName(fieldId, parentId, name, other);
        if (null != options && options.size() > 0) {
            //说明根据属性查询到数据
            selection = options.get(0);
            selectionId = selection.getId() + "";
        }
        // An id that no longer exists still becomes the id of a new row. For example, selectionId
        // "55" with no row inserts an option with id 55.
        if (StringUtils.isNotEmpty(selectionId)) {
            selection = getById(new Long(selectionId), employee);
            if (null == selection) {
                selection = new FieldOption();
                isCreate = true;
            }

        }
        // Copy mode, or no id at all, always creates a row under a freshly generated id.
        if (isCopy || StringUtils.isEmpty(selectionId)) {
            selection = new FieldOption();
            isCreate = true;
            selectionId = IdGenerator.generate() + "";
        }

        selection.setId(new Long(selectionId));
        selection.setTenantKey(employee.getTenantKey());
        // The field reference falls back to the complex field id when no field id is known.
        if (null != fieldId) {
            selection.setFormField(new FormField(fieldId));
        } else if (complexId != null) {
            selection.setFormField(new FormField(complexId));
        }

        selection.setName(name);
        // The order is set only when supplied, and every saved option is marked undeleted.
        if (StringUtils.isNotEmpty(order)) {
            selection.setOrder(new Long(order));
        }
        selection.setDelete(false);
        selection.setOther(other);
        selection.setStyleConfig(styleConfig);
        if (null != uid) {
            selection.setUid(uid);
        }
        if (parent != null && parent.getId() != null) {
            selection.setParent(parent);
        }
        // Only inserts stamp the operator and creation time; updates keep the stored ones.
        if (isCreate) {
            selection.setOperator(employee);
            selection.setCreateTime(new Date());
            this.create(selection);
        } else {
            this.update(selection);
        }
        return selection;
    }

    /**
     *
     * @param configObject
     * @param fieldId
     * @param parentId
     * @param complexId
     * @param optionArrayMap
     * @param employee
     * @see FieldOptionService#saveOptionsByLayoutConfig(com.alibaba.fastjson.JSONObject, Long, Long, Long, Map,
     * SimpleEmployee)
     * @title: saveOptionsByLayoutConfig
     */
    @Transactional
    @Override
    public void saveOptionsByLayoutConfig(com.alibaba.fastjson.JSONObject configObject, Long fieldId, Long parentId, Long complexId, Map<Long, com.alibaba.fastjson.JSONArray> optionArrayMap, SimpleEmployee employee) {
        // Acts only on a non-empty options array. The array, rewritten with the saved ids,
        // replaces the config's options and is recorded under the field id, or the complex id when
        // the field id is null.
        if (null != configObject.get(OPTIONS)
                && !com.alibaba.fastjson.JSONArray.parseArray(configObject.getString(OPTIONS)).isEmpty()) {
            //说明选项的配置不为空
            com.alibaba.fastjson.JSONArray optionArray = com.alibaba.fastjson.JSONArray.parseArray(configObject
                    .getString(OPTIONS));
            this.saveOptionsByLayoutConfigCommon(fieldId, optionArray, parentId, complexId, employee);
            configObject.put(OPTIONS, optionArray);
            if (fieldId != null) {
                optionArrayMap.put(fieldId, optionArray);
            } else if (complexId != null) {
                optionArrayMap.put(complexId, optionArray);
            }
        }
    }

    private void saveOptionsByLayoutConfigCommon(Long fieldId, com.alibaba.fastjson.JSONArray optionArray, Long parentId, Long complexId, SimpleEmployee employee) {
        // Walks an option tree depth-first. Each entry is saved, given its selectionId and, below
        // the top level, its parentId; then its children are saved with it as parent. For example,
        // A with child A1 saves A, then saves A1 with parentId A.
        for (int i = 0; i < optionArray.size(); i++) {
            //遍历字段的子选项
            if (null != optionArray.get(i) && !StringUtils.isEmpty(optionArray.get(i).toString())) {
                //字段中的子选项配置不为空
                com.alibaba.fastjson.JSONObject optionObject = com.alibaba.fastjson.JSONObject.parseObject(optionArray
                        .get(i).toString());
                // isCopy is false, so existing rows are matched by name or id instead of being
                // duplicated.
                FieldOption selection = this.saveFieldOptionByLayoutConfig(optionObject, fieldId, parentId, complexId,
                        false, employee);
                Long selectionId = selection.getId();
                optionObject.put(SELECTION_ID, selectionId.toString());

                if (parentId != null) {
                    optionObject.put("parentId", parentId.toString());
                }
                if (null != optionObject.get("children")
                        && !com.alibaba.fastjson.JSONArray.parseArray(optionObject.getString("children")).isEmpty()) {
                    //说明字段选项的配置不为空
                    com.alibaba.fastjson.JSONArray childrenArray = com.alibaba.fastjson.JSONArray
                            .parseArray(optionObject.getString("children"));
                    saveOptionsByLayoutConfigCommon(fieldId, childrenArray, selectionId, complexId, employee);
                    optionObject.put("children", childrenArray);
                }

                // The parsed object is written back into the array, so the caller receives the ids
                // that were assigned.
                optionArray.set(i, optionObject);
            }

        }
    }

    @Override
    public List<FieldOption> listForFieldIdAndIds(Long fieldId, List<String> ids, SimpleEmployee employee) {
        // Ids are queried partition by partition under one field id.
        return listPartitions(ids, partition -> fieldOptionDao.listForFieldIdAndIds(fieldId, partition, employee));
    }

    @Transactional
    @Override
    public void updateDuringConvertForm(Long formId, SimpleEmployee employee) {
        fieldOptionDao.updateDuringConvertForm(formId, employee);
    }

    @Override
    public List<FieldOption> listByIds(List<Long> ids, SimpleEmployee user) {
        // A null result from the partition helper becomes an empty list.
        List<FieldOption> fieldOptions = listPartitions(ids, partition -> fieldOptionDao.listByIds(partition));
        return Optional.ofNullable(fieldOptions).orElse(new ArrayList<>());
    }

    @Transactional
    @Override
    public int updateGetResult(FieldOption option, SimpleEmployee employee) {
        // Returns the affected row count; saveFieldOption relies on it to decide whether to insert
        // instead.
        return fieldOptionDao.updateByResult(option);
    }

    /**
     * 根据选项id获取关联的目录的id
     *
     * @param optionId
     * @param employee
     * @return
     */
    @Override
    public String getRelateDirByOptionId(Long optionId, SimpleEmployee employee) {
        // Resolves the catalogue linked to an option from its extra JSON. A missing option or
        // blank extra throws.
        FieldOption fieldOption = getById(optionId, employee);
        if (fieldOption == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(299934, "选项不存在"));
        }
        if (StringUtils.isBlank(fieldOption.getExtra())) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(299935, "选项未配置关联目录"));
        }
        FieldOptionDto fieldOptionDto = com.alibaba.fastjson.JSONObject.parseObject(fieldOption.getExtra(), FieldOptionDto.class);
        // Per-subcompany mode returns the catalogue of the first entry matching the caller's
        // subcompany, or "" when the subcompany lookup fails or nothing matches. Otherwise the
        // head-office catalogue is required, and its absence throws.
        if (fieldOptionDto.getDivisionBranch()) {
            //分部分目录
            Long departId = employeeSubCompanyId(employee);
            if (departId == null) {
                return "";
            } else {
                return fieldOptionDto.getSubCompanyCatalogues().stream()
                        .filter(item -> Objects.equals(departId, item.getSubCompanyId()))
                        .findFirst()
                        .map(FieldOptionSubCompanyRelateDirDto::getCatalogueId)
                        .orElseGet(() -> "");
            }
        } else {
            //集团总部目录
            if (Objects.isNull(fieldOptionDto.getCatalogue())) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(299935, "选项未配置关联目录"));
            }
            return fieldOptionDto.getCatalogue().getCatalogueId();
        }
    }

    /**
     * 获取除样式配置参数styleConfig外的其他所有配置信息
     *
     * @param fieldId  字段id
     * @param employee
     * @return
     */
    @Override
    public List<FieldOptionDto> listFieldOptionDto(Long fieldId, SimpleEmployee employee) {
        // A null field id or a field without options gives an empty list.
        if (fieldId == null) {
            return new ArrayList<>();
        }
        List<FieldOption> optionList = getByFieldId(fieldId, employee);
        if (CollectionUtils.isEmpty(optionList)) {
            return new ArrayList<>();
        }
        List<FieldOptionDto> fieldOptionDtoList = new ArrayList<>();
        for (FieldOption fieldOption : optionList) {
            // With extra JSON, the DTO is built from extra minus styleConfig, then row values
            // overwrite id, name and valueKey. fieldId is the id that was requested, not the
            // complex id the lookup may have used.
            if (StringUtils.isNotBlank(fieldOption.getExtra())) {
                com.alibaba.fastjson.JSONObject fieldOptionJsonObject = com.alibaba.fastjson.JSONObject.parseObject(fieldOption.getExtra());
                fieldOptionJsonObject.remove("styleConfig");
                FieldOptionDto fieldOptionDto = com.alibaba.fastjson.JSONObject.parseObject(fieldOptionJsonObject.toJSONString(), FieldOptionDto.class);
                if (fieldOptionDto != null) {
                    fieldOptionDto.setSelectionId(fieldOption.getId());
                    fieldOptionDto.setFieldId(fieldId);
                    fieldOptionDto.setName(fieldOption.getName());
                    fieldOptionDto.setValueKey(fieldOption.getValueKey());
                    // Style comes from the row's own column; text that is not valid JSON becomes
                    // an empty object instead of failing the list.
                    if (StringUtils.isNotEmpty(fieldOption.getStyleConfig())) {
                        try {
                            fieldOptionDto.setStyleConfig(com.alibaba.fastjson.JSONObject.parseObject(fieldOption.getStyleConfig()));
                        } catch (Exception e) {
                            fieldOptionDto.setStyleConfig(new com.alibaba.fastjson.JSONObject());
                        }
                    }
                    //是否归档字段数据选项
                    fieldOptionDto.setArchive(fieldOption.getArchive());
                    //是否删除
                    fieldOptionDto.setDeleteType(fieldOption.isDelete());
                    fieldOptionDtoList.add(fieldOptionDto);
                }
            } else {
                // Rows without extra get the mapper's simple DTO with score "0".
                FieldOptionDto dto = FormFieldOptionMapper.INSTANCE.fieldOption2DtoSimple(fieldOption);
                dto.setArchive(fieldOption.getArchive());
                dto.setScore("0");
                dto.setDeleteType(fieldOption.isDelete());
                fieldOptionDtoList.add(dto);
            }
        }
        return fieldOptionDtoList;
    }

    @Override
    public List<FieldOption> listFieldOptionByFieldIds(List<Long> fieldIds, SimpleEmployee employee) {
        // Fetched partition by partition for large id lists.
        return listPartitions(fieldIds, partition -> fieldOptionDao.listFieldOptionByFieldIds(partition, employee));
    }

    @Override
    public List<FieldOption> getByFieldIdByState(Long fieldId, Integer state, SimpleEmployee employee) {
        return fieldOptionDao.getByFieldIdByState(fieldId, state, employee);
    }


    @Override
    public List<FieldOption> listByFieldIdAndValueKeys(Long fieldId, List<String> valueKeys, Integer status, SimpleEmployee employee) {
        return listPartitions(valueKeys, partition -> fieldOptionDao.listByFieldIdAndValueKeys(fieldId, partition, status, employee));
    }

    /**
     * The employee's subcompany id, or null when the lookup fails. isPartTime on the passed
     * employee is set to false when null before the lookup.
     */
    private Long employeeSubCompanyId(SimpleEmployee employee) {
        employee.setIsPartTime(employee.getIsPartTime() == null ? false : employee.getIsPartTime());
        WeaResult<Long> weaResult = hrmCommonEmployeePlusService.getSubcompanyIdByEmployee(employee, employee.getTenantKey());
        return weaResult.isStatus() ? weaResult.getData() : null;
    }

    /**
     * 查询optionId关联的目录id
     *
     * @param fieldId
     * @param optionId
     * @param employee
     * @return
     */
    @Override
    public String getRelateDirByOptionIdAndFieldId(Long fieldId, String optionId, SimpleEmployee employee) {
        // Same rules as getRelateDirByOptionId, but the row is found by field id and valueKey, so
        // optionId here means a valueKey.
        FieldOption fieldOption = fieldOptionDao.getByFieldIdAndValueKey(fieldId, optionId, employee);
        if (fieldOption == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(299934, "选项不存在"));
        }
        if (StringUtils.isBlank(fieldOption.getExtra())) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(299935, "选项未配置关联目录"));
        }
        FieldOptionDto fieldOptionDto = com.alibaba.fastjson.JSONObject.parseObject(fieldOption.getExtra(), FieldOptionDto.class);
        if (fieldOptionDto.getDivisionBranch()) {
            //分部分目录
            Long departId = employeeSubCompanyId(employee);
            if (departId == null) {
                return "";
            } else {
                return fieldOptionDto.getSubCompanyCatalogues().stream()
                        .filter(item -> Objects.equals(departId, item.getSubCompanyId()))
                        .findFirst()
                        .map(FieldOptionSubCompanyRelateDirDto::getCatalogueId)
                        .orElseGet(() -> "");
            }
        } else {
            //集团总部目录
            if (Objects.isNull(fieldOptionDto.getCatalogue())) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(299935, "选项未配置关联目录"));
            }
            return fieldOptionDto.getCatalogue().getCatalogueId();
        }
    }

    @Override
    public FieldOption getByFieldIdAndOptionId(Long fieldId, String optionId, SimpleEmployee employee) {
        // Delegates to the same DAO lookup as getByFieldIdAndValueKey below.
        return fieldOptionDao.getByFieldIdAndValueKey(fieldId, optionId, employee);
    }

    @Override
    public List<FieldOption> listByFieldIdAndOptionIds(Long fieldId, List<String> optionIds, Integer status, Map<String, Object> params, SimpleEmployee employee) {
        return listPartitions(optionIds, partition -> fieldOptionDao.listByFieldIdAndOptionIds(fieldId, partition, status, params, employee));
    }

    @Override
    public FieldOption getByFieldIdAndValueKey(Long fieldId, String valueKey, SimpleEmployee employee) {
        return fieldOptionDao.getByFieldIdAndValueKey(fieldId, valueKey, employee);
    }

    @Override
    public List<FieldOption> listByFieldIdAndValueKeys(Long fieldId, List<String> valueKeys, Integer status, Map<String, Object> params, SimpleEmployee employee) {
        return listPartitionsEmptyExec(valueKeys, partition -> fieldOptionDao.listByFieldIdAndValueKeysParams(fieldId, partition, status, params, employee));
    }

    @Override
    public void batchSaveFieldOptions(List<FieldOption> optionFieldList, Map<String, Object> params, SimpleEmployee employee) {
        // Syncs each field's options with the given list. Incoming options are grouped by field
        // and stored rows of those fields are loaded. Stored rows missing from the input are
        // soft-deleted unless a same-named new option reclaims them. Then new ids are inserted and
        // known ids updated. Change events accumulate in params under "sendToEsbFieldChangeList".
        List<FieldOption> allOptions = new ArrayList<>();
        Set<Long> optionFieldIds = new HashSet<>();
        Map<Long, List<FieldOption>> optionsMap = new HashMap<>(8);
        for (FieldOption fieldOption : optionFieldList) {
            FormField formField = fieldOption.getFormField();
            optionFieldIds.add(formField.getId());
            // An incoming option with an id but no valueKey gets the id as its valueKey. The else
            // branch leaves the valueKey as it was.
            if (fieldOption.getId() != null && StringUtils.isEmpty(fieldOption.getValueKey())) {
                fieldOption.setValueKey(fieldOption.getId().toString());
            } else {
                fieldOption.setValueKey(fieldOption.getValueKey());
            }
            List<FieldOption> fieldOptions = optionsMap.getOrDefault(formField.getId(), new ArrayList<>());
            fieldOptions.add(fieldOption);
            optionsMap.put(formField.getId(), fieldOptions);
            allOptions.add(fieldOption);
        }
        // Loads the stored rows of every field that appears in the input.
        List<FieldOption> oldOptions = listFieldOptionByFieldIds(new ArrayList<>(optionFieldIds), employee);
        Map<Long, FieldOption> allOldFieldOptionMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(oldOptions)) {
            Map<Long, List<FieldOption>> oldOptionsMap = new HashMap<>(8);
            for (FieldOption oldOption : oldOptions) {
                Long fieldId = oldOption.getFormField().getId();
                List<FieldOption> fieldOptions = oldOptionsMap.getOrDefault(fieldId, new ArrayList<>());
                fieldOptions.add(oldOption);
                oldOptionsMap.put(fieldId, fieldOptions);
            }
            for (Map.Entry<Long, List<FieldOption>> entry : optionsMap.entrySet()) {
                Long fieldId = entry.getKey();
                List<FieldOption> delOptionIds = new ArrayList<>();
                List<FieldOption> fieldOptions = entry.getValue();
                // Fields with no stored rows have nothing to delete or match, and all their
                // options are inserted later.
                if (!oldOptionsMap.containsKey(fieldId)) {
                    continue;
                }
                FormField formField = fieldOptions.get(0).getFormField();
                List<FieldOption> oldFieldOptions = oldOptionsMap.get(fieldId);
                // Remembers every stored id; this map later decides update versus insert.
                for (FieldOption oldFieldOption : oldFieldOptions) {
                    allOldFieldOptionMap.put(oldFieldOption.getId(), oldFieldOption);
                }
                // A stored row whose id is not among the incoming options becomes a delete
                // candidate. For example, stored {1, 2, 3} against incoming {1, new "B"} makes 2
                // and 3 candidates.
                for (FieldOption oldOption : oldFieldOptions) {
                    int j = 0;
                    for (FieldOption option : fieldOptions) {
                        if (option.getId() != null && oldOption.getId().equals(option.getId())) {
                            j++;
                        }
                    }
                    if (j == 0) {
                        delOptionIds.add(oldOption);
                    }
                }
                if (delOptionIds.size() > 0) {
                    Iterator<FieldOption> iterator = delOptionIds.iterator();
                    while (iterator.hasNext()) {
                        FieldOption delOption = iterator.next();
                        // A new option with the same name as a candidate takes over that
                        // candidate's id, and its valueKey when blank. For example, stored 2 "B"
                        // is updated in place instead of being deleted and inserted again.
                        for (FieldOption newFieldOption : fieldOptions) {
                            if (newFieldOption.getId() == null && newFieldOption.getName().equals(delOption.getName())) {
                                newFieldOption.setId(delOption.getId());
                                if (StringUtils.isBlank(newFieldOption.getValueKey())) {
                                    newFieldOption.setValueKey(newFieldOption.getId().toString());
                                }
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    List<Long> delIds = new ArrayList<>();
                    if (delOptionIds.size() > 0) {
                        for (FieldOption delOptionId : delOptionIds) {
                            // Already-deleted candidates are skipped. The rest are soft-deleted
                            // with the usage check, which throws, and so aborts the whole batch,
                            // when form data still selects one of them.
                            if (delOptionId.isDelete()) {
                                continue;
                            }
                            delIds.add(delOptionId.getId());
                        }
                        if (delIds.size() > 0) {
                            this.batchDeleteByOptionIds(fieldId, delIds, false, "", true, employee);
                            // One optionDelete event is recorded per field, whatever the number of
                            // options removed.
                            List<FieldChangeDto> fieldIdList = (List<FieldChangeDto>) params.getOrDefault("sendToEsbFieldChangeList", new ArrayList<>());
                            fieldIdList.add(new FieldChangeDto(fieldId, formField.getTitle(), "optionDelete"));
                            params.put("sendToEsbFieldChangeList", fieldIdList);
                        }
                    }
                }
            }
        }
        List<FieldOption> updateOptions = new ArrayList<>();
        List<FieldOption> insertOptions = new ArrayList<>();
        // Options without an id get a generated id, a valueKey equal to it, and a uid when blank,
        // and are inserted. Ids not among the stored rows are also inserted under that id; known
        // ids are updated.
        for (FieldOption allOption : allOptions) {
            if (allOption.getId() == null) {
                allOption.setId(IdGenerator.generate());
                if (allOption.getId() != null && StringUtils.isEmpty(allOption.getValueKey())) {
                    allOption.setValueKey(allOption.getId().toString());
                }
                if (StringUtils.isBlank(allOption.getUid())) {
                    allOption.setUid(FreeFormUtil.getUuId());
                }
                insertOptions.add(allOption);
            } else {
                if (!allOldFieldOptionMap.containsKey(allOption.getId())) {
                    insertOptions.add(allOption);
                } else {
                    updateOptions.add(allOption);
                }
            }
        }
        // One optionAdd event is added per inserted option, so a field gaining three options
        // appears three times.
        if (insertOptions.size() > 0) {
            batchInsert(insertOptions, employee);
            List<FieldChangeDto> fieldChangeDtos = new ArrayList<>();
            for (FieldOption insertOption : insertOptions) {
                FormField formField = insertOption.getFormField();
                fieldChangeDtos.add(new FieldChangeDto(formField.getId(), formField.getTitle(), "optionAdd"));
            }
            List<FieldChangeDto> fieldIdList = (List<FieldChangeDto>) params.getOrDefault("sendToEsbFieldChangeList", new ArrayList<>());
            fieldIdList.addAll(fieldChangeDtos);
            params.put("sendToEsbFieldChangeList", fieldIdList);
        }
        // After the update, stored form data is refreshed with the new names; any failure there is
        // logged and does not undo the option update.
        if (updateOptions.size() > 0) {
            batchUpdate(updateOptions, employee);
            try {
                //如果存在国际化，则更新冗余表数据
                batchUpdateFormDataRedundancyByOptions(employee, updateOptions);
            } catch (Exception e) {
                logger.error(employee.getUsername() + "--batchUpdateFormDataRedundancyByOptions--》报错：", e);
            }
        }
    }

    @Override
    public Map<Long, List<FieldOption>> listFieldOptionByFieldIdAndParam(List<FieldOptionSearchParam> searchParams, boolean needMultiTrans, SimpleEmployee employee) {
        // Results are keyed by each search param's own field id, even when the options were read
        // under the complex field id. Unknown fields map to an empty list.
        Map<Long, List<FieldOption>> resultMap = new HashMap<>(16);
        for (FieldOptionSearchParam searchParam : searchParams) {
            Long fieldId = searchParam.getFieldId();
            List<FieldOption> fieldOptions = new ArrayList<>();
            FormField formField = formFieldService.getById(fieldId, employee);

            final boolean checkCondition = formField != null
                    && (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                    || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                    && formField.getComplexField() != null && formField.getComplexField().getId() != null;
            // Redirects CheckBox or RadioBox fields to their complex field id before reading the
            // table.
            if (checkCondition) {
                fieldId = formField.getComplexField().getId();
            }

            //根据valueKey过滤
            List<String> valueKeys = searchParam.getValueKeys();

            //根据选项名称过滤
            List<String> optionNames = searchParam.getOptionNames();

            // Template-backed fields read template details filtered by the valueKeys and option
            // names, with translation on request.
            if (formField != null && formField.getDataTemplateId() != null) {
                Map<String, Object> param = new HashMap<>(16);
                param.put("needMultiLanguage", needMultiTrans);
                List<FormdataTemplateDetails> formDataTemplateDetailsList = this.listDataDetailsByTemplateIdAndParam(formField.getDataTemplateId(), valueKeys, optionNames, param, employee);
                for (FormdataTemplateDetails detail : formDataTemplateDetailsList) {
                    fieldOptions.add(FieldOption.toFieldOption(detail));
                }
            }
            // Plain fields read every table row, translated on request; valueKeys and optionNames
            // are not applied here. An empty table result for a Select field with a complex field
            // falls back to the templateId in that complex field's otherProperties.
            if (formField != null && formField.getDataTemplateId() == null) {
                fieldOptions = fieldOptionDao.getByFieldId(fieldId);
                if (fieldOptions != null && needMultiTrans) {
                    FormI18NUtils.dealOptionI18n(fieldOptions, employee);
                }
                if ((fieldOptions == null) || (fieldOptions.size() == 0)) {
                    fieldOptions = new ArrayList<>();
                    if (formField.getComplexField() != null && formField.getComplexField().getId() != null && ComponentType.Select.name().equals(formField.getComponentKey())) {
                        List<Long> complexIds = new ArrayList<>();
                        complexIds.add(formField.getComplexField().getId());
                        List<ComplexField> complexFields = this.complexFieldService.queryByIds(complexIds);
                        if (complexFields != null && complexFields.size() > 0) {
                            ComplexField complexField = complexFields.get(0);
                            String otherProperties = complexField.getOtherProperties();
                            if (StringUtils.isNotEmpty(otherProperties)) {
                                com.alibaba.fastjson.JSONObject propertiesObject = com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
                                if (propertiesObject.containsKey(TEMPLATE_ID)) {
                                    Long templateId = propertiesObject.getLong(TEMPLATE_ID);
                                    Map<String, Object> param = new HashMap<>(16);
                                    param.put("needMultiLanguage", needMultiTrans);
                                    List<FormdataTemplateDetails> selectDetails = this.listDataDetailsByTemplateIdAndParam(templateId, valueKeys, optionNames, param, employee);
                                    for (FormdataTemplateDetails detail : selectDetails) {
                                        fieldOptions.add(FieldOption.toFieldOption(detail));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //按照对应的顺序返回
            if (valueKeys != null && valueKeys.size() > 0) {
                // Given valueKeys, the result follows their order; unknown keys are dropped and
                // repeated keys repeat the option. For example, keys ["b", "a", "z"] over options
                // a and b give [b, a].
                Map<String, FieldOption> optionMap = new HashMap<>(16);
                for (FieldOption fieldOption : fieldOptions) {
                    optionMap.put(fieldOption.getValueKey(), fieldOption);
                }
                List<FieldOption> resultList = new ArrayList<>();
                for (String valueKey : valueKeys) {
                    if (optionMap.containsKey(valueKey)) {
                        resultList.add(optionMap.get(valueKey));
                    }
                }
                resultMap.put(searchParam.getFieldId(), resultList);
            } else {
                resultMap.put(searchParam.getFieldId(), fieldOptions);
            }
        }
        return resultMap;
    }

    @Override
    public Map<Long, List<FieldOption>> listFieldOptionByFormIdOrFieldId(Long formId, Long fieldId, SimpleEmployee employee, Map<String, Object> param) {
        Map<Long, List<FieldOption>> result = new HashMap<>(16);
        // Neither id gives an empty map. A field id takes precedence over the form id, and fields
        // without options are left out of the result.
        if (formId == null && fieldId == null) {
            return result;
        }
        if (fieldId != null) {
            List<FieldOption> fieldOptions = listFieldOption(fieldId, employee);
            if (fieldOptions != null && fieldOptions.size() > 0) {
                result.put(fieldId, fieldOptions);
            }
        } else {
            List<FormField> fieldList = formFieldService.getFieldPageByFormId(formId, null, employee);
            if (fieldList != null) {

                for (FormField formField : fieldList) {
                    List<FieldOption> fieldOptions = listFieldOption(formField.getId(), employee);
                    if (fieldOptions != null && fieldOptions.size() > 0) {
                        result.put(formField.getId(), fieldOptions);
                    }
                }
            }
        }
        return result;
    }

    @Override
    @RedisCacheable(attrName = "param.formId", returnType = "Map<Long, List<FieldOption>>")
    public Map<Long, List<FieldOption>> listFieldOptionsByParam(FieldOptionSearchEntity param, SimpleEmployee employee) {
        // A param with no form id, field id or field ids yields an empty map without querying.
        if (param == null || (param.getFormId() == null && param.getFieldId() == null && CollectionUtils.isEmpty(param.getFieldIds()))) {
            return new HashMap<>();
        }
        List<FieldOption> fieldOptions = new ArrayList<>();
        // Up to 1000 field ids go into one query. Beyond that, a copy of the param is queried once
        // per chunk of 1000, so the caller's list is left intact. For example, 2500 ids run three
        // queries: 1000, 1000 and 500.
        if (CollectionUtils.isEmpty(param.getFieldIds()) || param.getFieldIds().size() <= 1000) {
            //直接查询
            fieldOptions.addAll(fieldOptionDao.listFieldOptionsByParam(param, employee));
        } else {
            FieldOptionSearchEntity entity = new FieldOptionSearchEntity();
            BeanUtils.copyProperties(param, entity);
            //分批查询，字段id超过1000需要分批请求
            List<List<Long>> lists = Lists.partition(param.getFieldIds(), 1000);
            for (List<Long> list : lists) {
                entity.setFieldIds(list);
                fieldOptions.addAll(fieldOptionDao.listFieldOptionsByParam(entity, employee));
            }
        }
        //过滤列表中的null
        fieldOptions.removeIf(Objects::isNull);
        if (CollectionUtils.isEmpty(fieldOptions)) {
            return new HashMap<>();
        }
        Map<Long, List<FieldOption>> fieldOptionMap = new HashMap<>();
        for (FieldOption fieldOption : fieldOptions) {
            Long fieldId = fieldOption.getFormField().getId();
            List<FieldOption> options = fieldOptionMap.getOrDefault(fieldId, new ArrayList<>());
            options.add(fieldOption);
            fieldOptionMap.put(fieldId, options);
        }
        return fieldOptionMap;
    }

    @Override
    public List<FieldOption> listFieldOptionBySearchEntity(FieldOptionSearchEntity param, Page<FieldOption> page, SimpleEmployee employee) {
        // The caller's param has its fieldId replaced by the complex field id before the paged
        // query.
        Long fieldId = param.getFieldId();
        FormField formField = formFieldService.getById(fieldId, employee);
        final boolean checkCondition = formField != null
                && (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                && formField.getComplexField() != null && formField.getComplexField().getId() != null;
        if (checkCondition) {
            fieldId = formField.getComplexField().getId();
        }
        param.setFieldId(fieldId);
        return fieldOptionDao.listFieldOptionsBySearchEntity(param, page, employee);
    }

    /**
     * 查询选项关联的目录ID
     *
     * @return
     */
    @Override
    public List<FieldOptionCatalogueDto> listFieldOptionCatalogueId(List<FieldOptionCatalogueDto> searchList, SimpleEmployee employee, Map<String, Object> params) {
        // Without a search list, an employee or a department id, the list is returned untouched.
        if (CollectionUtils.isEmpty(searchList)
                || employee == null || employee.getDepartment() == null || employee.getDepartment().getId() == null) {
            if (logger.isInfoEnabled()) {
                logger.info("参数内容缺失！employee:" + JSON.toJSONString(employee));
                logger.info("参数内容缺失！searchList:" + JSON.toJSONString(searchList));
            }
            return searchList;
        }
        Long departmentId = employee.getDepartment().getId();
        List<Long> templateIds = new ArrayList<>();
        List<Long> fieldIds = new ArrayList<>();
        // Entries with a template id are resolved through the template details; the rest are
        // resolved through stored field options.
        for (FieldOptionCatalogueDto catalogueDto : searchList) {
            if (catalogueDto.getTemplateId() != null) {
                templateIds.add(catalogueDto.getTemplateId());
            } else {
                fieldIds.add(catalogueDto.getFieldId());
            }
        }
        Map<Long, Map<String, String>> templateDetailsCatalogueMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(templateIds)) {
            // Template catalogues are chosen by the employee's department, and field-option
            // catalogues by the employee's subcompany.
            Map<Long, List<FormdataTemplateDetails>> detailsMap = formOptionDataService.listDataDetailsByTemplateIds(templateIds, false, false, null, null, employee);
            templateDetailsCatalogueMap = getTemplateDetailsCatalogueId(detailsMap, departmentId);
        }
        Map<Long, Map<String, String>> fieldOptionCatalogueMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(fieldIds)) {
            List<FieldOption> fieldOptionList = listFieldOptionByFieldIds(fieldIds, employee);
            Long subCompanyId = employeeSubCompanyId(employee);
            fieldOptionCatalogueMap = getFieldOptionCatalogueIdMap(fieldOptionList, subCompanyId);
        }
        // Each entry's catalogueId is set in place, looked up by its optionId as a valueKey.
        // Entries whose template or field has no map keep their value.
        for (FieldOptionCatalogueDto fieldOptionCatalogueDto : searchList) {
            Map<String, String> CatalogueMap;
            if (fieldOptionCatalogueDto.getTemplateId() != null) {
                CatalogueMap = templateDetailsCatalogueMap.get(fieldOptionCatalogueDto.getTemplateId());
            } else {
                //如果模板为空，则根据字段继续获取相关选项数据
                CatalogueMap = fieldOptionCatalogueMap.get(fieldOptionCatalogueDto.getFieldId());
            }
            if (CatalogueMap != null) {
                fieldOptionCatalogueDto.setCatalogueId(CatalogueMap.get(fieldOptionCatalogueDto.getOptionId()));
            }
        }
        return searchList;
    }

    @Transactional
    @Override
    public com.alibaba.fastjson.JSONArray quickCreateFieldOption(List<FieldOption> fieldOptionList, SimpleEmployee employee, Map<String, Object> params) {
        // resultArray is the option JSON returned to the client. tempArray also counts the
        // catch-all option, and its size fixes the catch-all's final order.
        com.alibaba.fastjson.JSONArray resultArray = new com.alibaba.fastjson.JSONArray();
        com.alibaba.fastjson.JSONArray tempArray = new com.alibaba.fastjson.JSONArray();
        if (CollectionUtils.isNotEmpty(fieldOptionList)) {
            List<String> checkRepeatName = new ArrayList<>();
            Map<String, String> checkRepeatValueKey = new HashMap<>(16);
            // All options are taken to belong to the field of the first one, redirected to its
            // complex field when applicable.
            Long fieldId = fieldOptionList.get(0).getFormField().getId();
            FormField formField = formFieldService.getById(fieldId, employee);

            final boolean checkCondition = formField != null && (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                    || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                    && formField.getComplexField() != null && formField.getComplexField().getId() != null;
            if (checkCondition) {
                fieldId = formField.getComplexField().getId();
            }
            // Live stored options, with names translated, seed the duplicate-name and
            // duplicate-valueKey checks.
            List<FieldOption> usedFieldOptionList = fieldOptionDao.listFieldOptionsByFieldId(fieldId, 0);
            List<FieldOption> usedI18FieldOptionList = dealI18FieldOption(usedFieldOptionList, employee);
            long order = -1L;
            Long otherOptionId = null;
            com.alibaba.fastjson.JSONObject otherJsonObject = new com.alibaba.fastjson.JSONObject();
            if (CollectionUtils.isNotEmpty(usedI18FieldOptionList)) {
                for (FieldOption fieldOption : usedI18FieldOptionList) {
                    if (fieldOption.isDelete()) {
                        //如果选项已删除则不进行比较
                        continue;
                    }
                    checkRepeatName.add(fieldOption.getName());
                    checkRepeatValueKey.put(fieldOption.getValueKey(), fieldOption.getName());
                    // Stored options with extra JSON are echoed into the result. The catch-all
                    // option is held back so it can be appended last.
                    if (StringUtils.isNotEmpty(fieldOption.getExtra())) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(fieldOption.getExtra());
                        if (fieldOption.isOther()) {
                            //如果是other选项则放在最后
                            otherJsonObject = jsonObject;
                        }
                        jsonObject.put(NAME, fieldOption.getName());
                        jsonObject.put("componentKey", "Option");
                        jsonObject.put("valueKey", fieldOption.getValueKey());
                        tempArray.add(jsonObject);
                        if (!fieldOption.isOther()) {
                            resultArray.add(jsonObject);
                        }
                    }
                    // A caller without an id or tenant is replaced by a placeholder employee with
                    // id -1 and the option's tenant key.
                    if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
                        employee = new SimpleEmployee();
                        employee.setTenantKey(fieldOption.getTenantKey());
                        employee.setId(-1L);
                    }
                    // order ends as the number of stored non-catch-all options minus one. For
                    // example, three stored options give 2.
                    if (!fieldOption.isOther()) {
                        order++;
                    }
                    if (fieldOption.isOther()) {
                        otherOptionId = fieldOption.getId();
                    }
                }
            }
            com.alibaba.fastjson.JSONObject styleObject = new com.alibaba.fastjson.JSONObject();
            styleObject.put("OptionBackground", "");
            //字段选项校验判断
            for (FieldOption fieldOption : fieldOptionList) {
                //首先校验选项的valueKey
                String checkInfo = FieldOptionValueKeyUtil.checkOptionValueKey(fieldOption.getValueKey(), fieldOption.getName());
                // Each new option must pass the valueKey format check and the 200-character limit.
                // Its name and valueKey must not repeat a stored option or an earlier option in
                // this batch; the first failure throws before anything is inserted.
                if (StringUtils.isNotEmpty(checkInfo)) {
                    throw new FormFieldException(checkInfo);
                }
                if (fieldOption.getName().length() > HUNDRED) {
                    throw new FormFieldException("【" + fieldOption.getName() + "】" + SystemEnv.getHtmlLabelName(299933, "字段选项名称长度超限，长度不能超过200"));
                }
                if (checkRepeatName.contains(fieldOption.getName())) {
                    //选项名称重复
                    throw new FormFieldException("【" + fieldOption.getName() + "】" + SystemEnv.getHtmlLabelName(299936, "字段选项名称重复"));
                }
                if (StringUtils.isNotEmpty(fieldOption.getValueKey())) {
                    if (checkRepeatValueKey.containsKey(fieldOption.getValueKey())) {
                        throw new FormFieldException("【" + fieldOption.getName() + "】" + SystemEnv.getHtmlLabelName(299937, "字段选项valuekey和") + "【" + checkRepeatValueKey.get(fieldOption.getValueKey()) + "】" + SystemEnv.getHtmlLabelName(299938, "重复"));
                    }
                    checkRepeatValueKey.put(fieldOption.getValueKey(), fieldOption.getName());
                }
                checkRepeatName.add(fieldOption.getName());
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                if (StringUtils.isNotEmpty(fieldOption.getExtra())) {
                    jsonObject = com.alibaba.fastjson.JSONObject.parseObject(fieldOption.getExtra());
                }
                jsonObject.put("componentKey", "Option");
                jsonObject.put("archive", false);
                jsonObject.put("defOption", false);
                jsonObject.put("divisionBranch", false);
                jsonObject.put("isLimit", false);
                jsonObject.put(OTHER, false);
                jsonObject.put("score", "0");
                jsonObject.put(FIELD_ID, fieldId.toString());
                jsonObject.put("subCompanyCatalogues", new com.alibaba.fastjson.JSONArray());
                jsonObject.put("children", new com.alibaba.fastjson.JSONArray());
                // Continues numbering after the stored options. From order 2, new options get 3,
                // then 4. With no stored options every new option gets order 0.
                if (order >= 0L) {
                    jsonObject.put(ORDER, order + 1);
                    order++;
                    fieldOption.setOrder(order);
                } else {
                    jsonObject.put(ORDER, 0);
                    fieldOption.setOrder(0L);
                }
                jsonObject.put("optionNum", "1000000");
                jsonObject.put(UID, fieldOption.getUid());
                if (StringUtils.isNotEmpty(fieldOption.getTargetId())) {
                    jsonObject.put("objId", fieldOption.getTargetId());
                }
                // A new id is generated for every option, overwriting any it carried; it becomes
                // the valueKey when none was given.
                long optionId = IdGenerator.generate();
                fieldOption.setId(optionId);
                if (StringUtils.isEmpty(fieldOption.getValueKey())) {
                    fieldOption.setValueKey(Long.toString(optionId));
                }
                jsonObject.put("valueKey", fieldOption.getValueKey());
                jsonObject.put(SELECTION_ID, Long.toString(optionId));
                jsonObject.put(NAME, fieldOption.getName());
                // An option without its own styleConfig takes the default style, an empty
                // OptionBackground.
                com.alibaba.fastjson.JSONObject optionStyle = styleObject;
                if (StringUtils.isNotEmpty(fieldOption.getStyleConfig())) {
                    optionStyle = JSON.parseObject(fieldOption.getStyleConfig());
                }
                jsonObject.put(STYLE_CONFIG, optionStyle);
                // The chosen style is stored both in the option's own column and inside its extra
                // JSON.
                fieldOption.setStyleConfig(optionStyle.toJSONString());
                String extraStr = jsonObject.toJSONString();
                fieldOption.setExtra(extraStr);
                fieldOption.setCreateTime(new Date());
                // Options without a tenant inherit the field's tenant.
                if (formField != null && StringUtils.isEmpty(fieldOption.getTenantKey())) {
                    fieldOption.setTenantKey(formField.getTenantKey());
                }
                fieldOption.setOperator(employee);
                tempArray.add(jsonObject);
                resultArray.add(jsonObject);
            }
            //此处做一次总数的判断，判断选项总数是否超限
            List<FieldOption> totalFieldOptionList = fieldOptionDao.listFieldOptionsByFieldId(fieldId, 0);
            // Checked after validation. When stored options exist and stored plus new exceed 200,
            // the call throws; for example, 190 plus 11 gives 201. With no stored options the
            // check does not apply.
            if (CollectionUtils.isNotEmpty(totalFieldOptionList) && (totalFieldOptionList.size() + fieldOptionList.size()) > 200) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(299940, "选项总量不允许超过100！"));
            }
            fieldOptionDao.batchInsert(fieldOptionList, employee);
            // The catch-all option is moved to the end. Its order becomes tempArray's size, which
            // counts stored options with extra plus the new ones, and it is appended last to the
            // result.
            if (otherOptionId != null) {
                int jsonArraySize = tempArray.size();
                Long otherOrder = Long.parseLong(Integer.toString(jsonArraySize));
                otherJsonObject.put(ORDER, otherOrder);
                fieldOptionDao.updateOtherOption(otherOptionId, otherOrder, otherJsonObject.toJSONString());
                resultArray.add(otherJsonObject);
            }

            //运行时更新字段选项，需要同步更新缓存以及日志
            Long formId = Long.parseLong(params.get("formId").toString());
            //更新缓存
            try {
                //首先刷新缓存
                formService.deleteFormCache(formId, employee);

                // formId is read from params outside the try, so a missing one fails the call.
                // Inside the try, the form cache is cleared, and a manage-log entry is written
                // only for fields with otherProperties and a registered DTO class; failures are
                // logged and do not undo the insert.
                if (formField != null && StringUtils.isNotEmpty(formField.getOtherProperties())) {
                    if (ComponentType.valueOfNew(formField.getComponentKey()) != null
                            && ComponentConfig.getFieldDtoClass(ComponentType.valueOf(formField.getComponentKey())) != null) {
                        //然后更新字段的管理日志
                        FormTableField formTableField = new FormTableField();
                        formTableField.setFormField(formField);
                        FormFieldDto formFieldDto = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties(),
                                ComponentConfig.getFieldDtoClass(ComponentType.valueOfNew(formField.getComponentKey())));
                        String comeFrom = SystemEnv.getHtmlLabelName(266289, "运行时");
                        Map<String, List<FieldOptionDto>> fieldOptionMap = new HashMap<>();
                        List<FieldOptionDto> fieldOptionDtoList = new ArrayList<>();
                        // The log receives one DTO per new option, keyed under the redirected
                        // field id.
                        for (FieldOption fieldOption : fieldOptionList) {
                            FieldOptionDto fieldOptionDto = new FieldOptionDto();
                            fieldOptionDto.setFieldId(fieldId);
                            fieldOptionDto.setSelectionId(fieldOption.getId());
                            fieldOptionDto.setValueKey(fieldOption.getValueKey());
                            fieldOptionDto.setName(fieldOption.getName());
                            fieldOptionDto.setObjId(fieldOption.getTargetId());
                            fieldOptionDtoList.add(fieldOptionDto);
                        }
                        fieldOptionMap.put(fieldId.toString(), fieldOptionDtoList);
                        String sourceParam = JSON.toJSONString(fieldOptionList);
                        formFieldManageService.saveFieldManageLog(formTableField, employee, "update",
                                "fieldmanage", "更新", "form", "quickCreateFieldOption",
                                formFieldDto, comeFrom, sourceParam, fieldOptionMap);
                    }
                }
            } catch (Exception e) {
                logger.error("运行时创建选项，清除缓存异常{}", e.getMessage(), e);
            }
        }
        return resultArray;
    }

    @Override
    public List<FieldOption> listFieldOptionByFieldIdAndOptionId(Long fieldId, List<Long> optionIds, Integer deleteStatus, SimpleEmployee employee, Map<String, Object> params) {
        List<FieldOption> fieldOptionList = new ArrayList<>();
        // A missing field id or an empty id list returns an empty list without queries.
        if (fieldId == null || CollectionUtils.isEmpty(optionIds)) {
            return fieldOptionList;
        }
        FormField formField = formFieldService.getById(fieldId, employee);

        final boolean checkCondition = formField != null && (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                && formField.getComplexField() != null && formField.getComplexField().getId() != null;
        if (checkCondition) {
            fieldId = formField.getComplexField().getId();
        }
        // Template fields look the ids up among template details directly. Other fields read the
        // table with the delete filter and keep the rows whose id is in the list.
        if (formField != null && formField.getDataTemplateId() != null) {
            List<FormdataTemplateDetails> detailsList = formOptionDataService.listFormDataTemplateDetailByIds(optionIds, deleteStatus, employee, params);
            if (CollectionUtils.isNotEmpty(detailsList)) {
                for (FormdataTemplateDetails detail : detailsList) {
                    fieldOptionList.add(FieldOption.toFieldOption(detail));
                }
            }
        } else {
            List<FieldOption> usedFieldOptionList = fieldOptionDao.listFieldOptionsByFieldId(fieldId, deleteStatus);
            if (CollectionUtils.isNotEmpty(usedFieldOptionList)) {
                for (FieldOption fieldOption : usedFieldOptionList) {
                    if (optionIds.contains(fieldOption.getId())) {
                        fieldOptionList.add(fieldOption);
                    }
                }
            }
        }
        return fieldOptionList;
    }

    @Override
    public String getCatalogueIdByFieldIdAndValueKey(Long fieldId, String valueKey, SimpleEmployee employee, Map<String, Object> params) {
        // Both inputs are required. An unknown field throws instead of returning null.
        if (fieldId == null || StringUtils.isEmpty(valueKey)) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(299945, "查询参数缺失！"));
        }
        FormField formField = formFieldService.getById(fieldId, employee);
        if (formField == null) {
            throw new FormFieldException("【" + fieldId + "】" + SystemEnv.getHtmlLabelName(299946, "字段ID对应数据查询不存在"));
        }
        final boolean checkCondition = (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                && formField.getComplexField() != null && formField.getComplexField().getId() != null;
        if (checkCondition) {
            fieldId = formField.getComplexField().getId();
        }
        // Builds a one-entry search so that the single-value lookup reuses the batch catalogue
        // logic. The result is null when nothing matches or the employee has no department.
        List<FieldOptionCatalogueDto> searchList = new ArrayList<>();
        FieldOptionCatalogueDto searchDto = new FieldOptionCatalogueDto();
        searchDto.setFieldId(fieldId);
        searchDto.setOptionId(valueKey);
        searchDto.setTemplateId(formField.getDataTemplateId());
        searchList.add(searchDto);
        List<FieldOptionCatalogueDto> resultList = this.listFieldOptionCatalogueId(searchList, employee, new HashMap<>());
        String catalogueId = null;
        if (CollectionUtils.isNotEmpty(resultList)) {
            FieldOptionCatalogueDto result = resultList.get(0);
            catalogueId = result.getCatalogueId();
        }
        return catalogueId;
    }

    @Override
    public List<FieldOption> listFieldOptionByParentFieldIds(List<Long> fieldIds, SimpleEmployee employee) {
        // Empty input returns an immutable empty list. Otherwise rows are fetched by parent field
        // ids and their names translated.
        if (CollectionUtils.isEmpty(fieldIds)) {
            return Collections.emptyList();
        }
        List<FieldOption> fieldOptions = listPartitions(fieldIds, partition -> fieldOptionDao.listFieldOptionByParentFieldIds(partition, employee));
        return dealI18FieldOption(fieldOptions, employee);
    }

    @Override
    public Map<String, Object> resetFieldOptionValueKey(Long fieldId, FormDataTemplateParam formDataTemplateParam, SimpleEmployee employee, Map<String, Object> params) {
        // The Boolean flag is unboxed. When true, every template param is applied in one batch
        // valueKey update scoped to the field and the caller's tenant.
        if (formDataTemplateParam.getResetValueKey()) {
            //批量重置字段选项的valueKey
            fieldOptionDao.batchUpdateFieldOptionValueKey(fieldId, employee.getTenantKey(), formDataTemplateParam.getFormDataTemplateParams());
        }
        Map<String, Object> returnMap = null;
        return returnMap;
    }

    @Override
    public List<FieldOption> listFieldOptionByFieldId(Long fieldId, Integer deleteType, boolean needMultiTrans, SimpleEmployee employee) {
        //首先根据字段查询原有以及模板的选项数据
        List<FieldOptionSearchParam> searchParams = new ArrayList<>();
        FieldOptionSearchParam fieldOptionSearchParam = new FieldOptionSearchParam();
        fieldOptionSearchParam.setFieldId(fieldId);
        searchParams.add(fieldOptionSearchParam);
        // deleteType null keeps everything, 0 keeps live options and 1 keeps deleted ones. Any
        // other value yields an empty list; for example, deleteType 2 returns nothing.
        Map<Long, List<FieldOption>> result = listFieldOptionByFieldIdAndParam(searchParams, needMultiTrans, employee);
        List<FieldOption> fieldOptionList = new ArrayList<>();
        if (result.containsKey(fieldId)) {
            List<FieldOption> tempFieldOptions = result.get(fieldId);
            if (deleteType == null) {
                fieldOptionList.addAll(tempFieldOptions);
            } else {
                for (FieldOption fieldOption : tempFieldOptions) {
                    if (0 == deleteType) {
                        //表明查询未删除的数据
                        if (!fieldOption.isDelete()) {
                            fieldOptionList.add(fieldOption);
                        }
                    } else if (1 == deleteType) {
                        //表明查询已经删除的数据
                        if (fieldOption.isDelete()) {
                            fieldOptionList.add(fieldOption);
                        }
                    }
                }
            }
        }
        return fieldOptionList;
    }

    @Override
    @Transactional
    public OptionResetValueKeyParam updateFieldOptionValueKey(OptionResetValueKeyParam optionResetValueKeyParam, SimpleEmployee employee, Map<String, Object> params) {
        // The complex field id, when the field is redirected, is recorded on the param the method
        // returns.
        if (optionResetValueKeyParam.getFieldId() != null) {
            Long fieldId = optionResetValueKeyParam.getFieldId();
            FormField formField = formFieldService.getById(fieldId, employee);
            final boolean checkCondition = formField != null && (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                    || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                    && formField.getComplexField() != null && formField.getComplexField().getId() != null;
            if (checkCondition) {
                fieldId = formField.getComplexField().getId();
                optionResetValueKeyParam.setComplexFieldId(fieldId);
            }
            //拿到最新的需要更改的字段的所有选项id
            List<FieldOption> currentFieldOptionList = fieldOptionDao.listFieldOptionsByFieldId(fieldId, 0);
            // The format check comes first. A clash with any live option's effective key (its id
            // text when valueKey is empty) replaces the message, the last clash winning. The
            // option being changed counts too, so re-setting option 9's key "9" to "9" throws.
            String checkInfo = FieldOptionValueKeyUtil.checkOptionValueKey(optionResetValueKeyParam.getNewValueKey(), "");
            if (CollectionUtils.isNotEmpty(currentFieldOptionList)) {
                for (FieldOption fieldOption : currentFieldOptionList) {
                    String currentValueKey = fieldOption.getValueKey();
                    if (StringUtils.isEmpty(currentValueKey)) {
                        currentValueKey = fieldOption.getId().toString();
                    }
                    if (currentValueKey.equals(optionResetValueKeyParam.getNewValueKey())) {
                        //表明valueKey重复
                        checkInfo = optionResetValueKeyParam.getNewValueKey() + ":"
                                + SystemEnv.getHtmlLabelName(188442, "与选项") + "【" + fieldOption.getName() + "】" + SystemEnv.getHtmlLabelName(181272, "相同！");
                    }
                }
            } else {
                //说明返回字段的所有选项有误！
                checkInfo = fieldId + ":" + SystemEnv.getHtmlLabelName(284096, "该字段下查询不到选项");
            }
            // Any message aborts with a RuntimeException before the DAO update runs.
            if (StringUtils.isNotEmpty(checkInfo)) {
                //给出报错信息
                throw new RuntimeException(checkInfo);
            }
            //进行更新操作
            fieldOptionDao.updateFieldOptionValueKey(fieldId, optionResetValueKeyParam.getOptionId(), optionResetValueKeyParam.getNewValueKey(), employee.getTenantKey());
        }
        return optionResetValueKeyParam;
    }

    /**
     * 获取字段选项的多语言表示
     *
     * @param fieldOptions
     * @param employee
     * @return
     */
    private List<FieldOption> dealI18FieldOption(List<FieldOption> fieldOptions, SimpleEmployee employee) {
        // Names are replaced in place on the given list, which is returned. Without options, an
        // employee id or a tenant, it is returned unchanged.
        List<FieldOption> fieldOptionI18List = fieldOptions;
        if (CollectionUtils.isNotEmpty(fieldOptions) && employee != null && employee.getId() != null && employee.getTenantKey() != null) {
            int langId = I18nLanguageUtil.getLangId(employee.getEmployeeId());
            //进行多语言的转换
            //主要逻辑是：根据extra字段解析出相关的标签Id，然后进行字段名称的替换
            List<Long> labelIds = new ArrayList<>();
            // Every value inside each labelObj must parse as a long; all of them are collected for
            // a single batch label lookup.
            for (FieldOption fieldOption : fieldOptions) {
                if (StringUtils.isNotEmpty(fieldOption.getExtra())) {
                    com.alibaba.fastjson.JSONObject extraJSon = JSON.parseObject(fieldOption.getExtra());
                    if (extraJSon.containsKey("labelObj") && extraJSon.getJSONObject("labelObj") != null) {
                        Map<String, Object> labelObjOption = extraJSon.getJSONObject("labelObj");
                        labelObjOption.forEach((k, v) -> {
                            labelIds.add(Long.parseLong(v.toString()));
                        });
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(labelIds)) {
                Map<String, String> i18DataMap = SystemEnv.getHtmlLabelNames(labelIds, langId, employee.getTenantKey());
                for (FieldOption fieldOption : fieldOptions) {
                    if (StringUtils.isNotEmpty(fieldOption.getExtra())) {
                        com.alibaba.fastjson.JSONObject extraJSon = JSON.parseObject(fieldOption.getExtra());
                        if (extraJSon.containsKey("labelObj") && extraJSon.getJSONObject("labelObj") != null) {
                            Map<String, Object> labelObjOption = extraJSon.getJSONObject("labelObj");
                            // Only the label under the name key renames the option, and only when
                            // its translation is non-empty.
                            String labelId = labelObjOption.get(NAME).toString();
                            if (i18DataMap.containsKey(labelId) && StringUtils.isNotEmpty(i18DataMap.get(labelId))) {
                                fieldOption.setName(i18DataMap.get(labelId));
                            }
                        }
                    }
                }
            }
            return fieldOptionI18List;
        }
        return fieldOptions;
    }

    /**
     * Builds, per template, a map from detail valueKey to catalogue id; a detail without a
     * catalogue maps to null.
     */
    private Map<Long, Map<String, String>> getTemplateDetailsCatalogueId(Map<Long, List<FormdataTemplateDetails>> detailsMap, Long departmentId) {
        Map<Long, Map<String, String>> catalogueMap = new HashMap<>(16);
        if (detailsMap != null && detailsMap.size() > 0) {
            //只有存在模板才接着往后面查询
            for (Long templateId : detailsMap.keySet()) {
                List<FormdataTemplateDetails> detailsList = detailsMap.get(templateId);
                Map<String, String> optionIdAndCatalogueIdMap = new HashMap<>(16);
                if (CollectionUtils.isNotEmpty(detailsList)) {
                    for (FormdataTemplateDetails detail : detailsList) {
                        String catalogueId = getTemplateCatalogueId(detail.getExtra(), departmentId);
                        optionIdAndCatalogueIdMap.put(detail.getValueKey(), catalogueId);
                    }
                }
                catalogueMap.put(templateId, optionIdAndCatalogueIdMap);
            }
        }
        return catalogueMap;
    }

    /**
     * With divisionBranch true, the directoryTree entry whose departmentId matches supplies the
     * first browserData id, and the last match wins. With false, the first directoryBrowser id is
     * used. A missing or null flag gives null.
     */
    private String getTemplateCatalogueId(String extra, Long departmentId) {
        String catalogueId = null;
        if (extra != null) {
            try {
                com.alibaba.fastjson.JSONObject extraObject = com.alibaba.fastjson.JSONObject.parseObject(extra);
                if (extraObject.containsKey("divisionBranch")) {
                    Boolean divisionBranch = extraObject.getBoolean("divisionBranch");
                    if (divisionBranch != null && divisionBranch) {
                        Object directoryTreeObject = extraObject.get("directoryTree");
                        com.alibaba.fastjson.JSONArray jsonArrayTree = com.alibaba.fastjson.JSONArray.parseArray(directoryTreeObject.toString());
                        for (int j = 0; j < jsonArrayTree.size(); j++) {
                            com.alibaba.fastjson.JSONObject directoryTree = jsonArrayTree.getJSONObject(j);
                            Long belongDepartmentId = directoryTree.getLong("departmentId");
                            // Compared as primitive longs so that equal ids held in separate Long
                            // objects still match.
                            if (departmentId != null && belongDepartmentId != null && belongDepartmentId == departmentId.longValue()) {
                                Object browserData = directoryTree.get("browserData");
                                com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(browserData.toString());
                                com.alibaba.fastjson.JSONObject dirDtoObject = jsonArray.getJSONObject(0);
                                catalogueId = dirDtoObject.getString("id");
                            }
                        }
                    } else if (divisionBranch != null) {
                        Object directoryBrowserObject = extraObject.get("directoryBrowser");
                        com.alibaba.fastjson.JSONArray jsonArrayBrowser = com.alibaba.fastjson.JSONArray.parseArray(directoryBrowserObject.toString());
                        if (jsonArrayBrowser.size() > 0) {
                            com.alibaba.fastjson.JSONObject directoryBrowser = jsonArrayBrowser.getJSONObject(0);
                            catalogueId = directoryBrowser.getString("id");
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed extra is logged; the result is null or whatever was found before the
                // error.
                logger.error("获取选项模板目录id异常{}", e.getMessage(), e);
            }
        }
        return catalogueId;
    }

    /**
     * Groups catalogue ids by field id, then by option valueKey, for the batch catalogue lookup.
     */
    private Map<Long, Map<String, String>> getFieldOptionCatalogueIdMap(List<FieldOption> fieldOptions, Long subCompanyId) {
        Map<Long, Map<String, String>> fieldOptionCatalogueIdMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(fieldOptions)) {
            for (FieldOption fieldOption : fieldOptions) {
                String extra = fieldOption.getExtra();
                String catalogueId = getFieldOptionCatalogueId(extra, subCompanyId);
                if (fieldOptionCatalogueIdMap.containsKey(fieldOption.getFormField().getId())) {
                    //已经存在，直接放入即可
                    fieldOptionCatalogueIdMap.get(fieldOption.getFormField().getId()).put(fieldOption.getValueKey(), catalogueId);
                } else {
                    Map<String, String> fieldOptionMap = new HashMap<>(16);
                    fieldOptionMap.put(fieldOption.getValueKey(), catalogueId);
                    fieldOptionCatalogueIdMap.put(fieldOption.getFormField().getId(), fieldOptionMap);
                }
            }
        }
        return fieldOptionCatalogueIdMap;
    }

    private String getFieldOptionCatalogueId(String extra, Long subCompanyId) {
        String catalogueId = null;
        if (extra != null) {
            try {
                com.alibaba.fastjson.JSONObject extraObject = com.alibaba.fastjson.JSONObject.parseObject(extra);
                if (extraObject.containsKey("divisionBranch")) {
                    Boolean divisionBranch = extraObject.getBoolean("divisionBranch");
                    // With divisionBranch true, the subCompanyCatalogues entries are scanned for
                    // the caller's subcompany. With false, catalogue.catalogueId is used when
                    // present; a missing flag gives null.
                    if (divisionBranch != null && divisionBranch) {
                        Object subCompanyCataloguesObject = extraObject.get("subCompanyCatalogues");
                        com.alibaba.fastjson.JSONArray subCompanyCatalogues = com.alibaba.fastjson.JSONArray.parseArray(subCompanyCataloguesObject.toString());
                        for (int j = 0; j < subCompanyCatalogues.size(); j++) {
                            com.alibaba.fastjson.JSONObject subCompanyCatalogue = subCompanyCatalogues.getJSONObject(j);
                            Long belongSubCompanyId = subCompanyCatalogue.getLong("subCompanyId");
                            // The employee's subcompany id is compared with the entry's
                            // subCompanyId. When several entries match, the last one wins.
                            if (subCompanyId != null && belongSubCompanyId != null && belongSubCompanyId == subCompanyId.longValue()) {
                                catalogueId = subCompanyCatalogue.getString("catalogueId");
                            }
                        }
                    } else if (divisionBranch != null) {
                        com.alibaba.fastjson.JSONObject catalogueObject = extraObject.getJSONObject("catalogue");
                        if (catalogueObject.containsKey("catalogueId")) {
                            catalogueId = catalogueObject.getString("catalogueId");
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("获取选项目录id异常{}", e.getMessage(), e);
            }
        }
        return catalogueId;
    }

    /**
     * 根据字段id查询字段选项列表，该方法用于兼容其他地方对选项的判断和查询
     *
     * @param fieldId
     * @param employee
     * @return
     */
    private List<FieldOption> listFieldOption(Long fieldId, SimpleEmployee employee) {
        //首先根据字段id查询字段
        FormField formField = formFieldService.getById(fieldId, employee);
        // Table-only reader with complex-field redirect and translation; template-backed fields
        // are not consulted here.
        final boolean checkCondition = formField != null && (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                && formField.getComplexField() != null && formField.getComplexField().getId() != null;
        if (checkCondition) {
            fieldId = formField.getComplexField().getId();
        }
        List<FieldOption> fieldOptions = fieldOptionDao.getByFieldId(fieldId);
        if (fieldOptions != null) {
            FormI18NUtils.dealOptionI18n(fieldOptions, employee);
        }
        return fieldOptions;
    }

    /**
     * 根据模板查询出来所有的对应的选项
     *
     * @param templateId
     * @param valueKeys
     * @param param
     * @param employee
     * @return
     */
    private List<FormdataTemplateDetails> listDataDetailsByTemplateIdAndParam(Long templateId, List<String> valueKeys, List<String> optionNames, Map<String, Object> param, SimpleEmployee employee) {
        // Thin pass-through to the data-template service.
        return formOptionDataService.listDataDetailsByTemplateIdAndParam(templateId, valueKeys, optionNames, param, employee);
    }

    private void batchUpdateFormDataRedundancyByOptions(SimpleEmployee employee, List<FieldOption> updateOptions) {
        //国际化后，需要同步更新冗余表字段数据
        List<Long> fieldIds = updateOptions.stream().map(FieldOption::getFormField).map(IdEntity::getId).distinct().collect(Collectors.toList());
        // Collects the distinct field ids and valueKeys of the updated options and loads the
        // matching stored form-data rows; the fixed -9999 argument is passed as given.
        List<String> optionIds = updateOptions.stream().map(FieldOption::getValueKey).map(String::valueOf).distinct().collect(Collectors.toList());
        List<FormDataRedundancy> formDataRedundancies = formDataRedundancyService.queryByFieldIdAndOptionIdI18n(fieldIds, optionIds, employee.getTenantKey(), -9999);
        if (CollectionUtils.isEmpty(formDataRedundancies)) {
            return;
        }
        // Rows are grouped by language. Groups in the caller's language, or all groups when no
        // language id is known, use the updated names directly. Other languages translate copies,
        // so updateOptions keep their own names.
        String langId = CommonUtils.getLanId(employee);
        //根据多语言ID进行分组
        Map<Integer, List<FormDataRedundancy>> mapGroupByLanguageId = formDataRedundancies.stream().collect(Collectors.groupingBy(FormDataRedundancy::getLanguageId));
        mapGroupByLanguageId.forEach((languageId, formDataRedundancyList) -> {
            List<FieldOption> langOptions = updateOptions;
            if (StringUtils.isNotEmpty(langId) && !langId.equalsIgnoreCase(String.valueOf(languageId))) {
                langOptions = updateOptions.stream().map(o -> {
                    FieldOption copy = new FieldOption();
                    BeanUtils.copyProperties(o, copy);
                    return copy;
                }).collect(Collectors.toList());
                FormI18NUtils.dealOptionI18n(langOptions, languageId, employee);
            }
            // Keys join field id and valueKey, for example "15_a"; a duplicate key keeps the first
            // name.
            Map<String, String> labelIdAndNameMap = langOptions.stream().collect(Collectors
                    .toMap(k -> k.getFormField().getId() + "_" + k.getValueKey(), FieldOption::getName, (v1, v2) -> v1));
            for (FormDataRedundancy formDataRedundancy : formDataRedundancyList) {
                String key = formDataRedundancy.getField().getId() + "_" + formDataRedundancy.getOptionId();
                // Only non-blank names overwrite the stored content; rows without a match keep
                // their text.
                if (StringUtils.isNotBlank(labelIdAndNameMap.get(key))) {
                    formDataRedundancy.setContent(labelIdAndNameMap.get(key));
                }
            }
        });
        // Every loaded row is written back in one batch, including rows whose content did not
        // change.
        formDataRedundancyService.batchUpdate(formDataRedundancies);
    }
}
