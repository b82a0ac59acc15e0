/*
 * Shows the player and the matched opponent side by side, then after six seconds moves on to the
 * question screen. Names, avatar URLs and the question list are read from fields on
 * MainActivityAfterLogin that RandomOpponentSearch fills before it opens this fragment, so that
 * search has to finish first. The delayed step starts QuestionsStartRandomOpponent only if the
 * activity is still attached, the quiz is not cancelled and questions exist.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dailyearningsonline.thequizmoney.R;
import com.squareup.picasso.Picasso;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.view;
import map.com.icleaner.Activity.Utils.CircleTransformation;

public class RandomOpponentFound extends ParentFragment {

    /**
     * IMAGES
     */
    @view
    public AppCompatImageView image1, image2;
    @view
    public AppCompatTextView tvName1, tvName2;
    @view
    public LinearLayout mainLayout;

    public boolean viewCreated = true;
    /**
     * Both stay 0 until onCreateView sets them to 100 dp in pixels; they are the square size
     * Picasso resizes each avatar to.
     */
    int widthPic = 0, heightPic = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.random_opponent_find, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);

             /**
             *INTIALIZATIONS
             */
            tvName1.setText(((MainActivityAfterLogin) getActivity()).firstName);
            tvName2.setText(((MainActivityAfterLogin) getActivity()).firstNameOpponent);
            // A Handler made with no arguments posts to the current thread's looper, so the
            // runnable runs on the main thread 6000 ms after this screen is built.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached by then, so getActivity() is checked first; any
                    // nonzero isQuizCancelled ends the runnable with no transition and no message.
                    if (getActivity() != null && ((MainActivityAfterLogin) getActivity()).isQuizCancelled == 0) {
                        // A null or empty list only shows a toast and leaves this screen in place.
                        if (((MainActivityAfterLogin) getActivity()).listDataForQuestions != null
                                && ((MainActivityAfterLogin) getActivity()).listDataForQuestions.size() > 0) {
                            ((MainActivityAfterLogin) getActivity()).clearBackStack();
                            ((MainActivityAfterLogin) getActivity()).startFragmentWithoutBackStack(new QuestionsStartRandomOpponent(), "QuestionsStartRandomOpponent");

                        } else {
                            showToast("Check your Internet Connection ");
                        }
                    }
                }
            }, 6000);

            // optString returns an empty string for a missing key, so the length test decides:
            // values of 10 characters or fewer leave image1 as the layout set it.
            if (((MainActivityAfterLogin) getActivity()).userData.optString("imageURL") != null &&
                    ((MainActivityAfterLogin) getActivity()).userData.optString("imageURL").length() > 10) {
                String imageUrl = ((MainActivityAfterLogin) getActivity()).userData.optString("imageURL");
                // Spaces become plus signs before loading; the avatar is cropped to a circle and
                // shows person1 while it loads.
                imageUrl = imageUrl.replace(" ", "+");
                Picasso.with(getActivity()).load(imageUrl).transform(new CircleTransformation()).resize(widthPic, heightPic)
                        .placeholder(R.drawable.person1).into(image1);

            }

            if (((MainActivityAfterLogin) getActivity()).imageUrlOpponent != null &&
                    ((MainActivityAfterLogin) getActivity()).imageUrlOpponent.length() > 10) {
                String imageUrl = ((MainActivityAfterLogin) getActivity()).imageUrlOpponent;
                imageUrl = imageUrl.replace(" ", "+");
                Picasso.with(getActivity()).load(imageUrl).transform(new CircleTransformation()).resize(widthPic, heightPic)
                        .placeholder(R.drawable.person1).into(image2);

            }
        }
        return mFragView;
    }
}
