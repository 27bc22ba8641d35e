/*
 * Supplies the field choices for form field linkage: a fixed list of two column groups, a full
 * column list and a paged column list. Both list methods read the group id from the request,
 * defaulting to the form-field group. They then ask BusinessService for module business fields, or
 * ask FormFieldService for form fields filtered by component type. Results go through
 * buildModuleColumns or buildFormColumns, which turn each field into an FdLinkageColumn and take
 * its type label from getDesc. The paged method pages module fields in memory but lets
 * FormFieldService page form fields. No per-call state is kept; the five fields are the logger, a
 * constant and three injected services.
 */
package com.zalmevel.common.form.setting.fdlinkage.column;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.setting.fdlinkage.dto.column.FdLinkageColumnDto;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表单联动字段
 */
@Service
public class FdLinkageColumnServiceImpl implements FdLinkageColumnService {

    /**
     * Written to only when listCommonFormDrivenColumn catches an IllegalArgumentException.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageColumnServiceImpl.class);


    /**
     * Field type value that keeps a module-field request in pageCommonFormDrivenColumn out of the
     * business-field branch. Such a request goes to the else branch, where no group matches, so no
     * field query runs.
     */
    public static final String SUB_FORM_ATTR = "subForm";

    /**
     * Source of module business fields for the module-field group in both list methods.
     */
    @Autowired
    private BusinessService businessService;

    /**
     * Queries form fields: the list method uses its list queries and the paged method its page
     * queries, chosen by group and by the complex-field flag.
     */
    @Autowired
    private FormFieldService formFieldService;
    /**
     * Supplies the full list of component type keys used to decide which form fields are filtered
     * out.
     */
    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * Returns a new list on each call, with the form-field group first and the module-field group
     * second. Each group's label is looked up by id with a built-in default text. The
     * subFormComponent and layoutComponent groups that pageCommonFormDrivenColumn accepts are not
     * part of this list.
     */
    @Override
    public List<FdLinkageColumnGroup> listFdLinkageColumnGroups(Long formId, SimpleEmployee employee) {
        List<FdLinkageColumnGroup> groupList = new ArrayList<>();
        //表单字段
        String formFieldDesc = SystemEnv.getHtmlLabelName(14436L, "\u8868\u5355\u5b57\u6bb5");
        //模块字段
        String moduleFieldDesc = SystemEnv.getHtmlLabelName(122658L, "\u6a21\u5757\u5b57\u6bb5");

        // The enum's toString value is used as both id and type, so it is the value that comes
        // back as the group id the list methods compare against.
        groupList.add(new FdLinkageColumnGroup(FdLinkageColumnGroupEnum.formField.toString(), formFieldDesc, FdLinkageColumnGroupEnum.formField.toString()));
        groupList.add(new FdLinkageColumnGroup(FdLinkageColumnGroupEnum.moduleField.toString(), moduleFieldDesc, FdLinkageColumnGroupEnum.moduleField.toString()));
        return groupList;
    }

