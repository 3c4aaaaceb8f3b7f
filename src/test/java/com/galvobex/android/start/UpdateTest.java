/*
 * Runs the launch-time update check against a version published to the server store, with the
 * guide marked seen. Each test publishes a version, launches, waits for the offer dialog and
 * presses one of its buttons.
 */
package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.widget.viewflow.WaveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** S2: the update check at launch against the version the stand-in's version.xml offers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends StartTestSupport {

    /**
     * With ISFIRST true the launch goes on past the guide, as loginScreen also arranges.
     */
    @Before
    public void guideSeen() {
        SharedPreferencesUtil.saveData(context, "ISFIRST", true);
    }

    /**
     * The check runs asynchronously, so this waits for a dialog to appear and returns the most
     * recent one.
     */
    private static Dialog offer() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** An optional update names both versions; 取消 remembers the refusal and goes on to login. */
    @Test
    public void optionalUpdateCanBeDeclined() {
        server.store().publishVersion(2, "1.1", false, new byte[] {'P', 'K'});
        Activity welcome = launch();
        Dialog dialog = offer();
        assertEquals("\n当前版本1.0，发现新版本1.1，是否现在更新？\n", text(dialog, R.id.dialog_tv_2));
        // While the offer is showing, no next screen has been started.
        assertNull(peekNext());

        dialog.findViewById(R.id.dept_member_add_friend_cancel).performClick();
        // The getData default is 0L, so any positive value means a refusal was stored.
        assertTrue((Long) SharedPreferencesUtil.getData(context, "UPDATE_CANCLED", 0L) > 0);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** A forced update says so; 确定 downloads the package with its progress, and an unsigned package is not installed. */
    @Test
    public void forcedUpdateDownloadsThePackage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = new byte[300 * 1024];
        server.store().publishVersion(3, "2.0", true, apk);
        Activity welcome = launch();
        Dialog dialog = offer();
        assertTrue(text(dialog, R.id.dialog_tv_2).contains("发现新版本，未更新前无法使用"));
        // The size is 300 × 1024 = 307200 bytes, and 307200 / 1048576 ≈ 0.293, shown as "0.29M".
        assertTrue(text(dialog, R.id.dialog_tv_2).contains("0.29M"));

        dialog.findViewById(R.id.dept_member_add_friend_submit).performClick();
        // Confirming replaces the offer with a download dialog whose WaveView tracks progress
        // until the dialog closes.
        Dialog download = ShadowDialog.getLatestDialog();
        WaveView wave = download.findViewById(R.id.update_progress);
        waitFor(() -> !download.isShowing());
        assertTrue(wave.getProgress() >= 99);
        assertTrue(text(download, R.id.update_progress_text).endsWith(" %"));
        // The downloaded package is not kept under the version's name and nothing is installed: no
        // screen starts and the welcome screen stays open.
        assertFalse(new File(GlobalConfig.UPDATE_FILE_SAVE_DIR, "2.0").exists());
        assertNull(peekNext());
        assertFalse(welcome.isFinishing());
    }
}
