package com.lordania.advancedsearch.mCloudinary;

import android.util.Log;

import java.util.HashMap;
import java.util.Random;

public class cloudinaryConfig {
    // randomcloud is 1 or 2; 2 picks main credentials, 1 secondary, about half of processes each.
    // It is chosen once, so an uploaded image's URL names the account that holds the image.
    private static final int randomcloud = new Random().nextInt(2) + 1;

    /**
     * Every call builds a new map for the account chosen once per process.
     */
    public static HashMap configHashMap(){
        HashMap map = new HashMap();
        if (randomcloud > 1){
            map.put("cloud_name", "YOUR_MAIN_CLOUD_NAME");
            map.put("api_key", "YOUR_MAIN_API_KEY");
            map.put("api_secret", "YOUR_MAIN_API_SECRET");
            Log.w("***randomConfig","main "+randomcloud);

        }else{
            map.put("cloud_name", "YOUR_SECONDARY_CLOUD_NAME");
            map.put("api_key", "YOUR_SECONDARY_API_KEY");
            map.put("api_secret", "YOUR_SECONDARY_API_SECRET");
            Log.w("***randomConfig","Secondary "+randomcloud);
        }
        // The system property cloudinary.upload_prefix points uploads at another service, such as
        // the stand-in server; unset, Cloudinary's own stays.
        if (System.getProperty("cloudinary.upload_prefix") != null) {
            map.put("upload_prefix", System.getProperty("cloudinary.upload_prefix"));
        }

        return map;
    }
}
