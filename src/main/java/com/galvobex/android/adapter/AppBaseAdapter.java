/*
 * Gives list adapters a shared base. Count, item and id come from the held list, and building each
 * row is left to createView in the subclass.
 */
package com.galvobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters that hold their items in a List: one row per item, built by createView.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    /**
     * The caller's list itself, not a copy. Changes made to it by the caller appear after
     * notifyDataSetChanged.
     */
    protected List<T> list;
    protected LayoutInflater inflater;

    public AppBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    /**
     * Receives convertView exactly as getView got it, so the subclass decides whether to reuse it.
     */
    public abstract View createView(int position, View convertView, ViewGroup parent);
}
