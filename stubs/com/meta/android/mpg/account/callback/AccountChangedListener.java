// Stand-in for the 233 (Meta) channel SDK (com.meta.android.mpg): the callback type the Imp implements.
package com.meta.android.mpg.account.callback;

import com.meta.android.mpg.account.model.UserInfo;

public interface AccountChangedListener {
    void onAccountChanged(UserInfo user);

    void onAccountLogout();
}
