/*
 * Stores and reads effect relations (FdEffect rows) together with their value rows
 * (FdEffectValue), using MyBatis-Plus wrappers and the custom statements of FdEffectMapper. Writes
 * go through batchInsertEffect, which splits entities into inserts and updates by id and then
 * replaces each parent's value rows through FdEffectValueService. Deletes first remove a parent's
 * values, then set the parent's delete_type to 1; deletes by refId first resolve live ids within
 * the tenant. Reads build a wrapper in buildQueryParam, which turns a value filter into an id
 * list. fullQueryByEntityList then attaches the values and fills in names, taken from fixed labels
 * and from a module-specific FdEffectRangeService.
 */
package com.zalmevel.common.form.setting.effect.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormBaseMainEntity;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.setting.effect.FdEffectRangeService;
import com.zalmevel.common.form.setting.effect.dto.FdEffectDto;
import com.zalmevel.common.form.setting.effect.mapper.FdEffectMapper;
import com.zalmevel.common.form.setting.effect.param.FdEffectParam;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.effect.service.FdEffectCrudService;
import com.zalmevel.common.form.setting.effect.service.FdEffectValueService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 影响关系实体表 服务实现类
 * </p>
 *
 */
@Service
public class FdEffectCrudServiceImpl extends ServiceImpl<FdEffectMapper, FdEffect> implements FdEffectCrudService {

    /**
     * Used for the custom batch insert, batch update, single insert and unlinked-id statements;
     * plain queries and updates go through the inherited ServiceImpl methods.
     */
    @Autowired
    private FdEffectMapper fdEffectMapper;

    /**
     * Handles every FdEffectValue read and write in this class; no value-table mapper is used here
     * directly.
     */
    @Autowired
    private FdEffectValueService fdEffectValueService;

    /**
     * 插入一个影响关系
     *
     * @param fdEffect   影响关系
     * @param loginUser 当前登录用户
     * @return 是否插入成功
     */
    @Override
    @Transactional
    public boolean insertEffect(FdEffect fdEffect, SimpleEmployee loginUser) {
        // A null entity writes nothing and reports false.
        if (null == fdEffect) {
            return false;
        }
        // Wrapping the single entity keeps one code path, so insert versus update is decided by
        // its id exactly as in a batch, and its option values are replaced the same way.
        batchInsertEffect(FormUtils.newArrayList(fdEffect), loginUser);
        // True is returned for every non-null entity; no row count from the batch writes is
        // checked here.
        return true;
    }

