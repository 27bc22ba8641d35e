/*
 * Holds module keys as string constants whose values each equal their own field names, most of
 * them paired as a base key and a matching _ENGINE key. Several base values, such as WORKFLOW,
 * DOC, HRM, PORTAL, EMAIL, COWORK and MEETING, are the same text that name() yields for the
 * like-named ModulePoolEnum entries, which is the text ThreadPoolUtil stores on each LocalRunnable
 * as its module.
 */
package com.zalmevel.common.threadPool.constant;

/**
 * 模块节点有需要在继续扩充吧
 * 设计成这种模式，当新增了节点需要其他地方自动处理好
 */
public class ModuleConstant {

    public static final String WORKFLOW = "WORKFLOW";

    public static final String WORKFLOW_ENGINE = "WORKFLOW_ENGINE";

    public static final String HRM = "HRM";

    public static final String HRM_ENGINE = "HRM_ENGINE";

    public static final String PORTAL = "PORTAL";

    public static final String PORTAL_ENGINE = "PORTAL_ENGINE";

    public static final String DOC = "DOC";

    public static final String DOC_ENGINE = "DOC_ENGINE";

    public static final String MEETING = "MEETING";

    public static final String MEETING_ENGINE = "MEETING_ENGINE";

    public static final String WKP = "WKP";

    public static final String WKP_ENGINE = "WKP_ENGINE";

    public static final String LANG = "LANG";

    public static final String LANG_ENGINE = "LANG_ENGINE";

    /**
     * INTEGRATION_ENGINE and, further down, ESB_ENGINE have no matching base key.
     */
    public static final String INTEGRATION_ENGINE = "INTEGRATION_ENGINE";

    /**
     * FULLSEARCH, VOTING and HDPANEL stand alone with no _ENGINE partner.
     */
    public static final String FULLSEARCH = "FULLSEARCH";

    public static final String ODOC = "ODOC";
    public static final String ODOC_ENGINE = "ODOC_ENGINE";

    public static final String SYSTEM = "SYSTEM";
    public static final String SYSTEM_ENGINE = "SYSTEM_ENGINE";

    public static final String BLOG = "BLOG";
    public static final String BLOG_ENGINE = "BLOG_ENGINE";

    public static final String COWORK = "COWORK";
    public static final String COWORK_ENGINE = "COWORK_ENGINE";

    public static final String EMAIL = "EMAIL";
    public static final String EMAIL_ENGINE= "EMAIL_ENGINE";

    public static final String TODO = "TODO";
    public static final String TODO_ENGINE = "TODO_ENGINE";

    public static final String VOTING = "VOTING";

    public static final String CUBE = "CUBE";
    public static final String CUBE_ENGINE = "CUBE_ENGINE";

    public static final String HDPANEL = "HDPANEL";
    public static final String WORKRELATE = "WORKRELATE";
    public static final String WORKRELATE_ENGINE = "WORKRELATE_ENGINE";
    public static final String ESB_ENGINE = "ESB_ENGINE";
}
