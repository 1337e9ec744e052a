/*
 * Abstract LinearLayout that shows a titled section whose body layout and title string come from
 * subclasses. Initialization inflates a shared frame, binds the title, tints the toggle arrow,
 * inflates the body into the collapsible container, and starts in collapsible mode with the body
 * hidden. Tapping the title or the arrow switches between expand and collapse and swaps the arrow
 * icon. On expand only, the optional SectionContainer is given this section through addSection.
 */
package com.ralsavia.paperlitsp.presentation.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralsavia.paperlitcore.configuration.ConfigurationView
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.theme.ThemeColorMap
import com.ralsavia.paperlitsp.presentation.view.paywall.SectionContainer
import com.ralsavia.reader.util.ViewUtils
import com.ralsavia.reader.view.PPTextView

abstract class CollapsibleSectionView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var titleText: PPTextView
    private var toggleButton: ImageView
    private var contentLayout: LinearLayout
    private var separatorView: View
    private var openingListener: SectionContainer? = null

    /**
     * getTitleId and getContentLayoutId are called here, before subclass properties are
     * initialized, so overrides must not depend on subclass state.
     */
    init {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot true makes the frame's views children of this layout, which the
        // findViewById calls below need.
        inflater.inflate(R.layout.paywall_collapsible_element, this, true)

        // Find views
        titleText = findViewById(R.id.section_title)
        contentLayout = findViewById(R.id.collapsible_content)
        toggleButton = findViewById(R.id.section_collapsible_button)
        separatorView = findViewById(R.id.section_separator)

        // Initial setup
        bindTitle()
        applyTint()
        inflateContent()
        setCollapsible(true)
    }

    abstract fun getTitleId(): Int

    abstract fun getContentLayoutId(): Int
    /**
     * The toggle is first tinted directly; a non-null ConfigurationView may then override both
     * title and toggle through the mapped color key.
     */
    open fun setup(colors: ConfigurationView?) {
        val colorMap = ThemeColorMap()
        val mappedTint = colorMap.getMappedValue(R.color.primary_tint_color_1)
        colors?.setTextView(mappedTint, titleText)
        val tintColor = ViewUtils.getColor(context!!, R.color.primary_tint_color_1)
        toggleButton.setColorFilter(tintColor)
        colors?.setView(mappedTint, toggleButton)
    }

    open fun setOpeningListener(listener: SectionContainer) {
        this.openingListener = listener
    }

    private fun bindTitle() {
        titleText.text = resources.getString(getTitleId())
    }

    private fun applyTint() {
        val tintColor = ViewUtils.getColor(context!!, R.color.primary_tint_color_1)
        toggleButton.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    }

    private fun inflateContent() {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val layoutId = getContentLayoutId()

        // The parent is passed so the content root's layout params resolve against the container,
        // and attachToRoot is false because the view is added explicitly next.
        val contentView = inflater.inflate(
            layoutId,
            contentLayout as ViewGroup, // explicit parent
            false
        )

        contentLayout.addView(contentView)
    }

    /**
     * true hides the body and shows the arrow and separator with tap handling; false shows the
     * body for good, hides both controls and removes the click listeners by setting them to null.
     */
    fun setCollapsible(collapsible: Boolean) {
        val visibility = if (collapsible) View.VISIBLE else View.GONE

        toggleButton.visibility = visibility
        separatorView.visibility = visibility
        contentLayout.visibility = if (collapsible) View.GONE else View.VISIBLE

        val clickListener = if (collapsible) View.OnClickListener { toggle() } else null

        titleText.setOnClickListener(clickListener)
        toggleButton.setOnClickListener(clickListener)
    }

    fun expand() {
        contentLayout.visibility = View.VISIBLE
        updateToggleIcon(View.VISIBLE)
        notifyOpeningListener(View.VISIBLE)
    }

    fun collapse() {
        contentLayout.visibility = View.GONE
        updateToggleIcon(View.GONE)
        notifyOpeningListener(View.GONE)
    }

    private fun updateToggleIcon(visibility: Int) {
        // In non-collapsible mode the arrow is hidden, so its icon is left unchanged.
        if (toggleButton.visibility == View.GONE) return

        // The up arrow means expanded and the down arrow means collapsed.
        val iconRes = if (visibility == View.VISIBLE) {
            R.drawable.section_arrow_up
        } else {
            R.drawable.section_arrow_down
        }

        toggleButton.setImageDrawable(resources.getDrawable(iconRes))
    }

    private fun toggle() {
        if (contentLayout.visibility == View.VISIBLE) {
            collapse()
        } else {
            expand()
        }
    }

    /**
     * Only expansion is reported; collapsing tells the listener nothing.
     */
    private fun notifyOpeningListener(visibility: Int) {
        if (visibility == View.VISIBLE) {
            openingListener?.addSection(this)
        }
    }
}