    @Override
    public List<FdLinkageColumn> listCommonFormDrivenColumn(FdLinkageColumnDto param, SimpleEmployee currentUser) {
        // Only IllegalArgumentException is caught, as thrown by BusinessScenarioEnum.valueOf for a
        // scenario type that names no constant; it is logged and an empty list is returned.
        try {
            //未指定分组时默认为表单字段
            String groupType = StringUtils.isNotEmpty(param.getGroupId()) ? param.getGroupId() : FdLinkageColumnGroupEnum.formField.toString();

            // Module fields come from BusinessService, filtered by module, field name, employee
            // and tenant; this path does no component-type filtering and no paging.
            if (FdLinkageColumnGroupEnum.moduleField.toString().equals(groupType)) {
                BusinessFieldParam businessFieldParam = new BusinessFieldParam.Builder()
                                                                              .module(param.getModule())
                                                                              .name(param.getFieldName())
                                                                              .employeeId(currentUser.getId())
                                                                              .tenantKey(currentUser.getTenantKey())
                                                                              .builder();
                // Scenario and event are set only as a pair, and only when a scenario type is
                // given; an event type sent without a scenario type is ignored.
                if (StringUtils.isNotEmpty(param.getScenarioType())) {
                    businessFieldParam.setScenarioEvent(param.getEventType());
                    // valueOf needs the exact constant name; anything else throws
                    // IllegalArgumentException, which the catch below turns into an empty result.
                    businessFieldParam.setScenario(BusinessScenarioEnum.valueOf(param.getScenarioType()));
                }

                // The returned list goes straight to buildModuleColumns, which turns null or empty
                // input into an empty list.
                List<BusinessField> bizFieldList = businessService.listBusinessField(businessFieldParam);

                return buildModuleColumns(bizFieldList);
            } else if (FdLinkageColumnGroupEnum.formField.toString().equals(groupType)) {
                //普通表单字段
                Long formId = param.getFormId();
                // Search criteria for non-deleted fields of the form. Unlike the paged method, it
                // carries no option template, complex-field, relation-direction or
                // excluded-field-id settings.
                FormFieldSearchEntity entity = new FormFieldSearchEntity();
                entity.setIsDelete(0);
                entity.setFormId(formId);
                entity.setSubFormId(param.getSubFormId());
                entity.setFieldName(param.getFieldName());
                entity.setComponentKeyList(param.getComponentKeyList());
                entity.setNotComponentKeyList(param.getNotComponentKeyList());
                entity.setSubFormIds(param.getSubFormIds());
                entity.setNeedSubInMain(param.getNeedSubInMain());
                List<FormField> formFields;
                // A null flag counts as false, so the plain field-and-sub-field query is the
                // default.
                if (Boolean.TRUE.equals(param.getMakeComplexField())) {
                    formFields = formFieldService.listFieldAndComplexByEntity(entity, currentUser);
                } else {
                    formFields = formFieldService.queryFieldAndSubFieldByFormId(formId, entity, currentUser.getTenantKey());
                }
                //根据组件Key过滤
                List<String> allTypes = formComponentPropertyService.listAllFormComponentType();
                // A field is kept when its component key is not in the type list after RichText
                // has been removed from that list. So RichText fields and fields whose key is not
                // a listed type survive, and fields of every other listed type are dropped. If
                // either list is empty, nothing is filtered. Example: with types [Text, RichText,
                // Select], a Text field is dropped while RichText and DataTable fields are kept.
                if (CollectionUtils.isNotEmpty(formFields) && CollectionUtils.isNotEmpty(allTypes)) {
                    allTypes = allTypes.stream().filter(x -> !Objects.equals(x, ComponentType.RichText.name())).collect(Collectors.toList());
                    List<FormField> formFieldList = new ArrayList<>();
                    for (FormField formField : formFields) {
                        if (!allTypes.contains(formField.getComponentKey())) {
                            formFieldList.add(formField);
                        }
                    }
                    formFields = formFieldList;
                }
                // Passing false means every dataKey is copied unchanged, never trimmed as a
                // complex field.
                return buildFormColumns(formFields, false);
            }
        } catch (IllegalArgumentException e) {
            logger.error("error", e);
        }
        // Reached after a caught exception or when the group id is neither formField nor
        // moduleField.
        return new ArrayList<>();
    }

