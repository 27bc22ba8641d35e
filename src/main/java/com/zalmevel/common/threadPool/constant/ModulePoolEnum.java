package com.zalmevel.common.threadPool.constant;

/**
 * 业务相关的可根据实际情况从新定义
 */
public enum ModulePoolEnum {
    //考勤
    ATTEND_WEB(30),
    //流程
    WORKFLOW(50),
    //流程建模的数据同步
    WORKFLOW_DATA_SYNC(5),
    //文档
    DOC(30),
    //人力
    HRM(30),
    //人力同步
    HRM_SYNC(50),
    //门户
    PORTAL(30),
    //邮件
    EMAIL(30),
    COWORK(30),
    //会议
    MEETING(30),
    JICHNEG(30),
    JIANME(30),
    //其他
    OTHER(20),
    /**流程表单建模数据清单准备任务线程池*/
    WORKFLOW_LIST_BUILD_DATA_TASK(1),
    //erkai
    erkai(30),


    //esb
    ESB(20),

    //cominfocache
    COMINFOCACHE(20),

    //认证类型信息创建线程池
    INTCENTER_LDAP(30);

    /**
     * ThreadPoolUtil uses this as both core and maximum size, and name() becomes the task's module
     * key.
     */
    private int maxthread;

    ModulePoolEnum(int maxthread){
        this.maxthread = maxthread;
    }

    public int getMaxThread(){
        return this.maxthread;
    }
}
