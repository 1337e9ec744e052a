/*
 * Overlay data that reads an audio address and a background-playback flag from its XML element.
 * The address is kept as read and is resolved against the content stack only when a caller asks
 * for it.
 */
package com.ralsavia.folioreader.overlay;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

public class AudioOverlayData extends Overlay {
    private String audioUrl;
    private boolean continuePlayingInBackground;
    
    public AudioOverlayData(FolioItem parent, Element xml) {
        super(parent, xml);
        
        audioUrl  = XmlAttributes.getString(xml, "audioUrl", (String)null, true);
        continuePlayingInBackground = XmlAttributes.getBooleanChild(xml, "continuePlayingInBackground", false, true);
    }

    public String getAudioUrl() {
    	ContentStack parent = getContentStack();
    	
    	// Resolution runs on every call, so the stored string never changes after construction.
    	return parent.resolveUriWithIndex(audioUrl, false, 0).toString();
    }

    public boolean isContinuePlayingInBackground() {
    	return continuePlayingInBackground;
    }

    @Override
    public boolean handleEvent(String attribute, String value, TaskListener<Object> completionHandler) {
        // A completion with a null result is sent only when the superclass did not handle the
        // event; true is returned in every case.
        if (!super.handleEvent(attribute, value, completionHandler))
            if (completionHandler != null) {
                completionHandler.taskCompleted(null);
            }
        return true;
    }
	
}
