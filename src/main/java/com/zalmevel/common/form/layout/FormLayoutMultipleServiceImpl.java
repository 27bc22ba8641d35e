/*
 * Reads, creates, updates and soft-deletes multi-tab form layout records through the DAO field,
 * and fills in extra data on the rows it returns. Read paths mostly fetch rows, then swap creator
 * and operator for fuller employee records with convertEmployee, then translate name and describe.
 * The translation step collects label ids from each row's label object and resolves them in one
 * batch per call. Several lookups are cached in a Redis hash per form id, under a field key built
 * from the class name, the method name and the call's arguments. Deletes and default changes ask
 * formService to drop the form's cache. Long id lists are queried or updated in chunks and merged,
 * and some merged results are paged in memory.
 */
package com.zalmevel.common.form.layout;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.layout.log.FormLayoutLogUtil;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.formtrash.FormLayoutTrashService;
import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleUpdateParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 多页签布局管理表(formLayoutMultiple)表服务实现类
 */
@Service("formLayoutMultipleService")
public class FormLayoutMultipleServiceImpl extends BaseOpenEntityService<FormLayoutMultiple> implements FormLayoutMultipleService {

    private static final Logger logger = LoggerFactory.getLogger(FormLayoutMultipleServiceImpl.class);
    /**
     * Forms the first part of every RedisCacheKey built here, so the cache field names depend on
     * this class's simple name.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FormLayoutMultipleServiceImpl.class.getSimpleName();

    /**
     * All persistence goes through this DAO; getEntityDao also hands it to the base class.
     */
    @Resource
    private FormLayoutMultipleDao formLayoutMultipleDao;

    @Resource
    private HrmCommonEmployeeService commonEmployeeService;

    @Resource
    private FormTableService formTableService;

    @Resource
    private FormService formService;

    @Resource
    private FormLayoutTrashService formLayoutTrashService;

    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

    @Resource
    private FormCommonBaseService formCommonBaseService;

    /**
     * Holds the Redis hash used by getDefaultByFormId, listEntityByParentIdList and
     * listSubLayoutIdByParentIdList. All three write under "form:hash:layout:common:key:v1:" plus
     * the form id, so entries for one form share one hash.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    /**
     * Gives the inherited BaseOpenEntityService the DAO it works with.
     */
    public EntityDao<FormLayoutMultiple> getEntityDao() {
        return formLayoutMultipleDao;
    }

    @Override
    public FormLayoutMultiple getById(Long id, SimpleEmployee employee) {
        // A missing row is returned as null with no translation attempted.
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleDao.getById(id, employee);
        if (formLayoutMultiple == null) {
            return formLayoutMultiple;
        }
        List<Long> labelIdList = new ArrayList<>();
        // Label ids for both "name" and "describe" are added to labelIdList, so one translation
        // call covers both fields.
        FreeFormUtil.getLabelIdList(formLayoutMultiple.getLabelObj(), new ArrayList<>(Arrays.asList("name", "describe")), labelIdList);
        // The row's own operator is passed as the employee for translation, not the caller.
        // getById therefore translates in the operator's language context, while getByIdI18n and
        // i18n use the employee argument.
        Map<String, String> transValues = FreeFormUtil.getTransValues(labelIdList, SystemEnv.getHtmlLabelName(219903L, "布局管理查询列表，调用国际化接口异常，国际化失败"), formLayoutMultiple.getOperator());
        // 设置多页签布局国际化后的内容
        i18nFormLayoutMultiple(transValues, formLayoutMultiple);
        return formLayoutMultiple;
    }

    @Override
    public FormLayoutMultiple getByIdI18n(Long id, SimpleEmployee employee) {
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleDao.getById(id, employee);
        // Unlike getById, this translates for the calling employee; a null row comes back as null
        // untouched.
        i18n(formLayoutMultiple, employee);
        return formLayoutMultiple;
    }

    @Override
    public FormLayoutMultiple i18n(FormLayoutMultiple formLayoutMultiple, SimpleEmployee employee) {
        if (formLayoutMultiple != null && employee != null) {
            List<Long> labelIdList = new ArrayList<>();
            FreeFormUtil.getLabelIdList(formLayoutMultiple.getLabelObj(), new ArrayList<>(Arrays.asList("name", "describe")), labelIdList);
            Map<String, String> transValues = FreeFormUtil.getTransValues(labelIdList, SystemEnv.getHtmlLabelName(219903L, "布局管理查询列表，调用国际化接口异常，国际化失败"), employee);
            // 设置多页签布局国际化后的内容
            i18nFormLayoutMultiple(transValues, formLayoutMultiple);
        }
        return formLayoutMultiple;
    }

    @Override
    @Transactional
    public FormLayoutMultiple create(FormLayoutMultiple layoutMultiple) {
        // A caller-supplied id is kept, so rows can be created with ids chosen in advance, such as
        // when ids must match elsewhere.
        if (layoutMultiple.getId() == null) {
            // id为空则生成id值
            layoutMultiple.setId(IdGenerator.generate());
        }
        // 限制名称长度
        if (layoutMultiple.getName() != null && layoutMultiple.getName().length() > 100) {
            // Example: a 130-character name is stored as its first 100 characters. substring
            // counts UTF-16 units, so a character outside the basic plane can be split at the
            // boundary.
            layoutMultiple.setName(layoutMultiple.getName().substring(0, 100));
        }
        // 当前布局为默认布局时，取消同终端原有的默认布局
        checkDefaultLayoutMultiple(layoutMultiple, layoutMultiple.getOperator());
        // The default check has already run, so its lookup sees only the rows that existed before
        // this one. The check reads getForm().getId() unconditionally, which means a layout
        // without a form cannot be created.
        formLayoutMultipleDao.insert(layoutMultiple);
        return layoutMultiple;
    }

    @Override
    @Transactional
    public void update(FormLayoutMultiple layoutMultiple) {
        // 限制名称长度
        if (layoutMultiple != null && layoutMultiple.getName() != null && layoutMultiple.getName().length() > 100) {
            layoutMultiple.setName(layoutMultiple.getName().substring(0, 100));
        }
        // A null argument skips the truncation and is passed to the base update as is.
        super.update(layoutMultiple);
    }

