/*
 * Parses one overlay from an XML element and then drives its playback as the page changes. The
 * constructor reads the id, type, portrait and landscape bounds and autostart settings. An
 * optional data child adds assets, thumbnails and event bindings. At runtime applyContentState and
 * runAfterDelay/setVisibility update the shared state, visibility, dirty and started fields. They
 * then start the overlay after its delay, or hide, pause or stop it, through the callback given to
 * setContentView. That callback must be set, and must be a View, before start can do anything.
 * createOverlay picks the concrete subclass from the type attribute.
 */
package com.ralsavia.folioreader.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.Folio.ContentState;
import com.ralsavia.folioreader.Folio.SpreadMode;
import com.ralsavia.folioreader.FolioCallback;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.action.ActionData;
import com.ralsavia.folioreader.action.StateRule;
import com.ralsavia.folioreader.media.FolioMediaPlayer;
import com.ralsavia.folioreader.elements.WidgetOverlay;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlay.DelayedAction;
import com.ralsavia.folioreader.view.overlay.OverlayView;
import com.ralsavia.folioreader.util.ViewCountdownTask;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Overlay extends FolioItem implements DelayedAction {
	public static final SpreadMode DEFAULT_SCALING_BEHAVIOR = SpreadMode.ISOMORPHIC;
	/**
	 * Not read anywhere in this class.
	 */
	public final String landscapeBoundsKey = "landscapeBounds";
	
	protected String type;
	private final Rect portraitBounds;
	private final Rect landscapeBounds;
	private Folio.SpreadMode scalingBehavior;

	private float stateTransitionDuration = 0.5f;

	protected boolean autoStart;
	
	// seconds to delay automatically overlay start
	protected double autoStartDelay;

	private java.util.List<OverlayAsset> assets;
	private java.util.List<OverlayAsset> thumbnails;
	private StateRule bindingMatch = null;
	/**
	 * Starts as GONE, so the first call to setVisibility with VISIBLE always schedules a
	 * transition.
	 */
	private int visibility = View.GONE;

	public final String lastUpdated;
	
	protected FolioItem parentItem;
	
	private final List<DelayedAction> visibilityListeners = new ArrayList<>();
	private final List<com.ralsavia.reader.model.folio.FolioCallback> pageListeners = new ArrayList<>();
	
	private java.util.Map<String, ActionData> actions;
	
	private FolioCallback contentView = null;
	/**
	 * Set by setVisibility and cleared only through setDirty; while it is true, setVisibility
	 * never skips, even for an unchanged value.
	 */
	private boolean dirty;

	/**
	 * Null until the first applyContentState, so the first non-null state passed in is always
	 * applied.
	 */
	private ContentState state;
	
	// keeps track of the active action
	private ActionData activeAction = null;

	/**
	 * True only after start reached an attached, on-screen view; every hide, pause and stop clears
	 * it, which lets autostart fire again later.
	 */
	private boolean started = false;
	
	public boolean handleEvent(final String trigger, String viewId, final TaskListener<Object> listener) {
		// The base implementation handles no trigger and reports false without touching the
		// listener.
		return false;
	}

	public double getAutoStartDelay() {
		return autoStartDelay;
	}

	public java.util.List<OverlayAsset> getThumbnails() {
		return thumbnails;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public Overlay(FolioItem parent, Element elem) {
		super(parent, elem);

		this.itemId = elem.getAttribute("id");
		this.type = elem.getAttribute("type");
		this.lastUpdated = elem.getAttribute("lastUpdated");

		// Uses the attribute values read just above, so a missing attribute logs as an empty
		// string.
		Log.d("Ralsavia", String.format("OverlayData - %s/%s, lastUpdated: %s", type, itemId, lastUpdated));
		
		// setting the parent item
		parentItem = parent;

		this.portraitBounds = XmlAttributes.getRect((Element)elem.getElementsByTagName("portraitBounds").item(0));
		this.landscapeBounds = XmlAttributes.getRect((Element)elem.getElementsByTagName("landscapeBounds").item(0));
		
		// autostart only if specified
		this.autoStart = XmlAttributes.getBooleanChild(elem, "autoStart", false, true);
		
		// set proper autoStartDelay default value
		this.autoStartDelay = XmlAttributes.getDoubleChild(elem, "autoStartDelay", 0, true);
		
		// Must run last, because OverlayAsset and StateRule construction receive this object and
		// may read the fields set above.
		parseData(elem);
	}
	
	private void parseData(Element elem) {
		// Only the first data element is used; getElementsByTagName searches all descendants in
		// document order.
		Element data = (Element) elem.getElementsByTagName("data").item(0);
		if (data == null) {
			// not all overlays have a data field
			return;
		}

		// Falls back to the same 0.5 seconds as the field initializer when the child is absent.
		this.stateTransitionDuration = (float) XmlAttributes.getDoubleChild(data, "stateTransitionDuration", 0.5, true);
		this.scalingBehavior = XmlAttributes.getEnumChild(data, "scalingBehavior", DEFAULT_SCALING_BEHAVIOR, SpreadMode.class, true);

		// May be null; each OverlayAsset checks for null before looking up a density-specific
		// path.
		Element alternates = (Element) data.getElementsByTagName("overlayAssetAlternates").item(0);

		parseAssets(data, alternates);
		parseThumbnails(data, alternates);
		parseBindings(data);
	}
	
	private void parseAssets(Element data, Element alternates) {
		
		NodeList assets = data.getElementsByTagName("overlayAsset");
		
		// With no matching elements the list stays null rather than empty, so getAssets can return
		// null.
		if (assets.getLength() > 0) {
			this.assets = new ArrayList<>();
			for (int i = 0; i < assets.getLength(); i++) {
    			Element assetDef = (Element)assets.item(i);
    			
    			OverlayAsset asset = new OverlayAsset(this, assetDef, alternates);
    			
    			this.assets.add(asset);
    		}
		}

	}
	
	private void parseThumbnails(Element def, Element alternates) {
		
		NodeList thumbnails = def.getElementsByTagName("pdfThumbnail");
		
		// Same rule as assets: getThumbnails returns null when no pdfThumbnail element exists.
		if (thumbnails.getLength() > 0) {
			this.thumbnails = new ArrayList<>();
			
			for (int i = 0; i < thumbnails.getLength(); i++) {
				Element thumbnailElement = (Element) thumbnails.item(i);
				OverlayAsset thumbnail = new OverlayAsset(this, thumbnailElement, alternates);
				this.thumbnails.add(thumbnail);
			}
		}

	}
	
	private void parseBindings(Element elem) {
		
		NodeList bindingsElements = elem.getElementsByTagName("bindings");
		
		// getElementsByTagName also finds bindings of nested overlays, so the parent check keeps
		// only a bindings element that is a direct child of data. Only the first match is tested,
		// so if a nested overlay's bindings comes first in document order, this overlay gets no
		// bindings at all.
		if (bindingsElements.getLength() > 0 && bindingsElements.item(0).getParentNode() == elem) {
			
			Element bindings = (Element) bindingsElements.item(0);

			// check if we have a <match> binding
			NodeList matches = bindings.getElementsByTagName("match");
			// Only the first match element becomes the binding rule; later ones are ignored.
			if (matches.getLength() > 0) {
				Element matchElement = (Element)matches.item(0);
				this.bindingMatch = StateRule.create(itemId, matchElement);
			}
			
			this.actions = new java.util.HashMap<>();
			
			// prepare actions for events
			NodeList onevents = bindings.getElementsByTagName("onevent");
			
			for (int i = 0; i < onevents.getLength(); i++) {
	            
				Element onevent = (Element) onevents.item(i);
				
	            String eventName = onevent.getAttribute("name");

	            // Only click, enterview and doubleclick are expected as event names; others are
	            // still processed below.
	            Assertions.assertTrueWithMessage(eventName.equals("click") 
	            		|| eventName.equals("enterview") 
	            		|| eventName.equals("doubleclick"), "<onevent type='" + eventName + "' /> is not recognized");
	            
	            // collect action groups followed by plain actions
	            List<Element> actionsList = collectElements(onevent.getElementsByTagName("actiongroup"), onevent.getElementsByTagName("action"));
	            
	            if (actionsList != null && actionsList.size() > 0) {

		            Element actionNode = actionsList.get(0);
		            
		            if (actionNode != null) {
		            	
		            	ActionData action = ActionData.create(this, actionNode);
		            	
		            	if (action != null) {
			            	// A repeated event name replaces the earlier entry, so the last
			            	// onevent with that name is kept.
			            	this.actions.put(eventName, action);
		            	}
		            }
	            	
	            }
			}
			
			// An empty map is turned back into null, so callers such as applyContentState and
			// triggerEnterView test for null instead of emptiness.
			if (this.actions.size() < 1) {
				this.actions = null;
			}
			
		}
	}

	/**
	 * Factory that chooses the subclass from the type attribute. Any exception thrown while
	 * parsing is logged and makes the result null, so callers must handle a null overlay.
	 */
	public static Overlay createOverlay(FolioItem parent, Element elem) {
		Overlay result = null;
		try {
			String type = elem.getAttribute("type");

			// A missing type attribute yields an empty string, which reaches the default branch.
			switch (type) {
				case "image":
					result = new ImageOverlayData(parent, elem);
					break;

				case "audio":
					result = new AudioOverlayData(parent, elem);
					break;

				case "video":
					result = new VideoOverlayData(parent, elem);
					break;

				case "imagepan":
					result = new ViewportOverlayData(parent, elem);
					break;

				case "button":
					result = new ButtonOverlayData(parent, elem);
					break;

				case "slideshow":
					result = new SlideShowOverlayData(parent, elem);
					break;

				case "hyperlink":
					result = new HyperlinkOverlayData(parent, elem);
					break;

				case "panorama":
					result = new PanoramaOverlay(parent, elem);
					break;

				case "360":
					result = new ThreeSixtyOverlayData(parent, elem);
					break;

				case "container":
					result = new ContainerOverlayData(parent, elem);
					break;

				case "webview":
					// Webview overlays are built by WidgetOverlay's own factory rather than by a
					// constructor here.
					result = WidgetOverlay.createWidgetOverlay(parent, elem);
					break;

				default:
					Assertions.assertTrueWithMessage(false, String.format("OverlayData.Create - unknown overlay type '%s' was ignored", type));
					// When the assertion call returns normally, a plain Overlay is still built so
					// the element keeps its bounds and bindings.
					result = new Overlay(parent, elem);
					break;
			}
			
		} catch (Exception e) {
			Log.e("Ralsavia", String.format("OverlayData - can't create overlay from %s, message: ", elem.getTagName()), e);
		}

		return result;
	}
	
	public String getType() {
		return type;
	}

	/**
	 * Get the overlay's bounds with every coordinate multiplied by both scale factors.
	 * @param scaleX horizontal scale
	 * @param scaleY vertical scale
	 * @param isLandscape true if view is in landscape orientation
	 * @return the overlay's scaled bounds
	 */
	public Rect getScaledBounds(final float scaleX, final float scaleY, boolean isLandscape) {
		
		// Copies the stored Rect, so scaling never changes portraitBounds or landscapeBounds.
		Rect bounds = new Rect(getBounds(isLandscape));
		
		// Each product is truncated toward zero by the int cast; for example left 10 with scaleX 2
		// and scaleY 1.5 gives 30, and left 3 with scales 1.5 and 1.5 gives 6 (from 6.75).
		bounds.left = (int) (bounds.left * scaleX * scaleY);
		bounds.top = (int) (bounds.top * scaleX * scaleY);
		bounds.right = (int) (bounds.right * scaleX * scaleY);
		bounds.bottom = (int) (bounds.bottom * scaleX * scaleY);
		
		return bounds;
	}

	public Rect getPortraitBounds() {
		return this.portraitBounds;
	}

	public Rect getLandscapeBounds() {
		return this.landscapeBounds;
	}

	public java.util.List<OverlayAsset> getAssets() {
		return this.assets;
	}

	public int getVisibility() {
		return visibility;
	}

	/**
	 * Recomputes visibility from the parent and runs an animated transition after the delay only
	 * when the value changed; otherwise the listener completes at once.
	 */
	@Override
	public void runAfterDelay(double delay, final TaskListener<Object> listener) {
		
		int visibility = computeVisibility();
		if ((this.getVisibility() != visibility)  ) {
			
			this.setVisibility(visibility, delay, listener, true);
			
			Logger.debug("FolioData.updateVisibility - " + this.getType() + "/" + this.getItemId() + " - " + visibility);
			
		} else {
			if (listener != null) {
				listener.taskCompleted(null);
			}
		}
		
	}

	/**
	 * A ContentStack parent decides through its display mode. A ContainerOverlayData parent passes
	 * on its own current visibility. Any other parent means visible, and no parent means GONE.
	 */
	int computeVisibility() {
		int visibility = View.GONE;

		FolioItem parent = this.getParent();
		
		if (parent != null) {
			if (parent instanceof ContentStack) {
				ContentStack stack = (ContentStack)parent;
				visibility = visibilityFor(stack);
			} else if (parent instanceof ContainerOverlayData) {
				ContainerOverlayData container = (ContainerOverlayData)parent;
				visibility = container.getVisibility();
			} else {
				visibility = View.VISIBLE;
			}
		}
		
		return visibility;
	}

	int visibilityFor(ContentStack stack) {
		int visibility = View.GONE;
		ContentState state = stack.getDisplayMode();
		
		// Only the ContentVisible and ContentActive states count as visible; every other state,
		// including null, gives GONE.
		if (state == ContentState.ContentVisible || state == ContentState.ContentActive) {
			visibility = View.VISIBLE;
		}
		return visibility;
	}
	
	public void setVisibility(int visibility, double delay, final TaskListener<Object> listener, boolean animated) {
		
		// don't force the same value
		if (visibility == this.visibility && !dirty) {
			if (listener != null) {
				listener.taskCompleted(null);
			}
			return;
		}
		
		// The new value is stored before the delayed update runs, so the countdown callback reads
		// the target visibility, not the old one.
		this.visibility = visibility;
		this.dirty = true;
		
		// schedule the transition time (duration) to introduce overlay
		scheduleVisibilityUpdate(delay, listener);
		
	}
	
	public Folio.ContentState getState() {
		return state;
	}

	/**
	 * Returns the stored Rect itself, not a copy. A missing bounds element gives a fresh empty
	 * Rect, which isOnScreen treats as off screen.
	 */
	public Rect getBounds(final boolean isLandscape) {
		Rect result = null;

		if (isLandscape) {
			if (this.landscapeBounds != null) {
				result = this.landscapeBounds;
			} else {
				result = new Rect();
			}

		} else {
			if (this.portraitBounds != null) {
				result = this.portraitBounds;
			} else {
				result = new Rect();
			}
		}

		return result;
	}

	@Override
	public void applyContentState(ContentState actualState, boolean prefetchOnly) {
		
		ContentState previousState = this.state;
		
		// An unchanged state returns before super.applyContentState, so repeated calls with the
		// same state neither restart the overlay nor rerun enterview.
		if (previousState == actualState) {
			return;
		}
		
		// Stored before the check below, because isReadyToStart reads this field.
		this.state = actualState;
		
		super.applyContentState(actualState, prefetchOnly);
		
		// Starting needs both ContentActive and VISIBLE. For example, ContentVisible with VISIBLE
		// visibility still reaches hide.
		if (isReadyToStart()) {
			
			// Runs before the enterview action, but the start itself is posted to the main looper,
			// so the enterview action runs before the overlay actually starts.
			startAfterDelay(null);
			triggerEnterView();

			if (actions != null) {
				// State reaches the bound actions only on the ready path; the hide path does not
				// forward it.
				for (ActionData action : actions.values()) {
					action.applyContentState(actualState, prefetchOnly);
				}
			}
			
		} else {
			hide(null);
		}
	}

	private void triggerEnterView() {
		if (actions != null && actions.containsKey("enterview")) {
			ActionData action = actions.get("enterview");
			Log.d("Ralsavia", String.format("OverlayView.SetRenderingMode - performing enterview action: %s", action));
			action.run(null);
		}
	}
	
	private boolean isReadyToStart() {
		return this.isContentActive() && this.isVisible();
	}
	
	private void startAfterDelay(final TaskListener listener) {
		// delay is given in seconds, convert to milliseconds
		long delay = (long) (this.autoStartDelay * 1000);
		// An overlay that is already started, or has autostart off, is not posted again; the
		// listener simply completes.
		if ((this.autoStart) && !started) {
			postStart(delay, listener);
		} else {
			if (listener != null) {
				listener.taskCompleted(null);
			}
		}
	}

	private void postStart(long delay, final TaskListener listener) {
		// Posts to the main thread so that start touches the view on the UI thread, whichever
		// thread called this.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				start(listener, false);
			}
		}, delay);
	}

	public void start(TaskListener listener, boolean animated) {
		// Checked when the posted runnable runs, not when it was scheduled. If the view is missing
		// or off screen then, nothing happens, started stays false and the listener is not called.
		if (this.isAttachedOnScreen()) {
			this.contentView.onOverlayStart(listener, animated);
			this.started = true;
		}
	}

	private boolean isAttachedOnScreen() {
		return this.contentView != null && this.isOnScreen();
	}

	private boolean isOnScreen() {
	    // Casts the callback to View, so a contentView that is not a View throws
	    // ClassCastException here. The orientation picks the landscape or portrait bounds.
	    Rect bounds = this.getBounds(((View)this.contentView).getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

	    DisplayMetrics metrics = ((View)contentView).getContext().getResources().getDisplayMetrics();
	    Rect screenBounds = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);

	    // Rect.intersect returns whether the two rectangles overlap and also shrinks screenBounds,
	    // a local copy, to the overlap. An empty bounds Rect never overlaps.
	    return screenBounds.intersect(bounds);
	}

	public void hide(final TaskListener listener) {
		if (this.contentView != null) {
			this.contentView.onOverlayHide(listener);
		}
		// Cleared even when no view is attached, so a later autostart is not blocked.
		this.started = false;
	}
	
	public void pause(final TaskListener listener) {
		if (this.contentView != null) {
			this.contentView.onOverlayPause(listener);
		}
		this.started = false;
	}
	
	public void stop(final TaskListener listener) {
		if (this.contentView != null) {
			this.contentView.onOverlayStop(listener);
		}
		this.started = false;
	}
	
	public void updateContent(float progress, final TaskListener listener) {
		if (this.contentView != null) {
			this.contentView.onProgressChanged(progress, listener);
		}
	}

	public void setActiveAction(ActionData actionData) {
		
		if (this.activeAction != null) {
			// cancel the previous action when another one becomes active
			if (actionData != this.activeAction) {
				// Passing the action that is already active does not release it; passing null
				// releases the current action and leaves none active.
				this.activeAction.release();
			}
		}
		
		this.activeAction = actionData;
	}
	
	private void scheduleVisibilityUpdate(double delay, final TaskListener<Object> listener) {
		
		// The callback decides the next step once the countdown over the registered visibility
		// listeners completes. Visible and active starts after the autostart delay; visible but
		// inactive just completes the listener; not visible pauses and then stops.
		new ViewCountdownTask(visibilityListeners, delay, new TaskListener<Object>() {
			@Override
			public void taskCompleted(Object result) {
				if (Overlay.this.isVisible()) {
					if (Overlay.this.isContentActive()) {
						Overlay.this.startAfterDelay(listener);
					} else {
						if (listener != null) {
							listener.taskCompleted(null);
						}
					}
				} else {
					// pause gets no listener, so the caller's listener completes through stop
					// alone.
					Overlay.this.pause(null);
					Overlay.this.stop(listener);
				}
			}
		}).start();

	}
	
	private boolean isContentActive() {
		return state == ContentState.ContentActive;
	}
	
	private boolean isVisible() {
		return this.visibility == View.VISIBLE;
	}

	protected void reset() {
		// Sends a null event to every page listener.
		notifyPageListeners(null);
	}

	
	protected void notifyPageListeners(final String event) {
		// Loops over the live list, so adding or removing listeners from inside onComplete would
		// throw ConcurrentModificationException.
		for (com.ralsavia.reader.model.folio.FolioCallback callback : this.pageListeners) {
			callback.onComplete(event);
		}
	}
	
	private java.util.List<Element> collectElements(NodeList actions1, NodeList actions2) {
		// Returns a new list that is never null, holding first all items of actions1 and then all
		// items of actions2, each in document order.
		java.util.List<Element> actions = new ArrayList<>();

		for (int i = 0; i < actions1.getLength(); i++) {
		    actions.add((Element)actions1.item(i));
		}

		for (int i = 0; i < actions2.getLength(); i++) {
		    actions.add((Element)actions2.item(i));
		}
		
		return actions;
	}

	public void addVisibilityListener(DelayedAction listener) {
		// Duplicates are allowed; remove drops only the first equal entry.
		this.visibilityListeners.add(listener);
	}
	
	public void removeVisibilityListener(DelayedAction listener) {
		this.visibilityListeners.remove(listener);
	}

	
	public void addPageListener(com.ralsavia.reader.model.folio.FolioCallback listener) {
		this.pageListeners.add(listener);
	}
	
	public void removePageListener(com.ralsavia.reader.model.folio.FolioCallback listener) {
		this.pageListeners.remove(listener);
	}

	public float getStateTransitionDuration() {
		return stateTransitionDuration;
	}

	public Map<String, ActionData> getActions() {
		return actions;
	}

	public void setContentView(FolioCallback view) {
		this.contentView = view;
	}
	
	public FolioCallback getContentView() {
		return this.contentView;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public StateRule getBindingMatch() {
		return this.bindingMatch;
	}

	public Object getViewTag() {
		return this.getItemId();
	}

	/**
	 * Reuses a view already present in parent with this overlay's tag (its item id by default).
	 * Only when none is found is a new view created.
	 */
	public OverlayView getView(Context context, FolioMediaPlayer mediaPlayer, ActionMarker actionContext, ViewGroup parent, boolean isLandscape, float scale, BitmapLruCache readerHost, GuardedScrollView scrollView, PPFolioViewPager viewPager) {
		
		OverlayView overlay = null;
		
		Object tag = this.getViewTag();
		
		overlay = (OverlayView)parent.findViewWithTag(tag);
		
		if (overlay == null) {
			overlay = createView(context, mediaPlayer, actionContext, tag, isLandscape, scale, readerHost, scrollView, viewPager);
		}
		return overlay;
	}

	private OverlayView createView(Context context, FolioMediaPlayer mediaPlayer, ActionMarker actionContext, Object tag, boolean isLandscape, float scale, BitmapLruCache readerHost, GuardedScrollView scrollView, PPFolioViewPager viewPager) {
		OverlayView overlay;
		
		overlay = OverlayView.createOverlay(context, actionContext, mediaPlayer, this, isLandscape, scale, readerHost, scrollView, viewPager);
		
		if (overlay != null) {
			// Tagging the new view lets a later getView call find it once it has been added to
			// that parent; a null view from the factory is returned untagged.
			overlay.setTag(tag);
		}
		
		return overlay;
	}

}
