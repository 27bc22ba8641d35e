package com.zalmevel.common.form;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/** The form data of every source module is kept by this program, so one statistics service serves them all. */
@Service
public class FreeStatAssistServiceImpl implements FreeStatAssistService {

    @Resource
    private FreeStatService freeStatService;

    @Override
    public FreeStatService buildFreeStatService(String module) {
        return freeStatService;
    }
}
