/*
 * Picks a preview size. When isSupported() is true, it takes the largest size with area under
 * 3,500,000, or the smallest size if none qualify. When isSupported() is false, it takes the
 * largest size overall.
 */
package com.evbeto.android.camera

import com.evbeto.android.interop.cameracompat.Size

class PreviewSizeSelector(private val sizes: List<Size>) : () -> Size {
    override fun invoke(): Size {
        val selected =
            if (isSupported())
                // For example, areas 2,073,600 and 12,000,000 give the 2,073,600 one, while a lone
                // 12,000,000 falls back to the smallest size, which is itself.
                sizes.filter { it.area < 3500000 }.maxByOrNull { it.area }
                    ?: sizes.minByOrNull { it.area }
            else
                sizes.maxByOrNull { it.area }
        // selected is null only for an empty list, and then sizes.first() throws
        // NoSuchElementException.
        val safe = selected ?: sizes.first()
        return safe
    }
}
