/*
 * Shows an image handed in by an Intent, resolves it to a file path and passes that path to
 * cloudinaryClient on a worker thread. When the call returns, the UI thread hides the progress bar
 * and shows either an error text or the search button. Two intent shapes are tried in order: first
 * a string extra holding a URI, whose path is used directly, then an EXTRA_STREAM share, whose
 * path is looked up in MediaStore's DATA column. The url field is written by the worker thread and
 * read by the UI callbacks, and btnOpenURL builds a Google search-by-image link from it.
 */
package com.lordania.advancedsearch;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordania.advancedsearch.M.Analytics;
import com.lordania.advancedsearch.M.Debug;
import com.lordania.advancedsearch.M.Main;
import com.lordania.advancedsearch.mCloudinary.cloudinaryClient;

public class UploadActivity extends AppCompatActivity {

    Button btn_Search;
    ProgressBar progressBar;
    TextView textViewProgress;
    /**
     * Result of the upload call: an image URL, cloudinaryClient.UPLOAD_ERROR or null, and stays
     * null until the worker thread finishes.
     */
    String url;
    Debug debug = new Debug(UploadActivity.this);
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        btn_Search = findViewById(R.id.btn_GoToURL);
        progressBar = findViewById(R.id.progressBar);
        textViewProgress = findViewById(R.id.tv_uploading);
        imageView = findViewById(R.id.iv_UploadingImage);
        // A share may open this screen in a process where MainActivity never ran.
        Analytics.loadAnalytics(this);
        Analytics.logEvent("UploadActivity", "Open");
        if (getIntent() != null) {
            Intent intent = getIntent();
            try {
                // A missing extra makes this block throw, which is caught below so the share path
                // is tried instead.
                String receivedURI = intent.getExtras().getString("com.lordania.advancedsearch.imageURI");
                Uri imageUri = Uri.parse(receivedURI);
                if (imageUri != null) {
                    imageView.setImageURI(imageUri);
                    String file = imageUri.getPath();
                    uploadImage(file);
                    Analytics.logEvent("UploadActivity", "fromApp");
                    // Returning here keeps the share branch from starting a second upload for the
                    // same intent.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Uri imageUri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    imageView.setImageURI(imageUri);
                    // A shared content URI has no usable file path of its own, so the DATA column
                    // is queried for the on-disk path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver()
                            .query(imageUri, filePathColumn, null, null, null);
                    String file;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        file = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    uploadImage(file);
                    Analytics.logEvent("UploadActivity", "fromShare");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void uploadImage(final String path) {
        // The upload blocks until it returns its result, so it runs off the main thread;
        // showBtnSearch is called only after url has been assigned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                url = cloudinaryClient.excuteAsyncUploadImage(path);
                debug.d("uploaded Image:  " + url);
                Analytics.logEvent("UploadActivity", "Uploading");
                showBtnSearch();
            }
        }).start();
    }

    private void showBtnSearch() {
        // The views may only be changed on the UI thread, and the worker thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Main.hideView(progressBar,null);
                // A failed upload has no URL to search by: the error shows in place of the button.
                if (url == null || url.equals(cloudinaryClient.UPLOAD_ERROR)) {
                    textViewProgress.setText(R.string.error);
                    return;
                }
                // The button appears only after the progress text has finished hiding, because it
                // is shown from the hide callback.
                Main.hideView(textViewProgress, new Runnable() {
                    @Override
                    public void run() {
                        Main.showView(btn_Search,null);
                    }
                });
                Analytics.logEvent("UploadActivity","UploadSuccess");

            }
        });
    }

    public void btnOpenURL(View view) {
        Analytics.logEvent("UploadActivity","OpenURL");
        // The stored upload URL becomes the image_url value of the search-by-image request.
        String googleImageSearchURL = "https://www.google.com/searchbyimage?site=search&sa=X&image_url=" + url;
        Main.openUrlInBrowser(UploadActivity.this, googleImageSearchURL,"UploadActivity");
    }
}
