package com.zalmevel.teams.hrapp.rest;

public interface RemoteUserInfoService {
}
