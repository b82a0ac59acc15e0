/*
 * Shows the pause screen before each quiz question and, when the player continues, opens the
 * question screen. On creation it advances the activity's shared questionsCounter and labels the
 * coming question. It fills the title, subtitle and topic image from the selected challenge or the
 * selected topic, depending on the activity's isChallenge flag. The text1 handler either asks the
 * activity for an interstitial ad every fifth question or replaces this screen with a new
 * QuestionsStart, which reads the same counter to pick its question. The text2 handler hands
 * quitting over to the activity.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dailyearningsonline.thequizmoney.R;
import com.squareup.picasso.Picasso;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

public class QuestionsReady extends ParentFragment {


    /**
     * Target size in pixels for the topic logo, set from 100 dp in onCreateView before any image
     * load reads it.
     */
    int widthPic = 0;
    int heightPic = 0;

    @view
    public AppCompatTextView tvTitle;

    @view
    public AppCompatTextView tvSubTitle;

    @view
    public AppCompatTextView textQuestion;

    @view
    public AppCompatTextView text1;

    @view
    public AppCompatTextView text2;

    @view
    public AppCompatImageView ivTopic;

    /**
     * Makes inflation, counter increment and image loading happen once per instance; any later
     * onCreateView call only returns the cached mFragView.
     */
    boolean viewCreated = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.questions_ready, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);

            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);


            ((MainActivityAfterLogin) getActivity()).questionsCounter++;

            // The counter was incremented just above, so the label is one past its new value: a
            // counter that becomes 0 shows QUESTION 1, and QuestionsStart will then read list
            // index 0.
            int num = ((MainActivityAfterLogin) QuestionsReady.this.getActivity()).questionsCounter + 1;
            textQuestion.setText("QUESTION " + num);

            // From the second question on, text1 reads READY on a blue background; on the first
            // question the layout's own text and colour stay.
            if (((MainActivityAfterLogin) getActivity()).questionsCounter > 0) {
                text1.setText("READY");
                text1.setBackgroundColor(getResources().getColor(R.color.blueBtnColor));
            }


            if (((MainActivityAfterLogin) QuestionsReady.this.getActivity()).isChallenge == 1) {

                tvTitle.setText(((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedChallengeData.optString("name"));
                tvSubTitle.setVisibility(View.GONE);

                // JSONObject.optString returns an empty string for a missing key, so a missing or
                // short logoURL (10 characters or fewer) falls back to a drawable built from
                // catName.
                if (((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedChallengeData.optString("logoURL") == null ||
                        ((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedChallengeData.optString("logoURL").length() <= 10) {
                    ivTopic.setImageDrawable(getTextDrawable(((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedChallengeData.optString("catName")));
                } else {
                    // Spaces in the URL become '+' before Picasso loads it, resizes it to widthPic
                    // by heightPic and shows a progress drawable until it arrives.
                    Picasso.with(getActivity())
                            .load(((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedChallengeData.optString("logoURL").replace(" ", "+"))
                            .resize(widthPic, heightPic)
                            .placeholder(R.drawable.custom_progress)
                            .into(ivTopic);
                }

            } else {
                // Topic mode shows both category and super-category names, while challenge mode
                // above shows only the name and hides the subtitle.
                tvTitle.setText(((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedTopicData.optString("catName"));
                tvSubTitle.setText(((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedTopicData.optString("superCatName"));

                if (((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedTopicData.optString("logoURL") == null ||
                        ((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedTopicData.optString("logoURL").length() <= 10) {
                    ivTopic.setImageDrawable(getTextDrawable(((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedTopicData.optString("catName")));
                } else {
                    Picasso.with(getActivity())
                            .load(((MainActivityAfterLogin) QuestionsReady.this.getActivity()).selectedTopicData.optString("logoURL").replace(" ", "+"))
                            .resize(widthPic, heightPic)
                            .placeholder(R.drawable.custom_progress)
                            .into(ivTopic);
                }
            }


            viewCreated = false;
        }

        return mFragView;

    }


    @onClick
    public void text1() {


        // The ad replaces moving on when the counter is a multiple of 5 above 1, for example 5 or
        // 10; counters 0 to 4 and 6 go straight to the next step. In the ad case this method
        // starts no question itself.
        if (((MainActivityAfterLogin) QuestionsReady.this.getActivity()).questionsCounter > 1 &&
                ((MainActivityAfterLogin) QuestionsReady.this.getActivity()).questionsCounter % 5 == 0) {
            ((MainActivityAfterLogin) getActivity()).interstitialType = 4;
            ((MainActivityAfterLogin) getActivity()).showInterstitial();
        } else {

            // Only before the first question is the activity's back stack cleared.
            if (((MainActivityAfterLogin) QuestionsReady.this.getActivity()).questionsCounter == 0) {
                ((MainActivityAfterLogin) QuestionsReady.this.getActivity()).clearBackStack();
            }

            // QuestionsStart indexes this list by questionsCounter, so an empty list stops here
            // with a toast instead.
            if (((MainActivityAfterLogin) QuestionsReady.this.getActivity()).listDataForQuestions.size() > 0) {

                QuestionsStart f = new QuestionsStart();
                ((MainActivityAfterLogin) QuestionsReady.this.getActivity()).startFragmentWithoutBackStack(f, "QuestionsStart");

            } else {
                showToast("Check your Internet Connection ");
            }

        }
    }


    @onClick
    public void text2() {
        ((MainActivityAfterLogin) getActivity()).showMessageForQuit(1);
    }


}
