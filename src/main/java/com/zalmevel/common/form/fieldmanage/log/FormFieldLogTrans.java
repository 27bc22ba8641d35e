/*
 * Turns the raw field-management change records of a form audit log into readable change lines.
 * The public method reads only the first record and walks its `detailcontexts` entries in order.
 * For each entry it rewrites the raw old and new values into display text, using group, option,
 * data-source and template lookups, enum descriptions and localized labels. `changeData` then
 * picks an update, add or delete sentence based on the record's operation type. The sentences
 * gather in a `valueschanges` list stored back on the same record. Any failure is logged, and the
 * input list is returned as it stood.
 */
package com.zalmevel.common.form.fieldmanage.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.dto.enums.DateType;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose methods keep no state of their own between calls. Only the injected services
 * are shared, so one instance can serve concurrent calls as long as those services can.
 */
@Component
public class FormFieldLogTrans {
    /**
     * Logs the record count on entry, lookup failures inside the data-source branches, and any
     * failure that ends the conversion early.
     */
    private static final Logger logger = LoggerFactory.getLogger(FormFieldLogTrans.class);
    /**
     * Resolves `groupId` values to group names for the current user.
     */
    @Autowired
    private FormFieldGroupService formFieldGroupService;

    /**
     * Resolves `optionId` values to option names. The result is cast to `FieldOption` before its
     * name is read.
     */
    @Autowired
    private FieldOptionService optionService;

    /**
     * Loads the field named by `belongdataid` so that its data template id can scope the
     * `detailDefaultId` lookup.
     */
    @Autowired
    private FormFieldService formFieldService;

    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;

    /**
     * Supplies the map from component key to localized name. That map is the fallback for
     * `componentKey` values that `ComponentType` does not resolve.
     */
    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    /**
     * Looks up data-source detail names, by template and string ids or by numeric ids alone. It
     * also looks up data-source template names for `templateId`.
     */
    @Autowired
    private FormOptionDataService formOptionDataService;

