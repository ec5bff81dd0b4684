/*
 * Shows the chosen language's posts as a stack of swipeable cards, downloaded with Volley.
 * onCreate, onNewIntent, the language broadcast and the category dialog all lead to showNews.
 * showNews checks the connection, optionally fetches one post by pid, then passes the list it is
 * building to postsDataFromVolley. When the list request answers, that list replaces mData and
 * becomes a new NewsAdapter on the stack. Both requests share one error listener that hides the
 * spinner and writes a message into mTextView. The card menu actions read mData at the stack's
 * current position, so mData must always be the list of the adapter set last.
 */
package com.brarolia.cardpress.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brarolia.cardpress.CardpressApplication;
import com.brarolia.cardpress.R;
import com.brarolia.cardpress.database.NewsAppDBHelper;
import com.brarolia.cardpress.database.tb_entity;
import com.brarolia.cardpress.model.JsonModel;
import com.brarolia.cardpress.ui.NewsAdapter;
import com.brarolia.cardpress.utils.ConnectionDetector;
import com.brarolia.cardpress.utils.Constants;
import com.brarolia.cardpress.utils.NewsSharedPreferenceClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import link.fls.swipestack.SwipeStack;

/**
 * The news cards of the chosen language: the site's posts of its tag, narrowed to a category of
 * tb_category once one is picked. A "pid" extra other than 0 puts that post first. A
 * "NewAppReceiver" broadcast, sent when the language is changed, reloads the cards in the new one.
 */
public class MainActivity extends AppCompatActivity implements tb_entity, SwipeStack.SwipeStackListener {

    Toolbar mToolbar;
    SwipeStack newsStack;
    ProgressBar mProgressBar;
    TextView mTextView;
    /**
     * Replaced as a whole on each finished load, never appended to, so a position from newsStack
     * indexes the same list its adapter shows.
     */
    private ArrayList<JsonModel> mData = new ArrayList<>();
    NewsAppDBHelper dbHelper;
    NewsSharedPreferenceClass preferenceClass;
    /** The picked category's slug; null shows every post of the language. */
    String categorySlug;

