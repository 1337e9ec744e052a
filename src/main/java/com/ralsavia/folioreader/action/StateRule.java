package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.overlay.ButtonOverlayData;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.view.ImageSource;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.NonEmptyStringChecker;

import org.w3c.dom.Element;

public class StateRule {
    public final String source;
    public final String target;
    public final String attribute;      // attribute to be tested
    public final String value;          // value to be tested
    public final String setProperty;    // name of the property to be changed
    public final String to;				// value to which the property is to be changed.
    public final String elseValue;      // value to be assigned to the property if the test fails.

	private StateRule(String source, String target, String attribute, String value, String setProperty, String to, String elseValue) {
        this.source = source;
		this.target = target;
		this.attribute = attribute;
		this.value = value;
		this.setProperty = setProperty;
		this.to = to;
        this.elseValue = elseValue;
	}

	public static StateRule create(String source, Element configEl) {
		String target = configEl.getAttribute("target");
		// When no target is given, the rule applies to its own source.
		if (StringUtils.isEmpty(target)) {
            target = source;
        }

		String attribute = configEl.getAttribute("attr");
		String value = configEl.getAttribute("value");
		String setProperty = configEl.getAttribute("set");
		String to = configEl.getAttribute("to");
		String elseValue = configEl.getAttribute("else");

        // elseValue is optional. When it is empty and the test fails, apply does nothing.
        String[] toCheckArray = {source, target, attribute, value, setProperty, to};
        if (!(new NonEmptyStringChecker().areAllValid(toCheckArray))) {
            // A rule missing any required field is dropped; callers must handle null.
            return null;
        }

        return new StateRule(source, target, attribute, value, setProperty, to, elseValue);
    }

    public boolean matches(String targetName, String attributeName) {
        // Exact, case-sensitive match; null arguments throw NullPointerException.
        return target.compareTo(targetName) == 0 && attributeName.compareTo(attribute) == 0;
    }

	/**
	 * Apply the rule.
	 *
	 * @param stack Overlay stack against which the rule is evaluated.
     * @param sourceValue Computed value of the source overlay's attribute.
	 */
	public void apply(ContentStack stack, String sourceValue) {
        // The property is set on the source overlay; target is only used by matches.
        Overlay sourceOverlay = stack.findOverlay(source);
        String result = resolveResult(sourceValue);
		if (!StringUtils.isEmpty(result)) {
			// Properties other than "state" and "selected" are ignored.
			switch (setProperty) {
				case "state":
					if (sourceOverlay instanceof ImageSource) {
						((ImageSource) sourceOverlay).requestImage(result, 0.0, null);
					}
					break;
	            case "selected" :
                    if (sourceOverlay instanceof ButtonOverlayData) {
                        sourceOverlay.handleEvent("selected", result, null);
                    }
					break;
			}
		}
	}

    public String resolveResult(String sourceValue) {
        // Exact, case-sensitive comparison; sourceValue must not be null.
        boolean conditionOk = value.compareTo(sourceValue) == 0;
        return conditionOk ? to : elseValue;
    }
}
