/*
 * Signals data-migration failures, using codes 600 to 604 that map to localized messages built
 * once at class load. The int constructor resolves a code to text and passes it to the String
 * constructor. That constructor sets the exception message and an ActionMessage created with 100
 * that holds the same text. This class keeps its own actionMsg field and overrides the accessors
 * to use it.
 */
package com.zalmevel.common.form.physical.exception;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.mvc.ActionMessage;

import java.util.HashMap;

/**
 * @Description 数据表在数据迁移时抛出的异常类
 */
public class FormTableChangeFormatException extends FormTableException {

    private static final long serialVersionUID = 5888544598826667633L;

    private ActionMessage actionMsg;

    /**
     * Filled in the static block when the class loads, so SystemEnv is queried once then, not on
     * each throw.
     */
    private static final HashMap<Integer, String> MESSAGE_MAP = new HashMap<>();

    static {
        MESSAGE_MAP.put(600, SystemEnv.getHtmlLabelName(199816L, "数据迁移：FormId不能为空。"));
        MESSAGE_MAP.put(601, SystemEnv.getHtmlLabelName(200117L, "数据迁移：字段关联关系不存在，无法迁移。"));
        MESSAGE_MAP.put(602, SystemEnv.getHtmlLabelName(199754L, "数据迁移：物理表已存在，无法迁移。"));
        MESSAGE_MAP.put(603, SystemEnv.getHtmlLabelName(199650L, "数据迁移：物理表数据量太大，请手动删除。"));
        MESSAGE_MAP.put(604, SystemEnv.getHtmlLabelName(200138L, "数据迁移：物理表行长度太大，无法创建。"));
    }

    /**
     * Like the ActionMessage constructor below, it passes nothing to the superclass, whereas
     * FormTableException(ActionMessage) forwards the message text.
     */
    public FormTableChangeFormatException() {
    }

    public FormTableChangeFormatException(ActionMessage actionMsg) {
        this.actionMsg = actionMsg;
    }

    /**
     * The exception message and actionMsg both fall back to the generic save-failed text for a
     * code outside 600 to 604.
     */
    public FormTableChangeFormatException(int code) {
        // Code 602, for instance, yields the localized table-already-exists migration text; the
        // parent's own code table is never consulted here.
        this(MESSAGE_MAP.getOrDefault(code, SystemEnv.getHtmlLabelName(199835L, "物理表，保存失败,请联系管理员。")));
    }

    public FormTableChangeFormatException(String message) {
        super(message);
        this.actionMsg = new ActionMessage(100);
        this.actionMsg.setMessage(message);
    }

    /**
     * Reads this class's field, which shadows the one in FormTableException; the superclass field
     * gets a value only on the super(message) path.
     */
    @Override
    public ActionMessage getActionMsg() {
        return actionMsg;
    }

    @Override
    public void setActionMsg(ActionMessage actionMsg) {
        this.actionMsg = actionMsg;
    }
}
