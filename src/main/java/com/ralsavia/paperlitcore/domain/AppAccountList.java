package com.ralsavia.paperlitcore.domain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitcore.support.AesCipher;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

/**
 * Loads and stores the app account, kept encrypted in shared preferences
 */
public class AppAccountList extends JsonDataObject {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static AppAccountList ourInstance;
    private Context context;
    private UserAccount account;

    /**
     * Only the first call builds the instance, and its context is the one kept; later calls ignore
     * the context passed. Building it reads the stored account, re-saves it and sends an update
     * broadcast.
     */
    public static AppAccountList getInstance(Context context) {
        if (ourInstance == null) {
            // Prevent the initialisation from happening at any point where the creation of two different
            // instances can occur, which could happen if the initialisation of this singleton
            // takes awhile and more than one instance of this class is requested
            synchronized (AppAccountList.class) {
                // Checked again inside the lock so that a thread which waited on the lock does not
                // create a second instance.
                if (ourInstance == null) {
                    ourInstance = new AppAccountList(context, new UserAccount());
                }
            }
        }

        return ourInstance;
    }

    /**
     * Parses the given json through {@link #load(String)}
     *
     * @param accountJson json with an "items" array of accounts
     * @return this list
     */
    @Override
    public JsonDataObject setData(String accountJson) {
        return load(accountJson);
    }

    /**
     * Listeners register for the "AppAccountList.updateAppAccount" action, which
     * LocalBroadcastManager delivers only inside this app's process.
     */
    public void broadcastUpdate() {
        Intent updateAccount = new Intent("AppAccountList.updateAppAccount");
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateAccount);
    }

    /**
     * Parse the json file, pull out the items array and store each account in it.
     *
     * @param accountJson The json as returned from the server
     * @return this list
     */
    public AppAccountList load(String accountJson) {
        try {
            JSONObject jObject = new JSONObject(accountJson);
            JSONArray aArray;
            aArray = jObject.getJSONArray("items");
            // Each item overwrites the account field and the stored value, so only the last item
            // is kept. An empty array leaves both unchanged.
            for (int i = 0; i < aArray.length(); i++) {
                JSONObject app = aArray.getJSONObject(i);
                // Build a UserAccount object for each account
                String data = app.toString();
                UserAccount tmp = new UserAccount();
                UserAccount ua = tmp.parse(data);
                account = ua;
                saveAccount(ua);
            }
        } catch (JSONException e) {
            // Items parsed before the error stay saved, and the broadcast and base parse below
            // still run.
            Logger.error("Error parsing the App Account list");
        }
        broadcastUpdate(); // Notify listeners that the account changed
        return (AppAccountList) super.setData(accountJson);
    }

    /**
     * Reset to empty
     * @return True if update succeeded otherwise False
     */
    public boolean reset() {
        // Stores an account with empty ids, so isAccountEmpty reports true afterwards.
        return saveJson("{\"appAccountId\":\"\",\"paperlitId\":\"\",\"type\":\"\"}");
    }

    private void saveAccount(UserAccount account) {
        saveEncrypted(encrypt(account.toString()));
    }

    /**
     * Save a string that was previously encrypted and mark the stored value as encrypted
     *
     * @param json A previously encrypted string
     */
    private void saveEncrypted(String json) {
        // The same "Ralsavia" file and keys are read by readStoredString and isEncrypted.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("AppAccountList.AppAccount", json);
        // loadStored uses this flag to decide whether the value must be decrypted.
        edit.putBoolean("AppAccountList.AppAccount.IsEncrypted", true);
        // apply writes to disk in the background, but reads from these preferences see the new
        // value at once.
        edit.apply();
    }

    /**
     * Encrypt a string for storage
     *
     * @param plain The clear text data
     * @return The encrypted data as a string
     */
    private String encrypt(String plain) {
        // The bytes become a String using the platform default charset. decrypt turns them back
        // with getBytes() under the same charset.
        byte[] data = AesCipher.encryptForUser(context, plain);
        return new String(data);
    }

    /**
     * Should only be called synchronously from AppAccountList.getInstance()
     */
    private AppAccountList(Context context, UserAccount account) {
        this.context = context;
        this.account = account;
        initialize();
    }

    /**
     * Initialize the singleton from the stored account json
     *
     * @see AppAccountList#setData(String)
     */
    private void initialize() {
        String accountJson = loadStored();
        if (accountJson == null) {
            // It should never be null because of loadStored() but this is a good fallback
            reset();
        } else {
            // Wraps the stored object and loads it, which also saves it again encrypted.
            saveJson(accountJson);
        }
    }

    /**
     * Wraps one account object as {"items":[json]} and passes it to load. If json does not parse,
     * this returns false and load gets {}, which logs a parse error.
     */
    private boolean saveJson(String json) {
        boolean result = false;
        JSONObject jObject = new JSONObject();
        try {
            JSONObject item = new JSONObject(json);
            JSONArray jArray = new JSONArray();
            jArray.put(item);
            jObject.put("items", jArray);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        load(jObject.toString());
        return result;
    }

    /**
     * Load the json and decrypt, if there is nothing, send back the empty default
     */
    private synchronized String loadStored() {
        // Nothing stored gives the empty default. Clear text is encrypted in place and returned
        // unchanged. Otherwise the stored text is decrypted.
        String accountJson = readStoredString();
        if (accountJson == null) {
            return "{\"appAccountId\":\"\",\"paperlitId\":\"\",\"type\":\"\"}"; // Default state
        } else {
            if (!isEncrypted()) {
                // Stored in clear text: store it encrypted and return it as it is
                byte[] data = AesCipher.encryptForUser(context, accountJson);
                saveEncrypted(new String(data));
                return accountJson;
            } else {
                return decrypt(accountJson);
            }
        }
    }

    private String readStoredString() {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        return prefs.getString("AppAccountList.AppAccount", null);
    }

    private boolean isEncrypted() {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        return prefs.getBoolean("AppAccountList.AppAccount.IsEncrypted", false);
    }

    private String decrypt(String accountJson) {
        return AesCipher.decryptForUser(context, accountJson.getBytes());
    }

    public UserAccount getAccount() {
        return account;
    }

    /**
     * Empty when there is no account or its getRalsaviaId is empty. The state written by reset
     * counts as empty.
     */
    public static boolean isAccountEmpty(AppAccountList appAccountList) {
        boolean result;
        UserAccount userAccount = appAccountList.getAccount();
        if (userAccount == null || StringUtils.isEmpty(userAccount.getRalsaviaId())) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
