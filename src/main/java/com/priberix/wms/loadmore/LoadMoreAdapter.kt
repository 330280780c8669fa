/*
 * Wraps another adapter and appends one footer row after its items whenever it has any. A scroll
 * listener waits for a downward scroll to come to rest with the footer visible, then calls
 * startLoading, which gives the current listener to the footer holder and lets it start. The
 * caller reports the result through updateHasMore or showLoadFailed. The view type decides every
 * branch: the footer type goes to the factory's holder, all other types go to the wrapped adapter.
 */
package com.priberix.wms.loadmore

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.LazyThreadSafetyMode

/**
 * 给RecyclerView.Adapter添加列表底部“正在加载”项。通过getItemViewType()方法中返回的Item类型来判断是否为底部项。
 */
class LoadMoreAdapter<VH : RecyclerView.ViewHolder>(
    private val adapter: RecyclerView.Adapter<VH>,
    private val loadMoreViewFactory: LoadMoreViewHolderFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Most recently created footer holder; it stays null until the footer is first created, so
     * showLoadFailed, updateHasMore and startLoading do nothing before then.
     */
    private var holder: LoadMoreViewHolder? = null
    private var loadMoreListener: LoadMoreListener? = null
    /**
     * Not a load flag: it records whether the last drag or fling moved down (dy > 0), so reaching
     * the footer while scrolling up starts no load.
     */
    private var loading = false
    private var enabled = true

    init {
        // Item positions pass through unchanged, which holds because the footer sits after every
        // wrapped item.
        adapter.registerAdapterDataObserver(ForwardingDataObserver(this))
    }

    constructor(adapter: RecyclerView.Adapter<VH>) : this(adapter, LoadMoreViewFactory())

    private fun hasMoreItems(): Boolean {
        return enabled && adapter.itemCount > 0
    }

    /**
     * Created once so that the same instance is added on attach and removed on detach.
     */
    private val onScrollListener: RecyclerView.OnScrollListener by lazy(LazyThreadSafetyMode.NONE) {
        object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (loading) {
                        val layoutManager = recyclerView.layoutManager
                        // Also covers GridLayoutManager, which extends LinearLayoutManager.
                        if (layoutManager is LinearLayoutManager) {
                            val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
                            if (getItemViewType(lastVisibleItemPos) == VIEW_TYPE_FOOTER) {
                                startLoading()
                            }
                        } else if (layoutManager is StaggeredGridLayoutManager) {
                            for (lastVisibleItemPos in layoutManager.findLastVisibleItemPositions(null)) {
                                if (getItemViewType(lastVisibleItemPos) == VIEW_TYPE_FOOTER) {
                                    startLoading()
                                    return
                                }
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) { //手指离开屏幕才加载
                    loading = dy > 0
                }
            }
        }
    }

    fun showLoadFailed() {
        holder?.showError()
    }

    fun updateHasMore(value: Boolean) {
        holder?.setHasMore(value)
    }

    fun startLoading() {
        // Sends the listener again because setLoadMoreListener only stores it and does not update
        // a holder that already exists.
        if (null != holder) {
            holder?.listener = loadMoreListener
            holder?.startLoading()
        }
    }

    fun setLoadMoreListener(listener: LoadMoreListener?) {
        loadMoreListener = listener
    }

    override fun getItemCount(): Int {
        // Example: 10 wrapped items give 11, with the footer at position 10; 0 items give 0, so an
        // empty list shows no footer.
        return if (hasMoreItems()) adapter.itemCount + 1 else adapter.itemCount
    }

    override fun getItemViewType(position: Int): Int {
        // The wrapped adapter must not use 256 as its own view type, or its rows are created and
        // bound as the footer.
        return if (hasMoreItems() && position < adapter.itemCount) adapter.getItemViewType(position) else VIEW_TYPE_FOOTER
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(onScrollListener)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Replaces any existing lookup. Example: with spanCount 3, the footer takes all 3
            // columns and every other item takes 1.
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val isFooter = getItemViewType(position) == VIEW_TYPE_FOOTER
                    return if (isFooter) layoutManager.spanCount else 1
                }
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != VIEW_TYPE_FOOTER) {
            // Unchecked cast: non-footer holders come from the wrapped adapter's
            // onCreateViewHolder.
            adapter.onBindViewHolder(holder as VH, position)
        } else {
            (holder as LoadMoreViewHolder).reset()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_FOOTER) {
            holder = loadMoreViewFactory.createViewHolder(parent)
            holder!!.listener = loadMoreListener
            return holder as LoadMoreViewHolder
        }

        return adapter.onCreateViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(onScrollListener)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is LoadMoreViewHolder) {
            // StaggeredGridLayoutManager has no span lookup, so the footer is stretched across all
            // columns through its layout params; params from other managers fail the safe cast and
            // are left unchanged.
            val lp = holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
            lp?.setFullSpan(true)
        }
    }

    companion object {
        const val VIEW_TYPE_FOOTER = 256
    }
}
