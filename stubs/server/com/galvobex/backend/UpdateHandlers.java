// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The update server (http://updates.example, read by UpdateManager through ParseXmlService):
 * /update/android/version.xml names the version published with Store.publishVersion, or the app's own
 * version while none is (so the app is up to date); a published package is served at the xml's url.
 */
class UpdateHandlers {

    /** The app's own android:versionCode and android:versionName (AndroidManifest.xml). */
    static final int APP_VERSION_CODE = 1;
    static final String APP_VERSION_NAME = "1.0";
    static final String PACKAGES = "/update/android/";

    static void register(final BackendStandIn backend, final Store store) {
        backend.route(PACKAGES + "version.xml", false, call -> versionXml(backend, store.release()));
    }

    /**
     * GET: root element update with mustUpgrade (TRUE / FALSE), versionCode, versionName and, for a
     * published version, fileSize and url (its package, from then on served at that path).
     */
    static Reply versionXml(BackendStandIn backend, final Store.Release release) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
        if (release == null) {
            element(xml, "mustUpgrade", "FALSE");
            element(xml, "versionCode", String.valueOf(APP_VERSION_CODE));
            element(xml, "versionName", APP_VERSION_NAME);
        } else {
            String path = PACKAGES + release.versionName + ".apk";
            backend.route(path, false, call -> Reply.bytes(200, "application/vnd.android.package-archive", release.apk));
            element(xml, "mustUpgrade", release.mustUpgrade ? "TRUE" : "FALSE");
            element(xml, "versionCode", String.valueOf(release.versionCode));
            element(xml, "versionName", release.versionName);
            element(xml, "fileSize", String.format(Locale.US, "%.2fM", release.apk.length / 1048576.0));
            element(xml, "url", backend.baseUrl() + path);
        }
        xml.append("</update>\n");
        return Reply.bytes(200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append("    <").append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append(">\n");
    }
}
