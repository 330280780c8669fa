/*
 * Hosts the pack-box pages in tabs built by PackBoxPagerAdapter, with a title-bar menu that shows
 * the pending box count and starts an upload when tapped. The count reaches the menu by two paths.
 * onResume recounts on the IO dispatcher from PackBoxHelper.buildBoxBatchPairs, and a StatusEvent
 * from EventBus delivers a count on the main thread. The EventBus subscription lasts from onCreate
 * until onDestroy.
 */
package com.priberix.wms.picker.packbox

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.priberix.wms.picker.BusEvent.StatusEvent
import com.priberix.wms.picker.R
import com.priberix.wms.picker.ktx.ScopedBaseActivity
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.view.CommonTitleBar
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityGroupPackAct : ScopedBaseActivity() {

    private lateinit var titleBar: CommonTitleBar
    private val view_pager by lazy { findViewById<ViewPager>(R.id.view_pager) }
    private val tabs by lazy { findViewById<TabLayout>(R.id.tabs) }

    override fun getLayoutId(): Int {
        return R.layout.pack_box_tabs
    }

    override fun initViews() {
        val mSectionsPagerAdapter = PackBoxPagerAdapter(supportFragmentManager, resources.getStringArray(R.array.pack_box_titles))

        view_pager.adapter = mSectionsPagerAdapter

        tabs.setupWithViewPager(view_pager)

        initBaseViews()

        // setMenuCount depends on this lateinit assignment, so initViews must run before any count
        // is applied.
        titleBar = findViewById(R.id.title_bar_view)
        titleBar.setMenu1ClickListener(Menu1ClickHandler)
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    /**
     * 标题栏返回键
     */
    private fun initBaseViews() {
        findViewById<View>(R.id.left_title_back)?.setOnClickListener { finish() }
    }

    /**
     * This is a singleton listener with no reference to the activity: it shows the uploading toast
     * and then hands the work to PackBoxHelper.
     */
    private object Menu1ClickHandler : View.OnClickListener {
        override fun onClick(v: View) {
            showToastInt(R.string.pack_box_douhao_uploading)
            PackBoxHelper.startUploadPackBox()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPackBox(event: StatusEvent) {
        setMenuCount(event.value)
    }

    /**
     * A count of zero or less clears and hides the menu. A count of 3, for example, shows the
     * formatted text with 3 in the primary color.
     */
    private fun setMenuCount(count: Int) {
        if (count <= 0) {
            titleBar.setMenu1Text("")
            titleBar.setMenu1Visible(false)
        } else {
            titleBar.setMenu1Text(getString(R.string.pack_box_menu_with_count, count))
            titleBar.setMenu1Visible(true)
            titleBar.setMenu1TextColor(getColorCompat(R.color.colorPrimary))
        }
    }

    private fun loadPackBoxCount() {
        launchWithContext {
            // The pairs are built off the main thread only to take their size. The count is
            // applied after withContext returns to the launching coroutine.
            val count = withContext(Dispatchers.IO) {
                PackBoxHelper.buildBoxBatchPairs().size
            }
            setMenuCount(count)
        }
    }

    override fun onResume() {
        super.onResume()
        // The count is recomputed each time the activity returns to the foreground, so changes
        // made on other screens show up here.
        loadPackBoxCount()
    }
}
