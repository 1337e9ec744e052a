/*
 * Wraps a raw response string as the value of a "result" key in a JSON object, and reports whether
 * that value reads as success.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultWrapper extends JsonDataObject {

    @Override
    public JsonDataObject setData ( String data ) {
        // Every setData call goes through wrap, so the stored JSON always holds the single
        // "result" field.
        return wrap ( data );
    }

    public ResultWrapper wrap ( String data ) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put ( "result", data );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return ( ResultWrapper ) super.setData ( jobj.toString() );
    }

    public boolean isSuccess() {
        boolean b = false;
        if ( hasKey ( "result" ) ) {
            String s = getString ( "result" );
            // The comparison ignores case, so "SUCCESS" also counts; a missing key yields false.
            b = s.equalsIgnoreCase ( "success" );
        }
        return b;
    }
}
