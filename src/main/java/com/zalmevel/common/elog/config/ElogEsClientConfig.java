package com.zalmevel.common.elog.config;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The search-index (Elasticsearch) client of the operation log, on the hosts of the setting
 * spring.elasticsearch.rest.uris (comma separated). An empty setting switches the index off
 * (LocalElogService then writes to the database only); the client is still made, on this
 * machine's default port, and is not called.
 */
@Configuration
public class ElogEsClientConfig {

    @Bean
    public RestClientBuilder elogRestClientBuilder(@Value("${spring.elasticsearch.rest.uris:}") String uris) {
        String[] hosts = StringUtils.isBlank(uris) ? new String[]{"http://127.0.0.1:9200"} : uris.split(",");
        return RestClient.builder(Arrays.stream(hosts).map(String::trim).map(HttpHost::create).toArray(HttpHost[]::new));
    }
}
