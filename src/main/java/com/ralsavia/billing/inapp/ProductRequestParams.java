/*
 * Base class that holds a raw product type and normalises it to one of the two Play type strings.
 */
package com.ralsavia.billing.inapp;

public class ProductRequestParams {

    public ProductRequestParams(String productType) {
        this.productType = productType;
    }

    private final String productType;

    /**
     * Returns "subs" only for exactly "subs"; null, "inapp" and any other value, such as "SUBS",
     * yield "inapp". Each hash case is checked with equals, so a hash collision cannot match.
     */
    public final String resolveProductType() {
        String resolved = null;
        if (productType != null) {
            switch (productType.hashCode()) {
                case 3541555:
                    if (productType.equals("subs")) {
                        resolved = "subs";
                        return resolved;
                    }
                    break;
                case 100343516:
                    if (productType.equals("inapp")) {
                        resolved = "inapp";
                        return resolved;
                    }
            }
        }

        resolved = "inapp";

        return resolved;
    }

}
