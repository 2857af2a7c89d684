/*
 * Mutable value object for a text-only indicator, holding an id, a category, a clickable flag,
 * nullable text and a variant number. Equality and hashCode cover all five fields, and the shade
 * controller relies on the hash to detect changed indicators.
 */
package app.camera.indicator

/**
 * An indicator that contains only text.
 */
class TextIndicator : Indicator {

    override fun getCategory(): Int {
        return category
    }

    override fun getId(): String {
        return id
    }

    override fun isClickable(): Boolean {
        return clickable
    }

    fun setId(id: String) {
        this.id = id
    }



    fun setCategory(category: Int) {
        this.category = category
    }

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    /**
     * Requires exactly the same class; text is compared with CharSequence equality, so a String
     * and a StringBuilder holding the same characters do not match.
     */
    override fun equals(that: Any?): Boolean {
        if (this === that) return true
        if (that == null || javaClass != that.javaClass) return false

        val c = that as TextIndicator?

        if (category != c!!.category) return false
        if (id != c!!.id) return false
        if (clickable != c!!.clickable) return false
        return if (text != c!!.text) false else variant == c!!.variant

    }

    /**
     * A null text contributes 0; clickable adds 1231 when true and 1237 when false.
     */
    override fun hashCode(): Int {
        var result = category
        result = 31 * result + id!!.hashCode()
        result = 31 * result + if (clickable) 1231 else 1237
        result = 31 * result + if (text != null) text!!.hashCode() else 0
        result = 31 * result + variant
        return result
    }

    fun getText(): CharSequence? {
        return text
    }

     fun setText( text: CharSequence? ) {
        this.text = text
    }

    private var id = ""
    private var category: Int = 0
    private var clickable: Boolean = false
    private var text: CharSequence? = null
    private var variant: Int = 0
}
