/*
 * Parcelable value describing the outcome of a billing request: the transactions returned, the API
 * status, and for store purchases the product id, price and registration id. Each of the three
 * constructors matches one kind of request and fixes the TransactionType: issue consume, SSO, or a
 * type mapped from registration request data. writeToParcel and the Parcel constructor must read
 * and write the fields in the same order, and the nested creator rebuilds instances through that
 * constructor. The boolean queries classify a result by its type and status.
 */
package com.ralsavia.billing.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.paperlitcore.api.ApiResponseStatus;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

/**
 * Holds the info about a purchase transaction.
 */
public final class TransactionResult implements Parcelable {

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild Parcelable objects,
     * so this name must not change.
     */
    public static final TransactionResultCreator CREATOR = new TransactionResultCreator();

    /**
     * May be null; isSuccessful treats a null list as failure.
     */
    private final PurchasedTransactionList transactionList;
    /**
     * Every constructor rejects a null status, so methods call it without a null check.
     */
    private final ApiResponseStatus apiResponseStatus;
    private final String storeProductId;
    private final Price price;
    private final String registrationId;
    /**
     * Set by each constructor and written to the parcel by name, so renaming a constant changes
     * the written form.
     */
    private final TransactionType type;

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public final PurchasedTransactionList getTransactionList() {
        return this.transactionList;
    }

    public final ApiResponseStatus getApiResponseStatus() {
        return this.apiResponseStatus;
    }

    public final String getStoreProductId() {
        return this.storeProductId;
    }

    public final Price getPrice() {
        return this.price;
    }

    public final String getRegistrationId() {
        return this.registrationId;
    }

    public TransactionResult(String storeProductId,
                             PurchasedTransactionList transactionList,
                             ApiResponseStatus apiResponseStatus) {
        Intrinsics.checkNotNullParameter(storeProductId, "storeProductId");
        Intrinsics.checkNotNullParameter(apiResponseStatus, "apiResponseStatus");
        this.transactionList = transactionList;
        this.apiResponseStatus = apiResponseStatus;
        this.storeProductId = storeProductId;
        // An issue-consume result has only a product id, so price and registration id stay null.
        this.price = (Price) null;
        this.registrationId = (String) null;
        this.type = TransactionType.ISSUE_CONSUME;
    }

    public TransactionResult(PurchasedTransactionList transactionList,
                             ApiResponseStatus apiResponseStatus) {
        Intrinsics.checkNotNullParameter(apiResponseStatus, "apiResponseStatus");
        this.transactionList = transactionList;
        this.apiResponseStatus = apiResponseStatus;
        this.storeProductId = (String) null;
        this.price = (Price) null;
        // storeProductId was set to null on the line above, so all three purchase fields are null
        // for SSO results.
        this.registrationId = this.storeProductId;
        this.type = TransactionType.SSO;
    }

    public TransactionResult(TransactionRegistrationRequestData requestData,
                             PurchasedTransactionList transactionList,
                             ApiResponseStatus apiResponseStatus) {
        Intrinsics.checkNotNullParameter(requestData, "requestData");
        Intrinsics.checkNotNullParameter(apiResponseStatus, "apiResponseStatus");
        this.transactionList = transactionList;
        this.apiResponseStatus = apiResponseStatus;
        this.storeProductId = requestData.getStoreProductId();
        this.price = requestData.getPrice();
        this.registrationId = requestData.getRegistrationId();
        // The type comes from the request's registration type, so the result matches how the
        // purchase was registered.
        this.type = mapRequestType(requestData.getRequestType());
    }

