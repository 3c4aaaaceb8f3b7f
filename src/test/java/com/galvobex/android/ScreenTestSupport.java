package com.galvobex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Doctors in the stand-in, signing in, and reading and tapping the rows of a screen's list. */
public abstract class ScreenTestSupport extends BackendTestSupport {

    protected static final String PASSWORD = "abcd1234";

    protected final Context context = RuntimeEnvironment.getApplication();

    /** A doctor enrolled in the stand-in (its profile fields can be set on the returned User). */
    protected static User doctor(String mobile, String name, long hospId, String hospital, long deptId, String dept) {
        return server.store().enroll(mobile, PASSWORD, name, "主治医师", hospId, hospital, deptId, dept, null);
    }

    /** Signs the doctor in through the app, which keeps the token and the user (JOSNINFO). */
    protected void signIn(User user) {
        LoginForm form = new LoginForm();
        form.setUserName(user.getMobileNumber());
        form.setPassword(PASSWORD);
        Result<Object> result = new Result<Object>();
        new AccountBusiness(context).login(form, result);
        assertNull(result.await().error);
    }

    /** The visible texts of view textId in each row of the list (header rows have none). */
    protected static List<String> rows(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row == null ? null : (TextView) row.findViewById(textId);
            if (text != null && shownIn(text, row)) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The view and every parent up to the row are visible. */
    private static boolean shownIn(View view, View row) {
        for (View v = view; v != null; v = v == row ? null : (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    protected static List<String> rows(PullToRefreshListView list, int textId) {
        return rows(list.getRefreshableView(), textId);
    }

    /** Taps the row at that position of the list (counting header rows). */
    protected static void click(AdapterView<?> list, int position) {
        View row = ((ListAdapter) list.getAdapter()).getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    protected static void click(PullToRefreshListView list, int position) {
        click(list.getRefreshableView(), position);
    }

    /**
     * Pulls the list up to load the next page: what the list does when a pull from its end is
     * released (it must be in pull-from-end mode), without the drag gesture; returns once the
     * screen has completed the refresh.
     */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshListView list) {
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getCurrentMode());
        list.setRefreshing(false);
        try {
            Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> !list.isRefreshing());
    }
}
