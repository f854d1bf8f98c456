/*
 * Activity with no layout that fetches pages 1 to 96 of a fixed dictionary search API query in a
 * background task and saves selected meaning strings to a text file in the public Downloads
 * directory. The task needs storage permission first. onCreate calls checkPermission and starts
 * AppTask at once when it returns true. Otherwise the system dialog is shown, and
 * onRequestPermissionsResult starts the task only when both storage permissions come back granted
 * under request code 11. The task walks each page's nested JSON down to the meaning values, writes
 * only values containing a colon, one per line, then closes the file and asks the media scanner to
 * index it.
 */
package com.brisatec.purekorean;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJSON extends AppCompatActivity {

    ArrayList<String> link, arrWord, arrMean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download task below starts now only when the permissions are held; otherwise once the
        // user grants them.
        boolean granted = checkPermission();  // 처음 시작 시 저장공간 접근 권한을 요구한다.

        link = new ArrayList<String>();
        arrWord = new ArrayList<String>();
        arrMean = new ArrayList<String>();

        if (granted)
            new AppTask().execute();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both requested permissions must be granted, in the order requested (write, then read). A
        // denial of either, or an interrupted dialog that gives an empty array, leaves the task
        // unstarted.
        if (requestCode == 11 && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            new AppTask().execute();
        }
    }

    // 저장공간 접근할 권한을 요구하는 코드
    public boolean checkPermission() {
        // Returns true when the task may start now. On API 23 and up, if either permission is
        // missing the request dialog is opened and false is returned, so the caller has to wait
        // for onRequestPermissionsResult.
        int APIVersion = Build.VERSION.SDK_INT;
        Log.i("pkdebug", "APIVersion = " + APIVersion);

        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;    // 쓰기 권한
        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;     // 읽기 권한

        if (APIVersion >= Build.VERSION_CODES.M) {
            // The test is "not DENIED" rather than "equal to GRANTED"; the platform defines only
            // these two values, so both forms mean the same.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                Log.i("pkdebug", "Permission is granted");
                return true;
            } else {
                Log.i("pkdebug", "Permission is revoked");
                // The request is asynchronous: the answer arrives later in
                // onRequestPermissionsResult, matched by request code 11.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.i("pkdebug", "External Storage Permission is Grant ");
            return true;
        }
    }

    /**
     * Does the fetching and file writing in doInBackground, off the main thread, where Android
     * does not allow network access. The other callbacks only log.
     */
    class AppTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.i("pkdebug", "onPreExecute");
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            BufferedWriter pw = null;
            FileOutputStream fos = null;
            String path = "";

            try {
                // mkdir creates only the last level of the path and its result is not checked, so
                // a missing directory surfaces when the FileOutputStream below is opened.
                File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
                if (!dirs.exists()) {   // 디렉토리가 존재하지 않을 경우
                    dirs.mkdir();
                }
                Log.i("pkdebug", "folder = " + dirs);

                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/naver_parse.txt";
                // With append set to false, each run replaces the file from an earlier run.
                // OutputStreamWriter uses the platform default charset, which on Android is UTF-8.
                fos = new FileOutputStream(path, false);
                pw = new BufferedWriter(new OutputStreamWriter(fos));
            } catch (Exception e) {
                Log.i("pkdebug", "e1 = " + e);
                // Without the output file nothing could be saved, so no page is fetched.
                return null;
            }

            // Pages 1 through 96 inclusive; the page number is appended to the fixed query URL,
            // and each page is handled on its own.
            for (int i = 1; i < 96 + 1; i++) {
                String url = "https://ko.dict.naver.com/api3/koko/search?query=%EC%88%9C%EC%9A%B0%EB%A6%AC%EB%A7%90&m=pc&range=word&page=" + i;

                try {
                    // getInputStream throws for HTTP error statuses (400 and up), which lands in
                    // the catch below and skips this page.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    // readLine strips line ends, so "\n" is added back; JSON parsing does not
                    // depend on it.
                    StringBuffer buffer = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {    // json string data 받아오기
                        buffer.append(line + "\n");
                    }
                    reader.close();

                    // The response is unwrapped one key at a time: searchResultMap,
                    // searchResultListMap, WORD, then items. getString returns each nested object
                    // as JSON text, which the next step parses again. A missing key throws
                    // JSONException and skips the rest of this page.
                    JSONObject json = new JSONObject(buffer.toString());    // json을 JSONObject에 담기
                    String searchResultMap = json.getString("searchResultMap");

                    JSONObject json2 = new JSONObject(searchResultMap);  // 그 json에서 searchResultListMap에 해당하는 부분을 담기
                    String searchResultListMap = json2.getString("searchResultListMap");

                    JSONObject json3 = new JSONObject(searchResultListMap);
                    String jsonObj = json3.getString("WORD");

                    JSONObject json4 = new JSONObject(jsonObj);
                    String jsonObj2 = json4.getString("items");

                    Log.i("pkdebug", "jsonObj = " + jsonObj);

                    JSONArray jsonArray = new JSONArray(jsonObj2);

                    // Three nested loops go over the items, over each item's meansCollector
                    // entries, and over each entry's means array, reading every value. An empty
                    // array at any level writes nothing for that branch.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject item = jsonArray.getJSONObject(j);
                        String subjsonObj = item.toString();
                        JSONObject subJsonObject = new JSONObject(subjsonObj);
                        String meansCollector = subJsonObject.getString("meansCollector");

                        JSONArray subJsonArray = new JSONArray(meansCollector);

                        for (int k = 0; k < subJsonArray.length(); k++) {

                            JSONObject subObject = subJsonArray.getJSONObject(k);
                            String subjsonObj2 = subObject.toString();
                            JSONObject subJsonObject2 = new JSONObject(subjsonObj2);
                            String means = subJsonObject2.getString("means");

                            JSONArray subJsonArray2 = new JSONArray(means);

                            for (int l = 0; l < subJsonArray2.length(); l++) {
                                JSONObject subObject2 = subJsonArray2.getJSONObject(l);
                                String subjsonObj3 = subObject2.toString();
                                JSONObject subJsonObject3 = new JSONObject(subjsonObj3);

                                Log.i("pkdebug", "subJsonObject2 = " + subJsonObject3.getString("value"));

                                String str = subJsonObject3.getString("value");
                                // Only values with a colon are kept, each followed by CRLF, so a
                                // value "a: b" becomes one line of the file.
                                if (str.contains(":")) {
                                    pw.write(str);
                                    pw.write("\r\n");
                                }
                            }
                        }
                    }

                } catch (Exception e2) {
                    // A failed page, from the network or from JSON, is only logged, and the loop
                    // goes on to the next page. Lines already written from that page stay in the
                    // file.
                    Log.i("pkdebug", "ex2 = " + e2);
                }
            }

            try {
                // Flushing and closing push the buffered text to disk before the broadcast asks
                // the media scanner to index the file, so it shows in file browsers.
                pw.flush();

                pw.close();
                fos.close();

                ParseJSON.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            } catch (Exception e) {
                Log.i("pkdebug", "JSON e = " + e);
            }

            ParseJSON.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i("pkdebug", "onPostExecute");

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("pkdebug", "onProgressUpdate");
            super.onProgressUpdate(values);

        }
    }
}
