/*
 * Runs one question of a ten-question timed quiz against an opponent. All match state lives on the
 * hosting MainActivityAfterLogin: the question list, the question counter, both scores and the
 * answer log. onCreateView builds the screen once, puts the current question's four options on the
 * cards in shuffled order, reveals them after three seconds and starts a per-second countdown;
 * when the computer plays, it also queues a simulated opponent answer. The first tap on a card, or
 * the countdown running out, settles the question, scores the player and appends an answer record.
 * java.util.Timer tasks then move on, either directly or after posting a push message to the
 * server for a human opponent. A 25-second fallback hands an unresponsive human opponent over to
 * the computer.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every read of game state goes through getActivity() cast to MainActivityAfterLogin, so this
 * fragment only works when hosted by that activity. Scores, counters and flags written here are
 * fields of that activity and are read by it when it moves to the next question.
 */
public class QuestionsStartRandomOpponent extends ParentFragment {

    @view
    public AppCompatTextView testQuestion, tvTime;
    @view
    public LinearLayout centerProgressCard, topLayout, imageLayout;
    @view
    public CardView centerProgressCard2;
    @view
    public LinearLayout card1, card2, card3, card4;
    @view
    public AppCompatTextView text1, text2, text3, text4;
    @view
    public AppCompatTextView tvName1, tvName2, tvScoreCount, tvScoreCount1, tvQuestionNo;

    @view
    public ProgressBar progressbar;
    /**
     * isWrong becomes 1 on a wrong tap or a timeout. isWrongDone marks that the computer has
     * already spent its one wrong answer in the current block of questions. delay is the pause in
     * milliseconds before each Timer task that moves the screen on.
     */
    int isWrong = 0, isWrongDone = 0, delay = 2000;
    /**
     * viewCreated makes onCreateView build the view only on its first call. isClicked closes the
     * question: a tap, the zero tick of the countdown or showCorrectAnswer sets it, and the card
     * handlers ignore input once it is true.
     */
    boolean viewCreated = true, isClicked = false;
    /**
     * correctAnswer holds the text of option1, which the data treats as the right answer. Cards
     * are judged by comparing their displayed text with it, so an option whose text matches
     * option1 exactly would also count as correct.
     */
    String correctAnswer = "", scoreTitle = "Score: ";
    /**
     * Kept in a field so cancelTimer can stop the countdown from a tap, a tick or a Timer task; it
     * is null whenever no countdown is running.
     */
    public CountDownTimer mCountDownTimer;
    /**
     * secondsLeft is shown to the player and is also their speed bonus. It starts at 11 so the
     * first tick shows 10. randomNumber is the opponent's simulated seconds left.
     */
    int secondsLeft = 11, randomNumber = 0;
    /**
     * The handler and runnable are both kept so the pending fallback can later be removed with
     * removeCallbacks, which needs the same runnable instance.
     */
    public Handler fallbackHandler;
    public Runnable fallbackRunnable;
    /**
     * timeDelay is the wait in milliseconds, counted from the moment the cards appear, before the
     * computer opponent's answer is applied.
     */
    int timeDelay = 0;
    // Runs the steps after an answer or a timeout; cancelled when the screen goes.
    Timer myTimer = new Timer();

