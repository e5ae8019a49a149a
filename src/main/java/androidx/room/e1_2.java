/*
 * Continuation frame for a suspending call of l1_2.a; on resume it saves the result in b, sets the
 * sign bit of v and calls l1_2.a again with itself.
 */
package androidx.room;

import coroutines.ContinuationFrame;

public final class e1_2 extends ContinuationFrame {
	public final l1_2 t;
	public int v;
	public Object b;
	public Object a;

	public e1_2(l1_2 util, ContinuationFrame completion) {
		super(completion);
		this.t = util;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.b = result;
		this.v |= Integer.MIN_VALUE;
		return l1_2.a(this.t, null, this);
	}
}
