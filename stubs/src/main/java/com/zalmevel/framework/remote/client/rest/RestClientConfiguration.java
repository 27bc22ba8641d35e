// Stands in for the suite framework's REST client wiring: one client to the suite's services, which here are this
// program itself (setting zalmevel.rest.base-url, by default this program's own port on this machine).
package com.zalmevel.framework.remote.client.rest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RestClientConfiguration {

    @Bean
    public RestClient restClient(@Value("${zalmevel.rest.base-url:http://127.0.0.1:${server.port:8080}}") String baseUrl) {
        return new RestClient(baseUrl);
    }
}
