// Stand-in for the AppIntro library's AppIntro activity, which Maven Central does not serve.
// Written from what MyIntro calls: a pager over the added slides, a skip and a done button.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends FragmentActivity {

    protected ViewPager pager;
    private final List<Fragment> slides = new ArrayList<Fragment>();
    private Button skipButton;
    private Button doneButton;
    private boolean fade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        skipButton = new Button(this);
        doneButton = new Button(this);
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSkipPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onDonePressed();
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(skipButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(doneButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);

        init(savedInstanceState);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            public int getCount() {
                return slides.size();
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (fade) {
                    pager.setAlpha(1 - Math.min(offset, 1 - offset));
                }
            }

            public void onPageSelected(int position) {
                onSlideChanged();
            }
        });
    }

    public abstract void init(Bundle savedInstanceState);

    public abstract void onSkipPressed();

    public abstract void onDonePressed();

    /** There is no next button here: slides change by swiping. */
    public abstract void onNextPressed();

    public abstract void onSlideChanged();

    /**
     * The adapter reads this list and is set only after init(), and addSlide does not notify it.
     * Slides added outside init() may therefore not reach the pager, whereas AppIntro's addSlide
     * notifies its adapter.
     */
    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSkipText(String text) {
        skipButton.setText(text);
    }

    public void setDoneText(String text) {
        doneButton.setText(text);
    }

    /** This stand-in never vibrates. */
    public void setVibrate(boolean vibrate) {
    }

    public void setFadeAnimation() {
        fade = true;
    }
}
