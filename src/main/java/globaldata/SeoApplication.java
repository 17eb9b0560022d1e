/*
 * Keeps process-wide state for the app in one Application object: onCreate sets up the shared
 * ImageLoader and reads the installed version name. Most getters read a field first and, when it
 * is null or unset, fall back to SharedPreferences. The file "current" holds the user id, app id,
 * base version and code name, while a second file named by the current app id holds per-app
 * settings such as sections, name, email and login flags. So setAppID (or a stored APP_ID) must
 * come before any per-app read, because those reads open the file named by getAppID().
 */
package globaldata;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dallenix.data.items.PhotoItem;
import com.dallenix.data.items.SectionItem;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class SeoApplication extends Application {

    /**
     * Static, so one list is shared by every caller in the process and outlives any single
     * activity.
     */
    public static ArrayList<String> MusicList=new ArrayList<String>();
    public int devHeight;
    public int devWidth;
    private String SandBoxUrl = "http://builder.example/reader/";
    private String appUrl = "";
    private String songName;
    private String appID;
    private String applicationBaseVersion;
    private String userID;
    private ArrayList<PhotoItem> currentPhotoItems;
    private String appName;
    /**
     * Filled in onCreate from the installed package and stays "" if the package lookup fails; it
     * is separate from the instance field applicationBaseVersion, which is set through
     * setApplicationBaseVersion and preferences.
     */
    public static String ApplicationBaseVersion = "";
    private ArrayList<String> unlockedItems;
    private ArrayList<SectionItem> sections;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before anything else in the app can ask ImageLoader.getInstance() for images.
        initImageLoader(getApplicationContext());
        try {
            ApplicationBaseVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void initImageLoader(Context context) {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            int memoryClass = am.getMemoryClass();
            // Division comes first, so a 64 MB memory class gives 64/8 = 8, then 8 MB of cache; a
            // 20 MB class gives 20/8 = 2, so 2 MB.
            memoryCacheSize = (memoryClass / 8) * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(memoryCacheSize)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * this method sets the logged in userID and stores it in preferences
     *
     * @param userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
        // commit() writes synchronously, so the id is on disk before the method returns.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("current", MODE_PRIVATE);
        Log.e("setUserID", userID);
        prefs.edit().putString("KEY_USER_ID", userID).commit();
    }

    /**
     * this method get loged in userId
     *
     * @return String
     */
    public String getUserID() {
        // userID starts as null, so the stored id ("0" if none) is read until setUserID is called.
        if (userID != null) {
            Log.e("getUserID-userID", userID);
            return userID;
        } else {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("current", MODE_PRIVATE);
            String storedUserID = prefs.getString("KEY_USER_ID", "0");
            Log.e("getUserID", storedUserID);
            return storedUserID;
        }
    }

    /**
     * this method returns application email from appSettings
     *
     * @return String
     */
    public String getEmail(String appID) {
        // Reads the prefs file named by the given appID, not the current one; returns null when no
        // email was stored.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(appID, MODE_PRIVATE);
        return prefs.getString("KEY_APP_EMAIL", null);
    }

    /**
     * set height of display
     */
    public void setdevHeight(int height) {
        devHeight = height;
    }

    /**
     * get height of display
     */
    public int getdevHeight() {

        // A zero or negative height triggers initDevScreenSize, which recomputes and overwrites
        // both devHeight and devWidth.
        if (devHeight <= 0) {
            initDevScreenSize();
        }
        return devHeight;
    }

    /**
     * set width of display
     */
    public void setdevWidth(int width) {
        devWidth = width;

    }

    /**
     * get width of display
     */
    public int getdevWidth() {
        // Same lazy path as getdevHeight, and it likewise resets both dimensions.
        if (devWidth <= 0) {
            initDevScreenSize();
        }
        return devWidth;
    }

    /**
     * Fits the largest 2:3 (width:height) box into the display; 1080x1920 keeps width 1080 and
     * gets height 1620, while 1200x1600 is taller than allowed, so height becomes 1600 and width
     * 1600*2/3 = 1066.
     */
    private void initDevScreenSize() {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int iWidth = metrics.widthPixels;
        int iHeight = iWidth * 3 / 2;
        if (metrics.heightPixels < iHeight) {
            iHeight = metrics.heightPixels;
            iWidth = metrics.heightPixels * 2 / 3;
        }

        devWidth = iWidth;
        devHeight = iHeight;
    }

    /**
     * get item of media list at index
     */
    public String getMusicList(int i) {
        // Throws IndexOutOfBoundsException when i is outside 0..size-1.
        return MusicList.get(i);
    }

    /**
     * insert item into media list at index
     */
    public void setMusicList(int i, String song) {
        // Inserts and shifts later songs up rather than replacing; i must be within 0..size.
        MusicList.add(i, song);
    }

    /**
     * append a song to media list
     */
    public void addSongToMusicList(String song) {
        MusicList.add(song);
    }

    /**
     * set current song name
     */
    public void setSongName(String name) {
        songName = name;
    }

    /**
     * get current song name
     */
    public String getSongName() {
        return songName;
    }

    public ArrayList<SectionItem> getSections() {
        // A null or empty list makes it re-read preferences, which also caches the result; callers
        // get the cached list itself.
        return sections == null ? getSectionsFromPreferens() : (sections.size() == 0 ? getSectionsFromPreferens() : sections);
    }

    private ArrayList<SectionItem> getSectionsFromPreferens() {
        // Sections are kept as one JSON object under "SECTIONS" in the current app's prefs file;
        // with no stored data an empty list is returned and not cached.
        String tmpData = getSharedPreferences(getAppID(), MODE_PRIVATE).getString("SECTIONS", null);
        ArrayList<SectionItem> sectionArray = new ArrayList<SectionItem>();
        if (tmpData == null)
            return sectionArray;

        try {
            JSONObject sections = new JSONObject(tmpData);
            // names() is null for an empty JSON object, so the check stops the loop there.
            for (int i = 0; sections.names() != null && i < sections.names().length(); i++) {
                String key = sections.names().getString(i);
                JSONObject object = sections.getJSONObject(key);
                // A section without an "enabled" int throws JSONException; sections already added
                // are kept, the rest are skipped, and the partial list is still sorted and cached.
                int enabled = object.getInt("enabled");

                if (enabled != 0) {
                    // Each enabled section keeps its JSON key, which SectionItem receives with the
                    // object.
                    SectionItem section = new SectionItem(sections.getJSONObject(key), key);
                    sectionArray.add(section);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Order comes from SectionItem's own comparison.
        Collections.sort(sectionArray);
        // An empty result is cached too, but getSections treats empty as missing and reloads on
        // the next call.
        sections = sectionArray;
        return sectionArray;
    }

    public void setSections(ArrayList<SectionItem> sections) {
        this.sections = sections;
    }

    /**
     * get current appID
     *
     * @return
     */
    public String getAppID() {
        // Read from "current" only while the field is null; if APP_ID was never stored it stays
        // null and is re-read on every call.
        if (appID != null) {
            return appID;
        }

        appID = getApplicationContext().getSharedPreferences("current", MODE_PRIVATE).getString("APP_ID", null);
        return appID;
    }

    /**
     * set current appId
     */
    public void setAppID(String appID) {
        // getSections, getAppName, isForceLogin and isLogin2comment all open the prefs file named
        // by this id.
        this.appID = appID;
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("current", MODE_PRIVATE);
        prefs.edit().putString("APP_ID", appID).commit();
    }

    /**
     * set application base version name
     */
    public void setApplicationBaseVersion(String versionName) {
        this.applicationBaseVersion = versionName;
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("current", MODE_PRIVATE);
        prefs.edit().putString("BASE_VERSION", versionName).commit();
    }

    /**
     * returns application base version name
     *
     * @return String
     */
    public String getApplicationBaseVersion() {
        // Lazy read as in getAppID; null when no version was ever stored.
        if (this.applicationBaseVersion != null) {
            return applicationBaseVersion;
        }

        applicationBaseVersion = getApplicationContext().getSharedPreferences("current", MODE_PRIVATE).getString("BASE_VERSION", null);
        return applicationBaseVersion;
    }

    public ArrayList<PhotoItem> getCurrentPhotoItems() {
        return currentPhotoItems;
    }

    public void setCurrentPhotoItems(ArrayList<PhotoItem> currentPhotoItems) {
        this.currentPhotoItems = currentPhotoItems;
    }

    public String getAppName() {
        // Uses the stored name if present, otherwise the appName field, which setAppCodeName and
        // getAppCodeName fill with the code name.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getAppID(), MODE_PRIVATE);
        return prefs.getString("KEY_APP_NAME", appName);
    }

    public void setAppCodeName(String appName) {
        // Shares the appName field with getAppName's fallback.
        this.appName = appName;
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("current", MODE_PRIVATE);
        prefs.edit().putString("KEY_APPCODENAME", appName).commit();
    }

    public String getAppCodeName() {
        if (appName != null) {
            return appName;
        }

        appName = getApplicationContext().getSharedPreferences("current", MODE_PRIVATE).getString("KEY_APPCODENAME", null);
        return appName;
    }

    public boolean isForceLogin() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getAppID(), MODE_PRIVATE);
        // False when the current app's prefs have no such key.
        return prefs.getBoolean("KEY_FORCE_LOGIN", false);
    }

    public boolean isLogin2comment() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getAppID(), MODE_PRIVATE);
        // False when the key is absent.
        return prefs.getBoolean("KEY_LOGIN2COMMENT", false);
    }

    public ArrayList<String> getUnlockedItems() {
        return unlockedItems;
    }

    public void setUnlockedItems(ArrayList<String> unlockedItems) {
        this.unlockedItems = unlockedItems;
    }

    public String getUrl() {
        return appUrl;
    }

    public void setUrl(String appUrl) {
        // "host/app" is stored as "host/app/", so callers can append paths directly.
        this.appUrl = appUrl + "/";
    }

    public String getUrlbyId(String itemId){
        // With code name "shop" and itemId "12" this gives the editor URL ending in "/shop/?p=12".
        return "http://cloud.example/editor/" + getAppCodeName() + "/?p="+itemId;
    }
}