    /**
     * 批量插入影响关系
     *
     * @param FdEffectList 影响关系原子列表
     * @param loginUser   当前登录用户
     */
    @Override
    public void batchInsertEffect(List<FdEffect> FdEffectList, SimpleEmployee loginUser) {
        // One timestamp is shared by all parents and values written in this call, so their create
        // and update times match.
        Date currentDate = new Date();
        // loginUser is dereferenced before the emptiness check, so it must be non-null even for an
        // empty list.
        Long currentUserId = loginUser.getId();
        String tenantKey = loginUser.getTenantKey();
        // A null or empty list writes nothing, not even value rows. In the batch call below, the
        // collected ids are passed back unchanged (ids -> ids), whereas batchInsertFdEffect passes
        // the ids that listByIds finds in the table.
        if (CollectionUtils.isNotEmpty(FdEffectList)) {

            //  标准批处理模板
            FormListTool.saveOrUpdateBatch(FdEffectList,
                    FdEffect::getId,
                    ids -> ids,
                    list -> {
                        FormListTool.listForEach(list, entity -> {
                            // Any id the caller set is replaced by a freshly generated one;
                            // creator, create time and tenant come from the current user and this
                            // call.
                            entity.setId(IdGenerator.generate());
                            entity.setCreateTime(currentDate);
                            entity.setDeleteType(false);
                            entity.setCreator(currentUserId);
                            entity.setTenantKey(tenantKey);
                            entity.setUpdateTime(currentDate);
                        });
                        // Audit fields are set before the mapper call, so the insert statement
                        // receives fully populated rows.
                        fdEffectMapper.batchInsertFdEffect(list, loginUser);
                    },
                    list -> {
                        // Update branch: the id, create time and creator are kept, but tenant
                        // is overwritten with the current user's.
                        FormListTool.listForEach(list, entity -> {
                            entity.setDeleteType(false);
                            entity.setTenantKey(tenantKey);
                            entity.setUpdateTime(currentDate);
                        });
                        fdEffectMapper.updateBatch(list, loginUser);
                    }
            );

            // 2.批量插入关联影响值
            // 重新封装
            List<FdEffectValue> effectValueList = new ArrayList<>();
            // Collects the parents whose old values must be cleared before the new values are
            // inserted.
            List<Long> replacedEffectIdList = new ArrayList<>();
            FdEffectList.forEach(i -> {
                // 影响关系值
                List<FdEffectValue> optionList = i.getOptionList();
                // A parent with a null or empty option list keeps its existing value rows; only
                // parents that send options get them replaced. Example: parent 10 with two options
                // and parent 11 with none give replacedEffectIdList [10] and two new rows for 10,
                // while the rows of 11 stay as they are.
                if (CollectionUtils.isNotEmpty(optionList)) {
                    // Options are always stored as new live rows with the parent's id and the
                    // current tenant and time, whether the parent was inserted or updated. The
                    // parent's previous values are deleted first.
                    replacedEffectIdList.add(i.getId());
                    optionList.forEach(option -> {
                        // Each value row is tied to its parent through the parent's id as it
                        // stands after the batch write above.
                        option.setEffectId(i.getId());
                        option.setTenantKey(loginUser.getTenantKey());
                        option.setUpdateTime(currentDate);
                        option.setCreateTime(currentDate);
                        option.setCreator(currentUserId);
                        option.setDeleteType(0);
                    });
                    effectValueList.addAll(optionList);
                }
            });
            // The delete must come before the insert: it selects rows by parent id, so running it
            // afterwards would also remove the rows just written.
            if (CollectionUtils.isNotEmpty(replacedEffectIdList)) {
                fdEffectValueService.deleteByEffectIdList(replacedEffectIdList, loginUser);
            }
            if (CollectionUtils.isNotEmpty(effectValueList)) {
                fdEffectValueService.insertOptionList(effectValueList, loginUser);
            }
        }
    }

    /**
     * 删除影响关系
     *
     * @param fdEffectIdList 影响关系id列表
     * @param loginUser      当前登录用户
     * @return 是否删除成功
     */
    @Override
    @Transactional
    public boolean deleteEffectByIdList(List<Long> fdEffectIdList, SimpleEmployee loginUser) {
        // A null or empty list does nothing and returns false.
        if (CollectionUtils.isNotEmpty(fdEffectIdList)) {
            // 1.删除影响关系值
            fdEffectValueService.deleteByEffectIdList(fdEffectIdList, loginUser);
            // 2.删除影响关系
            UpdateWrapper<FdEffect> updateWrapper = new UpdateWrapper<>();
            // Only live rows (delete_type 0) are switched to 1 with a fresh update_time; the rows
            // stay in the table. No tenant condition is added, so the ids alone select the rows.
            // Example: ids [5, 6], where 6 is already deleted, update only row 5.
            updateWrapper.set("delete_type", 1)
                    .set("update_time", new Date())
                    .in("id", fdEffectIdList)
                    .eq("delete_type", 0);
            // The result reflects the parent update only: if every id was already deleted it is
            // false, even though the value deletion above was still called.
            return update(updateWrapper);
        }
        return false;
    }

