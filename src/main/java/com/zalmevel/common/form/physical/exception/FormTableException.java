/*
 * Base exception for physical-table operations, pairing a FormException with an ActionMessage that
 * carries the same text. Numeric codes map to localized messages in groups: 10 for a generic
 * retry, 100 to 106 for name checks, 300 to 301 for main and sub table links, 600 to 604 for
 * migration, and 998 to 999 for a missing tenant or user. The int and String constructors both
 * pass 3 to FormException and build an ActionMessage with 100, and an unknown code falls back to
 * the save-failed text.
 */
package com.zalmevel.common.form.physical.exception;

import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.mvc.ActionMessage;

import java.util.HashMap;

public  class FormTableException extends FormException {

    private static final long serialVersionUID = -6495816744609842246L;

    private ActionMessage actionMsg;

    /**
     * Built once when the class loads and only read afterwards.
     */
    private static final HashMap<Integer, String> MESSAGE_MAP = new HashMap<>();

    static {
        MESSAGE_MAP.put(10, SystemEnv.getHtmlLabelName(199990L, "请求失败，请稍后再试！"));

        MESSAGE_MAP.put(100, SystemEnv.getHtmlLabelName(199554L, "已有数据，不能修改名称！"));
        MESSAGE_MAP.put(101, SystemEnv.getHtmlLabelName(199572L, "数据库表名称长度超限，请缩短一些。"));
        MESSAGE_MAP.put(102, SystemEnv.getHtmlLabelName(199819L, "名称不能含中文。"));
        MESSAGE_MAP.put(103, SystemEnv.getHtmlLabelName(199954L, "名称不能以数字开头。"));
        MESSAGE_MAP.put(104, SystemEnv.getHtmlLabelName(199548L, "名称不能含特殊字符。"));
        MESSAGE_MAP.put(105, SystemEnv.getHtmlLabelName(199589L, "名称不能为空。"));
        MESSAGE_MAP.put(106, SystemEnv.getHtmlLabelName(199738L, "数据库表名称不能重复。"));

        MESSAGE_MAP.put(300, SystemEnv.getHtmlLabelName(199560L, "主表ID不能为空。"));
        MESSAGE_MAP.put(301, SystemEnv.getHtmlLabelName(199790L, "物理表主子表关联数据缺失。"));

        // Unlike the other entries, this one prefixes a literal "FormId" to a localized suffix.
        MESSAGE_MAP.put(600, "FormId" + SystemEnv.getHtmlLabelName(199542L, "不能为空。"));
        MESSAGE_MAP.put(601, SystemEnv.getHtmlLabelName(199869L, "字段关联关系不存在，无法迁移。"));
        MESSAGE_MAP.put(602, SystemEnv.getHtmlLabelName(199897L, "物理表已存在，无法迁移。"));
        MESSAGE_MAP.put(603, SystemEnv.getHtmlLabelName(199622L, "物理表数据量太大，请手动删除。"));
        MESSAGE_MAP.put(604, SystemEnv.getHtmlLabelName(199541L, "物理表行长度太大，无法创建。"));

        MESSAGE_MAP.put(999, SystemEnv.getHtmlLabelName(200122L, "用户信息,不能为空。"));
        MESSAGE_MAP.put(998, SystemEnv.getHtmlLabelName(199602L, "租户key,不能为空。"));
    }

    public FormTableException() {
    }

    /**
     * actionMsg must not be null, since its getMessage is called before anything else runs.
     */
    public FormTableException(ActionMessage actionMsg) {
        super(actionMsg.getMessage());
        this.actionMsg = actionMsg;
    }

    public FormTableException(int code) {
        // The same lookup with the same default runs twice, so both texts match: code 105 gives
        // the name-empty message and code 200 the save-failed fallback.
        super(3, MESSAGE_MAP.getOrDefault(code, SystemEnv.getHtmlLabelName(199835L, "物理表，保存失败,请联系管理员。")));
        this.actionMsg = new ActionMessage(100);
        this.actionMsg.setMessage(MESSAGE_MAP.getOrDefault(code, SystemEnv.getHtmlLabelName(199835L, "物理表，保存失败,请联系管理员。")));
    }

    public FormTableException(String message) {
        super(3, message);
        // The message is set after construction so that the ActionMessage text equals the
        // exception message.
        this.actionMsg = new ActionMessage(100);
        this.actionMsg.setMessage(message);
    }

    public ActionMessage getActionMsg() {
        return actionMsg;
    }

    public void setActionMsg(ActionMessage actionMsg) {
        this.actionMsg = actionMsg;
    }
}
