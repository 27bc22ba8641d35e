package com.zalmevel.common.form;

/** Finds the statistics service of a form's source module. */
public interface FreeStatAssistService {

    FreeStatService buildFreeStatService(String module);
}
