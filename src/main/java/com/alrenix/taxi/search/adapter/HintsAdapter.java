/*
 * Adapts a hint list to rows of icon, street and description, and after each new list tells the
 * listener whether the list should be visible.
 */
package com.alrenix.taxi.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.callback.IOnListVisibilityChangedListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of search hints with icon, street and details. The list is shown while it holds hints and
 * hidden when it is empty.
 */
public class HintsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final IOnListVisibilityChangedListener listVisibilityListener;
    /**
     * Empty until setHintsList, so no rows show before the first hints arrive.
     */
    private List<SearchHintEntity> hints = new ArrayList<>();

    public HintsAdapter(final Context context, final IOnListVisibilityChangedListener listVisibilityListener) {
        this.inflater = LayoutInflater.from(context);
        this.listVisibilityListener = listVisibilityListener;
    }

    public void setHintsList(final SearchHintEntity.HintsList hintsList) {
        // The given list is held as it is, not copied.
        hints = hintsList;
        notifyDataSetChanged();
        // Called after notifyDataSetChanged, with GONE for an empty list and VISIBLE otherwise.
        listVisibilityListener.setListVisibility(hints.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return hints.size();
    }

    @Override
    public SearchHintEntity getItem(int position) {
        return hints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an id does not stay with a hint when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; all three of its views are set below, so nothing of its
        // previous hint remains.
        final View view = convertView != null ? convertView : inflater.inflate(R.layout.item_hint, parent, false);
        final SearchHintEntity hint = getItem(position);
        ((ImageView) view.findViewById(R.id.hint_icon_iv)).setImageDrawable(hint.getIcon());
        ((TextView) view.findViewById(R.id.hint_street_tv)).setText(hint.getStreet());
        ((TextView) view.findViewById(R.id.hint_details_tv)).setText(hint.getDescription());
        return view;
    }
}
