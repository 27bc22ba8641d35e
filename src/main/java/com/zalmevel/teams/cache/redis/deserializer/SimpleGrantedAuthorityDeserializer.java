/*
 * Rebuilds a SimpleGrantedAuthority from JSON. It reads the object's "authority" field as text and
 * passes that text to the constructor, so no no-argument constructor is needed.
 */
package com.zalmevel.teams.cache.redis.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import org.springframework.security.core.authority.SimpleGrantedAuthority;

public class SimpleGrantedAuthorityDeserializer extends StdDeserializer<SimpleGrantedAuthority> {
    public SimpleGrantedAuthorityDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public SimpleGrantedAuthority deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // Reading the whole object as a tree consumes all of its tokens, so fields other than
        // authority are skipped rather than left in the stream.
        JsonNode tree = jsonParser.getCodec().readTree(jsonParser);
        JsonNode id = tree.get("authority");

        String authority = id.asText();

        return new SimpleGrantedAuthority(authority);
    }
}
