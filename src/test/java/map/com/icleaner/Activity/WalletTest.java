/*
 * Covers the wallet screens reached from Home and Settings: points history, balance, coins, cash
 * out and contact us. Each test seeds the backend through post, with userWithWins playing n won
 * matches for a new user. The home helper then waits until the logged-in activity shows the
 * expected balance before driving fragments through their public fields. row reads one cell of a
 * list row by the resource name vhTextView_ followed by the cell index.
 */
package map.com.icleaner.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Fragments.ContactUs;
import map.com.icleaner.Activity.Fragments.FragmentBalanceDetails;
import map.com.icleaner.Activity.Fragments.FragmentCashOut;
import map.com.icleaner.Activity.Fragments.FragmentCoinsDetail;
import map.com.icleaner.Activity.Fragments.FragmentPointsDetail;
import map.com.icleaner.Activity.Fragments.TabFragment;
import map.com.icleaner.Activity.Fragments.TabHomeFragment;
import map.com.icleaner.Activity.Fragments.TabSettingsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points history, balance, coins, cash out and contact us, reached from Home and Settings. */
public class WalletTest extends AppTestBase {

    /**
     * loginID and userID are both the user's uId, so each request acts on the caller's own
     * account.
     */
    private static JSONObject credentials(JSONObject user) throws Exception {
        return new JSONObject().put("loginID", user.getInt("uId")).put("userID", user.getInt("uId"))
                .put("token", user.getString("token"));
    }

    /** A random match won against the computer, sent as RandomOpponentSearch (and its retry) and RandomOpponentWin send it. */
    private static void winAgainstComputer(JSONObject user) throws Exception {
        // Attempt -1 opens a match and returns its id. The second call repeats the request with
        // that id, and submitResult then posts the scores for that match.
        int id = post("randomOpp", credentials(user).put("attempt", -1).put("topicID", 1)).getInt("id");
        post("randomOpp", credentials(user).put("attempt", id).put("topicID", 1));
        post("submitResult", credentials(user).put("id", id).put("opp1", 20).put("opp2", -1).put("topic", "World Capitals"));
    }

    /** A new user with n won matches: 20 points, coins and Rs. each. */
    private static JSONObject userWithWins(int n) throws Exception {
        JSONObject user = newUser();
        // Each win costs three backend posts, so the 650 wins in the cash-out test mean 1950
        // requests.
        for (int i = 0; i < n; i++) {
            winAgainstComputer(user);
        }
        return user;
    }

