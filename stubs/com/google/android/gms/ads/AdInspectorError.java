// Stand-in for Google Mobile Ads' AdInspectorError (the inspector here never fails).
package com.google.android.gms.ads;

public class AdInspectorError {
}
