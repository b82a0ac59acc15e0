/*
 * Runs one timed multiple-choice question, taken from the activity's question list at the index in
 * its shared questionsCounter. On creation it shows the running score, may open an image area,
 * shuffles the four options onto four cards and starts a one-second clock on the fragment's Timer.
 * The first card tap stops the clock, colours the card, changes the activity's myTotalScore by +10
 * or -5 and appends an answer record to listDataForAnswers. Timer tasks post back to the UI thread
 * and after a delay call submitAnswer. That method either saves progress and opens QuestionsReady
 * for the next question or has the activity submit all answers.
 */
package map.com.icleaner.Activity.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dailyearningsonline.thequizmoney.R;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

public class QuestionsStart extends ParentFragment {

    @view
    public AppCompatTextView testQuestion;

    @view
    public AppCompatTextView text1;

    @view
    public AppCompatTextView text2;

    @view
    public AppCompatTextView text3;

    @view
    public AppCompatTextView text4;

    @view
    public LinearLayout topLayout;

    @view
    public LinearLayout imageLayout;

    /**
     * Progress card kept hidden until centerProgressCard2 is tapped.
     */
    @view
    public LinearLayout centerProgressCard;

    @view
    public LinearLayout card1;

    @view
    public LinearLayout card2;

    @view
    public LinearLayout card3;

    @view
    public LinearLayout card4;

    boolean viewCreated = true;
    /**
     * Set after the first card tap, so later taps on any card neither score nor schedule another
     * transition.
     */
    boolean isClicked = false;

    /**
     * Text of option1 for the current question; each card is judged by comparing its displayed
     * text with this string.
     */
    String correctAnswer = "";

    /**
     * Seconds elapsed on this question, written into the answer record as questionTime.
     */
    int timeOfQuestion = 0;
    /**
     * Milliseconds between each answer step; a wrong answer waits this twice before moving on.
     */
    int delay = 2000;
    /**
     * sec and min drive only the mm:ss display; they start at zero because each question gets a
     * new instance of this fragment through QuestionsReady.
     */
    int sec = 0;
    int min = 0;

    /**
     * The clock task now scheduled; nulled once an answer cancels it, so the cancel runs only
     * once.
     */
    TimerForQuestionTime myTimerTask;
    // Runs the question's clock and the steps after an answer; cancelled when the screen goes.
    Timer timer = new Timer();

    @view
    public AppCompatTextView tvScoreCount;

    /**
     * Shows the mm:ss clock updated by TimerForQuestionTime.
     */
    @view
    public AppCompatTextView tvTime;

    String scoreTitle = "Score: ";

