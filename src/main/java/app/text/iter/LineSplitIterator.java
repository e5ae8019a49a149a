/*
 * Splits a string into lines lazily, treating \n, \r and the pair \r\n each as one break. hasNext
 * searches from start for the next break and caches the line end and the break length. next
 * returns that slice and moves start past the break. The state field (0 search, 1 found, 2
 * finished) makes repeated hasNext calls cheap and keeps next from rescanning.
 */
package app.text.iter;

import java.util.Iterator;

public final class LineSplitIterator implements Iterator, id.a_2 {
    public final String input;
    /**
     * 1 or 2 for the break after the cached line, or -1 when that line runs to the end of the
     * input, which ends iteration on the next search.
     */
    public int delimiterLength;
    public int end;
    public int start;
    public int state;

    public LineSplitIterator(String str) {
        this.input = str;
    }

    @Override
    public final boolean hasNext() {
        int lineEnd;
        int delimiter;
        boolean singleChar;
        int current = this.state;
        if (current == 0) {
            int previousDelimiter = this.delimiterLength;
            // a negative delimiter length marks that the last line was returned
            if (previousDelimiter < 0) {
                this.state = 2;
                return false;
            }
            String str = this.input;
            int inputLength = str.length();
            int from = this.start;
            int limit = str.length();
            int index = from;
            while (true) {
                if (index >= limit) {
                    lineEnd = inputLength;
                    delimiter = -1;
                    break;
                }
                char ch = str.charAt(index);
                if (ch == '\n' || ch == '\r') {
                    // \r followed by \n is a single two-character break, so \r\n does not produce
                    // an empty line between them.
                    if (ch == '\r' && index + 1 < str.length() && str.charAt(index + 1) == '\n') {
                        singleChar = false;
                    } else {
                        singleChar = true;
                    }
                    lineEnd = index;
                    delimiter = singleChar ? 1 : 2;
                    break;
                } else {
                    index++;
                }
            }
            this.state = 1;
            this.delimiterLength = delimiter;
            this.end = lineEnd;
        } else if (current == 1) {
            return true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = 0;
            String str = this.input;
            int lineEnd = this.end;
            int lineStart = this.start;
            // Example: "a\r\nb" first gives "a" (end 1, length 2, start becomes 3), then "b" (end
            // 4, length -1), and the next hasNext sees -1 and stops. "a\n" gives "a" and then an
            // empty line, and an empty input gives one empty line.
            this.start = lineEnd + this.delimiterLength;
            CharSequence subSequence = str.subSequence(lineStart, lineEnd);
            return subSequence.toString();
        }
        kd.c_2.r();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

}
