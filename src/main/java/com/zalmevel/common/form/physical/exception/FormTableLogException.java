/*
 * Reports physical-table log save failures, turning numeric codes into localized messages held in
 * a static map. The int constructor looks up the code and then delegates to the String
 * constructor. That constructor passes the text to FormTableException and copies it into a new
 * ActionMessage. The no-arg and ActionMessage constructors skip that copying.
 */
package com.zalmevel.common.form.physical.exception;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.mvc.ActionMessage;

import java.util.HashMap;

/**
 * 表LOG相关异常
 */
public class FormTableLogException extends FormTableException {
    private static final long serialVersionUID = 7945698279992542790L;
    private ActionMessage actionMsg;
    /**
     * Codes 200 to 212 cover field name, type and row-length problems, and 300 covers a missing
     * main table ID; codes 206 to 209 and 211 use the same label numbers as
     * FormTableFieldException.
     */
    private static final HashMap<Integer, String> MESSAGE_MAP;
    static{
        MESSAGE_MAP = new HashMap<>();
        MESSAGE_MAP.put(200, SystemEnv.getHtmlLabelName(199756, "字段：名称,修改失败。"));
        MESSAGE_MAP.put(201, SystemEnv.getHtmlLabelName(199709, "字段：名称长度超限，请缩短一些。"));
        MESSAGE_MAP.put(202, SystemEnv.getHtmlLabelName(199904, "字段：名称不能含中文。"));
        MESSAGE_MAP.put(203, SystemEnv.getHtmlLabelName(199761, "字段：名称不能以数字开头。"));
        MESSAGE_MAP.put(204, SystemEnv.getHtmlLabelName(200126, "字段：名称不能含特殊字符。"));
        MESSAGE_MAP.put(205, SystemEnv.getHtmlLabelName(199716, "字段：名称不能为空。"));
        MESSAGE_MAP.put(206, SystemEnv.getHtmlLabelName(199563, "字段：类型不能为空。"));
        MESSAGE_MAP.put(207, SystemEnv.getHtmlLabelName(199778, "字段：类型长度不能为空。"));
        MESSAGE_MAP.put(208, SystemEnv.getHtmlLabelName(200110, "字段：原数据长度超过限制，不能进行类型修改，请删除原列数据再试。"));
        MESSAGE_MAP.put(209, SystemEnv.getHtmlLabelName(199962, "字段：类型不能修改。"));
        MESSAGE_MAP.put(210, SystemEnv.getHtmlLabelName(200011, "字段：名称不能重复。"));
        MESSAGE_MAP.put(211, SystemEnv.getHtmlLabelName(199753, "字段：类型映射不存在。"));
        MESSAGE_MAP.put(212, SystemEnv.getHtmlLabelName(199567, "字段：行长度超限，不能新增或修改。"));

        MESSAGE_MAP.put(300, SystemEnv.getHtmlLabelName(199648, "主表ID 不能为空。"));
    }

    public FormTableLogException() {
        super();
    }

    /**
     * Only actionMsg is set; the detail message is whatever the implicit no-arg super constructor
     * leaves.
     */
    public FormTableLogException(ActionMessage message) {
        this.actionMsg = message;
    }

    /**
     * The detail message and actionMsg both fall back to label 199835 for an unmapped code, so the
     * two texts match.
     */
    public FormTableLogException(int errorCode) {
        this(MESSAGE_MAP.getOrDefault(errorCode,
                SystemEnv.getHtmlLabelName(199835, "物理表，保存失败,请联系管理员。")));
    }

    public FormTableLogException(String errorMessage) {
        super(errorMessage);
        this.actionMsg = new ActionMessage(100);
        this.actionMsg.setMessage(errorMessage);
    }

    /**
     * Overridden so that the value read is this class's own actionMsg field, the one its
     * constructors fill in.
     */
    @Override
    public ActionMessage getActionMsg() {
        return actionMsg;
    }

    /**
     * Writes to this class's field, so getActionMsg returns the new value.
     */
    @Override
    public void setActionMsg(ActionMessage actionMsg) {
        this.actionMsg = actionMsg;
    }

}
