// Stand-in for the Baidu Frontia SDK (not served by any registry): content of a social share (created by the share screen, never filled).
package com.baidu.frontia.api;

public class FrontiaSocialShareContent {
}
