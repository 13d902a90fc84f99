/*
 * Sets up process-wide services when the app starts. onCreate stores the context, loads settings,
 * and seeds the max-level store from the saved level. If a Google account is already signed in, it
 * later overwrites that level with one read from the first file in Drive's app-data folder. It
 * then configures fonts, emoji, a Russian locale, VK, AppMetrica, Parse, Realm and speech
 * recognition, subscribes to an update topic when a messaging token exists, and creates
 * notification channels. Static accessors hand out the stored context and a lazily built Firebase
 * reference.
 */
package com.quanodor.vasya;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.Parse;
import com.vanniktech.emoji.EmojiManager;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Collections;
import java.util.Locale;

import androidx.multidex.MultiDex;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.SavedMessageMigration;
import unnamed.SpeechRecognizerManager;
import unnamed.AppEmojiProvider;
import unnamed.ThemeUtils;
import unnamed.MaxLevelStore;
import unnamed.AppSettings;
import unnamed.DriveAppDataStore;
import unnamed.LessonAudioManager;
import unnamed.Logger;

public class VsApp extends Application{

    private GoogleSignInClient signInClient;
    /**
     * Set only in initDriveService, so it stays null unless restoreFromDrive finds a signed-in
     * account.
     */
    private DriveAppDataStore driveService;
    /**
     * Null until onCreate assigns it.
     */
    private static Context appContext;
    private static DatabaseReference infoReference;
    /**
     * The callback is empty, so token changes have no effect here; tracking starts in onCreate.
     */
    VKAccessTokenTracker vkListener = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
        }
    };



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);

    }

    private void initDriveService(GoogleSignInAccount signInAccount) {
        // Limited to the Drive app-data scope, the same scope initSignInClient requests, so calls
        // reach only the app's own hidden folder.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        this, Collections.singleton(DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(signInAccount.getAccount());
        Drive googleService =
                new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential)
                        .setRootUrl(getString(R.string.drive_server))
                        .setApplicationName("Vasya")
                        .build();
        driveService = new DriveAppDataStore(googleService);

    }

    private void initSignInClient() {
        // The client is built once, and later calls keep the first one.
        if (signInClient == null) {
            signInClient =
                    GoogleSignIn.getClient(
                            this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestEmail()
                                    .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                                    .build()
                    );
        }
    }

    private void createNotificationChannels() {
        // Notification channels exist only from API 26; older versions skip this entirely.
        // Notifications must name "vasya_reminders" or "vasya_channel" to post into these
        // channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel remindersChannel = new NotificationChannel("vasya_reminders", getString(R.string.ch_rem_name), NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel channel = new NotificationChannel("vasya_channel", getString(R.string.ch_upd_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.ch_upd_desc));
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            // If the manager is unavailable, no channel is created.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(remindersChannel);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static DatabaseReference getInfoReference(){
        // Built on first call. setPersistenceEnabled must run before any other use of the
        // FirebaseDatabase instance, so this first call has to come before other database access.
        if(infoReference==null){
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            firebaseDatabase.setPersistenceEnabled(true);
            infoReference = firebaseDatabase.getReference().child("info");
            // Keeps the "info" node cached locally and updated while the app runs.
            infoReference.keepSynced(true);
        }
        return infoReference;
    }

    private void restoreFromDrive() {
        // With no signed-in account nothing is restored and driveService stays null.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (googleSignInAccount != null) {
            initDriveService(googleSignInAccount);

            // The listing is asynchronous, so the locally saved level set in onCreate stays in
            // effect until the result arrives; on failure it stays.
            driveService
                    .listFilesAsync()
                    .addOnSuccessListener(
                            fileList -> {
                                // Only the first file is read; a null or empty list leaves both
                                // levels untouched.
                                if (fileList.getFiles() != null && !fileList.getFiles().isEmpty()) {
                                    File file = fileList.getFiles().get(0);

                                    int level = MaxLevelStore.getLevelFromFile(file);

                                    // Both settings and the store get the same level so they
                                    // agree.
                                    AppSettings.setMaxLevel(level);

                                    MaxLevelStore.getInstance().setMaxLevel(level);
                                }
                            });
        }
    }


    public void setRussianLocale(){
        Locale locale = new Locale("ru");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        // Applies "ru" both as the JVM default locale and to the base context's resources.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so getAppContext returns it for the rest of startup.
        appContext =this;
        AppSettings.init(getApplicationContext());
        FirebaseApp.initializeApp(this);
        LessonAudioManager.getInstance().ensureSignedIn();
        // Seeds the store from the local value; restoreFromDrive may replace it later.
        MaxLevelStore.getInstance().setMaxLevel(AppSettings.getMaxLevel());
        ThemeUtils.init();
        initSignInClient();
        restoreFromDrive();
        // Roboto Regular becomes the default font; the fontPath attribute can override it per
        // view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );


        EmojiManager.install(new AppEmojiProvider());



        setRussianLocale();
        // Tracking starts before VKSdk.initialize runs.
        vkListener.startTracking();
        VKSdk.initialize(this);

        // Enables Java and native crash reporting plus library logging.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").withCrashReporting(true)
                .withNativeCrashReporting(true)
                .withLogs()
                .build();

        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);


        Parse.Configuration.Builder parseConfigBuilder = new Parse.Configuration.Builder(this);
        parseConfigBuilder.applicationId("YOUR_PARSE_APPLICATION_ID");
        parseConfigBuilder.clientKey("YOUR_PARSE_CLIENT_KEY");
        parseConfigBuilder.server(getString(R.string.parse_server));
        Parse.initialize(parseConfigBuilder.build());

        // Runs after Parse.initialize has completed.
        MaxLevelStore.getInstance().refresh();
        Realm.init(this);

        RealmConfiguration.Builder realmConfigBuilder = new RealmConfiguration.Builder();
        realmConfigBuilder.name("data.realm");
        // Schema version 2 with SavedMessageMigration; Realm copies the bundled "data.realm" asset
        // when no database file exists yet.
        realmConfigBuilder.schemaVersion(2L);
        realmConfigBuilder.migration(new SavedMessageMigration());
        realmConfigBuilder.assetFile("data.realm");


        // Realm.getDefaultInstance uses this configuration from now on.
        Realm.setDefaultConfiguration(realmConfigBuilder.build());


        SpeechRecognizerManager.init(this, getPackageName());
        // Speech recognition uses English even though the UI locale was set to Russian.
        SpeechRecognizerManager.getInstance().setLocale(Locale.ENGLISH);


        // getToken can return null before registration finishes, and then the topic subscription
        // is skipped on this launch.
        if (FirebaseInstanceId.getInstance().getToken() != null){
            Logger.log("messageee", FirebaseInstanceId.getInstance().getToken());
            FirebaseMessaging.getInstance().subscribeToTopic("com.quanodor.newappreleased");
        }

        // Channels are created last; on API 26 and up, notifications posted before this to these
        // channel ids would not show.
        createNotificationChannels();

    }


}
