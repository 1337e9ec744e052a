/*
 * Inflates a paywall subscription row into this RelativeLayout and fills it with a title, a
 * description, a price button and an optional ribbon. bind must run before anything shows: it
 * looks up the child views, stores the styler, then runs the four setup steps in order. The title,
 * description and price-button colours come from ThemeColorMap lookups, which are applied through
 * the styler. The ribbon step instead uses the colours carried by the Ribbon itself.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralsavia.billing.Price
import com.ralsavia.paperlitcore.configuration.ConfigurationView
import com.ralsavia.paperlitcore.domain.Ribbon
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.theme.ThemeColorMap
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView
import com.ralsavia.reader.view.PPTextView

class SubscriptionItemView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the title view despite its name; this and the other view fields stay null until bind
     * runs.
     */
    private var bind: PPTextView? = null
    private var descriptionView: PPTextView? = null
    private var priceView: ProductPriceTextView? = null
    private var ribbonView: TextView? = null
    private var styler: ConfigurationView? = null

    /**
     * Attaching the inflated layout to this view is what lets bind find the children by id.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.paywall_element_subscription_item, this, true)
    }

    fun bind(
        title: String?,
        description: String?,
        price: Price?,
        ribbon: Ribbon?,
        listener: View.OnClickListener?,
        styler: ConfigurationView?
    ) {
        // The lookups run again on every bind, and the safe calls below do nothing for any id that
        // the layout lacks.
        this.bind = findViewById(R.id.subscription_title)
        this.descriptionView = findViewById(R.id.subscription_description)
        this.priceView = findViewById(R.id.subscription_view_button)
        this.ribbonView = findViewById(R.id.ribbon)
        this.styler = styler

        setupTitle(title)
        setupDescription(description)
        setupPrice(price, listener)
        setupRibbon(ribbon)
    }

    private fun setupTitle(title: String?) {
        bind?.text = title
        val titleColor: Int = ThemeColorMap().getMappedValue(R.color.primary_tint_color_1)
        styler?.setTextView(titleColor, bind)
    }

    private fun setupDescription(description: String?) {
        descriptionView?.text = description
        val descriptionColor: Int =
            ThemeColorMap().getMappedValue(R.color.primary_tint_color_1)
       styler?.setTextView(descriptionColor, descriptionView)
    }

    private fun setupPrice(price: Price?, listener: View.OnClickListener?) {
        // A null price hides the button, but the button is still coloured below either way.
        if (price == null) {
            priceView?.visibility = GONE
        } else {
            priceView?.text = price.code
            priceView?.setOnClickListener(listener)
        }
        val buttonColor: Int = ThemeColorMap().getMappedValue(R.color.accent_tint_color_1)
        styler?.setTextView(buttonColor, priceView)
        val buttonBackgroundColor: Int =
            ThemeColorMap().getMappedValue(R.color.accent_background_color_1)
        styler?.setView(buttonBackgroundColor, priceView)
    }

    private fun setupRibbon(ribbon: Ribbon?) {
        if (ribbon != null) {
            ribbonView?.visibility = VISIBLE
            ribbonView?.text = ribbon.ribbonText
            ribbonView?.setTextColor(ribbon.ribbonTextColor)
            ribbonView?.setBackgroundColor(ribbon.ribbonColor)
            // A ribbon also recolours the whole row's background with the ribbon's title colour.
            setBackgroundColor(ribbon.titleColor)
        } else {
            // Without a ribbon, only the ribbon view is hidden and the row background is left as
            // it was.
            ribbonView?.visibility = GONE
        }
    }
}
