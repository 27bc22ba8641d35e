package com.zalmevel.teams.domain.user;

/**
 * Which way a link between an external contact and inside employees goes: the external contact
 * sees the inside ones, or the inside ones see the external contact.
 */
public enum ExternalLinkType {
    externalViewInside, insideViewExternal
}
