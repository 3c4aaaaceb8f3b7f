/*
 * Robolectric tests of two screens that show circle posts outside the main feed.
 * DoctorSoleCircleActivity shows one post chosen by the "albumlid" extra.
 * DoctorAuthoritativeInformationActivity, opened with AIA "ysxh", shows CMDA posts under a banner
 * carousel whose indicator dots come from the type-3 banners. Posts are made through the app
 * before each screen opens. Like and delete are checked on the rebound rows, and shown() checks
 * that the ListView itself was told of each removal. The last test ends the user's sessions on the
 * server to check how both loading indicators behave when requests fail.
 */
package com.galvobex.android.circle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.DoctorAuthoritativeInformationActivity;
import com.galvobex.android.DoctorSoleCircleActivity;
import com.galvobex.android.R;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galvobex.android.widget.viewflow.AutoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The single-post view (C12) and the authoritative-information feed with its banners (C13). */
@RunWith(RobolectricTestRunner.class)
public class SinglePostAndVipTest extends CircleTestSupport {

    /** The album id of the newest post of the feed the stand-in gives the signed-in user. */
    private long newestPostId() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupid", "0");
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("start", String.valueOf(Long.MAX_VALUE));
        Result<GroupNoticeResultReturn> result = new Result<GroupNoticeResultReturn>();
        new DoctorCircleBusiness(context).getDoctorCircleList(params, result);
        // The feed is newest first, so after two posts, index 0 gives the id of the second one.
        return result.await().value.getSuccess().get(0).getAlbum_id();
    }

    /** C12: the post opened from a notice or the collection shows alone under 收藏详情, with like and delete. */
    @Test
    public void singlePostWithLikeAndDelete() {
        User me = newDoctor("周一");
        post(me, "ALL", "我的旧帖子");
        post(me, "ALL", "收藏的帖子");
        // The newest post is the second one made, so the screen must show only that post and not
        // the older one.
        Intent intent = new Intent(context, DoctorSoleCircleActivity.class).putExtra("albumlid", String.valueOf(newestPostId()));
        DoctorSoleCircleActivity sole = Robolectric.buildActivity(DoctorSoleCircleActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) sole.findViewById(R.id.doctor_circle_list)).getRefreshableView();
        waitFor(() -> posts(list).equals(asList("收藏的帖子")));
        assertEquals("收藏详情", text(sole.getWindow().getDecorView(), R.id.title_personl));
        // This screen hides the refresh image that the feed screens use.
        assertEquals(View.GONE, sole.findViewById(R.id.dept_notice_refurbish_img).getVisibility());

        row(list, 0).findViewById(R.id.ninegrid_like_bt).performClick();
        waitFor(() -> "周一".equals(text(row(list, 0), R.id.ninegrid_like_list_tv)));
        // A pull-down reload fetches the post again from the server; "取消" after it shows the like
        // was stored, not only shown in the row.
        pull((PullToRefreshListView) sole.findViewById(R.id.doctor_circle_list), false);
        waitFor(() -> posts(list).size() == 1 && "取消".equals(text(row(list, 0), R.id.ninegrid_like_bt)));

        row(list, 0).findViewById(R.id.doctor_circle_del).performClick();
        tapInDialog(R.id.dept_member_add_friend_submit);
        waitFor(() -> posts(list).isEmpty());
        // Deleting the only post leaves zero rows in the list's own count, not only in the bound
        // rows.
        assertEquals(0, shown(list));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
    }

    /** C13: 医师协会 shows the type-3 banners and the association's (CMDA) posts, with like and delete of one's own. */
    @Test
    public void associationPostsUnderTheirBanners() {
        User wu = newDoctor("吴二");
        post(wu, "CMDA", "协会通知");
        post(wu, "YJ", "医界动态");
        post(wu, "ALL", "普通帖子");
        User me = newDoctor("周一");
        // Two banners of type 3 and one of type 4 are seeded; the dot check below expects 2, one
        // dot per type-3 banner.
        server.store().seedBanner(3, "http://img.example/a.jpg", "LINK", "http://cmda.example/a", "年会");
        server.store().seedBanner(4, "http://img.example/b.jpg", "LINK", "http://yj.example/b", "医界");
        server.store().seedBanner(3, "http://img.example/c.jpg", "LINK", "http://cmda.example/c", "指南");
        // This post is made last, so newest-first order puts it above the other doctor's CMDA
        // post.
        post(me, "CMDA", "我发的协会文件");
        Intent intent = new Intent(context, DoctorAuthoritativeInformationActivity.class).putExtra("AIA", "ysxh");
        DoctorAuthoritativeInformationActivity vip = Robolectric.buildActivity(DoctorAuthoritativeInformationActivity.class, intent).setup().get();
        ListView list = vip.findViewById(R.id.doctor_authoritatcve_photo_album_list);
        // Only CMDA posts appear; the YJ and ALL posts made by the other doctor are left out.
        waitFor(() -> posts(list).equals(asList("我发的协会文件", "协会通知")));
        assertEquals("医师协会", ((TextView) vip.findViewById(R.id.title_personl_au)).getText().toString());
        assertEquals(2, ((LinearLayout) vip.findViewById(R.id.points)).getChildCount());

        // The like goes on the other doctor's post at index 1, and the delete goes on my own post
        // at index 0.
        row(list, 1).findViewById(R.id.ninegrid_like_bt).performClick();
        waitFor(() -> "周一".equals(text(row(list, 1), R.id.ninegrid_like_list_tv)));

        row(list, 0).findViewById(R.id.doctor_circle_del).performClick();
        tapInDialog(R.id.dept_member_add_friend_submit);
        waitFor(() -> posts(list).equals(asList("协会通知")));
        assertEquals(1, shown(list));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After the deletion, the liked post has moved up to index 0 and still shows my like.
        assertEquals("周一", text(row(list, 0), R.id.ninegrid_like_list_tv));
    }

    /** C13: with no banner of its type the carousel has no page to turn; a failed refresh stops spinning, a failed follow list still ends the loading. */
    @Test
    public void feedWithoutBannersAndAfterTheSessionEnds() {
        User me = newDoctor("周一");
        post(me, "CMDA", "协会通知");
        Intent intent = new Intent(context, DoctorAuthoritativeInformationActivity.class).putExtra("AIA", "ysxh");
        DoctorAuthoritativeInformationActivity vip = Robolectric.buildActivity(DoctorAuthoritativeInformationActivity.class, intent).setup().get();
        ListView list = vip.findViewById(R.id.doctor_authoritatcve_photo_album_list);
        waitFor(() -> posts(list).equals(asList("协会通知")));
        // With no type-3 banner there are no dots, and turning the empty carousel to page 1 must
        // not throw.
        assertEquals(0, ((LinearLayout) vip.findViewById(R.id.points)).getChildCount());
        ((AutoScrollViewPager) vip.findViewById(R.id.poster_pager)).setCurrentItem(1);

        // From here on, the server rejects this user's requests.
        server.store().endSessions(me.getId());
        PullToRefreshScrollView scroll = vip.findViewById(R.id.doctor_authoritatcve_scr);
        // Puts the scroll view into its refreshing state before the pull, so the wait below shows
        // the failed refresh ends it.
        scroll.setRefreshing(false);
        pull(scroll, false);
        waitFor(() -> !scroll.isRefreshing());

        // A second screen opened with the ended session must still close its loading dialog once
        // its requests fail.
        Robolectric.buildActivity(DoctorAuthoritativeInformationActivity.class, intent).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
