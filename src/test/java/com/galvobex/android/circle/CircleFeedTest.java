/*
 * Drives the doctors' circle screen under Robolectric against the test backend. It uses
 * CircleTestSupport helpers to create doctors, post, sign in, pull the list and read rows. Each
 * test seeds posts and contacts in the server store first, then builds DoctorCircleActivity and
 * waits for the list to settle, since loading is asynchronous. A filter chosen from the title menu
 * stays in force for later reloads. The new-messages header follows counts kept in shared
 * preferences plus incoming chat command messages.
 */
package com.galvobex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvobex.android.DoctorCircleActivity;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.galvobex.android.NewMessageListActivity;
import com.galvobex.android.R;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.activities.user.HackViewActivity;
import com.galvobex.android.activities.user.ReleaseImageActivity;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static java.util.Arrays.asList;

/** The doctors' circle feed (C1–C3). */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest extends CircleTestSupport {

    /**
     * Set by openCircle, which each test must call before touching the list.
     */
    private DoctorCircleActivity circle;
    private ListView list;

    private void openCircle() {
        circle = Robolectric.buildActivity(DoctorCircleActivity.class).setup().get();
        // The pull-to-refresh widget wraps the real ListView. That ListView's adapter counts
        // header views first, so the first post sits at the header count.
        list = ((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list)).getRefreshableView();
    }

    /** C1: the feed lists the newest ten posts with their authors, the tip goes once known, and a pull-up pages on. */
    @Test
    public void feedListsNewestPostsAndPagesOn() {
        User me = newDoctor("周一");
        User wu = newDoctor("吴二");
        // Twelve posts, so a first page of ten leaves two for the next page.
        for (int i = 1; i <= 12; i++) {
            post(wu, "ALL", "病例讨论" + i);
        }
        signIn(me);
        openCircle();
        // Only ten arrive at first, newest first: post 12 on top, down to post 3.
        waitFor(() -> posts(list).size() == 10);
        List<String> shown = posts(list);
        assertEquals("病例讨论12", shown.get(0));
        assertEquals("病例讨论3", shown.get(9));
        // The name line joins the author's name and department with a hyphen; the memo line shows
        // the hospital.
        assertEquals("吴二-心内科", text(row(list, 0), R.id.nine_grid_name));
        assertEquals("协和医院", text(row(list, 0), R.id.nine_grid_memo));

        assertEquals(View.VISIBLE, circle.findViewById(R.id.doctor_circle_first).getVisibility());
        circle.findViewById(R.id.doctor_circle_know).performClick();
        assertEquals(View.GONE, circle.findViewById(R.id.doctor_circle_first).getVisibility());
        // Dismissing the tip is recorded in shared preferences as the string "true" under this
        // key.
        assertEquals("true", SharedPreferencesUtil.getData(context, "FIRST_DOCTOR_CIRCLE", ""));

        // true pulls up for the next page, so the list grows to twelve and ends with post 1. false
        // then pulls down and resets to the first ten.
        pull((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list), true);
        waitFor(() -> posts(list).size() == 12);
        assertEquals("病例讨论1", posts(list).get(11));
        pull((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list), false);
        waitFor(() -> posts(list).size() == 10);
        assertEquals("病例讨论12", posts(list).get(0));
    }

    /** C2: the title menu filters the feed to friends' posts, followed doctors' posts, or all posts. */
    @Test
    public void titleMenuFiltersFeed() {
        User me = newDoctor("周一");
        User friend = newDoctor("吴二");
        User followed = newDoctor("郑三");
        User other = newDoctor("王四");
        post(friend, "ALL", "好友的帖子");
        post(followed, "ALL", "关注的帖子");
        post(other, "ALL", "其他人的帖子");
        // One contact of each kind, so each filter matches exactly one post, and the third
        // doctor's post appears only under all.
        server.store().addContact(me.getId(), "FRIEND", friend.getId(), false);
        server.store().addContact(me.getId(), "FOLLOW", followed.getId(), false);
        signIn(me);
        openCircle();
        waitFor(() -> posts(list).size() == 3);

        // The title opens the filter menu, and choosing an entry closes it before the list
        // reloads.
        circle.findViewById(R.id.title_personl).performClick();
        assertEquals(View.VISIBLE, circle.findViewById(R.id.liuyanban_caidan).getVisibility());
        circle.findViewById(R.id.haoyou_liuyanban).performClick();
        assertEquals(View.GONE, circle.findViewById(R.id.liuyanban_caidan).getVisibility());
        waitFor(() -> posts(list).equals(asList("好友的帖子")));

        circle.findViewById(R.id.guanzhu_liuyanban).performClick();
        waitFor(() -> posts(list).equals(asList("关注的帖子")));

        circle.findViewById(R.id.quanbu_liuyanban).performClick();
        // Back to all posts, in newest-first order.
        waitFor(() -> posts(list).equals(asList("其他人的帖子", "关注的帖子", "好友的帖子")));
    }

    /** Rule for C2/C3: a pull-down, a published post (result 4104) and a share broadcast reload the chosen filter. */
    @Test
    public void reloadsKeepTheChosenFilter() {
        User me = newDoctor("周一");
        User friend = newDoctor("吴二");
        User other = newDoctor("王四");
        post(friend, "ALL", "好友的帖子");
        post(other, "ALL", "其他人的帖子");
        server.store().addContact(me.getId(), "FRIEND", friend.getId(), false);
        signIn(me);
        openCircle();
        waitFor(() -> posts(list).size() == 2);
        circle.findViewById(R.id.haoyou_liuyanban).performClick();
        waitFor(() -> posts(list).equals(asList("好友的帖子")));

        // New posts by both doctors; only the friend's must come back, which shows the pull-down
        // kept the friend filter.
        post(friend, "ALL", "好友的新帖子");
        post(other, "ALL", "其他人的新帖子");
        signIn(me);
        pull((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list), false);
        waitFor(() -> posts(list).equals(asList("好友的新帖子", "好友的帖子")));

        post(friend, "ALL", "好友分享的链接");
        signIn(me);
        // The share broadcast reloads the list too, again with only friends' posts.
        circle.sendBroadcast(new Intent("com.galvobex.android.sherad"));
        waitFor(() -> posts(list).equals(asList("好友分享的链接", "好友的新帖子", "好友的帖子")));
    }

    /** C3: publish opens the publish screen for the circle; its result 4104 shows the new post on top. */
    @Test
    public void publishedPostAppearsOnTop() {
        User me = newDoctor("周一");
        post(me, "ALL", "第一条");
        openCircle();
        waitFor(() -> posts(list).equals(asList("第一条")));

        circle.findViewById(R.id.publish_publish).performClick();
        ShadowActivity.IntentForResult publish = shadowOf(circle).getNextStartedActivityForResult();
        assertEquals(ReleaseImageActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals("ALL", publish.intent.getStringExtra("type"));
        assertEquals(20000, publish.requestCode);

        post(me, "ALL", "刚发布的");
        // The new post is stored on the server first; handing result code 4104 back to the circle
        // then reloads it with that post on top.
        shadowOf(circle).receiveResult(publish.intent, 4104, null);
        waitFor(() -> posts(list).equals(asList("刚发布的", "第一条")));
    }

    /** The text of the "N 条新信息" header, or null while the list has none. */
    private String newMessagesHeader() {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View header = list.getAdapter().getView(i, null, list);
            if (header.findViewById(R.id.new_item_num) != null) {
                return text(header, R.id.new_item_num);
            }
        }
        return null;
    }

    /** The chat server delivers a new-comment command to the signed-in user. */
    private static void newCommentCommand() {
        EMChat.getInstance().setAppInited();
        // Built as a received command message from admin with the CM_NEW_COMMENT action, then
        // handed to the chat manager as if it had arrived.
        EMMessage command = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        command.setFrom("admin");
        command.addBody(new CmdMessageBody("CM_NEW_COMMENT"));
        EMChatManager.getInstance().receiveMessage(command);
    }

    /** Rule for C1: the header counts the new-comment commands kept, follows each new command, opens the notices, and goes when none are left. */
    @Test
    public void newMessagesHeaderFollowsCommandCount() {
        User me = newDoctor("周一");
        post(me, "ALL", "第一条");
        SharedPreferencesUtilsGet kept = new SharedPreferencesUtilsGet(context);
        // Kept commands are backtick-separated key'value fields. With true, each call adds one
        // kept command for the header to count; the empty string with false at the end clears
        // them.
        kept.setCmdNew("album_id'1`comment_id'1`fullName'吴二`userIcon'http://img.example/wu.jpg", true);
        openCircle();
        waitFor(() -> "1 条新信息".equals(newMessagesHeader()));

        kept.setCmdNew("album_id'1`comment_id'2`fullName'郑三`userIcon'http://img.example/zheng.jpg", true);
        // The incoming command makes the screen recount, so the header moves to 2.
        newCommentCommand();
        waitFor(() -> "2 条新信息".equals(newMessagesHeader()));
        // The count header is the last header view.
        View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        header.findViewById(R.id.new_item_num).performClick();
        assertEquals(NewMessageListActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());

        kept.setCmdNew("", false);
        newCommentCommand();
        // With nothing kept, the header goes away and the post list stays as it was.
        waitFor(() -> newMessagesHeader() == null);
        waitFor(() -> posts(list).equals(asList("第一条")));
    }

    /** C1: one photo shows alone and opens the image viewer on its picture; several show as a grid. */
    @Test
    public void photosShowAloneOrInAGrid() {
        User me = newDoctor("周一");
        // The last argument sets how many photos the post carries.
        post(me, "ALL", "三张片子", 3);
        post(me, "ALL", "一张片子", 1);
        openCircle();
        waitFor(() -> posts(list).equals(asList("一张片子", "三张片子")));
        View one = row(list, 0);
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_oneimage).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.iv_ngrid_layout).getVisibility());
        View three = row(list, 1);
        assertEquals(View.GONE, three.findViewById(R.id.iv_oneimage).getVisibility());
        assertEquals(View.VISIBLE, three.findViewById(R.id.iv_ngrid_layout).getVisibility());

        one.findViewById(R.id.iv_oneimage).performClick();
        Intent viewer = shadowOf(circle).getNextStartedActivity();
        assertEquals(HackViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The first post's adapter item sits past the header views. Its first photo's medium
        // source is the only url passed to the viewer, at index 0.
        PhotoAlbum shown = (PhotoAlbum) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(asList(shown.getPhotoList().get(0).getMedium_source()), viewer.getStringArrayListExtra("imageUrl"));
        assertEquals(0, viewer.getIntExtra("index", -1));
    }
}