    /**
     * Unlike the list method, this has no catch, so an unknown scenario type throws to the caller.
     * The page passed in is filled in and returned as the same object.
     */
    @Override
    public Page<FdLinkageColumn> pageCommonFormDrivenColumn(FdLinkageColumnDto param, SimpleEmployee currentUser, Page<FdLinkageColumn> columnPage) {
        //普通表单字段
        Long formId = param.getFormId();
        // The criteria are built up front for every group, though only the form-field,
        // subFormComponent and layoutComponent branches use them. needComplexField drives both the
        // complex-field setting and the relation-direction setting.
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setIsDelete(0);
        entity.setFormId(param.getFormId());
        entity.setSubFormId(param.getSubFormId());
        entity.setFieldName(param.getFieldName());
        entity.setOptionTemp(param.getOptionTemp());
        entity.setSubFormIds(param.getSubFormIds());
        entity.setNeedSubInMain(param.getNeedSubInMain());
        entity.setComponentKeyList(param.getComponentKeyList());
        entity.setNeedComplexField(param.getNeedComplexField());
        entity.setSettingRelationDir(param.getNeedComplexField());
        entity.setNotComponentKeyList(param.getNotComponentKeyList());
        entity.setNotFieldIds(param.getNotFieldIds());
        //未指定分组时默认为表单字段
        String groupType = StringUtils.isNotEmpty(param.getGroupId()) ? param.getGroupId() : FdLinkageColumnGroupEnum.formField.toString();

        // Module fields are fetched in full and sliced here in memory, unless the field type is
        // subForm.
        if (FdLinkageColumnGroupEnum.moduleField.toString().equals(groupType) && !SUB_FORM_ATTR.equals(param.getFieldType())) {
            // Employee and tenant are set after build here, whereas the list method passes them to
            // the builder; this request can also be narrowed to the given business value keys.
            BusinessFieldParam businessFieldParam = new BusinessFieldParam.Builder().module(param.getModule()).name(param.getFieldName()).builder();
            businessFieldParam.setEmployeeId(currentUser.getId());
            businessFieldParam.setTenantKey(currentUser.getTenantKey());
            businessFieldParam.setValueKeys(param.getBusinessValueKeys());
            // Scenario and event are set together only when a scenario type is present; valueOf
            // throws for an unknown name, and nothing here catches it.
            if (StringUtils.isNotEmpty(param.getScenarioType())) {
                businessFieldParam.setScenarioEvent(param.getEventType());
                businessFieldParam.setScenario(BusinessScenarioEnum.valueOf(param.getScenarioType()));
            }
            List<BusinessField> bizFieldList = businessService.listBusinessField(businessFieldParam);
            // The total is taken before slicing, so totalCount counts every matching field and not
            // just this page.
            long sumNum = bizFieldList.size();
            if (CollectionUtils.isNotEmpty(bizFieldList)) {
                // Skips (pageNo - 1) * pageSize items, then takes pageSize. Example: with 25
                // fields and pageSize 10, pageNo 2 skips 10 and returns fields 11 to 20, and
                // pageNo 3 skips 20 and returns the last 5. The cast makes the product a long
                // multiplication, so it cannot overflow int.
                bizFieldList = bizFieldList.stream().skip((long) (columnPage.getPageNo() - 1) * columnPage.getPageSize()).limit(columnPage.getPageSize()).collect(Collectors.toList());
            }
            // Only the sliced fields are converted; an empty list skips slicing, and
            // buildModuleColumns returns an empty list.
            List<FdLinkageColumn> columns = buildModuleColumns(bizFieldList);
            columnPage.setResult(columns);
            columnPage.setTotalCount(sumNum);
            columnPage.setPageNo(columnPage.getPageNo());
            columnPage.setPageSize(columnPage.getPageSize());
            // hasNext is true whenever items remain beyond this page in the total count.
            columnPage.setHasNext((long) columnPage.getPageNo() * columnPage.getPageSize() < sumNum);
        } else {
            // Starts as an empty page with the requested number and size. It is replaced only for
            // the formField, subFormComponent and layoutComponent groups, so any other group
            // yields columns built from this unqueried page.
            Page<FormField> fieldPage = new Page<>(columnPage.getPageNo(), columnPage.getPageSize());
            if (FdLinkageColumnGroupEnum.formField.toString().equals(groupType)) {
                if (param.isNeedEncryptionFilter()) {
                    // The IDs of the form's encrypted fields are merged into the excluded field
                    // IDs, together with any IDs the request already excludes.
                    List<FormField> encFormFields = formFieldService.listFormFieldHasEncByFormId(formId, null, null, currentUser);
                    entity.setNotFieldIds(FormUtils.listMerge(FormUtils.listObjToList(encFormFields, Long.class, IdEntity::getId), entity.getNotFieldIds()));
                }
                // BaseField is added to the excluded component keys in every form-field request,
                // appended to an existing list or placed in a new one.
                if (Objects.nonNull(entity.getNotComponentKeyList())) {
                    entity.getNotComponentKeyList().add(ComponentType.BaseField.toString());
                } else {
                    entity.setNotComponentKeyList(FormUtils.newArrayList(ComponentType.BaseField.toString()));
                }
                // Every listed component type except Editors, Editor, RichText, ReminderMethod and
                // Frequency is appended to the list taken from the entity's excluded component
                // keys. That list is then set as the excluded component types. Example: types
                // [Text, RichText, Frequency] add only Text.
                List<String> allTypes = formComponentPropertyService.listAllFormComponentType();
                if (CollectionUtils.isNotEmpty(allTypes)) {
                    List<String> notComponentKeyList = entity.getNotComponentKeyList() == null ? new ArrayList<>() : entity.getNotComponentKeyList();
                    for (String allType : allTypes) {
                        // The empty branch keeps these five types off the exclusion list; all
                        // other types fall to the else and are added.
                        if (allType.equals(ComponentType.Editors.name()) || allType.equals(ComponentType.Editor.name())
                                || allType.equals(ComponentType.RichText.name()) || allType.equals(ComponentType.ReminderMethod.name())
                                || allType.equals(ComponentType.Frequency.name())) {

                        } else {
                            notComponentKeyList.add(allType);
                        }
                    }
                    entity.setNotComponentTypeList(notComponentKeyList);
                }
                // The complex-field flag picks the query, as in listCommonFormDrivenColumn; null
                // counts as false.
                if (Boolean.TRUE.equals(param.getMakeComplexField())) {
                    fieldPage = formFieldService.pageFieldAndComplexByEntity(entity, currentUser, fieldPage);
                } else {
                    fieldPage = formFieldService.pageFieldAndSubFieldByFormId(formId, entity, currentUser.getTenantKey(), fieldPage);
                }
            } else if (FdLinkageColumnGroupEnum.subFormComponent.toString().equals(groupType)) {
                // The subFormComponent and layoutComponent groups share this panel query and
                // differ only in the boolean argument: true for the sub-form group, false for the
                // layout group.
                fieldPage = formFieldService.pagePanelFieldAndSubFieldByFormId(entity, true, currentUser, fieldPage);
            } else if (FdLinkageColumnGroupEnum.layoutComponent.toString().equals(groupType)) {
                fieldPage = formFieldService.pagePanelFieldAndSubFieldByFormId(entity, false, currentUser, fieldPage);
            }
            // The request's complex-field flag is passed on, so complex fields get a trimmed
            // dataKey when it is true. The paging values that follow are copied from the page
            // FormFieldService returned, not from the request.
            List<FdLinkageColumn> columns = buildFormColumns(fieldPage.getResult(), param.getMakeComplexField());
            columnPage.setResult(columns);
            columnPage.setPageNo(fieldPage.getPageNo());
            columnPage.setPageSize(fieldPage.getPageSize());
            columnPage.setTotalCount(fieldPage.getTotalCount());
            columnPage.setHasNext(fieldPage.isHasNext());
        }
        return columnPage;
    }

