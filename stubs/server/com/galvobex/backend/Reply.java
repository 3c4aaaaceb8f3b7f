// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the stand-in answers: an HTTP code, extra headers and a UTF-8 JSON body written with Jackson
 * from the app's own model objects, with "status" moved first (the app reads the first value).
 */
public class Reply {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    final int code;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    private Reply(int code, String contentType, String body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    public static Reply json(Object model) {
        return json(200, model);
    }

    public static Reply json(int code, Object model) {
        JsonNode tree = MAPPER.valueToTree(model);
        if (tree instanceof ObjectNode && tree.has("status")) {
            ObjectNode ordered = MAPPER.createObjectNode();
            ordered.set("status", tree.get("status"));
            for (Iterator<Map.Entry<String, JsonNode>> it = tree.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                ordered.set(field.getKey(), field.getValue());
            }
            tree = ordered;
        }
        return new Reply(code, "application/json; charset=UTF-8", tree.toString());
    }

    public static Reply text(int code, String text) {
        return new Reply(code, "text/plain; charset=UTF-8", text);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Raw bytes of any content type (an XML file, an HTML page, a package download). */
    public static Reply bytes(int code, String contentType, byte[] body) {
        return new Reply(code, contentType, body);
    }

    private Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }
}
