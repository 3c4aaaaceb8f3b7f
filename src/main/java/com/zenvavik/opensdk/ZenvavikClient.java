package com.zenvavik.opensdk;

import com.zenvavik.opensdk.exception.ApiException;

public interface ZenvavikClient {

    /**
     * Execute the given request, returning the response.
     *
     * @param req
     *            the request to execute
     *
     * @return the response
     *
     * @throws ApiException
     *             if the request fails (for example, because of an I/O
     *             exception)
     */
    public <T extends ZenvavikResponse> T execute(ZenvavikRequest<T> req) throws ApiException;
    /**
     * Sends the same signed request as execute and returns the raw response text instead of a
     * parsed object.
     */
    public String executeForJsonp(ZenvavikRequest req) throws ApiException;
    
}
