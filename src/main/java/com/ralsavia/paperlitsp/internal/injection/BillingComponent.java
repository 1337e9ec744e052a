/*
 * Exposes the billing library's callback contract as an injection component, adding no members.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.billing.BillingCallback;

public interface BillingComponent extends BillingCallback {
}
