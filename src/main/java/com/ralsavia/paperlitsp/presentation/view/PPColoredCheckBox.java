/*
 * Check box that draws its button as a tinted foreground image layered over a background, takes
 * its font from the application instance and applies its own text casing. init reads the drawable
 * ids and tint from layout attributes, and every checked-state change rebuilds the button drawable
 * for the new state. Text casing follows the textAllCaps attribute through TextCaser in setText.
 * setCheckedSafe changes the state without notifying the listener, relying on
 * setOnCheckedChangeListener keeping a copy of it.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.text.AllCapsTransformationMethod;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.util.TextCaser;
import com.ralsavia.reader.util.ViewUtils;

public class PPColoredCheckBox extends AppCompatCheckBox {

    /**
     * Read from textAllCaps in init; until then it is false, so any text set during super
     * construction is passed to TextCaser with false.
     */
    private boolean allCaps;
    /**
     * Non-null once init has run; setTypeface uses it to tell whether init has happened yet.
     */
    private ReaderHost fontProvider;
    /**
     * Kept so setCheckedSafe can restore the listener after detaching it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
    /**
     * These three drawable ids come from attributes; a value of -1 or 0 means unset and turns off
     * the custom button drawing.
     */
    private int checkedRes;
    private int uncheckedRes;
    private int backgroundRes;
    /**
     * Stays 0, a transparent color, when no tint attribute is given.
     */
    private int tintColor;

    public PPColoredCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        // Assigned before the setTypeface call below, whose override would otherwise run init
        // again.
        fontProvider = PPApplication.getInstance();

        readAllCapsAttr(context, attrs);

        int paintFlags = getPaintFlags();
        // OR keeps the existing paint flags and adds subpixel text positioning.
        paintFlags |= Paint.SUBPIXEL_TEXT_FLAG;
        setPaintFlags(paintFlags);

        // Goes through the override, which replaces the typeface with the provider's font for the
        // normal style.
        setTypeface(getTypeface(), Typeface.NORMAL);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PPColoredCheckBox);
        try {
            // Indices used here: 1 tint, 0 background, 2 unchecked, 3 checked; -1 marks an absent
            // attribute.
            int tintColorRes = a.getResourceId(1, -1);
            if (tintColorRes != -1) {
                this.tintColor = ViewUtils.getColor(getContext(), tintColorRes);
            }
            this.backgroundRes = a.getResourceId(0, -1);
            this.uncheckedRes = a.getResourceId(2, -1);
            this.checkedRes = a.getResourceId(3, -1);
        } catch (Exception e) {
            // A failed read is only printed; fields read before the failure keep their new values
            // and the rest keep their old ones.
            e.printStackTrace();
        } finally {
            a.recycle();
        }
        // Builds the button for the initial checked state once the attributes are known.
        refreshDrawable();
    }

    private void refreshDrawable() {
        applyDrawables(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Rebuilds the layered button after every state change, including clicks, since toggling
        // goes through setChecked.
        applyDrawables(checked);

    }

    /**
     * Runs only when all three ids are positive, so missing attributes leave the default button.
     * The drawables are loaded fresh on each call, and only the foreground is tinted while the
     * background stays untinted. A null foreground leaves the current button in place.
     */
    private void applyDrawables(boolean checked) {
        if (backgroundRes > 0 && uncheckedRes > 0 && checkedRes > 0) {
            Drawable backgroundDrawable = ResourcesCompat.getDrawable(getResources(), backgroundRes, null);
            Drawable uncheckedDrawable = ResourcesCompat.getDrawable(getResources(), uncheckedRes, null);
            Drawable checkedDrawable = ResourcesCompat.getDrawable(getResources(), checkedRes, null);
            Drawable foregroundDrawable = checked ? checkedDrawable : uncheckedDrawable;

            if (foregroundDrawable != null) {
                foregroundDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                // Layer 0 draws first, so the background sits underneath the state image.
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, foregroundDrawable});
                setButtonDrawable(layerDrawable);
            }
        }
    }

    @Override
    public void setTypeface(final Typeface tf, int style) {
        // May be called from the super constructor before init() has run
        if (fontProvider == null) {
            // Runs init with no attributes; init sets the provider before its own setTypeface
            // call, so this does not recurse.
            init(getContext(), null);
        }

        // The passed typeface is ignored; only the style selects a font from the provider.
        super.setTypeface(fontProvider.loadTypeface(style), style);
    }

    private void readAllCapsAttr(Context context, AttributeSet attrs) {
        TypedArray a;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textAllCaps});
        } else {
            // With no attributes, textAllCaps is read from the current theme.
            a = context.obtainStyledAttributes(new int[]{android.R.attr.textAllCaps});
        }

        allCaps = a.getBoolean(0, false);
        a.recycle();

        // setAllCaps also changes the transformation method.
        setAllCaps(allCaps);
    }

    /**
     * Returns true if this TextView is forced to display all capital letters.
     *
     * @see android.R.attr#textAllCaps
     */
    @Override
    public boolean isAllCaps() {
        // Derived from the current transformation method, not from the stored allCaps flag.
        return getTransformationMethod() instanceof AllCapsTransformationMethod;
    }

    @Override
    public void setText(CharSequence text, android.widget.TextView.BufferType type) {
        if (text != null) {
            // TextCaser changes the text itself, so the string that is stored has already been
            // cased.
            text = new TextCaser().applyCase(text.toString(), allCaps);
        }

        super.setText(text, type);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // A copy is kept for setCheckedSafe; passing null clears the copy as well.
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Example: with listener L set, setCheckedSafe(true) detaches L, updates the state and the
     * drawable, then reattaches L, so L gets no call. The calls go to super so the saved copy is
     * not overwritten with null.
     */
    public void setCheckedSafe(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

}
