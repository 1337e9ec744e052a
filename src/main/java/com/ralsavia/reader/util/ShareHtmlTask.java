/*
 * Prepares a share intent from an HTML fragment and starts it once its images are downloaded.
 * processHtml parses the fragment as XML, collects and removes every img element, and puts the
 * remaining text into EXTRA_TEXT. Each image url is then queued on the ResourceCache with this
 * object as callback, behind a progress dialog. Downloaded files are copied to a package-named
 * folder on external storage and their Uris are collected. Both success and failure remove the url
 * from pendingImages, and when it empties the dialog closes and the intent starts with the Uris as
 * EXTRA_STREAM. The context must be an Activity.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import androidx.annotation.NonNull;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ShareHtmlTask extends CacheCallback {

    private final Context context;
    private final Intent intent;
    /**
     * Filled by processHtml and drained by the download callbacks; a url that appears twice is
     * queued twice and needs two completions before sharing starts.
     */
    private final List<String> pendingImages;
    private final ArrayList<Uri> imageUris;
    private final ResourceCache downloader;
    private ProgressDialog progressDialog;

    private final FileHelper fileHelper;

    /**
     * Uses the shared ResourceCache instance and fresh empty lists.
     */
    public ShareHtmlTask(Context context, Intent intent) {
        this(context, intent, new ArrayList<String>(), new ArrayList<Uri>(),
                ResourceCache.getInstance(), new FileHelper(context));
    }

    /**
     * The lists are kept by reference, so a caller that passes them in sees them change as images
     * complete.
     */
    public ShareHtmlTask(Context context, Intent intent, List<String> pendingImages, ArrayList<Uri> imageUris, ResourceCache downloader, FileHelper fileHelper) {
        this.context = context;
        this.intent = intent;
        this.pendingImages = pendingImages;
        this.imageUris = imageUris;
        this.downloader = downloader;
        this.fileHelper = fileHelper;
    }

    public boolean processHtml(String text) {
        // The single html root lets fragments with several top-level nodes parse as one XML
        // document, and unclosed br tags are made self-closing so the XML parser accepts them:
        // "a<br>b" becomes "<html>a<br />b</html>".
        text = "<html>" + text.replaceAll("<[ ]*br[ ]*>", "<br />") + "</html>";
        DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(new InputSource(new StringReader(text)));
            NodeList images = document.getElementsByTagName("img");
            // getElementsByTagName returns a live NodeList, so removing nodes while indexing it
            // would shift the items and skip some; copying them first avoids that.
            List<Node> imageNodes = new ArrayList<>();
            for (int i = 0; i < images.getLength(); i++) {
                imageNodes.add(images.item(i));
            }
            for (Node item : imageNodes) {
                String url = ((Element) item).getAttribute("src");
                pendingImages.add(url);
                item.getParentNode().removeChild(item);
            }
            // With no images the intent is left untouched and the method returns false, the same
            // result as a parse failure.
            if (!pendingImages.isEmpty()) {
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                DOMSource source = new DOMSource(document);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                StreamResult result = new StreamResult(outputStream);
                transformer.transform(source, result);
                String transformedDocument = outputStream.toString();

                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(transformedDocument));
                // Creates the dialog that launchShare later dismisses, so this must run before any
                // download can finish.
                showProgressAndDownload();
                return true;
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // Parse and transform errors are printed and fall through to false.
        return false;
    }

    private void showProgressAndDownload() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.sp_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        for (String url : pendingImages) {
            downloader.queueUrlDownload(url, this);
        }
    }

    @Override
    public void onFile(@NonNull String url, @NonNull File file) {
        // A failed copy still counts as done, so the share proceeds with one fewer Uri.
        saveImage(url, file);
        onImageDone(url);
    }

    @Override
    public void onFailure(@NonNull String url, @NonNull Exception exception) {
        // A failed download counts as done, so one bad url cannot stall the share; that image is
        // just left out.
        onImageDone(url);
    }

    private void onImageDone(String url) {
        // Removes only the first matching entry.
        pendingImages.remove(url);
        if (pendingImages.isEmpty()) {
            launchShare();
        }
    }

    private void launchShare() {
        progressDialog.dismiss();
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        ((Activity) context).startActivityForResult(intent, 84);
    }

    private void saveImage(String url, File file) {
        File directory = Environment.getExternalStorageDirectory();
        PackageInfo packageInfo = RalsaviaUtilities.getPackageInfo(context);
        String packageName = packageInfo.packageName;
        File appFolderOnSdCard = new File(directory, packageName);
        if (!appFolderOnSdCard.exists()) {
            appFolderOnSdCard.mkdir();
        }
        String fileName = Uri.parse(url).getPath().replace("/", "_").replace("\\", "_");
        File outputFile = new File(appFolderOnSdCard, fileName + ".png");
        String sourcePath = file.getAbsolutePath();
        String targetPath = fileHelper.copyFileFromPath(sourcePath, outputFile);
        if (!StringUtils.isEmpty(targetPath)) {

            Uri outputUri = Uri.fromFile(new File(targetPath));
            imageUris.add(outputUri);
        }
    }

}
