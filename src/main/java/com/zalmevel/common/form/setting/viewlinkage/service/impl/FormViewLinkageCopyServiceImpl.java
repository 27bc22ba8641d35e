/*
 * Copies view-linkage configurations and saves the copies as new rows. The single-form copyList
 * loads a form's full linkage list and fills the copy parameter with that form as both source and
 * target, then hands off through the list overload to copyDataList. copyDataList and
 * copyDataListByMultipleLayout both run cloneEntityDataList, which clones each parameter's
 * linkages through JSON with ids rewritten by its relateMap and keys cleared, then copies the
 * formulas used by formula conditions and the custom labels, and finally flattens every
 * parameter's clones for saveFormViewLinkageList. Any exception reaching those two entry points
 * marks the transaction rollback-only and yields null.
 */
package com.zalmevel.common.form.setting.viewlinkage.service.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.condition.FormCondition;
import com.zalmevel.common.form.condition.FormConditionDetail;
import com.zalmevel.common.form.condition.enums.ConditionTypeEnum;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.fdlinkage.service.impl.FdLinkageCopyServiceImpl;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageDetail;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageOption;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageCopyService;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelDataService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 视图关联service impl
 *
 * @Description:
 * <pre></pre>
 */
@Service
@AopClass
public class FormViewLinkageCopyServiceImpl implements FormViewLinkageCopyService {

    protected static final Logger logger = LoggerFactory.getLogger(FormViewLinkageCopyServiceImpl.class);

    @Resource
    private FormService formService;

    @Resource
    private FormViewLinkageService formViewLinkageService;
    @RpcReference
    private LabelDataService labelDataService;

    @Override
    @Transactional
    public List<FormViewLinkage> copyList(FdViewLinkageCopyParam copyParam, SimpleEmployee loginUser) {
        // Start time for the duration logged on both return paths.
        long start = System.currentTimeMillis();
        // The same form serves as source and target, so this overload copies linkages within one
        // form.
        Form sourceForm = formService.getById(copyParam.getFormId(), loginUser);
        FdViewLinkageParam param = new FdViewLinkageParam.Builder().formId(copyParam.getFormId()).refId(copyParam.getRefId()).module(copyParam.getModule()).build();
        // The clearing in clearPrimaryKey walks effect settings, conditions, details and options,
        // so the full list with those children is loaded here.
        List<FormViewLinkage> viewLinkageList = formViewLinkageService.listFullViewLinkageList(param, loginUser);
        // On an empty or null list nothing is copied and that list is returned as it came.
        if (CollectionUtils.isNotEmpty(viewLinkageList)) {
            copyParam.setSourceForm(sourceForm);
            copyParam.setTargetForm(sourceForm);
            copyParam.setSourceFormId(sourceForm.getId());
            copyParam.setSourceFormName(sourceForm.getName());
            // The module is stored as a string, or null when the form has none.
            copyParam.setSourceModule(Optional.ofNullable(sourceForm.getModule()).map(String::valueOf).orElse(null));
            copyParam.setTargetFormId(sourceForm.getId());
            copyParam.setTargetFormName(sourceForm.getName());
            copyParam.setTargetModule(Optional.ofNullable(sourceForm.getModule()).map(String::valueOf).orElse(null));
            // 设置表单实体
            FormUtils.listForEach(viewLinkageList, (viewLinkage, index) -> viewLinkage.setForm(sourceForm));
            // The result can be null: copyDataList returns null on failure, and
            // cloneEntityDataList skips a parameter whose relateMap was not set by the caller.
            viewLinkageList = copyList(viewLinkageList, copyParam, loginUser);
            logger.info("FormViewLinkageCopyServiceImpl:copyList耗时：" + (System.currentTimeMillis() - start));
            return viewLinkageList;
        }
        logger.info("FormViewLinkageCopyServiceImpl:copyList耗时：" + (System.currentTimeMillis() - start));
        return viewLinkageList;
    }

    @Override
    @Transactional
    public List<FormViewLinkage> copyList(List<FormViewLinkage> viewLinkageList, FdViewLinkageCopyParam param, SimpleEmployee loginUser) {
        // Without linkages or a parameter the input list is returned unchanged, not copied.
        if (CollectionUtils.isNotEmpty(viewLinkageList) && Objects.nonNull(param)) {
            // Replaces whatever list the parameter already carried.
            param.setViewLinkageList(viewLinkageList);
            return copyDataList(param, loginUser);
        }
        return viewLinkageList;
    }