    /**
     * 删除影响关系
     *
     * @param fdEffectIdList 影响关系idList列表
     * @param loginUser      当前登录用户
     * @return 是否删除成功
     */
    @Override
    @Transactional
    public boolean deleteEffectByRefIdList(List<String> fdEffectIdList, SimpleEmployee loginUser) {
        // Null or empty input returns false without querying.
        if (CollectionUtils.isNotEmpty(fdEffectIdList)) {
            // 横向横向关联数据 等同于批量查询 先转变成id 然后移除
            // 1.根据refId查询所有影响关系，加租户

            QueryWrapper<FdEffect> queryParam = new QueryWrapper<>();
            // Only the id column of live rows in the caller's tenant is read, since the ids are
            // all the next step needs.
            queryParam.select("id")
                    .eq("delete_type", 0)
                    .in("ref_id", fdEffectIdList)
                    .eq("tenant_key", loginUser.getTenantKey());
            // The id-based delete below is called on this same object, so Spring's transactional
            // proxy is bypassed and it runs inside this method's transaction.
            List<FdEffect> fdEffectList = this.list(queryParam);

            // 2. 最好能够根据引用id删除
            List<Long> effectIdList = FormUtils.listObjToList(fdEffectList, Long.class, FdEffect::getId);

            // 3. 根据影响关系id删除影响关系
            return deleteEffectByIdList(effectIdList, loginUser);

        }
        return false;
    }

    /**
     * 精准更新约束关系
     *
     * @param fdEffect  影响关系参数结构
     * @param loginUser 当前登录用户
     * @return 是否更新成功
     */
    @Override
    @Transactional
    public boolean updateEffectByEntity(FdEffect fdEffect, SimpleEmployee loginUser) {
        // Only the FdEffect row with the entity's id is updated: its option values are not
        // changed, loginUser is not used and no tenant condition is added.
        return updateById(fdEffect);
    }

    /**
     * 查询完整影响关系
     *
     * @param param     影响关系参数结构
     * @param loginUser 当前登录用户
     * @return 完整影响关系列表
     */
    @Override
    public List<FdEffect> queryFullFdEffectByEntity(FdEffect param, SimpleEmployee loginUser) {
        // 1. 构建查询条件
        QueryWrapper<FdEffect> queryParam = buildQueryParam(param, loginUser);
        // 2.查询出影响关系
        List<FdEffect> fdEffectList = list(queryParam);
        // 3. 复杂查询
        return fullQueryByEntityList(fdEffectList, loginUser);
    }


    /**
     * 根据refId列表案例查询影响关系
     *
     * @param referenceIdList 影响关系id列表
     * @param loginUser       当前登录用户
     * @return 多个影响关系
     */
    @Override
    public List<FdEffect> queryFullFdEffectByRefIdList(List<Long> referenceIdList, SimpleEmployee loginUser) {

        // ref_id is compared as text, so the Long ids are turned into their decimal strings first;
        // for example 42 becomes "42".
        List<String> refIdList = FormUtils.listObjToList(referenceIdList, String.class, obj -> String.valueOf(obj));

        // 1. 构建查询条件
        QueryWrapper<FdEffect> queryParam = new QueryWrapper<>();
        // Unlike buildQueryParam, no form or value filter is applied here, only live rows of the
        // caller's tenant whose ref_id is in the list.
        queryParam.eq("delete_type", 0)
                .eq("tenant_key", loginUser.getTenantKey())
                .in("ref_id", refIdList);
        // 2.查询出影响关系
        List<FdEffect> fdEffectList = list(queryParam);
        // 3. 复杂查询
        return fullQueryByEntityList(fdEffectList, loginUser);
    }

    /**
     * 根据影响关系值列表反向查询，影响关系的refId列表
     *
     * @param param     控件参数
     * @param values    值列表
     * @param loginUser 当前登录用户
     * @return 影响关系refId列表
     */
    @Override
    public List<String> queryRefIdByValue(FdEffectParam param, List<String> values, SimpleEmployee loginUser) {
        // A probe entity built from the form id and the values lets buildQueryParam apply its form
        // and value filters.
        FdEffect fdEffect = new FdEffect(param.getFormId());
        // Each raw string becomes an FdEffectValue so that buildQueryParam can read it back
        // through getEffectValue.
        fdEffect.setOptionList(FormUtils.listObjToList(values, FdEffectValue.class, value -> new FdEffectValue(value)));
        // 根据表模式和值列表查询影响关系id列表
        List<FdEffect> effectList = this.list(buildQueryParam(fdEffect, loginUser).select("ref_id"));
        // Only ref_id is selected, so several relations sharing one refId yield repeated entries
        // in the result.
        return FormUtils.listObjToList(effectList, String.class, FdEffect::getRefId);
    }

