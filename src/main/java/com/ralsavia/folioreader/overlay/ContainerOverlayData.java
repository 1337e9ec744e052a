/*
 * Models a container overlay parsed from XML with child overlays, gesture events and named states,
 * where each state lists the item ids of children shown in it. Changing state through setState,
 * requestImage or requestTile stores stateId, notifies page listeners, asks the ContentStack to
 * reload overlay views and dispatches a "state" event. Children decide their own visibility
 * against the item list of their parent's current state. Which states count as available depends
 * on initialStateLoaded, which applyContentState flips: while it is true a state needs bounds, and
 * while it is false it needs an image.
 */
package com.ralsavia.folioreader.overlay;

import android.util.Log;
import android.view.View;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.HasChildren;
import com.ralsavia.folioreader.action.PageRenderer;
import com.ralsavia.folioreader.view.ImageSource;
import com.ralsavia.folioreader.util.OverlayCountdownTask;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContainerOverlayData extends Overlay implements HasChildren,
		ImageSource {
	private static final Folio.SnapMode DEFAULT_LAYOUT_POLICY = Folio.SnapMode.NONE;
	
	/**
	 * Null until the first state request; resolveStateId falls back to the first available state
	 * when it is blank.
	 */
	private String stateId;
	private List<OverlayState> states;

	private Folio.SnapMode layoutPolicy;
	private boolean showScrollIndicators;
	private boolean allowCircularSwiping;
	private boolean hiddenUntilTriggered;

	/**
	 * Starts true, so parsing-time availability checks test bounds; applyContentState sets it from
	 * its animated argument.
	 */
	private boolean initialStateLoaded = true;
	private String defaultStateId;
	/**
	 * Set by startAfterDelay or by a state change while the content is active; cleared when the
	 * content becomes invisible.
	 */
	private boolean triggered;

	private List<OverlayGesture> events;
	private List<Overlay> overlays;
	private PageRenderer pageRenderer;

	ContainerOverlayData(FolioItem parent, Element xml) {
		super(parent, xml);

		Element dataXml = (Element) xml.getElementsByTagName("data").item(0);
		// Without <data> the lists stay null and every flag keeps its field default.
		if (dataXml == null) {
			Assertions.assertTrueWithMessage(false, "ContainerOverlayData - does not contain <data> element");
			return;
		}

		layoutPolicy = (Folio.SnapMode) XmlAttributes.getEnumChild(dataXml, "layoutPolicy",
				DEFAULT_LAYOUT_POLICY, Folio.SnapMode.class, true);
		showScrollIndicators = XmlAttributes.getBooleanChild(dataXml,
				"showScrollIndicators", true, true);
		allowCircularSwiping = XmlAttributes.getBooleanChild(dataXml,
				"allowCircularSwiping", true, true);
		hiddenUntilTriggered = XmlAttributes.getBooleanChild(dataXml,
				"hiddenUntilTriggered", false, true);

		// read event handling xml
		Element eventHandlingXml = (Element) dataXml.getElementsByTagName(
				"eventHandling").item(0);
		// A missing section leaves events null rather than an empty list, and the same holds for
		// overlays and states.
		parseData(eventHandlingXml);

		// read children xml
		Element bindingsXml = (Element) dataXml.getElementsByTagName(
				"children").item(0);
		parseBindings(bindingsXml);

		// read states xml
		Element assetsXml = (Element) dataXml.getElementsByTagName("states")
				.item(0);
		parseAssets(dataXml, assetsXml);
	}

	private void parseData(Element eventHandlingXml) {
		if (eventHandlingXml != null) {
			events = new ArrayList<OverlayGesture>();
			NodeList nodeList = eventHandlingXml.getElementsByTagName("event");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element eventXml = (Element) nodeList.item(i);
				OverlayGesture gesture = new OverlayGesture(eventXml);
				events.add(gesture);
			}
		}
	}

	private void parseBindings(Element bindingsXml) {
		if (bindingsXml != null) {
			overlays = new ArrayList<Overlay>();
			NodeList nodeList = bindingsXml.getElementsByTagName("overlay");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element overlayXml = (Element) nodeList.item(i);
				// getElementsByTagName matches at any depth, so only direct children are kept and
				// overlays nested inside child containers are left out.
				if (overlayXml.getParentNode() == bindingsXml) {
					Overlay overlay = Overlay.createOverlay(this, overlayXml); // overlay could be null
					if (overlay != null) {
						overlays.add(overlay);
					}
				}
			}
		}
	}

	private void parseAssets(Element dataXml, Element statesXml) {
		// The same direct-child rule applies to <states>.
		if (statesXml != null && statesXml.getParentNode() == dataXml) {
			NodeList nodeList = statesXml.getElementsByTagName("state");
			int length = nodeList.getLength();

			states = new ArrayList<OverlayState>(length);
			for (int i = 0; i < length; i++) {
				OverlayState overlay = parseState(nodeList, i);
				states.add(overlay);
			}
			// Runs after states is filled because the fallback reads it.
			defaultStateId = parseDefaultState(statesXml);
		}
	}

	private OverlayState parseState(NodeList nodeList, int i) {
		Element stateXml = (Element) nodeList.item(i);
		String id = stateXml.getAttribute("id");

		List<String> itemIds = new ArrayList<String>();
		NodeList itemNodeList = stateXml.getElementsByTagName("item");
		for (int j = 0; j < itemNodeList.getLength(); j++) {
			Element itemXml = (Element) itemNodeList.item(j);
			String itemId = itemXml.getAttribute("id");
			// Blank item ids are skipped.
			if (!XmlAttributes.isBlank(itemId)) {
				itemIds.add(itemId);
			}
		}
		return new OverlayState(this, id, itemIds);
	}

	private String parseDefaultState(Element statesXml) {
		String defaultState = null;
		if (statesXml.hasAttribute("default")) {
			defaultState = statesXml.getAttribute("default");
		}
		// Fallback: the first available state, otherwise the first state of all.
		if (defaultState == null && states != null && !states.isEmpty()) {
			int index = findVisibleStateIndex();
			if (index == -1) {
				index = 0;
			}
			defaultState = states.get(index).getId();
		}
		return defaultState;
	}

	private boolean isHiddenUntilTriggered() {
		return hiddenUntilTriggered;
	}

	public boolean showsScrollIndicators() {
		return showScrollIndicators;
	}

	public boolean allowsCircularSwiping() {
		return allowCircularSwiping;
	}

	public List<OverlayGesture> getEvents() {
		return events;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	@Override
	public List<? extends FolioItem> getChildren() {
		return overlays;
	}

	public String getStateId() {
		return stateId;
	}

	public OverlayState getCurrentState() {
		return findState(resolveStateId());
	}

	private String resolveStateId() {
		// For example, with stateId blank, state A without bounds and state B with bounds while
		// initialStateLoaded is true, this returns B's id.
		if (!XmlAttributes.isBlank(stateId)) {
			return stateId;
		}
		int index = findVisibleStateIndex();
		if (index == -1) {
			index = 0;
		}
		OverlayState state = states.get(index);
		return state.getId();
	}

	@Override
	public List<OverlayState> getPages() {
		// Returns a new filtered list; indexes from computeIndex and visibilityFor refer to
		// positions in this list, not in states.
		List<OverlayState> availableStates = new ArrayList<OverlayState>();
		if (states != null && states.size() > 0) {
			for (OverlayState state : states) {
				if (isStateAvailable(state)) {
					availableStates.add(state);
				}
			}
		}
		return availableStates;
	}

	@Override
	public PageRenderer getRenderer() {
		if (pageRenderer == null) {
			pageRenderer = new PageRenderer(this);
		}
		return pageRenderer;
	}

	public void setState(String stateId) {
		// A zero delay makes scheduleVisibilityUpdate use getStateTransitionDuration.
		requestImage(stateId, 0.0, null);
	}

	@Override
	public void requestImage(String stateId, double delay,
			TaskListener<Object> completionHandler) {
		// A null id falls back to the default. If the id equals the current one, nothing reloads
		// but the handler is still completed.
		if (stateId == null && !XmlAttributes.isBlank(defaultStateId)) {
			stateId = defaultStateId;
		}
		if (stateId != null && !stateId.equals(this.stateId)) {
			this.stateId = stateId;
			scheduleVisibilityUpdate(delay, completionHandler);
		}
		else {
			if (completionHandler != null) {
				completionHandler.taskCompleted(null);
			}
		}
	}

	private void scheduleVisibilityUpdate(double delay,
			TaskListener completionHandler) {
		notifyPageListeners("State");

		if (hiddenUntilTriggered) {
			// A container hidden until triggered counts as triggered when its state changes while
			// the content is active.
			if (getState() == Folio.ContentState.ContentActive) {
				triggered = true;
			}
		}
		ContentStack parent = getContentStack();
		if (parent != null) {
			parent.loadOverlayViews(delay != 0.0 ? (float) delay : getStateTransitionDuration(), completionHandler);
			parent.dispatchEvent(getItemId(), ("state"), stateId);
		}
	}

	@Override
	public void requestTile(boolean forward, boolean pageByPage,
			float animationDuration,
			TaskListener<Object> didLoadTaskCompletionListener) {
		int currentStateIndex;
		OverlayState newState;

		currentStateIndex = computeIndex(forward, pageByPage);

		// A return of -1 means no move; the handler is still completed.
		if (currentStateIndex == -1) {
			if (didLoadTaskCompletionListener != null) {
				didLoadTaskCompletionListener.taskCompleted(null);
			}
			return;
		}
		newState = getPages().get(currentStateIndex);
		if (newState != null) {
			requestImage(newState.getId(), animationDuration,
					didLoadTaskCompletionListener);
		}
		else {
			if (didLoadTaskCompletionListener != null) {
				didLoadTaskCompletionListener.taskCompleted(null);
			}
		}
	}

	@Override
	public int computeIndex(boolean forward, boolean pageByPage) {
		int currentStateIndex;
		int nextStateIndex;
		List<OverlayState> availableStates;
		int availableStatesCount;
		boolean isPageTurningAtTheEnds;
		boolean isChangingState;

		availableStates = getPages();
		// With fewer than two available states there is nothing to step to.
		if (availableStates == null || availableStates.size() <= 1) {
			return -1;
		}
		availableStatesCount = availableStates.size();
		currentStateIndex = visibilityFor(getCurrentState());
		if (currentStateIndex == -1) {
			return -1;
		}
		// forward moves to the lower index, for example from 2 to 1.
		nextStateIndex = currentStateIndex + (forward ? -1 : 1);

		// check whenever we're going to drop state and page
		isPageTurningAtTheEnds = (nextStateIndex < 0 || nextStateIndex >= availableStatesCount);
		// When pageByPage is true and the step would go past either end, -1 is returned and the
		// state stays the same.
		isChangingState = !(pageByPage && isPageTurningAtTheEnds);

		if (!isChangingState) {
			return -1;
		}
		// now ensure we're not going out of bounds
		if (nextStateIndex < 0) {
			// Wraparound with 3 states: forward from 0 gives -1 and then 2; backward from 2 gives
			// 3 and then 3 % 3 = 0.
			nextStateIndex += availableStatesCount;
		}
		else if (nextStateIndex >= availableStatesCount) {
			nextStateIndex %= availableStatesCount;
		}
		return nextStateIndex;
	}

	public void startAfterDelay(TaskListener<Object> completionHandler) {
		// triggered is always set, but views reload only for a hiddenUntilTriggered container that
		// has a ContentStack; otherwise the handler completes at once.
		triggered = true;
		if (hiddenUntilTriggered) {
			ContentStack parent = getContentStack();
			if (parent != null) {
				parent.loadOverlayViews(getStateTransitionDuration(),
						completionHandler);
				return;
			}
		}
		if (completionHandler != null) {
			completionHandler.taskCompleted(null);
		}
	}

	@Override
	public void applyContentState(Folio.ContentState state, boolean animated) {
		super.applyContentState(state, animated);
		// Flipping the flag changes which states are available, so the default state is applied
		// again; if it equals the current state, setState does nothing.
		if (initialStateLoaded != animated) {
			initialStateLoaded = animated;
			setState(null);
		}
		if (state == Folio.ContentState.ContentInvisible) {
			// Resets the trigger so a hiddenUntilTriggered container hides again until its next
			// start.
			triggered = false;
			setState(null);
		}
	}

	@Override
	public String toString() {
		return String.format("ContainerOverlayData - id: %s, state: %s",
				itemId, stateId);
	}

	private boolean isTriggered() {
		return triggered;
	}

	private int visibilityFor(OverlayState state) {
		if (states == null || state == null) {
			return -1;
		}
		String stateId = state.getId();
		List<OverlayState> pages = getPages();
		for (int i = 0; i < pages.size(); i++) {
			OverlayState availableState = pages.get(i);
			if (availableState.getId().equals(stateId)
					&& isStateAvailable(availableState)) {
				return i;
			}
		}
		return -1;
	}

	private int findVisibleStateIndex() {
		if (states != null) {
			for (int i = 0; i < states.size(); i++) {
				OverlayState state = states.get(i);
				if (isStateAvailable(state)) {
					return i;
				}
			}
		}
		return -1;
	}

	private boolean isStateAvailable(OverlayState state) {
		// && binds tighter than ||, so this reads as (initialStateLoaded && hasBounds) ||
		// (!initialStateLoaded && hasImage).
		return initialStateLoaded && state.hasBounds()
				|| (!initialStateLoaded && state.hasImage());
	}

	private OverlayState findState(String stateId) {
		if (states != null && !states.isEmpty()) {
			for (OverlayState state : states) {
				if (state.getId().equals(stateId)) {
					return state;
				}
			}
		}
		return null;
	}

	@Override
	public boolean handleEvent(String attribute, String value, TaskListener<Object> completionHandler) {
		// Events the base class does not handle still complete the handler, and true is always
		// returned.
		if(!super.handleEvent(attribute, value, completionHandler)) {
			if (completionHandler != null) {
				completionHandler.taskCompleted(null);
			}
		}
		return true;
	}

    @Override
    public void runAfterDelay(double delay, TaskListener<Object> completionHandler) {
       // Visibility is applied with the delay before the countdown task starts.
       super.setVisibility(computeStateVisibility(), delay, null, false);

        new OverlayCountdownTask(this, delay, completionHandler).start();
    }

    private int computeStateVisibility() {
        int visibility = computeVisibility();

        // Only a VISIBLE result from computeVisibility is refined further; other values pass
        // through unchanged.
        if (visibility == View.VISIBLE) {
            if (isHiddenUntilTriggered() && !isTriggered()) {
                // the object is immediately hidden if it is a trigger, and didn't receive a start action

                visibility = View.GONE;
            } else {
                FolioItem parent = getParent();
                if (parent != null && parent instanceof ContainerOverlayData) {
                    // A parent without state items shows every child. Otherwise a child is shown
                    // only when its item id is in the parent's current state list.
                    if (!((ContainerOverlayData) getParent()).hasStateItems() || ((ContainerOverlayData) getParent()).isInState(getItemId())) {
                        return View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                }
            }
        }

        return visibility;
    }

    public boolean isInState(String stateId) {
        // The argument is compared with the item ids of the current state.
        List<String> stateItems = getStateItems(getStateId());
        return stateItems != null && stateItems.contains(stateId);
    }

    public boolean hasStateItems() {
        List<String> stateItems = getStateItems(getStateId());
        return stateItems != null && !stateItems.isEmpty();
    }

    /**
     * The argument is only tested for emptiness; the ids come from getCurrentState, and a null
     * state is logged and yields null.
     */
    public List<String> getStateItems(String stateId) {
        List<String> stateItems = null;
        try {
        	if(!StringUtils.isEmpty(stateId))
        		stateItems = getCurrentState().getItemIds();
        } catch (NullPointerException e) {
            Log.w("Ralsavia", "Cannot find state items: ", e);
        }
        return stateItems;
    }
}
