/*
 * Static fields shared across the app with no synchronisation: fixed app, privacy and store links,
 * the app name and the edit folder name, plus mutable slots for the last saved image as a path,
 * Uri and Bitmap, and a position index. Any class can read or overwrite them.
 */
package sysatec.trainlocation.traintracker.trainpnr.magicalappzonesplash.TokanData;

import android.graphics.Bitmap;
import android.net.Uri;

public class Glob {
    public static String GSM_link = "http://appservice.example/appbank/service/storeGCM/example_developer";
    public static String savedImagePath;
    public static Bitmap bmpFinalSave;
    public static String Edit_Folder_name = "Family_Photos";
    public static int appID = 0;
    public static String app_link = "https://play.google.com/store/apps/details?id=sysatec.trainlocation.traintracker.trainpnr";
    public static String privacy_link = "https://privacy.example/";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developer";

    public static Uri savedImageUri;
    public static String app_name = "Family Photo Frame";
    public static int position =  0;


}
