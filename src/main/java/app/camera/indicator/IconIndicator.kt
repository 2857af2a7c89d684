/*
 * Mutable value object for an icon indicator, holding an id, a category, a clickable flag,
 * drawable and string resource ids, and a content description. Equality and hashCode cover all six
 * fields, so the shade controller can compare the hash stored in a view tag and skip redrawing
 * indicators that have not changed.
 */
package app.camera.indicator

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class IconIndicator : Indicator {

    @DrawableRes fun getIconResId(): Int { return iconResId }

    @StringRes fun getTextResId(): Int { return textResId }

    fun getContentDescription(): String { return contentDescription }


    /**
     * Requires exactly the same class, so subclasses never compare equal, and then requires every
     * field to match.
     */
    override fun equals(that: Any?): Boolean {
        if (this === that) return true
        if (that == null || javaClass != that.javaClass) return false

        val ii = that as IconIndicator?

        if (category != ii!!.category) return false
        if (id != ii!!.id) return false
        if (clickable != ii!!.clickable) return false
        if (iconResId != ii!!.iconResId) return false
        if (textResId != ii!!.textResId) return false
        return if (!contentDescription.equals(ii!!.contentDescription)) false else true

    }

    /**
     * Uses the same fields as equals, so equal indicators hash alike; clickable contributes 1231
     * when true and 1237 when false.
     */
    override fun hashCode(): Int {
        var result = category
        result = 31 * result + id!!.hashCode()
        result = 31 * result + if (clickable) 1231 else 1237
        result = 31 * result + iconResId
        result = 31 * result + textResId
        result = 31 * result + contentDescription!!.hashCode()
        return result
    }

    override fun getId(): String {
        return id
    }

    fun setId(id: String) {
        this.id = id
    }

    override fun isClickable(): Boolean {
        return clickable
    }

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    override fun getCategory(): Int {
        return category
    }

    fun setCategory(category: Int) {
        this.category = category
    }

    fun setIconResId(@DrawableRes iconResId: Int) {
        this.iconResId = iconResId
    }

    fun setTextResId(@StringRes textResId: Int) {
        this.textResId = textResId
    }

    fun setContentDescription(contentDescription: String) {
        this.contentDescription = contentDescription
    }


    /**
     * Must be unique among indicators added to the shade controller, which also stores it as the
     * view tag to find the view again.
     */
    private var id: String = ""
    private var category: Int = 0
    private var clickable: Boolean = false
    @DrawableRes
    private var iconResId: Int = 0
    /**
     * Zero leaves the tooltip unset when the controller renders the view.
     */
    @StringRes
    private var textResId: Int = 0
    private var contentDescription: String = ""
}
