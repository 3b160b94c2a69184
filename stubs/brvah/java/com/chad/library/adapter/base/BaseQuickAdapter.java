// A stand-in for BaseRecyclerViewAdapterHelper 2.x, not served in that API by any registry here,
// written from the app's calls.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per item of the list it was given, inflated from one layout and bound by
 * {@link #convert}. Positions are data indexes (there are no header rows). While the list is empty
 * and an empty view is set, that view is the only row.
 *
 * <p>Load more: once a listener is set, binding the last data row posts one call to
 * {@link RequestLoadMoreListener#onLoadMoreRequested()} and the adapter stays loading until
 * {@link #loadMoreComplete()}, {@link #loadMoreEnd()} or {@link #loadMoreFail()}. After
 * loadMoreEnd no further request comes until loadMoreComplete or a new listener.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_DATA = 0;
    private static final int TYPE_EMPTY = 0x10000555;

    private final int layoutResId;
    private final List<T> data;

    private RecyclerView recyclerView;
    private View emptyView;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean loadEnded;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Keeps and shows the given list itself; null means a new empty list. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    /** The list shown, the same object given to the constructor. */
    public List<T> getData() {
        return data;
    }

    /** Keeps the RecyclerView and sets this adapter on it. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** Inflates the layout, with the bound RecyclerView as parent, to show while the list is empty. */
    public void setEmptyView(int layoutResId) {
        if (recyclerView == null) {
            throw new IllegalStateException("bindToRecyclerView must be called before setEmptyView");
        }
        emptyView = LayoutInflater.from(recyclerView.getContext())
                .inflate(layoutResId, recyclerView, false);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    /** Sets the listener and enables loading; a new listener also clears an earlier loadMoreEnd. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.loading = false;
        this.loadEnded = false;
    }

    /** As {@link #setOnLoadMoreListener(RequestLoadMoreListener)}, binding to recyclerView first if not yet bound. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        if (this.recyclerView == null && recyclerView != null) {
            bindToRecyclerView(recyclerView);
        }
        setOnLoadMoreListener(listener);
    }

    /** Ends the loading state; showing the last row again may request more. Also clears loadMoreEnd. */
    public void loadMoreComplete() {
        loading = false;
        loadEnded = false;
    }

    /** Ends the loading state; no more requests until loadMoreComplete or a new listener. */
    public void loadMoreEnd() {
        loading = false;
        loadEnded = true;
    }

    /** Ends the loading state; showing the last row again may request more. */
    public void loadMoreFail() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        if (data.isEmpty()) {
            return emptyView != null ? 1 : 0;
        }
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() && emptyView != null ? TYPE_EMPTY : TYPE_DATA;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // The empty view is wrapped in a fresh container each time, so it is never held by two
            // rows at once.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            FrameLayout container = new FrameLayout(parent.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            container.addView(emptyView);
            return (K) new BaseViewHolder(container);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = positionOf(holder);
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            return;
        }
        convert(holder, data.get(position));
        if (position == data.size() - 1) {
            requestLoadMore();
        }
    }

    /** Called by BaseViewHolder when a child view registered with addOnClickListener is clicked. */
    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = positionOf(holder);
        if (onItemChildClickListener != null && position >= 0) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    /** The holder's data index, or -1 if it shows no current item. */
    private int positionOf(BaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        return position >= 0 && position < data.size() ? position : -1;
    }

    private void requestLoadMore() {
        if (loadMoreListener == null || loading || loadEnded) {
            return;
        }
        loading = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        // Posted to the main looper rather than called during the layout pass that binds the row.
        // A main-looper Handler is used instead of View.post so it also runs for a RecyclerView that
        // is not attached to a window.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }
}