    /** Home of the logged-in user once its totals have arrived. */
    private MainActivityAfterLogin home(JSONObject user, int balance) {
        MainActivityAfterLogin activity = loggedIn(user);
        // Both totals must have arrived, since a fresh activity could briefly show matching
        // defaults; an exact balance is required, not a lower bound.
        waitFor("totals", () -> activity.totalBalance == balance && activity.totalCoins > 0);
        return activity;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The cell is found by name at run time: child 4 looks up the id named vhTextView_4 in the
     * app's package.
     */
    private static String row(RecyclerView list, int position, int child) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("vhTextView_" + child, "id", RuntimeEnvironment.getApplication().getPackageName()))).getText().toString();
    }

    /**
     * Measures and lays the view out at exactly 480 by 800, so the list binds rows that row can
     * read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * 25 wins plus one match the user joined and lost give a total of 505, that is 25 × 20 + 5.
     * History must list the newest match first and page after 25 rows.
     */
    @Test
    public void pointsHistoryShowsOwnSideAndPages() throws Exception {
        JSONObject user = userWithWins(25);
        JSONObject rival = newUser();
        // The rival opens a topic 2 match, the user takes the other side, and the user submits 20
        // for the rival and 5 for themself.
        int id = post("randomOpp", credentials(rival).put("attempt", -1).put("topicID", 2)).getInt("id");
        post("randomOpp", credentials(user).put("attempt", -1).put("topicID", 2));
        post("submitResult", credentials(user).put("id", id).put("opp1", 20).put("opp2", 5).put("topic", "Chemical Elements"));

        MainActivityAfterLogin activity = home(user, 505);
        ((TabHomeFragment) fragment(activity, "TabHomeFragment")).tv3.performClick();
        FragmentPointsDetail points = waitForFragment(activity, "FragmentPointsDetail");
        assertEquals("Total Points 505", points.tvBalance.getText().toString());
        // 26 matches with 25 rows per page leave one for page 1, which scrolling to the last row
        // loads.
        waitFor("page 0", () -> points.listData.size() == 25 && points.recyclerView.getAdapter() != null);
        layout(points.recyclerView);
        // newest first: the match the user joined as opp2 and lost, then the computer matches it opened (opp1) and won
        assertEquals(rival.getString("uName"), row(points.recyclerView, 0, 0));
        // Cell 4 holds the user's own side of the match, 5 here and 20 in the won rows below.
        assertEquals("5", row(points.recyclerView, 0, 4));
        assertEquals("Chemical Elements", row(points.recyclerView, 0, 1));
        assertEquals("20", row(points.recyclerView, 1, 4));

        points.recyclerView.scrollToPosition(24);
        layout(points.recyclerView);
        waitFor("page 1", () -> points.listData.size() == 26);
    }

    /**
     * Two wins give Rs. 40. Buying 25 coins costs Rs. 5 at 5 coins a rupee, leaving a balance of
     * 35. The credit tab shows the split and an empty daily-challenge list, and the debit tab
     * shows an empty request list.
     */
    @Test
    public void balanceShowsTotalsCreditsAndRequests() throws Exception {
        JSONObject user = userWithWins(2);
        post("followunfollow", credentials(user).put("type", 9).put("method", 1).put("coins", "25"));
        MainActivityAfterLogin activity = home(user, 35);
        ((TabHomeFragment) fragment(activity, "TabHomeFragment")).tv4.performClick();
        FragmentBalanceDetails balance = waitForFragment(activity, "FragmentBalanceDetails");
        assertEquals("Total Balance Rs. 35", balance.tvBalance.getText().toString());
        assertEquals("Rs. 40", balance.tvRandomOpponent.getText().toString());
        assertEquals("Rs. 0", balance.tvDailyChallenges.getText().toString());
        assertEquals("You purchased coins of Rs. 5", balance.tvRemaining.getText().toString());
        waitFor("no credits yet", () -> balance.tvEmpty.getVisibility() == View.VISIBLE
                && "You have't won any Daily Challenge yet".equals(balance.tvEmpty.getText().toString()));

        // Switching to debit must hide both the credit summary and the empty message.
        balance.tvDebit.performClick();
        assertEquals(View.GONE, balance.layoutForCredit.getVisibility());
        assertEquals(View.GONE, balance.tvEmpty.getVisibility());
        waitFor("cash-out requests", () -> balance.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(0, balance.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Two wins give Rs. 40 and 90 coins. The form rejects an empty amount, 0, and Rs. 50 as more
     * than the balance, showing 250 coins for Rs. 50 at 5 coins a rupee. Rs. 10 then buys 50
     * coins, taking the totals to 140 coins and Rs. 30. Watching the video adds 5 more coins.
     */
    @Test
    public void coinsBoughtFromBalanceOrEarnedByVideo() throws Exception {
        MainActivityAfterLogin activity = home(userWithWins(2), 40);
        assertEquals(90, activity.totalCoins);
        ((TabHomeFragment) fragment(activity, "TabHomeFragment")).tv5.performClick();
        FragmentCoinsDetail coins = waitForFragment(activity, "FragmentCoinsDetail");
        coins.btn1.performClick();
        assertEquals("Enter Amount", toast());
        coins.etAmount.setText("0");
        coins.btn1.performClick();
        assertEquals("Enter Proper Amount", toast());
        coins.etAmount.setText("50");
        // The coin field follows the amount at five coins a rupee: 50 gives 250.
        assertEquals("250", coins.etCoins.getText().toString());
        coins.btn1.performClick();
        waitFor("refusal", () -> "You don't have enough balance".equals(toast()));

        coins.etAmount.setText("10");
        coins.btn1.performClick();
        waitFor("purchase", () -> "Purchased Successfully".equals(toast()));
        // A successful purchase clears the amount field.
        assertEquals("", coins.etAmount.getText().toString());
        waitFor("new totals", () -> activity.totalCoins == 140 && activity.totalBalance == 30);

        coins.btn2.performClick();
        waitFor("reward", () -> "5 coins added in your account".equals(toast()));
        waitFor("coins after the video", () -> activity.totalCoins == 145);
    }

    /**
     * 650 wins earn Rs. 13000 and 25 requests of Rs. 500 take 12500, leaving the Rs. 500 that home
     * waits for. The bank form must report each missing or invalid field in turn, and the
     * mobile-wallet form its own fields. The accepted request must then head the debit list and
     * open a second page.
     */
    @Test
    public void cashOutChecksTheFormThenListsTheRequest() throws Exception {
        // 25 earlier requests: the new one opens a second page of requests
        JSONObject user = userWithWins(650);
        for (int i = 0; i < 25; i++) {
            post("putCashOutRequest", credentials(user).put("amount", "500").put("type", "Bank"));
        }
        MainActivityAfterLogin activity = home(user, 500);
        ((TabFragment) fragment(activity, "TabFragment")).layout4.performClick();
        TabSettingsFragment settings = waitForFragment(activity, "TabSettingsFragment");
        settings.layoutWallet.performClick();
        FragmentCashOut cashOut = waitForFragment(activity, "FragmentCashOut");
        // Each row is the text entered before a click and the toast expected for it; a null first
        // entry clicks with the form empty. 400 is under the minimum, 700 is not a multiple of
        // 500, and 1000 exceeds the 500 balance.
        String[][] bank = {{null, "Enter Bank Name"}, {"Meezan", "Enter Account Title"}, {"Player", "Enter IBAN/Account Number"},
                {"PK36SCBL0000001123456702", "Enter Amount"}, {"400", "Minimum withdrawal is Rs. 500"},
                {"700", "Please enter multiple of 500"}, {"1000", "You don't have enough balance"}};
        // The amount field takes three attempts, so it appears three times, matching the rows of
        // bank.
        EditText[] bankFields = {null, cashOut.etBankName, cashOut.etAccountTitle, cashOut.etAccountNumber,
                cashOut.etAmount, cashOut.etAmount, cashOut.etAmount};
        for (int i = 0; i < bank.length; i++) {
            if (bankFields[i] != null) {
                bankFields[i].setText(bank[i][0]);
            }
            cashOut.btn1.performClick();
            assertEquals(bank[i][1], toast());
        }

        // The mobile-wallet choice swaps the bank-name fields for the mobile-number layout.
        cashOut.ivJazzCash.performClick();
        assertEquals(View.VISIBLE, cashOut.layoutMobile.getVisibility());
        assertEquals(View.GONE, cashOut.layoutBankName.getVisibility());
        // A valid amount is set first, so that only the wallet fields are left to fail.
        cashOut.etAmount.setText("500");
        String[][] wallet = {{null, "Enter CNIC Name"}, {"Player One", "Enter CNIC"}, {"3520212345678", "Enter Mobile Number"}};
        EditText[] walletFields = {null, cashOut.etCNICName, cashOut.etCNIC};
        for (int i = 0; i < wallet.length; i++) {
            if (walletFields[i] != null) {
                walletFields[i].setText(wallet[i][0]);
            }
            cashOut.btn1.performClick();
            assertEquals(wallet[i][1], toast());
        }
        cashOut.etMobile.setText("03001234567");
        cashOut.btn1.performClick();
        // The request is accepted only when the confirmation dialog shows its received message.
        waitFor("confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("We have received your request"));

        activity.onBackPressed();
        waitForFragment(activity, "TabFragment");
        ((TabFragment) fragment(activity, "TabFragment")).layout3.performClick();
        TabHomeFragment home = waitForFragment(activity, "TabHomeFragment");
        home.tv4.performClick();
        FragmentBalanceDetails balance = waitForFragment(activity, "FragmentBalanceDetails");
        waitFor("no credits", () -> balance.tvEmpty.getVisibility() == View.VISIBLE);
        balance.tvDebit.performClick();
        // 26 requests fill a first page of 25, with the new mobile-wallet request on top.
        waitFor("request listed", () -> balance.listData.size() == 25 && balance.recyclerView.getVisibility() == View.VISIBLE);
        layout(balance.recyclerView);
        assertEquals("Jazz Cash", row(balance.recyclerView, 0, 0));
        // For a wallet request, cell 1 holds the CNIC rather than an account number.
        assertEquals("3520212345678", row(balance.recyclerView, 0, 1));
        assertEquals("Rs. 500", row(balance.recyclerView, 0, 4));
        balance.recyclerView.scrollToPosition(24);
        layout(balance.recyclerView);
        waitFor("the requests' second page", () -> balance.listData.size() == 26);
    }

    /**
     * An empty form is refused. Granting the camera and storage permissions up front lets the
     * picture dialog go straight to the camera, and the returned bitmap is uploaded. The message
     * is then submitted, which closes the screen and stores the text, the user's id and the
     * picture's URL on the backend.
     */
    @Test
    public void contactUsSendsMessageWithPicture() throws Exception {
        MainActivityAfterLogin activity = home(newUser(), 0);
        ((TabFragment) fragment(activity, "TabFragment")).layout4.performClick();
        TabSettingsFragment settings = waitForFragment(activity, "TabSettingsFragment");
        settings.layoutContact.performClick();
        ContactUs contact = waitForFragment(activity, "ContactUs");
        contact.btn1.performClick();
        assertEquals("Please fill the form", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        contact.etProfile1.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("camera", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 40 by 30 bitmap in "data", the thumbnail extra of an
        // image-capture result.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        waitFor("upload", () -> "Successfully Uploaded".equals(toast()));

        // etEmail holds the message; the backend stores it as the description.
        contact.etEmail.setText("The prize did not arrive");
        contact.btn1.performClick();
        waitFor("submitted", () -> "Successfully Submitted".equals(toast()));
        waitFor("closed", () -> fragment(activity, "ContactUs") == null);
        // The last stored contact message is the one this test just sent.
        JSONObject stored = new JSONObject(server.contactMessages().get(server.contactMessages().size() - 1));
        assertEquals("The prize did not arrive", stored.getString("description"));
        assertEquals(activity.uId, stored.getInt("id"));
        assertTrue(stored.getString("url1").contains("/images/"));
    }
}
