/*
 * Jackson deserializer that rebuilds a Spring Security SimpleGrantedAuthority from a JSON object
 * by reading its authority field into the constructor.
 */
package com.zalmevel.common.cache.laycache.core.redis.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * 自定义反序列化实现
 *
 */
public class SimpleGrantedAuthorityDeserializer extends StdDeserializer<SimpleGrantedAuthority> {
    public SimpleGrantedAuthorityDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public SimpleGrantedAuthority deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // Reads the whole current object as a tree, so fields other than authority are consumed
        // and ignored.
        JsonNode jsonNode = jsonParser.getCodec().readTree(jsonParser);
        JsonNode role = jsonNode.get("authority"); 
        // asText turns a non-string node into its text form, for example 5 becomes "5".
        String userAuthority = role.asText();  
        
        SimpleGrantedAuthority simpleGrantedAuthority = new SimpleGrantedAuthority(userAuthority);
        return simpleGrantedAuthority;
    }
}
