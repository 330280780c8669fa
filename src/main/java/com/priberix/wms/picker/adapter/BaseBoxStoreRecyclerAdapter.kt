/*
 * Keeps a RecyclerView list in step with an ObjectBox query. At construction it subscribes to
 * change notifications for the entity class given as the subclass's type argument. It debounces
 * those notifications, re-runs the query off the main thread and replaces the list on the main
 * thread. reload stores a new paging window and does a one-off fetch. Later change-driven fetches
 * also use that window, because both paths read the same offset and limit fields. With a null
 * query, neither subscription starts.
 */
package com.priberix.wms.picker.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.priberix.wms.picker.rx.BaseObserver
import com.priberix.wms.picker.rx.BaseSingleObserver
import com.priberix.wms.picker.rx.BoxRxHelper
import io.objectbox.BoxStore
import io.objectbox.query.Query
import java.lang.reflect.ParameterizedType
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

abstract class BaseBoxStoreRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(
    context: Context,
    private val boxStore: BoxStore,
    private var query: Query<T>?
) : BaseListAdapter2<T, VH>(context) {

    /**
     * At most one live change subscription and one live one-shot fetch exist, because each
     * subscribe call disposes the previous one first.
     */
    private var listObserver: BaseObserver<List<T>>? = null
    private var singleObserver: BaseSingleObserver<List<T>>? = null
    /**
     * Paging window read by fetchItems on every fetch; both start at 0 until reload sets them.
     */
    private var offset: Long = 0
    private var limit: Long = 0

    /**
     * Runs during construction, so the change subscription starts before any subclass initialiser
     * runs.
     */
    init {
        subscribeList()
    }

    /**
     * Reads the first type argument of the runtime class's direct superclass. A subclass must
     * therefore extend this class directly with a concrete entity type, otherwise the casts throw.
     */
    private fun getEntityClass(): Class<T> {
        return (javaClass.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0]
                as Class<T>
    }

    private fun fetchItems(): List<T> = query?.find(offset, limit) ?: emptyList()

    fun disposeListObserver() {
        listObserver?.dispose()
    }

    fun subscribeList() {
        if (query == null) return
        disposeListObserver()

        listObserver = object : BaseObserver<List<T>>() {
            override fun onErrorLogic(e: Throwable) {
                e.printStackTrace()
            }

            override fun onNextLogic(list: List<T>?) {
                this@BaseBoxStoreRecyclerAdapter.replaceItems(list)
            }
        }

        // The debounce turns a burst of box changes into one query run, made 300 ms after the last
        // change in the burst.
        BoxRxHelper
            .observeBoxChanges(boxStore, getEntityClass())
            .debounce(300, TimeUnit.MILLISECONDS)
            .map {
                this@BaseBoxStoreRecyclerAdapter.fetchItems()
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(listObserver!!)
    }

    /**
     * One-shot version of subscribeList: a single fetch with the current window, and no watching
     * for later changes.
     */
    fun subscribeSingle() {
        if (query == null) return
        singleObserver?.dispose()

        singleObserver = object : BaseSingleObserver<List<T>>() {
            override fun onErrorLogic(e: Throwable) {
                e.printStackTrace()
            }

            override fun onSuccessLogic(list: List<T>?) {
                this@BaseBoxStoreRecyclerAdapter.replaceItems(list)
            }
        }

        io.reactivex.Single.fromCallable(Callable { this@BaseBoxStoreRecyclerAdapter.fetchItems() })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(singleObserver!!)
    }

    /**
     * The window is stored before the fetch, so this fetch and all later change-driven fetches use
     * the new offset and limit.
     */
    fun reload(offset: Long, limit: Long) {
        this.offset = offset
        this.limit = limit
        subscribeSingle()
    }
}
