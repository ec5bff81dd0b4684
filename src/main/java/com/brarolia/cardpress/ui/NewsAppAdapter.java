/*
 * Turns a list of Language into ListView rows: each row is a language_row layout whose
 * CheckedTextView shows the title and is checked when selectop is 1. The list is kept as it was
 * passed in, not copied, and getItem returns the Language at a position.
 */
package com.brarolia.cardpress.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.brarolia.cardpress.R;
import com.brarolia.cardpress.model.Language;

import java.util.List;

/**
 * The language list's rows: each language's title, checked when it is the chosen one.
 */
public class NewsAppAdapter extends BaseAdapter {

    List<Language> mData;
    Context mContext;

    public NewsAppAdapter(Context context, List<Language> languages) {
        mData = languages;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not tied to any
        // language.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as it is. Text and check are both set on every
            // call, so a reused row never keeps another language's check.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.language_row, parent, false);
        }
        CheckedTextView title = (CheckedTextView) convertView.findViewById(R.id.language_title);
        title.setText(mData.get(position).getTitle());
        title.setChecked(mData.get(position).getSelectop() == 1);
        return convertView;
    }
}