    /**
     * Prepares the question at index questionsCounterRandomOpponent after incrementing that
     * counter. At 10 it opens the result screen instead, and with an empty question list it
     * returns home. Every timer and handler for the question is started here, so taps, ticks, the
     * computer's answer and the fallback all depend on this having run once.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            // The inflated view is kept in mFragView and returned on every call, including calls
            // after the first.
            mFragView = inflater.inflate(R.layout.questions_start_random_opponent, container, false);
            // Must run before the first @view field below is touched.
            initAnnotation(this);
            setHasOptionsMenu(true);
            // Clears any countdown left on this instance before a new one can be created in the
            // reveal runnable.
            cancelTimer(0);
            // Resets the wrong flag so callService reports only this question's result.
            isWrong = 0;
            // Names and scores come from the activity, so the totals shown carry over from earlier
            // questions.
            tvName1.setText(((MainActivityAfterLogin) getActivity()).firstName);
            tvName2.setText(((MainActivityAfterLogin) getActivity()).firstNameOpponent);
            tvScoreCount.setText("Score: " + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            tvScoreCount1.setText("Score: " + ((MainActivityAfterLogin) getActivity()).opponentTotalScore);
            // The cards stay hidden until the 3000 ms runnable below makes them visible, so no tap
            // can land before the countdown exists.
            card1.setVisibility(View.INVISIBLE);
            card2.setVisibility(View.INVISIBLE);
            card3.setVisibility(View.INVISIBLE);
            card4.setVisibility(View.INVISIBLE);
            ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent++;
            tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            // The counter is zero-based and the label is one-based: after the increment, a counter
            // of 0 with ten loaded questions shows "Question: 1/10".
            tvQuestionNo.setText("Question: " + (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent + 1) + "/" + ((MainActivityAfterLogin) getActivity()).listDataForQuestions.size());
            // The whole question list is logged on the first question only; later questions log
            // just the counter.
            if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 0)
                Log.i("QuestionFound", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.toString());
            Log.i("QuestionFound1", ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent + "");
            // A match is ten questions, indices 0 to 9. Reaching 10 opens the result screen
            // instead of a question.
            if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 10)
                ((MainActivityAfterLogin) getActivity()).startFragmentWithoutBackStack(new RandomOpponentWin(), "RandomOpponentWin");
            else if (((MainActivityAfterLogin) getActivity()).listDataForQuestions.size() == 0) {
                ((MainActivityAfterLogin) getActivity()).goToHomeScreen();
            } else {
                // An imageURL string longer than 100 characters makes the image row visible.
                // topLayout and imageLayout then both get height 0 and weight 2, so the
                // LinearLayout shares the space between them by weight instead of by their own
                // heights.
                if (((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString("imageURL").length() > 100) {
                    imageLayout.setVisibility(View.VISIBLE);
                    float weight = 2;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                    params.height = 0;
                    params.weight = weight;
                    topLayout.setLayoutParams(params);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                    params1.height = 0;
                    params1.weight = weight;
                    imageLayout.setLayoutParams(params1);
                }
                // option1 is taken as the answer before any shuffling; the shuffle only changes
                // which card displays it.
                correctAnswer = ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString("option1");
                testQuestion.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString("question"));
                // The option numbers 1 to 4 are shuffled, and card k shows option array[k-1]. For
                // example, array {3, 1, 4, 2} puts option3 on card1 and the correct option1 on
                // card2.
                int[] optionsArray = new int[]{1, 2, 3, 4};
                int[] array = shuffleArray(optionsArray);
                String option1 = "option" + array[0];
                String option2 = "option" + array[1];
                String option3 = "option" + array[2];
                String option4 = "option" + array[3];
                // optString is used for every option, so a missing option key leaves that card's
                // text from the JSON default rather than throwing.
                text1.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString(option1));
                text2.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString(option2));
                text3.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString(option3));
                text4.setText(((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optString(option4));
                // The bar starts at 10 and then follows secondsLeft on every tick.
                progressbar.setProgress(10);
                // randomNumber stands for the opponent's seconds left when it answers. It is drawn
                // with getRandomNumber(6, 10) by default and replaced by a difficulty-based draw
                // when the computer plays. The computer later earns randomNumber + 10, mirroring
                // the player's 10 + secondsLeft.
                randomNumber = getRandomNumber(6, 10);
                // When the computer plays, difficulty 5 draws with getRandomNumber(3, 7); every
                // other level draws with getRandomNumber(1, 7).
                if (((MainActivityAfterLogin) getActivity()).isComputerPlaying) {
                    if (((MainActivityAfterLogin) getActivity()).difficultyLevel == 5) {
                        randomNumber = getRandomNumber(3, 7);
                    } else if (((MainActivityAfterLogin) getActivity()).difficultyLevel == 4) {
                        randomNumber = getRandomNumber(1, 7);
                    } else {
                        randomNumber = getRandomNumber(1, 7);
                    }
                }
                // The delay places the computer's answer at the moment its seconds left would
                // equal randomNumber: 7 gives (10 - 7) * 1000 = 3000 ms after the cards appear. At
                // 10 the formula would give 0 ms, so 900 ms is used instead.
                if (randomNumber == 10) timeDelay = 900;
                else
                    timeDelay = (10 - randomNumber) * 1000;
                // Everything in this runnable starts 3000 ms after view creation: the cards
                // appear, the countdown begins and, for a computer opponent, its answer is queued.
                // The getActivity() check skips all of it if the fragment was detached during
                // those three seconds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() != null) {
                            card1.setVisibility(View.VISIBLE);
                            card2.setVisibility(View.VISIBLE);
                            card3.setVisibility(View.VISIBLE);
                            card4.setVisibility(View.VISIBLE);
                            // CountDownTimer fires its first tick at once, so secondsLeft goes from 11 to 10
                            // at start, reaches 0 about ten seconds later and -1 a second after
                            // that. The 13 s span leaves room for the -1 tick before onFinish,
                            // which does nothing; all timeout handling is in onTick.
                            mCountDownTimer = new CountDownTimer(13000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    secondsLeft--;
                                    progressbar.setProgress(secondsLeft);
                                    Log.i("CurrentValue", secondsLeft + "");
                                    // The secondsLeft >= 0 check keeps "-1" off the clock. Single digits get
                                    // a leading zero, so 7 shows as "00:07".
                                    if ((secondsLeft >= 0)) {
                                        if (secondsLeft < 10)
                                            tvTime.setText("00:0" + secondsLeft);
                                        else
                                            tvTime.setText("00:" + secondsLeft);
                                    }
                                    // At 0 the question counts as missed. isWrong is set for
                                    // callService, every card gets the border11 background and
                                    // isClicked blocks further taps. The right answer is only
                                    // revealed on the next tick.
                                    if (secondsLeft == 0) {
                                        isWrong = 1;
                                        progressbar.setProgress(secondsLeft);
                                        card1.setBackgroundResource(R.drawable.border11);
                                        card2.setBackgroundResource(R.drawable.border11);
                                        card3.setBackgroundResource(R.drawable.border11);
                                        card4.setBackgroundResource(R.drawable.border11);
                                        isClicked = true;
                                    }
                                    // One second after the timeout, showCorrectAnswer highlights
                                    // the right card and schedules the move on. Cancelling here
                                    // stops further ticks, so this branch runs only once.
                                    if (secondsLeft == -1) {
                                        showCorrectAnswer();
                                        cancelTimer(0);
                                    }
                                }

                                public void onFinish() {
                                }
                            };
                            // Started inside the reveal runnable so the ten-second clock and the
                            // visible cards begin together.
                            mCountDownTimer.start();
                            // A simulated answer is queued only for a computer opponent, timeDelay
                            // ms after the cards appear.
                            if (((MainActivityAfterLogin) getActivity()).isComputerPlaying) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null) {
                                            // The computer's answer is settled by difficultyLevel.
                                            // Levels 1 to 3 split the ten questions into blocks
                                            // and plant one wrong answer per block, at an index
                                            // drawn when the block's first question is reached.
                                            // Levels 4 and 5 use a getRandomNumber draw on each
                                            // question. randomResult is used only by the branches
                                            // that have no block rule.
                                            boolean isAnswereCorrect = false;
                                            int randomResult = getRandomNumber(0, 1);
                                            // Levels 5 and 4 decide from getRandomNumber(1, 1) on
                                            // every question and do no block bookkeeping.
                                            if (((MainActivityAfterLogin) getActivity()).difficultyLevel == 5) {
                                                isAnswereCorrect = getRandomNumber(1, 1) != 0;
                                            } else if (((MainActivityAfterLogin) getActivity()).difficultyLevel == 4) {
                                                isAnswereCorrect = getRandomNumber(1, 1) != 0;
                                            } else if (((MainActivityAfterLogin) getActivity()).difficultyLevel == 3) {
                                                // one wrong answer in questions 0-4 and one in questions 5-9
                                                if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent <= 4) {
                                                    // At the block's first question, isWrongDone is
                                                    // cleared and the wrong index is drawn with
                                                    // getRandomNumber(0, 4). The index is stored in
                                                    // randomFalse on the activity rather than in this
                                                    // fragment.
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 0) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(0, 4);
                                                    }
                                                    // Example: with randomFalse 2, questions 0, 1, 3 and
                                                    // 4 come out right and question 2 wrong. isWrongDone
                                                    // stops a second miss within the same block.
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                } else {
                                                    // Questions 5 to 9 form the second block, with
                                                    // isWrongDone cleared and a new randomFalse drawn
                                                    // with getRandomNumber(5, 9) at question 5.
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 5) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(5, 9);
                                                    }
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                }
                                            } else if (((MainActivityAfterLogin) getActivity()).difficultyLevel == 2) {
                                                // one wrong answer in each of questions 0-3, 4-6 and 7-9
                                                if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent <= 3) {
                                                    // Level 2 restarts its block at questions 0, 4 and
                                                    // 7. Each restart clears isWrongDone and draws
                                                    // randomFalse within that block's bounds, as passed
                                                    // to getRandomNumber.
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 0) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(0, 3);
                                                    }
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                } else if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent <= 6) {
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 4) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(4, 6);
                                                    }
                                                    // Example: with randomFalse 5, question 5 is the
                                                    // miss in this block while questions 4 and 6 are
                                                    // right.
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                } else if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent <= 9) {
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 7) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(7, 9);
                                                    }
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                } else {
                                                    // A counter above 9 falls outside every block and
                                                    // uses the plain random draw.
                                                    isAnswereCorrect = randomResult != 0;
                                                }
                                            } else if (((MainActivityAfterLogin) getActivity()).difficultyLevel == 1) {
                                                // one wrong answer in each of questions 0-2, 3-4, 5-7 and 8-9
                                                if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent <= 2) {
                                                    // Level 1 uses four smaller blocks, restarting at
                                                    // questions 0, 3, 5 and 8, so it plants wrong
                                                    // answers more often than levels 2 and 3.
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 0) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(0, 2);
                                                    }
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                } else if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent <= 4) {
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 3) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(3, 4);
                                                    }
                                                    // In the two-question block, randomFalse 3 makes
                                                    // question 3 wrong and question 4 right, while
                                                    // randomFalse 4 does the reverse.
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                } else if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent <= 7) {
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 5) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(5, 7);
                                                    }
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                } else if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent <= 9) {
                                                    if (((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == 8) {
                                                        isWrongDone = 0;
                                                        ((MainActivityAfterLogin) getActivity()).randomFalse = getRandomNumber(8, 9);
                                                    }
                                                    if (isWrongDone == 0 && ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent == ((MainActivityAfterLogin) getActivity()).randomFalse) {
                                                        isWrongDone = 1;
                                                        isAnswereCorrect = false;
                                                    } else {
                                                        isAnswereCorrect = true;
                                                    }
                                                } else {
                                                    isAnswereCorrect = randomResult != 0;
                                                }
                                            } else {
                                                // Any difficultyLevel outside 1 to 5 falls back to
                                                // randomResult alone.
                                                isAnswereCorrect = randomResult != 0;
                                            }
                                            // A wrong computer answer adds nothing. A right one
                                            // adds randomNumber + 10: with randomNumber 8 that is
                                            // 18, the same as a player answering with 8 seconds
                                            // left. Either way isNotificationArrived is set and
                                            // goToNextQuestion receives the new opponent total.
                                            if (!isAnswereCorrect) {
                                                Log.i("ComputerResult:", "Wrong");
                                            } else {
                                                int score = randomNumber + 10;
                                                ((MainActivityAfterLogin) getActivity()).opponentTotalScore = ((MainActivityAfterLogin) getActivity()).opponentTotalScore + score;
                                                Log.i("ComputerResult:", "Correct " + score + " " + "" + ((MainActivityAfterLogin) getActivity()).opponentTotalScore);
                                            }
                                            ((MainActivityAfterLogin) getActivity()).isNotificationArrived = true;
                                            ((MainActivityAfterLogin) getActivity()).goToNextQuestion(((MainActivityAfterLogin) getActivity()).opponentTotalScore);
                                        }
                                    }
                                }, timeDelay);
                            }
                        }
                    }
                }, 3000);
                // A fallback this screen posted earlier is removed before a new one is posted.
                if (fallbackHandler != null) {
                    fallbackHandler.removeCallbacks(fallbackRunnable);
                    fallbackHandler = null;
                }
                // The fallback runs 25000 ms after view creation. That is later than the 3000 ms
                // reveal plus the roughly eleven seconds of countdown before the timeout reveal.
                fallbackHandler = new Handler();
                // falls back to a computer opponent when the real opponent does not answer in time
                fallbackRunnable = new Runnable() {
                    public void run() {
                        // Only a human opponent is replaced. The computer takes over at difficulty
                        // 4, the opponent total grows by getRandomNumber(11, 15), the question
                        // advances with that total and cancelQuiz(2) is called on the activity.
                        if (getActivity() != null && !((MainActivityAfterLogin) getActivity()).isComputerPlaying) {
                            ((MainActivityAfterLogin) getActivity()).difficultyLevel = 4;
                            ((MainActivityAfterLogin) getActivity()).isComputerPlaying = true;
                            ((MainActivityAfterLogin) getActivity()).isNotificationArrived = true;
                            ((MainActivityAfterLogin) getActivity()).opponentTotalScore = ((MainActivityAfterLogin) getActivity()).opponentTotalScore + getRandomNumber(11, 15);
                            ((MainActivityAfterLogin) getActivity()).goToNextQuestion(((MainActivityAfterLogin) getActivity()).opponentTotalScore);
                            ((MainActivityAfterLogin) getActivity()).cancelQuiz(2);
                        }
                    }
                };
                fallbackHandler.postDelayed(fallbackRunnable, 25000);
            }
            // Cleared only after all setup. Later onCreateView calls on this instance then return
            // the same view without bumping the counter or starting new timers.
            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * Handles the timeout reveal. Card texts are compared with correctAnswer from card 1 to card
     * 4, stopping at the first match. The matching card gets white text and the border13
     * background, TimerForNextScreen2 is scheduled after delay ms, and a record with isWrong 1,
     * questionTime 0 and the question's questionID is built. The record is appended to
     * listDataForAnswers after the checks.
     */
    public void showCorrectAnswer() {
        if (getActivity() != null) {
            HashMap<String, Object> map = new HashMap<>();
            if (correctAnswer.equals(text1.getText().toString())) {
                text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card1.setBackgroundResource(R.drawable.border13);
                myTimer.schedule(new TimerForNextScreen2(), delay);
                // The try keeps an exception from the question lookup inside this method; the map
                // then keeps whatever entries were put before it.
                try {
                    map.put("isWrong", 1);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A timeout adds no points; the score label is only refreshed.
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else if (correctAnswer.equals(text2.getText().toString())) {
                text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card2.setBackgroundResource(R.drawable.border13);
                myTimer.schedule(new TimerForNextScreen2(), delay);
                try {
                    map.put("isWrong", 1);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else if (correctAnswer.equals(text3.getText().toString())) {
                text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card3.setBackgroundResource(R.drawable.border13);
                myTimer.schedule(new TimerForNextScreen2(), delay);
                try {
                    map.put("isWrong", 1);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else if (correctAnswer.equals(text4.getText().toString())) {
                text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card4.setBackgroundResource(R.drawable.border13);
                myTimer.schedule(new TimerForNextScreen2(), delay);
                try {
                    map.put("isWrong", 1);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            }
            ((MainActivityAfterLogin) getActivity()).listDataForAnswers.add(map);
            // Set again so a tap arriving between the timeout and the next screen is still
            // ignored.
            isClicked = true;
        }
    }

    /**
     * Stops and drops the countdown. With no countdown running it does nothing, so repeated calls
     * from ticks, taps and Timer tasks have no further effect.
     */
    public void cancelTimer(int i) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Nulling the reference lets later calls see that no countdown is running.
            mCountDownTimer = null;
        }
    }

    /**
     * Second stage after a wrong tap, run delay ms later on myTimer's background thread. If the
     * fragment is still attached and isQuizCancelled is 0, it hides every card not showing
     * correctAnswer and highlights the correct one with border13. It then schedules
     * TimerForNextScreen2 for another delay ms, so a wrong tap waits 2000 + 2000 ms before moving
     * on and a right tap waits 2000 ms.
     */
    class TimerForNextScreen extends TimerTask {
        public void run() {
            // getActivity() is checked on the timer thread and again inside the UI runnable,
            // because the fragment can detach between the two.
            if (getActivity() != null) {
                // View changes must happen on the UI thread, and TimerTask.run executes on the
                // Timer's own thread, hence the hop.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (getActivity() != null && ((MainActivityAfterLogin) getActivity()).isQuizCancelled == 0) {
                            if (!correctAnswer.equals(text1.getText().toString())) {
                                card1.setVisibility(View.INVISIBLE);
                            } else {
                                text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                                card1.setBackgroundResource(R.drawable.border13);
                            }
                            if (!correctAnswer.equals(text2.getText().toString())) {
                                card2.setVisibility(View.INVISIBLE);
                            } else {
                                text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                                card2.setBackgroundResource(R.drawable.border13);
                            }
                            if (!correctAnswer.equals(text3.getText().toString())) {
                                card3.setVisibility(View.INVISIBLE);
                            } else {
                                text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                                card3.setBackgroundResource(R.drawable.border13);
                            }
                            if (!correctAnswer.equals(text4.getText().toString())) {
                                card4.setVisibility(View.INVISIBLE);
                            } else {
                                text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                                card4.setBackgroundResource(R.drawable.border13);
                            }
                            // Scheduling on the same myTimer lets the cancel in onDestroy drop
                            // this follow-up together with the first stage.
                            myTimer.schedule(new TimerForNextScreen2(), delay);
                        }
                    }
                });
            }
        }
    }

    /**
     * Final stage of every path: after delay ms it stops the countdown on the UI thread and moves
     * on. With a computer opponent it sets isAnswerSubmitted and calls goToNextQuestion(0)
     * directly. With a human opponent it calls callService, which moves on only after the server
     * replies.
     */
    class TimerForNextScreen2 extends TimerTask {
        public void run() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // While isQuizCancelled is not 0, the screen stays and nothing is sent or
                        // advanced.
                        if (getActivity() != null && ((MainActivityAfterLogin) getActivity()).isQuizCancelled == 0) {
                            cancelTimer(1);
                            if (((MainActivityAfterLogin) getActivity()).isComputerPlaying) {
                                if (getActivity() != null)
                                    ((MainActivityAfterLogin) getActivity()).isAnswerSubmitted = true;
                                ((MainActivityAfterLogin) getActivity()).goToNextQuestion(0);
                            } else {
                                callService();
                            }
                        }
                    }
                });
            }
        }
    }

    @onClick
    public void card1() {
        card1Clicked();
    }

    /**
     * Handles a tap on card 1. A right answer adds 10 + secondsLeft, e.g. 17 with 7 seconds left, and
     * records secondsLeft as the last marks. A wrong one adds nothing and records 1. Either way one entry is
     * appended to listDataForAnswers.
     */
    public void card1Clicked() {
        // Only the first event of the question is handled. isClicked is set after this block, so
        // every later tap falls through to that assignment alone.
        if (!isClicked) {
            showAd();
            // Stopping the timer first freezes secondsLeft, so the score below uses the seconds left at the
            // moment of the tap.
            cancelTimer(1);
            // One record per tap; it is appended to the activity's answer list at the end of the
            // block.
            HashMap<String, Object> map = new HashMap<>();
            // Card 1 is judged by its displayed text against correctAnswer, because the shuffle
            // decides which card holds the answer.
            if (!correctAnswer.equals(text1.getText().toString())) {
                isWrong = 1;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastMarks = 1;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastCorrect = 0;
                text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card1.setBackgroundResource(R.drawable.border12);
                // A wrong tap goes through TimerForNextScreen, which reveals the correct card
                // before moving on.
                myTimer.schedule(new TimerForNextScreen(), delay);
                try {
                    map.put("isWrong", 1);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A wrong tap leaves myTotalScore unchanged; the label is only refreshed.
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else {
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastMarks = secondsLeft;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastCorrect = 1;
                text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card1.setBackgroundResource(R.drawable.border13);
                // A right tap skips the reveal stage and goes straight to TimerForNextScreen2.
                myTimer.schedule(new TimerForNextScreen2(), delay);
                try {
                    // isWrong 0 marks a right answer in the record; questionTime is recorded as 0
                    // in every record this class builds.
                    map.put("isWrong", 0);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainActivityAfterLogin) getActivity()).myTotalScore = ((MainActivityAfterLogin) getActivity()).myTotalScore + 10 + secondsLeft;
                // The label shows the total that already includes 10 + secondsLeft from this tap.
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            }
            ((MainActivityAfterLogin) getActivity()).listDataForAnswers.add(map);

        }
        isClicked = true;
    }

    @onClick
    public void card2() {
        // Marked with @onClick and only forwards to card2Clicked.
        card2Clicked();
    }

    /**
     * Same flow as card1Clicked for card 2 and text2. A right answer adds 10 + secondsLeft and
     * goes straight to TimerForNextScreen2; a wrong one shows border12 on card 2 and goes through
     * the reveal stage. Exactly one record is appended, and only for the first event of the
     * question.
     */
    public void card2Clicked() {
        if (!isClicked) {
            showAd();
            // The countdown stops before scoring, so secondsLeft is frozen at the value seen when
            // the tap happened.
            cancelTimer(1);
            HashMap<String, Object> map = new HashMap<>();
            // Text comparison, not card position, decides correctness, because the shuffle moved
            // option1 to a random card.
            if (!correctAnswer.equals(text2.getText().toString())) {
                isWrong = 1;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastMarks = 1;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastCorrect = 0;
                text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card2.setBackgroundResource(R.drawable.border12);
                // After a miss, TimerForNextScreen hides the wrong cards, including this one, and
                // leaves the correct card highlighted.
                myTimer.schedule(new TimerForNextScreen(), delay);
                try {
                    map.put("isWrong", 1);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else {
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastMarks = secondsLeft;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastCorrect = 1;
                text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card2.setBackgroundResource(R.drawable.border13);
                myTimer.schedule(new TimerForNextScreen2(), delay);
                try {
                    map.put("isWrong", 0);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainActivityAfterLogin) getActivity()).myTotalScore = ((MainActivityAfterLogin) getActivity()).myTotalScore + 10 + secondsLeft;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            }
            ((MainActivityAfterLogin) getActivity()).listDataForAnswers.add(map);

        }
        isClicked = true;
    }

    @onClick
    public void card3() {
        // Marked with @onClick and only forwards to card3Clicked.
        card3Clicked();
    }

    /**
     * Same flow as card1Clicked for card 3 and text3, with the same scoring, records and follow-up
     * timers.
     */
    public void card3Clicked() {
        if (!isClicked) {
            showAd();
            cancelTimer(1);
            HashMap<String, Object> map = new HashMap<>();
            // A wrong pick sets randomOpponentLastMarks to 1 and randomOpponentLastCorrect to 0 on
            // the activity. A right pick stores secondsLeft and 1 instead.
            if (!correctAnswer.equals(text3.getText().toString())) {
                isWrong = 1;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastMarks = 1;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastCorrect = 0;
                text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card3.setBackgroundResource(R.drawable.border12);
                myTimer.schedule(new TimerForNextScreen(), delay);
                try {
                    map.put("isWrong", 1);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else {
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastMarks = secondsLeft;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastCorrect = 1;
                text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card3.setBackgroundResource(R.drawable.border13);
                // With secondsLeft 4, for example, a right pick here adds 14 to myTotalScore and
                // stores 4 as randomOpponentLastMarks.
                myTimer.schedule(new TimerForNextScreen2(), delay);
                try {
                    map.put("isWrong", 0);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainActivityAfterLogin) getActivity()).myTotalScore = ((MainActivityAfterLogin) getActivity()).myTotalScore + 10 + secondsLeft;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            }
            ((MainActivityAfterLogin) getActivity()).listDataForAnswers.add(map);

        }
        isClicked = true;
    }

    @onClick
    public void card4() {
        // Marked with @onClick and only forwards to card4Clicked.
        card4Clicked();
    }

    /**
     * Same flow as card1Clicked for card 4 and text4.
     */
    public void card4Clicked() {
        if (!isClicked) {
            showAd();
            cancelTimer(1);
            HashMap<String, Object> map = new HashMap<>();
            // As on the other cards, the question's result is stored both in isWrong on this
            // fragment and in the activity's last-marks fields before the timers run.
            if (!correctAnswer.equals(text4.getText().toString())) {
                isWrong = 1;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastMarks = 1;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastCorrect = 0;
                text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card4.setBackgroundResource(R.drawable.border12);
                myTimer.schedule(new TimerForNextScreen(), delay);
                try {
                    map.put("isWrong", 1);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            } else {
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastMarks = secondsLeft;
                ((MainActivityAfterLogin) getActivity()).randomOpponentLastCorrect = 1;
                text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
                card4.setBackgroundResource(R.drawable.border13);
                // The right-answer path schedules its advance before filling the record, the same
                // order as on the other cards.
                myTimer.schedule(new TimerForNextScreen2(), delay);
                try {
                    map.put("isWrong", 0);
                    map.put("questionTime", 0);
                    map.put("questionID", ((MainActivityAfterLogin) getActivity()).listDataForQuestions.get(((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent).optInt("questionID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainActivityAfterLogin) getActivity()).myTotalScore = ((MainActivityAfterLogin) getActivity()).myTotalScore + 10 + secondsLeft;
                tvScoreCount.setText(scoreTitle + ((MainActivityAfterLogin) getActivity()).myTotalScore);
            }
            ((MainActivityAfterLogin) getActivity()).listDataForAnswers.add(map);

        }
        isClicked = true;
    }

    /**
     * Fisher–Yates shuffle in place. From the last index down, each position swaps with a random
     * index from 0 to i, where nextInt(i + 1) excludes i + 1, so every order is equally likely.
     * The array passed in is changed and the same array is returned.
     */
    public int[] shuffleArray(int[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // The XOR swap needs two distinct positions: with index equal to i, the first step
            // would set the element to 0 and lose its value.
            if (index != i) {
                // Example: with a[1] = 2 and a[3] = 4, the steps give a[1] = 6, then a[3] = 2,
                // then a[1] = 4, so the two values are exchanged.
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
        // Cancelling myTimer drops any TimerForNextScreen or TimerForNextScreen2 still waiting, so
        // neither runs after this fragment is destroyed.
        myTimer.cancel();
    }

    /**
     * Reports the player's result to a human opponent. The push message carries the question
     * counter under firstName, "-1" under lastName, the player's total under questions, the
     * opponent id under id and tag 2. It is wrapped with id, title (the player's first name) and
     * an empty body, then POSTed as JSON to PushNotificationForQuiz at UrlTelent.mainUrl.
     */
    public void callService() {
        JSONObject pushMessage = new JSONObject();
        try {
            pushMessage.put("firstName", ((MainActivityAfterLogin) getActivity()).questionsCounterRandomOpponent);
            pushMessage.put("lastName", "-1");
            if (isWrong == 1)
                pushMessage.put("questions", ((MainActivityAfterLogin) getActivity()).myTotalScore);
            else
                pushMessage.put("questions", ((MainActivityAfterLogin) getActivity()).myTotalScore);
            pushMessage.put("id", ((MainActivityAfterLogin) getActivity()).randomOpponentId);
            pushMessage.put("tag", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            hashMap.put("id", ((MainActivityAfterLogin) getActivity()).randomOpponentId);
            hashMap.put("title", ((MainActivityAfterLogin) getActivity()).firstName);
            hashMap.put("body", "");
            hashMap.put("pushMessage", pushMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // new JSONObject(hashMap) turns the map into the request body, with pushMessage nested as
        // an object under its key.
        new CallService(UrlTelent.mainUrl, "PushNotificationForQuiz", false,
                Request.Method.POST, new JSONObject(hashMap), getActivity(), new VolleyMethods() {

            public void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only a reply whose Description equals "sucess" marks the answer submitted
                    // and opens the next question. A missing Description makes get throw, and the
                    // catch below logs it without moving on.
                    if (jsonObject.get("Description").equals("sucess")) {
                        // The reply can arrive after the fragment has detached, hence the
                        // getActivity() check before touching the activity.
                        if (getActivity() != null) {
                            ((MainActivityAfterLogin) getActivity()).isAnswerSubmitted = true;
                            ((MainActivityAfterLogin) getActivity()).goToNextQuestion(0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onErrorResponse(VolleyError error) {
            }
        }
        );
    }

    public void showAd() {

    }

}
