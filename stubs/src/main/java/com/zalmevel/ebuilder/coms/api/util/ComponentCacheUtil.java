// Stands in for the e-builder's cache of registered components (the e-builder is another program of the suite): the registry is read from the JSON file of the setting ebuilder.coms.registry ({"components":[ComponentEntity...],"formComponents":[FormComponentDto...]}); without it, no component is registered.
package com.zalmevel.ebuilder.coms.api.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.form.dto.FormComponentDto;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

@Component
public class ComponentCacheUtil {

    private List<ComponentEntity> componentList = new ArrayList<>();
    private List<FormComponentDto> formComponentDtoList = new ArrayList<>();

    @Value("${ebuilder.coms.registry:}")
    public void setRegistry(String location) throws Exception {
        if (location == null || location.isEmpty()) {
            return;
        }
        Resource resource = new DefaultResourceLoader().getResource(location);
        if (!resource.exists()) {
            return;
        }
        try (InputStream in = resource.getInputStream()) {
            JSONObject registry = JSON.parseObject(StreamUtils.copyToString(in, StandardCharsets.UTF_8));
            List<ComponentEntity> components = registry.getJSONArray("components") == null ? null
                    : registry.getJSONArray("components").toJavaList(ComponentEntity.class);
            List<FormComponentDto> formComponents = registry.getJSONArray("formComponents") == null ? null
                    : registry.getJSONArray("formComponents").toJavaList(FormComponentDto.class);
            register(components, formComponents);
        }
    }

    /** Replaces the registered components (as the e-builder's cache refresh does). */
    public void register(List<ComponentEntity> components, List<FormComponentDto> formComponents) {
        componentList = components == null ? new ArrayList<>() : new ArrayList<>(components);
        formComponentDtoList = formComponents == null ? new ArrayList<>() : new ArrayList<>(formComponents);
    }

    public List<ComponentEntity> getComponentList() {
        return componentList;
    }

    public List<FormComponentDto> getFormComponentDtoList() {
        return formComponentDtoList;
    }
}
