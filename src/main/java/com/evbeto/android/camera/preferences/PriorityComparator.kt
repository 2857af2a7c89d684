/*
 * Orders CameraInfo values ascending by priority, so lower numbers sort first.
 */
package com.evbeto.android.camera.preferences

import app.camera.api.CameraInfo

class PriorityComparator : Comparator<CameraInfo> {
    override fun compare(o1: CameraInfo, o2: CameraInfo): Int = compareValues(o1.priority, o2.priority)
}
