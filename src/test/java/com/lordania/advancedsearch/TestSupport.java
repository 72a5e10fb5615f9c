package com.lordania.advancedsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProvider;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordania.advancedsearch.Query.QueryDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** What the tests share: the main looper, the Room writes' thread, the saved rows, the dialogs. */
final class TestSupport {

    private static ExecutorService background;

    /**
     * A fresh database for this test's fresh application, and one thread for the AsyncTasks. The
     * database and ViewModelProviders' factory are singletons that would keep an earlier test's
     * application.
     */
    static void freshDatabase() throws Exception {
        if (QueryDatabase.instance != null) {
            QueryDatabase.instance.close();
        }
        QueryDatabase.instance = null;
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase(QueryDatabase.DATABASE_NAME);
        background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs what the main looper holds for the next 100 ms: layouts, selections, transactions. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the AsyncTasks started so far, such as Room writes. */
    static void awaitBackground() throws Exception {
        background.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        idle();
    }

    /** The saved queries' URLs, newest first, once the writes started so far are done. */
    static List<String> savedUrls() throws Exception {
        awaitBackground();
        Cursor cursor = QueryDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("SELECT queryURL FROM table_query ORDER BY id DESC");
        List<String> urls = new ArrayList<>();
        while (cursor.moveToNext()) {
            urls.add(cursor.getString(0));
        }
        cursor.close();
        return urls;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void select(View root, int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        idle();
    }

    /** The dialog shown last, if it still shows. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
