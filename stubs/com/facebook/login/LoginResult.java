// Stand-in for the Facebook SDK's login result (com.facebook.login), which can't be had here; the
// token it carries is AccessToken's current one.
package com.facebook.login;

public class LoginResult {
}
