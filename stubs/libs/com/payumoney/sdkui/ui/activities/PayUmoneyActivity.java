/*
 * Stand-in for the PayUmoney SDK's payment screen (the SDK is not served here). A billing stand-in
 * takes no money: it always answers a failed transaction, with PayU's response text saying so.
 */
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

public class PayUmoneyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payuResponse = "{\"status\":\"failure\",\"txnid\":\"" + getIntent().getStringExtra("txnid") + "\"}";
        setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                new TransactionResponse(TransactionResponse.TransactionStatus.FAILED, payuResponse)));
        finish();
    }
}
