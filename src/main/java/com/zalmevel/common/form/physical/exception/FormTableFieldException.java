/*
 * Turns physical-table field validation failures into exceptions. A static map, built once when
 * the class loads, turns numeric error codes into localized text. The constructors that take a
 * code put the same text into the detail message and into an ActionMessage. The constructors that
 * take a field list pass a message type, the text and the fields to FormException and leave
 * actionMsg null.
 */
package com.zalmevel.common.form.physical.exception;

import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.mvc.ActionMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字段信息相关异常
 */
public class FormTableFieldException extends FormException {
    private static final long serialVersionUID = 8341248999380652178L;
    /**
     * Stays null after the no-arg constructor and the field-list constructors, unless setActionMsg
     * is called later.
     */
    private ActionMessage actionMsg;
    /**
     * Keys run from 200 to 216 with no entry for 214, so code 214 gets the fallback label wherever
     * getOrDefault is used.
     */
    private static final HashMap<Integer, String> MESSAGE_MAP;
    static {
        // Each label is looked up once, during class initialization, and every instance reuses
        // that text.
        MESSAGE_MAP = new HashMap<>();
        MESSAGE_MAP.put(200,
                SystemEnv.getHtmlLabelName(199935, "字段：物理表数据库字段名称,修改失败。"));
        MESSAGE_MAP.put(201,
                SystemEnv.getHtmlLabelName(199538, "字段：物理表数据库字段名称长度超限，请缩短一些。"));
        MESSAGE_MAP.put(202,
                SystemEnv.getHtmlLabelName(200129, "字段：物理表数据库字段名称不能含中文。"));
        MESSAGE_MAP.put(203,
                SystemEnv.getHtmlLabelName(199779, "字段：物理表数据库字段名称不能以数字开头。"));
        MESSAGE_MAP.put(204,
                SystemEnv.getHtmlLabelName(199871, "字段：物理表数据库字段名称不能含特殊字符。"));
        MESSAGE_MAP.put(205,
                SystemEnv.getHtmlLabelName(199694, "字段：物理表数据库字段名称不能为空。"));
        MESSAGE_MAP.put(206, SystemEnv.getHtmlLabelName(199563, "字段：类型不能为空。"));
        MESSAGE_MAP.put(207,
                SystemEnv.getHtmlLabelName(199778, "字段：类型长度不能为空。"));
        MESSAGE_MAP.put(208,
                SystemEnv.getHtmlLabelName(200110, "字段：原数据长度超过限制，不能进行类型修改，请删除原列数据再试。"));
        MESSAGE_MAP.put(209,
                SystemEnv.getHtmlLabelName(199962, "字段：类型不能修改。"));
        MESSAGE_MAP.put(210,
                SystemEnv.getHtmlLabelName(199797, "字段：物理表数据库字段名称不能重复。"));
        MESSAGE_MAP.put(211,
                SystemEnv.getHtmlLabelName(199753, "字段：类型映射不存在。"));
        MESSAGE_MAP.put(212,
                SystemEnv.getHtmlLabelName(262002, "表单字段已超限制，不能继续新增字段。"));
        MESSAGE_MAP.put(213,
                SystemEnv.getHtmlLabelName(199787, "字段：字段长度超限，请去字段管理修改或联系管理员调整。"));
        MESSAGE_MAP.put(215,
                SystemEnv.getHtmlLabelName(199921, "字段：物理表数据库字段名称不能与固定列名重复。"));
        MESSAGE_MAP.put(216,
                SystemEnv.getHtmlLabelName(200114, "字段：物理表数据库此字段已存在数据不可修改类型。"));

    }

    public FormTableFieldException() {
        super();
    }

    /**
     * Only actionMsg is set here; the detail message is whatever the implicit no-arg super
     * constructor leaves.
     */
    public FormTableFieldException(ActionMessage message) {
        this.actionMsg = message;
    }

    /**
     * For example, code 203 gives the "cannot start with a digit" text and code 214 gives the
     * generic fallback, and getMessage and actionMsg hold the same string.
     */
    public FormTableFieldException(int errorCode) {
        super(MESSAGE_MAP.getOrDefault(errorCode,
                SystemEnv.getHtmlLabelName(199967, "物理表异常,请联系管理员。")));
        actionMsg = new ActionMessage(100);
        actionMsg.setMessage(MESSAGE_MAP.getOrDefault(errorCode,
                SystemEnv.getHtmlLabelName(199967, "物理表异常,请联系管理员。")));
    }
    /**
     * The caller's text is put in front with no separator, so "age" with code 205 gives "age"
     * followed directly by the empty-name text; a null prefix becomes "null".
     */
    public FormTableFieldException(int errorCode, String errorMessage) {
        super(errorMessage + MESSAGE_MAP.getOrDefault(errorCode,
                SystemEnv.getHtmlLabelName(199967, "物理表异常,请联系管理员。")));
        actionMsg = new ActionMessage(100);
        actionMsg.setMessage(errorMessage + MESSAGE_MAP.getOrDefault(errorCode,
                SystemEnv.getHtmlLabelName(199967, "物理表异常,请联系管理员。")));
    }
    public FormTableFieldException(String errorMessage) {
        super(errorMessage);
        actionMsg = new ActionMessage(100);
        actionMsg.setMessage(errorMessage);
    }

    public FormTableFieldException(int messageType, String message, List<Map<String,Object>> formFields) {
        super(messageType,message, formFields);
    }
    public FormTableFieldException(int errorCode, List<Map<String,Object>> formFields) {
        // Message type 5 is fixed here, and the text comes from a plain map get, with no fallback
        // label for a code the map lacks.
        super(5,MESSAGE_MAP.get(errorCode), formFields);
    }
    public FormTableFieldException(String errorMessage, List<Map<String,Object>> formFields) {
        super(5,errorMessage, formFields);
    }
    public ActionMessage getActionMsg() {
        return actionMsg;
    }

    public void setActionMsg(ActionMessage actionMsg) {
        this.actionMsg = actionMsg;
    }

}
