/*
 * Fills a PPConfiguration from merged.json in the home folder, reading the file as UTF-8 and
 * handing its whole text to loadFromJson. A configuration already marked loaded is left alone, and
 * a missing file leaves the configuration unchanged.
 */
package com.ralsavia.reader.util;

import android.app.Activity;

import java.io.File;

import com.ralsavia.reader.model.PPConfiguration;

public class MergedJsonLoader {

	public void load(PPConfiguration aConf, Activity theCallingActivity) {

		if(!aConf.isLoaded()) {
			StringBuilder builder = new StringBuilder();
			String mergedJsonFilePath = RalsaviaUtilities.getHomeFolderPath();
			builder.append(mergedJsonFilePath);
			builder.append("/merged.json");
			mergedJsonFilePath = builder.toString();
			File tmpFile = new File(mergedJsonFilePath);
			if (tmpFile.exists()) {
				String tmpContent = RalsaviaUtilities.readFileAsUtf8(mergedJsonFilePath);
				aConf.loadFromJson(tmpContent);
				
			}
		}		
	}
}
