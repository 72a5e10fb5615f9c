/*
 * Hosts four search-form fragments behind a bottom navigation bar and runs the image-upload flow.
 * All four fragments are added to one container in onCreate, and the navigation listener switches
 * between them by hiding the one in the shared `fragment` field and showing the target, logging
 * each switch. Uploading goes from a permission check to a gallery pick, then the cropping
 * library, then UploadActivity. btnUploadImage may ask for storage permission,
 * onRequestPermissionsResult resumes the flow or explains a denial, and onActivityResult routes
 * the gallery and crop results by request code.
 */
package com.lordania.advancedsearch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.lordania.advancedsearch.M.Analytics;
import com.lordania.advancedsearch.M.Main;
import com.theartofdev.edmodo.cropper.CropImage;

public class MainActivity extends AppCompatActivity {
    /**
     * Request codes: the first tags the gallery pick result in onActivityResult and the second
     * tags the storage permission callback. The crop step uses the library's own request code
     * instead.
     */
    private static final int OPEN_GALLERY_FOR_RESULT = 3245;
    private static final int ACCESS_STORAGE_PERMISSION = 3445;
    public static final String EXTRA_IMAGE_PATH = "com.lordania.advancedsearch.imagePATH";
    /**
     * Extra key under which the cropped image's URI, as a string, is handed to UploadActivity.
     */
    public static final String EXTRA_IMAGE_URI = "com.lordania.advancedsearch.imageURI";
    private static final String  GOOGLE_FRAG = "1", VIDEO_FRAG = "2", IMAGE_FRAG = "3", SCHOLAR_FRAG = "3";

    final Fragment fragmentGOOGLE = new GoogleFragment();
    final Fragment fragmentVideo = new VideoFragment();
    final Fragment fragmentImages = new ImageFragment();
    final Fragment fragmentScholar = new ScholarFragment();
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Fragment currently shown. Each navigation case hides this one before showing its target and
     * then reassigns it, so it must always point at the visible fragment.
     */
    Fragment fragment = fragmentGOOGLE;
    AlertDialog alertDialog;


    /**
     * Returning true marks the tapped item as selected in the bar. The More item returns false, so
     * the highlight stays on the fragment that is still visible while MoreActivity opens.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_google:
                    // hide() uses the old value of fragment, so the field is reassigned only after
                    // the transaction is built.
                    fm.beginTransaction().hide(fragment).show(fragmentGOOGLE).commit();
                    Analytics.logEvent("frag", "web");
                    fragment = fragmentGOOGLE;
                    return true;
                case R.id.navigation_image:
                    fm.beginTransaction().hide(fragment).show(fragmentImages).commit();
                    Analytics.logEvent("frag", "image");
                    fragment = fragmentImages;
                    return true;
                case R.id.navigation_video:
                    fm.beginTransaction().hide(fragment).show(fragmentVideo).commit();
                    fragment = fragmentVideo;
                    Analytics.logEvent("frag", "video");
                    return true;
                case R.id.navigation_scholar:
                    fm.beginTransaction().hide(fragment).show(fragmentScholar).commit();
                    fragment = fragmentScholar;
                    Analytics.logEvent("frag", "scholar");
                    return true;
                case R.id.navigation_more:
                    startActivity(new Intent(MainActivity.this, MoreActivity.class));
                    Analytics.logEvent("frag", "more");
                    return false;
            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Analytics is set up with this activity first, before any logging in the handlers below.
        Analytics.loadAnalytics(this);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Each fragment is added to the same container once, under its own tag. Later tab switches
        // only toggle visibility, so the fragments and their views stay alive instead of being
        // recreated.
        fm.beginTransaction().add(R.id.fragmentContainer, fragmentGOOGLE, GOOGLE_FRAG).hide(fragmentImages).hide(fragmentVideo)
                .hide(fragmentScholar).commit();
        fm.beginTransaction().add(R.id.fragmentContainer, fragmentVideo, VIDEO_FRAG).commit();
        fm.beginTransaction().add(R.id.fragmentContainer, fragmentImages, IMAGE_FRAG).commit();
        fm.beginTransaction().add(R.id.fragmentContainer, fragmentScholar, SCHOLAR_FRAG).commit();
    }

    /**
     * From API level M, storage permission is granted at run time. When it is missing, the request
     * is made and selectPhoto waits for onRequestPermissionsResult. Older versions grant it at
     * install and go straight to the picker. The click is logged on every path.
     */
    public void btnUploadImage(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        ACCESS_STORAGE_PERMISSION);
            } else {
                selectPhoto();
            }
        } else {
            selectPhoto();
        }
        Analytics.logEvent("btnUploadImage");
    }

    /**
     * Both the ACTION_PICK path and the chooser fallback use OPEN_GALLERY_FOR_RESULT, so
     * onActivityResult handles the picked image the same way whichever app returns it.
     */
    private void selectPhoto() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, OPEN_GALLERY_FOR_RESULT);
            Analytics.logEvent("UploadPhoto", new String[][]{{"appUsed", "gallery"}});

        } catch (Exception e) {
            // fall back to a content chooser if no gallery app handles ACTION_PICK
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), OPEN_GALLERY_FOR_RESULT);
            Analytics.logEvent("UploadPhoto", new String[][]{{"appUsed", "gallery"}});

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0) {
            // If user interaction was interrupted, the permission request
            // is cancelled and you receive empty arrays.

        } else if (requestCode == ACCESS_STORAGE_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPhoto();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                //when user select "never ask again"
                alertDialog = Main.yesNoDialogbuilder(this, R.string.permissionDeniedTitle,R.string.permissionDeniedContent, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //Open the specific App Info page:
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package-scheme URI built from getPackageName() targets this app's
                            // own settings page.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        alertDialog.dismiss();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                }).create();
                alertDialog.show();
            } else {
                alertDialog = Main.yesNoDialogbuilder(this, R.string.permissionDeniedTitle,R.string.permissionDeniedContent, new Runnable() {
                    // requestPermissions exists only from API level M. This branch is reached only
                    // there, because the request that leads to this callback is made only on M and
                    // above.
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void run() {
                        try {
                            requestPermissions(new String[]{
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    ACCESS_STORAGE_PERMISSION);
                        } catch (Exception ignored) {
                        }
                        alertDialog.dismiss();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                }).create();
                alertDialog.show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if image selected successfully
        if (requestCode == OPEN_GALLERY_FOR_RESULT) {

            if (resultCode == RESULT_OK) {
                Analytics.logEvent("selectPhoto", "open_crop");
                CropImage.activity(data.getData())
                        .start(this);
            } else {
                Analytics.logEvent("selectPhoto", "cancel");
            }
        }
        // if crop activity loaded
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, so the success branch can take
            // the cropped image's URI from it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Intent intent = new Intent(MainActivity.this, UploadActivity.class);
                    // The URI travels as a string. If starting UploadActivity throws, the error is
                    // printed and the success event is still logged.
                    String imageUri = result.getUri().toString();
                     intent.putExtra(EXTRA_IMAGE_URI, imageUri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Analytics.logEvent("crop", "Success");
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                Analytics.logEvent("crop", "Error");
            } else{
                // Any result code other than OK or the library's error code, such as leaving the
                // crop screen, is logged as a back press.
                Analytics.logEvent("crop", "backPressed");
            }
        }
    }
}
