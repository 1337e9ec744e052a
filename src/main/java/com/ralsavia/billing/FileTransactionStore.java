/*
 * Persists purchased transactions as a JSON array, encrypted per user with AesCipher, in the
 * private app file transactions.json. Saving serializes, encrypts and writes the list. Loading
 * reads the bytes, decrypts them and parses each array element into a PurchasedTransaction. A
 * single instance is kept in a static field and created with the first context passed. Read,
 * decrypt and parse failures are logged and produce an empty or partial list rather than an
 * exception.
 */
package com.ralsavia.billing;

import android.content.Context;
import android.util.Log;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.support.AesCipher;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FileTransactionStore implements TransactionStore {

	private Context context;
	private static TransactionStore instance;

	/**
	 * The context from the first call is kept, and the contexts of later calls are ignored.
	 */
	public static TransactionStore getInstance(Context context) {
		if (instance == null) {
			instance = new FileTransactionStore(context);
		}
		return instance;
	}

	private FileTransactionStore(Context context) {
		this.context = context;
	}

	@Override
	public void saveTransactions(List<PurchasedTransaction> transactions) {
		String transactionsString = serializeTransactions(transactions);
        byte[] encryptedTransactions = AesCipher.encryptForUser(context, transactionsString);
		writeFileBytes(encryptedTransactions);
	}

    @Override
    public List<PurchasedTransaction> loadTransactions() {
        final String storedTransactionsJson = readTransactionsJson();
        return parseTransactions(storedTransactionsJson);
    }

    private List<PurchasedTransaction> parseTransactions(String storedTransactionsJson) {
        final List<PurchasedTransaction> transactions = new ArrayList<>();

        // An empty string means nothing could be read or decrypted, so the result is an empty
        // list.
        if (!storedTransactionsJson.isEmpty()) {

            try {
                JSONArray jsonTransactions = new JSONArray(storedTransactionsJson);

                for (int transaction = 0; transaction < jsonTransactions.length(); transaction++) {
                    PurchasedTransaction purchasedTransaction = new PurchasedTransaction().parse(jsonTransactions.get(transaction).toString());
                    transactions.add(purchasedTransaction);
                }
            }
            catch (JSONException exc) {
                // A malformed element ends the loop, so the transactions parsed before it are
                // still returned.
                exc.printStackTrace();
            }
        }

        return transactions;
    }

    private String serializeTransactions(List<PurchasedTransaction> transactions) {
        JSONArray jsonTransactions = new JSONArray();

        for (PurchasedTransaction transaction: transactions) {
            jsonTransactions.put(transaction);
        }

        return jsonTransactions.toString();
    }

    private String readTransactionsJson() {
        String storedTransactionsJson = "";

        try {

            byte[] encryptedTransactionsJson = readFileBytes();

            try {

                String decryptedJson = AesCipher.decryptForUser(context, encryptedTransactionsJson);

                // A null decryption result keeps the empty default, the same outcome as an
                // unreadable file.
                if (decryptedJson != null) {
                    storedTransactionsJson = decryptedJson;
                }
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }

        }
        catch (IOException ioe) {
            // A missing file also ends up here, because openFileInput throws
            // FileNotFoundException, an IOException, and the method then returns the empty string.
            Log.e("StoredTransaction", "Can not read file: " + ioe.toString());
        }

        return storedTransactionsJson;
    }

    private byte[] readFileBytes() throws IOException {

        InputStream input = context.openFileInput("transactions.json");

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            int read = 0;
            // Copies the file in 4096-byte chunks until read returns -1 at end of stream.
            byte[] bytes = new byte[4096];
            while ((read = input.read(bytes)) != -1) {
                output.write(bytes, 0, read);
            }
        } finally {
            // Closing the in-memory buffer does not discard its contents, so toByteArray below
            // still returns every byte read, and the input stream is closed regardless.
            try {
                output.close();
            }
            catch (IOException ioe) {

            }
            input.close();
        }

        return output.toByteArray();
    }

    private void writeFileBytes(byte[] bytes) {

        try {
            // MODE_PRIVATE replaces the whole file on each save rather than appending to it.
            FileOutputStream output = context.openFileOutput("transactions.json", Context.MODE_PRIVATE);
            output.write(bytes);
            output.close();
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }

    }
}
