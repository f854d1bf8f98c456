/*
 * Drives MainActivity in Robolectric through its list, search area, meaning checkbox, clear button
 * and consonant index bar, and reads the list back from the adapter's mItems and from the
 * RecyclerView's laid-out rows. Most tests use the database the app ships with, 27 words from 가람
 * to 함초롬. giveDatabase writes a purekorean.db of the test's own rows, and it must run before
 * setupActivity so that the activity lists those rows. Assertions follow typing and clicks with no
 * looper idling, except after index-bar jumps, which need the main looper idled before rows are
 * read.
 */
package com.brisatec.purekorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Collects the words in the adapter's current order, which is what the filters change;
     * meanings are left out so that assertions compare words alone.
     */
    private static List<String> words(MainActivity main) {
        List<String> words = new ArrayList<>();
        for (CustomItem item : main.rcvAdapter.mItems) {
            words.add(item.getWord());
        }
        return words;
    }

    /**
     * Setting the text is the whole of a search: the assertions after each call read the filtered
     * list at once, with no click or idling in between.
     */
    private static void type(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.edt_search)).setText(text);
    }

    /** Puts a purekorean.db of these {word, meaning} rows where the app finds it, before it starts. */
    private static void giveDatabase(String[]... rows) {
        // MySQLiteOpenHelper creates the table at version 1, as the app's own database has it.
        SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), Define.DBNAME + ".db", null, 1).getWritableDatabase();
        // One transaction around the inserts keeps the 6300 rows of the index-bar test to a single
        // commit.
        db.beginTransaction();
        for (String[] row : rows) {
            // The row's two strings are bound to the two placeholders, so a word needs no quoting.
            db.execSQL("insert into purekorean (word, mean) values (?, ?)", row);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Closed here so that the activity opens the file afresh when it starts.
        db.close();
    }

    @Test
    public void startListsTheShippedWordsInDecoratedRows() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        List<String> words = words(main);
        // 27 is the size of the shipped list; the other tests use it to check that the whole list
        // has come back.
        assertEquals(27, words.size());
        assertEquals("가람", words.get(0));
        assertEquals("함초롬", words.get(26));

        // findViewByPosition only finds a row that has been laid out, so this also shows that
        // setupActivity brought the list on screen.
        View first = main.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("가람", ((TextView) first.findViewById(R.id.txv_rcv_word)).getText().toString());
        assertEquals("강을 이르는 옛말", ((TextView) first.findViewById(R.id.txv_rcv_mean)).getText().toString());
        // ItemDecoration's inset and background, and the divider drawn over them.
        assertEquals(20, first.getLeft());
        assertEquals(0xFFECE9E9, ((ColorDrawable) first.getBackground()).getColor());
        // Index 1 means the divider is the second decoration on the list, after the one that gives
        // the inset and background.
        assertTrue(main.recyclerView.getItemDecorationAt(1) instanceof SimpleDividerItemDecoration);
    }

    @Test
    public void searchButtonShowsAndHidesTheSearchArea() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View searchArea = main.findViewById(R.id.ll_search);
        assertEquals(View.GONE, searchArea.getVisibility());
        main.findViewById(R.id.imgbtn_search).performClick();
        assertEquals(View.VISIBLE, searchArea.getVisibility());
        main.findViewById(R.id.imgbtn_search).performClick();
        assertEquals(View.GONE, searchArea.getVisibility());
    }

    @Test
    public void typingKeepsTheWordsHoldingTheTextAndAnEmptyFieldBringsAllBack() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, "바람");
        // Only words holding 바람 are kept, wherever it falls in the word, as 산들바람 and 잔바람 show.
        assertEquals(Arrays.asList("바람꽃", "산들바람", "잔바람", "하늬바람"), words(main));
        type(main, "");
        assertEquals(27, words(main).size());
    }

    @Test
    public void withMeaningBoxMatchesMeaningsAndSearchesAgainAtOnce() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, "물결");
        // 물결 is in no word of the shipped list, only in meanings, so a word-only search lists
        // nothing.
        assertEquals(Arrays.asList(), words(main));
        main.findViewById(R.id.cb_search).performClick();
        // Ticking the box filters again with the text already typed; nothing is typed a second
        // time.
        assertEquals(Arrays.asList("너울", "윤슬"), words(main));
        main.findViewById(R.id.cb_search).performClick();
        // Unticking goes back to matching words alone, so the list is empty once more.
        assertEquals(Arrays.asList(), words(main));
    }

    @Test
    public void clearButtonEmptiesTheFieldAndBringsTheWholeListBack() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, "바람");
        main.findViewById(R.id.imgb_search_cancel).performClick();
        assertEquals("", ((EditText) main.findViewById(R.id.edt_search)).getText().toString());
        assertEquals(27, words(main).size());
    }

    @Test
    public void indexBarJumpsToEachConsonantsFixedPosition() {
        int[] ids = {R.id.txv_move_ga, R.id.txv_move_na, R.id.txv_move_da, R.id.txv_move_ra, R.id.txv_move_ma,
                R.id.txv_move_ba, R.id.txv_move_sa, R.id.txv_move_a, R.id.txv_move_ja, R.id.txv_move_cha,
                R.id.txv_move_ka, R.id.txv_move_ta, R.id.txv_move_pa, R.id.txv_move_ha};
        // The 15 starts mark where each consonant's rows begin, and the last is the row count; for
        // example, 나 covers rows 1433 to 1710, so its rows are 나1 to 나278.
        int[] starts = {0, 1433, 1711, 2595, 2603, 3037, 3874, 4144, 5012, 5701, 5854, 5944, 6110, 6197, 6300};
        String syllables = "가나다라마바사아자차카타파하";
        List<String[]> rows = new ArrayList<>();
        for (int c = 0; c < ids.length; c++) {
            for (int i = starts[c]; i < starts[c + 1]; i++) {
                // Each word is its syllable plus its 1-based place in its block, so the row the
                // index bar should bring to the top is always the one ending in 1.
                rows.add(new String[]{syllables.charAt(c) + String.valueOf(i - starts[c] + 1), "뜻"});
            }
        }
        giveDatabase(rows.toArray(new String[0][]));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        LinearLayoutManager layout = (LinearLayoutManager) main.recyclerView.getLayoutManager();

        // Walks the index from 하 back to 가, so each jump goes to an earlier position than the one
        // before it.
        for (int c = ids.length - 1; c >= 0; c--) {
            main.findViewById(ids[c]).performClick();
            // Runs what the click left on the main looper, so the layout shows the jump before the
            // first visible row is read.
            shadowOf(Looper.getMainLooper()).idle();
            View top = layout.findViewByPosition(layout.findFirstVisibleItemPosition());
            assertEquals(syllables.charAt(c) + "1", ((TextView) top.findViewById(R.id.txv_rcv_word)).getText().toString());
        }
        // Jumping to 하 first makes the jump by txv_move_1 a real move back to the top, position 0.
        main.findViewById(R.id.txv_move_ha).performClick();
        main.findViewById(R.id.txv_move_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void aWordHoldingTheBlockedTermIsNotListed() {
        // The middle row's word holds the blocked term, and only that row is left out; the rows
        // around it keep their order.
        giveDatabase(new String[]{"가람", "강"}, new String[]{"개씨발", "-"}, new String[]{"나래", "날개"});
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Arrays.asList("가람", "나래"), words(main));
    }

    @Test
    public void anEmptyMeaningHidesItsViewAndARecycledRowShowsItAgain() {
        ArrayList<CustomItem> items = new ArrayList<>(Arrays.asList(new CustomItem("가람", ""), new CustomItem("나래", "날개")));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(RuntimeEnvironment.getApplication(), items);
        // A FrameLayout serves as the parent to inflate the row into, and 0 is the view type.
        RecyclerViewAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.mean.getVisibility());
        // The same holder is bound again, as a recycled row would be, so the meaning view must
        // become visible once more and not keep the GONE from the empty meaning.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.mean.getVisibility());
        assertEquals("날개", holder.mean.getText().toString());
    }
}
