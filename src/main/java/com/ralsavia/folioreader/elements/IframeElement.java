/*
 * Reads the widget configuration's "code" snippet, rewrites it into well-formed XML, parses it
 * with a DOM builder and keeps the root element's src attribute as this overlay's source. A
 * configuration, parse or I/O failure prints its stack trace and sets the source to an empty
 * string.
 */
package com.ralsavia.folioreader.elements;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.overlay.Overlay;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The iframe element represents a nested browsing context, embedding another 
 * HTML page into the current one.
 *
 */
public class IframeElement extends Overlay 
{
    private final String source;

    public IframeElement(FolioItem item, Element exportElement, WidgetConfiguration odoc)
    {
        super(item, exportElement);
        String iframeCode = null;
        String src = null;

        try
        {
            // The snippet is parsed as XML, so a bare attribute fails to parse. For example,
            // <iframe src="a" allowfullscreen></iframe> becomes <iframe src="a" ></iframe>, and
            // curly quotes become plain quotes so attribute values are delimited.
            String code = odoc.getStringProperty("code").getValue();
            
            // Replace "allowfullscreen>" with ">"
            iframeCode = code.replace("allowfullscreen>", ">");

            // Replace typographic double quotes with plain ones
            iframeCode = iframeCode.replaceAll("[\\u201D\\u201C]", "\"");

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // If the parser rejects one of these features, the rest in this block are skipped but
            // parsing still goes ahead. The parser keeps its defaults for the skipped features.
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // features not supported by this parser
            }
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
            Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(iframeCode)));
            Element e = doc.getDocumentElement();
            // getAttribute gives an empty string when the root has no src, the same value the
            // catch blocks use.
            src = e.getAttribute("src");
        } 
        catch (ParserConfigurationException e) 
        {
            e.printStackTrace();
            src = "";
        } 
        catch (SAXException e)
        {
            e.printStackTrace();
            src = "";
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            src = "";
        }
        source = src;
    }

    public String getSource()
    {
        return source;
    }
}
