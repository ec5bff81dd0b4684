/*
 * Feeds a list of JsonModel news items to an AdapterView, building one card per row with a
 * Picasso-loaded image, an optional title and date, and the HTML content in a WebView. Every row
 * is inflated fresh, and convertView is not reused. The static titleCard field is reassigned on
 * each getView call, so it ends up holding the title view of the most recently built row.
 */
package com.brarolia.cardpress.ui;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarolia.cardpress.R;
import com.brarolia.cardpress.model.JsonModel;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so changes made to it appear after notifyDataSetChanged.
     */
    ArrayList<JsonModel> mData;
    Context mContext;
    public static LinearLayout descNewsLayout;
    public static TextView titleCard;

    public NewsAdapter(Context context, ArrayList<JsonModel> arrayList) {
        mData = arrayList;
        mContext = context;
    }

    @Override
    public int getCount() {
        Log.e("mData.size of news", mData.size() + "dsddd");
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = LayoutInflater.from(mContext).inflate(R.layout.card_favourite_layout, parent, false);
        TextView tv_titlefav = (TextView) vi.findViewById(R.id.news_title_fav);
        TextView tv_datefav = (TextView) vi.findViewById(R.id.news_date_fav);
        WebView wv_descfav = (WebView) vi.findViewById(R.id.news_description_fav);
        WebSettings ws = wv_descfav.getSettings();
        ws.setJavaScriptEnabled(true);

        ImageView fav_imageview = (ImageView) vi.findViewById(R.id.news__pics_fav);
        titleCard = (TextView) vi.findViewById(R.id.titleCard_fav);

        String imageUrl = mData.get(position).getImage_path();
        // The same drawable stands in while the image loads and when the URL fails to load.
        Picasso.with(mContext).load(imageUrl).error(R.drawable.new_pic)
                .placeholder(R.drawable.new_pic).into(fav_imageview);

        Log.e("title", "" + mData.get(position).getTitle());

        // The title shows only when it is non-empty and the showtitle string resource is exactly
        // "YES"; any other value hides it.
        if (!mData.get(position).getTitle().isEmpty()) {
            if (mContext.getString(R.string.showtitle).equals("YES")) {
                tv_titlefav.setVisibility(View.VISIBLE);
                // The title is parsed as HTML, so entities and tags in it render instead of
                // appearing literally.
                tv_titlefav.setText(Html.fromHtml(mData.get(position).getTitle()));
            } else {
                tv_titlefav.setVisibility(View.GONE);
            }
        } else {
            tv_titlefav.setVisibility(View.GONE);
        }
        // The date follows the same rule, gated by the showdate resource, and is shown as plain
        // text.
        if (!mData.get(position).getDate().isEmpty()) {
            if (mContext.getString(R.string.showdate).equals("YES")) {
                tv_datefav.setVisibility(View.VISIBLE);
                tv_datefav.setText(mData.get(position).getDate());
            } else {
                tv_datefav.setVisibility(View.GONE);
            }
        } else {
            tv_datefav.setVisibility(View.GONE);
        }
        // loadData would read a '%' or '#' in the content as URL escaping; this passes it as is.
        wv_descfav.loadDataWithBaseURL(null, mData.get(position).getContent(), "text/html", "UTF-8", null);
        return vi;
    }

}
