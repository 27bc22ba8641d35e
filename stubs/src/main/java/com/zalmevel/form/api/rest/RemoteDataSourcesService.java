// Stands in for com.zalmevel.form.api.rest.RemoteDataSourcesService of the suite (outside code): the form data-source service, which keeps the data source templates (shared option lists) and their details. Here its templates are kept in memory for the run of the program (saveTemplate); it starts with none.
package com.zalmevel.form.api.rest;

import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.param.FormDataTemplateParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.datasource.FormDataTemplateRel;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailExtraDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDto;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.searchentity.FormDataTemplateSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteDataSourcesService {

    public List<FormdataTemplate> updateTemplateOptionValueKeys(FormDataTemplateParam templateParam, SimpleEmployee employee, Object arg2) {
        return new ArrayList<>();
    }

    private final Map<Long, FormdataTemplate> templates = new ConcurrentHashMap<>();

    /** Keeps a template with its details (replacing one of the same id). */
    public void saveTemplate(FormdataTemplate template) {
        templates.put(template.getId(), template);
    }

    private List<FormdataTemplateDetails> details(Long templateId) {
        FormdataTemplate template = templateId == null ? null : templates.get(templateId);
        return template == null || template.getDetailsList() == null ? new ArrayList<>() : new ArrayList<>(template.getDetailsList());
    }

    private static String key(FormdataTemplateDetails detail) {
        return detail.getValueKey() != null ? detail.getValueKey() : String.valueOf(detail.getId());
    }

    private static boolean deleted(FormdataTemplateDetails detail) {
        return Boolean.TRUE.equals(detail.getIsDelete());
    }

    private List<FormdataTemplateDetails> details(Long templateId, Predicate<FormdataTemplateDetails> filter) {
        return details(templateId).stream().filter(filter).collect(Collectors.toList());
    }

    /** Details among the value keys (ids), in the order asked; all of them when none are asked. */
    private List<FormdataTemplateDetails> byKeys(Long templateId, List<String> keys) {
        List<FormdataTemplateDetails> all = details(templateId);
        if (keys == null || keys.isEmpty()) {
            return all;
        }
        List<FormdataTemplateDetails> found = new ArrayList<>();
        for (String k : keys) {
            all.stream().filter(d -> k.equals(key(d)) || k.equals(String.valueOf(d.getId()))).findFirst().ifPresent(found::add);
        }
        return found;
    }

    private static FormDataTemplateDetailDto toDto(FormdataTemplateDetails detail) {
        FormDataTemplateDetailDto dto = new FormDataTemplateDetailDto();
        dto.setId(String.valueOf(detail.getId()));
        dto.setTemplateId(detail.getTemplateId());
        dto.setName(detail.getName());
        dto.setParentId(detail.getParentId() == null ? null : String.valueOf(detail.getParentId()));
        dto.setDelete(detail.getIsDelete());
        dto.setDetailsLevel(detail.getDetailsLevel());
        dto.setScore(detail.getScore());
        dto.setArchive(detail.isArchive());
        dto.setOther(detail.isOther());
        dto.setExtra(detail.getExtra());
        dto.setValueKey(detail.getValueKey());
        dto.setOrder(detail.getOrder());
        return dto;
    }

    private FormDataTemplateDto toDto(Long templateId, List<FormdataTemplateDetails> details) {
        FormdataTemplate template = templateId == null ? null : templates.get(templateId);
        if (template == null) {
            return null;
        }
        FormDataTemplateDto dto = new FormDataTemplateDto();
        dto.setId(String.valueOf(template.getId()));
        dto.setName(template.getName());
        dto.setType(template.getType());
        dto.setDetailsList(details.stream().map(RemoteDataSourcesService::toDto).collect(Collectors.toList()));
        return dto;
    }

    private static Predicate<FormdataTemplateDetails> sameAs(FormdataTemplateDetails probe) {
        return d -> (probe.getName() == null || probe.getName().equals(d.getName()))
                && (probe.getParentId() == null || probe.getParentId().equals(d.getParentId()))
                && (probe.getIsDelete() == null || probe.getIsDelete().equals(Boolean.TRUE.equals(d.getIsDelete())))
                && (probe.getDetailsLevel() == null || probe.getDetailsLevel().equals(d.getDetailsLevel()))
                && (probe.getValueKey() == null || probe.getValueKey().equals(d.getValueKey()));
    }

    public FormDataTemplateDto queryDetailsByIdsAndValueKeys(Long templateId, Boolean isDelete, List<String> ids, SimpleEmployee employee, Map<String, Object> params) {
        return toDto(templateId, byKeys(templateId, ids).stream().filter(d -> isDelete == null || isDelete == deleted(d)).collect(Collectors.toList()));
    }

    public FormDataTemplateDto queryDetailsByIdsAndValueKeysForCascader(Long templateId, Boolean isDelete, List<String> ids, boolean containName, SimpleEmployee employee, Map<String, Object> params) {
        return queryDetailsByIdsAndValueKeys(templateId, isDelete, ids, employee, params);
    }

    public List<FormdataTemplateDetails> queryAllDetailsByTempdateId(FormdataTemplateDetails details) {
        return details(details.getTemplateId(), sameAs(details));
    }

    public List<FormdataTemplateDetails> queryAllDetailsByTempdateIdAndEmployee(FormdataTemplateDetails details, SimpleEmployee employee) {
        return queryAllDetailsByTempdateId(details);
    }

    public List<FormdataTemplateDetails> queryDataDetailsByDetails(FormdataTemplateDetails details, List<Long> ids) {
        return details(details.getTemplateId(), sameAs(details).and(d -> ids == null || ids.isEmpty() || ids.contains(d.getId())));
    }

    public FormdataTemplate queryDataSourcesByTemplate(FormdataTemplate template) {
        return template == null ? null : templates.get(template.getId());
    }

    public FormdataTemplateDetails queryDetailByTemplateIdAndName(Long templateId, String name) {
        return details(templateId, d -> Objects.equals(name, d.getName())).stream().findFirst().orElse(null);
    }

    private FormdataTemplate withDetails(FormdataTemplate template, List<FormdataTemplateDetails> details) {
        FormdataTemplate found = template == null ? null : templates.get(template.getId());
        if (found == null) {
            return null;
        }
        FormdataTemplate result = new FormdataTemplate(found.getId());
        result.setTenantKey(found.getTenantKey());
        result.setName(found.getName());
        result.setType(found.getType());
        result.setIsDelete(found.getIsDelete());
        result.setDetailsList(details);
        return result;
    }

    public FormdataTemplate queryDetailsByIds(FormdataTemplate template, List<Long> ids) {
        return withDetails(template, template == null ? null : details(template.getId(), d -> ids == null || ids.contains(d.getId())));
    }

    public FormdataTemplate queryDetailsByIdsOrName(FormdataTemplate template, List<String> ids) {
        return withDetails(template, template == null ? null : details(template.getId(),
                d -> ids == null || ids.contains(String.valueOf(d.getId())) || ids.contains(d.getName())));
    }

    public List<FormdataTemplateDetails> queryGroupDetailsByTempId(Long templateId) {
        return details(templateId, d -> d.isHasSubs());
    }

    public Map<Long, List<FormdataTemplateDetails>> listDataDetailMapByParentIds(List<Long> parentIds, Long templateId, SimpleEmployee employee) {
        return details(templateId, d -> d.getParentId() != null && parentIds != null && parentIds.contains(d.getParentId()))
                .stream().collect(Collectors.groupingBy(FormdataTemplateDetails::getParentId, LinkedHashMap::new, Collectors.toList()));
    }

    public FormDataTemplateDto queryDataSourcesByTemplateId(FormdataTemplate template, SimpleEmployee employee, Map<String, Object> params) {
        return template == null ? null : toDto(template.getId(), details(template.getId(), d -> !deleted(d)));
    }

    public FormDataTemplateDto queryDetailsDtoByTemplateIdAndParentId(Long templateId, Boolean isDelete, String parentId, SimpleEmployee employee, Map<String, Object> params) {
        return toDto(templateId, details(templateId, d -> (isDelete == null || isDelete == deleted(d))
                && (parentId == null ? d.getParentId() == null : parentId.equals(String.valueOf(d.getParentId())))));
    }

    public List<FormDataTemplateDetailDto> queryDetailsByTemplateIdAndIds(Long templateId, List<String> ids, SimpleEmployee employee, Map<String, Object> params) {
        return byKeys(templateId, ids).stream().map(RemoteDataSourcesService::toDto).collect(Collectors.toList());
    }

    public List<FormDataTemplateDetailDto> queryDataDetailsDtoByDetails(FormDataTemplateDetailDto details, List<String> parentIds, SimpleEmployee employee, Map<String, Object> params) {
        return details(details.getTemplateId(), d -> parentIds == null || parentIds.contains(String.valueOf(d.getParentId())))
                .stream().map(RemoteDataSourcesService::toDto).collect(Collectors.toList());
    }

    public Map<String, List<FormDataTemplateDetailDto>> listDataDetailMapByTemplateAndParentIds(List<String> parentIds, Long templateId, SimpleEmployee employee, Map<String, Object> params) {
        return details(templateId, d -> d.getParentId() != null && parentIds != null && parentIds.contains(String.valueOf(d.getParentId())))
                .stream().collect(Collectors.groupingBy(d -> String.valueOf(d.getParentId()), LinkedHashMap::new,
                        Collectors.mapping(RemoteDataSourcesService::toDto, Collectors.toList())));
    }

    /** Details among the value keys (all when none) whose names are among the names (all when none). */
    public List<FormdataTemplateDetails> listDataDetailsByTemplateIdAndParam(Long templateId, List<String> valueKeys, List<String> names, Map<String, Object> params, SimpleEmployee employee) {
        return byKeys(templateId, valueKeys).stream().filter(d -> names == null || names.isEmpty() || names.contains(d.getName())).collect(Collectors.toList());
    }

    public FormDataTemplateDetailExtraDto getTemplateExtraDto(Long templateId, String valueKey, SimpleEmployee employee, Map<String, Object> params) {
        return byKeys(templateId, Collections.singletonList(String.valueOf(valueKey))).stream().findFirst().map(d -> {
            FormDataTemplateDetailExtraDto dto = new FormDataTemplateDetailExtraDto();
            dto.setTemplateId(templateId);
            dto.setValueKey(key(d));
            dto.setName(d.getName());
            dto.setExtra(d.getExtra());
            return dto;
        }).orElse(null);
    }

    public List<FormdataTemplateDetails> queryDetailsByValueKeysAndTemplateId(Long templateId, List<String> valueKeys, boolean includeSuperior, SimpleEmployee employee) {
        return byKeys(templateId, valueKeys);
    }

    public List<FormdataTemplateDetails> queryDetailsByEntityPage(FormdataTemplateDetails details, Page<FormdataTemplateDetails> page, SimpleEmployee employee) {
        List<FormdataTemplateDetails> all = queryAllDetailsByTempdateId(details);
        int from = Math.min(all.size(), Math.max(0, (page.getPageNo() - 1) * page.getPageSize()));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + page.getPageSize())));
    }

    public Page<FormdataTemplateDetails> queryDetailsPageByEntity(FormdataTemplateDetails details, Page<FormdataTemplateDetails> page, SimpleEmployee employee) {
        page.setResult(queryDetailsByEntityPage(details, page, employee));
        page.setTotalCount(queryAllDetailsByTempdateId(details).size());
        return page;
    }

    private List<FormdataTemplateDetails> allDetails() {
        return templates.values().stream().flatMap(t -> t.getDetailsList() == null ? java.util.stream.Stream.<FormdataTemplateDetails>empty() : t.getDetailsList().stream()).collect(Collectors.toList());
    }

    public List<FormdataTemplateDetails> queryDetailsByIds(List<Long> ids) {
        return allDetails().stream().filter(d -> ids != null && ids.contains(d.getId())).collect(Collectors.toList());
    }

    public List<FormdataTemplateDetails> listFormDataTemplateDetailByIds(List<Long> ids, Integer delete, SimpleEmployee employee, Map<String, Object> params) {
        return queryDetailsByIds(ids).stream().filter(d -> delete == null || (delete == 1) == deleted(d)).collect(Collectors.toList());
    }

    public List<FormdataTemplateDetails> listDataSourceDetailsByEntity(FormDataTemplateSearchEntity entity, SimpleEmployee employee) {
        List<FormdataTemplateDetails> result = new ArrayList<>();
        if (entity != null && entity.getTemplateIds() != null) {
            for (Long templateId : entity.getTemplateIds()) {
                result.addAll(details(templateId, d -> (entity.getDelete() == null || entity.getDelete() == deleted(d))
                        && (entity.getArchive() == null || entity.getArchive() == d.isArchive())));
            }
        }
        return result;
    }

    public FormDataTemplateRel saveFormDataTemplateRel(FormDataTemplateRel rel, SimpleEmployee employee) {
        return rel;
    }

    public List<FormDataTemplateRel> batchSaveFormDataTemplateRel(List<FormDataTemplateRel> rels, SimpleEmployee employee) {
        return rels == null ? new ArrayList<>() : rels;
    }

    public List<FormdataTemplate> listFormDataTemplate(List<Long> templateIds, boolean needTrans, SimpleEmployee employee, Map<String, Object> params) {
        return templateIds == null ? new ArrayList<>() : templateIds.stream().map(templates::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public List<FormdataTemplate> listFormDataTemplateFilter(List<Long> templateIds, Integer deleteType, boolean needTrans, SimpleEmployee employee, Map<String, Object> params) {
        return listFormDataTemplate(templateIds, needTrans, employee, params).stream()
                .filter(t -> deleteType == null || (deleteType == 1) == Boolean.TRUE.equals(t.getIsDelete())).collect(Collectors.toList());
    }

    public List<FormdataTemplate> queryDataListByLevelType(FormdataTemplate template, SimpleEmployee employee, Map<String, Object> params) {
        return templates.values().stream().filter(t -> template == null || template.getType() == null || template.getType().equals(t.getType())).collect(Collectors.toList());
    }

    /** The style (JSON text) of each detail, by template id and then value key. */
    public Map<String, Map<String, String>> listOptionStyleConfig(List<Long> templateIds) {
        Map<String, Map<String, String>> result = new LinkedHashMap<>();
        if (templateIds != null) {
            for (Long templateId : templateIds) {
                Map<String, String> styles = new LinkedHashMap<>();
                details(templateId).forEach(d -> styles.put(key(d), d.getStyleConfig()));
                result.put(String.valueOf(templateId), styles);
            }
        }
        return result;
    }

    public Map<Long, List<FormdataTemplateDetails>> listDataDetailsByTemplateIds(List<Long> templateIds, boolean onlyOther, boolean needMultiLanguage, FormdataTemplateDetails details, Map<String, Object> params, SimpleEmployee employee) {
        Map<Long, List<FormdataTemplateDetails>> result = new LinkedHashMap<>();
        if (templateIds != null) {
            for (Long templateId : templateIds) {
                result.put(templateId, details(templateId, d -> (!onlyOther || d.isOther()) && (details == null || sameAs(details).test(d))));
            }
        }
        return result;
    }

    /** The value key of each named detail, by the templates of the search fields' (template id: name to value key). */
    public Map<Long, Map<String, String>> getValueKeyByTemplateId(List<SearchRelateEntity> entities, boolean needMultiLanguage, SimpleEmployee employee, Map<String, Object> params) {
        // This stub ignores every argument and always returns an empty map, so no detail name is
        // ever turned into a value key here, even for templates kept through saveTemplate.
        return new LinkedHashMap<>();
    }
}
