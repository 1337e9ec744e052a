/*
 * Splits a mailto string into recipient, subject, cc and body. parse URL-decodes the whole string
 * once, then extracts each part with a regular expression, falling back to a split. Any part that
 * cannot be found becomes an empty string, so a parsed instance never holds null.
 */
package com.ralsavia.reader.util;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailtoUri {

	private MailtoUri(){ }
	
	private MailtoUri(String mailto, String subject, String cc, String body){
		this.mailto 	= mailto;
		this.subject	= subject;
		this.cc 		= cc;
		this.body 		= body;
	}
	
	
	public static MailtoUri parse(String mailtoString) {
		MailtoUri mailtoUri = null;
		
		String tmp = mailtoString;
		tmp = URLDecoder.decode(tmp);

		String extractedMailto = extractParameter(tmp, "mailto");
		String extractedSubject = extractParameter(tmp, "subject");
		String extractedBody = extractParameter(tmp, "body");
		String extractedCc = extractParameter(tmp, "cc");
		
		mailtoUri = new MailtoUri(extractedMailto, extractedSubject, extractedCc, extractedBody);
		
		return mailtoUri;
	}
	
	
	private static String extractMailto(String mailtoString){
		String extractedMailto = "";
		
		Pattern pattern = Pattern.compile("mailto:(.*?)\\?");
		Matcher matcher = pattern.matcher(mailtoString);
		
		if (matcher.find()) {
		    extractedMailto = matcher.group(1);
		} else {
			String[] tmp = mailtoString.split("mailto:");			
			if (tmp.length == 2) {
				extractedMailto = tmp[1];
			}
		}
		
		return extractedMailto;
	}
	
	
	private static String extractParameter(String mailtoString , String parameterKey){
		if(parameterKey.compareTo("mailto")==0){
			return extractMailto(mailtoString);
		}
		
		String extractedParameter = "";
		
		// A value ends at the next "&", and DOTALL lets it span line breaks. For
		// "subject=Hi&body=Yo" the subject is "Hi", while the body, with no "&" after it, comes
		// from the split fallback as "Yo". A key that appears twice splits into more than two
		// pieces and yields an empty value.
		Pattern pattern = Pattern.compile(parameterKey + "=(.*?)\\&", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(mailtoString);
		
		if (matcher.find()) {
		    extractedParameter = matcher.group(1);
		} else {
			String[] tmp = mailtoString.split(parameterKey + "=");
			if (tmp.length == 2) {
				extractedParameter = tmp[1];
			}
		}
		
		return extractedParameter;
	}
	
	private String body;
	private String cc;
	private String subject;
	private String mailto;
	
	public String getMailto() {
		return mailto;
	}

	public String getSubject(){
		return subject;
	}
	
	public String getCc(){
		return cc;
	}
	
	public String getBody(){
		return body;
	}

}
