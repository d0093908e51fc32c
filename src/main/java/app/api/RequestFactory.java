/*
 * Declares four ways to build an RxJava Single from a URL plus credentials and body, a limit or a
 * count.
 */
package app.api;

import io.reactivex.Single;

public interface RequestFactory {

	Single createCall(String url, String credentials, String requestBody);

	Single createSimpleCall(String url);

	Single createCallWithLimit(String url, int limit);

	Single createCallWithCount(String url, int count);
}
