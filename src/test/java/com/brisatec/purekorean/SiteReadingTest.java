/*
 * Checks what Parse, ParseJSON and ParseN write to the public Downloads folder after reading pages
 * that each test writes into a temporary folder, which Launcher.runOnSite serves as the sites,
 * before it runs the activity's task to the end. page writes one file under the folder, jsonPage
 * builds dictionary JSON, endemicPage builds an EUC-KR table page, and written reads an output
 * back as UTF-8. The last test needs no site: it checks the request for the two storage
 * permissions with code 11, and that each task is queued only after both are granted.
 */
package com.brisatec.purekorean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Parse, ParseJSON and ParseN reading pages of the tests' own from the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class SiteReadingTest {

    private static final String JSON_PAGE = "api3/koko/search?query=순우리말&m=pc&range=word&page=";
    /**
     * %02d gives a two-digit page: page 1 is 0901EndemicWordKorean.htm and page 12 is
     * 0912EndemicWordKorean.htm.
     */
    private static final String ENDEMIC_PAGE = "Study/Korean/EndemicWord/09%02dEndemicWordKorean.htm";

    @Rule
    public TemporaryFolder site = new TemporaryFolder();

    private void page(String path, String text, Charset charset) throws IOException {
        File file = new File(site.getRoot(), path);
        // The pages sit in nested folders such as w/순우리말, so the parents are made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(charset));
    }

    /** A dictionary page whose items each hold one meaning value. */
    private void jsonPage(int page, String... values) throws IOException {
        StringBuilder items = new StringBuilder();
        for (String value : values) {
            // A comma goes before every item but the first, which keeps the items array valid
            // JSON.
            items.append(items.length() == 0 ? "" : ",").append("{\"meansCollector\":[{\"means\":[{\"value\":\"").append(value).append("\"}]}]}");
        }
        page(JSON_PAGE + page, "{\"searchResultMap\":{\"searchResultListMap\":{\"WORD\":{\"items\":[" + items + "]}}}}", StandardCharsets.UTF_8);
    }

    /** An EUC-KR page whose 800-wide table has this many cells; cells 23 and 25 hold the paragraphs. */
    private void endemicPage(int page, int cells, String words, String means) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><table width=800><tr>");
        for (int i = 0; i < cells; i++) {
            // Every cell is 639 wide inside the 800-wide table; cells other than 23 and 25 hold a
            // numbered paragraph, so they are not empty.
            html.append("<td width=639>").append(i == 23 ? words : i == 25 ? means : "<p>" + i + "</p>").append("</td>");
        }
        // Encoded as EUC-KR, so the test only passes if ParseN reads these pages in that charset.
        page(String.format(ENDEMIC_PAGE, page), html + "</tr></table></body></html>", Charset.forName("EUC-KR"));
    }

    private static String written(String name) throws IOException {
        // Outputs are read from the same Downloads folder the activities write to, as UTF-8.
        return new String(Files.readAllBytes(new File(Launcher.downloads(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void parseWritesEachWikiParagraphAndAsksTheMediaScanner() throws IOException {
        // The div with another class sits between the two paragraphs; the expected output shows it
        // is skipped and the bold tag inside a paragraph is dropped, with its text kept.
        page("w/순우리말/목록", "<div class=\"wiki-paragraph\">가람: 강</div><div class=\"other\">-</div>"
                + "<div class=\"wiki-paragraph\">나래: <b>날개</b></div>", StandardCharsets.UTF_8);
        Launcher.runOnSite(Parse.class, site.getRoot());
        // Each paragraph becomes one line ending in CRLF, in page order.
        assertEquals("가람: 강\r\n나래: 날개\r\n", written("aa1.txt"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        // The broadcast names the written file itself, checked by its path.
        assertEquals(new File(Launcher.downloads(), "aa1.txt").getPath(), broadcasts.get(0).getData().getPath());
    }

    @Test
    public void parseJsonWritesEachMeaningValueHoldingAColon() throws IOException {
        jsonPage(1, "가람: 강", "나래: 날개");
        Launcher.runOnSite(ParseJSON.class, site.getRoot());
        assertEquals("가람: 강\r\n나래: 날개\r\n", written("naver_parse.txt"));
    }

    @Test
    public void parseJsonSkipsAMissingPageAndDropsValuesWithoutAColon() throws IOException {
        // There is no page 1 here, so the read gets a 404 for it and must go on to the pages after
        // it.
        jsonPage(2, "가람: 강", "날개");
        // Page 96 is still read, so the run keeps fetching pages at least that far; 날개 has no
        // colon and is left out.
        jsonPage(96, "너울: 물결");
        Launcher.runOnSite(ParseJSON.class, site.getRoot());
        assertEquals("가람: 강\r\n너울: 물결\r\n", written("naver_parse.txt"));
    }

    @Test
    public void parseNWritesWordAndMeaningPairsFromEucKrPages() throws IOException {
        endemicPage(1, 26, "<p>1. 가람</p><p>2. 나래</p>", "<p>강</p><p>날개</p>");
        endemicPage(12, 26, "<p>3. 너울</p>", "<p>물결</p>");
        Launcher.runOnSite(ParseN.class, site.getRoot());
        // The nth word paragraph is paired with the nth meaning paragraph, joined by z,; and read
        // across pages 1 and 12 in order.
        assertEquals("1. 가람z,;강\r\n2. 나래z,;날개\r\n3. 너울z,;물결\r\n", written("aa7.txt"));
    }

    @Test
    public void parseNSkipsAPageWithTooFewCellsAndKeepsOnlyWordParagraphsWithADigit() throws IOException {
        // With 25 cells there is no cell 25, so this page gives no pairs at all; 고샅 does not
        // appear.
        endemicPage(1, 25, "<p>9. 고샅</p>", "");
        // The blank and 머리말 paragraphs have no digit and are dropped, and so is the blank meaning,
        // so 가람 still pairs with 강 and 나래 with 날개.
        endemicPage(2, 26, "<p>1. 가람</p><p>&nbsp;</p><p>머리말</p><p>2. 나래</p>", "<p>강</p><p> </p><p>날개</p>");
        Launcher.runOnSite(ParseN.class, site.getRoot());
        assertEquals("1. 가람z,;강\r\n2. 나래z,;날개\r\n", written("aa7.txt"));
    }

    @Test
    public void eachTaskWaitsForTheStoragePermissionsAskedWithCode11AndStartsOnlyWhenBothAreGranted() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (Class<? extends Activity> type : Arrays.asList(Parse.class, ParseJSON.class, ParseN.class)) {
            for (int answer : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
                // A new paused executor for each run, so hasQueuedTasks reflects only this
                // activity's task.
                PausedExecutorService executor = new PausedExecutorService();
                ShadowPausedAsyncTask.overrideExecutor(executor);
                Activity activity = Robolectric.setupActivity(type);
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                assertEquals(11, request.requestCode);
                assertArrayEquals(storage, request.requestedPermissions);
                assertFalse(executor.hasQueuedTasks());
                // The first permission is always granted and the second takes the answer, so a
                // denial of just one of the two must keep the task from being queued.
                activity.onRequestPermissionsResult(11, storage, new int[] {PackageManager.PERMISSION_GRANTED, answer});
                assertEquals(answer == PackageManager.PERMISSION_GRANTED, executor.hasQueuedTasks());
            }
        }
        // Granted in advance, the permissions are never asked for, and each task is queued as soon
        // as the activity is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        for (Class<? extends Activity> type : Arrays.asList(Parse.class, ParseJSON.class, ParseN.class)) {
            PausedExecutorService executor = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(executor);
            assertNull(shadowOf(Robolectric.setupActivity(type)).getLastRequestedPermission());
            assertTrue(executor.hasQueuedTasks());
        }
    }
}
