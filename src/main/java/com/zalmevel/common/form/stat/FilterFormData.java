/*
 * Holds one filter condition for form statistics: a field, a comparison term and its values, with
 * optional child conditions joined by an and/or condition. A condition can be built from JSON by
 * toComponent, and toFilterFormDataParam turns it and all its children, recursively, into
 * FilterFormDataParam objects. Several getters derive their result instead of returning the field:
 * content values come back with single quotes doubled, getSortStr rebuilds an ordering clause from
 * content, and the id-string getters join the numeric ids. setIdObjects also overwrites ids, so
 * the ids a condition reports depend on which setter ran last.
 */
package com.zalmevel.common.form.stat;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.enums.PhysicalIndexType;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataIds;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.NumberContent;
import com.zalmevel.common.form.stat.domain.search.RelateContent;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 过滤条件类
 *
 */
public class FilterFormData extends BaseEntity {

    private static final long serialVersionUID = 7736161660090920044L;

    /**
     * Used only by toComponent, to log a JSON parse failure before it returns null.
     */
    private static final Logger logger = LoggerFactory.getLogger(FilterFormData.class);

    /**
     * Default value of the condition field; toFilterFormDataParam copies condition unchanged into
     * the param.
     */
    public static final String CONDITION_AND = "and";

    public static final String CONDITION_OR = "or";

    /**
     * 等于
     */
    public static final String TERM_EQ = "eq";

    /**
     * 不等于
     */
    public static final String TERM_NOT_EQ = "neq";

    /**
     * 空
     */
    public static final String TERM_NULL = "null";

    /**
     * 不为空
     */
    public static final String TERM_NOT_NULL = "notnull";

    /**
     * 模糊查找
     */
    public static final String TERM_LIKE = "like";

    /**
     * 大于
     */
    public static final String TERM_GT = "gt";
    /**
     * 大于等于
     */
    public static final String TERM_GE = "ge";

    public static final String TERM_LE = "le";
    /**
     * 小于
     */
    public static final String TERM_LT = "lt";

    public static final String TERM_BEQ = "beq";

    public static final String TERM_SEQ = "seq";

    /**
     * 数据来源为常量
     */
    public static final String SOURCE_TYPE_CONSTANT = "constant";

    /**
     * 数据来源为变量
     */
    public static final String SOURCE_TYPE_VARIABLE = "variable";

    /**
     * 表单字段id
     */
    private String fieldId;

    /**
     * 所在明细id
     */
    private String subFormId;

    /**
     * 字段类型key
     */
    private String componentKey;

    /**
     * 规则
     */
    private String term;

    /**
     * 规则
     */
    private String tremStr;

    /**
     * 规则 值
     */
    private String content;

    /**
     * 用于间隔数值组件， 最大值
     */
    private String endContent;

    /**
     * Selected ids, either set directly or derived by setIdObjects; read by getIdsStr,
     * getCascaderIdsStr and by toFilterFormDataParam when the component is neither a number nor a
     * date component.
     */
    private List<String> ids;

    /**
     * Nested conditions; each child keeps its own condition and is converted by calling
     * toFilterFormDataParam on it recursively.
     */
    private List<FilterFormData> children;

    /**
     * Copied as-is into the param whatever the component type; getContents does not escape quotes
     * here as getContent does.
     */
    private List<String> contents; // 用于值是数组

    /**
     * Raw id objects as deserialized; setting them also replaces ids, see setIdObjects.
     */
    private List<Object> idObjects;

    private String dateType;

    private List<String> allUserIds;

    private List<String> allDeptIds;

    /** 用户id,用于sql拼装 */
    private String operateId;

    /** 部门,用于sql拼装 */
    private String departmentId;

    /** 字段部门的id,用于sql拼装 */
    private List<String> deptFieldIds;

    /** 下级部门 ,用于sql拼装 */
    private String subDept;

