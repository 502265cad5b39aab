// Stand-in for the NB (长梦, NBSDK) channel SDK, which is not served by a public registry: the
// kinds of role report.
package com.nbsdk.helper;

public enum NBServerRoleSubmitTypes {
    CREATE_ROLE, ENTER_GAME, ROLE_LEVELUP
}
