/*
 * Adapts form data source requests to FormEsbApiService. executeEsbFlow fills the interface
 * parameter's source field list when it arrives empty, then delegates. The list comes from the
 * first available of three sources: an attached page layout, a field map, or a layout fetched over
 * RPC by page id.
 */
package com.zalmevel.common.form.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.entity.esb.dto.FormDataSourceDto;
import com.zalmevel.common.form.entity.esb.dto.FormEsbApiDto;
import com.zalmevel.common.form.entity.esb.param.FormEsbApiParam;
import com.zalmevel.common.form.entity.esb.param.FormEsbCopyParam;
import com.zalmevel.common.form.esb.FormEsbApiService;
import com.zalmevel.common.form.utils.FormDataSourceUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.api.rest.PageLayoutRest;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class FormDataSourceApiServiceImpl implements FormDataSourceApiService {

    /**
     * Does the flow execution, parameter queries, copying and deletion. Every method here except
     * the deprecated copy delegates to it.
     */
    @Resource
    private FormEsbApiService formEsbApiService;

    @Resource
    private PublishKitRuntimeUtil publishKitRuntimeUtil;

    @Override
    public FormEsbApiDto executeEsbFlow(FormDataSourceDto formDatasourceDto, FormUser formUser) {
        // Returns null when the description or its interface parameter is absent. The parameter
        // object is mutated in place, so a caller reusing it sees the derived field list.
        if (Objects.nonNull(formDatasourceDto) && Objects.nonNull(formDatasourceDto.getEsbApiParam())) {
            FormEsbApiParam esbApiParam = formDatasourceDto.getEsbApiParam();
            // A non-empty list from the caller is kept; derivation runs only for a null or empty
            // list.
            if (CollectionUtils.isEmpty(esbApiParam.getSourceFieldDtoList())) {
                FormBaseRefParam baseRefParam = new FormBaseRefParam.Builder().module(formDatasourceDto.getModule()).builder();
                if (Objects.nonNull(formDatasourceDto.getPageLayoutEntity())) {
                    esbApiParam.setSourceFieldDtoList(FormDataSourceUtil.buildFieldDtoByEbComps(baseRefParam, formDatasourceDto.getPageLayoutEntity()));
                } else if (MapUtils.isNotEmpty(formDatasourceDto.getFieldMap())) {
                    esbApiParam.setSourceFieldDtoList(FormDataSourceUtil.buildFieldDtoByJsonFieldList(baseRefParam, formDatasourceDto.getFieldOptionDtoMap(),
                            formDatasourceDto.getFieldMap()));
                } else if (Objects.nonNull(formDatasourceDto.getEbPageId())) {
                    // The RPC proxy is scoped to the app id, and a blank terminal type defaults to
                    // PC. An unknown terminal name makes TerminalType.valueOf throw
                    // IllegalArgumentException.
                    WeaResult<PageLayoutEntity> weaResult = publishKitRuntimeUtil.buildRpcService(PageLayoutRest.class, "",
                            formDatasourceDto.getAppId()).getLayoutByPageId(formDatasourceDto.getEbPageId(),
                            StringUtils.isNotBlank(formDatasourceDto.getTerminalType())?TerminalType.valueOf(formDatasourceDto.getTerminalType()):TerminalType.PC);
                    // An empty RPC result leaves the field list empty, and the flow still runs
                    // with it.
                    if (Objects.nonNull(weaResult) && Objects.nonNull(weaResult.getData())) {
                        esbApiParam.setSourceFieldDtoList(FormDataSourceUtil.buildFieldDtoByEbComps(baseRefParam, weaResult.getData()));
                    }
                }
            }
            return formEsbApiService.executeEsbFlow(esbApiParam, formUser);
        }
        return null;
    }

    @Override
    public Map<Long, Map<String, List<String>>> queryEsbFieldParams(List<Long> esbIdList, String tenantKey) {
        return formEsbApiService.queryEsbFieldParams(esbIdList, tenantKey);
    }

    @Override
    public Map<String, String> copyEsbFlow(FormEsbCopyParam formEsbCopyParam, SimpleEmployee simpleEmployee) {
        return formEsbApiService.copyEsbFlow(formEsbCopyParam, simpleEmployee);
    }


    @Override
    public Map<String, String> copyEsbFlow(Long id, List<String> esbIds, Map<String, Map<Object, Object>> idMap, SimpleEmployee simpleEmployee) {
        return null;
    }


    @Override
    public void deleteEsbByIds(List<Long> sourceIds, SimpleEmployee simpleEmployee) {
        formEsbApiService.deleteEsbByIds(sourceIds, simpleEmployee);
    }
}
