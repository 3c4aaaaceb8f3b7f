/*
 * Runs the update check end to end. A StringRequest for version.xml goes onto the application's
 * Volley queue, the test waits for the response, and ParseXmlService turns the XML into a map of
 * fields. Before any release the served file reports version 1 with no forced upgrade. After the
 * store publishes version 2 with a package, the map reports the new version, and its url serves
 * those exact bytes.
 */
package com.galvobex.android.business.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.galvobex.android.BackendTestSupport;
import com.galvobex.android.core.GalvoBexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The update check as UpdateManager runs it: version.xml over the Volley queue, read by ParseXmlService. */
@RunWith(RobolectricTestRunner.class)
public class ParseXmlServiceTest extends BackendTestSupport {

    /**
     * The listener stores the body in an AtomicReference that the lambda given to waitFor can
     * read, and the method polls it until it is set.
     */
    private HashMap<String, String> versionXml() throws Exception {
        final AtomicReference<String> xml = new AtomicReference<String>();
        GalvoBexApplication.getInstance().addToRequestQueue(new StringRequest(
                "http://updates.example/update/android/version.xml", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        xml.set(response);
                    }
                }, null));
        waitFor(() -> xml.get() != null);
        return new ParseXmlService().parseXml(xml.get());
    }

    @Test
    public void theAppIsUpToDateUntilAVersionIsPublishedWithItsPackage() throws Exception {
        HashMap<String, String> current = versionXml();
        assertEquals("FALSE", current.get("mustUpgrade"));
        assertEquals("1", current.get("versionCode"));

        // A few arbitrary bytes, including a negative one, so the byte-for-byte comparison would
        // catch any text decoding of the download.
        byte[] apk = {'P', 'K', 3, 4, (byte) 0xff, 0, 1};
        // The arguments line up with the fields asserted next: version code 2, version name "1.1",
        // must-upgrade true, and the package bytes.
        server.store().publishVersion(2, "1.1", true, apk);
        HashMap<String, String> published = versionXml();
        assertEquals("TRUE", published.get("mustUpgrade"));
        assertEquals("2", published.get("versionCode"));
        assertEquals("1.1", published.get("versionName"));
        // Downloads from the url named in the parsed map, so the test also proves that url points
        // at the published package.
        HttpURLConnection conn = (HttpURLConnection) new URL(published.get("url")).openConnection();
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read reports end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                download.write(buf, 0, n);
            }
        }
        assertArrayEquals(apk, download.toByteArray());
    }
}
