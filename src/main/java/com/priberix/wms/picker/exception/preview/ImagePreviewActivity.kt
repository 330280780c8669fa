/*
 * Full-screen image preview that grows out of a thumbnail and shrinks back into it. onCreate
 * records the real screen size, reads a PreviewImageInfo from the intent and loads its URL. Once
 * the bitmap arrives, the root frame animates from the thumbnail's size and position to full
 * screen and then turns black. Back presses and taps on the image run the reverse animation, which
 * clears the background and ends in the default back handling. Without a thumbnail location,
 * entering skips the animation and exiting finishes at once.
 */
package com.priberix.wms.picker.exception.preview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.priberix.wms.picker.R
import com.priberix.wms.picker.exception.preview.photoview.PhotoView
import com.priberix.wms.picker.view.StatusBarHelper
import com.priberix.wms.picker.util.ImageLoader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class ImagePreviewActivity: AppCompatActivity() {

    lateinit var statusBarHelper: StatusBarHelper
    /**
     * Null until onCreate reads it from the intent; animateTransition does nothing while it is
     * null.
     */
    private var imageInfo: PreviewImageInfo? = null
    /**
     * Real display size in pixels, including system bar areas, used as the full-screen end of the
     * animation.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    private fun animateEnter(){
        animateTransition(true)
    }

    private fun animateExit(){
        animateTransition(false)
    }

    private fun animateTransition(enter: Boolean) {
        val info = imageInfo ?: return
        val with = info.width
        val height = info.height
        val location = info.location
        if (location == null){
            if (!enter) {
                finish()
            }
            return
        }
        val set = AnimatorSet()
        if (!enter){
            findViewById<FrameLayout>(R.id.image_root).setBackgroundColor(0)
        }
        val photo = findViewById<FrameLayout>(R.id.image_root)
        val layoutParams = photo.layoutParams
        // 进入时从缩略图尺寸放大到全屏，退出时反向
        val widthAnim = if (enter) ValueAnimator.ofInt(with, screenWidth) else ValueAnimator.ofInt(screenWidth, with)
        val heightAnim = if (enter) ValueAnimator.ofInt(height, screenHeight) else ValueAnimator.ofInt(screenHeight, height)
        widthAnim.duration = 200
        heightAnim.duration = 200
        val translateXAnim = if (enter) {
            ObjectAnimator.ofFloat(photo, "translationX", location[0].toFloat(), 0f)
        } else {
            ObjectAnimator.ofFloat(photo, "translationX", 0f, location[0].toFloat())
        }
        val translateYAnim = if (enter) {
            ObjectAnimator.ofFloat(photo, "translationY", location[1].toFloat(), 0f)
        } else {
            ObjectAnimator.ofFloat(photo, "translationY", 0f, location[1].toFloat())
        }
        translateXAnim.duration = 200
        translateYAnim.duration = 200
        set.playTogether(translateXAnim, translateYAnim, widthAnim, heightAnim)
        // Both size animators write into the same LayoutParams object and request a layout on
        // every frame, so width and height change in step with the translation.
        heightAnim.addUpdateListener { animation ->
            layoutParams.height = animation.animatedValue as Int
            findViewById<FrameLayout>(R.id.image_root).requestLayout()
        }
        widthAnim.addUpdateListener { animation ->
            layoutParams.width = animation.animatedValue as Int
            findViewById<FrameLayout>(R.id.image_root).requestLayout()
        }
        set.addListener(object: Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (enter){
                    findViewById<FrameLayout>(R.id.image_root).setBackgroundColor(Color.BLACK)
                }else{
                    // Calls the superclass back handling directly, because this class's
                    // onBackPressed would start the exit animation again.
                    super@ImagePreviewActivity.onBackPressed()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
        set.start()
    }

    override fun finish() {
        super.finish()
        // Finishing applies the same transition resource as onCreate, so opening and closing use
        // matching window animations.
        overridePendingTransition(2130771993, 2130771993)
    }

    override fun onBackPressed() {
        animateExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(2130771993, 2130771993)
        // 设置透明状态栏
        statusBarHelper = StatusBarHelper.create(this).apply {
            setStatusBarColor(Color.TRANSPARENT, false)
            setLightStatusBar(true)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exception_image_preview)

        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val realSize = Point()
        display.getRealSize(realSize)
        screenWidth = realSize.x
        screenHeight = realSize.y
        intent?.run {
            imageInfo = getParcelableExtra<Parcelable>("imageInfo") as PreviewImageInfo
            imageInfo?.run {
                findViewById<PhotoView>(R.id.image_container).setOnClickListener{
                    onBackPressed()
                }
                // The window has no image until the bitmap loads. A failed load leaves it that
                // way, and no enter animation runs.
                ImageLoader.loadUrlInto(object : Target {
                    override fun onBitmapLoaded(
                        bitmap: Bitmap?,
                        from: Picasso.LoadedFrom?
                    ) {
                        bitmap?.run {
                            findViewById<PhotoView>(R.id.image_container).setImageBitmap(bitmap)
                            // The enter animation starts only after the bitmap is set, so the
                            // growing frame already shows the image.
                            animateEnter()
                        }
                    }

                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }
                },imageUrl)
            }
        }

    }

}
