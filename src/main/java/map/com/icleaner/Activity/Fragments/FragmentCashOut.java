/*
 * Collects a cash-out request for one of three payout options, validates it and posts it to the
 * server. Tapping an option image sets type and swaps which input rows are visible. btn1 then
 * copies every field into the String fields, checks the rows that belong to the current type plus
 * the amount, and only when every check passes calls sendCashOutRequest. That method builds the
 * request body from the same String fields, so it relies on btn1 having filled them first, and it
 * shows a confirmation when the server reports success. The layout is inflated once and the same
 * view is returned afterwards.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONObject;

/**
 * Cash-out form. type picks the payout option: 1 is bank transfer, 2 and 3 are the two CNIC/mobile
 * options. It decides which rows are shown, which fields btn1 checks and which keys sendCashOutRequest
 * sends.
 */
public class FragmentCashOut extends ParentFragment {

    @view
    public AppCompatButton btn1;

    @view
    public AppCompatImageView ivEasyPaisa, ivJazzCash, ivBank;

    @view
    public AppCompatTextView tvTitle;

    @view
    public LinearLayout layoutCNICName, layoutCNIC, layoutMobile, layoutBankName, layoutAccountTitle,
            layoutAccountNumber, layoutBranchCode;

    @view
    public AppCompatEditText etAmount, etCNICName, etCNIC, etMobile, etBankName, etAccountTitle,
            etAccountNumber, etBranchCode;

