/*
 * Lets the user pick the news language, from a list downloaded from the server or, when offline,
 * read back from the local tb_language table. On creation it may hand off to MainActivity or the
 * app tour, and on Android M and later it asks for storage permissions. It then starts two Volley
 * GET requests: one fills languageListItemHolders, replaces the stored languages when the reply is
 * non-empty and binds the list; the other replaces the stored categories. A tap marks one language
 * as selected, saves its slug and title in preferences, writes the flags back to the database and
 * closes the screen.
 */
package com.brarolia.cardpress.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brarolia.cardpress.CardpressApplication;
import com.brarolia.cardpress.R;
import com.brarolia.cardpress.database.NewsAppDBHelper;
import com.brarolia.cardpress.database.tb_entity;
import com.brarolia.cardpress.model.Category;
import com.brarolia.cardpress.model.Language;
import com.brarolia.cardpress.ui.NewsAppAdapter;
import com.brarolia.cardpress.utils.ConnectionDetector;
import com.brarolia.cardpress.utils.NewsSharedPreferenceClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewAppReceiver, used below as a broadcast action, is not declared in this class and is reached
 * through tb_entity.
 */
public class SelectLanguageActivity extends AppCompatActivity  implements tb_entity {

    Toolbar mToolbar;
    TextView mTextView;
    ProgressBar mProgressBar;
    /**
     * Holds the languages the list shows. It is replaced, not cleared, by languageDataFromVolley
     * and dataFetchFromDB, and the adapter is built over whichever list exists when SetAdapter
     * runs.
     */
    List<Language> languageListItemHolders;
    /**
     * Filled only by categoryDataFromVolley; the categories are stored in the database and are not
     * shown on this screen.
     */
    List<Category> categoryListItemHolders;

    ListView mListView;
    Button mButton;
    NewsAppAdapter adapter;
    AdView mAdView;

    NewsAppDBHelper dbHelper;
    /**
     * Reassigned by each database method before it queries, rather than opened once for the
     * activity's life.
     */
    SQLiteDatabase db;
    NewsSharedPreferenceClass preferenceClass;

    private int PERMISSION_REQUEST_CODE = 3;
    private int PERMISSION_REQUEST_CODE_WRITE_STORAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the build resource turns this screen off, MainActivity is opened and this activity
        // is finished, with nothing else done.
        if (!getResources().getBoolean(R.bool.show_select_language_screen)){
            startActivity(new Intent(SelectLanguageActivity.this, MainActivity.class));
            finish();
            return;
        }

        // Preferences must exist before the first-run check and the language-chosen check below,
        // since both read them.
        preferenceClass = new NewsSharedPreferenceClass(this);
        // On first run the app tour is started on top, but this activity is not finished here and
        // goes on setting itself up beneath it.
        if (preferenceClass.isFirstRun(this)) {
            startActivity(new Intent(this, AppTourActivity.class));
        }
        // The layout must be set before any findViewById call below, or those calls find no views.
        setContentView(R.layout.activity_launcher_language);

        mToolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(mToolbar);

