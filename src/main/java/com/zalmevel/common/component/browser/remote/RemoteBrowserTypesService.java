package com.zalmevel.common.component.browser.remote;

import java.util.List;

/**
 * The browser-types service of the suite, asked over RPC.
 */
public interface RemoteBrowserTypesService {

    /**
     * The ids (browser options, card-form layouts) that the deployment's service mode switches off
     * for a scene, e.g. "defaultCardDetailForm"; a null scene asks for the browser-type options.
     */
    List<String> queryServiceMode(String scene);
}
