// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: no network,
// a login that succeeded.
package com.facebook.login;

public class LoginResult {
}
