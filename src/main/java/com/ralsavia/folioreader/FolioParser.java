/*
 * Builds a Folio from the Folio.xml file in an issue's files directory, timing the parse and
 * construction and logging the elapsed milliseconds. Subclasses supply the subfolio directory for
 * each content stack and the HTML resources link, and the Folio constructor calls back into both.
 */
package com.ralsavia.folioreader;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.model.folio.FolioLink;
import com.ralsavia.reader.model.folio.PPIssueFolio;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class FolioParser {

    public final Folio loadFolio(final PPIssueFolio issue) throws Exception {
        final Date date = new Date();
        Folio result = null;
        try {
            Element xmlElement = readFolioXml(issue);
            result = new Folio(issue, xmlElement, this);
        } catch (Exception e) {
            Log.w("FolioKiosk", "FolioData.Parse - can't parse Folio.xml, exception: ", e);
            throw e;
        }

        Log.d("FolioKiosk", String.format("FolioData.Create - created %s in %d ms", result.itemId, new Date().getTime() - date.getTime()));

        return result;
    }

    private Element readFolioXml(PPIssueFolio issue) throws ParserConfigurationException, SAXException, IOException {
        String folioDir = Uri.parse(issue.getIssueFilesPath()).toString();
        File file = new File(folioDir, "Folio.xml");
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // External general and parameter entities are switched off before the builder is made; a
        // parser that rejects these features still parses with its default settings.
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // features not supported by this parser
        }
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document document = documentBuilder.parse(file);
        // Folio reads its attributes and children from the root element returned here.
        return document.getDocumentElement();
    }

    public abstract String getSubfolioPath(PPIssueFolio issue, String subfolioId);

    public abstract FolioLink getHtmlResources(PPIssueFolio issue, Element element);

}
