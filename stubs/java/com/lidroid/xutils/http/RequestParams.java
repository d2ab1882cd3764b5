/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls. */
package com.lidroid.xutils.http;

/** Request parameters: the app passes an empty set, its values ride in the URL. */
public class RequestParams {
}