        mTextView = (TextView) findViewById(R.id.LauncherTextNoFound);
        mProgressBar = (ProgressBar) findViewById(R.id.LauncherProgressBar_news);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Write and read use separate request codes (4 and 3), so onRequestPermissionsResult
            // can tell the two answers apart. Read is asked after write is answered, as a request
            // made while another is pending is dropped.
            if (!checkPermissionWriteStorage()) {
                requestPermissionWriteStorage();
            } else if (!checkPermission()) {
                requestPermission();
            }
        }

        File newDirectory;

        String rootDir;

        boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (SDCardExist) {
            rootDir = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name);
            newDirectory = new File(rootDir);
        } else {
            rootDir = "/data/data/" + this.getPackageName() + File.separator + getString(R.string.app_name);
            newDirectory = new File(rootDir);
        }
        // Once a language has been saved, the screen stays open only when the caller passed an
        // intentCondition extra (any non-null string), and is then titled for changing. Without
        // that extra, MainActivity is opened and this activity is finished.
        if (preferenceClass.isLanguageChosen()) {
            Log.e("Launcher Lang", preferenceClass.isLanguageChosen()+preferenceClass.getLangSlug());
            if ((getIntent().getStringExtra("intentCondition") != null)){
                mToolbar.setTitle("Change Language");
            } else {
                Log.e("Choose Language", mToolbar.getTitle().toString());
                mToolbar.setTitle("Choose Language");
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        }

        mAdView = (AdView) findViewById(R.id.adView);
        // Ads are requested only when the build resource turns them on; otherwise the AdView stays
        // in the layout but never loads.
        if(getResources().getBoolean(R.bool.show_admob_ads)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        //  Language list and database helper initialization
        languageListItemHolders = new ArrayList<>();
        dbHelper = new NewsAppDBHelper(this);

        // Online, both server lists are fetched even when stored rows exist, and the list is bound
        // only once the language reply arrives. Offline, stored languages are shown if the table
        // has any row; with an empty table the user only gets the dialog and the list stays
        // unbound.
        if (isNetworkAvailable()) {
            languageDataFromVolley();
            categoryDataFromVolley();
        } else {
            if (checkLanguageTable()) {
                dataFetchFromDB();
                SetAdapter();
            } else {
                showCheckInternetDialog();
            }
        }

    }

    /**
     * Shown when there is neither a connection nor any stored language. OK only closes the dialog,
     * leaving the activity open with no list.
     */
    private void showCheckInternetDialog() {
        String app_name = getResources().getString(R.string.app_name);
        String messageCheck = getResources().getString(R.string.message_check_internet);
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectLanguageActivity.this);
        builder.setTitle(app_name);
        builder.setMessage(messageCheck);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // Check permission
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // Check permission
    private boolean checkPermissionWriteStorage() {
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // Request permission wr storage
    private void requestPermissionWriteStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_WRITE_STORAGE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_WRITE_STORAGE);
        }
    }

    // Request permission read storage
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    // After Request permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode==PERMISSION_REQUEST_CODE){
            // An empty grantResults array, as when the prompt is cancelled, counts as denied.
            if (grantResults.length > 0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.e("Permission is Accepted", "yes");
            } else {
                Log.e("value", "Permission Denied, You cannot use Storage Local Drive. ");
            }
        }

        if (requestCode==PERMISSION_REQUEST_CODE_WRITE_STORAGE){
            if (grantResults.length > 0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.e("Permission is Accepted", "yes");
            } else {
                Log.e("value", "Permission Denied, You cannot use Storage Local Drive. ");
            }
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void SetAdapter() {
        mListView = (ListView) findViewById(R.id.listview_items);
        adapter = new NewsAppAdapter(this, languageListItemHolders);
        mListView.setAdapter(adapter);
        Log.e("SelectLanguageActivity called","yes");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SuppressLint("LongLogTag")
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The tapped item is looked up by position in the same list the adapter shows.
                Language chosenLanguage = languageListItemHolders.get(position);
                Log.e("SelectLanguageActivity called",String.valueOf(languageListItemHolders.get(position)));

                // Every item is rewritten, so only entries whose id equals the tapped one end with
                // selectop 1. For example, with ids 5, 7 and 9 and a tap on 7, the flags become 0,
                // 1, 0. Items that share an id would all be marked.
                for (Language language : languageListItemHolders) {
                    if (language.getId() == chosenLanguage.getId())    {
                        Log.e("1.Select option Lang"," :: "+ language.getId()+" :: compare to : "+chosenLanguage.getId());
                        Log.e("1.Select option Lang"," :: "+language.getSelectop());
                        language.setSelectop(1);
                        Log.e("1.Select option Lang"," :: "+language.getSelectop());
                    } else {
                        language.setSelectop(0);
                        Log.e("1.Select option Lang"," :: "+ language.getId()+" :: compare to : "+chosenLanguage.getId());
                        Log.e("2.Select option Lang"," :: "+language.getSelectop());
                    }
                }
                // If a language was already chosen, this is a change: the new slug and title are
                // saved and a broadcast with the NewAppReceiver action is sent. On the first
                // choice, the slug and title are saved, the chosen flag is set and MainActivity is
                // started instead.
                if (preferenceClass.isLanguageChosen()) {
                    preferenceClass.setLangSlug(chosenLanguage.getSlug());
                    preferenceClass.setLangTitle(chosenLanguage.getTitle());
                    Intent intentReceiver = new Intent(NewAppReceiver);
                    sendBroadcast(intentReceiver);
                }else {
                    Intent intent = new Intent(SelectLanguageActivity.this, MainActivity.class);
                    preferenceClass.setLangSlug(chosenLanguage.getSlug());
                    preferenceClass.setLangTitle(chosenLanguage.getTitle());
                    preferenceClass.setLanguageChosen(true);
                    startActivity(intent);
                }

                // The flags are written back before finish() so the choice is kept in tb_language
                // and shows again when the list is later read from the database.
                UpdateFromDB();
                Log.e("UpdateFromDb is called","yes");
                adapter.notifyDataSetChanged();
                finish();

            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
        return cd.isConnectedToInternet();
    }

    // check whether table is empty or not
    public boolean checkLanguageTable()
    {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tb_language", null);
        if (cursor.getCount() > 0)
        {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    // Language Table Data Insert
    public void dataInsertInLanguageTable(){
        // Language Items Insertion in database
        Language languageItems;
        for (int k = 0; k < languageListItemHolders.size(); k++) {
            Log.e("newsLisHolders Size :: ", "" + languageListItemHolders.size());
            languageItems = languageListItemHolders.get(k);
            languageItems.setId((int)dbHelper.insertLanguageValues(languageItems));
        }

    }

    // check whether category table is empty or not
    public boolean checkCategoryTable()
    {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tb_category", null);
        if (cursor.getCount() > 0)
        {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    // Category Table data insert
    public void dataInsertInCategoryTable(){
        // Category Items Insertion in database
        Category categoryItems;
        for (int k = 0; k < categoryListItemHolders.size(); k++) {
            Log.e("categoryItems :: ", k+"inserted");
            categoryItems = categoryListItemHolders.get(k);
            categoryItems.setId((int)dbHelper.insertCategoryValues(categoryItems));
        }

    }

    // SelectOption UpdateFromDatabase
    public void UpdateFromDB(){
        db = dbHelper.getWritableDatabase();
        for (Language language: languageListItemHolders) {

            String query = "UPDATE tb_language SET lang_selectop="+language.getSelectop()+" WHERE lang_id="+language.getId();
            Log.d("Updatequery", "::"+query+"::"+language.getTitle());
            db.execSQL(query);

        }


    }

    // data get from database to show in UI
    public void dataFetchFromDB() {
        languageListItemHolders = new ArrayList<>();
        Language language;

        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tb_language",null);
        Log.e("extracted data here ...","yes");
        if (cursor.moveToFirst()) {
            do {

                language = new Language();
                language.setId(cursor.getLong(cursor.getColumnIndex("lang_id")));
                language.setSlug(cursor.getString(cursor.getColumnIndex("lang_slug")));
                language.setTitle(cursor.getString(cursor.getColumnIndex("lang_title")));
                language.setDescription(cursor.getString(cursor.getColumnIndex("lang_description")));
                language.setPostCount(cursor.getInt(cursor.getColumnIndex("lang_post_count")));
                language.setSelectop(cursor.getInt(cursor.getColumnIndex("lang_selectop")));
                languageListItemHolders.add(language);
            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    // Language Data Fetch From Server and Insert it into Database
    private void languageDataFromVolley(){

        // A fresh list is made before the request, so results are never appended to rows read
        // earlier.
        languageListItemHolders = new ArrayList<>();
        String mURL = getString(R.string.get_language_api);
        // Only spaces are escaped: for example, "a b" becomes "a%20b"; every other character is
        // sent as written.
        mURL = mURL.replace(" ", "%20");
        Log.e("url", mURL);

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(false);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("categoryDatrmVo called",response);
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            JSONArray moduleItemsArray = mainObject.getJSONArray("tags");

                            for (int i = 0; i < moduleItemsArray.length(); i++) {
                                Language languageItems = new Language();
                                languageItems.setId(moduleItemsArray.getJSONObject(i).getLong("id"));
                                languageItems.setSlug(moduleItemsArray.getJSONObject(i).getString("slug"));
                                languageItems.setTitle(moduleItemsArray.getJSONObject(i).getString("title"));
                                languageItems.setDescription(moduleItemsArray.getJSONObject(i).getString("description"));
                                languageItems.setPostCount(moduleItemsArray.getJSONObject(i).getInt("post_count"));

                                // The first entry of each fresh download is marked selected and
                                // the rest cleared, so the stored flags restart from the first
                                // language whatever was chosen before.
                                if (i == 0){
                                    languageItems.setSelectop(1);
                                }else {
                                    languageItems.setSelectop(0);
                                }

                                languageListItemHolders.add(languageItems);
                            }

                            mProgressBar.setVisibility(View.GONE);

                            // Insert into Database and Show data in UI list
                            if (languageListItemHolders.size() > 0) {
                                if (checkLanguageTable()) {
                                    dbHelper.deleteLanguageAll();
                                }
                                dataInsertInLanguageTable();
                                SetAdapter();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressBar.setVisibility(View.GONE);
                            mTextView.setVisibility(View.VISIBLE);
                            mTextView.setText("Parcing Error !. Please try again after some Time !!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection-type errors also put the no-signal icon above the text. If the error
                // is none of the listed types, errorMessage stays null and the text view is still
                // made visible with that null text.
                String errorMessage = null;
                if (error instanceof NetworkError) {
                    errorMessage = "No Connection!\nPlease check your Connection!";
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_no_signal_interface_symbol,0,0);
                } else if (error instanceof ServerError) {
                    errorMessage = "The server could not be found !....Please try again after some Time !!";
                } else if (error instanceof AuthFailureError) {
                    errorMessage = "No Connection!\nPlease check your Connection!";
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_no_signal_interface_symbol,0,0);
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "No Connection!\nPlease check your Connection!";
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_no_signal_interface_symbol,0,0);
                } else if (error instanceof TimeoutError) {
                    errorMessage = "Connection TimeOut!..... Please check your Connection!";
                } else if (error instanceof ParseError) {
                    errorMessage = "Parcing Error !. Please try again after some Time !!";
                }
                mProgressBar.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(errorMessage);
            }
        }) ;

        // The app's one request queue serves every download, so its threads are made once.
        ((CardpressApplication) getApplication()).requestQueue().add(stringRequest);

    }

    /**
     * Follows the same request pattern for the categories array, but the reply is only stored:
     * there is no progress bar, no list update and no visible message. A parse failure is only
     * printed.
     */
    private void categoryDataFromVolley(){

        categoryListItemHolders = new ArrayList<>();
        String mURL = getString(R.string.get_category_api);
        mURL = mURL.replace(" ", "%20");
        Log.e("url", mURL);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("categoryDatrmVo called",response);
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            JSONArray moduleItemsArray = mainObject.getJSONArray("categories");

                            for (int i = 0; i < moduleItemsArray.length(); i++) {
                                Category categoryItems = new Category();
                                categoryItems.setId(moduleItemsArray.getJSONObject(i).getLong("id"));
                                categoryItems.setSlug(moduleItemsArray.getJSONObject(i).getString("slug"));
                                categoryItems.setTitle(moduleItemsArray.getJSONObject(i).getString("title"));
                                categoryItems.setDescription(moduleItemsArray.getJSONObject(i).getString("description"));
                                categoryItems.setPostCount(moduleItemsArray.getJSONObject(i).getInt("post_count"));
                                categoryListItemHolders.add(categoryItems);

                            }

                            // Insert into Database
                            if (categoryListItemHolders.size() > 0) {
                                if (checkCategoryTable()) {
                                    dbHelper.deleteCategoryAll();
                                }
                                dataInsertInCategoryTable();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the icon is set here; this listener neither sets text nor makes the text
                // view visible.
                if (error instanceof NetworkError) {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_no_signal_interface_symbol,0,0);

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_no_signal_interface_symbol,0,0);

                } else if (error instanceof NoConnectionError) {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_no_signal_interface_symbol,0,0);

                } else if (error instanceof TimeoutError) {

                } else if (error instanceof ParseError) {
                }

            }
        }) ;

        ((CardpressApplication) getApplication()).requestQueue().add(stringRequest);

    }
}
