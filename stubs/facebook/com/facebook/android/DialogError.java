// Stand-in for the Facebook SDK (stubs/facebook): the error a dialog reports.
package com.facebook.android;

public class DialogError extends Throwable {
}