    /**
     * 构建查询条件
     *
     * @param param     影响关系
     * @param loginUser 当前登录用户
     * @return 查询条件对象
     */
    private QueryWrapper<FdEffect> buildQueryParam(FdEffect param, SimpleEmployee loginUser) {
        QueryWrapper<FdEffect> queryParam = new QueryWrapper<>();
        // Every wrapper built here is limited to live rows of the caller's tenant.
        queryParam.eq("delete_type", 0)
                .eq("tenant_key", loginUser.getTenantKey());

        // A null form id or an empty refId adds no condition, so a probe with neither matches all
        // live rows of the tenant.
        if (null != param.getFormId()) {
            queryParam.eq("form_id", param.getFormId());
        }

        if (StringUtils.isNotEmpty(param.getRefId())) {
            queryParam.eq("ref_id", param.getRefId());
        }

        // 2. 根据包含下的影响值去过滤
        List<FdEffectValue> optionList = param.getOptionList();
        // Option values are matched indirectly: their strings are looked up in the value table,
        // and a parent matches when any of its value rows carries any of the given values.
        if (CollectionUtils.isNotEmpty(optionList)) {
            List<String> effectValues = FormUtils.listBasicRepeat(FormUtils.listObjToList(param.getOptionList(), String.class, FdEffectValue::getEffectValue));

            List<FdEffectValue> effectValueList = fdEffectValueService.queryFullOptionByValueList(effectValues, loginUser);

            if (CollectionUtils.isNotEmpty(effectValueList)) {
                // Example: values ["a", "b"] whose value rows point at parents 3 and 9 restrict
                // the query to id IN (3, 9).
                List<Long> effectIdList = FormUtils.listObjToList(effectValueList, Long.class, FdEffectValue::getEffectId);
                queryParam.in("id", effectIdList);
            } else {
                // 满足不查询出结果的效果
                queryParam.in("id", -1);
            }

        }
        // The wrapper is returned without a select list, so callers such as queryRefIdByValue can
        // add one.
        return queryParam;
    }

    // 查询 返回完整的情况 当前的模块的

