/*
 * Default custom browser configuration lookup: it ignores both the parameter map and the user and
 * answers every call with an empty list.
 */
package com.zalmevel.common.form.browser.service.config;

import com.zalmevel.common.form.dto.browser.config.BrowserConfigListDto;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 描述 ：自定义浏览按钮配置服务，默认无自定义配置
 */
@Service("browserConfigCustomService")
@AopClass
public class BrowserConfigCustomServiceImpl implements BrowserConfigCustomService {

    @Override
    public List<BrowserConfigListDto> listCustomParam(Map<String, Object> mapCustomParam, SimpleEmployee employee) {
        // A fresh list per call, so a caller that adds to it changes no other caller's result.
        return new ArrayList<BrowserConfigListDto>();
    }

}
