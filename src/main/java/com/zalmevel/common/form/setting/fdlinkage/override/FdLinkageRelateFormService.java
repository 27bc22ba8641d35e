/*
 * Builds field-linkage lineage entries for the form lineage card, in two directions. For input
 * lineage it lists the form's template-type linkages and turns each into a relationship with card
 * parameters; linkages with esb data sources also get quick parameters whose per-application flag
 * comes from the ESB service. For output lineage it resolves the form's table name and the ESB
 * application ids tied to the form, asks the linkage service which linkages use these as sources,
 * and keeps those whose owning form can be loaded. Both directions merge the same fixed card
 * parameters into every cardParams map.
 */
package com.zalmevel.common.form.setting.fdlinkage.override;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageSourceDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationship;
import com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationshipEnum;
import com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationshipModuleService;
import com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationshipParam;
import com.zalmevel.esb.api.rest.EsbCustomFlowRest;
import com.zalmevel.esb.common.sdk.customForm.actionFlow.ActionFlowVo;
import com.zalmevel.esb.common.sdk.customForm.actionFlow.FieldLinkageQuery;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 字段联动表单血缘关系卡片
 */
@Service("form_FormBloodRelationshipModuleService")
public class FdLinkageRelateFormService implements FormBloodRelationshipModuleService {

    /**
     * Used only to record a failing ESB application lookup in the output lineage query.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageRelateFormService.class);

    @Autowired
    private FdLinkageService fdLinkageService;

    @Autowired
    private FormTableService formTableService;

    @Autowired
    private FormService formService;

    @RpcReference
    private EsbCustomFlowRest esbCustomFlowRest;

    /**
     * Fixed keys appended to each cardParams map after id, formId, module and apiModule. It is
     * built once and shared by all calls, so any change to it would reach every card.
     */
    private static final Map<String, Object> FD_LINKAGE_CARD_FIX_PARAM = MapBuilder.create()
            .put("app", "@weapp/form")
            .put("compName", "FdLinkage")
            .put("pageView", "editor")
            .put("modeType", "update")
            .put("dataFetchMode", "api")
            .builder();

    /**
     * Returns null whatever the parameters are.
     */
    @Override
    public List<FormBloodRelationship> getFormBloodRelationship(FormBloodRelationshipParam formBloodRelationshipParam, SimpleEmployee currentEmployee) {
        return null;
    }

    /**
     * Input side: entries are marked with data relationship type 0. Returns null when the
     * parameter or its form id is null.
     */
    @Override
    public List<FormBloodRelationship> getInputFormBloodRelationship(FormBloodRelationshipParam formBloodRelationshipParam, SimpleEmployee currentEmployee) {
        if (Objects.nonNull(formBloodRelationshipParam) && Objects.nonNull(formBloodRelationshipParam.getFormId())) {
            // Only linkages of type "template" that belong to this form are listed.
            List<FdLinkage> fdLinkageList = fdLinkageService.listQueryByParam(new FdLinkageDto.Builder()
                    .formId(formBloodRelationshipParam.getFormId())
                    .linkageTypeList(ListBuilder.newArrayList(new String[]{"template"}))
                    .builder(), currentEmployee);
            return FormListTool.listObjToList(fdLinkageList, fdLinkage -> {
                FormBloodRelationship relationship = new FormBloodRelationship();
                relationship.setId(fdLinkage.getId());
                relationship.setDataRelationshipType(0);
                relationship.setName(fdLinkage.getLinkageName());
                relationship.setRelationshipType(FormBloodRelationshipEnum.fdLinkage);

                // Built once per linkage and reused both as cardParams and as
                // quickParams.fieldLinkageProps.
                Map<String, Object> fieldLinkageProps = MapBuilder.create().put("id", String.valueOf(fdLinkage.getId()))
                        .put("formId", String.valueOf(fdLinkage.getFormId()))
                        .put("module", formBloodRelationshipParam.getModule())
                        .put("apiModule", formBloodRelationshipParam.getApiModule())
                        .putAll(FD_LINKAGE_CARD_FIX_PARAM)
                        .builder();

                relationship.setModuleData(MapBuilder.create().put("cardParams", fieldLinkageProps).builder());

                // 仅保留 esb 类型的数据源
                List<FdLinkageSource> fdLinkageSourceList = FormListTool.listObjToList(fdLinkage.getDataSources(),
                        item2 -> "esb".equals(item2.getLinkageType()) ? item2 : null);
                // Application ids are read from the esb sources kept above. When there are none,
                // no quickParams entry is added to the module data.
                List<Long> appIds = FormListTool.listObjToList(fdLinkageSourceList, item3 -> item3.getDataSourceId());

                if (CollectionUtils.isNotEmpty(appIds)) {
                    // A null reply from the ESB service is treated as an empty map, so every
                    // application then falls back to false below. The map is keyed by the id as a
                    // string, matching the String.valueOf used at lookup.
                    Map<String, Boolean> appIdMap = Optional.ofNullable(esbCustomFlowRest.applicationsIsEmpty(appIds, currentEmployee.getTenantKey())).orElse(new HashMap<>());
                    relationship.getModuleData().put("quickParams",
                            MapBuilder.create().put("appids",
                                    FormListTool.listObjToList(fdLinkageSourceList, fdLinkageSource -> {
                                        return MapBuilder.create().put("id", String.valueOf(fdLinkageSource.getDataSourceId()))
                                                .put("name", fdLinkageSource.getDataSourceName())
                                                .put("deleteType", appIdMap.getOrDefault(String.valueOf(fdLinkageSource.getDataSourceId()), false) ? 0 : 1)
                                                .builder();
                                    })
                            ).put("fieldLinkageProps", fieldLinkageProps)
                            .builder());
                }
                return relationship;
            });
        }
        return null;
    }

