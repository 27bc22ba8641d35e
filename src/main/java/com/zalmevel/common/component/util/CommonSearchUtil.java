/*
 * Lets static callers load a search snapshot through the Spring-managed condition search service.
 * Spring injects the service, init copies it into a static field, and getSnapsDetail uses that
 * field, so it needs init to have run first.
 */
package com.zalmevel.common.component.util;

import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.component.service.search.CommonConditionSearchService;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Objects;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName: CommonSearchUtil.java
 * @Description: 高级搜索 工具类
 */
@Component
public class CommonSearchUtil {

    private static final Logger logger = LoggerFactory.getLogger(CommonSearchUtil.class);

    @Autowired
    private CommonConditionSearchService commonConditionSearchService;

    /**
     * Static copy of the injected service, set by init and read by every getSnapsDetail call.
     */
    private static CommonConditionSearchService dao;

    @PostConstruct
    public void init() {
        dao = commonConditionSearchService;
    }

    /**
     * 获取搜索快照详情
     *
     * @param id        搜索快照id
     * @param tenantKey 租户key
     * @param creator   创建人
     * @return SnapsEntity 查询不到时返回带默认内容的快照
     */
    public static SnapsEntity getSnapsDetail(Long id, String tenantKey, long creator) {
        SnapsEntity snaps = dao.querySnapsDetail(id, tenantKey, creator);
        // When no snapshot matches, an empty one with localized default content is returned, so
        // callers never get null.
        if (Objects.isNull(snaps)) {
            snaps = new SnapsEntity();
            snaps.setContent(SystemEnv.getHtmlLabelName(151289L, "暂无内容"));
        }
        logger.info("获取到的snaps content 为====>" + snaps.getContent());
        return snaps;
    }

}
