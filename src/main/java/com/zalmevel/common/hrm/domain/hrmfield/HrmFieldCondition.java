/*
 * Carries the filter options for a search over field definitions: scope types, a search text,
 * several string lists and four boolean switches. Outside this package an instance can only come
 * from builder(), whose methods each store one value and return the builder so calls chain, ending
 * with build(), which hands everything to the package-private constructor. Setters let a built
 * condition be changed afterwards. equals, hashCode and toString all cover the same eleven
 * properties, so two conditions holding equal values are equal and hash alike.
 */
package com.zalmevel.common.hrm.domain.hrmfield;

import java.io.Serializable;
import java.util.List;

/**
 * Lists are kept by reference, not copied, so changing a list after passing it in also changes the
 * condition.
 */
public class HrmFieldCondition implements Serializable {
    
    /**
     * Left unset, the lists and strings are null and the booleans false, as the builder adds no
     * defaults.
     */
    private List<HrmDataScopeType> dataScopeTypes;
    private String searchValue;
    private List<String> fitlerList;
    private String dataGroup;
    private List<String> dataGroupList;
    private boolean canPrimaryKey;
    /**
     * Read through isBrowserHide(), written through setBrowserHide, and set on the builder through
     * a method also named isBrowserHide that takes the value.
     */
    private boolean isBrowserHide;
    private boolean filterIgnore;
    private boolean filterHrAndADField;
    private List<String> nameList;
    private List<String> fieldnameList;
    
    /**
     * Package-private, so code outside this package gets instances only through the builder; the
     * four booleans sit side by side, so build must keep this parameter order or values land in
     * the wrong flag without a compile error.
     */
    HrmFieldCondition(final List<HrmDataScopeType> dataScopeTypes, final String searchValue, final List<String> fitlerList,
        final String dataGroup, final List<String> dataGroupList, final boolean canPrimaryKey, final boolean isBrowserHide,
        final boolean filterIgnore, final boolean filterHrAndADField, final List<String> nameList,
        final List<String> fieldnameList) {
        this.dataScopeTypes = dataScopeTypes;
        this.searchValue = searchValue;
        this.fitlerList = fitlerList;
        this.dataGroup = dataGroup;
        this.dataGroupList = dataGroupList;
        this.canPrimaryKey = canPrimaryKey;
        this.isBrowserHide = isBrowserHide;
        this.filterIgnore = filterIgnore;
        this.filterHrAndADField = filterHrAndADField;
        this.nameList = nameList;
        this.fieldnameList = fieldnameList;
    }
    
    /**
     * Each call returns a new builder with all values empty, so builders share no state.
     */
    public static HrmFieldConditionBuilder builder() {
        return new HrmFieldConditionBuilder();
    }
    
    public List<HrmDataScopeType> getDataScopeTypes() {
        return dataScopeTypes;
    }
    
    public String getSearchValue() {
        return searchValue;
    }
    
    public List<String> getFitlerList() {
        return fitlerList;
    }
    
    public String getDataGroup() {
        return dataGroup;
    }
    
    public List<String> getDataGroupList() {
        return dataGroupList;
    }
    
    public boolean isCanPrimaryKey() {
        return canPrimaryKey;
    }
    
    public boolean isBrowserHide() {
        return isBrowserHide;
    }
    
    public boolean isFilterIgnore() {
        return filterIgnore;
    }
    
    public boolean isFilterHrAndADField() {
        return filterHrAndADField;
    }
    
    public List<String> getNameList() {
        return nameList;
    }
    
    public List<String> getFieldnameList() {
        return fieldnameList;
    }
    
    /**
     * The setters change properties that equals and hashCode read, so a condition changed while it
     * is a key in a hash-based map or set can no longer be found there.
     */
    public void setDataScopeTypes(final List<HrmDataScopeType> dataScopeTypes) {
        this.dataScopeTypes = dataScopeTypes;
    }
    
    public void setSearchValue(final String searchValue) {
        this.searchValue = searchValue;
    }
    
    public void setFitlerList(final List<String> fitlerList) {
        this.fitlerList = fitlerList;
    }
    
    public void setDataGroup(final String dataGroup) {
        this.dataGroup = dataGroup;
    }
    
    public void setDataGroupList(final List<String> dataGroupList) {
        this.dataGroupList = dataGroupList;
    }
    
    public void setCanPrimaryKey(final boolean canPrimaryKey) {
        this.canPrimaryKey = canPrimaryKey;
    }
    
    public void setBrowserHide(final boolean isBrowserHide) {
        this.isBrowserHide = isBrowserHide;
    }
    
    public void setFilterIgnore(final boolean filterIgnore) {
        this.filterIgnore = filterIgnore;
    }
    
