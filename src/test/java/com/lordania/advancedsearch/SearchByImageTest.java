/*
 * Robolectric tests of searching by an image. One test picks an image in MainActivity, crops it
 * and uploads it. Another shares an image into UploadActivity, and others cover a failed upload,
 * ByImageActivity and a denied storage permission. Uploads go to a local UploadServer whose
 * address is set in the cloudinary.upload_prefix system property before each test and cleared
 * after it. The tests fetch the uploaded image back over HTTP and compare its bytes with what was
 * sent. Shared images come through MediaProvider, which maps the content Uri to a file the test
 * has written.
 */
package com.lordania.advancedsearch;

import static com.lordania.advancedsearch.TestSupport.shownDialog;
import static com.lordania.advancedsearch.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordania.advancedsearch.M.Analytics;
import com.lordania.advancedsearch.mCloudinary.cloudinaryClient;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import cloudinarystub.UploadServer;

/**
 * The Config applies the nested decoder shadow to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchByImageTest.ShadowFileImageDecoder.class)
public class SearchByImageTest {

    /**
     * Robolectric's legacy graphics leave SDK 35's decoder from a file descriptor, which ImageView
     * uses for a file Uri such as the cropped image's, unshadowed: this one reads the file as a stream.
     */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            // Wraps the descriptor in a stream and hands it to Robolectric's stream-based create,
            // with an 8192-byte scratch buffer and the same Source.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
        }
    }

    /**
     * The browser URL is this prefix with the uploaded image's URL appended.
     * searchByTheUploadedImage strips the prefix to get that URL back.
     */
    private static final String SEARCH_BY_IMAGE = "https://www.google.com/searchbyimage?site=search&sa=X&image_url=";
    private UploadServer server;

    @Before
    public void startUploadServer() throws Exception {
        TestSupport.freshDatabase();
        // Port 0 asks for any free port, and the one actually bound is read back through
        // server.port().
        server = new UploadServer(0);
        server.start();
        // The upload client must find this property when the upload starts. @After clears it so
        // that other test classes never see it.
        System.setProperty("cloudinary.upload_prefix", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopUploadServer() {
        System.clearProperty("cloudinary.upload_prefix");
        server.stop();
    }

    /**
     * An 8x8 blank PNG. The test that compares it with the upload calls png() twice and expects
     * equal bytes.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte blocks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Waits for the upload to end: its progress bar hides. */
    private static void awaitUpload(UploadActivity upload) throws Exception {
        View progress = upload.findViewById(R.id.progressBar);
        // Polls at most 200 times, about two seconds in all. The final idle delivers whatever was
        // posted as the bar hid, such as the button's new visibility.
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }
        TestSupport.idle();
    }

    /** Waits for the upload, taps the search button, and returns the uploaded image's url. */
    private String searchByTheUploadedImage(UploadActivity upload) throws Exception {
        awaitUpload(upload);
        View search = upload.findViewById(R.id.btn_GoToURL);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        Intent browser = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        // The image URL must point at the local upload server. This shows the search uses the
        // uploaded copy.
        assertTrue(url, url.startsWith(SEARCH_BY_IMAGE + "http://127.0.0.1:" + server.port() + "/"));
        return url.substring(SEARCH_BY_IMAGE.length());
    }

    private static View uploadButton(MainActivity main) {
        // The upload button is the second child, at index 1, of the fragment container's parent.
        return ((ViewGroup) main.findViewById(R.id.fragmentContainer).getParent()).getChildAt(1);
    }

    @Test
    public void aPickedImageIsCroppedUploadedAndSearchedBy() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With the permission granted, the click goes straight to the gallery picker instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        uploadButton(main).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the gallery answers with an image
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes are registered under the picked Uri so that the cropper can read the
        // image.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The cropper runs on the intent that main started. It finishes at once with RESULT_OK and
        // a result intent whose data is a file Uri of the cropped image.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // Passing the crop result back to main makes it start UploadActivity.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        Intent uploadIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), uploadIntent.getComponent().getClassName());
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, uploadIntent).setup().get();
        String imageUrl = searchByTheUploadedImage(upload);
        // The server must hold exactly the bytes of the cropped file.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getData().getPath()).toPath()), fetch(imageUrl));

        // its resized, rounded version is in the account that holds it, each time
        String[] parts = imageUrl.split("/");
        String cloud = parts[3], publicId = parts[6].substring(0, parts[6].indexOf('.'));
        // Twenty calls with one publicId must each build the same resized, rounded .jpg URL in the
        // same cloud.
        for (int i = 0; i < 20; i++) {
            assertEquals("http://res.cloudinary.com/" + cloud + "/image/upload/h_512,r_60,w_512/" + publicId + ".jpg",
                    cloudinaryClient.roundCornersAndResize(publicId));
        }
    }

    /** The media store's answer for a shared image: its file path in the DATA column. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by share() before the provider is registered. query ignores all its arguments and
         * returns this path as the single DATA row.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A shared image: an ACTION_SEND of image/* with its content Uri, and its file behind it. */
    private static Intent share() throws Exception {
        // The shared PNG is written to the cache directory. Its path is then placed in
        // MediaProvider, so that the content Uri in EXTRA_STREAM resolves to this file.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(png());
        out.close();
        MediaProvider.path = image.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        return new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
    }

    @Test
    public void aSharedImageIsUploadedAndSearchedByInAFreshProcess() throws Exception {
        // a fresh process: MainActivity never ran, so it loaded no analytics
        java.lang.reflect.Field analytics = Analytics.class.getDeclaredField("mFirebaseAnalytics");
        analytics.setAccessible(true);
        analytics.set(null, null);

        Intent share = share();
        List<String> receivers = new ArrayList<>();
        // Both activities must be declared as receivers of an ACTION_SEND of image/png. The assert
        // message lists every receiver found.
        for (ResolveInfo receiver : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0)) {
            receivers.add(receiver.activityInfo.name);
        }
        assertTrue(receivers.toString(), receivers.contains(UploadActivity.class.getName()));
        assertTrue(receivers.toString(), receivers.contains(ByImageActivity.class.getName()));

        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, share).setup().get();
        assertArrayEquals(png(), fetch(searchByTheUploadedImage(upload)));
    }

    @Test
    public void aFailedUploadShowsItsErrorAndLeavesTheImageFileClosed() throws Exception {
        // Stopping the server before the activity starts makes the upload fail.
        server.stop();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, share()).setup().get();
        awaitUpload(upload);
        assertEquals(View.GONE, upload.findViewById(R.id.btn_GoToURL).getVisibility());
        assertEquals(upload.getString(R.string.error), ((TextView) upload.findViewById(R.id.tv_uploading)).getText().toString());

        // Each entry in /proc/self/fd links to something this process has open. No entry may
        // resolve to the image file. Entries whose target isn't a real path throw
        // NoSuchFileException and are skipped.
        Path image = new File(MediaProvider.path).toPath().toRealPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertNotEquals(image, fd.toPath().toRealPath());
            } catch (NoSuchFileException notAFile) {
            }
        }
    }

    @Test
    public void byImageLogsTheSharedFilePathAndItsButtonOpensTheGallery() throws Exception {
        ByImageActivity byImage = Robolectric.buildActivity(ByImageActivity.class, share()).setup().get();
        // The first log line under this tag must hold "bath : " followed by the provider's file
        // path.
        assertEquals("bath : " + MediaProvider.path, ShadowLog.getLogsForTag("****btnPathFromIntent").get(0).msg);
        ((ViewGroup) ((ViewGroup) byImage.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The first child of the layout root is the gallery button, and it must start a pick for a
        // result.
        assertEquals(Intent.ACTION_PICK, shadowOf(byImage).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aDeniedPermissionShowsItsDialog() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        uploadButton(main).performClick();
        // Without the permission granted, the upload click must request WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // denied once: asking again
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        // The permission callback is called directly with a denial, using request code 3445.
        main.onRequestPermissionsResult(3445, permissions, denied);
        Dialog dialog = shownDialog();
        assertEquals(main.getString(R.string.permissionDeniedTitle), text(dialog, R.id.tv_dialog_title));
        // While the rationale is still to be shown, the Yes button closes the dialog and requests
        // the permission again with the same code, 3445.
        dialog.findViewById(R.id.buttonYes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3445, shadowOf(main).getLastRequestedPermission().requestCode);

        // "never ask again": the button opens the app's settings page
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], false);
        main.onRequestPermissionsResult(3445, permissions, denied);
        // Once the rationale is turned off, Yes must open this package's details page in the
        // system settings.
        shownDialog().findViewById(R.id.buttonYes).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.lordania.advancedsearch"), settings.getData());
    }
}