    @view
    public CardView centerProgressCard2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation, option shuffling and clock scheduling run only on the first call for this
        // instance; later calls return the cached mFragView.
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.questions_start, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);

            // The score lives in the activity, so the total carries over from one question screen
            // to the next.
            tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);

            // With no questions the player is sent home and no clock is started; viewCreated is
            // still cleared below.
            if (((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.size() == 0) {
                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).goToHomeScreen();
            } else {
                // An imageURL longer than 100 characters reveals the image area. Top and image
                // areas both get zero height and weight 2, so they split the space between them
                // equally.
                if (((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).
                        optString("imageURL").length() > 100) {
                    imageLayout.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                    params.height = 0;
                    params.weight = 2.0f;
                    topLayout.setLayoutParams(params);

                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                    params2.height = 0;
                    params2.weight = 2.0f;
                    imageLayout.setLayoutParams(params2);
                }
                // The correct answer is always option1; the shuffle below only changes which card
                // shows it.
                correctAnswer = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optString("option1");
                testQuestion.setText(((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optString("question"));

                // Example: a shuffle result of {3, 1, 4, 2} puts option3 on card1, and option1,
                // the correct one, on card2.
                int[] array = {1, 2, 3, 4};
                array = shuffleArray(array);

                String optionX1 = "option" + array[0];
                String optionX2 = "option" + array[1];
                String optionX3 = "option" + array[2];
                String optionX4 = "option" + array[3];

                text1.setText(((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optString(optionX1));
                text2.setText(((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optString(optionX2));
                text3.setText(((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optString(optionX3));
                text4.setText(((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optString(optionX4));

                timeOfQuestion = 0;

                myTimerTask = new TimerForQuestionTime();
                // First tick after one second, then every second, so tvTime first shows 00:01.
                timer.schedule(myTimerTask, 1000, 1000);

                // Tapping centerProgressCard2 goes straight to submitAnswer after swapping in
                // centerProgressCard. It does not cancel the clock, set isClicked or add an answer
                // record.
                centerProgressCard2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        centerProgressCard.setVisibility(View.VISIBLE);
                        centerProgressCard2.setVisibility(View.GONE);
                        submitAnswer();
                    }
                });



            }
            viewCreated = false;
        }

        return mFragView;

    }

    /**
     * Handles a tap on the first card; card2 to card4 repeat the same steps for their own text and
     * card.
     */
    @onClick
    public void card1() {
        if (!isClicked) {
            // Stopping the clock first freezes timeOfQuestion at the value recorded below.
            if (myTimerTask != null) {
                myTimerTask.cancel();
                myTimerTask = null;
            }

            // One record per answered question: isWrong is 1 or 0, questionTime is in seconds, and
            // questionID comes from the question at the current counter. It is appended to
            // listDataForAnswers whichever branch runs.
            HashMap<String, Object> answer = new HashMap<>();

            // If another option has the same text as option1, tapping it also counts as correct,
            // because only displayed text is compared.
            if (!correctAnswer.equals(text1.getText().toString())) {
                text1.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                card1.setBackgroundResource(R.drawable.border12);

                // A wrong answer first goes through TimerForNextScreen, which reveals the correct
                // card before moving on.
                timer.schedule(new TimerForNextScreen(), delay);

                // Only building the record is guarded; a failure is printed and the partly filled
                // map is still appended.
                try {
                    answer.put("isWrong", 1);
                    answer.put("questionTime", timeOfQuestion);
                    answer.put("questionID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore - 5;
                // A wrong answer costs 5 points; for example 30 becomes 25.
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);

            } else {
                text1.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                // border13 marks a correct card, and border12 above marks a wrong one.
                card1.setBackgroundResource(R.drawable.border13);

                // A right answer moves on after one delay, with no reveal step.
                timer.schedule(new TimerForNextScreen2(), delay);

                try {
                    answer.put("isWrong", 0);
                    answer.put("questionTime", timeOfQuestion);
                    answer.put("questionID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore + 10;
                // A right answer adds 10 points; for example 30 becomes 40.
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);
            }
            ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForAnswers.add(answer);

        }
        // The flag belongs to this instance, and the next question's new fragment starts with it
        // false.
        isClicked = true;
    }

    /**
     * Same flow as card1, judged on text2 and coloured on card2.
     */
    @onClick
    public void card2() {
        if (!isClicked) {

            if (myTimerTask != null) {
                myTimerTask.cancel();
                myTimerTask = null;
            }

            HashMap<String, Object> answer = new HashMap<>();

            // Compares the text shown on card2 with correctAnswer.
            if (!correctAnswer.equals(text2.getText().toString())) {
                text2.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                card2.setBackgroundResource(R.drawable.border12);

                timer.schedule(new TimerForNextScreen(), delay);


                try {
                    answer.put("isWrong", 1);
                    answer.put("questionTime", timeOfQuestion);
                    answer.put("questionID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore - 5;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);

            } else {
                text2.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                card2.setBackgroundResource(R.drawable.border13);

                timer.schedule(new TimerForNextScreen2(), delay);


                try {
                    answer.put("isWrong", 0);
                    answer.put("questionTime", timeOfQuestion);
                    answer.put("questionID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore + 10;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);
            }

            ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForAnswers.add(answer);
        }
        isClicked = true;
    }

    /**
     * Same flow as card1, judged on text3 and coloured on card3.
     */
    @onClick
    public void card3() {
        if (!isClicked) {

            if (myTimerTask != null) {
                myTimerTask.cancel();
                myTimerTask = null;
            }

            HashMap<String, Object> answer = new HashMap<>();

            if (!correctAnswer.equals(text3.getText().toString())) {
                text3.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                card3.setBackgroundResource(R.drawable.border12);

                timer.schedule(new TimerForNextScreen(), delay);


                try {
                    answer.put("isWrong", 1);
                    answer.put("questionTime", timeOfQuestion);
                    answer.put("questionID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore - 5;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);

            } else {
                text3.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                card3.setBackgroundResource(R.drawable.border13);

                timer.schedule(new TimerForNextScreen2(), delay);


                try {
                    answer.put("isWrong", 0);
                    answer.put("questionTime", timeOfQuestion);
                    answer.put("questionID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore + 10;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);
            }

            ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForAnswers.add(answer);
        }
        isClicked = true;
    }

    /**
     * Same flow as card1, judged on text4 and coloured on card4.
     */
    @onClick
    public void card4() {
        if (!isClicked) {

            if (myTimerTask != null) {
                myTimerTask.cancel();
                myTimerTask = null;
            }

            HashMap<String, Object> answer = new HashMap<>();

            if (!correctAnswer.equals(text4.getText().toString())) {
                text4.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                card4.setBackgroundResource(R.drawable.border12);

                timer.schedule(new TimerForNextScreen(), delay);


                try {
                    answer.put("isWrong", 1);
                    answer.put("questionTime", timeOfQuestion);
                    answer.put("questionID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore - 5;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);

            } else {
                text4.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                card4.setBackgroundResource(R.drawable.border13);

                timer.schedule(new TimerForNextScreen2(), delay);


                try {
                    answer.put("isWrong", 0);
                    answer.put("questionTime", timeOfQuestion);
                    answer.put("questionID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounter).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore = ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore + 10;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).myTotalScore);
            }
            ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForAnswers.add(answer);
        }
        isClicked = true;
    }

    /**
     * Final step after an answer. It runs on the Timer's background thread, so it posts
     * submitAnswer to the UI thread, where fragment changes and view access belong.
     */
    class TimerForNextScreen2 extends TimerTask {
        public void run() {
            // getActivity returns null once the fragment is detached, and then the step is
            // skipped.
            if (QuestionsStart.this.getActivity() != null) {
                QuestionsStart.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       submitAnswer();
                    }
                });
            }
        }
    }

    /**
     * Reveal step after a wrong answer. It hides every card whose text differs from correctAnswer,
     * including the tapped one, and marks the matching card with border13. It then waits another
     * delay, so a wrong answer moves on after about 4 seconds against 2 for a right one.
     */
    class TimerForNextScreen extends TimerTask {
        public void run() {
            if (QuestionsStart.this.getActivity() != null) {
                QuestionsStart.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!correctAnswer.equals(text1.getText().toString())) {
                            card1.setVisibility(View.INVISIBLE);
                        } else {
                            text1.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                            card1.setBackgroundResource(R.drawable.border13);
                        }

                        if (!correctAnswer.equals(text2.getText().toString())) {
                            card2.setVisibility(View.INVISIBLE);
                        } else {
                            text2.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                            card2.setBackgroundResource(R.drawable.border13);
                        }

                        if (!correctAnswer.equals(text3.getText().toString())) {
                            card3.setVisibility(View.INVISIBLE);
                        } else {
                            text3.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                            card3.setBackgroundResource(R.drawable.border13);
                        }

                        if (!correctAnswer.equals(text4.getText().toString())) {
                            card4.setVisibility(View.INVISIBLE);
                        } else {
                            text4.setTextColor(QuestionsStart.this.getActivity().getResources().getColor(R.color.whiteColor));
                            card4.setBackgroundResource(R.drawable.border13);
                        }

                        // Chained on the same Timer, so cancelling it in onDestroy also drops this
                        // follow-up.
                        timer.schedule(new TimerForNextScreen2(), delay);
                    }
                });
            }
        }
    }

    /**
     * Clock tick, scheduled every second from onCreateView and cancelled by the first card tap.
     */
    class TimerForQuestionTime extends TimerTask {
        public void run() {
            if (QuestionsStart.this.getActivity() != null) {
                QuestionsStart.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // timeOfQuestion counts every second, while sec wraps at 60 into min. For
                        // example, 65 ticks give timeOfQuestion 65, min 1 and sec 5, shown as
                        // 01:05.
                        timeOfQuestion++;
                        sec++;
                        if (sec == 60) {
                            sec = 0;
                            min = min + 1;
                        }

                        String secS = "";
                        String minS = "";

                        // Zero-padding keeps both fields two digits wide up to 99 minutes.
                        if (min < 10) {
                            minS = "0" + min;
                        } else {
                            minS = "" + min;
                        }

                        if (sec < 10) {
                            secS = "0" + sec;
                        } else {
                            secS = "" + sec;
                        }
                        tvTime.setText(minS + ":" + secS);
                    }
                });
            }
        }
    }

    /**
     * Decides whether another question follows. With 10 questions and questionsCounter 8, 9 > 8,
     * so QuestionsReady opens and moves the counter to 9. At counter 9 the test fails and the
     * activity submits everything.
     */
    public void submitAnswer() {
        if (((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForQuestions.size() - 1 >
                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).questionsCounter) {

            // Before moving on, the answers so far are saved to default shared preferences as the
            // list's toString form, together with the topic catID, the challenge id and the
            // isChallenge flag.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("answersArray", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).listDataForAnswers.toString());

            editor.putInt("catID", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).selectedTopicData.optInt("catID"));
            editor.putInt("id", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).selectedChallengeData.optInt("id"));
            editor.putInt("isChallenge", ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).isChallenge);
            editor.apply();

            QuestionsReady f = new QuestionsReady();
            ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).startFragmentWithoutBackStack(f, "QuestionsReady");

        } else {

            // isEndQuestionsData picks the first argument of submitAnswers: 1 when it equals 1,
            // otherwise 0.
            if (((MainActivityAfterLogin) QuestionsStart.this.getActivity()).isEndQuestionsData == 1) {
                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).submitAnswers(1, 0);
            } else {
                ((MainActivityAfterLogin) QuestionsStart.this.getActivity()).submitAnswers(0, 0);
            }
        }
    }

    //*Randomize array elements order - Implementing Fisher–Yates shuffle*
    public int[] shuffleArray(int[] ar) {
        // Walks from the last index down, swapping each slot with a random slot at or below it.
        // The array passed in is changed in place, and that same array is returned.
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // The XOR swap needs this check, because XOR-swapping a slot with itself would set it
            // to zero.
            if (index != i) {
                ar[index] ^= ar[i];
                ar[i] ^= ar[index];
                ar[index] ^= ar[i];
            }
        }
        return ar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer.cancel discards every scheduled task, both the clock and any pending answer step,
        // so none of them starts after the fragment is destroyed.
        timer.cancel();
    }


}
