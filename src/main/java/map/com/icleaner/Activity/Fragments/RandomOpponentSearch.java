/*
 * Starts a random-opponent match by posting a randomOpp request and, once questions come back,
 * hands off to RandomOpponentFound. onCreateView resets the shared match fields on
 * MainActivityAfterLogin and calls callService once. callService then either schedules one more
 * call after a delay, marking the match as played against the computer, or fills the question
 * list, scores and opponent details that the next screens read. A nonzero isQuizCancelled stops
 * both the delayed retry and the hand-off.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.util.ArrayList;
import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;

import org.json.JSONObject;

public class RandomOpponentSearch extends ParentFragment {

    public boolean viewCreated = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.random_opponent_search, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            /**
             *INTIALIZATIONS
             */
            (((MainActivityAfterLogin) getActivity())).id = -1;
            (((MainActivityAfterLogin) getActivity())).isComputerPlaying = false;
            (((MainActivityAfterLogin) getActivity())).isQuizCancelled = 0;
            callService();
            (((MainActivityAfterLogin) getActivity())).playMusic();

            /**
             * UPDATEVIEWCREATED
             */
            viewCreated = false;
        }
        return mFragView;
    }

    public void callService() {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // An exception while collecting these fields is printed, and the request is still sent
            // with whatever params were put before it.
            params.put("attempt", (((MainActivityAfterLogin) getActivity())).id);
            params.put("topicID", (((MainActivityAfterLogin) getActivity())).selectedTopicData.optInt("catID"));
            params.put("name", (((MainActivityAfterLogin) getActivity())).firstName);
            params.put("lastname", "");
            // The shared credential entries are merged last, so they replace any key above that
            // has the same name.
            params.putAll(MainActivityAfterLogin.dataForCredentialsApproval);

        } catch (Exception e) {
            e.printStackTrace();
        }

        new CallService(UrlTelent.mainUrl, "randomOpp", true, Request.Method.POST,
                new JSONObject(params), getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject response = new JSONObject(result.toString());
                    // The literal "sucess" must match the server's spelling; any other or missing
                    // Description only shows "Opponent not found".
                    if (response.has("Description") && response.get("Description").equals("sucess")) {
                        ((MainActivityAfterLogin) getActivity()).randomOpponentId = response.optInt("opp");
                        ((MainActivityAfterLogin) getActivity()).firstNameOpponent = response.optString("firstName");
                        // No questions means no match is ready yet: the returned id is kept so the
                        // next call sends it as attempt, and isCallSecondTime arms the retry
                        // below.
                        if (!response.has("questions")) {
                            if (response.has("id"))
                                (((MainActivityAfterLogin) getActivity())).id = response.optInt("id");
                            (((MainActivityAfterLogin) getActivity())).cancelBy = 1;
                            (((MainActivityAfterLogin) getActivity())).isCallSecondTime = 1;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry runs only if the fragment is still attached, the
                                    // flag is still 1 and the quiz was not cancelled. It sets
                                    // isComputerPlaying before calling again, so the response to
                                    // that call is handled as a computer match.
                                    if (getActivity() != null && (((MainActivityAfterLogin) getActivity())).isCallSecondTime == 1 &&
                                            (((MainActivityAfterLogin) getActivity())).isQuizCancelled == 0) {
                                        (((MainActivityAfterLogin) getActivity())).isComputerPlaying = true;
                                        callService();
                                    }
                                }
                            }, getRandomNumber(10000, 10000));

                        } else if ((((MainActivityAfterLogin) getActivity())).isQuizCancelled == 0) {
                            // cancelBy is chosen before id is overwritten: 2 when this first call
                            // (id still -1) brought questions, 1 when an earlier call had stored
                            // an id. Example: the first call returns id 57 and no questions, the
                            // retry sends attempt 57 and gets questions, so cancelBy becomes 1.
                            if ((((MainActivityAfterLogin) getActivity())).id == -1) {
                                (((MainActivityAfterLogin) getActivity())).cancelBy = 2;
                            } else {
                                (((MainActivityAfterLogin) getActivity())).cancelBy = 1;
                            }
                            if (response.has("id"))
                                (((MainActivityAfterLogin) getActivity())).id = response.optInt("id");
                            (((MainActivityAfterLogin) getActivity())).myTotalScore = 0;
                            (((MainActivityAfterLogin) getActivity())).opponentTotalScore = 0;
                            (((MainActivityAfterLogin) getActivity())).questionsCounterRandomOpponent = -1;
                            (((MainActivityAfterLogin) getActivity())).listDataForQuestions = new ArrayList<>();
                            // Scores were reset to 0 and the counter to -1 above; the questions
                            // array is copied in order into a fresh list, which
                            // RandomOpponentFound checks before starting the questions.
                            for (int i = 0; i < response.optJSONArray("questions").length(); i++) {
                                (((MainActivityAfterLogin) getActivity())).listDataForQuestions.add(response.optJSONArray("questions").optJSONObject(i));
                            }

                            // Exactly 10 questions are required; any other count shows "Questions
                            // not found" and stays on this screen.
                            if ((((MainActivityAfterLogin) getActivity())).listDataForQuestions.size() == 10) {
                                // For a computer match the opponent id is fixed, and the name,
                                // image and difficulty come from the response's data object. The
                                // rating defaults to 3 and the name and image to empty strings,
                                // and an empty image fails the length check in
                                // RandomOpponentFound.
                                if ((((MainActivityAfterLogin) getActivity())).isComputerPlaying) {
                                    (((MainActivityAfterLogin) getActivity())).randomOpponentId = 139;
                                    (((MainActivityAfterLogin) getActivity())).difficultyLevel = response.optJSONObject("data").optInt("rating",3);
                                    (((MainActivityAfterLogin) getActivity())).firstNameOpponent = response.optJSONObject("data").optString("name","");
                                    (((MainActivityAfterLogin) getActivity())).imageUrlOpponent = response.optJSONObject("data").optString("imageURL","");
                                }
                                ((MainActivityAfterLogin) getActivity()).clearBackStack();
                                ((MainActivityAfterLogin) getActivity()).startFragmentWithoutBackStack(new RandomOpponentFound(), "RandomOpponentFound");

                            } else {
                                showToast("Questions not found");
                            }
                        }


                    } else {
                        showToast("Opponent not found");
                    }


                } catch (Exception e) {
                    // A parse error or a missing field that throws here is only printed; no toast
                    // is shown and the screen does not change.
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("Check your Internet Connection");
            }

        });
    }


}
