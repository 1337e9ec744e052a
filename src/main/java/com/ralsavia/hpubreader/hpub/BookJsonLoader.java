/*
 * Maps the JSON text handed over by the FileParser base into a BookJson object using Gson.
 */
package com.ralsavia.hpubreader.hpub;

import com.google.gson.Gson;
import com.ralsavia.hpubreader.common.FileParser;

public class BookJsonLoader extends FileParser {

    @Override
    protected Object parseContent(String content) {
        return parseBookJson(content) ;
    }

    protected BookJson parseBookJson(String content) {
		Gson secJson = new Gson();
		return secJson.fromJson(content, BookJson.class);
	}
}
