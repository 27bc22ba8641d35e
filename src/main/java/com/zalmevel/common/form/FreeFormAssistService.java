package com.zalmevel.common.form;

/**
 * 自由表单需要的一些辅助类
 */
public interface FreeFormAssistService {



    /**
     * 创建一个自由表单相关的调用类
     * @param name
     * @return
     */
    FreeFormService buildFreeFormService(String name);

    /**
     * 返还一个表单扩展类
     * @param name
     * @return
     */
    FormEngineExtendService getFormEngineExtendService(String name);
}