    @Override
    public void updateLayoutType(FormLayoutMultiple formLayoutMultiple) {
        formLayoutMultipleDao.updateLayoutType(formLayoutMultiple);
    }

    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, SimpleEmployee employee) {
        // Defaults to the PC terminal with mustReturn true. This overload therefore never returns
        // null: it yields a cached row, a stored default, a fallback default or the -1
        // placeholder.
        return getDefaultByFormId(formId, TerminalType.PC, true, employee);
    }

    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, TerminalType terminalType, Boolean mustReturn, SimpleEmployee employee) {
        // A null mobileNoDefLayout behaves like pcLayout in the fallback below, so a mobile
        // request may return the PC default.
        return getDefaultByFormId(formId, terminalType, mustReturn, null, employee);
    }

    private FormLayoutMultiple getDefaultByFormId(Long formId, TerminalType terminalType, Boolean mustReturn, H5LayoutBaseSettingType mobileNoDefLayout, SimpleEmployee employee) {
        // The form id is left out of the field key because it is already part of the hash name.
        // The caller's language is included because the cached row carries translated text.
        Object[] paramList = new Object[]{terminalType, mustReturn, mobileNoDefLayout, I18nLanguageUtil.getLangType(employee.getId())};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getDefaultByFormId", paramList).toString();
        FormLayoutMultiple formLayoutMultiple = (FormLayoutMultiple) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // A stored value is returned directly. A null read counts as a miss, so calls whose result
        // is null always reach the database again.
        if (formLayoutMultiple != null) {
            return formLayoutMultiple;
        }
        formLayoutMultiple = formLayoutMultipleDao.getDefaultByFormId(formId, terminalType);
        if (formLayoutMultiple == null) {
            // The fallback chain runs only when mustReturn is true. Otherwise a form without a
            // default for this terminal yields null.
            if (mustReturn != null && mustReturn) {
                // PC requests fall back to the MOBILE default. Every other terminal falls back to
                // the PC default only when mobileNoDefLayout is null or pcLayout. Any other
                // setting goes straight to the placeholder.
                if (TerminalType.PC.equals(terminalType)) {
                    formLayoutMultiple = formLayoutMultipleDao.getDefaultByFormId(formId, TerminalType.MOBILE);
                } else {
                    if (mobileNoDefLayout == null || H5LayoutBaseSettingType.pcLayout.equals(mobileNoDefLayout)) {
                        formLayoutMultiple = formLayoutMultipleDao.getDefaultByFormId(formId, TerminalType.PC);
                    }
                }
                if (formLayoutMultiple == null) {
                    formLayoutMultiple = new FormLayoutMultiple();
                    formLayoutMultiple.setId(-1L);
                    formLayoutMultiple.setVersionId("-1");
                    formLayoutMultiple.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
                    formLayoutMultiple.setTerminalType(terminalType);
                    formLayoutMultiple.setName(SystemEnv.getHtmlLabelName(199975L, "动态默认布局"));
                    // The placeholder's operator and creator are the current caller. Because the
                    // cache key ignores the caller apart from language, later callers with the
                    // same language get this same stored object.
                    formLayoutMultiple.setOperator(employee);
                    formLayoutMultiple.setCreator(employee);
                }
            }
        }
        // Example: a MOBILE request with no mobile default and a null mobileNoDefLayout gets the
        // PC default. That PC row is then stored under the MOBILE field key for this form until
        // the entry expires.
        formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formLayoutMultiple, RedisConstant.KEY_EXPIRE_TIME_ONE);
        return formLayoutMultiple;
    }

    @Override
    @Transactional
    public void updateIsDelete(Long id, Integer isDelete, SimpleEmployee employee) {
        // A null id or an id of 0 is ignored. The toString comparison means only the exact value 0
        // is skipped.
        if (id != null && !"0".equals(id.toString())) {
            FormLayoutMultiple multiple = formLayoutMultipleDao.getById(id, employee);
            // A row that cannot be found ends the call quietly, with no update, cache drop or log
            // entry.
            if (multiple == null) {
                return;
            }
            // The flag is written before the trash step, so the deletion stands even if that step
            // fails.
            formLayoutMultipleDao.updateIsDeleteRewrite(id, isDelete, employee);
            try {
                if (formService.checkNewForm(multiple.getForm().getId(), employee)) {
                    // Only forms that checkNewForm accepts get their layout added to the trash
                    // list. Any exception in this block is logged and swallowed, so it does not
                    // roll back the transaction.
                    formLayoutTrashService.batchAddFormLayouts(new ArrayList<>(Collections.singletonList(id)), employee);
                }
            } catch (Exception e) {
                logger.error("表单多布局删除时，删除表单多布局日志异常----》" + id, e);
            }
            // 删除缓存
            formService.deleteFormCache(multiple.getForm().getId(), employee);
            // The row read before the update is logged as the prior state. Its name and id
            // therefore describe the layout as it was before deletion.
            FormLayoutLogUtil.addFormLayoutMultipleLog(multiple.getForm().getId(), String.valueOf(multiple.getId()), multiple.getName(), InterfaceNameEnum.LAYOUT_MANAGER_DELETE.getInterfaceName(), "delete", "删除", null, multiple, employee);
        }
    }

    @Override
    @Transactional
    public void updateIsDeleteByFormTableId(Long formTableId, Integer isDelete, SimpleEmployee employee) {
        // A null table id is ignored. Unlike updateIsDelete, this path drops no cache and writes
        // no trash or log entries.
        if (formTableId != null) {
            formLayoutMultipleDao.updateIsDeleteByFormTableId(formTableId, isDelete, employee);
        }
    }

    @Override
    public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultiple> formLayoutMultiplePage, SimpleEmployee employee) {
        // A null or false enablePage turns the request into one page of Integer.MAX_VALUE rows.
        // The page object is written to here, so it must not be null.
        if (entity.getEnablePage() == null || !entity.getEnablePage()) {
            // 处理不分页的场景
            formLayoutMultiplePage.setPageSize(Integer.MAX_VALUE);
        }
        // 分页查询
        this.getFormLayoutMultiplePage(entity, formLayoutMultiplePage, employee);
        if (formLayoutMultiplePage != null && CollectionUtils.isNotEmpty(formLayoutMultiplePage.getResult())) {
            List<FormLayoutMultiple> layoutMultipleList = formLayoutMultiplePage.getResult();
            // 转换员工信息
            this.convertEmployee(layoutMultipleList, employee);
            // 多页签布局管理国际化翻译
            i18nFormLayoutMultipleTrans(layoutMultipleList, entity.getNeedI18N(), employee);
            formLayoutMultiplePage.setResult(layoutMultipleList);
        }
        return formLayoutMultiplePage;
    }

    @Override
    public void i18nFormLayoutMultipleTrans(List<FormLayoutMultiple> layoutMultipleList, Boolean operatorNeedI18N, SimpleEmployee employee) {
        Map<Long, String> targetId2Original = new HashMap<>();
        List<Long> labelIdList = new ArrayList<>();
        Set<Long> formTableIdList = new HashSet<>();
        for (FormLayoutMultiple formLayoutMultiple : layoutMultipleList) {
            if (operatorNeedI18N != null && operatorNeedI18N) {
                SimpleEmployee operator = formLayoutMultiple.getOperator();
                if (operator != null && operator.getId() != null) {
                    // Repeated operator ids collapse into one map entry, so each employee name is
                    // translated once however many rows share that operator.
                    targetId2Original.put(operator.getId(), operator.getUsername());
                }
            }
            if (formLayoutMultiple.getFormTableId() != null) {
                formTableIdList.add(formLayoutMultiple.getFormTableId());
            }
            FreeFormUtil.getLabelIdList(formLayoutMultiple.getLabelObj(), new ArrayList<>(Arrays.asList("name", "describe")), labelIdList);
        }
        // Starts as an empty map rather than null, so the emptiness checks below work when no
        // operator names were requested.
        Map<Long, String> coverMap = new HashMap<>(8);
        if (MapUtils.isNotEmpty(targetId2Original)) {
            // The tenant key is read from the caller only when there are names to convert, but
            // getTransValues below also receives the caller, so employee must be non-null.
            coverMap = HrmI18nUtil.batchCovertEmployee(targetId2Original, employee.getTenantKey());
        }
        Map<Long, FormTable> tableMap = buildFormTableMap(formTableIdList, employee);
        Map<String, String> transValues = FreeFormUtil.getTransValues(labelIdList, SystemEnv.getHtmlLabelName(219903L, "布局管理查询列表，调用国际化接口异常，国际化失败"), employee);
        // The second loop is skipped entirely when all three lookups came back empty.
        if (MapUtils.isNotEmpty(coverMap) || MapUtils.isNotEmpty(transValues) || MapUtils.isNotEmpty(tableMap)) {
            for (FormLayoutMultiple formLayoutMultiple : layoutMultipleList) {
                if (MapUtils.isNotEmpty(coverMap)) {
                    SimpleEmployee operator = formLayoutMultiple.getOperator();
                    if (operator != null && operator.getId() != null && coverMap.containsKey(operator.getId())) {
                        operator.setUsername(coverMap.get(operator.getId()));
                        formLayoutMultiple.setOperator(operator);
                    }
                }
                if (formLayoutMultiple.getFormTableId() != null && tableMap.containsKey(formLayoutMultiple.getFormTableId())) {
                    FormTable formTable = tableMap.get(formLayoutMultiple.getFormTableId());
                    formLayoutMultiple.setFormTableName(formTable.getFormName());
                }
                if (MapUtils.isNotEmpty(transValues)) {
                    // 设置多页签布局国际化后的内容
                    i18nFormLayoutMultiple(transValues, formLayoutMultiple);
                }
            }
        }
    }

    /**
     * 多页签布局管理分页查询
     *
     * @param entity                     查询条件
     * @param formLayoutMultiplePage     分页对象
     * @param employee                   操作人
     */
    private void getFormLayoutMultiplePage(FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultiple> formLayoutMultiplePage, SimpleEmployee employee) {
        List<Long> layoutIds = entity.getLayoutIds();
        List<Long> filterLayoutIds = entity.getFilterLayoutIds();
        List<Long> refLayoutIds = entity.getRefLayoutIds();
        // With none of the three id lists set, the DAO pages in the query itself and fills the
        // page. The in-memory paging below is used only for id-list queries.
        if (CollectionUtils.isEmpty(layoutIds) && CollectionUtils.isEmpty(filterLayoutIds) && CollectionUtils.isEmpty(refLayoutIds)) {
            formLayoutMultipleDao.getFormLayoutMultiplePageByEntity(entity, formLayoutMultiplePage);
            return;
        }
        List<FormLayoutMultiple> multipleList = new ArrayList<>();
        // Filter ids take precedence: when they are set, layoutIds are ignored, and ref ids only
        // narrow each filter chunk. The entity's list fields are overwritten chunk by chunk and
        // end up holding the last chunk, not the caller's lists.
        if (CollectionUtils.isNotEmpty(filterLayoutIds)) {
            List<List<Long>> partition = Lists.partition(filterLayoutIds, 1000);
            for (List<Long> longs : partition) {
                entity.setFilterLayoutIds(longs);
                if (CollectionUtils.isEmpty(refLayoutIds)) {
                    multipleList.addAll(formLayoutMultipleDao.getFormLayoutMultiplePageByEntity(entity, employee));
                } else {
                    // Ref ids are crossed with each filter chunk. Example: 2500 filter ids and
                    // 1500 ref ids give chunks of 1000, 1000 and 500 times 1000 and 500, which is
                    // 6 queries.
                    List<List<Long>> refPartition = Lists.partition(refLayoutIds, 1000);
                    for (List<Long> refLongs : refPartition) {
                        entity.setRefLayoutIds(refLongs);
                        multipleList.addAll(formLayoutMultipleDao.getFormLayoutMultiplePageByEntity(entity, employee));
                    }
                }
            }
            // Each chunked query excludes only its own 1000 filter ids, so rows excluded by
            // another chunk can come back, and other rows come back once per chunk. This pass
            // checks against the full filter list and drops them, keeping one copy of each row.
            removeFilteredAndRepeated(multipleList, filterLayoutIds);
        } else if (CollectionUtils.isNotEmpty(layoutIds)) {
            List<List<Long>> partition = Lists.partition(layoutIds, 1000);
            for (List<Long> longs : partition) {
                entity.setLayoutIds(longs);
                multipleList.addAll(formLayoutMultipleDao.getFormLayoutMultiplePageByEntity(entity, employee));
            }
        } else if (CollectionUtils.isNotEmpty(refLayoutIds)) {
            List<List<Long>> partition = Lists.partition(refLayoutIds, 1000);
            for (List<Long> longs : partition) {
                entity.setRefLayoutIds(longs);
                multipleList.addAll(formLayoutMultipleDao.getFormLayoutMultiplePageByEntity(entity, employee));
            }
        }
        // An empty merge returns without setting result or totalCount, so the page keeps whatever
        // it held on entry.
        if (CollectionUtils.isEmpty(multipleList)) {
            return;
        }
        int pageSize = formLayoutMultiplePage.getPageSize();
        int pageNo = formLayoutMultiplePage.getPageNo();
        // Example: pageNo 2 and pageSize 10 over 25 merged rows give start 10 and end 20. The
        // 1-based positions 11 to 20 are kept, which are list indexes 10 to 19.
        int start = (pageNo - 1) * pageSize;
        int end = pageNo * pageSize;
        List<FormLayoutMultiple> result = new ArrayList<>();
        for (int i = 1; i <= multipleList.size(); i++) {
            if (i > start && i <= end) {
                result.add(multipleList.get(i - 1));
            }
        }
        formLayoutMultiplePage.setResult(result);
        // The total is the size of the merged list, after filtered and repeated rows were removed.
        formLayoutMultiplePage.setTotalCount(multipleList.size());
    }

    /**
     * Drops the rows whose id is in filterLayoutIds and every later row with an id already seen,
     * so the first copy of each row stays in place.
     */
    private static void removeFilteredAndRepeated(List<FormLayoutMultiple> multipleList, List<Long> filterLayoutIds) {
        Set<Long> seenIds = new HashSet<>();
        // Because of the short circuit, a filtered row never enters seenIds, so the set holds only
        // ids that are kept. Example: ids 5, 7, 5, 9 with filter ids [9] keep 5 and 7.
        multipleList.removeIf(multiple -> filterLayoutIds.contains(multiple.getId()) || !seenIds.add(multiple.getId()));
    }

    @Override
    public Page<FormLayoutMultipleDto> getPageByEntity(FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultipleDto> page, SimpleEmployee employee) {
        // Paging runs on an entity-typed page with the caller's pageNo and pageSize, and the
        // result is copied back into the DTO page afterwards.
        Page<FormLayoutMultiple> formLayoutMultiplePage = new Page<>(page.getPageNo(), page.getPageSize());
        formLayoutMultiplePage = getFormLayoutMultiplePageByEntity(entity, formLayoutMultiplePage, employee);
        List<FormLayoutMultiple> layoutMultipleList = formLayoutMultiplePage.getResult();
        List<FormLayoutMultipleDto> list = convertToDtoList(layoutMultipleList, employee);
        // 设置DTO数据
        BeanUtils.copyProperties(formLayoutMultiplePage, page);
        page.setResult(list);
        return page;
    }

    private List<FormLayoutMultipleDto> convertToDtoList(List<FormLayoutMultiple> layoutMultipleList, SimpleEmployee employee) {
        // Converts rows to manage-list DTOs, then fills formTableName on the DTOs with the same
        // table lookup the entity path uses.
        List<FormLayoutMultipleDto> list = FormLayoutMultipleDto.convertToManageList(layoutMultipleList);
        if (CollectionUtils.isNotEmpty(list)) {
            Set<Long> formTableIdList = new HashSet<>();
            list.forEach(item -> {
                if (item.getFormTableId() != null) {
                    formTableIdList.add(item.getFormTableId());
                }
            });
            // The table service is called only when at least one DTO has a table id.
            if (CollectionUtils.isNotEmpty(formTableIdList)) {
                Map<Long, FormTable> tableMap = buildFormTableMap(formTableIdList, employee);
                if (MapUtils.isNotEmpty(tableMap)) {
                    list.forEach(item -> {
                        if (item.getFormTableId() != null && tableMap.containsKey(item.getFormTableId())) {
                            FormTable formTable = tableMap.get(item.getFormTableId());
                            item.setFormTableName(formTable.getFormName());
                        }
                    });
                }
            }
        }
        return list;
    }

    private Map<Long, FormTable> buildFormTableMap(Set<Long> formTableIdList, SimpleEmployee employee) {
        // Returns an empty map, never null, when there are no ids, so callers can call containsKey
        // without a null check.
        Map<Long, FormTable> tableMap = new HashMap<>(8);
        if (CollectionUtils.isNotEmpty(formTableIdList)) {
            FormTableParam param = new FormTableParam();
            param.setIdList(new ArrayList<>(formTableIdList));
            // The page size equals the number of ids, so every requested table fits on page 1.
            // Example: 3 table ids give Page(1, 3).
            Page<FormTable> page = new Page<>(1, formTableIdList.size());
            List<FormTable> formTableList = formTableService.pageByFormIdsAndDeleteState(param, page, employee);
            tableMap = FormUtils.listObjToMapKey(formTableList, Long.class, FormTable::getId);
        }
        return tableMap;
    }

    @Override
    public Page<FormLayoutMultiple> pageLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultiple> page, SimpleEmployee employee) {
        // Without a formId or a non-empty formIds, no query runs and the page is returned as
        // given. Results always get their operator names translated.
        if (Objects.nonNull(entity.getFormId()) || CollectionUtils.isNotEmpty(entity.getFormIds())) {
            formLayoutMultipleDao.pageLayoutMultipleByEntity(entity, page, employee);
            if (page != null && CollectionUtils.isNotEmpty(page.getResult())) {
                List<FormLayoutMultiple> layoutMultipleList = page.getResult();
                // 转换员工信息
                this.convertEmployee(layoutMultipleList, employee);
                // 多页签布局管理国际化翻译
                i18nFormLayoutMultipleTrans(layoutMultipleList, true, employee);
                page.setResult(layoutMultipleList);
            }
        }
        return page;
    }

    @Override
    public List<FormLayoutMultiple> listEntityByParentIdList(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        Long formId = entity.getFormId();
        List<Long> parentIds = entity.getParentIds();
        // A missing form id or empty parent list returns a new empty list and does not touch the
        // cache.
        if (formId == null || CollectionUtils.isEmpty(parentIds)) {
            return new ArrayList<>();
        }
        Boolean needI18N = entity.getNeedI18N();
        // The field key covers parentIds, needI18N, isDelete and the caller's language. Other
        // search fields are not part of it, so calls that differ only in those fields share one
        // cached list.
        Object[] paramList = new Object[]{parentIds, needI18N, entity.getIsDelete(), I18nLanguageUtil.getLangType(employee.getId())};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listEntityByParentIdList", paramList).toString();
        // The cached list is stored after employee conversion and translation, so a hit returns
        // rows ready for use.
        List<FormLayoutMultiple> layoutMultipleList = (List<FormLayoutMultiple>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (layoutMultipleList == null) {
            layoutMultipleList = formLayoutMultipleDao.listByParentIdList(entity, employee);
            if (CollectionUtils.isNotEmpty(layoutMultipleList)) {
                // 转换员工信息
                this.convertEmployee(layoutMultipleList, employee);
                // 多页签布局管理国际化翻译
                i18nFormLayoutMultipleTrans(layoutMultipleList, needI18N, employee);
            } else {
                // An empty result is cached as an empty list rather than null, so later calls get
                // a hit and skip the database.
                layoutMultipleList = new ArrayList<>();
            }
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, layoutMultipleList, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }
        return layoutMultipleList;
    }

    @Override
    public List<FormLayoutMultipleDto> listByParentIdList(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        // Form table names are looked up again on every call, outside the cache, because
        // convertToDtoList runs after the cached list is returned.
        return convertToDtoList(listEntityByParentIdList(entity, employee), employee);
    }

    @Override
    public List<Long> listSubLayoutIdByParentIdList(Long formId, List<Long> parentIds, SimpleEmployee employee) {
        if (formId == null || CollectionUtils.isEmpty(parentIds)) {
            return new ArrayList<>();
        }
        // Only parentIds form the field key. The language is left out here because the cached
        // value is a plain list of ids.
        Object[] paramList = new Object[]{parentIds};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listSubLayoutIdByParentIdList", paramList).toString();
        List<String> subLayoutIdStrList = (List<String>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (subLayoutIdStrList == null) {
            List<Long> subLayoutIdList = formLayoutMultipleDao.listSubLayoutIdByParentIdList(formId, parentIds, employee);
            if (CollectionUtils.isNotEmpty(subLayoutIdList)) {
                subLayoutIdStrList = new ArrayList<>();
                for (Long subLayoutId : subLayoutIdList) {
                    // Ids are cached as strings and turned back into Long values on a hit.
                    subLayoutIdStrList.add(subLayoutId.toString());
                }
                formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, subLayoutIdStrList, RedisConstant.KEY_EXPIRE_TIME_ONE);
                return subLayoutIdList;
            } else {
                // No sub-layouts is cached as an empty list, so repeated calls for the same
                // parents return empty without querying.
                formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, new ArrayList<>(), RedisConstant.KEY_EXPIRE_TIME_ONE);
                return new ArrayList<>();
            }
        } else {
            if (CollectionUtils.isNotEmpty(subLayoutIdStrList)) {
                List<Long> subLayoutIdList = new ArrayList<>();
                for (String subLayoutIdStr : subLayoutIdStrList) {
                    // Example: a cached "123" becomes a Long of 123. Each hit builds a new list,
                    // while a miss returns the DAO's own list.
                    subLayoutIdList.add(new Long(subLayoutIdStr));
                }
                return subLayoutIdList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    @Override
    public List<FormLayoutMultiple> listSimpleByIdList(Long formId, List<Long> ids, SimpleEmployee employee) {
        // A null form id or an empty id list returns an empty list with no query.
        if (formId == null || CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setLayoutIds(ids);
        // Rows come straight from the DAO in one query, with print layouts not filtered out. No
        // chunking, employee conversion or translation is done here.
        entity.setFilterPrint(false);
        return formLayoutMultipleDao.listFormLayoutMultipleByEntity(entity);
    }

    /**
     * 多页签布局管理，国际化翻译
     *
     * @param finalTransValues   国际化翻译结果
     * @param formLayoutMultiple 多页签布局
     */
    private void i18nFormLayoutMultiple(Map<String, String> finalTransValues, FormLayoutMultiple formLayoutMultiple) {
        // 名称国际化
        String name = FreeFormUtil.getTranslateName(formLayoutMultiple.getLabelObj(), "name", finalTransValues, formLayoutMultiple.getName());
        // The instance passed in is overwritten. For rows taken from the Redis paths, the object
        // stored there already holds the translated text.
        formLayoutMultiple.setName(name);
        // 描述国际化
        String describe = FreeFormUtil.getTranslateName(formLayoutMultiple.getLabelObj(), "describe", finalTransValues, formLayoutMultiple.getDescribe());
        formLayoutMultiple.setDescribe(describe);
    }

    @Override
    @Transactional
    public void batchUpdateIsDelete(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(ids)) {
            // The literal 0L is boxed to Long, so remove(Object) runs and removes only the first
            // id equal to 0. This also changes the caller's list, which therefore has to be
            // modifiable.
            ids.remove(0L);
            // Rows are read before the flag update, so the log entries below record the state
            // before deletion.
            List<FormLayoutMultiple> formLayoutMultiples = listPartitions(ids, partitionIds -> formLayoutMultipleDao.batchQuery(partitionIds));
            listPartitionsVoid(ids, partitionIds -> {
                formLayoutMultipleDao.batchUpdateIsDeleteRewrite(partitionIds, isDelete, employee);
                return null;
            });
            // When none of the ids match a row, the flags are still written, but no trash, log or
            // cache step runs.
            if (CollectionUtils.isNotEmpty(formLayoutMultiples)) {
                try {
                    // Only the first row's form is checked, and only that form's cache is dropped.
                    // The trash list, however, receives every id passed in.
                    if (formService.checkNewForm(formLayoutMultiples.get(0).getForm().getId(), employee)) {
                        formLayoutTrashService.batchAddFormLayouts(ids, employee);
                    }
                } catch (Exception e) {
                    // Trash failures are logged and swallowed, so the flag update is kept and the
                    // log entries are still written.
                    logger.error("批量更新表单多布局删除状态失败，添加回收站数据， ids:{}", ids, e);
                }
                for (FormLayoutMultiple multiple : formLayoutMultiples) {
                    FormLayoutLogUtil.addFormLayoutMultipleLog(multiple.getForm().getId(), String.valueOf(multiple.getId()), multiple.getName(), InterfaceNameEnum.LAYOUT_MANAGER_DELETE.getInterfaceName(), "delete", "删除", null, multiple, employee);
                }
                // 删除缓存
                formService.deleteFormCache(formLayoutMultiples.get(0).getForm().getId(), employee);
            }
        }
    }

    @Override
    @Transactional
    public void batchUpdateIsDeleteDuringConvertForm(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(ids)) {
            // Same flag update as batchUpdateIsDelete, but with no trash entry, log or cache drop,
            // and no read of the rows beforehand.
            ids.remove(0L);
            listPartitionsVoid(ids, partitionIds -> {
                formLayoutMultipleDao.batchUpdateIsDeleteRewrite(partitionIds, isDelete, employee);
                return null;
            });
        }
    }

    @Override
    public List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        List<Long> layoutIds = entity.getLayoutIds();
        List<Long> filterLayoutIds = entity.getFilterLayoutIds();
        Boolean isCopy = entity.getIsCopy();
        List<Long> copyLayoutIds = entity.getCopyLayoutIds();
        List<Long> copyRefIds = entity.getCopyRefIds();
        List<Long> versionIds = entity.getVersionIds();
        // isNotFalse treats a null convertEmployee as true, so employees are converted unless the
        // caller sets the flag to false.
        boolean convertEmployee = BooleanUtils.isNotFalse(entity.getConvertEmployee());
        // Fetching by explicit layout ids or copy ids always includes print layouts.
        if (CollectionUtils.isNotEmpty(layoutIds) || CollectionUtils.isNotEmpty(copyLayoutIds)) {
            entity.setFilterPrint(false);
        }
        // With none of the five id lists set, one direct query answers the call.
        if (CollectionUtils.isEmpty(layoutIds) && CollectionUtils.isEmpty(filterLayoutIds) &&
                CollectionUtils.isEmpty(copyLayoutIds) && CollectionUtils.isEmpty(copyRefIds) &&
                CollectionUtils.isEmpty(versionIds)) {
            List<FormLayoutMultiple> multipleList = formLayoutMultipleDao.listFormLayoutMultipleByEntity(entity);
            if (convertEmployee) {
                this.convertEmployee(multipleList, employee);
            }
            return multipleList;
        }
        List<FormLayoutMultiple> multipleList = new ArrayList<>();
        // Branch order sets precedence: filter ids, then layout ids, then copy ids, then version
        // ids. When only copyRefIds is set, no branch matches and an empty list comes back.
        if (CollectionUtils.isNotEmpty(filterLayoutIds)) {
            List<List<Long>> partition = Lists.partition(filterLayoutIds, 1000);
            for (List<Long> longs : partition) {
                entity.setFilterLayoutIds(longs);
                multipleList.addAll(formLayoutMultipleDao.listFormLayoutMultipleByEntity(entity));
            }
            // This is the same exclusion as the paged variant, run once after all chunks against
            // the full filter list. Rows that one chunk's query let through for another chunk's
            // ids are removed, and a row that several chunks returned is kept once.
            removeFilteredAndRepeated(multipleList, filterLayoutIds);
        } else if (CollectionUtils.isNotEmpty(layoutIds)) {
            List<List<Long>> partition = Lists.partition(layoutIds, 1000);
            for (List<Long> longs : partition) {
                entity.setLayoutIds(longs);
                multipleList.addAll(formLayoutMultipleDao.listFormLayoutMultipleByEntity(entity));
            }
        } else if(isCopy && CollectionUtils.isNotEmpty(copyLayoutIds)){
            List<List<Long>> partition = Lists.partition(copyLayoutIds, 1000);
            // Example: a null copyRefIds gives an empty ref partition, so each layout chunk is
            // queried once and the entity's copyRefIds stays as it was.
            List<List<Long>> refPartition = Lists.partition(CollectionUtils.isEmpty(copyRefIds) ? new ArrayList<>() : copyRefIds, 1000);
            if (CollectionUtils.isNotEmpty(partition)) {
                for (List<Long> longs : partition) {
                    entity.setCopyLayoutIds(longs);
                    if (CollectionUtils.isEmpty(refPartition)) {
                        multipleList.addAll(formLayoutMultipleDao.listFormLayoutMultipleByEntity(entity));
                    } else {
                        for (List<Long> longList : refPartition) {
                            entity.setCopyRefIds(longList);
                            multipleList.addAll(formLayoutMultipleDao.listFormLayoutMultipleByEntity(entity));
                        }
                    }
                }
            }
        } else if(CollectionUtils.isNotEmpty(versionIds)){
            List<List<Long>> partition = Lists.partition(versionIds, 1000);
            for (List<Long> longs : partition) {
                entity.setVersionIds(longs);
                multipleList.addAll(formLayoutMultipleDao.listFormLayoutMultipleByEntity(entity));
            }
        }
        if (convertEmployee) {
            this.convertEmployee(multipleList, employee);
        }
        return multipleList;
    }

    @Override
    public List<FormLayoutMultiple> listDefaultByFormIds(List<Long> formIds, SimpleEmployee employee) {
        // An empty or null list returns a new empty list with no query. Rows are returned without
        // employee conversion.
        if (CollectionUtils.isNotEmpty(formIds)) {
            return formLayoutMultipleDao.listDefaultByFormIds(formIds, employee);
        }
        return new ArrayList<>();
    }

    @Override
    @Transactional
    public void updateIsDefault(FormLayoutMultiple layoutMultiple, SimpleEmployee employee) {
        // The stored row must exist, since its default flag and form are read directly. It
        // supplies the old value for the log.
        FormLayoutMultiple multiple = formLayoutMultipleDao.getById(layoutMultiple.getId(), employee);
        // 日志存储旧数据
        FormLayoutMultiple oldData = new FormLayoutMultiple();
        oldData.setDefault(multiple.isDefault());
        layoutMultiple.setOperator(employee);
        // The passed layout must carry its form and terminal, because the clearing step reads them
        // from this object and not from the stored row.
        checkDefaultLayoutMultiple(layoutMultiple, employee);
        // The other default is cleared before this row is set. When this row is already the
        // default, the lookup finds this row, clears it, and this write sets it back.
        formLayoutMultipleDao.updateIsDefault(layoutMultiple);
        // 删除缓存
        formService.deleteFormCache(multiple.getForm().getId(), employee);
        // 日志存储新数据
        FormLayoutMultiple newData = new FormLayoutMultiple();
        newData.setDefault(layoutMultiple.isDefault());
        FormLayoutLogUtil.addFormLayoutMultipleLog(multiple.getForm().getId(), multiple.getId().toString(), multiple.getName(), InterfaceNameEnum.LAYOUT_MANAGER_UPDATE_DEFAULT.getInterfaceName(), "update", "更新", oldData, newData, employee);
    }

    /**
     * 校验默认布局设置
     *
     * @param layoutMultiple 多页签布局
     * @param employee       操作人
     */
    private void checkDefaultLayoutMultiple(FormLayoutMultiple layoutMultiple, SimpleEmployee employee) {
        // The form id is read even when the layout is not a default, so every caller must pass a
        // layout whose form is set.
        Long formId = layoutMultiple.getForm().getId();
        // A null terminal is treated as PC, matching the default terminal of getDefaultByFormId.
        TerminalType terminalType = layoutMultiple.getTerminalType() == null ? TerminalType.PC : layoutMultiple.getTerminalType();
        if (layoutMultiple.isDefault()) {
            // 获取同终端类型是否有默认的多页签布局
            FormLayoutMultiple defaultLayoutMulti = formLayoutMultipleDao.getDefaultByFormId(formId, terminalType);
            // Only the single row the DAO returns as the default is cleared.
            if (defaultLayoutMulti != null) {
                defaultLayoutMulti.setDefault(false);
                defaultLayoutMulti.setOperator(employee);
                formLayoutMultipleDao.updateIsDefault(defaultLayoutMulti);
            }
        }
    }

    @Override
    @Transactional
    public void updateVersionId(Long id, Long versionId, SimpleEmployee employee) {
        // Writes the version id only; the form cache is left as it is.
        formLayoutMultipleDao.updateVersionIdRewrite(id, versionId, employee);
    }

    @Override
    public Page<FormLayoutMultiple> getFormLayoutMultiplePage(Long formId, String name, Page<FormLayoutMultiple> formLayoutMultiplePage, SimpleEmployee employee) {
        // The DAO fills the page. Rows get employee conversion but no translation of name,
        // describe or table name.
        formLayoutMultipleDao.getFormLayoutMultiplePage(formId, name, formLayoutMultiplePage);
        if (formLayoutMultiplePage != null) {
            this.convertEmployee(formLayoutMultiplePage.getResult(), employee);
        }
        return formLayoutMultiplePage;
    }

    /**
     * 转换员工信息
     *
     * @param multipleList 多页签布局列表
     * @param employee     操作人信息
     */
    private void convertEmployee(List<FormLayoutMultiple> multipleList, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(multipleList)) {
            // Creator and operator ids share one set, so the whole list needs a single employee
            // query.
            Set<Long> employeeIds = new HashSet<>();
            multipleList.forEach(multiple -> {
                if (multiple.getCreator() != null && multiple.getCreator().getId() != null) {
                    employeeIds.add(multiple.getCreator().getId());
                }
                if (multiple.getOperator() != null && multiple.getOperator().getId() != null) {
                    employeeIds.add(multiple.getOperator().getId());
                }
            });
            if (CollectionUtils.isNotEmpty(employeeIds)) {
                // The tenant comes from the calling employee, which therefore must be non-null
                // when there are ids to look up.
                List<SimpleEmployee> employees = commonEmployeeService.queryByIds(new ArrayList<>(employeeIds), employee.getTenantKey());
                Map<Long, SimpleEmployee> employeeMap = FormUtils.listObjToMapKey(employees, Long.class, SimpleEmployee::getId);
                if (MapUtils.isNotEmpty(employeeMap)) {
                    multipleList.forEach(multiple -> {
                        if (multiple.getCreator() != null && multiple.getCreator().getId() != null) {
                            if (employeeMap.containsKey(multiple.getCreator().getId())) {
                                // Only ids found in the lookup are replaced; any other creator or
                                // operator keeps its original object.
                                multiple.setCreator(FreeFormUtil.getSimpleEmployee(employeeMap.get(multiple.getCreator().getId())));
                            }
                        }
                        if (multiple.getOperator() != null && multiple.getOperator().getId() != null) {
                            if (employeeMap.containsKey(multiple.getOperator().getId())) {
                                multiple.setOperator(FreeFormUtil.getSimpleEmployee(employeeMap.get(multiple.getOperator().getId())));
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public FormLayoutMultiple getByFormIdAndMultipleLayoutId(Long formId, Long multipleLayoutId, SimpleEmployee employee) {
        FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
        // A given id is looked up with getById, which translates using the row's own operator.
        if (multipleLayoutId != null) {
            formLayoutMultiple = this.getById(multipleLayoutId, employee);
        }
        // A null id, a missing row or a row with a null id falls back to the PC default with
        // mustReturn true, so the result is never null.
        if (multipleLayoutId == null || formLayoutMultiple == null || formLayoutMultiple.getId() == null) {
            formLayoutMultiple = this.getDefaultByFormId(formId, employee);
        }
        return formLayoutMultiple;
    }

    @Override
    public FormLayoutMultiple getFormLayoutMultiple(FormLayoutMultipleDto multipleDto, SimpleEmployee employee) {
        FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
        Long multipleLayoutId = multipleDto.getMultipleLayoutId();
        Long formId = multipleDto.getFormId();
        TerminalType terminalType = multipleDto.getTerminalType() == null ? TerminalType.PC : multipleDto.getTerminalType();
        // An id of -1, as carried by the placeholder default, counts as absent and triggers the
        // default lookup.
        if (multipleLayoutId != null && !"-1".equalsIgnoreCase(multipleLayoutId.toString())) {
            formLayoutMultiple = this.getById(multipleLayoutId, employee);
        }
        // When simple is true and nothing was found, the result is an empty new layout if the id
        // was null or -1, and null if a given id had no row.
        if (
                // 获取简单布局信息时，不取默认布局
                (multipleDto.getSimple() == null || !multipleDto.getSimple())
                        && (multipleLayoutId == null || formLayoutMultiple == null || formLayoutMultiple.getId() == null)) {
            // The DTO's terminal, defaulting to PC, and its mobileNoDefLayout setting steer which
            // fallback default is returned.
            formLayoutMultiple = getDefaultByFormId(formId, terminalType, true, multipleDto.getMobileNoDefLayout(), employee);
        }
        return formLayoutMultiple;
    }

    @Override
    public FormLayoutMultiple getRefFormLayoutMultiple(Long formId, Long refId, SimpleEmployee employee) {
        // Returns the DAO's row for this tenant as is, without translation or employee conversion.
        return formLayoutMultipleDao.getByRefId(formId, refId, employee.getTenantKey());
    }

    @Override
    public FormLayoutMultiple getByVersionId(Long versionId, SimpleEmployee employee) {
        // Returns the DAO's row for this tenant as is, without translation or employee conversion.
        return formLayoutMultipleDao.getByVersionId(versionId, employee.getTenantKey());
    }

    @Override
    @Transactional
    public void deleteByRefIdAndType(Long refId, String refType, SimpleEmployee employee) {
        if(refId == null) {
            // A null refId throws before any type check.
            throw new FormException(SystemEnv.getHtmlLabelName(244108L, "refId不能为空"));
        }
        // Only the "print" type deletes rows. Any other refType returns without doing anything.
        if ("print".equals(refType)) {
            formLayoutMultipleDao.deleteByRefIdAndType(refId, refType, employee.getTenantKey());
        }
    }

    @Override
    @Transactional
    public List<FormLayoutMultiple> batchQuery(List<Long> formLayoutMultipleIds, SimpleEmployee employee) {
        List<FormLayoutMultiple> formLayoutMultiples = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formLayoutMultipleIds)) {
            // Ids are fetched in chunks and merged, then employees are converted and all text
            // fields translated, operator names included.
            formLayoutMultiples = listPartitions(formLayoutMultipleIds, partitionIds -> formLayoutMultipleDao.batchQuery(partitionIds));
            this.convertEmployee(formLayoutMultiples, employee);
            i18nFormLayoutMultipleTrans(formLayoutMultiples, true, employee);
        }
        return formLayoutMultiples;
    }

    @Override
    public List<FormLayoutMultiple> batchQueryNoI18n(List<Long> layoutIds, SimpleEmployee employee) {
        List<FormLayoutMultiple> formLayoutMultiples = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(layoutIds)) {
            // Same chunked fetch as batchQuery, with no employee conversion or translation.
            formLayoutMultiples = listPartitions(layoutIds, partitionIds -> formLayoutMultipleDao.batchQuery(partitionIds));
        }
        return formLayoutMultiples;
    }

    @Override
    @Transactional
    public void batchUpdateRefId(Map<Long, Long> idMap) {
        // The id map goes to the DAO in one call, without chunking.
        formLayoutMultipleDao.batchUpdateRefId(idMap);
    }

    @Override
    @Transactional
    public void batchUpdateRefIdByParam(List<FormLayoutMultipleUpdateParam> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        // Fewer params than one batch go out in a single call.
        if (params.size() < CommonUtils.getBatchSize()) {
            formLayoutMultipleDao.batchUpdateRefIdByParam(params);
        } else {
            List<FormLayoutMultipleUpdateParam> newParams = new ArrayList<>();
            for (FormLayoutMultipleUpdateParam param : params) {
                newParams.add(param);
                // Example: with a batch size of 500 and 1200 params, calls go out at 500 and 1000
                // items, and the remaining 200 follow the loop. Exactly 500 params give one call
                // in the loop and no remainder.
                if (newParams.size() % CommonUtils.getBatchSize() == 0) {
                    formLayoutMultipleDao.batchUpdateRefIdByParam(newParams);
                    // The same list object is cleared and reused after each call, so the DAO must
                    // not hold on to it.
                    newParams.clear();
                }
            }
            if (!newParams.isEmpty()) {
                formLayoutMultipleDao.batchUpdateRefIdByParam(newParams);
                newParams.clear();
            }
        }
    }

    @Override
    @Transactional
    public void updateRefId(Long id, Long refId, SimpleEmployee employee) {
        formLayoutMultipleDao.updateRefId(id, refId, employee);
    }

    @Override
    @Transactional
    public void updateRefIdById(Long id, Long refId, SimpleEmployee employee) {
        formLayoutMultipleDao.updateRefIdById(id, refId, employee);
    }

    @Override
    public void updateCreatorAndOperator(List<Long> ids, SimpleEmployee employee, Map<String, Object> params) {
        // Each chunk of ids is passed to the DAO with the given employee; the params map is not
        // read here.
        listPartitionsVoid(ids, partitionIds -> {
            formLayoutMultipleDao.updateCreatorAndOperator(partitionIds, employee);
            return null;
        });
    }

    @Override
    @Transactional
    public void batchInsert(List<FormLayoutMultiple> entityList, SimpleEmployee employee) {
        // An empty or null list is skipped with no DAO call.
        if (CollectionUtils.isNotEmpty(entityList)) {
            formLayoutMultipleDao.batchInsert(entityList, employee);
        }
    }

    @Override
    @Transactional
    public void batchUpdate(List<FormLayoutMultiple> entityList, SimpleEmployee employee) {
        // An empty or null list is skipped with no DAO call.
        if (CollectionUtils.isNotEmpty(entityList)) {
            formLayoutMultipleDao.batchUpdate(entityList, employee);
        }
    }

    @Override
    @Transactional
    public void batchUpdateDeleteType(List<Long> formLayoutMultipleIds, int isDelete, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(formLayoutMultipleIds)) {
            // removeIf drops every 0 id, unlike the remove(0L) calls elsewhere, which drop only
            // the first one.
            formLayoutMultipleIds.removeIf(id -> id == 0L);
            listPartitionsVoid(formLayoutMultipleIds, partitionIds -> {
                // Values 0 and 1 use the plain flag update, and a value equal to the configured
                // delete type uses the rewrite variant. Any other value updates nothing. The
                // configured value is read again for each chunk.
                if (isDelete == 0 || isDelete == 1) {
                    formLayoutMultipleDao.batchUpdateIsDeleteByIds(partitionIds, isDelete, employee);
                } else if (isDelete == formCommonBaseService.getFormFieldDeleteTypeByNacos()) {
                    formLayoutMultipleDao.batchUpdateIsDeleteRewrite(partitionIds, isDelete, employee);
                }
                return null;
            });
        }
    }

    @Override
    public void batchUpdateIsNotDefault(Long formId, List<Long> formLayoutMultipleIds, SimpleEmployee employee) {
        // A null form id or an empty list does nothing. Otherwise only the first 0 id is removed
        // from the caller's list before the chunked update.
        if (formId != null && CollectionUtils.isNotEmpty(formLayoutMultipleIds)) {
            formLayoutMultipleIds.remove(0L);
            listPartitionsVoid(formLayoutMultipleIds, partitionIds -> {
                formLayoutMultipleDao.batchUpdateIsNotDefault(formId, partitionIds, employee);
                return null;
            });
        }
    }

    @Override
    public List<FormLayoutMultipleDto> listByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        List<FormLayoutMultipleDto> result = new ArrayList<>();
        // Flattens the per-field map in HashMap order. A layout linked to several fields appears
        // once per field, as the same DTO object.
        Map<Long, List<FormLayoutMultipleDto>> resultMap = this.getMapByEntity(entity, employee);
        if (MapUtils.isNotEmpty(resultMap)) {
            for (Map.Entry<Long, List<FormLayoutMultipleDto>> entry : resultMap.entrySet()) {
                List<FormLayoutMultipleDto> multipleDtos = entry.getValue();
                result.addAll(multipleDtos);
            }
        }
        return result;
    }

    @Override
    public Map<Long, List<FormLayoutMultipleDto>> getMapByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        // A missing form id throws before the designer service is called.
        if (entity.getFormId() == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(270596L, "表单id不能为空"));
        }
        Map<Long, List<FormLayoutMultipleDto>> result = new HashMap<>();
        // Maps each field id, as a string, to the version ids of designer pages that reference it.
        // The version ids are then used to find layouts.
        Map<String, Set<Long>> fieldIdVersionIdMap = formEbuilderDesignerService.refBusinessIdPageIdMap(entity.getFormId(), entity.getFieldIds(), employee);
        if (MapUtils.isNotEmpty(fieldIdVersionIdMap)) {
            Set<Long> versionIds = new HashSet<>();
            for (Map.Entry<String, Set<Long>> entry : fieldIdVersionIdMap.entrySet()) {
                Set<Long> versionIdSet = entry.getValue();
                versionIds.addAll(versionIdSet);
            }
            if (CollectionUtils.isNotEmpty(versionIds)) {
                entity.setVersionIds(new ArrayList<>(versionIds));
                // Child and print layouts are included, and employee conversion is skipped,
                // because only the DTO fields are needed.
                entity.setFilterChild(false);
                entity.setFilterPrint(false);
                entity.setConvertEmployee(false);
                // With no delete status given, only status 0 is queried.
                if (CollectionUtils.isEmpty(entity.getDeleteStatusList()))
                    entity.setDeleteStatusList(Collections.singletonList(0));
                // This query takes the version-id branch of listFormLayoutMultipleByEntity,
                // chunked by 1000, and also mutates the entity passed in.
                List<FormLayoutMultiple> formLayoutMultiples = listFormLayoutMultipleByEntity(entity, employee);
                Map<Long, FormLayoutMultipleDto> versionMultipleMap = new HashMap<>();
                if (CollectionUtils.isNotEmpty(formLayoutMultiples)) {
                    // Names and describes are translated, but operator names are not.
                    i18nFormLayoutMultipleTrans(formLayoutMultiples, false, employee);
                    List<FormLayoutMultipleDto> formLayoutMultipleDtos = convertToDtoList(formLayoutMultiples, employee);
                    for (FormLayoutMultipleDto formLayoutMultipleDto : formLayoutMultipleDtos) {
                        // The version id string must parse as a long. Two layouts with the same
                        // version id leave only the later one in the map.
                        versionMultipleMap.put(Long.parseLong(formLayoutMultipleDto.getVersionId()), formLayoutMultipleDto);
                    }
                }
                for (Map.Entry<String, Set<Long>> entry : fieldIdVersionIdMap.entrySet()) {
                    // Field ids are parsed from the map keys, so a key that is not numeric throws
                    // NumberFormatException.
                    Long fieldId = Long.parseLong(entry.getKey());
                    Set<Long> versionIdList = entry.getValue();
                    List<FormLayoutMultipleDto> formLayoutMultipleDtos = new ArrayList<>();
                    for (Long versionId : versionIdList) {
                        if (versionMultipleMap.containsKey(versionId)) {
                            FormLayoutMultipleDto dto = versionMultipleMap.get(versionId);
                            formLayoutMultipleDtos.add(dto);
                        }
                    }
                    // Fields none of whose version ids matched a layout are left out of the
                    // result, not mapped to an empty list.
                    if (CollectionUtils.isNotEmpty(formLayoutMultipleDtos)) {
                        result.put(fieldId, formLayoutMultipleDtos);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee employee) {
        // Passes straight to the DAO; no cache is dropped and no log is written.
        formLayoutMultipleDao.updateDeleteTypeByFormId(formId, deleteType, employee);
    }
}
