/*
 * Robolectric tests that drive one post's row in the doctor-circle feed and check what each row
 * action changes on screen and on the test server. Each test first calls openOnPostOfWu, which
 * creates two doctors and posts through the app. It then signs in as the first doctor, opens the
 * circle and waits until the feed holds every post. Row widgets are then tapped and the test waits
 * for the rebound row to change. The result is compared with what stored() or the collect list
 * reads back from the server. Comments by the other doctor are written by signing in as them
 * through GroupBusiness and only reach the open feed after a pull-down refresh.
 */
package com.galvobex.android.circle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.galvobex.android.DoctorCircleActivity;
import com.galvobex.android.R;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbumComment;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumCommentReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentParams;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a feed row offers (C4–C10): like, comment, reply, delete, collect, copy, report and blacklist. */
@RunWith(RobolectricTestRunner.class)
public class CircleRowActionsTest extends CircleTestSupport {

    /**
     * Set by openOnPostOfWu, which every test calls first; the helpers below read these fields.
     */
    private DoctorCircleActivity circle;
    private ListView list;
    private User me;
    private User wu;

    /** I (周一) and 吴二, who posted "求助病例"; signed in as me with the circle open on it. */
    private void openOnPostOfWu(String... alsoMine) {
        me = newDoctor("周一");
        wu = newDoctor("吴二");
        // post() signs in as its author when needed, so the signIn(me) afterwards is what the
        // activity sees when it loads.
        post(wu, "ALL", "求助病例");
        for (String text : alsoMine) {
            post(me, "ALL", text);
        }
        signIn(me);
        circle = Robolectric.buildActivity(DoctorCircleActivity.class).setup().get();
        list = ((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list)).getRefreshableView();
        // The feed loads asynchronously; with one extra text the wait is for 1 + 1 = 2 posts, so
        // every row is bound before any lookup by text.
        waitFor(() -> posts(list).size() == 1 + alsoMine.length);
    }

    private View wusRow() {
        // The row is found by its post text, not by a fixed position, and each call binds a fresh
        // view, so it shows the adapter's data at that moment.
        return row(list, indexOf(list, "求助病例"));
    }

