package com.zenvavik.opensdk.domain;

import java.io.Serializable;

/**
 * 广告推送 (an ad push), the element type of the pug list responses.
 */
public class Pug implements Serializable {

    private static final long serialVersionUID = 3390486532871925810L;
}
