// Stand-in for the Facebook SDK (stubs/facebook): the error the service reports.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