    /**
     * Rewrites `dataList.get(0)` in place and returns the same list. Later elements are never read
     * or changed. Each entry of `detailcontexts` is a map with `fieldname`, `oldvalue`,
     * `newvalue`, `fielddesc` and `belongdataid`. Each kept entry adds at most one sentence to
     * `valueschanges`, in the order the entries come. Entries are dropped when they have no
     * `fieldname`, are a time-title prefix, are an empty-collection change, or name an id-like
     * field.
     */
    @ElogMethod("formfieldmanage_detaillist")
    public List<Map> formFieldManageDetailTrans(List<Map> dataList) {
        // Catches `Throwable`, not just `Exception`. A bad value, such as a non-numeric id passed
        // to `Long.parseLong` or an unknown enum name, therefore aborts the whole conversion
        // without reaching the caller.
        try{
            // Logs 0 when the list is null instead of dereferencing it.
            logger.info("--------------------【字段管理-日志转化器】----------------------size={}",CollectionUtils.isNotEmpty(dataList)?dataList.size():0);
            if (dataList != null && dataList.size() > 0) {
                // Only this first record is converted. It is also the object written back at the
                // end.
                Map map = dataList.get(0);
                // A missing `detailcontexts` key yields a fresh empty list. The loop then does
                // nothing, and that empty list is still put on the record further down.
                List<Map> detailcontexts = (List<Map>) map.getOrDefault("detailcontexts", new ArrayList<>());
                List<String> valueschanges = new ArrayList<>();
                Map maininfo = (Map) map.get("maininfo");
                // With no `operatetype` in `maininfo`, the record is treated as an update. The
                // value reaches `changeData` unchanged, so only update, delete and add produce
                // sentences.
                String operatetype = maininfo.getOrDefault("operatetype", "update").toString();
                SimpleEmployee user = (SimpleEmployee) UserContext.getCurrentUser();
                // Fetched once per call, before the loop, so every `componentKey` entry shares a
                // single lookup.
                Map<String, String> typeAndNameMap = formComponentPropertyService.getComponentMultipleI18Name("", user);
                if (detailcontexts.size() > 0) {
                    // Lives outside the loop so a start/end-time title carries over to every later
                    // entry. It keeps applying until the next `title` entry replaces or clears it.
                    String title = "";
                    for (int i = 0; i < detailcontexts.size(); i++) {
                        Map mapContext = detailcontexts.get(i);
                        // Entries without a `fieldname` key produce no sentence and are not
                        // changed.
                        if (mapContext.containsKey("fieldname")) {
                            // `getValue` maps a null value to an empty string. Every later blank
                            // or length check can therefore assume a non-null string.
                            String fieldname = getValue(mapContext.get("fieldname"));
                            String oldvalue = getValue(mapContext.getOrDefault("oldvalue", ""));
                            String newvalue = getValue(mapContext.getOrDefault("newvalue", ""));
                            String fielddesc = getValue(mapContext.getOrDefault("fielddesc", ""));
                            String belongdataid = getValue(mapContext.getOrDefault("belongdataid", ""));
                            // A `title` entry counts as a prefix only on updates where the old
                            // value is blank and the new text holds a start or end time label. The
                            // localized labels and the English words are both matched.
                            if ("title".equalsIgnoreCase(fieldname)) {
                                // 开始/结束时间的标题作为后续字段描述的前缀，本身不记录
                                if ("update".equalsIgnoreCase(operatetype) && oldvalue.trim().length() == 0 && (newvalue.contains(SystemEnv.getHtmlLabelName(19504, "开始时间")) ||
                                        newvalue.contains(SystemEnv.getHtmlLabelName(58265, "结束时间")) ||
                                        newvalue.contains("Start Time") || newvalue.contains("End Time"))) {
                                    // The trailing space separates prefix and description. A title
                                    // "Start Time" followed by an entry with `fielddesc` "Format"
                                    // is reported as "Start Time Format".
                                    title = newvalue + " ";
                                    continue;
                                }
                                // Any other title clears the carried prefix. The title entry
                                // itself then goes on to be reported like a normal field.
                                title = "";
                            } else if ("groupId".equalsIgnoreCase(fieldname)) {
                                // "-1" stands for no group and becomes the localized ungrouped
                                // label. Any other non-blank value is parsed as a group id and
                                // replaced by that group's name.
                                if ("-1".equalsIgnoreCase(newvalue)) {
                                    newvalue = SystemEnv.getHtmlLabelName(163397, "未分组");
                                } else if (newvalue.trim().length() > 0) {
                                    // A non-numeric value makes `parseLong` throw, which ends the
                                    // whole conversion through the outer catch.
                                    FormFieldGroup group = formFieldGroupService.getById(Long.parseLong(newvalue),user);
                                    newvalue = group.getGroupName();
                                }
                                // The old value follows the same rule as the new value above.
                                if ("-1".equalsIgnoreCase(oldvalue)) {
                                    oldvalue = SystemEnv.getHtmlLabelName(163397, "未分组");
                                } else if (oldvalue.trim().length() > 0) {
                                    FormFieldGroup group = formFieldGroupService.getById(Long.parseLong(oldvalue),user);
                                    oldvalue = group.getGroupName();
                                }
                            } else if ("componentKey".equalsIgnoreCase(fieldname)) {
                                // Blank component keys are left as they are.
                                if(oldvalue.trim().length() > 0){
                                    // `valueOfNew` is checked first so that `valueOf`, which
                                    // throws for unknown names, only runs for keys the enum knows.
                                    // Unknown keys fall back to the property-service name map. A
                                    // key found in neither stays raw.
                                    if(ComponentType.valueOfNew(oldvalue) != null){
                                        oldvalue = ComponentType.valueOf(oldvalue).getDescription();
                                    }else if(typeAndNameMap.containsKey(oldvalue)){
                                        oldvalue = typeAndNameMap.get(oldvalue);
                                    }
                                }
                                // Same resolution order for the new component key.
                                if(newvalue.trim().length() > 0){
                                    if(ComponentType.valueOfNew(newvalue) != null){
                                        newvalue = ComponentType.valueOf(newvalue).getDescription();
                                    }else if(typeAndNameMap.containsKey(newvalue)){
                                        newvalue = typeAndNameMap.get(newvalue);
                                    }
                                }
                            } else if ("earlyType".equalsIgnoreCase(fieldname) || "lateType".equalsIgnoreCase(fieldname)) {
                                // The stored value is upper-cased before `DateType.valueOf`, so
                                // "day" and "DAY" resolve alike. A name outside the enum throws
                                // and aborts the conversion.
                                if(oldvalue.trim().length() > 0){
                                    oldvalue = DateType.valueOf(oldvalue.toUpperCase()).getDescription();
                                }
                                if(newvalue.trim().length() > 0){
                                    newvalue = DateType.valueOf(newvalue.toUpperCase()).getDescription();
                                }
                            } else if ("pointSize".equalsIgnoreCase(fieldname)) {
                                // The value "sel", in any case, is shown as the localized no-limit
                                // label. Numeric sizes pass through unchanged.
                                if("sel".equalsIgnoreCase(oldvalue)){
                                    oldvalue = SystemEnv.getHtmlLabelName(21535,"不限制");
                                }
                                if("sel".equalsIgnoreCase(newvalue)){
                                    newvalue = SystemEnv.getHtmlLabelName(21535,"不限制");
                                }
                            } else if ("numberType".equalsIgnoreCase(fieldname)) {
                                // Unlike the date types, no case conversion is done here. The
                                // stored text must match a `FieldDescribeType` constant exactly,
                                // or `valueOf` throws.
                                if(oldvalue.trim().length() > 0){
                                    oldvalue = FieldDescribeType.valueOf(oldvalue).getDescription();
                                }
                                if(newvalue.trim().length() > 0){
                                    newvalue = FieldDescribeType.valueOf(newvalue).getDescription();
                                }
                            } else if ("options".equalsIgnoreCase(fieldname) ||
                                    "templateScore".equalsIgnoreCase(fieldname) ||
                                            "templateOptionNum".equalsIgnoreCase(fieldname) ||
                                            "subCompanyCatalogues".equalsIgnoreCase(fieldname) ||
                                            "detailDefaultId".equalsIgnoreCase(fieldname) ||
                                            "duplicatedField".equalsIgnoreCase(fieldname) ||
                                            "parentId".equalsIgnoreCase(fieldname)
                            ) {
                                // Drops changes that only move between blank and an empty JSON
                                // collection. For example, old "" and new "[]" produce no
                                // sentence. Old "" and new "[1]" fall through and are reported.
                                if((StringUtils.isBlank(oldvalue) &&
                                        StringUtils.isNotBlank(newvalue) &&
                                        "[]".equalsIgnoreCase(newvalue.trim())) ||
                                       (StringUtils.isBlank(newvalue) &&
                                        StringUtils.isNotBlank(oldvalue) &&
                                        "[]".equalsIgnoreCase(oldvalue.trim())) ||
                                        (StringUtils.isBlank(oldvalue) &&
                                              StringUtils.isNotBlank(newvalue) &&
                                              "{}".equalsIgnoreCase(newvalue.trim())) ||
                                        (StringUtils.isBlank(newvalue) &&
                                                StringUtils.isNotBlank(oldvalue) &&
                                                "{}".equalsIgnoreCase(oldvalue.trim()))
                                ){
                                    // Skips the sentence for this entry only. The loop carries on
                                    // with the next entry.
                                    continue;
                                }
                                //默认值-数据源配置
                                if ("detailDefaultId".equalsIgnoreCase(fieldname)) {
                                    // Blank old values are left blank, and no lookup is made for
                                    // them.
                                    if(StringUtils.isNotBlank(oldvalue)){
                                        // A value not starting with "[" is treated as one detail
                                        // id. An array value is resolved element by element in the
                                        // else branch.
                                        if(!oldvalue.startsWith("[")){
                                            try {
                                                // With no `belongdataid` no lookup runs, and the raw
                                                // id is reported.
                                                if(StringUtils.isNotEmpty(belongdataid)){
                                                    List<String> ids = new ArrayList<>();
                                                    ids.add(oldvalue);
                                                    // `belongdataid` holds the id of the field being
                                                    // edited. Its data template id narrows the detail
                                                    // query to that template.
                                                    Long fieldId = Long.parseLong(belongdataid);
                                                    FormField formField = formFieldService.getFormFieldById(fieldId, null);
                                                    Long templateId = formField.getDataTemplateId();
                                                    // The id is passed as a string. Only the first
                                                    // returned detail's name replaces the value, and an
                                                    // empty result leaves the raw id.
                                                    List<FormDataTemplateDetailDto> formDataTemplateDetailDtos = formOptionDataService.queryDetailsByTemplateIdAndIds(templateId, ids, null, null);
                                                    if(CollectionUtils.isNotEmpty(formDataTemplateDetailDtos)){
                                                        oldvalue = formDataTemplateDetailDtos.get(0).getName();
                                                    }
                                                }
                                            }catch (Exception e){
                                                // Any failure in the template-scoped query falls
                                                // back to looking the detail up by numeric id alone.
                                                // The fallback is not wrapped, so its own failure
                                                // ends the conversion.
                                                logger.error("调用数据源新接口异常", e.getMessage(), e);
                                                List<Long> ids = new ArrayList<>();
                                                // The fallback requires a numeric id. A non-numeric
                                                // value throws out to the outer catch.
                                                ids.add(Long.parseLong(oldvalue));
                                                List<FormdataTemplateDetails> formdataTemplateDetails = formOptionDataService.queryDetailsByIds(ids);
                                                if(CollectionUtils.isNotEmpty(formdataTemplateDetails)){
                                                    oldvalue = formdataTemplateDetails.get(0).getName();
                                                }
                                            }
                                        }else{
                                            try {
                                                if(StringUtils.isNotEmpty(belongdataid)){
                                                    List<String> ids = new ArrayList<>();
                                                    // Parses the JSON array and reads its elements as
                                                    // string ids for the template-scoped query.
                                                    JSONArray objects = JSONObject.parseArray(oldvalue);
                                                    ids.addAll(objects.toJavaList(String.class));
                                                    Long fieldId = Long.parseLong(belongdataid);
                                                    FormField formField = formFieldService.getFormFieldById(fieldId, null);
                                                    Long templateId = formField.getDataTemplateId();
                                                    List<FormDataTemplateDetailDto> formDataTemplateDetailDtos = formOptionDataService.queryDetailsByTemplateIdAndIds(templateId, ids, null, null);
                                                    if(CollectionUtils.isNotEmpty(formDataTemplateDetailDtos)) {
                                                        // Joins the returned names with commas. Ids
                                                        // ["1","2"] resolving to "A" and "B" give "A,B". The
                                                        // names are appended in the order the query returns
                                                        // them.
                                                        StringBuilder oldBuidler = new StringBuilder();
                                                        for(FormDataTemplateDetailDto formdataTemplateDetail : formDataTemplateDetailDtos){
                                                            if(oldBuidler.length() > 0){
                                                                oldBuidler.append(",");
                                                            }
                                                            oldBuidler.append(formdataTemplateDetail.getName());
                                                        }
                                                        oldvalue = oldBuidler.toString();
                                                    }
                                                }
                                            }catch (Exception e){
                                                // Fallback for array values. The elements are read
                                                // as longs and queried without a template.
                                                logger.error("调用数据源新接口异常", e.getMessage(), e);
                                                JSONArray objects = JSONObject.parseArray(oldvalue);
                                                List<FormdataTemplateDetails> formdataTemplateDetails = formOptionDataService.queryDetailsByIds(objects.toJavaList(Long.class));
                                                if(CollectionUtils.isNotEmpty(formdataTemplateDetails)){
                                                    StringBuilder oldBuidler = new StringBuilder();
                                                    for(FormdataTemplateDetails formdataTemplateDetail : formdataTemplateDetails){
                                                        if(oldBuidler.length() > 0){
                                                            oldBuidler.append(",");
                                                        }
                                                        oldBuidler.append(formdataTemplateDetail.getName());
                                                    }
                                                    oldvalue = oldBuidler.toString();
                                                }
                                            }
                                        }
                                    }
                                    // The new value goes through the same single-id or array
                                    // resolution, with the same fallback, as the old value above.
                                    if(StringUtils.isNotBlank(newvalue)){
                                        // Single detail id.
                                        if(!newvalue.startsWith("[")){
                                            try {
                                                // No field id means the raw value is kept.
                                                if(StringUtils.isNotEmpty(belongdataid)){
                                                    List<String> ids = new ArrayList<>();
                                                    ids.add(newvalue);
                                                    Long fieldId = Long.parseLong(belongdataid);
                                                    FormField formField = formFieldService.getFormFieldById(fieldId, null);
                                                    Long templateId = formField.getDataTemplateId();
                                                    List<FormDataTemplateDetailDto> formDataTemplateDetailDtos = formOptionDataService.queryDetailsByTemplateIdAndIds(templateId, ids, null, null);
                                                    if(CollectionUtils.isNotEmpty(formDataTemplateDetailDtos)){
                                                        // The first matching detail name wins.
                                                        newvalue = formDataTemplateDetailDtos.get(0).getName();
                                                    }
                                                }
                                            }catch (Exception e){
                                                // Falls back to the id-only query after any failure
                                                // in the scoped lookup.
                                                logger.error("调用数据源新接口异常", e.getMessage(), e);
                                                List<Long> ids = new ArrayList<>();
                                                ids.add(Long.parseLong(newvalue));
                                                List<FormdataTemplateDetails> formdataTemplateDetails = formOptionDataService.queryDetailsByIds(ids);
                                                if(CollectionUtils.isNotEmpty(formdataTemplateDetails)){
                                                    newvalue = formdataTemplateDetails.get(0).getName();
                                                }
                                            }
                                        }else{
                                            // Array of detail ids, resolved to a comma-joined list
                                            // of names.
                                            try {
                                                if(StringUtils.isNotEmpty(belongdataid)){
                                                    List<String> ids = new ArrayList<>();
                                                    JSONArray objects = JSONObject.parseArray(newvalue);
                                                    ids.addAll(objects.toJavaList(String.class));
                                                    Long fieldId = Long.parseLong(belongdataid);
                                                    FormField formField = formFieldService.getFormFieldById(fieldId, null);
                                                    Long templateId = formField.getDataTemplateId();
                                                    List<FormDataTemplateDetailDto> formDataTemplateDetailDtos = formOptionDataService.queryDetailsByTemplateIdAndIds(templateId, ids, null, null);
                                                    if(CollectionUtils.isNotEmpty(formDataTemplateDetailDtos)) {
                                                        StringBuilder newBuilder = new StringBuilder();
                                                        for(FormDataTemplateDetailDto formdataTemplateDetail : formDataTemplateDetailDtos){
                                                            if(newBuilder.length() > 0){
                                                                newBuilder.append(",");
                                                            }
                                                            newBuilder.append(formdataTemplateDetail.getName());
                                                        }
                                                        // Replaced only when at least one detail came back.
                                                        // Otherwise the raw JSON text stays.
                                                        newvalue = newBuilder.toString();
                                                    }
                                                }
                                            }catch (Exception e){
                                                // The id-only fallback for arrays requires every
                                                // element to convert to a long.
                                                logger.error("调用数据源新接口异常", e.getMessage(), e);
                                                JSONArray objects = JSONObject.parseArray(newvalue);
                                                List<FormdataTemplateDetails> formdataTemplateDetails = formOptionDataService.queryDetailsByIds(objects.toJavaList(Long.class));
                                                if(CollectionUtils.isNotEmpty(formdataTemplateDetails)){
                                                    StringBuilder newBuilder = new StringBuilder();
                                                    for(FormdataTemplateDetails formdataTemplateDetail : formdataTemplateDetails){
                                                        if(newBuilder.length() > 0){
                                                            newBuilder.append(",");
                                                        }
                                                        newBuilder.append(formdataTemplateDetail.getName());
                                                    }
                                                    newvalue = newBuilder.toString();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Id-like fields produce no sentence. An entry for `formId`,
                                // `fieldId` or `selectIds` adds nothing to `valueschanges`.
                                if ("formId".equalsIgnoreCase(fieldname) ||
                                        "subFormId".equalsIgnoreCase(fieldname) ||
                                        "fieldId".equalsIgnoreCase(fieldname) ||
                                        "Id".equalsIgnoreCase(fieldname) ||
                                        "Uid".equalsIgnoreCase(fieldname) ||
                                       "selectionId".equalsIgnoreCase(fieldname) ||
                                        "selectIds".equalsIgnoreCase(fieldname) ||
                                        "checkBoxIds".equalsIgnoreCase(fieldname)) {
                                    continue;
                                } else if ("optionId".equalsIgnoreCase(fieldname)) {
                                    // Each non-blank side is parsed as an option id and replaced
                                    // by that option's name.
                                    if(StringUtils.isNotBlank(oldvalue)){
                                        FieldOption fieldOption = (FieldOption) optionService.getById(Long.parseLong(oldvalue),user);
                                        oldvalue = fieldOption.getName();
                                    }
                                    if(StringUtils.isNotBlank(newvalue)){
                                        FieldOption fieldOption = (FieldOption) optionService.getById(Long.parseLong(newvalue),user);
                                        newvalue = fieldOption.getName();
                                    }
                                } else if ("displayType".equalsIgnoreCase(fieldname)) {
                                    // Only "space" and "line" are translated to localized labels.
                                    // Other display types are shown as stored.
                                    if ("space".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(15175, "空格");
                                    } else if ("line".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(199536, "换行");
                                    }
                                    if ("space".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(15175, "空格");
                                    } else if ("line".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(199536, "换行");
                                    }
                                } else if ("ratypic".equalsIgnoreCase(fieldname)) {
                                    // Stored rating-icon keys become the matching symbol
                                    // characters. Keys not listed are reported as stored.
                                    if("heart".equalsIgnoreCase(oldvalue)){
                                        oldvalue = "❤";
                                    }else if("sun".equalsIgnoreCase(oldvalue)){
                                        oldvalue = "☀";
                                    }else if("cup".equalsIgnoreCase(oldvalue)){
                                        oldvalue = "\uD83C\uDFC6";
                                    }else if("star".equalsIgnoreCase(oldvalue)){
                                        oldvalue = "✰";
                                    }else if("praise".equalsIgnoreCase(oldvalue)){
                                        oldvalue = "\uD83D\uDC4D\uD83C\uDFFC";
                                    }else if("circle".equalsIgnoreCase(oldvalue)){
                                        oldvalue = "⚪";
                                    }else if("medal".equalsIgnoreCase(oldvalue)){
                                        oldvalue = "\uD83C\uDFC5";
                                    }
                                    // The same icon mapping is applied to the new value.
                                    if("heart".equalsIgnoreCase(newvalue)){
                                        newvalue = "❤";
                                    }else if("sun".equalsIgnoreCase(newvalue)){
                                        newvalue = "☀";
                                    }else if("cup".equalsIgnoreCase(newvalue)){
                                        newvalue = "\uD83C\uDFC6";
                                    }else if("star".equalsIgnoreCase(newvalue)){
                                        newvalue = "✰";
                                    }else if("praise".equalsIgnoreCase(newvalue)){
                                        newvalue = "\uD83D\uDC4D\uD83C\uDFFC";
                                    }else if("circle".equalsIgnoreCase(newvalue)){
                                        newvalue = "⚪";
                                    }else if("medal".equalsIgnoreCase(newvalue)){
                                        newvalue = "\uD83C\uDFC5";
                                    }
                                }else if("content".equalsIgnoreCase(fieldname)){
                                    // Only values starting with "[" are parsed. Each element's
                                    // "content" is appended for the old value, with the parts
                                    // separated by commas.
                                    if(StringUtils.isNotBlank(oldvalue) && oldvalue.trim().startsWith("[")){
                                        JSONArray objects = JSONObject.parseArray(oldvalue);
                                        StringBuilder oldBuild = new StringBuilder();
                                        for (Object object : objects) {
                                            // Each array element must be a JSON object. Any other
                                            // element type fails the cast and ends the conversion
                                            // through the outer catch.
                                            JSONObject content = (JSONObject) object;
                                            if(oldBuild.length() > 0){
                                                oldBuild.append(",");
                                            }
                                            // An element without a `content` key adds an empty
                                            // string. Its comma is still written, so [{},
                                            // {"content":"b"}] gives ",b".
                                            oldBuild.append(content.getOrDefault("content", ""));
                                        }
                                        oldvalue = oldBuild.toString();
                                    }

                                    // The same extraction applies to the new value.
                                    if(StringUtils.isNotBlank(newvalue) && newvalue.trim().startsWith("[")){
                                        JSONArray objects = JSONObject.parseArray(newvalue);
                                        StringBuilder newBuild = new StringBuilder();
                                        for (Object object : objects) {
                                            JSONObject content = (JSONObject) object;
                                            if(newBuild.length() > 0){
                                                newBuild.append(",");
                                            }
                                            newBuild.append(content.getOrDefault("content", ""));
                                        }
                                        newvalue = newBuild.toString();
                                    }
                                } else if ("defaultTime".equalsIgnoreCase(fieldname)) {
                                    // Only the keyword "current" is translated. Explicit times
                                    // pass through unchanged.
                                    if ("current".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(31309, "当前时间");
                                    }
                                    if ("current".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(31309, "当前时间");
                                    }
                                } else if ("matrixType".equalsIgnoreCase(fieldname)) {
                                    // 矩阵框类型
                                    if ("radiobox".equalsIgnoreCase(oldvalue)) {
                                        // "radiobox" and "checkbox" become the localized single-
                                        // and multi-select labels. Other matrix types are shown as
                                        // stored.
                                        oldvalue = SystemEnv.getHtmlLabelName(121635, "单选");
                                    }
                                    else if("checkbox".equalsIgnoreCase(oldvalue)){
                                        oldvalue = SystemEnv.getHtmlLabelName(17742, "多选");
                                    }
                                    // Same translation for the new matrix type.
                                    if ("radiobox".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(121635, "单选");
                                    }else if("checkbox".equalsIgnoreCase(newvalue)){
                                        newvalue = SystemEnv.getHtmlLabelName(17742, "多选");
                                    }
                                } else if ("attendDateType".equalsIgnoreCase(fieldname)) {
                                    // 考勤自定义时间类型
                                    if ("currentyear".equalsIgnoreCase(oldvalue)) {
                                        // Each relative period keyword (year, quarter, month,
                                        // week; current or last) becomes its localized label.
                                        // Unmatched values pass through.
                                        oldvalue = SystemEnv.getHtmlLabelName(122974, "本年度");
                                    }else if ("lastyear".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(122963, "上年度");
                                    }else if ("currentquarter".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(65560, "本季度");
                                    }else if ("lastquarter".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(18448, "上季度");
                                    }else if ("currentmonth".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(30242, "本月");
                                    }else if ("lastmonth".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(29253, "上月");
                                    }else if ("currentweek".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(28591, "本周");
                                    }else if ("lastweek".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(27554, "上周");
                                    }
                                    // Same period mapping for the new value.
                                    if ("currentyear".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(122974, "本年度");
                                    }else if ("lastyear".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(122963, "上年度");
                                    }else if ("currentquarter".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(65560, "本季度");
                                    }else if ("lastquarter".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(18448, "上季度");
                                    }else if ("currentmonth".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(30242, "本月");
                                    }else if ("lastmonth".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(29253, "上月");
                                    }else if ("currentweek".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(28591, "本周");
                                    }else if ("lastweek".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(27554, "上周");
                                    }
                                }
                                else if ("templateId".equalsIgnoreCase(fieldname)){
                                    // Each non-blank side is a data-source template id. It is
                                    // queried through a probe object carrying only that id and
                                    // replaced by the returned template's name.
                                    if (StringUtils.isNotBlank(oldvalue)){
                                        FormdataTemplate formdataTemplate = new FormdataTemplate();
                                        formdataTemplate.setId(Long.parseLong(oldvalue));
                                        FormdataTemplate formdataTemplate1 = formOptionDataService.queryDataSourcesByTemplate(formdataTemplate);
                                        oldvalue = formdataTemplate1.getName();
                                    }
                                    if (StringUtils.isNotBlank(newvalue)){
                                        FormdataTemplate formdataTemplate = new FormdataTemplate();
                                        formdataTemplate.setId(Long.parseLong(newvalue));
                                        FormdataTemplate formdataTemplate1 = formOptionDataService.queryDataSourcesByTemplate(formdataTemplate);
                                        newvalue = formdataTemplate1.getName();
                                    }
                                }
                                else if ("isEncrypted".equalsIgnoreCase(fieldname)) {
                                    // "true" and "false" are shown as the on/off labels here, not
                                    // as the yes/no labels of the default branch.
                                    if("true".equalsIgnoreCase(newvalue)){
                                        newvalue = SystemEnv.getHtmlLabelName(28811, "开启");
                                    }else if("false".equalsIgnoreCase(newvalue)){
                                        newvalue = SystemEnv.getHtmlLabelName(19876, "关闭");
                                    }

                                    if("true".equalsIgnoreCase(oldvalue)){
                                        oldvalue = SystemEnv.getHtmlLabelName(28811, "开启");
                                    }else if("false".equalsIgnoreCase(oldvalue)){
                                        oldvalue = SystemEnv.getHtmlLabelName(19876, "关闭");
                                    }
                                } else if ("isDesensitized".equalsIgnoreCase(fieldname)) {
                                    // Uses the same on/off wording as `isEncrypted`.
                                    if("true".equalsIgnoreCase(newvalue)){
                                        newvalue = SystemEnv.getHtmlLabelName(28811, "开启");
                                    }else if("false".equalsIgnoreCase(newvalue)){
                                        newvalue = SystemEnv.getHtmlLabelName(19876, "关闭");
                                    }

                                    if("true".equalsIgnoreCase(oldvalue)){
                                        oldvalue = SystemEnv.getHtmlLabelName(28811, "开启");
                                    }else if("false".equalsIgnoreCase(oldvalue)){
                                        oldvalue = SystemEnv.getHtmlLabelName(19876, "关闭");
                                    }
                                }
                                else {
                                    // Catch-all for every other field. Boolean-like text
                                    // ("true"/"yes", "false"/"no", in any case) becomes localized
                                    // yes/no, and anything else is reported verbatim.
                                    if ("false".equalsIgnoreCase(oldvalue) || "no".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(67134, "否");
                                    } else if ("true".equalsIgnoreCase(oldvalue) || "yes".equalsIgnoreCase(oldvalue)) {
                                        oldvalue = SystemEnv.getHtmlLabelName(67131, "是");
                                    }
                                    if ("false".equalsIgnoreCase(newvalue) || "no".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(67134, "否");
                                    } else if ("true".equalsIgnoreCase(newvalue) || "yes".equalsIgnoreCase(newvalue)) {
                                        newvalue = SystemEnv.getHtmlLabelName(67131, "是");
                                    }
                                }
                            }
                            // The carried time-title prefix is joined to the description here.
                            // Without a prefix, `title` is empty and the description is used
                            // alone.
                            changeData(operatetype, title + fielddesc, oldvalue, newvalue, valueschanges);
                        }
                    }
                }
                // Writes the list back, so the key is present even when the record lacked it.
                map.put("detailcontexts", detailcontexts);
                // Adds `valueschanges` only when at least one sentence was built. A record whose
                // changes were all filtered out gets no such key.
                if (valueschanges.size() > 0) {
                    map.put("valueschanges", valueschanges);
                }
                // Sets the same map object back into the list.
                dataList.set(0, map);
            }
            // The list that came in is returned. For an empty or null input, nothing is done.
            return dataList;
        }catch (Throwable e){
            // Reached before `valueschanges` is stored, so a failed record gets no change
            // sentences at all. The list is still returned, never null unless it came in null.
            logger.error("字段管理-日志转化异常：{}",e.getMessage(),e);
            return dataList;
        }
    }

    /**
     * Dispatches on the trimmed, lower-cased operation type. Locale.ROOT keeps the lower-casing
     * stable whatever the default locale is. Any value other than update, delete or add adds
     * nothing.
     */
    private void changeData(String operatetype, String fielddesc, String oldvalue, String newvalue, List<String> valueschanges) {
        switch (operatetype.trim().toLowerCase(Locale.ROOT)) {
            case "update":
                // Updates report both sides of the change.
                updateDesc(fielddesc, oldvalue, newvalue, valueschanges);
                break;
            case "delete":
                // Deletes report the entry's `newvalue` as the removed value. The old value is not
                // passed on.
                delDesc(fielddesc, newvalue, valueschanges);
                break;
            case "add":
                // Adds report only the value that was set.
                addDesc(fielddesc, newvalue, valueschanges);
                break;
        }
    }

    /**
     * Builds "【desc】: 由【old】 变为【new】" with the fallback texts shown. The localized labels carry
     * the closing bracket and connecting words. Desc "Name", old "a" and new "b" give "【Name】:
     * 由【a】 变为【b】".
     */
    private void updateDesc(String fielddesc, String oldvalue, String newvalue, List<String> valueschanges) {
        String desc = "【" + fielddesc + "" + SystemEnv.getHtmlLabelName(199934, "】: 由") + "【"
                + oldvalue + SystemEnv.getHtmlLabelName(199627, "】 变为") + "【" + newvalue + "】";
        valueschanges.add(desc);
    }

    /**
     * With the fallback text, desc "Name" and value "x" give "【Name】: 设置为【x】".
     */
    private void addDesc(String fielddesc, String newvalue, List<String> valueschanges) {
        String desc = "【" + fielddesc + "" + SystemEnv.getHtmlLabelName(199763, "】: 设置为") + "【"
                + newvalue + "】";
        valueschanges.add(desc);
    }

    /**
     * With the fallback text, desc "Name" and value "x" give "【Name】: 【x】 已删除". Here the label
     * supplies only the closing bracket and trailing words.
     */
    private void delDesc(String fielddesc, String newvalue, List<String> valueschanges) {
        String desc = "【" + fielddesc + "】: 【" + newvalue + "" + SystemEnv.getHtmlLabelName(199693, "】 已删除");
        valueschanges.add(desc);
    }

    /**
     * Null becomes an empty string. Any other object is rendered with `toString()`, so numbers and
     * booleans in the log maps are compared as text.
     */
    private String getValue(Object value) {
        String valueStr = "";
        if (value != null) {
            valueStr = value.toString();
        }
        return valueStr;
    }
}
