package com.galvobex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A seeded department with its doctors, signing one in, and reading the department screens. */
public abstract class DeptTestSupport extends ScreenTestSupport {

    protected static final String HOSPITAL = "协和医院";
    protected static int nextMobile = 100;
    private static final java.util.Map<Long, String> names = new java.util.HashMap<Long, String>();

    /** A seeded department of HOSPITAL; returns its group id. */
    protected static long department(String name) {
        long dept = GroupHandlers.of(server).seedDepartment(HOSPITAL, name, "内科", name);
        names.put(dept, name);
        return dept;
    }

    protected static User member(long dept, String name) {
        return doctor("139" + String.format("%08d", nextMobile++), name, 1, HOSPITAL, dept, names.get(dept));
    }

    /** Makes the user an admin of the group in the stand-in. */
    protected static void admin(long dept, User user) {
        server.store().group(dept).getAdmins().add(user.getId());
    }

    /** Signs in and waits until the app has stored the user's department (REST_API_GROUP_LIST). */
    protected void signInTo(User user) {
        signIn(user);
        waitFor(() -> {
            Group group = new SharedPreferencesUtilsGet(context).getGroup();
            return group != null && group.getMembers().size() == server.store().groupsOf(user.getId()).get(0).getMembers().size();
        });
    }

    /** Publishes a department notice as the signed-in user. */
    protected void publishNotice(long dept, String text) {
        ReleaseImageForm form = new ReleaseImageForm();
        form.setTemper(text);
        form.setLatitude("39.91");
        form.setLongitude("116.40");
        form.setLocation(HOSPITAL);
        form.setAlbum_type("KESHI");
        form.setGroupid(dept + "");
        form.setImagePath(new ArrayList<String>());
        Result<String> result = new Result<String>();
        new AccountBusiness(context).ReleaseImageInfo(form, result);
        result.await();
    }

    protected static DeptActivity deptActivity() {
        return Robolectric.buildActivity(DeptActivity.class).setup().get();
    }

    /** The visible text of view id in the fragment. */
    protected static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The text of view id in the dialog shown last. */
    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
