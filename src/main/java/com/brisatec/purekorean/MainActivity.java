/*
 * Shows a searchable word list. onCreate prepares the bundled database, opens it, loads every word
 * and meaning into mItems through addData, and binds that list to a RecyclerView. addData also
 * copies the loaded rows into searchData, which stays the full master list. Whenever the search
 * text or the meaning check box changes, filter rebuilds mItems from searchData. A row of index
 * buttons jumps the list to fixed positions.
 */
package com.brisatec.purekorean;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends Activity {

    RecyclerView recyclerView;
    LinearLayout llSearch;
    EditText edtSearch;
    ImageButton ibtnSearch, ibtnSearchCancle;
    /**
     * Rows the adapter was given; filter clears and refills this list, so it holds either every
     * row or only the current matches.
     */
    ArrayList<CustomItem> mItems;
    /**
     * Full copy of the loaded rows, filled by addData; filter reads from it and never changes it.
     */
    ArrayList<CustomItem> searchData;
    RecyclerViewAdapter rcvAdapter;
    SQLiteCopyHelper mDbHelper;
    CheckBox cbSearch;
    TextView txvMoveTa, txvMoveDa, txvMoveRa, txvMoveMa, txvMoveBa, txvMoveSa
            , txvMoveA, txvMoveJa, txvMoveKa, txvMovePa, txvMoveHa, txvMoveGa, txvMoveNa
            , txvMoveCha, txvMoveNumber;

    /**
     * When true, filter also matches the search text against meanings; it mirrors the check box
     * state.
     */
    boolean isWithMean = false;

    public MySQLiteOpenHelper helper;
    /**
     * Opened in onCreate; addData queries through it, so it has to be opened before addData runs.
     */
    public SQLiteDatabase db;
    /**
     * Set by addData and closed there once all rows have been read.
     */
    public Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        recyclerView = findViewById(R.id.rcv_main);
        llSearch = findViewById(R.id.ll_search);
        edtSearch = findViewById(R.id.edt_search);
        ibtnSearch = findViewById(R.id.imgbtn_search);
        ibtnSearchCancle = findViewById(R.id.imgb_search_cancel);
        txvMoveNumber = findViewById(R.id.txv_move_1);
        txvMoveGa = findViewById(R.id.txv_move_ga);
        txvMoveNa = findViewById(R.id.txv_move_na);
        txvMoveDa = findViewById(R.id.txv_move_da);
        txvMoveRa = findViewById(R.id.txv_move_ra);
        txvMoveMa = findViewById(R.id.txv_move_ma);
        txvMoveBa = findViewById(R.id.txv_move_ba);
        txvMoveSa = findViewById(R.id.txv_move_sa);
        txvMoveA = findViewById(R.id.txv_move_a);
        txvMoveJa = findViewById(R.id.txv_move_ja);
        txvMoveCha = findViewById(R.id.txv_move_cha);
        txvMoveKa = findViewById(R.id.txv_move_ka);
        txvMoveTa = findViewById(R.id.txv_move_ta);
        txvMovePa = findViewById(R.id.txv_move_pa);
        txvMoveHa = findViewById(R.id.txv_move_ha);
        cbSearch = findViewById(R.id.cb_search);

        mItems = new ArrayList<>();
        searchData = new ArrayList<>();

        // db 관련 초기화
        mDbHelper = new SQLiteCopyHelper(this);
        // Runs before the helper below opens purekorean.db; a failure is only logged and startup
        // carries on.
        try {
            mDbHelper.createDataBase();
        } catch (Exception e) {
          Log.i("sinwhod", "에러2 = " + e);
        }

        // With version 1, SQLiteOpenHelper calls onCreate only for a file whose schema version is
        // still 0; raising this number would trigger onUpgrade, which drops the table and its
        // rows.
        helper = new MySQLiteOpenHelper(this, Define.DBNAME + ".db", null, 1);
        try {
            // If this throws, the exception is only printed and onCreate goes on to load data.
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // admob 설정
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.loadAd(adRequest);

        // Rows are loaded before the adapter is created, so the first display needs no change
        // notification; this call also fills searchData, which filter depends on.
        addData();

        rcvAdapter = new RecyclerViewAdapter(MainActivity.this, mItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rcvAdapter);
        // RecyclerView adds the offsets of all decorations together, and they draw in the order
        // added: spacing and gray background first, then the divider.
        recyclerView.addItemDecoration(new ItemDecoration());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        cbSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rerunning filter with the current text makes the result switch at once between
                // word-only and word-or-meaning matching.
                isWithMean = isChecked;
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                filter(text);
            }
        });

        ibtnSearchCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the text watcher below, whose filter call with an empty
                // string restores the full list.
                edtSearch.setText("");
            }
        });

        ibtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 검색영역 보이기/숨기기 전환.
                if (llSearch.getVisibility() == View.GONE)
                    llSearch.setVisibility(View.VISIBLE);
                else
                    llSearch.setVisibility(View.GONE);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.i("brisatec", "onTextChanged");
                // Filters on every keystroke, repeating a full pass over searchData each time.
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                filter(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txvMoveNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scrollToPosition only brings row 0 into view, whereas the handlers below pin
                // their row to the top edge with offset 0.
                recyclerView.scrollToPosition(0);
            }
        });

        txvMoveGa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positions here and in the handlers below are fixed adapter indices counted
                // in the row order addData's query returns. Adding or removing database rows, or a
                // row skipped by addData, shifts which row each one lands on. While a filter is
                // active, they index the shorter match list instead.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(0, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });

        txvMoveNa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(1433, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveDa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(1711, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveRa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(2595, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(2603, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(3037, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveSa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(3874, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(4144, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveJa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(5012, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveCha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(5701, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveKa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(5854, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveTa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(5944, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMovePa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(6110, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });
        txvMoveHa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(6197, 0);  // (찾으려는 index, 상단에서 띄울 오프셋) 미리 설정해놓을 수 있음
            }
        });


    }


    /**
     * Rebuilds mItems from searchData. Empty text restores every row. Otherwise a row is kept if
     * its word contains the text, or, with isWithMean, if its word or its meaning does. Example:
     * text "ab" keeps a row with word "cab"; a row whose only match is a meaning "abc" is kept
     * only when the box is checked. Matching is a plain substring test on the stored strings,
     * which are not lowercased here.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());

        Log.i("sinwhod", "charText = " + charText);

        // Clearing is done on mItems only; searchData is a separate list, so its rows survive and
        // can be copied back.
        mItems.clear();


        if (charText.length() == 0) {
            Log.i("sinwhod", "length = 0");
            mItems.clear();
            mItems.addAll(searchData);
        } else {

            for (CustomItem ci : searchData) {
                String word = ci.getWord();
                String mean = ci.getMean();

                if(isWithMean) {
                    // 체크버튼 있는 것.
                    if (word.contains(charText) || mean.contains(charText))
                        mItems.add(ci);
                }
                else {
                    // 체크버튼 없는 것.
                    if (word.contains(charText))
                        mItems.add(ci);
                }
            }

        }

        // The whole list may have changed, so all rows are redrawn rather than notifying single
        // positions.
        rcvAdapter.notifyDataSetChanged();
    }


    /**
     * Reads every row of the purekorean table and appends word and meaning (columns 1 and 2; _id
     * at column 0 is not used) to mItems, then copies mItems into searchData. Rows are appended,
     * not replaced, so a second call without clearing mItems adds the same rows again to both
     * lists.
     */
    public void addData() {
        cursor = db.rawQuery("SELECT _id, word, mean FROM " + Define.DBNAME, null);

        try {
            while (cursor.moveToNext()) {
                String word, mean;
                word = cursor.getString(1);
                mean = cursor.getString(2);

                // 특정 내용이 포함된 경우 스킵.
                if(word.contains("씨발"))
                    continue;

                mItems.add(new CustomItem(word, mean));
            }
        } catch (Exception ex) {
            Log.i("sinwhod", "ex1 = " + ex);
        }
        cursor.close();

        // Rebuilt after loading so that both lists start with the same rows; from here on, filter
        // uses searchData as its only source.
        searchData.clear();
        searchData.addAll(mItems);
    }
}
