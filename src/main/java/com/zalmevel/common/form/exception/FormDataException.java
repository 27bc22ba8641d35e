/*
 * Form exception for data-save failures that may also carry an ActionMessage and the offending
 * FormData. Every constructor with arguments passes code 6 to FormException. A static table maps a
 * few numeric error codes to localized messages, and unknown codes fall back to a generic
 * save-failure label.
 */
package com.zalmevel.common.form.exception;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.mvc.ActionMessage;

import java.util.HashMap;

public class FormDataException extends FormException {
	
    private static final long serialVersionUID = 7745698279992542790L;

    /**
     * Null when the exception is built with the no-argument constructor or the (String, FormData)
     * constructor.
     */
    private ActionMessage actionMsg;

    private FormData formData;


    // 为如下编号定义特定的错误提示信息
    private static HashMap<Integer, String> messageMap = new HashMap<>();

    static {
        // 100提交重复
        messageMap.put(100,
                SystemEnv.getHtmlLabelName(33165L, "存在重复提交的数据"));
        // The labels are resolved once, when the class initializes, so every later exception
        // reuses these stored strings.
        messageMap.put(101,
                SystemEnv.getHtmlLabelName(199747L, "填写的数据必须在设置范围内"));
        // 为编号102定义特定的信息 L:无效布局
        messageMap.put(102,
                SystemEnv.getHtmlLabelName(199932L, "表单布局未找到"));
        // 为编号201定义特定的错误提示信息
        messageMap.put(201,
                SystemEnv.getHtmlLabelName(199758L, "电子发票状态更新失败"));
        messageMap.put(301,
                SystemEnv.getHtmlLabelName(199791L, "选项名额不足"));
        // 为编号401定义特定的错误提示信息
        messageMap.put(401,
                SystemEnv.getHtmlLabelName(199544L, "时间格式错误"));
    }

    /**
     * 无参构造
     */
    public FormDataException() {
    }

    /**
     * 构造带有消息提示对象的异常
     * @param actionMsg 消息提示对象
     */
    public FormDataException(ActionMessage actionMsg) {
        // actionMsg must be non-null, because its message is read for the superclass before the
        // object is stored.
        super(6, actionMsg.getMessage());
        this.actionMsg = actionMsg;
    }

    /**
     * 构造指定错误编号的异常
     * @param errorCode 错误编号
     */
    public FormDataException(int errorCode) {
        // For example, errorCode 102 yields the layout-not-found label, while 999 is absent from
        // messageMap and gets the generic save-failure label. The same lookup is repeated below
        // for the ActionMessage.
        super(6
                , messageMap.getOrDefault(errorCode,
                SystemEnv.getHtmlLabelName(199955L,"保存失败,请联系管理员"))
        );
        this.actionMsg = new ActionMessage(100);
        this.actionMsg.setMessage(messageMap.getOrDefault(errorCode,
                SystemEnv.getHtmlLabelName(199955L,"保存失败,请联系管理员")));
    }

    /**
     * 构造带有错误提示信息的异常
     * 消息提示对象的编号为 100
     * @param defaultMessage 错误提示信息
     */
    public FormDataException(String defaultMessage) {
        super(6, defaultMessage);
        this.actionMsg = new ActionMessage(100);
        this.actionMsg.setMessage(defaultMessage);
    }
    
    /**
     * Leaves actionMsg null, so callers of getActionMsg must handle null.
     */
    public FormDataException(String defaultMessage, FormData formData) {
        super(6, defaultMessage);
        this.formData = formData;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public ActionMessage getActionMsg() {
        return actionMsg;
    }

    public void setActionMsg(ActionMessage actionMsg) {
        this.actionMsg = actionMsg;
    }
}
