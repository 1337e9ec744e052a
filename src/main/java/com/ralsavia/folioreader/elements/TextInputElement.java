/*
 * Builds a text input property from the text of the first description, multiline and value
 * elements under its export element. multiline is true only when that text is "true", ignoring
 * case.
 */
package com.ralsavia.folioreader.elements;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.reader.util.logging.Assertions;

import org.w3c.dom.Element;

/**
 * The Text Input element defines a form element for getting user input.
 */
public class TextInputElement extends Property
{
	private final String description;
	private final boolean multiline;
	private final String value;
	
	public TextInputElement(FolioItem item, Element exportElement) 
	{
		super(item, exportElement);
		// A missing tag or an empty element makes item(0) or getFirstChild return null, so the
		// constructor throws.
		description = exportElement.getElementsByTagName("description").item(0).getFirstChild().getNodeValue();
		Assertions.assertTrue(description != null);
		String multilineValue = exportElement.getElementsByTagName("multiline").item(0).getFirstChild().getNodeValue();
		multiline =  Boolean.parseBoolean(multilineValue); 
		value = exportElement.getElementsByTagName("value").item(0).getFirstChild().getNodeValue();
		Assertions.assertTrue(value != null);
	}
	
	@Override
	public String getId()
	{
		return super.getId();
	}

	public String getValue()
	{
		return value;
	}
}
