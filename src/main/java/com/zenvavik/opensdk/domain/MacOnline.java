package com.zenvavik.opensdk.domain;

import java.io.Serializable;

/**
 * 用户mac的在线情况, the element type of AlipayMacOnlineGetResponse.results.
 */
public class MacOnline implements Serializable {

    private static final long serialVersionUID = -4706613412284906519L;
}
