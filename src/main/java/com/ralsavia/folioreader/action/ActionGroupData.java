/*
 * Groups several actions under one element and runs them either one after another or all at once.
 * The constructor builds the child actions through ActionData.create, and doAction picks the
 * playback mode: a sequence hands the list and the caller's listener to an ActionSequenceRunner,
 * while any other mode starts each child in its own AsyncTask and reports completion straight
 * away. release is passed down to every child.
 */
package com.ralsavia.folioreader.action;

import android.os.AsyncTask;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.HasChildren;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActionGroupData extends ActionData implements HasChildren {

    private final Folio.PlaybackMode playbackMode;
    private final ArrayList<ActionData> actions;

    public ActionGroupData(Overlay parent, Element actionGroupEl) {
        super(parent, actionGroupEl);

        // SEQUENCE is the default passed for the type attribute.
        playbackMode = XmlAttributes.getEnumAttribute(actionGroupEl, "type", Folio.PlaybackMode.SEQUENCE, Folio.PlaybackMode.class);

        // Load the actions
        actions = new ArrayList<>();
        // getElementsByTagName matches descendant action elements at any depth, in document order,
        // not only direct children.
        NodeList actionNodes = actionGroupEl.getElementsByTagName("action");
        for (int i = 0; i < actionNodes.getLength(); i++) {
            ActionData action = ActionData.create(parent, (Element)actionNodes.item(i));
            // ActionData.create returns null for an action without a selector, and such entries
            // are dropped.
            if (action != null) {
                actions.add(action);
            }
        }
    }

    @Override
    public List<? extends FolioItem> getChildren() {
        return actions;
    }

    /**
	 * Perform the action
	 */
	@Override
	protected void doAction(TaskListener<Object> listener) {
		if (actions == null || actions.isEmpty() ) {
			listener.taskCompleted(null);
		}
		else {
			if (playbackMode == Folio.PlaybackMode.SEQUENCE) {
				runSequence(listener);
			} else {
				runParallel();
				// The listener fires as soon as the tasks are started, before any child has
				// finished.
				listener.taskCompleted(null);
			}
		}
	}

    private void runSequence(TaskListener listener) {
        ActionSequenceRunner runner = new ActionSequenceRunner(executor, listener, actions);
        runner.start();
    }

    private void runParallel() {
        // Start each action in its own AsyncTask.
        for (final ActionData action : actions) {
            ActionAsyncTask execute = new ActionAsyncTask(action);
            execute.execute();
        }
        // No completion listener: the group does not wait for these actions to finish.
    }

    @Override
    public void release() {
        super.release();
        for (ActionData action : actions) {
            action.release();
        }
    }

    private static class ActionAsyncTask extends AsyncTask<Void, Void, Void> {
        private final ActionData action;

        private ActionAsyncTask(ActionData action) {
            this.action = action;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No listener is passed, so nothing waits on this child's completion.
            action.run(null);
            return null;
        }
    }

}