    /**
     * 通用查询
     *
     * @param fdEffectList 影响关系列表
     * @param loginUser   当前登录用户
     * @return 完整影响关系列表
     */
    private List<FdEffect> fullQueryByEntityList(List<FdEffect> fdEffectList, SimpleEmployee loginUser) {
        // A null or empty list is returned as given, with no value or name lookups.
        if (CollectionUtils.isNotEmpty(fdEffectList)) {
            // 1.获取所有影响关系 的idList列表
            List<Long> idList = FormUtils.listObjToList(fdEffectList, Long.class, FormBaseMainEntity::getId);
            // 2.查询影响关系值
            List<FdEffectValue> optionList = fdEffectValueService.queryFullOptionByEffectIdList(idList, loginUser);
            // 3.整理影响关系属性
            FormUtils.buildListAppendObjs(fdEffectList, optionList, Long.class,
                    obj -> obj.getId(), // n
                    obj -> obj.getEffectId(), // 1
                    effect -> {
                        // A parent with no options gets a fresh list, which is returned so the
                        // grouped value rows are appended to it; an existing non-empty list is
                        // appended to as it is.
                        if (CollectionUtils.isEmpty(effect.getOptionList())) {
                            effect.setOptionList(new ArrayList<>());
                        }
                        return effect.getOptionList();
                    });

            // 4. 控件名称只支持三种类型
            // effectType 生成name ,用国际化的key
            for (FdEffect fdEffect : fdEffectList) {
                // value 有可能为多编码，每个编码关联一个编码名称
                if (CollectionUtils.isNotEmpty(fdEffect.getOptionList())) {
                    // Each value takes its parent's effectType and a default label for the form
                    // and print types; values of other types keep their current name until the
                    // name map below.
                    for (FdEffectValue fdEffectValue : fdEffect.getOptionList()) {
                        fdEffectValue.setEffectType(fdEffect.getEffectType());
                        if ("form".equals(fdEffectValue.getEffectType()))
                            fdEffectValue.setEffectName(SystemEnv.getHtmlLabelName(30706L, "当前表单"));
                        else if ("print".equals(fdEffectValue.getEffectType())) {
                            fdEffectValue.setEffectName(SystemEnv.getHtmlLabelName(268543L, "当前模板"));
                        }

                    }
                }
                // effectType 是 后端定义的 固定字段，所以国际化的key 从后端拿而不是传值。同时这样做的好处就是 有一处地方去定义。
                if ("form".equals(fdEffect.getEffectType()))
                    fdEffect.setEffectName(SystemEnv.getHtmlLabelName(30706L, "当前表单"));
                else if ("formLayout".equals(fdEffect.getEffectType()))
                    fdEffect.setEffectName(SystemEnv.getHtmlLabelName(146842L, "表单布局"));
                else if ("print".equals(fdEffect.getEffectType())) {
                    // Parent names come from fixed labels for form, formLayout and print; any
                    // other type keeps its current effectName.
                    fdEffect.setEffectName(SystemEnv.getHtmlLabelName(268543L, "当前模板"));
                }
            }

            // 5.获取策略 查询 影响关系值的名称
            // value to Name 映射
            // 处理名称
            FdEffectDto fdEffectDto = new FdEffectDto.Builder()
                    .module(fdEffectList.get(0).getEffectModule())
                    .builder();

            // 获取影响值对应的影响值名称
            // key为影响值value，value为影响值name
            Map<String, String> nameMap = SpringContext.getRealService(fdEffectDto.getModule(), FdEffectRangeService.class.getSimpleName(), FdEffectRangeService.class)
                    .getEffectNameByValue(fdEffectDto, optionList, loginUser);
            // The range service is chosen by the module of the first relation only, so the whole
            // list is treated as one module. A null or empty name map leaves the default labels in
            // place.
            if (MapUtils.isNotEmpty(nameMap)) {
                for (FdEffect fdEffect1 : fdEffectList) {
                    if (CollectionUtils.isNotEmpty(fdEffect1.getOptionList())) {
                        for (FdEffectValue effectValue : fdEffect1.getOptionList()) {
                            // Only values found in the map are renamed; for example, the map
                            // {"123": "X"} gives effect value "123" the name "X" and leaves other
                            // values with their default label.
                            if (nameMap.containsKey(effectValue.getEffectValue())) {
                                effectValue.setEffectName(nameMap.get(effectValue.getEffectValue()));
                            }
                        }
                    }
                }
            }
        }

        // The input list is returned, with its entities filled in place.
        return fdEffectList;
    }

    /**
     * 持久化影响关系
     *
     * @param fdEffect 数据实体
     */
    @Override
    @Transactional
    public void saveFdEffect(FdEffect fdEffect) {
        // The entity is inserted as given: unlike insertEffect, no id, audit fields or tenant are
        // filled in, and its option values are not written.
        fdEffectMapper.insertFdEffect(fdEffect);
    }

    /**
     * 批量持久化影响关系
     *
     * @param fdEffectList 实体数据列表
     * @param loginUser    当前登录用户
     */
    @Override
    @Transactional
    @Deprecated
    public void batchInsertFdEffect(List<FdEffect> fdEffectList, SimpleEmployee loginUser) {
        // Existing ids are looked up with listByIds here, whereas batchInsertEffect passes its ids
        // through unchanged. Entities go to the mapper as given, with no generated ids, audit
        // fields or option values.
        FormListTool.saveOrUpdateBatch(fdEffectList
                , IdEntity::getId
                , ids -> FormListTool.listObjToList(listByIds((List<Long>) ids), IdEntity::getId)
                , list -> {
                    fdEffectMapper.batchInsertFdEffect(list, loginUser);
                }
                , list -> {
                    fdEffectMapper.updateBatch(list, loginUser);
                });
    }

