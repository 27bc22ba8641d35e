/*
 * Holds the filters and paging of a form layout browse that can select several layouts. These are
 * the forms and terminal types offered as tabs, the layout name and description to search for, the
 * form, terminal type and layout type, layout ids to filter, a system flag and a skip-filter
 * switch. The nested Builder collects the same values plus a custom parameter map. In build it
 * copies each value through the setters into a new instance, and customParam goes to a setter
 * inherited from the base class. Fields left unset on the builder stay null, or 0 for the page
 * values.
 */
package com.zalmevel.common.form.browser.param;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.util.List;
import java.util.Map;

public class FormLayoutMultipleBrowserParam extends FormBaseRefParam {

    private static final long serialVersionUID = -9077043375259136669L;
    private List<Long> tabFormIds;
    private List<TerminalType> tabTerminalTypes;
    private String layoutName;
    private String layoutDesc;
    /**
     * Declared here and used by the overridden getFormId and setFormId, so this class keeps its
     * form id in this field.
     */
    private Long formId;
    private TerminalType terminalType;
    private LayoutType layoutType;
    /**
     * Primitive ints, so they are 0 when never set, including when built by a Builder whose pageNo
     * or pageSize was never called.
     */
    private int pageNo;
    private int pageSize;
    private List<Long> filterLayoutIds;
    /**
     * isSys and skipFilter are boxed, so both are null until set and need a null check before
     * unboxing.
     */
    private Integer isSys;
    private Boolean skipFilter;

    public List<Long> getTabFormIds() {
        return tabFormIds;
    }

    public void setTabFormIds(List<Long> tabFormIds) {
        this.tabFormIds = tabFormIds;
    }

    public List<TerminalType> getTabTerminalTypes() {
        return tabTerminalTypes;
    }

    public void setTabTerminalTypes(List<TerminalType> tabTerminalTypes) {
        this.tabTerminalTypes = tabTerminalTypes;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getLayoutDesc() {
        return layoutDesc;
    }

    public void setLayoutDesc(String layoutDesc) {
        this.layoutDesc = layoutDesc;
    }

    @Override
    public Long getFormId() {
        return formId;
    }

    @Override
    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }


    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public List<Long> getFilterLayoutIds() {
        return filterLayoutIds;
    }

    public void setFilterLayoutIds(List<Long> filterLayoutIds) {
        this.filterLayoutIds = filterLayoutIds;
    }

    public Integer getIsSys() {
        return isSys;
    }

    public void setIsSys(Integer isSys) {
        this.isSys = isSys;
    }

    public Boolean getSkipFilter() {
        return skipFilter;
    }

    public void setSkipFilter(Boolean skipFilter) {
        this.skipFilter = skipFilter;
    }

    /**
     * Fluent builder: each method stores one value and returns the same builder so calls can be
     * chained, and build creates a fresh instance on every call.
     */
    public static final class Builder {
        private List<Long> tabFormIds;
        private List<TerminalType> tabTerminalTypes;
        private String layoutName;
        private String layoutDesc;
        private Long formId;
        private TerminalType terminalType;
        private LayoutType layoutType;
        private int pageNo;
        private int pageSize;
        private List<Long> filterLayoutIds;
        /**
         * Has no matching field in the outer class; build hands it to setCustomParam, which the
         * outer class inherits.
         */
        private Map<String, Object> customParam;
        private Integer isSys;
        private Boolean skipFilter;

        public Builder() {
        }

        /**
         * Static factory that does the same as calling the public no-arg constructor.
         */
        public static  Builder aFormLayoutMultipleBrowserParam() {
            return new Builder();
        }

        public  Builder tabFormIds(List<Long> tabFormIds) {
            this.tabFormIds = tabFormIds;
            return this;
        }

        public  Builder tabTerminalTypes(List<TerminalType> tabTerminalTypes) {
            this.tabTerminalTypes = tabTerminalTypes;
            return this;
        }

        public  Builder layoutName(String layoutName) {
            this.layoutName = layoutName;
            return this;
        }

        public  Builder layoutDesc(String layoutDesc) {
            this.layoutDesc = layoutDesc;
            return this;
        }

        public  Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public  Builder terminalType(TerminalType terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        public  Builder layoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public  Builder pageNo(int pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public  Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public  Builder filterLayoutIds(List<Long> filterLayoutIds) {
            this.filterLayoutIds = filterLayoutIds;
            return this;
        }

        public  Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public  Builder isSys(Integer isSys) {
            this.isSys = isSys;
            return this;
        }

        public  Builder skipFilter(Boolean skipFilter) {
            this.skipFilter = skipFilter;
            return this;
        }

        /**
         * Copies every builder value into a new instance. Lists are passed on by reference, so a
         * list given to the builder is shared by every instance built from it.
         */
        public FormLayoutMultipleBrowserParam build() {
            FormLayoutMultipleBrowserParam formLayoutMultipleBrowserParam = new FormLayoutMultipleBrowserParam();
            formLayoutMultipleBrowserParam.setTabFormIds(tabFormIds);
            formLayoutMultipleBrowserParam.setTabTerminalTypes(tabTerminalTypes);
            formLayoutMultipleBrowserParam.setLayoutName(layoutName);
            formLayoutMultipleBrowserParam.setLayoutDesc(layoutDesc);
            // Goes through the overridden setter, so the id lands in this class's own formId
            // field.
            formLayoutMultipleBrowserParam.setFormId(formId);
            formLayoutMultipleBrowserParam.setTerminalType(terminalType);
            formLayoutMultipleBrowserParam.setLayoutType(layoutType);
            formLayoutMultipleBrowserParam.setPageNo(pageNo);
            formLayoutMultipleBrowserParam.setPageSize(pageSize);
            formLayoutMultipleBrowserParam.setFilterLayoutIds(filterLayoutIds);
            // The only value stored through an inherited setter.
            formLayoutMultipleBrowserParam.setCustomParam(customParam);
            formLayoutMultipleBrowserParam.setIsSys(isSys);
            formLayoutMultipleBrowserParam.setSkipFilter(skipFilter);
            return formLayoutMultipleBrowserParam;
        }
    }
}
