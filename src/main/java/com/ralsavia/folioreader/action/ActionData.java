package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.FolioEventDispatcher;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

/**
 * Action describe behaviour associated with an overlay: when some event occurs,
 * a rule is triggered that results in some further operation, such as setting the
 * overlay state(s) of another overlay, or initiating some operation.
 */
public abstract class ActionData extends FolioItem {

    /**
     * Attribute name shared with subclasses; PlaySlideshowActionData reads its duration from it.
     */
    final String stateTransitionDurationAttribute = "stateTransitionDuration";
    /**
     * run() hands this to every ActionRunner, so it must be assigned before run is called.
     */
    RestartingExecutor executor;
    private final String target;
    private final int loopCount;

    enum ActionSelector {
        changestate,
        nextstate,
        playslideshow,
        prevstate,
        sleep,
        reset,
        start,
        stop,
        pause,
        set
    };

    public ActionData(FolioItem parent, Element actionElement) {
        super(parent, actionElement);
        FolioEventDispatcher.injectActionData(this);

        // When the attribute is missing or blank, resolveTarget falls back to the parent overlay.
        target = actionElement.getAttribute("target");

        // Defaults to a single run; -1 loops indefinitely.
        loopCount = XmlAttributes.getIntAttribute(actionElement, "loopCount", 1);
    }

    /**
     * The id of the target object to be acted upon.
     * @return Identifier of the target.
     */
    public String getTarget() {
        return target;
    }

    /**
     * Get the number of times the action is to be repeated
     * @return number of times the action is to be repeated
     * * -1 means loop indefinitely
     */
    int getLoopCount() {
        return loopCount;
    }

    public static ActionData create(Overlay parent, Element actionEl) {

        // Groups are recognised by tag name and need no selector.
        if (actionEl.getTagName().equals("actiongroup")) {
            return new ActionGroupData(parent, actionEl);

        } else {
            String selectorString = actionEl.getAttribute("selector");
            // No selector means no action; ActionGroupData skips null results.
            if (StringUtils.isEmpty(selectorString)) {
                return null;
            }

            // The selector must match a constant name exactly, in lower case; otherwise valueOf
            // throws IllegalArgumentException.
            ActionSelector selector = ActionSelector.valueOf(selectorString);
            ActionData action = null;
            switch (selector) {
                case changestate:
                    action = new ChangeStateActionData(parent, actionEl);
                    break;

                case nextstate:
                    action = new NextStateActionData(parent, actionEl);
                    break;

                case playslideshow:
                    action = new PlaySlideshowActionData(parent, actionEl);
                    break;

                case prevstate:
                    action = new PrevStateActionData(parent, actionEl);
                    break;

                case sleep:
                    action = new SleepAction(parent, actionEl);
                    break;

                case start:
                    action = new StartAction(parent, actionEl);
                    break;

                case reset:
                    action = new ResetActionData(parent, actionEl);
                    break;

                case stop:
                    action = new StopAction(parent, actionEl);
                    break;

                case pause:
                    action = new PauseActionData(parent, actionEl);
                    break;

                case set:
                    action = new SetActionData(parent, actionEl);
                    break;

                default:
                    parent.assertWithMessage(false, "Action.Create - unknown selector '" + selectorString + "'");
                    break;
            }

            return action;
        }
    }

    /**
     * Resolve the overlay this action acts upon.
     * @return The overlay with the target ID, the parent overlay when no target is set, or null.
     */
    protected Overlay resolveTarget() {
        Overlay result = null;
        try {
            // An item that is found but is not an Overlay yields null instead of a
            // ClassCastException.
            result = XmlAttributes.isBlank(target) ? (Overlay)getParent() : (Overlay)getContentStack().findById(target);
        }
        catch(ClassCastException e) {}
        return(result);
    }

    // doAction() may be called multiple times for each ActionData instance, according to the loopCount
    // parameter, so the listener passed to run() is handed to a runner that repeats the action.

    // These methods are strictly infrastructural and should not be overridden.
	public final void run(TaskListener listener) {
		// A new runner is made for every call. The listener may be null, as ActionGroupData passes
		// in parallel mode.
		ActionRunner runner = new ActionRunner(executor, listener, this);
		runner.start();
	}

    /**
	 * Perform an actual action
     * @param listener Provide a result listener so that async actions can signal completion of the async work.
	 */
	protected abstract void doAction(TaskListener<Object> listener);

    /**
     * Clean up all resources. To be overridden by subclasses.
     */
    public void release() {
    }

    protected float parseDuration(String durationString) {
        float result;
        if (!StringUtils.isEmpty(durationString)) {
            // Value is in seconds; non-numeric text throws NumberFormatException.
            result = Float.parseFloat(durationString);
        }
        else {
            // A blank duration needs a resolvable target and uses its state transition duration.
            Overlay target = resolveTarget();
            result = target.getStateTransitionDuration();
        }
        return result;
    }

    protected long parseDurationMillis(String durationString) {
        float seconds = parseDuration(durationString);
        // Example: "1.5" gives 1500 ms. The cast truncates, so 0.0005 s gives 0.
        return((long)(1000.0f*seconds));
    }
}