    /** Writes the text into the comment dialog now open and sends it. */
    private static void send(String text) {
        // Uses the dialog shown last, so this must run right after the tap that opens the comment
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dept_notice_comment_content_et)).setText(text);
        dialog.findViewById(R.id.btn_send_comment).performClick();
    }

    /** The post's comments and likes as the stand-in holds them. */
    private List<String> stored(long authorsPostIndex) {
        // The post index is shifted by the list's header count, because the adapter counts the
        // pull-to-refresh header as its first item.
        PhotoAlbum shown = (PhotoAlbum) list.getAdapter().getItem((int) authorsPostIndex + list.getHeaderViewsCount());
        Map<String, String> params = new HashMap<String, String>();
        params.put("albumlid", String.valueOf(shown.getAlbum_id()));
        Result<GroupNoticeResultReturn> result = new Result<GroupNoticeResultReturn>();
        // The single post is read back from the server and awaited, so the result reflects what
        // was saved rather than what the row shows.
        new DoctorCircleBusiness(context).getONEPhoto(params, result);
        List<String> entries = new ArrayList<String>();
        for (PhotoAlbumComment c : result.await().value.getSuccess().get(0).getPhotoAlbumCommentList()) {
            // Likes are held as comment entries with like_it 1; they are written as "赞:" plus the
            // liker's full name, so likes and comments compare in one ordered list.
            entries.add(c.getLike_it() == 1 ? "赞:" + c.getCreateUser().getFullname() : c.getComment_content());
        }
        return entries;
    }

    /** C4: 赞 adds my name to the likers and turns into 取消, which takes the like back. */
    @Test
    public void likeAndUnlike() {
        openOnPostOfWu();
        wusRow().findViewById(R.id.ninegrid_like_bt).performClick();
        waitFor(() -> "周一".equals(text(wusRow(), R.id.ninegrid_like_list_tv)));
        assertEquals(View.VISIBLE, wusRow().findViewById(R.id.ninegrid_like_ll).getVisibility());
        assertEquals("取消", text(wusRow(), R.id.ninegrid_like_bt));
        assertEquals(asList("赞:周一"), stored(0));

        // A second tap on the same button takes the like back; the wait passes only once the
        // rebound row shows "赞" again.
        wusRow().findViewById(R.id.ninegrid_like_bt).performClick();
        waitFor(() -> "赞".equals(text(wusRow(), R.id.ninegrid_like_bt)));
        assertEquals(View.GONE, wusRow().findViewById(R.id.ninegrid_like_ll).getVisibility());
        assertEquals("已取消！", ShadowToast.getTextOfLatestToast());
        // An empty list means the like entry itself was removed on the server, not only hidden in
        // the row.
        assertEquals(asList(), stored(0));
    }

    /** C5, C6: a comment is appended to the post; tapping someone's comment answers them (回复 name). */
    @Test
    public void commentAndReply() {
        openOnPostOfWu();
        wusRow().findViewById(R.id.ninegrid_comment_bt).performClick();
        send("建议复查");
        waitFor(() -> comments(wusRow()).equals(asList("建议复查")));

        // The other doctor's comment is created with them signed in, then the session returns to
        // me; the open feed only shows it after the pull-down refresh.
        signIn(wu);
        comment(wu, "吴二的补充");
        signIn(me);
        pull((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list), false);
        waitFor(() -> comments(wusRow()).equals(asList("建议复查", "吴二的补充")));

        // The row is kept in a variable so that the wait after sending polls this same view; later
        // checks rebind it with wusRow().
        View row = wusRow();
        comment(row, 1).findViewById(R.id.comment_rl).performClick();
        // Tapping a comment fills the dialog hint with "回复", two spaces and that commenter's name;
        // the exact spacing is part of the expectation.
        assertEquals("回复  吴二", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dept_notice_comment_content_et)).getHint().toString());
        send("同意");
        waitFor(() -> comments(row).size() == 3);
        assertEquals(asList("建议复查", "吴二的补充", "同意"), comments(wusRow()));
        // The reply's own row names the doctor it answers in its target-name field.
        assertEquals("吴二", text(comment(wusRow(), 2), R.id.item_group_notice_comment_tname));
        assertEquals(asList("建议复查", "吴二的补充", "同意"), stored(0));
    }

    /** Rule for C7: deleting my reply removes that reply (not the post's first comment), and an unlike after it removes the like. */
    @Test
    public void deletedCommentRemovesTheRightEntry() {
        openOnPostOfWu();
        signIn(wu);
        comment(wu, "吴二的问题");
        signIn(me);
        pull((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list), false);
        waitFor(() -> comments(wusRow()).equals(asList("吴二的问题")));
        View row = wusRow();
        // This replies to the other doctor's comment, giving one comment and one reply before the
        // like is added.
        comment(row, 0).findViewById(R.id.comment_rl).performClick();
        send("我的回复");
        waitFor(() -> comments(row).size() == 2);
        row.findViewById(R.id.ninegrid_like_bt).performClick();
        waitFor(() -> "取消".equals(text(row, R.id.ninegrid_like_bt)));

        // Deletes the comment at index 1, my reply, after a like was added as well, so several
        // entries are stored for the post when one is removed.
        comment(row, 1).findViewById(R.id.item_group_notice_comment_del).performClick();
        tapInDialog(R.id.dept_member_add_friend_submit);
        waitFor(() -> comments(row).size() == 1);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("吴二的问题"), comments(wusRow()));
        // The like list must still show me after the reply is deleted.
        assertEquals("周一", text(wusRow(), R.id.ninegrid_like_list_tv));

        row.findViewById(R.id.ninegrid_like_bt).performClick();
        waitFor(() -> "赞".equals(text(row, R.id.ninegrid_like_bt)));
        assertEquals(asList("吴二的问题"), comments(wusRow()));
        assertEquals(View.GONE, wusRow().findViewById(R.id.ninegrid_like_ll).getVisibility());
        // Only the question remains on the server: neither the deleted reply nor the withdrawn
        // like is left in the stored entries.
        assertEquals(asList("吴二的问题"), stored(0));
    }

    /** C7: my own post shows delete; confirming removes it from the feed. */
    @Test
    public void deleteOwnPost() {
        openOnPostOfWu("我的帖子");
        // The delete control is hidden on another doctor's post and appears only on my own.
        assertEquals(View.GONE, wusRow().findViewById(R.id.doctor_circle_del).getVisibility());
        View mine = row(list, indexOf(list, "我的帖子"));
        mine.findViewById(R.id.doctor_circle_del).performClick();
        tapInDialog(R.id.dept_member_add_friend_submit);
        waitFor(() -> posts(list).equals(asList("求助病例")));
        // shown() counts what the ListView itself knows, so this proves the adapter told the list
        // of the removal, not only that rebinding skips the post.
        assertEquals(1, shown(list));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // A new pull-down reload must not bring the deleted post back from the server.
        pull((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list), false);
        waitFor(() -> posts(list).equals(asList("求助病例")));
    }

    /** C8: a long press on someone's post collects it or copies its text. */
    @Test
    public void collectAndCopyAPost() {
        openOnPostOfWu();
        wusRow().findViewById(R.id.quanbu).performLongClick();
        // The menu label contains a tab between its two characters, and the expectation matches it
        // exactly.
        assertEquals("收\t藏", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.SetJurisdiction_show));
        tapInDialog(R.id.SetJurisdiction_show);
        waitFor(() -> "已添加到我的收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the first page of ten collected posts back from the server, so the collect action
        // is checked where it is stored.
        Map<String, String> page = new HashMap<String, String>();
        page.put("page", "1");
        page.put("pagesize", "10");
        Result<GroupNoticeResultReturn> collected = new Result<GroupNoticeResultReturn>();
        new DoctorCircleBusiness(context).getCollectList(page, collected);
        assertEquals("求助病例", collected.await().value.getSuccess().get(0).getContent());

        wusRow().findViewById(R.id.quanbu).performLongClick();
        // In the post's long-press menu this view copies the text; in the avatar menu below, the
        // same id starts the blacklist flow.
        tapInDialog(R.id.adddBlackkk);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("求助病例", clipboard.getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    /** C9, C10: a long press on someone's avatar reports to the assistant, or blacklists them and drops their posts. */
    @Test
    public void reportAndBlacklistAnAuthor() {
        openOnPostOfWu("我的帖子");
        wusRow().findViewById(R.id.nine_grid_photo).performLongClick();
        tapInDialog(R.id.report_show);
        // The report option starts a chat screen instead of a server call; the intent's extras
        // name the chat partner.
        Intent chat = shadowOf(circle).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("yjcustomerservice", chat.getStringExtra("userId"));
        assertEquals("小秘书", chat.getStringExtra("nickName"));

        wusRow().findViewById(R.id.nine_grid_photo).performLongClick();
        tapInDialog(R.id.adddBlackkk);
        // Blacklisting asks for confirmation first; the dialog title is checked before confirming.
        assertEquals("加入黑名单", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tixing));
        tapInDialog(R.id.dept_member_add_friend_submit);
        // After the block, the other doctor's post leaves the feed and only my post remains.
        waitFor(() -> posts(list).equals(asList("我的帖子")));
        waitFor(() -> "移入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The chat contact list must also hold the blocked doctor's chat user name.
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains(wu.getChatUser().getUserName()));
    }

    /** The author comments on their own post "求助病例" through the app. */
    private void comment(User author, String text) {
        // The post is located by its text in the loaded feed to get the album id the server knows
        // it by.
        PhotoAlbum post = (PhotoAlbum) list.getAdapter().getItem(indexOf(list, "求助病例") + list.getHeaderViewsCount());
        CreateCommentParams params = new CreateCommentParams();
        params.setAlbum_id(String.valueOf(post.getAlbum_id()));
        params.setCreated_by(String.valueOf(author.getId()));
        params.setComment_content(text);
        // like_it "0" makes this an ordinary comment rather than a like, and reply_to "0" keeps it
        // a top-level comment.
        params.setLike_it("0");
        params.setReply_to("0");
        Result<PhotoAlbumCommentReturn> result = new Result<PhotoAlbumCommentReturn>();
        new GroupBusiness(context).createComment(params, result);
        // The call is awaited so that the comment exists on the server before the caller refreshes
        // the feed.
        result.await();
    }
}
