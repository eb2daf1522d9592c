package com.quanetia.android.chmm;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * loopj 1.4.4 reaches a response handler only through a weak reference once its request is done,
 * and Robolectric runs the callbacks only when a test idles the main looper: the handlers made in
 * a test are kept until the next one, so that no collection drops a callback in between.
 */
@Implements(AsyncHttpResponseHandler.class)
public class ShadowAsyncHttpResponseHandler {
	static final List<AsyncHttpResponseHandler> KEPT =
			Collections.synchronizedList(new ArrayList<AsyncHttpResponseHandler>());

	@RealObject
	private AsyncHttpResponseHandler realHandler;

	@Implementation
	protected void __constructor__() {
		KEPT.add(realHandler);
		Shadow.invokeConstructor(AsyncHttpResponseHandler.class, realHandler);
	}
}
