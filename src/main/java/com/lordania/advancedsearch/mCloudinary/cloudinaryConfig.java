package com.lordania.advancedsearch.mCloudinary;

import android.util.Log;

import java.util.HashMap;
import java.util.Random;

public class cloudinaryConfig {
    /**
     * Every call builds a new map and chooses an account again.
     */
    public static HashMap configHashMap(){
        HashMap map = new HashMap();
        Random random = new Random();
        // randomcloud is 1 or 2; 2 picks main credentials, 1 secondary, about half of calls each.
        int randomcloud = random.nextInt(2) + 1;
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
