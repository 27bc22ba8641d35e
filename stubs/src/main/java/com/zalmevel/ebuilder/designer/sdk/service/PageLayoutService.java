// Stands in for the e-builder designer's page layouts (another service of the suite): the layouts of each page are kept
// in memory for the run of the program.
package com.zalmevel.ebuilder.designer.sdk.service;

import com.alibaba.fastjson.JSON;
import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.entity.PageEntity;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class PageLayoutService {

    private final Map<String, List<PageLayoutEntity>> layouts = new ConcurrentHashMap<>();

    private static PageLayoutEntity copy(PageLayoutEntity layout) {
        return layout == null ? null : JSON.parseObject(JSON.toJSONString(layout), PageLayoutEntity.class);
    }

    private List<PageLayoutEntity> of(Object pageId) {
        List<PageLayoutEntity> found = pageId == null ? null : layouts.get(pageId.toString());
        List<PageLayoutEntity> result = new ArrayList<>();
        if (found != null) {
            found.forEach(layout -> result.add(copy(layout)));
        }
        return result;
    }

    private void put(Object pageId, List<PageLayoutEntity> pageLayouts) {
        if (pageId == null) {
            return;
        }
        List<PageLayoutEntity> stored = new ArrayList<>();
        if (pageLayouts != null) {
            pageLayouts.forEach(layout -> {
                PageLayoutEntity copy = copy(layout);
                copy.setPageId(Long.valueOf(pageId.toString()));
                stored.add(copy);
            });
        }
        layouts.put(pageId.toString(), stored);
    }

    /** Adds a layout to its page (replacing one of the same id). */
    public void createWithComps(PageLayoutEntity layout) {
        if (layout == null || layout.getPageId() == null) {
            return;
        }
        List<PageLayoutEntity> pageLayouts = of(layout.getPageId());
        pageLayouts.removeIf(existing -> existing.getId() != null && existing.getId().equals(layout.getId()));
        pageLayouts.add(layout);
        put(layout.getPageId(), pageLayouts);
    }

    public void createWithComps(PageLayoutUpdateDto dto) {
        if (dto != null && dto.getPageLayouts() != null) {
            dto.getPageLayouts().forEach(layout -> {
                if (layout.getPageId() == null && dto.getPageId() != null) {
                    layout.setPageId(Long.valueOf(dto.getPageId().toString()));
                }
                createWithComps(layout);
            });
        }
    }

    /** The page's layout for the terminal (else its first layout); null when the page has none. */
    public PageLayoutEntity getLayoutByPageId(Long pageId, TerminalType terminalType, boolean withComps, Long employeeId,
                                              String tenantKey, boolean published) {
        List<PageLayoutEntity> pageLayouts = of(pageId);
        for (PageLayoutEntity layout : pageLayouts) {
            if (terminalType == null || terminalType == layout.getTerminalType()) {
                return layout;
            }
        }
        return pageLayouts.isEmpty() ? null : pageLayouts.get(0);
    }

    /** Gives a new page one empty layout a terminal it is shown on. */
    public void init(PageEntity page, BelongModule belongModule) {
        if (page == null || page.getId() == null || !of(page.getId()).isEmpty()) {
            return;
        }
        List<PageLayoutEntity> pageLayouts = new ArrayList<>();
        List<TerminalType> terminals = page.getTerminalScopes() == null || page.getTerminalScopes().isEmpty()
                ? java.util.Collections.singletonList(null) : page.getTerminalScopes();
        for (TerminalType terminal : terminals) {
            PageLayoutEntity layout = new PageLayoutEntity();
            layout.setId(page.getId() + (terminal == null ? "" : "_" + terminal.name()));
            layout.setLayoutType(page.getLayoutType());
            layout.setTerminalType(terminal);
            layout.setBelongModule(belongModule);
            layout.setCreator(page.getCreator());
            layout.setTenantKey(page.getTenantKey());
            layout.setComps(new ArrayList<>());
            pageLayouts.add(layout);
        }
        put(page.getId(), pageLayouts);
    }

    public List<PageLayoutEntity> listLayoutByPageId(Long pageId, String tenantKey, Long employeeId) {
        return of(pageId);
    }

    public Map<Long, List<PageLayoutEntity>> listLayoutByPageIds(List<Long> pageIds, String tenantKey, Long employeeId) {
        Map<Long, List<PageLayoutEntity>> result = new HashMap<>();
        if (pageIds != null) {
            pageIds.forEach(pageId -> result.put(pageId, of(pageId)));
        }
        return result;
    }

    /** Keeps the front-end source code given with the layouts on the page's layouts of the same id. */
    public void saveSourceCode(PageLayoutUpdateDto dto) {
        if (dto == null || dto.getPageId() == null || dto.getPageLayouts() == null) {
            return;
        }
        List<PageLayoutEntity> pageLayouts = of(dto.getPageId());
        for (PageLayoutEntity given : dto.getPageLayouts()) {
            for (PageLayoutEntity stored : pageLayouts) {
                if (stored.getId() != null && stored.getId().equals(given.getId())) {
                    stored.setSourceCodeMap(given.getSourceCodeMap());
                }
            }
        }
        put(dto.getPageId(), pageLayouts);
    }

    /** Replaces the page's layouts. */
    public void updateLayouts(PageLayoutUpdateDto dto) {
        if (dto != null && dto.getPageId() != null) {
            put(dto.getPageId(), dto.getPageLayouts());
        }
    }

    public void updateLayouts(long pageId, List<PageLayoutEntity> pageLayouts, boolean copy, String tenantKey, Long employeeId,
                              boolean publish, Object options) {
        put(pageId, pageLayouts);
    }
}
