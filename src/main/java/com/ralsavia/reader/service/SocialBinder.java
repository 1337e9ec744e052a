/*
 * Binder that keeps a reference to the SocialService that created it.
 */
package com.ralsavia.reader.service;

import android.os.Binder;

public class SocialBinder extends Binder {
	private final SocialService service;

    public SocialBinder(SocialService service) {
        this.service = service;
    }


}
