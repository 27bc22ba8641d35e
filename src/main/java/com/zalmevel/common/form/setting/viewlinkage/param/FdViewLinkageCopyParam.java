/*
 * Carries the input for copying view linkages from one form to another: source and target form
 * ids, modules and names, a field mapping, the source employee and the list of FormViewLinkage
 * rules to copy. It extends FormBaseRefParam, so it also carries whatever reference fields that
 * base class defines. Values arrive either through the setters or through the nested Builder,
 * whose build() calls those setters on a new instance. The deprecated sourceForm and targetForm
 * fields have setters but no Builder methods, so on a built instance they stay unset and only the
 * id, module and name fields describe the two forms.
 */
package com.zalmevel.common.form.setting.viewlinkage.param;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Title: FdViewLinkageCopyParam
 */
public class FdViewLinkageCopyParam extends FormBaseRefParam {

    /**
     * Java serialization compares this value with the one recorded in a stream, and a mismatch
     * fails with InvalidClassException, so keep it unchanged when the class changes compatibly.
     */
    private static final long serialVersionUID = -4149185105023352756L;
    /**
     * 源表单
     */
    @Deprecated
    private Form sourceForm;
    /**
     * 目标表单
     */
    @Deprecated
    private Form targetForm;
    /**
     * 被复制的事件源表单ID
     */
    private Long sourceFormId;

    /**
     * 被复制的事件源模块
     */
    private String sourceModule;
    /**
     * 被复制事件源表单名称
     */
    private String sourceFormName;

    /**
     * 目标表单ID
     */
    private Long targetFormId;
    /**
     * 目标表单模块
     */
    private String targetModule;
    /**
     * 目标表单名称
     */
    private String targetFormName;

    /**
     * 关联字段map：key源字段，value目标字段
     */
    private Map<String, String> relateMap;
    /**
     * 源员工对象
     */
    private SimpleEmployee sourceEmployee;
    /**
     * viewLinkageList
     */
    private List<FormViewLinkage> viewLinkageList;

    /**
     * Returns the stored map itself, not a copy, so changes made by the caller alter this param.
     * It is null unless set. A source field that is not a key has no mapping, for example get("a")
     * returns null when "a" was never put.
     */
    public Map<String, String> getRelateMap() {
        return relateMap;
    }

    public void setRelateMap(Map<String, String> relateMap) {
        this.relateMap = relateMap;
    }

    public Form getSourceForm() {
        return sourceForm;
    }

    public void setSourceForm(Form sourceForm) {
        this.sourceForm = sourceForm;
    }

    public Form getTargetForm() {
        return targetForm;
    }

    public void setTargetForm(Form targetForm) {
        this.targetForm = targetForm;
    }

    public SimpleEmployee getSourceEmployee() {
        return sourceEmployee;
    }

    public void setSourceEmployee(SimpleEmployee sourceEmployee) {
        this.sourceEmployee = sourceEmployee;
    }

    public Long getSourceFormId() {
        return sourceFormId;
    }

    public void setSourceFormId(Long sourceFormId) {
        this.sourceFormId = sourceFormId;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getSourceFormName() {
        return sourceFormName;
    }

    public void setSourceFormName(String sourceFormName) {
        this.sourceFormName = sourceFormName;
    }

    public Long getTargetFormId() {
        return targetFormId;
    }

    public void setTargetFormId(Long targetFormId) {
        this.targetFormId = targetFormId;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public String getTargetFormName() {
        return targetFormName;
    }

    public void setTargetFormName(String targetFormName) {
        this.targetFormName = targetFormName;
    }

    /**
     * The rules to copy, stored and returned by reference and null until set.
     */
    public List<FormViewLinkage> getViewLinkageList() {
        return viewLinkageList;
    }

    public void setViewLinkageList(List<FormViewLinkage> viewLinkageList) {
        this.viewLinkageList = viewLinkageList;
    }

    /**
     * Mirrors only the non-deprecated fields declared here. No FormBaseRefParam value and neither
     * deprecated form can be set through it, so callers who need them must call the setters on the
     * built object.
     */
    public static final class Builder {
        private Long sourceFormId;
        private String sourceModule;
        private String sourceFormName;
        private Long targetFormId;
        private String targetModule;
        private String targetFormName;
        private Map<String, String> relateMap;
        private SimpleEmployee sourceEmployee;
        private List<FormViewLinkage> viewLinkageList;

        public static FdViewLinkageCopyParam.Builder aFdViewLinkageCopyParam() {
            return new FdViewLinkageCopyParam.Builder();
        }

        /**
         * sourceFormId and targetFormId are boxed Long values, so leaving either out builds null,
         * not 0.
         */
        public FdViewLinkageCopyParam.Builder sourceFormId(Long sourceFormId) {
            this.sourceFormId = sourceFormId;
            return this;
        }

        public FdViewLinkageCopyParam.Builder sourceModule(String sourceModule) {
            this.sourceModule = sourceModule;
            return this;
        }

        public FdViewLinkageCopyParam.Builder sourceFormName(String sourceFormName) {
            this.sourceFormName = sourceFormName;
            return this;
        }

        public FdViewLinkageCopyParam.Builder targetFormId(Long targetFormId) {
            this.targetFormId = targetFormId;
            return this;
        }

        public FdViewLinkageCopyParam.Builder targetModule(String targetModule) {
            this.targetModule = targetModule;
            return this;
        }

        public FdViewLinkageCopyParam.Builder targetFormName(String targetFormName) {
            this.targetFormName = targetFormName;
            return this;
        }

        public FdViewLinkageCopyParam.Builder relateMap(Map<String, String> relateMap) {
            this.relateMap = relateMap;
            return this;
        }

        public FdViewLinkageCopyParam.Builder sourceEmployee(SimpleEmployee sourceEmployee) {
            this.sourceEmployee = sourceEmployee;
            return this;
        }

        public FdViewLinkageCopyParam.Builder viewLinkageList(List<FormViewLinkage> viewLinkageList) {
            this.viewLinkageList = viewLinkageList;
            return this;
        }

        /**
         * Builds a new param on each call. Builder fields that were never set pass null into the
         * setters, and the map, the list and the employee are handed over as the same objects, not
         * copies.
         */
        public FdViewLinkageCopyParam build() {
            FdViewLinkageCopyParam fdViewLinkageCopyParam = new FdViewLinkageCopyParam();
            fdViewLinkageCopyParam.setSourceFormId(sourceFormId);
            fdViewLinkageCopyParam.setSourceModule(sourceModule);
            fdViewLinkageCopyParam.setSourceFormName(sourceFormName);
            fdViewLinkageCopyParam.setTargetFormId(targetFormId);
            fdViewLinkageCopyParam.setTargetModule(targetModule);
            fdViewLinkageCopyParam.setTargetFormName(targetFormName);
            fdViewLinkageCopyParam.setRelateMap(relateMap);
            fdViewLinkageCopyParam.setSourceEmployee(sourceEmployee);
            fdViewLinkageCopyParam.setViewLinkageList(viewLinkageList);
            return fdViewLinkageCopyParam;
        }
    }
}
