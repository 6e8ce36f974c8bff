package obvofen.com.radiogarden;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Single screen that shows the site in a WebView. It posts an ongoing notification whenever it
 * leaves the foreground and cancels that notification in onDestroy.
 */
public class MainActivity extends Activity{

    private WebView mWebView;
    private String link = "http://radio.garden/";
    ImageButton mImageButton;
    NotificationManager mNotificationMan;
    int mId = 0;
    String mText = " Ultimate technology\uD83D\uDC4C\uD83D\uDC4C\uD83D\uDC4C\n\n" +
            "https://play.google.com/store/apps/details?id=obvofen.com.radiogarden\n\n" +
            "Put the pointer on any green dot on the globe " +
            "That radio station will start playing.\n\nTry it. It is Amazing ";
    private ProgressDialog progressDialog;
    /**
     * The same id is used by notify and cancel, so every post replaces the previous notification
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 102;
    String stopButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This is null on a normal launch and is only logged here.
        stopButton = getIntent().getStringExtra("StopNotification");
        Log.e("notification", ""+stopButton);
        mNotificationMan = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);



        setContentView(R.layout.activity_main);
        //getting the webview from xml
        mWebView = findViewById(R.id.WebView);
        mImageButton = findViewById(R.id.imageButton);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();

            }
        });
        new LoadWebView().execute();





        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                 .build();
        mAdView.loadAd(adRequest);


        //keeps the screen awake while the app is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void startNoti(){

        Intent intent = new Intent(MainActivity.this, MainActivity.class);


        // These flags bring the existing instance back to the front instead of stacking a new copy
        // when the notification is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addCategory(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(MainActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_EXCLUDE_STOPPED_PACKAGES
                | Intent.FLAG_FROM_BACKGROUND);

        // Request code 0 and flags 0 make repeated calls resolve to the same PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(MainActivity.this, 0, intent, 0);
        // Get the PendingIntent for the stop action
        PendingIntent dismissIntent = NotificationActivity.getDismissIntent(NOTIFICATION_ID, MainActivity.this);

        // Ongoing, so the user cannot swipe it away; the stop action, back and onDestroy are what
        // remove it.
        Notification notification =new NotificationCompat.Builder(MainActivity.this)
                .setSmallIcon(R.drawable.share)
                .setContentTitle("World Radio")
                .setContentText(" is running...")
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setOngoing(true)
                .addAction(android.R.drawable.ic_lock_power_off, "stop", dismissIntent)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
        mNotificationMan.notify(NOTIFICATION_ID, notification);
    }

    /**
     * The background step only posts a Runnable and returns null, because WebView must be touched
     * on the UI thread.
     */
    public class LoadWebView extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //enabling the image
                    //loading the url
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                    mWebView.loadUrl(link);
                    //deciding which urls stay inside the application
                    mWebView.setWebViewClient(new MyBrowser());
                    //giving the viwing look to the page
                    WebSettings s = mWebView.getSettings();
                    s.setUseWideViewPort(true);
                    //javascript is enabled to acess the browser to the fullest
                    s.setJavaScriptEnabled(true);
                    mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                }
            });
            return null;
        }
    }

    private class MyBrowser extends WebViewClient {


        //this determines the webview
        //what url should be loaded inside the app and what wiil
        //be loaded in other browser
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //the share chooser is opened if twitter or facebook is clicked
            if (url.contains("https://www.facebook.com") || url.contains("https://twitter.com")) {
               share();
                return true;



            }
            //live radio urls stay inside the app
            else if((url.contains("http://radio.garden")) && (url.contains("http://radio.garden/live"))){
                // Only URLs containing the live path reach this branch.
                mWebView.loadUrl(url);
                return false;
            }
            else {
                // Any other link opens in an outside app, if one handles ACTION_VIEW for the URL.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("link", "no app opens " + url);
                }
                return true;
            }

        }

    }

    /**
     * Sends the promo text as plain text through a chooser, so the user picks the target app.
     */
    public void share(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mText);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Choose sharing method"));

    }
    @Override
    public void onBackPressed() {
        //ends the whole process, which skips onDestroy, so the notification is dismissed first
        mNotificationMan.cancel(NOTIFICATION_ID);
        System.exit(0);
       super.onBackPressed();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // This also runs when the share chooser or an outside browser covers the activity.
        startNoti();
    }

    @Override
    public void onDestroy() {
        //dismissing the notification
        mNotificationMan.cancel(NOTIFICATION_ID);


        //clearing the cache
        mWebView.clearCache(true);
        mWebView.clearHistory();

        super.onDestroy();

    }
};
