// Stands in for the front-end code service (another service of the suite): the apps (folders of code files) are kept
// in memory, by id, for the run of the program.
package com.zalmevel.ecode.api.rpc;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.ecode.api.dto.FolderDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class EcodeService {

    private final Map<Long, FolderDto> apps = new ConcurrentHashMap<>();

    private static FolderDto copy(FolderDto app) {
        return app == null ? null : JSON.parseObject(JSON.toJSONString(app), FolderDto.class);
    }

    /** Copies the apps of the map's keys to new apps under the map's values. */
    public void copySimpleReactApp(Map<Long, Long> idMap, String tenantKey, Long employeeId, String module, Object options) {
        if (idMap == null) {
            return;
        }
        idMap.forEach((from, to) -> {
            FolderDto source = apps.get(from);
            if (source != null && to != null) {
                FolderDto target = copy(source);
                target.setId(to);
                target.setTenantKey(tenantKey);
                target.setCreator(employeeId);
                apps.put(to, target);
            }
        });
    }

    public Long createSimpleReactApp(FolderDto app) {
        return createSimpleReactApp(app, false);
    }

    /** Keeps a new app (with a new id unless it has one) and answers its id. */
    public Long createSimpleReactApp(FolderDto app, boolean keepId) {
        FolderDto stored = copy(app);
        if (stored.getId() == null || !keepId) {
            stored.setId(IdGenerator.generate());
        }
        apps.put(stored.getId(), stored);
        return stored.getId();
    }

    /** The app of the given id; null when there is none. */
    public FolderDto querySimpleReactApp(FolderDto query) {
        return query == null || query.getId() == null ? null : copy(apps.get(query.getId()));
    }

    public List<FolderDto> querySimpleReactAppBatch(List<FolderDto> queries) {
        List<FolderDto> result = new ArrayList<>();
        if (queries != null) {
            for (FolderDto query : queries) {
                FolderDto found = querySimpleReactApp(query);
                if (found != null) {
                    result.add(found);
                }
            }
        }
        return result;
    }

    /** Replaces a kept app; false when there is none of its id. */
    public Boolean updateSimpleReactApp(FolderDto app) {
        if (app == null || app.getId() == null || !apps.containsKey(app.getId())) {
            return false;
        }
        apps.put(app.getId(), copy(app));
        return true;
    }
}
