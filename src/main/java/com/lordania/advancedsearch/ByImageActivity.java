/*
 * Receives an image shared into the app through the EXTRA_STREAM extra, looks up its file path in
 * MediaStore and logs it; a button handler also opens the gallery picker.
 */
package com.lordania.advancedsearch;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

public class ByImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_image);

        // getExtras() returns null when the launching intent carries no extras, so the resulting
        // exception is caught and logged instead of ending onCreate with a crash.
        try {
            Uri imageUriFromIntent = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
            if(imageUriFromIntent!=null){
                Log.w("***URIFromShare",""+imageUriFromIntent);
                loadImagefromIntent(imageUriFromIntent);
            }else {
                Log.w("***URIFromShare","null");
            }
        }catch (Exception e){
            Log.w("***URIFromShare","Exception: "+e);
        }

    }

    private void loadImagefromIntent(Uri imageUri) {

        imageUri.getPath();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        // Queries only the DATA column for the shared URI; the cursor is closed in finally even
        // when reading the first row fails.
        Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
        String resultPath;
        try {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            resultPath = cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }

        Log.w("****btnPathFromIntent","bath : "+resultPath);

    }

    public void btnSelectImage(View view) {
        //photo from gallery
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image is delivered back to this activity tagged with request code 1.
        startActivityForResult(photoPickerIntent, 1);
    }
}