    @Override
    @Transactional
    public List<FormViewLinkage> copyDataList(FdViewLinkageCopyParam param, SimpleEmployee loginUser) {
        try {
            // A null parameter or an empty linkage list returns null, not an empty list.
            if (!Objects.nonNull(param) || !CollectionUtils.isNotEmpty(param.getViewLinkageList())) {
                return null;
            }
            // Wraps the single parameter so it shares the multi-parameter cloning path.
            List<FormViewLinkage> viewLinkageList = cloneEntityDataList(ListBuilder.newArrayList(param), loginUser);
            if (!CollectionUtils.isNotEmpty(viewLinkageList)) {
                return null;
            }
            // The save runs only after formula ids and label ids in the clones are remapped.
            formViewLinkageService.saveFormViewLinkageList(viewLinkageList, loginUser);
            return viewLinkageList;
        } catch (Exception e) {
            // Returning null instead of rethrowing hides the error from the caller, so the
            // rollback flag below is what undoes partial writes; under the default propagation the
            // flag also affects a caller's surrounding transaction.
            logger.error("copyDataList error {}", e.getMessage(), e);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return null;
        }
    }

    @Override
    @Transactional
    public List<FormViewLinkage> copyDataListByMultipleLayout(List<FormViewLinkage> viewLinkageList, List<FdViewLinkageCopyParam> paramList, SimpleEmployee loginUser) {
        try {
            if (!CollectionUtils.isNotEmpty(viewLinkageList) || !CollectionUtils.isNotEmpty(paramList)) {
                return null;
            }
            // Every parameter receives the same source list; because cloning goes through JSON,
            // each parameter still gets its own independent copies.
            paramList.forEach(param -> param.setViewLinkageList(viewLinkageList));
            List<FormViewLinkage> cloneList = cloneEntityDataList(paramList, loginUser);
            if (!CollectionUtils.isNotEmpty(cloneList)) {
                return null;
            }
            // One save call covers the clones of all layouts together.
            formViewLinkageService.saveFormViewLinkageList(cloneList, loginUser);
            return cloneList;
        } catch (Exception e) {
            logger.error("copyDataList error {}", e.getMessage(), e);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return null;
        }
    }

    /**
     * Mutates each parameter: its linkage list is replaced by the clones, which the formula and
     * label steps then update in place.
     */
    private List<FormViewLinkage> cloneEntityDataList(List<FdViewLinkageCopyParam> paramList, SimpleEmployee loginUser) {
        if (CollectionUtils.isNotEmpty(paramList)) {
            long start = System.currentTimeMillis();
            List<FdViewLinkageCopyParam> linkageParams = FormListTool.listObjToList(paramList, copyParam -> {
                // A parameter is cloned only if it has linkages and a non-null relateMap;
                // otherwise the mapper yields null for it.
                if (CollectionUtils.isNotEmpty(copyParam.getViewLinkageList()) && Objects.nonNull(copyParam.getRelateMap())) {
                    List<FormViewLinkage> viewLinkages = cloneEntityData(copyParam.getViewLinkageList(), copyParam.getRelateMap(), loginUser);
                    copyParam.setViewLinkageList(viewLinkages);
                    return copyParam;
                }
                return null;
            });
            // 复制公式表达式条件数据引用
            copyExcelDataList(linkageParams, loginUser);
            // 复制自定义标签
            copyLabelDataList(linkageParams, loginUser);
            logger.info("copyFormDataLinkage耗时：" + (System.currentTimeMillis() - start));
            // Flattens the clones of all parameters into one list, in parameter order.
            return FormListTool.listObjToListNest(linkageParams, param -> param.getViewLinkageList());
        }
        return null;
    }

    /**
     * Returns null for an empty or null input list.
     */
    private List<FormViewLinkage> cloneEntityData(List<FormViewLinkage> viewLinkageList, Map<String, String> relateMap, SimpleEmployee loginUser) {
        if (CollectionUtils.isNotEmpty(viewLinkageList)) {
            // 按关联映射替换序列化内容后重新解析，得到去掉主键的副本
            viewLinkageList = FormUtils.listObjToList(viewLinkageList, FormViewLinkage.class, viewLinkage -> {
                // Serialising the whole linkage, children included, lets one textual id
                // replacement reach every nested reference.
                String jsonString = JSON.toJSONString(viewLinkage);
                // Each key is matched literally, longest first, in a single pass and never inside a
                // longer number, and each value is inserted literally.
                jsonString = FdLinkageCopyServiceImpl.replaceRelated(jsonString, relateMap);
                // Parsing back gives a new object graph, so the source linkages are never
                // modified.
                FormViewLinkage clone = JSON.parseObject(jsonString, FormViewLinkage.class);
                // Clearing keys happens after replacement, so the only ids left in the clone are
                // the mapped references.
                clearPrimaryKey(clone, loginUser);
                return clone;
            });
            return viewLinkageList;
        }
        return null;
    }

