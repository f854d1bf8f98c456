/*
 * Activity with no layout that scrapes twelve HTML pages in a background task and saves word and
 * meaning pairs to a text file in the public Downloads directory. It uses the same storage
 * permission flow as ParseJSON, with request code 11 and both permissions. For each page the task
 * decodes the HTML as EUC-KR and takes the paragraphs of two fixed table cells. It adds the
 * non-blank word paragraphs that contain a digit to arrWord and the non-blank meaning paragraphs
 * to arrMean. Only after all pages are read are the two lists written out, paired by index, then
 * the file is closed and handed to the media scanner.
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
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParseN extends AppCompatActivity {

    /**
     * arrWord and arrMean collect entries across all pages and are read back only after the page
     * loop. onCreate creates them before calling execute, so they exist before the task runs.
     */
    ArrayList<String> link, arrWord, arrMean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task starts now only when the permissions are held; otherwise once the user grants
        // them.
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
        if (requestCode == 11 && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            new AppTask().execute();
        }
    }

    // 저장공간 접근할 권한을 요구하는 코드
    public boolean checkPermission() {
        int APIVersion = Build.VERSION.SDK_INT;
        Log.i("pkdebug", "APIVersion = " + APIVersion);

        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;    // 쓰기 권한
        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;     // 읽기 권한

        if (APIVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                Log.i("pkdebug", "Permission is granted");
                return true;
            } else {
                Log.i("pkdebug", "Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.i("pkdebug", "External Storage Permission is Grant ");
            return true;
        }
    }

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
            // Both counters start at 1 and grow with each kept entry, so each is one more than the
            // number kept; they feed only the log lines.
            int wordCount = 1;
            int meanCount = 1;  //뜻 개수
            int page = 1;

            try {
                File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
                if (!dirs.exists()) {   // 디렉토리가 존재하지 않을 경우
                    dirs.mkdir();
                }
                Log.i("pkdebug", "folder = " + dirs);

                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/aa7.txt";
                fos = new FileOutputStream(path, false);
                pw = new BufferedWriter(new OutputStreamWriter(fos));
            } catch (Exception e) {
                Log.i("pkdebug", "e1 = " + e);
                // Without the output file nothing could be saved, so no page is fetched.
                return null;
            }

            // Twelve iterations, with page going from 1 to 12. The %02d format pads it to two
            // digits, so page 1 puts 0901 in the file name and page 12 puts 0912.
            for (int i = 0; i < 12; i++) {
                String url = "http://www.endemicword.example/Study/Korean/EndemicWord/09" + String.format("%02d", page) + "EndemicWordKorean.htm";

                Log.i("pkdebug", "url = " + url);

                try {
                    // The fetched document is not used; a failure here is only logged, and the
                    // page is still read below.
                    Jsoup.connect(url).get();
                } catch (Exception e) {
                    Log.i("pkdebug", "j ex = " + e);
                }

                try {
                    // The raw stream is decoded as EUC-KR, and url is the base for resolving
                    // relative links. The selector takes every td in rows of tables whose width
                    // attribute is 800, in document order.
                    Document doc = Jsoup.parse(new URL(url).openStream(), "EUC-KR", url);
                    Elements cells = doc.select("table[width=800] tr td");

                    // Cell 23 holds the words and cell 25 the meanings, each as p paragraphs. A
                    // page with fewer than 26 matching cells throws here or at cells.get(25), both
                    // before anything is added, so the whole page is skipped.
                    Log.i("pkdebug", "az = " + cells.get(23));
                    Element wordCell = cells.get(23);
                    Elements words = wordCell.getElementsByTag("p");
                    Elements means = cells.get(25).getElementsByTag("p");

                    for (Element paragraph : words) {
                        Log.i("pkdebug", "word[" + wordCount + "] = " + paragraph.text());

                        // \p{Z} matches Unicode space separators, including the no-break space
                        // that trim would leave, so a paragraph made only of such spaces counts as
                        // blank.
                        if (paragraph.text().replaceAll("(^\\p{Z}+|\\p{Z}+$)", "").length() == 0) {
                            Log.i("pkdebug", "\uacf5\ubc31");
                        } else if (!paragraph.text().matches(".*[0-9]+.*")) {
                            Log.i("pkdebug", "\uacf5\ubc31");
                        } else {
                            arrWord.add(paragraph.text());
                            wordCount++;
                        }
                    }

                    // Meanings get no digit test; they are matched to words only by their position
                    // in the two lists.
                    for (Element paragraph : means) {
                        Log.i("pkdebug", "mean[" + meanCount + "] = " + paragraph.text());

                        if (paragraph.text().replaceAll("(^\\p{Z}+|\\p{Z}+$)", "").length() == 0) {
                            Log.i("pkdebug", "\uacf5\ubc31");
                        } else {
                            arrMean.add(paragraph.text());
                            meanCount++;
                        }
                    }
                } catch (Exception e) {
                    Log.i("pkdebug", "JSON e = " + e);
                }

                page++;
            }

            try {
                // The i-th kept word is paired with the i-th kept meaning, joined by the literal
                // separator z,; and ended with CRLF. If arrMean is shorter, get throws at the
                // first missing index, the catch logs it, and the lines written before that stay
                // in the file.
                for (int i = 0; i < arrWord.size(); i++) {
                    pw.write(arrWord.get(i) + "z,;" + arrMean.get(i));
                    pw.write("\r\n");
                }
            } catch (Exception e) {
                Log.i("pkdebug", "e1 = " + e);

            } finally {
                Log.i("pkdebug", "finally");
                // 닫는 중 발생한 오류는 무시한다.
                try {
                    // The finally block closes the file even when writing failed.
                    pw.flush();

                    pw.close();
                    fos.close();
                } catch (Exception e) {
                }
            }

            // Asks the media scanner to index the file so it shows in file browsers; this is sent
            // even when writing failed.
            ParseN.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

            Log.i("pkdebug", "word len = " + arrWord.size() + ", mean len = " + arrMean.size());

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
