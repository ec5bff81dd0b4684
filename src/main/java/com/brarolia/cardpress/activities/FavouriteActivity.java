/*
 * Shows the stored favourite posts as a stack of swipeable cards and lets the user remove, share
 * or screenshot them. onCreate reads every row of tb_fav into mData, which NewsAdapter feeds to
 * the SwipeStack. A left swipe deletes that post's row; a right swipe only advances the counter.
 * The screenshot item fills a hidden layout with the current post, waits for layout, draws it to a
 * bitmap, saves it as a PNG and shares it through a FileProvider URI. The share item sends the
 * post as plain text. Both share paths need WRITE_EXTERNAL_STORAGE and ask for it when it is
 * missing, without sharing.
 */
package com.brarolia.cardpress.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brarolia.cardpress.R;
import com.brarolia.cardpress.database.NewsAppDBHelper;
import com.brarolia.cardpress.database.tb_entity;
import com.brarolia.cardpress.model.JsonModel;
import com.brarolia.cardpress.ui.NewsAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import link.fls.swipestack.SwipeStack;

public class FavouriteActivity extends AppCompatActivity implements tb_entity, SwipeStack.SwipeStackListener {

    NewsAppDBHelper dbHelper;
    SQLiteDatabase db;
    Toolbar mToolbar;
    SwipeStack favouriteStack;
    /**
     * Counts swipes in either direction, starting at 0. shareContent and shareIt use it as the
     * adapter index of the card to share.
     */
    int currentCardPosition = 0;
    /**
     * Filled once in onCreate. Deleting a row on swipe leaves this list as it is.
     */
    private ArrayList<JsonModel> mData;
    private NewsAdapter mAdapter;
    TextView TextNoMoreCard;
    TextView tv_title, tv_date, tv_desc, titleCardHome;
    LinearLayout showLinLayout, webviewLayout;
    WebView wv_desc;
    ImageView iv_newsImage;
    /**
     * Both fields are set by saveBitmap. shareIt reads imagePath, so a save must come before each
     * screenshot share.
     */
    String mPath;
    File imagePath;
    /**
     * The request code that onRequestPermissionsResult matches on.
     */
    private static final int PERMISSION_REQUEST_CODE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_news);
        TextNoMoreCard = (TextView) findViewById(R.id.TextNoMoreCard);
        mToolbar = (Toolbar) findViewById(R.id.favourite_toolbar);
        setSupportActionBar(mToolbar);
        showLinLayout = (LinearLayout) findViewById(R.id.showLinLayout_favour);
        tv_title = (TextView) findViewById(R.id.news_title_fav);
        tv_date = (TextView) findViewById(R.id.news_date_fav);
        webviewLayout = (LinearLayout) findViewById(R.id.layout_webview_news_description_fav);
        wv_desc = (WebView) findViewById(R.id.news_description_fav);
        tv_desc = (TextView) findViewById(R.id.news_description_fav_for_screenshot);
        // JavaScript is enabled on the description WebView. Screenshots use the plain-text tv_desc
        // in its place.
        wv_desc.getSettings().setJavaScriptEnabled(true);
        titleCardHome = (TextView) findViewById(R.id.titleCardFavourite);
        iv_newsImage = (ImageView) findViewById(R.id.news__pics_fav);
        dbHelper = new NewsAppDBHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        favouriteStack = (SwipeStack) findViewById(R.id.favouriteStack);
        mData = new ArrayList<>();
        mAdapter = new NewsAdapter(FavouriteActivity.this, mData);
        favouriteStack.setAdapter(mAdapter);
        favouriteStack.setListener(this);
        Log.e("onCreate :: ", "works well");
        // Runs after the adapter is attached and fills mData, the same list object handed to the
        // adapter.
        favouriteDataFetchFromDB();
    }

    public void favouriteDataFetchFromDB() {
        // Opened here and kept in db; deleteRowID later runs its delete on this same handle.
        db = dbHelper.getReadableDatabase();
        String query = "SELECT * FROM tb_fav";
        Log.d("Favourite Query ", "::" + query);
        Cursor c = db.rawQuery(query, null);
        Log.e("extracted data here ...", "yes");
        // moveToFirst returns false on an empty table, so the loop is skipped and mData stays
        // empty.
        if (c.moveToFirst()) {
            do {
                int mId = c.getInt(c.getColumnIndex("fav_id"));
                String mTitle = c.getString(c.getColumnIndex("fav_title"));
                String mContent = c.getString(c.getColumnIndex("fav_content"));
                String mImage = c.getString(c.getColumnIndex("fav_image_path"));
                String mDate = c.getString(c.getColumnIndex("fav_date"));
                String mUrl = c.getString(c.getColumnIndex("fav_url"));
                // The JsonModel constructor takes id, title, content, image path, date and url, in
                // that order.
                mData.add(new JsonModel(mId, mTitle, mContent, mImage, mDate, mUrl));
                Log.d("Favourite Table Data", "" + mId);

            } while (c.moveToNext());
        }
        c.close();

    }

    @Override
    public void onViewSwipedToLeft(int position) {
        currentCardPosition++;

        dbHelper = new NewsAppDBHelper(this);
        SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
        // position is the swiped card's index in the adapter, and its model's id selects the table
        // row.
        JsonModel picked = (JsonModel) mAdapter.getItem(position);
        int id = picked.getId();
        deleteRowID(id);
        Toast.makeText(FavouriteActivity.this, "Removed from Favourites", Toast.LENGTH_SHORT).show();
        writableDb.close();
    }

    private void deleteRowID(int id) {
        // The id is put into the SQL as quoted text, so for id 7 this runs delete from tb_fav
        // where fav_id='7'.
        db.execSQL("delete from tb_fav where fav_id='" + id + "'");

    }

    @Override
    public void onViewSwipedToRight(int position) {
        currentCardPosition++;
    }

    @Override
    public void onStackEmpty() {
        // Shown once the last card has been swiped; nothing in this class hides it again.
        TextNoMoreCard.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Neither item check has braces, so each if governs the whole if-else after it. An empty
        // stack does nothing for either item.
        if (item.getItemId() == R.id.screenshot)
            if (favouriteStack.getChildCount() == 0) {

            } else {
                Random rand = new Random();
                // nextInt(10) returns 0 to 9, so bg_array must hold at least ten colours.
                int value = rand.nextInt(10);
                Log.e("Random value ", "::" + value);
                int[] intArray = getResources().getIntArray(R.array.bg_array);
                // The screenshot layout is made visible so it can be laid out and measured; init
                // hides it again after the capture.
                showLinLayout.setVisibility(View.VISIBLE);
                showLinLayout.setBackgroundColor(intArray[value]);
                // The stack's current position indexes mData in CreateScreenShotView.
                int currentPosition = favouriteStack.getCurrentPosition();
                CreateScreenShotView(currentPosition);
            }
        if (item.getItemId() == R.id.share)
            if (favouriteStack.getChildCount() == 0) {

            } else {
                shareContent();
            }
        return super.onOptionsItemSelected(item);
    }

    //** Below method is used for sharing the title, description and url of the current post as text. */
    void shareContent() {
        JsonModel picked = (JsonModel) mAdapter.getItem(currentCardPosition);
        String shareTitle = picked.getTitle();
        String shareDescription = picked.getContent();
        String shareUrl = picked.getUrl();
        // fromHtml turns markup and entities into plain text before sharing.
        String sTitle = Html.fromHtml(shareTitle).toString();
        String sDescription = Html.fromHtml(shareDescription).toString();

        if (checkPermission()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.content_from) + " " + getResources().getString(R.string.app_name));
            // The message is the title, a blank line, the description, a blank line and the url.
            String message = sTitle + '\n' + "\n" + sDescription + '\n' + "\n" + shareUrl;
            share.putExtra(Intent.EXTRA_TEXT, message);
            Intent webIntent = Intent.createChooser(share, "Share via ...");
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(webIntent);
        } else {
            // Nothing is shared on this path; the user must choose Share again once permission is
            // granted.
            requestPermission();
        }
    }

    //From this method, textual information like title, date and description of a post is filled into
    //the screenshot layout, which is turned into an image once it has been laid out.
    private void CreateScreenShotView(int currentPos) {
        // Shows the plain-text description in place of the WebView for the capture;
        // resetVisibilityForDescriptionViews undoes this in init.
        changeVisibilityForDescriptionViews();
        String data_image = mData.get(currentPos).getImage_path();
        // Picasso loads the image asynchronously and shows new_pic both while loading and on
        // failure.
        Picasso.with(FavouriteActivity.this).load(data_image).error(R.drawable.new_pic)
                .placeholder(R.drawable.new_pic).into(iv_newsImage);
        Log.e("title", "" + mData.get(currentPos).getTitle());
        // The title is shown only when it is non-empty and the showtitle string resource is
        // exactly YES. The date below follows the same rule with showdate.
        if (!mData.get(currentPos).getTitle().isEmpty()) {
            if (getString(R.string.showtitle).equals("YES")) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(Html.fromHtml(mData.get(currentPos).getTitle()));
            } else {
                tv_title.setVisibility(View.GONE);
            }
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!mData.get(currentPos).getDate().isEmpty()) {
            if (getString(R.string.showdate).equals("YES")) {
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(mData.get(currentPos).getDate());
            } else {
                tv_date.setVisibility(View.GONE);
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }

        titleCardHome.setVisibility(View.VISIBLE);
        String descriptionText = Html.fromHtml(mData.get(currentPos).getContent()).toString();
        SpannableString spannable = new SpannableString(descriptionText);
        tv_desc.setText(spannable);
        // The capture waits for the next global layout, so the filled layout's measured width and
        // height are known when init reads them.
        showLinLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
                ViewTreeObserver obs = showLinLayout.getViewTreeObserver();
                // The listener removes itself after one run, so each menu tap produces one
                // capture.
                obs.removeGlobalOnLayoutListener(this);

            }
        });
    }

    //This method used  to used to create screen-shot view of post.
    private void init() {
        Log.e("viewLinear Dimen :: ", showLinLayout.getMeasuredWidth() + " :: " + showLinLayout.getMeasuredHeight());
        // Nothing is written before the write permission is granted; shareIt then asks for it. A
        // screenshot that could not be saved is not shared.
        boolean saved = checkPermission() && saveBitmap(takeScreenshot(showLinLayout.getMeasuredWidth(), showLinLayout.getMeasuredHeight()));
        // The views are restored before any sharing, whether or not the save worked.
        resetVisibilityForDescriptionViews();
        if (saved || !checkPermission()) shareIt();
        // Hides the layout again until the next screenshot request.
        showLinLayout.setVisibility(View.GONE);
    }

    //In this method the layout view is changed according to the design while create the screen shot of view.
    private void changeVisibilityForDescriptionViews() {
        tv_desc.setVisibility(View.VISIBLE);
        webviewLayout.setVisibility(View.GONE);
    }

    //This view go back to its original view after creating the screen-shot.
    private void resetVisibilityForDescriptionViews() {
        tv_desc.setVisibility(View.GONE);
        webviewLayout.setVisibility(View.VISIBLE);
    }

    //Creating a bitmap image of the view or post.
    private Bitmap takeScreenshot(int width, int height) {
        // ARGB_8888 uses four bytes per pixel, so 1080 by 1600 needs about 6.9 MB. A zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the layout's current state into the bitmap, off screen.
        showLinLayout.draw(canvas);
        return bitmap;
    }

    //This method used for saving the screen-shot bitmap image to external storage.
    boolean saveBitmap(Bitmap bitmap) {
        // The file name is the current time in whole seconds since the epoch. Two saves within the
        // same second share a name, and the later one replaces the earlier.
        String currentDateTimeString = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        String savepath = getString(R.string.savepath);
        // The folder is the savepath string under the external storage root, and mkdirs creates
        // any missing parents.
        mPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + savepath;
        try {
            File dir = new File(mPath);
            if (!dir.exists())
                dir.mkdirs();
            imagePath = new File(mPath, currentDateTimeString + ".png");
            if (imagePath.exists()) {
                imagePath.delete();
            }
            imagePath.createNewFile();
            FileOutputStream fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            // Failures are logged, and false keeps the caller from sharing.
            Log.e("saveToExternalStorage()", e.getMessage());
            return false;
        }
    }

    //** Below method is used for share a screen-shot of the current favourite to any social app or messaging app. */
    void shareIt() {
        JsonModel picked = (JsonModel) mAdapter.getItem(currentCardPosition);
        String shareUrl = picked.getUrl();
        if (checkPermission()) {
            // The authority must match a FileProvider declared for package name plus
            // .fileprovider, and imagePath must lie in a path it exposes; otherwise getUriForFile
            // throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getApplicationContext()
                            .getPackageName() + ".fileprovider", imagePath);
            // Asks the media scanner to index the new PNG so gallery apps list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.screenshot_from) + " " + getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            // Receivers get the content URI rather than the raw file path.
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // With no cards left, the file is still saved and scanned, but no chooser opens.
            if (favouriteStack.getChildCount() == 0) {

            } else {
                Intent intent = Intent.createChooser(share, "Share Screenshot ...");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            requestPermission();
        }

    }

    //This method is used for checking Write External Storage permission, which implies read.
    public boolean checkPermission() {
        // Both share paths proceed only when WRITE_EXTERNAL_STORAGE is granted.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //This method is used for requesting Write External Storage permission.
    public void requestPermission() {
        // The user's answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }


    //This method logs when the Write External Storage permission is denied.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted, and it is handled like
                // a denial. A grant does not re-run the share that asked for it, so the menu item
                // must be chosen again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("value", "Permission Denied, You cannot use Storage Local Drive. ");
                }
                break;
        }
    }
}
