// Stand-in for the Baidu Frontia SDK (not served by any registry): result of a social share.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {
    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
