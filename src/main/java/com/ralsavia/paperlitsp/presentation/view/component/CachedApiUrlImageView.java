package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.util.cache.HttpConnectionFactory;
import com.ralsavia.reader.util.logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;

/**
 * Used for requesting images from downloadable content requiring auth credentials.
 *
 */
public class CachedApiUrlImageView extends CachedUrlImageView implements HttpConnectionFactory {
	
	/* Session */
	@Inject
	AuthInfo session;
	/* Connection factory */
	private com.ralsavia.reader.util.HttpConnectionFactory connectionFactory;
	
	/**
	 * The bearer header is added only when the session has a non-empty token. Otherwise the
	 * request goes out without credentials.
	 */
	@Override
	public HttpURLConnection getHttpUrlConnection(final String url) throws IOException {
		// The factory and session are null in edit mode. The provider is only set outside edit
		// mode.
		HttpURLConnection connection = connectionFactory.openConnection(url);
			
		if (!StringUtils.isEmpty(session.getAuthToken())) {
			Logger.debug("Api request image: " + url);
			connection.setRequestProperty("Authorization", "Bearer " + session.getAuthToken());
	    }
		
		return connection;
	}
	
	/**
	 * Constructor
	 * @param context the context
	 */
	public CachedApiUrlImageView(Context context) {
		super(context);
		setUpApiConnection();
	}
	
	/**
	 * Constructor
	 * @param context the context
	 * @param attrs the attributes
	 */
	public CachedApiUrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpApiConnection();
	}
	
	/**
	 * Use this view as connection provider for the image requests
	 */
	protected void setUpApiConnection() {
		// In the layout editor, injection and the authenticated provider are skipped, so the base
		// connection handling stays in place.
		if (!isInEditMode()) {
			super.connectionProvider = this;
			ComponentInjector.inject(this);
			connectionFactory = new com.ralsavia.reader.util.HttpConnectionFactory();
		}
	}
		
}