    /**
     * Stays true until the first onCreateView inflates the layout. After that the same mFragView
     * is returned, so the chosen option and the typed text are kept when the fragment's view is
     * requested again.
     */
    public boolean viewCreated = true;
    /**
     * Starts at 1 to match the bank rows left showing at creation. Only the three option handlers
     * change it.
     */
    int type = 1;
    /**
     * btn1 fills these from the edit texts and sendCashOutRequest reads them, so they always hold
     * the values from the most recent btn1 call.
     */
    String amount = "", cnicName = "", mobile = "", cnic = "", bankName = "", title = "", iban = "",
            branchCode = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (viewCreated) {
            mFragView = inflater.inflate(
                    R.layout.cash_out, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);

            // Hides the CNIC, name and mobile rows so the first screen matches type 1. The bank
            // rows are left as inflated.
            layoutCNICName.setVisibility(View.GONE);
            layoutCNIC.setVisibility(View.GONE);
            layoutMobile.setVisibility(View.GONE);

            viewCreated = false;
        }
        return mFragView;
    }

    @onClick
    public void ivBank() {
        // Each option handler sets type and the title, shows the rows that btn1 validates for that
        // type and hides the others.
        type = 1;
        tvTitle.setText("Bank Transfer");
        layoutCNICName.setVisibility(View.GONE);
        layoutCNIC.setVisibility(View.GONE);
        layoutMobile.setVisibility(View.GONE);
        layoutBankName.setVisibility(View.VISIBLE);
        layoutAccountTitle.setVisibility(View.VISIBLE);
        layoutAccountNumber.setVisibility(View.VISIBLE);
        layoutBranchCode.setVisibility(View.VISIBLE);
    }

    @onClick
    public void ivEasyPaisa() {
        // Options 2 and 3 show the same rows. They differ only in type and title, and type later
        // selects the label that is sent to the server.
        type = 2;
        tvTitle.setText("Easy Paisa");
        layoutCNICName.setVisibility(View.VISIBLE);
        layoutCNIC.setVisibility(View.VISIBLE);
        layoutMobile.setVisibility(View.VISIBLE);
        layoutBankName.setVisibility(View.GONE);
        layoutAccountTitle.setVisibility(View.GONE);
        layoutAccountNumber.setVisibility(View.GONE);
        layoutBranchCode.setVisibility(View.GONE);
    }

    @onClick
    public void ivJazzCash() {
        type = 3;
        tvTitle.setText("Jazz Cash");
        layoutCNICName.setVisibility(View.VISIBLE);
        layoutCNIC.setVisibility(View.VISIBLE);
        layoutMobile.setVisibility(View.VISIBLE);
        layoutBankName.setVisibility(View.GONE);
        layoutAccountTitle.setVisibility(View.GONE);
        layoutAccountNumber.setVisibility(View.GONE);
        layoutBranchCode.setVisibility(View.GONE);
    }

    @onClick
    public void btn1() {
        // Every field is read whatever the type, so sendCashOutRequest also sees the current text
        // of hidden rows.
        cnicName = etCNICName.getText().toString();
        cnic = etCNIC.getText().toString();
        mobile = etMobile.getText().toString();
        amount = etAmount.getText().toString();
        bankName = etBankName.getText().toString();
        title = etAccountTitle.getText().toString();
        iban = etAccountNumber.getText().toString();
        branchCode = etBranchCode.getText().toString();

        // Bank option: bank name, title and account number are required in that order. The branch
        // code is not checked, so it can be sent empty.
        if (type == 1) {

            if (!isEntered(bankName)) {
                showToast("Enter Bank Name");
                etBankName.requestFocus();
                return;
            }
            if (!isEntered(title)) {
                showToast("Enter Account Title");
                etAccountTitle.requestFocus();
                return;
            }
            if (!isEntered(iban)) {
                showToast("Enter IBAN/Account Number");
                etAccountNumber.requestFocus();
                return;
            }

            if (!isEntered(amount)) {
                showToast("Enter Amount");
                etAmount.requestFocus();
                return;
            }
            // The amount must be at least 500, a multiple of 500 and no more than the host
            // activity's totalBalance. The checks run in that order and the first failure stops.
            // For example, 1200 fails the multiple test (1200 % 500 = 200), while 1500 passes it
            // and is then compared with the balance.
            if (Long.parseLong(etAmount.getText().toString()) < 500) {
                showToast("Minimum withdrawal is Rs. 500");
                etAmount.requestFocus();
                return;
            } else if (Long.parseLong(etAmount.getText().toString()) % 500 != 0) {
                showToast("Please enter multiple of 500");
                etAmount.requestFocus();
                return;
            } else if (Long.parseLong(etAmount.getText().toString()) > ((MainActivityAfterLogin) getActivity()).totalBalance) {
                showToast("You don't have enough balance");
                etAmount.requestFocus();
                return;
            } else {
                sendCashOutRequest();
            }
        } else {

            // The CNIC/mobile options require name, CNIC and mobile in that order, then apply the
            // same amount rules as the bank branch.
            if (!isEntered(cnicName)) {
                showToast("Enter CNIC Name");
                etCNICName.requestFocus();
                return;
            }
            if (!isEntered(cnic)) {
                showToast("Enter CNIC");
                etCNIC.requestFocus();
                return;
            }
            if (!isEntered(mobile)) {
                showToast("Enter Mobile Number");
                etMobile.requestFocus();
                return;
            }
            if (!isEntered(amount)) {
                showToast("Enter Amount");
                etAmount.requestFocus();
                return;
            }
            if (Long.parseLong(etAmount.getText().toString()) < 500) {
                showToast("Minimum withdrawal is Rs. 500");
                etAmount.requestFocus();
                return;
            } else if (Long.parseLong(etAmount.getText().toString()) % 500 != 0) {
                showToast("Please enter multiple of 500");
                etAmount.requestFocus();
                return;
            } else if (Long.parseLong(etAmount.getText().toString()) > ((MainActivityAfterLogin) getActivity()).totalBalance) {
                showToast("You don't have enough balance");
                etAmount.requestFocus();
                return;
            } else {
                sendCashOutRequest();
            }
        }

    }

    /**
     * Builds the body from the fields btn1 stored and posts it to the putCashOutRequest action. It
     * does no validation of its own, so callers must check the input first.
     */
    public void sendCashOutRequest() {
        HashMap bodyMap = new HashMap<>();

        try {
            // Bank transfer sends bank name, title, account number and branch code. The other
            // options send CNIC and name, plus the mobile number under the branchCode key, read
            // straight from etMobile.
            if (type == 1) {
                bodyMap.put("bankName", bankName);
                bodyMap.put("title", title);
                bodyMap.put("iban", iban);
                bodyMap.put("branchCode", branchCode);
            } else {

                bodyMap.put("cnic", cnic);
                bodyMap.put("name", cnicName);
                bodyMap.put("branchCode", etMobile.getText().toString());
            }

            // Maps type to the text label sent as the type key.
            if (type == 1) {
                bodyMap.put("type", "Bank Transfer");
            } else if (type == 2) {
                bodyMap.put("type", "Easy Paisa");
            } else if (type == 3) {
                bodyMap.put("type", "Jazz Cash");
            }

            bodyMap.put("amount", amount);

            // Adds the user id from the host activity, then merges all entries of
            // dataForCredentialsApproval. putAll runs last, so any key it shares with the ones
            // above replaces them.
            bodyMap.put("userId", ((MainActivityAfterLogin) getActivity()).uId);
            bodyMap.putAll(MainActivityAfterLogin.dataForCredentialsApproval);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON body is built from whatever keys were added, even if the try block stopped part
        // way.
        new CallService(UrlTelent.mainUrl, "putCashOutRequest", true, Request.Method.POST, new JSONObject(bodyMap),
                getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object object) {
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    // Only a Description equal to the exact string compared here shows the
                    // confirmation. Any other reply, and any error (onErrorResponse does nothing),
                    // leaves the user without a message.
                    if (obj.optString("Description").equals("sucess")) {
                        showMessage("We have received your request. After deducting the tax, your money will be transferred within 3 to 4 working days.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }
}