    /**
     * Output side: finds linkages that take this form as a source and marks them with data
     * relationship type 1. Returns null when the parameter or its form id is null, or when no
     * linkage matches.
     */
    @Override
    public List<FormBloodRelationship> getOutputFormBloodRelationship(FormBloodRelationshipParam formBloodRelationshipParam, SimpleEmployee currentEmployee) {
        if (Objects.nonNull(formBloodRelationshipParam) && Objects.nonNull(formBloodRelationshipParam.getFormId())) {
            // A missing form table leaves tableName null, and that null is passed on as the source
            // table filter.
            String tableName = Optional.ofNullable(formTableService.getByFormId(formBloodRelationshipParam.getFormId(), currentEmployee))
                    .map(FormTable::getTableName)
                    .orElse(null);
            List<Long> appIds = null;
            // If the ESB lookup fails, the error is logged and appIds stays null, so the linkage
            // query below still runs with esbIds set to null.
            try {
                FieldLinkageQuery fieldLinkageQuery = new FieldLinkageQuery();
                fieldLinkageQuery.setSubFormIds(formBloodRelationshipParam.getSubFormIds());
                fieldLinkageQuery.setTenantKey(currentEmployee.getTenantKey());
                fieldLinkageQuery.setModule(formBloodRelationshipParam.getModule());
                // The ESB query takes its form id from the parameter's objId, not from formId.
                fieldLinkageQuery.setFormId(formBloodRelationshipParam.getObjId());
                fieldLinkageQuery.setUserId(currentEmployee.getId());
                List<ActionFlowVo> appIdByFormId = esbCustomFlowRest.getAppIdWithDataSource(fieldLinkageQuery);
                appIds = FormListTool.listBasicRepeat(FormListTool.listObjToList(appIdByFormId, item -> item.getApplicationId()));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }

            // Sources are matched by the current app's form ids, the table name and the ESB
            // application ids gathered above.
            List<FdLinkage> fdLinkageList = fdLinkageService.queryLinkageBySourceCfg(new FdLinkageDto.Builder()
                    .formId(formBloodRelationshipParam.getFormId())
                    .module(formBloodRelationshipParam.getModule())
                    .sourceParam(new FdLinkageSourceDto.Builder()
                            .formIds(formBloodRelationshipParam.getCurrentAppFormIds())
                            .tableName(tableName)
                            .esbIds(appIds)
                            .build())
                    .builder(), currentEmployee);
            if (CollectionUtils.isNotEmpty(fdLinkageList)) {
                // The owning forms of the matched linkages are loaded through queryFormByIds and
                // indexed by id, so each linkage can look up its form.
                List<Long> formIds = FormListTool.listBasicRepeat(FormListTool.listObjToList(fdLinkageList, item1 -> item1.getFormId()));
                List<Form> formList = FormListTool.listPartitionToEntity(formIds, item2 -> formService.queryFormByIds(item2));
                Map<Long, Form> formMap = FormListTool.listObjToMapKey(formList, item3 -> item3.getId());
                // Applies the current employee's localisation to the loaded forms.
                FormI18NUtils.dealFormI18n(formList, currentEmployee);
                return FormListTool.listObjToList(fdLinkageList, fdLinkage -> {
                    // A linkage whose form was not loaded yields null instead of a relationship.
                    Form form = formMap.getOrDefault(fdLinkage.getFormId(), null);
                    if (Objects.nonNull(form)) {
                        FormBloodRelationship relationship = new FormBloodRelationship();
                        relationship.setId(fdLinkage.getId());
                        relationship.setName(fdLinkage.getLinkageName());
                        // objId and objName describe the form that owns the linkage, and objId
                        // uses that form's target id.
                        relationship.setObjId(form.getTargetId());
                        relationship.setObjName(form.getName());
                        relationship.setDataRelationshipType(1);
                        relationship.setRelationshipType(FormBloodRelationshipEnum.fdLinkage);
                        // cardParams are built the same way as on the input side, but no
                        // quickParams are added here.
                        relationship.setModuleData(MapBuilder.create().put("cardParams",
                                MapBuilder.create().put("id", String.valueOf(fdLinkage.getId()))
                                        .put("formId", String.valueOf(fdLinkage.getFormId()))
                                        .put("module", formBloodRelationshipParam.getModule())
                                        .put("apiModule", formBloodRelationshipParam.getApiModule())
                                        .putAll(FD_LINKAGE_CARD_FIX_PARAM).builder()
                        ).builder());
                        return relationship;
                    }
                    return null;
                });
            }
        }
        return null;
    }
}
