/*
 * Stores and checks per-form "sub filter" configurations, each pairing a main field option with
 * the options a sub field may show. The listing methods query fields or configs for the caller's
 * tenant and group config rows into FormOptionSubFilterConfigBusiness objects. save removes stale
 * rows for the main field, then updates configs that have an id and inserts the rest. Inserts are
 * checked against an in-memory MultiLink per form, a set of chains in which each config's sub
 * field is the next config's main field. That MultiLink is cached briefly and dropped when save
 * ends.
 */
package com.zalmevel.common.form.fieldmanage.option;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.exception.FormFieldOptionException;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormOptionSubFilterConfigServiceImpl implements FormOptionSubFilterConfigService {
    @Autowired
    private FormOptionSubFilterConfigDao formOptionSubFilterConfigDao;
    @Autowired
    private FormOptionTemplateConfigService formOptionTemplateConfigService;
    @Autowired
    private FieldOptionService fieldOptionService;
    @Autowired
    private FormFieldService formFieldService;

    /**
     * Keyed by form id, so inserts for one form share a MultiLink; an entry lives 15 seconds after
     * it is written, which bounds how long a chain view built from the database is reused.
     */
    private final Cache<Long, MultiLink> configLinkCache =
            CacheBuilder.newBuilder().expireAfterWrite(15, TimeUnit.SECONDS).build();

    @Override
    public List<FormFieldDto> listConfigurableByFormAndMainField(Long formId, Long subFormId, Long fieldId, SimpleEmployee user) {
        // Asks only for non-template, non-deleted fields that have a parent, within the given sub
        // form.
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setOptionTemp(false);
        entity.setHasParent(true);
        entity.setIsDelete(0);
        entity.setSubFormId(subFormId);
        // With a null fieldId no field-id filter is set, so every matching field of the sub form
        // is returned; the three-argument overload relies on this.
        if (fieldId != null) {
            entity.setFieldIdList(FormUtils.newArrayList(fieldId));
        }
        List<FormField> formFields = formFieldService.queryFieldAndSubFieldByFormId(formId, entity, user.getTenantKey());
        List<FormFieldDto> formFieldDtos = new ArrayList<>();
        for (FormField formField : formFields) {
            formFieldDtos.add(FormFieldMapper.INSTANCE.formField2DtoSimple(formField));
        }
        return formFieldDtos;
    }

    @Override
    public List<FormFieldDto> listConfigurableByFormAndMainField(Long formId, Long subFormId, SimpleEmployee user) {
        return listConfigurableByFormAndMainField(formId, subFormId, null, user);
    }

    @Override
    public List<FormOptionSubFilterConfigBusiness> listConfigurableByFormAndSubField(Long formId, Long mainFieldId, SimpleEmployee user) {
        // A missing main field, or one without a sub form, leaves subFormId null and the DAO is
        // queried with null.
        FormField mainField = formFieldService.getById(mainFieldId, user);
        Long subFormId = null;
        if (mainField != null && mainField.getSubForm() != null) {
            subFormId = mainField.getSubForm().getId();
        }
        // Each row becomes a business key through its constructor, and rows mapping to equal keys
        // are grouped together; the groups come out of a hash map, so the result order is not
        // defined.
        return formOptionSubFilterConfigDao.listConfigurableByFormAndSubField(formId, mainFieldId, subFormId, user.getTenantKey())
                .stream().collect(Collectors.groupingBy(FormOptionSubFilterConfigBusiness::new))
                .entrySet().stream().peek(entity -> {
                    FormOptionSubFilterConfigBusiness business = entity.getKey();
                    entity.getValue().forEach(config -> {
                        // Rows without an id still create their group key but add no option entry,
                        // so a field pair with no saved config is listed with an empty option set.
                        if (config.getId() == null) {
                            return;
                        }
                        business.addOptionBusiness(FormOptionSubFilterConfigBusiness.of(config));
                    });
                }).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    @Override
    public List<FormOptionSubFilterConfigBusiness> listByFormId(Long formId, SimpleEmployee user) {
        // Same grouping as listConfigurableByFormAndSubField, over every config row of the form.
        return formOptionSubFilterConfigDao.listByFormId(formId, user.getTenantKey())
                .stream().collect(Collectors.groupingBy(FormOptionSubFilterConfigBusiness::new))
                .entrySet().stream().peek(entity -> {
                    FormOptionSubFilterConfigBusiness business = entity.getKey();
                    entity.getValue().forEach(config -> {
                        if (config.getId() == null) {
                            return;
                        }
                        business.addOptionBusiness(FormOptionSubFilterConfigBusiness.of(config));
                    });
                }).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    @Override
    public List<FieldOption> listSubFieldOption(Long fieldId, SimpleEmployee user) {
        // Options from a template configured on the field win; the field's own options are used
        // only when the template gives none.
        List<FieldOption> fieldOptionList = formOptionTemplateConfigService.listOptionByFieldId(fieldId, user);
        if (CollectionUtil.isNotEmpty(fieldOptionList)) {
            return fieldOptionList;
        }
        return fieldOptionService.getByFieldId(fieldId, user);
    }

    @Override
    public List<FormOptionSubFilterConfig> listSubFieldConfig(Long subFieldId, SimpleEmployee user) {
        return formOptionSubFilterConfigDao.getBySubField(subFieldId, user.getTenantKey());
    }

    private void insert(FormOptionSubFilterConfig config, SimpleEmployee user) {
        // Each reference must be present with a positive id, otherwise hutool's Assert throws
        // IllegalArgumentException with the localized label.
        Assert.isTrue(config.getForm() != null && config.getForm().getId() != null && config.getForm().getId() > 0,
                SystemEnv.getHtmlLabelName(199630L, "错误的ID"));
        Assert.isTrue(config.getMainField() != null && config.getMainField().getId() != null && config.getMainField().getId() > 0,
                SystemEnv.getHtmlLabelName(199630L, "错误的ID"));
        Assert.isTrue(config.getSubField() != null && config.getSubField().getId() != null && config.getSubField().getId() > 0,
                SystemEnv.getHtmlLabelName(199630L, "错误的ID"));
        Assert.isTrue(config.getMainOption() != null && config.getMainOption().getId() != null && config.getMainOption().getId() > 0,
                SystemEnv.getHtmlLabelName(199630L, "错误的ID"));
        // With neither an id string nor an options list there is nothing to store, and the config
        // is skipped without an error.
        if (StringUtils.isBlank(config.getOptionIds()) && CollectionUtil.isEmpty(config.getOptionsList())) {
            return;
        }
        // An explicit optionIds string is kept; only when it is blank is it built from the ids in
        // optionsList.
        if (StringUtils.isBlank(config.getOptionIds()) && CollectionUtil.isNotEmpty(config.getOptionsList())) {
            config.setOptionIdsForLong(config.getOptionsList().stream().map(IdEntity::getId).collect(Collectors.toSet()));
        }
        MultiLink multiLink;
        try {
            // On a cache miss the chains are rebuilt from the form's grouped config rows and
            // stored for later inserts.
            multiLink = configLinkCache.get(config.getForm().getId(), () -> {
                List<FormOptionSubFilterConfig> allConfigList = formOptionSubFilterConfigDao.listByFormIdGroupBy(config.getForm().getId(), user.getTenantKey());
                return MultiLink.of(allConfigList);
            });
        } catch (ExecutionException e) {
            // If building the cached value fails, the same build is retried directly and its
            // result is not cached.
            List<FormOptionSubFilterConfig> allConfigList = formOptionSubFilterConfigDao.listByFormIdGroupBy(config.getForm().getId(), user.getTenantKey());
            multiLink = MultiLink.of(allConfigList);
        }
        // Locks the shared MultiLink so the check and the insert below run as one step for every
        // thread holding the same cached instance.
        synchronized (multiLink) {
            // Example: with chain A→B→C stored, B→D is rejected because B is already inside the
            // chain, and C→A is rejected because A is already in the chain.
            if (!multiLink.isInsertable(config)) {
                throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199748L, "选择的子字段可能已被使用或是当前控件的上级字段，请检查"));
            }
            config.setTenantKey(user.getTenantKey());
            config.setCreateTime(new Date());
            config.setCreator(user);
            config.setDeleteType(false);
            config.setId(IdGenerator.generate());
            formOptionSubFilterConfigDao.insert(config);
            // Adds the new row to the in-memory chains so later configs in the same save are
            // checked against it.
            multiLink.insert(config);
        }
    }

    private void update(FormOptionSubFilterConfig config, SimpleEmployee user) {
        // Updates skip the chain check; only the id must be positive.
        Assert.isTrue(config.getId() != null && config.getId() > 0,
                SystemEnv.getHtmlLabelName(199940L, "FormOptionSubFilterConfigServiceImpl.update 错误的ID"));
        config.setDeleteType(false);
        // optionIds is always rebuilt from optionsList here, so an update must carry optionsList.
        config.setOptionIdsForLong(config.getOptionsList().stream().map(IdEntity::getId).collect(Collectors.toSet()));
        config.setUpdateTime(new Date());
        formOptionSubFilterConfigDao.update(config);
    }

    @Override
    @Transactional
    public void save(Long formId, FormOptionSubFilterConfigBusiness business, SimpleEmployee user) {
        // 检测删除当前过的子节点关系
        List<Long> needDeleteList = new ArrayList<>();
        // Deletes every stored config of this main field whose main or sub field differs from the
        // submitted pair.
        formOptionSubFilterConfigDao.listByMainField(business.getMainField().getId(), user.getTenantKey())
                .forEach(config -> {
                    if (!config.getMainField().getId().equals(business.getMainField().getId()) ||
                            !config.getSubField().getId().equals(business.getSubField().getId())) {
                        needDeleteList.add(config.getId());
                    }
                });
        if (CollectionUtil.isNotEmpty(needDeleteList)) {
            // The collected ids go to listPartitionsVoid, and its callback deletes each list of
            // ids it is handed.
            listPartitionsVoid(needDeleteList, ids -> {
                formOptionSubFilterConfigDao.deleteByIds(ids, user.getTenantKey());
                return null;
            });
        }
        try {
            // Configs that already have an id are updated in place; the others go through the
            // checked insert.
            business.toConfig().forEach(config -> {
                if (config.getId() != null) {
                    update(config, user);
                    return;
                }
                insert(config, user);
            });
        } finally {
            // Dropped after all writes, or on failure, so the next insert rebuilds the chains from the database.
            configLinkCache.invalidate(formId);
        }
    }

    @Override
    @Transactional
    public void deleteByMainField(Long formId, Long mainFieldId, SimpleEmployee user) {
        // Removes every config of the main field for the tenant in one DAO call.
        formOptionSubFilterConfigDao.deleteByMainFieldId(mainFieldId, user.getTenantKey());
    }

    /**
     * 链表
     */
    static class SingleLink extends LinkedList<FormOptionSubFilterConfig> {
        /**
         * One chain of configs, stored in LinkedList order from head to tail. headId is the first
         * config's main field and tailId the last config's sub field; for A→B then B→C, headId is
         * A and tailId is C.
         */
        FormOptionSubFilterConfig head;
        /**
         * Every field id in the chain, main and sub alike, used to detect whether a config touches
         * the chain.
         */
        Set<Long> idTable = new HashSet<>();
        Long headId;
        Long tailId;

        /**
         * 预检测是否可插入
         */
        boolean tryInsert(FormOptionSubFilterConfig config) {
            // True when the config's main or sub field is already in this chain, meaning this
            // chain must accept it.
            if (!idTable.contains(config.getSubField().getId()) && !idTable.contains(config.getMainField().getId())) {
                return false;
            }
            return true;
        }

        boolean exist(FormOptionSubFilterConfig config) {
            return stream().anyMatch(item -> config.getMainField().getId().equals(item.getMainField().getId()) && config.getSubField().getId().equals(item.getSubField().getId()));
        }

        /**
         * 正式检测
         */
        boolean isInsertable(FormOptionSubFilterConfig config) {
            // 旧的后面继续插入
            if (config.getMainField().getId().equals(this.tailId) && !this.idTable.contains(config.getSubField().getId())) {
                return true;
            }
            // 旧的前面插入
            if (!this.idTable.contains(config.getMainField().getId()) && config.getSubField().getId().equals(this.headId)) {
                return true;
            }
            // An exact main/sub pair already in the chain is accepted again, so saving an
            // unchanged config does not fail.
            if (exist(config)) {
                return true;
            }
            return false;
        }

        static SingleLink of(FormOptionSubFilterConfig config) {
            SingleLink singleLink = new SingleLink();
            singleLink.head = config;
            singleLink.addFirst(config);
            singleLink.headId = config.getMainField().getId();
            singleLink.tailId = config.getSubField().getId();
            singleLink.idTable.add(config.getMainField().getId());
            singleLink.idTable.add(config.getSubField().getId());
            return singleLink;
        }
    }

    /**
     * 单向多链表
     */
    static class MultiLink {
        List<SingleLink> linkList = new ArrayList<>();

        /**
         * Adds the config to the first chain whose tail is its main field (appending) or whose
         * head is its sub field (prepending), updating the chain's ends and id set.
         */
        boolean insert(FormOptionSubFilterConfig config) {
            for (SingleLink singleLink : linkList) {
                if (Objects.equals(config.getMainField().getId(), singleLink.tailId)) {
                    singleLink.addLast(config);
                    singleLink.tailId = config.getSubField().getId();
                    singleLink.idTable.add(config.getSubField().getId());
                    return true;
                } else if (Objects.equals(config.getSubField().getId(), singleLink.headId)) {
                    singleLink.addFirst(config);
                    singleLink.head = config;
                    singleLink.headId = config.getMainField().getId();
                    singleLink.idTable.add(config.getMainField().getId());
                    return true;
                }
            }
            // A config that extends no chain starts a chain of its own; false tells MultiLink.of
            // that it was not attached.
            this.linkList.add(SingleLink.of(config));
            return false;
        }

        private void initRootLink(List<FormOptionSubFilterConfig> configList) {
            // Collectors.toMap throws IllegalStateException on duplicate keys, so the list must
            // hold at most one config per main field.
            Map<Long, FormOptionSubFilterConfig> map = configList.stream().collect(Collectors.toMap(config -> config.getMainField().getId(), config -> config));
            Set<Long> allMainFieldId = map.keySet();
            Set<Long> allSubFieldId = configList.stream().map(config -> config.getSubField().getId()).collect(Collectors.toSet());
            // keySet is a view of the map, so this removes those entries from the map; only main
            // fields that are never a sub field remain, and they are the chain roots.
            allMainFieldId.removeAll(allSubFieldId);
            for (Long mainFieldId : allMainFieldId) {
                FormOptionSubFilterConfig config = map.get(mainFieldId);
                SingleLink singleLink = SingleLink.of(config);
                this.linkList.add(singleLink);
                // Removes the root config from configList, so the later pass in MultiLink.of does
                // not insert it a second time.
                configList.removeIf(item -> item.getSubField().getId().equals(config.getSubField().getId()) && item.getMainField().getId().equals(config.getMainField().getId()));
            }
        }

        /**
         * Every chain that touches the config must accept it; a config touching no chain can
         * start a new one.
         */
        boolean isInsertable(FormOptionSubFilterConfig config) {
            for (SingleLink singleLink : this.linkList) {
                // A config that is the tail of one chain and the head of another touches both
                // chains, and each must accept it.
                if (singleLink.tryInsert(config)) {
                    // 在链上
                    if (!singleLink.isInsertable(config)) {
                        return false;
                    }
                }
            }
            return true;
        }

        static MultiLink of(List<FormOptionSubFilterConfig> configList) {
            MultiLink multiLink = new MultiLink();
            // The remaining configs are placed in one pass in list order, so a config joins a
            // chain only if a matching head or tail exists at that point. Example: with root A→B,
            // the order C→D then B→C leaves C→D in its own chain while B→C extends A→B.
            multiLink.initRootLink(configList);
            Iterator<FormOptionSubFilterConfig> iterator = configList.iterator();
            while (iterator.hasNext()) {
                FormOptionSubFilterConfig config = iterator.next();
                if (multiLink.insert(config)) {
                    iterator.remove();
                }
            }
            return multiLink;
        }
    }
}
