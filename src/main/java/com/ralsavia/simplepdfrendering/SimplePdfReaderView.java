package com.ralsavia.simplepdfrendering;

import android.content.Context;
import android.util.Log;

import com.epapyrus.plugpdf.core.PlugPDF;
import com.epapyrus.plugpdf.core.PlugPDFException;
import com.epapyrus.plugpdf.core.viewer.ReaderView;

public class SimplePdfReaderView extends ReaderView {

    public SimplePdfReaderView(Context context) {
        super(context);
        initPlugPdf();
    }

    private void initPlugPdf() {
        try {
            // Log the SDK version
            Log.d("Version", PlugPDF.getVersionName());
            // Initiate plugPDF
            PlugPDF.init(getContext(), "YOUR_PLUGPDF_LICENSE_KEY");

            // Installs PlugPDF's handler for uncaught exceptions
            PlugPDF.enableUncaughtExceptionHandler();

            PlugPDF.setUpdateCheckEnabled(false);
        } catch (PlugPDFException.LicenseWrongProductVersion e) {
            // - The license key is for the wrong plugPDF SDK version
            Log.e("SimpleReaderView", "This license key is not valid for this version of the PlugPDF SDK.");
        } catch (PlugPDFException.LicenseTrialTimeOut e) {
            // - It is a trial license key and the trial expired
            Log.e("SimpleReaderView", "Your trial period has expired.");
        } catch (PlugPDFException.LicenseUnusableOS e) {
            // - The license key cannot be used for Android
            Log.e("SimpleReaderView", "This license key is not valid for the Android platform.");
        } catch (PlugPDFException.LicenseMismatchAppID e) {
            // - The license key was not generated for this app
            Log.e("SimpleReaderView", "This license key does not match the App ID.");
        } catch (PlugPDFException.InvalidLicense e) {
            // - The license key is invalid for some other reason
            Log.e("SimpleReaderView", "This license key is not valid.");
        } catch (Exception e) {
            if (e.getMessage() == null) {
                Log.e("SimpleReaderView", "An unknown error occurred.");
            } else {
                Log.e("SimpleReaderView", e.getMessage());
            }
        }
    }

    public void openDocument(String path, String password) {
        if (path != null && path.length() > 0) {
            openFile(path, password);
        }
    }

    public void closeDocument() {
        if (this.getDocument() != null) {
            save();
            clear();
        }
    }
}
