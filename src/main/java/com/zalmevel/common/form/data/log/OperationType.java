/*
 * Lists the operation kinds, each with a fixed description string and an int label id exposed
 * through getters. getOperationType maps a description back to its constant by scanning values()
 * in declaration order. There is no reverse lookup by label id.
 */
package com.zalmevel.common.form.data.log;

public enum OperationType {

    /**
     * Each constant passes its description first and its label id second, in the order the
     * constructor takes them.
     */
    SAVE("保存", 10558),

    BATCH_SAVE("批量保存", 202846),

    SUBMIT("提交", 18683),

    RULE("触发规则", 14654),

    FORM_IMPORT("表单导入", 152671),

    SUBFORM_IMPORT("明细导入", 152679),

    APPROVE_IMPORT("导入流程", 300679),

    ADDITIONAL_OPERATION("节点后附加操作", 152681),

    EXPORT_OPERATION("出口附加操作", 152682),

    GENERATE_NUMBER("生成编号", 152683),

    TRIGGER_DIFFERENT_PROCESS("触发不同子流程", 152684),

    TRIGGER_SAME_PROCESS("触发相同流程", 152685),

    MAIN_PROCESS("主流程汇总", 152686),

    WEBSERVICE("webService接口", 152687),

    RESTFUL("restful接口", 152688),

    WORKFLOW_TO_DOC("审批存为文档", 152689),

    WORKFLOW_OVERTIME_FLOW_REMIND("超时自定义审批提醒", 152690),

    ODOC_INNER_EXCHANGE("公文内部交换", 152691),

    ODOC_OUTER_EXCHANGE("公文外部交换", 152692),

    ODOC_TYPE_CHANGE("公文文种变更", 152693),

    SUBMIT_ARRIVE("提交到达节点", 152694),

    SUBMIT_LEAVE("提交离开节点", 152695),

    REJECT_ARRIVE("退回到达节点", 152696),

    REJECT_LEAVE("退回离开节点", 152697),

    TAKE_BACK_ARRIVE("强制收回到达节点", 152698),

    TAKE_BACK_LEAVE("强制收回离开节点", 152699),

    WITHDRAW_ARRIVE("撤回到达节点", 152700),

    FORCE_OVER_ARRIVE("强制结束到达节点", 152701),

    DELETE_ATTACHMENT_OPERATION("删除附加操作", 152702),

    INTERVENTION_ARRIVE("干预到达节点", 152703),

    ESB_CREATE("ESB动作流创建", 237201),

    ESB("ESB动作流", 237265),

    ADD_OPERATOR("加审", 152704),

    ADD_STEP("加签", 20743),

    REJECT("退回", 27482),

    REMARK_ADVICE("意见征询", 152705),

    REPLY("回复", 29602),

    REMARK_ADVICE_TURN_TODO("征询转办", 152706),

    TURN_TODO("转办", 152707),

    AGENT("委托", 15657),

    SUBMIT_REJECT_NODE("提交至退回节点", 152708),

    CREATE_CUSTOM_FLOW("创建自定义审批", 152709),

    BATCH_UPDATE("批量修改", 30028),

    ARRIVE_NODE_OPERATION("节点附加操作（到达节点）", 152710),

    LEAVE_NODE_OPERATION("节点附加操作（离开节点）", 152711),

    DELETE_OPERATION("节点附加操作（审批删除）", 152712),

    EXPORT_OPERATION_RULE("出口附加规则", 152713),

    PROCESS_PLANNING("流程计划",152714),

    WF_MONITOR_MODIFY("监控修改表单内容", 240988),

    PROCESS_COPY_SAVE("复制流程-保存", 277759),

    PROCESS_COPY_SUBMIT("复制流程-提交", 277760),


    CUSTOM_MENU("自定义按钮",283068),


    RESOURCE_AUTH_FITER("资源权限过滤",178993),


    STOP_OPERATION("节点附加操作（暂停时）",306222),

    RESTART_OPERATION("节点附加操作（启用时)",306223),


    TIMEOUT_OPERATION("超时附加操作",313315),

    TIMEOUT_REMIND_OPERATION("超时提醒附加操作",313316),


    CANCEL_OPERATION("节点附加操作（撤销时）",316787),
    REGAIN_OPERATION("节点附加操作（恢复时)",316788),


    SAVE_OPERATION("节点附加操作（保存时)",316378),
    CREATE_OPERATION("节点附加操作（创建时)",316379),
    APPROVE_OPERATION("节点附加操作（批准/确认时)",316380),

    DATA_MERGE("数据合并",331226),


    OPEN_API_ADD("OpenApi新建",334558),

    RPC_ADD("RPC新建",334560),

    OPEN_API_UPDATE_SUBMIT("OpenApi修改（提交）",334787),


    RPC_UPDATE_SUBMIT("RPC修改（提交）",334788),

    OPEN_API_UPDATE_SAVE("OpenApi修改（保存）",334789),


    RPC_UPDATE_SAVE("RPC修改（保存）",334790),


    SAVE_DATA_ODOC_STAND_BOOK("保存（公文台账）",337106),
    /**
     * The lone semicolon closes the constant list so that fields and methods can follow.
     */
    ;

    private final String description;

    /**
     * The numeric label paired with each constant; no method here looks a constant up by it.
     */
    private final int labelId;

    public int getLabelId() {
        return labelId;
    }

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     */
    OperationType(String description, int labelId) {
        this.description = description;
        this.labelId = labelId;
    }

    /**
     * Compares with String.equals, so the match is exact and case-sensitive, including which
     * parenthesis characters a description uses; for example, getOperationType("提交") returns
     * SUBMIT. It returns null when nothing matches. A null argument also returns null, since every
     * description is a non-null literal and equals(null) is false, so callers must null-check the
     * result.
     */
    public static OperationType getOperationType(String description) {
        // values() builds a fresh array on each call, so each lookup is a linear scan over all
        // constants.
        for (OperationType item : values()) {
            if (item.getDescription().equals(description)) {
                return item;
            }
        }
        return null;
    }

    public String getDescription() {
        return description;
    }
}