    /**
     * Maps the TransactionRegistrationRequestData.RegistrationType to the TransactionResult.TransactionType.
     * @param registrationType the registration type
     */
    private final TransactionType mapRequestType(TransactionRegistrationRequestData.RegistrationType registrationType) {
        TransactionType transactionType;
        // Switching on a null enum value throws NullPointerException before any case runs.
        switch (registrationType) {
            case SUBSCRIPTION_PURCHASE:
                transactionType = TransactionResult.TransactionType.INAPP_SUBSCRIPTION_PURCHASE;
                break;
            case SINGLE_PURCHASE:
                transactionType = TransactionResult.TransactionType.INAPP_SINGLE_PURCHASE;
                break;
            case RESTORE:
                transactionType = TransactionResult.TransactionType.INAPP_RESTORE;
                break;
            // Reached only by a registration type with no case above, so adding a constant to
            // RegistrationType needs a matching case here.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return transactionType;
    }

    public TransactionResult(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Each read follows writeToParcel's order: list, status, product id, price, registration
        // id, type name. A mismatch would put values into the wrong fields.
        this.transactionList = parcel.readParcelable(PurchasedTransactionList.class.getClassLoader());
        Parcelable parcelable = parcel.readParcelable(ApiResponseStatus.class.getClassLoader());
        // A parcel missing the status fails here instead of producing a result whose isSuccessful
        // would fail later.
        Intrinsics.checkNotNull((Object) parcelable);
        this.apiResponseStatus = (ApiResponseStatus) parcelable;
        this.storeProductId = parcel.readString();
        this.price = parcel.readParcelable(Price.class.getClassLoader());
        this.registrationId = parcel.readString();
        String string = parcel.readString();
        Intrinsics.checkNotNull((Object) string);
        Intrinsics.checkNotNullExpressionValue(string, "parcel.readString()!!");
        // valueOf throws IllegalArgumentException if the written name matches no constant.
        this.type = TransactionType.valueOf(string);
    }

    /**
     * Nullable parcelables and strings are written as they are; the type is stored as its constant
     * name, for example "SSO".
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeParcelable(this.transactionList, flags);
        parcel.writeParcelable(this.apiResponseStatus, flags);
        parcel.writeString(this.storeProductId);
        parcel.writeParcelable(this.price, flags);
        parcel.writeString(this.registrationId);
        parcel.writeString(this.type.name());
    }

    /**
     * An in-app product purchase or subscription purchase.
     */
    public final boolean isInappPurchase() {

        // Only the subscription and single purchase types make this true.
        return this.type == TransactionType.INAPP_SUBSCRIPTION_PURCHASE
                || this.type == TransactionType.INAPP_SINGLE_PURCHASE
                || this.type == TransactionType.INAPP_SUBSCRIPTION_PURCHASE;
    }

    /**
     * A single in-app purchase.
     */
    public final boolean isSinglePurchase() {
        // Gives the same result as comparing the type with INAPP_SINGLE_PURCHASE alone.
        return this.isInappPurchase() && this.type == TransactionType.INAPP_SINGLE_PURCHASE;
    }

    /**
     * Whether a transaction list is present and the API response succeeded.
     */
    public final boolean isSuccessful() {
        // Needs both a non-null transaction list and a successful status; a successful status with
        // a null list gives false.
        return this.transactionList != null && this.apiResponseStatus.getSuccess();
    }

    public static enum TransactionType {
        INAPP_SINGLE_PURCHASE,
        INAPP_SUBSCRIPTION_PURCHASE,
        INAPP_RESTORE,
        ISSUE_CONSUME,
        SSO;

        private TransactionType() {
        }
    }

    /**
     * The private constructor means CREATOR is the only instance.
     */
    public static final class TransactionResultCreator implements Creator {

        private TransactionResultCreator() {
        }

        @Override
        public TransactionResult createFromParcel(Parcel parcel) {
            // Delegates to createTransaction, which null-checks the parcel before calling the
            // Parcel constructor.
            return createTransaction(parcel);
        }

        @Override
        public TransactionResult[] newArray(int size) {
            return newTransactionArray(size);
        }

        public TransactionResult createTransaction(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new TransactionResult(parcel);
        }

        public TransactionResult[] newTransactionArray(int size) {
            // Returns an array of nulls that the Android framework fills during unparceling.
            return new TransactionResult[size];
        }
    }
}
