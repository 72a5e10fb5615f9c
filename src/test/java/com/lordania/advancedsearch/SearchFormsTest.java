/*
 * Drives the four search forms of MainActivity under Robolectric and checks the result of each
 * button tap: the URL sent to ConfirmActivity, the query saved in the database, or the refusal
 * shown instead. Every test starts from an empty database and a new activity. Tabs are switched
 * through the bottom navigation, and the main looper is idled so that the chosen fragment's view
 * exists before its fields are typed into. The search helper requires exactly one saved URL, so a
 * test calls it at most once.
 */
package com.lordania.advancedsearch;

import static com.lordania.advancedsearch.TestSupport.savedUrls;
import static com.lordania.advancedsearch.TestSupport.select;
import static com.lordania.advancedsearch.TestSupport.shownDialog;
import static com.lordania.advancedsearch.TestSupport.text;
import static com.lordania.advancedsearch.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.CardView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordania.advancedsearch.Query.QueryPOJO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchFormsTest {

    /**
     * Rebuilt for each test by startApp, so no form keeps text, spinner choices or card colours
     * from an earlier test.
     */
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // This has to run before the activity is built, so that its database and ViewModel factory
        // are created for this test's application.
        TestSupport.freshDatabase();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Shows the fragment's tab and returns its form. */
    private View form(Fragment fragment, int tabId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(tabId);
        // Switching tabs runs a fragment transaction on the main looper, and the fragment's view
        // exists only after the looper runs it.
        TestSupport.idle();
        return fragment.getView();
    }

    /** The four forms, each from its tab. */
    private View[] forms() {
        // Other tests index this array as 0 web, 1 images, 2 video and 3 scholar. Each entry
        // switches tabs, so the scholar tab is the one showing afterwards.
        return new View[]{form(activity.fragmentGOOGLE, R.id.navigation_google),
                form(activity.fragmentImages, R.id.navigation_image),
                form(activity.fragmentVideo, R.id.navigation_video),
                form(activity.fragmentScholar, R.id.navigation_scholar)};
    }

    /** Taps the form's button and checks that nothing was opened. */
    private void searchRefused(View form) {
        form.findViewById(R.id.btn_GoToURL).performClick();
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the form's button and returns the confirm screen's intent, checking that it carries the saved query. */
    private Intent search(View form, String source) throws Exception {
        form.findViewById(R.id.btn_GoToURL).performClick();
        TestSupport.idle();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        String url = confirm.getStringExtra(ConfirmActivity.URL);
        // The query arrives as JSON, so it is rebuilt with Gson to compare its URL and source with
        // the intent's own URL extra.
        QueryPOJO query = new Gson().fromJson(confirm.getStringExtra(ConfirmActivity.QUERYPOJO), QueryPOJO.class);
        assertEquals(url, query.getQueryURL());
        assertEquals(source, query.getSource());
        // Waits for the background Room writes first. A second search in the same test would find
        // two rows and fail here, which is why some tests tap the button directly instead.
        assertEquals(Collections.singletonList(url), savedUrls());
        return confirm;
    }

    @Test
    public void webFormBuildsItsUrlSavesAndConfirms() throws Exception {
        // The web form is read without switching tabs; the test relies on its view already
        // existing once the activity has been set up.
        View form = activity.fragmentGOOGLE.getView();
        type(form, R.id.et_AllTheseWords, "red car");
        type(form, R.id.et_TheExactWord, "fast");
        type(form, R.id.et_NoneOfTheseWords, "blue");
        type(form, R.id.et_siteOrDomain, "example.com");
        type(form, R.id.et_numberRangeFrom, "10");
        // Positions count from 0. The expected URL and query show position 7 giving lang_en with
        // "English", and last-update position 2 giving as_qdr=w with "Past week".
        select(form, R.id.spinner_Language, 7);
        select(form, R.id.spinner_lastUpdate, 2);
        select(form, R.id.spinner_termLocation, 1);
        select(form, R.id.spinner_safeSearch, 1);
        select(form, R.id.spinner_fileType, 1);
        select(form, R.id.spinner_usageRights, 2);

        Intent confirm = search(form, GoogleFragment.TAG);
        // Typed spaces are encoded as "+", so "red car" becomes as_q=red+car. The "from" number
        // becomes as_nlo=10, and the usage-rights choice becomes a percent-encoded licence
        // expression.
        assertEquals("https://www.google.com/search?&as_q=red+car&as_epq=fast&as_eq=blue&as_nlo=10"
                        + "&as_sitesearch=example.com&safe=active&lr=lang_en&as_qdr=w"
                        + "&as_rights=%28cc_publicdomain%7Ccc_attribute%7Ccc_sharealike%7Ccc_nonderived%29.-%28cc_noncommercial%29"
                        + "&as_filetype=pdf&as_occt=title",
                confirm.getStringExtra(ConfirmActivity.URL));
        QueryPOJO query = new Gson().fromJson(confirm.getStringExtra(ConfirmActivity.QUERYPOJO), QueryPOJO.class);
        assertEquals("English", query.getLanguageString());
        assertEquals("Past week", query.getLastUpdateString());
    }

    @Test
    public void imageFormBuildsItsUrlWithTheColourOnce() throws Exception {
        View form = form(activity.fragmentImages, R.id.navigation_image);
        type(form, R.id.et_AllTheseWords, "tiger");
        type(form, R.id.et_siteOrDomain_images, "example.org");
        select(form, R.id.spinner_safeSearch_images, 1);
        select(form, R.id.spinner_ImageSize_images, 5);
        select(form, R.id.spinner_aspectRation_images, 2);
        select(form, R.id.spinner_Colors_images, 4);
        select(form, R.id.spinner_imageType_images, 2);
        select(form, R.id.spinner_imageFormat_images, 3);
        select(form, R.id.spinner_usageRights_images, 1);

        Intent confirm = search(form, ImageFragment.TAG);
        // Colour position 4 adds ic:specific and isc:red exactly once. Each tbs entry, including
        // the last, is followed by a comma.
        assertEquals("https://www.google.com/search?as_st=y&tbm=isch&as_q=tiger&as_sitesearch=example.org&safe=active"
                        + "&tbs=isz:lt,islt:vga,iar:s,ic:specific,isc:red,itp:photo,ift:png,sur:f,",
                confirm.getStringExtra(ConfirmActivity.URL));
    }

    @Test
    public void videoFormBuildsItsUrlSavesAndConfirms() throws Exception {
        View form = form(activity.fragmentVideo, R.id.navigation_video);
        type(form, R.id.et_AnyOFTheseWords, "jazz piano");
        select(form, R.id.spinner_Language_video, 10);
        select(form, R.id.spinner_duration_video, 3);
        select(form, R.id.spinner_date_video, 1);
        select(form, R.id.spinner_quality_video, 2);
        select(form, R.id.spinner_subtitles_video, 2);

        Intent confirm = search(form, VideoFragment.TAG);
        // Unlike the image form, this form sends its tbs value percent-encoded: "hq:h,cc:1"
        // becomes hq%3Ah%2Ccc%3A1. The expected URL also has safe=images even though no
        // safe-search choice was made.
        assertEquals("https://www.google.com/search?tbm=vid&as_oq=jazz+piano&safe=images&lr=lang_fr&dur=l&as_qdr=h"
                + "&tbs=hq%3Ah%2Ccc%3A1", confirm.getStringExtra(ConfirmActivity.URL));
    }

    @Test
    public void scholarFormBuildsItsUrlSavesAndConfirms() throws Exception {
        View form = form(activity.fragmentScholar, R.id.navigation_scholar);
        type(form, R.id.et_TheExactWord, "deep learning");
        type(form, R.id.et_auther_scholar, "Hinton");
        type(form, R.id.et_bublisher_scholar, "Nature");
        type(form, R.id.et_dateRangeFrom, "2010");
        type(form, R.id.et_dateRangeTo, "2020");
        select(form, R.id.spinner_terms_location_scholar, 1);
        select(form, R.id.spinner_sortBy_scholar, 1);
        // A click toggles the checkbox from unchecked, and the expected URL shows this adds
        // as_vis=1.
        form.findViewById(R.id.checkbox_patent).performClick();

        Intent confirm = search(form, ScholarFragment.TAG);
        assertEquals("https://scholar.google.com.eg/scholar?as_sdt=0%2C5&as_epq=deep+learning&as_occt=title"
                        + "&as_sauthors=Hinton&as_publication=Nature&scisbd=1&as_ylo=2010&as_yhi=2020&as_sdt=0%2C5&as_vis=1",
                confirm.getStringExtra(ConfirmActivity.URL));
    }

    @Test
    public void emptyKeywordsWarnColourTheCardAndSaveNothing() throws Exception {
        int alert = activity.getResources().getColor(R.color.alert);
        // With every keyword field empty, each form refuses the search, shows the validation
        // dialog and turns its keywords card to the alert colour. All four cards share the id
        // CV_keywords_google.
        for (View form : forms()) {
            searchRefused(form);
            Dialog warning = shownDialog();
            assertEquals(activity.getString(R.string.error_validation), text(warning, R.id.tv_dialog_content));
            // Tapping the dialog's own button has to close it before the next form is tried.
            warning.findViewById(R.id.button).performClick();
            assertFalse(warning.isShowing());
            assertEquals(alert, ((CardView) form.findViewById(R.id.CV_keywords_google)).getCardBackgroundColor().getDefaultColor());
        }
        assertTrue(savedUrls().isEmpty());

        // the next search that has a keyword clears the alert colour
        View web = form(activity.fragmentGOOGLE, R.id.navigation_google);
        type(web, R.id.et_AllTheseWords, "news");
        search(web, GoogleFragment.TAG);
        assertEquals(activity.getResources().getColor(R.color.white),
                ((CardView) web.findViewById(R.id.CV_keywords_google)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void anInvalidSiteMarksItsFieldAndSavesNothing() throws Exception {
        String error = activity.getString(R.string.error_validation_siteOrDomain);
        View[] forms = forms();
        // Only three forms have a site field. The third entry uses the video form (index 2), which
        // shares the web form's field id; the scholar form is not checked.
        int[] sites = {R.id.et_siteOrDomain, R.id.et_siteOrDomain_images, R.id.et_siteOrDomain};
        for (int i = 0; i < sites.length; i++) {
            type(forms[i], R.id.et_AllTheseWords, "news");
            type(forms[i], sites[i], "not a site");
            searchRefused(forms[i]);
            assertEquals(error, ((EditText) forms[i].findViewById(sites[i])).getError().toString());
        }
        // the web and video forms also say it in a dialog
        assertEquals(error, text(shownDialog(), R.id.tv_dialog_content));
        assertTrue(savedUrls().isEmpty());
    }

    @Test
    public void withoutNetworkNothingIsSavedOrOpened() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every form stops before saving and shows a toast instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (View form : forms()) {
            // Cleared for each form, so the assertion reads the toast from this form's tap and not
            // one left by an earlier form.
            ShadowToast.reset();
            type(form, R.id.et_AllTheseWords, "news");
            searchRefused(form);
            assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(savedUrls().isEmpty());
    }

    @Test
    public void aPickedCountryShowsInItsSpinnerAndNarrowsTheSearch() throws Exception {
        View[] forms = forms();
        // Only the web and image forms have a region spinner. Position 1 opens a list dialog of
        // countries rather than choosing one.
        int[] regions = {R.id.spinner_region, R.id.spinner_region_images};
        for (int i = 0; i < regions.length; i++) {
            // Clears intents left by the previous round, so getNextStartedActivity returns this
            // round's confirm intent.
            shadowOf(activity).clearNextStartedActivities();
            select(forms[i], regions[i], 1);
            ListView countries = ((android.support.v7.app.AlertDialog) shownDialog()).getListView();
            int germany = 0;
            // The adapter is searched for the "Germany" entry instead of a fixed index, so the
            // test does not depend on the order of the country list.
            while (!countries.getAdapter().getItem(germany).equals("Germany")) {
                germany++;
            }
            countries.performItemClick(null, germany, germany);
            TestSupport.idle();
            assertNull(shownDialog());
            assertEquals("Germany", ((Spinner) forms[i].findViewById(regions[i])).getSelectedItem());

            type(forms[i], R.id.et_AllTheseWords, "beer");
            // The button is tapped directly because the second round would leave two saved rows,
            // and the search helper expects only one.
            forms[i].findViewById(R.id.btn_GoToURL).performClick();
            TestSupport.idle();
            Intent confirm = shadowOf(activity).getNextStartedActivity();
            // Picking Germany adds cr=countryDE to the search URL.
            assertTrue(confirm.getStringExtra(ConfirmActivity.URL).contains("&cr=countryDE"));
        }
    }

    @Test
    public void theTypedFileFormatGoesIntoTheSearchAndCancelLeavesNone() throws Exception {
        View web = activity.fragmentGOOGLE.getView();
        type(web, R.id.et_AllTheseWords, "report");
        select(web, R.id.spinner_fileType, 1);
        // A spinner notifies its listener only when its selection changes, so a different position
        // is chosen before 11 to make sure picking 11 opens the typed-format dialog.
        select(web, R.id.spinner_fileType, 11);
        AlertDialog typeFormat = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_typeFormat), shadowOf(typeFormat).getTitle());
        typeFormat.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling leaves the file type out of the URL completely. This is the one search helper
        // call in this test, so its single-row check holds.
        assertFalse(search(web, GoogleFragment.TAG).getStringExtra(ConfirmActivity.URL).contains("as_filetype"));

        select(web, R.id.spinner_fileType, 0);
        select(web, R.id.spinner_fileType, 11);
        typeFormat = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(typeFormat).getView()).setText("epub");
        // The positive button takes the typed text "epub" as the file type.
        typeFormat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Tapped directly, because by now a second row is saved and the search helper's one-row
        // check would fail.
        web.findViewById(R.id.btn_GoToURL).performClick();
        TestSupport.idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(ConfirmActivity.URL).endsWith("&as_filetype=epub"));
    }

    @Test
    public void eachHintIconShowsItsHintInATooltip() {
        View scholar = form(activity.fragmentScholar, R.id.navigation_scholar);
        // Icons and hint strings are paired by index, so both arrays must keep the same order and
        // length.
        int[] icons = {R.id.hint_al_these_words, R.id.hint_theExactWords, R.id.hint_AnyOffTheseWords,
                R.id.hint_NoneOffTheseWords, R.id.hint_termsLocation, R.id.hint_auther, R.id.hint_bublisher, R.id.hint_dateRange};
        int[] hints = {R.string.hint_AllTheseWords, R.string.hint_ExactWords, R.string.hint_atLeastOneWord,
                R.string.hint_NoneOfTheseWords, R.string.hint_termsAppearingArtilc, R.string.hint_author,
                R.string.hint_publisher, R.string.hint_dateRelevence};
        for (int i = 0; i < icons.length; i++) {
            scholar.findViewById(icons[i]).performClick();
            // Each click opens a new popup, and the latest one is read from the application's
            // shadow. Its content view is expected to be a single TextView.
            PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(tooltip.isShowing());
            assertEquals(activity.getString(hints[i]), ((TextView) tooltip.getContentView()).getText().toString());
        }
    }
}
