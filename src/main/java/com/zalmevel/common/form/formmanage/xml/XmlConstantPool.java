/*
 * Collects shared string keys for form XML attributes, such as id, value, title, field and form
 * ids, component type, description, extra properties, sub-form ids and display order, plus the
 * value that marks the default group.
 */
package com.zalmevel.common.form.formmanage.xml;

import java.io.Serializable;

/**
 * Only static constants are declared, so instances carry no state and the keys are used directly
 * through the class name.
 */
public class XmlConstantPool implements Serializable {
    private static final long serialVersionUID = -5412853279570483859L;

    /**
     * 通用id
     */
    public static final String ID = "id";

    /**
     * 通用值
     */
    public static final String VALUE = "value";

    /**
     * 通用标题
     */
    public static final String TITLE = "title";

    /**
     * 通用字段id
     */
    public static final String FIELD_ID = "fieldId";

    /**
     * 通用表单id
     */
    public static final String FORM_ID = "formId";

    /**
     * 通用组件类型
     */
    public static final String COMPONENT_KEY = "componentKey";

    /**
     * 通用描述
     */
    public static final String DESCRIBE = "describe";

    /** 其他属性集合*/
    public static final String OTHER_PROPERTIES = "otherProperties";

    /**
     * 默认分组id
     */
    public static final String DEFAULT_GROUP = "-1";

    /**
     * 单行子表id
     */
    public static final String SUB_FORM_ID = "subFormId";

    /**
     * 多行子表id
     */
    public static final String S_FORM_ID = "sformId";

    /**
     * 顺序
     */
    public static final String SHOW_ORDER = "showOrder";
}
