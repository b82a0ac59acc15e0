/*
 * Runs one question of a head-to-head quiz round. It reads the current question from the hosting
 * MainActivityAfterLogin, shows the four options in shuffled order, and drives the rest of the
 * question from a one-second CountDownTimer. The activity holds the shared state: the question
 * list and counter, both players' names and scores, and the challenge server second. This fragment
 * advances the counter and adds to the player's score. The cards appear after three seconds; each
 * tick then updates the clock, steps through the Time Over, results and answer screens, and at set
 * points submits the score and schedules the next question, while a card click only records and
 * scores the answer.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dailyearningsonline.thequizmoney.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

/**
 * Per-question state lives in instance fields that onCreateView resets only in part; secondsLeft,
 * for instance, is set only by its initializer, so it starts at 11 only on a new instance.
 */
public class QuestionsStartRandomOpponent2 extends ParentFragment {

    @view
    public AppCompatTextView tvText1, tvText2, tvName1, tvName2, tvTime, text1, text2, text3, text4,
    tvScoreCount, tvScoreCount1, testQuestion, tvQuestionNo;

    @view
    public LinearLayout centerProgressCard, centerProgressCard3, imageLayout, topLayout;

    @view
    public RelativeLayout card1, card2, card3, card4;

    @view
    public AppCompatImageView iv1, iv2, iv3, iv4;

    @view
    public ProgressBar progressbar;

    /**
     * Answer flags use 0 and 1: isAnswered marks any click, isWrongAnswered a wrong click, and
     * isWrong is also set when time runs out. delay is the wait in milliseconds before the next
     * question is requested.
     */
    int isWrong = 0, isWrongAnswered = 0, isAnswered = 0, delay = 5000;

    /**
     * viewCreated lets onCreateView build the screen once; isClicked locks the option cards after
     * the first click, on timeout, or once the answer is revealed.
     */
    boolean viewCreated = true, isClicked = false;
    /**
     * correctAnswer holds the text, not the position, of the right option, because the cards are
     * shuffled.
     */
    String correctAnswer = "", scoreTitle = "My Score: ";

    /**
     * secondsLeft is the answer window in seconds. It starts at 11 so the first tick shows 10, matching the
     * initial progress of 10. A correct answer earns secondsLeft + 10, e.g. 17 points when clicked at secondsLeft = 7.
     */
    int secondsLeft = 11, countdownMillis = 0, timerRemaining = 0, questionScreenTime= 0;
    /**
     * count numbers the ticks since the countdown started and drives the screen sequence; the
     * other two are latches that keep the schedule and submit steps to one run each.
     */
    int count = 0, isGoToNextScreen = 0, isAnswerSubmitted = 0;
    /**
     * selectedOption is the 1-based card the player clicked, or 0 when none; showCorrectAnswer
     * uses it to mark a wrong pick.
     */
    int selectedOption = 0;
    public CountDownTimer mCountDownTimer;
    // Hands on to the next question; cancelled when the screen goes.
    Timer nextScreenTimer = new Timer();