    /**
     * 测试 构建对应联动的影响关系
     */
    @Override
    public List<FdEffect> testBuildNoEffectDataLinkage(FdEffectParam param, SimpleEmployee employee) {
        // 1. 优先根据传入的联动ID批量影响关系，如果没有传入，那么就查询该表单下的全部不存在关系的联动ID
        Long formId = param.getFormId();
        String module = param.getModule();
        Map<String, Object> customParam = param.getCustomParam();


        // Supplied objectIds must be a list of numeric strings, since each is parsed with
        // Long.valueOf. orElse evaluates its argument first, so the mapper query for unlinked ids
        // runs on every call, even though its result is used only when customParam or objectIds is
        // null.
        List<Long> objectIds = Optional.ofNullable(customParam).map(f -> f.get("objectIds")).map(obj -> (List<String>) obj).map(obj ->
                FormListTool.listObjToList(obj, item -> Long.valueOf(item))
        ).orElse(fdEffectMapper.getNotEffectLinkageIdsByFormId(formId, employee.getTenantKey()));


        // If there are no ids, nothing is built or written and null is returned.
        if (CollectionUtils.isNotEmpty(objectIds)) {
            // Linkage ids are matched against ref_id as strings.
            List<String> linkageIds = FormListTool.listObjToList(objectIds, obj -> String.valueOf(obj));
            // 1. 防止已存在的联动数据无法再次生成影响关系的情况
            List<FdEffect> effects = this.list(new QueryWrapper<FdEffect>().lambda()
                            .select(FormBaseMainEntity::getRefId)
                            .in(FormBaseMainEntity::getRefId, linkageIds)
                            // 不查询被删除的数据
                            .eq(FdEffect::isDeleteType, 0)
            );
            // The lookup of existing relations has no tenant condition, but
            // deleteEffectByRefIdList queries again with the caller's tenant, so only that
            // tenant's rows are removed before rebuilding.
            if (CollectionUtils.isNotEmpty(effects)) {
                List<String> dirtyDataIds = FormListTool.listObjToList(effects, FormBaseMainEntity::getRefId);
                // 删除原来的影响关系，重新添加
                this.deleteEffectByRefIdList(dirtyDataIds, employee);
            }

            // 构建影响关系
            List<FdEffect> fdEffects = FormListTool.listObjToList(linkageIds, refId -> {
                // Each linkage id gets one relation of type form on this form, with a single value
                // equal to the form id.
                FdEffect fdEffect = new FdEffect();
                // 联动ID
                fdEffect.setRefId(refId);
                // 表单ID
                fdEffect.setFormId(formId);
                // 默认 当前表单
                fdEffect.setEffectType("form");
                // 模块 M 层
                fdEffect.setEffectModule(module);
                // 默认表单名称
                fdEffect.setEffectName(SystemEnv.getHtmlLabelName(30706L, "当前表单"));

                // 默认当前表单 影响值
                FdEffectValue effectValue = new FdEffectValue();
                // The form id becomes the value text; for example, form 7 gives effect value "7".
                effectValue.setEffectValue(String.valueOf(formId));
                effectValue.setEffectName(SystemEnv.getHtmlLabelName(30706L, "当前表单"));

                fdEffect.setOptionList(ListBuilder.newArrayList(effectValue));

                return fdEffect;
            });

            // batchInsertEffect fills in the audit fields and writes each relation's single value
            // row; the entities returned below are the ones it changed.
            this.batchInsertEffect(fdEffects, employee);
            return fdEffects;
        }
        // Null, not an empty list, is returned when there are no linkage ids to process.
        return null;
    }

}
