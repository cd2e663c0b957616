/*
 * Onboarding screen built on the AppIntro library. It has a single slide, a hidden status bar and
 * a skip button with empty text, and Done closes the activity. Helper methods read and write
 * strings in a private SharedPreferences file named after the package.
 */
package cz.quaravan.zasaznova;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.github.paolorotolo.appintro.AppIntro;

public class MyIntro extends AppIntro {

    private static final String SHARED_PREFERENCES = "cz.quaravan.zasaznova";
    SharedPreferences sPref;

    @Override
    public void init(Bundle savedInstanceState) {

        addSlide(AppIntroSampleSlider.newInstance(R.layout.app_intro1, 1));

        showStatusBar(false);
        showSkipButton(true);
        setSkipText("");
        setDoneText(getResources().getString(R.string.text_004));
        setVibrate(false);
        setFadeAnimation();

    }

    @Override
    public void onSkipPressed() {
        pager.setCurrentItem(5);
    }

    @Override
    public void onDonePressed() {
        finish();
    }

    public void makeSignInLink(View v) {
    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onSlideChanged() {

    }

    public void savePreferences(String key, String value) {
        sPref = getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(key, value);
        // commit writes synchronously and returns only after the value is saved, unlike apply.
        ed.commit();
    }

    public String loadPreferences(String key) {
        sPref = getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE);
        // A missing key yields the empty string, so callers cannot tell an unset key from a stored
        // empty value.
        return sPref.getString(key, "");
    }

}
