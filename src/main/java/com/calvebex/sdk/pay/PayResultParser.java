package com.calvebex.sdk.pay;

import java.util.Map;

/**
 * 支付宝支付结果解析
 * <p>
 */
public final class PayResultParser {

    private Map<String, String> result;

    public PayResultParser(Map<String, String> result) {
        this.result = result;
    }

    /**
     * Returns the result's resultStatus; "9000" means paid.
     */
    public String parse() {
        return result.get("resultStatus");
    }
}
