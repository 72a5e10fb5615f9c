/*
 * Robolectric tests of the screen that confirms a query before searching, and of the history list
 * of saved queries. A query is built with query() and reaches ConfirmActivity in one of two ways:
 * confirm() passes its URL and its Gson JSON as extras, or it is stored through QueryRepository
 * and opened from HistoryActivity. The history tests insert rows, wait for background work to
 * finish, then poll the list until the adapter holds the expected count. They then lay the list
 * out so that its rows exist as child views. Each test starts from freshDatabase() and a set-up
 * MainActivity.
 */
package com.lordania.advancedsearch;

import static com.lordania.advancedsearch.TestSupport.savedUrls;
import static com.lordania.advancedsearch.TestSupport.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordania.advancedsearch.Query.QueryPOJO;
import com.lordania.advancedsearch.Query.QueryRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfirmAndHistoryTest {

    @Before
    public void startApp() throws Exception {
        // Runs before every test, so the saved-URL lists and row counts below see only that test's
        // inserts.
        TestSupport.freshDatabase();
        // the app's start, which loads the analytics that these screens log to
        Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Fields the caller doesn't pass, such as language, region and file type, stay at the
     * QueryPOJO defaults. A null argument stays null, which is how the tests mark a keyword field
     * as absent.
     */
    private static QueryPOJO query(String source, String all, String exact, String none, String url) {
        QueryPOJO query = new QueryPOJO();
        query.setSource(source);
        query.setAllTheseWordsString(all);
        query.setExactWordString(exact);
        query.setNoneOfTheseWordsString(none);
        query.setQueryURL(url);
        return query;
    }

    /**
     * The URL goes in its own extra, and the whole query goes as JSON under QUERYPOJO. setup()
     * runs create, start and resume, so the views can be found as soon as this returns.
     */
    private static ConfirmActivity confirm(QueryPOJO query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmActivity.class)
                .putExtra(ConfirmActivity.URL, query.getQueryURL())
                .putExtra(ConfirmActivity.QUERYPOJO, new Gson().toJson(query));
        return Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
    }

    /** Checks the keyword line's text, and that its none-of words, the last part, are red. */
    private static void assertKeywords(String expected, String noneOf, TextView line) {
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals(expected, line.getText().toString());
        Spanned text = (Spanned) line.getText();
        // Exactly one colour span is allowed, and it must be opaque red (0xFFEE0000). For "cats |
        // dogs" with noneOf "dogs", its start and end must cover just "dogs", the last part.
        ForegroundColorSpan[] red = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(0xFFEE0000, red[0].getForegroundColor());
        assertEquals(noneOf, text.subSequence(text.getSpanStart(red[0]), text.getSpanEnd(red[0])).toString());
    }

    @Test
    public void confirmShowsTheQueryThenItsButtonOpensTheUrl() {
        // exact is null, so the keyword line must skip it entirely and read "cats | dogs", with no
        // empty part between.
        QueryPOJO query = query("content", "cats", null, "dogs", "https://www.google.com/search?&as_q=cats&as_eq=dogs");
        query.setLanguageString("French");
        query.setSiteOrDomainString("example.com");
        ConfirmActivity activity = confirm(query);

        assertKeywords("cats | dogs", "dogs", (TextView) activity.findViewById(R.id.tv_keywords));
        assertEquals("French", ((TextView) activity.findViewById(R.id.tv_language)).getText().toString());
        assertEquals("example.com", ((TextView) activity.findViewById(R.id.tv_site_domain)).getText().toString());
        // None of these four fields is set on the query, so each view must be GONE.
        for (int absent : new int[]{R.id.tv_region, R.id.tv_location, R.id.tv_fileType, R.id.tv_copyrights}) {
            assertEquals(View.GONE, activity.findViewById(absent).getVisibility());
        }

        View search = activity.findViewById(R.id.btn_Search_Confirm);
        // The search button is hidden at first. It appears only after the main looper has run two
        // seconds of its clock, and by then the progress circle is hidden.
        assertEquals(View.GONE, search.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_circular).getVisibility());
        search.performClick();
        // getNextStartedActivity hands back the intent recorded by the click, a VIEW of the
        // query's own URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(query.getQueryURL()), browser.getData());
    }

    @Test
    public void confirmShowsTheIconOfEachSource() {
        String[] sources = {"content", "image", "video", "scholar"};
        // The arrays are parallel: sources[i] must produce icons[i], and the assert message names
        // the source that failed.
        int[] icons = {R.drawable.ic_www, R.drawable.ic_camera_by_freebick, R.drawable.ic_video_camera, R.drawable.ic_scholar_by_freebick};
        for (int i = 0; i < sources.length; i++) {
            ImageView platform = confirm(query(sources[i], "x", null, null, "u")).findViewById(R.id.tv_platform);
            assertEquals(sources[i], icons[i], shadowOf(platform.getDrawable()).getCreatedFromResId());
        }
    }

    /** HistoryActivity over the saved queries, once its list holds the given number of rows. */
    private static RecyclerView history(Activity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polls at most 200 times, sleeping 10 ms and idling between tries, about two seconds in
        // all, until the adapter's count matches. If it never does, the assert after the loop
        // reports the count it reached.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        // Measuring and laying out at an exact 480x800 makes the RecyclerView create and bind its
        // rows. Without this step, getChildAt would have no children to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Inserts in argument order, then waits for the background work to finish so the rows are
     * stored before HistoryActivity reads them.
     */
    private static HistoryActivity historyOf(QueryPOJO... queries) throws Exception {
        QueryRepository repository = new QueryRepository(RuntimeEnvironment.getApplication());
        for (QueryPOJO query : queries) {
            repository.insert(query);
        }
        TestSupport.awaitBackground();
        return Robolectric.setupActivity(HistoryActivity.class);
    }

    @Test
    public void historyListsTheQueriesNewestFirstAndReopensOne() throws Exception {
        // "old" is inserted before "new", so newest-first puts "new" at child 0 and "old" at child
        // 1.
        HistoryActivity activity = historyOf(query("content", "old", null, null, "https://old"),
                query("image", "new", "exact", "not", "https://new"));
        RecyclerView list = history(activity, 2);

        // All three keyword fields are joined with " | ", and only the none-of part "not" is red.
        assertKeywords("new | exact | not", "not", (TextView) list.getChildAt(0).findViewById(R.id.tv_keywords));
        assertEquals("old", ((TextView) list.getChildAt(1).findViewById(R.id.tv_keywords)).getText().toString());
        // This row has no language, so its language view is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_language).getVisibility());

        // Tapping a row must start ConfirmActivity with the same two extras that confirm() builds:
        // the URL, and JSON that still decodes to the query's words.
        list.getChildAt(0).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("https://new", confirm.getStringExtra(ConfirmActivity.URL));
        assertEquals("new", new Gson().fromJson(confirm.getStringExtra(ConfirmActivity.QUERYPOJO), QueryPOJO.class)
                .getAllTheseWordsString());
    }

    @Test
    public void aRowWithoutAllTheseWordsJoinsItsOtherKeywords() throws Exception {
        // With all-these-words null, the line starts at the exact phrase with no leading
        // separator.
        RecyclerView list = history(historyOf(query("content", null, "exact", "not", "https://u")), 1);
        assertKeywords("exact | not", "not", (TextView) list.getChildAt(0).findViewById(R.id.tv_keywords));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowAndCancelKeepsIt() throws Exception {
        HistoryActivity activity = historyOf(query("content", "a", null, null, "https://a"),
                query("content", "b", null, null, "https://b"));
        RecyclerView list = history(activity, 2);

        // Child 0 is "b", the newest row. Cancelling with the negative button closes the dialog
        // and keeps both URLs, newest first.
        list.getChildAt(0).findViewById(R.id.iv_rv_delete).performClick();
        AlertDialog ask = (AlertDialog) shownDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertNull(shownDialog());
        assertEquals(Arrays.asList("https://b", "https://a"), savedUrls());

        list.getChildAt(0).findViewById(R.id.iv_rv_delete).performClick();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("https://a"), savedUrls());
        list = history(activity, 1);
        assertEquals("a", ((TextView) list.getChildAt(0).findViewById(R.id.tv_keywords)).getText().toString());
    }
}
