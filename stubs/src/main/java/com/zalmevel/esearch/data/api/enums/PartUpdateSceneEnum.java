// Stands in for the search service's partial-update scenes (which part of an indexed record a message updates).
package com.zalmevel.esearch.data.api.enums;

public enum PartUpdateSceneEnum {
    DOCUMENT_ADD_USER_RIGHT("DOCUMENT_ADD_USER_RIGHT");

    private final String sceneType;

    PartUpdateSceneEnum(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneType() {
        return sceneType;
    }
}
