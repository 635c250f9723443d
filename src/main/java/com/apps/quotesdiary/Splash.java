/*
 * Shows a splash image, then after a two-second delay checks connectivity and requests ip.php from
 * the host in Constants. A normalized response of exactly "ok" starts loadAppData, whose
 * onPostExecute starts loadLang, whose onPostExecute opens MainActivity and finishes the splash.
 * This fills the app list and then the language list in Constants, in that order, before the main
 * screen opens. A failed request or no connection shows a dialog whose Connect button calls
 * getConnection again and whose Exit button or cancel finishes the activity. onDestroy drops the
 * pending handler task and the request queue.
 */
package com.apps.quotesdiary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.Item.AppItem;
import com.example.Item.LanguageItem;
import com.example.utils.Constants;
import com.example.utils.JSONParser;
import com.example.utils.Methods;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    /**
     * Holds the last parsed root array. loadAppData and loadLang both reassign it, which works
     * because loadLang only starts after loadAppData has finished.
     */
    JSONArray products = null;
    JSONParser jParser = new JSONParser();
    AppItem appItem;
    LanguageItem languageItem;
    Methods methods;

    RoundedImageView imageView;
    Handler handler;
    /**
     * Created lazily on the first connected attempt and reused by every retry, so onDestroy only
     * has something to cancel once a request was made.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        imageView = (RoundedImageView) findViewById(R.id.splash);

        Picasso.with(this)
                .load(R.drawable.splashscreen)
                .fit()
                .centerCrop()
                .into(imageView);

        methods = new Methods(this);

        handler = new Handler();
        // getConnection runs after a fixed 2000 ms delay, so the splash image is visible at least
        // that long. The task is removed if the activity is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getConnection();
            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        // A splash that was left neither connects nor shows a dialog any more.
        handler.removeCallbacksAndMessages(null);
        // Stays null when every attempt so far found no connection, because the queue is only
        // built in the connected branch.
        if (queue != null) {
            queue.cancelAll(this);
            queue.stop();
        }
        super.onDestroy();
    }


    public void getConnection() {

        // When methods reports no connection, no request is made and the same Network Error dialog
        // as on a failed request is shown at once.
        if (methods.isConnectingToInternet()) {

            if (queue == null) {
                queue = Volley.newRequestQueue(Splash.this);
            }
            String url = Constants.TAG_HOST_URL + "ip.php";

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // trimEnd strips trailing spaces, then replaceAll removes every
                            // remaining whitespace character, tabs and newlines included, so for
                            // example " o k \n" becomes "ok".
                            String responseString = trimEnd(response).replaceAll("\\s+", "");
                            Log.d("log", "Response is: " + responseString);
                            // Any other body, including an empty one, starts nothing further, and
                            // the splash stays on screen.
                            if (responseString.equals("ok")) {
                                new loadAppData().execute();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("log", "Response is: error: " + error);
                    // A failed request, such as a timeout or an HTTP error status, builds this
                    // dialog.
                    AlertDialog.Builder ai = new AlertDialog.Builder(Splash.this)
                            .setTitle("Network Error")
                            .setMessage("Internet is not connected, click on Connect if internet is On")
                            .setIcon(R.mipmap.ic_launcher);
                    ai.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Retrying starts a new request on the same queue; each failure shows
                            // another dialog, so this can repeat until the server answers.
                            getConnection();
                        }
                    });
                    ai.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    // Dismissing the dialog with back or an outside tap ends the activity just
                    // like Exit, so the user cannot stay on a splash that has nothing scheduled.
                    ai.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface)
                        {
                            finish();
                        }
                    });
                    ai.show();
                }
            });
            // Tagging with the activity lets queue.cancelAll(this) in onDestroy drop this request
            // and keep its listener from showing a dialog afterwards.
            stringRequest.setTag(this);
            queue.add(stringRequest);
        }else{
            // The no-connection dialog matches the error dialog. Connect runs the connectivity
            // check again, so it stays offline until methods reports a connection.
            AlertDialog.Builder ai = new AlertDialog.Builder(this)
                    .setTitle("Network Error")
                    .setMessage("Internet is not connected, click on Connect if internet is On")
                    .setIcon(R.mipmap.ic_launcher);
            ai.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getConnection();
                }
            });
            ai.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            ai.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface)
                {
                    finish();
                }
            });
            ai.show();
        }
    }

    /**
     * Cuts only trailing ' ' characters by scanning back to the last other character. For example,
     * "ok  " stops at index 1 and returns "ok". An empty or all-space string leaves the loop
     * without a match and is returned unchanged.
     */
    public String trimEnd(String myString) {

        int i = myString.length() - 1;
        for (; i >= 0; i--) {
            if (myString.charAt(i) != ' ') {
                myString = myString.substring(0, i + 1);
                break;
            }
        }
        return myString;
    }

    /**
     * First step of the loading chain. It reads the app list on a background thread and then
     * starts loadLang on the UI thread.
     */
    public class loadAppData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject json = jParser.makeHttpRequest(Constants.TAG_APPS_URL, "POST", params);

            // The list is cleared before parsing, so it holds only this response's items rather
            // than adding to an earlier run.
            Constants.arrayList_appItem.clear();

            try {
                products = json.getJSONArray(Constants.TAG_ROOT);

                // Each entry needs the name, URL and image keys. A missing key throws
                // JSONException and ends the loop, keeping the entries already added.
                for(int i = 0; i < products.length(); i++){
                    JSONObject c = products.getJSONObject(i);

                    String a_name = c.getString(Constants.TAG_APP_NAME);
                    String a_url = c.getString(Constants.TAG_APP_URL);
                    String a_img = c.getString(Constants.TAG_APP_IMAGE);

                    appItem = new AppItem(a_name, a_url, a_img);

                    Constants.arrayList_appItem.add(appItem);
                }

            } catch (JSONException e) {
                // The error is only logged, and onPostExecute still runs, so the chain goes on
                // with a partial or empty app list.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the UI thread after the app list is filled, so language loading never
            // overlaps it.
            new loadLang().execute();
        }
    }

    /**
     * Second and last step of the loading chain. It fills the language list and then hands over to
     * MainActivity.
     */
    public class loadLang extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject json = jParser.makeHttpRequest(Constants.TAG_LANGUAGE, "POST", params);

            // Cleared before parsing, for the same reason as the app list.
            Constants.arrayList_languageItem.clear();

            try {
                products = json.getJSONArray(Constants.TAG_ROOT);

                for(int i = 0; i < products.length(); i++){
                    JSONObject c = products.getJSONObject(i);

                    // Each language entry needs the "id" and "language_name" keys. The first one
                    // missing either key ends the loop through the catch below.
                    String id = c.getString("id");
                    String title = c.getString("language_name");

                    languageItem = new LanguageItem(id, title);

                    Constants.arrayList_languageItem.add(languageItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Reached even if either list failed to parse. finish removes the splash, so back from
            // MainActivity does not return to it.
            Intent intent = new Intent(Splash.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