    /**
     * Failures here are only logged and do not mark rollback, so on error the clones keep the
     * source label ids.
     */
    private void copyLabelDataList(List<FdViewLinkageCopyParam> paramList, SimpleEmployee loginUser) {
        try {
            if (CollectionUtils.isNotEmpty(paramList)) {
                // 目标模块 相同
                String targetModule = Optional.ofNullable(CollectionUtils.isNotEmpty(paramList) ? paramList.get(0) : null).map(FdViewLinkageCopyParam::getTargetModule).orElse("form");
                // Gathers the clones of all parameters, because the target module, taken from the
                // first parameter with fallback "form", is applied to every label.
                List<FormViewLinkage> viewLinkageList = FormListTool.listObjToListNest(paramList, param -> param.getViewLinkageList());
                // Only linkages that carry a label id take part.
                viewLinkageList = FormListTool.listObjToList(viewLinkageList, linkage -> {
                    return Objects.nonNull(linkage.getLabelId()) ? linkage : null;
                });
                if (CollectionUtils.isNotEmpty(viewLinkageList)) {
                    // The keys are the label ids to copy; the values are null.
                    Map<Long, Long> labelIdGroupMap = FormListTool.listObjToMapKey(viewLinkageList, linkage -> linkage.getLabelId(), linkage -> null);
                    // Expected to return a map from old label id to new label id in the target
                    // module; a null map would throw inside the try and only be logged.
                    Map<Long, Long> copyLabelIdMap = labelDataService.copyCusLabel(labelIdGroupMap, targetModule, loginUser.getTenantKey(), loginUser.getId());
                    for (FormViewLinkage viewLinkage : viewLinkageList) {
                        // Label ids missing from the returned map stay as they were.
                        if (copyLabelIdMap.containsKey(viewLinkage.getLabelId())) {
                            viewLinkage.setLabelId(copyLabelIdMap.get(viewLinkage.getLabelId()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("copyLabelDataList error", e);
        }
    }

    /**
     * Unlike the label step this has no local catch, so a failure here, for example a non-numeric
     * formula id, reaches the catch in copyDataList and rolls back the copy.
     */
    private void copyExcelDataList(List<FdViewLinkageCopyParam> paramList, SimpleEmployee loginUser) {
        // 复制公式表达式条件数据引用
        if (CollectionUtils.isNotEmpty(paramList)) {
            // 复制公式字段设置参数
            Map<String, ExportExcelConfig> copyExcelGroupMap = new HashMap<>();
            // 需要复制公式的参数
            Map<String, List<FormCondition>> copyConditionGroupMap = new HashMap<>();
            // The second lambda argument, as a string, keys both maps so each parameter's formula
            // settings and conditions stay paired.
            FormListTool.listForEach(paramList, (copyDto, copyGroupId) -> {
                // Only conditions of type FORMULA reference a formula to copy.
                List<FormCondition> formConditionList = FormListTool.listObjToList(copyDto.getViewLinkageList(), viewLinkage -> {
                    return Objects.nonNull(viewLinkage.getCondition()) && ConditionTypeEnum.FORMULA.equals(viewLinkage.getCondition().getConditionType()) ? viewLinkage.getCondition() : null;
                });
                // The string formula id is parsed as Long; a null id yields null.
                List<Long> copyFormulaIdList = FormListTool.listObjToList(formConditionList, condition -> {
                    return Optional.ofNullable(condition.getFormulaId()).map(Long::valueOf).orElse(null);
                });
                // A parameter without formula conditions adds no entry to either map.
                if (CollectionUtils.isNotEmpty(copyFormulaIdList)) {
                    // 复制公式字段参数构建
                    ExportExcelConfig exportExcelConfig = new ExportExcelConfig();
                    exportExcelConfig.setFormulaIds(copyFormulaIdList);
                    // The parameter's relateMap goes along as the link id map so references inside
                    // the copied formulas can be remapped.
                    exportExcelConfig.setLinkIdMap(copyDto.getRelateMap());
                    exportExcelConfig.setNewEntityName(copyDto.getTargetFormName());
                    exportExcelConfig.setOldEntityName(copyDto.getSourceFormName());
                    exportExcelConfig.setNewEntityId(Optional.ofNullable(copyDto.getTargetFormId()).map(String::valueOf).orElse(null));
                    exportExcelConfig.setOldEntityId(Optional.ofNullable(copyDto.getSourceFormId()).map(String::valueOf).orElse(null));
                    exportExcelConfig.setEntityModule(copyDto.getTargetModule());
                    exportExcelConfig.setSourceUser(copyDto.getSourceEmployee());
                    exportExcelConfig.setCurrUser(loginUser);

                    copyExcelGroupMap.put(String.valueOf(copyGroupId), exportExcelConfig);
                    copyConditionGroupMap.put(String.valueOf(copyGroupId), formConditionList);
                }
            });
            if (MapUtils.isNotEmpty(copyExcelGroupMap)) {
                // 复制公式
                Map<String, Map<Long, ExpressFormula>> copyExcelMap = formService.copyExcelFormula(copyExcelGroupMap);
                if (MapUtils.isNotEmpty(copyExcelMap)) {
                    // 修改表达式条件中新复制的公式id
                    for (Map.Entry<String, List<FormCondition>> conditionEntry : copyConditionGroupMap.entrySet()) {
                        // A group missing from the result keeps its old formula ids.
                        Map<Long, ExpressFormula> groupCopyExcelMap = copyExcelMap.get(conditionEntry.getKey());
                        if (Objects.nonNull(groupCopyExcelMap)) {
                            List<FormCondition> formConditionList = conditionEntry.getValue();
                            FormListTool.listForEach(formConditionList, (condition, index) -> {
                                // These conditions are the objects inside the clones, so setting
                                // the id updates the clone before it is saved; for example, old id
                                // "3001" mapped to a formula with id 4002 becomes "4002".
                                Long formulaId = Optional.ofNullable(condition.getFormulaId()).map(Long::valueOf).orElse(null);
                                ExpressFormula expressFormula = groupCopyExcelMap.get(formulaId);
                                if (Objects.nonNull(expressFormula)) {
                                    condition.setFormulaId(String.valueOf(expressFormula.getId()));
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Nulls the primary key and the parent-link field at each level: linkage, effect setting,
     * effect values, condition, condition details, linkage details and detail options. Label ids,
     * formula ids and other references are left as they are. The object is changed in place and
     * returned; a null input returns null.
     */
    @Override
    public FormViewLinkage clearPrimaryKey(FormViewLinkage viewLinkage, SimpleEmployee loginUser) {

        if (Objects.nonNull(viewLinkage)) {
            // 视图关联
            viewLinkage.setId(null);
            // The condition link is cleared along with the condition's own id.
            viewLinkage.setConditionId(null);
            if (Objects.nonNull(viewLinkage.getFdEffect())) {
                // 生效配置
                FdEffect fdEffect = viewLinkage.getFdEffect();
                fdEffect.setId(null);
                // The effect's link back to its owner is cleared too.
                fdEffect.setRefId(null);
                if (CollectionUtils.isNotEmpty(fdEffect.getOptionList())) {
                    for (FdEffectValue effectValue : fdEffect.getOptionList()) {
                        effectValue.setId(null);
                        effectValue.setEffectId(null);
                    }
                }
            }
            if (Objects.nonNull(viewLinkage.getCondition())) {
                // 触发条件详情
                FormCondition condition = viewLinkage.getCondition();
                condition.setId(null);
                if (CollectionUtils.isNotEmpty(condition.getConditionDetails())) {
                    for (FormConditionDetail conditionDetail : condition.getConditionDetails()) {
                        conditionDetail.setId(null);
                        conditionDetail.setConditionId(null);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(viewLinkage.getLinkageDetails())) {
                // 联动明细
                for (FormViewLinkageDetail linkageDetail : viewLinkage.getLinkageDetails()) {
                    linkageDetail.setId(null);
                    // The detail's parent linkage link is cleared as well.
                    linkageDetail.setRefLinkageId(null);
                    if (CollectionUtils.isNotEmpty(linkageDetail.getDetailOptions())) {
                        for (FormViewLinkageOption option : linkageDetail.getDetailOptions()) {
                            option.setId(null);
                            option.setEntityId(null);
                        }
                    }
                }
            }
        }
        return viewLinkage;
    }
}
