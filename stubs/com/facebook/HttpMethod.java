// Stand-in for the Facebook SDK's HTTP methods (com.facebook), which can't be had here.
package com.facebook;

public enum HttpMethod {
    GET
}
