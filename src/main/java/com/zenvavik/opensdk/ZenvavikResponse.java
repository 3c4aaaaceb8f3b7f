package com.zenvavik.opensdk;

/**
 * Base of all responses: the client fills the subclass fields from the JSON reply and keeps the raw reply text in body.
 */
public class ZenvavikResponse {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
