/*
 * Builds a GL10 from a dynamic proxy that draws nothing and appends each call as an array holding
 * the method name followed by its arguments, which tests then scan by name.
 */
package com.talbevo.tunnel_money_free;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

// A GL10 that draws nothing and records each call with its arguments
public class RecordingGl {

	public final List<Object[]> calls = new ArrayList<Object[]>();

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				List<Object> call = new ArrayList<Object>();
				call.add(method.getName());
				if (args != null)
					call.addAll(Arrays.asList(args));
				calls.add(call.toArray());
				return method.getReturnType() == void.class ? null : 0;
			});
}