    /**
     * Builds the question screen on the first call only; later calls return the stored view
     * unchanged, so the shared question counter is not advanced twice.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.questions_start_random_opponent2, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            isClicked = false;
            // Passing 0 is the only argument that actually cancels and clears a running countdown.
            cancelTimer(0);
            isWrong = isWrongAnswered = isAnswered = 0;
            selectedOption = 0;

            tvName1.setText(((MainActivityAfterLogin) getActivity()).firstName);
            tvName2.setText(((MainActivityAfterLogin) getActivity()).firstNameOpponent);

            tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            tvScoreCount1.setText("Score: " + ((MainActivityAfterLogin) getActivity()).opponentTotalScore);

            card1.setVisibility(View.INVISIBLE);
            card2.setVisibility(View.INVISIBLE);
            card3.setVisibility(View.INVISIBLE);
            card4.setVisibility(View.INVISIBLE);
            ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent += 1;
            // The counter is advanced before it is read, so the shown number is the new index plus
            // one; if the counter becomes 3, this shows 4 out of the list size, and the same index
            // 3 selects the question below.
            tvQuestionNo.setText("Question: "+(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent + 1)+"/"+((MainActivityAfterLogin) getActivity()).listDataForQuestions.size());

            // An imageURL longer than 100 characters shows the image area and gives it and the top
            // area height 0 with weight 2 each, so the two split their share of the space evenly.
            if(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString("imageURL").length() > 100){
                imageLayout.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                params.height = 0;
                params.weight = 2;
                topLayout.setLayoutParams(params);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                params1.height = 0;
                params1.weight = 2;
                imageLayout.setLayoutParams(params1);
            }

            // option1 in the question data holds the correct answer; because the cards get
            // shuffled, the right card is later found by comparing its text with correctAnswer.
            correctAnswer = ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString("option1");
            testQuestion.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString("question"));

            // Shuffles the option numbers so the correct answer lands on a random card; e.g. order
            // {3,1,4,2} puts option3 on card 1 and option1, the correct one, on card 2.
            int[] order = {1, 2, 3, 4};
            order = shuffleArray(order);
            String option1 = "option" + order[0];
            String option2 = "option" + order[1];
            String option3 = "option" + order[2];
            String option4 = "option" + order[3];

            text1.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString(option1));
            text2.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString(option2));
            text3.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString(option3));
            text4.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString(option4));

            progressbar.setProgress(10);

            if (((MainActivityAfterLogin) getActivity()).isChallenge ==1) {
                if(((MainActivityAfterLogin) getActivity()).serverSecond < 30) {
                    // In a challenge the countdown is sized to end just before the next
                    // half-minute boundary of serverSecond. For example, serverSecond 10 gives
                    // (30-1-1-10)*1000 = 18000 ms and timerRemaining 17, and serverSecond 40 gives
                    // the same via the 60 branch. When isChallenge is not 1, countdownMillis and
                    // timerRemaining keep their earlier values.
                    countdownMillis = ( 30 - 1 - 1 - ((MainActivityAfterLogin) getActivity()).serverSecond)*1000;
                    timerRemaining = (27 - ((MainActivityAfterLogin) getActivity()).serverSecond);
                }
                else {
                    countdownMillis = ( 60 - 1 - 1 - ((MainActivityAfterLogin) getActivity()).serverSecond)*1000;
                    timerRemaining = (57 - ((MainActivityAfterLogin) getActivity()).serverSecond);
                }
            }

            // Resets the tick counter and both once-only latches before the countdown starts.
            count = 0;
            isGoToNextScreen = 0;
            isAnswerSubmitted = 0;

            // The cards stay hidden for 3000 ms before they appear and the countdown starts; the
            // activity check skips both if the fragment has been detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        card1.setVisibility(View.VISIBLE);
                        card2.setVisibility(View.VISIBLE);
                        card3.setVisibility(View.VISIBLE);
                        card4.setVisibility(View.VISIBLE);

                        // Ticks every 1000 ms for countdownMillis, which bounds how many of the
                        // steps below can run; onFinish does nothing, so all the work happens in
                        // onTick.
                        mCountDownTimer = new CountDownTimer(countdownMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (getActivity() != null) {
                                    // secondsLeft counts down to 0 and stops there; e.g. tick 1
                                    // shows 00:10 and tick 9 shows 00:02.
                                    if (secondsLeft > 0) {
                                        secondsLeft--;
                                        progressbar.setProgress(secondsLeft);
                                        if (secondsLeft < 10)
                                            tvTime.setText("00:0" + secondsLeft);
                                        else
                                            tvTime.setText("00:" + secondsLeft);
                                    }
                                    // When the window runs out, further clicks are locked and the
                                    // question counts as wrong. secondsLeft then stays 0 for the remaining
                                    // ticks.
                                    if (secondsLeft == 0) {
                                        isClicked = true;
                                        isWrong = 1;
                                        progressbar.setProgress(secondsLeft);
                                    }
                                    // count reaches 11 on the same tick that secondsLeft reaches
                                    // 0, so Time Over appears as the clock ends; the later steps
                                    // fire at ticks 14, 17 and 22 if the countdown lasts that
                                    // long.
                                    count += 1;
                                    if(count == 11) {
                                        tvText2.setVisibility(View.INVISIBLE);
                                        centerProgressCard.setVisibility(View.GONE);
                                        centerProgressCard3.setVisibility(View.VISIBLE);
                                        tvText1.setText("Time Over");
                                    }
                                    else if (count == 14) {
                                        centerProgressCard.setVisibility(View.GONE);
                                        centerProgressCard3.setVisibility(View.VISIBLE);
                                        tvText2.setVisibility(View.VISIBLE);
                                        tvText2.setText("Preparing Results");
                                    }
                                    else if (count == 17) {
                                        centerProgressCard.setVisibility(View.VISIBLE);
                                        centerProgressCard3.setVisibility(View.GONE);
                                        showCorrectAnswer();
                                    }
                                    else if (count == 22) {
                                        centerProgressCard.setVisibility(View.GONE);
                                        centerProgressCard3.setVisibility(View.VISIBLE);
                                        tvText1.setVisibility(View.VISIBLE);
                                        tvText2.setVisibility(View.VISIBLE);
                                        tvText1.setText("Your Score " + ((MainActivityAfterLogin) getActivity()).myTotalScore);
                                        // The next-question message is chosen when questions
                                        // remain after the current index; e.g. index 8 of a
                                        // 10-item list still has one left.
                                        if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent + 1 < ((MainActivityAfterLogin) getActivity()).listDataForQuestions.size())
                                            tvText2.setText("Get Ready for Next Question");
                                        else
                                            tvText2.setText("Thanks for your participation. Result will be submitted soon");
                                        showCorrectAnswer();
                                    }
                                    // timerRemaining drops once per tick from its challenge value;
                                    // starting from 17 it reaches 5 on tick 12.
                                    timerRemaining -= 1;
                                    // Each of the two actions is latched to run once by its own flag.
                                    if(timerRemaining <= 4 && isAnswerSubmitted == 0) {
                                        // Submission also needs count above 15, and until both
                                        // conditions hold the check repeats every tick because the
                                        // latch stays 0; starting from 17, the first tick that
                                        // meets both is tick 16, with timerRemaining at 1.
                                        if(count > 15) {
                                            isAnswerSubmitted = 1;
                                            submitResult();
                                        }
                                    }
                                    // Starting from 17 this fires on tick 12, and the next
                                    // question is requested delay ms later, about five ticks on.
                                    if(timerRemaining <= 5 && isGoToNextScreen == 0) {
                                        isGoToNextScreen = 1;
                                        goToNextQuestion();
                                    }
                                    Log.i("CurrentValue", secondsLeft + " " + timerRemaining + " " + count);
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        mCountDownTimer.start();
                    }
                }
            }, 3000);

            // Clearing the flag here makes every later onCreateView call skip the whole setup.
            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * Reveals the answer by finding the card whose text equals correctAnswer, checked in card
     * order so the first match wins if two options share a text. That card gets border13, plus the
     * check1 icon only if the player answered, and the score label is refreshed from the activity
     * total. If no card matches, nothing is highlighted.
     */
    public void showCorrectAnswer() {
        if (getActivity() != null) {
            if (correctAnswer.equals(text1.getText().toString())) {
                text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card1.setBackgroundResource(R.drawable.border13);
                if(isAnswered == 1) {
                    iv1.setVisibility(View.VISIBLE);
                    iv1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.check1));
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else if (correctAnswer.equals(text2.getText().toString())) {
                text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card2.setBackgroundResource(R.drawable.border13);
                if(isAnswered == 1) {
                    iv2.setVisibility(View.VISIBLE);
                    iv2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.check1));
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else if (correctAnswer.equals(text3.getText().toString())) {
                text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card3.setBackgroundResource(R.drawable.border13);
                if(isAnswered == 1) {
                    iv3.setVisibility(View.VISIBLE);
                    iv3.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.check1));
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else if (correctAnswer.equals(text4.getText().toString())) {
                text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card4.setBackgroundResource(R.drawable.border13);
                if(isAnswered == 1) {
                    iv4.setVisibility(View.VISIBLE);
                    iv4.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.check1));
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            }
            // A wrong pick is also marked, with border12 and the check2 icon on the card given by
            // selectedOption; a correct pick or no pick leaves only the highlight above.
            if(isAnswered == 1 && isWrongAnswered == 1) {
                if(selectedOption == 1) {
                    text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                    card1.setBackgroundResource(R.drawable.border12);
                    iv1.setVisibility(View.VISIBLE);
                    iv1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.check2));
                } else if(selectedOption == 2) {
                    text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                    card2.setBackgroundResource(R.drawable.border12);
                    iv2.setVisibility(View.VISIBLE);
                    iv2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.check2));
                } else if(selectedOption == 3) {
                    text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                    card3.setBackgroundResource(R.drawable.border12);
                    iv3.setVisibility(View.VISIBLE);
                    iv3.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.check2));
                } else if(selectedOption == 4) {
                    text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                    card4.setBackgroundResource(R.drawable.border12);
                    iv4.setVisibility(View.VISIBLE);
                    iv4.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.check2));
                }
            }
            // Locks the cards so a click after the reveal scores nothing.
            isClicked = true;
        }
    }

    /**
     * Schedules one TimerForNextScreen2 run delay ms from now on nextScreenTimer; the tick latch
     * keeps this to one call per fragment.
     */
    public void goToNextQuestion() {
        nextScreenTimer.schedule(new TimerForNextScreen2(), delay);
    }
    /**
     * Only i == 0 stops and clears mCountDownTimer; any other value returns without effect, so the
     * click handlers and TimerForNextScreen2, which pass 1, leave the countdown running.
     */
    public void cancelTimer(int i) {
        if(i == 0) {
            if(mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }
    }

    /**
     * Shows an interstitial when the question index is above 2 and index + 1 is a multiple of 5,
     * that is at indexes 4, 9, 14 and so on, after setting interstitialType to -1.
     */
    public void showAd() {
        if(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent > 2 &&  (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent+1) % 5 == 0) {
            ((MainActivityAfterLogin) getActivity()).interstitialType = -1;
            ((MainActivityAfterLogin) getActivity()).showInterstitial();
        }
    }

    /**
     * Click entry point for card 1, forwarding to card1Clicked; the other three cards follow the
     * same pattern.
     */
    @onClick
    public void card1() {
        card1Clicked();
    }

    /**
     * Scores a click on card 1 once. The first click before lockout may show an ad, records the
     * choice and styles the card with border14 either way, so right and wrong look alike until the
     * reveal. A correct pick adds secondsLeft + 10 to the activity total, e.g. 13 at secondsLeft
     * 3; a wrong one sets both wrong flags. isClicked is set even when the click is ignored.
     */
    public void card1Clicked() {
        if (!isClicked) {
            showAd();
            isAnswered = 1;
            selectedOption = 1;
            // Passing 1 does not stop the countdown, so the tick sequence still runs on to the
            // reveal and the next question.
            cancelTimer(1);
            if (!correctAnswer.equals(text1.getText().toString())) {
                isWrong = 1;
                isWrongAnswered = 1;
                text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card1.setBackgroundResource(R.drawable.border14);

            } else {
                text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card1.setBackgroundResource(R.drawable.border14);
                ((MainActivityAfterLogin) getActivity()).myTotalScore += (secondsLeft + 10);
            }
        }
        isClicked = true;
    }

    @onClick
    public void card2() {
        card2Clicked();
    }

    /**
     * Same steps as card1Clicked for card 2, with selectedOption 2.
     */
    public void card2Clicked() {
        if (!isClicked) {
            showAd();
            isAnswered = 1;
            selectedOption = 2;
            cancelTimer(1);
            if (!correctAnswer.equals(text2.getText().toString())) {
                isWrong = 1;
                isWrongAnswered = 1;
                text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card2.setBackgroundResource(R.drawable.border14);
            } else {
                text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card2.setBackgroundResource(R.drawable.border14);
                ((MainActivityAfterLogin) getActivity()).myTotalScore += (secondsLeft + 10);
            }
        }
        isClicked = true;
    }

    @onClick
    public void card3() {
        card3Clicked();
    }

    /**
     * Same steps as card1Clicked for card 3, with selectedOption 3.
     */
    public void card3Clicked() {
        if (!isClicked) {
            showAd();
            isAnswered = 1;
            selectedOption = 3;
            cancelTimer(1);
            if (!correctAnswer.equals(text3.getText().toString())) {
                isWrong = 1;
                isWrongAnswered = 1;
                text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card3.setBackgroundResource(R.drawable.border14);

            } else {
                text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card3.setBackgroundResource(R.drawable.border14);
                ((MainActivityAfterLogin) getActivity()).myTotalScore += (secondsLeft + 10);
            }
        }
        isClicked = true;
    }

    @onClick
    public void card4() {
        card4Clicked();
    }

    /**
     * Same steps as card1Clicked for card 4, with selectedOption 4.
     */
    public void card4Clicked() {
        if (!isClicked) {
            showAd();
            isAnswered = 1;
            selectedOption = 4;
            cancelTimer(1);
            if (!correctAnswer.equals(text4.getText().toString())) {
                isWrong = 1;
                isWrongAnswered = 1;
                text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card4.setBackgroundResource(R.drawable.border14);

            } else {
                text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card4.setBackgroundResource(R.drawable.border14);
                ((MainActivityAfterLogin) getActivity()).myTotalScore += (secondsLeft + 10);
            }
        }
        isClicked = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels nextScreenTimer so a scheduled next-question task cannot fire after the fragment
        // is gone; a cancelled java.util.Timer also accepts no new tasks.
        nextScreenTimer.cancel();
    }

    /**
     * Hands score submission to the activity; it is called once per fragment through the
     * isAnswerSubmitted latch.
     */
    public void submitResult() {
        ((MainActivityAfterLogin) getActivity()).submitChallengeScore();
    }

    /**
     * Fisher–Yates shuffle in place: from the last slot down, each slot swaps with a random slot
     * at or before it, so every order is equally likely. The same array object is returned.
     */
    public int[] shuffleArray(int[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // The XOR swap needs two distinct slots, since swapping a slot with itself would set
            // it to zero.
            if (index != i) {
                ar[index] ^= ar[i];
                ar[i] ^= ar[index];
                ar[index] ^= ar[i];
            }
        }
        return ar;
    }


    /**
     * Runs on the Timer's background thread, so it moves its work onto the UI thread before
     * touching the activity; the null check drops the run if the fragment has been detached.
     */
    class TimerForNextScreen2 extends TimerTask {
        @Override
        public void run() {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The argument 1 leaves the countdown alone; control then passes to the
                        // activity's getNewQuestions with false.
                        cancelTimer(1);
                        ((MainActivityAfterLogin) getActivity()).getNewQuestions(false);
                    }
                });
            }
        }
    }
}
