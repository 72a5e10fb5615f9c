/*
 * Robolectric tests of the More screen's three entries, the feedback form and the rating prompt.
 * The feedback tests cover field checks and the email intent. The rating tests cover which search
 * triggers the prompt and where the happy and confused faces lead. Dialogs are found through
 * TestSupport.shownDialog and read with TestSupport.text. Started activities are popped from the
 * shadow activity one at a time. Each test starts from a fresh database and a set-up MainActivity,
 * which is kept in main for the search-count test.
 */
package com.lordania.advancedsearch;

import static com.lordania.advancedsearch.TestSupport.shownDialog;
import static com.lordania.advancedsearch.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackRatingTest {

    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        TestSupport.freshDatabase();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Pops the next started intent and returns its class name. It returns null when nothing was
     * started, which lets tests assert that a tap led nowhere.
     */
    private static String startedActivity(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private MoreActivity more() {
        return Robolectric.setupActivity(MoreActivity.class);
    }

    /**
     * Reaches the root of the inflated layout under android.R.id.content and clicks its child at
     * the given index. The tests therefore depend on the layout's order: 0 for history, 1 for
     * feedback, 2 for rating.
     */
    private static void tapEntry(MoreActivity more, int entry) {
        ((ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(entry).performClick();
    }

    @Test
    public void moreOpensTheHistoryTheFeedbackAndTheRatingPrompt() {
        MoreActivity more = more();
        tapEntry(more, 0);
        assertEquals(HistoryActivity.class.getName(), startedActivity(more));
        tapEntry(more, 1);
        assertEquals(FeedbackActivity.class.getName(), startedActivity(more));
        tapEntry(more, 2);
        // The rating entry starts no activity. It shows a dialog whose title is the
        // action_rate_App string.
        assertEquals(more.getString(R.string.action_rate_App), text(shownDialog(), R.id.tv_dialog_title));
    }

    /**
     * Assumes the field's background is a plain colour; any other drawable would fail the cast.
     */
    private static int background(EditText field) {
        return ((ColorDrawable) field.getBackground()).getColor();
    }

    @Test
    public void feedbackNamesEachMissingFieldAndColoursIt() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        EditText title = feedback.findViewById(R.id.textViewTitle);
        EditText content = feedback.findViewById(R.id.textViewContent);
        int alert = feedback.getResources().getColor(R.color.colorvalidateAlert);
        int fine = feedback.getResources().getColor(R.color.whitegray);
        // The arrays are parallel cases. Both fields empty gives the combined message, an empty
        // title alone gives the title message, and empty content alone gives the content message.
        // For example, at i = 1 the title is "" and the content is "Some text": the message is
        // msgValidateTypeTitle, the title turns colorvalidateAlert and the content stays
        // whitegray.
        String[] titles = {"", "", "A title"};
        String[] contents = {"", "Some text", ""};
        int[] messages = {R.string.msgValidateTypeContentAndTile, R.string.msgValidateTypeTitle, R.string.msgValidateTypeContent};
        for (int i = 0; i < messages.length; i++) {
            title.setText(titles[i]);
            content.setText(contents[i]);
            feedback.btnSendFeedback(null);
            Dialog warning = shownDialog();
            assertEquals(feedback.getString(messages[i]), text(warning, R.id.tv_dialog_content));
            assertEquals(titles[i].isEmpty() ? alert : fine, background(title));
            assertEquals(contents[i].isEmpty() ? alert : fine, background(content));
            // Closing the warning through its button must leave the user on the form without
            // starting anything.
            warning.findViewById(R.id.button).performClick();
            assertNull(startedActivity(feedback));
        }
    }

    /** Sends the filled form, confirms, and returns the email intent in the chooser. */
    private static Intent send(FeedbackActivity feedback) {
        ((EditText) feedback.findViewById(R.id.textViewTitle)).setText("Crash");
        ((EditText) feedback.findViewById(R.id.textViewContent)).setText("It stops on start");
        // Both fields are filled, so the form passes its checks and shows the send confirmation
        // instead of a warning.
        feedback.btnSendFeedback(null);
        Dialog confirm = shownDialog();
        assertEquals(feedback.getString(R.string.confirmSendFeedbackMessageContent), text(confirm, R.id.tv_dialog_content));
        confirm.findViewById(R.id.button).performClick();
        assertFalse(confirm.isShowing());
        // The email intent arrives wrapped in a chooser, so it is read back from the chooser's
        // EXTRA_INTENT. Its data must be a mailto Uri.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        return email;
    }

    @Test
    public void aCompleteFeedbackOpensTheEmailAppWithDeviceDataOnlyWhenTicked() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // The suggestion choice with the phone-data box left unticked gives the "Suggestion"
        // subject. The body holds both fields and "--Not Allowed", but no "MODEL:" device line.
        feedback.findViewById(R.id.rb_suggestion).performClick();
        Intent email = send(feedback);
        assertEquals("Search By Image - Suggestion", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Crash") && body.contains("It stops on start") && body.contains("--Not Allowed"));
        assertFalse(body.contains("MODEL:"));

        // Switching to the issue choice and clicking the box once ticks it. The subject becomes
        // "Issue report" and the body gains the "MODEL: " device data.
        feedback.findViewById(R.id.rb_issue).performClick();
        feedback.findViewById(R.id.checkbox_phoneData).performClick();
        email = send(feedback);
        assertEquals("Search By Image - Issue report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("MODEL: "));
    }

    @Test
    public void onlyTheTenthSearchAsksForARating() {
        String ask = main.getString(R.string.action_rate_App);
        android.view.View web = main.fragmentGOOGLE.getView();
        // The query is typed once and then searched 11 times. Each search must still start
        // ConfirmActivity.
        TestSupport.type(web, R.id.et_AllTheseWords, "news");
        for (int search = 1; search <= 11; search++) {
            web.findViewById(R.id.btn_GoToURL).performClick();
            TestSupport.idle();
            assertEquals(ConfirmActivity.class.getName(), startedActivity(main));
            Dialog dialog = shownDialog();
            // The prompt appears on the tenth search only. It is dismissed so that shownDialog
            // finds none on the eleventh, which shows the prompt doesn't repeat after ten.
            if (search == 10) {
                assertEquals(ask, text(dialog, R.id.tv_dialog_title));
                dialog.dismiss();
            } else {
                assertNull("search " + search, dialog);
            }
        }
    }

    @Test
    public void theHappyFaceLeadsToTheStoreOrItsWebPage() {
        MoreActivity more = more();
        tapEntry(more, 2);
        shownDialog().findViewById(R.id.iv_cool).performClick();
        Dialog thanks = shownDialog();
        assertEquals(more.getString(R.string.thanks), text(thanks, R.id.tv_dialog_title));
        thanks.findViewById(R.id.button).performClick();
        assertEquals(Uri.parse("market://details?id=com.lordania.advancedsearch"), shadowOf(more).getNextStartedActivity().getData());

        // no store app: only a browser answers
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.lordania.advancedsearch");
        // A browser is registered for the web store URL only. checkActivities(true) makes
        // Robolectric throw ActivityNotFoundException for an intent that nothing resolves, so the
        // market Uri fails and the web page must be opened instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapEntry(more, 2);
        shownDialog().findViewById(R.id.iv_cool).performClick();
        shownDialog().findViewById(R.id.button).performClick();
        assertEquals(web, shadowOf(more).getNextStartedActivity().getData());
    }

    @Test
    public void theConfusedFaceLeadsToTheFeedbackForm() {
        MoreActivity more = more();
        tapEntry(more, 2);
        // The confused face leads to a sorry dialog. Its button must start FeedbackActivity and
        // close the dialog.
        shownDialog().findViewById(R.id.iv_confused).performClick();
        Dialog sorry = shownDialog();
        assertEquals(more.getString(R.string.sorry), text(sorry, R.id.tv_dialog_title));
        sorry.findViewById(R.id.button).performClick();
        assertEquals(FeedbackActivity.class.getName(), startedActivity(more));
        assertFalse(sorry.isShowing());
    }
}