    /**
     * categorySlug is cleared before reloading, so the new language's cards start with no category
     * filter. The reload passes pid 0, so no post is pinned first.
     */
    private final BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            categorySlug = null;
            showNews(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        newsStack = (SwipeStack) findViewById(R.id.newsStack);
        newsStack.setListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.main_progress);
        mTextView = (TextView) findViewById(R.id.main_text);
        dbHelper = new NewsAppDBHelper(this);
        preferenceClass = new NewsSharedPreferenceClass(this);
        // Unregistered in onDestroy, so language changes reach this activity for as long as it
        // exists, including while the language screen is in front.
        registerReceiver(languageReceiver, new IntentFilter(NewAppReceiver));
        // With no "pid" extra the default 0 loads the plain list.
        showNews(getIntent().getIntExtra("pid", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, so later reads see this pid
        // and not the launch one.
        setIntent(intent);
        showNews(intent.getIntExtra("pid", 0));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(languageReceiver);
        super.onDestroy();
    }

    /**
     * Loads the cards of the chosen language; with a pid other than 0 that post is fetched first
     * and stays the first card.
     */
    private void showNews(int pid) {
        // The title is set before the connection check, so it shows the current language even when
        // offline and no cards load.
        mToolbar.setTitle(preferenceClass.getLangTitle());
        // When offline, the stack keeps whatever adapter it already had and the spinner is never
        // shown.
        if (!new ConnectionDetector(getApplicationContext()).isConnectedToInternet()) {
            showCheckInternetDialog();
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        // Both listeners share news: the pid post goes in at index 0 and the list's posts follow
        // it.
        final ArrayList<JsonModel> news = new ArrayList<>();
        if (pid == 0) {
            postsDataFromVolley(news);
            return;
        }
        // For example, pid 42 requests get_post_api with "42" appended, and the reply's "post"
        // object becomes the first card.
        request(getString(R.string.get_post_api) + pid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A malformed reply is only logged; the list still loads, just without the pinned
                // post.
                try {
                    news.add(jsonModel(new JSONObject(response).getJSONObject("post")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called inside the listener, so the list request starts only after the single
                // post is in place at index 0.
                postsDataFromVolley(news);
            }
        });
    }

    private void postsDataFromVolley(final ArrayList<JsonModel> news) {
        // The language slug is appended straight after get_posts_api, and a category adds a second
        // parameter. For example, "spanish" with category "sports" ends in
        // spanish&category_name=sports.
        String mURL = getString(R.string.get_posts_api) + preferenceClass.getLangSlug();
        if (categorySlug != null) {
            mURL += "&category_name=" + categorySlug;
        }
        // Only spaces are encoded, as %20; any other character in a slug is sent unchanged.
        request(mURL.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If parsing fails partway, posts added before the failure stay; the spinner
                    // still hides and that partial list is shown.
                    JSONArray posts = new JSONObject(response).getJSONArray("posts");
                    for (int i = 0; i < posts.length(); i++) {
                        JsonModel post = jsonModel(posts.getJSONObject(i));
                        // The post asked for by pid is already first; it is not shown twice.
                        if (news.isEmpty() || news.get(0).getId() != post.getId()) {
                            news.add(post);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mProgressBar.setVisibility(View.GONE);
                // mData and the adapter are set together, so menu lookups by stack position read
                // the same list the cards come from.
                mData = news;
                newsStack.setAdapter(new NewsAdapter(MainActivity.this, mData));
            }
        });
    }

    /**
     * thumbnail is optional, and optString with a null default leaves image_path null when it is
     * absent. The other five fields are required: a missing one throws JSONException, which in the
     * list loop drops that post and every post after it.
     */
    private JsonModel jsonModel(JSONObject post) throws JSONException {
        return new JsonModel(post.getInt("id"), post.getString("title"), post.getString("content"),
                post.optString("thumbnail", null), post.getString("date"), post.getString("url"));
    }

    /**
     * Every GET goes through here. The success listener comes from the caller; the error listener
     * is shared and ends every failed load the same way.
     */
    private void request(String mURL, Response.Listener<String> listener) {
        Log.e("url", mURL);
        // The app's one request queue serves every download, so its threads are made once.
        ((CardpressApplication) getApplication()).requestQueue().add(new StringRequest(Request.Method.GET, mURL, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any error that is neither a ServerError nor a TimeoutError keeps this
                        // default message, a dropped connection included.
                        String errorMessage = "No Connection!\nPlease check your Connection!";
                        if (error instanceof ServerError) {
                            errorMessage = "The server could not be found !....Please try again after some Time !!";
                        } else if (error instanceof TimeoutError) {
                            errorMessage = "Connection TimeOut!..... Please check your Connection!";
                        }
                        // The same TextView also carries onStackEmpty's message, so it holds
                        // whichever came last.
                        mProgressBar.setVisibility(View.GONE);
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setText(errorMessage);
                    }
                }));
    }

    private void showCheckInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.message_check_internet));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; nothing is retried.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /** Offers tb_category's titles; the picked one narrows the cards to that category. */
    private void showCategoryDialog() {
        final List<String> slugs = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Reads every cached category row, with no filter by language. An empty table gives a
        // dialog with no items.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + CATEGORY_TABLE_NAME, null);
        // Slugs and titles are filled in the same row order, so the clicked index picks the
        // matching slug.
        while (cursor.moveToNext()) {
            slugs.add(cursor.getString(cursor.getColumnIndex(CATEGORY_COLUMN_SLUG)));
            titles.add(cursor.getString(cursor.getColumnIndex(CATEGORY_COLUMN_TITLE)));
        }
        cursor.close();
        new AlertDialog.Builder(this).setTitle("Categories")
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice stays in categorySlug until a language broadcast clears it,
                        // so every later load stays narrowed, including those from onNewIntent.
                        categorySlug = slugs.get(which);
                        showNews(0);
                    }
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The three screen actions are checked first. Only an id that is none of them reaches the
        // card actions, and only while the stack still holds a card.
        if (id == R.id.favourites) {
            startActivity(new Intent(this, FavouriteActivity.class));
        } else if (id == R.id.categories) {
            showCategoryDialog();
        } else if (id == R.id.change_language) {
            startActivity(new Intent(this, SelectLanguageActivity.class).putExtra("intentCondition", "change"));
        } else if (newsStack.getChildCount() > 0) {
            // Read more and Add to favourites act on the top card.
            JsonModel picked = mData.get(newsStack.getCurrentPosition());
            if (id == R.id.read_more) {
                startActivity(new Intent(this, WebActivity.class).putExtra(Constants.KEY_WEB_URL, picked.getUrl()));
            } else if (id == R.id.add_favourite) {
                // A result of -1 is shown as "already in favourites"; any other row id counts as
                // added.
                boolean added = dbHelper.insertFavouriteValues(picked) != -1;
                Toast.makeText(this, added ? R.string.added_to_favourites : R.string.already_in_favourites,
                        Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swipes change nothing here; only an empty stack is reported.
     */
    @Override
    public void onViewSwipedToLeft(int position) {
    }

    @Override
    public void onViewSwipedToRight(int position) {
    }

    @Override
    public void onStackEmpty() {
        // Shown once the last card of the list has been swiped away.
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.no_more_cards);
    }
}
