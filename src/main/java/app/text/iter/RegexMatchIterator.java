/*
 * Iterates over values built from an input holder. It invokes the holder's function on the
 * holder's text from nextStart and turns each returned pair of numbers into a value for next.
 * state is -1 until advance runs, 1 while a value is waiting and 0 once nothing is left. hasNext
 * and next both call advance only when needed, and next sets state back to -1, so each value is
 * computed once.
 */
package app.text.iter;

import e0.m_2;

import hd.p_2;

import tc.f_2;

import java.util.Iterator;

public final class RegexMatchIterator implements Iterator, id.a_2 {
    public md.c_2 currentMatch;
    public final ed.g_2 input;
    /**
     * Where the next invocation starts; set to -1 after the final value so the following advance
     * finishes.
     */
    public int nextStart;
    /**
     * Start used for the next value; after each pair it moves to the first number plus the second.
     */
    public int position;
    public int state;

    public RegexMatchIterator(ed.g_2 input) {
        this.input = input;
        this.state = -1;
        this.position = m_2.c(0, 0, ((CharSequence) input.b).length());
        this.nextStart = this.position;
    }

    public final void advance() {
        int step;
        ed.g_2 source = this.input;
        CharSequence input = (CharSequence) source.b;
        // A negative nextStart means the final value has already been handed out.
        if (this.nextStart < 0) {
            state = 0;
            currentMatch = null;
            return;
        }
        // If the start lies past the text or the function returns null, the final value is built
        // from position and the last index of the text.
        if (this.nextStart > input.length()) {
            int position = this.position;
            md.c_2 range = md.c_2.v;
            int start = position;
            input.getClass();
            currentMatch = new md.c_2(start, input.length() - 1, 1);
            nextStart = -1;
        } else {
            f_2 pair = (f_2) ((p_2) source.c).invoke(input, this.nextStart);
            if (pair == null) {
                int position = this.position;
                md.c_2 range = md.c_2.v;
                int start = position;
                input.getClass();
                currentMatch = new md.c_2(start, input.length() - 1, 1);
                nextStart = -1;
            } else {
                int component1 = ((Number) pair.a).intValue();
                int component2 = ((Number) pair.b).intValue();
                currentMatch = m_2.u(position, component1);
                // Example: a pair (5, 2) sets position and nextStart to 7, while (5, 0) sets
                // position to 5 and nextStart to 6, so the same empty result is not returned
                // again.
                int end = component1 + component2;
                position = end;
                // an empty match moves the search one character further
                if (component2 == 0) {
                    step = 1;
                } else {
                    step = 0;
                }
                nextStart = end + step;
            }
        }

        state = 1;

    }

    @Override
    public final boolean hasNext() {
        if (state == -1) {
            advance();
        }
        return state == 1;
    }

    @Override
    public final Object next() {
        if (state == -1) {
            advance();
        }
        if (state != 0) {
            md.c_2 range = currentMatch;
            range.getClass();
            currentMatch = null;
            state = -1;
            return range;
        }
        kd.c_2.r();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

}
