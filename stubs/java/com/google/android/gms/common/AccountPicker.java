// Stand-in for Google Play services' account picker: the intent that asks the user to pick an account of the given types; the
// picker answers RESULT_OK with AccountManager.KEY_ACCOUNT_NAME.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class AccountPicker {
	public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
		// Unlike Play services, drops every argument but allowableAccountTypes.
		return new Intent(ACTION_CHOOSE_ACCOUNT).putExtra("allowableAccountTypes", allowableAccountTypes);
	}
}
