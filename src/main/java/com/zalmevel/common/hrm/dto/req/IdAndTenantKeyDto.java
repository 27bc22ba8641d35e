/*
 * Request carrying a batch of ids together with a tenant key, both marked as required for bean
 * validation.
 */
package com.zalmevel.common.hrm.dto.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@ApiModel("id和租户Key传参")
public class IdAndTenantKeyDto {
    /**
     * NotNull rejects only a missing list, so an empty list still passes.
     */
    @ApiModelProperty("批量ID")
    @NotNull(message = "id不能为空")
    private List<String> ids;
    /**
     * NotBlank rejects null, empty and whitespace-only keys.
     */
    @NotBlank(message = "租户key不能为空")
    @ApiModelProperty("租户Key")
    private String tenantKey;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