    public void setFilterHrAndADField(final boolean filterHrAndADField) {
        this.filterHrAndADField = filterHrAndADField;
    }
    
    public void setNameList(final List<String> nameList) {
        this.nameList = nameList;
    }
    
    public void setFieldnameList(final List<String> fieldnameList) {
        this.fieldnameList = fieldnameList;
    }
    
    /**
     * Compares the four booleans first, then each object property null-safely; lists compare
     * element by element in order, so [a, b] and [b, a] differ, and a null list differs from an
     * empty one.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HrmFieldCondition)) {
            return false;
        }
        HrmFieldCondition other = (HrmFieldCondition) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain instance, keeping equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.isCanPrimaryKey() != other.isCanPrimaryKey()) {
            return false;
        }
        if (this.isBrowserHide() != other.isBrowserHide()) {
            return false;
        }
        if (this.isFilterIgnore() != other.isFilterIgnore()) {
            return false;
        }
        if (this.isFilterHrAndADField() != other.isFilterHrAndADField()) {
            return false;
        }
        Object this$dataScopeTypes = this.getDataScopeTypes();
        Object other$dataScopeTypes = other.getDataScopeTypes();
        // Both null counts as equal; exactly one null counts as different.
        if (this$dataScopeTypes == null ? other$dataScopeTypes != null : !this$dataScopeTypes.equals(other$dataScopeTypes)) {
            return false;
        }
        Object this$searchValue = this.getSearchValue();
        Object other$searchValue = other.getSearchValue();
        if (this$searchValue == null ? other$searchValue != null : !this$searchValue.equals(other$searchValue)) {
            return false;
        }
        Object this$fitlerList = this.getFitlerList();
        Object other$fitlerList = other.getFitlerList();
        if (this$fitlerList == null ? other$fitlerList != null : !this$fitlerList.equals(other$fitlerList)) {
            return false;
        }
        Object this$dataGroup = this.getDataGroup();
        Object other$dataGroup = other.getDataGroup();
        if (this$dataGroup == null ? other$dataGroup != null : !this$dataGroup.equals(other$dataGroup)) {
            return false;
        }
        Object this$dataGroupList = this.getDataGroupList();
        Object other$dataGroupList = other.getDataGroupList();
        if (this$dataGroupList == null ? other$dataGroupList != null : !this$dataGroupList.equals(other$dataGroupList)) {
            return false;
        }
        Object this$nameList = this.getNameList();
        Object other$nameList = other.getNameList();
        if (this$nameList == null ? other$nameList != null : !this$nameList.equals(other$nameList)) {
            return false;
        }
        Object this$fieldnameList = this.getFieldnameList();
        Object other$fieldnameList = other.getFieldnameList();
        if (this$fieldnameList == null ? other$fieldnameList != null : !this$fieldnameList.equals(other$fieldnameList)) {
            return false;
        }
        return true;
    }
    
    /**
     * Protected so a subclass that adds state can override it and narrow what it will compare
     * equal with.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof HrmFieldCondition;
    }
    
    @Override
    public int hashCode() {
        int PRIME = 59;
        // Starts at 1 and, for each property in the same order as equals, multiplies by 59 and
        // adds that property's part; overflow wraps silently, which is harmless for a hash.
        int result = 1;
        // A boolean adds 79 when true and 97 when false, so with canPrimaryKey false the first
        // step gives 1 * 59 + 97 = 156, and a false isBrowserHide next gives 156 * 59 + 97 = 9301.
        result = result * 59 + (this.isCanPrimaryKey() ? 79 : 97);
        result = result * 59 + (this.isBrowserHide() ? 79 : 97);
        result = result * 59 + (this.isFilterIgnore() ? 79 : 97);
        result = result * 59 + (this.isFilterHrAndADField() ? 79 : 97);
        // A null property adds 43, so null and a non-null value usually hash apart.
        Object $dataScopeTypes = this.getDataScopeTypes();
        result = result * 59 + ($dataScopeTypes == null ? 43 : $dataScopeTypes.hashCode());
        Object $searchValue = this.getSearchValue();
        result = result * 59 + ($searchValue == null ? 43 : $searchValue.hashCode());
        Object $fitlerList = this.getFitlerList();
        result = result * 59 + ($fitlerList == null ? 43 : $fitlerList.hashCode());
        Object $dataGroup = this.getDataGroup();
        result = result * 59 + ($dataGroup == null ? 43 : $dataGroup.hashCode());
        Object $dataGroupList = this.getDataGroupList();
        result = result * 59 + ($dataGroupList == null ? 43 : $dataGroupList.hashCode());
        Object $nameList = this.getNameList();
        result = result * 59 + ($nameList == null ? 43 : $nameList.hashCode());
        Object $fieldnameList = this.getFieldnameList();
        result = result * 59 + ($fieldnameList == null ? 43 : $fieldnameList.hashCode());
        return result;
    }
    
    @Override
    public String toString() {
        // Prints every property, lists through their own toString and nulls as the text null.
        return "HrmFieldCondition(dataScopeTypes=" + this.getDataScopeTypes() + ", searchValue=" + this.getSearchValue() + ", fitlerList=" + this.getFitlerList()
            + ", dataGroup=" + this.getDataGroup() + ", dataGroupList=" + this.getDataGroupList() + ", canPrimaryKey=" + this.isCanPrimaryKey() + ", isBrowserHide="
            + this.isBrowserHide() + ", filterIgnore=" + this.isFilterIgnore() + ", filterHrAndADField=" + this.isFilterHrAndADField() + ", nameList="
            + this.getNameList() + ", fieldnameList=" + this.getFieldnameList() + ")";
    }
    
    /**
     * Collects the same eleven values without checking them; build can be called more than once,
     * and each call gives a new condition that shares the builder's list references.
     */
    public static class HrmFieldConditionBuilder {
        private List<HrmDataScopeType> dataScopeTypes;
        private String searchValue;
        private List<String> fitlerList;
        private String dataGroup;
        private List<String> dataGroupList;
        private boolean canPrimaryKey;
        private boolean isBrowserHide;
        private boolean filterIgnore;
        private boolean filterHrAndADField;
        private List<String> nameList;
        private List<String> fieldnameList;
        
