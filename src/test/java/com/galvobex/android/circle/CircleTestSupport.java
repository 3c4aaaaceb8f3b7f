package com.galvobex.android.circle;

import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.ScreenTestSupport;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.backend.BackendStandIn;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Doctors posting to the circle through the app, and the rows of a feed as the user sees them. */
abstract class CircleTestSupport extends ScreenTestSupport {

    private static int nextMobile = 100;

    /** Each test starts on an empty stand-in, so the feeds hold only its own posts. */
    @Before
    public void freshServer() {
        server.stop();
        server = BackendStandIn.start(0);
        System.setProperty("galvobex.server", server.baseUrl());
    }

    /** A new doctor in the stand-in (department 心内科 of 协和医院). */
    protected static User newDoctor(String name) {
        return doctor("139" + String.format("%08d", nextMobile++), name, 1, "协和医院", 0, "内科-心内科");
    }

    private User signedIn;

    @Override
    protected void signIn(User user) {
        super.signIn(user);
        signedIn = user;
    }

    /** The author posts the text (album type ALL, CMDA ...) through the app, signed in as the author. */
    protected void post(User author, String type, String text) {
        post(author, type, text, 0);
    }

    /** The author posts the text with that many photos (small JPEGs). */
    protected void post(User author, String type, String text, int photos) {
        if (signedIn != author) {
            signIn(author);
        }
        ReleaseImageForm form = new ReleaseImageForm();
        form.setTemper(text);
        form.setLatitude("0.0");
        form.setLongitude("0.0");
        form.setLocation("");
        form.setAlbum_type(type);
        form.setGroupid("0");
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < photos; i++) {
            File photo = new File(context.getCacheDir(), "photo" + i + ".jpg");
            try {
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            paths.add(photo.getPath());
        }
        form.setImagePath(paths);
        Result<String> result = new Result<String>();
        new AccountBusiness(context).ReleaseImageInfo(form, result);
        assertNull(result.await().error);
    }

    /** The row of the post at index (headers not counted), freshly bound. */
    protected static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** The post texts the feed shows, top down (none before the feed has its adapter). */
    protected static List<String> posts(ListView list) {
        return list.getAdapter() == null ? new ArrayList<String>() : rows(list, R.id.nine_grid_content);
    }

    /** How many posts the list itself counts (it learns of changes only when its adapter tells it). */
    protected static int shown(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The index of the post with that text. */
    protected static int indexOf(ListView list, String text) {
        List<String> posts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            posts.add(text(row(list, i), R.id.nine_grid_content));
        }
        return posts.indexOf(text);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the comments a post's row lists, and of their authors. */
    protected static List<String> comments(View row) {
        ListView comments = (ListView) row.findViewById(R.id.nine_grid_comment_list);
        return comments == null ? new ArrayList<String>() : rows(comments, R.id.item_group_notice_comment_content);
    }

    /** The comment row at index of the post's row. */
    protected static View comment(View row, int index) {
        return row((ListView) row.findViewById(R.id.nine_grid_comment_list), index);
    }

    /** Taps the view in the dialog shown last. */
    protected static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(id).performClick();
    }

    /** Pulls the list down (from the top) or up (from the end) as the user does, without the drag. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase list, boolean up) {
        try {
            Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            field.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
            if (up) {
                listener.onPullUpToRefresh(list);
            } else {
                listener.onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
