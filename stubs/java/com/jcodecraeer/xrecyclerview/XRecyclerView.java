/*
 * Stand-in for XRecyclerView's com.jcodecraeer.xrecyclerview.XRecyclerView (served by no
 * registry): the support RecyclerView; the look settings the app passes are taken and left unused.
 * As in the original, the adapter is wrapped: position 0 is the (here empty) pull-to-refresh
 * header, then the views of addHeaderView, then the items.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub, so the style is ignored; XRecyclerView applies it to its pull-to-refresh
     * header's progress indicator.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * The arrow image is ignored here; XRecyclerView sets it as the arrow of its refresh header.
     */
    public void setArrowImageView(int resId) {
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return 1 + headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position <= headers.size() ? -1 - position : inner.getItemViewType(position - 1 - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= 0) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            View view = viewType == -1 ? new View(parent.getContext()) : headers.get(-2 - viewType);
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > headers.size()) {
                inner.onBindViewHolder(holder, position - 1 - headers.size());
            }
        }
    }
}