        /**
         * Package-private, so outside this package a builder is obtained only from
         * HrmFieldCondition.builder().
         */
        HrmFieldConditionBuilder() {
        }
        
        /**
         * Each method overwrites its value, so when one is called twice the last call wins.
         */
        public HrmFieldConditionBuilder dataScopeTypes(final List<HrmDataScopeType> dataScopeTypes) {
            this.dataScopeTypes = dataScopeTypes;
            return this;
        }
        
        public HrmFieldConditionBuilder searchValue(final String searchValue) {
            this.searchValue = searchValue;
            return this;
        }
        
        public HrmFieldConditionBuilder fitlerList(final List<String> fitlerList) {
            this.fitlerList = fitlerList;
            return this;
        }
        
        public HrmFieldConditionBuilder dataGroup(final String dataGroup) {
            this.dataGroup = dataGroup;
            return this;
        }
        
        public HrmFieldConditionBuilder dataGroupList(final List<String> dataGroupList) {
            this.dataGroupList = dataGroupList;
            return this;
        }
        
        public HrmFieldConditionBuilder canPrimaryKey(final boolean canPrimaryKey) {
            this.canPrimaryKey = canPrimaryKey;
            return this;
        }
        
        /**
         * Named like a getter but takes the value and stores it, feeding the condition's
         * isBrowserHide flag.
         */
        public HrmFieldConditionBuilder isBrowserHide(final boolean isBrowserHide) {
            this.isBrowserHide = isBrowserHide;
            return this;
        }
        
        public HrmFieldConditionBuilder filterIgnore(final boolean filterIgnore) {
            this.filterIgnore = filterIgnore;
            return this;
        }
        
        public HrmFieldConditionBuilder filterHrAndADField(final boolean filterHrAndADField) {
            this.filterHrAndADField = filterHrAndADField;
            return this;
        }
        
        public HrmFieldConditionBuilder nameList(final List<String> nameList) {
            this.nameList = nameList;
            return this;
        }
        
        public HrmFieldConditionBuilder fieldnameList(final List<String> fieldnameList) {
            this.fieldnameList = fieldnameList;
            return this;
        }
        
        /**
         * Passes the values in the constructor's parameter order and fills in no defaults, so
         * anything never set reaches the condition as null or false.
         */
        public HrmFieldCondition build() {
            return new HrmFieldCondition(this.dataScopeTypes, this.searchValue, this.fitlerList, this.dataGroup, this.dataGroupList, this.canPrimaryKey,
                this.isBrowserHide, this.filterIgnore, this.filterHrAndADField, this.nameList, this.fieldnameList);
        }
        
        @Override
        public String toString() {
            // Shows the values gathered so far, before build is called.
            return "HrmFieldCondition.HrmFieldConditionBuilder(dataScopeTypes=" + this.dataScopeTypes + ", searchValue=" + this.searchValue + ", fitlerList="
                + this.fitlerList + ", dataGroup=" + this.dataGroup + ", dataGroupList=" + this.dataGroupList + ", canPrimaryKey=" + this.canPrimaryKey
                + ", isBrowserHide=" + this.isBrowserHide + ", filterIgnore=" + this.filterIgnore + ", filterHrAndADField=" + this.filterHrAndADField
                + ", nameList=" + this.nameList + ", fieldnameList=" + this.fieldnameList + ")";
        }
    }
}
