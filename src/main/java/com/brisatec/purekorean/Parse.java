/*
 * Downloads a fixed wiki list page and saves the text of each element with class wiki-paragraph as
 * one line of a text file in the public Downloads folder. The background AppTask starts from
 * onCreate when the storage permissions are already held. Otherwise checkPermission requests them,
 * and onRequestPermissionsResult starts the task once both are granted. The task opens the output
 * file first and stops if that fails, then fetches the page, writes the lines and asks the media
 * scanner to index the file.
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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class Parse extends AppCompatActivity {
    ArrayList<String> link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is asynchronous, so the task starts now only when the permissions
        // are held; otherwise once the user grants them.
        boolean granted = checkPermission();

        link = new ArrayList<>();

        if (granted)
            new AppTask().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11 matches the request made in checkPermission; both permissions are requested
        // together, so both results must be granted, and any denial leaves the task unstarted.
        if (requestCode == 11 && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            new AppTask().execute();
        }
    }

    class AppTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.i("sinwhod", "onPreExecute");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            File folder;
            String path = "";
            BufferedWriter bw = null;
            FileOutputStream output = null;

            try {
                    folder = new File(Environment
                                         .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                         .toString());

                // Creates the Downloads folder if it is absent; if the file still cannot be
                // opened, the catch below ends the task.
                if(!folder.exists())
                    folder.mkdir();

                Log.i("sinwhod", "folder = " + folder);

                path = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .toString() + "/aa1.txt";

                // Append is false, so each run overwrites the file from the start.
                output = new FileOutputStream(path, false);
                bw = new BufferedWriter(new OutputStreamWriter(output));

            }
            catch (Exception e1)
            {
                Log.i("sinwhod", "e1 = " + e1);
                // Without the output file nothing could be saved, so the page is not fetched.
                return null;
            }


            Document page = null;
            try
            {
                // Any network or parse error is only logged and leaves page null, which the check
                // below handles by closing the writer and returning.
                page = Jsoup.connect("https://namu.wiki/w/순우리말/목록").get();
            }
            catch (Exception e)
            {
                Log.i("sinwhod", "j ex = " + e);
            }

            // 페이지를 가져오지 못한 경우 중단
            if (page == null) {
                try {
                    bw.close();
                } catch (Exception e) {
                }
                return null;
            }

            String html = page.html();

            // The fetched document is turned back into HTML text and parsed again with the HTML
            // parser and an empty base URI before paragraphs are selected.
            Document doc = Jsoup.parse(html, "", Parser.htmlParser());

            try {

                Elements paragraphs = doc.getElementsByClass("wiki-paragraph");

                for (Element paragraph : paragraphs) {
                    Log.i("sinwhod", "aa = " + paragraph.text());

                    // Each paragraph's text, with inner tags dropped, becomes one CRLF-terminated
                    // line; three matching elements give three lines in page order.
                    bw.write(paragraph.text());
                    bw.write("\r\n");

                }

                // Flushing and closing come before the scan broadcast, so the indexed file is
                // complete; a write error skips the remaining lines and the broadcast.
                bw.flush();
                bw.close();

                output.close();

                // Asks the media scanner to index the finished file at this path.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
                sendBroadcast(intent);
            }
            catch (Exception e)
            {
                Log.i("sinwhod", "JSON e = " + e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i("sinwhod", "onPostExecute");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i("sinwhod", "onProgressUpdate");
            super.onProgressUpdate(values);
        }
    }


    /**
     * Returns true when both storage permissions are held, or before API 23, where they are
     * granted at install time. Otherwise it requests both with code 11 and returns false, leaving
     * the start of the task to onRequestPermissionsResult.
     */
    public boolean checkPermission() {

        int apiVersion = Build.VERSION.SDK_INT;
        Log.i("sinwhod", "APIVersion = " + apiVersion);

        final String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (apiVersion >= Build.VERSION_CODES.M) {

            int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            // If either permission is missing, both are requested, which keeps the two-result
            // check in onRequestPermissionsResult consistent.
            if (write == PackageManager.PERMISSION_DENIED || read == PackageManager.PERMISSION_DENIED) {
                Log.i("sinwhod", "Permission is revoked");
                requestPermissions(PERMISSIONS, 11);
            }
            else {
                Log.i("sinwhod", "Permission is granted");
                return true;
            }
        }
        else {
            Log.i("sinwhod", "External Storage Permission is Grant ");
            return true;
        }

        return false;
    }

}