    /**
     * Maps each business field to a column in the module-field group. The value key becomes the
     * column id and the name the title, with the same main-table address label as buildFormColumns
     * and the form address type. The value type gives the type and, through getDesc, the type
     * label. The last two arguments, which buildFormColumns fills with the sub-form id and data
     * template id, are null here. Null or empty input gives a new empty list.
     */
    private List<FdLinkageColumn> buildModuleColumns(List<BusinessField> bizFieldList) {
        if (CollectionUtils.isNotEmpty(bizFieldList)) {
            // The group id and labels are resolved once, before mapping, rather than once per
            // field.
            String moduleField = FdLinkageColumnGroupEnum.moduleField.toString();
            String moduleFieldDesc = SystemEnv.getHtmlLabelName(122658L, "\u6a21\u5757\u5b57\u6bb5");
            String address = SystemEnv.getHtmlLabelName(117460L, "\u4e3b\u8868");
            String addressType = FdLinkageColumnAddressEnum.form.toString();
            return FormUtils.listObjToList(bizFieldList, FdLinkageColumn.class, bizField -> {
                return new FdLinkageColumn(bizField, moduleField,
                        moduleFieldDesc, bizField.getValueKey(), bizField.getName(),
                        address, addressType, getDesc(bizField.getValueType().toString()), bizField.getValueType().toString(), null, null);
            });
        }
        return new ArrayList<>();
    }

    /**
     * 处理表单字段
     *
     * @param formFields
     * @param makeComplexField
     * @return
     */
    private List<FdLinkageColumn> buildFormColumns(List<FormField> formFields, Boolean makeComplexField) {
        // Null or empty input gives a new empty list; otherwise there is one column per field, in
        // input order.
        if (!CollectionUtils.isEmpty(formFields)) {
            FdLinkageColumnGroupEnum formFieldType = FdLinkageColumnGroupEnum.formField;
            List<FdLinkageColumn> columns = new ArrayList<>();
            for (FormField formField : formFields) {
                String componentKey = formField.getComponentKey();
                //判断是否子表归属
                boolean isSubForm = (formField.getSubForm() != null && formField.getSubForm().getId() != null);
                String address = isSubForm ? formField.getSubForm().getTitle() : SystemEnv.getHtmlLabelName(117460L, "\u4e3b\u8868");
                String addressType = isSubForm ? FdLinkageColumnAddressEnum.subForm.toString() : FdLinkageColumnAddressEnum.form.toString();
                // The group description comes from the enum's getDesciption rather than from
                // SystemEnv as in listFdLinkageColumnGroups, and the field id becomes a string by
                // concatenation.
                FdLinkageColumn column = new FdLinkageColumn(formFieldType.toString(), formFieldType.getDesciption(),
                                                 formField.getId() + "", formField.getTitle(),
                                                 address, addressType, getDesc(componentKey), componentKey,
                                                 isSubForm ? formField.getSubForm().getId() + "" : null, formField.getDataTemplateId()
                );

                String dataKey = formField.getDataKey();
                // When the flag is true and both dataKey and complexField are set, the dataKey
                // loses everything from its last underscore on. Example: amount_total_2 becomes
                // amount_total, while amount stays amount. In every other case the dataKey is
                // copied as is.
                if (Boolean.TRUE.equals(makeComplexField) && Objects.nonNull(dataKey) && Objects.nonNull(formField.getComplexField())) {
                    column.setDataKey(dataKey.contains("_") ? dataKey.substring(0, dataKey.lastIndexOf("_")) : dataKey);
                } else {
                    column.setDataKey(dataKey);
                }

                columns.add(column);
            }
            return columns;
        }
        return new ArrayList<>();
    }

