// Stand-in for the Facebook SDK's LoginResult: Facebook sign-in is not served here, so no login ever
// succeeds with one.
package com.facebook.login;

public class LoginResult {
}
