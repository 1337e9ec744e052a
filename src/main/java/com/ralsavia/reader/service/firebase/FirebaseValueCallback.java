/*
 * Receives the raw value of each data change that FirebaseListenerManager forwards.
 */
package com.ralsavia.reader.service.firebase;

public interface FirebaseValueCallback {

    public void onValue(Object value);

}