    /** 对应ids下级部门 ,用于sql拼装 */
    private List<String> pIds;

    /** 数据源数据类型,用于sql拼装 */
    private String sourceType;

    /** 数据源类型 ,用于sql拼装 */
    private String sourceFile;

    /** 用于SQL ids拼接 */
    private String idsStr;

    /** 用于SQL 组装条件 */
    private String sortStr;

    /** 用于SQL 组装条件 and or*/
    private String condition = CONDITION_AND;

    /** 用于级联ids拼接 */
    private List<String> selectIds;

    /** 时间类型组件的格式 */
    private String format;

    /** 固定属性，由程序自动配置的 */
    private boolean isFixed;

    private List<FilterFormDataIds> filterFormDataIdsList;

    private PhysicalIndexType fieldIndexType;

    /**
     * Stays 0 unless set; this class reads it only through its getter.
     */
    private int physicalTableType;

    /** 物理表字段关联类 */
    private FormTableField formTableField;

    /** 记录当前的值 */
    private String tempContent;

    private FormDataDetail constantData;

    private Boolean singleSelect;

    private String columnType;

    private String cascaderIdsStr;

    /**
     * Defaults to false; its accessor is getUseCustomFilterSql rather than an is-prefixed getter.
     */
    private boolean useCustomFilterSql;

    private String customFilterSql;

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    /**
     * The accessor names differ from the field name, so bean-based mappers such as Jackson see
     * this as the property formTableFieldRel, not formTableField.
     */
    public FormTableField getFormTableFieldRel() {
        return formTableField;
    }

    public void setFormTableFieldRel(FormTableField formTableField) {
        this.formTableField = formTableField;
    }

    public PhysicalIndexType getFieldIndexType() {
        return fieldIndexType;
    }

    public void setFieldIndexType(PhysicalIndexType fieldIndexType) {
        this.fieldIndexType = fieldIndexType;
    }

    public int getPhysicalTableType() {
        return physicalTableType;
    }

    public void setPhysicalTableType(int physicalTableType) {
        this.physicalTableType = physicalTableType;
    }

    /**
     * Returns a new instance parsed from json and leaves this object unchanged; on an IOException
     * the error is logged and null is returned, so callers must check for null.
     */
    public FilterFormData toComponent(String json) {
        ObjectMapper mapper = new ObjectMapper();
        // Keys with no matching property are skipped instead of making the whole parse fail.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        FilterFormData component = null;
        try {
            // The runtime class is used, so calling this on a subclass instance yields that
            // subclass.
            component = mapper.readValue(json, this.getClass());
        } catch (IOException e) {
            logger.error("error", e);
        }
        return component;
    }

    /**
     * 转化为统计查询参数实体
     */
    public FilterFormDataParam toFilterFormDataParam() {
        // Reads the fields directly rather than through the getters, so content and endContent
        // reach the param without quote doubling; which value slot gets filled depends on the
        // branch below.
        FilterFormDataParam filterFormDataParam = new FilterFormDataParam();
        filterFormDataParam.setFieldId(fieldId);
        filterFormDataParam.setComponentKey(componentKey);
        filterFormDataParam.setTerm(term);
        filterFormDataParam.setSubFormId(subFormId);

        // Number components express a range: content becomes the minimum and endContent the
        // maximum; either may be null.
        if (ComponentConfig.isNumberComponent(componentKey)) {
            NumberContent numberContent = new NumberContent();
            numberContent.setMax(endContent);
            numberContent.setMin(content);
            filterFormDataParam.setNumberContent(numberContent);
        } else if (ComponentConfig.isDateComponent(componentKey)) {
            List<String> list = new ArrayList<>();
            if (StringUtils.isNotEmpty(content)) {
                list.add(content);
            } else {
                list.add("");
            }
            if (StringUtils.isNotEmpty(endContent)) {
                list.add(endContent);
            } else {
                list.add("");
            }
            filterFormDataParam.setDateContent(list);
        } else if (CollectionUtils.isNotEmpty(ids)) {
            List<RelateContent> list = new ArrayList<>();
            for (String id : ids) {
                RelateContent relateContent = new RelateContent();
                relateContent.setId(id);
                list.add(relateContent);
            }
            filterFormDataParam.setRelateContent(list);
        } else {
            // Only reached when there are no ids and the component is neither a number nor a date
            // component.
            filterFormDataParam.setContent(content);
            filterFormDataParam.setEndContent(endContent);
        }

        // These three are copied for every branch; sortStr is the raw field, not the value
        // getSortStr derives from content.
        filterFormDataParam.setContents(contents);
        filterFormDataParam.setSortStr(sortStr);
        filterFormDataParam.setCondition(condition);
        // A null or empty children list leaves the param's children unset rather than setting an
        // empty list.
        if (CollectionUtils.isNotEmpty(children)) {
            List<FilterFormDataParam> childrenParam = new ArrayList<>();
            for (FilterFormData child : children) {
                childrenParam.add(child.toFilterFormDataParam());
            }
            filterFormDataParam.setChildren(childrenParam);
        }

        return filterFormDataParam;
    }

