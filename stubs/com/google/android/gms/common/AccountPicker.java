/*
 * Stand-in for this build: Google Play services, class com.google.android.gms.common.AccountPicker
 * (Play services are not served by any registry). newChooseAccountIntent builds an intent for
 * ACTION_CHOOSE_ACCOUNT carrying the arguments as extras; whatever activity answers it returns
 * the chosen account under AccountManager.KEY_ACCOUNT_NAME (and KEY_ACCOUNT_TYPE).
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.os.Bundle;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builds the account chooser intent.
 */
public final class AccountPicker {

    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    public static final String EXTRA_SELECTED_ACCOUNT = "selectedAccount";
    public static final String EXTRA_ALLOWABLE_ACCOUNTS = "allowableAccounts";
    public static final String EXTRA_ALLOWABLE_ACCOUNT_TYPES = "allowableAccountTypes";
    public static final String EXTRA_ALWAYS_PROMPT_FOR_ACCOUNT = "alwaysPromptForAccount";
    public static final String EXTRA_DESCRIPTION_TEXT_OVERRIDE = "descriptionTextOverride";
    public static final String EXTRA_AUTH_TOKEN_TYPE = "authTokenType";
    public static final String EXTRA_ADD_ACCOUNT_REQUIRED_FEATURES = "addAccountRequiredFeatures";
    public static final String EXTRA_ADD_ACCOUNT_OPTIONS = "addAccountOptions";

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount,
                                                ArrayList<Account> allowableAccounts,
                                                String[] allowableAccountTypes,
                                                boolean alwaysPromptForAccount,
                                                String descriptionOverrideText,
                                                String addAccountAuthTokenType,
                                                String[] addAccountRequiredFeatures,
                                                Bundle addAccountOptions) {
        // The intent names no package in this stub, so any activity that handles this action can
        // answer it, unlike Play services, whose AccountPicker sets the package to
        // com.google.android.gms.
        Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
        intent.putExtra(EXTRA_SELECTED_ACCOUNT, selectedAccount);
        intent.putParcelableArrayListExtra(EXTRA_ALLOWABLE_ACCOUNTS, allowableAccounts);
        intent.putExtra(EXTRA_ALLOWABLE_ACCOUNT_TYPES, allowableAccountTypes);
        intent.putExtra(EXTRA_ALWAYS_PROMPT_FOR_ACCOUNT, alwaysPromptForAccount);
        intent.putExtra(EXTRA_DESCRIPTION_TEXT_OVERRIDE, descriptionOverrideText);
        intent.putExtra(EXTRA_AUTH_TOKEN_TYPE, addAccountAuthTokenType);
        intent.putExtra(EXTRA_ADD_ACCOUNT_REQUIRED_FEATURES, addAccountRequiredFeatures);
        intent.putExtra(EXTRA_ADD_ACCOUNT_OPTIONS, addAccountOptions);
        return intent;
    }
}
