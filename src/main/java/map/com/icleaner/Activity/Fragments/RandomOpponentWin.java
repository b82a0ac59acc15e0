/*
 * Shows the end-of-match result, adds the coins for a tie, win or loss to the shared total, and
 * reports the result to the server. onCreateView compares the myTotalScore and opponentTotalScore
 * left on MainActivityAfterLogin, picks type 1, 2 or 3, and sets texts, colours and circle
 * borders. It then refreshes the home tab's coin label if that fragment exists, loads both avatars
 * and calls callService, which reads type, so the comparison must run first. The three click
 * handlers only choose an interstitial type before calling showInterstitial on the activity.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;
import map.com.icleaner.Activity.Utils.CircleTransformation;

import org.json.JSONObject;

public class RandomOpponentWin extends ParentFragment {

    /**
     * IMAGES
     */
    @view
    public AppCompatImageView image1, image2;
    @view
    public RelativeLayout circle1, circle2;
    @view
    public AppCompatTextView tvTotalPoints, tvWon, tvCongrats, tvCategory,
            tvScore1, tvPoints, tvScore2, tvName1, tvName2, tvNextMatch, tvChooseTopic;

    public boolean viewCreated = true;
    /**
     * 1 tie, 2 win, 3 loss; onCreateView sets it before callService reads it to build the
     * submitted amounts.
     */
    int type = 1;
    int widthPic = 0, heightPic = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.random_opponent_win, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);
            /**
             *INTIALIZATIONS
             */
            (((MainActivityAfterLogin) getActivity())).stopMusic();

            tvScore1.setText((((MainActivityAfterLogin) getActivity())).myTotalScore + "");
            tvScore2.setText((((MainActivityAfterLogin) getActivity())).opponentTotalScore + "");
            tvCategory.setText((((MainActivityAfterLogin) getActivity())).selectedTopicData.optString("catName"));
            tvName1.setText((((MainActivityAfterLogin) getActivity())).firstName);
            tvName2.setText((((MainActivityAfterLogin) getActivity())).firstNameOpponent);

            // Equal scores, including 0 to 0, count as a tie worth 10 coins; a higher own score
            // wins 20, a lower one earns 5.
            if ((((MainActivityAfterLogin) getActivity())).myTotalScore == (((MainActivityAfterLogin) getActivity())).opponentTotalScore) {
                type = 1;
                tvWon.setText("Match Tied");
                tvCongrats.setText("Well Played!");
                tvPoints.setText("You earned 10 coins");
                (((MainActivityAfterLogin) getActivity())).totalCoins = (((MainActivityAfterLogin) getActivity())).totalCoins + 10;
                tvTotalPoints.setText("Total Coins: " + (((MainActivityAfterLogin) getActivity())).totalCoins);
                tvWon.setTextColor(getActivity().getResources().getColor(R.color.liteGreenColor));
                tvScore1.setTextColor(getActivity().getResources().getColor(R.color.liteGreenColor));
                tvScore2.setTextColor(getActivity().getResources().getColor(R.color.liteGreenColor));
                tvCongrats.setTextColor(getActivity().getResources().getColor(R.color.liteGreenColor));
                circle1.setBackground(getActivity().getResources().getDrawable(R.drawable.border_circle));
                circle2.setBackground(getActivity().getResources().getDrawable(R.drawable.border_circle));

            } else if ((((MainActivityAfterLogin) getActivity())).myTotalScore > (((MainActivityAfterLogin) getActivity())).opponentTotalScore) {
                type = 2;
                tvWon.setText("You Won");
                tvCongrats.setText("Congratulations!");
                tvPoints.setText("You earned 20 coins");
                (((MainActivityAfterLogin) getActivity())).totalCoins = (((MainActivityAfterLogin) getActivity())).totalCoins + 20;
                tvTotalPoints.setText("Total Coins: " + (((MainActivityAfterLogin) getActivity())).totalCoins);
                tvWon.setTextColor(getActivity().getResources().getColor(R.color.liteGreenColor));
                tvScore1.setTextColor(getActivity().getResources().getColor(R.color.liteGreenColor));
                tvScore2.setTextColor(getActivity().getResources().getColor(R.color.redColor));
                tvCongrats.setTextColor(getActivity().getResources().getColor(R.color.liteGreenColor));
                // The winner's circle gets border_circle and the loser's gets border_circle2; a
                // tie gives both border_circle.
                circle1.setBackground(getActivity().getResources().getDrawable(R.drawable.border_circle));
                circle2.setBackground(getActivity().getResources().getDrawable(R.drawable.border_circle2));
            } else {
                type = 3;
                tvWon.setText("You Lost");
                tvCongrats.setText("Sorry!");
                tvPoints.setText("You earned 5 coins");
                (((MainActivityAfterLogin) getActivity())).totalCoins = (((MainActivityAfterLogin) getActivity())).totalCoins + 5;
                tvTotalPoints.setText("Total Coins: " + (((MainActivityAfterLogin) getActivity())).totalCoins);
                tvWon.setTextColor(getActivity().getResources().getColor(R.color.redColor));
                tvScore1.setTextColor(getActivity().getResources().getColor(R.color.redColor));
                tvScore2.setTextColor(getActivity().getResources().getColor(R.color.liteGreenColor));
                tvCongrats.setTextColor(getActivity().getResources().getColor(R.color.redColor));
                circle1.setBackground(getActivity().getResources().getDrawable(R.drawable.border_circle2));
                circle2.setBackground(getActivity().getResources().getDrawable(R.drawable.border_circle));
            }

            // The home tab's coin label is refreshed only when that fragment is found by its tag
            // and its tvPoints exists; any error while setting it is printed and ignored.
            TabHomeFragment tabHomeFragment = (TabHomeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TabHomeFragment");
            if (tabHomeFragment != null && tabHomeFragment.tvPoints != null && getActivity() != null) {
                try {
                    tabHomeFragment.tvPoints.setText((((MainActivityAfterLogin) getActivity())).totalCoins + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // As on RandomOpponentFound, URLs of 10 characters or fewer are skipped, spaces become
            // plus signs, and Picasso draws a 100 dp circular avatar with person1 while loading.
            if ((((MainActivityAfterLogin) getActivity())).userData.optString("imageURL") != null &&
                    (((MainActivityAfterLogin) getActivity())).userData.optString("imageURL").length() > 10) {
                String imageUrl = (((MainActivityAfterLogin) getActivity())).userData.optString("imageURL");
                imageUrl = imageUrl.replace(" ", "+");
                Picasso.with(getActivity()).load(imageUrl).transform(new CircleTransformation()).resize(widthPic, heightPic)
                        .placeholder(R.drawable.person1).into(image1);

            }

            if ((((MainActivityAfterLogin) getActivity())).imageUrlOpponent != null &&
                    (((MainActivityAfterLogin) getActivity())).imageUrlOpponent.length() > 10) {
                String imageUrl = (((MainActivityAfterLogin) getActivity())).imageUrlOpponent;
                imageUrl = imageUrl.replace(" ", "+");
                Picasso.with(getActivity()).load(imageUrl).transform(new CircleTransformation()).resize(widthPic, heightPic)
                        .placeholder(R.drawable.person1).into(image2);

            }

            callService();
            // Cleared only after the coins are added and the result is sent, so a re-created view
            // reuses mFragView and neither awards coins nor submits a second time.
            viewCreated = false;
        }
        return mFragView;
    }

    public void callService() {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // id is the value RandomOpponentSearch stored from the randomOpp response, or -1 if
            // none came.
            params.put("id", (((MainActivityAfterLogin) getActivity())).id);
            // opp1 and opp2 carry the coin amounts matching the shown text (10, 20 or 5), and
            // opp1Name and opp2Name give the player in each slot.
            if (type == 1) {
                params.put("opp1", 10);
                params.put("opp2", 10);
                params.put("opp1Name", (((MainActivityAfterLogin) getActivity())).firstName);
                params.put("opp2Name", (((MainActivityAfterLogin) getActivity())).firstNameOpponent);

            } else if (type == 2) {
                // cancelBy from RandomOpponentSearch sets the order: with 1 the user fills the
                // first slot, otherwise the opponent does. Example: the user wins 7 to 5 with
                // cancelBy 2 against a human, so opp1 = 5 with the opponent's name and opp2 = 20
                // with the user's.
                if ((((MainActivityAfterLogin) getActivity())).cancelBy == 1) {
                    params.put("opp1", 20);
                    // When the opponent is the computer, its slot gets -1 instead of a coin
                    // amount.
                    if ((((MainActivityAfterLogin) getActivity())).isComputerPlaying)
                        params.put("opp2", -1);
                    else
                        params.put("opp2", 5);
                    params.put("opp1Name", (((MainActivityAfterLogin) getActivity())).firstName);
                    params.put("opp2Name", (((MainActivityAfterLogin) getActivity())).firstNameOpponent);

                } else {
                    // Here the user is opp2, so the opponent's slot opp1 gets -1 for the computer
                    // or 5 for a human loser.
                    if ((((MainActivityAfterLogin) getActivity())).isComputerPlaying)
                        params.put("opp1", -1);
                    else
                        params.put("opp1", 5);
                    params.put("opp2", 20);
                    params.put("opp1Name", (((MainActivityAfterLogin) getActivity())).firstNameOpponent);
                    params.put("opp2Name", (((MainActivityAfterLogin) getActivity())).firstName);
                }
            } else if (type == 3) {
                // Only a loss also sends cancelBy itself.
                params.put("cancelBy", (((MainActivityAfterLogin) getActivity())).cancelBy);
                if ((((MainActivityAfterLogin) getActivity())).cancelBy == 1) {
                    params.put("opp1", 5);
                    if ((((MainActivityAfterLogin) getActivity())).isComputerPlaying)
                        params.put("opp2", -1);
                    else
                        params.put("opp2", 20);
                    params.put("opp1Name", (((MainActivityAfterLogin) getActivity())).firstName);
                    params.put("opp2Name", (((MainActivityAfterLogin) getActivity())).firstNameOpponent);
                } else {
                    if ((((MainActivityAfterLogin) getActivity())).isComputerPlaying)
                        params.put("opp1", -1);
                    else
                        params.put("opp1", 20);
                    params.put("opp2", 5);
                    params.put("opp1Name", (((MainActivityAfterLogin) getActivity())).firstNameOpponent);
                    params.put("opp2Name", (((MainActivityAfterLogin) getActivity())).firstName);
                }
            }

            // The topic is sent by catName, the same value shown in tvCategory; the credential
            // entries merged next replace any key with the same name.
            params.put("topic", (((MainActivityAfterLogin) getActivity())).selectedTopicData.optString("catName"));

            params.putAll(MainActivityAfterLogin.dataForCredentialsApproval);


        } catch (Exception e) {
            // Any exception above is printed, and the request below still sends whatever keys were
            // put before it.
            e.printStackTrace();
        }

        new CallService(UrlTelent.mainUrl, "submitResult", false, Request.Method.POST,
                new JSONObject(params), getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject response = new JSONObject(result.toString());
                    // The response is only parsed: a success changes nothing here, and a missing
                    // Description makes get throw, which is printed. Only a network error reaches
                    // the user, as a toast.
                    if (response.get("Description").equals("sucess")) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("Check your Internet Connection");
            }

        });
    }

    /**
     * Next match stores interstitialType 1 and then calls showInterstitial; the other two handlers
     * differ only by storing 2 and 3.
     */
    @onClick
    public void tvNextMatch() {
        (((MainActivityAfterLogin) getActivity())).interstitialType = 1;
        (((MainActivityAfterLogin) getActivity())).showInterstitial();
    }

    /**
     * Choose topic stores interstitialType 2 before showInterstitial.
     */
    @onClick
    public void tvChooseTopic() {
        (((MainActivityAfterLogin) getActivity())).interstitialType = 2;
        (((MainActivityAfterLogin) getActivity())).showInterstitial();
    }

    /**
     * Tapping the coin total stores interstitialType 3 before showInterstitial.
     */
    @onClick
    public void tvTotalPoints() {
        (((MainActivityAfterLogin) getActivity())).interstitialType = 3;
        (((MainActivityAfterLogin) getActivity())).showInterstitial();
    }
}
