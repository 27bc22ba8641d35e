/*
 * Collects every input of one field chart request in a mutable serializable bean: form identity
 * (module, formId, formType), grouping, statistic and ordering strings, the covered dataIds, raw
 * axis ids, resolved axes, and the FormField and FormTableField objects found for each axis. The
 * nested FixedParam holds the select, from and where fragments of a fixed column with its alias,
 * and three slots (x1, x2, y1) hold one each. The only computed member is getxAixsNum, which
 * parses the raw x id string. Every other value is stored and read through accessors without any
 * checks.
 */
package com.zalmevel.common.form.stat;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What a field chart asks for: its form, x axes (one field, or two with group types), y axes with their statistic, and the data rows it covers. */
public class FieldChartParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private ModuleSource module;
    private Long formId;
    private String formType;
    private String groupType;
    private String statType;
    private String orderBy;
    private List<Long> dataIds;
    /**
     * Raw x id as text; getxAixsNum parses it, so when it is neither null nor empty it must hold a
     * plain decimal long.
     */
    private String xAixs;
    private String yAixs;
    /**
     * X axes are kept as bare id strings, while y axes are full Axis objects that carry their own
     * statistic and group type.
     */
    private List<String> xAixsList;
    private List<Axis> yAixsList;
    /**
     * Group types for the x axes are held in their own list, apart from the ids in xAixsList.
     */
    private List<String> xGroupTypeList;
    /**
     * The first and second x axes as Axis objects, beside the id strings above; nothing here keeps
     * the two forms in step.
     */
    private Axis xAixsFirst;
    private Axis xAixsSecond;
    /**
     * For each axis the FormField metadata and the FormTableField physical column are held
     * separately, and all of them start null.
     */
    private FormField xField;
    private FormField xFieldSecond;
    private FormField yField;
    private FormTableField xFieldRes;
    private FormTableField xFieldResSecond;
    private FormTableField yFieldRes;
    /**
     * Both flags start false; their getters are named getIsFixFieldY and getIsFixFieldXList.
     */
    private boolean isFixFieldY;
    private boolean isFixFieldXList;
    /**
     * Each FixedParam slot starts null, while the SQL lists inside a new FixedParam start empty.
     */
    private FixedParam x1FixedParam;
    private FixedParam x2FixedParam;
    private FixedParam y1FixedParam;

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public List<Long> getDataIds() {
        return dataIds;
    }

    public void setDataIds(List<Long> dataIds) {
        this.dataIds = dataIds;
    }

    public String getxAixs() {
        return xAixs;
    }

    public void setxAixs(String xAixs) {
        this.xAixs = xAixs;
    }

    public String getyAixs() {
        return yAixs;
    }

    public void setyAixs(String yAixs) {
        this.yAixs = yAixs;
    }

    public List<String> getxAixsList() {
        return xAixsList;
    }

    public void setxAixsList(List<String> xAixsList) {
        this.xAixsList = xAixsList;
    }

    public List<Axis> getyAixsList() {
        return yAixsList;
    }

    public void setyAixsList(List<Axis> yAixsList) {
        this.yAixsList = yAixsList;
    }

    public List<String> getxGroupTypeList() {
        return xGroupTypeList;
    }

    public void setxGroupTypeList(List<String> xGroupTypeList) {
        this.xGroupTypeList = xGroupTypeList;
    }

    public Axis getxAixsFirst() {
        return xAixsFirst;
    }

    public void setxAixsFirst(Axis xAixsFirst) {
        this.xAixsFirst = xAixsFirst;
    }

    public Axis getxAixsSecond() {
        return xAixsSecond;
    }

    public void setxAixsSecond(Axis xAixsSecond) {
        this.xAixsSecond = xAixsSecond;
    }

    public FormField getxField() {
        return xField;
    }

    public void setxField(FormField xField) {
        this.xField = xField;
    }

    public FormField getxFieldSecond() {
        return xFieldSecond;
    }

    public void setxFieldSecond(FormField xFieldSecond) {
        this.xFieldSecond = xFieldSecond;
    }

    public FormField getyField() {
        return yField;
    }

    public void setyField(FormField yField) {
        this.yField = yField;
    }

    public FormTableField getxFieldRes() {
        return xFieldRes;
    }

    public void setxFieldRes(FormTableField xFieldRes) {
        this.xFieldRes = xFieldRes;
    }

    public FormTableField getxFieldResSecond() {
        return xFieldResSecond;
    }

    public void setxFieldResSecond(FormTableField xFieldResSecond) {
        this.xFieldResSecond = xFieldResSecond;
    }

    public FormTableField getyFieldRes() {
        return yFieldRes;
    }

    public void setyFieldRes(FormTableField yFieldRes) {
        this.yFieldRes = yFieldRes;
    }

    public boolean getIsFixFieldY() {
        return isFixFieldY;
    }

    public void setIsFixFieldY(boolean isFixFieldY) {
        this.isFixFieldY = isFixFieldY;
    }

    public boolean getIsFixFieldXList() {
        return isFixFieldXList;
    }

    public void setIsFixFieldXList(boolean isFixFieldXList) {
        this.isFixFieldXList = isFixFieldXList;
    }

    public FixedParam getX1FixedParam() {
        return x1FixedParam;
    }

    public void setX1FixedParam(FixedParam x1FixedParam) {
        this.x1FixedParam = x1FixedParam;
    }

    public FixedParam getX2FixedParam() {
        return x2FixedParam;
    }

    public void setX2FixedParam(FixedParam x2FixedParam) {
        this.x2FixedParam = x2FixedParam;
    }

    public FixedParam getY1FixedParam() {
        return y1FixedParam;
    }

    public void setY1FixedParam(FixedParam y1FixedParam) {
        this.y1FixedParam = y1FixedParam;
    }

    /** A fixed (non-field) column on an axis: the SQL pieces that select, join and filter it and its title. */
    public static class FixedParam implements Serializable {

        private static final long serialVersionUID = 1L;

        private String alias;
        /**
         * The three SQL lists start as empty ArrayLists, so a fresh FixedParam can be appended to
         * without null checks. Getters return the live list, so callers may add to it in place,
         * while setters replace the list object itself, null included.
         */
        private List<String> selectSql = new ArrayList<>();
        private List<String> fromSql = new ArrayList<>();
        private List<String> whereSql = new ArrayList<>();

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public List<String> getSelectSql() {
            return selectSql;
        }

        public void setSelectSql(List<String> selectSql) {
            this.selectSql = selectSql;
        }

        public List<String> getFromSql() {
            return fromSql;
        }

        public void setFromSql(List<String> fromSql) {
            this.fromSql = fromSql;
        }

        public List<String> getWhereSql() {
            return whereSql;
        }

        public void setWhereSql(List<String> whereSql) {
            this.whereSql = whereSql;
        }
    }

    /** The x field id as a number (null when there is none). */
    public Long getxAixsNum() {
        // Returns null for a null or empty string; any other text goes through Long.valueOf, so
        // "42" gives 42L while " 12" or "abc" throws NumberFormatException.
        return xAixs == null || xAixs.isEmpty() ? null : Long.valueOf(xAixs);
    }
}
