/*
 * Exercises following more topics, the leaderboards with their paging and own score, topic detail
 * with unfollowing and both play modes, and the older-tests screen. Backend state is seeded with
 * post. follower creates a user who follows a given topic list. score submits three answers in
 * category 1. The UI is driven through the fragments' public fields. tapRow and scrollBack wait
 * for rows and nudge lists so paging listeners see the same scrolls a user would make.
 */
package map.com.icleaner.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dailyearningsonline.thequizmoney.R;

import java.util.ArrayList;
import java.util.List;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Fragments.RankingsFragment;
import map.com.icleaner.Activity.Fragments.TabAllTopicsFragment;
import map.com.icleaner.Activity.Fragments.TabFragment;
import map.com.icleaner.Activity.Fragments.TabHomeFragment;
import map.com.icleaner.Activity.Fragments.TopicsDetailFragment;
import map.com.icleaner.Activity.Fragments.TopicsFragment;
import map.com.icleaner.Activity.Fragments.TopicsFragmentMore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Following more topics, leaderboards and topic detail. */
public class TopicsTest extends AppTestBase {

    /**
     * topics is a JSON array literal such as "[1,2]"; type 3 asks followunfollow to follow those
     * category IDs.
     */
    static JSONObject follower(String topics) throws Exception {
        JSONObject user = newUser();
        post("followunfollow", HomeTest.creds(user).put("type", 3).put("categoryID", new JSONArray(topics)));
        return user;
    }

    /**
     * The first right answers of three are marked correct and the rest wrong. score(user, 2) sends
     * questions 101 and 102 with isWrong 0 and 103 with isWrong 1.
     */
    static void score(JSONObject user, int right) throws Exception {
        JSONArray answers = new JSONArray();
        for (int i = 0; i < 3; i++) {
            answers.put(new JSONObject().put("questionID", 101 + i).put("isWrong", i < right ? 0 : 1));
        }
        post("submitAnswers", HomeTest.creds(user).put("categoryID", 1).put("answers", answers));
    }