    public List<FilterFormDataIds> getFilterFormDataIdsList() {
        return filterFormDataIdsList;
    }

    public void setFilterFormDataIdsList(List<FilterFormDataIds> filterFormDataIdsList) {
        this.filterFormDataIdsList = filterFormDataIdsList;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getContent() {
        // Doubles each single quote, as SQL string literals need, so "it's" comes back as "it''s";
        // the field itself keeps the raw text, so repeated calls give the same result.
        if (content == null)
            return null;
        return content.replace("'", "''");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndContent() {
        if (endContent == null)
            return null;
        // Same quote doubling as getContent, applied to the upper bound.
        return endContent.replace("'", "''");
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getOperateId() {
        return operateId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    public List<FilterFormData> getChildren() {
        return children;
    }

    public void setChildren(List<FilterFormData> children) {
        this.children = children;
    }

    public List<Object> getIdObjects() {
        return idObjects;
    }

    public void setIdObjects(List<Object> idObjects) {
        // A null or empty list leaves ids untouched; otherwise ids is replaced by a new list built
        // from the map elements only.
        if (idObjects != null && idObjects.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (Object obj : idObjects) {
                // Elements that are not LinkedHashMap are skipped; Jackson deserializes JSON
                // objects into this type, keeping the key order of the JSON.
                if (obj instanceof LinkedHashMap) {
                    LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) obj;
                    // only the first entry's value is taken as the id
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // For an element like {"id": "5", "name": "x"} this adds "5", because only
                        // the first value in insertion order is taken.
                        ids.add(entry.getValue());
                        break;
                    }
                }
            }
            // Even when no element is a map, ids becomes an empty list here, which makes getIdsStr
            // return null.
            this.ids = ids;
        }
        this.idObjects = idObjects;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public List<String> getDeptFieldIds() {
        return deptFieldIds;
    }

    public void setDeptFieldIds(List<String> deptFieldIds) {
        this.deptFieldIds = deptFieldIds;
    }

    public String getSubDept() {
        return subDept;
    }

    public void setSubDept(String subDept) {
        this.subDept = subDept;
    }

    public List<String> getpIds() {
        return pIds;
    }

    public void setpIds(List<String> pIds) {
        this.pIds = pIds;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public String getSortStr() {
        // Derived from the quote-escaped content, not from the sortStr field; null or empty
        // content is returned as is.
        String str = getContent();
        if (StringUtils.isEmpty(str))
            return str;
        // Upper-casing first lets lower-case "asc" and "desc" match the markers below.
        str = str.toUpperCase();
        final String asc = " ASC";
        final String desc = " DESC";
        // protect the spaces before ASC/DESC while all other whitespace is removed
        String tempAsc = SystemEnv.getHtmlLabelName(19993L, "升序");
        String tempDesc = SystemEnv.getHtmlLabelName(120707L, "降序");
        // For "name  asc, age desc": after upper-casing, " ASC" and " DESC" are swapped for label
        // placeholders, all whitespace is deleted, and the placeholders are swapped back, giving
        // "NAME ASC,AGE DESC". This relies on the label texts holding no whitespace and no regex
        // metacharacters, or the restore step would not match them.
        str = str.replaceAll(asc, tempAsc).replaceAll(desc, tempDesc);
        str = StringUtils.deleteWhitespace(str);
        str = str.replaceAll(tempAsc, asc).replaceAll(tempDesc, desc);
        return str;
    }

    public void setSortStr(String sortStr) {
        this.sortStr = sortStr;
    }

    public String getIdsStr() {
        // A null or empty ids list gives null without touching the stored idsStr.
        if (this.ids == null || this.ids.size() == 0) {
            return null;
        }
        StringBuilder ids = new StringBuilder();

        for (String id : this.ids) {
            // Only ids made entirely of digits are kept, so ["12", "abc", "7"] becomes "12,7".
            if (StringUtils.isNumeric(id)) {
                ids.append(",").append(id);
            }
        }

        if (ids.length() > 0) {
            // Drops the leading comma that each append puts in front of an id.
            idsStr = ids.substring(1);
        }

        // The joined value is stored in idsStr; if no id is numeric, the previously stored value
        // is returned unchanged.
        return idsStr;
    }

    public List<String> getAllUserIds() {
        return allUserIds;
    }

    public void setAllUserIds(List<String> allUserIds) {
        this.allUserIds = allUserIds;
    }

    public List<String> getAllDeptIds() {
        return allDeptIds;
    }

    public void setAllDeptIds(List<String> allDeptIds) {
        this.allDeptIds = allDeptIds;
    }

    public List<String> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(List<String> selectIds) {
        this.selectIds = selectIds;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The field is named isFixed, so with these accessors bean mappers see the property as fixed.
     */
    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public String getTempContent() {
        return tempContent;
    }

    public void setTempContent(String tempContent) {
        this.tempContent = tempContent;
    }

    public FormDataDetail getConstantData() {
        return constantData;
    }

    public void setConstantData(FormDataDetail constantData) {
        this.constantData = constantData;
    }

    public Boolean getSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(Boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public String getCascaderIdsStr() {
        // Same joining as getIdsStr, but the result is kept in cascaderIdsStr, which also has a
        // setter: a value set directly is returned only when ids is non-empty and holds no numeric
        // id, and a null or empty ids list always gives null.
        if (this.ids == null || this.ids.size() == 0) {
            return null;
        }
        StringBuilder ids = new StringBuilder();

        for (String id : this.ids) {
            if (StringUtils.isNumeric(id)) {
                ids.append(",").append(id);
            }
        }

        if (ids.length() > 0) {
            // A value stored earlier, whether by a previous call or by setCascaderIdsStr, is
            // overwritten whenever at least one id is numeric.
            cascaderIdsStr = ids.substring(1);
        }

        return cascaderIdsStr;
    }

    public void setCascaderIdsStr(String cascaderIdsStr) {
        this.cascaderIdsStr = cascaderIdsStr;
    }

    /**
     * Uses a get prefix on a primitive boolean, so bean mappers expose it as the property
     * useCustomFilterSql.
     */
    public boolean getUseCustomFilterSql() {
        return useCustomFilterSql;
    }

    public void setUseCustomFilterSql(boolean useCustomFilterSql) {
        this.useCustomFilterSql = useCustomFilterSql;
    }

    public String getCustomFilterSql() {
        return customFilterSql;
    }

    public void setCustomFilterSql(String customFilterSql) {
        this.customFilterSql = customFilterSql;
    }
}
