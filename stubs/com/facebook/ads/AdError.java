// Stand-in for the Facebook Audience Network ad service (not served here): no ad ever loads.
package com.facebook.ads;

/**
 * Has no error code or message, unlike the real AdError.
 */
public class AdError {
}