    /**
     * Rows without a catID contribute 0, because optInt is used.
     */
    static List<Integer> catIDs(List<JSONObject> rows) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject row : rows) ids.add(row.optInt("catID"));
        return ids;
    }

    static void tapRow(RecyclerView list, int position) {
        // The row's holder exists only after the adapter has bound and laid it out, so clicking
        // earlier would dereference null.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls the list to its top and back to the row, as a user does, and lets it lay out. */
    static void scrollBack(RecyclerView list, int position) {
        // Going to the top first and then back, with 100 ms between, makes the list see a fresh
        // scroll to the row rather than a repeat of the current position.
        list.scrollToPosition(0);
        advance(100);
        list.scrollToPosition(position);
        advance(100);
    }

    /**
     * A non-null adapter marks that the followed topics have arrived from the backend.
     */
    static TabHomeFragment loadedHome(MainActivityAfterLogin activity) {
        TabHomeFragment home = fragment(activity, "TabHomeFragment");
        waitFor("followed topics", () -> home.adapter != null);
        return home;
    }

    @Test
    public void topicsTabFollowsTheSelectedTopics() throws Exception {
        // Following topics 1 and 2 leaves 3 to 6 on the All Topics tab.
        MainActivityAfterLogin activity = loggedIn(follower("[1,2]"));
        TabFragment tabs = fragment(activity, "TabFragment");
        tabs.layout2.performClick();
        TabAllTopicsFragment all = fragment(activity, "TabAllTopicsFragment");
        waitFor("topics not followed", () -> all.adapter != null);
        assertEquals(List.of(3, 4, 5, 6), catIDs(all.listData));

        all.tvDone.performClick();
        assertEquals("Please select at least 1 topic", ShadowToast.getTextOfLatestToast());
        // Rows 0, 2, 1 and 1 are tapped, so row 1 is selected then deselected. That leaves catIDs
        // 3 and 5 to follow, so 4 and 6 stay listed and Home shows 1, 2, 3 and 5.
        tapRow(all.recyclerView, 0);
        tapRow(all.recyclerView, 2);
        tapRow(all.recyclerView, 1);
        tapRow(all.recyclerView, 1);
        all.tvDone.performClick();
        waitFor("followed", () -> "Followed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(4, 6), catIDs(all.listData));

        tabs.layout3.performClick();
        TabHomeFragment home = loadedHome(activity);
        assertEquals(List.of(1, 2, 3, 5), catIDs(home.listData));

        // topics picked at sign-up, saved from the LeaderBoard with no backend: the retry card saves them again
        activity.isFromSignUp = 1;
        // Topic 4 stands in the sign-up selection that the LeaderBoard tab saves when isFromSignUp
        // is 1.
        ParentActivity.selectedArray = new ArrayList<>(List.of(4));
        String url = UrlTelent.mainUrl;
        // With mainUrl pointing at NO_BACKEND the save fails and the retry card shows. mainUrl is
        // restored before the retry so that the second attempt reaches the backend.
        UrlTelent.mainUrl = NO_BACKEND;
        tabs.layout1.performClick();
        TopicsFragment board = fragment(activity, "TopicsFragment");
        waitFor("retry card", () -> board.centerProgressCard2.getVisibility() == View.VISIBLE);
        UrlTelent.mainUrl = url;
        board.centerProgressCard2.performClick();
        waitFor("followed topics and rankings", () -> board.adapter != null && board.adapterRankings != null);
        // After the retry, topic 4 is followed alongside the earlier four.
        assertEquals(List.of(1, 2, 3, 4, 5), catIDs(board.listData));
    }

    /**
     * The user answers two of three questions right and 21 other users answer all three. The
     * leaderboard must show the user's own total, a first page of 20 rows, and one further request
     * for the short second page, with rows ordered by total. Last week's board and a topic's own
     * rankings page the same way.
     */
    @Test
    public void leaderboardsRankTheScoresWithOwnTotalAndPages() throws Exception {
        JSONObject user = follower("[1]");
        score(user, 2);
        for (int i = 0; i < 21; i++) {
            score(newUser(), 3);
        }
        MainActivityAfterLogin activity = loggedIn(user);
        TabFragment tabs = fragment(activity, "TabFragment");
        tabs.layout1.performClick();
        TopicsFragment board = fragment(activity, "TopicsFragment");
        waitFor("rankings", () -> board.adapterRankings != null);
        // Two right answers of three give this user a total of 15, shown in the My Score bar.
        assertEquals(15, activity.myTotalScore);
        assertEquals(View.VISIBLE, activity.layoutMyScore.getVisibility());
        assertEquals("My Score: 15", ((TextView) activity.layoutMyScore).getText().toString());
        assertEquals(20, board.listDataRankings.size());
        // Requests are counted as dialogs shown, so the count is taken before scrolling triggers
        // the next page.
        int requests = ShadowDialog.getShownDialogs().size();
        board.recyclerViewRankings.scrollToPosition(19);
        waitFor("second page", () -> board.listDataRankings.size() > 20);
        int all = board.listDataRankings.size();
        scrollBack(board.recyclerViewRankings, all - 1);
        // Only the second page's request may be added; scrolling to the end of a page shorter than
        // 20 must not ask again.
        assertEquals("no request past the short page", requests + 1, ShadowDialog.getShownDialogs().size());
        // Each total must be no smaller than the next, so the rows run from high to low.
        for (int i = 1; i < all; i++) {
            assertTrue(board.listDataRankings.get(i - 1).getInt("total") >= board.listDataRankings.get(i).getInt("total"));
        }

        board.tvWeekly.performClick();
        waitFor("last week", () -> board.isLoaded);
        assertEquals(20, board.listDataRankings.size());

        tabs.layout3.performClick();
        // The My Score bar belongs to the leaderboard tab and is hidden again on Home.
        assertEquals(View.GONE, activity.layoutMyScore.getVisibility());
        tapRow(loadedHome(activity).recyclerView, 0);
        TopicsDetailFragment detail = waitForFragment(activity, "TopicsDetailFragment");
        detail.layoutRankings.performClick();
        RankingsFragment rankings = waitForFragment(activity, "RankingsFragment");
        waitFor("rankings", () -> rankings.adapter != null);
        assertEquals(20, rankings.listData.size());
        String url = UrlTelent.mainUrl;
        // The failed page request must toast about the connection. scrollBack after restoring the
        // URL then retries the same page.
        UrlTelent.mainUrl = NO_BACKEND;
        rankings.recyclerView.scrollToPosition(19);
        HomeTest.waitForToast("Check your Internet Connection");
        UrlTelent.mainUrl = url;
        // Counted after the failed attempt, so only the successful second-page request is expected
        // beyond it.
        int sent = ShadowDialog.getShownDialogs().size();
        scrollBack(rankings.recyclerView, 19);
        // The topic's rankings must end up with as many rows as the overall board, all.
        waitFor("second page", () -> rankings.listData.size() == all);
        scrollBack(rankings.recyclerView, all - 1);
        assertEquals("no request past the short page", sent + 1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * A user following topics 1 and 2 opens topic 1 and sees its title, an Unfollow button and
     * their own total of 15. Unfollowing closes the detail and leaves only topic 2 on Home and on
     * the backend. Topic 2's play dialog then offers the random-opponent search through tvText2
     * and a solo game through tvText1.
     */
    @Test
    public void topicDetailRanksUnfollowsAndOffersBothGames() throws Exception {
        JSONObject user = follower("[1,2]");
        score(user, 2);
        MainActivityAfterLogin activity = loggedIn(user);
        TabHomeFragment home = loadedHome(activity);
        tapRow(home.recyclerView, 0);
        TopicsDetailFragment detail = waitForFragment(activity, "TopicsDetailFragment");
        assertEquals("World Capitals", detail.tvTitle.getText().toString());
        assertEquals("Unfollow", detail.tvFollow.getText().toString());
        waitFor("own total", () -> "15".equals(detail.tvFollowers.getText().toString()));

        detail.layoutFollow.performClick();
        waitFor("unfollowed", () -> "Un followed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment(activity, "TopicsDetailFragment"));
        assertEquals(List.of(2), catIDs(home.listData));
        // The adapter must also shrink to one row, not just the list behind it.
        assertEquals(1, home.recyclerView.getAdapter().getItemCount());
        // Asks the backend directly, with type 1 and isAll 0, for the user's followed topics,
        // which must now be one.
        assertEquals(1, post("followunfollow", HomeTest.creds(user).put("type", 1).put("isAll", 0)).getJSONArray("data").length());

        tapRow(home.recyclerView, 0);
        TopicsDetailFragment second = waitForFragment(activity, "TopicsDetailFragment");
        second.layoutPlay.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvText2).performClick();
        waitForFragment(activity, "RandomOpponentSearch");
        activity.onBackPressed();
        // Going back rebuilds Home, so the wait is for a fragment other than the old instance.
        waitFor("Home again", () -> fragment(activity, "TabHomeFragment") != home);

        // The earlier home reference is stale here, so the freshly loaded Home is used.
        tapRow(loadedHome(activity).recyclerView, 0);
        waitForFragment(activity, "TopicsDetailFragment").getView().findViewById(R.id.layoutPlay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvText1).performClick();
        waitForFragment(activity, "QuestionsReady");
        assertEquals(2, activity.selectedTopicData.getInt("catID"));
        assertEquals(10, activity.listDataForQuestions.size());
        // Integer division by 100 puts topic 2's question IDs in 200 to 299.
        assertTrue(activity.listDataForQuestions.get(0).getInt("questionID") / 100 == 2);
    }

    /**
     * A user registered by NIC with an empty email logs in using the NIC as the user name. Opening
     * the older-tests screen and tapping its second test must load ten questions, all from that
     * test's range.
     */
    @Test
    public void olderTestsScreenAsksForTheTappedTest() throws Exception {
        String nic = JoinTest.newNic();
        post("registeruser", new JSONObject().put("uname", "Nic Player").put("ucnic", nic)
                .put("uemail", "").put("upassword", "secret").put("pId", 1));
        // The login reply's first data row is the user object that loggedIn expects.
        MainActivityAfterLogin activity = loggedIn(post("userlogin", new JSONObject().put("uName", nic)
                .put("uPassword", "secret")).getJSONArray("data").getJSONObject(0));
        // The fragment is started directly rather than reached through a tab.
        TopicsFragmentMore tests = new TopicsFragmentMore();
        activity.startFragment(tests, "TopicsFragmentMore");
        waitFor("tests", () -> tests.adapter != null);
        assertEquals("Chemical Elements", tests.listData.get(1).optString("tTitle"));
        tapRow(tests.recyclerView, 1);
        waitForFragment(activity, "QuestionsReady");
        assertEquals(10, activity.listDataForQuestions.size());
        for (JSONObject question : activity.listDataForQuestions) {
            // Every question must fall in 200 to 299, not just the first.
            assertEquals(2, question.getInt("questionID") / 100);
        }
    }
}