    /**
     * 获取字段类型标签
     * @param componentKey key
     * @return
     */
    private String getDesc(String componentKey) {
        // Returns the label for an exact, case-sensitive key, or the empty initial text when no
        // case matches. The key must not be null, since switching on a null String throws
        // NullPointerException. buildModuleColumns passes a business value type and
        // buildFormColumns a component key, so both share this table.
        String text = "";
        switch (componentKey) {
            // The upper-case keys such as DATE are separate cases from component keys like
            // DateComponent, because matching is case-sensitive.
            case "TEXT":
                text = SystemEnv.getHtmlLabelName(97165L, "\u6587\u672c");
                break;
            case "BOOLEAN":
                text = SystemEnv.getHtmlLabelName(147184L, "\u5e03\u5c14");
                break;
            case "DATE":
                text = SystemEnv.getHtmlLabelName(97173L, "\u65e5\u671f");
                break;
            case "NUMBER":
                text = SystemEnv.getHtmlLabelName(93745L, "\u6570\u5b57");
                break;
            case "OBJECT":
                text = SystemEnv.getHtmlLabelName(94576L, "\u5bf9\u8c61");
                break;
            case "LIST":
                text = SystemEnv.getHtmlLabelName(20442L, "\u5217\u8868");
                break;
            // Text here is a different case from TEXT above, and each looks up its own label id.
            case "Text":
                text = SystemEnv.getHtmlLabelName(31192L, "\u5355\u884c\u6587\u672c");
                break;
            case "TextArea":
                text = SystemEnv.getHtmlLabelName(12189L, "\u591a\u884c\u6587\u672c");
                break;
            case "RadioBox":
                text = SystemEnv.getHtmlLabelName(120291L, "\u5355\u9009\u6846");
                break;
            case "CheckBox":
                text = SystemEnv.getHtmlLabelName(12822L, "\u590d\u9009\u6846");
                break;
            case "Select":
                text = SystemEnv.getHtmlLabelName(28890L, "\u4e0b\u62c9");
                break;
            case "ComboSelect":
                text = SystemEnv.getHtmlLabelName(10481L, "\u7ea7\u8054\u4e0b\u62c9");
                break;
            case "Option":
                text = SystemEnv.getHtmlLabelName(10754L, "\u9009\u9879");
                break;
            case "DateComponent":
                text = SystemEnv.getHtmlLabelName(120292L, "\u65e5\u671f");
                break;
            case "DateInterval":
                text = SystemEnv.getHtmlLabelName(120371L, "\u65e5\u671f\u533a\u95f4");
                break;
            case "NumberComponent":
                text = SystemEnv.getHtmlLabelName(20352L, "\u6570\u5b57\u8f93\u5165\u6846");
                break;
            case "Money":
                text = SystemEnv.getHtmlLabelName(15476L, "\u91d1\u989d");
                break;
            case "Email":
                text = SystemEnv.getHtmlLabelName(35156L, "\u90ae\u7bb1");
                break;
            case "Mobile":
                text = SystemEnv.getHtmlLabelName(16679L, "\u624b\u673a");
                break;
            case "Phone":
                text = SystemEnv.getHtmlLabelName(52137L, "\u7535\u8bdd");
                break;
            case "ImageComponent":
                text = SystemEnv.getHtmlLabelName(32190L, "\u56fe\u7247");
                break;
            // Some keys are lower case, such as radioboximg, checkboximg, score and tabpanel; a
            // key must match that exact spelling to get a label.
            case "radioboximg":
                text = SystemEnv.getHtmlLabelName(13787L, "\u56fe\u7247\u5355\u9009");
                break;
            case "checkboximg":
                text = SystemEnv.getHtmlLabelName(35531L, "\u56fe\u7247\u591a\u9009");
                break;
            case "DividingLine":
                text = SystemEnv.getHtmlLabelName(18453L, "\u5206\u5272\u7ebf");
                break;
            case "score":
                text = SystemEnv.getHtmlLabelName(15299L, "\u8bc4\u5206");
                break;
            case "FileComponent":
                text = SystemEnv.getHtmlLabelName(21112L, "\u9644\u4ef6");
                break;
            case "ColumnPanel":
                text = SystemEnv.getHtmlLabelName(30312L, "\u5217\u9762\u677f");
                break;
            case "tabpanel":
                text = SystemEnv.getHtmlLabelName(147075L, "\u9009\u9879\u5361\u9762\u677f");
                break;
            case "DataTable":
                text = SystemEnv.getHtmlLabelName(22135L, "\u8868\u683c\u6570\u636e");
                break;
            case "Paragraph":
                text = SystemEnv.getHtmlLabelName(270513L, "\u63cf\u8ff0\u6587\u5b57");
                break;
            case "Department":
                text = SystemEnv.getHtmlLabelName(67177L, "\u90e8\u95e8\u9009\u62e9");
                break;
            case "Employee":
                text = SystemEnv.getHtmlLabelName(13348L, "\u7528\u6237\u9009\u62e9");
                break;
            case "BarComponent":
                text = SystemEnv.getHtmlLabelName(19198L, "\u67f1\u72b6\u56fe");
                break;
            case "PieComponent":
                text = SystemEnv.getHtmlLabelName(19198L, "\u67f1\u72b6\u56fe");
                break;
            case "ChartComponent":
                text = SystemEnv.getHtmlLabelName(21328L, "\u7edf\u8ba1\u56fe");
                break;
            case "TableStatComponent":
                text = SystemEnv.getHtmlLabelName(30556L, "\u7edf\u8ba1");
                break;
            case "NumberStatComponent":
                text = SystemEnv.getHtmlLabelName(147077L, "\u6570\u5b57\u7edf\u8ba1");
                break;
            case "TableComponent":
                text = SystemEnv.getHtmlLabelName(30919L, "\u8868\u683c");
                break;
            case "Monitor":
                text = SystemEnv.getHtmlLabelName(147078L, "\u76d1\u63a7\u5b57\u6bb5");
                break;
            case "Mainline":
                text = SystemEnv.getHtmlLabelName(120375L, "\u5173\u8054\u9879\u76ee");
                break;
            case "TableLayout":
                text = SystemEnv.getHtmlLabelName(35536L, "\u8868\u683c\u5e03\u5c40\u63a7\u4ef6");
                break;
            case "TdLayout":
                text = SystemEnv.getHtmlLabelName(147079L, "\u8868\u683c\u5e03\u5c40td\u5355\u5143\u683c");
                break;
            case "Raty":
                text = SystemEnv.getHtmlLabelName(35529L, "\u8bc4\u5206\u63a7\u4ef6");
                break;
            case "Task":
                text = SystemEnv.getHtmlLabelName(147080L, "\u4efb\u52a1\u7ec4\u4ef6");
                break;
            case "Document":
                text = SystemEnv.getHtmlLabelName(147081L, "\u6587\u6863\u7ec4\u4ef6");
                break;
            case "Workflow":
                text = SystemEnv.getHtmlLabelName(147082L, "\u5ba1\u6279\u7ec4\u4ef6");
                break;
            case "FormComponent":
                text = SystemEnv.getHtmlLabelName(10482L, "\u8868\u5355\u7ec4\u4ef6");
                break;
            case "CustomerComponent":
                text = SystemEnv.getHtmlLabelName(147083L, "\u5ba2\u6237\u7ec4\u4ef6");
                break;
            case "ContactComponent":
                text = SystemEnv.getHtmlLabelName(32892L, "\u5ba2\u6237\u8054\u7cfb\u4eba");
                break;
            case "DataSource":
                text = SystemEnv.getHtmlLabelName(147084L, "\u5916\u90e8\u6570\u636e\u6e90");
                break;
            case "ImageCheckBox":
                text = SystemEnv.getHtmlLabelName(147085L, "\u56fe\u7247\u590d\u9009\u6846");
                break;
            case "ImageRadioBox":
                text = SystemEnv.getHtmlLabelName(11999L, "\u56fe\u7247\u5355\u9009\u6846");
                break;
            case "ChanceComponent":
                text = SystemEnv.getHtmlLabelName(147086L, "\u5173\u8054\u5546\u673a\u63a7\u4ef6");
                break;
            case "ProductionComponent":
                text = SystemEnv.getHtmlLabelName(28059L, "\u5173\u8054\u4ea7\u54c1");
                break;
            case "ContractComponent":
                text = SystemEnv.getHtmlLabelName(120382L, "\u5173\u8054\u5408\u540c");
                break;
            case "SerialNumber":
                text = SystemEnv.getHtmlLabelName(120389L, "\u7f16\u53f7");
                break;
            case "PositionComponent":
                text = SystemEnv.getHtmlLabelName(67027L, "\u5730\u7406\u4f4d\u7f6e");
                break;
            case "EinvoiceComponent":
                text = SystemEnv.getHtmlLabelName(120387L, "\u7535\u5b50\u53d1\u7968");
                break;
            case "SignatureComponent":
                text = SystemEnv.getHtmlLabelName(147087L, "\u7b7e\u540d\u63a7\u4ef6");
                break;
            case "AgendaComponent":
                text = SystemEnv.getHtmlLabelName(120379L, "\u5173\u8054\u65e5\u7a0b");
                break;
            case "TabControl":
                text = SystemEnv.getHtmlLabelName(270512L, "\u9009\u9879\u5361");
                break;
            case "TbLayout":
                text = SystemEnv.getHtmlLabelName(147089L, "\u6807\u7b7e\u9875\u5b50\u6807\u7b7e");
                break;
            case "IDCard":
                text = SystemEnv.getHtmlLabelName(147090L, "\u8eab\u4efd\u8bc1\u63a7\u4ef6");
                break;
            case "ProgressBar":
                text = SystemEnv.getHtmlLabelName(147091L, "\u8fdb\u5ea6\u6761\u63a7\u4ef6");
                break;
            case "ModuleComponent":
                text = SystemEnv.getHtmlLabelName(35596L, "\u5173\u8054\u6a21\u5757\u6570\u636e");
                break;
            case "ClueComponent":
                text = SystemEnv.getHtmlLabelName(65524L, "\u5173\u8054\u7ebf\u7d22");
                break;
            case "Fold":
                text = SystemEnv.getHtmlLabelName(119783L, "\u5206\u7ec4");
                break;
            case "OrderComponent":
                text = SystemEnv.getHtmlLabelName(120380L, "\u5173\u8054\u8ba2\u5355");
                break;
            case "SubTableControl":
                text = SystemEnv.getHtmlLabelName(147092L, "\u5b50\u8868\u63a7\u4ef6");
                break;
            case "SliderComponent":
                text = SystemEnv.getHtmlLabelName(147093L, "\u8f6e\u64ad\u63a7\u4ef6");
                break;
            case "ActivityComponent":
                text = SystemEnv.getHtmlLabelName(65528L, "\u5173\u8054\u6d3b\u52a8");
                break;
            case "TimeComponent":
                text = SystemEnv.getHtmlLabelName(147094L, "\u65f6\u95f4\u63a7\u4ef6");
                break;
            case "TreeSelect":
                text = SystemEnv.getHtmlLabelName(147095L, "\u6811\u5f62\u63a7\u4ef6");
                break;
            case "WorkreportComponent":
                text = SystemEnv.getHtmlLabelName(19788L, "\u5173\u8054\u62a5\u544a");
                break;
            case "Button":
                text = SystemEnv.getHtmlLabelName(147096L, "\u6309\u94ae\u63a7\u4ef6");
                break;
            case "CompetitorComponent":
                text = SystemEnv.getHtmlLabelName(65526L, "\u5173\u8054\u5bf9\u624b");
                break;
            case "MatrixComponent":
                text = SystemEnv.getHtmlLabelName(120370L, "\u9009\u9879\u77e9\u9635");
                break;
            case "KpiFlowComponent":
                text = SystemEnv.getHtmlLabelName(120384L, "\u5173\u8054\u7ee9\u6548");
                break;
            case "PaaS":
                text = SystemEnv.getHtmlLabelName(147097L, "\u5173\u8054PaaS\u6570\u636e");
                break;
            case "Ebuilder":
                text = SystemEnv.getHtmlLabelName(120385L, "\u5173\u8054e-builder");
                break;
            case "QuoteComponent":
                text = SystemEnv.getHtmlLabelName(120383L, "\u5173\u8054\u62a5\u4ef7");
                break;
            case "AttendComponent":
                text = SystemEnv.getHtmlLabelName(120386L, "\u5173\u8054\u8003\u52e4");
                break;
            case "ODocReceiveComponent":
                text = SystemEnv.getHtmlLabelName(120373L, "\u516c\u6587\u6536\u53d1\u6587\u5355\u4f4d");
                break;
            case "Subcompany":
                text = SystemEnv.getHtmlLabelName(120374L, "\u5206\u90e8\u9009\u62e9");
                break;
            // BaseField still has a label here, although the paged form-field query always adds it
            // to the excluded component keys.
            case "BaseField":
                text = SystemEnv.getHtmlLabelName(141517L, "\u57fa\u7840\u5b57\u6bb5");
                break;
            case "Container":
                text = SystemEnv.getHtmlLabelName(147098L, "\u5bb9\u5668\u7ec4\u4ef6");
                break;
            case "RelateBrowser":
                text = SystemEnv.getHtmlLabelName(122938L, "\u5173\u8054\u6d4f\u89c8");
                break;
            case "RelateIntegrate":
                text = SystemEnv.getHtmlLabelName(147099L, "\u5173\u8054\u96c6\u6210");
                break;
            case "Switch":
                text = SystemEnv.getHtmlLabelName(28561L, "\u5f00\u5173");
                break;
            case "CashBook":
                text = SystemEnv.getHtmlLabelName(147100L, "\u8bb0\u8d26\u672c");
                break;
            case "EmployeeScope":
                text = SystemEnv.getHtmlLabelName(147101L, "\u4eba\u5458\u8303\u56f4");
                break;
            case "EmployeeOrganization":
                text = SystemEnv.getHtmlLabelName(141529L, "\u4eba\u5458\u7ec4\u7ec7\u591a\u9009");
                break;
            case "Cascader":
                text = SystemEnv.getHtmlLabelName(141395L, "\u7ea7\u8054\u9009\u62e9");
                break;
            case "VideoRecord":
                text = SystemEnv.getHtmlLabelName(158164L, "\u62cd\u89c6\u9891");
                break;
            case "AudioRecord":
                text = SystemEnv.getHtmlLabelName(144449L, "\u8bed\u97f3");
                break;
            case "SubLayout":
                text = SystemEnv.getHtmlLabelName(248407L, "\u5b50\u5e03\u5c40");
                break;
            case "RelateTag":
                text = SystemEnv.getHtmlLabelName(253380L, "\u5173\u8054\u6807\u7b7e");
                break;
            // The component filter in listCommonFormDrivenColumn keeps RichText fields, so this
            // label can appear in that method's results.
            case "RichText":
                text = SystemEnv.getHtmlLabelName(265278L, "\u5bcc\u6587\u672c\u7f16\u8f91\u5668");
                break;
            case "ColorPicker":
                text = SystemEnv.getHtmlLabelName(265279L, "\u989c\u8272\u9009\u62e9\u5668");
                break;
            case "Frequency":
                text = SystemEnv.getHtmlLabelName(265280L, "\u91cd\u590d\u9891\u7387");
                break;
            case "ReminderMethod":
                text = SystemEnv.getHtmlLabelName(265281L, "\u63d0\u9192\u65b9\u5f0f");
                break;
            case "WPSEditor":
                text = SystemEnv.getHtmlLabelName(269168L, "WPS\u7f16\u8f91\u5668");
                break;
            case "Editors":
                text = SystemEnv.getHtmlLabelName(269169L, "\u7ec4\u5408\u7f16\u8f91\u5668");
                break;
            // Uses the same label id as the form-field group description in
            // listFdLinkageColumnGroups.
            case "FormField":
                text = SystemEnv.getHtmlLabelName(14436L, "\u8868\u5355\u5b57\u6bb5");
                break;
            case "SelectMultiple":
                text = SystemEnv.getHtmlLabelName(233592L, "\u4e0b\u62c9\u590d\u9009\u6846");
                break;
            case "EmployeeShare":
                text = SystemEnv.getHtmlLabelName(159716L, "\u4eba\u529b\u8d44\u6e90\u6761\u4ef6");
                break;
            case "DrivingRecord":
                text = SystemEnv.getHtmlLabelName(157217L, "\u884c\u8f66\u8bb0\u5f55");
                break;
            case "RelateODoc":
                text = SystemEnv.getHtmlLabelName(265322L, "\u5173\u8054\u516c\u6587");
                break;
            case "Country":
                text = SystemEnv.getHtmlLabelName(265323L, "\u56fd\u5bb6");
                break;
            case "Province":
                text = SystemEnv.getHtmlLabelName(265324L, "\u7701\u4efd");
                break;
            case "City":
                text = SystemEnv.getHtmlLabelName(265325L, "\u57ce\u5e02");
                break;
            case "District":
                text = SystemEnv.getHtmlLabelName(265326L, "\u533a\u53bf");
                break;
        }
        // For unmatched keys this is still the empty string set at the start, not null.
        return text;
    }
}
