/*
 * Stand-in for tjerkw's com.tjerkw.slideexpandable.library.ActionSlideExpandableListView (served
 * by no registry): a ListView whose rows carry action buttons; a click on one of the buttons named
 * in setItemActionListener calls OnActionClickListener.onClick(row, button, position).
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps the given adapter, handing every count, id, view type and observer call to it, and on each
 * getView sets click listeners on the row's listed buttons that report the row, button and
 * position. Rows never slide open in this stub. Button ids set later reach only rows built
 * afterwards, while a new listener reaches every bound button.
 */
public class ActionSlideExpandableListView extends ListView {

    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    private OnActionClickListener listener;
    private int[] buttonIds = new int[0];

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.listener = listener;
        this.buttonIds = buttonIds;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public boolean hasStableIds() {
                return adapter.hasStableIds();
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final View row = adapter.getView(position, convertView, parent);
                for (int id : buttonIds) {
                    View button = row.findViewById(id);
                    if (button != null) {
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onClick(row, v, position);
                                }
                            }
                        });
                    }
                }
                return row;
            }
        });
    }
}
