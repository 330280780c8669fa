package com.priberix.wms.picker.adapter

import android.view.View

/**
 * 为了简单地实现View复用策略，将具体的View初始化抽象到操作类中
 */
open class BaseViewHolder(itemView: View)
