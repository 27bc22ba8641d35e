package com.zalmevel.common.form.physical.browser.column;

import com.zalmevel.common.form.setting.fdlinkage.column.FdLinkageColumnGroup;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The request of the index-column browser: the form, its physical table and sub-form, the search
 * (field name, column name, component types) and the page.
 */
@Getter
@Setter
public class FormIndexFieldColumnDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;
    private Long formTableId;
    private String module;
    private String refId;
    private Map<String, Object> customParam;
    private String fieldType;
    private Long subFormId;
    private List<Long> subFormIds;
    private String groupId;
    private List<FdLinkageColumnGroup> groupList;
    private int pageNo;
    private int pageSize;
    private List<String> componentKeyList;
    private List<String> notComponentKeyList;
    private Boolean optionTemp;
    private boolean openTab;
    private String eventType;
    private String scenarioType;
    private List<String> businessValueKeys;
    private Boolean makeComplexField;
    private Boolean needComplexField;
    private boolean needEncryptionFilter;
    private boolean needSubInMain;
    private boolean settingRelationDir;
    /** complete (autocomplete), total (count) or empty (a page). */
    private String interfaceType;
    private String fieldName;
    private String columnName;
}
