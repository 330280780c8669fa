/*
 * Footer row that shows a spinner and a status text in one of four states: blank, loading, failed,
 * or no more data. The loading flag stops onLoadMore from firing twice, and only showError or
 * setHasMore clear it, so the listener must call one of them after each load.
 */
package com.priberix.wms.loadmore

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

class DefaultLoadMoreViewHolder(itemView: View) : LoadMoreViewHolder(itemView) {
    private val progressBar: ProgressBar
    private val loadingText: TextView
    private var loading = false
    private var hasMore = true
    init {
        loadingText = itemView.findViewById(R.id.tv_loading)
        progressBar = itemView.findViewById(R.id.progress_bar)
        // Tapping the text retries after a failure and passes through the same guard as
        // scroll-triggered loads.
        loadingText.setOnClickListener {
            startLoading()
        }
        progressBar.visibility = View.GONE
    }

    override fun reset() {
        // Skipped while loading, so rebinding the row mid-load keeps the spinner visible.
        if (!loading) {
            progressBar.visibility = View.GONE
            loadingText.text = null
        }
    }

    /**
     * 显示错误
     */
    override fun showError() {
        loading = false
        progressBar.visibility = View.GONE
        loadingText.setText(R.string.lm_loading_failed)
    }

    /**
     * 设置是否还有更多数据
     */
    override fun setHasMore(hasMore: Boolean) {
        loading = false
        this.hasMore = hasMore
        if (!hasMore) {
            progressBar.visibility = View.GONE
            loadingText.setText(R.string.lm_no_more_data)
        } else {
            // With hasMore true, loading was just cleared, so this blanks the text and hides the
            // spinner.
            reset()
        }
    }

    override fun startLoading() {
        if (loading) {
            return
        }

        // 开始加载数据。如果还有更多数据，显示”正在加载“界面，否则显示”没有数据了“
        if (hasMore) {
            progressBar.visibility = View.VISIBLE
            loadingText.setText(R.string.lm_loading)
            loading = true
            listener?.onLoadMore()
        } else {
            loadingText.setText(R.string.lm_no_more_data)
        }
    }
}
