package com.zenvavik.opensdk.response;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * Response of router.file.list.get (最新文件列表).
 */
public class RouterFileListGetResponse extends ZenvavikResponse {
}
