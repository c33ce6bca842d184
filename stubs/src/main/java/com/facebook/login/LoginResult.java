// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (sign-in SDK, not available): carries nothing.
package com.facebook.login;

public class LoginResult {
}
