// Stand-in for the Baidu Frontia SDK (not served by any registry): social share component (held by the share screen, never called).
package com.baidu.frontia.api;

public class FrontiaSocialShare {
}
