// Stands in for com.zalmevel.publishkit.entity.PublishkitBaseConfig of the suite (outside code).
package com.zalmevel.publishkit.entity;

import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class PublishkitBaseConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> publishRuntimeAppIds;
}
