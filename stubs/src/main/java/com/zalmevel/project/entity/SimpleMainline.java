// Stands in for com.zalmevel.project.entity.SimpleMainline of the suite (outside code).
package com.zalmevel.project.entity;


import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleMainline implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
}
