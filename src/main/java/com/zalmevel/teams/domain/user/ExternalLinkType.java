package com.zalmevel.teams.domain.user;

public enum ExternalLinkType {
    ;
}
