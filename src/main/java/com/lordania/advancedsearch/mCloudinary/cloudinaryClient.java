/*
 * Uploads a local image file to Cloudinary on an AsyncTask and hands back its URL, and builds a
 * rounded, resized delivery URL for a stored image. excuteAsyncUploadImage starts
 * UploadImageAndGetURL and blocks on get() until doInBackground returns the URL or UPLOAD_ERROR.
 * Both paths build a Cloudinary client from cloudinaryConfig.configHashMap(), so they use the
 * account chosen once per process.
 */
package com.lordania.advancedsearch.mCloudinary;

import android.os.AsyncTask;
import android.util.Log;

import com.cloudinary.Cloudinary;
import com.cloudinary.Transformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class cloudinaryClient {

    public static String FINAL_URL_TAG_NAME = "stringfinalurl";
    /**
     * Returned in place of a URL when the file cannot be opened or the upload throws IOException,
     * so callers must compare results against it.
     */
    public static String UPLOAD_ERROR = "ERROR in Async";
    public static class UploadImageAndGetURL extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            // Only strings[0], the local file path, is used; its stream is closed whether or not
            // the upload succeeds.
            try (FileInputStream imageStream = new FileInputStream(new File(strings[0]))) {
                Cloudinary mCloud = new Cloudinary(cloudinaryConfig.configHashMap());
                Map uploadResult = mCloud.uploader().upload(imageStream, new HashMap());
                // The upload response map carries the stored image's address under "url".
                String uploadedImage = uploadResult.get("url").toString();
                Log.w("***uploadedImageURL", "url: "+ uploadedImage);
                return uploadedImage;
            } catch (FileNotFoundException e) {
                Log.e("***AsyncError","File Not found"+e.toString());
            } catch (IOException e) {
                Log.e("***AsyncError","IOException"+e.toString());
            }
            return UPLOAD_ERROR;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    public static String roundCornersAndResize(String publicID){
        Cloudinary mCloud = new Cloudinary(cloudinaryConfig.configHashMap());
        Transformation transformation = new Transformation();
        transformation.radius(60);
        transformation.width(512);
        transformation.height(512);
        // Appending ".jpg" makes the URL request JPEG; for publicID "abc" the URL ends in the
        // transformation segment (radius 60, 512 by 512) then "abc.jpg".
        return mCloud.url().transformation(transformation).generate(publicID+".jpg");
    }
    public static String excuteAsyncUploadImage(String path){

        //Creating a new AsyncTask execution
        UploadImageAndGetURL uploadImageAndGetURL = new UploadImageAndGetURL();
        //Executing the AsyncTask
        try {
            // get() blocks the calling thread until the upload finishes.
            return uploadImageAndGetURL.execute(path).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Null only when the wait is interrupted or the task throws; failed uploads yield
        // UPLOAD_ERROR instead.
        return null;
    }
}
