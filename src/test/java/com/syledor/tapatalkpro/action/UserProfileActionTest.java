/*
 * Checks the static profile calls of UserProfileAction against the test server: a following check,
 * a follow and an unfollow that each report through a callback, a batch profile load, and what
 * happens with no active network. Each asynchronous result is caught in an Answer and read with
 * await; done and value show whether and how the callback ran. The helpers build a forum status
 * for id 34 and wrap the following check, so a test gets the bean in one call.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class UserProfileActionTest extends StandInTest {

    /**
     * Only the id is put in the JSON, so the forum carries nothing else that
     * TapatalkForum.getForum could read.
     */
    private static ForumStatus forum(int id) throws Exception {
        ForumStatus status = new ForumStatus();
        status.tapatalkForum = TapatalkForum.getForum(new JSONObject().put("id", id));
        return status;
    }

    /**
     * Waits until the callback hands over its bean; the callback's boolean status is dropped, so
     * callers see the bean alone.
     */
    private ProfilesCheckFollowBean checkFollowing(String uid, int auid) throws Exception {
        final Answer<ProfilesCheckFollowBean> answer = new Answer<>();
        UserProfileAction.checkFollowing(context, forum(34), uid, auid, 1, new ProfileFollowCallback() {
            @Override
            public void onProfileFollow(boolean status, ProfilesCheckFollowBean bean) {
                answer.set(bean);
            }
        });
        return await(answer);
    }

    @Test
    public void followAndUnfollowChangeWhatTheServerReports() throws Exception {
        // The first check must say not following, so the true seen after the follow can only come
        // from that follow.
        assertFalse(checkFollowing("9", 104).isIs_following());

        final Answer<Boolean> followed = new Answer<>();
        // Follows account 104 as uid 9 in forum 34. The order follow, check, unfollow, check
        // matters, because each check reads what the call before it left on the server.
        UserProfileAction.requestProfileCheck(context, "34", "9", "104", "dee_d", 0, "ann", new SimpleResultCallback() {
            @Override
            public void onStatusResult(boolean status, String messages) {
                followed.set(status);
            }
        });
        assertTrue(await(followed));
        ProfilesCheckFollowBean dee = checkFollowing("9", 104);
        // After the follow, the bean gives the target's account id back as the string "104" and
        // allows chat.
        assertTrue(dee.isIs_following());
        assertEquals("104", dee.getTarget_au_id());
        assertTrue(dee.isCanChat());

        final Answer<Boolean> unfollowed = new Answer<>();
        // requestFollowCheck is the call that undoes the follow here: once its status is true, the
        // last check reports not following again.
        UserProfileAction.requestFollowCheck(context, "34", "9", "104", new FollowStatusCallback() {
            @Override
            public void onFollowStatus(boolean status, String description) {
                unfollowed.set(status);
            }
        });
        assertTrue(await(unfollowed));
        assertFalse(checkFollowing("9", 104).isIs_following());
    }

    @Test
    public void followingCheckOfAnEmptyTypeAnswersTheDefaultAtOnce() throws Exception {
        final Answer<Boolean> status = new Answer<>();
        final Answer<ProfilesCheckFollowBean> bean = new Answer<>();
        // The uid is the empty string, and the callback runs before checkFollowing returns, so
        // nothing has to be awaited.
        UserProfileAction.checkFollowing(context, forum(34), "", 104, 1, new ProfileFollowCallback() {
            @Override
            public void onProfileFollow(boolean success, ProfilesCheckFollowBean profile) {
                status.set(success);
                bean.set(profile);
            }
        });

        // done is read without await. Its being true shows the callback ran synchronously inside
        // the call.
        assertTrue(bean.done);
        // The default answer comes with a false status, not following, chat allowed and VIP status
        // "0".
        assertFalse(status.value);
        assertFalse(bean.value.isIs_following());
        assertTrue(bean.value.isCanChat());
        assertEquals("0", bean.value.getVipStatus());
    }

    @Test
    public void userProfilesListEachKnownForumUser() throws Exception {
        final Answer<FollowCheckResult> answer = new Answer<>();
        // The ids are comma-separated forum-user pairs. Pairs 12-6 and 12-7 give profiles and 99-1
        // gives none, so two profiles come back, in the order asked.
        new UserProfileAction().loadUserProfile(context, "12-6,12-7,99-1", new FollowCheckListener() {
            @Override
            public void onFollowCheckResult(FollowCheckResult result) {
                answer.set(result);
            }
        });

        FollowCheckResult result = await(answer);
        assertTrue(result.isSuccess());
        assertEquals(2, result.getProfiles().size());
        // The first profile is uid 6 of forum 12, reported as followed. The second is checked only
        // for isTid being false.
        ProfilesCheckFollowBean bob = result.getProfiles().get(0);
        assertEquals("6", bob.getUid());
        assertTrue(bob.isIs_following());
        assertFalse(result.getProfiles().get(1).isTid());
    }

    @Test
    public void withTheNetworkDownOnlyTheErrorToastShows() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection for the rest of this test.
        shadowOf(manager).setActiveNetworkInfo(null);
        final Answer<Boolean> answer = new Answer<>();

        UserProfileAction.requestProfileCheck(context, "34", "9", "104", "dee_d", 0, "ann", new SimpleResultCallback() {
            @Override
            public void onStatusResult(boolean status, String messages) {
                answer.set(status);
            }
        });
        // Running the main looper lets the posted toast show. The callback has still not run, so
        // offline the call shows the error text and does not report back.
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.directory_error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(answer.done);

        final Answer<FollowCheckResult> likes = new Answer<>();
        // loadUserProfileData, by contrast, calls back at once with a null result when offline.
        // onLikeListLoaded stays empty because only the follow list is checked.
        UserProfileAction.loadUserProfileData(context, new LikeListCallback() {
            @Override
            public void onFollowListLoaded(FollowCheckResult result) {
                likes.set(result);
            }

            @Override
            public void onLikeListLoaded(JSONObject likeList) {
            }
        }, "12-6", "", "", "");
        assertTrue(likes.done);
        assertNull(likes.value);
    }
}
