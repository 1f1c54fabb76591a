package com.quicksdk.utility;

/**
 * Stand-in for QuickSDK's configuration: the product code given to Sdk.init.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private String productCode;

    public static AppConfig getInstance() {
        return instance;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
