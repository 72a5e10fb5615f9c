/*
 * A Robolectric test of MainActivity's bottom navigation. It walks every form tab and checks that
 * the form fragment for the selected tab is the only one visible. It then selects "More", which
 * must start MoreActivity rather than swap a form. After each selection the main looper is idled
 * so the fragment transaction can complete.
 */
package com.lordania.advancedsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabShowsItsFormAloneAndMoreStartsMoreActivity() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Every form fragment, in the order assertShown checks them. The web form must be the only
        // one visible at start.
        Fragment[] forms = {activity.fragmentGOOGLE, activity.fragmentImages, activity.fragmentVideo, activity.fragmentScholar};
        assertShown(forms, activity.fragmentGOOGLE);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The walk starts at the image tab, so every step changes the selection, and it ends back
        // on the web tab. tabForms[i] is the form that tabs[i] must show.
        int[] tabs = {R.id.navigation_image, R.id.navigation_video, R.id.navigation_scholar, R.id.navigation_google};
        Fragment[] tabForms = {activity.fragmentImages, activity.fragmentVideo, activity.fragmentScholar, activity.fragmentGOOGLE};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(forms, tabForms[i]);
        }

        navigation.setSelectedItemId(R.id.navigation_more);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // "More" is no form: the web tab stays selected and shown
        assertEquals(R.id.navigation_google, navigation.getSelectedItemId());
        assertShown(forms, activity.fragmentGOOGLE);
    }

    private static void assertShown(Fragment[] forms, Fragment shown) {
        for (Fragment form : forms) {
            // Each form must be visible exactly when it is the expected one. The assert message
            // gives the fragment's class name.
            assertEquals(form.getClass().getSimpleName(), form == shown, form.isVisible());
        }
    }
}
